/*
 * Static accessors over shared preferences for game save data: money, boot count, a review flag,
 * timestamps, and per-item flags, amounts, statuses and lists. Per-item keys are a fixed prefix
 * joined to the item id. Each setter takes an editor, writes one value and commits synchronously.
 * Getters fall back to defaults when nothing is stored: -1 for times and status, false for the
 * ownership flags, true for the review flag, 0 for boot count and a resource value for money.
 * Lists are stored as comma-joined integers and parsed back. The recent-harvest list packs an id,
 * a first-time marker and a count into each entry and is trimmed to a resource maximum.
 */
package com.zenroro.game.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zenroro.bokunoekiben.R;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.db.PrefBase;

public final class PrefDAO
extends PrefBase {

	/**
	 * These key strings are the stored format, so renaming one leaves values already saved under
	 * the old key unread.
	 */
	private static final String ASK_REVIEW = "AskReview";
	private static final String BOOT_COUNT = "start_up_count";
	/**
	 * Prefixes that end in an underscore produce keys such as "ekiben_12" for id 12. The
	 * camel-case prefixes are joined directly, giving keys such as "SyokuzaiAmount3".
	 */
	private static final String EKIBEN_CREATED = "ekiben_";
	private static final String HAS_TICKET = "kippu_";
	private static final String HAS_ZAKKA = "zakka_";
	private static final String IS_NEW_SYOKUZAI = "syokuzai_";
	private static final String LAST_EVO_START_TIME = "LastEvoStartTime";
	private static final String LAST_SALE_TIME = "LastSaleTime";
	private static final String LATEST_SYUKAKU_LIST = "LatestSyukakuList";
	private static final String MONEY = "money";
	private static final String SALE_START_TIME = "SaleStartTime";
	private static final String SALING_EKIBEN = "SalingEkiben";
	private static final String SYOKUZAI_AMOUNT = "SyokuzaiAmount";
	private static final String SYOKUZAI_START_TIME = "SyokuzaiStartTime";
	private static final String SYOKUZAI_STATUS = "SyokuzaiStatus";
	private static final String SYOKUZAI_SYUKAKU_ITEMS = "SyokuzaiSyukakuItems";

	public static void addLatestSyukakuList(Context context,
											int itemId) {
		// The single id is wrapped in a one-element array so that every overload goes through the
		// same packing.
		addLatestSyukakuList(context, new int[] { itemId });
	}

	public static void addLatestSyukakuList(Context context,
											List<Integer> syukaku) {
		int size = syukaku.size();
		int[] items = new int[size];
		for (int i = 0; i < size; i++)
			items[i] = syukaku.get(i).intValue();
		addLatestSyukakuList(context, items);
	}

	/**
	 * Appends one packed entry per distinct id to the stored recent list, then trims the list and
	 * saves it.
	 */
	public static void addLatestSyukakuList(Context context, int[] items) {
		SharedPreferences.Editor kv = getEditor(context);
		List<Integer> list = getLatestSyukakuList(context);
		// 同じ食材を獲得した場合、ListにIntが連結しないようにする
		int size = items.length;
		// Counting per id first turns duplicates into a single entry with a count. For example,
		// items {3, 3, 7} give counts 3→2 and 7→1.
		SparseIntArray counts = new SparseIntArray();
		for (int i = 0; i < size; i++) {
			int id = items[i];
			int count = counts.get(id, 0);
			counts.put(id, count + 1);
		}
		for (int i = 0; i < counts.size(); i++) {
			int id = counts.keyAt(i);
			int count = counts.get(id);
			int overflow = 0;
			// Each entry is laid out as id*100 + marker + count. Id 3 seen twice becomes 302, or
			// 312 when the marker is added.
			id *= 100;
			// Dividing by 100 recovers the plain id after the shift. getSyokuzaiAmount can itself
			// write preferences, so this lookup is not a pure read.
			int amount = getSyokuzaiAmount(context, id / 100);
			// An amount of -1 means nothing is stored for this item. The code adds the 10 marker
			// and stores 0, so the next harvest of the same item carries no marker.
			if (amount == -1) {
				overflow = 10;
				setSyokuzaiAmount(context, id / 100, 0);
			}
			list.add(id + overflow + count);
		}
		// The oldest entries sit at the front, so removing index 0 until the list fits keeps the
		// newest entries. With a max of 5 and 7 entries, the first 2 are dropped.
		int max = context.getResources()
			.getInteger(R.integer.LATEST_SYOKUZAI_ITEM_MAX);
		while (list.size() > max)
			list.remove(0);
		// The list is written through the editor taken at the start, while setSyokuzaiAmount
		// commits its own writes earlier, inside the loop.
		kv.putString(LATEST_SYUKAKU_LIST, TextUtils.join(",", list));
		kv.commit();
	}

	public static boolean getAskReview(Context context) {
		SharedPreferences kv = getSettings(context);
		return kv.getBoolean(ASK_REVIEW, true);
	}

	public static int getBootCount(Context context) {
		SharedPreferences kv = getSettings(context);
		return kv.getInt(BOOT_COUNT, 0);
	}

	public static long getLastEvoStartTime(Context context) {
		SharedPreferences kv = getSettings(context);
		return kv.getLong(LAST_EVO_START_TIME, -1);
	}

	public static long getLastSaleTime(Context context) {
		SharedPreferences kv = getSettings(context);
		return kv.getLong(LAST_SALE_TIME, -1);
	}

	public static List<Integer> getLatestSyukakuList(Context context) {
		SharedPreferences kv = getSettings(context);
		// An empty stored string splits into one empty piece, which the equals check skips, so an
		// unset key yields an empty list rather than a parse error.
		String latestSyukakuList = kv.getString(LATEST_SYUKAKU_LIST, "");
		String[] buf = latestSyukakuList.split(",");
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < buf.length; i++)
			if (!buf[i].equals(""))
				list.add(Integer.parseInt(buf[i]));
		return list;
	}

	public static int getMoney(Context context) {
		// The starting money comes from resources on every call, so a fresh save shows that amount
		// until setMoney stores a value.
		int defaultMoney = context.getResources()
			.getInteger(R.integer.DEFAULT_MONEY);
		SharedPreferences kv = getSettings(context);
		return kv.getInt(MONEY, defaultMoney);
	}

	public static long getSaleStartTime(Context context, int ekibenId) {
		SharedPreferences kv = getSettings(context);
		return kv.getLong(SALE_START_TIME + String.valueOf(ekibenId), -1);
	}

	public static long getSalingEkiben(Context context, int ekibenId) {
		SharedPreferences kv = getSettings(context);
		return kv.getLong(SALING_EKIBEN + String.valueOf(ekibenId), -1);
	}

	/**
	 * The flag defaults to true. When the flag is stored as false, this method returns 5 and
	 * stores 10 as the amount through setSyokuzaiAmount. Otherwise it returns the stored amount,
	 * or -1 when none exists.
	 */
	public static int getSyokuzaiAmount(Context context, int syokuzaiId) {
		SharedPreferences kv = getSettings(context);
		boolean isNew = kv.getBoolean(IS_NEW_SYOKUZAI + 
									  String.valueOf(syokuzaiId), true);
		int amount = -1;
		if (!isNew) {
			SharedPreferences.Editor edit = getEditor(context);
			edit.putBoolean(IS_NEW_SYOKUZAI + String.valueOf(syokuzaiId),
							true);
			amount = 5;
			setSyokuzaiAmount(context, syokuzaiId, 10);
		} else {
			amount = kv.getInt(SYOKUZAI_AMOUNT + String.valueOf(syokuzaiId),
							   -1);
		}
		return amount;
	}
	
	public static long getSyokuzaiStartTime(Context context, int syokuzaiId) {
		SharedPreferences kv = getSettings(context);
		return kv.getLong(SYOKUZAI_START_TIME + String.valueOf(syokuzaiId), -1);
	}

	public static int getSyokuzaiStatus(Context context, int syokuzaiId) {
		SharedPreferences kv = getSettings(context);
		return kv.getInt(SYOKUZAI_STATUS + String.valueOf(syokuzaiId), -1);
	}

	public static List<Integer> getSyukakuItems(Context context,
												int syokuzaiId) {
		SharedPreferences kv = getSettings(context);
		String items = kv.getString(SYOKUZAI_SYUKAKU_ITEMS +
									String.valueOf(syokuzaiId), "");
		// This uses the same comma-split parsing as getLatestSyukakuList, so an unset key gives an
		// empty list.
		String[] buf = items.split(",");
		List<Integer> syukaku = new ArrayList<Integer>();
		for (int i = 0; i < buf.length; i++)
			if (!buf[i].equals(""))
				syukaku.add(Integer.parseInt(buf[i]));
		return syukaku;
	}

	public static boolean hasTicket(Context context, int kippuId) {
		SharedPreferences kv = getSettings(context);
		return kv.getBoolean(HAS_TICKET + String.valueOf(kippuId), false);
	}

	public static boolean hasZakka(Context context, int zakkaId) {
		SharedPreferences kv = getSettings(context);
		return kv.getBoolean(HAS_ZAKKA + String.valueOf(zakkaId), false);
	}

	public static boolean isEkibenCreated(Context context, int ekibenId) {
		SharedPreferences kv = getSettings(context);
		return kv.getBoolean(EKIBEN_CREATED + String.valueOf(ekibenId), false);
	}

	public static void setAskReview(Context context, boolean askReview) {
		SharedPreferences.Editor kv = getEditor(context);
		kv.putBoolean(ASK_REVIEW, askReview);
		kv.commit();
	}

	public static void setBootCount(Context context, int count) {
		SharedPreferences.Editor kv = getEditor(context);
		kv.putInt(BOOT_COUNT, count);
		kv.commit();
	}

	public static void setEkibenCreated(Context context, int ekibenId,
										boolean isCreated) {
		SharedPreferences.Editor kv = getEditor(context);
		kv.putBoolean(EKIBEN_CREATED + String.valueOf(ekibenId),
					  isCreated);
		kv.commit();
	}

	public static void setHasTicket(Context context, int kippuId,
									boolean hasKippu) {
		SharedPreferences.Editor kv = getEditor(context);
		kv.putBoolean(HAS_TICKET + String.valueOf(kippuId),
					  hasKippu);
		kv.commit();
	}

	public static void setHasZakka(Context context, int zakkaId,
								   boolean hasZakka) {
		SharedPreferences.Editor kv = getEditor(context);
		kv.putBoolean(HAS_ZAKKA + String.valueOf(zakkaId),
					  hasZakka);
		kv.commit();
	}

	public static void setLastEvoStartTime(Context context, long time) {
		SharedPreferences.Editor kv = getEditor(context);
		kv.putLong(LAST_EVO_START_TIME, time);
		kv.commit();
	}

	public static void setLastSaleTime(Context context, long time) {
		SharedPreferences.Editor kv = getEditor(context);
		kv.putLong(LAST_SALE_TIME, time);
		kv.commit();
	}

	public static void setMoney(Context context, int money) {
		SharedPreferences.Editor kv = getEditor(context);
		kv.putInt(MONEY, money);
		kv.commit();
	}

	public static void setSaleStartTime(Context context, int itemId, long time) {
		SharedPreferences.Editor kv = getEditor(context);
		kv.putLong(SALE_START_TIME + String.valueOf(itemId), time);
		kv.commit();
	}

	public static void setSalingEkiben(Context context, int itemId, long time) {
		SharedPreferences.Editor kv = getEditor(context);
		kv.putLong(SALING_EKIBEN + String.valueOf(itemId), time);
		kv.commit();
	}

	public static void setSyokuzaiAmount(Context context, int syokuzaiId,
										 int amount) {
		// 製造したものが上限の値を上回った場合の時、上限の値を入れる
		int amount_max = context.getResources()
			.getInteger(R.integer.PICKED_ITEM_MAX);
		if (amount > amount_max) amount = amount_max;
		SharedPreferences.Editor kv = getEditor(context);
		kv.putInt(SYOKUZAI_AMOUNT + String.valueOf(syokuzaiId),
				  amount);
		kv.commit();
	}
	
	public static void setSyokuzaiStartTime(Context context, int syokuzaiId,
											long time) {
		SharedPreferences.Editor kv = getEditor(context);
		kv.putLong(SYOKUZAI_START_TIME + String.valueOf(syokuzaiId),
				   time);
		kv.commit();
	}

	public static void setSyokuzaiStatus(Context context, int syokuzaiId,
										 int status) {
		SharedPreferences.Editor kv = getEditor(context);
		kv.putInt(SYOKUZAI_STATUS + String.valueOf(syokuzaiId),
				  status);
		kv.commit();
	}

	public static void setSyukakuItems(Context context, int syokuzaiId,
									   List<Integer> syukakuItems) {
		SharedPreferences.Editor kv = getEditor(context);
		// TextUtils.join turns an empty list into an empty string, which getSyukakuItems reads
		// back as an empty list.
		String text = TextUtils.join(",", syukakuItems);
		kv.putString(SYOKUZAI_SYUKAKU_ITEMS + String.valueOf(syokuzaiId),
					 text);
		kv.commit();
	}

}
