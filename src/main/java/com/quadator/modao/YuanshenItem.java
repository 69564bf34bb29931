/*
 * Holds one yuanshen item's fields and derives display data from them. caculateData first calls
 * caculateDataFY to build the name and the source-pet text. It then finds the first type-2 special
 * attribute, scores the five soul slots, records the highest slot level and per-slot states, and
 * loads an effect animation. type, pic, fromPetId, fromPetJie, nSpecAttr, specAttrType and a
 * five-entry hunKongType must be set before caculateData runs.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Image;

public class YuanshenItem {
	/**
	 * Indexed by type-1, so type must be 1 or 2.
	 */
	public static final String[] YS_TYPE={"(破)","(坚)"};//1 破，2是坚
	/**
	 * Indexed by ysJie-1, so ysJie must be 1 to 5.
	 */
	public static final String[] YS_JIE={"初生","幼年","成熟","精英","禁卫"};
	
	public static String[] ATTRS = {
		"物理攻击+", "法术攻击+",	"提升速度+", "提升宠物伤害+", "攻击伤害+",	"提升防御+", "提升气血+", "提升法力+",	"抵挡宠物伤害+","受到伤害-",

		"提升力量+", "提升敏捷+",	"提升灵性+", "物理攻击+", "提升速度+",	"提升金相+", "提升木相+", "提升水相+", "提升火相+", "提升土相+",
		
		"提升命中+", "反伤+", "遗忘法术无效+", "中毒法术无效+", "石化法术无效+", "昏睡法术无效+", "混乱法术无效+",
		
		"反伤增幅+", "法反增幅+", "法术反射+",
		
		"提升力量+", "提升敏捷+", "提升速度+", "提升灵性+", "法术攻击+", 
		
		"物理攻击+", "法术攻击+", "攻击伤害+",
		"提升耐力+", "提升体质+", "提升敏捷+", "提升防御+", "提升法力+", "提升气血+", "提升金相+", "提升木相+", "提升水相+", "提升火相+", "提升土相+",

		"提升闪避+", "金系法术抵挡+", "木系法术抵挡+", "水系法术抵挡+", "火系法术抵挡+", "土系法术抵挡+",
		
		"反伤抵抗+", "法反抵抗+",
		
		"法反无效+", "反伤无效+", "提升防御+", "提升气血+", "提升耐力+", "提升体质+", "提升敏捷+", "提升法力+", "受到伤害-",
		"提升全属性+", "提升全相+",
		
		"负面法术无效+", "忽视负面无效+", "忽视负面抗性+", "提升负面抗性+",
		"伤害加深+", 
		"提升金相+", "提升木相+", "提升水相+", "提升火相+", "提升土相+",

		"闪电+", "战意+", "物理精通+", "法术精通+", "命运之手+",
		"提升全属性+", "提升全相+",  "全系法术抵挡+", 
		"忽视相性抵挡+", "忽视爆伤减免+", "提升爆伤减免+", "伤害减免+",
		"提升金相+", "提升木相+", "提升水相+", "提升火相+", "提升土相+",
		"坚韧+", "挑衅+", "气血祝福+", "法力祝福+", "命运之手+",
		"全系属性点获得提升效果",  "全系相性点获得提升效果",	 "遗忘/中毒/石化/昏睡/混乱效果削弱",
		"降低属性【负面法术无效】效果", "降低属性【提升负面抗性】效果",	"遗忘/中毒/石化/昏睡/混乱概率降低",
		"获得一定的伤害百分比提升效果",	"金系相性点获得百分比提升效果",  "木系相性点获得百分比提升效果",
		"水系相性点获得百分比提升效果",	"火系相性点获得百分比提升效果",	"土系相性点获得百分比提升效果",
		
		"元神基础属性【提升速度】百分比提升", "元神属性【提升宠物伤害】百分比提升", "元神基础属性【物理攻击】百分比提升", "元神基础属性【法术攻击】百分比提升", "元神全部基础属性百分比提升",	
		
	
		"全系属性点获得提升效果",	 "全系相性点获得提升效果",	 "金/木/水/火/土全系法术伤害降低", 
		"降低属性【全系法术抵挡】效果", "降低属性【提升爆伤减免】效果",	 "被爆击后获得伤害百分比减免效果", 
		
		"获得一定的伤害百分比减免效果", 
		"金系相性点获得百分比提升效果",  "木系相性点获得百分比提升效果",
		"水系相性点获得百分比提升效果",	"火系相性点获得百分比提升效果",	"土系相性点获得百分比提升效果",

		"元神基础属性【提升防御】百分比提升", "元神属性【抵挡宠物伤害】百分比提升", "元神基础属性【提升气血】百分比提升", "元神基础属性【提升法力】百分比提升", "元神全部基础属性百分比提升"
	};
	
	
	public int mid;
	public String name;
	
	public int type;
	public int character;
	
	public String basicAttr[];
	public int[] basicAttrId;
	public String[] basicAttrVal;
	
	public int nBasicAtrr;//基础属性数量
	public int nSpecAttr;//特殊装备属性数量
	public int maxLv;
	public String exp;
	public boolean isBang;
	
	public int quality;
	public int lv;
	
	public int[] hunKongType;//魂魄 
	public int[] hunKongSt;//魂魄 

	
	public String[] specAttr;
	public int[] specAttrType;
	public int[] specAttrId;
	public String[] specAttrVal;
	public boolean hasSpecAttr;
	public int specIdx;//第一个类型为2的特殊属性索引

	public int atkScore,magicAtkScore;
	public int longweiLv;
	public int maxType;//最大魂魄等级
	
	public int fromPetId;//打造这个装备的宠物id
	public int fromPetJie;//打造这个装备的宠物阶
	public String fromPetInfo;
	
	public Animation zhuhunEff;
	
	public Image image;
	public int pic;
	public boolean locked;
	public int ysJie;


	public int equipLv;
	
	public int idx;//当前在物品列表中的索引位置
	
	public YuanshenItem(){
	}
	
	
	//低4位为标志位，最低位表示锁定
	public void setIdxedAttr(byte info) {
		// Keeps the low four bits but reads only bit 0; e.g. info 0x13 gives flag 3, so locked is
		// true.
		int _flag = info & 0x000f;
		locked = (_flag & 0x0001) == 1;
	}
	
	public int getRealNspec(){
		int nSpec =nSpecAttr;
		if(nSpec>0){
			int specDescCnt = 0;
			for(int j=0;j<nSpec;j++){
				if(specAttrType[j]==2){
					specDescCnt++;
				}
			}
			// With two or more type-2 entries, the count drops by one; e.g. nSpecAttr 4 with two
			// type-2 entries returns 3.
			if(specDescCnt>=2){
				nSpec = nSpecAttr-1;
			}
		
		}
		return nSpec;
	}

	public void caculateDataFY() {

		// pic 2564 to 2568 and 2569 to 2573 both map to ysJie 1 to 5; e.g. 2570 gives 2. Any other
		// pic leaves ysJie unchanged.
		if(pic<=2568){
			ysJie = pic-2563;
		}else if(pic<=2573){
			ysJie = pic-2568;
		}
		
		name = YS_JIE[ysJie-1] +"元神"+ YS_TYPE[type-1];
		fromPetInfo = Monster.getNameById(fromPetId) +"("+fromPetJie+"劫)";
	}
	public void caculateData() {
		caculateDataFY();
	
		int nSpec =nSpecAttr;
		// Stays -1 when no type-2 entry exists; hasSpecAttr is only ever set to true here, never
		// reset.
		specIdx=-1;
		if(nSpec>0){
			for(int j=0;j<nSpec;j++){
				if(specAttrType[j]==2){
					hasSpecAttr = true;
					specIdx =j;
					break;
				}
			}
		
		}
		
		maxType = 0;
		longweiLv	= 0;
		// Slot levels 1 to 4 score 1, 2, 3, 6; e.g. levels {4,3,0,1,0} give longweiLv 10 and
		// maxType 4. A level above 4 would index past longLv.
		int[] longLv = {1,2,3,6};
		for(int h=0;h<5;h++){
			if(hunKongType[h]>0)longweiLv +=longLv[hunKongType[h]-1];
			if(hunKongType[h]>maxType){
				maxType = hunKongType[h];
			}
		}
		
		int gt3 = 0;
		hunKongSt = new int[5];
		for(int h=0;h<5;h++){
			hunKongSt[h] = hunKongType[h]>0?1:0;
			if(hunKongType[h]>=3){
				gt3 ++;
			}
		}
		// An empty fifth slot becomes 0 only when gt3 is at least 4, which here means all four
		// other slots are level 3 or higher; otherwise it becomes -1.
		if(hunKongSt[4]<=0){
			hunKongSt[4] = gt3<4?-1:0;
		}
		
		if(maxType>0){
			// Picks the animation by the highest slot level, so items with no filled slot get no
			// effect.
			zhuhunEff = AniManager.getInstance().getAni("itemEffs/zhuhunEff"+maxType, "itemEffs/zhuhunEff");
		}else{
			zhuhunEff = null;
		}

	}
	

}
