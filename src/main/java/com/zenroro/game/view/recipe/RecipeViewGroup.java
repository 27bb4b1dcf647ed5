/*
 * Hosts the recipe screen: three tabs above a content area. One base view (by station,
 * undeveloped, or all available) fills the content area, and a development group can open as a
 * front layer over it. The hundreds digit of a scene code gives its layer, 0 for base scenes and 1
 * for SCENE_KAIHATSU. changeToView uses that digit to decide whether to replace the base view or
 * keep it under the front layer. When the front layer closes, the saved base scene is restored and
 * the base view is refreshed instead of rebuilt.
 */
package com.zenroro.game.view.recipe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.recipe.RecipeViewGroupController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class RecipeViewGroup extends ViewGroupBase {

    public static final int SCENE_RECIPE_BY_STATION = 10;
    public static final int SCENE_RECIPE_BY_MIKAIHATSU = 20;
    public static final int SCENE_RECIPE_ALL_AVAILABLE = 30;

    public static final int SCENE_KAIHATSU = 110;

    /**
     * Base scene that was showing when SCENE_KAIHATSU opened, restored when the front layer
     * closes.
     */
    private int mLastBaseScene;
    private ControllerBase mController;

    @Override
	public void changeToView(int scene, ViewBase obj)
	{
		// 表示中がフロントか判定
		boolean isFrontOpen = (mCurrentScene / 100) == 1;

		if (mFrontView != null)
		{
			// 前面レイヤ削除
			mFrontView.destroy();
			mFrontView = null;

			// 戻るの場合
			if (isFrontOpen && (scene / 100) == 0)
			{
				// 戻す
				mCurrentScene = mLastBaseScene;

				// 表示更新
				((IListViewClickListenerSetter)mCurrentView).notifyUpdate();
				return;
			}
		}
		else if ((mCurrentScene / 100) == 0)
		{
			if ((scene / 100) == 0)
			{
				// 前のViewを破棄
				if (mCurrentView != null)
				{
					mCurrentView.destroy();
					mCurrentView = null;
				}
			}

		}

		// 画面設置
		switch(scene)
		{
		case SCENE_RECIPE_BY_STATION:
			mCurrentView = new RecipeByStationView();
			mCurrentView.setup(mActivity, this, getChildContainer());
			break;

		case SCENE_RECIPE_BY_MIKAIHATSU:
			mCurrentView = new RecipeByMikaihatsuView();
			mCurrentView.setup(mActivity, this, getChildContainer());
			break;

		case SCENE_RECIPE_ALL_AVAILABLE:
			mCurrentView = new RecipeAllAvailableView();
			mCurrentView.setup(mActivity, this, getChildContainer());
			break;

		case SCENE_KAIHATSU:
			mFrontView = new KaihatsuViewGroup();
			mFrontView.setup(mActivity, this, getFrontContainer());
			// Read before mCurrentScene is overwritten below, so it holds the base scene beneath
			// the front layer.
			mLastBaseScene = mCurrentScene;
			break;
		}

		mCurrentScene = scene;
	}

	@Override
	public void destroy()
	{
		if (!mDestroyed)
		{
			if (mController != null)
			{
				mController.destroy();
				mController = null;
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
		return (mParent == null) ? null : mParent.getFrontContainer();
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container)
	{
		mActivity = activity;
		mParent = parent;
		mContainer = container;
		View.inflate(mActivity, R.layout.recipe_group, mContainer);

		Resources res = mActivity.getResources();
		Bitmap bitmap;
		ImageView view;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.syokuzai_bg, opt);

		mBitmapList.put(R.drawable.syokuzai_bg, bitmap);
		view = (ImageView)activity.findViewById(R.id.background_recipe);
		view.setImageBitmap(Util.setBitmapSize(mActivity, bitmap, 640, 960));
		mImageViewList.add(view);
		Util.setPosition(activity, view, 0, 0);

		// Both states of each tab are decoded and stored. The station tab starts on and the other
		// two start off, matching the first scene chosen below.
		Bitmap bitmapOff = BitmapFactory.decodeResource(res, R.drawable.recipe_tab_recipelist_eki_off);
		mBitmapList.put(R.drawable.recipe_tab_recipelist_eki_off, bitmapOff);
		Bitmap bitmapOn = BitmapFactory.decodeResource(res, R.drawable.recipe_tab_recipelist_eki_on);
		mBitmapList.put(R.drawable.recipe_tab_recipelist_eki_on, bitmapOn);
		view = (ImageView)activity.findViewById(R.id.tab_station);
		view.setImageBitmap(bitmapOn);
	 	mImageViewList.add(view);
		Util.setImageSize(activity, view, 210, 80);
		Util.setPosition(activity, view, 3, 0);

		bitmapOn = BitmapFactory.decodeResource(res, R.drawable.recipe_tab_recipelist_mikaihatsu_on);
		mBitmapList.put(R.drawable.recipe_tab_recipelist_mikaihatsu_on, bitmapOn);
		bitmapOff = BitmapFactory.decodeResource(res, R.drawable.recipe_tab_recipelist_mikaihatsu_off);
		mBitmapList.put(R.drawable.recipe_tab_recipelist_mikaihatsu_off, bitmapOff);
		view = (ImageView)activity.findViewById(R.id.tab_mikaihatsu);
		view.setImageBitmap(bitmapOff);
	 	mImageViewList.add(view);
		Util.setImageSize(activity, view, 210, 80);
		Util.setPosition(activity, view, 216, 0);

		bitmapOn = BitmapFactory.decodeResource(res, R.drawable.recipe_tab_recipelist_ichiran_on);
		mBitmapList.put(R.drawable.recipe_tab_recipelist_ichiran_on, bitmapOn);
		bitmapOff = BitmapFactory.decodeResource(res, R.drawable.recipe_tab_recipelist_ichiran_off);
		mBitmapList.put(R.drawable.recipe_tab_recipelist_ichiran_off, bitmapOff);
		view = (ImageView)activity.findViewById(R.id.tab_all_available);
		view.setImageBitmap(bitmapOff);
	 	mImageViewList.add(view);
		Util.setImageSize(activity, view, 210, 80);
		Util.setPosition(activity, view, 429, 0);

		View contents = activity.findViewById(R.id.container_recipe_contents);
		Util.setImageSize(activity, contents, 640, 680);
		Util.setPosition(activity, contents, 0, 80);

		// With no front view and mCurrentScene still 0, this takes the base-to-base branch, finds
		// no view to destroy, and then builds the station view.
		changeToView(SCENE_RECIPE_BY_STATION, null);

		// Created after the first scene exists, so the controller starts with a base view in
		// place.
		mController = new RecipeViewGroupController();
		mController.setup(mActivity, parent, this);
	}
}
