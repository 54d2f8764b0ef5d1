/* Stand-in for the image loading library's request-manager retriever: f_2.a(context) gives a loader. */
package d.b.a.o;

import android.content.Context;

public class i {

    public static class f_2 {
        public static d.b.a.g a(Context context) {
            return d.b.a.g.g(context);
        }
    }
}
