/*
 * Empty activity subclass that adds no behaviour to Activity.
 */
package com.belratix.dolphin.activity;

import android.app.Activity;

public class EnsembleActivity extends Activity {
}
