// Stand-in for the phone (never part of the app): its screen, keys and user, on Robolectric with native graphics.
// It starts the game-server stand-in (with a script) and the file-server stand-in, launches the launcher
// activity, follows the activities the app starts, and runs commands from a file (or standard input), one a line:
//   wait MS              run the UI thread and let the game's threads run for MS milliseconds
//   tap X Y              finger down and up at X,Y (window pixels)
//   drag X1 Y1 X2 Y2     finger down at X1,Y1, moved to X2,Y2, up
//   key NAME|CODE        press and release a key (BACK, MENU, DPAD_CENTER, ... or a KeyEvent code)
//   type TEXT            type TEXT into the focused text field
//   click TEXT           click the dialog button or view showing TEXT
//   shot FILE.png        save the window as it shows now
//   quit                 stop
// Lines starting with # are comments. It prints activity starts, dialog texts, toasts and the log (ShadowLog).
// Like a phone it has a mounted SD card (the APK download writes there) and a media player that knows the app's
// music files (res/raw, as MediaPlayer.create opens them; it plays them silently, a second each).
//
// Runs under J2meTestRunner, so the J2ME bridge (javax.microedition.*) loads inside the Robolectric sandbox.
// Not a test (the name does not end in Test, so the normal test run skips it). Start it with
//   mvn -q test -Dtest=DeviceStandIn -Dsurefire.failIfNoSpecifiedTests=false \
//       -Ddevice.commands=stubs/run/start.txt -Ddevice.script=stubs/run/server.txt
// Other properties: device.files (file-server folder, stubs/run/files), device.launcher (launcher activity
// class), device.qualifiers (Robolectric qualifiers, default w800dp-h480dp-land-mdpi), device.quietTags (log
// tags left out, default LifecycleMonitor,WindowOnBackDispatcher), device.commands=- reads
// standard input (only where stdin is free, i.e. not under surefire's fork: there use a named pipe, e.g.
// mkfifo /tmp/phone, start with -Ddevice.commands=/tmp/phone, then cat > /tmp/phone). The phone keeps running
// while it waits for the next command.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeviceStandIn {
    private static final long STEP_MS = 16;
    /** End of the commands (compared by identity). */
    private static final String END = new String("end");

    /** The console as it was at start (the app replaces System.out with its log stream). */
    private final PrintStream out = System.out;
    private final Deque<ActivityController<? extends Activity>> stack =
            new ArrayDeque<ActivityController<? extends Activity>>();
    private final Map<Dialog, String> dialogTexts = new IdentityHashMap<Dialog, String>();
    private int toastsSeen;
    private GameServerStandIn gameServer;
    private FileServerStandIn fileServer;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = quietLog(out, System.getProperty("device.quietTags",
                "LifecycleMonitor,WindowOnBackDispatcher"));
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                say("thread " + t.getName() + " died:");
                e.printStackTrace(out);
            }
        });
        String qualifiers = System.getProperty("device.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (Field f : com.mitatec.uc.R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + f.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo());
        }
        gameServer = GameServerStandIn.start(new File(System.getProperty("device.script", "stubs/run/server.txt")),
                StandInConfig.gameServerAddress(), out);
        fileServer = FileServerStandIn.start(new File(System.getProperty("device.files", "stubs/run/files")),
                StandInConfig.httpAddress(), out);

        String launcher = System.getProperty("device.launcher", "com.mitatec.uc.WelcomeActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), launcher));
        launch(intent);
        settle();

        String commands = System.getProperty("device.commands", "stubs/run/start.txt");
        final InputStream in = "-".equals(commands) ? System.in : new FileInputStream(commands);
        // A reader thread, so the phone keeps running while the next command has not come yet (stdin, a pipe).
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String l;
                    while ((l = r.readLine()) != null) {
                        lines.add(l);
                    }
                } catch (IOException e) {
                    say("cannot read commands: " + e);
                }
                lines.add(END);
            }
        }, "device-commands");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll();
            if (line == null) {
                idle(STEP_MS);
                watch();
                line = lines.poll(STEP_MS, TimeUnit.MILLISECONDS);
                if (line == null) {
                    continue;
                }
            }
            if (line == END) {
                break;
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            say("> " + line);
            try {
                if (!command(line)) {
                    break;
                }
            } catch (Throwable e) {
                say("error in '" + line + "': " + e);
                e.printStackTrace(out);
            }
            settle();
        }
        say("device stand-in done");
    }

    @After
    public void stopServers() {
        if (gameServer != null) {
            gameServer.stop();
        }
        if (fileServer != null) {
            fileServer.stop();
        }
    }

    /** Runs one command; false on quit. */
    private boolean command(String line) throws Exception {
        int sp = line.indexOf(' ');
        String name = sp < 0 ? line : line.substring(0, sp);
        String rest = sp < 0 ? "" : line.substring(sp + 1).trim();
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (name) {
            case "wait":
                waitFor(Long.parseLong(args[0]));
                return true;
            case "tap":
                tap(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
                return true;
            case "drag":
                drag(Float.parseFloat(args[0]), Float.parseFloat(args[1]), Float.parseFloat(args[2]),
                        Float.parseFloat(args[3]));
                return true;
            case "key":
                key(args[0]);
                return true;
            case "type":
                type(unquote(rest));
                return true;
            case "click":
                click(unquote(rest));
                return true;
            case "shot":
                shot(new File(rest));
                return true;
            case "quit":
                return false;
            default:
                throw new IllegalArgumentException("unknown command " + name);
        }
    }

    // ---------------------------------------------------------------- time

    /** Runs the UI thread on the fake clock while the game's own threads run in real time. */
    private void waitFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            long left = end - System.currentTimeMillis();
            long step = Math.max(0, Math.min(STEP_MS, left));
            idle(step);
            watch();
            if (left <= 0) {
                break;
            }
            Thread.sleep(step);
        }
    }

    private void idle(long ms) {
        if (ms > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void settle() {
        idle(0);
        watch();
    }

    // ---------------------------------------------------------------- activities, dialogs, toasts

    /** Prints what appeared since the last look and follows started and finished activities. */
    private void watch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            launch(next);
        }
        Iterator<ActivityController<? extends Activity>> below = stack.iterator();
        if (below.hasNext()) {
            below.next();
        }
        while (below.hasNext()) {
            // already paused and stopped when the next one started
            ActivityController<? extends Activity> c = below.next();
            if (c.get().isFinishing()) {
                below.remove();
                say("activity finished " + c.get().getClass().getName());
                c.destroy();
            }
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> c = stack.pop();
            say("activity finished " + c.get().getClass().getName());
            c.pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
                say("activity resumed " + stack.peek().get().getClass().getName());
            } else {
                say("no activity left");
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) {
                dialogTexts.remove(d);
                continue;
            }
            String text = texts(d.getWindow().getDecorView());
            if (!text.equals(dialogTexts.get(d))) {
                dialogTexts.put(d, text);
                say("dialog: " + text);
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            say("toast: " + toastText(toasts.get(toastsSeen)));
        }
    }

    private void launch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null) {
                component = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        Class<? extends Activity> cls = null;
        if (component != null
                && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            try {
                cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException | ClassCastException e) {
                cls = null;
            }
        }
        if (cls == null) {
            say("intent not followed: " + intent);
            return;
        }
        say("activity start " + cls.getName());
        ActivityController<? extends Activity> previous = stack.peek();
        if (previous != null) {
            previous.pause();
        }
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        if (previous != null) {
            previous.stop();
        }
    }

    private Activity activity() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity");
        }
        return stack.peek().get();
    }

    /** The dialog on top, or null. */
    private Dialog topDialog() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                top = d;
            }
        }
        return top;
    }

    private static String toastText(Toast t) {
        try {
            Object shadow = Shadow.extract(t);
            Field f = shadow.getClass().getDeclaredField("text");
            f.setAccessible(true);
            Object text = f.get(shadow);
            if (text != null) {
                return text.toString();
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // fall back to the toast's view
        }
        return t.getView() == null ? "" : texts(t.getView());
    }

    private static String texts(View root) {
        List<String> list = new ArrayList<String>();
        collectTexts(root, list);
        return String.join(" | ", list);
    }

    private static void collectTexts(View v, List<String> list) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            if (s != null && s.toString().trim().length() > 0) {
                list.add(s.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), list);
            }
        }
    }

    // ---------------------------------------------------------------- input

    private void tap(float x, float y) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        waitFor(60);
        touch(down, MotionEvent.ACTION_UP, x, y);
    }

    private void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x1, y1);
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            waitFor(STEP_MS * 2);
            touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        waitFor(STEP_MS * 2);
        touch(down, MotionEvent.ACTION_UP, x2, y2);
    }

    /** Sends a touch to the window on top: the dialog (in its own coordinates) or the activity. */
    private void touch(long downTime, int action, float x, float y) {
        Dialog d = topDialog();
        if (d != null) {
            int[] off = dialogOffset(d);
            MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x - off[0], y - off[1], 0);
            d.dispatchTouchEvent(ev);
            ev.recycle();
        } else {
            MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
            activity().dispatchTouchEvent(ev);
            ev.recycle();
        }
        idle(0);
    }

    private void key(String nameOrCode) throws Exception {
        int code;
        if (nameOrCode.matches("-?\\d+")) {
            code = Integer.parseInt(nameOrCode);
        } else {
            String n = nameOrCode.toUpperCase();
            code = KeyEvent.class.getField(n.startsWith("KEYCODE_") ? n : "KEYCODE_" + n).getInt(null);
        }
        long now = SystemClock.uptimeMillis();
        keyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        waitFor(60);
        keyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
    }

    private void keyEvent(KeyEvent ev) {
        Dialog d = topDialog();
        if (d != null) {
            d.dispatchKeyEvent(ev);
        } else {
            activity().dispatchKeyEvent(ev);
        }
        idle(0);
    }

    private void type(String text) {
        View root = root();
        View focus = root.findFocus();
        EditText field = focus instanceof EditText ? (EditText) focus : firstEditText(root);
        if (field == null) {
            throw new IllegalStateException("no text field");
        }
        field.requestFocus();
        Editable e = field.getText();
        int at = Math.max(0, field.getSelectionEnd());
        e.insert(Math.min(at, e.length()), text);
        say("typed into " + viewName(field) + ": " + field.getText());
    }

    /** The view's class, or its closest named superclass (the bridge uses anonymous ones). */
    private static String viewName(View v) {
        Class<?> c = v.getClass();
        while (c.getSimpleName().isEmpty()) {
            c = c.getSuperclass();
        }
        return c.getSimpleName();
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText && v.isShown()) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = firstEditText(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing exactly TEXT (else one containing it): the top dialog first, then the activity. */
    private void click(String text) {
        List<View> roots = new ArrayList<View>();
        Dialog d = topDialog();
        if (d != null) {
            roots.add(d.getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(activity().getWindow().getDecorView());
        }
        for (boolean exact : new boolean[] {true, false}) {
            for (View root : roots) {
                TextView v = findText(root, text, exact);
                if (v != null) {
                    View target = v;
                    while (!target.isClickable() && target.getParent() instanceof View) {
                        target = (View) target.getParent();
                    }
                    if (!target.isClickable()) {
                        target = v;
                    }
                    say("click " + viewName(target) + " \"" + v.getText() + "\"");
                    target.performClick();
                    idle(0);
                    return;
                }
            }
        }
        throw new IllegalStateException("nothing shows \"" + text + "\"");
    }

    private static TextView findText(View v, String text, boolean exact) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            String t = s == null ? "" : s.toString().trim();
            if (exact ? t.equals(text) : t.contains(text)) {
                return (TextView) v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View root() {
        Dialog d = topDialog();
        return d != null ? d.getWindow().getDecorView() : activity().getWindow().getDecorView();
    }

    // ---------------------------------------------------------------- screen

    /** Draws the activity's window and the showing dialogs over it (dimmed as the window asks). */
    private void shot(File file) throws IOException {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.BLACK);
        if (!stack.isEmpty()) {
            draw(c, activity().getWindow().getDecorView(), 0, 0, w, h);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) {
                continue;
            }
            Window win = d.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                c.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
            }
            int[] off = dialogOffset(d);
            View decor = win.getDecorView();
            draw(c, decor, off[0], off[1], decor.getWidth(), decor.getHeight());
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream o = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        say("shot " + file + " " + w + "x" + h);
    }

    private static void draw(Canvas c, View v, int x, int y, int w, int h) {
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
        }
        int save = c.save();
        c.translate(x, y);
        v.draw(c);
        c.restoreToCount(save);
    }

    /** Where a dialog's window sits on the screen: placed by its gravity and x/y like the window manager. */
    private static int[] dialogOffset(Dialog d) {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Window win = d.getWindow();
        View decor = win.getDecorView();
        WindowManager.LayoutParams lp = win.getAttributes();
        int g = lp.gravity == 0 ? Gravity.CENTER : lp.gravity;
        int x;
        int y;
        switch (g & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = lp.x;
                break;
            case Gravity.RIGHT:
                x = dm.widthPixels - decor.getWidth() - lp.x;
                break;
            default:
                x = (dm.widthPixels - decor.getWidth()) / 2 + lp.x;
        }
        switch (g & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y = lp.y;
                break;
            case Gravity.BOTTOM:
                y = dm.heightPixels - decor.getHeight() - lp.y;
                break;
            default:
                y = (dm.heightPixels - decor.getHeight()) / 2 + lp.y;
        }
        return new int[] {x, y};
    }

    // ---------------------------------------------------------------- output

    /** The log stream, leaving out the lines of the listed (framework) tags. */
    private static PrintStream quietLog(PrintStream to, String tags) {
        final List<String> quiet = new ArrayList<String>();
        for (String t : tags.split(",")) {
            if (!t.trim().isEmpty()) {
                quiet.add("/" + t.trim() + ":");
            }
        }
        return new PrintStream(to, true) {
            @Override
            public void println(String line) {
                if (line != null) {
                    int slash = line.indexOf('/');
                    for (String q : quiet) {
                        if (slash >= 0 && line.startsWith(q, slash)) {
                            return;
                        }
                    }
                }
                synchronized (to) {
                    to.println(line);
                }
            }
        };
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private void say(String line) {
        synchronized (out) {
            out.println("device: " + line);
            out.flush();
        }
    }
}
