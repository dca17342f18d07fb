/*
 * Inflates the profile layout and writes the name and level of each neighbour whose id equals
 * profileId. With no match the labels keep their layout text, and with several matches the last
 * one wins.
 */
package com.belratix.dolphin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belratix.app.R;
import com.belratix.app.model.GameContext;
import com.belratix.dolphin.model.ForeignProfileInfo;

public class ProfileDetailsViewBase extends LinearLayout {
	public final String profileId;

	public ProfileDetailsViewBase(Context context, String profileId) {
		super(context);
		this.profileId = profileId;
		LayoutInflater.from(context).inflate(R.layout.profile_details_view, this, true);
		for (ForeignProfileInfo p : GameContext.instance().neighbors) {
			if (p.id.equals(profileId)) {
				((TextView) findViewById(R.id.name_label)).setText(p.name);
				((TextView) findViewById(R.id.level_label)).setText("Level " + p.level);
			}
		}
	}
}
