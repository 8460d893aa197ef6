package com.bravovio.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * Shows an image file, animated when it is a GIF.
 */
public class GifImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;

	public GifImageView(Context context) {
		super(context);
	}

	/**
	 * Shows the file at path, animated when the platform can decode it as an animation.
	 */
	public void setGif(String path) {
		Drawable drawable = decode(path);
		show(drawable, drawable != null ? null : BitmapFactory.decodeFile(path));
	}

	/**
	 * Shows the file at path animated, as setGif does, and the bitmap when the platform cannot
	 * decode the file as an animation.
	 */
	public void setImage(String path, Bitmap bitmap) {
		Drawable drawable = decode(path);
		show(drawable instanceof Animatable ? drawable : null, bitmap);
	}

	/**
	 * The file at path as the platform decodes it, or null when it cannot.
	 */
	private static Drawable decode(String path) {
		try {
			return ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/**
	 * Shows the drawable, or the bitmap when there is no drawable.
	 */
	private void show(Drawable drawable, Bitmap bitmap) {
		if (drawable != null) {
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
			setImageDrawable(drawable);
		} else {
			imageWidth = bitmap != null ? bitmap.getWidth() : 0;
			imageHeight = bitmap != null ? bitmap.getHeight() : 0;
			setImageBitmap(bitmap);
		}
	}

	public void play() {
		Drawable drawable = getDrawable();
		if (drawable instanceof Animatable) {
			((Animatable) drawable).start();
		}
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}
}
