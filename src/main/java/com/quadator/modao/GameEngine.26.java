package com.quadator.modao;

/**
 * Builds client requests in the shared static m_sendbuf and passes them to m_parent.sendCmd with a
 * command id and a byte count. Both must be set before any request. Every request overwrites the
 * buffer from offset 0, so two requests must never be built at the same time.
 */
public class GameEngine {
	public static byte[] m_sendbuf;
	public static MainCanvas m_parent = null;
	
		//window_playeritembox item sel
		public void reqItemBoxSel(int[] ids){
			// The layout is a leading 2, a one-byte count, then one byte per id. For example,
			// three ids give a 5-byte packet. The count and each id are cut to 8 bits, so more
			// than 255 ids, or ids above 255, wrap.
			int pos=0;
			m_sendbuf[pos++] = (byte)2;
			int n = ids.length;
			m_sendbuf[pos++] = (byte)n;
			for(int i=0; i<n; i++){
				m_sendbuf[pos++] = (byte)ids[i];
			}
			m_parent.sendCmd(284, m_sendbuf, pos);
		}
		
		public void reqAssignOnce(int[] as, int[] xs){
			// The order is not one-to-one: as[0] goes to attribute 2 and as[1] to attribute 1.
			// Both arrays need at least five entries. Each positive entry sends its own command
			// 18, and zero or negative entries are skipped.
			if(as[0] > 0) reqAssignAttr(2, as[0]);
			if(as[1] > 0) reqAssignAttr(1, as[1]);
			if(as[2] > 0) reqAssignAttr(3, as[2]);
			if(as[3] > 0) reqAssignAttr(4, as[3]);
			if(as[4] > 0) reqAssignAttr(5, as[4]);
			for(int i=0; i < 5; i++) if(xs[i] > 0) reqAssignXiang(i+1, xs[i]);
		}
		
		//attib
		public void reqAssignAttr(int a){
			m_sendbuf[0] = 1;
			m_sendbuf[1] = (byte)a;
			m_parent.sendCmd(18, m_sendbuf, 2);
		}
		
		/**
		 * The layout is subop 1, an attribute byte, then points as a short. A 4-byte packet goes
		 * to the same command as the one-byte form.
		 */
		public void reqAssignAttr(int a, int points){
			m_sendbuf[0] = 1;
			m_sendbuf[1] = (byte)a;
			Tools.appendShort(m_sendbuf, 2, points);
			m_parent.sendCmd(18, m_sendbuf, 4);
		}
		
		//xiang
		public void reqAssignXiang(int x){
			m_sendbuf[0] = 2;
			m_sendbuf[1] = (byte)x;
			m_parent.sendCmd(18, m_sendbuf, 2);
		}
		
		public void reqAssignXiang(int x, int points){
			m_sendbuf[0] = 2;
			m_sendbuf[1] = (byte)x;
			Tools.appendShort(m_sendbuf, 2, points);
			m_parent.sendCmd(18, m_sendbuf, 4);
		}
		
		public void reqBattleTurn(){
			m_sendbuf[0] = 0x0b;
			m_parent.sendCmd(22, m_sendbuf, 1);
		}
		
		public void reqBattleAction(int op, int v){
			m_sendbuf[0] = (byte)op;
			Tools.appendInt(m_sendbuf, 1, v);
			m_parent.sendCmd(22, m_sendbuf, 5);
		}
		
		/**
		 * The 12-byte layout is op, v as an int at 1, t at 5, pop at 6, pv as an int at 7, and pt
		 * at 11.
		 */
		public void reqBattleAction(int op, int v, int t, int pop, int pv, int pt){
			m_sendbuf[0] = (byte)op;
			Tools.appendInt(m_sendbuf, 1, v);
			m_sendbuf[5] = (byte)t;
			m_sendbuf[6] = (byte)pop;
			Tools.appendInt(m_sendbuf, 7, pv);
			m_sendbuf[11] = (byte)pt;
			m_parent.sendCmd(22, m_sendbuf, 12);
		}
		
		public void reqBattleExitFuben(){
			m_sendbuf[0] = 1;
			m_parent.sendCmd(56, m_sendbuf, 1);
		}
		
		public void reqBuyEItem(int ind, int num, int paytype){
			m_sendbuf[0] = (byte)ind;
			m_sendbuf[1] = (byte)num;
			m_sendbuf[2] = (byte)paytype;

			m_parent.sendCmd(57, m_sendbuf, 3);
		}
		
		public void reqBuyMallItem(int ind, int tag, int paytype, int num){
			m_sendbuf[0] = (byte)ind;
			m_sendbuf[1] = (byte)tag;
			m_sendbuf[2] = (byte)paytype;
			m_sendbuf[3] = (byte)num;
			m_parent.sendCmd(57, m_sendbuf, 4);
		}
		
		public void reqEnterEShop(){
			// The payload is empty, so sendCmd gets length 0 and the buffer contents are not read.
			m_parent.sendCmd(236, m_sendbuf, 0);
		}
		
		public void reqEnterMall(int curtab){
			m_sendbuf[0] = (byte)curtab;
			m_parent.sendCmd(289, m_sendbuf, 1);
		}
		
		public void reqGetLimitReward(int idx){
			// This shares command 289 with reqEnterMall. Here the first byte is fixed at 10 and an
			// index byte follows.
			m_sendbuf[0] = 10;
			m_sendbuf[1] = (byte)idx;
			m_parent.sendCmd(289, m_sendbuf, 2);
		}
		
		public void reqLearnSkill(int idx){
			Tools.appendShort(m_sendbuf, 0, idx);
			m_parent.sendCmd(130, m_sendbuf, 2);
		}
		
		public void reqInteract(int cont){
			m_sendbuf[0] = (byte)cont;
			
			m_sendbuf[1] = (byte)0x00;	//arg count
			m_parent.sendCmd(13, m_sendbuf, 2);
			// Only the no-argument form with nonzero cont shows the wait prompt.
			if(cont != 0) setWait("读取数据中...", true);
		}
		
		public void reqInteract(int cont, int v){
			m_sendbuf[0] = (byte)cont;
			
			m_sendbuf[1] = (byte)0x01;	//arg count
			m_sendbuf[2] = 0;//arg type: 0-id, 1-str
			
			Tools.appendInt(m_sendbuf, 3, v);
			m_parent.sendCmd(13, m_sendbuf, 7);
			if(cont != 0) setWait("读取数据中...", true);
		}
		
		public void reqInteract(int cont, int v, int num){
			m_sendbuf[0] = (byte)cont;
			
			m_sendbuf[1] = (byte)0x02;	//arg count
			m_sendbuf[2] = 0;
			
			Tools.appendInt(m_sendbuf, 3, v);
			m_sendbuf[7] = 0;
			Tools.appendInt(m_sendbuf, 8, num);
			m_parent.sendCmd(13, m_sendbuf, 12);
		}
		
		public void reqInteract(int cont, String v){
			m_sendbuf[0] = (byte)cont;
			
			m_sendbuf[1] = (byte)0x01;	//arg count
			m_sendbuf[2] = 1;//arg type: 0-id, 1-str
			
			// The length field counts two bytes per character. For example, "abc" gives nlen 6 and
			// an 11-byte packet.
			int nlen = v.length()*2;
			Tools.appendShort(m_sendbuf, 3, nlen);
			Tools.appendString(m_sendbuf, 5, v);
			m_parent.sendCmd(13, m_sendbuf, 5+nlen);
		}
		
		//reqInterect request
		//cont-byte, nv–byte, nv*(byte,int)
		public void reqInteract(int cont, int[] v, int nv){
			m_sendbuf[0] = (byte)cont;
			// Each argument takes 5 bytes: type 0, then an int. For example, nv=3 gives 2+15=17
			// bytes. nv must not exceed v.length.
			m_sendbuf[1] = (byte)nv;
			
			int pos = 2;	//arg type: 0-id, 1-str
			for(int i=0; i < nv; i++){
				m_sendbuf[pos++] = 0;
				Tools.appendInt(m_sendbuf, pos, v[i]);
				pos += 4;
			}
			m_parent.sendCmd(13, m_sendbuf, pos);
		}
		
		//reqInterect request
		//cont-byte, nv–byte, nv*(byte,int,byte,int)
		public void reqInteract(int cont, int[] v, int[] num, int nv)
		{
			m_sendbuf[0] = (byte)cont;
			// Each pair counts as two arguments and takes 10 bytes, so the packet is 2+10*nv
			// bytes. An nv above 127 wraps the count byte.
			m_sendbuf[1] = (byte)(nv*2);
			
			int pos = 2;	//arg type: 0-id, 1-str
			for(int i=0; i < nv; i++){
				m_sendbuf[pos++] = 0;
				Tools.appendInt(m_sendbuf, pos, v[i]);
				pos += 4;
				m_sendbuf[pos++] = 0;
				Tools.appendInt(m_sendbuf, pos, num[i]);
				pos += 4;
			}
			m_parent.sendCmd(13, m_sendbuf, pos);
		}
		
		//reqInterect request three args: int var int var int id
		public void reqInteract(int cont, int v1, int v2, int v3){
			m_sendbuf[0] = (byte)cont;
			m_sendbuf[1] = (byte)0x03;	//arg count
			int pos = 2;	//arg type: 0-id, 1-str
			
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v1);
			pos += 4;
			
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v2);
			pos += 4;
			
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v3);
			pos += 4;
		
			m_parent.sendCmd(13, m_sendbuf, pos);
		}
		//request interact : int var,str var,int id,int id
		public void reqInteract(int cont, int v1, String text, int v2, int v3){
			// The total is 20+nlen bytes. For example, a 2-character text gives 24 bytes.
			m_sendbuf[0] = (byte)cont;
			m_sendbuf[1] = (byte)0x04;	//arg count
			int pos = 2;	//arg type: 0-id, 1-str
			int nlen=0;
			
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v1);
			pos += 4;
			
			m_sendbuf[pos++] = 1;
			nlen = text.length()*2;
			Tools.appendShort(m_sendbuf, pos, nlen);
			pos += 2;
			Tools.appendString(m_sendbuf, pos, text);
			pos += nlen;
			
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v2);
			pos += 4;

			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v3);
			pos += 4;
		
			m_parent.sendCmd(13, m_sendbuf, pos);
		}
		
		//reqInteract str var,str var,int id,int id
		public void reqInteract(int cont, String tag, String htr, int v2, int v3){
			// The total is 18 plus both byte lengths.
			m_sendbuf[0] = (byte)cont;
			m_sendbuf[1] = (byte)0x04;	//arg count
			int pos = 2;	//arg type: 0-id, 1-str
			int nlen=0;
			
			m_sendbuf[pos++] = 1;
			nlen = tag.length()*2;
			Tools.appendShort(m_sendbuf, pos, nlen);
			pos += 2;
			Tools.appendString(m_sendbuf, pos, tag);
			pos += nlen;
			
			m_sendbuf[pos++] = 1;
			nlen = htr.length()*2;
			Tools.appendShort(m_sendbuf, pos, nlen);
			pos += 2;
			Tools.appendString(m_sendbuf, pos, htr);
			pos += nlen;
			
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v2);
			pos += 4;

			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v3);
			pos += 4;
		
			m_parent.sendCmd(13, m_sendbuf, pos);
		}
		
		public void reqExchange(int type, int idx, int num)
		{
			int pos = 0;
			// Subop 1 is followed by three ints, for 13 bytes. reqWNExchange uses the same layout
			// with subop 2.
			m_sendbuf[pos++] = 1;
			Tools.appendInt(m_sendbuf, pos, type);
			pos += 4;
			
			Tools.appendInt(m_sendbuf, pos, idx);
			pos += 4;
			
			Tools.appendInt(m_sendbuf, pos, num);
			pos += 4;	
			
			m_parent.sendCmd(227, m_sendbuf, pos);
		}		
		
		public void reqWNExchange(int type, int idx, int num){
			int pos = 0;
			m_sendbuf[pos++] = 2;
			Tools.appendInt(m_sendbuf, pos, type);
			pos += 4;
			
			Tools.appendInt(m_sendbuf, pos, idx);
			pos += 4;
			
			Tools.appendInt(m_sendbuf, pos, num);
			pos += 4;	
			
			m_parent.sendCmd(227, m_sendbuf, pos);
		}
		
		public void reqKuaFuZbRace(int op){
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		public void reqZbRaceVsDetail(int op, int raceLv, int id1, int id2){
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		public void reqZbRaceTakeBox(int op, int idx){
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_sendbuf[pos++] = (byte)idx;
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		public void reqZbRaceTuoguan(int op, boolean isTuo){
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_sendbuf[pos++] = (byte)(isTuo ? 1 : 0);
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		public void reqZbRaceGetVsDetail(int op, int lun, int id1, int id2){
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_sendbuf[pos++] = (byte)lun;
			Tools.appendInt(m_sendbuf, pos, id1);
			pos += 4;
			Tools.appendInt(m_sendbuf, pos, id2);
			pos += 4;
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		/**
		 * The layout is op, lun, two ints, an idx byte, and an int money, for 15 bytes.
		 */
		public void reqZbRaceTou(int op, int lun, int id1, int id2, int idx, int money){
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_sendbuf[pos++] = (byte)lun;
			Tools.appendInt(m_sendbuf, pos, id1);
			pos += 4;
			Tools.appendInt(m_sendbuf, pos, id2);
			pos += 4;
			m_sendbuf[pos++] = (byte)idx;
			Tools.appendInt(m_sendbuf, pos, money);
			pos += 4;
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		public void reqZbRaceTakeTouzhuReward(int op, int lun, int id1, int id2, int idx){
			// This is the same as reqZbRaceTou without money, for 11 bytes.
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_sendbuf[pos++] = (byte)lun;
			Tools.appendInt(m_sendbuf, pos, id1);
			pos += 4;
			Tools.appendInt(m_sendbuf, pos, id2);
			pos += 4;
			m_sendbuf[pos++] = (byte)idx;
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		////////////////////////////
		private void reqBack2Act(int type){
			m_sendbuf[0] = (byte)type;
			m_parent.sendCmd(177, m_sendbuf, 1);
		}
		
		////////////////////////////
		private void reqOpenInteract(){
			m_parent.sendCmd(12, m_sendbuf, 0);
		}
		
		//select an interact
		private void reqOpenInteract(int ind){
			// The index goes out as a 2-byte short.
			Tools.appendShort(m_sendbuf, 0, ind);
			m_parent.sendCmd(12, m_sendbuf, 2);
		}
		
		////////////////////////////
		public void reqEquip(int ind){
			m_sendbuf[0] = 1;
			m_sendbuf[1] = (byte)ind;
			m_parent.sendCmd(17, m_sendbuf, 2);
		}
		
		//--Inventory-------------------------------------------
		//p1(byte)=0,p2(byte),p3(int(4)):param num
		public void reqDropItem(int ind, int num){
			int pos = 0;
			// Subop 0, slot byte, int count, for 6 bytes.
			m_sendbuf[pos++] = 0;
			m_sendbuf[pos++] = (byte)ind;
			Tools.appendInt(m_sendbuf, pos, num);
			pos += 4;
			m_parent.sendCmd(15, m_sendbuf, pos);
		}
		
		public void reqUseItem(int ind, int t, int v, int num){
			// 1 slot num,goods tpye,dest
			m_sendbuf[0] = 1;
			m_sendbuf[1] = (byte)ind;
			m_sendbuf[2] = (byte)num;
			m_sendbuf[3] = (byte)t;
			m_sendbuf[4] = (byte)v;
			m_parent.sendCmd(15, m_sendbuf, 5);
		}
		
		public void reqUseItem(int ind, int t, int v, int v2, int num){
			// 1 slot num,goods tpye,dest
			m_sendbuf[0] = 1;
			m_sendbuf[1] = (byte)ind;
			m_sendbuf[2] = (byte)num;
			m_sendbuf[3] = (byte)t;
			m_sendbuf[4] = (byte)v;
			m_sendbuf[5] = (byte)v2;
			m_parent.sendCmd(15, m_sendbuf, 6);
		}
		
		public void reqMoveItem(int sind, int dind){
			// sour,dest
			m_sendbuf[0] = 2;
			m_sendbuf[1] = (byte)sind;
			m_sendbuf[2] = (byte)dind;
			m_parent.sendCmd(15, m_sendbuf, 3);
		}
		
		public void reqFullfilBottle(int bidx, int[] fill){
			int pos = 0;
			// The layout is a short bottle id and then exactly five ints from fill, for 23 bytes.
			// fill needs at least five entries. reqFullfilFw uses the same layout with subop 11.
			m_sendbuf[pos++] = 10;	//bottle opt
			Tools.appendShort(m_sendbuf, pos, bidx);	//bottle id
			pos += 2;
			int i=0;
			for(i=0; i<5; i++){
				Tools.appendInt(m_sendbuf, pos, fill[i]);	//fill quan
				pos += 4;
			}
			m_parent.sendCmd(15, m_sendbuf, pos);
		}
		
		public void reqFullfilFw(int bidx, int[] fill){
			int pos = 0;
			m_sendbuf[pos++] = 11;
			Tools.appendShort(m_sendbuf, pos, bidx);
			pos += 2;
			int i=0;
			for(i=0; i<5; i++){
				Tools.appendInt(m_sendbuf, pos, fill[i]);	//fill quan
				pos += 4;
			}
			m_parent.sendCmd(15, m_sendbuf, pos);
		} 
		
		//--comb pk interface---------------------------
		///request pk
		public void reqPK(int id){
			int pos = 0;
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, id);	//player id
			pos += 4;
			m_parent.sendCmd(32, m_sendbuf, pos);
		}
		
		//answer a pk request
		public void reqPK(int res, int id){
			int pos = 0;
			// Subop 1 answers a request, with the result byte before the id, for 6 bytes. Subop 0
			// in reqPK(int) asks with 5 bytes.
			m_sendbuf[pos++] = 1;
			m_sendbuf[pos++] = (byte)res;
			Tools.appendInt(m_sendbuf, pos, id);	//player id
			pos += 4;
			m_parent.sendCmd(32, m_sendbuf, pos);
		}
		
		//match request; the id is sent only when t is 1
		public void reqMatch(int t, int id){
			int pos = 0;
			m_sendbuf[pos++] = 0;
			m_sendbuf[pos++] = (byte)t;
			// The packet is 2 bytes, or 6 when t is 1.
			if(t == 1) {
				Tools.appendInt(m_sendbuf, pos, id);	//player id
				pos += 4;
			}
			m_parent.sendCmd(33, m_sendbuf, pos);
		}

}
