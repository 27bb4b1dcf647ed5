/*
 * Builds the entrance screen for one shop of the town. It inflates the machi_entrance layout into
 * the given container, then decodes the background, header, money icon, shop icon and the two
 * buttons, and sizes and places each widget on the same 640-by-960 grid as the background. The
 * shop type must be set through setShopType before setup runs, because it picks the header image,
 * the shop icon and the description text, each by its own matching switch. Decoded bitmaps are put
 * in the base class's bitmap map keyed by drawable id, and image views are added to its image view
 * list. A MachiEntranceViewController is created last and attached to this view, and destroy tears
 * it down before the base class teardown.
 */
package com.zenroro.game.view.machi;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.machi.MachiEntranceViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.AdWebView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 店入口ビュー
 *
 */
final public class MachiEntranceView extends ViewBase {
	/** コントローラ */
	private ControllerBase mController;
	/** 店タイプ */
	private int mShopType = 0;

	@Override
	public void destroy() {
		// The mDestroyed guard means only the first call does any work; the controller is
		// destroyed and cleared before the base class runs its own teardown.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			super.destroy();
		}
	}
	public int getShopType() {
		return this.mShopType;
	}
	/**
	 * Must be called before setup, since setup reads the shop type once to choose its images and
	 * text; changing it afterwards does not redraw anything.
	 */
	public void setShopType(final int value) {
		this.mShopType = value;
	}
    @Override
	public void setup(final Activity a, final IViewGroup parent, final ViewGroup container) {
		this.mActivity = a;
		this.mParent = parent;
		this.mContainer = container;

		// Inflation has to come first, because every findViewById call below looks up widgets from
		// this layout through the activity.
		View.inflate(this.mActivity, R.layout.machi_entrance, container);

        Resources r = this.mActivity.getResources();
		BitmapFactory.Options opts = null;

		opts = new BitmapFactory.Options();
		// An inSampleSize of 2 decodes at half width and half height, a quarter of the pixels;
		// this one bitmap is later shared by all three money icon views.
		opts.inSampleSize = 2;
		//マネーアイコン
		Bitmap iconMoney = BitmapFactory.decodeResource(r, R.drawable.ekiben_icon_money, opts);
		super.mBitmapList.put(R.drawable.ekiben_icon_money, iconMoney);

		//背景
		opts = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha channel, half the memory of the
		// default ARGB_8888 config.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bgMachi = BitmapFactory.decodeResource(r, R.drawable.machi_bg_machi, opts);
		super.mBitmapList.put(R.drawable.machi_bg_machi, bgMachi);
		ImageView imgBgMachi = (ImageView)this.mActivity.findViewById(R.id.background_machi_entrance);
        imgBgMachi.setImageBitmap(Util.setBitmapSize(this.mActivity, bgMachi, 640, 960));
        super.mImageViewList.add(imgBgMachi);

		//タイトル(店)
		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // Stays 0 if the shop type matches none of the three cases. The same three-way choice is
        // repeated below for the icon and the description, so a new shop type has to be added to
        // all three switches.
        int resIdTitle = 0;
        switch(this.mShopType) {
        case MachiViewGroup.SHOP_TYPE_KIPPU:
        	resIdTitle = R.drawable.machi_header_kippu;
        	break;
        case MachiViewGroup.SHOP_TYPE_ICHIBA:
        	resIdTitle = R.drawable.machi_header_ichiba;
        	break;
        case MachiViewGroup.SHOP_TYPE_ZAKKA:
        	resIdTitle = R.drawable.machi_header_zakka;
        	break;
        }
		Bitmap titleStreet1 = BitmapFactory.decodeResource(r, resIdTitle, opts);
		super.mBitmapList.put(resIdTitle, titleStreet1);
		ImageView imgTitleStreet1 = (ImageView)this.mActivity.findViewById(R.id.title_bar_entrance);
		imgTitleStreet1.setImageBitmap(Util.setBitmapSize(this.mActivity, titleStreet1, 640, 86));
        super.mImageViewList.add(imgTitleStreet1);

    	//金額アイコン
		Bitmap moneyIcon_1 = super.mBitmapList.get(R.drawable.ekiben_icon_money);
		ImageView imgMoneyIcon_1 = (ImageView)this.mActivity.findViewById(R.id.money_icon_1_entrance);
		imgMoneyIcon_1.setImageBitmap(moneyIcon_1);
		super.mImageViewList.add(imgMoneyIcon_1);
		Util.setImageSize(this.mActivity, imgMoneyIcon_1, 79, 34);
		Util.setPosition(this.mActivity, imgMoneyIcon_1, 320, 35);
		Bitmap moneyIcon_2 = super.mBitmapList.get(R.drawable.ekiben_icon_money);
		ImageView imgMoneyIcon_2 = (ImageView)this.mActivity.findViewById(R.id.money_icon_2_entrance);
		imgMoneyIcon_2.setImageBitmap(moneyIcon_2);
		super.mImageViewList.add(imgMoneyIcon_2);
		Util.setImageSize(this.mActivity, imgMoneyIcon_2, 79, 34);
		Util.setPosition(this.mActivity, imgMoneyIcon_2, 300, 25);
		Bitmap moneyIcon_3 = super.mBitmapList.get(R.drawable.ekiben_icon_money);
		ImageView imgMoneyIcon_3 = (ImageView)this.mActivity.findViewById(R.id.money_icon_3_entrance);
		imgMoneyIcon_3.setImageBitmap(moneyIcon_3);
		super.mImageViewList.add(imgMoneyIcon_3);
		Util.setImageSize(this.mActivity, imgMoneyIcon_3, 79, 34);
		Util.setPosition(this.mActivity, imgMoneyIcon_3, 320, 15);
		View lblMoney = this.mActivity.findViewById(R.id.money_label_entrance);
		Util.setImageSize(this.mActivity, lblMoney, 280, 60);
		Util.setPosition(this.mActivity, lblMoney, 330, 10);

        //お店アイコン
        int resIdIcon = 0;
        switch(this.mShopType) {
        case MachiViewGroup.SHOP_TYPE_KIPPU:
        	resIdIcon = R.drawable.machi_btn_kippu;
        	break;
        case MachiViewGroup.SHOP_TYPE_ICHIBA:
        	resIdIcon = R.drawable.machi_btn_ichiba;
        	break;
        case MachiViewGroup.SHOP_TYPE_ZAKKA:
        	resIdIcon = R.drawable.machi_btn_zakka;
        	break;
        }
		// This image is decoded without options, so it keeps full resolution and the default
		// config. It is scaled to 400 by 400 at (120,120), which centres it horizontally because
		// 120 + 400 + 120 = 640.
		Bitmap shopIcon = BitmapFactory.decodeResource(r, resIdIcon);
		super.mBitmapList.put(resIdIcon, shopIcon);
		ImageView imgShopIcon = (ImageView)this.mActivity.findViewById(R.id.shop_icon);
		imgShopIcon.setImageBitmap(Util.setBitmapSize(this.mActivity, shopIcon, 400, 400));
		super.mImageViewList.add(imgShopIcon);
		Util.setPosition(this.mActivity, imgShopIcon, 120, 120);

        //説明文
		TextView lblShopLabel = (TextView)this.mActivity.findViewById(R.id.shop_label);
        // Stays empty for an unknown shop type, and the label then shows no text.
        String desc = "";
        switch(this.mShopType) {
        case MachiViewGroup.SHOP_TYPE_KIPPU:
        	desc = r.getString(R.string.machi_kippu_uriba_desc);
        	break;
        case MachiViewGroup.SHOP_TYPE_ICHIBA:
        	desc = r.getString(R.string.machi_ichiba_desc);
        	break;
        case MachiViewGroup.SHOP_TYPE_ZAKKA:
        	desc = r.getString(R.string.machi_zakka_desc);
        	break;
        }
		lblShopLabel.setText(desc);
        Util.setImageSize(this.mActivity, lblShopLabel, 480, 400);
        Util.setPosition(this.mActivity, lblShopLabel, 80, 530);

        //戻る（店を出る）ボタン
		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap btnBack = BitmapFactory.decodeResource(r, R.drawable.machi_btn_shopout, opts);
		super.mBitmapList.put(R.drawable.machi_btn_shopout, btnBack);
        ImageView imgBack = (ImageView)this.mActivity.findViewById(R.id.back_button);
        imgBack.setImageBitmap(btnBack);
        super.mImageViewList.add(imgBack);
        Util.setImageSize(this.mActivity, imgBack, 320, 80);
        // The back and enter buttons are each 320 wide at y 782, one at x 0 and one at x 320, so
        // together they span the full 640 width.
        Util.setPosition(this.mActivity, imgBack, 0, 782);

        //入る（店に入る）ボタン
		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap btnIn = BitmapFactory.decodeResource(r, R.drawable.machi_btn_shopin, opts);
		super.mBitmapList.put(R.drawable.machi_btn_shopin, btnIn);
        ImageView imgEnter = (ImageView)this.mActivity.findViewById(R.id.enter_button);
        imgEnter.setImageBitmap(btnIn);
        super.mImageViewList.add(imgEnter);
        Util.setImageSize(this.mActivity, imgEnter, 320, 80);
        Util.setPosition(this.mActivity, imgEnter, 320, 782);

		//広告
		AdWebView adWebView = (AdWebView)this.mActivity.findViewById(R.id.webview_entrance);
		Util.setupWebView(this.mActivity, adWebView, R.string.ad04, 640);
        Util.setImageSize(this.mActivity, adWebView, 640, 100);
        // The ad strip is 100 high at y 860, so it ends exactly at 960, the bottom of the grid.
        Util.setPosition(this.mActivity, adWebView, 0, 860);

        //コントローラ
    	this.mController = new MachiEntranceViewController();
    	// The controller is built last, after every widget has been set up, and it is given the
    	// parent group and this view.
    	this.mController.setup(this.mActivity, this.mParent, this);
    }
}
