/*
 * Starts a media cache download for each file in a video files reply, passing its url and md5; a
 * null reply or one of another type is ignored.
 */
package com.bravovio.ad;

import android.os.Bundle;

import com.bravovio.ad.adqxun.AdMediaCache;
import com.bravovio.ad.modules.ApiVideoFiles;
import com.bravovio.ad.modules.ApiVideoFiles$VideoFile;
import com.bravovio.web.RequestCallback;

final class VideoFilesCallback implements RequestCallback {
	@Override
	public void onResult(int statusCode, Bundle headers, Object result) {
		if (null == result || !(result instanceof ApiVideoFiles)) {
			return;
		}
		ApiVideoFiles$VideoFile[] files = ((ApiVideoFiles)result).files;
		for (ApiVideoFiles$VideoFile file : files) {
			AdMediaCache.download(file.url, file.md5);
		}
	}
}
