/* Stand-in for the ad SDK's interstitial load callback: a() failed, b() loaded. */
package d.d.b.a.a.z;

import d.d.b.a.a.m;

public abstract class b_2 {
    public abstract void a(m error);

    public abstract void b(Object ad);
}
