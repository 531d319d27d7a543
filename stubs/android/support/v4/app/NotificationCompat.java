package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
	public static class Builder {
		public Builder(Context context) {}
		public Builder setContentIntent(PendingIntent pi) { return this; }
		public Builder setAutoCancel(boolean b) { return this; }
		public Builder setContentTitle(CharSequence s) { return this; }
		public Builder setContentText(CharSequence s) { return this; }
		public Builder setSmallIcon(int icon) { return this; }
		public Builder setWhen(long when) { return this; }
		public Builder setDefaults(int defaults) { return this; }
		public Notification build() { return null; }
	}
}
