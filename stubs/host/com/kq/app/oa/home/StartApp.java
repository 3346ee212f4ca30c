package com.kq.app.oa.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host program, not a test (its name does not end in Test): starts the app on Robolectric as a
 * device would (KQApplication from the manifest, then the launcher HomeActivity; activities the app
 * starts come on top, and give their results back when they finish), prints the screen (ids and
 * texts), writes target/screenshots/start.png and, with -Dstart.interactive=true, reads
 *   show | click <id or text> | type <id> <text> | back | shot | quit
 * from stdin. The server address goes into the app's "kqoa" store (ip, port) before HomeActivity
 * starts, as a user's device holds it: -Dstart.ip (default 127.0.0.1), -Dstart.port (default 8080).
 *   mvn -q test-compile exec:java@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File PNG = new File("target/screenshots/start.png");

    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Map<Activity, Intent> startedBy = new HashMap<>();

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("kqoa", Context.MODE_PRIVATE).edit()
                .putString("ip", System.getProperty("start.ip", "127.0.0.1"))
                .putString("port", System.getProperty("start.port", "8080"))
                .commit();
        stack.push(Robolectric.buildActivity(HomeActivity.class).setup().get());
        settle();
        show();
        screenshot();
        if (!Boolean.getBoolean("start.interactive")) return;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("commands: show | click <id or text> | type <id> <text> | back | shot | quit");
        for (String line; !stack.isEmpty() && (line = readLine(in)) != null; ) {
            String[] cmd = line.trim().split("\\s+", 3);
            Activity activity = stack.peek();
            View root = activity.getWindow().getDecorView();
            if (cmd[0].equals("quit")) break;
            if (cmd[0].equals("shot")) screenshot();
            if (cmd[0].equals("back")) activity.onBackPressed();
            if (cmd[0].equals("click") && cmd.length > 1) {
                View v = find(activity, root, cmd.length > 2 ? cmd[1] + " " + cmd[2] : cmd[1]);
                while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                System.out.println(v == null ? "no view " + cmd[1] : "clicked " + cmd[1] + ": " + v.performClick());
            }
            if (cmd[0].equals("type") && cmd.length > 1) {
                View v = find(activity, root, cmd[1]);
                if (v instanceof TextView) ((TextView) v).setText(cmd.length > 2 ? cmd[2] : "");
                else System.out.println("no text field " + cmd[1]);
            }
            settle();
            follow();
            if (!cmd[0].equals("shot") && !stack.isEmpty()) show();
        }
    }

    /**
     * As the device does: an activity the top one starts comes on top; a finished one goes, and
     * the one below gets its result.
     */
    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        Activity top = stack.peek();
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
            Activity started = Robolectric.buildActivity(cls, next.intent).setup().get();
            startedBy.put(started, next.intent);
            stack.push(started);
            settle();
        } else if (top.isFinishing()) {
            stack.pop();
            if (!stack.isEmpty()) {
                shadowOf(stack.peek()).receiveResult(startedBy.remove(top), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                settle();
            }
        }
    }

    /** Runs the main looper, giving requests on other threads time to answer. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view with this id name, else the shown TextView with this text. */
    private static View find(Activity activity, View v, String name) {
        if (!v.isShown()) return null;
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if ((id != 0 && v.getId() == id) || (v instanceof TextView && name.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(activity, g.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String readLine(BufferedReader in) {
        System.out.print("> ");
        System.out.flush();
        try {
            return in.readLine();
        } catch (Exception e) {
            return null;
        }
    }

    private static int toasts = 0;

    private void show() {
        Activity activity = stack.peek();
        System.out.println("=== " + activity.getClass().getSimpleName());
        dump(activity.getWindow().getDecorView(), "");
        int shown = shadowOf(activity.getApplication()).getShownToasts().size();
        if (shown > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            toasts = shown;
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : "#" + name(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return Integer.toHexString(v.getId());
        }
    }

    private void screenshot() throws Exception {
        View root = stack.peek().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        PNG.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(PNG)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + PNG.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
