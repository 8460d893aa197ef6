/*
 * Callback that NativeAdAdapter.getView uses to fill a holder's views from NativeAdInfo before
 * wrapping them.
 */
package com.bravovio.ad;

import android.content.Context;

public interface NativeViewBinder {
    void bindNativeView(NativeViewHolder nativeViewHolder, Context context, NativeAdInfo nativeAdInfo);
}
