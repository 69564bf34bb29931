/*
 * Runs the first-charge reward popup. recv stores the six reward items and the charge state from
 * server messages. draw paints the background, a 3 by 2 item grid with effects, the selected
 * item's info, and a button whose label follows the charge state. handle maps touches to close,
 * item selection and the button. The charge state lives on the player character, so all three read
 * the same value: 0 sends the player to the mall, 1 claims the reward, and 2 is set once a claim
 * succeeded.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FirstCharge {

	private GameEngine m_ge;

	private int m_bgPosX;
	private int m_bgPosY;

	private int m_closePosX;
	private int m_closePosY;
	private int m_itemPosX;
	private int m_itemPosY;
	private int m_btnPosX;
	private int m_btnPosY;

	/**
	 * Grid index of the item whose info is shown, or -1 for none.
	 */
	private int m_itemSel;
	private PItem[] m_items;

	private Image m_imgBg;
	private Image m_imgItemBg;
	private Image m_imgBtnTxt;
	public Animation[] m_itemEff;

	public FirstCharge(GameEngine ge) {
		this.m_ge = ge;
		this.init();
	}

	private void init() {

		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/firstCharge/chargeBg.png");
		m_imgBtnTxt = Tools.loadImageCommon("/res/pic/newUI/firstCharge/btnTxt.png");
		m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/weekCharge/itemBg.png");
		
		// One looping effect per grid cell, drawn over the item in draw.
		m_itemEff = new Animation[6];
		for(int i=0; i<6; i++)
		{
			m_itemEff[i] = new Animation();
			m_itemEff[i].initByScreen("eqpIconEff_std3", "eqpIconEffStd");
			m_itemEff[i].SetCurAni(0);
			m_itemEff[i].SetLoop(true);
		}

		m_items = new PItem[6];

		m_itemSel = -1;

		m_bgPosX = MainCanvas.CENTER_X + 30;
		m_bgPosY = MainCanvas.CENTER_Y + 4;
		
		m_closePosX = m_bgPosX + 656;
		m_closePosY = m_bgPosY + 24;
		
		m_itemPosX = m_bgPosX + 388;
		m_itemPosY = m_bgPosY + 216;
		
		m_btnPosX = m_bgPosX + 296;
		m_btnPosY = m_bgPosY + 384;
	}

	public void recv(ReadStream rs) {
		int op = rs.decodeByte();
		// Op 1 carries the charge state, op 2 the reward items, op 3 the claim result; only a
		// result of 1 moves the state to 2.
		if (op == 1) {
			GameEngine.getChar().m_chargeState = rs.decodeByte();
		} else if (op == 2) {
			int num = rs.decodeByte();
			for (int i = 0; i < num; i++) {
				// The cell index comes from the stream, so items can arrive in any order; cells
				// never sent stay null and draw skips them.
				int idx = rs.decodeByte();
				int id = rs.decodeShort();
				PItem pi = new PItem(id);
				pi.m_num = rs.decodeByte();
				m_items[idx] = pi;
			}
		} else if (op == 3) {
			int res = rs.decodeByte();
			if (res == 1) {
				m_ge.addScrollTip("首充奖励领取成功！");
				GameEngine.getChar().m_chargeState = 2;
			}
		}
	}

	public void draw(Graphics g) {

		NoticeBoard.drawAlpha(g);

		Tools.drawImage(g, m_imgBg, m_bgPosX, m_bgPosY);

		int gapw = 86;
		int gaph = 72;
		for (int i = 0; i < 6; i++) {
			// Three columns 86 apart and two rows 72 apart: cell 4 is column 1, row 1, at
			// m_itemPosX + 86, m_itemPosY + 72.
			int posx = m_itemPosX + i % 3 * gapw;
			int posy = m_itemPosY + i / 3 * gaph;
			Tools.drawImage(g, m_imgItemBg, 0, 0, 42, 42, posx, posy);
			if(m_itemSel == i) {
				Tools.drawImage(g, m_imgItemBg, 0, 42, 42, 42, posx, posy);
			}
			if (m_items == null || m_items[i] == null)
				continue;
			// The item record and its icon are looked up on first draw and kept on the PItem, so
			// later frames skip the lookups.
			if (m_items[i].m_item == null) {
				m_items[i].m_item = ItemManager.getInstance().getItem(
						m_items[i].getID());
			}
			if (m_items[i].m_image == null) {
				m_items[i].m_image = ImageManager.getIns().getItemImage(
						m_items[i].m_item.m_pic);
			}
			if (m_items[i].m_image != null) {
				ItemsGridNew.drawItemImg(g, m_items[i].m_image, posx+10, posy+10, 20);
			}
			if (m_items[i].m_num > 0) {
				// Two-digit counts start 6 pixels further left so they end where a single digit
				// would.
				if (m_items[i].m_num > 9){
					GameEngine.drawDigit3(g, 0, posx + 24, posy + 26,
							m_items[i].m_num);
				}else{
					GameEngine.drawDigit3(g, 0, posx + 30, posy + 26,
							m_items[i].m_num);
				}
			}
			
			if(m_itemEff[i] != null)
			{
				m_itemEff[i].DrawAni(g, posx+22, posy+22, 0);
			}
		}
		
		for (int i = 0; i < 6; i++) {
			// The info text sits 14 pixels right of the 42 pixel cell.
			int posx = m_itemPosX + i % 3 * gapw + 42 + 14;
			int posy = m_itemPosY + i / 3 * gaph;
			if(m_itemSel == i) {
				GameEngine.SimpleItemInfo sinfo = m_ge.getItemSimpleName(m_items[i]);
				Tools.drawItemAttrSimple(g, sinfo.info, 0xcc00ff, posx, posy,
						true);
			}
		}
		
		int st = GameEngine.getChar().m_chargeState;
		// The label sheet holds one 26 pixel row per charge state, so st picks the row.
		Tools.drawImage(g, m_imgBtnTxt, 0, st*26, 99, 26, m_btnPosX+24, m_btnPosY+13);
		
	}

	public boolean handle() {

		if (GameEngine.SetPointKeyPos(m_closePosX, m_closePosY, 48, 48, false)) {
			return true;
		}
		
		// 领取状态
		int st = GameEngine.getChar().m_chargeState;
		// With the reward taken, handle returns true right after the close check, as the close box
		// does.
		if(st == 2)
			return true;
		
		int gapw = 86;
		int gaph = 72;
		for (int i = 0; i < 6; i++) {
			int posx = m_itemPosX + i % 3 * gapw;
			int posy = m_itemPosY + i / 3 * gaph;
			if (GameEngine.SetPointKeyPos(posx, posy, 42, 42, false)) {
				{
					if(m_itemSel != i)
					{
						m_itemSel = i;
					}
				}
			}
		}
		
		if(m_ge.detectAnyPoint())
		{
			m_itemSel = -1;
		}
		
		
		// 按钮状态
		if (GameEngine.SetPointKeyPos(m_btnPosX-20, m_btnPosY, 182, 54, false)) {
			// State 0 leaves for the mall; state 1 asks the server for the reward only if six bag
			// slots are free, and the answer arrives as op 3 in recv.
			if(st == 0)
			{
				m_ge.goNewMallAfterClose(1);
				return true;
			}else if(st == 1)
			{
				if(GameEngine.getChar().hasEmptyPack(6))
				{
					m_ge.reqGetFirstChargeReward();
				}else
				{
					m_ge.addScrollTip("请至少空出6格背包空间！");
				}
			}
		}
		
		return false;
	}

}
