/*
 * Runs a five-tab home screen: setup inflates the home layout, decodes a plain and a highlighted
 * bitmap for each tab into the inherited mBitmapList, sizes the containers and tab images in a
 * 640-wide frame, configures the ad web view, creates a HomeViewController and shows a
 * ShopViewGroup as the starting scene. changeToView swaps the child view shown in the contents
 * container and loads the ad string that matches the new scene. onResume reconfigures the ad for
 * the scene kept in mCurrentScene. setup must run first, since every other method reaches views
 * through mActivity.
 */
package com.zenroro.game.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.HomeViewController;
import com.zenroro.game.view.machi.MachiViewGroup;
import com.zenroro.game.view.recipe.RecipeViewGroup;
import com.zenroro.game.view.shop.ShopViewGroup;
import com.zenroro.game.view.syokuzai.SyokuzaiViewGroup;
import com.zenroro.game.view.zukan.ZukanViewGroup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdWebView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class HomeViewGroup extends ViewGroupBase
{	
	/**
	 * Scene codes in steps of 10; changeToView and onResume switch on them, and mCurrentScene
	 * stores the one shown.
	 */
	public static final int SCENE_SYOKUZAI = 10;
	public static final int SCENE_RECIPE = 20;
	public static final int SCENE_SHOP = 30;
	public static final int SCENE_MACHI = 40;
	public static final int SCENE_ZUKAN = 50;
	/**
	 * Created in setup and destroyed in destroy; nulling it lets a repeated teardown skip it.
	 */
	private HomeViewController mController;

	public void changeToView(int scene, ViewBase option)
	{
		// The previous child is destroyed before its replacement is set up in the same contents
		// container.
		if (mCurrentView != null)
			mCurrentView.destroy();

		// The web view is looked up from the activity each time rather than kept in a field.
		WebView webView = (WebView)mActivity.findViewById(R.id.webview);
		switch (scene)
		{
		case SCENE_SYOKUZAI:
			mCurrentView = new SyokuzaiViewGroup();
			webView.loadUrl(mActivity.getString(R.string.ad01));
			break;
		case SCENE_RECIPE:
			mCurrentView = new RecipeViewGroup();
			webView.loadUrl(mActivity.getString(R.string.ad02));
			break;
		case SCENE_SHOP:
			mCurrentView = new ShopViewGroup();
			webView.loadUrl(mActivity.getString(R.string.ad03));
			break;
		case SCENE_MACHI:
			mCurrentView = new MachiViewGroup();
			webView.loadUrl(mActivity.getString(R.string.ad04));
			break;
		case SCENE_ZUKAN:
			mCurrentView = new ZukanViewGroup();
			webView.loadUrl(mActivity.getString(R.string.ad05));
			break;
		}
		// The child receives this group as its parent and the contents container returned by
		// getChildContainer.
		mCurrentView.setup(mActivity, this, getChildContainer());

		// Kept so onResume can choose the same ad string that was loaded here.
		mCurrentScene = scene;
	}
	public void destroy()
	{
		// Teardown runs only while mDestroyed is unset, so repeated calls do nothing.
		if (mDestroyed == false)
		{
			if (mController != null)
			{
				mController.destroy();
				mController = null;
			}

			// Loading is stopped and both clients are detached before WebView.destroy(), so no
			// page callbacks reach them afterwards.
			WebView webView = (WebView)mActivity.findViewById(R.id.webview);
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();

			// The base teardown runs last because the steps above still need mActivity for
			// findViewById.
			super.destroy();
		}
	}

	public ViewGroup getChildContainer()
	{
		// Returns null rather than throwing when mActivity has not been set.
		return mActivity == null ? null : (ViewGroup)mActivity.findViewById(R.id.container_home_contents);
	}
	public ViewGroup getFrontContainer()
	{
		return mActivity == null ? null : (ViewGroup)mActivity.findViewById(R.id.container_home_front_contents);
	}
	public void onPause()
	{
		super.onPause();
	}
	public void onResume()
	{
		super.onResume();
		// id stays 0 when mCurrentScene matches none of the five codes; the mapping is the same
		// one changeToView uses.
		int id = 0;
		switch (mCurrentScene)
		{
		case SCENE_SYOKUZAI: id = R.string.ad01; break;
		case SCENE_RECIPE: id = R.string.ad02; break;
		case SCENE_SHOP: id = R.string.ad03; break;
		case SCENE_MACHI: id = R.string.ad04; break;
		case SCENE_ZUKAN: id = R.string.ad05; break;
		}

		AdWebView webView = (AdWebView)mActivity.findViewById(R.id.webview);
		Util.setupWebView(mActivity, webView, id, 640);
	}
	/**
	 * The layout is inflated first so the findViewById calls below can find the tabs, containers
	 * and web view; the bitmaps are decoded before any tab uses them.
	 */
	public void setup(Activity activity, IViewGroup parent, ViewGroup container)
	{
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		View.inflate(activity, R.layout.home_group, mContainer);

		//イメージリスト作成
		Resources res = activity.getResources();
		Bitmap bitmap;
		// Each tab has a plain and a highlighted bitmap, both keyed by drawable id.
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_syokuzai);
		mBitmapList.put(R.drawable.btn_syokuzai, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_syokuzai_highlighted);
		mBitmapList.put(R.drawable.btn_syokuzai_highlighted, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_recipe);
		mBitmapList.put(R.drawable.btn_recipe, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_recipe_highlighted);
		mBitmapList.put(R.drawable.btn_recipe_highlighted, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_ekiben);
		mBitmapList.put(R.drawable.btn_ekiben, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_ekiben_highlighted);
		mBitmapList.put(R.drawable.btn_ekiben_highlighted, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_machi);
		mBitmapList.put(R.drawable.btn_machi, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_machi_highlighted);
		mBitmapList.put(R.drawable.btn_machi_highlighted, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_zukan);
		mBitmapList.put(R.drawable.btn_zukan, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_zukan_highlighted);
		mBitmapList.put(R.drawable.btn_zukan_highlighted, bitmap);

		//コンテナ作成
		Util.setImageSize(activity, activity.findViewById(R.id.container_home_group), 640, 960);
		// All three containers share the 640x960 frame passed to Util.setImageSize.
		Util.setImageSize(activity, activity.findViewById(R.id.container_home_contents), 640, 960);
		Util.setImageSize(activity, activity.findViewById(R.id.container_home_front_contents), 640, 960);

		//タブのコンテナ作成
		Util.setImageSize(activity, activity.findViewById(R.id.tab_container_home), 640, 100);

		//タブボタン作成
		ImageView imageView = null;
		// Tabs are 112x82 at y 9, with x stepping by 125 (14, 139, 264, 389, 514), so the last one
		// ends at 626 inside the 640 width.
		imageView = (ImageView)activity.findViewById(R.id.tab_syokuzai);
		imageView.setImageBitmap(mBitmapList.get(R.drawable.btn_syokuzai));
		mImageViewList.add(imageView);
		Util.setImageSize(activity, imageView, 112, 82);
		Util.setPosition(activity, imageView, 14, 9);

		imageView = (ImageView)activity.findViewById(R.id.tab_recipe);
		imageView.setImageBitmap(mBitmapList.get(R.drawable.btn_recipe));
		mImageViewList.add(imageView);
		Util.setImageSize(activity, imageView, 112, 82);
		Util.setPosition(activity, imageView, 139, 9);

		imageView = (ImageView)activity.findViewById(R.id.tab_shop);
		// The shop tab starts highlighted because setup opens on ShopViewGroup.
		imageView.setImageBitmap(mBitmapList.get(R.drawable.btn_ekiben_highlighted));
		mImageViewList.add(imageView);
		Util.setImageSize(activity, imageView, 112, 82);
		Util.setPosition(activity, imageView, 264, 9);

		imageView = (ImageView)activity.findViewById(R.id.tab_machi);
		imageView.setImageBitmap(mBitmapList.get(R.drawable.btn_machi));
		mImageViewList.add(imageView);
		Util.setImageSize(activity, imageView, 112, 82);
		Util.setPosition(activity, imageView, 389, 9);

		imageView = (ImageView)activity.findViewById(R.id.tab_zukan);
		imageView.setImageBitmap(mBitmapList.get(R.drawable.btn_zukan));
		mImageViewList.add(imageView);
		Util.setImageSize(activity, imageView, 112, 82);
		Util.setPosition(activity, imageView, 514, 9);

		//広告
		AdWebView webView = (AdWebView)activity.findViewById(R.id.webview);
		// ad03 is the ad that changeToView maps to SCENE_SHOP, which matches the starting scene;
		// the banner is 640x100.
		Util.setupWebView(activity, webView, R.string.ad03, 640);
		Util.setImageSize(activity, webView, 640, 100);

		//コントローラ
		mController = new HomeViewController();
		mController.setup(activity, parent, this);

		//最初のシーンを表示する
		mCurrentView = new ShopViewGroup();
		mCurrentView.setup(mActivity, this, getChildContainer());

		mCurrentScene = SCENE_SHOP;
	}
}
