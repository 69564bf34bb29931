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
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Graphics;

/**
 * The byte view states and the int YAQING codes are separate sets that share values. state_qiling
 * and YAQING_TALENT_RESET are both 5, and state_addpoint and YAQING_JX_ACTIVE are both 8. A value
 * must therefore be compared only against constants from its own set.
 *
 * The class declares the anchor, list-line and input-board widget interfaces from the widget
 * package, and its tables are reachable as PetShow.NAME from anywhere in this package.
 *
 * Acts as the callback for the widgets it drives; for example it passes itself to
 * `InputNumberBoard.initByTitle` when points are added.
 *
 * Pet panel of the main window UI: pet skills, talents, equipment and awakening.
 *
 * Acts as the line renderer for m_listJiedian, which initListJiedian registers through
 * setIListline(this).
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


	/**
	 * Ten rows of eleven texts each. In every row, index 0 is a preview carrying the upgrade
	 * prefix and states the same effect as index 1. Indices 1 to 10 give the effect at that step;
	 * for example, row 0 index 3 reads a speed gain of 3000. Steps need not grow evenly: row 3
	 * runs 5, 7, 9, 12, 15, 20 percent from index 5 to index 10. The final modifier fixes only the
	 * array reference, so any class can still overwrite an element.
	 */
	public static final String[][] HUOYAN_DESC = {{"升级后鸦青速度提升1000","鸦青速度提升1000","鸦青速度提升2000","鸦青速度提升3000","鸦青速度提升4000","鸦青速度提升5000","鸦青速度提升6000","鸦青速度提升7000","鸦青速度提升8000","鸦青速度提升9000","鸦青速度提升10000"},
			{"升级后鸦青气血提升1%","鸦青气血提升1%","鸦青气血提升2%","鸦青气血提升3%","鸦青气血提升4%","鸦青气血提升5%","鸦青气血提升6%","鸦青气血提升7%","鸦青气血提升8%","鸦青气血提升9%","鸦青气血提升10%"},
			{"升级后鸦青攻击提升1%","鸦青攻击提升1%","鸦青攻击提升2%","鸦青攻击提升3%","鸦青攻击提升4%","鸦青攻击提升5%","鸦青攻击提升6%","鸦青攻击提升7%","鸦青攻击提升8%","鸦青攻击提升9%","鸦青攻击提升10%"},
			{"升级后流刃若火施加猛毒的概率提升1%","流刃若火施加猛毒的概率提升1%","流刃若火施加猛毒的概率提升2%","流刃若火施加猛毒的概率提升3%","流刃若火施加猛毒的概率提升4%","流刃若火施加猛毒的概率提升5%"
			,"流刃若火施加猛毒的概率提升7%","流刃若火施加猛毒的概率提升9%","流刃若火施加猛毒的概率提升12%","流刃若火施加猛毒的概率提升15%","流刃若火施加猛毒的概率提升20%"},
			{"升级后流刃若火施加诅咒的概率提升1%","流刃若火施加诅咒的概率提升1%","流刃若火施加诅咒的概率提升2%","流刃若火施加诅咒的概率提升3%","流刃若火施加诅咒的概率提升4%","流刃若火施加诅咒的概率提升5%"
			,"流刃若火施加诅咒的概率提升7%","流刃若火施加诅咒的概率提升9%","流刃若火施加诅咒的概率提升12%","流刃若火施加诅咒的概率提升15%","流刃若火施加诅咒的概率提升20%"},
			{"升级后猛毒造成的效果额外提升0.1%","猛毒造成的效果额外提升0.1%","猛毒造成的效果额外提升0.2%","猛毒造成的效果额外提升0.5%","猛毒造成的效果额外提升0.9%","猛毒造成的效果额外提升1.4%"
			,"猛毒造成的效果额外提升2%","猛毒造成的效果额外提升2.7%","猛毒造成的效果额外提升3.5%","猛毒造成的效果额外提升4.4%","猛毒造成的效果额外提升7%"},
			{"升级后诅咒造成的效果额外提升1%","诅咒造成的效果额外提升1%","诅咒造成的效果额外提升2%","诅咒造成的效果额外提升3%","诅咒造成的效果额外提升4%","诅咒造成的效果额外提升5%"
			,"诅咒造成的效果额外提升7%","诅咒造成的效果额外提升9%","诅咒造成的效果额外提升12%","诅咒造成的效果额外提升15%","诅咒造成的效果额外提升20%"},
			{"升级后灼烧基础伤害提升1%","灼烧基础伤害提升1%","灼烧基础伤害提升2%","灼烧基础伤害提升3%","灼烧基础伤害提升4%","灼烧基础伤害提升5%"
			,"灼烧基础伤害提升7%","灼烧基础伤害提升9%","灼烧基础伤害提升12%","灼烧基础伤害提升15%","灼烧基础伤害提升20%"},
			{"升级后施放流刃若火时5%概率额外增加1层火焰印记","施放流刃若火时5%概率额外增加1层火焰印记","施放流刃若火时10%概率额外增加1层火焰印记","施放流刃若火时15%概率额外增加1层火焰印记","施放流刃若火时20%概率额外增加1层火焰印记"
			,"施放流刃若火时25%概率额外增加1层火焰印记","施放流刃若火时30%概率额外增加1层火焰印记","施放流刃若火时35%概率额外增加1层火焰印记","施放流刃若火时40%概率额外增加1层火焰印记","施放流刃若火时45%概率额外增加1层火焰印记","施放流刃若火时50%概率额外增加1层火焰印记"},
			{"升级后流刃若火伤害增加5%,灼烧减伤效果提升1%","流刃若火伤害增加5%,灼烧减伤效果提升1%","流刃若火伤害增加10%,灼烧减伤效果提升2%","流刃若火伤害增加15%,灼烧减伤效果提升3%","流刃若火伤害增加20%,灼烧减伤效果提升4%","流刃若火伤害增加25%,灼烧减伤效果提升5%"
			,"流刃若火伤害增加30%,灼烧减伤效果提升6%","流刃若火伤害增加35%,灼烧减伤效果提升7%","流刃若火伤害增加40%,灼烧减伤效果提升8%","流刃若火伤害增加45%,灼烧减伤效果提升9%","流刃若火伤害增加50%,灼烧减伤效果提升10%"}};

	private Animation aPet;
	private Animation aPetFalme;
    /**
     * List row index into `m_petseq`; -1 means no pet is selected.
     */
	private int curpet;
    /**
     * Zero-based position of the selected row among the skills of the current tab; the detail pane
     * draws when `cnt0` reaches it plus one.
     */
	private int cursel;
    /**
     * In `drawSkills` it is compared with `getSkillType`; talent requests send it plus one as the
     * tree, and it picks `HANGBING_DESC` when 0 and `HUOYAN_DESC` otherwise.
     */
	private int curtab;
	/**
	 * Package-private, so other classes in com.quadator.modao can read or set it directly, as they can
	 * linePets, m_attrCt, m_attrSBar and m_listJiedian.
	 */
	int focusAddPoint;
	private Image imgAttrState;
	private Image imgAttrTitle;
	private Image imgFrame;
	private Image imgIcons;
	private Image imgInfo;
	private Image imgListSel;
	private Image imgPet;
	private Image imgPetBg;
	private Image imgPetCharacter;
	private Image imgPetQual;
	private Image imgPetSex;
	private Image imgPlusSign;
	private Image imgQuality;
	private Image imgRefreshHook;
	private Image imgTxtBg;
	/**
	 * Each row holds a position in the pet's skill list and that skill's id; changeTab fills it
	 * only with type-1 skills.
	 */
	private int[][] learnSkills;
	SuperListBox linePets;
	private Animation[] m_aniJdEff;
	private Animation m_apetShadow;
	ComplexText m_attrCt;
	ScrollBar m_attrSBar;
	private int m_btnQLposX;
	private int m_btnQLposY;
	private int m_btnTHposX;
	private Image m_btnUneqp;
    /**
     * Number of attribute text lines shown at once, passed to drawSmallSized.
     */
	private int m_capacity;
	private int m_charBackUp;
	private AnimationByFrame m_charEffBg;
	private AnimationByFrame m_charEffMid;
	private AnimationByFrame m_charEffTop;
	/**
	 * Public and false until some code sets it; any class can switch it.
	 */
	public boolean m_cheatGuiyuan;
	private int m_curActiveJdCnt;
	private String m_curDesc;
    /**
     * Selected node from 0 to 5 within the current tab, sent with reqYQJXActive.
     */
	private int m_curJDSel;
    /**
     * Counts of awakening points at level 10 or more, and with any level above 0, from the last
     * awakening reply.
     */
	private int m_curMaxJdCnt;
	private String m_curPrecondition;
	private int m_curRate;
	/**
	 * Selects the ICON_POS entry, the m_talentLv slot and the TALENT_COST row used by drawTalent.
	 */
	private int m_curSelTalent;
	private int m_dayExTime;
	private int m_descBgPosX;
	private int m_descBgPosY;
	/**
	 * Created on first need by initPetEqpEff from anchor 116 and indexed by effect level minus
	 * one.
	 */
	private Animation[] m_eqpEffAnim;
	private Image m_imgBoxBg;
	private Image m_imgBtn;
	private Image m_imgCoin;
	private Image m_imgDescTitle;
	private Image m_imgEffSwitch;
	private Image m_imgEqpInfoBg;
	private Image m_imgExplore;
	private Image m_imgHelp;
	private Image m_imgHpMpExp;
	private Image m_imgIconBg;
	private Image m_imgIcons;
	private Image m_imgJXAttrBg;
	private Image m_imgJXAttrTitle;
	private Image m_imgJXBg;
	private Image m_imgJXIcon;
	private Image[] m_imgJXLine;
	private Image m_imgJXRateTitle;
	private Image m_imgJXSubTitle;
	private Image m_imgJXTab;
	private Image m_imgJdDetailBg;
	private Image m_imgJxJdName;
	private Image m_imgQilingBg;
	private Image m_imgRDigit;
	private Image m_imgRestBtn;
	private Image m_imgSelBar;
	private Image m_imgTab;
	private Image m_imgTalentSel;
    /**
     * Cached images, released together by clearSrc when a screen closes.
     */
	private Image m_imgTitle;
	private Image m_imgTrans;
	/**
	 * Package-private flag that starts false and is reachable from the rest of the package without
	 * going through this class.
	 */
	boolean m_isCurCanUpgrade;
    /**
     * Activating the other branch is only requested while this is true.
     */
	private boolean m_isPointReseted;
	/**
	 * On even-numbered nodes the third slot is paid with money rather than item m_jxCostId[2].
	 */
	private int[] m_jxCostId;
    /**
     * Node detail list, filled by initListJiedian when the detail panel opens.
     */
	SuperListBox m_listJiedian;
    /**
     * Talent state below is filled by talent subcommand 1 and updated by subcommands 2 and 4 to 6.
     */
	private int m_myTalent;
	private Image m_noramlBg;
    /**
     * Backpack picker, created on first use and then reused; setLimit and setInput are applied
     * again every time it opens.
     */
	private Backpack m_pack;
	/**
	 * Public int that starts at 0; outside code can read or write it directly, and the same holds
	 * for m_subState.
	 */
	public int m_petSavedState;
	private int m_points;
	private boolean m_secondStage;
	/**
	 * Cleared by handleChgTip when NoticeBoard reports key 1 or 2.
	 */
	private boolean m_showChgtip;
	boolean m_showHint;
    /**
     * While true, the detail panel takes all awakening input and the node screen is skipped.
     */
	private boolean m_showJdDetail;
	private int m_showfrom;
	private boolean m_showtip;
    /**
     * Pack slot of the chosen skill book; negative means none, so no item is drawn.
     */
	private int m_skillbook;
	private boolean m_skipEff;
	private boolean m_startCharEff;
    /**
     * 0 means the skill list takes input; 1 means the backpack picker is open and owns input, so
     * handleSkill ignores the close button while it is 1.
     */
	public int m_subState;
    /**
     * Ten parallel slots: talent id and its level; `m_talentLv` is also indexed by
     * `m_curSelTalent` and by server-sent slot numbers.
     */
	private int[] m_talentId;
	private boolean m_talentInited;
	/***===天赋界面===***/
	private int[] m_talentLv;
	/**
	 * Action code read by handleTip on confirm. Code 0, set by the public setTip, has no branch
	 * and only closes the box.
	 */
	private int m_tiptype;
    /**
     * Line count of m_attrCt, refreshed on every panel draw and pushed to the scroll bar when
     * nonzero.
     */
	private int m_total;
	/**
	 * A byte holds only -128 to 127, so any value stored here must fit that range.
	 */
	private byte m_type;
    /**
     * When set, the non-Xian learning costs are shown as zero.
     */
	private boolean m_useBaojuan;
    /**
     * Which equipment cell was tapped: 0 is the main cell, and 1 and 2 are the extra cells of a
     * real YQ pet, each one cell further left. It moves the detail panel and chooses the unequip
     * code.
     */
	private int m_yqEqpSel;
    /**
     * First skill index visited by the drawing loop, for scrolling.
     */
	private int showfrom;
	private int skillBookPosX;
	private int skillBookPosY;
    /**
     * Used in two ways. On tab 2 it is a bit mask of locked rows, counted over 7 bits. On tab 3 it
     * is the row index of the skill to replace, with -1 meaning none.
     */
	private int skillLock;
	/**
	 * Allocated per instance with eight entries, each zero until written and limited to -128 to
	 * 127.
	 */
	private byte[] m_petseq = new byte[8];
	/**
	 * Five ints, all zero at construction. Being public, the array and its entries can be replaced
	 * from any class.
	 */
	public int subA[] = new int[5];
	/**
	 * Starts at -1, which no array index can equal, so it stays distinct from a real selection at
	 * index 0.
	 */
	private int skillLearnInput = -1;
	/**
	 * Ten two-int rows built per instance rather than shared statically, so editing one PetShow's
	 * copy leaves other instances untouched.
	 */
	private int[][] ICON_POS = {{4, 26}, {22, 127}, {85, 203}, {116, 97}, {162, 4}, {216, 94}, {186, 190}, {273, 239},
			{306, 142}, {310, 38}};
    /**
     * Engine used for skill lookups, server requests and scrolling tips.
     */
	private GameEngine m_ge;
	/**
	 * Picks what draw renders: 10, 11 and 12 are full views, while 2, 3, 5, 6, 7 and 8 add an
	 * overlay above the main panel.
	 */
	private int state;
	private Widget wPetShow;
	private AnimationByFrame m_aniBtn;
	private AnimationByFrame m_aniBtn2;
	/**
	 * Public arrays that stay null after construction until some code assigns them; indexing them
	 * earlier throws NullPointerException.
	 */
	public AnimationByFrame[] ani_BallBg;
	public AnimationByFrame[] ani_BallFr;
/*
 * Holds the fixed lookup tables for a pet screen: sprite-sheet cut-outs and on-screen boxes for
 * twelve nodes, the points for the lines between them, and node names. It also holds the
 * description and three-number cost rows, six attribute labels, and a table of attribute pairs.
 * Every table is a static final array filled at class load, so all instances share one copy.
 */

    /**
     * Six {x, y, width, height} rectangles on one horizontal strip at y 0, alternating 42x42 and
     * 52x58. Each x is the previous x plus the previous width, e.g. 42 + 52 = 94, so the cut-outs
     * sit edge to edge.
     */
    private static final int[][] JD_ICON_IDXS = new int[][]{new int[]{0, 0, 42, 42}, new int[]{42, 0, 52, 58}, new int[]{94, 0, 42, 42}, new int[]{136, 0, 52, 58}, new int[]{188, 0, 42, 42}, new int[]{230, 0, 52, 58}};
    /**
     * Twelve {x, y, width, height} boxes, one per name in JD_NAME. Every y is written as 120 plus
     * an offset, so moving the whole layout vertically means changing that shared 120. Even rows
     * are 42x42 and odd rows 52x58, the same alternation as JD_ICON_IDXS.
     */
    private static final int[][] JD_POS = new int[][]{new int[]{220, 120 + 37, 42, 42}, new int[]{220 + 2, 120 + 129, 52, 58}, new int[]{100 + 19, 120 + 116, 42, 42}, new int[]{120 + 25, 120 + 193, 52, 58}, new int[]{227 + 20, 120 + 244, 42, 42}, new int[]{297 + 21, 120 + 170, 52, 58}, new int[]{85 + 18, 120 + 185, 42, 42}, new int[]{85 + 24, 120 + 65, 52, 58}, new int[]{210 + 23, 120 + 13, 42, 42}, new int[]{130 + 99, 120 + 163, 52, 58}, new int[]{337 + 20, 120 + 154, 42, 42}, new int[]{310 + 20, 120 + 48, 52, 58}};
    /**
     * Ten {x, y} points using the same 120 vertical base as JD_POS; there are ten here against
     * twelve boxes.
     */
    private static final int[][] JD_LINE_POS = new int[][]{new int[]{238, 120 + 78}, new int[]{160, 120 + 132}, new int[]{141, 120 + 156}, new int[]{181, 120 + 238}, new int[]{286, 120 + 216}, new int[]{122, 120 + 120}, new int[]{152, 120 + 34}, new int[]{248, 120 + 56}, new int[]{280, 120 + 173}, new int[]{364, 120 + 96}};
    /**
     * Twelve display names, one per box in JD_POS.
     */
    private static final String[] JD_NAME = new String[]{"勇气", "神威", "辉光", "裁决 ", "极昼", "奉献", "灾厄", "魔心", "堕落", "咒刃", "永夜", "复仇"};
    /**
     * 120 texts laid out as twelve runs of ten, one run per name, each run rising in strength step
     * by step. The first six runs and the last six repeat the same stat runs but differ in their
     * special-effect runs.
     */
    private static final String[] JD_DESC = new String[]{"鸦青气血提升2%", "鸦青攻击提升2%", "鸦青防御提升2%", "鸦青速度提升2%", "鸦青力量提升2%", "鸦青灵力提升2%", "鸦青体质提升2%", "鸦青耐力提升2%", "鸦青敏捷提升2%", "鸦青全属性提升5%", "鸦青技能伤害提升5%", "鸦青技能伤害提升7%", "鸦青技能伤害提升9%", "鸦青技能伤害提升11%", "鸦青技能伤害提升13%", "鸦青技能伤害提升15%", "鸦青技能伤害提升17%", "鸦青技能伤害提升19%", "鸦青技能伤害提升22%", "鸦青技能伤害提升25% 鸦青觉醒光明形态，主动技能变更为圣剑裁决", "鸦青气血提升5%", "鸦青攻击提升5%", "鸦青防御提升5%", "鸦青速度提升5%", "鸦青力量提升5%", "鸦青灵力提升5%", "鸦青体质提升5%", "鸦青耐力提升5%", "鸦青敏捷提升5%", "鸦青全属性提升10%", "技能造成伤害时对目标施加1层“圣光”效果，可叠5层，每层圣光使目标受到伤害提升1%，叠至5层后每回合结束时扣除目标10%最大气血，并为玩家回复伤害量10%的气血", "技能造成伤害时对目标施加1层“圣光”效果，可叠5层，每层圣光使目标受到伤害提升2%，叠至5层后每回合结束时扣除目标10%最大气血，并为玩家回复伤害量12%的气血", "技能造成伤害时对目标施加1层“圣光”效果，可叠5层，每层圣光使目标受到伤害提升3%，叠至5层后每回合结束时扣除目标10%最大气血，并为玩家回复伤害量14%的气血", "技能造成伤害时对目标施加1层“圣光”效果，可叠5层，每层圣光使目标受到伤害提升4%，叠至5层后每回合结束时扣除目标10%最大气血，并为玩家回复伤害量16%的气血", "技能造成伤害时对目标施加1层“圣光”效果，可叠5层，每层圣光使目标受到伤害提升5%，叠至5层后每回合结束时扣除目标10%最大气血，并为玩家回复伤害量18%的气血", "技能造成伤害时对目标施加1层“圣光”效果，可叠5层，每层圣光使目标受到伤害提升6%，叠至5层后每回合结束时扣除目标10%最大气血，并为玩家回复伤害量20%的气血", "技能造成伤害时对目标施加1层“圣光”效果，可叠5层，每层圣光使目标受到伤害提升7%，叠至5层后每回合结束时扣除目标10%最大气血，并为玩家回复伤害量22%的气血", "技能造成伤害时对目标施加1层“圣光”效果，可叠5层，每层圣光使目标受到伤害提升8%，叠至5层后每回合结束时扣除目标10%最大气血，并为玩家回复伤害量24%的气血", "技能造成伤害时对目标施加1层“圣光”效果，可叠5层，每层圣光使目标受到伤害提升9%，叠至5层后每回合结束时扣除目标10%最大气血，并为玩家回复伤害量26%的气血", "技能造成伤害时对目标施加1层“圣光”效果，可叠5层，每层圣光使目标受到伤害提升10%，叠至5层后每回合结束时扣除目标10%最大气血，并为玩家回复伤害量35%的气血", "鸦青气血提升10%", "鸦青攻击提升10%", "鸦青防御提升10%", "鸦青速度提升10%", "鸦青力量提升10%", "鸦青灵力提升10%", "鸦青体质提升10%", "鸦青耐力提升10%", "鸦青敏捷提升10%", "鸦青全属性提升15%", "当鸦青首次受到伤害，下一回合开始时会为玩家添加鸦青攻击*50%的护盾，持续3回合，护盾消失时对敌方全体单位造成剩余护盾值10%的真实伤害", "当鸦青首次受到伤害，下一回合开始时会为玩家添加鸦青攻击*70%的护盾，持续3回合，护盾消失时对敌方全体单位造成剩余护盾值11%的真实伤害", "当鸦青首次受到伤害，下一回合开始时会为玩家添加鸦青攻击*90%的护盾，持续3回合，护盾消失时对敌方全体单位造成剩余护盾值12%的真实伤害", "当鸦青首次受到伤害，下一回合开始时会为玩家添加鸦青攻击*120%的护盾，持续3回合，护盾消失时对敌方全体单位造成剩余护盾值14%的真实伤害", "当鸦青首次受到伤害，下一回合开始时会为玩家添加鸦青攻击*150%的护盾，持续3回合，护盾消失时对敌方全体单位造成剩余护盾值16%的真实伤害", "当鸦青首次受到伤害，下一回合开始时会为玩家添加鸦青攻击*180%的护盾，持续3回合，护盾消失时对敌方全体单位造成剩余护盾值19%的真实伤害", "当鸦青首次受到伤害，下一回合开始时会为玩家添加鸦青攻击*220%的护盾，持续3回合，护盾消失时对敌方全体单位造成剩余护盾值24%的真实伤害", "当鸦青首次受到伤害，下一回合开始时会为玩家添加鸦青攻击*260%的护盾，持续3回合，护盾消失时对敌方全体单位造成剩余护盾值29%的真实伤害", "当鸦青首次受到伤害，下一回合开始时会为玩家添加鸦青攻击*300%的护盾，持续3回合，护盾消失时对敌方全体单位造成剩余护盾值35%的真实伤害", "当鸦青首次受到伤害，下一回合开始时会为玩家添加鸦青攻击*400%的护盾，持续3回合，护盾消失时对敌方全体单位造成剩余护盾值50%的真实伤害", "鸦青气血提升2%", "鸦青攻击提升2%", "鸦青防御提升2%", "鸦青速度提升2%", "鸦青力量提升2%", "鸦青灵力提升2%", "鸦青体质提升2%", "鸦青耐力提升2%", "鸦青敏捷提升2%", "鸦青全属性提升5%", "鸦青技能伤害提升5%", "鸦青技能伤害提升7%", "鸦青技能伤害提升9%", "鸦青技能伤害提升11%", "鸦青技能伤害提升13%", "鸦青技能伤害提升15%", "鸦青技能伤害提升17%", "鸦青技能伤害提升19%", "鸦青技能伤害提升22%", "鸦青技能伤害提升25% 鸦青觉醒黑暗形态，主动技能变更为暗狱影斩", "鸦青气血提升5%", "鸦青攻击提升5%", "鸦青防御提升5%", "鸦青速度提升5%", "鸦青力量提升5%", "鸦青灵力提升5%", "鸦青体质提升5%", "鸦青耐力提升5%", "鸦青敏捷提升5%", "鸦青全属性提升10%", "技能造成伤害时对目标施加1层“暗咒”效果，可叠5层，每层暗咒使目标回复效果降低2%，叠至5层后玩家的下次攻击对目标造成50%额外伤害，效果触发后清空暗咒效果", "技能造成伤害时对目标施加1层“暗咒”效果，可叠5层，每层暗咒使目标回复效果降低4%，叠至5层后玩家的下次攻击对目标造成55%额外伤害，效果触发后清空暗咒效果", "技能造成伤害时对目标施加1层“暗咒”效果，可叠5层，每层暗咒使目标回复效果降低6%，叠至5层后玩家的下次攻击对目标造成60%额外伤害，效果触发后清空暗咒效果", "技能造成伤害时对目标施加1层“暗咒”效果，可叠5层，每层暗咒使目标回复效果降低8%，叠至5层后玩家的下次攻击对目标造成65%额外伤害，效果触发后清空暗咒效果", "技能造成伤害时对目标施加1层“暗咒”效果，可叠5层，每层暗咒使目标回复效果降低10%，叠至5层后玩家的下次攻击对目标造成70%额外伤害，效果触发后清空暗咒效果", "技能造成伤害时对目标施加1层“暗咒”效果，可叠5层，每层暗咒使目标回复效果降低12%，叠至5层后玩家的下次攻击对目标造成75%额外伤害，效果触发后清空暗咒效果", "技能造成伤害时对目标施加1层“暗咒”效果，可叠5层，每层暗咒使目标回复效果降低14%，叠至5层后玩家的下次攻击对目标造成80%额外伤害，效果触发后清空暗咒效果", "技能造成伤害时对目标施加1层“暗咒”效果，可叠5层，每层暗咒使目标回复效果降低16%，叠至5层后玩家的下次攻击对目标造成85%额外伤害，效果触发后清空暗咒效果", "技能造成伤害时对目标施加1层“暗咒”效果，可叠5层，每层暗咒使目标回复效果降低18%，叠至5层后玩家的下次攻击对目标造成100%额外伤害，效果触发后清空暗咒效果", "技能造成伤害时对目标施加1层“暗咒”效果，可叠5层，每层暗咒使目标回复效果降低20%，叠至5层后玩家的下次攻击对目标造成120%额外伤害，效果触发后清空暗咒效果", "鸦青气血提升10%", "鸦青攻击提升10%", "鸦青防御提升10%", "鸦青速度提升10%", "鸦青力量提升10%", "鸦青灵力提升10%", "鸦青体质提升10%", "鸦青耐力提升10%", "鸦青敏捷提升10%", "鸦青全属性提升15%", "当鸦青首次受到伤害，下一回合开始时会对敌方玩家造成10%当前气血值的绝对伤害，并为其施加1层“暗咒”状态", "当鸦青首次受到伤害，下一回合开始时会对敌方玩家造成13%当前气血值的绝对伤害，并为其施加1层“暗咒”状态", "当鸦青首次受到伤害，下一回合开始时会对敌方玩家造成16%当前气血值的绝对伤害，并为其施加1层“暗咒”状态", "当鸦青首次受到伤害，下一回合开始时会对敌方玩家造成19%当前气血值的绝对伤害，并为其施加2层“暗咒”状态", "当鸦青首次受到伤害，下一回合开始时会对敌方玩家造成22%当前气血值的绝对伤害，并为其施加2层“暗咒”状态", "当鸦青首次受到伤害，下一回合开始时会对敌方玩家造成25%当前气血值的绝对伤害，并为其施加3层“暗咒”状态", "当鸦青首次受到伤害，下一回合开始时会对敌方玩家造成28%当前气血值的绝对伤害，并为其施加3层“暗咒”状态", "当鸦青首次受到伤害，下一回合开始时会对敌方玩家造成31%当前气血值的绝对伤害，并为其施加4层“暗咒”状态", "当鸦青首次受到伤害，下一回合开始时会对敌方玩家造成34%当前气血值的绝对伤害，并为其施加4层“暗咒”状态", "当鸦青首次受到伤害，下一回合开始时会对敌方玩家造成40%当前气血值的绝对伤害，并为其施加5层“暗咒”状态"};
    /**
     * Sixty rows of three numbers in six runs of ten. In the first, third and fifth runs the third
     * number is the previous one times 1.3, 1.4 or 1.5, rounded down, e.g. 2197 * 1.3 = 2856.1
     * gives 2856. In the other three runs it counts up by 1, 2 or 3. Row r of the table starts at
     * index 3 * r.
     */
    public static final int[] JX_COST_NUM = new int[]{
            10, 0, 1000,
            15, 0, 1300,
            20, 0, 1690,
            30, 0, 2197,
            40, 0, 2856,
            50, 0, 3712,
            65, 0, 4825,
            80, 0, 6272,
            95, 0, 8153,
            100, 5, 10598,
            20, 0, 1,
            30, 0, 2,
            40, 0, 3,
            60, 0, 4,
            80, 0, 5,
            100, 0, 6,
            130, 0, 7,
            160, 0, 8,
            200, 0, 9,
            240, 20, 10,
            30, 1, 2000,
            50, 2, 2800,
            70, 5, 3920,
            100, 7, 5488,
            130, 9, 7683,
            160, 11, 10756,
            200, 13, 15058,
            240, 15, 21081,
            280, 17, 29513,
            320, 20, 41318,
            50, 5, 2,
            80, 8, 4,
            130, 11, 6,
            200, 14, 8,
            290, 17, 10,
            400, 20, 12,
            530, 23, 14,
            680, 26, 16,
            860, 29, 18,
            1070, 40, 20,
            0, 10, 3000,
            0, 15, 4500,
            0, 20, 6750,
            0, 25, 10125,
            0, 30, 15187,
            0, 35, 22780,
            0, 40, 34170,
            0, 45, 51255,
            0, 50, 76882,
            0, 80, 115323,
            0, 20, 3,
            0, 25, 6,
            0, 30, 9,
            0, 35, 12,
            0, 40, 15,
            0, 50, 18,
            0, 65, 21,
            0, 80, 24,
            0, 100, 27,
            0, 150, 30};
    /**
     * Six attribute labels at indices 0 to 5.
     */
    public static final String[] charForAttr = new String[]{"物攻", "法攻", "防御", "速度", "气血", "法力"};
    /**
     * Row 0 is {0, 0}, then all 30 ordered pairs of different values from 1 to 6, sorted by the
     * first value and then the second. The pair (a, b) sits at row 5 * (a - 1) + (b < a ? b : b -
     * 1), e.g. (3, 2) is row 12. The values run from 1 to 6, while charForAttr is indexed 0 to 5.
     */
    public static final int[][] charAttrChange = new int[][]{new int[2], {1, 2}, {1, 3}, {1, 4}, {1, 5}, {1, 6}, {2, 1}, {2, 3}, {2, 4}, {2, 5}, {2, 6}, {3, 1}, {3, 2}, {3, 4}, {3, 5}, {3, 6}, {4, 1}, {4, 2}, {4, 3}, {4, 5}, {4, 6}, {5, 1}, {5, 2}, {5, 3}, {5, 4}, {5, 6}, {6, 1}, {6, 2}, {6, 3}, {6, 4}, {6, 5}};
/*
 * Shows the pet panel and keeps a display order of the role's pets in m_petseq. In that order the
 * first pet whose m_state has bit 2 set comes first, followed by every pet without that bit.
 * curpet indexes m_petseq, not the role's pet list, so each lookup goes through
 * getPet(m_petseq[curpet]). The constructor runs init, which sorts the pets, loads the first pet's
 * sprite and loads the shared images; it then builds the widget and the looping frame animations.
 * draw dispatches on state: states 10, 11 and 12 replace the panel, and the other states draw
 * overlays on top of the pet list, portrait and widget.
 */


	PetShow(GameEngine ge) {
		m_ge = ge;
		state = 0;
		// init fills m_petseq and curpet before the widget and animations exist; wPetShow is still
		// null here, because init never assigns it.
		init();
		if (wPetShow == null) {
			wPetShow = new Widget(this, null, "/res/ui/widget_Npetshow.xma");
		}

		m_aniBtn = new AnimationByFrame();
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn.setLoop(true);
		m_aniBtn2 = new AnimationByFrame();
		m_aniBtn2.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn2.setLoop(true);

		ani_BallBg = new AnimationByFrame[3];
		ani_BallFr = new AnimationByFrame[3];

		// Each of the three levels loads frames with prefix "1_", "2_" or "3_", 24 frames each,
		// looping.
		for (int i = 0; i < 3; i++) {
			ani_BallBg[i] = new AnimationByFrame();
			ani_BallBg[i].initByFrame("/res/pic/AnimBf/jieBallBg/" + (i + 1)
					+ "_", 24);
			ani_BallBg[i].setLoop(true);

			ani_BallFr[i] = new AnimationByFrame();
			ani_BallFr[i].initByFrame("/res/pic/AnimBf/jieBallFr/" + (i + 1)
					+ "_", 24);
			ani_BallFr[i].setLoop(true);
		}
	}

	private void init() {
		imgInfo = Tools.loadImage("/res/pic/pinfo.png");
		// Sorting must come before loadPet(0), since loadPet and the talent request below read
		// m_petseq[0].
		sortPet();
		if (GameEngine.getChar().getPetNum() > 0) {
			this.loadPet(0);
			this.setCurpet(0);
			Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
			// Only a pet that m_ge.isRealYQ accepts triggers the talent request, sent with code 50
			// and the role index of the pet.
			if (m_ge.isRealYQ(pet.m_id)) {
				m_ge.reqPetTalentDeal(50,
						m_petseq[curpet]);
			}
		} else {
			// A curpet of -1 marks "no pet"; loadPet skips negative indices.
			this.setCurpet(-1);
		}

		BasicNewUI.reSetTitle(21);

		imgListSel = Tools
				.loadImageCommon("/res/pic/newUI/petUI/listBar.png");
		imgPetBg = Tools.loadImageCommon("/res/pic/newUI/petUI/petBg.png");
		imgAttrTitle = Tools
				.loadImageCommon("/res/pic/newUI/petUI/txtTilte.png");
		imgFrame = Tools.loadImageCommon("/res/pic/newUI/petUI/rectBg.png");
		imgTxtBg = Tools.loadImageCommon("/res/pic/newUI/petUI/TxtBg.png");
		imgIcons = Tools.loadImageCommon("/res/pic/newUI/petUI/menuIcons.png");
		imgPetQual = Tools.loadImageCommon("/res/pic/newUI/petUI/petClass.png");
		imgPetSex = Tools.loadImageCommon("/res/pic/newUI/petUI/sex.png");
		imgQuality = Tools.loadImageCommon("/res/pic/newUI/petUI/star.png");
		imgPetCharacter = Tools
				.loadImageCommon("/res/pic/newUI/petUI/character.png");
		imgAttrState = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/cbNewState.png");
		m_imgEffSwitch = Tools
				.loadImageCommon("/res/pic/newUI/outlook/skipEff.png");
	}

	private void initPetEqpEff() {
		m_eqpEffAnim = new Animation[4];
		for (int i = 0; i < 4; i++) {
			m_eqpEffAnim[i] = new Animation();
			m_eqpEffAnim[i] = AniManager.getInstance().getAni(
					GameEngine.EQUIP_EFFECT_RES[i], "itemEffs/eqpIconEff");
			m_eqpEffAnim[i].SetCurAni(0);
			m_eqpEffAnim[i].SetLoop(true);
		}
	}

	/**
	 * Collects the names of the current pet's skills whose getSkillType is 1 and joins them with
	 * '|', leaving a trailing '|', into text 212 wide. Skills with no definition are neither
	 * listed nor counted. The scroll bar shows 5 lines over cnt entries, so 7 matching skills give
	 * a total of 7 with 5 visible.
	 */
	private void initPetGrowUp() {
		final Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
		StringBuffer sb = new StringBuffer();
		int cnt = 0;
		for (int k = 0; k < pet.getSkillNum(); k++) {
			final int id = pet.getSkill(k);
			if (getSkillType(id) == 1) {
				final SkillDef sd = MainCanvas.getIns().getGameEngine()
						.findSkill(id);
				if (sd != null) {
					cnt++;
					sb.append(sd.name).append('|');
				}
			}
		}

		m_attrCt = m_ge.makeComplexTxt(sb.toString(), 212);
		m_capacity = 5;
		m_attrSBar = new ScrollBar();
		// The bar is registered as the canvas target before init sets its position and totals.
		MainCanvas.getIns().setTargetScrollbar(m_attrSBar);
		m_attrSBar.init(MainCanvas.CENTER_X + 630, MainCanvas.CENTER_Y + 186,
				128, cnt, m_capacity);

	}

	public void setType(int t) {
		m_type = (byte) t;
	}

	public void changeState() {
		this.sortPet();
	}

	/**
	 * Rebuilds m_petseq. The first loop stops at the first pet with bit 2, so only that pet is
	 * placed at the head. Example: with three pets where pet 2 has the bit, the order is {2, 0,
	 * 1}.
	 */
	private void sortPet() {
		int ind = 0;
		Role r = GameEngine.getChar();
		for (int i = 0; i < r.getPetNum(); i++) {
			final Pet pet = r.getPet(i);
			if ((pet.m_state & 2) == 2) {
				m_petseq[ind++] = (byte) i;
				break;
			}
		}

		for (int i = 0; i < r.getPetNum(); i++) {
			final Pet pet = r.getPet(i);
			if ((pet.m_state & 2) == 0)// not in use
				m_petseq[ind++] = (byte) i;
		}

		int x = MainCanvas.CENTER_X + 52;
		int y = MainCanvas.CENTER_Y + 88;
		int unitW = 180;
		int unitH = 60;
		int scrollCap = 6;
		// The list box is created on first use, re-initialised on later calls and dropped when no
		// pets remain; draw checks it for null.
		if (linePets == null) {
			if (GameEngine.getChar().getPetNum() != 0) {
				linePets = new SuperListBox(x, y, unitW, unitH, scrollCap,
						GameEngine.getChar().getPetNum(), 20);
				linePets.getScrollBar().setCoverx(unitW);
				linePets.setIListline(this);
				MainCanvas.getIns().setTargetSuperListBox(linePets);
			}
		} else {
			if (GameEngine.getChar().getPetNum() != 0) {
				linePets.init(x, y, unitW, unitH, scrollCap,
						GameEngine.getChar().getPetNum(), 20);
				linePets.getScrollBar().setCoverx(unitW);
				linePets.setIListline(this);
				MainCanvas.getIns().setTargetSuperListBox(linePets);
			} else {
				linePets = null;
			}
		}
	}

	/**
	 * A res of 0 shows the reason that was passed in, and any other value shows the fixed success
	 * text. Both branches set m_showChgtip, so draw adds drawChgTip on top.
	 */
	public void setPetChgNameResult(final int res, String reason) {
		if (res == 0) {
			m_showChgtip = true;
			NoticeBoard.getIns().init(reason);
		} else {
			m_showChgtip = true;
			NoticeBoard.getIns().init("改名成功！");
		}
	}

	public void draw(Graphics g) {
		// States 10 and 11 dim the screen before BasicNewUI draws over it.
		if (state == 10 || state == 11) {
			NoticeBoard.drawAlpha(g);
		}
		BasicNewUI.draw(g);
		if (state == 10) {
			drawSkillList(g);

			if (m_showtip) {
				ConfirmBoard.getIns().draw(g);
			}
			return;
		} else if (state == 11) {
			drawTalent(g);

			return;
		} else if (state == 12) {
			drawYQJuexing(g);
			if (m_showtip) {
				ConfirmBoard.getIns().draw(g);
			}
			return;
		}

		int dx = MainCanvas.CENTER_X + 234;
		int dy = MainCanvas.CENTER_Y + 85;
		if (linePets != null)
			linePets.drawWithoutSBar(g);
		Tools.drawImage(g, imgPetBg, dx, dy);

		Role r = GameEngine.getChar();
		// The portrait, widget and state overlays are drawn only when the role has at least one
		// pet.
		if (r.getPetNum() > 0) {
			Pet pet = r.getPet(m_petseq[curpet]);
			if (pet != null) {
				// 品质
				int c = pet.getPClass();
				// The class picks a 48x42 cell from the quality strip at x = (c-1)*48, so class 3
				// reads x 96; class 0 or below draws nothing.
				if (c > 0) {
					Tools.drawImage(g, imgPetQual, (c - 1) * 48, 0, 48, 42,
							dx + 58, dy + 28);
				}
				// 精灵像
				int w = 126, h = 166;
				m_apetShadow.DrawAni(g, 0, dx + w, dy + h, true, 0);
				// Unary minus binds before the shift, so dh is minus half the sprite height
				// rounded down: a height of 120 gives -60, and 121 gives -61. This places the ball
				// layers that far above the sprite's centre point.
				int dh = 0;
				if (imgPet != null) {
					dh = -imgPet.getHeight() >> 1;
				} else if (aPet != null) {
					dh = -aPet.getHeight() >> 1;
				}
				// Each ball needs its level reached and few enough m_jieCnt. For example, level 85
				// with m_jieCnt 1 shows only ball 1, while level 85 with m_jieCnt 0 shows balls 0
				// and 1.
				if (pet.canPetDujie()) {
					if (pet.m_level >= 60 && pet.m_jieCnt <= 0) {
						if (ani_BallBg[0] != null)
							ani_BallBg[0]
									.drawAni(g, dx + w, dy + h + dh, 0);
					}
					if (pet.m_level >= 80 && pet.m_jieCnt <= 1) {
						if (ani_BallBg[1] != null)
							ani_BallBg[1]
									.drawAni(g, dx + w, dy + h + dh, 0);
					}
					if (pet.m_level >= 100 && pet.m_jieCnt <= 2) {
						if (ani_BallBg[2] != null)
							ani_BallBg[2]
									.drawAni(g, dx + w, dy + h + dh, 0);
					}
				}

				// loadPet clears imgPet and then sets either imgPet or aPet, so a static image
				// takes priority; otherwise the animation from the last load is drawn.
				if (imgPet != null) {
					g.drawImage(imgPet, dx + w, dy + h, Graphics.HCENTER
							| Graphics.VCENTER);
				} else {
					int petId = GameEngine.getPetRealId(pet.m_id);
					aPet.DrawAni(g, dx + w, dy + h, 0);
					if (aPetFalme != null) {
						// The flame overlay uses frame argument 0 for real ids 104 to 106 and 2
						// for id 80; any other id skips it, even if aPetFalme is set.
						if (petId >= 104 && petId <= 106) {
							aPetFalme.DrawAni(g, dx + w, dy + h, 0);
						} else if (petId == 80) {
							aPetFalme.DrawAni(g, dx + w, dy + h, 2);
						}
					}
				}

				// The front ball layers are drawn after the sprite, which places the sprite
				// between the two layers.
				if (pet.canPetDujie()) {
					if (pet.m_level >= 60 && pet.m_jieCnt <= 0) {
						if (ani_BallFr[0] != null)
							ani_BallFr[0]
									.drawAni(g, dx + w, dy + h + dh, 0);

					}
					if (pet.m_level >= 80 && pet.m_jieCnt <= 1) {
						if (ani_BallFr[1] != null)
							ani_BallFr[1]
									.drawAni(g, dx + w, dy + h + dh, 0);

					}
					if (pet.m_level >= 100 && pet.m_jieCnt <= 2) {
						if (ani_BallFr[2] != null)
							ani_BallFr[2]
									.drawAni(g, dx + w, dy + h + dh, 0);

					}
				}

			}
			wPetShow.draw(g);
			if (state == 3 || state == 7) {
				NoticeBoard.drawAlpha(g);
				m_pack.draw(g);
			} else if (state == 2) {
				NoticeBoard.drawAlpha(g);
				drawPetGrowUpNew(g);
				if (m_showHint) {
					Hint.getIns().draw(g);
				}
			} else if (state == 6) {
				drawEquipInfo(g);
			} else if (state == 8) {
				InputNumberBoard.getIns().draw(g);
			} else if (state == 5) {
				NoticeBoard.drawAlpha(g);
				drawPetQiLing(g);
			}

			if (m_showtip) {
				ConfirmBoard.getIns().draw(g);
			}
			if (m_showChgtip) {
				drawChgTip(g);
			}
		}
	}

	/**
	 * Places the detail panel so its right edge is (itembackW+4)*(2-m_yqEqpSel) right of anchor
	 * 116. Slot 2 ends exactly at the anchor x, and slot 0 ends two cells further right. The same
	 * anchor gives the top edge.
	 */
	private void drawEquipInfo(final Graphics g) {
		if (m_imgEqpInfoBg != null) {

			final int dw = m_imgEqpInfoBg.getWidth();
			final int sx = wPetShow.findAnchor(116)
					.getX()
					+ (ItemsGridNew.itembackW + 4) * (2 - m_yqEqpSel)
					- dw;
			final int sy = wPetShow.findAnchor(116)
					.getY();
			Tools.drawImage(g, m_imgEqpInfoBg, sx, sy);

			PItem pi = null;
			final Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);

			// Slot 0 shows the pet's own equipment. Slots 1 and 2 build an item from m_yqEquipId
			// and m_yqEqpDuration, with type 22, fixed description texts and m_queryed set, so no
			// query is needed.
			if (m_yqEqpSel == 0) {
				pi = pet.m_Equip;
			} else if (m_yqEqpSel == 1) {
				pi = new PItem(pet.m_yqEquipId[0]);
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				pi.m_type = 22;
				pi.m_duration = pet.m_yqEqpDuration[0];
				pi.m_item.m_desc = "据说其中封印着一条黑龙，法力深不可测！";
				pi.m_item.m_use = "用途:宠物铠甲";
				pi.m_item.m_from = "来源:商城、活动";
				pi.m_queryed = true;
			} else if (m_yqEqpSel == 2) {
				pi = new PItem(pet.m_yqEquipId[1]);
				pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				pi.m_type = 22;
				pi.m_duration = pet.m_yqEqpDuration[1];
				pi.m_item.m_desc = "据说此物主宰着六道轮回，堪破阴阳生死！";
				pi.m_item.m_use = "用途:宠物铠甲";
				pi.m_item.m_from = "来源:商城、活动";
				pi.m_queryed = true;
			}
			if (pi != null) {
				final int dx = sx + 18;
				final int dy = sy + 18;
				// The item image is resolved once and cached on the item, fetching the item
				// definition first if it is missing.
				if (pi.m_image == null) {
					if (pi.m_item == null) {
						pi.m_item = ItemManager.getInstance()
								.getItem(pi.getID());
					}
					pi.m_image = ImageManager.getIns().getItemImage(
							pi.m_item.m_pic);
				}
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, dx
							+ ItemsGridNew.itemOffX - 2, dy
							+ ItemsGridNew.itemOffY - 2, Graphics.LEFT
							| Graphics.TOP);
				}

				Backpack.drawEquipName4Info(pi, g, dx + 54
				, dy + 12, dw - 80, 20, true);

				// m_attrCt is built only when null and then reused on later frames. The width is
				// the detail text width divided by the font rate for size 16, and special pet
				// equipment gets the pet passed in only when it fits that pet.
				if (m_attrCt == null) {
					int realWith = (int) (BasicNewUI.NEWUI_DETAIL_TEXT_WIDTH / Tools
							.getCurFontSizeRate(16));
					if (GameEngine.isPetSpecEqp(pi.m_id)) {
						if (m_ge.isPetFitEquip(pet.m_id, pi.m_id)) {
							pi.makePetEquipCTnewUI(realWith, pet);
						} else {
							pi.makePetEquipCTnewUI(realWith, null);
						}
					} else {
						pi.makeItemCTNewUI(realWith);
					}
					m_attrCt = pi.ct;
				}
				if (m_attrCt != null) {
					m_total = m_attrCt.getLine();

					// A zero line count leaves the shared scroll bar's total unchanged.
					if (m_total != 0) {
						ScrollBar.getIns().setTotal(m_total);
					}

					// Drawing starts at line m_showfrom + 1 and shows m_capacity lines at font
					// size 16.
					m_attrCt.drawSmallSized(g, m_attrCt, sx + 18, sy + 80,
							m_showfrom + 1, m_capacity, 16);
				}
				// Draws the 84x30 cell at y 60 of the button strip near the bottom of the panel.
				Tools.drawImage(g, m_btnUneqp, 0, 60, 84, 30, sx + 98,
						sy + 356);
			}
		}
	}

	/**
	 * Draws an outline Total+2 wide and 12 high, fills a track Total wide inside it, then fills
	 * nlen of it from the left. With Total 100 and nlen 40, the bar is 40% filled.
	 */
	public static void drawBar(Graphics g, int dx, int dy, int nlen, int Total) {
		g.setColor(84, 59, 63);
		g.drawRect(dx, dy, Total + 1, 11);
		g.setColor(82, 105, 89);
		g.fillRect(dx + 1, dy + 1, Total, 10);
		g.setColor(230, 84, 29);
		g.fillRect(dx + 1, dy + 1, nlen, 10);
	}

	public void reloadPet() {
		this.loadPet(this.getCurpet());
	}

	/**
	 * Resets imgPet and the flame overlay, then picks the sprite from the real id and the jie
	 * value. If the monster entry allows animation, a named animation is chosen; otherwise a
	 * static png named after the monster's picture is loaded.
	 */
	private void loadPet(int curpet) {
		if (curpet >= 0) {
			imgPet = null;
			Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
			if (pet != null) {
				aPetFalme = null;
				Monster pm = m_ge.findMonster(pet.m_id);
				m_apetShadow = AniManager.getInstance().getAni("shadow",
						"shadow");
				int petId = GameEngine.getPetRealId(pet.m_id);
				int petJie = GameEngine.getPetJie(pet.m_id);
				if (pm != null && pm.isAnimationshow()) {
					// The dedicated animations for ids 100 to 106, 62, 63 and 64 start at
					// animation index 3.
					if (petId == 100) {
						aPet = AniManager.getInstance().getAni("r_calabash",
								"r_calabash");
						aPet.SetCurAni(3);
					} else if (petId == 101) {
						aPet = AniManager.getInstance().getAni("r_wolf",
								"r_wolf");
						aPet.SetCurAni(3);
					} else if (petId == 102) {
						aPet = AniManager.getInstance().getAni("r_kylin",
								"r_kylin");
						aPet.SetCurAni(3);
					} else if (petId == 103) {
						aPet = AniManager.getInstance().getAni("r_phnx",
								"r_phnx");
						aPet.SetCurAni(3);
					} else if (petId == 104) {
						aPet = AniManager.getInstance().getAni("r_hellhound",
								"r_hellhound");
						aPetFalme = AniManager.getInstance().getAni(
								"hellhoundFlame_L", "hellhoundFlame_R");
						aPet.SetCurAni(3);
					} else if (petId == 105) {
						aPet = AniManager.getInstance().getAni("r_unicorn",
								"r_unicorn");
						aPetFalme = AniManager.getInstance().getAni(
								"unicornFlame", "unicornFlame");
						aPet.SetCurAni(3);
					} else if (petId == 106) {
						aPet = AniManager.getInstance().getAni("r_unicornB",
								"r_unicorn");
						aPetFalme = AniManager.getInstance().getAni(
								"unicornFlame", "unicornFlame");
						aPet.SetCurAni(3);
					} else if (petId == 62) {
						aPet = AniManager.getInstance().getAni("btm62",
								"btm62");
						aPet.SetCurAni(3);
					} else if (petId == 63 || petId == 64) {

						aPet = AniManager.getInstance().getAni(
								"btm" + pm.getPic(), "btm" + pm.getPic());
						aPet.SetCurAni(3);

					} else if (isYaQing(petId) || m_ge.isLimitedPet(petId)) {

						// YaQing pets with jie above 0 use "btm65_jj" plus the jie, such as
						// "btm65_jj2"; those with class-10 equipment use "btm65_s"; limited pets
						// and the rest use "btm65". These sprites start at animation index 1.
						String s = "btm65";
						String ani = s;
						if (isYaQing(petId)) {
							if (petJie > 0) {
								s = "btm65_jj" + petJie;
								ani = "btm65_jj";
							} else if (pet.m_Equip != null
									&& pet.m_Equip.m_class == 10) {
								s = "btm65_s";
								ani = s;
							}
						}
						aPet = AniManager.getInstance().getAni(s, ani);
						aPet.SetCurAni(1);
					} else if (petId == 80) {
						if (petJie > 0) {
							aPet = AniManager.getInstance().getAni(
									"btm" + petId + "_j" + petJie + "_2",
									"btm" + petId + "_3");
						} else {
							aPet = AniManager.getInstance().getAni(
									"btm" + petId + "_2", "btm" + petId + "_3");
						}
						aPetFalme = AniManager.getInstance().getAni(
								"dragonSflame", "dragonSflame");
					} else if (petId == 81) {
						if (petJie > 0) {
							aPet = AniManager.getInstance().getAni(
									"btm" + petId + "_j" + petJie + "_1",
									"btm" + petId + "_1");
						} else {
							aPet = AniManager.getInstance().getAni(
									"btm" + petId + "_1", "btm" + petId + "_1");
						}
						aPetFalme = null;
					} else if (petId >= 82 && petId <= 84) {

						if (petJie > 0) {
							aPet = AniManager.getInstance().getAni(
									"btm" + petId + "_j" + petJie + "_2",
									"btm" + petId + "_3");
						} else {
							aPet = AniManager.getInstance().getAni(
									"btm" + petId + "_2", "btm" + petId + "_3");
						}
						aPetFalme = null;
					} else {
						// Other animated pets are named from the monster picture; picture 7 with
						// jie 1 loads "btm7_j1" using the "btm7" data.
						if (petJie > 0) {
							aPet = AniManager.getInstance().getAni(
									"btm" + pm.getPic() + "_j" + petJie,
									"btm" + pm.getPic());
						} else {
							aPet = AniManager.getInstance().getAni(
									"btm" + pm.getPic(), "btm" + pm.getPic());
						}
					}
				} else {
					// The non-animated fallback reads "/res/pic/btm" plus the picture number and
					// ".png".
					imgPet = Tools.loadImageCommon("/res/pic/btm" + pm.getPic()
							+ ".png");
				}
			}
		}
	}
/*
 * Runs the pet screen: it builds the animation for a pet, and each frame turns input into actions,
 * chosen by the integer `state`. A tip or change-tip, while shown, takes all input first. State 0
 * is the main list, with touch buttons checked against widget anchors. The other states each hand
 * off to their own handler until that handler sets `state` back to 0. List rows are mapped to the
 * character's pet slots through `m_petseq`, and `curpet` holds the chosen row. Before most pet
 * requests go to the engine, the pet's current `m_state` is saved in `m_petSavedState`.
 */


    /**
     * Returns null for a null pet. Fixed ids pick a named resource and clip, and every other id
     * builds a "btm<id>" name. The first argument carries the stage suffix, but the second never
     * does. For example, id 82 at stage 2 gives "btm82_j2_2" and "btm82_3". The 80–84 and default
     * branches leave the current clip unchanged.
     */
    public static Animation loadPet( Pet pet )
    {
        if ( pet == null )
            return null;

        Animation apet;
        int petId = GameEngine.getPetRealId(pet.m_id);
        int petJie = GameEngine.getPetJie(pet.m_id);
        if ( petId == 100 )
        {
            apet = AniManager.getInstance().getAni("r_calabash", "r_calabash");
            apet.SetCurAni(3);
        }
        else if ( petId == 101 )
        {
            apet = AniManager.getInstance().getAni("r_wolf", "r_wolf");
            apet.SetCurAni(3);
        }
        else if ( petId == 102 )
        {
            apet = AniManager.getInstance().getAni("r_kylin", "r_kylin");
            apet.SetCurAni(3);
        }
        else if ( petId == 103 )
        {
            apet = AniManager.getInstance().getAni("r_phnx", "r_phnx");
            apet.SetCurAni(3);
        }
        else if ( petId == 104 )
        {
            apet = AniManager.getInstance().getAni("r_hellhound", "r_hellhound");
            apet.SetCurAni(3);
        }
        else if ( petId == 105 )
        {
            apet = AniManager.getInstance().getAni("r_unicorn", "r_unicorn");
            apet.SetCurAni(3);
        }
        else if ( petId == 106 )
        {
            apet = AniManager.getInstance().getAni("r_unicornB", "r_unicorn");
            apet.SetCurAni(3);
        }
        else if ( petId == 62 )
        {
            apet = AniManager.getInstance().getAni("btm62", "btm62");
            apet.SetCurAni(3);
        }
        else if ( petId == 63 || petId == 64 )
        {
            apet = AniManager.getInstance().getAni("btm" + petId, "btm" + petId);
            apet.SetCurAni(3);
        }
        else if ( isYaQing(petId) || (petId >= 201 && petId <= 206) )
        {
            // Ids 201–206 keep plain "btm65" at any stage, because the stage and equipment checks
            // run only for YaQing ids.
            String s = "btm65";
            String ani = s;
            if ( isYaQing(petId) )
            {
                // The stage variant comes before the equipment-class-10 variant, so a staged pet
                // never gets "btm65_s".
                if ( petJie > 0 )
                {
                    s = "btm65_jj" + petJie;
                    ani = "btm65_jj";
                }
                else if ( pet.m_Equip != null && pet.m_Equip.m_class == 10 )
                {
                    s = "btm65_s";
                    ani = s;
                }
            }
            apet = AniManager.getInstance().getAni(s, ani);
            apet.SetCurAni(1);
        }
        // a pet with a stage (jie) above 0 uses the "_j<stage>" variant of its animation
        else if ( petId == 80 )
        {
            if ( petJie > 0 )
                apet = AniManager.getInstance().getAni("btm" + petId + "_j" + petJie + "_2", "btm" + petId + "_2");
            else
                apet = AniManager.getInstance().getAni("btm" + petId + "_2", "btm" + petId + "_2");
        }
        else if ( petId == 81 )
        {
            if ( petJie > 0 )
                apet = AniManager.getInstance().getAni("btm" + petId + "_j" + petJie + "_1", "btm" + petId + "_1");
            else
                apet = AniManager.getInstance().getAni("btm" + petId + "_1", "btm" + petId + "_1");
        }
        else if ( petId >= 82 && petId <= 84 )
        {
            if ( petJie > 0 )
                apet = AniManager.getInstance().getAni("btm" + petId + "_j" + petJie + "_2", "btm" + petId + "_3");
            else
                apet = AniManager.getInstance().getAni("btm" + petId + "_2", "btm" + petId + "_3");
        }
        else if ( petJie > 0 )
        {
            apet = AniManager.getInstance().getAni("btm" + petId + "_j" + petJie, "btm" + petId);
        }
        else
        {
            apet = AniManager.getInstance().getAni("btm" + petId, "btm" + petId);
        }
        return apet;
    }
    
    /**
     * Turns the selected row into a pet slot, and gives -1 when nothing is selected.
     */
    public int getCurPet()
    {
        return curpet!=-1 ? (int)m_petseq[curpet] : -1;
    }

    /**
     * Sorts again, then clamps the selection to the new last row. For example, with row 2 chosen
     * and three pets becoming two, the row clamps to 1. When no pets are left it clamps to -1, so
     * no animation is loaded, and the list down-index gets -1.
     */
    public void removePet( int ind )
    {
        sortPet();
        if ( getCurpet() >= GameEngine.getChar().getPetNum() )
            setCurpet(GameEngine.getChar().getPetNum()-1);
        
        if ( getCurpet() >= 0 )
        {
            loadPet( getCurpet() );
            linePets.setIndex( getCurpet() );
        }
        if ( linePets != null )
            linePets.setDownIndex(getCurpet());
    }
    
    /**
     * Returns true only when the screen should close. The tips are modal, so while one shows,
     * nothing else is handled.
     */
    public boolean handle()
    {
        if ( m_showtip )
        {
            handleTip();            
            return false;
        }
        
        if ( m_showChgtip )
        {
        	handleChgTip();            
            return false;
        }
        
        if ( state == 0 )
        {
            if ( linePets != null )
            {
            	// This pet comes from the old row, before this frame's key changes the selection.
            	Pet pet = curpet != -1 ? GameEngine.getChar().getPet(m_petseq[curpet]) : null;
                // Keys 3/4/5 move the selection, key 1 closes, and key 2 is a tap on a row.
                KeyResult kr = linePets.keyPressedNoSBar(0);
                if ( kr.key==3 ||
                        kr.key==4 ||
                        kr.key==5 )
                {
                    setCurpet(kr.value);
                    loadPet(kr.value);
                } else if ( kr.key == 1 ) {
                    setCurpet(-1);
					return true;
                }
				else if ( kr.key == 2 )
				{
					if ( m_type==0 ) {
                        // With an empty list, a tap closes the screen.
                        if (GameEngine.getChar().getPetNum() == 0) {
                            setCurpet(-1);
                            return true;
                        }
						setCurpet(kr.value);
						loadPet(kr.value);

						// Read again, since `curpet` has just changed.
						pet = GameEngine.getChar().getPet(m_petseq[curpet]);
						// For a real YQ pet whose equipment is not yet read, it sends request 50
						// once.
						if (m_ge.isRealYQ(pet.m_id) && !pet.m_yqEqpReaded) {
							m_petSavedState = pet.m_state;
							m_ge.reqPetTalentDeal(50, m_petseq[curpet]);
						}
					}
					else if (m_type==1||m_type==2||m_type==3)
					{
						// ignore
						if ( curpet == kr.value )
							return true;
						setCurpet(kr.value);
						loadPet(kr.value);
					}
				}

				if (m_type==0)
				{
					if ( curpet == -1 ) //list has no pet
						return false;

					if( pet==null )
						return false;
					int dx = wPetShow.findAnchor(124).getX();
					int dy = wPetShow.findAnchor(124).getY();

					// A column of 40×40 buttons at anchor 124, 53 px apart; for example i=2 is
					// tested at dy+106. A real YQ pet gets a fourth button, for talents.
					int n = 3;
					if (m_ge.isRealYQ(pet.m_id))
						n = 4;

					for ( int i=0; i<n; ++i )
					{
						if ( GameEngine.SetPointKeyPos(dx, dy+53*i, 40,40, false) )
						{
							if ( i==0 ) //物品
							{
                                // Item use is blocked while `m_isInKunLun` is set, and the screen
                                // stays in state 0.
                                if (GameEngine.getChar().m_isInKunLun) {
                                    setTip("本场景不能使用!");
                                    state = 0;
                                    return false;
                                }
								state = 3;
								if ( m_pack == null )
									m_pack = new Backpack(m_ge,1);
								m_pack.setLimit(0, 21);
								m_pack.setInput(0);
								BasicNewUI.reSetTitle(1);
							}
							else if (i==1)//技能
							{
								state = 10;
								curtab = 0;
								showfrom = 0;
								m_skillbook = -1;
								changeTab();
							}
							else if (i==2)//提升
							{
								state = 2;
								initPetGrowUp();
							}
							else
							{
								state = 11;
								curtab = 0;
								BasicNewUI.reSetTitle(26);
								m_ge.reqPetTalent(m_petseq[curpet], 1);
								m_curSelTalent = 0;
							}
						} // if pos
					}

					dx = wPetShow.findAnchor(128).getX();
					dy = wPetShow.findAnchor(128).getY();
					// Only for real id 70, and only outside `m_isInKuafu`. Level 100 or more opens
					// state 12; a lower level only shows a scroll tip.
					if (pet != null && GameEngine.getPetRealId(pet.m_id)==70 && GameEngine.SetPointKeyPos(dx, dy, 40,40, false))
					{//觉醒
						if ( m_ge.m_isInKuafu == false )
						{
						if (pet.m_level >= 100) {
							state = 12;
							curtab = 0;
							BasicNewUI.reSetTitle(38);
							m_ge.reqYQJX_Exec(7, m_petseq[curpet]);
							initYQJX();
						} else {
							m_ge.addScrollTip("鸦青等级达到100级开启觉醒功能！");
						}
						}
					}

					dx = wPetShow.findAnchor(125).getX();
					dy = wPetShow.findAnchor(125).getY();
					// The button 42 px left of anchor 125 asks for VIP level 5 and 10000 tongbao
					// before it shows confirm tip 8.
					if (GameEngine.SetPointKeyPos(dx - 42, dy, 40,40, false))
					{//更换宠物性别
						Role r = GameEngine.getChar();
						if (r.m_vipLv < 5) {
							m_ge.addScrollTip("至尊5解锁宠物性别更换功能！");
						} else if (r.getTongbao() < 10000) {
							m_ge.addScrollTip("通宝数量不足10000！");
						} else {
							setTip(8, "是否花费10000通宝更换当前宠物性别？");
						}
					}

					// The second column at anchor 125 reuses `n`. An id above 1000 gets three
					// buttons, unless id%1000 is 84 or it is JX YQ; for example 1084 gets four. An
					// id of 1000 or less always gets four, and the fourth opens qiling.
					if (pet.m_id>1000) 
					{
						n = 3;
						if ( pet.m_id%1000==84 || m_ge.isJXYQ(pet.m_id) )
							n = 4;
					} else {
						n = 4;
					}

					for ( int i=0; i<n; ++i )
					{
						if ( GameEngine.SetPointKeyPos(dx, dy+53*i, 40,40, false) )
						{
							if ( i==0 )
							{
								m_petSavedState = pet.m_state;
								// An unbound pet needs confirm tip 3 before it fights; a bound pet
								// fights at once.
								if ( pet.isBinding() == false )
									setTip(3,"宠物出战即绑定,是否真的要出战？");
								else
									m_ge.fightPet(m_petseq[curpet]);
							}
							else if ( i==1 )
							{
								m_petSavedState = pet.m_state;
								m_ge.followPet(m_petseq[curpet]);
							}
							else if ( i==2 )
							{
								m_petSavedState = pet.m_state;
								m_ge.restPet(m_petseq[curpet]);
							}
							else
							{
								state = 5;
								initQiLing(pet);
							}
						}
					}

					dx = wPetShow.findAnchor(126).getX();
					dy = wPetShow.findAnchor(126).getY();
					// Three 26×26 buttons at anchor 126, 46 px apart: release, rename, lock.
					for( int i=0 ; i<3; i++)
					{
						if ( GameEngine.SetPointKeyPos(dx+i*46, dy, 26,26, false) )
						{
							if (i==0)
							{
								if (pet.m_locked) {
									setTip("请解锁后再进行此操作！");
								}
								else if(pet.m_equipid > 0) {
									setTip("请卸下宠物铠甲后再进行此操作!");
								} else {
									setTip(2, "是否真的要遗弃？");
								}
							}
							else if(i==1)
							{
								if (m_ge.isLimitedPet(pet.m_id)) {
									m_ge.addScrollTip("该宠物无法改名！");
									return false;
								}
								// Renaming needs level 35 or more and intimacy of 10000 or more;
								// otherwise a change-tip tells which one is short.
								if (pet.m_level>=35 && pet.m_intimacy>=10000) {
									setTip(4, "确定要消耗1000宠物亲密进行改名吗？");
		                            
									m_petSavedState = pet.m_state;
								} else {
									state=0;
									if (pet.m_level<35) {
										setChgTip("只有35级以上的宠物才能改名");
									} else {
										setChgTip("只有亲密度达到10000以上的宠物才能改名");
									}
								}
							}
							else
							{
								// A locked pet asks for the password through input 40, and its
								// slot is kept in `m_savedUnlockIdx` for the reply. Locking sets
								// `m_locked` on the local pet before the request goes out, and it
								// needs a safe code that is not empty.
								if (pet.m_locked) {
									m_petSavedState = pet.m_state;
									m_ge.goInput(40, "请输入安全锁密码");
									m_ge.m_savedUnlockIdx = m_petseq[curpet];
								} else {
									if(GameEngine.getChar().getSafeCode() == null || GameEngine.getChar().getSafeCode().length()<1) {
										setTip("您还未设置安全锁密码，在钱庄老板处可以设置。");
									} else {
										m_petSavedState = pet.m_state;
										pet.m_locked = true;
										m_ge.reqLockPet(m_petseq[curpet]);
									}
								}
							}
						}
					}

					// The main equipment cell is the third cell from anchor 116, at an offset of
					// two cells of `itembackW`+4.
					dx = wPetShow.findAnchor(116).getX()+(ItemsGridNew.itembackW+4)*2;
					dy = wPetShow.findAnchor(116).getY();

					if ( GameEngine.SetPointKeyPos(dx, dy, ItemsGridNew.itembackW, ItemsGridNew.itembackW, false))
					{
						m_yqEqpSel = 0;
						if ( pet.m_Equip != null )
						{
							// Asks for the item description if it has none, before it opens the
							// detail panel.
							if ( pet.m_Equip.m_item != null && pet.m_Equip.m_item.m_desc==null )
								m_ge.reqItemDesc(pet.m_Equip.m_id);
							
							goPetEqpInfoInit();
						}
						else
						{
							state = 7;
							if ( m_pack == null )
								m_pack = new Backpack(m_ge,1);

							m_pack.setInput(0);
						}
						
						m_yqEqpSel = 0;
					}
					
					if ( m_ge.isRealYQ(pet.m_id) )
					{					
						// The extra YQ cells are one and two cells left of the main cell, and each
						// is read from `m_yqEquipId[0]` or `[1]`.
						if ( GameEngine.SetPointKeyPos(dx - ItemsGridNew.itembackW - 4, dy, ItemsGridNew.itembackW, ItemsGridNew.itembackW, false))
						{
							m_yqEqpSel = 1;
							if ( pet.m_yqEquipId != null && pet.m_yqEquipId[0] > 0 )
							{
								goPetEqpInfoInit();
							}
							else
							{
								state = 7;
								if ( m_pack == null )
									m_pack = new Backpack(m_ge,1);

								m_pack.setInput(0);
							}
								
							m_yqEqpSel = 1;
						}
				
						if ( GameEngine.SetPointKeyPos(dx - (ItemsGridNew.itembackW+4)*2, dy, ItemsGridNew.itembackW, ItemsGridNew.itembackW, false))
						{
							m_yqEqpSel = 2;
							if ( pet.m_yqEquipId != null && pet.m_yqEquipId[1] > 0 )
							{
								goPetEqpInfoInit();
							}
							else
							{
								state = 7;
								if ( m_pack == null )
									m_pack = new Backpack(m_ge,1);

								m_pack.setInput(0);
							}
							
							m_yqEqpSel = 2;
						}
					}	

					// Five attribute rows at anchors 119–123, each hit at x+108, y-4 in a 32 px
					// square. It allows at most `m_apoint` minus the points already pending from
					// `getTotalSubA()`.
					for ( int i=0; i<5; ++i )
					{
						dx = wPetShow.findAnchor(i+119).getX() + 108;
						dy = wPetShow.findAnchor(i+119).getY()-4;
						if (GameEngine.SetPointKeyPos(dx, dy, 32, 32, false)) {
							if (pet.m_locked) {
								setTip("请解锁后再进行此操作！");
							} else {
								if ( pet.m_apoint > 0 ) // can add attr
								{
									state = 8;
									focusAddPoint = i;
									int max = pet.m_apoint - getTotalSubA();
									InputNumberBoard.getIns().initByTitle(max, 2, this);
									String[] Attr = {"体质","力量","敏捷","灵力","耐力"};
									InputNumberBoard.getIns().setOneItem(Attr[focusAddPoint]+" + ");
								}
							}
						}
					}
					
				} // if m_type
            }

			// Tested for every state-0 frame, even when `linePets` is null.
			if ( BasicNewUI.touchButton(m_ge)==1 )
			{
				setCurpet(-1);
				return true;
			}
		}
		else if ( state == 2 )
		{
			handleGrowup();
		}
		else if ( state == 5 )
		{
			handleQiLing();
		}
		else if ( state == 3 )
		{
			// Once the backpack finishes, the screen goes back to state 0; a selection below 0
			// means it was cancelled. A locked item can still be used only if it is type 21. Item
			// 631 or any type-21 item is refused for a locked or limited pet.
			if ( m_pack.handle() )
			{
				int sel = m_pack.getCursel();

				state = 0;

				Role r = GameEngine.getChar();
				if ( sel >= 0 )
				{
					Pet pet = r.getPet(m_petseq[curpet]);
					PItem pi = r.getPack(sel);
					if ( r.getPack(sel).m_locked && pi.m_type!=21 ) 
					{
						setTip("该物品已加锁！");
					}
					else if ( pet.m_locked && (pi.m_id==631||pi.m_type==21) )
					{
						setTip("宠物已加锁！不能使用！");
					}
					else if ( m_ge.isLimitedPet(pet.m_id) && (pi.m_id==631||pi.m_type==21) )
					{
						m_ge.addScrollTip("该宠物无法使用！");
					}
					else
					{
						m_petSavedState = pet.m_state;
						m_ge.reqPet(6, m_petseq[curpet], sel);
					}
				}
				BasicNewUI.reSetTitle(21);
			}
		}
		else if ( state == 10 )
		{
			handleSkill();
		}
		else if ( state == 11 )
		{
			handleTalent();
		}
		else if ( state == 12 )
		{
			handleYQJuexing();
		}
		else if ( state == 6 )
		{
			handleEquipDetail();
		}
		else if ( state == 7 )
		{
			handleADDPetEquip();
		}
		else if ( state == 8 )
		{
			// Key 2 confirms and key 1 cancels. A confirmed number of 0 sends nothing. Otherwise
			// the request is sent, and the points are applied to the local pet once for each
			// point.
			KeyResult kr = InputNumberBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2)
			{
				state = 0;
				int num = kr.value;
                if (num > 0) {
                    Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);

                    m_ge.reqPet(20, m_petseq[curpet], focusAddPoint+1, num);
                    
                    for (int i=0; i<num; i++) {
                    	pet.assignAttr(focusAddPoint+1);
                    }
                }
			}
			else if ( kr.key == 1)
			{
				state = 0;
			}
		}
		
		return false;
	}
	
	/**
	 * Places the panel so that it ends at the left edge of the tapped cell, which is why it uses
	 * `m_yqEqpSel` and the image width. It clears `m_attrCt`, sets 13 visible lines, and puts a
	 * 320 px scroll bar 298 px right of the panel.
	 */
	private void goPetEqpInfoInit()
	{
		state = 6;
		m_showfrom = 0;
		m_attrCt = null;
		m_imgEqpInfoBg = Tools.loadImageCommon("/res/pic/newUI/petUI/equipInfoBg.png");
		m_btnUneqp = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/JlDetailBtn.png");
		int dw = m_imgEqpInfoBg.getWidth();
		
		int sx = wPetShow.findAnchor(116).getX()+(ItemsGridNew.itembackW+4)*(2-m_yqEqpSel)-dw;
		int sy = wPetShow.findAnchor(116).getY();
		
		m_capacity = 13;
		ScrollBar.getIns().init(sx+18+280, sy+80, 320, 10, m_capacity);
		ScrollBar.getIns().setStartX(sx+18+280);
		ScrollBar.getIns().setCoverx(280);
	}
	
	/**
	 * After a sort the selection goes back to row 0, and the saved state is cleared.
	 */
	public void updatePetSort()
	{
		sortPet();
		setCurpet(0);
		if ( linePets != null )
			linePets.setDownIndex(0);
		loadPet( getCurpet() );
		m_petSavedState = 0;
	}
	/**
	 * Always returns false. The 28×28 close hit sits just left of the tapped cell. The 84×30
	 * unequip button is 182 px further left and 356 px down. It sends request 11 with slot code
	 * -1, 201 or 202, but only when the backpack has room.
	 */
	private boolean handleEquipDetail()
	{
		int sx = wPetShow.findAnchor(116).getX()+(ItemsGridNew.itembackW+4)*(2-m_yqEqpSel)-28;
		int sy = wPetShow.findAnchor(116).getY();
		if ( GameEngine.SetPointKeyPos(sx, sy, 28,28, false) )
		{
			state = 0;
		}
		Role r = GameEngine.getChar();
		if (GameEngine.SetPointKeyPos(sx-140 - 42, sy+356, 84,30, false))
		{
			state = 0;

			Pet pet = r.getPet(m_petseq[curpet]);
			if ( pet == null )
				return false;
			
			if ( m_yqEqpSel == 0 )
			{
				if ( pet.m_Equip != null )
				{
					if ( r.isPackFull() )
					{
						m_ge.addScrollTip("背包空间不足，请清理后再来！");
					}
					else
					{
						m_petSavedState = pet.m_state;
						m_ge.reqPet(11, m_petseq[curpet], -1);
					}
				}
			}
			else if ( m_yqEqpSel == 1 )
			{
				if ( r.isPackFull() )
				{
					m_ge.addScrollTip("背包空间不足，请清理后再来！");
				}
				else
				{
					m_petSavedState = pet.m_state;
					m_ge.reqPet(11, m_petseq[curpet], 201);
				}
			}
			else if ( m_yqEqpSel == 2 )
			{
				if ( r.isPackFull() )
				{
					m_ge.addScrollTip("背包空间不足，请清理后再来！");
				}
				else
				{
					m_petSavedState = pet.m_state;
					m_ge.reqPet(11, m_petseq[curpet], 202);
				}
			}
		}
		
		// Scroll keys 3, 4 and 11 all move `m_showfrom` to the value the bar reports.
		if ( m_total > m_capacity )
		{
			KeyResult kr = ScrollBar.getIns().keyPressedCover(0);
		
			if ( kr.key == 3 )
			{
				m_showfrom = kr.value;
			}
			else if ( kr.key == 4 )
			{
				m_showfrom = kr.value;
			}
			else if ( kr.key==11 )
			{
				m_showfrom = kr.value;
			}
		}
		
		return false;
	}
/*
 * Runs the pet detail screen: touch handlers for fitting pet armour, the reset/growth panel, the
 * qiling effect panel and the skill tab, plus the drawing of that skill tab. Every handler finds
 * its pet with GameEngine.getChar().getPet(m_petseq[curpet]), sends any change as m_ge.reqPet with
 * a numeric request code, and returns to the main view by setting state back to 0. Hit tests all
 * go through GameEngine.SetPointKeyPos, checked in a fixed order, and an early return stops the
 * later checks in the same call. Drawing the skill tab reads curtab, learnSkills, skillLock and
 * skillLearnInput.
 */

//工具函数,设置提示信息
	public void setChgTip(String tipStr)
	{
		// The flag and the shared NoticeBoard text are set together, so drawChgTip only draws what
		// this call prepared.
		m_showChgtip = true;
		NoticeBoard.getIns().init(tipStr);
	}
	
	private void drawChgTip(Graphics g)
	{
		NoticeBoard.getIns().draw(g);
	}
	/**
	 * Sums a fixed five slots, for example {1,0,2,0,3} gives 6.
	 */
	public int getTotalSubA()
	{
		int total = 0;
		for (int i = 0; i < 5; i++)
			total += subA[i];
		return total;
	}
	private boolean handleADDPetEquip()
	{
		// Nothing happens until the backpack picker reports input; a cursor of -1 then closes the
		// panel. The method always returns false.
		if (m_pack.handle())
		{
			int sel = m_pack.getCursel();
			if (sel == -1)
			{
				state = 0;
			}
			else
			{
				PItem pi = GameEngine.getChar().getPack(sel);
				// A non-armour item (type other than 22) shows a tip and leaves the picker open so
				// the player can choose again.
				if (pi == null || pi.m_item.m_type != 22)
				{
					setTip("请选择宠物铠甲！");
				}
				else
				{
					if ((m_yqEqpSel == 1 && pi.m_id == 2879)
							|| (m_yqEqpSel == 2 && pi.m_id == 2878))
					{
						setTip("该部位不能穿戴此装备！");
					}
					else
					{
						if (sel >= 0)
						{
							Role role = GameEngine.getChar();
							Pet pet = role.getPet(m_petseq[curpet]);
							// If the pet's level is below the item's level, a scroll tip is shown
							// and no request is sent; state still drops to 0 either way.
							if(pet.m_level < pi.m_item.m_level)
							{
								m_ge.addScrollTip("宠物等级过低，无法装备该宠铠！");
							}else
							{
								// 先保存状态
								m_petSavedState = pet.m_state;
								// Request code 11 carries the pet index and the backpack slot of
								// the chosen armour.
								m_ge.reqPet(11, m_petseq[curpet], sel);
							}
						}
						state = 0;
					}
				}
			}
		}
		return false;
	}

	private void handleGrowup()
	{
		int dx = MainCanvas.CENTER_X + 118;
		int dy = MainCanvas.CENTER_Y + 80;
		// The close button is checked first, so a press there never consumes an item.
		if (GameEngine.SetPointKeyPos(dx + 522, dy, 36, 36, false))
		{
			state = 0;
		}else
		if(m_cheatGuiyuan){
			Role moke = GameEngine.getChar();
			Pet pet = moke.getPet(m_petseq[curpet]);
			int gyl = moke.findPack(631);
			if(gyl == -1){
				setTip("归元露已用完,请到商城购买！");
				m_cheatGuiyuan = false;
			}else{
				m_petSavedState = pet.m_state;
				m_ge.reqPet(6, m_petseq[curpet], gyl);
			}
		}else{
		// The consume button runs its checks in order: blocked pet types, item present, pet
		// unlocked, no armour fitted. A pet above level 1 gets a confirmation tip instead of a
		// request, so only a level-1 pet sends request 6 straight away.
		if (GameEngine.SetPointKeyPos(dx + 240, dy + 264, 84, 30, false))
		{
			Role moke = GameEngine.getChar();
			Pet pet = moke.getPet(m_petseq[curpet]);
			if(m_ge.isLimitedPet(pet.m_id) || m_ge.canNotUseGuiyuan(pet.m_id)){
				m_ge.addScrollTip("该宠物无法归元！");
				return;
			}
			int gyl = moke.findPack(631);
			if(gyl == -1){
				setTip("归元露已用完,请到商城购买！");
				return;
			}
			if(pet.m_locked){
				setTip("请解锁后再进行此操作！");
				return;
			}
			if(pet.m_equipid >0){
				setTip("请卸下宠物铠甲后再使用归元露!");
				return;
			}
			if(pet.m_level>1){
				setTip(1,"归元后宠物等级回到1级，并遗忘所有天生技能且会进行性格重塑，是否归元？");
				
				return;
			}else{
				m_petSavedState = pet.m_state;
				m_ge.reqPet(6, m_petseq[curpet], gyl);
			}
		}
		// Runs after the consume-button check unless that path returned; while the hint is shown
		// it takes all input until Hint.handle reports it closed.
		if(m_showHint){
			if(Hint.getIns().handle()){
				m_showHint = false;
			}
			return;
		}
		if(GameEngine.SetPointKeyPos(Tools.goNbEShopBtnX-4, Tools.goNbEShopBtnY+18, 50, 50, false)){
			// The return target (this pet position, type 9) is stored before the wait message so
			// the mall can come back to this panel.
			m_ge.goNewMallAfterClose(1);
			m_ge.setBack2PetIdx(curpet);
			m_ge.setBack2Eqd_Type(9);
			m_ge.setWait("进入商城，请稍后……");
		}
		if(GameEngine.SetPointKeyPos(Tools.goNbEShopBtnX+12, Tools.goNbEShopBtnY-30, 32, 32, false)){
			// Debug builds switch on the repeating consume mode; other builds show hint 15.
			if(Tools.DEBUG){
				m_cheatGuiyuan = true;
			}else{
				m_showHint = true;
				Hint.getIns();
				Hint.setHint(15);
				}
		}else
		if (m_total > m_capacity)
		{
			KeyResult kr;
			kr = m_attrSBar.keyPressed(MainCanvas.getIns().m_key_push);
			// Key results 3, 4 and 11 all copy kr.value into m_showfrom; any other result leaves
			// the scroll position unchanged.
			if (kr.key == 3)
			{
				m_showfrom = kr.value;
			}else if (kr.key == 4)
			{
				m_showfrom = kr.value;
			}else if (kr.key == 11)
			{
				m_showfrom = kr.value;
			}			
		}}
	}
//开始宠物亲灵动画
	public void startQiling(int backUp){
		// When skipping, the backup value goes straight onto the pet with no animation; otherwise
		// the effect restarts, which needs initQiLing to have created the three animations.
		if(m_skipEff){
			m_charBackUp = backUp;
			m_startCharEff = false;
			Role moke = GameEngine.getChar();
			Pet pet = moke.getPet(m_petseq[curpet]);
			pet.m_charBackup = m_charBackUp;
		}else{
			m_charBackUp = backUp;
			m_startCharEff = true;
			resetQiLing();
		}
	}
	private void handleQiLing(){
		int dx = MainCanvas.CENTER_X + 231;
		int dy = MainCanvas.CENTER_Y - 2;
		// Closing is refused while the effect is still playing.
		if (GameEngine.SetPointKeyPos(dx + 350, dy, 36, 36, false) && !m_startCharEff)
		{
			state = 0;
			
		}else{
		// The skip checkbox toggles even during the effect, so it affects the next startQiling.
		if (GameEngine.SetPointKeyPos(dx + 280, dy + 32, 22, 22, false))
		{
			m_skipEff = !m_skipEff;
			
		}
		
		Role moke = GameEngine.getChar();
		Pet pet = moke.getPet(m_petseq[curpet]);
		if(!m_startCharEff){
			if(GameEngine.SetPointKeyPos( m_btnQLposX,  m_btnQLposY, 84, 30, false)){
				int qiling = moke.findPack(2978);
				if(qiling == -1){
					m_ge.addScrollTip("灵引数量不足！");
					return;
				}
				if(pet.m_locked){
					setTip("请解锁后再进行此操作！");
					return;
				}	
				// Request 21 sends the pet index and the slot of item 2978; a missing item or a
				// locked pet returns early with a tip.
				m_ge.reqPet(21, m_petseq[curpet], qiling);
			}
			
			// The second button only sends request 22 when the pet holds a positive m_charBackup.
			if(GameEngine.SetPointKeyPos( m_btnTHposX, m_btnQLposY, 84, 30, false) && pet.m_charBackup >0){
				m_ge.reqPet(22, m_petseq[curpet]);
			}
		}
		}
	}
	private void initQiLing(Pet pet){
		// Loads the frame sets once; later calls see m_charEffBg already set and reuse them. The
		// middle layer is anchored at (102, 70), that is 126-24 and 92-22.
		if(m_charEffBg == null){
			String url1 = "/res/pic/AnimBf/charEffect/1_";	//起始目录
			String url2 = "/res/pic/AnimBf/charEffect/2_";
			String url3 = "/res/pic/AnimBf/charEffect/3_";

			m_charEffBg = new AnimationByFrame();	// 底部的泡泡
			m_charEffBg.initByFrame(url1, 24);
			m_charEffBg.setLoop(false);
			m_charEffMid = new AnimationByFrame();	//中部的爆炸
			m_charEffMid.initByFrame(url3, 17);
			m_charEffMid.setAnchor(126 - 24, 92 - 22);
			m_charEffMid.setLoop(false);
			m_charEffTop = new AnimationByFrame();	//顶部的光
			m_charEffTop.initByFrame(url2, 24);
			m_charEffTop.setLoop(false);
			
			m_noramlBg = Tools.loadImageCommon("/res/pic/AnimBf/charEffect/1_23.png");
		}
		
		
		
	}
	private void resetQiLing(){
		m_charEffBg.reSet();
		m_charEffMid.reSet();
		m_charEffTop.reSet();
		m_secondStage = false;
	}
	private void drawSkillList(Graphics g){
		// All six images load together on first draw, keyed on m_imgTitle alone.
		if(m_imgTitle == null){
			m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/titles.png");
			m_imgDescTitle = Tools.loadImageCommon( "/res/pic/newUI/petUI/descTitle.png");
			m_imgTab = Tools.loadImageCommon( "/res/pic/newUI/petUI/tabSkill.png");
			m_imgSelBar = Tools.loadImageCommon( "/res/pic/newUI/petUI/selBar.png");
			m_imgBtn = Tools.loadImageCommon( "/res/pic/newUI/petUI/buttons.png");
			imgRefreshHook = Tools.loadImageCommon( "/res/pic/newUI/jianlingUI/refreshHook.png");

		}
		
		//main divide
		int dx = MainCanvas.CENTER_X + 575;
		int dy = MainCanvas.CENTER_Y + 86;
		BasicNewUI.drawNormalTabDivid(g);
		BasicNewUI.drawDivid(g, dx, dy);
		if(curtab < 2){//进阶技能
			Tools.drawImage(g, m_imgDescTitle, 0, 0, 120, 28, dx+30, dy+12);
		}else{
			Tools.drawImage(g, m_imgDescTitle, 0, 56, 120, 28, dx+30, dy+12);
		
		}
		//tab
		dx = MainCanvas.CENTER_X + 62;
		dy = MainCanvas.CENTER_Y + 98;
		// Tab i takes image row i*42 and is drawn 48 px below the previous one; the selected tab
		// uses source column 0 and the others column 98.
		for (int i = 0; i < 4; i++) {
			if(i == curtab){
				Tools.drawImage(g, m_imgTab, 0, 0+i*42, 98, 42, dx, dy+48*i);
			}else{
				Tools.drawImage(g, m_imgTab, 98, 0+i*42, 98, 42, dx, dy+48*i);
				
			}
		}
		//main area
		dx = MainCanvas.CENTER_X + 170;
		dy = MainCanvas.CENTER_Y + 100;
		int dw = 35;
		int dh = 22;
		int subx1 = 70;//名称
		int subx2 = 182;//等级
		int subx3 = 254;//进阶前
		int subx4 = 326;//进阶后
		int halfw = 18;
		Tools.drawImage(g, m_imgTitle, 0, 0, dw, dh, dx+subx1, dy);
		Tools.drawImage(g, m_imgTitle, 0, dh, dw, dh, dx+subx2, dy);
		// Tabs 0 and 1 show before/after column headers; tabs 2 and 3 show a single header in the
		// last column.
		if(curtab < 2){//进阶技能
			Tools.drawImage(g, m_imgTitle, 0, 44, dw, dh, dx+subx3, dy);
			Tools.drawImage(g, m_imgTitle, 0, 66, dw, dh, dx+subx4, dy);
		}else if(curtab == 2){
			Tools.drawImage(g, m_imgTitle, 0, 88, dw, dh, dx+subx4, dy);
		}else if(curtab == 3){
			Tools.drawImage(g, m_imgTitle, 0, 110, dw, dh, dx+subx4, dy);
		}
		Role m_me = GameEngine.getChar();
		Pet pet = null;
		
		dx = MainCanvas.CENTER_X + 170+0;
		dy = MainCanvas.CENTER_Y + 134;
		int lineGap = 44;
		
		if(linePets == null){
			return;
		}
		if(curpet >= 0){
			pet = m_me.getPet(m_petseq[curpet]);
		}
		// 选择条的起始纵坐标
		int sy = dy - 8;
		if(curtab < 2){//进阶技能
			drawSkills(g, dx, dy);
		}else
		if(curtab == 2){
			String info = "锁定的技能不会被遗忘，锁定的技能数量越多消耗的灵丹数量就越多！";
			Tools.DrawTextWarpSmallFont(g, info, dx+420, MainCanvas.CENTER_Y + 140, 152, 0x34220f, 26);
			// Each learnSkills row passes element 1 to findSkill for the name and element 0 to
			// getSkillLv for the level.
			if(learnSkills != null)
			for (int i = 0,total = learnSkills.length; i < total; i++)
			{
				int sid = learnSkills[i][1];
				SkillDef skd = m_ge.findSkill(sid);
				String skillName = skd.name;
				Tools.drawImage(g, m_imgSelBar, 0, 40, 390, 40, dx+10, sy+lineGap*i);
				if(isSelected(i)){
					Tools.drawImage(g, m_imgSelBar, 0, 0, 390, 40, dx+10, sy+lineGap*i);
				}
				g.setColor(0x34220f);
				int anchor = Graphics.HCENTER|Graphics.VCENTER;
				g.drawSizedString(skillName, 18, dx+subx1+halfw, dy, anchor);//技能名称
				g.drawSizedString(Integer.toString(pet.getSkillLv(learnSkills[i][0])), 18, dx+subx2+halfw,dy, anchor);//技能等级
				Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dx+subx4+halfw-10, dy);
				if(isSelected(i)){
					Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dx+subx4+halfw-10, dy);
				}
				dy += lineGap;
				
			}
			skillBookPosX = MainCanvas.CENTER_X + 170+412;
			skillBookPosY = MainCanvas.CENTER_Y + 296+56;
			PItem pi = null;
			ItemsGridNew.drawItemBg( g, ItemsGridNew.ITEM_BG_NORMAL, skillBookPosX, skillBookPosY-58);
			pi = new PItem(2957);
			if(pi != null){
				if(pi.m_image == null){
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}			
				if(pi.m_image !=null){
					ItemsGridNew.drawItemImg( g, pi.m_image, skillBookPosX+ItemsGridNew.itemOffX, skillBookPosY-58+ItemsGridNew.itemOffY,20);
				}

				// 名称
				g.setColor(0x9400D3);
				g.drawSizedString(pi.m_item.m_name, 16, skillBookPosX+52, skillBookPosY-58+28, 0);
			}
			int itemN = m_me.findPackNum(2957);
			int lockedN = Tools.getBitValActivedCnts(skillLock,7);
			// The item cost grows with the square of lockedN, the count Tools.getBitValActivedCnts
			// takes from skillLock: 3 locks need 9. Nothing is drawn while need is 0.
			int need = lockedN*lockedN;
			if(need > 0){
				String ss = ""+itemN+"/"+need;
				// Right-aligns the text by 7 px per character: "4/9" has 3 characters and shifts
				// 21 px left.
				GameEngine.drawDigit3TwoNum(g, skillBookPosX+47-ss.length()*7, skillBookPosY-58+37, itemN, need);
			}
			ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, skillBookPosX, skillBookPosY);
			pi = null;
			// A skillLearnInput of -1 means no book is chosen, so the placeholder text is drawn.
			if(skillLearnInput >=0){
				pi = m_me.getPack(skillLearnInput);
			}
			if(pi != null){
				if(pi.m_image == null){
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if(pi.m_image !=null){
					ItemsGridNew.drawItemImg( g, pi.m_image, skillBookPosX+ItemsGridNew.itemOffX, skillBookPosY+ItemsGridNew.itemOffY,20);
				}
				if(pi.m_num >0){
					String ss = ""+pi.m_num;
					GameEngine.drawDigit3(g, 0, skillBookPosX+46-ss.length()*7, skillBookPosY+36, pi.m_num);
				}
				// 名称
				g.setColor(0x34220f);
				g.drawSizedString(pi.m_item.m_name, 16, skillBookPosX+52, skillBookPosY+28, 0);
			}else{
				g.setColor(0x34220f);
				g.drawSizedString("添加技能书", 16, skillBookPosX+52, skillBookPosY+28, 0);
			}

			// btnTr
			Tools.drawImage(g, m_imgBtn, 0,90,84,30,MainCanvas.CENTER_X +622 , MainCanvas.CENTER_Y +406);
			if(m_aniBtn!=null)
				m_aniBtn.drawAni(g, MainCanvas.CENTER_X +664 , MainCanvas.CENTER_Y +421);
			// The backpack picker is drawn last so it covers the panel while m_subState is 1.
			if(m_subState == 1){
				m_pack.draw(g);
			}
		}else{
			String info = "100级普通宠物技能或者任意等级仙级宠物技能即可替换成指定的1级仙级宠物技能！";
			Tools.DrawTextWarpSmallFont(g, info, dx+420, MainCanvas.CENTER_Y + 140, 152, 0x34220f, 26);
			if(learnSkills != null){
			for (int i = 0,total = learnSkills.length; i < total; i++)
			{
				int sid = learnSkills[i][1];
				SkillDef skd = m_ge.findSkill(sid);
				String skillName = skd.name;
			
				Tools.drawImage(g, m_imgSelBar, 0, 40, 390, 40, dx+10, sy+lineGap*i);
				// On this tab skillLock is compared directly with the row index, so exactly one
				// row can be highlighted.
				if(skillLock == i){
					Tools.drawImage(g, m_imgSelBar, 0, 0, 390, 40, dx+10, sy+lineGap*skillLock);
				}
				g.setColor(0x34220f);
				int anchor = Graphics.HCENTER|Graphics.VCENTER;
				g.drawSizedString(skillName, 18, dx+subx1+halfw, dy, anchor);//技能名称
				g.drawSizedString(Integer.toString(pet.getSkillLv(learnSkills[i][0])), 18, dx+subx2+halfw,dy, anchor);//技能等级
				Tools.drawImage(g, imgRefreshHook, 0, 0, 19, 22, dx+subx4+halfw-10, dy);
				if(skillLock == i){
					Tools.drawImage(g, imgRefreshHook, 19, 0, 19, 22, dx+subx4+halfw-10, dy);
				}
				dy += lineGap;
				
			}
			skillBookPosX = MainCanvas.CENTER_X + 170+412;
			skillBookPosY = MainCanvas.CENTER_Y + 296+56;
			PItem pi = null;
			ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, skillBookPosX, skillBookPosY);
			if(skillLearnInput >=0){
				pi = m_me.getPack(skillLearnInput);
			}
			if(pi != null){
				if(pi.m_image == null){
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if(pi.m_image !=null){
					ItemsGridNew.drawItemImg( g, pi.m_image, skillBookPosX+ItemsGridNew.itemOffX, skillBookPosY+ItemsGridNew.itemOffY,20);
				}
				// 名称
				g.drawSizedString(pi.m_item.m_name, 16, skillBookPosX+52, skillBookPosY+28, 0);
			}else{
				g.drawSizedString("添加技能书", 16, skillBookPosX+52, skillBookPosY+28, 0);
			}

			// btnTr
			Tools.drawImage(g, m_imgBtn, 0,90,84,30,MainCanvas.CENTER_X +622 , MainCanvas.CENTER_Y +406);
			if(m_aniBtn!=null)
				m_aniBtn.drawAni(g, MainCanvas.CENTER_X +664 , MainCanvas.CENTER_Y +421);
			if(m_subState == 1){
				m_pack.draw(g);
			}
			}
		}
		}
/*
 * Draws the pet skill list for the selected pet and handles server replies for pet talents, pet
 * equipment, awakening points and skill learning. The current pet is always reached as
 * `r.getPet(m_petseq[curpet])`, and replies carrying another pet's sequence are ignored. `curtab`
 * is shared by drawing and networking: it filters skills by type, chooses the talent tree sent to
 * the server, and follows the awakening type. Talent subcommands 2 to 5 read and write
 * `m_talentLv`, which only subcommand 1 allocates, so the init reply must arrive first.
 */


    /**
     * Draws one row per skill of the current tab, then, for the selected row, its description and,
     * on tab 1, the learning cost and skill book.
     */
    private void drawSkills(Graphics g, int ox, int oy) {
        Role r = GameEngine.getChar();
        Pet pet = null;
        if (null != linePets) {
            if (curpet >= 0) pet = r.getPet(m_petseq[curpet]);

            // Row height 44 and the x offsets of the name, level, targets and mana columns.
            int ofsy = 44;
            int x0 = 70;
            int x1 = 182;
            int x2 = 254;
            int x3 = 326;
            int cx = 18;

            int y = oy - 8;
            int cnt = 0;
            int cnt0 = 0;

            // First pass counts the skills matching the tab, used to decide how many background
            // bars to draw.
            for (int i = 0; i < pet.getSkillNum(); i++) {
                int id = pet.getSkill(i);
                if (getSkillType(id) == curtab) {
                    cnt = cnt + 1;
                }
            }

            // `m_wuxing` values 1, 3 or 4 choose the magic-attack wording for the awakened skill
            // text; all others choose physical attack.
            int men = GameEngine.getChar().m_wuxing;
            String atkType;
            if (men == 1 || men == 3 || men == 4)
                atkType = "法攻";
            else
                atkType = "物攻";
            String[] JXDesc = new String[2];
            JXDesc[0] = "以光明之力召唤天罚圣剑对敌方全体造成鸦青";
            JXDesc[1] = "以黑暗之力掌控地狱魔刃对敌方全体造成鸦青";
            String descSuff = "100%的真实伤害";
            // `oy` advances only for rows that match the tab, so matching skills pack together
            // without gaps.
            for (int i = showfrom; i < pet.getSkillNum(); i++) {
                int id = pet.getSkill(i);
                SkillDef sd = m_ge.findSkill(id);
                String name = m_ge.chgPetSkillNameIfNeed(id, pet.m_id);

                if (i < cnt) {
                    // The background bar comes from the lower half of the strip (y 40), and the
                    // selection bar from the upper half (y 0).
                    Tools.drawImage(g, m_imgSelBar, 0, 40, 390, 40, (ox + 10), (y + ofsy * i));
                }
                if (cursel >= 0 && cursel == (showfrom + i)) {
                    Tools.drawImage(g, m_imgSelBar, 0, 0, 390, 40, (ox + 10), (y + ofsy * (cursel - showfrom)));
                }

                if (getSkillType(id) == curtab) {
                    cnt0 = cnt0 + 1;
                    g.setColor(3416591);
                    g.drawSizedString(name, 18, ox + x0 + cx, oy, 3);

                    int tmpLvl = pet.getSkillLv(i);
                    g.drawSizedString(Integer.toString(tmpLvl), 18, ox + x1 + cx, oy, 3);

                    // Skills with id 160 or more show targets and mana only if
                    // `Pet.isSpecialPetSkill` accepts them; otherwise both columns show a dash.
                    if (id >= 160) {

                        if (Pet.isSpecialPetSkill(id)) {
                            int tmpMp = pet.getSkillMana(i);
                            int tmpTM = pet.getSkillTarget(i);
                            g.drawSizedString(Integer.toString(tmpTM), 18, ox + x2 + cx, oy, 3);
                            g.drawSizedString(Integer.toString(tmpMp), 18, ox + x3 + cx, oy, 3);
                        } else {
                            g.drawSizedString("-", 18, ox + x2 + cx, oy, 3);
                            g.drawSizedString("-", 18, ox + x3 + cx, oy, 3);
                        }
                    } else {
                        // targets and mana cost of the skill
                        int tmpMp = pet.getSkillMana(i);
                        int tmpTM = pet.getSkillTarget(i);
                        g.drawSizedString(Integer.toString(tmpTM), 18, ox + x2 + cx, oy, 3);
                        g.drawSizedString(Integer.toString(tmpMp), 18, ox + x3 + cx, oy, 3);
                    }

                    oy += ofsy;

                    // `cnt0` already counts this row, so with `cursel` 2 the details appear beside
                    // the third matching skill.
                    if (cursel + 1 == cnt0) {
                        int curJie = GameEngine.getPetJie(pet.m_id);
                        // awakened skills 211/212 get a locally built description
                        boolean isJXYQ = (id == 211 || id == 212) && curJie > 0;
                        // A missing description is requested from the server. Skills 211 and 212
                        // on a pet with a positive `getPetJie` build their text locally instead.
                        if (sd.desc == null && !isJXYQ)
                            m_ge.reqQuerySkillDesc(id);

                        if (isJXYQ) {
                            if (curJie > 0) {
                                // `curJie` 1 or 2 picks a `JXDesc` entry, and the attack type and
                                // the 100% suffix are appended to it.
                                String desc = JXDesc[curJie - 1] + atkType + descSuff;
                                Tools.DrawTextWarpSmallFont(g, desc, ox + 420, MainCanvas.CENTER_Y + 140, 152, 3416591, 26);
                            } else if (sd.desc != null) {
                                Tools.DrawTextWarpSmallFont(g, sd.desc, ox + 420, MainCanvas.CENTER_Y + 140, 152, 3416591, 26);
                            }
                        } else if (sd.desc != null) {
                            Tools.DrawTextWarpSmallFont(g, sd.desc, ox + 420, MainCanvas.CENTER_Y + 140, 152, 3416591, 26);
                        }

                        // Only tab 1 shows the learn button, the cost lines and the skill book
                        // slot.
                        if (curtab == 1) {
                            int res = findSkillBook();
                            // The button is drawn from x 0 of the strip, with its animation, when
                            // a skill book is found; otherwise it is drawn from x 84 and has no
                            // animation.
                            if (res >= 0) {
                                Tools.drawImage(g, m_imgBtn, 0, 30, 84, 30, MainCanvas.CENTER_X + 622, MainCanvas.CENTER_Y + 406);
                                if (m_aniBtn != null)
                                    m_aniBtn.drawAni(g, MainCanvas.CENTER_X + 664, MainCanvas.CENTER_Y + 421);
                            } else
                                Tools.drawImage(g, m_imgBtn, 84, 30, 84, 30, MainCanvas.CENTER_X + 622, MainCanvas.CENTER_Y + 406);

                            int indy = MainCanvas.CENTER_Y + 296;
                            int deltax = ox + 412;
                            int hei = 16;
                            if (Const.isXianSkill(id)) {
                                // Cost grows 50000 per level above 1; at level 3 it is 3800000 修为,
                                // 380000 道行 and 3040000 money (four fifths).
                                int cost = 3700000 + (tmpLvl - 1) * 50000;
                                g.drawSizedString("修为：" + cost, 16, deltax, indy, 0);
                                indy += hei;
                                g.drawSizedString("道行：" + cost / 10, 16, deltax, indy, 0);
                                indy += hei;
                                g.drawSizedString("金钱：" + (cost * 4 / 5), 16, deltax, indy, 0);
                            } else {
                                // The cost tables are indexed by level minus one, so a level-1
                                // skill reads entry 0; the level must be at least 1.
                                g.drawSizedString("修为：" + (m_useBaojuan ? 0 : Const.LEARNSKILL_QINENG_COST[tmpLvl - 1]), 16, deltax, indy, 0);
                                indy += hei;
                                g.drawSizedString("道行：" + (m_useBaojuan ? 0 : Const.LEARNSKILL_DAOHANG_COST[tmpLvl - 1]), 16, deltax, indy, 0);
                                indy += hei;
                                g.drawSizedString("金钱：" + (m_useBaojuan ? 0 : Const.LEARNSKILL_MONEY_COST[tmpLvl - 1]), 16, deltax, indy, 0);
                            }
                            indy += 24;

                            ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, deltax, indy);
                            PItem item = (m_skillbook < 0 ? null : r.getPack(m_skillbook));
                            if (item != null) {
                                // The item definition and image are loaded on first draw and kept
                                // on the item for later frames.
                                if (item.m_image == null) {
                                    item.m_item = ItemManager.getInstance().getItem(item.getID());
                                    item.m_image = ImageManager.getIns().getItemImage(item.m_item.m_pic);
                                }
                                if (item.m_image != null) {
                                    ItemsGridNew.drawItemImg(g, item.m_image
                                            , ItemsGridNew.itemOffX + deltax, ItemsGridNew.itemOffY + indy
                                            , 20);
                                }
                                g.drawSizedString(item.m_item.m_name, 16, deltax + 52, indy + 28, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads one talent, equipment or awakening reply, chosen by a leading subcommand byte, and
     * usually asks the server for fresh talent conditions afterward.
     */
    public void recvTalent(ReadStream rs) {
        Role r = GameEngine.getChar();
        int subCmd = rs.decodeByte();
        switch (subCmd) {
            case 1: // 天赋初始化
                m_myTalent = rs.decodeByte();
                m_points = rs.decodeInt();
                m_dayExTime = rs.decodeInt();
                m_isPointReseted = (rs.decodeByte() == 1);
                // Always ten slots, each an int id followed by a byte level, in wire order.
                m_talentId = new int[10];
                m_talentLv = new int[10];
                for (int i = 0; i < 10; ++i) {
                    m_talentId[i] = rs.decodeInt();
                    m_talentLv[i] = rs.decodeByte();
                }
                m_talentInited = true;
                // Once loaded, the conditions for talent 0 of tree `curtab + 1` are requested, and
                // reply 3 fills the description.
                m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1, 0);
                break;
            case 2: // 学习天赋
                // For subcommands 2, 4, 5 and 6, a result byte of 0 is followed only by a tip
                // string to show.
                int res = rs.decodeByte();
                if (res == 0) {
                    String tip = rs.decodeString();
                    m_ge.addScrollTip(tip);
                } else {
                    int idx = rs.decodeByte();
                    // The server names the slot it upgraded, so the index must lie in 0..9.
                    m_talentLv[idx] = rs.decodeByte();
                    m_points = rs.decodeInt();
                    m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1, m_curSelTalent);
                }
                break;
            case 3: // 返回天赋前置条件
                m_curPrecondition = rs.decodeString();
                m_isCurCanUpgrade = (rs.decodeByte() == 1);
                // Descriptions are indexed [talent][current level], so each table row needs one
                // entry more than the highest level reached.
                if (curtab == 0)
                    m_curDesc = HANGBING_DESC[m_curSelTalent][m_talentLv[m_curSelTalent]];
                else
                    m_curDesc = HUOYAN_DESC[m_curSelTalent][m_talentLv[m_curSelTalent]];
                break;
            case 4: // 天赋点数兑换
                res = rs.decodeByte();
                if (res == 0) {
                    String tip = rs.decodeString();
                    m_ge.addScrollTip(tip);
                } else {
                    m_points = rs.decodeInt();
                    m_dayExTime = rs.decodeInt();
                    m_ge.addScrollTip("天赋点数兑换成功！");
                    m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1, m_curSelTalent);
                }
                break;
            case 5: // 天赋重置
                res = rs.decodeByte();
                if (res == 0) {
                    String tip = rs.decodeString();
                    m_ge.addScrollTip(tip);
                } else {
                    m_points = rs.decodeInt();
                    // Reset builds a fresh zeroed level array and moves the selection back to
                    // talent 0.
                    m_talentLv = new int[10];
                    m_talentInited = true;
                    m_curSelTalent = 0;
                    m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1, 0);
                    m_ge.addScrollTip("天赋重置成功！");
                }
                break;
            case 6: // 天赋切换
                res = rs.decodeByte();
                if (res == 0) {
                    String tip = rs.decodeString();
                    m_ge.addScrollTip(tip);
                } else {
                    m_myTalent = rs.decodeByte();
                    m_isPointReseted = (rs.decodeByte() == 1);
                    m_ge.addScrollTip("天赋切换成功！");
                    m_curSelTalent = 0;
                    m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1, 0);
                }
                break;
            case 50: // 宠物装备
                int id = rs.decodeByte();
                // Equipment data is stored only for the displayed pet; replies about other pets
                // are left unread.
                if (id == m_petseq[curpet]) {
                    Pet pet = r.getPet(m_petseq[curpet]);
                    // Two equipment slots, each a short id followed by an int duration.
                    pet.m_yqEquipId = new int[2];
                    pet.m_yqEqpDuration = new int[2];
                    for (int i = 0; i < 2; i++) {
                        pet.m_yqEquipId[i] = rs.decodeShort();
                        pet.m_yqEqpDuration[i] = rs.decodeInt();
                    }
                    pet.m_yqEqpReaded = true;
                }
                break;
            case 7: // 禁穴觉醒信息
                id = rs.decodeByte();
                if (id == m_petseq[curpet]) {
                    Pet pet = r.getPet(m_petseq[curpet]);
                    pet.m_yqjxType = rs.decodeByte();
                    // Six awakening points; levels above 0 count as active and levels of 10 or
                    // more count as maxed.
                    pet.m_yqJdLv = new int[6];
                    m_curMaxJdCnt = 0;
                    m_curActiveJdCnt = 0;
                    for (int i = 0; i < 6; ++i) {
                        pet.m_yqJdLv[i] = rs.decodeByte();
                        if (pet.m_yqJdLv[i] > 0)
                            m_curActiveJdCnt++;
                        if (pet.m_yqJdLv[i] >= 10)
                            m_curMaxJdCnt++;
                    }
                    // The success rate byte follows the six levels, and `initYQJX` runs only after
                    // all of them are stored.
                    m_curRate = rs.decodeByte();
                    initYQJX();
                }
                break;
            case 8: // 激活禁穴
                res = rs.decodeByte();
                // The result tip is shown even when the reply concerns a pet that is not
                // displayed.
                if (res == 0)
                    m_ge.addScrollTip("激活失败，下一次觉醒成功概率提升！");
                else
                    m_ge.addScrollTip("激活成功，您的鸦青现在更加强大了！");

                id = rs.decodeByte();
                if (id == m_petseq[curpet]) {
                    Pet pet = r.getPet(m_petseq[curpet]);
                    int maxCnt = 0;
                    m_curActiveJdCnt = 0;
                    for (int i = 0; i < 6; ++i) {
                        pet.m_yqJdLv[i] = rs.decodeByte();
                        if (pet.m_yqJdLv[i] > 0)
                            m_curActiveJdCnt++;
                        if (pet.m_yqJdLv[i] >= 10)
                            maxCnt++;
                    }
                    m_curRate = rs.decodeByte();

                    // Reply 8 recounts maxed points into a local, then stores that count in
                    // `m_curMaxJdCnt`.
                    if (maxCnt != m_curMaxJdCnt) {
                        m_curMaxJdCnt = maxCnt;
                    }
                }
                break;
            case 9: // 切换禁穴觉醒类型
                id = rs.decodeByte();
                if (id == m_petseq[curpet]) {
                    Pet pet = r.getPet(m_petseq[curpet]);
                    pet.m_yqjxType = rs.decodeByte();

                    // When point 1 is maxed, the thousands digit of the id toggles: 12345 gives
                    // mod 1 and becomes 11345, and 11345 gives mod 0 and becomes 12345.
                    if (pet.m_yqJdLv[1] >= 10) {
                        // switch the pet between its two form ids
                        int oId = pet.m_id;
                        int mod = ((pet.m_id % 10000) / 1000) - 1;
                        int nId = oId + (mod == 0 ? 1000 : -1000);
                        // The new id is narrowed to short, so it must fit in 16 bits.
                        pet.m_id = (short) nId;
                        reloadPet();
                    }
                    // The tab follows the awakening type the server returned, and the tab-change
                    // handler then runs for it.
                    curtab = pet.m_yqjxType;
                    execYQJXTabChange();
                }
                break;
        }
    }

    /**
     * Handles the two skill-learning replies: 1 may replace an existing skill, and 2 only adds a
     * skill.
     */
    public void recvskillLearn(ReadStream rs) {
        int res, op = rs.decodeByte();
        switch (op) {
            case 1:
                res = rs.decodeByte();
                if (res == 1) {
                    // `skillLock` is saved before `changeTab` and restored after it; op 2 does not
                    // do this.
                    int t = skillLock;
                    changeTab();
                    skillLock = t;
                    int newid = rs.decodeInt();
                    int oldid = rs.decodeInt();
                    StringBuffer sb = new StringBuffer();
                    SkillDef sdef = m_ge.findSkill(newid);
                    // An old id of 0 means nothing was replaced, so the tip names only the learned
                    // skill.
                    if (oldid != 0) {
                        sb.append("【" + sdef.name + "】替换了");
                        sdef = m_ge.findSkill(oldid);
                        sb.append("【" + sdef.name + "】!");
                    } else {
                        sb.append("宠物成功学会【" + sdef.name + "】！");
                    }
                    m_ge.addScrollTip(sb.toString());
                } else {
                    String msg = rs.decodeString();
                    m_ge.addScrollTip(msg);
                }
                break;
            case 2:
                res = rs.decodeByte();
                if (res == 1) {
                    changeTab();
                    int newid = rs.decodeInt();
                    StringBuffer sb = new StringBuffer();
                    SkillDef sdef = m_ge.findSkill(newid);
                    sb.append("宠物成功学会【" + sdef.name + "】！");
                    m_ge.addScrollTip(sb.toString());
                } else {
                    String msg = rs.decodeString();
                    m_ge.addScrollTip(msg);
                }
                break;
        }
    }
/*
 * Draws two pet sub-screens for the pet at m_petseq[curpet]. The talent screen shows ten talent
 * icons per tab, remaining points, and the selected talent's level, description, cost and
 * precondition. The awakening screen shows six nodes per type with their connecting lines, the
 * selected node's level, rate and three-part cost, and whether it can be activated. Both screens
 * share curtab, and the awakening code keeps its selected node in m_curJDSel and its progress in
 * m_curMaxJdCnt and m_curActiveJdCnt. initYQJX must run before drawYQJuexing, and canCurJDActive
 * and the cost row both read costs through getJXCurCostNum and getJXOwnNum.
 */

	
	private void drawTalent(Graphics g) {
		// Loading is keyed on m_imgTitle alone, so all nine images load together on the first
		// draw.
		if (m_imgTitle == null) {
			m_imgTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/talentTitle.png");
			m_imgDescTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/descTitle.png");
			m_imgTab = Tools.loadImageCommon("/res/pic/newUI/petUI/tabTalent.png");
			m_imgSelBar = Tools.loadImageCommon("/res/pic/newUI/petUI/selBar.png");
			m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
			m_imgIconBg = Tools.loadImageCommon("/res/pic/newUI/petUI/iconsBg.png");
			m_imgIcons = Tools.loadImageCommon("/res/pic/newUI/petUI/talentIcons.png");
			m_imgTalentSel = Tools.loadImageCommon("/res/pic/newUI/petUI/talentSel.png");
			m_imgRestBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/resetIco.png");
		}
		
		int dx = MainCanvas.CENTER_X + 575;
		int dy = MainCanvas.CENTER_Y + 86;
		
		BasicNewUI.drawNormalTabDivid(g);
		BasicNewUI.drawDivid(g, dx, dy);
		
		Tools.drawImage(g, m_imgDescTitle, 0, 28, 120, 28, dx + 30, dy + 12);
		
		
		dx = MainCanvas.CENTER_X + 62;
		dy = MainCanvas.CENTER_Y + 98;
		// Two tabs stacked 48 px apart; row i*42 of the sheet is used, with column 0 for the
		// active tab and column 98 for the inactive one.
		for (int i = 0; i < 2; i++) {
			if (i == curtab) {
				Tools.drawImage(g, m_imgTab, 0, 0 + i * 42, 98, 42, dx, dy + i * 48);
			} else {
				Tools.drawImage(g, m_imgTab, 98, 0 + i * 42, 98, 42, dx, dy + i * 48);
			}
		}
		
		Role r = GameEngine.getChar();
		Pet pet = null;
		if (curpet >= 0)
			pet = r.getPet(m_petseq[curpet]);
		
		// Until the talent data arrives, only the frame and the tabs are drawn.
		if (m_talentInited) {
			// 剩余天赋点
			dx = MainCanvas.CENTER_X + 180;
			dy = MainCanvas.CENTER_Y + 98;
			Tools.drawImage(g, m_imgTitle, 0, 90, 74, 18, dx, dy);
			MainCanvas.getIns().drawNewInfoBar(g, dx + 70, dy - 2, 80, 20);
			g.setColor(0xffffff);
			g.drawSizedString(m_points + "", 16, dx + 72, dy, 0);
			
			// The plus sign is drawn enabled only from pet level 40.
			if(pet.m_level>=40){
				drawPlusSign(g, dx+152, dy-6, true);
			}else
				drawPlusSign(g, dx+152, dy-6, false);
			
			// 天赋图标图背景
			boolean isCurTalent = false;
			if (curtab == m_myTalent - 1)
				isCurTalent = true;
			dx = MainCanvas.CENTER_X + 186;
			dy = MainCanvas.CENTER_Y + 124;
			
			Tools.drawImage(g, m_imgIconBg, dx, dy);
			if (isCurTalent) {
				Tools.drawImage(g, m_imgRestBtn, 50, 0, 50, 55, dx + 332, dy - 34);
			}
			if (!isCurTalent) {
				Tools.drawImage(g, m_imgRestBtn, 0, 0, 50, 55, dx - 2, MainCanvas.CENTER_Y + 384);
			}
			// 天赋图标
			for (int i = 0; i < 10; i++) {
				// Positions are offsets from the icon background, e.g. icon 3 lands at dx+116,
				// dy+97.
				int sx = dx + ICON_POS[i][0];
				int sy = dy + ICON_POS[i][1];
				if (isCurTalent) {
					// Sheet column is i*55; row curtab is used for the pet's own talent and row
					// curtab+2 for the other tab, e.g. i=4 on tab 1 not owned reads (220, 165).
					Tools.drawImage(g, m_imgIcons, 0 + i * 55, curtab * 55, 55, 55, sx, sy);
				} else {
					Tools.drawImage(g, m_imgIcons, 0 + i * 55, (curtab + 2) * 55, 55, 55, sx, sy);
				}
				if (m_talentInited) {
					g.setColor(0x34220f);
					g.drawSizedString(m_talentLv[i] + "/10", 16, sx + 28, sy + 58, Graphics.HCENTER | Graphics.VCENTER);
				}
				if (i == m_curSelTalent) {
					// The 91-px frame is shifted 18 px up and left, centering it on the 55-px icon
					// since (91-55)/2 = 18.
					Tools.drawImage(g, m_imgTalentSel, 0 + curtab * 91, 0, 91, 91, sx - 18, sy - 18);
				}
			}
			
			// 天赋描述/前置条件
			dx = MainCanvas.CENTER_X + 575;
			dy = MainCanvas.CENTER_Y + 132;
			g.setColor(0x34220f);
			Tools.drawImage(g, m_imgTitle, 0, 0, 74, 18, dx + 4, dy);
			g.drawSizedString(TALENT_NAME[curtab][m_curSelTalent], 16, dx + 78, dy, 0);
			
			Tools.drawImage(g, m_imgTitle, 0, 18, 74, 18, dx + 4, dy + 24);
			g.drawSizedString(m_talentLv[m_curSelTalent] + "级", 16, dx + 78, dy + 24, 0);
				
			Tools.drawImage(g, m_imgTitle, 0, 18 + 18, 74, 18, dx + 4, dy + 24 + 24);
			if (m_curDesc != null)
				Tools.DrawTextWarpSmallFont(g, m_curDesc, dx + 6, dy + 72, 162, 0x34220f, 26);
			
			// 升级消耗与前置条件
			dy = MainCanvas.CENTER_Y + 308;
			// Level 10 is the cap; at 10 no cost, precondition or button is shown, so TALENT_COST
			// is never read at index 10.
			if (m_talentLv[m_curSelTalent] < 10) {
				Tools.drawImage(g, m_imgTitle, 0, 18 + 18 + 18 + 18, 74, 18, dx + 2, dy);
				// Indexing by the current level gives the cost of the next level.
				g.drawSizedString("天赋点数" + TALENT_COST[m_curSelTalent][m_talentLv[m_curSelTalent]], 16, dx + 4, dy + 24,
						0);
				
				Tools.drawImage(g, m_imgTitle, 0, 18 + 18 + 18, 74, 18, dx + 2, dy + 24 + 24);
				g.setColor(0x34220f);
				g.drawSizedString(m_curPrecondition, 16, dx + 4, dy + 70, 0);
				if (m_isCurCanUpgrade) {
					Tools.drawImage(g, m_imgBtn, 0, 30, 84, 30,
							MainCanvas.CENTER_X + 622, MainCanvas.CENTER_Y + 406);
					if (m_aniBtn != null)
						m_aniBtn.drawAni(g, MainCanvas.CENTER_X + 664, MainCanvas.CENTER_Y + 421);
				} else {
					Tools.drawImage(g, m_imgBtn, 84, 30, 84, 30,
							MainCanvas.CENTER_X + 622, MainCanvas.CENTER_Y + 406);
				}
			}
			
			// Drawn last so the confirm board sits over the talent panel.
			if (m_showtip) {
				ConfirmBoard.getIns().draw(g);
			}
		}
	}

	
	/**
	 * Needs curpet >= 0; curtab is set to the pet's own awakening type before execYQJXTabChange
	 * runs.
	 */
	private void initYQJX() {
		m_imgJXTab = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxTab.png");
		m_imgJXAttrTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxAttrTitBg.png");
		m_imgJXAttrBg = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxAttrBg.png");
		m_imgJXRateTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxRateTitle.png");
		m_imgJXSubTitle = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxSubTitle.png");
		m_imgTrans = Tools.loadImageCommon("/res/pic/newUI/petUI/trans.png");
		m_imgRDigit = Tools.loadImageCommon("/res/pic/newUI/petTujian/digit1.png");
		m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
		m_imgCoin = Tools.loadImageCommon("/res/pic/coinIcons.png");
		Image explore = Tools.loadImageCommon("/res/pic/newUI/petTujian/star.png");
		// Copies the 26x26 region at (0,20) of the star sheet into a standalone image.
		m_imgExplore = Image.createImage(26, 26);
		Graphics bufg = m_imgExplore.getGraphics();
		Tools.drawImage(bufg, explore, 0, 20, 26, 26, 0, 0);
		
		Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
		curtab = pet.m_yqjxType;
		
		execYQJXTabChange();
		
		m_jxCostId = new int[3];// 绝学消耗道具id
		m_jxCostId[0] = 3043;
		m_jxCostId[1] = 3044;
		m_jxCostId[2] = 3158;
	}

	/**
	 * Nodes 3 and 5 get three rows 100 px high, and the other nodes get four rows 76 px high; the
	 * list becomes the canvas's target list box.
	 */
	private void initListJiedian() {
		m_imgJdDetailBg = Tools.getDescImage(1);
		m_imgJxJdName = Tools.loadImageCommon("/res/pic/newUI/petUI/jxjdName.png");
		m_descBgPosX = MainCanvas.CENTER_X + 12 + 444;
		m_descBgPosY = MainCanvas.CENTER_Y - 13 + 116;
		int capcity= 4, gap = 76;
		if(m_curJDSel==3 || m_curJDSel==5){
			capcity= 3; gap=100;
		}
		m_listJiedian = new SuperListBox(m_descBgPosX + 4, m_descBgPosY + 28, 276, gap, capcity, 10, 20);
		m_listJiedian.setWithoutSBar();
		m_listJiedian.setIListline(this);
		MainCanvas.getIns().setTargetSuperListBox(m_listJiedian);
	}
	
	private void drawYQJuexing(Graphics g) {
		int dx = MainCanvas.CENTER_X + 12 + 40;
		int dy = MainCanvas.CENTER_Y - 13 + 116;
		
		// Every tab is drawn with the inactive clip at x 27, and the active one is then overdrawn
		// with the clip at x 0.
		for (int i = 0; i < 2; i++) {
			Tools.drawImage(g, m_imgJXTab, 27, i * 160, 27, 160, dx, dy + i * 160);
			if (curtab == i) {
				Tools.drawImage(g, m_imgJXTab, 0, i * 160, 27, 160, dx, dy + i * 160);
			}
		}

		dx = MainCanvas.CENTER_X + 12 + 68;
		dy = MainCanvas.CENTER_Y - 13 + 98;
		Tools.drawImage(g, m_imgJXBg, dx, dy);
		Tools.drawImage(g, m_imgTrans, dx + 8, dy + 298);
		
		Role r = GameEngine.getChar();
		Pet pet = null;
		if (curpet >= 0)
			pet = r.getPet(m_petseq[curpet]);
		dx = MainCanvas.CENTER_X + 12;
		dy = MainCanvas.CENTER_Y - 13;
		boolean isCurType = false;
		// Only the pet's own type shows real levels; on the other tab jdLv stays 0, so no icons or
		// effects appear.
		if(curtab == pet.m_yqjxType)
			isCurType = true;
		int jdLv = 0;
		for (int i = 0; i < 6; i++) {
			// Per-type position table, e.g. tab 1 node 2 uses JD_POS[8].
			int posIdx = curtab * 6 + i;
			if (isCurType && pet.m_yqJdLv != null && pet.m_yqJdLv != null) 
				jdLv = pet.m_yqJdLv[i];
			if (jdLv >= 1) {
				Tools.drawImage(g, m_imgJXIcon, JD_ICON_IDXS[i][0], JD_ICON_IDXS[i][1], JD_ICON_IDXS[i][2], JD_ICON_IDXS[i][3], dx + JD_POS[posIdx][0], dy + JD_POS[posIdx][1]);
			}
			// At level 10 the effect is centered on the icon using half its clip width and height.
			if (jdLv >= 10) {
				if (m_aniJdEff[i] != null)
					m_aniJdEff[i].DrawAni( g, JD_POS[posIdx][0] + dx + JD_ICON_IDXS[i][2]/2, JD_POS[posIdx][1] + dy + JD_ICON_IDXS[i][3]/2, 0);
			}
		}
		for (int i = 0; i < 5; i++) {
			int lineIdx = curtab * 5 + i;
			if(isCurType && m_curActiveJdCnt>=2 && (i <= m_curActiveJdCnt-2)){
				Tools.drawImage(g, m_imgJXLine[i], JD_LINE_POS[lineIdx][0] + dx, JD_LINE_POS[lineIdx][1] + dy);
			}
		}
		
		dx = MainCanvas.CENTER_X + 12 + 72 + 360;
		dy = MainCanvas.CENTER_Y - 13 + 98;
		Tools.drawImage(g, m_imgJXAttrTitle, dx, dy);
		int midx = dx + 154;
		int midy = dy + 30;
		int hvAnc = Graphics.HCENTER | Graphics.VCENTER;
		int[] jdClip = JD_ICON_IDXS[m_curJDSel];
		Tools.drawImage(g, m_imgJXIcon, jdClip[0], jdClip[1], jdClip[2], jdClip[3], midx - ((jdClip[2]) >> 1), midy - ((jdClip[3]) >> 1));
		
		// jdLv is re-read here because the loop left it holding node 5's level.
		if(isCurType){
			if(pet.m_yqJdLv!=null)
				jdLv = pet.m_yqJdLv[m_curJDSel];
		}else
			jdLv=0;
		g.setColor(0xfefb01);
		g.drawSizedString(JD_NAME[curtab * 6 + m_curJDSel] + " Lv" + jdLv, 16, midx, midy + 38, hvAnc);
		Tools.drawImage(g, m_imgExplore, midx + 38, midy + 33);
		
		// Example: tab 1, node 2, level 4 gives 60+20+3 = 83. The index is only used when jdLv >=
		// 1, since level 0 would make it negative.
		int descIdx = curtab * 60 + m_curJDSel * 10 + (jdLv - 1);
		int size = 16;
		int color = 0x34220f;
		int dWidth = 282;
		String desc = null;
		if(jdLv<=0)
			desc="该觉醒节点尚未激活";
		else
			desc=JD_DESC[descIdx];
		
		// Text that fits within 282 px is centered on one line; longer text is wrapped with a
		// 21-px line height.
		int w = Tools.getW(desc, size);
		if (w < dWidth) {
			g.setColor(color);
			g.drawSizedString(desc, size, midx, dy + 90, hvAnc);
		} else {
			Tools.DrawTextWarpSizedFont(g, desc, size, dx + 12, dy + 90, dWidth, color, 21);
		}
		
		
		dy = MainCanvas.CENTER_Y - 13 + 98 + 88;
		Tools.drawImage(g, m_imgJXAttrBg, dx - 3, dy);
		Tools.drawImage(g, m_imgJXRateTitle, dx + 52, dy + 152);
		int showRate ;
		// Nodes before the next one show 100, the next node shows m_curRate, and all others,
		// including every node on the other tab, show 1.
		if(m_curJDSel<m_curMaxJdCnt && pet.m_yqjxType==curtab ){//已激活的节点显示100
			showRate = 100;
		}else if(m_curJDSel == m_curMaxJdCnt && pet.m_yqjxType==curtab ){//当前待提升节点显示当前提升率
			showRate = m_curRate;
		}else
			showRate = 1;
		
		// Each digit is 12 px wide and centered in a 36-px box, e.g. 100 fills it at offset 0 and
		// 5 sits at offset 12; the clip at x 120 follows the box.
		int letterNum = Tools.getNumWei(showRate);
		int rateWidth = letterNum * 12;
		Tools.drawDigit(g, m_imgRDigit, 12, 17, dx + 52 + 92 + ((36 - rateWidth) >> 1), dy + 152, showRate, 0, 0);
		Tools.drawImage(g, m_imgRDigit, 120, 0, 18, 17, dx + 52 + 92 + 36, dy + 152);
		Tools.drawImage(g, m_imgJXSubTitle, dx + 14, dy + 176);
		
		int sx = dx + 6;
		int sy = dy + 200;
		for (int i = 0; i < 3; i++) {
			MainCanvas.getIns().drawNewInfoBar(g, sx + 22 + i * 100, sy, 68, 20);

			// Matches getJXOwnNum, which counts money for slot 2 on even nodes.
			if (i == 2 && m_curJDSel % 2 == 0) {
				Tools.drawImage(g, m_imgCoin, 111, 0, 37, 37, sx + i * 100, sy - 8);
			} else {
				PItem pi = new PItem(m_jxCostId[i]);
				if (pi.m_item == null)
					pi.m_item = m_ge.getItem(pi.getID());
				if (pi.m_item.isOK()) {
					pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if (pi.m_image != null) {
					ItemsGridNew.drawItemImg(g, pi.m_image, i * 100 + sx, sy, 20);
				}
			}
			int costNum = getJXCurCostNum(pet, i);
			int own = getJXOwnNum(i);
			// A zero owned count is always red, even when the cost is 0.
			if(own > 0 && own >= costNum){
				g.setColor(0xffffff);
			}else{
				g.setColor(0xff0000);
			}
			g.drawSizedString(new StringBuilder().append(costNum).toString(), 16, sx + 22 + 34 + i * 100, sy + 2, hvAnc);

		}
		
		// The active button and its glow appear only for result 0; every nonzero code draws the
		// greyed clip.
		if(canCurJDActive()==0){//可激活
			Tools.drawImage(g, m_imgBtn, 0, 180, 84, 30, midx - 42, MainCanvas.CENTER_Y + 406);
			if (m_aniBtn != null)
				m_aniBtn.drawAni(g, midx, MainCanvas.CENTER_Y + 421);
		}else{//不可激活
			Tools.drawImage(g, m_imgBtn, 84, 180, 84, 30, midx - 42, MainCanvas.CENTER_Y + 406);
		}
		
		// Drawn last so the node detail list overlays the attribute panel.
		if(m_showJdDetail){
			Tools.drawImage(g, m_imgJdDetailBg, m_descBgPosX, m_descBgPosY);
			if (m_listJiedian != null){
				m_listJiedian.drawWithoutSBar(g);
			}
		}
	}
		
	/**
	 * Returns 0 at level 10 or above. Example: node 2, level 3, item 1 reads JX_COST_NUM[60+9+1] =
	 * JX_COST_NUM[70].
	 */
	public int getJXCurCostNum(Pet pet, int idx) {
		int curJdLv = pet.m_yqJdLv[m_curJDSel];
		int i = 0;
		if (curJdLv >= 10) {
			i = 0;
		} else {
			int costIdx = m_curJDSel * 30 + curJdLv * 3 + idx;
			i = JX_COST_NUM[costIdx];
		}
		return i;
	}
	
	public int getJXOwnNum(int idx) {
		int id = m_jxCostId[idx];
		int num = GameEngine.getChar().findPackNum(id);
		// Slot 2 on even nodes counts money instead of the pack count of item 3158.
		if (idx == 2 && m_curJDSel % 2 == 0) {
			num = GameEngine.getChar().getMoneyDB();
		}
		return num;
	}
	/**
	 * Returns 1 for the other type's tab, 2 for a node already passed, 3 for a node beyond the
	 * next one, and 4 or 5 for the first short item slot. Slot 2 returns 6 on even nodes and 7 on
	 * odd ones; 0 means the node can be raised.
	 */
	private int canCurJDActive() {// 0 可提升 1 不可提升 
		Pet pet = null;
		Role r = GameEngine.getChar();
		if (curpet >= 0)
			pet = r.getPet(m_petseq[curpet]);
		
		if(curtab == pet.m_yqjxType){
			if(m_curJDSel < m_curMaxJdCnt){
				return 2;
			}else if(m_curJDSel > m_curMaxJdCnt){
				return 3;
			}
		}else{
			return 1;
		}
		// Reached only when the selected node is exactly the next node of the pet's own type.
		for(int i=0; i<3; ++i){
			int costNum = getJXCurCostNum(pet, i);
			int ownNum = getJXOwnNum(i);
			// Items whose cost is 0 never block activation.
			if (costNum>0 && ownNum < costNum){
				if(m_curJDSel%2==1 && i==2){
					return i+4+1;
				}else
					return i+4;
			}
		}
		return 0;
	}
	
	public void changeTab() {
		Role r = GameEngine.getChar();
		Pet pet = null;
		// Nothing changes until the pet list exists.
		if (linePets == null)
			return;
		if (curpet >= 0)
			pet = r.getPet(m_petseq[curpet]);
		int count = 0;
		int ind = -1;
		for (int i = 0; i < pet.getSkillNum(); i++) {
			int id = pet.getSkill(i);
			// Tabs 0 and 1 stop at the first skill whose type equals the tab; tabs 2 and above
			// count type-1 skills instead.
			if (curtab < 2) {
				if (getSkillType(id) == curtab) {
					cursel = 0;
					ind = i;
					break;
				}
			} else {
				if (getSkillType(id) == 1) {
					count++;
				}
			}
		}
		skillLearnInput = -1;
		learnSkills = null;
		if (curtab >= 2) {
			m_subState = 0;
			// Tab 2 starts with skillLock 0, while higher tabs start unlocked at -1.
			skillLock = curtab == 2 ? 0 : -1;
			if (count > 0) {
				// Rows start at -1; the second pass uses the same type-1 filter, so idx ends
				// exactly at count.
				learnSkills = new int[count][2];
				for (int i = 0; i < count; i++) {
					for (int j = 0; j < 2; j++) {
						learnSkills[i][j] = -1;
					}
				}
				int idx = 0;
				for (int i = 0; i < pet.getSkillNum(); i++) {
					int id = pet.getSkill(i);
					if (getSkillType(id) == 1) {
						learnSkills[idx][0] = i;
						learnSkills[idx][1] = id;
						idx++;
					}
				}
			}
		}else {
			if (ind >= 0) {
				int id = pet.getSkill(ind);
				SkillDef sd = m_ge.findSkill(id);
				// The skill description is requested only if it has not been loaded yet.
				if (sd.desc == null) {
					m_ge.reqQuerySkillDesc(id);
				}
			}
			// The selection and scroll are reset before findSkillBook runs, even when no matching
			// skill was found.
			cursel = 0;
			showfrom = 0;
			findSkillBook();
		}
	}
/*
 * Handles touch input for a pet panel with three screens: skill upgrade and learning, the talent
 * tree, and the awakening nodes. Each handler checks the close button first, then hit-tests
 * rectangles placed at offsets from MainCanvas.CENTER_X and CENTER_Y. Tabs, selection and sub-mode
 * are kept in shared fields such as curtab, cursel, m_subState, skillLock and skillLearnInput.
 * Actions never change pet data here: they check counts and currency on the Role, then send a
 * GameEngine request or open a numbered confirmation through setTip. The pet being edited is
 * always r.getPet(m_petseq[curpet]).
 */


    /**
     * Only works on tab 1. Returns 0 when a usable book is in the pack and -2 when the skill is at
     * level 100 or above. Returns -3 when no Const.itemSkills entry maps to the skill, -4 when no
     * matching book is held, and -5 on any other tab. Returns -1 when the pet has no type-1
     * skills.
     */
    private int findSkillBook() {
        int res = -1;
        Role r = GameEngine.getChar();
        if (curtab == 1) {
            // count starts at -1 so that the first type-1 skill brings it to 0, matching the
            // 0-based cursel; for example, cursel 1 stops at the second type-1 skill.
            int count = -1;
            int ind = -1;
            Pet pet = r.getPet(m_petseq[curpet]);
            int i;
            for (i = 0; i < pet.getSkillNum(); i++) {
                int id = pet.getSkill(i);
                if (getSkillType(id) != 1)
                    continue;
                count++;
                if (cursel == count) {
                    ind = id;
                    break;
                }
            }
            // count stays -1 only when no skill has type 1, and then the method falls through and
            // returns -1.
            if (count != -1) {
                // 找到技能
                if (pet.getSkillLv(i) >= 100)
                    return -2;
                // 找技能书
                for (i = 0; i < Const.itemSkills.length; i += 2)
                    if (ind == Const.itemSkills[i + 1])
                        break;
                // Const.itemSkills is a flat list of {itemId, skillId} pairs, so the loop steps by
                // 2 and compares the odd entry; i running past the end means no pair exists.
                if (i >= Const.itemSkills.length)
                    return -3; // 没有可学技能
                int tianshu;
                // Skills for which Const.isXianSkill is true accept only their own book. Other
                // skills look for item 2609 first and set m_useBaojuan, falling back to the
                // skill's own book.
                if (Const.isXianSkill(Const.itemSkills[i + 1])) {
                    tianshu = r.findPack(Const.itemSkills[i]);
                    m_useBaojuan = false;
                } else {
                    tianshu = r.findPack(2609);
                    if (tianshu == -1) {
                        tianshu = r.findPack(Const.itemSkills[i]);
                        m_useBaojuan = false;
                    } else
                        m_useBaojuan = true;
                }
                // m_skillbook takes -1 on failure as well, so a slot from an earlier selection is
                // not kept.
                if (tianshu == -1) {
                    m_skillbook = tianshu;
                    return -4;
                } else {
                    m_skillbook = tianshu;
                    return 0;
                }
            }
        } else
            return -5;
        return res;
    }

    /**
     * Tabs 0 and 1 select a skill and request an upgrade, tab 2 locks skills and learns from a
     * book, and tab 3 replaces a chosen skill with a book.
     */
    private void handleSkill() {
        int ind = -1;
        // While the picker is open the close button is ignored, so only the picker reacts to the
        // touch.
        if (m_subState <= 0 && BasicNewUI.touchButton(m_ge) == 1) {
            state = 0;
            clearSrc();
        } else {
            // Tab buttons are 98x42 and stacked every 48 px; for example, tab 2 is tested at dy +
            // 96.
            int dx = MainCanvas.CENTER_X + 12 + 50;
            int dy = MainCanvas.CENTER_Y - 13 + 111;
            int i;
            for (i = 0; i < 4; i++) {
                if (GameEngine.SetPointKeyPos(dx, dy + i * 48, 98, 42, false))
                    if (curtab != i) {
                        curtab = i;
                        changeTab();
                    }
            }

            // 列表
            dx = MainCanvas.CENTER_X + 12 + 168;
            dy = MainCanvas.CENTER_Y - 13 + 139;
            // Rows are 44 px apart with 40 px hit boxes, which leaves a 4 px dead gap between
            // them.
            int lineGap = 44;

            Role r = GameEngine.getChar();
            Pet pet = r.getPet(m_petseq[curpet]);
            // Number of pet skills of the current tab type, used later to limit row hit-tests to
            // at most 7.
            int count = 0;
            for (i = 0; i < pet.getSkillNum(); i++) {
                int id = pet.getSkill(i);
                if (getSkillType(id) == curtab)
                    ++count;
            }
            if (curtab == 2) {
                // Locked rows counted over bits 0 to 6 before this touch is applied.
                int lockSkillcnt = Tools.getBitValActivedCnts(skillLock, 7);
                // 总技能处理
                if (learnSkills != null && m_subState == 0) {
                    int total = learnSkills.length;
                    for (i = 0; i < total; i++) {
                        if (GameEngine.SetPointKeyPos(dx, dy + i * lineGap,
                                390, 40, false)) {
                            // A row toggles its lock; a new lock is refused once 6 are set, which
                            // keeps the elixir cost at no more than 36.
                            if (!isSelected(i)) {
                                if (lockSkillcnt < 6)
                                    setSelected(i);
                                else
                                    m_ge.addScrollTip("最多只能锁定6个宠物技能！");
                            } else {
                                cancelSelected(i);
                            }
                        }
                    }
                }

                // Opening the picker sets m_subState to 1 with limit (21, 19) and switches the
                // title to 1; closing it restores title 21.
                if (m_subState == 0) {
                    if (GameEngine.SetPointKeyPos(skillBookPosX, skillBookPosY,
                            52, 52, false)) {
                        m_subState = 1;
                        if (m_pack == null)
                            m_pack = new Backpack(m_ge, 1);
                        m_pack.setLimit(21, 19);
                        m_pack.setInput(0);
                        BasicNewUI.reSetTitle(1);
                    }
                } else {
                    // handle() returns true when the picker finishes; the method returns at once
                    // so the same touch cannot also reach the confirm button.
                    if (m_pack.handle()) {
                        int sel = m_pack.getCursel();
                        m_subState = 0;
                        if (sel >= 0) {
                            // A locked pet, or one reported by isLimitedPet, refuses the book and
                            // leaves skillLearnInput unchanged.
                            if (pet.m_locked) {
                                m_ge.addScrollTip("宠物已加锁！不能使用！");
                            } else if (m_ge.isLimitedPet(pet.m_id)) {
                                m_ge.addScrollTip("该宠物无法使用！");
                            } else
                                skillLearnInput = sel;
                        }
                        BasicNewUI.reSetTitle(21);
                        return;
                    }
                }
                if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 610,
                        MainCanvas.CENTER_Y - 13 + 419, 84, 30, false)) {
                    // The cost is the square of the lock count, paid in item 2957: 3 locks need 9,
                    // and 0 locks need none.
                    int itemN = r.findPackNum(2957);// 2957灵丹
                    int lockedN = Tools.getBitValActivedCnts(skillLock, 7);
                    int need = lockedN * lockedN;
                    // The missing-book message is checked before the quantity, so it shows even
                    // when elixirs are short.
                    if (skillLearnInput < 0) {
                        m_ge.addScrollTip("请添加宠物技能书！");
                        return;
                    }

                    if (itemN >= need) {
                        if (skillLearnInput >= 0) {
                            // Ids of the locked rows are gathered in learnSkills order and sent
                            // with the lock count and the chosen book slot.
                            int[] skillId = new int[lockSkillcnt];
                            int cnt = 0;
                            if (learnSkills != null) {
                                for (i = 0; i < learnSkills.length; i++)
                                    if (isSelected(i)) {
                                        skillId[cnt++] = learnSkills[i][1]; // 存处理技能ID
                                    }
                            }
                            m_ge.reqPetSkillLearn(m_petseq[curpet],
                                    skillLearnInput, lockSkillcnt, skillId);
                        }
                    } else {
                        m_ge.addScrollTip("灵丹数量不足！");
                        return;
                    }
                }
                // Tab 2 always returns here and never reaches the upgrade logic below.
                return;
            } else if (curtab == 3) {
                if (learnSkills != null) {
                    if (m_subState == 0) {
                        int total = learnSkills.length;
                        for (i = 0; i < total; i++) {
                            if (GameEngine.SetPointKeyPos(dx, dy + i * lineGap,
                                    390, 40, false)) {
                                int skId = learnSkills[i][1];
                                int skillLv = pet
                                        .getSkillLv(learnSkills[i][0]);
                                boolean canSelectCur = false;
                                // Skill ids 260 to 272 and 300 to 322 can be targeted at any
                                // level; any other skill must be at level 100 or above, otherwise
                                // a low-level message is shown.
                                if (skId >= 260
                                        && skId <= 272)
                                    canSelectCur = true;
                                else if (skId >= 300
                                        && skId <= 322)
                                    canSelectCur = true;
                                else if (skillLv >= 100)
                                    canSelectCur = true;
                                else
                                    m_ge.addScrollTip("该宠物技能等级过低！");
                                // Touching the targeted row again clears both the target and the
                                // chosen book.
                                if (skillLock != i) {
                                    if (canSelectCur) {
                                        skillLock = i;
                                    }
                                } else {
                                    skillLock = -1; // 取消锁定替换
                                    skillLearnInput = -1;
                                }
                            }

                        }
                        if (GameEngine.SetPointKeyPos(skillBookPosX,
                                skillBookPosY, 52, 52, false)) {
                            // The picker only opens once a target row exists, and it uses limit
                            // (21, 20).
                            if (skillLock >= 0) {
                                m_subState = 1;
                                if (m_pack == null)
                                    m_pack = new Backpack(m_ge, 1);
                                m_pack.setLimit(21, 20);
                                m_pack.setInput(0);
                                BasicNewUI.reSetTitle(1);
                            } else
                                m_ge.addScrollTip("请先选择想要被替换的宠物技能！");
                        }
                    } else {
                        if (m_pack.handle()) {
                            int sel = m_pack.getCursel();
                            m_subState = 0;
                            if (sel >= 0) {
                                if (pet.m_locked) {
                                    m_ge.addScrollTip("宠物已加锁！不能使用！");
                                } else if (m_ge.isLimitedPet(pet.m_id)) {
                                    m_ge.addScrollTip("该宠物无法使用！");
                                } else
                                    skillLearnInput = sel;
                            }
                            BasicNewUI.reSetTitle(21);
                            return;
                        }
                    }
                    if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12
                            + 610, MainCanvas.CENTER_Y - 13 + 419, 84, 30,
                            false)) {
                        // Nothing is sent here: confirmation 7 names the old skill from findSkill
                        // and the new book item, and is raised only after a book has been chosen.
                        if (skillLearnInput >= 0) {
                            SkillDef sd = m_ge
                                    .findSkill(learnSkills[skillLock][1]);
                            PItem pi = r.getPack(skillLearnInput);
                            String msg = "是否将【" + sd.name + "】替换成【"
                                    + pi.m_item.m_name + "】？";
                            setTip(7, msg);
                            return;
                        }
                    }
                }
                return;
            }
            // Changing the selection runs findSkillBook again, which refreshes m_skillbook and
            // m_useBaojuan for the new skill.
            for (i = 0; i < (count > 7 ? 7 : count); i++)
                if (GameEngine.SetPointKeyPos(dx, dy + i * lineGap, 390, 40,
                        false)) {
                    if (cursel != showfrom + i) {
                        cursel = showfrom + i;
                        findSkillBook();
                    }
                }
            int cnt = 0;
            for (i = 0; i < pet.getSkillNum(); i++) {
                int id = pet.getSkill(i);
                if (getSkillType(id) != curtab)
                    continue;
                if (cursel == cnt)
                    ind = i;
                cnt++;
            }
            if (ind >= 0) {
                int id = pet.getSkill(ind);
                SkillDef sd = m_ge.findSkill(id);
                // The description is requested only while the SkillDef has none, so repeated
                // touches do not resend the request.
                if (sd.desc == null)
                    m_ge.reqQuerySkillDesc(id);
            }
            // findSkillBook returns -5 on any tab other than 1, so the upgrade request below can
            // only go out from tab 1.
            int res = findSkillBook();
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 610,
                    MainCanvas.CENTER_Y - 13 + 419, 84, 30, false)) {
                if (res >= 0) {
                    // Counts again from 0 to turn cursel into the skill id that reqPetSkillup
                    // expects.
                    count = 0;
                    for (i = 0; i < pet.getSkillNum(); i++) {
                        int id = pet.getSkill(i);
                        if (getSkillType(id) != curtab)
                            continue;
                        if (cursel == count) {
                            ind = id;
                            break;
                        }
                        ++count;
                    }
                    m_petSavedState = pet.m_state;
                    m_ge.reqPetSkillup(10, m_petseq[curpet], ind, m_useBaojuan);
                    return;
                }
            }
        }
    }

    /**
     * The two tabs are talent branches. Switching resets the selection to slot 0 and requests that
     * branch with the 1-based id curtab + 1.
     */
    private void handleTalent() { // 天赋界面处理
        if (BasicNewUI.touchButton(m_ge) == 1) {
            state = 0;
            clearSrc();
            BasicNewUI.reSetTitle(21);
        } else {
            Role r = GameEngine.getChar();
            Pet pet = r.getPet(m_petseq[curpet]);
            int dx = MainCanvas.CENTER_X + 12 + 50;
            int dy = MainCanvas.CENTER_Y - 13 + 111;
            int i;
            for (i = 0; i < 2; i++) {
                if (GameEngine.SetPointKeyPos(dx, dy + i * 48, 98, 42, false))
                    if (curtab != i) {
                        curtab = i;
                        m_curSelTalent = 0;
                        m_ge.reqPetTalent(m_petseq[curpet], curtab + 1);
                    }
            }

            dx = MainCanvas.CENTER_X + 12 + 320;
            dy = MainCanvas.CENTER_Y - 13 + 105;
            // Buying 100 points needs pet level 40 or above and enough tongbao for the current
            // tier, and it goes through confirmation 5.
            if (GameEngine.SetPointKeyPos(dx, dy, 32, 32, false)) {
                if (pet.m_level >= 40) {
                    int myTb = r.getTongbao();
                    int tbCount = getTalentExchange();
                    if (myTb >= tbCount) {
                        String msg = "确定消耗" + tbCount + "通宝兑换100点天赋吗？";
                        setTip(5, msg);
                    } else
                        m_ge.addScrollTip("通宝数量不足！");
                } else
                    m_ge.addScrollTip("鸦青等级≥40级时方能购买天赋点数！");
            }
            // 天赋按钮
            dx = MainCanvas.CENTER_X + 12 + 174;
            dy = MainCanvas.CENTER_Y - 13 + 137;
            // Ten 56x56 icons are placed at ICON_POS offsets; a newly touched slot requests its
            // upgrade conditions from the server.
            for (i = 0; i < 10; i++) {
                int sx = dx + ICON_POS[i][0];
                int sy = dy + ICON_POS[i][1];
                if (GameEngine.SetPointKeyPos(sx, sy, 56, 56, false))
                    if (m_curSelTalent != i) {
                        m_curSelTalent = i;
                        m_ge.reqPetTalentCondition(m_petseq[curpet], curtab + 1,
                                m_curSelTalent);
                    }
            }
            // 最右边的按钮
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 610,
                    MainCanvas.CENTER_Y - 13 + 419, 84, 30, false)) {
                // When the slot is already at 10 nothing happens. Otherwise the message tells an
                // inactive branch apart from unmet conditions.
                if (m_talentLv[m_curSelTalent] < 10)
                    if (m_isCurCanUpgrade) {
                        m_petSavedState = pet.m_state;
                        m_ge.reqUpgradePetTalent(m_petseq[curpet],
                                curtab + 1, m_curSelTalent);
                    } else if (curtab != (m_myTalent - 1))
                        m_ge.addScrollTip("请先激活该天赋后再来！");
                    else
                        m_ge.addScrollTip("条件不足，无法升级！");
            }

            // 激活
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 172,
                    MainCanvas.CENTER_Y - 13 + 397, 50, 55, false)) {
                // Activation applies only to the branch that is not active, requires a prior point
                // reset, and is sent as reqPetTalentDeal(6, ...).
                if (curtab != (m_myTalent - 1))
                    if (!m_isPointReseted)
                        m_ge.addScrollTip("重置天赋点数之后方能激活！");
                    else {
                        m_petSavedState = pet.m_state;
                        m_ge.reqPetTalentDeal(6, m_petseq[curpet]);
                    }
            }

            // 重置
            if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 506,
                    MainCanvas.CENTER_Y - 13 + 103, 50, 55, false)) {
                // Reset works only on the active branch and needs a slot above level 0 plus 10000
                // tongbao; it goes through confirmation 6.
                if (curtab == (m_myTalent - 1)) {
                    boolean isLvUped = false;
                    for (i = 0; i < 10; i++)
                        if (m_talentLv[i] >= 1) {
                            isLvUped = true;
                            break;
                        }
                    if (isLvUped) {
                        if (r.getTongbao() >= 10000) {
                            String msg = "确定消耗10000通宝重置天赋吗？";
                            setTip(6, msg);
                        } else {
                            m_ge.addScrollTip("通宝数量不足！");
                            return;
                        }
                    } else {
                        m_ge.addScrollTip("当前天赋技能等级均为0级，无须重置天赋点数！");
                        return;
                    }
                }

            }

        }
    }

    /**
     * The price rises every 5 exchanges: m_dayExTime 12 gives 3500, 100 or more gives 150000, and
     * a negative count matches no branch and gives 0.
     */
    private int getTalentExchange() {
        int res = 0;
        if (m_dayExTime >= 0 && m_dayExTime < 5)
            res = 1000;
        else if(m_dayExTime >= 5 && m_dayExTime < 10)
            res = 2000;
        else if(m_dayExTime >= 10 && m_dayExTime < 15)
            res = 3500;
        else if(m_dayExTime >= 15 && m_dayExTime < 20)
            res = 5500;
        else if(m_dayExTime >= 20 && m_dayExTime < 25)
            res = 8000;
        else if(m_dayExTime >= 25 && m_dayExTime < 30)
            res = 11000;
        else if(m_dayExTime >= 30 && m_dayExTime < 35)
            res = 14500;
        else if(m_dayExTime >= 35 && m_dayExTime < 40)
            res = 18500;
        else if(m_dayExTime >= 40 && m_dayExTime < 45)
            res = 23000;
        else if(m_dayExTime >= 45 && m_dayExTime < 50)
            res = 28000;
        else if(m_dayExTime >= 50 && m_dayExTime < 55)
            res = 33500;
        else if(m_dayExTime >= 55 && m_dayExTime < 60)
            res = 39500;
        else if(m_dayExTime >= 60 && m_dayExTime < 65)
            res = 46000;
        else if(m_dayExTime >= 65 && m_dayExTime < 70)
            res = 53000;
        else if(m_dayExTime >= 70 && m_dayExTime < 75)
            res = 60500;
        else if(m_dayExTime >= 75 && m_dayExTime < 80 )
            res = 68500;
        else if(m_dayExTime >= 80 && m_dayExTime < 85 )
            res = 77000;
        else if(m_dayExTime >= 85 && m_dayExTime < 90)
            res = 86000;
        else if(m_dayExTime >= 90 && m_dayExTime < 95)
            res = 95500;
        else if(m_dayExTime >= 95 && m_dayExTime < 100)
            res = 105500;
        else if(m_dayExTime >= 100 )
            res = 150000;
        return res;
    }

    /**
     * Nulls every cached image reference so the screen's graphics can be garbage-collected after
     * it closes.
     */
    private void clearSrc() {
        m_imgTitle = null;
        m_imgDescTitle = null;
        m_imgTab = null;
        m_imgBtn = null;
        m_imgIconBg = null;
        m_imgIcons = null;
        m_imgTalentSel = null;
        m_imgBoxBg = null;
    }

    /**
     * 觉醒界面处理
     */
    private void handleYQJuexing() {
        // Unlike the other screens, closing this one does not call clearSrc, so its images stay
        // referenced.
        if (BasicNewUI.touchButton(m_ge) == 1) {
            state = 0;
            BasicNewUI.reSetTitle(21);
        } else {
            if (!m_showJdDetail) {
                Role r = GameEngine.getChar();
                Pet pet = r.getPet(m_petseq[curpet]);
                int dx = MainCanvas.CENTER_X + 12 + 40;
                int dy = MainCanvas.CENTER_Y - 13 + 116;
                int i;
                // Two vertical tabs, each 27x160, stacked 160 px apart.
                for (i = 0; i < 2; i++) {
                    if (GameEngine.SetPointKeyPos(dx, dy + i * 160, 27, 160,
                            false))
                        if (curtab != i) {
                            curtab = i;
                            execYQJXTabChange();
                        }
                }

                // 60*60
                if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 76,
                        MainCanvas.CENTER_Y - 13 + 396, 60, 60, false)) {
                    // 转化光明黑暗
                    int jxType = pet.m_yqjxType;
                    String[] typeStr = { "光明", "黑暗" };
                    // XOR with 1 turns 0 into 1 and 1 into 0, naming the opposite branch;
                    // m_yqjxType must be 0 or 1 to index typeStr. The request waits for
                    // confirmation 9.
                    int idx = jxType ^ 1;
                    String tip = "是否转换至" + typeStr[idx] + "觉醒分支？";
                    setTip(9, tip, "转换消耗混沌石*1");
                }

                // 节点
                dx = MainCanvas.CENTER_X + 12;
                dy = MainCanvas.CENTER_Y - 13;
                for (i = 0; i < 6; i++) {
                    // Tab 1 uses JD_POS rows 6 to 11; for example, node 2 on tab 1 reads row 8.
                    int idx = curtab * 6 + i;
                    if (GameEngine.SetPointKeyPos(JD_POS[idx][0] + dx,
                            JD_POS[idx][1] + dy, JD_POS[idx][2],
                            JD_POS[idx][3], false))
                        if (m_curJDSel != i) { // 选中状态和激活状态不是一回事。。。
                            m_curJDSel = i;
                        }
                }

                // 详情
                if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 624,
                        MainCanvas.CENTER_Y - 13 + 162, 32, 32, false)) {
                    // The list is filled again each time the panel opens, so it reflects the
                    // current node.
                    m_showJdDetail = true;
                    initListJiedian();
                }

                if (GameEngine.SetPointKeyPos(MainCanvas.CENTER_X + 12 + 544,
                        MainCanvas.CENTER_Y + 406, 84, 32, false)) {
                    // canCurJDActive codes: 0 sends the activation, 1 to 3 explain why the node is
                    // blocked, and 4 to 7 index iName as res - 4 for a missing material; for
                    // example, 6 reports gold.
                    int res = canCurJDActive();
                    if (res == 0) {
                        m_ge.reqYQJXActive(8, m_petseq[curpet], m_curJDSel);
                        return;
                    } else if (res == 1)
                        m_ge.addScrollTip("觉醒分支转换后方可激活！");
                    else if (res == 2)
                        m_ge.addScrollTip("当前节点已满级！");
                    else if (res == 3)
                        m_ge.addScrollTip("前置节点满级后方可继续激活！");
                    else {
                        String[] iName = new String[] { "觉醒精华", "觉醒结晶",
                                "金币", "鸦青真灵" };
                        m_ge.addScrollTip(iName[res - 4] + "数量不足！");
                    }
                }
            } else {
                if (GameEngine.SetPointKeyPos(m_descBgPosX + 262, m_descBgPosY,
                        32, 32, false)) {
                    m_showJdDetail = false;
                }
                // While the panel is open, the list receives the key pressed during this frame.
                KeyResult kr = m_listJiedian.keyPressed(MainCanvas.getIns().m_key_push);
            }

        }
    }
/*
 * Builds the pet screen: it draws one pet's stats and equipment into layout slots, runs
 * confirmation boxes that send pet requests to the GameEngine, and reads result packets for skill
 * upgrades and equipment. The pet shown is m_petseq[curpet], and that same sequence is passed to
 * every request. setTip opens a ConfirmBoard and records an action code in m_tiptype. handleTip
 * then polls the board each frame while m_showtip is set, and on confirm it runs the recorded
 * action. execYQJXTabChange swaps the image and animation set whenever curtab changes.
 */
//宠物相关系统界面


	/**
	 * Resets the selection, then replaces the background, icon, five line images and six effect
	 * animations with the set for curtab. Even slots get the first effect and odd slots the
	 * second, so the two alternate. The earlier arrays are simply reassigned.
	 */
	private void execYQJXTabChange() {
		m_curJDSel = 0;
		int i;
		if (curtab == 0) {
			m_imgJXBg = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxBg1.png");
			m_imgJXIcon = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxIcon1.png");
			m_imgJXLine = new Image[5];
			for (i = 0; i < 5; i++) {
				m_imgJXLine[i] = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxLine1_" + (i + 1) + ".png");
			}
			m_aniJdEff = new Animation[6];
			for (i = 0; i < 6; i++) {
				m_aniJdEff[i] = new Animation();
				if (i % 2 == 0) {
					m_aniJdEff[i].init("itemEffs/yqjxEff1", "itemEffs/yqjxEff1");
				} else {
					m_aniJdEff[i].init("itemEffs/yqjxEff2", "itemEffs/yqjxEff2");
				}
			}
		} else {
			m_imgJXBg = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxBg2.png");
			m_imgJXIcon = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxIcon2.png");
			m_imgJXLine = new Image[5];
			for (i = 0; i < 5; i++) {
				m_imgJXLine[i] = Tools.loadImageCommon("/res/pic/newUI/petUI/yqjxLine2_" + (i + 1) + ".png");
			}
			m_aniJdEff = new Animation[6];
			for (i = 0; i < 6; i++) {
				m_aniJdEff[i] = new Animation();
				if (i % 2 == 0) {
					m_aniJdEff[i].init("itemEffs/yqjxEff3", "itemEffs/yqjxEff3");
				} else {
					m_aniJdEff[i].init("itemEffs/yqjxEff4", "itemEffs/yqjxEff4");
				}
			}
		}
	}

	/**
	 * Refreshes the skill-book state first, then reads a status byte. A 0 byte is followed by a
	 * message string that is shown as a scroll tip; any other value shows a fixed success tip.
	 */
	public void getPetSkillupResult(ReadStream rs) {
		this.findSkillBook();
		if (rs.decodeByte() == 0) {
			String tip = rs.decodeString();
			this.m_ge.addScrollTip(tip);
		} else {
			this.m_ge.addScrollTip("升级成功！");
		}
	}


	/**
	 * A message string is read and shown in a confirm box only when the first byte is 11 and the
	 * second is 0. Otherwise no further bytes are consumed here.
	 */
	public void getPetEquipResult(ReadStream rs) {
		this.m_skillbook = -1;
		if (rs.decodeByte() == 11) {
			if (rs.decodeByte() == 0) {
				String tip = rs.decodeString();
				setTip(tip);
			}
		}
	}


	/**
	 * Because && binds tighter than ||, this returns 0 for ids below 21 whose remainder mod 4 is
	 * not 3, or for any special pet skill, and 1 otherwise. For example, 5 gives 0, 7 gives 1, and
	 * 25 gives 1 unless Pet.isSpecialPetSkill(25) is true.
	 */
	public static int getSkillType(int id) {
		return id < 21 && id % 4 != 3 || Pet.isSpecialPetSkill(id) ? 0
				: 1;
	}

	public void setTip(String tip) {
		this.m_showtip = true;
		this.m_tiptype = 0;
		ConfirmBoard.getIns().init();
		ConfirmBoard.getIns().setContent(tip, null);
	}

	private void setTip(int t, String tip) {
		this.m_showtip = true;
		this.m_tiptype = t;
		ConfirmBoard.getIns().init();
		ConfirmBoard.getIns().setContent(tip, null);
	}

	private void setTip(int t, String tip, String tip2) {
		this.m_showtip = true;
		this.m_tiptype = t;
		ConfirmBoard.getIns().init();
		ConfirmBoard.getIns().setContent(tip, tip2);
	}

	/**
	 * Polls the confirm box once. On confirm it runs the action for m_tiptype with the selected
	 * pet's sequence and hides the box. On close it only hides the box, and for type 4 it also
	 * returns state to 0.
	 */
	private void handleTip() {
		int res = ConfirmBoard.getIns().handle();
		if (res == ConfirmBoard.RES_CONFIRM) {
			Role r = GameEngine.getChar();
			// Looked up for every confirm, though only types 1, 3, 5 and 6 read it.
			Pet pet = r.getPet(this.m_petseq[this.curpet]);
			if (this.m_tiptype == 1) {
				// A negative slot means item 631 is not carried. No request is sent, yet the box
				// still closes without a message.
				int gyl = r.findPack(631);
				if (gyl >= 0) {
					this.m_petSavedState = pet.m_state;
					this.m_ge.reqPet(6, this.m_petseq[this.curpet], gyl);
				}
			} else if (this.m_tiptype == 2) {
				this.m_ge.reqPet(8, this.m_petseq[this.curpet]);
			} else if (this.m_tiptype == 3) {
				this.m_petSavedState = pet.m_state;
				this.m_ge.fightPet(this.m_petseq[this.curpet]);
			} else if (this.m_tiptype == 4) {
				this.m_ge.ChgPetCurIdx(this.m_petseq[this.curpet]);
				this.m_ge.goInput(37);
			} else if (this.m_tiptype == 5) {
				this.m_petSavedState = pet.m_state;
				this.m_ge.reqPetTalentDeal(4, this.m_petseq[this.curpet]);
			} else if (this.m_tiptype == 6) {
				this.m_petSavedState = pet.m_state;
				this.m_ge.reqPetTalentDeal(5, this.m_petseq[this.curpet]);
			} else if (this.m_tiptype == 7) {
				this.m_ge.reqPetSkillLearnXian(this.m_petseq[this.curpet],
						skillLearnInput,
						this.learnSkills[this.skillLock][1]);
			} else if (this.m_tiptype == 8) {
				this.m_ge.reqPet(23, this.m_petseq[this.curpet]);
			} else if (m_tiptype == 9) {
				// This counts items rather than finding a slot, so at least one item 3045 must be
				// held or only a scroll tip is shown.
				int gyl = r.findPackNum(3045);
				if (gyl >= 1) {
					this.m_ge.reqYQJX_Exec(9, this.m_petseq[this.curpet]);
				} else
					m_ge.addScrollTip("您没有转换所需道具混沌石！");
			}
			this.m_showtip = false;
		} else if (res == ConfirmBoard.RES_CLOSE) {
			this.m_showtip = false;
			if (this.m_tiptype == 4) {
				this.state = 0;
			}
		}
	}

	private void handleChgTip() {
		KeyResult kr = NoticeBoard.getIns().keyPressed(
				MainCanvas.getIns().m_key_push);
		if ((kr.key == 2) || (kr.key == 1)) {
			this.m_showChgtip = false;
		}
	}

	/**
	 * Called by the layout for each anchor id. Most cases cut a label tile from imgAttrTitle,
	 * using a grid of 36 by 18 cells, draw an info bar, and write the pet's value in white beside
	 * it.
	 */
	public void drawAnchor(Graphics g, int id, short posX, short posY,
			short align) {
		Role r = GameEngine.getChar();
		Pet pet = null;
		// A negative curpet leaves pet null, and the value text of most cases is then skipped.
		if (this.curpet >= 0) {
			pet = r.getPet(this.m_petseq[this.curpet]);
		}
		final int uw = 36;
		final int uh = 18;
		final int txtSize = 18;
		int txtY = posY - 2;
		switch (id) {
			case 113: {
				Tools.drawImage(g, this.imgAttrTitle, uw, uh, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.m_intimacy + "", txtSize, posX
							+ 42, txtY, 20);
				}
				break;
			}
			case 101: {
				Tools.drawImage(g, this.imgAttrTitle, 36, 72, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 44, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.m_loyalty + "", txtSize, posX
							+ 48, txtY, 20);
				}
				break;
			}
			case 102: {
				Tools.drawImage(g, this.imgAttrTitle, 36, 90, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 44, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.m_life + "", txtSize, posX
							+ 48, txtY, 20);
				}
				break;
			}
			case 103: {
				Tools.drawImage(g, this.imgAttrTitle, 36, 108, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 44, posY - 2, align, 20);
				if (pet != null) {
					int xiang = pet.m_xiang;
					g.setColor(0xffffff);
					// An m_xiang of 0 prints a fixed string. Values from 1 up index
					// Const.XiangName one-based.
					if (xiang == 0) {
						g.drawSizedString("无", txtSize, posX + 48, txtY, 20);
					} else {
						g.drawSizedString(Const.XiangName[xiang - 1], txtSize, posX + 48, txtY, 20);
					}
				}
				break;
			}
			case 104: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 180, 72, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 74, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString((int) pet.m_takeLv + "", txtSize, posX
							+ 78, txtY, 20);
				}
				break;
			}
			case 105: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 234, uw, uh, posX, posY);

				if (pet != null) {
					this.drawNewHpMp(g, 1, posX + 40,
							posY - 4, uw * 5 + 12, pet.m_hp,
							pet.getMaxHP());
				}
				break;
			}
			case 106: {
				Tools.drawImage(g, this.imgAttrTitle, 36, 234, uw, uh, posX, posY);
				if (pet != null) {
					this.drawNewHpMp(g, 2, posX + 40,
							posY - 4, uw * 5 + 12, pet.m_mp,
							pet.getMaxMP());
				}
				break;
			}
			case 107: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 252, uw, uh, posX, posY);
				if (pet != null) {
					// Limited pets show an empty experience bar, because anchor 126 treats their
					// m_exp as an end time in seconds.
					if (this.m_ge.isLimitedPet(pet.m_id)) {
						this.drawNewHpMp(g, 3, posX + 40,
								posY - 4, uw * 5 + 12, 0,
								pet.getNextExp());
					} else {
						this.drawNewHpMp(g, 3, posX + 40,
								posY - 4, uw * 5 + 12, pet.m_exp,
								pet.getNextExp());
					}
				}
				break;
			}
			case 108: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 0, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.getAttack() + "", txtSize, posX
							+ 42, posY - 2, 20);
				}
				break;
			}
			case 109: {
				Tools.drawImage(g, this.imgAttrTitle, 0, uh, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.getMAttack() + "", txtSize,
							posX + 42, posY - 2, 20);
				}
				break;
			}
			case 110: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 2 * uh + 18, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.getDefence() + "", txtSize,
							posX + 42, txtY, 20);
				}
				break;
			}
			case 111: {
				Tools.drawImage(g, this.imgAttrTitle, uw, 0, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					int wei = Tools.getNumWei(pet.m_xiuwei);
					// getNumWei counts digits. At 8 digits or more the value is shown in units of
					// 10000 with a W suffix, so 12345678 prints as 1234W.
					if (wei >= 8) {
						g.drawSizedString(pet.m_xiuwei / 10000 + "W", txtSize,
								posX + 42, txtY, 20);
					} else {
						g.drawSizedString(pet.m_xiuwei + "", txtSize, posX
								+ 42, txtY, 20);
					}
				}
				break;
			}
			case 112: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 36, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.getSpeed() + "", txtSize,
							posX + 42, posY - 2, 20);
				}
				break;
			}
			case 114: {
				Tools.drawImage(g, this.imgAttrTitle, uw, 36, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					int wei = Tools.getNumWei(pet.getWuxue());
					if (wei >= 8) {
						g.drawSizedString(pet.getWuxue() / 10000 + "W",
								txtSize, posX + 42, txtY, 20);
					} else {
						g.drawSizedString(pet.getWuxue() + "", txtSize, posX
								+ 42, txtY, 20);
					}
				}
				break;
			}
			case 124: {
				// Three icons are drawn, or four for pets that isRealYQ accepts, stacked 53 pixels
				// apart.
				int m = 3;
				if (pet != null && this.m_ge.isRealYQ(pet.m_id)) {
					m = 4;
				}
				for (int i = 0; i < m; ++i) {
					Tools.drawImage(g, this.imgIcons, i * 40, 40, 40, 40, posX,
							posY + i * 53);
				}
				break;
			}
			case 125: {
				Tools.drawImage(g, this.imgPetSex, pet.m_sex ? 36 : 0, 0, 36,
						36, posX - 42, posY);
				// Ids up to 1000 get four icons. Larger ids get three, unless id % 1000 is 84 or
				// isJXYQ accepts the id.
				int n = 4;
				if (pet.m_id > 1000) {
					n = 3;
					if (pet.m_id % 1000 == 84 || this.m_ge.isJXYQ(pet.m_id)) {
						n = 4;
					}
				}
				for (int i = 0; i < n; ++i) {
					Tools.drawImage(g, this.imgIcons, i * 40, 0, 40, 40, posX,
							posY + i * 53);
				}
				break;
			}
			case 126: {
				for (int i = 0; i < 3; ++i) {
					// Only the third icon varies. It uses the frame at offset 0 when the pet is
					// locked and offset 26 when it is not.
					int sx = 0;
					if (pet != null && i == 2) {
						if (pet.m_locked) {
							sx = 0;
						} else {
							sx = 26;
						}
					}
					Tools.drawImage(g, this.imgIcons, i * 26 + sx, 80, 26, 26,
							posX + i * 46, posY);
				}
				if (this.m_ge.isLimitedPet(pet.m_id)) {
					int curTime = (int) (System.currentTimeMillis() / 1000L);
					// Seconds left are m_exp minus the current epoch second, and Arena.getTime
					// formats them.
					int seed = pet.m_exp - curTime;
					String time = Arena.getTime(seed);
					g.setColor(0x32cd32);
					g.drawSizedString(time, 16, posX + 46 + 14, posY - 20, 3);
				}
				break;
			}
			case 117: {
				MainCanvas.drawFilledBack(g, this.imgFrame, posX, posY, align,
						220, 8);
				break;
			}
			case 115: {
				MainCanvas.drawFilledBack(g, this.imgTxtBg, posX, posY, align,
						32, 6);
				if (pet == null) {
					break;
				}
				// Builds "name(level) " for each skill that findSkill knows. Unknown skills are
				// left out rather than shown as blanks.
				String s = "";
				if (pet != null) {
					for (int i = 0; i < pet.getSkillNum(); ++i) {
						int skill = pet.getSkill(i);
						SkillDef sd = this.m_ge.findSkill(skill);
						if (sd != null) {
							s = String.valueOf(s)
									+ sd.name
									+ "("
									+ pet.getSkillLv(i)
									+ ")"
									+ " ";
						}
					}
					// The text width is scaled to the 18 size font. If it exceeds align minus 12,
					// the text scrolls inside that width instead of being drawn once.
					int w = (int) (Tools.getW(s) * Tools.getCurFontSizeRate(txtSize));
					if (w > align - 12) {
						Tools.DrawRunTextSized2(g, s, txtSize, posX + 2 * 2,
								posY + 3 * 2, align - 12, 3, 0xffffff);
					} else {
						g.drawSizedString(s, txtSize, posX + 2 * 2, posY + 3
								* 2, 20);
					}
				}
				break;
			}
			case 116: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 198, 72, uh, posX, posY);
				// The main equipment cell is the third cell from posX. isRealYQ pets also get the
				// two cells to its left, for m_yqEquipId[0] and m_yqEquipId[1].
				int dx = posX + (ItemsGridNew.itembackW + 4) * 2;
				int dy = posY + 18;
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx, dy);
				if (this.m_ge.isRealYQ(pet.m_id)) {
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx - ItemsGridNew.itembackW - 4, dy);
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, posX, dy);
				}
				if (pet != null && pet.m_equipid != 0) {
					// The item definition is cached on m_Equip after the first lookup. The image
					// is fetched again only once isOK reports the definition ready.
					if (pet.m_Equip.m_item == null) {
						pet.m_Equip.m_item = this.m_ge.getItem(pet.m_Equip.getID());
					}
					if (pet.m_Equip.m_item.isOK()) {
						pet.m_Equip.m_image = ImageManager.getIns().getItemImage(pet.m_Equip.m_item.m_pic);
					}
					if (pet.m_Equip.m_image != null) {
						ItemsGridNew.drawItemImg(g, pet.m_Equip.m_image, ItemsGridNew.itemOffX + dx,
								ItemsGridNew.itemOffY + dy, 20);
					}
					// The name with its +level prefix is written only for pets that do not use the
					// extra cells.
					if (!this.m_ge.isRealYQ(pet.m_id)) {
						pet.m_Equip.setClassColor(g);
						g.drawSizedString("+" + (int) pet.m_Equip.m_ulevel + " " + pet.m_Equip.m_item.m_name,
								txtSize, posX, posY + uh, 20);
					}
					if (this.m_ge.isPetFitEquip(pet.m_id, pet.m_Equip.m_id)) {
						//按装备状态取特效等级
						int cs = 0;
						// The effect level is (state + 1) / 2. States 1 and 2 give level 1, states
						// 3 and 4 give level 2, and state 0 gives no effect.
						if (pet.m_Equip.m_state >= 1) {
							cs = (pet.m_Equip.m_state + 1) / 2;
						}
						if (cs >= 1) {
							if (this.m_eqpEffAnim == null) {
								initPetEqpEff();
							}
							if (this.m_eqpEffAnim != null && this.m_eqpEffAnim[cs - 1] != null) {
								this.m_eqpEffAnim[cs - 1].DrawAni(g, dx + 10 + ItemsGridNew.itemOffX,
										dy + 10 + ItemsGridNew.itemOffY, 0);
							}
						}
					}
				}
				if (pet.m_yqEquipId != null && pet.m_yqEquipId[0] > 0) {
					PItem pi = new PItem(pet.m_yqEquipId[0]);
					if (pi.m_item == null) {
						pi.m_item = this.m_ge.getItem(pi.getID());
					}
					if (pi.m_item.isOK()) {
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGridNew.drawItemImg(g, pi.m_image,
								dx - ItemsGridNew.itembackW - 4 + ItemsGridNew.itemOffX,
								ItemsGridNew.itemOffY + dy, 20);
					}
				}
				if (pet.m_yqEquipId != null && pet.m_yqEquipId[1] > 0) {
					PItem pi = new PItem(pet.m_yqEquipId[1]);
					if (pi.m_item == null) {
						pi.m_item = this.m_ge.getItem(pi.getID());
					}
					if (pi.m_item.isOK()) {
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					}
					if (pi.m_image != null) {
						ItemsGridNew.drawItemImg(g, pi.m_image, ItemsGridNew.itemOffX + posX,
								ItemsGridNew.itemOffY + dy, 20);
					}
				}
				break;
			}
			case 118: {
				Tools.drawImage(g, this.imgAttrTitle, 0, 216, 72, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 64, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString(pet.m_apoint - this.getTotalSubA() + "",
							txtSize, posX + 66, txtY, 20);
				}
				break;
			}
			case 119:
			case 120:
			case 121:
			case 122:
			case 123: {
				// idx runs from 1 to 5. The label tile sits at column idx % 2 and row 7 + idx / 2,
				// so id 119 reads x 36, y 126 and id 120 reads x 0, y 144. The value index is id
				// minus 119, from 0 to 4.
				int idx = id - 118;
				Tools.drawImage(g, this.imgAttrTitle, idx % 2 * uw + 0, uh * (7 + idx / 2), uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 40, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					g.drawSizedString((pet.m_attr[id - 119] + this.subA[id - 119])
							+ "", txtSize, posX + 42, txtY, 20);
					// The plus sign is drawn active only while the pet has unspent attribute
					// points.
					if (pet.m_apoint > 0) drawPlusSign(g, posX + 112,
							posY - 6, true);
					else
						drawPlusSign(g, posX + 112,
								posY - 6, false);
				}
				break;
			}
			case 127: {
				Tools.drawImage(g, this.imgAttrTitle, uw, 252, uw, uh, posX, posY);
				MainCanvas.getIns().drawNewInfoBar(g, posX + 36, posY - 2, align, 20);
				if (pet != null) {
					g.setColor(0xffffff);
					// Only values 1 to 31 are used, as a one-based index into
					// Const.PET_CHARACTERS. Any other value leaves the slot without text.
					if (pet.m_character < 1 || pet.m_character > 31) break;
					g.drawSizedString(Const.PET_CHARACTERS[pet.m_character - 1],
							txtSize, posX + 42, txtY, 20);
				}
				break;
			}
			case 128: {
				if (pet != null) {
					// This icon appears only for pets whose real id is 70, and only while
					// m_isInKuafu is false.
					if (pet != null && GameEngine.getPetRealId(pet.m_id) == 70
							&& !this.m_ge.m_isInKuafu)
						Tools.drawImage(g, this.imgIcons, 0, 40 * 2 + 26, 40, 40, posX, posY);
				}
				break;
			}
		}
	}

	/**
	 * Draws the fixed 180 by 56 highlight for the selected line. The line index, size and
	 * alignment do not affect it.
	 */
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
		if (this.state < 10) Tools.drawImage(g, this.imgListSel, 0, 0, 180, 56, posx, posy);
	}
/*
 * Renders the pet screens. As a list-line callback it draws each pet row (head icon, status
 * badges, a name coloured by class, the level and the row position) while state is below 10, and
 * the numbered description lines of the selected entry when state is 12. drawPetGrowUpNew lays out
 * the growth panel for the pet at m_petseq[curpet], loading its images on the first call. The
 * static drawPetGrowUp variants draw five growth bars and a skill line for any pet, then return
 * where drawing ended so callers can stack more content below. List rows reach pets only through
 * m_petseq, which holds the role's pet slot for each row.
 */


    public void drawUnSelected(final Graphics g, final int abslineno, final int posx, final int posy, final int width, final int height, final int maxPixel) {
        // The unselected background is the 180x56 region at source y 56 of imgListSel, and it is
        // drawn only in the pet-list states.
        if (this.state < 10) {
            Tools.drawImage(g, this.imgListSel, 0, 56, 180, 56, posx, posy);
        }
    }

    public void drawCommonLineBack(final Graphics g, final int abslineno, final int posx, final int posy, final int width, final int height, final int maxPixel, final SuperListBox list) {
    }

    public void drawCommonLineFront(final Graphics g, final int abslineno, final int posx, final int posy, final int width, final int height, final int maxPixel, final SuperListBox list) {
        // The clip is set before either branch, so both row kinds draw inside the same game clip.
        Tools.clipGame(g);
        if (this.state < 10) {
            final Role r = GameEngine.getChar();
            // The row number is turned into a pet slot through m_petseq; a missing pet or monster
            // leaves the row blank.
            final Pet pet = r.getPet(this.m_petseq[abslineno]);
            if (pet != null) {
                final Monster pmon = this.m_ge.findMonster(pet.m_id);
                if (pmon != null) {
                    final StringBuilder s = new StringBuilder();
                    final Image imgIco = Tools.loadImage(s.append("/res/head/mhead").append(pmon.getPic()).append(".png").toString());
                    g.drawImage(imgIco, posx + 8, posy + 12, 20);
                    // add counts the badges drawn so far and places them on a two-row grid filled
                    // column by column, 13 px apart: add 0 is at (6,3), 1 at (6,16), 2 at (19,3),
                    // 3 at (19,16) relative to the row.
                    int add = 0;
                    // The first badge can only be at grid slot 0, so its offsets are written as
                    // constants.
                    if ((pet.m_state & 0x1) == 0x1) {
                        final int dx = posx + 6 + 0;
                        final int dy = posy + 3 + 0;
                        // Each state bit picks a 12x12 cell of imgInfo by source y: bit 0x1 uses y
                        // 12, bit 0x2 uses y 0 and bit 0x8 uses y 24.
                        Tools.drawImage(g, this.imgInfo, 0, 12, 12, 12, dx, dy);
                        ++add;
                    }
                    if ((pet.m_state & 0x2) == 0x2) {
                        final int dx = posx + 6 + add / 2 * 13;
                        final int dy = posy + 3 + add % 2 * 13;
                        Tools.drawImage(g, this.imgInfo, 0, 0, 12, 12, dx, dy);
                        ++add;
                    }
                    if ((pet.m_state & 0x8) == 0x8) {
                        final int dx = posx + 6 + add / 2 * 13;
                        final int dy = posy + 3 + add % 2 * 13;
                        Tools.drawImage(g, this.imgInfo, 0, 24, 12, 12, dx, dy);
                        ++add;
                    }
                    if (pet.m_locked) {
                        final int dx = posx + 6 + add / 2 * 13;
                        final int dy = posy + 3 + add % 2 * 13;
                        Tools.drawImage(g, ItemsGrid.imgLock, dx, dy);
                        ++add;
                    }
                    String s2 = pet.m_name;
                    if (pet.isBinding()) {
                        s2 = new StringBuilder(String.valueOf(s2)).append("[绑]").toString();
                    }
                    // The name is black for class 0; classes 1 and up use the equipment-level
                    // colour at index class - 1.
                    g.setColor(0);
                    if (pet.getPClass() >= 1) {
                        g.setColor(Const.COLOR_BY_EQUIP_LVL[pet.getPClass() - 1]);
                    }
                    final int cy = posy + 4;
                    g.drawSizedString(s2, 16, posx + 46, cy, 0);
                    g.setColor(4206623);
                    g.drawSizedString(new StringBuilder("等级:").append((int) pet.m_level).toString(), 18, posx + 48, cy + 26, 0);
                    // Shows the 1-based row position over the role's total pet count, e.g. row 2
                    // of 5 reads 2/5.
                    g.drawSizedString(new StringBuilder().append(abslineno + 1).append("/").append(GameEngine.getChar().getPetNum()).toString(), 12, posx + 156, cy + 36, 0);
                }
            }
        }
        else if (this.state == 12) {
            final int dx = posx + 2;
            final int dy = posy + 2;
            if (this.m_showJdDetail) {
                // The name sprite row is (curtab * 6 + m_curJDSel) * 20; for curtab 1 and
                // selection 2 that is 8 * 20 = 160. The same layout assumes at most six selections
                // per tab.
                Tools.drawImage(g, this.m_imgJxJdName, 0, (this.curtab * 6 + this.m_curJDSel) * 20, 36, 20, dx, dy);
                g.setColor(16776960);
                g.drawSizedString(new StringBuilder().append(abslineno + 1).append("级").toString(), 12, dx + 42, dy + 4, 0);
                final int descIdx = this.curtab * 60 + this.m_curJDSel * 10 + abslineno;
                final String skillDesc = PetShow.JD_DESC[descIdx];
                Tools.DrawTextWarpSizedFont(g, skillDesc, 14, dx + 2, dy + 22, 268, 16777215);
            }
        }
    }

    public KeyResult screenTouched() {
        // Touches are not handled here; null tells the caller no key result was produced.
        return null;
    }

    private void drawPetGrowUpNew(final Graphics g) {
        // The three images load together on the first draw. If the background fails to load, the
        // load is tried again on every frame and nothing is drawn.
        if (this.m_imgBoxBg == null) {
            this.m_imgBoxBg = Tools.loadImageCommon("/res/pic/newUI/petUI/growupBg.png");
            this.m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
            this.m_imgHelp = Tools.loadImageCommon("/res/pic/newUI/petUI/newHelp.png");
        }
        if (this.m_imgBoxBg != null) {
            int sx = MainCanvas.CENTER_X + 118;
            int sy = MainCanvas.CENTER_Y + 80;
            Tools.drawImage(g, this.m_imgBoxBg, sx, sy);
            final Pet pet = GameEngine.getChar().getPet(this.m_petseq[this.curpet]);
            g.setColor(16777215);
            int pClass = pet.getPClass();
            int stepW = 30;
            int dx = sx + 212;
            int dy = sy + 50;
            
            if (this.imgQuality != null){
            	//品质
            	for (int i = 0; i < 5; ++i) {
	                if (i < pClass) {
	                    Tools.drawImage(g, this.imgQuality, i * stepW + dx, dy + 2);
	                }
            	}
            }
            
            //品质 等级
            g.setColor(0);
            if (pClass >= 1) {
                g.setColor(Const.COLOR_BY_EQUIP_LVL[pClass - 1]);
            }
            // The level label comes from Const.GrowLevel at index pClass - 1 and uses the same
            // colour as the quality.
            String s = "(" + Const.GrowLevel[pClass-1] + ")";
            g.drawString(s, dx + 150 + 6, dy-2, 20);
            if (Tools.DEBUG) {
                // In debug builds this shows how far the growth total is above its minimum,
                // against the maximum total.
                int all = pet.getGrowupTotal() - pet.getMinGuTotal();
                int tot = pet.getMaxGuTotal();
                g.drawSizedString(new StringBuilder().append(all).append("/").append(tot).toString(), 20, dx - 120, dy-2, 0);
            }
            dx = sx + 122;
            dy = sy + 81;
            int ch = pet.m_character - 1;
            // The character image is a sheet four cells wide of 92x28 cells; ch 5 maps to column
            // 1, row 1, so the source is (92, 28).
            Tools.drawImage(g, this.imgPetCharacter, ch % 4 * 92, ch / 4 * 28, 92, 28, dx, dy);
            g.setColor(0);
            for (int i = 0; i < 2; ++i) {
                // Each positive entry names an attribute and gets an arrow taken from imgAttrState
                // at x 33 for the first slot or x 0 for the second. If the first slot is empty,
                // the no-change text is shown; an empty second slot draws nothing.
                if (PetShow.charAttrChange[ch][i] > 0) {
                    g.drawSizedString(PetShow.charForAttr[PetShow.charAttrChange[ch][i] - 1], 14, i * 46 + (dx + 94), dy + 12, 0);
                    Tools.drawImage(g, this.imgAttrState, (i == 0) ? 33 : 0, 0, 11, 15, dx + 122 + i * 46, dy + 12);
                } else if (i == 0) {
                    g.drawSizedString("无变化", 14, dx + 94, dy + 12, 0);
                }
            }
            
            dx = sx + 126;
            dy = sy + 112;
            // The five growth attributes are numbered 1 to 5 in Pet, and their rows are drawn 25
            // px apart.
            for (int i = 0; i < 5; ++i) {
                drawGrowUpBar(g, dx, dy + i * 25, pet.getGrowup(i + 1), pet.getMaxGu(i + 1));
                if (Tools.DEBUG) {
                    // Each factor is truncated on its own: with min 100 and max 200 this gives 20
                    // + 160 = 180.
                    int curNeed = (int) (0.2 * pet.getMinGu(i + 1)) + (int) (0.8 * pet.getMaxGu(i + 1));
                    g.setColor(16711680);
                    g.drawSizedString(new StringBuilder().append(curNeed).toString(), 18, dx + 180, dy + i * 25, 0);
                }
            }
            dx = sx+306;
            dy =  sy+106;
            if (this.m_attrCt != null) {
                this.m_total = this.m_attrCt.getLine();
                // The scroll bar total is left unchanged while the text reports no lines.
                if (this.m_total != 0) {
                    this.m_attrSBar.setTotal(this.m_total);
                }
                // The text is drawn from line m_showfrom + 1, showing m_capacity lines at a time.
                this.m_attrCt.drawSmallSized(g, this.m_attrCt, dx, dy, this.m_showfrom + 1, this.m_capacity, 20);
            }
            
            dx = sx + 56;
            dy = sy + 246;
            ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL,dx+8, dy);
            
            // findPack returns -1 when the role holds no item 631; then only the empty slot and
            // its label are drawn.
            int packIndex = GameEngine.getChar().findPack(631);
            if(packIndex != -1 ){
            	PItem packItem = GameEngine.getChar().getPack(packIndex);
            	if(packItem != null){
	            	// The item definition is resolved lazily and cached on the pack entry. The
	            	// icon is fetched only once the definition reports isOK, so it can appear a
	            	// few frames late.
	            	if (packItem.m_item == null) {
						packItem.m_item = MainCanvas.getIns().getEngine().getItem(packItem.getID());
					}
					if (packItem.m_item.isOK()) {
						packItem.m_image =ImageManager.getIns().getItemImage( packItem.m_item.m_pic);
					}
					if (packItem.m_image != null) {
					    ItemsGridNew.drawItemImg(g, packItem.m_image, dx + 3+ItemsGrid.itemOffX, dy - 4+ItemsGrid.itemOffY, 20);
					}
            	}
            }
            g.setColor(0);
            s = "归元露";
            // The label is placed to the right of the slot using the item background width and
            // height.
            g.drawString(s, dx+12 + ItemsGridNew.itembackW, ItemsGridNew.itembackH+dy-26, 20);
            
            this.m_ge.drawHotKeySingle(g, 28, Tools.goNbEShopBtnX-4, Tools.goNbEShopBtnY+18);
            
            //小提示帮助按钮
            Tools.drawImage(g, this.m_imgHelp, Tools.goNbEShopBtnX+12, Tools.goNbEShopBtnY-30);
            
            dx = sx + 240;
            dy = sy + 264;
            // The button is the 84x30 region at the origin of the button sheet; the animation is
            // centred on it at (42, 15).
            Tools.drawImage(g, this.m_imgBtn, 0, 0, 84, 30, dx, dy);
            if (this.m_aniBtn != null) {
                this.m_aniBtn.drawAni(g, dx + 42, dy + 15); //绘制动画
            }
        }
    }



    /**
     * Draws the five growth bars and the skill list of a pet.
     * 
     * @return the y position below the drawn text.
     */
    public static int drawPetGrowUp(Graphics g, Pet pet, int startX, int startY) {
        int dx = startX;
        int dy = startY;
        // Rows are two pixels taller than the font.
        int lineHeight = Tools.fh()+2;
        g.setColor(0);
        String s = "气血成长 ";
        int labelWidth = Tools.getW(s);
        // Every bar starts after the first label's width, so all five bars line up on the same x.
        int barX = dx + labelWidth+2;
        // This centres the 11-pixel-high bar and digits in the font height; a 15 px font gives an
        // offset of 2.
        final int textOffsetY =(Tools.fh() - 11) / 2;
        g.drawString(s, dx, dy, 20);

        int barLength = 350;
        // The fill scales the growth value to the fixed 350 px length: growth 150 of maximum 300
        // fills 175 px.
        int barLen = pet.getGrowup(1) * barLength / pet.getMaxGu(1);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(1), pet.getMaxGu(1));
        dy += lineHeight;
        
        g.setColor(0);
        s = "法力成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(2) * barLength / pet.getMaxGu(2);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(2), pet.getMaxGu(2));
        dy += lineHeight;
        g.setColor(0);
        s = "速度成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(3) * barLength / pet.getMaxGu(3);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(3), pet.getMaxGu(3));
        dy += lineHeight;
        g.setColor(0);
        s = "物攻成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(4) * barLength / pet.getMaxGu(4);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(4), pet.getMaxGu(4));
        dy += lineHeight;
        g.setColor(0);
        s = "法攻成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(5) * barLength / pet.getMaxGu(5);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(5), pet.getMaxGu(5));
        dy += lineHeight;

        
        g.setColor(0);
        s = "宠物技能 ";
        // Skill names are joined after the label, each followed by a space, and wrapped at the
        // notice board text width.
        for (int i = 0; i < pet.getSkillNum(); i++) {
            int skillId = pet.getSkill(i);
            SkillDef skillDef = MainCanvas.getIns().getGameEngine().findSkill(skillId);
            s += skillDef.name + " ";
        }
        int lineCount = Tools.DrawTextWarp(g, s, dx, dy, NoticeBoard.textWidth, 0,
        		(Tools.DEFAULT_LINE_GAP));
        // dy advances by the number of wrapped lines times the row height, so the returned y lies
        // below the skill text.
        dy += lineCount * lineHeight;
        return dy;
    }

    /**
     * @return the y position below the drawn text, in units of lineHeight.
     */
    public static int drawPetGrowUpWidth(Graphics g, Pet pet, int startX, int startY, int barLength, int lineHeight) {
        // Works like drawPetGrowUp, but the caller supplies the bar length and the row height used
        // for both the bars and the wrapped skill text.
        int dx = startX;
        int dy = startY;
        g.setColor(0);
        String s = "气血成长 ";
        int labelWidth = Tools.getW(s);
        int barX = dx + labelWidth+2;
        final int textOffsetY =(Tools.fh() - 11) / 2;
        g.drawString(s, dx, dy, 20);

        int barLen = pet.getGrowup(1) * barLength / pet.getMaxGu(1);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(1), pet.getMaxGu(1));
        dy += lineHeight;
        
        g.setColor(0);
        s = "法力成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(2) * barLength / pet.getMaxGu(2);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(2), pet.getMaxGu(2));
        dy += lineHeight;
        g.setColor(0);
        s = "速度成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(3) * barLength / pet.getMaxGu(3);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(3), pet.getMaxGu(3));
        dy += lineHeight;
        g.setColor(0);
        s = "物攻成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(4) * barLength / pet.getMaxGu(4);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(4), pet.getMaxGu(4));
        dy += lineHeight;
        g.setColor(0);
        s = "法攻成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(5) * barLength / pet.getMaxGu(5);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(5), pet.getMaxGu(5));
        dy += lineHeight;

        
        g.setColor(0);
        s = "宠物技能 ";
        for (int i = 0; i < pet.getSkillNum(); i++) {
            int skillId = pet.getSkill(i);
            SkillDef skillDef = MainCanvas.getIns().getGameEngine().findSkill(skillId);
            s += skillDef.name + " ";
        }
        // The skill text wraps at the bar length plus the skill label width, so it stays about as
        // wide as the bar rows.
        int lineCount = Tools.DrawTextWarp(g, s, dx, dy, barLength + Tools.getW("宠物技能 "), 0, lineHeight);
        dy += lineCount * lineHeight;
        // Integer division drops any remainder: start 10 and row height 20 with six lines gives
        // 130 / 20 = 6.
        return  dy/lineHeight;
    }

    /**
     * @return the y position below the drawn text, in units of lineHeight.
     */
    public static int drawPetGrowUpWidthInAlpha(Graphics g, Pet pet, int startX, int startY, int barLength, int lineHeight) {
        // Same layout as drawPetGrowUpWidth, with every label and the wrapped skill text in white,
        // for darker or translucent backgrounds.
        int dx = startX;
        int dy = startY;
        g.setColor(0xffffff);
        String s = "气血成长 ";
        int labelWidth = Tools.getW(s);
        int barX = dx + labelWidth+2;
        final int textOffsetY =(Tools.fh() - 11) / 2;
        g.drawString(s, dx, dy, 20);

        int barLen = pet.getGrowup(1) * barLength / pet.getMaxGu(1);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(1), pet.getMaxGu(1));
        dy += lineHeight;
        
        g.setColor(0xffffff);
        s = "法力成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(2) * barLength / pet.getMaxGu(2);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(2), pet.getMaxGu(2));
        dy += lineHeight;
        g.setColor(0xffffff);
        s = "速度成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(3) * barLength / pet.getMaxGu(3);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(3), pet.getMaxGu(3));
        dy += lineHeight;
        g.setColor(0xffffff);
        s = "物攻成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(4) * barLength / pet.getMaxGu(4);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(4), pet.getMaxGu(4));
        dy += lineHeight;
        g.setColor(0xffffff);
        s = "法攻成长 ";
        g.drawString(s, dx, dy, 20);
        barLen = pet.getGrowup(5) * barLength / pet.getMaxGu(5);
        drawBar(g, barX, dy+textOffsetY, barLen, barLength);
        GameEngine.drawDigit4(g, barX+1, dy+textOffsetY, pet.getGrowup(5), pet.getMaxGu(5));
        dy += lineHeight;

        
        g.setColor(0xffffff);
        s = "宠物技能 ";
        for (int i = 0; i < pet.getSkillNum(); i++) {
            int skillId = pet.getSkill(i);
            SkillDef skillDef = MainCanvas.getIns().getGameEngine().findSkill(skillId);
            s += skillDef.name + " ";
        }
        // White is passed to DrawTextWarp as well, so the wrapped skill text matches the white
        // labels.
        int lineCount = Tools.DrawTextWarp(g, s, dx, dy, barLength + Tools.getW("宠物技能 "), 0xffffff, lineHeight);
        dy += lineCount * lineHeight;
        // The result is the end position in whole rows, truncated the same way as
        // drawPetGrowUpWidth.
        return  dy/lineHeight;
    }
/*
 * Draws a pet's character panel, HP/MP/experience and growth bars, and a plus-sign icon, and keeps
 * a bitmask of selected skill indices. drawPetQiLing loads its images lazily and looks up the pet
 * through m_petseq[curpet]. It shows the pet's current character on the left and the backup
 * character on the right, with buttons whose enabled look depends on whether pack item 2978 is
 * present. While m_startCharEff is set, it plays three effect layers in sequence. When the last
 * layer ends, it copies m_charBackUp into the pet's m_charBackup.
 */


  private void drawPetQiLing(Graphics g) {
    // Both images load together, keyed on the background only. If the background load gives null,
    // loading is retried on every frame.
    if (m_imgQilingBg == null) {
      m_imgQilingBg = Tools.loadImageCommon("/res/pic/newUI/petUI/characterBg.png");
      m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petUI/buttons.png");
    }

    if (m_imgQilingBg != null) {
      int sx = MainCanvas.CENTER_X + 231;
      int sy = MainCanvas.CENTER_Y - 2;
      Tools.drawImage(g, m_imgQilingBg, sx, sy);
      Tools.drawImage(g, m_imgEffSwitch, 0, 0, 82, 22, sx + 280, sy + 32);
      // When skipping is on, the 19-pixel on-state is drawn over the left end of the switch.
      if (m_skipEff) {
        Tools.drawImage(g, m_imgEffSwitch, 0, 22, 19, 22, sx + 280, sy + 32);
      }

      Pet pet = GameEngine.getChar().getPet(m_petseq[curpet]);
      int dx = sx + 195;
      int dy = sy + 153;
      if (m_startCharEff) {
        if (m_charEffBg != null) {
          m_charEffBg.drawAni(g, dx, dy, 0);
        }

        // The middle and top layers start only once the background animation reaches frame 19.
        // m_secondStage is not cleared here, so they keep drawing afterwards.
        if (m_charEffBg.getCurFrame() >= 19) {
          m_secondStage = true;
        }

        if (m_secondStage) {
          if (m_charEffMid != null) {
            m_charEffMid.drawAni(g, dx, dy, 0);
          }

          // the new character appears between the middle and top effect layers
          int ch = m_charBackUp - 1;
          if (ch >= 0) {
            // The character sheet is a grid of 92x28 cells, four per row. For example,
            // m_charBackUp 6 gives ch 5, which is column 1, row 1, source (92, 28).
            Tools.drawImage(g, imgPetCharacter, (ch % 4) * 92, (ch / 4) * 28, 92, 28, dx - 44, dy - 16);
          }

          if (m_charEffTop != null) {
            m_charEffTop.drawAni(g, dx, dy, 0);
          }

          // Ending the effect commits the new character, so the right-hand panel shows it from the
          // next frame.
          if (m_charEffTop.isEnd()) {
            m_startCharEff = false;
            pet.m_charBackup = m_charBackUp;
          }
        }
      } else {
        // Idle look: m_noramlBg is dereferenced here, so it must already be set, and it is centred
        // on dx, dy by halving its size.
        int dw = m_noramlBg.getWidth() >> 1;
        int dh = m_noramlBg.getHeight() >> 1;
        Tools.drawImage(g, m_noramlBg, dx - dw, dy - dh);
      }

      int dx1 = sx + 58;
      int dy1 = sy + 330;
      // m_character is 1-based and must be at least 1. A value of 0 gives ch -1, and the array
      // lookups below would throw.
      int ch = pet.m_character - 1;
      Tools.drawImage(g, imgPetCharacter, (ch % 4) * 92, (ch / 4) * 28, 92, 28, dx1, dy1);
      int anc = 3;
      g.setColor(0xffffff);

      int i;
      for (i = 0; i < 2; i++) {
        // Each character has two attribute slots. A positive value is a 1-based index into
        // charForAttr, and zero shows "--". Slot 0 takes its arrow from x 33 and slot 1 from x 0.
        if (charAttrChange[ch][i] > 0) {
          g.drawSizedString(
              charForAttr[charAttrChange[ch][i] - 1], 18, dx1 + 38, i * 20 + (dy1 + 37), anc);
          Tools.drawImage(g, imgAttrState, i != 0 ? 0 : 33, 0, 11, 15, dx1 + 60, dy1 + 41 + i * 20);
        } else {
          g.drawSizedString("--", 18, dx1 + 46, i * 20 + (dy1 + 37), anc);
        }
      }

      // Kept in fields rather than locals. m_btnQLposY is also the Y of the second button.
      m_btnQLposX = sx + 62;
      m_btnQLposY = sy + 420;
      // findPack gives a negative index when the item is absent. The enabled sprite sits at x 0
      // and the disabled one at x 84.
      int qiling = GameEngine.getChar().findPack(2978);
      if (qiling >= 0) {
        Tools.drawImage(g, m_imgBtn, 0, 120, 84, 30, m_btnQLposX, m_btnQLposY);
        if (m_aniBtn != null) {
          m_aniBtn.drawAni(g, m_btnQLposX + 42, m_btnQLposY + 15);
        }
      } else {
        Tools.drawImage(g, m_imgBtn, 84, 120, 84, 30, m_btnQLposX, m_btnQLposY);
      }

      ch = pet.m_charBackup - 1;
      m_btnTHposX = sx + 62 + 184;
      // Only backups 1 to 32 are drawn, which are eight rows of four cells. Any other value shows
      // the second button disabled.
      if (ch >= 0 && ch <= 31) {
        Tools.drawImage(g, imgPetCharacter, (ch % 4) * 92, (ch / 4) * 28, 92, 28, dx1 + 184, dy1);
        g.setColor(0xffffff);

        for (i = 0; i < 2; i++) {
          if (charAttrChange[ch][i] > 0) {
            g.drawSizedString(
                charForAttr[charAttrChange[ch][i] - 1], 18, dx1 + 184 + 38, i * 20 + (dy1 + 37),
                anc);
            Tools.drawImage(g, imgAttrState, i != 0 ? 0 : 33, 0, 11, 15, dx1 + 184 + 60,
                            dy1 + 41 + i * 20);
          } else {
            g.drawSizedString("--", 18, dx1 + 184 + 46, i * 20 + (dy1 + 37), anc);
          }
        }

        // The second button looks enabled only while no effect is playing.
        if (!m_startCharEff) {
          Tools.drawImage(g, m_imgBtn, 0, 150, 84, 30, m_btnTHposX, m_btnQLposY);
          if (m_aniBtn2 != null) {
            m_aniBtn2.drawAni(g, m_btnTHposX + 42, m_btnQLposY + 15);
          }
        } else {
          Tools.drawImage(g, m_imgBtn, 84, 150, 84, 30, m_btnTHposX, m_btnQLposY);
        }
      } else {
        Tools.drawImage(g, m_imgBtn, 84, 150, 84, 30, m_btnTHposX, m_btnQLposY);
      }

      int qling = GameEngine.getChar().findPack(2978);
      dx1 = sx + 172;
      dy1 = sy + 390;
      if (qling != -1) {
        PItem pi = GameEngine.getChar().getPack(qling);
        if (pi != null) {
          // The item definition is fetched once and cached on the pack entry. Its image is
          // refreshed on every frame once isOK holds.
          if (pi.m_item == null) {
            pi.m_item = MainCanvas.getIns().getEngine().getItem(pi.getID());
          }

          if (pi.m_item.isOK()) {
            pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
          }

          if (pi.m_image != null) {
            ItemsGridNew.drawItemImg(g, pi.m_image, dx1 + 14, dy1 + 14, 20);
          }
        }
      }

      g.setColor(0xf600ff);
      String s = "灵引";
      g.drawSizedString(s, 16, dx1 + 24, dy1 + 50, anc);
    }
  }

  public void setCurpet(int curpet) {
    this.curpet = curpet;
  }

  public int getCurpet() {
    return this.curpet;
  }

  public void backInit() {
    state = 2;
    loadPet(curpet);
    initPetGrowUp();
  }

  public void drawPlusSign(Graphics g, int dx, int dy, boolean canUse) {
    if (imgPlusSign == null) {
      imgPlusSign = Tools.loadImageCommon("/res/pic/newUI/petUI/plusSign.png");
    }

    if (canUse) {
      Tools.drawImage(g, imgPlusSign, 0, 0, 32, 32, dx, dy);
    } else {
      Tools.drawImage(g, imgPlusSign, 32, 0, 32, 32, dx, dy);
    }
  }

  public void drawNewHpMp(Graphics g, int type, int posX, int posY, int width, int curValue, long totalValue) {
    if (m_imgHpMpExp == null) {
      m_imgHpMpExp = Tools.loadImageCommon("/res/pic/newUI/petUI/hpmpExp.png");
    }

    Tools.drawImage(g, m_imgHpMpExp, 0, 0, 196, 24, posX, posY);
    // The fill is the share of width in proportion to curValue. For example, width 160, curValue
    // 50 and totalValue 200 give 40 pixels.
    int len = (int)((double)width * curValue / totalValue);
    Tools.drawImage(g, m_imgHpMpExp, 17, type * 24, len, 24, posX + 17, posY);
    int sx = posX + 14;
    int sy = posY + 7;
    GameEngine.drawDigit3TwoNumHCenter(g, sx + 86, sy, curValue, totalValue);
  }

  public static void drawGrowUpBar(Graphics g, int dx, int dy, int curValue, long totalValue) {
    if (m_imgGrowBar == null) {
      m_imgGrowBar = Tools.loadImageCommon("/res/pic/newUI/petUI/growBar.png");
    }

    Tools.drawImage(g, m_imgGrowBar, 0, 0, 168, 18, dx, dy);
    // Fills a fixed 168 pixels. For example, 42 of 84 gives 84 pixels.
    int len = (int)(168D * curValue / totalValue);
    Tools.drawImage(g, m_imgGrowBar, 0, 18, len, 18, dx, dy);
    GameEngine.drawDigit3TwoNumHCenter(g, dx + 84, dy + 4, curValue, totalValue);
  }

  public static boolean isYaQing(int petId) {
    // Pet ids 65 to 70 inclusive.
    return petId >= 65 && petId <= 70;
  }

  public void setSelected(int idx) {
    skillLock |= 1 << idx;
  }

  public void cancelSelected(int idx) {
    // XOR toggles the bit, so calling this on an unselected idx selects it. Call it only for a set
    // bit.
    skillLock ^= 1 << idx;
  }

  public boolean isSelected(int idx) {
    return (skillLock & 1 << idx) != 0;
  }

  /**
   * Does nothing, so no description is drawn for the input board.
   */
  @Override
  public void drawInputDesc(Graphics g, int dx, int dy) {

  }
}
