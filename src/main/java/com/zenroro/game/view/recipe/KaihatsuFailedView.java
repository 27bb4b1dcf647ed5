/*
 * Builds the screen shown when development fails. It inflates its layout into the given container,
 * then decodes and places three images: the background, the failure text and the close button.
 * Each decoded bitmap is stored in the inherited mBitmapList under its drawable id, and each image
 * view goes into mImageViewList. A KaihatsuResultViewController is attached at the end, and
 * destroy tears that controller down before calling the base class.
 */
package com.zenroro.game.view.recipe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.recipe.KaihatsuResultViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 開発画面：結果画面
 */
public final class KaihatsuFailedView extends ViewBase {

    private ControllerBase mController;

    @Override
    public void destroy() {
        // Returns at once when already destroyed, so a repeated call reaches neither the
        // controller nor the base destroy a second time.
        if (mDestroyed) return;

        if (mController != null) {
            mController.destroy();
            mController = null;
        }
        super.destroy();
    }

    @Override
    public void setup(Activity act, IViewGroup p, ViewGroup c) {
        mActivity = act;
        mParent = p;
        mContainer = c;
        // Inflation must come first: every findViewById below goes through the activity, so these
        // ids resolve only once this layout is attached under c.
        View.inflate(act, R.layout.kaihatsu_failed, c);

        // 背景画像
        Resources r = act.getResources();
        BitmapFactory.Options config = new BitmapFactory.Options();
        // RGB_565 drops the alpha channel and uses two bytes per pixel, which is enough for an
        // opaque full-screen background.
        config.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bmp = BitmapFactory.decodeResource(r, R.drawable.recipe_bg_shipai, config);
        mBitmapList.put(R.drawable.recipe_bg_shipai, bmp);
        ImageView iv = (ImageView) act.findViewById(R.id.background_kaihatsu_failed);
        iv.setImageBitmap(Util.setBitmapSize(act, bmp, 640, 960));
        Util.setPosition(act, iv, 0, -100);
        mImageViewList.add(iv);

        // 料理失敗テキスト
        config = new BitmapFactory.Options();
        // ALPHA_8 keeps only the alpha channel, at one byte per pixel, for the text image.
        config.inPreferredConfig = Bitmap.Config.ALPHA_8;
        bmp = BitmapFactory.decodeResource(r, R.drawable.recipe_gousei_err, config);
        mBitmapList.put(R.drawable.recipe_gousei_err, bmp);
        iv = (ImageView) act.findViewById(R.id.failed_text);
        iv.setImageBitmap(Util.setBitmapSize(act, bmp, 600, 900));
        Util.setPosition(act, iv, 20, -50);
        mImageViewList.add(iv);

        // 閉じるボタン
        config = new BitmapFactory.Options();
        config.inPreferredConfig = Bitmap.Config.RGB_565;
        bmp = BitmapFactory.decodeResource(r, R.drawable.btn_close_long, config);
        mBitmapList.put(R.drawable.btn_close_long, bmp);
        iv = (ImageView) act.findViewById(R.id.close_button);
        mImageViewList.add(iv);
        iv.setImageBitmap(Util.setBitmapSize(act, bmp, 640, 72));
        Util.setPosition(act, iv, 0, 790);

        // The controller is built last, so when its setup receives this view every image has
        // already been decoded and placed.
        mController = new KaihatsuResultViewController();
        mController.setup(act, p, this);
    }

}
