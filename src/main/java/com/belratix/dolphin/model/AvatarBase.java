package com.belratix.dolphin.model;

import com.belratix.app.model.Avatar;
import com.belratix.app.view.AvatarDriveStar;
import com.belratix.app.view.PromoterAvatarDriveStar;
import com.belratix.dolphin.drive.DriveModel;
import com.belratix.dolphin.drive.DriveStar;
import com.belratix.dolphin.drive.geometry.Vertex;

/**
 * A person standing on a board: its owner as host, or the visiting player as promoter.
 */
public class AvatarBase extends DriveModel {
	public final Vertex position = Vertex.make();
	public boolean promoter;

	@Override
	public DriveStar driveStarInstanceForThisModel() {
		// The model must be an Avatar for the cast; promoter picks the visiting player's star.
		return promoter ? new PromoterAvatarDriveStar((Avatar) this) : new AvatarDriveStar((Avatar) this);
	}
}
