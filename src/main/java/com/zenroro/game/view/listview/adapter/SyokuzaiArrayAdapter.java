/*
 * Binds a list of ingredient ids to rows that show an icon, a name, a price, the owned count and
 * one button whose image depends on the mode held in mType. Name and price come from the
 * SyokuzaiCSV record for the id, and the count comes from PrefDAO. Decoded bitmaps are kept in
 * mBitmapList, keyed by drawable resource id, so later rows reuse an image instead of decoding it
 * again. Pressing the button hands the row's ingredient id to mListener.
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
import com.zenroro.game.db.csv.SyokuzaiCSV;
import com.zenroro.game.view.listview.SyokuzaiListView;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

public final class SyokuzaiArrayAdapter extends AdapterBase<Integer> {
	/** 種別(食材詳細, レシピステップ1や町のお店などで使用) */
	private int mType = SyokuzaiListView.TYPE_KAKUNIN;

	public SyokuzaiArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);

		// 必要なBitmapを保持しておく(基本的にこのAdapterが所持する)
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 keeps no alpha and uses 2 bytes per pixel, half of the default ARGB_8888, for
		// the large row background.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap_background = BitmapFactory.decodeResource(context.getResources(), R.drawable.recipe_table_step1, options);
		// Decoded once here and shared by every row; getView only reads it back from the cache.
		mBitmapList.put(R.drawable.recipe_table_step1, bitmap_background);
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Activity activity = (Activity)mContext;
		View view = convertView;

		if (view == null) {
			// Inflated only when no recycled row is passed in, so every child below must be set on
			// each call or it keeps the previous row's values.
			view = mInflater.inflate(R.layout.listview_syokuzai, null);
		}

		// mItems holds ingredient ids, not indexes, and the id drives the CSV lookup, the stock
		// count and the icon name.
		final int id = mItems.get(position);

		// CSVからデータ取得
		SyokuzaiCSV csv = SyokuzaiCSV.getInstance(mContext);
		SyokuzaiCSV._Syokuzai dto = csv.get(id);
		String name    = dto.getName();
		int price      = dto.getPrice();
		// Read from preferences on each bind, so a redrawn row shows the current stock.
		int amount     = PrefDAO.getSyokuzaiAmount(mContext, id);

		Resources res = mContext.getResources();

		// 背景
		Bitmap bitmap_background = mBitmapList.get(R.drawable.recipe_table_step1);
		ImageView imageView_background = (ImageView)view.findViewById(R.id.background_listview);
		imageView_background.setImageBitmap(bitmap_background);
		Util.setImageSize(activity, imageView_background, 640, 150);
		// A recycled row hands back the same ImageView, so the check stops it from being added to
		// mImageViewList twice.
		if (!mImageViewList.contains(imageView_background)) {
			mImageViewList.add(imageView_background);
		}

		// アイコン
		int iconResId = Util.getDrawableId(mContext, "syokuzai_" + String.valueOf(id));
		Bitmap bitmap_icon = mBitmapList.get(iconResId, null);
		if (bitmap_icon == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height, a quarter of the pixels.
			options.inSampleSize = 2;
			bitmap_icon = BitmapFactory.decodeResource(res, iconResId, options);
			mBitmapList.put(iconResId, bitmap_icon);
		}
		ImageView imageView_icon = (ImageView)view.findViewById(R.id.icon);
		imageView_icon.setImageBitmap(bitmap_icon);
		Util.setImageSize(activity, imageView_icon, 130, 130);
		Util.setPosition(activity, imageView_icon, 10, 10);

		// 食材名
		TextView textView_name_label = (TextView)view.findViewById(R.id.syokuzai_name_label);
		textView_name_label.setText(name);
		Util.setImageSize(activity, textView_name_label, 180, 85);
		Util.setPosition(activity, textView_name_label, 157, 0);

		// 値段
		TextView textView_price_label = (TextView)view.findViewById(R.id.price_label);
		textView_price_label.setText(Util.toMoneyFormat(price) + "円");
		Util.setImageSize(activity, textView_price_label, 130, 47);
		Util.setPosition(activity, textView_price_label, 490, 18);

		// 個数
		TextView textView_amount_label = (TextView)view.findViewById(R.id.amount_label);
		textView_amount_label.setText(String.valueOf(amount));
		Util.setImageSize(activity, textView_amount_label, 65, 50);
		Util.setPosition(activity, textView_amount_label, 230, 76);

		// ボタン(0:詳細, 1:レシピ選択, 2:購入)
		int btnResId = 0;
		// Detail, recipe-select and purchase modes each map to their own button image.
		switch (mType) {
		case SyokuzaiListView.TYPE_KAKUNIN:
			btnResId = R.drawable.btn_syousai;
			break;
		case SyokuzaiListView.TYPE_SENTAKU:
			btnResId = R.drawable.recipe_btn_step1select;
			break;
		case SyokuzaiListView.TYPE_KOUNYUU:
			btnResId = R.drawable.machi_btn_kounyu;
			break;
		}
		// Each mode's button image is decoded on first use, then served from the cache.
		Bitmap bitmap_btn = mBitmapList.get(btnResId, null);
		if (bitmap_btn == null) {
			bitmap_btn = BitmapFactory.decodeResource(res, btnResId);
			mBitmapList.put(btnResId, bitmap_btn);
		}
		ImageView imageView_btn = (ImageView)view.findViewById(R.id.button);
		imageView_btn.setImageBitmap(bitmap_btn);
		Util.setImageSize(activity, imageView_btn, 200, 48);
		Util.setPosition(activity, imageView_btn, 430, 80);
		if (!mImageViewList.contains(imageView_btn)) {
			mImageViewList.add(imageView_btn);
		}

		// イベントリスナ
		imageView_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onClickListView(v, id);
			}
		});

		return view;
	}

}
