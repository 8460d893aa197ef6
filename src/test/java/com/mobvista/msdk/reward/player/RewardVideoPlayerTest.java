/*
 * Tests play a reward video through the player while the shadowed media player stands in for the
 * system one, and feed download progress through a CampaignDownloadTask. Each test moves playback
 * forward by advancing the main looper clock, then waits for the listener's strings in events or
 * for the shadow's state. The create listener keeps shadow pointing at the newest media player the
 * player builds, so tests inspect whichever player is currently in use. setUp must run initPlayer
 * before any playCampaign, and tearDown stops the player so no monitoring outlives a test.
 */
package com.mobvista.msdk.reward.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.bravovio.ad.AdDataUtilsTest;
import com.mobvista.msdk.videocommon.download.CampaignDownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** A 10 s video of 10,000,000 bytes: the player counts 1,000,000 bytes per second played. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoPlayerTest {
    /**
     * Full length of the download; passing it to onProgress marks the whole video as cached, and
     * it equals 10 s at the rate in the class comment.
     */
    private static final long SIZE = 10_000_000L;
    /**
     * One string per listener callback, in arrival order, so tests can wait on exact texts such as
     * "progress 7/10" or count repeats.
     */
    private final List<String> events = new ArrayList<>();
    private final RewardVideoPlayer player = new RewardVideoPlayer();
    /**
     * Set by the create listener in setUp, not by the test, and replaced whenever the player
     * creates another media player.
     */
    private ShadowMediaPlayer shadow;
    private View loading;
    private File file;
    private CampaignDownloadTask task;
    /**
     * Each callback writes its arguments into a fixed text, so an assertion on "progress 7/10"
     * checks both the remaining and the total seconds.
     */
    private final VideoListener listener = new VideoListener() {
        public void onPlayStarted() { events.add("started"); }
        public void onPlayProgress(int remaining, int duration) { events.add("progress " + remaining + "/" + duration); }
        public void onPlayCompleted(int duration) { events.add("completed " + duration); }
        public void onPlayError(String message) { events.add("error " + message); }
        public void onBufferTimeout(int bufferTime) { events.add("timeout " + bufferTime); }
    };

    @Before
    public void setUp() throws Exception {
        // The file holds a single byte so it is not empty; the MediaInfo registered next gives it
        // a 10,000 ms duration and no preparation delay whatever its content.
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(10000, 0));
        // Without this capture shadow would stay null and every check on the playing state would
        // fail with a NullPointerException.
        ShadowMediaPlayer.setCreateListener((mp, s) -> shadow = s);
        loading = new View(RuntimeEnvironment.getApplication());
        task = new CampaignDownloadTask(file.getPath(), SIZE);
        // The loading view passed here is the one the tests expect the player to show while it
        // waits for data and to hide while playing.
        assertTrue(player.initPlayer(loading, listener));
    }

    @After
    public void tearDown() {
        player.stop();
    }

    /**
     * Media player playback and any scheduled errors run off the main looper clock, so this also
     * moves the playback position by ms.
     */
    private void advance(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * playing(true) means actually playing with the loading view gone; playing(false) means
     * stopped with the loading view shown again.
     */
    private Callable<Boolean> playing(boolean playing) {
        return () -> shadow.isReallyPlaying() == playing && loading.getVisibility() == (playing ? View.GONE : View.VISIBLE);
    }

    @Test
    public void playsFinishedDownload() throws Exception {
        // The whole file is marked cached before play starts, so the player can begin at once
        // without waiting for data.
        task.onProgress(SIZE, 5);
        player.playCampaign(task);
        // "progress 10/10" is the first report: 10 s remain of 10, before any time has passed.
        AdDataUtilsTest.await(() -> shadow.isReallyPlaying() && events.contains("started") && events.contains("progress 10/10"));
        assertEquals(View.GONE, loading.getVisibility());
        advance(3000);
        // After 3,000 ms, 10 - 3 = 7 s remain.
        AdDataUtilsTest.await(() -> events.contains("progress 7/10"));
        advance(7000);
        AdDataUtilsTest.await(() -> events.contains("completed 10"));
    }

    @Test
    public void playsWhileDownloading() throws Exception {
        // Play is asked for before any data arrives, so the player must wait on the task's
        // progress.
        player.playCampaign(task);
        // 500,000 bytes is half a second of video, too little to start on, so the player stays
        // IDLE and keeps the loading view visible.
        task.onProgress(500_000L, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(State.IDLE, shadow.getState());
        // 1,600,000 bytes is 1.6 s of video, which is enough for playback to begin.
        task.onProgress(1_600_000L, 1);
        AdDataUtilsTest.await(playing(true));
        advance(2500); // 2 s played: more than is cached
        AdDataUtilsTest.await(playing(false));
        // 4,000,000 bytes covers 4 s, so the player resumes from where it stopped.
        task.onProgress(4_000_000L, 1);
        AdDataUtilsTest.await(playing(true));
        // Another 1.9 s of play brings playback close to the 4 s of cached data, and the player
        // stops to wait again.
        advance(1900);
        AdDataUtilsTest.await(playing(false));
        // Once the download is complete the remaining 6 s play straight through to the completion
        // report.
        task.onProgress(SIZE, 5);
        AdDataUtilsTest.await(playing(true));
        advance(6000);
        AdDataUtilsTest.await(() -> events.contains("completed 10"));
    }

    @Test
    public void downloadFinishedInTheBackgroundPlaysOnAfterReturning() throws Exception {
        // A 1 s buffer limit makes a timeout show up quickly if the player keeps waiting for data.
        player.setMaxBufferTime(1);
        player.playCampaign(task);
        task.onProgress(1_600_000L, 1);
        AdDataUtilsTest.await(playing(true));
        advance(1500); // 1 s played leaves 600,000 bytes: too few to resume on
        AdDataUtilsTest.await(() -> events.contains("progress 9/10"));
        // The download finishes while the player is in the background, and only onForeground is
        // expected to notice it.
        player.onBackground();
        task.onProgress(SIZE, 5);
        player.onForeground();
        AdDataUtilsTest.await(playing(true));
        advance(9000);
        AdDataUtilsTest.await(() -> events.contains("completed 10"));
        // Although the wait lasted longer than the 1 s limit, no timeout is reported once the data
        // is there on return.
        assertFalse(events.contains("timeout 1"));
    }

    @Test
    public void slowPreparationAfterAnErrorWhileDownloadingCompletes() throws Exception {
        // A 300 ms preparation delay, with an error 1,000 ms into playback, makes the player go
        // through a slow second preparation.
        MediaInfo info = new MediaInfo(10000, 300);
        info.scheduleErrorAtOffset(1000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), info);
        player.playCampaign(task);
        task.onProgress(5_000_000L, 1);
        advance(300);
        AdDataUtilsTest.await(playing(true));
        // Up to eight rounds of real sleep and looper time give the monitor thread time to see the
        // error and prepare the player again.
        for (int i = 0; i < 8 && shadow.getState() != State.PREPARING; i++) {
            Thread.sleep(250); // the monitor looks at the player every 200 ms
            advance(200);
        }
        assertEquals(State.PREPARING, shadow.getState());
        // The 300 ms preparation delay has to pass in looper time before the prepared player plays
        // again.
        for (int i = 0; i < 6 && !shadow.isReallyPlaying(); i++) {
            Thread.sleep(250);
            advance(100);
        }
        assertTrue(shadow.isReallyPlaying());
    }

    @Test
    public void errorsReachListener() throws Exception {
        // Three bad requests come first: no task, a path with no file, and an empty file; each
        // gives its own error message.
        player.playCampaign(null);
        player.playCampaign(new CampaignDownloadTask(file.getPath() + ".none", SIZE));
        File empty = new File(file.getParent(), "empty.mp4");
        assertTrue(empty.createNewFile());
        player.playCampaign(new CampaignDownloadTask(empty.getPath(), SIZE));
        // The broken media file plays for 1,000 ms and then raises an error, which advancing 1,500
        // ms reaches.
        MediaInfo broken = new MediaInfo(10000, 0);
        broken.scheduleErrorAtOffset(1000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), broken);
        task.onProgress(SIZE, 5);
        player.playCampaign(task);
        AdDataUtilsTest.await(() -> shadow.isReallyPlaying());
        advance(1500);
        AdDataUtilsTest.await(() -> events.contains("error 视频无法播放"));
        // The three input errors are the first three events, in the order in which the requests
        // were made.
        assertEquals(Arrays.asList("error 下载队列为空", "error 本地播放地址为空", "error 本地文件大小为空"), events.subList(0, 3));
    }

    @Test
    public void noDataWithinBufferTimeIsReported() throws Exception {
        // No data comes at all, so after 1 s the player reports a timeout carrying the limit it
        // waited for.
        player.setMaxBufferTime(1);
        player.playCampaign(task);
        AdDataUtilsTest.await(() -> events.contains("timeout 1"));
        // After the timeout the loading view is hidden even though nothing played.
        assertEquals(View.GONE, loading.getVisibility());
        task.onProgress(2_000_000L, 1); // too late: no restart after a timeout
        shadowOf(getMainLooper()).idle();
        assertEquals(State.IDLE, shadow.getState());
    }

    /**
     * The player reaches the end of the partial file while the download is incomplete and no more
     * data follows.
     */
    @Test
    public void endOfCachedDataWithoutMoreDataTimesOut() throws Exception {
        player.setMaxBufferTime(1);
        player.playCampaign(task);
        task.onProgress(1_600_000L, 1);
        AdDataUtilsTest.await(playing(true));
        advance(1500); // 1 s played leaves 600,000 bytes: enough to go on, not to restart
        // A second "progress 9/10" shows the monitor has polled at least once more at that
        // position before the player runs out.
        AdDataUtilsTest.await(() -> Collections.frequency(events, "progress 9/10") >= 2); // the monitor has seen it
        shadow.invokeCompletionListener(); // the player ran out of the partial file
        // With no more data in the 1 s limit, the ended partial file is reported as a timeout
        // rather than a completion.
        AdDataUtilsTest.await(() -> events.contains("timeout 1"));
    }
}
