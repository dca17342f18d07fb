/*
 * Follows the market and category screens, the cell detail popup, levelling up and the
 * collection-found dialog by clicking through the activities the game starts and checking layout
 * values, mode, info text and sounds. next() turns the intent an activity has just started into a
 * set-up activity, so each test walks the screens in the order the app opens them. Timing checks
 * advance the main looper by set amounts: idle for the info text to expire, waitForQueue for
 * queued actions, and a 799 ms idle plus one task to catch a harvest while its animations are
 * starting. plotEdge reads the ground model's vertex data to measure the land before and after a
 * level-up.
 */
package com.belratix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.belratix.app.activity.MarketActivity;
import com.belratix.app.view.CollectionFoundDialogView;
import com.belratix.app.view.ItemDetailsView;
import com.belratix.base.util.SoundEffect;
import com.belratix.dolphin.activity.CategoryActivity;
import com.belratix.dolphin.drive.DriveEngine;
import com.belratix.dolphin.drive.InterleavedVertex;
import com.belratix.dolphin.drive.TextureManager;
import com.belratix.dolphin.drive.TextureModelGroup;
import com.belratix.dolphin.drive.geometry.CGPoint;
import com.belratix.dolphin.drive.geometry.Vertex;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Market and categories, item details, level up, collection found. */
public class MarketLevelTest extends GameTestBase {

	/**
	 * Consumes the next intent that from has started and fails unless it targets cls, so each
	 * screen must be reached from the one that actually opened it.
	 */
	private <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Opens the market the way a player does, through the tools button and then the market button.
	 */
	private ViewGroup marketItems() {
		game.findViewById(R.id.tools_button).performClick();
		game.findViewById(R.id.market_button).performClick();
		return (ViewGroup) next(game, MarketActivity.class).findViewById(R.id.items_layout);
	}

	private String info() {
		return texts(game.findViewById(R.id.info_message_view));
	}

	private void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void marketFromToolMenuPicksACropToPlant() {
		ViewGroup items = marketItems();
		// Each tile contributes its name and then its price, one per line.
		assertEquals("Strawberry\n10\nCorn\n20\n", texts(items));
		// The padding, tile width and top margin are compared in raw pixels, so they depend on the
		// display density Robolectric uses.
		assertEquals(12, items.getPaddingLeft());
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) items.getChildAt(1).getLayoutParams();
		assertEquals(138, lp.width);
		assertEquals(12, lp.topMargin);
		// Picking Corn sets mode 2, shows the hint to tap plowed land and puts Corn first in the
		// market tab.
		items.getChildAt(1).performClick();
		assertEquals(2, game.mode);
		assertEquals(game.getString(R.string.tap_plowed_land) + "\n", info());
		assertTrue(texts(game.findViewById(R.id.market_tab_view)).startsWith("Corn\n"));
		tap(3, 0);
		waitForQueue();
		assertEquals(102, cell(3, 0).itemId);
		// The market tab stays open after planting, and the info text lasts past the queue but is
		// gone after one more second.
		assertTrue(game.marketTabVisible());
		assertFalse(info().isEmpty());
		idle(1000);
		assertEquals("", info());
		// The exit button hides the tab and returns to mode 0.
		game.findViewById(R.id.exit_market_mode_button).performClick();
		assertFalse(game.marketTabVisible());
		assertEquals(0, game.mode);
	}

	@Test
	public void backFromMarketGoesToCategoriesWhichOpenTheMarket() {
		game.findViewById(R.id.tools_button).performClick();
		game.findViewById(R.id.market_button).performClick();
		MarketActivity market = next(game, MarketActivity.class);
		// Back from the market sets the flip transition and then starts the category screen.
		market.onBackPressed();
		assertEquals(R.anim.flip_show, shadowOf(market).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.flip_hide, shadowOf(market).getPendingTransitionExitAnimationResourceId());
		CategoryActivity categories = next(market, CategoryActivity.class);
		ViewGroup buttons = (ViewGroup) categories.findViewById(R.id.items_layout);
		assertEquals("Crops\nAnimals\nTrees\nDecorations\n", texts(buttons));
		// Child 3 is the Decorations button.
		buttons.getChildAt(3).performClick();
		ViewGroup items = (ViewGroup) next(categories, MarketActivity.class).findViewById(R.id.items_layout);
		assertEquals("Fence\n5\nFence\n5\n", texts(items));
		items.getChildAt(0).performClick();
		assertEquals(6, game.mode);
		assertEquals(game.getString(R.string.tap_empty_land) + "\n", info());
		assertTrue(game.marketTabVisible());
		// In mode 6 the first tap suggests a placement and the second moves to mode 10; the fence
		// appears only after the queue runs.
		tap(7, 7);
		tap(7, 7);
		assertEquals(10, game.mode);
		waitForQueue();
		assertEquals(601, cell(7, 7).itemId);
		assertTrue(played(R.raw.plant_decoration));
	}

	@Test
	public void noPlacingHintInTheTutorial() {
		// At tutorial step 2 the pick still sets mode 2 and shows the tab, but the placing hint is
		// left empty.
		gc.tutorialStep = 2;
		marketItems().getChildAt(0).performClick();
		assertEquals(2, game.mode);
		assertTrue(game.marketTabVisible());
		assertEquals("", info());
	}

	@Test
	public void selectingACellShowsItsDetailsOverIt() {
		ItemDetailsView details = game.getItemDetailsView();
		tap(1, 0);
		assertEquals(View.VISIBLE, details.getVisibility());
		assertEquals("Strawberry\n50m 0s\n", texts(details));
		// The popup is anchored to the cell's corner vertex (1, 0, 0), not to its centre.
		CGPoint p = DriveEngine.currentScene.screenCoordinatesForVertex(Vertex.make(1, 0, 0));
		float d = game.getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) details.getLayoutParams();
		// The popup is 146 dp wide and centred on the corner, and its 51 dp height plus 30 px sit
		// above it; at density 1 with p = (200, 300), leftMargin is 127 and topMargin is 219.
		assertEquals((int) (p.x - 146 * d / 2), lp.leftMargin);
		assertEquals((int) (p.y - 51 * d - 30), lp.topMargin);
		tap(0, 0);
		assertEquals("Strawberry\nReady to Harvest\n", texts(details));
		tap(2, 0);
		assertEquals("Strawberry\nWithered\n", texts(details));
		tap(3, 0);
		assertEquals("Plowed Land\n", texts(details));
		// Mode 10 is set before tapping the fence so that the tap selects it and its details show.
		game.setMode(10);
		tap(5, 5);
		assertEquals("Fence\nDecoration\n", texts(details));
		game.setMode(0);
		// With state 1 the growing cell shows no details, and the popup becomes GONE.
		cell(1, 0).state = 1;
		tap(1, 0);
		assertEquals(View.GONE, details.getVisibility());
	}

	/** The far edge of the land plot; fails unless the ground's model group holds one plot. */
	private float plotEdge() {
		// Finds the model group drawn with the ground texture.
		TextureModelGroup g = DriveEngine.currentScene.modelGroupForTexKey(TextureManager.instance.texKeyForTexFile("groundloop.s8i"));
		// Parses two counts from the group's toString: the number of plot entries, and the next
		// free vertex key, which is the upper bound for the scan.
		Matcher m = Pattern.compile("vertextToMetaInfo=(\\d+).*nextVertexKey=(\\d+)").matcher(g.toString());
		assertTrue(m.find());
		assertEquals("plots in the ground's group", "1", m.group(1));
		float edge = 0;
		// Scans the keys from 100 up to, but not including, the next free key, skips keys with no
		// data and keeps the largest x.
		for (int k = 100; k < Integer.parseInt(m.group(2)); k++) {
			List<InterleavedVertex> vs = g.rawDataForVertexKey(k);
			for (int i = 0; vs != null && i < vs.size(); i++)
				edge = Math.max(edge, vs.get(i).x);
		}
		return edge;
	}

	/**
	 * Counts the content children that hold a level_label, so a duplicate level-up view would show
	 * up as 2.
	 */
	private int levelUpViews() {
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		int n = 0;
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).findViewById(R.id.level_label) != null)
				n++;
		return n;
	}

	@Test
	public void levelUpGrowsTheGridAndLandThenShowsTheLevelOnce() {
		assertEquals(8, plotEdge(), 0.001);
		// At 19 experience the ripe crop's harvest crosses into level 2, which widens the grid and
		// the plot from 8 to 9.
		gc.userInfo.experience = 19;
		tap(0, 0);
		tap(0, 0);
		waitForQueue();
		assertEquals(9, DriveEngine.currentScene.getGridWidth());
		assertEquals(9, DriveEngine.currentScene.getGridHeight());
		assertEquals(9, plotEdge(), 0.001);
		assertEquals(1, levelUpViews());
		assertTrue(texts(game.findViewById(android.R.id.content)).contains("Level 2\n"));
		assertTrue(played(R.raw.level_up));
		// Clearing the sounds lets the next harvest prove that level_up is not played again and
		// that no second view appears.
		shadowOf(SoundEffect.soundPool).clearPlayed();
		tap(5, 0);
		tap(5, 0);
		waitForQueue();
		assertTrue(played(R.raw.harvest_animal_chicken));
		assertFalse(played(R.raw.level_up));
		assertEquals(1, levelUpViews());
	}

	@Test
	public void harvestFindsACollectionPiece() {
		tap(1, 1);
		tap(1, 1);
		// The harvest is due just after 799 ms, so running one task executes it before any of its
		// animations advance.
		idle(799);
		shadowOf(Looper.getMainLooper()).runOneTask(); // the harvest; its animations have just begun
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		// The dialog is taken as the last child of content, since it is added after everything
		// else.
		CollectionFoundDialogView dialog = (CollectionFoundDialogView) content.getChildAt(content.getChildCount() - 1);
		assertTrue(texts(dialog).startsWith("Golden Feather\n"));
		View box = dialog.getChildAt(0);
		assertNotNull(box.getAnimation());
		assertTrue(dialog.itemView.itemImage.getAnimation() instanceof AlphaAnimation);
		RelativeLayout.LayoutParams shown = (RelativeLayout.LayoutParams) box.getLayoutParams();
		assertEquals(dialog.showFrame().width, shown.width);
		assertEquals(dialog.showFrame().topMargin, shown.topMargin);
		// The reward position is read before OK, because the dialog is detached afterwards.
		CGPoint to = dialog.rewardPosition();
		ViewGroup root = (ViewGroup) game.findViewById(R.id.root_view);
		int before = root.getChildCount();
		// OK detaches the dialog, shrinks its box to 2 × 2 and adds a flying piece to the root at
		// the index the root's child count had before.
		dialog.findViewById(R.id.ok_button).performClick();
		assertNull(dialog.getParent());
		assertEquals(2, box.getLayoutParams().width);
		assertEquals(2, box.getLayoutParams().height);
		View piece = root.getChildAt(before);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) piece.getLayoutParams();
		Animation fly = piece.getAnimation();
		// The animation is evaluated at its end time, and the piece's centre is mapped through it;
		// the result must land within half a pixel of the reward position.
		fly.initialize(lp.width, lp.height, 0, 0);
		Transformation t = new Transformation();
		fly.getTransformation(fly.getStartTime() + fly.getDuration(), t);
		float[] c = { lp.width / 2f, lp.height / 2f };
		t.getMatrix().mapPoints(c);
		assertEquals(to.x, lp.leftMargin + c[0], 0.5);
		assertEquals(to.y, lp.topMargin + c[1], 0.5);
	}
}
