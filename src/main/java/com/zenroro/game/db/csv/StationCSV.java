/*
 * Loads the station CSV resource once into an id-keyed SparseArray of _Station records holding a
 * name and a travel price. canGo decides whether a station is reachable: a price of 0 always is,
 * and otherwise the station's ticket is looked up through KippuCSV and ownership is checked with
 * PrefDAO. The Context passed to the first getInstance call is kept in a static field for those
 * checks.
 */
package com.zenroro.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.PrefDAO;

import java.io.IOException;
import java.util.List;

import jp.fenvilix.lib.CSVReader;

public final class StationCSV extends AbstractCSV {
    /**
     * Set only after loadConfig finishes in the constructor; _Station.canGo uses it to reach
     * KippuCSV and PrefDAO.
     */
    private static Context sContext;

	private static StationCSV sInstance = null;

	public static StationCSV getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new StationCSV(context);
		}
		return sInstance;
	}

	private SparseArray<_Station> mMap;

	private StationCSV(Context context) {
		super();

		mMap = new SparseArray<_Station>();
		loadConfig(context);
        sContext = context;
	}

    public boolean canGo(int stationId) {
        _Station station = mMap.get(stationId, null);
        return station!=null ? station.canGo() : false;
    }

    public _Station get(int stationId) {
        return mMap.get(stationId, null);
    }

	public SparseArray<_Station> getAll() {    return mMap;   }

	public String getName(int stationId) {
		_Station station = mMap.get(stationId, null);
		return station!=null ? station.getName() : null;
	}

    public int getPrice(int stationId) {
        _Station station = mMap.get(stationId, null);
        // Unlike the other tables' price getters, an unknown id yields 0 here rather than -1.
        return station==null ? 0 : station.getPrice();
    }

	@Override
	protected void loadConfig(Context context) {
        List<String[]> rows = null;
		try {
			rows = CSVReader.read(context, R.raw.station);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int size = (null==rows) ? 0 : rows.size();
		for(int i=0; i<size; i++) {
			String[] items = rows.get(i);
			int count = 0;

			int id = Integer.parseInt(items[count++]);
			String name = items[count++];
            // Columns are id, name, price. A short row or a non-numeric column throws and aborts
            // construction.
            int price = Integer.parseInt(items[count++]);

			_Station station = new _Station(id, name, price);
			mMap.put(id, station);
		}
	}

    public final class _Station {
        private final int mId; // 駅ID
        private final String mName; // 駅名
        private final int mPrice; // 行く時に必要な金額

        public _Station(int id, String name, int price) {
            mId = id;
            mName = name;
            mPrice = price;
        }

        // 行ける時はtrue（金額が０か切符を持っていればtrue）
        public boolean canGo() {
            boolean reachable = true;
            if (mPrice==0) {
                reachable = true;
            } else { // 切符を持っていればreachable=true
                // Example: a station priced 300 whose ticket is kippu 4 is reachable only if
                // PrefDAO.hasTicket reports kippu 4 as owned. With no kippu row naming this
                // station, it is unreachable. The first such call also builds KippuCSV with
                // sContext.
                KippuCSV kippuCSV = KippuCSV.getInstance(sContext);
                KippuCSV._Kippu kippu = kippuCSV.getByStationId(mId);
                if (kippu!=null) {
                    int kippuId = kippu.getId();
                    reachable = PrefDAO.hasTicket(sContext, kippuId);
                } else {
                    reachable = false;
                }
            }
            return reachable;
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

    }
}
