/* Stand-in for the ad SDK's ad listener; the app overrides nothing of it. */
package d.d.b.a.a;

public abstract class c_2 {
}
