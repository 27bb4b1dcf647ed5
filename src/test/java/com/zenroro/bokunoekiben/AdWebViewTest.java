/*
 * Robolectric test of the ad WebView. It calls the page's load callbacks by hand and checks when a
 * load of another link opens outside the game instead of in place. A load opens outside only after
 * a touch of the web view less than a second old and at low progress (5, not 15). Each touch is
 * spent by one such open, which also reloads the ad page.
 */
package com.zenroro.bokunoekiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;

public class AdWebViewTest extends GameTestBase {
    private static final String LINK = "http://ads.example/landing.html";

    private WebView web;

    // Under Robolectric a WebView's frame stays 0x0, so a touch through the activity cannot hit it.
    private void touchAd() {
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, and the test expects that alone to count as a touch.
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    // the ad page loads the link in place at the given progress, as WebView reports it
    private void pageLoadsLink(int progress) {
        // Robolectric's WebView loads nothing, so the helper calls the chrome and client callbacks
        // itself: the progress report first, then the resource load.
        web.loadUrl(LINK);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        WebViewClient client = shadowOf(web).getWebViewClient();
        chrome.onProgressChanged(web, progress);
        client.onLoadResource(web, LINK);
        // Runs the posted work and sweeps the started intents into host.outside.
        host.idle(100);
    }

    @Test
    public void touchedLoadOpensOutsideAndReloadsTheAd() throws Exception {
        host = GameHost.startFresh();
        web = (WebView) host.find("webview");
        String ad = host.activity().getString(R.string.ad03);
        // On start the web view shows the ad03 page, and that page is not overridden but loads in
        // place.
        assertEquals(ad, shadowOf(web).getLastLoadedUrl());
        assertFalse("ad page loads in place", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ad));

        pageLoadsLink(5);
        assertTrue("untouched load stays in place", host.outside.isEmpty());
        assertEquals(LINK, shadowOf(web).getLastLoadedUrl());

        touchAd();
        pageLoadsLink(5);
        assertEquals(1, host.outside.size());
        assertEquals(Intent.ACTION_VIEW, host.outside.get(0).getAction());
        assertEquals(LINK, host.outside.get(0).getDataString());
        // Besides opening the link outside, the web view loads the ad page again.
        assertEquals("ad reloaded", ad, shadowOf(web).getLastLoadedUrl());
        host.outside.clear();
        // A further resource load after the open starts nothing, so one touch opens at most once.
        shadowOf(web).getWebViewClient().onLoadResource(web, LINK + "?img");
        host.idle(100);
        assertTrue("one touch opens once", host.outside.isEmpty());

        touchAd();
        // Progress 15 is past the point at which a touched load opens outside.
        pageLoadsLink(15);
        assertTrue("at 15 % it stays in place", host.outside.isEmpty());
        assertEquals(LINK, shadowOf(web).getLastLoadedUrl());

        touchAd();
        // Real time passes without idling the looper, which puts the touch more than a second in
        // the past.
        Thread.sleep(1300);
        pageLoadsLink(5);
        assertTrue("a touch over 1 s ago does not count", host.outside.isEmpty());
        assertEquals(LINK, shadowOf(web).getLastLoadedUrl());
    }
}
