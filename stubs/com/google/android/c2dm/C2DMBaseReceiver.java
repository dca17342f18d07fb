// Stand-in for the C2DM push library's receiver: posts a notification with a received message's text.
package com.google.android.c2dm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belratix.app.R;

public class C2DMBaseReceiver extends BroadcastReceiver {
	private static int notificationId;

	/**
	 * Unlike the C2DM library, whose abstract IntentService hands messages to a subclass's
	 * onMessage, this stub posts the notification itself.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		if (message == null || message.isEmpty()) return;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("c2dm", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, "c2dm")
			.setSmallIcon(R.drawable.icon)
			.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
			.setContentText(message)
			.setAutoCancel(true)
			.build();
		manager.notify(++notificationId, notification);
	}
}
