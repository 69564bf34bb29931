package com.quadator.modao;

/**
 * Handlers that read incoming server packets for NPCs, monsters, players,
 * equipment, jianling and jianyi items, skills and pets.
 */
public class GameEngine {
	public static Role			m_role;
	public static int			m_subst;
	public static boolean		m_useOldChat;	// if false: use ChatNew
	private Backpack			m_back;
	public JianLingSys			m_jianlingSys;
	public boolean				m_needLoadJlEff;

	private PlayerInfo			m_pinfo;
	private Trade				m_trade;

	public MapUnit				m_unitBody;
	public MapUnit[]			m_unitOther;

	private int					m_wstate;
	private Chat				m_chat;
	private ChatNew				m_chatnew;

	private void recvRemoveNPC(ReadStream rs) {
		int nid = rs.decodeShort();
		findNPC(nid);
		removeNPC(nid);
	}

	private void recvRemoveNPCnew(ReadStream rs) {
		int nid = rs.decodeShort();
		// The lookup happens before the trigger handling so the NPC is only removed if it existed.
		CNPC npc = findNPC(nid);
		int res = rs.decodeByte();
		// The trigger byte is only present when res is 1.
		if (res == 1) {
			int tigId = rs.decodeByte();
			Tools.printD("remove " + nid + ",=" + res + ",d=" + tigId);
			if (tigId > 0) {
				if (m_unitBody != null) {
					// Trigger 11 and trigger 10 each replace m_unitOther with two fresh units.
					// Other ids go to initTrigger.
					if (tigId == 11) {
						m_unitBody.initFinalBing();
						m_unitOther = new MapUnit[2];
						m_unitOther[0] = new MapUnit(this);
						m_unitOther[1] = new MapUnit(this);
						m_unitOther[0].initFinalRightD();
						m_unitOther[1].initFinalLeftC();
					} else if (tigId == 10) {
						m_unitBody.removeAll();
						m_unitOther = new MapUnit[2];
						m_unitOther[0] = new MapUnit(this);
						m_unitOther[1] = new MapUnit(this);
						m_unitOther[0].initRightWandu();
						m_unitOther[1].initLeftChiyan();
					} else
						m_unitBody.initTrigger(tigId);
				}
			}
		}
		if (npc != null) {
			removeNPC(nid);
		}
	}

	private void recvMonster(ReadStream rs) {
		Tools.print("<GameEngine>recvMonster:");
		int num = rs.decodeByte();
		for (int i = 0; i < num; i++) {
			int nid = rs.decodeShort();
			int posx = rs.decodeByte();
			int posy = rs.decodeByte();
			int face = rs.decodeByte();
			Enemy e = addEnemy(nid, posx, posy, face);
			// A null enemy ends the loop, so the remaining entries in this packet are not read.
			if (e == null)
				break;
			e.type = rs.decodeByte();
			// Types 0, 2, 3, 4 and 5 carry only a picture id. Any other type carries player-style
			// looks.
			if (e.type == 0 || e.type == 2 || e.type == 3 || e.type == 4)
				e.picid = rs.decodeShort();
			else if (e.type == 5)
				e.picid = rs.decodeShort();
			else {
				if (rs.decodeByte() == 0)
					e.sex = false;
				else
					e.sex = true;
				// This list form has no weapon short before wlevel, unlike recvMonsterAdd.
				e.wlevel = rs.decodeByte();
				e.helmet = rs.decodeShort();
				e.hclass = rs.decodeByte();
				e.armor = rs.decodeShort();
				e.aclass = rs.decodeByte();
			}
		}
	}

	private void recvMonsterAdd(ReadStream rs) {
		Tools.print("<GameEngine>recvMonsterAdd:");
		int nid = rs.decodeShort();
		int posx = rs.decodeByte();
		int posy = rs.decodeByte();
		int face = rs.decodeByte();
		Enemy e = addEnemy(nid, posx, posy, face);
		if (e != null) {
			e.type = rs.decodeByte();
			if (e.type == 0 || e.type == 2 || e.type == 3 || e.type == 4)
				e.picid = rs.decodeShort();
			else if (e.type == 5)
				e.picid = rs.decodeShort();
			else {
				if (rs.decodeByte() == 0)
					e.sex = false;
				else
					e.sex = true;
				e.weapon = rs.decodeShort();
				e.wlevel = rs.decodeByte();
				e.helmet = rs.decodeShort();
				e.hclass = rs.decodeByte();
				e.armor = rs.decodeShort();
				e.aclass = rs.decodeByte();
			}
		}
	}

	private void recvMonsterRemove(ReadStream rs) {
		Tools.print("<GameEngine>recvMonsterRemove:");
		int nid = rs.decodeShort();
		removeEnemy(nid);
	}

	/**
	 * Every read below must follow the server's field order, because a skipped or extra read
	 * shifts all later fields. When the player is unknown, nothing past the id is read.
	 */
	private void recvQueryPlayerInfo(ReadStream rs) {
		int id = rs.decodeInt();
		NPlayer p = (NPlayer) PlayerManager.getIns(this).findPlayer(id);
		if (p != null) {
			p.name = rs.decodeString();
			p.nick = rs.decodeString();
			byte opt = rs.decodeByte();
			if (opt == 1)
				p.sex = true;
			else
				p.sex = false;
			p.level = rs.decodeByte();
			p.wuxing = rs.decodeByte();

			p.weapon = rs.decodeShort();
			p.wplevel = rs.decodeByte();
			p.armor = rs.decodeShort();
			p.aclass = rs.decodeByte();
			p.state = rs.decodeByte();
			p.etitle = rs.decodeShort();
			p.pkv = rs.decodeShort();
			p.m_isSeeking = rs.decodeByte() == 1;

			p.pet = rs.decodeShort();
			// Pet name, class and equipment are only sent when a pet id is present.
			if (p.pet != 0) {
				p.m_loadedPetId = 0;
				p.petName = rs.decodeString();
				p.pclass = rs.decodeByte();

				p.PetEquip = rs.decodeShort();
				p.PetEquipClass = rs.decodeByte();
			}

			p.m_ridePetId = rs.decodeShort();
			if (p.m_ridePetId > 0) {
				// The speed byte is scaled by 4, e.g. 5 becomes 20.
				p.MySpeed = rs.decodeByte() * 4;
				p.UpdatePlayerspeed();
				p.m_rideEquipId = rs.decodeShort();
				p.m_rideEquipClass = rs.decodeByte();
			} else
				p.setPlayerRide(0, 0, 0, 8);

			p.wpefflevel = rs.decodeByte();

			p.m_shapeState = rs.decodeByte();
			p.m_naming = rs.decodeByte();
			p.m_namingActive = p.m_naming > 0;

			p.m_AnimTypeInKunLun = rs.decodeByte();
			p.m_isInKunLun = p.m_AnimTypeInKunLun > 0;
			p.m_isZhuansheng = rs.decodeByte() == 1;
			p.m_xianmoType = rs.decodeByte();
			p.m_pandaType = rs.decodeByte();
			p.m_wingType = rs.decodeByte();

			p.m_fabaoType = rs.decodeByte();
			p.m_fabaoClass = rs.decodeByte();
			p.m_fabaoXian = rs.decodeByte();
			
			p.m_chenghaoIdx = rs.decodeByte();
			p.m_isTianduanLook = rs.decodeByte() == 1;
			
			p.m_jlType = rs.decodeByte();
			// This byte is always sent and must be consumed even when the player is not a
			// hellhound rider.
			int petSpeed = rs.decodeByte();
			if (p.isHellhoundRider()) {
				p.SetPlayerspeed(petSpeed*4);
				p.UpdatePlayerspeed();
			}
			int suits = rs.decodeByte();
			// Two values share one byte: the tens digit is the suit and the units digit is
			// shenbing, e.g. 37 gives suit 3 and shenbing 7.
			p.m_suit = suits / 10;
			p.m_shenbing = suits % 10;
			p.m_vipLv = rs.decodeByte();
			p.m_sbEffLv = rs.decodeByte();
			
			p.m_isTakenYu = rs.decodeByte()==1?true:false;
			
			// These two-slot arrays are indexed by recvUpdateNpInfo cases 13 to 16, which only run
			// once queryed is set below.
			p.m_zhenlingType = new int[2];
			p.m_zhenlingQua = new int[2];
			for (int i=0; i<2; i++){
				p.m_zhenlingType[i] = rs.decodeByte();
				p.m_zhenlingQua[i] = rs.decodeByte();
			}

			p.queryed = true;
			PlayerManager.getIns(this).dealRecved(p);
		} else {
			PlayerManager.getIns(this).dealRecvLeftPlayer(id);
		}
	}

	private void recvUpdatePlayer(ReadStream rs) {
		int id = rs.decodeInt();
		NPlayer p = (NPlayer) PlayerManager.getIns(this).findPlayer(id);
		// Updates for a player whose full info has not arrived yet are dropped unread.
		if (p != null && p.queryed) {
			int weapon = rs.decodeShort();
			int wplevel = rs.decodeByte();
			int armor = rs.decodeShort();
			int aclass = rs.decodeByte();
			int state = rs.decodeByte();
			p.etitle = rs.decodeShort();
			p.pkv = rs.decodeShort();
			p.m_isSeeking = rs.decodeByte() == 1;

			int petid = rs.decodeShort();
			if (petid != 0) {
				p.petName = rs.decodeString();
				int pclass = rs.decodeByte();
				int PetEquip = rs.decodeShort();
				int PetEquipClass = rs.decodeByte();
				p.changePet(petid, pclass, PetEquip, PetEquipClass);
			} else {
				// The class byte is sent even when there is no pet.
				int pclass = rs.decodeByte();
				p.changePet(petid, pclass);
			}
			
			petid = rs.decodeShort();
			int pspeed = 0;
			int petequipid= 0;
			int petequipclass= 0;
			if (petid != 0) {
				pspeed = rs.decodeByte();
				petequipid = rs.decodeShort();
				petequipclass = rs.decodeByte();
			}

			byte wpEffLv = rs.decodeByte();
			byte shape = rs.decodeByte();
			byte pandatype = rs.decodeByte();
			p.changePlayer(petid, pspeed, petequipid, petequipclass, weapon, wplevel, armor, aclass, state, wpEffLv, shape,
					pandatype);
		}
	}

	private void recvUpdateNpInfo(ReadStream rs) {
		int id = rs.decodeInt();
		// Changes to the local role arrive through other messages, so its own id is ignored here.
		if(id==m_role.id)
			return;
		
		NPlayer p = (NPlayer) PlayerManager.getIns(this).findPlayer(id);
		if (p != null && p.queryed) {

			int type = rs.decodeInt();
			int value = rs.decodeInt();
			switch (type) {
			case 1:
				// The byte casts keep only the low 8 bits of the int value.
				p.changeWing((byte) value);
				break;

			case 2:
				p.changeFabao(value);
				break;

			case 3:
				p.changeChenghao(value);
				break;

			case 4:
				p.changeTiduanLook((byte) value);
				break;

			case 5:
				int old = p.m_pandaType;
				p.m_pandaType = (byte) value;
				// The animation is reloaded only when the panda type actually changes.
				if (old != p.m_pandaType) {
					p.reloadAnim();
				}
				break;

			case 6:
				p.m_jlType = (byte) value;
				p.loadJianLingAnim();
				break;
				
			case 7:
				if (p.isHellhoundRider())
					p.setPlayerSpeed(value);
				break;
			case 8:
				p.m_suit = value / 10;
				p.m_shenbing = value % 10;
				p.loadAAnim();
				p.loadWAnim();
				p.loadWEAnim();
				break;
			case 9:
				p.m_naming = (byte) value;
				p.m_namingActive = p.m_naming > 0;
				break;
			case 10:
				p.m_vipLv = value;
				break;
			case 11:
				p.m_sbEffLv = value;
				p.loadWEAnim();
				break;
			case 12:
				p.m_isTakenYu = value==1?true:false;
				break;
			case 13:
				p.m_zhenlingType[0] = value;
				break;
			case 14:
				p.m_zhenlingType[1] = value;
				break;
			case 15:
				p.m_zhenlingQua[0] = value;
				p.loadZLingMonster();
				break;
			case 16:
				p.m_zhenlingQua[1] = value;
				p.loadZLingMonster();
				break;
			}
		}
	}

	private void recvQueryEquip(ReadStream rs) {
		int eid;
		// The equipment list always has 9 slots. A slot with an id above 0 is followed by a full
		// item record.
		for (int i = 0; i < 9; i++) {
			eid = rs.decodeShort();
			if (eid > 0) {
				PItem pi = new PItem(eid);
				readPItem(pi, rs);
				m_role.setEquip(i, pi);
			}
		}
		// A flag byte of 1 means a jianling record follows. Any other value clears the role's
		// jianling.
		if (rs.decodeByte() == 1) {
			JianLingItem jl = new JianLingItem();
			readJianLingItemPack(jl, rs);
			m_role.setJianLing(jl);
		} else
			m_role.clearJianLing();

		// load equip anim
		if (m_role.abody != null)
			m_role.changeAnim();
	}

	public void readZhenlingData(ZhenlingEqp zle, ReadStream rs) {
		// A null target returns before reading, so the stream is not advanced.
		if (zle == null) {
			return;
		}
		zle.stars = rs.decodeByte();
		zle.basicAttr = new int[4];
		zle.basicAttrVal = new String[4];
		zle.addedAttr = new int[4];
		zle.addedAttrVal = new int[4];
		zle.addedAttr2 = new int[2];
		zle.addedAttr2Val = new int[2];
		zle.xingAttr = new int[12];
		zle.xingAttrVal = new int[12];
		zle.xingAttrGe = new int[12];
		zle.stSkill = new int[3];
		zle.stSkillLv = new int[3];
		int i;
		for (i=0; i<4; i++){
			zle.basicAttr[i] = rs.decodeByte();
			zle.basicAttrVal[i] = rs.decodeString();
			zle.addedAttr[i] = rs.decodeByte();
			zle.addedAttrVal[i] = rs.decodeInt();
		}
		for (i=0; i<2; i++){
			zle.addedAttr2[i] = rs.decodeByte();
			zle.addedAttr2Val[i] = rs.decodeInt();
		}
		for (i=0; i<12; i++){
			zle.xingAttr[i] = rs.decodeByte();
			zle.xingAttrVal[i] = rs.decodeInt();
			zle.xingAttrGe[i] = rs.decodeByte();
		}
		for (i=0; i<3; i++){
			zle.stSkill[i] = rs.decodeByte();
			zle.stSkillLv[i] = rs.decodeByte();
		}
	}

	private void recvQueryPack(ReadStream rs) {
		int eid;
		// The count and slot index are unsigned, allowing up to 255. Each slot then requests its
		// own details.
		int num = rs.decodeUByte();
		for (int i = 0; i < num; i++) {
			int ind = rs.decodeUByte();
			eid = rs.decodeShort();

			PItem pi = new PItem(eid);
			pi.m_num = rs.decodeShort();
			m_role.setPack(ind, pi);
			reqInfoPack(ind);
		}
	}

	private void recvQueryGemPack(ReadStream rs) {
		m_role.m_visableGempack = rs.decodeByte();
		int num = rs.decodeByte();
		for (int i = 0; i < num; i++) {
			int ind = rs.decodeByte();
			int eid = rs.decodeShort();

			PItem pi = new PItem(eid);
			pi.m_num = rs.decodeByte();
			m_role.setGemPack(ind, pi);
		}

		// Only gem slot 0 has its details requested, and only if it is not already queried.
		PItem pi = getChar().getGemPack(0);
		if (pi != null && !pi.isQuery())
			reqInfoGemPack(0);
	}

	private void recvOtherPack(ReadStream rs) {
		int op = rs.decodeByte();
		int cid = rs.decodeInt();
		// op 0 is equipment for a viewed player, and any other value is an item from the trade
		// partner.
		if (op == 0) {
			// Chat takes priority, then the player-info screen when m_subst is 3, then an open
			// m_pinfo.
			if (m_wstate == 1) {
				if (m_useOldChat)
					m_chat.gotEquipInfo(rs);
				else
					m_chatnew.gotEquipInfo(rs);
			} else if (m_subst == 3) {
				if (cid == PlayerInfo.getIns(this).getID())
					PlayerInfo.getIns(this).getEquipInfo(rs);
			} else if (m_pinfo != null) {
				if (cid == m_pinfo.getID()) {
					m_pinfo.getEquipInfo(rs);
				}
			}
		} else {
			if (m_trade != null) {
				int ind = rs.decodeByte();
				// item id, not needed here
				rs.decodeShort();
				PItem pi = m_trade.getOItem(ind);
				readPItem(pi, rs);
			}
		}
	}

	/**
	 * op selects the jianling sub-message: 30 is the pack list, 31 is one slot's detail, 41 is the
	 * jianyi stone list, and 32, 34, 35 and 45 are results that either set m_needLoadJlEff or show
	 * the server's message.
	 */
	private void recvJianlingPack(int op, final ReadStream rs) {
		if (op == 30) {
			if (rs.decodeByte() == 1) {
				m_role.initJianlingPack();
				int num = rs.decodeByte();
				for (int i = 0; i < num; i++) {
					int ind = rs.decodeByte();
					int id = rs.decodeShort();
					int qal = rs.decodeByte();
					// The icon comes from the last two digits of the id, e.g. id 1234 gives 34 +
					// 2380 = 2414.
					int pic = id % 100 + 2380;
					JianLingItem jl = new JianLingItem(id, pic, qal);
					jl.enforceLv = rs.decodeByte();
					jl.canEnfore = rs.decodeByte() == 0;
					jl.jianlingLv = rs.decodeShort();
					jl.itemLock = rs.decodeByte() == 1;
					m_role.setJianLingPack(ind, jl);
				}
				// m_waitDataToInit names the screen that asked for this list, so the matching init
				// runs only after the pack is filled.
				if (m_jianlingSys != null) {
					if (m_jianlingSys.m_waitDataToInit == 1)
						m_jianlingSys.initForDuanzao(0);
					else if (m_jianlingSys.m_waitDataToInit == 2)
						m_jianlingSys.initForUpgrade();
					else if (m_jianlingSys.m_waitDataToInit == 3)
						m_jianlingSys.initForRefresh();
					else if (m_jianlingSys.m_waitDataToInit == 4)
						m_jianlingSys.initForCombine();
					else if (m_jianlingSys.m_waitDataToInit == 5)
						m_jianlingSys.initForDuanzao(1);
					else if (m_jianlingSys.m_waitDataToInit == 12)
						m_jianlingSys.initForJianyi();
					
				} else {
					JianLingItem jl = m_role.getJianLingPack(0);
					// With no jianling system open, only slot 0's detail is requested here, using
					// op 31.
					if (jl != null)
						reqInfoJianLingPack(0, 31);
				}

				if (m_needLoadJlEff)
					if (m_back != null)
						m_back.loadJlEffAnim();

			}
		} else if (op == 31) {
			int ind = rs.decodeByte();
			JianLingItem jl = m_role.getJianLingPack(ind);
			if (jl != null)
				readJianLingItemPack(jl, rs);

			if (m_jianlingSys != null) {
				if (m_jianlingSys.m_waitDataToInit == 6)
					m_jianlingSys.dealCombineData();
				else if (m_jianlingSys.m_waitDataToInit == 7)
					m_jianlingSys.dealRefreshSave();
				else if (m_jianlingSys.m_waitDataToInit == 8)
					m_jianlingSys.figureRefreshCost();
				else if (m_jianlingSys.m_waitDataToInit == 9)
					m_jianlingSys.figureDuanzaoCost();
				else if (m_jianlingSys.m_waitDataToInit == 11)
					m_jianlingSys.reloadJyStageAni();
				else if (m_jianlingSys.m_waitDataToInit == 14)
					m_jianlingSys.reloadJyStageAni();
			}
		} else if (op == 32) {
			if (rs.decodeByte() == 1) {
				int jianhun = rs.decodeInt();
				addScrollTip("销毁成功！获得剑魂×" + jianhun);
				m_needLoadJlEff = true;
			} else {
				String msg = rs.decodeString();
				addScrollTip(msg);
			}
		} else if (op == 34) {
			if (rs.decodeByte() == 1) {
				m_needLoadJlEff = true;
			} else {
				String msg = rs.decodeString();
				addScrollTip(msg);
			}
		} else if (op == 35) {
			if (rs.decodeByte() == 1) {
				m_needLoadJlEff = true;
			} else {
				String msg = rs.decodeString();
				addScrollTip(msg);
			}
		} else if (op == 41) {
			int r = rs.decodeByte();
			if (r == 1) {
				m_role.initJianYiPack();
				int num = rs.decodeByte();
				for (int i = 0; i < num; i++) {
					JianYiStoneItem jys = new JianYiStoneItem();
					jys.idx = i;
					jys.mid = rs.decodeByte();
					jys.attrId = rs.decodeByte();
					jys.stars = rs.decodeByte();
					jys.lock = rs.decodeByte() == 1;
					jys.attrVal = rs.decodeString();
					// The stone icon is offset from mid, e.g. mid 3 gives 2424. idx is the loop
					// position, not a value read from the stream.
					jys.pic = jys.mid + 2421;
					m_role.setJianyiPack(i, jys);
				}
				m_role.m_jianyiQueryed = true;

				if (m_jianlingSys != null) {
					m_jianlingSys.figureJianyiStone();
				}
			}
		} else if (op == 45) {
			int r = rs.decodeByte();
			if (r == 1) {
				m_needLoadJlEff = true;
			} else {
				String msg = rs.decodeString();
				addScrollTip(msg);
			}
		}
	}

	private void recvSkillDesc(ReadStream rs) {
		int sid = rs.decodeShort();
		String desc = rs.decodeString();
		// The second string is read only to keep the stream aligned.
		rs.decodeString();

		SkillDef sd = findSkill(sid);
		if (sd != null) {
			sd.desc = desc;
		}
	}

	private void recvOtherPet(ReadStream rs) {
		int res = rs.decodeByte();
		if (res == 1) {
			int cid = rs.decodeInt();
			int ind = rs.decodeByte();

			// Here an open trade takes priority over chat, unlike recvOtherPack.
			if (m_trade != null) {
				Pet pet = m_trade.getOPet(ind);
				if (pet != null) {
					readPet(pet, rs);
					pet.m_queryed = true;
				}
			} else if (m_wstate == 1) {
				if (m_useOldChat) {
					if (m_chat != null)
						m_chat.gotPetInfo(rs);
				} else {
					if (m_chatnew != null)
						m_chatnew.gotPetInfo(rs);
				}
			} else if (m_subst == 3) {
				if (cid == PlayerInfo.getIns(this).getID())
					PlayerInfo.getIns(this).getPetInfo(rs);
			} else if (m_pinfo != null) {
				if (cid == m_pinfo.getID()) {
					m_pinfo.getPetInfo(rs);
				}
			}
		}
	}
}
