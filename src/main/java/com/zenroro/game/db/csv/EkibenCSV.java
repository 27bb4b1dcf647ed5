/*
 * Loads the ekiben CSV resource once into an id-keyed SparseArray of immutable _Ekiben records and
 * serves lookups by id. getInstance builds the single instance on its first call. The constructor
 * creates the map before calling loadConfig, which reads each row in a fixed column order and
 * splits the ingredient column on '+' into a list of ids. When the id is absent, the per-field
 * getters return null for strings and lists and -1 for numbers.
 */
package com.zenroro.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import com.zenroro.bokunoekiben.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.CSVReader;

public final class EkibenCSV extends AbstractCSV {
    /**
     * Created on the first getInstance call; later calls ignore their Context and return the same
     * object.
     */
    private static EkibenCSV sInstance = null;

    public static EkibenCSV getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EkibenCSV(context);
        }
        return sInstance;
    }

    /**
     * Keyed by the ekiben id from the first CSV column; a later row with the same id replaces the
     * earlier one.
     */
    private SparseArray<_Ekiben> mMap;

    private EkibenCSV(Context context) {
        super();

        // Must exist before loadConfig runs, because loadConfig puts every parsed row into it.
        mMap = new SparseArray<_Ekiben>();
        loadConfig(context);
    }

    /**
     * Splits on the regex del, so callers pass an escaped form such as "\\+"; for "3+7+12" the
     * result is [3, 7, 12]. An empty or non-numeric piece, including an empty ingredient string,
     * throws NumberFormatException.
     */
    private List<Integer> parseStringToIntArray(String ingredient, String del) {
        String[] foodsArray = ingredient.split(del);
        int size = foodsArray.length;
        List<Integer> foodsIdList = new ArrayList<Integer>();
        for (int i = 0; i < size; i++) {
            int foodId = Integer.parseInt(foodsArray[i]);
            foodsIdList.add(foodId);
        }

        return foodsIdList;
    }

    public _Ekiben get(int ekibenId) {
        return mMap.get(ekibenId, null);
    }

    /**
     * Returns the live map rather than a copy, so changes by a caller affect every later lookup.
     */
    public SparseArray<_Ekiben> getAll() {  return mMap;    }

    public String getDescRecipe(int ekibenId) {
        _Ekiben ekiben = mMap.get(ekibenId, null);
        return ekiben!=null ? ekiben.getDescRecipe() : null;
    }

    public String getDescZukan(int ekibenId) {
        _Ekiben ekiben = mMap.get(ekibenId, null);
        return ekiben!=null ? ekiben.getDescZukan() : null;
    }

    public String getName(int ekibenId) {
        _Ekiben ekiben = mMap.get(ekibenId, null);
        return ekiben!=null ? ekiben.getName() : null;
    }

    public int getPrice(int ekibenId) {
        _Ekiben ekiben = mMap.get(ekibenId, null);
        // An unknown id yields -1; a stored price of -1 would look the same to callers.
        return ekiben==null ? -1 : ekiben.getPrice();
    }

    public int getRecipeCook(int ekibenId) {
        _Ekiben ekiben = mMap.get(ekibenId, null);
        return ekiben==null ? -1 : ekiben.getRecipeCook();
    }

    public List<Integer> getRecipeSyokuzai(int ekibenId) {
        _Ekiben ekiben = mMap.get(ekibenId, null);
        return ekiben!=null ? ekiben.getRecipeSyokuzai() : null;
    }

    public int getStationId(int ekibenId) {
        _Ekiben ekiben = mMap.get(ekibenId, null);
        return ekiben==null ? -1 : ekiben.getStationId();
    }

    @Override
    protected void loadConfig(Context context) {
        // If the read fails, only the stack trace is printed; rows stays null, size becomes 0 and
        // the map stays empty.
        List<String[]> rows = null;
        try {
            rows = CSVReader.read(context, R.raw.ekiben);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int size = (null==rows) ? 0 : rows.size();
        for(int i=0; i<size; i++) {
            String[] items = rows.get(i);
            // count walks the columns in this order: id, name, station id, ingredients, cook,
            // price, recipe text, zukan text. A row with fewer than eight columns throws
            // ArrayIndexOutOfBoundsException, and a non-numeric number column throws
            // NumberFormatException; either one escapes the constructor.
            int count = 0;

            int id = Integer.parseInt(items[count++]);
            String name = items[count++];
            int stationId = Integer.parseInt(items[count++]);
            String ingredient = items[count++];
            List<Integer> foodsIdList = parseStringToIntArray(ingredient, "\\+");
            int cook = Integer.parseInt(items[count++]);
            int price = Integer.parseInt(items[count++]);
            String descRecipe = items[count++];
            String descZukan = items[count++];

            _Ekiben ekiben = new _Ekiben(id, name, stationId, foodsIdList, cook, price, descRecipe, descZukan);
            mMap.put(id, ekiben);
        }
    }

    /**
     * Immutable row record; as an inner, non-static class, each instance keeps a reference to the
     * enclosing EkibenCSV.
     */
    public final class _Ekiben {
        private final int mId; // 驛弁当ID
        private final String mName; // 驛弁当名
        private final int mStationId; // 売っている駅ID
        private final List<Integer> mRecipeSyokuzai; // 食材ID(CSVでは+文字で連結)
        private final int mRecipeCook; // 調理方法
        private final int mPrice; // 価格
        private final String mDescRecipe; // 駅弁について
        private final String mDescZukan; // 図鑑用説明文

        public _Ekiben(int id, String name, int stationId, List<Integer> foodIdList, int cook,
                       int price, String descRecipe, String descZukan) {
            mId = id;
            mName = name;
            mStationId = stationId;
            // The list is stored as given, so getRecipeSyokuzai hands out the same list that
            // loadConfig built.
            mRecipeSyokuzai = foodIdList;
            mRecipeCook = cook;
            mPrice = price;
            mDescRecipe = descRecipe;
            mDescZukan = descZukan;
        }

        public String getDescRecipe() {
            return mDescRecipe;
        }

        public String getDescZukan() {
            return mDescZukan;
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

        public int getRecipeCook() {
            return mRecipeCook;
        }

        public List<Integer> getRecipeSyokuzai() {
            return mRecipeSyokuzai;
        }

        public int getStationId() {
            return mStationId;
        }
    }
}
