/*
 * Screen with one button per item category; a tap hands the chosen category to the market page and
 * closes this screen.
 */
package com.belratix.dolphin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belratix.app.R;
import com.belratix.app.model.Item;
import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.AppBase;

public class CategoryActivity extends Activity {
	/**
	 * CATEGORIES and NAMES are parallel arrays matched by index, so both must keep the same length
	 * and order.
	 */
	private static final int[] CATEGORIES = { Item.ITEM_CATEGORY_CROP, Item.ITEM_CATEGORY_ANIMAL, Item.ITEM_CATEGORY_TREE,
			Item.ITEM_CATEGORY_DECORATION };
	private static final String[] NAMES = { "Crops", "Animals", "Trees", "Decorations" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_activity);
		LinearLayout items = findViewById(R.id.items_layout);
		for (int i = 0; i < CATEGORIES.length; i++) {
			final int category = CATEGORIES[i];
			Button b = new Button(this);
			b.setText(NAMES[i]);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Both values go into the MarketActivity page of CallCenter before the jump,
					// so they are already set when the market opens.
					CallCenter.set("MarketActivity", "currentCategory", category);
					CallCenter.set("MarketActivity", "fromActionMenu", true);
					AppBase.jumpToPage("MarketActivity", R.anim.flip_show, R.anim.flip_hide, 0);
					// Finishing here drops this screen from the back stack, so going back from the
					// market skips it.
					finish();
				}
			});
			items.addView(b);
		}
	}
}
