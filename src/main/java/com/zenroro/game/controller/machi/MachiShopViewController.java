/*
 * Controls the shop screen. At setup it shows the player's money in the shop's own label and binds
 * the exit button. Exit plays the close sound and asks the parent group to change scene, passing
 * this view as the one leaving. destroy unbinds exit before the base teardown.
 */
package com.zenroro.game.controller.machi;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class MachiShopViewController extends ControllerBase {

	private void releaseExitButton() {
		mActivity.findViewById(R.id.exit_button)
				.setOnClickListener(null);
	}

	private void setupExitButton() {
		mActivity.findViewById(R.id.exit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();

				mParent.changeToView(10, mView);
			}
		});
	}

	private void setupMoney() {
		TextView moneyLabel = (TextView) mActivity
				.findViewById(R.id.money_label_shop);
		// Uses the same money format as the other machi screens and is read once, at setup.
		int myMoney = PrefDAO.getMoney(mActivity);
		moneyLabel
				.setText(new StringBuilder(Util.toMoneyFormat(myMoney))
						.append(" 円").toString());
	}

	@Override
	public void destroy() {
		releaseExitButton();

		super.destroy();
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewBase view) {
		mActivity = activity;
		mParent = parent;
		mView = view;

		setupExitButton();
		setupMoney();
	}

}
