/*
 * Builds the town's top screen. It inflates machi_top, sizes the main container to 640 by 960,
 * draws the background, header and money display, places three shop buttons, and sets up six ad
 * icons whose images are loaded from URLs. Decoded bitmaps go into the base class's bitmap map,
 * and image views, including the ad icons, go into its image view list. A MachiTopViewController
 * created at the end is given the parent group and this view. destroy releases that controller
 * before the base class teardown.
 */
package com.zenroro.game.view.machi;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.machi.MachiTopViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.img.UrlImageView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 街トップビュー
 *
 */
final public class MachiTopView extends ViewBase {

	/** コントローラ */
	private ControllerBase mController;

	@Override
	public void destroy() {
		// Runs only once per view; the controller is destroyed and cleared before the base class
		// teardown.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			super.destroy();
		}
	}
    @Override
	public void setup(final Activity a, final IViewGroup parent, final ViewGroup container) {
		this.mActivity = a;
		this.mParent = parent;
		this.mContainer = container;

		View.inflate(this.mActivity, R.layout.machi_top, container);

        Resources r = this.mActivity.getResources();
		BitmapFactory.Options opts = null;

		opts = new BitmapFactory.Options();
		// Half-size decode of the money icon, shared by the three money icon views below.
		opts.inSampleSize = 2;
		//マネーアイコン
		Bitmap iconMoney = BitmapFactory.decodeResource(r, R.drawable.ekiben_icon_money, opts);
		super.mBitmapList.put(R.drawable.ekiben_icon_money, iconMoney);

		//本体セットアップ
		View contents = this.mActivity.findViewById(R.id.container_machi_top);
		// The container is sized to the full 640 by 960 grid that the background and every
		// coordinate below share.
		Util.setImageSize(this.mActivity, contents, 640, 960);

		//背景
		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bgMachi = BitmapFactory.decodeResource(r, R.drawable.machi_bg_machi, opts);
		super.mBitmapList.put(R.drawable.machi_bg_machi, bgMachi);
		ImageView imgBgMachi = (ImageView)this.mActivity.findViewById(R.id.background_machi_top);
        imgBgMachi.setImageBitmap(Util.setBitmapSize(this.mActivity, bgMachi, 640, 960));
        super.mImageViewList.add(imgBgMachi);

		//タイトル(街)
		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap titleStreet2 = BitmapFactory.decodeResource(r, R.drawable.machi_header_machi, opts);
		super.mBitmapList.put(R.drawable.machi_header_machi, titleStreet2);
        ImageView imgTitleStreet2 = (ImageView)this.mActivity.findViewById(R.id.title_bar);
        imgTitleStreet2.setImageBitmap(Util.setBitmapSize(this.mActivity, titleStreet2, 640, 86));
        super.mImageViewList.add(imgTitleStreet2);

    	//金額アイコン
		Bitmap moneyIcon_1 = super.mBitmapList.get(R.drawable.ekiben_icon_money);
		ImageView imgMoneyIcon_1 = (ImageView)this.mActivity.findViewById(R.id.money_icon_1);
		imgMoneyIcon_1.setImageBitmap(moneyIcon_1);
		super.mImageViewList.add(imgMoneyIcon_1);
		Util.setImageSize(this.mActivity, imgMoneyIcon_1, 79, 34);
		Util.setPosition(this.mActivity, imgMoneyIcon_1, 320, 35);
		Bitmap moneyIcon_2 = super.mBitmapList.get(R.drawable.ekiben_icon_money);
		ImageView imgMoneyIcon_2 = (ImageView)this.mActivity.findViewById(R.id.money_icon_2);
		imgMoneyIcon_2.setImageBitmap(moneyIcon_2);
		super.mImageViewList.add(imgMoneyIcon_2);
		Util.setImageSize(this.mActivity, imgMoneyIcon_2, 79, 34);
		Util.setPosition(this.mActivity, imgMoneyIcon_2, 300, 25);
		Bitmap moneyIcon_3 = super.mBitmapList.get(R.drawable.ekiben_icon_money);
		ImageView imgMoneyIcon_3 = (ImageView)this.mActivity.findViewById(R.id.money_icon_3);
		imgMoneyIcon_3.setImageBitmap(moneyIcon_3);
		super.mImageViewList.add(imgMoneyIcon_3);
		Util.setImageSize(this.mActivity, imgMoneyIcon_3, 79, 34);
		Util.setPosition(this.mActivity, imgMoneyIcon_3, 320, 15);
		View lblMoney = this.mActivity.findViewById(R.id.money_label);
		Util.setImageSize(this.mActivity, lblMoney, 280, 60);
		Util.setPosition(this.mActivity, lblMoney, 330, 10);

        //お店1（切符）ボタン
		Bitmap btnKippu = BitmapFactory.decodeResource(r, R.drawable.machi_btn_kippu);
		super.mBitmapList.put(R.drawable.machi_btn_kippu, btnKippu);
        ImageView imgKippu = (ImageView)this.mActivity.findViewById(R.id.shop_icon_1);
        imgKippu.setImageBitmap(btnKippu);
        super.mImageViewList.add(imgKippu);
        Util.setImageSize(this.mActivity, imgKippu, 200, 200);
        Util.setPosition(this.mActivity, imgKippu, 90, 120);

        //お店2（市場）ボタン
		Bitmap btnIchiba = BitmapFactory.decodeResource(r, R.drawable.machi_btn_ichiba);
		super.mBitmapList.put(R.drawable.machi_btn_ichiba, btnIchiba);
        ImageView imgIchiba = (ImageView)this.mActivity.findViewById(R.id.shop_icon_2);
        imgIchiba.setImageBitmap(btnIchiba);
        super.mImageViewList.add(imgIchiba);
        Util.setImageSize(this.mActivity, imgIchiba, 200, 200);
        Util.setPosition(this.mActivity, imgIchiba, 350, 120);

        //お店3（雑貨屋）ボタン
		Bitmap btnZakka = BitmapFactory.decodeResource(r, R.drawable.machi_btn_zakka);
		super.mBitmapList.put(R.drawable.machi_btn_zakka, btnZakka);
        ImageView imgZakka = (ImageView)this.mActivity.findViewById(R.id.shop_icon_3);
        imgZakka.setImageBitmap(btnZakka);
        super.mImageViewList.add(imgZakka);
        Util.setImageSize(this.mActivity, imgZakka, 200, 200);
        Util.setPosition(this.mActivity, imgZakka, 90, 380);


        //広告_1
		String key = "";
		// Builds icons 1 to 5, taking both the view id name and the image URL from the index. For
		// example, i = 2 gives the id name ad_icon_3 and the URL base + "3.png". With x = i*130+5
		// the icons sit at 5, 135, 265, 395 and 525, each 110 wide with 20 between them, and the
		// last one ends at 635.
		for(int i = 0; i < 5; i++) {
			key = "ad_icon_" + String.valueOf(i+1);

			// The view id is resolved from the name string and the "id" type through Util.getId
			// rather than from a constant in R.
			UrlImageView adIcon_1 = (UrlImageView)this.mActivity.findViewById(Util.getId(this.mActivity, key, "id"));
			super.mImageViewList.add(adIcon_1);
			adIcon_1.setImageUrl(new StringBuilder(this.mActivity.getString(Util.getId(this.mActivity, "ad_icon_img_base", "string"))).append(String.valueOf(i+1)).append(".png").toString());
			Util.setImageSize(this.mActivity, adIcon_1, 110, 110);
			Util.setPosition(this.mActivity, adIcon_1, i *130 + 5, 640);
		}

		//広告_2
		key = "ad_icon_" + String.valueOf(6);
		UrlImageView adIcon_2 = (UrlImageView)this.mActivity.findViewById(Util.getId(this.mActivity, key, "id"));
		super.mImageViewList.add(adIcon_2);
		adIcon_2.setImageUrl(new StringBuilder(this.mActivity.getString(Util.getId(this.mActivity, "ad_icon_img_base", "string"))).append("6").append(".png").toString());
		Util.setImageSize(this.mActivity, adIcon_2, 170, 170);
		Util.setPosition(this.mActivity, adIcon_2, 365, 640-235);


        //コントローラ
    	this.mController = new MachiTopViewController();
    	// The controller is created last, after every widget, including the ad icons, has been set
    	// up.
    	this.mController.setup(this.mActivity, this.mParent, this);
    }
}
