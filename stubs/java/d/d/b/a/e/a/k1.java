/* Stand-in for the ad SDK's built request. */
package d.d.b.a.e.a;

import java.util.HashSet;
import java.util.Set;

public class k1 {
    public final Set<String> testDevices;

    public k1(j1 builder) {
        testDevices = new HashSet<>(builder.d);
    }
}
