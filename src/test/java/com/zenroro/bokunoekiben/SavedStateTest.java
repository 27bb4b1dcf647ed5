/*
 * Plays a sequence through host.run and then restarts the game to prove that the results were
 * saved. The sequence buys a ticket and an ingredient, harvests, and puts an ekiben on sale. After
 * the restart, the item on sale still sells once its time is up, and the ticket, the ingredient
 * count and the harvest remain.
 */
package com.zenroro.bokunoekiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenroro.game.db.PrefDAO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SavedStateTest extends GameTestBase {
    private void play(String... commands) {
        for (String command : commands) {
            // host.run answers an unknown target with text starting with "no such", so any
            // mistyped command fails here under its own name.
            assertTrue(command, !host.run(command).startsWith("no such"));
        }
    }

    @Test
    public void boughtMadeAndHarvestedSurviveRestart() {
        GameHost.freshGame();
        Application app = RuntimeEnvironment.getApplication();
        // an hour away ripens the field; ekiben 3 (one 鮭) developed; one にんじん held
        PrefDAO.setLastEvoStartTime(app, System.currentTimeMillis() - 3600000L);
        PrefDAO.setEkibenCreated(app, 3, true);
        PrefDAO.setSyokuzaiAmount(app, 101, 1);
        host = GameHost.startFresh();

        play("tap tab_syokuzai", "touch ami_1",
            "tap tab_machi", "tap shop_icon_1", "tap enter_button", "tap button 1", "dialog negative", "tap exit_button",
            "tap shop_icon_2", "tap enter_button", "tap button 1", "dialog negative",
            "tap tab_shop", "tap make_button", "tap next_button", "tap next_button", "tap button 1", "tap exit_button");
        // Marks when the ekiben went on sale so the wait after the restart can deduct the time
        // already passed.
        long made = System.nanoTime();
        assertEquals("ekiben_3", host.picture("ekiben_1"));
        assertEquals("1,900円", host.text("money_label"));

        host.restart();
        int sold = host.activity().getResources().getInteger(R.integer.EKIBEN_SOLD_TIME) + 3;
        // Waits EKIBEN_SOLD_TIME plus 3 seconds counted from the making, minus the seconds already
        // elapsed, never less than 0.
        host.waitSeconds(Math.max(0, sold - (System.nanoTime() - made) / 1e9));
        // The sale raises 1,900 to 2,600, so the sold ekiben brought 700.
        assertEquals("sale slot kept and sold", "2,600円", host.text("money_label"));

        play("tap tab_machi", "tap shop_icon_1", "tap enter_button");
        assertEquals("machi_btn_kounyu_zumi", host.picture("button"));
        play("tap exit_button", "tap shop_icon_2", "tap enter_button");
        assertEquals("にんじん", host.text("syokuzai_name_label"));
        // One にんじん was prepared and one bought, so two are held.
        assertEquals("2", host.text("amount_label"));
        play("tap tab_syokuzai", "tap syukaku_button");
        assertEquals("鮭", host.text("syokuzai_name_label"));
    }
}
