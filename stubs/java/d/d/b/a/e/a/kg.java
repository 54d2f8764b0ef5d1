/* Stand-in for the ad SDK's native ad: every asset is empty. */
package d.d.b.a.e.a;

import android.graphics.drawable.Drawable;

public class kg extends d.d.b.a.a.b0.b_2 {
    /** Icon; none here. */
    public Image c_4;

    public static class Image {
        public Drawable b;
    }

    @Override
    public String a() {
        return null;
    }

    @Override
    public String b() {
        return null;
    }

    @Override
    public String c() {
        return null;
    }

    @Override
    public String d() {
        return null;
    }

    @Override
    public String f() {
        return null;
    }

    @Override
    public Double g() {
        return null;
    }

    @Override
    public String h() {
        return null;
    }
}
