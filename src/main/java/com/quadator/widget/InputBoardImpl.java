package com.quadator.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the description above the number field of an InputBoard or InputNumberBoard.
 */
public interface InputBoardImpl {
    void drawInputDesc(Graphics g, int dx, int dy);
}
