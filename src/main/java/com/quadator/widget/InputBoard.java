/*
 * Draws a modal panel for typing a bounded whole number, with an on-screen keypad of 2 rows by 6
 * cells, and turns key codes or pointer releases into edits of that number. One lazily created
 * instance is shared. Before each use, one of the init overloads sets the cap, the title and a
 * callback that draws a description, and a setXItem call chooses which labelled value bars draw
 * shows. keyPressed and draw work out the keypad and button positions from the same static layout
 * fields, which the constructor fills from the background image and the screen mode. Each key
 * event returns a KeyResult carrying an action code and the current value.
 */
package com.quadator.widget;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InputBoard
{
	String title = "";
	/**
	 * Upper bound of the entered value; each digit that would go past it sets the value to this
	 * bound instead.
	 */
	private int m_max;
	static InputBoard ins;

	Image imgKeyboard = Tools.loadImage("/res/pic/nbar1.png");
	Image imgBar;

	/**
	 * The first call builds the instance and later calls return it again, so title, items and
	 * input stay as they were until the next init or setXItem call.
	 */
	public static InputBoard getIns()
	{
		if (ins == null)
			ins = new InputBoard();
		return ins;
	}

	public void drawBarString(Graphics g, int x, int y, String str)
	{
		if (imgBar == null)
			imgBar = Tools.loadImage("/res/pic/nbar2.png");
		g.drawImage(imgBar, x, y, Graphics.LEFT | Graphics.TOP);

		g.setColor(0);
		// The text's top is placed at 13 px below the bar top minus half the font height, so the
		// text is centred on that point; with a 20 px font it sits at y + 3.
		g.drawString(str, x + 7, y + 13 - (Tools.fh() >> 1), Graphics.LEFT | Graphics.TOP);
	}

	public static void drawIntWithColor(Graphics g, int x, int y, int intValue)
	{
		int color = 0;
		// The colour steps at 10,000, 100,000 and 1,000,000; values under 10,000 draw in black.
		if (intValue < 10000)
		{
			color = 0;
		} else if (intValue < 100000)
		{
			color = 2337236;
		} else if (intValue < 1000000)
		{
			color = 2530851;
		} else
		{
			color = 16385092;
		}
		g.setColor(color);
		String res;
		String temp = "" + intValue;
		int len = temp.length();
		if (len > 3)
		{
			// start is the number of digits before the first comma. For 1234567, len 7 gives start
			// 1, so commas go before indices 1 and 4, giving "1,234,567". For 123456, start 0, and
			// the i != 0 test stops a leading comma, giving "123,456".
			int start = len % 3;
			StringBuffer sb = new StringBuffer();

			// insert a thousands separator every three digits
			for (int i = 0; i < len; i++)
			{
				if ((i != 0) && (i % 3 == start))
					sb.append(",");
				sb.append(temp.charAt(i));
			}
			res = sb.toString();
		} else
			res = temp;

		g.drawString(res, x, y, Graphics.LEFT | Graphics.TOP);
		// Sets the colour back to black so later drawing is not tinted.
		g.setColor(0);
	}

	public void drawBarInt(Graphics g, int x, int y, int intValue)
	{
		if (imgBar == null)
			imgBar = Tools.loadImage("/res/pic/nbar2.png");
		g.drawImage(imgBar, x, y, Graphics.LEFT | Graphics.TOP);

		drawIntWithColor(g, x + 7, y + 13 - (Tools.fh() >> 1), intValue);
	}

	/**
	 * Default layout values, shared by all instances. The constructor always overwrites startX,
	 * width and height, but sets startY and the unit and button sizes only when MOBILE_SCREEN is
	 * 0; otherwise those sizes stay 0.
	 */
	static short startX = 160;
	static short startY = 57;
	static short width = 320;
	static short height = 224;

	static short buttonWidth;
	static short keyboardStartY;
	static short titleGap;
	static short keyboardUnitW;
	static short keyboardUnitH;

	public InputBoard()
	{
		if (imgBar == null)
			imgBar = Tools.loadImage("/res/pic/nbar2.png");
		if (NoticeBoard.back == null)
			NoticeBoard.back = Tools.loadImage("/res/pic/nbar.png");
		NoticeBoard.createAlpha();

		// Subtraction binds tighter than >>, so this is (screen width - panel width) / 2, which
		// centres the panel; an 800 px screen with a 640 px panel gives 80.
		startX = (short) (MainCanvas.SCREEN_WIDTH - NoticeBoard.back.getWidth() >> 1);
		width = (short) NoticeBoard.back.getWidth();
		height = (short) NoticeBoard.back.getHeight();
		if (MainCanvas.MOBILE_SCREEN == 0)
		{
			titleGap = 60;
			buttonWidth = 97;
			startY = (short) (MainCanvas.CENTER_Y + 57);
			keyboardStartY = (short) (MainCanvas.CENTER_Y + 211);
			keyboardUnitW = 82;
			keyboardUnitH = 72;
		}
	}

	private int m_input;
	public short itemNum;
	public String name1, targetName;
	public int value1;
	public String name2;
	public int value2;
	public String name3;
	public int value3;
	public InputBoardImpl iInput;

	/**
	 * Resets the input to 0 but leaves itemNum and the item fields as they were, so a setXItem
	 * call is still needed to pick the layout.
	 */
	public void init(int max, String title, InputBoardImpl impl)
	{
		m_input = 0;
		m_max = max;
		this.title = title;
		iInput = impl;
	}

	public void setOneItem(String target)
	{
		itemNum = 1;
		targetName = target;
	}

	public void setTwoItem(String item1, int val1, String target)
	{
		itemNum = 2;
		targetName = target;
		name1 = item1;
		value1 = val1;
	}

	public void setFourItem(String item1, int val1, String item2, int val2, String item3, int val3, String target)
	{
		itemNum = 4;
		targetName = target;
		name1 = item1;
		value1 = val1;
		name2 = item2;
		value2 = val2;
		name3 = item3;
		value3 = val3;
	}

	/**
	 * An initial value above max starts the input at 0, not at max; init(150, 100, ...) starts at
	 * 0.
	 */
	public void init(int initValue, int max, String title, InputBoardImpl impl)
	{
		m_input = initValue;
		if (initValue > max)
			m_input = 0;

		m_max = max;
		this.title = title;
		iInput = impl;
	}

	public void clearInput()
	{
		m_input = 0;
	}

	public int getInput()
	{
		return m_input;
	}

	public KeyResult keyPressed(int key)
	{
		// Same keypad origin as draw. Cell i sits in column i % 6 and row i / 6. Cells 0 to 9
		// become digit bits 1 << i, cell 10 becomes 0x2000 and cell 11 becomes 0x4000, and a
		// touched cell replaces the key passed in.
		int dx = startX + (width - imgKeyboard.getWidth() >> 1);
		int dy = keyboardStartY;
		// map a touched keyboard cell to its key bit
		for (int i = 0; i < 12; i++)
		{
			int sx = dx + ((i % 6) * keyboardUnitW);
			int sy = dy + ((i / 6) * keyboardUnitH);
			if (MainCanvas.getIns().isPointerReleasedInBox(sx, sy, keyboardUnitW, keyboardUnitH, false))
			{
				if (i < 10)
					key = (1 << i);
				else if (i == 10)
					key = 0x2000;
				else if (i == 11)
					key = 0x4000;
			}
		}
		// The two buttons are titleGap-high strips at the bottom-left and bottom-right corners,
		// each buttonWidth wide. They are checked before the key, so a release on a button wins:
		// the left one gives code 2 and the right one code 1, both with the value unchanged.
		if (MainCanvas.getIns().isPointerReleasedInBox(startX, startY + height - titleGap, buttonWidth, titleGap, false))
		{
			return new KeyResult(2, m_input);
		} else if (MainCanvas.getIns().isPointerReleasedInBox(startX + width - buttonWidth, startY + height - titleGap, buttonWidth, titleGap, false))
		{
			return new KeyResult(1, m_input);
		}

		if (key == 0)
			return KeyResult.KR_NONE;

		// Only the first bit that matches in this chain takes effect. 0x2000 drops the last digit
		// (1234 becomes 123) and 0x4000 jumps straight to the maximum.
		if ((key & 0x2000) != 0)
		{
			m_input /= 10;
		} else if ((key & 0x4000) != 0)
		{
			m_input = m_max;
		} else if ((key & 0x1) != 0)
		{
			if (m_input * 10 <= m_max)
				m_input *= 10;
			else
				m_input = m_max;
		} else if ((key & 0x2) != 0)
		{
			// A digit is appended as m_input * 10 + d, and a result above the max is set to the
			// max. With max 500: 42 then 7 gives 427, then 1 gives 4271, which becomes 500.
			if ((m_input * 10 + 1) <= m_max)
			{
				m_input = m_input * 10 + 1;
			} else
				m_input = m_max;
		} else if ((key & 0x4) != 0)
		{
			if ((m_input * 10 + 2) <= m_max)
			{
				m_input = m_input * 10 + 2;
			} else
				m_input = m_max;
		} else if ((key & 0x8) != 0)
		{
			if ((m_input * 10 + 3) <= m_max)
			{
				m_input = m_input * 10 + 3;
			} else
				m_input = m_max;
		} else if ((key & 0x10) != 0)
		{
			if ((m_input * 10 + 4) <= m_max)
			{
				m_input = m_input * 10 + 4;
			} else
				m_input = m_max;
		} else if ((key & 0x20) != 0)
		{
			if ((m_input * 10 + 5) <= m_max)
			{
				m_input = m_input * 10 + 5;
			} else
				m_input = m_max;
		} else if ((key & 0x40) != 0)
		{
			if ((m_input * 10 + 6) <= m_max)
			{
				m_input = m_input * 10 + 6;
			} else
				m_input = m_max;
		} else if ((key & 0x80) != 0)
		{
			if ((m_input * 10 + 7) <= m_max)
			{
				m_input = m_input * 10 + 7;
			} else
				m_input = m_max;
		} else if ((key & 0x100) != 0)
		{
			if ((m_input * 10 + 8) <= m_max)
			{
				m_input = m_input * 10 + 8;
			} else
				m_input = m_max;
		} else if ((key & 0x200) != 0)
		{
			if ((m_input * 10 + 9) <= m_max)
			{
				m_input = m_input * 10 + 9;
			} else
				m_input = m_max;
		} else if ((key & 0x20000) != 0 || (key & 0x10000) != 0)
		{
			Tools.print("input return m_input2 : " + m_input);
			return new KeyResult(2, m_input);
		} else if ((key & 0x40000) != 0)
		{
			return new KeyResult(1, m_input);
		}
		return KeyResult.KR_NONE;
	}

	public void draw(Graphics g)
	{
		Tools.clipGame(g);
		NoticeBoard.drawAlpha(g);

		g.drawImage(NoticeBoard.back, startX, startY, Graphics.LEFT | Graphics.TOP);
		g.setColor(16777215);
		// - binds before >>, so the title is centred vertically in the top strip of height
		// titleGap.
		g.drawString(title, startX + 8, startY + (titleGap - Tools.fh() >> 1), Graphics.LEFT | Graphics.TOP);

		int dx = startX + 10;
		int dy = startY + titleGap + 4;
		g.setColor(0);
		if (MainCanvas.MOBILE_SCREEN == 0)
		{
		}

		// Item 1 draws the callback's description and the input bar. Item 2 adds value1 as a bar
		// to the left of the input. Item 4 puts value1 and value2 on the first row, and value3 and
		// the input on the second. Each label is right-aligned 7 px left of its bar, and any other
		// itemNum draws no bars.
		if (itemNum == 1)
		{
			if (iInput != null)
				iInput.drawInputDesc(g, dx, dy);
			int y2 = dy + 30;
			int x2 = startX + 100 + (width >> 1);
			drawBarInt(g, x2, y2, m_input);
			g.drawString(targetName, x2 - 7, y2 + 13 - (Tools.fh() >> 1), Graphics.TOP | Graphics.RIGHT);
		} else if (itemNum == 2)
		{
			int y2 = dy + 30;
			int x1 = startX + 80;
			int x2 = startX + 100 + (width >> 1);
			drawBarString(g, x1, y2, Integer.toString(value1));
			g.drawString(name1, x1 - 7, y2 + 13 - (Tools.fh() >> 1), Graphics.TOP | Graphics.RIGHT);
			drawBarInt(g, x2, y2, m_input);
			g.drawString(targetName, x2 - 7, y2 + 13 - (Tools.fh() >> 1), Graphics.TOP | Graphics.RIGHT);
		} else if (itemNum == 4)
		{
			int x1 = startX + 80;
			int y1 = dy;
			int x2 = startX + 100 + (width >> 1);
			int y2 = dy + 30;

			drawBarString(g, x1, y1, Integer.toString(value1));
			g.drawString(name1, x1 - 7, y1 + 13 - (Tools.fh() >> 1), Graphics.TOP | Graphics.RIGHT);
			drawBarString(g, x2, y1, Integer.toString(value2));
			g.drawString(name2, x2 - 7, y1 + 13 - (Tools.fh() >> 1), Graphics.TOP | Graphics.RIGHT);
			drawBarString(g, x1, y2, Integer.toString(value3));
			g.drawString(name3, x1 - 7, y2 + 13 - (Tools.fh() >> 1), Graphics.TOP | Graphics.RIGHT);
			drawBarInt(g, x2, y2, m_input);
			g.drawString(targetName, x2 - 7, y2 + 13 - (Tools.fh() >> 1), Graphics.TOP | Graphics.RIGHT);
		}

		dx = startX + (width - imgKeyboard.getWidth() >> 1);
		dy = keyboardStartY;
		g.drawImage(imgKeyboard, dx, dy, Graphics.LEFT | Graphics.TOP);

		dx += 30;
		dy += 30 - (Tools.fh() >> 1);
		g.setColor(0);
		// Digits 0 to 5 are labelled across the first keypad row and 6 to 9 across the second,
		// matching the cell grid keyPressed tests.
		for (int i = 0; i < 10; i++)
		{
			if (i < 6)
				g.drawString(Integer.toString(i), dx - 8 + (keyboardUnitW * i), dy - 5, Graphics.LEFT | Graphics.TOP);
			else
				g.drawString(Integer.toString(i), dx - 8 + ((i - 6) * keyboardUnitW), dy - 5 + keyboardUnitH, Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(16777215);
		// Index 0 labels the left button, which returns code 2, and index 1 labels the right
		// button, which returns code 1.
		g.drawString(NoticeBoard.default_yesOrNo[0], startX + (buttonWidth >> 1), startY + height - (titleGap - Tools.fh() >> 1), Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString(NoticeBoard.default_yesOrNo[1], startX + width - (buttonWidth >> 1), startY + height - (titleGap - Tools.fh() >> 1), Graphics.BOTTOM | Graphics.HCENTER);
	}

}
