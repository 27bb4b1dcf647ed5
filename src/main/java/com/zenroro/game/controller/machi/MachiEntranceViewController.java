/*
 * Controls the shop entrance screen inside the machi view group. The back button returns the
 * parent to the top scene and the enter button moves it on to the shop scene, each with its own
 * sound. The player's money is shown once, at setup. destroy clears both button listeners before
 * the base teardown.
 */
package com.zenroro.game.controller.machi;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.machi.MachiViewGroup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class MachiEntranceViewController extends ControllerBase {

	private void releaseEnterButton() {
		mActivity.findViewById(R.id.enter_button).setOnClickListener(null);
	}

	private void releaseBackButton() {
		mActivity.findViewById(R.id.back_button).setOnClickListener(null);
	}

	private void setupEnterButton() {
		mActivity.findViewById(R.id.enter_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Sound.shopEnter.start();

						// The parent group performs the change, with this view passed as the one
						// leaving.
						mParent.changeToView(MachiViewGroup.SCENE_SHOP,
								mView);
					}
				});
	}

	private void setupBackButton() {
		mActivity.findViewById(R.id.back_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Sound.closeTouch.start();

						mParent.changeToView(MachiViewGroup.SCENE_TOP,
								mView);
					}
				});
	}

	/**
	 * Money is read from preferences, formatted by Util.toMoneyFormat and given the yen suffix. It
	 * is read only here, so the label does not update while the screen is open.
	 */
	private void setupMoney() {
		TextView moneyLabel = (TextView) mActivity
				.findViewById(R.id.money_label_entrance);
		int myMoney = PrefDAO.getMoney(mActivity);
		moneyLabel
				.setText(new StringBuilder(Util.toMoneyFormat(myMoney))
						.append(" 円").toString());
	}

	@Override
	public void destroy() {
		releaseBackButton();
		releaseEnterButton();

		super.destroy();
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewBase view) {
		mActivity = activity;
		mParent = parent;
		mView = view;

		setupBackButton();
		setupEnterButton();
		setupMoney();
	}
}
