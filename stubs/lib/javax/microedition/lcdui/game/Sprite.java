/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): the MIDP Sprite transform
 * constants, as Graphics.drawRegion and Image.createImage take them. The game uses no Sprite
 * objects, so only the constants are here.
 */
package javax.microedition.lcdui.game;

public class Sprite {

    public static final int TRANS_NONE = 0;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int TRANS_ROT90 = 5;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR_ROT90 = 7;

    private Sprite() {
    }
}
