/*
 * Passes the context and profile id straight to ProfileDetailsViewBase and adds nothing else.
 */
package com.belratix.app.view;

import android.content.Context;

import com.belratix.dolphin.view.ProfileDetailsViewBase;

public class ProfileDetailsView extends ProfileDetailsViewBase {
    public ProfileDetailsView(Context context, String profileId) {
        super(context, profileId);
    }
}
