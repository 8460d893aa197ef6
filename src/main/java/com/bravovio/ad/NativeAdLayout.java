/*
 * Lays out one native ad row. The binder's content view fills the row, an image strip covers its
 * left side at a set aspect ratio, the ResUtils ad-type label sits in the bottom-right corner, and
 * an optional action button takes the right fifth. onMeasure computes all sizes into fields and
 * onLayout places children from those fields, so layout follows the last measure. Children are
 * added in the order content, image, label, button, so the later three draw over the content.
 */
package com.bravovio.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.game.sdk.account.util.DensityUtil;
import com.sysato.game.sdk.utils.ResUtils;

@SuppressLint("ViewConstructor")
public class NativeAdLayout extends ViewGroup {
    /**
     * Set by setAspectRatio and used only while the image is visible, which requires both values
     * to be positive.
     */
    private int aspectHeight;
    private int aspectWidth;
    private int bottomMargin;
    Button actionButton;
    private int buttonHeight;
    private int buttonMargin;
    /**
     * A fifth of the row width while the button is visible, else 0.
     */
    private int buttonWidth;
    private View contentView;
    ImageView imageView;
    /**
     * Left edge of the button column. With an image it is the row width minus the button column;
     * otherwise it is the content's measured width.
     */
    private int imageWidth;
    private int rightMargin;
    TextView typeLabel;
    private int typeLabelHeight;
    private int typeLabelWidth;
    /**
     * Row size from the last onMeasure, read by onLayout.
     */
    private int viewHeight;
    private int viewWidth;

    public NativeAdLayout(Context context, View content, ColorStateList colors) {
        super(context);
        this.buttonMargin = DensityUtil.dp2px(context, 5);
        this.bottomMargin = DensityUtil.dp2px(context, 5);
        this.rightMargin = DensityUtil.dp2px(context, 8);
        addView(content, 0);
        content.setClickable(true);
        // Content is clickable and takes its drawable state from this layout, so pressing the row
        // highlights the content.
        content.setDuplicateParentStateEnabled(true);
        this.contentView = content;
        this.imageView = new ImageView(context);
        addView(this.imageView);
        this.typeLabel = new TextView(context);
        this.typeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        int verticalPadding = DensityUtil.dp2px(context, 2);
        int buttonPadding = DensityUtil.dp2px(context, 4);
        int labelPadding = DensityUtil.dp2px(context, 6);
        this.typeLabel.setPadding(labelPadding, verticalPadding, labelPadding, verticalPadding);
        this.typeLabel.setTextColor(Color.WHITE);
        this.typeLabel.setText(ResUtils.STR_AD_TYPE_DESC(context));
        this.typeLabel.setGravity(Gravity.CENTER);
        // Label and button are not clickable, so they do not consume touches on the row.
        this.typeLabel.setClickable(false);
        GradientDrawable typeLabelBg = new GradientDrawable();
        typeLabelBg.setColor(Color.parseColor("#A528364C"));
        typeLabelBg.setCornerRadius(DensityUtil.dp2px(context, 3));
        typeLabelBg.setStroke(DensityUtil.dp2px(context, 1), Color.WHITE);
        this.typeLabel.setBackgroundDrawable(typeLabelBg);
        addView(this.typeLabel);
        this.actionButton = new Button(context);
        this.actionButton.setClickable(false);
        this.actionButton.setGravity(Gravity.CENTER);
        this.actionButton.setMaxLines(2);
        this.actionButton.setPadding(buttonPadding, verticalPadding, buttonPadding, verticalPadding);
        this.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        // Starts GONE; while it is GONE, onMeasure reserves no column for it and onLayout skips
        // it.
        this.actionButton.setVisibility(View.GONE);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setStroke(DensityUtil.dp2px(context, 1), Color.WHITE);
        btnBg.setCornerRadius(buttonPadding);
        this.actionButton.setBackgroundDrawable(btnBg);
        this.actionButton.setVisibility(View.GONE);
        this.actionButton.getPaint().setFakeBoldText(true);
        addView(this.actionButton);
        // Title colors, when given, set the button's text and stroke. API 22 and up takes the full
        // state list for the stroke; older versions get only the default color.
        if (colors != null) {
            this.actionButton.setTextColor(colors);
            Drawable bg = this.actionButton.getBackground();
            if (bg instanceof GradientDrawable) {
                int strokeWidth = DensityUtil.dp2px(context, 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    ((GradientDrawable) bg).setStroke(strokeWidth, colors);
                } else {
                    ((GradientDrawable) bg).setStroke(strokeWidth, colors.getDefaultColor());
                }
            }
        }
    }

    public void setAspectRatio(int width, int height) {
        this.aspectWidth = width;
        this.aspectHeight = height;
        // A zero or negative value in either dimension makes the image INVISIBLE, and measure and
        // layout treat anything but VISIBLE as absent.
        if (this.aspectWidth <= 0 || this.aspectHeight <= 0) {
            this.imageView.setVisibility(View.INVISIBLE);
        } else {
            this.imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.imageView.getVisibility() == View.VISIBLE) {
            // The image strip spans the full row height at imageWidth.
            this.imageView.layout(0, 0, this.imageWidth, this.viewHeight);
        }
        this.contentView.layout(0, 0, this.viewWidth, this.viewHeight);
        int labelRight = this.viewWidth - this.rightMargin;
        int labelBottom = this.viewHeight - this.bottomMargin;
        // The label is anchored bottom-right, inset by rightMargin and bottomMargin.
        this.typeLabel.layout(labelRight - this.typeLabelWidth, labelBottom - this.typeLabelHeight, labelRight, labelBottom);
        if (this.actionButton.getVisibility() == View.VISIBLE) {
            // The button runs from buttonMargin past the image to rightMargin before the edge,
            // centred vertically at a third of the row height.
            this.actionButton.layout(this.imageWidth + this.buttonMargin, (this.viewHeight - this.buttonHeight) / 2, this.viewWidth - this.rightMargin, (this.viewHeight + this.buttonHeight) / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec's size is used; the height always comes from the aspect ratio or
        // from the content.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        this.viewWidth = widthSize;
        this.buttonWidth = this.actionButton.getVisibility() == View.VISIBLE ? widthSize / 5 : 0;
        if (this.imageView.getVisibility() == View.VISIBLE) {
            this.imageWidth = this.viewWidth - this.buttonWidth;
            // E.g. width 500 with the button visible gives buttonWidth 100 and imageWidth 400; a
            // 16:9 image then gives height 400*9/16 = 225 and buttonHeight 75.
            this.viewHeight = (this.imageWidth * this.aspectHeight) / this.aspectWidth;
            // The content is laid out over the whole row, so it is measured to it.
            this.contentView.measure(MeasureSpec.makeMeasureSpec(this.viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.viewHeight, MeasureSpec.EXACTLY));
        } else {
            // The content is measured with the button column excluded and unbounded height.
            this.contentView.measure(MeasureSpec.makeMeasureSpec(widthSize - this.buttonWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Without an image, the button column starts just past the content's measured width.
            this.imageWidth = this.contentView.getMeasuredWidth();
            this.viewHeight = this.contentView.getMeasuredHeight();
        }
        // Always a third of the row height.
        this.buttonHeight = this.viewHeight / 3;
        this.typeLabel.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        this.typeLabelWidth = this.typeLabel.getMeasuredWidth();
        this.typeLabelHeight = this.typeLabel.getMeasuredHeight();
        if (this.actionButton.getVisibility() == View.VISIBLE) {
            // The width is the column minus both margins.
            this.actionButton.measure(MeasureSpec.makeMeasureSpec((this.buttonWidth - this.buttonMargin) - this.rightMargin, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.buttonHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(this.viewWidth, this.viewHeight);
    }
}
