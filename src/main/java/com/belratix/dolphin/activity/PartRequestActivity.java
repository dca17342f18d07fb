/*
 * Declares an activity with nothing added to Android's Activity.
 */
package com.belratix.dolphin.activity;

import android.app.Activity;

public class PartRequestActivity extends Activity {
}
