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
		try {
			Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
			setImageDrawable(drawable);
		} catch (IOException | RuntimeException e) {
			setImage(path, BitmapFactory.decodeFile(path));
		}
	}

	/**
	 * Shows the file at path animated, as setGif does, and the bitmap when the platform cannot
	 * decode the file as an animation.
	 */
	public void setImage(String path, Bitmap bitmap) {
		try {
			Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
			if (drawable instanceof Animatable) {
				imageWidth = drawable.getIntrinsicWidth();
				imageHeight = drawable.getIntrinsicHeight();
				setImageDrawable(drawable);
				return;
			}
		} catch (IOException | RuntimeException e) {
			// not decodable here: the bitmap is shown
		}
		imageWidth = bitmap != null ? bitmap.getWidth() : 0;
		imageHeight = bitmap != null ? bitmap.getHeight() : 0;
		setImageBitmap(bitmap);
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
