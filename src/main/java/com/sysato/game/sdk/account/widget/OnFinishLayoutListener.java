/*
 * Callback that BaseAccountLayout runs once at the end of a layout pass.
 */
package com.sysato.game.sdk.account.widget;

public interface OnFinishLayoutListener {
    void onFinishLayout();
}
