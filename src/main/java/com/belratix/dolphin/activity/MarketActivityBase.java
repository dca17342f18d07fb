/*
 * Builds a list of one item category's rows from values left in CallCenter under the
 * "MarketActivity" key, and turns a tap on a row into a choice. onCreate reads those values first,
 * then inflates one row per item with its name and cost. pick lets the subclass update its views,
 * queues action 2 at the point SelectionHelper cached for the market unless the screen came from
 * the action menu, and closes. Subclasses supply updateViewsForSelectedItemId and may override the
 * size getters.
 */
package com.belratix.dolphin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belratix.app.R;
import com.belratix.app.model.BoardManager;
import com.belratix.app.model.Cell;
import com.belratix.app.model.GameContext;
import com.belratix.app.model.Item;
import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.AppBase;
import com.belratix.dolphin.controllers.InputHandling.SelectionHelper;

import java.util.ArrayList;

public abstract class MarketActivityBase extends Activity {
	protected boolean fromActionMenu = true;
	protected int currentCategory = Item.ITEM_CATEGORY_CROP;
	protected String onBackPageName;
	protected int onBackEnterAnimation, onBackExitAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every value is optional: a missing entry falls back to true, the crop category or
		// animation 0, while a missing onBackPageName stays null and turns off the page jump on
		// back.
		Object o = CallCenter.get("MarketActivity", "fromActionMenu");
		fromActionMenu = o == null || (Boolean) o;
		o = CallCenter.get("MarketActivity", "currentCategory");
		currentCategory = o == null ? Item.ITEM_CATEGORY_CROP : (Integer) o;
		onBackPageName = (String) CallCenter.get("MarketActivity", "onBackPageName");
		o = CallCenter.get("MarketActivity", "onBackEnterAnimation");
		onBackEnterAnimation = o == null ? 0 : (Integer) o;
		o = CallCenter.get("MarketActivity", "onBackExitAnimation");
		onBackExitAnimation = o == null ? 0 : (Integer) o;

		setContentView(R.layout.market_activity);
		LinearLayout items = findViewById(R.id.items_layout);
		items.setPadding((int) getContentPaddingLeft(), 0, 0, 0);
		for (final Item item : Item.itemsInCategory(currentCategory)) {
			View row = LayoutInflater.from(this).inflate(R.layout.market_item_view, items, false);
			((TextView) row.findViewById(R.id.item_name_label)).setText(item.name);
			((TextView) row.findViewById(R.id.cost_label)).setText(String.valueOf(item.cost));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getItemWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
			// The gap above each row comes from getHorizontalSpacing, which is 0 unless a subclass
			// overrides it.
			lp.topMargin = (int) getHorizontalSpacing();
			row.setOnClickListener(new View.OnClickListener() {
				// The listener captures the row's item, so each row picks its own id.
				public void onClick(View v) { pick(item.id); }
			});
			items.addView(row, lp);
		}
	}

	protected void pick(int itemId) {
		updateViewsForSelectedItemId(itemId);
		// When opened from a tap on the board, the choice becomes action 2 at a copy of the cached
		// point and runs through ActionQueue, with or without a delay.
		if (!fromActionMenu)
			SelectionHelper.instance().addToQueueAction(2, SelectionHelper.instance().getCachedPointForMarket(), itemId);
		finish();
	}

	/**
	 * Called before any action is queued, so the subclass sees the choice even when the screen
	 * came from the action menu.
	 */
	public abstract void updateViewsForSelectedItemId(int itemId);

	/**
	 * Default row width of 138 and no left padding; subclasses override these to fit their layout.
	 */
	public float getItemWidth() {
		return 138;
	}

	public float getContentPaddingLeft() {
		return 0;
	}

	public float getHorizontalSpacing() {
		return 0;
	}

	@Override
	public void onBackPressed() {
		// Without a stored page name, back only closes this screen.
		if (onBackPageName != null)
			AppBase.jumpToPage(onBackPageName, onBackEnterAnimation, onBackExitAnimation, 0);
		finish();
	}

	/**
	 * Fertilizes each cell that BoardManager accepts, then charges the favor cost of item 11054
	 * once, even when no cell was fertilized. The loop walks a copy of the cell list, so the list
	 * may change during fertilizeCell without disturbing the walk.
	 */
	public static void fertilizeAll() {
		GameContext gc = GameContext.instance();
		BoardManager bm = BoardManager.instance();
		for (Cell cell : new ArrayList<Cell>(gc.board.cells)) {
			if (bm.canFertilizeCell(cell)) {
				bm.fertilizeCell(cell, false);
				cell.refreshView();
			}
		}
		gc.userInfo.favorAmount -= Item.loadById(11054).favorCost;
	}
}
