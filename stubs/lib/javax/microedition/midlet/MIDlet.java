/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): the MIDlet base class. The hosting
 * Activity registers itself (setActivity/setToolkit), creates the MIDlet by reflection and drives
 * its life cycle through init/doStartApp/doPauseApp/doDestroyApp, which call the MIDP
 * startApp/pauseApp/destroyApp; UI-thread messages arrive through callback(Message).
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.j2ab.android.lcdui.Toolkit;

public abstract class MIDlet {

    private static Activity activity;
    private static Toolkit toolkit;
    private static MIDlet current;

    protected MIDlet() {
        current = this;
    }

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void setToolkit(Toolkit t) {
        toolkit = t;
    }

    /** The Activity hosting the MIDlet (set with setActivity). */
    public static Activity getHostActivity() {
        return activity;
    }

    public static Toolkit getToolkit() {
        return toolkit;
    }

    /** The MIDlet created last, or null before one exists. */
    public static MIDlet getCurrent() {
        return current;
    }

    /** Runs r on the UI thread: at once when called there, otherwise posted. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else if (toolkit != null) {
            toolkit.getHandler().post(r);
        } else if (activity != null) {
            activity.runOnUiThread(r);
        } else {
            r.run();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /** Called once after construction, before the first doStartApp. */
    public void init() {
    }

    public void doStartApp() throws MIDletStateChangeException {
        startApp();
    }

    public void doPauseApp() {
        pauseApp();
    }

    public void doDestroyApp(boolean unconditional) throws MIDletStateChangeException {
        destroyApp(unconditional);
    }

    /** A message handled on the UI thread (the Toolkit's Handler forwards it here). */
    public void callback(Message msg) {
    }

    /** Pixel size of Font.SIZE_SMALL, the font the bridge draws text with by default. */
    public float getFontSizeSmall() {
        return 22;
    }

    protected abstract void startApp() throws MIDletStateChangeException;

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    /** The MIDlet has ended: the hosting Activity is finished. */
    public final void notifyDestroyed() {
        final Activity a = activity;
        if (a != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    a.finish();
                }
            });
        }
    }
}
