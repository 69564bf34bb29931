/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): the MIDlet's display. setCurrent
 * makes a Displayable current and shows its view as the hosting Activity's content view (on the UI
 * thread, posted when called from another thread).
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.midlet.MIDlet;

public class Display {

    private static final Map<MIDlet, Display> displays = new HashMap<MIDlet, Display>();

    private final MIDlet midlet;
    private volatile Displayable current;

    private Display(MIDlet midlet) {
        this.midlet = midlet;
    }

    public static synchronized Display getDisplay(MIDlet m) {
        if (m == null) {
            throw new NullPointerException();
        }
        Display d = displays.get(m);
        if (d == null) {
            d = new Display(m);
            displays.put(m, d);
        }
        return d;
    }

    public Displayable getCurrent() {
        return current;
    }

    /** Shows next; null changes nothing. */
    public void setCurrent(final Displayable next) {
        if (next == null) {
            return;
        }
        final Displayable prev = current;
        current = next;
        MIDlet.runOnUiThread(new Runnable() {
            public void run() {
                if (current != next) {
                    return;
                }
                Activity a = midlet.getActivity();
                if (prev != null && prev != next) {
                    prev.hidden();
                }
                View v = next.getView();
                if (a != null) {
                    if (v.getParent() instanceof ViewGroup) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    a.setContentView(v);
                    v.requestFocus();
                }
                next.shown();
            }
        });
    }
}
