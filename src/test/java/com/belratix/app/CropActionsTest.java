/*
 * Drives the crop actions dialog through double taps on the fixture board. It checks costs, favor
 * point balances, crop progress, sounds, the game mode after each button, and that the dialog
 * closes. The fixture starts with 10 favor points, a growing crop at (1,0) and a withered one at
 * (2,0). open taps a cell twice and fails if no dialog appears. dialog searches the window's view
 * tree for it.
 */
package com.belratix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belratix.app.view.CropActionsView;
import com.belratix.base.util.SoundEffect;

import org.junit.Test;

/** The crop actions dialog opened by tapping a growing or withered crop twice. */
public class CropActionsTest extends GameTestBase {

	@Test
	public void fertilizeThisCropMakesItRipeForTwoFavorPoints() {
		CropActionsView dialog = open(1, 0);
		String shown = texts(dialog);
		assertTrue(shown, shown.contains("Fertilize this crop\n") && shown.contains("Fertilize all crops\n"));
		assertFalse(shown, shown.contains("Plow"));
		assertEquals("2", label(dialog, R.id.fertilize_cost_label));
		assertEquals("5", label(dialog, R.id.fertilize_all_cost_label));

		press(dialog, R.id.fertilize_crop_button);
		// 10 − 2 = 8 points. The crop jumps to fully grown, and the game stays in mode 11, where
		// later taps fertilize.
		assertEquals(8, gc.userInfo.favorAmount);
		assertEquals(1f, cell(1, 0).percentCompleted(), 0f);
		assertTrue(played(R.raw.fertilize_crop));
		assertEquals(11, game.mode);
		assertNull(dialog());
	}

	@Test
	public void fertilizeAllRipensEveryGrowingAndWitheredCropForFiveFavorPoints() {
		CropActionsView dialog = open(2, 0);
		press(dialog, R.id.fertilize_all_crops_button);
		// 10 − 5 = 5. Both crops at (1,0) and (2,0) are ripe and no longer dead, and unlike the
		// single fertilize this leaves mode 0.
		assertEquals(5, gc.userInfo.favorAmount);
		for (int x = 1; x <= 2; x++) {
			assertEquals(1f, cell(x, 0).percentCompleted(), 0f);
			assertFalse(cell(x, 0).isDead());
		}
		assertTrue(played(R.raw.fertilize_all));
		assertEquals(0, game.mode);
		assertNull(dialog());
	}

	@Test
	public void witheredCropOffersRecoverAndPlowsToPlowedLand() {
		CropActionsView dialog = open(2, 0);
		String shown = texts(dialog);
		assertTrue(shown, shown.contains("Recover this crop\n") && shown.contains("Recover all crops\n"));
		assertTrue(shown, shown.contains("Plow this crop\n"));

		// Plowing the withered crop turns the cell into item 2, plowed land, and the mode becomes
		// 7.
		press(dialog, R.id.cancel_crop_and_plow_button);
		assertEquals(2, cell(2, 0).itemId);
		assertEquals(7, game.mode);
		assertNull(dialog());
	}

	@Test
	public void closeDismissesTheDialogAndEndsModeFour() {
		CropActionsView dialog = open(1, 0);
		game.setMode(4); // the actions mode; no tap sets it
		press(dialog, R.id.close_button);
		assertEquals(0, game.mode);
		assertNull(dialog());
		assertEquals(10, gc.userInfo.favorAmount);
	}

	@Test
	public void inModeElevenATapFertilizesAtOnceAndShowsTheCost() {
		// The first fertilize costs 2 and leaves mode 11. Sounds are cleared so that played checks
		// only the next tap. The listener records the text of every view added to the root, which
		// catches the floating cost label.
		press(open(1, 0), R.id.fertilize_crop_button);
		shadowOf(SoundEffect.soundPool).clearPlayed();
		final StringBuilder labels = new StringBuilder();
		((ViewGroup) game.findViewById(R.id.root_view)).setOnHierarchyChangeListener(
				new ViewGroup.OnHierarchyChangeListener() {
					public void onChildViewAdded(View parent, View child) { labels.append(texts(child)); }
					public void onChildViewRemoved(View parent, View child) { }
				});

		tap(2, 0);
		waitForQueue();
		// 8 − 2 = 6: one tap in mode 11 fertilizes (2,0) without a dialog.
		assertEquals(6, gc.userInfo.favorAmount);
		assertFalse(cell(2, 0).isDead());
		assertEquals(1f, cell(2, 0).percentCompleted(), 0f);
		assertTrue(played(R.raw.fertilize_crop));
		assertEquals("-2\n", labels.toString());
		assertEquals(11, game.mode);
	}

	@Test
	public void refusalsLeaveBalancesAndBoardAlone() {
		// Not enough favor points: nothing taken, the dialog stays, a message shows.
		gc.userInfo.favorAmount = 1;
		CropActionsView dialog = open(1, 0);
		press(dialog, R.id.fertilize_crop_button);
		assertEquals(1, gc.userInfo.favorAmount);
		assertNotNull(dialog());
		assertTrue(screen().contains("enough favor points"));

		// The crop ripens while the dialog is open: it can no longer be fertilized.
		gc.userInfo.favorAmount = 10;
		// Moving the start an hour back makes the crop ripe, so fertilizing is refused even with
		// 10 points.
		cell(1, 0).startTime -= 3600;
		press(dialog, R.id.fertilize_crop_button);
		assertEquals(10, gc.userInfo.favorAmount);
		assertTrue(screen().contains(game.getString(R.string.board_manager_cannot_fertilize_crop)));

		// A growing tree opens the dialog, but is not a crop and cannot be plowed away.
		cell(0, 3).startTime = (int) gc.now() - 60;
		// The tree at (0,3) offers no plow action. Pressing the plow button anyway keeps item 401
		// and shows the cannot-cancel message.
		dialog = open(0, 3);
		assertFalse(texts(dialog).contains("Plow"));
		press(dialog, R.id.cancel_crop_and_plow_button);
		assertEquals(401, cell(0, 3).itemId);
		assertTrue(screen().contains(game.getString(R.string.board_manager_cannot_cancel_crop)));
	}

	@Test
	public void dialogOpensOnlyOutOfTheTutorialForGrowingOrWitheredPlants() {
		tap(0, 0); // ripe: the second tap harvests
		tap(0, 0);
		tap(5, 0); // an animal
		tap(5, 0);
		assertNull(dialog());
		// During tutorial step 2, a growing crop opens no dialog either.
		gc.tutorialStep = 2;
		tap(1, 0);
		tap(1, 0);
		assertNull(dialog());
	}

	private CropActionsView open(int x, int z) {
		tap(x, z);
		tap(x, z);
		CropActionsView dialog = dialog();
		assertNotNull("no crop actions dialog for (" + x + "," + z + ")", dialog);
		return dialog;
	}

	private void press(View dialog, int id) {
		assertTrue(dialog.findViewById(id).performClick());
	}

	private static String label(View dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private String screen() {
		return texts(game.getWindow().getDecorView());
	}

	private CropActionsView dialog() {
		return find(game.getWindow().getDecorView());
	}

	/**
	 * Depth-first search of the view tree that returns the first CropActionsView found, or null.
	 */
	private static CropActionsView find(View view) {
		if (view instanceof CropActionsView)
			return (CropActionsView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CropActionsView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
