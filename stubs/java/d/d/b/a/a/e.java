/* Stand-in for the ad SDK's native ad loader and its builder (e.a). */
package d.d.b.a.a;

import android.content.Context;

import d.d.b.a.e.a.o1;

public class e {
    public final Context b;
    /** Loads requests. */
    public final o1 c_4;
    /** Turns a request into the form c_4 takes. */
    public final o1 a_3;

    public e(Context context, o1 core) {
        b = context;
        c_4 = core;
        a_3 = core;
    }

    public static class a {
        public final Context context;
        public final String adUnitId;
        /** Collects the listeners and options. */
        public final o1 b;

        public a(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
            b = new o1(context);
        }

        public a b(d.d.b.a.a.b0.b_2.c_2 listener) {
            b.nativeListener = listener;
            return this;
        }

        public a c(c_2 listener) {
            b.adListener = listener;
            return this;
        }

        public e a() {
            return new e(context, b);
        }
    }
}
