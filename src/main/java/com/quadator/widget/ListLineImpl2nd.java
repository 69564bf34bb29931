package com.quadator.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Row renderer of a SuperListBox2nd: the same contract as ListLineImpl under other names, so one
 * screen can drive a SuperListBox and a SuperListBox2nd at once.
 */
public interface ListLineImpl2nd {
    void draw2ndCommonLineBack(Graphics g, int index, int x, int y, int w, int h, int align, SuperListBox2nd list);

    void draw2ndSelected(Graphics g, int index, int x, int y, int w, int h, int align);

    void draw2ndUnSelected(Graphics g, int index, int x, int y, int w, int h, int align);

    void draw2ndCommonLineFront(Graphics g, int index, int x, int y, int w, int h, int align, SuperListBox2nd list);

    /** Touch handling of the owner's second list. */
    KeyResult screen2ndTouched();
}
