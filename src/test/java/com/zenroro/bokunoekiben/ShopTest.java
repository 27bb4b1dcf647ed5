/*
 * Covers making ekiben in the shop and selling them. The making screen pages by cooking way, uses
 * up the ingredients of the tapped ekiben and fills sale slots up to a capacity raised by goods.
 * Made ekiben show in slots and sell after a while, and later ones move up. The help screen opens
 * over the shop. prepare writes saved state after a reset, so startFresh must follow it.
 */
package com.zenroro.bokunoekiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zenroro.game.db.PrefDAO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShopTest extends GameTestBase {
    /**
     * Compared with the dialog text as it is shown, not through a string resource.
     */
    private static final String NOT_ENOUGH = "食材が足りません";
    private static final String SELLING_MAX = "これ以上は駅弁を並べられません";

    private final Context c = RuntimeEnvironment.getApplication();
    /** Fresh saved state with these ekiben developed and {id, amount} ingredients held. */
    private void prepare(int[] ekiben, int[][] held) {
        GameHost.freshGame();
        for (int e : ekiben) {
            PrefDAO.setEkibenCreated(c, e, true);
        }
        for (int[] h : held) {
            PrefDAO.setSyokuzaiAmount(c, h[0], h[1]);
        }
    }

    @Test
    public void oldEkibenSellsForItsPriceAndLaterSlotsCloseUp() {
        prepare(new int[] {1, 2}, new int[][] {{201, 1}, {102, 2}, {101, 1}});
        host = GameHost.startFresh();
        host.tap("make_button");
        host.tap("next_button");
        host.tap("button");
        host.tap("exit_button");
        // The six-second gap means the two ekiben go on sale at different times, so the older one
        // sells first.
        host.waitSeconds(6);
        host.tap("make_button");
        // Three taps on next reach the page listing ekiben 2.
        host.tapTimes("next_button", 3);
        host.tap("button");
        host.tap("exit_button");
        assertEquals("ekiben_1", host.picture("ekiben_1"));
        assertEquals("ekiben_2", host.picture("ekiben_2"));

        // Polls every half second for at most 24 rounds, about 12 seconds, until the money changes
        // from 3,000.
        for (int i = 0; i < 24 && "3,000円".equals(host.text("money_label")); i++) {
            host.waitSeconds(0.5);
        }
        // The first ekiben sold for 800, and ekiben 2 moved up from slot 2 to slot 1.
        assertEquals("3,800円", host.text("money_label"));
        assertEquals("young one moved up", "ekiben_2", host.picture("ekiben_1"));
        assertNull("slot 2 freed", host.picture("ekiben_2"));
    }

    @Test
    public void makingListsByCookWayAndPutsTheTappedOneOnSale() {
        prepare(new int[] {6, 9}, new int[][] {{501, 2}, {102, 1}});
        host = GameHost.startFresh();
        host.tap("make_button");
        // The making screen opens on cooking way 1, which has none of the developed ekiben.
        assertEquals("ekiben_header_chouri1", host.picture("title_bar_shop_make"));
        assertNotNull("no item", host.find("no_item_label"));
        // The base capacity is 8 free slots.
        assertEquals("8", host.text("capacity_label"));
        host.tap("prev_button");
        // Prev from the first cooking way wraps to the sixth. Two prevs from the first reach the
        // fifth, which lists both developed ekiben.
        assertEquals("ekiben_header_chouri6", host.picture("title_bar_shop_make"));
        host.tap("next_button");
        assertEquals("ekiben_header_chouri1", host.picture("title_bar_shop_make"));
        host.tapTimes("prev_button", 2);
        assertEquals("ekiben_header_chouri5", host.picture("title_bar_shop_make"));
        assertNull(host.find("no_item_label"));
        assertEquals("天むす", host.text("ekiben_label"));
        assertEquals("鶏のから揚げ弁当", host.text("ekiben_label", 2));

        host.tap("button");
        assertNull(host.dialog());
        assertEquals("7", host.text("capacity_label"));
        // Making one ekiben uses one 501 and one 102, and the free count drops from 8 to 7.
        assertEquals(1, PrefDAO.getSyokuzaiAmount(c, 501));
        assertEquals(0, PrefDAO.getSyokuzaiAmount(c, 102));
        // The ingredient label shows the 501 still held after making, here 1.
        assertEquals(" x 1", host.text("sozai_amount_label1"));
        host.tap("exit_button");
        assertNull(host.find("title_bar_shop_make"));
        assertEquals("ekiben_9", host.picture("ekiben_1"));
        assertNull(host.picture("ekiben_2"));
    }

    @Test
    public void makingRefusesShortIngredientsAndFullSlotsAndCapacityFollowsZakka() {
        prepare(new int[] {6, 9}, new int[][] {{501, 1}, {102, 0}, {202, 10}});
        host = GameHost.startFresh();
        host.tap("make_button");
        host.tapTimes("prev_button", 2);
        host.tap("button", 1);
        // Row 1 needs a 102, and none is held, so it is refused and no 501 is taken.
        assertEquals(NOT_ENOUGH, host.dialogMessage());
        assertEquals("nothing taken", 1, PrefDAO.getSyokuzaiAmount(c, 501));
        assertEquals("8", host.text("capacity_label"));
        host.dialog("positive");

        // Eight makes of row 2 fill the 8 slots, counting the free slots down from 7 to 0 and the
        // 202 from 10 to 2.
        for (int free = 7; free >= 0; free--) {
            host.tap("button", 2);
            assertNull(host.dialog());
            assertEquals(String.valueOf(free), host.text("capacity_label"));
        }
        host.tap("button", 2);
        // A ninth make is refused with the full-slots message, and the 202 count stays at 2.
        assertEquals(SELLING_MAX, host.dialogMessage());
        assertEquals(2, PrefDAO.getSyokuzaiAmount(c, 202));
        host.dialog("positive");
        host.tap("exit_button");
        // The eighth slot is filled and the ninth empty.
        assertEquals("ekiben_6", host.picture("ekiben_8"));
        assertNull(host.picture("ekiben_9"));

        PrefDAO.setHasZakka(c, 2, true);
        host.tap("make_button");
        // Goods 2 raise capacity to 16; with 8 slots filled, 8 remain free.
        assertEquals("16 - 8", "8", host.text("capacity_label"));
        host.tapTimes("prev_button", 2);
        host.tap("button", 2);
        assertNull(host.dialog());
        assertEquals("7", host.text("capacity_label"));
        host.tap("exit_button");
        assertEquals("ekiben_6", host.picture("ekiben_9"));

        PrefDAO.setHasZakka(c, 1, true);
        host.tap("make_button");
        // Goods 1 on top of goods 2 give 25; with 9 slots filled, 16 remain free.
        assertEquals("25 - 9", "16", host.text("capacity_label"));
    }

    @Test
    public void helpOpensOverTheShopAndClosesBackToIt() {
        prepare(new int[0], new int[0][]);
        host = GameHost.startFresh();
        host.tap("help_button");
        // The help screen covers the shop while the shop's money label stays present.
        assertEquals("help", host.picture("help_image"));
        assertNotNull(host.find("close_help_button"));
        assertEquals("3,000円", host.text("money_label"));

        host.tap("close_help_button");
        assertNull(host.find("container_help"));
        assertNotNull(host.find("make_button"));
        host.tap("make_button");
        // After help closes, the shop's buttons work again.
        assertNotNull("shop resumed", host.find("title_bar_shop_make"));
    }
}
