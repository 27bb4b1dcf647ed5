/*
 * Drives the two header tabs of a view group. setup stores the activity, parent and target view,
 * then attaches a click listener to each tab image, and destroy detaches both listeners before the
 * base teardown. A tab click is ignored when its scene is already showing. Otherwise it plays the
 * tab sound, switches both tab images to their off bitmaps, lights the clicked tab and asks the
 * view group to change scene.
 */
package com.zenroro.game.controller.zukan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;
import com.zenroro.game.view.zukan.ZukanViewGroup;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class ZukanViewGroupController
extends ControllerBase {

	private void releaseEkibenButton() {
		this.mActivity.findViewById(R.id.tab_zukan_ekiben_image)
			.setOnClickListener(null);
	}

	private void releaseSyokuzaiButton() {
		this.mActivity.findViewById(R.id.tab_zukan_syokuzai)
			.setOnClickListener(null);
	}

	private void setupEkibenButton() {
        this.mActivity.findViewById(R.id.tab_zukan_ekiben_image)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// Comparing with the current scene means a repeat tap on the active tab
					// neither replays the sound nor changes the view again.
					if (((ViewGroupBase)mView).getCurrentScene() != ZukanViewGroup.SCENE_EKIBEN) {
						Sound.tabButtonTouch.start();
						// Both tabs go to their off image first, so only the tab set on the next
						// line ends up lit.
						resetButtonImage();
						setImageBitmap(R.id.tab_zukan_ekiben_image,
									   R.drawable.header_ekiben);
						((ZukanViewGroup)mView).changeToView(ZukanViewGroup.SCENE_EKIBEN, null);
					}
                }
            });
	}

	private void setupSyokuzaiButton() {
        this.mActivity.findViewById(R.id.tab_zukan_syokuzai)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					if (((ViewGroupBase)mView).getCurrentScene() != ZukanViewGroup.SCENE_SYOKUZAI) {
						Sound.tabButtonTouch.start();
						resetButtonImage();
						setImageBitmap(R.id.tab_zukan_syokuzai,
									   R.drawable.header_syokuzai);
						((ZukanViewGroup)mView).changeToView(ZukanViewGroup.SCENE_SYOKUZAI, null);
					}
                }
            });
	}

	@Override
	public void destroy() {
		// Clearing the listeners drops the tab views' references to the anonymous handlers, which
		// hold this controller.
		releaseEkibenButton();
		releaseSyokuzaiButton();
		super.destroy();
	}

	public void resetButtonImage() {
		setImageBitmap(R.id.tab_zukan_ekiben_image,
					   R.drawable.header_ekiben_off);
		setImageBitmap(R.id.tab_zukan_syokuzai,
					   R.drawable.header_syokuzai_off);
	}

	public void setImageBitmap(int resId, int imgId) {
		// The bitmap comes from the view's preloaded list keyed by drawable id, not from
		// resources, so imgId must be a drawable that the view has already loaded.
		Bitmap bmp = this.mView.getBitmapList().get(imgId);
		ImageView img = (ImageView)this.mActivity.findViewById(resId);
		img.setImageBitmap(bmp);
	}

	@Override
	public void setup(Activity activity, IViewGroup parentView,
					  ViewBase targetView) {
		this.mActivity = activity;
		this.mParent = parentView;
		this.mView = targetView;
		// The fields must be assigned before wiring, since both setup methods look up views
		// through mActivity and the handlers read mView.
		setupEkibenButton();
		setupSyokuzaiButton();
	}

}
