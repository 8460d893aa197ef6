/*
 * Stand-in for the Mobvista SDK (an ad service, not rebuilt): listener of a campaign video download.
 */
package com.mobvista.msdk.videocommon.download;

public interface DownloadProgressListener {
    /** cacheSize: bytes in the local file so far; state: 1 downloading, 5 finished. */
    void onDownloadProgress(long cacheSize, int state);
}
