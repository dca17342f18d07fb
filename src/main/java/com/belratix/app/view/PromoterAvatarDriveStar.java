/*
 * Passes an Avatar model straight to PromoterAvatarDriveStarBase and adds no behavior of its own.
 */
package com.belratix.app.view;

import com.belratix.app.model.Avatar;
import com.belratix.dolphin.view.PromoterAvatarDriveStarBase;

public class PromoterAvatarDriveStar extends PromoterAvatarDriveStarBase {
    public PromoterAvatarDriveStar(Avatar model) {
        super(model);
    }
}
