/* Stand-in for the support library's alert dialog: its builder g.a shows an android.app.AlertDialog. */
package c.b.c;

import android.app.AlertDialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

public class g {

    public static class a {
        public final AlertController.b_2 a = new AlertController.b_2();
        public final Context context;
        public final int theme;

        public a(Context context) {
            this(context, 0);
        }

        public a(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /** Builds the dialog from the parameters in a and shows it. */
        public AlertDialog b() {
            AlertDialog dialog = new AlertDialog.Builder(context, theme)
                    .setTitle(a.d)
                    .setMessage(a.f)
                    .setPositiveButton(a.g, a.h)
                    .setNegativeButton(a.i, a.j)
                    .create();
            dialog.show();
            return dialog;
        }
    }
}
