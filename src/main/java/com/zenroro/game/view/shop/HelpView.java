/*
 * Builds the help screen: it inflates the help layout into the home front-contents container,
 * decodes the tall help image and the close button as RGB_565 bitmaps, and places them and an ad
 * web view using 640-based sizes passed to Util. Decoded bitmaps are kept in mBitmapList and image
 * views in mImageViewList. The container then slides into place, and input goes to a
 * HelpViewController. destroy takes things down in reverse order: the controller first, then the
 * inflated container.
 */
package com.zenroro.game.view.shop;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.shop.HelpViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.AdWebView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

final public class HelpView extends ViewBase {
	private ControllerBase mController;
	@Override
	public void destroy() {
		if (mController != null) {
			mController.destroy();
			mController = null;
		}
		// container_help is the root of the inflated help layout; its children are cleared and it
		// is detached from mContainer before the base class tears down.
		ViewGroup rootView = (ViewGroup) mActivity.findViewById(R.id.container_help);
		rootView.removeAllViews();
		mContainer.removeView(rootView);
		super.destroy();
	}
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;
		
		View.inflate(mActivity, R.layout.help, (ViewGroup) activity.findViewById(R.id.container_home_front_contents));
		Resources resources = activity.getResources();
		
		View view = null;
		Bitmap bitmap = null;
		
		view = activity.findViewById(R.id.container_help);
		Util.setImageSize(mActivity, view, 640, 960);
		
		view = activity.findViewById(R.id.scroller);
		Util.setImageSize(mActivity, view, 640, 788);
		
		//.......................... ヘルプ画像 .......................//
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and no alpha, about half the memory of ARGB_8888 for
		// this tall image.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.help, opts);
		mBitmapList.put(R.drawable.help, bitmap);
		ImageView imageView = (ImageView) mActivity.findViewById(R.id.help_image);
		// The resized bitmap is what gets shown, while mBitmapList keeps the originally decoded
		// one under R.drawable.help.
		bitmap = Util.setBitmapSize(mActivity, bitmap, 640, 5493);
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		//........................... 閉じるボタン ........................//
		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.btn_close_long, opts);
		mBitmapList.put(R.drawable.btn_close_long, bitmap);
		imageView = (ImageView) mActivity.findViewById(R.id.close_help_button);
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(mActivity, imageView, 640, 72);
		Util.setPosition(mActivity, imageView, 0, 788);
		AdWebView webView = (AdWebView) activity.findViewById(R.id.webview_help);
		Util.setupWebView(mActivity, webView, R.string.ad06, 640);
		Util.setImageSize(mActivity, webView, 640, 100);
		Util.setPosition(mActivity, webView, 0, 860);
		// The container starts offset down by Util.getDisplayY of SUPPORTSIZEY and moves to offset
		// 0 over 300 ms, so the screen slides up from below.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, Util.getDisplayY(mActivity, Util.SUPPORTSIZEY),
				Animation.ABSOLUTE, 0
		);
		anim.setDuration(300);
		View helpContainer = mActivity.findViewById(R.id.container_help);
		helpContainer.startAnimation(anim);
		// The controller is created last, once every view it may look up already exists.
		mController = new HelpViewController();
		mController.setup(mActivity, mParent, this);
	}
}
