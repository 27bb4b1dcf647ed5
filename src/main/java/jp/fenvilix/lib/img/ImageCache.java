/*
 * Static helpers that keep one PNG file per URL in a given cache folder. getImage decodes the file
 * back to a bitmap, saveBitmap writes it under a temporary name before renaming, and deleteAll
 * empties the folder. No state is kept between calls, so every call reads the disk again.
 */
package jp.fenvilix.lib.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;

/**
 * Pictures loaded from the net, kept as files in the cache folder, one per URL.
 */
public final class ImageCache {

	private static File getFile(File cacheDir, String url) {
		try {
			// URL-encoding turns the whole URL into one flat file name, so slashes cannot create
			// subfolders; for example, "a/b c" becomes "a%2Fb+c".
			return new File(cacheDir, URLEncoder.encode(url, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch is not reached in practice.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null when no picture is kept for the URL.
	 */
	public static SoftReference<Bitmap> getImage(File cacheDir, String url) {
		File file = getFile(cacheDir, url);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		// A file that exists but does not decode also yields null, so callers treat it the same as
		// a missing file.
		return bitmap == null ? null : new SoftReference<Bitmap>(bitmap);
	}

	/**
	 * Written under a temporary name and then renamed, so a reader never sees a half-written file.
	 */
	public static void saveBitmap(File cacheDir, String url, Bitmap bitmap) {
		File file = getFile(cacheDir, url);
		File part = new File(file.getPath() + ".part");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(part);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// Nulling the stream after it closes keeps the finally block from closing it a second
			// time.
			out = null;
			part.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void deleteAll(File cacheDir) {
		File[] files = cacheDir.listFiles();
		// listFiles returns null when the folder is missing or is not a directory.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only plain files are deleted, and subfolders are left as they are.
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
