/* Stand-in for the support library's notification builder: builds through android.app.Notification.Builder. */
package c.g.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class h {
    public final Context context;
    /** Holds the small icon (icon) and the custom view (contentView). */
    public final Notification m = new Notification();
    /** Channel id. */
    public String k;
    /** Content intent. */
    public PendingIntent g;
    /** Priority. */
    public int h;
    public CharSequence title;
    public CharSequence text;
    public boolean autoCancel;

    public h(Context context, String channelId) {
        this.context = context;
        this.k = channelId;
    }

    public h c(CharSequence title) {
        this.title = title;
        return this;
    }

    public h d(CharSequence text) {
        this.text = text;
        return this;
    }

    public h b(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public Notification a() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, k) : new Notification.Builder(context);
        builder.setSmallIcon(m.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(autoCancel)
                .setContentIntent(g)
                .setPriority(h);
        if (m.contentView != null) {
            builder.setCustomContentView(m.contentView);
        }
        return builder.build();
    }
}
