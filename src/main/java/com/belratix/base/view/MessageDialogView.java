/*
 * Builds message dialogs from a layout with a header image, a description and an OK button that
 * dismisses the dialog; callers still call show() to display it.
 */
package com.belratix.base.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belratix.app.R;
import com.belratix.base.StormHashMap;

import java.io.IOException;
import java.io.InputStream;

public class MessageDialogView extends DialogView {
	protected MessageDialogView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.message_dialog_view, this, true);
		findViewById(R.id.ok_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Reads headerImage as an asset path and description as the text; without headerImage the
	 * layout's own image stays.
	 */
	public static MessageDialogView getView(Context context, StormHashMap dict) {
		MessageDialogView view = new MessageDialogView(context);
		String header = dict.getString("headerImage");
		if (header != null) {
			try (InputStream in = context.getAssets().open(header)) {
				((ImageView) view.findViewById(R.id.header_image)).setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				// A missing or unreadable asset is logged and the dialog is still returned,
				// without that image.
				Log.w("Storm8", "No header image " + header);
			}
		}
		((TextView) view.findViewById(R.id.description_label)).setText(dict.getString("description"));
		return view;
	}

	public static MessageDialogView getViewWithFailureMessage(Context context, String message) {
		StormHashMap dict = new StormHashMap();
		// Uses a fixed failure header asset together with the given text.
		dict.put("headerImage", "header_failure.png");
		dict.put("description", message);
		return getView(context, dict);
	}
}
