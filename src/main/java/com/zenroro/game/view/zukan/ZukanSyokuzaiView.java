/*
 * Lays out one page of the ingredient collection as a 3x3 grid of ingredient icons, each with a
 * number label and a name label beneath. Below the grid are previous and next buttons around a
 * page label, plus a popup container. setup decodes the shared bitmaps into mBitmapList before the
 * buttons read them back by resource id, places every view on a 640-wide grid and starts a
 * ZukanSyokuzaiViewController with this view. destroy releases the controller and detaches
 * container_zukan_syokuzai from mContainer before the base cleanup.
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
import com.zenroro.game.controller.zukan.ZukanSyokuzaiViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/** 
 * 食材図鑑
 */
public final class ZukanSyokuzaiView extends ViewBase {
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
		ViewGroup container = (ViewGroup)mActivity.findViewById(R.id.container_zukan_syokuzai);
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
		View.inflate(activity, R.layout.zukan_syokuzai, container);
		// リソースのインスタンスを取得する
		Resources res = activity.getResources();

		// 食材画像を設定する
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// This bitmap is stored in mBitmapList under its id; setup itself does not place it on a
		// view.
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.no_image_shokuzai, options);
		mBitmapList.put(R.drawable.no_image_shokuzai, bitmap);

		// ページ数の背景を取得する
		bitmap = BitmapFactory.decodeResource(res, R.drawable.bg_page);
		mBitmapList.put(R.drawable.bg_page, bitmap);

		// 次へボタンを取得する
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_btn_ekinext);
		mBitmapList.put(R.drawable.recipe_btn_ekinext, bitmap);

		// 戻るボタンを取得する
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_btn_ekiback);
		mBitmapList.put(R.drawable.recipe_btn_ekiback, bitmap);

		// アイコンとラベルを列ごとに表示する
		for (int col = 0; col < 3; col++) {
			for (int row = 0; row < 3; row++) {
				// number is the row digit followed by the column digit, both counted from 1: row 0
				// col 2 gives 13 and row 2 col 0 gives 31. The ids therefore run from icon_11 to
				// icon_33 and match the number_label_ and item_label_ names below.
				int number = (row + 1) * 10 + col + 1;
				// Columns start at 40, 250 and 460; with 140-wide icons the last column ends at
				// 600.
				int x = col * 210 + 40;
				ImageView imageSyokuzai = (ImageView)activity.findViewById(Util.getId(activity, "icon_" + String.valueOf(number), "id"));
				mImageViewList.add(imageSyokuzai);
				Util.setImageSize(activity, imageSyokuzai, 140, 140);
				// Rows step by 195, so icons sit at y 95, 290 and 485. Number labels start at
				// row*195 + 233 and name labels at row*195 + 261, so the third row's name label
				// spans 651 to 711.
				Util.setPosition(activity, imageSyokuzai, x, row * 195 + 95);
				View numberLabel = activity.findViewById(Util.getId(activity, "number_label_" + String.valueOf(number), "id"));
				Util.setImageSize(activity, numberLabel, 140, 30);
				Util.setPosition(activity, numberLabel, x, row * 195 + 233);
				View itemLabel = activity.findViewById(Util.getId(activity, "item_label_" + String.valueOf(number), "id"));
				Util.setImageSize(activity, itemLabel, 140, 60);
				Util.setPosition(activity, itemLabel, x, row * 195 + 261);
			}
		}
	
		// 前ページへ戻るボタンを表示する
		ImageView pagePrev = (ImageView)activity.findViewById(R.id.prev_button);
		pagePrev.setImageBitmap(mBitmapList.get(R.drawable.recipe_btn_ekiback));
		mImageViewList.add(pagePrev);
		Util.setImageSize(activity, pagePrev, 80, 80);
		// Same page bar as the bento page: the 230-wide label at 205 is centered (205 + 115 =
		// 320), with buttons at x 50 and 510.
		Util.setPosition(activity, pagePrev, 50, 680);
		// ページ数を表示する
		ImageView pageNumber = (ImageView)activity.findViewById(R.id.page_label_background);
		pageNumber.setImageBitmap(mBitmapList.get(R.drawable.bg_page));
		mImageViewList.add(pageNumber);
		Util.setImageSize(activity, pageNumber, 230, 60);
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
		mController = new ZukanSyokuzaiViewController();
		mController.setup(activity, parent, this);
	}
}
