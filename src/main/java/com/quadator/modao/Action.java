/*
 * Plays one frame animation. LoadAction parses a step count and per-step byte pairs from a buffer,
 * and SetFrames supplies the Frame array that those pairs index into; both must run before drawing
 * or sizing. Each Draw variant renders the current step and then may advance a tick counter. When
 * the counter reaches the step's duration, playback moves to the next step and, after the last
 * step, either wraps to step 0 or stays on the last step, depending on the loop flag.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Action {

    /**
     * One row per step: [0] indexes m_Frames and [1] is how many ticks the step stays on screen.
     */
    public byte[][] m_FrameInfo;
    private Frame[] m_Frames;
    private byte m_nFrames;
    private short m_Timer = 0;
    private byte m_CurFrame = 0;
    private boolean m_bLoop = true;

    public Action() {
    }

    /**
     * Shares the step table and the Frame array with the source instead of copying them, but
     * starts with fresh playback state: step 0, timer 0, looping on.
     */
    public Action clone2() {
        Action me = new Action();
        me.m_nFrames = m_nFrames;
        me.m_FrameInfo = m_FrameInfo;
        me.m_Frames = m_Frames;
        return me;
    }

    public void SetLoop(boolean bLoop) {
        m_bLoop = bLoop;
    }

    public boolean GetLoop() {
        return m_bLoop;
    }

    /**
     * Step indices at or above the step count are ignored.
     */
    public void JumpFrame(int nFrame) {
        if (nFrame < m_nFrames) {
            m_Timer = 0;
            m_CurFrame = (byte) nFrame;
        }
    }

    /**
     * Sums every step's duration to get the ticks in one full pass; for example, durations 2, 3
     * and 5 give 10.
     */
    public int GetFrameTotal() {
        int nRetValue = 0;
        for (int i = 0; i < m_nFrames; i++) {
            nRetValue += m_FrameInfo[i][1];
        }
        return nRetValue;
    }

    public int GetFrameNum() {
        return m_nFrames;
    }

    public byte GetFrameNo() {
        return m_CurFrame;
    }

    public void Reset() {
        m_CurFrame = 0;
        m_Timer = 0;
    }

    /**
     * Returns the tallest frame used by any step, or 0 when there are no steps.
     */
    public int getHeight() {
        if (m_nFrames > 0) {
            int w = m_Frames[m_FrameInfo[0][0]].getHeight();
            for (int i = 1; i < m_nFrames; i++) {
                if (w < m_Frames[m_FrameInfo[i][0]].getHeight()) {
                    w = m_Frames[m_FrameInfo[i][0]].getHeight();
                }
            }
            return w;
        }
        return 0;
    }

    /**
     * Returns the widest frame used by any step, or 0 when there are no steps.
     */
    public int getWidth() {
        if (m_nFrames > 0) {
            int w = m_Frames[m_FrameInfo[0][0]].getWidth();
            for (int i = 1; i < m_nFrames; i++) {
                if (w < m_Frames[m_FrameInfo[i][0]].getWidth()) {
                    w = m_Frames[m_FrameInfo[i][0]].getWidth();
                }
            }
            return w;
        }
        return 0;
    }

    /**
     * Reads one count byte, then count pairs of bytes, and returns the offset just past them so
     * the caller can keep parsing. For example, count 2 at ptr 10 consumes bytes 10 to 14 and
     * returns 15. Java bytes are signed, so stored values above 127 read as negative.
     */
    public int LoadAction(byte[] data, int ptr) {
        m_nFrames = data[ptr++];
        m_FrameInfo = new byte[m_nFrames][2];
        for (int i = 0; i < m_nFrames; i++) {
            for (int j = 0; j < 2; j++) {
                m_FrameInfo[i][j] = data[ptr++];
            }
        }
        return ptr;
    }

    /**
     * True only for a non-looping action that is on its last step and has held it for the full
     * duration, so a looping action never reports an end.
     */
    public boolean IsEnd() {
        return (!m_bLoop && m_Timer >= m_FrameInfo[m_CurFrame][1]) && (m_CurFrame == m_nFrames - 1);
    }

    public void SetFrames(Frame[] frames) {
        m_Frames = frames;
    }

    public void dump() {
        for (int i = 0; i < m_nFrames; i++) {
            m_Frames[m_FrameInfo[i][0]].dump();
        }
    }

    /**
     * Draws first, then ticks. With durations {2,1} and looping on, successive calls show step 0,
     * step 0, step 1, then wrap back to step 0. Without looping, the step is clamped to the last
     * one and the timer is not reset there, which is the state IsEnd checks.
     */
    public void Draw(Graphics g, Image img, int sx, int sy, short dir) {
        if (m_nFrames != 0) {
            m_Frames[m_FrameInfo[m_CurFrame][0]].Draw(g, img, sx, sy, dir);
            m_Timer++;
            if (m_Timer >= m_FrameInfo[m_CurFrame][1]) {
                m_CurFrame++;
                if (m_CurFrame >= m_nFrames) {
                    if (m_bLoop) {
                        m_Timer = 0;
                        m_CurFrame = 0;
                    } else {
                        m_CurFrame = (byte) (m_nFrames - 1);
                    }
                } else {
                    m_Timer = 0;
                }
            }
        }
    }

    public void DrawX(Graphics g, Image img, int sx, int sy, short dir) {
        if (m_nFrames != 0) {
            m_Frames[m_FrameInfo[m_CurFrame][0]].Draw(g, img, sx, sy, dir);
            m_Timer++;
            // Works like Draw, except each step lasts three times its stored duration.
            if (m_Timer >= m_FrameInfo[m_CurFrame][1] * 3) {
                m_CurFrame++;
                if (m_CurFrame >= m_nFrames) {
                    if (m_bLoop) {
                        m_Timer = 0;
                        m_CurFrame = 0;
                    } else {
                        m_CurFrame = (byte) (m_nFrames - 1);
                    }
                } else {
                    m_Timer = 0;
                }
            }
        }
    }

    /**
     * Draws the given step directly and leaves playback state unchanged.
     */
    public void Draw(Graphics g, Image img, int frame, int sx, int sy, short dir) {
        if (m_nFrames != 0) {

            m_Frames[m_FrameInfo[frame][0]].Draw(g, img, sx, sy, dir);
        }
    }

    /**
     * Advances playback only when bTick is true, so the caller can redraw without moving the
     * animation forward.
     */
    public void DrawTicker(Graphics g, Image img, int sx, int sy, short dir, boolean bTick) {
        if (m_nFrames != 0) {
            m_Frames[m_FrameInfo[m_CurFrame][0]].Draw(g, img, sx, sy, dir);
            if (bTick) {
                m_Timer++;
                if (m_Timer >= m_FrameInfo[m_CurFrame][1]) {
                    m_CurFrame++;
                    if (m_CurFrame >= m_nFrames) {
                        if (m_bLoop) {
                            m_Timer = 0;
                            m_CurFrame = 0;
                        } else {
                            m_CurFrame = (byte) (m_nFrames - 1);
                        }
                    } else {
                        m_Timer = 0;
                    }
                }
            }
        }
    }
}
