/*
 * Prompts the role to spend unassigned attribute (A) and affinity (X) points through a NoticeBoard
 * dialog. The constructor opens the three-choice board, and draw only paints it. handle is polled
 * each frame: in state 0, choice 0 builds an auto-assign suggestion from the role's m_wuxing and
 * moves to state 1, choice 1 opens character info, and choice 2 closes. In state 1, confirming
 * calls reqAutoAssign, which sends one request per point. handle returns true when the dialog
 * should close.
 */
package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;

public class PointAssign {
	
	/**
	 * Indexed by m_wuxing - 1, so m_wuxing must be 1 to 5.
	 */
	public static final String[] MENPAI = { "金", "木", "水", "火", "土" };

	/**
	 * Rows match MENPAI: column 0 receives four of every five points and column 1 the fifth.
	 * reqAutoAssign sends these as codes 1 体质, 2 力量, 3 敏捷, 4 灵力, 5 耐力.
	 */
	public static final String[][] ASSIGN = { 
		{ "灵力", "耐力" }, // 金灵
		{ "力量", "敏捷" }, // 木灵
		{ "灵力", "体质" }, // 水灵
		{ "灵力", "敏捷" }, // 火灵
		{ "力量", "耐力" } }; // 土灵
	
	private GameEngine m_ge;
	/**
	 * 0 while the first choice board is shown, 1 while the auto-assign confirmation is shown.
	 */
	private int state;
	
	public PointAssign(GameEngine ge) {
		this.m_ge = ge;

		String[] str = { "自动配点", "手动配点", "稍后再说" };

		Role r = GameEngine.getChar();
		int Apoint = r.getAPoint();
		int Xpoint = r.getXPoint();

		StringBuffer desc = new StringBuffer();
		desc.append("您目前还有未分配的");
		desc.append(Apoint + "属性点和" + Xpoint + "相性点。");
		NoticeBoard.getIns().init("系统配点", str, desc.toString(), null);

		state = 0;
	}

	public void draw(Graphics g) {
		NoticeBoard.getIns().draw(g);
	}

	/**
	 * A key of 2 carries the chosen index in kr.value; a key of 1 closes the dialog in either
	 * state.
	 */
	public boolean handle() {
		if (state == 0) {
			KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				switch (kr.value) {
				case 0: {
					Role r = GameEngine.getChar();
					state = 1;
					StringBuffer sb = new StringBuffer();
					sb.append("[c1]").append("点击[c0]属性/相性后面的[c1]加号按钮[c0]进行加点，根据您的职业，建议您[c1]加");
					if (r.getAPoint() > 0) {
						// Suggests what reqAutoAssign spends, four and one of every five points:
						// 12 points give 8 and 2. Under 5 points, all go to the first attribute.
						int cnt1 = ((r.getAPoint() / 5) * 4);
						if( cnt1 == 0 )
							cnt1 = r.getAPoint();// 此属性点少，不够加第一属性
						int cnt2 = r.getAPoint() / 5;
						if(cnt1!=0)//可能只分配第二属性
							sb.append(cnt1 + "点" + PointAssign.ASSIGN[r.m_wuxing - 1][0]).append("[c0]");
						if (cnt2 != 0) {
							sb.append(",");
							sb.append("[c1]").append(cnt2 + "点" + PointAssign.ASSIGN[r.m_wuxing - 1][1]).append("[c0]");
						}
					}
					if (r.getXPoint() > 0) {
						sb.append(",");
						sb.append("[c1]").append(r.getXPoint() + "点" + PointAssign.MENPAI[r.m_wuxing - 1] + "相。");
						sb.append("[c0]");
					}
					NoticeBoard.getIns().init("自动加点", null, new String[] { "确认加点", "取消" }, sb.toString(), null);
				}
					break;
				case 1: {
					Tools.print("point assign press manual ----");
					m_ge.goCharInfo();
					return true;
				}
				case 2:
					return true;
				}
			} else if (kr.key == 1)
				return true;
		} else if (state == 1) {
			KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				// Requests go out only with at least 30 A points or any X point; for example, 12 A
				// and 0 X closes without requests or a tip.
				if (GameEngine.getChar().getAPoint() >= 30 || GameEngine.getChar().getXPoint() > 0) {
					reqAutoAssign();

					m_ge.addScrollTip("分配成功");
				}

				return true;
			} else if (kr.key == 1) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Whole groups of five A points are spent and the remainder stays unassigned: 12 points send 2
	 * × 5 = 10 requests and leave 2.
	 */
	private void reqAutoAssign() {
		int Apoint = GameEngine.getChar().getAPoint();
		int Xpoint = GameEngine.getChar().getXPoint();

		int xiang = GameEngine.getChar().m_wuxing - 1;

		if (xiang == 1 || xiang == 4) {
			int cnt = Apoint / 5;
			for (int i = 0; i < cnt; ++i) {
				for (int j = 0; j < 4; ++j)
					m_ge.reqAssignAttr(2); // 每5个点中有4个加力量

				m_ge.reqAssignAttr((xiang == 1) ? 3 : 5); // 木灵加敏捷，土灵加耐力
			}
		} else {
			int cnt = Apoint / 5;
			for (int i = 0; i < cnt; ++i) {
				for (int j = 0; j < 4; ++j)
					m_ge.reqAssignAttr(4); // 每5个点中有4个加灵力

				if (xiang == 0){
					m_ge.reqAssignAttr(5); // 金灵加耐力
				} else if (xiang == 2) {
					m_ge.reqAssignAttr(1); // 水灵加体质
				} else {
					m_ge.reqAssignAttr(3); // 火灵加敏捷
				}
			}

		}

		// Every X point goes to the affinity of the role's own element, sent as code xiang + 1.
		for (int i = 0; i < Xpoint; ++i) {
			m_ge.reqAssignXiang(xiang + 1);
		}
	}
}
