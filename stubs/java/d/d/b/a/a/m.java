/* Stand-in for the ad SDK's load error. */
package d.d.b.a.a;

public class m extends a {
    public m(int code, String message) {
        super(code, message);
    }
}
