/*
 * Manages the three tabs of the recipe list screen: station, mikaihatsu and all-available. Each
 * tab's listener reads the current scene of mView as a ViewGroupBase and acts only if that scene
 * differs from its own. When it acts, it plays the tab sound, resets all three tab images to their
 * off bitmaps, sets its own on bitmap, then switches the scene. Tab images are not decoded here
 * but taken from the bitmaps the view already holds, keyed by drawable resource id. setup wires
 * the listeners and destroy detaches them.
 */
package com.zenroro.game.controller.recipe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.recipe.RecipeViewGroup;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

/**
 * レシピ一覧画面のコントローラです。
 * 実装内容は、
 * - タブの背景設定
 * - 「駅リスト」タブ、「未開発」タブ、「一覧」タブの切り替え
 * など。
 *
 */
public final class RecipeViewGroupController extends ControllerBase {

    /**
     * 「駅リスト」ボタンを破棄します。
     */
    private void releaseStationButton() {
        // Removes the click listener set by setupStationButton so the tab view no longer refers to
        // this controller.
        final View view = mActivity.findViewById(R.id.tab_station);
        view.setOnClickListener(null);
    }

    /**
     * 「未開発」ボタンを破棄します。
     */
    private void releaseMikaihatsuButton() {
        final View view = mActivity.findViewById(R.id.tab_mikaihatsu);
        view.setOnClickListener(null);
    }

    /**
     * 「一覧」ボタンを破棄します。
     */
    private void releaseAllAvailableButton() {
        final View view = mActivity.findViewById(R.id.tab_all_available);
        view.setOnClickListener(null);
    }

    /**
     * 「駅リスト」ボタンをセットアップします。
     */
    private void setupStationButton() {
        final View view = mActivity.findViewById(R.id.tab_station);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                final ViewGroupBase vg = (ViewGroupBase) mView;
                // Tapping the tab that is already active does nothing: no sound, no image swap and
                // no repeated scene change.
                if (vg.getCurrentScene() != RecipeViewGroup.SCENE_RECIPE_BY_STATION) {
                    Sound.tabButtonTouch.start();
                    // All tabs are reset before the tapped one is set, so exactly one tab shows
                    // its on image afterwards.
                    resetButtonImage();
                    setImageBitmap(R.id.tab_station, R.drawable.recipe_tab_recipelist_eki_on);
                    vg.changeToView(RecipeViewGroup.SCENE_RECIPE_BY_STATION, null);
                }
            }
        });
    }

    /**
     * 「未開発」ボタンをセットアップします。
     */
    private void setupMikaihatsuButton() {
        final View view = mActivity.findViewById(R.id.tab_mikaihatsu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                final ViewGroupBase vg = (ViewGroupBase) mView;
                if (vg.getCurrentScene() != RecipeViewGroup.SCENE_RECIPE_BY_MIKAIHATSU) {
                    Sound.tabButtonTouch.start();
                    resetButtonImage();
                    setImageBitmap(R.id.tab_mikaihatsu, R.drawable.recipe_tab_recipelist_mikaihatsu_on);
                    vg.changeToView(RecipeViewGroup.SCENE_RECIPE_BY_MIKAIHATSU, null);
                }
            }
        });
    }

    /**
     * 「一覧」ボタンをセットアップします。
     */
    private void setupAllAvailableButton() {
        final View view = mActivity.findViewById(R.id.tab_all_available);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                final ViewGroupBase vg = (ViewGroupBase) mView;
                if (vg.getCurrentScene() != RecipeViewGroup.SCENE_RECIPE_ALL_AVAILABLE) {
                    Sound.tabButtonTouch.start();
                    resetButtonImage();
                    setImageBitmap(R.id.tab_all_available, R.drawable.recipe_tab_recipelist_ichiran_on);
                    vg.changeToView(RecipeViewGroup.SCENE_RECIPE_ALL_AVAILABLE, null);
                }
            }
        });
    }

    /**
     * Detaches the listeners of all three tabs, then runs the base cleanup.
     */
    @Override public void destroy() {
        releaseStationButton();
        releaseMikaihatsuButton();
        releaseAllAvailableButton();

        super.destroy();
    }

    /**
     * ボタンの画像を初期化します。
     */
    public void resetButtonImage() {
        // Public, so callers outside the tab listeners can also put every tab in its off state.
        setImageBitmap(R.id.tab_station, R.drawable.recipe_tab_recipelist_eki_off);
        setImageBitmap(R.id.tab_mikaihatsu, R.drawable.recipe_tab_recipelist_mikaihatsu_off);
        setImageBitmap(R.id.tab_all_available, R.drawable.recipe_tab_recipelist_ichiran_off);
    }

    /**
     * 読み込み済みの画像をボタンに設定します。
     * @param id
     * @param resourceId
     */
    public void setImageBitmap(final int id, final int resourceId) {
        // Looks up the bitmap by drawable resource id in the view's bitmap list instead of
        // decoding the resource, then assigns it to the ImageView found by view id.
        final Bitmap bgBmp = mView.getBitmapList().get(resourceId);
        final ImageView iv = (ImageView) mActivity.findViewById(id);
        iv.setImageBitmap(bgBmp);
    }

    /**
     * Stores the activity, parent and view that the listeners read, then wires the three tabs.
     */
    @Override public void setup(final Activity activity,
            final IViewGroup parent, final ViewBase view) {

        mActivity = activity;
        mParent = parent;
        mView = view;

        setupStationButton();
        setupMikaihatsuButton();
        setupAllAvailableButton();

    }

}
