/*
 * Drives HomeActivity through its bottom tabs and home grid, checking after each click which
 * page's title bar is shown. Before the activity is built, the app's saved ip/port are pointed at
 * a port nothing should be listening on. The main looper is run after every click so queued work
 * settles. A page is known only by the text of a visible toolbar_title, found by titleShown. Grid
 * items are found by shownText as labels sitting in a RecyclerView cell, and the click goes to
 * that cell.
 */
package com.kq.app.oa.home;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kq.app.sqmap.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a new user meets it: HomeActivity shows MenuFrag's home tab; each bottom tab shows
 * its page, and each item of the home grid opens its page (back returns to the home page). No
 * server: the app's address points at a closed port, so requests just fail. Native graphics, as
 * StartApp runs the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeNavigationTest {

    @Test
    public void tabsAndGridItemsOpenTheirPages() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port, and closing the socket at the end of
        // the try block leaves nothing bound there, so the app's requests to it fail instead of
        // being answered.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // commit() writes synchronously, so the address is saved before the activity below is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("kqoa", Context.MODE_PRIVATE).edit()
                .putString("ip", "127.0.0.1").putString("port", String.valueOf(closedPort)).commit();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Runs everything queued on the main looper during setup, so the home tab is in place
        // before its title is checked.
        idle();
        assertTrue(titleShown(root, "首页"));

        // tabs and tabTitles are parallel arrays: clicking tabs[i] must show tabTitles[i]. homeRb
        // comes last so the grid loop below starts on the home page.
        int[] tabs = {R.id.gtsRb, R.id.messageRb, R.id.personalRb, R.id.homeRb};
        String[] tabTitles = {"国土所简介", "咨询留言箱", "我的", "首页"};
        for (int i = 0; i < tabs.length; i++) {
            root.findViewById(tabs[i]).performClick();
            idle();
            assertTrue(tabTitles[i], titleShown(root, tabTitles[i]));
            for (String other : tabTitles) {
                // Exactly one title may be shown: each title is expected shown only if it is the
                // current tab's, e.g. after messageRb only 咨询留言箱 is true and the other three are
                // false.
                assertEquals(other, other.equals(tabTitles[i]), titleShown(root, other));
            }
        }

        String[] items = {"办事指南", "进度查询", "材料预收", "违法举报", "可办证小区公示", "征地公开", "常见问题解答"};
        for (String item : items) {
            // shownText gives null when no shown grid label matches, so a missing item fails on
            // the click with a NullPointerException; the click goes to the label's parent, the
            // cell.
            View cell = shownText(root, item);
            ((View) cell.getParent()).performClick();
            idle();
            assertTrue(item, titleShown(root, item));
            // Ensures the item's page replaced the home page rather than being shown alongside it.
            assertTrue(item, !titleShown(root, "首页"));
            // Back must lead to the home page, since the next item is looked up among the shown
            // views of the home grid.
            activity.onBackPressed();
            idle();
            assertTrue(item, titleShown(root, "首页"));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown title bar carries this title. */
    private static boolean titleShown(View v, String title) {
        // Hidden subtrees are skipped, so title bars of pages kept in the layout but hidden never
        // count.
        if (!v.isShown()) return false;
        // A toolbar_title view ends the search of its branch whether or not its text matches.
        if (v.getId() == R.id.toolbar_title) return title.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (titleShown(((ViewGroup) v).getChildAt(i), title)) return true;
            }
        }
        return false;
    }

    /** The shown grid label with this text. */
    private static View shownText(View v, String text) {
        if (!v.isShown()) return null;
        // A grid label is recognised by position: a TextView whose parent group sits directly in a
        // RecyclerView.
        if (v.getParent() instanceof ViewGroup && ((View) v.getParent()).getParent() instanceof RecyclerView
                && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shownText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
