/*
 * Builds the images, animations and screen coordinates for a screen with several panels. The
 * panels are a main view with clouds and two one-shot animations, a shop panel, a scrolling item
 * list, and a panel filled from data requested through m_ge. init loads the shared assets and sets
 * the origin m_bgStartX/m_bgStartY. Every panel position is an offset from that origin, so init
 * must run before goYinGe, initBaoGe or initShuoling. Each of those loads its own images lazily,
 * guarded by a null check on one image field.
 */
package com.quadator.modao;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.ListLineImpl2nd;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * initListYibao registers this object as the SuperListBox line handler, so list drawing and
 * selection calls come back here through the implemented interfaces.
 */
public class YiBao implements ListLineImpl, InputBoardImpl, ListLineImpl2nd {
	private GameEngine m_ge;
	private Image m_imgBg;
	private Image m_imgUIBg;
	private Image m_imgTab;
	private Image m_imgCloud1;
	private Image m_imgCloud2;
	private Image m_imgResultBg;
	private AnimationByFrame m_aniKanYu1;
	private AnimationByFrame m_aniKanYu2;
	private Image m_imgBtn;
	private Image m_imgBtns;
	private Image m_imgTip;
	private Image m_imgCostItemBg;
	private Image m_imgMijuan;
	private Image m_imgItemBg;
	private Image m_imgSkip;
	private Image m_imgYinGeBg;
	private Image m_imgSelBar;
	private Image m_imgItemTag;
	private Image m_imgShopMark;
	private AnimationByFrame m_aniBtn;
	private Image m_imgTabSp;
	private int m_cloud1Sx;
	private int m_cloud1Sy;
	private int m_cloud2Sx;
	private int m_cloud2Sy;
	private int m_cloud3Sx;
	private int m_cloud3Sy;
	int m_bgStartX;
	int m_bgStartY;
	private int m_btnSx1;
	private int m_btnSx2;
	private int m_btnSy;
	private int m_helpSx;
	private int m_helpSy;
	/**
	 * Holds the current main-view state; goYinGe is the only shown writer and sets it to ST_SHOP.
	 */
	private int m_kanyuState;
	int m_mjId;
	int m_myMijuanCnt;
	private int m_cloud1Spd;
	private int m_cloud2Spd;

	/**
	 * The value of this instance field is 1; goYinGe writes it into m_kanyuState to mark the shop
	 * panel as active.
	 */
	private int ST_SHOP = 1;
	private int m_yinGeBgSx;
	private int m_yinGeBgSy;
	private int m_btnYinGeSx;
	private int m_btnYinGeSy;
	private int m_btnBuySx;
	private int m_btnBuySy;
	/**
	 * goYinGe resets this to 1 every time the shop opens, so a quantity chosen earlier does not
	 * carry over.
	 */
	int m_exchangeNum;
	private int m_resultBgSx;
	private int m_resultBgSy;
	private Image m_imgPlatform;
	private Image m_imgTab1;
	private Image m_imgTab2;
	private int m_baogeBgSx;
	private int m_baogeBgSy;

	// 宝阁
	private Image m_imgBaogeBg;
	private int m_baogeCurTab;
	private Image m_imgTitleFrame;

	// 列表
	YibaoData[] m_allYibaos;
	SuperListBox m_listYibao;
	int m_curLine, m_curSel;

	private Image m_imgStar;

	private Image m_imgSubTitle;

	private Image m_imgProgress;

	private Image m_imgCostTitle;

	private Image m_imgCoin;

	int m_detailBgSx;
	int m_detailBgSy;

	private Image m_imgIcons;

	private Image m_imgSuitDetailBg;

	private Image m_imgSuitTag;

	private Image m_imgSuitDescTag;

	/**
	 * Maps a list position to an index in m_allYibaos; initBaoGe fills it as the identity mapping
	 * 0..n-1, with m_curListCnt set to the same count.
	 */
	int m_curListYibaoIdx[];
	private int m_suitDetailBgSx;
	private int m_suitDetailBgSy;
	int m_curListCnt;

	private Image m_imgMaxAttrBg;

	/**
	 * initBaoGe reads this to choose between building the list from m_allYibaos at once or calling
	 * m_ge.reqBaoGe.
	 */
	boolean m_gotBaogeList;

	// 神通
	private Image m_imgShuolingBg;

	private Image m_imgEqpBtn;

	private Image m_imgZhenlingTitle;

	int m_eqpBtnPosX;
	int m_eqpBtnPosY;

	private Image m_imgZhenlingItemBg;

	private Image m_imgShentongSel;

	private Image m_imgArrow;

	int m_arrowX1;
	int m_arrowX2;

	int m_arrowY;

	private Image m_imgUnActTag;

	private Image m_imgAttBg;

	private Image m_imgStarGrid;

	private Animation m_aniStarGridLight;

	private Image m_imgSlItemBg;

	private Image m_imgStName;

	private Image m_imgXinggeDetailBg;

	private Image m_imgStDetailBg;

	private void init() {
		m_imgUIBg = Tools.loadImageCommon("/res/pic/newUI/yibao/uiBg.png");
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/yibao/mbg.png");
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/yibao/tabs.png");
		m_imgTabSp = Tools.loadImageCommon("/res/pic/newUI/yibao/tabSpace.png");
		m_imgCloud1 = Tools.loadImageCommon("/res/pic/newUI/yibao/cloud1.png");
		m_imgCloud2 = Tools.loadImageCommon("/res/pic/newUI/yibao/cloud2.png");
		m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/yibao/kanyubtn.png");
		m_imgBtns = Tools.loadImageCommon("/res/pic/newUI/yibao/btns.png");
		m_imgTip = Tools.loadImageCommon("/res/pic/newUI/yibao/tip.png");
		m_imgCostItemBg = Tools.loadImageCommon("/res/pic/newUI/yibao/mijuanBg.png");
		m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/pandora/itemBg.png");
		m_imgSkip = Tools.loadImageCommon("/res/pic/newUI/yibao/skip.png");

		Image title = Tools.loadImageCommon("/res/pic/newUI/yibao/resultTitle.png");
		Image bg = Tools.loadImageCommon("/res/pic/newUI/resultBg.png");
		// Bakes the title into a mutable copy of the result background: bg is drawn at (0,0), then
		// the title at (166,10), so later code draws a single image.
		m_imgResultBg = Image.createImage(bg.getWidth(), bg.getHeight());
		Graphics bufg = m_imgResultBg.getGraphics();
		Tools.drawImage(bufg, bg, 0, 0);
		Tools.drawImage(bufg, title, 166, 10);

		// A fixed item id; the owned count is read from the character's pack and the icon comes
		// from the item's m_pic through ImageManager.
		m_mjId = 3163;
		m_myMijuanCnt = GameEngine.getChar().findPackNum(m_mjId);
		PItem pi = new PItem(m_mjId);
		pi.m_item = ItemManager.getInstance().getItem(pi.getID());

		m_imgMijuan = ImageManager.getIns().getItemImage(pi.m_item.m_pic);

		m_aniBtn = new AnimationByFrame();
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn.setLoop(true);

		// Origin for the panel offsets below and in the panel methods, for example the help
		// position at origin +(80,110) and the result background at origin +(148,130).
		m_bgStartX = MainCanvas.CENTER_X - 20;
		m_bgStartY = MainCanvas.CENTER_Y - 13;

		m_btnSx1 = MainCanvas.CENTER_X + 219;
		m_btnSx2 = MainCanvas.CENTER_X + 435;

		m_btnSy = MainCanvas.CENTER_Y + 380;

		m_helpSx = m_bgStartX + 80;
		m_helpSy = m_bgStartY + 110;

		m_btnYinGeSx = m_bgStartX + 700;
		m_btnYinGeSy = m_bgStartY + 104;

		m_resultBgSx = m_bgStartX + 148;
		m_resultBgSy = m_bgStartY + 130;

		m_aniKanYu1 = new AnimationByFrame();
		// Both animations load 10 frames, share the position origin +(420,253) and do not loop, so
		// each one plays through once.
		m_aniKanYu1.initByFrame("/res/pic/AnimBf/kanyu1/f_", 10);
		m_aniKanYu1.setPos(m_bgStartX + 420, m_bgStartY + 253);
		m_aniKanYu1.setLoop(false);
		m_aniKanYu2 = new AnimationByFrame();
		m_aniKanYu2.initByFrame("/res/pic/AnimBf/kanyu2/f_", 10);
		m_aniKanYu2.setPos(m_bgStartX + 420, m_bgStartY + 253);
		m_aniKanYu2.setLoop(false);

		BasicNewUI.reSetTitle(40);

		// 重置云的坐标
		resetCloud(1);
		resetCloud(2);
		resetCloud(3);
		m_cloud1Spd = 1;
		m_cloud2Spd = 2;

	}

	// 前往阴阁
	private void goYinGe() {
		m_kanyuState = ST_SHOP;

		// The data request goes out on every entry into the shop, while the images below load only
		// on the first entry.
		m_ge.reqYinGe();
		m_exchangeNum = 1;

		// m_imgYinGeBg is the guard, so all four images load together once; the coordinates after
		// the block are recomputed on every call.
		if (m_imgYinGeBg == null) {
			m_imgYinGeBg = Tools.loadImageCommon("/res/pic/newUI/yibao/yingeBg.png");
			m_imgSelBar = Tools.loadImageCommon("/res/pic/newUI/yibao/selBar.png");
			m_imgItemTag = Tools.loadImageCommon("/res/pic/newUI/yibao/sitemTag.png");
			m_imgShopMark = Tools.loadImageCommon("/res/pic/newUI/yibao/shopMark.png");

		}

		m_yinGeBgSx = m_bgStartX + 98;
		m_yinGeBgSy = m_bgStartY + 96;

		m_btnBuySx = m_yinGeBgSx + 465;
		m_btnBuySy = m_yinGeBgSy + 302;
	}

	// 前往宝阁
	private void initBaoGe() {
		// The panel coordinates are inside this guard, so they are computed only on the first
		// call; initShuoling assigns the same m_baogeBgSx/m_baogeBgSy values, so either entry
		// order gives the same layout.
		if (m_imgBaogeBg == null) {
			m_imgBaogeBg = Tools.loadImageCommon("/res/pic/newUI/yibao/baogeBg.png");
			m_imgPlatform = Tools.loadImageCommon("/res/pic/newUI/yibao/platform.png");
			m_imgTab1 = Tools.loadImageCommon("/res/pic/newUI/yibao/baogeTab1.png");
			m_imgTab2 = Tools.loadImageCommon("/res/pic/newUI/yibao/baogeTab2.png");
			m_imgTitleFrame = Tools.loadImageCommon("/res/pic/newUI/yibao/yibaoTitleFrame.png");
			m_imgStar = Tools.loadImageCommon("/res/pic/newUI/outlook/fbSkinStar.png");
			m_imgSubTitle = Tools.loadImageCommon("/res/pic/newUI/yibao/subTitle.png");
			m_imgProgress = Tools.loadImageCommon("/res/pic/newUI/yibao/pieceProgress.png");
			m_imgCostTitle = Tools.loadImageCommon("/res/pic/newUI/yibao/costTitle.png");

			Image coin = Tools.loadImageCommon("/res/pic/coinIcons.png");
			m_imgCoin = Image.createImage(37, 37);
			Tools.drawImage(m_imgCoin.getGraphics(), coin, 111, 0, 37, 37, 0, 0);

			Image imgExplore = Tools.loadImageCommon("/res/pic/newUI/petTujian/star.png");

			Image imgSuit = Tools.loadImageCommon("/res/pic/newUI/yibao/suitIcon.png");
			// A 56x60 composite: the suit icon is drawn at (0,0) and part of the star image beside
			// it, so both icons come from one image.
			m_imgIcons = Image.createImage(56, 60);
			Graphics bufg = m_imgIcons.getGraphics();

			Tools.drawImage(bufg, imgSuit, 0, 0);
			Tools.drawImage(bufg, imgExplore, 0, 20, 26, 26, 30, 0);

			m_imgSuitDetailBg = Tools.getDescImage(2);
			m_imgSuitTag = Tools.loadImageCommon("/res/pic/newUI/yibao/suitTag.png");
			m_imgSuitDescTag = Tools.loadImageCommon("/res/pic/newUI/yibao/suitDescTag.png");

			Image bg = Tools.loadImageCommon("/res/pic/newUI/listBg.png");
			Image title = Tools.loadImageCommon("/res/pic/newUI/yibao/deTitles.png");
			m_imgMaxAttrBg = Image.createImage(bg.getWidth(), bg.getHeight());
			bufg = m_imgMaxAttrBg.getGraphics();
			Tools.drawImage(bufg, bg, 0, 0);
			Tools.drawImage(bufg, title, 0, 0, 100, 20, 53, 5);
			m_baogeBgSx = m_bgStartX + 62;
			m_baogeBgSy = m_bgStartY + 98;

			m_suitDetailBgSx = m_baogeBgSx + 420;
			m_suitDetailBgSy = m_baogeBgSy + 16;

		}

		// Every entry starts on the first tab.
		m_baogeCurTab = 0;

		if (m_gotBaogeList) {
			int num = m_allYibaos.length;
			m_curListYibaoIdx = new int[num];
			m_curListCnt = num;
			for (int i = 0; i < num; i++) {
				m_curListYibaoIdx[i] = i;
			}
			// Computes the row count at three entries per row, rounded up. For example, num=7
			// gives 7/3=2 plus 1 for the remainder, so listN=3 and initListYibao receives 4. With
			// num=0, the call receives 1.
			int i = num / 3;
			int listN = i + ((num % 3) > 0 ? 1 : 0);
			initListYibao(listN + 1);
		} else
			m_ge.reqBaoGe();
	}

	// 初始化异宝列表
	private void initListYibao(int listN) {
		// Selection and line are reset before the list box is built, so execYibaoSelChange, called
		// at the end, works from the first entry.
		m_curSel = 0;
		m_curLine = 0;
		// The box sits at the panel origin +(30,38) with a size of 390x112; the row count passed
		// in is used as given.
		m_listYibao = new SuperListBox(m_baogeBgSx + 30, m_baogeBgSy + 38, 390, 112, 3, listN, 20);
		m_listYibao.setIListline(this);
		// Makes this new box the canvas's target list box, replacing the box from any earlier
		// entry.
		MainCanvas.getIns().setTargetSuperListBox(m_listYibao);
		execYibaoSelChange();
	}

	// 初始化 shuoling 界面
	private void initShuoling() {
		// Requested on every entry, before the one-time asset load below.
		m_ge.reqShuolingData();
		// Guarded by m_imgShuolingBg alone, so this block reloads and overwrites fields that
		// initBaoGe may already have set, such as m_imgTitleFrame, m_imgIcons, m_imgSubTitle and
		// m_imgProgress.
		if (m_imgShuolingBg == null) {
			m_imgShuolingBg = Tools.loadImageCommon("/res/pic/newUI/yibao/zlBg1.png");
			m_imgZhenlingTitle = Tools.loadImageCommon("/res/pic/newUI/yibao/zhenlingTitle.png");
			m_imgZhenlingItemBg = Tools.loadImageCommon("/res/pic/newUI/yibao/zhenlingItemBg.png");
			m_imgShentongSel = Tools.loadImageCommon("/res/pic/newUI/yibao/shenTongSel.png");
			m_imgArrow = Tools.loadImageCommon("/res/pic/newUI/arrow.png");
			m_imgTitleFrame = Tools.loadImageCommon("/res/pic/newUI/yibao/yibaoTitleFrame.png");
			m_imgEqpBtn = Tools.loadImageCommon("/res/pic/newUI/yibao/eqpBtn.png");
			m_imgSubTitle = Tools.loadImageCommon("/res/pic/newUI/yibao/subTitle.png");
			m_imgSuitTag = Tools.loadImageCommon("/res/pic/newUI/yibao/suitTag.png");
			m_imgProgress = Tools.loadImageCommon("/res/pic/newUI/yibao/pieceProgress.png");
			m_imgUnActTag = Tools.loadImageCommon("/res/pic/newUI/yibao/unAcitveTag.png");

			m_imgAttBg = Tools.loadImageCommon("/res/pic/newUI/yibao/shuolingAttBg.png");
			m_imgStarGrid = Tools.loadImageCommon("/res/pic/newUI/yibao/xingmaiSt.png");
			m_imgSkip = Tools.loadImageCommon("/res/pic/newUI/yibao/skip.png");
			m_imgSlItemBg = Tools.loadImageCommon("/res/pic/newUI/monthSign/itemBg.png");
			m_imgStName = Tools.loadImageCommon("/res/pic/newUI/yibao/shentongName.png");

			Image imgExplore = Tools.loadImageCommon("/res/pic/newUI/petTujian/star.png");
			Image imgSuit = Tools.loadImageCommon("/res/pic/newUI/yibao/suitIcon.png");
			m_imgIcons = Image.createImage(56, 60);
			Graphics bufg = m_imgIcons.getGraphics();
			Tools.drawImage(bufg, imgSuit, 0, 0);
			Tools.drawImage(bufg, imgExplore, 0, 20, 26, 26, 30, 0);

			Image bg = Tools.loadImageCommon("/res/pic/newUI/listBg.png");
			Image title = Tools.loadImageCommon("/res/pic/newUI/yibao/deTitles.png");
			m_imgXinggeDetailBg = Image.createImage(bg.getWidth(), bg.getHeight());
			bufg = m_imgXinggeDetailBg.getGraphics();
			Tools.drawImage(bufg, bg, 0, 0);
			// Same layout as the max-attribute background in initBaoGe, except the title is taken
			// from source y 20 instead of 0, giving a different title row.
			Tools.drawImage(bufg, title, 0, 20, 100, 20, 53, 5);

			m_imgStDetailBg = Tools.getDescImage(3);

			// A looping effect, unlike the two one-shot frame animations in init.
			m_aniStarGridLight = new Animation();
			m_aniStarGridLight.init("itemEffs/xingGridLight", "itemEffs/xingGridLight");
			m_aniStarGridLight.SetLoop(true);

			m_baogeBgSx = m_bgStartX + 62;
			m_baogeBgSy = m_bgStartY + 98;
			// Button, arrows and detail panel are all offsets from the panel origin; the two
			// arrows share one y and sit 366 pixels apart.
			m_eqpBtnPosX = m_baogeBgSx + 120;
			m_eqpBtnPosY = m_baogeBgSy + 302;
			m_arrowX1 = m_baogeBgSx + 8;
			m_arrowX2 = m_baogeBgSx + 374;
			m_arrowY = m_baogeBgSy + 170;

			m_detailBgSx = m_baogeBgSx + 456;
			m_detailBgSy = m_baogeBgSy + 38;

			m_suitDetailBgSx = m_baogeBgSx + 420;
			m_suitDetailBgSy = m_baogeBgSy + 16;

		}
	}

	/**
	 * Types 1 to 3 set the first, second and third cloud to their initial positions; types 4 to 6
	 * move the same three clouds to other start x values. Clouds 2 and 3 get a y jittered in steps
	 * of 4 from Tools.getRandom(3). Any other type changes nothing.
	 */
	private void resetCloud(int type) {
		if (type == 1) {
			m_cloud1Sx = MainCanvas.CENTER_X + 210;
			m_cloud1Sy = MainCanvas.CENTER_Y + 340;
		} else if (type == 2) {
			m_cloud2Sx = MainCanvas.CENTER_X - 690;
			m_cloud2Sy = MainCanvas.CENTER_Y + 268 + Tools.getRandom(3) * 4;
		} else if (type == 3) {
			m_cloud3Sx = MainCanvas.CENTER_X - 230;
			m_cloud3Sy = MainCanvas.CENTER_Y + 268 + Tools.getRandom(3) * 4;
		} else if (type == 4) {
			// Same y as type 1 but 638 pixels further left.
			m_cloud1Sx = MainCanvas.CENTER_X - 428;
			m_cloud1Sy = MainCanvas.CENTER_Y + 340;
		} else if (type == 5) {
			m_cloud2Sx = MainCanvas.CENTER_X - 226;
			m_cloud2Sy = MainCanvas.CENTER_Y + 268 + Tools.getRandom(3) * 4;
		} else if (type == 6) {
			m_cloud3Sx = MainCanvas.CENTER_X - 226;
			m_cloud3Sy = MainCanvas.CENTER_Y + 268 + Tools.getRandom(3) * 4;
		}
	}

}
