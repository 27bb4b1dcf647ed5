/*
 * Runs the town section of the game. setup inflates the group layout and opens on a top view
 * inside the group's own container, and changeToView tears down whatever is showing before
 * building the requested scene. The top scene is kept in mCurrentView inside container_machi,
 * while the entrance and shop scenes are kept in mFrontView inside the parent's front container.
 * The chosen shop type is state shared across scenes: setShopType must be called before switching
 * to the entrance or shop scene, which copy it into the new view, and returning to the top scene
 * resets it to 0.
 */
package com.zenroro.game.view.machi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.bokunoekiben.R;

import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class MachiViewGroup extends ViewGroupBase {
	public static final int SCENE_TOP = 10;
	public static final int SCENE_ENTRANCE = 20;
	public static final int SCENE_SHOP = 30;
	public static final int SHOP_TYPE_KIPPU = 101;
	public static final int SHOP_TYPE_ICHIBA = 102;
	public static final int SHOP_TYPE_ZAKKA = 103;
	/**
	 * Holds one of the SHOP_TYPE values, or 0 when no shop is picked.
	 */
	private int mShopType = 0;

	private ViewBase mFrontView = null;

	/**
	 * コンストラクタ
	 */
	public MachiViewGroup() {
	}

	@Override
	public void changeToView(int scene, ViewBase nextView) {
		ViewBase view = null;

		// 現在表示しているVIEWを破棄する
		if (this.mFrontView != null) {
			this.mFrontView.destroy();
			this.mFrontView = null;
		}
		if (this.mCurrentView != null) {
			this.mCurrentView.destroy();
			this.mCurrentView = null;
		}

		// ★★★Viewの切りかえ
		switch (scene) {
			case SCENE_TOP:
				// The top scene clears the shop type, so a shop must be picked again before
				// entering.
				view = new MachiTopView();
				this.mCurrentView = view;
				this.mShopType = 0;
				break;
			case SCENE_ENTRANCE:
				view = new MachiEntranceView();
				this.mFrontView = view;
				MachiEntranceView sceneEntrance = (MachiEntranceView)this.mFrontView;
				sceneEntrance.setShopType(this.mShopType);
				break;
			case SCENE_SHOP:
				view = new MachiShopView();
				this.mFrontView = view;
				MachiShopView sceneShop = (MachiShopView)this.mFrontView;
				sceneShop.setShopType(this.mShopType);
				break;
		    default:
		        break;
		}

		// ★★★Viewの追加
		ViewGroup container = null;
		// Both slots were cleared above, so mCurrentView is set here only by the top scene. The
		// top view therefore goes into container_machi, and an entrance or shop view goes into the
		// parent's front container.
		if (this.mCurrentView == null) {
			container = this.getFrontContainer();
		} else {
			container = this.getChildContainer();
		}
		view.setup(this.mActivity, this, container);
	}

	/* (非 Javadoc)
	 * @see jp.fenvilix.lib.view.ViewGroupBase#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/* (非 Javadoc)
	 * @see jp.fenvilix.lib.view.ViewGroupBase#getChildContainer()
	 */
	@Override
	public ViewGroup getChildContainer() {
		ViewGroup viewGroup = null;
		// Returns null until setup has stored the activity.
		if (this.mActivity == null) {
			viewGroup = null;
		} else {
			viewGroup = (ViewGroup)this.mActivity.findViewById(R.id.container_machi);
		}
		return viewGroup;
	}

	/* (非 Javadoc)
	 * @see jp.fenvilix.lib.view.ViewGroupBase#getFrontContainer()
	 */
	@Override
	public ViewGroup getFrontContainer() {
		ViewGroup viewGroup = null;
		// Front views are drawn in the parent's container rather than this group's, and with no
		// parent there is none.
		if (this.mParent == null) {
			viewGroup = null;
		} else {
			viewGroup = this.mParent.getFrontContainer();
		}
		return viewGroup;
	}

	/**
	 * @return the 店タイプ
	 */
	public int getShopType() {
		return this.mShopType;
	}

	/**
	 * @param iShopType 店タイプ
	 */
	public void setShopType(int iShopType) {
		this.mShopType = iShopType;
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		this.mActivity = activity;
		this.mParent = parent;
		this.mContainer = container;

		// イメージの追加
		View.inflate(activity, R.layout.machi_group, container);

		// ★★★Viewの追加
		ViewBase view = new MachiTopView();
		this.mCurrentView = view;
		view.setup(activity, this, this.getChildContainer());
	}
}
