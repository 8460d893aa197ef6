/*
 * Timer task that polls the app's foreground state and the checker's float-window flag, then posts
 * show, hide or refresh work to the service's handler instead of acting on the timer thread. It
 * works on fields of the FloatWindowService it was built with, creating the shared state checker
 * on first run. In the background with no window showing, it does nothing.
 */
package com.sysato.game.sdk.service;

import android.text.TextUtils;

import com.sysato.game.sdk.core.SdkStateChecker;
import com.bravovio.util.PreferenceUtils;

import java.util.TimerTask;

class FloatWindowCheckTask extends TimerTask {
	final FloatWindowService service;
	
    FloatWindowCheckTask(FloatWindowService service) {
    	this.service = service;
    }

    // Keeps the float window in step with the foreground state and the login token.
    @Override
    public void run() {
        if (service.stateChecker == null) {
            service.stateChecker = SdkStateChecker.getInstance(service.getApplication());
        }
        if (FloatWindowService.isAppOnForeground(service.getApplicationContext()) && !service.stateChecker.isFloatWindowShowing()) {
            service.handler.post(new ShowFloatWindowTask(this));
        } else if (!FloatWindowService.isAppOnForeground(service.getApplicationContext()) && service.stateChecker.isFloatWindowShowing()) {
            service.handler.post(new HideFloatWindowTask(this));
        } else if (FloatWindowService.isAppOnForeground(service.getApplicationContext()) && service.stateChecker.isFloatWindowShowing()) {
            service.handler.post(new RefreshFloatWindowTask(this));

            // Checked only while the window shows in the foreground; a missing or empty token
            // clears the user info and posts a login prompt.
            String token = PreferenceUtils.getString(service.getApplicationContext(), "user_token", null);

            if (TextUtils.isEmpty(token)) {
                service.clearUserInfo();
                service.handler.post(new LoginPromptTask(this));
            }
        }
    }
}
