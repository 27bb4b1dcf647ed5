/*
 * An ImageView that resolves a URL through ImageCache. A picture already on disk is set at once;
 * otherwise a request goes to one Channel shared by all instances, and its callback reloads the
 * file and shows it. mUrl remembers the latest URL, so a result that arrives for an older URL is
 * dropped.
 */
package jp.fenvilix.lib.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * ImageView that shows the picture at a URL, from the image cache or, once loaded, from the net.
 */
public class UrlImageView extends ImageView {
	/**
	 * Created lazily on first use, with two workers, and shared by every instance in the process.
	 */
	private static Channel sChannel;

	private String mUrl;

	public UrlImageView(Context context) {
		super(context);
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The method is synchronized so that concurrent first calls still create and start only one
	 * channel.
	 */
	private static synchronized Channel getChannel() {
		if (sChannel == null) {
			sChannel = new Channel(2);
			sChannel.startWorkers();
		}
		return sChannel;
	}

	/**
	 * A cached picture shows at once; otherwise a request is queued and the picture shows on the
	 * UI thread when the worker has loaded it.
	 */
	public void setImageUrl(final String url) {
		// The URL is recorded before any loading, so a later call overrides a request that is
		// still pending.
		mUrl = url;
		final File cacheDir = getContext().getCacheDir();
		SoftReference<Bitmap> bmp = ImageCache.getImage(cacheDir, url);
		if (bmp != null && bmp.get() != null) {
			setImageBitmap(bmp.get());
			return;
		}
		getChannel().putRequest(new Request(url, cacheDir, new Runnable() {
			@Override
			public void run() {
				// post moves the view update onto the UI thread, whatever thread runs the
				// callback.
				post(new Runnable() {
					@Override
					public void run() {
						// The picture is read again from disk, because the request hands back
						// nothing but this callback.
						SoftReference<Bitmap> loaded = ImageCache.getImage(cacheDir, url);
						// The check against mUrl drops the result when the view has been given
						// another URL in the meantime.
						if (url.equals(mUrl) && loaded != null && loaded.get() != null) {
							setImageBitmap(loaded.get());
						}
					}
				});
			}
		}));
	}
}
