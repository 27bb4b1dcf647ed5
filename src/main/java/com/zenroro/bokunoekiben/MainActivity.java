/*
 * Hosts the game's screens in one activity. It loads the CSV tables and sounds, shows a splash
 * view, and five seconds later swaps in the home view group and counts the launch. changeToView
 * destroys the current ViewBase before it builds the next one and attaches it to the
 * container_root layout, so one view is live at a time. Pause, resume and touch events go to
 * whichever view is current. onDestroy cancels the pending switch and releases the view and the
 * table references.
 */
package com.zenroro.bokunoekiben;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.EkibenCSV;
import com.zenroro.game.db.csv.FrequencyCSV;
import com.zenroro.game.db.csv.KippuCSV;
import com.zenroro.game.db.csv.StationCSV;
import com.zenroro.game.db.csv.SyokuzaiCSV;
import com.zenroro.game.db.csv.ZakkaCSV;
import com.zenroro.game.view.HomeViewGroup;
import com.zenroro.game.view.SplashView;
import com.muzhiwan.embed.sdk.PopUtils;
import com.muzhiwan.embed.utils.SDKUtils;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.img.ImageCache;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public class MainActivity extends Activity implements
		IViewGroup {

	/**
	 * The live screen, replaced by changeToView and given the lifecycle and touch events. It is
	 * set in onCreate before any touch can arrive, and onTouchEvent calls it without a null check.
	 */
	private ViewBase mCurrentView;

	/**
	 * These tables are obtained once in onCreate and kept in public fields until clearMemory sets
	 * them to null.
	 */
	public FrequencyCSV mFreqCSV;
	public KippuCSV mKippuCSV;
	public EkibenCSV mEkibenCSV;
	public StationCSV mStationCSV;
	public SyokuzaiCSV mSyokuzaiCSV;
	public ZakkaCSV mZakkaCSV;

	/**
	 * The timer fires the delayed switch to the home view on its own thread. The handler, created
	 * along with the activity on the main thread, carries that work back to the UI thread.
	 */
	private Timer mTimer = new Timer();
	private Handler mHandler = new Handler();

	public static final int SCENE_SPLASH = 1;
	public static final int SCENE_HOME = 2;

	@Override
	public void changeToView(int scene, ViewBase parent) {
		// 現在の画面解放
		if (mCurrentView != null) {
			// The outgoing view is torn down before its replacement is built and set up.
			mCurrentView.destroy();
		}

		// 新しい画面を生成
		switch (scene) {
		case SCENE_SPLASH:
			mCurrentView = new SplashView();
			break;
		case SCENE_HOME:
			mCurrentView = new HomeViewGroup();
			break;
		default:
			break;
		}

		// セットアップ
		mCurrentView.setup(this, this,
                getChildContainer());
	}

	@Override
	public ViewGroup getChildContainer() {
		return (ViewGroup) findViewById(R.id.container_root);
	}

	@Override
	public ViewGroup getFrontContainer() {
		// There is no front layer, so callers get null.
		return null;
	}

    // Resolve resources through the base context, falling back to the default
    @Override
    public Resources getResources() {
        // getBaseContext is looked up and invoked by reflection. Any failure is printed, and the
        // resources then come from the superclass instead.
        Resources res; 
        try { 
            Method method = getClass().getMethod("getBaseContext"); 
            Context context = (Context) method.invoke(this);
            res = context.getResources();
        } catch (Exception e) {
            e.printStackTrace();
            res = super.getResources();
        }
        return res;
    }
	
	private void clearMemory() {
		if (mCurrentView != null) {
			mCurrentView.destroy();
		}
		mFreqCSV = null;
		mKippuCSV = null;
		mEkibenCSV = null;
		mStationCSV = null;
		mSyokuzaiCSV = null;
		mZakkaCSV = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // SDK initialization
        PopUtils.xiaozemaliya(this);
        SDKUtils.setUnCaughtHandler(this);
		
		setContentView(R.layout.activity_main);
		Util.setImageSize(this, (ViewGroup) findViewById(R.id.container_root),
				Util.SUPPORTSIZEX, Util.SUPPORTSIZEY);

		mFreqCSV = FrequencyCSV.getInstance(this);
		mKippuCSV = KippuCSV.getInstance(this);
		mEkibenCSV = EkibenCSV.getInstance(this);
		mStationCSV = StationCSV.getInstance(this);
		mSyokuzaiCSV = SyokuzaiCSV.getInstance(this);
		mZakkaCSV = ZakkaCSV.getInstance(this);
		
		Sound.init(this);

		// 初期画面
		mCurrentView = new SplashView();
		mCurrentView.setup(this, this,
                getChildContainer());

		// キャッシュを削除
		ImageCache.deleteAll(getCacheDir());

		// タイマー起動
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Posting through the handler moves the view change and the dialog onto the main
				// thread, where UI work must happen.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						changeToView(MainActivity.SCENE_HOME, mCurrentView);
						
						// 起動回数チェック
						int bootCount = PrefDAO.getBootCount(MainActivity.this);
						// Each switch to home counts as one launch. For example, a stored count of
						// 2 becomes 3, and if asking is still enabled the review dialog appears.
						bootCount++;
						PrefDAO.setBootCount(MainActivity.this, bootCount);

						if (bootCount >= 3
								&& PrefDAO.getAskReview(MainActivity.this)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MainActivity.this);
							builder.setMessage(R.string.THIRD_TIME_REVIEW_REQUEST);
							// The negative button leaves the ask flag set, so the dialog comes
							// back on the next launch. The neutral and positive buttons both clear
							// it.
							builder.setNegativeButton("後で", null);
							builder.setNeutralButton("以後表示しない",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											PrefDAO.setAskReview(
													MainActivity.this, false);
										}
									});
							builder.setPositiveButton("実行",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											PrefDAO.setAskReview(
													MainActivity.this, false);

											// Opens the link held in a string resource with
											// ACTION_VIEW.
											Uri uri = Uri
													.parse(getString(R.string.GOOGLE_PLAY_LINK));
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(intent);
										}
									});
							builder.create().show();
						}
					}
				});
			}
		}, 5000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and removing the posted callbacks stops the delayed home switch
		// from running after the activity is gone, for example when it is closed within the first
		// five seconds.
		mTimer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		clearMemory();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();

        // SDK Window hide
        PopUtils.hideWindow(this);
        
		// The current view is paused or resumed only after the SDK window has been hidden or
		// shown.
		if (mCurrentView != null) {
			mCurrentView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        // SDK Window show
        PopUtils.showWindow(this);
        
		if (mCurrentView != null) {
			mCurrentView.onResume();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mCurrentView.onTouchEvent(event);
	}
}
