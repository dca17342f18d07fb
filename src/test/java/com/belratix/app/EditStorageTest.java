/*
 * Walks through edit mode and storage in the running game. It covers entering design through the
 * tool menu, the modify panel's position, and rotating and storing by button or shoulder key. It
 * also covers picking an item in StorageActivity, placing it with two taps, and how back unwinds
 * menus and modes. Items 601 and 602 are the two turns of the fence and 201 is the chicken, and
 * the fixture stores two fences and one chicken.
 */
package com.belratix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belratix.app.activity.StorageActivity;
import com.belratix.app.view.ItemModifyView;
import com.belratix.dolphin.activity.GameActivityBase.GameDisplayState;
import com.belratix.dolphin.drive.DriveEngine;
import com.belratix.dolphin.drive.geometry.CGPoint;
import com.belratix.dolphin.drive.geometry.Vertex;
import com.belratix.dolphin.model.UserItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Edit mode, rotate/store, keys, storage, placing from storage, back. */
public class EditStorageTest extends GameTestBase {

	private void click(int id) {
		game.findViewById(id).performClick();
	}

	private boolean shown(int id) {
		return game.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Sends a full key press, down then up, to the activity.
	 */
	private void key(int code) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/**
	 * Stored count of the item, or 0 when it has no entry.
	 */
	private int stored(int itemId) {
		UserItem u = (UserItem) gc.storedItems().get(String.valueOf(itemId));
		return u == null ? 0 : u.count;
	}

	private void enterDesign() {
		click(R.id.tools_button);
		click(R.id.edit_button);
	}

	/** Opens storage from the tool menu and picks the row named {@code name}; returns the storage screen. */
	private StorageActivity pick(String name) {
		// Started activities are only recorded, so the storage screen is built by hand from the
		// captured intent. Clicking a row finishes it and hands the item back to the game.
		click(R.id.tools_button);
		click(R.id.storage_button);
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(StorageActivity.class.getName(), next.getComponent().getClassName());
		StorageActivity storage = Robolectric.buildActivity(StorageActivity.class, next).setup().get();
		ViewGroup rows = storage.findViewById(R.id.items_layout);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((TextView) rows.getChildAt(i).findViewById(R.id.item_name_label)).getText().equals(name))
				rows.getChildAt(i).performClick();
		return storage;
	}

	@Test
	public void designTapOnDecorationShowsModifyView() {
		enterDesign();
		assertEquals(GameDisplayState.Design, game.displayState());
		assertEquals(10, game.mode);
		assertTrue(shown(R.id.edit_menu_view));
		assertFalse(shown(R.id.tool_menu_view));

		tap(5, 5);
		ItemModifyView modify = game.getItemModifyView();
		assertEquals(View.VISIBLE, modify.getVisibility());
		assertEquals(View.GONE, game.getItemDetailsView().getVisibility());
		// The panel's margins follow ItemModifyViewBase.updatePosition: 146 dp wide, centred on
		// the cell's screen point, and raised by 45 dp.
		float d = game.getResources().getDisplayMetrics().density;
		CGPoint p = DriveEngine.currentScene.screenCoordinatesForVertex(Vertex.make(5, 0, 5));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) modify.getLayoutParams();
		assertEquals((int) (p.x - 146 * d / 2), lp.leftMargin);
		assertEquals((int) (p.y - 45 * d), lp.topMargin);
	}

	@Test
	public void rotateByButtonAndL1OnlyWhereATurnedVariantExists() {
		enterDesign();
		tap(5, 5);
		// The fence turns from 601 to 602 by button and back by L1. The chicken has no turned
		// variant, so both attempts leave it at 201.
		game.getItemModifyView().findViewById(R.id.rotate_button).performClick();
		assertEquals(602, cell(5, 5).itemId);
		key(KeyEvent.KEYCODE_BUTTON_L1);
		assertEquals(601, cell(5, 5).itemId);

		tap(5, 0);
		game.getItemModifyView().findViewById(R.id.rotate_button).performClick();
		key(KeyEvent.KEYCODE_BUTTON_L1);
		assertEquals(201, cell(5, 0).itemId);
	}

	@Test
	public void storeByButtonAndR1UnderTheUnrotatedId() {
		enterDesign();
		tap(5, 5);
		// The fence is stored after turning to 602, yet the count goes to 601: 2 + 1 = 3, and 602
		// stays at 0.
		key(KeyEvent.KEYCODE_BUTTON_L1);
		game.getItemModifyView().findViewById(R.id.keep_button).performClick();
		assertNull(cell(5, 5));
		assertEquals(3, stored(601));
		assertEquals(0, stored(602));
		assertEquals(View.GONE, game.getItemModifyView().getVisibility());

		tap(5, 0);
		// R1 stores the chicken: 1 + 1 = 2.
		key(KeyEvent.KEYCODE_BUTTON_R1);
		assertNull(cell(5, 0));
		assertEquals(2, stored(201));
	}

	@Test
	public void shouldersWithModifyViewHiddenAndOtherKeysGoToTheBaseHandler() {
		enterDesign();
		tap(5, 5);
		// Once leaving edit mode has hidden the panel, L1 and R1 change nothing.
		click(R.id.exit_edit_mode_button);
		assertEquals(View.GONE, game.getItemModifyView().getVisibility());
		key(KeyEvent.KEYCODE_BUTTON_L1);
		key(KeyEvent.KEYCODE_BUTTON_R1);
		assertEquals(601, cell(5, 5).itemId);
		assertEquals(2, stored(601));

		tap(3, 3); // suggests plowing, the cursor stands on (3,3)
		// Each D-pad step moves the cursor half a cell, so two steps move it from (3,3) to (4,3),
		// where center plows.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT); // two half steps: one cell
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForQueue();
		assertNull(cell(3, 3));
		assertEquals(2, cell(4, 3).itemId);
		assertTrue(played(R.raw.plow_land));
	}

	@Test
	public void storageListsItemsWithCountsAndPickEntersUnstore() {
		StorageActivity storage = pick("Fence");
		String shown = texts(storage.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Fence\nx 2\n"));
		assertTrue(shown, shown.contains("Chicken\nx 1\n"));
		LinearLayout rows = storage.findViewById(R.id.items_layout);
		assertEquals(12, rows.getPaddingLeft());
		assertEquals(5, rows.getPaddingTop());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rows.getChildAt(0).getLayoutParams();
		assertEquals(134, lp.width);
		assertEquals(105, lp.height);
		assertEquals(2, lp.leftMargin);
		assertEquals(12, lp.topMargin);

		// The row click inside pick already finished storage. The game is now in Unstore with mode
		// 9 and shows the chosen item on the inventory button.
		assertTrue(storage.isFinishing());
		assertEquals(601, game.getCurrentItemId());
		assertEquals(GameDisplayState.Unstore, game.displayState());
		assertEquals(9, game.mode);
		assertTrue(shown(R.id.edit_menu_view));
		assertTrue(shown(R.id.inventory_button));
		assertEquals("Fence", ((TextView) game.findViewById(R.id.inventory_button)).getText().toString());
	}

	@Test
	public void placeFromStorageUntilTheLastOne() {
		long cash = gc.userInfo.cash;
		pick("Fence");
		// The first tap only suggests. The second places the fence, leaving 2 − 1 = 1, and mode 9
		// stays for more.
		tap(3, 3);
		assertNull(cell(3, 3));
		tap(3, 3);
		assertEquals(601, cell(3, 3).itemId);
		assertEquals(1, stored(601));
		assertEquals(9, game.mode);

		pick("Chicken");
		// Placing the last chicken costs no cash, drops back to mode 10, hides the inventory
		// button and says none are left.
		tap(4, 4);
		tap(4, 4);
		assertEquals(201, cell(4, 4).itemId);
		assertEquals(0, stored(201));
		assertEquals(cash, gc.userInfo.cash);
		assertEquals(10, game.mode);
		assertFalse(shown(R.id.inventory_button));
		assertTrue(shown(R.id.info_message_view));
		assertEquals("You have no more in your inventory.",
				((TextView) game.findViewById(R.id.info_message_label)).getText().toString());
	}

	@Test
	public void placingTheTurnedVariantCountsItsUnrotatedStoredCopies() {
		pick("Fence");
		// Placing the turned 602 takes from the 601 stock, 2 − 1 = 1, and with one left no message
		// appears.
		game.setCurrentItemId(602);
		tap(3, 3);
		tap(3, 3);
		waitForQueue();
		assertEquals(602, cell(3, 3).itemId);
		assertEquals(1, stored(601));
		assertEquals(9, game.mode);
		assertFalse(shown(R.id.info_message_view));
	}

	@Test
	public void noPlacementWhereTheStoredItemDoesNotFit() {
		pick("Fence");
		// Both the occupied chicken cell and the off-board cell refuse the fence, so the stock
		// stays at 2.
		tap(5, 0); // the chicken's cell
		tap(5, 0);
		tap(8, 2); // past the 8x8 board
		tap(8, 2);
		assertEquals(201, cell(5, 0).itemId);
		assertNull(cell(8, 2));
		assertEquals(2, stored(601));
		assertEquals(9, game.mode);
	}

	@Test
	public void backClosesToolMenuThenLeavesEditModesThenFinishes() {
		// Back first closes the open tool menu without finishing the activity.
		click(R.id.tools_button);
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(shown(R.id.tool_menu_view));
		assertFalse(game.isFinishing());

		enterDesign();
		// From design, back returns to Normal and mode 0, and from sell mode 8 it returns to mode
		// 0. With nothing left open, back finishes the activity.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameDisplayState.Normal, game.displayState());
		assertEquals(0, game.mode);
		assertFalse(shown(R.id.edit_menu_view));

		enterDesign();
		click(R.id.edit_sell_button);
		assertEquals(8, game.mode);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, game.mode);
		assertFalse(game.isFinishing());

		key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.isFinishing());
	}
}
