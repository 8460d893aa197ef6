/*
 * Background task that fetches one ad media file into the media cache unless a matching copy is
 * already there. It names the file with AdMediaCache.buildCachePath and checks any existing copy
 * against the expected MD5. It then trims the cache and tries the download up to twice, and twice
 * more after removing a leftover temporary file. After the cache check or the download attempts,
 * the URL is unmarked as pending so AdMediaCache.download can queue it again.
 */
package com.bravovio.ad.adqxun;

import android.text.TextUtils;

import com.bravovio.task.Task;
import com.bravovio.util.MD5Utils;
import com.bravovio.web.HttpConnectUtils;
import com.bravovio.web.HttpRequest;

import java.io.File;

class MediaDownloadTask extends Task {

    /**
     * Constructor
     * 
     * @param url URL of media resource
     * @param md5 MD5 hash of media resource
     */
    public MediaDownloadTask(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    @Override
    protected void execute() {
        String dir = AdMediaCache.mediaDirectory();
        // Without the directory nothing can be written, so the task ends here.
        if (!AdMediaCache.ensureDirectory(dir)) {
            return;
        }

        /**
         * 检查本地缓存文件，如果已存在，且与 MD5 一致，跳过下载
         */
        String cachePath = AdMediaCache.buildCachePath(dir, url);
        final File cacheFile = new File(cachePath);
        if (cacheFile.exists() && cacheFile.isFile()) {
            // An empty expected hash accepts any existing file.
            if (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(MD5Utils.getFileMD5(cacheFile))) {
                // Refreshing the modified time matters because trimCache keeps the ten most
                // recently modified files, so reused media survive trimming.
                cacheFile.setLastModified(System.currentTimeMillis());
                AdMediaCache.unmarkPending(url);
                return;
            }
        }

        // Trimming first keeps at most ten finished files before another is added; files ending in
        // the temporary suffix are neither counted nor removed there.
        AdMediaCache.trimCache();

        /**
         * 先下载到临时缓存文件里
         */
        final File outputFile = new File(cachePath + AdMediaCache.TEMPORARY_FILE_SUFFIX);

        boolean downloaded = false;

        final int MAX_TRY = 2;

        final HttpRequest hr = new HttpRequest(url);

        int i = 0;
        for (; i < MAX_TRY; ++i) {
            // After each reported success the cache file's hash is checked, and a mismatch deletes
            // the file and uses up that attempt.
            boolean success = HttpConnectUtils.download(hr, cacheFile, outputFile);
            if (!success) {
                continue;
            }

            if (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(MD5Utils.getFileMD5(cacheFile))) {
                downloaded = true;
                break;
            }

            cacheFile.delete();
        }

        // i equals MAX_TRY only when no attempt broke out of the loop. A leftover temporary file
        // is then deleted and two fresh attempts follow; if that delete fails, no further attempt
        // is made.
        if (!downloaded && i == MAX_TRY && outputFile.exists() && outputFile.isFile()) {
            if (outputFile.delete()) {
                for (i = 0; i < MAX_TRY; ++i) {
                    boolean success = HttpConnectUtils.download(hr, cacheFile, outputFile);
                    if (!success) {
                        continue;
                    }

                    if (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(MD5Utils.getFileMD5(cacheFile))) {
                        downloaded = true;
                        break;
                    }

                    cacheFile.delete();
                }
            }
        }

        AdMediaCache.unmarkPending(url);
    }

    private String url;
    private String md5;
}
