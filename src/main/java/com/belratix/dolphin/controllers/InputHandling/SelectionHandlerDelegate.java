/*
 * Declares the callbacks SelectionHelper and ActionTransitionsBase use to confirm taps, handle
 * them, suggest modes and check actions.
 */
package com.belratix.dolphin.controllers.InputHandling;

import com.belratix.app.model.Cell;
import com.belratix.dolphin.drive.geometry.Vertex;

/**
 * Turns taps on the board into suggestions and actions.
 */
public interface SelectionHandlerDelegate {
	boolean confirmTappedCell(Cell tappedCell, Vertex point, Vertex gridPoint);
	/**
	 * confirmingTap is true only for a second tap on a suggested cell that confirmTappedCell
	 * accepted.
	 */
	void tappedCell(Cell tappedCell, Vertex point, Vertex gridPoint, boolean confirmingTap);
	int suggestedModeAtPoint(Vertex point, int mode);
	boolean isActionValidOnCell(int action, Cell cell);
}
