package com.belratix.dolphin.drive;

/**
 * The view of a DriveModel; the base shows nothing.
 */
public class DriveStar {
	private final DriveModel model;

	public DriveStar(DriveModel model_) {
		this.model = model_;
	}

	public DriveModel getModel() {
		return model;
	}

	/**
	 * Empty, so the base refresh and dealloc change nothing.
	 */
	public void refresh() {
	}

	public void dealloc() {
	}
}
