/*
 * Drives the first step of recipe development, where up to three ingredient slots live in the
 * parent KaihatsuViewGroup as syokuzaiId1 to syokuzaiId3, with 0 meaning empty. Per-slot cancel
 * buttons empty a slot and add one back to that ingredient's saved count. The next button moves to
 * the cooking-method step only when at least one slot is filled. Back and quit add one back for
 * every filled slot before leaving for scene 30, and destroy detaches each listener that setup
 * attached.
 */
package com.zenroro.game.controller.recipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.recipe.KaihatsuViewGroup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 開発画面
 * 食材選択
 */

public final class KaihatsuSelectSyokuzaiViewController extends ControllerBase {
	
	/**
	 * 食材取り消し押下イベントを解放する
	 */
	private void releaseCancelSyokuzaiButton() {
		// Cancel buttons are found by name, cancel_button_1 to cancel_button_3, matching the three
		// slots.
		for (int i=0; i<3; i++) {
			int id = Util.getId(mActivity, "cancel_button_"+String.valueOf(i+1),  "id");
			mActivity.findViewById(id).setOnClickListener(null);
		}
	}
	
	/**
	 * 「次へ」ボタン押下イベントの解放
	 */
	private void releaseNextButton() {
		mActivity.findViewById(R.id.next_step_button).setOnClickListener(null);
	}
	
	/**
	 * 「戻る」ボタン押下イベントを解放する
	 */
	private void releasePrevButton() {
		mActivity.findViewById(R.id.prev_step_button).setOnClickListener(null);
	}
	
	/**
	 * 「やめる」ボタン押下イベントを解放する
	 */
	private void releaseQuitButton() {
		mActivity.findViewById(R.id.quit_button).setOnClickListener(null);
	}
	
	/**
	 * 選択中の食材の個数を元に戻す
	 */
	private void resetSyokuzai() {
		// Each non-zero slot raises its ingredient's saved count by one; the slot ids themselves
		// are left unchanged.
		if (((KaihatsuViewGroup) mParent).syokuzaiId1!=0) {
			int amount=PrefDAO.getSyokuzaiAmount(mActivity, ((KaihatsuViewGroup) mParent).syokuzaiId1);
			PrefDAO.setSyokuzaiAmount(mActivity, ((KaihatsuViewGroup) mParent).syokuzaiId1, amount+1);
		}
		if (((KaihatsuViewGroup) mParent).syokuzaiId2!=0) {
			int amount=PrefDAO.getSyokuzaiAmount(mActivity, ((KaihatsuViewGroup) mParent).syokuzaiId2);
			PrefDAO.setSyokuzaiAmount(mActivity, ((KaihatsuViewGroup) mParent).syokuzaiId2, amount+1);
		}
		if (((KaihatsuViewGroup) mParent).syokuzaiId3!=0) {
			int amount=PrefDAO.getSyokuzaiAmount(mActivity, ((KaihatsuViewGroup) mParent).syokuzaiId3);
			PrefDAO.setSyokuzaiAmount(mActivity, ((KaihatsuViewGroup) mParent).syokuzaiId3, amount+1);
		}
	}
	
	/**
	 * 食材取り消し押下イベントを設定
	 */
	private void setupCancelSyokuzaiButton() {
		for (int i=0; i<3; i++) {
			// Copied into a final local so each listener keeps its own slot; slotIndex 0 maps to
			// syokuzaiId1 and cancel_button_1.
			final int slotIndex=i;
			int id = Util.getId(mActivity, "cancel_button_"+String.valueOf(i+1),  "id");
			mActivity.findViewById(id).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 閉じる音
					Sound.closeTouch.start();
					
					// The slot's id is read before it is zeroed so the count below is restored for
					// the right ingredient.
					int syokuzaiId=0;
					switch (slotIndex) {
					case 0:
						syokuzaiId=((KaihatsuViewGroup) mParent).syokuzaiId1;
						((KaihatsuViewGroup) mParent).syokuzaiId1=0;
						break;
					case 1:
						syokuzaiId=((KaihatsuViewGroup) mParent).syokuzaiId2;
						((KaihatsuViewGroup) mParent).syokuzaiId2=0;
						break;
					case 2:
						syokuzaiId=((KaihatsuViewGroup) mParent).syokuzaiId3;
						((KaihatsuViewGroup) mParent).syokuzaiId3=0;
						break;
					}
					// The tapped cancel button hides itself, and the slot's image
					// syokuzai_(slotIndex+1) is cleared so the slot looks empty.
					v.setVisibility(View.INVISIBLE);
					int imageViewId=Util.getId(mActivity, "syokuzai_"+String.valueOf(slotIndex+1), "id");
					((ImageView)mActivity.findViewById(imageViewId)).setImageDrawable(null);
					
					// 食材の個数を1つ増やす
					int amount=PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId);
					PrefDAO.setSyokuzaiAmount(mActivity, syokuzaiId, amount+1);
				}
			});
		}
	}
	
	/**
	 * 「次へ」ボタン押下イベントの設定
	 */
	private void setupNextButton() {
		mActivity.findViewById(R.id.next_step_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 食材が設定されている
				if (((KaihatsuViewGroup) mParent).syokuzaiId1!=0 || ((KaihatsuViewGroup) mParent).syokuzaiId2!=0 || ((KaihatsuViewGroup) mParent).syokuzaiId3!=0) {
					// クリック音
					Sound.buttonTouch.start();
					// 調理法選択画面に遷移する
					mParent.changeToView(KaihatsuViewGroup.SCENE_STEP2, mView);
				}
				// 食材が設定されていない
				else {
					// 閉じる音
					Sound.closeTouch.start();
					
					AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
					builder.setMessage(R.string.MSG_SYOKUZAI_NOT_SELECTED);
					builder.setPositiveButton("OK", null);
					builder.create().show();
				}
			}
		});
	}
	
	/**
	 * 「戻る」ボタン押下イベントの設定
	 */
	private void setupPrevButton() {
		mActivity.findViewById(R.id.prev_step_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 閉じる音
				Sound.closeTouch.start();
				
				// 選択した食材をクリアする
				resetSyokuzai();
				
				// 前の画面に戻る
				mParent.changeToView(30, mView);
			}
		});
	}
	
	/**
	 * 「やめる」ボタン押下イベントの設定
	 */
	private void setupQuitButton() {
		mActivity.findViewById(R.id.quit_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 閉じる音
				Sound.closeTouch.start();
				
				// 選択した食材をクリアする
				resetSyokuzai();
				
				// メイン画面に遷移する
				mParent.changeToView(30, mView);
			}
		});
	}
	
	/**
	 * Detaches the same four groups of listeners that setup attached, before the base cleanup.
	 */
	@Override
	public void destroy() {
		// 「やめる」ボタン押下イベントの解放
		releaseQuitButton();
		
		// 「次へ」ボタン押下イベントの解放
		releaseNextButton();
		
		// 「戻る」ボタン押下イベントの解放
		releasePrevButton();
		
		// 食材取り消しボタン押下イベントの解放
		releaseCancelSyokuzaiButton();
		
		super.destroy();
	}
	
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewBase view) {
		mActivity = activity;
		mParent = parent;
		mView = view;
		
		// 「やめる」ボタン押下イベントの設定
		setupQuitButton();
		
		// 「次へ」ボタン押下イベントの設定
		setupNextButton();
		
		// 「戻る」ボタン押下イベントの設定
		setupPrevButton();
		
		// 食材取り消しボタン押下イベントの設定
		setupCancelSyokuzaiButton();
	}
}
