/*
 * Checks the picture book of ekiben and ingredients. start prepares one developed ekiben and a few
 * held ingredients, then opens the book. Developed or obtained entries show their name and open a
 * detail popup, while the others show ??? and open nothing. Paging wraps at both ends, and each
 * tab has its own page count.
 */
package com.zenroro.bokunoekiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zenroro.game.db.PrefDAO;

import org.junit.Before;
import org.junit.Test;

public class ZukanTest extends GameTestBase {
    @Before
    public void start() {
        Context c = saved();
        PrefDAO.setEkibenCreated(c, 5, true);
        PrefDAO.setSyokuzaiAmount(c, 102, 3);
        PrefDAO.setSyokuzaiAmount(c, 201, 1);
        // An ingredient saved with amount 0 still counts as obtained. Its popup later reads 所得 0
        // 個.
        PrefDAO.setSyokuzaiAmount(c, 502, 0);
        host = GameHost.startFresh();
        host.tap("tab_zukan");
    }

    @Test
    public void madeEkibenOpenTheirPopup() {
        assertEquals("8", host.text("tab_zukan_ekiben_text"));
        assertEquals("30", host.text("tab_zukan_syokuzai_text"));
        assertEquals("東京", host.text("station_label1"));
        assertEquals("横浜", host.text("station_label2"));
        // Entry 21 is undeveloped, so it shows ??? and its icon opens no popup. Entry 22 is the
        // developed No. 5.
        assertEquals("???", host.text("item_label_21"));
        assertEquals("牛すき弁当", host.text("item_label_22"));
        assertEquals("ekiben_5", host.picture("icon_22"));

        host.tap("icon_21");
        assertNull(host.find("popup_name_label"));
        host.tap("icon_22");
        assertEquals("No. 5", host.text("popup_number_label"));
        assertEquals("牛すき弁当", host.text("popup_name_label"));
        assertEquals("横浜", host.text("detail_label2"));
        assertEquals("1,200円", host.text("detail_label3"));
        host.tap("close_popup_button");
        assertNull(host.find("popup_name_label"));
    }

    @Test
    public void pagesWrapAndObtainedIngredientsOpenTheirPopup() {
        // Prev from page 1 wraps to the last page, 10 / 10.
        host.tap("prev_button");
        assertEquals("10 / 10", host.text("page_label"));
        assertEquals("No. 55", host.text("number_label_11"));
        assertEquals("", host.text("station_label1"));
        // Next from 10 wraps to 1, and the second next reaches 2.
        host.tap("next_button");
        host.tap("next_button");
        assertEquals("2 / 10", host.text("page_label"));
        assertEquals("名古屋", host.text("station_label1"));

        host.tap("tab_zukan_syokuzai");
        assertEquals("1 / 7", host.text("page_label"));
        assertEquals("???", host.text("item_label_11"));
        // The first ingredient entry is not obtained and opens no popup. The second is the たまねぎ
        // held 3 times.
        host.tap("icon_11");
        assertNull(host.find("popup_name_label"));
        host.tap("icon_12");
        assertEquals("たまねぎ", host.text("popup_name_label"));
        assertEquals("所得 3 個", host.text("detail_label2"));
        host.tap("close_popup_button");
        host.tap("prev_button");
        assertEquals("7 / 7", host.text("page_label"));
        // From 7, four nexts go 1, 2, 3, 4.
        host.tapTimes("next_button", 4);
        assertEquals("4 / 7", host.text("page_label"));
        assertEquals("鶏もも肉", host.text("item_label_11"));
        host.tap("next_button");
        assertEquals("いくら", host.text("item_label_13"));
        // The いくら entry, saved with amount 0, opens a popup showing 0.
        host.tap("icon_13");
        assertEquals("所得 0 個", host.text("detail_label2"));
    }
}
