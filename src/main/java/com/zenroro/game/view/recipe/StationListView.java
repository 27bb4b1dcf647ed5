/*
 * Front layer of the station recipe view; it lists every station and lets the player jump to one.
 * setup builds the list from all stations in StationCSV, marks the row for currentStationId (which
 * the caller must set first) and wires the row taps. A tap on a reachable station tells the parent
 * RecipeByStationView to load that station and close this layer. A tap on an unreachable station
 * shows a dialog that can open the ticket shop in its place, and the parent's changeToView then
 * destroys this view.
 */
package com.zenroro.game.view.recipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.recipe.StationListViewController;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.StationCSV;
import com.zenroro.game.view.listview.adapter.StationArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.AdWebView;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class StationListView extends ViewBase {

    private StationArrayAdapter mAdapter;
    private ControllerBase mController;

    /**
     * Copied into the adapter during setup, so changing it later does not affect the shown list.
     */
    public int currentStationId;

    private void cleanListView()
    {
        ListView listView = (ListView)mActivity.findViewById(R.id.listview_station_list);
        listView.setAdapter(null);

        if (mAdapter != null)
        {
    		mAdapter.setOnListViewClickListener(null);
            mAdapter.destroy();
            mAdapter = null;
        }
    }

    private void onClickListView(View view, int stationId)
    {
		Sound.buttonTouch.start();

		// 選択している駅IDを調べる.
		StationCSV stationCSV = StationCSV.getInstance(mActivity);
        // The id comes from the adapter row and so names a station taken from getAll in setup.
        StationCSV._Station station = stationCSV.get(stationId);

        // 停車可能かどうかで分岐.
        if (station.canGo()==true) {
    		// mParent must be the RecipeByStationView that opened this layer. The list is switched
    		// before the scene change, because the scene change destroys this view.
    		RecipeByStationView stationView = (RecipeByStationView)mParent;
    		stationView.changeList(stationId);
    		mParent.changeToView(RecipeByStationView.SCENE_RECIPE_BY_STATION, this);
        } else {
            // 停車できなければ切符購入をうながすダイアログを表示.
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(mActivity.getString(R.string.MSG_TICKET_NOT_BOUGHT));
            // The positive button only dismisses the dialog.
            builder.setPositiveButton("とじる",null);
            builder.setNegativeButton("切符売り場へ",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Sound.shopEnter.start();
                    // Replaces this list with the shop front layer; the parent refreshes its
                    // controller when the shop later closes.
                    mParent.changeToView(RecipeByStationView.SCENE_SHOP,StationListView.this);
                }
            });
            builder.create().show();
        }
    }

    @Override
	public void destroy()
	{
		// The guard turns a second destroy into a no-op; the controller is released before the
		// list.
		if (!mDestroyed)
		{
			if (mController != null)
			{
				mController.destroy();
				mController = null;
			}

			cleanListView();
			super.destroy();
		}
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container)
	{
		mActivity = activity;
		mParent = parent;
		mContainer = container;
		View.inflate(mActivity, R.layout.recipe_station_list, mContainer);

		Resources res = mActivity.getResources();
		Bitmap bitmap;
		ImageView view;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.recipe_header_ekiichiran, opt);
		mBitmapList.put(R.drawable.recipe_header_ekiichiran, bitmap);
		view = (ImageView)activity.findViewById(R.id.title_bar_station_list);
		bitmap = Util.setBitmapSize(activity, bitmap, 640, 72);
		view.setImageBitmap(bitmap);
		mImageViewList.add(view);

		// 駅一覧
        StationCSV stationCSV = StationCSV.getInstance(mActivity);
        SparseArray<StationCSV._Station> all = stationCSV.getAll();
        final int size = all.size();
        List<Integer> list = new ArrayList<Integer>();
        // Every station is listed in ascending key order, reachable or not; reachability is
        // checked only when a row is tapped.
        for(int i=0; i<size; i++) {
            StationCSV._Station station = all.get(all.keyAt(i));
            list.add(station.getId());
        }
        mAdapter = new StationArrayAdapter(mActivity, R.layout.listview_station_list, list);
        mAdapter.currentStationId = currentStationId;

		mAdapter.setOnListViewClickListener(new IListViewClickListener(){
			@Override
			public void onClickListView(View view, Object data) {
				// The cast means the adapter passes each row's station id as an Integer, which is
				// unboxed for the int parameter.
				StationListView.this.onClickListView(view, (Integer)data);
			}
		});

        ListView listView = (ListView) mActivity.findViewById(R.id.listview_station_list);
        listView.setAdapter(mAdapter);
		Util.setImageSize(activity, listView, 640, 720);
		Util.setPosition(activity, listView, 0, 72);

		// 閉じるボタン
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.btn_close_long, opt);
		mBitmapList.put(R.drawable.btn_close_long, bitmap);
		view = (ImageView)activity.findViewById(R.id.close_button);
		bitmap = Util.setBitmapSize(mActivity, bitmap, 640, 72);
		view.setImageBitmap(bitmap);
		mImageViewList.add(view);
		Util.setPosition(activity, view, 0, 790);

		AdWebView webView = (AdWebView)mActivity.findViewById(R.id.webview_station_list);
		Util.setupWebView(mActivity, webView, R.string.ad04, 640);
		Util.setImageSize(activity, webView, 640, 100);
		Util.setPosition(activity, webView, 0, 860);

		// The controller is set up last, after the list, its listener and the buttons exist.
		mController = new StationListViewController();
		mController.setup(mActivity, parent, this);
	}
}
