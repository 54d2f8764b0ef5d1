/* Stand-in for the ad SDK's native ad options. */
package d.d.b.a.e.a;

public class i5 {
    public final l2 videoOptions;

    public i5(int version, boolean returnUrlsForImageAssets, int imageOrientation, boolean requestMultipleImages,
              int adChoicesPlacement, l2 videoOptions, boolean customMuteThisAd, int mediaAspectRatio) {
        // Every other argument is dropped here; the SDK's options keep them all.
        this.videoOptions = videoOptions;
    }
}
