/*
 * Builds one list row per ekiben id. Each row shows the ekiben's name, price and station name from
 * the CSV singletons, a cook button, and up to three ingredient icons with the owned count for
 * each. Bitmaps are decoded once and kept in mBitmapList under their drawable resource id, so
 * later rows reuse them. The constructor fills in the shared row background ahead of time, and
 * getView only reads it. Every view is given a fixed size and position through Util, and a button
 * click reports the row's ekiben id to mListener.
 */
package com.zenroro.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.csv.EkibenCSV;
import com.zenroro.game.db.csv.StationCSV;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

/**
 * 駅弁用のArrayAdapter
 * 
 */
public final class EkibenArrayAdapter extends AdapterBase<Integer> {
	/**
	 * コンストラクタ
	 * 
	 * @param context Activityコンテキスト
	 * @param textViewResourceId リソースID
	 * @param objects 表示するデータ
	 */
	public EkibenArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);

		// リストの背景用画像のロード
		Resources res = context.getResources();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 drops alpha and uses two bytes per pixel, which is enough for the opaque table
		// background.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.ekiben_table, opt);
		// Cached under its own resource id so that getView can fetch it with a plain get and never
		// decode it again.
		mBitmapList.put(R.drawable.ekiben_table, bitmap);
	}

	/**
	 * リストの各行ごとのデータをセットする
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// The cast only works if the adapter was built with an Activity context, because every
		// Util sizing call takes the Activity.
		Activity activity = (Activity)mContext;
		View v = view;

		// A recycled row is reused as passed in, and only a fresh one is inflated, so every field
		// below must be set on every bind.
		if (v == null) {
			v = mInflater.inflate(R.layout.listview_ekiben, null);
		}

		// mItems holds ekiben ids rather than indexes, and id is final so the button's click
		// listener can capture it.
		final int id = mItems.get(position);
		EkibenCSV._Ekiben item =  EkibenCSV.getInstance(mContext).get(id);
		String ekibenName = item.getName();
		int price = item.getPrice();
		int stationId = item.getStationId();

		// The station name needs a second lookup, keyed by the ekiben's station id.
		String stationName = StationCSV.getInstance(mContext).get(stationId).getName();
		Resources res = mContext.getResources();

		Bitmap bitmap;

		// リストの背景用画像のロード
		bitmap = mBitmapList.get(R.drawable.ekiben_table);
		ImageView background = (ImageView)v.findViewById(R.id.background_listview);
		background.setImageBitmap(bitmap);
		Util.setImageSize(activity, background, 640, 200);
		if (!mImageViewList.contains(background)) {
			// 再利用しない画像の場合、解放のため登録
			mImageViewList.add(background);
		}

		// 駅弁の画像のロード
		{
			// The drawable is resolved by name, so id 12 looks up "ekiben_12".
			String image = "ekiben_" + String.valueOf(id);
			int resId = Util.getDrawableId(mContext, image);
			// A null result means a cache miss, so each ekiben image is decoded at most once and
			// then shared by every row that shows it.
			bitmap = mBitmapList.get(resId, null);
			if (bitmap == null) {
				// 画像オプション Bitmapのデコード前に画像の大きさを指定する
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// A sample size of 3 decodes at a third of the width and height, so a 450x306
				// source comes out about 150x102, roughly a ninth of the pixels.
				opt.inSampleSize = 3;
				// 実際に画像デコードを行う
				bitmap = BitmapFactory.decodeResource(res, resId, opt);
				// 再利用のために保存しておく
				mBitmapList.put(resId, bitmap);
			}

			ImageView icon = (ImageView)v.findViewById(R.id.icon);
			icon.setImageBitmap(bitmap);
			Util.setImageSize(activity, icon, 150, 102);
			Util.setPosition(activity, icon, 20, 25);
		}

		// 駅名ラベル
		{
			TextView label = (TextView)v.findViewById(R.id.station_label);
			label.setText(stationName);
			Util.setImageSize(activity, label, 400, 35);
			Util.setPosition(activity, label, 200, 0);
		}

		// 商品名ラベル
		{
			TextView label = (TextView)v.findViewById(R.id.ekiben_label);
			label.setText(ekibenName);
			Util.setImageSize(activity, label, 400, 60);
			Util.setPosition(activity, label, 200, 30);
		}

		// 値段ラベル
		{
			TextView label = (TextView)v.findViewById(R.id.price_label);
			label.setText(Util.toMoneyFormat(price) + "円");
			Util.setImageSize(activity, label, 200, 50);
			Util.setPosition(activity, label, 230, 90);
		}

		// ボタン画像のロード
		{
			int resId = R.drawable.ekiben_btn_ekibenchouri;
			bitmap = mBitmapList.get(resId, null);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(res, resId);
				mBitmapList.put(resId, bitmap);
			}

			ImageView adapterBtn = (ImageView)v.findViewById(R.id.button);
			adapterBtn.setImageBitmap(bitmap);
			Util.setImageSize(activity, adapterBtn, 130, 60);
			Util.setPosition(activity, adapterBtn, 490, 80);
			if (!mImageViewList.contains(adapterBtn)) {
				// 再利用しない画像の場合、解放のため登録
				mImageViewList.add(adapterBtn);
			}

			// ボタンクリックリスナ
			adapterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener set the click does nothing. A new listener is attached on
					// every bind, so a recycled button always reports the current row's id.
					if (mListener != null) mListener.onClickListView(v, id);
				}
			});
		}

		// 材料の画像セット
		{
			// The cast expects getRecipeSyokuzai to return an ArrayList.
			ArrayList<Integer> syokuzaiList = (ArrayList<Integer>) item.getRecipeSyokuzai();
			int size = syokuzaiList.size();
			// There are always three slots, and view ids are resolved by name, so slot 2 uses
			// sozai_icon2 and sozai_amount_label2.
			for (int i = 0; i < 3; i++) {
				int slot = i + 1;
				int iconId = Util.getId(mContext, "sozai_icon" + String.valueOf(slot), "id");
				int amountId = Util.getId(mContext, "sozai_amount_label" + String.valueOf(slot), "id");

				ImageView icon = (ImageView)v.findViewById(iconId);
				TextView amount = (TextView)v.findViewById(amountId);
				// Slots past the ingredient count are blanked because a recycled row may still
				// show an earlier row's icons; with one ingredient, slots 2 and 3 are cleared.
				if (slot > size) {
					icon.setImageDrawable(null);
					amount.setText("");
					continue;
				}

				int sozaiId = syokuzaiList.get(i);

				String image = "syokuzai_" + String.valueOf(sozaiId);
				int resId = Util.getDrawableId(mContext, image);
				bitmap = mBitmapList.get(resId, null);
				if (bitmap == null) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// ALPHA_8 keeps only the alpha channel of the ingredient icon.
					opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
					opt.inSampleSize = 3;
					bitmap = BitmapFactory.decodeResource(res, resId, opt);
					mBitmapList.put(resId, bitmap);
				}

				icon.setImageBitmap(bitmap);
				Util.setImageSize(activity, icon, 35, 35);
				// Slots step 150 along x, putting icons at 20, 170 and 320, with each count label
				// 40 further right at 60, 210 and 360.
				Util.setPosition(activity, icon, 20 + i * 150, 158);

				// 持ち個数ラベル
				{
					// The owned count is read from preferences on every bind, so it reflects the
					// current stock whenever the row is redrawn.
					amount.setText(" x " + PrefDAO.getSyokuzaiAmount(mContext, sozaiId));
					Util.setImageSize(activity, amount, 100, 50);
					Util.setPosition(activity, amount, 60 + i * 150, 143);
				}
			}

		}

		return v;

	}

}
