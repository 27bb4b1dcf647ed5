/*
 * Handles the harvest list view's close button. setup stores the activity, parent and view and
 * attaches a listener that plays the close sound and asks the parent group to return to SCENE_TOP.
 * destroy removes that listener before the base cleanup.
 */
package com.zenroro.game.controller.syokuzai;

import android.app.Activity;
import android.view.View;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.syokuzai.SyokuzaiViewGroup;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

// 食材画面
public final class SyukakuListViewController extends ControllerBase {
    private void releaseCloseButton() {
        mActivity.findViewById(R.id.close_button).setOnClickListener(null);
    }

    // バツボタン
    private void setupCloseButton() {
        mActivity.findViewById(R.id.close_button).setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    Sound.closeTouch.start();
                    mParent.changeToView(SyokuzaiViewGroup.SCENE_TOP, mView);
                }
            });
    }

    @Override
    public void destroy() {
        releaseCloseButton();

        super.destroy();
    }

    /**
     * This must run before any click, because the close listener reads the parent and view fields
     * set here.
     */
    public void setup(Activity ac, IViewGroup parent, ViewBase view) {
        mActivity = ac;
        mParent = parent;
        mView = view;

        setupCloseButton();
    }
}
