/*
 * Builds one shop row per ticket id, showing the station icon, the ticket's name, description and
 * price, and a buy button. The constructor decodes the row background and money icon into
 * mBitmapList. getView looks up the ticket in the CSV data and asks PrefDAO whether it is already
 * owned. That flag picks the bought or buy button image, and it also decides whether a click is
 * passed on to mListener. Station icons and button images are decoded lazily and then shared
 * between rows through the same cache.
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
import com.zenroro.game.db.csv.KippuCSV;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

/**
 * 切符用のArrayAdapter
 * 
 */
public final class KippuArrayAdapter extends AdapterBase<Integer> {
	/**
	 * コンストラクタ
	 * 
	 * @param context Activityコンテキスト
	 * @param textViewResourceId リソースID
	 * @param objects 表示するデータ
	 */
	public KippuArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);

		// リストの背景用画像のロード
		Resources res = context.getResources();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 is enough for the opaque table background and halves its memory use compared
		// with ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.table1, opt);
		mBitmapList.put(R.drawable.table1, bitmap);

		BitmapFactory.Options opt2 = new BitmapFactory.Options();
		// A sample size of 2 halves each dimension, so the money icon uses a quarter of the
		// pixels; ALPHA_8 keeps only its alpha.
		opt2.inSampleSize = 2;
		opt2.inPreferredConfig = Bitmap.Config.ALPHA_8;
		Bitmap bitmap2 = BitmapFactory.decodeResource(res, R.drawable.ekiben_icon_money, opt2);
		// Because both images are cached here, getView reads them without a null check.
		mBitmapList.put(R.drawable.ekiben_icon_money, bitmap2);
	}

	/**
	 * リストの各行ごとのデータをセットする
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		Activity activity = (Activity)mContext;
		View v = view;

		if (v == null) {
			// A recycled row is reused, so every view below is set again on each bind.
			v = mInflater.inflate(R.layout.listview_store, null);
		}

		// データのセット
		final int id = mItems.get(position);
		KippuCSV._Kippu kippu =  KippuCSV.getInstance(activity).get(id);
		String name = kippu.getName();
		String desc = kippu.getDescription();
		int stationId = kippu.getStationId();
		int price = kippu.getPrice();
		// Ownership is read when the row is bound and captured by the listener; a purchase made
		// later only shows once the row is bound again.
		final boolean has = PrefDAO.hasTicket(mContext, id);

		Resources res = mContext.getResources();

		Bitmap bitmap;

		// リストの背景用画像のロード
		bitmap = mBitmapList.get(R.drawable.table1);
		ImageView background = (ImageView)v.findViewById(R.id.background_listview);
		background.setImageBitmap(bitmap);
		Util.setImageSize(activity, background, 640, 200);
		if (!mImageViewList.contains(background)) {
			// 再利用しない画像の場合、解放のため登録
			mImageViewList.add(background);
		}

		// 駅のアイコン画像のロード
		{
			// The station drawable is resolved by name, so station 5 looks up "eki_5".
			String image = "eki_" + String.valueOf(stationId);
			int resId = Util.getDrawableId(mContext, image);
			// A null result means a cache miss, so each station icon is decoded once and shared by
			// every ticket from that station.
			bitmap = mBitmapList.get(resId, null);
			if (bitmap == null) {
				// 実際に画像デコードを行う
				bitmap = BitmapFactory.decodeResource(res, resId);
				// 再利用のために保存しておく
				mBitmapList.put(resId, bitmap);
			}

			ImageView icon = (ImageView)v.findViewById(R.id.icon);
			icon.setImageBitmap(bitmap);
			if (!mImageViewList.contains(icon)) {
				// 再利用しない画像の場合、解放のため登録
				mImageViewList.add(icon);
			}
			Util.setImageSize(activity, icon, 140, 140);
			Util.setPosition(activity, icon, 10, 10);
		}

		// タイトルラベル
		{
			TextView label = (TextView)v.findViewById(R.id.title_label);
			label.setText(name);
			Util.setImageSize(activity, label, 440, 85);
			Util.setPosition(activity, label, 170, 10);
		}

		// 説明ラベル
		{
			TextView label = (TextView)v.findViewById(R.id.desc_label);
			label.setText(desc);
			Util.setImageSize(activity, label, 440, 140);
			Util.setPosition(activity, label, 170, 50);
		}

		// お金アイコン表示
		{
			bitmap = mBitmapList.get(R.drawable.ekiben_icon_money);
			ImageView icon = (ImageView)v.findViewById(R.id.money_icon);
			icon.setImageBitmap(bitmap);
			if (!mImageViewList.contains(icon)) {
				// 再利用しない画像の場合、解放のため登録
				mImageViewList.add(icon);
			}
			Util.setImageSize(activity, icon, 40, 17);
			Util.setPosition(activity, icon, 10, 173);

			// お金ラベル表示
			{
				TextView label = (TextView)v.findViewById(R.id.price_label);
				label.setText(Util.toMoneyFormat(price) + "円");
				Util.setImageSize(activity, label, 180, 50);
				Util.setPosition(activity, label, 80, 145);
			}
		}

		// ボタン画像のロード
		{
			int resId;
			// Owned tickets show the bought button image and unowned ones the buy image; both are
			// cached separately under their own resource ids.
			if (has) {
				resId = R.drawable.machi_btn_kounyu_zumi;
			} else {
				resId = R.drawable.machi_btn_kounyu;
			}
			bitmap = mBitmapList.get(resId, null);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(res, resId);
				mBitmapList.put(resId, bitmap);
			}

			ImageView adapterBtn = (ImageView)v.findViewById(R.id.button);
			adapterBtn.setImageBitmap(bitmap);
			if (!mImageViewList.contains(adapterBtn)) {
				// 再利用しない画像の場合、解放のため登録
				mImageViewList.add(adapterBtn);
			}
			Util.setImageSize(activity, adapterBtn, 250, 60);
			Util.setPosition(activity, adapterBtn, 380, 130);

			// ボタンクリックリスナ
			adapterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks on owned tickets are ignored, so the listener only ever receives ids
					// of tickets not yet bought.
					if ((mListener != null) && !has) {
						mListener.onClickListView(v, id);
					}
				}
			});
		}

		return v;

	}

}
