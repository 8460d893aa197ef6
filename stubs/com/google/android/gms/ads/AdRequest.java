/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an ad request. It answers on
 * the main thread; a request for an empty ad unit id fails with ERROR_CODE_INVALID_REQUEST.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    void send(final String adUnitId, final AdListener listener, final Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    if (listener != null) listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                } else {
                    // Any non-empty id loads here; the real SDK may report no fill.
                    onLoaded.run();
                }
            }
        });
    }

    /** The placeholder creative: a plain coloured view. */
    static View placeholder(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.rgb(66, 133, 244));
        return view;
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
