/*
 * Hosts the recipe-development flow and swaps its child screens inside the
 * container_kaihatsu_contents area. Its public fields hold the choices made so far, and child
 * views read them through their parent. setup inflates the group layout, sets up the ad web view
 * and opens the first step. changeToView always destroys the current child before creating the
 * next one. Id 30 is passed up to the parent instead.
 */
package com.zenroro.game.view.recipe;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.bokunoekiben.R;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.AdWebView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class KaihatsuViewGroup extends ViewGroupBase {
	private ControllerBase mController;
	/**
	 * Scene ids accepted by changeToView.
	 */
	public static final int SCENE_STEP1 = 100;
	public static final int SCENE_STEP2 = 200;
	public static final int SCENE_FAILED = 300;
	public static final int SCENE_SUCCESS = 400;
	/**
	 * Shared selection state written and read by the child views; KaihatsuSuccessView, for
	 * example, reads ekibenId.
	 */
	public int syokuzaiId1 = 0;
	public int syokuzaiId2 = 0;
	public int syokuzaiId3 = 0;
	public int cookId = 0;
	public int ekibenId = 0;
	
	@Override
	public void changeToView(int id, ViewBase fromView) {
		// Runs even for id 30, so delegating to the parent still leaves this group with no child
		// view.
		if (mCurrentView != null) {
			mCurrentView.destroy();
			mCurrentView = null;
		}

		switch (id) {
		case KaihatsuViewGroup.SCENE_STEP1:
			mCurrentView = new KaihatsuSelectSyokuzaiView();
			break;
		case KaihatsuViewGroup.SCENE_STEP2:
			mCurrentView = new KaihatsuSelectCookView();
			break;
		case KaihatsuViewGroup.SCENE_FAILED:
			mCurrentView = new KaihatsuFailedView();
			break;
		case KaihatsuViewGroup.SCENE_SUCCESS:
			mCurrentView = new KaihatsuSuccessView();
			break;
		// Returns before setup because no child view is created for this id.
		case 30:
			// 親に画面遷移を委ねる
			mParent.changeToView(id, this);
			return;
		}

		mCurrentView.setup(mActivity, this, getChildContainer());
	}

	@Override
	public void destroy() {
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			super.destroy();
		}
	}
	@Override
	public ViewGroup getChildContainer() {
		// Returns null until setup has given this group an activity.
		return mActivity == null ? null : ((ViewGroup) mActivity.findViewById(R.id.container_kaihatsu_contents));
	}
	
	@Override
	public ViewGroup getFrontContainer() {
		return mParent == null ? null : mParent.getFrontContainer();
	}
	
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		View.inflate(activity, R.layout.kaihatsu_group, mContainer);

		// 広告
		AdWebView webView = (AdWebView) activity.findViewById(R.id.webview_kaihatsu);
		// Ad banner 640 wide and 100 high, placed at y = 860 at the bottom of the 640-wide layout.
		Util.setupWebView(activity, webView, R.string.ad06, 640);
		Util.setImageSize(mActivity, webView, 640, 100);
		Util.setPosition(mActivity, webView, 0, 860);

		this.changeToView(SCENE_STEP1, null);
	}
}
