/*
 * Empty subclass that takes all of its push-message handling from C2DMBaseReceiver.
 */
package com.misavik.farmstory;

import com.google.android.c2dm.C2DMBaseReceiver;

public class C2DMReceiver extends C2DMBaseReceiver {

}
