/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): MIDP fonts as android.graphics
 * Paint text settings, for measuring and for Graphics text. SIZE_SMALL is the pixel size the
 * MIDlet gives with getFontSizeSmall(); medium and large are 1.2 and 1.4 times it.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.midlet.MIDlet;

public final class Font {

    public static final int FACE_SYSTEM = 0;
    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_UNDERLINED = 4;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    private static final Map<String, Font> fonts = new HashMap<String, Font>();

    final Paint paint = new Paint();
    private final int height;

    private Font(int face, int style, float px) {
        Typeface family = face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT;
        int tfStyle = ((style & STYLE_BOLD) != 0 ? Typeface.BOLD : 0) | ((style & STYLE_ITALIC) != 0 ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(family, tfStyle));
        paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
        paint.setAntiAlias(true);
        paint.setTextSize(px);
        Paint.FontMetrics fm = paint.getFontMetrics();
        height = (int) Math.ceil(fm.descent - fm.ascent);
    }

    /** Pixel size of SIZE_SMALL. */
    static float smallPixels() {
        MIDlet m = MIDlet.getCurrent();
        return m != null ? m.getFontSizeSmall() : 22f;
    }

    public static synchronized Font getFont(int face, int style, int size) {
        if ((face != FACE_SYSTEM && face != FACE_MONOSPACE && face != FACE_PROPORTIONAL)
                || (style & ~7) != 0 || (size != SIZE_SMALL && size != SIZE_MEDIUM && size != SIZE_LARGE)) {
            throw new IllegalArgumentException("font " + face + "/" + style + "/" + size);
        }
        float px = smallPixels() * (size == SIZE_SMALL ? 1f : size == SIZE_MEDIUM ? 1.2f : 1.4f);
        String key = face + "/" + style + "/" + size + "/" + px;
        Font f = fonts.get(key);
        if (f == null) {
            f = new Font(face, style, px);
            fonts.put(key, f);
        }
        return f;
    }

    /** The font Graphics starts with: the small system font the game measures text with. */
    public static Font getDefaultFont() {
        return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_SMALL);
    }

    public int getHeight() {
        return height;
    }

    public int charWidth(char ch) {
        return Math.round(paint.measureText(String.valueOf(ch)));
    }

    public int stringWidth(String str) {
        return Math.round(paint.measureText(str));
    }
}
