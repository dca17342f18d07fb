/*
 * Translates between mode numbers and action numbers through one table, and checks whether an
 * action fits where it is aimed: an occupied cell is judged by the current selection handler,
 * empty ground by whether the board has room. Each lookup returns 0, meaning no action, when the
 * mode is out of range, the action is unknown or no handler is set.
 */
package com.belratix.dolphin.controllers.helpers;

import com.belratix.app.model.Board;
import com.belratix.app.model.BoardManager;
import com.belratix.app.model.Cell;
import com.belratix.dolphin.controllers.InputHandling.SelectionHandlerDelegate;
import com.belratix.dolphin.controllers.InputHandling.SelectionHelper;
import com.belratix.dolphin.drive.geometry.Vertex;

/**
 * Which action each tap mode performs, and whether an action applies where it is aimed.
 */
public class ActionTransitionsBase {
	/** The action of each mode, by mode number 0 to 12. */
	private static final int[] ACTION_FOR_MODE = {0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 0, 11, 12};

	public static int getActionForMode(int mode) {
		// For example, mode 5 gives action 6, mode 10 gives 0 and mode 13 or -1 gives 0.
		return mode >= 0 && mode < ACTION_FOR_MODE.length ? ACTION_FOR_MODE[mode] : 0;
	}

	public static int getModeForAction(int action) {
		if (action == 0)
			return 0;
		// Returns the first mode holding the action; action 5 is in no slot and gives 0, like any
		// unknown action.
		for (int mode = 0; mode < ACTION_FOR_MODE.length; mode++)
			if (ACTION_FOR_MODE[mode] == action)
				return mode;
		return 0;
	}

	private static SelectionHandlerDelegate handler() {
		SelectionHelper helper = SelectionHelper.instance();
		return helper.managerDelegate == null ? null : helper.managerDelegate.selectionHandler();
	}

	/** The mode's action where it applies at the point, else 0; placing on empty ground is checked later. */
	public static int actionAtPoint(Vertex point, int mode) {
		int action = getActionForMode(mode);
		Cell cell = Board.currentBoard().getCell(point);
		if (action == 0)
			return 0;
		// Empty ground admits only actions 7, 8 and 10 here, without asking the handler; every
		// other action needs a cell.
		if (cell == null)
			return action == 7 || action == 8 || action == 10 ? action : 0;
		SelectionHandlerDelegate handler = handler();
		return handler != null && handler.isActionValidOnCell(action, cell) ? action : 0;
	}

	public static boolean isValidAction(ActionWrapper wrapper) {
		SelectionHandlerDelegate handler = handler();
		if (handler == null)
			return false;
		Cell cell = getTargetCellForWrapper(wrapper);
		Vertex point = wrapper.getTargetPoint();
		// An occupied target is judged by the handler alone.
		if (cell != null)
			return handler.isActionValidOnCell(wrapper.action, cell);
		switch (wrapper.action) {
		// On empty ground, action 8 needs room for item 2, while 7 and 10 need room for the
		// wrapper's item and the handler's consent with a null cell.
		case 8:
			return BoardManager.instance().canOccupyCell(point, 2, null);
		case 7:
		case 10:
			return BoardManager.instance().canOccupyCell(point, wrapper.itemId, null) && handler.isActionValidOnCell(wrapper.action, null);
		}
		return false;
	}

	public static int suggestedModeAtPoint(Vertex point, int mode) {
		SelectionHandlerDelegate handler = handler();
		return handler == null ? 0 : handler.suggestedModeAtPoint(point, mode);
	}

	public static Cell getTargetCellForWrapper(ActionWrapper wrapper) {
		// getTargetPoint returns a copy, so the lookup cannot change the wrapper's point.
		return Board.currentBoard().getCell(wrapper.getTargetPoint());
	}
}
