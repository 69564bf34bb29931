package com.quadator.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Owner of a Widget: draws what belongs at each anchor of the layout. align is the anchor's
 * third number in the layout file; owners use it as a row width or as a Graphics anchor.
 */
public interface AnchorImpl {
    void drawAnchor(Graphics g, int id, short x, short y, short align);
}
