package com.quadator.widget;

import javax.microedition.lcdui.Image;

/**
 * Supplies the images a Widget layout names by key.
 */
public interface IContainer {
    Image getImage(String key);
}
