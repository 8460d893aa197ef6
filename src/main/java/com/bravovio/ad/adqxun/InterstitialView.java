/*
 * Full-size interstitial ad view: a semi-transparent black backdrop, the ad image centred, and a
 * close button on the image's top-right corner. The constructor requests the ad, and
 * InterstitialResultCallback stores the reply in result and starts the image load. Both child
 * views start invisible and appear only in showIfReady, which requires ready to be true and then
 * fires onAdShow and the show reports. dismiss hides the children again. The listener is optional
 * and checked for null at each use.
 */
package com.bravovio.ad.adqxun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysato.game.sdk.common.ResUtils2;
import com.bravovio.ad.AdConfigure;
import com.bravovio.ad.AdListener;
import com.bravovio.ad.AdTrackReporter;
import com.bravovio.ad.modules.ApiInterstitialResult;
import com.bravovio.image.ImageLoader;
import com.bravovio.widget.image.LoadableImageView;

@SuppressLint("ViewConstructor")
public class InterstitialView extends ViewGroup {

    @SuppressLint("SetJavaScriptEnabled")
    public InterstitialView(Context context, String key, int videoId) {
        super(context);

        imageView = new LoadableImageView(context);
        imageView.setVisibility(View.INVISIBLE);
        // Taps go to InterstitialClickListener, which reads result for the action.
        imageView.setOnClickListener(new InterstitialClickListener(this));
        addView(imageView);

        closeButton = new ImageView(context);
        Bitmap bitmap1 = ResUtils2.getBitmap(context, "ad_close_btn");
        // The close icon comes from ResUtils2 and is drawn at half opacity while pressed.
        closeButton.setImageDrawable( //
                createPressedState(context, new BitmapDrawable(bitmap1)));
        closeButton.setVisibility(View.INVISIBLE);
        closeButton.setOnClickListener(new InterstitialCloseListener(this));
        addView(closeButton);

        /**
         * 请求广告内容
         */
        AdQxunUtils.requestInterstitial(context, key, videoId, new InterstitialResultCallback(this));

        // #99000000 is black at alpha 0x99 out of 0xFF, so content behind the ad shows through.
        this.setBackgroundColor(Color.parseColor("#99000000"));
    }

    /**
     * Returns a copy of a bitmap drawable drawn at the given alpha, clamped to 0..255, or null for
     * any other drawable type. The copy is ARGB_8888 so it keeps transparency.
     */
    private static Drawable withAlpha(Resources resources, Drawable drawable, int alpha) {
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }

        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }

        Paint paint = new Paint();
        paint.setAlpha(alpha);

        Bitmap bitmap1 = ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap2 = Bitmap.createBitmap( //
                bitmap1.getWidth(), //
                bitmap1.getHeight(), //
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap2);
        canvas.drawBitmap(bitmap1, 0, 0, paint);

        return new BitmapDrawable(resources, bitmap2);
    }

    private static StateListDrawable createPressedState(Context context, Drawable normal) {
        Resources res = context.getResources();
        StateListDrawable states = new StateListDrawable();
        // 127 out of 255 is roughly half opacity.
        final int ALPHA_FOR_DISABLED = 127;
        Drawable disabled = withAlpha(res, normal, ALPHA_FOR_DISABLED);
        // The pressed entry must come before the empty state set, because StateListDrawable uses
        // the first match and an empty set matches every state.
        states.addState(new int[] {
            android.R.attr.state_pressed
        }, disabled);
        states.addState(new int[] {}, normal);
        return states;
    }

    /**
     * Does nothing until a reply is stored; SplashGifCallback receives the outcome of the load.
     */
    final void loadImage() {
        if (result != null) {
            ImageLoader.loadImage(result.imageUrl, new SplashGifCallback(this), imageView, -1);
        }
    }

    public void show() {
        // Posted to the view's message queue instead of run directly, so the task runs later on
        // the UI thread.
        post(showTask);
    }

    public boolean isReady() {
        return ready;
    }

    private Runnable showTask = new ViewClickTask(this);

    /**
     * Does nothing while ready is false. Otherwise it shows the image, shows the close button
     * unless disabled, and sends the show notice and tracking.
     */
    public void showIfReady() {
        if (!ready) {
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        if (closeBtnEnabled) {
            closeButton.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            listener.onAdShow(AdConfigure.AD_VENDOR_1KXUN);
        }

        if (result != null) {
            // Tracking needs a stored reply; the server show report uses the reply's key.
            AdQxunUtils.reportInterstitialShow(getContext(), result.key);
            AdTrackReporter.reportOther(result.showTracking);
        }
    }

    /**
     * Hides both children without removing them, so the view and its backdrop stay in place.
     */
    public void dismiss() {
        imageView.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onAdDismiss(AdConfigure.AD_VENDOR_1KXUN);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;

        int iw = imageView.getMeasuredWidth();
        int ih = imageView.getMeasuredHeight();

        // Centres the image: with w=1080 and iw=900 the image spans 90 to 990.
        int imageViewLeft = (w - iw) / 2;
        int imageViewTop = (h - ih) / 2;

        imageView.layout( //
                imageViewLeft, //
                imageViewTop, //
                (w + iw) / 2, //
                (h + ih) / 2);

        int cw = closeButton.getMeasuredWidth();
        int ch = closeButton.getMeasuredHeight();

        // The close button sits inside the image's top-right corner, its right and top edges
        // matching the image's.
        closeButton.layout( //
                (w + iw) / 2 - cw, //
                (h - ih) / 2, //
                (w + iw) / 2, //
                (h - ih) / 2 + ch);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        int iw = 0;
        int ih = 0;
        float density = getResources().getDisplayMetrics().density;

        // The server-given size wins when both sides are positive; otherwise the loaded image's
        // size is used. Either way it is scaled by density, so 300 at density 3 becomes 900
        // pixels.
        if (result == null || result.width <= 0 || result.height <= 0) {
            iw = (int) (imageView.getImageWidth() * density);
            ih = (int) (imageView.getImageHeight() * density);
        } else {
            iw = (int) (result.width * density);
            ih = (int) (result.height * density);
        }

        // Only shrinks, never enlarges, and keeps the aspect ratio by comparing cross products
        // instead of dividing. With w=1080, h=1920, iw=1200 and ih=800, w*ih=864000 is not above
        // h*iw=2304000, so width is the limit: ih becomes 800*1080/1200=720 and iw becomes 1080.
        if (iw > w || ih > h) {
            if (w * ih > h * iw) {
                iw = iw * h / ih;
                ih = h;
            } else {
                ih = ih * w / iw;
                iw = w;
            }
        }

        imageView.measure( //
                MeasureSpec.makeMeasureSpec(iw, MeasureSpec.EXACTLY), //
                MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));

        // UNSPECIFIED lets the close button take its drawable's natural size.
        closeButton.measure( //
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), //
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Takes all the space the parent offers, whatever the measure mode.
        setMeasuredDimension(w, h);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setCloseBtnEnable(boolean enable) {
        // Read only in showIfReady; changing it later does not hide or show a button already on
        // screen.
        closeBtnEnabled = enable;
    }

    /**
     * Set by InterstitialResultCallback; null until a usable reply arrives.
     */
    ApiInterstitialResult result;
    LoadableImageView imageView;
    private ImageView closeButton;
    AdListener listener;

    private boolean closeBtnEnabled = true;
    /**
     * Package-private and false at first; showIfReady and isReady depend on it.
     */
    boolean ready = false;
}
