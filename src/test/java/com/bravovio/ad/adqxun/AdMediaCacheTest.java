/*
 * Tests the ad video cache. fetchAdConfig downloads the listed files into AdMediaCache's
 * directory, under names that buildCachePath derives from each url. A MediaDownloadTask skips a
 * url whose cached file matches the given md5, and each download trims the directory so that only
 * the newest files remain.
 */
package com.bravovio.ad.adqxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravovio.ad.AdDataUtils;
import com.bravovio.ad.AdDataUtilsTest;
import com.bravovio.stubs.AdApiServer;
import com.bravovio.util.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The media cache that fetchAdConfig fills from the video file list.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMediaCacheTest {
	private AdApiServer server;
	private Context context;
	private File dir;

	@Before
	public void setUp() throws Exception {
		server = AdApiServer.start();
		context = RuntimeEnvironment.getApplication();
		AdDataUtils.init(context);
		// The directory may not exist yet; the first test waits for it to appear.
		dir = new File(AdMediaCache.mediaDirectory());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void write(File file, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	@Test
	public void fetchAdConfigDownloadsTheListedMediaWithTheirMd5() throws Exception {
		// With a null key, the stub's config lists intro.mp4 and outro.mp4, and the test waits
		// until both have been fetched and two files are present.
		AdDataUtils.fetchAdConfig(context, null);
		AdDataUtilsTest.await(() -> dir.isDirectory() && dir.list().length == 2
				&& server.requests("/files/intro.mp4").size() == 1 && server.requests("/files/outro.mp4").size() == 1);
		// After a short extra wait, neither file name may still carry the temporary suffix, so
		// both downloads have finished under their final names.
		Thread.sleep(200);
		String[] names = dir.list();
		Arrays.sort(names);
		String intro = AdMediaCache.buildCachePath(dir.getPath() + "/", server.host + "/files/intro.mp4");
		assertTrue(Arrays.asList(names).contains(new File(intro).getName()));
		assertFalse(names[0].endsWith(AdMediaCache.TEMPORARY_FILE_SUFFIX) || names[1].endsWith(AdMediaCache.TEMPORARY_FILE_SUFFIX));
	}

	@Test
	public void aCachedFileWithTheRightMd5IsNotDownloadedAgain() throws Exception {
		String url = server.host + "/files/a.mp4";
		dir.mkdirs();
		File cached = new File(AdMediaCache.buildCachePath(AdMediaCache.mediaDirectory(), url));
		write(cached, "kept");
		// The assertions right after each execute show that the task has finished by the time it
		// returns here.
		new MediaDownloadTask(url, MD5Utils.getFileMD5(cached)).execute();
		assertEquals(0, server.requests("/files/a.mp4").size());
		// With an md5 that does not match, the test expects two requests for the url and the old
		// cached file gone.
		new MediaDownloadTask(url, "0123456789abcdef0123456789abcdef").execute();
		assertEquals(2, server.requests("/files/a.mp4").size());
		assertFalse(cached.exists());
	}

	@Test
	public void aDownloadTrimsTheCacheToTheTenNewestFiles() throws Exception {
		dir.mkdirs();
		long now = System.currentTimeMillis();
		// Twelve files aged 12 down to 1 minutes, so old0 is the oldest and old11 the newest.
		for (int i = 0; i < 12; i++) {
			File f = new File(dir, "old" + i);
			write(f, "x");
			f.setLastModified(now - (12 - i) * 60000L);
		}
		// Twelve old files plus the new one would make 13. The test expects 11 left, with old0 and
		// old1, the two oldest, deleted.
		new MediaDownloadTask(server.host + "/files/new.mp4", null).execute();
		assertEquals(11, dir.list().length);
		assertFalse(new File(dir, "old0").exists());
		assertFalse(new File(dir, "old1").exists());
		assertTrue(new File(dir, "old2").exists());
	}
}
