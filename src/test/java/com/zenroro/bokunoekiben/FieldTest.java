/*
 * Robolectric tests of the ingredient field. A slot id carries its kind in the hundreds digit and
 * its position in the rest. The tests set state through PrefDAO before starting the game, then
 * read it back from PrefDAO and from the screen through the inherited host. Elapsed time comes
 * from moving the stored start time back, except in the first test, which waits real seconds.
 * Random draws are checked only by range, by membership, or over sets large enough that chance
 * cannot defeat the check.
 */
package com.zenroro.bokunoekiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenroro.game.db.PrefDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FieldTest extends GameTestBase {
    /**
     * Indexed by id / 100 - 1, so 1xx maps to yasai and 5xx to ami; an id outside 100–599 would
     * index out of bounds.
     */
    private static final String[] KIND = {"yasai", "tori", "buta", "ushi", "ami"};

    private final Context c = RuntimeEnvironment.getApplication();
    private static String slot(int id) {
        // For example, 203 gives KIND[1] + "_" + 3 = "tori_3", the view id name of that slot.
        return KIND[id / 100 - 1] + "_" + id % 100;
    }

    /** Slot ids 101.., 201.., 301.., 401.., 501.. up to the given counts. */
    private static List<Integer> slots(int yasai, int niku, int ami) {
        List<Integer> ids = new ArrayList<Integer>();
        // The middle count is used for all three kinds 2xx, 3xx and 4xx, so slots(5, 3, 1) gives
        // 101–105, 201–203, 301–303, 401–403 and 501.
        int[] counts = {yasai, niku, niku, niku, ami};
        for (int k = 0; k < 5; k++) {
            for (int n = 1; n <= counts[k]; n++) {
                ids.add((k + 1) * 100 + n);
            }
        }
        return ids;
    }

    private int ripePictures(String kind) {
        int n = 0;
        for (int i = 1; i <= 15; i++) {
            // A slot counts when its picture is touch_<kind>_2; a slot that is not on screen gives
            // null and is not counted.
            if (("touch_" + kind + "_2").equals(host.picture(kind + "_" + i))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Union of every item id drawn for the given slots, with duplicates collapsed.
     */
    private Set<Integer> drawn(List<Integer> slots) {
        Set<Integer> items = new HashSet<Integer>();
        for (int id : slots) {
            items.addAll(PrefDAO.getSyukakuItems(c, id));
        }
        return items;
    }

    private void openFieldAway(long seconds) {
        // The stored start time is moved back by the given seconds and the field tab is then
        // opened, so the screen is built against that much elapsed time.
        PrefDAO.setLastEvoStartTime(c, System.currentTimeMillis() - seconds * 1000);
        host.tap("tab_syokuzai");
    }

    @Test
    public void slotGrowsRipensAndTouchHarvestsIt() {
        GameHost.freshGame();
        host = GameHost.startFresh();
        host.tap("tab_syokuzai");
        // Waits five real seconds, because the game's timers run on real time; no slot may ripen
        // that soon.
        host.waitSeconds(5);
        int growing = 0;
        for (int id : slots(5, 3, 1)) {
            int status = PrefDAO.getSyokuzaiStatus(c, id);
            assertTrue("not ripe yet", status < 2);
            // Keeps the last slot whose status is 1, and at least one slot must be growing.
            growing = status == 1 ? id : growing;
        }
        assertTrue("one slot growing", growing != 0);
        // The picture check covers only slots below 500.
        if (growing < 500) {
            assertEquals("touch_" + KIND[growing / 100 - 1] + "_1", host.picture(slot(growing)));
        }
        // Polls every half second for at most 24 × 0.5 = 12 s of real time and stops as soon as
        // the slot ripens.
        for (int i = 0; i < 24 && PrefDAO.getSyokuzaiStatus(c, growing) < 2; i++) {
            host.waitSeconds(0.5);
        }
        assertEquals("ripe", 2, PrefDAO.getSyokuzaiStatus(c, growing));

        List<Integer> items = PrefDAO.getSyukakuItems(c, growing);
        // A ripe slot carries one to three drawn items, and an item may repeat.
        assertTrue(items.size() >= 1 && items.size() <= 3);
        assertEquals("btn_syukakubutsu", host.picture("syukaku_button"));
        assertTrue(host.touch(slot(growing)));
        assertEquals(0, PrefDAO.getSyokuzaiStatus(c, growing));
        Set<Integer> latest = new HashSet<Integer>();
        // For each distinct id: it belongs to the slot's kind, and because a fresh game holds
        // nothing, the held amount equals the number of times the id was drawn.
        for (int id : new HashSet<Integer>(items)) {
            assertEquals(growing / 100, id / 100);
            int count = Collections.frequency(items, id);
            assertEquals("held", count, PrefDAO.getSyokuzaiAmount(c, id));
            // Latest-list entries pack the id and the count together; for example, item 102 drawn
            // twice gives 102 * 100 + 10 + 2 = 10212.
            latest.add(id * 100 + 10 + count);
        }
        assertEquals(latest, new HashSet<Integer>(PrefDAO.getLatestSyukakuList(c)));
        // After the first touch in a fresh game, the button switches to its new-mark picture.
        assertEquals("first ever", "btn_syukakubutsu_new", host.picture("syukaku_button"));
    }

    @Test
    public void harvestListShowsNewestFirstWithNewMarksAndCounts() {
        GameHost.freshGame();
        // A write made between freshGame and startFresh must outlive the reset inside startFresh,
        // just as saved state does.
        PrefDAO.setSyokuzaiAmount(c, 501, 1);
        host = GameHost.startFresh();
        // Being away 400 s ripens every slot of the default field: five yasai slots and three of
        // each meat kind.
        openFieldAway(400);
        assertEquals(5, ripePictures("yasai"));
        assertEquals(3, ripePictures("tori"));
        assertEquals(3, ripePictures("buta"));
        assertEquals(3, ripePictures("ushi"));
        // The default field has only one ami slot.
        assertNotNull(host.picture("ami_1"));
        assertNull(host.picture("ami_2"));
        Set<Integer> drawn = drawn(slots(5, 3, 1));
        // These four ids are never drawn on the default field.
        for (int gated : new int[] {103, 104, 202, 502}) {
            assertFalse("gated " + gated, drawn.contains(gated));
        }

        // Both lists are read before the touches, because a touch clears the slot's items.
        int fish = PrefDAO.getSyukakuItems(c, 501).size();
        List<Integer> yasai = PrefDAO.getSyukakuItems(c, 101);
        host.touch("ami_1");
        assertEquals(1 + fish, PrefDAO.getSyokuzaiAmount(c, 501));
        // 501 was held already, so its harvest leaves the button unmarked, and the yasai harvest
        // then marks it.
        assertEquals("held before", "btn_syukakubutsu", host.picture("syukaku_button"));
        host.touch("yasai_1");
        assertEquals("btn_syukakubutsu_new", host.picture("syukaku_button"));

        // Opening the list clears the mark.
        host.tap("syukaku_button");
        assertEquals("btn_syukakubutsu", host.picture("syukaku_button"));
        // There is one row for each distinct yasai item plus the single 501 row, which comes last
        // as the oldest.
        int rows = new HashSet<Integer>(yasai).size() + 1;
        assertNotNull(host.find("syokuzai_name_label", rows));
        assertNull(host.find("syokuzai_name_label", rows + 1));
        assertEquals("oldest last", "鮭", host.text("syokuzai_name_label", rows));
        assertEquals("x " + fish, host.text("amount_label", rows));
        // The last yasai row shows the new icon, while the 501 row, held before, shows none.
        assertNotNull(host.find("new_icon", rows - 1));
        assertNull("鮭 not new", host.find("new_icon", rows));
        int count = 0;
        for (int i = 1; i < rows; i++) {
            // Labels read "x <count>", so substring(2) drops the prefix ("x 2" becomes 2); the sum
            // must equal the number of yasai items drawn.
            count += Integer.parseInt(host.text("amount_label", i).substring(2));
        }
        assertEquals(yasai.size(), count);

        // Closing the list returns to the field, where kakunin_button shows again.
        host.tap("close_button");
        assertNull(host.find("listview_syukaku"));
        assertNotNull(host.find("kakunin_button"));
    }

    @Test
    public void zakkaWidenTheFieldAndTimeAwayRipensOneSlotPerPeriod() {
        GameHost.freshGame();
        // Zakka 3 to 8, together with a held 101 and a created ekiben 1, widen the field to 15, 5,
        // 5, 5 and 3 slots.
        for (int z = 3; z <= 8; z++) {
            PrefDAO.setHasZakka(c, z, true);
        }
        PrefDAO.setSyokuzaiAmount(c, 101, 1);
        PrefDAO.setEkibenCreated(c, 1, true);
        host = GameHost.startFresh();
        // After 35 s away only the ami slots are ripe, and every other slot is still below status
        // 2.
        openFieldAway(35);
        for (int id : slots(15, 5, 3)) {
            int status = PrefDAO.getSyokuzaiStatus(c, id);
            assertTrue(slot(id), id > 500 ? status == 2 : status < 2);
        }
        assertNotNull(host.picture("ami_3"));

        // Switching to another tab first makes the next field tab tap open the field afresh.
        host.tap("tab_shop");
        // Thirty days away ripens every slot of the widened field.
        openFieldAway(30L * 24 * 3600);
        assertEquals(15, ripePictures("yasai"));
        assertEquals(5, ripePictures("tori"));
        assertEquals(5, ripePictures("buta"));
        assertEquals(5, ripePictures("ushi"));
        Set<Integer> drawn = drawn(slots(15, 5, 3));
        // Each gated one alone may miss its draws by chance; all four missing together cannot.
        drawn.retainAll(Arrays.asList(103, 104, 202, 502));
        assertFalse("gated drawn once their relations hold", drawn.isEmpty());
    }

    @Test
    public void heldListShowsObtainedIngredientsByPriceWithDetailPopup() {
        GameHost.freshGame();
        // Each pair is an id and a held amount; 102 is set to 0, and 401 is never set.
        int[][] held = {{101, 2}, {102, 0}, {201, 1}, {301, 3}, {501, 1}};
        for (int[] h : held) {
            PrefDAO.setSyokuzaiAmount(c, h[0], h[1]);
        }
        host = GameHost.startFresh();
        host.tap("tab_syokuzai");
        host.tap("kakunin_button");
        assertEquals("recipe_tab_yasai_on", host.picture("tab_yasai"));
        assertEquals("たまねぎ", host.text("syokuzai_name_label", 1));
        // An amount of 0 still lists the ingredient.
        assertEquals("0", host.text("amount_label", 1));
        assertEquals("にんじん", host.text("syokuzai_name_label", 2));
        assertEquals("100円", host.text("price_label", 2));
        // Only the two yasai ids that were set are listed.
        assertNull("never obtained", host.find("syokuzai_name_label", 3));

        host.tap("tab_niku");
        assertEquals("recipe_tab_niku_on", host.picture("tab_niku"));
        assertEquals("recipe_tab_yasai_off", host.picture("tab_yasai"));
        assertEquals("鶏もも肉", host.text("syokuzai_name_label", 1));
        assertEquals("豚ばら肉", host.text("syokuzai_name_label", 2));
        assertEquals("3", host.text("amount_label", 2));
        // 401 was never set, so the meat tab shows two rows.
        assertNull(host.find("syokuzai_name_label", 3));

        host.tap("tab_gyokai");
        // The first row's button opens the detail popup for 501.
        host.tap("button", 1);
        assertEquals("No. 501", host.text("popup_number_label"));
        assertEquals("鮭", host.text("popup_name_label"));
        assertEquals("syokuzai_501", host.picture("popup_icon"));
        assertEquals("ほどよい塩気がおいしい魚です。", host.text("detail_label1"));
        assertEquals("所得 1 個", host.text("detail_label2"));
        assertEquals("300円", host.text("detail_label3"));
        host.tap("close_popup_button");
        assertNull(host.find("popup_name_label"));
        // Closing the popup leaves the list showing beneath it.
        assertEquals("鮭", host.text("syokuzai_name_label"));

        host.tap("close_button");
        assertNull(host.find("temochi_contents"));
        assertNotNull(host.find("kakunin_button"));
    }
}
