/*
 * Shows one ingredient's detail card with the same layout and positions as the ekiben card. The
 * difference is that the second detail line shows how many of the ingredient the player holds,
 * read from PrefDAO, instead of a station name. setup reads the ingredient row from the CSV master
 * by syokuzaiId, so that id must be set first. Bitmaps and image views are recorded in the base
 * class lists for teardown. Tapping the close button plays a sound and destroys the popup.
 */
package com.zenroro.game.view.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.SyokuzaiCSV;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class SyokuzaiPopup extends ViewBase {
	private ControllerBase mController;
	/**
	 * Public and read only by setup. For example, 7 shows "No. 7" and loads the drawable named
	 * "syokuzai_7".
	 */
	public int syokuzaiId = 0;

	/* (非 Javadoc)
	 * @see jp.fenvilix.lib.view.ViewBase#destroy()
	 */
	@Override
	public void destroy() {
		// Only the first destroy does any work. The controller goes first, then the base class
		// teardown.
		if (!this.mDestroyed) {
			// サブクラスが優先して処理を行う
			if (this.mController != null) {
				this.mController.destroy();
				this.mController = null;
			}
			super.destroy();
		}
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		this.mActivity = activity;
		this.mParent = parent;
		this.mContainer = container;

		View.inflate(activity, R.layout.popup, this.mContainer);
		Resources res = activity.getResources();

		// DBから食材マスター情報を取得する
		SyokuzaiCSV._Syokuzai syokuzaiMaster = SyokuzaiCSV.getInstance(activity).get(this.syokuzaiId);

		// 背景の追加
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
			Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.popup2, opts);
			this.mBitmapList.put(R.drawable.popup2, bitmap);
			// These ids belong to the shared popup layout and are looked up through the whole
			// activity, so the first matching view in the hierarchy is the one filled.
			ImageView image = (ImageView)activity.findViewById(R.id.background_popup);
			image.setImageBitmap(bitmap);
			this.mImageViewList.add(image);

			// 位置とサイズ
			Util.setImageSize(activity, image, 600, 486);
			Util.setPosition(activity, image, 20, 180);
		}

		// No.の追加
		{
			TextView label = (TextView)activity.findViewById(R.id.popup_number_label);
			label.setText("No. " + String.valueOf(this.syokuzaiId));

			// 位置とサイズ
			Util.setImageSize(activity, label, 150, 54);
			Util.setPosition(activity, label, 71, 212);
		}

		// 食材名の追加
		{
			TextView label = (TextView)activity.findViewById(R.id.popup_name_label);
			label.setText(syokuzaiMaster.getName());

			// 位置とサイズ
			Util.setImageSize(activity, label, 422, 54);
			Util.setPosition(activity, label, 254, 212);
		}

		// 食材画像の追加
		{
			// The picture is chosen by name, "syokuzai_" followed by the id.
			String imageName = "syokuzai_" + String.valueOf(this.syokuzaiId);
			int imageRes = Util.getDrawableId(this.mActivity, imageName);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
			// Unlike the ekiben picture, this one is decoded at full resolution with no
			// inSampleSize, then sized to 200×200.
			Bitmap bitmap = BitmapFactory.decodeResource(res, imageRes, opts);
			this.mBitmapList.put(imageRes, bitmap);
			ImageView image = (ImageView)activity.findViewById(R.id.popup_icon);
			image.setImageBitmap(bitmap);
			this.mImageViewList.add(image);

			// 位置とサイズ
			Util.setImageSize(activity, image, 200, 200);
			Util.setPosition(activity, image, 100, 320);
		}

		// 図解説明の追加
		{
			String description = syokuzaiMaster.getDescription();
			TextView label = (TextView)activity.findViewById(R.id.detail_label1);
			label.setText(description);

			// 位置とサイズ
			Util.setImageSize(activity, label, 225, 400);
			Util.setPosition(activity, label, 358, 288);
		}

		// 所持数の追加
		{
			// The held amount comes from saved preferences per ingredient id, not from the CSV
			// master. For example, 3 held shows "所得 3 個".
			int amount = PrefDAO.getSyokuzaiAmount(activity, this.syokuzaiId);
			TextView label = (TextView)activity.findViewById(R.id.detail_label2);
			label.setText("所得 " + String.valueOf(amount) + " 個");

			// 位置とサイズ
			Util.setImageSize(activity, label, 211, 45);
			Util.setPosition(activity, label, 358, 518);
		}

		// 図解価格の追加
		{
			int price = syokuzaiMaster.getPrice();
			TextView label = (TextView)activity.findViewById(R.id.detail_label3);
			// The price is formatted by Util.toMoneyFormat and 円 is appended.
			label.setText(Util.toMoneyFormat(price) + "円");

			// 位置とサイズ
			Util.setImageSize(activity, label, 211, 45);
			Util.setPosition(activity, label, 358, 566);
		}

		// 閉じるボタンの追加
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_close_short, opts);
			this.mBitmapList.put(R.drawable.btn_close_short, bitmap);
			ImageView image = (ImageView)activity.findViewById(R.id.close_popup_button);
			image.setImageBitmap(bitmap);
			this.mImageViewList.add(image);

			// 位置とサイズ
			Util.setImageSize(activity, image, 276, 76);

			// ★★★ボタン押下
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Plays the close sound, then destroys the popup along with its controller.
					Sound.closeTouch.start();
					SyokuzaiPopup.this.destroy();
				}
			});
		}
	}
}
