package com.zenroro.game.view.zukan;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.zukan.ZukanViewGroupController;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.csv.EkibenCSV;
import com.zenroro.game.db.csv.SyokuzaiCSV;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

/**
 * Picture-book screen with two tabs. Each tab shows collection progress as a whole percent, and
 * the content view below the tabs is swapped between them.
 */
final public class ZukanViewGroup extends ViewGroupBase {
	// --------------------------------------------------------------------------------
	// int
	// --------------------------------------------------------------------------------
    public static final int SCENE_EKIBEN = 10;
    public static final int SCENE_SYOKUZAI = 20;

	// --------------------------------------------------------------------------------
	// private
	// --------------------------------------------------------------------------------
    private ControllerBase mController;

	// --------------------------------------------------------------------------------
	// @Override
	// --------------------------------------------------------------------------------
	@Override
	public void changeToView(int scene, ViewBase target) {
		// The previous child is destroyed before the next one is built, so only one content view
		// is alive at a time.
		if (null != mCurrentView) mCurrentView.destroy();

		// Only SCENE_EKIBEN and SCENE_SYOKUZAI create a new view.
		switch(scene) {
		case SCENE_EKIBEN:  mCurrentView = new ZukanEkibenView();  break;
		case SCENE_SYOKUZAI: mCurrentView = new ZukanSyokuzaiView();  break;
		}

		mCurrentView.setup(mActivity, this, getChildContainer());
		
		mCurrentScene = scene;
	}

	@Override
	public void destroy() {
		if (null != mController) {
			mController.destroy();
			mController = null;
		}
		super.destroy();
	}

	@Override
	public ViewGroup getChildContainer() {
		// Null until setup has given this group an activity.
		return (null == mActivity) ? null : (ViewGroup)mActivity.findViewById(R.id.container_zukan_contents);
	}

	@Override
	public ViewGroup getFrontContainer() {
		return (null == mParent) ? null : mParent.getFrontContainer();
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;
		View.inflate(activity, R.layout.zukan_group, mContainer);

		// Resources
		Resources r = activity.getResources();
		
		// 駅弁進捗
        SparseArray<EkibenCSV._Ekiben> ekibens = EkibenCSV.getInstance(activity).getAll();
        int create_ekibens_size = 0;
        int all_ekibens_size = ekibens.size();
        for (int i=0; all_ekibens_size>i; i++) {
        	EkibenCSV._Ekiben e = ekibens.get(ekibens.keyAt(i));
        	if (PrefDAO.isEkibenCreated(activity, e.getId())) {
        		create_ekibens_size += 1;
        	}
        }
        // Whole percent, truncated by integer division: 7 of 30 made gives 700 / 30 = 23. Needs at
        // least one ekiben, otherwise this divides by zero.
        int ekiben_progress = create_ekibens_size * 100 / all_ekibens_size;
        
        // 食材進捗
        SparseArray<SyokuzaiCSV._Syokuzai> syokuzais = SyokuzaiCSV.getInstance(activity).getAll();
        int all_syokuzais_size = syokuzais.size();
        int created_syokuzais_size = 0;
        for (int i=0; all_syokuzais_size>i; i++) {
        	SyokuzaiCSV._Syokuzai s = syokuzais.get(syokuzais.keyAt(i));
        	// An amount of -1 means the ingredient was never obtained; 0 still counts as
        	// collected.
        	if (PrefDAO.getSyokuzaiAmount(activity, s.getId()) != -1) {
        		created_syokuzais_size += 1;
        	}
        }
        // Same truncation as the ekiben figure; an empty ingredient table divides by zero.
        int syokuzai_progress = created_syokuzais_size * 100 / all_syokuzais_size;
        
        // Option
  		BitmapFactory.Options options = new BitmapFactory.Options();
  		// RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha, which suits the opaque
  		// full-screen background; the tab images keep the default config.
  		options.inPreferredConfig = Bitmap.Config.RGB_565;
        
  		// 背景
  		Bitmap bg_zukan = BitmapFactory.decodeResource(r, R.drawable.zukan_bg, options);
        // Bitmaps are kept by resource id, one per id.
        mBitmapList.put(R.drawable.zukan_bg, bg_zukan);
        
        ImageView background_zukan_image = (ImageView)activity.findViewById(R.id.background_zukan);
        background_zukan_image.setImageBitmap(Util.setBitmapSize(activity, bg_zukan, 640, 960));
        mImageViewList.add(background_zukan_image);
        
		Util.setPosition(activity, background_zukan_image, 0, -2);
		
		// tab left 駅弁
		Bitmap ekiben_off = BitmapFactory.decodeResource(r, R.drawable.header_ekiben_off);
		mBitmapList.put(R.drawable.header_ekiben_off, ekiben_off);
		
		Bitmap header_ekiben = BitmapFactory.decodeResource(r, R.drawable.header_ekiben);
		mBitmapList.put(R.drawable.header_ekiben, header_ekiben);
		
		ImageView zukan_ekiben_image = (ImageView)activity.findViewById(R.id.tab_zukan_ekiben_image);
		zukan_ekiben_image.setImageBitmap(header_ekiben);
		mImageViewList.add(zukan_ekiben_image);
		
		// Both tabs are 320 wide, placed at x 0 and 320, so together they span the 640-wide
		// background.
		Util.setImageSize(activity, zukan_ekiben_image, 320, 86);
		Util.setPosition(activity, zukan_ekiben_image, 0, 0);
		
		TextView zukan_ekiben_text = (TextView)activity.findViewById(R.id.tab_zukan_ekiben_text);
		zukan_ekiben_text.setText(String.valueOf(ekiben_progress));
		Util.setImageSize(activity, zukan_ekiben_text, 220, 70);
		Util.setPosition(activity, zukan_ekiben_text, 0, 0);

		// tab right 食材
		Bitmap header_syokuzai = BitmapFactory.decodeResource(r, R.drawable.header_syokuzai);
		mBitmapList.put(R.drawable.header_syokuzai, header_syokuzai);
		
		Bitmap syokuzai_off = BitmapFactory.decodeResource(r, R.drawable.header_syokuzai_off);
		mBitmapList.put(R.drawable.header_syokuzai_off, syokuzai_off);
		
		ImageView zukan_syokuzai_image = (ImageView)activity.findViewById(R.id.tab_zukan_syokuzai);
		zukan_syokuzai_image.setImageBitmap(syokuzai_off);
		mImageViewList.add(zukan_syokuzai_image);
		
		Util.setImageSize(activity, zukan_syokuzai_image, 320, 86);
		Util.setPosition(activity, zukan_syokuzai_image, 320, 0);
		
		TextView zukan_syokuzai_text = (TextView)activity.findViewById(R.id.tab_zukan_syokuzai_text);
		zukan_syokuzai_text.setText(String.valueOf(syokuzai_progress));
		Util.setImageSize(activity, zukan_syokuzai_text, 220, 70);
		Util.setPosition(activity, zukan_syokuzai_text, 320, 0);
		
		// Must follow the inflate, since the child container is looked up in the inflated layout.
		changeToView(SCENE_EKIBEN, null);
		
		// Controller
		mController = new ZukanViewGroupController();
		// The controller is attached last, once every view it may touch exists.
		mController.setup(activity, parent, this);
	}
}
