package com.quadator.widget;

import com.quadator.modao.ComplexText;
import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Modal message and choice board. One shared board (getIns) serves most screens; Prompt, EquipD
 * and Tools keep boards of their own. All boards share one static layout, taken from the
 * background image nbar.png, which InputBoard draws as well:
 * a title band of titleGap on top, the content box (textWidth x textHeight) below it, and a
 * button band of titleGap at the bottom with a buttonWidth wide button at each end.
 * <p>
 * keyPressed returns 2 (confirm; value = the chosen choice line, 0 when there are none), 1
 * (cancel) or KR_NONE while nothing was chosen, and 3/4 when the key cursor moved up/down the
 * choice lines.
 */
public class NoticeBoard {
    public static Image back;
    /** Captions of the two buttons when init is given none. */
    public static String[] default_yesOrNo = { "确定", "取消" };

    /** These are defaults; the constructor takes width and height from the background image. */
    public static int startX = 143;
    public static int startY = 57;
    public static int width = 514;
    public static int height = 370;
    public static int titleGap = 60;
    public static int textWidth = 454;
    public static int textHeight = 250;
    static int buttonWidth = 97;

    static NoticeBoard ins;

    static Image imgAlpha;
    static Image imgAlpha2;
    static Image imgAlpha3;

    String title;
    String[] choices;
    String[] buttons;
    ComplexText content;
    String tip;
    NoticeBoardImpl iContent;
    NoticeBoardImpl iChoice;
    /** Set by the six-argument init: no button band, a tap on a board without choices confirms. */
    boolean noButton;
    int cursor;
    /** Top of the first choice line; draw moves it below the content actually drawn. */
    int choiceY;

    public static NoticeBoard getIns() {
        if (ins == null)
            ins = new NoticeBoard();
        return ins;
    }

    public NoticeBoard() {
        if (back == null)
            back = Tools.loadImage("/res/pic/nbar.png");
        layout();
    }

    /**
     * Centres the board horizontally; it starts 57 px below the top of the 800x480 area, like
     * InputBoard. The content box leaves 10 px on the left and room for the notice scroll bar on
     * the right.
     */
    static void layout() {
        if (back != null) {
            width = back.getWidth();
            height = back.getHeight();
        }
        if (MainCanvas.MOBILE_SCREEN == 0) {
            titleGap = 60;
            buttonWidth = 97;
            startY = MainCanvas.CENTER_Y + 57;
        } else {
            titleGap = 40;
            buttonWidth = 64;
            startY = (MainCanvas.SCREEN_HEIGHT - height) >> 1;
        }
        startX = (MainCanvas.SCREEN_WIDTH - width) >> 1;
        textWidth = width - 60;
        textHeight = height - titleGap * 2;
    }

    /** A plain message with the two default buttons. */
    public void init(String msg) {
        set(null, null, null, msg, null, null, null, false);
    }

    /** A message with choice lines and the default buttons; tip is shown in brackets below it. */
    public void init(String title, String[] choices, String content, String tip) {
        set(title, choices, null, content, tip, null, null, false);
    }

    /**
     * Owner-drawn content: contentImpl draws the content, choiceImpl the extra part of each choice
     * line. When choiceImpl is null the content owner draws the choice lines too.
     */
    public void init(String title, String[] choices, NoticeBoardImpl choiceImpl, NoticeBoardImpl contentImpl) {
        set(title, choices, null, null, null, contentImpl, choiceImpl != null ? choiceImpl : contentImpl, false);
    }

    /** buttons replaces the default captions; an empty or null caption hides that button. */
    public void init(String title, String[] choices, String[] buttons, String content, NoticeBoardImpl impl) {
        set(title, choices, buttons, content, null, impl, impl, false);
    }

    /**
     * With noButton the button band is left out: choice lines confirm on a tap, a board without
     * choices confirms on a tap anywhere on it, and the back key cancels.
     */
    public void init(String title, String[] choices, String[] buttons, String content, NoticeBoardImpl impl,
            boolean noButton) {
        set(title, choices, buttons, content, null, impl, impl, noButton);
    }

    private void set(String title, String[] choices, String[] buttons, String content, String tip,
            NoticeBoardImpl contentImpl, NoticeBoardImpl choiceImpl, boolean noButton) {
        this.title = title;
        this.choices = choices;
        this.buttons = buttons != null ? buttons : default_yesOrNo;
        this.tip = tip != null ? "(" + tip + ")" : null;
        this.iContent = contentImpl;
        this.iChoice = choiceImpl;
        this.noButton = noButton;
        this.cursor = 0;
        if (content != null) {
            this.content = new ComplexText(content, textWidth);
        } else {
            this.content = null;
        }
        // Until the first draw the choices follow the text content directly.
        choiceY = getTextY() + (this.content != null ? this.content.getLine() * Tools.DEFAULT_LINE_GAP : 0);
    }

    static int getTextX() {
        return startX + 10;
    }

    static int getTextY() {
        return startY + titleGap;
    }

    /** The button band is drawn only when it has a caption to show. */
    private boolean hasButton(int i) {
        return !noButton && buttons != null && i < buttons.length && buttons[i] != null && buttons[i].length() > 0;
    }

    public void draw(Graphics g) {
        Tools.clipGame(g);
        drawAlpha(g);
        if (back != null) {
            g.drawImage(back, startX, startY, Graphics.LEFT | Graphics.TOP);
            // nbar.png's buttonWidth x 56 boxes sit 10 px in from each side; a box with no button is
            // covered by the plain band between them
            for (int i = 0; i < 2; i++)
                if (!hasButton(i))
                    Tools.drawImage(g, back, 200, height - 64, buttonWidth, 56, startX + (i == 0 ? 10 : width - 10 - buttonWidth), startY + height - 64);
        } else {
            g.setColor(0xF0E0C0);
            g.fillRect(startX, startY, width, height);
            g.setColor(0x5A3A1A);
            g.fillRect(startX, startY, width, titleGap);
            g.fillRect(startX, startY + height - titleGap, width, titleGap);
        }
        if (title != null) {
            g.setColor(16777215);
            g.drawString(title, startX + 8, startY + (titleGap - Tools.fh() >> 1), Graphics.LEFT | Graphics.TOP);
        }

        int x = getTextX();
        int y = getTextY();
        if (content != null) {
            int lines = content.getLine();
            int capacity = textHeight / Tools.DEFAULT_LINE_GAP;
            if (lines < capacity)
                capacity = lines;
            // ComplexText starts each line with a line feed, so drawing from line 1 puts the first
            // line at y.
            content.draw(g, content, x, y, Tools.DEFAULT_LINE_GAP, 1, capacity);
            Tools.clipGame(g);
            y += capacity * Tools.DEFAULT_LINE_GAP;
        }
        if (iContent != null) {
            y += iContent.drawNoticeContenct(g, x, y);
            Tools.clipGame(g);
        }
        if (tip != null) {
            y += 8;
            y += Tools.DrawTextWarpSizedFont(g, tip, 16, x, y, textWidth, 0xC98E63) * Tools.DEFAULT_LINE_GAP;
        }

        choiceY = y;
        if (choices != null) {
            for (int i = 0; i < choices.length; i++) {
                int ly = choiceY + i * Tools.GAP_32;
                if (i == cursor) {
                    MainCanvas.drawSelectedRow(g, x, ly, textWidth, Tools.GAP_32);
                }
                g.setColor(0x8C6A46);
                g.drawRect(x, ly, textWidth - 1, Tools.GAP_32 - 3);
                g.setColor(0);
                if (choices[i] != null)
                    g.drawString(choices[i], x + 10, ly + Tools.SUB_CHAR, Graphics.LEFT | Graphics.TOP);
                if (iChoice != null) {
                    iChoice.drawNoticeChoiceExtra(g, i, x, ly + Tools.SUB_CHAR);
                    Tools.clipGame(g);
                }
            }
        }

        g.setColor(16777215);
        if (hasButton(0))
            g.drawString(buttons[0], startX + 10 + (buttonWidth >> 1), startY + height - (titleGap - Tools.fh() >> 1),
                    Graphics.BOTTOM | Graphics.HCENTER);
        if (hasButton(1))
            g.drawString(buttons[1], startX + width - 10 - buttonWidth + (buttonWidth >> 1), startY + height - (titleGap - Tools.fh() >> 1),
                    Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Touches are tested before keys: a choice line, then the left button (2) and the right
     * button (1). Keys: up/down move the cursor over the choice lines, fire or the left soft key
     * confirm it, the right soft key cancels.
     */
    public KeyResult keyPressed(int key) {
        MainCanvas mc = MainCanvas.getIns();
        if (choices != null) {
            for (int i = 0; i < choices.length; i++) {
                if (mc.isPointerReleasedInBox(getTextX(), choiceY + i * Tools.GAP_32, textWidth, Tools.GAP_32, false)) {
                    cursor = i;
                    return new KeyResult(2, i);
                }
            }
        }
        int by = startY + height - titleGap;
        if (hasButton(0) && mc.isPointerReleasedInBox(startX + 10, by, buttonWidth, titleGap, false)) {
            return new KeyResult(2, cursor);
        } else if (hasButton(1) && mc.isPointerReleasedInBox(startX + width - 10 - buttonWidth, by, buttonWidth, titleGap, false)) {
            return new KeyResult(1, cursor);
        } else if (noButton && choices == null && mc.isPointerReleasedInBox(startX, startY, width, height, false)) {
            return new KeyResult(2, 0);
        }

        if (key == 0)
            return KeyResult.KR_NONE;
        int n = choices != null ? choices.length : 0;
        if ((key & 0x8000) != 0) { // 下移一项
            if (cursor < n - 1) {
                cursor++;
                return new KeyResult(4, cursor);
            }
        } else if ((key & 0x1000) != 0) { // 上移一项
            if (cursor > 0) {
                cursor--;
                return new KeyResult(3, cursor);
            }
        } else if ((key & 0x20000) != 0 || (key & 0x10000) != 0) { // 确认
            return new KeyResult(2, cursor);
        } else if ((key & 0x40000) != 0) { // 返回
            return new KeyResult(1, cursor);
        }
        return KeyResult.KR_NONE;
    }

    /**
     * Builds the screen-sized dimming layer (black at alpha 0x80) if it is missing or the screen
     * size changed.
     */
    public static void createAlpha() {
        if (imgAlpha == null || imgAlpha.getWidth() != MainCanvas.SCREEN_WIDTH
                || imgAlpha.getHeight() != MainCanvas.SCREEN_HEIGHT) {
            imgAlpha = Tools.createAlphaFrame(MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, 0);
        }
    }

    /** Dims the screen behind a modal; the caller's clip limits it. */
    public static void drawAlpha(Graphics g) {
        createAlpha();
        g.drawImage(imgAlpha, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /** A lighter layer (alpha 0x60), used as the backing of sliding strips under their clip. */
    public static void drawAlpha2(Graphics g) {
        if (imgAlpha2 == null || imgAlpha2.getWidth() != MainCanvas.SCREEN_WIDTH
                || imgAlpha2.getHeight() != MainCanvas.SCREEN_HEIGHT) {
            imgAlpha2 = Tools.createAlphaFrame(MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, 0, 0, 0, 0x60);
        }
        g.drawImage(imgAlpha2, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /** A darker layer (alpha 0xB4) behind full panels opened over another screen. */
    public static void drawAlpha3(Graphics g) {
        if (imgAlpha3 == null || imgAlpha3.getWidth() != MainCanvas.SCREEN_WIDTH
                || imgAlpha3.getHeight() != MainCanvas.SCREEN_HEIGHT) {
            imgAlpha3 = Tools.createAlphaFrame(MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, 0, 0, 0, 0xB4);
        }
        g.drawImage(imgAlpha3, 0, 0, Graphics.LEFT | Graphics.TOP);
    }
}
