/*
 * Runs the shop's top screen: it lays out the background, money panel, advertising icons, help and
 * make buttons and 25 bento views, then checks once a second whether bentos on sale have sold.
 * Each sale slot is a long read from PrefDAO, with the bento id in its lowest three decimal
 * digits, a millisecond start time above them, and -1 for an empty slot. A Timer thread posts each
 * tick onto mHandler, so checkSaleTime runs on the handler's thread and does nothing while isPause
 * or mDestroyed is set. A sale adds the price to the stored money, animates a coin, moves the
 * remaining slots forward and redraws through setupMoney and setupEkiben.
 */
package com.zenroro.game.view.shop;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.shop.ShopTopViewController;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.EkibenCSV;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.img.UrlImageView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public class ShopTopView extends ViewBase {
	/**
	 * Created by setupTimer and cancelled and set to null by releaseTimer; it is null when no
	 * ticks are scheduled.
	 */
	private Timer mTimer;
	/**
	 * Bound to the looper of the thread that builds the view, so timer ticks are posted here and
	 * views are not touched from the Timer thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set by ShopViewGroup while another scene is in front; while it is true, ticks do nothing, so
	 * sales are neither checked nor paid.
	 */
	public boolean isPause = false;

	private ControllerBase mController;

	// 販売中の弁当が売れたかチェックします
	private void checkSaleTime() {
		// Number of slots found sold on this pass; it drives the sound, the money refresh and the
		// slot compaction below.
		int count = 0;
		// 弁当の状態を確認しチェック
		for (int i = 0; i < 4;i++) {
			// Only slots 0 to 3 are scanned, and the scan stops at the first empty slot (-1), so
			// it relies on filled slots being kept packed at the front by the compaction below.
			long ekiben = PrefDAO.getSalingEkiben(mActivity, i);
			if (ekiben == -1) {
				break;
			} else {
				// Example: a stored value of 5000042 gives bento id 42 and a start time of 5000
				// ms.
				int id = (int) (ekiben%1000);
				long time = ekiben/1000;
				
				// The resource value is multiplied by 1000, so it is read as seconds; a bento
				// counts as sold once more than that many seconds have passed since its start
				// time.
				if (new Date().getTime() - time > 1000L * mActivity.getResources().getInteger(R.integer.EKIBEN_SOLD_TIME)) {
					count++;
					//売れた
					ImageView iv = new ImageView(mActivity);
					Bitmap b = mBitmapList.get(R.drawable.ekiben_icon_money);
					// The tag joins the current millisecond with the slot index, so coins started
					// in the same pass stay distinct and each end callback finds its own view.
					final String tag = "coin" + String.valueOf(new Date().getTime()) + String.valueOf(i);
					iv.setImageBitmap(b);
					iv.setTag(tag);
					mContainer.addView(iv);
					Util.setImageSize(mActivity, iv, 79, 34);
					// Each coin appears below its slot, 160 units further right per slot index, so
					// slot 2 starts at x = 340.
					Util.setPosition(mActivity, iv, 160 * i + 20, 600);
					// Moves the coin 20 pixels down from its start position over 800 ms.
					TranslateAnimation a = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE, 0, Animation.ABSOLUTE,20);
					a.setDuration(800);
					a.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							// Removal is posted rather than done inside the callback, and it
							// checks mContainer and the tag lookup because the view may already be
							// gone.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (mContainer != null) {
										ImageView iv = (ImageView) mContainer.findViewWithTag(tag);
										if (iv != null) {
											iv.setImageDrawable(null);
											mContainer.removeView(iv);
										}
									}
								}
							});
						}
					});
					iv.startAnimation(a);
					
					EkibenCSV._Ekiben eki = EkibenCSV.getInstance(mActivity).get(id);
					// 弁当が売れたお金をプラス
					int money = PrefDAO.getMoney(mActivity);
					// Adds the bento's price from EkibenCSV to the stored money, then empties the
					// slot so the same sale is not paid again on the next tick.
					PrefDAO.setMoney(mActivity, money + eki.getPrice());
					PrefDAO.setSalingEkiben(mActivity, i, -1);
				}
			}
		}
		if (count > 0){
			Sound.ekibenSold.start();
			setupMoney();
			// 売れた分だけ空きを前に詰める
			for (int i = 0; i < 100; i++) {
				// Moves each entry from slot i+count down to slot i and clears the old slot until
				// an empty slot is read; with count 1, slots [-1, B, -1] become [B, -1, -1].
				long ekiben = PrefDAO.getSalingEkiben(mActivity, i+count);
				if (ekiben == -1) {
					break;
				} else {
					PrefDAO.setSalingEkiben(mActivity, i, ekiben);
					PrefDAO.setSalingEkiben(mActivity, i+count, -1);
				}
			}
			// Redraws the slot views from the packed preferences.
			setupEkiben();
		}
	}
	
	private void onTick() {
		// Checked here and again inside the posted runnable, because the view may be paused or
		// destroyed between posting and running.
		if (isPause || mDestroyed) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isPause || mDestroyed) {
					return;
				}
				checkSaleTime();
			}
		});
	}

	private void releaseTimer() {
		if (mTimer != null) {
			// Cancelling stops future ticks, but runnables already posted to mHandler can still
			// run, which is why they check mDestroyed.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	private void setupTimer() {
		mTimer = new Timer();
		// The TimerTask runs on the Timer's own thread, so it only posts onTick to mHandler; the
		// first tick fires after one second and then every second.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onTick();
					}
				});
			}
		}, 1000, 1000);
	}

	@Override
	public void destroy() {
		// Guarded so that a second call does nothing; the controller and timer are released before
		// the base class teardown.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			releaseTimer();
			super.destroy();
		}
	}

	@Override
	public void setup(Activity activity, IViewGroup parent,	ViewGroup container) {
		this.mActivity = activity;
		this.mParent = parent;
		this.mContainer = container;

		// The views found by id below come from this inflated shop_top layout and are looked up
		// through the activity.
		View.inflate(activity, R.layout.shop_top, container);

		Resources re = activity.getResources();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		// お金アイコン
		Bitmap coin_icon = BitmapFactory.decodeResource(re, R.drawable.ekiben_icon_money);
		// The coin bitmap is cached first because the money icons and every sale coin in
		// checkSaleTime reuse it from mBitmapList.
		mBitmapList.put(R.drawable.ekiben_icon_money, coin_icon);
		
		// 背景の設定
		// -----------------------------------------------------------------------------------------
		// 背景画像
		options = new BitmapFactory.Options();
		// RGB_565 drops the alpha channel and stores two bytes per pixel for the background.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bg = BitmapFactory.decodeResource(re,R.drawable.bg_shop, options);
		mBitmapList.put(R.drawable.bg_shop, bg);

		ImageView iv = (ImageView) activity.findViewById(R.id.shop_top_background);
		iv.setImageBitmap(Util.setBitmapSize(activity, bg,640,960));
		mImageViewList.add(iv);
		
		// 所持金の設定
		// -----------------------------------------------------------------------------------------
		Bitmap b = BitmapFactory.decodeResource(re, R.drawable.ekiben_icon_point);
		mBitmapList.put(R.drawable.ekiben_icon_point, b);
		iv = (ImageView) activity.findViewById(R.id.money_background);
		iv.setImageBitmap(b);
		mImageViewList.add(iv);
		Util.setImageSize(activity, iv,321,72);
		Util.setPosition(activity,iv,320,110);
		
		b = mBitmapList.get(R.drawable.ekiben_icon_money);
		iv = (ImageView) activity.findViewById(R.id.money_icon_1);
		iv.setImageBitmap(b);
		mImageViewList.add(iv);
		Util.setImageSize(activity, iv,79,34);
		Util.setPosition(activity,iv,320,140);
		
		b = mBitmapList.get(R.drawable.ekiben_icon_money);
		iv = (ImageView) activity.findViewById(R.id.money_icon_2);
		iv.setImageBitmap(b);
		mImageViewList.add(iv);
		Util.setImageSize(activity, iv,79,34);
		Util.setPosition(activity,iv,300,130);
		
		b = mBitmapList.get(R.drawable.ekiben_icon_money);
		iv = (ImageView) activity.findViewById(R.id.money_icon_3);
		iv.setImageBitmap(b);
		mImageViewList.add(iv);
		Util.setImageSize(activity, iv,79,34);
		Util.setPosition(activity,iv,320,120);
		
		View view = activity.findViewById(R.id.money_label);
		Util.setImageSize(activity, view,280,60);
		Util.setPosition(activity,view,330,115);
		
		// Fills the money label now that it has been sized and placed.
		setupMoney();
		

		// 広告アイコンの設定
		// -----------------------------------------------------------------------------------------
		// 1～3
		for (int i = 0; i < 3; i++) {
			// Icons ad_icon_1 to ad_icon_3 load 1.png to 3.png under the ad_icon_img_base string
			// and sit in a row 100 units apart, at x 10, 110 and 210.
			int id = Util.getId(activity, "ad_icon_"+String.valueOf(i+1), "id");
			UrlImageView uiv = (UrlImageView) activity.findViewById(id);
			uiv.setImageUrl(activity.getString(R.string.ad_icon_img_base) + String.valueOf(i+1)+".png");
			mImageViewList.add(uiv);
			Util.setImageSize(activity, uiv,80,80);
			Util.setPosition(activity,uiv,i*100+10,110);
		}
		// 4
		UrlImageView uiv = (UrlImageView) activity.findViewById(Util.getId(activity, "ad_icon_4", "id"));
		uiv.setImageUrl(activity.getString(R.string.ad_icon_img_base) + "4.png");
		mImageViewList.add(uiv);
		Util.setImageSize(activity, uiv,80,80);
		Util.setPosition(activity,uiv,35,680);
		// 5
		uiv = (UrlImageView) activity.findViewById(Util.getId(activity, "ad_icon_5", "id"));
		uiv.setImageUrl(activity.getString(R.string.ad_icon_img_base) + "5.png");
		mImageViewList.add(uiv);
		Util.setImageSize(activity, uiv,80,80);
		Util.setPosition(activity,uiv,525,680);
		

		// ヘルプボタンの設定
		// -----------------------------------------------------------------------------------------
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap help = BitmapFactory.decodeResource(re,R.drawable.btn_help, options);
		mBitmapList.put(R.drawable.btn_help, help);

		iv = (ImageView) activity.findViewById(R.id.help_button);
		iv.setImageBitmap(help);
		mImageViewList.add(iv);
		Util.setImageSize(activity, iv, 180, 54);
		Util.setPosition(activity, iv, 440,190);

		// 弁当アイコンの設定
		// -----------------------------------------------------------------------------------------
		// 0～7
		for (int i = 0; i < 8; i++) {
			int id = Util.getId(this.mActivity, "ekiben_"
					+ String.valueOf(i + 1), "id");
			ImageView bento = (ImageView) activity.findViewById(id);
			Util.setImageSize(activity, bento, 150, 102);
			// Columns repeat every four slots at x 5, 165, 325 and 485; slots 0 to 3 sit at y 550
			// and 4 to 7 at 520, so slot 5 lands at (165, 520).
			int x = (i % 4 == 0) ? 5 : (i % 4 == 1) ? 165 : (i % 4 == 2) ? 325 : 485;
			int y = (i / 4 == 0) ? 550 : 520;
			Util.setPosition(activity, bento, x, y);
		}
		// 8～15
		for (int i = 8; i < 16; i++) {
			int id = Util.getId(this.mActivity, "ekiben_"+ String.valueOf(i + 1), "id");
			ImageView bento = (ImageView) activity.findViewById(id);
			Util.setImageSize(activity, bento, 150, 102);
			int x = (i % 4 == 0) ? 5 : (i % 4 == 1) ? 165 : (i % 4 == 2) ? 325 : 485;
			// Slots 8 to 11 sit at y 340 and slots 12 to 15 at 310, so each row of four steps
			// upward.
			int y = (i / 4 == 2) ? 340 : 310;
			Util.setPosition(activity, bento, x, y);
		}
		// 16～24
		for (int i = 16; i < 25; i++) {
			int id = Util.getId(this.mActivity, "ekiben_"+ String.valueOf(i + 1), "id");
			ImageView bento = (ImageView) activity.findViewById(id);
			Util.setImageSize(activity, bento, 150, 102);
			// These nine slots form rows three wide: i % 3 picks x and (i-1)/3 picks y, so slots
			// 16 to 18 sit at y 450, 19 to 21 at 420 and 22 to 24 at 390; slot 16 lands at (245,
			// 450).
			int x =	(i % 3 == 0) ? 75 : (i % 3 == 1) ? 245 : 415;
			int y = (((i-1) / 3) == 5) ? 450 : (((i-1) / 3) == 6) ? 420 : (((i-1) / 3) == 7) ? 390	: 360;
			Util.setPosition(activity, bento, x, y);
		}

		// 弁当を作るボタンの設定
		// -----------------------------------------------------------------------------------------
		Bitmap make = BitmapFactory.decodeResource(re, R.drawable.ekiben_btn_ekibenmakes);
		mBitmapList.put(R.drawable.ekiben_btn_ekibenmakes, make);
		iv = (ImageView) activity.findViewById(R.id.make_button);
		iv.setImageBitmap(make);
		mImageViewList.add(iv);
		Util.setImageSize(activity, iv,350,80);
		Util.setPosition(activity,iv,145,680);
		
		// The controller is set up after all views exist and before the first slot draw and the
		// timer start.
		mController =  new ShopTopViewController();
		mController.setup(activity, parent, this);
		// 弁当の状態を設定
		setupEkiben();
		
		// Started last, so the first check, one second later, finds every slot view and the money
		// label ready.
		setupTimer();
	}

	// 弁当の状態
	public void setupEkiben() {
		// 販売できる最大数の枠だけ表示
		int count = mActivity.getResources().getInteger(R.integer.LEVEL_3_EKIBEN_SELLING_MAX);
		// Each slot up to the level-3 maximum is read from PrefDAO; an empty slot (-1) clears its
		// view, and otherwise the id in the low three digits picks the drawable named ekiben_
		// followed by that id.
		for (int i = 0; i < count; i++) {
			long ekiben = PrefDAO.getSalingEkiben(mActivity, i);
			int id = Util.getId(mActivity, "ekiben_"	+ String.valueOf(i + 1), "id");
			ImageView bento = (ImageView) mActivity.findViewById(id);
			if (ekiben == -1) {
				bento.setImageDrawable(null);
			} else {
				int eki_id = Integer.parseInt(String.valueOf(ekiben%1000));
				int eki_img_id = Util.getDrawableId(mActivity, "ekiben_"
						+ String.valueOf(eki_id));
				// Bento bitmaps are decoded once and cached by drawable id, so later redraws reuse
				// them.
				Bitmap be = mBitmapList.get(eki_img_id, null);
				if (be == null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 3 decodes at one third of the width and height, and ALPHA_8
					// keeps only the alpha channel.
					options.inSampleSize = 3;
					options.inPreferredConfig = Bitmap.Config.ALPHA_8;
					be = BitmapFactory.decodeResource(mActivity.getResources(),eki_img_id, options);
					mBitmapList.put(eki_img_id, be);
				}
				bento.setImageBitmap(be);
			}
		}
	}
	
	// お金の設定
	public void setupMoney() {
		TextView tv = (TextView) mActivity.findViewById(R.id.money_label);
		int money = PrefDAO.getMoney(mActivity);
		// Shows the stored money through Util.toMoneyFormat with a yen suffix.
		tv.setText(Util.toMoneyFormat(money)+"円");
	}
}
