package com.quadator.modao;
import com.quadator.widget.ListLineImpl;

public class Battle implements ListLineImpl {

	private GameEngine m_ge;
	public byte m_st;
	private boolean m_autoLocked;
	private int m_tick;
	private long m_tinterval;

	private byte m_bufnum;
	private BTAction[] m_bufact;

	public void recvBattle(ReadStream rs) {
		if (m_st == 0) {
			m_st = 1;
			m_tick = 0;
		}
		// 收到战斗包，立即播放一次战斗
		doBattleOnce();
		m_bufact = null;
		m_bufnum = rs.decodeByte();
		m_bufact = new BTAction[m_bufnum];
		Tools.printD("recvBattle NNNNNNNNNNN=" + m_bufnum);
		int j, k;
		boolean needSkipTrun = false;
		for (int i = 0; i < m_bufnum; i++) {

			m_bufact[i] = new BTAction();
			m_bufact[i].actor = rs.decodeByte();
			m_bufact[i].action = rs.decodeByte();
			Tools.printD("action =" + m_bufact[i].action + ",actor="
					+ m_bufact[i].actor);
			if (m_bufact[i].action == 1) {// 攻击
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].respond = new byte[1];
				m_bufact[i].respondXW = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].resvXW = new int[1];
				m_bufact[i].baohu = new int[1]; // 保护别人的伤害
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				if (m_bufact[i].hit[0] == 1) {
					m_bufact[i].baoji = rs.decodeByte(); // 暴击
					m_bufact[i].pound = rs.decodeByte();// 攻击几下
					m_bufact[i].damage = new int[m_bufact[i].pound];
					m_bufact[i].hpadd = new int[m_bufact[i].pound];
					m_bufact[i].mpadd = new int[m_bufact[i].pound];
					Tools.printD(" atk pound=" + m_bufact[i].pound
							+ ",baoji=" + m_bufact[i].baoji);
					for (j = 0; j < m_bufact[i].pound; j++) {
						m_bufact[i].damage[j] = rs.decodeInt();
						m_bufact[i].hpadd[j] = rs.decodeInt();
						m_bufact[i].mpadd[j] = rs.decodeInt();
						Tools.printD(" atk Dam=" + m_bufact[i].damage[j]
								+ ",+hp" + m_bufact[i].hpadd[j] + ",+mp"
								+ m_bufact[i].mpadd[j]);
					}
					m_bufact[i].respond[0] = rs.decodeByte();// 反击
					m_bufact[i].resv[0] = rs.decodeInt();// 反击伤害
					m_bufact[i].respondXW[0] = rs.decodeByte();// 反震
					m_bufact[i].resvXW[0] = rs.decodeInt();// 反震伤害
					m_bufact[i].baohu[0] = rs.decodeInt(); // 保护别人的伤害

				}
			} else if (m_bufact[i].action == 2) {// 技能

				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte(); // 目标数量
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];// 每个角色的反击
				m_bufact[i].respondXW = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];// 反击伤害
				m_bufact[i].resvXW = new int[m_bufact[i].tnum];// 反震伤害
				m_bufact[i].baohu = new int[m_bufact[i].tnum]; // 保护别人的伤害
				m_bufact[i].hpadd = new int[1];
				m_bufact[i].mpadd = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					if (m_bufact[i].hit[j] == 1) {
						m_bufact[i].sbaoji[j] = rs.decodeByte(); // 暴击
						m_bufact[i].damage[j] = rs.decodeInt();
						m_bufact[i].respond[j] = rs.decodeByte();// 反击
						m_bufact[i].resv[j] = rs.decodeInt();// 反击伤害
						m_bufact[i].respondXW[j] = rs.decodeByte();// 反震
						m_bufact[i].resvXW[j] = rs.decodeInt();// 反震伤害
						if (m_bufact[i].actionv < 50
								|| Pet.isSpecialPetSkill(m_bufact[i].actionv)) {
							m_bufact[i].baohu[j] = rs.decodeInt(); // 保护别人的伤害
						}
						m_bufact[i].mpadd[j] = rs.decodeInt();
					}
				}
				m_bufact[i].mana = rs.decodeInt();
				m_bufact[i].hpadd[0] = rs.decodeInt();

			} else if (m_bufact[i].action == 23) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte(); // 目标数量
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];// 每个角色的反击
				m_bufact[i].resv = new int[m_bufact[i].tnum];// 反击伤害
				m_bufact[i].respondXW = new byte[m_bufact[i].tnum];// 反震
				m_bufact[i].resvXW = new int[m_bufact[i].tnum];// 反震伤害
				m_bufact[i].baohu = new int[m_bufact[i].tnum]; // 保护别人的伤害
				m_bufact[i].hpadd = new int[1];
				m_bufact[i].mpadd = new int[m_bufact[i].tnum];

				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					if (m_bufact[i].hit[j] == 1) {
						m_bufact[i].sbaoji[j] = rs.decodeByte(); // 暴击

						m_bufact[i].damage[j] = rs.decodeInt();
						m_bufact[i].respond[j] = rs.decodeByte();// 反击
						m_bufact[i].resv[j] = rs.decodeInt();// 反击伤害
						m_bufact[i].respondXW[j] = rs.decodeByte();// 反震
						m_bufact[i].resvXW[j] = rs.decodeInt();// 反震伤害
						if (m_bufact[i].actionv < 50) {
							m_bufact[i].baohu[j] = rs.decodeInt(); // 保护别人的伤害
						}
						m_bufact[i].mpadd[j] = rs.decodeInt();
					}
				}
				m_bufact[i].mana = rs.decodeInt();

				m_bufact[i].hpadd[0] = rs.decodeInt();

				m_bufact[i].sId = (short) rs.decodeUByte(); // 技能id
				m_bufact[i].znum = rs.decodeByte(); // 连续攻击人数目
				m_bufact[i].ztarget = new byte[m_bufact[i].znum]; // 连续攻击目标
				for (j = 0; j < m_bufact[i].znum; j++) {
					m_bufact[i].ztarget[j] = rs.decodeByte(); // 目标值
				}

			} else if (m_bufact[i].action == 20) {

				m_bufact[i].actionv = (short) rs.decodeUByte(); // 技能id
				m_bufact[i].pound = rs.decodeByte();// 攻击几下
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].damage = new int[m_bufact[i].pound];
				m_bufact[i].sbaoji = new byte[1]; // 暴击
				m_bufact[i].respond = new byte[1];// 每个角色的反击
				m_bufact[i].resv = new int[1];// 反击伤害
				m_bufact[i].respondXW = new byte[1];// 反震
				m_bufact[i].resvXW = new int[1];// 反震伤害
				m_bufact[i].baohu = new int[1]; // 保护别人的伤害
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				m_bufact[i].sbaoji[0] = rs.decodeByte(); // 暴击

				for (j = 0; j < m_bufact[i].pound; j++) {
					m_bufact[i].damage[j] = rs.decodeInt();
				}
				m_bufact[i].respond[0] = rs.decodeByte();// 反击
				m_bufact[i].resv[0] = rs.decodeInt();// 反击伤害
				m_bufact[i].respondXW[0] = rs.decodeByte();// 反震
				m_bufact[i].resvXW[0] = rs.decodeInt();// 反震伤害
				if (m_bufact[i].actionv < 50) {
					m_bufact[i].baohu[0] = rs.decodeInt(); // 保护别人的伤害
				}
				m_bufact[i].hpadd = new int[1];
				m_bufact[i].mpadd = new int[1];
				m_bufact[i].mana = rs.decodeInt();
				m_bufact[i].hpadd[0] = rs.decodeInt();
				m_bufact[i].mpadd[0] = rs.decodeInt();

			} else if (m_bufact[i].action == 21) {

				m_bufact[i].respondXW = new byte[1];// 反震
				m_bufact[i].resvXW = new int[1];// 反震伤害
				m_bufact[i].actionv = (short) rs.decodeUByte(); // 技能id
				m_bufact[i].fanshang = rs.decodeInt(); // 反伤
				m_bufact[i].respondXW[0] = rs.decodeByte();// 反震
				m_bufact[i].resvXW[0] = rs.decodeInt();// 反震伤害
				m_bufact[i].tnum = rs.decodeByte(); // 目标数量
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum]; // 保护伤害
				m_bufact[i].damges = new int[m_bufact[i].tnum][6]; // 每段伤害
				m_bufact[i].hited = new int[m_bufact[i].tnum][6]; // 命中
				m_bufact[i].hpadd = new int[1];
				m_bufact[i].mpadd = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte(); // 暴击
					m_bufact[i].resv[j] = rs.decodeByte();
					m_bufact[i].respond[j] = rs.decodeByte();// 被攻击次数(即段数)
					int t = m_bufact[i].respond[j];
					if (t >= 1) {
						if (t > m_bufact[i].hited[j].length) {
							m_bufact[i].hited[j] = new int[t];
							m_bufact[i].damges[j] = new int[t];
						}

						for (k = 0; k < t; k++) {
							m_bufact[i].hited[j][k] = rs.decodeByte(); // 是否命中
							m_bufact[i].damges[j][k] = rs.decodeInt();
						}
					}
					if (m_bufact[i].actionv < 50) {
						m_bufact[i].baohu[j] = rs.decodeInt(); // 保护别人的伤害
					}
					m_bufact[i].mpadd[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
				m_bufact[i].hpadd[0] = rs.decodeInt();

			} else if (m_bufact[i].action == 24) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].respond = new byte[1];// 每个角色的反击
				m_bufact[i].resv = new int[1];// 反击伤害
				m_bufact[i].respondXW = new byte[1];// 反震
				m_bufact[i].resvXW = new int[1];// 反震伤害
				m_bufact[i].baohu = new int[1]; // 保护别人的伤害
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				m_bufact[i].baoji = rs.decodeByte(); // 暴击
				m_bufact[i].pound = rs.decodeByte();// 攻击几下
				m_bufact[i].damage = new int[m_bufact[i].pound];
				m_bufact[i].hpadd = new int[m_bufact[i].pound];
				m_bufact[i].mpadd = new int[m_bufact[i].pound];
				Tools.printD("pound = " + m_bufact[i].pound);
				for (j = 0; j < m_bufact[i].pound; j++) {
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].hpadd[j] = rs.decodeInt();
					m_bufact[i].mpadd[j] = rs.decodeInt();
				}
				m_bufact[i].respond[0] = rs.decodeByte();// 反击
				m_bufact[i].resv[0] = rs.decodeInt();// 反击伤害

				m_bufact[i].respondXW[0] = rs.decodeByte();// 反震
				m_bufact[i].resvXW[0] = rs.decodeInt();// 反震伤害

				m_bufact[i].baohu[0] = rs.decodeInt(); // 保护别人的伤害
				m_bufact[i].mana = rs.decodeInt();
			}

			else if (m_bufact[i].action == 3) {
				m_bufact[i].target = new byte[1];
				m_bufact[i].damage = new int[2];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].damage[0] = rs.decodeInt();
				m_bufact[i].damage[1] = rs.decodeInt();
			} else if (m_bufact[i].action == 4) {
				m_bufact[i].actres = rs.decodeByte();
			} else if (m_bufact[i].action == 5) {
				m_bufact[i].actres = rs.decodeByte();
				if (m_bufact[i].actres == 1) {
					// 新加入战斗的单位
					int bid = rs.decodeByte();
					int id = rs.decodeInt();
					String name = rs.decodeString();
					int lv = rs.decodeUByte();
					int maxhp = rs.decodeInt();
					int curhp = rs.decodeInt();
					int maxmp = rs.decodeInt();
					int curmp = rs.decodeInt();
					int curp = (byte) findActor(m_bufact[i].actor);
					if (curp == -1) {
						return;
					}
					boolean fe;
					if (curp < 6) {
						fe = true;
					} else {
						fe = false;
					}

					BattleUnit m = new BattleUnit(id, 2, bid, name, fe);
					m.setBattle(m_ge, this);
					m.m_level = (short) lv;
					m.m_hp = curhp;
					m.m_maxhp = maxhp;
					m.m_mp = curmp;
					m.m_maxmp = maxmp;
					m_bufact[i].newbu = new BattleUnit[1];
					m_bufact[i].newbu[0] = m;
				}

			} else if (m_bufact[i].action == 6) {
				m_bufact[i].actres = rs.decodeByte();

			} else if (m_bufact[i].action == 7) {
				m_bufact[i].actres = rs.decodeByte();

			} else if (m_bufact[i].action == 8) {// 捕抓
				m_bufact[i].target = new byte[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].actres = rs.decodeByte();
				if (m_bufact[i].actres == 0) {// 失败
					m_bufact[i].actmsg = rs.decodeString();
				} else if (m_bufact[i].actres == 1) {// 成功
					m_bufact[i].actmsg = "捕捉成功！";
				}
			} else if (m_bufact[i].action == 9) {
				m_bufact[i].actres = rs.decodeByte();
			} else if (m_bufact[i].action == 10) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = 1;
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].damage = new int[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				m_bufact[i].damage[0] = rs.decodeInt();
				m_bufact[i].resv[0] = rs.decodeInt();
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 11) {// 破甲
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].respond = new byte[1];// 是否反击
				m_bufact[i].resv = new int[1];// 反击伤害
				m_bufact[i].respondXW = new byte[1];// 反震
				m_bufact[i].resvXW = new int[1];// 反震伤害
				m_bufact[i].baohu = new int[1]; // 保护别人的伤害
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				if (m_bufact[i].hit[0] == 1) {
					m_bufact[i].baoji = rs.decodeByte(); // 暴击
					m_bufact[i].pound = rs.decodeByte();// 攻击几下
					m_bufact[i].damage = new int[m_bufact[i].pound];
					m_bufact[i].hpadd = new int[m_bufact[i].pound];
					m_bufact[i].mpadd = new int[m_bufact[i].pound];
					for (j = 0; j < m_bufact[i].pound; j++) {
						m_bufact[i].damage[j] = rs.decodeInt();
						m_bufact[i].hpadd[j] = rs.decodeInt();
						m_bufact[i].mpadd[j] = rs.decodeInt();
						Tools.printD("pojiaDam=" + m_bufact[i].damage[j]
								+ ",+hp" + m_bufact[i].hpadd[j] + ",+mp"
								+ m_bufact[i].mpadd[j]);

					}
					m_bufact[i].respond[0] = rs.decodeByte();// 反击
					m_bufact[i].resv[0] = rs.decodeInt();// 反击伤害

					m_bufact[i].respondXW[0] = rs.decodeByte();// 反震
					m_bufact[i].resvXW[0] = rs.decodeInt();// 反震伤害

					m_bufact[i].baohu[0] = rs.decodeInt(); // 保护别人的伤害
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 12) {
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 13) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].hit = new byte[1];
				m_bufact[i].hit[0] = rs.decodeByte();

			} else if (m_bufact[i].action == 14) {
				m_bufact[i].hit = new byte[1];
				m_bufact[i].hit[0] = rs.decodeByte();
				int num = rs.decodeByte();
				m_bufact[i].nnewbu = (byte) num;
				m_bufact[i].newbu = new BattleUnit[num];
				for (j = 0; j < num; j++) {
					int type = rs.decodeByte();
					if (type == 0) {
						int bid = rs.decodeByte();
						int id = rs.decodeInt();
						String name = rs.decodeString();
						int lv = rs.decodeUByte();
						BattleUnit m = new BattleUnit(id, 0, bid, name, false);
						m.setBattle(m_ge, this);
						m.m_level = (short) lv;
						m.m_maxhp = rs.decodeInt();
						m.m_hp = rs.decodeInt();
						m.m_mtype = rs.decodeByte();
						m.m_chatmsg = rs.decodeString();
						m_bufact[i].newbu[j] = m;
					}
				}
			} else if (m_bufact[i].action == 15) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 16) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 17) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 18) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 19) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];

				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();

				}
			} else if (m_bufact[i].action == 90) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].zhuoshao = new byte[m_bufact[i].tnum]; // 是否处于灼烧中
				m_bufact[i].zhuoshaoLunci = new byte[m_bufact[i].tnum]; // 灼烧轮次
				m_bufact[i].yinji = new byte[m_bufact[i].tnum]; // 是否隐疾中
				m_bufact[i].yinjiLunci = new byte[m_bufact[i].tnum]; // 隐疾轮次
				m_bufact[i].yinjiCeng = new byte[m_bufact[i].tnum]; // 隐疾累积层
				m_bufact[i].mengdu = new byte[m_bufact[i].tnum]; // 是否中毒
				m_bufact[i].mengduLunci = new byte[m_bufact[i].tnum]; // 中毒轮次
				m_bufact[i].zuzhou = new byte[m_bufact[i].tnum]; // 是否处于诅咒中
				m_bufact[i].zuzhouLunci = new byte[m_bufact[i].tnum]; // 诅咒轮次

				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].zhuoshao[j] = rs.decodeByte();
					m_bufact[i].zhuoshaoLunci[j] = rs.decodeByte();
					m_bufact[i].mengdu[j] = rs.decodeByte();
					m_bufact[i].mengduLunci[j] = rs.decodeByte();
					m_bufact[i].zuzhou[j] = rs.decodeByte();
					m_bufact[i].zuzhouLunci[j] = rs.decodeByte();
					m_bufact[i].yinji[j] = rs.decodeByte();
					m_bufact[i].yinjiLunci[j] = rs.decodeByte();
					m_bufact[i].yinjiCeng[j] = rs.decodeByte();
				}

			} else if (m_bufact[i].action == 91) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();

				}
			}

			else if (m_bufact[i].action == 92) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();

				}
			} else if (m_bufact[i].action == 93) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();

				}
			} else if (m_bufact[i].action == 94) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].zhuoshao = new byte[m_bufact[i].tnum]; // 是否处于灼烧中
				m_bufact[i].zhuoshaoLunci = new byte[m_bufact[i].tnum]; // 灼烧轮次
				m_bufact[i].yinji = new byte[m_bufact[i].tnum]; // 是否隐疾中
				m_bufact[i].yinjiLunci = new byte[m_bufact[i].tnum]; // 隐疾轮次
				m_bufact[i].yinjiCeng = new byte[m_bufact[i].tnum]; // 隐疾累积层
				m_bufact[i].mengdu = new byte[m_bufact[i].tnum]; // 是否中毒
				m_bufact[i].mengduLunci = new byte[m_bufact[i].tnum]; // 中毒轮次
				m_bufact[i].zuzhou = new byte[m_bufact[i].tnum]; // 是否处于诅咒中
				m_bufact[i].zuzhouLunci = new byte[m_bufact[i].tnum]; // 诅咒轮次

				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].zhuoshao[j] = rs.decodeByte();
					m_bufact[i].zhuoshaoLunci[j] = rs.decodeByte();
					m_bufact[i].mengdu[j] = rs.decodeByte();
					m_bufact[i].mengduLunci[j] = rs.decodeByte();
					m_bufact[i].zuzhou[j] = rs.decodeByte();
					m_bufact[i].zuzhouLunci[j] = rs.decodeByte();
					m_bufact[i].yinji[j] = rs.decodeByte();
					m_bufact[i].yinjiLunci[j] = rs.decodeByte();
					m_bufact[i].yinjiCeng[j] = rs.decodeByte();
				}
			}

			else if (m_bufact[i].action == 95) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();

				}
			} else if (m_bufact[i].action == 97) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					Tools.printD("recvHPMP_CHG move97 type="
							+ m_bufact[i].hit[j] + ",val="
							+ m_bufact[i].damage[j]);

				}
			} else if (m_bufact[i].action == 96) { // 战法加buff
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].mizong = new byte[m_bufact[i].tnum]; // 是否被迷踪
				m_bufact[i].mizongTurn = new byte[m_bufact[i].tnum];
				m_bufact[i].xuanyun = new byte[m_bufact[i].tnum]; // 是否被眩运
				m_bufact[i].xuanyunTurn = new byte[m_bufact[i].tnum];
				m_bufact[i].zhuohun = new byte[m_bufact[i].tnum];
				m_bufact[i].zhuohunTurn = new byte[m_bufact[i].tnum];

				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].mizong[j] = rs.decodeByte();
					m_bufact[i].mizongTurn[j] = rs.decodeByte();
					m_bufact[i].xuanyun[j] = rs.decodeByte();
					m_bufact[i].xuanyunTurn[j] = rs.decodeByte();
					m_bufact[i].zhuohun[j] = rs.decodeByte();
					m_bufact[i].zhuohunTurn[j] = rs.decodeByte();

					Tools.printD("recv JUEXUE_BUFF_ADD t="
							+ m_bufact[i].target[j] + ","
							+ m_bufact[i].mizong[j] + "&"
							+ m_bufact[i].xuanyun[j]);

				}
			} else if (m_bufact[i].action == 99) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				int t = rs.decodeByte();
				// 有debuff但没有目标时，本回合不计入自动战斗回合
				if (t > 0 && m_bufact[i].tnum == 0) {
					needSkipTrun = true;

				}
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					doDebuffAdded(m_bufact[i], t);

				}
			} else if (m_bufact[i].action == 98) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				int t = rs.decodeByte();
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					doDebuffAdded2(m_bufact[i], t);

				}
			}

		}
		m_autoLocked = false;
		Role r = GameEngine.getChar();
		if (r.autobt && !needSkipTrun) {

			r.autoturn--;
			if (r.autoturn == 0) {
				if (Tools.DEBUG) {
					if (m_ge.m_cheatSeek || m_ge.m_cheatAutoFuben) {
						r.autoturn = 99;
					}
				} else {
					cancelAuto();
				}
			}
		}
		if (m_st != 1) {
			m_tinterval = System.currentTimeMillis();
			if (!checkTurnFirst()) {
				popBattle();
				beginMove();
			}
		}

	}

}
