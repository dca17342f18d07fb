/*
 * Declares an activity adding no fields or methods to Activity.
 */
package com.belratix.dolphin.activity;

import android.app.Activity;

public class SettingsActivity extends Activity {
}
