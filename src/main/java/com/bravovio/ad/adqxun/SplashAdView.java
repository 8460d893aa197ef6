/*
 * A full-screen splash ad view that requests a list of splash items, shows each item's image in
 * turn for that item's duration, and draws a countdown box in the top-right corner. The
 * constructor starts the request and posts a 2-second timeout. The load callback cancels the
 * timeout, or it finds timedOut already set and only preloads images. On success the callback sets
 * items and itemIndex and calls showNextItem. That method re-posts itself through NextItemRunnable
 * until the list is used up, and then onAdDismiss fires. The helper runnables and listeners read
 * this view's package-private fields directly.
 */
package com.bravovio.ad.adqxun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysato.game.sdk.account.util.DensityUtil;
import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.modules.ApiSplashesResult$TCApiSplashesResultItem;
import com.bravovio.image.ImageLoader;
import com.bravovio.widget.gif.GifImageView;

@SuppressLint("ViewConstructor")
public class SplashAdView extends ViewGroup {

    /**
     * The side of the square countdown box, 28dp in pixels. It is used both to measure and to lay
     * out the box.
     */
    private final int closeSize;
    private final int marginRight; // 右边距
    private final int marginTop; // 上边距
    /**
     * Set by TimeoutRunnable once the 2-second wait passes. After that, a late load result only
     * preloads images and reports nothing.
     */
    boolean timedOut;
    /**
     * Bound to the main looper, so the countdown and timeout runnables run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private Runnable clickRunnable = new ImageClickRunnable(this);
    Runnable countdownRunnable = new CountdownRunnable(this);
    Runnable timeoutRunnable = new TimeoutRunnable(this);
    /**
     * Posted through the view's own queue rather than through handler, delayed by each item's
     * duration.
     */
    private Runnable nextRunnable = new NextItemRunnable(this);
    /**
     * The item whose image was last requested. The click listener reads its action, id and click
     * tracking.
     */
    ApiSplashesResult$TCApiSplashesResultItem currentItem;
    ApiSplashesResult$TCApiSplashesResultItem[] items;
    /**
     * The index of the next item to show. showNextItem increments it before loading, so it is one
     * past currentItem.
     */
    int itemIndex;
    /**
     * The number shown on the label. showNextItem sets it from each item's duration, and
     * CountdownRunnable decrements it until it goes below zero.
     */
    int countdownSeconds;
    final TextView countdownView;
    GifImageView imageView;
    AdListener adListener;

    /**
     * key and vip are only passed on to the splash request.
     */
    public SplashAdView(Context context, String key, boolean vip) {
        super(context);
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Sizes given in dp are converted to pixels: text 12, right margin 18, box 28, top margin
        // 9.
        int textSize = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
        marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                18, metrics);
        closeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                metrics);
        marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                metrics);

        imageView = new GifImageView(context);

        countdownView = new TextView(context);
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setTextColor(Color.BLACK);
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FFFFFF"));
        bg.setStroke(DensityUtil.dp2px(context, 1),
                Color.parseColor("#99988F"));
        countdownView.setBackgroundDrawable(bg);

        // Stays hidden until the first countdown tick makes it visible. While it is hidden,
        // onLayout does not lay it out.
        countdownView.setVisibility(View.INVISIBLE);

        imageView.setOnClickListener(new SplashClickListener(this));
        addView(imageView);
        addView(countdownView);
        timedOut = false;
        // The request starts before the timeout is posted. Whenever it answers, the load callback
        // removes the timeout.
        AdQxunUtils.requestSplashes(context, key, vip, new SplashLoadCallback(this));
        // If no result arrives within 2000 ms, the ad is reported as failed and the background
        // turns transparent.
        handler.postDelayed(timeoutRunnable, 2000);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Shows items[itemIndex] or, once past the end, reports dismissal. It does nothing while items
     * is null.
     */
    final void showNextItem() {
        if (items != null) {
            if (itemIndex >= items.length) {
                if (adListener != null) {
                    adListener.onAdDismiss(AdConfigure.AD_VENDOR_1KXUN);
                }
            } else {
                ApiSplashesResult$TCApiSplashesResultItem item = items[itemIndex];
                currentItem = item;
                ++itemIndex;

                // Seconds since the epoch, so expireTime is compared as seconds.
                int nowtime = (int) (System.currentTimeMillis() / 1000L);
                // An expired item reports a failure and schedules nothing further, so the sequence
                // stops at that item.
                if (nowtime > item.expireTime) {
                    if (adListener != null) {
                        adListener.onReceiveAdFailed(AdConfigure.AD_VENDOR_1KXUN, 0);
                    }
                } else {
                    // duration is in milliseconds. Zero or a negative value falls back to 3000 ms,
                    // giving a countdown of 3 and the next item after 3 seconds.
                    int timeout = item.duration;
                    if (timeout <= 0) {
                        timeout = 3000;
                    }

                    // Integer division drops the remainder, so a duration of 2500 ms starts the
                    // countdown at 2.
                    countdownSeconds = timeout / 1000;
                    postDelayed(nextRunnable, timeout);
                    // The image loads asynchronously, and SplashImageCallback sets it. The next
                    // item is already scheduled, so a slow or failed load does not hold up the
                    // sequence.
                    ImageLoader.loadImage(item.imageUrl, new SplashImageCallback(this, item), imageView, -1);
                }
            }
        }
    }

    /**
     * Posts a simulated image tap onto the view's queue, so it runs the same SplashClickListener
     * path as a touch.
     */
    public void clickImage() {
        post(clickRunnable);
    }

    /**
     * Centers the image at its measured size, and pins the closeSize square box marginRight from
     * the right edge and marginTop from the top.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        int width = right - left;
        int height = bottom - top;
        int imageWidth = this.imageView.getMeasuredWidth();
        int imageHeight = this.imageView.getMeasuredHeight();
        this.imageView.layout((width - imageWidth) / 2, (height - imageHeight) / 2,
                (width + imageWidth) / 2, (height + imageHeight) / 2);
        int countdownRight = width - this.marginRight;
        int countdownTop = this.marginTop;
        if (this.countdownView.getVisibility() == View.VISIBLE) {
            this.countdownView.layout(countdownRight - this.closeSize, countdownTop, countdownRight,
                    countdownTop + this.closeSize);
        }
    }

    /**
     * Takes the size the parent gives and sizes the image to fit it, keeping the image's aspect
     * ratio only when the two ratios differ by more than 1.5 times.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int imageWidth = this.imageView.getImageWidth();
        int imageHeight = this.imageView.getImageHeight();
        // If any size is zero, the image is measured at its raw size, which may be zero before an
        // image is set.
        if (width > 0 && height > 0 && imageWidth > 0 && imageHeight > 0) {
            // keep the image ratio when it differs strongly from the view, else fill the view
            if (width * imageHeight > (int) (height * imageWidth * 1.5f)) {
                imageWidth = imageWidth * height / imageHeight;
                imageHeight = height;
            } else if ((int) (width * imageHeight * 1.5f) < height * imageWidth) {
                imageHeight = imageHeight * width / imageWidth;
                imageWidth = width;
            } else {
                // Ratios within 1.5 times of each other stretch the image to the whole view. A
                // 1080x1920 view with a 720x1280 image lands here.
                imageHeight = height;
                imageWidth = width;
            }
        }

        imageView.measure(MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY));
        countdownView.measure(MeasureSpec.makeMeasureSpec(closeSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(closeSize, MeasureSpec.EXACTLY));
        // The view always takes the full size from the parent spec, whatever its mode.
        setMeasuredDimension(width, height);
    }

    /**
     * The listener may be set after construction. Each callback checks it for null, so events
     * fired before it is set are dropped.
     */
    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
