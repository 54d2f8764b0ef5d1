/* Stand-in for the ad SDK's ad request and its builder. */
package d.d.b.a.a;

public class f {
    public f(a builder) {
    }

    public static class a {
    }
}
