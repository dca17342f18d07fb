/*
 * Customizes the collection-found dialog: it pulses the item image, derives show and hide layouts
 * from the dialog's original frame, and computes where on screen the reward appears.
 * rewardPosition calls showFrame, so the base class must set originalFrame and itemView's layout
 * params before the reward position is asked for.
 */
package com.belratix.app.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.belratix.dolphin.drive.ScreenMetrics;
import com.belratix.dolphin.drive.geometry.CGPoint;
import com.belratix.dolphin.view.CollectionFoundDialogViewBase;

public class CollectionFoundDialogView extends CollectionFoundDialogViewBase {
    protected RelativeLayout.LayoutParams showFrame;
    protected RelativeLayout.LayoutParams hideFrame;

    public CollectionFoundDialogView(Context context, int itemId) {
        super(context, itemId);
    }

    public static CollectionFoundDialogView viewWithItem(Context context, int itemId){
        return new CollectionFoundDialogView(context, itemId);
    }

    @Override
    public void animateItemView() {
        // With REVERSE mode and 4 repeats this runs five 400 ms passes, about 2 s in all: fade
        // from 1.0 to 0.3, back to 1.0, and so on, ending on a fade down.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.3f);
        anim.setDuration(400);
        anim.setRepeatCount(4);
        anim.setRepeatMode(AlphaAnimation.REVERSE);
        itemView.itemImage.startAnimation(anim);
    }

    @Override
    public RelativeLayout.LayoutParams showFrame() {
        // Copies the original frame's size and margins, so showing puts the dialog back exactly as
        // it was laid out.
        showFrame = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) originalFrame);
        // if dialog needs scaling, modify it here
        return showFrame;
    }

    @Override
    public RelativeLayout.LayoutParams hideFrame() {
        hideFrame = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) originalFrame);
        // Keeps the copied margins but shrinks the size to 2 by 2, collapsing the dialog at its
        // margin position.
        hideFrame.width = 2;
        hideFrame.height = 2;
        return hideFrame;
    }

    @Override
    public CGPoint rewardPosition() {
        RelativeLayout.LayoutParams frame = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
        RelativeLayout.LayoutParams dialogFrame = showFrame();

        // The y takes the dialog's top edge as screen height minus dialog height minus bottom
        // margin, so it assumes the dialog is anchored to the bottom. For example, with a height
        // of 800, a dialog 300 tall and a bottom margin of 20, the top is at 480; an item with top
        // margin 40 and height 100 then gives y = 40 + 50 + 480 = 570.
        return new CGPoint(
            frame.leftMargin + frame.width / 2 + dialogFrame.leftMargin,
            frame.topMargin + frame.height / 2 + ScreenMetrics.orientedHeight() - dialogFrame.height - dialogFrame.bottomMargin);
    }
}
