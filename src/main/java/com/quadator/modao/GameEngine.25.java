package com.quadator.modao;

/**
 * Dispatches decoded server messages to the open screens. Each recv method reads its fields in
 * wire order from the ReadStream, so adding, dropping or reordering a read misaligns every later
 * field of the message.
 */
public class GameEngine
{
	public static Role m_role;

	private int m_wstate;
	private int m_battleMode;//1 watch, 2 replay

	public Map m_map;
	private ClosePlayer m_close;
	public Interact m_interact;
	public Battle m_battle;
	private Trade m_trade;
	private Bangpai m_bang;
	private Shop m_shop;
	public MailSys m_mail;
	public PetShow m_petshow;
	private Chat m_chat;
	private ChatNew m_chatnew;
	private SkillNew m_skill;
	private PlayerInfo m_pinfo;
	/**
	 * States used below: 0, 3, 5, 8, 12, 14 and 17. State 5 is the battle state, as the check in
	 * recvClosePlayer notes.
	 */
	public static int m_subst;//current user state
	private Backpack m_back;
	
	public static boolean m_useOldChat;
	public boolean m_isInKuafu;
	
	private void recvNPC_XinShi(ReadStream rs)
	{
		int ops = rs.decodeByte();
		if (ops == 0)
		{
			goPostEmail(1);
			return;
		}
		else if (ops == 1)
		{
			// This byte is read and discarded so that the reason string that follows is read from
			// the right position.
			rs.decodeByte();
			String reason = rs.decodeString();
			goSendEmailResult(reason);
			return;
		}
		else if (ops == 2)
		{
			// Unsigned, so the mail count is 0 to 255. With 0, no mail is built and the "no mail"
			// tip is shown instead.
			int num = rs.decodeUByte();
			if (num > 0)
			{
				int[] _mId = new int[num];
				int[] _cId = new int[num];
				String[] _cName = new String[num];
				int[][] _cnt = new int[num][2];
				PItem[][] _pi = new PItem[num][2];
				int[] _money = new int[num];
				String[] _msg = new String[num];
				int[] _leftTime = new int[num];
				for (int i = 0; i < num; i++)
				{
					_mId[i] = rs.decodeInt();
					_cId[i] = rs.decodeInt();
					_cName[i] = rs.decodeUString();
					_cnt[i][0] = rs.decodeUByte();
					// An item id of 0 means the slot is empty. That slot in _pi stays null and no
					// item fields follow, but its count byte has already been read.
					int eid = rs.decodeShort();
					if (eid != 0)
					{
						_pi[i][0] = new PItem(eid);
						readPItem(_pi[i][0], rs);
					}
					_cnt[i][1] = rs.decodeUByte();
					int eid2 = rs.decodeShort();
					if (eid2 != 0)
					{
						_pi[i][1] = new PItem(eid2);
						readPItem(_pi[i][1], rs);
					}
					_money[i] = rs.decodeInt();
					_msg[i] = rs.decodeUString();
					_leftTime[i] = rs.decodeInt();
				}
				goReceiveEmail(_mId, _cId, _cName, _pi, _cnt, _money, _msg,
						_leftTime);
				return;
			}
			else
			{
				// In battle, the tip goes to the battle message area. If a battle object exists
				// outside state 5, the state switches to 5 first. With no battle at all, the state
				// resets to 0 and a scroll tip is used.
				if (m_subst == 5)
				{
					if (m_battle != null)
					{
						m_battle.showBattleMsg("没有可收取的邮件");
					}
				}
				else
				{
					if (m_battle != null)
					{
						m_subst = 5;
						m_battle.showBattleMsg("没有可收取的邮件");
					}
					else
					{
						m_subst = 0;
						addScrollTip("没有可收取的邮件");
					}
				}
				return;
			}
		}
		else if (ops == 3)
		{
			int mId = rs.decodeInt();
			int res = rs.decodeByte();
			String result = rs.decodeUString();
			goReceiveEmailResult(mId, res, result);
			return;
		}
	}

	private void recvPROMPT(ReadStream rs)
	{
		String question = rs.decodeString();
		
		goPromptBoss(question);
	}
	
	private void recvListSkill(ReadStream rs)
	{
		int nskill = rs.decodeByte();
		// The skill screen state is set and SkillNew is created once and reused. Each list message
		// replaces the whole skill array.
		m_subst = 17;
		if (m_skill == null)
			m_skill = new SkillNew(this);
		m_skill.setType(2);
		m_skill.m_skillData = new PlayerSkill[nskill];
		for (int i = 0; i < nskill; i++)
		{
			PlayerSkill skill = new PlayerSkill();
			skill.desc = new String[2];
			skill.id = rs.decodeShort();
			skill.level = rs.decodeShort();
			skill.qianneng = rs.decodeInt();
			skill.money = rs.decodeInt();
			skill.desc[0] = rs.decodeString();
			skill.desc[1] = rs.decodeString();
			m_skill.m_skillData[i] = skill;
			Tools.printD("recv Skill " + skill.id + ",lv=" + skill.level + ",q=" + skill.qianneng);
		}
	}
	
	private void recvLearnSkill(ReadStream rs)
	{
		int res = rs.decodeByte();
		String reason;
		if (res == 0)//fail
		{
			reason = rs.decodeString();
		}
		else
		{
			reason = "学习成功！";
		}
		addScrollTip(reason);
		
		if (m_skill != null)
		{
			m_skill.setLearnResult();
			// After a learn result, the list is queried again so levels and costs refresh, but
			// only while a skill screen exists.
			reqQuerySkillList();
		}
	}
	
	private void recvPetChgName(ReadStream rs)
	{
		int res = rs.decodeByte();
		String reason;
		if (res == 0)//fail
		{
			reason = rs.decodeString();
		}
		else
		{
			// On success the reason is empty. Only failures carry a reason string.
			reason = "";
		}
		
		goChgPetNameResult(res, reason);
	}
	
	private void recvWatchBattle(ReadStream rs)
	{
		int res = rs.decodeByte();
		if (res == 0) // failed
		{
			String reason = rs.decodeString();
			addScrollTip(reason);
		}
		else // success
		{
			m_battleMode = 1;
		}
	}
	
	private void recvEnterReplay(ReadStream rs)
	{
		int res = rs.decodeByte();
		if (res == 0) // failed
		{
			String reason = rs.decodeString();
			addScrollTip(reason);
		}
		else // success
		{
			m_battleMode = 2;
		}
	}

	private void recvNPC_Effect(ReadStream rs)
	{
		int id = rs.decodeUShort();
		int effect = rs.decodeByte();

		CNPC npc = findNPC(id);
		if (npc != null)
			npc.get_NPCeffect(effect);
	}

	private void recvINVITE_ALLY(ReadStream rs)
	{
		int bid = rs.decodeInt();
		String bangname = rs.decodeString();
		goPromptOpt(10, bid, "您的盟友" + bangname
				+ "帮派邀请本帮协助防守本周的海外仙境之战。");
	}

	private void recvVisual_effect(ReadStream rs)
	{
		byte opt = rs.decodeByte();
		switch (opt)
		{
		case 1:
			Protechny.flowerstart();
			break;
		case 2:
			Flower.flowerstart();
			break;	
		case 3:
			Coin.flowerstart();
			break;
		}
	}
	private void recvListObject(ReadStream rs)
	{
		// Static loader, so unlike add, update and remove it runs even when m_map is null.
		Map.loadMapObject(rs);
	}
	private void recvAddObject(ReadStream rs)
	{
		if(m_map!=null) m_map.AddMapObject(rs);
		
	}
	private void recvUpdateObject(ReadStream rs)
	{
		if(m_map!=null) m_map.UpdateObject(rs);
		
	}
	private void recvRemoveObject(ReadStream rs)
	{
		if(m_map!=null) m_map.RemoveObject(rs);
		
	}
	private void recvDoObject(ReadStream rs)
	{
		// The first byte is skipped and only the message string is used.
		rs.skip(1);
		String msg = rs.decodeString();
		goPromptMsg(msg);
	}
	private void recvAddHot(ReadStream rs)
	{
		int res = rs.decodeByte();
		if (res == 1)
		{
			addScrollTip("添加好友成功");
		}
		else
		{
			addScrollTip("添加好友失败");
		}
	}
	
	private void recvAddBlack(ReadStream rs)
	{
		int res = rs.decodeByte();
		if (res == 1)
		{
			addScrollTip("添加黑名单成功");
		}
		else
		{
			addScrollTip("添加黑名单失败");
		}
	}
	private void recvHotOnline(ReadStream rs)
	{
		int id = rs.decodeInt();
		String name = rs.decodeString();
		boolean online = false;
		int onlineDw = rs.decodeByte();
		if (onlineDw == 1)
		{
			online = true;
		}
		
		String cont = new StringBuilder("您的好友").append(name).append((online ? "上线了。"
				: "下线了。")).toString();
		if (m_useOldChat)
		{
			if (m_chat != null)
			{
				m_chat.addMessage(0, id, name, false, cont, true);
			}
		}
		else
		{
			if (m_chatnew != null)
			{
				m_chatnew.addMessage(0, id, name, false, -1, -1, cont, false);
			}
		}
	}
	
	/**
	 * Requires m_mail to be set before this message arrives. recvMail below creates it on demand.
	 */
	private void recvBufMail(ReadStream rs)
	{
		Tools.print("<GameEngine>recvBufMail:");
		// Signed count. A value of 0 or less adds no mail.
		int num = rs.decodeByte();
		for(int i = 0; i< num; i++)
		{
			int id = rs.decodeInt();
			String nick = rs.decodeString();
			String text = rs.decodeString();
			int month = rs.decodeByte();
			int day = rs.decodeByte();
			int hour = rs.decodeByte();
			int minute = rs.decodeByte();
			boolean bReaded = (rs.decodeByte() == 1);
			m_mail.addRecvMail(id, nick, text, month, day, hour, minute, bReaded);
		}
	}
	private void recvMail(ReadStream rs)
	{
		int id = rs.decodeInt();
		String nick = rs.decodeString();
		String text = rs.decodeString();
		int month = rs.decodeByte();
		int day = rs.decodeByte();
		int hour = rs.decodeByte();
		int minute = rs.decodeByte();
		boolean bReaded = (rs.decodeByte() == 1);
		if (m_mail == null)
		{
			m_mail = new MailSys(this);
		}
		m_mail.addRecvMail(id, nick, text, month, day, hour, minute, bReaded);
	}
	private void recvMailAck(ReadStream rs)
	{
		int id = rs.decodeInt();
		String nick = rs.decodeString();
		String text = rs.decodeString();
		int month = rs.decodeByte();
		int day = rs.decodeByte();
		int hour = rs.decodeByte();
		int minute = rs.decodeByte();
		m_mail.addSendMail(id, nick, text, month, day, hour, minute, false);
	}
	private void recvPutPShop(ReadStream rs)
	{
		int res = rs.decodeByte();
		// res 1 carries an add or remove of a shop slot. Otherwise op 0 reports a full bag.
		if (res == 1) // add/del shop item
		{
			int op = rs.decodeByte();
			if (op == 0) // del
			{
				int ind = rs.decodeByte();
				m_role.unputPShop(ind);
			}
			else
			{
				int ind = rs.decodeByte();
				int id = rs.decodeShort();
				int type = rs.decodeByte();
				int num = rs.decodeByte();
				int money = rs.decodeInt();
				m_role.addPShop(ind, id, type, num, money);
				if (m_shop != null)
				{
					m_shop.queryPShop(ind, 400);
				}
			}
		}
		else
		{
			int op = rs.decodeByte();
			if (op == 0)
			{
				if (m_shop != null)
					m_shop.setTip("您的包裹已满。");
			}
		}
	}
	
	private void recvBuyPShop(ReadStream rs)
	{
		String reason = null;
		byte opt = rs.decodeByte();
		byte op2 = rs.decodeByte();
		if (opt == 0)
		{
			reason = rs.decodeString();
		}
			
		// In state 12 the shop belongs to the chat window, old or new depending on m_useOldChat.
		if (m_subst == 12)
		{
			Shop shop;
			if (m_useOldChat)
				shop = m_chat.getShop();
			else
				shop = m_chatnew.getShop();
			if (shop != null)
				shop.soldItem(opt, op2, reason);	
		}
		else if (m_shop != null)
		{
			m_shop.soldItem(opt, op2, reason);
		}
	}
	
	private void recvPShopDetail(ReadStream rs)
	{
		if (rs.decodeByte() == 1)
		{
			int src = rs.decodeByte();
			int cid = rs.decodeInt();
			int ind = rs.decodeByte();
			// Only slot indexes 0 to 5 are parsed. Any other index ignores the rest of the
			// message.
			if (ind >=0 && ind <= 5)
			{
				int id = rs.decodeShort();
				if (id != 0 && rs.getLength() >= 8)
				{
					int type = rs.decodeByte();
					// For src 0 the target is chosen in this order: own shop (cid 0 or own id),
					// then the chat shop in state 12, then m_shop if its owner matches cid. Any
					// other src builds a new ShopItem for the chat window, and only outside kuafu.
					if (src == 0)
					{
						if (cid == 0 || cid == m_role.getID())//uses self shop
						{
							ShopItem si = m_role.getShop(ind);
							if (si != null)
							{
								if (type == 0)
								{
									PItem pi = si.m_pitem;
									// Item records have 2 bytes skipped before readPItem. Pet
									// records are read directly.
									rs.skip(2);
									readPItem(pi, rs);
								}
								else
								{
									Pet pet = si.m_pet;
									readPet(pet, rs);
									if (pet != null)
										pet.m_queryed = true;
								}
							}
						}
						else if (m_subst == 12)
						{
							Shop ps;
							if (m_useOldChat)
								ps = m_chat.getShop();
							else
								ps = m_chatnew.getShop();
							if (ps != null)
							{
								if (type == 0)
								{
									PItem pi = ps.getPShop(ind);
									rs.skip(2);
									readPItem(pi, rs);
								}
								else
								{
									Pet pet = ps.getPShopPet(ind);
									readPet(pet, rs);
									if (pet != null)
										pet.m_queryed = true;
									
								}
							}
						}
						else
						{
							if (m_shop != null && m_shop.getOwner() == cid)
							{
								if (type == 0)
								{
									PItem pi = m_shop.getPShop(ind);
									if (pi != null)
									{
										rs.skip(2);
										readPItem(pi, rs);
									}
								}
								else
								{
									Pet pet = m_shop.getPShopPet(ind);
									if (pet != null)
									{
										readPet(pet, rs);
										pet.m_queryed = true;
									}
								}
							}
						}
					}
					else if (!m_isInKuafu)
					{
						ShopItem si = new ShopItem(id);
						si.m_type = (byte) type;
						if (type == 0)
						{
							si.m_pitem = new PItem(id);
							rs.skip(2);
							readPItem(si.m_pitem, rs);
						}
						else
						{
							si.m_pet = new Pet(id);
							Monster pm = findMonster(id);
							si.m_pet.setMonster(pm);
							readPet(si.m_pet, rs);
							si.m_pet.m_queryed = true;
						}
						if (m_useOldChat)
							m_chat.getShopInfo(cid, ind, si);
						else
							m_chatnew.getShopInfo(cid, ind, si);
					}
				}
			}
		}
	}
	private void recvPShopSold(ReadStream rs)
	{
		// The int and string are read only to reach the slot index.
		rs.decodeInt();
		rs.decodeString();
		int ind = rs.decodeByte();
		m_role.soldItem(ind);
	}
	
	private void recvMyBang(ReadStream rs)
	{
		String name = null;
		int rank = 0;
		byte tang = 0;
		Tools.print("<GameEngine>recvMyBang:");
		int id = rs.decodeInt();
		// A bang id of 0 or less means no bang, so name null, rank 0 and tang 0 are stored.
		if (id > 0)
		{
			name = rs.decodeString();
			rank = rs.decodeByte();
			tang = rs.decodeByte();
		}
		m_role.setBang(id, name, rank, tang);
	}
	
	private void recvTrade(ReadStream rs)
	{
		int op = rs.decodeByte();
		if (op == 1)
		{
			int tid = rs.decodeInt();
			String tname = rs.decodeString();
			int cla = rs.decodeByte();
			int lv = rs.decodeByte();
			// While m_bRecvTradeReq is set, incoming trade requests are dropped without a prompt.
			if (!m_role.m_bRecvTradeReq)
			{
				String str;
				if (cla == 0)
				{
					str = "【[c1]玩家[c0]】";
				}
				else
				{
					str = "【[c1]官方[c0]】";
				}
				str += "【" + tname + "," + lv + "级】请求和你交易?";
				goPromptOpt(1, tid, str);
			}
		}
		else if (op == 2) // answer
		{
		}
		else if (op == 3) // cancel
		{
			addScrollTip("对方取消交易");
			m_trade = null;
			backMain();
		}
		else if (op == 4) // begin trade
		{
			// The begin message lists two traders. The one whose id is not ours becomes the
			// partner.
			for (int i = 0; i < 2; i++)
			{
				int tid = rs.decodeInt();
				String tname = rs.decodeString();
				if (tid != m_role.id)
				{
					goTrade(tid, tname);
					break;
				}
			}
			rs.decodeByte();
		}
		else if (op == 5) // get items
		{
			int tt = rs.decodeByte();
			if (tt == 0)
			{
				int tind = rs.decodeByte();
				int type = rs.decodeByte();
				int ind = rs.decodeByte();
				int count = rs.decodeByte();
				int tid = rs.decodeShort();
				if (m_trade != null)
					m_trade.setTrade(tind, type, ind, tid, count);
			}
			else
			{
				int money = rs.decodeInt();
				if (m_trade != null)
				{
					m_trade.setMoney(money);
				}
			}
		}
		else if (op == 6)
		{
			if (m_trade != null)
				m_trade.confirm();
		}
		else if (op == 7) // final result
		{
			if (rs.decodeByte() == 1)
			{
				addScrollTip("交易成功");
			}
			// The trade is cleared and the main screen restored whatever the result. Only success
			// shows a tip.
			m_trade = null;
			backMain();
		}
	}
	
	private void recvPlayerDetail(ReadStream rs)
	{
		// In wstate 1 the chat window parses the whole message, including the leading status byte.
		if (m_wstate == 1)// after chat
		{
			if (m_useOldChat)
				m_chat.gotInfo(rs);
			else
				m_chatnew.gotInfo(rs);
		}
		else
		{
			if (rs.decodeByte() == 0)
			{
				addScrollTip("用户不在线...");
				if (m_subst == 3)
					m_interact.m_state = 0;
			}
			else
			{
				// In battle, player details are ignored so the screen does not change.
				if(m_subst==5)return;
				// State 3 reuses the shared PlayerInfo. Elsewhere a new one is made and the state
				// moves to 14.
				if (m_subst == 3)
					PlayerInfo.getIns(this).gotInfo(rs);
				else
				{
					m_subst = 14;
					m_pinfo = new PlayerInfo(this);
					m_pinfo.gotInfo(rs);
				}
			}
		}
	}

	private void recvClosePlayer(ReadStream rs)
	{
		if (rs.decodeByte() == 0)
		{
			addScrollTip("周围没有人...");
		}
		else
		{
			if(m_subst==5)return;//战斗时不能进入其它界面
			m_close = new ClosePlayer(this);
			m_subst = 8;
			m_close.gotPlayer(rs);
		}
	}
	
	private void recvBangpai(ReadStream rs)
	{
		int op = rs.decodeByte();
		// Ops 1, 2 and 6 are accepted with no action and no further reads.
		if (op == 1 || op == 2)
		{
		}
		else if (op == 23)
		{
			if (m_bang != null)
			{
				m_bang.gotBangListAll(rs);
			}
		}
		else if (op == 6)
		{
		}
		else if (op == 7)
		{
			int id = rs.decodeInt();
			String str = rs.decodeString();
			goPromptOpt(6, id, str + "邀请你加入帮派?");
		}
		else if (op == 8)
		{
			if (m_bang != null)
				m_bang.gotApply(rs);
		}
		else if (op == 10)
		{
			cancelWait();
			if (m_bang != null)
				m_bang.gotMember(rs, m_wstate);
		}
		else if (op == 11)
		{
			int res = rs.decodeByte();
			if (res == 1)
			{
				// On a successful expel, the member list is requested again before execExpel runs.
				reqBangMember(1, 0);
				m_bang.execExpel();
			}
			else
			{
				String msg = rs.decodeString();
				addScrollTip(msg);
			}
		}
		else if (op == 12)
		{
			addScrollTip("已经退出帮派");
			m_role.setBang(0, null, 0, (byte) 0);
		}
		else if (op == 13)
		{
			byte opt = rs.decodeByte();
			if (opt == 1)
			{
				if (m_bang != null)
					m_bang.gotBangInfo(rs);
			}
		}
		else if (op == 14)
		{
			byte opt = rs.decodeByte();
			if (opt == 1)
			{
				if (m_bang != null)
					m_bang.gotBangSInfo(rs);
			}
		}
		else if (op == 19)
		{
			if (m_bang != null)
				m_bang.goRetireTip(rs);
		}
		else if (op == 20)
		{
			cancelWait();
			if (m_bang != null)
				m_bang.goRankTip(rs);
		}
		else if(op == 21)
		{
			if (m_subst == 12)
			{
				if (m_useOldChat)
					m_chat.gotBangInfo(rs);
				else
					m_chatnew.gotBangInfo(rs);
			}
		}
		else if (op == 22)
		{
			byte state = rs.decodeByte();
			m_role.setBangZhuState(state);
		}
		else if (op >= 30)
		{
			if (m_bang != null)
			{
				m_bang.gotXianCang(rs, op);
			}
		}

	}
	
	private void recvItemDesc(ReadStream rs)
	{
		int id = rs.decodeShort();
		String desc = rs.decodeString();
		String use = rs.decodeString();
		String from = rs.decodeString();
		CItem item = ItemManager.getInstance().getItem(id);
		if (item != null)
		{
			item.m_desc = desc;
			item.m_use = "用途:" + use;
			item.m_from = "来源:" + from;
			Tools.print("gameEngine recevie item desc, will remake, :"+desc);
			// Flags the cached item so its display is rebuilt with the new description.
			item.needRemake = true;
		}
	}
	private void recvBillboard(ReadStream rs)
	{
		String bill = rs.decodeString();
		// Billboards are not shown when Tools.DEBUG is set.
		if(!Tools.DEBUG) goPromptBill(bill);
	}
	private void recvBeginXing(ReadStream rs)
	{
		// The first 6 characters are dropped. A string shorter than 6 throws
		// StringIndexOutOfBoundsException.
		String question = rs.decodeString().substring(6);
		goPromptXing(question);
	}
	private void recvUsePetbookResult(ReadStream rs)
	{
		int op = rs.decodeByte();
		if (op == 1)
		{
			if (m_back != null)
				m_back.getPetbookResult(rs);
		}
		else if (op == 10)
		{
			if (m_petshow != null)
				m_petshow.getPetSkillupResult(rs);
		}
		else if (op == 11)
		{
			if (m_petshow != null)
				m_petshow.getPetEquipResult(rs);
		}
		// pet ops result
		else if (op == 3 || op == 4 || op == 5 || op == 12)
		{
			int opt = rs.decodeByte();
			if (opt == 0)
			{
				String tip = rs.decodeString();
				if (m_petshow != null)
					m_petshow.setTip(tip);
			}
		}

	}
	private void recvItemBoxSel(ReadStream rs)
	{
		int result = rs.decodeByte();
		if (result == 1)
		{
			if (m_back != null)
				m_back.recvSelectBox(rs);
		}
	}

	
}
