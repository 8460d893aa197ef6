/*
 * Handles the reply to the report posted by AdDataUtils.fetchAdConfig. A null or wrongly typed
 * result resets every upload flag for the session, so its events are sent again. A sites result is
 * saved, the reported rows are deleted and the configuration is applied, first for the session key
 * and then for the null key.
 */
package com.bravovio.ad;

import android.os.Bundle;
import android.util.Log;

import com.bravovio.ad.modules.ApiSitesResult;
import com.bravovio.web.RequestCallback;

final class SitesResultCallback implements RequestCallback {
	final String key;
	SitesResultCallback(String key) {
		this.key = key;
	}
	@Override
	public void onResult(int statusCode, Bundle headers, Object result) {
		if (null == result || !(result instanceof ApiSitesResult)) {
			AdDataUtils.markAllNotUploaded(key);
			return;
		}
		AdDataUtils.saveSitesResult(key,(ApiSitesResult) result);
		AdDataUtils.deleteUploadedRecords(key);
		AdConfigure.setAdSites(key, (ApiSitesResult) result);
		Log.e("AdSites","getAdSites: adString = " + ((ApiSitesResult) result).toJson());

		// Runs even when key is null, repeating the same three steps on the shared session.
		AdDataUtils.saveSitesResult(null,(ApiSitesResult) result);
		AdDataUtils.deleteUploadedRecords(null);
		AdConfigure.setAdSites(null, (ApiSitesResult) result);
	}

}
