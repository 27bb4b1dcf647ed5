/*
 * Builds the harvest list screen on a 640-wide layout. setup inflates the layout and decodes the
 * background, title bar and close button bitmaps, keeping each one in mBitmapList and each image
 * view in mImageViewList. It then fills a ListView through a SyukakubutsuArrayAdapter from the
 * stored harvest list, sets up an ad web view and finally hands the screen to a
 * SyukakuListViewController. destroy undoes this in order: controller, then adapter, then the
 * ListView's adapter link, then the base class cleanup.
 */
package com.zenroro.game.view.syokuzai;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.syokuzai.SyukakuListViewController;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.view.listview.adapter.SyukakubutsuArrayAdapter;

import java.util.Collections;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.AdWebView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/** 
 * 収穫物一覧画面
 */
public final class SyukakuListView extends ViewBase {
	// アダプター
	private SyukakubutsuArrayAdapter mAdapter;
	// コントローラー
	private ControllerBase mController;

	@Override
	public void destroy() {
		// Returns early once mDestroyed is set, so a repeated destroy call does nothing further.
		if (mDestroyed) {
			return;
		}

		// コントローラーを削除する
		if (mController != null) {
			mController.destroy();
			mController = null;
		}

		// アダプターを削除する
		if (mAdapter != null) {
			mAdapter.destroy();
			mAdapter = null;
		}

		// リストビューからアダプターを外す
		ListView listView = (ListView)mActivity.findViewById(R.id.listview_syukaku);
		if (listView != null) {
			listView.setAdapter(null);
		}

		// 親クラスの後始末をする
		super.destroy();
	}

	@Override
	public void setup(final Activity activity, final IViewGroup parent, final ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// レイアウトを表示する
		View.inflate(activity, R.layout.syokuzai_syukaku_list, container);

		// リソースのインスタンスを取得する
		Resources res = activity.getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// 背景を設定する
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.machi_bg_store, options);
		// Each decoded bitmap is kept under its resource id and each image view is added to
		// mImageViewList, so the view holds both after setup returns.
		mBitmapList.put(R.drawable.machi_bg_store, bitmap);
		ImageView imageBackground = (ImageView)activity.findViewById(R.id.background_syukaku_list);
		imageBackground.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 960));
		mImageViewList.add(imageBackground);
		Util.setPosition(activity, imageBackground, 0, 0);

		// タイトルバーを設定する
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.header_syukakubutsu, options);
		mBitmapList.put(R.drawable.header_syukakubutsu, bitmap);
		ImageView titleBar = (ImageView)activity.findViewById(R.id.title_bar_syukaku_list);
		titleBar.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 86));
		mImageViewList.add(titleBar);
		Util.setPosition(activity, titleBar, 0, 0);

		// リストビューを設定する
		ListView listView = (ListView)activity.findViewById(R.id.listview_syukaku);
		// Vertical layout on the 640x960 grid: title 0 to 86, list 86 to 788 (86 + 702), close
		// button 788 to 860 (788 + 72), ad 860 to 960 (860 + 100).
		Util.setImageSize(activity, listView, 640, 702);
		Util.setPosition(activity, listView, 0, 86);

		// アダプターを設定する
		List<Integer> list = PrefDAO.getLatestSyukakuList(activity);
		// Collections.reverse flips the returned list in place, so the adapter shows entries in
		// the opposite order to the one PrefDAO returns.
		Collections.reverse(list);
		mAdapter = new SyukakubutsuArrayAdapter(activity, R.layout.listview_syukakubutsu, list);
		listView.setAdapter(mAdapter);
		
		// 閉じるボタンを設定する
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_close_long, options);
		mBitmapList.put(R.drawable.btn_close_long, bitmap);
		ImageView closeButton = (ImageView)activity.findViewById(R.id.close_button);
		closeButton.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 72));
		mImageViewList.add(closeButton);
		Util.setPosition(activity, closeButton, 0, 788);

		// 広告を設定する
		AdWebView adView = (AdWebView)activity.findViewById(R.id.webview_syukaku);
		Util.setupWebView(activity, adView, R.string.ad01, 640);
		Util.setImageSize(activity, adView, 640, 100);
		Util.setPosition(activity, adView, 0, 860);

		// コントローラーを設定する
		mController = new SyukakuListViewController();
		mController.setup(activity, parent, this);
	}
}
