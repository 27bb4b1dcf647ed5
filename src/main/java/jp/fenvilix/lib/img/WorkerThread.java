/*
 * Loops forever taking requests from a Channel and marking each LOADING, then reuses the image
 * ImageCache returns for the request's cache directory and URL if one is still held. Otherwise it
 * downloads the URL with HTTP GET, decodes a Bitmap and saves it through ImageCache. Each request
 * then becomes LOADED and its callback runs on this worker thread.
 */
package jp.fenvilix.lib.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public final class WorkerThread extends Thread {
	private final Channel mChannel;

	public WorkerThread(String name, Channel channel) {
		super(name);
		this.mChannel = channel;
	}

	/**
	 * urlの引数からBitmapオブジェクトを生成
	 */
	private Bitmap getBitmapFromURL(String source) throws IOException {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream in = null;

		try {
			URL url = new URL(source);
			conn = (HttpURLConnection) url.openConnection();

			// キャッシュを使う
			conn.setUseCaches(true);

			conn.setRequestMethod("GET");
			conn.setReadTimeout(1000 * 60);
			conn.setConnectTimeout(1000 * 60);

			conn.connect();

			// レスポンス取得
			in = conn.getInputStream();

			// decodeStream returns null when the data can't be decoded, so bitmap can be null
			// without an exception.
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * URLから画像データを取得し、Bitmapを生成する
	 */
	private SoftReference<Bitmap> getImage(String source) {
		SoftReference<Bitmap> img = null;

		try {
			// Network and decode failures and OutOfMemoryError all give null, and an undecodable
			// image gives a reference to null; run checks both cases.
			img = new SoftReference<Bitmap>(getBitmapFromURL(source));
		} catch (Exception e) {
			e.printStackTrace();
			img = null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			img = null;
		}

		return img;
	}

	@Override
	public void run() {
		Request req = null;
		// The loop has no exit condition of its own.
		while( true ) {

			// 読み込むリクエストを取得、ステータスを更新
			req = mChannel.takeRequest();
			req.setStatus(Request.Status.LOADING);

			// キャッシュが存在するかチェック
			// 存在する場合
			SoftReference<Bitmap> bmp = ImageCache.getImage(req.getCacheDir(), req.getUrl());
			// A SoftReference whose bitmap was already collected counts as a cache miss and
			// triggers a fresh download.
			if( bmp != null && bmp.get() != null ) {
				req.setStatus(Request.Status.LOADED);
				req.getRunnable().run();
				continue;
			}

			// ネットワークから画像を取得、キャッシュに追加
			bmp = getImage(req.getUrl());
			if( bmp != null && bmp.get() != null ) {
				// 画像を取得して、キャッシュに追加
				ImageCache.saveBitmap(req.getCacheDir(), req.getUrl(), bmp.get());
			}

			// The status becomes LOADED and the callback runs whether or not an image was
			// obtained.
			req.setStatus(Request.Status.LOADED);
			req.getRunnable().run();
		}
	}
}
