/*
 * Declares an activity that inherits everything from Android's Activity unchanged.
 */
package com.belratix.dolphin.activity;

import android.app.Activity;

public class InviteActivity extends Activity {
}
