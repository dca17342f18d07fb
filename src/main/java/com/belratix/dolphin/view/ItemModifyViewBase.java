/*
 * Floating rotate and keep panel for the cell being edited. setCell stores the cell and, when it
 * is non-null, places the panel above the cell's screen point and then shows it. Each button runs
 * rotateCell or storeCell only when its matching can-check passes. storeCell ends by hiding the
 * panel through setCell(null).
 */
package com.belratix.dolphin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belratix.app.R;
import com.belratix.app.model.BoardManager;
import com.belratix.app.model.Cell;
import com.belratix.app.model.Item;
import com.belratix.dolphin.drive.DriveEngine;
import com.belratix.dolphin.drive.geometry.CGPoint;

public class ItemModifyViewBase extends RelativeLayout {
	protected Cell cell;

	public ItemModifyViewBase(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_modify_view, this, true);
		findViewById(R.id.rotate_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) { if (canRotateCell()) rotateCell(); }
		});
		findViewById(R.id.keep_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) { if (canStoreCell()) storeCell(); }
		});
		setVisibility(GONE);
	}

	public void setCell(Cell c) {
		cell = c;
		if (c == null) {
			setVisibility(GONE);
			return;
		}
		updatePosition();
		setVisibility(VISIBLE);
	}

	protected int getLayoutWidth() {
		return 146;
	}

	protected int getLayoutHeight() {
		return 45;
	}

	/**
	 * Needs a non-null cell, and the margins are in pixels. With density 2 and the cell at screen
	 * point (400, 300), left = 400 − 146·2/2 = 254 and top = 300 − 45·2 = 210. That centres the
	 * panel's width on the point and lifts the panel by its height.
	 */
	protected void updatePosition() {
		float scale = getResources().getDisplayMetrics().density;
		CGPoint p = DriveEngine.currentScene.screenCoordinatesForVertex(cell.getPoint());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) (p.x - getLayoutWidth() * scale / 2), (int) (p.y - getLayoutHeight() * scale), 0, 0);
		setLayoutParams(lp);
	}

	public boolean canRotateCell() {
		Item item = cell == null ? null : cell.getItem();
		return item != null && item.rotatedItemId != 0 && Item.loadById(item.rotatedItemId) != null;
	}

	/**
	 * Expects canRotateCell to hold, and the button checks it first. A null item would fail here.
	 */
	public void rotateCell() {
		cell.itemId = cell.getItem().rotatedItemId;
		cell.refreshView();
	}

	public boolean canStoreCell() {
		return cell != null && !cell.phantom;
	}

	public void storeCell() {
		BoardManager.instance().store(cell);
		cell.clearAssociatedView();
		setCell(null);
	}
}
