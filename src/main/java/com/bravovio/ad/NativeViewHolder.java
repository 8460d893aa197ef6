/*
 * Views of the native ad row. After the binder runs, NativeAdAdapter reads contentView, titleView
 * and containerView, sets nativeLayout, buttonView and imageView, and stores the holder as the
 * row's tag for reuse.
 */
package com.bravovio.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeViewHolder {
    public TextView buttonView;
    public View containerView;
    public View contentView;
    public TextView extraTextView;
    public ImageView imageView;
    public NativeAdLayout nativeLayout;
    public TextView titleView;

    NativeViewHolder() {
    }
}
