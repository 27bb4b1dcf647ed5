/*
 * Builds the success screen shown after a recipe is developed. setup inflates the layout into the
 * container and reads ekibenId from the parent KaihatsuViewGroup. It looks up that ekiben and its
 * station in the CSV tables, fills the labels and images, creates a KaihatsuResultViewController
 * and finally starts successAnimation. Decoded bitmaps go into mBitmapList and image views into
 * mImageViewList, both inherited. destroy releases the controller once, then hands the rest of the
 * teardown to the base class.
 */
package com.zenroro.game.view.recipe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.recipe.KaihatsuResultViewController;
import com.zenroro.game.db.csv.EkibenCSV;
import com.zenroro.game.db.csv.StationCSV;

import java.util.Random;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class KaihatsuSuccessView extends ViewBase {
	/**
	 * Created at the end of setup and released in destroy before the base-class teardown.
	 */
	private ControllerBase mController;

    /**
     * Spawns 15 icon/sparkle pairs from fixed start points, each moving outward and fading to
     * transparent over 1000 ms. The direction comes from the loop index taken as radians, so the
     * 15 pairs spread over about 2.4 turns.
     */
    private void successAnimation() {
        Resources res = mActivity.getResources();
        Options opt = new Options();
        // ALPHA_8 requests an alpha-only bitmap, and inSampleSize 2 decodes at half width and half
        // height.
        opt.inPreferredConfig = Config.ALPHA_8;
        opt.inSampleSize = 2;

        // アニメーション用画像の設定
        final Bitmap iconBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_kirari, opt);
        // Stored by resource id, and the same two bitmaps are shared by all 15 view pairs.
        mBitmapList.put(R.drawable.icon_kirari, iconBitmap);
        final Bitmap kiraBitmap = BitmapFactory.decodeResource(res, R.drawable.kirakira, opt);
        mBitmapList.put(R.drawable.kirakira, kiraBitmap);
        
        Random rnd = new Random();

        for (int ii=0; ii<15; ++ii) {
            final ImageView iconIv = new ImageView(mActivity);
            iconIv.setImageBitmap(iconBitmap);
            mImageViewList.add(iconIv);
            mContainer.addView(iconIv);
            int iconWidth = 100;
            int iconHeight = 100;
            Util.setImageSize(mActivity, iconIv, iconWidth, iconHeight);
            // Every icon starts at the same point (270, 320), so only the random translate
            // separates them.
            Util.setPosition(mActivity, iconIv, 270, 320);
            // TranslateAnimationの作成
            // アニメーションなし(現在の位置)からランダムに移動するアニメーション
            final int angle = ii;
            // With iconWidth = 100 and ii = 1: sin(1) ≈ 0.841, so moveX is 84 to 420 by the random factor
            // 1..5. moveY = cos(1) * 600 ≈ 324. The int cast truncates toward zero.
            int moveX = (int) (Math.sin(angle) * iconWidth * (rnd.nextInt(5) + 1));
            // moveY has no random factor; for ii = 0, cos(0) = 1 gives 600 px straight down
            // (Android y grows downward) with moveX = 0.
            int moveY = (int) (Math.cos(angle) * 600.0);
            // With Animation.ABSOLUTE the offsets are pixels from where setPosition
            // placed the view.
            Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, moveX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, moveY);
            // Fade and translate both last 1000 ms, so each icon reaches full transparency just as
            // it reaches its end point.
            translate.setDuration(1000);

            // フェードの作成
            Animation fade = new AlphaAnimation(1.0f, 0.0f);
            fade.setDuration(1000);

            // アニメーションセットの作成
            AnimationSet iconAnimationSet = new AnimationSet(false); // 引数falseは個別のInterpolator使用に使う
            iconAnimationSet.addAnimation(fade);
            iconAnimationSet.addAnimation(translate);
            iconAnimationSet.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Without fillAfter the view returns to its start position at full alpha when
                    // the set ends, so clearing the bitmap keeps it from reappearing. The view
                    // itself stays in the container.
                    iconIv.setImageBitmap(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Do Nothing.
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // Do Nothing.
                }
            });
            iconIv.startAnimation(iconAnimationSet);


            ////////////////////////////////////////////////////////////////
            // キラキラ

            final ImageView kiraIv = new ImageView(mActivity);
            kiraIv.setImageBitmap(kiraBitmap);
            mImageViewList.add(kiraIv);
            mContainer.addView(kiraIv);
            Util.setImageSize(mActivity, kiraIv, 50, 50);
            Util.setPosition(mActivity, kiraIv, 295, 300);
            // Sparkles swap sin and cos relative to the icons: for ii = 0, x2 = 500 and y2 = 0, so
            // the first sparkle moves straight right.
            int x2 = (int) (Math.cos(angle) * 500.0);
            int y2 = (int) (Math.sin(angle) * iconHeight * (rnd.nextInt(5) + 1));

            // TranslateAnimationの作成
            // アニメーションなし(現在の位置)からランダムに移動するアニメーション
            Animation translate2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, x2, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, y2);
            translate2.setDuration(1000);

            // フェードの作成
            Animation fade2 = new AlphaAnimation(1.0f, 0.0f);
            AnimationSet kiraAnimationSet = new AnimationSet(false); // 引数falseは個別のInterpolator使用に使う
            fade2.setDuration(1000);

            // アニメーションセットの作成
            kiraAnimationSet.addAnimation(fade2);
            kiraAnimationSet.addAnimation(translate2);
            // On an AnimationSet, setDuration also applies to its children, so both fade2 and
            // translate2 run 1000 ms.
            kiraAnimationSet.setDuration(1000);
            kiraAnimationSet.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    kiraIv.setImageBitmap(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Do Nothing.
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // Do Nothing.
                }
            });
            kiraIv.startAnimation(kiraAnimationSet);
        }
    }

    @Override
	public void destroy() {
		// mDestroyed guards against a second teardown when destroy is called again.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			super.destroy();
		}
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// Attaches the layout to mContainer, so the activity-wide findViewById calls below find
		// its views.
		View.inflate(activity, R.layout.kaihatsu_success, mContainer);

		Resources res = mActivity.getResources();
		
		// Requires the parent to be a KaihatsuViewGroup whose ekibenId was set before switching to
		// this scene.
		int ekibenId = ((KaihatsuViewGroup)mParent).ekibenId;
		EkibenCSV._Ekiben ekibenObj = EkibenCSV.getInstance(mActivity).get(ekibenId);
		int stationId = ekibenObj.getStationId();
		StationCSV._Station station = StationCSV.getInstance(mActivity).get(stationId);

		// 背景
		Options opt = new Options();
		// RGB_565 drops the alpha channel for the opaque background and uses 2 bytes per pixel.
		opt.inPreferredConfig = Config.RGB_565;
		Bitmap bgBitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_bg_seikou, opt);
		mBitmapList.put(R.drawable.recipe_bg_seikou, bgBitmap);
		ImageView backgroundView = (ImageView) activity.findViewById(R.id.background_kaihatsu_success);
		backgroundView.setImageBitmap(Util.setBitmapSize(mActivity, bgBitmap, 640, 960));
		mImageViewList.add(backgroundView);
		
		
		TextView ekiNoLabel = (TextView) activity.findViewById(R.id.ekiben_number_label);
		Util.setImageSize(mActivity, ekiNoLabel, 200, 56);
		Util.setPosition(mActivity, ekiNoLabel, 150, 11);
		ekiNoLabel.setText(String.valueOf(ekibenId));


		Options opt2 = new Options();
		opt2.inSampleSize = 2;
		opt2.inPreferredConfig = Config.ALPHA_8;
		Bitmap ekiNameBitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_icon_ekiname, opt2);
		mBitmapList.put(R.drawable.recipe_icon_ekiname, ekiNameBitmap);
		ImageView ekiNameView = (ImageView) activity.findViewById(R.id.kanban_kaihatsu_success);
		ekiNameView.setImageBitmap(ekiNameBitmap);
		Util.setImageSize(mActivity, ekiNameView, 170, 60);
		// The station name label below gets the same size and position as this signboard image, so
		// its text sits on top of it.
		Util.setPosition(mActivity, ekiNameView, 450, 10);

		
		TextView stationNameLabel = (TextView) activity.findViewById(R.id.station_name_label_kaihatsu_success);
		Util.setImageSize(mActivity, stationNameLabel, 170, 60);
		Util.setPosition(mActivity, stationNameLabel, 450, 10);
		stationNameLabel.setText(station.getName());
		
		// 駅弁の名前
		TextView ekibenNameLabel = (TextView) activity.findViewById(R.id.ekiben_name_label);
		Util.setImageSize(mActivity, ekibenNameLabel, 560, 100);
		Util.setPosition(mActivity, ekibenNameLabel, 40, 100);
		ekibenNameLabel.setText(ekibenObj.getName());
		
		// 駅弁の画像
		int imgId = Util.getDrawableId(mActivity, "ekiben_" + String.valueOf(ekibenId));
		// Decoded with no options, at full size and the default config.
		Bitmap icon = BitmapFactory.decodeResource(res, imgId);
		mBitmapList.put(imgId, icon);
		ImageView ekibeniv = (ImageView) activity.findViewById(R.id.ekiben_icon);
		ekibeniv.setImageBitmap(icon);
		Util.setImageSize(mActivity, ekibeniv, 400, 272);
		Util.setPosition(mActivity, ekibeniv, 120, 200);

		// 駅弁の説明
		TextView ekibenDescLabel = (TextView) activity.findViewById(R.id.ekiben_desc_label);
		Util.setImageSize(mActivity, ekibenDescLabel, 600, 600);
		Util.setPosition(mActivity, ekibenDescLabel, 20, 500);
		ekibenDescLabel.setText(ekibenObj.getDescZukan());

		// 閉じるボタン
		Options buttonOpt = new Options();
		buttonOpt.inPreferredConfig = Config.RGB_565;
		Bitmap closeBtn = BitmapFactory.decodeResource(res, R.drawable.btn_close_long, buttonOpt);
		mBitmapList.put(R.drawable.btn_close_long, closeBtn);
		ImageView closeIv = (ImageView) activity.findViewById(R.id.close_button);
		mImageViewList.add(closeIv);
		closeIv.setImageBitmap(Util.setBitmapSize(mActivity, closeBtn, 640, 72));
		Util.setPosition(mActivity, closeIv, 0, 790);

		// コントローラー生成
		mController = new KaihatsuResultViewController();
		mController.setup(activity, parent, this);
		
		// Runs last, so the animated views are added to the container after the layout's views and
		// draw above them.
		successAnimation();
	}
}
