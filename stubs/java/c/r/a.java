/* Stand-in for the ad SDK's log helper. */
package c.r;

import android.util.Log;

public class a {
    public static void j3(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void W2(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
