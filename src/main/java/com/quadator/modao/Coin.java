package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

/**
 * Falling gold coins over the map, started by the visual-effect command (option 3). The static
 * state drives the pool that GameEngine.showCoin keeps: 1 adds coins, 2 lets the last ones fall
 * out, 0 is off. Each coin falls from above the screen with a little sway and spins (its drawn
 * width swings), and is done once it has left the bottom of the screen.
 */
public class Coin {
	public static int m_flowershow;
	public static final int MAX_PEACH_FLOWERS = 24;

	/** How long new coins keep coming after flowerstart, in ms. */
	private static final long SHOW_TIME = 8000;
	private static long m_starttime;

	private int m_x;
	private int m_y;
	private int m_vy;
	private int m_sway;
	private int m_tick;

	public Coin() {
	}

	public static void flowerstart() {
		m_flowershow = 1;
		m_starttime = System.currentTimeMillis();
	}

	/**
	 * Called every frame; moves from spawning to draining once the show time is over.
	 */
	public static void flowerend() {
		m_flowershow = showState(m_flowershow, m_starttime, SHOW_TIME);
	}

	/**
	 * The show state of Coin, Flower or Protechny for this frame: 1 (adding) turns into 2
	 * (letting the last ones go) once showTime ms have passed since start.
	 */
	static int showState(int show, long start, long showTime) {
		return show == 1 && System.currentTimeMillis() - start > showTime ? 2 : show;
	}

	/**
	 * Starts above the screen at a random x over the part of the screen the map covers.
	 */
	public void init(Map map) {
		int[] span = map.getScreenSpanX(20);
		m_x = span[0] + Tools.getRandom(span[1] - span[0] - 16);
		m_y = -16 - Tools.getRandom(60);
		m_vy = 4 + Tools.getRandom(5);
		m_sway = Tools.getRandom(8);
		m_tick = Tools.getRandom(8);
	}

	/**
	 * Draws the coin and moves it one step. Returns true once it is below the screen.
	 */
	public boolean fly(Graphics g) {
		m_tick++;
		// the width follows a triangle wave 2..14 for the spin
		int phase = m_tick % 12;
		int w = 2 + (phase < 6 ? phase : 12 - phase) * 2;
		int x = m_x + ((m_tick + m_sway) % 16 < 8 ? 1 : -1);
		g.setColor(0xffcc00);
		g.fillArc(x + 8 - w / 2, m_y, w, 14, 0, 360);
		g.setColor(0xa07000);
		g.drawArc(x + 8 - w / 2, m_y, w, 14, 0, 360);
		m_y += m_vy;
		return m_y > MainCanvas.SCREEN_HEIGHT;
	}
}
