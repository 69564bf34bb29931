/*
 * Holds the state for a screen class that serves as anchor, list-line and input-board callback for
 * the widget library. The static side is one table of per-level effect texts plus several
 * blank-final tables. The instance side holds images, animations, list boxes, selection indexes,
 * counters and flags. No behavior appears here. Every field starts at the Java default (null, 0 or
 * false) unless it has its own initializer, so code that reads an image, animation or array field
 * must expect null until that field has been assigned.
 */
package com.quadator.modao;

import com.quadator.widget.AnchorImpl;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.Widget;
import javax.microedition.lcdui.Image;

class PetShow implements AnchorImpl, ListLineImpl, InputBoardImpl {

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

	// blank finals, assigned in the class's static initializer
	private static final int[][] JD_ICON_IDXS;
	private static final int[][] JD_POS;
	private static final int[][] JD_LINE_POS;
	private static final String[] JD_NAME;
	private static final String[] JD_DESC;
	/**
	 * These three tables are public and final, but final covers only the reference; any class can
	 * change their elements, and the change is seen by every reader.
	 */
	public static final int[] JX_COST_NUM;
	public static final String[] charForAttr;
	public static final int[][] charAttrChange;

	private Animation aPet;
	private Animation aPetFalme;
	private int curpet;
	private int cursel;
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
	private int m_curJDSel;
	private int m_curMaxJdCnt;
	private String m_curPrecondition;
	private int m_curRate;
	private int m_curSelTalent;
	private int m_dayExTime;
	private int m_descBgPosX;
	private int m_descBgPosY;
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
	private Image m_imgTitle;
	private Image m_imgTrans;
	/**
	 * Package-private flag that starts false and is reachable from the rest of the package without
	 * going through this class.
	 */
	boolean m_isCurCanUpgrade;
	private boolean m_isPointReseted;
	private int[] m_jxCostId;
	SuperListBox m_listJiedian;
	private int m_myTalent;
	private Image m_noramlBg;
	private Backpack m_pack;
	/**
	 * Public int that starts at 0; outside code can read or write it directly, and the same holds
	 * for m_subState.
	 */
	public int m_petSavedState;
	private int m_points;
	private boolean m_secondStage;
	private boolean m_showChgtip;
	boolean m_showHint;
	private boolean m_showJdDetail;
	private int m_showfrom;
	private boolean m_showtip;
	private int m_skillbook;
	private boolean m_skipEff;
	private boolean m_startCharEff;
	public int m_subState;
	private int[] m_talentId;
	private boolean m_talentInited;
	private int[] m_talentLv;
	private int m_tiptype;
	private int m_total;
	/**
	 * A byte holds only -128 to 127, so any value stored here must fit that range.
	 */
	private byte m_type;
	private boolean m_useBaojuan;
	private int m_yqEqpSel;
	private int showfrom;
	private int skillBookPosX;
	private int skillBookPosY;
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
	private GameEngine m_ge;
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
}
