/*
 * Visits the first neighbour's board through the tool menu and VisitingActivity, then checks what
 * changes there. The selection handler becomes the foreign one, a water label appears, and water
 * mode 12 spends the neighbour's water and grants the configured cash, experience and karma. Every
 * other action is invalid on that board. The back key returns home and restores the own handler,
 * the avatars switch between host and visitor roles, and while ScreenShotActivity is current no
 * handler receives taps. Some waits pause the choreographer so that animation frames do not
 * advance the clock.
 */
package com.belratix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belratix.app.controllers.helpers.FarmForeignSelectionHandler;
import com.belratix.app.controllers.helpers.FarmSelectionHandler;
import com.belratix.app.controllers.helpers.FarmSelectionManager;
import com.belratix.app.model.Avatar;
import com.belratix.app.model.Board;
import com.belratix.app.view.AvatarDriveStar;
import com.belratix.app.view.ProfileDetailsView;
import com.belratix.app.view.PromoterAvatarDriveStar;
import com.belratix.dolphin.AppBase;
import com.belratix.dolphin.activity.ScreenShotActivity;
import com.belratix.dolphin.activity.VisitingActivity;
import com.belratix.dolphin.controllers.InputHandling.ConfirmModel;
import com.belratix.dolphin.controllers.InputHandling.SelectionHandlerDelegate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Visiting Nell through the tool menu, watering her crops, going home, avatars, screenshots. */
public class VisitTest extends GameTestBase {
	/**
	 * Set by visitNell and used by the tests that inspect the visiting screen after the visit.
	 */
	private VisitingActivity visiting;

	/** Tool menu, neighbours button, then Nell's row on the VisitingActivity it opens. */
	private void visitNell() {
		game.findViewById(R.id.tools_button).performClick();
		game.findViewById(R.id.my_neighbors_button).performClick();
		visiting = Robolectric.buildActivity(VisitingActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		((ViewGroup) visiting.findViewById(R.id.items_layout)).getChildAt(0).performClick();
	}

	/**
	 * Returns the handler that FarmSelectionManager currently routes taps to; it is null while
	 * ScreenShotActivity is current.
	 */
	private SelectionHandlerDelegate handler() {
		return FarmSelectionManager.instance().selectionHandler();
	}

	private String label(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void neighboursButtonOpensTheirBoard() {
		visitNell();
		// Clicking the row both loads the neighbour's board and finishes VisitingActivity.
		View row = ((ViewGroup) visiting.findViewById(R.id.items_layout)).getChildAt(0);
		assertTrue(row instanceof ProfileDetailsView);
		assertEquals("Nell\nLevel 3\n", texts(row));
		assertTrue(visiting.isFinishing());
		assertTrue(gc.isCurrentBoardForeign());
		assertSame(gc.neighbors.get(0).board, gc.currentBoard());
		assertTrue(handler() instanceof FarmForeignSelectionHandler);
		assertEquals("Water: 3", label(R.id.watering_label));
		assertEquals(View.VISIBLE, game.findViewById(R.id.watering_label).getVisibility());
	}

	@Test
	public void tapTwiceWatersTheirCrop() {
		visitNell();
		long cash = gc.userInfo.cash;
		int exp = gc.userInfo.experience, karma = gc.userInfo.karma;
		tap(0, 0);
		// On the neighbour's crop the first tap suggests water mode 12, and the crop is marked
		// watered only after the delay.
		assertEquals(12, ConfirmModel.instance().getSuggestedMode());
		tap(0, 0);
		assertFalse(cell(0, 0).watered);
		// While paused, the label animation cannot advance the clock, so 900 ms of idling covers
		// only the watering delay.
		ShadowChoreographer.setPaused(true); // frames of the label's animation must not run the clock on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertTrue(cell(0, 0).watered);
		// Watering spends one of the neighbour's three water and adds each configured bonus to the
		// player.
		assertEquals(2, gc.foreignProfileInfo.water);
		assertEquals(cash + gc.appConstants.waterActionCashBonus, gc.userInfo.cash);
		assertEquals(exp + gc.appConstants.waterActionExpBonus, gc.userInfo.experience);
		assertEquals(karma + gc.appConstants.waterActionKarmaBonus, gc.userInfo.karma);
		String screen = texts(game.findViewById(R.id.root_view));
		// The four floating labels appear in this order.
		assertTrue(screen, screen.contains("+10\n+1\n+1\n-1\n"));
		assertEquals("Water: 2", label(R.id.watering_label));
		assertEquals("Karma: " + gc.userInfo.karma, label(R.id.karma_label));
		assertTrue(played(R.raw.water_crop));
	}

	@Test
	public void nothingSuggestedOnWateredRipeOrDecorationOrWithoutWater() {
		visitNell();
		tap(0, 0);
		tap(0, 0);
		waitForQueue();
		game.setMode(0);
		// After (0, 0) is watered, the watered crop, the fence and the ripe crop all suggest
		// nothing.
		for (int x : new int[] {0, 2, 3}) { // watered crop, fence, ripe crop
			tap(x, 0);
			assertEquals("cell " + x, 0, ConfirmModel.instance().getSuggestedMode());
		}
		// With no water left, even a crop that can be watered suggests nothing, and forcing mode
		// 12 does not water it either.
		gc.foreignProfileInfo.water = 0; // Nell has more water than waterable crops
		tap(1, 0);
		assertEquals(0, ConfirmModel.instance().getSuggestedMode());
		game.setMode(12);
		tap(1, 0);
		waitForQueue();
		assertFalse(cell(1, 0).watered);
		assertEquals(0, gc.foreignProfileInfo.water);
	}

	@Test
	public void inWaterModeATapWatersAtOnce() {
		visitNell();
		tap(0, 0);
		tap(0, 0);
		assertEquals(12, game.mode);
		// Mode 12 stays set after the first watering, so one tap on (1, 0) waters it with no
		// suggestion, and water drops from 3 to 1.
		tap(1, 0);
		assertEquals(0, ConfirmModel.instance().getSuggestedMode());
		waitForQueue();
		assertTrue(cell(0, 0).watered);
		assertTrue(cell(1, 0).watered);
		assertEquals(1, gc.foreignProfileInfo.water);
	}

	@Test
	public void otherActionsAreNeverValidOnTheirBoard() {
		// The own board is used first so that plow mode 7 is still active when the visit starts.
		tap(4, 0); // the own harvested land: plowing it leaves plow mode on
		tap(4, 0);
		waitForQueue();
		assertEquals(7, game.mode);
		visitNell();
		// Modes 1 to 11 are rejected on each of the neighbour's first four cells in row 0.
		for (int action = 1; action <= 11; action++)
			for (int x = 0; x < 4; x++)
				assertFalse(action + " on " + x, handler().isActionValidOnCell(action, cell(x, 0)));
		long cash = gc.userInfo.cash;
		// The tap in plow mode and the taps in modes 3 and 11 change nothing on their board and
		// cost nothing.
		tap(5, 5); // their empty ground
		game.setMode(3);
		tap(3, 0);
		game.setMode(11);
		tap(0, 0);
		waitForQueue();
		assertEquals(101, cell(3, 0).itemId);
		assertFalse(cell(0, 0).percentCompleted() >= 1);
		assertNull(cell(5, 5));
		assertEquals(cash, gc.userInfo.cash);
	}

	@Test
	public void backReturnsToTheOwnBoard() {
		visitNell();
		// Back is sent as a key down and up pair; it leaves the visit without finishing the
		// activity.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(game.isFinishing());
		assertFalse(gc.isCurrentBoardForeign());
		assertSame(gc.board, gc.currentBoard());
		assertEquals(View.GONE, game.findViewById(R.id.watering_label).getVisibility());
		assertTrue(handler() instanceof FarmSelectionHandler);
		// Back home, the ripe strawberry at (0, 0) suggests harvest (3) again.
		tap(0, 0); // the own ripe strawberry: FarmSelectionHandler suggests harvesting
		assertEquals(3, ConfirmModel.instance().getSuggestedMode());
	}

	@Test
	public void ownerIsHostAndVisitorIsPromoter() {
		Board home = gc.board;
		// At home there is only the host avatar.
		assertEquals(1, home.avatars.size());
		assertHost(home.avatars.get(0));
		visitNell();
		Board theirs = gc.currentBoard();
		// The neighbour's board holds two avatars, the host first and the visiting promoter
		// second, while the home avatar's drive star is null.
		assertEquals(2, theirs.avatars.size());
		assertHost(theirs.avatars.get(0));
		assertTrue(theirs.avatars.get(1).getDriveStar() instanceof PromoterAvatarDriveStar);
		assertNull(home.avatars.get(0).getDriveStar());
		// Going back restores the home board's single host avatar.
		game.onBackPressed();
		assertEquals(1, home.avatars.size());
		assertHost(home.avatars.get(0));
	}

	/**
	 * A promoter drive star would also pass the first check, so the second check rules it out.
	 */
	private static void assertHost(Avatar avatar) {
		assertTrue(avatar.getDriveStar() instanceof AvatarDriveStar);
		assertFalse(avatar.getDriveStar() instanceof PromoterAvatarDriveStar);
	}

	@Test
	public void tapsReachNoHandlerWhileScreenShotIsCurrent() {
		// jumpToPage only starts the intent; the activity must be built from it before it becomes
		// current.
		AppBase.jumpToPage("ScreenShotActivity", 0, 0, 0);
		ActivityController<ScreenShotActivity> shot = Robolectric.buildActivity(ScreenShotActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		assertSame(shot.get(), AppBase.instance().currentActivity());
		assertNull(handler());
		tap(0, 0);
		assertEquals(0, ConfirmModel.instance().getSuggestedMode());
		// Once the screenshot activity is destroyed, taps reach the own handler again, and the
		// ripe crop suggests harvest (3).
		shot.pause().stop().destroy();
		tap(0, 0);
		assertEquals(3, ConfirmModel.instance().getSuggestedMode());
	}
}
