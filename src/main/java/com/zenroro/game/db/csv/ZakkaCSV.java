/*
 * Loads the zakka CSV resource once into an id-keyed SparseArray of immutable _Zakka records, each
 * carrying a setsubi id, a price and a description. The lazily created singleton builds the map in
 * its constructor and fills it through loadConfig. When the id is absent, getters by id return
 * null for strings and -1 for numbers.
 */
package com.zenroro.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import com.zenroro.bokunoekiben.R;

import java.io.IOException;
import java.util.List;

import jp.fenvilix.lib.CSVReader;

public final class ZakkaCSV extends AbstractCSV {
	private static ZakkaCSV sInstance = null;

	public static ZakkaCSV getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ZakkaCSV(context);
		}
		return sInstance;
	}

	/**
	 * Public, unlike the other tables' maps, so outside code can read or replace it directly as
	 * well as through getAll.
	 */
	public SparseArray<_Zakka> mMap;

	private ZakkaCSV(Context context) {
		super();

		mMap = new SparseArray<_Zakka>();
		loadConfig(context);
	}

	public _Zakka get(int zakkaId) {
		return mMap.get(zakkaId, null);
	}

    public SparseArray<_Zakka> getAll() {
        return mMap;
    }

	public String getDescription(int zakkaId) {
		_Zakka zakka = mMap.get(zakkaId, null);
        return zakka!=null ? zakka.getDescription() : null;
	}

	public String getName(int zakkaId) {
		_Zakka zakka = mMap.get(zakkaId, null);
        return zakka!=null ? zakka.getName() : null;
	}

    public int getPrice(int zakkaId) {
        _Zakka zakka = mMap.get(zakkaId, null);
        return zakka==null ? -1 : zakka.getPrice();
    }

    public int getSetsubiId(int zakkaId) {
        _Zakka zakka = mMap.get(zakkaId, null);
        return zakka==null ? -1 : zakka.getSetsubiId();
    }

	@Override
	protected void loadConfig(Context context) {
        // If the read fails, the stack trace is printed and the map stays empty, so every lookup
        // misses.
        List<String[]> rows = null;
		try {
			rows = CSVReader.read(context, R.raw.zakka);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int size = (null==rows) ? 0 : rows.size();
		for(int i=0; i<size; i++) {
			String[] items = rows.get(i);
			// Columns are id, name, setsubi id, price, description. A later row with a duplicate
			// id overwrites the earlier one, and a short or non-numeric row throws and aborts
			// construction.
			int count = 0;
			int id = Integer.parseInt(items[count++]);
			String name = items[count++];
			int setsubiId = Integer.parseInt(items[count++]);
            int price = Integer.parseInt(items[count++]);
			String description = items[count++];

			_Zakka zakka = new _Zakka(id, name, setsubiId, price, description);
			mMap.put(id, zakka);
		}
	}

    /**
     * Inner, non-static class, so each record keeps a reference to the enclosing ZakkaCSV.
     */
    public final class _Zakka {
        private final int mId; // 雑貨ID
        private final String mName; // 雑貨名
        private final int mSetsubiId; // 設備ID
        private final int mPrice; // 価格
        private final String mDescription; // 雑貨説明文

        public _Zakka(int id, String name, int setsubiId, int price, String description) {
            mId = id;
            mName = name;
            mSetsubiId = setsubiId;
            mPrice = price;
            mDescription = description;
        }

        public String getDescription() {
            return mDescription;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public int getPrice() {
            return mPrice;
        }

        public int getSetsubiId() {
            return mSetsubiId;
        }
    }
}
