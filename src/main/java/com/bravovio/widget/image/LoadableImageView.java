package com.bravovio.widget.image;

import android.content.Context;

import com.bravovio.widget.gif.GifImageView;

/**
 * An image view that the ImageLoader fills; it plays GIFs like GifImageView.
 */
public class LoadableImageView extends GifImageView {
	public LoadableImageView(Context context) {
		super(context);
	}
}
