/*
 * Robolectric tests of game start. They cover the boot counter kept through PrefDAO, the review
 * request dialog that appears from the third boot onward with its three answers, and the splash,
 * which must finish before a launch counts. Each launch goes through the launcher via GameHost,
 * and restart keeps saved state, so the boot count grows by one with each restart.
 */
package com.zenroro.bokunoekiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.zenroro.game.db.PrefDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class GameStartTest extends GameTestBase {
    private int boots() {
        // Read through the running game activity, so the game must be started first.
        return PrefDAO.getBootCount(host.activity());
    }

    @Test
    public void reviewAsksFromTheThirdBootUntilDoneNow() {
        host = GameHost.startFresh();
        String ask = host.activity().getString(R.string.THIRD_TIME_REVIEW_REQUEST);
        assertEquals(1, boots());
        // The first two boots ask nothing.
        assertNull("no review on boot 1", host.dialog());
        host.restart();
        assertEquals(2, boots());
        assertNull("no review on boot 2", host.dialog());

        host.restart();
        assertEquals(3, boots());
        assertEquals(ask, host.dialogMessage());
        assertEquals("後で", host.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("以後表示しない", host.dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("実行", host.dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative answer starts nothing outside the game.
        assertTrue(host.dialog("negative"));
        assertTrue(host.outside.isEmpty());

        host.restart();
        // This is boot 4, and the dialog asks again.
        assertEquals("後で asks again", ask, host.dialogMessage());
        // The positive answer opens the store link as an ACTION_VIEW intent.
        assertTrue(host.dialog("positive"));
        assertEquals(1, host.outside.size());
        Intent store = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(host.activity().getString(R.string.GOOGLE_PLAY_LINK), store.getDataString());

        host.restart();
        // After the positive answer, boot 5 and later boots do not ask.
        assertEquals(5, boots());
        assertNull("実行 ends the asking", host.dialog());
    }

    @Test
    public void splashCountsOnlyLaunchesReachingHomeAndPauseResumeReachTheView() throws Exception {
        GameHost.freshGame();
        Application app = RuntimeEnvironment.getApplication();
        // Two earlier boots, so the next counted boot is the third and asks for a review.
        PrefDAO.setBootCount(app, 2);
        // The file in the cache folder must be gone once the splash shows.
        File cached = new File(app.getCacheDir(), "icon.png");
        assertTrue(cached.createNewFile());
        // Built by hand instead of through startFresh, so the game can be started and closed
        // during the splash before it is entered normally.
        host = new GameHost();
        host.startLauncher();

        // This game is started without the launcher's intent.
        host.game = Robolectric.buildActivity(MainActivity.class).setup();
        host.idle(100);
        assertEquals("splash", host.picture("splash"));
        assertFalse("image cache emptied", cached.exists());
        host.game.pause().stop().destroy();
        // Six seconds outlast the splash, and the destroyed activity must still not count a boot.
        host.waitSeconds(6);
        assertEquals("closed during the splash", 2, PrefDAO.getBootCount(app));
        host.game = Robolectric.buildActivity(MainActivity.class).setup();
        // Sleeping without idling lets the splash time run out while its task stays queued;
        // destroying before the idle must still not count a boot.
        Thread.sleep(5500);
        host.game.pause().stop().destroy();
        host.idle(100);
        assertEquals("closed after the splash timer posted its task", 2, PrefDAO.getBootCount(app));

        // The launcher's pending intent now starts a game that reaches the home screen.
        host.enterGame();
        assertEquals(3, boots());
        // The neutral answer turns the asking off.
        assertTrue(host.dialog("neutral"));
        assertFalse(PrefDAO.getAskReview(app));

        host.tap("tab_machi");
        WebView web = (WebView) host.find("webview");
        // Replacing the page makes the reload on resume visible.
        web.loadUrl("about:blank");
        ShadowLog.clear();
        // Pause and resume must reach the view: the PopUtils log shows hide and then show with the
        // activity class name, and the web view loads ad04 again.
        host.game.pause().resume();
        List<String> sdk = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PopUtils")) {
            sdk.add(item.msg);
        }
        String name = MainActivity.class.getName();
        assertEquals(List.of("hide " + name, "show " + name), sdk);
        assertEquals(host.activity().getString(R.string.ad04), shadowOf(web).getLastLoadedUrl());

        host.restart();
        assertEquals(4, boots());
        assertNull("以後表示しない ends the asking", host.dialog());
    }
}
