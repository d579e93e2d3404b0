package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Shrunk name of NotificationCompat.
 */
public class h {
    /**
     * Shrunk name of NotificationCompat.Builder: only the setters the app calls.
     */
    public static class c_2 extends NotificationCompat.Builder {
        public c_2(Context context) {
            super(context);
        }

        public Notification a() {
            return build();
        }

        public void d(boolean autoCancel) {
            setAutoCancel(autoCancel);
        }

        public void e(String channelId) {
            setChannelId(channelId);
        }

        public void f(int color) {
            setColor(color);
        }

        public void g(PendingIntent intent) {
            setContentIntent(intent);
        }

        public void h(CharSequence text) {
            setContentText(text);
        }

        public void i(CharSequence title) {
            setContentTitle(title);
        }

        public void l(boolean ongoing) {
            setOngoing(ongoing);
        }

        public void m(int priority) {
            setPriority(priority);
        }

        public void n(int icon) {
            setSmallIcon(icon);
        }

        public void o(long when) {
            setWhen(when);
        }
    }
}
