/*
 * Checks the recipe screen's lists against prepared tickets and developed ekiben. The station tab
 * pages through only the stations whose ticket is held, and the undeveloped and all tabs merge
 * those stations' recipes. The station list marks the current station and stations with
 * undeveloped recipes. Touching a station without its ticket leads to the ticket shop, while
 * touching a reachable one switches to it.
 */
package com.zenroro.bokunoekiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenroro.game.db.PrefDAO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RecipeListTest extends GameTestBase {
    /** Recipe ids the shown list holds, rows below the screen included. */
    private String recipes(String list) {
        // Reads the adapter rather than the visible rows, so items scrolled out of view still
        // count. The result is the list's toString, such as [1, 2, 3].
        ListAdapter a = ((ListView) host.find(list)).getAdapter();
        List<Object> ids = new ArrayList<Object>();
        for (int i = 0; i < a.getCount(); i++) {
            ids.add(a.getItem(i));
        }
        return ids.toString();
    }

    private boolean marked(String icon, int n) {
        Drawable d = ((ImageView) host.find(icon, n)).getDrawable();
        // An icon counts as marked only when it holds a BitmapDrawable with a real bitmap; an
        // empty or other drawable means not marked.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
    }

    /** Station rows: name, * for the current station, + for undeveloped recipes. */
    private String stations() {
        StringBuilder sb = new StringBuilder();
        // Station rows are numbered from 1, and the loop stops at the first number find cannot
        // resolve.
        for (int n = 1; host.find("station_label", n) != null; n++) {
            sb.append(host.text("station_label", n))
                    .append(marked("current_station_icon", n) ? "*" : "")
                    .append(marked("has_mikaihatsu_icon", n) ? "+" : "").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void tabsListTheRecipesOfReachableStations() {
        Context c = saved();
        // Holding only ticket 2 makes 名古屋 reachable but not 横浜. Developing ekiben 1 drops it from
        // the undeveloped list.
        PrefDAO.setHasTicket(c, 2, true);
        PrefDAO.setEkibenCreated(c, 1, true);
        host = GameHost.startFresh();
        host.tap("tab_recipe");

        assertEquals("東京", host.text("station_name_label"));
        assertEquals("[1, 2, 3]", recipes("listview_by_station"));
        assertEquals("recipe_icon_sumi", host.picture("sumi_icon"));
        // Next goes from 東京 straight to 名古屋, and next again wraps back to 東京. Prev from there
        // wraps to 名古屋.
        host.tap("next_station_button");
        assertEquals("名古屋", host.text("station_name_label"));
        assertEquals("[7, 8, 9]", recipes("listview_by_station"));
        host.tap("next_station_button");
        assertEquals("東京", host.text("station_name_label"));
        host.tap("prev_station_button");
        assertEquals("名古屋", host.text("station_name_label"));

        host.tap("tab_mikaihatsu");
        assertEquals("recipe_tab_recipelist_mikaihatsu_on", host.picture("tab_mikaihatsu"));
        // The undeveloped tab lists the recipes of both reachable stations except the developed
        // No. 1.
        assertEquals("[2, 3, 7, 8, 9]", recipes("listview"));
        host.tap("tab_all_available");
        assertEquals("[1, 2, 3, 7, 8, 9]", recipes("listview"));
        host.tap("tab_station");
        // Returning to the station tab shows 東京 again, not the 名古屋 browsed to before.
        assertEquals("東京", host.text("station_name_label"));
    }

    @Test
    public void stationListSwitchesStationsAndSellsTickets() {
        Context c = saved();
        for (int id = 1; id <= 3; id++) {
            // With ekiben 1 to 3 developed, 東京 loses its + mark while every other station keeps
            // one.
            PrefDAO.setEkibenCreated(c, id, true);
        }
        host = GameHost.startFresh();
        host.tap("tab_recipe");
        host.tap("station_list_button");
        assertEquals("東京* 横浜+ 名古屋+ 大阪+", stations());

        host.touch("station_label", 2);
        assertEquals(host.activity().getString(R.string.MSG_TICKET_NOT_BOUGHT), host.dialogMessage());
        // The negative button of the ticket-missing dialog opens the ticket counter.
        host.dialog("negative");
        assertEquals("machi_header_kippu", host.picture("title_bar_shop"));
        // the shop's first ticket button follows the three recipe rows behind it
        host.tap("button", 4);
        // Confirms the 1,000 yen ticket, leaving 2,000 円.
        host.dialog("negative");
        assertEquals("2,000 円", host.text("money_label_shop"));
        host.tap("exit_button");
        host.tap("next_station_button");
        assertEquals("横浜", host.text("station_name_label"));

        host.tap("station_list_button");
        // The * has moved to 横浜, so moving to a station also makes it the current one.
        assertEquals("東京 横浜*+ 名古屋+ 大阪+", stations());
        host.touch("station_label", 1);
        // 東京 needs no ticket, so touching it opens no dialog. The list closes and shows 東京's
        // recipes.
        assertNull(host.dialog());
        assertNull(host.find("listview_station_list"));
        assertEquals("東京", host.text("station_name_label"));
        assertEquals("[1, 2, 3]", recipes("listview_by_station"));
    }
}
