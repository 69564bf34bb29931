package com.quadator.modao;
import com.quadator.widget.KeyResult;
import com.quadator.widget.PopupList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.MainMidlet;

public class GameEngine {
	static public Role m_role;
	static public byte[] m_sendbuf;
	static public boolean m_useOldChat = false;
	static public Image m_imgDigit;
	public static MainCanvas m_parent;
	static public int m_subst;// 小分支状态
	public Map m_map;
	public Battle m_battle;
	public Interact m_interact;
	public Mall m_mall;
	public MailSys m_mail;
	public KuaFuZBRace m_zbRace;
	public StTower m_stTower;
	public DengXianAffire m_dxslAff;
	public PetShow m_petshow;
	public boolean m_useBigJpgMap = false;
	private int m_dmap;
	private int m_dface;
	private int m_dposx;
	private int m_dposy;

	public boolean m_guideTaskAviable;
	public byte m_guideTaskStep;
	public boolean m_guideTaskTaken;
	public boolean m_initMallWhenRecv = false;

	private int m_gstate;
	private int m_menusel;
	private int m_errCnt;
	private String m_errmsg;
	private Animation m_errPig;
	private Animation m_errZhu;
	private int m_battleMode;
	public boolean m_inbat;// 战斗开关
	public boolean m_isInKuafu;
	private Stack m_bs = new Stack<>();
	private Trade m_trade;
	private TaskD m_task;
	private Hotkey m_hkset;
	private int m_wstate;
	/* 主状态 */
	private int m_state;
	String[] tips;
	private Chat m_chat;
	private ChatNew m_chatnew;
	private Shop m_shop;
	private int cnt = 0;

	/**
	 * Values pushed here are popped by endBattle once a battle started from an interaction ends.
	 */
	private void pushState(int s) {
		m_bs.push(new Integer(s));
	}

	private void goMainMenu() {
		m_subst = 6;
		m_gstate = 0;
		m_menusel = -1;
	}

	public void goNearPlayer(int src) {
		m_wstate = src;
		reqNearPlayer(1);
	}

	private void goPet() {
		m_subst = 9;
		m_petshow = new PetShow(this);
	}

	private void goTask() {
		m_subst = 11;
		m_task = new TaskD(this);
		if (getChar().m_bMissonPursueOn && getChar().m_curPursueIdx != -1) {
			m_task.setTaskIdx(getChar().m_curPursueIdx);
		}
		// Opening the task screen moves the guide on to step 2 if a guide task is available, or to
		// step 4 if one has been taken. Otherwise the step is left as it is.
		if (m_guideTaskAviable) {
			m_guideTaskStep = 2;
		} else if (m_guideTaskTaken) {
			m_guideTaskStep = 4;
		}
	}

	private void goSkill() {
		// The skill list is only requested once skill 0 has reached level 6.
		if (m_role.getSkillLv(0) >= 6) {
			reqQuerySkillList();
		} else {
			addScrollTip("请先完成修真之路任务！");
		}

	}

	private void goChatRoom() {
		m_subst = 12;
		BasicNewUI.reSetTitle(6);
		if (m_useOldChat) {
			m_chat.goChatRoom(1);
		} else {
			m_chatnew.goChatRoom(1);
		}
	}

	public void goBattleChat() {
		m_inbat = true;
		m_subst = 12;
		if (m_battleMode == 1) {// 组队战斗界面
			if (m_useOldChat) {
				m_chat.goChatRoom(2);
			} else {
				m_chatnew.goChatRoom(2);
			}
		} else {
			if (m_useOldChat) {
				m_chat.goChatRoom(3);
			} else {
				m_chatnew.goChatRoom(3);
			}
		}
	}

	public void backChat() {
		if (m_useOldChat) {
			m_chat.backChat();
		} else {
			m_chatnew.backChat();
		}
	}

	public void sendChat(int chn, String cont) {
		if (m_useOldChat) {
			m_chat.sendChat(chn, cont);
		} else {
			m_chatnew.sendChat(chn, cont);
		}
	}

	public void goMall() {
		reqChargeLimitInfo();// 查询限购操作
		reqEnterEShop();
	}

	public void goNewMall() {
		if (m_isInKuafu) {
			addScrollTip("该场景不支持此功能!");
		} else {
			m_subst = 62;
			reqEnterMall(1);// 发送进入商城模块
			m_mall = new Mall(this);
			MainMidlet.setToast("适度游戏,理性消费!");
		}

	}

	public void goNewMallAfterClose(int tab) {
		reqEnterMall(tab);
		// The flag marks that the mall should be rebuilt when the server's reply arrives, not now.
		m_initMallWhenRecv = true;
	}

	private void goDailyActivity() {
		m_subst = 32;
		reqQueryDailyActivity(1);
	}

	/* 摆摊 */
	private void goPShop() {
		if (m_isInKuafu) {
			addScrollTip("该场景不支持此功能！");
		} else {
			m_shop = new Shop(this, 3);
			m_shop.setOwner(m_role.getID(), m_role.name);
			m_shop.queryPShop(0, 400);
			m_subst = 4;
		}
	}

	public void goSendEmail(int id, String name) {
		m_subst = 13;
		m_mail.goSendEmail(id, name);
	}

	public void goMailBox() {
		if (m_isInKuafu) {
			addScrollTip("该场景不支持此功能！");
		} else {
			m_subst = 13;
			m_mail.goBox();
		}
	}

	public void goBattleMail() {
		m_inbat = true;
		goMailBox();
	}

	private void goHotkey(int type) {
		m_subst = 23;
		m_hkset = new Hotkey(this, type);
	}

	public void goPostEmail(int type) {
		m_mail.m_mailType = (byte) type;
		goMailTarget();
	}

	private void goReceiveEmail(int[] mid, int[] cid, String[] name, PItem[][] pi, int[][] cnt, int[] money,
			String[] msg, int[] m_time) {
		m_subst = 13;
		m_mail.goListEmail(mid, cid, name, pi, cnt, money, msg, m_time);
	}

	private void goSendEmailResult(String s) {
		if (m_subst == 5) // save subStatus maybe battle complain
		{
			if (m_battle != null) {
				m_battle.showBattleMsg(s);
			}
		} else {
			m_subst = 0;
			addScrollTip(s);
		}
	}

	private void goReceiveEmailResult(int mId, int res, String s) {
		// State 5 means a battle is showing, so the result goes to the battle message box and the
		// state is left alone.
		if (m_subst == 5) // save subStatus maybe battle complain
		{
			if (m_battle != null) {
				if (res == 1) {
					// If mId is not in the list, idx stays 0 and the first sender's name is used.
					int idx = 0;
					for (int i = 0; i < m_mail.m_mId.length; i++) {
						if (mId == m_mail.m_mId[i]) {
							idx = i;
							break;
						}
					}
					m_battle.showBattleMsg(m_mail.m_ListName[idx] + "的邮件收取" + s);
				} else {
					m_battle.showBattleMsg(s);
				}
			}
		} else {
			m_subst = 0;
			if (res == 1) {
				int idx = 0;
				for (int i = 0; i < m_mail.m_mId.length; i++) {
					if (mId == m_mail.m_mId[i]) {
						idx = i;
						break;
					}
				}
				addScrollTip(m_mail.m_ListName[idx] + "的邮件收取" + s);
			} else {
				addScrollTip(s);
			}
		}
	}

	void goMailTarget() {
		m_subst = 13;
		m_mail.goTarget();
	}

	private Image m_imgWorld;
	private Image m_imgWInfo;
	private short nworld;
	private WorldMap[] world;
	private int wcind;
	private int wmind;

	private void loadWorldmap() {
		InputStream is;
		try {
			is = Tools.loadCommon("/res/dat/world.dat");
		} catch (Exception e) {
			// If the file cannot be opened, world stays unset and the map table is not built.
			Tools.print("Open open file:/res/dat/world.dat");
			return;
		}
		try {
			int gapx = 0, gapy = 0;
			if (MainCanvas.MOBILE_SCREEN == 0) {
				// Integer division gives gapx 37 and gapy 19, so a stored x of 10 becomes 370. On
				// any other screen mode both gaps stay 0 and every world position becomes 0,0.
				gapx = 2560 / 69;
				gapy = 1440 / 75;
			}
			// The whole table is read with a single read of at most 4096 bytes. Each record holds
			// a short id, a short name length, the name bytes, a short x, a short y and a short
			// level.
			byte[] tdata = new byte[4096];
			is.read(tdata, 0, 4096);
			int pos = 0;
			nworld = Tools.readShort(tdata, pos);
			pos += 2;
			world = new WorldMap[nworld];
			for (int i = 0; i < nworld; i++) {
				world[i] = new WorldMap();
				world[i].id = Tools.readShort(tdata, pos);
				pos += 2;
				int nname = Tools.readShort(tdata, pos);
				pos += 2;
				world[i].name = Tools.readString(tdata, pos, nname);
				pos += nname;
				world[i].wx = (short) (Tools.readShort(tdata, pos) * gapx);
				pos += 2;
				world[i].wy = (short) (Tools.readShort(tdata, pos) * gapy);
				pos += 2;
				world[i].level = Tools.readShort(tdata, pos);
				pos += 2;
			}
			is.close();
		} catch (IOException e) {
		}
	}

	private void goWorldMap() {
		// Standing on a tile that is not passable inside this scene makes the client ask to leave
		// it rather than open the map.
		if (isInDXSL() && !m_map.isPass(m_role.posx, m_role.posy)) {
			reqOutEntrapment();
		} else {
			wcind = findWorldmap(m_map.mid);
			// -1 means the current map has no entry in the world table.
			if (wcind == -1) {
				goPromptMsg("此场景不可查看世界地图");
			} else {
				m_subst = 18;
				if (m_imgWorld == null) {
					m_imgWorld = Tools.loadImage("/res/pic/world.png");
				}
				if (m_imgWInfo == null) {
					m_imgWInfo = Tools.loadImage("/res/pic/winfo.png");
				}
				wmind = wcind;
			}
		}
	}

	private void goTrade(int tid, String tname) {
		m_trade = new Trade(this);
		m_trade.setTarget(tid, tname);
		m_subst = 15;
	}

	public void goSendMail(int id, String nick) {
		m_parent.goSendMail(id, nick);
	}

	public void goSendMail() {
		m_parent.goSendMail();
	}

	public void goSendComplain(int idx) {
		m_parent.goSendComplain(idx);
	}

	public void goChatInput(int chn) {
		if (chn == 3 && m_inbat) {
			goBattleInput();
		} else {
			m_parent.goChatInput(chn);
		}
	}

	private void drawError(Graphics g) {
		if (m_errPig == null) {
			m_errPig = AniManager.getInstance().getAni("btm64", "btm64ft");
			m_errPig.SetCurAni(0);
			m_errPig.SetLoop(true);
			m_errZhu = AniManager.getInstance().getAni("btm63", "btm63ft");
			m_errZhu.SetCurAni(0);
			m_errZhu.SetLoop(true);
		}
		MainCanvas.drawSTWindow_MidScr(g, "出错提示", "确定", "取消");
		if (Tools.DEBUG) {
			Tools.DrawTextWarp(g, m_errmsg, MainCanvas.CENTER_X + 18, MainCanvas.CENTER_Y + 72, 780, 0,
					Tools.GAP_32);
		} else {
			if (MainCanvas.MOBILE_SCREEN == 0) {
				MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 10, MainCanvas.CENTER_Y + 61, 568, 100);
				g.setColor(0xff63f2);
				String info = "很抱歉，程序出现错误了！确定或取消可以重新回到游戏哦！[" + m_parent.m_sv_name + " 您的id:" + getChar().id + "]";
				MainCanvas.drawLines(g, 0xe3b869, Tools.DrawTextWarp(g, info, MainCanvas.CENTER_X + 18,
						MainCanvas.CENTER_Y + 72, 533, 0, Tools.GAP_32) + 1, MainCanvas.CENTER_X + 18,
						72 - Tools.SUB_CHAR + MainCanvas.CENTER_Y, 533, Tools.GAP_32);
				MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 583, MainCanvas.CENTER_Y + 61, 208, 353);
				drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "解决方案", 20);
				MainCanvas.drawLines(g, 0xe3b869, 7, Tools.noteBarX3, Tools.noteBarY + Tools.GAP_32, 188,
						Tools.GAP_32);
				Tools.DrawTextWarp(g,
						"确定或取消可以重新回到游戏！如果频繁出现请截图左侧出现的乱码并发给GM，以便我们为您解决此问题！",
						Tools.noteBarX3, Tools.noteBarY + Tools.GAP_32 + Tools.SUB_CHAR, 188, 0, Tools.GAP_32);
				MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 10, MainCanvas.CENTER_Y + 168, 568, 246);
				MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 18, MainCanvas.CENTER_Y + 176, 552, 232);
				if (m_errCnt > 0) {
					// Each dialog line stays up for 20 frames of m_errCnt. A touch adds 18 more in
					// handleError, so it nearly skips to the next line. Once idx passes the last
					// line, the raw error text is shown instead.
					int idx = m_errCnt / 20;
					if (idx < errDialog.length) {
						if (m_errPig != null) {
							m_errPig.DrawAni(g, MainCanvas.CENTER_X + 88, MainCanvas.CENTER_Y + 364, 0);
						}
						if (m_errZhu != null) {
							m_errZhu.DrawAni(g, MainCanvas.CENTER_X + 482, MainCanvas.CENTER_Y + 364, 2);
						}
						int dialogW = 460;
						int dialogH = Tools.fh() + 4;
						int sx = MainCanvas.CENTER_X + 70;
						int sy = MainCanvas.CENTER_Y + 226;
						// Text wider than the box minus its 8-pixel margin gets a two-line box and
						// is wrapped; shorter text is drawn on one line.
						if (Tools.getW(errDialog[idx]) > dialogW - 8) {
							dialogH = Tools.fh() * 2 + 4;
							g.setColor(0x000000);
							g.drawRect(sx, sy, dialogW, dialogH);
							g.setColor(0xffffff);
							g.fillRect(sx + 1, sy + 1, 459, dialogH - 1);
						} else {
							g.setColor(0x000000);
							g.drawRect(sx, sy, dialogW, dialogH);
							g.setColor(0xFFFFFF);
							g.fillRect(sx + 1, sy + 1, 459, dialogH - 1);
						}
						// Even lines belong to the left speaker and odd lines to the right one, so
						// the bubble tail is placed under the matching animation.
						if (idx % 2 == 0) {
							Tools.drawImage(g, m_imgDigit, 79, 22, 5, 4, sx + 24, sy + dialogH);
							if (Tools.getW(errDialog[idx]) > dialogW - 8) {
								Tools.DrawTextWarp(g, errDialog[idx], sx + 4, sy + 4, dialogW, 0xe78a39, Tools.fh() - 2);
							} else {
								g.setColor(0xe78a39);
								g.drawSizedString(errDialog[idx], 20, sx + 4, sy + 4, 0);
							}
						} else {
							Tools.drawImage(g, m_imgDigit, 79, 22, 5, 4, sx + 406, sy + dialogH);
							if (Tools.getW(errDialog[idx]) > dialogW - 8) {
								Tools.DrawTextWarp(g, errDialog[idx], sx + 4, sy + 4, dialogW, 0x1DA167, Tools.fh() - 2);
							} else {
								g.setColor(0x1DA167);
								g.drawSizedString(errDialog[idx], 20, sx + 4, sy + 4, 0);
							}
						}
					} else {
						Tools.DrawTextWarpSizedFont(g, m_errmsg, 14, MainCanvas.CENTER_X + 20,
								MainCanvas.CENTER_Y + 178, 528, 0);
					}
				}
			}
		}
	}

	private void handleError() {
		SetMenuSKPos();
		m_errCnt++;
		if (detectAnyPoint()) {
			m_errCnt += 18;
		}
		// Either of these two keys leaves the error screen by exiting and logging in again.
		if (press(131072) || press(262144)) {
			m_parent.Exit();
			m_parent.reLogin();
		}
	}

	public void goChargeInput(int ctype) {
		m_parent.goChargeInput(ctype);
	}

	public void addChatExp(int exp) {
		m_parent.addChatExp(exp);
	}

	public void goMailInput() {
		m_parent.goMailInput();
	}

	public void addMailExp(int exp) {
		m_parent.addMailExp(exp);
	}

	public void addChatShop(int ind) {
		m_parent.addChatShop(ind);
	}

	public void goChatExp() {
		m_chat.goExp();
	}

	public void goMailExp() {
		goInputExp();
	}

	public void goInputExp() {
		// The current sub-state is kept in m_wstate so the input screen can return to it.
		m_wstate = m_subst;
		m_subst = 22;
	}

	public void goShop() {
		m_chat.goShop();
	}

	public void goBattleInput() {
		m_parent.goBattleInput();
	}

	public void goInput(int type, String msg) {
		m_parent.goInput(type, msg);
	}

	public void goInput(int type, Image msg) {
		m_parent.goInput(type, msg);
	}

	public void goInput(int type) {
		m_parent.goInput(type);
	}

	/* NPC交互中的输入 */
	public void setInteractInput(int n, String v) {
		if (m_interact != null) {
			m_interact.setInput(n, v);
		}
	}

	/* NPC交互中的输入交互包 */
	public void setInteractInput(String str1, String str2) {
		// The safe code is stored only when both entries match and have at least 4 characters. The
		// request is sent in every case.
		if (str1.length() >= 4 && str2.length() >= 4 && str1.equals(str2)) {
			getChar().setSafeCode(str1);
		}
		reqInteract(str1, str2);
	}

	/* NPC交互中的输入交互包 */
	public void reqInteract(String v1, String v2) {
		// Packet layout: three fixed bytes, then for each string a short length and its text, with
		// a 0x01 byte between the two. The length field and the offset step both count two bytes
		// per character. For v1 "abcd" and v2 "12", off goes 3, 5, 13, 14, 16, 20, and 20 bytes
		// are sent.
		m_sendbuf[0] = 0x01;
		m_sendbuf[1] = 0x02;
		m_sendbuf[2] = 0x01;
		int off = 3;
		int nlen = v1.length() * 2;
		Tools.appendShort(m_sendbuf, off, nlen);
		off += 2;
		Tools.appendString(m_sendbuf, off, v1);
		off += nlen;
		m_sendbuf[off++] = 0x01;
		nlen = v2.length() * 2;
		Tools.appendShort(m_sendbuf, off, nlen);
		off += 2;
		Tools.appendString(m_sendbuf, off, v2);
		off += nlen;
		Tools.printBytes(m_sendbuf, off);
		m_parent.sendCmd(0x0d, m_sendbuf, off);
	}

	public void closeInteract() {
		cancelWait();
		Tools.print("<GameEigine>closeInteract:");
		m_interact = null;

		if (m_subst == 3) {
			m_subst = 0;
		}
		// The level-3 guide tip is shown once: its flag is cleared here and stored on the server
		// under key 13.
		if (m_role.m_guideTipFlag[6] && m_role.level == 3) {
			Tools.print("close need show tip ");
			goPromptMsg(tips[1]);
			m_role.m_guideTipFlag[6] = false;
			reqSaveVal((byte) 13, 1);
		}
	}

	/* 请求对话树节点 */
	public void reqDialogTree(int nodeId, int npcId) {
		int off = 0;
		Tools.appendInt(m_sendbuf, off, nodeId);
		off += 4;
		m_parent.sendCmd(168, m_sendbuf, off);
	}

	/* NPC交互答题包 */
	public void reqAnswerQuestion(int ans) {
		m_sendbuf[0] = (byte) ans;
		m_parent.sendCmd(169, m_sendbuf, 1);
	}

	public void endBattle() {
		// The battle is destroyed and dropped before collecting garbage so its resources can be
		// freed. m_inbat is cleared only after that.
		m_battle.destroy();
		m_battle = null;
		System.gc();
		m_inbat = false;
		// 确认战斗结束后的状态 进入MAP 新场景
		if (m_subst == 5) {
			if (m_map.mid != m_dmap) // destScene
			{
				Tools.printD("end battle and Enter newScene " + m_dmap);
				enterScene(m_dmap, m_dposx, m_dposy, m_dface);
				m_map.Reload();
				if (m_useBigJpgMap) {
					m_state = 2;
					m_subst = 0;
				}
			} else {
				m_map.Reload();
				m_map.center(m_role.posx, m_role.posy, m_role.offsetx, m_role.offsety);
				m_state = 2;
				m_subst = 0;
				if (m_interact != null && m_map.mid != m_interact.m_fromScene) {
					Tools.printD("Remove the interact that not belong this scene from battle!");
					m_interact = null;
				}
				// m_subst was set to 0 just above, so any interaction that survives always returns
				// to state 3.
				if (m_interact != null && m_subst == 0) {
					m_subst = 3;
				}
			}
			// A state saved by pushState before an interaction's battle takes priority over the
			// states chosen above.
			if (!m_bs.empty() && m_interact != null) {// 交互走的战斗结束后状态恢复
				m_subst = ((Integer) (m_bs.pop())).intValue();
			}
			MainMidlet.playBackGroundMusic(getMapBGMusic(m_map.mid));
		} else { // 维护背景音乐状态

			if (m_subst == 36) {
				if (m_zbRace != null) {
					m_subst = 47; // 争霸赛结束
				}
				m_battleMode = 0;
			}
			MainMidlet.playBackGroundMusic(getMapBGMusic(m_map.mid));
		}
		if (m_role.getridePet() != null && m_role.getridePet().m_id == 103) {
			m_role.resetPhenixRider();
		}
		if (m_role.getFollowPetID() == 103) {
			m_role.resetPhenixFollow();
		}
		// These checks run last, so an active tower overrides whatever state the scene logic
		// picked.
		if (m_stTower != null) {
			m_subst = 64;
		}
		if (m_dxslAff != null && m_dxslAff.m_showDeath) {
			m_dxslAff.m_deathTime = System.currentTimeMillis();
		}
		// 添加对等级之路怪物战斗结束后，场景还在等级之路场景的判定
		if (isInDXSL() && !m_map.isPass(m_role.posx, m_role.posy)) {
			reqOutEntrapment();
		}
		PlayerManager.getIns(this).resumeStep();
	}

	/* 地图对象菜单处理 */
	private void handleObjectMenu() {
		KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			// The server expects the chosen menu entry counted from 1, while the list index starts
			// at 0.
			reqMapObjectMenu(kr.value + 1);
			backMain();
		} else if (kr.key == 1) {
			backMain();
		}
	}

}
