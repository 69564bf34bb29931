/*
 * Runs the arena screen, which has four tabs: a challenge list, a hero ranking list, battle
 * records, and defence settings. The constructor loads the images and sets the layout anchors.
 * `recvArena` decodes server replies into the row arrays, list boxes and countdown snapshots.
 * `draw` paints the current tab, and `handle` turns touches and keys into tab switches, popups and
 * `GameEngine` requests. The list boxes call back into `drawSelected`, `drawUnSelected` and
 * `drawCommonLineFront` to paint each row. `sub_state` is shared by drawing and input: 0 is
 * normal, 1 means a popup or setting list is open, and 2 means the help hint is open.
 */
package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The list boxes draw each row through the `ListLineImpl` callbacks. The row index they pass goes
 * into `obj_personal`, `obj_hero` or `m_settingStrs`, depending on `m_curTab`.
 */
public class Arena implements ListLineImpl, NoticeBoardImpl
{


	// arena work
	final static byte TAB_PAIMINGZHAN = 0;

	final static byte TAB_RANK = 1;

	final static byte TAB_RECORD = 2;

	final static byte TAB_SETTING = 3;

	/**
	 * `draw` always prints exactly three of these lines under the settings tab, so the array must
	 * keep at least three entries.
	 */
	final static String SETTING_DESC[] =
	{
	 "1.挑战方可手动操作，被挑战方不可手动操作；",
	 "2.被挑战时系统会通过防守战斗设置默认做出相应的操作；",
	 "3.防守方的等级、装备、技能等数据均取自于其自身配置，系统不会为其更改。"
	};

	/**
	 * Challenge cooldown in seconds, as received. The time left is `chaCD` minus the seconds
	 * elapsed since `prizeTime`.
	 */
	int chaCD;
	/**
	 * Remaining challenge count, drawn with "次".
	 */
	int chaRemain;
	int curRank;
	int curWinStreak;
	/**
	 * Millisecond timestamp taken when a reply with `opt` 0 or 1 arrives. Both `chaCD` and
	 * `prizeNeedTime` count down from this same moment.
	 */
	long prizeTime;
	/**
	 * Seconds left until the reward can be taken, counted from `prizeTime`. At zero or below, the
	 * reward button becomes active.
	 */
	int prizeNeedTime;
	/**
	 * Time the record lists were received. A record's displayed age is its received age plus the
	 * seconds since this moment.
	 */
	long jiluTime;
	/**
	 * Focused settings row: 0 is the own skill, 1 the pet, 2 the pet skill. It also chooses the
	 * panel subtitle strip and which branch interprets a list pick.
	 */
	int focus_setting;

	/**
	 * Rebuilt only by a reply with `opt` 2, and null when that reply has no rows, so drawing and
	 * input both check for null.
	 */
	SuperListBox listHeroChas;

	SuperListBox listPersonalChas;

	/**
	 * Rebuilt by `initSettingList` each time a settings list opens, sized to `m_settingStrs`.
	 */
	SuperListBox m_listSetting;

	/**
	 * Labels of the settings list that is open; row i is drawn from entry i.
	 */
	String m_settingStrs[];

	int m_select;
	/**
	 * 0 is normal, 1 means a popup or settings list is open, 2 means the help hint is open. Tab
	 * touches and the shared top buttons are processed only while this is 0 or less.
	 */
	int sub_state;
	Hint m_hint;

	/**
	 * Skill id chosen for the own attack. 0 means normal attack ("普攻").
	 */
	int index_char = 0;
	/**
	 * One-based position in the character's pet list, read through `getPet(index_pet - 1)`. 0
	 * means no pet.
	 */
	int index_pet = 0;
	/**
	 * Skill id chosen for the pet. 0 shows "普攻" and 1000 shows "护主".
	 */
	int index_petskill = 0;

	/**
	 * Reward text, shown only once the reward countdown has reached zero.
	 */
	String prizes = "";

	// ui
	private GameEngine ge;
	private int m_curTab;
	private int m_subTab;
	/**
	 * Personal rows hold level in `value`, prof in `value2` and rank in `value3`. Hero rows hold
	 * level, trend and a can-challenge flag in the same fields. Record rows keep the text in
	 * `strv` and the age in seconds in `value3`.
	 */
	private GObject obj_personal[], obj_hero[], jilu_personal[], jilu_hero[];

	Image m_imgArrow, m_imgTab, m_imgTitle, m_imgListBar, m_imgListFrame, m_imgChaInfo, m_imgYueBtn, m_imgSubBtn;
	Image m_imgRewardTitle, m_imgSubtab;
	Image m_imgSettingFrame, m_imgSettingTitle, m_imgSettingDesc, m_imgSettimgSelBar, m_imgSettingInfoBg, m_imgSettingSelTitle;
	/**
	 * List and selection-panel anchors are fixed offsets from the `BasicNewUI` background origin.
	 * `handle` reuses them for its hit rectangles, so both places must change together.
	 */
	private int m_listStartX, m_listStartY, m_selBgStartX, m_selBgStartY;

	public Arena(GameEngine gameEngine)
	{
		ge = gameEngine;
		BasicNewUI.reSetTitle(33);
		m_imgArrow = Tools.loadImageCommon("/res/pic/newUI/arena/arrows.png");
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/arena/tabs.png");
		m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/arena/title.png");
		m_imgListBar = Tools.loadImageCommon("/res/pic/newUI/arena/listBar.png");
		m_imgListFrame = Tools.loadImageCommon("/res/pic/newUI/listBar.png");
		m_imgChaInfo = Tools.loadImageCommon("/res/pic/newUI/arena/chaInfos.png");
		m_imgYueBtn = Tools.loadImageCommon("/res/pic/newUI/arena/yueBtn.png");
		m_imgSubBtn = Tools.loadImageCommon("/res/pic/newUI/arena/subBtn.png");
		m_imgRewardTitle = Tools.loadImageCommon("/res/pic/newUI/arena/rewardInfo.png");
		m_imgSubtab = Tools.loadImageCommon("/res/pic/newUI/arena/subTab.png");
		m_imgSettingFrame = Tools.loadImageCommon("/res/pic/newUI/arena/settingFrame.png");
		m_imgSettingTitle = Tools.loadImageCommon("/res/pic/newUI/arena/settingTitle.png");
		m_imgSettingDesc = Tools.loadImageCommon("/res/pic/newUI/arena/settingDesc.png");
		m_imgSettimgSelBar = Tools.loadImageCommon("/res/pic/newUI/arena/selBar.png");
		m_imgSettingInfoBg = Tools.loadImageCommon("/res/pic/newUI/arena/selInfoBg.png");
		m_imgSettingSelTitle = Tools.loadImageCommon("/res/pic/newUI/arena/selTitle.png");

		// `draw` and `handle` both compute their rows from these anchors plus
		// `BasicNewUI.LIST_GAP` steps.
		m_listStartX = BasicNewUI.m_UIBG_posX + 162;
		m_listStartY = BasicNewUI.m_UIBG_posY + 134;
		m_selBgStartX = BasicNewUI.m_UIBG_posX + 424;
		m_selBgStartY = BasicNewUI.m_UIBG_posY + 126;
	}

	/**
	 * Draws the shared background and tab strip first, then only the content of `m_curTab`. The
	 * popup or hint layer is drawn last so it sits on top.
	 */
	public void draw(Graphics g)
	{
		// 背景
		BasicNewUI.draw(g);
		// tab上方分割线
		BasicNewUI.drawNormalTabDivid(g);
		// tab栏 - 通用
		drawTab(g);

		if (m_curTab == TAB_PAIMINGZHAN) // 排名战
		{
			int sx = BasicNewUI.m_UIBG_posX + 180;
			int sy = BasicNewUI.m_UIBG_posY + 106;
			// Column headers are 26-pixel-high strips of `m_imgTitle`, and the source y picks the
			// header. The rank tab draws them in a different order and adds the strip at y 104.
			Tools.drawImage(g, m_imgTitle, 0, 0, 74, 26, sx, sy);
			Tools.drawImage(g, m_imgTitle, 0, 26, 74, 26, sx + 174, sy);
			Tools.drawImage(g, m_imgTitle, 0, 52, 74, 26, sx + 274, sy);
			Tools.drawImage(g, m_imgTitle, 0, 78, 74, 26, sx + 368, sy);

			// Five background bars are drawn whatever the row count, spaced `LIST_GAP` apart.
			for (int i = 0; i < 5; i++)
			{
				Tools.drawImage(g, m_imgListBar, 0, 40, 544, 40, m_listStartX, m_listStartY + BasicNewUI.LIST_GAP * i);
			}
			if (listPersonalChas != null)
			{
				listPersonalChas.drawWithoutSBar(g);
			}

			int dx = m_listStartX;
			int dy = m_listStartY + BasicNewUI.LIST_GAP * 5 + 24;
			Tools.drawImage(g, m_imgChaInfo, 0, 0, 130, 50, dx, dy);
			Tools.drawImage(g, m_imgChaInfo, 130, 0, 172, 50, dx + 162, dy);
			g.setColor(0xffffff);
			// Seconds elapsed since the last summary. For example, with `chaCD` 90 and 30 seconds
			// passed, `drawCD` is 60 and shows "1分0秒". Once negative, `getTime` shows "0秒".
			int sub = (int) ( ( System.currentTimeMillis() - prizeTime ) / 1000 );
			int drawCD = chaCD - sub;
			g.drawSizedString("" + curRank, 18, dx + 72, dy, 0);
			g.drawSizedString(curWinStreak + "场", 18, dx + 234, dy, 20);
			g.drawSizedString(chaRemain + "次", 18, dx + 72, dy + 28, 20); 
			String str = getTime(drawCD);
			g.drawSizedString(str, 18, dx + 234, dy + 28, 0);
			Tools.drawImage(g, m_imgYueBtn, dx + 430, dy + 10);

			BasicNewUI.drawHelpIcon(g);
			// 说明面板
			if (sub_state == 2)
			{
				m_hint.drawNewUI(g);
			}
			else if (sub_state == 1)
			{
				PopupList.getIns().draw(g);

			}
		}
		else if (m_curTab == TAB_RANK)
		{
			int sx = BasicNewUI.m_UIBG_posX + 168;
			int sy = BasicNewUI.m_UIBG_posY + 106;
			Tools.drawImage(g, m_imgTitle, 0, 78, 74, 26, sx, sy);
			Tools.drawImage(g, m_imgTitle, 0, 0, 74, 26, sx + 166, sy);
			Tools.drawImage(g, m_imgTitle, 0, 26, 74, 26, sx + 316, sy);
			Tools.drawImage(g, m_imgTitle, 0, 104, 74, 26, sx + 432, sy);

			for (int i = 0; i < 5; i++)
			{
				Tools.drawImage(g, m_imgListBar, 0, 40, 544, 40, m_listStartX, m_listStartY + BasicNewUI.LIST_GAP * i);
			}
			if (listHeroChas != null)
			{
				listHeroChas.draw4SpecBar(g);
			}

			int dx = m_listStartX + 10;
			int dy = m_listStartY + BasicNewUI.LIST_GAP * 5 + 14;
			BasicNewUI.drawHoriDivid(g, dx + 60, dy - 10);
			// The player's own row sits below the five list bars, in red, with rank, name and
			// level.
			Tools.drawImage(g, m_imgListBar, 0, 0, 544, 40, m_listStartX, m_listStartY + BasicNewUI.LIST_GAP * 5 + 8);
			g.setColor(0xff0012);
			g.drawString("" + curRank, dx + 30, dy, 3);
			g.drawString(GameEngine.getChar().name, dx + 130, dy, 20);
			g.drawString(GameEngine.getChar().level + "级", dx + 320, dy, 20);

			int sub = (int) ( ( System.currentTimeMillis() - prizeTime ) / 1000 );
			int drawCD = prizeNeedTime - sub;
			String str = getTime(drawCD);
			g.setColor(0xffffff);
			// At zero the button uses its active frame (source x 0), and the full prize text goes
			// in a wide bar. Otherwise it uses the frame at x 84 and shows the countdown in a
			// narrow bar plus an extra caption strip.
			if (drawCD <= 0) // 如果为0，画领取奖励
			{
				Tools.drawImage(g, m_imgSubBtn, 0, 36, 84, 36, dx + 424, dy - 4);
				Tools.drawImage(g, m_imgRewardTitle, 0, 0, 78, 15, dx - 2, dy + 52);
				MainCanvas.getIns().drawNewInfoBar(g, dx + 80, dy + 48, 454, 20);
				g.drawSizedString(prizes, 16, dx + 84, dy + 50, 0);
			}
			else
			{
				Tools.drawImage(g, m_imgSubBtn, 84, 36, 84, 36, dx + 424, dy - 4);
				Tools.drawImage(g, m_imgRewardTitle, 0, 0, 78, 15, dx - 2, dy + 52);
				MainCanvas.getIns().drawNewInfoBar(g, dx + 80, dy + 48, 158, 20);
				g.drawSizedString(str, 16, dx + 84, dy + 50, 0);

				Tools.drawImage(g, m_imgRewardTitle, 0, 15, 248, 15, dx + 248, dy + 52);
			}

			if (sub_state == 1)
			{
				PopupList.getIns().draw(g);
			}
		}
		else if (m_curTab == TAB_RECORD)
		{
			int dx = m_listStartX;
			int dy = m_listStartY - 24;
			int i;
			for (i = 0; i < 2; i++)
			{
				// Every sub-tab draws its unselected frame (source x 108), and the current one is
				// overlaid with the selected frame at x 0.
				Tools.drawImage(g, m_imgSubtab, 108, i * 40, 108, 40, dx + i * 110, dy);
				if (i == m_subTab)
				{
					Tools.drawImage(g, m_imgSubtab, 0, i * 40, 108, 40, dx + i * 110, dy);
				}
			}
			dy += 42;
			// Seven row frames are drawn. The text rows below use the same `LIST_GAP` spacing.
			for (i = 0; i < 7; i++)
			{
				Tools.drawImage(g, m_imgListFrame, 0, 40, 570, 40, dx, dy + BasicNewUI.LIST_GAP * i);
			}

			dy += 8;
			int sub = (int) ( ( System.currentTimeMillis() - jiluTime ) / 1000 );
			g.setColor(0x34220f);
			if (m_subTab == 0)
			{
				if (jilu_personal != null)
				{
					for (i = 0; i < jilu_personal.length; i++)
					{
						if (jilu_personal[i] != null)
						{
							// Age equals the received age plus seconds since `jiluTime`. For
							// example, 3700 plus 20 gives 3720, which `getTime2` shows as "1小时2分".
							int drawCD = jilu_personal[i].value3 + sub;
							String str = jilu_personal[i].strv;
							g.drawSizedString(getTime2(drawCD) + "前，" + str, 20, dx + 2, dy + BasicNewUI.LIST_GAP * i, 20);
						}
					}
				}
			}
			else
			{
				if (jilu_hero != null)
				{
					for (i = 0; i < jilu_hero.length; i++)
					{
						if (jilu_hero[i] != null)
						{
							int drawCD = jilu_hero[i].value3 + sub;
							String str = jilu_hero[i].strv;
							g.drawSizedString(getTime2(drawCD) + "前，" + str, 20, dx + 2, dy + BasicNewUI.LIST_GAP * i, 20);
						}
					}
				}
			}
		}
		else if (m_curTab == TAB_SETTING)
		{
			int dx = m_listStartX + 40;
			int dy = m_listStartY - 12;
			Tools.drawImage(g, m_imgSettingTitle, 0, 0, 502, 22, dx, dy);
			Tools.drawImage(g, m_imgSettingTitle, 0, 22, 502, 22, dx, dy + 172);

			dx = m_listStartX + 20;
			dy = m_listStartY + 32;
			int i;
			final int hvAnc = 3;
			g.setColor(0xffffff);
			for (i = 0; i < 3; i++)
			{
				// Each settings row draws a label strip, a value frame, the focused overlay if
				// selected, the centred value (anchor 3 is HCENTER plus VCENTER) and a description
				// strip.
				Tools.drawImage(g, m_imgSettingDesc, 0, i * 19, 80, 19, dx, dy + 6 + i * 42);
				Tools.drawImage(g, m_imgSettingFrame, 0, 0, 142, 30, dx + 98, dy + i * 42);
				if (focus_setting == i)
				{
					Tools.drawImage(g, m_imgSettingFrame, 0, 30, 142, 30, dx + 98, dy + i * 42);
				}

				if (i == 0) // 技能
				{
					String s = "";
					// 0 shows "普攻". Otherwise the character's skills are searched for the stored
					// id, and if none matches, the text stays empty.
					if (index_char == 0)
					{
						s = "普攻";
					}
					else
					{
						Role r = GameEngine.getChar();
						for (int j = 0; j < r.getSkillNum(); j++)
						{
							int id = r.getSkill(j);
							SkillDef sd = ge.findSkill(id);
							if (id == index_char)
							{
								s = sd.name;
							}
						}
					}

					g.drawSizedString(s, 18, dx + 98 + 71, dy + 4 + i * 42, hvAnc);
				}
				else if (i == 1) // 宠物
				{
					String s = "";
					if (index_pet == 0)
					{
						s = "无";
					}
					else
					{
						int j;
						Role r = GameEngine.getChar();
						int num_pet = GameEngine.getChar().getPetNum();
						for (j = 0; j < num_pet; j++)
						{
							// Only the pet at `index_pet - 1` is named. If `index_pet` exceeds the
							// pet count, the text stays empty.
							if (j == index_pet - 1)
							{
								Pet pet = r.getPet(j);
								s = pet.m_name; 
							}
						}
					}
					g.drawSizedString(s, 18, dx + 98 + 71, dy + 4 + i * 42, hvAnc);
				}
				else if (i == 2)
				{
					String s = "";
					if (index_pet == 0)
					{
						s = "无";
					}
					else if (index_petskill == 0)
					{
						s = "普攻";
					}
					else if (index_petskill == 1000)
					{
						s = "护主";
					}
					else
					{
						Pet pet = GameEngine.getChar().getPet(index_pet - 1);
						// If no pet exists at the stored position, drawing shows "无" and resets
						// `index_pet` to 0. Later draws and saves then treat the setting as no
						// pet.
						if (pet == null)
						{
							s = "无";
							index_pet = 0;
						}
						else
						{
							int j;
							for (j = 0; j < pet.getSkillNum(); j++)
							{
								int id = pet.getSkill(j);
								if (id == index_petskill)
								{
									// The label is whatever `chgPetSkillNameIfNeed` returns for
									// this skill id and the pet's id.
									s = ge.chgPetSkillNameIfNeed(id, pet.m_id);
								}
							}
						}
					}

					g.drawSizedString(s, 18, dx + 98 + 71, dy + 4 + i * 42, hvAnc);

				}

				Tools.drawImage(g, m_imgSettingDesc, 80, i * 19, 238, 19, dx + 262, dy + 6 + i * 42); 
			}

			// 说明文字
			dx = m_listStartX + 20;
			dy = m_listStartY - 12 + 208;
			g.setColor(0x34220f);
			for (i = 0; i < 3; i++)
			{
				g.drawSizedString(SETTING_DESC[i], 16, dx, dy + i * 28, 0);
			}

			// setting select bg
			if (sub_state == 1)
			{
				dx = m_selBgStartX;
				dy = m_selBgStartY;
				Tools.drawImage(g, m_imgSettingInfoBg, m_selBgStartX, m_selBgStartY);
				Tools.drawImage(g, m_imgSettingSelTitle, 0, focus_setting * 20, 100, 20, dx + 58, dy + 4);

				if (m_listSetting != null)
				{
					m_listSetting.drawWithoutSBar(g);
				}
			}

		}
	}

	/**
	 * Returns true on `BasicNewUI` button result 1, on list key 1, and right after a player-detail
	 * request; it returns false otherwise. The order matters: shared buttons first, then tab
	 * switching, then the current tab's own input.
	 */
	public boolean handle()
	{
		if (sub_state <= 0)
		{
			int res = BasicNewUI.touchButton(ge);
			if (res == 1)
			{
				// Settings are sent only when the exit happens while the settings tab is shown.
				// Otherwise `m_settingChged` stays set.
				if (m_curTab == TAB_SETTING && m_settingChged)
				{
					ge.reqArenaSaveSetting(index_char, index_pet, index_petskill);
					m_settingChged = false;
				}
				return true;
			}
			else if (res == 2)
			{
				// Button result 2 only acts on the first tab. It opens hint 23 and moves to state
				// 2, where `handle` forwards input to the hint.
				if (m_curTab == 0)
				{
					m_hint = new Hint();
					m_hint.initForNew();
					sub_state = 2;
					Hint.getIns();
					Hint.setHint(23);
					return false;
				}
			}
		}

		int dx = MainCanvas.CENTER_X + 60;
		int dy = MainCanvas.CENTER_Y + 94;

		if (sub_state <= 0)
		{
			// These hit rectangles match `drawTab`: 98 by 42 pixels, 52 pixels apart. `m_curTab`
			// changes at once, the data request is sent, and a wait message stays up until
			// `recvArena` cancels it.
			for (int i = 0; i < 4; i++)
			{
				if (GameEngine.SetPointKeyPos(dx, i * 52 + dy, 98, 42, false))
				{
					if (i != m_curTab)
					{
						m_curTab = i;
						if (i == TAB_PAIMINGZHAN)
						{
							ge.reqArenaPersonal(1);
						}
						else
						{
							// Rank, record and setting tabs request 2, 3 and 4 respectively.
							ge.reqArena(1 + i);
						}
						ge.setWait("请稍候...", true);
					}
				}
			}
		}

		if (m_curTab == TAB_PAIMINGZHAN)
		{
			if (sub_state == 0)
			{
				if (listPersonalChas != null)
				{
					KeyResult kr = listPersonalChas.keyPressed(MainCanvas.getIns().m_key_push);
					// Key 2 opens the one-entry info popup, and key 1 returns true.
					if (kr.key == 2)
					{
						PopupList.getIns().init(0, 0, new String[]
						{"查看信息"}, true);
						sub_state = 1;
					}
					else if (kr.key == 1)
					{
						return true;
					}

					for (int i = 0; i < 5; i++)
					{
						// Tests the challenge button on each of the five screen rows, using the
						// row number directly as the `obj_personal` index.
						if (GameEngine.SetPointKeyPos(m_listStartX + 450, m_listStartY + 2 + BasicNewUI.LIST_GAP * i, 84, 36, false))
						{
							// Moving the stored press y to -1000 puts it outside every hit
							// rectangle, so the same press is not matched again.
							Canvas.downY = -1000;
							if (obj_personal != null && obj_personal[i] != null)
							{
								int sub = (int) ( ( System.currentTimeMillis() - prizeTime ) / 1000 );
								int drawCD = chaCD - sub;
								// Uses the same cooldown arithmetic as `draw`. A challenge is sent
								// only once the cooldown has run out; otherwise a tip is shown.
								if (drawCD <= 0)
								{
									ge.reqArenaCha(obj_personal[i].id, false);
								}
								else
								{
									ge.addScrollTip("挑战冷却中，请稍候再来！");
								}

								return false;
							}
						}
					}
				}

				// The button under the summary block sends a personal request with argument 2.
				if (GameEngine.SetPointKeyPos(m_listStartX + 430, m_listStartY + BasicNewUI.LIST_GAP * 5 + 34, 124, 38, false))
				{
					ge.reqArenaPersonal(2);
					return false;
				}
			}
			else if (sub_state == 1)
			{
				KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2)
				{
					Canvas.downY = -1000;
					sub_state = 0;
					if (kr.value == 0)
					{
						// The popup acts on the list's focused row.
						int i = listPersonalChas.getFocus();
						ge.reqPlayerDetail(3, obj_personal[i].id);
						return true;
					}
				}
				else if (kr.key == 1)
				{
					sub_state = 0;
				}
			}
			else if (sub_state == 2)
			{
				if (m_hint.handle())
				{
					sub_state = 0;
				}
			}
		}
		else if (m_curTab == TAB_RANK)
		{
			if (sub_state == 0)
			{
				if (listHeroChas != null)
				{
					KeyResult kr = listHeroChas.keyPressed(MainCanvas.getIns().m_key_push);
					if (kr.key == 2)
					{
						// A can-challenge flag of 1 adds "挑战他" as popup entry 1, which the state-1
						// branch maps to a challenge.
						if (obj_hero[kr.value].value3 == 1)
						{
							PopupList.getIns().init(0, 0, new String[]
							{"查看信息", "挑战他"}, true);
						}
						else
						{
							PopupList.getIns().init(0, 0, new String[]
							{"查看信息"}, true);
						}

						sub_state = 1;
					}
					else if (kr.key == 1)
					{
						return true;
					}

				}

				// 领取奖励
				if (GameEngine.SetPointKeyPos(m_listStartX + 434, m_listStartY + BasicNewUI.LIST_GAP * 5 + 6, 84, 36, false))
				{
					// Same countdown as the reward button drawing. When it has ended, the prize is
					// taken and the tab data is requested again.
					int sub = (int) ( ( System.currentTimeMillis() - prizeTime ) / 1000 );
					if ( ( prizeNeedTime - sub ) <= 0)
					{
						ge.reqArenaTakePrize();
						ge.reqArena(1); // 刷新
					}
					else
					{
						setTip("奖励领取倒计时中！");
					}
				}
			}
			else if (sub_state == 1)
			{
				KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2)
				{
					Canvas.downY = -1000;
					sub_state = 0;
					int idx = listHeroChas.getFocus();
					if (kr.value == 0) // look over
					{
						ge.reqPlayerDetail(3, obj_hero[idx].id);
						return true;
					}
					else if (kr.value == 1) // cha
					{
						// The second argument is true here for a hero-list challenge and false for
						// a personal one.
						ge.reqArenaCha(obj_hero[idx].id, true);
					}
				}
				else if (kr.key == 1)
				{
					sub_state = 0;
				}
			}
		}
		else if (m_curTab == TAB_RECORD)
		{
			dx = m_listStartX;
			dy = m_listStartY - 24;
			// Switching sub-tabs sends no request, because one reply fills both record lists.
			for (int i = 0; i < 2; i++)
			{
				if (GameEngine.SetPointKeyPos(i * 110 + dx, dy, 108, 40, false))
				{
					if (i != m_subTab)
					{
						m_subTab = i;
					}
				}
			}

		}
		else if (m_curTab == TAB_SETTING)
		{
			if (sub_state == 0)
			{
				dx = m_listStartX + 20 + 98;
				dy = m_listStartY + 32;
// After a list opens, `continue LBL` skips the rest of this row's handling and moves to the next
// row.
LBL:
				for (int i = 0; i < 3; i++)
				{
					if (GameEngine.SetPointKeyPos(dx, i * 42 + dy, 142, 30, false))
					{
						// The first tap on a row focuses it, and a second tap on the focused row
						// opens its choice list.
						if (i != focus_setting)
						{
							focus_setting = i;
						}
						else
						{
							if (focus_setting == 0) // 技能
							{
								Role r = GameEngine.getChar();
								int jxCnt = 0;
								{
									int j;
									for (j = 0; j < r.getSkillNum(); j++)
									{
										int id = r.getSkill(j);
										// Skill ids 33 to 47 are left out of the list, so they are
										// counted first to size the array. For example, 6 skills
										// with 2 in that range give 5 entries: "普攻" plus 4 names.
										if (id >= 33 && id <= 47)
										{
											jxCnt++;
										}
									}
								}

								int num = r.getSkillNum() + 1 - jxCnt;
								m_settingStrs = new String[num];
								m_settingStrs[0] = "普攻";
								{
									int j, k = 1;
									for (j = 0; j < r.getSkillNum(); j++)
									{
										int id = r.getSkill(j);
										if (id >= 33 && id <= 47) // 不可选的技能
										{
											continue;
										}
										m_settingStrs[k++] = ge.findSkill(id).name;
									}
								}

								sub_state = 1;
								initSettingList();
								continue LBL;
							}
							else if (focus_setting == 1)
							{
								int j;
								Role r = GameEngine.getChar();
								int num_pet = GameEngine.getChar().getPetNum();
								// Entry 0 is "无", and entry j+1 is pet j. A list position
								// therefore equals the one-based `index_pet`.
								int num = num_pet + 1;
								m_settingStrs = new String[num];
								m_settingStrs[0] = "无";
								for (j = 0; j < r.getPetNum(); j++)
								{
									Pet pet = r.getPet(j);
									m_settingStrs[j + 1] = pet.m_name + " Lv." + pet.m_level;
								}

								sub_state = 1;
								initSettingList();
								continue LBL;
							}
							else if (focus_setting == 2)
							{
								// The pet-skill list opens only when a pet is chosen. Its entries
								// are "普攻", "护主", then the pet's skills in order, so a pick at
								// position `sel` maps to `getSkill(sel - 2)`.
								if (index_pet != 0)
								{
									Pet pet = GameEngine.getChar().getPet(index_pet - 1);
									if (pet != null)
									{
										m_settingStrs = new String[pet.getSkillNum() + 2];
										m_settingStrs[0] = "普攻";
										m_settingStrs[1] = "护主";
										int j;
										for (j = 0; j < pet.getSkillNum(); j++)
										{
											int id = pet.getSkill(j);
											String s = ge.chgPetSkillNameIfNeed(id, pet.m_id);
											m_settingStrs[j + 2] = s;
										}

										sub_state = 1;
										initSettingList();
										continue LBL;
									}
									else
									{
										index_pet = 0;
									}
								}
							}
						}
					}
				}
			}
			else // setting list open
			{
				// The close button at the panel's top right closes the list without changing
				// anything.
				if (GameEngine.SetPointKeyPos(m_selBgStartX + 186, m_selBgStartY, 30, 26, false))
				{
					sub_state = 0;
				}

				if (m_listSetting != null)
				{
					KeyResult kr = m_listSetting.keyPressed(MainCanvas.getIns().m_key_push);
					if (kr.key == 2)
					{
						Canvas.downY = -1000;
						int sel = kr.value;
						if (focus_setting == 0)
						{
							if (sel == 0)
							{
								index_char = 0;
							}
							else
							{
								Role r = GameEngine.getChar();
								int id = 0;
								// Maps the list position back to a skill id by applying the same
								// 33–47 filter and counting kept skills from 1. If nothing
								// matches, `id` stays 0, which means normal attack.
								for (int j = 0, k = 0; j < r.getSkillNum(); j++)
								{
									int sid = r.getSkill(j);
									if (sid >= 33 && sid <= 47)
									{
										continue;
									}
									if (++k == sel)
									{
										id = sid;
										break;
									}
								}
								index_char = id;
							}

							m_settingChged = true;
						}
						else if (focus_setting == 1)
						{
							// The list position is stored as-is, since position 0 is "无" and
							// position n is pet n.
							index_pet = sel;
							m_settingChged = true;
						}
						else if (focus_setting == 2)
						{
							if (sel == 0)
							{
								index_petskill = 0;
							}
							else if (sel == 1) // hu zhu
							{
								index_petskill = 1000;
							}
							else
							{
								int id;
								Pet pet = GameEngine.getChar().getPet(index_pet - 1);
								id = pet.getSkill(sel - 2);
								index_petskill = id;
							}
							m_settingChged = true;
						}

						sub_state = 0;
					}
					else if (kr.key == 1)
					{
						sub_state = 0;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Set whenever a setting is picked, and cleared only after the setting is saved on exit from
	 * the settings tab.
	 */
	boolean m_settingChged;

	private void initSettingList()
	{
		// Sized to the current `m_settingStrs`. Registering `this` makes `drawCommonLineFront`
		// draw each label.
		m_listSetting = new SuperListBox(m_selBgStartX + 5, m_selBgStartY + 30, 212, 46, 5, m_settingStrs.length, 20);
		m_listSetting.setIListline(this);
	}

	/**
	 * Draws nothing and reports a height of 0.
	 */
	public int drawNoticeContenct(Graphics g, int startX, int startY)
	{
		return 0;
	}

	/**
	 * Splits seconds into hours, minutes and seconds, leaving out leading zero units. For example,
	 * 3725 gives "1小时2分5秒" and 65 gives "1分5秒". Zero or negative input gives "0秒".
	 */
	public static String getTime(int sec)
	{
		String s = null;
		if (sec <= 0)
		{
			s = "0秒";
		}
		else
		{
			int drawHour = sec / 3600;
			int drawMin = sec % 3600 / 60;
			int drawSec = sec % 3600 % 60;
			StringBuffer sb = new StringBuffer();
			if (drawHour > 0)
			{
				sb.append(drawHour);
				sb.append("小时");

				sb.append(drawMin);
				sb.append("分");

				sb.append(drawSec);
				sb.append("秒");
			}
			else if (drawMin > 0)
			{
				sb.append(drawMin);
				sb.append("分");

				sb.append(drawSec);
				sb.append("秒");
			}
			else
			{
				sb.append(drawSec);
				sb.append("秒");
			}
			s = sb.toString();
		}

		return s;
	}

	/**
	 * Minute precision only. For example, 3720 gives "1小时2分", and 45 gives "0分" because any
	 * positive value under an hour shows minutes even when that is zero.
	 */
	private String getTime2(int sec)
	{
		String s = null;

		if (sec <= 0)
		{
			s = "0秒";
		}
		else
		{
			int drawHour = sec / 3600;
			int drawMin = sec % 3600 / 60;
			StringBuffer sb = new StringBuffer();

			if (drawHour > 0)
			{
				sb.append(drawHour);
				sb.append("小时");

				sb.append(drawMin);
				sb.append("分");
			}
			else
			{
				sb.append(drawMin);
				sb.append("分");
			}

			s = sb.toString();
		}

		return s;
	}

	/**
	 * Each tab draws its unselected frame from source x 98, and the current tab is overlaid with
	 * the selected frame at x 0.
	 */
	private void drawTab(Graphics g)
	{
		final int dx = MainCanvas.CENTER_X + 60;
		final int dy = MainCanvas.CENTER_Y + 94;

		for (int i = 0; i < 4; i++)
		{
			Tools.drawImage(g, m_imgTab, 98, i * 42, 98, 42, dx, dy + i * 52); // 未选中
			if (i == m_curTab)
			{
				Tools.drawImage(g, m_imgTab, 0, i * 42, 98, 42, dx, dy + i * 52); // 选中
			}
		}
	}

	/**
	 * Cancels the wait message, then decodes by `opt`. Fields must be read in exactly the order
	 * the stream carries them, or every later field shifts.
	 */
	public void recvArena(int opt, ReadStream rs)
	{
		ge.cancelWait();
		Tools.print("Arena recvArena opt = " + opt);
		if (opt == 0) // tab0
		{
			m_curTab = 0;
			sub_state = 0;
			// The first byte is read and discarded.
			rs.decodeByte();
			byte succ = rs.decodeByte();
			if (succ == 1)
			{
				// The row count is one byte. A list box is built only for a nonzero count, and
				// null otherwise.
				final int m_nObjs = rs.decodeByte();
				obj_personal = new GObject[m_nObjs];
				for (int i = 0; i < m_nObjs; i++)
				{
					String name = rs.decodeString();
					int id = rs.decodeInt();
					short level = rs.decodeShort();
					byte prof = rs.decodeByte();
					int paiming = rs.decodeInt();

					obj_personal[i] = new GObject();
					obj_personal[i].name = name;
					obj_personal[i].id = id;
					obj_personal[i].value = level;
					obj_personal[i].value2 = prof;
					obj_personal[i].value3 = paiming;
				}
				if (m_nObjs != 0)
				{
					listPersonalChas = new SuperListBox(m_listStartX, m_listStartY, 544, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, m_nObjs, 20);
					listPersonalChas.setIListline(this);
				}
				else
				{
					listPersonalChas = null;
				}

				chaCD = rs.decodeInt();
				curRank = rs.decodeInt();
				// Resets the countdown origin for `chaCD`, then requests further arena data.
				prizeTime = System.currentTimeMillis();
				// 请求该tab页
				ge.reqArena(1);
			}
			else
			{
				sub_state = 0;
				String msg = rs.decodeString();
				setTip(msg);
			}
		}
		else if (opt == 1) // tab0
		{
			byte succ = rs.decodeByte();
			if (succ == 1)
			{
				chaCD = rs.decodeInt();
				chaRemain = rs.decodeShort();
				curRank = rs.decodeInt();
				curWinStreak = rs.decodeShort();
				prizeNeedTime = rs.decodeInt();
				prizes = rs.decodeString();
				// Both `chaCD` and `prizeNeedTime` restart their countdown from this moment.
				prizeTime = System.currentTimeMillis();
			}
			else
			{
				String msg = rs.decodeString();
				ge.addScrollTip(msg);
			}
		}
		else if (opt == 2) // tab1
		{
			m_curTab = 1;
			byte succ = rs.decodeByte();
			if (succ == 1)
			{
				final int m_nObjs = rs.decodeByte();
				obj_hero = new GObject[m_nObjs];
				for (int i = 0; i < m_nObjs; i++)
				{
					String name = rs.decodeString();
					int id = rs.decodeInt();
					short level = rs.decodeShort();
					byte trend = rs.decodeByte();
					byte canCha = rs.decodeByte();

					obj_hero[i] = new GObject();
					obj_hero[i].name = name;
					obj_hero[i].id = id;
					obj_hero[i].value = level;
					obj_hero[i].value2 = trend;
					obj_hero[i].value3 = canCha;
				}
				if (m_nObjs != 0)
				{
					// Unlike the personal list, this list uses two fewer visible rows than
					// `LIST_CAPCITY` and loads its own scroll-bar images on every reply.
					listHeroChas = new SuperListBox(m_listStartX, m_listStartY, 544, 9, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY - 2, m_nObjs, 20);
					listHeroChas.setIListline(this);
					Image scroll = Tools.loadImageCommon("/res/pic/newUI/arena/scroll.png"); 
					Image bar = Tools.loadImageCommon("/res/pic/newUI/arena/sBar.png");
					listHeroChas.initSrollBar(scroll, bar);
					listHeroChas.setGapScrollBar(8);
				}
				else
				{
					listHeroChas = null;
				}

			}
			else
			{
				String msg = rs.decodeString();
				ge.addScrollTip(msg);
			}
		}
		else if (opt == 3) // record
		{
			m_curTab = 2;
			byte succ = rs.decodeByte();
			if (succ == 1)
			{
				int i;
				// Two sections follow in order, personal then hero. Each has a count byte, and a
				// zero count sets that array to null.
				int m_nObjs = rs.decodeByte();
				if (m_nObjs != 0)
				{
					jilu_personal = new GObject[m_nObjs];
					for (i = 0; i < m_nObjs; i++)
					{
						String desc = rs.decodeString();
						int rec_id = rs.decodeInt();
						int time = rs.decodeInt();
						jilu_personal[i] = new GObject();
						jilu_personal[i].strv = desc;
						jilu_personal[i].id = rec_id;
						jilu_personal[i].value3 = time;
					}
				}
				else
				{
					jilu_personal = null;
				}

				m_nObjs = rs.decodeByte();
				if (m_nObjs != 0)
				{
					jilu_hero = new GObject[m_nObjs];
					for (i = 0; i < m_nObjs; i++)
					{
						String desc = rs.decodeString();
						int rec_id = rs.decodeInt();
						int time = rs.decodeInt();
						jilu_hero[i] = new GObject();
						jilu_hero[i].strv = desc;
						jilu_hero[i].id = rec_id;
						jilu_hero[i].value3 = time;
					}
				}
				else
				{
					jilu_hero = null;
				}

				jiluTime = System.currentTimeMillis();
			}
			else
			{
				String msg = rs.decodeString();
				setTip(msg);
			}
		}
		else if (opt == 4) // setting
		{
			m_curTab = 3;
			// The three shorts are stored as-is and interpreted by `draw`: skill id, one-based pet
			// position, and pet skill id.
			index_char = rs.decodeShort();
			index_pet = rs.decodeShort();
			index_petskill = rs.decodeShort();
		}
		else if (opt == 5) // op reply
		{
			// Only a failure carries a message, and it also closes any popup state.
			byte succ = rs.decodeByte();
			if (succ != 1)
			{
				sub_state = 0;
				String msg = rs.decodeString();
				setTip(msg);
			}
		}
		else if (opt == 6) // result
		{
			String msg = rs.decodeString();
			setTip(msg);
		}
		else if (opt == 10)
		{
			// Both outcomes show the message; the success byte is read only to reach it.
			byte succ = rs.decodeByte();
			if (succ == 1)
			{
				String msg = rs.decodeString();
				setTip(msg);
			}
			else
			{
				String msg = rs.decodeString();
				setTip(msg);
			}

		}
	}

	private void setTip(String msg)
	{
		ge.addScrollTip(msg);
	}

	/**
	 * Highlights the focused row: a list-bar frame on the first two tabs, and the selection bar at
	 * source y 46 in the settings list.
	 */
	public void drawSelected(Graphics g, int i, int posx, int posy, int width, int height, int align)
	{
		if (m_curTab == TAB_PAIMINGZHAN || m_curTab == TAB_RANK)
		{
			Tools.drawImage(g, m_imgListBar, 0, 0, 544, 40, posx, posy);
		}
		else if (m_curTab == TAB_SETTING)
		{
			Tools.drawImage(g, m_imgSettimgSelBar, 0, 46, 206, 46, posx, posy);
		}
	}

	/**
	 * Only the settings list draws a bar behind unfocused rows.
	 */
	public void drawUnSelected(Graphics g, int i, int posx, int posy, int width, int height, int align)
	{
		if (m_curTab == TAB_SETTING)
		{
			Tools.drawImage(g, m_imgSettimgSelBar, 0, 0, 206, 46, posx, posy);
		}
	}

	public void drawCommonLineBack(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox line)
	{
	}

	/**
	 * `i` is the data index for the current tab's array, and text is offset 10 and 6 pixels into
	 * the row.
	 */
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox line)
	{
		int dx = posx + 10;
		int dy = posy + 6;
		final int hvAnc = 3;

		if (m_curTab == TAB_PAIMINGZHAN)
		{
			g.setColor(0x34220f);
			String s = obj_personal[i].name;
			g.drawString(s, dx, dy, 20);

			s = obj_personal[i].value + "级";
			g.drawString(s, dx + 218, dy, hvAnc);

			if (obj_personal[i].value2 != 0)
			{
				// `value2` is a one-based index into `Const.MenPai`. 0 draws no text.
				s = Const.MenPai[obj_personal[i].value2 - 1];
				g.drawString(s, dx + 318, dy, hvAnc);
			}

			s = obj_personal[i].value3 + "";
			g.drawString(s, dx + 414, dy, hvAnc);

			int sub = (int) ( ( System.currentTimeMillis() - prizeTime ) / 1000 );
			int drawCD = chaCD - sub;
			// All rows share one cooldown, so every challenge button shows the same frame.
			if (drawCD <= 0)
			{
				Tools.drawImage(g, m_imgSubBtn, 0, 0, 84, 36, dx + 442, dy - 4);
			}
			else
			{
				Tools.drawImage(g, m_imgSubBtn, 84, 0, 84, 36, dx + 442, dy - 4);
			}

		}
		else if (m_curTab == TAB_RANK)
		{
			g.setColor(0x34220f);

			// The rank shown is the list position plus one, not a received value.
			String s = ( i + 1 ) + "";
			g.drawString(s, dx + 30, dy, hvAnc);

			s = obj_hero[i].name;
			g.drawString(s, dx + 130, dy, 20);

			s = obj_hero[i].value + "级";
			g.drawString(s, dx + 350, dy, hvAnc);

			int w = 18;
			// The trend value picks an 18-pixel-wide frame from `m_imgArrow`.
			Tools.drawImage(g, m_imgArrow, obj_hero[i].value2 * w, 0, w, w, dx + 454, dy + 6);
		}
		else if (m_curTab == TAB_SETTING)
		{
			g.setColor(0xffffff);
			g.drawSizedString(m_settingStrs[i], 18, posx + 103, dy + 6, 3);
		}
	}

	/**
	 * Returns null.
	 */
	@Override
	public KeyResult screenTouched() {
		return null;
	}

	/**
	 * Draws nothing and returns 0.
	 */
	@Override
	public int drawNoticeChoiceExtra(Graphics g, int lineIndex, int startX,
			int startY) {
		return 0;
	}

}
