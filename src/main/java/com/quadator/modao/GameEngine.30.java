package com.quadator.modao;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameEngine {
	public static MainCanvas m_parent;

	// 发送数据使用的数组
	public static byte[] m_sendbuf;	

	public static int m_subst;

	private Image imgNumber = null;

	private static byte[] showdigit;

	private int m_hpNumber;

	public void reqQueryDoYuanying(int frommod, int frompos, int tomod, int topos, int autotocard) {
		int len = 0;
		// Each argument is cast to one byte, so only its low 8 bits are sent. m_sendbuf is shared
		// and overwritten by every request.
		m_sendbuf[len++] = (byte) frommod;
		m_sendbuf[len++] = (byte) frompos;
		m_sendbuf[len++] = (byte) tomod;
		m_sendbuf[len++] = (byte) topos;
		m_sendbuf[len++] = (byte) autotocard;

		m_parent.sendCmd(243, m_sendbuf, len);
	}

	public void reqQueryDoYuanying(int frommod, int frompos, int tomod,
			String cardid) {
		int len = 0;
		m_sendbuf[len++] = (byte) frommod;
		m_sendbuf[len++] = (byte) frompos;
		m_sendbuf[len++] = (byte) tomod;	
		// 字符串前写入两字节的长度
		int id_len = cardid.length() * 2;
		Tools.appendShort(m_sendbuf, len, id_len);
		len += 2;
		Tools.appendString(m_sendbuf, len, cardid);
		len += id_len;
		m_parent.sendCmd(243, m_sendbuf, len);
	}

	public void reqJingjieEnter() {
		// Command 175 carries a one-byte subcode, with 1 to enter and 2 to upgrade.
		m_sendbuf[0] = 1;
		m_parent.sendCmd(175, m_sendbuf, 1);
	}

	public void reqJingjieUpgrade() {
		m_sendbuf[0] = 2;
		m_parent.sendCmd(175, m_sendbuf, 1);
	}

	public void showHpNumberAni(Graphics g, int x, int y, int k) {

		// The strip is loaded on the first call and reused afterwards.
		if (imgNumber == null) {
			imgNumber = Tools.loadImage("/res/pic/digit2plus.png");
		}

		int dnum = 0;
		boolean grow = (m_hpNumber > 0);
		int n = (m_hpNumber < 0 ? (-m_hpNumber) : m_hpNumber);

		int w = 22;
		int h = 24;

		// 按从低位到高位拆分数字
		while (n > 0) {
			int d = n % 10;
			showdigit[dnum++] = (byte) d;
			n /= 10;
		}
		if (m_hpNumber == 0) {
			dnum = 1;
			showdigit[0] = 0;
		}

		// Column 10 of the strip is the sign glyph, drawn one cell left of x. Positive values use
		// the lower row (y = h) and zero or negative values use the top row, and the digits below
		// use the same row. Both rows are lifted by 3 * k.
		if (grow)
			Tools.drawImage(g, imgNumber, w * 10, h, w, h, (x - w), y - 3 * k);
		else
			Tools.drawImage(g, imgNumber, w * 10, 0, w, h, (x - w), y - 3 * k);

		// Digits sit in showdigit lowest first, so reading from dnum - 1 down draws the highest
		// digit first: 305 is stored as 5,0,3 and drawn as 3,0,5. Each glyph advances w + 1,
		// leaving a one-pixel gap.
		for (int j = 0; j < dnum; ++j) {
			Tools.drawImage(g, imgNumber, w * showdigit[dnum - 1 - j],
					(grow ? h : 0), w, h, x, y - 3 * k);
			x += w + 1;
		}
	}

	public static StringBuffer makeEquipAttr(PItem pi, boolean newUI) {
		StringBuffer sb = new StringBuffer();
		String at;
		for (int i = 0; i < pi.m_nattr; ++i) {
			// Attribute types are 1-based indexes into AddAttrName, and every entry ends with '|'
			// as its line break.
			at = Const.AddAttrName[pi.m_attr[i].type - 1] + ":"
					+ pi.m_attr[i].value;

			if (newUI) {
				if (Const.isGreen(pi.m_attr[i].type))
					sb.append(ComplexText.getColorString(at, 11));
				else
					sb.append(ComplexText.getColorString(at, 12));
			} else if (Const.isGreen(pi.m_attr[i].type))
				sb.append(ComplexText.getColorString(at, 2));
			else
				sb.append(ComplexText.getColorString(at, 3));
			sb.append('|');
		}
		// Violet attributes are optional, and a null array adds nothing.
		if (pi.m_violetAttr != null) {
			for (int i = 0; i < pi.m_violetAttr.length; ++i) {
				at = Const.AddAttrName[pi.m_violetAttr[i].type - 1] + "+"
						+ pi.m_violetAttr[i].value + " (仙)";
				if (newUI)
					sb.append(ComplexText.getColorString(at, 13));
				else
					sb.append(ComplexText.getColorString(at, 7));
				sb.append('|');
			}
		}
		return sb;
	}

	public static String makeItemText(PItem pi) {
		Role r = getChar();

		StringBuffer sb = new StringBuffer();
		String t = null;
		// Text is built only for a queried item with a loaded definition and a nonzero type.
		// Otherwise t stays null and null is returned.
		if (pi != null && pi.isQuery() && pi.m_item != null
				&& pi.m_type != 0) {
			if (pi.m_type < 6) {
				sb.append("强化等级:" + pi.m_ulevel);
				sb.append('|');
				sb.append("装备等级:");
				t = pi.m_item.m_level + "级";
				// Color 1 marks a requirement the current role does not meet, such as level,
				// element or sex.
				if (r.level < pi.m_item.m_level)
					sb.append(ComplexText.getColorString(t, 1));
				else
					sb.append(t);
				if (r.m_wuxing != pi.m_type) {
					sb.append(ComplexText.getColorString(
							Const.XiangName[pi.m_type - 1], 1));
				} else {
					sb.append(Const.XiangName[pi.m_type - 1]);
				}
				sb.append('|');
				t = "攻击+" + pi.m_attack;
				sb.append(t);
				sb.append('|');
				sb.append(makeEquipAttr(pi, false));
				t = "耐久度:" + pi.m_duration;
				sb.append(t);
				sb.append('|');
			} else if (pi.m_type < 8) {
				sb.append("强化等级:" + pi.m_ulevel);
				sb.append('|');
				t = "装备等级:";
				sb.append(t);
				t = pi.m_item.m_level + "级";
				if (r.level < pi.m_item.m_level)
					sb.append(ComplexText.getColorString(t, 1));
				else
					sb.append(t);
				if (pi.m_item.m_sex)
					t = "女";
				else
					t = "男";
				if (pi.m_item.m_sex != r.sex)
					sb.append(ComplexText.getColorString(t, 1));
				else
					sb.append(t);
				sb.append('|');
				t = "防御+" + pi.m_defence;
				sb.append(t);
				sb.append('|');
				t = "气血+" + pi.m_addhp;
				sb.append(t);
				sb.append('|');
				sb.append(makeEquipAttr(pi, false));
				t = "耐久度:" + pi.m_duration;
				sb.append(t);
				sb.append('|');
			} else if (pi.m_type == 8) {
				t = "强化等级:" + pi.m_ulevel;
				sb.append(t);
				sb.append('|');
				t = "装备等级:";
				sb.append(t);
				t = pi.m_item.m_level + "级";
				if (r.level < pi.m_item.m_level)
					sb.append(ComplexText.getColorString(t, 1));
				else
					sb.append(t);
				sb.append('|');
				t = "防御+" + pi.m_defence;
				sb.append(t);
				sb.append('|');
				t = "法力+" + pi.m_addmp;
				sb.append(t);
				sb.append('|');
				sb.append(makeEquipAttr(pi, false));
				t = "耐久度:" + pi.m_duration;
				sb.append(t);
				sb.append('|');
			} else if (pi.m_type == 9) {
				t = "强化等级:" + pi.m_ulevel;
				sb.append(t);
				sb.append('|');
				t = "装备等级:";
				sb.append(t);
				t = pi.m_item.m_level + "级";
				if (r.level < pi.m_item.m_level)
					sb.append(ComplexText.getColorString(t, 1));
				else
					sb.append(t);
				sb.append('|');
				t = "防御+" + pi.m_defence;
				sb.append(t);
				sb.append('|');
				t = "速度+" + pi.m_speed;
				sb.append(t);
				sb.append('|');
				sb.append(makeEquipAttr(pi, false));
				t = "耐久度:" + pi.m_duration;
				sb.append(t);
				sb.append('|');
			} else if (pi.m_type < 13) {
				t = "装备等级:";
				sb.append(t);
				t = pi.m_item.m_level + "级";
				if (r.level < pi.m_item.m_level)
					sb.append(ComplexText.getColorString(t, 1));
				else
					sb.append(t);
				sb.append('|');
				if (pi.m_type == 10)
					t = "法力+" + pi.m_addmp;
				else if (pi.m_type == 11)
					t = "气血+" + pi.m_addhp;
				else
					t = "攻击+" + pi.m_attack;
				sb.append(t);
				sb.append('|');
				sb.append(makeEquipAttr(pi, false));
				if ((pi.m_item.m_id == 463 || pi.m_item.m_id == 464)
						&& GameEngine.m_subst == 2) {// 定情信物显示信物对象
					t = pi.m_lovername + "与" + r.name + "的定情信物";
					sb.append(t);
					sb.append('|');
				}
			} else if (pi.m_type == 13) {
				if (pi.m_level > 0) {
					t = "等级:" + pi.m_level;
					sb.append(t);
					sb.append('|');
				}
				if (pi.m_nattr > 0) {
					t = Const.AddAttrName[pi.m_attr[0].type - 1] + "+"
							+ pi.m_attr[0].value;
					if (pi.m_id == 615) {
						if (Const.isWeaponAttr(pi.m_attr[0].type))
							sb.append(ComplexText.getColorString(t, 1));
						else
							sb.append(ComplexText.getColorString(t, 15));
					} else if (pi.m_id == 633 || pi.m_id == 634
							|| pi.m_id == 635) {
						if (Const.isGreen(pi.m_attr[0].type))
							sb.append(ComplexText.getColorString(t, 2));
						else
							sb.append(ComplexText.getColorString(t, 3));
					} else
						sb.append(t);
					sb.append('|');
					if (pi.m_id == 615) {
						if (Const.isWeaponAttr(pi.m_attr[0].type))
							t = "可制作：武器";
						else
							t = "可制作：防具";
						sb.append(t);
						sb.append('|');
					}
				}
			} else if (pi.m_type == 14 || pi.m_type == 16) {
				// The percentage bit is checked first, so when both bits 1 and 2 are set only the
				// percentage is shown. Mana follows the same rule with bits 4 and 8.
				if ((pi.m_mode & 1) == 1)// 按气血百分比加
				{
					t = "气血+" + pi.m_addhp + "%";
					sb.append(t);
					sb.append('|');
				} else if ((pi.m_mode & 2) == 2)// 按气血值加
				{
					t = "气血+" + pi.m_addhp;
					sb.append(t);
					sb.append('|');
				}
				if ((pi.m_mode & 4) == 4)// 按法力百分比加
				{
					t = "法力+" + pi.m_addmp + "%";
					sb.append(t);
					sb.append('|');
				} else if ((pi.m_mode & 8) == 8)// 按法力值加
				{
					t = "法力+" + pi.m_addmp;
					sb.append(t);
					sb.append('|');
				}
			} else if (pi.m_type == 15) {
				if (pi.m_id == 1101 || pi.m_id == 1102 || pi.m_id == 1103) {
					t = "剩余耐久:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id >= 2335 && pi.m_id <= 2340) {
					// A duration of 1024 is shown as permanent, and any other value as days.
					if (pi.m_duration == 1024)
						t = "有效期:(永久)";
					else
						t = " 有效天数:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				}
			} else if (pi.m_type == 17) {
				if (pi.m_id == 1005) {
					t = " 等级" + pi.m_level + " 经验值：" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 1006) {
					t = " 吸收数:" + pi.m_duration + "/50";
					sb.append(t);
					sb.append('|');
				}
			} else if (pi.m_type == 19) {
				if ((pi.isBloodBattle() || pi.m_id == 683)) {
					t = "剩余血量:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 1805 || pi.m_id == 684) {
					t = "剩余法力:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 1809) {
					t = "剩余次数:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 1815 || pi.m_id == 3047) {
					t = "剩余次数:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 1827 || pi.m_id == 1828 || pi.m_id == 1829) {
					t = "剩余耐久:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 1843) {
					if (pi.m_lovername != null && pi.m_lovername.length() != 0) {
						t = pi.m_lovername + "的" + pi.m_item.m_name;
						sb.append(t);
						sb.append('|');
					}
				} else if (pi.m_id == 2773 || pi.m_id == 2774) {// 记录当前魂魄数
					t = "魂魄数:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 3074
						|| (pi.m_id >= 3227 && pi.m_id <= 3235)) {
					t = "有效期截止:" + pi.m_lovername;
					sb.append(t);
					sb.append('|');
				}
			} else if (pi.m_type == 22) {
				t = "装备等级:" + pi.m_item.m_level + "级";
				sb.append(t);
				sb.append('|');
				t = "防御+" + pi.m_defence;
				sb.append(t);
				sb.append('|');
				t = "速度+" + pi.m_speed;
				sb.append(t);
				sb.append('|');
				for (int i = 0; i < pi.m_nattr; ++i) {
					if (pi.m_attr[i].type == 0) {// 未镶嵌
						// Empty slots are typed by index. With m_greennum 2 and m_bluenum 1, slots
						// 0 and 1 take emerald, slot 2 takes aquamarine, and slot 3 onward take
						// moonstone. Filled slots keep the same color banding.
						if (i < pi.m_greennum)
							t = "可镶嵌祖母绿";
						else if (i < pi.m_greennum + pi.m_bluenum)
							t = "可镶嵌海蓝宝";
						else
							t = "可镶嵌月光石";
					} else
						// 已镶嵌
						t = "已镶嵌：" + Const.AddAttrName[pi.m_attr[i].type - 1]
								+ "+" + pi.m_attr[i].value;
					if (i < pi.m_greennum)
						sb.append(ComplexText.getColorString(t, 2));
					else if (i < pi.m_greennum + pi.m_bluenum)
						sb.append(ComplexText.getColorString(t, 3));
					else
						sb.append(t);
					sb.append('|');
				}
				t = "耐久度:" + pi.m_duration;
				sb.append(t);
				sb.append('|');
			} else if (pi.m_type == 31) {
				for (int i = 0; i < pi.m_nattr; ++i) {
					t = Const.AddAttrName[pi.m_attr[i].type - 1] + "+"
							+ pi.m_attr[i].value;
					if (Const.isGreen(pi.m_attr[i].type))
						sb.append(ComplexText.getColorString(t, 2));
					else if (Const.isOrange(pi.m_attr[i].type))
						sb.append(ComplexText.getColorString(t, 18));
					else if (Const.isRed(pi.m_attr[i].type))
						sb.append(ComplexText.getColorString(t, 1));
					else
						sb.append(ComplexText.getColorString(t, 3));
					sb.append('|');
				}
			} else if (pi.m_type == 33) {
				if (pi.m_ulevel == 1)
					sb.append("剩余气血：" + pi.m_duration);
				else
					sb.append("剩余法力：" + pi.m_duration);
				sb.append('|');
				// The capacity is the level times 10000, so level 3 shows 30000.
				sb.append("储存上限：" + pi.m_level * 10000);
				sb.append('|');
				int classlv;
				// The tier is the id offset from 2820 for the first kind and from 2830 for the
				// other.
				if (pi.m_ulevel == 1)
					classlv = (pi.m_id - 2820);
				else
					classlv = (pi.m_id - 2830);
				int zhuanlv = r.getZhuanLv();
				// For example, classlv 3 and zhuanlv 2 give 3 * 500 * 2 / 2 = 1500. Integer
				// division drops the half when the product is odd.
				int sanh = classlv * 500 * zhuanlv / 2;
				sb.append("单次恢复：" + sanh);
				sb.append('|');
			} else if (pi.m_type == 34) {
				// Three bare separators give this type three empty lines.
				sb.append('|');
				sb.append('|');
				sb.append('|');
			} else if (pi.m_type == 35) {
				for (int i = 0; i < pi.m_nsattr; ++i) {
					// Only the last sword attribute gets color 2, and the others get 8. No '|' is
					// added here, so any separators must already be in the strings.
					int c = (i == pi.m_nsattr - 1 ? 2 : 8);
					sb.append(ComplexText.getColorString(pi.m_swordAttr[i], c));
				}
			}

			if (pi.m_item.m_desc != null) {
				sb.append(pi.m_item.m_desc);
				sb.append('|');
			}
			if (pi.m_item.m_use != null) {
				sb.append(pi.m_item.m_use);
				sb.append('|');
			}
			if (pi.m_item.m_from != null) {// 显示道具来源
				sb.append(pi.m_item.m_from);
				sb.append('|');
			}
			// Clearing the flag marks the cached definition as rendered.
			pi.m_item.needRemake = false;
			t = sb.toString();
		}
		return t;
	}

}
