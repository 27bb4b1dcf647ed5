/*
 * Base adapter for lists whose row views hold images and bitmaps that must be released by hand.
 * Subclasses register the ImageViews they fill in mImageViewList and the bitmaps they decode in
 * mBitmapList under int keys. destroy then detaches the images and click listeners and recycles
 * the bitmaps, once only.
 */
package jp.fenvilix.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterBase<T> extends ArrayAdapter<T> {

	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<T> mItems;
	protected List<ImageView> mImageViewList = new ArrayList<ImageView>();
	protected SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();
	protected IListViewClickListener mListener;
	protected boolean mDestroyed = false;

	public AdapterBase(Context context, int textViewResourceId, List<T> objects){
		super(context, textViewResourceId, objects);

		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE
		);
		// Keeps the same list that was passed to the ArrayAdapter, not a copy.
		mItems = objects;
		mImageViewList = new ArrayList<ImageView>();
		mBitmapList = new SparseArray<Bitmap>();
	}

	/**
	 * ImageViews lose their drawable and click listener before any bitmap is recycled, so no view
	 * still shows a recycled bitmap; null entries are skipped, and both collections end up empty.
	 */
	protected void cleanViews() {

		{
			int count = mImageViewList.size();
			for (int i=0; i<count; i++) {
				ImageView view = mImageViewList.get(i);
				if (null!=view) {
					view.setImageDrawable(null);
					view.setOnClickListener(null);
				}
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

	public void destroy() {
		if (false==mDestroyed) {

			mInflater = null;
			// Clearing empties the caller's list too, since mItems is the object given to the
			// constructor.
			mItems.clear();
			mItems = null;
			mListener = null;
			cleanViews();

			mDestroyed = true;
		}
	}

	public void setOnListViewClickListener(IListViewClickListener listener) {
		mListener = listener;
	}
}
