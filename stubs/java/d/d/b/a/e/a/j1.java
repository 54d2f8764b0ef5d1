/* Stand-in for the ad SDK's request builder (d: test device ids). */
package d.d.b.a.e.a;

import java.util.HashSet;

public class j1 {
    public final HashSet<String> d = new HashSet<>();
}
