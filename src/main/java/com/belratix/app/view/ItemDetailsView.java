/*
 * Draws a small details label above the selected board cell, showing the item's name and a status
 * line. refreshData chooses the status text and which labels are visible. updatePosition projects
 * the cell's 3D position through the current scene into screen coordinates and places the view
 * above that point. instance() returns the view held by the game activity.
 */
package com.belratix.app.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.belratix.app.model.Cell;
import com.belratix.app.model.Item;
import com.belratix.base.activity.CallCenter;
import com.belratix.base.util.StringUtil;
import com.belratix.dolphin.drive.DriveEngine;
import com.belratix.dolphin.drive.geometry.CGPoint;
import com.belratix.dolphin.drive.geometry.Vertex;
import com.belratix.dolphin.view.ItemDetailsViewBase;

public class ItemDetailsView extends ItemDetailsViewBase {
    protected static ItemDetailsView instance = null;
    /**
     * The view's size in density-independent units. updatePosition multiplies these by display
     * density to center the view over its cell.
     */
    protected static int WIDTH = 146;
    protected static int HEIGHT = 51;

    public static ItemDetailsView instance() {
        return CallCenter.getGameActivity().getItemDetailsView();
    }

    protected int getLayoutWidth() {
        return WIDTH;
    }

    protected int getLayoutHeight() {
        return HEIGHT;
    }

    public ItemDetailsView(Context context) {
        super(context);
    }

    @Override
    protected void refreshData() {
        String pct  = null;

        // Order matters: withered wins over ready, ready over time left, and a decoration is only
        // shown for items with no maturity.
        if (cell.isDead()) {
            pct = "Withered";
        } else if (cell.percentCompleted() == 1.0f) {
            pct = "Ready to Harvest";
        } else if (cell.getItem().maturity > 0) {
            pct = StringUtil.shortTimeRemainingString(cell.secondsToMaturity());
        } else if (cell.getItem().category == Item.ITEM_CATEGORY_DECORATION) {
            pct = "Decoration";
        } else {
            pct = "";
        }

        // In onlyDetails mode only the visitor name shows, and both the name and the status are
        // hidden.
        if (onlyDetails) {
            visitorNameLabel.setVisibility(VISIBLE);
            nameLabel.setVisibility(INVISIBLE);
            percentLabel.setVisibility(INVISIBLE);
        } else {
            visitorNameLabel.setVisibility(INVISIBLE);
            nameLabel.setVisibility(VISIBLE);
            percentLabel.setVisibility(VISIBLE);
        }

        nameLabel.setText(cell.getItem().name);
        visitorNameLabel.setText(cell.getItem().name);
        percentLabel.setText(pct);
    }

    @Override
    protected void updatePosition() {
        Cell cell = this.cell();
        if (cell != null) {
            Item item = cell.getItem();
            if (item != null) {
                Vertex confirmPosition = cell.getPoint();
                // The position is snapped before the offsets are added, so the offsets apply to
                // the grid point rather than the raw point.
                confirmPosition.snapToGrid();
                Vertex offset = item.getOffset();
                float confirmOffset = item.getOffsetConfirm();
                Vertex finalOffset = Vertex.make(offset.x + confirmOffset, offset.y, offset.z + confirmOffset);
                // Measures how far offset x and z differ, relative to the larger of the two, with
                // a floor of 0.01 so it never divides by zero. Above 10% the item's own offset is
                // dropped and only the confirm offset is used. For example, x 1.0 and z 0.5 give
                // 0.5 and fall back, while x 1.0 and z 0.95 give 0.05 and keep the item's offset.
                if (Math.abs(offset.x - offset.z) / Math.max(Math.max(Math.abs(offset.x), Math.abs(offset.z)), 0.01f) > 0.1f) {
                    finalOffset = Vertex.make(confirmOffset, 0.0f, confirmOffset);
                }
                confirmPosition.add(finalOffset, confirmPosition);
                // Integer division turns the width-height difference into whole units of 120.
                // Width 360 and height 120 give 2, which moves x by 1.0. Any difference smaller
                // than 120 in either direction truncates to 0.
                int widthHeightDiff = (item.width - item.height) / 120;
                if (widthHeightDiff > 0) {
                    confirmPosition.x += widthHeightDiff / 2.0f;
                }
                else if (widthHeightDiff < 0) {
                    confirmPosition.z += -widthHeightDiff / 2.0f;
                }
                float scale = getResources().getDisplayMetrics().density;
                CGPoint screenPoint = DriveEngine.currentScene.screenCoordinatesForVertex(confirmPosition);
                // Centers the view horizontally on the projected point and puts its bottom edge 30
                // pixels above it. At density 2 the box is 292 by 102 pixels, so x moves left by
                // 146 and y moves up by 132.
                screenPoint.x = screenPoint.x - (getLayoutWidth() * scale) / 2.0f;
                screenPoint.y = screenPoint.y - (getLayoutHeight() * scale) - 30.0f;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int)screenPoint.x,(int)screenPoint.y,0,0);
                this.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public boolean canShowWithConfirmView() {
        Cell cell = this.cell();
        return cell != null && !cell.isUnderConstruction();
    }
}
