package com.bravovio.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bravovio.task.Task;
import com.bravovio.task.TaskUtils;
import com.bravovio.web.HttpConnectUtils;
import com.bravovio.web.HttpRequest;

import java.io.File;

/**
 * Downloads images into the image cache, decodes them and hands them over on the main thread.
 */
public class ImageLoader {
	public static final int ERROR_DOWNLOAD = 1;
	public static final int ERROR_DECODE = 2;

	/**
	 * Loads the image and gives it to the listener, or, without a listener, shows it in the view.
	 */
	public static void loadImage(final String url, final ImageLoadListener listener, final ImageView view, int flags) {
		final Handler handler = new Handler(Looper.getMainLooper());
		TaskUtils.executeTask("image", new Task() {
			@Override
			protected void execute() {
				final Bitmap bitmap = download(url) ? BitmapFactory.decodeFile(ImageCache.getCachePath(url)) : null;
				final int code = bitmap != null ? 0 : (new File(ImageCache.getCachePath(url)).isFile() ? ERROR_DECODE : ERROR_DOWNLOAD);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							if (bitmap != null) {
								view.setImageBitmap(bitmap);
							}
						} else if (bitmap != null) {
							listener.onLoadSuccess(view, bitmap);
						} else {
							listener.onLoadFailed(view, code);
						}
					}
				});
			}
		});
	}

	public static void loadImage(String url, ImageView view, int flags) {
		loadImage(url, null, view, flags);
	}

	/**
	 * Downloads the image into the cache only.
	 */
	public static void preload(final String url) {
		TaskUtils.executeTask("image", new Task() {
			@Override
			protected void execute() {
				download(url);
			}
		});
	}

	private static boolean download(String url) {
		if (url == null) {
			return false;
		}
		File file = new File(ImageCache.getCachePath(url));
		if (file.isFile()) {
			return true;
		}
		file.getParentFile().mkdirs();
		return HttpConnectUtils.download(new HttpRequest(url), file, new File(file.getPath() + "_tmp"));
	}
}
