/* Stand-in for the ad SDK's interstitial: it loads while a network is up (never reaching it), and
 * when shown it reports shown, then dismissed. */
package d.d.b.a.a.z;

import android.app.Activity;
import android.content.Context;

import d.d.b.a.a.f;
import d.d.b.a.a.l;
import d.d.b.a.a.m;
import d.d.b.a.a.o;

public class a {
    public l callback;

    public static void a(Context context, String adUnitId, f request, final b_2 loadCallback) {
        final boolean online = o.isOnline(context);
        o.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    loadCallback.b(new a());
                } else {
                    loadCallback.a(new m(2, "No network"));
                }
            }
        });
    }

    public void b(l callback) {
        this.callback = callback;
    }

    /** Shows the ad over the activity; it is dismissed right after. */
    public void d(Activity activity) {
        final l shown = callback;
        // With no callback set nothing happens here, though the SDK still shows the interstitial;
        // the activity is never used.
        if (shown != null) {
            shown.c();
            o.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    shown.a();
                }
            });
        }
    }
}
