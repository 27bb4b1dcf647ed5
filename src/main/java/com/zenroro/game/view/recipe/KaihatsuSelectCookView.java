/*
 * Builds the second development step, where a cooking method is picked for the ingredients chosen
 * earlier. setup inflates the layout and pre-decodes the six method buttons in plain and _on
 * forms. It places the background, back, previous-step and start buttons, and lays the six method
 * buttons out in a grid. It also shows the up-to-three ingredient ids held in the parent
 * KaihatsuViewGroup. A KaihatsuSelectCookViewController is attached last and destroyed together
 * with this view.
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
import com.zenroro.game.controller.recipe.KaihatsuSelectCookViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class KaihatsuSelectCookView extends ViewBase {

    private ControllerBase mController;

    /**
     * Starts at 0 for every new instance; nothing in this class writes it.
     */
    public int selectedCook = 0;// 選択中の料理

    @Override
    public void destroy() {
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
        View.inflate(act, R.layout.kaihatsu_select_cook, c);

        // bmp
        Resources r = act.getResources();
        BitmapFactory.Options config = new BitmapFactory.Options();
        config.inPreferredConfig = Bitmap.Config.RGB_565;
        // Decodes twelve bitmaps by resource name; for example, i=0 gives recipe_btn_chouri1 and
        // recipe_btn_chouri1_on. They are only stored in mBitmapList keyed by drawable id, not
        // attached to any view here, and all twelve share the one RGB_565 options object.
        for(int i = 0; i < 6; ++i) {
        	int drawableId = Util.getDrawableId(act, "recipe_btn_chouri"+String.valueOf(i+1));
	        Bitmap pic = BitmapFactory.decodeResource(r, drawableId, config);
	        mBitmapList.put(drawableId, pic);
	        drawableId = Util.getDrawableId(act, "recipe_btn_chouri"+String.valueOf(i+1)+"_on");
	        pic = BitmapFactory.decodeResource(r, drawableId, config);
	        mBitmapList.put(drawableId, pic);
        }
        Bitmap bmp;
        ImageView iv;

        // 背景画像
        config = new BitmapFactory.Options();
        config.inPreferredConfig = Bitmap.Config.RGB_565;
        bmp = BitmapFactory.decodeResource(r, R.drawable.recipe_bg_step2, config);
        mBitmapList.put(R.drawable.recipe_bg_step2, bmp);
        iv = (ImageView) act.findViewById(R.id.background_kaihatsu_cook);
        iv.setImageBitmap(Util.setBitmapSize(act, bmp, 640, 960));
        mImageViewList.add(iv);


        // 戻るボタン
        config = new BitmapFactory.Options();
        config.inPreferredConfig = Bitmap.Config.ALPHA_8;
        bmp = BitmapFactory.decodeResource(r, R.drawable.recipe_btn_back, config);
        mBitmapList.put(R.drawable.recipe_btn_back, bmp);
        iv = (ImageView) act.findViewById(R.id.quit_button);
        // This button keeps its decoded bitmap unchanged; the 250x60 size is applied to the view
        // by setImageSize rather than by producing a resized bitmap.
        iv.setImageBitmap(bmp);
        mImageViewList.add(iv);
        Util.setImageSize(act, iv, 250, 60);
        Util.setPosition(act, iv, 370, 12);

        // 素材選択ボタン
        config = new BitmapFactory.Options();
        config.inPreferredConfig = Bitmap.Config.RGB_565;
        bmp = BitmapFactory.decodeResource(r, R.drawable.recipe_btn_syokuzai_back, config);
        mBitmapList.put(R.drawable.recipe_btn_syokuzai_back, bmp);
        iv = (ImageView) act.findViewById(R.id.prev_step_button);
        mImageViewList.add(iv);
        iv.setImageBitmap(Util.setBitmapSize(act, bmp, 640, 60));
        Util.setPosition(act, iv, 0, 802);

        // 開発スタートボタン
        config = new BitmapFactory.Options();
        config.inPreferredConfig = Bitmap.Config.ALPHA_8;
        bmp = BitmapFactory.decodeResource(r, R.drawable.recipe_btn_kaihatsu_start, config);
        mBitmapList.put(R.drawable.recipe_btn_kaihatsu_start, bmp);
        iv = (ImageView) act.findViewById(R.id.next_step_button);
        mImageViewList.add(iv);
        iv.setImageBitmap(bmp);
        Util.setImageSize(act, iv, 341, 80);
        Util.setPosition(act, iv, 300, 782);


        // 料理枠
        config = new BitmapFactory.Options();
        config.inPreferredConfig = Bitmap.Config.ALPHA_8;
        bmp = BitmapFactory.decodeResource(r, R.drawable.recipe_gousei, config);
        mBitmapList.put(R.drawable.recipe_gousei, bmp);
        iv = (ImageView) act.findViewById(R.id.background_chouri);
        iv.setImageBitmap(Util.setBitmapSize(act, bmp, 640, 960));
        // The frame starts hidden and, unlike the other images, is not added to mImageViewList.
        iv.setVisibility(View.INVISIBLE);

        // 料理
        for(int i = 0; i < 6; ++i) {
        	ImageView btn = (ImageView) act.findViewById(Util.getId(act, "chouri_" + String.valueOf(i+1), "id"));
        	mImageViewList.add(btn);
        	// The buttons form three columns by two rows, each 180x176. For i=4, x=1 and y=1, so
        	// the button goes at (28+202, 390+190) = (230, 580).
        	int x = i % 3;
        	int y = i / 3;
        	Util.setImageSize(act, btn, 180, 176);
        	Util.setPosition(act, btn, 28 + x * 202, 390 + y * 190);
        }

        // 素材1
        if (((KaihatsuViewGroup)mParent).syokuzaiId1 != 0) {
            // The cast requires the parent to be a KaihatsuViewGroup. An id of 0 means the slot is
            // empty, and then the syokuzai_1 view is left as the layout defines it.
            int drawableId = Util.getDrawableId(act, "syokuzai_"+String.valueOf(((KaihatsuViewGroup)mParent).syokuzaiId1));
            // Reuses a bitmap already in mBitmapList, so the same ingredient in two slots is
            // decoded only once. A fresh decode uses default options, not the RGB_565 or ALPHA_8
            // used above.
            bmp = mBitmapList.get(drawableId, null);
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(r, drawableId);
                mBitmapList.put(drawableId, bmp);
            }
            iv = (ImageView) act.findViewById(R.id.syokuzai_1);
            iv.setImageBitmap(bmp);
            Util.setImageSize(act, iv, 160, 160);
            Util.setPosition(act, iv, 30, 88);
        }
        // 素材2
        if (((KaihatsuViewGroup)mParent).syokuzaiId2 != 0) {
            int drawableId = Util.getDrawableId(act, "syokuzai_"+String.valueOf(((KaihatsuViewGroup)mParent).syokuzaiId2));
            bmp = mBitmapList.get(drawableId, null);
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(r, drawableId);
                mBitmapList.put(drawableId, bmp);
            }
            iv = (ImageView) act.findViewById(R.id.syokuzai_2);
            iv.setImageBitmap(bmp);
            Util.setImageSize(act, iv, 160, 160);
            // The three slots step 210 apart on x (30, 240, 450), all at y 88.
            Util.setPosition(act, iv, 240, 88);
        }
        // 素材3
        if (((KaihatsuViewGroup)mParent).syokuzaiId3 != 0) {
            int drawableId = Util.getDrawableId(act, "syokuzai_"+String.valueOf(((KaihatsuViewGroup)mParent).syokuzaiId3));
            bmp = mBitmapList.get(drawableId, null);
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(r, drawableId);
                mBitmapList.put(drawableId, bmp);
            }
            iv = (ImageView) act.findViewById(R.id.syokuzai_3);
            iv.setImageBitmap(bmp);
            Util.setImageSize(act, iv, 160, 160);
            Util.setPosition(act, iv, 450, 88);
        }


        // Attached only after every view is placed and the slot images are set.
        mController = new KaihatsuSelectCookViewController();
        mController.setup(act, p, this);
    }

}
