/*
 * Loads the kippu CSV resource once into an id-keyed SparseArray of immutable _Kippu records, each
 * naming the station id it belongs to. The lazily created singleton's constructor builds the map
 * and then calls loadConfig. Lookups by kippu id return null or -1 when the id is absent.
 * getByStationId searches linearly so that StationCSV can find the ticket for a station.
 */
package com.zenroro.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import com.zenroro.bokunoekiben.R;

import java.io.IOException;
import java.util.List;

import jp.fenvilix.lib.CSVReader;

public final class KippuCSV extends AbstractCSV {
	private static KippuCSV sInstance = null;

	public static KippuCSV getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new KippuCSV(context);
		}
		return sInstance;
	}

	private SparseArray<_Kippu> mMap;

	private KippuCSV(Context context) {
		super();

		mMap = new SparseArray<_Kippu>();
		loadConfig(context);
	}

	public _Kippu get(int kippuId) {
		return mMap.get(kippuId, null);
	}

    /**
     * Returns the live map rather than a copy.
     */
    public SparseArray<_Kippu> getAll() {
        return mMap;
    }

    /**
     * Scans keys in ascending order and returns the first kippu whose station id matches. If two
     * rows share a station, the one with the lower kippu id wins; the result is null when none
     * match.
     */
    public _Kippu getByStationId(int stationId) {
        int size = mMap.size();
        for (int n=0; n<size; n++) {
            int key = mMap.keyAt(n);
            _Kippu kippu = mMap.get(key, null);
            if (kippu!=null && kippu.getStationId()==stationId) {
                return kippu;
            }
        }
        return null;
    }

    public String getDescription(int kippuId) {
        _Kippu kippu = mMap.get(kippuId, null);
        return kippu!=null ? kippu.getDescription() : null;
    }

	public String getName(int kippuId) {
		_Kippu kippu = mMap.get(kippuId, null);
		return kippu!=null ? kippu.getName() : null;
	}

    public int getPrice(int kippuId) {
        _Kippu kippu = mMap.get(kippuId, null);
        return kippu==null ? -1 : kippu.getPrice();
    }

    public int getStationId(int kippuId) {
        _Kippu kippu = mMap.get(kippuId, null);
        return kippu==null ? -1 : kippu.getStationId();
    }

	@Override
	protected void loadConfig(Context context) {
        // If the read fails, the stack trace is printed and the map stays empty, so every lookup
        // misses.
        List<String[]> rows = null;
		try {
			rows = CSVReader.read(context, R.raw.kippu);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int size = (null==rows) ? 0 : rows.size();
		for(int i=0; i<size; i++) {
			String[] items = rows.get(i);
			// Columns are read in the order id, name, station id, price, description. A short row
			// or a non-numeric number column throws and aborts construction.
			int count = 0;

			int id = Integer.parseInt(items[count++]);
			String name = items[count++];
			int stationId = Integer.parseInt(items[count++]);
            int price = Integer.parseInt(items[count++]);
			String description = items[count++];

			_Kippu kippu = new _Kippu(id, name, stationId, price, description);
			mMap.put(id, kippu);
		}
	}

	public final class _Kippu {
        private final int mId; // 切符ID
        private final String mName; // 切符名
        private final int mStationId; // この切符をもって行ける駅ID
        private final int mPrice; // 価格
        private final String mDescription; // 切符説明文

        public _Kippu(int id, String name, int stationId, int price, String description) {
            mId = id;
            mName = name;
            mStationId = stationId;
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

        public int getStationId() {
            return mStationId;
        }
    }
}
