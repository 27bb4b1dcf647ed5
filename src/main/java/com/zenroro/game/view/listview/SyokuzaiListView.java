/*
 * Shows SyokuzaiCSV records in one ListView that switches between three tab lists. setup decodes
 * the tab bitmaps and lays out the tabs, sorts all records by ascending price, drops those whose
 * stored amount is -1, and splits the remaining ids by type into three lists. changeList rebuilds
 * the adapter over a copy of one list. Both the list type and the click listener are stored on the
 * view so that every new adapter receives them. The SyokuzaiListViewController is created last,
 * after the first list is showing.
 */
package com.zenroro.game.view.listview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.syokuzai.SyokuzaiListViewController;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.csv.SyokuzaiCSV;
import com.zenroro.game.view.listview.adapter.SyokuzaiArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class SyokuzaiListView extends ViewBase implements IListViewClickListenerSetter
{
	/**
	 * Mode codes passed to the adapter through setType; a new view starts in TYPE_KAKUNIN.
	 */
	public static final int TYPE_KAKUNIN = 0;
	public static final int TYPE_SENTAKU = 1;
	public static final int TYPE_KOUNYUU = 2;

	/**
	 * List codes accepted by changeList and returned by getCurrentList.
	 */
	public static final int LIST_YASAI = 10;
	public static final int LIST_NIKU = 20;
	public static final int LIST_GYOKAI = 30;

	private int mListType = TYPE_KAKUNIN;
	private int mCurrentList;

	/**
	 * Price-sorted id lists, built once in setup and emptied in destroy.
	 */
	private List<Integer> mYasaiList;
	private List<Integer> mNikuList;
	private List<Integer> mGyokaiList;

	private SyokuzaiArrayAdapter mAdapter;
	private IListViewClickListener mListener;

	private ControllerBase mController;

	private void cleanListView()
	{
		ListView listView = (ListView)mActivity.findViewById(R.id.list);
		listView.setAdapter(null);
		if (mAdapter != null)
		{
			mAdapter.setOnListViewClickListener(null);
			mAdapter.destroy();
			mAdapter = null;
		}
	}

	/**
	 * The old adapter is torn down first, and each new adapter gets a fresh copy, so the adapter
	 * never holds the stored lists themselves.
	 */
	public void changeList(int list)
	{
		cleanListView();

		ArrayList<Integer> arrayList = null;
		switch (list)
		{
		case LIST_YASAI: arrayList = new ArrayList<Integer>(mYasaiList); break;
		case LIST_NIKU: arrayList = new ArrayList<Integer>(mNikuList); break;
		case LIST_GYOKAI: arrayList = new ArrayList<Integer>(mGyokaiList); break;
		}

		mAdapter = new SyokuzaiArrayAdapter(mActivity, R.layout.listview_syokuzai, arrayList);
		// Reapplies the stored type so a type chosen earlier survives a tab switch.
		mAdapter.setType(mListType);

		ListView listView = (ListView)mActivity.findViewById(R.id.list);
		listView.setAdapter(mAdapter);
		// Moves the new list back to its top.
		listView.setSelectionAfterHeaderView();
		if (mListener != null)
			mAdapter.setOnListViewClickListener(mListener);

		mCurrentList = list;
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

			if (mYasaiList != null)
			{
				mYasaiList.clear();
				mYasaiList = null;
			}
			if (mNikuList != null)
			{
				mNikuList.clear();
				mNikuList = null;
			}
			if (mGyokaiList != null)
			{
				mGyokaiList.clear();
				mGyokaiList = null;
			}

			super.destroy();
		}
	}

	public int getCurrentList()
	{
		return mCurrentList;
	}
	public int getListType()
	{
		// Returns the adapter's own type once an adapter exists, otherwise the stored value.
		return mAdapter != null ? mAdapter.getType() : mListType;
	}

	@Override
	public void notifyUpdate()
	{
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The stored value feeds future adapters; the current adapter is updated at once.
	 */
	public void setListType(int type)
	{
		mListType = type;
		if (mAdapter != null)
			mAdapter.setType(type);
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

		View.inflate(activity, R.layout.syokuzai_list, mContainer);

		//イメージリスト作成
		Resources res = activity.getResources();
		Bitmap bitmap;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_tab_yasai_off);
		mBitmapList.put(R.drawable.recipe_tab_yasai_off, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_tab_yasai_on);
		mBitmapList.put(R.drawable.recipe_tab_yasai_on, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_tab_niku_off);
		mBitmapList.put(R.drawable.recipe_tab_niku_off, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_tab_niku_on);
		mBitmapList.put(R.drawable.recipe_tab_niku_on, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_tab_gyokai_off);
		mBitmapList.put(R.drawable.recipe_tab_gyokai_off, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_tab_gyokai_on);
		mBitmapList.put(R.drawable.recipe_tab_gyokai_on, bitmap);

		//タブボタン作成
		bitmap = mBitmapList.get(R.drawable.recipe_tab_yasai_on);
		ImageView imageView = (ImageView)activity.findViewById(R.id.tab_yasai);
		imageView.setImageBitmap(bitmap);
		Util.setImageSize(activity, imageView, 210, 80);
		Util.setPosition(activity, imageView, 3, 0);

		bitmap = mBitmapList.get(R.drawable.recipe_tab_niku_off);
		imageView = (ImageView)activity.findViewById(R.id.tab_niku);
		imageView.setImageBitmap(bitmap);
		Util.setImageSize(activity, imageView, 210, 80);
		Util.setPosition(activity, imageView, 216, 0);

		bitmap = mBitmapList.get(R.drawable.recipe_tab_gyokai_off);
		imageView = (ImageView)activity.findViewById(R.id.tab_gyokai);
		imageView.setImageBitmap(bitmap);
		Util.setImageSize(activity, imageView, 210, 80);
		Util.setPosition(activity, imageView, 429, 0);

		//食材データを取得する
		SparseArray<SyokuzaiCSV._Syokuzai> sparseSyokuzai = SyokuzaiCSV.getInstance(activity).getAll();
		int size = sparseSyokuzai.size();
		List<SyokuzaiCSV._Syokuzai> syokuzaiList = new ArrayList<SyokuzaiCSV._Syokuzai>();
		for (int i = 0; i < size; i++)
		{
			// Passing null as the default lets missing entries be skipped instead of added.
			SyokuzaiCSV._Syokuzai csv = sparseSyokuzai.get(sparseSyokuzai.keyAt(i), null);
			if (csv != null)
				syokuzaiList.add(csv);
		}
		//値段が安い順にソートする
		Collections.sort(syokuzaiList, new Comparator<SyokuzaiCSV._Syokuzai>()
		{
			@Override
			public int compare(SyokuzaiCSV._Syokuzai lhs, SyokuzaiCSV._Syokuzai rhs)
			{
				// Sorts by ascending price: for prices 120 and 300 the result is -180, so 120
				// comes first. Collections.sort is stable, so equal prices keep key order.
				return lhs.getPrice() - rhs.getPrice();
			}
		});

		mYasaiList = new ArrayList<Integer>();
		mNikuList = new ArrayList<Integer>();
		mGyokaiList = new ArrayList<Integer>();
		size = syokuzaiList.size();
		for (int i = 0; i < size; i++)
		{
			SyokuzaiCSV._Syokuzai csv = syokuzaiList.get(i);
			// Records whose amount is -1 are left out of all three lists.
			if (PrefDAO.getSyokuzaiAmount(activity, csv.getId()) != -1)
			{
				//食材の種類ごとにリストを分ける
				switch (csv.getType())
				{
				// Type 1 goes to the first list, types 2 to 4 to the second, and type 5 to the
				// third; any other type lands in none. Price order is kept within each list.
				case 1: mYasaiList.add(csv.getId()); break;
				case 2:
				case 3:
				case 4: mNikuList.add(csv.getId()); break;
				case 5: mGyokaiList.add(csv.getId()); break;
				}
			}
		}

		//最初の食材リストを表示する
		changeList(LIST_YASAI);

		//コントローラ
		mController = new SyokuzaiListViewController();
		// Set up after changeList, so the controller starts with an adapter already in place.
		mController.setup(activity, parent, this);
	}
}
