/* Stand-in for the ad SDK's full-screen content callback: a() dismissed, b() failed to show, c() shown. */
package d.d.b.a.a;

public abstract class l {
    /**
     * Abstract here; the SDK gives these callbacks empty bodies.
     */
    public abstract void a();

    public abstract void b(a error);

    public abstract void c();
}
