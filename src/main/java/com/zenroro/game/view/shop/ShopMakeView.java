/*
 * Runs the ekiben-making screen: it lists the ekiben the player has already created, split into
 * six pages by the recipe's getRecipeCook value, which the user cycles with next and prev. Tapping
 * an entry puts one on sale. setup works out sale capacity from owned zakka, decodes header
 * bitmaps, buckets and price-sorts the ids, then calls changeList(1) and updateAmount. A tap needs
 * a free sale slot and stock of every recipe ingredient; it consumes one of each, plays the page's
 * sound and writes the slot. PrefDAO holds the sale slots and ingredient amounts these steps
 * share.
 */
package com.zenroro.game.view.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.shop.ShopMakeViewController;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.EkibenCSV;
import com.zenroro.game.view.listview.adapter.EkibenArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.AdWebView;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

final public class ShopMakeView extends ViewBase {
	public ControllerBase mController;
	private EkibenArrayAdapter mAdapter;
	
	/**
	 * Number of sale slots, 8, 16 or 25, set in setup; onClickListView and updateAmount scan slots
	 * 0 to mMaxAmount-1.
	 */
	private int mMaxAmount;
	/**
	 * Ekiben ids for getRecipeCook values 1 to 6, filled and price-sorted once in setup;
	 * changeList gives the adapter a copy, never the field list itself.
	 */
	private List<Integer> mChouri1List = new ArrayList<Integer>();
	private List<Integer> mChouri2List = new ArrayList<Integer>();
	private List<Integer> mChouri3List = new ArrayList<Integer>();
	private List<Integer> mChouri4List = new ArrayList<Integer>();
	private List<Integer> mChouri5List = new ArrayList<Integer>();
	private List<Integer> mChouri6List = new ArrayList<Integer>();
	/**
	 * Page now on screen, 0 until setup calls changeList(1); it selects the cooking sound in
	 * onClickListView and is the starting point for next and prev.
	 */
	private int mCurrentChouriId = 0;
	
	/**
	 * The ListView drops its adapter before the adapter's listener is cleared and it is destroyed,
	 * so the list never points at a destroyed adapter.
	 */
	private void cleanListView() {
		ListView listView = (ListView) mActivity.findViewById(R.id.listview);
		listView.setAdapter(null);
		if (mAdapter != null) {
			mAdapter.setOnListViewClickListener(null);
			mAdapter.destroy();
			mAdapter = null;
		}
	}
	private void onClickListView(View view, int ekibenId) {
		
		int i, emptySlot = -1;
		
		// Finds the first free sale slot, one holding -1L; for example, with mMaxAmount 8 and
		// slots 0 to 2 filled, emptySlot becomes 3.
		for (i = 0; i < mMaxAmount; i ++) {
			if (PrefDAO.getSalingEkiben(mActivity, i) == -1L) {
				emptySlot = i;
				break;
			}
		}
		// No empty slot was found, so emptySlot == mMaxAmount means the sale slots are full.
		if (emptySlot == -1) {
			emptySlot = mMaxAmount;
		}
		if (mMaxAmount != emptySlot) {
			// Every ingredient is checked before any is consumed, so a missing one shows the
			// dialog and returns with nothing changed.
			List<Integer> recipe_ids = EkibenCSV.getInstance(mActivity).get(ekibenId).getRecipeSyokuzai();
			int size = recipe_ids.size();
			int id, amount;
			for (i = 0; i < size; i ++) {
				id = recipe_ids.get(i);
				amount = PrefDAO.getSyokuzaiAmount(mActivity, id);
				if (amount <= 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(R.string.MSG_SYOKUZAI_NOT_ENOUGH);
					builder.setPositiveButton("OK", null);
					builder.create().show();
					return;
				}
			}
			// The sound follows the page the entry was tapped on; a value outside 1 to 6 plays
			// nothing.
			switch (mCurrentChouriId) {
				case 1:
					Sound.cookSonomama.start();
					break;
				case 2:
					Sound.cookCollaboRice.start();
					break;
				case 3:
					Sound.cookYakuItameru.start();
					break;
				case 4:
					Sound.cookNikomu.start();
					break;
				case 5:
					Sound.cookAgeru.start();
					break;
				case 6:
					Sound.cookMusu.start();
					break;
			}
			// Each recipe ingredient is lowered by one, re-reading its current amount from
			// PrefDAO.
			for (i = 0; i < size; i ++) {
				id = recipe_ids.get(i);
				amount = PrefDAO.getSyokuzaiAmount(mActivity, id);
				PrefDAO.setSyokuzaiAmount(mActivity, id, amount - 1);
			}
			long now = new Date().getTime();
			// The slot stores the time in milliseconds times 1000 plus the ekiben id; for example,
			// now 5000 and id 42 give 5000042, so the id fills the last three digits while it is
			// below 1000.
			PrefDAO.setSalingEkiben(mActivity, emptySlot, (now * 1000) + ekibenId);
			// Rows and the capacity label are refreshed after the slot is taken.
			mAdapter.notifyDataSetChanged();
			updateAmount();
		}
		else {
			// Every slot is taken: a different sound plays and a dialog reports the sale limit.
			Sound.closeTouch.start();
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(R.string.MSG_EKIBEN_SELLING_MAX);
			builder.setPositiveButton("OK", null);
			builder.create().show();
		}
	}
	
	/**
	 * Shows mMaxAmount minus the index of the first free slot, not a count of all free slots; for
	 * example, 8 slots with 0 to 2 filled shows 5, and no free slot shows 0.
	 */
	private void updateAmount() {
		int emptySlot = -1, i;
		for (i = 0; i < mMaxAmount; i ++) {
			if (PrefDAO.getSalingEkiben(mActivity, i) == -1L) {
				emptySlot = i;
				break;
			}
		}
		if (emptySlot == -1) {
			emptySlot = mMaxAmount;
		}
		i = mMaxAmount - emptySlot;
		TextView textView = (TextView) mActivity.findViewById(R.id.capacity_label);
		textView.setText(String.valueOf(i));
	}
	
	@Override
	public void destroy() {
		// The mDestroyed check makes a second call do nothing; the controller goes first, then the
		// list adapter, then the base class.
		if (mDestroyed == false) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			cleanListView();
			super.destroy();
		}
	}
	/**
	 * Rebuilds the list for one page: it drops the old adapter, copies the page's ids, sends taps
	 * back to onClickListView and swaps the header bitmap. Any id other than 1 to 5 picks
	 * mChouri6List. The header comes from mBitmapList, so setup must decode it before the first
	 * call.
	 */
	public void changeList(int chouri_id) {
		cleanListView();
		List<Integer> newList;
		switch (chouri_id) {
			case 1:
				newList = new ArrayList<Integer>(mChouri1List);
				break;
			case 2:
				newList = new ArrayList<Integer>(mChouri2List);
				break;
			case 3:
				newList = new ArrayList<Integer>(mChouri3List);
				break;
			case 4:
				newList = new ArrayList<Integer>(mChouri4List);
				break;
			case 5:
				newList = new ArrayList<Integer>(mChouri5List);
				break;
			default:
				newList = new ArrayList<Integer>(mChouri6List);
				break;
		}
		mAdapter = new EkibenArrayAdapter(mActivity, R.layout.listview_ekiben, newList);
		mAdapter.setOnListViewClickListener(new IListViewClickListener() {
			@Override
			public void onClickListView(View v, Object data) {
				Integer id = (Integer) data;
				ShopMakeView.this.onClickListView(v, id);
			}
		});
		ListView listView = (ListView) mActivity.findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
		
		int drawable_id = Util.getDrawableId(mActivity, "ekiben_header_chouri" + String.valueOf(chouri_id));
		Bitmap bitmap = mBitmapList.get(drawable_id);
		ImageView imageView = (ImageView) mActivity.findViewById(R.id.title_bar_shop_make);
		bitmap = Util.setBitmapSize(mActivity, bitmap, 640, 86);
		imageView.setImageBitmap(bitmap);
		
		View view = mActivity.findViewById(R.id.no_item_label);
		// no_item_label is visible only when the page has no created ekiben.
		view.setVisibility(newList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
		// Stored last, so next, prev and taps all use the page now on screen.
		mCurrentChouriId = chouri_id;
	}
	/**
	 * Moves forward one page, wrapping from 6 to 1.
	 */
	public void next() {
		int chouri_id = mCurrentChouriId + 1;
		if (chouri_id > 6) {
			chouri_id = 1;
		}
		changeList(chouri_id);
	}
	/**
	 * Moves back one page, wrapping from 1 to 6; a value of 0 from before setup also goes to 6.
	 */
	public void prev() {
		int chouri_id = mCurrentChouriId - 1;
		if (chouri_id < 1) {
			chouri_id = 6;
		}
		changeList(chouri_id);
	}
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;
		
		View.inflate(mActivity, R.layout.shop_make, container);
		Resources resources = activity.getResources();
		// Each owned zakka among ids 1 and 2 raises capacity: none gives 8, one gives 16, both
		// give 25.
		int zakkaCount = 0;
		if (PrefDAO.hasZakka(mActivity, 1)) {
			zakkaCount ++;
		}
		if (PrefDAO.hasZakka(mActivity, 2)) {
			zakkaCount ++;
		}
		switch (zakkaCount) {
			case 1:
				mMaxAmount = 16;
				break;
			case 2:
				mMaxAmount = 25;
				break;
			default:
				mMaxAmount = 8;
				break;
		}
		ImageView imageView = null;
		Bitmap bitmap = null;
		
		//............. ヘッダーグラフィック画像の読み込み ..............//
		for (int i = 0; i < 6; i ++) {
			// The six headers are decoded by the names ekiben_header_chouri1 to 6 into
			// mBitmapList, where changeList later finds them.
			int drawable_id = Util.getDrawableId(mActivity, "ekiben_header_chouri" + String.valueOf(i + 1));
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeResource(resources, drawable_id, opts);
			mBitmapList.put(drawable_id, bitmap);
		}
		//.............. ヘッダーグラフィックの設定 ................//
		bitmap = mBitmapList.get(R.drawable.ekiben_header_chouri1);
		imageView = (ImageView) mActivity.findViewById(R.id.title_bar_shop_make);
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		// The header is shown at its decoded size first, then replaced by the copy resized to 640
		// by 86.
		bitmap = Util.setBitmapSize(mActivity, bitmap, 640, 86);
		imageView.setImageBitmap(bitmap);
		Util.setPosition(mActivity, imageView, 0, 0);
		//........................... 次へ ............................ //
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.recipe_btn_ekinext);
		mBitmapList.put(R.drawable.recipe_btn_ekinext, bitmap);
		imageView = (ImageView) mActivity.findViewById(R.id.next_button);
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(mActivity, imageView, 80, 80);
		Util.setPosition(mActivity, imageView, 540, 3);
		//............................ 戻る .......................... //
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.recipe_btn_ekiback);
		mBitmapList.put(R.drawable.recipe_btn_ekiback, bitmap);
		imageView = (ImageView) mActivity.findViewById(R.id.prev_button);
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		Util.setImageSize(mActivity, imageView, 80, 80);
		Util.setPosition(mActivity, imageView, 20, 3);
		//................. 駅弁一覧の読み込み ........................//
		SparseArray<EkibenCSV._Ekiben> list = EkibenCSV.getInstance(mActivity).getAll();
		int size = list.size();
		for (int i = 0; i < size; i ++) {
			EkibenCSV._Ekiben ekiben = list.get(list.keyAt(i));
			// Only ekiben the player has created join a page, by their getRecipeCook value; any
			// other value is left out of every page.
			if (PrefDAO.isEkibenCreated(mActivity, ekiben.getId())) {
				switch (ekiben.getRecipeCook()) {
					case 1:
						mChouri1List.add(ekiben.getId());
						break;
					case 2:
						mChouri2List.add(ekiben.getId());
						break;
					case 3:
						mChouri3List.add(ekiben.getId());
						break;
					case 4:
						mChouri4List.add(ekiben.getId());
						break;
					case 5:
						mChouri5List.add(ekiben.getId());
						break;
					case 6:
						mChouri6List.add(ekiben.getId());
						break;
				}
			}
		}
		// Each page is sorted by ascending price; the comparator looks each id up as a key of the
		// same SparseArray, so it relies on the keys being the ekiben ids.
		Collections.sort(mChouri1List, new Comparator<Integer>() {
			@Override
			public int compare(Integer id0, Integer id1) {
				EkibenCSV._Ekiben ekiben0 = list.get(id0);
				EkibenCSV._Ekiben ekiben1 = list.get(id1);
				return ekiben0.getPrice() - ekiben1.getPrice();
			}
			
		});
		Collections.sort(mChouri2List, new Comparator<Integer>() {
			@Override
			public int compare(Integer id0, Integer id1) {
				EkibenCSV._Ekiben ekiben0 = list.get(id0);
				EkibenCSV._Ekiben ekiben1 = list.get(id1);
				return ekiben0.getPrice() - ekiben1.getPrice();
			}
			
		});
		Collections.sort(mChouri3List, new Comparator<Integer>() {
			@Override
			public int compare(Integer id0, Integer id1) {
				EkibenCSV._Ekiben ekiben0 = list.get(id0);
				EkibenCSV._Ekiben ekiben1 = list.get(id1);
				return ekiben0.getPrice() - ekiben1.getPrice();
			}
			
		});
		Collections.sort(mChouri4List, new Comparator<Integer>() {
			@Override
			public int compare(Integer id0, Integer id1) {
				EkibenCSV._Ekiben ekiben0 = list.get(id0);
				EkibenCSV._Ekiben ekiben1 = list.get(id1);
				return ekiben0.getPrice() - ekiben1.getPrice();
			}
			
		});
		Collections.sort(mChouri5List, new Comparator<Integer>() {
			@Override
			public int compare(Integer id0, Integer id1) {
				EkibenCSV._Ekiben ekiben0 = list.get(id0);
				EkibenCSV._Ekiben ekiben1 = list.get(id1);
				return ekiben0.getPrice() - ekiben1.getPrice();
			}
			
		});
		Collections.sort(mChouri6List, new Comparator<Integer>() {
			@Override
			public int compare(Integer id0, Integer id1) {
				EkibenCSV._Ekiben ekiben0 = list.get(id0);
				EkibenCSV._Ekiben ekiben1 = list.get(id1);
				return ekiben0.getPrice() - ekiben1.getPrice();
			}
			
		});
		//............ リストビューの設定 ............................. //
		ListView listView = (ListView) mActivity.findViewById(R.id.listview);
		Util.setImageSize(mActivity, listView, 640, 718);
		Util.setPosition(mActivity, listView, 0, 86);
		// Runs after the headers are decoded and the ListView is placed, and also sets
		// mCurrentChouriId to 1.
		changeList(1);
		//...........フッター..........................//
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.ekiben_footer_ekibenmakes, opt);
		mBitmapList.put(R.drawable.ekiben_footer_ekibenmakes, bitmap);
		imageView = (ImageView) mActivity.findViewById(R.id.footer);
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		bitmap = Util.setBitmapSize(mActivity, bitmap, 640, 60);
		imageView.setImageBitmap(bitmap);
		Util.setPosition(mActivity, imageView, 0, 802);
		//..................... キャパシティーラベル ................//
		View view = mActivity.findViewById(R.id.capacity_label);
		Util.setImageSize(mActivity, view, 100, 50);
		Util.setPosition(mActivity, view, 100, 807);
		// Runs only after capacity_label is sized and placed, since updateAmount writes its text.
		updateAmount();
		//............... 戻るボタン ......//
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.recipe_btn_back, opts);
		mBitmapList.put(R.drawable.recipe_btn_back, bitmap);
		imageView = (ImageView) mActivity.findViewById(R.id.exit_button);
		imageView.setImageBitmap(bitmap);
		mImageViewList.add(imageView);
		bitmap = Util.setBitmapSize(mActivity, bitmap, 250, 60);
		imageView.setImageBitmap(bitmap);
		Util.setPosition(mActivity, imageView, 410, 802);
		AdWebView webView = (AdWebView) activity.findViewById(R.id.webview_shop_make);
		Util.setupWebView(mActivity, webView, R.string.ad03, 640);
		Util.setImageSize(mActivity, webView, 640, 100);
		// The controller is set up last, once every view it may look up exists.
		mController = new ShopMakeViewController();
		mController.setup(mActivity, mParent, this);
	}
}
