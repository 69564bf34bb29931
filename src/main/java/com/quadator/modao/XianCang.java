/*
 * Runs a guild exchange panel with tabs for an exchange list, an exchange record and, for rank 1
 * members, a manage tab for destroying stock. Server replies reach recv by opcode and fill the
 * item array, the record lines or a result tip. draw renders whatever those fields and the current
 * tab hold, while handle turns touches into tab changes, page changes and requests sent through
 * GameEngine. draw and handle share m_curTab, m_itemCurPage and m_state, and on the list and
 * manage tabs both read m_xcItems, so an opcode 30 reply needs to arrive before those tabs are
 * shown.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.InputNumberBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class XianCang implements InputBoardImpl {

	/**
	 * Tab indices are compared both with m_curTab and with the loop index used to draw and
	 * hit-test the tab strip, so they must stay 0, 1, 2 in strip order.
	 */
	private final int TAB_EXCHANGE_LIST = 0;
	private final int TAB_EXCHANGE_RECORD = 1;
	private final int TAB_EXCHANGE_MANAGE = 2;

	private int m_curTab;
	private int m_maxTabs;
	/**
	 * Balance taken from the opcode 30 reply; handle divides it by an item's cost to find how many
	 * of that item can be afforded.
	 */
	private int m_myXianyuan;

	GameEngine m_ge;
	Image m_imgBg;
	Image m_imgMsgBg;
	Image m_imgArrow;
	Image m_imgTab;
	Image m_imgStitle;
	Image m_imgItemTab;
	Image m_imgItemBg;
	Image m_imgBtn;
	Image m_imgPage;
	private int m_itemExecStartX;
	private int m_itemExecStartY;

	private int m_pageArrowLX; // 中间箭头偏左x坐标
	private int m_pageArrowRX; // 中间箭头偏右x坐标
	private int m_pageArrowY; // 中间箭头y坐标

	private int m_pageStartX; // 道具页码 起始X坐标
	private int m_pageStartY;

	private int m_maxItems;
	private int m_itemCurPage; // 物品分页
	private int m_itemPageNum;
	/**
	 * Absolute index into m_xcItems of the item whose button opened the current board, read back
	 * when that board returns.
	 */
	private int m_saveIdx;

	/**
	 * 0 means no board is open; while it is non-zero, tab switching and grid touches are ignored
	 * and only the open board gets input.
	 */
	private int m_state;
	private int STATE_INPUT=1;
	private int STATE_CONFIRM=2;

	class XCItem {

		int id;
		int lv;
		int cost;
		int leftCnt;
		Image img;
	}

	private XCItem[] m_xcItems;

	private ComplexText[] m_ComplexRecord; // 兑换记录
	private int m_curRecordPage; // 记录当前分页
	private int m_recordMaxPage; // 记录总页数

	private int PAGE_GAPW = 36; // 页间距
	private int ITEMS_PER_PAGE = 16;
	private int m_listUnitGapW = 174;
	private int m_listUnitGapH = 74;

	public XianCang(GameEngine ge) {

		m_ge = ge;
		BasicNewUI.reSetTitle(28);
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/bangPai/xcbg.png");
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/bangPai/xcTab.png");
		m_imgStitle = Tools
				.loadImageCommon("/res/pic/newUI/bangPai/xctitle.png");
		m_imgItemTab = Tools.loadImageCommon("/res/pic/newUI/itemTab.png");
		m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/bangPai/itemBg.png");
		m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/bangPai/xcButton.png");

		// Only rank 1 gets the third tab, so TAB_EXCHANGE_MANAGE can never be selected otherwise.
		if (GameEngine.getChar().getBPRank() == 1) {
			m_maxTabs = 3;
		} else {
			m_maxTabs = 2;
		}
		m_itemExecStartX = BasicNewUI.m_UIBG_posX + 60 + 64;
		m_itemExecStartY = BasicNewUI.m_UIBG_posY + 146+32;
		
		// Record page arrows sit 56 px either side of the panel centre x of 387.
		m_pageArrowLX = BasicNewUI.m_UIBG_posX + 387 - 56;
		m_pageArrowRX = BasicNewUI.m_UIBG_posX + 387 + 56;
		m_pageArrowY = BasicNewUI.m_UIBG_posY + 430;
	}

	public void recv(ReadStream rs, int op) {

		// The reply carries a count byte, then id, level, cost and remaining count for each item,
		// then the balance as an int.
		if (op == 30) // 仙藏物品列表
		{
			m_maxItems = rs.decodeUByte();
			m_xcItems = new XCItem[m_maxItems];
			for (int i = 0; i < m_maxItems; i++) {
				m_xcItems[i] = new XCItem();
				m_xcItems[i].id = rs.decodeShort();
				m_xcItems[i].lv = rs.decodeByte();
				m_xcItems[i].cost = rs.decodeShort();
				m_xcItems[i].leftCnt = rs.decodeShort();
				PItem pi = new PItem(m_xcItems[i].id);
				if (pi.m_item == null)
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());

				int pic = pi.m_item.m_pic;
				if (m_xcItems[i].img == null)
					m_xcItems[i].img = ImageManager.getIns().getItemImage(pic);
			}
			m_myXianyuan = rs.decodeInt();
			// Ceiling division: 33 items give 2 + 1 = 3 pages, 32 give exactly 2, and 0 items give
			// 0 pages.
			m_itemPageNum = m_maxItems / ITEMS_PER_PAGE
					+ (m_maxItems % ITEMS_PER_PAGE > 0 ? 1 : 0);

			// Division binds before multiplication, so the dots start 18*(n-1) left of centre
			// minus 5; with 3 pages that is 387-36-5 = 346, putting dots at 346, 382 and 418.
			m_pageStartX = BasicNewUI.m_UIBG_posX + 387 - PAGE_GAPW / 2
					* (m_itemPageNum - 1)-5;
			m_pageStartY = BasicNewUI.m_UIBG_posY + 438;
		} else if (op == 31) // 兑换记录
		{
			// When the count is 0, the previous record lines and page numbers are left as they
			// were.
			int num = rs.decodeByte();
			if (num > 0) {
				m_ComplexRecord = new ComplexText[num];

				for (int i = 0; i < num; i++) {
					String msg = rs.decodeString();
					m_ComplexRecord[i] = new ComplexText(msg, 650);
				}
				m_curRecordPage = rs.decodeByte();
				m_recordMaxPage = rs.decodeByte();
			}
		} else if (op == 32) // 兑换
		{
			// A result of 1 shows a fixed success tip; any other result is followed by a server
			// message that is shown instead.
			int res = rs.decodeByte();
			if (res == 1) {
				m_ge.addScrollTip("兑换成功！");
			} else {
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
		}
	}

	public void draw(Graphics g) {

		BasicNewUI.draw(g);
		int dx = BasicNewUI.m_UIBG_posX + 56;
		int dy = BasicNewUI.m_UIBG_posY + 108;
		// The tab sheet has one 29 px row per tab; column 84 is the normal look, and column 0 is
		// drawn over it for the selected tab.
		for (int i = 0; i < m_maxTabs; i++) {
			Tools.drawImage(g, m_imgTab, 84, i * 29, 84, 29, dx + i * 84, dy);
			if (m_curTab == i) {
				Tools.drawImage(g, m_imgTab, 0, i * 29, 84, 29, dx + i * 84, dy);
			}
		}

		// 底层背景
		dx = BasicNewUI.m_UIBG_posX + 48;
		dy = BasicNewUI.m_UIBG_posY + 136;
		Tools.drawImage(g, m_imgBg, dx, dy);

		// 仙缘值面板
		dx = BasicNewUI.m_UIBG_posX + 556;
		dy = BasicNewUI.m_UIBG_posY + 108;
		Tools.drawImage(g, m_imgStitle, dx, dy);
		// 文字
		g.setColor(0xffffff);
		g.drawSizedString("" + m_myXianyuan, 20, dx + 92, dy - 1, 0);

		if (m_curTab == TAB_EXCHANGE_LIST || m_curTab == TAB_EXCHANGE_MANAGE) {
			dx = BasicNewUI.m_UIBG_posX + 54;
			dy = BasicNewUI.m_UIBG_posY + 146;
			int xoff, yoff;
			// Four columns by four rows per page; idx = page*16 + i, so page 1 slot 5 is item 21
			// at column 1, row 1 (offset 174, 74). The loop stops at the array end on a short last
			// page.
			for (int i = 0; i < ITEMS_PER_PAGE; i++) {
				xoff = (i % 4) * m_listUnitGapW;
				yoff = (i / 4) * m_listUnitGapH;
				int idx=m_itemCurPage*ITEMS_PER_PAGE + i; 
				if (idx>= m_xcItems.length) break;
				PItem pi = new PItem(m_xcItems[idx].id);
				Tools.drawImage(g, m_imgItemBg, dx + xoff, dy + yoff);
				if (pi != null) {
					if (m_xcItems[idx].img != null)
						ItemsGridNew.drawItemImg(g, m_xcItems[idx].img, dx + 18
								+ xoff, dy + 18 + yoff, 20);

					// A negative remaining count hides the number entirely.
					if (m_xcItems[idx].leftCnt>=0)
					{
						GameEngine.drawPItemNum(g, dx+xoff, dy + 44 + yoff, m_xcItems[idx].leftCnt);
					}

					if (pi.m_item == null)
						pi.m_item = ItemManager.getInstance().getItem(
								pi.getID());
					g.setColor(0x34220F);
					if (pi.m_item.m_name != null) {
						// A level of 1 or more is prefixed to the name; lower levels show the name
						// alone.
						if (m_xcItems[idx].lv >= 1)
							g.drawSizedString(m_xcItems[idx].lv + "级"
									+ pi.m_item.m_name, 14, dx + 64 + xoff, dy
									- 2 + yoff, 0);
						else {
							g.drawSizedString(pi.m_item.m_name, 14,
									dx + 64 + xoff, dy - 2 + yoff, 0);
						}
					}
					g.drawSizedString(m_xcItems[idx].cost + "仙缘值", 14, dx + 64
							+ xoff, dy - 2 + 16 + yoff, 0);
					// Button sprite row 0 is drawn on the exchange tab and row 24 on the manage
					// tab.
					if (m_curTab == TAB_EXCHANGE_LIST) {
						Tools.drawImage(g, m_imgBtn, 0, 0, 66, 24, dx + 64
								+ xoff, dy + 32 + yoff);
					} else {
						Tools.drawImage(g, m_imgBtn, 0, 24, 66, 24, dx + 64
								+ xoff, dy + 32 + yoff);
					}
				}
			}

			// pages
			for (int i = 0; i < m_itemPageNum; i++) {
				// Every dot gets the plain sprite; the current page gets the highlighted sprite
				// from x 10 drawn on top.
				Tools.drawImage(g, m_imgItemTab, 0, 0, 10, 10, m_pageStartX
						+ PAGE_GAPW * i, m_pageStartY);
				if (i == m_itemCurPage) {
					Tools.drawImage(g, m_imgItemTab, 10, 0, 10, 10, m_pageStartX
							+ PAGE_GAPW * i, m_pageStartY);
				}
			}
			
			// The open board is drawn after the grid so it stays on top.
			if (m_state == STATE_INPUT) {
				InputNumberBoard.getIns().draw(g);
			} else if (m_state == STATE_CONFIRM) {
				ConfirmBoard.getIns().draw(g);
			}
		} else if (m_curTab == TAB_EXCHANGE_RECORD) {
			// Record images are loaded only the first time this tab is drawn.
			if (m_imgMsgBg == null) {
				m_imgMsgBg = Tools
						.loadImageCommon("/res/pic/newUI/bangPai/msgBg.png");
				m_imgArrow = Tools
						.loadImageCommon("/res/pic/newUI/bangPai/xcArrow.png");
			}
			dx = BasicNewUI.m_UIBG_posX + 58;
			dy = BasicNewUI.m_UIBG_posY + 142;
			if (m_ComplexRecord != null) {
				int recordCount = m_ComplexRecord.length;

				// Each record row is 36 px tall; the text is raised by the scaled font height so
				// it sits inside its background strip.
				for (int i = 0; i < recordCount; i++) {
					Tools.drawImage(g, m_imgMsgBg, dx, i * 36 + dy);

					int size = 20;
					double fh = Tools.fh() * Tools.getCurFontSizeRate(size);
					if (m_ComplexRecord[i] != null) {
						m_ComplexRecord[i].drawSizedInAlpha(g,
								m_ComplexRecord[i], dx + 2, i * 36
										+ (dy - (int) fh + 3), size, 0x34220F);
					}
				}
			}
			// draw arrow
			if (m_curRecordPage > 0) {
				// Pages are zero-based, so the left arrow appears only past page 0 and the right
				// arrow only before the last page.
				Tools.drawImage(g, m_imgArrow, 0,0,18,26, m_pageArrowLX - 18,
						m_pageArrowY);
			}
			if (m_curRecordPage < m_recordMaxPage - 1) {
				Tools.drawImage(g, m_imgArrow, 18,0,18,26, m_pageArrowRX,
						m_pageArrowY);
			}

			g.setColor(0x34220F);
			// Shown one-based: page 0 of 3 reads "1/3".
			g.drawSizedString((m_curRecordPage + 1) + "/" + m_recordMaxPage, 20,
					BasicNewUI.m_UIBG_posX + 387,
					BasicNewUI.m_UIBG_posY + 432, 3);
		}

	}

	public boolean handle() {

		// When touchButton reports 1, handle returns true at once and nothing else is processed
		// this frame.
		if (BasicNewUI.touchButton(m_ge) == 1)
			return true;

		int dx = BasicNewUI.m_UIBG_posX + 56;
		int dy = BasicNewUI.m_UIBG_posY + 108;
		for (int i = 0; i < m_maxTabs; i++) {
			// Selecting the list tab re-requests the list and the record tab requests page 0; the
			// manage tab sends nothing and reuses the current item array.
			if (m_state == 0 && GameEngine.SetPointKeyPos(dx + i * 84, dy, 84, 29, false)) {
				m_curTab = i;
				if (m_curTab == TAB_EXCHANGE_LIST) {
					m_ge.reqBangXCList();
				} else if (m_curTab == TAB_EXCHANGE_RECORD) {
					m_ge.reqBangXCRecord(0);
				}
			}
		}

		if (m_curTab == TAB_EXCHANGE_LIST || m_curTab == TAB_EXCHANGE_MANAGE) {
			// With a board open, handle returns false right after passing input to it.
			if (m_state>0)
			{
				if (m_state==STATE_INPUT)
				{
					KeyResult kr = InputNumberBoard.getIns().keyPressed(
							MainCanvas.getIns().m_key_push);

					// Key 2 with a positive count sends the exchange and closes the board; a count
					// of 0 or less leaves it open, and key 1 closes it without a request.
					if (kr.key == 2) {
						int num = kr.value;
						if (num > 0)
						{
							m_ge.reqBangXCExchange(m_saveIdx,num);
							m_state=0;
						}
					} else if (kr.key == 1)
						m_state=0;
				}
				else if (m_state==STATE_CONFIRM)
				{
					// Confirming sends a destroy request for the saved index; closing just clears
					// the state.
					int res=ConfirmBoard.getIns().handle();
					if (res==ConfirmBoard.RES_CONFIRM)
					{
						// 销毁
						m_ge.reqBangXCDestroy(m_saveIdx);
						m_state=0;
					}
					else if (res==ConfirmBoard.RES_CLOSE)
					{
						m_state=0;
					}
				}
				return false;
			}
			for (int i = 0; i < m_itemPageNum; i++) {
				// The hit box is 30x30, starting 10 px left of and 5 px above each 10x10 dot.
				if (GameEngine.SetPointKeyPos(m_pageStartX-10 + PAGE_GAPW * i, m_pageStartY-5,
						30, 30, false)) {
					m_itemCurPage = i;
				}
			}

			for (int i = 0; i < ITEMS_PER_PAGE; i++) {
				int xoff = (i % 4) * m_listUnitGapW;
				int yoff = (i / 4) * m_listUnitGapH;
				int idx=m_itemCurPage*ITEMS_PER_PAGE + i; 
				if (idx>= m_xcItems.length) break;
				if (GameEngine.SetPointKeyPos(m_itemExecStartX + xoff,
						m_itemExecStartY + yoff, 66, 24, false)) {
					if (m_curTab==TAB_EXCHANGE_LIST)
					{
						// 检查仙缘值够否兑换该物品
						int maxCanEx=m_myXianyuan/m_xcItems[idx].cost;
						// Integer division gives how many the balance covers: balance 250 at cost
						// 60 gives 4, so a zero means even one is too costly.
						if (maxCanEx>0)
						{
							if (m_xcItems[idx].leftCnt>0)
							{
								// Default count is the smaller of affordable and remaining: 4
								// affordable with 3 left gives 3.
								int exchangeNum = maxCanEx>m_xcItems[idx].leftCnt? m_xcItems[idx].leftCnt:maxCanEx;
								// The board is started with that default and with this panel as
								// its input target.
								InputNumberBoard.getIns().initDefaultTitle(
										exchangeNum, this);
								InputNumberBoard.getIns().setOneItemByRes(
										InputNumberBoard.SUB_EXCHANGE);

								m_state=STATE_INPUT;
								m_saveIdx=idx; 
							}
							else
								m_ge.addScrollTip("剩余数量不足！");
						}
						else
							m_ge.addScrollTip("您的仙缘值不足！");
					}
					else
					{
						// The manage tab asks for confirmation, naming the item in the prompt,
						// before any destroy request.
						PItem pi=new PItem(m_xcItems[idx].id);
						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
						String cont="确定要将"+pi.m_item.m_name+"从仓库中销毁吗？";
						ConfirmBoard.getIns().init();
						ConfirmBoard.getIns().setContent(cont, null);
						m_state=STATE_CONFIRM;
						m_saveIdx=idx;
					}
				}
			}

		} else if (m_curTab == TAB_EXCHANGE_RECORD) {
			// Arrow touches only request the adjacent page; m_curRecordPage changes when the
			// opcode 31 reply arrives.
			if (m_curRecordPage > 0 &&
				GameEngine.SetPointKeyPos(m_pageArrowLX-28,
					m_pageArrowY- 6, 38, 38,false)) {
				int page =m_curRecordPage-1;
				m_ge.reqBangXCRecord(page);
			}
			if (m_curRecordPage < m_recordMaxPage - 1&&
				GameEngine.SetPointKeyPos(m_pageArrowRX-10,
					m_pageArrowY - 6, 38, 38,false)) {
				int page =m_curRecordPage+1;
				m_ge.reqBangXCRecord(page);
			}
		}
		return false;
	}

	/**
	 * Left empty, so the number board draws no extra description for this panel.
	 */
	@Override
	public void drawInputDesc(Graphics g, int l_dx, int l_dy) {

	}

}
