package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The sword-spirit grids, laid out like ItemsGridNew (4 pages of 6 x 5 cells, page dots under the
 * grid, arrows at its sides). Mode 0 shows JianLingSys's sword tomb (getJianLingZhPack), mode 1
 * the role's sword spirits (Role.getJianLingPack) and, through drawJianyi, its sword-will stones
 * (Role.getJianYiPack). All three hold 120 entries, so a selection is page * ITEMS_PER_PAGE +
 * cell.
 * <p>
 * In the tomb, keyPressed(1) marks spirits for destroying instead of selecting them (the marks
 * are JianLingSys's destroySelected bits, page by cell) and draw(g, false) shows the marks. The
 * detail panel of the selected spirit is Backpack's sword-spirit panel with this grid's buttons
 * under it: in the tomb take out (4) and destroy (5), in the role's pack destroy (7), equip (3)
 * and smelt (9), as pressInfoBgZHPack / pressInfoBgJLPack return them.
 */
public class JianLingItemsGrid {

	public static int ITEMS_PER_PAGE = 30;
	public static final int PAGES = 4;
	private static final int COLS = 6;
	/**
	 * Cell size and the offset of a 22-px icon in it, as ItemsGridNew's (set there only once its
	 * instance exists).
	 */
	private static final int ITEM_W = 48;
	private static final int ITEM_OFF = 13;

	/**
	 * drawNItemBg states: ItemsGridNew's slot frames (normal 0, selected 1, second selection 3),
	 * plus the frame of a spirit shown in a list.
	 */
	public static int ITEM_BG_NORMAL = 0;
	public static int ITEM_BG_SELECT = 1;
	public static int ITEM_BG_MARKED = 3;
	public static int ITEM_BG_LIST = 6;

	/**
	 * Buttons under the detail panel: 84 x 30 rows of JlDetailBtn.png (row 2 is Backpack's take-off
	 * button).
	 */
	private static final int BTN_EQUIP = 0;
	private static final int BTN_DESTROY = 1;
	private static final int BTN_SMELT = 3;
	private static final int BTN_TAKEOUT = 4;
	private static final int BTN_W = 84;
	private static final int BTN_H = 30;

	public static int tabStartX;
	public static int tabStartY;
	public static int tabGapX;
	public static int itemStartX;
	public static int itemStartY;
	public static int itemsGapX;
	public static int itemsGapY;
	public static int arrowLeftStartX;
	public static int arrowRightStartX;
	public static int arrowStartY;
	/**
	 * Top left of the detail panel, left of the grid.
	 */
	public static int infoStartX;
	public static int infoStartY;

	/**
	 * The story shown beside a sword spirit's details.
	 */
	public static String jlStory = "剑灵乃名剑历经千年淬炼而生的灵识。与主人心意相通者，可随主征战，"
			+ "强化愈深，灵力愈盛；品质越高，越能铭刻剑意，成就绝世锋芒。";

	private static Image m_imgGsDigit;
	private static Image m_imgItemTab;
	private static Image m_imgBtn;

	private GameEngine ge;
	/**
	 * 0 the sword tomb of JianLingSys, 1 the role's sword spirits and stones.
	 */
	private int m_mode;
	private JianLingSys m_jlSys;

	/**
	 * Page shown, 0 to PAGES - 1.
	 */
	public int itemTab;
	private int cursel;

	/**
	 * Glow of each cell of the page shown: the quality glow of a spirit that can be enforced (role's
	 * pack) or that is new (tomb).
	 */
	private Animation[] m_effAnim;

	/**
	 * Icons of the stones on the page shown, by cell, with the icon id each was loaded for
	 * (ImageManager does not keep item icons).
	 */
	private Image[] m_jyImg;
	private int[] m_jyPic;

	/**
	 * The spirit the detail panel was last drawn for.
	 */
	private JianLingItem m_infoJl;

	public JianLingItemsGrid(GameEngine ge, int mode) {
		this.ge = ge;
		m_mode = mode;
		m_effAnim = new Animation[ITEMS_PER_PAGE];
		m_jyImg = new Image[ITEMS_PER_PAGE];
		m_jyPic = new int[ITEMS_PER_PAGE];

		tabGapX = 49;
		// The same place as the item grid it stands in for on the pack screen.
		itemStartX = MainCanvas.CENTER_X + 176 + 256;
		itemStartY = MainCanvas.CENTER_Y + 176;
		itemsGapX = 49;
		itemsGapY = 49;
		// The four page dots are centred under the 6-cell grid.
		tabStartX = itemStartX + (itemsGapX * COLS - tabGapX * PAGES) / 2 + (tabGapX - 10) / 2;
		tabStartY = MainCanvas.CENTER_Y + 428;
		arrowLeftStartX = itemStartX - 4 - 24;
		arrowRightStartX = itemStartX + itemsGapX * COLS - 1 + 4;
		arrowStartY = itemStartY + itemsGapY * 2 + 24 - 12;

		infoStartX = itemStartX - 300;
		infoStartY = MainCanvas.CENTER_Y - 20;

		if (m_imgItemTab == null) {
			m_imgItemTab = Tools.loadImageCommon("/res/pic/newUI/itemTab.png");
		}
	}

	public void setJLSys(JianLingSys sys) {
		m_jlSys = sys;
	}

	public void initFocus() {
		itemTab = 0;
		cursel = 0;
		m_infoJl = null;
		loadJlEffAnim(itemTab);
	}

	public int getSelect() {
		return itemTab * ITEMS_PER_PAGE + cursel;
	}

	private JianLingItem getItem(int idx) {
		if (m_mode == 0) {
			return m_jlSys != null ? m_jlSys.getJianLingZhPack(idx) : null;
		}
		Role r = GameEngine.getChar();
		return r != null ? r.getJianLingPack(idx) : null;
	}

	private boolean isNew(int idx) {
		return m_mode == 0 && m_jlSys != null && m_jlSys.m_jianlingIsNew != null && idx >= 0
				&& idx < m_jlSys.m_jianlingIsNew.length && m_jlSys.m_jianlingIsNew[idx] == 1;
	}

	private boolean hasGlow(JianLingItem jl, int idx) {
		return m_mode == 0 ? isNew(idx) : jl.canEnfore;
	}

	private Animation makeGlow(JianLingItem jl) {
		return AniManager.getInstance().getAni("jlItemEffBg" + jl.qcVal, "jlItemEffBg");
	}

	/**
	 * Loads the glows of page tab.
	 */
	public void loadJlEffAnim(int tab) {
		for (int i = 0; i < ITEMS_PER_PAGE; i++) {
			int idx = tab * ITEMS_PER_PAGE + i;
			JianLingItem jl = getItem(idx);
			m_effAnim[i] = (jl != null && hasGlow(jl, idx)) ? makeGlow(jl) : null;
		}
	}

	/**
	 * A spirit has just arrived at idx: its cell glows if it is on the page shown.
	 */
	public void loadNewJlEffAnim(int idx) {
		if (idx / ITEMS_PER_PAGE != itemTab) {
			return;
		}
		JianLingItem jl = getItem(idx);
		if (jl != null) {
			m_effAnim[idx % ITEMS_PER_PAGE] = makeGlow(jl);
		}
	}

	private void setTab(int tab) {
		if (tab < 0) {
			tab = PAGES - 1;
		} else if (tab >= PAGES) {
			tab = 0;
		}
		if (tab != itemTab) {
			itemTab = tab;
			cursel = 0;
			loadJlEffAnim(itemTab);
		}
	}

	/**
	 * A tomb spirit's details are asked for when it is selected; the role's pack asks itself.
	 */
	private void queryItem(int idx) {
		if (m_mode == 0) {
			JianLingItem jl = getItem(idx);
			if (jl != null && !jl.isQueryed) {
				ge.reqInfoJianLingPack(idx, 11);
			}
		}
	}

	/**
	 * type 0 selects: 5 for a newly selected cell, 2 for the selected cell again or the OK key, 1
	 * for the back key. type 1 (tomb destroy view) toggles the destroy mark of an occupied cell and
	 * returns 2 for it. Page dots and arrows change the page.
	 */
	public KeyResult keyPressed(int type) {
		for (int i = 0; i < PAGES; i++) {
			if (GameEngine.SetPointKeyPos(tabStartX - (tabGapX - 10) / 2 + tabGapX * i, tabStartY, tabGapX, 20, false)) {
				setTab(i);
			}
		}
		if (GameEngine.SetPointKeyPos(arrowLeftStartX, arrowStartY, 24, 24, false)) {
			setTab(itemTab - 1);
		}
		if (GameEngine.SetPointKeyPos(arrowRightStartX, arrowStartY, 24, 24, false)) {
			setTab(itemTab + 1);
		}

		for (int i = 0; i < ITEMS_PER_PAGE; i++) {
			if (GameEngine.SetPointKeyPos(itemStartX + i % COLS * itemsGapX, itemStartY + i / COLS * itemsGapY,
					ITEM_W, ITEM_W, false)) {
				int idx = itemTab * ITEMS_PER_PAGE + i;
				if (type == 1) {
					if (m_jlSys != null && getItem(idx) != null) {
						if (m_jlSys.isSelected(itemTab, i)) {
							m_jlSys.cancelSelected(itemTab, i);
						} else {
							m_jlSys.setSelected(itemTab, i);
						}
						cursel = i;
						return new KeyResult(2, idx);
					}
				} else if (cursel != i) {
					cursel = i;
					queryItem(idx);
					return new KeyResult(5, idx);
				} else {
					queryItem(idx);
					return new KeyResult(2, idx);
				}
			}
		}

		if (type == 0 && ge.press(65536)) {
			queryItem(getSelect());
			return new KeyResult(2, getSelect());
		} else if (ge.press(262144)) {
			return new KeyResult(1, getSelect());
		}
		return KeyResult.KR_NONE;
	}

	/**
	 * Slot frame for state at (dx, dy); ITEM_BG_LIST is the plain frame of a list row.
	 */
	public void drawNItemBg(Graphics g, int state, int dx, int dy) {
		if (state == ITEM_BG_LIST) {
			state = ITEM_BG_NORMAL;
		}
		ItemsGridNew.drawItemBg(g, state, dx, dy);
	}

	private void drawTabs(Graphics g) {
		for (int i = 0; i < PAGES; i++) {
			Tools.drawImage(g, m_imgItemTab, 0, 0, 10, 10, tabStartX + tabGapX * i, tabStartY);
			if (i == itemTab) {
				Tools.drawImage(g, m_imgItemTab, 10, 0, 10, 10, tabStartX + tabGapX * i, tabStartY);
			}
		}
		Tools.drawImage(g, ItemsGridNew.imgArrow, 0, 0, 24, 24, arrowLeftStartX, arrowStartY);
		Tools.drawImage(g, ItemsGridNew.imgArrow, 24, 0, 24, 24, arrowRightStartX, arrowStartY);
	}

	/**
	 * The spirits of the page shown. With showCursor the selected cell is lit; without it (the
	 * tomb's destroy view) the cells marked for destroying are.
	 */
	public void draw(Graphics g, boolean showCursor) {
		drawTabs(g);
		Tools.clipGame(g);
		for (int i = 0; i < ITEMS_PER_PAGE; i++) {
			int dx = itemStartX + itemsGapX * (i % COLS);
			int dy = itemStartY + itemsGapY * (i / COLS);
			int idx = itemTab * ITEMS_PER_PAGE + i;
			drawNItemBg(g, ITEM_BG_NORMAL, dx, dy);
			if (showCursor) {
				if (i == cursel) {
					drawNItemBg(g, ITEM_BG_SELECT, dx, dy);
				}
			} else if (m_jlSys != null && m_jlSys.isSelected(itemTab, i)) {
				drawNItemBg(g, ITEM_BG_MARKED, dx, dy);
			}

			JianLingItem jl = getItem(idx);
			if (jl == null) {
				continue;
			}
			if (m_effAnim[i] != null && hasGlow(jl, idx)) {
				m_effAnim[i].DrawAni(g, dx + 24, dy + 24, 0);
			}
			if (jl.m_image == null) {
				jl.m_image = ImageManager.getIns().getItemImage(jl.pic);
			}
			ItemsGridNew.drawItemImg(g, jl.m_image, dx + ITEM_OFF, dy + ITEM_OFF, 20);
			if (jl.itemLock) {
				Tools.drawImage(g, ItemsGridNew.imgLock, dx + 30, dy + 30);
			}
		}
	}

	/**
	 * The role's sword-will stones on the page shown, with their stars; focused lights the
	 * selected cell.
	 */
	public void drawJianyi(Graphics g, boolean focused) {
		drawTabs(g);
		Tools.clipGame(g);
		Role r = GameEngine.getChar();
		for (int i = 0; i < ITEMS_PER_PAGE; i++) {
			int dx = itemStartX + itemsGapX * (i % COLS);
			int dy = itemStartY + itemsGapY * (i / COLS);
			drawNItemBg(g, ITEM_BG_NORMAL, dx, dy);
			if (focused && i == cursel) {
				drawNItemBg(g, ITEM_BG_SELECT, dx, dy);
			}
			JianYiStoneItem jys = r != null ? r.getJianYiPack(itemTab * ITEMS_PER_PAGE + i) : null;
			if (jys == null) {
				continue;
			}
			if (m_jyImg[i] == null || m_jyPic[i] != jys.pic) {
				m_jyImg[i] = ImageManager.getIns().getItemImage(jys.pic);
				m_jyPic[i] = jys.pic;
			}
			ItemsGridNew.drawItemImg(g, m_jyImg[i], dx + ITEM_OFF, dy + ITEM_OFF, 20);
			if (jys.stars > 0) {
				drawGsDigit(g, dx + 4, dy + 4, jys.stars, 0);
			}
			if (jys.lock) {
				Tools.drawImage(g, ItemsGridNew.imgLock, dx + 30, dy + 30);
			}
		}
	}

	/**
	 * The detail panel of the selected spirit, once its details have arrived.
	 */
	public void drawJianLingInfo(Graphics g) {
		JianLingItem jl = getItem(getSelect());
		if (jl == null || !jl.isQueryed) {
			return;
		}
		if (jl != m_infoJl) {
			// Backpack's panel keeps its images and text in statics shared with its other panels.
			Backpack.clearStaticEquipInfo();
			m_infoJl = jl;
		}
		Backpack.drawEquipedJianLingInfo(g, jl, false, infoStartX, infoStartY);

		if (m_imgBtn == null) {
			m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/JlDetailBtn.png");
		}
		int by = infoStartY + 470;
		if (m_mode == 0) {
			drawBtn(g, BTN_TAKEOUT, infoStartX + 14, by);
			drawBtn(g, BTN_DESTROY, infoStartX + 194, by);
		} else {
			drawBtn(g, BTN_DESTROY, infoStartX + 14, by);
			drawBtn(g, BTN_EQUIP, infoStartX + 104, by);
			drawBtn(g, BTN_SMELT, infoStartX + 194, by);
		}
	}

	private void drawBtn(Graphics g, int row, int x, int y) {
		Tools.drawImage(g, m_imgBtn, 0, row * BTN_H, BTN_W, BTN_H, x, y);
	}

	/**
	 * Touches on the panel buttons; the rest (close box, story, stones, scrolling, touching outside)
	 * as on Backpack's sword-spirit panel. Returns 1 closed, and the button's code, else 0.
	 */
	private int pressInfo(int leftKey, int midKey, int rightKey) {
		JianLingItem jl = getItem(getSelect());
		if (jl == null) {
			m_infoJl = null;
			return 1;
		}
		int by = infoStartY + 470;
		if (leftKey > 0 && GameEngine.SetPointKeyPos(infoStartX + 14, by, BTN_W, BTN_H, false)) {
			return leftKey;
		}
		if (rightKey > 0 && GameEngine.SetPointKeyPos(infoStartX + 194, by, BTN_W, BTN_H, false)) {
			return rightKey;
		}
		int res = Backpack.pressEqpedJLInfoBg(jl, infoStartX, infoStartY);
		if (res == 3) {
			// Backpack's middle button.
			return midKey;
		}
		if (res == 1) {
			m_infoJl = null;
		}
		return res;
	}

	/**
	 * Role's pack panel: 1 closed, 3 equip, 7 destroy, 9 smelt, 0 nothing.
	 */
	public int pressInfoBgJLPack() {
		return pressInfo(7, 3, 9);
	}

	/**
	 * Tomb panel: 1 closed, 4 take out, 5 destroy, 0 nothing.
	 */
	public int pressInfoBgZHPack() {
		return pressInfo(4, 0, 5);
	}

	/**
	 * Builds the scrolling list of pi's secondary attributes on Backpack's panel.
	 */
	public void initJianLingAttrSbar(JianLingItem pi) {
		Backpack.initJianLingAttrSbar(pi);
	}

	/**
	 * pi's secondary attributes as ComplexText, one a line, coloured as
	 * Tools.getJianLingAttrColor colours them (green, orange, red, else blue). Null until its
	 * details have arrived.
	 */
	public static String makeJianLingAttrText(JianLingItem pi) {
		if (pi == null || !pi.isQueryed) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int n = Math.min(pi.secAttrNum, pi.secAttr.length);
		for (int i = 0; i < n; i++) {
			int attr = pi.secAttr[i];
			if (attr <= 0 || attr > Const.AddAttrName.length) {
				continue;
			}
			String s = Const.AddAttrName[attr - 1] + " + " + pi.secAttrVal[i];
			int color;
			if (Const.isGreen(attr)) {
				color = ComplexText.color_green_inAlpha;
			} else if (Const.isOrange(attr)) {
				color = ComplexText.color_orange_inAlpha;
			} else if (Const.isRed(attr)) {
				color = ComplexText.color_red_inAlpha;
			} else {
				color = ComplexText.color_blue_inAlpha;
			}
			Tools.appendAttr(sb, s, color);
		}
		return sb.toString();
	}

	/**
	 * value in the small score digits (7 x 9, gsDigit1.png); ali as Tools.drawDigit: 0 from x, 1
	 * ending at x, 2 centred on x.
	 */
	public static void drawGsDigit(Graphics g, int x, int y, int value, int ali) {
		if (m_imgGsDigit == null) {
			m_imgGsDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsDigit1.png");
		}
		Tools.drawDigit(g, m_imgGsDigit, 7, 9, x, y, value, ali, 0);
	}
}
