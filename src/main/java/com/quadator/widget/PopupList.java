/*
 * Shows a pop-up menu of strings and turns touch releases and key bits into KeyResult codes. A
 * caller first runs one of the init overloads. Init sizes the box from the longest string, places
 * it, resets focus, and parks the canvas's current target list box in tempTarget while clearing
 * it. After that, draw paints each frame and keyPressed reports what happened. Lists of ten or
 * more entries use two columns, filling the left column top to bottom first. One shared instance
 * comes from getIns, and both background images are static.
 */
package com.quadator.widget;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PopupList {

	/**
	 * Shared instance; getIns creates it on the first call.
	 */
	static PopupList ins;

	/**
	 * Loaded by the constructor, and reloaded by drawBack or drawSelected whenever still null.
	 */
	static Image m_popBg;
	static Image m_popSel;

	public SuperListBox tempTarget;
	public static final short width2 = 100;
	public static final short width4 = 150;

	/**
	 * Row height in pixels; the constructor raises it from 35 to 40, so rows are 40 tall once an
	 * instance exists.
	 */
	public static short gapY = 35;

	/**
	 * Width of one column in pixels; a two-column list is twice this wide.
	 */
	short width;

	short lineNum;
	short startX, startY;
	/**
	 * 0 means centered on screen with focus wrapping at the ends; any other value keeps the focus
	 * clamped at the first and last rows.
	 */
	byte center;
	byte align;

	String[] strs;

	int focus;

	public static PopupList getIns() {
		if (ins == null) {
			ins = new PopupList();
		}
		return ins;
	}

	/**
	 * Only ever grows the width, adding 10 pixels of padding: w 120 with width 100 gives 130,
	 * while w 80 keeps 100. startX is not recomputed.
	 */
	public void setWidth(int w) {
		if ((w + 10) > width)
			this.width = (short) (w + 10);
	}

	/**
	 * Writes into the array given to init, so the caller's array changes too; init must have run
	 * and i must be below lineNum.
	 */
	public void setStrings(String s, int i) {
		strs[i] = s;
	}

	PopupList()
	{
		m_popBg = Tools.loadImageCommon("/res/pic/newUI/popUpBg.png");
		m_popSel = Tools.loadImageCommon("/res/pic/newUI/popUpSel.png");
		gapY = 40;
	}

	/**
	 * The bar's height comes from the image, not from gapY.
	 */
	public void drawSelected(Graphics g, int x, int y, int width) {
		if (m_popSel == null) {
			m_popSel = Tools.loadImageCommon("/res/pic/newUI/popUpSel.png");
		}
		int height = m_popSel.getHeight();
		MainCanvas.drawFilledBack(g, m_popSel, x, y, width, height, 6);
	}

	public static void drawBack(Graphics g, int x, int y, int width, int height) {
		if (m_popBg == null) {
			m_popBg = Tools.loadImageCommon("/res/pic/newUI/popUpBg.png");
		}
		MainCanvas.drawFilledBack(g, m_popBg, x, y, width, height, 6);
	}

	/**
	 * Puts spaceNum copies of two spaces between neighbouring characters: "ab" with 1 gives "a
	 * b". Null and empty strings come back unchanged.
	 */
	static String addSpace(String s, int spaceNum) {
		if (s == null || s.length() == 0) {
			return s;
		}
		int len = s.length();
		StringBuffer sb = new StringBuffer();
		sb.append(s.charAt(0));
		String space = "  ";
		for (int i = 1; i < len; ++i) {
			for (int j = 0; j < spaceNum; ++j) {
				sb.append(space);
			}
			sb.append(s.charAt(i));
		}
		s = sb.toString();
		return s;
	}

	/**
	 * isCenter true maps to mode 0, false to mode 1. Width follows the longest string: up to 2
	 * characters gives 100, 3 to 5 gives 150, and longer strings get their length times
	 * DEFAULT_CHAR_W plus 8.
	 */
	public void init(int sx, int sy, String strs[], boolean isCenter) {
		lineNum = (short) strs.length;
		if (isCenter) {
			center = 0;
		} else {
			center = 1;
		}
		int charsSize = 0;
		for (int i = 0; i < lineNum; i++) {
			int charsSize2 = strs[i].length();
			if (charsSize2 > charsSize)
				charsSize = charsSize2;
		}

		if (charsSize <= 2) {
			width = width2;
		} else if (charsSize < 6) {
			width = width4;
		} else {
			width = (short) (charsSize * Tools.DEFAULT_CHAR_W + 8);
		}

		if (center == 0) {
			// set center
			if (strs.length >= 10) // two columns
			{
				// Rows per column, rounded up: 11 entries give 6, 10 give 5.
				int col = (strs.length + 1) >> 1;
				startX = (short) ((MainCanvas.SCREEN_WIDTH - (width * 2)) >> 1);
				startY = (short) ((MainCanvas.SCREEN_HEIGHT - (gapY * col)) >> 1);
			} else {
				startX = (short) ((MainCanvas.SCREEN_WIDTH - width) >> 1);
				startY = (short) ((MainCanvas.SCREEN_HEIGHT - (gapY * lineNum)) >> 1);
			}

		} else if (center == 1) {

			if (strs.length >= 10) {
				int col = (strs.length + 1) >> 1;
				startX = (short) ((MainCanvas.SCREEN_WIDTH - width) >> 1);
				startY = (short) ((MainCanvas.SCREEN_HEIGHT - (gapY * col)) >> 1);
			} else {
				startX = (short) sx;
				startY = (short) sy;
				// Keeps the right edge 9 pixels inside the screen: screen 240, width 150, sx 120
				// gives startX 81.
				if (startX + width > MainCanvas.SCREEN_WIDTH - 9) {
					startX = (short) (MainCanvas.SCREEN_WIDTH - 9 - width);
				}
			}
		}
		Tools.print("POPUP LIST INIT startY = " + startY);
		this.strs = strs;
		focus = 0;

		// The saved box is handed back only by a confirming tap in the single-column branch of
		// keyPressed.
		tempTarget = MainCanvas.getIns().getTargetSuperListBox();
		MainCanvas.getIns().setTargetSuperListBox(null);
	}

	/**
	 * Same layout as the boolean overload, except the long-string width has no +8 and mode 2 keeps
	 * the caller's x but centers vertically.
	 */
	public void init(int sx, int sy, String strs[], int Center) {
		lineNum = (short) strs.length;
		center = (byte) Center;

		int charsSize = 0;
		for (int i = 0; i < lineNum; i++) {
			int charsSize2 = strs[i].length();
			if (charsSize2 > charsSize)
				charsSize = charsSize2;
		}

		if (charsSize <= 2) {
			width = width2;
		} else if (charsSize < 6) {
			width = width4;
		} else {
			width = (short) (charsSize * Tools.DEFAULT_CHAR_W);
		}

		if (center == 0) {
			// set center
			if (strs.length >= 10) // two columns
			{
				int col = (strs.length + 1) >> 1;
				startX = (short) ((MainCanvas.SCREEN_WIDTH - (width * 2)) >> 1);
				startY = (short) ((MainCanvas.SCREEN_HEIGHT - (gapY * col)) >> 1);
			} else {
				startX = (short) ((MainCanvas.SCREEN_WIDTH - width) >> 1);
				startY = (short) ((MainCanvas.SCREEN_HEIGHT - (gapY * lineNum)) >> 1);
			}

		} else if (center == 1) {

			if (strs.length >= 10) {
				int col = (strs.length + 1) >> 1;
				startX = (short) ((MainCanvas.SCREEN_WIDTH - width) >> 1);
				startY = (short) ((MainCanvas.SCREEN_HEIGHT - (gapY * col)) >> 1);
			} else {
				startX = (short) sx;
				startY = (short) sy;
				if (startX + width > MainCanvas.SCREEN_WIDTH - 9) {
					startX = (short) (MainCanvas.SCREEN_WIDTH - 9 - width);
				}
			}
		} else if (center == 2) {
			if (strs.length >= 10) {
				int col = (strs.length + 1) >> 1;
				startX = (short) ((MainCanvas.SCREEN_WIDTH - width) >> 1);
				startY = (short) ((MainCanvas.SCREEN_HEIGHT - (gapY * col)) >> 1);
			} else {
				startX = (short) sx;
				startY = (short) ((MainCanvas.SCREEN_HEIGHT - (gapY * lineNum)) >> 1);
				if (startX + width > MainCanvas.SCREEN_WIDTH - 9) {
					startX = (short) (MainCanvas.SCREEN_WIDTH - 9 - width);
				}
			}
		}

		Tools.print("POPUP LIST INIT startY = " + startY);
		this.strs = strs;
		focus = 0;

		tempTarget = MainCanvas.getIns().getTargetSuperListBox();
		MainCanvas.getIns().setTargetSuperListBox(null);
	}

	public void draw(Graphics g) {

		// Each label sits 6 pixels below its row top and is centered in the column.
		if (lineNum < 10) {
			drawBack(g, startX, startY, width, gapY * lineNum);
			for (int i = 0; i < lineNum; i++) {
				if (i == focus) {
					drawSelected(g, startX, startY + gapY * focus, width);
				}

				g.setColor(0x000000);
				g.drawString(strs[i], startX + (width >> 1), startY + gapY * i + 6, Graphics.TOP | Graphics.HCENTER);
			}
		} else {
			// Entry i lands in column i / cols and row i % cols: with 11 entries cols is 6, so
			// index 7 sits in column 1, row 1.
			int cols = (lineNum + 1) >> 1;
			drawBack(g, startX, startY, width * 2, gapY * cols);
			for (int i = 0; i < lineNum; i++) {
				if (i == focus) {
					drawSelected(g, startX + (focus / cols) * width, startY + gapY * (focus % cols), width);
				}

				g.setColor(0x000000);
				g.drawString(strs[i], startX + ((i / cols) * width) + (width >> 1),
						startY + gapY * (i % cols) + 6, Graphics.TOP | Graphics.HCENTER);
			}
		}

	}

	public short getLineNum() {
		return lineNum;
	}

	public short getStartX() {
		return startX;
	}

	public short getStartY() {
		return startY;
	}

	public void setFocus(int f) {
		focus = f;
	}

	/**
	 * A release over a row returns code 5 and moves focus there, or code 2 if that row already had
	 * focus. Touch is checked before key bits, and every handled touch sets Canvas.downY to -1000.
	 */
	public KeyResult keyPressed(int key) {

		if (lineNum < 10) {

			for (int i = 0; i < lineNum; i++) {
				if (MainCanvas.getIns().isPointerReleasedInBox(startX, startY + i * gapY, width, gapY, false)) {

					if (focus == i) {
						Tools.print("popup return ok, value " + i);
						MainCanvas.getIns().setTargetSuperListBox(tempTarget);
						Canvas.downY = -1000;
						return new KeyResult(2, i);
					} else {
						Tools.print("popup return touch , value " + i);
						focus = i;
						Canvas.downY = -1000;
						return new KeyResult(5, i);
					}
				}
			}
		} else {
			int col = (lineNum + 1) >> 1;
			for (int i = 0; i < lineNum; i++) {
				if (MainCanvas.getIns().isPointerReleasedInBox(startX + (i / col) * width, startY + (i % col) * gapY,
						width, gapY, false)) {
					Tools.print("popuplist points : " + MainCanvas.getIns().GetPosReleaseX() + ", "
							+ MainCanvas.getIns().GetPosReleaseY());

					if (focus == i) {
						Tools.print("popup return ok, value " + i);
						Canvas.downY = -1000;
						return new KeyResult(2, i);
					} else {
						Tools.print("popup return touch , value " + i);
						focus = i;
						Canvas.downY = -1000;
						return new KeyResult(5, i);
					}
				}
			}
		}

		// A release anywhere off the rows returns code 1 with the current focus, ahead of any key
		// bits.
		if (MainCanvas.getIns().isPointerReleasedInBox(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, false)) {
			Canvas.downY = -1000;
			return new KeyResult(1, focus);
		} else if (key == 0) {
			return KeyResult.KR_NONE;
		} else if ((key & 0x1000) != 0) {
			focus--;

			if (center == 0) {
				if (focus < 0) {
					focus = lineNum - 1;
				}
			} else {
				if (focus < 0)
					focus = 0;
			}

			return new KeyResult(3, focus);
		} else if ((key & 0x8000) != 0) {
			// With 4 rows and focus 3, mode 0 wraps to 0, while other modes step back to 3.
			focus++;

			if (center == 0) {
				if (focus == lineNum)
					focus = 0;
			} else {
				if (focus == lineNum)
					focus--;
			}

			return new KeyResult(4, focus);
		} else if ((key & 0x20000) != 0 || (key & 0x10000) != 0) {
			return new KeyResult(2, focus);
		} else if ((key & 0x40000) != 0) {
			return new KeyResult(1, focus);
		}

		return KeyResult.KR_NONE;
	}
}
