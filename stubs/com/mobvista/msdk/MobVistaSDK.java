/*
 * Stand-in for the Mobvista SDK (an ad service, not rebuilt): init with an app id and key.
 */
package com.mobvista.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";

    private Context mContext;
    private Map<String, String> mConfig;

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        mConfig = config;
        mContext = context;
    }

    /** True once init was given a context, an app id and an app key. */
    public boolean isInitialized() {
        return mContext != null && mConfig != null && !TextUtils.isEmpty(mConfig.get(APP_ID))
                && !TextUtils.isEmpty(mConfig.get(APP_KEY));
    }
}
