package com.quadator.modao;

public class GameEngine
{
    public static Role m_role;

    public static boolean m_useOldChat;

    //Used in interfaces
    public static int m_subst;
  
    public int m_chnInfo;//Chanel info;
    
    public Battle m_battle;

    public MailSys m_mail;
    
    private Chat m_chat;
    private ChatNew m_chatnew;

    private Hotlist m_hotlist;
   
    private void recvUpdateTask(ReadStream rs){
	int op = rs.decodeByte();
	int tid = rs.decodeShort();
	// Op 0 removes, 1 adds with a name, 2 updates; any other op is ignored.
	if(op == 0){
	    m_role.removeTask(tid);
	}
	else if(op == 1){
	    String name = rs.decodeString();
	    m_role.addTask(tid,name);
	}
	else if(op == 2){
	    m_role.updateTask(tid);
	}
    }
    public void readPItem(PItem pi,ReadStream rs){
	if(pi == null)
	    return;

	// Fields must be read in exactly the order the sender writes them. Each type branch consumes a
	// different layout, and a type with no branch reads nothing past the type byte.
	byte info=rs.decodeByte();
	pi.setIdxedAttr(info);
	pi.m_isXianqi = rs.decodeByte() == 1;
	
	pi.m_type = rs.decodeByte();
	if(pi.m_type < 6){ //attack type;
	    pi.m_level = rs.decodeByte();
	    pi.m_attack = (short)rs.decodeShort();
	    pi.m_ulevel = rs.decodeByte();
	    pi.m_class = rs.decodeByte();
	    pi.m_state = rs.decodeByte();
	    pi.m_battr = rs.decodeByte();
	    pi.m_limitt = rs.decodeByte();
	    pi.m_limitv = rs.decodeShort();
	    int nattr = rs.decodeByte();
	    pi.clearAttr();
	    for(int i = 0;i < nattr;i++){
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt,attrv);
	    }
	    nattr = rs.decodeByte();
	    if(nattr > 0){
		for(int i = 0;i < nattr;i++){
		    int attrt = rs.decodeByte();
		    short attrv = rs.decodeShort();
		    // The count and position are passed with each pair, so addRedAttr sees the whole set
		    // size on every call.
		    pi.addRedAttr(nattr,i,attrt,attrv);
		}
	    }
	    pi.m_duration = (short)rs.decodeShort();
	}
	else if(pi.m_type < 9){
	    pi.m_level = rs.decodeByte();
	    pi.m_defence = (short) rs.decodeShort();
	    pi.m_addhp = (short)rs.decodeShort();
	    pi.m_addmp = (short)rs.decodeShort();
	    pi.m_ulevel = rs.decodeByte();
	    pi.m_class = rs.decodeByte();
	    pi.m_state = rs.decodeByte();
	    pi.m_battr = rs.decodeByte();
	    
	    pi.m_limitt = rs.decodeByte();
	    pi.m_limitv = (short)rs.decodeShort();
	    int nattr = rs.decodeByte();
	    pi.clearAttr();
	    for(int i = 0;i < nattr;i++){
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt,attrv);
	    }
	    nattr = rs.decodeByte();
	    if(nattr > 0){
		for(int i = 0;i < nattr;i++){
		    int attrt = rs.decodeByte();
		    short attrv = rs.decodeShort();
		    pi.addRedAttr(nattr,i,attrt,attrv);
		}
	    }
	    pi.m_duration = (short)rs.decodeShort();
	}
	else if(pi.m_type == 9){
	    pi.m_level = rs.decodeByte();
	    pi.m_defence = (short) rs.decodeShort();
	    pi.m_speed = (short) rs.decodeShort();
	    pi.m_ulevel = rs.decodeByte();
	    pi.m_class = rs.decodeByte();
	    pi.m_state = rs.decodeByte();
	    pi.m_battr = rs.decodeByte();
	    
	    pi.m_limitt = rs.decodeByte();
	    pi.m_limitv = (short)rs.decodeShort();
	    int nattr = rs.decodeByte();
	    pi.clearAttr();
	    for(int i = 0;i < nattr;i++){
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt,attrv);
	    }
	    nattr = rs.decodeByte();
	    if(nattr > 0){
		for(int i = 0;i < nattr;i++){
		    int attrt = rs.decodeByte();
		    short attrv = rs.decodeShort();
		    pi.addRedAttr(nattr,i,attrt,attrv);
		}
	    }
	    pi.m_duration = (short)rs.decodeShort();
	}
	else if(pi.m_type < 13){
	    pi.m_level = rs.decodeByte();
	    
	    // A single short is routed by type: 10 to mp, 11 to hp, 12 to attack. These types carry no
	    // limit value or duration.
	    int v = rs.decodeShort();
	    if(pi.m_type == 10)
		pi.m_addmp = (short)v;
	    else if(pi.m_type == 11)
		pi.m_addhp = (short)v;
	    else
		pi.m_attack = (short)v;
	    
	    pi.m_ulevel = (short)rs.decodeUByte();
	    pi.m_class = (byte) rs.decodeByte();
	    pi.m_state = rs.decodeByte();
	    pi.m_battr = rs.decodeByte();

	    int nattr = rs.decodeByte();
	    pi.clearAttr();
	    for(int i = 0;i < nattr;i++){
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt,attrv);
	    }
	    nattr = rs.decodeByte();
	    if(nattr > 0){
		for(int i = 0;i < nattr;i++){
		    int attrt = rs.decodeByte();
		    short attrv = rs.decodeShort();
		    pi.addRedAttr(nattr,i,attrt,attrv);
		}
	    }
	    // Only type 11 carries a name, and it comes before the limit byte.
	    if(pi.m_type==11)
	    	pi.m_lovername=rs.decodeString();
	    pi.m_limitt=rs.decodeByte();
	}
	else if(pi.m_type == 13){
	    // The pair is always consumed, but it is stored only when attrt is positive.
	    int attrt = rs.decodeByte();
	    short attrv = rs.decodeShort();
	    pi.clearAttr();
	    if(attrt > 0){
		pi.addAttr(attrt,attrv);
	    }
	    pi.m_level = rs.decodeByte();
	    pi.m_battr = rs.decodeByte();
	}
	else if(pi.m_type == 15){
	    pi.m_level = rs.decodeByte();
	    pi.m_duration = rs.decodeInt();
	}
	else if(pi.m_type == 16
		|| pi.m_type == 14){
	    pi.m_mode = rs.decodeByte();
	    pi.m_addhp = (short)rs.decodeShort();
	    pi.m_addmp = (short)rs.decodeShort();
	    pi.m_battr = rs.decodeByte();
	}
	else if(pi.m_type == 17){
	    pi.m_level = rs.decodeByte();
	    pi.m_duration = rs.decodeInt();
	}
	else if(pi.m_type == 18){
	}
	else if(pi.m_type == 19){
	    pi.m_duration = rs.decodeInt();
	    pi.m_battr = rs.decodeByte();
	    pi.m_lovername = rs.decodeString();
	}
	else if(pi.m_type == 20 || pi.m_type == 21){
	    pi.m_battr = rs.decodeByte();
	}
	else if(pi.m_type == 22){
	    pi.m_level = rs.decodeByte();
	    pi.m_defence = rs.decodeShort();
	    pi.m_speed = rs.decodeShort();
	    pi.m_ulevel = rs.decodeByte();
	    pi.m_state = rs.decodeByte();
	    pi.m_battr = rs.decodeByte();
	    pi.m_greennum = rs.decodeByte();
	    pi.clearAttr();
	    for (int i = 0; i < pi.m_greennum; i++)
	    {
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt, attrv);
	    }
	    pi.m_bluenum=rs.decodeByte();
	    for (int i = 0; i < pi.m_bluenum; i++)
	    {
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt, attrv);
	    }
	    pi.m_whitenum=rs.decodeByte();
	    for (int i = 0; i < pi.m_whitenum; i++)
	    {
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt, attrv);
	    }
	    
	    pi.m_duration = (short)rs.decodeShort();
	}
	else if (pi.m_type == 31)
	    {
	    	pi.m_battr = rs.decodeByte();
	    	int nattr = rs.decodeByte();
	    	pi.clearAttr();
	    
	    	for(int i = 0;i < nattr;i++)
	    	{
	    		int attrt = rs.decodeByte();
	    		short attrv = rs.decodeShort();
	    	    pi.addAttr(attrt, attrv);
	    	}
	    }
      else if (pi.m_type == 32)
	    {
	    	pi.m_battr = rs.decodeByte();
	    }
	   else if ((pi.m_type == 33))
	    {
		pi.m_duration = rs.decodeInt();
	    	pi.m_level = (short)rs.decodeShort();
	    	pi.m_ulevel = rs.decodeByte();
	    	pi.m_class = rs.decodeByte();
	    }
	   else if (pi.m_type == 34)
	    {
	    	pi.m_battr = rs.decodeByte();
	    	pi.m_class = rs.decodeByte();
	    	pi.m_level = rs.decodeByte();
	    	pi.m_pid = rs.decodeShort();
	    	pi.m_ulevel = rs.decodeByte();
	    	pi.m_mode = rs.decodeByte();
	    }
	   else if (pi.m_type == 35)
	    {
	    	pi.m_battr = rs.decodeByte();
	    	pi.m_class = rs.decodeByte();
	    	
	    	byte len=rs.decodeByte();
	    	pi.m_nsattr=len;
	    	// A negative count gives an empty array and the loop below runs zero times.
	    	pi.m_swordAttr=new String[Math.max(len, 0)];
	    	for(int i=0;i<len;i++)
	    	{
	    		pi.m_swordAttr[i]=new String();
	    		pi.m_swordAttr[i]=rs.decodeString();
	    	}
	    	pi.m_aniEff=AniManager.getInstance().getAni("itemEffs/swordEff"+(int)pi.m_class,"itemEffs/swordEff");
	    }
	// This is set for every type, including ones whose layout was not read.
	pi.m_queryed = true;
    }

    public void readGemItem(PItem pi,ReadStream rs){
	if(pi == null)
	    return;

	pi.m_locked = rs.decodeByte() == 1;
	pi.m_battr = rs.decodeByte();
	// This overwrites any type set earlier for this item.
	pi.m_type = rs.decodeByte();//may setted previous
	pi.m_level = rs.decodeByte();
	pi.m_ulevel = rs.decodeByte();
	pi.m_attack = (short)rs.decodeShort();
	pi.m_defence = (short)rs.decodeShort();
	pi.m_queryed = true;
    }

    public void readJianLingItem(JianLingItem jl, ReadStream rs)
    {
    	if (jl == null)
    	    return;
    	jl.gsVal1 = rs.decodeInt();
    	jl.gsVal2 = rs.decodeInt();
    	jl.gsVal3 = rs.decodeInt();
    	// The total is derived locally from the three parts and is not sent.
    	jl.gsVal = jl.gsVal1 + jl.gsVal2 + jl.gsVal3;
    	jl.qcVal = rs.decodeByte();
    	jl.isBind = (rs.decodeByte() == 1);
    	
    	jl.takeLv = rs.decodeShort();
    	jl.enforceLv = rs.decodeByte();
    	jl.canEnfore = (rs.decodeByte() == 1);
    	jl.jianlingLv = rs.decodeShort();
    	
    	jl.type = rs.decodeByte();
    	jl.bornName = rs.decodeString();
 		jl.desc = rs.decodeString();
 		
 		jl.basicAttrNum = rs.decodeByte();
 		
 		for (int i = 0; i < jl.basicAttrNum; ++i)
 		{
 			if (i < jl.basicAttr.length && i < jl.basicAttrVal.length
 				&& i < jl.basicGrowUpL.length && i < jl.basicGrowUpR.length)
 			{
 				jl.basicAttr[i] = rs.decodeByte();
 				jl.basicAttrVal[i] = rs.decodeInt();
 				jl.basicGrowUpL[i] = rs.decodeByte();
 				jl.basicGrowUpR[i] = rs.decodeByte();
 			}
 			else
 			{
 				rs.decodeByte();
 				rs.decodeInt();
 				rs.decodeByte();
 				rs.decodeByte();
 			}
 		}
       jl.isQueryed = true;
    }

    public void readJianLingItemPack(JianLingItem jl, ReadStream rs)
    {
    	if (jl == null)
    	    return;
    	jl.mid = rs.decodeShort();
    	// The picture index comes from the last two digits of mid, e.g. mid 1234 gives 2380 + 34 =
    	// 2414.
    	jl.pic = 2380 + jl.mid % 100;
    	jl.gsVal1 = rs.decodeInt();
    	jl.gsVal2 = rs.decodeInt();
    	jl.gsVal3 = rs.decodeInt();
    	jl.gsVal = jl.gsVal1 + jl.gsVal2 + jl.gsVal3;
    	jl.qcVal = rs.decodeByte();
    	jl.isBind = (rs.decodeByte() == 1);
    	
    	jl.takeLv = rs.decodeShort();
    	jl.enforceLv = rs.decodeByte();
    	jl.canEnfore = (rs.decodeByte() == 0);
    	jl.jianlingLv = rs.decodeShort();
    	
    	jl.type = rs.decodeByte();
    	jl.bornName = rs.decodeString();
 		jl.desc = rs.decodeString();
 		
 		jl.basicAttrNum = rs.decodeByte();
 		
 		for (int i = 0; i < jl.basicAttrNum; ++i)
 		{
 			if (i < jl.basicAttr.length && i < jl.basicAttrVal.length
 				&& i < jl.basicGrowUpL.length && i < jl.basicGrowUpR.length)
 			{
 				jl.basicAttr[i] = rs.decodeByte();
 				jl.basicAttrVal[i] = rs.decodeInt();
 				jl.basicGrowUpL[i] = rs.decodeByte();
 				jl.basicGrowUpR[i] = rs.decodeByte();
 			}
 			else
 			{
 				// The record is still consumed when the arrays are full so later fields stay
 				// aligned with the stream.
 				rs.decodeByte();
 				rs.decodeInt();
 				rs.decodeByte();
 				rs.decodeByte();
 			}
 		}
 		//add secondary attributes
 		jl.secAttrNum = rs.decodeByte();
 		for (int i = 0; i < jl.secAttrNum; ++i)
 		{
 			if (i < jl.secAttr.length && i < jl.secAttrVal.length)
 			{
 				jl.secAttr[i] = rs.decodeByte();
 				jl.secAttrVal[i] = rs.decodeInt();
 			}
 			else
 			{
 				rs.decodeByte();
 				rs.decodeInt();
 			}
 		}
 		jl.redAttr = rs.decodeByte();
 		jl.redAttrVal = rs.decodeInt();
 		jl.refreshLock = rs.decodeShort();
 		jl.itemLock = rs.decodeByte() == 1;
 		jl.jyStars = rs.decodeShort();
 		jl.jyMaxStage  = rs.decodeByte();
 		// Slot count per group comes from quality: above 4 gives 9, 4 gives 6, lower gives 0.
 		// Example: qcVal 5 with activeNum 4 reads 4 full entries, then 5 bare strings, for each of
 		// the three groups.
 		int total = 0;
 		if (jl.qcVal > 4)
 			total = 9;
 		else if (jl.qcVal > 3)
 			total = 6;
 		jl.activeNum = rs.decodeByte();
 		 // Groups 0, 1 and 2 are read in turn. Each group's full entries come before its bare
 		 // strings, so the loops must stay in this order.
 		 for (int i = 0; i < jl.activeNum; ++i){
 			 if (i < jl.fazhenAttr[0].length && i < jl.fazhenStars[0].length && i < jl.fazhenVal[0].length){
 				 jl.fazhenAttr[0][i] = rs.decodeByte();
 				 jl.fazhenStars[0][i] = rs.decodeByte();
 				 jl.fazhenVal[0][i] = rs.decodeString();
 			 } else {
 				 rs.decodeByte();
 				 rs.decodeByte();
 				 rs.decodeString();
 			 }
 		 }
 		 // These are bare strings for the slots from activeNum up to total. If activeNum is at
 		 // least total, nothing is read. A negative activeNum still reads the strings but skips
 		 // storing them, e.g. -1 with total 6 reads 7 strings and stores 6.
 		 for (int i = jl.activeNum; i < total; ++i){
 			 String val = rs.decodeString();
 			 if (i >= 0 && i < jl.fazhenVal[0].length)
 				 jl.fazhenVal[0][i] = val;
 		 }
 		 for (int i = 0; i < jl.activeNum; ++i){
 			 if (i < jl.fazhenAttr[1].length && i < jl.fazhenStars[1].length && i < jl.fazhenVal[1].length){
 				 jl.fazhenAttr[1][i] = rs.decodeByte();
 				 jl.fazhenStars[1][i] = rs.decodeByte();
 				 jl.fazhenVal[1][i] = rs.decodeString();
 			 } else {
 				 rs.decodeByte();
 				 rs.decodeByte();
 				 rs.decodeString();
 			 }
 		 }
 		 for (int i = jl.activeNum; i < total; ++i){
 			 String val = rs.decodeString();
 			 if (i >= 0 && i < jl.fazhenVal[1].length)
 				 jl.fazhenVal[1][i] = val;
 		 }
 		 for (int i = 0; i < jl.activeNum; ++i){
 			 if (i < jl.fazhenAttr[2].length && i < jl.fazhenStars[2].length && i < jl.fazhenVal[2].length){
 				 jl.fazhenAttr[2][i] = rs.decodeByte();
 				 jl.fazhenStars[2][i] = rs.decodeByte();
 				 jl.fazhenVal[2][i] = rs.decodeString();
 			 } else {
 				 rs.decodeByte();
 				 rs.decodeByte();
 				 rs.decodeString();
 			 }
 		 }
 		for (int i = jl.activeNum; i < total; ++i){
			 String val = rs.decodeString();
			 if (i >= 0 && i < jl.fazhenVal[2].length)
				 jl.fazhenVal[2][i] = val;
		 }
       jl.isQueryed = true;
    }
    
    public void readYuanshenItem(YuanshenItem yuanshen, ReadStream rs)
    {
    	if (yuanshen == null)
    	    return;
    	
    	byte info=rs.decodeByte();
    	yuanshen.setIdxedAttr(info);
    	yuanshen.type = rs.decodeByte();
    	
    	// The picture index is offset from the sent byte, e.g. 3 gives 2566.
    	yuanshen.pic = 2563+rs.decodeByte();
    	yuanshen.fromPetId = rs.decodeShort();
    	yuanshen.fromPetJie = rs.decodeByte();
    	
    	yuanshen.quality = rs.decodeByte();
    	yuanshen.character = rs.decodeByte();
    	yuanshen.lv = rs.decodeByte();
    	yuanshen.maxLv = rs.decodeByte();
    	yuanshen.exp = rs.decodeString();
    	yuanshen.atkScore = rs.decodeInt();
    	yuanshen.magicAtkScore = rs.decodeInt();
    	yuanshen.equipLv = rs.decodeUByte();
    	
    	yuanshen.nBasicAtrr = rs.decodeByte();
    	// Negative counts are clamped so the arrays are never given a negative size.
    	int num = Math.max(yuanshen.nBasicAtrr, 0);
    	yuanshen.basicAttrId  = new int[num];
    	yuanshen.basicAttrVal = new String[num];
    	for (int i = 0; i < num; ++i)
    	{
    		yuanshen.basicAttrId[i] = rs.decodeUByte();
    		yuanshen.basicAttrVal[i] = rs.decodeString();
    	}
    	
    	yuanshen.nSpecAttr = rs.decodeByte();
    	num = Math.max(yuanshen.nSpecAttr, 0);
    	yuanshen.specAttrId = new int[num];
    	yuanshen.specAttrVal = new String[num];
    	yuanshen.specAttrType = new int[num];
    	for (int i = 0; i < yuanshen.nSpecAttr; ++i)
    	{
    		yuanshen.specAttrId[i] = rs.decodeUByte();
    		yuanshen.specAttrVal[i] = rs.decodeString();
    		yuanshen.specAttrType[i] = rs.decodeByte();
    	}
    	// Exactly five soul-slot bytes always follow.
    	yuanshen.hunKongType = new int[5];
    	for (int i = 0; i < 5; ++i){
    		yuanshen.hunKongType[i] = rs.decodeByte();
    	}
    	// This runs after every field is filled, because it works from them.
    	yuanshen.caculateData();
    }
    
    private void recvInfoPack(ReadStream rs){
	int op = rs.decodeByte();
	int ind = rs.decodeUByte();
	PItem pi;

	int found = rs.decodeShort();
	// A zero means no item body follows, so nothing more is read.
	if(found == 0){
	    
	    return;
	}
	if(op == 0){ //EQUIT
	    pi = m_role.getEquip(ind);
	}
	else{
	    pi = m_role.getPack(ind);
	}
	// When the slot is empty, the item body is left unread.
	if(pi != null){
	    readPItem(pi,rs);
	}
    }

    private void recvInfoGemPack(ReadStream rs){
	// This index is read as a signed byte, unlike the unsigned index in recvInfoPack.
	int ind = rs.decodeByte();
	PItem pi;

	int found = rs.decodeShort();
	if(found == 0){
	    
	    return;
	}

	pi = m_role.getGemPack(ind);
	if(pi != null){
	    readGemItem(pi,rs);
	}
    }

    private void recvChat(ReadStream rs){
	byte chn;
	int id;
	int head ;
	int frameIdx ;
	boolean isGM;
	// The cursor is rewound so decoding starts from the first byte of the packet.
	rs.setCursor(0);
	chn = rs.decodeByte();
	id = rs.decodeInt();
	String name = rs.decodeString();
	String msg = rs.decodeString();
 	head=rs.decodeByte();
 	frameIdx = rs.decodeByte();
	isGM=(rs.decodeByte()==1);
	if (m_useOldChat)
	    m_chat.addMessage(chn,id,name,isGM,msg,false);
	else
	    m_chatnew.addMessage(chn,id,name,isGM,head,frameIdx,msg,false);
	// The message goes to the chat log first. Channel 5 is also sent to an active battle, and
	// channel 2 to the sender's speech bubble.
	if(chn == 5 &&
	   m_battle != null){
	    m_battle.gotPlayerChat(id,name,msg);
	}
	if (chn == 2){
	    Player p = PlayerManager.getIns(this).findPlayer(id);
	    if (p != null){
		p.say(msg);
	    }
	}
    }
    
    private void recvSwitchInfo(ReadStream rs) {
	m_chnInfo = rs.decodeByte();
    }
    private void recvQueryHot(ReadStream rs){
	// A fresh friend list is built only from these states, and then the state becomes 19. State 13
	// routes the data to mail. In any other state the payload is ignored.
	if(m_subst == 6
	   || m_subst == 0
	   || m_subst == 3
	   || m_subst == 26
	   || m_subst == 20
	   || m_subst == 21) {	   
	    m_hotlist = new Hotlist(this);
		m_subst = 19;
	    m_hotlist.gotFriendlist(rs);
	}else if(m_subst == 13){
		m_mail.gotHotlist(rs);
		m_subst=13;
	}
    }
    private void recvQueryMaster(ReadStream rs){
	m_hotlist = null;	    
	m_hotlist = new Hotlist(this);
	// Each list type leaves its own state (20, 21 or 26), and recvQueryHot accepts all of these.
	m_subst = 20;
	m_hotlist.gotMaster(rs);
    }
    private void recvlist_FUQI(ReadStream rs){
	m_hotlist = null;	    
	m_hotlist = new Hotlist(this);
	m_subst = 21;
	m_hotlist.gotFUQI(rs);
    }
    private void recvlist_black(ReadStream rs){
	m_hotlist = null;	    
	m_hotlist = new Hotlist(this);
	m_subst = 26;
	m_hotlist.gotEnemy(rs);
    }
    private void recvNPC_Move(ReadStream rs){
	int id = rs.decodeUShort();
	CNPC npc = findNPC(id);
	// When the NPC is unknown, the rest of the payload is left unread.
	if(npc == null){
	    Tools.print("NPC is null");
	}
	else{
	    int x = rs.decodeUShort();
	    int y = rs.decodeUShort();
	    // Pixel y is split into 16-pixel tiles, e.g. 37 gives tile 2 and offset 5. posx is not
	    // changed here; it stays the starting point for the timing below.
	    npc.posy = (byte)(y/16); npc.offsety = (byte)(y%16);
	    npc.direction = rs.decodeByte();
	    // Speed is sent in hundredths, e.g. 150 gives 1.5.
	    npc.speednext = (float)((float)rs.decodeUShort() / 100.0f);
	    npc.walktime = System.currentTimeMillis();
	    if(x > npc.posx * 16 + npc.offsetx){
		// Arrival time is the pixel distance times 1000 divided by speed, e.g. 32 pixels at 1.5
		// gives about 21333 ms. Moving right sets speed to twice speednext, moving left sets it to
		// 0, and no horizontal change keeps speednext.
		npc.desttime = npc.walktime + (long)(((x - npc.posx * 16 - npc.offsetx) * 1000 * 100 / (npc.speednext * 100.0f)));
		npc.speed = 2 * npc.speednext;
	    }else{
		if(x < npc.posx * 16 + npc.offsetx){
		    npc.desttime = npc.walktime + (long)(((npc.posx * 16 + npc.offsetx - x) * 1000 * 100 / (npc.speednext * 100.0f)));
		    npc.speed = 0;
		}else{
		    npc.speed = npc.speednext;
		}
	    }
	}
    }
    private void recvNPC_Say(ReadStream rs){
	int id = rs.decodeUShort();
	CNPC npc = findNPC(id);
	if(npc == null){
	    Tools.print("NPC is null");
	}
	else{
	    npc.smsg = rs.decodeUString();
	    npc.isConstantDia = (rs.decodeByte() == 1);
	    // Pending lines are dropped so the new text replaces them. Only non-constant dialogue is
	    // queued as a bot message.
	    npc.npcMessage = null;
	    npc.npcNextMessage = null;
	    if (!npc.isConstantDia)
		npc.addBotMsg(npc.smsg, 100);
	    npc.msgtime = System.currentTimeMillis();
	    npc.msgcnt = 0;
	}
    }
}
