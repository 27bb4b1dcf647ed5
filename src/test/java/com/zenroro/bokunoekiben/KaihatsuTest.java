/*
 * Drives recipe development from the recipe screen: choose ingredients, step to the cooking way,
 * then step to the result. A matching set and cooking way develops the ekiben and marks its row.
 * The test also covers every refusal dialog, the ingredient give-back on cancel, back and quit,
 * and a failed combination. start must receive a context from saved(), so that the amounts written
 * land on fresh saved state.
 */
package com.zenroro.bokunoekiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zenroro.game.db.PrefDAO;

import org.junit.Test;

/** Developing from the recipe list; ingredient buttons follow the three recipe rows behind. */
public class KaihatsuTest extends GameTestBase {
    /** Starts on the recipe screen holding the amounts given as id, amount pairs. */
    private void start(Context c, int... amounts) {
        // Reads the varargs as id, amount pairs. An odd count makes amounts[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < amounts.length; i += 2) {
            PrefDAO.setSyokuzaiAmount(c, amounts[i], amounts[i + 1]);
        }
        host = GameHost.startFresh();
        host.tap("tab_recipe");
    }

    private void assertDialog(int message) {
        assertEquals(host.activity().getString(message), host.dialogMessage());
        host.dialog("positive");
    }

    /**
     * Leaves the ingredient step, picks cooking way chouri_<way>, confirms it, then idles so the
     * result screen can appear.
     */
    private void cook(int way) {
        host.tap("next_step_button");
        host.tap("chouri_" + way);
        host.tap("next_step_button");
        host.idle(3000);
    }

    @Test
    public void matchingIngredientsAndCookDevelopTheEkiben() {
        Context c = saved();
        PrefDAO.setHasTicket(c, 1, true);
        start(c, 401, 1, 102, 1, 101, 1);
        // Ticket 1 is held, so the next station is reachable and the list moves there.
        host.tap("next_station_button");
        assertNull(host.find("sumi_icon"));
        // recipe No. 5 is 401+102+101 with cook 4; picked here as 102, 401, 101
        host.tap("button", 2);
        host.tap("button", 4);
        host.tap("tab_niku");
        host.tap("button", 4);
        host.tap("tab_yasai");
        host.tap("button", 5);
        // The third chosen ingredient slot shows the picture of ingredient 101.
        assertEquals("syokuzai_101", host.picture("syokuzai_3"));
        cook(4);

        assertEquals("5", host.text("ekiben_number_label"));
        assertEquals("牛すき弁当", host.text("ekiben_name_label"));
        assertEquals("横浜", host.text("station_name_label_kaihatsu_success"));
        assertEquals("ekiben_5", host.picture("ekiben_icon"));
        host.tap("close_button");
        assertNull(host.find("container_kaihatsu_contents"));
        assertEquals("recipe_icon_sumi", host.picture("sumi_icon"));
        host.tap("tab_mikaihatsu");
        // With No. 5 now developed, the fifth row of the undeveloped list reads No. 6.
        assertEquals("No. 6", host.text("number_label", 5));
    }

    @Test
    public void stepsRefuseGiveBackAndFail() {
        // Ingredient 102 is held four times and 101 not at all. Every refusal below is checked
        // against these amounts.
        start(saved(), 102, 4, 101, 0);
        host.tap("button", 2);
        host.tap("next_step_button");
        assertDialog(R.string.MSG_SYOKUZAI_NOT_SELECTED);
        // Row 5 is the 101 ingredient, of which none is held, so it is refused and no chosen slot
        // appears.
        host.tap("button", 5);
        assertDialog(R.string.MSG_SYOKUZAI_NOT_ENOUGH);
        assertNull(host.find("cancel_button_1"));
        // Only three picks are allowed. The fourth tap raises the max-select dialog and leaves 4 -
        // 3 = 1 shown as held.
        for (int i = 0; i < 4; i++) {
            host.tap("button", 4);
        }
        assertDialog(R.string.recipe_kaihatsu_max_select);
        assertEquals("1", host.text("amount_label"));
        // Cancelling one chosen slot removes it, and going back a step closes development. Both
        // give ingredients back, so the count returns to 4.
        host.tap("cancel_button_2");
        assertNull(host.find("cancel_button_2"));
        host.tap("prev_step_button");
        assertNull(host.find("container_kaihatsu_contents"));
        host.tap("button", 2);
        assertEquals("4", host.text("amount_label"));

        host.tap("button", 4);
        host.tap("next_step_button");
        host.tap("next_step_button");
        assertDialog(R.string.MSG_COOK_WAY_NOT_SELECTED);
        host.tap("chouri_4");
        // Quitting after the cooking way was chosen also returns every picked ingredient.
        host.tap("quit_button");
        assertNull(host.find("container_kaihatsu_contents"));
        host.tap("button", 2);
        assertEquals("4", host.text("amount_label"));

        // たまねぎ alone with recipe 2's cook is no recipe
        host.tap("button", 4);
        cook(4);
        assertEquals("recipe_gousei_err", host.picture("failed_text"));
        host.tap("close_button");
        assertNotNull(host.find("listview_by_station"));
        assertNull(host.find("sumi_icon"));
    }
}
