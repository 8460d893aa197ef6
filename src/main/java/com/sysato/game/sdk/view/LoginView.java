/*
 * Builds the login screen in code as a white vertical column. The column holds a 50 dp dark bar
 * with a back icon and two tabs, then a login panel and a register panel of single-line inputs,
 * then two Facebook buttons. The icon and texts are looked up by name in the host package. Only
 * one panel is visible at a time: the show methods toggle both panels together, and the view
 * starts on the login panel. The widgets are public so the code using the view can attach
 * listeners and read the inputs.
 */
package com.sysato.game.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysato.game.sdk.account.util.DensityUtil;
import com.sysato.game.sdk.common.ResUtils2;

/**
 * The login screen: a bar with the back button and the login and register tabs, the panel of
 * the selected tab, and the Facebook buttons.
 */
public class LoginView extends LinearLayout {

    public ImageView backButton;
    public TextView tabLogin;
    public TextView tabRegister;

    public EditText accountInput;
    public EditText passwordInput;

    /**
     * The register panel has its own account and password fields, separate from the login panel's.
     */
    public EditText registerAccountInput;
    public EditText registerPasswordInput;
    public EditText confirmPasswordInput;
    public EditText emailInput;

    public Button facebookButton;
    public Button facebookBrowserButton;

    /**
     * Kept private so visibility changes go through the show methods, which keep exactly one panel
     * visible.
     */
    private LinearLayout loginPanel;
    private LinearLayout registerPanel;

    public LoginView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#150738"));
        backButton = new ImageView(context);
        // Alpha 255 leaves the icon fully opaque.
        backButton.setImageDrawable(ResUtils2.getDrawable(context, "ic_keyboard_backspace_white_36dp", 255));
        bar.addView(backButton);
        tabLogin = addTab(bar, "login_tab");
        tabRegister = addTab(bar, "register_tab");
        // The back icon keeps its own width; the two weighted tabs split the rest of the bar
        // equally.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50)));

        // The password variation hides typed characters; a variation only applies together with an
        // input class, hence TYPE_CLASS_TEXT.
        int textPassword = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        loginPanel = addPanel();
        accountInput = addInput(loginPanel, "login_account_hint", InputType.TYPE_CLASS_TEXT);
        passwordInput = addInput(loginPanel, "login_password_hint", textPassword);
        // The panel's last field gets the Done action; the fields before it keep the default
        // action.
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        registerPanel = addPanel();
        registerAccountInput = addInput(registerPanel, "login_account_hint", InputType.TYPE_CLASS_TEXT);
        registerPasswordInput = addInput(registerPanel, "login_password_hint", textPassword);
        confirmPasswordInput = addInput(registerPanel, "login_confirm_password_hint", textPassword);
        // The email field is last in the register panel, so it gets Done.
        emailInput = addInput(registerPanel, "login_email_hint", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        facebookButton = new Button(context);
        facebookButton.setText(ResUtils2.getString(context, "facebook_login"));
        // Added after both panels, so the Facebook buttons sit below whichever panel shows. This
        // view never hides them.
        addView(facebookButton);
        facebookBrowserButton = new Button(context);
        facebookBrowserButton.setText(ResUtils2.getString(context, "facebook_login_other"));
        addView(facebookBrowserButton);

        // Starts on the login panel, with the register panel GONE.
        showLoginPanel();
    }

    public void showLoginPanel() {
        loginPanel.setVisibility(VISIBLE);
        registerPanel.setVisibility(GONE);
    }

    public void showRegisterPanel() {
        loginPanel.setVisibility(GONE);
        registerPanel.setVisibility(VISIBLE);
    }

    public boolean isRegisterPanelShown() {
        // Because the panels are always toggled together, false here means the login panel is the
        // one shown.
        return registerPanel.getVisibility() == VISIBLE;
    }

    private TextView addTab(LinearLayout bar, String textName) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(Color.WHITE);
        tab.setText(ResUtils2.getString(getContext(), textName));
        // Width 0 with weight 1 gives each tab an equal share of the width left in the bar.
        bar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    private LinearLayout addPanel() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dp2px(getContext(), 16);
        panel.setPadding(padding, padding, padding, padding);
        // Panels are appended to this view in call order, so the screen order is bar, login panel,
        // register panel, then buttons.
        addView(panel);
        return panel;
    }

    private EditText addInput(LinearLayout panel, String hintName, int inputType) {
        EditText input = new EditText(getContext());
        // Single-line inputs keep Enter from inserting a line break.
        input.setSingleLine();
        input.setInputType(inputType);
        input.setHint(ResUtils2.getString(getContext(), hintName));
        panel.addView(input);
        return input;
    }
}
