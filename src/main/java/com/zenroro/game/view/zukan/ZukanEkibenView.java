/*
 * Lays out one page of the bento collection. It has two station sections, each with a name label
 * on a background and three bento icons with number and name labels beneath. Below them are
 * previous and next buttons around a page label, plus a popup container. setup decodes the shared
 * bitmaps into mBitmapList first and then hands them to image views by resource id, so the
 * decoding has to come before those lookups. It sizes and places each view on a 640-wide grid and
 * starts a ZukanEkibenViewController. destroy releases the controller and detaches
 * container_zukan_ekiben from mContainer before the base cleanup.
 */
package com.zenroro.game.view.zukan;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.zukan.ZukanEkibenViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/** 
 * 駅弁図鑑
 */
public final class ZukanEkibenView extends ViewBase {
	// コントローラー
	private ControllerBase mController;

	@Override
	public void destroy() {
		// コントローラーを削除する
		if (mController != null) {
			mController.destroy();
			mController = null;
		}

		// コンテナを削除する
		ViewGroup container = (ViewGroup)mActivity.findViewById(R.id.container_zukan_ekiben);
		container.removeAllViews();
		mContainer.removeView(container);

		// 親クラスの後始末をする
		super.destroy();
	}

	@Override
	public void setup(final Activity activity, final IViewGroup parent, final ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// レイアウトを追加する
		View.inflate(activity, R.layout.zukan_ekiben, container);
		// リソースのインスタンスを取得する
		Resources res = activity.getResources();

		// 駅弁画像を設定する
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// This bitmap is stored in mBitmapList under its resource id; setup itself does not put it
		// on any view.
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.no_image_ekiben, options);
		mBitmapList.put(R.drawable.no_image_ekiben, bitmap);

		// 背景を取得する
		bitmap = BitmapFactory.decodeResource(res, R.drawable.bg_eki_name);
		mBitmapList.put(R.drawable.bg_eki_name, bitmap);

		// ページ数の背景を取得する
		bitmap = BitmapFactory.decodeResource(res, R.drawable.bg_page);
		mBitmapList.put(R.drawable.bg_page, bitmap);

		// 次へボタンを取得する
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_btn_ekinext);
		mBitmapList.put(R.drawable.recipe_btn_ekinext, bitmap);

		// 戻るボタンを取得する
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_btn_ekiback);
		mBitmapList.put(R.drawable.recipe_btn_ekiback, bitmap);

		// 駅名を表示する
		ImageView imageBackground = (ImageView)activity.findViewById(R.id.station_label_background_1);
		// Reads back the bitmap stored above under bg_eki_name; both station backgrounds share
		// that one bitmap.
		imageBackground.setImageBitmap(mBitmapList.get(R.drawable.bg_eki_name));
		mImageViewList.add(imageBackground);
		Util.setImageSize(activity, imageBackground, 200, 50);
		Util.setPosition(activity, imageBackground, 10, 100);
		View stationLabel1 = activity.findViewById(R.id.station_label1);
		Util.setImageSize(activity, stationLabel1, 200, 40);
		// The label starts 5 below its 50-high background and is 40 high, so it ends at 145, 5
		// above the background's bottom at 150.
		Util.setPosition(activity, stationLabel1, 10, 105);

		// アイコンと駅弁名、食材数を表示する
		int i = 0;
		for (i = 0; i < 3; i++) {
			// The id name is built from the section digit and the column, so i = 0..2 gives
			// icon_11, icon_12 and icon_13, resolved through Util.getId.
			ImageView imageEkiben = (ImageView)activity.findViewById(Util.getId(activity, "icon_1" + String.valueOf(i + 1), "id"));
			mImageViewList.add(imageEkiben);
			Util.setImageSize(activity, imageEkiben, 160, 160);
			// x = i*200 + 40 gives 40, 240 and 440; each column is 160 wide with a 40 gap, and the
			// last ends at 600.
			Util.setPosition(activity, imageEkiben, i * 200 + 40, 160);
			View numberLabel = activity.findViewById(Util.getId(activity, "number_label_1" + String.valueOf(i + 1), "id"));
			Util.setImageSize(activity, numberLabel, 160, 30);
			// Labels stack under the 160-high icon at y 160: the number label at 320 (160 + 160),
			// the name label at 350 (320 + 30).
			Util.setPosition(activity, numberLabel, i * 200 + 40, 320);
			View itemLabel = activity.findViewById(Util.getId(activity, "item_label_1" + String.valueOf(i + 1), "id"));
			Util.setImageSize(activity, itemLabel, 160, 60);
			Util.setPosition(activity, itemLabel, i * 200 + 40, 350);
		}
	
		// 駅名を表示する
		ImageView imageBackground2 = (ImageView)activity.findViewById(R.id.station_label_background_2);
		imageBackground2.setImageBitmap(mBitmapList.get(R.drawable.bg_eki_name));
		mImageViewList.add(imageBackground2);
		Util.setImageSize(activity, imageBackground2, 200, 50);
		Util.setPosition(activity, imageBackground2, 10, 400);
		View stationLabel2 = activity.findViewById(R.id.station_label2);
		Util.setImageSize(activity, stationLabel2, 200, 40);
		Util.setPosition(activity, stationLabel2, 10, 405);

		// アイコンと駅弁名、食材数を表示する
		for (i = 0; i < 3; i++) {
			// Same layout as the first section moved down 300: background at 400, icons at 460,
			// labels at 620 and 650, ids icon_21 to icon_23.
			ImageView imageEkiben = (ImageView)activity.findViewById(Util.getId(activity, "icon_2" + String.valueOf(i + 1), "id"));
			mImageViewList.add(imageEkiben);
			Util.setImageSize(activity, imageEkiben, 160, 160);
			Util.setPosition(activity, imageEkiben, i * 200 + 40, 460);
			View numberLabel = activity.findViewById(Util.getId(activity, "number_label_2" + String.valueOf(i + 1), "id"));
			Util.setImageSize(activity, numberLabel, 160, 30);
			Util.setPosition(activity, numberLabel, i * 200 + 40, 620);
			View itemLabel = activity.findViewById(Util.getId(activity, "item_label_2" + String.valueOf(i + 1), "id"));
			Util.setImageSize(activity, itemLabel, 160, 60);
			Util.setPosition(activity, itemLabel, i * 200 + 40, 650);
		}

		// 前ページへ戻るボタンを表示する
		ImageView pagePrev = (ImageView)activity.findViewById(R.id.prev_button);
		pagePrev.setImageBitmap(mBitmapList.get(R.drawable.recipe_btn_ekiback));
		mImageViewList.add(pagePrev);
		Util.setImageSize(activity, pagePrev, 80, 80);
		Util.setPosition(activity, pagePrev, 50, 680);
		// ページ数を表示する
		ImageView pageNumber = (ImageView)activity.findViewById(R.id.page_label_background);
		pageNumber.setImageBitmap(mBitmapList.get(R.drawable.bg_page));
		mImageViewList.add(pageNumber);
		Util.setImageSize(activity, pageNumber, 230, 60);
		// The 230-wide page label at x 205 is centered on the 640 width, since 205 + 115 = 320.
		// The 80-wide buttons span 50 to 130 and 510 to 590.
		Util.setPosition(activity, pageNumber, 205, 690);
		View pageLabel = activity.findViewById(R.id.page_label);
		Util.setImageSize(activity, pageLabel, 230, 60);
		Util.setPosition(activity, pageLabel, 205, 690);
		// 次ページへのボタンを表示する
		ImageView pageNext = (ImageView)activity.findViewById(R.id.next_button);
		pageNext.setImageBitmap(mBitmapList.get(R.drawable.recipe_btn_ekinext));
		mImageViewList.add(pageNext);
		Util.setImageSize(activity, pageNext, 80, 80);
		Util.setPosition(activity, pageNext, 510, 680);

		// ポップアップのコンテナを設定する
		View popupContainer = activity.findViewById(R.id.container_popup);
		// The popup container covers 640x760 from the top of the page.
		Util.setImageSize(activity, popupContainer, 640, 760);
		Util.setPosition(activity, popupContainer, 0, 0);

		// コントローラーを設定する
		mController = new ZukanEkibenViewController();
		mController.setup(activity, parent, this);
	}
}
