/*
 * A two-tab reward panel for charge targets, with a seven-day tab (tab 0) and a three-level tab
 * (tab 1). recv decodes server replies into shared fields: the selected row, the target amount,
 * the current amount, the claimed flag and three reward items. It then recomputes whether the
 * reward button is enabled. draw renders purely from those fields, while handle hit-tests touch
 * points against tabs, rows, the reward button and item slots and sends requests through
 * GameEngine, whose replies arrive back in recv. init must run before draw or handle because it
 * loads every image and position they use; the constructor calls it.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WeekCharge {
	private GameEngine m_ge;
	private Image m_imgBg;               //背景图片	 
	private Image m_imgClose;            //关闭按钮
	private Image m_imgTab;              //tab
	private Image m_imgCurSel;           //当前选择
	private Image m_imgDays;             //七日记录
	private Image m_imgDayTarget;        //当前日目标
	private Image m_imgLevels;           //三级记录
	private Image[] m_imgLevelTarget;    //当前等级目标
	private Image m_imgProgressBar;      //进度条
	private Image m_imgItemBg;           //物品背景
	private Image m_imgRewardBtn;        //领取奖励按钮
	public Animation[] m_itemEff;
	private Image m_imgDigit;            //数字
	private int m_curTab;                //当前tab
	private int m_curSel;                //当前选择                  
	private boolean m_isCurGeted;        //当前是否已领取
	private int m_dayTargetNum;          //七日冲值当天目标额度
	private int m_curNum;                //当前额度
	private int m_lianxuTargetNum;       //连续充值目标额度
	private int m_lianxuTotal;           //连续充值目标总数
	private boolean m_canGetReward;      //是否可领取奖励
	private PItem[] m_items;             //奖励物品
	private int m_itemSel;               //选中的奖品编号
	/**
	 * Added to a slot's origin to place the item icon, the name tooltip and the item hit box.
	 */
	private int ITEM_OFFSET = 10;
	
	private int m_bgPosX;
	private int m_bgPosY;
	private int m_closePosX;
	private int m_closePosY;
	private int m_tabPosX;
	private int m_tabPosY;
	private int m_curDayPosX;
	private int m_curDayPosY;
	private int m_targetPosX;
	private int m_targetPosY;
	private int m_progressBarPosX;
	private int m_progressBarPosY;
	private int m_itemPosX;
	private int m_itemPosY;
	private int m_rewardBtnPosX;
	private int m_rewardBtnPosY;
	
	public WeekCharge(GameEngine ge) {
		m_ge = ge;
		init();
	}
	
	public void init() {
		m_imgBg = Tools.loadImageCommon("/res/pic/newUI/weekCharge/chargeBg.png");
		m_imgClose = Tools.loadImageCommon("/res/pic/newUI/weekCharge/close.png");
		m_imgTab = Tools.loadImageCommon("/res/pic/newUI/weekCharge/tab.png");
		m_imgCurSel = Tools.loadImageCommon("/res/pic/newUI/weekCharge/curSel.png");
		m_imgDays = Tools.loadImageCommon("/res/pic/newUI/weekCharge/sevenDay.png");
		m_imgDayTarget = Tools.loadImageCommon("/res/pic/newUI/weekCharge/curDayTarget.png");
		m_imgLevels = Tools.loadImageCommon("/res/pic/newUI/weekCharge/threeLevel.png");
		// One target image per level row, indexed by m_curSel when tab 1 is shown.
		m_imgLevelTarget = new Image[3];
		for(int i = 0; i < 3; i++) {
			m_imgLevelTarget[i] = Tools.loadImageCommon("/res/pic/newUI/weekCharge/threeTarget"+(i+1)+".png");
		}
		m_imgProgressBar = Tools.loadImageCommon("/res/pic/newUI/weekCharge/progressBar.png");
		m_imgItemBg = Tools.loadImageCommon("/res/pic/newUI/weekCharge/itemBg.png");
		m_imgRewardBtn = Tools.loadImageCommon("/res/pic/newUI/weekCharge/rewardBtn.png");
		m_imgDigit = Tools.loadImageCommon("/res/pic/newUI/weekCharge/digit.png");
		
        // One looping effect per reward slot; draw plays it over every slot whether or not an item
        // is present.
        m_itemEff = new Animation[3];
        for (int j = 0; j < 3; j++) {
            m_itemEff[j] = new Animation();
            m_itemEff[j].initByScreen("eqpIconEff_std3", "eqpIconEffStd");
            m_itemEff[j].SetCurAni(0);
            m_itemEff[j].SetLoop(true);
        }
		
		// -1 means no reward slot is selected, so draw shows no tooltip.
		m_itemSel= -1;
		// Every other position is an offset from this background origin; for example the progress
		// bar sits 602 - 484 = 118 px below it, the items 169 px and the button 230 px.
		m_bgPosX = MainCanvas.CENTER_X + 85;
		m_bgPosY = MainCanvas.CENTER_Y + 32;
		m_closePosX = m_bgPosX + 644;
		m_closePosY = m_bgPosY + 2;
		m_tabPosX = m_bgPosX + 43;
		m_tabPosY = m_bgPosY + 45;
		m_curDayPosX = m_bgPosX + 43;
		m_curDayPosY = m_bgPosY + 75;
		m_targetPosX = m_bgPosX + 230;
		m_targetPosY = m_bgPosY + 68;
		m_progressBarPosX = m_bgPosX + 283;
		m_progressBarPosY = m_bgPosY + 602 - 484;
		m_itemPosX = m_bgPosX + 306;
		m_itemPosY = m_bgPosY + 701 - 532;
		m_rewardBtnPosX = m_bgPosX + 308;
		m_rewardBtnPosY = m_bgPosY + 762 - 532;
	}
	
	/**
	 * Each reply starts with an op byte and a success byte, followed by an op-specific payload.
	 * Ops 1 and 11 carry day data, op 2 carries level data, and ops 3 and 4 carry a claim result
	 * message.
	 */
	public void recv(ReadStream rs) {
		int op = rs.decodeByte();
		int sucess = rs.decodeByte();
		if(op == 1 ||op == 11) {
			if(sucess == 1) {
				// The server index is 1-based and is stored 0-based to match draw and handle rows,
				// so 3 becomes row 2.
				m_curSel = rs.decodeByte() -1;
				m_dayTargetNum = rs.decodeInt();
				m_curNum = rs.decodeInt();
				m_isCurGeted = rs.decodeByte() == 1 ? true : false;
				m_items = new PItem[3];
				for(int i = 0; i < 3; i++) {
					int pid = rs.decodeShort();
					m_items[i] = new PItem(pid);
					// The item is resolved by ID when the PItem constructor left it unset; the
					// image lookup that follows reads m_item.m_pic, so this step must come first.
					if(m_items[i].m_item == null) {
						m_items[i].m_item = ItemManager.getInstance().getItem(m_items[i].getID());
					}
					if(m_items[i].m_image == null) {
						m_items[i].m_image = ImageManager.getIns().getItemImage(m_items[i].m_item.m_pic);
					}
					m_items[i].m_level = rs.decodeByte();
					m_items[i].m_num = rs.decodeByte();
				}
				// The reward is claimable only when it is unclaimed, the current amount is at
				// least 1 and the amount reaches the target. With a target of 100, an amount of
				// 100 enables the button and 99 does not.
				m_canGetReward = m_isCurGeted || m_curNum < 1 || m_curNum < m_dayTargetNum ? false : true;
			}else {
				m_ge.addScrollTip("请求失败！");
			}
		}else if(op == 2) {
			if(sucess == 1) {
				m_curSel = rs.decodeByte() -1;
				m_lianxuTargetNum = rs.decodeInt();
				// Here the current and total values are each read as a single byte, unlike the int
				// amount read in the day reply.
				m_curNum = rs.decodeByte();
				m_lianxuTotal = rs.decodeByte();
				m_isCurGeted = rs.decodeByte() == 1 ? true : false;
				m_items = new PItem[3];
				for(int i = 0; i < 3; i++) {
					int pid = rs.decodeShort();
					m_items[i] = new PItem(pid);
					if(m_items[i].m_item == null) {
						m_items[i].m_item = ItemManager.getInstance().getItem(m_items[i].getID());
					}
					if(m_items[i].m_image == null) {
						m_items[i].m_image = ImageManager.getIns().getItemImage(m_items[i].m_item.m_pic);
					}
					m_items[i].m_level = rs.decodeByte();
					m_items[i].m_num = rs.decodeByte();
				}
				// This compares the current count with m_lianxuTotal; m_lianxuTargetNum is only
				// displayed.
				m_canGetReward = m_isCurGeted || m_curNum < 1 || m_curNum < m_lianxuTotal ? false : true;
			}
		}else if(op == 3) {
			// The message is decoded before the success check so both branches can show it.
			String msg = rs.decodeString();
			if(sucess == 1) {
				// The reward is marked as claimed locally so the button switches to its disabled
				// frame without waiting for another data reply.
				m_isCurGeted = true;
				m_canGetReward = false;
				m_ge.addScrollTip(msg);
			}else {
				m_ge.addScrollTip(msg);
			}
		}else if(op == 4) {
			String msg = rs.decodeString();
			if(sucess == 1) {
				m_isCurGeted = true;
				m_canGetReward = false;
				m_ge.addScrollTip(msg);
			}else {
				m_ge.addScrollTip(msg);
			}
		}
	}
	
	/**
	 * Layers are drawn back to front: dim overlay, panel, tabs, row list, target, progress, slots,
	 * tooltip and reward button.
	 */
	public void draw(Graphics g) {
		NoticeBoard.drawAlpha(g);
		Tools.drawImage(g, m_imgBg, m_bgPosX, m_bgPosY);
		Tools.drawImage(g, m_imgClose, m_closePosX, m_closePosY);
		
		for(int i = 0; i < 2; i++) {
			// The tab strip holds the unselected frames in the column at x = 82 and the selected
			// frames at x = 0, one 27 px row per tab; the selected frame is painted over the
			// unselected one.
			Tools.drawImage(g, m_imgTab, 82, i*27, 82, 27, i*84 + m_tabPosX, m_tabPosY);
			if(m_curTab == i) {
				Tools.drawImage(g, m_imgTab, 0, i*27, 82, 27, i*84 + m_tabPosX, m_tabPosY);
			}
		}
		if(m_curTab == 0) {
			for(int i = 0; i < 7; i++) {
				// Row strips are 33 px tall, stacked at a 35 px pitch that handle reuses for hit
				// boxes.
				Tools.drawImage(g, m_imgDays, 0, i*33, 166, 33, m_curDayPosX, i*35 + m_curDayPosY);
				if(m_curSel == i) {
					Tools.drawImage(g, m_imgCurSel, m_curDayPosX, m_curDayPosY + i*35);
				}
			}
			Tools.drawImage(g, m_imgDayTarget, m_targetPosX, m_targetPosY);
			// With align 2 the target amount is centred on x = target + 262.
			drawDigit(g, m_targetPosX + 262, m_targetPosY, m_dayTargetNum, 2);
			drawProgressBar(g, m_curNum, m_dayTargetNum);
		}else {
			for(int i = 0; i < 3; i++) {
				Tools.drawImage(g, m_imgLevels, 0, i*33, 166, 33, m_curDayPosX, i*35 + m_curDayPosY);
				if(m_curSel == i) {
					Tools.drawImage(g, m_imgCurSel, m_curDayPosX, m_curDayPosY + i*35);
				}
			}
			// This checks the index only against the upper bound of the three level images.
			if(m_curSel < m_imgLevelTarget.length) {
				Tools.drawImage(g, m_imgLevelTarget[m_curSel], m_targetPosX , m_targetPosY);
			}
			drawDigit(g, m_targetPosX + 262, m_targetPosY, m_lianxuTargetNum, 2);
			drawProgressBar(g, m_curNum, m_lianxuTotal);
		}
		
		// Slots are spaced 52 px apart; the slot image holds the normal frame at y = 0 and the
		// highlight frame at y = 42.
		for(int i = 0; i < 3; i++) {
			Tools.drawImage(g, m_imgItemBg, 0, 0, 42, 42, i*52 + m_itemPosX, m_itemPosY);
			if(m_itemSel == i) {
				Tools.drawImage(g, m_imgItemBg, 0, 42, 42, 42, i*52 + m_itemPosX, m_itemPosY);
			}
			if(m_items != null && m_items[i] != null) {
				if(m_items[i].m_image != null) {
                    ItemsGridNew.drawItemImg(g, m_items[i].m_image, m_itemPosX + ITEM_OFFSET + i*52, m_itemPosY + ITEM_OFFSET, 20);
				}
				if(m_items[i].m_num > 0) {
                	// Two-digit counts start 6 px further left so they fit within the slot.
                	if (m_items[i].m_num > 9) {
                        GameEngine.drawDigit3(g, 0, m_itemPosX + 24 + i*52, m_itemPosY + 26, m_items[i].m_num);
                    } else {
                        GameEngine.drawDigit3(g, 0, m_itemPosX + 30 + i*52, m_itemPosY + 26, m_items[i].m_num);
                    }
                }
			}
            if (m_itemEff[i] != null) {
                m_itemEff[i].DrawAni(g, m_itemPosX + 22 + i*52, m_itemPosY + 22, 0);
            }
		}
		
        // This loop runs after the slot loop so the tooltip lies on top of every icon.
        for(int i = 0; i < 3; i++) {
        	if(m_itemSel == i) {
                GameEngine.SimpleItemInfo sinfo = m_ge.getItemSimpleName(m_items[i]);
                Tools.drawItemAttrSimple(g, sinfo.info, sinfo.color, m_itemPosX + ITEM_OFFSET + 30 + i*52, m_itemPosY, false);
        	}
        }
		// The button strip has its enabled frame in the top 48 px and its disabled frame in the
		// lower 48 px.
		if(m_canGetReward) {
			Tools.drawImage(g, m_imgRewardBtn, 0, 0, 142, 48, m_rewardBtnPosX, m_rewardBtnPosY);
		}else {
			Tools.drawImage(g, m_imgRewardBtn, 0, 48, 142, 48, m_rewardBtnPosX, m_rewardBtnPosY);
		}
	}
	
	/**
	 * The fill comes from the strip's second row starting at x = 8, with a width scaled over 170
	 * px and clamped once current exceeds Total. For example, 50/200 gives 42.5, drawn 42 px wide.
	 * For 0/0 the double division gives NaN, which casts to 0. The text label is centred at 93 px,
	 * the middle of the 186 px frame.
	 */
	private void drawProgressBar(Graphics g, int current, int Total) {
		Tools.drawImage(g, m_imgProgressBar, 0, 0, 186, 14, m_progressBarPosX, m_progressBarPosY);
		
		int barLen = 170;
		double fill = current > Total ? barLen : ((double)current/Total)*barLen;
		Tools.drawImage(g, m_imgProgressBar, 8, 14, (int)fill, 14, m_progressBarPosX + 8, m_progressBarPosY);
		
		g.setColor(0xffffff);
		g.drawSizedString("" + current + "/" + Total, 12, m_progressBarPosX + 93, m_progressBarPosY, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	/**
	 * A shared scratch buffer; ten digits cover any non-negative int.
	 */
	private static byte[] m_showdigit = new byte[10];
	//align: 1 右对齐, 2 居中
	private void drawDigit(Graphics g, int x, int y, int num, int align) {
		// Digits are collected least significant first and drawn in reverse. For 305 the buffer
		// holds 5, 0, 3 with a count of 3, and align 2 shifts x left by 36 px, half of 72, to
		// centre the number. Negative numbers draw nothing. Zero is set explicitly because the
		// loop never runs for it.
		int count = 0;
		int temp = num;
		if (num >= 0) {
			while(temp > 0) {
				int rem = temp % 10;
				m_showdigit[count++] = (byte)rem;
				temp /= 10;
			}
			
			if(num == 0) {
				count = 1;
				m_showdigit[0] = 0;
			}
			
			if(align == 1) {
				x -= count*24;
			}else if(align == 2) {
				x -= count*12;
			}
			
			for(int i = count - 1; i >= 0; i--) {
				// The digit strip holds 24x32 cells, and the column is the digit times 24.
				Tools.drawImage(g, m_imgDigit, m_showdigit[i]*24, 0, 24, 32, x, y);
				x += 24;
			}
		}
	}
	
	/**
	 * Returns true only when the close box is hit; every other hit acts on the panel and returns
	 * false.
	 */
	public boolean handle() {
		if (GameEngine.SetPointKeyPos(m_closePosX, m_closePosY, 48, 48, false)) {
			return true;
		}
		
		for(int i = 0; i < 2; i++) {
			if(GameEngine.SetPointKeyPos(m_tabPosX + i*84, m_tabPosY, 82, 27, false)) {
				// Changing tab resets the selection. Tab 0 requests the week data with no index,
				// while tab 1 selects the first level and requests it by its 1-based index.
				if(m_curTab != i) {
					m_curSel = -1;
					m_curTab = i;
					if(m_curTab == 0) {
						m_ge.reqWeekCharge();
					}else {
						m_curSel = 0;
						m_ge.reqWeekChargeLeiji(m_curSel + 1);
					}
				}
			}
		}
		if(m_curTab == 0) {
			for(int i = 0; i < 7; i++) {
				if(GameEngine.SetPointKeyPos(m_curDayPosX, m_curDayPosY+i*35, 166, 33, false)) {
					// A request is sent only when the selection actually changes, which avoids
					// resending for repeated presses on the same row.
					if(m_curSel != i) {
						m_curSel = i;
						m_ge.reqWeekChargeDay(m_curSel + 1);
					}
				}
			}
		}else {
			for(int i = 0; i < 3; i++) {
				if(GameEngine.SetPointKeyPos(m_curDayPosX, m_curDayPosY+i*35, 166, 33, false)) {
					if(m_curSel != i) {
						m_curSel = i;
						m_ge.reqWeekChargeLeiji(m_curSel + 1);
					}
				}
			}
		}
		
		if(GameEngine.SetPointKeyPos(m_rewardBtnPosX, m_rewardBtnPosY, 142, 48, false)) {
			if(m_canGetReward) {
				// Three free pack slots are required, one per reward item, before the claim
				// request is sent.
				if(!GameEngine.getChar().hasEmptyPack(3)) {
					m_ge.addScrollTip("背包空间不足，请清理后再来！");
				}else {
					if(m_curTab == 0) {
						m_ge.reqWeekChargeGetRewardDay(m_curSel + 1);
					}else {
						m_ge.reqWeekChargeGetRewardLeiji(m_curSel + 1);
					}
				}
			}else {
				// The claimed flag picks between two messages when the button is disabled.
				if(m_isCurGeted) {
					m_ge.addScrollTip("您已经领取过该奖励！");
				}else {
					m_ge.addScrollTip("不满足奖励领取的条件！");
				}
			}
		}
		for (int i = 0; i < 3; i++) {
            if (GameEngine.SetPointKeyPos(m_itemPosX + ITEM_OFFSET + i*52, m_itemPosY + ITEM_OFFSET, 42, 42, false)) {
                if (m_itemSel != i) {
                    m_itemSel = i;
                }
            }
        }
		// This runs after the slot check in the same call; whenever it reports true the slot
		// selection and its tooltip are cleared.
		if (m_ge.detectAnyPoint()) {
			m_itemSel = -1;
        }
		return false;
	}

}
