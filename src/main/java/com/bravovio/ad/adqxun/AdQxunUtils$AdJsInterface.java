/*
 * Object that AdQxunUtils.configureWebView exposes to ad page script under the name kankan. For a
 * given package name it answers with a JSON string describing that installed app.
 */
package com.bravovio.ad.adqxun;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bravovio.annotations.CalledByNative;

import org.json.JSONObject;

class AdQxunUtils$AdJsInterface {

        public AdQxunUtils$AdJsInterface(Context context) {
            this.context = context;
        }

        @CalledByNative
        public String _getPackageInfo(String name) {
            // Stays "{}" when the package is not installed, because NameNotFoundException is
            // caught and ignored below.
            String info = "{}";
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(name, 0);
                if (pi != null) {
                    // firstInstallTime and lastUpdateTime exist on PackageInfo only from API 9, so
                    // older devices get the three-field form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        // versionName goes through JSONObject.quote, which adds the surrounding
                        // quotes and escapes the text, while packageName is placed between literal
                        // quotes as it is.
                        info = String.format(
                                "{\"package_name\":\"%s\",\"version_name\":%s,\"version_code\":%d,\"first_install\":%d,\"last_update\":%d}",
                                pi.packageName,
                                JSONObject.quote(pi.versionName),
                                pi.versionCode,
                                pi.firstInstallTime,
                                pi.lastUpdateTime);
                    } else {
                        info = String.format(
                                "{\"package_name\":\"%s\",\"version_name\":%s,\"version_code\":%d}",
                                pi.packageName,
                                JSONObject.quote(pi.versionName),
                                pi.versionCode);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            return info;
        }

        private Context context;
    }
