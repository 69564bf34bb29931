/*
 * Runs a chest reward screen drawn through NoticeBoard, with this object supplying the content.
 * Type 0 shows one new-player reward, taken from m_ge.m_newItem, newItem and m_Info. Any other
 * type shows a daily chest: a 3×3 grid that the player moves through with keys or pointer taps. In
 * that grid, m_ge.m_chestState 0 means unopened and any other value means revealed. Opening a cell
 * swaps that slot with slot 0 and asks the engine for the daily chest. handle returns true when
 * the screen should close. init must run before draw so that NoticeBoard is set up.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGrid;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Chest implements NoticeBoardImpl {
	private int m_type;
	private Image imgchest;
	private Image imgtxt;
	private GameEngine m_ge;
	private int m_selected;
	private int m_cursel;
	public int[] m_newItem;
	/**
	 * One row per slot, parallel to everyDayItems. Index 0 is the kind: 2–4 are drawn from the
	 * label strip with the amount in index 1, and other kinds are drawn from the PItem with the
	 * count in index 2.
	 */
	public int[][] m_everyDayItems;
	private int[] m_everyDayItem;
	public PItem newItem;
	public PItem[] everyDayItems;
	public String m_Info;
	
	
	
	public Chest(GameEngine ge, int tp) {
		Tools.print("chest   con---");
		m_ge = ge;
		m_type = tp;
	}
	
	/**
	 * Only type 1 loads the grid images; destory drops them again.
	 */
	public void init() {
		if (m_type == 1) {
			imgchest = Tools.loadImageCommon("/res/pic/chest_icon.png");
			imgtxt = Tools.loadImageCommon("/res/pic/chest_txt.png");	
			NoticeBoard.getIns().init("每日宝箱", null, null ,this);
		}
		else {
			NoticeBoard.getIns().init("新手宝箱", null, null ,this);
		}
	}
	
	public void destory() {
		imgchest = null;
		imgtxt = null;
	}

	/**
	 * Copies the values of row 0, not the row reference. The in-place swap done later by setItem
	 * therefore leaves this result copy unchanged.
	 */
	public void setEveryDayItem()
	{
		m_everyDayItem = new int[3];
		m_everyDayItem[0] = m_everyDayItems[0][0];
		m_everyDayItem[1] = m_everyDayItems[0][1];
		m_everyDayItem[2] = m_everyDayItems[0][2];
	}
	
	public void draw(Graphics g) {
		NoticeBoard.getIns().draw(g);
	}
	
	public boolean handle() {
		// Type 0 is the new-player chest; every other type uses the daily logic.
		return m_type == 0 ? handleNew() : handleEveryDay();
	}
	
	private boolean handleNew() {
		KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		// Either NoticeBoard key result 1 or 2 closes the screen.
		return kr.key == 2 || kr.key == 1? true : false;
	}
	
	private boolean handleEveryDay() {
		int boxStartX1 = Interact.boxStartX1;
		int boxGapX3 = Interact.boxGapX3;

		// Must match the grid origin in drawNoticeContenct so pointer hits land on the drawn
		// cells.
		int boxStartY = 150;
		if (MainCanvas.MOBILE_SCREEN == 0) {
			boxStartY += MainCanvas.CENTER_Y;
		}

		if (m_ge.m_chestState == 0) {			
			
			KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			boolean enter = false;
			int col = 3;
			int wg = ItemsGrid.itembackW;
			int hg = ItemsGrid.itembackW;
			// Cell i sits at column i%3 and row i/3, with rows 70 pixels apart; for example, i=5
			// is column 2, row 1. The first tap on a cell selects it and a second tap on the same
			// cell opens it.
			for (int i = 0; i < 9; ++i) {
				if (GameEngine.SetPointKeyPos(i % col * boxGapX3 + boxStartX1, (i / col) * 70 + boxStartY, wg, hg, false)) {
					if (m_cursel != i) {
						m_cursel = i;
					} else {
						enter = true;
					}

				}
			}
			// The cursor wraps around the 3×3 grid. Left from 0 goes to 8 and right from 8 goes to
			// 0. Up subtracts 3 or wraps with +6 (1 becomes 7), and down adds 3 or wraps with −6
			// (7 becomes 1). The else-if chain applies at most one move per call.
			if (m_ge.press(8192)) {
				if (m_cursel > 0) {
					m_cursel--;
				} else {
					m_cursel = 8;
				}

			} else if (m_ge.press(16384)) {
				if (m_cursel < 8) {
					m_cursel++;
				} else {
					m_cursel = 0;
				}
			} else if (m_ge.press(4096)) {
				if (m_cursel >= 3) {
					m_cursel -= 3;
				} else {
					m_cursel += 6;
				}

			} else if (m_ge.press(32768)) {
				if (m_cursel <= 5) {
					m_cursel += 3;
				} else {
					m_cursel -= 6;
				}
			}
			
			// Swaps the chosen slot before the state change, so the next frame draws the revealed
			// grid with slot 0's entry in the chosen cell.
			if(enter || kr.key == 2) {
				setItem(m_cursel);
				m_ge.m_chestState = 1;				
				m_ge.reqEveryDayChest();
				GameEngine.getChar().m_gained = true;
			}
			else if (m_ge.press(262144) || GameEngine.SetPointKeyPos(160, 239, 48, 16, false)) {
				GameEngine.getChar().m_cooled = true;
				return true;
			}			
			
		} else {
			// Once revealed, taps only move the cursor, so the player can inspect the other slots
			// but cannot open another.
			KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			
			int col = 3;
			int wg = ItemsGrid.itembackW;
			int hg = ItemsGrid.itembackW;
			for (int i = 0; i < 9; ++i) {
				if (GameEngine.SetPointKeyPos(i % col * boxGapX3 + boxStartX1, (i / col) * 70 + boxStartY, wg, hg, false)) {
					if (m_cursel != i) {
						m_cursel = i;
					}
				}
			}
			if (m_ge.press(8192)) {
				if (m_cursel > 0) {
					m_cursel--;
				} else {
					m_cursel = 8;
				}

			} else if (m_ge.press(16384)) {
				if (m_cursel < 8) {
					m_cursel++;
				} else {
					m_cursel = 0;
				}
			} else if (m_ge.press(4096)) {
				if (m_cursel >= 3) {
					m_cursel -= 3;
				} else {
					m_cursel += 6;
				}

			} else if (m_ge.press(32768)) {
				if (m_cursel <= 5) {
					m_cursel += 3;
				} else {
					m_cursel -= 6;
				}
			}			
			
			if (kr.key == 2 || kr.key == 1) {
				// With no minutes left until the next chest the data is destroyed; otherwise the
				// state goes to -1 and the data is kept.
				if(GameEngine.getChar().m_minsLeft2chest == 0){					
					m_ge.destroyChestData();				
				}else{
					m_ge.m_chestState = -1;
				}
				return true;
			}
			
			
		}
		return false;
	}
	
	private void setItem(int sel)
	{
		m_selected = sel;
		// Choosing slot 0 needs no swap.
		if (sel == 0)
			return;

		int getIdx = 0;
		// The temporary copy is required because row sel is overwritten with row 0 before row 0
		// receives the old values; for sel 4, rows 0 and 4 trade their PItem and all three ints.
		int[] exchgItem = new int[3];
		PItem exchgPi = everyDayItems[sel];
		exchgItem[0] = m_everyDayItems[sel][0];
		exchgItem[1] = m_everyDayItems[sel][1];
		exchgItem[2] = m_everyDayItems[sel][2];

		// do exchange
		// pi
		everyDayItems[sel] = everyDayItems[getIdx];
		// info
		m_everyDayItems[sel][0] = m_everyDayItems[getIdx][0];
		m_everyDayItems[sel][1] = m_everyDayItems[getIdx][1];
		m_everyDayItems[sel][2] = m_everyDayItems[getIdx][2];

		everyDayItems[getIdx] = exchgPi;
		m_everyDayItems[getIdx][0] = exchgItem[0];
		m_everyDayItems[getIdx][1] = exchgItem[1];
		m_everyDayItems[getIdx][2] = exchgItem[2];

	}
	
	@Override
	public int drawNoticeContenct(Graphics g, int xx, int yy) {
		if (m_type == 0) {
			int boxStartX1 = Interact.boxStartX1;
			int boxStartY = Interact.boxStartY;

			int x = xx + 10;
			int y = yy;
			int w = Interact.boxTxtWarpWidth;
			String num = "";
			g.setColor(0);
			// The count suffix appears only when the quantity is above 1; a quantity of 3 gives
			// "×3".
			if(m_ge.m_newItem[1] > 1){
				num = "×"+m_ge.m_newItem[1];
			}
			Tools.DrawTextWarp_HighLightKey(g, "恭喜你获得了["+m_Info+num+"]，请打开背包查看获得的宝物。", x, y, w, 0, 0xff0000, Tools.GAP_32);
			
			x = boxStartX1;
			y = boxStartY;

			ItemsGrid.drawItemBack2(g, x, y);

			if (newItem != null && newItem.m_image != null) {				
				Tools.drawImage(g, newItem.m_image, 0, 0, 28, 28, x + ItemsGrid.itemOffX, y + ItemsGrid.itemOffY);				
			}
			g.setColor(0);			
			g.drawString(m_Info+num, x + 82, y + 17, 20);
		}
		else {
			int boxStartX1 = Interact.boxStartX1;
			int boxGapX3 = Interact.boxGapX3;			

			int boxStartY = 150;
			if (MainCanvas.MOBILE_SCREEN == 0) {
				boxStartY += MainCanvas.CENTER_Y;
			}
			
			int x = xx+10;	
			int w = Interact.boxTxtWarpWidth;		
			String num = "";
			int y = yy + 5;
			g.setColor(0);
			if (m_ge.m_chestState == 0) {
				Tools.DrawTextWarp(g, "点击打开选中的宝箱", x, y, w, 0, Tools.GAP_32);
			} 
			else {				
				// For any kind other than 1 the text is the amount followed by m_Info. For kind 1
				// it is m_Info, plus "×count" when the count is above 0.
				if (m_everyDayItem[0] != 1) {
					Tools.DrawTextWarp_HighLightKey(g, "恭喜你获得了["+m_everyDayItem[1]+m_Info+"]!", x, y, w, 0, 0xff0000, Tools.GAP_32);
				}
				else {
					if (m_everyDayItem[2] > 0) {
						num = "×"+m_everyDayItem[2];
					}
					Tools.DrawTextWarp_HighLightKey(g, "恭喜你获得了["+m_Info+num+"]!", x, y, w, 0, 0xff0000, Tools.GAP_32);
				}
			}
			int col = 3;
			x = boxStartX1;
			y = boxStartY;			
			int sx, sy;
			// Iterates over everyDayItems.length and indexes m_everyDayItems with the same i, so
			// both arrays must be at least that long.
			for (int i = 0; i < everyDayItems.length; ++i) {
				sx = x + (i % col) * boxGapX3;
				sy = y + (i / col) * 70;

				ItemsGrid.drawItemBack(g, sx, sy);
				if (m_cursel == i) {
					ItemsGrid.drawItemBack2(g, sx, sy);
				}
				
				if (m_ge.m_chestState == 0) {
					Tools.drawImage(g, imgchest, 0, 0, 22, 22, sx
							+ ItemsGrid.itemOffX, sy + ItemsGrid.itemOffY);
				} 
				else {
					// The description of the selected slot is drawn to the right of the third
					// column, at a fixed y of 330.
					int descx = boxStartX1 + 20 + boxGapX3 * 2 + ItemsGrid.itembackW;

					int descY = 330;
					String s = "";
					
					if (m_everyDayItems[i][0] >= 2) {
						// imgtxt is a strip of 13-pixel labels: kind 2 uses y 0, kind 3 uses 13
						// and kind 4 uses 26. The label is centred in the cell.
						Tools.drawImage(g, imgtxt, 0, 13 * (m_everyDayItems[i][0] - 2), 25, 13,
								sx + (ItemsGrid.itembackW - 25) / 2,
								sy + (ItemsGrid.itembackH - 13) / 2);
						
						if (m_cursel == i) {
							switch (m_everyDayItems[i][0]) {
							case 2:
								s = "经验";
								break;
							case 3:
								s = "潜能";
								break;
							case 4:
								s = "道行";
								break;
							default:
								break;
							}
							
							g.setColor(0);
							g.drawString(m_everyDayItems[i][1] + s, descx, descY, 20);
						}
					} else {
						if (everyDayItems[i] != null && everyDayItems[i].m_image != null) {							
							Tools.drawImage(g, everyDayItems[i].m_image, 0, 0, 28,
									28, ItemsGrid.itemOffX + sx,
									ItemsGrid.itemOffY + sy);

							// The number badge is drawn only for counts above 1.
							if (m_everyDayItems[i][2] > 1){
								sx += ItemsGrid.itemNumOffX;
								sy += 1;
								GameEngine.drawDigit3(g, 0, sx, sy,	m_everyDayItems[i][2]);
							}
							
							if (m_cursel == i) {
								g.setColor(0);
								num = "";
								if (m_everyDayItems[i][2] > 1){
									num = "×"+m_everyDayItems[i][2];
								}							
								g.drawString(everyDayItems[i].m_item.m_name + num, descx, descY, 20);
							}
						}						
					}
				}
				
				
			}
			
		}
		
		return 0;
	}

	/**
	 * No extra drawing is done for choices.
	 */
	@Override
	public int drawNoticeChoiceExtra(Graphics g, int choice, int xx, int yy) {		
		return 0;
	}
}
