/*
 * Game constants type that adds nothing to the inherited constants.
 */
package com.belratix.app.model;

import com.belratix.dolphin.model.AppGameConstants;

public class AppConstants extends AppGameConstants {
}
