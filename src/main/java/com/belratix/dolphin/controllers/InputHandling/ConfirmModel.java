/*
 * Keeps one shared suggestion, a mode number and the cell it sits on, drawn through a
 * ConfirmDriveStar. Each setter refreshes the view, which creates the star on its first call;
 * removeSuggestion resets both fields to 0 and null and drops the star. SelectionHelper counts a
 * suggestion as pending only while the mode is nonzero and a cell is attached.
 */
package com.belratix.dolphin.controllers.InputHandling;

import com.belratix.app.model.Cell;
import com.belratix.app.view.ConfirmDriveStar;
import com.belratix.dolphin.drive.DriveModel;
import com.belratix.dolphin.drive.DriveStar;

/**
 * The pending suggestion: a mode offered on a cell, confirmed by a second tap there.
 */
public class ConfirmModel extends DriveModel {
	private static ConfirmModel instance = null;
	private int suggestedMode;
	private Cell attachedCell;

	public static ConfirmModel instance() {
		if (instance == null)
			instance = new ConfirmModel();
		return instance;
	}

	@Override
	public DriveStar driveStarInstanceForThisModel() {
		return new ConfirmDriveStar(this);
	}

	public int getSuggestedMode() {
		return suggestedMode;
	}

	/**
	 * Setting a mode with no cell attached leaves a suggestion that SelectionHelper ignores.
	 */
	public void setSuggestedMode(int mode) {
		suggestedMode = mode;
		refreshView();
	}

	public Cell getAttachedCell() {
		return attachedCell;
	}

	public void setAttachedCell(Cell cell) {
		attachedCell = cell;
		refreshView();
	}

	public void removeSuggestion() {
		suggestedMode = 0;
		attachedCell = null;
		clearAssociatedView();
	}
}
