/*
 * Builds a vertical frame for account pages: an AccountTitleBar across the top, sized to its own
 * measured height, and below it a FrameLayout that fills the remaining space. The FrameLayout gets
 * an id at runtime so content can be placed into it by id. Both children are public fields so
 * callers can fill or configure them.
 */
package com.sysato.game.sdk.account.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sysato.game.sdk.common.ResUtils2;

public class AccountContainerView extends LinearLayout {

    public AccountTitleBar headerView;
    public FrameLayout contentContainer;

    public AccountContainerView(Context context) {
        this(context, null);
    }

    public AccountContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        headerView = new AccountTitleBar(context);
        headerView.setBackgroundColor(Color.parseColor("#150738"));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        addView(headerView);

        contentContainer = new FrameLayout(context);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentContainer.setLayoutParams(contentParams);
        contentContainer.setId(ResUtils2.generateViewId());
        addView(contentContainer);
        setBackgroundColor(Color.WHITE);
    }
}
