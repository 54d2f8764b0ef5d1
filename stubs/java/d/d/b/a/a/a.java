/* Stand-in for the ad SDK's ad error. */
package d.d.b.a.a;

public class a {
    public final int code;
    public final String message;

    public a(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
