package com.belratix.app.model;

import com.belratix.app.view.LandDriveStar;
import com.belratix.dolphin.drive.DriveModel;
import com.belratix.dolphin.drive.DriveStar;

/**
 * The board's ground, shown by a LandDriveStar.
 */
public class Land extends DriveModel {
	/**
	 * Each call builds a new LandDriveStar bound to this land.
	 */
	@Override
	public DriveStar driveStarInstanceForThisModel() {
		return new LandDriveStar(this);
	}
}
