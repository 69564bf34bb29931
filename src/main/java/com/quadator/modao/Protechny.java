package com.quadator.modao;

import javax.microedition.lcdui.Graphics;

/**
 * Fireworks over the map, started by the visual-effect command (option 1). GameEngine keeps a
 * pool of five; the static show state works as in Coin. Each firework rises from the bottom of
 * the screen to a random height, bursts into a ring of sparks that spread and fall, and is done
 * when the sparks have burnt out.
 */
public class Protechny {
	public static int m_flowershow;

	/** How long new fireworks keep being launched after flowerstart, in ms. */
	private static final long SHOW_TIME = 6000;
	private static long m_starttime;

	private static final int SPARKS = 16;
	private static final int BURN_TICKS = 18;
	private static final int[] COLORS = { 0xff4040, 0xffd040, 0x40ff80, 0x40c0ff, 0xff60ff };

	private int m_x;
	private int m_y;
	private int m_topY;
	private int m_vy;
	private int m_tick;
	private int m_burst = -1;
	private int m_color;

	public Protechny() {
	}

	public static void flowerstart() {
		m_flowershow = 1;
		m_starttime = System.currentTimeMillis();
	}

	public static void flowerend() {
		m_flowershow = Coin.showState(m_flowershow, m_starttime, SHOW_TIME);
	}

	/**
	 * Launches from the bottom at a random x over the part of the screen the map covers, to burst
	 * in the upper half of the screen.
	 */
	public void init(Map map) {
		int[] span = map.getScreenSpanX(120);
		m_x = span[0] + 40 + Tools.getRandom(span[1] - span[0] - 80);
		m_y = MainCanvas.SCREEN_HEIGHT;
		m_topY = MainCanvas.SCREEN_HEIGHT / 8 + Tools.getRandom(MainCanvas.SCREEN_HEIGHT / 3);
		m_vy = 10 + Tools.getRandom(5);
		m_color = COLORS[Tools.getRandom(COLORS.length)];
		m_burst = -1;
		m_tick = 0;
	}

	/**
	 * Draws one step. Returns true once the burst has burnt out.
	 */
	public boolean fly(Graphics g) {
		m_tick++;
		if (m_burst < 0) {
			g.setColor(0xffffe0);
			g.fillRect(m_x - 1, m_y, 3, 8);
			g.setColor(0xffa000);
			g.fillRect(m_x, m_y + 8, 1, 6);
			m_y -= m_vy;
			if (m_y <= m_topY) {
				m_burst = 0;
			}
			return false;
		}
		m_burst++;
		// Sparks fly out on a ring that grows 5 px per tick and sinks with gravity; the last
		// third of the burn they fade to white.
		int r = m_burst * 5;
		int fall = m_burst * m_burst / 6;
		g.setColor(m_burst > BURN_TICKS * 2 / 3 ? 0xffffff : m_color);
		int size = m_burst > BURN_TICKS / 2 ? 2 : 3;
		for (int i = 0; i < SPARKS; i++) {
			double a = Math.PI * 2 * i / SPARKS;
			int sx = m_x + (int) (Math.cos(a) * r);
			int sy = m_y + (int) (Math.sin(a) * r) + fall;
			g.fillRect(sx, sy, size, size);
		}
		return m_burst >= BURN_TICKS;
	}
}
