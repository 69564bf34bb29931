/*
 * Runs the client side of a timed dungeon. Server events read in recvData set the current stage
 * and restart the shared countdown kept in GameEngine.m_cdStart and m_cdTotal. draw turns that
 * countdown into m_curSecond and paints the digits or the warning animations, and handle reads
 * m_curSecond to send the requests for each wave back through GameEngine. Because m_curSecond is
 * recomputed only in draw, handle always works from the value set by the latest draw. Setting
 * m_curStage to 0 after a warning leaves draw and handle idle until the next event arrives.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FubenAffair {
	public static final int FUBEN_STAGE_FIRST5S = 1; // 第一个5秒
	public static final int FUBEN_STAGE_ONE = 2; // 第一波敌人
	public static final int FUBEN_STAGE_ONE_120 = 3; // 第一波敌人剩余时间
	public static final int FUBEN_STAGE_SECOND5S = 4; // 第二个5秒
	public static final int FUBEN_STAGE_TWO = 5; // 第二波敌人
	public static final int FUBEN_STAGE_TWO_120 = 6; // 第二波敌人剩余时间
	public static final int FUBEN_STAGE_THIRD5S = 7; // 第三个5秒
	public static final int FUBEN_STAGE_THREE = 8; // 第三波敌人
	public static final int FUBEN_STAGE_THREE_120 = 9; // 第三波敌人剩余时间
	public static final int FUBEN_STAGE_FOURTH5S = 10; // 第四个5秒
	public static final int FUBEN_STAGE_FINAL = 11; // 最后剩余时间
	public static final int FUBEN_STAGE_CONSTANT_PET = 20; // 刷宝宝（或刷经验）
	public static final int FUBEN_REAL_LRS = 100; // 真炼狱斩

	public int m_curStage;
	private int m_subStage; // 当前波次内已发送的请求数 0-3
	/**
	 * Seconds left as last computed by draw; the wave triggers in handle compare against it, so it
	 * goes stale if draw has not run.
	 */
	private int m_curSecond = -1;
	/**
	 * Not-killed text shown beside the 120-second countdown; draw shows it only when it is
	 * non-null and longer than one character.
	 */
	private String m_left = "";

	public int m_shilianCount;
	public int m_shilianExp;
	public int m_shilianPetExp;

	private Animation m_aniNormal;
	private Animation m_aniBoss;

	private Image m_imgDigit;

	private Image m_imgFbBg;
	private Image m_imgBtExit;
	private Image m_imgFbTip;
	/**
	 * True while the exit ConfirmBoard is open; handle then passes input to the board instead of
	 * checking the exit button.
	 */
	private boolean m_showConfirm;

	private GameEngine m_ge;

	private Image m_imgText;

	FubenAffair(GameEngine ge) {
		m_ge = ge;
	}

	public void draw(Graphics g) {
		if (m_curStage == FUBEN_STAGE_FIRST5S
				|| m_curStage == FUBEN_STAGE_SECOND5S
				|| m_curStage == FUBEN_STAGE_THIRD5S
				|| m_curStage == FUBEN_STAGE_FOURTH5S) {
			draw5s(g);
		} else if (m_curStage == FUBEN_STAGE_ONE) {
			long tt = System.currentTimeMillis();
			// Whole seconds left, found as m_cdTotal minus the elapsed ms divided by 1000 and
			// truncated, e.g. a total of 600 with 2500 ms elapsed gives 600 - 2 = 598.
			m_curSecond = (int) ((GameEngine.m_cdTotal) - ((tt - GameEngine.m_cdStart) / 1000));
			if (m_curSecond > 0)
				drawSeconds(g, MainCanvas.SCREEN_WIDTH >> 1, m_ge.botHeight
						+ 12, m_curSecond);
		}else if(m_curStage == FUBEN_REAL_LRS){
			long tt = System.currentTimeMillis();
			m_curSecond = (int) ((GameEngine.m_cdTotal) - ((tt - GameEngine.m_cdStart) / 1000));
			if (m_curSecond > 0 && m_imgText != null){
				int w = m_imgText.getWidth() >> 1;
				// Same digit split and cell count as drawSeconds, so s is the number of 22-pixel
				// cells that method will draw and sub = 11 * s is half its width.
				int second = m_curSecond / 1000;
				int d1 = (m_curSecond % 1000) / 100;
				int d2 = (m_curSecond % 100) / 10;
				int d3 = m_curSecond % 10;
				
				int s = 0;
				if (second > 0)
					s = 5;
				else if (d1 > 0)
					s = 4;
				else if (d2 > 0)
					s = 3;
				else if (d3 > 0)
					s = 2;
				int sub = 11 * s;
				Tools.drawImage(g, m_imgText, (MainCanvas.SCREEN_WIDTH >> 1) - (w + sub),
						m_ge.botHeight + 12);
				// The x reduces to centre - sub + w + w/2, and drawSeconds then centres its digits
				// on that point.
				drawSeconds(g,
						(MainCanvas.SCREEN_WIDTH >> 1) + (w - (w + sub)) + w + (w / 2),
						m_ge.botHeight + 12, m_curSecond);
			}
		}else if (m_curStage == FUBEN_STAGE_ONE_120
				|| m_curStage == FUBEN_STAGE_TWO_120
				|| m_curStage == FUBEN_STAGE_THREE_120) {
			long tt = System.currentTimeMillis();
			m_curSecond = (int) ((GameEngine.m_cdTotal) - ((tt - GameEngine.m_cdStart) / 1000));
			// Drawn even at zero or below; then no digit or suffix appears, and the returned x
			// (centre + 22) still places the text.
			int x = drawSeconds(g, MainCanvas.SCREEN_WIDTH >> 1, m_ge.botHeight
					+ 12, m_curSecond);
			if (m_left != null && m_left.length() > 1) {
				g.setColor(0x00FF00);
				// MIDP treats anchor 0 as top-left, so the text starts at the x returned just
				// after the last digit cell.
				g.drawString(m_left, x, m_ge.botHeight + 40 - Tools.fh(),
						0);
			}
		} else if (m_curStage == FUBEN_STAGE_TWO) {
			long tt = System.currentTimeMillis();
			m_curSecond = (int) ((GameEngine.m_cdTotal) - ((tt - GameEngine.m_cdStart) / 1000));
			if (m_curSecond > 0)
				drawSeconds(g, MainCanvas.SCREEN_WIDTH >> 1, m_ge.botHeight
						+ 12, m_curSecond);
		} else if (m_curStage == FUBEN_STAGE_THREE) {
			long tt = System.currentTimeMillis();
			m_curSecond = (int) ((GameEngine.m_cdTotal) - ((tt - GameEngine.m_cdStart) / 1000));
			if (m_curSecond > 0)
				drawSeconds(g, MainCanvas.SCREEN_WIDTH >> 1, m_ge.botHeight
						+ 12, m_curSecond);
		} else if (m_curStage == FUBEN_STAGE_FINAL) {
			long tt = System.currentTimeMillis();
			m_curSecond = (int) ((GameEngine.m_cdTotal) - ((tt - GameEngine.m_cdStart) / 1000));
			if (m_curSecond > 0)
				drawSeconds(g, MainCanvas.SCREEN_WIDTH >> 1, m_ge.botHeight
						+ 12, m_curSecond);
		} else if (m_curStage == FUBEN_STAGE_CONSTANT_PET) {
			drawConstPet(g);
		}
	}

	public void draw5s(Graphics g) {
		long tt = System.currentTimeMillis();
		// Fixed two-second delay: integer division makes this reach 0 once 2000 ms have passed
		// since the event, and only then are the overlay and the warning animation painted.
		m_curSecond = (int) (2 - ((tt - GameEngine.m_cdStart) / 1000));
		if (m_curSecond <= 0) {
			NoticeBoard.drawAlpha(g);
			if (m_aniNormal != null)
				m_aniNormal.DrawAni(g, MainCanvas.SCREEN_WIDTH >> 1,
						MainCanvas.SCREEN_HEIGHT >> 1, 0);
			if (m_aniBoss != null)
				m_aniBoss.DrawAni(g, MainCanvas.SCREEN_WIDTH >> 1,
						MainCanvas.SCREEN_HEIGHT >> 1, 0);

		}
	}

	public boolean handle() {
		// Wave number sent with the requests below: stage 2 gives 2/3+1 = 1, stage 5 gives 2,
		// stage 8 gives 3.
		int step = (m_curStage / 3) + 1;

		if (m_curStage == FUBEN_STAGE_FIRST5S) {
			// A missing or finished animation ends the warning; the request carries the warning's
			// index, and stage 0 stops any repeat until the server sends a new event.
			if (m_aniNormal == null || m_aniNormal.IsEnd()) {
				m_aniNormal = null;
				m_ge.reqFbAffair(FUBEN_STAGE_FIRST5S, 1);
				m_curStage = 0;
			}
		} else if (m_curStage == FUBEN_STAGE_SECOND5S) {
			if (m_aniNormal == null || m_aniNormal.IsEnd()) {
				m_aniNormal = null;
				m_ge.reqFbAffair(FUBEN_STAGE_FIRST5S, 2);
				m_curStage = 0;
			}
		} else if (m_curStage == FUBEN_STAGE_THIRD5S) {
			if (m_aniNormal == null || m_aniNormal.IsEnd()) {
				m_aniNormal = null;
				m_ge.reqFbAffair(FUBEN_STAGE_FIRST5S, 3);
				m_curStage = 0;
			}
		} else if (m_curStage == FUBEN_STAGE_FOURTH5S) {
			// The last warning waits on the boss animation rather than the normal one.
			if (m_aniBoss == null || m_aniBoss.IsEnd()) {
				m_aniBoss = null;
				m_ge.reqFbAffair(FUBEN_STAGE_FIRST5S, 4);
				m_curStage = 0;
			}
		} else if (m_curStage == FUBEN_STAGE_ONE) {
			// Three requests per wave at fixed remaining seconds; m_subStage lets each fire once
			// and only in order, even if handle runs many times within one second. With a total of
			// 600, the first fires after 250 seconds.
			if (m_curSecond == 350 && m_subStage == 0) {
				m_ge.reqFbAffair(FUBEN_STAGE_ONE, step, 1);
				m_subStage = 1;
			}
			if (m_curSecond == 150 && m_subStage == 1) {
				m_ge.reqFbAffair(FUBEN_STAGE_ONE, step, 2);
				m_subStage = 2;
			}
			if (m_curSecond == 0 && m_subStage == 2) {
				m_ge.reqFbAffair(FUBEN_STAGE_ONE, step, 3);
				m_subStage = 3;
			}
		} else if (m_curStage == FUBEN_STAGE_TWO) {
			// Same scheme for the 900-second wave, sent with step 2 and the same stage id.
			if (m_curSecond == 550 && m_subStage == 0) {
				m_ge.reqFbAffair(FUBEN_STAGE_ONE, step, 1);
				m_subStage = 1;
			}
			if (m_curSecond == 250 && m_subStage == 1) {
				m_ge.reqFbAffair(FUBEN_STAGE_ONE, step, 2);
				m_subStage = 2;
			}
			if (m_curSecond == 0 && m_subStage == 2) {
				m_ge.reqFbAffair(FUBEN_STAGE_ONE, step, 3);
				m_subStage = 3;
			}
		} else if (m_curStage == FUBEN_STAGE_THREE) {
			if (m_curSecond == 700 && m_subStage == 0) {
				m_ge.reqFbAffair(FUBEN_STAGE_ONE, step, 1);
				m_subStage = 1;
			}
			if (m_curSecond == 300 && m_subStage == 1) {
				m_ge.reqFbAffair(FUBEN_STAGE_ONE, step, 2);
				m_subStage = 2;
			}
			if (m_curSecond == 0 && m_subStage == 2) {
				m_ge.reqFbAffair(FUBEN_STAGE_ONE, step, 3);
				m_subStage = 3;
			}
		}
		/* 刷宝宝场景点击退出 */else if (m_curStage == FUBEN_STAGE_CONSTANT_PET) {
			if (m_showConfirm) {
				// While the dialog is open all input goes to the board; confirming asks the server
				// to leave the battle, closing only hides the dialog.
				int bres = ConfirmBoard.getIns().handle();
				if (bres == ConfirmBoard.RES_CONFIRM) {
					m_ge.reqBattleExitFuben();
					m_showConfirm = false;
				} else if (bres == ConfirmBoard.RES_CLOSE) {
					m_showConfirm = false;
				}
			} else {
				// The tap area matches the exit button that drawConstPet draws at (8, 8); the
				// dialog opens only while m_ge.m_inbat is true.
				if (GameEngine.SetPointKeyPos(8, 8, 60, 60, false)) {
					if (m_ge.m_inbat) {
						m_showConfirm = true;
						ConfirmBoard.getIns().init();
						ConfirmBoard.getIns().setContent("确定要退出当前战斗吗？",
								"退出后不会离开当前副本");
						ConfirmBoard.getIns().SetTipColor(0xFF0012);
					}
				}
			}
		}

		// Returns false whichever branch ran.
		return false;
	}

	public void recvData(ReadStream rs) {
		// The first byte picks the event; further fields are read only by the branch that needs
		// them, and an unknown event reads nothing more.
		int event = rs.decodeByte();
		if (event == FUBEN_STAGE_FIRST5S) {
			m_curStage = event;
			// Restarts the shared clock so that draw5s counts its two seconds from now.
			GameEngine.m_cdStart = System.currentTimeMillis();
			m_aniNormal = AniManager.getInstance().getAni(
					Tools.makeImageSrc("monsterComing"),
					Tools.makeAnimSrc("monsterComing"));
			m_aniNormal.SetLoop(false);
		} else if (event == FUBEN_STAGE_ONE) {
			m_curStage = event;
			GameEngine.m_cdStart = System.currentTimeMillis();
			// The countdown total and the trigger seconds in handle belong together: 600 here
			// pairs with requests at 350, 150 and 0.
			GameEngine.m_cdTotal = 600;
			m_subStage = 0;
		} else if (event == FUBEN_STAGE_ONE_120 || event == FUBEN_STAGE_TWO_120
				|| event == FUBEN_STAGE_THREE_120) {
			m_curStage = event;
			GameEngine.m_cdStart = System.currentTimeMillis();
			GameEngine.m_cdTotal = 120;
			// m_left is replaced only when n > 0, so a zero count keeps the previous text.
			int n = rs.decodeInt();
			if (n > 0) {
				m_left = "未击杀:" + n;
			}
		} else if (event == FUBEN_STAGE_SECOND5S) {
			m_curStage = event;
			GameEngine.m_cdStart = System.currentTimeMillis();
			m_aniNormal = AniManager.getInstance().getAni(
					Tools.makeImageSrc("monsterComing"),
					Tools.makeAnimSrc("monsterComing"));
			m_aniNormal.SetLoop(false);
			// Clears the last wave's not-killed text so that draw skips it.
			m_left = null;
		} else if (event == FUBEN_STAGE_TWO) {
			m_curStage = event;
			GameEngine.m_cdStart = System.currentTimeMillis();
			GameEngine.m_cdTotal = 900;
			m_subStage = 0;
		} else if (event == FUBEN_STAGE_THIRD5S) {
			m_curStage = event;
			GameEngine.m_cdStart = System.currentTimeMillis();
			m_aniNormal = AniManager.getInstance().getAni(
					Tools.makeImageSrc("monsterComing"),
					Tools.makeAnimSrc("monsterComing"));
			m_aniNormal.SetLoop(false);
			m_left = null;
		} else if (event == FUBEN_STAGE_THREE) {
			m_curStage = event;
			GameEngine.m_cdStart = System.currentTimeMillis();
			GameEngine.m_cdTotal = 1200;
			m_subStage = 0;
		} else if (event == FUBEN_STAGE_FOURTH5S) {
			m_curStage = event;
			GameEngine.m_cdStart = System.currentTimeMillis();
			m_aniBoss = AniManager.getInstance().getAni(
					Tools.makeImageSrc("bossComing"),
					Tools.makeAnimSrc("bossComing"));
			m_aniBoss.SetLoop(false);
		} else if (event == FUBEN_STAGE_FINAL) {
			m_curStage = event;
			GameEngine.m_cdStart = System.currentTimeMillis();
			GameEngine.m_cdTotal = 600;
		} else if (event == FUBEN_STAGE_CONSTANT_PET) {
			m_curStage = event;
			// Read order is short, int, int; drawConstPet shows these counters.
			m_shilianCount = rs.decodeShort();
			m_shilianExp = rs.decodeInt();
			m_shilianPetExp = rs.decodeInt();
		} else if (event == 21) { // 重置刷宝宝统计
			m_curStage = FUBEN_STAGE_CONSTANT_PET;
			m_shilianCount = 0;
			m_shilianExp = 0;
			m_shilianPetExp = 0;
		} else if (event == 98) { // 进度信息
			// Updates the not-killed text without touching the stage or the clock.
			int n = rs.decodeInt();
			if (n > 0)
				m_left = "未击杀:" + n;
		} else if (event == 99) { // 新的阶段
			// Stage and countdown both come from the stream, and m_subStage is reset so the wave
			// requests in handle can fire again.
			m_curStage = rs.decodeByte();
			GameEngine.m_cdTotal = rs.decodeInt();
			GameEngine.m_cdStart = System.currentTimeMillis();
			m_subStage = 0;
		}else if(event == 100){
			m_curStage = FUBEN_REAL_LRS;
			GameEngine.m_cdTotal = rs.decodeInt();
			GameEngine.m_cdStart = System.currentTimeMillis();
			
			// Label drawn to the left of the countdown in draw; it is loaded again on each such
			// event.
			m_imgText = Tools.loadImageCommon("/res/pic/realLrsTxt.png");
		}
	}

	/**
	 * Draws t as digit cells centred on x with no leading zeros, plus a suffix cell when t > 0,
	 * and returns the x just past the suffix. For example, t = 350 gives the digits 3, 5, 0 with n
	 * = 4, starts at x - 44 and returns x + 44.
	 */
	public int drawSeconds(Graphics g, int x, int y, int t) {
		if (m_imgDigit == null) {
			m_imgDigit = Tools.loadImageCommon("/res/pic/digitSeconds.png");
		}

		// 每个数字宽22高32，第11格(x=220)为后缀
		int w = 22;
		int h = 32;
		// t / 1000 is everything above the hundreds, drawn as a single cell; n counts the digit
		// cells plus the suffix.
		int second = t / 1000;
		int d1 = (t % 1000) / 100;
		int d2 = (t % 100) / 10;
		int d3 = t % 10;
		int n = 0;
		if (second > 0)
			n = 5;
		else if (d1 > 0)
			n = 4;
		else if (d2 > 0)
			n = 3;
		else if (d3 > 0)
			n = 2;

		int x0 = x - ((n * w) >> 1);
		int j = 0;
		if (second > 0) {
			// The source x is digit * 22 on the one-row sheet.
			Tools.drawImage(g, m_imgDigit, second * w, j, w, h, x0, y);
			x0 += w;

			Tools.drawImage(g, m_imgDigit, d1 * w, j, w, h, x0, y);
			x0 += w;
			Tools.drawImage(g, m_imgDigit, d2 * w, j, w, h, x0, y);
			x0 += w;
			Tools.drawImage(g, m_imgDigit, d3 * w, j, w, h, x0, y);
			x0 += w;
		} else if (d1 > 0) {
			Tools.drawImage(g, m_imgDigit, d1 * w, j, w, h, x0, y);
			x0 += w;
			Tools.drawImage(g, m_imgDigit, d2 * w, j, w, h, x0, y);
			x0 += w;
			Tools.drawImage(g, m_imgDigit, d3 * w, j, w, h, x0, y);
			x0 += w;
		} else if (d2 > 0) {
			Tools.drawImage(g, m_imgDigit, d2 * w, j, w, h, x0, y);
			x0 += w;
			Tools.drawImage(g, m_imgDigit, d3 * w, j, w, h, x0, y);
			x0 += w;
		} else if (d3 > 0) {
			Tools.drawImage(g, m_imgDigit, d3 * w, j, w, h, x0, y);
			x0 += w;
		}
		if (t > 0)
			Tools.drawImage(g, m_imgDigit, 220, j, w, h, x0, y);
		// Advances even when no suffix is drawn, so t <= 0 returns x + 22.
		x0 += w;

		return x0;
	}

	public void drawConstPet(Graphics g) {
		// The three images load together on first use, and only the background is checked.
		if (m_imgFbBg == null) {
			m_imgFbBg = Tools.loadImageCommon("/res/pic/battle/fubenCountBg.png");
			m_imgBtExit = Tools.loadImageCommon("/res/pic/battle/battleExit.png");
			m_imgFbTip = Tools.loadImageCommon("/res/pic/battle/tip.png");
		}


		int dx = MainCanvas.CENTER_X + 324;
		int dy = (MainCanvas.CENTER_Y * 2) - 46 + 360;

		int offx = 0;
		// In battle the exit button is drawn at (8, 8), the area that handle listens to.
		if (m_ge.m_battle != null) {
			offx = -100;
			Tools.drawImage(g, m_imgBtExit, 8, 8);
		}
		// The tip shows only while nothing has been counted and no battle is running.
		if (m_shilianCount <= 0 && m_ge.m_battle == null) {
			Tools.drawImage(g, m_imgFbTip, MainCanvas.CENTER_X + 86, 60);
		}

		if (m_ge.m_battle == null) {
			Tools.drawImage(g, m_imgFbBg, dx + offx, dy);
			// Count, experience and pet experience go in rows 28 pixels apart.
			GameEngine
					.drawDigit3(g, 0, dx + offx + 120, dy + 18, m_shilianCount);
			GameEngine.drawDigit3(g, 0, dx + offx + 120, dy + 18 + 28,
					m_shilianExp);
			GameEngine.drawDigit3(g, 0, dx + offx + 120, dy + 18 + 56,
					m_shilianPetExp);
		}

		// The dialog is drawn last so that it covers the panel.
		if (m_showConfirm) {
			ConfirmBoard.getIns().draw(g);
		}
	}

}
