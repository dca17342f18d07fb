package com.belratix.dolphin.view;

import com.belratix.app.model.Avatar;

/**
 * The visiting player on a neighbour's board.
 */
public class PromoterAvatarDriveStarBase extends AvatarDriveStarBase {
	public PromoterAvatarDriveStarBase(Avatar model) {
		super(model);
	}

	/**
	 * Fixed texture, whatever the avatar model holds.
	 */
	@Override
	protected String texture() {
		return "avatar_promoter.s8i";
	}
}
