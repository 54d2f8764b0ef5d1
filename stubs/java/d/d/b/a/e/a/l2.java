/* Stand-in for the ad SDK's video options parcel. */
package d.d.b.a.e.a;

public class l2 {
    public final d.d.b.a.a.s options;

    public l2(d.d.b.a.a.s options) {
        this.options = options;
    }
}
