/*
 * Tests the account screens under HomeActivity's 我的 tab against a BureauServer started before each
 * test and stopped after it. Every test begins on that tab. LoginActivity and
 * ClosePatternPswActivity are built from the start-for-result intents HomeActivity records, and
 * their request codes and extras are checked first. logIn hands a login result back to
 * HomeActivity through pause, receiveResult and resume, but only for a login started by
 * startLogin. Views are looked up only among shown ones, and each server answer is awaited by
 * idling the main looper in 50 ms steps.
 */
package com.kq.app.oa.personal;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.kq.app.common.util.DPreference;
import com.kq.app.oa.global.AppData;
import com.kq.app.oa.global.KQApplication;
import com.kq.app.oa.home.HomeActivity;
import com.kq.app.oa.login.LoginActivity;
import com.kq.app.oa.registered.RegisteredActivity;
import com.kq.app.sqmap.R;
import com.kq.server.BureauServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens reached from the 我的 tab of HomeActivity as a user reaches them: log in, profile
 * and log out, change password, check for updates, gesture password; then the checks of their forms.
 * The stand-in server (stubs/server) runs in this JVM; the app finds it through its kqoa ip/port.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * A new instance for each test; its port is written to kqoa before HomeActivity is built.
     */
    private BureauServer server;
    private ActivityController<HomeActivity> home;
    private View root;
    /**
     * The application's shared data, read directly to check the permissions, user and token after
     * login.
     */
    private AppData appData;
    /** The login HomeActivity started, whose result goes back to it */
    private IntentForResult lastStarted;

    @Before
    public void startAppAndServer() throws Exception {
        server = BureauServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("kqoa", Context.MODE_PRIVATE).edit()
                .putString("ip", "127.0.0.1").putString("port", String.valueOf(server.port())).commit();
        // The cast holds only while the test application is a KQApplication.
        appData = ((KQApplication) RuntimeEnvironment.getApplication()).getAppData();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        root = home.get().getWindow().getDecorView();
        // Puts every test on the 我的 tab before it starts.
        click(root, R.id.personalRb);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void logInFromMyPage() {
        assertEquals("登入/注册", text(root, R.id.userNameTv));
        LoginActivity login = startLogin(R.id.userLL, 4);
        // permissionsList fills asynchronously after the login screen opens, so the test waits for
        // it before checking for 6 entries.
        waitFor(() -> appData.permissionsList != null);
        assertEquals(6, appData.permissionsList.size());
        logIn(login, "zhangsan", "123456");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The token is checked only by its length of 32 characters.
        assertEquals(32, appData.appUser.getToken().length());
        assertEquals("13800138000", appData.appUser.getRuser().getPhonenum());
        assertEquals("张三欢迎您！", text(root, R.id.userNameTv));
    }

    @Test
    public void profileShowsUserAndLogsOut() {
        logIn(startLogin(R.id.userLL, 4), "zhangsan", "123456");
        click(root, R.id.userLL);
        assertTrue(titleShown(root, "个人信息"));
        assertEquals("张三", text(root, R.id.nameTv));
        // zxBtn logs out: appUser becomes null and the page returns to 我的.
        click(root, R.id.zxBtn);
        assertNull(appData.appUser);
        assertTrue(titleShown(root, "我的"));
        assertEquals("登入/注册", text(root, R.id.userNameTv));
    }

    @Test
    public void changePasswordFromSettings() {
        click(root, R.id.szImBtn);
        // From the settings page the login button starts login with request code 1, unlike
        // userLL's 4.
        logIn(startLogin(R.id.loginBtn, 1), "zhangsan", "123456");
        click(root, R.id.xgmmImBtn);
        assertTrue(titleShown(root, "修改密码"));
        submitPwd("123456", "abc123", "abc123");
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(titleShown(root, "设置"));
        // Built directly, with lastStarted already cleared, so logIn only checks that the new
        // password closes it with RESULT_OK.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(again, "zhangsan", "abc123");
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void checkForUpdatesFromAbout() {
        click(root, R.id.gyImBtn);
        click(root, R.id.jcgxImBtn);
        assertTrue(titleShown(root, "检测更新"));
        waitFor(() -> text(root, R.id.versionTv).startsWith("发现新版本：1.0.1"));
    }

    @Test
    public void gesturePasswordFromSettings() {
        click(root, R.id.szImBtn);
        logIn(startLogin(R.id.loginBtn, 1), "zhangsan", "123456");
        ClosePatternPswActivity pattern = startPattern();
        // Drawing the same four dots twice confirms the pattern, which is then stored as the dot
        // numbers in order, "1236".
        draw(pattern, 1, 2, 3, 6);
        draw(pattern, 1, 2, 3, 6);
        assertTrue(pattern.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pattern).getResultCode());
        assertEquals("1236", DPreference.getInstance(pattern).get("gesture", ""));
    }

    @Test
    public void loginFormChecks() {
        LoginActivity login = startLogin(R.id.userLL, 4);
        View form = login.getWindow().getDecorView();
        // The fields are filled one at a time, so each toast shows the next check in order: login
        // name, then password, then the server's refusal.
        click(form, R.id.loginBtn);
        assertEquals("请输入登录名！", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.userEt)).setText("zhangsan");
        click(form, R.id.loginBtn);
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.pwdEt)).setText("654321");
        click(form, R.id.loginBtn);
        waitFor(() -> "登录名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the screen open and no user set.
        assertFalse(login.isFinishing());
        assertNull(appData.appUser);
        // registerBtn uses a plain start rather than a start for a result, so
        // getNextStartedActivity sees it.
        click(form, R.id.registerBtn);
        assertEquals(RegisteredActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modifyPwdFormChecks() {
        click(root, R.id.szImBtn);
        logIn(startLogin(R.id.loginBtn, 1), "zhangsan", "123456");
        click(root, R.id.xgmmImBtn);
        // forms[i] holds the old, new and confirm passwords and toasts[i] its refusal; each row
        // fills one more field, so the checks fire in that order.
        String[][] forms = {{"", "", ""}, {"123456", "", ""}, {"123456", "abc123", ""}, {"123456", "abc123", "abc124"}};
        String[] toasts = {"请输入原密码！", "请输入新密码！", "请输入密码确认！", "输入的密码不一致！"};
        for (int i = 0; i < forms.length; i++) {
            submitPwd(forms[i][0], forms[i][1], forms[i][2]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // A well-formed form with a wrong old password reaches the server, and the page stays on
        // 修改密码.
        submitPwd("000000", "abc123", "abc123");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(titleShown(root, "修改密码"));
    }

    @Test
    public void gestureChecks() {
        click(root, R.id.szImBtn);
        logIn(startLogin(R.id.loginBtn, 1), "zhangsan", "123456");
        ClosePatternPswActivity pattern = startPattern();
        TextView tip = pattern.findViewById(R.id.tipTv);
        // Three dots are below the minimum of four.
        draw(pattern, 1, 2, 3);
        assertEquals("至少连接4个点，请重新绘制", tip.getText().toString());
        // The second drawing differs from the first in its last dot, so it is refused and nothing
        // is stored under gesture.
        draw(pattern, 1, 2, 3, 6);
        draw(pattern, 1, 2, 3, 5);
        assertEquals("与第一次绘制不一致，请重新绘制", tip.getText().toString());
        assertFalse(pattern.isFinishing());
        assertEquals("", DPreference.getInstance(pattern).get("gesture", ""));
    }

    /** Clicks the shown view that starts LoginActivity and opens it with the intent and code it was given. */
    private LoginActivity startLogin(int viewId, int requestCode) {
        click(root, viewId);
        IntentForResult started = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // & 0xffff keeps the low 16 bits, because a start from a support-library fragment carries
        // the fragment's index in the upper bits, e.g. code 4 from the fragment at index 0 arrives
        // as 0x10004.
        assertEquals(requestCode, started.requestCode & 0xffff);
        // Remembered so logIn can deliver this login's result to HomeActivity.
        lastStarted = started;
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
    }

    /** Logs in and, once the screen closes, hands its result back to HomeActivity as Android would. */
    private void logIn(LoginActivity login, String user, String pwd) {
        View form = login.getWindow().getDecorView();
        ((TextView) form.findViewById(R.id.userEt)).setText(user);
        ((TextView) form.findViewById(R.id.pwdEt)).setText(pwd);
        click(form, R.id.loginBtn);
        waitFor(login::isFinishing);
        // Only logins opened through startLogin report back; a LoginActivity built directly has
        // nothing to return to.
        if (lastStarted != null) {
            // Pause, result, resume: Android delivers a result to the paused starter in that
            // order. Unlike ServerJobsTest, there is no stop or restart here.
            home.pause();
            shadowOf(home.get()).receiveResult(lastStarted.intent, shadowOf(login).getResultCode(), null);
            home.resume();
            idle();
            // Cleared so a later direct login does not resend this result.
            lastStarted = null;
        }
    }

    private ClosePatternPswActivity startPattern() {
        click(root, R.id.xgssImBtn);
        IntentForResult started = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(ClosePatternPswActivity.class.getName(), started.intent.getComponent().getClassName());
        // The xgssImBtn start must carry request code 1 and gestureFlg 2.
        assertEquals(1, started.requestCode & 0xffff);
        assertEquals(2, started.intent.getIntExtra("gestureFlg", 0));
        return Robolectric.buildActivity(ClosePatternPswActivity.class, started.intent).setup().get();
    }

    /** Taps the numbered dots, then 完成. */
    private static void draw(Activity pattern, int... dots) {
        GridLayout grid = pattern.findViewById(R.id.dotsGl);
        for (int dot : dots) {
            // Dots are numbered from 1 in the grid's child order, so dot 1 is child 0.
            grid.getChildAt(dot - 1).performClick();
        }
        pattern.findViewById(R.id.doneBtn).performClick();
    }

    private void submitPwd(String oldPwd, String newPwd, String confirmPwd) {
        ((TextView) shown(root, R.id.oldPwdEt)).setText(oldPwd);
        ((TextView) shown(root, R.id.newPwdEt)).setText(newPwd);
        ((TextView) shown(root, R.id.confirmPwdEt)).setText(confirmPwd);
        click(root, R.id.submitBtn);
    }

    private static void click(View root, int id) {
        shown(root, id).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) shown(root, id)).getText().toString();
    }

    /** The shown view with this id (hidden pages hold views with the same ids). */
    private static View shown(View v, int id) {
        // Searches children first to last and returns the first match, unlike ServerJobsTest's
        // topmost-first search.
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean titleShown(View root, String title) {
        View bar = shown(root, R.id.toolbar_title);
        // Only the first shown toolbar_title is compared.
        return bar != null && title.equals(((TextView) bar).getText().toString());
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 200 rounds of idling plus a 50 ms sleep, about 10 s, followed by a final check.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
