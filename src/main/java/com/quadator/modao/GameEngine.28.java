package com.quadator.modao;

/**
 * Builds client requests into the shared static m_sendbuf and passes it to m_parent.sendCmd with a
 * command number and a byte count. Every method writes from offset 0, so one request must be sent
 * before the next is built.
 */
public class GameEngine
{
    public static MainCanvas m_parent;
    public static byte[] m_sendbuf;
    private int m_wstate;

    public void reqWB_EncourageST(){
                m_sendbuf[0]=1;
                m_parent.sendCmd(255, m_sendbuf, 1);
    }
    
    public void reqWB_Encourage(int idx){
    	m_sendbuf[0]=2;
    	m_sendbuf[1]=(byte)idx;
    	m_parent.sendCmd(255, m_sendbuf, 2);
    }
    
    public void reqWB_EnterBattle(int bossid, int useTB){
    	Tools.appendInt(m_sendbuf, 0, bossid);
    	m_sendbuf[4]=(byte)useTB;
    	m_parent.sendCmd(256, m_sendbuf, 5);
    }
    
    // player control
    public int m_chgPetCurIdx;
    public void followPet(int ind)
    {
    	reqPet(3,ind);
    }
    public void fightPet(int ind)
    {
    	reqPet(4,ind);    
    }
    public void ridePet(int ind)
    {
    	reqPet(12,ind);    
    }
    public void restPet(int ind)
    {
    	reqPet(5,ind);    
    }
    public void ChgPetCurIdx(int i)
    {
    	m_chgPetCurIdx=i;
    }
    public void reqPet(int t,int ind,String name)
    {
            int rlen,c=0;
            m_sendbuf[c++] = (byte)t;
            m_sendbuf[c++] =  (byte)ind;//petidx
            // The length prefix and the cursor advance both assume two bytes per char. For a name
            // of "abc" the prefix is 6 and the total length is 2+2+6=10. If the string does not
            // fit in m_sendbuf, the write throws.
            rlen=name.length()*2;
            Tools.appendShort(m_sendbuf, c, rlen);
            c+=2;
            Tools.appendString(m_sendbuf, c,name);
            c+=rlen;
            m_parent.sendCmd(25, m_sendbuf, c);
    }
    /**
     * These overloads all send command 25 with sub-op t and pet index ind. Only the trailing
     * fields differ: none, one byte, or one byte plus a 4-byte int (total 7).
     */
    public void reqPet(int t,int ind)
    {
            int c=0;
            m_sendbuf[c++] = (byte)t;
            m_sendbuf[c++] =  (byte)ind;
            m_parent.sendCmd(25, m_sendbuf, c);
    }
    public void reqPet(int t,int ind,int i)
    {
            int c=0;
            m_sendbuf[c++] = (byte)t;
            m_sendbuf[c++] =  (byte)ind;
            m_sendbuf[c++] =  (byte)i;
            m_parent.sendCmd(25, m_sendbuf, c);
    }
    
    public void reqPet(int t,int ind,int i,int l)
    {
            int c=0;
            m_sendbuf[c++] = (byte)t;
            m_sendbuf[c++] =  (byte)ind;
            m_sendbuf[c++] =  (byte)i;
            Tools.appendInt(m_sendbuf, c, l);
            c+=4;
            m_parent.sendCmd(25, m_sendbuf, c);
    }

    public void reqLockPet(int ind)
    {
    	int c=0,a=0;
     	a=13;
     	m_sendbuf[c++] = (byte)a;
        m_sendbuf[c++] =  (byte)ind;
        m_parent.sendCmd(25, m_sendbuf, c);
    }
    public void reqUnlockPet(int ind,String psw)
    {
    	int c=0,a=0,len;
     	a=14;
     	m_sendbuf[c++] = (byte)a;
        m_sendbuf[c++] =  (byte)ind;
        // Sub-op 14 carries the password as a length-prefixed string, so an empty password sends a
        // prefix of 0 and a total of 4 bytes.
        len=psw.length()*2;
		Tools.appendShort(m_sendbuf, c, len);
		c+=2;
		Tools.appendString(m_sendbuf, c,psw);
		c+=len;
        m_parent.sendCmd(25, m_sendbuf, c);
    }
    public void reqPetTalent(int k_ind,int k_tf)
    {
            int c=0,a=0;
            a=1;
            m_sendbuf[c++] = (byte)a;
            m_sendbuf[c++] =  (byte)k_ind;//petidx
            m_sendbuf[c++] =  (byte)k_tf;
            m_parent.sendCmd(20, m_sendbuf, c);
    }
    public void reqUpgradePetTalent(int k_ind,int k_tf,int k_sel)
    {
            int c=0,a=0;
            a=2;
            m_sendbuf[c++] = (byte)a;
            m_sendbuf[c++] =  (byte)k_ind;//petidx
            m_sendbuf[c++] =  (byte)k_tf;
            m_sendbuf[c++] =  (byte)k_sel;
            m_parent.sendCmd(20, m_sendbuf, c);
    }
    
    public void reqPetTalentCondition(int k_ind,int k_tf, int select)
    {
            int c=0,a=0;
            a=3;
            m_sendbuf[c++] =(byte) a;
            m_sendbuf[c++] = (byte)k_ind;//petidx
            m_sendbuf[c++] = (byte)k_tf;
            // The selection goes on the wire one-based, so select 0 is sent as 1.
            m_sendbuf[c++] = (byte)(select+1);
            m_parent.sendCmd(20, m_sendbuf, c);
    }
    
    public void reqPetTalentDeal(int op,int petIdx)
    {
            int c=0;
            m_sendbuf[c++] =(byte) op;
            m_sendbuf[c++] =(byte) petIdx;
            m_parent.sendCmd(20, m_sendbuf, c);
    }

    public void reqYQJX_Exec(int op,int pet_idx){
            int c=0;
            m_sendbuf[c++] =(byte) op;
            m_sendbuf[c++] =(byte) pet_idx;
            m_parent.sendCmd(20, m_sendbuf, c);
    }
    public void reqYQJXActive(int op,int pet_idx,int idx){
            int c=0;
            m_sendbuf[c++] =(byte) op;
            m_sendbuf[c++] =(byte) pet_idx;
            m_sendbuf[c++] =(byte) idx;
            m_parent.sendCmd(20, m_sendbuf, c);
    }
    
    /**
     * Layout is op 1, pet byte, book short, count byte, then count shorts, so 3 skills give 5+6=11
     * bytes. skils must hold at least skillcnt entries. A count of 0 sends only the 5-byte header.
     */
    public void reqPetSkillLearn(int petIdx,int bookIdx,int skillcnt,int skils[]){
		int i,c = 0;
		m_sendbuf[c++] = 1;
		m_sendbuf[c++] = (byte)petIdx;
		Tools.appendShort(m_sendbuf, c, bookIdx);
		c+=2;
		// The count is cast to a byte, so it must stay within 0..255 for the receiver to read the
		// same number of entries.
		m_sendbuf[c++] = (byte)skillcnt;
		if(skillcnt>0){
				for(i=0;i<skillcnt;i++){
					Tools.appendShort(m_sendbuf, c, skils[i]);
					c+=2;
				}
		}
		m_parent.sendCmd(278, m_sendbuf, c);
	}
	public void reqPetSkillLearnXian(int petIdx,int bookidx,int skillid){
		int c = 0;
		m_sendbuf[c++] = 2;//op:仙技
		m_sendbuf[c++] = (byte)petIdx;
		Tools.appendShort(m_sendbuf, c, bookidx);
		c+=2;
		Tools.appendInt(m_sendbuf, c, skillid);
		c+=2;
		m_parent.sendCmd(278, m_sendbuf, c);
	}
    
    public void reqBindItem(int item_id){//绑定
        m_sendbuf[0] = 3;
        m_sendbuf[1] = (byte)item_id;
        m_parent.sendCmd(15,m_sendbuf,2);
    }
    
    public void reqLockItem(int item_id){//挂失
        m_sendbuf[0] = 4;
        m_sendbuf[1] = (byte)item_id;
        m_parent.sendCmd(15,m_sendbuf,2);
    }

    public void reqUnlockItem(int item_id,String m_password){//解锁
    	int len;
        m_sendbuf[0] = 5;
        m_sendbuf[1] = (byte)item_id;
        len=m_password.length()*2;
		// Fixed offsets are used here, so the prefix sits at 2, the text at 4, and the length is
		// 4+len.
		Tools.appendShort(m_sendbuf, 2, len);
		Tools.appendString(m_sendbuf, 4,m_password);
        m_parent.sendCmd(15,m_sendbuf,4+len);
    }

    public void reqLockEquip(int item_id){//挂失
        m_sendbuf[0] = 6;
        m_sendbuf[1] = (byte)item_id;
        m_parent.sendCmd(15,m_sendbuf,2);
    }

    public void reqUnlockEquip(int item_id,String m_password){//解锁
    	int len;
        m_sendbuf[0] = 7;
        m_sendbuf[1] = (byte)item_id;
        len=m_password.length()*2;
		Tools.appendShort(m_sendbuf, 2, len);
		Tools.appendString(m_sendbuf, 4,m_password);
        m_parent.sendCmd(15,m_sendbuf,4+len);
    }
    
    public void reqPetSkillup(int op,int petidx,int skillidx,boolean usebaojuan){
    // op, pet idx, skill slot, whether a scroll is used
    m_sendbuf[0] = (byte)op;
    m_sendbuf[1] = (byte)petidx;
    // The skill slot is a 2-byte short at offset 2, so the flag lands at offset 4 and the total is
    // 5.
    Tools.appendShort(m_sendbuf, 2, skillidx);
    m_sendbuf[4] = (byte)((!usebaojuan)?0:1);
    m_parent.sendCmd(25,m_sendbuf,5);
    
    }
	public void reqPShopList(int vip_id){    //VIP ID
	Tools.appendInt(m_sendbuf, 0, vip_id);
	this.m_parent.sendCmd(50, m_sendbuf, 4);
	}
	public void reqPShopBuy(int vip_id, int shopidx, int items) {
		Tools.appendInt(m_sendbuf, 0, vip_id);
		m_sendbuf[4]=(byte)shopidx;
		// Layout is 4-byte vip id, 1-byte shop index, then 4-byte items, giving 9 bytes.
		Tools.appendInt(m_sendbuf, 5, items);
        m_parent.sendCmd(51, m_sendbuf, 9);
	}
    public void reqPlayerDetail(int st,int id) {
		// The state is stored before the request goes out.
		this.m_wstate = st;
		Tools.appendInt(this.m_sendbuf, 0, id);
        m_parent.sendCmd(201, m_sendbuf, 4);
    }       
    public void reqAskTrade(int uid){
             m_sendbuf[0]=1;
             Tools.appendInt(m_sendbuf, 1, uid);
             this.m_parent.sendCmd(53, m_sendbuf, 5);
    }       
    public void reqAnswerTrade(int ok,int uid){
            m_sendbuf[0]=2;
            // The ok byte comes before the uid here, unlike reqBangAccept, so the fields must not
            // be swapped.
            m_sendbuf[1]=(byte)ok;// ok
            Tools.appendInt(m_sendbuf, 2, uid);
            this.m_parent.sendCmd(53, m_sendbuf, 6);
    }            
    public void reqCancelTrade(){
        m_sendbuf[0]=3;
        this.m_parent.sendCmd(53, m_sendbuf, 1);
    }             
    public void reqSetTrade(int gold){
          int i=0;
          m_sendbuf[i++]=5;
          // Sub-op 5 uses the second byte to pick the payload: 1 means a 4-byte gold amount (6
          // bytes total), and 0 means the item fields in the next overload.
          m_sendbuf[i++]=1;// SetGold
          Tools.appendInt(m_sendbuf, i, gold);
          i+=4;
          this.m_parent.sendCmd(53, m_sendbuf, i);
    }
    public void reqSetTrade(int ti,int t, int ind, int num){
          int i=0;
          m_sendbuf[i++]=5;
          m_sendbuf[i++]=0;
          m_sendbuf[i++]=(byte)ti;
          m_sendbuf[i++]=(byte)t;
          m_sendbuf[i++]=(byte)ind;
          // Each field is cast to a byte, so only the low 8 bits of each value are sent. A num of
          // 256 arrives as 0.
          m_sendbuf[i++]=(byte)num; //amount
          this.m_parent.sendCmd(53, m_sendbuf, i);
    }
    
    public void  reqSetPostEmail_Id(int uid,int bag_ind,int bag_i_num,int storage_ind,int storage_num,int gb,String content)
    {
    	int c,len;
    	c=0;
    	m_sendbuf[c++]=1;// SetEmail
    	// This mode byte decides what follows. 0 means a 4-byte player id and 1 means a
    	// length-prefixed name; the rest of the layout is shared with reqSetPostEmail_Name.
    	m_sendbuf[c++]=0;// using playerid,if equal to 1 will use playername
    	Tools.appendInt(m_sendbuf,c,uid);
    	c+=4;
        m_sendbuf[c++]=(byte)bag_ind;
    	m_sendbuf[c++]=(byte)bag_i_num;
    	m_sendbuf[c++]=(byte)storage_ind;
    	m_sendbuf[c++]=(byte)storage_num;
    	Tools.appendInt(m_sendbuf,c,gb);
    	c+=4;
    	len=content.length()*2;
        Tools.appendShort(m_sendbuf, c, len);
        c+=2;
        Tools.appendString(m_sendbuf, c,content);
        c+=len;
        // With an id target the length is 16 plus twice the content length. An empty content
        // string gives 16.
        this.m_parent.sendCmd(128, m_sendbuf, c);
    }
    public void  reqSetPostEmail_Name(String name,int bag_ind,int bag_i_num,int storage_ind,int storage_num,int gb,String content)
    {
    	int c,len;
    	c=0;
    	len=name.length()*2;
    	m_sendbuf[c++]=1;// SetEmail
    	m_sendbuf[c++]=1;// using playerid,if equal to 1 will use playername
    	// The name must come before the bag and storage fields, because the receiver only finds
    	// them after reading the name's length prefix.
    	Tools.appendShort(m_sendbuf,c,len);
    	c+=2;
    	Tools.appendString(m_sendbuf,c,name);
    	c+=len;
        m_sendbuf[c++]=(byte)bag_ind;
    	m_sendbuf[c++]=(byte)bag_i_num;
    	m_sendbuf[c++]=(byte)storage_ind;
    	m_sendbuf[c++]=(byte)storage_num;
    	Tools.appendInt(m_sendbuf,c,gb);
    	c+=4;
    	len=content.length()*2;
        Tools.appendShort(m_sendbuf, c, len);
        c+=2;
        Tools.appendString(m_sendbuf, c,content);
        c+=len;
        this.m_parent.sendCmd(128, m_sendbuf, c);
    }
    public void reqListEmail()
    {
    	int c=0;
    	m_sendbuf[c++]=5;
    	this.m_parent.sendCmd(128, m_sendbuf, c);
    }
    public void reqReceivedEmail(int id)
    {
    	int c=0;
    	m_sendbuf[c++]=3;
    	Tools.appendInt(m_sendbuf, c,id);    	
    	c+=4;
    	this.m_parent.sendCmd(128, m_sendbuf, c);
    }
    public void reqConfirmTrade(){
        m_sendbuf[0]=6;
        this.m_parent.sendCmd(53, m_sendbuf, 1);
    }                
    public void reqDoTrade(){
        m_sendbuf[0]=7;
        this.m_parent.sendCmd(53, m_sendbuf, 1);
    }                                 
    public void reqBangCreate(String name){
                    int c, bangnamelen;
            	    c=0;
                    m_sendbuf[c++] = 1;
                    bangnamelen=2*name.length();
                    Tools.appendShort(m_sendbuf, c, bangnamelen);
                    c+=2;
                    Tools.appendString(m_sendbuf, c, name);
                    c+=bangnamelen;
                    this.m_parent.sendCmd(54, m_sendbuf, c);
    }
    public void reqBangListAll(){
                    m_sendbuf[0] = 23;
                    this.m_parent.sendCmd(54, m_sendbuf, 1);
    }
    public void reqBangApply(int bang_id){
                    m_sendbuf[0] = 3;
                    Tools.appendInt(m_sendbuf, 1, bang_id);
                    this.m_parent.sendCmd(54, m_sendbuf, 5);
    }
    public void reqBangApplicant(){
                    m_sendbuf[0] = 8;
                    this.m_parent.sendCmd(54, m_sendbuf, 1);
    }
    
    public void reqBangApprove(int cid,int approve){
                    m_sendbuf[0] = 9;
                    // The approve flag comes before the 4-byte id here, while reqBangAccept puts
                    // its flag after the id. Each order has to be kept as it is.
                    m_sendbuf[1] = (byte)approve;
                    Tools.appendInt(m_sendbuf, 2, cid);
                    this.m_parent.sendCmd(54, m_sendbuf, 6);
    }
    
    public void reqBangInfo(){
                    m_sendbuf[0] = 13;
                    this.m_parent.sendCmd(54, m_sendbuf, 1);
    }
     
    public void reqBangInfo(int bang_id) {
        m_sendbuf[0] = 14;
        Tools.appendInt(m_sendbuf, 1, bang_id);
        this.m_parent.sendCmd(54, m_sendbuf, 5);
    }
    
    public void reqBangInfo2(int char_id) {
        m_sendbuf[0] = 21;
        Tools.appendInt(m_sendbuf, 1, char_id);
        this.m_parent.sendCmd(54, m_sendbuf, 5);
    }
    
    public void reqBangMember(int page,int waste){
    	// The wait text is shown only for the first page. Later pages load without it.
    	if(page==1)	setWait("读取数据中...");
    	m_wstate=waste;
        m_sendbuf[0] = 10;
        m_sendbuf[1] = (byte)page;
        this.m_parent.sendCmd(54, m_sendbuf, 2);
    }
    
    public void reqBangExpel(int char_id){
        m_sendbuf[0] = 11;
        Tools.appendInt(m_sendbuf, 1, char_id);
        this.m_parent.sendCmd(54, m_sendbuf, 5);
    }
    public void reqBangQuit(){
                    m_sendbuf[0] = 12;
                    this.m_parent.sendCmd(54, m_sendbuf, 1);
    }
    public void reqBangRank(int char_id, int rank, int tang) {
        m_sendbuf[0] = 20;
        Tools.appendInt(m_sendbuf, 1, char_id);
        m_sendbuf[5] = (byte)rank;
        m_sendbuf[6] = (byte)tang;
        this.m_parent.sendCmd(54, m_sendbuf, 7);
        // The wait is set after the request has been handed to sendCmd.
        setWait("请稍候...");
    }
    
    public void reqBangzhuRetire(byte retire) {
        m_sendbuf[0] = 19;
        m_sendbuf[1] = retire;
        this.m_parent.sendCmd(54, m_sendbuf, 2);
    }

    public void reqRetireState() {
        m_sendbuf[0] = 22;
        this.m_parent.sendCmd(54, m_sendbuf, 1);
    }

    public void reqBangInvite(int char_id){
                    m_sendbuf[0] = 6;
                    Tools.appendInt(m_sendbuf, 1, char_id);
                    this.m_parent.sendCmd(54, m_sendbuf, 5);
    }
    
    public void reqBangAccept(int accept,int char_id){
                    m_sendbuf[0] = 7;
                    Tools.appendInt(m_sendbuf, 1, char_id);
                    // The flag sits after the 4-byte id at offset 5, giving 6 bytes.
                    m_sendbuf[5] = (byte)accept;
                    this.m_parent.sendCmd(54, m_sendbuf, 6);
    }
    
    public void reqBangBill(String m_bill){
        	            int c,len;
        	            c=0;
                    m_sendbuf[c++] = 16;
                    len=2*m_bill.length();
                    Tools.appendShort(m_sendbuf, c, len);
                    c+=2;
                    Tools.appendString(m_sendbuf, c, m_bill);
                    c+=len;
                    this.m_parent.sendCmd(54, m_sendbuf, c);
    }

    public void reqBangSlogan(String m_slogan){
        	            int c,len;
        	            c=0;
                    m_sendbuf[c++] = 15;
                    len=2*m_slogan.length();
                    Tools.appendShort(m_sendbuf, c, len);
                    c+=2;
                    Tools.appendString(m_sendbuf, c, m_slogan);
                    c+=len;
                    this.m_parent.sendCmd(54, m_sendbuf, c);
    }
    
    public void reqBangATime(int StartTime){
                    m_sendbuf[0] = 17;
                    m_sendbuf[1] = (byte)StartTime;
                    this.m_parent.sendCmd(54, m_sendbuf, 2);                            	            
    }

    /* 兑换列表 */
    public void reqBangXCList() {
        m_sendbuf[0] = 30;
        m_parent.sendCmd(54, m_sendbuf, 1);
    }

    /* 兑换记录 */
    public void reqBangXCRecord(int page) {
        m_sendbuf[0] = 31;
        m_sendbuf[1] = (byte) page;
        m_parent.sendCmd(54, m_sendbuf, 2);
    }

    /* 兑换 */
    public void reqBangXCExchange(int type, int num) {
        int i = 0;
        m_sendbuf[i++] = 32;
        m_sendbuf[i++] = (byte) type;
        // The amount is sent as a 2-byte short, so num needs to fit in 16 bits.
        Tools.appendShort(m_sendbuf, i, num);
        i += 2;
        m_parent.sendCmd(54, m_sendbuf, i);
    }

    /* delete xc */
    public void reqBangXCDestroy(int type) {
        m_sendbuf[0] = 33;
        m_sendbuf[1] = (byte) type;
        m_parent.sendCmd(54, m_sendbuf, 2);
    }
    
    private void reqClosePlayer(){
            // A length of 0 sends the command number alone. Whatever is left in m_sendbuf is not
            // included.
            m_parent.sendCmd(55,m_sendbuf,0);
    }

    public void reqQueryPetSkill(int pet_id) {
                    m_sendbuf[0] = (byte)pet_id;
                    this.m_parent.sendCmd(40, m_sendbuf, 1);
    } 
    
    private void reqConfirmMove(){
            this.m_parent.sendCmd(10, m_sendbuf, 0);
    }
    
    private void reqQueryNPC(int id) {
                    // The NPC id is sent as a 2-byte short.
                    Tools.appendShort(m_sendbuf, 0, id);
                    this.m_parent.sendCmd(58, m_sendbuf, 2);
    }
    
    public void reqQueryActivity(int typec) {
            m_sendbuf[0]=(byte)typec;
    	this.m_parent.sendCmd(152, m_sendbuf, 1);
    } 
    public void reqQueryDailyActivity(int typec) {
        // This sends the same bytes on the same command as reqQueryActivity, so only typec tells
        // the two requests apart.
        m_sendbuf[0]=(byte)typec;
	this.m_parent.sendCmd(152, m_sendbuf, 1);
    } 
}
