/*
 * Hosts the shop scenes: setup inflates the group layout and keeps a ShopTopView as the current
 * view in the shop container, and changeToView swaps a make or help view in or out in front of it.
 * While a front view is shown, the top view stays paused; returning to the top scene redraws its
 * slots and money and resumes its sale checks.
 */
package com.zenroro.game.view.shop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.bokunoekiben.R;

import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class ShopViewGroup extends ViewGroupBase {
	public static final int SCENE_TOP	= 10;
	public static final int SCENE_MAKE	= 20;
	public static final int SCENE_HELP	= 30;

	@Override
	public void changeToView(int sceneId, ViewBase viewBase) {
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		// The cast holds because setup always makes mCurrentView a ShopTopView; an unknown scene
		// id leaves the top view paused with no front view.
		if (mCurrentView != null) {
			((ShopTopView)mCurrentView).isPause = true;
		}
		switch (sceneId) {
		case SCENE_TOP: 
			if (mCurrentView != null) {
				((ShopTopView)mCurrentView).setupEkiben();
				((ShopTopView)mCurrentView).setupMoney();
				((ShopTopView)mCurrentView).isPause = false;
			}
			break;
		case SCENE_MAKE	: mFrontView = new ShopMakeView(); break;
		case SCENE_HELP	: mFrontView = new HelpView(); break;
		}
		if (mFrontView != null) {
			mFrontView.setup(mActivity, this, getFrontContainer());
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public ViewGroup getChildContainer() {
		return (mActivity == null) ? null : (ViewGroup) mActivity.findViewById(R.id.container_shop);
	}

	@Override
	public ViewGroup getFrontContainer() {
		// Front views are placed in the parent's front container, so they draw over the shop.
		return (mParent == null) ? null : mParent.getFrontContainer();
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		this.mActivity = activity;
		this.mParent = parent;
		this.mContainer = container;

		View.inflate(activity, R.layout.shop_group, container);

		mCurrentView = new ShopTopView();
		mCurrentView.setup(mActivity, this, getChildContainer());
	}
}
