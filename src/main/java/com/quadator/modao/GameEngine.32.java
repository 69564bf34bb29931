package com.quadator.modao;

public class GameEngine {

	/**
	 * Tier 9 always lists both attrC and attrC2 at the same level index.
	 */
	public static String getSuitAttr(int tpVal) {
		StringBuffer sb = new StringBuffer();
		//tpVal: 百位=反伤无效等级, 十位=负面抗性等级, 个位=爆伤减免等级
		int lvAttrC = tpVal / 100;
		int lvAttrB = (tpVal % 100) / 10;
		int lvAttrA = tpVal % 10;
		String attrA = "爆伤减免";
		String attrB = "负面抗性";
		String attrC = "反伤无效";
		String attrC2 = "法反无效";
		int[] attrA_Val = new int[] { 200, 500, 800 };
		int[] attrB_Val = new int[] { 300, 600, 900 };
		int[] attrC_Val = new int[] { 100, 200, 300 };
		int[] attrC2_Val = new int[] { 50, 100, 150 };

		// When a higher digit is set, the lower digits are read as levels too, so they must be at
		// least 1. A 0 there indexes -1 and throws. Tiers the digits reach use style 14. Tiers not
		// reached use style 16 and show their first-level value.
		if (lvAttrC > 0) {
			Tools.appendAttr(sb, "套装[3]", 14);
			Tools.appendAttr(sb, attrA + "+" + attrA_Val[lvAttrA - 1], 14);
			Tools.appendAttr(sb, "套装[6]", 14);
			Tools.appendAttr(sb, attrB + "+" + attrB_Val[lvAttrB - 1], 14);
			Tools.appendAttr(sb, "套装[9]", 14);
			Tools.appendAttr(sb, attrC + "+" + attrC_Val[lvAttrC - 1], 14);
			Tools.appendAttr(sb, attrC2 + "+" + attrC2_Val[lvAttrC - 1], 14);
		} else if (lvAttrB > 0) {
			Tools.appendAttr(sb, "套装[3]", 14);
			Tools.appendAttr(sb, attrA + "+" + attrA_Val[lvAttrA - 1], 14);
			Tools.appendAttr(sb, "套装[6]", 14);
			Tools.appendAttr(sb, attrB + "+" + attrB_Val[lvAttrB - 1], 14);

			Tools.appendAttr(sb, "套装[9]", 16);
			Tools.appendAttr(sb, attrC + "+" + attrC_Val[0], 16);
			Tools.appendAttr(sb, attrC2 + "+" + attrC2_Val[0], 16);
		} else if (lvAttrA > 0) {
			Tools.appendAttr(sb, "套装[3]", 14);
			Tools.appendAttr(sb, attrA + "+" + attrA_Val[lvAttrA - 1], 14);

			Tools.appendAttr(sb, "套装[6]", 16);
			Tools.appendAttr(sb, attrB + "+" + attrB_Val[0], 16);
			Tools.appendAttr(sb, "套装[9]", 16);
			Tools.appendAttr(sb, attrC + "+" + attrC_Val[0], 16);
			Tools.appendAttr(sb, attrC2 + "+" + attrC2_Val[0], 16);
		} else {
			Tools.appendAttr(sb, "套装[3]", 16);
			Tools.appendAttr(sb, attrA + "+" + attrA_Val[0], 16);
			Tools.appendAttr(sb, "套装[6]", 16);
			Tools.appendAttr(sb, attrB + "+" + attrB_Val[0], 16);
			Tools.appendAttr(sb, "套装[9]", 16);
			Tools.appendAttr(sb, attrC + "+" + attrC_Val[0], 16);
			Tools.appendAttr(sb, attrC2 + "+" + attrC2_Val[0], 16);
		}

		return sb.toString();
	}

	public static String makeGemItemText(PItem pi) {
		getChar();
		StringBuffer sb = new StringBuffer();
		String s = null;
		// With pi null, not queried, or without m_item, nothing is built and null is returned. s
		// is still null in the log line.
		if (pi == null || !pi.isQuery() || pi.m_item == null) {
			Tools.print("ge makeItemText , pi not query s: " + s);
		} else {
			// Type 30 adds refining and quality lines first. An m_ulevel of 1 or more indexes
			// AddAttrName one-based. Below 1 it shows 未洗炼.
			if (pi.m_type == 30) {
				if (pi.m_ulevel >= 1) {
					s = Const.AddAttrName[pi.m_ulevel - 1] + "+"
							+ (int) pi.m_attack;
					sb.append(s);
					sb.append('|');
				} else {
					s = "未洗炼";
					sb.append(s);
					sb.append('|');
				}

				s = "宝石品质: " + (int) pi.m_defence;
				sb.append(s);
				sb.append('|');
			}

			if (pi.m_item.m_desc != null) {
				sb.append(pi.m_item.m_desc);
			}
			
		pi.m_item.needRemake = false;
		s = sb.toString();
		}	
		return s;
	}
	public static String makePetEquipText(PItem pi, Pet pet, boolean newUI) {
		getChar();
		StringBuffer sb = new StringBuffer();
		String s = null;
		if (pi != null && pi.isQuery() && pi.m_item != null) {
			if (pi.m_type == 22) {
				s = "装备等级:";
				// With newUI every piece is wrapped by getColorString with style 6. The old UI
				// appends plain text.
				if (newUI) {
					sb.append(ComplexText.getColorString(s, 6));
					s = Integer.toString(pi.m_item.m_level) + "级";
					sb.append(ComplexText.getColorString(s, 6));
				} else {
					sb.append(s);
					s = Integer.toString(pi.m_item.m_level) + "级";
					sb.append(s);
				}
				sb.append('|');

				// These ids go to makeYaQingEquipText and return at once. For them the
				// description, use and origin lines and the needRemake reset are all skipped.
				if (pi.m_id == 2878 || pi.m_id == 2879||pi.m_id == 2638) {
					sb.append(makeYaQingEquipText(pi, pet, newUI));
					s = sb.toString();
					return s;
				}
				// 四阶及以上宠物按成长总值计算额外加成
				int ext = 0;
				// The bonus applies only when pet is non-null and getPClass() is at least 4. For
				// id 2621 with growth total 260, ext = 258 + 2*35 = 328. Ids outside the list
				// leave ext at 0.
				if (pet != null && pet.getPClass() >= 4) {
					if (pi.m_id == 2621)
						ext = 258 + (pet.getGrowupTotal() - 258) * 35;
					else if (pi.m_id == 2622)
						ext = 273 + (pet.getGrowupTotal() - 273) * 35;
					else if (pi.m_id == 2623)
						ext = 303 + (pet.getGrowupTotal() - 303) * 35;
					else if (pi.m_id == 2624)
						ext = 316 + (pet.getGrowupTotal() - 316) * 35;
					else if (pi.m_id == 2625)
						ext = 366 + (pet.getGrowupTotal() - 366) * 35;
					else if (pi.m_id == 2626)
						ext = 398 + (pet.getGrowupTotal() - 398) * 35;
					else if (pi.m_id == 2627 || pi.m_id == 2628)
						ext = 350 + (pet.getGrowupTotal() - 350) * 40;
					else if (pi.m_id == 2629)
						ext = 316 + (pet.getGrowupTotal() - 316) * 35;
					else if (pi.m_id == 2630)
						ext = 346 + (pet.getGrowupTotal() - 346) * 35;
					else if (pi.m_id == 2631)
						ext = 350 + (pet.getGrowupTotal() - 350) * 35;
					else if (pi.m_id == 2632)
						ext = 374 + (pet.getGrowupTotal() - 374) * 35;
					else if (pi.m_id == 2633)
						ext = 381 + (pet.getGrowupTotal() - 381) * 35;
					else if (pi.m_id == 2634)
						ext = 385 + (pet.getGrowupTotal() - 385) * 35;
					else if (pi.m_id == 2635)
						ext = 385 + (pet.getGrowupTotal() - 385) * 35;
					else if (pi.m_id == 2636)
						ext = 393 + (pet.getGrowupTotal() - 393) * 35;
					else if (pi.m_id == 2637)
						ext = 393 + (pet.getGrowupTotal() - 393) * 38;
				}
				// ext at 0 or below, including a growth total far enough under the base, falls to
				// the plain line with no "(+n)" suffix.
				if (ext > 0) {
					s = "防御+" + (int) pi.m_defence;
					if (newUI) {
						sb.append(ComplexText.getColorString(s, 6));
						sb.append(ComplexText.getColorString("(+" + ext + ")", 12));
					}
					else {
						sb.append(s);
						sb.append(ComplexText.getColorString("(+" + ext + ")", 3));						
					}
					sb.append('|');
				} else {
					s = "防御+" + (int) pi.m_defence;
					if (newUI) {
						sb.append(ComplexText.getColorString(s, 6));
					}
					else {
						sb.append(s);
					}
					sb.append('|');
				}
				// ext is reassigned only for the same ids under the same pet condition as the
				// defence block, so a 0 from there stays 0 here. For 2621 with growth total 260,
				// ext = 120 + 2*3 = 126.
				if (pet != null && pet.getPClass() >= 4) {
					if (pi.m_id == 2621)
						ext = 120 + (pet.getGrowupTotal() - 258) * 3;
					else if (pi.m_id == 2622)
						ext = 135 + (pet.getGrowupTotal() - 273) * 3;
					else if (pi.m_id == 2623)
						ext = 150 + (pet.getGrowupTotal() - 303) * 3;
					else if (pi.m_id == 2624)
						ext = 160 + (pet.getGrowupTotal() - 316) * 3;
					else if (pi.m_id == 2625)
						ext = 180 + (pet.getGrowupTotal() - 366) * 3;
					else if (pi.m_id == 2626)
						ext = 200 + (pet.getGrowupTotal() - 398) * 3;
					else if (pi.m_id == 2627 || pi.m_id == 2628)
						ext = 302 + (pet.getGrowupTotal() - 350) * 5;
					else if (pi.m_id == 2629)
						ext = 160 + (pet.getGrowupTotal() - 316) * 3;
					else if (pi.m_id == 2630)
						ext = 175 + (pet.getGrowupTotal() - 346) * 3;
					else if (pi.m_id == 2631)
						ext = 170 + (pet.getGrowupTotal() - 350) * 3;
					else if (pi.m_id == 2632)
						ext = 185 + (pet.getGrowupTotal() - 374) * 3;
					else if (pi.m_id == 2633)
						ext = 195 + (pet.getGrowupTotal() - 381) * 3;
					else if (pi.m_id == 2634)
						ext = 190 + (pet.getGrowupTotal() - 385) * 3;
					else if (pi.m_id == 2635)
						ext = 190 + (pet.getGrowupTotal() - 385) * 3;
					else if (pi.m_id == 2636)
						ext = 195 + (pet.getGrowupTotal() - 393) * 3;
					else if (pi.m_id == 2637)
						ext = 195 + (pet.getGrowupTotal() - 393) * 4;
				}
				if (ext > 0) {
					s = "速度+" + (int) pi.m_speed;
					if (newUI) {
						sb.append(ComplexText.getColorString(s, 6));
						sb.append(ComplexText.getColorString("(+" + ext + ")", 12));
					}
					else {
						sb.append(s);
						sb.append(ComplexText.getColorString("(+" + ext + ")", 3));						
					}
					sb.append('|');
				} else {
					s = "速度+" + (int) pi.m_speed;
					if (newUI) {
						sb.append(ComplexText.getColorString(s, 6));
					}
					else {
						sb.append(s);
					}
					sb.append('|');
				}
				// Fixed stat lines per id, styled through getColorStrByPet. Ids without a branch
				// add nothing here.
				if (pi.m_id == 2621) {
					s = "体质+400";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+600";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2622) {
					s = "伤害+2400";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+600";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2623) {
					s = "体质+600";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+900";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2624) {
					s = "伤害+3600";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+900";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2625) {
					s = "体质+800";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2626) {
					s = "伤害+4800";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2627) {
					s = "力量+1000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "伤害+6000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+2000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "被动:势如破竹";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2628) {
					s = "体质+1000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "防御+6000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+2000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "被动:画地为牢";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2629) {
					s = "体质+600";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+900";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2630) {
					s = "伤害+4000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2631) {
					s = "伤害+4000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2632) {
					s = "伤害+4400";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2633) {
					s = "体质+800";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2634) {
					s = "伤害+4400";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2635) {
					s = "体质+800";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2636) {
					s = "体质+800";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2637) {
					s = "体质+900";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1600";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				}

				// Slots are grouped by index. The first m_greennum are the 祖母绿 kind, the next
				// m_bluenum the 海蓝宝 kind, and the rest 月光石. The same ranges pick the colour below.
				// m_attr must hold at least m_nattr entries.
				for (int i = 0; i < pi.m_nattr; i++) {
					// Type 0 is an empty slot. Any other type indexes AddAttrName one-based.
					if (pi.m_attr[i].type == 0) {
						if (i < pi.m_greennum)
							s = "可镶嵌祖母绿";
						else if (i < pi.m_greennum + pi.m_bluenum)
							s = "可镶嵌海蓝宝";
						else
							s = "可镶嵌月光石";
					} else {
						s = "已镶嵌：" + Const.AddAttrName[pi.m_attr[i].type - 1]
								+ "+" + (int) pi.m_attr[i].value;
					}

					if (i < pi.m_greennum) {
						if (newUI) {
							sb.append(ComplexText
									.getColorString(s, 11));
						}
						else {
							sb.append(ComplexText
									.getColorString(s, 2));
						}	
					} else if (i < pi.m_greennum + pi.m_bluenum) {
						if (newUI) {
							sb.append(ComplexText
									.getColorString(s, 12));
						}
						else {
							sb.append(ComplexText
									.getColorString(s, 3));
						}
					} else {
						if (newUI) {
							sb.append(ComplexText
									.getColorString(s, 6));
						}
						else {
							sb.append(s);
						}
					}
					sb.append('|');
				}

				s = "耐久度:" + pi.m_duration;
				if (newUI) {
					sb.append(ComplexText
							.getColorString(s, 6));
				}
				else {
					sb.append(s);
				}
				sb.append('|');
			}
			// These lines run for any queried item, not only type 22. Each field that is present
			// ends with '|', except m_from.
			if (pi.m_item.m_desc != null) {
				if (newUI) {
					sb.append(ComplexText.getColorString(
							pi.m_item.m_desc, 6));
				}
				else {
					sb.append(pi.m_item.m_desc);
				}
				sb.append('|');
			}
			if (pi.m_item.m_use != null) {
				if (newUI) {
					sb.append(ComplexText.getColorString(
							pi.m_item.m_use, 6));
				}
				else {
					sb.append(pi.m_item.m_use);
				}
				sb.append('|');
			}
			// The origin line is always last and gets no trailing '|'.
			if (pi.m_item.m_from != null) {
				if (newUI) {
					sb.append(ComplexText.getColorString(
							pi.m_item.m_from, 6));
				}
				else {
					sb.append(pi.m_item.m_from);
				}
			}
		// needRemake is cleared only when text was built. On null or unqueried input it is left as
		// is, and null is returned.
		pi.m_item.needRemake = false;
		s = sb.toString();
		}	
		return s;
	}
}
