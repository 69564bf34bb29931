package com.quadator.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Owner-drawn content of a NoticeBoard or ConfirmBoard.
 */
public interface NoticeBoardImpl {
    /**
     * Draws the board's content with its top left corner at x, y and returns the height it used,
     * so the board places what follows below it.
     */
    int drawNoticeContenct(Graphics g, int x, int y);

    /**
     * Draws the extra part of choice line lineIndex, whose text starts at x, y.
     */
    int drawNoticeChoiceExtra(Graphics g, int lineIndex, int x, int y);
}
