package com.belratix.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belratix.app.activity.GameActivity;
import com.belratix.app.model.Cell;
import com.belratix.app.model.GameContext;
import com.belratix.base.util.SoundEffect;
import com.belratix.dolphin.drive.DriveEngine;
import com.belratix.dolphin.drive.geometry.CGPoint;
import com.belratix.dolphin.drive.geometry.Vertex;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Starts GameActivity from its launcher intent and taps on its game view as a player does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected GameActivity game;
	protected GameContext gc;

	@Before
	public void startGame() {
		// A launcher intent for the app's package. setup() takes the activity through create,
		// start and resume before any test runs.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.misavik.farmstory", GameActivity.class.getName());
		game = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
		// The context singleton is read after setup so it holds the started game's state.
		gc = GameContext.instance();
	}

	/** Taps the game view over the ground point at the centre of cell (x, z). */
	protected void tap(int x, int z) {
		// The cell centre projected to screen pixels, so the tap lands inside cell (x, z) and not
		// on its border.
		CGPoint p = DriveEngine.currentScene.screenCoordinatesForVertex(Vertex.make(x + 0.5f, 0, z + 0.5f));
		View view = game.findViewById(R.id.main_view);
		// Down and up share one timestamp and one point, a zero-length tap with no drag.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	/** Lets the action queue's delays run out. */
	protected void waitForQueue() {
		// Two seconds of main-looper time; every queued action's delay must fit inside it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	protected Cell cell(int x, int z) {
		// Whole coordinates, not the centre used by tap(); null where the cell holds nothing.
		return gc.currentBoard().getExactCell(Vertex.make(x, 0, z));
	}

	protected boolean played(int rawId) {
		return shadowOf(SoundEffect.soundPool).wasResourcePlayed(rawId);
	}

	/** The text of every shown TextView under the view, one per line. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A hidden or gone view adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		// Empty TextViews are skipped, so no blank lines appear.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}
}
