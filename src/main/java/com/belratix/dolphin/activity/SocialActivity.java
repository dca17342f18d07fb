/*
 * Declares an activity that inherits all behaviour from Android's Activity.
 */
package com.belratix.dolphin.activity;

import android.app.Activity;

public class SocialActivity extends Activity {
}
