/*
 * Declares an activity that keeps Android's base Activity behaviour unchanged.
 */
package com.belratix.dolphin.activity;

import android.app.Activity;

public class OfferActivity extends Activity {
}
