/*
 * Switches the pages of the ingredient screen group. setup inflates the group layout and always
 * starts with a SyokuzaiTopView in the group's own child container. changeToView replaces the
 * front view with a harvest list or a held-items list, placed in the parent's front container.
 * setup must run first, because both containers are reached through the activity and the parent it
 * stores.
 */
package com.zenroro.game.view.syokuzai;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.bokunoekiben.R;

import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

/** 
 * 食材一覧画面の画面切替を制御する
 */
public final class SyokuzaiViewGroup extends ViewGroupBase {
	// シーン定数
	public static final int SCENE_TOP = 10;
	public static final int SCENE_SYUKAKU = 20;
	public static final int SCENE_TEMOCHI = 30;

	@Override
	public void changeToView(final int scene, final ViewBase nextView) {
		// 現在の画面を削除する
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}

		// 新しい画面を表示する
		switch (scene) {
			case SCENE_SYUKAKU:
				mFrontView = new SyukakuListView();
				break;
			case SCENE_TEMOCHI:
				mFrontView = new TemochiListView();
				break;
			// Any other scene, SCENE_TOP included, leaves mFrontView null, so the call only closes
			// the current front view.
			default:
				break;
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
		// container_syokuzai comes from the layout inflated in setup, so this is null before setup
		// or when that view is absent.
		return mActivity == null ? null : (ViewGroup)mActivity.findViewById(R.id.container_syokuzai);
	}

	@Override
	public ViewGroup getFrontContainer() {
		return mParent == null ? null : mParent.getFrontContainer();
	}

	@Override
	public void setup(final Activity activity, final IViewGroup parent, final ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// レイアウトを追加する
		View.inflate(activity, R.layout.syokuzai_group, container);

		// 初期表示する画面を決定する
		mCurrentView = new SyokuzaiTopView();
		mCurrentView.setup(mActivity, this, getChildContainer());
	}
}
