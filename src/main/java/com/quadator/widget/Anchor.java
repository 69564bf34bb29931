package com.quadator.widget;

/**
 * One anchor of a Widget layout: an id, its screen position and the align value given to
 * AnchorImpl.drawAnchor.
 */
public class Anchor {
    int id;
    short x;
    short y;
    short align;

    Anchor(int id, int x, int y, int align) {
        this.id = id;
        this.x = (short) x;
        this.y = (short) y;
        this.align = (short) align;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
