package com.kq.app.oa.home;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kq.app.sqmap.R;
import com.kq.server.BureauServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs from its start, clicking and typing as a user would, against the stand-in server
 * (stubs/server) started in this JVM; the app finds it through its kqoa ip/port settings and, for
 * the fixed host names, through the JVM's hosts file (surefire's argLine).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private static BureauServer server;
    private HomeActivity activity;
    private View root;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BureauServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() {
        RuntimeEnvironment.getApplication().getSharedPreferences("kqoa", Context.MODE_PRIVATE).edit()
                .putString("ip", "127.0.0.1").putString("port", String.valueOf(server.port())).commit();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        root = activity.getWindow().getDecorView();
        idle();
    }

    @Test
    public void faqSearch() {
        open("常见问题解答");
        waitFor(() -> rows(R.id.problemLv).contains("办理不动产登记需要多长时间？"));
        EditText search = (EditText) view(R.id.searchEt);
        search.setText("宅基地");
        long t = SystemClock.uptimeMillis();
        search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, search.getWidth() - 1, 1, 0));
        waitFor(() -> !rows(R.id.problemLv).contains("不动产登记"));
        assertEquals(1, ((ListView) view(R.id.problemLv)).getAdapter().getCount());
        assertTrue(rows(R.id.problemLv).contains("宅基地使用权不得单独转让"));
    }

    @Test
    public void noticeRowsWithQuery() {
        open("可办证小区公示");
        waitFor(() -> rows(R.id.bzgsLv).contains("2026年第一批可办证小区公示"));
        ((ListView) view(R.id.bzgsLv)).performItemClick(null, 0, 0);
        waitFor(() -> rows(R.id.bzgsLv).contains("湖滨雅苑"));
        ((EditText) view(R.id.qyEt)).setText("城东");
        ((EditText) view(R.id.xqmcEt)).setText("阳光");
        view(R.id.queryBtn).performClick();
        waitFor(() -> !rows(R.id.bzgsLv).contains("湖滨雅苑"));
        assertTrue(rows(R.id.bzgsLv).contains("1幢、2幢、3幢"));
        assertEquals(1, ((ListView) view(R.id.bzgsLv)).getAdapter().getCount());
    }

    @Test
    public void progressQueryByNumber() {
        open("进度查询");
        ((EditText) view(R.id.queryEt)).setText("202611150002");
        view(R.id.queryBtn).performClick();
        waitFor(() -> text(R.id.prjNameTv).equals("李四 二手房转移登记"));
        assertEquals("审核中，预计五个工作日内办结", text(R.id.tipMessageeTv));
    }

    // ---------------------------------------------------------------- a user's hands and eyes

    /** Taps the home grid's item with this label. */
    private void open(String item) {
        View cell = find(root, v -> v instanceof TextView && item.equals(((TextView) v).getText().toString())
                && v.getParent() instanceof View && ((View) v.getParent()).getParent() instanceof RecyclerView);
        ((View) cell.getParent()).performClick();
        idle();
    }

    /** The texts of the shown list's rows, as its adapter draws them. */
    private String rows(int listId) {
        ListView list = (ListView) view(listId);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts.toString();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The shown view with this id, topmost first (tabs and pages below keep theirs). */
    private View view(int id) {
        return find(root, v -> v.getId() == id);
    }

    private static void collect(View v, StringBuilder texts) {
        if (v instanceof TextView) texts.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** The shown view that passes the test, topmost first. */
    private static View find(View v, Predicate<View> test) {
        if (!v.isShown()) return null;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) v).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return test.test(v) ? v : null;
    }

    /** Runs the main looper until the answer from the server shows (10 s at most). */
    private static void waitFor(BooleanSupplier shown) {
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(shown.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
