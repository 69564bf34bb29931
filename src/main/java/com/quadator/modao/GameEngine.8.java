package com.quadator.modao;
import com.quadator.widget.NoticeBoard;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameEngine  {


	public  static MainCanvas m_parent;
	public  static Role m_role;

	public static boolean m_useOldChat;
	public static int m_matchType;
	
	
	

	private boolean m_gotchar;
	
	public static int m_subst;
		
	private int m_wstate;
		
	private byte m_tipshow;
	
	private ExitTip m_exittip;
	
	
	
	
	boolean m_hotkeyInited;


	
	
	private Backpack m_back;



	
	private int cnt=0;
	
	public static byte[] m_sendbuf;

	/**
	 * m_sendbuf is one shared buffer and every request rewrites it from offset 0. The length
	 * passed to sendCmd decides how much is sent. Here it is op 8, a 2-byte id and a count cut to
	 * one byte: 4 bytes in all.
	 */
	public void reqPandoraTakeOut(int id,int count) {
		m_sendbuf[0]=8;
		int index=1;
		Tools.appendShort(m_sendbuf, index, id);
		index+=2;
		m_sendbuf[index++]=(byte)count;
		m_parent.sendCmd(282, m_sendbuf, index);
	}
	
	
	public void reqAccAppUploadState(int state) {
		int index=0;
		m_sendbuf[index++] = 1;
		Tools.appendShort(m_sendbuf, index, state);
		index += 2;
		
		m_parent.sendCmd(287, m_sendbuf, index);
	}

   
  

    public void reqVipData(){
    	m_sendbuf[0]=1;
		m_parent.sendCmd(288, m_sendbuf,1);
    }
    
    public void reqVipGetDaily(){
    	m_sendbuf[0]=2;
		m_parent.sendCmd(288, m_sendbuf,1);
    }
    
    public void reqVipBuy(int buyLv){
    	m_sendbuf[0]=3;
    	m_sendbuf[1]=(byte)buyLv;
		m_parent.sendCmd(288, m_sendbuf,2);
    }
    
    public void reqVipSwitch(){
    	m_sendbuf[0]=4;
		m_parent.sendCmd(288, m_sendbuf,2);
    }
    
    public void reqLianbao(int op){
    	m_sendbuf[0]=(byte)op;
		m_parent.sendCmd(291, m_sendbuf,1);
    }
    /**
     * Always sends exactly five ids after op 3, so 1 + 5*4 = 21 bytes. itemIds needs at least five
     * entries.
     */
    public void reqLianbao(int [] itemIds){
    	int index=0;
    	m_sendbuf[index++]=3;
    	for(int i=0;i<5;i++){
    		Tools.appendInt(m_sendbuf, index, itemIds[i]);
    		index+=4;
    	}
		m_parent.sendCmd(291, m_sendbuf, index);
    }

    public void reqLlkGetExtra(int op) {
    	int index = 0;
        m_sendbuf[index++] = 4;
        m_sendbuf[index++]=(byte)op;
        m_parent.sendCmd(291, m_sendbuf, index);
    }

    public void reqResetLLK() {
        int index = 0;
        m_sendbuf[index++] = 5;
        m_parent.sendCmd(291, m_sendbuf, index);
    }
    
    public void reqDXSL(int op){
    	m_sendbuf[0]=(byte)op;
		m_parent.sendCmd(292, m_sendbuf,1);
    }

	public void reqDoArtifact(int opt, int index) {

		int pos = 0;
		m_sendbuf[pos++] = (byte)opt;
		m_sendbuf[pos++] = (byte)index;
		m_parent.sendCmd(170, m_sendbuf, pos);

	}
	public void reqDailyReward(int type){

		m_sendbuf[0]=2;
		m_wstate=type;
		m_parent.sendCmd(171,m_sendbuf,1);
	
	}
	
	public void reqExitTip(int opt) {

		m_sendbuf[0]=(byte)opt;
		m_wstate=0;
		m_parent.sendCmd(171, m_sendbuf,1);
	}
	public void recvKuafuEnter(ReadStream rs) { 
	
		int op= rs.decodeByte();
		if (op==11){
			String ip=rs.decodeString();
			int port=rs.decodeInt();
			m_parent.m_kuafuSid=rs.decodeInt();
			m_parent.m_quickKuafu=true;
			m_parent.Exit();
			m_parent.beginKuaFuLogin(ip,port);
			
		} 
		else if (op==12){
			reqLeaveKuafu();
		} 
		else if (op==13){
			m_parent.m_backFromkuafu=true;
			m_parent.Exit();
			
			if (MainCanvas.ANZHI_VERSION){
				m_parent.goLoginFromKf();
			}else{	
				m_parent.startLoginFromKua();
			}
		} 
		
	}	
	/**
	 * The reply is read according to m_wstate: reqExitTip always leaves it 0, while reqDailyReward
	 * stores the requested type, so only a type 1 request takes the second branch.
	 */
	private void recvExittip(ReadStream rs){
		if (m_wstate==0){
			if (m_exittip==null){
				m_exittip=new ExitTip(this,1);
			}
			if (m_exittip != null) {
				m_exittip.readExitTip(rs);
			}
			m_subst = 37;
		}
		else if (m_wstate==1){
			int opt =rs.decodeByte();
			if (opt==2){
				rs.decodeByte();
				byte result=rs.decodeByte();
				if (result==0){
					// step back over the three bytes just read
					rs.reverse(3);
					if (m_exittip==null){
						m_exittip=new ExitTip(this,1);
					}
					if (m_exittip != null) {
						m_exittip.readExitTip(rs);
					}
					if(!Tools.DEBUG) m_subst = 37;
				}
				
			}
			
		}
	}
	
	public void goDailyReward() {
		// Mode 0 tip is made first. reqDailyReward(0) leaves m_wstate at 0, so the reply goes
		// through the first branch of recvExittip.
		if (m_exittip == null) {
			m_exittip = new ExitTip(this, 0);
		}
		reqDailyReward(0);
		m_subst = 37;
	}
	
	public void goExitConfirm() {
		m_tipshow = 3;
		NoticeBoard.getIns().init("\u7cfb\u7edf\u63d0\u793a",
				new String[] { "\u76f4\u63a5\u9000\u51fa\u6e38\u620f", "\u6bcf\u65e5\u767b\u5f55\u5956\u52b1" }, null,
				"\u5373\u5c06\u9000\u51fa\u6e38\u620f\uff0c\u662f\u5426\u67e5\u770b\u6bcf\u65e5\u767b\u5f55\u5956\u52b1\uff1f",
				null, true);
	}
	
	private int yaochiV1,yaochiV2;
		
	private void recvNaming(ReadStream rs){
		int lock=rs.decodeByte();
		if (lock==0x01){
			int type=rs.decodeByte();
			m_role.m_naming=(byte)type;
			m_role.m_namingActive=true;
			switch(type){
			case 0x01:
				
				m_role.m_namingAni = new Animation();
				m_role.m_namingAni = AniManager.getInstance().getAni("naming", "namingRank");
				if (m_role.m_namingAni != null) {
					m_role.m_namingAni.SetCurAni(0);
					m_role.m_namingAni.SetLoop(true);
				}
				break;
			default:
				break;
			}
		}else{
			 // The type byte is still consumed so later fields stay aligned.
			 rs.decodeByte();// type
			m_role.m_naming=0;
			m_role.m_namingActive=false;
			m_role.m_namingAni=null;
		}
	}
	
	private void recvYaochiMsg(ReadStream rs){
		yaochiV1=rs.decodeInt();
		yaochiV2=rs.decodeInt();
	}
	
	private void recvYaochiUpdate(ReadStream rs){
		int id=rs.decodeInt();
		int x=rs.decodeByte();
		int y=rs.decodeByte();
		int face=rs.decodeByte();
		if (id==m_role.id){
			m_role.setPos(x, y, face);
		}else{
			NPlayer p=(NPlayer)PlayerManager.getIns(this).findPlayer(id);
			// Other players are moved only when they are known and already queried; updates for
			// anyone else are dropped.
			if (p!=null&&p.queryed){
				p.setPos(x, y, face);
			}
		}
	}
	
	private void recvSavedIdxVal(ReadStream rs){
		int idxMax=rs.decodeByte();
		int flag=rs.decodeByte();
		// Both arrays are created before any value is applied, because slots 7 to 25 index into
		// them: slots 7..18 map to m_guideTipFlag[0..11] and slots 19..25 to m_magicBoxFlag[0..6].
		if (m_role.m_guideTipFlag==null){
			m_role.m_guideTipFlag=new boolean[12];
		}
		if (m_role.m_magicBoxFlag==null){
			m_role.m_magicBoxFlag=new boolean[7];
		}
		if (flag==1){
			// all values from index 0 up to idxMax
			for (int i=0;i<idxMax;i++){
				int val=rs.decodeInt();
				setIdxedVal(i, val);
			}
			return;
		}
		// a single value, the first byte is its index
		int val=rs.decodeInt();
		setIdxedVal(idxMax, val);
	}
	
	/**
	 * Maps one stored slot to client state; unknown slots are ignored. The stored value is often
	 * inverted: some flags are true on 0, others on 1, slots 7..9 only on 2.
	 */
	private void setIdxedVal(int idx,int v){
		switch(idx){
		case 0:
			m_role.m_bMissonPursueOn=v==1;
			Tools.print("MissonPursue?"+(v==1));
			break;
		case 1:
			m_role.m_curPursueIdx=(short)v;
			Tools.print("MissonPursue ID:"+v);
			break;
		case 2:
			m_role.m_bAutoMissionInteract=v==0;
			break;
		case 3:
			m_role.missionPath_id=v;
			break;
		case 4:
			// -1 in either coordinate slot drops the whole pair, not just that coordinate.
			if (v==-1){
				m_role.missionPathPos=null;
				break;
			}
			if (m_role.missionPathPos==null){
				m_role.missionPathPos=new int[2];
			}
			m_role.missionPathPos[0]=v;
			break;
		case 5:
			if (v==-1){
				m_role.missionPathPos=null;
				break;
			}
			if (m_role.missionPathPos==null){
				m_role.missionPathPos=new int[2];
			}
			m_role.missionPathPos[1]=v;
			break;
		case 6:
			m_role.m_bShowMissionArrow=v==0;
			break;
		case 7:
		case 8:
		case 9:
			// Slot 9 maps to m_guideTipFlag[2], which recvAutopathPos sets together with saving 2
			// to slot 9.
			m_role.m_guideTipFlag[idx-7]=v==2;
			break;
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
			m_role.m_guideTipFlag[idx-7]=v==0;
			break;
		case 19:
		case 20:
		case 25:
			// Slot 25 maps to m_magicBoxFlag[6], the auto-seek flag that recvAutoSeek writes back
			// as 0 or 1.
			m_role.m_magicBoxFlag[idx-19]=v==1;
			break;
		case 21:
		case 22:
		case 23:
		case 24:
			m_role.m_magicBoxFlag[idx-19]=v==0;
			break;
		case 26:
			MagicBox.b_hp=true;
			MagicBox.hp_pre=v;
			break;
		case 27:
			MagicBox.b_mp=true;
			MagicBox.mp_pre=v;
			break;
		case 28:
			MagicBox.b_pet_hp=true;
			MagicBox.pet_hp_pre=v;
			break;
		case 29:
			MagicBox.b_pet_mp=true;
			MagicBox.pet_mp_pre=v;
			break;
		case 56:
			// Slots 57..74 are only applied once this is set, so in a bulk load slot 56 must come
			// before them. Counting up from 0 guarantees that.
			m_hotkeyInited=v==6;
			if (!m_hotkeyInited){
				// Pushes the local hotkeys to the server, hotkey i into slot i+57, so hotkey 0
				// goes to slot 57 and hotkey 17 to slot 74.
				for (int i=0;i<18;i++){
					reqSaveVal((byte)(i+57), m_parent.m_hotkey[i]);
					m_parent.setHotkey(i, m_parent.m_hotkey[i]);
				}
				reqSaveVal((byte)56, 5);
			}
			break;
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
		case 73:
		case 74:
			if (m_hotkeyInited){
				m_parent.setHotkey(idx-57, v);
			}
			break;
		case 82:
			// 0 gives -1, 1 gives 30, 2 gives 10, and any other value gives 50.
			MainCanvas.m_opti_nNp=(byte)v;
			if (MainCanvas.m_opti_nNp==0){
				m_showNpsMax=-1;
				break;
			}
			if (MainCanvas.m_opti_nNp==1){
				m_showNpsMax=30;
				break;
			}
			if (MainCanvas.m_opti_nNp==2){
				m_showNpsMax=10;
				break;
			}
			m_showNpsMax=50;
			break;
		case 83:
			MainCanvas.m_opti_showName=v==0;
			break;
		case 84:
			MainCanvas.m_opti_showNick=v==0;
			break;
		case 85:
			MainCanvas.m_opti_showBigAnim=v==0;
			break;
		case 86:
			MainCanvas.m_opti_showPet=v==0;
			break;
		case 87:
			MainCanvas.m_opti_singleAromr=v==1;
			break;
		case 88:
			MainCanvas.m_opti_battleSkill=v==0;
			break;
		case 89:
			m_useOldChat=v==1;
			break;
		case 90:
			m_matchType=v;
			break;
		case 91:
			m_role.m_bRecvTeamReq=v==1;
			break;
		case 92:
			m_role.m_bRecvTradeReq=v==1;
			break;
		case 93:
			m_role.m_bRecvQiecuoReq=v==1;
			break;
		case 94:
			m_role.m_hidmyVipLv=v==1;
			break;
		default:
			break;
		}
	}
	
		
	public void recvCombine(ReadStream rs) {
		int opt = rs.decodeByte();
		int result = rs.decodeByte();
		String msg = rs.decodeString();
		if (opt == 4) {
			setTip(msg);
		} else if (opt == 15) {
			// The gold amount is present only on success, so it must not be read otherwise.
			if (result == 1) {
				int gold = rs.decodeInt();
				m_back.setRecycleTip(gold);
			} else
				m_back.setTip("\u4e0d\u80fd\u56de\u6536\uff01");
		} else if (opt == 20) {
			if (result == 1) {
				m_back.resetBooks();
			}
			addScrollTip(msg);
		} else {
			addScrollTip(msg);
		}
	}
	
	
	
	public int autoPathNpcx,autoPathNpcy;
	
	private void recvAutopathPos(ReadStream rs){ 
	
		byte opt=rs.decodeByte();
		if (opt==0){
			
			int mapId = rs.decodeShort();
			int posx = rs.decodeByte();
			int posy = rs.decodeByte();
			
			Tools.printD("recv autopath mId=" + mapId + "," + posx + "," + posy);
			
			autoPath(mapId, posx, posy);
			autoPathNpcx = posx;
			autoPathNpcy = posy;

			needAutoInter=true;
		}else if (opt==1){
			//recv guide equip
			
			byte num=rs.decodeByte();
			
			Backpack.guideItems=new int[num];
			
			for (int i=0;i<num;i++){
				int item_id=rs.decodeInt();
				Backpack.guideItems[i]=item_id;
			}
			m_guideEquip=true;
			m_guideOpPak=true;
			m_parent.resetHotkey();
			m_parent.saveHotkey();
		}else if(opt==2){
			m_guideTaskAviable=true;
			m_guideTaskStep=0;
			m_role.m_guideTipFlag[0]=true;
			reqSaveVal((byte) 7,2);
			Tools.print("recv guide task --");
		}else if(opt==3){
			
			byte bGuide=rs.decodeByte();
		
			if (bGuide==0){
				m_guideTeam=true;
				m_guideTeamStep=0;	
			}else if (bGuide==1){
				m_guideTeam=false;
				m_guideTeamStep=-1;				
			}	
		}else if(opt==4){
			m_guidePackFull=true;
			m_role.m_guideTipFlag[2]=true;
			reqSaveVal((byte) 9,2);
			Tools.print("recv guide full pack --");
		}
		
	}
	
	private void recvAutoSeek(ReadStream rs){
	
		byte op=rs.decodeByte();
	
		if(op==0){
		Tools.print("recvAutoSeek Get closeAuto back");
		m_role.m_isSeeking = false;
		m_role.m_magicBoxFlag[6] = false;
		reqSaveVal((byte) 25, 0);
		}
		else if(op==1){
			
			byte result=rs.decodeByte();
			
			if(result==0){
				byte what=rs.decodeByte();
				if(what==0){
					setTip("您今日可用次数已用完！");
				}else if(what==1){
					setTip("当前场景不能挂机！");
				}
					m_role.m_isSeeking = false;
				m_role.m_magicBoxFlag[6] = false;
				reqSaveVal((byte) 25, 0);
			}else if(result==1){
				m_canAutoSeek=true;
				m_role.m_isSeeking = true;
				reqSaveVal((byte) 25, 1);
			}
			
		}else if(op==2){
			
			// Remaining auto-battle count. Reaching 0 turns auto-seek off, saves slot 25 as 0 and
			// clears the path.
			int v=rs.decodeShort();
			
			if (v==-1){
				//error
				Tools.print("Error!");
			}else{
				
				m_role.m_autoBtCnt=v;
				if (v==0){
					m_canAutoSeek=false;
					reqSaveVal((byte) 25, 0);
					m_pathPoint=null;
				}
			}
		}else if(op==3){
			//close seek
			m_role.m_isSeeking=false;
			m_role.m_magicBoxFlag[6] = false;
			reqSaveVal((byte) 25, 0);
		}

		
	
	
	}
	
	public static int[] m_pathPoint;
	
	public void reSetMMissonTarget(int mapId,int x,int y){}
	
		
	private void checkRecoverSetting() {
		if (m_gotchar) {
	
			// Integer percentages truncate, e.g. 199 of 400 gives 49. Recovery fires only when
			// strictly below the preset, and both max values must be non-zero.
			int rHpPct = m_role.m_hp * 100 / m_role.m_maxhp;
			int rMpPct = m_role.m_mp * 100 / m_role.m_maxmp;

			if (MagicBox.b_hp&&rHpPct<MagicBox.hp_pre) {
				reqEasyRecover(0);
			}
			if (MagicBox.b_mp&&rMpPct<MagicBox.mp_pre) {
				reqEasyRecover(1);
			}

			int ind = m_role.getBattlePet();

			if (ind>=0){
			Pet p = m_role.getPet(ind);
			int pHpPct = p.m_hp * 100 / p.m_maxhp;
			int pMpPct = p.m_mp * 100 / p.m_maxmp;
			// A low pet sends the same recover codes, 0 and 1, as the role.
			if (MagicBox.b_pet_hp&&pHpPct<MagicBox.pet_hp_pre) {
				reqEasyRecover(0);
			}
			if (MagicBox.b_pet_mp&&pMpPct<MagicBox.pet_mp_pre) {
				reqEasyRecover(1);
			}
			
			//feed pet
			if (	m_role.m_magicBoxFlag[5]&&p.m_loyalty<70){
							
						int food=m_role.findPack(750);
						if (food!=-1){
							reqPet(6, ind, food);
						}
			}
	
			}
		}

	}
	
	void drawNewHp(Graphics g,int x,int y,int my,int cur,long max){

		Tools.drawImage(g, m_imgHpMpExp, 0,0,132,24,x,y);
		// The fill spans my pixels at full value, e.g. cur 50 of max 200 with my 100 gives 25. The
		// hp, mp and exp bars differ only in the source row: 24, 48 or 72.
		int expLen=(int)((double)cur*my/max);
		Tools.drawImage(g, m_imgHpMpExp,17,24,expLen,24 ,x+17,y);
		int px=x+14;
		int py=y+7;
		drawDigit3TwoNumHCenter(g, px+50, py, cur, max);

		
	}
	
	void drawNewMp(Graphics g,int x,int y,int my,int cur,long max){

		Tools.drawImage(g, m_imgHpMpExp, 0,0,132,24,x,y);
		int expLen=(int)((double)cur*my/max);
		Tools.drawImage(g, m_imgHpMpExp,17,48,expLen,24 ,x+17,y);
		int px=x+14;
		int py=y+7;
		drawDigit3TwoNumHCenter(g, px+50, py, cur, max);

	}
	
	void drawNewExp(Graphics g,int x,int y,int my,int cur,long max){

		Tools.drawImage(g, m_imgHpMpExp, 0,0,132,24,x,y);
		int expLen=(int)((double)cur*my/max);
		Tools.drawImage(g, m_imgHpMpExp,17,72,expLen,24 ,x+17,y);
		int px=x+14;
		int py=y+7;
		drawDigit3TwoNumHCenter(g, px+50, py, cur, max);

	}
	
	/**
	 * The bar has three parts: a 40 px left cap, a 1 px middle tiled my-80 times, and a 40 px
	 * right cap taken from x 91. Nothing is filled when max is 0 or less.
	 */
	void drawHp(Graphics g, int x, int y, int my, int cur, int max) {

		 Tools.drawImage(g, imgExp, 0, 96, 40, 32, x, y);
		 Tools.drawImage(g, imgExp, 91, 96, 40, 32, x+my-40, y);
		 int mLen=my-80;
		 for (int i=0;i<mLen;i++){
			 Tools.drawImage(g, imgExp, 40, 96, 1, 32, x+40+i, y);
		 }
			if (max > 0) {
				int current = cur;
				if (current > max) {
					current = max;
				}

				// cur is clamped to max, so the fill never exceeds my-2, e.g. my 200, cur 150, max
				// 300 gives 99: the left cap plus 59 middle pixels.
				long cLen = (long)(my-2)*current / max;
				int nlen=(int)cLen;
				if (nlen>40){
					if (nlen>40&&nlen<=my-40){
					 Tools.drawImage(g, imgExp, 0, 0, 40, 32, x, y);
					 for (int i=0;i<nlen-40;i++){
						 Tools.drawImage(g, imgExp, 40, 0, 1, 32, x+40+i, y);
					 }
					}
					else{
					 Tools.drawImage(g, imgExp, 0, 0, 40, 32, x, y);
					 for (int i=0;i<my-80;i++){
						 Tools.drawImage(g, imgExp, 40, 0, 1, 32, x+40+i, y);
					 }
					 // Past the middle, the rest is cut from the right cap, e.g. my 200 at full
					 // gives 198-40-120 = 38 px.
					 int left=nlen-40-(my-80);
					 Tools.drawImage(g, imgExp, 91, 0, left, 32, x+40+my-80, y);
					}
				}else{
					Tools.drawImage(g, imgExp, 0, 0, nlen, 32, x, y);
				}
	
				int px=x+6;
				int py=y+10;
				drawDigit3TwoNumHCenter(g, px+my/2-12, py, cur, max);
				
				g.setColor(0);
				
			}

	}
	
	
	public boolean m_canAutoSeek;
private static Image imgExp;

	public boolean m_guideTaskAviable;
	public byte m_guideTaskStep;
	public boolean m_guideTeam;
	public byte m_guideTeamStep;
	
	public boolean m_guideOpPak,m_guideEquip;
	public boolean m_guidePackFull;
	private Image m_imgHpMpExp;
	public static int m_showNpsMax;
	
	public boolean needAutoInter;
	
}
