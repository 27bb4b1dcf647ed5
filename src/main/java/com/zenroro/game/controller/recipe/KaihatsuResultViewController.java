/*
 * Shows a cooking-result screen whose only control is a close button. setup must run first,
 * because it stores the activity, parent group and view that the click handler reads. A close tap
 * plays the close sound and asks the parent to switch to scene 30. destroy detaches the listener
 * before the base class cleanup.
 */
package com.zenroro.game.controller.recipe;

import android.app.Activity;
import android.view.View;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 開発レシピ結果
 */

public final class KaihatsuResultViewController extends ControllerBase {
	
	/**
	 * 閉じるボタン押下イベントの解放
	 */
	private void releaseCloseButton() {
		mActivity.findViewById(R.id.close_button).setOnClickListener(null);
	}
	
	/**
	 * 閉じるボタン押下イベントの設定
	 */
	private void setupCloseButton() {
		mActivity.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				mParent.changeToView(30, mView);
			}
		});
	}
	
	@Override
	public void destroy() {
		// 閉じるボタン押下イベントの解放
		releaseCloseButton();
		
		super.destroy();
	}
	
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewBase view) {
		mActivity = activity;
		mParent = parent;
		mView = view;
		
		// 閉じるボタン押下イベントの設定
		setupCloseButton();
	}
}
