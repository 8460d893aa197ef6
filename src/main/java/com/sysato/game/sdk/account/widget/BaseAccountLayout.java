/*
 * Abstract ViewGroup base for hand-laid-out account widgets: subclasses measure children in
 * measureContent, compute positions in layoutContent and allocate geometry in createRects. The
 * constructor caches the screen size and dp spacings, then calls onContextReady, initViews and
 * createRects in that order, all before any subclass constructor body runs. The needsLayout flag
 * links the passes: onMeasure runs measureContent while it is false and then sets it, onLayout
 * runs layoutContent when the bounds changed or it is set, and invalidateLayoutTree clears it down
 * the tree. A ForegroundHelper draws an optional drawable over the content.
 */
package com.sysato.game.sdk.account.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sysato.game.sdk.account.util.DensityUtil;

abstract class BaseAccountLayout extends ViewGroup {

    /**
     * The ViewGroup constructor runs before this initializer, so any override reached from it sees
     * null; that is why most uses below check for null.
     */
    private final ForegroundHelper foregroundHelper = new ForegroundHelper(this);
    private OnFinishLayoutListener finishLayoutListener;
    protected boolean needsLayout = false;

    /**
     * Pixel sizes of the dp values noted beside them; static, shared by every instance and filled
     * by the first construction only.
     */
    protected static int space2dp; //  2
    protected static int space3dp; //  3
    protected static int space5dp; //  5
    protected static int space6dp; //  6
    protected static int space8dp; //  8
    protected static int space10dp; // 10
    protected static int space12dp; // 12
    protected static int space15dp; // 15
    private boolean forceMeasure = false;

    protected Context context;

    /**
     * Static, so each new instance overwrites them with values from its own context.
     */
    public static int defaultBarHeight;
    public static int statusBarHeight;

    public int screenWidth = 0;
    public int screenHeight = 0;
    public int measuredWidth = 0;
    public int measuredHeight = 0;

    public abstract void measureContent();

    public void onContextReady(Context context) { }

    public BaseAccountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initForeground(context, attrs, 0);

        this.context = context;

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // 获取宽高
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // 默认条高度
        defaultBarHeight = DensityUtil.dp2px(context, 50);

        // 状态条高度
        statusBarHeight = getStatusBarHeight();

        // 初始化尺寸
        if (space5dp == 0) {

            space2dp = DensityUtil.dp2px(context, 2);
            space3dp = DensityUtil.dp2px(context, 3);
            space5dp = DensityUtil.dp2px(context, 5);
            space6dp = DensityUtil.dp2px(context, 6);
            space8dp = DensityUtil.dp2px(context, 8);
            space10dp = DensityUtil.dp2px(context, 10);
            space12dp = DensityUtil.dp2px(context, 12);
            space15dp = DensityUtil.dp2px(context, 15);
        }

        // 上下文（context）已经准备完成
        onContextReady(this.context);

        // 初始化 View
        initViews();

        // 创建区域
        createRects();
    }

    private void initForeground(Context context, AttributeSet attrs, int defStyle) {
        foregroundHelper.initAttributes(context, attrs, defStyle);
    }

    abstract public void createRects();

    /**
     * Lets the child report its natural content size with no limit on either axis.
     */
    protected static void measureUnspecified(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    protected void measureChildExact(View view, int w, int h) {
        view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    protected void layoutChildInRect(View view, Rect rect) {
        view.layout(rect.left, rect.top, rect.right, rect.bottom);
    }

    public abstract void layoutContent(boolean changed, int left, int top, int right, int bottom);

    /**
     * Clearing needsLayout here and in each nested BaseAccountLayout makes the next measure pass
     * call measureContent again for the whole subtree.
     */
    public void invalidateLayoutTree() {
        needsLayout = false;

        int c = getChildCount();
        for (int i = 0; i < c; ++i) {
            View v = getChildAt(i);
            if (v instanceof BaseAccountLayout) {
                ((BaseAccountLayout) v).invalidateLayoutTree();
            }
        }

        requestLayout();
    }

    public void initViews() { }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (foregroundHelper != null) {
            foregroundHelper.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foregroundHelper != null) {
            foregroundHelper.refreshState();
        }
    }

    protected void beforeMeasure() { }

    @Override
    public Drawable getForeground() {
        return foregroundHelper.getDrawable();
    }

    @Override
    public int getForegroundGravity() {
        return foregroundHelper != null ? foregroundHelper.getGravity() : Gravity.FILL;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status bar dimension; getIdentifier returns 0 when it is absent,
        // so the result stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foregroundHelper != null) {
            foregroundHelper.jumpDrawableToCurrentState();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // 获取宽高
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // 配置变化后重新布局
        invalidateLayoutTree();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (foregroundHelper != null) {
            foregroundHelper.setBoundsDirty(changed);
        }

        // Positions are recomputed when the bounds changed or needsLayout is set; after a
        // measureContent the flag stays set until invalidateLayoutTree or a new height clears it.
        if (changed || needsLayout) {
            layoutContent(changed, left, top, right, bottom);
        }

        // 完成布局事件
        if (finishLayoutListener != null) {
            finishLayoutListener.onFinishLayout();
            finishLayoutListener = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int h = MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        // A height from the spec that differs from the stored one clears the flag, so
        // measureContent runs again for the new height.
        if (h != measuredHeight) {
            needsLayout = false;
        }
        measuredHeight = h;

        if (!needsLayout || forceMeasure) {
            measureContent();
            needsLayout = true;
        }

        beforeMeasure();
        // The inherited View.onMeasure only records a size from the specs; children are measured
        // by the subclass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foregroundHelper != null) {
            foregroundHelper.invalidateBounds();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Moves the foreground's hotspot to the touch point; the helper does this only for
        // ACTION_DOWN on API 21 and later.
        if (foregroundHelper != null) {
            foregroundHelper.setHotspot(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (foregroundHelper != null) {
            foregroundHelper.setDrawable(drawable);
        }
    }

    @Override
    public void setForegroundGravity(int gravity) {
        if (foregroundHelper != null) {
            foregroundHelper.setGravity(gravity);
        }
    }

    public void setOnFinishLayoutListener(OnFinishLayoutListener listener) {
        finishLayoutListener = listener;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Recognising the foreground lets its invalidations and scheduled frames reach this view.
        return super.verifyDrawable(who) || (foregroundHelper != null && foregroundHelper.isCurrentDrawable(who));
    }
}
