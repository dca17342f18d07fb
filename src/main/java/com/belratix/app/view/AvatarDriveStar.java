/*
 * Passes an Avatar model straight to AvatarDriveStarBase and adds no behavior of its own.
 */
package com.belratix.app.view;

import com.belratix.app.model.Avatar;
import com.belratix.dolphin.view.AvatarDriveStarBase;

public class AvatarDriveStar extends AvatarDriveStarBase {

    public AvatarDriveStar(Avatar model) {
        super(model);
    }
}
