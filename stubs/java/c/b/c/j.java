/* Stand-in for the support library's activity base (served only under an obfuscated name): a plain Activity. */
package c.b.c;

import android.app.Activity;

public class j extends Activity {
}
