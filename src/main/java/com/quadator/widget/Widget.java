package com.quadator.widget;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen layout read from a /res/ui/*.xma file (Tools.loadCommon). The file is UTF-8 text, one
 * element per line, drawn in file order; blank lines and lines starting with # are skipped:
 * <pre>
 * anchor ID X Y ALIGN          owner.drawAnchor(g, ID, X, Y, ALIGN)
 * image KEY SX SY W H X Y      the W x H region at SX,SY of images.getImage(KEY), drawn at X,Y
 * </pre>
 * X and Y are positions on the 800x480 design screen; they are shifted by MainCanvas.CENTER_X
 * and CENTER_Y when the layout is read. ALIGN is passed through untouched: owners use it as a row
 * width or as a Graphics anchor.
 */
public class Widget {
    private AnchorImpl owner;
    private IContainer images;

    /**
     * Elements in file order. Element i is anchors[i], or, when that is null, the image keys[i]
     * with its region and position in rects[i] (sx, sy, w, h, x, y).
     */
    private Anchor[] anchors = new Anchor[16];
    private String[] keys = new String[16];
    private short[][] rects = new short[16][];
    private int nelem;

    public Widget(AnchorImpl owner, IContainer images, String resPath) {
        this.owner = owner;
        this.images = images;
        InputStream is = Tools.loadCommon(resPath);
        if (is == null) {
            Tools.print("widget layout not found : " + resPath);
            return;
        }
        try {
            load(is, MainCanvas.CENTER_X, MainCanvas.CENTER_Y);
        } catch (IOException e) {
            Tools.print("widget layout unreadable : " + resPath);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads the layout, adding offX and offY to every position. A line that does not parse is
     * logged and skipped.
     */
    void load(InputStream is, int offX, int offY) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = is.read(buf)) > 0)
            bos.write(buf, 0, n);
        String[] lines = new String(bos.toByteArray(), "UTF-8").split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() == 0 || line.charAt(0) == '#')
                continue;
            String[] f = line.split("\\s+");
            try {
                if (f[0].equals("anchor") && f.length == 5) {
                    add(new Anchor(Integer.parseInt(f[1]), Integer.parseInt(f[2]) + offX,
                            Integer.parseInt(f[3]) + offY, Integer.parseInt(f[4])), null, null);
                } else if (f[0].equals("image") && f.length == 8) {
                    short[] r = new short[6];
                    for (int k = 0; k < 6; k++)
                        r[k] = (short) Integer.parseInt(f[k + 2]);
                    r[4] += offX;
                    r[5] += offY;
                    add(null, f[1], r);
                } else {
                    Tools.print("widget layout line " + (i + 1) + " skipped : " + line);
                }
            } catch (NumberFormatException e) {
                Tools.print("widget layout line " + (i + 1) + " skipped : " + line);
            }
        }
    }

    private void add(Anchor anchor, String key, short[] rect) {
        if (nelem == anchors.length) {
            Anchor[] a = new Anchor[nelem * 2];
            String[] k = new String[nelem * 2];
            short[][] r = new short[nelem * 2][];
            System.arraycopy(anchors, 0, a, 0, nelem);
            System.arraycopy(keys, 0, k, 0, nelem);
            System.arraycopy(rects, 0, r, 0, nelem);
            anchors = a;
            keys = k;
            rects = r;
        }
        anchors[nelem] = anchor;
        keys[nelem] = key;
        rects[nelem] = rect;
        nelem++;
    }

    /**
     * The clip is reset before every anchor, since owners clip to their own rows, and once more at
     * the end. Image elements are skipped when no IContainer was given.
     */
    public void draw(Graphics g) {
        for (int i = 0; i < nelem; i++) {
            Tools.clipGame(g);
            Anchor a = anchors[i];
            if (a != null) {
                owner.drawAnchor(g, a.id, a.x, a.y, a.align);
            } else if (images != null) {
                Image img = images.getImage(keys[i]);
                short[] r = rects[i];
                Tools.drawImage(g, img, r[0], r[1], r[2], r[3], r[4], r[5]);
            }
        }
        Tools.clipGame(g);
    }

    /**
     * Returns the first anchor with this id, or null when the layout has none.
     */
    public Anchor findAnchor(int id) {
        for (int i = 0; i < nelem; i++) {
            if (anchors[i] != null && anchors[i].id == id)
                return anchors[i];
        }
        Tools.print("widget anchor not found : " + id);
        return null;
    }
}
