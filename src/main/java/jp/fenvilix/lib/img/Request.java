/*
 * Describes one image load: its URL, cache directory and completion callback, plus a status that
 * the worker moves from WAIT to LOADING to LOADED.
 */
package jp.fenvilix.lib.img;

import java.io.File;

public final class Request {
	private final File mCacheDir;
	private final Runnable mRunnable;
	private Status mStatus = Status.WAIT;
	private final String mUrl;

	public Request(String url, File cache) {
		this.mUrl = url;
		this.mCacheDir = cache;
		// A no-op callback is stored so callers can run it without a null check.
		this.mRunnable = getDefaultRunnable();
	}

	public Request(String url, File cache, Runnable r) {
		this.mUrl = url;
		this.mCacheDir = cache;
		this.mRunnable = r;
	}

	public File getCacheDir() {
		return mCacheDir;
	}

	public Runnable getDefaultRunnable() {
		return new Runnable(){
			@Override
			public void run() {}
		};
	}

	public Runnable getRunnable() {
		// Covers a null Runnable passed to the three-argument constructor.
		return mRunnable != null ? mRunnable : getDefaultRunnable();
	}

	/**
	 * Both status accessors lock the request, so a status written by the worker thread is seen by
	 * threads reading it.
	 */
	public synchronized Status getStatus() {
		return mStatus;
	}

	public String getUrl() {
		return mUrl;
	}

	public synchronized void setStatus(Status s) {
		this.mStatus = s;
	}

	// ステータス
	public enum Status {
		WAIT, // 未着手
		LOADING, // 読込中
		LOADED, // 読込済み
	}
}
