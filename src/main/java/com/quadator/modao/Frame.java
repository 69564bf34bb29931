package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One frame of an Animation: pieces cut from the animation's shared clip table and placed around
 * the anchor point (the sprite's feet, so y offsets are negative upwards).
 *
 * Layout in the .dat, little-endian like the rest of the file: piece count (1 byte, unsigned),
 * then per piece the clip index (1 byte, unsigned), x offset (short), y offset (short) and a
 * Sprite transform (1 byte) for that piece. A frame with 2 pieces takes 1 + 2*6 = 13 bytes.
 */
class Frame {

    private short m_nPieces;
    private short[] m_clipIdx;
    private short[] m_offx;
    private short[] m_offy;
    private byte[] m_trans;
    private short[][] m_Clips;

    // bounding box of all pieces relative to the anchor, set by SetClips
    private int m_left;
    private int m_top;
    private int m_width;
    private int m_height;

    /**
     * The transform a piece gets when the whole frame is mirrored: a horizontal flip applied after
     * the piece's own transform. Indexed by the piece's Sprite transform.
     */
    private static final int[] MIRRORED = {
            Sprite.TRANS_MIRROR, Sprite.TRANS_ROT180, Sprite.TRANS_NONE, Sprite.TRANS_MIRROR_ROT180,
            Sprite.TRANS_ROT90, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_ROT270};

    public Frame() {
    }

    /**
     * Returns the offset just after this frame's data.
     */
    public int LoadFrame(byte[] data, int pos) {
        m_nPieces = (short) (data[pos] & 0xFF);
        pos += 1;
        m_clipIdx = new short[m_nPieces];
        m_offx = new short[m_nPieces];
        m_offy = new short[m_nPieces];
        m_trans = new byte[m_nPieces];
        for (int i = 0; i < m_nPieces; i++) {
            m_clipIdx[i] = (short) (data[pos] & 0xFF);
            pos += 1;
            m_offx[i] = Tools.readShort(data, pos);
            pos += 2;
            m_offy[i] = Tools.readShort(data, pos);
            pos += 2;
            m_trans[i] = (byte) (data[pos] & 7);
            pos += 1;
        }
        return pos;
    }

    /**
     * The clip table holds x, y, w, h in the sheet per clip. The frame's size is known only once
     * the table is set, so the bounding box is worked out here. A piece pointing past the table
     * is left out.
     */
    public void SetClips(short[][] clips) {
        m_Clips = clips;
        int left = 0, top = 0, right = 0, bottom = 0;
        boolean first = true;
        for (int i = 0; i < m_nPieces; i++) {
            if (m_clipIdx[i] >= clips.length) {
                continue;
            }
            int w = pieceW(i);
            int h = pieceH(i);
            if (first) {
                left = m_offx[i];
                top = m_offy[i];
                right = m_offx[i] + w;
                bottom = m_offy[i] + h;
                first = false;
            } else {
                left = Math.min(left, m_offx[i]);
                top = Math.min(top, m_offy[i]);
                right = Math.max(right, m_offx[i] + w);
                bottom = Math.max(bottom, m_offy[i] + h);
            }
        }
        m_left = left;
        m_top = top;
        m_width = right - left;
        m_height = bottom - top;
    }

    /**
     * Rotations by 90 or 270 degrees swap a piece's width and height on screen.
     */
    private static boolean swapsAxes(int trans) {
        return trans == Sprite.TRANS_ROT90 || trans == Sprite.TRANS_ROT270
                || trans == Sprite.TRANS_MIRROR_ROT90 || trans == Sprite.TRANS_MIRROR_ROT270;
    }

    private int pieceW(int i) {
        short[] c = m_Clips[m_clipIdx[i]];
        return swapsAxes(m_trans[i]) ? c[3] : c[2];
    }

    private int pieceH(int i) {
        short[] c = m_Clips[m_clipIdx[i]];
        return swapsAxes(m_trans[i]) ? c[2] : c[3];
    }

    /**
     * trans is the Sprite transform of the whole frame. Only TRANS_MIRROR changes the layout: the
     * pieces are flipped about the anchor's vertical line, so a character facing right is drawn
     * facing left. Nothing is drawn without an image.
     */
    public void Draw(Graphics g, Image img, int x, int y, short trans) {
        if (img == null || m_Clips == null) {
            return;
        }
        boolean mirror = trans == Sprite.TRANS_MIRROR;
        for (int i = 0; i < m_nPieces; i++) {
            if (m_clipIdx[i] >= m_Clips.length) {
                continue;
            }
            short[] c = m_Clips[m_clipIdx[i]];
            int t = m_trans[i];
            int dx;
            if (mirror) {
                dx = x - m_offx[i] - pieceW(i);
                t = MIRRORED[t];
            } else {
                dx = x + m_offx[i];
            }
            int dy = y + m_offy[i];
            // A clip that reaches past the sheet (a smaller placeholder sheet) is cut to it.
            int cw = Math.min(c[2], img.getWidth() - c[0]);
            int ch = Math.min(c[3], img.getHeight() - c[1]);
            if (cw <= 0 || ch <= 0) {
                continue;
            }
            g.drawRegion(img, c[0], c[1], cw, ch, t, dx, dy, Graphics.TOP | Graphics.LEFT);
        }
    }

    public int getWidth() {
        return m_width;
    }

    public int getHeight() {
        return m_height;
    }

    public void dump() {
        Tools.print("Frame pieces=" + m_nPieces + " box=" + m_left + "," + m_top + " " + m_width + "x" + m_height);
        for (int i = 0; i < m_nPieces; i++) {
            Tools.print("  clip " + m_clipIdx[i] + " at " + m_offx[i] + "," + m_offy[i] + " trans " + m_trans[i]);
        }
    }
}
