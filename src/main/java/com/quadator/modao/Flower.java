package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

/**
 * Drifting peach petals, started by the visual-effect command (option 2). Same scheme as Coin: a
 * static show state (1 adding petals, 2 letting the last ones drift out, 0 off) and a pool of
 * petals, each started with init and moved by fly until it leaves the screen.
 */
public class Flower {
	public static int m_flowershow;
	public static final int MAX_PEACH_FLOWERS = 30;

	/** How long new petals keep coming after flowerstart, in ms. */
	private static final long SHOW_TIME = 10000;
	private static long m_starttime;

	private int m_x;
	private int m_y;
	private int m_vx;
	private int m_vy;
	private int m_tick;
	private int m_color;

	public Flower() {
	}

	public static void flowerstart() {
		m_flowershow = 1;
		m_starttime = System.currentTimeMillis();
	}

	public static void flowerend() {
		m_flowershow = Coin.showState(m_flowershow, m_starttime, SHOW_TIME);
	}

	/**
	 * Starts above the top edge or beyond the right edge, so the petals blow in from the upper
	 * right over the whole screen.
	 */
	public void init(Map map) {
		int w = MainCanvas.SCREEN_WIDTH;
		int h = MainCanvas.SCREEN_HEIGHT;
		if (Tools.getRandom(2) == 0) {
			m_x = Tools.getRandom(w + h / 2);
			m_y = -10;
		} else {
			m_x = w + 10;
			m_y = Tools.getRandom(h / 2);
		}
		m_vx = -(2 + Tools.getRandom(3));
		m_vy = 2 + Tools.getRandom(3);
		m_tick = Tools.getRandom(20);
		m_color = Tools.getRandom(2) == 0 ? 0xffb7c5 : 0xff8fab;
	}

	/**
	 * Draws the petal and moves it one step with a slow sway. Returns true once it has left the
	 * screen at the left or the bottom.
	 */
	public boolean fly(Graphics g) {
		m_tick++;
		int sway = (m_tick % 20 < 10) ? 1 : -1;
		int pw = (m_tick % 10 < 5) ? 8 : 6;
		g.setColor(m_color);
		g.fillArc(m_x, m_y, pw, 5, 0, 360);
		m_x += m_vx + sway;
		m_y += m_vy;
		return m_x < -10 || m_y > MainCanvas.SCREEN_HEIGHT;
	}
}
