/*
 * Checks the Notifications screen against the test server: its rows for a site, expanding a long
 * message, pull to refresh, the empty state, and opening a row's image in ImageShow, where double
 * taps zoom. notifications() signs in, switches site_id before the screen opens, and waits until
 * the first load stops refreshing. measured() builds rows from the adapter at a fixed width so
 * their text views can work out their line counts. The image test draws with native graphics and
 * compares pixels with near().
 */
package com.norrerio.cscfrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrerio.cscfrt.zoomImage.ZoomableDraweeView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The notifications of the user's site, and the full-screen image. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsTest extends ServerTestBase {
    /** The one colour of the server's splice_kit.png. */
    static final int SPLICE_KIT = Color.rgb(0, 137, 123);

    static Notifications notifications(String site) {
        signedIn();
        prefs("user_detail").edit().putString("site_id", site).commit();
        Notifications screen = open(Notifications.class);
        // The refresh indicator stopping is the sign that the server's answer has been applied to
        // the list.
        await(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.swipe)).isRefreshing());
        return screen;
    }

    /** A row as the list shows it, measured to the screen's width. */
    static View measured(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The row is exactly 320 pixels wide with no height limit, so the long message wraps and
        // its two-line cap takes effect.
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        return row;
    }

    @Test
    public void rowsShowTheSitesNotificationsNewestFirstAndPullReloadsThem() {
        Notifications screen = notifications("S1");
        ListView list = screen.findViewById(R.id.list_item);
        // Site S1 has two notifications, and only the newest has an image.
        assertEquals(2, list.getAdapter().getCount());
        View newest = measured(list, 0);
        assertEquals("New splice kit", text(newest, R.id.title));
        assertEquals("Date:2026-12-16 09:00:00", text(newest, R.id.alerttime));
        assertEquals("The new splice kit is available at the block store.", text(newest, R.id.expandable_text));
        assertTrue(shown(newest, R.id.img));

        View older = measured(list, 1);
        assertFalse(shown(older, R.id.img));
        TextView message = older.findViewById(R.id.expandable_text);
        assertTrue(message.getText().toString().startsWith("OLT maintenance on Saturday"));
        // Collapsed text is capped at 2 lines; one click lifts the cap to Integer.MAX_VALUE and a
        // second restores 2.
        assertEquals(2, message.getMaxLines());
        older.findViewById(R.id.expand_collapse).performClick();
        // The row is rebuilt by measured() after each click, so the expanded state must be kept
        // outside the row view.
        assertEquals(Integer.MAX_VALUE, ((TextView) measured(list, 1).findViewById(R.id.expandable_text)).getMaxLines());
        measured(list, 1).findViewById(R.id.expand_collapse).performClick();
        assertEquals(2, ((TextView) measured(list, 1).findViewById(R.id.expandable_text)).getMaxLines());

        pull(screen.findViewById(R.id.swipe));
        await(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.swipe)).isRefreshing());
        assertEquals(2, ((ListView) screen.findViewById(R.id.list_item)).getAdapter().getCount());
        click(screen, R.id.back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSiteWithNoNotificationsShowsTheNoDataText() {
        Notifications screen = notifications("S2");
        assertTrue(shown(screen, R.id.no_data));
        assertFalse(shown(screen, R.id.list_item));
    }

    @Test
    public void tappingAnImageOpensItWholeAndFullScreenWhereDoubleTapsZoomInAndOut() {
        Notifications screen = notifications("S1");
        ListView list = screen.findViewById(R.id.list_item);
        measured(list, 0).findViewById(R.id.img).performClick();
        ImageShow image = next(screen, ImageShow.class);
        // ImageShow gets the image's full URL in the img extra.
        assertEquals(server.baseUrl() + "images/splice_kit.png", image.getIntent().getStringExtra("img"));
        ZoomableDraweeView zoomable = image.findViewById(R.id.img1);
        // The centre pixel showing the kit colour means the picture has loaded and faded in.
        await(() -> near(drawn(zoomable).getPixel(zoomable.getWidth() / 2, zoomable.getHeight() / 2), SPLICE_KIT));
        // The whole wide picture fits the tall view, so a corner stays empty until it is zoomed in.
        assertFalse(near(drawn(zoomable).getPixel(0, 0), SPLICE_KIT));
        doubleTap(zoomable);
        // A double tap zooms to scale 3, which fills the corner; a second double tap goes back to
        // 1.
        assertEquals(3f, zoomable.getScale(), 0f);
        assertTrue(near(drawn(zoomable).getPixel(0, 0), SPLICE_KIT));
        doubleTap(zoomable);
        assertEquals(1f, zoomable.getScale(), 0f);
    }

    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The events are down, up, down, up at t, t+50, t+100 and t+150, all at the view's
            // centre. The second pair's down time is t+100, so it is a new gesture that comes soon
            // enough to count as a double tap.
            view.dispatchTouchEvent(MotionEvent.obtain(i < 2 ? t : t + 100, t + 50 * i, actions[i], x, y, 0));
        }
    }
}
