/* Stand-in for the ad SDK's native ad loader core: keeps the listeners and options, and delivers an
 * ad with empty assets while a network is up (never reaching it). */
package d.d.b.a.e.a;

import android.content.Context;
import android.os.RemoteException;

public class o1 {
    public final Context context;
    public d.d.b.a.a.b0.b_2.c_2 nativeListener;
    public d.d.b.a.a.c_2 adListener;
    public i5 options;

    public o1(Context context) {
        this.context = context;
    }

    public void H1(i5 options) throws RemoteException {
        this.options = options;
    }

    public k1 a(Context context, k1 request) {
        return request;
    }

    public void X(k1 request) throws RemoteException {
        // Offline, nothing is reported here; the SDK's loader instead tells its ad listener the
        // load failed.
        if (nativeListener != null && d.d.b.a.a.o.isOnline(context)) {
            d.d.b.a.a.o.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    nativeListener.a(new kg());
                }
            });
        }
    }
}
