/*
 * Runs the app's server-backed jobs from HomeActivity against a BureauServer started once for the
 * class in this JVM. The app reaches the server through the kqoa ip/port preferences, which are
 * written before each HomeActivity is built. Each test clicks and types through the views, then
 * waits by idling the main looper and sleeping until the expected text, toast, finished activity
 * or uploaded file appears, since answers arrive from other threads. Robolectric only records the
 * activities the app starts, so the helpers build them from the recorded intents and hand results
 * back to HomeActivity in lifecycle order. The requests running in CallServer's queue are read by
 * reflection, and a test must let those it sent be answered before it goes back or ends.
 */
package com.kq.app.oa.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.kq.app.common.nohttp.CallServer;
import com.kq.app.oa.login.LoginActivity;
import com.kq.app.oa.registered.RegisteredActivity;
import com.kq.app.oa.registered.RegisteredSuccessActivity;
import com.kq.app.sqmap.R;
import com.kq.server.BureauServer;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
    /**
     * Controller of the HomeActivity under test, kept to drive its lifecycle while another
     * activity covers it and returns.
     */
    private ActivityController<HomeActivity> home;
    private HomeActivity activity;
    /**
     * Set by openRegistration; registerThenLogIn checks what this activity starts next.
     */
    private RegisteredActivity registration;
    /**
     * Decor view that view() searches; openRegistration moves it to the registration screen, so
     * later lookups act there.
     */
    private View root;
    /** Requests that earlier tests left unanswered (their answers were dropped when those tests ended) */
    private Set<Object> dropped;

    @BeforeClass
    public static void startServer() throws Exception {
        // Whatever port this gives is read back with server.port() in startApp, so no fixed port
        // is assumed.
        server = BureauServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() {
        // Snapshots the requests already running before this test builds anything, so answered()
        // waits only for requests this test sends. A copy is kept because the live set keeps
        // changing.
        dropped = new HashSet<>(unanswered());
        // commit() writes synchronously, so the address is in place before HomeActivity is created
        // below.
        RuntimeEnvironment.getApplication().getSharedPreferences("kqoa", Context.MODE_PRIVATE).edit()
                .putString("ip", "127.0.0.1").putString("port", String.valueOf(server.port())).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = home.get();
        root = activity.getWindow().getDecorView();
        idle();
    }

    /** No answer may come after a test: it would land on a page of the next one. */
    @After
    public void allAnswered() {
        // Waits up to about 10 s, and fails the test if a request it sent is still running after
        // that.
        answered();
    }

    @Test
    public void registerThenLogIn() {
        tap(R.id.personalRb);
        tap(R.id.userLL);
        // userLL starts LoginActivity for a result; that recorded intent is used to build the
        // login screen here.
        openRegistration(Robolectric.buildActivity(LoginActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get());
        fillRegistration("wangwu", "13912345678", "abc123", "abc123");
        tap(R.id.submitBtn);
        // Registration has succeeded once the registration screen starts
        // RegisteredSuccessActivity; peekNextStartedActivity leaves that start recorded while
        // polling.
        waitFor(() -> {
            Intent next = shadowOf(registration).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(RegisteredSuccessActivity.class.getName());
        });
        // A new LoginActivity, since nothing returns to the first one; logInOn's wait for it to
        // finish is the only check that the new account can log in.
        logInOn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "wangwu", "abc123");
    }

    @Test
    public void homeCarouselAndWeather() {
        // endsWith leaves any leading part of the weather line unchecked.
        waitFor(() -> text(R.id.tqTv).endsWith("晴  3~12℃"));
        // rows() ends every text with a newline, so equals pins both carousel entries and their
        // order.
        waitFor(() -> rows(R.id.lbtRv).equals("不动产登记一窗受理\n节约集约用地宣传月\n"));
    }

    @Test
    public void landOfficeAndItsFourTabs() {
        tap(R.id.gtsRb);
        waitFor(() -> rows(R.id.gtsLv).contains("西湖国土所"));
        // The office row at position 1 is made by the adapter, and the first item of its inner
        // GridView is clicked directly, so this works whether or not that row is laid out.
        ListView offices = (ListView) view(R.id.gtsLv);
        ((GridView) offices.getAdapter().getView(1, null, offices).findViewById(R.id.gtsGv)).performItemClick(null, 0, 0);
        idle();
        assertEquals("西湖国土所", text(R.id.gtsNameTv));
        // The three lower tabs all write into htmlTv, so each check must come right after its own
        // tap.
        tap(R.id.fwqyRb);
        assertEquals("0571-86002001", text(R.id.lxdhTv));
        assertEquals("城西区湖滨路88号", text(R.id.bgdzTv));
        tap(R.id.zzjgRb);
        assertTrue(text(R.id.htmlTv).contains("副所长两名"));
        tap(R.id.zyzzRb);
        assertTrue(text(R.id.htmlTv).contains("地籍管理"));
        tap(R.id.rcywRb);
        assertTrue(text(R.id.htmlTv).contains("征地拆迁协调"));
    }

    @Test
    public void noticeRowsWithQuery() {
        open("可办证小区公示");
        waitFor(() -> rows(R.id.bzgsLv).contains("2026年第一批可办证小区公示"));
        // Clicking a notice loads its communities into the same list, so the wait is for a
        // community name to appear.
        click(R.id.bzgsLv, "2026年第一批可办证小区公示");
        waitFor(() -> rows(R.id.bzgsLv).contains("湖滨雅苑"));
        ((EditText) view(R.id.qyEt)).setText("城东");
        ((EditText) view(R.id.xqmcEt)).setText("阳光");
        tap(R.id.queryBtn);
        // Waits for the filtered answer to replace the unfiltered list, then pins the one
        // remaining row field by field.
        waitFor(() -> !rows(R.id.bzgsLv).contains("湖滨雅苑"));
        assertEquals("城东区\n阳光花园\n城东置业有限公司\n1幢、2幢、3幢\n已通过验收\n", rows(R.id.bzgsLv));
    }

    @Test
    public void landAcquisitionPages() {
        open("征地公开");
        // rowViews makes row 0 through the adapter; its detailLL, not the row itself, takes the
        // click that opens the next page.
        rowViews(view(R.id.zdgkLv)).get(0).findViewById(R.id.detailLL).performClick();
        idle();
        assertEquals("苏政地(2018)4311号", text(R.id.pzwhTv));
        rowViews(view(R.id.pzLv)).get(0).findViewById(R.id.detailLL).performClick();
        idle();
        assertEquals("征地详情", text(R.id.toolbar_title));
    }

    @Test
    public void workGuideTypeItemsAndDetail() {
        open("办事指南");
        // The personal and enterprise grids fill from separate answers, so the wait covers both
        // before clicking.
        waitFor(() -> rows(R.id.grbsRv).contains("宅基地审批") && rows(R.id.qybsRv).contains("土地出让"));
        click(R.id.grbsRv, "不动产登记");
        waitFor(() -> rows(R.id.ywRv).equals("商品房首次登记\n二手房转移登记\n抵押权注销登记\n"));
        click(R.id.ywRv, "二手房转移登记");
        assertEquals("业务名称：二手房转移登记", text(R.id.ywmcTv));
        assertTrue(text(R.id.bltjTv).contains("完税凭证"));
    }

    @Test
    public void faqSearch() {
        open("常见问题解答");
        waitFor(() -> rows(R.id.problemLv).contains("办理不动产登记需要多长时间？"));
        search("宅基地");
        // equals ensures that only the one matching question and its answer remain after the
        // search.
        waitFor(() -> rows(R.id.problemLv).equals("宅基地可以买卖吗？\n宅基地使用权不得单独转让，只能随房屋在本集体经济组织成员之间转让。\n"));
    }

    @Test
    public void progressQueryByNumber() {
        open("进度查询");
        ((EditText) view(R.id.queryEt)).setText("202611150002");
        tap(R.id.queryBtn);
        waitFor(() -> text(R.id.prjNameTv).equals("李四 二手房转移登记"));
        assertEquals("审核中，预计五个工作日内办结", text(R.id.tipMessageeTv));
    }

    @Test
    public void messageBoxSearchAndThread() {
        tap(R.id.messageRb);
        waitFor(() -> rows(R.id.messageLv).contains("问题：宅基地审批要多久？"));
        search("过户");
        // The search is taken as done once no row mentions 宅基地; exactly one row must then remain.
        waitFor(() -> !rows(R.id.messageLv).contains("宅基地"));
        assertEquals(1, rowViews(view(R.id.messageLv)).size());
        click(R.id.messageLv, "二手房过户");
        // Opening a message shows its thread in the same list, so the wait is for a follow-up row.
        waitFor(() -> rows(R.id.messageLv).contains("追问：夫妻双方都要到场吗？"));
        assertTrue(rows(R.id.messageLv).contains("回复：请带买卖双方身份证"));
    }

    @Test
    public void leaveMessage() {
        openLeaveMessageLoggedIn();
        ((EditText) view(R.id.nrEt)).setText("院子的围墙可以加高吗？");
        tap(R.id.submitBtn);
        waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // back() first waits out the form's requests, then returns to the message box, where a
        // search must find the new question.
        back();
        search("围墙");
        waitFor(() -> rows(R.id.messageLv).contains("问题：院子的围墙可以加高吗？"));
    }

    @Test
    public void myMessagesAndAFollowUp() {
        tap(R.id.messageRb);
        tap(R.id.msgAnswerRb);
        // The my-messages tab needs a login; logIn clicks the login button this tab shows.
        logIn();
        waitFor(() -> rows(R.id.messageLv).contains("问题：二手房过户需要带哪些材料？"));
        assertTrue(rows(R.id.messageLv).contains("2026-11-02 09:15:00"));
        assertTrue(!rows(R.id.messageLv).contains("宅基地"));
        click(R.id.messageLv, "二手房过户");
        waitFor(() -> rows(R.id.messageLv).contains("回复：共有人需到场签字"));
        tap(R.id.toolbar_submit);
        // toolbar_submit opens the follow-up form; items appearing in its street spinner show that
        // the form has loaded.
        waitFor(() -> ((Spinner) view(R.id.jdSp)).getCount() > 0);
        ((EditText) view(R.id.nrEt)).setText("委托书要原件吗？");
        tap(R.id.submitBtn);
        waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        back();
        // The second back leaves the thread as well, so clicking the row below opens it anew and
        // must show the new follow-up.
        back();
        click(R.id.messageLv, "二手房过户");
        waitFor(() -> rows(R.id.messageLv).contains("追问：委托书要原件吗？"));
    }

    @Test
    public void reportWithPhotos() throws Exception {
        open("违法举报");
        logIn();
        waitForStreets();
        pickPhoto(R.id.addBtn, "report.jpg");
        pickPhoto(R.id.addBtn, "report2.jpg");
        answered(); // the new report id asked for on each resume
        ((EditText) view(R.id.btEt)).setText("耕地上建房");
        ((EditText) view(R.id.nrEt)).setText("东门村有人在耕地上建房。");
        tap(R.id.submitBtn);
        // uploaded() matches on name and exact bytes, so both picked photos must have reached the
        // server unchanged.
        waitFor(() -> uploaded("report", "report.jpg") != null && uploaded("report", "report2.jpg") != null);
        // Both files must land in the same directory under target/uploads/report.
        assertEquals(uploaded("report", "report.jpg").getParent(), uploaded("report", "report2.jpg").getParent());
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void materialsWithPhotos() throws Exception {
        open("材料预收");
        logIn();
        pickPhoto(R.id.hkbTv, "hkb.jpg");
        // The picked path shows in hkbTv before any upload; the button text changes only after the
        // server answers.
        assertTrue(text(R.id.hkbTv).endsWith("hkb.jpg"));
        tap(R.id.hkbBtn);
        waitFor(() -> text(R.id.hkbBtn).equals("已上传"));
        assertNotNull(uploaded("clys", "hkb.jpg"));
    }

    @Test
    public void reportFormWithoutPhotosHasAnEmptyPhotoList() {
        open("违法举报");
        logIn();
        // With no photo picked, the photo list is collapsed to a height of 0.
        assertEquals(0, view(R.id.photoLv).getLayoutParams().height);
    }

    @Test
    public void materialsUploadFailureIsShown() throws Exception {
        open("材料预收");
        logIn();
        pickPhoto(R.id.hkbTv, "hkb.jpg");
        // Lets the requests from the form's resume finish first, so the upload is the only request
        // that meets the restarted server.
        answered();
        // the server restarts, and the user's session is gone
        int port = server.port();
        server.stop();
        // Restarting on the same port keeps the saved kqoa port right, and replacing the static
        // field lets stopServer stop the new instance.
        server = BureauServer.start(port);
        tap(R.id.hkbBtn);
        waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog, the one shown during the upload, must be closed after the failure.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedback() {
        tap(R.id.personalRb);
        tap(R.id.userLL);
        logIn();
        tap(R.id.gyImBtn);
        tap(R.id.yjfkImBtn);
        // The opinion form is a dialog outside root, so its own decor view is searched.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.opinionEt)).setText("留言回复能再快一些就好了");
        dialog.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> "提交成功，感谢您的意见".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void formChecksKeepBadInputBack() {
        openLeaveMessageLoggedIn();
        ((EditText) view(R.id.nrEt)).setText("围墙可以加高吗？");
        // Starting from the valid form, refused changes one field at a time and restores it after
        // the submit, so each toast belongs to that field alone.
        assertEquals("请输入正确的电话格式！", refused(R.id.dhhmEt, "1380013800"));
        assertEquals("请输入详细地址！", refused(R.id.xxdzEt, ""));
        back();
        tap(R.id.homeRb);
        open("违法举报");
        waitForStreets();
        ((EditText) view(R.id.btEt)).setText("耕地上建房");
        ((EditText) view(R.id.nrEt)).setText("东门村有人在耕地上建房。");
        // A single space counts as an empty name.
        assertEquals("请输入姓名！", refused(R.id.nameEt, " "));
        assertEquals("请输入身份证号码！", refused(R.id.sfzhmEt, ""));
        // Both identity numbers here are refused with the same toast: one is 17 characters, the
        // other is 18 characters long.
        assertEquals("请输入正确的身份证号码！", refused(R.id.sfzhmEt, "33010219900101123"));
        assertEquals("请输入正确的身份证号码！", refused(R.id.sfzhmEt, "330102199013011234"));
        assertEquals("请输入标题！", refused(R.id.btEt, ""));
        // openRegistration moves root to the registration form, so the refused checks below act on
        // its fields.
        openRegistration(Robolectric.buildActivity(LoginActivity.class).setup().get());
        fillRegistration("zhaoliu", "13912345678", "abc123", "abc123");
        assertEquals("请输入登录名！", refused(R.id.dlmEt, ""));
        assertEquals("请输入正确的电话格式！", refused(R.id.lxdhxEt, "1391234567"));
        assertEquals("输入的密码不一致！", refused(R.id.mmqrEt, "abc124"));
    }

    @Test
    public void failedCallsShowTheServersMsg() throws Exception {
        open("进度查询");
        ((EditText) view(R.id.queryEt)).setText("000");
        tap(R.id.queryBtn);
        // The toast must carry the server's own message for an unknown number.
        waitFor(() -> "未查到受理编号为000的办件".equals(ShadowToast.getTextOfLatestToast()));
        back();
        tap(R.id.messageRb);
        tap(R.id.msgAnswerRb);
        logIn();
        waitFor(() -> rows(R.id.messageLv).contains("二手房过户"));
        // the server restarts, and the user's session is gone
        int port = server.port();
        server.stop();
        server = BureauServer.start(port);
        // With the session gone, the search fails, and the toast must be the server's reply.
        search("过户");
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        openRegistration(Robolectric.buildActivity(LoginActivity.class).setup().get());
        fillRegistration("zhangsan", "13912345678", "abc123", "abc123");
        tap(R.id.submitBtn);
        // The seeded user's login name is already taken, so the server refuses the registration.
        waitFor(() -> "登录名已被注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- a user's hands and eyes

    /** 注册 on this login screen: the registration form, its districts and streets loaded, is now the screen. */
    private void openRegistration(LoginActivity login) {
        login.findViewById(R.id.registerBtn).performClick();
        // The registration screen is built from the intent the login screen recorded; items in
        // jdSp show that its district and street lists have been answered.
        registration = Robolectric.buildActivity(RegisteredActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        root = registration.getWindow().getDecorView();
        waitFor(() -> ((Spinner) view(R.id.jdSp)).getCount() > 0);
    }

    private void fillRegistration(String loginName, String phone, String password, String again) {
        ((EditText) view(R.id.dlmEt)).setText(loginName);
        ((EditText) view(R.id.ncEt)).setText("王五");
        ((EditText) view(R.id.lxdhxEt)).setText(phone);
        ((EditText) view(R.id.drmmEt)).setText(password);
        ((EditText) view(R.id.mmqrEt)).setText(again);
    }

    /**
     * Logs in as the seeded user on the LoginActivity that the shown login button starts (the
     * button is clicked here unless it already was), then hands its result back.
     */
    private void logIn() {
        View button = view(R.id.loginBtn);
        // view() gives null when no login button is shown, in which case the page is taken to have
        // started LoginActivity already.
        if (button != null) button.performClick();
        // Takes the latest start-for-result recorded on HomeActivity, so logIn works only for
        // logins started from the home activity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Pausing and stopping home mimics it being covered by the login screen; comeBack restarts
        // it.
        home.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        logInOn(login, "zhangsan", "123456");
        // The login's result code goes back with no data intent.
        comeBack(started, shadowOf(login).getResultCode(), null);
    }

    /** Logs in on this login screen, which then closes. */
    private static void logInOn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.userEt)).setText(user);
        ((EditText) login.findViewById(R.id.pwdEt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        // The login screen finishing is the only sign of success that is checked.
        waitFor(login::isFinishing);
    }

    /** Back from the activity started for a result, as Android returns: restart, result, resume. */
    private void comeBack(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
        // Restart, then the result, then resume, matching the order in which Android returns to an
        // activity that started another for a result.
        home.restart();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        home.resume();
        idle();
    }

    /** Taps the view that opens the image picker and picks a new photo file in target/. */
    private void pickPhoto(int viewId, String name) throws Exception {
        Path photo = Paths.get("target", name);
        // nanoTime makes each file's bytes unique, so uploaded() can tell this upload from a copy
        // left by an earlier test or run.
        Files.write(photo, ("JPEG " + name + " " + System.nanoTime()).getBytes());
        tap(viewId);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        home.pause().stop();
        // The picker's answer carries a file Uri to the photo's absolute path as its data.
        comeBack(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo.toAbsolutePath().toFile())));
    }

    /** The upload under target/uploads/kind of the photo target/name (its copy), null while there is none. */
    private static Path uploaded(String kind, String name) {
        // Files.walk throws while target/uploads/kind does not exist yet; the catch turns that
        // into null, so waitFor keeps polling.
        try (Stream<Path> files = Files.walk(Paths.get("target", "uploads", kind))) {
            byte[] photo = Files.readAllBytes(Paths.get("target", name));
            // A file matches only if both its name and its exact bytes match the picked photo.
            return files.filter(f -> f.getFileName().toString().equals(name) && Arrays.equals(photo, read(f)))
                    .findFirst().orElse(null);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] read(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            // A file that cannot be read gives null, which Arrays.equals never matches against the
            // photo's bytes.
            return null;
        }
    }

    /** Taps the home grid's item with this label. */
    private void open(String item) {
        // Takes a label whose parent group sits directly in a RecyclerView, i.e. a grid cell; find
        // prefers the topmost match, and the click goes to the cell.
        View cell = find(root, v -> v instanceof TextView && item.equals(((TextView) v).getText().toString())
                && v.getParent() instanceof View && ((View) v.getParent()).getParent() instanceof RecyclerView);
        ((View) cell.getParent()).performClick();
        idle();
    }

    /** Back, once the page's requests are answered: an answer to a page whose views are unbound fails. */
    private void back() {
        answered();
        activity.onBackPressed();
        idle();
    }

    /** Runs the main looper until every request sent in this test has been answered. */
    private void answered() {
        // Done when the running requests are a subset of those already running before the test,
        // since requests leave the set as they finish.
        waitFor(() -> dropped.containsAll(unanswered()));
    }

    /** The requests in CallServer's queue whose answers have not been delivered yet. */
    private static Set<?> unanswered() {
        try {
            // Reads CallServer's private requestQueue and that queue's private mRunning set by
            // reflection; if either field is missing, every call fails with an AssertionError.
            Field queue = CallServer.class.getDeclaredField("requestQueue");
            Field running = RequestQueue.class.getDeclaredField("mRunning");
            queue.setAccessible(true);
            running.setAccessible(true);
            // Returns a copy, so the caller's set does not change as requests finish.
            return new HashSet<>((Set<?>) running.get(queue.get(CallServer.getInstance())));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the shown view with this id. */
    private void tap(int id) {
        // view() gives null when no shown view has the id, and the tap then fails with a
        // NullPointerException.
        view(id).performClick();
        idle();
    }

    /** 咨询留言箱 → 我要留言, logged in, with its form ready. */
    private void openLeaveMessageLoggedIn() {
        tap(R.id.messageRb);
        tap(R.id.leaveMsgRb);
        logIn();
        waitForStreets();
    }

    /** Waits for the form's district and street lists, with the user's street chosen. */
    private void waitForStreets() {
        // String.valueOf turns a missing selection into "null", so the wait goes on until the
        // street is selected.
        waitFor(() -> "东门街道".equals(String.valueOf(((Spinner) view(R.id.jdSp)).getSelectedItem())));
    }

    /** Submits the shown form with this field changed, and gives the toast that refused it. */
    private String refused(int field, String value) {
        EditText text = (EditText) view(field);
        String before = text.getText().toString();
        text.setText(value);
        tap(R.id.submitBtn);
        // The field is restored before reading the toast, so the next check starts again from the
        // valid form.
        text.setText(before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into the shown search box and taps its search icon (its right-hand drawable). */
    private void search(String text) {
        EditText search = (EditText) view(R.id.searchEt);
        search.setText(text);
        long t = SystemClock.uptimeMillis();
        // Sends a single ACTION_UP at the box's right edge (x = width − 1, y = 1), where the
        // right-hand drawable sits; no idle follows, so callers wait for the result themselves.
        search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, search.getWidth() - 1, 1, 0));
    }

    /** Taps the shown list's first row that shows this text. */
    private void click(int listId, String text) {
        View list = view(listId);
        List<View> rows = rowViews(list);
        for (int i = 0; i < rows.size(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(rows.get(i), texts);
            // collect gathers the texts of the row and of any lists nested in it, so the text may
            // match any part of the row.
            if (!texts.toString().contains(text)) continue;
            // AdapterViews get the row index as both position and id; other lists, such as
            // RecyclerView, get a plain click on the row view.
            if (list instanceof AdapterView) ((AdapterView<?>) list).performItemClick(rows.get(i), i, i);
            else rows.get(i).performClick();
            idle();
            return;
        }
        throw new AssertionError("no row " + text);
    }

    /** The texts of the shown list's rows, as its adapter draws them. */
    private String rows(int listId) {
        // Each TextView adds its text and a newline, e.g. two rows of one text each give "A\nB\n".
        StringBuilder texts = new StringBuilder();
        collect(view(listId), texts);
        return texts.toString();
    }

    /** A list's rows as its adapter makes them (laid out or not), else a group's children. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<View> rowViews(View list) {
        List<View> rows = new ArrayList<>();
        if (list instanceof AdapterView && ((AdapterView) list).getAdapter() != null) {
            Adapter adapter = ((AdapterView) list).getAdapter();
            // Each row is made fresh with getView(i, null, list), so rows that are off screen are
            // counted too.
            for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getView(i, null, (ViewGroup) list));
        } else if (list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each position gets a newly created and bound holder rather than the view on
                // screen, so a click on it reaches whatever listener binding sets.
                RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                rows.add(holder.itemView);
            }
        } else if (list instanceof ViewGroup && !(list instanceof AdapterView || list instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) rows.add(((ViewGroup) list).getChildAt(i));
        }
        return rows;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The shown view with this id, topmost first (tabs and pages below keep theirs). */
    private View view(int id) {
        // find searches children last to first, so among shown views with the same id, the one
        // drawn on top wins.
        return find(root, v -> v.getId() == id);
    }

    private static void collect(View v, StringBuilder texts) {
        // EditTexts are TextViews too, so typed text is collected along with labels.
        if (v instanceof TextView) texts.append(((TextView) v).getText()).append('\n');
        for (View child : rowViews(v)) collect(child, texts);
    }

    /** The shown view that passes the test, topmost first. */
    private static View find(View v, Predicate<View> test) {
        if (!v.isShown()) return null;
        if (v instanceof ViewGroup) {
            // Children are checked before the group itself, last child first.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) v).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        // A group is tested only when none of its shown children passes.
        return test.test(v) ? v : null;
    }

    /** Runs the main looper until the answer from the server shows (10 s at most). */
    private static void waitFor(BooleanSupplier shown) {
        // 200 rounds with a 50 ms sleep each give about 10 s plus idle time; the condition is
        // checked once more after the loop, so a last-moment change still passes.
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) settle(50);
        assertTrue(shown.getAsBoolean());
    }

    private static void settle(long millis) {
        // Idling before each sleep runs callbacks already posted from network threads before
        // giving them more time.
        idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
