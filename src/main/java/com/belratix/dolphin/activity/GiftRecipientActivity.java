/*
 * Declares an activity that adds nothing to Android's base Activity behaviour.
 */
package com.belratix.dolphin.activity;

import android.app.Activity;

public class GiftRecipientActivity extends Activity {
}
