/* Stand-in for the ad SDK's video options and their builder (a: start muted). */
package d.d.b.a.a;

public class s {
    public final boolean startMuted;

    public s(a builder) {
        startMuted = builder.a;
    }

    public static class a {
        public boolean a = true;
    }
}
