/*
 * Lists every KippuCSV record in a ListView inflated from machi_list, through a KippuArrayAdapter
 * built in setup. The click listener can be set before or after setup: it is kept in mListener and
 * handed to the adapter whenever one exists. destroy releases the controller, then detaches and
 * destroys the adapter.
 */
package com.zenroro.game.view.listview;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.csv.KippuCSV;
import com.zenroro.game.view.listview.adapter.KippuArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class KippuListView extends ViewBase implements IListViewClickListenerSetter
{
	private KippuArrayAdapter mAdapter;
	private IListViewClickListener mListener;

	private ControllerBase mController;

	/**
	 * The ListView lets go of the adapter before the adapter is destroyed; nulling mAdapter stops
	 * later setter calls from reaching a destroyed adapter.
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
		// Needs an adapter, which exists only between setup and destroy.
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

		SparseArray<KippuCSV._Kippu> sparseKippu = KippuCSV.getInstance(activity).getAll();
		int size = sparseKippu.size();
		List<Integer> kippuList = new ArrayList<Integer>();
		// Ids are collected in SparseArray index order, which is ascending key order.
		for (int i = 0; i < size; i++)
		{
			KippuCSV._Kippu kippu = sparseKippu.get(sparseKippu.keyAt(i));
			kippuList.add(kippu.getId());
		}
		
		mAdapter = new KippuArrayAdapter(activity, R.layout.listview_store, kippuList);
		// mListener may still be null here; a later setOnListViewClickListener call passes the
		// listener on.
		mAdapter.setOnListViewClickListener(mListener);

		ListView listView = (ListView)activity.findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
	}
}
