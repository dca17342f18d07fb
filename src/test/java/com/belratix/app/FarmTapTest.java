/*
 * Drives the player's own farm through simulated taps and checks cells, cash, experience, floating
 * labels and sounds once the action queue has run. The base class launches the game in its own
 * @Before, which JUnit 4 runs before watch, so the root view exists when the listener is attached.
 * Most flows tap a cell twice: the first tap sets the suggested mode and may attach a cursor cell,
 * and the second confirms it. The change usually lands only after waitForQueue. The last tests
 * call ActionTransitions and Cell directly to pin down which mode a point suggests and which
 * actions are valid.
 */
package com.belratix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belratix.app.activity.MarketActivity;
import com.belratix.app.controllers.InputHandling.Cursor;
import com.belratix.app.controllers.helpers.ActionTransitions;
import com.belratix.app.model.Cell;
import com.belratix.base.activity.CallCenter;
import com.belratix.base.util.SoundEffect;
import com.belratix.dolphin.controllers.InputHandling.ConfirmModel;
import com.belratix.dolphin.controllers.helpers.ActionWrapper;
import com.belratix.dolphin.drive.geometry.Vertex;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Taps on the own farm plow, plant, place, harvest, clean and sell; the tutorial; queued taps. */
public class FarmTapTest extends GameTestBase {

	/**
	 * Only the hierarchy listener appends to this buffer, and nothing clears it. JUnit builds a
	 * fresh instance for each test, so every test starts empty, and the assertions use contains so
	 * that earlier labels do not matter.
	 */
	private final StringBuilder labels = new StringBuilder();

	@Before
	public void watch() {
		// Drops sounds recorded while the game was starting, so played() reports only what this
		// test's taps caused.
		shadowOf(SoundEffect.soundPool).clearPlayed();
		((ViewGroup) game.findViewById(R.id.root_view)).setOnHierarchyChangeListener(
				new ViewGroup.OnHierarchyChangeListener() {
					// The text is read at the moment the child is added, and texts returns "" for
					// a view that is not VISIBLE. A label that is shown later, or filled in after
					// it is added, is not recorded.
					public void onChildViewAdded(View parent, View child) {
						labels.append(texts(child));
					}

					public void onChildViewRemoved(View parent, View child) {
					}
				});
	}

	/**
	 * Reads the mode that the last tap suggested from the ConfirmModel singleton; the tests read 0
	 * where a tap offers nothing.
	 */
	private int suggested() {
		return ConfirmModel.instance().getSuggestedMode();
	}

	/**
	 * Returns the centre of cell (x, z) on the ground plane, the same point tap aims at; for
	 * example, at(3, 0) is (3.5, 0, 0.5), which lies in the cell that cell(3, 0) fetches at (3, 0,
	 * 0).
	 */
	private static Vertex at(int x, int z) {
		return Vertex.make(x + .5f, 0, z + .5f);
	}

	/**
	 * The previous step must have started MarketActivity, because getNextStartedActivity consumes
	 * that intent; a second call without a new start gets null and fails. Row 0 is the first item
	 * in items_layout.
	 */
	private void pickInMarket(int row) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(MarketActivity.class.getName(), intent.getComponent().getClassName());
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class, intent).setup().get();
		((ViewGroup) market.findViewById(R.id.items_layout)).getChildAt(row).performClick();
	}

	@Test
	public void plowEmptyGround() {
		// On empty ground the first tap only suggests 7 and attaches a phantom cell that previews
		// plowed land, itemId 2.
		tap(3, 3);
		assertEquals(7, suggested());
		Cell phantom = Cursor.instance().getAttachedCell();
		assertTrue(phantom.phantom && phantom.itemId == 2);
		// The confirming tap queues the plow, so the cell is still empty until waitForQueue lets
		// the delay pass.
		tap(3, 3);
		assertNull(cell(3, 3));
		waitForQueue();
		assertEquals(2, cell(3, 3).itemId);
		// The launch state holds 500 cash and 10 experience, so plowing leaves 485 cash and 11
		// experience, and the labels show the cost before the experience.
		assertEquals(500 - 15, gc.userInfo.cash);
		assertEquals(10 + 1, gc.userInfo.experience);
		assertTrue(labels.toString().contains("-15\n+1\n"));
		assertTrue(played(R.raw.plow_land));
	}

	@Test
	public void plantThroughTheMarket() {
		tap(3, 0);
		assertEquals(1, suggested());
		// Confirming on plowed land opens the market instead of planting, with the crop category
		// and a flag saying it was not opened from the action menu.
		tap(3, 0);
		assertEquals(Boolean.FALSE, CallCenter.get("MarketActivity", "fromActionMenu"));
		assertEquals(1, CallCenter.get("MarketActivity", "currentCategory"));
		pickInMarket(0); // Strawberry
		// The pick leaves mode 2 active, and the queued plant then sets item 101 with a start time
		// within a second of gc.now().
		assertEquals(2, game.mode);
		waitForQueue();
		assertEquals(101, cell(3, 0).itemId);
		assertTrue(gc.now() - cell(3, 0).startTime <= 1);
		assertEquals(500 - 10, gc.userInfo.cash);
		assertTrue(played(R.raw.plant_crop));
		assertTrue(labels.toString().contains("-10\n+1\n"));
	}

	@Test
	public void plantMoreInMode2WithMastery() {
		gc.userInfo.experience = 20; // level 2 allows mastery
		game.setCurrentItemId(101);
		// With mode 2 already set, one tap on plowed land plants at once, so no suggestion is left
		// pending; the extra "+1" label comes with the higher level.
		game.setPlantMode(); // as a market pick leaves it
		tap(3, 0);
		assertEquals(0, suggested());
		waitForQueue();
		assertEquals(101, cell(3, 0).itemId);
		assertTrue(labels.toString().contains("-10\n+1\n+1\n"));
	}

	@Test
	public void placeAMarketItem() {
		game.setCurrentItemId(601);
		game.setMarketMode();
		assertEquals(6, game.mode);
		// Neither the off-board point nor the cell occupied by the fence accepts a placement, so
		// both suggest 0 and the cursor waits for valid ground.
		tap(9, 9); // off the board
		assertEquals(0, suggested());
		tap(5, 5); // on the fence
		assertEquals(0, suggested());
		tap(3, 3);
		assertEquals(6, suggested());
		assertEquals(601, Cursor.instance().getAttachedCell().itemId);
		// Placement needs no waitForQueue here; the cell holds 601 and 5 cash is charged right
		// after the confirming tap.
		tap(3, 3);
		assertEquals(601, cell(3, 3).itemId);
		assertEquals(500 - 5, gc.userInfo.cash);
		assertTrue(played(R.raw.plant_decoration));
	}

	@Test
	public void harvestCropsTreesAndAnimals() {
		// A growing crop must not suggest harvest (3); only the ripe crop at (0, 0) does.
		tap(1, 0); // growing
		assertNotEquals(3, suggested());
		tap(0, 0);
		assertEquals(3, suggested());
		tap(0, 0);
		assertEquals(3, game.mode);
		// Once the confirm has set mode 3, the later taps on the tree and the two animal cells
		// harvest without a second tap.
		tap(0, 3); // in mode 3 a tap harvests at once
		tap(5, 0);
		tap(6, 0);
		waitForQueue();
		// A harvested crop turns into item 3, while the tree keeps 401, the animal keeps 201, and
		// the cell at (6, 0) restarts at zero progress.
		assertEquals(3, cell(0, 0).itemId);
		assertEquals(401, cell(0, 3).itemId);
		assertEquals(201, cell(5, 0).itemId);
		assertEquals(0f, cell(6, 0).percentCompleted(), .01f);
		// The four harvests add 35 + 40 + 20 + 30 = 125 cash, giving 625, and 2 + 2 + 1 + 2 = 7
		// experience, giving 17.
		assertEquals(500 + 35 + 40 + 20 + 30, gc.userInfo.cash);
		assertEquals(10 + 2 + 2 + 1 + 2, gc.userInfo.experience);
		assertTrue(played(R.raw.harvest_crop) && played(R.raw.harvest_tree));
		assertTrue(played(R.raw.harvest_animal_chicken) && played(R.raw.harvest_animal_pig));
	}

	@Test
	public void cleanHarvestedLand() {
		// Harvested land suggests the same mode 7 as empty ground, and confirming turns it into
		// plowed item 2 at the same cost of 15.
		tap(4, 0);
		assertEquals(7, suggested());
		tap(4, 0);
		waitForQueue();
		assertEquals(2, cell(4, 0).itemId);
		assertEquals(500 - 15, gc.userInfo.cash);
	}

	@Test
	public void sellFromTheEditMenu() {
		// The sell button sits two menus deep, so the three clicks must run in this order to reach
		// sell mode.
		game.findViewById(R.id.tools_button).performClick();
		game.findViewById(R.id.edit_button).performClick();
		game.findViewById(R.id.edit_sell_button).performClick();
		tap(5, 5);
		assertEquals(8, suggested());
		// Selling removes the fence and credits 2 at once, with no waitForQueue needed.
		tap(5, 5);
		assertNull(cell(5, 5));
		assertEquals(500 + 2, gc.userInfo.cash);
		assertTrue(played(R.raw.delete_item));
	}

	@Test
	public void tutorialLeadsThroughPlowMarketAndPlant() {
		// Tutorial step 0 hides the crop actions and allows plowing only on its own patch at (2,
		// 2).
		gc.tutorialStep = 0;
		tap(1, 0); // crop actions stay hidden
		assertEquals(0, suggested());
		tap(3, 3); // not the tutorial's patch
		// The two taps on (3, 3) queue nothing, which the null cell confirms after the queue has
		// run.
		tap(3, 3);
		tap(2, 2);
		assertEquals(7, suggested());
		tap(2, 2);
		waitForQueue();
		assertNull(cell(3, 3));
		assertEquals(2, cell(2, 2).itemId);
		assertTrue(texts(game.findViewById(R.id.info_message_view)).contains("Tap the plowed land to open the market."));
		// The two taps on the newly plowed patch open the market, and picking row 0 plants 101 and
		// advances the tutorial to step 3.
		tap(2, 2);
		tap(2, 2);
		pickInMarket(0);
		waitForQueue();
		assertEquals(101, cell(2, 2).itemId);
		assertEquals(3, gc.tutorialStep);
	}

	@Test
	public void tapOnAQueuedPointQueuesNothingMore() {
		tap(3, 3);
		tap(3, 3);
		// A third tap on a point whose plow is already queued suggests nothing and detaches the
		// cursor, and the cost is charged only once, leaving 485.
		tap(3, 3);
		assertEquals(0, suggested());
		assertNull(Cursor.instance().getAttachedCell());
		waitForQueue();
		assertEquals(500 - 15, gc.userInfo.cash);
	}

	@Test
	public void cellRules() {
		Cell plowed = cell(3, 0), harvested = cell(4, 0), withered = cell(2, 0), ripe = cell(0, 0), growing = cell(1, 0);
		assertTrue(plowed.canTransitionToItemId(101));
		assertFalse(plowed.canTransitionToItemId(2)); // nothing to clean
		assertFalse(plowed.canTransitionToItemId(601)); // requires nothing
		assertFalse(plowed.canTransitionToItemId(999)); // unknown
		assertFalse(harvested.canTransitionToItemId(3)); // same item
		assertTrue(harvested.canTransitionToItemId(2) && withered.canTransitionToItemId(2));
		assertFalse(ripe.canTransitionToItemId(2));
		assertTrue(withered.isDead());
		assertFalse(ripe.isDead() || cell(0, 3).isDead()); // a tree never withers
		assertTrue(ripe.canHarvest());
		assertFalse(growing.canHarvest() || withered.canHarvest());
		// With flags set to 2, growing and withered crops become harvestable, but plowed land
		// still does not, because it does not grow.
		growing.flags = withered.flags = plowed.flags = 2;
		assertTrue(growing.canHarvest() && withered.canHarvest());
		assertFalse(plowed.canHarvest()); // does not grow
	}

	@Test
	public void suggestionOrderAndValidityOnEmptyGround() {
		// growing, withered, ripe, harvested, plowed, fence, empty, off the board
		int[][] expected = {{1, 0, 4}, {2, 0, 4}, {0, 0, 3}, {4, 0, 7}, {3, 0, 1}, {5, 5, 0}, {3, 3, 7}, {8, 3, 0}};
		// Each row is {x, z, expected mode}, evaluated with current mode 0 in the order named in
		// the comment above.
		for (int[] e : expected)
			assertEquals(e[2], ActionTransitions.suggestedModeAtPoint(at(e[0], e[1]), 0));
		// The second argument is the current mode. At plowed land, current mode 1 gives 2 and 9
		// gives 0, while 9 is kept on empty ground and 8 is kept on the fence but gives 0 on empty
		// ground.
		assertEquals(2, ActionTransitions.suggestedModeAtPoint(at(3, 0), 1));
		assertEquals(0, ActionTransitions.suggestedModeAtPoint(at(3, 0), 9));
		assertEquals(9, ActionTransitions.suggestedModeAtPoint(at(3, 3), 9));
		assertEquals(8, ActionTransitions.suggestedModeAtPoint(at(5, 5), 8));
		assertEquals(0, ActionTransitions.suggestedModeAtPoint(at(3, 3), 8));

		// The ActionWrapper arguments are mode, point and item id. Mode 8 is valid on empty ground
		// but not off the board, and mode 7 is valid with item 601 but not with the unknown 999.
		assertTrue(ActionTransitions.isValidAction(new ActionWrapper(8, at(3, 3), 0)));
		assertFalse(ActionTransitions.isValidAction(new ActionWrapper(8, at(8, 3), 0)));
		assertTrue(ActionTransitions.isValidAction(new ActionWrapper(7, at(3, 3), 601)));
		assertFalse(ActionTransitions.isValidAction(new ActionWrapper(7, at(3, 3), 999)));
		assertTrue(ActionTransitions.isValidAction(new ActionWrapper(10, at(3, 3), 201)));
		assertFalse(ActionTransitions.isValidAction(new ActionWrapper(2, at(3, 3), 101)));
		assertFalse(ActionTransitions.isValidAction(new ActionWrapper(3, at(3, 3), 101)));

		// The tutorial changes suggestions as well: the withered crop at (2, 0) now suggests 7,
		// and empty ground away from its patch suggests 0.
		gc.tutorialStep = 0; // crop actions hidden: the withered crop suggests clean
		assertEquals(7, ActionTransitions.suggestedModeAtPoint(at(2, 0), 0));
		assertEquals(0, ActionTransitions.suggestedModeAtPoint(at(3, 3), 0));
	}
}
