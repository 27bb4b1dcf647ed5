/*
 * Lists the recipes of reachable stations whose ekiben have not been created yet, using the same
 * three-ids-per-station numbering as the full list. setup keeps each id for which
 * PrefDAO.isEkibenCreated returns false and passes the list to a RecipeArrayAdapter. A row tap
 * plays the button sound and asks the parent to switch to SCENE_KAIHATSU, unless
 * setOnListViewClickListener has replaced the listener. destroy detaches and destroys the adapter.
 */
package com.zenroro.game.view.recipe;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.PrefDAO;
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

public final class RecipeByMikaihatsuView extends ViewBase implements
		IListViewClickListenerSetter {
	private RecipeArrayAdapter mAdapter;
	/**
	 * Default listener; it ignores the clicked view and object and only forwards the tap.
	 */
	private IListViewClickListener mListener = new IListViewClickListener() {
		@Override
		public void onClickListView(View v, Object obj) {
			RecipeByMikaihatsuView.this.onClickListView();
		}
	};

	/**
	 * Clears the list's adapter before destroying the adapter, so the list never holds a destroyed
	 * one.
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
			// The list is cleaned before the base-class teardown, while mActivity can still find
			// the list view.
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
		// Stored even when no adapter exists yet; setup passes it on to the adapter it creates.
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

		// レシピの表示
		List<Integer> recipeIdList = new ArrayList<Integer>();
		SparseArray<StationCSV._Station> stationList = StationCSV.getInstance(mActivity)
				.getAll();
		for (int ii = 0, stationList_size = stationList.size(); ii < stationList_size; ++ii) {
			// Index-based walk of the SparseArray, reading each station by its key.
			StationCSV._Station station = stationList.get(stationList.keyAt(ii));

			// 行ける駅だけ
			if (station.canGo()) {
				int stationId = station.getId();
				// まだ作った事の無い駅弁だけ
				for (int jj = 0; jj < 3; ++jj) {
					// For station 3 this yields 7, 8 and 9.
					int ekibenId = (stationId - 1)
							* 3 + jj + 1;
					// Created ekiben are skipped, so the list is empty once every recipe of every
					// reachable station has been made.
					if (!PrefDAO.isEkibenCreated(mActivity, ekibenId)) {
						recipeIdList.add(ekibenId);
					}
				}
			}
		}

		ListView recipeListview = (ListView) mActivity
				.findViewById(R.id.listview);
		Util.setImageSize(mActivity, recipeListview, 640, 682);
		Util.setPosition(mActivity, recipeListview, 0, 0);

		mAdapter = new RecipeArrayAdapter(mActivity, R.layout.listview_recipe,
				recipeIdList);
		recipeListview.setAdapter(mAdapter);
		// The listener is attached after the adapter is set on the list, the reverse of the order
		// in the full-list view.
		mAdapter.setOnListViewClickListener(mListener);
	}
}
