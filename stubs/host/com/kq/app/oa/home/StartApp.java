package com.kq.app.oa.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host program, not a test (its name does not end in Test): starts the app on Robolectric as a
 * device would (KQApplication from the manifest, then the launcher HomeActivity; activities the app
 * starts come on top of a paused and stopped one, which restarts, gets their result and resumes when
 * they finish), prints the screen (ids and texts, and a shown dialog's), writes
 * target/screenshots/start.png and, with -Dstart.interactive=true, reads
 *   show | click <id or text> | type <id> <text> | touch <id> | pick <file> | back | shot [name] | quit
 * from stdin: a shown dialog's views come first; touch taps the right-hand end of a view (a search
 * field's icon); pick answers the image picker the app started with a file, as the gallery does;
 * shot writes target/screenshots/<name>.png (start.png). The server address goes into the app's
 * "kqoa" store (ip, port) before HomeActivity starts, as a user's device holds it: -Dstart.ip (default 127.0.0.1), -Dstart.port (default 8080).
 *   mvn -q test-compile exec:java@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File SCREENSHOTS = new File("target/screenshots");

    private static final String COMMANDS = "show | click <id or text> | type <id> <text> | touch <id> | pick <file> | back | shot [name] | quit";

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, ShadowActivity.IntentForResult> startedBy = new HashMap<>();
    /** The image picker the top activity started (an intent that names no activity of the app), until answered */
    private ShadowActivity.IntentForResult picker;

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("kqoa", Context.MODE_PRIVATE).edit()
                .putString("ip", System.getProperty("start.ip", "127.0.0.1"))
                .putString("port", System.getProperty("start.port", "8080"))
                .commit();
        stack.push(Robolectric.buildActivity(HomeActivity.class).setup());
        settle();
        show();
        screenshot("start");
        if (!Boolean.getBoolean("start.interactive")) return;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("commands: " + COMMANDS);
        for (String line; !stack.isEmpty() && (line = readLine(in)) != null; ) {
            String[] cmd = line.trim().split("\\s+", 3);
            Activity activity = stack.peek().get();
            Dialog dialog = dialog();
            View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            if (cmd[0].equals("quit")) break;
            if (cmd[0].equals("shot")) screenshot(cmd.length > 1 ? cmd[1] : "start");
            if (cmd[0].equals("back") && dialog != null) dialog.onBackPressed();
            else if (cmd[0].equals("back")) activity.onBackPressed();
            if (cmd[0].equals("touch") && cmd.length > 1) {
                View v = find(activity, root, cmd[1]);
                if (v == null) System.out.println("no view " + cmd[1]);
                else touch(v, v.getWidth() - 1, v.getHeight() / 2);
            }
            if (cmd[0].equals("pick") && cmd.length > 1) pick(new File(line.trim().substring(4).trim()).getAbsoluteFile());
            if (cmd[0].equals("click") && cmd.length > 1) {
                View v = find(activity, root, cmd.length > 2 ? cmd[1] + " " + cmd[2] : cmd[1]);
                while (v != null && !v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                    v = (View) v.getParent();
                }
                if (v == null) {
                    System.out.println("no view " + cmd[1]);
                } else if (!v.isClickable() && v.getParent() instanceof AdapterView) {
                    // a row of a list or grid: the tap goes to the list, as a finger's does
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    System.out.println("clicked " + cmd[1] + ": " + list.performItemClick(v, position, list.getItemIdAtPosition(position)));
                } else {
                    System.out.println("clicked " + cmd[1] + ": " + v.performClick());
                }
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

    /** A finger's tap at x, y of the view. */
    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The gallery's part: the picked file comes back to the activity that started the picker as
     * its result's data (a file: Uri), while the activity restarts and resumes as on a device.
     */
    private void pick(File file) throws Exception {
        if (picker == null || !file.isFile()) {
            System.out.println(picker == null ? "no image picker open" : "no file " + file);
            return;
        }
        ActivityController<? extends Activity> top = stack.peek();
        top.pause().stop().restart();
        shadowOf(top.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        picker = null;
        top.resume();
        System.out.println("picked " + file);
    }

    /** The dialog shown over the activity, if any. */
    private static Dialog dialog() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing()) return dialog;
        }
        return null;
    }

    /**
     * As the device does, until the top activity stays: an activity the top one starts comes on
     * top, the one below paused and stopped (or gone, if it finished meanwhile); a finished one
     * goes, and the one below restarts, gets its result (if it asked for one) and resumes. An
     * intent for no activity of the app is the image picker, waiting for pick.
     */
    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        for (boolean moved = true; moved && !stack.isEmpty(); ) {
            moved = false;
            ActivityController<? extends Activity> top = stack.peek();
            ShadowActivity.IntentForResult next = shadowOf(top.get()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() == null) {
                picker = next;
                System.out.println("image picker open (" + next.intent.getAction() + "): pick <file>");
            } else if (next != null) {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
                top.pause();
                ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, next.intent).setup();
                startedBy.put(started.get(), next);
                if (top.get().isFinishing()) {
                    stack.pop();
                    top.stop().destroy();
                } else {
                    top.stop();
                }
                stack.push(started);
                moved = true;
            } else if (top.get().isFinishing()) {
                stack.pop();
                top.pause();
                ShadowActivity.IntentForResult by = startedBy.remove(top.get());
                if (!stack.isEmpty()) {
                    stack.peek().restart();
                    if (by != null && by.requestCode >= 0) {
                        shadowOf(stack.peek().get()).receiveResult(by.intent, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
                    }
                    stack.peek().resume();
                }
                top.stop().destroy();
                moved = true;
            }
            if (moved) settle();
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
        Activity activity = stack.peek().get();
        System.out.println("=== " + activity.getClass().getSimpleName());
        dump(activity.getWindow().getDecorView(), "");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("=== dialog");
            dump(dialog.getWindow().getDecorView(), "");
        }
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

    private void screenshot(String name) throws Exception {
        File png = new File(SCREENSHOTS, name + ".png");
        View root = stack.peek().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            // over the activity, dimmed, where its window's gravity puts it
            View window = dialog.getWindow().getDecorView();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()), at);
            canvas.translate(at.left, at.top);
            window.draw(canvas);
        }
        SCREENSHOTS.mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
