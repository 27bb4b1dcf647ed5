/*
 * Counts how often each integer id appears anywhere in the frequency CSV resource, keeping the
 * counts in a SparseIntArray that the lazily created singleton builds once. get returns an id's
 * count, or 0 if the id never appears, and getTotal sums all the counts.
 */
package com.zenroro.game.db.csv;

import android.content.Context;
import android.util.SparseIntArray;

import com.zenroro.bokunoekiben.R;

import java.io.IOException;
import java.util.List;

import jp.fenvilix.lib.CSVReader;

public final class FrequencyCSV extends AbstractCSV {
	private static FrequencyCSV sInstance = null;

	public static FrequencyCSV getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FrequencyCSV(context);
		}
		return sInstance;
	}

	private SparseIntArray mMap;

	private FrequencyCSV(Context context) {
		super();

		mMap = new SparseIntArray();
		loadConfig(context);
	}

	public int get(int kakuritsu) {
        return mMap.get(kakuritsu, 0);
    }

    /**
     * Sums over every stored key, so the result equals the number of cells read from the CSV.
     */
    public int getTotal() {
        int total = 0;
        int size = mMap.size();
        for (int n=0; n<size; n++) {
            int key = mMap.keyAt(n);
            int value = mMap.get(key, 0);
            total += value;
        }
        return total;
    }

	@Override
	protected void loadConfig(Context context) {
        List<String[]> rows = null;
		try {
			rows = CSVReader.read(context, R.raw.frequency);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int size = (null==rows) ? 0 : rows.size();
		for(int i=0; i<size; i++) {
			String[] items = rows.get(i);
            // Every cell of every row is an id, so a row "2,2,5" adds 2 to the count for id 2 and
            // 1 to the count for id 5.
            for (String item : items) {
                int id = Integer.parseInt(item);
                int hitCount = mMap.get(id, 0) + 1;
                mMap.put(id, hitCount);
            }
		}
	}
}
