/*
 * Base for screen parts built into a container ViewGroup by setup. It tracks the ImageViews and
 * keyed bitmaps a subclass creates, so that destroy can detach the images, recycle the bitmaps and
 * empty the container. The mDestroyed flag makes destroy run only once. Pause, resume, stop and
 * touch hooks do nothing by default, for subclasses to override.
 */
package jp.fenvilix.lib.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewBase {

	protected Activity mActivity;
	protected ViewGroup mContainer;
	protected IViewGroup mParent;
	protected List<ImageView> mImageViewList = new ArrayList<ImageView>();
	protected SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();
	protected boolean mDestroyed = false;

	abstract public void setup(
		Activity activity
		, IViewGroup parent
		, ViewGroup container
	);

	/**
	 * Unlike the adapter version, entries of mImageViewList are not null-checked, so every
	 * registered view must be non-null.
	 */
	protected void cleanViews() {

		{
			int count = mImageViewList.size();
			for (int i=0; i<count; i++) {
				ImageView view = mImageViewList.get(i);
				view.setImageDrawable(null);
				view.setOnClickListener(null);
			}
			mImageViewList.clear();
		}

		{
			int count = mBitmapList.size();
			for (int i=0; i<count; i++) {
				int key = mBitmapList.keyAt(i);
				Bitmap bitmap = mBitmapList.get(key);
				if (null!=bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			mBitmapList.clear();
		}

	}

	/**
	 * Cleans the views before emptying the container, and drops the activity and parent
	 * references; later calls do nothing.
	 */
	public void destroy() {
		if (false==mDestroyed) {

			cleanViews();

			if (null!=mContainer) {
				mContainer.removeAllViews();
				mContainer = null;
			}

			mActivity = null;
			mParent = null;

			mDestroyed = true;
		}
	}

	/**
	 * Returns the live sparse array, so callers add to the same bitmaps that destroy recycles.
	 */
	public SparseArray<Bitmap> getBitmapList() {
		return mBitmapList;
	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void onStop() {

	}

	public boolean onTouchEvent(MotionEvent event) {
		// By default the event is not consumed.
		return false;
	}

}
