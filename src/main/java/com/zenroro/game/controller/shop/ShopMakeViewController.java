/*
 * Controls the three buttons of the bento making screen. The exit button plays the close sound and
 * asks the parent group to return to SCENE_TOP, passing this view. The next and previous buttons
 * play the button sound and delegate paging to ShopMakeView's next and prev. setup stores the
 * activity, parent and view before wiring, and destroy detaches all three listeners.
 */
package com.zenroro.game.controller.shop;

import android.app.Activity;
import android.view.View;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.shop.ShopMakeView;
import com.zenroro.game.view.shop.ShopViewGroup;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 弁当作成画面のコントローラです。
 * 実装内容は、
 *  - 閉じるボタン
 *  - 次へボタン
 *  - 前へボタン
 * など。
 *
 */
public final class ShopMakeViewController extends ControllerBase {

    /**
     * 閉じるボタンを破棄します。
     */
    private void releaseExitButton() {
        // Removing the listener drops the view's reference to the anonymous listener and, through
        // it, to this controller.
        mActivity.findViewById(R.id.exit_button).setOnClickListener(null);
    }

    /**
     * 「次へ」ボタンを破棄します。
     */
    private void releaseNextButton() {
        mActivity.findViewById(R.id.next_button).setOnClickListener(null);
    }

    /**
     * 「前へ」ボタンを破棄します。
     */
    private void releasePrevButton() {
        mActivity.findViewById(R.id.prev_button).setOnClickListener(null);
    }

    /**
     * 閉じるボタンをセットアップします。
     */
    private void setupExitButton() {
        mActivity.findViewById(R.id.exit_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        Sound.closeTouch.start();
                        // The scene switch goes through mParent, not mView.
                        mParent.changeToView(ShopViewGroup.SCENE_TOP, mView);
                    }
                });
    }

    /**
     * 「次へ」ボタンをセットアップします。
     */
    private void setupNextButton() {
        mActivity.findViewById(R.id.next_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        Sound.buttonTouch.start();
                        // mView is cast to ShopMakeView at click time, so this controller works
                        // only when set up with that view type. Any other type fails with
                        // ClassCastException on the first tap.
                        final ShopMakeView view = (ShopMakeView) mView;
                        view.next();
                    }
                });
    }

    /**
     * 「前へ」ボタンをセットアップします。
     */
    private void setupPrevButton() {
        mActivity.findViewById(R.id.prev_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        Sound.buttonTouch.start();
                        final ShopMakeView view = (ShopMakeView) mView;
                        view.prev();
                    }
                });
    }

    /**
     * Detaches all three listeners before the base cleanup.
     */
    @Override public void destroy() {

        releaseExitButton();
        releaseNextButton();
        releasePrevButton();

        super.destroy();
    }

    /**
     * Fields are assigned first because every listener reads mParent or mView.
     */
    @Override public void setup(final Activity activity,
            final IViewGroup parent, final ViewBase view) {

        mActivity = activity;
        mParent = parent;
        mView = view;

        setupExitButton();
        setupNextButton();
        setupPrevButton();

    }

}
