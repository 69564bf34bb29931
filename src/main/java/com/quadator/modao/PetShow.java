/*
 * Holds the fixed data for a pet screen: byte state codes that say which view is active, int codes
 * for operations that are in progress, and static tables of talent upgrade costs, talent names and
 * effect texts. TALENT_COST and HANGBING_DESC are indexed by talent row and level. Each cost row
 * grows by roughly 1.5 times per level, for example 100, 150, 225, 337. Each text row has 11
 * entries, one more than a cost row. Entry 0 describes the effect after the next upgrade, and
 * entries 1 to 10 describe each level.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ListLineImpl;
import javax.microedition.lcdui.Image;

/**
 * The byte view states and the int YAQING codes are separate sets that share values. state_qiling
 * and YAQING_TALENT_RESET are both 5, and state_addpoint and YAQING_JX_ACTIVE are both 8. A value
 * must therefore be compared only against constants from its own set.
 */
class PetShow implements AnchorImpl, ListLineImpl,InputBoardImpl
{

	/**
	 * The view state codes, private and public together, must stay distinct from one another. Byte
	 * values 4 and 9 are not used by any state.
	 */
	private static final byte state_menu						= 1;			//菜单
	private static final byte state_growup						= 2;			//成长
	private static final byte state_item						= 3;			//物品
	/**
	 * Value 5 follows 3 directly, so any new state must avoid 5 and the public values 8, 10, 11
	 * and 12.
	 */
	private static final byte state_qiling						= 5;			//气灵
	/**
	 * This state and state_pet_equip_choose are a pair: one shows the equipped item's details, and
	 * the other lists items to pick from.
	 */
	private static final byte state_pet_equip_info				= 6;			//显示当前法器信息
	private static final byte state_pet_equip_choose			= 7;			//法器选择
	
	
	/** 加点 */
	public static final byte state_addpoint						= 8;
	/** 天赋 */
	public static final byte state_talent						= 11;
	/** 宠物技能 */
	private static final byte state_skill						= 10;
	/** 妖晴觉醒*/
	public final static byte state_yqjuexing					=12;
	/** 点数兑换中 */
	public final static int  YAQING_POINTS_EXCHANGE				=4;
	/** 天赋洗点中 */
	public final static int  YAQING_TALENT_RESET				=5;
	//天赋转换
	public final static int  YAQING_TALENT_CHANGE				=6;
	/**觉醒数据查询中*/
	public final static int YAQING_JX_QUERY					=7;
	/**觉醒激活中*/
	public final static int YAQING_JX_ACTIVE					=8;
	/**觉醒转换中*/
	public final static int YAQING_JX_TRANSFER				=9;
	/**扩展数据查询中*/
	public final static int YAQING_EXDATA_QUERY				=50;
	
	/** 成长进度条图片 */
	private static Image m_imgGrowBar							= null;
	
	/** 天赋每一级的消耗 */
	public static final int[][] TALENT_COST						=
	{
		{100,150,225,337, 505, 757,1135,1702, 2593, 3791},
		{180,270,405,607, 910,1365,2047,3070, 4605, 6907},	
		{180,270,405,607, 910,1365,2047,3070, 4605, 6907},
		{300,450,675,1012,1518,2277,3415,5122,7683,11524},
		{300,450,675,1012,1518,2277,3415,5122,7683,11524},
		{300,450,675,1012,1518,2277,3415,5122,7683,11524},
		{300,450,675,1012,1518,2277,3415,5122,7683,11524},
		{800,1200,1800,2700,4050, 6075, 9112,13668,20502,30753},
		{800,1200,1800,2700,4050, 6075, 9112,13668,20502,30753},
		{2000,3000,4500,6750,10125, 15187, 22780,34170,51255,76882}
	};
	//天赋名称
	public static final String[][] TALENT_NAME={
		{"履霜冰至","玉壶冰心","冷若冰霜","冰消云散","冰寒彻骨","雪上加霜","寒霜缚身","阳春白雪","寒冰之魂","极寒剑心"},
		{"电光火石","炙热体质","灼华火羽","燃血毒火","焚情心焰","跗骨之炎","虚妄劫火","烈火燎原","燃烧之魂","赤炎剑心"}
	};

	//天赋描述
	public static final String HANGBING_DESC[][]=
	{
		{"升级后鸦青速度提升1000","鸦青速度提升1000","鸦青速度提升2000","鸦青速度提升3000","鸦青速度提升4000","鸦青速度提升5000","鸦青速度提升6000","鸦青速度提升7000","鸦青速度提升8000","鸦青速度提升9000","鸦青速度提升10000"},
		{"升级后鸦青气血提升1%","鸦青气血提升1%","鸦青气血提升2%","鸦青气血提升3%","鸦青气血提升4%","鸦青气血提升5%","鸦青气血提升6%","鸦青气血提升7%","鸦青气血提升8%","鸦青气血提升9%","鸦青气血提升10%"},
		{"升级后鸦青防御提升1%","鸦青防御提升1%","鸦青防御提升2%","鸦青防御提升3%","鸦青防御提升4%","鸦青防御提升5%","鸦青防御提升6%","鸦青防御提升7%","鸦青防御提升8%","鸦青防御提升9%","鸦青防御提升10%"},
		{"升级后冰剑漫天施加迟缓的概率提升1%","冰剑漫天施加迟缓的概率提升1%","冰剑漫天施加迟缓的概率提升2%","冰剑漫天施加迟缓的概率提升3%","冰剑漫天施加迟缓的概率提升4%","冰剑漫天施加迟缓的概率提升5%","冰剑漫天施加迟缓的概率提升7%","冰剑漫天施加迟缓的概率提升9%","冰剑漫天施加迟缓的概率提升12%","冰剑漫天施加迟缓的概率提升15%","冰剑漫天施加迟缓的概率提升20%"},
		{"升级后冰剑漫天施加虚弱的概率提升1%","冰剑漫天施加虚弱的概率提升1%","冰剑漫天施加虚弱的概率提升2%","冰剑漫天施加虚弱的概率提升3%","冰剑漫天施加虚弱的概率提升4%","冰剑漫天施加虚弱的概率提升5%","冰剑漫天施加虚弱的概率提升7%","冰剑漫天施加虚弱的概率提升9%","冰剑漫天施加虚弱的概率提升12%","冰剑漫天施加虚弱的概率提升15%","冰剑漫天施加虚弱的概率提升20%"},
		{"升级后迟缓造成的效果额外提升1%","迟缓造成的效果额外提升1%","迟缓造成的效果额外提升2%","迟缓造成的效果额外提升3%","迟缓造成的效果额外提升4%","迟缓造成的效果额外提升5%","迟缓造成的效果额外提升7%","迟缓造成的效果额外提升9%","迟缓造成的效果额外提升12%","迟缓造成的效果额外提升15%","迟缓造成的效果额外提升20%"},
		{"升级后虚弱造成的效果额外提升1%","虚弱造成的效果额外提升1%","虚弱造成的效果额外提升2%","虚弱造成的效果额外提升3%","虚弱造成的效果额外提升4%","虚弱造成的效果额外提升5%","虚弱造成的效果额外提升7%","虚弱造成的效果额外提升9%","虚弱造成的效果额外提升12%","虚弱造成的效果额外提升15%","虚弱造成的效果额外提升20%"},
		{"升级后冰裂造成的效果额外提升1%","冰裂造成的效果额外提升1%","冰裂造成的效果额外提升2%","冰裂造成的效果额外提升3%","冰裂造成的效果额外提升4%","冰裂造成的效果额外提升5%","冰裂造成的效果额外提升7%","冰裂造成的效果额外提升9%","冰裂造成的效果额外提升12%","冰裂造成的效果额外提升15%","冰裂造成的效果额外提升20%"},
		{"升级后施放冰剑漫天时5%概率额外增加1层寒冰印记","施放冰剑漫天时5%概率额外增加1层寒冰印记","施放冰剑漫天时10%概率额外增加1层寒冰印记","施放冰剑漫天时15%概率额外增加1层寒冰印记","施放冰剑漫天时20%概率额外增加1层寒冰印记","施放冰剑漫天时25%概率额外增加1层寒冰印记","施放冰剑漫天时30%概率额外增加1层寒冰印记","施放冰剑漫天时35%概率额外增加1层寒冰印记","施放冰剑漫天时40%概率额外增加1层寒冰印记","施放冰剑漫天时45%概率额外增加1层寒冰印记","施放冰剑漫天时50%概率额外增加1层寒冰印记"},
		{"升级后冰剑漫天伤害增加2%,冰封概率提升1%,冰封增伤效果提升1%","冰剑漫天伤害增加2%,冰封概率提升1%,冰封增伤效果提升1%","冰剑漫天伤害增加4%,冰封概率提升2%,冰封增伤效果提升2%","冰剑漫天伤害增加6%,冰封概率提升3%,冰封增伤效果提升3%","冰剑漫天伤害增加8%,冰封概率提升4%,冰封增伤效果提升4%","冰剑漫天伤害增加10%,冰封概率提升5%,冰封增伤效果提升5%","冰剑漫天伤害增加12%,冰封概率提升6%,冰封增伤效果提升7%","冰剑漫天伤害增加14%,冰封概率提升7%,冰封增伤效果提升9%","冰剑漫天伤害增加16%,冰封概率提升8%,冰封增伤效果提升12%","冰剑漫天伤害增加18%,冰封概率提升9%,冰封增伤效果提升15%","冰剑漫天伤害增加20%,冰封概率提升10%,冰封增伤效果提升20%"}
	};

}
