package com.norrerio.cscfrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.PicassoProvider;
import stub.BackendServer;
import stub.GalleryProvider;

/** Runs the app against the stand-in server, started on a free port for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    static final String MOBILE = "9876543210";
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(new File(BackendServer.DEFAULT_DATA), 0);
        System.setProperty("cscfrt.base_url", server.baseUrl());
        // Android creates the manifest's providers at start; Robolectric only when first asked.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norrerio.cscfrt.com.squareup.picasso");
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that the given one has started, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to open, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Clicks the view under root whose text is the given one. */
    static void clickText(View root, String text) {
        View found = find(root, text);
        if (found == null) throw new AssertionError("no view shows " + text);
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view as the screen draws it, once a new picture has faded in. */
    static Bitmap drawn(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether a pixel shows about the given colour, as a JPEG keeps it. */
    static boolean near(int pixel, int colour) {
        return Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 30 && Color.alpha(pixel) == 255;
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static boolean shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    /** Picks an entry of a spinner as a user would, and lets its listener run. */
    static void select(Activity screen, int id, String entry) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(entry)) spinner.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a list, as its adapter makes them. */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /** A row of a list by the ticket id it shows. */
    static View row(ListView list, String ticketId) {
        for (View row : rows(list)) {
            if (text(row, R.id.tt_id).contains(ticketId)) return row;
        }
        return null;
    }

    /**
     * Pull to refresh: calls the listener that the list's SwipeRefreshLayout calls when a pull lets
     * go (Robolectric draws no frames, so the let-go animation that calls it never ends).
     */
    static void pull(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a SweetAlert dialog and returns its text. */
    static String awaitAlert() {
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    /** Presses the confirm button of the showing SweetAlert dialog. */
    static void confirmAlert() {
        View confirm = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of a tab's fragment of the given kind. */
    static View tab(FragmentActivity host, Class<? extends Fragment> kind) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    static ListView list(FragmentActivity host, Class<? extends Fragment> kind) {
        return tab(host, kind).findViewById(R.id.list);
    }

    /** Leaves the screen before the server answers it, then lets the answers that it asked for arrive. */
    void leaveBeforeLoaded(Class<? extends FragmentActivity> screen) throws Exception {
        synchronized (server) { // the server answers under this lock
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        }
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void awaitLoaded(FragmentActivity host, Class<? extends Fragment> kind) {
        await(() -> !((SwipeRefreshLayout) tab(host, kind).findViewById(R.id.swipe)).isRefreshing());
    }

    /** Taps the lower part of a tab's row and opens the attend screen that it starts for a result. */
    static <T extends Activity> T attend(FragmentActivity host, Class<? extends Fragment> kind, String ticketId, Class<T> screen) {
        row(list(host, kind), ticketId).findViewById(R.id.two).performClick();
        assertEquals(1, shadowOf(host).peekNextStartedActivityForResult().requestCode);
        return next(host, screen);
    }

    /** Waits for an attend screen's success dialog, presses OK and hands its result to the list's screen. */
    static void returnAfterSuccess(Activity host, Activity attendTT, String message) {
        assertEquals(message, awaitAlert());
        confirmAlert();
        assertTrue(attendTT.isFinishing());
        shadowOf(host).receiveResult(new Intent(host, attendTT.getClass()), shadowOf(attendTT).getResultCode(),
                shadowOf(attendTT).getResultIntent());
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The state that sign-up leaves behind: the profile of the data file's first user and a PIN. */
    static void signedIn() {
        prefs("user_detail").edit().putString("mobile", MOBILE).putString("CSCID", "CSC1001").putString("id", "101")
                .putString("site_id", "S1").putString("name", "Ravi Kumar").putString("pin", "1234").commit();
    }
}
