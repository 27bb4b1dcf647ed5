/*
 * Drives the second step of recipe development, where the player picks one of six cooking methods.
 * The choice is stored as cookId 1 to 6 in the parent KaihatsuViewGroup, with 0 meaning none. When
 * next is tapped with a method chosen, every listener is removed, the ingredient ids from the
 * first step are matched against the recipe table, the result goes into the parent's ekibenId, and
 * an animation runs whose end switches to the success or failed scene. Back clears the method and
 * returns to step one, while quit also adds one back to each chosen ingredient's saved count and
 * goes to scene 30.
 */
package com.zenroro.game.controller.recipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.EkibenCSV;
import com.zenroro.game.view.recipe.KaihatsuViewGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 開発画面
 * 調理法選択
 */

public final class KaihatsuSelectCookViewController extends ControllerBase {
	
	// アニメーション終了時の処理を投げるハンドラー
	private Handler mHandler = new Handler();
	
	/**
	 * レシピのチェックを行う
	 * 一致するレシピが存在した場合、そのレシピIDを返す
	 * 一致するレシピが存在しない場合、-1を返す
	 * @return レシピID
	 */
	private int checkRecipe() {
		// 食材の取得
		int id1=((KaihatsuViewGroup) mParent).syokuzaiId1;
		int id2=((KaihatsuViewGroup) mParent).syokuzaiId2;
		int id3=((KaihatsuViewGroup) mParent).syokuzaiId3;
		
		// 総数の取得
		int amount=0;
		// Empty slots hold 0 and are skipped, so amount is the number of filled slots, from 0 to
		// 3.
		if (id1!=0) amount++;
		if (id2!=0) amount++;
		if (id3!=0) amount++;
		
		// 食材IDのリスト生成
		int[] syokuzaiList=new int[amount];
		// amount is reused as the write index; for slots 7, 0, 3 the list becomes {7, 3} and is
		// sorted to {3, 7}, so slot order never affects the match.
		amount=0;
		if (id1!=0) syokuzaiList[amount++]=id1;
		if (id2!=0) syokuzaiList[amount++]=id2;
		if (id3!=0) syokuzaiList[amount++]=id3;
		
		// 食材IDでソートする
		Arrays.sort(syokuzaiList);
		
		// レシピCSVの取得
		EkibenCSV ekibenCSV=EkibenCSV.getInstance(mActivity);
		
		// レシピの取得
		SparseArray<EkibenCSV._Ekiben> recipeList=ekibenCSV.getAll();
		// The table is walked in SparseArray index order, which is ascending key order, and the
		// first match stops the loop, so a later recipe with the same method and ingredients is
		// never returned.
		int size=recipeList.size();
		int foundId=-1;
		for (int i=0; i<size; i++) {
			EkibenCSV._Ekiben recipe=recipeList.get(recipeList.keyAt(i));
			
			if (recipe.getRecipeCook()==((KaihatsuViewGroup) mParent).cookId) {
				// The recipe's list is sorted in place so both sides are ascending and can be
				// compared element by element; duplicates count, so an ingredient chosen twice
				// must appear twice in the recipe.
				List<Integer> targetList=recipe.getRecipeSyokuzai();
				Collections.sort(targetList);
				
				// 個数の一致確認
				int targetSize=targetList.size();
				// A size mismatch rejects the recipe at once; with no filled slots amount is 0,
				// and only a recipe with an empty ingredient list could match.
				if (targetSize==amount) {
					boolean isSame=true;
					for (int j=0; j<targetSize; j++) {
						// targetList.get(j) is an Integer and is unboxed for the comparison with
						// the int, so values are compared, not references.
						if (targetList.get(j)!=syokuzaiList[j]) {
							isSame=false;
							break;
						}
					}
					if (isSame==true) {
						// A match is saved as created in PrefDAO right here during the next tap,
						// before any animation or success screen.
						foundId=recipe.getId();
						// 作成済みに設定する
						PrefDAO.setEkibenCreated(mActivity, foundId, true);
						break;
					}
				} 
			}
		}
		
		// Returns -1 when nothing matched, which the animation's end callback treats as failure.
		return foundId;
	}
	
	/**
	 * 調理アニメーション
	 */
	private void chouriAnimation() {
		
		// 具材1の移動
		final View syokuzai1View=mActivity.findViewById(R.id.syokuzai_1);
		// Slot 1 slides 210 right and 260 down, converted by Util.getDisplayX and getDisplayY,
		// over 2000 ms; only this animation's end leads on to the result scene.
		Animation syokuzai1Animation=new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
	            TranslateAnimation.ABSOLUTE, Util.getDisplayX(mActivity, 210),
	            TranslateAnimation.ABSOLUTE, 0,
	            TranslateAnimation.ABSOLUTE, Util.getDisplayY(mActivity, 260));
		syokuzai1Animation.setDuration(2000);
		syokuzai1Animation.setFillAfter(true);
		syokuzai1Animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// 処理なし
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				// 処理なし
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding is posted to mHandler so it runs after this callback returns; the Handler
				// was created with the controller and posts to that thread's looper.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// 非表示にする
						syokuzai1View.setVisibility(View.INVISIBLE);
					}
				});
				
				// 透明のまま待機するアニメーション
				Animation waitAnimation=new AlphaAnimation(0, 0);
				waitAnimation.setDuration(500);
				waitAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						// 処理なし
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						// 処理なし
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// 調理音を止める
						Sound.cooking.pause();
						// Any ekibenId above 0 counts as success and -1 from checkRecipe leads to
						// the failed scene; both scene changes are posted so they run after this
						// callback.
						if (((KaihatsuViewGroup) mParent).ekibenId>0) {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									// 成功音
									Sound.cookSuccess.start();
									mParent.changeToView(KaihatsuViewGroup.SCENE_SUCCESS, mView);
								}
							});
						}
						else {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									// 失敗音
									Sound.cookFailed.start();
									mParent.changeToView(KaihatsuViewGroup.SCENE_FAILED, mView);
								}
							});
						}
					}
				});
				syokuzai1View.startAnimation(waitAnimation);
			}
		});
		syokuzai1View.startAnimation(syokuzai1Animation);
		
		
		// 具材2の移動
		final View syokuzai2View=mActivity.findViewById(R.id.syokuzai_2);
		// Slot 2 only drops 260 straight down, and slot 3 moves 210 left and 260 down; neither
		// uses fillAfter, and each hides its own view directly in its end callback.
		Animation syokuzai2Animation=new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
	            TranslateAnimation.ABSOLUTE, 0,
	            TranslateAnimation.ABSOLUTE, 0,
	            TranslateAnimation.ABSOLUTE, Util.getDisplayY(mActivity, 260));
		syokuzai2Animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// 処理なし
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				// 処理なし
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				syokuzai2View.setVisibility(View.INVISIBLE);
			}
		});
		syokuzai2Animation.setDuration(2000);
		syokuzai2View.startAnimation(syokuzai2Animation);
		
		// 具材3の移動
		final View syokuzai3View=mActivity.findViewById(R.id.syokuzai_3);
		Animation syokuzai3Animation=new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
	            TranslateAnimation.ABSOLUTE, Util.getDisplayX(mActivity, -210),
	            TranslateAnimation.ABSOLUTE, 0,
	            TranslateAnimation.ABSOLUTE, Util.getDisplayY(mActivity, 260));	
		syokuzai3Animation.setDuration(2000);
		syokuzai3Animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// 処理なし
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				// 処理なし
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				syokuzai3View.setVisibility(View.INVISIBLE);
			}
		});
		syokuzai3View.startAnimation(syokuzai3Animation);
		
		// 選択した調理法ボタンの移動
		int cookId=((KaihatsuViewGroup) mParent).cookId;
		int id=Util.getId(mActivity, "chouri_"+String.valueOf(cookId),  "id");
		final View cookView=mActivity.findViewById(id);
		
		// 横方向の座標を決める
		int x=0;
		if (cookId%3==1) {
			x=210;
		}
		else if (cookId%3==2) {
			x=0;
		}
		else {
			x=-210;
		}
		
		// 縦方向の座標を決める
		int y=0;
		if ((cookId-1)/3 == 0) {
			y=-20;
		}
		else {
			y=-240;
		}
		
		Animation cookAnimation=new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
	            TranslateAnimation.ABSOLUTE, Util.getDisplayX(mActivity, x),
	            TranslateAnimation.ABSOLUTE, 0,
	            TranslateAnimation.ABSOLUTE, Util.getDisplayY(mActivity, y));
		cookAnimation.setDuration(2000);
		cookAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// 処理なし
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				// 処理なし
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				cookView.setVisibility(View.INVISIBLE);
			}
		});
		cookView.startAnimation(cookAnimation);
	}
	
	/**
	 * 調理法のボタン押下イベントを解放する
	 */
	private void releaseChouriButtons() {
		// The six method buttons are found by resource name, chouri_1 to chouri_6, the same ids
		// set in setupChouriButtons.
		int i=0;
		while (i<6) {
			int id=Util.getId(mActivity, "chouri_"+String.valueOf(i+1),  "id");
			mActivity.findViewById(id).setOnClickListener(null);
			i++;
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
	 * 調理法をリセットする
	 */
	private void resetCook() {
		((KaihatsuViewGroup) mParent).cookId=0;
	}
	
	/**
	 * 食材をリセットする
	 */
	private void resetSyokuzai() {
		// Each filled slot's ingredient gets one added to its saved count; the slot ids in the
		// parent are not cleared here.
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
	 * 各調理法のボタン押下イベントを設定する
	 */
	private void setupChouriButtons() {
		int i=0;
		while (i<6) {
			// chouriId is a final copy so each listener keeps its own method number, 1 to 6,
			// rather than the shared loop counter.
			final int chouriId=i+1;
			final int resId=Util.getId(mActivity, "chouri_"+String.valueOf(chouriId),  "id");
			mActivity.findViewById(resId).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 選択した調理法の音を再生
					switch (chouriId) {
					case 1:
						Sound.cookSonomama.start();
						break;
					case 2:
						Sound.cookCollaboRice.start();
						break;
					case 3:
						Sound.cookYakuItameru.start();
						break;
					case 4:
						Sound.cookNikomu.start();
						break;
					case 5:
						Sound.cookAgeru.start();
						break;
					case 6:
						Sound.cookMusu.start();
						break;
					}
					
					// 選択した調理法を設定
					((KaihatsuViewGroup) mParent).cookId=chouriId;
					
					// 全調理法のボタン画像と選択した調理法のボタン画像を変更
					resetButtonImage();
					// All six buttons are first set to their off image, then only the tapped one
					// gets recipe_btn_chouri<N>_on, so exactly one button shows as selected.
					int drawableId=Util.getDrawableId(mActivity, "recipe_btn_chouri"+String.valueOf(chouriId)+"_on");
					setImageBitmap(resId, drawableId);
				}
			});
			i++;
		}
	}
	
	/**
	 * 「次へ」ボタン押下イベントの設定
	 */
	private void setupNextButton() {
		mActivity.findViewById(R.id.next_step_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 調理法が設定されている
				if (((KaihatsuViewGroup) mParent).cookId!=0) {
					// The buttons are released so no tap changes the result while it cooks.
					releaseChouriButtons();
					releaseNextButton();
					releasePrevButton();
					releaseQuitButton();

					// 調理音
					Sound.cooking.start();
					
					// 調理背景を表示
					mActivity.findViewById(R.id.background_chouri).setVisibility(View.VISIBLE);
					
					// 選択されていない調理法のボタンを非表示
					for (int i=0; i<6; i++) {
						// Every button except the chosen one is hidden, leaving only the chosen
						// button to slide in chouriAnimation.
						if (((KaihatsuViewGroup) mParent).cookId!=i+1) {
							int id=Util.getId(mActivity, "chouri_"+String.valueOf(i+1), "id");
							mActivity.findViewById(id).setVisibility(View.INVISIBLE);
						}
					}
					
					// レシピが存在する場合、作成済みに設定する
					((KaihatsuViewGroup) mParent).ekibenId=checkRecipe();
					// checkRecipe must run before chouriAnimation, because the animation's end
					// callback reads ekibenId to pick the success or failed scene.
					chouriAnimation();
				}
				// 調理法が設定されていない
				else {
					// 閉じる音
					Sound.closeTouch.start();
					
					// With no method chosen (cookId 0) the tap only shows a dialog, and every
					// listener stays attached.
					AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
					builder.setMessage(R.string.MSG_COOK_WAY_NOT_SELECTED);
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
		// Back clears only the method; the chosen ingredients and their saved counts are left as
		// they are.
		mActivity.findViewById(R.id.prev_step_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 閉じる音
				Sound.closeTouch.start();
				
				// 調理法をリセットする
				resetCook();
				
				// 前の画面に戻る
				mParent.changeToView(KaihatsuViewGroup.SCENE_STEP1, mView);
			}
		});
	}
	
	/**
	 * 「やめる」ボタン押下イベントの設定
	 */
	private void setupQuitButton() {
		// Quit clears the method and adds one back for every chosen ingredient before leaving for
		// scene 30.
		mActivity.findViewById(R.id.quit_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 閉じる音
				Sound.closeTouch.start();
				
				// 調理法をリセットする
				resetCook();
				
				// 食材をリセットする
				resetSyokuzai();
				
				// メインページに戻る
				mParent.changeToView(30, mView);
			}
		});
	}
	
	/**
	 * Detaches all four groups of listeners; after a next tap they were already released, and
	 * setting a null listener again changes nothing.
	 */
	@Override
	public void destroy() {
		// 「やめる」ボタン押下イベントの解放
		releaseQuitButton();
		
		// 「次へ」ボタン押下イベントの解放
		releaseNextButton();
		
		// 「戻る」ボタン押下イベントの解放
		releasePrevButton();
		
		// 調理法のボタンの解放
		releaseChouriButtons();
		
		super.destroy();
	}
	
	/**
	 * 全ての調理法のボタン画像を非選択の画像にする
	 */
	public void resetButtonImage() {
		// Sets each of the six buttons to its off image, recipe_btn_chouri1 to recipe_btn_chouri6.
		int i=0;
		while (i<6) {
			setImageBitmap(Util.getId(mActivity, "chouri_"+String.valueOf(i+1), "id"), 
					Util.getDrawableId(mActivity, "recipe_btn_chouri"+String.valueOf(i+1)));
			i++;
		}
	}
	
	/**
	 * 対象のResourceIdのImageViewのイメージをBitmapに変更する
	 * @param resId ResourceId
	 * @param drawableId DrawableId
	 */
	public void setImageBitmap(int resId, int drawableId) {
		// The bitmap comes from the view's bitmap list, keyed by drawable resource id, rather than
		// being loaded here.
		Bitmap bitmap = mView.getBitmapList().get(drawableId);
		((ImageView) mActivity.findViewById(resId)).setImageBitmap(bitmap);
	}
	
	/**
	 * Listeners are attached after the fields are set because each reads mActivity, mParent or
	 * mView; resetButtonImage runs last so all six buttons start with their off image.
	 */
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
		
		// 調理法ボタン押下イベントの設定
		setupChouriButtons();
		
		// 調理法ボタンの画像を設定
		resetButtonImage();
	}
}
