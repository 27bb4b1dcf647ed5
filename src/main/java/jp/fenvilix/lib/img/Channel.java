/*
 * A producer–consumer queue in which putRequest appends a request and wakes every waiting worker,
 * and takeRequest blocks until a request exists and removes the oldest, so requests are served in
 * first-in, first-out order. The constructor only creates the workers, and startWorkers starts
 * them; Thread.start throws if it is called twice.
 */
package jp.fenvilix.lib.img;

import java.util.LinkedList;

/**
 * Queue of image requests, served by a fixed pool of worker threads.
 */
public final class Channel {
	private final LinkedList<Request> mQueue = new LinkedList<Request>();
	private final WorkerThread[] mThreadPool;

	public Channel(int threads) {
		mThreadPool = new WorkerThread[threads];
		for (int i = 0; i < threads; i++) {
			mThreadPool[i] = new WorkerThread("ImageWorker-" + i, this);
			// Daemon workers do not keep the JVM alive once the other threads have ended.
			mThreadPool[i].setDaemon(true);
		}
	}

	public synchronized void putRequest(Request request) {
		mQueue.addLast(request);
		notifyAll();
	}

	public void startWorkers() {
		for (WorkerThread thread : mThreadPool) {
			thread.start();
		}
	}

	/**
	 * Blocks until a request is queued, then hands out the oldest one.
	 */
	public synchronized Request takeRequest() {
		// This is a loop, not an if, because notifyAll wakes every worker and another worker may
		// have taken the request first.
		while (mQueue.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return mQueue.removeFirst();
	}
}
