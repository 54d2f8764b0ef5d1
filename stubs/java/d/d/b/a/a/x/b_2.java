/* Stand-in for the ad SDK's start-up status. */
package d.d.b.a.a.x;

public class b_2 {
}
