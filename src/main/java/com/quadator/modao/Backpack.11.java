package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.IContainer;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Backpack implements AnchorImpl, IContainer, NoticeBoardImpl, InputBoardImpl, ListLineImpl
{
	/**
	 * Static, so every Backpack instance shares the same count.
	 */
	private static int m_nitem; //键盘菜单索引数
	private Image m_imgSex_s;
	private GameEngine ge;

	//键盘菜单
	private void makeItemMenu() {
		Role r = GameEngine.getChar();
		int idx = ItemsGridNew.getIns().getSelect();
		PItem pi = r.getPack(idx);
		// Slots at or beyond getCurPackMaxIdx are expansion slots. This test comes before any
		// m_item check, so an expansion slot gets its menu even when it has no item data.
		if (idx >= r.getCurPackMaxIdx() && pi != null) //扩包格子操作
		{
			m_nitem = 0;
			addMenu(13);
			addMenu(2);
		} else if (pi != null && pi.m_item != null) {
			// Types below 10 take this branch and types 10 to 12 take the next one. Type 13 and
			// above fall through to the exact-type tests.
			if (pi.m_item.m_type < 10) //卷轴,装备、技能书、消耗品
			{
				m_nitem = 0;
				addMenu(1);
				addMenu(6);
				addMenu(7);
				addMenu(8);
				addMenu(13);
				addBangdingMenu(pi);
				addMenu(2);
			} else if (pi.m_item.m_type < 13) //宝石
			{
				m_nitem = 0;
				addMenu(1);
				addMenu(10);
				addMenu(11);
				addMenu(13);
				addBangdingMenu(pi);
				addMenu(2);
			} else if (pi.m_item.m_type == 13) //特殊
			{
				if (pi.m_id == 2285 || pi.m_id == 2286 || pi.m_id == 2287) //任务送花
				{
					makeBasicMenus(pi);
				} else if (pi.m_id == 611 || pi.m_id == 640 || pi.m_id == 641 || pi.m_id == 642 || pi.m_id == 2767) // 黑帮令牌、月石
				{
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 2496) {
					m_nitem = 0;
					addMenu(13);
					addMenu(20);
					addMenu(2);
				} else if ((pi.m_id >= 2871 && pi.m_id <= 2873) || (pi.m_id >= 3003 && pi.m_id <= 3009)) {
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 2886 || pi.m_id == 2888) {
					m_nitem = 0;
					addMenu(19);
					addMenu(26); //看
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 2985 || pi.m_id == 3048 || pi.m_id == 3049) {
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 2986 || pi.m_id == 2987) {
					m_nitem = 0;
					addMenu(20);
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 2509) //伏魔盒
				{
					m_nitem = 0;
					addMenu(13);
					addMenu(4);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(2);
				} else if (isXYStone(pi.m_id)) {
					if (pi.m_id == 3042) {
						m_nitem = 0;
						addMenu(4);
						addMenu(13);
						addBangdingMenu(pi);
						addMenu(2);
					} else {
						m_nitem = 0;
						addMenu(4);
						addMenu(19);
						addMenu(13);
						addBangdingMenu(pi);
						addMenu(2);
					}
				} else if (canType13BeRecycle(pi.m_id)) {
					m_nitem = 0;
					addMenu(13);
					addMenu(27);
					addMenu(2);
				} else if (pi.m_id >= 2681 && pi.m_id <= 2697) //新龙印
				{
					m_nitem = 0;
					addMenu(13);
					addMenu(20);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id >= 3091 && pi.m_id <= 3097) {
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id >= 3105 && pi.m_id <= 3107) //兽魂石
				{
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addMenu(20);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 2769) {
					m_nitem = 0;
					addMenu(13);
					if (!r.isHellhoundRider()) {
						addMenu(22); //重生
					} else {
						addMenu(23); //重生
					}
				} else if (pi.m_id == 2874) //飞升玄铁
				{
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addMenu(2);
				} else if (pi.m_id == 3104 || pi.m_id == 3156) //元神晶石
				{
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id == 3128 || pi.m_id == 3154) //神武福袋
				{
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addMenu(20);
					addBangdingMenu(pi);
					addMenu(2);
				} else if (pi.m_id >= 3112 && pi.m_id <= 3115) //神武精炼石
				{
					m_nitem = 0;
					addMenu(13);
					addMenu(19); //使用
					addMenu(2);
				} else if (pi.m_id == 3164 || pi.m_id == 3165 || pi.m_id == 3179) //神武觉醒礼包
				{
					m_nitem = 0;
					addMenu(13);
					addMenu(19); //使用
					addMenu(2);
				} else if ((pi.m_id >= 3116 && pi.m_id <= 3119) || pi.m_id == 3140) //神武升级石
				{
					m_nitem = 0;
					addMenu(13);
					addMenu(20); //升级
					addMenu(2);
				}
				//水晶
				else if (isSLCrystal(pi.m_id)) {
					// Offset from the first crystal id. Every sixth id, where dt % 6 == 5, gets no
					// entry 19. For example 3185 gives dt 5 and no entry, while 3186 gives dt 6,
					// remainder 0, and gets the entry.
					int dt = pi.m_id - 3180;
					m_nitem = 0;
					addMenu(13);
					addBangdingMenu(pi);
					if (dt % 6 != 5) {
						addMenu(19); //使用
					}
					if (pi.isBangding()) {
						addMenu(29);
					}
					addMenu(26);
					addMenu(2);
				}
				//水晶背包
				else if (pi.m_id == 3221) {
					m_nitem = 0;
					addMenu(13);
					addMenu(19); //使用
					addMenu(2);
				} else {
					// A 1/0 flag: only ids in these ranges get the binding entry.
					int dt = (pi.m_id >= 601 && pi.m_id <= 609) || (pi.m_id >= 2741 && pi.m_id <= 2746)
							|| (pi.m_id >= 2928 && pi.m_id <= 2937) || (pi.m_id >= 2771 && pi.m_id <= 2772)
							|| (pi.m_id == 2558) ? 1 : 0;
					m_nitem = 0;
					addMenu(13);
					if (dt == 1) {
						addBangdingMenu(pi);
					}
					addMenu(2);
				}
			} else if (pi.m_item.m_type == 14) //宝石盒子
			{
				m_nitem = 0;
				addMenu(4);
				addMenu(13);
				// Entries 15 and 16 appear only for stacks larger than one.
				if (pi.m_num > 1)
				{
					addMenu(15);
				}
				// Ids 2390 to 2392 get no entry 5.
				if (pi.m_id < 2390 || pi.m_id > 2392) {
					addMenu(5);
				}
				addMenu(2);
				if (pi.m_num > 1) {
					addMenu(16);
				}
			} else if (pi.m_item.m_type == 16) //药盒子
			{
				if (pi.m_id == 750 || pi.m_id == 780) {
					m_nitem = 0;
					addMenu(5);
					addMenu(13);
					addMenu(2);
				} else {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(5);
					addMenu(2);
					if (pi.m_num > 1) {
						addMenu(16);
					}
				}
			} else if (pi.m_item.m_type == 15) //烟花
			{
				if (pi.m_id >= 2523 && pi.m_id <= 2527) {
					m_nitem = 0;
					addMenu(4);
					addMenu(20);
					addMenu(13);
					addMenu(2);
				} else {
					makeBasicMenus(pi);
				}
			} else if (pi.m_item.m_type == 17) //社交材料
			{
				makeBasicMenus(pi);
			} else if (pi.m_item.m_type == 18) {
				if ((pi.m_id >= 2321 && pi.m_id <= 2322) || (pi.m_id >= 2477 && pi.m_id <= 2479)) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(2);
				} else {
					makeBasicMenus(pi);
				}
			} else if (pi.m_item.m_type == 19) {
				if (pi.m_id == 1815 || pi.m_id == 3047) {
					m_nitem = 0;
					addMenu(4);
					addMenu(12);
					if (pi.m_id == 3047) {
						addMenu(24);
					}
					addMenu(13);
					addMenu(2);
				} else if (pi.m_id == 3046) {
					m_nitem = 0;
					addMenu(4);
					addMenu(24);
					addMenu(13);
					addMenu(2);
				} else if (pi.m_id >= 3050 && pi.m_id <= 3054) {
					m_nitem = 0;
					addMenu(26);
					addMenu(13);
					addMenu(2);
				} else if (pi.m_id == 1817 || pi.m_id == 2840) {
					m_nitem = 0;
					addMenu(21);
					addMenu(13);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(2);
				} else if (pi.m_id >= 1827 && pi.m_id <= 1831) {
					m_nitem = 0;
					addMenu(14);
					addMenu(13);
					addMenu(2);
				} else if ((pi.m_id >= 2282 && pi.m_id <= 2284) || (pi.m_id >= 2881 && pi.m_id <= 2884)
						|| (pi.m_id >= 2612 && pi.m_id <= 2613) || pi.m_id == 3099) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(2);
				} else if (pi.m_id == 2451 || pi.m_id == 2452 || pi.m_id == 2800) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(2);
				} else if (pi.m_id == 2741 || pi.m_id == 2546 || pi.m_id == 2545) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					if (pi.m_num > 1) {
						addMenu(15);
					}
					addMenu(2);
				} else if (pi.m_id == 2773 || pi.m_id == 2774) {
					m_nitem = 0;
					addMenu(13);
					addMenu(2);
				} else if (canType19BeRecycle(pi.m_id)) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					if (pi.m_id == 2875) {
						addMenu(26);
					}
					addMenu(27);
					addMenu(2);
				} else if ((pi.m_id >= 3056 && pi.m_id <= 3066) || pi.m_id == 3080) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					addMenu(20);
					addMenu(2);
				} else if (pi.m_id == 3130 || pi.m_id == 3136 || pi.m_id == 3122 || pi.m_id == 3219
						|| (pi.m_id >= 3171 && pi.m_id <= 3174) || (pi.m_id >= 3204 && pi.m_id <= 3208)) {
					m_nitem = 0;
					addMenu(4);
					addMenu(15);
					addMenu(13);
					addMenu(2);
				} else if (pi.m_id >= 3227 && pi.m_id <= 3235) {
					m_nitem = 0;
					addMenu(13);
					addMenu(2);
				} else {
					makeBasicMenus(pi);
				}
			} else if (pi.m_item.m_type == 20) {
				if (pi.m_id == 2267) {
					m_nitem = 0;
					addMenu(19);
					addMenu(13);
					addMenu(2);
				} else {
					m_nitem = 0;
					addMenu(13);
					addMenu(2);
				}
			} else if (pi.m_item.m_type == 21) {
				m_nitem = 0;
				addMenu(13);
				addBangdingMenu(pi);
				addMenu(2);
			} else if (pi.m_item.m_type == 22) {
				if (pi.m_id == 2878 || pi.m_id == 2879) {
					m_nitem = 0;
					addMenu(5);
					addBangdingMenu(pi);
					addMenu(13);
					addMenu(2);
				} else {
					m_nitem = 0;
					addMenu(5);
					addMenu(6);
					addMenu(8);
					addMenu(10);
					addBangdingMenu(pi);
					addMenu(13);
					addMenu(2);
				}
			} else if (pi.m_item.m_type == 33) //CUPID 道具
			{
				if (pi.m_id == 2826 || pi.m_id == 2836) {
					m_nitem = 0;
					addMenu(4);
					addMenu(24); //合成
					addMenu(20);
					addMenu(13);
				} else {
					m_nitem = 0;
					addMenu(4);
					addMenu(24); //合成
					addMenu(25); //表白
					addMenu(20);
					addMenu(13);
				}
			}
			else if (pi.m_item.m_type == 31 || pi.m_item.m_type == 34 || pi.m_item.m_type == 35)
			{
				if (pi.m_id >= 2973 && pi.m_id <= 2976 || pi.m_id >= 2995 && pi.m_id <= 3001) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
					addMenu(27); //吞噬
					addMenu(2);
				} else {
					makeBasicMenus(pi);
				}
			} else {
				m_nitem = 0;
				addMenu(13);
				addMenu(2);
			}

			// This runs after the type dispatch. For ids 1804 and 1822 it sets m_nitem back to 0
			// and replaces the menu built above with entries 4 and 13 only. Any other item
			// advances the pack-full guide to step 3.
			if (ge.m_guidePackFull) {
				if (pi.m_id == 1804 || pi.m_id == 1822) {
					m_nitem = 0;
					addMenu(4);
					addMenu(13);
				} else {
					ge.m_guidePackFullStep = 3;
				}
			}
		}
	}

	//幻兽键盘
	private void makeYuanshenMenu() {
		m_nitem = 0;
		addMenu(17);
		addMenu(28);
		addMenu(2);
	}

	/**
	 * draw item name
	 */
	public static String drawItemName(PItem pi, Graphics g, int x, int y) {
		String str;
		g.setColor(0x000000);
		if (pi.m_item.m_type >= 10 && pi.m_item.m_type != 22)
		{
			if (pi.m_item.m_type < 13) {
				str = pi.setClassColor(g);
				str += pi.m_item.m_name;
				if (pi.isBangding()) {
					str += "(绑)";
				}
			} else if (pi.m_item.m_type == 13) {
				if (pi.m_id == 615) {
					// An m_nattr of 0 means the item is shown as unidentified. Otherwise the
					// colour depends on the first attribute, so m_attr[0] must exist whenever
					// m_nattr > 0.
					if (pi.m_nattr > 0) {
						str = pi.m_item.m_name;
						if (Const.isWeaponAttr(pi.m_attr[0].type)) {
							g.setColor(0xFF0000);
						} else {
							g.setColor(0x613E02);
						}

						if (pi.isBangding()) {
							str += "(绑)";
						}
					} else {
						str = pi.m_item.m_name + "(未鉴定)";
					}
				} else if (isXYStone(pi.m_id)) {
					str = pi.m_item.m_name;
					if (pi.isBangding()) {
						str += "(绑)";
					}
					if (pi.m_id == 2751) {
						g.setColor(0xffffff);
					} else if (pi.m_id == 2752) {
						g.setColor(0x2f82f3);
					} else if (pi.m_id == 2753) {
						g.setColor(0xff00ff);
					} else if (pi.m_id == 2754) {
						g.setColor(0xee7102);
					} else if (pi.m_id == 3041) {
						g.setColor(0xFF0000);
					} else if (pi.m_id == 3042) {
						g.setColor(0xFFFF00);
					}
				} else {
					str = pi.m_item.m_name;
					if (pi.isBangding()) {
						str += "(绑)";
					}
				}
			} else if (pi.m_item.m_type == 19) {
				str = pi.m_item.m_name;
				if (pi.m_id == 2773) {
					str += "[未激活]";
				} else if (pi.m_id == 2774) {
					str += "[已激活]";
				} else if (pi.m_id == 3074) {
					// Replaces the name with the duration, "元" and the name. The binding suffix
					// below is still appended.
					str = pi.m_duration + "元" + pi.m_item.m_name;
				}
				if (pi.isBangding()) {
					str += "(绑)";
				}
			} else {
				str = pi.m_item.m_name;
				if (pi.isBangding()) {
					str += "(绑)";
				}
			}
		} else {
			str = pi.setClassColor(g);
			if (pi.m_ulevel > 0) {
				// The level goes in front of the setClassColor string. For example, m_ulevel 3
				// gives "+3", then that string, then the name.
				str = "+" + (int) pi.m_ulevel + str + pi.m_item.m_name;
			} else {
				str += pi.m_item.m_name;
			}
			if (pi.isBangding()) {
				str += "(绑)";
			}
		}

		// The 神/仙 suffix is added only for types below 13, whichever path built the name.
		if (pi.m_item.m_type < 13) {
			if (pi.m_isShenqi) {
				str += "(神)";
			} else if (pi.m_isXianqi) {
				str += "(仙)";
			}
		}

		g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
		return null;
	}

	/**
	 * draw item name
	 */
	public void drawItemName4Info(PItem pi, Graphics g, int x, int y, int dw, int size) {
		String str;
		g.setColor(0xFFFFFF);
		if (pi.m_item.m_type == 13) {
			if (pi.m_id == 615) {
				if (pi.m_nattr > 0) {
					str = pi.m_item.m_name;
					if (Const.isWeaponAttr(pi.m_attr[0].type)) {
						g.setColor(0xFF0012);
					} else {
						g.setColor(0xFF8A00);
					}
				} else {
					str = pi.m_item.m_name + "(未鉴定)";
				}
			} else if (isXYStone(pi.m_id)) {
				str = pi.m_item.m_name;
				if (pi.m_id == 2751) {
					g.setColor(0xffffff);
				} else if (pi.m_id == 2752) {
					g.setColor(0x00a8ff);
				} else if (pi.m_id == 2753) {
					g.setColor(0xcc00ff);
				} else if (pi.m_id == 2754) {
					g.setColor(0xff8a00);
				} else if (pi.m_id == 3041) {
					g.setColor(0xFF0012);
				} else if (pi.m_id == 3042) {
					g.setColor(0xFEFB01);
				}
			} else {
				str = pi.m_item.m_name;
			}
		} else if (pi.m_item.m_type == 19) {
			str = pi.m_item.m_name;
			if (pi.m_id == 2773) {
				str += "[未激活]";
			} else if (pi.m_id == 2774) {
				str += "[已激活]";
			} else if (pi.m_id == 3074) {
				str = pi.m_duration + "元" + pi.m_item.m_name;
			}
		} else if (pi.m_item.m_type == 34) {
			str = pi.m_item.m_name;
		} else {
			str = pi.m_item.m_name;
		}

		if (pi.m_item.m_type < 13) {
			if (pi.m_isShenqi) {
				str += "(神)";
			} else if (pi.m_isXianqi) {
				str += "(仙)";
			}
		}

		if (pi.m_item.m_type == 34) {
			// Colour table index is m_class - 1, so m_class must be at least 1 and within the
			// table's length.
			g.setColor(Const.ALPHA_COLOR_BY_EQUIP_LVL[pi.m_class - 1]);
			g.drawSizedString("【" + Pet.getPetName(pi.m_pid) + "】", size, x, y - 20, 20);
			g.drawSizedString(str, size, x, y + 4, 20);
			// Loaded on first use and kept in the field for later calls.
			if (m_imgSex_s == null) {
				m_imgSex_s = Tools.loadImageCommon("/res/pic/newUI/petDujie/sex_s.png");
			}
			// The sex icon comes from a strip of 22x22 frames selected by m_mode. For example,
			// m_mode 1 reads from x = 22.
			Tools.drawImage(g, m_imgSex_s, pi.m_mode * 22, 0, 22, 22, x + 128, y + 4);
		} else {
			// scroll the name when it is wider than the available width
			int w = (int) (Tools.getW(str) * Tools.getCurFontSizeRate(size));
			if (w > dw) {
				Tools.DrawRunTextSized(g, str, size, x, y, dw, 3, g.getColor());
			} else {
				g.drawSizedString(str, size, x, y, 20);
			}
		}
	}

}
