/*
 * Controls the shop's main page: the help and make buttons switch the parent group to SCENE_HELP
 * or SCENE_MAKE, and five ad icons each load an image and open a page when tapped. Both buttons
 * are ignored while ShopTopView's isPause flag is set. The icons are found by building the names
 * ad_icon_1 to ad_icon_5 and resolving them with Util.getId. Icon n loads base + n + ".png" and
 * opens urlBase + n + ".html" through an ACTION_VIEW intent. destroy detaches the listeners of
 * both buttons and all five icons.
 */
package com.zenroro.game.controller.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.shop.ShopTopView;
import com.zenroro.game.view.shop.ShopViewGroup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.img.UrlImageView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * お店のメインページ画面のコントローラです。
 * 実装内容は、
 * - 「弁当を作成する」ボタン
 * - 「詳しく知る」ボタン
 * など。
 *
 */
public final class ShopTopViewController extends ControllerBase {

    /**
     * 「詳しく知る」ボタンを破棄します。
     */
    private void releaseHelpButton() {
        mActivity.findViewById(R.id.help_button).setOnClickListener(null);
    }

    /**
     * 「弁当を作成する」ボタンを破棄します。
     */
    private void releaseMakeButton() {
        mActivity.findViewById(R.id.make_button).setOnClickListener(null);
    }

    /**
     * 広告アイコンを破棄します。
     */
    private void releaseAdIcons() {
        // The count 5 matches the loop in setupAdIcons, so every icon listener set there is
        // cleared here.
        for (int i = 0; i < 5; i++) {

            // For i = 0 this resolves the name "ad_icon_1", and the id is looked up by name at run
            // time rather than through R.
            final int id = Util.getId(mActivity, "ad_icon_" + String.valueOf(i + 1), "id");

            final View view = mActivity.findViewById(id);
            view.setOnClickListener(null);
        }
    }

    /**
     * 「詳しく知る」ボタンをセットアップします。
     */
    private void setupHelpButton() {
        mActivity.findViewById(R.id.help_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        // While the view is paused the tap is ignored entirely, with no sound and
                        // no scene change.
                        if (!((ShopTopView) mView).isPause) {
                            Sound.buttonTouch.start();
                            mParent.changeToView(ShopViewGroup.SCENE_HELP, mView);
                        }
                    }
                });
    }

    /**
     * 「弁当を作成する」ボタンをセットアップします。
     */
    private void setupMakeButton() {
        mActivity.findViewById(R.id.make_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(final View v) {
                        if (!((ShopTopView) mView).isPause) {
                            Sound.buttonTouch.start();
                            mParent.changeToView(ShopViewGroup.SCENE_MAKE, mView);
                        }
                    }
                });
    }

    /**
     * 広告アイコンをセットアップします。
     * リソースからロードされる URL に、連番形式の名前の画像ファイルがあることを前提としています。
     */
    private void setupAdIcons() {

        // Both base strings come from resources and are combined with the icon number below.
        final String base = mActivity.getString(R.string.ad_icon_img_base);
        final String urlBase = mActivity.getString(R.string.ad_icon_url_base);

        for (int i = 0; i < 5; i++) {

            // A final copy of the 1-based icon number, because the anonymous listener cannot
            // capture the changing loop variable i.
            final int adNumber = i + 1;

            final int id = Util.getId(mActivity, "ad_icon_" + String.valueOf(i + 1), "id");

            final UrlImageView view = (UrlImageView) mActivity.findViewById(id);
            // For i = 2 the image URL is base followed by "3.png".
            view.setImageUrl(base + String.valueOf((i + 1)) + ".png");
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // Built at tap time from the captured number, so icon 3 opens urlBase followed
                    // by "3.html".
                    final Uri uri = Uri.parse(urlBase + String.valueOf(adNumber) + ".html");
                    // ACTION_VIEW hands the URI to whichever activity the system picks to display
                    // it.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);
                }
            });
        }

    }

    /**
     * Clears both buttons and the five icons before the base cleanup.
     */
    @Override public void destroy() {

        releaseHelpButton();
        releaseMakeButton();
        releaseAdIcons();

        super.destroy();
    }

    @Override public void setup(final Activity activity,
            final IViewGroup parent, final ViewBase view) {

        mActivity = activity;
        mParent = parent;
        mView = view;

        setupHelpButton();
        setupMakeButton();
        setupAdIcons();

    }

}
