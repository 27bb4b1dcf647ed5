/*
 * Static UI helpers for screens designed against a 640-pixel-wide reference layout: sizes and
 * positions given in reference units are multiplied by the ratio of the real display width to
 * SUPPORTSIZEX, and getX/getY divide by that ratio to go back. Other helpers release drawables and
 * WebViews held by views, convert between dp and pixels, look up resource ids by name, and format
 * amounts with grouping separators.
 */
package jp.fenvilix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.fenvilix.lib.view.AdWebView;

public class Util {

	/**
	 * Reference width in pixels; every scale factor here divides the display width by this value,
	 * so changing it rescales all layout helpers.
	 */
	public static int SUPPORTSIZEX = 640;
	public static int SUPPORTSIZEY = 960;
	
	/**
	 * ImageViewのメモリ開放処理を行う
	 * @param iv 対象ImageViewインスタンス
	 */
	public static void cleanImageView(ImageView iv) {
		iv.setImageDrawable(null);
		cleanView(iv);
	}
	
	/**
	 * Viewのメモリ開放処理を行う
	 * @param v 対象Viewインスタンス
	 */
	public static void cleanView(View v) {
		v.setBackgroundDrawable(null);
	}
	
	/**
	 * ViewGroupのメモリ開放処理を行う
	 * @param vg 対象ViewGroupインスタンス
	 */
	public static void cleanViewGroup(ViewGroup vg) {
		// Only direct children are visited; a nested ViewGroup loses its background, but its own
		// children are left as they are.
		int cnt = vg.getChildCount();
		for( int i=0; i<cnt; ++i ) {
			View v = vg.getChildAt(i);
			if( v instanceof ImageView ) {
				cleanImageView( (ImageView)v );
			} else if( v instanceof WebView ) {
				cleanWebView( (WebView)v );
			} else {
				cleanView( v );
			}
		}
		// The group's own background is cleared after its children.
		cleanView(vg);
	}
	
	/**
	 * WebViewのメモリ開放処理を行う
	 * @param wv 対象WebViewインスタンス
	 */
	public static void cleanWebView(WebView wv) {
		// Loading is stopped and both clients are detached before destroy(); after destroy() the
		// WebView must not be used again.
		wv.stopLoading();
		wv.setWebChromeClient(null);
		wv.setWebViewClient(null);
		// The WebView cache is application-wide, so this also removes files cached by other
		// WebViews.
		wv.clearCache(true);
		wv.destroy();
		cleanView(wv);
	}
	
	/**
	 * dpからピクセルを取得します。
	 * private static final int iconSize = Util.dpToPixel(this, 24);
	 */
	public static int dpToPixel(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Truncates toward zero: 24 dp at density 1.5 gives 36, at density 1.33 gives 31 (from
		// 31.92).
		return (int) (dp * density);
	}
	
	public static int getDispalayHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}
	
	public static int getDispalayWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}
	
	// 基準幅(SUPPORTSIZEX)に対する画面幅の比率で座標を変換する
	public static int getDisplayX(Context context, int x) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Dividing as float keeps the fraction: on a 480-pixel-wide display rate is 0.75 rather
		// than 0, so x = 100 becomes 75.
		float rate = wm.getDefaultDisplay().getWidth()/(float)SUPPORTSIZEX;
		return (int)(x * rate);
	}
	
	public static int getDisplayY(Context context, int y) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		float rate = wm.getDefaultDisplay().getWidth()/(float)SUPPORTSIZEX;
	    return (int)(y * rate);
	}
	
	public static int getDrawableId(Context context,String resourceName){
		return getId(context,resourceName,"drawable");
	}
	
	public static int getId(Context context, String resourceName, String defType) {
		Resources res = context.getResources();
		String packageName = context.getPackageName();
		// getIdentifier returns 0 when no resource of that name and type exists in the app
		// package, so callers must check for 0.
		return res.getIdentifier(resourceName, defType, packageName);
	}
	
	public static int getRawId(Context context,String resourceName){
		return getId(context,resourceName,"raw");
	}
	
	public static int getX(Context context, int x) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		float rate = wm.getDefaultDisplay().getWidth()/(float)SUPPORTSIZEX;
		// Inverse of getDisplayX: at rate 0.75 a screen x of 75 maps back to 100; truncation on
		// both sides can lose a unit, e.g. 1 becomes 0 and stays 0.
		return (int)(x / rate);
	}
	
	public static int getY(Context context, int y) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		float rate = wm.getDefaultDisplay().getWidth()/(float)SUPPORTSIZEX;
	    return (int)(y / rate);
	}
	
	/**
	 * ピクセルからdpを取得します。
	 */
	public static int pixelToDp(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		// Truncates: 100 px at density 3 gives 33.
		return (int) (px / density);
	}
	
	public static Bitmap setBitmapSize(Activity activity,Bitmap bmp,int width, int height){
		// width and height are reference sizes; the bitmap is scaled to their display equivalents
		// with filtering on.
		int x = getDisplayX(activity,width);
		int y = getDisplayY(activity,height);
		return Bitmap.createScaledBitmap(bmp, x, y, true);
	}
	
	public static void setImageSize(Activity activity,int id, int width, int height) {
		View view = activity.findViewById(id);
		setImageSize(activity, view, width, height);
	}
	
	public static void setImageSize(Activity activity,View view,int width, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// -1, the value of MATCH_PARENT, means keep the current value for that dimension instead
		// of scaling it.
		if (width != -1) {
			layoutParams.width = getDisplayX(activity,width);
		}
		if (height != -1) {
			layoutParams.height = getDisplayY(activity,height);
		}
		// Setting the params back requests a new layout; changing the object alone would not.
		view.setLayoutParams(layoutParams);
	}
	
	public static void setPosition(Activity activity,int id,int x,int y){
		View view = activity.findViewById(id);
		setPosition(activity, view, x, y);
	}
	
	public static void setPosition(Activity activity,View view,int x, int y){
		// The view's parent must be a RelativeLayout, otherwise this cast throws
		// ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
		params.leftMargin = getDisplayX(activity,x);
		params.topMargin = getDisplayY(activity,y);
		view.setLayoutParams(params);
	}
	
	public static void setupWebView(Activity activity,AdWebView webView,int urlResId,int width) {
		webView.init(activity, urlResId, width);
	}
	
	public static String toMoneyFormat(int amount) {
		// %,d uses the default locale's grouping separator, e.g. 1234567 becomes 1,234,567 in an
		// English locale.
		return String.format("%,d", amount);
	}
}
