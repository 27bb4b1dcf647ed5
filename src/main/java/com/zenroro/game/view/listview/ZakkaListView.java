/*
 * Lists every ZakkaCSV record, reusing the machi_list layout and the listview_store row layout
 * through a ZakkaArrayAdapter. The click listener is stored in mListener and forwarded to the
 * adapter whenever one exists, so it can be set before or after setup. destroy releases the
 * controller, then unhooks and destroys the adapter.
 */
package com.zenroro.game.view.listview;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.csv.ZakkaCSV;
import com.zenroro.game.view.listview.adapter.ZakkaArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class ZakkaListView extends ViewBase implements IListViewClickListenerSetter
{
	private ZakkaArrayAdapter mAdapter;
	private IListViewClickListener mListener;

	private ControllerBase mController;

	/**
	 * The adapter is detached from the ListView before it is destroyed; clearing mAdapter keeps
	 * notifyUpdate and the setter from reaching it afterwards.
	 */
	private void cleanListView()
	{
		ListView listView = (ListView)mActivity.findViewById(R.id.listview);
		listView.setAdapter(null);
		if (mAdapter != null)
		{
			mAdapter.setOnListViewClickListener(null);
			mAdapter.destroy();
			mAdapter = null;
		}
	}

	@Override
	public void destroy()
	{
		if (mDestroyed == false)
		{
			if (mController != null)
			{
				mController.destroy();
				mController = null;
			}

			cleanListView();

			super.destroy();
		}
	}
	@Override
	public void notifyUpdate()
	{
		// Valid only after setup and before destroy, while mAdapter is non-null.
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void setOnListViewClickListener(IListViewClickListener l)
	{
		mListener = l;
		if (mAdapter != null)
			mAdapter.setOnListViewClickListener(mListener);
	}
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container)
	{
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		View.inflate(activity, R.layout.machi_list, mContainer);

		SparseArray<ZakkaCSV._Zakka> sparseZakka = ZakkaCSV.getInstance(activity).getAll();
		int size = sparseZakka.size();
		List<Integer> zakkaList = new ArrayList<Integer>();
		// Ids follow SparseArray index order, which is ascending key order.
		for (int i = 0; i < size; i++)
		{
			ZakkaCSV._Zakka zakka = sparseZakka.get(sparseZakka.keyAt(i));
			zakkaList.add(zakka.getId());
		}
		
		mAdapter = new ZakkaArrayAdapter(activity, R.layout.listview_store, zakkaList);
		// The listener may be null if none was set yet; the setter forwards it later.
		mAdapter.setOnListViewClickListener(mListener);

		ListView listView = (ListView)activity.findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
	}
}
