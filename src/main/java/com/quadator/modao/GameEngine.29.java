package com.quadator.modao;

import com.quadator.widget.NoticeBoard;
import javax.microedition.lcdui.Image;

/**
 * Builds outgoing game requests in the shared static buffer and handles some incoming server
 * messages.
 */
public class GameEngine {
	public Map m_map;
	public static byte []m_sendbuf;
	public static MainCanvas m_parent;
	public static int m_subst;
	public Interact m_interact;
	private Arena m_arena;
	public boolean m_bFiguredMissonPath;
	static final int[][] seekArray;
	int m_remindPosX;
	int m_remindPosY;
	int m_remindAutoMid; 
	private byte m_tipshow;
	public static Role m_role;
	
	private int m_totalIcons;
	private Image[] m_activityIcon;
	private int m_activitState;//位表示
	String[] activityIconStr;

	private Animation m_petJieTip;
    private Animation m_petJieAni;
    private Image m_petJieType;
    private int petJiePosX;
    
    public PetYuanying m_petYuanying;
	
	 /**
	  * Every request writes m_sendbuf from offset 0 and passes the used length to sendCmd. The
	  * buffer is static and shared, so a request must be fully written before sendCmd, and bytes
	  * past the length are ignored.
	  */
	 public void reqArena(int opt) {
		 	 Tools.print("ge reqArena "+opt);
	         m_sendbuf[0] = (byte) opt;
	         m_parent.sendCmd(161, m_sendbuf, 1);
	     }
	 
	 public void reqArenaPersonal(int type) {
		 	 
	         m_sendbuf[0] = (byte) 0;
	         m_sendbuf[1] = (byte) type;
	         m_parent.sendCmd(161, m_sendbuf, 2);
	     }
	 
	 /**
	  * Layout: sub-op 5, int id at offsets 1-4, hero flag at 5. That is 6 bytes, so the flag
	  * offset depends on appendInt writing exactly 4 bytes.
	  */
	 public void reqArenaCha(int id, boolean isHero) {
		 	 Tools.print("ge reqArena");
	         m_sendbuf[0] = (byte) 5;
	         Tools.appendInt(m_sendbuf, 1, id);
	         m_sendbuf[5] = (byte) (isHero ? 1 : 0);
	         m_parent.sendCmd(161, m_sendbuf, 6);
	     }
	 
	 public void reqArenaSaveSetting(int char_index, int pet_index, int petskill_index) {
		 
		 	m_sendbuf[0] = (byte) 9;
		 	Tools.print("ge reqArenaSaveSetting, +" + char_index + ", pet_index = " + pet_index + ", petskill_index " + petskill_index);
		 	// Three shorts at offsets 1, 3 and 5 follow the sub-op byte, giving 7 bytes in all.
		 	Tools.appendShort(m_sendbuf, 1, char_index);
		 	Tools.appendShort(m_sendbuf, 3, pet_index);
		 	Tools.appendShort(m_sendbuf, 5, petskill_index);
	        m_parent.sendCmd(161, m_sendbuf, 7);
	     }
	 
	 public void reqArenaTakePrize() {
	        m_sendbuf[0] = (byte) 10;
	        m_parent.sendCmd(161, m_sendbuf, 1);
	     }
	 
	 private void recvArena(ReadStream rs) {
		 int opt = rs.decodeByte();
		 // Opt 12 is ignored. Any other opt switches to substate 35 and creates the Arena on first
		 // use, so it survives later messages.
		 if (opt != 12) { 
		 	m_subst = 35;
		 	if (m_arena == null) {
		 		m_arena = new Arena(this);
		 	}
		 	m_arena.recvArena(opt, rs);
		 }
	 }
	 
	 public void reqQueryEnforce(int eind, int ustone, int rstone, int num) {              
	         // Each int is cast to a byte, so only its low 8 bits are sent.
	         m_sendbuf[0] = (byte) eind;
	         m_sendbuf[1] = (byte) ustone;
	         m_sendbuf[2] = (byte) rstone;
	         m_sendbuf[3] = (byte) num;
	         m_parent.sendCmd(64, m_sendbuf, 4);
	 }
	 
	 public void reqQueryTianduanE(int eIdx, int attrIdx, int aIdx, int bIdx, int cIdx, int cCnt) {
	         // Byte 1 = 1 queries an equipped item; reqQueryTianduanP sends 0 for the pack.
	         m_sendbuf[0] = (byte) 1;
	         m_sendbuf[1] = (byte) 1;
	         m_sendbuf[2] = (byte) eIdx;
	         m_sendbuf[3] = (byte) attrIdx;
	         m_sendbuf[4] = (byte) aIdx;
	         m_sendbuf[5] = (byte) (bIdx);
	         m_sendbuf[6] = (byte) (cIdx);
	         m_sendbuf[7] = (byte) cCnt;
	         m_parent.sendCmd(190, m_sendbuf, 8);
	 }
	 
	 public void reqQueryTianduanP(int eIdx, int attrIdx, int aIdx, int bIdx, int cIdx, int cCnt) {
	         m_sendbuf[0] = (byte) 1;
	         m_sendbuf[1] = (byte) 0;
	         m_sendbuf[2] = (byte) eIdx;
	         m_sendbuf[3] = (byte) attrIdx;
	         m_sendbuf[4] = (byte) aIdx;
	         m_sendbuf[5] = (byte) (bIdx);
	         m_sendbuf[6] = (byte) (cIdx);
	         m_sendbuf[7] = (byte) cCnt;
	         m_parent.sendCmd(190, m_sendbuf, 8);
	 }
	 
	 public void reqExecTianduanE(int eIdx, int attrIdx, int fqmIdx, int aIdx, int bIdx, int cIdx, int cCnt) {
		 // Byte 0 is 3 when the equipped item already has m_tianduan, otherwise 2. Byte 1 = 1
		 // selects equipped items, matching reqQueryTianduanE.
		 PItem p = getChar().getEquip(eIdx);
		 if (p.m_tianduan)
			 m_sendbuf[0] = 3;
		 else 
			 m_sendbuf[0] = 2;
	         
   		 m_sendbuf[1] = (byte) 1;
	         m_sendbuf[2] = (byte) eIdx;
	         m_sendbuf[3] = (byte) attrIdx;
	         m_sendbuf[4] = (byte) fqmIdx;
	         m_sendbuf[5] = (byte) (aIdx);
	         m_sendbuf[6] = (byte) (bIdx);
	         m_sendbuf[7] = (byte) (cIdx);
	         m_sendbuf[8] = (byte) cCnt;

	         m_parent.sendCmd(190, m_sendbuf, 9);
	 }
	 
	 public void reqExecTianduanP(int eIdx, int attrIdx, int fqmIdx, int aIdx, int bIdx, int cIdx, int cCnt) {
		 // Same as reqExecTianduanE, except byte 1 = 0 selects the pack.
		 PItem p = getChar().getPack(eIdx);
		 if (p.m_tianduan)
			 m_sendbuf[0] = 3;
		 else 
			 m_sendbuf[0] = 2;
		 
		 m_sendbuf[1] = (byte) 0;
	         m_sendbuf[2] = (byte) eIdx;
	         m_sendbuf[3] = (byte) attrIdx;
	         m_sendbuf[4] = (byte) fqmIdx;
	         m_sendbuf[5] = (byte) (aIdx);
	         m_sendbuf[6] = (byte) (bIdx);
	         m_sendbuf[7] = (byte) (cIdx);
	         m_sendbuf[8] = (byte) cCnt;
	         
	         m_parent.sendCmd(190, m_sendbuf, 9);
	 }
         
         public void reqExecRepairP(int eIdx, int fqmIdx) {
                 getChar().getPack(eIdx);
                         m_sendbuf[0] = 11;
                         m_sendbuf[1] = (byte) 0;
                 m_sendbuf[2] = (byte) eIdx;
                 m_sendbuf[3] = (byte) fqmIdx;

                 m_parent.sendCmd(190, m_sendbuf, 4);
         }
         public void reqExecRepairE(int eIdx, int fqmIdx) {
             getChar().getPack(eIdx);
                     m_sendbuf[0] = 11;
                     m_sendbuf[1] = (byte) 1;
         m_sendbuf[2] = (byte) eIdx;
         m_sendbuf[3] = (byte) fqmIdx;

         m_parent.sendCmd(190, m_sendbuf, 4);
	 }
	
	public void reqTdInherit(int idx, int idx2) {
		// Sub-op 1 on command 191. The overloads below send sub-ops 2 and 3 with a count byte,
		// making 4 bytes.
		m_sendbuf[0] = 1;
		m_sendbuf[1] = (byte) idx;
		m_sendbuf[2] = (byte) idx2;
		m_parent.sendCmd(191, m_sendbuf, 3);
	}
	
	public void reqTdInherit(int idx, int idx2, int num) {
		m_sendbuf[0] = 2;
		m_sendbuf[1] = (byte) idx;
		m_sendbuf[2] = (byte) idx2;
		m_sendbuf[3] = (byte) num;
		m_parent.sendCmd(191, m_sendbuf, 4);
	}
	
	public void reqTdInheritQRate(int idx, int idx2, int num) {
		
		m_sendbuf[0] = 3;
		m_sendbuf[1] = (byte) idx;
		m_sendbuf[2] = (byte) idx2;
		m_sendbuf[3] = (byte) num;
		m_parent.sendCmd(191, m_sendbuf, 4);
	}
	
	 public void reqQueryRate(int op, int EqpIdx, int itemIdx) {
		 m_sendbuf[0] = (byte) op;
		 m_sendbuf[1] = (byte) EqpIdx;
		 m_sendbuf[2] = (byte) itemIdx;
		 m_parent.sendCmd(183, m_sendbuf, 3);
	 }
	 
	 private void recvRate(ReadStream rs) {
		 int op = rs.decodeByte();
		 // Op 1 reads an int rate and a type byte only when an Interact is open.
		 if (op == 1) {
			 if (m_interact != null) {
				 int rate = rs.decodeInt();
				 byte type = rs.decodeByte();
				 m_interact.setShenqiZhuzaoVal(rate, type);
			 }
		 } else if (op == 2) {
			 // Op 2 tears down the session and logs in again.
			 m_parent.Exit();
			 m_parent.reLogin();
		 }
	 }
	 
	 public void recvYuanying(ReadStream rs) {
		 if (m_petYuanying != null) {
			 m_petYuanying.recv(rs);
		 }
	 }
	 
	 public void recvUpdateYuanying(ReadStream rs) {
		 if (m_petYuanying != null) {
			 m_petYuanying.recvMsgUpdate(rs);
		 }
	 }
	 
	 public void recvRemind(ReadStream rs) {
		 byte res = rs.decodeByte();
		 if (res == 1) {
			 String remindStr = rs.decodeString();
			 // After the string come a short map id and two single-byte coordinates. They are kept
			 // for the "go now" choice.
			 m_remindAutoMid = rs.decodeShort();
			 m_remindPosX = rs.decodeByte();
			 m_remindPosY = rs.decodeByte();
			 m_tipshow = 4;

			NoticeBoard.getIns().init("提示", null, new String[] { "现在就去", "我知道了"}, remindStr, null);
		 } else if (res == 2) {
			 Shop.m_ybWxOpen = rs.decodeByte() == 1;
		 } else if (res == 3) {
			 boolean isLook = false;
			 if (rs.decodeByte() == 1)
				 isLook = true;
			 // The animation is reloaded only when the flag actually changes.
			 if (getChar().m_isTianduanLook != isLook) {
				 getChar().m_isTianduanLook = isLook;
				 getChar().loadAAnim();
			 }
		 } else if (res == 4) { // open interaction with the first NPC next to the player
			 	int[] offset;
			 	CNPC npc;
			 	// Checks the 8 neighbouring cells in seekArray order. The first NPC found ends the
			 	// search, even when it is refused.
			 	for(int i=0; i<8; i++) {
					 offset = seekArray[i];
					 npc = findNPC(getChar().posx + offset[0], getChar().posy + offset[1]);
					 if (npc != null) {
						 // A type 1 NPC whose rid is not positive opens no interaction.
						 if (npc.type == 1 && npc.rid <= 0) {
							 return;
						 }
						 reqOpenInteract();
						 return;
					 }	
			 	}
			 } else if (res == 7){
				 // The short is a bit mask: bit i set means activity icon i is shown.
				 m_activitState = rs.decodeShort();
        	   	 m_totalIcons = 9;
	       		 // In this build, bit 2 is always cleared unless blackjack is open, so its icon is
	       		 // never loaded.
	       		 if (MainCanvas.UC_VERSION && !MainCanvas.m_isOpenBlackJack) {	 
	       			m_activitState = Tools.cancelBitVal(m_activitState, 2);	 
	       		 }
        	   	 // The array is rebuilt on every update. Icons whose bit is clear stay null and
        	   	 // must be skipped when drawing.
        	   	 m_activityIcon = new Image[m_totalIcons];
        	   	 
	        	 for(int i = 0; i < m_totalIcons; i++){
			     if(Tools.isActive(m_activitState, i)){
			    	 m_activityIcon[i] = Tools.loadImageCommon(activityIconStr[i]);
			        }else{
			        m_activityIcon[i] = null;
			     }
			     }
			 } else if (res == 10) {
				 m_role.m_petJie = rs.decodeByte();
				 // A positive m_petJie selects the icon animation by level, e.g. 3 uses
				 // "petJie/thunderIcon_3". Zero or less drops all pet-jie images, including the
				 // hint.
				 if(m_role.m_petJie > 0){
				 loadPetJieIcons();
				 }else{
					 clearPetJieIcons();
				 }
			 } else if (res == 11) {
			 	int suc = rs.decodeByte();
			 	if (suc == 1) {
			 		loadPetJieHint();
			 	} else
			 		m_petJieTip = null;
			 }
	 }
	
	  private void loadPetJieIcons() {  
	    	petJiePosX = 138;
	        m_petJieType = Tools.loadImageCommon("/res/pic/newUI/petDujie/jieType.png");
	       m_petJieAni = AniManager.getInstance().getAni("petJie/thunderIcon_" + m_role.m_petJie, "petJie/thunderIcon");
	      }
	  private void loadPetJieHint() {
	    	m_petJieTip = AniManager.getInstance().getAni("petJie/jieHint", "petJie/jieHint");
	  }
	    private void clearPetJieIcons() {
	    	m_petJieType = null;
	    	m_petJieAni = null;
	    	m_petJieTip = null;
	    }
	    
	   private  void recvXianjingMiner(ReadStream rs) {
		   int type = rs.decodeByte();
		   if (type == 1) {
			   m_role.m_isXJMinerTaken = rs.decodeByte() == 1;
			   m_remindPosX = rs.decodeByte();
			   m_remindPosY = rs.decodeByte();
			   // The flag is reset before figureMinerPath so the path is worked out again for the
			   // new target. Both steps need a loaded map.
			   m_bFiguredMissonPath = false;
			   if (m_map != null) {
				   figureMinerPath();
				   autoPath(m_role.atmap, m_remindPosX, m_remindPosY);
			   }
		   }
		   else if (type == 2) {
			   m_role.m_isXJMinerTaken = false;
		   }
	  }
	  
	  // client type followed by 25 bytes set to 1
	  public void reqSendClientTypeVersion(int clientType) {
		  int pos = 0;
		  m_sendbuf[pos++] = (byte) clientType;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  // pos ends at 26: the type byte plus 25 ones.
		  m_parent.sendCmd(185, m_sendbuf, pos);
	  }
	      
	   /**
	    * Same layout as reqQueryEnforce, but command 63 performs the action where 64 only queries.
	    */
	   public void reqEnforceEquip(int eind, int ustone, int rstone, int num) {              
	         m_sendbuf[0] = (byte) eind;
	         m_sendbuf[1] = (byte) ustone;
	         m_sendbuf[2] = (byte) rstone;
	         m_sendbuf[3] = (byte) num;
	         m_parent.sendCmd(63, m_sendbuf, 4);
	 }
	   
	   public void reqBluedEquip(int eind, int bs1, int bs2, int bs3) {              
         m_sendbuf[0] = (byte) eind;
         m_sendbuf[1] = (byte) bs1;
         m_sendbuf[2] = (byte) bs2;
         m_sendbuf[3] = (byte) bs3;
         m_parent.sendCmd(65, m_sendbuf, 4);
 }
	 
	 public void reqGreendEquip(int eind, int gstone) {              
         m_sendbuf[0] = (byte) eind;
         m_sendbuf[1] = (byte) gstone;
         m_parent.sendCmd(66, m_sendbuf, 2);
 }
	 
	 public void reqRefineEquip(int eind, int aind, int sstone, int lstone, int num) {              
         m_sendbuf[0] = (byte) eind;
         m_sendbuf[1] = (byte) aind;
         m_sendbuf[2] = (byte) sstone;
         m_sendbuf[3] = (byte) lstone;
         m_sendbuf[4] = (byte) num;
         m_parent.sendCmd(67, m_sendbuf, 5);
	 }
	 
	 public void reqSettingOrnament(int eind, int gstone) {
		 
		 	m_sendbuf[0] = (byte) eind;
	        m_sendbuf[1] = (byte) gstone;
	        m_parent.sendCmd(71, m_sendbuf, 2);
	        Tools.printBytes(m_sendbuf, 2);
	 }
	 
	 public void reqPetSetting(int eind, int kong, int stone) {
		 	
		 	m_sendbuf[0] = (byte) eind;
	        m_sendbuf[1] = (byte) kong;
	        m_sendbuf[2] = (byte) stone;
	        m_parent.sendCmd(116, m_sendbuf, 3);
	 }
	 
	 public void reqCarveOrnament(int eind, int aind, int sstone, int lstone, int num) {
         m_sendbuf[0] = (byte) eind;
         m_sendbuf[1] = (byte) aind;
         m_sendbuf[2] = (byte) sstone;
         m_sendbuf[3] = (byte) lstone;
         m_sendbuf[4] = (byte) num;
         m_parent.sendCmd(72, m_sendbuf, 5);
         Tools.printBytes(m_sendbuf, 5);
	    }
	 
	 public void reqQuerySkillDesc(int id) {
		 Tools.appendShort(m_sendbuf, 0, id);
		 m_parent.sendCmd(68, m_sendbuf, 2);
	 }
		  
	 private void reqQueryTitle() {
		 m_parent.sendCmd(105, null, 0);
	} 
	 
	 private void reqQueryNick() {
		 m_parent.sendCmd(140, null, 0);
	}
	 
	 public void reqUseTitle(int id) {
		 Tools.appendShort(m_sendbuf, 0, id);
		 m_parent.sendCmd(106, m_sendbuf, 2);
	} 
	 
	 public void reqUseNick(int idx) { // -1 for not use
		// A zero length prefix with no text clears the nick.
		if (idx == -1) {
			 Tools.appendShort(m_sendbuf, 0, 0);
			 m_parent.sendCmd(141, m_sendbuf, 2);
		 } else { // nick
			 int pos = 0;
			 // The length prefix counts two bytes per character. A 3-character nick gives len 6,
			 // and 2 + 6 = 8 bytes are sent.
			 int len = m_role.m_nicks[idx].length() * 2;
			 Tools.appendShort(m_sendbuf, pos, len);
			 pos += 2;
			 Tools.appendString(m_sendbuf, pos, m_role.m_nicks[idx]);
			 pos += len;
			 m_parent.sendCmd(141, m_sendbuf, pos);
			 Tools.printBytes(m_sendbuf, pos);
		 }
	} 
	 
	 public void reqSwitchChannel(int chn, int open) {
		 
		 m_sendbuf[0] = (byte) chn;
		 m_sendbuf[1] = (byte) open;
		 m_parent.sendCmd(73, m_sendbuf, 2);
	 }
	 
	 public void reqEasyRecover(int t) {
		 
		 m_sendbuf[0] = (byte) t;
		 m_parent.sendCmd(78, m_sendbuf, 1);
	 }
	 
	 
	 public void reqSwitchInfo() {
		 m_parent.sendCmd(74, null, 0);
	 }
	 
	 
	 public void reqMyBang() {
		 m_parent.sendCmd(80, null, 0);
	 }
	 
	 public void reqChangeFace(int dir) {
		 m_sendbuf[0] = (byte) dir;
		 m_parent.sendCmd(81, m_sendbuf, 1);
	 }
	 
	 public void reqCancelTask(int id) {
		 Tools.appendShort(m_sendbuf, 0, id);
		 m_parent.sendCmd(82, m_sendbuf, 2);
	 }
	 
	 public void reqItemDesc(int id) {
		 Tools.appendShort(m_sendbuf, 0, id);
		 m_parent.sendCmd(83, m_sendbuf, 2);
	 }
	 
	 /*query yuanying*/
	 public void reqQueryYuanying() {
		 m_parent.sendCmd(242, null, 0);
	 }
	 
	 /*op, pos, id*/
	 public void reqQueryDoYuanying(int op, int pos, int id) {
		 // The three-argument form sends 3 bytes; the overload below adds idx as a fourth.
		 m_sendbuf[0] = (byte) op;
		 m_sendbuf[1] = (byte) pos;
		 m_sendbuf[2] = (byte) id;
		 m_parent.sendCmd(243, m_sendbuf, 3);
	 }
	 
	 /*op, pos, id, idx*/
	 public void reqQueryDoYuanying(int op, int pos, int id, int idx) {
		 m_sendbuf[0] = (byte) op;
		 m_sendbuf[1] = (byte) pos;
		 m_sendbuf[2] = (byte) id;
		 m_sendbuf[3] = (byte) idx;
		 m_parent.sendCmd(243, m_sendbuf, 4);
	 }
}
