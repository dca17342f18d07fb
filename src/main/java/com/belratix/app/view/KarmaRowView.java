/*
 * Passes both the programmatic constructor and the XML-inflation constructor, which takes an
 * AttributeSet, to KarmaRowViewBase, so the row can be created either way.
 */
package com.belratix.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belratix.dolphin.view.KarmaRowViewBase;

public class KarmaRowView extends KarmaRowViewBase {

    public KarmaRowView(Context context) {
        super(context);
    }

    public KarmaRowView(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

}
