/*
 * Loads the syokuzai CSV resource once into an id-keyed SparseArray of immutable _Syokuzai records
 * and answers lookups by id or by index. getAllAvailableId combines these records with saved
 * player state read through PrefDAO to list which ids may be shown, gating each one on an optional
 * related syokuzai, zakka and ekiben. Per-field getters return null or -1 for an unknown id, and
 * getIdAt and getSize let callers walk the table by position.
 */
package com.zenroro.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.PrefDAO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.CSVReader;

public final class SyokuzaiCSV extends AbstractCSV {
	private static SyokuzaiCSV sInstance = null;

	public static SyokuzaiCSV getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SyokuzaiCSV(context);
		}
		return sInstance;
	}

	private SparseArray<_Syokuzai> mMap;

	private SyokuzaiCSV(Context context) {
		super();

		mMap = new SparseArray<_Syokuzai>();
		loadConfig(context);
	}

	public _Syokuzai get(int syokuzaiId) {
		return mMap.get(syokuzaiId, null);
	}

    public SparseArray<_Syokuzai> getAll() {
        return mMap;
    }

    /**
     * Walks the entries in ascending key order, so the result list is sorted by id. A related
     * field of 0 means no condition; an entry is added only when every nonzero condition passes.
     */
    public List<Integer> getAllAvailableId(Context context) {
        int size = mMap.size();
        List<Integer> result = new ArrayList<Integer>();
        for (int n=0; n<size; n++) {
            int key = mMap.keyAt(n);// Inputのkey
            // Every stored value is a non-null record put there by loadConfig, so the value is
            // used without a null check.
            _Syokuzai syokuzai = mMap.get(key);
            int id = syokuzai.getId();// この食材のid

            // 関連食材の量が -1 なら表示しない
            if (syokuzai.getRelatedSyokuzaiId()!=0) {
                // Example: with related syokuzai 12, the entry is hidden when PrefDAO reports an
                // amount of -1 for id 12 and shown for any other amount, including 0.
                int relatedAmount = PrefDAO.getSyokuzaiAmount(context, syokuzai.getRelatedSyokuzaiId());
                if (relatedAmount == -1) {
                    continue;
                }
            }
            // 関連雑貨を持っていなければ表示しない
            if (syokuzai.getRelatedZakkaId()!=0) {
                if (!PrefDAO.hasZakka(context, syokuzai.getRelatedZakkaId())) {
                    continue;
                }
            }
            // 関連弁当が作れていなければ表示しない
            if (syokuzai.getRelatedItemId()!=0) {
                if (!PrefDAO.isEkibenCreated(context, syokuzai.getRelatedItemId())) {
                    continue;
                }
            }
            result.add(id);
        }
        return result;
    }

    public String getDescription(int syokuzaiId) {
        _Syokuzai syokuzai = mMap.get(syokuzaiId, null);
        return syokuzai!=null ? syokuzai.getDescription() : null;
    }

    /**
     * index runs from 0 to getSize()-1 in ascending key order; the value is passed straight to
     * SparseArray.keyAt without a range check.
     */
    public int getIdAt(int index) {
        return mMap.keyAt(index);
    }

    public int getKakuritsu(int syokuzaiId) {
        _Syokuzai syokuzai = mMap.get(syokuzaiId, null);
        // An unknown id yields -1; otherwise the stored kakuritsu is returned unchanged, with no
        // scaling here.
        return syokuzai==null ? -1 : syokuzai.getKakuritsu();
    }

	public String getName(int syokuzaiId) {
		_Syokuzai syokuzai = mMap.get(syokuzaiId, null);
		return syokuzai!=null ? syokuzai.getName() : null;
	}

    public int getPrice(int syokuzaiId) {
        _Syokuzai syokuzai = mMap.get(syokuzaiId, null);
        return syokuzai==null ? -1 : syokuzai.getPrice();
    }

    public int getRelatedItemId(int syokuzaiId) {
        _Syokuzai syokuzai = mMap.get(syokuzaiId, null);
        return syokuzai==null ? -1 : syokuzai.getRelatedItemId();
    }

    public int getRelatedSyokuzaiId(int syokuzaiId) {
        _Syokuzai syokuzai = mMap.get(syokuzaiId, null);
        return syokuzai==null ? -1 : syokuzai.getRelatedSyokuzaiId();
    }

    public int getRelatedZakkaId(int syokuzaiId) {
        _Syokuzai syokuzai = mMap.get(syokuzaiId, null);
        return syokuzai==null ? -1 : syokuzai.getRelatedZakkaId();
    }

    public int getSize() {
        return mMap.size();
    }

    public int getType(int syokuzaiId) {
        _Syokuzai syokuzai = mMap.get(syokuzaiId, null);
        return syokuzai==null ? -1 : syokuzai.getType();
    }

	@Override
	protected void loadConfig(Context context) {
        // If the read fails, the stack trace is printed and the map stays empty, so getSize
        // returns 0 and getAllAvailableId returns an empty list.
        List<String[]> rows = null;
		try {
			rows = CSVReader.read(context, R.raw.syokuzai);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int size = (null==rows) ? 0 : rows.size();
		for(int i=0; i<size; i++) {
			String[] items = rows.get(i);
			// Columns in order: id, name, type, kakuritsu, related syokuzai id, related zakka id,
			// related ekiben id, price, description. All but name and description must parse as
			// ints, and a short or malformed row throws and aborts construction.
			int count = 0;

			int id = Integer.parseInt(items[count++]);
			String name = items[count++];
			int type = Integer.parseInt(items[count++]);
			int kakuritsu = Integer.parseInt(items[count++]);
			int relatedSyokuzaiId = Integer.parseInt(items[count++]);
			int relatedZakkaId = Integer.parseInt(items[count++]);
			int relatedItemId = Integer.parseInt(items[count++]);
            int price = Integer.parseInt(items[count++]);
			String description = items[count++];

			_Syokuzai syokuzai = new _Syokuzai(id, name, type, kakuritsu,
					relatedSyokuzaiId, relatedZakkaId, relatedItemId, price, description);
            mMap.put(id, syokuzai);
		}
	}

    // ----------------------------------------------------------------
    // 食材クラス
    // ----------------------------------------------------------------
	public final class _Syokuzai {

		/**
		 * Fields are fixed at construction; a related id of 0 turns off that condition in
		 * getAllAvailableId.
		 */
		private final int mId; // 食材ID
		private final String mName; // 食材名
		private final int mType; // 種類
        private final int mKakuritsu; // 手に入る確率
        private final int mRelatedSyokuzaiId; // 関連食材ID（その食材がある場合のみ表示されるもの）
        private final int mRelatedZakkaId; // 関連雑貨ID（その雑貨がある場合のみ表示されるもの）
        private final int mRelatedItemId; // 関連弁当ID（その弁当が作れている場合にのみ表示される）
        private final int mPrice; // 価格
        private final String mDescription; // 食材説明文

        public _Syokuzai(int id, String name, int type, int kakuritsu,
                         int relatedSyokuzaiId, int relatedZakkaId, int relatedItemId,
                         int price, String description) {
            mId = id;
            mName = name;
            mType = type;
            mKakuritsu = kakuritsu;
            mRelatedSyokuzaiId = relatedSyokuzaiId;
            mRelatedZakkaId = relatedZakkaId;
            mRelatedItemId = relatedItemId;
            mPrice = price;
            mDescription = description;
        }

        public String getDescription() {
            return mDescription;
        }

        public int getId() {
            return mId;
        }

        public int getKakuritsu() {
            return mKakuritsu;
        }

        public String getName() {
            return mName;
        }

        public int getPrice() {
            return mPrice;
        }

        public int getRelatedItemId() {
            return mRelatedItemId;
        }

        public int getRelatedSyokuzaiId() {
            return mRelatedSyokuzaiId;
        }

        public int getRelatedZakkaId() {
            return mRelatedZakkaId;
        }

        public int getType() {
            return mType;
        }
    }
}
