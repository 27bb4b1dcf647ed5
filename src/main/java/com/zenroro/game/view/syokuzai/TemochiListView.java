/*
 * Builds the held-ingredient screen and opens a detail popup for a chosen ingredient. setup
 * inflates the layout and decodes and places the background, title bar and close button bitmaps.
 * It then embeds a SyokuzaiListView in TYPE_KAKUNIN mode inside temochi_contents, sizes the popup
 * container and ad view, and starts a TemochiListViewController on this view. popup can be called
 * afterwards to show a SyokuzaiPopup over the screen, and getListView exposes the embedded list.
 * destroy releases the controller, then the list, then the base class state.
 */
package com.zenroro.game.view.syokuzai;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.syokuzai.TemochiListViewController;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.listview.SyokuzaiListView;
import com.zenroro.game.view.popup.SyokuzaiPopup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.AdWebView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 手持ち食材画面
 */
public final class TemochiListView extends ViewBase {
	// 食材一覧
	private SyokuzaiListView mSyokuzaiList;
	// コントローラー
	private ControllerBase mController;

	@Override
	public void destroy() {
		// The early return once mDestroyed is set makes a second destroy call do nothing.
		if (mDestroyed) {
			return;
		}

		// コントローラーを削除する
		if (mController != null) {
			mController.destroy();
			mController = null;
		}

		// リストビューを削除する
		if (mSyokuzaiList != null) {
			mSyokuzaiList.destroy();
			mSyokuzaiList = null;
		}

		// 親クラスの後始末をする
		super.destroy();
	}

	/**
	 * リストビューを取得する
	 */
	public SyokuzaiListView getListView() {
		// Null before setup and after destroy.
		return mSyokuzaiList;
	}

	/**
	 * ポップアップを表示する
	 * @param syokuzaiId 表示する食材ID
	 */
	public void popup(final int syokuzaiId) {
		// Plays the touch sound, then builds a new SyokuzaiPopup on every call. The id is assigned
		// before setup, so the popup already has it when it builds itself. The popup gets mParent,
		// not this view, as its parent and goes into container_popup, which setup sized to
		// 640x860.
		Sound.buttonTouch.start();
		RelativeLayout container = (RelativeLayout)mActivity.findViewById(R.id.container_popup);
		SyokuzaiPopup popup = new SyokuzaiPopup();
		popup.syokuzaiId = syokuzaiId;
		popup.setup(mActivity, mParent, container);
	}

	@Override
	public void setup(final Activity activity, final IViewGroup parent, final ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// レイアウトを追加する
		View.inflate(activity, R.layout.temochi, container);

		// リソースのインスタンスを取得する
		Resources res = activity.getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();

		// 背景を設定する
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// inSampleSize 2 decodes every second pixel in each direction, a quarter of the pixels,
		// before the result is resized to 640x960.
		options.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.machi_bg_store, options);
		mBitmapList.put(R.drawable.machi_bg_store, bitmap);
		ImageView imageBackground = (ImageView)activity.findViewById(R.id.background_temochi);
		imageBackground.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 960));
		mImageViewList.add(imageBackground);
		Util.setPosition(activity, imageBackground, 0, 0);

		// タイトルバーを設定する
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.header_temochisyokuzai, options);
		mBitmapList.put(R.drawable.header_temochisyokuzai, bitmap);
		ImageView titleBar = (ImageView)activity.findViewById(R.id.title_bar_temochi);
		titleBar.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 86));
		mImageViewList.add(titleBar);
		Util.setPosition(activity, titleBar, 0, 0);

		// リストビューを設定する
		RelativeLayout layout = (RelativeLayout)activity.findViewById(R.id.temochi_contents);
		mSyokuzaiList = new SyokuzaiListView();
		// The list type is set before setup, so the list is built in TYPE_KAKUNIN mode from the
		// start.
		mSyokuzaiList.setListType(SyokuzaiListView.TYPE_KAKUNIN);
		mSyokuzaiList.setup(activity, parent, layout);
		// The list area sits between the 86-high title bar and the close button at 788: 86 + 702 =
		// 788.
		Util.setImageSize(activity, layout, 640, 702);
		Util.setPosition(activity, layout, 0, 86);

		// 閉じるボタンを設定する
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_close_long, options);
		mBitmapList.put(R.drawable.btn_close_long, bitmap);
		ImageView closeButton = (ImageView)activity.findViewById(R.id.close_button);
		closeButton.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 72));
		mImageViewList.add(closeButton);
		Util.setPosition(activity, closeButton, 0, 788);

		// ポップアップのコンテナを設定する
		View popupContainer = activity.findViewById(R.id.container_popup);
		// 640x860 from the top reaches the ad at y 860, so a popup can cover the title, list and
		// close button but not the ad.
		Util.setImageSize(activity, popupContainer, 640, 860);
		Util.setPosition(activity, popupContainer, 0, 0);

		// 広告を設定する
		AdWebView adView = (AdWebView)activity.findViewById(R.id.webview_temochi);
		Util.setupWebView(activity, adView, R.string.ad01, 640);
		Util.setImageSize(activity, adView, 640, 100);
		Util.setPosition(activity, adView, 0, 860);

		// コントローラーを設定する
		mController = new TemochiListViewController();
		mController.setup(activity, parent, this);
	}
}
