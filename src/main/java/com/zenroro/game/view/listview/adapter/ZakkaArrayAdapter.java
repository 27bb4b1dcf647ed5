/*
 * Binds a list of goods ids to shop rows that show an icon, a name, a description, a money icon, a
 * price and a purchase button. Name, description and price come from the ZakkaCSV record;
 * ownership comes from PrefDAO.hasZakka. Ownership chooses the button image and decides whether a
 * click is passed to mListener. The background and the money icon are decoded in the constructor.
 * Item icons and button images are decoded on first use, and all of them are cached in mBitmapList
 * by drawable resource id.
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
import com.zenroro.game.db.csv.ZakkaCSV;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

public final class ZakkaArrayAdapter extends AdapterBase<Integer> {

	public ZakkaArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);

		BitmapFactory.Options options = null;
		Bitmap bitmap = null;

		// 背景
		options = new BitmapFactory.Options();
		// RGB_565 keeps no alpha and uses 2 bytes per pixel for the large row background.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.table1, options);
		mBitmapList.put(R.drawable.table1, bitmap);

		// お金アイコン
		options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		// ALPHA_8 stores only the alpha channel, 1 byte per pixel. Together with the sample size
		// of 2, this gives the smallest bitmap of the set.
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ekiben_icon_money, options);
		mBitmapList.put(R.drawable.ekiben_icon_money, bitmap);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity activity = (Activity)mContext;
		View view = convertView;

		if (view == null) {
			// Inflated only when no recycled row is passed in, so every child below is set again
			// on each bind.
			view = mInflater.inflate(R.layout.listview_store, null);
		}

		final int id = mItems.get(position);

		// CSVからデータ取得
		ZakkaCSV csv = ZakkaCSV.getInstance(mContext);
		ZakkaCSV._Zakka dto = csv.get(id);
		String name    = dto.getName();
		String desc    = dto.getDescription();
		int price      = dto.getPrice();
		// Read once per bind and captured by the click listener. A purchase made while the row is
		// on screen changes neither the button image nor the click behaviour until the row is
		// bound again.
		final boolean has = PrefDAO.hasZakka(mContext, id);

		Resources res = mContext.getResources();

		// 背景
		Bitmap bitmap_background = mBitmapList.get(R.drawable.table1);
		ImageView imageView_background = (ImageView)view.findViewById(R.id.background_listview);
		imageView_background.setImageBitmap(bitmap_background);
		Util.setImageSize(activity, imageView_background, 640, 200);
		// A recycled row hands back the same ImageView, so the check stops duplicates in
		// mImageViewList.
		if (!mImageViewList.contains(imageView_background)) {
			mImageViewList.add(imageView_background);
		}

		// 雑貨アイコン
		int iconResId = Util.getDrawableId(mContext, "zakka_" + String.valueOf(id));
		Bitmap bitmap_icon = mBitmapList.get(iconResId, null);
		if (bitmap_icon == null) {
			// Decoded at full size, with no sampling or pixel config, unlike the ingredient icons
			// in the other adapters.
			bitmap_icon = BitmapFactory.decodeResource(res, iconResId);
			mBitmapList.put(iconResId, bitmap_icon);
		}
		ImageView imageView_icon = (ImageView)view.findViewById(R.id.icon);
		imageView_icon.setImageBitmap(bitmap_icon);
		if (!mImageViewList.contains(imageView_icon)) {
			mImageViewList.add(imageView_icon);
		}
		Util.setImageSize(activity, imageView_icon, 140, 140);
		Util.setPosition(activity, imageView_icon, 10, 10);

		// 商品名
		TextView textView_title_label = (TextView)view.findViewById(R.id.title_label);
		textView_title_label.setText(name);
		Util.setImageSize(activity, textView_title_label, 440, 85);
		Util.setPosition(activity, textView_title_label, 170, 10);

		// 説明
		TextView textView_desc_label = (TextView)view.findViewById(R.id.desc_label);
		textView_desc_label.setText(desc);
		Util.setImageSize(activity, textView_desc_label, 440, 140);
		Util.setPosition(activity, textView_desc_label, 170, 50);

		// お金アイコン
		Bitmap bitmap_money = mBitmapList.get(R.drawable.ekiben_icon_money);
		ImageView imageView_money_icon = (ImageView)view.findViewById(R.id.money_icon);
		imageView_money_icon.setImageBitmap(bitmap_money);
		if (!mImageViewList.contains(imageView_money_icon)) {
			mImageViewList.add(imageView_money_icon);
		}
		Util.setImageSize(activity, imageView_money_icon, 40, 17);
		Util.setPosition(activity, imageView_money_icon, 10, 173);

		// お値段
		TextView textView_price_label = (TextView)view.findViewById(R.id.price_label);
		// The price is formatted by Util and gets the yen suffix appended.
		textView_price_label.setText(Util.toMoneyFormat(price) + "円");
		Util.setImageSize(activity, textView_price_label, 180, 50);
		Util.setPosition(activity, textView_price_label, 80, 145);

		// 購入ボタン
		int btnResId;
		// Owned goods show the already-bought image; all others show the buy image. Each image is
		// cached under its own resource id.
		if (has) {
			btnResId = R.drawable.machi_btn_kounyu_zumi;
		} else {
			btnResId = R.drawable.machi_btn_kounyu;
		}
		Bitmap bitmap_btn = mBitmapList.get(btnResId, null);
		if (bitmap_btn == null) {
			bitmap_btn = BitmapFactory.decodeResource(res, btnResId);
			mBitmapList.put(btnResId, bitmap_btn);
		}
		ImageView imageView_btn = (ImageView)view.findViewById(R.id.button);
		imageView_btn.setImageBitmap(bitmap_btn);
		Util.setImageSize(activity, imageView_btn, 250, 60);
		Util.setPosition(activity, imageView_btn, 380, 130);
		if (!mImageViewList.contains(imageView_btn)) {
			mImageViewList.add(imageView_btn);
		}

		// イベントリスナ
		imageView_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a press does nothing.
				if (mListener == null) return;
				// 未所持の場合のみ、告知
				if (has == false) {
					mListener.onClickListView(v, id);
				}
			}
		});

		return view;
	}

}
