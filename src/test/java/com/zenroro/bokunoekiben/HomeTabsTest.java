/*
 * Walks the home screen's five tabs. It checks three things for each tab: only its own button is
 * highlighted, only its own scene is present, and the web view loads that tab's ad. It also checks
 * that tapping the tab already shown changes nothing and that closing the game releases the web
 * view and the tab listeners.
 */
package com.zenroro.bokunoekiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

public class HomeTabsTest extends GameTestBase {
    /**
     * The four arrays are parallel and indexed by tab position. Index 2, the shop, is the tab the
     * game starts on.
     */
    private static final String[] TABS = {"tab_syokuzai", "tab_recipe", "tab_shop", "tab_machi", "tab_zukan"};
    private static final String[] PICTURES = {"btn_syokuzai", "btn_recipe", "btn_ekiben", "btn_machi", "btn_zukan"};
    private static final String[] SCENES = {"background_syokuzai_top", "background_recipe", "shop_top_background",
        "background_machi_top", "background_zukan"};
    private static final int[] ADS = {R.string.ad01, R.string.ad02, R.string.ad03, R.string.ad04, R.string.ad05};

    private void assertShown(int tab) {
        for (int i = 0; i < TABS.length; i++) {
            // The tab picture is the plain button name, or that name plus _highlighted for the
            // active tab, for example btn_recipe_highlighted when tab is 1.
            assertEquals(TABS[i], PICTURES[i] + (i == tab ? "_highlighted" : ""), host.picture(TABS[i]));
            if (i != tab) {
                assertNull(SCENES[i] + " gone", host.find(SCENES[i]));
            }
        }
        assertNotNull(SCENES[tab], host.find(SCENES[tab]));
    }

    @Test
    public void eachTabShowsItsSceneLightsItselfAndLoadsItsAd() {
        host = GameHost.startFresh();
        assertShown(2);
        WebView web = (WebView) host.find("webview");
        // Visits every other tab and ends on the shop, so each scene is both entered and left at
        // least once.
        for (int tab : new int[] {1, 0, 3, 4, 2}) {
            host.tap(TABS[tab]);
            assertShown(tab);
            assertEquals(host.activity().getString(ADS[tab]), shadowOf(web).getLastLoadedUrl());
        }

        View shop = host.find("container_shop");
        // Loads a marker page so that any ad reload caused by tapping the already active shop tab
        // would overwrite it.
        web.loadUrl("about:blank");
        host.tap("tab_shop");
        assertShown(2);
        assertSame("shop kept", shop, host.find("container_shop"));
        assertEquals("no ad reload", "about:blank", shadowOf(web).getLastLoadedUrl());

        View tab = host.find("tab_machi");
        host.close();
        assertTrue("ad view destroyed with the home screen", shadowOf(web).wasDestroyCalled());
        // Once the home screen is closed, the tab view must hold no click listener.
        assertFalse("tab released", tab.hasOnClickListeners());
    }
}
