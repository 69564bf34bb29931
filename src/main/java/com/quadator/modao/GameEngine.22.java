package com.quadator.modao;

public class GameEngine {

	public static MainCanvas m_parent = null;

	public static Role m_role = null;

	public static byte m_sendbuf[];

	public static int m_subst;
	public static int m_Ploadstate = 0;

	private PBadge m_badge;
	private String m_info;
	private TeamD m_team;

	public Map m_map;
	public Chest m_chest;
	public int m_chestState;
	private int m_chestType;
	public PetShow m_petshow;
	public int[][] m_everyDayItems;
	public int[] m_newItem;

	public void readPet(Pet pet, ReadStream recv_stream) {
		if (pet != null) {
			pet.m_id = recv_stream.decodeShort();
			pet.m_locked = recv_stream.decodeByte() == 1;
			String name = recv_stream.decodeString();
			pet.setName(name);
			pet.m_type = recv_stream.decodeByte();

			// a change of state bit 8 forces the pet images to reload
			int olddata = pet.m_state;
			pet.m_state = recv_stream.decodeByte();
			// XOR keeps only the bits that changed. For example, old state 12 and new state 4 give
			// 8, so the reload flag is set.
			if (((pet.m_state ^ olddata) & 8) != 0) {
				m_Ploadstate = 1;
			}

			pet.m_xiang = recv_stream.decodeByte();
			pet.m_level = (short) recv_stream.decodeUByte();
			pet.m_exp = recv_stream.decodeInt();
			pet.m_hp = recv_stream.decodeInt();
			pet.m_maxhp = recv_stream.decodeInt();
			pet.m_mp = recv_stream.decodeInt();
			pet.m_maxmp = recv_stream.decodeInt();
			pet.m_physicalAttack = recv_stream.decodeInt();
			pet.m_magicAttack = recv_stream.decodeInt();
			pet.m_attackspeed = recv_stream.decodeInt();
			pet.m_defence = recv_stream.decodeInt();
			pet.m_wuxue = recv_stream.decodeInt();
			pet.m_xiuwei = recv_stream.decodeInt();
			pet.m_life = recv_stream.decodeShort();
			pet.m_loyalty = recv_stream.decodeByte();
			pet.m_intimacy = recv_stream.decodeInt();

			// a changed equipment on a ridden pet also forces a reload
			olddata = pet.m_equipid;
			pet.m_equipid = recv_stream.decodeShort();
			if (olddata != pet.m_equipid && pet.isRiding()) {
				m_Ploadstate = 1;
			}
			if (pet.m_equipid != 0) {
				// The equipment record sits inline in the middle of the pet record, so readPItem
				// must consume exactly its own bytes or every later field shifts.
				pet.m_Equip = new PItem(pet.m_equipid);
				readPItem(pet.m_Equip, recv_stream);
			} else {
				pet.m_Equip = null;
			}

			pet.m_speed = recv_stream.decodeByte();
			int j;
			for (j = 0; j < 5; j++) {
				// Attributes are read here as unsigned shorts, 0 to 65535, while readBankPet reads
				// them signed.
				int v = recv_stream.decodeUShort();
				pet.setAttr(j, v);
			}
			pet.m_apoint = recv_stream.decodeShort();
			for (j = 0; j < 5; j++) {
				int v = recv_stream.decodeShort();
				pet.m_growup[j] = (short) v;
			}

			pet.clearSkill();
			// The count is a signed byte. A value above 127 comes out negative, and then the loop
			// reads no skills.
			int num = recv_stream.decodeByte();
			for (int i = 0; i < num; i++) {
				int sid = recv_stream.decodeShort();
				int lv = recv_stream.decodeUByte();
				pet.addSkill(sid, lv);
			}

			pet.m_takeLv = recv_stream.decodeShort();
			pet.m_sex = recv_stream.decodeByte() == 1;
			pet.m_character = recv_stream.decodeByte();
			pet.m_charBackup = recv_stream.decodeByte();
			pet.m_jieCnt = recv_stream.decodeByte();
			// This must run after m_id is read, because the monster is looked up by that id.
			Monster pm = findMonster(pet.m_id);
			pet.setMonster(pm);
		}
	}

	public void readPetAttrs(Pet pet, ReadStream recv_stream) {
		if (pet != null) {
			// These are the same eight ints, in the same order, as the hp through defence block of
			// readPet.
			pet.m_hp = recv_stream.decodeInt();
			pet.m_maxhp = recv_stream.decodeInt();
			pet.m_mp = recv_stream.decodeInt();
			pet.m_maxmp = recv_stream.decodeInt();
			pet.m_physicalAttack = recv_stream.decodeInt();
			pet.m_magicAttack = recv_stream.decodeInt();
			pet.m_attackspeed = recv_stream.decodeInt();
			pet.m_defence = recv_stream.decodeInt();
		}
	}

	public void readBankPet(Pet pet, ReadStream recv_stream) {
		// the pet id sent for bank pets is skipped
		recv_stream.decodeShort();
		pet.m_locked = recv_stream.decodeByte() == 1;
		String name = recv_stream.decodeString();
		pet.setName(name);
		pet.m_type = recv_stream.decodeByte();
		pet.m_xiang = recv_stream.decodeByte();
		pet.m_level = (short) recv_stream.decodeUByte();
		pet.m_exp = recv_stream.decodeInt();
		pet.m_hp = recv_stream.decodeInt();
		pet.m_maxhp = recv_stream.decodeInt();
		pet.m_mp = recv_stream.decodeInt();
		pet.m_maxmp = recv_stream.decodeInt();
		pet.m_physicalAttack = recv_stream.decodeInt();
		pet.m_magicAttack = recv_stream.decodeInt();
		pet.m_attackspeed = recv_stream.decodeInt();
		pet.m_defence = recv_stream.decodeInt();
		pet.m_wuxue = recv_stream.decodeInt();
		pet.m_xiuwei = recv_stream.decodeInt();
		pet.m_life = recv_stream.decodeShort();
		pet.m_loyalty = recv_stream.decodeByte();
		pet.m_intimacy = recv_stream.decodeInt();
		pet.m_equipid = recv_stream.decodeShort();
		if (pet.m_equipid != 0) {
			pet.m_Equip = new PItem(pet.m_equipid);
			readPItem(pet.m_Equip, recv_stream);
		} else {
			pet.m_Equip = null;
		}
		pet.m_speed = recv_stream.decodeByte();
		int j;
		for (j = 0; j < 5; j++) {
			int v = recv_stream.decodeShort();
			pet.setAttr(j, v);
		}
		pet.m_apoint = recv_stream.decodeShort();
		for (j = 0; j < 5; j++) {
			int v = recv_stream.decodeShort();
			pet.m_growup[j] = (short) v;
		}
		pet.clearSkill();
		int num = recv_stream.decodeByte();
		for (int i = 0; i < num; i++) {
			int sid = recv_stream.decodeShort();
			int lv = recv_stream.decodeUByte();
			pet.addSkill(sid, lv);
		}
		pet.m_sex = recv_stream.decodeByte() == 1;
		pet.m_character = recv_stream.decodeByte();
		pet.m_jieCnt = recv_stream.decodeByte();
		Monster pm = findMonster(pet.m_id);
		pet.setMonster(pm);
	}

	private void recvQueryPet(ReadStream recv_stream) {
		// This rewinds to the start of the buffer, so the pet count is the first byte of this
		// message.
		recv_stream.setCursor(0);
		int num = recv_stream.decodeByte();
		for (int i = 0; i < num; i++) {
			Pet pet = new Pet();
			readPet(pet, recv_stream);
			// Pets fill slots 0 to num-1 in arrival order. loadPet runs once, after all of them
			// are added.
			m_role.addPet(i, pet);
		}
		m_role.loadPet();
	}

	private void recvUpdatePetSkill(ReadStream recv_stream) {
		int ind = recv_stream.decodeByte();
		int sid = recv_stream.decodeShort();
		int level = recv_stream.decodeUByte();
		Pet pet = m_role.getPet(ind);
		if (pet != null) {
			pet.addSkill(sid, level);
		}
	}

	private void recvUpdatePet(ReadStream recv_stream) {
		int opt = recv_stream.decodeByte();

		if (opt == 1) { /*init*/
			int ind = recv_stream.decodeByte();
			Pet temp = new Pet();
			readPet(temp, recv_stream);

			m_role.addPet(ind, temp);
		} else if (opt == 0) {
			int ind = recv_stream.decodeByte();
			m_role.removePet(ind);
			if (m_petshow != null) {
				m_petshow.removePet(ind);
				m_petshow.updatePetSort();
			}
		} else if (opt == 2) {
			int ind = recv_stream.decodeByte();

			Pet temp = m_role.getPet(ind);
			if (temp != null) {
				readPet(temp, recv_stream);
				m_role.updatePState(ind);

				if (m_petshow != null) {
					// The sort is refreshed only when a saved state exists (nonzero) and the new
					// state differs from it.
					if (temp.m_state != m_petshow.m_petSavedState
							&& m_petshow.m_petSavedState != 0) {
						m_petshow.updatePetSort();
					}

					if (temp.getPClass() >= 4 && Tools.DEBUG) {
						if (m_petshow.m_cheatGuiyuan) {
							int all = temp.getGrowupTotal()
									- temp.getMinGuTotal();
							int tot = temp.getMaxGuTotal();
							m_petshow.setTip("成功了！看看！" + all + "/" + tot);
							m_petshow.m_cheatGuiyuan = false;
						}
					}
				}
			}
		} else if (opt == 99) {
			int ind = recv_stream.decodeByte();
			Pet temp = m_role.getPet(ind);
			if (temp != null) {
				readPet(temp, recv_stream);
				m_role.updatePState(ind);
			}
		} else if (opt == 11) {
			// Only a success byte of 1 is followed by index and equipment id. Any other value is
			// followed by a message string.
			int ok = recv_stream.decodeByte();
			if (ok == 1) {
				int ind = recv_stream.decodeByte();
				int eqpId = recv_stream.decodeShort();
				Pet pet = GameEngine.getChar().getPet(ind);

				if (pet != null) {
					if (isPetSpecEqp(eqpId)) {
						if (isPetFitEquip(pet.m_id, eqpId)) {
							if (pet.getPClass() >= 4) {
								addScrollTip("装备成功！宠铠专属属性、成长属性已生效！");
							} else {
								addScrollTip("装备成功！宠铠专属属性已生效！");
							}
						} else {
							addScrollTip("装备成功！宠铠专属属性、成长属性无法生效！");
						}
					} else {
						addScrollTip("装备成功！");
					}
				}
			} else {
				String msg = recv_stream.decodeString();
				addScrollTip(msg);
			}
		} else if (opt == 21) {
			int ind = recv_stream.decodeByte();
			Pet temp = m_role.getPet(ind);

			if (temp != null && m_petshow != null) {
				int back = recv_stream.decodeByte();
				m_petshow.startQiling(back);
			}
		} else if (opt == 22) {
			int ind = recv_stream.decodeByte();
			Pet temp = m_role.getPet(ind);

			if (temp != null) {
				if (m_petshow != null) {
					temp.m_character = recv_stream.decodeByte();
					temp.m_charBackup = 0;
				}
				readPetAttrs(temp, recv_stream);
			}
		} else if (opt == 23) {
			int ind = recv_stream.decodeByte();
			Pet temp = m_role.getPet(ind);

			if (temp != null && m_petshow != null) {
				temp.m_sex = recv_stream.decodeByte() == 1 ? true : false;
				addScrollTip("宠物性别更换成功！");
			}
		}
	}

	private void recvUpdatePetParam(ReadStream recv_stream) {
		Tools.print("<recvUpdatePetParam:");
		int ind = recv_stream.decodeByte();
		int opt = recv_stream.decodeByte();
		int temp = recv_stream.decodeInt();
		Pet pet = m_role.getPet(ind);

		if (pet != null) {
			switch (opt) {
			case 1:

				m_role.updatePState(ind, temp);
				if (m_subst == 9) {
					m_petshow.updatePetSort();
				}
				break;
			case 5:
				pet.m_hp = temp;
				break;
			case 6:
				pet.m_mp = temp;
				break;
			case 15:
				pet.m_maxhp = temp;
				break;
			case 16:
				pet.m_maxmp = temp;
				break;
			case 17:
				pet.m_physicalAttack = temp;
				break;
			case 18:
				pet.m_magicAttack = temp;
				break;
			case 19:
				pet.m_attackspeed = temp;
				break;
			case 20:
				pet.m_defence = temp;
				break;
			case 21:
				// The value is sent as an int and cut to its low 16 bits. For example, 70000
				// becomes 70000 - 65536 = 4464.
				pet.m_speed = (short) temp;
				m_role.loadPet();
				break;
			case 22:
				pet.m_Equip.m_duration = (short) temp;
				break;
			case 3:
				pet.m_wuxue = temp;
				break;
			case 23:
				pet.m_xiuwei = temp;
				break;
			case 12:
				pet.m_life = (short) temp;
				break;
			case 13:
				pet.m_loyalty = (short) temp;
				break;
			case 14:
				pet.m_intimacy = temp;
				break;
			case 24:

				m_role.reloadPetLuminous(ind);
				if (m_petshow != null) {
					m_petshow.reloadPet();
				}
				break;
			case 25: {
				int old = pet.m_Equip.m_class;
				// The pet is reloaded only when the equipment class actually changes.
				if (old != temp) {
					pet.m_Equip.m_class = (byte) temp;

					m_role.loadPet();
					if (m_petshow != null)
						m_petshow.reloadPet();
				}
				break;
			}
			}
		}
	}

	private void recvQuerySkill(ReadStream recv_stream) {
		int length = recv_stream.decodeByte();

		for (int i = 0; i < length; i++) {
			int id = recv_stream.decodeShort();
			int lv = recv_stream.decodeShort();
			m_role.addSkill(id, lv);
		}

		int addlv = recv_stream.decodeShort();
		m_role.setAddLevel(addlv);
	}

	private void recvQueryTitle(ReadStream recv_stream) {
		int length = recv_stream.decodeByte();

		if (m_role.m_titles == null)
			m_role.m_titles = new short[15];

		// Every slot is reset to -1 before the list is applied, so titles from an earlier list do
		// not remain. The array is allocated only once, with 15 slots.
		for (int i = 0; i < m_role.m_titles.length; i++) {
			m_role.m_titles[i] = -1;
		}

		for (int i = 0; i < length; i++) {
			int id = recv_stream.decodeShort();
			int state = recv_stream.decodeByte();
			m_role.addTitle(id);
			// A state of 1 marks the title that is currently set.
			if (state == 1) {
				m_role.setTitle(id);
			}
		}
	}

	private void recvQueryNick(ReadStream recv_stream) {
		// The count is unsigned, from 0 to 255. All three arrays are replaced with new ones of
		// that length.
		int length = recv_stream.decodeUByte();
		m_role.m_nicks = new String[length];
		m_role.m_nickSt = new int[length];
		m_role.m_nick_descs = new String[length];

		int i = 0;
		for (i = 0; i < length; i++) {
			m_role.m_nickSt[i] = -1;
		}

		for (i = 0; i < length; i++) {
			m_role.m_nicks[i] = recv_stream.decodeString();
			m_role.m_nickSt[i] = recv_stream.decodeByte();
			m_role.m_nick_descs[i] = recv_stream.decodeString();
		}

		if (m_badge != null)
			m_badge.setNickTotal(length);
	}

	private void recvEverydayChest(ReadStream recv_stream) {
		m_everyDayItems = new int[9][3];
		// Each row holds a flag byte, an item id short and a byte. Row 0 comes before the info
		// string, and rows 1 to 8 come after it.
		m_everyDayItems[0][0] = recv_stream.decodeByte();
		m_everyDayItems[0][1] = recv_stream.decodeShort();
		m_everyDayItems[0][2] = recv_stream.decodeByte();
		m_info = recv_stream.decodeString();
		for (int i = 1; i <= 8; i++) {
			m_everyDayItems[i][0] = recv_stream.decodeByte();
			m_everyDayItems[i][1] = recv_stream.decodeShort();
			m_everyDayItems[i][2] = recv_stream.decodeByte();
		}
		// The chest is marked as pending and not yet taken. Type 1 selects the daily chest in
		// setEveryDayChest.
		m_role.m_cooled = true;
		m_chestType = 1;
		m_role.m_gained = false;
	}

	private void setNewerChest() {
		m_chest = new Chest(this, m_chestType);
		m_chest.init();
		m_chest.m_Info = m_info;
		// This depends on recvNewComerChest having filled m_newItem as {item id, count}.
		m_chest.newItem = new PItem(m_newItem[0]);
		m_chest.newItem.m_num = m_newItem[1];
		if (m_chest.newItem.m_item == null)
			m_chest.newItem.m_item = ItemManager.getInstance().getItem(
					m_chest.newItem.getID());
		m_chest.newItem.m_image = ImageManager.getIns().getItemImage(
				m_chest.newItem.m_item.m_pic);

		m_chest.m_newItem = new int[2];
		// The chest shares this array with the engine, so it is not a copy.
		m_chest.m_newItem = m_newItem;
		m_role.m_cooled = false;
		// The claim request is sent only after the chest view is fully built.
		reqNewChest();
		m_role.m_gained = true;
	}

	public void reqNewChest() {
		m_parent.sendCmd(143, GameEngine.m_sendbuf,
				0);
	}

	public void reqEveryDayChest() {
		// Command 144 is sent with an empty payload (length 0).
		m_parent.sendCmd(144,
				GameEngine.m_sendbuf, 0);
	}

	private void setEveryDayChest() {
		Tools.print("---- setEveryDayChest");
		this.m_chest = new Chest(this, m_chestType);
		this.m_chest.init();
		// destroyChestData sets -1 to mean no chest data. It is raised to 0 once a chest is built.
		if (m_chestState < 0)
			m_chestState = 0;
		this.m_chest.m_Info = this.m_info;
		this.m_chest.everyDayItems = new PItem[this.m_everyDayItems.length];
		for (int i = 0; i < this.m_everyDayItems.length; i++) {
			// Only rows flagged 1 get an item. The other entries stay null.
			if (this.m_everyDayItems[i][0] == 1) {
				this.m_chest.everyDayItems[i] = new PItem(
						this.m_everyDayItems[i][1]);
				if (this.m_chest.everyDayItems[i].m_item == null)
					this.m_chest.everyDayItems[i].m_item = ItemManager
							.getInstance().getItem(
									this.m_chest.everyDayItems[i].getID());
				this.m_chest.everyDayItems[i].m_image = ImageManager.getIns()
						.getItemImage(
								this.m_chest.everyDayItems[i].m_item.m_pic);
			}
		}
		this.m_chest.m_everyDayItems = new int[this.m_everyDayItems.length][3];
		this.m_chest.m_everyDayItems = this.m_everyDayItems;
		this.m_chest.setEveryDayItem();
		m_role.m_cooled = false;
	}

	public void destroyChestData() {
		Tools.print("<GameEngine>destory ChestData");
		m_newItem = null;
		// -1 marks that no chest data is loaded.
		m_chestState = -1;
		m_info = null;
		if (m_everyDayItems != null) {
			for (int i = 0; i < m_everyDayItems.length; i++) {
				m_everyDayItems[i] = null;
			}
			m_everyDayItems = null;
		}
	}

	private void recvNewComerChest(ReadStream recv_stream) {
		m_newItem = new int[2];
		m_newItem[0] = recv_stream.decodeShort();
		m_newItem[1] = recv_stream.decodeByte();
		m_info = recv_stream.decodeString();
		m_role.m_cooled = true;
		// Type 0 selects the newcomer chest.
		m_chestType = 0;
		m_role.m_gained = false;
	}

	private void recvUpdateTitle(ReadStream recv_stream) {
		int op = recv_stream.decodeByte();
		int tid = recv_stream.decodeShort();

		// Only op 0 (change) and op 1 (remove) are handled. The title id is read either way.
		if (op == 0) {
			m_role.changeTitle(tid);
		} else if (op == 1) {
			m_role.removeTitle(tid);
			Tools.print("recvUpdateTitle:Remove Title" + tid);
		}
	}

	private void recvJump_Point(ReadStream recv_stream) {
		int op = recv_stream.decodeByte();
		if (op == 0) {

			if (m_map == null)
				m_map = new Map(this);

			if (m_map.extrtrans != null)
				m_map.extrtrans = null;

			// A new Trans replaces any earlier one. Only the source coordinates are set, each from
			// one byte.
			m_map.extrtrans = new Trans();
			m_map.extrtrans.srcx = recv_stream.decodeByte();
			m_map.extrtrans.srcy = recv_stream.decodeByte();

		}
	}

	private void recvUpdateSkill(ReadStream recv_stream) {
		int id = recv_stream.decodeShort();
		int lv = recv_stream.decodeShort();
		m_role.addSkill(id, lv);
	}

	private void recvPetSkill(ReadStream recv_stream) {
		int ind = recv_stream.decodeByte();
		int num = recv_stream.decodeByte();

		Pet pet = m_role.getPet(ind);
		if (pet != null) {
			pet.clearSkill();
		}

		// Skill entries are read even when no pet is at the index, so the stream stays aligned for
		// any later reads.
		for (int j = 0; j < num; j++) {
			int id = recv_stream.decodeShort();
			int lv = recv_stream.decodeUByte();
			if (pet != null) {
				pet.addSkill(id, lv);
			}
		}
	}

	private static String xiangName(int xiang) {
		// The value is 1-based: xiang 1 maps to XiangName[0]. Anything out of range gives an empty
		// string.
		if (xiang >= 1 && xiang <= Const.XiangName.length) {
			return String.valueOf(Const.XiangName[xiang - 1]);
		}
		return "";
	}

	private void recvTeam(ReadStream recv_stream) {
		byte opt = recv_stream.decodeByte();
		if (opt == 1) {
			int ret = recv_stream.decodeByte();
			if (ret == 1) {
				addScrollTip("创建队伍成功");
			}
		} else if (opt == 3) {
			// The team dialog is created on first use and reused afterwards.
			if (m_team == null)
				m_team = new TeamD(this);
			m_team.gotNearTeam(recv_stream);
			m_subst = 7;
		} else if (opt == 4) {
			int id = recv_stream.decodeInt();
			String name = recv_stream.decodeString();
			int xiang = recv_stream.decodeByte();
			int level = recv_stream.decodeByte();
			Tools.print("team opt 4---");
			// The request fields are always read, so the stream stays aligned even when prompts
			// are turned off.
			if (!m_role.m_bRecvTeamReq)
				goPromptOpt(4, id, name + "["
						+ xiangName(xiang) + "," + level
						+ "]请求加入队伍?");

		} else if (opt == 6) {
			int id = recv_stream.decodeInt();
			String name = recv_stream.decodeString();
			int xiang = recv_stream.decodeByte();
			int level = recv_stream.decodeByte();
			if (!m_role.m_bRecvTeamReq)
				goPromptOpt(5, id, name + "["
						+ xiangName(xiang) + "," + level
						+ "]邀请你加入队伍?");
		} else if (opt == 7) {
			if (m_team == null)
				m_team = new TeamD(this);
			m_team.gotIdle(recv_stream);
			m_subst = 7;
		} else if (opt == 8) {
			if (m_team == null)
				m_team = new TeamD(this);
			m_team.gotMember(recv_stream);
			m_subst = 7;
		} else if (opt == 14) {
			int id = recv_stream.decodeInt();
			String name = recv_stream.decodeString();
			int xiang = recv_stream.decodeByte();
			int level = recv_stream.decodeByte();
			if (!m_role.m_bRecvTeamReq)
				goPromptOpt(9, id, name + "["
						+ xiangName(xiang) + "," + level
						+ "]邀请你返回队伍?");
		}
	}

	private void recvUpdatePack(ReadStream recv_stream) {
		int ind = recv_stream.decodeUByte();
		int id = recv_stream.decodeShort();
		// Id 0 empties the slot, and no further bytes follow for it.
		if (id == 0)
			m_role.clearPack(ind);
		else {
			PItem pi = m_role.getPack(ind);
			if (pi == null) {
				pi = new PItem(id);
				pi.m_num = recv_stream.decodeShort();
				m_role.setPack(ind, pi);
			} else {
				// A different item id drops the cached item and image so they are looked up again.
				if (pi.m_id != id) {
					pi.m_image = null;
					pi.m_item = null;
				}
				pi.m_id = (short) id;
				pi.m_num = recv_stream.decodeShort();
			}
			// Two bytes before the item detail are skipped unread.
			recv_stream.skip(2);
			readPItem(pi, recv_stream);
		}
	}

	private void recvUpdateEquip(ReadStream recv_stream) {
		int ind = recv_stream.decodeByte();
		int id = recv_stream.decodeShort();
		if (id == 0)
			m_role.clearEquip(ind);
		else {
			PItem pi = new PItem(id);

			readPItem(pi, recv_stream);
			// The main-equipment flag follows the item detail. 1 means main.
			boolean ismain = recv_stream.decodeByte() == 1 ? true : false;
			m_role.updateEquip(ind, pi, ismain);
		}
	}
}
