/*
 * Plays a local video file through an Android MediaPlayer, also while the file is still
 * downloading, and posts PlayStarted, Progress, Completion, BufferTimeout and Error runnables to a
 * main-thread handler whenever a listener is set. A caller runs initPlayer, then setDisplay, then
 * playCampaign. A finished download goes straight to prepareAsync, while an unfinished one waits
 * in onDownloadProgress until 1024000 bytes are cached. After onPrepared, a one-second progress
 * thread reports remaining time; during streaming a 200 ms monitor thread pauses below 512000
 * playable bytes and resumes at 1024000, while a buffer timer thread ends the session if waiting
 * lasts maxBufferTime seconds. The threads, the MediaPlayer callbacks and the download listener
 * coordinate only through shared fields, and the lock covers just initPlayer and playCampaign.
 */
package com.mobvista.msdk.reward.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;

import com.mobvista.msdk.base.utils.Logger;
import com.mobvista.msdk.videocommon.download.CampaignDownloadTask;
import com.mobvista.msdk.videocommon.download.DownloadProgressListener;

import java.io.File;

/**
 * Serves as its own completion, error and prepared listener and as the download task's progress
 * listener, so MediaPlayer and downloader callbacks all land in this one object.
 */
public final class RewardVideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, DownloadProgressListener {
    /**
     * Created anew by every initPlayer and set to null by release; ProgressThread exits as soon as
     * it sees null here.
     */
    private MediaPlayer mediaPlayer;
    private PlaybackMonitorThread monitorThread;
    private View loadingView;
    private Thread progressThread;
    private Thread bufferThread;
    /**
     * Path checked in playCampaign, then handed to setDataSource by startPlayback, prepare and
     * restartAfterError on every (re)start.
     */
    private String localUrl;
    /**
     * Set only after initPlayer receives non-null arguments; every post to the handler is skipped
     * while it is null.
     */
    VideoListener listener;
    /**
     * Byte size reported by the download task; together with duration it gives the
     * bytes-per-second estimate.
     */
    private long totalSize = 0L;
    /**
     * Bytes downloaded so far, reset to 0 by playCampaign and updated by onDownloadProgress.
     */
    private long cacheSize = 0L;
    private Object lock = new Object();
    /**
     * Set by onPrepared; onError treats any error before it as final, and download completion uses
     * it to choose resume over prepare.
     */
    private boolean isPrepared = false;
    /**
     * Set by BufferTimerThread when waiting lasts too long; once true, onDownloadProgress,
     * onForeground and the monitor no longer start playback.
     */
    private boolean isBufferTimedOut = false;
    private boolean isBufferPaused = true;
    /**
     * Loop condition of BufferTimerThread; clearing it ends that loop at its next check, and
     * interrupting the thread only cuts its one-second sleep short.
     */
    private boolean isBufferTimerActive = false;
    /**
     * Cleared by onBackground and set by onForeground; playback is only started or resumed while
     * it is true.
     */
    private boolean isForeground = true;
    /**
     * Set by stop and by a normal completion; it blocks the start after a seek and makes
     * onDownloadProgress ignore further updates.
     */
    private boolean isStopped = false;
    private boolean isMonitorActive = false;
    private boolean isProgressActive = false;
    /**
     * Playback state as tracked by this class through pause, resume, onPrepared and the error
     * paths, not a query of MediaPlayer.
     */
    private boolean isPlaying = false;
    /**
     * Seconds counted by BufferTimerThread; startBufferTimer(true) resets it, while the onError
     * retry passes false so repeated retries share one time budget.
     */
    private int bufferTime = 0;
    /**
     * Starts true and becomes true again after a buffer timeout resets the player;
     * onDownloadProgress only calls startPlayback while it is true, so streaming starts once per
     * data source.
     */
    private boolean needsDataSource = true;
    /**
     * 1 when the file was already downloaded and 2 when playing while downloading; onPrepared
     * starts the monitor only for 2.
     */
    private int playState = 1;
    private boolean isDownloadComplete = false;
    /**
     * Set when playback ends before the download finishes or when the monitor sees a position
     * jump; later restarts then go through prepare.
     */
    private boolean isAbnormalComplete = false;
    /**
     * While false, ProgressThread posts the play-started event on each tick at second 0.
     */
    boolean isPlayStarted = false;
    /**
     * Buffering limit in seconds; setMaxBufferTime ignores zero and negative values, so the
     * default 5 stays in that case.
     */
    private int maxBufferTime = 5;
    /**
     * Length in whole seconds, from getDuration() / 1000, so 30500 ms gives 30.
     */
    private int duration;
    /**
     * Set by the retry branch of onError and cleared by onPrepared; while true, later restarts use
     * restartAfterError.
     */
    private boolean isOnErrorStart = false;
    /**
     * Position in ms at the previous monitor check, used to detect jumps of more than 2000 ms
     * between checks.
     */
    private int lastPosition;
    /**
     * Position in ms that onPrepared seeks to, so a re-prepare resumes where playback stopped; it
     * is 0 on the first play.
     */
    private int currentPosition;
    /**
     * Whole seconds played, derived from currentPosition by the monitor and used to estimate bytes
     * already consumed.
     */
    private int currentSecond;
    /**
     * Never reset in this class, so the third error over the object's life is final regardless of
     * position.
     */
    private int errorCount;
    /**
     * Set when prepare or restartAfterError begins preparing and cleared by onPrepared or the
     * onError retry, keeping a second prepareAsync from resetting a preparation in progress.
     */
    private boolean isPreparing = false;

    /**
     * Bound to the main looper because listener events and view changes are raised from worker
     * threads and MediaPlayer callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns false, with no callbacks registered, when either argument is null or the player
     * cannot be built, so playCampaign must only follow a true result.
     */
    public final boolean initPlayer(View loadingView, VideoListener videoListener) {
        try {
            synchronized (lock) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.reset();
                } else {
                    // An earlier player is released before replacing it, so calling initPlayer
                    // twice leaves only one native player.
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.reset();
                }

                if (loadingView == null || videoListener == null) {
                    Logger.log("MVVideoPlayer", "loadingView 或者 videoListener不能为空");
                    // At this point listener still holds the value from an earlier successful
                    // call, so on a first call with null arguments no error is posted.
                    if (handler != null && listener != null) {
                        handler.post(new ErrorRunnable(this, "MediaPlayer初始化失败"));
                    }
                    return false;
                }

                // Stored only after validation, so a rejected call keeps the previous listener and
                // view.
                listener = videoListener;
                this.loadingView = loadingView;
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (handler != null && listener != null) {
                handler.post(new ErrorRunnable(this, ex.toString()));
            }

            return false;
        }
    }

    /**
     * Does nothing when the player is absent or the holder is null; MediaPlayer failures are
     * logged and swallowed.
     */
    public final void setDisplay(SurfaceHolder surfaceHolder) {
        try {
            if (mediaPlayer != null && surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Validates the downloaded file, shows the loading view and starts the buffer timer, then
     * plays at once or waits for download progress; every failure is reported through
     * ErrorRunnable and returns early.
     */
    public final void playCampaign(CampaignDownloadTask downloadTask) {
        try {
            synchronized (lock) {
                Logger.log("MVVideoPlayer", "进来播放 currentionPosition:" + currentPosition);
                if (downloadTask == null) {
                    Logger.log("MVVideoPlayer", "播放失败 campaignDownLoadTask为空");
                    if (handler != null && listener != null) {
                        handler.post(new ErrorRunnable(this, "下载队列为空"));
                    }
                    return;
                }
                String localUrl = downloadTask.getLocalPath();
                // A blank path or the literal text "null" counts as missing, before the file
                // system is checked.
                boolean isPathEmpty = localUrl == null || TextUtils.isEmpty(localUrl.trim()) || "null".equals(localUrl);
                if (isPathEmpty || !new File(localUrl).exists()) {
                    Logger.log("MVVideoPlayer", "播放失败 localurl为空");
                    if (handler != null && listener != null) {
                        handler.post(new ErrorRunnable(this, "本地播放地址为空"));
                    }
                    return;
                }
                // The check uses the file's length on disk, although the log line prints the size
                // the task reports.
                if (new File(localUrl).length() == 0L) {
                    Logger.log("MVVideoPlayer", "播放失败 fileTotalSize:" + downloadTask.getTotalSize() + "小于0");
                    if (handler != null && listener != null) {
                        handler.post(new ErrorRunnable(this, "本地文件大小为空"));
                    }
                    return;
                }

                showLoading();

                try {
                    // Counting starts from 0 here, so the timeout fires if nothing is playing
                    // after maxBufferTime seconds, 5 by default.
                    startBufferTimer(true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                this.localUrl = localUrl;
                totalSize = downloadTask.getTotalSize();
                // Reset so progress from an earlier video cannot satisfy the 1024000-byte start
                // threshold.
                cacheSize = 0L;
                Logger.log("MVVideoPlayer", "mLocalUrl:" + this.localUrl);
                int videoStatus = downloadTask.getState();
                // State 5 means the download is finished, so startPlayback runs now; state 1 means
                // still downloading, so start waits for onDownloadProgress; any other state leaves
                // only the buffer timer running.
                if (5 == videoStatus) {
                    Logger.log("MVVideoPlayer", "进来的时候 发现已经下载好 直接播放");
                    playState = 1;
                    Logger.log("MVVideoPlayer", "直接播放");
                    isDownloadComplete = true;
                    startPlayback();
                } else if (1 == videoStatus) {
                    Logger.log("MVVideoPlayer", "进来的时候 边下边播");
                    playState = 2;
                    downloadTask.setProgressListener(this);
                }

                Logger.log("MVVideoPlayer", "文件总大小 mVideoTotalSize:" + totalSize + "pregresss:" + downloadTask.getProgress() + " mvideoCurrentCacheSize:" + cacheSize + " state:" + videoStatus);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Releases the player and all threads, so initPlayer is needed before another attempt.
            this.release();
            hideLoading();
            if (handler != null && listener != null) {
                handler.post(new ErrorRunnable(this, "视频无法播放"));
            }
        }

    }

    /**
     * Stops any running timer before starting a new BufferTimerThread; the argument chooses
     * between a fresh count and continuing the seconds already counted.
     */
    private void startBufferTimer(boolean resetBufferTime) {
        try {
            if (bufferThread != null) {
                try {
                    isBufferTimerActive = false;
                    if (bufferThread != null) {
                        bufferThread.interrupt();
                        bufferThread = null;
                    }
                } catch (Exception e) {
                    //Ignore
                }
            }
            isBufferTimerActive = true;
            // Clears an earlier timeout so the new timer and the start paths can run again.
            isBufferTimedOut = false;
            if (resetBufferTime) {
                bufferTime = 0;
            }
            bufferThread = new BufferTimerThread();
            bufferThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any running monitor with a new PlaybackMonitorThread; the flag is set before start
     * because the loop exits at once when it is false.
     */
    private void startMonitor() {
        try {
            if (monitorThread != null) {
                try {
                    if (monitorThread != null) {
                        monitorThread.interrupt();
                        monitorThread = null;
                    }
                    isMonitorActive = false;
                } catch (Exception exp) {
                    //Ignore
                }
            }
            isMonitorActive = true;
            monitorThread = new PlaybackMonitorThread();
            monitorThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Treats the end as normal only when the download is complete; otherwise the player has merely
     * run out of the downloaded data and must wait for more.
     */
    public final void onCompletion(MediaPlayer mp) {
        try {
            if (isDownloadComplete) {
                // Setting isStopped makes any later seek completion and download progress ignore
                // this session.
                isStopped = true;
                isProgressActive = false;
                isMonitorActive = false;
                isBufferTimerActive = false;
                if (handler != null && listener != null) {
                    // duration is in whole seconds, as last read by the progress or monitor
                    // thread.
                    handler.post(new CompletionRunnable(this, duration));
                }

                try {
                    isProgressActive = false;
                    if (progressThread != null) {
                        progressThread.interrupt();
                        progressThread = null;
                    }
                } catch (Exception exp) {
                    //Ignore
                }

                try {
                    isBufferTimerActive = false;
                    if (bufferThread != null) {
                        bufferThread.interrupt();
                        bufferThread = null;
                    }
                } catch (Exception exp) {
                    //Ignore
                }

                try {
                    if (monitorThread != null) {
                        monitorThread.interrupt();
                        monitorThread = null;
                    }
                    isMonitorActive = false;
                } catch (Exception exp) {
                    //Ignore
                }
                Logger.log("MVVideoPlayer", "视频播放完毕");
            } else {
                // Playback ran out of data: after marking the abnormal end, the monitor or
                // download completion calls prepare, and onPrepared seeks back to currentPosition.
                Logger.log("MVVideoPlayer", "========还没下载完就播放结束 异常结束");
                isPlaying = false;
                isAbnormalComplete = true;
                showLoading();
                try {
                    startBufferTimer(true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always returns true; per the MediaPlayer contract, returning false would also fire
     * onCompletion, which here would be taken as an abnormal end.
     */
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.log("MVVideoPlayer", "===========onerror extra:" + extra + " what:" + what);
        try {
            ++errorCount;
            // Final when the error comes before onPrepared, after the full download, at position
            // 0, or on the third error; for example the third error is reported even mid-stream
            // with data.
            if (!isPrepared || isDownloadComplete || currentPosition == 0 || errorCount >= 3) {
                Logger.log("MVVideoPlayer", "视频无法播放 mCurRetryErrorStartCount:" + errorCount);
                if (handler != null && listener != null) {
                    handler.post(new ErrorRunnable(this, "视频无法播放"));
                }
            } else {
                Logger.log("MVVideoPlayer", "onerror mCurrentPosition:" + currentPosition);
                // A retry is refused after a buffer timeout, in the background, or with under
                // 1024000 playable bytes, since reopening the file could not get far.
                if (isBufferTimedOut || !isForeground || this.getPlayableBytes() < 1024000L) {
                    if (handler != null && listener != null) {
                        handler.post(new ErrorRunnable(this, "视频无法播放"));
                    }
                    return true;
                }

                //开启重播
                isPlaying = false;
                isOnErrorStart = true;
                // Cleared so restartAfterError's guard lets the new prepareAsync through even
                // though the failed preparation never reached onPrepared.
                isPreparing = false;
                showLoading();
                // false keeps the seconds already counted, so repeated error retries cannot extend
                // the wait past maxBufferTime.
                startBufferTimer(false);
                restartAfterError();
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Runs after every prepareAsync, first or restart: seeks to the saved position, starts on seek
     * completion, and restarts the progress thread.
     */
    public final void onPrepared(MediaPlayer mp) {
        try {
            Logger.log("MVVideoPlayer", "进来了 onprepar listener");
            if (mp != null) {
                // An already playing player is left alone, so a stray prepared callback does not
                // seek or restart the threads.
                if (mp.isPlaying()) {
                    Logger.log("MVVideoPlayer", "onprepare 正在播放");
                } else {
                    hideLoading();
                    // Seeking to 0 on the first play and to the saved millisecond position after a
                    // restart lets a re-prepare continue where it stopped.
                    mediaPlayer.seekTo(currentPosition);
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        public void onSeekComplete(MediaPlayer mp) {
                            // Start is deferred to seek completion and skipped if the app went to
                            // the background or stop ran while seeking.
                            if (isForeground && !isStopped) {
                                mediaPlayer.start();
                            }
                        }
                    });
                    Logger.log("MVVideoPlayer", "onprepare mCurrentPosition:" + currentPosition + " onprepare 开始播放");
                    // Marked playing before start actually runs so the buffer timer does not time
                    // out during the seek.
                    isPlaying = true;
                    isOnErrorStart = false;
                    isPreparing = false;
                    // Cleared so onDownloadProgress does not prepare the same file again while it
                    // plays.
                    needsDataSource = false;
                    isPrepared = true;
                    try {
                        if (progressThread != null) {
                            try {
                                isProgressActive = false;
                                if (progressThread != null) {
                                    progressThread.interrupt();
                                    progressThread = null;
                                }
                            } catch (Exception exp) {
                                //Ignore
                            }
                        }
                        isProgressActive = true;
                        progressThread = new ProgressThread();
                        progressThread.start();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    // Only streaming playback (state 2) needs the monitor; a fully downloaded file
                    // never waits for data.
                    if (playState == 2) {
                        this.startMonitor();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Posted to the main thread because callers include worker threads; does nothing before
     * initPlayer stores a view.
     */
    private void showLoading() {
        try {
            if (loadingView != null && handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same main-thread posting as showLoading, hiding the view with GONE so it takes no layout
     * space.
     */
    private void hideLoading() {
        try {
            if (loadingView != null && handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void restartAfterError() {
        try {
            // The isPreparing guard avoids resetting a player in the middle of preparation. As in
            // prepare(), it is set until onPrepared or onError clears it.
            if (mediaPlayer != null && !isPreparing) {
                isPreparing = true;
                // reset returns the player to the idle state that setDataSource requires, whatever
                // state the failed playback left it in.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(localUrl);
                mediaPlayer.prepareAsync();
                Logger.log("MVVideoPlayer", "errorStart");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only while this class thinks it is playing; clearing the flag stops progress events and
     * lets the monitor and buffer timer treat playback as waiting.
     */
    public final void pause() {
        try {
            if (mediaPlayer != null && isPlaying) {
                isPlaying = false;
                mediaPlayer.pause();
                Logger.log("MVVideoPlayer", "pause");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counterpart of pause, used by the monitor, onForeground and download completion; it sets
     * isPlaying before start.
     */
    public final void resume() {
        try {
            if (mediaPlayer != null && !isPlaying) {
                isPlaying = true;
                mediaPlayer.start();
                Logger.log("MVVideoPlayer", "start");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Opens the local file and prepares asynchronously so that onPrepared continues; unlike
     * prepare it has no isPreparing guard.
     */
    private void startPlayback() {
        try {
            Logger.log("MVVideoPlayer", "setDataSource");
            // Cleared before anything else so onDownloadProgress will not start the same file
            // again, even if this attempt throws.
            needsDataSource = false;
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(localUrl);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();

            // On failure the three threads are stopped before reporting, so no timer or monitor
            // keeps acting on a broken player.
            try {
                isBufferTimerActive = false;
                if (bufferThread != null) {
                    bufferThread.interrupt();
                    bufferThread = null;
                }
            } catch (Exception exp) {
                //Ignore
            }
            try {
                if (monitorThread != null) {
                    monitorThread.interrupt();
                    monitorThread = null;
                }
                isMonitorActive = false;
            } catch (Exception exp) {
                //Ignore
            }
            try {
                isProgressActive = false;
                if (progressThread != null) {
                    progressThread.interrupt();
                    progressThread = null;
                }
            } catch (Exception exp) {
                //Ignore
            }
            hideLoading();
            if (handler != null && listener != null) {
                handler.post(new ErrorRunnable(this, "视频无法播放"));
            }
        }
    }

    /**
     * Re-prepares the same file after an abnormal end; the guard skips the call while a
     * preparation started here is still pending.
     */
    private void prepare() {
        try {
            if (mediaPlayer != null && !isPreparing) {
                Logger.log("MVVideoPlayer", "prepare");
                isPreparing = true;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(localUrl);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the buffer, monitor and progress threads, then stops and releases the player and sets
     * it to null, so initPlayer is needed before any further playback.
     */
    public final void release() {
        try {
            isBufferTimerActive = false;
            if (bufferThread != null) {
                bufferThread.interrupt();
                bufferThread = null;
            }
        } catch (Exception e) {
            //Ignore
        }
        try {
            if (monitorThread != null) {
                monitorThread.interrupt();
                monitorThread = null;
            }
            isMonitorActive = false;
        } catch (Exception exp) {
            //Ignore
        }
        try {
            isProgressActive = false;
            if (progressThread != null) {
                progressThread.interrupt();
                progressThread = null;
            }
        } catch (Exception exp) {
            //Ignore
        }
        try {
            if (mediaPlayer != null) {
                try {
                    // stop is only attempted while this class records playback, and its failure is
                    // caught separately so release still runs.
                    if (mediaPlayer != null && isPlaying) {
                        isPlaying = false;
                        mediaPlayer.stop();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Silences both channels of the current player only; a player made by a later initPlayer
     * starts at full volume again.
     */
    public final void mute() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0.0F, 0.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores both channels to full volume (1.0) on the current player.
     */
    public final void unmute() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(1.0F, 1.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onDownloadProgress(long currentCacheSize, int state) {
        try {
            // In the background the cache size and the end of the download are still recorded;
            // only playback waits for the foreground.
            if (!isStopped) {
                cacheSize = currentCacheSize;
                // State 1 is a progress update: once 1024000 bytes are cached, playback starts if
                // it has not yet; for example 600000 bytes do nothing and 1100000 call
                // startPlayback.
                if (state == 1 && isForeground) {
                    if (cacheSize >= 1024000L) {
                        if (!isPlaying) {
                            if (needsDataSource && !isBufferTimedOut) {
                                this.startPlayback();
                            }
                        }
                    }
                } else if (state == 5) {
                    isDownloadComplete = true;
                    if (isBufferTimedOut) {
                        Logger.log("MVVideoPlayer", "下载完成 mIsBufferTimeOut==true 缓冲超时");
                    } else {
                        // Only a paused or stalled foreground player is restarted; the route
                        // matches what stopped it: an error retry, an early end, or a normal
                        // pause.
                        if (isForeground && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            if (isOnErrorStart) {
                                Logger.log("MVVideoPlayer", "下载完成 mIsOnErrorStart=true");
                                hideLoading();
                                restartAfterError();
                            } else if (isAbnormalComplete) {
                                hideLoading();
                                prepare();
                                Logger.log("MVVideoPlayer", "下载完成 mIsAbnormalComplete=true");
                            } else {
                                if (!isForeground) {
                                    return;
                                }

                                hideLoading();
                                // A prepared player only needs resume; one never prepared is
                                // prepared, and onPrepared starts it.
                                if (isPrepared) {
                                    resume();
                                } else {
                                    prepare();
                                }
                                Logger.log("MVVideoPlayer", "下载完成 mIsAbnormalComplete=false");
                            }
                        }
                        Logger.log("MVVideoPlayer", "cache 下载完成 mvideoCurrentCacheSize:" + cacheSize + " mVideoTotalSize:" + totalSize);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Values of zero or less are ignored, so the limit keeps its current value.
     */
    public final void setMaxBufferTime(int maxBufferTime) {
        if (maxBufferTime > 0) {
            this.maxBufferTime = maxBufferTime;
        }
        Logger.log("MVVideoPlayer", "mMaxBufferTime:" + this.maxBufferTime);
    }

    /**
     * Pausing here also makes the monitor loop exit at its next check, because it runs only in the
     * foreground.
     */
    public final void onBackground() {
        try {
            isForeground = false;
            pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if playback is running, stopped or timed out; otherwise resumes directly when
     * enough data exists, or else buffers again.
     */
    public final void onForeground() {
        try {
            isForeground = true;
            if (mediaPlayer != null && !isPlaying && !isStopped && !isBufferTimedOut) {
                Logger.log("MVVideoPlayer", "onRestart mCurrentPosition:" + currentPosition);
                // With fewer than 1024000 playable bytes mid-download, the monitor is restarted
                // because onBackground ended the previous one; it resumes playback once enough
                // bytes arrive.
                if (!isDownloadComplete && getPlayableBytes() < 1024000L) {
                    Logger.log("MVVideoPlayer", "可播放字节不足");
                    showLoading();

                    try {
                        startBufferTimer(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startMonitor();
                } else {
                    hideLoading();
                    resume();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public final void stop() {
        try {
            // isStopped is set before release so a seek completion or download update arriving
            // afterwards starts nothing.
            isStopped = true;
            this.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Average bitrate as whole bytes per second, 0 until duration is known; for example 6000000
     * bytes over 30 s give 200000.
     */
    private int getBytesPerSecond() {
        int byteSecond = 0;
        try {
            if (duration > 0) {
                byteSecond = (int) (totalSize / duration);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return byteSecond;
    }

    /**
     * Downloaded bytes minus an estimate of bytes already played: 2000000 cached, 200000 per
     * second and 8 s played give 1600000. Before duration is known it equals cacheSize, and it can
     * be negative.
     */
    private long getPlayableBytes() {
        long playableBytes = 0L;

        try {
            int playedBytes = getBytesPerSecond() * currentSecond;
            playableBytes = cacheSize - playedBytes;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return playableBytes;
    }

    /**
     * Once a second while isProgressActive, reads the player's position and duration, posts
     * play-started and remaining-time events, and ends any buffer timer while playing; it returns
     * when the player is null.
     */
    private final class ProgressThread extends Thread {
        public final void run() {
            while (isProgressActive) {
                try {
                    if (mediaPlayer != null) {
                        int playedSecond = mediaPlayer.getCurrentPosition() / 1000;
                        if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
                            duration = mediaPlayer.getDuration() / 1000;
                        }

                        // For example, a 30 s video at second 12 reports 18 remaining together
                        // with the 30 s total.
                        int remainingTime = duration - playedSecond;
                        if (playedSecond == 0 && !isPlayStarted) {
                            if (handler != null && listener != null) {
                                handler.post(new PlayStartedRunnable(RewardVideoPlayer.this));
                            }

                            Logger.log("MVVideoPlayer", "onPlayStarted()");
                        }

                        if (remainingTime >= 0 && duration > 0 && isPlaying) {
                            if (handler != null && listener != null) {
                                handler.post(new ProgressRunnable(RewardVideoPlayer.this, remainingTime, duration));
                            }
                        }
                        // While playback runs nothing is buffering, so the buffer timer is stopped
                        // each second to keep it from timing out.
                        if (isPlaying) {
                            try {
                                isBufferTimerActive = false;
                                if (bufferThread != null) {
                                    bufferThread.interrupt();
                                    bufferThread = null;
                                }
                            } catch (Exception exp) {
                                //Ignore
                            }
                        }
                    } else {
                        return;
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                    continue;
                }
                try {
                    Thread.sleep(1000L);
                } catch (Exception exp) {
                    //Ignore
                }
            }
        }
    }

    /**
     * Counts whole seconds of waiting; if the count reaches maxBufferTime while nothing plays, it
     * ends the session with a timeout.
     */
    private final class BufferTimerThread extends Thread {
        public final void run() {
            while (isBufferTimerActive) {
                try {
                    // An interrupt only cuts the sleep short; the count still increases on that
                    // pass.
                    sleep(1000L);
                } catch (Exception e1) {
                    //Ignore
                }
                try {
                    ++bufferTime;
                    Logger.log("MVVideoPlayer", "缓冲时间：" + bufferTime);
                    // With the default of 5, the fifth tick without playback times out; while
                    // playing, counting goes on until ProgressThread stops the timer.
                    if (bufferTime >= maxBufferTime && !isPlaying) {
                        Logger.log("MVVideoPlayer", "缓冲超时 mCurrentBufferTime：" + bufferTime + " mMaxBufferTime:" + maxBufferTime);
                        // The flags stop all three loops and block further starts, and the reset
                        // player needs a new data source.
                        isBufferTimedOut = true;
                        isBufferTimerActive = false;
                        isProgressActive = false;
                        isMonitorActive = false;
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            needsDataSource = true;
                        }
                        hideLoading();
                        if (handler != null && listener != null) {
                            handler.post(new BufferTimeoutRunnable(RewardVideoPlayer.this, bufferTime));
                        }
                        break;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs every 200 ms only while streaming, not timed out, active and in the foreground; when
     * any of these fails the loop returns and is not restarted until startMonitor runs again.
     */
    private final class PlaybackMonitorThread extends Thread {
        public final void run() {
            super.run();

            while (true) {
                try {
                    if (!isDownloadComplete && !isBufferTimedOut && isMonitorActive && isForeground) {
                        try {
                            sleep(200L);
                        } catch (Exception e1) {
                            //Ignore
                        }
                        try {
                        if (mediaPlayer == null) {
                            Logger.log("MVVideoPlayer", "mMediaPlayer==null" + (mediaPlayer == null));
                        } else {
                            // Not playing: mid-download, playback restarts once 1024000 bytes are
                            // playable; this is above the 512000-byte pause threshold so playback
                            // does not toggle on every check.
                            if (!isPlaying || mediaPlayer == null || !mediaPlayer.isPlaying()) {
                                if (!isDownloadComplete || isBufferTimedOut) {
                                    if (getPlayableBytes() >= 1024000L && !isBufferTimedOut) {
                                        if (isForeground) {
                                            isBufferPaused = true;
                                            isBufferTimerActive = false;
                                            // The restart route follows what stopped playback: an
                                            // error retry reopens the file, an early end
                                            // re-prepares, and a buffering pause resumes.
                                            if (isOnErrorStart) {
                                                restartAfterError();
                                            } else if (isAbnormalComplete) {
                                                prepare();
                                            } else {
                                                hideLoading();
                                                RewardVideoPlayer.this.resume();
                                            }
                                        } else {
                                            Logger.log("MVVideoPlayer", "数据准备好了 但是现在在后台不播放");
                                            return;
                                        }
                                    }
                                    continue;
                                }

                                // Reached only if the download finished after this pass began; the
                                // player is restarted without checking bytes, and the thread ends.
                                if (!isForeground) {
                                    Logger.log("MVVideoPlayer", "已经下载完毕 数据准备好了 但是现在在后台不播放");
                                    return;
                                }

                                if (isOnErrorStart) {
                                    restartAfterError();
                                } else if (isAbnormalComplete) {
                                    prepare();
                                } else {
                                    hideLoading();
                                    RewardVideoPlayer.this.resume();
                                }
                                Logger.log("MVVideoPlayer", "pause 视频下载完毕 不用去判断当前可播放字节数 mvideoCacheSize:" + cacheSize + " mVideoTotalSize:" + totalSize);
                                return;
                            }

                            // Positions of 0 are skipped so a briefly reset player does not erase
                            // the saved position.
                            if (mediaPlayer.getCurrentPosition() > 0) {
                                currentPosition = mediaPlayer.getCurrentPosition();
                            }

                            if (mediaPlayer.getDuration() > 0) {
                                duration = mediaPlayer.getDuration() / 1000;
                            }

                            currentSecond = currentPosition / 1000;
                            // A jump of over 2000 ms in one 200 ms interval is treated as a bad
                            // read; for example last 10000 and now 13500 set the position to
                            // 10200, then the player pauses and re-prepares so onPrepared seeks
                            // back there.
                            if (currentPosition - lastPosition > 2000 && lastPosition != 0) {
                                currentPosition = lastPosition + 200;
                                Logger.log("MVVideoPlayer", "有异常 mCurrentPosition:" + currentPosition + " mPreCurrention:" + lastPosition);
                                isAbnormalComplete = true;
                                showLoading();

                                try {
                                    startBufferTimer(true);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                pause();
                                prepare();
                            } else if (!isDownloadComplete) {
                                // Playback is moving, so the wait count is reset and any buffer
                                // timer is stopped.
                                bufferTime = 0;
                                isBufferTimerActive = false;
                                // At least 512000 playable bytes means no pause; the position is
                                // saved for the next jump check.
                                if (getPlayableBytes() >= 512000L) {
                                    lastPosition = currentPosition;
                                    continue;
                                }
                                // Below 512000 bytes mid-download, the position is saved, the
                                // player pauses behind the loading view, and a fresh buffer timer
                                // limits the wait.
                                if (!isDownloadComplete) {
                                    if (mediaPlayer != null && mediaPlayer.getCurrentPosition() > 0) {
                                        currentPosition = mediaPlayer.getCurrentPosition();
                                    }
                                    showLoading();
                                    pause();
                                    isBufferPaused = false;

                                    try {
                                        startBufferTimer(true);
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                    lastPosition = currentPosition;
                                    continue;

                                } else {
                                    Logger.log("MVVideoPlayer", "视频下载完毕 不用去判断当前可播放字节数 mvideoCacheSize:" + cacheSize / 1024L + " mVideoTotalSize:" + totalSize / 1024L);
                                }
                            } else {
                                Logger.log("MVVideoPlayer", "视频下载完毕 不用去判断当前可播放字节数 mvideoCacheSize:" + cacheSize / 1024L + " mVideoTotalSize:" + totalSize / 1024L);
                            }
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        continue;
                    }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
        }
    }
}
