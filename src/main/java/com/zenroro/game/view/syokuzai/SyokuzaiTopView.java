/*
 * Drives a view of growable slots whose ids are category * 100 plus a 1-based number: yasai 1xx
 * (up to 15), tori 2xx, buta 3xx and ushi 4xx (up to 5 each) and ami 5xx (up to 3). setup decodes
 * the shared bitmaps and lays out the views. setupAvailableMap then picks the unlocked slots and
 * fast-forwards growth missed while away, and a one-second timer starts. Each tick plays idle
 * animations and lets checkEvo grow one slot at a time through the stored statuses: 0 or less
 * empty, 1 growing, 2 ready. Touches on ready slots call syukaku, which empties the slot, flies
 * item icons and adds the stored items to their amounts.
 */
package com.zenroro.game.view.syokuzai;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.syokuzai.SyokuzaiTopViewController;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.FrequencyCSV;
import com.zenroro.game.db.csv.SyokuzaiCSV;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * Per-slot status, start time and harvest items live in PrefDAO, not in fields, so the in-memory
 * state is the slot list, the one growing slot and two lazily built caches; mActivity, mContainer,
 * mBitmapList, mImageViewList and mDestroyed come from ViewBase.
 */
public final class SyokuzaiTopView extends ViewBase {
	private ControllerBase mController;
	/**
	 * Created with the view, so it posts to the looper of the constructing thread; the timer and
	 * the icon-removal callback use it so that work does not run on the Timer's thread.
	 */
	private Handler mHandler = new Handler();
	private Timer mTimer;
	/**
	 * Id of the single slot currently growing, or 0 when none; checkEvo never runs two growths at
	 * once.
	 */
	private int mEvoId = 0;
	/**
	 * Ids of unlocked slots in the order setupAvailableMap adds them: fish first, then tori, buta
	 * and ushi interleaved by index, then yasai. checkEvo only grows ids from this list.
	 */
	private List<Integer> mIdMap = new ArrayList<Integer>();
	/**
	 * Available ids split by category 1 to 5, built once by getList and kept for the view's
	 * lifetime.
	 */
	private SparseArray<List<Integer>> _list = null;
	/**
	 * Weighted draw lists per category, built once by getFreq.
	 */
	private SparseArray<List<Integer>> _freq = null;

	/**
	 * Each tick tries one random fish slot from 501 to 503 and plays the fish-on animation only if
	 * that slot is ready (status 2 or more), so a given ready net twitches about once every three
	 * ticks.
	 */
	private void amiFishOnAnimation() {
		Random rand = new Random();
		int id = 501 + rand.nextInt(3);
		int status = PrefDAO.getSyokuzaiStatus(mActivity, id);
		if (status >= 2) {
			// id - 500 maps 501..503 to the layout ids ami_1..ami_3.
			int resId = Util.getId(mActivity, "ami_" + String.valueOf(id - 500), "id");
			View view = mActivity.findViewById(resId);
			Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.ami_fish_on);
			view.startAnimation(animation);
		}
	}

	/**
	 * Picks a random start index and walks mIdMap circularly, wrapping to 0, so each slot is
	 * checked once and the first one below status 2 gets the growth; when all are ready mEvoId
	 * stays 0 and the next tick tries again.
	 */
	private void checkEvo() {
		Random rand = new Random();
		if (mEvoId == 0) {
			int size = mIdMap.size();
			int idx = rand.nextInt(size);
			for (int i = 0; i < size; i++) {
				int id = mIdMap.get(idx);
				int status = PrefDAO.getSyokuzaiStatus(mActivity, id);
				// A slot already at status 1, for example one still growing from an earlier
				// session, skips evoStep1 but gets a new start time below, so its growth restarts.
				if (status < 2) {
					if (status <= 0) {
						// スタート
						evoStep1(id);
					}
					// 進化開始時間と収穫アイテムを設定
					mEvoId = id;
					// The per-slot start time drives the finish check below; the global last start
					// time is what setupAvailableMap uses to count periods that passed while away.
					PrefDAO.setSyokuzaiStartTime(mActivity, id, (new Date()).getTime());
					// Harvest items are fixed when growth starts: 1 to 3 ids drawn from the slot's
					// own category, read back later by syukaku.
					List<Integer> items = getItems(id / 100, rand.nextInt(3) + 1);
					PrefDAO.setSyukakuItems(mActivity, id, items);
					PrefDAO.setLastEvoStartTime(mActivity, (new Date()).getTime());
					break;
				} else {
					idx++;
					if (idx >= size) {
						idx = 0;
					}
				}
			}
		}

		// Growth ends on the first tick where more than SYUUKAKU_EVOLVE_TIME seconds have passed
		// since the stored start; with 30, that is the first tick after 30000 ms.
		if (mEvoId != 0) {
			int evolveTime = mActivity.getResources().getInteger(R.integer.SYUUKAKU_EVOLVE_TIME);
			long start = PrefDAO.getSyokuzaiStartTime(mActivity, mEvoId);
			long diff = (new Date()).getTime() - start;
			if ((int)diff > evolveTime * 1000) {
				evoStep2(mEvoId);
				mEvoId = 0;
			}
		}
	}

	/**
	 * Moves a slot from empty to growing. It resolves the layout view from category and number,
	 * shows the stage-1 bitmap preloaded by setup with an entry animation for yasai and the three
	 * meat categories, then stores status 1. A fish slot only gets the status.
	 */
	private void evoStep1(int id) {
		int category = id / 100;
		int number = id % 100;
		int resId = 0;
		ImageView view = null;
		switch (category) {
		case 1:
			resId = Util.getId(mActivity, "yasai_" + String.valueOf(number), "id");
			break;
		case 2:
			resId = Util.getId(mActivity, "tori_" + String.valueOf(number), "id");
			break;
		case 3:
			resId = Util.getId(mActivity, "buta_" + String.valueOf(number), "id");
			break;
		case 4:
			resId = Util.getId(mActivity, "ushi_" + String.valueOf(number), "id");
			break;
		case 5:
			resId = Util.getId(mActivity, "ami_" + String.valueOf(number), "id");
			break;
		}
		view = (ImageView) mActivity.findViewById(resId);
		switch (category) {
		case 1:
			view.setImageBitmap(mBitmapList.get(R.drawable.touch_yasai_1));
			view.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.yasai_hatsuga));
			break;
		case 2:
			view.setImageBitmap(mBitmapList.get(R.drawable.touch_tori_1));
			view.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.syukakubutsu_seityou_after));
			break;
		case 3:
			view.setImageBitmap(mBitmapList.get(R.drawable.touch_buta_1));
			view.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.syukakubutsu_seityou_after));
			break;
		case 4:
			view.setImageBitmap(mBitmapList.get(R.drawable.touch_ushi_1));
			view.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.syukakubutsu_seityou_after));
			break;
		}
		PrefDAO.setSyokuzaiStatus(mActivity, id, 1);
	}

	/**
	 * Moves a slot to ready. Meat and yasai slots play the before animation, swap to the stage-2
	 * bitmap and play the after animation. Status 2 is written only when the before animation
	 * ends, so touches ignore the slot until then; a fish slot turns ready at once.
	 */
	private void evoStep2(int id) {
		final int number = id % 100;
		final int category = id / 100;
		int resId = 0;
		ImageView view = null;
		switch (category) {
		case 1:
			resId = Util.getId(mActivity, "yasai_" + String.valueOf(number), "id");
			break;
		case 2:
			resId = Util.getId(mActivity, "tori_" + String.valueOf(number), "id");
			break;
		case 3:
			resId = Util.getId(mActivity, "buta_" + String.valueOf(number), "id");
			break;
		case 4:
			resId = Util.getId(mActivity, "ushi_" + String.valueOf(number), "id");
			break;
		default:
			resId = Util.getId(mActivity, "ami_" + String.valueOf(number), "id");
			break;
		}
		view = (ImageView) mActivity.findViewById(resId);
		if (category != 5) {
			final int resId2 = resId;
			Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.syukakubutsu_seityou_before);
			animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						ImageView view = (ImageView) mActivity.findViewById(resId2);
						switch (category) {
						case 1:
							view.setImageBitmap(mBitmapList.get(R.drawable.touch_yasai_2));
							break;
						case 2:
							view.setImageBitmap(mBitmapList.get(R.drawable.touch_tori_2));
							break;
						case 3:
							view.setImageBitmap(mBitmapList.get(R.drawable.touch_buta_2));
							break;
						default:
							view.setImageBitmap(mBitmapList.get(R.drawable.touch_ushi_2));
							break;
						}
						view.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.syukakubutsu_seityou_after));
						// category * 100 + number rebuilds the same id from the captured finals,
						// e.g. 3 and 4 give 304.
						PrefDAO.setSyokuzaiStatus(mActivity, category * 100 + number, 2);
					}
			});
			view.startAnimation(animation);
		} else {
			PrefDAO.setSyokuzaiStatus(mActivity, id, 2);
		}
	}

	/**
	 * Builds weighted lists for all five categories on first use: each available id is repeated as
	 * many times as FrequencyCSV gives for its kakuritsu value from SyokuzaiCSV. With 101 repeated
	 * 3 times and 102 once, the list is [101, 101, 101, 102], so 101 is drawn with probability
	 * 3/4.
	 */
	private List<Integer> getFreq(int category) {
		if (_freq == null) {
			_freq = new SparseArray<List<Integer>>(5);
			FrequencyCSV freqCsv = FrequencyCSV.getInstance(mActivity);
			for (int cat = 1; cat <= 5; cat++) {
				List<Integer> list = getList(cat);
				List<Integer> freqList = new ArrayList<Integer>();
				for (int i = 0; i < list.size(); i++) {
					int id = list.get(i);
					SyokuzaiCSV syokuzaiCsv = SyokuzaiCSV.getInstance(mActivity);
					int kakuritsu = syokuzaiCsv.get(id).getKakuritsu();
					int frequency = freqCsv.get(kakuritsu);					
					for (int j = 0; j < frequency; j++) {
						freqList.add(id);
					}
				}
				_freq.put(cat, freqList);
			}
		}
		// A category outside 1 to 5 gets a fresh empty list rather than null.
		return _freq.get(category, new ArrayList<Integer>());
	}

	/**
	 * Draws num ids with replacement from the category's weighted list, so a result such as [101,
	 * 101] is possible.
	 */
	private List<Integer> getItems(int category, int num) {
		List<Integer> items = new ArrayList<Integer>();
		List<Integer> freqList = getFreq(category);
		Random rand = new Random();
		for (int i = 0; i < num; i++) {
			items.add(freqList.get(rand.nextInt(freqList.size())));
		}
		return items;
	}

	/**
	 * Sorts SyokuzaiCSV's available ids into five lists by id / 100 and caches them; ids whose id
	 * / 100 is outside 1 to 5 are dropped.
	 */
	private List<Integer> getList(int category) {
		if (_list == null) {
			_list = new SparseArray<List<Integer>>(5);
			List<Integer> ids = SyokuzaiCSV.getInstance(mActivity).getAllAvailableId(mActivity);
			List<Integer> yasai = new ArrayList<Integer>();
			List<Integer> tori = new ArrayList<Integer>();
			List<Integer> buta = new ArrayList<Integer>();
			List<Integer> ushi = new ArrayList<Integer>();
			List<Integer> ami = new ArrayList<Integer>();
			for (int i = 0, size = ids.size(); i < size; i++) {
				int id = ids.get(i);
				switch (id / 100) {
				case 1:
					yasai.add(id);
					break;
				case 2:
					tori.add(id);
					break;
				case 3:
					buta.add(id);
					break;
				case 4:
					ushi.add(id);
					break;
				case 5:
					ami.add(id);
					break;
				}
			}
			_list.put(1, yasai);
			_list.put(2, tori);
			_list.put(3, buta);
			_list.put(4, ushi);
			_list.put(5, ami);
		}
		return _list.get(category, new ArrayList<Integer>());
	}

	/**
	 * Returns the icon for an item id. It decodes syokuzai_<id> at inSampleSize 3, a third of the
	 * width and height, on first use, and reuses the copy in mBitmapList afterwards.
	 */
	private Bitmap getSyokuzaiBitmap(int id) {
		int resId = Util.getDrawableId(mActivity, "syokuzai_" + String.valueOf(id));
		Bitmap bitmap = mBitmapList.get(resId, null);
		if (bitmap == null) {
			Resources r = mActivity.getResources();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 3;
			bitmap = BitmapFactory.decodeResource(r, resId, opts);
			mBitmapList.put(resId, bitmap);
		}
		return bitmap;
	}

	/**
	 * Tests a point against the target's bounds on screen, so x and y must be in the same
	 * coordinates that getLocationOnScreen returns; Rect.contains excludes the right and bottom
	 * edges.
	 */
	private boolean isHit(View target, int x, int y) {
		int[] screenXY = new int[2];
		target.getLocationOnScreen(screenXY);
		int l = screenXY[0];
		int r = screenXY[0] + target.getWidth();
		int t = screenXY[1];
		int b = screenXY[1] + target.getHeight();
		return (new Rect(l, t, r, b)).contains(x, y);
	}

	/**
	 * On one tick in five, picks a random meat slot with category 2 to 4 and number 1 to 5, and
	 * animates it if its status is above 0. Tori start 2 px up and slide back over 200 ms, three
	 * runs in all since the repeat count is 2; buta and ushi play niku_scale.
	 */
	private void nikuAnimation() {
		Random rand = new Random();
		if (rand.nextInt(5) == 1) {
			int category = rand.nextInt(3) + 2;
			int number = rand.nextInt(5) + 1;
			int id = category * 100 + number;
			int status = PrefDAO.getSyokuzaiStatus(mActivity, id);
			if (status > 0) {
				int resId = 0;
				switch (category) {
				case 2:
					resId = Util.getId(mActivity, "tori_" + String.valueOf(number), "id");
					break;
				case 3:
					resId = Util.getId(mActivity, "buta_" + String.valueOf(number), "id");
					break;
				case 4:
					resId = Util.getId(mActivity, "ushi_" + String.valueOf(number), "id");
					break;
				}
				View view = mActivity.findViewById(resId);
				if (category == 2) {
					TranslateAnimation animation = new TranslateAnimation(
							TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
							TranslateAnimation.ABSOLUTE, -2, TranslateAnimation.ABSOLUTE, 0);
					animation.setDuration(200);
					animation.setRepeatCount(2);
					animation.setFillAfter(false);
					view.startAnimation(animation);
				} else {
					view.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.niku_scale));
				}
			}
		}
	}

	/**
	 * Cancels and purges the timer and clears the field, so a second call does nothing.
	 */
	private void releaseTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * Called once from setup after the views are laid out. Fills mIdMap with the unlocked slots,
	 * places the fish views and shows each meat and yasai slot's stage bitmap from its stored
	 * status. It also turns slots ready for growth periods that passed while away.
	 */
	private void setupAvailableMap() {
		long lastTime = PrefDAO.getLastEvoStartTime(mActivity);
		int evoQueNum = 0;
		// -1 means no growth has ever started, so nothing is caught up.
		if (lastTime != -1) {
			long now = (new Date()).getTime();
			int evolveTime = mActivity.getResources().getInteger(R.integer.SYUUKAKU_EVOLVE_TIME);
			int coolTime = evolveTime * 1000;
			long diffTime = now - lastTime;
			// Each full evolve period since the last growth start finishes one slot: with a 60 s
			// period and 5 minutes away, 300000 / 60000 = 5 slots jump to ready. Resetting the
			// stored time to now keeps those periods from being counted again.
			evoQueNum = (int) (diffTime / coolTime);
			PrefDAO.setLastEvoStartTime(mActivity, now);
		}

		int numFish = 0;
		if (PrefDAO.hasZakka(mActivity, 7)) {
			numFish++;
		}
		if (PrefDAO.hasZakka(mActivity, 8)) {
			numFish++;
		}
		// Fish slots always show this one bitmap whatever their status; readiness shows only
		// through amiFishOnAnimation.
		Bitmap fishBmp = mBitmapList.get(R.drawable.touch_ami_2);
		for (int i = 0; i < 3; i++) {
			// numFish >= i yields numFish + 1 nets: one with neither zakka 7 nor 8, three with
			// both.
			if (numFish >= i) {
				int resId = Util.getId(mActivity, "ami_" + String.valueOf(i + 1), "id");
				ImageView view = (ImageView) mActivity.findViewById(resId);
				view.setImageBitmap(fishBmp);
				Util.setImageSize(mActivity, view, 250, 130);
				Util.setPosition(mActivity, view, i * 195 + 0, 45);
				mImageViewList.add(view);
				mIdMap.add(501 + i);
				// A caught-up slot goes straight to status 2, skipping status 1 and the evolve
				// timer, and gets its harvest items here the same way checkEvo assigns them.
				if (evoQueNum > 0 && PrefDAO.getSyokuzaiStatus(mActivity, 501 + i) < 2) {
					evoQueNum--;
					PrefDAO.setSyokuzaiStatus(mActivity, 501 + i, 2);
					List<Integer> items = getItems(5, (new Random()).nextInt(3) + 1);
					PrefDAO.setSyukakuItems(mActivity, 501 + i, items);
				}
			}
		}

		int numNiku = 0;
		if (PrefDAO.hasZakka(mActivity, 5)) {
			numNiku++;
		}
		if (PrefDAO.hasZakka(mActivity, 6)) {
			numNiku++;
		}
		// Zero, one or two of zakka 5 and 6 unlock 3, 4 or 5 slots in each of the tori, buta and
		// ushi rows.
		if (numNiku == 2) {
			numNiku = 5;
		} else if (numNiku == 1) {
			numNiku = 4;
		} else {
			numNiku = 3;
		}
		// Catch-up periods are spent in order: fish, then tori, buta and ushi per index, then
		// yasai, so with few periods the earlier slots are filled first.
		for (int i = 0; i < numNiku; i++) {
			mIdMap.add(201 + i);
			mIdMap.add(301 + i);
			mIdMap.add(401 + i);
			if (evoQueNum > 0 && PrefDAO.getSyokuzaiStatus(mActivity, 201 + i) < 2) {
				evoQueNum--;
				PrefDAO.setSyokuzaiStatus(mActivity, 201 + i, 2);
				List<Integer> items = getItems(2, (new Random()).nextInt(3) + 1);
				PrefDAO.setSyukakuItems(mActivity, 201 + i, items);
			}
			if (evoQueNum > 0 && PrefDAO.getSyokuzaiStatus(mActivity, 301 + i) < 2) {
				evoQueNum--;
				PrefDAO.setSyokuzaiStatus(mActivity, 301 + i, 2);
				List<Integer> items = getItems(3, (new Random()).nextInt(3) + 1);
				PrefDAO.setSyukakuItems(mActivity, 301 + i, items);
			}
			if (evoQueNum > 0 && PrefDAO.getSyokuzaiStatus(mActivity, 401 + i) < 2) {
				evoQueNum--;
				PrefDAO.setSyokuzaiStatus(mActivity, 401 + i, 2);
				List<Integer> items = getItems(4, (new Random()).nextInt(3) + 1);
				PrefDAO.setSyukakuItems(mActivity, 401 + i, items);
			}

			int resId = Util.getId(mActivity, "tori_" + String.valueOf(i + 1), "id");
			ImageView view = (ImageView) mActivity.findViewById(resId);
			// Status 0 sets no bitmap here.
			if (PrefDAO.getSyokuzaiStatus(mActivity, 201 + i) == 1) {
				view.setImageBitmap(mBitmapList.get(R.drawable.touch_tori_1));
			} else if (PrefDAO.getSyokuzaiStatus(mActivity, 201 + i) >= 2) {
				view.setImageBitmap(mBitmapList.get(R.drawable.touch_tori_2));
			}

			int resId_buta = Util.getId(mActivity, "buta_" + String.valueOf(i + 1), "id");
			ImageView view_buta = (ImageView) mActivity.findViewById(resId_buta);
			if (PrefDAO.getSyokuzaiStatus(mActivity, 301 + i) == 1) {
				view_buta.setImageBitmap(mBitmapList.get(R.drawable.touch_buta_1));
			} else if (PrefDAO.getSyokuzaiStatus(mActivity, 301 + i) >= 2) {
				view_buta.setImageBitmap(mBitmapList.get(R.drawable.touch_buta_2));
			}

			int resId_ushi = Util.getId(mActivity, "ushi_" + String.valueOf(i + 1), "id");
			ImageView view_ushi = (ImageView) mActivity.findViewById(resId_ushi);
			if (PrefDAO.getSyokuzaiStatus(mActivity, 401 + i) == 1) {
				view_ushi.setImageBitmap(mBitmapList.get(R.drawable.touch_ushi_1));
			} else if (PrefDAO.getSyokuzaiStatus(mActivity, 401 + i) >= 2) {
				view_ushi.setImageBitmap(mBitmapList.get(R.drawable.touch_ushi_2));
			}
		}

		int num = 0;
		if (PrefDAO.hasZakka(mActivity, 3)) {
			num++;
		}
		if (PrefDAO.hasZakka(mActivity, 4)) {
			num++;
		}
		// Zero, one or two of zakka 3 and 4 unlock 5, 10 or 15 yasai plots.
		if (num == 2) {
			num = 15;
		} else if (num == 1) {
			num = 10;
		} else {
			num = 5;
		}
		for (int i = 0; i < num; i++) {
			mIdMap.add(101 + i);
			int resId = Util.getId(mActivity, "yasai_" + String.valueOf(i + 1), "id");
			ImageView view = (ImageView) mActivity.findViewById(resId);
			if (evoQueNum > 0 && PrefDAO.getSyokuzaiStatus(mActivity, 101 + i) < 2) {
				evoQueNum--;
				PrefDAO.setSyokuzaiStatus(mActivity, 101 + i, 2);
				List<Integer> items = getItems(1, (new Random()).nextInt(3) + 1);
				PrefDAO.setSyukakuItems(mActivity, 101 + i, items);
			}
			if (PrefDAO.getSyokuzaiStatus(mActivity, 101 + i) == 1) {
				view.setImageBitmap(mBitmapList.get(R.drawable.touch_yasai_1));
			} else if (PrefDAO.getSyokuzaiStatus(mActivity, 101 + i) >= 2) {
				view.setImageBitmap(mBitmapList.get(R.drawable.touch_yasai_2));
			}
		}
	}

	/**
	 * The first tick comes after one second, then one every second. TimerTask runs on the Timer's
	 * own thread, so onTick is posted to mHandler and touches views on the handler's thread.
	 */
	private void setupTimer() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						onTick();
					}
				});
			}
		}, 1000, 1000);
	}

	/**
	 * Harvests a ready slot. It clears the slot, plays the pick animation and empties the image
	 * for non-fish slots, and shows one flying icon per stored item. It also flags the harvest
	 * button when any item is new and adds one to each item's stored amount.
	 */
	private void syukaku(final int id, final ImageView view) {
		final int category = id / 100;

		// Reset first so the slot reads as empty to later touches and to checkEvo, which may start
		// it growing again.
		PrefDAO.setSyokuzaiStartTime(mActivity, id, 0);
		PrefDAO.setSyokuzaiStatus(mActivity, id, 0);

		int animId = 0;
		switch (category) {
		case 1:
			animId = R.anim.yasai_syukaku;
			break;
		case 2:
		case 3:
		case 4:
			animId = R.anim.niku_syukaku;
			break;
		}
		// Fish slots keep their bitmap; only meat and yasai slots are emptied when the animation
		// ends.
		if (category != 5) {
			Animation animation = AnimationUtils.loadAnimation(mActivity, animId);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setImageDrawable(null);
				}
			});
			view.startAnimation(animation);
		}

		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		List<Integer> items = PrefDAO.getSyukakuItems(mActivity, id);
		int item_num = items.size();
		int[] offset = new int[item_num];
		int[] contXY = new int[2];
		mContainer.getLocationOnScreen(contXY);
		// Spreads up to three icons over the slot width minus the 70-unit icon width. With a 250
		// px view and a 70 px icon the span is 180: one item sits at 90, two at 72 and 144, three
		// at 72, 90 and 144.
		switch (item_num) {
		case 1:
			offset[0] = (view.getWidth() - Util.getDisplayX(mActivity, 70)) / 2;
			break;
		case 2:
			offset[0] = (view.getWidth() - Util.getDisplayX(mActivity, 70)) / 5 * 2;
			offset[1] = (view.getWidth() - Util.getDisplayX(mActivity, 70)) / 5 * 4;
			break;
		case 3:
			offset[0] = (view.getWidth() - Util.getDisplayX(mActivity, 70)) / 5 * 2;
			offset[1] = (view.getWidth() - Util.getDisplayX(mActivity, 70)) / 2;
			offset[2] = (view.getWidth() - Util.getDisplayX(mActivity, 70)) / 5 * 4;
			break;
		}

		// An amount of -1 marks an item never obtained; this check must run before the amounts are
		// incremented further down, which would change that -1.
		boolean isNewItem = false;
		for (int i = 0; i < item_num; i++) {
			int itemId = items.get(i);
			int num = PrefDAO.getSyokuzaiAmount(mActivity, itemId);
			if (num == -1) {
				isNewItem = true;
				break;
			}
		}
		if (isNewItem) {
			Bitmap bitmap = mBitmapList.get(R.drawable.btn_syukakubutsu_new);
			ImageView syukakuButton = (ImageView) mActivity.findViewById(R.id.syukaku_button);
			syukakuButton.setImageBitmap(bitmap);
		}
		PrefDAO.addLatestSyukakuList(mActivity, items);

		for (int i = 0; i < item_num; i++) {
            int itemId = items.get(i);
            Bitmap itemBitmap = getSyokuzaiBitmap(itemId);
            // Timestamp plus index keeps the icons of one harvest apart and lets the removal
            // callback find its own icon among those of other harvests.
            final String tag = "syukakubutsu" + String.valueOf(new Date().getTime()) + String.valueOf(i);
            ImageView itemView = new ImageView(mActivity);
            itemView.setTag(tag);
            mContainer.addView(itemView);
            itemView.setImageBitmap(itemBitmap);
            Util.setImageSize(mActivity, itemView, 70, 70);
            Util.setPosition(mActivity, itemView, Util.getX(mActivity, xy[0] + offset[i]),
                    Util.getY(mActivity, xy[1] - contXY[1] + 20));
            // Icons rise 40 px, or sink 40 px for fish, over 800 ms before removal.
            Animation animation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, ((category == 5) ? 40 : -40)
            );
            animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Removal is posted rather than done inside onAnimationEnd. It looks the icon
					// up by tag and skips it if the container or the view is already gone.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mContainer != null) {
								ImageView imageView = (ImageView) mContainer.findViewWithTag(tag);
								if (imageView != null) {
									imageView.setImageDrawable(null);
									mContainer.removeView(imageView);
								}
							}
						}
					});
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationStart(Animation animation) {
				}
            });
            animation.setDuration(800);
            itemView.startAnimation(animation);
            // Amounts are read fresh for each item, so a duplicate pair such as [101, 101] adds 2.
            int num = PrefDAO.getSyokuzaiAmount(mActivity, itemId);
            num++;
            PrefDAO.setSyokuzaiAmount(mActivity, itemId, num);
        }
    }

	/**
	 * Runs once, guarded by mDestroyed: destroys the controller, stops the timer, then lets
	 * ViewBase release the rest.
	 */
	public void destroy() {
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			releaseTimer();
			super.destroy();
		}
	}

	/**
	 * Rechecks mDestroyed because a tick already posted to mHandler can still run after the timer
	 * is cancelled.
	 */
	public void onTick() {
		if (!mDestroyed) {
			amiFishOnAnimation();
			nikuAnimation();
			checkEvo();
		}
	}

	/**
	 * Assigns a touch to a row by its logical y relative to the container's top. It then harvests
	 * each ready slot in that row whose on-screen bounds contain the raw point, and always passes
	 * the event on to ViewBase.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int xy[] = new int[2];
		mContainer.getLocationOnScreen(xy);
		int x = (int) event.getX();
		int y = (int) event.getY();
		Util.getX(mActivity, x);
		// 縦位置のみ論理座標に変換して行を判定する
		int relY = Util.getY(mActivity, y) - Util.getY(mActivity, xy[1]);
		// The row ranges overlap, but the else-if chain takes the first match: relY 190 goes to
		// the fish row and 430 to the meat rows, while 0 and 700 match no row.
		if (relY > 0 && relY < 200) {
			for (int i = 0; i < 3; i++) {
				if (PrefDAO.getSyokuzaiStatus(mActivity, 501 + i) >= 2) {
					int resId = Util.getId(mActivity, "ami_" + String.valueOf(i + 1), "id");
					ImageView view = (ImageView) mActivity.findViewById(resId);
					if (isHit(view, x, y)) {
						Sound.sakanaPicked.start();
						syukaku(501 + i, view);
					}
				}
			}
		} else if (180 < relY && relY < 450) {
			// All five slots of each meat row are checked without a break, so one touch can
			// harvest several overlapping ready sprites.
			for (int i = 0; i < 5; i++) {
				if (PrefDAO.getSyokuzaiStatus(mActivity, 201 + i) >= 2) {
					int resId = Util.getId(mActivity, "tori_" + String.valueOf(i + 1), "id");
					ImageView view = (ImageView) mActivity.findViewById(resId);
					if (isHit(view, x, y)) {
						Sound.toriPicked.start();
						syukaku(201 + i, view);
					}
				}
				if (PrefDAO.getSyokuzaiStatus(mActivity, 301 + i) >= 2) {
					int resId = Util.getId(mActivity, "buta_" + String.valueOf(i + 1), "id");
					ImageView view = (ImageView) mActivity.findViewById(resId);
					if (isHit(view, x, y)) {
						Sound.butaPicked.start();
						syukaku(301 + i, view);
					}
				}
				if (PrefDAO.getSyokuzaiStatus(mActivity, 401 + i) >= 2) {
					int resId = Util.getId(mActivity, "ushi_" + String.valueOf(i + 1), "id");
					ImageView view = (ImageView) mActivity.findViewById(resId);
					if (isHit(view, x, y)) {
						Sound.ushiPicked.start();
						syukaku(401 + i, view);
					}
				}
			}
		} else if (420 < relY && relY < 700) {
			for (int i = 0; i < 15; i++) {
				if (PrefDAO.getSyokuzaiStatus(mActivity, 101 + i) >= 2) {
					int resId = Util.getId(mActivity, "yasai_" + String.valueOf(i + 1), "id");
					ImageView view = (ImageView) mActivity.findViewById(resId);
					if (isHit(view, x, y)) {
						Sound.yasaiPicked.start();
						syukaku(101 + i, view);
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Must run before any other method. It stores the activity, parent and container and inflates
	 * syokuzai_top into the container. It preloads every stage bitmap into mBitmapList, keyed by
	 * drawable id, for evoStep1, evoStep2 and setupAvailableMap, and places all slot views in
	 * logical units.
	 */
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		View.inflate(activity, R.layout.syokuzai_top, container);

		Resources r = activity.getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(r, R.drawable.touch_ami_2);
		mBitmapList.put(R.drawable.touch_ami_2, bitmap);

		bitmap = BitmapFactory.decodeResource(r, R.drawable.touch_buta_1);
		mBitmapList.put(R.drawable.touch_buta_1, bitmap);

		bitmap = BitmapFactory.decodeResource(r, R.drawable.touch_buta_2);
		mBitmapList.put(R.drawable.touch_buta_2, bitmap);

		bitmap = BitmapFactory.decodeResource(r, R.drawable.touch_tori_1);
		mBitmapList.put(R.drawable.touch_tori_1, bitmap);

		bitmap = BitmapFactory.decodeResource(r, R.drawable.touch_tori_2);
		mBitmapList.put(R.drawable.touch_tori_2, bitmap);

		bitmap = BitmapFactory.decodeResource(r, R.drawable.touch_ushi_1);
		mBitmapList.put(R.drawable.touch_ushi_1, bitmap);

		bitmap = BitmapFactory.decodeResource(r, R.drawable.touch_ushi_2);
		mBitmapList.put(R.drawable.touch_ushi_2, bitmap);

		bitmap = BitmapFactory.decodeResource(r, R.drawable.touch_yasai_1);
		mBitmapList.put(R.drawable.touch_yasai_1, bitmap);

		bitmap = BitmapFactory.decodeResource(r, R.drawable.touch_yasai_2);
		mBitmapList.put(R.drawable.touch_yasai_2, bitmap);

		bitmap = BitmapFactory.decodeResource(r, R.drawable.btn_syukakubutsu_new);
		mBitmapList.put(R.drawable.btn_syukakubutsu_new, bitmap);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 drops alpha and uses half the memory of ARGB_8888 for the full-screen
		// background, which is then scaled to 640 by 960.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(r, R.drawable.syokuzai_bg, opts);
		mBitmapList.put(R.drawable.syokuzai_bg, bitmap);
		ImageView view = (ImageView) activity.findViewById(R.id.background_syokuzai_top);
		view.setImageBitmap(Util.setBitmapSize(mActivity, bitmap, 640, 960));
		mImageViewList.add(view);

		bitmap = BitmapFactory.decodeResource(r, R.drawable.btn_syukakubutsu);
		mBitmapList.put(R.drawable.btn_syukakubutsu, bitmap);
		view = (ImageView) activity.findViewById(R.id.syukaku_button);
		view.setImageBitmap(bitmap);
		mImageViewList.add(view);
		Util.setImageSize(mActivity, view, 280, 80);
		Util.setPosition(mActivity, view, 30, 680);

		bitmap = BitmapFactory.decodeResource(r, R.drawable.btn_kakunin);
		mBitmapList.put(R.drawable.btn_kakunin, bitmap);
		view = (ImageView) activity.findViewById(R.id.kakunin_button);
		view.setImageBitmap(bitmap);
		mImageViewList.add(view);
		Util.setImageSize(mActivity, view, 280, 80);
		Util.setPosition(mActivity, view, 330, 680);

		for (int i = 0; i < 5; i++) {
			int resId = Util.getId(mActivity, "tori_" + String.valueOf(i + 1), "id");
			view = (ImageView) activity.findViewById(resId);
			// Odd-indexed slots are raised: tori by 10, buta by 20 and ushi by 80.
			int y = 320 + ((i % 2) * -10);
			Util.setImageSize(mActivity, view, 120, 110);
			Util.setPosition(mActivity, view, i * 55 + 10, y);
		}
		for (int i = 0; i < 5; i++) {
			int resId_buta = Util.getId(mActivity, "buta_" + String.valueOf(i + 1), "id");
			view = (ImageView) activity.findViewById(resId_buta);
			int y = 200 + ((i % 2) * -20);
			Util.setImageSize(mActivity, view, 200, 150);
			Util.setPosition(mActivity, view, i * 50 + 0, y);
		}
		for (int i = 0; i < 5; i++) {
			int resId_ushi = Util.getId(mActivity, "ushi_" + String.valueOf(i + 1), "id");
			view = (ImageView) activity.findViewById(resId_ushi);
			int y = 280 + ((i % 2) * -80);
			Util.setImageSize(mActivity, view, 200, 150);
			Util.setPosition(mActivity, view, i * 50 + 260, y);
		}
		for (int i = 0; i < 15; i++) {
			int resId_yasai = Util.getId(mActivity, "yasai_" + String.valueOf(i + 1), "id");
			view = (ImageView) activity.findViewById(resId_yasai);
			// Three rows of five, 120 apart: i / 5 picks the row and i % 5 the column, so i = 7 is
			// row 1, column 2, at x 250, y 430. The first row is shifted 10 to the left.
			int x = (i % 5) * 120 + 10;
			if (i / 5 == 0) {
				x -= 10;
			}
			int y = 0;
			if (i / 5 == 0) {				
				y = 485;
			} else if (i / 5 == 1) {
				y = 430;
			} else {
				y = 540;
			}
			Util.setImageSize(mActivity, view, 155, 110);
			Util.setPosition(mActivity, view, x, y);
		}

		// Needs the views placed and the bitmaps decoded above.
		setupAvailableMap();

		mController = new SyokuzaiTopViewController();
		mController.setup(mActivity, mParent, this);
		// The timer starts last, so no tick runs before mIdMap is filled.
		setupTimer();
	}
}
