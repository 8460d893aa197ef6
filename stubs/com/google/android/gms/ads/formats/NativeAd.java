/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the placeholder assets of a
 * native ad, with one plain coloured image.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    final String mAdUnitId;
    final Image mImage = new Image();

    NativeAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * The text is fixed here; the real SDK gives the served creative's assets.
     */
    public CharSequence getHeadline() {
        return "Ad " + mAdUnitId;
    }

    public CharSequence getBody() {
        return "Placeholder ad";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        return Collections.singletonList(mImage);
    }

    public static class Image {
        private final Drawable mDrawable = new ColorDrawable(Color.rgb(66, 133, 244));

        public Drawable getDrawable() {
            return mDrawable;
        }

        public Uri getUri() {
            return Uri.EMPTY;
        }
    }
}
