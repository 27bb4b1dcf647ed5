/*
 * Controls the top machi screen. It sets up six ad icons whose images and click targets are built
 * from two string-resource bases, three shop icons that each pick a shop type and open the
 * entrance scene, and the money label. setup binds everything and destroy unbinds the same icons,
 * so the setup and release loops must keep the same count and id naming. The shop icons cast
 * mParent to MachiViewGroup, so this controller works only under that group.
 */
package com.zenroro.game.controller.machi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.machi.MachiViewGroup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.img.UrlImageView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class MachiTopViewController extends ControllerBase {

	private void releaseAdIcons() {
		// Ids are found by name, ad_icon_1 to ad_icon_6, matching the ones bound in setupAdIcons.
		for (int i = 0; i < 6; i++) {
			final int resId = Util.getId(mActivity, "ad_icon_"
					+ String.valueOf(i + 1), "id");
			mActivity.findViewById(resId).setOnClickListener(null);
		}
	}

	private void releaseZakkaIcon() {
		mActivity.findViewById(R.id.shop_icon_3).setOnClickListener(null);
	}

	private void releaseIchibaIcon() {
		mActivity.findViewById(R.id.shop_icon_2).setOnClickListener(null);
	}

	private void releaseKippuIcon() {
		mActivity.findViewById(R.id.shop_icon_1).setOnClickListener(null);
	}

	private void setupAdIcons() {
		final String imageUrlBase = mActivity
				.getString(R.string.ad_icon_img_base);
		final String urlBase = mActivity.getString(R.string.ad_icon_url_base);

		for (int i = 0; i < 6; i++) {
			// index is a final copy of the 1-based number, because the click listener runs later
			// and cannot capture the changing loop variable.
			final int index = i + 1;

			final int resId = Util.getId(mActivity, "ad_icon_"
					+ String.valueOf(i + 1), "id");
			UrlImageView icon = (UrlImageView) mActivity.findViewById(resId);
			// For i = 0 the icon is ad_icon_1, its image is the image base plus 1.png, and a tap
			// opens the URL base plus 1.html.
			final String imageFilePath = new StringBuilder(imageUrlBase)
					.append(String.valueOf(i + 1)).append(".png").toString();
			icon.setImageUrl(imageFilePath);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ブラウザで開く
					Uri uri = Uri.parse(new StringBuilder(urlBase).append(
							String.valueOf(index)).append(".html").toString());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// The page opens in whichever app handles ACTION_VIEW for that URL.
					mActivity.startActivity(intent);
				}
			});
		}
	}

	private void setupZakkaIcon() {
		mActivity.findViewById(R.id.shop_icon_3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Plays the sound, then stores the zakka type on the parent before the
						// scene change, so the type is already set when the entrance scene is
						// built.
						Sound.buttonTouch.start();

						((MachiViewGroup) mParent)
								.setShopType(MachiViewGroup.SHOP_TYPE_ZAKKA);
						mParent.changeToView(MachiViewGroup.SCENE_ENTRANCE, mView);
					}
				});
	}

	private void setupIchibaIcon() {
		mActivity.findViewById(R.id.shop_icon_2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same order as the zakka icon, with SHOP_TYPE_ICHIBA.
						Sound.buttonTouch.start();

						((MachiViewGroup) mParent)
								.setShopType(MachiViewGroup.SHOP_TYPE_ICHIBA);
						mParent.changeToView(MachiViewGroup.SCENE_ENTRANCE, mView);
					}
				});
	}

	private void setupKippuIcon() {
		mActivity.findViewById(R.id.shop_icon_1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same order as the zakka icon, with SHOP_TYPE_KIPPU.
						Sound.buttonTouch.start();

						((MachiViewGroup) mParent)
								.setShopType(MachiViewGroup.SHOP_TYPE_KIPPU);
						mParent.changeToView(MachiViewGroup.SCENE_ENTRANCE, mView);
					}
				});
	}

	/**
	 * Shows money from preferences in the same yen format as the other machi screens, read once at
	 * setup.
	 */
	private void setupMoney() {
		TextView moneyLabel = (TextView) mActivity
				.findViewById(R.id.money_label);
		int myMoney = PrefDAO.getMoney(mActivity);
		moneyLabel
				.setText(new StringBuilder(Util.toMoneyFormat(myMoney))
						.append(" 円").toString());
	}

	@Override
	public void destroy() {
		releaseAdIcons();
		releaseKippuIcon();
		releaseIchibaIcon();
		releaseZakkaIcon();

		super.destroy();
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewBase view) {
		mActivity = activity;
		mParent = parent;
		mView = view;

		setupAdIcons();
		setupKippuIcon();
		setupIchibaIcon();
		setupZakkaIcon();

		setupMoney();
	}

}
