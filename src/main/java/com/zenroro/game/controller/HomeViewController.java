/*
 * Drives the five tabs of the home view group. setup keeps the activity, parent and view, then
 * binds a click listener to each tab. Each listener plays the navigation sound. If its scene is
 * not already showing, it also resets every tab to its normal image, highlights its own tab and
 * asks the home view group to switch scene. destroy unbinds all five listeners before the base
 * teardown. Tab images come from bitmaps the view already holds, keyed by drawable id.
 */
package com.zenroro.game.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.HomeViewGroup;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class HomeViewController extends ControllerBase {

	/**
	 * Each release method clears the listener on one tab. The anonymous listener holds a reference
	 * to this controller, so clearing it stops the view from keeping the controller reachable.
	 */
	private void releaseZukanButton() {
		final View target = mActivity.findViewById(R.id.tab_zukan);
		target.setOnClickListener(null);
	}

	private void releaseMachiButton() {
		final View target = mActivity.findViewById(R.id.tab_machi);
		target.setOnClickListener(null);
	}

	private void releaseShopButton() {
		final View target = mActivity.findViewById(R.id.tab_shop);
		target.setOnClickListener(null);
	}

	private void releaseRecipeButton() {
		final View target = mActivity.findViewById(R.id.tab_recipe);
		target.setOnClickListener(null);
	}

	private void releaseSyokuzaiButton() {
		final View target = mActivity.findViewById(R.id.tab_syokuzai);
		target.setOnClickListener(null);
	}

	/**
	 * Tapping the tab that is already active only plays the sound, because the scene check skips
	 * the image reset and the view switch.
	 */
	private void setupMachiButton() {
		final View target = mActivity.findViewById(R.id.tab_machi);
		target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Sound.naviButtonTouch.start();

				// mView must be a ViewGroupBase for the scene lookup and a HomeViewGroup for the
				// switch, or these casts throw.
				final int currentScene = ((ViewGroupBase) mView)
						.getCurrentScene();
				if (currentScene != HomeViewGroup.SCENE_MACHI) {
					// The reset comes first so that the highlight set next is not overwritten by
					// the normal image.
					resetButtonImage();
					setImageBitmap(R.id.tab_machi,
							R.drawable.btn_machi_highlighted);
					((HomeViewGroup) mView).changeToView(
							HomeViewGroup.SCENE_MACHI, null);
				}
			}
		});
	}

	/**
	 * Same pattern as the machi tab, applied to the recipe scene.
	 */
	private void setupRecipeButton() {
		final View target = mActivity.findViewById(R.id.tab_recipe);
		target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Sound.naviButtonTouch.start();

				final int currentScene = ((ViewGroupBase) mView)
						.getCurrentScene();
				if (currentScene != HomeViewGroup.SCENE_RECIPE) {
					resetButtonImage();
					setImageBitmap(R.id.tab_recipe,
							R.drawable.btn_recipe_highlighted);
					((HomeViewGroup) mView).changeToView(
							HomeViewGroup.SCENE_RECIPE, null);
				}
			}

		});
	}

	/**
	 * The shop tab uses the ekiben images, both for its highlight here and in resetButtonImage.
	 */
	private void setupShopButton() {
		final View target = mActivity.findViewById(R.id.tab_shop);
		target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Sound.naviButtonTouch.start();

				final int currentScene = ((ViewGroupBase) mView)
						.getCurrentScene();
				if (currentScene != HomeViewGroup.SCENE_SHOP) {
					resetButtonImage();
					setImageBitmap(R.id.tab_shop,
							R.drawable.btn_ekiben_highlighted);
					((HomeViewGroup) mView).changeToView(
							HomeViewGroup.SCENE_SHOP, null);
				}
			}
		});
	}

	/**
	 * Same pattern, applied to the syokuzai scene.
	 */
	private void setupSyokuzaiButton() {
		final View target = mActivity.findViewById(R.id.tab_syokuzai);
		target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Sound.naviButtonTouch.start();

				final int currentScene = ((ViewGroupBase) mView)
						.getCurrentScene();
				if (currentScene != HomeViewGroup.SCENE_SYOKUZAI) {
					resetButtonImage();
					setImageBitmap(R.id.tab_syokuzai,
							R.drawable.btn_syokuzai_highlighted);
					((HomeViewGroup) mView).changeToView(
							HomeViewGroup.SCENE_SYOKUZAI, null);
				}
			}
		});
	}

	/**
	 * Same pattern, applied to the zukan scene.
	 */
	private void setupZukanButton() {
		final View target = mActivity.findViewById(R.id.tab_zukan);
		target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Sound.naviButtonTouch.start();

				final int currentScene = ((ViewGroupBase) mView)
						.getCurrentScene();
				if (currentScene != HomeViewGroup.SCENE_ZUKAN) {
					resetButtonImage();
					setImageBitmap(R.id.tab_zukan,
							R.drawable.btn_zukan_highlighted);
					((HomeViewGroup) mView).changeToView(
							HomeViewGroup.SCENE_ZUKAN, null);
				}
			}
		});
	}

	/**
	 * The listeners are cleared first, because the tab lookups use mActivity, and super.destroy
	 * runs last.
	 */
	@Override
	public void destroy() {
		releaseSyokuzaiButton();
		releaseRecipeButton();
		releaseShopButton();
		releaseMachiButton();
		releaseZukanButton();

		super.destroy();
	}

	/**
	 * Restores the normal image on all five tabs, using the same drawable pairs as the highlight
	 * calls.
	 */
	public void resetButtonImage() {
		setImageBitmap(R.id.tab_syokuzai, R.drawable.btn_syokuzai);
		setImageBitmap(R.id.tab_recipe, R.drawable.btn_recipe);
		setImageBitmap(R.id.tab_shop, R.drawable.btn_ekiben);
		setImageBitmap(R.id.tab_machi, R.drawable.btn_machi);
		setImageBitmap(R.id.tab_zukan, R.drawable.btn_zukan);
	}

	/**
	 * The fields must be set before binding, because the bind methods read mActivity and the
	 * listeners read mView.
	 */
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewBase view) {
		mActivity = activity;
		mParent = parent;
		mView = view;

		setupSyokuzaiButton();
		setupRecipeButton();
		setupShopButton();
		setupMachiButton();
		setupZukanButton();
	}

	/**
	 * Takes the bitmap from the view's list by drawable id instead of decoding the resource, then
	 * sets it on the view found by resId. resId must name an ImageView, or the cast throws.
	 */
	public void setImageBitmap(int resId, int bitmapId) {
		Bitmap bitmap = mView.getBitmapList().get(bitmapId);
		ImageView imageView = (ImageView) mActivity.findViewById(resId);
		imageView.setImageBitmap(bitmap);
	}
}
