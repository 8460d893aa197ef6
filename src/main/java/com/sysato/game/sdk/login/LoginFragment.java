/*
 * Hosts the login screen and drives typed login, registration, Facebook login, saved-token auto
 * login and the system account authorizer. Each attempt sets loginType and starts a request whose
 * handler first checks that loginType is unchanged. A success reports to the caller's listener
 * found by listenerId, saves the token and fetches the profile. When the profile arrives as
 * LoginHandler message 100, it is reported again with the profile's ids, the account is recorded
 * and the activity finishes. exitPending and exitResetTask implement the double back press exit.
 */
package com.sysato.game.sdk.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sysato.game.sdk.OnLoginListener;
import com.sysato.game.sdk.SysatoUtils;
import com.sysato.game.sdk.account.AccountAuthorizer;
import com.sysato.game.sdk.account.callback.AccountListener;
import com.sysato.game.sdk.common.ErrorConstants;
import com.sysato.game.sdk.common.ResUtils2;
import com.sysato.game.sdk.facebook.FaceBook;
import com.sysato.game.sdk.modules.GetUserProfileResult;
import com.sysato.game.sdk.modules.GetUserProfileResult$UserProfile;
import com.sysato.game.sdk.net.ApiClient;
import com.sysato.game.sdk.view.LoginView;
import com.bravovio.util.PreferenceUtils;
import com.bravovio.util.SessionInfo;
import com.bravovio.web.RequestCallback;

public class LoginFragment extends BaseFragment {
    /**
     * Key for the caller's OnLoginListener, taken from the listener_id argument. It is -1 when
     * that argument is missing and stays 0 when there are no arguments at all.
     */
    int listenerId;
    LoginView loginView;
    /**
     * 1: Login
     * 2: Register
     * 3: Facebook
     * 4: Auto login
     */
    int loginType;
    /**
     * True while the login panel is shown and false on the register panel; ImeActionListener uses
     * it to choose submitLogin or submitRegister.
     */
    boolean loginMode;
    /**
     * Set by a first back press or by the back button, and cleared by exitResetTask after 1000 ms;
     * while it is set, handleBack exits.
     */
    boolean exitPending;
    /**
     * Created on the first Facebook login and kept, so handleActivityResult can forward the SDK's
     * activity results to it.
     */
    private FaceBook facebook;

    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread;
     * LoginHandler defines codes 100 to 102.
     */
    Handler handler = new LoginHandler(this, Looper.getMainLooper());

    /**
     * Last step after a profile arrives. It reports success with the profile's ids, records the
     * account with AccountAuthorizer under the stored token, and finishes the activity if the
     * fragment is still attached.
     */
    void handleUserProfile(GetUserProfileResult result) {
        GetUserProfileResult$UserProfile profile = result.profile;
        SessionInfo.setUserId(profile.userId);
        OnLoginListener listener = findListener(listenerId);
        if (listener != null) {
            listener.onLoginSuccess(profile.userId, result.timestamp, profile.sign);
        }
        AccountAuthorizer.addAccount(context, profile.profileId, profile.nickname, profile.imageUrl, SysatoUtils.getToken(context));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void saveAccount(String account) {
        PreferenceUtils.putString(getActivity(), "user_account", account);
    }

    Runnable hideLoadingTask = new ViewRefreshRunnable(this);

    /**
     * Shared success path for typed login and token verification. The token is saved before the
     * profile fetch, and status 10000 makes UserProfileCallback treat a missing profile as a bad
     * token and clear the stored accounts.
     */
    final void completeLogin(String userId, long timestamp, String sign, String token) {
        SessionInfo.setUserId(userId);
        OnLoginListener listener = findListener(listenerId);
        if (listener != null) {
            listener.onLoginSuccess(userId, timestamp, sign);
        }
        saveToken(token);
        if (getActivity() != null) {
            ApiClient.fetchUserProfile(getActivity(), profileCallback, 10000);
        }
    }

    /**
     * Prefills the last used account. For auto login it then does one of two things. With a saved
     * token it hides the form and fetches the profile with status 10001, so a missing profile
     * falls back to token verification. Without a token it queues message 102, which checks for a
     * token in the background.
     */
    private void loadSavedLogin(boolean autoLogin) {
        String account = PreferenceUtils.getString(getActivity(), "user_account", null);
        if (account != null) {
            loginView.accountInput.setText(account);
        }
        if (autoLogin) {
            String token = PreferenceUtils.getString(getActivity(), "user_token", null);
            if (token != null) {
                loginView.setVisibility(View.INVISIBLE);
                showLoading(ResUtils2.getString(getActivity(), "connect_server"), false, cancelListener);
                ApiClient.fetchUserProfile(getActivity(), profileCallback, 10001);
            } else {
                PreferenceUtils.putString(getActivity(), "user_token", null);
                handler.sendEmptyMessage(102);
            }
        }
    }

    /**
     * Attached to each connect_server loading; cancelling it abandons the current attempt.
     */
    DialogInterface.OnCancelListener cancelListener = new CancelLoginListener(this);

    final void checkTokenAsync() {
        new AuthCheckTask(this).execute();
    }

    void saveToken(String token) {
        PreferenceUtils.putString(context, "user_token", token);
    }

    /**
     * 回调
     *
     * @param id 回调id
     * @return 回调
     */
    OnLoginListener findListener(int id) {
        return (OnLoginListener) getListener(id);
    }

    final void authorizeAccount() {
        AccountAuthorizer.authorize(getActivity(), accountCallback);
    }

    /**
     * A null or empty token does nothing and leaves any loading as it is. Otherwise loginType
     * becomes 4, so only TokenCheckResponseHandler acts on the reply.
     */
    void loginWithToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            loginType = 4;
            showLoading(ResUtils2.getString(getActivity(), "connect_server"), false, cancelListener);
            ApiClient.verifyToken(token, new TokenCheckResponseHandler(this));
        }
    }

    private AccountListener accountCallback = new AccountCallback(this);

    RequestCallback profileCallback = new UserProfileCallback(this);

    private Runnable exitResetTask = new ExitFlagResetter(this);

    /**
     * Checks run in this order. On the register panel it returns to login and clears exitPending.
     * Otherwise a pending exit reports error 1001 and finishes. Otherwise it warns and allows 1000
     * ms for a second press. For example, presses 400 ms apart exit, while presses 1200 ms apart
     * warn twice because exitResetTask has cleared the flag.
     */
    final void handleBack() {
        if (loginView.isRegisterPanelShown()) {
            loginMode = true;
            exitPending = false;
            loginView.showLoginPanel();
        } else {
            if (exitPending) {
                handler.removeCallbacks(exitResetTask);
                OnLoginListener listener = findListener(listenerId);
                if (listener != null) {
                    listener.onLoginFailed(ErrorConstants.ERROR_CODE_KEY + "=1001");
                }
                getActivity().finish();
            } else {
                exitPending = true;
                Toast.makeText(getActivity(), ResUtils2.getString(getActivity(), "press_twice_exit"), Toast.LENGTH_SHORT).show();
                handler.postDelayed(exitResetTask, 1000);
            }
        }
    }

    /**
     * Validates the account and then the password, toasting for the first one that is empty. It
     * saves the account even if the login later fails, and sets loginType 1 before the request so
     * LoginResponseHandler accepts the reply.
     */
    final void submitLogin() {
        String account = loginView.accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getActivity(), ResUtils2.getString(getActivity(), "no_login_account"), Toast.LENGTH_SHORT).show();
            return;
        }
        String password = loginView.passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), ResUtils2.getString(getActivity(), "no_password"), Toast.LENGTH_SHORT).show();
            return;
        }
        saveAccount(account);
        loginType = 1;
        showLoading(ResUtils2.getString(getActivity(), "connect_server"), true, cancelListener);
        ApiClient.login(account, password, new LoginResponseHandler(this));
    }

    /**
     * Same pattern as submitLogin plus a password confirmation check. The email is sent as typed
     * and may be empty, and loginType 2 lets RegisterResponseHandler accept the reply.
     */
    final void submitRegister() {
        String account = loginView.registerAccountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getActivity(), ResUtils2.getString(getActivity(), "no_register_account"), Toast.LENGTH_SHORT).show();
            return;
        }
        String password = loginView.registerPasswordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), ResUtils2.getString(getActivity(), "no_password"), Toast.LENGTH_SHORT).show();
            return;
        }
        String passwordConfirm = loginView.confirmPasswordInput.getText().toString();
        if (!password.equals(passwordConfirm)) {
            Toast.makeText(getActivity(), ResUtils2.getString(getActivity(), "password_not_equal"), Toast.LENGTH_SHORT).show();
            return;
        }
        saveAccount(account);
        String email = loginView.emailInput.getText().toString();
        loginType = 2;
        showLoading(ResUtils2.getString(getActivity(), "connect_server"), true, cancelListener);
        ApiClient.register(account, email, password, new RegisterResponseHandler(this));
    }

    /**
     * loginType 3 is set before auth so FacebookAuthResponseHandler accepts the server reply; the
     * FaceBook instance is reused across attempts.
     */
    final void startFacebookLogin() {
        loginType = 3;
        if (facebook == null) {
            facebook = new FaceBook(getActivity());
        }
        facebook.auth(getActivity(), new FacebookLoginCallback(this));
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (facebook != null) {
            facebook.onActivityResult(getActivity(), requestCode, resultCode, intent);
        }
        return super.handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    handleBack();
                    return true;
            }
        }
        return super.onKeyEvent(event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean autoLogin = true;
        Bundle args = getArguments();
        if (args != null) {
            listenerId = args.getInt("listener_id", -1);
            autoLogin = args.getBoolean("auto_login", true);
        }
        loginView = new LoginView(getActivity());
        loginView.passwordInput.setOnEditorActionListener(new ImeActionListener(this));
        loginView.emailInput.setOnEditorActionListener(new ImeActionListener(this));
        loginView.backButton.setOnClickListener(new BackClickListener(this));

        loginMode = true;
        loginView.tabLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginMode = true;
                loginView.showLoginPanel();
            }
        });
        loginView.tabRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginMode = false;
                loginView.showRegisterPanel();
            }
        });
        if (ResUtils2.isFacebookEnabled(getActivity())) {
            loginView.facebookButton.setVisibility(View.VISIBLE);
        } else {
            loginView.facebookButton.setVisibility(View.GONE);
        }
        loginView.facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFacebookLogin();
            }
        });
        // Same as startFacebookLogin, but uses auth2 from the browser button.
        loginView.facebookBrowserButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginType = 3;
                if (facebook == null) {
                    facebook = new FaceBook(getActivity());
                }
                facebook.auth2(getActivity(), new FacebookLoginCallback(LoginFragment.this));
            }
        });

        loadSavedLogin(autoLogin);

        return loginView;
    }

    @Override
    public void onDestroyView() {
        removeListener(listenerId);
        super.onDestroyView();
    }
}
