package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;

/**
 * 类功能描述:游戏逻辑
 */
public class GameEngine {

	public Animation[] m_eqpYSEffAnim;
	private Backpack m_back;
	
	public BuffInfo m_buffInfo;
	public boolean m_showBuffList;
	public boolean m_hasSysMail;
	public MailAttachment m_newSysMail;
	
	public PetDujie m_petDujie;
	
	public static MainCanvas m_parent;
	
	private byte m_tipshow;
	/**
	 * Shared outgoing buffer. Each request writes from index 0 and sends only its leading bytes,
	 * so one request's bytes must not be kept across another request.
	 */
	public static byte[] m_sendbuf;
	public static int m_subst;
	public static Role m_role;

	/**
	 * Session packets split on whether a m_petDujie session exists: ops 1, 2, 21, 24, 26, 29 and
	 * 30 are acted on only with no session, the rest only while one is open. An op that does not
	 * fit the current state is dropped without reading its payload.
	 */
	private void recvPetDujie(ReadStream rs) {
		int op = rs.decodeByte();
		
		if (m_petDujie == null) {
			if (op == 1){
				int id = 1;
				String name = rs.decodeString();
				goPromptOpt(14, id, name+"向您发起了渡劫申请，是否同意？");
			}else if (op == 2) {
				int res = rs.decodeByte();
				if (res == 1) {
					goPetDujiePrepare();
				} else {
					addScrollTip("对方拒绝了您的渡劫申请！");
				}				
			}else if (op == 21) {
				goPetFengYin(1);
			}else if (op == 24) {
				goYuanshenJinjie();
			}else if (op == 26) {
				goYuanshenTransfer();
			}else if (op == 29) {
				 goPetFengYin(2);
			}else if (op == 30) {
				int res = rs.decodeByte();
				if (res == 1) {
					int curJie = rs.decodeByte();
					goYulingerGrowUp(curJie);
				}else {
					String msg = rs.decodeString();
					addScrollTip(msg);
				}
			}			
		}else {
			if (op == 3) {
				int res = rs.decodeByte();
				if (res != 1 ) {
					String msg = rs.decodeString();
					addScrollTip(msg);	
				}
			}else if (op == 4 || op == 22 || op == 23 || op == 25 || op == 27 || op == 28) {
				m_petDujie.recv(op, rs);
			}else if (op == 5) {
				int res = rs.decodeByte();
				if (res == 1) {
					// Both sides must be ready before the server sends canGoNext as 1; the session
					// then ends here and play goes back to the main view.
					int canGoNext = rs.decodeByte();
					m_petDujie.m_isSelfReady = true;
					if (canGoNext == 1) {
						m_petDujie = null;
						backMain();
						addScrollTip("宠物渡劫开始！");
					}
				}else {
					// Any failure clears both ready flags, so both players must confirm again.
					String msg = rs.decodeString();
					addScrollTip(msg);
					m_petDujie.m_isSelfReady = false;
					m_petDujie.m_isOtherReady = false;
				}
			}else if (op == 8) {
				int res = rs.decodeByte();
				if (res == 1) {
					int canGoNext = rs.decodeByte();
					m_petDujie.m_isOtherReady = true;
					if (canGoNext == 1) {
						m_petDujie = null;
						backMain();
						addScrollTip("宠物渡劫开始！");
					}
				}else {
					// Same rule as op 5, with the other player's flag set instead of our own.
					String msg = rs.decodeString();
					addScrollTip(msg);
					m_petDujie.m_isOtherReady = false;
					m_petDujie.m_isSelfReady = false;
				}
			}else if (op == 7 || op == 10) {
				// Op 7 means the other side closed the session and op 10 means it cancelled; both
				// end the session.
				m_petDujie = null;
				backMain();
				if (op == 7) {
					addScrollTip("对方关闭了渡劫准备申请！");
				}else {
					addScrollTip("对方取消了渡劫准备申请！");
				}				
			}			
		}
	}

	//查询元神
	private void recvYuanshen(ReadStream rs) {
		int op = rs.decodeByte();
		int res, num, idx;
		String msg;
		if ( op == 1) {
			res = rs.decodeByte();
			if (res == 1) {
				m_role.initYuanshenPack();
				num = rs.decodeByte();
				for (int i = 0; i < num; i++) {
					YuanshenItem yuanshen = new YuanshenItem();
					readYuanshenItem(yuanshen, rs);
					m_role.setYuanshenPack(i, yuanshen);
				}
				m_role.m_yuanshenQuered = true;
				if(m_petDujie != null && m_petDujie.m_waitQueryPack) {
					m_petDujie.setJinjieGotoPack();
				}
			}	
		}else if ( op == 2) {
			// The equipped list is always 9 slots, and each slot starts with a presence byte. An
			// item body follows only when that byte is above 0.
			for (int i = 0; i < 9; i++) {
				if (rs.decodeByte() > 0) {
					YuanshenItem yuanshen = new YuanshenItem();
					readYuanshenItem(yuanshen, rs);
					m_role.setEqpYuanshen(i, yuanshen);
		        }
			}
			reloadYuanshenEqpAni();
			m_role.m_eqpYuanQueryed = true;
		}else if ( op == 3) { //装备元神
			res = rs.decodeByte();
			if (res == 1) {
				int pind = rs.decodeUByte();
				int eind = rs.decodeUByte();
				m_role.setEqpYuanshen(eind, m_role.getYuanshenPack(pind));
				// After equipping, the pack is fetched again from the server rather than edited
				// locally.
				reqYuanshenPack();
				reloadYuanshenEqpAni();
			}else {
				msg = rs.decodeString();
				addScrollTip(msg);
			}	
		}else if ( op == 4 ) {
			res = rs.decodeByte();
			if (res == 1) {
				int pind = rs.decodeUByte();
				int eind = rs.decodeUByte();
				// The indices arrive as pack index then equip slot, but are passed in the opposite
				// order.
				m_role.unEqpYuanshen(eind, pind);
			}else {
				msg = rs.decodeString();
				addScrollTip(msg);
			}
		}else if ( op == 5 ||  op == 6) {//锁 解锁元神			
			res = rs.decodeByte();
			if (res == 1) {
				int pind = rs.decodeUByte();
				int lock = rs.decodeByte();
				m_role.getYuanshenPack(pind).locked = lock == 1 ;
			}else {
				msg = rs.decodeString();
				addScrollTip(msg);
			}		
		}else if ( op == 10 ) { //元神升阶
			int lvup = rs.decodeByte();
			if (lvup == 1) {		
				for (int i = 0; i < 9; i++) {
					if (rs.decodeByte() > 0) {
						YuanshenItem yuanshen = new YuanshenItem();
						readYuanshenItem(yuanshen, rs);
						m_role.setEqpYuanshen(i, yuanshen);
			        }
				}
				// Effect animations are rebuilt before reloadYuanshenEqpAni, with an Animation
				// only for slots that hold an item; empty slots stay null.
				m_eqpYSEffAnim = new Animation[9];
				for (int i = 0; i < 9; i++) {
					YuanshenItem yuanshen = m_role.getEqpYuanshen(i);
					if (yuanshen != null) {
						m_eqpYSEffAnim[i] = new Animation();
					}
				}
				reloadYuanshenEqpAni();
				m_role.m_eqpYuanQueryed = true;
			}else {
				m_role.m_eqpYuanQueryed = false;
			}
		}else if ( op == 11 ) {
			// Until the full pack has been loaded, a single-item update is not applied. The whole
			// pack is requested instead and this payload is left unread.
			if (!m_role.m_yuanshenQuered) {
				reqYuanshenPack();
			}else {
				idx = rs.decodeByte();
				if (idx >= 0) {
					YuanshenItem yuanshen = new YuanshenItem();
					readYuanshenItem(yuanshen, rs);
					m_role.setYuanshenPack(idx, yuanshen);
				}
			}			
		}else if ( op == 20 ) {
			// With no Backpack open the reply is not read at all.
			if (m_back != null) {
				res = rs.decodeByte();
				msg = rs.decodeString();
				if (res == 1) {
					m_back.m_zhuhunPromot = msg;
					m_back.m_zhuhunQueryed = true;
				}else {
					addScrollTip(msg);
				}	
			}
		}else if ( op == 21 || op == 22 ) {
			res = rs.decodeByte();
			if (res == 1) {			
				idx = rs.decodeByte();
				if (idx >= 0) {
					YuanshenItem yuanshen = m_role.getYuanshenPack(idx);
					int attIdx = rs.decodeByte();
					yuanshen.specAttrVal[attIdx] = rs.decodeString();
					int kIdx = rs.decodeByte();
					yuanshen.hunKongType[kIdx] = rs.decodeByte();
					yuanshen.caculateData();
					m_role.setYuanshenPack(idx, yuanshen);
					addScrollTip(op == 21 ? "注魂成功！" : "摘除成功！");	
					// Only injection (op 21) clears the pending injection data; both ops redraw
					// the soul lights.
					if (op == 21) {
						m_back.clearZhuhunCurData();
					}
					m_back.loadHunLight();
				}
			}else {
				msg = rs.decodeString();
				addScrollTip(msg);
			}
		}
	}
	
	private void recvAccAppUsing(ReadStream rs) {
		int op = rs.decodeByte();
		if(op==2){//应用帐号被顶
			String msg = rs.decodeString();
			// The account was taken over elsewhere. This marks the client as forced off and shows
			// the server's message.
			m_parent.m_isForceOff = true;
			m_tipshow = 12;
			ConfirmBoard.getIns().init();
			ConfirmBoard.getIns().setContent(msg, null);
		}
	}
	
	private void recvNewMailState(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 10) {
			m_hasSysMail = true;
		}else if (op == 1) {
			if (m_newSysMail != null) {
				m_newSysMail.recvList(rs);
			}else {
				// A list reply creates the mail holder on first use. Detail and fetch replies with
				// no holder are ignored unread.
				m_newSysMail = new MailAttachment(this);
				m_subst = 44;
				m_newSysMail.recvList(rs);
			}
		}else if (op == 2) {		
			if (m_newSysMail != null) {
				m_newSysMail.recvDetail(rs);
			}
		}else if (op == 3) {			
			if (m_newSysMail != null) {
				m_newSysMail.recvFetch(rs);
			}
		}
	}
	
	
	public void reqBuff() {
		// Op 2 on command 224 asks for the detailed list, which recvBuff handles as op 2.
		m_sendbuf[0] = 2;
		m_parent.sendCmd(224, m_sendbuf, 1);
	}
	
	public void recvBuff(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1) {
			// The count is stored on m_buffInfo before init() and read back for the loop. A count
			// of 0 drops m_buffInfo and hides the list.
			int num = rs.decodeShort();		
			if (m_buffInfo == null) {
				m_buffInfo = new BuffInfo(this);
			}
			m_buffInfo.m_nBuff = num;
			m_buffInfo.init();
			if (m_buffInfo.m_nBuff > 0) {
				for (int i = 0; i < m_buffInfo.m_nBuff; i++) {
					m_buffInfo.m_buffs[i].id = rs.decodeShort();
				}
			}else {
				m_showBuffList = false;
				m_buffInfo = null;
			}	
			// If the detail list is on screen, it is refreshed whenever the summary still has
			// buffs.
			if (m_showBuffList && m_buffInfo.m_nBuff > 0) {
				reqBuff();
			}
		}else if (op == 2) {
			m_buffInfo.m_nBuff = rs.decodeShort();
			m_buffInfo.initList();
			if (m_buffInfo.m_nBuff > 0) {
				for (int i = 0; i < m_buffInfo.m_nBuff; i++) {
					m_buffInfo.m_buffsList[i].id = rs.decodeShort();
					m_buffInfo.m_buffsList[i].name = rs.decodeString();
					m_buffInfo.m_buffsList[i].desc = rs.decodeString();
					m_buffInfo.m_buffsList[i].time = rs.decodeInt();
				}
				// The receive time is stamped only for a non-empty list. The list is still marked
				// as shown when it is empty.
				m_buffInfo.m_recvTime = System.currentTimeMillis();
			}		
			m_showBuffList = true;
		}
	}
	
	
	//发送首次充值状态查询
	public void reqFirstChargeState() {
		m_sendbuf[0] = 1;
		m_parent.sendCmd(245, m_sendbuf, 1);
	}
	//发送首次充值物品查询
	public void reqFirstChargeItems() {
		m_sendbuf[0] = 2;
		m_parent.sendCmd(245, m_sendbuf, 1);
	}
	//领取首次充值奖励
	public void reqGetFirstChargeReward() {
		m_sendbuf[0] = 3;
		m_parent.sendCmd(245, m_sendbuf, 1);
	}
	//发送角色登录顺序
	public void reqSendLoginSeq(int[] seq) {
		// Layout is one count byte, then the ids in reverse order. For example, seq {3,1,2} sends
		// bytes 3,2,1,3. m_selRid must be at least as long as seq.
		int len = seq.length;
		int off = 0;
		m_sendbuf[off	++]	=(byte)len;
		for(int i=0;i<len;i++){
			m_sendbuf[off++]=(byte)seq[len-i-1];
			Tools.printD("Id:"+ m_parent.m_selRid[len-i-1] + ",==>" + seq[len-i-1]);
		}
		m_parent.sendCmd(290,m_sendbuf,off);
		m_parent.resetAdjustData();
	}
	
	
	public void reqWeekCharge(){
		m_sendbuf[0]	= 1;
		m_parent.sendCmd(276, m_sendbuf, 1);
	}

	public void reqWeekChargeLeiji(int curLv){
		m_sendbuf[0]	= 2;
		// The cast keeps only the low 8 bits, so 300 would be sent as 44.
		m_sendbuf[1]	= (byte)(curLv);
		m_parent.sendCmd(276, m_sendbuf, 2);
	}

	public void reqWeekChargeDay(int day){
		m_sendbuf[0]	= 11;
		m_sendbuf[1]	= (byte)(day);
		m_parent.sendCmd(276, m_sendbuf, 2);
	}
	public void reqWeekChargeGetRewardDay(int day){
		m_sendbuf[0]	= 3;
		m_sendbuf[1]	= (byte)(day);
		m_parent.sendCmd(276, m_sendbuf, 2);
	}
	
	public void reqWeekChargeGetRewardLeiji(int lv){
		m_sendbuf[0]	= 4;
		m_sendbuf[1]	= (byte)(lv);
		m_parent.sendCmd(276, m_sendbuf, 2);
	}

	public void reqRotaryTableInfo(){
		m_sendbuf[0]	= 1;
		m_parent.sendCmd(246, m_sendbuf, 1);
	}

	public void reqRotaryTableStart(int curLv){
		m_sendbuf[0]	= 2;
		m_sendbuf[1]	= (byte)(curLv);
		m_parent.sendCmd(246, m_sendbuf, 2);
	}
	
	public void reqRotaryTableRefresh(){
		m_sendbuf[0]	= 3;
		m_parent.sendCmd(246, m_sendbuf, 1);
	}

	public void reqPetTujianList(){
		m_sendbuf[0]	= 1;
		m_parent.sendCmd(247, m_sendbuf, 1);
	}
	
	public void reqPetTujianPetSaveOrTake(int mid, int cursel, int take){
		int off = 0;
		m_sendbuf[off++]	= 2;
		// The mid takes two bytes, so the message is 5 bytes: op, mid, cursel, take.
		Tools.appendShort(m_sendbuf, off, mid);
		off += 2;
		m_sendbuf[off++]	= (byte)(cursel);
		m_sendbuf[off++]	= (byte)(take); //保存还是使用 
		m_parent.sendCmd(247, m_sendbuf, off);
	}
	public void reqPetTujianTotAttrs(){
		m_sendbuf[0]	= 3;
		m_parent.sendCmd(247, m_sendbuf, 1);
	}

	public void reqPetQiangLingData(){
		m_sendbuf[0]	= 10;
		m_parent.sendCmd(247, m_sendbuf, 1);
	}
	
	public void reqQianglingExec(int mid){
		int off = 0;
		m_sendbuf[off++]	= 11;
		Tools.appendShort(m_sendbuf, off, mid);
		off += 2;
		m_parent.sendCmd(247, m_sendbuf, off);
	}
	
	public void reqPetDujieData(){
		m_sendbuf[0]	= 20;
		m_parent.sendCmd(247, m_sendbuf, 1);
	}
	
	public void reqDujieRate(int type){
		m_sendbuf[0]	= 21;
		m_sendbuf[1]	= (byte)(type);
		m_parent.sendCmd(247, m_sendbuf, 2);
	}
	
	public void reqDujieEventList(){
		m_sendbuf[0]	= 22;
		m_parent.sendCmd(247, m_sendbuf, 1);
	}
	
	public void reqDujieDelEvent(int idx){
		m_sendbuf[0]	= 23;
		m_sendbuf[1]	= (byte)(idx);
		m_parent.sendCmd(247, m_sendbuf, 2);
	}
	
	public void reqDujieTakeEvent(int idx){
		m_sendbuf[0]	= 24;
		m_sendbuf[1]	= (byte)(idx);
		m_parent.sendCmd(247, m_sendbuf, 2);
	}
	
	public void reqDujieCommitEvent(int idx, int type, int pos){
		m_sendbuf[0]	= 25;
		m_sendbuf[1]	= (byte)(idx);
		m_sendbuf[2]	= (byte)(type);
		m_sendbuf[3]	= (byte)(pos);
		m_parent.sendCmd(247, m_sendbuf, 4);
	}
	
	public void reqDujieFinishEvent(int idx){
		m_sendbuf[0]	= 26;
		m_sendbuf[1]	= (byte)(idx);
		m_parent.sendCmd(247, m_sendbuf, 2);
	}
	
	public void reqDujieEggInfo(int type){
		m_sendbuf[0]	= 27;
		m_sendbuf[1]	= (byte)(type);
		m_parent.sendCmd(247, m_sendbuf, 2);
	}
	
	public void reqDujieTakeEgg(){
		m_sendbuf[0]	= 28;		
		m_parent.sendCmd(247, m_sendbuf, 1);
	}
	
	public void reqPetDujieAccept(int res) {
		m_sendbuf[0]	= 2;	
		m_sendbuf[1]	= (byte)res;
		m_parent.sendCmd(285, m_sendbuf, 2);
	}
	
	public void reqPetDujiePut(int pos) {
		m_sendbuf[0]	= 3;
		m_sendbuf[1]	= (byte)pos;		
		m_parent.sendCmd(285, m_sendbuf, 2);		
	}
	
	/**
	 * 1 sends ready (op 5); any other value sends not-ready (op 6).
	 */
	public void reqPetDujieReadyOr(int res) {
		if (res == 1) {
			m_sendbuf[0]	= 5;			
		}else {
			m_sendbuf[0]	= 6;
		}
		m_parent.sendCmd(285, m_sendbuf, 1);	
	}
	
	public void reqPetDujieClose() {
		m_sendbuf[0] = 7;				
		m_parent.sendCmd(285, m_sendbuf, 1);	
	}

	public void reqPetFengyinGetData(int pos) {
		m_sendbuf[0] = 22;
		m_sendbuf[1]	= (byte)pos;		
		m_parent.sendCmd(285, m_sendbuf, 2);	
	}
	
	public void reqPetFengyinExec(int pos) {
		m_sendbuf[0] = 23;
		m_sendbuf[1]	= (byte)pos;		
		m_parent.sendCmd(285, m_sendbuf, 2);	
	}
	
	public void reqYuanshenJinjieExec(int pos1, int pos2) {
		m_sendbuf[0] = 25;
		m_sendbuf[1] = (byte)pos1;		
		m_sendbuf[2] = (byte)pos2;		
		m_parent.sendCmd(285, m_sendbuf, 3);	
	}
	
	/**
	 * Same op 25 as reqYuanshenJinjieExec. The fourth byte, carrying the yinzi index, is the only
	 * difference.
	 */
	public void reqYsJinjieExecUseYz(int pos1, int pos2, int yinziIdx) {
		m_sendbuf[0] = 25;
		m_sendbuf[1] = (byte)pos1;		
		m_sendbuf[2] = (byte)pos2;
		m_sendbuf[3] = (byte)yinziIdx;
		m_parent.sendCmd(285, m_sendbuf, 4);	
	}
	
	public void reqYuanshenTransData(int magic, int yuanshenPos, int[] select,int cnt) {
		int off = 0;
		m_sendbuf[off++] = 27;
		// The position is written before magic, which is the opposite of the parameter order.
		// select must hold at least cnt entries.
		m_sendbuf[off++] = (byte)yuanshenPos;
		m_sendbuf[off++] = (byte)magic;
		m_sendbuf[off++] = (byte)cnt;
		
		for(int i = 0; i < cnt; i++) {
			m_sendbuf[off++] = (byte)select[i];
		}
		m_parent.sendCmd(285, m_sendbuf,off);	
	}
	
	public void reqYuanshenTransExec(int magic, int yuanshenPos, int[] select,int cnt) {
		int off = 0;
		m_sendbuf[off++] = 28;
		m_sendbuf[off++] = (byte)yuanshenPos;
		m_sendbuf[off++] = (byte)magic;
		m_sendbuf[off++] = (byte)cnt;
		
		for(int i = 0; i < cnt; i++) {
			m_sendbuf[off++] = (byte)select[i];
		}
		m_parent.sendCmd(285, m_sendbuf,off);	
	}
	
	public void reqYulingerRaiseUp(int curSel) {
		int off = 0;
		m_sendbuf[off++] = 31;
		m_sendbuf[off++] = (byte)curSel;
		m_parent.sendCmd(285, m_sendbuf, off);	
	}
	
	public void reqLingmaiData(){
		m_sendbuf[0]	= 40;
		m_parent.sendCmd(247, m_sendbuf, 1);
	}
	
	public void reqLingmaiActive(int curLingmai, boolean usePer){
		m_sendbuf[0]	= 41;
		m_sendbuf[1]	= (byte)curLingmai;
		m_sendbuf[2]	= (byte)(usePer ? 1 : 0);
		m_parent.sendCmd(247, m_sendbuf, 3);
	}
	
	public void reqLingmaiSwitch(boolean showLv){
		m_sendbuf[0]	= 42;
		m_sendbuf[1]	= (byte)(showLv ? 1 : 0);
		m_parent.sendCmd(247, m_sendbuf, 2);
	}
	
	public void reqYuanshenPack(){
		m_sendbuf[0]	= 1;
		m_parent.sendCmd(286, m_sendbuf, 1);
	}
}
