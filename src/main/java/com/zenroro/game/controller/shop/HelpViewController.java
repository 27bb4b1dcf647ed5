/*
 * Closes the help screen with a downward slide. The close button plays its sound and calls
 * finishAnimation, which moves container_help down by Util.getDisplayY(mActivity, 960) over 300
 * ms. The parent switches to SCENE_TOP only when that slide ends. mIsFinishing keeps further taps
 * from starting a second slide or a second scene change.
 */
package com.zenroro.game.controller.shop;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.shop.ShopViewGroup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * ヘルプ画面のコントローラです。
 *
 */
public final class HelpViewController extends ControllerBase {

    /**
     * Set once the exit slide starts and never reset in this class, so each controller runs the
     * exit at most once.
     */
    private boolean mIsFinishing = false;

    /**
     * 終了アニメーションを開始します。
     */
    private void finishAnimation() {
        if (!mIsFinishing) {
            // X stays at 0 while Y moves from 0 to the offset that Util.getDisplayY returns for
            // 960, all in absolute pixels.
            final TranslateAnimation animation
                    = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
                            0f,
                            TranslateAnimation.ABSOLUTE,
                            0f,
                            TranslateAnimation.ABSOLUTE,
                            0f,
                            TranslateAnimation.ABSOLUTE,
                            Util.getDisplayY(mActivity, 960));

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override public void onAnimationStart(final Animation animation) {}
                @Override public void onAnimationRepeat(final Animation animation) {}

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // ヘルプ画面を終了
                    // The scene changes only when the slide ends, so the container stays on screen
                    // for the whole animation.
                    mParent.changeToView(ShopViewGroup.SCENE_TOP, mView);
                }

            });
            animation.setDuration(300);

            mActivity.findViewById(R.id.container_help)
                    .startAnimation(animation);
            // Set right after the animation starts, so a second tap during the 300 ms slide finds
            // it true and is ignored.
            mIsFinishing = true;
        }

    }

    /**
     * 閉じるボタンを破棄します。
     */
    private void releaseCloseHelpButton() {
        mActivity.findViewById(R.id.close_help_button).setOnClickListener(null);
    }

    /**
     * 閉じるボタンをセットアップします。
     */
    private void setupCloseHelpButton() {
        mActivity.findViewById(R.id.close_help_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        Sound.closeTouch.start();
                        // The close sound plays on every tap, even when the exit is already
                        // running.
                        finishAnimation();
                    }
                });
    }

    /**
     * Detaches the close listener before the base cleanup.
     */
    @Override public void destroy() {

        releaseCloseHelpButton();

        super.destroy();
    }

    @Override public void setup(final Activity activity,
            final IViewGroup parent, final ViewBase view) {

        mActivity = activity;
        mParent = parent;
        mView = view;

        setupCloseHelpButton();

    }

}
