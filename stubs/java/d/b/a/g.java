/* Stand-in for the image loading library: g(context).c(url).h(imageView) fetches the URL off the main
 * thread, decodes it and sets the bitmap on the view. */
package d.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class g {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Context context;
    public String url;

    public g(Context context) {
        this.context = context;
    }

    public static g g(Context context) {
        return new g(context);
    }

    public g c(String url) {
        this.url = url;
        return this;
    }

    public void h(final ImageView view) {
        final String address = url;
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(address).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.w("ImageLoader", "Could not load " + address, e);
                }
            }
        });
    }
}
