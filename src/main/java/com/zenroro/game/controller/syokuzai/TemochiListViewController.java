/*
 * Controls the in-hand ingredient list view. The close button plays the close sound and returns
 * the parent group to SCENE_TOP, and a click on a list row opens that row's popup on the
 * TemochiListView. setup stores the activity, parent and view before attaching both listeners, and
 * destroy detaches both before the base cleanup.
 */
package com.zenroro.game.controller.syokuzai;

import android.app.Activity;
import android.view.View;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.syokuzai.SyokuzaiViewGroup;
import com.zenroro.game.view.syokuzai.TemochiListView;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class TemochiListViewController extends ControllerBase {
    private void releaseCloseButton() {
        mActivity.findViewById(R.id.close_button).setOnClickListener(null);
    }

    private void releaseListViewListener() {
        // Releasing the list listener needs mView to still be the TemochiListView passed to setup.
        TemochiListView view = (TemochiListView)mView;
        view.getListView().setOnListViewClickListener(null);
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

    // リスト
    private void setupListViewListener() {
        TemochiListView view = (TemochiListView)mView;
        view.getListView().setOnListViewClickListener(
                new IListViewClickListener() {
                    public void onClickListView(View view, Object tag) {
                        // Each row's tag must be an Integer ingredient id. Any other tag type
                        // fails the cast, and a null tag fails on unboxing.
                        int syokuzaiId = (Integer)tag;

                        ((TemochiListView)mView).popup(syokuzaiId);
                    }
                });
    }

    @Override
    public void destroy() {
        releaseCloseButton();
        releaseListViewListener();

        super.destroy();
    }

    public void setup(Activity ac, IViewGroup parent, ViewBase view) {
        mActivity = ac;
        mParent = parent;
        mView = view;

        setupCloseButton();
        setupListViewListener();
    }
}
