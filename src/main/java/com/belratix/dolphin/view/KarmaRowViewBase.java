/*
 * One label that shows the player's karma from the shared game context. The text changes only when
 * refresh is called.
 */
package com.belratix.dolphin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belratix.app.R;
import com.belratix.app.model.GameContext;

public class KarmaRowViewBase extends LinearLayout {
	protected TextView karmaLabel;

	public KarmaRowViewBase(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructor used when the row is inflated from XML.
	 */
	public KarmaRowViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.karma_row_view, this, true);
		karmaLabel = findViewById(R.id.karma_label);
	}

	public void refresh() {
		karmaLabel.setText("Karma: " + GameContext.instance().userInfo.karma);
	}
}
