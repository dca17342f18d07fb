// Stand-in for the Getjar offer-wall SDK client: connects at once and tells the connection listener.
package com.getjar.sdk;

import android.content.Context;
import android.content.Intent;

public class GetjarClient {
	public interface ConnectionListener {
		void onConnected();
	}

	public interface BackgroundListener {
		void onBackgroundEvent(Intent i);
	}

	public static class Builder {
		private final String token;
		private final ConnectionListener connectionListener;
		private String accountPickerTitle;

		public Builder(String token, Context context, Intent intent, BackgroundListener backgroundListener, ConnectionListener connectionListener) {
			this.token = token;
			this.connectionListener = connectionListener;
		}

		public Builder setAccountPickerTitle(String title) {
			accountPickerTitle = title;
			return this;
		}

		public GetjarClient create() {
			GetjarClient client = new GetjarClient(token, accountPickerTitle);
			if (connectionListener != null) connectionListener.onConnected();
			return client;
		}
	}

	public final String token;
	public final String accountPickerTitle;
	public Intent lastIntent;

	private GetjarClient(String token, String accountPickerTitle) {
		this.token = token;
		this.accountPickerTitle = accountPickerTitle;
	}

	public Intent getEarnIntent(String currencyKey) {
		return new Intent("com.getjar.sdk.EARN").putExtra("currencyKey", currencyKey);
	}

	public void handleIntent(Intent intent) {
		lastIntent = intent;
	}
}
