/*
 * Inflates the item details layout, keeps its three labels for subclasses to fill, and starts
 * hidden. setCell shows the view for a non-null cell once the subclass's refreshData has filled
 * the labels and updatePosition has placed it. It hides the view for null.
 */
package com.belratix.dolphin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belratix.app.R;
import com.belratix.app.model.Cell;
import com.belratix.app.model.GameContext;

public abstract class ItemDetailsViewBase extends RelativeLayout {
	protected TextView nameLabel, percentLabel, visitorNameLabel;
	protected Cell cell;
	protected boolean onlyDetails;

	public ItemDetailsViewBase(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_details_view, this, true);
		nameLabel = findViewById(R.id.name_label);
		percentLabel = findViewById(R.id.percent_label);
		visitorNameLabel = findViewById(R.id.visitor_name_label);
		setVisibility(GONE);
	}

	public Cell cell() {
		return cell;
	}

	/**
	 * A null cell hides the view at once, without a refresh. Otherwise onlyDetails is read before
	 * refreshData, so the subclass sees the current board's foreign flag.
	 */
	public void setCell(Cell c) {
		cell = c;
		if (c == null) {
			setVisibility(GONE);
			return;
		}
		onlyDetails = GameContext.instance().isCurrentBoardForeign();
		refreshData();
		updatePosition();
		setVisibility(VISIBLE);
	}

	protected abstract void refreshData();

	protected void updatePosition() {}

	public boolean canShowWithConfirmView() {
		return cell != null;
	}

	protected int getLayoutWidth() {
		return 146;
	}

	protected int getLayoutHeight() {
		return 51;
	}
}
