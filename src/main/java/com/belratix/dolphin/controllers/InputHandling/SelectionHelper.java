/*
 * Keeps one shared instance that routes taps to the handler chosen by managerDelegate. A screen
 * tap becomes a ground point through the current scene and is snapped on a copy to the grid; the
 * cursor's phantom cell is matched first, then the board's cell. A pending ConfirmModel suggestion
 * on the tapped grid cell turns the tap into a confirmation, and a tap anywhere else clears it.
 * The helper also caches a point for the market and queues market choices through ActionQueue.
 */
package com.belratix.dolphin.controllers.InputHandling;

import com.belratix.app.controllers.InputHandling.Cursor;
import com.belratix.app.controllers.helpers.ActionQueue;
import com.belratix.app.model.Board;
import com.belratix.app.model.Cell;
import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.controllers.helpers.ActionWrapper;
import com.belratix.dolphin.drive.DriveEngine;
import com.belratix.dolphin.drive.geometry.Vertex;

/**
 * Turns a tap into a tapped cell and hands it to the current selection handler.
 */
public class SelectionHelper {
	private static SelectionHelper instance = null;
	public SelectionManagerDelegate managerDelegate;
	public Cell cachedCellForMarket;
	private final Vertex cachedPointForMarket = Vertex.make();

	public static SelectionHelper instance() {
		if (instance == null)
			instance = new SelectionHelper();
		return instance;
	}

	public void tapAtScreenPoint(float x, float y) {
		tapAtPoint(DriveEngine.currentScene.groundPointForScreenPoint(x, y));
	}

	public void tapAtPoint(Vertex point) {
		SelectionHandlerDelegate handler = managerDelegate == null ? null : managerDelegate.selectionHandler();
		// With no manager delegate or handler, the tap is dropped.
		if (handler == null)
			return;
		Vertex gridPoint = Vertex.make(point);
		gridPoint.snapToGrid();
		Cell cursorCell = Cursor.instance().getAttachedCell();
		// The cursor's cell wins when it stands on the snapped point; otherwise the board is asked
		// with the unsnapped point.
		Cell tapped = isAt(cursorCell, gridPoint) ? cursorCell : Board.currentBoard().getCell(point);
		ConfirmModel confirm = ConfirmModel.instance();
		if (confirm.getSuggestedMode() != 0 && confirm.getAttachedCell() != null) {
			if (isAt(confirm.getAttachedCell(), gridPoint)) {
				// A second tap on the suggested cell reaches tappedCell only if confirmTappedCell
				// agrees; either way the suggestion stays and the plain tap path is skipped.
				if (handler.confirmTappedCell(tapped, point, gridPoint))
					handler.tappedCell(tapped, point, gridPoint, true);
				return;
			}
			// A tap anywhere else drops the suggestion and is handled as a fresh tap.
			confirm.removeSuggestion();
		}
		handler.tappedCell(tapped, point, gridPoint, false);
	}

	private static boolean isAt(Cell cell, Vertex gridPoint) {
		return cell != null && cell.x == (int) gridPoint.x && cell.z == (int) gridPoint.z;
	}

	public void addToQueueAction(int action, Vertex point, int itemId) {
		// The point is copied, so later changes to the caller's vertex do not move the queued
		// action.
		ActionQueue.instance().queueAction(new ActionWrapper(action, Vertex.make(point), itemId));
	}

	public void setCachedPointForMarket(Vertex point) {
		// Stored by value and handed out as a copy, so no caller can move the cached point.
		cachedPointForMarket.set(point);
	}

	public Vertex getCachedPointForMarket() {
		return Vertex.make(cachedPointForMarket);
	}

	/** The current item while placing (modes 6 and 9), else plowed land. */
	public int getSuggestedCursorId() {
		// Mode 6 or 9 means placing; any other mode suggests id 2.
		int mode = CallCenter.getGameActivity().mode;
		return mode == 6 || mode == 9 ? CallCenter.getGameActivity().getCurrentItemId() : 2;
	}
}
