/*
 * Shows one ekiben's detail card. setup inflates the shared popup layout and reads the ekiben row
 * and then its station row from the CSV masters. It then fills in the background, number, name,
 * picture, description, station name and price, each at a fixed size and position. ekibenId must
 * be set before setup, because it chooses the master row, the number text and the picture
 * resource. Every decoded bitmap and its ImageView are recorded in the base class lists
 * mBitmapList and mImageViewList. Tapping the close button plays a sound and destroys the popup.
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
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.EkibenCSV;
import com.zenroro.game.db.csv.StationCSV;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class EkibenPopup extends ViewBase {
	private ControllerBase mController;

	/**
	 * Public and read only by setup. For example, 12 shows "No. 12" and loads the drawable named
	 * "ekiben_12".
	 */
	public int ekibenId = 0;

	/* (非 Javadoc)
	 * @see jp.fenvilix.lib.view.ViewBase#destroy()
	 */
	@Override
	public void destroy() {
		// A popup that is already destroyed is left alone, so a second close tap or a later
		// teardown from the parent does nothing. The controller is released before the base class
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

		// DBから駅弁マスター情報を取得する
		EkibenCSV._Ekiben ekibenMaster = EkibenCSV.getInstance(activity).get(this.ekibenId);

		// 背景の追加
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
			Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.popup2, opts);
			// The bitmap is keyed by its resource id, so each drawable takes one entry per popup.
			this.mBitmapList.put(R.drawable.popup2, bitmap);
			// Views are looked up through the whole activity. If another copy of the popup layout
			// is already inflated, the first match in the hierarchy is the one that gets filled.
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
			label.setText("No. " + String.valueOf(this.ekibenId));

			// 位置とサイズ
			Util.setImageSize(activity, label, 150, 54);
			Util.setPosition(activity, label, 71, 212);
		}

		// 駅弁名の追加
		{
			TextView label = (TextView)activity.findViewById(R.id.popup_name_label);
			label.setText(ekibenMaster.getName());

			// 位置とサイズ
			Util.setImageSize(activity, label, 422, 54);
			Util.setPosition(activity, label, 254, 212);
		}

		// 駅弁画像の追加
		{
			String imageName = "ekiben_" + String.valueOf(this.ekibenId);
			// The picture resource is resolved by name at runtime from the "ekiben_" prefix and
			// the id.
			int imageRes = Util.getDrawableId(this.mActivity, imageName);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
			// Decodes at half width and half height, a quarter of the pixels, so a 400×300 source
			// becomes 200×150 before being sized to 250×170.
			opts.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeResource(res, imageRes, opts);
			this.mBitmapList.put(imageRes, bitmap);
			ImageView image = (ImageView)activity.findViewById(R.id.popup_icon);
			image.setImageBitmap(bitmap);
			this.mImageViewList.add(image);

			// 位置とサイズ
			Util.setImageSize(activity, image, 250, 170);
			Util.setPosition(activity, image, 75, 335);
		}

		// 図解説明の追加
		{
			String description = ekibenMaster.getDescZukan();
			TextView label = (TextView)activity.findViewById(R.id.detail_label1);
			label.setText(description);

			// 位置とサイズ
			Util.setImageSize(activity, label, 225, 400);
			Util.setPosition(activity, label, 358, 288);
		}

		// 図解駅の追加
		{
			// The station is a second lookup, keyed by the station id stored on the ekiben row
			// rather than by ekibenId.
			StationCSV._Station stationMaster = StationCSV.getInstance(activity).get(ekibenMaster.getStationId());
			TextView label = (TextView)activity.findViewById(R.id.detail_label2);
			label.setText(stationMaster.getName());

			// 位置とサイズ
			Util.setImageSize(activity, label, 211, 45);
			Util.setPosition(activity, label, 358, 518);
		}

		// 図解価格の追加
		{
			int price = ekibenMaster.getPrice();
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
					// Starts the close sound, then tears the popup down through destroy so that
					// the controller is released as well.
					Sound.closeTouch.start();
					EkibenPopup.this.destroy();
				}
			});
		}
	}
}
