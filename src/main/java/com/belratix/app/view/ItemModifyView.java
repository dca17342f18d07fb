/*
 * Gives ItemModifyViewBase a fixed layout size of 146 by 45 and fetches the view instance from the
 * game activity.
 */
package com.belratix.app.view;

import android.content.Context;

import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.view.ItemModifyViewBase;

public class ItemModifyView extends ItemModifyViewBase {
    protected static ItemModifyView instance = null;
    protected static int WIDTH = 146;
    protected static int HEIGHT = 45;

    public static ItemModifyView instance() {
        return CallCenter.getGameActivity().getItemModifyView();
    }

    protected int getLayoutWidth() {
        return WIDTH;
    }

    protected int getLayoutHeight() {
        return HEIGHT;
    }

    public ItemModifyView(Context context) {
        super(context);
    }
}
