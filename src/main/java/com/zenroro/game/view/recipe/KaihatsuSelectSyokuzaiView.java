/*
 * Builds the first development step, where up to three ingredients are picked from a list into
 * slots. setup inflates the layout, places the background and buttons, and embeds a
 * SyokuzaiListView in selection mode inside container_syokuzai_listview. It also redraws any slots
 * already filled in the parent KaihatsuViewGroup, together with their cancel buttons. Tapping a
 * list row runs mListener, which checks the stored stock and the number of free slots, then spends
 * one unit of stock and writes the id into the first empty slot of the parent. The parent's
 * syokuzaiId1..3 fields are the state the cook step also reads; 0 marks an empty slot.
 */
package com.zenroro.game.view.recipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.recipe.KaihatsuSelectSyokuzaiViewController;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.listview.SyokuzaiListView;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 開発画面：素材選択画面
 */
public final class KaihatsuSelectSyokuzaiView extends ViewBase {

    private ControllerBase mController;
    /**
     * Child list view created in setup; destroy releases it after the controller and before the
     * base class.
     */
    private ViewBase mContent;

    @Override
    public void destroy() {
        if (mDestroyed) return;

        if (mController != null) {
            mController.destroy();
            mController = null;
        }
        if (mContent != null) {
            mContent.destroy();
            mContent = null;
        }
        super.destroy();
    }

    @Override
    public void setup(Activity act, IViewGroup p, ViewGroup c) {
        mActivity = act;
        mParent = p;
        mContainer = c;
        View.inflate(act, R.layout.kaihatsu_select_syokuzai, c);

        Resources r = act.getResources();
        BitmapFactory.Options config;
        Bitmap bmp;
        ImageView iv;

        // 背景画像
        config = new BitmapFactory.Options();
        config.inPreferredConfig = Bitmap.Config.RGB_565;
        bmp = BitmapFactory.decodeResource(r, R.drawable.recipe_bg_step1, config);
        mBitmapList.put(R.drawable.recipe_bg_step1, bmp);
        iv = (ImageView) act.findViewById(R.id.background_kaihatsu_syokuzai);
        iv.setImageBitmap(Util.setBitmapSize(act, bmp, 640, 960));
        mImageViewList.add(iv);

        // 戻るボタン
        config = new BitmapFactory.Options();
        config.inPreferredConfig = Bitmap.Config.ALPHA_8;
        bmp = BitmapFactory.decodeResource(r, R.drawable.recipe_btn_back, config);
        mBitmapList.put(R.drawable.recipe_btn_back, bmp);
        iv = (ImageView) act.findViewById(R.id.quit_button);
        iv.setImageBitmap(bmp);
        mImageViewList.add(iv);
        Util.setImageSize(act, iv, 250, 60);
        Util.setPosition(act, iv, 370, 12);

        // 食材リスト
        RelativeLayout listContainer = (RelativeLayout) act.findViewById(R.id.container_syokuzai_listview);
        // The list area is a 640x524 box starting at y 260, so its bottom edge is at y 784.
        Util.setImageSize(act, listContainer, 640, 524);
        Util.setPosition(act, listContainer, 0, 260);
        // The list type and listener are set before setup runs on the child. mListener is a field
        // initializer, so it is already assigned when setup is called after construction.
        mContent = new SyokuzaiListView();
        ((SyokuzaiListView)mContent).setListType(SyokuzaiListView.TYPE_SENTAKU);
        ((SyokuzaiListView)mContent).setOnListViewClickListener(mListener);
        mContent.setup(act, p, listContainer);

        // レシピ一覧へボタン
        config = new BitmapFactory.Options();
        config.inPreferredConfig = Bitmap.Config.RGB_565;
        bmp = BitmapFactory.decodeResource(r, R.drawable.recipe_btn_recipe_back, config);
        mBitmapList.put(R.drawable.recipe_btn_recipe_back, bmp);
        iv = (ImageView) act.findViewById(R.id.prev_step_button);
        mImageViewList.add(iv);
        iv.setImageBitmap(bmp);
        // The second setImageBitmap replaces the first, so the button shows the 640x60 result of
        // setBitmapSize.
        iv.setImageBitmap(Util.setBitmapSize(act, bmp, 640, 60));
        Util.setPosition(act, iv, 0, 802);

        // 選択完了ボタン
        config = new BitmapFactory.Options();
        config.inPreferredConfig = Bitmap.Config.ALPHA_8;
        bmp = BitmapFactory.decodeResource(r, R.drawable.recipe_btn_step2go, config);
        mBitmapList.put(R.drawable.recipe_btn_step2go, bmp);
        iv = (ImageView) act.findViewById(R.id.next_step_button);
        mImageViewList.add(iv);
        iv.setImageBitmap(bmp);
        Util.setImageSize(act, iv, 341, 80);
        Util.setPosition(act, iv, 300, 782);

        // バツボタン
        Bitmap tmpBmp = BitmapFactory.decodeResource(r, R.drawable.recipe_btn_batsu);
        // Decoded once with default options and shared by all three cancel buttons through
        // mBitmapList. tmpBmp is then reused for ingredient images inside the loop.
        mBitmapList.put(R.drawable.recipe_btn_batsu, tmpBmp);

        // 素材枠・バツボタン
        for (int i = 0; i < 3; ++i) {
            final int id = i;
            final ImageView syo = (ImageView) act.findViewById(Util.getId(mActivity, "syokuzai_" + String.valueOf(id + 1), "id"));
            Util.setImageSize(act, syo, 160, 160);
            // Slot i sits at x = 30 + 210i, and its 50x50 cancel button at x = 140 + 210i, y 93.
            // For slot 0 the button spans 140..190, flush with the frame's right edge (30+160) and
            // 5 below the frame's top.
            Util.setPosition(act, syo, 30 + i * 210, 88);
            Bitmap bmp2 = mBitmapList.get(R.drawable.recipe_btn_batsu);
            iv = (ImageView) act.findViewById(Util.getId(mActivity, "cancel_button_" + String.valueOf(id + 1), "id"));
            iv.setImageBitmap(bmp2);
            Util.setImageSize(act, iv, 50, 50);
            Util.setPosition(act, iv, 140 + i * 210, 93);
            // Cancel buttons start hidden and are shown only for slots that already hold an
            // ingredient.
            iv.setVisibility(View.INVISIBLE);

            // 素材が選択されている場合
            switch (id) {
            // Restores slots that the parent already holds when this view is built, reusing any
            // cached bitmap; empty slots keep the layout's own image.
            case 0:
                if (((KaihatsuViewGroup)mParent).syokuzaiId1 != 0) {
                    int syokuzaiId = ((KaihatsuViewGroup)mParent).syokuzaiId1;
                    int drawableId = Util.getDrawableId(mActivity, "syokuzai_"+String.valueOf(syokuzaiId));
                    tmpBmp = mBitmapList.get(drawableId, null);
                    if (tmpBmp == null) {
                        tmpBmp = BitmapFactory.decodeResource(r, drawableId);
                        mBitmapList.put(drawableId, tmpBmp);
                    }
                    syo.setImageBitmap(tmpBmp);
                    iv.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (((KaihatsuViewGroup)mParent).syokuzaiId2 != 0) {
                    int syokuzaiId = ((KaihatsuViewGroup)mParent).syokuzaiId2;
                    int drawableId = Util.getDrawableId(mActivity, "syokuzai_"+String.valueOf(syokuzaiId));
                    tmpBmp = mBitmapList.get(drawableId, null);
                    if (tmpBmp == null) {
                        tmpBmp = BitmapFactory.decodeResource(r, drawableId);
                        mBitmapList.put(drawableId, tmpBmp);
                    }
                    syo.setImageBitmap(tmpBmp);
                    iv.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (((KaihatsuViewGroup)mParent).syokuzaiId3 != 0) {
                    int syokuzaiId = ((KaihatsuViewGroup)mParent).syokuzaiId3;
                    int drawableId = Util.getDrawableId(mActivity, "syokuzai_"+String.valueOf(syokuzaiId));
                    tmpBmp = mBitmapList.get(drawableId, null);
                    if (tmpBmp == null) {
                        tmpBmp = BitmapFactory.decodeResource(r, drawableId);
                        mBitmapList.put(drawableId, tmpBmp);
                    }
                    syo.setImageBitmap(tmpBmp);
                    iv.setVisibility(View.VISIBLE);
                }
                break;
            }
        }

        mController = new KaihatsuSelectSyokuzaiViewController();
        mController.setup(act, p, this);
    }

    /**
     * 食材リストタップ時のリスナ
     */
    private IListViewClickListener mListener = new IListViewClickListener() {

        @Override
        public void onClickListView(View v, Object param) {
            // param must be an Integer ingredient id; a null or any other type throws here.
            int id = (Integer) param;
            int amount = PrefDAO.getSyokuzaiAmount(mActivity, id);

            // Counts the filled slots, where a nonzero id means filled.
            int selected = 0;
            if (((KaihatsuViewGroup)mParent).syokuzaiId1 != 0) ++selected;
            if (((KaihatsuViewGroup)mParent).syokuzaiId2 != 0) ++selected;
            if (((KaihatsuViewGroup)mParent).syokuzaiId3 != 0) ++selected;

            // Stock is checked before the slot count, so tapping an ingredient with no stock shows
            // the shortage message even when all three slots are full. Both refusals leave the
            // stock and the slots unchanged, and the OK button with a null listener only dismisses
            // the dialog.
            if (amount <= 0) {
                Sound.closeTouch.start();
                AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
                b.setMessage(R.string.MSG_SYOKUZAI_NOT_ENOUGH);
                b.setPositiveButton("OK", null);
                b.create().show();
            } else if (selected >= 3) {
                Sound.closeTouch.start();
                AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
                b.setMessage(R.string.recipe_kaihatsu_max_select);
                b.setPositiveButton("OK", null);
                b.create().show();
            } else {
                Sound.syokuzaiSelected.start();
                // Stock is spent at selection time, one unit per tap, and the list is told to
                // refresh so the shown amount follows. The same ingredient can fill several slots
                // while its stock lasts.
                PrefDAO.setSyokuzaiAmount(mActivity, id, amount - 1);
                ((SyokuzaiListView)mContent).notifyUpdate();

                // 選択した素材を枠に表示
                int drawableId = Util.getDrawableId(mActivity, "syokuzai_"+String.valueOf(id));
                Bitmap bm = mBitmapList.get(drawableId, null);
                if (bm == null) {
                    bm = BitmapFactory.decodeResource(mActivity.getResources(), drawableId);
                    mBitmapList.put(drawableId, bm);
                }
                // Takes the first empty slot, so gaps fill first: with slots (5, 0, 7) the new id
                // goes to slot 2. The final else means slot 3, because fewer than three slots are
                // filled here while slots 1 and 2 both hold ids.
                int pos = 0;
                if (((KaihatsuViewGroup)mParent).syokuzaiId1 == 0) pos = 1;
                else if (((KaihatsuViewGroup)mParent).syokuzaiId2 == 0) pos = 2;
                else pos = 3;
                ImageView iv = (ImageView) mActivity.findViewById(Util.getId(mActivity, "syokuzai_"+String.valueOf(pos), "id"));
                iv.setImageBitmap(bm);
                View button = mActivity.findViewById(Util.getId(mActivity, "cancel_button_"+String.valueOf(pos), "id"));
                button.setVisibility(View.VISIBLE);

                // 選択した食材のIDを保持
                switch (pos) {
                // The id is written into the parent last, so the checks above saw this slot as
                // empty; the next tap counts it as filled.
                case 1:
                    ((KaihatsuViewGroup)mParent).syokuzaiId1 = id;
                    break;
                case 2:
                    ((KaihatsuViewGroup)mParent).syokuzaiId2 = id;
                    break;
                case 3:
                    ((KaihatsuViewGroup)mParent).syokuzaiId3 = id;
                    break;
                }
            }
        }

    };

}
