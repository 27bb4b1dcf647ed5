/*
 * Wires the ingredient screen's top view. The confirm button plays the button sound and asks the
 * parent group to switch to SCENE_TEMOCHI. The harvest button plays the same sound, swaps its own
 * image to the pressed drawable and switches to SCENE_SYUKAKU. setup stores the activity, parent
 * and view and then attaches both listeners, and destroy clears both listeners before the base
 * cleanup.
 */
package com.zenroro.game.controller.syokuzai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.syokuzai.SyokuzaiTopView;
import com.zenroro.game.view.syokuzai.SyokuzaiViewGroup;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

// 食材画面
public final class SyokuzaiTopViewController  extends ControllerBase {
    private  void releaseKakuninButton() {
        mActivity.findViewById(R.id.kakunin_button).setOnClickListener(null);
    }

    private void releaseSyukakuButton() {
        mActivity.findViewById(R.id.syukaku_button).setOnClickListener(null);
    }

    // 「確認」ボタン
    private void setupKakuninButton() {
        mActivity.findViewById(R.id.kakunin_button).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Sound.buttonTouch.start();
                        mParent.changeToView(SyokuzaiViewGroup.SCENE_TEMOCHI, mView);
                    }
                });
    }

    // 「収獲」ボタン
    private void setupSyukakuButton() {
        mActivity.findViewById(R.id.syukaku_button).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Sound.buttonTouch.start();

                        // 押下されたボタンの画像を変更
                        Bitmap bitmap =
                            ((SyokuzaiTopView)mView).getBitmapList().get(R.drawable.btn_syukakubutsu);
                        // The pressed image comes from the view's bitmap list, so mView must be a
                        // SyokuzaiTopView that holds btn_syukakubutsu. The image is applied before
                        // the scene change.
                        ImageView button = (ImageView)mActivity.findViewById(R.id.syukaku_button);
                        button.setImageBitmap(bitmap);

                        // 収穫ボタンが押された場合は画面を遷移
                        mParent.changeToView(SyokuzaiViewGroup.SCENE_SYUKAKU, mView);
                    }
                });
    }

    /**
     * Clears both button listeners, then runs the base class cleanup.
     */
    @Override
    public void destroy() {
        releaseSyukakuButton();
        releaseKakuninButton();

        super.destroy();
    }

    public void setup(Activity ac, IViewGroup parent, ViewBase view) {
        mActivity = ac;
        mParent = parent;
        mView = view;

        setupSyukakuButton();
        setupKakuninButton();
    }
}
