/*
 * Places full-screen views over the current activity's content and shows or removes one shared
 * processing overlay.
 */
package com.belratix.base.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belratix.app.R;
import com.belratix.dolphin.AppBase;

public class ViewUtil {
	private static View processingView;

	public static void showOverlay(View v) {
		// Needs a resumed activity from AppBase; the view is stacked on top of that activity's
		// content frame at full size.
		FrameLayout content = (FrameLayout) AppBase.instance().currentActivity().findViewById(android.R.id.content);
		content.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static void setProcessing(boolean processing) {
		// Repeated calls with the same flag do nothing, so at most one processing view exists at a
		// time.
		if (processing && processingView == null) {
			processingView = LayoutInflater.from(AppBase.instance().currentActivity()).inflate(R.layout.processing_view, null);
			showOverlay(processingView);
		} else if (!processing && processingView != null) {
			ViewGroup parent = (ViewGroup) processingView.getParent();
			// Removed only if still attached; the reference is cleared either way so the next show
			// inflates a new view.
			if (parent != null) parent.removeView(processingView);
			processingView = null;
		}
	}
}
