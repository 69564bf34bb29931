/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): the MIDP Canvas as an Android
 * View. paint(Graphics) draws into a back buffer of getWidth() x getHeight() (a subclass may
 * return a virtual screen size there); the view shows the buffer scaled to its own size and maps
 * touches back into buffer coordinates. Touches and keys reach pointerPressed/Dragged/Released and
 * keyPressed/Repeated/Released, and the bridge's static touch state (action, downX/downY,
 * moveX/moveY, upX/upY, pressTime, downAt, touched, touchedNotclean, clearUpAndDown) follows the
 * last touch for code that polls it (upX/upY through the default pointerReleased).
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

public abstract class Canvas extends Displayable {

    public static final int KEY_NUM0 = 48;
    public static final int KEY_STAR = 42;
    public static final int KEY_POUND = 35;

    /** Point value meaning "no point". */
    private static final int NONE = -1000;

    /** 0 while a finger is down (pressed or dragging), 1 once it is released. */
    public static int action = 1;
    /** Where the finger went down. */
    public static int downX = NONE;
    public static int downY = NONE;
    /** Where the finger is now (the release point after release). */
    public static int moveX = NONE;
    public static int moveY = NONE;
    /** Where the finger was released; cleared by the next press or clearUpAndDown(). */
    public static int upX = NONE;
    public static int upY = NONE;
    /** System.currentTimeMillis() of the last press. */
    public static long pressTime;

    private final Object frameLock = new Object();
    private CanvasView view;
    private Bitmap frame;
    private Graphics frameGraphics;
    private volatile boolean dirty = true;

    protected Canvas() {
    }

    private static boolean inside(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** Whether the last press went down inside the rectangle. */
    public static boolean downAt(int x, int y, int w, int h) {
        return inside(downX, downY, x, y, w, h);
    }

    /** Whether a finished touch was released inside the rectangle (the touch stays pending). */
    public static boolean touchedNotclean(int x, int y, int w, int h) {
        return inside(upX, upY, x, y, w, h);
    }

    /** Whether a finished touch was released inside the rectangle; if so it is consumed. */
    public static boolean touched(int x, int y, int w, int h) {
        if (touchedNotclean(x, y, w, h)) {
            clearUpAndDown();
            return true;
        }
        return false;
    }

    /** Forgets the press and release points. */
    public static void clearUpAndDown() {
        downX = NONE;
        downY = NONE;
        upX = NONE;
        upY = NONE;
    }

    protected abstract void paint(Graphics g);

    protected void keyPressed(int keyCode) {
    }

    protected void keyRepeated(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    /** Records the release point for code that polls upX/upY; a canvas that overrides it publishes them itself. */
    protected void pointerReleased(int x, int y) {
        upX = x;
        upY = y;
    }

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    /** The canvas always fills its view. */
    public void setFullScreenMode(boolean mode) {
    }

    public final void repaint() {
        dirty = true;
        View v = view;
        if (v != null) {
            v.postInvalidate();
        }
    }

    /** Runs a pending paint now, on the calling thread. */
    public final void serviceRepaints() {
        if (dirty) {
            paintFrame();
            View v = view;
            if (v != null) {
                v.postInvalidate();
            }
        }
    }

    /** Paints into the back buffer if a paint is pending. */
    private void paintFrame() {
        synchronized (frameLock) {
            if (!dirty && frame != null) {
                return;
            }
            int w = getWidth();
            int h = getHeight();
            if (w <= 0 || h <= 0) {
                return;
            }
            if (frame == null || frame.getWidth() != w || frame.getHeight() != h) {
                frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                frame.eraseColor(0xFF000000);
                frameGraphics = new Graphics(new android.graphics.Canvas(frame), w, h);
            } else {
                frameGraphics.reset();
            }
            dirty = false;
            try {
                paint(frameGraphics);
            } catch (RuntimeException e) {
                // as a MIDP VM does, a failing paint is reported and the next one tried
                Log.e("Canvas", "paint failed", e);
            }
        }
    }

    @Override
    public View getView() {
        if (view == null) {
            view = new CanvasView(MIDlet.getHostActivity());
        }
        return view;
    }

    @Override
    View createdView() {
        return view;
    }

    @Override
    void shown() {
        showNotify();
        repaint();
    }

    @Override
    void hidden() {
        hideNotify();
    }

    /** Android key code to the MIDP key code the canvas receives; 0 for keys it does not take. */
    private static int midpKey(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return KEY_NUM0 + keyCode - KeyEvent.KEYCODE_0;
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_STAR:
            return KEY_STAR;
        case KeyEvent.KEYCODE_POUND:
            return KEY_POUND;
        case KeyEvent.KEYCODE_DPAD_UP:
            return -1;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return -2;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return -3;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return -4;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            return -5;
        case KeyEvent.KEYCODE_MENU:
            return -6;
        case KeyEvent.KEYCODE_BACK:
            return -7;
        default:
            return 0;
        }
    }

    private final class CanvasView extends View {

        private final Paint blit = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Rect dst = new Rect();

        CanvasView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        protected void onDraw(android.graphics.Canvas c) {
            paintFrame();
            synchronized (frameLock) {
                if (frame != null) {
                    dst.set(0, 0, getWidth(), getHeight());
                    c.drawBitmap(frame, null, dst, blit);
                }
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            sizeChanged(Canvas.this.getWidth(), Canvas.this.getHeight());
            dirty = true;
        }

        private int toCanvasX(float x) {
            int vw = getWidth();
            return vw > 0 ? (int) (x * Canvas.this.getWidth() / vw) : (int) x;
        }

        private int toCanvasY(float y) {
            int vh = getHeight();
            return vh > 0 ? (int) (y * Canvas.this.getHeight() / vh) : (int) y;
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            int x = toCanvasX(e.getX());
            int y = toCanvasY(e.getY());
            switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moveX = x;
                moveY = y;
                upX = NONE;
                upY = NONE;
                pressTime = System.currentTimeMillis();
                action = 0;
                pointerPressed(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = x;
                moveY = y;
                pointerDragged(x, y);
                break;
            case MotionEvent.ACTION_UP:
                moveX = x;
                moveY = y;
                action = 1;
                pointerReleased(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                action = 1;
                pointerReleased(x, y);
                break;
            default:
                break;
            }
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            int k = midpKey(keyCode);
            if (k == 0) {
                return super.onKeyDown(keyCode, event);
            }
            if (event.getRepeatCount() > 0) {
                keyRepeated(k);
            } else {
                keyPressed(k);
            }
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            int k = midpKey(keyCode);
            if (k == 0) {
                return super.onKeyUp(keyCode, event);
            }
            keyReleased(k);
            return true;
        }
    }
}
