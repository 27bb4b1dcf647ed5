/*
 * Holds one shared, statically reachable player wrapper per sound effect, all built from raw
 * resources by init(Context). Each init first releases the players of every wrapper made so far,
 * then builds a fresh set, so calling it again replaces every player. The wrapper's methods catch
 * and print any exception from the player. A failed start also rebuilds all sounds through the
 * no-argument init, which reuses the context saved by the last init(Context). The public fields
 * stay null until init(Context) has run once.
 */
package com.zenroro.game.db;

import android.content.Context;
import android.media.MediaPlayer;

import com.zenroro.bokunoekiben.R;

import java.util.ArrayList;
import java.util.List;

public class Sound {
    
	public static MediaPlayerWrapper buttonTouch;
	public static MediaPlayerWrapper closeTouch;
	public static MediaPlayerWrapper naviButtonTouch;
	public static MediaPlayerWrapper stationMoveButtonTouch;
	public static MediaPlayerWrapper syokuzaiSelected;
	public static MediaPlayerWrapper tabButtonTouch;
	public static MediaPlayerWrapper cookAgeru;
	public static MediaPlayerWrapper cookCollaboRice;
	public static MediaPlayerWrapper cookFailed;
	public static MediaPlayerWrapper cookMusu;
	public static MediaPlayerWrapper cookNikomu;
	public static MediaPlayerWrapper cookSonomama;
	public static MediaPlayerWrapper cookSuccess;
	public static MediaPlayerWrapper cookYakuItameru;
	public static MediaPlayerWrapper cooking;
	public static MediaPlayerWrapper ekibenSold;
	public static MediaPlayerWrapper itemBuy;
	public static MediaPlayerWrapper shopEnter;
	public static MediaPlayerWrapper butaPicked;
	public static MediaPlayerWrapper sakanaPicked;
	public static MediaPlayerWrapper toriPicked;
	public static MediaPlayerWrapper ushiPicked;
	public static MediaPlayerWrapper yasaiPicked;
	public static MediaPlayerWrapper splash;

	/**
	 * Set by init(Context) so that the no-argument init can rebuild. Until then it stays null and
	 * init() does nothing.
	 */
	private static Context sContext = null;

	// Every wrapper made so far, so the next init can release their players before replacing them.
	private static final List<MediaPlayerWrapper> sWrappers = new ArrayList<MediaPlayerWrapper>();

	/**
	 * Rebuilds every sound with the last saved context. It has no effect before the first
	 * init(Context).
	 */
	public static void init() {
		if ( sContext != null ) {
			init(sContext);
		}
	}

	public static void init(Context context) {

        sContext = context;
        // Old players are released before the list is cleared. The null check covers wrappers
        // holding null, which MediaPlayer.create returns when it cannot create a player.
        for (MediaPlayerWrapper wrapper : sWrappers) {
            if (wrapper.mp != null) {
                wrapper.mp.release();
            }
        }
        sWrappers.clear();
        // Each constructor call below adds its wrapper to sWrappers, so after this method the list
        // holds exactly the players created here, ready for the next release pass.
        buttonTouch = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_btn_touch));
        closeTouch = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_close_btn_touch));
        naviButtonTouch = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_navi_btn_touch));
        stationMoveButtonTouch = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_station_move_btn_touch));
        syokuzaiSelected = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_syokuzai_selected));
        tabButtonTouch = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_tab_btn_touch));
	
		cookAgeru = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_cook_ageru));
		cookCollaboRice = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_cook_collabo_rice));
		cookFailed = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_cook_failed));
		cookMusu = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_cook_musu));
		cookNikomu = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_cook_nikomu));
		cookSonomama = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_cook_sonomama));
		cookSuccess = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_cook_success));
		cookYakuItameru = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_cook_yaku_itameru));
		cooking = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_cooking));
		ekibenSold = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_ekiben_sold));
		itemBuy = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_item_buy));
		shopEnter = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_shop_enter));

		butaPicked = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_buta_picked));
		sakanaPicked = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_sakana_picked));
		toriPicked = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_tori_picked));
		ushiPicked = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_ushi_picked));
		yasaiPicked = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_yasai_picked));

		splash = new MediaPlayerWrapper(
			MediaPlayer.create(context, R.raw.sound_splash));
	}

	public static class MediaPlayerWrapper {

		/**
		 * This may be null if MediaPlayer.create failed, in which case each method's call on it
		 * throws and the exception is caught.
		 */
		public MediaPlayer mp;

		public MediaPlayerWrapper(MediaPlayer mp) {
			this.mp = mp;
			// Registering in the constructor is what lets the next init release this player.
			sWrappers.add(this);
		}

		public void pause() {
			try {
				this.mp.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void reset() {
			try {
				this.mp.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void start() {
			try {
				// Rewinding first makes a replay start from the beginning even when the previous
				// play of the same sound has not finished.
				this.mp.seekTo(0);
				this.mp.start();
			} catch (Exception e) {
				e.printStackTrace();
				// 再生に失敗したら全サウンドを作り直す
				Sound.init();
			}
		}

		public void stop() {
			try {
				// Stop, like pause and reset, only prints a failure and does not trigger the
				// rebuild that start does.
				this.mp.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
