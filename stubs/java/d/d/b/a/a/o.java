/* Stand-in for the ad SDK's entry point: start-up and the network check that decides whether an ad
 * loads. It never reaches a network. */
package d.d.b.a.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class o {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Starts the SDK and tells the listener once it is ready. */
    public static void a(Context context, final d.d.b.a.a.x.c_2 listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new d.d.b.a.a.x.b_2());
            }
        });
    }

    /** Ads load only while a network is up, as with the real SDK. */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
