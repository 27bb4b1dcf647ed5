/*
 * Builds one row per station id, choosing a background by whether the station can be visited. A
 * current-location marker appears when the station id equals the public currentStationId field,
 * which callers set. A not-yet-developed marker appears when any of the station's three ekiben
 * recipes is still uncreated. All bitmaps are decoded once in the constructor, so getView only
 * reads them from mBitmapList or sets null to clear them. The whole row is clickable and reports
 * its station id to mListener.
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
import com.zenroro.game.db.csv.StationCSV;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

/**
 * 駅一覧用のArrayAdapter
 * 
 */
public final class StationArrayAdapter extends AdapterBase<Integer> {

	/** 現在駅のID */
	public int currentStationId = 0;

	/**
	 * コンストラクタ
	 * 
	 * @param context Activityコンテキスト
	 * @param textViewResourceId リソースID
	 * @param objects 表示するデータ
	 */
	public StationArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);

		// リストの背景用画像のロード
		Resources res = context.getResources();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_table_ekilist_off, opt);
		// Backgrounds use RGB_565, two bytes per pixel and no alpha, and the two marker icons
		// below use ALPHA_8.
		mBitmapList.put(R.drawable.recipe_table_ekilist_off, bitmap);
		// リストの背景用画像のロード(チケットを所持していない)
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_table_ekilist_noticket, opt);
		mBitmapList.put(R.drawable.recipe_table_ekilist_noticket, bitmap);

		// 現在地アイコンのロード
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_icon_genzai, opt);
		mBitmapList.put(R.drawable.recipe_icon_genzai, bitmap);
		// 未開発アイコンのロード
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_icon_mikaihatsu, opt);
		mBitmapList.put(R.drawable.recipe_icon_mikaihatsu, bitmap);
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
			// A recycled row is reused, so each icon must be set or cleared on every bind.
			v = mInflater.inflate(R.layout.listview_station_list, null);
		}

		// mItems holds station ids, and id is final so the row listener can capture it.
		final int id = mItems.get(position);
		StationCSV._Station station =  StationCSV.getInstance(activity).get(id);
		String title = station.getName();
		Bitmap bitmap;

		// リストの背景用画像のロード
		if (station.canGo()) {
			// 行ける場合の背景
			bitmap = mBitmapList.get(R.drawable.recipe_table_ekilist_off);
		} else {
			// 行けない場合の背景
			bitmap = mBitmapList.get(R.drawable.recipe_table_ekilist_noticket);
		}
		// The background is the plain table when canGo is true and the no-ticket table otherwise.
		ImageView background = (ImageView)v.findViewById(R.id.background_listview);
		background.setImageBitmap(bitmap);
		if (!mImageViewList.contains(background)) {
			// 再利用しない画像の場合、解放のため登録
			mImageViewList.add(background);
		}
		Util.setImageSize(activity, background, 640, 100);

		// 現在地アイコン画像ロード
		{
			// The marker depends on currentStationId, whose default of 0 marks no row unless some
			// station has id 0; rows only change when they are bound again.
			if (station.getId() == currentStationId) {
				bitmap = mBitmapList.get(R.drawable.recipe_icon_genzai);
			} else {
				// Setting null clears a marker that a recycled row may still show.
				bitmap = null;
			}

			ImageView icon = (ImageView)v.findViewById(R.id.current_station_icon);
			icon.setImageBitmap(bitmap);
			if (!mImageViewList.contains(icon)) {
				// 再利用しない画像の場合、解放のため登録
				mImageViewList.add(icon);
			}
			Util.setImageSize(activity, icon, 88, 88);
			Util.setPosition(activity, icon, 12, 6);
		}

		// 駅名表示
		{
			TextView label = (TextView)v.findViewById(R.id.station_label);
			label.setText(title);
			Util.setImageSize(activity, label, 320, 100);
			Util.setPosition(activity, label, 120, 0);
		}

		// 未開発のレシピがあるかチェック
		{
			boolean hasMikaihatsu = false;
			// The station's three ekiben ids are taken to be consecutive, so station 1 checks
			// ekiben 1 to 3 and station 2 checks ekiben 4 to 6.
			int startId = (id - 1) * 3 + 1;
			for (int i = 0; i < 3; i++) {
				int ekibenId = startId + i;
				// The loop stops at the first uncreated ekiben, since one is enough to show the
				// marker.
				if (!PrefDAO.isEkibenCreated(mContext, ekibenId)) {
					hasMikaihatsu = true;
					break;
				}
			}
			if (hasMikaihatsu) {
				bitmap = mBitmapList.get(R.drawable.recipe_icon_mikaihatsu);
			} else {
				// Null clears the marker once all three recipes have been created, including on a
				// recycled row.
				bitmap = null;
			}

			ImageView icon = (ImageView)v.findViewById(R.id.has_mikaihatsu_icon);
			icon.setImageBitmap(bitmap);
			if (!mImageViewList.contains(icon)) {
				// 再利用しない画像の場合、解放のため登録
				mImageViewList.add(icon);
			}
			Util.setImageSize(activity, icon, 178, 64);
			Util.setPosition(activity, icon, 410, 18);
		}

		// リスト行のタッチイベントの設定
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is attached to the whole row and fires whether or not the station
				// can be visited; with no listener set it does nothing.
				if (mListener != null) mListener.onClickListView(v, id);
			}
		});

		return v;

	}

}
