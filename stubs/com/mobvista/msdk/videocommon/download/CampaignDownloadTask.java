/*
 * Stand-in for the Mobvista SDK (an ad service, not rebuilt): the download task of a campaign
 * video. It holds the local file, its total size and the download state (1 downloading, 5
 * finished), and tells its listener each time the downloader reports progress.
 */
package com.mobvista.msdk.videocommon.download;

public class CampaignDownloadTask {
    private final String localPath;
    private final long totalSize;
    private long cacheSize = 0L;
    private int state = 1;
    private DownloadProgressListener progressListener;

    public CampaignDownloadTask(String localPath, long totalSize) {
        this.localPath = localPath;
        this.totalSize = totalSize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getState() {
        return state;
    }

    /** Percent of the file downloaded. */
    public int getProgress() {
        return totalSize > 0L ? (int) (cacheSize * 100L / totalSize) : 0;
    }

    public void setProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** Called by the downloader as bytes arrive. */
    public void onProgress(long cacheSize, int state) {
        this.cacheSize = cacheSize;
        this.state = state;
        if (progressListener != null) {
            progressListener.onDownloadProgress(cacheSize, state);
        }
    }
}
