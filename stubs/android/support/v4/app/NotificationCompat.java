// Stand-in for the Android support library's android.support.v4.app.NotificationCompat, which no
// registry serves: its Builder hands each call to the platform's android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
	public static class Builder {
		private Notification.Builder mBuilder;

		public Builder(Context context) {
			mBuilder = new Notification.Builder(context);
		}

		public Builder setContentIntent(PendingIntent pi) {
			mBuilder.setContentIntent(pi);
			return this;
		}

		public Builder setAutoCancel(boolean b) {
			mBuilder.setAutoCancel(b);
			return this;
		}

		public Builder setContentTitle(CharSequence s) {
			mBuilder.setContentTitle(s);
			return this;
		}

		public Builder setContentText(CharSequence s) {
			mBuilder.setContentText(s);
			return this;
		}

		public Builder setSmallIcon(int icon) {
			mBuilder.setSmallIcon(icon);
			return this;
		}

		public Builder setWhen(long when) {
			mBuilder.setWhen(when);
			return this;
		}

		public Builder setDefaults(int defaults) {
			mBuilder.setDefaults(defaults);
			return this;
		}

		public Notification build() {
			return mBuilder.build();
		}
	}
}
