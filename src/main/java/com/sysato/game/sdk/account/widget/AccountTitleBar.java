/*
 * Lays out a title bar with a back icon on the left, a centered single-line title and a right-hand
 * text link, using the two-phase scheme of BaseAccountLayout. During measuring, measureContent
 * records each child's natural size and derives the bar height from the screen width.
 * layoutContent then turns those sizes into three Rects, and onLayout places the children into
 * them. The Rects are allocated by createRects, which the base constructor calls before this
 * constructor's body runs.
 */
package com.sysato.game.sdk.account.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.game.sdk.common.ResUtils2;

public class AccountTitleBar extends BaseAccountLayout {

    /**
     * Natural child sizes cached by measureContent and reused by onMeasure and layoutContent.
     */
    private int titleHeight;
    private int backHeight;
    private int loginHeight;

    private int titleWidth;
    private int backWidth;
    private int loginWidth;

    /**
     * Assigned by createRects during the superclass constructor; they have no initializers because
     * a field initializer runs afterwards and would replace them.
     */
    private Rect backRect;
    private Rect titleRect;
    private Rect loginRect;

    public ImageView backButton;
    public TextView titleView;
    public TextView loginView;

    public AccountTitleBar(Context context) {
        this(context, null);
    }

    public AccountTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = new ImageView(context);
        titleView = new TextView(context);
        loginView = new TextView(context);

        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setImageDrawable(ResUtils2.getDrawable(context, "ic_keyboard_backspace_white_36dp", 127));
        addView(backButton);

        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(ResUtils2.getString(context, "account_authorization_title"));
        addView(titleView);

        loginView.setGravity(Gravity.CENTER);
        loginView.setTextColor(Color.WHITE);
        loginView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loginView.setText(ResUtils2.getString(context, "account_another_login"));
        loginView.setSingleLine();
        addView(loginView);
    }

    @Override
    public void measureContent() {

        measureUnspecified(titleView);
        titleWidth = titleView.getMeasuredWidth();
        titleHeight = titleView.getMeasuredHeight();

        measureUnspecified(backButton);
        backWidth = backButton.getMeasuredWidth();
        backHeight = backButton.getMeasuredHeight();

        measureUnspecified(loginView);
        loginWidth = loginView.getMeasuredWidth();
        loginHeight = loginView.getMeasuredHeight();

        // Bar height scales with screen width at 112 per 640. Multiplying first keeps integer
        // division from truncating the ratio to zero, e.g. width 1080 gives 120960 / 640 = 189 px.
        measuredHeight = 112 * screenWidth / 640;
    }

    @Override
    public void layoutContent(boolean changed, int left, int top, int right, int bottom) {

        // The back icon is vertically centered and inset by two 8dp spaces from the left; with bar
        // height 189 and icon height 96 its top is (189 - 96) / 2 = 46.
        backRect.top = (measuredHeight - backHeight) / 2;
        backRect.bottom = backRect.top + backHeight;
        backRect.left = space8dp * 2;
        backRect.right = backRect.left + backWidth;

        titleRect.top = (measuredHeight - titleHeight) / 2;
        titleRect.bottom = titleRect.top + titleHeight;
        // The title is centered on the full bar width, not on the gap between the side items.
        titleRect.left = (measuredWidth - titleWidth) / 2;
        titleRect.right = titleRect.left + titleWidth;

        // The link is right-aligned, inset one 8dp space from the right edge.
        loginRect.right = measuredWidth - space8dp;
        loginRect.left = loginRect.right - loginWidth;
        loginRect.top = (measuredHeight - loginHeight) / 2;
        loginRect.bottom = loginRect.top + loginHeight;
    }

    @Override
    public void createRects() {

        // 返回键按钮
        backRect = new Rect();

        // 标题部分
        titleRect = new Rect();

        // 其他登录部分
        loginRect = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The base onLayout fills the Rects through layoutContent when needed, so it has to run
        // before the children are placed into them.
        super.onLayout(changed, left, top, right, bottom);

        layoutChildInRect(backButton, backRect);
        layoutChildInRect(titleView, titleRect);
        layoutChildInRect(loginView, loginRect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base pass refreshes the cached sizes through measureContent when needed. The
        // children are then measured exactly at those sizes, and the final call replaces the size
        // set by the inherited measure with the spec width and the derived bar height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildExact(titleView, titleWidth, titleHeight);
        measureChildExact(backButton, backWidth, backHeight);
        measureChildExact(loginView, loginWidth, loginHeight);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
