/*
 * Shows one profile view per neighbour in the game context; tapping one asks the context to visit
 * that neighbour and closes the screen. An empty neighbour list leaves the layout with no rows.
 */
package com.belratix.dolphin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belratix.app.R;
import com.belratix.app.model.GameContext;
import com.belratix.app.view.ProfileDetailsView;
import com.belratix.dolphin.model.ForeignProfileInfo;

public class VisitingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visiting_activity);
		LinearLayout items = findViewById(R.id.items_layout);
		for (final ForeignProfileInfo neighbour : GameContext.instance().neighbors) {
			ProfileDetailsView row = new ProfileDetailsView(this, neighbour.id);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The visit is requested before finish, while this screen is still open.
					GameContext.instance().visit(neighbour);
					finish();
				}
			});
			items.addView(row);
		}
	}
}
