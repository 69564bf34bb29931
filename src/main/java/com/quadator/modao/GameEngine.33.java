package com.quadator.modao;
import com.quadator.widget.NoticeBoard;

import util.MainMidlet;

public class GameEngine {
	public static MainCanvas m_parent;
	public static Role m_role;
	
	public Interact m_interact;
	private Prompt m_prompt;

	public int m_chargeAgeType;
	public int m_chargeTotal;
	public boolean m_chargeLimitGot;
	
	public static byte[] m_sendbuf;

	private byte m_tipshow;

	/**
	 * Builds the tooltip for the 2638, 2878 and 2879 items as '|' separated lines. Colour codes
	 * come in pairs: the first applies when newUI is set, the second otherwise.
	 */
	public static String makeYaQingEquipText(PItem pi, Pet pet, boolean newUI) {
		StringBuffer sb = new StringBuffer();
		int yid = pi.m_id;
		int growType = 0;
		int growup = 0;
		if (pet != null) {
			growup = pet.getGrowupTotal();
			// Only growType 1 to 6 earns a bonus below. With no pet both stay 0, so no bonus text
			// is shown.
			growType = pet.m_id - 64;
		}
		int addVal = 0;
		int totalQin = 0;
		if (pet != null) {
			// Counts the three matching pieces: 2638 in m_equipid, 2878 in m_yqEquipId[0] and 2879
			// in m_yqEquipId[1]. Each adds one on its own, so totalQin runs from 0 to 3. A
			// non-null m_yqEquipId must hold at least two entries.
			if (pet.m_equipid == 2638) {
				totalQin++;
				if(pet.m_yqEquipId != null) {
					if(pet.m_yqEquipId[0] == 2878) {
						totalQin++;
						if(pet.m_yqEquipId[1] == 2879) {
							totalQin++;
						}
					}else if(pet.m_yqEquipId[1] == 2879) {
						totalQin++;
					}
				}
			}else {
				if(pet.m_yqEquipId != null) {
					if(pet.m_yqEquipId[0] == 2878) {
						totalQin++;
						if(pet.m_yqEquipId[1] == 2879) {
							totalQin++;
						}
					}else if(pet.m_yqEquipId[1] == 2879) {
						totalQin++;
					}
				}
			}
		}
		
		// Each grow type has its own threshold. At or above it the defence bonus is (growup -
		// threshold) * 45 + threshold. For type 1 with growup 400 that gives 5 * 45 + 395 = 620.
		// Exactly at the threshold it equals the threshold.
		if(yid == 2638) {
			if (growType == 1 && growup >= 395) {
				addVal = (growup - 395) * 45 + 395;
			} else if (growType == 2 && growup >= 440) {
				addVal = (growup - 440) * 45 + 440;
			} else if (growType == 3 && growup >= 500) {
				addVal = (growup - 500) * 45 + 500;
			} else if (growType == 4 && growup >= 560) {
				addVal = (growup - 560) * 45 + 560;
			} else if (growType == 5 && growup >= 650) {
				addVal = (growup - 650) * 45 + 650;
			} else if (growType == 6 && growup >= 740) {
				addVal = (growup - 740) * 45 + 740;
			}
			if(addVal > 0){
				String temp = "防御+" + (int)pi.m_defence;
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 6));
					sb.append(ComplexText.getColorString("(+" + addVal + ")",12));
				}else {
					sb.append(temp);
					sb.append(ComplexText.getColorString("(+" + addVal + ")",3));
				}
				sb.append('|');
			}else{
				String temp = "防御+" + (int)pi.m_defence;
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 6));
				}else {
					sb.append(temp);
				}
				sb.append('|');
			}

			// Reset so that a grow type missing every branch shows no speed bonus. The speed bonus
			// is (growup - threshold) * 6 + 50. For type 1 with growup 400 that gives 5 * 6 + 50 =
			// 80.
			addVal = 0;
			if (growType == 1 && growup >= 395) {
				addVal = (growup - 395) * 6 + 50;
			} else if (growType == 2 && growup >= 440) {
				addVal = (growup - 440) * 6 + 50;
			} else if (growType == 3 && growup >= 500) {
				addVal = (growup - 500) * 6 + 50;
			} else if (growType == 4 && growup >= 560) {
				addVal = (growup - 560) * 6 + 50;
			} else if (growType == 5 && growup >= 650) {
				addVal = (growup - 650) * 6 + 50;
			} else if (growType == 6 && growup >= 740) {
				addVal = (growup - 740) * 6 + 50;
			}

			if(addVal>0){
				String temp = "速度+" + (int)pi.m_speed;
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 6));
					sb.append(ComplexText.getColorString("(+" + addVal + ")",12));
				}else {
					sb.append(temp);
					sb.append(ComplexText.getColorString("(+" + addVal + ")",3));
				}
				sb.append('|');
			}else{
				String temp = "速度+" + (int)pi.m_speed;
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 6));
				}else {
					sb.append(temp);
				}
				sb.append('|');
			}
			
			
			String temp = "灵力+1200";
			sb.append(getColorStrByPet(pet,temp,newUI));
			sb.append('|');
			temp = "体质+1200";
			sb.append(getColorStrByPet(pet,temp,newUI));
			sb.append('|');
			temp = "伤害+7200";
			sb.append(getColorStrByPet(pet,temp,newUI));
			sb.append('|');
			temp = "防御+7200";
			sb.append(getColorStrByPet(pet,temp,newUI));
			sb.append('|');
			
			// Sockets are ordered green first, then blue, then the rest. Type 0 marks an empty
			// socket. Any other type indexes AddAttrName at type - 1.
			for (int i = 0; i < pi.m_nattr; i++) {
				if (pi.m_attr[i].type == 0) {
					if (i < pi.m_greennum) {
						temp = "可镶嵌祖母绿";
					} else if (i < pi.m_greennum + pi.m_bluenum) {
						temp = "可镶嵌海蓝宝";
					} else {
						temp = "可镶嵌月光石";
					}
				} else {
					temp = "已镶嵌：" + Const.AddAttrName[pi.m_attr[i].type - 1]
							+ "+" + (int)pi.m_attr[i].value;
				}
				if (i < pi.m_greennum) {
					if (newUI) {
						sb.append(ComplexText.getColorString(temp, 11));
					} else {
						sb.append(ComplexText.getColorString(temp, 2));
					}
				} else if (i < pi.m_greennum + pi.m_bluenum) {
					if (newUI) {
						sb.append(ComplexText.getColorString(temp, 12));
					} else {
						sb.append(ComplexText.getColorString(temp, 3));
					}
				} else {
					if(newUI) {
						sb.append(ComplexText.getColorString(temp,6));
					}else {
						sb.append(temp);
					}
				}
				sb.append('|');
			}
			
			temp = "凤凰羽";
			if(pet == null) {
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
			}else {
				if(newUI){
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
			}
			sb.append('|');
			temp = "龙魂石";
			if(pet == null) {
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
			}else{
				if(pet.m_yqEquipId != null && pet.m_yqEquipId[0] == 2878){
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 10));
					}else {
						sb.append(ComplexText.getColorString(temp, 1));
					}
				}else {
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 16));
					}else {
						sb.append(ComplexText.getColorString(temp, 8));
					}
				}
			}
			sb.append('|');
			temp = "阴阳镜";
			if(pet == null) {
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
			}else{
				if(pet.m_yqEquipId != null && pet.m_yqEquipId[1] == 2879){
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 10));
					}else {
						sb.append(ComplexText.getColorString(temp, 1));
					}
				}else {
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 16));
					}else {
						sb.append(ComplexText.getColorString(temp, 8));
					}
				}
			}
			sb.append('|');
			
			// Shows how many of the three pieces are active. Two lights the first skill, three
			// lights both.
			temp = "("+totalQin+"/3)";
			if(newUI) {
				sb.append(ComplexText.getColorString(temp, 10));
			}else {
				sb.append(ComplexText.getColorString(temp, 1));
			}
			sb.append('|');
			

			if(totalQin == 3){
				
				temp = "涅槃重生";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
				sb.append('|');
				temp = "先发制人";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
				sb.append('|');
			}else if(totalQin == 2){
				temp = "涅槃重生";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
				sb.append('|');
				temp = "先发制人";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
				sb.append('|');
			}else {
				temp = "涅槃重生";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
				sb.append('|');
				temp = "先发制人";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
				sb.append('|');
			}	
		}else if(yid == 2878 || yid == 2879){
			
			// These two items show only the set lines and the skills, without the stat block used
			// for 2638.
			String temp = "凤凰羽";
			if(pet == null) {
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
			}else {
				if(pet.m_equipid == 2638){
					if(newUI){
						sb.append(ComplexText.getColorString(temp, 10));
					}else {
						sb.append(ComplexText.getColorString(temp, 1));
					}
				}else {
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 16));
					}else {
						sb.append(ComplexText.getColorString(temp, 8));
					}
				}
			}
			sb.append('|');
			temp = "龙魂石";
			if(pet == null) {
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
			}else{
				if(pet.m_yqEquipId != null && pet.m_yqEquipId[0] == 2878){
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 10));
					}else {
						sb.append(ComplexText.getColorString(temp, 1));
					}
				}else {
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 16));
					}else {
						sb.append(ComplexText.getColorString(temp, 8));
					}
				}
			}
			sb.append('|');
			temp = "阴阳镜";
			if(pet == null) {
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
			}else{
				if(pet.m_yqEquipId != null && pet.m_yqEquipId[1] == 2879){
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 10));
					}else {
						sb.append(ComplexText.getColorString(temp, 1));
					}
				}else {
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 16));
					}else {
						sb.append(ComplexText.getColorString(temp, 8));
					}
				}
			}
			sb.append('|');
			
			temp = "("+totalQin+"/3)";
			if(newUI) {
				sb.append(ComplexText.getColorString(temp, 10));
			}else {
				sb.append(ComplexText.getColorString(temp, 1));
			}
			sb.append('|');
			

			if(totalQin == 3){
				temp = "涅槃重生";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
				sb.append('|');
				temp = "先发制人";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
				sb.append('|');
			}else if(totalQin == 2){
				temp = "涅槃重生";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
				sb.append('|');
				temp = "先发制人";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
				sb.append('|');
			}else {
				temp = "涅槃重生";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
				sb.append('|');
				temp = "先发制人";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
				sb.append('|');
			}
		}
		
		String temp = "耐久度:" + pi.m_duration;
		if(newUI) {
			sb.append(ComplexText.getColorString(temp, 6));
		}else {
			sb.append(temp);
		}
		sb.append('|');
		if (pi.m_item.m_desc != null) {
			if (newUI) {
				sb.append(ComplexText.getColorString(pi.m_item.m_desc,6));
			} else {
				sb.append(pi.m_item.m_desc);
			}
			sb.append('|');
		}
		if (pi.m_item.m_use != null) {
			if (newUI) {
				sb.append(ComplexText.getColorString(pi.m_item.m_use,6));
			} else {
				sb.append(pi.m_item.m_use);
			}
			sb.append('|');
		}
		// Last line, so no trailing separator is added.
		if (pi.m_item.m_from != null) {
			if (newUI) {
				sb.append(ComplexText.getColorString(pi.m_item.m_from,6));
			} else {
				sb.append(pi.m_item.m_from);
			}
		}
		// Marks the cached text as current until the item asks for a rebuild again.
		pi.m_item.needRemake = false;
		return sb.toString();
	}

	/**
	 * Lines only count as active when a pet is given. Without one they use the inactive colour (16
	 * or 8).
	 */
	private static String getColorStrByPet(Pet pet,String s,boolean newUI){
		if(pet != null){
			if(newUI){
				return ComplexText.getColorString(s, 10);
			}else {
				return ComplexText.getColorString(s, 1);
			}
		}else {
			if(newUI){
				return ComplexText.getColorString(s, 16);
			}else {
				return ComplexText.getColorString(s, 8);
			}
		}
	}

	public void reqQueryLoc() {
		m_parent.sendCmd(85, null, 0);
	}

	public void reqScenePath() {
		m_parent.sendCmd(87, null, 0);
	}

	void reqAvailableTask() {
		m_parent.sendCmd(89, null, 0);
	}

	private void reqOutEntrapment() {
		m_parent.sendCmd(90, null, 0);
	}

	/**
	 * Wire layout: one channel byte, a short byte length (two per char), then the string. Empty
	 * text sends nothing. m_sendbuf is shared and its size is not checked here.
	 */
	public void reqSendChat(int chn, String cont) {
		if (cont == null || cont.length() == 0)
			return;

		int off = 0;
		int len;

		m_sendbuf[off++] = (byte) chn;
		len = cont.length() * 2;
		Tools.appendShort(m_sendbuf, off, len);
		off += 2;
		Tools.appendString(m_sendbuf, off, cont);
		off += len;

		m_parent.sendCmd(26, m_sendbuf, off);
	}

	public void reqAnswerXing(int ans) {
		Tools.appendInt(m_sendbuf, 0, ans);
		m_parent.sendCmd(94, m_sendbuf, 4);
	}

	public void reqAnswerQuestionImage(String cont) {
		int off = 0;
		int len;

		// Unlike chat, there is no empty or null check, so a null cont throws here.
		len = cont.length() * 2;
		Tools.appendShort(m_sendbuf, off, len);
		off += 2;
		Tools.appendString(m_sendbuf, off, cont);
		off += len;
		m_parent.sendCmd(172, m_sendbuf, off);
	}
	
	public void goAnswerQuestionImage(String cont){
		// Drops the prompt before sending, so its answer is sent only once.
		m_prompt = null;
		reqAnswerQuestionImage(cont);
	}

	public void reqAnswerBoss(int sel) {
		m_sendbuf[0] = (byte) sel;
		m_parent.sendCmd(131, m_sendbuf, 1);
	}

	public void reqManager(int id, int op) {
		// Five bytes: the op byte, then the int id at offset 1.
		m_sendbuf[0] = (byte) op;
		Tools.appendInt(m_sendbuf, 1, id);
		m_parent.sendCmd(92, m_sendbuf, 5);
	}

	public void reqMonsterBattle(int id) {
		Tools.appendShort(m_sendbuf, 0, id);
		m_parent.sendCmd(99, m_sendbuf, 2);
	}

	public void reqPayInfo(String info, int amount) {
		// The wait shown here is cleared by recvPayInfo.
		setWait("请稍后...",false);
		int off = 0;
		int len;
		// Without the flag the command goes out with an empty payload.
		if (MainCanvas.UC_VERSION) {
			Tools.appendInt(m_sendbuf, off, MainCanvas.AD_CODE);
			off += 4;
			len = info.length() * 2;
			Tools.appendShort(m_sendbuf, off, len);
			off += 2;
			Tools.appendString(m_sendbuf, off, info);
			off += len;
			Tools.appendInt(m_sendbuf, off, amount);
			off += 4;
		}

		m_parent.sendCmd(178, m_sendbuf, off);
	}
	
	private void recvPayInfo(ReadStream rs){
		// Always clears the wait before parsing, even when the request failed.
		cancelWait();
		int res = rs.decodeByte();
		int ad = rs.decodeInt();
		if(res == 0){
			// With res 0, only ad 69 reads the extra fields and starts payment. Other values do
			// nothing.
			if(ad == 69){
				String sign = rs.decodeString();
				String cid = rs.decodeString();
				String callback = rs.decodeString();
				int amount = rs.decodeInt();
				MainMidlet.setUcPayParams(sign, cid, callback, amount);
				MainMidlet.goUcPay();
			}
		}else{
			setTip("请求失败，请重新请求充值！");
		}
	}

	public void reqSortPack(int op) {
		m_sendbuf[0] = (byte) op;
		m_parent.sendCmd(226, m_sendbuf, 1);
	}

	public void recvSortPack(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1) {
			int ind, eid, num;
			PItem pi;

			num = rs.decodeUByte();
			// Clears the pack before refilling so slots missing from the reply do not stay stale.
			// Each slot then asks for its full details.
			m_role.reSetPack();
			for (int i = 0; i < num; i++) {
				ind = rs.decodeUByte();
				eid = rs.decodeShort();
				pi = new PItem(eid);
				pi.m_num = rs.decodeShort();
				m_role.setPack(ind, pi);
				reqInfoPack(ind);
			}
		} else if (op == 2) {
			// With no interact open, the bank payload is left unread.
			if (m_interact != null)
				m_interact.recvBankSort(rs);
		}
	}

	private void recvAccVerifySt(ReadStream rs) {
		int op = rs.decodeByte();
		String msg;

		if (op == 1 || op == 3) {
			// nothing to do for these states
		} else if (op == 4) {
			msg = rs.decodeString();
			int type = rs.decodeByte();
			// Type 1 sets m_tipshow to 5; any other type sets it to 1.
			if(type == 1){
				m_tipshow = 5;
			}else{
				m_tipshow = 1;
			}
			NoticeBoard.getIns()
					.init("提示", null, new String[] { "确定", "取消" }, msg, null);
		}else if(op == 6){
			m_chargeAgeType = rs.decodeByte();
			m_chargeTotal = rs.decodeInt();
			// Tells readers that m_chargeAgeType and m_chargeTotal now hold received values.
			m_chargeLimitGot = true;
		}
	}

	public static void reqItemDef(int id) {
		Tools.print("<GameEngine>reqItemDef:" + id);
		Tools.appendShort(m_sendbuf, 0, id);
		m_parent.sendCmd(101, m_sendbuf, 2);
	}

	private void recvItemDef(ReadStream rs) {
		CItem it;
		int id;
		// Rewinds so the item id is read from the start of the payload.
		rs.setCursor(0);
		Tools.print("<GameEngine>recvItemDef:");
		id = rs.decodeShort();
		it = ItemManager.getInstance().getYetItem(id);
		it.m_type = rs.decodeByte();
		it.m_level = rs.decodeByte();
		// Only 1 counts as true.
		it.m_sex = rs.decodeByte() == 1;
		it.m_name = rs.decodeString();
		Tools.print("ge it.m_name = " + it.m_name);
		it.m_pic = rs.decodeShort();
		// Set last, so the item is flagged only after every field is filled.
		it.m_ok = true;
	}

	public void reqItemCombine(int op, int idx, int num) {
		m_sendbuf[0] = (byte) op;
		// Only the low 8 bits of each argument are sent.
		m_sendbuf[1] = (byte) idx;
		m_sendbuf[2] = (byte) num;
		m_parent.sendCmd(167, m_sendbuf, 3);
	}

	public void reqBookTransfer(int[] book) {
		// Shares command 167 with reqItemCombine, using sub-op 20. book needs at least three
		// entries.
		m_sendbuf[0] = 20;
		m_sendbuf[1] = (byte) book[0];
		m_sendbuf[2] = (byte) book[1];
		m_sendbuf[3] = (byte) book[2];

		m_parent.sendCmd(167, m_sendbuf, 4);
	}

	private void reqMapObjectMenu(int op) {
		m_sendbuf[0] = (byte) op;
		m_parent.sendCmd(114, m_sendbuf, 1);
	}

	public CItem getItem(int id) {
		CItem it = ItemManager.getInstance().getItem(id);
		// The placeholder is registered before the request, so later calls find it and do not ask
		// again. It is filled in when recvItemDef arrives.
		if (it == null) {
			it = new CItem(id);
			ItemManager.getInstance().addItem(it);

			reqItemDef(id);
		}
		return it;
	}
}
