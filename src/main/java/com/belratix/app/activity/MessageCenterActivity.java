/*
 * Empty activity subclass that adds no behaviour to Activity.
 */
package com.belratix.app.activity;

import android.app.Activity;

public class MessageCenterActivity extends Activity {
}
