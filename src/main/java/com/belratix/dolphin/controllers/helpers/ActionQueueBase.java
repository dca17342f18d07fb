/*
 * Keeps a list of pending ActionWrappers and runs each one after a delay that the subclass gives
 * in seconds, on a Handler bound to the main looper. Running an action removes it from the list,
 * plays its sound only if ActionTransitions finds it valid, has the manager delegate perform it,
 * then checks for a level-up. The list also answers what a grid point will hold once its pending
 * actions run.
 */
package com.belratix.dolphin.controllers.helpers;

import android.os.Handler;
import android.os.Looper;

import com.belratix.app.controllers.GameController;
import com.belratix.app.controllers.helpers.ActionTransitions;
import com.belratix.app.model.Board;
import com.belratix.app.model.Cell;
import com.belratix.dolphin.controllers.InputHandling.SelectionHelper;
import com.belratix.dolphin.controllers.InputHandling.SelectionManagerDelegate;
import com.belratix.dolphin.drive.geometry.Vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Performs each queued action after its delay, on the main looper; a delay of 0 performs it at once.
 */
public abstract class ActionQueueBase {
	protected final List<ActionWrapper> queue = new ArrayList<ActionWrapper>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public abstract float timeForWrapperCore(ActionWrapper wrapper);

	public void queueAction(final ActionWrapper wrapper) {
		queue.add(wrapper);
		// Seconds become whole milliseconds, truncated: 0.25 gives 250, while 0.0004 gives 0 and
		// the action runs at once, inside this call.
		long delay = (long) (timeForWrapperCore(wrapper) * 1000);
		if (delay <= 0)
			perform(wrapper);
		else
			handler.postDelayed(new Runnable() {
				public void run() {
					perform(wrapper);
				}
			}, delay);
	}

	protected void perform(ActionWrapper wrapper) {
		// Removed first, so isQueued no longer reports the action while it runs.
		queue.remove(wrapper);
		SelectionManagerDelegate delegate = SelectionHelper.instance().managerDelegate;
		if (ActionTransitions.isValidAction(wrapper))
			delegate.playActionSound(wrapper);
		// The action is performed whether or not it was valid; only the sound depends on validity.
		delegate.performAction(wrapper);
		GameController.instance().checkIfUserLeveledUp();
	}

	private static boolean samePoint(Vertex a, Vertex b) {
		// Two points match when they floor to the same cell: x 2.1 and 2.9 both give 2, and -0.5
		// gives -1.
		return Math.floor(a.x) == Math.floor(b.x) && Math.floor(a.z) == Math.floor(b.z);
	}

	public boolean isQueued(Vertex point) {
		for (ActionWrapper w : queue)
			if (samePoint(w.point, point))
				return true;
		return false;
	}

	/** The item the last queued action puts at the point, else the cell's, else 0. */
	public int getQueuedItemId(Vertex point) {
		// Walks from the newest entry, so the last action queued at the point wins; action 8
		// yields id 2, the same id suggested for plowing.
		for (int i = queue.size() - 1; i >= 0; i--) {
			ActionWrapper w = queue.get(i);
			if (samePoint(w.point, point) && (w.action == 2 || w.action == 7 || w.action == 8 || w.action == 10))
				return w.action == 8 ? 2 : w.itemId;
		}
		Cell cell = Board.currentBoard().getCell(point);
		return cell == null ? 0 : cell.itemId;
	}
}
