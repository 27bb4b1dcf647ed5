/*
 * Handles the station list scene's single close button. A tap plays the close sound and asks the
 * parent view group to switch to SCENE_RECIPE_BY_STATION, passing this controller's view along.
 * setup stores the fields and wires the listener, and destroy removes it before the base cleanup.
 */
package com.zenroro.game.controller.recipe;

import android.app.Activity;
import android.view.View;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.recipe.RecipeByStationView;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * レシピ一覧を駅単体でフィルタするための、駅リスト画面のコントローラです。
 *
 */
public final class StationListViewController extends ControllerBase {

    /**
     * 閉じるボタンを破棄します。
     */
    private void releaseCloseButton() {
        mActivity.findViewById(R.id.close_button).setOnClickListener(null);
    }

    /**
     * 閉じるボタンをセットアップします。
     */
    private void setupCloseButton() {
        mActivity.findViewById(R.id.close_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        Sound.closeTouch.start();
                        // The switch goes through mParent, not mView, with mView passed as the
                        // second argument.
                        mParent.changeToView(RecipeByStationView.SCENE_RECIPE_BY_STATION, mView);
                    }
                });
    }

    @Override public void destroy() {

        releaseCloseButton();

        super.destroy();
    }

    @Override public void setup(final Activity activity,
            final IViewGroup parent, final ViewBase view) {

        mActivity = activity;
        mParent = parent;
        mView = view;

        setupCloseButton();

    }

}
