/*
 * Keeps the client-side state for a three-tab screen and draws it. recv reads an op byte from a
 * ReadStream and, depending on the op, fills single or ten-roll results, the shop list, the
 * YibaoData list with its attributes, or the ZhenlingData list with its shentong and xingmai
 * slots. These decoded arrays and counters are shared fields that draw and the tab painters read
 * later, so a tab's data must arrive before that tab can show it. Each op decodes its fields in a
 * fixed order, and that order must match the sender byte for byte. draw paints the background,
 * title and tab strip, then only the content of m_curtab.
 */
package com.quadator.modao;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.ListLineImpl2nd;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements the list-line and input-board callbacks, so the SuperListBox built in op 4 can call
 * back into this object through setIListline.
 */
public class YiBao implements ListLineImpl, InputBoardImpl, ListLineImpl2nd {	
	
	/**
	 * Per-entry record used for the full list from op 6 and for the four slots of each
	 * ZhenlingData from op 14; the slot copies get only pid, state, pieces, a fixed curActiveMax
	 * and an image.
	 */
	class YibaoData
	{
		Image img;
		Animation aniEff;
		Animation aniCanBe;//是否可升星
		int pid;
		int qual;
		int state;//状态 0未激活， 1已激活
		int star;//0 0.5星， 1 1星，...
		int pieces;//碎片数值
		int damoLv;
		int curActiveMax;//当前等级要激活所需的碎片数,如果达到上限，该值为0
		
		/**
		 * Ops 7 and 13 write indexes 0 and 1, so these arrays must already hold two slots when
		 * those ops arrive for an entry.
		 */
		int[] basicAttrType;
		String[] basicAttrVal;
		String[] basicAttrMax;
		int addAttrVal;
		int addAttrType;
		int addAttrMax;
		/**
		 * Set only by op 7, after the entry's attribute block has been read.
		 */
		boolean attrGot;
	}
	
	/**
	 * One record per entry of op 14, whose arrays are sized 4, 3 and 12 there.
	 */
	class ZhenlingData
	{
		int type;
		boolean isEquiped;
		boolean isActived;
		YibaoData[] curYibao;//4
		Image[] shentongImg;//3
		int[] shentongLv;
		int[] shentongSt;
		
		/**
		 * The flat index is shentong*4+xingmai, so shentong 2 with xingmai 1 maps to slot 9.
		 */
		int[] xingmaiType;//12 每个神通4个星脉
		int[] xingmaiVal;
		int[] xinggeQua;
		 
		/**
		 * Per-shentong sum of its four xinggeQua values, which is the input to getShenTongLv.
		 */
		int[] singleStXings;
	}
	
	YibaoData[] m_allYibaos;
	ZhenlingData[] m_zhenling;
	
	PItem[] m_allItems;
	/**
	 * Op 6 fills this with the identity order 0..n-1 and sets m_curListCnt to n.
	 */
	int[] m_curListYibaoIdx;
	int m_curListCnt;
	
	int m_myMijuanCnt;
	int m_myYangyu;
	int m_eqpedCnt;
	
	int m_resSItemId;
	int m_singleQual;
	boolean m_singleNChg;
	/**
	 * Ten-slot arrays rebuilt on every op 3 reply, where slot i of each array describes the i-th
	 * roll.
	 */
	int[] m_resultItemId ;//[10];
	int[] m_resultQual;
	Image[] m_imgResItems;
	private Animation[] m_aniKanyuEff; 
	boolean[] m_resNeedChg;//[10];
	boolean[] m_resChgedImg;//[10];
	int[] m_resChgCnt;//[10];
	int m_chgCnt;
	boolean m_chgedImg;
	Image m_imgResItem;
	
	SuperListBox m_listItems;
	
	/**
	 * State that m_kanyuState takes when the roll animation is skipped.
	 */
	private int ST_RESULT = 3;
	/**
	 * Width of one shop cell; the shop list box is two cells wide.
	 */
	int SHOP_UNITWITH = 168;
	int m_bgStartX;
	int m_bgStartY;
	
	int[] m_itemPrice;
	String[] m_itemLimt;
	int[] m_itemLimitSt;
	int m_mjId;
	int m_rolltype;
	
	int m_curZhenling;
	int m_curShentongSel;
	int m_curXingmaiSel = -1;
	/**
	 * -1 means no pack slot is chosen; op 15 sets it back to -1 when the pack slot it names is
	 * empty.
	 */
	int m_tobeShuolingIdx = -1;
	
	private int m_yinGeBgSx;
	private int m_yinGeBgSy;
	
	private Image m_imgTabSp;
	private Image m_imgUIBg;
	
	private GameEngine m_ge;
	
	boolean m_gotBaogeList;
	
	private Image m_imgTab;
	
	private int m_curtab;
	
	private int m_kanyuState;
	private int m_toGetCnt;
	private int m_gotTianCnt;
	
	
	/**
	 * Indexed by the ZhenlingData position in op 16.
	 */
	private static final String[] ZHENLING_NAME = {"青龙","白虎","朱雀","玄武"};
			
	public void recv(ReadStream rs)
	{
		// The op byte selects the payload layout; an unknown op reads nothing more and changes no
		// state.
		int op = rs.decodeByte();
		
		if( op == 1 )
		{
			m_toGetCnt = rs.decodeByte();
			m_gotTianCnt = rs.decodeByte();
		}else if( op == 2 )//单次堪舆结果
		{
			m_resSItemId = rs.decodeInt();
			m_singleQual = rs.decodeByte();
			m_singleNChg = rs.decodeByte()==1;
			m_chgedImg = false;
			m_chgCnt = 0;
			
			if( m_resSItemId > 10000 )
			{
				// Ids above 10000 load an image from the items folder named by their last five
				// digits, so 1200345 loads 345.png; other ids resolve through ItemManager to a
				// picture that ImageManager supplies.
				int ydId = m_resSItemId%100000;	
				m_imgResItem = Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ydId+".png");
			}else
			{
				PItem pi = new PItem    (m_resSItemId);
				
				// Looks up the item definition when the PItem has none attached.
				if( pi.m_item == null )
				{
					pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				}
				
				m_imgResItem = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				
			}
			
			// Quality 1 gets a one-shot effect in slot 0; the ten-slot array is created on first
			// use, and the slot is replaced each time so the effect starts over.
			if( m_singleQual == 1 )
			{
				if( m_aniKanyuEff == null )
				{
					m_aniKanyuEff = new Animation[10]; 
					m_aniKanyuEff[0] = new Animation();
					m_aniKanyuEff[0].init("itemEffs/kanyuEff", "itemEffs/kanyuEff");
					m_aniKanyuEff[0].SetLoop(false);	
				}else
				{
					m_aniKanyuEff[0] = new Animation();
					m_aniKanyuEff[0].init("itemEffs/kanyuEff", "itemEffs/kanyuEff");
					m_aniKanyuEff[0].SetLoop(false);
				}
			}
			
			// The two counters follow the item fields in this payload, so they must be read last.
			m_toGetCnt = rs.decodeByte();
			m_gotTianCnt = rs.decodeByte();
			
			m_rolltype = 1;
			
			clearShowDetail();
			
			// With skipping on, the state jumps straight to the result and a tip is shown;
			// otherwise the flag has the single-roll animation play first.
			if( m_skipKanyuAni )
			{
				m_kanyuState = ST_RESULT;
				m_ge.addScrollTip( "恭喜获得玄阳玉*1" ); 
			}else
			{
				m_showKanyu1Ani = true;
			}
			
			// Refreshes the owned count of the m_mjId item and clears the flag that op 6 sets.
			m_myMijuanCnt = GameEngine.getChar().findPackNum( m_mjId );
			m_gotBaogeList = false;
			
		}else if( op == 3 )//十次堪舆结果
		{
			
			// Every ten-slot array is reallocated, which drops the previous batch, including any
			// single-roll effect in m_aniKanyuEff.
			m_resultItemId = new int[10];
			m_resultQual= new int[10];
			m_imgResItems = new Image[10];
			m_aniKanyuEff = new Animation[10]; 
			m_resNeedChg= new boolean[10];
			m_resChgedImg= new boolean[10];
			m_resChgCnt= new int[10];
			
			for( int i = 0; i < 10; i++ )
			{
				m_resultItemId[i] = rs.decodeInt();
				m_resultQual[i]= rs.decodeByte();
				m_resNeedChg[i]= rs.decodeByte()==1;
				
				if( m_resultItemId[i] > 10000 )
				{
					int ydId = m_resultItemId[i]%100000;	
					m_imgResItems[i] = Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+ydId+".png");
					
					// Unlike op 2, only ids above 10000 with quality 1 get an effect, and the
					// other slots stay null.
					if( m_resultQual[i] == 1 )
					{
						
						m_aniKanyuEff[i] = new Animation();
						m_aniKanyuEff[i].init("itemEffs/kanyuEff", "itemEffs/kanyuEff");
						m_aniKanyuEff[i].SetLoop(false);	
					}
				}else 
				{
					PItem pi = new PItem    (m_resultItemId[i]);
					
					if( pi.m_item == null )
					{
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());
					}
					
					m_imgResItems[i] = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
					
				}
				
			}
			
			m_toGetCnt = rs.decodeByte();
			m_gotTianCnt = rs.decodeByte();
			
			m_rolltype = 2;
			clearShowDetail();
			
			if( m_skipKanyuAni )
			{
				m_kanyuState = ST_RESULT;
				m_ge.addScrollTip( "恭喜获得玄阳玉*10" ); 
			}else
			{
				m_showKanyu2Ani = true;
			}
			
			m_myMijuanCnt = GameEngine.getChar().findPackNum( m_mjId );
			m_gotBaogeList = false;	
			
		}else if( op == 4 )//商店物品列表
		{
			m_myYangyu = rs.decodeInt();
			
			// Layout per item: price short, id short and limit flag byte, followed by a limit
			// string only when the flag is positive.
			int num = rs.decodeByte();
			m_allItems = new PItem[num];
			m_itemPrice = new int[num];
			m_itemLimt = new String[num];
			m_itemLimitSt = new int[num];
			
			
			for( int i = 0; i < num; i++ )
			{
				
				m_itemPrice[i] = rs.decodeShort();
				int id = rs.decodeShort();
				m_allItems[i] = new PItem(id);
				m_allItems[i].m_item = ItemManager.getInstance().getItem(m_allItems[i].getID());
				m_allItems[i].m_image = ImageManager.getIns().getItemImage(m_allItems[i].m_item.m_pic);
				m_itemLimitSt[i] = rs.decodeByte();
				
				if( m_itemLimitSt[i] > 0 )
				{
					m_itemLimt[i] = "堪舆次数达"+rs.decodeString();
				}else
				{
					m_itemLimt[i] = "";
				}
			}
			
			// Two items per row, rounded up, so 5 items give 2+1 = 3 rows.
			int listN = num/2 + (num%2>0?1:0);
			m_listItems = new SuperListBox( m_yinGeBgSx+42, m_yinGeBgSy+58, SHOP_UNITWITH*2, 73, 4, listN , 20);
			m_listItems.setIListline(this);
			MainCanvas.getIns().setTargetSuperListBox( m_listItems );
				
		}else if( op == 5 )//购买结果
		{
			
			int res = rs.decodeByte();
			String msg;
			if( res == 1 )
			{
				m_myYangyu = rs.decodeInt();
				msg = "购买成功!";
			}else
			{
				msg = rs.decodeString();
			}
			
			m_ge.addScrollTip(msg);
			
		}else if( op == 6 )//异宝列表
		{
			// Unsigned byte, so the list holds up to 255 entries.
			int num = rs.decodeUByte();
			m_allYibaos = new YibaoData[num];
			m_curListYibaoIdx = new int[num];
			
			for( int i = 0; i < num; i++ )
			{
				m_allYibaos[i] = new YibaoData();
				m_allYibaos[i].pid = rs.decodeShort();
				m_allYibaos[i].star = rs.decodeByte();
				m_allYibaos[i].pieces = rs.decodeShort();
				m_allYibaos[i].state = rs.decodeByte();
				m_allYibaos[i].damoLv = rs.decodeUByte();
				
				final int id = m_allYibaos[i].pid;
				
				m_curListYibaoIdx[i] = i;
				caculateYibao(m_allYibaos[i]);
				
			}
			
			m_curListCnt = num;
			// Three entries per row, rounded up, plus one extra row, so 7 entries give 2+1+1 = 4
			// rows.
			int listN = num/3 + (num%3>0?1:0) +1;
			initListYibao( listN );
			
			m_gotBaogeList = true;
			
			// Asks for the attributes of index 0 as soon as the list arrives; the reply comes back
			// as op 7.
			m_ge.reqYibaoAttrs(0);
			
		}else if( op == 7 )//异宝属性
		{
			final int idx = rs.decodeByte();
			
			// An out-of-range index returns before the rest of the payload is read, so those bytes
			// are left in the stream.
			if( idx < 0 || idx >= m_allYibaos.length )
			{
				return;
			}
			
			for( int i = 0; i < 2; i++ )
			{
				m_allYibaos[idx].basicAttrType[i] = rs.decodeByte();
				m_allYibaos[idx].basicAttrVal[i] = rs.decodeString();
				m_allYibaos[idx].basicAttrMax[i] = rs.decodeString();
			}
			
			m_allYibaos[idx].addAttrType = rs.decodeByte();
			m_allYibaos[idx].addAttrVal = rs.decodeInt();
			m_allYibaos[idx].addAttrMax = rs.decodeInt();
			
			m_allYibaos[idx].attrGot = true;
			
		}else if( op == 11 )//状态与碎片
		{
			final int idx = rs.decodeByte();
			
			if( idx < 0 || idx >= m_allYibaos.length )
			{
				return;
			}
			
			m_allYibaos[idx].state = rs.decodeByte();
			m_allYibaos[idx].pieces = rs.decodeShort();
			// Recomputed after state and pieces change, before reloadYibao refreshes the entry.
			m_allYibaos[idx].curActiveMax = getCurStarLvupPieces( m_allYibaos[idx] );
			
			reloadYibao( m_allYibaos[idx] );
			
		}else if( op == 12 )//打磨
		{
			final int idx = rs.decodeByte();
			
			if( idx < 0 || idx >= m_allYibaos.length )
			{
				return;
			}
			
			m_allYibaos[idx].addAttrVal = rs.decodeInt();
			// The level is raised locally, because the payload carries only the new added value.
			m_allYibaos[idx].damoLv++;
			m_ge.addScrollTip("异宝打磨成功！");
		}else if( op == 13 ) //升星
		{
			final int idx = rs.decodeByte();
			
			if( idx < 0 || idx >= m_allYibaos.length )
			{
				return;
			}
			
			for( int i = 0; i < 2; i++ )
			{
				m_allYibaos[idx].basicAttrVal[i] = rs.decodeString();
			}
			
			m_allYibaos[idx].addAttrVal = rs.decodeInt();
			m_allYibaos[idx].star = rs.decodeByte();
			m_allYibaos[idx].pieces = rs.decodeShort();
			m_allYibaos[idx].state = rs.decodeByte();
			m_allYibaos[idx].curActiveMax = getCurStarLvupPieces( m_allYibaos[idx] );
			
			m_ge.addScrollTip("异宝升星成功！");
			
			reloadYibao( m_allYibaos[idx] );
			
		}else if( op == 14 )//真灵列表
		{
			int num = rs.decodeByte();
			m_zhenling = new ZhenlingData[num];
			
			for( int i = 0; i < num; i++ )
			{
				m_zhenling[i] = new ZhenlingData();
				m_zhenling[i].type = rs.decodeByte();
				m_zhenling[i].isEquiped = rs.decodeByte()==1;
				
				if( m_zhenling[i].isEquiped )
				{
					m_eqpedCnt++;
				}
				
				m_zhenling[i].curYibao = new YibaoData[4]; 
				
				for( int j = 0; j < 4; j++ )
				{
					m_zhenling[i].curYibao[j] = new YibaoData();
					m_zhenling[i].curYibao[j].pid = rs.decodeShort();
					m_zhenling[i].curYibao[j].state = rs.decodeByte();
					m_zhenling[i].curYibao[j].pieces = rs.decodeShort();
					// Slot records get a fixed activation target of 50 instead of the value from
					// getCurStarLvupPieces.
					m_zhenling[i].curYibao[j].curActiveMax = 50;
					m_zhenling[i].curYibao[j].img = Tools.loadImageCommon("/res/pic/newUI/yibao/items/"+m_zhenling[i].curYibao[j].pid+".png");
				}
				
				m_zhenling[i].shentongImg = new Image[3];
				m_zhenling[i].shentongLv = new int[3];
				m_zhenling[i].shentongSt = new int[3];
				m_zhenling[i].singleStXings = new int[3];
				
				m_zhenling[i].xingmaiType = new int[12];
				m_zhenling[i].xingmaiVal = new int[12];
				m_zhenling[i].xinggeQua = new int[12];
					
				for( int k = 0; k < 3; k++ )
				{
					// Shentong images are numbered by type in groups of three, so type 2 with k 0
					// loads sk4.
					int st = (m_zhenling[i].type-1)*3+k+1;
					m_zhenling[i].shentongImg[k] = Tools.loadImageCommon("/res/pic/newUI/yibao/shentong/sk"+st+".png");
					m_zhenling[i].shentongSt[k] = rs.decodeByte();
					
					// Any shentong whose state is 1 marks the whole entry as active.
					if( m_zhenling[i].shentongSt[k] == 1 )
					{
						m_zhenling[i].isActived = true;
					}
					
					for( int m = 0; m < 4; m++ )
					{
						int xmIdx = k*4+m;
						m_zhenling[i].xingmaiType[xmIdx] = rs.decodeByte();
						m_zhenling[i].xingmaiVal[xmIdx] = rs.decodeInt();
						m_zhenling[i].xinggeQua[xmIdx] = rs.decodeByte();
						m_zhenling[i].singleStXings[k] += m_zhenling[i].xinggeQua[xmIdx];
					}
					
					m_zhenling[i].shentongLv[k] = getShenTongLv( m_zhenling[i].singleStXings[k] );
				}
			}
		
		}else if( op == 15 )//重塑星格
		{
			int res = rs.decodeByte();
			if( res == 1 )
			{
				final int idx = rs.decodeByte();
				final int stIdx = rs.decodeByte();
				final int xmIdx = rs.decodeByte();
				
				// The new values are read and applied only when the reply matches the current
				// selection; otherwise they stay unread.
				if( idx == m_curZhenling && stIdx == m_curShentongSel && xmIdx == m_curXingmaiSel ) 
				{
					final int xmAllIdx = stIdx*4+xmIdx;//0-11
					final int oldQua =m_zhenling[idx].xinggeQua[xmAllIdx];
					m_zhenling[idx].xingmaiType[xmAllIdx] = rs.decodeByte();
					m_zhenling[idx].xingmaiVal[xmAllIdx] = rs.decodeInt();
					m_zhenling[idx].xinggeQua[xmAllIdx] = rs.decodeByte();
					// The sum is updated by swapping out the old quality for the new one, so sum 9
					// with old 2 and new 4 becomes 11.
					m_zhenling[idx].singleStXings[stIdx] -= oldQua;
					m_zhenling[idx].singleStXings[stIdx] += m_zhenling[idx].xinggeQua[xmAllIdx];
					m_zhenling[idx].shentongLv[stIdx] = getShenTongLv( m_zhenling[idx].singleStXings[stIdx] );
				}
				
				if( GameEngine.getChar().getPack(m_tobeShuolingIdx) == null )
				{
					m_tobeShuolingIdx = -1;
				}
				
			}else
			{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
			
		}else if( op == 16 )//真灵上阵/下阵
		{
			int res = rs.decodeByte();
			if( res == 1 )
			{
				final int idx = rs.decodeByte();
				final int act = rs.decodeByte();
				
				// The equip flag, the counter and the tip change only when the reply is for the
				// entry currently shown.
				if( idx == m_curZhenling )
				{
					m_zhenling[idx].isEquiped = (act==1);
					final String msg = ZHENLING_NAME[idx];
					
					if( act == 1 )
					{
						m_eqpedCnt++;
						m_ge.addScrollTip(msg+"真灵上阵成功！");
					}else
					{
						m_eqpedCnt--;
						m_ge.addScrollTip(msg+"真灵下阵成功！");
					}
				}
				
			}else
			{
				String msg = rs.decodeString();
				m_ge.addScrollTip(msg);
			}
			
		}
		
	}
	
	
	private boolean m_showKanyu1Ani;
	private boolean m_showKanyu2Ani;
	
	
	private static boolean m_skipKanyuAni;
	
	public void draw( Graphics g )
	{
		
		// Order matters: background first, then title and tabs, then the active tab's content on
		// top.
		Tools.drawImage(g, m_imgUIBg, m_bgStartX, m_bgStartY);
		
		BasicNewUI.drawTitle(g, m_bgStartX+365, m_bgStartY+56);
		
		drawTabs( g );
		
		if( m_curtab == 0 )
		{
			drawKanyu( g );
		}else if( m_curtab == 1 )
		{
			drawBaoge( g );
		}else if( m_curtab == 2 )
		{
			drawShuoling( g );
		}
	}
	
	private void drawTabs( Graphics g )
	{
		// Three tab buttons 72 px apart. The selected one uses the lower 66x66 frame of m_imgTab
		// and the label column at x 110, the others use the top frame and the column at x 66, and
		// each label row is 24 px high.
		int dx = m_bgStartX-1;
		int dy = m_bgStartY+126;
		 
		for( int i =0; i <3; i++)
		{
			if( m_curtab == i )
			{
				Tools.drawImage(g, m_imgTab, 0, 66, 66, 66, dx, dy+i*72);
				Tools.drawImage(g, m_imgTab, 110, i*24, 44, 24, dx+11, dy+21+i*72);
			}else
			{
				Tools.drawImage(g, m_imgTab, 0, 0, 66, 66, dx, dy+i*72);
				Tools.drawImage(g, m_imgTab, 66, i*24, 44, 24, dx+11, dy+21+i*72);
			}
		}
		
		// Four separator pieces from m_imgTabSp: a 42 px cap at y+90, 18 px links at y+186 and
		// y+258, and an 84 px end at y+330, with advances of 96, then 72, then 72.
		dx = m_bgStartX+12;
		int dy1 = m_bgStartY+90;
		for( int i =0; i <4; i++)
		{
			if( i==0)
			{
				Tools.drawImage( g, m_imgTabSp, 0, 0, 30, 42, dx, dy1 );
				dy1 += 96;
			}else if( i ==1 || i == 2 )
			{
				Tools.drawImage( g, m_imgTabSp, 0, 42, 30, 18, dx, dy1 );
				dy1 += 72;
			}else
			{
				Tools.drawImage( g, m_imgTabSp, 0, 60, 30, 84, dx, dy1 );
			}	
		}
	
	}
	
	 
}
