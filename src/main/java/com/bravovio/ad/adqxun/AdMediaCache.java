package com.bravovio.ad.adqxun;

import com.bravovio.task.TaskUtils;
import com.bravovio.util.MD5Utils;
import com.bravovio.util.StorageUtils;

import java.io.File;
import java.util.HashSet;

/**
 * Disk cache of ad media, one file per URL, capped by trimCache at the ten most recently modified
 * files.
 */
public class AdMediaCache {

    static final String TEMPORARY_FILE_SUFFIX = "_tmp";

    private static final int MAX_CACHE_COUNT = 10;

    /**
     * 下载广告媒体
     * 
     * @param url URL of media resource
     * @param md5 MD5-hash of media resource
     */
    public static void download(String url, String md5) {
        // Also keeps a null key out of the pending set.
        if (url == null) {
            return;
        }

        // A URL already being fetched is not queued twice; its task removes it from the set when
        // it ends.
        if (isPending(url)) {
            return;
        }

        markPending(url);
        MediaDownloadTask mdt = new MediaDownloadTask(url, md5);
        TaskUtils.executeTask("other", mdt);
    }

    /**
     * Partially orders the array by last modified time so that the n most recently modified files come
     * first. The remaining elements of the array are not guaranteed to be ordered in any specific way.
     * 
     * @param array input array
     * @param left index of the first element
     * @param right index after the last element (exclusive)
     * @param n number of most recently modified files to move to the front
     */
    private static void partitionByModified(File[] array, int left, int right, int n) {
        // Nothing to do when the range is empty, or when the boundary n does not fall strictly
        // inside it, since every element already sits on its correct side.
        if (left >= right || n <= left || n >= right) {
            return;
        }

        // Quickselect with a moving hole, newest first: the pivot's slot is the first hole, and
        // each side fills the hole left by the other. For times [5, 9, 1, 7] and n = 2 the result
        // is [7, 9, 5, 1], with the two newest in front.
        File pivotFile = array[left];
        long pivotValue = pivotFile.lastModified();
        int i = left, j = right - 1;

        while (i < j) {
            while (i < j && array[j].lastModified() < pivotValue) {
                --j;
            }
            if (i >= j) {
                break;
            }

            array[i++] = array[j];
            while (i < j && array[i].lastModified() > pivotValue) {
                ++i;
            }
            if (i >= j) {
                break;
            }

            array[j--] = array[i];
        }

        array[i] = pivotFile;

        // Only the side that holds the boundary n is partitioned further. Files with the same
        // timestamp may land on either side of it.
        if (i > n) {
            partitionByModified(array, left, i, n);
        } else if (j < n) {
            partitionByModified(array, j + 1, right, n);
        }
    }

    /**
     * Trim cache
     */
    static void trimCache() {
        // delete the adpixel files
        final File pixelFile1 = new File(StorageUtils.primaryCacheDir + "adpixel");
        if (pixelFile1.exists()) {
            pixelFile1.delete();
        }
        final File pixelFile2 = new File(StorageUtils.secondaryCacheDir + "adpixel");
        if (pixelFile2.exists()) {
            pixelFile2.delete();
        }

        // collect cached files
        final File mediaDirectory = new File(mediaDirectory());
        if (!mediaDirectory.exists() || !mediaDirectory.isDirectory()) {
            return;
        }
        File[] files = filterMediaFiles(mediaDirectory.listFiles());
        // A null result means no real media files. At or below the limit nothing is deleted.
        if (files == null || files.length <= MAX_CACHE_COUNT) {
            return;
        }

        // get the top 'keep' recently used files
        final int keep = MAX_CACHE_COUNT;
        final int total = files.length;
        // Runs before the new file is written, so the cache can briefly hold MAX_CACHE_COUNT + 1
        // files.
        partitionByModified(files, 0, total, keep);

        // delete other files
        for (int i = keep; i < total; ++i) {
            files[i].delete();
        }
    }

    /**
     * Remove temporary files and directories from media file list
     * 
     * @param files original media files
     * @return filtered files
     */
    private static File[] filterMediaFiles(File[] files) {
        // Returns null when nothing qualifies, and the same array when every entry qualifies.
        // Directories and half-written "_tmp" files are dropped, so a running download is never
        // deleted by trimCache.
        if (files == null) {
            return null;
        }

        int total = files.length;
        if (total <= 0) {
            return files;
        }

        int cnt = 0;
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            if (file.getName().endsWith(TEMPORARY_FILE_SUFFIX)) {
                continue;
            }
            ++cnt;
        }
        if (cnt == total) {
            return files;
        }

        if (cnt == 0) {
            return null;
        }

        File[] arr = new File[cnt];

        int i = 0;
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            if (file.getName().endsWith(TEMPORARY_FILE_SUFFIX)) {
                continue;
            }
            arr[i++] = file;
        }
        return arr;
    }

    /**
     * Build path to cache file by url
     * 
     * @param dir cache directory
     * @param url URL of media resource
     * @return full path of the target cache file
     */
    static String buildCachePath(String dir, String url) {
        StringBuilder builder = new StringBuilder(dir);

        int pos = url.indexOf('/', 8);
        if (pos >= 0) {
            url = url.substring(pos + 1);
        }

        return builder.append(MD5Utils.getStringMD5(url)).toString();
    }

    private static boolean isPending(String url) {
        if (url != null) {
            if (pending.contains(url)) {
                return true;
            }
        }
        return false;
    }

    static String mediaDirectory() {
        if (StorageUtils.usePrimaryCacheDir) {
            return StorageUtils.primaryCacheDir + "admedia/";
        }
        return StorageUtils.secondaryCacheDir + "admedia/";
    }

    private static void markPending(String url) {
        pending.add(url);
    }

    static void unmarkPending(String url) {
        pending.remove(url);
    }

    /**
     * Make sure the directory exist
     * 
     * @param dir cache directory
     * @return true if the directory exists or was created
     */
    static boolean ensureDirectory(String dir) {
        // A plain file at this path makes mkdirs fail, so false is returned.
        File file = new File(dir);
        if (file.exists() && file.isDirectory()) {
            return true;
        }

        return file.mkdirs();
    }

    private static HashSet<String> pending = new HashSet<String>();
}
