/*
 * A fixed-height section header whose single label is right-aligned and vertically centered. It
 * carries AbsListView.LayoutParams with a 40dp height, the params type a list view expects of its
 * rows, so it can be added to a list directly.
 */
package com.sysato.game.sdk.account.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysato.game.sdk.account.util.DensityUtil;
import com.sysato.game.sdk.common.ResUtils2;

public class AvailableAccountsHeader extends RelativeLayout {

    public TextView titleText;

    public AvailableAccountsHeader(Context context) {
        this(context, null);
    }

    public AvailableAccountsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#b1b4b6"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleText.setText(ResUtils2.getString(context, "account_all_available_account"));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both rules position the label relative to this 40dp row.
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(CENTER_VERTICAL);
        titleText.setLayoutParams(layoutParams);
        addView(titleText);

        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40)));
        setBackgroundColor(Color.parseColor("#edf0f2"));

    }
}
