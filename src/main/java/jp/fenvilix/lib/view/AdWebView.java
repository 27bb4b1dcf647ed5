/*
 * Hosts an ad page whose URL comes from a string resource, and sends links out of the page to
 * other apps through ACTION_VIEW intents. init sets scale, settings and clients, then loads that
 * URL. onTouchEvent records the time of the last touch, and the chrome client records load
 * progress. When a resource starts loading early in a load (progress under 15) within a second of
 * a touch, the view reloads the ad URL and treats the resource URL as a clicked link.
 */
package jp.fenvilix.lib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.fenvilix.lib.Util;

@SuppressLint("SetJavaScriptEnabled")
public class AdWebView extends WebView {

	int url_ad;
	int progresslast = 0;
	/**
	 * Starts 1001 ms in the past, so the under-1000 ms check fails until a real touch occurs.
	 */
	long touchlast = System.currentTimeMillis()-1001;

	public AdWebView(Context context) {
		super(context);
	}

	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(final Activity activity, final int url_ad, final int width_ad) {

		this.url_ad = url_ad;

		// Scales the page as if it were 320 px wide; for example, if Util.getDisplayX returns 640,
		// the scale is 640 / 320.0 * 100 = 200 percent.
		setInitialScale((int) (Util.getDisplayX(activity, width_ad) / 320.0 * 100));
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		getSettings().setJavaScriptEnabled(true);
		getSettings().setPluginsEnabled(true);
		setBackgroundColor(Color.TRANSPARENT);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				if (progresslast<15 && System.currentTimeMillis()-touchlast < 1000) {
					// Pushes the touch time back out of the window, so later resources of the same
					// load do not trigger this path again.
					touchlast = System.currentTimeMillis()-1001;
					view.stopLoading();
					view.loadUrl(getContext().getString(url_ad));
					// The resource URL is handled like a clicked link, which opens it outside this
					// view unless it is the ad URL itself.
					shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				final Context context = getContext();

				// Returning false lets the WebView load the ad URL itself; any other URL is handed
				// to an external activity.
				if (url.equals(context.getString(url_ad))) {
					return false;
				}

				// If no activity can open the URL, the exception is dropped and true is still
				// returned, so the view does not navigate.
				try {
					context.startActivity(
						new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
					);

				} catch (Exception e) {

				}

				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progresslast = newProgress;
			}
		});
		loadUrl(getContext().getString(url_ad));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchlast = System.currentTimeMillis();
		return super.onTouchEvent(event);
	}
}
