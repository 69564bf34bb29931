/*
 * Splits a string marked with color tags, line-break characters and link tags into text segments
 * wrapped to a given pixel width, and draws those segments into a Graphics, optionally scrolled
 * inside a clip rectangle. MakeText, which the two-argument constructor also calls, walks the
 * string once. It passes each finished run of text to addLine and each link to addDest. The
 * results go into parallel arrays indexed 0..ntext-1. Every draw method then replays those arrays:
 * a segment flagged newline moves down one line and back to the left edge, and any other segment
 * sits at its stored offset on the current line. MakeText never resets ntext, so a second call
 * appends to the segments already stored.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

/**
 * 能够为关键词上色、上下滚动.
 */
//------------支持文本颜色和framed text---------------

public class ComplexText {
    /**
     * Starting capacity of the segment arrays; Resize adds 5 slots each time they fill.
     */
    static final int max_size = 300;

    // 初始色
    public static final int color_red = 1;
    /**
     * Color numbers are tag numbers. Number n selects TextColor[n-1], so color_green (2) gives
     * 0x0000B500. Numbers 1 to 9 fit the one-digit [cN] tag, while 10 and above need the two-digit
     * [cNN] tag, which also marks the segment as framed.
     */
    public static final int color_green = 2;
    public static final int color_blue = 3;
    public static final int color_black = 4;
    public static final int color_yellow = 5;
    public static final int color_white = 6;
    public static final int color_violet = 7;
    public static final int color_gray = 8;
    public static final int color_pink = 9;

    /**
     * These numbers are 10 or more, so they can only be written with the two-digit tag and always
     * produce framed segments.
     */
    public static final int color_red_inAlpha = 10;
    public static final int color_green_inAlpha = 11;
    public static final int color_blue_inAlpha = 12;
    public static final int color_pupple_inAlpha = 13;

    public static final int color_TDSuit = 14; // TDSuit
    public static final int color_C_defance = 15; // defance
    public static final int color_gray_newUI = 16;

    public static final int color_orange_inAlpha = 17; // 半透明Orange
    public static final int color_orange = 18;

    /**
     * [c19] selects TextColor[18] (0xFF7E00). findColorIdx returns 18 for that color, which reads
     * TextBgColor[9] = 0xFBE880, the only entry that is not -1, so only this color is drawn with a
     * background frame.
     */
    public static final int color_forTitle = 19;

    /**
     * Indexed by tag number minus one. findColorIdx returns the first match from index 9, so the
     * duplicate 0xFF8A00 at 16 and 17 always resolves to 16.
     */
    private static int[] TextColor = {
            0x00FF0000, // 0.R
            0x0000B500, // 1.G
            0x000000FF, // 2.B
            0x00000000, // 3.black
            0x00FFFF00, // 4.Y
            0x00FFFFFF, // 5.W
            0x009400D3, // 6.V
            0x00AAAAAA, // 7.GRAY
            0x00EE00EE, // 8.PINK
            0x00FF0012, // 9.RED
            0x0000E251, // A.G
            0x0000A8FF, // B.B
            0x00CC00FF, // C.P
            0x00CF1934, // D.RED_statusBar
            0x00613E02, // E.BROWN
            0x007D6959, // F. RED_C defenceTower
            0x00FF8A00,  // 10.orange
            0x00FF8A00,
            0x00FF7E00,
    };

    // 背景色，按颜色下标减9取值，-1表示不加框
    private static int[] TextBgColor = {
            -1, -1, -1, -1, -1, -1, -1, -1, -1, 0xFBE880,
    };

    // 颜色类型编号
    public static final int[] color_jianlingByQval = {
            6, // 0
            3, // 1
            7, // 2
            18,  // 3
            1, // 4
    };

    /**
     * One string per segment; only entries below ntext are meaningful.
     */
    public String[] text = new String[max_size];

    /**
     * RGB color of each segment, or -1 for the default color. Most draw methods render -1 as
     * black; drawSizedInAlpha uses its defaultColor argument instead.
     */
    public int[] color = new int[max_size];

    /**
     * Holds the x offset of the segment's start from the left edge, in unscaled Tools.getW pixels,
     * not the segment's own width. The sized draw methods multiply it by the font size rate.
     */
    public short[] width = new short[max_size];

    /**
     * True when the segment begins a new line. MakeText starts with this flag set, so drawing
     * begins one line height below sy.
     */
    public boolean[] newline = new boolean[max_size];

    public boolean[] useFrame = new boolean[max_size];

    public static final char charNewLine = '|';

    /**
     * Current length of the five parallel arrays; ntext reaching it triggers Resize.
     */
    int max = max_size;

    public int ntext = 0;

    /**
     * Also used as the clip width by the scrolling draw methods.
     */
    int region; // 文本横向排列的区域宽度，超出此区则换行.

    /**
     * Counts segments flushed because a color tag interrupted them.
     */
    int n_key;

    /**
     * Link targets parsed from [d] tags. dstind[i] is the index of the segment showing dest[i],
     * and dnum is how many entries are filled; both arrays grow by 5 together.
     */
    WorldPos[] dest;

    int[] dstind;

    int dnum;

    /**
     * 返回换行数(行数)
     */
    public int getLine() {
        // Each line starts with exactly one newline segment, so this count equals the number of
        // lines.
        int line = 0;
        for (int i = 0; i < ntext; i++) {
            if (newline[i]) {
                line++;
            }
        }
        return line;
    }

    /**
     * Returns a segment index, not a line number. When no later line exists it returns from
     * unchanged, which lets a caller detect the end.
     */
    public int nextLine(int from) {
        for (int i = from + 1; i < ntext; i++) {
            if (newline[i]) {
                return i;
            }
        }
        return from;
    }

    /**
     * Same convention as nextLine: returns from when no earlier line-start segment exists.
     */
    public int prevLine(int from) {
        for (int i = from - 1; i >= 0; i--) {
            if (newline[i]) {
                return i;
            }
        }
        return from;
    }

    public ComplexText() {
    }

    public ComplexText(String s, int region) {
        MakeText(s, region);
    }

    /**
     * Grows all five arrays by 5 and copies the first max entries, keeping segment order. It is
     * only reached from addLine when the arrays are full.
     */
    private void Resize() {
        String tmpText[] = new String[max + 5];
        int tmpcolor[] = new int[max + 5];
        short tmpwidth[] = new short[max + 5];
        boolean tmpnl[] = new boolean[max + 5];
        boolean tmpfr[] = new boolean[max + 5];

        for (int i = 0; i < max; i++) {
            tmpText[i] = text[i];
            tmpcolor[i] = color[i];
            tmpwidth[i] = width[i];
            tmpnl[i] = newline[i];
            tmpfr[i] = useFrame[i];
        }

        text = null;
        color = null;
        width = null;
        newline = null;

        text = tmpText;

        color = tmpcolor;

        width = tmpwidth;

        newline = tmpnl;

        useFrame = tmpfr;

        max += 5;
    }

    /**
     * Returns the new segment's index; the [d] branch of MakeText passes it to addDest to tie a
     * link to its segment.
     */
    private int addLine(String line, int c, boolean nl, int w, boolean frame) {
        if (ntext == max) {
            Resize();
        }
        text[ntext] = line;
        color[ntext] = c;
        newline[ntext] = nl;
        width[ntext] = (short) w;
        useFrame[ntext] = frame;
        ntext++;
        return ntext - 1;
    }

    // argument example
    // .............................
    // -----5198,0,80
    // ^^^^ ^ ^^ tid,sx,sy
    private void addDest(int lineInd, String name, String arg) {
        // For arg "5198,0,80", tid is 5198 and sx, sy are 0 and 80. If fewer than two commas are
        // present, no link is recorded.
        int comma = arg.indexOf(',');

        if (comma == -1) {
            return;
        }

        String sid = arg.substring(0, comma);
        int tid = Tools.convertInt(sid);

        int comma2 = arg.indexOf(',', comma + 1);
        if (comma2 == -1) {
            return;
        }

        int sx = Tools.convertInt(arg.substring(comma + 1, comma2));
        int sy = Tools.convertInt(arg.substring(comma2 + 1));

        // Storage is created lazily with 5 slots and grows by 5 when full.
        if (dest == null) {
            dest = new WorldPos[5];
            dstind = new int[5];
            dnum = 0;
        } else if (dnum == dest.length) {
            WorldPos[] tmpDest = new WorldPos[dnum + 5];
            int[] tmpInd = new int[dnum + 5];
            System.arraycopy(dest, 0, tmpDest, 0, dnum);
            System.arraycopy(dstind, 0, tmpInd, 0, dnum);
            dest = tmpDest;
            dstind = tmpInd;
        }

        dest[dnum] = new WorldPos();
        dest[dnum].name = name;

        dest[dnum].sid = (short) tid;
        // The byte casts wrap values outside -128..127, so 200 would be stored as -56.
        dest[dnum].posx = (byte) sx;
        dest[dnum].posy = (byte) sy;
        dstind[dnum] = lineInd;
        dnum++;
    }

    /**
     * getColorString("Sword", 3) gives "[c3]Sword[c0]": blue, then a reset to the default color. A
     * color of 10 or more yields a two-digit framed tag instead.
     */
    public static String getColorString(String string, int color) {
        return "[c" + color + "]" + string + "[c0]";
    }

    /**
     * @param s        表达字符串
     * @param region_w 由历史x，新文本，历次文本宽度，灌注区宽度确定 当前文字的坐标： 加入历史文本宽度，未超过区域宽度，则接历史长 超出，则换行，横坐标0
     */
    public void MakeText(String s, int region_w) {
        // curlen is the pixel width used so far on the current line, last_start is the x offset
        // where the pending segment begins, sub is the pending text, and nl and fr are the flags
        // it will be stored with.
        region = region_w;
        int l = s == null ? 0 : s.length();
        int curlen = 0;
        int b_pos = 0; // 当前比较的字符串项

        String sub = "";
        int curcolor = -1;
        boolean nl = true;
        boolean fr = false; // framed string
        int last_start = 0;

        // A null string adds no segments.
        if (s != null) {
            width[0] = 0;

            while (b_pos < l) {
                char c = s.charAt(b_pos);

                // '|' forces a line break, ends framing and resets the line offset.
                if (c == charNewLine) {
                    addLine(sub, curcolor, nl, last_start, fr);
                    b_pos++;
                    curlen = 0;
                    last_start = 0;
                    sub = "";
                    nl = true;
                    fr = false;
                    continue;
                }

                // A tag is recognised only when at least three more characters follow the '[';
                // otherwise the '[' is treated as ordinary text.
                if (c == '[' && b_pos + 3 < l) { // 开头Tag
                    char c2 = s.charAt(b_pos + 2);
                    char c3 = s.charAt(b_pos + 3);
                    if (s.charAt(b_pos + 1) == 'c' && c2 >= '0' && c2 <= '9'
                            && c3 >= '0' && c3 <= '9' && s.charAt(b_pos + 4) == ']') { // Framed
                        // string
                        // [cXX]
                        String cs = s.substring((b_pos + 2), (b_pos + 4));
                        // "[c19]" yields cs "19", so cindex becomes 18, an index into TextColor.
                        int cindex = Integer.valueOf(cs).intValue();
                        cindex -= 1;

                        b_pos += 5;

                        if (sub.length() > 0) {
                            n_key++;
                            addLine(sub, curcolor, nl, last_start, fr);
                            nl = false;
                        }
                        sub = "";

                        // The framed colored run starts at the current x position, on the same
                        // line as any text just flushed.
                        last_start = curlen;
                        curcolor = TextColor[cindex];
                        fr = true;
                        continue;
                    } else if (s.charAt(b_pos + 1) == 'c' && c2 >= '0' && c2 <= '9' && s.charAt(b_pos + 3) == ']') {
                        b_pos++;
                        b_pos++;
                        b_pos++;
                        b_pos++;

                        if (sub.length() > 0) {
                            n_key++;
                            addLine(sub, curcolor, nl, last_start, fr);
                            nl = false;
                            fr = false;
                        }
                        sub = "";

                        last_start = curlen;
                        if (c2 == '0') {
                            curcolor = -1;
                        } else {
                            curcolor = TextColor[c2 - '1'];
                        }
                        continue;
                    } else if (s.charAt(b_pos + 1) == 'd') {
                        if (sub.length() > 0) {
                            addLine(sub, curcolor, nl, last_start, fr);
                            sub = "";
                            last_start = curlen;
                            nl = false;
                            fr = false;
                        }

                        int co = s.indexOf(']', b_pos + 1);
                        int co2 = s.indexOf("[/d]", co + 1);

                        String sarg = s.substring(b_pos + 2, co);
                        String name = s.substring(co + 1, co2);

                        // The name is placed as one unit. If it does not fit after last_start, it
                        // starts a new line at x 0, and it is never split even when wider than
                        // region_w.
                        if ((Tools.getW(name) + last_start) > region_w) {
                            last_start = 0;
                            nl = true;
                        }

                        // Link names are stored in color 0xFF (blue).
                        int line = addLine(name, 0xFF, nl, last_start, fr);
                        nl = false;
                        addDest(line, name, sarg);

                        // Moves past the four characters of "[/d]".
                        b_pos = co2;
                        b_pos++;
                        b_pos++;
                        b_pos++;
                        b_pos++;

                        last_start += Tools.getW(name);
                        curlen = last_start;
                        continue;
                    }
                }

                // ---------Normal Char Process Section below---------
                int nw = Tools.getW(c); // nw 是当前的字的宽度
                if (nw + curlen <= region_w) {
                    curlen += nw;
                    sub += c;
                } else {
                    if (sub.length() > 0) {
                        addLine(sub, curcolor, nl, last_start, fr);
                    }
                    last_start = 0;
                    nl = true;
                    sub = String.valueOf(c);
                    curlen = nw;
                }
                b_pos++;
            }

            // Flushes the text left after the last character, which otherwise would never be
            // stored.
            if (sub.length() > 0) {
                addLine(sub, curcolor, nl, last_start, fr);
            }
        }
    }

    /**
     * Searches only from index 9 because TextBgColor covers just TextColor indices 9 to 18;
     * returns -1 for any other color.
     */
    public int findColorIdx(int clr) {
        int len = TextColor.length;
        for (int i = 9; i < len; i++) {
            if (TextColor[i] == clr) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Scrolls by whole lines and draws this object's segments. With lh 20 and from 3, the text
     * moves up 60 pixels, and the clip keeps capacity lines visible.
     */
    public void draw(Graphics g, ComplexText st, int sx, int sy, int lh, int from, int capacity) {
        int h = capacity * lh;
        g.setClip(sx, sy, region, h);
        draw(g, this, sx, sy - from * lh, lh);
    }

    /**
     * dy is advanced before a newline segment is drawn, so the first line appears at sy +
     * lineHeight.
     */
    public void draw(Graphics g, ComplexText ctext, int sx, int sy, int lineHeight) {
        int dx, dy;

        dy = sy;

        for (int i = 0; i < ctext.ntext; i++) {

            if (ctext.color[i] == -1) {
                g.setColor(0x000000);
            } else {
                g.setColor(ctext.color[i]);
            }

            if (ctext.newline[i]) {
                dx = sx;
                dy += lineHeight;
            } else {
                dx = sx + ctext.width[i];
            }

            if (ctext.useFrame[i]) {
                // When the color is not in the searched range, bgClr stays 0, so the segment is
                // framed with background 0 rather than drawn plain.
                int cidx = findColorIdx(ctext.color[i]);
                int bgClr = 0;
                if (cidx != -1) {
                    bgClr = TextBgColor[cidx - 9];
                }

                if (bgClr != -1) {
                    Tools.drawFrameStringWithC(g, ctext.text[i], dx, dy, bgClr, ctext.color[i]);
                } else {
                    g.drawString(ctext.text[i], dx, dy, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                g.drawString(ctext.text[i], dx, dy, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Clip height and scroll step use Tools.fh() - 2 per line, while drawSized spaces lines for
     * font size 20.
     */
    public void drawSmall(Graphics g, ComplexText st, int sx, int sy, int from, int capacity) {
        int lh = Tools.fh() - 2;
        int h = capacity * (Tools.fh() - 2);

        g.setClip(sx, sy, region, h);
        drawSized(g, this, sx, sy - from * lh, 20);
    }

    /**
     * Line height is scaled by the font size rate. Tools.clipGame is called afterwards to replace
     * the clip set here.
     */
    public void drawSmallSized(Graphics g, ComplexText st, int sx, int sy, int from, int capacity, int FONT_H) {
        double fixLh = Tools.fh() * Tools.getCurFontSizeRate(FONT_H);

        int h = capacity * (int) fixLh;
        g.setClip(sx, sy, region, h);
        drawSized(g, this, sx, sy - (int) (from * fixLh), FONT_H);
        Tools.clipGame(g);
    }

    public void drawSized(Graphics g, ComplexText ctext, int sx, int sy, int fontH) {
        int dx, dy;
        int line = 0;

        dy = sy;
        // Scaled line height, also used to compute each line's y from its line number.
        double fixLh = Tools.fh() * Tools.getCurFontSizeRate(fontH);

        for (int i = 0; i < ctext.ntext; i++) {

            if (ctext.color[i] == -1) {
                g.setColor(0x000000);
            } else {
                g.setColor(ctext.color[i]);
            }

            if (ctext.newline[i]) {
                dx = sx;
                // Each line is placed at the truncated product of its number and fixLh, so the
                // fraction does not accumulate over lines.
                dy = sy + (int) (++line * fixLh);
            } else {
                // Offsets are scaled like the font; a stored offset of 40 at rate 0.75 becomes 30.
                int dw = (int) ((ctext.width[i] * Tools.getCurFontSizeRate(fontH)));
                dx = sx + dw;
            }

            if (ctext.useFrame[i]) {
                int cidx = findColorIdx(ctext.color[i]);
                int bgClr = 0;
                if (cidx != -1) {
                    bgClr = TextBgColor[cidx - 9];
                }

                if (bgClr != -1) {
                    Tools.drawSizedFrameStringWithC(g, ctext.text[i], fontH, bgClr, ctext.color[i], dx, dy, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawSizedString(ctext.text[i], fontH, dx, dy, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                g.drawSizedString(ctext.text[i], fontH, dx, dy, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * 按指定行距绘制的复杂字符串绘制方法
     *
     * @param g
     * @param st
     * @param sx
     * @param sy
     * @param from
     * @param capacity
     */
    public void drawSmallWithGap(Graphics g, ComplexText st, int sx, int sy, int from, int capacity, int fontH, int lh) {
        // The same lh drives the clip, the scroll step and the line spacing, so scrolling by from
        // lines lines up exactly.
        int h = capacity * lh;
        g.setClip(sx, sy, region, h);
        drawSizedWithGap(g, this, sx, sy - from * lh, fontH, lh);
    }

    public void drawSizedWithGap(Graphics g, ComplexText ctext, int sx, int sy, int fontH, int lh) {
        int dx, dy;

        dy = sy;

        for (int i = 0; i < ctext.ntext; i++) {

            if (ctext.color[i] == -1) {
                g.setColor(0x000000);
            } else {
                g.setColor(ctext.color[i]);
            }

            if (ctext.newline[i]) {
                dx = sx;
                dy += lh;
            } else {
                int dw = (int) ((ctext.width[i] * Tools.getCurFontSizeRate(fontH)));
                dx = sx + dw;
            }

            if (ctext.useFrame[i]) {
                int cidx = findColorIdx(ctext.color[i]);
                int bgClr = 0;
                if (cidx != -1) {
                    bgClr = TextBgColor[cidx - 9];
                }

                if (bgClr != -1) {
                    Tools.drawSizedFrameStringWithC(g, ctext.text[i], fontH, bgClr, ctext.color[i], dx, dy, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawSizedString(ctext.text[i], fontH, dx, dy, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                g.drawSizedString(ctext.text[i], fontH, dx, dy, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Default-color segments use defaultColor, or white when defaultColor is -1, instead of black.
     */
    public void drawSizedInAlpha(Graphics g, ComplexText ctext, int sx, int sy, int fontH, int defaultColor) {
        int dx, dy;
        int curColor;
        dy = sy;
        double fixLh = Tools.fh() * Tools.getCurFontSizeRate(fontH);

        for (int i = 0; i < ctext.ntext; i++) {

            if (ctext.color[i] == -1) {
                if (defaultColor == -1) {
                    curColor = 0xFFFFFF;
                } else {
                    curColor = defaultColor;
                }
                g.setColor(curColor);
            } else {
                g.setColor(ctext.color[i]);
            }

            if (ctext.newline[i]) {
                dx = sx;
                // The compound assignment converts back to int at each step, so the fraction is
                // lost every line. With fixLh 13.5, dy goes 13, 26, 39 rather than 13, 27, 40.
                dy += fixLh;
            } else {
                int dw = (int) ((ctext.width[i] * Tools.getCurFontSizeRate(fontH)));
                dx = sx + dw;
            }

            if (ctext.useFrame[i]) {
                int cidx = findColorIdx(ctext.color[i]);
                int bgClr = 0;
                if (cidx != -1) {
                    bgClr = TextBgColor[cidx - 9];
                }

                if (bgClr != -1) {
                    Tools.drawSizedFrameStringWithC(g, ctext.text[i], fontH, bgClr, ctext.color[i], dx, dy, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawSizedString(ctext.text[i], fontH, dx, dy, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                g.drawSizedString(ctext.text[i], fontH, dx, dy, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Draws at font size 20 with unscaled offsets, and lines spaced Tools.fh() - 2 apart.
     */
    public void drawSmall(Graphics g, ComplexText ctext, int sx, int sy) {
        int dx, dy;
        int lineHeight = Tools.fh() - 2;
        dy = sy;

        for (int i = 0; i < ctext.ntext; i++) {

            if (ctext.color[i] == -1) {
                g.setColor(0x000000);
            } else {
                g.setColor(ctext.color[i]);
            }

            if (ctext.newline[i]) {
                dx = sx;
                dy += lineHeight;
            } else {
                dx = sx + ctext.width[i];
            }

            if (ctext.useFrame[i]) {
                int cidx = findColorIdx(ctext.color[i]);
                int bgClr = 0;
                if (cidx != -1) {
                    bgClr = TextBgColor[cidx - 9];
                }

                if (bgClr != -1) {
                    Tools.drawSizedFrameStringWithC(g, ctext.text[i], 20, bgClr, ctext.color[i], dx, dy, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawSizedString(ctext.text[i], 20, dx, dy, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                g.drawSizedString(ctext.text[i], 20, dx, dy, Graphics.LEFT | Graphics.TOP);
            }
        }

    }
}
