/*
 * Drives the per-station recipe list. One button switches this view group to its station-list
 * scene, and the previous and next buttons step through reachable stations while the station
 * signboard slides out and back in. setup stores the activity, parent and view, wires the three
 * click listeners, and fills mStationList with the ids of stations whose canGo() is true, in the
 * ascending key order of the SparseArray from StationCSV. notifyDataChanged rebuilds that list
 * from scratch. The move handlers find the view's currentStationId in the list, wrap at either
 * end, and call changeList between two 150 ms slides, and destroy detaches every listener before
 * the base cleanup.
 */
package com.zenroro.game.controller.recipe;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.StationCSV;
import com.zenroro.game.view.recipe.RecipeByStationView;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * レシピ一覧のうち、駅別リストのコントローラです。
 * 実装内容は、
 *  - 駅リストに遷移するボタン
 *  - 駅切り替えるボタン
 * など。
 *
 */
public final class RecipeByStationViewController extends ControllerBase {

    /* 駅リスト */
    List<Integer> mStationList = new ArrayList<Integer>();

    /**
     * 「駅リスト」ボタンを破棄します。
     */
    private void releaseStationButton() {
        // Clears the listener so the view no longer keeps the anonymous listener, which in turn
        // holds a reference to this controller.
        final View view = mActivity.findViewById(R.id.station_list_button);
        view.setOnClickListener(null);
    }

    /**
     * 「前の駅へ」ボタンを破棄します。
     */
    private void releasePrevButton() {
        final View view = mActivity.findViewById(R.id.prev_station_button);
        view.setOnClickListener(null);
    }

    /**
     * 「次の駅へ」ボタンを破棄します。
     */
    private void releaseNextButton() {
        final View view = mActivity.findViewById(R.id.next_station_button);
        view.setOnClickListener(null);
    }

    /**
     * 「前の駅へ」ボタン、「次の駅へ」ボタン、駅名ラベルの表示状態を設定します。
     * @param visibility
     */
    private void setMoveButtonVisibility(int visibility) {
        // Called with INVISIBLE when a move starts and with VISIBLE once the slide-in ends, so
        // neither move button can be tapped mid-animation. INVISIBLE, unlike GONE, leaves the
        // layout unchanged.
        mActivity.findViewById(R.id.next_station_button).setVisibility(visibility);
        mActivity.findViewById(R.id.prev_station_button).setVisibility(visibility);
        mActivity.findViewById(R.id.station_name_label).setVisibility(visibility);
    }

    /**
     * 「駅リスト」ボタンをセットアップします。
     */
    private void setupStationButton() {
        final View view = mActivity.findViewById(R.id.station_list_button);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // mView itself is treated as the view group that owns the station-list scene, and
                // null is passed as the second argument.
                final IViewGroup vg = (IViewGroup) mView;
                vg.changeToView(RecipeByStationView.SCENE_STATION_LIST, null);
            }
        });
    }

    /**
     * 「前の駅へ」ボタンをセットアップします。
     */
    private void setupPrevButton() {
        final View view = mActivity.findViewById(R.id.prev_station_button);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {

                Sound.stationMoveButtonTouch.start();

                // ボタンを非表示にする
                setMoveButtonVisibility(View.INVISIBLE);

                // 駅名アニメーション
                final View kanban = mActivity.findViewById(R.id.station_name_background);
                // Slide-out: X goes from 0 to -640 pixels with Y fixed at 0, which moves the
                // signboard 640 px left of its laid-out position.
                final TranslateAnimation animation = new TranslateAnimation(
                        TranslateAnimation.ABSOLUTE,
                        0f,
                        TranslateAnimation.ABSOLUTE,
                        -640f,
                        TranslateAnimation.ABSOLUTE,
                        0f,
                        TranslateAnimation.ABSOLUTE,
                        0f);
                animation.setDuration(150);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(final Animation animation) {}
                    @Override public void onAnimationRepeat(final Animation animation) {}
                    // The follow-up animation, the station change and the slide-in all start here,
                    // so the new station is set while the signboard is off screen.
                    @Override public void onAnimationEnd(Animation animation) {
                        
                        // Slide-in from 640 px right back to 0, so the new station enters from the
                        // side opposite to where the old one left.
                        final TranslateAnimation animation2 = new TranslateAnimation(
                                TranslateAnimation.ABSOLUTE,
                                640f,
                                TranslateAnimation.ABSOLUTE,
                                0f,
                                TranslateAnimation.ABSOLUTE,
                                0f,
                                TranslateAnimation.ABSOLUTE,
                                0);
                        animation2.setDuration(150);
                        animation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(final Animation animation) {}
                            @Override public void onAnimationRepeat(final Animation animation) {}
                            @Override public void onAnimationEnd(Animation animation) {
                                // Only now are the buttons shown again, which ends the locked
                                // period that began at the tap.
                                setMoveButtonVisibility(View.VISIBLE);
                            }
                        });
                        
                    // 表示する駅を変更します。
                    final RecipeByStationView view = (RecipeByStationView) mView;
                    // Looks up the current station's index and takes the entry before it, wrapping
                    // from the first to the last. With mStationList [3, 5, 8], current 5 gives 3
                    // and current 3 gives 8. If the current id is absent or the list is empty,
                    // nextId stays 0 and changeList(0) is called.
                    final int currId = view.currentStationId;
                    int nextId = 0;
                    final int s = mStationList.size();
                    for (int i = 0; i < s; i++) {
                        if (currId == mStationList.get(i)) {
                            
                            if (i == 0) {
                                nextId = mStationList.get(s - 1);
                            }
                            else {
                                nextId = mStationList.get(i - 1);
                            }
                            break;
                        }
                    }
                    view.changeList(nextId);
                    
                    // Reuses the same signboard view that the click handler captured.
                    kanban.startAnimation(animation2);
                        
                    }
                });
                // Only the slide-out is started here, and everything else is chained through the
                // animation listeners.
                kanban.startAnimation(animation);
                
            }
        });
    }

    /**
     * 「次の駅へ」ボタンをセットアップします。
     */
    private void setupNextButton() {
        final View view = mActivity.findViewById(R.id.next_station_button);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                Sound.stationMoveButtonTouch.start();

                // ボタンを非表示にする
                setMoveButtonVisibility(View.INVISIBLE);

                // 駅名アニメーション
                final View kanban = mActivity.findViewById(R.id.station_name_background);
                // Mirror of the previous-button slide: X goes from 0 to +640, so the signboard
                // leaves to the right.
                final TranslateAnimation animation = new TranslateAnimation(
                        TranslateAnimation.ABSOLUTE,
                        0f,
                        TranslateAnimation.ABSOLUTE,
                        640f,
                        TranslateAnimation.ABSOLUTE,
                        0f,
                        TranslateAnimation.ABSOLUTE,
                        0f);
                animation.setDuration(150);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(final Animation animation) {}
                    @Override public void onAnimationRepeat(final Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {
                        
                        // Enters from 640 px left, the side opposite to the exit.
                        final TranslateAnimation animation2 = new TranslateAnimation(
                                TranslateAnimation.ABSOLUTE,
                                -640f,
                                TranslateAnimation.ABSOLUTE,
                                0f,
                                TranslateAnimation.ABSOLUTE,
                                0f,
                                TranslateAnimation.ABSOLUTE,
                                0);
                        animation2.setDuration(150);
                        animation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(final Animation animation) {}
                            @Override public void onAnimationRepeat(final Animation animation) {}
                            @Override public void onAnimationEnd(Animation animation) {
                                setMoveButtonVisibility(View.VISIBLE);
                            }
                        });
                        
                    // 表示する駅を変更します。
                    final RecipeByStationView view = (RecipeByStationView) mView;
                    final int currId = view.currentStationId;
                    int nextId = 0;
                    final int s = mStationList.size();
                    // Takes the entry after the current id, wrapping from the last to the first.
                    // With [3, 5, 8], current 5 gives 8 and current 8 gives 3. An absent id or an
                    // empty list leaves nextId at 0.
                    for (int i = 0; i < s; i++) {
                        if (currId == mStationList.get(i)) {
                            if (i == s - 1) {
                                nextId = mStationList.get(0);
                            }
                            else {
                                nextId = mStationList.get(i + 1);
                            }
                            break;
                        }
                    }
                    view.changeList(nextId);
                    
                    
                        
                    kanban.startAnimation(animation2);
                        
                    }
                });
                kanban.startAnimation(animation);
                
                
            }
        });
    }

    /**
     * Detaches the three listeners set in setup before running the base class cleanup.
     */
    @Override public void destroy() {
        releaseStationButton();
        releasePrevButton();
        releaseNextButton();

        super.destroy();
    }

    /**
     * 表示データが変更された場合のハンドラです。
     */
    public void notifyDataChanged() {

        // Cleared first so that repeated notifications replace the list instead of appending
        // duplicate ids.
        mStationList.clear();

        final StationCSV csv = StationCSV.getInstance(mActivity);
        final SparseArray<StationCSV._Station> stations = csv.getAll();
        final int s = stations.size();
        for (int i = 0; i < s; i++) {
            // keyAt walks the SparseArray in ascending key order, so the move buttons cycle in
            // station key order, not insertion order.
            final StationCSV._Station station = stations.get(stations.keyAt(i));
            // Stations whose canGo() is false are left out, so the move buttons skip them.
            if (station.canGo()) {
                mStationList.add(station.getId());
            }
        }

    }

    @Override public void setup(final Activity activity,
            final IViewGroup parent, final ViewBase view) {

        // The fields are assigned before wiring because the listeners and the station lookup read
        // mActivity and mView.
        mActivity = activity;
        mParent = parent;
        mView = view;

        // ボタンをセットアップ
        setupStationButton();
        setupPrevButton();
        setupNextButton();

        // 駅を取得
        final StationCSV csv = StationCSV.getInstance(mActivity);
        final SparseArray<StationCSV._Station> stations = csv.getAll();

        // 行ける駅を全て取得
        final int s = stations.size();
        // Same filter as notifyDataChanged, but it appends to mStationList without clearing it
        // first.
        for (int i = 0; i < s; i++) {
            final StationCSV._Station station = stations.get(stations.keyAt(i));
            if (station.canGo()) {
                mStationList.add(station.getId());
            }
        }
    }

}
