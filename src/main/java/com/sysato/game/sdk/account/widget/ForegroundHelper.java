/*
 * Draws an optional Drawable on top of a host View, placed by a gravity inside either the full
 * view bounds or the padded area. Setters and size or layout changes only mark the bounds dirty;
 * draw recomputes them lazily before painting. The host must forward draw, drawable state, touch,
 * size and layout events, as BaseAccountLayout does.
 */
package com.sysato.game.sdk.account.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class ForegroundHelper {

    private final View view;
    private final Rect contentRect = new Rect();
    private final Rect drawRect = new Rect();

    private Drawable foreground;
    private int gravity = Gravity.FILL;
    /**
     * True uses the whole view rectangle as the placement area; false insets it by the view's
     * padding.
     */
    protected boolean useFullBounds = true;
    /**
     * Set by gravity, drawable, size and layout changes; cleared by draw once the bounds are
     * recomputed.
     */
    boolean boundsDirty = false;

    public ForegroundHelper(View view) {
        this.view = view;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            // A gravity missing a horizontal or vertical part defaults to START or TOP on that
            // axis, e.g. CENTER_VERTICAL alone becomes CENTER_VERTICAL | START.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            this.gravity = gravity;

            // The bounds are recomputed at the next draw, even if the layout does not change.
            boundsDirty = true;
            view.requestLayout();
        }
    }

    public void initAttributes(Context context, AttributeSet attrs, int defaults) {
    }

    public void draw(Canvas canvas) {
        final Drawable foreground = this.foreground;
        if (foreground != null) {

            if (boundsDirty) {
                boundsDirty = false;

                // Width and height come from the view's current frame, so correct bounds depend on
                // a completed layout.
                final int w = view.getRight() - view.getLeft();
                final int h = view.getBottom() - view.getTop();

                if (useFullBounds) {
                    contentRect.set(0, 0, w, h);
                } else {
                    contentRect.set(view.getPaddingLeft(), view.getPaddingTop(), w - view.getPaddingRight(), h - view.getPaddingBottom());
                }

                // Places the drawable at its intrinsic size inside contentRect according to
                // gravity; with the default FILL it covers the whole area.
                Gravity.apply(gravity, foreground.getIntrinsicWidth(),
                        foreground.getIntrinsicHeight(), contentRect, drawRect);
                foreground.setBounds(drawRect);
            }

            foreground.draw(canvas);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setHotspot(MotionEvent event) {
        // Only the start of a press moves the hotspot, and Drawable.setHotspot exists from API 21
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (foreground != null) {
                foreground.setHotspot(event.getX(), event.getY());
            }
        }
    }

    public void setBoundsDirty(boolean changed) {
        if (changed) {
            this.boundsDirty = true;
        }
    }

    public boolean isCurrentDrawable(Drawable who) {
        return who == foreground;
    }

    public void jumpDrawableToCurrentState() {
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    public void setDrawable(Drawable drawable) {
        if (foreground != drawable) {
            if (foreground != null) {
                // Detaching the old drawable stops it from invalidating or scheduling frames on
                // the view after it is replaced.
                foreground.setCallback(null);
                view.unscheduleDrawable(foreground);
            }

            foreground = drawable;

            if (drawable != null) {
                // A view marked will-not-draw skips its own drawing, so the flag is cleared while
                // a foreground exists and set again when it is removed.
                view.setWillNotDraw(false);
                drawable.setCallback(view);

                if (drawable.isStateful()) {
                    // Brings a stateful drawable to the view's current state at once instead of
                    // waiting for the next state change.
                    drawable.setState(view.getDrawableState());
                }
            } else {
                view.setWillNotDraw(true);
            }

            boundsDirty = true;
            view.requestLayout();
            view.invalidate();
        }
    }

    public void refreshState() {
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(view.getDrawableState());
        }
    }

    public Drawable getDrawable() {
        return foreground;
    }

    public void invalidateBounds() {
        boundsDirty = true;
    }
}
