/*
 * Runs the VIP privileges panel: recv decodes server messages into per-level state, draw paints
 * the panel from that state, and handle turns touches into server requests or into paging between
 * levels. m_myVipLv is the player's own level and m_showVipLv is the page being browsed, from 0 to
 * 17. Both draw and handle read the item, price and pack-status arrays at offsets derived from
 * m_showVipLv, and until an op 1 message arrives those arrays are null, so the item and buy
 * sections are not drawn. reSetPrivilege rebuilds the scrolling privilege list whenever the
 * browsed level changes, and that list calls back into drawCommonLineFront to paint each line.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as its own ListLineImpl so that the privilege SuperListBox draws each row through
 * drawCommonLineFront; the other row callbacks are left empty.
 */
public class VIPInterface implements ListLineImpl {

	private SuperListBox m_listPrivi;
	/**
	 * Privilege lines with one row per level, 0 to 17, which are the same 18 levels recv allocates
	 * per-level arrays for. The [cN] tags are colour markup parsed by ComplexText, and rows differ
	 * in length, so reSetPrivilege sizes the list from the row it shows.
	 */
	public String[][] VIP_PRIVILEGE = { { "[c6]·激活[c11]至尊0[c6]每日礼包",
			"[c6]·激活[c11]至尊0[c6]专属礼包[c11](限购1次)" },
	{ "[c6]·人物附加属性点上限[c11]+100",
		"[c6]·人物附加相性点上限[c11]+100",
		"[c6]·充值获得钻石和通宝额外[c11]+2%",
		"[c6]·打怪获得人物和宠物经验[c11]+10%", "[c6]·激活[c11]至尊1[c6]每日礼包",
		"[c6]·激活[c11]至尊1[c6]专属礼包[c11](限购1次)",
		"[c6]·解锁钻石商城[c11]至尊1[c6]道具购买权限" },
	{ "[c6]·人物附加属性点上限[c11]+200",
		"[c6]·人物附加相性点上限[c11]+200",
		"[c6]·充值获得钻石和通宝额外[c11]+4%",
		"[c6]·打怪获得人物和宠物经验[c11]+20%",
		"[c5]·解锁珍贵道具回收钻石功能",
		"[c6]·激活[c11]至尊2[c6]每日礼包",
		"[c6]·激活[c11]至尊2[c6]专属礼包[c11](限购1次)",
		"[c6]·解锁钻石商城[c11]至尊2[c6]道具购买权限" },
	{ "[c6]·人物附加属性点上限[c11]+300",
		"[c6]·人物附加相性点上限[c11]+300",
		"[c6]·充值获得钻石和通宝额外[c11]+6%",
		"[c6]·打怪获得人物和宠物经验[c11]+30%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<名扬四海>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+50", "[c6]·激活[c11]至尊3[c6]每日礼包",
		"[c6]·激活[c11]至尊3[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]至尊3[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+500",
		"[c6]·人物附加相性点上限[c11]+500",
		"[c6]·充值获得钻石和通宝额外[c11]+8%",
		"[c6]·打怪获得人物和宠物经验[c11]+40%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<名扬四海>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+100", "[c6]·每日免费获取兵符数量[c11]+1",
		"[c6]·激活[c11]至尊4[c6]每日礼包", "[c6]·激活[c11]至尊4[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]至尊4[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+800",
		"[c6]·人物附加相性点上限[c11]+800",
		"[c6]·充值获得钻石和通宝额外[c11]+12%",
		"[c6]·打怪获得人物和宠物经验[c11]+60%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<名扬四海>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+150", "[c6]·每日免费获取兵符数量[c11]+2",
		"[c5]·解锁宠物栏宠物性别更换功能", "[c6]·激活[c11]至尊5[c6]每日礼包",
		"[c6]·激活[c11]至尊5[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]至尊5[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+1200",
		"[c6]·人物附加相性点上限[c11]+1200",
		"[c6]·充值获得钻石和通宝额外[c11]+16%",
		"[c6]·打怪获得人物和宠物经验[c11]+80%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<战无不胜>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+200", "[c6]·每日免费获取兵符数量[c11]+3",
		"[c5]·解锁宠物栏宠物性别更换功能", "[c6]·基础移动速度[c11]+25%",
		"[c6]·激活[c11]至尊6[c6]每日礼包", "[c6]·激活[c11]至尊6[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]至尊6[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+1800",
		"[c6]·人物附加相性点上限[c11]+1800",
		"[c6]·充值获得钻石和通宝额外[c11]+20%",
		"[c6]·打怪获得人物和宠物经验[c11]+100%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<战无不胜>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+250", "[c6]·每日免费获取兵符数量[c11]+4",
		"[c5]·解锁宠物栏宠物性别更换功能", "[c6]·基础移动速度[c11]+50%",
		"[c6]·激活[c11]至尊7[c6]每日礼包", "[c6]·激活[c11]至尊7[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]至尊7[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+2600",
		"[c6]·人物附加相性点上限[c11]+2600",
		"[c6]·充值获得钻石和通宝额外[c11]+30%",
		"[c6]·打怪获得人物和宠物经验[c11]+150%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<战无不胜>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+300", "[c6]·每日免费获取兵符数量[c11]+5",
		"[c5]·解锁宠物栏宠物性别更换功能", "[c6]·基础移动速度[c11]+75%",
		"[c6]·激活[c11]至尊8[c6]每日礼包", "[c6]·激活[c11]至尊8[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]至尊8[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+3600",
		"[c6]·人物附加相性点上限[c11]+3600",
		"[c6]·充值获得钻石和通宝额外[c11]+40%",
		"[c6]·打怪获得人物和宠物经验[c11]+200%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<天纵奇才>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+400", "[c6]·每日免费获取兵符数量[c11]+6",
		"[c5]·解锁宠物栏宠物性别更换功能", "[c6]·基础移动速度[c11]+100%",
		"[c6]·激活[c11]至尊9[c6]每日礼包", "[c6]·激活[c11]至尊9[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]至尊9[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+5000",
		"[c6]·人物附加相性点上限[c11]+5000",
		"[c6]·充值获得钻石和通宝额外[c11]+50%",
		"[c6]·打怪获得人物和宠物经验[c11]+250%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<天纵奇才>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+500", "[c6]·每日免费获取兵符数量[c11]+8",
		"[c5]·解锁宠物栏宠物性别更换功能", "[c6]·基础移动速度[c11]+125%",
		"[c6]·激活[c11]至尊10[c6]每日礼包", "[c6]·激活[c11]至尊10[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]至尊10[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+6800",
		"[c6]·人物附加相性点上限[c11]+6800",
		"[c6]·充值获得钻石和通宝额外[c11]+60%",
		"[c6]·打怪获得人物和宠物经验[c11]+300%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<逍遥王侯>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+600", "[c6]·每日免费获取兵符数量[c11]+10",
		"[c5]·解锁宠物栏宠物性别更换功能", "[c6]·基础移动速度[c11]+150%",
		"[c6]·激活[c11]至尊11[c6]每日礼包", "[c6]·激活[c11]至尊11[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]至尊11[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+9000",
		"[c6]·人物附加相性点上限[c11]+9000",
		"[c6]·充值获得钻石和通宝额外[c11]+70%",
		"[c6]·打怪获得人物和宠物经验[c11]+350%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<逍遥王侯>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+700", "[c6]·每日免费获取兵符数量[c11]+15",
		"[c5]·解锁宠物栏宠物性别更换功能", "[c6]·基础移动速度[c11]+175%",
		"[c6]·激活[c11]至尊12[c6]每日礼包", "[c6]·激活[c11]至尊12[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]至尊12[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+12000",
		"[c6]·人物附加相性点上限[c11]+12000",
		"[c6]·充值获得钻石和通宝额外[c11]+80%",
		"[c6]·打怪获得人物和宠物经验[c11]+400%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<至尊王爵>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+800", "[c6]·每日免费获取兵符数量[c11]+20",
		"[c5]·解锁宠物栏宠物性别更换功能", "[c6]·基础移动速度[c11]+200%",
		"[c6]·激活[c11]王爵1[c6]每日礼包", "[c6]·激活[c11]王爵1[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]王爵1[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+15000",
		"[c6]·人物附加相性点上限[c11]+15000",
		"[c6]·充值获得钻石和通宝额外[c11]+100%",
		"[c6]·打怪获得人物和宠物经验[c11]+500%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<至尊王爵>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+900", "[c6]·每日免费获取兵符数量[c11]+30",
		"[c5]·解锁宠物栏宠物性别更换功能", "[c6]·基础移动速度[c11]+250%",
		"[c6]·激活[c11]王爵2[c6]每日礼包", "[c6]·激活[c11]王爵2[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]王爵2[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+19000",
		"[c6]·人物附加相性点上限[c11]+19000", "[c6]·宠物图鉴灵脉属性额外[c11]+5%",
		"[c6]·充值获得钻石和通宝额外[c11]+100%",
		"[c6]·打怪获得人物和宠物经验[c11]+600%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<至尊王爵>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+1000", "[c6]·每日免费获取兵符数量[c11]+40",
		"[c6]·圣兽之塔每日结算奖励[c11]+10%", "[c5]·解锁宠物栏宠物性别更换功能",
		"[c6]·基础移动速度[c11]+300%", "[c6]·激活[c11]王爵3[c6]每日礼包",
		"[c6]·激活[c11]王爵3[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]王爵3[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+24000",
		"[c6]·人物附加相性点上限[c11]+24000", "[c6]·宠物图鉴灵脉属性额外[c11]+10%",
		"[c6]·充值获得钻石和通宝额外[c11]+100%",
		"[c6]·打怪获得人物和宠物经验[c11]+700%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<绝世仙王>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+1100", "[c6]·每日免费获取兵符数量[c11]+50",
		"[c6]·圣兽之塔每日结算奖励[c11]+20%", "[c5]·解锁宠物栏宠物性别更换功能",
		"[c6]·基础移动速度[c11]+350%", "[c6]·激活[c11]王爵4[c6]每日礼包",
		"[c6]·激活[c11]王爵4[c6]专属礼包[c11](限购1次)",
	"[c6]·解锁钻石商城[c11]王爵4[c6]道具购买权限" }, { "[c6]·人物附加属性点上限[c11]+30000",
		"[c6]·人物附加相性点上限[c11]+30000", "[c6]·宠物图鉴灵脉属性额外[c11]+15%",
		"[c6]·充值获得钻石和通宝额外[c11]+100%",
		"[c6]·打怪获得人物和宠物经验[c11]+800%",
		"[c5]·解锁珍贵道具回收钻石功能", "[c11]·解锁<绝世仙王>专属称号及头像框",
		"[c6]·挂机战斗自动回合次数[c11]+1200", "[c6]·每日免费获取兵符数量[c11]+60",
		"[c6]·圣兽之塔每日结算奖励[c11]+30%", "[c5]·解锁宠物栏宠物性别更换功能",
		"[c5]·解锁圣兽之塔高级赐福功能", "[c6]·基础移动速度[c11]+400%",
	"[c6]·激活[c11]王爵5[c6]每日礼包", "[c6]·激活[c11]王爵5[c6]专属礼包[c11](限购1次)",
"[c6]·解锁钻石商城[c11]王爵5[c6]道具购买权限" } };

	/**
	 * Exclusive pack status per level: 0 shows the buy button with its price, and any other value
	 * shows the bought state. A successful op 3 sets an entry to 1.
	 */
	private int[] m_allLvRewardSt;
	/**
	 * Daily pack items use three slots per level, so level L reads indices L*3 to L*3+2. An id of
	 * 0 or less leaves that slot empty.
	 */
	private int[] m_dailyItemId;
	private int[] m_dailyItemNum;
	/**
	 * Exclusive pack items use four slots per level at L*4 to L*4+3; for level 2 that is indices 8
	 * to 11.
	 */
	private int[] m_exItemId;
	private int[] m_exItemNum;
	/**
	 * One price per level, drawn on the buy button while that level's pack is unbought.
	 */
	private int[] m_exPrice;
	/**
	 * Player's own level as sent by the server; the daily pack can only be claimed while this
	 * level is the one browsed.
	 */
	private int m_myVipLv;
	/**
	 * Level currently browsed with the arrows, which handle keeps within 0 to 17.
	 */
	private int m_showVipLv;
	/**
	 * Progress and max feed both the progress bar and the amount-still-needed label (max minus
	 * progress).
	 */
	private int m_curProgress;
	private int m_curMax;
	private boolean m_dailyRewardGot;
	private int m_dailyItemSel;
	private int m_exItemSel;
	/**
	 * Which item-name popup is open: 0 means none, 1 means a daily slot chosen by m_dailyItemSel,
	 * and 2 means an exclusive slot chosen by m_exItemSel.
	 */
	private int m_showDetail;
	/**
	 * Popup text built in handle; it is cleared together with m_showDetail.
	 */
	private String m_itemDetail;

	Image m_imgBg;
	Image m_imgBtn;
	Image m_imgDigit1;
	Image m_imgDigit2;
	Image m_imgLable1;
	Image m_imgLable2;
	Image m_imgProgressBar;
	Image m_imgInfo;
	Image m_imgTag1;
	Image m_imgTag2;
	Image m_imgVips;
	Image m_imgArrow;
	Image m_imgState;
	Image m_imgCrystal;
	Image m_imgHook;
	GameEngine m_ge;
	private ComplexText[] m_privilegeCt;

	/**
	 * Every other position below is an offset from this background origin, so moving the panel
	 * only requires changing these two values.
	 */
	private int m_bgStartX;
	private int m_bgStartY;
	private int m_VipIconStartX;
	private int m_VipIconStartY;
	private int m_btnGetStartX;
	private int m_btnGetStartY;
	private int m_btnBuyStartX;
	private int m_btnBuyStartY;
	private int m_arrowPosLX;
	private int m_arrowPosRX;
	private int m_arrowPosY;
	private int m_lablePosX;
	private int m_lablePosY;
	private int m_daliyItemsPosX;
	private int m_daliyItemsPosY;
	private int m_exItemsPosX;
	private int m_exItemsPosY;

	/**
	 * Loads every panel image and fixes the layout. The progress values set at the end are what
	 * draw shows until an op 1 message replaces them.
	 */
	public VIPInterface(GameEngine ge) {
		this.m_ge = ge;
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/vip/bg.png");
		m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/vip/button.png");
		m_imgDigit1 = Tools.loadImageCommon("/res/pic/newUI/vip/digit1.png");
		m_imgDigit2 = Tools.loadImageCommon("/res/pic/newUI/vip/digit2.png");
		m_imgLable1 = Tools.loadImageCommon("/res/pic/newUI/vip/label1.png");
		m_imgLable2 = Tools.loadImageCommon("/res/pic/newUI/vip/label2.png");
		m_imgProgressBar = Tools
				.loadImageCommon("/res/pic/newUI/vip/progressBar.png");
		m_imgInfo = Tools.loadImageCommon("/res/pic/newUI/vip/info.png");
		m_imgTag1 = Tools.loadImageCommon("/res/pic/newUI/vip/tag1.png");
		m_imgTag2 = Tools.loadImageCommon("/res/pic/newUI/vip/tag2.png");
		m_imgVips = Tools.loadImageCommon("/res/pic/newUI/vip/vips.png");
		m_imgArrow = Tools
				.loadImageCommon("/res/pic/newUI/monthSign/arrows.png");
		m_imgState = Tools.loadImageCommon("/res/pic/newUI/vip/state.png");
		m_imgCrystal = Tools.loadImageCommon("/res/pic/newUI/vip/crystal.png");
		m_imgHook = Tools.loadImageCommon("/res/pic/newUI/outlook/skipEff.png");

		m_bgStartX = MainCanvas.CENTER_X + 0;
		m_bgStartY = MainCanvas.CENTER_Y - 5;
		m_VipIconStartX = m_bgStartX + 382;
		m_VipIconStartY = m_bgStartY + 102;
		m_btnGetStartX = m_bgStartX + 120;
		m_btnGetStartY = m_bgStartY + 413;
		m_btnBuyStartX = m_bgStartX + 645;
		m_btnBuyStartY = m_bgStartY + 410;
		m_arrowPosLX = m_bgStartX + 312;
		m_arrowPosRX = m_bgStartX + 788;
		m_arrowPosY = m_bgStartY + 240;
		m_lablePosX = m_bgStartX + 434;
		m_lablePosY = m_bgStartY + 66;
		m_daliyItemsPosX = m_bgStartX + 89;
		m_daliyItemsPosY = m_bgStartY + 351;
		m_exItemsPosX = m_bgStartX + 356;
		m_exItemsPosY = m_bgStartY + 404;
		// These later assignments replace the daily and exclusive positions set just above, so
		// they are the values draw and handle use.
		m_daliyItemsPosX = m_bgStartX + 88;
		m_daliyItemsPosY = m_bgStartY + 350;
		m_exItemsPosX = m_bgStartX + 356;
		m_exItemsPosY = m_bgStartY + 404;

		m_curProgress = 4396;
		m_curMax = 10000;
	}

	/**
	 * Dispatches on the leading op byte: 1 carries the full panel state, 2 the result of a daily
	 * claim and 3 the result of an exclusive pack purchase. Any other op is ignored.
	 */
	public void recv(ReadStream rs) {
		int op = rs.decodeByte();

		if (op == 1) {

			m_myVipLv = rs.decodeByte();

			// Browsing restarts at the player's own level each time the full state arrives.
			m_showVipLv = m_myVipLv;

			m_curProgress = rs.decodeInt();
			m_curMax = rs.decodeInt();

			int maxVIPLv = 18;
			// At level 17, the top row, max is set equal to progress. This fills the bar, and draw
			// then shows the maxed label instead of the amount still needed.
			if (m_myVipLv == 17) {
				m_curMax = m_curProgress;
			}

			m_dailyRewardGot = rs.decodeByte() == 1;

			// The fields below are read in a fixed order that must match the server's layout: one
			// status byte per level, 54 pairs of int id and unsigned byte count, 72 pairs of int
			// id and short count, one int price per level, and finally the hide flag.
			m_allLvRewardSt = new int[maxVIPLv];
			int j;
			for (j = 0; j < maxVIPLv; j++) {
				m_allLvRewardSt[j] = rs.decodeByte();
			}

			int exNum = maxVIPLv * 3;
			m_dailyItemId = new int[exNum];
			m_dailyItemNum = new int[exNum];
			for (j = 0; j < exNum; j++) {
				m_dailyItemId[j] = rs.decodeInt();
				m_dailyItemNum[j] = rs.decodeUByte();
			}

			exNum = maxVIPLv * 4;
			m_exItemNum = new int[exNum];
			m_exItemId = new int[exNum];
			for (j = 0; j < exNum; j++) {
				m_exItemId[j] = rs.decodeInt();
				m_exItemNum[j] = rs.decodeShort();
			}

			m_exPrice = new int[maxVIPLv];
			for (j = 0; j < maxVIPLv; j++) {
				m_exPrice[j] = rs.decodeInt();
			}
			// The server's hide flag overwrites the local one and is saved locally under key 94,
			// the same save that the toggle in handle performs.
			GameEngine.getChar().m_hidmyVipLv = rs.decodeByte() == 1;
			m_ge.reqSaveVal((byte) 94,
					GameEngine.getChar().m_hidmyVipLv ? 1 : 0);

			// Builds the privilege list for the player's own level, which matches m_showVipLv as
			// it was just reset.
			reSetPrivilege(m_myVipLv);
		} else if (op == 2) {
			int res = rs.decodeByte();
			// On success only the daily flag changes, which swaps the claim button for its claimed
			// image; on failure the server's message is shown as a tip.
			if (res == 1) {
				m_dailyRewardGot = true;
				m_ge.addScrollTip("每日礼包领取成功！");
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}

		} else if (op == 3) {
			int res = rs.decodeByte();
			if (res == 1) {
				// level whose exclusive pack has just been bought
				int curLv = rs.decodeByte();
				// The server's level byte indexes the status array directly, so op 3 depends on an
				// earlier op 1 having allocated that array.
				m_allLvRewardSt[curLv] = 1;
				m_ge.addScrollTip("专属礼包购买成功！");
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}

		}
	}

	/**
	 * Draws in layers, from the background first to the hide-level checkbox last, reading only
	 * state that recv and handle maintain.
	 */
	public void draw(Graphics g) {
		Tools.drawImage(g, m_imgBg, m_bgStartX, m_bgStartY);
		// Icons are cut from one sheet in three bands. Levels 0 to 12 use 84-pixel cells, four per
		// row, so level 6 is cut from x 168, y 84. Levels 13 and 14 are 96 wide at y 252, starting
		// at x 84. Levels 15 to 18 are 94-pixel cells at y 336. Each icon is centred on the icon
		// point by subtracting half its size.
		if (m_myVipLv < 13) {
			Tools.drawImage(g, m_imgVips, //
					m_myVipLv % 4 * 84, m_myVipLv / 4 * 84, //
					84, 84, //
					m_VipIconStartX - 42, m_VipIconStartY - 42);
		} else if (m_myVipLv < 15) {
			Tools.drawImage(g, m_imgVips, //
					84 + (m_myVipLv - 13) * 96, 252,//
					96, 84, //
					m_VipIconStartX - 48, m_VipIconStartY - 42);
		} else if (m_myVipLv <= 18) {
			Tools.drawImage(g, m_imgVips, //
					(m_myVipLv - 15) * 94, 336,//
					94, 94,//
					m_VipIconStartX - 47, m_VipIconStartY - 46);
		}
		// Below level 17 the label shows how much more is needed and the next level number; at 17
		// a single 334-pixel strip replaces both.
		if (m_myVipLv < 17) {
			Tools.drawImage(g, m_imgLable1, m_lablePosX, m_lablePosY);
			int need = m_curMax - m_curProgress;
			// wei is the digit count of need, and each digit is 11 pixels wide, so the next strip
			// starts right after the number. For need 5604 it starts 4*11+2 = 46 pixels past where
			// the number starts.
			int wei = Tools.getNumWei(need);
			Tools.drawDigit(g, m_imgDigit2, 11, 13, //
					m_lablePosX + 58, m_lablePosY + 2, need, 0, 0);
			// Levels below 12 use the strip at y 0, and level 12 and above use the one at y 18,
			// matching the two title series in VIP_PRIVILEGE.
			if (m_myVipLv < 12) {
				Tools.drawImage(g, m_imgLable2,//
						0, 0,//
						166, 18, //
						m_lablePosX + 58 + wei * 11 + 2, m_lablePosY);
			} else {
				Tools.drawImage(g, m_imgLable2,//
						0, 18,//
						166, 18, //
						m_lablePosX + 58 + wei * 11 + 2, m_lablePosY);
			}

			int sx = m_lablePosX + 58 + wei * 11 + 2 + 166;
			// The next level is shown as its number within its series: level 3 shows 4, and level
			// 14 shows 14 - 12 + 1 = 3.
			if (m_myVipLv < 12) {
				Tools.drawDigit(g, m_imgDigit1, 17, 25, sx, m_lablePosY - 6,
						m_myVipLv + 1, 0, 0);
			} else {
				Tools.drawDigit(g, m_imgDigit1, 17, 25, sx, m_lablePosY - 6,
						m_myVipLv - 12 + 1, 0, 0);
			}
		} else {
			Tools.drawImage(g, m_imgLable2, 0, 36, 334, 18, m_lablePosX,
					m_lablePosY);
		}

		drawProgress(g, m_lablePosX + 6, m_lablePosY + 24, 300, m_curProgress,
				m_curMax);
		Tools.drawImage(g, m_imgInfo, m_lablePosX + 6 + 10, m_lablePosY + 24
				+ 34);

		// The page header picks one of two series strips, at y 432 or y 456 of the tag sheet,
		// while the per-level tag below uses row m_showVipLv * 24.
		if (m_showVipLv <= 12) {
			Tools.drawImage(g, m_imgTag1, 0, 432, 124, 24, m_bgStartX + 356,
					m_bgStartY + 152);
		} else {
			Tools.drawImage(g, m_imgTag1, 0, 456, 124, 24, m_bgStartX + 356,
					m_bgStartY + 152);
		}
		Tools.drawImage(g, m_imgTag1, 0, m_showVipLv * 24, 124, 24, m_bgStartX
				+ 356, m_bgStartY + 362);

		int i, curId;
		final int off = 16;
		// Exclusive slots are 71 pixels apart. Each item's definition and picture are looked up if
		// missing before drawing, and its count is drawn only when positive.
		for (i = 0; i < 4; i++) {
			curId = m_showVipLv * 4 + i;
			if (m_exItemId != null && m_exItemId[curId] > 0) {
				PItem pi = new PItem(m_exItemId[curId]);
				if (pi.m_item == null) {
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
				if (pi.m_image == null) {
					pi.m_image = ImageManager.getIns().getItemImage(
							pi.m_item.m_pic);
				}

				if (pi != null) {
					if (pi.m_image != null)
						ItemsGridNew.drawItemImg(g, pi.m_image, m_exItemsPosX
								+ i * 71 + off, m_exItemsPosY + off, 20);
					if (m_exItemNum[curId] > 0) {
						GameEngine.drawPItemNum(g, m_exItemsPosX + i * 71 + off
								- 16, m_exItemsPosY + off + 26,
								m_exItemNum[curId]);
					}
				}

				// The name popup is drawn right after its own slot so that it lies over that
				// slot's icon.
				if (m_showDetail == 2 && m_exItemSel == i) {
					Tools.drawItemAttrSimple(g, m_itemDetail, 0xff0012, m_exItemsPosX + i
							* 71, m_exItemsPosY - 34, false);
				}
			}
		}
		Tools.drawImage(g, m_imgTag2, 0, m_showVipLv * 24, 84, 24, m_bgStartX
				+ 116, m_bgStartY + 308);
		Tools.drawImage(g, m_imgTag2, 0, 432, 84, 24, m_bgStartX + 116 + 70,
				m_bgStartY + 308);

		// Daily slots follow the same steps as the exclusive ones, but with three slots 76 pixels
		// apart at index m_showVipLv * 3 + i.
		for (i = 0; i < 3; i++) {
			curId = m_showVipLv * 3 + i;
			if (m_dailyItemId != null && m_dailyItemId[curId] > 0) {
				PItem pi = new PItem(m_dailyItemId[curId]);
				if (pi.m_item == null) {
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
				if (pi.m_image == null) {
					pi.m_image = ImageManager.getIns().getItemImage(
							pi.m_item.m_pic);
				}
				if (pi != null) {
					if (pi.m_image != null)
						ItemsGridNew.drawItemImg(g, pi.m_image, m_daliyItemsPosX
								+ i * 76 + off, m_daliyItemsPosY + off, 20);
					if (m_dailyItemNum[curId] > 0) {
						GameEngine.drawPItemNum(g, m_daliyItemsPosX + i * 76
								+ off - 16, m_daliyItemsPosY + off + 26,
								m_dailyItemNum[curId]);
					}

				}
				if (m_showDetail == 1 && m_dailyItemSel == i) {
					Tools.drawItemAttrSimple(g, m_itemDetail, 0xff0012, m_daliyItemsPosX
							+ i * 76, m_daliyItemsPosY - 32, false);
				}
			}
		}

		// The claim button appears only on the player's own page: active until claimed, then
		// replaced by the claimed-state image.
		if (m_myVipLv == m_showVipLv) {
			if (m_dailyRewardGot == false) {
				Tools.drawImage(g, m_imgBtn, 0, 0, 142, 42, m_btnGetStartX,
						m_btnGetStartY);
			} else {
				Tools.drawImage(g, m_imgState, 0, 0, 110, 40,
						m_btnGetStartX + 16, m_btnGetStartY);
			}
		}

		// An unbought pack shows the crystal icon and that page's m_exPrice; a bought one shows
		// the second state image instead.
		if (m_allLvRewardSt != null) {
			if (m_allLvRewardSt[m_showVipLv] == 0) {
				Tools.drawImage(g, m_imgBtn, 0, 42, 142, 42, m_btnBuyStartX,
						m_btnBuyStartY);
				Tools.drawImage(g, m_imgCrystal, m_btnBuyStartX + 22,
						m_btnBuyStartY + 6);
				g.setColor(0xffffff);
				g.drawSizedString("" + m_exPrice[m_showVipLv], 16, m_btnBuyStartX
						+ 84, m_btnBuyStartY + 10, 3);
			} else {
				Tools.drawImage(g, m_imgState, 0, 40, 110, 40,
						m_btnBuyStartX + 16, m_btnBuyStartY);
			}
		}

		if (m_listPrivi != null)
			m_listPrivi.drawWithoutSBar(g);

		// Each arrow is hidden at its end of the 0 to 17 range, matching the bounds handle
		// enforces.
		if (m_showVipLv > 0) {
			Tools.drawImage(g, m_imgArrow, 0, 0, 30, 54, m_arrowPosLX,
					m_arrowPosY);
		}
		if (m_showVipLv < 17) {
			Tools.drawImage(g, m_imgArrow, 30, 0, 30, 54, m_arrowPosRX,
					m_arrowPosY);
		}
		// The checkbox frame is always drawn; the tick from the lower half of the same image is
		// overlaid only when the hide flag is set.
		Tools.drawImage(g, m_imgHook, 0, 0, 19, 22, m_bgStartX + 58,
				m_bgStartY + 454);
		g.setColor(0xffffff);
		g.drawSizedString("隐藏我的VIP等级", 14, m_bgStartX + 58 + 20, m_bgStartY + 456, 0);
		if (GameEngine.getChar().m_hidmyVipLv) {
			Tools.drawImage(g, m_imgHook, 0, 22, 19, 22, m_bgStartX + 58,
					m_bgStartY + 454);
		}
	}

	/**
	 * Draws the empty bar, then the fill cropped to width * cur / total; with width 300, 4396 and
	 * 10000 the fill is 131 pixels after truncation. The fill's source starts 17 pixels in, so it
	 * is placed 17 pixels right of posX, and the two numbers are drawn centred over the bar.
	 */
	public void drawProgress(Graphics g, int posX, int posY, int width,
			int curValue, long totalValue) {
		Tools.drawImage(g, m_imgProgressBar, 0, 0, 332, 25, posX, posY);
		int len = (int) ((double) width * curValue / totalValue);
		Tools.drawImage(g, m_imgProgressBar, 17, 24, len, 24, posX + 17, posY);
		int sx = posX + 14;
		int sy = posY + 7;
		GameEngine.drawDigit3TwoNumHCenter(g, sx + 149, sy, curValue,
				totalValue);
	}

	/**
	 * Rebuilds the privilege list for one level. Each line is laid out as ComplexText wrapped to
	 * 440, the list is sized to the line count and made MainCanvas's target list so its scrolling
	 * receives input, and any open item popup is closed. vipLv must index a row of VIP_PRIVILEGE.
	 */
	private void reSetPrivilege(int vipLv) {
		int len = VIP_PRIVILEGE[vipLv].length;
		m_privilegeCt = new ComplexText[len];
		for (int i = 0; i < len; i++) {
			m_privilegeCt[i] = new ComplexText();
			m_privilegeCt[i].MakeText(VIP_PRIVILEGE[vipLv][i], 440);
		}
		m_listPrivi = new SuperListBox(m_bgStartX + 360, m_bgStartY + 184, 420,
				30, 6, len, 20);
		m_listPrivi.setIListline(this);
		MainCanvas.getIns().setTargetSuperListBox(m_listPrivi);
		m_showDetail = 0;
	}

	/**
	 * Processes one touch pass in a fixed order. It returns true only when the 48-pixel region at
	 * the top right is hit, which skips every later check; otherwise it returns false after
	 * updating state or sending requests.
	 */
	public boolean handle() {
		if (GameEngine.SetPointKeyPos(m_bgStartX + 782, m_bgStartY + 24, 48,
				48, false))
			return true;
		// Pushed keys go to the privilege list so it can scroll.
		if (m_listPrivi != null)
			m_listPrivi.keyPressedNoSBar(MainCanvas.getIns().m_key_push);

		int j;
		// Touching a non-empty exclusive slot selects it for the popup and builds its text. The
		// item name gets a level prefix followed by 级 when the item's level is at least 1.
		for (j = 0; j < 4; j++) {
			if (GameEngine.SetPointKeyPos(m_exItemsPosX + j * 71,
					m_exItemsPosY, 56, 56, false)
					&& m_exItemId != null && m_exItemId[m_showVipLv * 4 + j] > 0) {
				m_showDetail = 2;
				m_exItemSel = j;
				PItem pi = new PItem(m_exItemId[m_showVipLv * 4 + j]);
				if (pi != null) {
					if (pi.m_item == null) {
						pi.m_item = ItemManager.getInstance().getItem(
								pi.getID());
					}

					if (pi.m_level >= 1) {
						m_itemDetail = new StringBuilder().append(pi.m_level)
								.append("级").append(pi.m_item.m_name)
								.toString();
					} else {
						m_itemDetail = pi.m_item.m_name;
					}
				}
			}
		}
		// Daily slots follow the same steps but set popup mode 1 and use index m_showVipLv * 3 +
		// j.
		for (j = 0; j < 3; j++) {
			if (GameEngine.SetPointKeyPos(m_daliyItemsPosX + j * 76,
					m_daliyItemsPosY, 56, 56, false)
					&& m_dailyItemId != null && m_dailyItemId[m_showVipLv * 3 + j] > 0) {
				m_showDetail = 1;
				m_dailyItemSel = j;
				PItem pi = new PItem(m_dailyItemId[m_showVipLv * 3 + j]);
				if (pi != null) {
					if (pi.m_item == null) {
						pi.m_item = ItemManager.getInstance().getItem(
								pi.getID());
					}
					if (pi.m_level >= 1) {
						m_itemDetail = new StringBuilder().append(pi.m_level)
								.append("级").append(pi.m_item.m_name)
								.toString();
					} else {
						m_itemDetail = pi.m_item.m_name;
					}
				}
			}
		}

		// The daily claim is requested only on the player's own page and only before it has been
		// claimed; the outcome arrives later as op 2.
		if (GameEngine.SetPointKeyPos(m_btnGetStartX, m_btnGetStartY, 142, 42,
				false)) {
			if (m_myVipLv == m_showVipLv && m_dailyRewardGot == false) {
				m_ge.reqVipGetDaily();
			}
		}
		// A purchase is requested for an unbought pack at or below the player's level. For a
		// higher page a tip names the level instead: page 5 gives 至尊5, and page 15 gives 王爵3 (15 -
		// 12).
		if (GameEngine.SetPointKeyPos(m_btnBuyStartX, m_btnBuyStartY, 142, 42,
				false)) {
			if (m_allLvRewardSt[m_showVipLv] == 0) {
				if (m_showVipLv <= m_myVipLv) {
					m_ge.reqVipBuy(m_showVipLv);
				} else {
					String vipLv = m_showVipLv <= 12 ? "至尊" + m_showVipLv : "王爵"
							+ (m_showVipLv - 12);
					m_ge.addScrollTip("激活" + vipLv + "后方可购买！");
				}
			}
		}

		// The arrows move the browsed page one step within 0 to 17 and rebuild the privilege list
		// for the new page.
		if (GameEngine.SetPointKeyPos(m_arrowPosLX, m_arrowPosY, 30, 54, false)) {
			if (m_showVipLv > 0) {
				m_showVipLv--;
				reSetPrivilege(m_showVipLv);
			}
		}
		if (GameEngine.SetPointKeyPos(m_arrowPosRX, m_arrowPosY, 30, 54, false)) {
			if (m_showVipLv < 17) {
				m_showVipLv++;
				reSetPrivilege(m_showVipLv);
			}
		}

		// The hide toggle sends the switch request, flips the local flag straight away without
		// waiting for a reply, and saves it under the same key that recv uses.
		if (GameEngine.SetPointKeyPos(m_bgStartX + 62, m_bgStartY + 458, 60,
				22, false)) {
			m_ge.reqVipSwitch();
			GameEngine.getChar().m_hidmyVipLv = !GameEngine.getChar().m_hidmyVipLv;
			m_ge.reqSaveVal((byte) 94,
					GameEngine.getChar().m_hidmyVipLv ? 1 : 0);
		}
		// Clears the item popup and its text when detectAnyPoint reports a touch.
		if (m_ge.detectAnyPoint()) {
			m_showDetail = 0;
			m_itemDetail = null;
		}

		return false;
	}

	@Override
	public void drawSelected(Graphics g, int index, int posx, int posy,
			int width, int height, int align) {

	}

	@Override
	public void drawUnSelected(Graphics g, int index, int posx, int posy,
			int width, int height, int align) {

	}

	@Override
	public void drawCommonLineBack(Graphics g, int index, int posx, int posy,
			int width, int height, int align, SuperListBox list) {

	}

	/**
	 * Draws privilege line index in 16-pixel text. The list was built in reSetPrivilege with a
	 * length equal to m_privilegeCt, so index stays within it.
	 */
	@Override
	public void drawCommonLineFront(Graphics g, int index, int posx, int posy,
			int width, int height, int align, SuperListBox line) {
		ComplexText curCt = m_privilegeCt[index];
		int txtSize = 16;
		if (curCt != null) {
			curCt.drawSmallSized(g, curCt, posx, posy, 1, 1, txtSize);
		}

	}

	/**
	 * Returns null, so this panel produces no KeyResult; touches are processed through handle
	 * instead.
	 */
	@Override
	public KeyResult screenTouched() {
		return null;
	}
}
