/*
 * Binds encoded harvest entries to rows that show an ingredient icon, an optional NEW badge, the
 * name and a count. getView splits each Integer in the list into three values by its decimal
 * digits. The name comes from SyokuzaiCSV. Icons are decoded on first use and cached in
 * mBitmapList by resource id. This adapter sets no click handling.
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
import com.zenroro.game.db.csv.SyokuzaiCSV;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

public final class SyukakubutsuArrayAdapter extends AdapterBase<Integer> {

	public SyukakubutsuArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);

		// NEWアイコン
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_syokuzai_new);
		// The badge is decoded once here and shared by every row that shows it.
		mBitmapList.put(R.drawable.icon_syokuzai_new, bitmap);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity activity = (Activity)mContext;
		View view = convertView;

		if (view == null) {
			view = mInflater.inflate(R.layout.listview_syukakubutsu, null);
		}

		// アイテムIDを取得(個数やNEW判定をアイテムIDが含んでいるため細分化)
		// 個数 = (下一桁)
		// 1(NEW) = (下二桁)
		// アイテムID = (残り)
		int item = mItems.get(position);
		// For example, 1215 gives id 1215 / 100 = 12, a flag digit of 121 % 10 = 1 (so NEW), and
		// amount 1215 % 10 = 5.
		int id           = item / 100;
		// Only a tens digit of exactly 1 marks the entry as new; any other digit shows no badge.
		boolean is_new   = (item / 10 % 10) == 1 ? true : false;
		// Only the last digit holds the count, so it can range only from 0 to 9.
		int amount       = item % 10;

		Resources res = mContext.getResources();

		// 食材アイコン
		int iconResId = Util.getDrawableId(mContext, "syokuzai_" + String.valueOf(id));
		Bitmap bitmap_icon = mBitmapList.get(iconResId, null);
		if (bitmap_icon == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Half width and half height, a quarter of the full pixel count.
			options.inSampleSize = 2;
			bitmap_icon = BitmapFactory.decodeResource(res, iconResId, options);
			mBitmapList.put(iconResId, bitmap_icon);
		}
		ImageView imageView_icon = (ImageView)view.findViewById(R.id.icon);
		imageView_icon.setImageBitmap(bitmap_icon);
		Util.setImageSize(activity, imageView_icon, 80, 80);
		Util.setPosition(activity, imageView_icon, 20, 20);
		if (!mImageViewList.contains(imageView_icon)) {
			mImageViewList.add(imageView_icon);
		}

		// NEWアイコン
		if (is_new) {
			ImageView imageView_new_icon = (ImageView)view.findViewById(R.id.new_icon);
			imageView_new_icon.setVisibility(View.VISIBLE);
			imageView_new_icon.setImageBitmap(mBitmapList.get(R.drawable.icon_syokuzai_new));
			Util.setImageSize(activity, imageView_new_icon, 60, 30);
			Util.setPosition(activity, imageView_new_icon, 20, 10);
		} else {
			ImageView imageView_new_icon = (ImageView)view.findViewById(R.id.new_icon);
			imageView_new_icon.setVisibility(View.GONE);
		}

		// 食材名
		TextView textView_syokuzai_name = (TextView)view.findViewById(R.id.syokuzai_name_label);
		textView_syokuzai_name.setText(SyokuzaiCSV.getInstance(activity).getName(id));
		Util.setImageSize(activity, textView_syokuzai_name, 480, 120);
		Util.setPosition(activity, textView_syokuzai_name, 180, 0);

		// 個数
		TextView textView_amount_label = (TextView)view.findViewById(R.id.amount_label);
		// Shown with a prefix, so amount 5 reads "x 5".
		textView_amount_label.setText("x " + String.valueOf(amount));
		Util.setImageSize(activity, textView_amount_label, 120, 120);
		Util.setPosition(activity, textView_amount_label, 540, 0);

		return view;
	}

}
