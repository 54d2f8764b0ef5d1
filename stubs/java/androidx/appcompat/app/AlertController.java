/* Stand-in for the support library's alert controller: only the builder parameters the app sets (b_2). */
package androidx.appcompat.app;

import android.content.DialogInterface;

public class AlertController {

    /** Dialog parameters: d title, f message, g/h positive text and listener, i/j negative text and listener. */
    public static class b_2 {
        public CharSequence d;
        public CharSequence f;
        public CharSequence g;
        public DialogInterface.OnClickListener h;
        public CharSequence i;
        public DialogInterface.OnClickListener j;
    }
}
