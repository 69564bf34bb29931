/*
 * Static helpers shared across the game: initData sets the layout numbers and creates m_font, and
 * after that every text-measuring and text-wrapping method reads m_font and DEFAULT_CHAR_H. Images
 * are looked up in the app's assets, first under a vip/ prefix and then without it; when a plain
 * image is missing, one is rebuilt by splicing a palette file into a shared data file. Byte
 * helpers read and write little- and big-endian integers and strings stored as two bytes per char.
 * Drawing helpers wrap text to a width, scroll ticker text using shared frame counters, stretch
 * images by repeating one middle strip, and draw digits from a sprite sheet; the rest are small
 * bit, colour, number and logging utilities.
 */
package com.quadator.modao;

import android.content.res.AssetManager;
import android.telephony.SmsManager;
import android.util.Log;

import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.MainMidlet;

public class Tools {
    /**
     * Vertical offset that centres a line of the default font in a row GAP_32 high, set by
     * initData: with a 22-pixel font it is (42 - 22) >> 1 = 10.
     */
    public static int SUB_CHAR = 0;

    /**
     * Background and outline strips used by drawItemAttrSimple and drawItemAttrSimple2, loaded
     * together on first use; only m_imgAlpha is tested, so both count as loaded once it is
     * non-null.
     */
    public static Image m_imgAlpha = null;
    public static Image m_imgFrame = null;
    /**
     * Created lazily by setTip; tipPressed reads it without a null check, so setTip has to run
     * first.
     */
    static NoticeBoard nb_tip;
    /**
     * Frame counters of the scrolling-text methods: DrawRunText advances ani, DrawRunText2 and
     * DrawRunTextSx both advance ani2, DrawRunText3 advances ani3, and the sized variants advance
     * aniS1 and aniS2. Two tickers drawn in one frame on the same counter each push the other
     * along, so each visible ticker needs its own counter.
     */
    public static int ani = 0;
    public static int ani2 = 0;
    public static int ani3 = 0;
    public static int aniS1 = 0;
    public static int aniS2 = 0;

    public static Random rand = new Random();
    /**
     * Null until initData runs; getW, fw, countTextWarp and all the wrapping methods call it
     * directly and throw NullPointerException before then.
     */
    public static Font m_font = null;
    /**
     * Filled by initData from m_font: the width of one wide character, the font height, and that
     * height plus 2 pixels as the default line spacing.
     */
    public static int DEFAULT_CHAR_W = 0;
    public static int DEFAULT_CHAR_H = 0;
    public static int DEFAULT_LINE_GAP = 0;

    /**
     * Asset folder prefixes indexed by MainCanvas.MOBILE_SCREEN in load: mode 1 reads from the 320
     * folder, and modes 0 and 2 read from the 480 folder.
     */
    public static final String[] screens = {"480", "320", "480"};


    /**
     * Declared before the constants it reads. This compiles because static final byte fields with
     * literal values are compile-time constants and are inlined, so RES_TYPE starts as
     * RES_RICH_ASSETS (0).
     */
    public static byte RES_TYPE = Tools.RES_RICH_ASSETS;
    public final static byte RES_RICH_ASSETS = 0;     //资源类型：更多动画效果
    public final static byte RES_NO_ASSETS = 1;     //资源类型：无动画效果的小游戏

    /**** master res variant ****/
    public static short tabWidth = 91;
    /**
     * Sizes for tabs, the note bar and the yellow panel. initData's mode-0 branch writes them
     * again with the same numbers, so these values hold in every screen mode.
     */
    public static short tabHeight = 47;
    public static short notebarHeight = 42;
    public static short yellowStartX = 10;
    public static short yellowStartY = 61;
    public static short yellowHeight = 353;

    /**** sub-info res variant ****/
    public static short tabStartX;

    /**
     * Together with tabStartX and tabSpace, assigned here only in initData's mode-0 branch; in
     * other modes all three keep the default 0.
     */
    public static short tabStartY;
    public static short tabSpace;
    public static int scrollCap = 7;


    /**** path variant ****/
    static String strImagePre = "/res/pic/";
    static String strImageSuf = ".png";
    static String strAnimPre = "/res/ani/";
    static String strAnimSuf = ".dat";

    /**
     * Text-area anchors. These are the defaults; initData's mode-0 branch replaces them with wider
     * values shifted by MainCanvas.CENTER_X and CENTER_Y, for example startLineX becomes 36 +
     * CENTER_X and lineWidth becomes 704.
     */
    public static short startLineY = 117;
    public static short startLineX = 8;
    public static short startLineX11 = 135;

    public static short lineWidth = 438;

    public static short lineWidth11 = 347;
    public static short startLineNOBarY = 74;
    public static short noteBarX1 = 8;
    public static short noteBarX11 = 135;
    /**
     * Assigned (660) only in initData's mode-0 branch; it stays 0 otherwise.
     */
    public static short noteTitleBarW;
    public static short noteBarX2 = 374;
    public static short noteBarX3 = 595;
    public static short noteBarY = 75;

    /**** button variant ****/

    public static int GAP_32 = 42;

    /**
     * Default position; in mode 0, initData moves this button to (520, 340) plus the centre
     * offsets.
     */
    public static short goEShopBtnX = 380;
    public static short goEShopBtnY = 260;

    /**
     * Recomputed only in mode 0, from the NoticeBoard singleton's box: 55 pixels left of its right
     * edge and 105 pixels above its bottom edge.
     */
    public static short goNbEShopBtnX = 380;
    public static short goNbEShopBtnY = 260;

    /**
     * Gates print and every helper built on it (debugPrint, printBytes, printBytesH); printS logs
     * regardless of this flag.
     */
    public static boolean DEBUG = false;


    /**
     * Must run before any text is measured, because it creates m_font. The order inside matters:
     * DEFAULT_CHAR_H is assigned before fh() is read for DEFAULT_LINE_GAP and SUB_CHAR, which
     * would otherwise see 0.
     */
    public static void initData() {
        // Only screen mode 0 overrides the defaults, forcing an 800x480 layout. The center offsets
        // are 0 unless MOBILE_CENTER is set.
        if (MainCanvas.MOBILE_SCREEN == 0) {

            // The canvas size is forced to 800x480, and each offset below adds MainCanvas.CENTER_X
            // or CENTER_Y, so a non-zero centre shifts the whole layout as one block.
            Const.SCREEN_WIDTH = 800;
            Const.SCREEN_HEIGHT = 480;
                Tools.startLineY = (short) (117 + MainCanvas.CENTER_Y);
                Tools.startLineX = (short) (36 + MainCanvas.CENTER_X);
                Tools.startLineX11 = (short) (135 + MainCanvas.CENTER_X);
                Tools.lineWidth = 704;
                Tools.lineWidth11 = 614;
                Tools.startLineNOBarY = (short) (74 + MainCanvas.CENTER_Y);
                Tools.noteBarX1 = (short) (18 + MainCanvas.CENTER_X);
                Tools.noteBarX11 = (short) (135 + MainCanvas.CENTER_X);
                Tools.noteTitleBarW = 660;
                Tools.noteBarX2 = (short) (374 + MainCanvas.CENTER_X);
                Tools.noteBarX3 = (short) (595 + MainCanvas.CENTER_X);
                Tools.noteBarY = (short) (75 + MainCanvas.CENTER_Y);
                Tools.goEShopBtnX = (short) (520 + MainCanvas.CENTER_X);
                Tools.goEShopBtnY = (short) (340 + MainCanvas.CENTER_Y);
                Tools.GAP_32 = 42;
                yellowStartX = 10;
                yellowStartY = 61;
                yellowHeight = 353;
                tabWidth = 91;
                tabHeight = 47;
                notebarHeight = 42;

                tabStartX = (short) (19 + MainCanvas.CENTER_X);
                tabStartY = (short) (71 + MainCanvas.CENTER_Y);
                tabSpace = 71;
                scrollCap = 7;
                print("Tools.initData = " + Const.SCREEN_WIDTH);
            // Reads the NoticeBoard singleton's startX, startY, width and height before the
            // explicit getIns call at the end of this method, so those values must already be
            // valid here; for example, startX 100 and width 600 give x = 645.
            goNbEShopBtnX = (short) (NoticeBoard.getIns().startX + NoticeBoard.getIns().width - 55);
            goNbEShopBtnY = (short) (NoticeBoard.getIns().startY + NoticeBoard.getIns().height - 105);
        }

        // The single font behind every width and wrap calculation; it is created here once and
        // reused.
        m_font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        DEFAULT_CHAR_W = fw();
        DEFAULT_CHAR_H = m_font.getHeight();
        // fh() returns DEFAULT_CHAR_H, which was assigned on the line above. With a 22-pixel font
        // the line gap is 24 and SUB_CHAR is (42 - 22) >> 1 = 10.
        DEFAULT_LINE_GAP = fh() + 2;
        SUB_CHAR = (GAP_32 - fh()) >> 1;
        // Called for their side effect of obtaining the PopupList and NoticeBoard instances during
        // init.
        PopupList.getIns();
        NoticeBoard.getIns();
    }

    /**
     * Identity mapping: the path comes back unchanged, so callers pass complete asset paths.
     */
    public static String makeImageSrc(String src) {
        return src;
    }

    public static String makeAnimSrc(String src) {
        return src;
    }

    /**
     * Rebuilds an image stored as two files. The name must contain ".png" (otherwise indexOf gives
     * -1 and substring throws), and its stem must contain '_'. Example: "/res/pic/hero_2.png"
     * reads palette "/res/pic/hero_2.plte" and shared data "/res/pic/hero.xma", so several palette
     * variants can share one data file. Returns null when either file is missing, when the stem
     * has no '_', or when reading throws IOException.
     */
    private static Image createImage(String imgName) {
        Image img = null;

        String imgName_tem = imgName.substring(0, imgName.indexOf(".png"));
        int idx = imgName_tem.lastIndexOf('_');
        if (idx == -1) {
            Tools.print("png file " + imgName + " donot exist!");
        } else {
            String datName = imgName_tem.substring(0, idx);
            try {
                InputStream is = load(imgName_tem + ".plte");
                if (is == null) return null;
                int len_plte = is.available();
                byte[] bs_plte = new byte[len_plte];
                is.read(bs_plte);
                is.close();

                is = load(datName + ".xma");
                if (is == null) return null;
                int len_dat = is.available();
                byte[] bs_dat = new byte[len_dat];
                is.read(bs_dat);
                is.close();
                // The four bytes at offsets 37 to 40 of the data are overwritten with the letters
                // t, R, N, S before splicing, so the data file must be longer than 40 bytes or
                // this throws ArrayIndexOutOfBoundsException.
                bs_dat[37] = 't';
                bs_dat[38] = 'R';
                bs_dat[39] = 'N';
                bs_dat[40] = 'S';

                // The spliced result is the first 33 data bytes, then the whole palette, then the
                // remaining data bytes. For example, a 50-byte palette and 200-byte data give 250
                // bytes, with the palette at 33 to 82 and data byte 33 at position 83.
                byte[] png = new byte[len_plte + len_dat];
                System.arraycopy(bs_dat, 0, png, 0, 33);
                System.arraycopy(bs_plte, 0, png, 33, len_plte);
                System.arraycopy(bs_dat, 33, png, 33 + len_plte, len_dat - 33);
                img = Image.createImage(png, 0, png.length);
            } catch (IOException e) {
                print("load fail : " + imgName);
            }
        }
        return img;
    }

    /**
     * Same splice as createImage, but it reads through loadCommon from the common asset folders
     * and always logs the name first. A missing palette leaves img null instead of returning
     * early, which gives the same null result.
     */
    private static Image createImageCommon(String imgName) {
        Image img = null;

        Tools.print("Tools create image : " + imgName);
        String imgName_tem = imgName.substring(0, imgName.indexOf(".png"));
        int idx = imgName_tem.lastIndexOf('_');
        if (idx == -1) {
            Tools.print("png file " + imgName + " donot exist!");
        } else {
            String datName = imgName_tem.substring(0, idx);
            try {
                InputStream is = loadCommon(imgName_tem + ".plte");
                if (is != null) {
                    int len_plte = is.available();
                    byte[] bs_plte = new byte[len_plte];
                    is.read(bs_plte);
                    is.close();

                    is = loadCommon(datName + ".xma");
                    if (is == null) return null;
                    int len_dat = is.available();
                    byte[] bs_dat = new byte[len_dat];
                    is.read(bs_dat);
                    is.close();
                    bs_dat[37] = 't';
                    bs_dat[38] = 'R';
                    bs_dat[39] = 'N';
                    bs_dat[40] = 'S';

                    byte[] png = new byte[len_plte + len_dat];
                    System.arraycopy(bs_dat, 0, png, 0, 33);
                    System.arraycopy(bs_plte, 0, png, 33, len_plte);
                    System.arraycopy(bs_dat, 33, png, 33 + len_plte, len_dat - 33);
                    img = Image.createImage(png, 0, png.length);
                }
            } catch (IOException e) {
                print("load fail : " + imgName);
            }
        }
        return img;
    }

    /**
     * Prefixes the number with +86 and sends the text through Android's default SmsManager with no
     * sent or delivery intents. It returns true whatever happens, so the result carries no
     * delivery status, and any exception from sendTextMessage reaches the caller.
     */
    public static boolean SendSMS(String str_Number, String str_Message) {
        String phone = "+86" + str_Number;
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(phone, null, str_Message, null, null);
        return true;
    }

    /**
     * Looks for path under "vip/common" first and falls back to "common": "/res/pic/a.png" tries
     * "vip/common/res/pic/a.png", then "common/res/pic/a.png". Returns null when neither opens;
     * the caller owns the returned stream and must close it.
     */
    public static InputStream loadCommon(String path) {
        InputStream is = null;
        AssetManager am = null;
        am = MainMidlet.getMainActivity().getAssets();
        try {
            is = am.open("vip/common" + path);

        } catch (IOException e) {
            try {
                is = am.open("common" + path);
            } catch (IOException e1) {
            }
        }
        return is;

    }

    /**
     * Same two-step lookup as loadCommon, but the folder is screens[MainCanvas.MOBILE_SCREEN]: in
     * mode 1, "/res/pic/a.png" tries "vip/320/res/pic/a.png", then "320/res/pic/a.png". A
     * MOBILE_SCREEN outside 0 to 2 throws ArrayIndexOutOfBoundsException, which neither catch
     * handles.
     */
    public static InputStream load(String imgName) {
        InputStream is = null;
        AssetManager am = null;

        try {
            am = MainMidlet.getMainActivity().getAssets();
            is = am.open("vip/" + screens[MainCanvas.MOBILE_SCREEN] + imgName);

        } catch (IOException e) {

            am = MainMidlet.getMainActivity().getAssets();
            try {
                is = am.open(screens[MainCanvas.MOBILE_SCREEN] + imgName);
            } catch (IOException e1) {
            }
        }

        return is;

    }

    /**
     * Prefers a ready image file and rebuilds one from palette and data through createImageCommon
     * only when that file is absent. A null result is logged, not thrown, so callers must check
     * for null.
     */
    public static Image loadImageCommon(String imgName) {
        Image img = null;
        InputStream is = loadCommon(imgName);
        if (is != null) {
            img = Image.createImage(is);
        } else {
            img = createImageCommon(imgName);
        }
        if (img == null)
            print("load image faild : " + imgName);
        return img;
    }

    /**
     * Same two-step lookup as loadImageCommon, but in the screen-specific folders. With DEBUG on,
     * a failure is logged twice: once in its branch and once at the end.
     */
    public static Image loadImage(String imgName) {
        Image img = null;
        InputStream is = load(imgName);
        if (is != null) {
            img = Image.createImage(is);
            if (img == null)
                print("load img faild----" + imgName);
        } else {
            img = createImage(imgName);
            if (img == null)
                print("load img faild----" + imgName);
        }
        if (img == null)
            print("load image faild : " + imgName);
        return img;
    }


    /**
     * Resets the clip to the whole canvas. The scrolling-text methods call it after narrowing the
     * clip, so later drawing is not cut to the ticker box.
     */
    public static void clipGame(Graphics g) {
        g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
    }

    /**
     * Little-endian: bytes {1, 2, 3, 4} starting at _pos give 0x04030201. _pos + 3 must be inside
     * the array.
     */
    public static int readInt(byte[] d, int _pos) {
        return ((d[_pos + 3] & 0xFF) << 24) | ((d[_pos + 2] & 0xFF) << 16) | ((d[_pos + 1] & 0xFF) << 8) | ((d[_pos] & 0xFF));
    }


    /**
     * Big-endian counterpart: the same four bytes give 0x01020304.
     */
    public static int readIntB(byte[] d, int _pos) {
        return ((d[_pos] & 0xFF) << 24) | ((d[_pos + 1] & 0xFF) << 16) | ((d[_pos + 2] & 0xFF) << 8) | ((d[_pos + 3] & 0xFF));
    }


    /**
     * Little-endian unsigned 16-bit value: bytes {0xFF, 0x7F} give 0x7FFF (32767). The mask keeps
     * the result in 0 to 65535.
     */
    public static int readUShort(byte[] d, int _pos) {
        int t = (((d[_pos + 1] & 0xFF) << 8) | ((d[_pos] & 0xFF)));
        return 0xFFFF & t;
    }

    /**
     * Same two bytes cast to short, so {0xFF, 0xFF} gives -1 where readUShort gives 65535.
     */
    public static short readShort(byte[] d, int _pos) {
        int t = ((((d[_pos + 1] & 0xFF) << 8) | ((d[_pos] & 0xFF))));
        return (short) t;
    }

    /** The rest of the stream, read to its end. */
    public static byte[] readAll(InputStream is) throws IOException {
        // Grows the output 4096 bytes at a time until read returns no bytes (0 or -1); the stream
        // is not closed here.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static int readUByte(byte[] d, int _pos) {
        return d[_pos] & 0xFF;
    }

    /**
     * Inverse of readInt: writes val little-endian, so appendInt(d, 0, 0x04030201) stores {1, 2,
     * 3, 4}.
     */
    public static void appendInt(byte[] d, int _pos, int val) {
        d[_pos] = (byte) (((val) & 0xFF));
        d[_pos + 1] = (byte) (((val >> 8) & 0xFF));
        d[_pos + 2] = (byte) (((val >> 16) & 0xFF));
        d[_pos + 3] = (byte) (((val >> 24) & 0xFF));
    }

    /**
     * Inverse of readIntB: writes val big-endian, so 0x01020304 stores {1, 2, 3, 4}.
     */
    public static void appendIntB(byte[] d, int _pos, int val) {
        d[_pos + 3] = (byte) (((val) & 0xFF));
        d[_pos + 2] = (byte) (((val >> 8) & 0xFF));
        d[_pos + 1] = (byte) (((val >> 16) & 0xFF));
        d[_pos] = (byte) (((val >> 24) & 0xFF));
    }

    /**
     * Writes the low 16 bits of val little-endian and drops the higher bits: 0x12345 stores {0x45,
     * 0x23}.
     */
    public static void appendShort(byte[] d, int _pos, int val) {
        d[_pos] = (byte) (((val) & 0xFF));
        d[_pos + 1] = (byte) (((val >> 8) & 0xFF));
    }

    /**
     * Writes a 2-byte little-endian length in bytes (two per char), then each char as low byte
     * followed by high byte. Returns the number of bytes written: "ab" at i = 10 fills 10 to 15
     * and returns 6 (2 + 4). With more than 32767 chars the length does not fit in two bytes and
     * only its low 16 bits are kept.
     */
    public static int appendString2(byte[] send, int i, String str) {
        int off_org = i;
        int slen = str.length() * 2;
        appendShort(send, i, slen);
        i += 2;

        for (int j = 0; j < str.length(); j++) {
            send[i] = (byte) (str.charAt(j) & 0xFF);
            i += 1;
            send[i] = (byte) ((str.charAt(j) >> 8));
            i += 1;
        }
        return i - off_org;
    }

    /**
     * Same char encoding as appendString2 but with no length prefix, so the reader must know the
     * length; d needs 2 * str.length() free bytes from _pos.
     */
    public static void appendString(byte[] d, int _pos, String str) {
        int pos = _pos;
        for (int i = 0; i < str.length(); i++) {
            d[pos] = (byte) (str.charAt(i) & 0xFF);
            pos++;
            d[pos] = (byte) ((str.charAt(i) >> 8));
            pos++;
        }
    }

    /**
     * Reverses appendString. _len counts bytes, not chars, so 6 bytes make 3 chars; each pair goes
     * through readShort and is cast to char, which keeps the full 16-bit code unit.
     */
    public static String readString(byte[] d, int _pos, int _len) {
        StringBuffer str = new StringBuffer("");
        for (int i = _pos; i < _pos + _len; i += 2) {
            char ch = (char) Tools.readShort(d, i);
            str.append(ch);
        }
        return str.toString();
    }

    /**
     * Takes the absolute value of nextInt() and reduces it modulo range: with range 6, a draw of
     * -17 gives 17 % 6 = 5. A range of 0 throws ArithmeticException from the %.
     */
    public static int getRandom(int range) {
        int ret = 0;
        int i = rand.nextInt();
        if (i == 0)
            ret = 0;
        else {
            if (i < 0)
                i = 0 - i;
            ret = i % range;
        }
        return ret;
    }

    /**
     * Returns -1 for anything that is not a decimal int, including null and "", so a parsed "-1"
     * cannot be told apart from a failure.
     */
    public static int convertInt(String str) {
        int ret = -1;
        try {
            ret = Integer.parseInt(str);
        } catch (NumberFormatException ex) {
        }
        return ret;
    }

    /**
     * The string is built even when DEBUG is off, because only print checks the flag. Bytes print
     * signed, so 0xFF shows as -1; len must not exceed data.length.
     */
    public static void printBytes(byte[] data, int len) {
        String str = "DEBUG:>> byte from0-" + (len - 1) + " : ";
        for (int i = 0; i < len; i++) {
            str += Integer.toString(data[i]) + " ";
        }

        print(str);
    }

    /**
     * Integer.toHexString widens each byte to int first, so negative bytes show sign-extended: -1
     * prints as ffffffff, while 10 prints as a.
     */
    public static void printBytesH(byte[] data, int len) {
        String str = "";
        for (int i = 0; i < len; i++) {
            str += Integer.toHexString(data[i]) + " ";
        }

        print(str);
    }


    ////右向左走动文字
    public static boolean DrawRunText(Graphics g, String str, int _x, int _y, int dx, int speed, int color) {
        // Each call is one frame: the text starts at the box's right edge _x + dx and moves speed
        // pixels left per call. With _x 0, dx 100, speed 2 and a 40-pixel string, xx runs 100, 98
        // and so on; the call where xx reaches -42 (the 72nd) resets ani and returns true, and the
        // next call starts again at 100.
        boolean ispause = false;
        g.setColor(color);
        // The clip keeps the text inside the box, and its height fh() + 2 leaves two spare pixels
        // under the glyphs. clipGame then restores the full-screen clip, so any clip the caller
        // had set is lost.
        g.setClip(_x, _y, dx, fh() + 2);
        int xx = (_x + dx) - ani * speed;
        g.drawString(str, xx, _y, Graphics.LEFT | Graphics.TOP);
        ani++;
        clipGame(g);
        if (xx < _x - getW(str))  //向左走动
        {
            ani = 0;
            ispause = true;
        }

        return ispause;
    }

    /**
     * Same as DrawRunText but on counter ani2, which DrawRunTextSx also advances.
     */
    public static boolean DrawRunText2(Graphics g, String str, int _x, int _y, int dx, int speed, int color) {
        boolean ispause = false;
        g.setColor(color);
        g.setClip(_x, _y, dx, fh() + 2);
        int xx = (_x + dx) - ani2 * speed;
        g.drawString(str, xx, _y, Graphics.LEFT | Graphics.TOP);
        ani2++;
        clipGame(g);
        if (xx < _x - getW(str))  //向左走动
        {
            ani2 = 0;
            ispause = true;
        }

        return ispause;
    }

    /**
     * Same as DrawRunText but on counter ani3.
     */
    public static boolean DrawRunText3(Graphics g, String str, int _x, int _y, int dx, int speed, int color) {
        boolean ispause = false;
        g.setColor(color);
        g.setClip(_x, _y, dx, fh() + 2);
        int xx = (_x + dx) - ani3 * speed;
        g.drawString(str, xx, _y, Graphics.LEFT | Graphics.TOP);
        ani3++;
        clipGame(g);
        if (xx < _x - getW(str))  //向左走动
        {
            ani3 = 0;
            ispause = true;
        }

        return ispause;
    }

    /**
     * Starts the text at _x + 10 instead of the box's right edge, so it appears near the left and
     * scrolls out from there; shares ani2 with DrawRunText2.
     */
    public static boolean DrawRunTextSx(Graphics g, String str, int _x, int _y, int dx, int speed, int color) {
        boolean ispause = false;
        g.setColor(color);
        g.setClip(_x, _y, dx, fh() + 2);
        int xx = (_x + 10) - ani2 * speed;
        g.drawString(str, xx, _y, Graphics.LEFT | Graphics.TOP);
        ani2++;
        clipGame(g);
        if (xx < _x - getW(str))  //向左走动
        {
            ani2 = 0;
            ispause = true;
        }

        return ispause;
    }


    ////右向左走动文字 Sized
    public static boolean DrawRunTextSized(Graphics g, String str, int font_size, int _x, int _y, int dx, int speed, int color) {
        // Like DrawRunTextSx (starting at _x + 10) but on counter aniS1 and drawn with font_size.
        // The end test scales the measured width by font_size / 22, so a 100-pixel string at size
        // 11 counts as 50 pixels. The clip height here is fh(), while DrawRunTextSized2 uses fh()
        // + 2.
        boolean ispause = false;

        g.setColor(color);
        g.setClip(_x, _y, dx, fh());

        int xx = (_x + 10) - aniS1 * speed;
        g.drawSizedString(str, font_size, xx, _y, Graphics.LEFT | Graphics.TOP);
        aniS1++;
        clipGame(g);
        double rate = getCurFontSizeRate(font_size);
        double w = getW(str) * rate;
        if (xx < _x - w)  //向左走动
        {
            aniS1 = 0;
            ispause = true;
        }

        return ispause;
    }

    ////右向左走动文字 Sized2
    public static boolean DrawRunTextSized2(Graphics g, String str, int font_size, int _x, int _y, int dx, int speed, int color) {
        // Same as DrawRunTextSized but on counter aniS2, with a clip two pixels taller.
        boolean ispause = false;

        g.setColor(color);
        g.setClip(_x, _y, dx, fh() + 2);

        int xx = (_x + 10) - aniS2 * speed;
        g.drawSizedString(str, font_size, xx, _y, Graphics.LEFT | Graphics.TOP);
        aniS2++;
        clipGame(g);
        double rate = getCurFontSizeRate(font_size);
        double w = getW(str) * rate;
        if (xx < _x - w)  //向左走动
        {
            aniS2 = 0;
            ispause = true;
        }

        return ispause;
    }

    /**
     * Draws the segments of a ComplexText in order, and color -1 selects defaultColor. A segment
     * flagged newline returns to sx one line lower. Any other segment first moves x right by its
     * own width[i] and is then drawn, so for segments to abut, width[i] must hold the distance
     * from the previous segment's start. Line height comes from the system face at small size, not
     * from m_font.
     */
    public static void DrawText(Graphics g, ComplexText text, int sx, int sy, int dx, int defaultColor) {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        int dy = font.getHeight();
        int x = sx;
        int y = sy;
        for (int i = 0; i < text.ntext; i++) {
            if (text.color[i] == -1) g.setColor(defaultColor);
            else g.setColor(text.color[i]);
            if (text.newline[i]) {   //换行了
                x = sx;
                y += dy;
            } else {
                x += text.width[i];
            }
            g.drawString(text.text[i], x, y, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Returns the part before the first '|' (char code 124), the separator appendAttr writes after
     * each name; "Sword|+5" gives "Sword", and a string with no '|' comes back whole.
     */
    public static String GetName(String str) {
        int idx = str.indexOf(124);
        String out;
        if (idx != -1) {
            out = str.substring(0, idx);
        } else
            out = str;
        return out;
    }

    /**
     * Counts the lines DrawTextWarp would draw for the same text and width, without drawing
     * anything. A backslash char forces a break and adds no width, and a char that overflows
     * starts the next line. Five 20-pixel chars with dx 50 give 3 lines (2, 2, 1); empty text
     * gives 0.
     */
    public static int getTextWarpLine(String text, int dx) {
        int ndraw = 0, width = 0;
        int n = 0;

        int off = 0;
        int nsize = text.length();
        char ctmp;

        while (off + ndraw < nsize) {
            ctmp = text.charAt(off + ndraw);
            if (ctmp == '\\') {
                off += (ndraw + 1);
                ndraw = 0;
                width = 0;
                n++;
                continue;
            }
            width += m_font.charWidth(ctmp);

            if (width > dx) //需要换行
            {
                // ndraw is reset without counting the overflowing char, so the next pass reads
                // that char again as the first one of the new line.
                off += ndraw;
                ndraw = 0;
                width = 0;
                n++;
                continue;
            }

            ndraw++;
        }
        // Whatever is left after the last break makes one more line.
        if (off < nsize) {
            n++;
        }

        return n;
    }

    public static int DrawTextWarp(Graphics g, String str, int sx, int sy,
                                   int dx, int tColor, int lineGap) {
        // lineGap 0 means the font height. Returns the number of lines drawn, using the same
        // breaking rules as getTextWarpLine.
        if (lineGap == 0) {
            lineGap = m_font.getHeight();
        }
        int ndraw = 0, width = 0;
        int n = 0;

        int off = 0;
        int nsize = str.length();
        char ctmp;
        g.setColor(tColor);
        // Chars are measured one at a time, and a line is drawn only when a backslash or an
        // overflowing char closes it; sy then moves down by lineGap. For "ab\cd" with room to
        // spare, "ab" is drawn at sy, the backslash is skipped, and "cd" is drawn by the tail step
        // one lineGap lower.
        while (off + ndraw < nsize) {
            ctmp = str.charAt(off + ndraw);
            if (ctmp == '\\') {
                g.drawSubstring(str, off, ndraw,
                        sx, sy, Graphics.LEFT | Graphics.TOP);
                off += (ndraw + 1);
                ndraw = 0;
                width = 0;
                sy += lineGap;
                n++;
                continue;
            }
            width += m_font.charWidth(ctmp);

            if (width > dx) //需要换行
            {
                g.drawSubstring(str, off, ndraw,
                        sx, sy, Graphics.LEFT | Graphics.TOP);
                off += ndraw;
                ndraw = 0;
                width = 0;
                sy += lineGap;
                n++;
                continue;
            }

            ndraw++;
        }
        // Draws the last line, which no break closed.
        if (off < nsize) {
            g.drawSubstring(str, off, nsize - off,
                    sx, sy, Graphics.LEFT | Graphics.TOP);
            n++;
        }

        return n;
    }

    public static int DrawTextWarp(Graphics g, String str, int sx, int sy,
                                   int dx, int tColor, int lineGap, int startLine, int lines) {
        g.setClip(sx, sy, dx, lineGap * lines);
        sy = sy - startLine * lineGap;

        return DrawTextWarp(g, str, sx, sy, dx, tColor, lineGap);
    }

    public static int DrawTextWarpSmallFont(Graphics g, String str, int sx, int sy,
                                            int dx, int tColor, int lineGap, int startLine, int lines) {
        // Same windowing as the DrawTextWarp overload above, but drawing through the small-font
        // routine.
        g.setClip(sx, sy, dx, lineGap * lines);
        sy = sy - startLine * lineGap;

        return DrawTextWarpSmallFont(g, str, sx, sy, dx, tColor, lineGap);
    }

    public static int DrawTextWarpSmallFont(Graphics g, String str, int sx, int sy,
                                            int dx, int tColor, int lineGap) {
        // lineGap 0 falls back to the height of m_font, the full-size font, even though the text
        // is drawn small.
        if (lineGap == 0) {
            lineGap = m_font.getHeight();
        }
        int ndraw = 0, width = 0;
        int n = 0;

        int off = 0;
        int nsize = str.length();
        char ctmp;
        g.setColor(tColor);
        while (off + ndraw < nsize) {
            ctmp = str.charAt(off + ndraw);
            if (ctmp == '\\') {
                g.drawSubstringSmall(str, off, ndraw,
                        sx, sy, Graphics.LEFT | Graphics.TOP);
                off += (ndraw + 1);
                ndraw = 0;
                width = 0;
                sy += lineGap;
                n++;
                continue;
            }
            // Small text is measured at 0.75 of m_font's width. width is an int, so the compound
            // assignment truncates after each char: with 21-pixel chars it runs 15, 30, 45, where
            // the exact sums would be 15.75, 31.5, 47.25.
            double rate = 0.75;
            width += m_font.charWidth(ctmp) * rate;

            if (width > dx) //需要换行
            {
                g.drawSubstringSmall(str, off, ndraw,
                        sx, sy, Graphics.LEFT | Graphics.TOP);
                off += ndraw;
                ndraw = 0;
                width = 0;
                sy += lineGap;
                n++;
                continue;
            }

            ndraw++;
        }
        if (off < nsize) {
            g.drawSubstringSmall(str, off, nsize - off,
                    sx, sy, Graphics.LEFT | Graphics.TOP);
            n++;
        }

        return n;
    }

    public static int DrawTextWarpSizedFont(Graphics g, String str, int font_size, int sx, int sy,
                                            int dx, int tColor) {

        // Line spacing is the default font height scaled by font_size / 22: fh() 22 at size 16
        // gives 16.0. sy is an int, so each sy += lineGap truncates; a gap of 14.5 advances only
        // 14 per line.
        double lineGap = fh() * getCurFontSizeRate(font_size);

        int ndraw = 0, width = 0;
        int n = 0;

        int off = 0;
        int nsize = str.length();
        char ctmp;
        g.setColor(tColor);
        while (off + ndraw < nsize) {
            ctmp = str.charAt(off + ndraw);
            if (ctmp == '\\') {
                g.drawSubstringSize(str, font_size, off, ndraw,
                        sx, sy, Graphics.LEFT | Graphics.TOP);
                off += (ndraw + 1);
                ndraw = 0;
                width = 0;
                sy += lineGap;
                n++;
                continue;
            }

            // Widths are scaled the same way and truncated to int after each char, as in the
            // small-font variant.
            double rate = getCurFontSizeRate(font_size);
            width += m_font.charWidth(ctmp) * rate;

            if (width > dx) //需要换行
            {
                g.drawSubstringSize(str, font_size, off, ndraw,
                        sx, sy, Graphics.LEFT | Graphics.TOP);
                off += ndraw;
                ndraw = 0;
                width = 0;
                sy += lineGap;
                n++;
                continue;
            }

            ndraw++;
        }
        if (off < nsize) {
            g.drawSubstringSize(str, font_size, off, nsize - off,
                    sx, sy, Graphics.LEFT | Graphics.TOP);
            n++;
        }

        return n;
    }

    public static int DrawTextWarpSizedFont(Graphics g, String str, int font_size, int sx, int sy,
                                            int dx, int tColor, int lineGap) {
        // Takes an explicit integer lineGap instead of deriving it. Unlike DrawTextWarp, 0 is used
        // as given, so every line lands on the same row.
        int ndraw = 0, width = 0;
        int n = 0;

        int off = 0;
        int nsize = str.length();
        char ctmp;
        g.setColor(tColor);
        while (off + ndraw < nsize) {
            ctmp = str.charAt(off + ndraw);
            if (ctmp == '\\') {
                g.drawSubstringSize(str, font_size, off, ndraw,
                        sx, sy, Graphics.LEFT | Graphics.TOP);
                off += (ndraw + 1);
                ndraw = 0;
                width = 0;
                sy += lineGap;
                n++;
                continue;
            }

            double rate = getCurFontSizeRate(font_size);
            width += m_font.charWidth(ctmp) * rate;

            if (width > dx) //需要换行
            {
                g.drawSubstringSize(str, font_size, off, ndraw,
                        sx, sy, Graphics.LEFT | Graphics.TOP);
                off += ndraw;
                ndraw = 0;
                width = 0;
                sy += lineGap;
                n++;
                continue;
            }

            ndraw++;
        }
        if (off < nsize) {
            g.drawSubstringSize(str, font_size, off, nsize - off,
                    sx, sy, Graphics.LEFT | Graphics.TOP);
            n++;
        }

        return n;
    }

    public static int DrawTextWarp_HighLightKey(Graphics g, String str, int sx, int sy,
                                                int dx, int tColor, int hlColor, int lineGap) {
        // Wraps like DrawTextWarp but draws the text between [ and ] in hlColor and leaves the
        // brackets out. k1 and k2 hold the absolute positions of the last '[' and ']' seen, both 0
        // until one appears, and the bracket widths still count toward the wrap width. A keyword
        // that crosses a break is highlighted to the end of one line and continued on the next,
        // because the colour stays hlColor across the break.
        if (lineGap == 0) {
            lineGap = m_font.getHeight();
        }
        int ndraw = 0, width = 0;
        int n = 0;

        int off = 0;
        int nsize = str.length();
        char ctmp;
        int k1 = 0, k2 = 0;
        g.setColor(tColor);
        while (off + ndraw < nsize) {
            ctmp = str.charAt(off + ndraw);
            if (ctmp == '\\') {     //换行了
                g.drawSubstring(str, off, ndraw,
                        sx, sy, Graphics.LEFT | Graphics.TOP);
                off += (ndraw + 1);
                ndraw = 0;
                width = 0;
                sy += lineGap;
                n++;
                continue;
            }
            if (ctmp == '[') {   //关键字开始
                // Recorded before the width test, so a bracket that itself overflows is already in
                // k1 or k2 while the previous line is drawn.
                k1 = off + ndraw;

            }
            if (ctmp == ']') {   //关键字结束
                k2 = off + ndraw;

            }
            width += m_font.charWidth(ctmp);

            if (width > dx) //需要换行
            {
                //判断是否需要换色

                if (k1 >= off && k2 < off + ndraw && k2 > k1)  //关键色在这一行,且正确得到了
                {
                    //画关键字1
                    g.drawSubstring(str, off, k1 - off,
                            sx, sy, Graphics.LEFT | Graphics.TOP);
                    // Both brackets are on this line: "a[bc]d" is drawn as "a" in tColor, "bc" in
                    // hlColor after the width of "a", then "d" in tColor after the widths of "a"
                    // and "bc". The two bracket chars are skipped, so the pieces sit closer
                    // together than the measured line.
                    int keyoffx = getW(str.substring(off, k1));
                    g.setColor(hlColor);
                    //画关键字2
                    g.drawSubstring(str, k1 + 1, k2 - (k1 + 1),
                            sx + keyoffx, sy, Graphics.LEFT | Graphics.TOP);
                    keyoffx += getW(str.substring(k1 + 1, k2));
                    g.setColor(tColor);
                    //画关键字3
                    g.drawSubstring(str, k2 + 1, off + ndraw - (k2 + 1),
                            sx + keyoffx, sy, Graphics.LEFT | Graphics.TOP);
                } else if (k1 >= off && k1 < off + ndraw && (k2 >= off || k2 == 0)) {
                    // A '[' is on this line and its ']' has not come yet. k1 ^ k2 is zero only
                    // when both are equal, as when neither bracket has been seen and both are
                    // still 0; then the line is drawn plain. Otherwise the text before '[' is
                    // drawn normally and the rest in hlColor, which stays set for the next line.
                    if ((k1 ^ k2) != 0) {
                        //画关键字1
                        g.drawSubstring(str, off, k1 - off,
                                sx, sy, Graphics.LEFT | Graphics.TOP);
                        int keyoffx = getW(str.substring(off, k1));
                        g.setColor(hlColor);
                        //画关键字
                        g.drawSubstring(str, k1 + 1, off + ndraw - (k1 + 1),
                                sx + keyoffx, sy, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.drawSubstring(str, off, ndraw,
                                sx, sy, Graphics.LEFT | Graphics.TOP);
                    }
                } else if (k1 < off && k2 >= off && k2 < off + ndraw) {
                    //画关键字1
                    g.drawSubstring(str, off, k2 - off,
                            sx, sy, Graphics.LEFT | Graphics.TOP);
                    // Continuation: the keyword began on an earlier line, so the part up to ']' is
                    // drawn in the colour still set (hlColor), and tColor resumes after it.
                    int keyoffx = getW(str.substring(off, k2));
                    g.setColor(tColor);
                    //画关键字2
                    g.drawSubstring(str, k2 + 1, off + ndraw - (k2 + 1),
                            sx + keyoffx, sy, Graphics.LEFT | Graphics.TOP);
                } else {
                    //普通画
                    g.drawSubstring(str, off, ndraw,
                            sx, sy, Graphics.LEFT | Graphics.TOP);
                }
                //过去
                off += ndraw;
                // All branches join here to move to the next line; ndraw is not incremented, so
                // the overflowing char is read again as the new line's first char.
                ndraw = 0;
                width = 0;
                sy += lineGap;
                n++;
                continue;

            }

            ndraw++;
        }
        // Final line, with the same key checks except the open-ended case: a '[' that opens on
        // this line without a ']' is drawn as ordinary text, bracket included.
        if (off < nsize) {
            //判断是否需要换色

            if (k1 >= off && k2 < off + ndraw && k2 > k1)  //关键色在这一行,且正确得到了
            {
                //画关键字1
                g.drawSubstring(str, off, k1 - off,
                        sx, sy, Graphics.LEFT | Graphics.TOP);
                int keyoffx = getW(str.substring(off, k1));
                g.setColor(hlColor);
                //画关键字2
                g.drawSubstring(str, k1 + 1, k2 - (k1 + 1),
                        sx + keyoffx, sy, Graphics.LEFT | Graphics.TOP);
                keyoffx += getW(str.substring(k1 + 1, k2));
                g.setColor(tColor);
                //画关键字3
                g.drawSubstring(str, k2 + 1, off + ndraw - (k2 + 1),
                        sx + keyoffx, sy, Graphics.LEFT | Graphics.TOP);
            } else {
                // A keyword carried over from the previous line closes here: the part before ']'
                // keeps the current colour, and the rest is drawn in tColor.
                if (k1 < off && k2 >= off) {
                    int keyoffx = getW(str.substring(off, k2));
                    g.drawSubstring(str, off, k2 - off,
                            sx, sy, Graphics.LEFT | Graphics.TOP);
                    g.setColor(tColor);
                    //画关键字
                    g.drawSubstring(str, k2 + 1, nsize - (k2 + 1),
                            sx + keyoffx, sy, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawSubstring(str, off, nsize - off,
                            sx, sy, Graphics.LEFT | Graphics.TOP);
                }
            }
            n++;
        }

        return n;
    }

    /**
     * Sizes are relative to 22: size 22 gives 1.0, 11 gives 0.5 and 33 gives 1.5. Every sized
     * width and line gap is scaled by this value.
     */
    public static double getCurFontSizeRate(int font_size) {
        return font_size / 22.0;
    }

    /**
     * Fills offs with the start offset of each line and returns the line count. offs[0] is always
     * 0, so empty text returns 1, and offs needs one slot per line. Backslashes are not breaks
     * here. With dx 50 and five 20-pixel chars the width passes 50 at index 2 and again at 4,
     * giving offs {0, 2, 4} and a count of 3.
     */
    public static int countTextWarp(String text, int dx, int[] offs) {
        int off = 0;
        int nsize = text.length();
        char ctmp;

        int width = 0;
        int count = 0;

        offs[count++] = 0;
        while (off < nsize) {
            ctmp = text.charAt(off);
            int cwidth = m_font.charWidth(ctmp);
            width += cwidth;

            if (width > dx) //需要换行
            {
                offs[count++] = off;
                // The overflowing char opens the new line, so its width starts the new total.
                width = cwidth;
            }
            off++;
        }

        return count;
    }

    /**
     * Outlines text: four copies in c1 shifted one pixel left, up, right and down, then the text
     * in c2 on top, for five draw calls per string.
     */
    public static void drawFrameStringWithC(Graphics g, String s, int x, int y, int c1, int c2) {
        g.setColor(c1);
        g.drawString(s, x - 1, y, Graphics.LEFT | Graphics.TOP);
        g.drawString(s, x, y - 1, Graphics.LEFT | Graphics.TOP);
        g.drawString(s, x + 1, y, Graphics.LEFT | Graphics.TOP);
        g.drawString(s, x, y + 1, Graphics.LEFT | Graphics.TOP);
        g.setColor(c2);
        g.drawString(s, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Sized version with an anchor mode; it matches drawSizedFrameStringWithC except that x and y
     * come before the colours.
     */
    public static void drawFrameStringWithC(Graphics g, String s, int font_size, int x, int y, int c1, int c2, int mode) {
        g.setColor(c1);
        g.drawSizedString(s, font_size, x - 1, y, mode);
        g.drawSizedString(s, font_size, x, y - 1, mode);
        g.drawSizedString(s, font_size, x + 1, y, mode);
        g.drawSizedString(s, font_size, x, y + 1, mode);
        g.setColor(c2);
        g.drawSizedString(s, font_size, x, y, mode);
    }

    public static void drawSizedFrameStringWithC(Graphics g, String s, int font_size, int c1, int c2, int x, int y, int mode) {
        g.setColor(c1);
        g.drawSizedString(s, font_size, x - 1, y, mode);
        g.drawSizedString(s, font_size, x, y - 1, mode);
        g.drawSizedString(s, font_size, x + 1, y, mode);
        g.drawSizedString(s, font_size, x, y + 1, mode);
        g.setColor(c2);
        g.drawSizedString(s, font_size, x, y, mode);
    }

    /**
     * Null counts as zero width; any other string needs m_font, so initData must have run.
     */
    public static int getW(String str) {
        if (str == null) return 0;
        return m_font.stringWidth(str);
    }

    /**
     * Scaled and then truncated: a 45-pixel string at size 11 gives (int) 22.5 = 22.
     */
    public static int getW(String str, int font_size) {
        if (str == null) return 0;
        double rate = getCurFontSizeRate(font_size);
        return (int) (m_font.stringWidth(str) * rate);
    }

    public static int getW(char ch) {
        return m_font.charWidth(ch);
    }

    public static int getW(char ch, int font_size) {
        double rate = getCurFontSizeRate(font_size);
        return (int) (m_font.charWidth(ch) * rate);
    }

    public static int fh() {
        return DEFAULT_CHAR_H;
    }

    /**
     * Width of the wide character 我 in m_font, which initData stores as DEFAULT_CHAR_W.
     */
    public static int fw() {
        return m_font.charWidth('我');
    }


    /**
     * A negative framecolor skips the outline. The outline is drawn with width - 1 and height - 1
     * so that it covers the filled area's last row and column rather than one pixel beyond.
     */
    public static void DrawRect(Graphics g, int x, int y, int width, int height, int fillcolor, int framecolor) {
        g.setColor(fillcolor);
        g.fillRect(x, y, width, height);
        if (framecolor >= 0) {
            g.setColor(framecolor);
            g.drawRect(x, y, width - 1, height - 1);
        }
    }


    /**
     * Moves each channel two thirds of the way to 255 using integer maths: 0 gives 170, 90 gives
     * 200, and 255 stays 255. The alpha byte is dropped, so the result never carries alpha.
     */
    static int LighterColor(int color) {
        int r = (color & 0xff0000) >> 16;
        int g = (color & 0xff00) >> 8;
        int b = (color & 0xff);

        r = r + (255 - r) * 2 / 3;
        g = g + (255 - g) * 2 / 3;
        b = b + (255 - b) * 2 / 3;

        return b + (g << 8) + (r << 16);
    }

    /**
     * Scales each channel to two thirds, rounding down: 255 gives 170 and 100 gives 66. Alpha is
     * dropped as in LighterColor.
     */
    static int HeavierColor(int color) {
        int r = (color & 0xff0000) >> 16;
        int g = (color & 0xff00) >> 8;
        int b = (color & 0xff);

        r = r * 2 / 3;
        g = g * 2 / 3;
        b = b * 2 / 3;

        return b + (g << 8) + (r << 16);
    }


    /**
     * Draws the w x h region at (sx, sy) of img to (dx, dy), trimmed to the image. A negative sx
     * or sy shrinks the region and moves the target by the same amount: sx -5, w 20, dx 100
     * becomes sx 0, w 15, dx 105. A region running past the right or bottom edge is cut at that
     * edge; a null image or a region whose size ends up negative draws nothing.
     */
    public static void drawImage(Graphics g, Image img, int sx, int sy, int w, int h, int dx, int dy) {
        if (img == null) return;
        if (sx < 0) {
            w += sx;
            dx -= sx;
            sx = 0;
        }
        if (sy < 0) {
            h += sy;
            dy -= sy;
            sy = 0;
        }
        if (w < 0 || h < 0 || sx > img.getWidth() || sy > img.getHeight()) {
            return;
        }
        g.drawRegion(img, sx, sy, w + sx > img.getWidth() ? img.getWidth() - sx : w, h + sy > img.getHeight() ? img.getHeight() - sy : h, 0, dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawImage(Graphics g, Image i, int dx, int dy) {
        if (i == null) return;

        g.drawImage(i, dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a region with transform TT. Any exception, such as from a null image or a region
     * outside it, is swallowed and nothing is drawn.
     */
    public static void drawImage(Graphics g, int dx, int dy, Image img, int sx, int sy, int cx, int cy, int TT) {
        try {
            g.drawRegion(img, sx, sy, cx, cy, TT, dx, dy, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
        }
    }

    /**
     * Counts decimal digits rather than taking a logarithm: 7 gives 1, 1234 gives 4, 999999999
     * gives 9. Every value below 10, negatives included, gives 1, and 1000000000 or more gives 0.
     */
    public static int log10(int n) {
        return n < 10 ? 1 : (
                n < 100 ? 2 : (
                        n < 1000 ? 3 : (
                                n < 10000 ? 4 : (
                                        n < 100000 ? 5 : (
                                                n < 1000000 ? 6 : (
                                                        n < 10000000 ? 7 : (
                                                                n < 100000000 ? 8 : (
                                                                        n < 1000000000 ? 9 : 0
                                                                ))))))));

    }

    /**
     * Takes a centre and radius and converts them to the bounding box that fillArc expects; the
     * angles pass straight through.
     */
    public static void FillArc(Graphics g, int x, int y, int radius, int startAngle, int arcAngle) {
        g.fillArc(x - radius, y - radius, 2 * radius, 2 * radius, startAngle, arcAngle);
    }

    public static void FillArc(Graphics g, int x, int y, int radius) {
        g.fillArc(x - radius, y - radius, 2 * radius, 2 * radius, 0, 360);
    }

    static int Min(int x, int y) {
        return x >= y ? y : x;
    }

    static int Max(int x, int y) {
        return x >= y ? x : y;
    }

    static int outputnumber(int realnumber, int tihs) {//从低位开始算，本函数返回这一位的值
        // Handles digit positions 0 to 8 and returns 0 beyond them: realnumber 4728 with tihs 2
        // gives (4728 / 100) % 10 = 7. Negative numbers give negative digits, because Java's %
        // keeps the sign.
        int numberout;
        if (tihs == 0) {
            numberout = realnumber % 10;
            return numberout;
        } else if (tihs == 1) {
            numberout = (realnumber / 10) % 10;
            return numberout;
        } else if (tihs == 2) {
            numberout = (realnumber / 100) % 10;
            return numberout;
        } else if (tihs == 3) {
            numberout = (realnumber / 1000) % 10;
            return numberout;
        } else if (tihs == 4) {
            numberout = (realnumber / 10000) % 10;
            return numberout;
        } else if (tihs == 5) {
            numberout = (realnumber / 100000) % 10;
            return numberout;
        } else if (tihs == 6) {
            numberout = (realnumber / 1000000) % 10;
            return numberout;
        } else if (tihs == 7) {
            numberout = (realnumber / 10000000) % 10;
            return numberout;
        } else if (tihs == 8) {
            numberout = (realnumber / 100000000) % 10;
            return numberout;
        } else {
            return 0;
        }
    }

    public static int power(int tihs) {//返回10^tihs
        // Exact for 0 to 8, the same range outputnumber handles; any other tihs, negatives
        // included, returns 0.
        if (tihs == 0) {
            return 1;
        } else if (tihs == 1) {
            return 10;
        } else if (tihs == 2) {
            return 100;
        } else if (tihs == 3) {
            return 1000;
        } else if (tihs == 4) {
            return 10000;
        } else if (tihs == 5) {
            return 100000;
        } else if (tihs == 6) {
            return 1000000;
        } else if (tihs == 7) {
            return 10000000;
        } else if (tihs == 8) {
            return 100000000;
        } else {
            return 0;
        }
    }

    public static void debugPrint(String text0, String text1, String text2) {
        // Formats as "<text0>text1:text2" and goes through print, so nothing appears unless DEBUG
        // is on.
        print("<" + text0 + ">" + text1 + ":" + text2);
    }

    public static void print(String str) {
        // Android warning-level log with tag "MD"; callers still build the message string when
        // DEBUG is off.
        if (DEBUG) {
            Log.w("MD", "DEBUG:>> " + str);
        }
    }


    /**
     * Has no body, so calls do nothing.
     */
    public static void printD(String str) {
    }

    public static void printS(String str) {
        // Logs on every call, ignoring DEBUG.
        Log.w("MD", "T======== " + str);
    }

    /**
     * 创建透明
     *
     * @param srcImage      图片
     * @param alpha 透明度 0-255 0完全透明
     * @return 处理过的图片
     */
    public static Image createAlphaImage(Image srcImage, int alpha) {
        int w = srcImage.getWidth();
        int h = srcImage.getHeight();
        int len = w * h;
        int[] srcRGB = new int[len];
        // If getRGB throws, the trace is printed and srcRGB stays all zero, so a fully transparent
        // image is returned.
        try {
            srcImage.getRGB(srcRGB, 0, w, 0, 0, w, h);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The mask keeps RGB and ANDs each pixel's alpha with alpha. Opaque pixels get exactly
        // alpha and transparent ones stay transparent, while partly transparent ones get the
        // bitwise AND: 0xC0 with alpha 0x80 gives 0x80, but 0x7F gives 0.
        int tmp = alpha << 24 | 0x00FFFFFF;
        for (int i = 0; i < len; i++) {
            srcRGB[i] &= tmp;
        }

        return Image.createRGBImage(srcRGB, w, h, true);
    }

    /**
     * 创建一个半透明黑色图片区域
     *
     * @param w 图片的宽
     * @param h 图片的高
     */
    public static Image createAlphaFrame(int w, int h, int c) {
        // Every one of the w * h pixels gets the same fixed ARGB value, row by row, and
        // createRGBImage is told to keep per-pixel alpha.
        int[] imgRGB = new int[w * h];

        int off = 0;
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                imgRGB[off++] = 0x80000000;
            }
        }

        return Image.createRGBImage(imgRGB, w, h, true);
    }

    public static Image createAlphaFrame(int w, int h, int r, int g, int b, int a) {
        int[] imgRGB = new int[w * h];

        int off = 0;
        // Packs the four components as ARGB, each masked to 8 bits: a 128, r 255, g 0, b 0 gives
        // 0x80FF0000, and a = 0 gives a fully transparent image.
        int c = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                imgRGB[off++] = c;
            }
        }

        return Image.createRGBImage(imgRGB, w, h, true);
    }

    /**
     * Clamps v into min..max: ceil(15, 0, 10) = 10 and ceil(-3, 0, 10) = 0. max is tested first,
     * so when min > max a large v returns max.
     */
    public static int ceil(int v, int min, int max) {
        if (v > max) return max;
        if (v < min) return min;
        return v;
    }


    /**
     * Approximates straight-line distance as the larger axis gap plus the smaller gap squared over
     * twice the larger: (0,0) to (3,4) gives 4 + 9/8 = 5.125 against the exact 5. The extra term
     * is skipped when the smaller gap is under 0.01, which also avoids dividing by zero when the
     * two points coincide.
     */
    public static float getDis(float startX, float startY, float endX, float endY) {
        float ret = 0;
        float x = Math.abs(startX - endX);
        float y = Math.abs(startY - endY);
        float dmax = Math.max(x, y);
        float dmin = Math.min(x, y);
        ret = dmax;
        if (dmin < 0.01) {
        } else {
            ret += (dmin * dmin / dmax / 2);
        }
        return ret;
    }

    /**
     * Reuses one NoticeBoard for all tips, creating it on the first call; each later call replaces
     * the text through init.
     */
    public static void setTip(String tip) {
        if (nb_tip == null) nb_tip = new NoticeBoard();
        nb_tip.init(tip);
    }

    /**
     * Passes the canvas's current m_key_push to the tip board and returns true when the result key
     * is 1 or 2. setTip must have run first, or nb_tip is null.
     */
    public static boolean tipPressed() {
        KeyResult kr = nb_tip.keyPressed(MainCanvas.getIns().m_key_push);
        return kr.key == 2 || kr.key == 1;
    }

    /**
     * Draws attr on a box stretched from gemAlpha.png, with the outline from gemAlphaC.png on top.
     * The box is a 10-pixel left cap, then one copy of source column 10 per pixel of text width,
     * then the image's last 10 columns as the right cap, n + 20 wide in all. With isLeft the box's
     * left edge is at dx - 76 - n, so its right edge stays at dx - 56 whatever the text length;
     * otherwise the box starts at dx. The text is inset 8 pixels right and 2 down.
     */
    public static void drawItemAttrSimple(Graphics g, String attr, int attrColor, int dx, int dy, boolean isLeft) {
        if (m_imgAlpha == null) {
            m_imgAlpha = Tools.loadImageCommon("/res/pic/fabao/gemAlpha.png");
            m_imgFrame = Tools.loadImageCommon("/res/pic/fabao/gemAlphaC.png");
        }
        int n = Tools.getW(attr);
        int w = m_imgAlpha.getWidth();
        int h = m_imgAlpha.getHeight();
        int marginW = 10;
        int GridW = 76;
        if (isLeft) {
            Tools.drawImage(g, m_imgAlpha, 0, 0, marginW, h, dx - GridW - n, dy);
            // One drawImage call per pixel of text width, so a 120-pixel attribute costs 120 calls
            // for the background and 120 more for the outline.
            for (int j = 0; j < n; j++) {
                Tools.drawImage(g, m_imgAlpha, marginW, 0, 1, h, dx - GridW - n + marginW + j * 1, dy);
            }
            Tools.drawImage(g, m_imgAlpha, w - marginW, 0, marginW, h, dx - GridW + marginW, dy);

            Tools.drawImage(g, m_imgFrame, 0, 0, marginW, h, dx - GridW - n, dy);
            for (int j = 0; j < n; j++) {
                Tools.drawImage(g, m_imgFrame, marginW, 0, 1, h, dx - GridW - n + marginW + j * 1, dy);
            }
            Tools.drawImage(g, m_imgFrame, w - marginW, 0, marginW, h, dx - GridW + marginW, dy);

            g.setColor(attrColor);
            g.drawString(attr, dx + 8 - GridW - n, dy + 2, 0);
        } else {
            Tools.drawImage(g, m_imgAlpha, 0, 0, marginW, h, dx, dy);
            for (int j = 0; j < n; j++) {
                Tools.drawImage(g, m_imgAlpha, marginW, 0, 1, h, dx + marginW + j * 1, dy);
            }
            Tools.drawImage(g, m_imgAlpha, w - marginW, 0, marginW, h, dx + marginW + n, dy);

            Tools.drawImage(g, m_imgFrame, 0, 0, marginW, h, dx, dy);
            for (int j = 0; j < n; j++) {
                Tools.drawImage(g, m_imgFrame, marginW, 0, 1, h, dx + marginW + j * 1, dy);
            }
            Tools.drawImage(g, m_imgFrame, w - marginW, 0, marginW, h, dx + marginW + n, dy);

            g.setColor(attrColor);
            g.drawString(attr, dx + 8, dy + 2, 0);
        }
    }

    /**
     * Same box as drawItemAttrSimple, but with a sized font and the caller's dw in place of 76.
     * The text width is scaled by size / 22 and truncated, so the box follows the smaller or
     * larger text.
     */
    public static void drawItemAttrSimple2(Graphics g, int size, String attr, int attrColor, int dx, int dy, int dw, boolean isLeft) {
        if (m_imgAlpha == null) {
            m_imgAlpha = Tools.loadImageCommon("/res/pic/fabao/gemAlpha.png");
            m_imgFrame = Tools.loadImageCommon("/res/pic/fabao/gemAlphaC.png");
        }
        double sw = Tools.getW(attr) * Tools.getCurFontSizeRate(size);
        int n = (int) sw;
        int w = m_imgAlpha.getWidth();
        int h = m_imgAlpha.getHeight();
        int _dy;
        // Vertical placement for sizes other than 22: size 16 puts the text at dy + 3 + 3 = dy +
        // 6, against dy + 2 at size 22.
        if (size == 22) {
            _dy = dy + 2;
        } else {
            _dy = dy + 3 + (22 - size) / 2;
        }
        int marginW = 10;
        int GridW = dw;
        if (isLeft) {
            Tools.drawImage(g, m_imgAlpha, 0, 0, marginW, h, dx - GridW - n, dy);
            for (int j = 0; j < n; j++) {
                Tools.drawImage(g, m_imgAlpha, marginW, 0, 1, h, dx - GridW - n + marginW + j * 1, dy);
            }
            Tools.drawImage(g, m_imgAlpha, w - marginW, 0, marginW, h, dx - GridW + marginW, dy);

            Tools.drawImage(g, m_imgFrame, 0, 0, marginW, h, dx - GridW - n, dy);
            for (int j = 0; j < n; j++) {
                Tools.drawImage(g, m_imgFrame, marginW, 0, 1, h, dx - GridW - n + marginW + j * 1, dy);
            }
            Tools.drawImage(g, m_imgFrame, w - marginW, 0, marginW, h, dx - GridW + marginW, dy);

            g.setColor(attrColor);
            g.drawSizedString(attr, size, dx + 8 - GridW - n, _dy, 0);
        } else {
            Tools.drawImage(g, m_imgAlpha, 0, 0, marginW, h, dx, dy);
            for (int j = 0; j < n; j++) {
                Tools.drawImage(g, m_imgAlpha, marginW, 0, 1, h, dx + marginW + j * 1, dy);
            }
            Tools.drawImage(g, m_imgAlpha, w - marginW, 0, marginW, h, dx + marginW + n, dy);

            Tools.drawImage(g, m_imgFrame, 0, 0, marginW, h, dx, dy);
            for (int j = 0; j < n; j++) {
                Tools.drawImage(g, m_imgFrame, marginW, 0, 1, h, dx + marginW + j * 1, dy);
            }
            Tools.drawImage(g, m_imgFrame, w - marginW, 0, marginW, h, dx + marginW + n, dy);

            g.setColor(attrColor);
            g.drawSizedString(attr, size, dx + 8, _dy, 0);
        }
    }

    /**
     * Background at (x, y) and text inset 8 right and 2 down; a null bgImg draws only the text.
     */
    public static void drawStrWithBg(Graphics g, Image bgImg, String str, int color, int x, int y) {
        drawImage(g, bgImg, x, y);
        g.setColor(color);
        g.drawString(str, x + 8, y + 2, 0);
    }

    /**
     * imgBtn holds two equal-height states stacked vertically, and focus 0 shows the top half
     * while 1 shows the bottom. The label is centred horizontally and placed (h - fh()) >> 1 from
     * the top using the default font height even when font_size differs: h 60 with fh() 22 puts it
     * at y + 19.
     */
    public static void drawButton(Graphics g, Image imgBtn, int focus, int x, int y, String str, int strColor, int font_size) {
        if (imgBtn == null) return;

        int w = imgBtn.getWidth();
        int h = imgBtn.getHeight() / 2;
        int halfw = 0;
        halfw = w >> 1;
        Tools.drawImage(g, imgBtn, 0, focus * h, w, h, x, y);

        if (str != null) {
            g.setColor(strColor);
            g.drawSizedString(str, font_size, x + halfw, y + ((h - fh()) >> 1), Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Returns the MD5 of uri's bytes in the platform default charset as 32 lowercase hex chars; if
     * MD5 is unavailable, the input string comes back unchanged.
     */
    public static String getMd5Str(String uri) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(uri.getBytes());
            byte[] d = mDigest.digest();
            uri = toHexString(d);
        } catch (NoSuchAlgorithmException e) {
            (e).printStackTrace();
        }
        return uri;
    }

    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Two lowercase digits per byte, high nibble first. The byte is masked before the >>> shift,
     * so negative bytes work: -1 gives "ff" and 10 gives "0a".
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Wraps name with ComplexText.getColorString and ends it with '|', the separator GetName
     * splits on.
     */
    public static void appendAttr(StringBuffer desc, String name, int color) {
        name = ComplexText.getColorString(name, color);
        desc.append(name);
        desc.append('|');
    }

    /**
     * Tests green, then orange, then red, so an attr matching several takes the first match;
     * anything else gets the last colour.
     */
    public static int getJianLingAttrColor(int attr) {
        return Const.isGreen(attr) ? 57937 :
                (Const.isOrange(attr) ? 16747008 :
                        (Const.isRed(attr) ? 16711698 : 43263));
    }

    /**
     * Empty body; calls have no effect.
     */
    public static void setClipBoardString(String str) {
    }

    public static int getBigNum(int a, int b) {
        return a > b ? a : b;
    }

    public static int getSmallNum(int a, int b) {
        return a > b ? b : a;
    }

    /**
     * Counts the set bits among the low cnt bits: value 0b1011 with cnt 3 gives 2, from bits 0 and
     * 1.
     */
    public static int getBitValActivedCnts(int value, int cnt) {
        int ret = 0;
        for (int i = 0; i < cnt; i++) {
            if (isActive(value, i)) ret++;
        }
        return ret;
    }

    /**
     * Java masks the shift distance to 0 to 31, so idx 32 tests bit 0.
     */
    public static boolean isActive(int value, int idx) {
        int idxVal = (1 << idx) & value;
        return idxVal != 0;
    }


    /**
     * OR leaves the other bits alone and can be repeated safely: setting bit 2 of 9 (1001) gives
     * 13 (1101), and setting it again still gives 13.
     */
    public static int setBitVal(int value, int idx) {
        int ret = value;
        int idxVal = 1 << idx;
        ret = value | idxVal;
        return ret;
    }

    /**
     * XOR with the single-bit mask: applied to 13 (1101) with idx 2 it gives 9 (1001).
     */
    public static int cancelBitVal(int value, int idx) {
        int ret = value;
        int idxVal = 1 << idx;
        ret = value ^ idxVal;
        return ret;
    }

    /**
     * Decimal digit count, tested from 10 digits down: 12345 gives 5. Zero and negative values
     * fall through to 1, because none of their quotients is above 0.
     */
    public static int getNumWei(int value) {
        int ret = 1;
        if (value / 1000000000 > 0) ret = 10;
        else if (value / 100000000 > 0) ret = 9;
        else if (value / 10000000 > 0) ret = 8;
        else if (value / 1000000 > 0) ret = 7;
        else if (value / 100000 > 0) ret = 6;
        else if (value / 10000 > 0) ret = 5;
        else if (value / 1000 > 0) ret = 4;
        else if (value / 100 > 0) ret = 3;
        else if (value / 10 > 0) ret = 2;
        return ret;
    }

    /**
     * Copies the region into a new mutable w x h image through the clamped drawImage; any part
     * outside img is left as the new image's initial pixels.
     */
    public static Image getClipImage(Image img, int sx, int sy, int w, int h) {
        Image src = Image.createImage(w, h);

        Graphics bufg = src.getGraphics();

        drawImage(bufg, img, sx, sy, w, h, 0, 0);

        return src;
    }

    /**
     * descBg.png is loaded again on every call. Its left 288 x 338 block becomes the background,
     * and a 100 x 20 label is taken from column 288 at row strIdx * 20 and pasted at (94, 5);
     * strIdx 3 reads rows 60 to 79. Each call returns a new mutable image.
     */
    public static Image getDescImage(int strIdx) {
        Image bg = loadImageCommon("/res/pic/newUI/descBg.png");
        int w = 288;
        int h = 338;
        int _x = 0;
        int _y = 0;

        Image res = Image.createImage(w, h);
        Graphics bufg = res.getGraphics();
        drawImage(bufg, bg, _x, _y, w, h, 0, 0);
        drawImage(bufg, bg, w, strIdx * 20, 100, 20, 94, 5);
        return res;
    }

    /**
     * Stretches img to height hh, keeping the top and bottom sideW rows intact and repeating row
     * sideW in between. With a 30-high source, sideW 10 and hh 100: rows 0 to 9 go at the top, row
     * 10 is copied 80 times into 10 to 89, and source rows 20 to 29 land at 90 to 99. Returns null
     * if img is null or hh < 2 * sideW.
     */
    public static Image creatFillHeightImg(Image img, int hh, int sideW) {
        if (img == null) return null;

        int w = img.getWidth();
        int h = img.getHeight();

        int hmid = hh - sideW * 2;
        if (hmid < 0) {
            return null;
        }
        Image src = Image.createImage(w, hh);

        Graphics bufg = src.getGraphics();
        int dx = 0;
        drawImage(bufg, img, dx, 0, w, sideW, 0, 0);
        for (int i = 0; i < hmid; i++) {
            drawImage(bufg, img, dx, sideW, w, 1, dx, sideW + i * 1);
        }

        drawImage(bufg, img, dx, h - sideW, w, sideW, dx, sideW + hmid);
        return src;
    }

    /**
     * Horizontal counterpart: the left and right sideW columns are kept and column sideW is
     * repeated ww - 2 * sideW times; returns null if ww < 2 * sideW.
     */
    public static Image creatFillWidthImg(Image img, int ww, int sideW) {
        if (img == null) return null;

        int w = img.getWidth();
        int h = img.getHeight();

        int wmid = ww - sideW * 2;
        if (wmid < 0) {
            return null;
        }
        Image src = Image.createImage(ww, h);

        Graphics bufg = src.getGraphics();
        int dy = 0;
        drawImage(bufg, img, 0, dy, sideW, h, 0, 0);
        for (int i = 0; i < wmid; i++) {
            drawImage(bufg, img, sideW, dy, 1, h, sideW + 0 + i * 1, dy);
        }

        drawImage(bufg, img, w - sideW, dy, sideW, h, sideW + 0 + wmid, dy);
        return src;
    }

    /**
     * Draws num from a sheet where digit d sits at x = d * size_w in row line. Digits are
     * collected lowest first into m_showdigit and drawn from the highest. ali 1 right-aligns at
     * sx, ali 2 centres on sx, and any other value left-aligns. Example: 305 with size_w 12, ali 2
     * and sx 100 starts at 82 and draws 3, 0, 5 at 82, 94, 106. Zero draws a single 0; a negative
     * number draws nothing, because the loop never runs.
     */
    public static void drawDigit(Graphics g, Image img, int size_w, int size_h, int sx, int dy, int num, int ali, int line) {
        int count = 0;

        for (int n = num; n > 0; ) {

            int q = n % 10;
            m_showdigit[count++] = (byte) q;
            n = n / 10;
        }
        if (num == 0) {
            count = 1;
            m_showdigit[0] = (byte) 0;
        }
        int dx = sx;
        if (ali == 1) {
            dx -= count * size_w;
        } else if (ali == 2) {
            dx -= (count * size_w / 2);
        }

        for (int i = count - 1; i >= 0; i--) {
            Tools.drawImage(g, img, m_showdigit[i] * size_w, line * size_h, size_w, size_h, dx, dy);
            dx += size_w;
        }
    }

    /**
     * Scratch digits for drawDigit, shared by all calls; 10 slots hold every digit of the largest
     * int.
     */
    static private byte[] m_showdigit = new byte[10];

    /**
     * Draws the cell at column 10 of the sheet drawDigit uses, just after the ten digit cells.
     */
    public static void drawPlus(Graphics g, Image img, int size_w, int size_h, int sx, int dy, int ali, int line) {
        int dx = sx;

        Tools.drawImage(g, img, 10 * size_w, line * size_h, size_w, size_h, dx, dy);
    }

    /**
     * Requires sortedArr in ascending order. Returns an index holding key (any one of them if key
     * repeats), or -1. Searching for 7 in {1, 3, 7, 9} checks index 1 (3), then index 2 (7), and
     * returns 2. The midpoint is computed as start + (end - start) / 2 so the sum cannot overflow.
     */
    public static int binarySearch(int[] sortedArr, int key) {
        int start = 0;
        int end = sortedArr.length - 1;

        int ret = -1;
        while (start <= end) {
            int middle = start + (end - start) / 2;
            if (sortedArr[middle] == key) {
                ret = middle;
                break;
            } else if (key < sortedArr[middle]) {
                end = middle - 1;
            } else {
                start = middle + 1;
            }
        }

        return ret;
    }
}
