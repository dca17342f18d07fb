package com.belratix.app.view;

import com.belratix.dolphin.drive.DriveModel;
import com.belratix.dolphin.drive.DriveStar;

/**
 * Plain drive star with no behaviour beyond DriveStar.
 */
public class GroundDriveStar extends DriveStar {

    public GroundDriveStar(DriveModel model_) {
        super(model_);
    }

}
