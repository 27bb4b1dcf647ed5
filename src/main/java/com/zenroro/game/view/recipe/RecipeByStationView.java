/*
 * Shows the recipes for one station at a time inside the recipe screen, and can lay a station
 * picker or a ticket shop over them. setup inflates the layout, places the images, loads the first
 * reachable station through changeList, installs the row listener and only then creates the
 * controller. changeToView swaps the single front layer held in mFrontView. StationListView calls
 * changeList before asking to return to SCENE_RECIPE_BY_STATION. A tap on a recipe row asks the
 * parent group to open the development scene, and the parent calls notifyUpdate to refresh the
 * rows when it returns.
 */
package com.zenroro.game.view.recipe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.recipe.RecipeByStationViewController;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.StationCSV;
import com.zenroro.game.view.listview.adapter.RecipeArrayAdapter;
import com.zenroro.game.view.machi.MachiShopView;
import com.zenroro.game.view.machi.MachiViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class RecipeByStationView extends ViewBase implements
        IListViewClickListenerSetter, IViewGroup {

    /**
     * Scene codes for this view's own front layer. SCENE_RECIPE_BY_STATION means no front layer,
     * and the other two pick which layer changeToView builds.
     */
    public static final int SCENE_RECIPE_BY_STATION = 10;
    public static final int SCENE_STATION_LIST = 20;
    public static final int SCENE_SHOP = 30;

    private RecipeArrayAdapter mAdapter;
    /**
     * Kept so that every adapter made by changeList gets the same listener, including adapters
     * made after setOnListViewClickListener ran.
     */
    private IListViewClickListener mListener;
    private ControllerBase mController;

    /**
     * Station whose recipes are shown; StationListView copies it to mark the current row.
     */
    public int currentStationId = 0;
    /**
     * Last scene passed to changeToView. It starts at 0, which matches no scene code, so the shop
     * refresh in changeToView runs only after the shop was actually opened.
     */
    public int currentScene;
    private ViewBase mFrontView;

    private ViewBase mCurrentView;

    private void cleanListView()
    {
        // The adapter is detached from the ListView before it is destroyed, and its listener is
        // cleared, so the list keeps no reference to a destroyed adapter.
        ListView listView = (ListView)mActivity.findViewById(R.id.listview_by_station);
        listView.setAdapter(null);

        if (mAdapter != null)
        {
    		mAdapter.setOnListViewClickListener(null);
            mAdapter.destroy();
            mAdapter = null;
        }
    }

    private void onClickListView()
    {
		Sound.buttonTouch.start();
		// The tapped row's data is not used here. The parent group opens the development scene as
		// a front layer and keeps this view alive beneath it.
		mParent.changeToView(RecipeViewGroup.SCENE_KAIHATSU, this);
    }

	public void changeList(int stationId)
    {
        if (mAdapter != null) {
            mAdapter.destroy();
        }

        List<Integer> list = new ArrayList<Integer>();
        // Precondition: stationId starts at 1. Each station owns three consecutive recipe ids; for
        // stationId 2, base is (2-1)*3+1 = 4 and the list is 4, 5, 6.
        int base = (stationId - 1) * 3 + 1;
        list.add(base);
        list.add(base + 1);
        list.add(base + 2);
        mAdapter = new RecipeArrayAdapter(mActivity, R.layout.listview_recipe, list);

        ListView lv = (ListView)mActivity.findViewById(R.id.listview_by_station);
        lv.setAdapter(mAdapter);
		// The listener is null during the first call from setup, because setup installs it only
		// after the station has been chosen.
		if (mListener != null)
		{
			mAdapter.setOnListViewClickListener(mListener);
		}

        StationCSV stationCSV = StationCSV.getInstance(mActivity);
        String stationName = stationCSV.getName(stationId);

        TextView text = (TextView)mActivity.findViewById(R.id.station_name_label);
        text.setText(stationName);

        currentStationId = stationId;
    }

    @Override
	public void changeToView(int scene, ViewBase obj)
	{
    	// 前面レイヤー破棄
    	if (mFrontView != null)
    	{
    		// Only one front layer exists at a time, so any open layer is destroyed before the
    		// requested scene is built. Asking for SCENE_RECIPE_BY_STATION therefore just closes
    		// it.
    		mFrontView.destroy();
    		mFrontView = null;
    	}

    	// 切符売り場から戻ってくるときにコントローラ側の情報を更新する
    	if (currentScene == SCENE_SHOP)
    	{
    		// This tests the previous scene, before currentScene is overwritten below, so the
    		// controller refreshes once after the shop closes, whatever scene comes next.
    		RecipeByStationViewController ctrl = (RecipeByStationViewController)mController;
    		ctrl.notifyDataChanged();
    	}

    	// 前面レイヤー設置
    	switch (scene)
    	{
    	case SCENE_STATION_LIST:
    		mFrontView = new StationListView();
    		((StationListView)mFrontView).currentStationId = currentStationId;
    		mFrontView.setup(mActivity, this, getFrontContainer());
    		break;

    	case SCENE_SHOP:
    		mFrontView = new MachiShopView();
    		((MachiShopView)mFrontView).setShopType(MachiViewGroup.SHOP_TYPE_KIPPU);
    		mFrontView.setup(mActivity, this, getFrontContainer());
    		break;
    	}

   		currentScene = scene;
	}

	@Override
	public void destroy()
	{
		// The guard turns a second destroy into a no-op.
		if (!mDestroyed)
		{
			if (mController != null)
			{
				// The controller is released first, then the list, the front layer and the child
				// view, and last the inflated children, before ViewBase.destroy runs.
				mController.destroy();
				mController = null;
			}

			cleanListView();

			if (mFrontView != null)
			{
				mFrontView.destroy();
				mFrontView = null;
			}

			if (mCurrentView != null)
			{
				mCurrentView.destroy();
				mCurrentView = null;
			}

			ViewGroup vg = getChildContainer();
			if (vg != null){
				vg.removeAllViews();
			}

			super.destroy();
		}
	}

    @Override
	public ViewGroup getChildContainer() {
    	return (mActivity == null) ? null : (ViewGroup)mActivity.findViewById(R.id.container_recipe_contents);
    }

    @Override
	public ViewGroup getFrontContainer() {
    	// The front layer is drawn in the parent's front container, not in this view's own layout.
    	return (mParent == null) ? null : mParent.getFrontContainer();
    }

	public void notifyUpdate()
	{
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setOnListViewClickListener(IListViewClickListener listener)
    {
		mListener = listener;
		if (mAdapter != null)
		{
			mAdapter.setOnListViewClickListener(mListener);
		}
    }

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container)
	{
		mActivity = activity;
		mParent = parent;
		mContainer = container;
		View.inflate(mActivity, R.layout.recipe_by_station, mContainer);

		Resources res = mActivity.getResources();
		Bitmap bitmap;
		ImageView view;

		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_icon_trainline);
		// Each bitmap goes into mBitmapList and each ImageView into mImageViewList, both inherited
		// from ViewBase.
		mBitmapList.put(R.drawable.recipe_icon_trainline, bitmap);
		view = (ImageView)activity.findViewById(R.id.background_recipe_train_line);
		view.setImageBitmap(bitmap);
		mImageViewList.add(view);
		Util.setImageSize(activity, view, 640, 20);
		Util.setPosition(activity, view, 0, 62);

		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_btn_ekiback);
		mBitmapList.put(R.drawable.recipe_btn_ekiback, bitmap);
		view = (ImageView)activity.findViewById(R.id.prev_station_button);
		view.setImageBitmap(bitmap);
		mImageViewList.add(view);
		Util.setImageSize(activity, view, 80, 80);
		Util.setPosition(activity, view, 40, 33);

		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_btn_ekinext);
		mBitmapList.put(R.drawable.recipe_btn_ekinext, bitmap);
		view = (ImageView)activity.findViewById(R.id.next_station_button);
		view.setImageBitmap(bitmap);
		mImageViewList.add(view);
		Util.setImageSize(activity, view, 80, 80);
		Util.setPosition(activity, view, 520, 33);

		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_icon_ekiname);
		mBitmapList.put(R.drawable.recipe_icon_ekiname, bitmap);
		view = (ImageView)activity.findViewById(R.id.station_name_background);
		view.setImageBitmap(bitmap);
		mImageViewList.add(view);
		Util.setImageSize(activity, view, 340, 120);
		Util.setPosition(activity, view, 150, 15);

		View label = activity.findViewById(R.id.station_name_label);
		Util.setImageSize(activity, label, 340, 100);
		Util.setPosition(activity, label, 150, 30);

		// レシピ一覧
		ListView lv = (ListView)mActivity.findViewById(R.id.listview_by_station);
		Util.setImageSize(activity, lv, 640, 456);
		Util.setPosition(activity, lv, 0, 150);

		// 一番最初に停車可能にあって最初の駅を指定
        StationCSV stationCSV = StationCSV.getInstance(mActivity);
        // SparseArray iterates in ascending key order, so this picks the lowest-keyed station
        // whose canGo is true. If no station is reachable, changeList is not called, mAdapter
        // stays null and the name label stays unset.
        SparseArray<StationCSV._Station> all = stationCSV.getAll();
        final int size = all.size();
        for(int i=0; i<size; i++) {
            StationCSV._Station station = all.get(all.keyAt(i));
            if(station.canGo()){
            	changeList(station.getId());
            	break;
            }
        }

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 decodes without an alpha channel, at two bytes per pixel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_btn_ekiichiran, opt);
		mBitmapList.put(R.drawable.recipe_btn_ekiichiran, bitmap);
		view = (ImageView)activity.findViewById(R.id.station_list_button);
		// Here the bitmap itself is scaled to 640 by 86 instead of the view being resized. The
		// view shows the scaled copy, while mBitmapList keeps the unscaled original.
		bitmap = Util.setBitmapSize(mActivity, bitmap, 640, 86);
		view.setImageBitmap(bitmap);
		mImageViewList.add(view);
		Util.setPosition(activity, view, 0, 603);
		// Installed after changeList, so it reaches the existing adapter through the null check in
		// setOnListViewClickListener.
		setOnListViewClickListener(new IListViewClickListener(){
			@Override
			public void onClickListView(View view, Object data) {
				RecipeByStationView.this.onClickListView();
			}
		});

		// The controller is set up last, once the layout, list and listener are in place.
		mController = new RecipeByStationViewController();
		mController.setup(mActivity, parent, this);
	}
}
