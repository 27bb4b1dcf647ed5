/*
 * Shows a full-screen splash image and starts the splash sound once the view is built; destroy
 * only defers to the base class.
 */
package com.zenroro.game.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.Sound;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public class SplashView extends ViewBase
{
	@Override
	public void destroy()
	{
		super.destroy();
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container)
	{
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		View.inflate(activity, R.layout.splash, mContainer);

		Resources res = activity.getResources();
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 decodes without alpha at 2 bytes per pixel, half the memory of the default
		// ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, R.drawable.splash, options);
		mBitmapList.put(R.drawable.splash, bitmap);

		ImageView view = (ImageView)activity.findViewById(R.id.splash);
		view.setImageBitmap(bitmap);
		mImageViewList.add(view);

		// The image is sized to the full supported frame given by Util.
		Util.setImageSize(activity, view, Util.SUPPORTSIZEX, Util.SUPPORTSIZEY);

		Sound.splash.start();
	}
}
