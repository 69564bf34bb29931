/*
 * Stand-in for the J2ME bridge (javax.microedition on Android, j2ab runtime): the services the
 * hosting Activity gives the bridge. com.mitatec.uc.MainActivity implements it and hands itself
 * over with MIDlet.setToolkit; the lcdui classes use it for the UI thread, screen size and layouts.
 */
package com.j2ab.android.lcdui;

import android.os.Handler;
import android.view.View;

public interface Toolkit {

    /** Handler on the UI thread. */
    Handler getHandler();

    /** Runs the runnable on the UI thread and returns when it has run. */
    void invokeAndWait(Runnable runnable);

    /** Resource id for a name such as "layout.midpform" or "id.midpform_linearlayout". */
    int getResourceId(String resourceName);

    /** Height of the screen the canvas is shown on, in pixels. */
    int getScreenHeight();

    /** Width of the screen the canvas is shown on, in pixels. */
    int getScreenWidth();

    /** Inflates a layout resource. */
    View inflate(int resourceId);
}
