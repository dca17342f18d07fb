package com.belratix.dolphin.drive;

/**
 * A model shown through one DriveStar, made on the first refreshView.
 */
public abstract class DriveModel {
	protected DriveStar driveStar;

	public abstract DriveStar driveStarInstanceForThisModel();

	public DriveStar getDriveStar() {
		return driveStar;
	}

	public void refreshView() {
		// The first call makes the view and later calls refresh it; after clearAssociatedView the
		// next call makes a new one.
		if (driveStar == null) {
			driveStar = driveStarInstanceForThisModel();
		} else {
			driveStar.refresh();
		}
	}

	public void clearAssociatedView() {
		if (driveStar != null) {
			driveStar.dealloc();
			driveStar = null;
		}
	}
}
