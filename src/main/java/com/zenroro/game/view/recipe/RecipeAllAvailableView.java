/*
 * Shows every ekiben recipe of each station the player can go to, three per station, in a list.
 * setup builds the id list from StationCSV and hands it to a RecipeArrayAdapter together with the
 * click listener. By default a row tap plays the button sound and asks the parent to switch to
 * SCENE_KAIHATSU. destroy detaches and destroys the adapter through cleanListView.
 */
package com.zenroro.game.view.recipe;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.StationCSV;
import com.zenroro.game.view.listview.adapter.RecipeArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class RecipeAllAvailableView extends ViewBase implements
		IListViewClickListenerSetter {
	private RecipeArrayAdapter mAdapter;
	/**
	 * Default listener; it ignores the clicked view and object and only forwards the tap.
	 */
	private IListViewClickListener mListener = new IListViewClickListener() {
		@Override
		public void onClickListView(View v, Object obj) {
			RecipeAllAvailableView.this.onClickListView();
		}
	};

	/**
	 * Detaches the adapter from the list first, then clears its listener and destroys it, so the
	 * list no longer refers to a destroyed adapter.
	 */
	private void cleanListView() {
		ListView listview = (ListView) mActivity.findViewById(R.id.listview);
		listview.setAdapter(null);

		if (mAdapter != null) {
			mAdapter.setOnListViewClickListener(null);
			mAdapter.destroy();
			mAdapter = null;
		}
	}

	private void onClickListView() {
		Sound.buttonTouch.start();
		mParent.changeToView(RecipeViewGroup.SCENE_KAIHATSU, this);
	}

	@Override
	public void destroy() {
		if (!mDestroyed) {
			cleanListView();
			super.destroy();
		}
	}

	@Override
	public void notifyUpdate() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setOnListViewClickListener(IListViewClickListener listener) {
		// Kept even while no adapter exists; setup later hands the stored listener to the new
		// adapter.
		mListener = listener;
		if (mAdapter != null) {
			mAdapter.setOnListViewClickListener(mListener);
		}

	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		View.inflate(activity, R.layout.recipe_common, mContainer);

		// 全レシピの表示
		List<Integer> recipeIdList = new ArrayList<Integer>();
		SparseArray<StationCSV._Station> stationList = StationCSV.getInstance(mActivity)
				.getAll();
		// Walks the SparseArray by index and reads each entry through its key.
		for (int ii = 0, stationList_size = stationList.size(); ii < stationList_size; ++ii) {
			StationCSV._Station station = stationList.get(stationList.keyAt(ii));

			// 行ける駅だけ
			if (station.canGo()) {
				int stationId = station.getId();
				// 1駅につき3種類の駅弁
				for (int jj = 0; jj < 3; ++jj) {
					// Ids are numbered three per station: station 1 gives 1, 2, 3 and station 2
					// gives 4, 5, 6.
					int ekibenId = (stationId - 1)
							* 3 + jj + 1;
					recipeIdList.add(ekibenId);
				}
			}
		}

		ListView recipeListview = (ListView) mActivity
				.findViewById(R.id.listview);
		// List area is 640 by 682 at the top left of the container.
		Util.setImageSize(mActivity, recipeListview, 640, 682);
		Util.setPosition(mActivity, recipeListview, 0, 0);

		mAdapter = new RecipeArrayAdapter(mActivity, R.layout.listview_recipe,
				recipeIdList);
		mAdapter.setOnListViewClickListener(mListener);

		recipeListview.setAdapter(mAdapter);
	}
}
