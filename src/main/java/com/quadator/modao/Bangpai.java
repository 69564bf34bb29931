/*
 * Runs a tabbed faction screen that shows the player's own faction, the list of all factions, the
 * member list with rank changes, a management menu with applicants, nearby-player invites and a
 * XianCang sub-view. Server replies come in through the got* methods, which decode a ReadStream,
 * fill fields and set m_type to pick the active view. Each frame, handle() and draw() dispatch on
 * m_type. The shared byte state then selects the modal step inside that view, such as browsing, an
 * open PopupList, a ConfirmBoard or a number input. Tab touches send the request for that tab, and
 * the matching got* reply switches the view.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * As the ListLineImpl of every SuperListBox it creates, this object paints all list rows itself in
 * drawSelected and drawCommonLineFront. The NoticeBoardImpl methods only return null or 0.
 */
public class Bangpai implements ListLineImpl, NoticeBoardImpl
{
	/**
	 * Each TAB_ value is also the row of its picture in tabs.png, because drawTab uses m_tabs[i] *
	 * 42 as the source y. For example, TAB_BANG_MANAGE (3) is cut from y 126.
	 */
	private static final int TAB_INVITE = 0;
	private static final int TAB_BANG_INFO = 1;
	private static final int TAB_MEMBER_LIST = 2;
	private static final int TAB_BANG_MANAGE = 3;
	private static final int TAB_BANG_LIST = 4;

	/**
	 * Indexed by faction rank minus one. drawCommonLineFront uses BPTitle[state - 1], so rank 1
	 * shows BPTitle[0] and rank 6 shows BPTitle[5]. Smaller rank numbers are higher posts, and
	 * handleMember compares them with '<'.
	 */
	public static String[] BPTitle = { "帮主", "副帮主", "堂主", "香主", "精英", "帮众" };
	/**
	 * Index 0 is empty, so a member whose hall (value2) is 0 shows only the bare title. Indexes 1
	 * to 4 are the halls used in the rank popups and in reqBangRank.
	 */
	public static String[] strTang = { "", "兵器堂", "百草堂", "试炼堂", "守御堂" };
	/**
	 * Index 0 is offered when the member has no hall, to add them to the acting hall leader's
	 * hall. Index 1 is offered when they are already in that hall, to remove them.
	 */
	public static String[] strTangDeal = { "升至本堂帮众", "降为普通帮众" };
	/**
	 * Indexed by getBangZhuState(): 0 while no handover is pending, 1 while one is pending.
	 */
	public static String[] strRetireTip = { "您可以将帮主之位传给副帮主，传位功能将于24小时后自动生效，24小时内您可以随时撤销传位！", "您目前处于帮主传位状态！确定操作后可以撤销帮主传位！" };
	public static String strRetireSucc = "传位成功，24小时内您可以随时撤销传位操作";
	public static String strUnretireSucc = "已撤销传位状态";
	/**
	 * Only the first two entries are read here. handleBangMan picks one by the current handover
	 * state to build the confirm question.
	 */
	public static String[] strRetireOpts = { "立即传位", "撤销传位", "关闭" };

	/**
	 * Values of m_type. Both handle() and draw() branch on them to choose the active view.
	 */
	static final byte type_bang_info = 1;
	static final byte type_bang_list = 2;
	static final byte type_bang_memberlist = 4;
	static final byte type_bang_manage = 5;
	static final byte type_bang_memberrank = 6;
	static final byte type_bang_nearplayer = 7;
	static final byte type_bang_xiancang = 8;//仙藏
	private GameEngine m_ge;
	private int m_type;

	SuperListBox lineBangList;
	SuperListBox lineMembers;
	SuperListBox lineApplyList;
	SuperListBox lineNearPlayer;
	SuperListBox lineBangManage;
	/**
	 * Shared by the applicant list (gotApply) and the nearby-player list (gotNearPlayer). Each of
	 * these replaces it, so the rows always belong to whichever of the two was loaded last.
	 */
	private GObject[] objs;
	/**
	 * Name of the member whose expulsion was last confirmed. execExpel shows it once and then
	 * empties it.
	 */
	private String m_expeler;
	/**
	 * The meaning depends on m_type. In the faction list, 0 is browsing, 1 is the action popup and
	 * 2 is the apply confirm. In the member views, 1 to 5 are the various popups and confirms. In
	 * the management view, 1 is the time input, 2 is the handover confirm, and 3 or more is the
	 * applicant list.
	 */
	private byte state;
	/**
	 * Row of bangList chosen when the popup opened. It is still used after the popup or confirm
	 * closes, to pick the faction id.
	 */
	int focusBangList;
	/**
	 * Grows in pages of 20 entries; gotMember appends each later page at offset (page - 1) * 20.
	 */
	private GObject[] memberList;
	/**
	 * Set when a next page is requested and cleared in gotMember. This stops repeat requests while
	 * a page is in flight.
	 */
	boolean loadingMemberList = false;
	boolean loadingBangList = false;
	private int pageMemberList;
	/**
	 * Set true when page 1 is requested. gotMember clears it once a page arrives with fewer than
	 * 20 entries, which ends paging.
	 */
	boolean needLoadMemberList;
	boolean needLoadBangList = true;
	/**
	 * While set, handle() ignores everything except the touchButton result.
	 */
	boolean waiting;
	private XianCang m_xiancang;

	/**
	 * m_type starts at 0, so no view draws until the first reply arrives. The request for it is
	 * sent from initForTabs. The list, quit-button and XianCang icon positions are fixed offsets
	 * from the BasicNewUI background origin.
	 */
	public Bangpai(GameEngine ge)
	{
		m_expeler = "";
		m_ge = ge;
		m_type = 0;//0无帮派，1帮派信息，2帮派列表,4成员列表,5经理选项,6具有经理操作权的人员列表
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/bangPai/tabs.png");
		m_imgListBar = Tools.loadImageCommon("/res/pic/newUI/listBar.png");
		m_imgOtherTitle = Tools.loadImageCommon("/res/pic/newUI/others/bangSubtitles.png");
		m_imgIcons = Tools.loadImageCommon("/res/pic/newUI/bangPai/icons.png");
		initForTabs();
		BasicNewUI.reSetTitle(5);
		m_listStartX = BasicNewUI.m_UIBG_posX + 162;
		m_listStartY = BasicNewUI.m_UIBG_posY + 134;
		m_quitBangPosX = BasicNewUI.m_UIBG_posX + 84;
		m_quitBangPosY = BasicNewUI.m_UIBG_posY + 382;
		m_xcStorePosX = BasicNewUI.m_UIBG_posX + 656;
		m_xcStorePosY = BasicNewUI.m_UIBG_posY + 110;
	}

	//仙藏进来
	public void gotXianCang(ReadStream rs, int op)
	{
		// The XianCang helper is built on first use and kept for later replies. Touching back in
		// this view returns to the info view (see handle).
		if (m_xiancang == null)
		{
			m_xiancang = new XianCang(m_ge);
		}
		m_xiancang.recv(rs, op);
		m_type = type_bang_xiancang;
	}

	public void gotBangListAll(ReadStream rs)
	{
		// The count is read as one byte. The array is reused when it is already large enough, but
		// each of the first m_nobject slots always gets a fresh GObject.
		m_nobject = rs.decodeByte();
		if (bangList == null || bangList.length < m_nobject)
		{
			bangList = new GObject[m_nobject];
		}

		for (int i = 0; i < m_nobject; i++)
		{
			bangList[i] = new GObject();
			bangList[i].id = rs.decodeInt();
			bangList[i].name = rs.decodeString();
			bangList[i].value = rs.decodeInt();
			// state holds bit flags that drawCommonLineFront turns into small icons. value is
			// printed as the number in the right-hand column.
			bangList[i].state = rs.decodeUByte();
			bangList[i].value2 = rs.decodeUByte();
		}

		// With no factions the box is set to null, so the list view draws only the empty bars and
		// ignores list input.
		if (m_nobject > 0)
		{
			lineBangList = new SuperListBox(m_listStartX, m_listStartY, BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, m_nobject, 20);
			lineBangList.setIListline(this);
		}
		else
		{
			lineBangList = null;
		}

		// Clears the wait that execTabChange set before requesting the list.
		m_ge.cancelWait();
		m_type = type_bang_list;
	}

	private GObject[] bangList;

	public void gotBangInfo(ReadStream rs)
	{
		m_id = rs.decodeInt();
		name = rs.decodeString();
		bangzhu = rs.decodeString();
		m_level = rs.decodeByte();
		m_paiming = rs.decodeShort();
		m_nmember = rs.decodeShort();
		m_active = rs.decodeInt();
		m_bill = rs.decodeString();
		m_slogan = rs.decodeString();

		// A byte of 1 is what lets the XianCang icon on the info view send reqBangXCList. Any
		// other value only shows a tip.
		m_canOpenXC = rs.decodeByte() == 1;
		m_type = type_bang_info;
		m_ge.cancelWait();
	}

	/**
	 * These fields are also overwritten by gotBangSInfo when another faction is looked at from the
	 * list, so they hold whichever faction was decoded last.
	 */
	public int m_id;
	public String name;
	public String bangzhu;
	public byte m_level;
	public int m_paiming;
	public short m_nmember;
	public String m_bill;
	public String m_slogan;
	/**
	 * Row count shared by the faction list, member list and applicant list. Whichever got* method
	 * ran last sets it, and removeApplyUnit decrements it.
	 */
	private int m_nobject = 0;
	public int m_active;
	public short total;
	public int m_money;
	public String creator;
	private Image m_imgTab;
	private Image m_imgListBar;
	private Image m_imgOtherTitle;
	private Image m_imgIcons;
	private int m_listStartX;
	private int m_listStartY;
	public boolean m_canOpenXC;

	public int m_boom;

	/**
	 * Returns true only when the list reports key 1 in state 0. In all other cases it stays in
	 * this view and returns false.
	 */
	private boolean handleBangList()
	{
		if (state == 0)
		{
			handleTab();
			if (lineBangList != null)
			{
				KeyResult kr = lineBangList.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2)
				{
					// The focused row is remembered before the popup opens, because the popup's
					// own result carries only the menu index.
					state = 1;
					focusBangList = kr.value;
					String[] strs = { "帮派信息", "申请加入" };
					PopupList.getIns().init(m_listStartX + 198, 0, strs, true);
				}
				else if (kr.key == 1)
				{
					return true;
				}
			}
		}
		else if (state == 1)
		{
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2)
			{
				Canvas.downY = -1000;
				if (kr.value == 0)
				{
					// When the gotBangSInfo reply arrives, it moves this view to state 2 with an
					// apply confirm. Option 1 instead sends the application at once, with no
					// confirm.
					m_ge.reqBangInfo(bangList[focusBangList].id);
				}
				else
				{
					m_ge.reqBangApply(bangList[focusBangList].id);
				}
				state = 0;
			}
			else if (kr.key == 1)
			{
				Canvas.downY = -1000;
				state = 0;
			}
		}
		else if (state == 2)
		{
			// This state is entered from gotBangSInfo. Confirming sends the application for the
			// faction remembered in focusBangList.
			int res = ConfirmBoard.getIns().handle();
			if (res == ConfirmBoard.RES_CONFIRM)
			{
				state = 0;
				m_ge.reqBangApply(bangList[focusBangList].id);
			}
			else if (res == ConfirmBoard.RES_CLOSE)
			{
				state = 0;
			}
		}

		return false;
	}

	/**
	 * The entry removed is the one at the applicant list's current focus. For example, with 3
	 * applicants [a, b, c] and focus 1, objs becomes [a, c, null] and m_nobject becomes 2. The box
	 * is rebuilt with the new count, and focus moves back one row to 0. When focus was 0, the new
	 * box keeps its default position.
	 */
	private void removeApplyUnit(int ind)
	{
		int cursel = lineApplyList.getFocus();
		objs[cursel] = null;
		for (int i = cursel; i < m_nobject - 1; i++)
		{
			objs[i] = objs[i + 1];
		}
		objs[m_nobject - 1] = null;
		m_nobject--;

		if (m_nobject != 0)
		{
			// This is read from the old box before it is replaced, so the previous focus can be
			// carried over.
			int sel = lineApplyList.getFocus();
			lineApplyList = new SuperListBox(m_listStartX, m_listStartY, BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, m_nobject, 20);
			lineApplyList.setIListline(this);
			if (sel > 0)
			{
				lineApplyList.setIndex(sel - 1);
			}
		}
		else
		{
			// With the last applicant gone the box is null. handleApply and drawApplys then skip
			// the list, and only the back paths leave state 3.
			lineApplyList = null;
		}

	}

	/**
	 * State 3 browses applicants and state 4 is the per-applicant popup. Key 1 while browsing
	 * drops back to state 0, the management menu. Viewing details returns true; every other path
	 * returns false.
	 */
	private boolean handleApply()
	{
		if (state == 3)
		{
			if (lineApplyList != null)
			{
				KeyResult kr = lineApplyList.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2)
				{
					state = 4;
					String[] strs = { "查看信息", "招收入帮", "拒绝入帮", "加为好友", "发送信件" };
					PopupList.getIns().init(m_listStartX + 198, 0, strs, true);
				}
				else if (kr.key == 1)
				{
					state = 0;
				}
			}
		}
		else if (state == 4)
		{
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2)
			{
				int menusel = kr.value;
				int cursel = lineApplyList.getFocus();
				if (menusel == 0)
				{
					m_ge.reqPlayerDetail(2, objs[cursel].id);
					return true;
				}
				else if (menusel == 1)
				{
					// Approving (1) and rejecting (0) both remove the row locally right after the
					// request, without waiting for a reply.
					m_ge.reqBangApprove(objs[cursel].id, 1);
					removeApplyUnit(cursel);
				}
				else if (menusel == 2)
				{
					m_ge.reqBangApprove(objs[cursel].id, 0);
					removeApplyUnit(cursel);
				}
				else if (menusel == 3)
				{
					m_ge.reqAddhot(objs[cursel].id);
				}
				else if (menusel == 4)
				{
					m_ge.goSendMail(objs[cursel].id, objs[cursel].name);
				}
				state = 3;
			}
			else if (kr.key == 1)
			{
				state = 3;
			}
		}

		return false;
	}

	/**
	 * rank is the player's own faction rank, where a smaller number is a higher post. In the
	 * rank-adjust view only members with a larger state number can be picked. Ranks 1 and 2 get a
	 * title popup (state 2). Rank 3 can only move plain members (state 6) in or out of its own
	 * hall (state 4). In the normal member list the popup (state 1) offers expulsion only to ranks
	 * 1 and 2.
	 */
	private boolean handleMember()
	{
		int rank;
		if (state == 0)
		{
			handleTab();
			if (lineMembers != null)
			{
				KeyResult kr = lineMembers.keyPressed(MainCanvas.getIns().m_key_push);

				if (kr.key == 2)
				{
					rank = m_ge.getChar().getBPRank();
					if (m_type == type_bang_memberrank)
					{
						if (rank < memberList[kr.value].state)
						{
							if (rank == 1 || rank == 2)
							{
								state = 2;
								// Rank 1 gets 10 entries: 副帮主, the four halls' 堂主, the four halls'
								// 香主, then 帮众. Rank 2 gets the same list without 副帮主, so 9
								// entries. getRank and state 2 rely on exactly these index
								// layouts.
								String[] strs = new String[rank == 1 ? 10 : 9];
								if (rank == 1)
								{
									strs[0] = BPTitle[1];
									for (int i = 0; i < 4; i++)
									{
										strs[i + 1] = strTang[i + 1] + BPTitle[2];
									}
									for (int i = 0; i < 4; i++)
									{
										strs[i + 5] = strTang[i + 1] + BPTitle[3];
									}
									strs[9] = "帮众";
								}
								else
								{
									for (int i = 0; i < 4; i++)
									{
										strs[i] = strTang[i + 1] + BPTitle[2];
									}
									for (int i = 0; i < 4; i++)
									{
										strs[i + 4] = strTang[i + 1] + BPTitle[3];
									}
									strs[8] = "帮众";
								}
								PopupList.getIns().init(m_listStartX + 198, 0, strs, true);
							}
							else if (rank == 3)
							{
								if (memberList[kr.value].state == 6)
								{ // 帮众
									// A hall leader may act only on a plain member who is in the
									// leader's own hall (value2 equals m_bptang) or who has no
									// hall (value2 0).
									if (memberList[kr.value].value2 == m_ge.getChar().m_bptang || memberList[kr.value].value2 == 0)
									{
										state = 4;
										String[] sm = new String[1];
										sm[0] = strTangDeal[memberList[kr.value].value2 == m_ge.getChar().m_bptang ? 1 : 0];
										PopupList.getIns().init(m_listStartX + 198, 0, sm, true);
									}
								}
							}
						}
					}
					else
					{
						// The player's own row opens no popup.
						if (memberList[kr.value] != null && memberList[kr.value].id != m_ge.getChar().id)
						{
							state = 1;
							String[] strs;
							if (rank == 1 || rank == 2)
							{
								strs = new String[] { "查看信息", "加为好友", "发送信件", "逐出帮派" };
							}
							else
							{
								strs = new String[] { "查看信息", "加为好友", "发送信件" };
							}
							PopupList.getIns().init(m_listStartX + 198, 0, strs, true);
						}
					}
				}
				else if (kr.key == 10)
				{
					// The list reports key 10 with the row index. A multiple of 20 means the end
					// of a full page was reached. For example, after page 1 holds rows 0 to 19,
					// reaching 20 requests page 2. The second argument matches gotMember's type: 1
					// for the rank-adjust list, 0 for the full list.
					if (kr.value % 20 == 0 && needLoadMemberList && !loadingMemberList)
					{
						loadingMemberList = true;
						if (m_type == type_bang_memberrank)
						{
							m_ge.reqBangMember(pageMemberList + 1, 1);
						}
						else
						{
							m_ge.reqBangMember(pageMemberList + 1, 0);
						}
					}
				}
				else if (kr.key == 1)
				{
					// Back from the rank-adjust list returns to the management menu. Back from the
					// full list returns true.
					if (m_type != type_bang_memberrank)
					{
						return true;
					}
					m_type = type_bang_manage;
				}
			}
		}
		else if (state == 1)
		{
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2)
			{
				int menusel = kr.value;
				int cursel = lineMembers.getFocus();
				if (menusel == 0)
				{
					m_ge.reqPlayerDetail(2, memberList[cursel].id);
					state = 0;
				}
				else if (menusel == 1)
				{
					m_ge.reqAddhot(memberList[cursel].id);
					state = 0;
				}
				else if (menusel == 2)
				{
					m_ge.goSendMail(memberList[cursel].id, memberList[cursel].name);
					state = 0;
				}
				else if (menusel == 3)
				{
					// Expulsion first needs a confirm, handled below as state 3.
					state = 3;
					String s = "是否确定要将[c9]" + memberList[cursel].name + "[c0]逐出帮派？";
					ConfirmBoard.getIns().init();
					ConfirmBoard.getIns().setComplexCont(s, null);
				}
			}
			else if (kr.key == 1)
			{
				state = 0;
			}
		}
		else if (state == 2)
		{
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2)
			{
				int menusel = kr.value;
				int sel = lineMembers.getFocus();
				rank = m_ge.getChar().getBPRank();
				// getRank turns the popup index into the target rank for the same layout built
				// above. For example, rank 1 choosing index 6 (range 5 to 8) sends reqBangRank(id,
				// 4, 2), a 香主 of strTang[2]. Rank 2 choosing index 6 (range 4 to 7) sends hall 6 -
				// 3 = 3. The local row is updated later by goRankTip.
				if (rank < getRank(menusel))
				{
					if (rank == 1)
					{
						if (menusel == 0)
						{
							m_ge.reqBangRank(memberList[sel].id, 2, 0);
						}
						else if (menusel >= 1 && menusel <= 4)
						{
							m_ge.reqBangRank(memberList[sel].id, 3, menusel);
						}
						else if (menusel >= 5 && menusel <= 8)
						{
							m_ge.reqBangRank(memberList[sel].id, 4, menusel - 4);
						}
						else if (menusel == 9)
						{
							m_ge.reqBangRank(memberList[sel].id, 6, 0);
						}
					}
					else if (rank == 2)
					{
						if (menusel >= 0 && menusel <= 3)
						{
							m_ge.reqBangRank(memberList[sel].id, 3, menusel + 1);
						}
						else if (menusel >= 4 && menusel <= 7)
						{
							m_ge.reqBangRank(memberList[sel].id, 4, menusel - 3);
						}
						else if (menusel == 8)
						{
							m_ge.reqBangRank(memberList[sel].id, 6, 0);
						}
					}
					state = 0;
				}
			}
			else if (kr.key == 1)
			{
				state = 0;
			}
		}
		else if (state == 3 || state == 5)
		{
			// State 3 is the expel confirm from the popup. State 5 is the leave-faction confirm
			// opened by handle() from the quit icon. Confirming 5 sends the quit request and
			// returns true.
			int res = ConfirmBoard.getIns().handle();
			if (res == ConfirmBoard.RES_CONFIRM)
			{
				if (state != 3)
				{
					m_ge.reqBangQuit();
					return true;
				}
				else
				{
					state = 0;
					// The name is kept so that execExpel can announce it when the expulsion is
					// reported back.
					m_expeler = memberList[lineMembers.getFocus()].name;
					m_ge.reqBangExpel(memberList[lineMembers.getFocus()].id);
				}
			}
			else if (res == ConfirmBoard.RES_CLOSE)
			{
				state = 0;
			}
		}
		else if (state == 4)
		{
			KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2)
			{
				int sel = lineMembers.getFocus();
				if (kr.value == 0)
				{
					// The single option toggles the hall. A member with no hall joins the acting
					// leader's hall; otherwise they are set back to hall 0. The row is changed
					// locally at the same time as the request.
					if (memberList[sel].value2 == 0)
					{
						m_ge.reqBangRank(memberList[sel].id, 6, m_ge.getChar().m_bptang);
						memberList[sel].value2 = m_ge.getChar().m_bptang;
					}
					else
					{
						m_ge.reqBangRank(memberList[sel].id, 6, 0);
						memberList[sel].value2 = 0;
					}
					state = 0;
				}
			}
			else if (kr.key == 1)
			{
				state = 0;
			}
		}

		return false;
	}

	/**
	 * Gives the target rank number for a title-popup index, using the player's own rank to choose
	 * the layout. For rank 1: 0 gives 2, 1 to 4 give 3, 5 to 8 give 4, and anything else gives 6.
	 * For other ranks: 0 to 3 give 3, 4 to 7 give 4, and anything else gives 6. For example, rank
	 * 2 with index 8 gives 6.
	 */
	int getRank(int sel)
	{
		int i = 3;
		if (m_ge.getChar().getBPRank() == 1)
		{
			if (sel == 0)
			{
				i = 2;
			}
			else if (sel >= 1 && sel <= 4)
			{
				i = 3;
			}
			else if (sel >= 5 && sel <= 8)
			{
				i = 4;
			}
			else
			{
				i = 6;
			}
		}
		else
		{
			if (sel >= 0 && sel <= 3)
			{
				i = 3;
			}
			else if (sel >= 4 && sel <= 7)
			{
				i = 4;
			}
			else
			{
				i = 6;
			}
		}
		return i;
	}

	public boolean handle()
	{
		// A result of 1 from touchButton works as back. In the rank-adjust list it first closes an
		// open popup (state 2 or 4) and then returns to the management menu. In the management
		// view it leaves the applicant list or its popup (state 3 or more). In XianCang it returns
		// to the info view. In every other case it returns true.
		int r = BasicNewUI.touchButton(m_ge);
		if (r == 1)
		{
			if (m_type == type_bang_memberrank)
			{
				if (state == 2 || state == 4)
				{
					state = 0;
				}
				else
				{
					m_type = type_bang_manage;
				}
			}
			else if (m_type == type_bang_manage && (state >= 3))
			{
				state = 0;
			}
			else if (m_type == type_bang_xiancang)
			{
				m_type = type_bang_info;
				return false;
			}
			else
			{
				return true;
			}
		}
		else if (waiting)
		{
			return false;
		}
		else if (m_type == type_bang_info)
		{
			return handleBangInfo();
		}
		else if (m_type == type_bang_list)
		{
			return handleBangList();
		}
		else if (m_type == type_bang_memberlist || m_type == type_bang_memberrank)
		{
			int rank = m_ge.getChar().getBPRank();
			// The quit icon exists only in the full member list and not for the rank-1 player.
			// Touching it opens the confirm at state 5, and handleMember runs that confirm in the
			// same frame.
			if (m_type == type_bang_memberlist && rank != 1)
			{
				if (GameEngine.SetPointKeyPos(m_quitBangPosX, m_quitBangPosY, 60, 60, false))
				{
					String tip = "退出帮派后60分钟内不可加入其它帮派，是否确定退出该帮派？";
					ConfirmBoard.getIns().init();
					ConfirmBoard.getIns().setComplexCont(tip, null);
					state = 5;
				}
			}
			return handleMember();
		}
		else if (m_type == type_bang_manage)
		{
			return handleBangMan();
		}
		else if (m_type == type_bang_nearplayer)
		{
			return handleBangNearPlayer();
		}
		else if (m_type == type_bang_xiancang && m_xiancang != null)
		{
			// The sub-view's handling runs here, but handle() still returns false for this view.
			m_xiancang.handle();
		}

		return false;
	}

	/**
	 * Picking a row sends the invite and the tip at once. This view has no popup or confirm state.
	 */
	private boolean handleBangNearPlayer()
	{
		handleTab();
		if (lineNearPlayer != null)
		{
			KeyResult kr = lineNearPlayer.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2)
			{
				m_ge.reqBangInvite(objs[kr.value].id);
				m_ge.addScrollTip("已向" + objs[kr.value].name + "发送加入帮派邀请！");
			}
		}
		return false;
	}

	/**
	 * Decodes another faction's summary into the same public fields as gotBangInfo. It reads
	 * neither member count, bill nor the XianCang flag. It then opens the apply confirm by setting
	 * state 2, which handleBangList answers.
	 */
	public void gotBangSInfo(ReadStream rs)
	{
		m_id = rs.decodeInt();
		name = rs.decodeString();
		bangzhu = rs.decodeString();
		m_level = rs.decodeByte();
		m_paiming = rs.decodeShort();
		m_active = rs.decodeInt();
		m_slogan = rs.decodeString();

		state = 2;
		StringBuffer sb = new StringBuffer();
		sb.append("帮派名称: ").append(name).append('|');
		sb.append("帮主: ").append(bangzhu).append('|');
		sb.append("等级: ").append(m_level);
		sb.append("    排名: ").append(m_paiming);
		sb.append("    活跃: ").append(m_active).append('|');
		sb.append("帮派口号: ").append(m_slogan);
		String tip = "是否确定申请加入该帮派？";
		ConfirmBoard.getIns().init();
		ConfirmBoard.getIns().setComplexCont(sb.toString(), tip);
		ConfirmBoard.getIns().SetTipColor(0xff0012);
		m_ge.cancelWait();
	}

	/**
	 * The popup and confirm are drawn after the rows so that they appear on top of the list.
	 */
	private void drawBangList(Graphics g)
	{
		int sx = BasicNewUI.m_UIBG_posX + 168, sy = BasicNewUI.m_UIBG_posY + 106;
		Tools.drawImage(g, m_imgOtherTitle, 0, 132, 74, 22, sx, sy);
		Tools.drawImage(g, m_imgOtherTitle, 0, 154, 74, 22, sx + 470, sy);

		drawListBg(g);
		if (lineBangList != null)
		{
			lineBangList.drawWithoutSBar(g);
		}

		if (state == 1)
		{
			PopupList.getIns().draw(g);
		}
		else if (state == 2)
		{
			ConfirmBoard.getIns().draw(g);
		}
	}

	/**
	 * Draws the four column headers for the name, title, value3 and value columns that
	 * drawCommonLineFront fills in each row.
	 */
	private void drawMembers(Graphics g)
	{
		int sx = BasicNewUI.m_UIBG_posX + 168, sy = BasicNewUI.m_UIBG_posY + 106;
		Tools.drawImage(g, m_imgOtherTitle, 0, 44, 74, 22, sx, sy);
		Tools.drawImage(g, m_imgOtherTitle, 0, 66, 74, 22, sx + 240, sy);
		Tools.drawImage(g, m_imgOtherTitle, 0, 198, 74, 22, sx + 352, sy);
		Tools.drawImage(g, m_imgOtherTitle, 0, 88, 74, 22, sx + 470, sy);
		drawListBg(g);
		if (lineMembers != null)
		{
			lineMembers.drawWithoutSBar(g);
		}

		if (state == 1)
		{
			PopupList.getIns().draw(g);
		}
		else if (state == 2 || state == 4)
		{
			PopupList.getIns().draw(g);
		}
		else if (state == 3 || state == 5)
		{
			ConfirmBoard.getIns().draw(g);
		}
	}

	private void drawApplys(Graphics g)
	{
		int sx = BasicNewUI.m_UIBG_posX + 168, sy = BasicNewUI.m_UIBG_posY + 106;

		Tools.drawImage(g, m_imgOtherTitle, 0, 0, 74, 22, sx, sy);
		Tools.drawImage(g, m_imgOtherTitle, 0, 22, 74, 22, sx + 470, sy);

		drawListBg(g);
		if (lineApplyList != null)
		{
			lineApplyList.drawWithoutSBar(g);
		}

		if (state == 4)
		{
			PopupList.getIns().draw(g);
		}
	}

	/**
	 * The tabs offered depend on rank. Ranks 4 and 6 get info, members and list. Rank 3 adds
	 * management. Ranks 1 and 2 also add invite. A player outside any faction gets only the
	 * faction list. m_curTab is not set here, so tab 0 counts as selected, and the request sent
	 * here loads that first tab's view.
	 */
	public void initForTabs()
	{
		Role r = m_ge.getChar();
		if (r.isBang())
		{
			if (r.getBPRank() == 6 || r.getBPRank() == 4)
			{
				m_tabCnt = 3;
				m_tabs = new int[m_tabCnt];
				m_tabs[0] = TAB_BANG_INFO;
				m_tabs[1] = TAB_MEMBER_LIST;
				m_tabs[2] = TAB_BANG_LIST;
			}
			else if (r.getBPRank() == 3)
			{
				m_tabCnt = 4;
				m_tabs = new int[m_tabCnt];
				m_tabs[0] = TAB_BANG_INFO;
				m_tabs[1] = TAB_MEMBER_LIST;
				m_tabs[2] = TAB_BANG_MANAGE;
				m_tabs[3] = TAB_BANG_LIST;
			}
			else if (r.getBPRank() == 1 || r.getBPRank() == 2)
			{
				m_tabCnt = 5;
				m_tabs = new int[m_tabCnt];
				m_tabs[0] = TAB_BANG_INFO;
				m_tabs[1] = TAB_MEMBER_LIST;
				m_tabs[2] = TAB_BANG_MANAGE;
				m_tabs[3] = TAB_INVITE;
				m_tabs[4] = TAB_BANG_LIST;
			}
			m_ge.reqBangInfo();
		}
		else
		{
			m_tabCnt = 1;
			m_tabs = new int[m_tabCnt];
			m_tabs[0] = TAB_BANG_LIST;
			m_ge.reqBangListAll();
		}
	}

	private void execTabChange(int i)
	{
		// Each tab sends its request and shows a wait that the matching got* reply cancels. The
		// management tab is the exception: it switches the view at once through goBangMan and asks
		// for the handover state without a wait.
		if (m_tabs[i] == TAB_INVITE)
		{
			m_ge.goNearPlayer(2);
			m_ge.setWait("请稍候...");
		}
		else if (m_tabs[i] == TAB_BANG_INFO)
		{
			m_ge.reqBangInfo();
			m_ge.setWait("请稍候...");
		}
		else if (m_tabs[i] == TAB_MEMBER_LIST)
		{
			// Re-enables paging, because a previous short page may have cleared this flag.
			needLoadMemberList = true;
			m_ge.reqBangMember(1, 0);
			m_ge.setWait("请稍候...");
		}
		else if (m_tabs[i] == TAB_BANG_MANAGE)
		{
			goBangMan();
			m_ge.reqRetireState();
		}
		else if (m_tabs[i] == TAB_BANG_LIST)
		{
			m_ge.reqBangListAll();
			m_ge.setWait("请稍候...");
		}
	}

	private int[] m_tabs;
	private int m_tabCnt;
	private int m_curTab;

	/**
	 * Tabs are 98 by 42 pixels and stacked 52 pixels apart, so tab 2 is drawn at dy + 104. Every
	 * tab is drawn from source x 98, and the current tab is drawn again on top from source x 0.
	 */
	public void drawTab(Graphics g)
	{
		int dx = MainCanvas.CENTER_X + 60;
		int dy = MainCanvas.CENTER_Y + 94;
		for (int i = 0; i < m_tabCnt; i++)
		{
			Tools.drawImage(g, m_imgTab, 98, m_tabs[i] * 42, 98, 42, dx, dy + i * 52);

			if (i == m_curTab)
			{
				Tools.drawImage(g, m_imgTab, 0, m_tabs[i] * 42, 98, 42, dx, dy + i * 52);
			}
		}
	}

	/**
	 * Uses the same rectangles as drawTab. Touching the current tab does nothing, and the loop
	 * stops at the first rectangle hit. The result is always false.
	 */
	public boolean handleTab()
	{
		int dx = MainCanvas.CENTER_X + 60;
		int dy = MainCanvas.CENTER_Y + 94;

		for (int i = 0; i < m_tabCnt; i++)
		{
			if (GameEngine.SetPointKeyPos(dx, dy + i * 52, 98, 42, false))
			{
				if (i != m_curTab)
				{
					m_curTab = i;
					execTabChange(m_curTab);
				}
				break;
			}
		}
		return false;
	}

	public void draw(Graphics g)
	{
		BasicNewUI.draw(g);
		BasicNewUI.drawNormalTabDivid(g);
		drawTab(g);

		if (m_type == type_bang_info)
		{
			drawBangInfo(g);
			// This icon sits on the same 60 by 60 rectangle that handleBangInfo tests for the
			// XianCang touch.
			Tools.drawImage(g, m_imgIcons, 0, 0, 60, 60, m_xcStorePosX, m_xcStorePosY);
		}
		else if (m_type == type_bang_list)
		{
			drawBangList(g);
		}
		else if (m_type == type_bang_memberlist || m_type == type_bang_memberrank)
		{
			drawMembers(g);
			int rank = m_ge.getChar().getBPRank();
			if (m_type == type_bang_memberlist)
			{
				if (rank != 1)
				{
					// Drawn only where handle() tests the quit rectangle: the full member list,
					// for a player whose rank is not 1.
					Tools.drawImage(g, m_imgIcons, 60, 0, 60, 60, m_quitBangPosX, m_quitBangPosY);
				}
			}
		}
		else if (m_type == type_bang_manage)
		{
			drawBangMan(g);
		}
		else if (m_type == type_bang_nearplayer)
		{
			drawNearPlayer(g);
		}
		else if (m_type == type_bang_xiancang && m_xiancang != null)
		{
			m_xiancang.draw(g);
		}
	}

	/**
	 * Always draws seven empty row bars from source y 40, whatever the row count. drawSelected
	 * paints the focused row from source y 0 of the same image.
	 */
	private void drawListBg(Graphics g)
	{
		for (int i = 0; i < 7; i++)
		{
			Tools.drawImage(g, m_imgListBar, 0, 40, 570, 40, m_listStartX, m_listStartY + BasicNewUI.LIST_GAP * i);
		}
	}

	private void drawNearPlayer(Graphics g)
	{
		int sx = BasicNewUI.m_UIBG_posX + 198, sy = BasicNewUI.m_UIBG_posY + 106;
		Tools.drawImage(g, m_imgOtherTitle, 37, 44, 37, 22, sx, sy);
		Tools.drawImage(g, m_imgOtherTitle, 0, 22, 74, 22, sx + 456, sy);

		drawListBg(g);
		if (lineNearPlayer != null)
		{
			lineNearPlayer.drawWithoutSBar(g);
		}
	}

	public void drawAnchor(Graphics g, int id, short posX, short posY, short align)
	{

	}

	@Override
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int index)
	{
		Tools.drawImage(g, m_imgListBar, 0, 0, 570, 40, posx, posy);
	}

	@Override
	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int index)
	{

	}

	@Override
	public void drawCommonLineBack(Graphics g, int lineIndex, int posx, int posy, int width, int height, int index, SuperListBox sbox)
	{

	}

	/**
	 * A single callback serves every list box, so it decides what a row means from m_type (and, in
	 * the management view, from state) rather than from the box passed in.
	 */
	@Override
	public void drawCommonLineFront(Graphics g, int lineIndex, int posx, int posy, int width, int height, int index, SuperListBox sbox)
	{
		int dx, dy, center = 3;
		if (m_type == type_bang_list)
		{
			g.setColor(0x34220f);

			dy = posy + 6;
			dx = posx + 18;
			if (bangList != null && bangList[lineIndex] != null)
			{
				// Bit 0x01 and bit 0x02 each draw a 12 by 12 icon at the same spot left of the
				// name. When both bits are set, the 0x02 icon is drawn last and covers the other.
				// The icon sheet is loaded once into the engine's shared field.
				if (bangList[lineIndex].state != 0)
				{
					if (m_ge.m_imgState == null)
					{
						m_ge.m_imgState = Tools.loadImage("/res/pic/state.png");
					}
					if ((bangList[lineIndex].state & 0x01) != 0)
					{
						Tools.drawImage(g, m_ge.m_imgState, 0, 12, 12, 12, dx - 15, dy);
					}
					if ((bangList[lineIndex].state & 0x02) != 0)
					{
						Tools.drawImage(g, m_ge.m_imgState, 0, 0, 12, 12, dx - 15, dy);
					}
				}

				g.drawString(bangList[lineIndex].name, dx, dy, 20);
				dx = posx + 518;
				g.drawString(Integer.toString(bangList[lineIndex].value), dx, dy, center);
			}
		}
		else if (m_type == type_bang_memberlist || m_type == type_bang_memberrank)
		{
			g.setColor(0x34220f);

			dy = posy + 6;
			if (memberList != null && lineIndex < memberList.length && memberList[lineIndex] != null)
			{
				if (memberList[lineIndex].name != null)
				{
					g.drawString(memberList[lineIndex].name, posx + 4, dy, 20);
				}
				// Ranks 3, 4 and 6 get their hall name in front of the title. For example, state 4
				// with value2 2 shows strTang[2] + BPTitle[3]. A rank-6 member with hall 0 shows
				// just BPTitle[5], because strTang[0] is empty.
				g.drawString(memberList[lineIndex].state == 3 || memberList[lineIndex].state == 4 || memberList[lineIndex].state == 6 ? strTang[memberList[lineIndex].value2] + BPTitle[memberList[lineIndex].state - 1] : BPTitle[memberList[lineIndex].state - 1], posx + 280, dy, center);
				// value3 comes from the second block of ints that gotMember reads after all the
				// records. value comes from the int inside each record.
				g.drawString(Integer.toString(memberList[lineIndex].value3), posx + 392, dy, center);
				g.drawString(Integer.toString(memberList[lineIndex].value), posx + 510, dy, center);
			}
		}
		else if (m_type == type_bang_manage)
		{
			// Below state 3 the rows are the menu labels, in the same index order that
			// handleBangMan acts on. From state 3 on, the same box callback draws applicants from
			// objs.
			if (state < 3)
			{
				String sm = "";
				dy = posy + 6;

				int rank = m_ge.getChar().getBPRank();
				if (rank == 1)
				{
					switch (lineIndex)
					{
					case 0:
						sm = "1.招收帮众";
						break;
					case 1:
						sm = "2.调整位阶";
						break;
					case 2:
						sm = "3.变更帮派公告";
						break;
					case 3:
						sm = "4.修改帮派口号";
						break;
					case 4:
						sm = "5.修改帮派活动时间";
						break;
					case 5:
						// The label for row 5 follows the same getBangZhuState() value that
						// chooses the handover tip and the request argument.
						if (m_ge.getChar().getBangZhuState() == 0)
						{
							sm = "6.帮主传位";
						}
						else
						{
							sm = "6.撤销传位";
						}
						break;
					}
				}
				else if (rank == 2 || rank == 3)
				{
					switch (lineIndex)
					{
					case 0:
						sm = "1.招收帮众";
						break;
					case 1:
						sm = "2.调整位阶";
						break;
					case 2:
						sm = "3.变更帮派公告";
						break;
					case 3:
						sm = "4.修改帮派活动时间";
						break;
					}
				}

				g.setColor(0x34220f);
				g.drawString(sm, posx + 18, dy, 20);
			}
			else if (state >= 3)
			{
				g.setColor(0x34220f);
				dy = posy + 6;

				g.drawString(objs[lineIndex].name, posx + 18, dy, 20);
				g.drawString(Integer.toString(objs[lineIndex].value), posx + 526, dy, center);
			}
		}
		else if (m_type == type_bang_nearplayer)
		{
			g.setColor(0x34220f);
			g.drawString(objs[lineIndex].name, posx + 18, posy + 6, 20);
			g.drawString(Integer.toString(objs[lineIndex].value), posx + 526, posy + 6, center);
		}
	}

	// 帮主6项，副帮主与堂主4项，其余2项
	public void goBangMan()
	{
		// The menu box is rebuilt on every call, with its row count set by rank, and state is left
		// unchanged.
		m_type = type_bang_manage;
		int rank = m_ge.getChar().getBPRank();
		if (rank == 1)
		{
			lineBangManage = new SuperListBox(m_listStartX, m_listStartY, BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, 6, 20);
		}
		else if (rank == 2 || rank == 3)
		{
			lineBangManage = new SuperListBox(m_listStartX, m_listStartY, BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, 4, 20);
		}
		else
		{
			lineBangManage = new SuperListBox(m_listStartX, m_listStartY, BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, 2, 20);
		}
		lineBangManage.setIListline(this);
	}

	private void drawBangMan(Graphics g)
	{
		// From state 3 on, the applicant list from drawApplys replaces the menu. State 1 draws the
		// number input and state 2 the handover confirm on top of the menu.
		if (state < 3)
		{
			int sx = BasicNewUI.m_UIBG_posX + 168, sy = BasicNewUI.m_UIBG_posY + 106;
			Tools.drawImage(g, m_imgOtherTitle, 0, 110, 74, 22, sx, sy);
			drawListBg(g);
			if (lineBangManage != null)
			{
				lineBangManage.drawWithoutSBar(g);
			}
		}

		if (state == 1)
		{
			InputNumberBoard.getIns().draw(g);
		}
		else if (state == 2)
		{
			ConfirmBoard.getIns().draw(g);
		}
		else if (state >= 3)
		{
			drawApplys(g);
		}
	}

	/**
	 * In state 0, key result 2 or 8 acts on the focused row. The row layout differs by rank. For
	 * rank 1, row 3 is the slogan input (goInput 23) and row 4 the time input. For ranks 2 and 3,
	 * row 3 is the time input. Row 0 asks for applicants, and gotApply later moves this view to
	 * state 3. State 3 and above is passed to handleApply.
	 */
	private boolean handleBangMan()
	{
		int mansel;
		if (state == 0)
		{
			handleTab();
			KeyResult kr = lineBangManage.keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2 || kr.key == 8)
			{
				mansel = lineBangManage.getFocus();
				if (m_ge.getChar().getBPRank() == 1)
				{
					if (mansel == 0)
					{
						m_ge.reqBangApplicant();
					}
					else if (mansel == 1)
					{
						needLoadMemberList = true;
						// Type 1 asks for the rank-adjust member list. gotMember then sets m_type
						// to type_bang_memberrank.
						m_ge.reqBangMember(1, 1);
					}
					else if (mansel == 2)
					{
						m_ge.goInput(22);
					}
					else if (mansel == 3)
					{
						m_ge.goInput(23);
					}
					else if (mansel == 4)
					{
						goChangeBangTime();
					}
					else if (mansel == 5)
					{
						int bzstate = m_ge.getChar().getBangZhuState();
						String tip = "确定要" + (bzstate == 0 ? strRetireOpts[0] : strRetireOpts[1]) + "吗？";
						ConfirmBoard.getIns().init();
						ConfirmBoard.getIns().setContent(strRetireTip[bzstate], tip);
						ConfirmBoard.getIns().SetTipColor(0xff0012);
						// The handover confirm uses state 2. Confirming sends the current handover
						// state, and goRetireTip flips the local state when the reply succeeds.
						state = 2;
					}
				}
				else if (m_ge.getChar().getBPRank() == 2 || m_ge.getChar().getBPRank() == 3)
				{
					if (mansel == 0)
					{
						m_ge.reqBangApplicant();
					}
					else if (mansel == 1)
					{
						needLoadMemberList = true;
						m_ge.reqBangMember(1, 1);
					}
					else if (mansel == 2)
					{
						m_ge.goInput(22);
					}
					else if (mansel == 3)
					{
						goChangeBangTime();
					}
				}
			}
			else if (kr.key == 1)
			{
				return true;
			}
		}
		else if (state == 1)
		{
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2)
			{
				// The number entered in the input board is sent as the activity time.
				m_ge.reqBangATime(kr.value);
				state = 0;
			}
			else if (kr.key == 1)
			{
				state = 0;
			}
		}
		else if (state == 2)
		{
			int res = ConfirmBoard.getIns().handle();
			if (res == ConfirmBoard.RES_CONFIRM)
			{
				state = 0;
				m_ge.reqBangzhuRetire(m_ge.getChar().getBangZhuState());
			}
			else if (res == ConfirmBoard.RES_CLOSE)
			{
				state = 0;
			}
		}
		else if (state >= 3)
		{
			return handleApply();
		}

		return false;
	}

	private void goChangeBangTime()
	{
		state = 1;
		InputNumberBoard.getIns().initByTitle(24, 3, null);
		InputNumberBoard.getIns().setOneItem("时间");
	}

	/**
	 * The four images for this view are loaded on the first draw only; checking the first one is
	 * enough, because all four are loaded together. Label and value pairs are laid out in three
	 * columns at dx, dx + 204 and dx + 352. The bill and slogan panels then wrap their text to a
	 * width of 256.
	 */
	private void drawBangInfo(Graphics g)
	{
		if (m_imgFrameRect == null)
		{
			m_imgFrameRect = Tools.loadImageCommon("/res/pic/newUI/bangPai/frameRect.png");
			m_imgBangInfoTitle = Tools.loadImageCommon("/res/pic/newUI/bangPai/bangInfoTitle.png");
			m_imgBillTitle = Tools.loadImageCommon("/res/pic/newUI/bangPai/billtitle.png");
			m_imgInfoBg = Tools.loadImageCommon("/res/pic/newUI/bangPai/bangBg.png");
		}

		int dx = BasicNewUI.m_UIBG_posX + 166;
		int dy = BasicNewUI.m_UIBG_posY + 114;
		int size = 20;

		g.setColor(0xffffff);
		Tools.drawImage(g, m_imgBangInfoTitle, 0, 0, 32, 18, dx, dy);
		Tools.drawImage(g, m_imgFrameRect, 0, 0, 142, 22, dx + 34, dy - 2);
		g.drawSizedString(name, size, dx + 40, dy - 3, 0);

		Tools.drawImage(g, m_imgBangInfoTitle, 0, 18, 32, 18, dx, dy + 30);
		Tools.drawImage(g, m_imgFrameRect, 0, 0, 142, 22, dx + 34, dy - 2 + 30);
		g.drawSizedString(bangzhu, size, dx + 40, dy - 3 + 30, 0);

		dx += 204;
		Tools.drawImage(g, m_imgBangInfoTitle, 0, 36, 32, 18, dx, dy);
		Tools.drawImage(g, m_imgFrameRect, 0, 22, 82, 22, dx + 34, dy - 2);
		g.drawSizedString(String.valueOf(m_level), size, dx + 40, dy - 3, 0);

		Tools.drawImage(g, m_imgBangInfoTitle, 0, 54, 32, 18, dx, dy + 30);
		Tools.drawImage(g, m_imgFrameRect, 0, 22, 82, 22, dx + 34, dy - 2 + 30);
		g.drawSizedString(String.valueOf(m_nmember), size, dx + 40, dy - 3 + 30, 0);

		dx += 148;
		Tools.drawImage(g, m_imgBangInfoTitle, 0, 72, 32, 18, dx, dy);
		Tools.drawImage(g, m_imgFrameRect, 0, 22, 82, 22, dx + 34, dy - 2);
		g.drawSizedString(String.valueOf(m_paiming), size, dx + 40, dy - 3, 0);

		Tools.drawImage(g, m_imgBangInfoTitle, 0, 90, 32, 18, dx, dy + 30);
		Tools.drawImage(g, m_imgFrameRect, 0, 22, 82, 22, dx + 34, dy - 2 + 30);
		g.drawSizedString(String.valueOf(m_active), size, dx + 40, dy - 3 + 30, 0);

		dx = BasicNewUI.m_UIBG_posX + 170;
		dy = BasicNewUI.m_UIBG_posY + 178;
		Tools.drawImage(g, m_imgInfoBg, dx, dy);
		Tools.drawImage(g, m_imgBillTitle, 0, 0, 120, 28, dx + 75, dy + 8);
		Tools.DrawTextWarpSizedFont(g, m_bill, size, dx + 6, dy + 42, 256, 0x34220f);
		dx = BasicNewUI.m_UIBG_posX + 454;
		Tools.drawImage(g, m_imgInfoBg, dx, dy);
		Tools.drawImage(g, m_imgBillTitle, 0, 0 + 28, 120, 28, dx + 75, dy + 8);
		Tools.DrawTextWarpSizedFont(g, m_slogan, size, dx + 6, dy + 42, 256, 0x34220f);
	}

	private boolean handleBangInfo()
	{
		if (state == 0)
		{
			handleTab();
			// Tests the same rectangle where draw() places the XianCang icon. Whether the request
			// is sent depends on the flag from gotBangInfo.
			if (GameEngine.SetPointKeyPos(m_xcStorePosX, m_xcStorePosY, 60, 60, false))
			{
				if (m_canOpenXC)
				{
					m_ge.reqBangXCList();
				}
				else
				{
					m_ge.addScrollTip("帮派暂未获得仙藏！");
				}
			}
		}

		return false;
	}

	// type：0 全帮成员；1 用于调整位阶的成员列表
	public void gotMember(ReadStream rs, int type)
	{
		if (memberList == null)
		{
			memberList = new GObject[20];
		}
		// Pages hold 20 entries, and the page number and count are both read as single bytes. All
		// records are read first, then one int per record for value3, so the two loops must stay
		// in this order.
		loadingMemberList = false;
		pageMemberList = rs.decodeByte();
		int num = rs.decodeByte();
		if (num < 20)
		{
			needLoadMemberList = false;
		}

		GObject[] list = new GObject[num];

		int i;
		for (i = 0; i < num; i++)
		{
			GObject tobj = new GObject();
			tobj.id = rs.decodeInt();
			tobj.name = rs.decodeString();
			tobj.state = rs.decodeByte();
			tobj.value2 = rs.decodeByte();
			tobj.value = rs.decodeInt();
			list[i] = tobj;
		}
		for (i = 0; i < num; i++)
		{
			list[i].value3 = rs.decodeInt();
		}
		//process page
		if (pageMemberList > 1)
		{
			// For example, page 3 with 7 entries gives a 60-slot array. The earlier rows are kept,
			// the new rows go to slots 40 to 46, and m_nobject becomes 47. The rebuilt box is then
			// scrolled to row 40 minus Tools.scrollCap.
			GObject[] temp = new GObject[pageMemberList * 20];
			System.arraycopy(memberList, 0, temp, 0, memberList.length);
			System.arraycopy(list, 0, temp, (pageMemberList - 1) * 20, num);
			memberList = temp;
			m_nobject = (pageMemberList - 1) * 20 + num;

			lineMembers = new SuperListBox(m_listStartX, m_listStartY, BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, m_nobject, 20);
			lineMembers.setIListline(this);
			lineMembers.setShowfrom((pageMemberList - 1) * 20 - Tools.scrollCap);
			lineMembers.getScrollBar().setCursor((pageMemberList - 1) * 20 - Tools.scrollCap);
		}
		else
		{
			// Page 1 replaces the whole list. The 20-slot array made above is only a starting
			// value for memberList.
			memberList = list;
			m_nobject = num;

			if (m_nobject > 0)
			{
				lineMembers = new SuperListBox(m_listStartX, m_listStartY, BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, m_nobject, 20);
				lineMembers.setIListline(this);
			}
			else
			{
				lineMembers = null;
			}
		}

		if (type == 1)
		{
			m_type = type_bang_memberrank;
		}
		else if (type == 0)
		{
			m_type = type_bang_memberlist;
		}

		// Fallback view when type is neither 0 nor 1 and no view has been shown yet.
		if (m_type == 0)
		{
			m_type = type_bang_memberlist;
		}

		m_ge.cancelWait();

	}

	public void goRetireTip(ReadStream recv)
	{
		// With opt 1 the handover request succeeded. flag 0 means a handover has just started, so
		// the local state becomes 1; any other flag means it was cancelled, so it becomes 0. Any
		// other opt carries a message string that is shown as a tip.
		byte flag = recv.decodeByte();
		byte opt = recv.decodeByte();
		if (opt == 1)
		{
			if (flag == 0)
			{
				m_ge.getChar().setBangZhuState((byte) 1);
				m_ge.addScrollTip(strRetireSucc);
			}
			else
			{
				m_ge.getChar().setBangZhuState((byte) 0);
				m_ge.addScrollTip(strUnretireSucc);
			}
		}
		else
		{
			String str = recv.decodeString();
			m_ge.addScrollTip(str);
		}
	}

	public void goRankTip(ReadStream recv)
	{
		// On success an int is read and skipped, then the new rank and hall are written into the
		// row at the member list's current focus. That focus must still be the row the rank
		// request was sent for.
		byte flag = recv.decodeByte();
		if (flag == 1)
		{
			recv.decodeInt();
			byte rank = recv.decodeByte();
			byte tang = recv.decodeByte();
			memberList[lineMembers.getFocus()].state = rank;
			memberList[lineMembers.getFocus()].value2 = tang;
		}
		else
		{
			String str = recv.decodeString();
			m_ge.addScrollTip(str);
		}
	}

	public void execExpel()
	{
		// Shows the tip only once, because the name is emptied afterwards.
		if (m_expeler.length() > 1)
		{
			m_ge.addScrollTip(m_expeler + "已经被逐出帮派！");
			m_expeler = "";
		}
	}

	public void gotNearPlayer(ReadStream recv)
	{
		int nobject = recv.decodeByte();
		// Replaces objs, so any applicant rows loaded earlier are gone. value is shown as the
		// number at the right of each row.
		objs = new GObject[nobject];
		for (int i = 0; i < nobject; i++)
		{
			int id = recv.decodeInt();
			String name = recv.decodeString();
			objs[i] = new GObject(id, name);
			objs[i].value = recv.decodeUByte();
		}

		if (nobject > 0)
		{
			lineNearPlayer = new SuperListBox(m_listStartX, m_listStartY, BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, nobject, 20);
			lineNearPlayer.setIListline(this);
		}
		else
		{
			lineNearPlayer = null;
		}
		m_type = type_bang_nearplayer;

		m_ge.cancelWait();
	}

	public void gotApply(ReadStream rs)
	{
		// With a count of 0, objs keeps its old contents, but the box is null, so nothing is
		// listed. In every case the view switches to management at state 3, the applicant list.
		m_nobject = rs.decodeByte();
		if (m_nobject == 0)
		{
			lineApplyList = null;
		}
		else
		{
			objs = new GObject[m_nobject];
			for (int i = 0; i < m_nobject; i++)
			{
				GObject tobj = new GObject();
				tobj.id = rs.decodeInt();
				tobj.name = rs.decodeString();
				tobj.value = rs.decodeUByte();
				objs[i] = tobj;
			}
			lineApplyList = new SuperListBox(m_listStartX, m_listStartY, BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP, BasicNewUI.LIST_CAPCITY, m_nobject, 20);
			lineApplyList.setIListline(this);
		}
		m_type = type_bang_manage;
		state = 3;

		m_ge.cancelWait();
	}

	private Image m_imgFrameRect;
	private Image m_imgBangInfoTitle;
	int m_xcStorePosX;
	int m_xcStorePosY;
	int m_quitBangPosX;
	int m_quitBangPosY;

	private Image m_imgBillTitle;
	private Image m_imgInfoBg;

	@Override
	public KeyResult screenTouched()
	{
		return null;
	}

	@Override
	public int drawNoticeContenct(Graphics g, int startX, int startY)
	{
		return 0;
	}

	@Override
	public int drawNoticeChoiceExtra(Graphics g, int lineIndex, int startX, int startY)
	{
		return 0;
	}
}
