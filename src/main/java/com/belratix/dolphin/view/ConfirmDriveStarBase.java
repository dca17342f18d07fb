package com.belratix.dolphin.view;

import com.belratix.app.model.Cell;
import com.belratix.dolphin.controllers.InputHandling.ConfirmModel;
import com.belratix.dolphin.drive.DriveModel;
import com.belratix.dolphin.drive.geometry.Vertex;

/**
 * Shows the suggested mode's texture over the attached cell; hidden without a cell or in mode 0.
 */
public abstract class ConfirmDriveStarBase extends QuadDriveStar {
	public ConfirmDriveStarBase(DriveModel model) {
		super(model);
	}

	public abstract String textureForMode(int mode);

	@Override
	protected Vertex position() {
		// A null attached cell gives a null position, so refresh() shows "empty" and never calls
		// texture(). The model must be a ConfirmModel.
		Cell cell = ((ConfirmModel) getModel()).getAttachedCell();
		return cell == null ? null : cell.getPoint();
	}

	@Override
	protected String texture() {
		return textureForMode(((ConfirmModel) getModel()).getSuggestedMode());
	}
}
