/*
 * Drives the three-tab ingredient list screen. setup stores the activity, parent group and view in
 * inherited fields and attaches click listeners to the vegetable, meat-product and seafood tab
 * images, and destroy detaches them. Each tab listener checks the view's current list; on a real
 * change it plays the tab sound, turns every tab image off, turns its own image on and asks the
 * view to switch lists. setup must run before any click, and the view passed in must be a
 * SyokuzaiListView for the listener casts to succeed.
 */
package com.zenroro.game.controller.syokuzai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.listview.SyokuzaiListView;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

// 食材画面
public final class SyokuzaiListViewController extends ControllerBase {
    private void releaseGyokaiButton() {
        mActivity.findViewById(R.id.tab_gyokai).setOnClickListener(null);
    }

    private void releaseNikuButton() {
        mActivity.findViewById(R.id.tab_niku).setOnClickListener(null);
    }

    private void releaseYasaiButton() {
        mActivity.findViewById(R.id.tab_yasai).setOnClickListener(null);
    }

    // 食材リスト「魚介」タブボタンの押下
    private void setupGyokaiButton() {
        mActivity.findViewById(R.id.tab_gyokai).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The cast runs on every click, so a view that is not a SyokuzaiListView
                        // fails here at click time, not during setup.
                        SyokuzaiListView view = (SyokuzaiListView)mView;

                        // 現在と同じタブなら無視
                        if(view.getCurrentList() == SyokuzaiListView.LIST_GYOKAI) {
                            return;
                        }

                        Sound.tabButtonTouch.start();

                        // タブボタンの画像を変更
                        resetButtonImage();
                        // This must follow resetButtonImage, which sets all three tabs to off; in
                        // the reverse order this tab would end up off too.
                        setImageBitmap(R.id.tab_gyokai, R.drawable.recipe_tab_gyokai_on);

                        // リスト表示を切り替える
                        view.changeList(SyokuzaiListView.LIST_GYOKAI);
                    }
                });

    }

    // 食材リスト「肉製品」タブボタンの押下
    private void setupNikuButton() {
        mActivity.findViewById(R.id.tab_niku).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        SyokuzaiListView view = (SyokuzaiListView)mView;

                        // 現在と同じタブなら無視
                        if(view.getCurrentList() == SyokuzaiListView.LIST_NIKU) {
                            return;
                        }

                        Sound.tabButtonTouch.start();

                        // タブボタンの画像を変更
                        resetButtonImage();
                        setImageBitmap(R.id.tab_niku, R.drawable.recipe_tab_niku_on);

                        // リスト表示を切り替える
                        view.changeList(SyokuzaiListView.LIST_NIKU);
                    }
                });
    }

    // 食材リスト「野菜」タブボタンの押下
    private void setupYasaiButton() {
        mActivity.findViewById(R.id.tab_yasai).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        SyokuzaiListView view = (SyokuzaiListView)mView;

                        // 現在と同じタブなら無視
                        if(view.getCurrentList() == SyokuzaiListView.LIST_YASAI) {
                            return;
                        }

                        Sound.tabButtonTouch.start();

                        // タブボタンの画像を変更
                        resetButtonImage();
                        setImageBitmap(R.id.tab_yasai, R.drawable.recipe_tab_yasai_on);

                        // リスト表示を切り替える
                        view.changeList(SyokuzaiListView.LIST_YASAI);
                    }
                });
    }

    /**
     * Detaches the three tab listeners while mActivity is still set, then hands off to the base
     * class's destroy.
     */
    @Override
    public void destroy() {
        releaseYasaiButton();
        releaseNikuButton();
        releaseGyokaiButton();

        super.destroy();
    }

    // タブボタンをOFF状態の画像に変更
    public void resetButtonImage() {
        setImageBitmap(R.id.tab_yasai, R.drawable.recipe_tab_yasai_off);
        setImageBitmap(R.id.tab_niku, R.drawable.recipe_tab_niku_off);
        setImageBitmap(R.id.tab_gyokai, R.drawable.recipe_tab_gyokai_off);
    }

    // 指定されたviewIdの画像を指定したdrawableIdに変更
    public void setImageBitmap(int viewId, int drawableId) {
        // The bitmap is not decoded here but looked up by drawable id in the view's bitmap list,
        // so every on and off tab drawable must already be in that list.
        Bitmap bitmap = mView.getBitmapList().get(drawableId);
        ImageView tab = (ImageView)mActivity.findViewById(viewId);
        tab.setImageBitmap(bitmap);
    }

    /**
     * This must run before any tab click, since it fills the inherited activity, parent and view
     * fields that every listener and setImageBitmap read.
     */
    public void setup(Activity ac, IViewGroup parent, ViewBase view) {
        mActivity = ac;
        mParent = parent;
        mView = view;

        setupYasaiButton();
        setupNikuButton();
        setupGyokaiButton();
    }
}
