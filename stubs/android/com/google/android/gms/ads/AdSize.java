// Stand-in for Google Mobile Ads' banner size (com.google.android.gms.ads.AdSize): the stand-in
// banner shows no ads, so a size carries nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private AdSize() {
    }

    /**
     * Ignores width here; the real call derives the banner height from it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
