/*
 * Runs Robolectric tests of the local ticket screens against the test server. They cover the three
 * tabs of LocalTT with their rows, pull to refresh and back, and AttendTT's updates, after which
 * the ticket's row changes or leaves the pending list. Site S1 has tickets on every tab and S2 has
 * none. Tests compare the server's stored ticket fields with what was sent, and point the base URL
 * setting at a bad path to make one refresh fail.
 */
package com.norrerio.cscfrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.norrerio.cscfrt.LocalTT.AttendTT;
import com.norrerio.cscfrt.LocalTT.ClosedFragment;
import com.norrerio.cscfrt.LocalTT.ForwardLocalTTFragment;
import com.norrerio.cscfrt.LocalTT.LocalTT;
import com.norrerio.cscfrt.LocalTT.PendingLocalTTFragment;
import com.norrerio.cscfrt.model.NmdticketList;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The local ticket tabs and attending a local ticket. */
public class LocalTicketsTest extends ServerTestBase {

    /**
     * Waits only for the pending and closed tabs: the pager builds just the page on screen and its
     * neighbour, so the forwarded tab loads when it is selected.
     */
    static LocalTT localTT(String site) {
        signedIn();
        prefs("user_detail").edit().putString("site_id", site).commit();
        LocalTT localTT = open(LocalTT.class);
        awaitLoaded(localTT, PendingLocalTTFragment.class);
        awaitLoaded(localTT, ClosedFragment.class);
        return localTT;
    }

    /**
     * Opens AttendTT from the pending row of the given ticket.
     */
    static AttendTT attend(LocalTT localTT, String ticketId) {
        return attend(localTT, PendingLocalTTFragment.class, ticketId, AttendTT.class);
    }

    @Test
    public void theThreeTabsShowPendingAttendedAndForwardedTickets() {
        LocalTT localTT = localTT("S1");
        TabLayout tabs = localTT.findViewById(R.id.tabLayout);
        assertEquals("Forwarded", tabs.getTabAt(2).getText().toString());

        ListView pending = list(localTT, PendingLocalTTFragment.class);
        // Site S1 has two pending tickets; LTT201 has no update, so its status line is hidden.
        assertEquals(2, pending.getAdapter().getCount());
        View fresh = row(pending, "LTT201");
        assertEquals("Date: 2026-12-16 10:00:00", text(fresh, R.id.date).trim());
        assertEquals("Detail: Panchayat office offline", text(fresh, R.id.alarm_name).trim());
        assertEquals("Priority: High", text(fresh, R.id.priority).trim());
        assertEquals("NO INTERNET", text(fresh, R.id.alarm_category));
        assertEquals("District: Patna GP: Kurji", text(fresh, R.id.location).trim());
        assertFalse(shown(fresh, R.id.status_update));
        View updated = row(pending, "LTT202");
        // A ticket with an update shows its status word with the remarks in brackets, and the
        // update time.
        assertEquals("Pending (Checked router)", text(updated, R.id.status_update));
        assertEquals("2026-12-16 15:00:00", text(updated, R.id.update_on));

        View closed = row(list(localTT, ClosedFragment.class), "LTT190");
        assertEquals("2026-12-12 13:00:00", text(closed, R.id.update_on));
        assertEquals("Remarks: Cable replaced", text(closed, R.id.gp));
        assertEquals("Ravi Kumar - M: " + MOBILE, text(closed, R.id.forwarded));

        ((ViewPager) localTT.findViewById(R.id.viewPager)).setCurrentItem(2);
        awaitLoaded(localTT, ForwardLocalTTFragment.class);
        ListView forwarded = list(localTT, ForwardLocalTTFragment.class);
        // Each row gives the ticket id, status word, update time and assignee text; the attended
        // row shows a name without a phone number.
        String[][] expected = {{"LTT150", "Forwarded", "2026-12-14 09:00:00", "Vijay Prasad - M: 9000000011"},
                {"LTT151", "Updated", "2026-12-15 09:00:00", "Vijay Prasad - M: 9000000011"},
                {"LTT152", "Attended", "2026-12-13 16:00:00", "C VLE"}};
        for (String[] e : expected) {
            View row = row(forwarded, e[0]);
            assertEquals(e[1], text(row, R.id.update));
            assertEquals(e[2], text(row, R.id.update_on));
            assertEquals(e[3], text(row, R.id.forwarded));
        }
        assertEquals("Awaiting pole (Crew booked)", text(row(forwarded, "LTT151"), R.id.status));
        assertEquals("Attended (Re-spliced)", text(row(forwarded, "LTT152"), R.id.status));

        // Changing the ticket on the server and pulling to refresh must turn its row to Updated;
        // the reload is asynchronous, hence await.
        server.ticket("LTT150").addProperty("updated_by_team_status", "1");
        pull(tab(localTT, ForwardLocalTTFragment.class).findViewById(R.id.swipe));
        await(() -> text(row(list(localTT, ForwardLocalTTFragment.class), "LTT150"), R.id.update).equals("Updated"));

        // Back finishes the tabs and opens NMSTT.
        click(localTT, R.id.back);
        assertTrue(localTT.isFinishing());
        next(localTT, NMSTT.class);
    }

    @Test
    public void aReusedRowShowsItsOwnTicketsAssignee() {
        LocalTT localTT = localTT("S1");
        ListView closed = list(localTT, ClosedFragment.class);
        // Built with no view to reuse, then rebuilt below into the same view after the item is
        // changed.
        View attended = closed.getAdapter().getView(0, null, closed);
        NmdticketList forwarded = (NmdticketList) closed.getAdapter().getItem(0);
        forwarded.setUpdated_by_team_status("0");
        forwarded.setName("Vijay Prasad");
        // The row must show the assignee from the item now bound, not the values left in the
        // reused view.
        assertEquals("Vijay Prasad - M: " + MOBILE, text(closed.getAdapter().getView(0, attended, closed), R.id.forwarded));

        ((ViewPager) localTT.findViewById(R.id.viewPager)).setCurrentItem(2);
        awaitLoaded(localTT, ForwardLocalTTFragment.class);
        ListView list = list(localTT, ForwardLocalTTFragment.class);
        View reused = list.getAdapter().getView(2, null, list);
        assertEquals("Attended By: ", text(reused, R.id.txt_ff));
        // Row 2 is attended and row 1 forwarded, so the label flips when row 2's view is reused
        // for row 1.
        assertEquals("Forwarded To: ", text(list.getAdapter().getView(1, reused, list), R.id.txt_ff));
    }

    @Test
    public void aResultAfterAFailedRefreshDropsTheRightRow() {
        LocalTT localTT = localTT("S1");
        AttendTT attendTT = attend(localTT, "LTT202");
        // RetrofitClientInstance rebuilds its client when this setting changes, so the next
        // refresh goes to a path the server doesn't answer.
        System.setProperty("cscfrt.base_url", server.baseUrl() + "gone/");
        pull(tab(localTT, PendingLocalTTFragment.class).findViewById(R.id.swipe));
        awaitLoaded(localTT, PendingLocalTTFragment.class);
        assertEquals("Connection Error..Try Again", toast());
        // Restored before attending, so the update reaches the server.
        System.setProperty("cscfrt.base_url", server.baseUrl());
        click(attendTT, R.id.btn_att);
        returnAfterSuccess(localTT, attendTT, "Attended Successfully!!");
        // Pending had two rows; after the failed refresh the result still removes LTT202 itself,
        // leaving one.
        assertNull(row(list(localTT, PendingLocalTTFragment.class), "LTT202"));
        assertEquals(1, list(localTT, PendingLocalTTFragment.class).getAdapter().getCount());
    }

    @Test
    public void leavingBeforeTheAttendedListArrivesIsNoCrash() throws Exception {
        signedIn();
        // The screen is left before its attended list loads; the test passes as long as no crash
        // follows.
        leaveBeforeLoaded(LocalTT.class);
    }

    @Test
    public void aSiteWithNoLocalTicketsShowsTheNoDataTextOnEachTab() {
        // Site S2 has no local tickets, so every tab shows its heading text instead of rows.
        LocalTT localTT = localTT("S2");
        assertTrue(shown(tab(localTT, PendingLocalTTFragment.class), R.id.txt_heading));
        assertTrue(shown(tab(localTT, ClosedFragment.class), R.id.txt_heading));
        ((ViewPager) localTT.findViewById(R.id.viewPager)).setCurrentItem(2);
        awaitLoaded(localTT, ForwardLocalTTFragment.class);
        assertTrue(shown(tab(localTT, ForwardLocalTTFragment.class), R.id.txt_heading));
    }

    @Test
    public void ttPendingWithRemarksUpdatesTheTicketAndItsRow() {
        LocalTT localTT = localTT("S1");
        AttendTT attendTT = attend(localTT, "LTT201");
        assertEquals("LTT201", text(attendTT, R.id.tt_id));
        assertEquals("Panchayat office offline", text(attendTT, R.id.alarm_name));
        clickText(attendTT.findViewById(R.id.rg_status), "TT Pending");
        type(attendTT, R.id.ed_remarks, "Router reset");
        click(attendTT, R.id.btn_update);
        returnAfterSuccess(localTT, attendTT, "Updated Successfully!!");
        View row = row(list(localTT, PendingLocalTTFragment.class), "LTT201");
        assertEquals("Pending (Router reset)", text(row, R.id.status_update));
        // TT Pending reaches the server as status 1, with the remarks and the signed-in mobile.
        assertEquals("1", server.ticket("LTT201").get("updated_by_team_status").getAsString());
        assertEquals("Router reset", server.ticket("LTT201").get("remarks").getAsString());
        assertEquals(MOBILE, server.ticket("LTT201").get("updated_by_mobile").getAsString());
    }

    @Test
    public void ttClearedClosesTheTicketWhichMovesToAttended() {
        LocalTT localTT = localTT("S1");
        AttendTT attendTT = attend(localTT, "LTT201");
        clickText(attendTT.findViewById(R.id.rg_status), "TT Cleared");
        click(attendTT, R.id.btn_update);
        returnAfterSuccess(localTT, attendTT, "Attended Successfully!!");
        assertNull(row(list(localTT, PendingLocalTTFragment.class), "LTT201"));
        // The closed tab loaded before the change, so it is refreshed to pick the ticket up.
        pull(tab(localTT, ClosedFragment.class).findViewById(R.id.swipe));
        await(() -> row(list(localTT, ClosedFragment.class), "LTT201") != null);
        assertFalse(server.ticket("LTT201").get("closed_time").getAsString().isEmpty());
    }

    @Test
    public void theAttendButtonClosesTheTicketDirectly() {
        LocalTT localTT = localTT("S1");
        AttendTT attendTT = attend(localTT, "LTT202");
        click(attendTT, R.id.btn_att);
        returnAfterSuccess(localTT, attendTT, "Attended Successfully!!");
        assertNull(row(list(localTT, PendingLocalTTFragment.class), "LTT202"));
        // Attend closes the ticket as status 2 without asking for a status choice.
        assertEquals("2", server.ticket("LTT202").get("updated_by_team_status").getAsString());
    }

    @Test
    public void attendTTRefusesNoStatusAndShowsTheServersRefusal() {
        LocalTT localTT = localTT("S1");
        AttendTT attendTT = attend(localTT, "LTT201");
        click(attendTT, R.id.btn_update);
        assertEquals("Choose TT Status", toast());
        // A refused update sends nothing, so the status stays 0.
        assertEquals("0", server.ticket("LTT201").get("updated_by_team_status").getAsString());

        // LTT999 is not at the server's site, so an AttendTT built straight from an intent gets
        // the server's refusal, shown as a toast.
        Intent gone = new Intent(localTT, AttendTT.class).putExtra("tt_id", "LTT999");
        AttendTT stale = Robolectric.buildActivity(AttendTT.class, gone).setup().get();
        clickText(stale.findViewById(R.id.rg_status), "TT Pending");
        click(stale, R.id.btn_update);
        await(() -> "No such ticket at this site".equals(toast()));
    }
}
