/*
 * Maps the drive's numeric action modes to confirmation texture file names and also returns the
 * full set of confirm texture names as a static array.
 */
package com.belratix.app.view;

import com.belratix.dolphin.drive.DriveModel;
import com.belratix.dolphin.view.ConfirmDriveStarBase;

public class ConfirmDriveStar extends ConfirmDriveStarBase {

    public ConfirmDriveStar(DriveModel model) {
        super(model);
    }

    public static String [] getListOfConfirmTextures() {
        // A new array is built on each call, and confirmModePlant.s8i appears in it twice. Every
        // name that textureForMode can return is in this list except "empty".
        String [] confirmTextures = {
                "confirmModePlow.s8i",
                "confirmModeHarvest.s8i",
                "confirmActionMarket.s8i",
                "confirmActionDelete.s8i",
                "confirmModePlant.s8i",
                "confirmModePlant.s8i",
                "confirmActionPlaceDecoration.s8i",
                "confirmActionBuyAnimal.s8i",
                "confirmModeWater.s8i",
                "confirmActionManage.s8i"
        };
        return confirmTextures;
    }

    @Override
    public String textureForMode(int mode) {
        // Modes 5, 10 and 11, any number above 12, and negative values all fall through to
        // "empty", the same result as mode 0.
        String result = "empty";
        switch (mode) {
            case 0:
                result = "empty";
                break;
            case 1:
                result = "confirmActionMarket.s8i";
                break;
            case 2:
                result = "confirmModePlant.s8i";
                break;
            case 3:
                result = "confirmModeHarvest.s8i";
                break;
            case 4:
                result = "confirmActionManage.s8i";
                break;
            case 6:
                result = "confirmActionBuyAnimal.s8i";
                break;
            case 7:
                result = "confirmModePlow.s8i";
                break;
            case 8:
                result = "confirmActionDelete.s8i";
                break;
            case 9:
                result = "confirmActionPlaceDecoration.s8i";
                break;
            case 12:
                result = "confirmModeWater.s8i";
                break;
        }
        return result;
    }

}
