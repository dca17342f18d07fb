/*
 * Base for dialogs shown as full-screen overlays and removed from their parent on dismiss.
 */
package com.belratix.base.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belratix.base.util.ViewUtil;

public class DialogView extends RelativeLayout {
	public DialogView(Context context) {
		super(context);
		// A clickable view consumes taps, so touches do not reach the screen beneath.
		setClickable(true);
	}

	public void show() {
		ViewUtil.showOverlay(this);
	}

	public void dismiss() {
		if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
	}
}
