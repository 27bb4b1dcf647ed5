/*
 * Builds one recipe row per ekiben id, showing "No." with the id, the recipe text from the ekiben
 * CSV, a develop button, and a done icon. The done icon appears only when PrefDAO reports that the
 * ekiben has been created. Button and icon bitmaps are decoded on first use and cached in
 * mBitmapList by resource id. The button click passes the row's id to mListener.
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

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

/**
 * レシピ用のArrayAdapter
 * 
 */
public final class RecipeArrayAdapter extends AdapterBase<Integer> {
	/**
	 * コンストラクタ
	 * 
	 * @param context Activityコンテキスト
	 * @param textViewResourceId リソースID
	 * @param objects 表示するデータ
	 */
	public RecipeArrayAdapter(Context context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);

		// リストの背景用画像のロード
		Resources res = context.getResources();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 drops alpha and uses two bytes per pixel for the opaque table image.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_table_step1, opt);
		mBitmapList.put(R.drawable.recipe_table_step1, bitmap);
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
			// A recycled row is reused, so both branches of the done icon below must reset state
			// left by an earlier row.
			v = mInflater.inflate(R.layout.listview_recipe, null);
		}

		// mItems holds ekiben ids, and id is final so the button listener can capture it.
		final int id = mItems.get(position);
		String desc = EkibenCSV.getInstance(activity).get(id).getDescRecipe();
		// The created flag is read from preferences on every bind.
		final boolean isCreated = PrefDAO.isEkibenCreated(activity, id);

		Resources res = mContext.getResources();

		// リストの背景のサイズ設定
		Util.setImageSize(activity, v.findViewById(R.id.background_listview), 640, 150);

		// ボタン画像のロード
		{
			int resId = R.drawable.recipe_btn_kaihatsu;
			// A null result means a cache miss, so the button image is decoded once and shared by
			// every row.
			Bitmap bitmap = mBitmapList.get(resId, null);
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
			Util.setImageSize(activity, adapterBtn, 150, 70);
			Util.setPosition(activity, adapterBtn, 470, 40);

			// ボタンクリックリスナ
			adapterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click is forwarded whether or not the recipe has been created; with no
					// listener set it does nothing.
					if (mListener != null) mListener.onClickListView(v, id);
				}
			});
		}

		// 駅弁レシピの番号
		{
			TextView label = (TextView)v.findViewById(R.id.number_label);
			// The id is shown directly, so id 7 reads "No. 7".
			label.setText("No. " + String.valueOf(id));
			Util.setImageSize(activity, label, 200, 100);
			Util.setPosition(activity, label, 10, 0);
		}

		// レシピ内容
		{
			TextView label = (TextView)v.findViewById(R.id.recipe_label);
			label.setText(desc);
			Util.setImageSize(activity, label, 450, 110);
			Util.setPosition(activity, label, 10, 40);
		}

		// 作成済みの場合には、アイコンを表示
		{
			ImageView icon = (ImageView)v.findViewById(R.id.sumi_icon);
			// The icon is shown and given its image only for created ekiben.
			if (isCreated) {
				icon.setVisibility(View.VISIBLE);
				int resId = R.drawable.recipe_icon_sumi;
				Bitmap bitmap = mBitmapList.get(resId, null);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(res, resId);
					mBitmapList.put(resId, bitmap);
				}
				icon.setImageBitmap(bitmap);
				Util.setImageSize(activity, icon, 60, 60);
				Util.setPosition(activity, icon, 460, 24);
			} else {
				// INVISIBLE keeps the icon's space in the layout, and clearing the drawable
				// removes any image a recycled row still carries.
				icon.setVisibility(View.INVISIBLE);
				icon.setImageDrawable(null);
			}
		}

		return v;

	}

}
