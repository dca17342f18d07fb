/*
 * Lists the items held in the game context's storage, one inflated row per item with its name and
 * count, sized and spaced by overridable getters. A tap on a row hands the item to the game
 * activity for unstoring and closes the list. Subclasses change layout only by overriding the
 * getters, whose defaults give 134 by 105 rows with no padding or margins.
 */
package com.belratix.dolphin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belratix.app.R;
import com.belratix.app.activity.GameActivity;
import com.belratix.app.model.GameContext;
import com.belratix.app.model.Item;
import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.activity.GameActivityBase.GameDisplayState;
import com.belratix.dolphin.model.UserItem;

public class StorageActivityBase extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storage_activity);
		LinearLayout items = findViewById(R.id.items_layout);
		items.setPadding((int) getContentPaddingLeft(), (int) getContentPaddingTop(), (int) getContentPaddingRight(), (int) getContentPaddingBottom());
		// Entries are cast to UserItem; any with a count of 0 or less, or whose item id no longer
		// loads, gets no row.
		for (Object o : GameContext.instance().storedItems().values()) {
			final UserItem stored = (UserItem) o;
			Item item = Item.loadById(stored.itemId);
			if (stored.count <= 0 || item == null) continue;
			View row = LayoutInflater.from(this).inflate(R.layout.storage_item_view, items, false);
			((TextView) row.findViewById(R.id.item_name_label)).setText(item.name);
			((TextView) row.findViewById(R.id.quantity_label)).setText("x " + stored.count);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getItemWidth(), (int) getItemHeight());
			// Each row sits leftMargin in from the side and getVerticalSpacing below the row
			// before it.
			lp.setMargins(leftMargin(), (int) getVerticalSpacing(), 0, 0);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { pick(stored.itemId); }
			});
			items.addView(row, lp);
		}
	}

	protected void pick(int itemId) {
		GameActivity g = CallCenter.getGameActivity();
		// The item id is set before the state and mode, so the game activity already holds it when
		// mode 9 starts.
		g.setCurrentItemId(itemId);
		g.setDisplayState(GameDisplayState.Unstore);
		// Mode 9 is one of the two modes in which SelectionHelper.getSuggestedCursorId returns the
		// current item, so the cursor then shows the unstored item for placing.
		g.setMode(9);
		finish();
	}

	public float getItemWidth() { return 134; }

	public float getItemHeight() { return 105; }

	public int spacePerIndex() { return 1; }

	public int leftMargin() { return 0; }

	public float getHorizontalSpacing() { return 0; }

	public float getVerticalSpacing() { return 0; }

	public float getContentPaddingLeft() { return 0; }

	public float getContentPaddingRight() { return 0; }

	public float getContentPaddingTop() { return 0; }

	public float getContentPaddingBottom() { return 0; }
}
