/*
 * Plays the town's three shops: the ticket counter, the market and the goods shop. Each shop icon
 * opens an entrance with its own header, button and text. Buying goes through a confirm dialog.
 * The tests cover refusals for too little money and for full ingredient stock, and show the
 * effects carrying over to the recipe stations and the shop capacity.
 */
package com.zenroro.bokunoekiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenroro.game.db.PrefDAO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The town; a purchase dialog's はい is its negative button. */
public class MachiTest extends GameTestBase {
    /**
     * Formats a string resource with arguments, such as the max-stock message filled with 10.
     */
    private String string(int id, Object... args) {
        return host.activity().getString(id, args);
    }

    /**
     * Taps the purchase button in the given row and confirms with the negative button, which is
     * the one that buys.
     */
    private void buy(int row) {
        host.tap("button", row);
        host.dialog("negative");
    }

    /**
     * A refusal leaves the money in the shop header unchanged; the dialog is dismissed with its
     * positive button.
     */
    private void assertRefused(String message, String money) {
        assertEquals(message, host.dialogMessage());
        host.dialog("positive");
        assertEquals(money, host.text("money_label_shop"));
    }

    @Test
    public void shopsShowTheirEntranceAndSellTickets() {
        host = GameHost.startFresh();
        host.tap("tab_machi");
        // The town writes money with a space before 円, while the shop screen writes it without
        // one.
        assertEquals("3,000 円", host.text("money_label"));
        String[] shops = {"kippu", "ichiba", "zakka"};
        int[] texts = {R.string.machi_kippu_uriba_desc, R.string.machi_ichiba_desc,
                R.string.machi_zakka_desc};
        // shop_icon_1 to shop_icon_3 map in order to kippu, ichiba and zakka.
        for (int i = 0; i < 3; i++) {
            host.tap("shop_icon_" + (i + 1));
            assertEquals("machi_header_" + shops[i], host.picture("title_bar_entrance"));
            assertEquals("machi_btn_" + shops[i], host.picture("shop_icon"));
            assertEquals(string(texts[i]), host.text("shop_label"));
            host.tap("back_button");
        }

        host.tap("shop_icon_1");
        host.tap("enter_button");
        host.tap("button", 1);
        assertEquals("横浜行きの切符を1,000円で購入しますか？", host.dialogMessage());
        // Declining keeps 3,000 円 and leaves the button unbought. Buying then takes the 1,000 yen
        // ticket, leaving 2,000 円.
        host.dialog("positive");
        assertEquals("3,000 円", host.text("money_label_shop"));
        assertEquals("machi_btn_kounyu", host.picture("button"));
        buy(1);
        assertEquals("2,000 円", host.text("money_label_shop"));
        assertEquals("machi_btn_kounyu_zumi", host.picture("button"));
        // An already bought ticket opens no dialog.
        host.tap("button", 1);
        assertNull(host.dialog());
        // The row 3 ticket costs 5,000 yen, more than the 2,000 yen held, so it is refused.
        buy(3);
        assertRefused(string(R.string.MSG_NONEY_NOT_ENOUGH), "2,000 円");
        host.tap("button", 3);
        assertEquals("大阪行きの切符を5,000円で購入しますか？", host.dialogMessage());
        host.dialog("positive");
        host.tap("exit_button");
        assertEquals("2,000 円", host.text("money_label"));

        host.tap("tab_recipe");
        host.tap("next_station_button");
        // The bought ticket makes 横浜 the next reachable station on the recipe screen.
        assertEquals("横浜", host.text("station_name_label"));
    }

    @Test
    public void ingredientsStopAtTheMaxAndGoodsTakeEffect() {
        GameHost.freshGame();
        PrefDAO.setSyokuzaiAmount(RuntimeEnvironment.getApplication(), 102, 9);
        host = GameHost.startFresh();
        host.tap("tab_machi");
        host.tap("shop_icon_2");
        host.tap("enter_button");
        assertEquals("たまねぎ", host.text("syokuzai_name_label"));
        // One onion takes the count from 9 to 10 and the money from 3,000 to 2,920, so it costs
        // 80.
        buy(1);
        assertEquals("10", host.text("amount_label"));
        assertEquals("2,920 円", host.text("money_label_shop"));
        buy(1);
        // At 10 the next purchase is refused, and the count and the money both stay where they
        // were.
        assertRefused(string(R.string.MSG_SYOKUZAI_MAX, 10), "2,920 円");
        assertEquals("10", host.text("amount_label"));
        host.tap("exit_button");

        host.tap("shop_icon_3");
        host.tap("enter_button");
        buy(1);
        // The first goods item takes 2,000, leaving 920; the second costs more than that and is
        // refused.
        assertEquals("920 円", host.text("money_label_shop"));
        assertEquals("machi_btn_kounyu_zumi", host.picture("button"));
        buy(2);
        assertRefused(string(R.string.MSG_NONEY_NOT_ENOUGH), "920 円");
        host.tap("exit_button");
        host.tap("tab_shop");
        assertEquals("920円", host.text("money_label"));
        host.tap("make_button");
        // The bought goods raise the shop's free capacity from the usual 8 to 16.
        assertEquals("16", host.text("capacity_label"));
    }
}
