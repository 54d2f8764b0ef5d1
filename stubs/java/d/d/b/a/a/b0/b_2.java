/* Stand-in for the ad SDK's native ad: its assets, and the listener (c_2) that receives a loaded ad. */
package d.d.b.a.a.b0;

public abstract class b_2 {
    /** Advertiser. */
    public abstract String a();

    /** Body. */
    public abstract String b();

    /** Call to action. */
    public abstract String c();

    /** Headline. */
    public abstract String d();

    /** Price. */
    public abstract String f();

    /** Star rating. */
    public abstract Double g();

    /** Store. */
    public abstract String h();

    public interface c_2 {
        void a(b_2 nativeAd);
    }
}
