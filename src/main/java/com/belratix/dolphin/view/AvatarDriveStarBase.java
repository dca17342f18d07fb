package com.belratix.dolphin.view;

import com.belratix.app.model.Avatar;
import com.belratix.dolphin.drive.geometry.Vertex;

/**
 * The board's host, a quad where the avatar stands.
 */
public class AvatarDriveStarBase extends QuadDriveStar {
	public AvatarDriveStarBase(Avatar model) {
		super(model);
	}

	@Override
	protected Vertex position() {
		// The avatar's live position is read, so moving it moves the quad.
		return ((Avatar) getModel()).position;
	}

	@Override
	protected String texture() {
		// Asset name only; the host always uses this texture.
		return "avatar_host.s8i";
	}
}
