package com.quadator.modao;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameEngine {
	
	private static Image imgWbHp=null;
	

	
	/**
	 * Draws the boss health bar from one image holding two 27-pixel rows: the frame on top and the
	 * fill below.
	 */
	void drawBossHp(Graphics g, short posX, short posY, int curValue, int totalValue)
	{
		if (imgWbHp == null) imgWbHp = Tools.loadImageCommon("/res/pic/bossblood.png");
		int h = 27;
		int width = imgWbHp.getWidth();

		// Anchor 20 is Graphics.TOP | Graphics.LEFT, so posX and posY mark the top-left corner.
		g.drawRegion(imgWbHp, 0, 0, width, h, 0, posX, posY, 20);
		// The long product keeps width * curValue from overflowing int, and a total of zero or
		// less gives an empty fill. For example, width 200, cur 50 and total 200 give a fill 50
		// pixels wide.
		long nlen = totalValue > 0 ? ((long)width * curValue / totalValue) : 0;
		g.drawRegion(imgWbHp, 0, h, (int)nlen, h, 0, posX, posY, 20);

		int sx = posX+6;
		int sy = posY+10;
		drawDigit3TwoNum(g, sx, sy, curValue, totalValue);
		
		g.setColor(0x000000);		
	}
	
	/**
	 * One shared buffer for every request. Each req method writes its payload from index 0 and
	 * passes its byte count to sendCmd, so a payload is only valid until the next request.
	 */
	public static byte[]	m_sendbuf;
	private boolean m_autonav=false;

	private void reqQueryEquip()
	{
		m_parent.sendCmd(7, m_sendbuf, 0);
	}


	public void reqStartAutoSeek(boolean open){
		// Opening auto-seek clears the local auto-nav flag before the request goes out. Closing
		// leaves the flag as it is.
		if (open)m_autonav=false;
			
		m_sendbuf[0]=(byte)(open?1:0);
		m_parent.sendCmd(154, m_sendbuf, 1);
	}
	
	private void reqBufMail()
	{
		m_parent.sendCmd(47, m_sendbuf, 0);
	}
		
	public void reqQueryPack()
	{
		m_parent.sendCmd(8, m_sendbuf, 0);
	}

	public  void reqGemPack()
	{
		m_parent.sendCmd(271, m_sendbuf, 0);
	}
	
	/**
	 * All of command 234 puts its sub-operation code in the first byte. The rest of the layout
	 * depends on that code.
	 */
	public void reqInfoJianLingPack(int ind, int op)
	{
		m_sendbuf[0] = (byte)op;
		m_sendbuf[1] = (byte)ind;
		
		m_parent.sendCmd(234, m_sendbuf, 2);
	}
	
	public void reqJianLingPack(int op)
	{
		m_sendbuf[0] = (byte)op;

		m_parent.sendCmd(234, m_sendbuf, 1);
	}
	
	public void reqJianLingZhaohuan(boolean useTB)
	{
		m_sendbuf[0] = 2;
		m_sendbuf[1] = (byte)(useTB? 1 : 0);
		
		m_parent.sendCmd(234, m_sendbuf, 2);
	}
	
	public void reqJianLingDestory(int[] destorySelect)
	{				
		int i, len;  
		int off = 0;     
  
		m_sendbuf[off++] = 3;
		// With a null array, the sub-code byte is written but nothing is sent.
		if(destorySelect == null) return;
		len = destorySelect.length;
		// Each id takes 4 bytes, so three ids give 1 + 12 = 13 bytes.
		for(i=0;i<len;i++) {
			Tools.appendInt(m_sendbuf,off,destorySelect[i]);
			off += 4;
		}
  
		m_parent.sendCmd(234, m_sendbuf, off);
	}	
	
	public void reqJianLingDestorySingle(int idx)
	{
		int off = 0;
		m_sendbuf[off++] = 4;
		m_sendbuf[off++] = (byte)idx;
  
		m_parent.sendCmd(234, m_sendbuf, off);
	}
	public void reqJianLingPickOut(int idx)
	{
		int off = 0;
		m_sendbuf[off++] = 5;
		m_sendbuf[off++] = (byte)idx;
  
		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingPackDestroy(int idx)
	{
		int off = 0;
		m_sendbuf[off++] = 32;
		m_sendbuf[off++] = (byte)idx;

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	/**
	 * The guiyuan flag picks sub-code 16 or 6. The payload is code, 4-byte idx and senior byte, 6
	 * bytes in all.
	 */
	public void reqJianLingEnforceQuery(int idx, boolean guiyuan, boolean senior)
	{
		int off = 0;

		m_sendbuf[off++] = guiyuan? (byte)16 : (byte)6;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;
		m_sendbuf[off++] = (byte)(senior? 1 : 0);

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingEnforce(int idx, boolean guiyuan, boolean senior, boolean useDzbaohu)
	{
		int off = 0;

		m_sendbuf[off++] = guiyuan? (byte)10 : (byte)7;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;
		m_sendbuf[off++] = (byte)(senior? 1 : 0);
		m_sendbuf[off++] = (byte)(useDzbaohu ? 1 : 0);

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingNizhuan(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 21;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianlingCuilian(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 23;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;

		m_parent.sendCmd(234, m_sendbuf, off);
	}

	public void reqJianLingUpgradeQuery(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 8;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;

		m_parent.sendCmd(234, m_sendbuf, off);
	}


	public void reqJianLingUpgrade(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 9;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;

		m_parent.sendCmd(234, m_sendbuf, off);
	}

	
	public void reqJianLingRefreshQuery(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 12;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;

		m_parent.sendCmd(234, m_sendbuf, off);
	}


	/**
	 * Payload is code, 4-byte idx and 2-byte lock, 7 bytes in all.
	 */
	public void reqJianLingRefresh(int idx, int lock)
	{
		int off = 0;

		m_sendbuf[off++] = 13;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;

		Tools.appendShort(m_sendbuf, off, lock);
		off += 2;

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingRefreshSave(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 14;
		Tools.appendInt(m_sendbuf, off, idx);
		off += 4;

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	/**
	 * The input array must hold at least 4 entries. Each one is cut to a byte, giving 6 bytes with
	 * the code and the protection flag.
	 */
	public void reqJianLingCombine(int[] input, boolean useBaohu)
	{
		int off = 0;
  
		m_sendbuf[off++] = 15;

		for (int i = 0; i < 4; i++)
		{
			m_sendbuf[off++] = (byte)input[i];
		}

		m_sendbuf[off++] = (byte)(useBaohu ? 1 : 0);

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingChenghaoDetail()
	{
		int off = 0;
  
		m_sendbuf[off++] = 17;  
		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingPackSort()
	{
		int off = 0;
  
		m_sendbuf[off++] = 33;  
		m_parent.sendCmd(234, m_sendbuf, off);
	}


	public void reqJianLingPackSuitOn(int idx)
	{
		int off = 0;
  
		m_sendbuf[off++] = 34;  
		m_sendbuf[off++] = (byte)idx;
		m_parent.sendCmd(234, m_sendbuf, off);
	}
	public void reqJianLingSuitOff() {

		int off = 0;

		m_sendbuf[off++] = 35;
		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingLock(int idx, boolean lock, String pass)
	{
	  int off = 0;

	  m_sendbuf[off++] = 36;
	  m_sendbuf[off++] = (byte)idx;
	  m_sendbuf[off++] = (byte)(lock? 1 : 0);
	  // The length prefix counts two bytes per char, so pass must not be null. For "abc" the
	  // prefix is 6 and the payload is 3 + 2 + 6 = 11 bytes.
	  int nlen = pass.length() * 2;
	  Tools.appendShort(m_sendbuf, off, nlen);
	  off += 2;

	  Tools.appendString(m_sendbuf, off, pass);
	  off += nlen;

	  m_parent.sendCmd(234, m_sendbuf, off);
   }
	
	public void reqJianLingRedPromot(int idx, int lock, boolean useBaohu)
	{
	  int off = 0;

	  m_sendbuf[off++] = 18;
	  Tools.appendInt(m_sendbuf, off, idx);
	  off += 4;

	  m_sendbuf[off++] = (byte)lock;
	  m_sendbuf[off++] = (byte)(useBaohu? 1 : 0);

	  m_parent.sendCmd(234, m_sendbuf, off);
   }
	
	/**
	 * The local lock flag is cleared as soon as the request is sent, without waiting for a reply.
	 * A missing item is skipped.
	 */
	public void unlockCurJianling(int idx, String pass)
	{
	  reqJianLingLock(idx, true, pass);
	  JianLingItem jl = getChar().getJianLingPack(idx);
	  if (jl != null)
		  jl.itemLock = false;
   }
	
	public void reqJianLingOutlookData()
	{
	  int off = 0;
	  m_sendbuf[off++] = 19;
	  m_parent.sendCmd(234, m_sendbuf, off);
   }
	
	public void reqJianLingOutlookUse(int use, int type, int subType)
	{
	  int off = 0;
	  m_sendbuf[off++] = 20;
	  m_sendbuf[off++] = (byte)use;
	  m_sendbuf[off++] = (byte)type;
	  m_sendbuf[off++] = (byte)subType;
	  m_parent.sendCmd(234, m_sendbuf, off);
   }
	
	public void reqJianYiLock(int idx, boolean lock, String pass)
	{
  		int off = 0;
  		//idx星魄的位置标示 lock是否加锁
  		m_sendbuf[off++] = 42;
  		m_sendbuf[off++] = (byte)idx;
  		m_sendbuf[off++] = (byte)(lock? 1 : 0);
  		// Same layout as reqJianLingLock, but with sub-code 42.
  		int nlen = pass.length() * 2;
  		Tools.appendShort(m_sendbuf, off, nlen);
  		off += 2;
  	
  		Tools.appendString(m_sendbuf, off, pass);
  		off += nlen;
  	
  		m_parent.sendCmd(234, m_sendbuf, off);
	}
   
	/**
	 * Like unlockCurJianling, the local flag is cleared right after sending.
	 */
	public void unlockCurJianYi(int idx, String pass)
	{
	  reqJianYiLock(idx, true, pass);
	  JianYiStoneItem jys = getChar().getJianYiPack(idx);
	  if (jys != null) jys.lock = (false);
	}
   
	
	public void reqJianYiStoneDrop(int idx)
	{
		int off = 0;
	    m_sendbuf[off++] = 43;
	    m_sendbuf[off++] = (byte)idx;
	    m_parent.sendCmd(234, m_sendbuf, off);
	}
  
	
	public void reqJianYiPackSort()
	{
	    int off = 0;
	    m_sendbuf[off++] = 44;
	    m_parent.sendCmd(234, m_sendbuf, off);
	}


	/**
	 * Payload is code, 4-byte jlIdx, fazhen byte, kong byte and 2-byte jianyiIdx, 9 bytes in all.
	 */
	public void reqJianyiMingke(int jlIdx, int fazhen, int kong,
			int jianyiIdx) {
		
		int off = 0;

		m_sendbuf[off++] = 22;
		Tools.appendInt(m_sendbuf, off, jlIdx); //剑灵id
		off += 4;

		m_sendbuf[off++] = (byte)fazhen; //法阵的idx
		m_sendbuf[off++] = (byte)kong; //指定的空id

		Tools.appendShort(m_sendbuf, off, jianyiIdx);
		off += 2;

		m_parent.sendCmd(234, m_sendbuf, off);		
	}
	public void reqJianLingRonglian(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 45;
		m_sendbuf[off++] = (byte)idx;
		m_parent.sendCmd(234, m_sendbuf, off);
	}

	
	private void reqGMWaiguan(int jlType)
	{
		int off = 0;

		m_sendbuf[off++] = 99;
		
		m_sendbuf[off++] = (byte)jlType;
		
		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqBlackJackEnter()
	{
		m_sendbuf[0] = 1;
		m_parent.sendCmd(237, m_sendbuf, 1);
	}
	public void reqBlackJackStart(boolean isNext)
	{
		m_sendbuf[0] = 2;
		m_sendbuf[1] = (byte)(isNext ? 1 : 0);
		m_parent.sendCmd(237, m_sendbuf, 2);
	}
	public void reqBlackJackBetOn()
	{
		m_sendbuf[0] = 3;
		m_parent.sendCmd(237, m_sendbuf, 1);
	}
	/**
	 * Each list is sent as one count byte followed by 2 bytes per entry. Lists of 2, 3 and 1
	 * entries give 1 + 5 + 7 + 3 = 16 bytes.
	 */
	public void reqBlackJackResult(int[] computer, int[] player, int[] process)
	{
		int off = 0;
		m_sendbuf[off++] = 4;

		// The count is stored in a single byte, and the loop uses that byte value.
		byte len = (byte)computer.length;
		m_sendbuf[off++] = len;
		for(int k=0; k<len; k++)
		{
			Tools.appendShort(m_sendbuf, off, computer[k]);
			off += 2;
		}
		len = (byte)player.length;
		m_sendbuf[off++] = len;
		for(int k=0; k<len; k++)
		{
			Tools.appendShort(m_sendbuf, off, player[k]);
			off += 2;
		}
		len = (byte)process.length;
		m_sendbuf[off++] = len;
		for(int k=0; k<len; k++)
		{
			Tools.appendShort(m_sendbuf, off, process[k]);
			off += 2;
		}
		m_parent.sendCmd(237, m_sendbuf, off);
	}

  
	public void reqTreasure(int op)
	{
		m_sendbuf[0] = (byte)op;
		m_parent.sendCmd(192, m_sendbuf, 1);
	}
	public void reqTreasureBuyPadge(int num)
	{
		m_sendbuf[0] = 3;
		m_sendbuf[1] = (byte)num;
		m_parent.sendCmd(192, m_sendbuf, 2);
	}
	public void reqTreasureExchange(int idx, int num)
	{
		m_sendbuf[0] = 4;
		m_sendbuf[1] = (byte)idx;
		m_sendbuf[2] = (byte)num;
		m_parent.sendCmd(192, m_sendbuf, 3);
	}

	
	private void reqQueryPet()
	{
		m_parent.sendCmd(24, m_sendbuf, 0);
	}
		
	public void reqQuerySkill()
	{
		m_parent.sendCmd(27, m_sendbuf, 0);
	}

	private void reqListTask()
	{
		m_parent.sendCmd(37, m_sendbuf, 0);
	}

	private void reqLeaveKuafu()
	{
		m_parent.sendCmd(162, m_sendbuf, 0);
	}

	public void reqQuerySkillList()
	{
		m_parent.sendCmd(129, m_sendbuf, 0);
	}
	public void setEShop_Tab(int t)
	{
		m_eshopGotoTab = t;
	}
	private int m_eshopGotoTab = 0;


	public static MainCanvas	m_parent = null;
	

}
