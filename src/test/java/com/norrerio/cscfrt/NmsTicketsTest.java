/*
 * Drives the NMSTT screen under Robolectric against the BackendServer that ServerTestBase starts
 * for each test, with the profile written into the user_detail preferences first. Most tests call
 * nmstt() to open the screen and wait until both the Pending and Attended fragments stop
 * refreshing. They then read rows through the list adapters and open AttendTT for a row with
 * attend(). After filling its spinners and radio groups, returnAfterSuccess hands its result back
 * to NMSTT. The server's ticket objects are read and changed directly, so a test can check what
 * was posted or make a ticket leave the pending list.
 */
package com.norrerio.cscfrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.norrerio.cscfrt.LocalTT.LocalTT;

import org.junit.Test;
import org.robolectric.Robolectric;

/** NMSTT with its drawer, the Pending and Attended tabs, AttendTT, Support, About. */
public class NmsTicketsTest extends ServerTestBase {

    /** NMSTT once both tabs have loaded. */
    static NMSTT nmstt() {
        // The screen's requests and drawer header come from the user_detail preferences, so they
        // must be written before the activity is built.
        signedIn();
        NMSTT nmstt = open(NMSTT.class);
        // Each tab loads on its own, so waiting on only one would let a test read the other tab's
        // list while its SwipeRefreshLayout is still refreshing.
        awaitLoaded(nmstt, PendingNMSFragment.class);
        awaitLoaded(nmstt, AttendedNMSFragment.class);
        return nmstt;
    }

    /**
     * Works on the Pending tab only: it taps the ticket's row, checks the row started an activity
     * for result with request code 1, and builds the AttendTT that was started.
     */
    static AttendTT attend(NMSTT nmstt, String ticketId) {
        return attend(nmstt, PendingNMSFragment.class, ticketId, AttendTT.class);
    }

    @Test
    public void theDrawerShowsTheProfileAndOpensEachScreen() {
        // These profile fields go beyond what signedIn() writes, and they are committed before
        // nmstt() so that the drawer header is filled from them.
        prefs("user_detail").edit().putString("designation", "FRT Engineer").putString("district", "Patna")
                .putString("state", "Bihar").putString("gp", "Kurji").putString("champion_vle_name", "Sunil Singh")
                .putString("champion_vle_mobile", "9876500001").commit();
        NMSTT nmstt = nmstt();
        // The header is the NavigationView's first header view, so its TextViews are looked up
        // inside it.
        View header = ((NavigationView) nmstt.findViewById(R.id.nv)).getHeaderView(0);
        assertEquals("Ravi Kumar", text(header, R.id.name));
        assertEquals("M: " + MOBILE, text(header, R.id.mobile));
        assertEquals("Designation: FRT Engineer", text(header, R.id.des));
        assertEquals("Champion VLE: Sunil Singh", text(header, R.id.vle_champion_name));
        assertEquals("M: 9876500001", text(header, R.id.vle_champion_mobile));
        // The district is shown in the view with id email, with a District: prefix.
        assertEquals("District: Patna", text(header, R.id.email));
        assertEquals("State: Bihar", text(header, R.id.state));
        assertEquals("GP: Kurji", text(header, R.id.gp));

        NavigationView nv = nmstt.findViewById(R.id.nv);
        // Each pair is a drawer menu id and the activity it must start; next() fails if another
        // activity or none was started.
        Object[][] items = {{R.id.noti, Notifications.class}, {R.id.local_tt, LocalTT.class}, {R.id.about, About.class},
                {R.id.support, Support.class}};
        for (Object[] item : items) {
            ((DrawerLayout) nmstt.findViewById(R.id.activity_main)).openDrawer(nv);
            nv.getMenu().performIdentifierAction((Integer) item[0], 0);
            @SuppressWarnings("unchecked") Activity screen = next(nmstt, (Class<Activity>) item[1]);
            // Only About and Support are checked for a back button that finishes them;
            // Notifications and LocalTT are only checked to be started.
            if (screen instanceof About || screen instanceof Support) {
                click(screen, R.id.back);
                assertTrue(screen.isFinishing());
            }
        }
        // About is opened on its own here, and its version text only has to contain 1.0.
        assertTrue(text(open(About.class), R.id.version).contains("1.0"));
        // Picking the NMS TT entry, which is the screen already shown, must start nothing; this
        // works because every next() call in the loop has already taken the intent it checked.
        nv.getMenu().performIdentifierAction(R.id.nms_tt, 0);
        assertNull(shadowOf(nmstt).getNextStartedActivity());
    }

    @Test
    public void pendingRowsShowTicketsAndUpdatesAndPullReloads() {
        NMSTT nmstt = nmstt();
        ListView pending = list(nmstt, PendingNMSFragment.class);
        // Site S1 has two pending tickets: NMS1001 with no team update and NMS1002 with one.
        assertEquals(2, pending.getAdapter().getCount());
        View fresh = row(pending, "NMS1001");
        assertEquals("Ticket ID: NMS1001", text(fresh, R.id.tt_id).trim());
        assertEquals("Date: 2026-12-15 09:30:00", text(fresh, R.id.date).trim());
        assertEquals("Alarm Name: ONT LOS", text(fresh, R.id.alarm_name).trim());
        assertEquals("CRITICAL", text(fresh, R.id.alarm_category));
        assertTrue(text(fresh, R.id.location).contains("OLT Location: Patna OLT 1"));
        assertTrue(text(fresh, R.id.location).contains("GP: Kurji"));
        // A ticket no team has updated hides both its status text and its ONT status line.
        assertFalse(shown(fresh, R.id.status_update));
        assertFalse(shown(fresh, R.id.ont_status));

        View updated = row(pending, "NMS1002");
        assertEquals("ONT Status: Down", text(updated, R.id.ont_status).trim());
        assertEquals("Power Failure (No supply)", text(updated, R.id.status_update));
        assertEquals("2026-12-16 12:00:00", text(updated, R.id.update_on));
        assertEquals("Last Optical Reading: -21.5 dBM", text(updated, R.id.optical_reading));
        assertEquals("Last OTDR Reading: 2.4 KM", text(updated, R.id.otdr_reading).trim());

        // Setting updated_by_team_status to 2 on the server, the value an attend stores, drops
        // NMS1001 from the pending list once a pull reloads it, which leaves 1 row.
        server.ticket("NMS1001").addProperty("updated_by_team_status", "2");
        pull(tab(nmstt, PendingNMSFragment.class).findViewById(R.id.swipe));
        await(() -> list(nmstt, PendingNMSFragment.class).getAdapter().getCount() == 1);
    }

    @Test
    public void theSearchFiltersOnTicketIdAndAFoundTicketsResultUpdatesItsOwnRow() {
        NMSTT nmstt = nmstt();
        assertTrue(shown(tab(nmstt, PendingNMSFragment.class), R.id.inputSearch));
        ((TextView) tab(nmstt, PendingNMSFragment.class).findViewById(R.id.inputSearch)).setText("1002");
        assertEquals(1, list(nmstt, PendingNMSFragment.class).getAdapter().getCount());
        AttendTT attendTT = attend(nmstt, "NMS1002");
        select(attendTT, R.id.sp_ont, "UnKnown");
        click(attendTT, R.id.btn_update);
        returnAfterSuccess(nmstt, attendTT, "Updated Successfully!!");
        // Even while the list is filtered, the returned result updates NMS1002's row; UnKnown with
        // no other choice shows as Pending.
        assertEquals("Pending", text(row(list(nmstt, PendingNMSFragment.class), "NMS1002"), R.id.status_update));
        ((TextView) tab(nmstt, PendingNMSFragment.class).findViewById(R.id.inputSearch)).setText("");
        // With the filter cleared, NMS1001's row still hides its status, so the result changed
        // only the row it was for.
        assertFalse(shown(row(list(nmstt, PendingNMSFragment.class), "NMS1001"), R.id.status_update));
    }

    @Test
    public void leavingBeforeTheAttendedListArrivesIsNoCrash() throws Exception {
        signedIn();
        // Destroys NMSTT while the server lock is held, so the answers arrive after the screen is
        // gone; the test passes if nothing throws.
        leaveBeforeLoaded(NMSTT.class);
    }

    @Test
    public void attendedRowsShowWhoAttendedAndTheOntStatus() {
        // NMS0990 is site S1's attended ticket, and its attended-by line joins the user's name
        // with MOBILE.
        View attended = row(list(nmstt(), AttendedNMSFragment.class), "NMS0990");
        assertEquals("Attended", text(attended, R.id.update));
        assertEquals("2026-12-11 10:00:00", text(attended, R.id.update_on));
        assertEquals("Attended By: ", text(attended, R.id.txt_ff));
        assertEquals("Ravi Kumar - M: " + MOBILE, text(attended, R.id.forwarded));
        assertEquals("ONT Status - UP (Fixed)", text(attended, R.id.status));
    }

    @Test
    public void aSiteWithNoTicketsShowsTheNoDataText() {
        signedIn();
        // Site S2 has no tickets, so the test waits for the txt_heading of both tabs instead of
        // the rows, and the pending list ends hidden.
        prefs("user_detail").edit().putString("site_id", "S2").commit();
        NMSTT nmstt = open(NMSTT.class);
        await(() -> shown(tab(nmstt, PendingNMSFragment.class), R.id.txt_heading)
                && shown(tab(nmstt, AttendedNMSFragment.class), R.id.txt_heading));
        assertFalse(shown(tab(nmstt, PendingNMSFragment.class), R.id.list));
    }

    @Test
    public void upWithTtPendingUpdatesTheTicketAndItsRow() {
        NMSTT nmstt = nmstt();
        AttendTT attendTT = attend(nmstt, "NMS1001");
        assertEquals("NMS1001", text(attendTT, R.id.tt_id));
        // The location joins GP, block and district on separate lines.
        assertEquals("GP: Kurji\nBlock: Phulwari\nDistrict: Patna", text(attendTT, R.id.loc));
        select(attendTT, R.id.sp_ont, "UP");
        // TT Pending keeps the ticket pending: the server stores updated_by_team_status 1, and the
        // row shows Pending with the remarks in brackets.
        clickText(attendTT.findViewById(R.id.rg_status), "TT Pending");
        type(attendTT, R.id.ed_remarks, "Visit tomorrow");
        click(attendTT, R.id.btn_update);
        returnAfterSuccess(nmstt, attendTT, "Updated Successfully!!");
        View row = row(list(nmstt, PendingNMSFragment.class), "NMS1001");
        assertEquals("Pending (Visit tomorrow)", text(row, R.id.status_update));
        assertEquals("ONT Status: UP", text(row, R.id.ont_status).trim());
        assertEquals("1", server.ticket("NMS1001").get("updated_by_team_status").getAsString());
        assertEquals("Visit tomorrow", server.ticket("NMS1001").get("remarks").getAsString());
        assertEquals(MOBILE, server.ticket("NMS1001").get("updated_by_mobile").getAsString());
    }

    @Test
    public void upWithTtClearedAttendsTheTicketWhichMovesToAttended() {
        NMSTT nmstt = nmstt();
        AttendTT attendTT = attend(nmstt, "NMS1001");
        select(attendTT, R.id.sp_ont, "UP");
        clickText(attendTT.findViewById(R.id.rg_status), "TT Cleared");
        // Choosing TT Cleared relabels the button to Submit; the result is an attend, so the
        // ticket leaves Pending and appears in Attended only after that tab is pulled.
        assertEquals("Submit", text(attendTT, R.id.btn_update));
        click(attendTT, R.id.btn_update);
        returnAfterSuccess(nmstt, attendTT, "Attended Successfully!!");
        // row() returns null when no row's ticket id matches.
        assertNull(row(list(nmstt, PendingNMSFragment.class), "NMS1001"));
        pull(tab(nmstt, AttendedNMSFragment.class).findViewById(R.id.swipe));
        await(() -> row(list(nmstt, AttendedNMSFragment.class), "NMS1001") != null);
        assertEquals("Ravi Kumar - M: " + MOBILE, text(row(list(nmstt, AttendedNMSFragment.class), "NMS1001"), R.id.forwarded));
    }

    @Test
    public void downWithOtherIssueUpdatesWithTheReasonAndUnknownUpdatesAsPending() {
        NMSTT nmstt = nmstt();
        AttendTT attendTT = attend(nmstt, "NMS1001");
        select(attendTT, R.id.sp_ont, "Down");
        clickText(attendTT.findViewById(R.id.rg_issue), "Other Issue");
        // Other Issue shows ll_ont_faulty, which holds the down-reason spinner; the chosen reason
        // becomes both the row's status text and the server's ont_reason.
        assertTrue(shown(attendTT, R.id.ll_ont_faulty));
        select(attendTT, R.id.sp_ont_faulty, "ONT Faulty");
        click(attendTT, R.id.btn_update);
        returnAfterSuccess(nmstt, attendTT, "Updated Successfully!!");
        assertEquals("ONT Faulty", text(row(list(nmstt, PendingNMSFragment.class), "NMS1001"), R.id.status_update));
        assertEquals("ONT Faulty", server.ticket("NMS1001").get("ont_reason").getAsString());
        assertEquals("Down", server.ticket("NMS1001").get("ont_status").getAsString());

        // A second AttendTT opened from the same NMSTT: UnKnown needs no further choice, is stored
        // as ont_status UnKnown, and shows as Pending.
        AttendTT unknown = attend(nmstt, "NMS1002");
        select(unknown, R.id.sp_ont, "UnKnown");
        click(unknown, R.id.btn_update);
        returnAfterSuccess(nmstt, unknown, "Updated Successfully!!");
        assertEquals("Pending", text(row(list(nmstt, PendingNMSFragment.class), "NMS1002"), R.id.status_update));
        assertEquals("UnKnown", server.ticket("NMS1002").get("ont_status").getAsString());
    }

    @Test
    public void downWithOpticalPowerIssueOpensFiberMaintenance() {
        NMSTT nmstt = nmstt();
        AttendTT attendTT = attend(nmstt, "NMS1001");
        select(attendTT, R.id.sp_ont, "Down");
        clickText(attendTT.findViewById(R.id.rg_issue), "Optical Power Issue");
        // Optical Power Issue relabels the button, and pressing it starts FiberMaintenance instead
        // of posting, with the ticket id left in the tt_id preferences.
        assertEquals("Start Fiber Maintenance", text(attendTT, R.id.btn_update));
        click(attendTT, R.id.btn_update);
        next(attendTT, FiberMaintenance.class);
        assertEquals("NMS1001", prefs("tt_id").getString("tt_id", ""));
    }

    @Test
    public void theAttendButtonAttendsDirectlyAfterItsRefusals() {
        NMSTT nmstt = nmstt();
        AttendTT attendTT = attend(nmstt, "NMS1001");
        // btn_att checks the same choices as btn_update, one refusal toast per press.
        click(attendTT, R.id.btn_att);
        assertEquals("Select ONT Status", toast());
        select(attendTT, R.id.sp_ont, "Down");
        clickText(attendTT.findViewById(R.id.rg_issue), "Other Issue");
        click(attendTT, R.id.btn_att);
        assertEquals("Select ONT Down Reason", toast());
        select(attendTT, R.id.sp_ont_faulty, "Fiber Cut");
        click(attendTT, R.id.btn_att);
        // With Fiber Cut chosen, the press leaves the progress view pg hidden, which the test
        // takes as no request having started.
        assertFalse(shown(attendTT, R.id.pg));
        select(attendTT, R.id.sp_ont_faulty, "Power Failure");
        click(attendTT, R.id.btn_att);
        returnAfterSuccess(nmstt, attendTT, "Attended Successfully!!");
        assertNull(row(list(nmstt, PendingNMSFragment.class), "NMS1001"));
        // An attend stores 2 as updated_by_team_status.
        assertEquals("2", server.ticket("NMS1001").get("updated_by_team_status").getAsString());
    }

    @Test
    public void attendTTRefusesMissingChoicesAndShowsTheServersRefusal() {
        NMSTT nmstt = nmstt();
        AttendTT attendTT = attend(nmstt, "NMS1001");
        // Each press with a choice missing gives one toast, in this order: the ONT status, then
        // the TT status for UP, then the down issue and the down reason for Down.
        click(attendTT, R.id.btn_update);
        assertEquals("Select ONT Status", toast());
        select(attendTT, R.id.sp_ont, "UP");
        click(attendTT, R.id.btn_update);
        assertEquals("Choose TT Status", toast());
        select(attendTT, R.id.sp_ont, "Down");
        click(attendTT, R.id.btn_update);
        assertEquals("Choose ONT Down Issue", toast());
        clickText(attendTT.findViewById(R.id.rg_issue), "Other Issue");
        click(attendTT, R.id.btn_update);
        assertEquals("Select ONT Down Reason", toast());
        // The server's status stays 0, so none of the refused presses posted anything.
        assertEquals("0", server.ticket("NMS1001").get("updated_by_team_status").getAsString());

        Intent gone = new Intent(nmstt, AttendTT.class).putExtra("tt_id", "NMS9999");
        // AttendTT is built directly for an id the server does not hold, so the server's refusal
        // text shows as a toast and the screen stays open.
        AttendTT stale = Robolectric.buildActivity(AttendTT.class, gone).setup().get();
        select(stale, R.id.sp_ont, "UnKnown");
        click(stale, R.id.btn_update);
        await(() -> "No such ticket at this site".equals(toast()));
        assertFalse(stale.isFinishing());
    }
}
