package com.quadator.modao;
import com.quadator.widget.NoticeBoard;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Image;

import util.MainMidlet;

/**
 * Static fields are shared by every engine instance; the rest belong to this one.
 */
public class GameEngine
{
    public static MainCanvas m_parent;
    public static byte       m_sendbuf[];
    public static Role       m_role;
    public static long       m_cdStart;
    public static int        m_subst;
    public static Image m_imgDigit;
    public static Image imgDigitBattle;
    private static Image imgExp;
    public int m_loopcnt;
    public int m_startloop;
    private boolean m_gotchar;
    public byte m_guideTaskStep, m_guidePackFullStep;
    public boolean m_guideTaskAviable, m_guideTaskTaken, m_guidePackFull;
    public boolean m_useBigJpgMap,m_isInKuafu;
    public Map m_map;
    private WorldMap world[];
    public Image m_imgInfobar;
    private Image imgChest;
    private CNPC npcs[];
    private Enemy enemys[];
    private Animation m_errZhu;
    private Animation m_errPig;
    private Animation a_lvup;
    public Animation animAddPoint;
    public Animation animGuideArrow;
    private Animation animSeeking;
    public int botHeight;
    public Image imgBotArrow;
    public Image imgBotChat;
    public Image imgBtmenu4;
    public Image imgBtmenu5;
    private Image imgFace;
    private Image imgFoot00;
    private Image imgFoot01;
    private Image imgFoot03;
    public Image imgFoot05;
    public Image imgFoot06;
    Image imgHotKeyName;
    public Image[] imgHotKeys;
    private Image imgMenu;
    public Image imgTabTicker;
    public Image imgTrade;
    public Image imgUnloadedPlayer;
    public byte[] indexsHotKeyNames;
    private Protechny[] m_Protechny;
    public Animation m_aniVip;
    private Flower[] m_flowerflow;
    private GPath m_gpath;
    public GPath m_gpathFig;
    public Image m_imgCharExps;
    public Image m_imgCharFaceBg;
    public Image m_imgDigitVip;
    private Image m_imgHpMpExp;
    public Image m_imgMenpai;
    public Image m_imgState;
    private Image m_imgWInfo;
    private Image m_imgWorld;
    public MailSys m_mail;
    private Monster[] m_monster;
    private int m_nmonster;
    private Vector m_skills;
    public MapUnit m_unitBody;
    private Chat m_chat;
    private ChatNew m_chatnew;

    /**
     * Classifies a pet skill id. 50 or below gives 0, 51 to 70 gives 1, and 71 to 158 gives 2.
     * Above 158 gives 3, unless it is a special pet skill, which gives 0.
     */
    public int findSkillType4Pet(int id)
    {
        int t=0;
        if(id>50)
        {
            if(id<=70)
                t=1;
            else if(id<=70+88)
                t=2;
            else if(Pet.isSpecialPetSkill(id)==false)
                t=3;
        }
        return t;
    }

    /**
     * Linear search over the loaded skills. An id of -1 returns null without searching, as does an
     * unknown id.
     */
    public SkillDef findSkill(int id)
    {
       if(id!=-1)
       {
        for(int i=0;i<m_skills.size();i++)
        {
            SkillDef sd=(SkillDef)m_skills.elementAt(i);
            if(sd.id==id)
                return sd;
        }
       }
       return null;
    }

    /**
     * Decodes the character record field by field in a fixed order. Every decode and skip advances
     * the stream, so adding, removing or resizing one read shifts every field after it. m_chat and
     * m_chatnew must already exist, because the last-chat value is written to both.
     */
    public void gotChar(ReadStream rs)
    {
        int cid=rs.decodeInt();
        String name=rs.decodeString();

        m_role=new Role(this,cid,name);
        m_role.setHead((int)rs.decodeByte());

        if(rs.decodeByte()==0)
            m_role.sex=false;
        else
            m_role.sex=true;
        m_role.setWuxing((int)rs.decodeByte());
        int m=rs.decodeShort();
        int posx=((int)rs.decodeByte()),posy=(int)rs.decodeByte();
        m_role.setMap(m);
        m_role.setPos(posx,posy,8);
        m_role.setLevel((int)rs.decodeByte());
        m_role.setExp(rs.decodeInt());
        int v;
        for(int i=0;i<5;i++)
        {
            v=rs.decodeInt();
            m_role.setAttr(i+1, v);
        }
        int v1=rs.decodeInt();
        m_role.setAPoint(v1);

        for(int i=0;i<5;i++)
        {
            v=rs.decodeInt();
            m_role.setXiang(i+1, v);
        }
        v1=rs.decodeInt();
        m_role.setXPoint(v1);
        v1=rs.decodeInt();
        m_role.setHP(v1);
        v1=rs.decodeInt();
        m_role.setMaxHP(v1);
        v1=rs.decodeInt();
        m_role.setMP(v1);
        v1=rs.decodeInt();
        m_role.setMaxMP(v1);
        v1=rs.decodeShort();
        m_role.setTili(v1);
        v1=rs.decodeInt();
        m_role.setDamage(v1);//攻击力
        v1=rs.decodeInt();
        m_role.setMDamage(v1);// 法功

        v1=rs.decodeShort();
        m_role.setSpeed(v1);//速度
        v1=rs.decodeInt();
        m_role.setDefence(v1);//防御
        v1=rs.decodeShort();
        m_role.setHit(v1);//命中
        v1=rs.decodeShort();
        m_role.setDodge(v1);//闪避

        for(int i=0;i<6;i++)
        {
            v=rs.decodeUShort();
            m_role.setGreenAttr(i, v);
        }
        v1=rs.decodeInt();
        m_role.setMoney(v1);

        v1=rs.decodeInt();
        m_role.setMoneyDB(v1);

        v1=rs.decodeInt();
        m_role.setTongbao(v1);

        v1=rs.decodeInt();
        m_role.setQianneng(v1);

        v1=rs.decodeInt();
        m_role.setDaohang(v1);
        int v2=(int)rs.decodeByte();
        m_role.setMenpai(v2);
        v1=rs.decodeShort();
        m_role.setPK(v1);
        v1=rs.decodeShort();
        m_role.setShengwang(v1);
        v1=rs.decodeInt();
        m_chat.setLastChat(v1);
        m_chatnew.setLastChat(v1);
        if((int)rs.decodeByte()==1)//是否gm
        {
        	 m_role.setAdmin(true);
        }
        int openpack = (int)rs.decodeByte();//已开启预存储背包个数
        int state = (int)rs.decodeByte();
        m_role.m_vipLv = (byte)rs.decodeByte();
        m_role.m_vipFrameIdx = (byte)rs.decodeByte();
        m_role.m_sbEffLv = (byte)rs.decodeByte();
        // Consumed but not stored; this keeps the following crystal value aligned.
        rs.skip(1);
        v1=rs.decodeInt();
        m_role.setCrystal(v1);
        // Ten bytes are consumed and ignored; the count must match the record layout.
        rs.skip(10);
        m_role.openPackage(openpack);
        v1=rs.decodeInt();
        m_role.setMobao(v1);
        String safeCode=rs.decodeString();
        m_role.setSafeCode(safeCode);
        m_role.m_shape=rs.decodeByte(); 
        m_role.m_uploadApps = rs.decodeByte();
        rs.decodeByte();
        m_role.m_nPermanentPackCell = rs.decodeByte();
        m_role.m_nPermanentBankCell = rs.decodeUByte();
        m_role.m_nPermanentPetbankCell = rs.decodeByte();
        m_role.m_isZhuansheng = rs.decodeByte()==1;
        m_role.m_xianmoType = rs.decodeByte();
        m_role.m_pandaType = rs.decodeByte();
        m_role.m_wingType = rs.decodeByte();
        m_role.m_createTime = rs.decodeInt();
        m_role.m_fabaoType = rs.decodeByte();
        m_role.m_fabaoClass = rs.decodeByte();
        m_role.m_fabaoXian = rs.decodeByte();
        m_role.m_chenghaoIdx = rs.decodeByte();
        m_role.m_jlType = rs.decodeByte();
        int suits= rs.decodeByte();
		// One byte packs two values as tens and units: 23 gives suit 2 and shenbing 3, so each
		// part only ranges from 0 to 9.
		int suit=suits/10; int shenbin=suits%10;
		m_role.m_suit = (byte)suit;
		m_role.m_shenbing = (byte)shenbin;
		m_role.m_zhenlingType = new int[2];
		m_role.m_zhenlingQua = new int[2];
        for( int i = 0; i < 2; i++ )
        {
        	m_role.m_zhenlingType[i] = rs.decodeByte();
        	m_role.m_zhenlingQua[i] = rs.decodeByte();
        }
        // State is read in the middle of the record but applied only after every other field has
        // been set on the role.
        m_role.setState(state);
        reqSendClientTypeVersion(2);
        reqQueryEquip();
        reqQueryPet();
        reqQuerySkill();
        reqListTask();
        reqPShopList(0);
        reqSwitchInfo();
        reqMyBang();
        reqQueryTitle();
        reqQueryNick();
        reqBufMail();

        // From here load() can enter the scene stage, which also waits for the role's
        // m_magicBoxFlag.
        m_gotchar= true;
        // Restarts the staged loading in load() from its first step.
        m_loopcnt=0;
        m_mail =new MailSys(this);
        m_parent.m_rms.loadMe(cid);
        
        if( m_role.level <= 15 )
        {
        	reqSaveVal((byte)21,1);
        }

        if( MainCanvas.QIHU360_VERSION )
        {
	        //上传渠道信息
        	setChannelUploadData( "enterServer" );
        }
        else if( MainCanvas.UC_VERSION )
        {
        	setChannelUploadData( "" );
        }
        else if( MainCanvas.ANZHI_VERSION )
        {
        	setChannelUploadData( "" );
        }
        else	if(MainCanvas.SHUOWAN_VERSION)
		{
			setChannelUploadData("");
		}
        
        reqChargeLimitInfo();
        reqSysMailQuery();
        
        reqSendIpInfo(); 
        reqQueryPack();
        reqFirstChargeState();

        if( m_parent.m_isAdjustSeted )
        {
        	int[] sel = m_parent.m_selRole;
        	reqSendLoginSeq(sel);
        }
 
        // This timestamp is taken after all the requests above have been issued.
        m_cdStart = System.currentTimeMillis();
    }

    private void reqUpLoadApps( String appIds )
	{
		int off = 0;
		// The length prefix counts two bytes per char, so "ab" gives 4. The message is 2 + nlen
		// bytes and must fit in m_sendbuf.
		int nlen = appIds.length() * 2;

		Tools.appendShort( m_sendbuf, off, nlen );
		off += 2;
		Tools.appendString( m_sendbuf, off, appIds );
		off += nlen;

		m_parent.sendCmd( 179, m_sendbuf, off );
	}

    /**
     * Reads the monster table: a 2-byte count, then 25-byte records holding id, picture, five
     * min/max growth pairs as shorts, and one unsigned byte. The 12000-byte buffer holds at most
     * 480 records.
     */
    private void loadMonster()
    {
        int tot=12000,pos=0;
        InputStream is = null;
        byte tdata[]=new byte[tot];

        try
        {
        	is= Tools.loadCommon( "/res/dat/monster.dat" );
        } catch( Exception e )
        {
            Tools.print("Open monster data error!");
        }
        try
        {
            is.read( tdata, 0, 2 );
            m_nmonster=Tools.readShort(tdata,0);
            m_monster = new Monster[m_nmonster];
            // Reads the records into the same buffer from offset 0, overwriting the count.
            is.read( tdata, 0, tot);
            pos = 0;
            for(int i=0;i<m_nmonster;i++)
            {
                int id = Tools.readShort(tdata,pos);
                pos += 2;

                int pic = Tools.readShort(tdata,pos);
                pos += 2;

                m_monster[i]=new Monster(id);
                // Pictures 65 to 70 all share picture 65.
                if( pic >=65 && pic <= 70 )
		       	 {
		       		 pic=65;
		       	 }
                m_monster[i].setPic(pic);

                int v = Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMin(1, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMax(1, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMin(2, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMax(2, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMin(3, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMax(3, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMin(4, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMax(4, v);

                v=(int)Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMin(5, v);

                v=(int)Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMax(5, v);

                // This is the last field of the record: 2 + 2 + 20 + 1 = 25 bytes per monster.
                v=Tools.readUByte(tdata, pos);
                pos+=1;
                m_monster[i].setAniorFrame(v);
            }
            is.close();
            is = null;
            tdata=null;
        } catch( IOException e )
        {
            tdata=null;
            is = null;
        }
    }

    /**
     * Returns the monster with the given id, or null. The table is loaded on first use, and again
     * after destroy().
     */
    public Monster findMonster(int mid)
    {
	   // Limited pet ids are shifted down by 136 before the lookup, and the JXYQ check then runs
	   // on the shifted id.
	   if( isLimitedPet( mid ) )
		{
			mid -= 136;
		}
	   // Keeps the last three digits: 2015 looks up monster 15.
	   if( isJXYQ( mid ) )
	   {
		   mid = mid%1000;
	   }
       if(m_monster==null)
           loadMonster();
       for(int i=0;i<m_nmonster;i++)
       {
           if(m_monster[i].getID()==mid)
               return  m_monster[i];
       }
       return  null;
    }

    /**
     * Called once per frame, and each call runs only one step, so loading is spread over frames.
     * Steps 1 to 12 load shared resources. After that it waits until a character has been received
     * and its m_magicBoxFlag is set.
     */
    private void load()
    {
        // The counter is incremented before the checks, so the first call runs step 1.
        m_loopcnt++;
        if(m_loopcnt==1)
        {
        	if(imgBtmenu4==null)
        	{
        		imgBtmenu4 = Tools.loadImage("/res/pic/btmenu4.png");
        	}
        	if(imgBtmenu5==null)
        	{
        		imgBtmenu5 = Tools.loadImage("/res/pic/btmenu5.png");
        	}
        }
        else if(m_loopcnt==2)
        {
        	ItemManager.getInstance();
        }
        else if(m_loopcnt==3)
        {
        	ImageManager.getIns();
        }
        else if(m_loopcnt==4)
        {
        	imgUnloadedPlayer = Tools.loadImageCommon("/res/pic/unloadedPlayer.png");
        }
        else if(m_loopcnt==5)
        {
        	imgHotKeyName = Tools.loadImage("/res/pic/hotkeyName.png");
        }
        else if(m_loopcnt==6)
        {
        	if(imgHotKeys==null)
        	{
        		imgHotKeys = new Image[34];
        		int idx;
        		for(idx = 0;idx < imgHotKeys.length;idx++)
            	{
            		// Files are numbered from 1 with two digits: index 0 loads hotkey01.png, index
            		// 9 loads hotkey10.png and index 33 loads hotkey34.png.
            		imgHotKeys[idx]=Tools.loadImage("/res/pic/hotkey"+(idx<9?"0"+(idx+1):""+(idx+1))+".png");
            	}
        	}
        	// Maps each of the 34 hotkey slots to an entry in the hotkey name image, and slot 0
        	// keeps 0. Its length must match imgHotKeys.
        	byte[] nix=new byte[34];
        	nix[1]=21;
        	nix[2]=2;
        	nix[3]=4;
        	nix[4]=6;
        	nix[5]=8;
        	nix[6]=10;
        	nix[7]=12;
        	nix[8]=14;
        	nix[9]=16;
        	nix[10]=18;
        	nix[11]=20;
        	nix[12]=1;
        	nix[13]=3;
        	nix[14]=5;
        	nix[15]=7;
        	nix[16]=9;
        	nix[17]=11;
        	nix[18]=13;
        	nix[19]=19;
        	nix[20]=24;
        	nix[21]=25;
        	nix[22]=26;
        	nix[23]=29;
        	nix[24]=28;
        	nix[25]=30;
        	nix[26]=33;
        	nix[27]=34;
        	nix[28]=17;
        	nix[29]=22;
        	nix[30]=15;
        	nix[31]=27;
        	nix[32]=31;
        	nix[33]=32;
        	indexsHotKeyNames = nix;
        	if(m_imgCharExps==null)
        	{
        		m_imgCharExps = Tools.loadImage("/res/pic/charExp.png");
        	}
        	if(imgFoot01==null)
        	{
        		imgFoot01 = Tools.loadImage("/res/pic/foot01.png");
        	}
        	if(animAddPoint==null)
        	{
	            animAddPoint = new Animation();
	            animAddPoint.initByScreen("addPoint", "addPoint");
	            animAddPoint.SetCurAni(0);
	            animAddPoint.SetLoop(true);
        	}
        	// The bottom bar image is loaded only when MOBILE_SCREEN is 0. On a centered screen,
        	// HUGE_TYPE picks the standard or the 960 variant.
        	if(imgFoot00==null && MainCanvas.MOBILE_SCREEN==0)
        	{
        		if(MainCanvas.MOBILE_CENTER)
        		{
        			if(MainCanvas.HUGE_TYPE==0){
        				imgFoot00 = Tools.loadImage("/res/pic/foot00.png");
        			}
        			else
        				imgFoot00 = Tools.loadImage("/res/pic/foot00_960.png");
        		}
        		else imgFoot00 = Tools.loadImage("/res/pic/foot00.png");
        	}

        	if(imgFoot03==null)
            {
            	imgFoot03 = Tools.loadImage("/res/pic/foot03.png");
            }
        	if(imgFoot05==null)
        	{
	            imgFoot05 = Tools.loadImage("/res/pic/foot05.png");
	            // botHeight is set only when imgFoot05 is first loaded, and it keeps that value
	            // afterwards.
	            botHeight = imgFoot05.getHeight();
        	}
        	if(imgFoot06==null)
        	{
        		imgFoot06 = Tools.loadImage("/res/pic/foot06.png");
        	}

        	if(imgBotArrow==null)
			{
				imgBotArrow = Tools.loadImage("/res/pic/botmsg_arrow.png");
			}
        	if(imgBotChat==null)
        	{
        		imgBotChat = Tools.loadImage("/res/pic/botchat.png");
        	}
        	if(imgTabTicker==null)
        	{
        		imgTabTicker = Tools.loadImage("/res/pic/tabTicker.png");
        	}
        }
        else if(m_loopcnt==7)
        {
        	if(m_imgInfobar==null)
        	{
        		m_imgInfobar = Tools.loadImage("/res/pic/binfo.png");
        	}
        	if(imgExp==null)
        	{
        		imgExp = Tools.loadImage("/res/pic/exp.png");
        	}
        	if(m_imgHpMpExp==null)
        	{
        		m_imgHpMpExp = Tools.loadImageCommon("/res/pic/newUI/hpmpexp.png");
        	}
        	if(imgTrade==null)
        	{
        		imgTrade = Tools.loadImage("/res/pic/tinfo.png");
        	}
        }
        else if(m_loopcnt==8)
        {
        	if(m_imgDigit==null)
        	{
        		m_imgDigit = Tools.loadImage("/res/pic/digit.png");
        	}
            if(imgDigitBattle == null){
            	imgDigitBattle = Tools.loadImage("/res/pic/digit_battle.png");
            }
        	// The VIP digits are loaded only together with the state image, so they are skipped
        	// when m_imgState is already present.
        	if(m_imgState==null)
        	{
        		m_imgState = Tools.loadImage("/res/pic/state.png");
        		m_imgDigitVip = Tools.loadImage("/res/pic/vipDigit.png");
        	}
        	// Unlike the images above, these three are rebuilt every time this step runs.
        	m_imgMenpai = Tools.loadImageCommon("/res/pic/menpaib.png");
        	
            m_aniVip = new Animation();
            m_aniVip.init("viptop","viptop");
            m_aniVip.SetCurAni(0);
            m_aniVip.SetLoop(true);
            

            animSeeking=new Animation();
            animSeeking.init("seeking","seeking");
            animSeeking.SetCurAni(0);
            animSeeking.SetLoop(true);
        }
        else if(m_loopcnt==9)
        {
            m_gpath = new GPath();
            m_gpath.init();
            // The second path is created only when the character shows the mission arrow, so
            // m_gpathFig can stay null.
            if(getChar().m_bShowMissionArrow){
            	m_gpathFig = new GPath();
            	m_gpathFig.init();
            }
        }
        else if(m_loopcnt==10)
        {
            initSkill();
        }
        else if(m_loopcnt==11)
        {
            loadWorldmap();
        }
        else if(m_loopcnt==12)
        {
           	m_unitBody=new MapUnit(this);
        }

        else if(m_gotchar && m_role.m_magicBoxFlag!=null)
        {
            // m_startloop remembers the frame of the first scene step, so the offset below is 0 on
            // that frame and counts up afterwards.
            if(m_startloop==0)
                m_startloop=m_loopcnt;

            if(m_loopcnt-m_startloop==0)
            {
            	// Only the first set guide flag applies: a task to take beats a taken task, which
            	// beats a full pack.
            	if(m_role.m_guideTipFlag!=null){
            		if(m_role.m_guideTipFlag[0]){
            			m_guideTaskStep=0;
            			m_guideTaskAviable=true;
            		}else if(m_role.m_guideTipFlag[1]){
            			m_guideTaskStep=0;
            			m_guideTaskTaken=true;
            		}else if(m_role.m_guideTipFlag[2]) {
                        m_guidePackFullStep = -1;
                        m_guidePackFull = true;
                        NoticeBoard.getIns().init("提示",new String[]{"进入指引","跳过指引"},"您的背包已满，立即打开背包清理一下吧！",null);
                    }
            	}
                enterScene(m_role.atmap, m_role.posx, m_role.posy, 8);
                // Background music is not started while m_subst is 30 or 5.
                if(m_subst!=30 && m_subst!=5)
                {
					MainMidlet.playBackGroundMusic(getMapBGMusic(m_map.mid));
		       }

		       m_parent.m_fastReLogin = false;
		       // A pending quick cross-server flag is consumed once here; otherwise the
		       // cross-server state is cleared.
		       if(m_parent.m_quickKuafu)
		       {
					m_parent.m_inKuafu = true;
					m_parent.m_quickKuafu = false;
				}
				else
				{
					m_parent.m_inKuafu = false;
				}
            }
            else if(m_loopcnt-m_startloop>0)
            {
                // Across servers the path is built in slices, one per frame, with the slice index
                // starting at 0 on the frame after entering the scene. Elsewhere it is built at
                // once and the scene is marked ready.
                if(m_isInKuafu){//跨服时分步初始化路点
                	m_map.initPath(m_loopcnt-m_startloop-1);
                }else{
                	m_map.initPath();
                	m_map.m_bscene = true;
                }
                // The map change stage starts only with a big JPG map, once the scene is ready and
                // at least 10 frames after entering it.
                if(m_map.m_bscene && m_loopcnt-m_startloop>=10 && m_useBigJpgMap)
                	enterChgSt();
            }
        }

    }

    /**
     * Drops references so the images and tables can be collected. The static imgExp is cleared
     * too, so it reloads on the next load pass.
     */
    public void destroy()
    {
        if(imgMenu!=null)
        	imgMenu=null;
        if(imgBtmenu4!=null){
        	imgBtmenu4 = null;
        }
        if(imgHotKeys!=null){
        	for(int i=0;i<imgHotKeys.length;i++){
        		if(imgHotKeys[i]!=null){
        			imgHotKeys[i]=null;
        		}
        	}
        }
        imgHotKeys = null;
        if(animGuideArrow!=null){
        	animGuideArrow = null;
        }
        if(m_imgCharFaceBg!=null)
        	m_imgCharFaceBg=null;
        if(m_imgCharExps!=null){
        	m_imgCharExps = null;
        }
     	if(imgFoot00!=null){
            imgFoot00=null;
        }
        if(imgFoot03!=null){
        	imgFoot03=null;
        }
        if(imgFoot05!=null)
        	 imgFoot05=null;
        if(m_imgInfobar!=null)
        	m_imgInfobar=null;
        if(imgExp!=null)
        	imgExp=null;
        if(imgTrade!=null)
        	imgTrade=null;
        if(m_imgState!=null)
        	m_imgState=null;
        if(m_skills!=null)
        {
            int size=m_skills.size();
            for( int i = 0; i < size; i++ )
            {
                SkillDef def = ( SkillDef ) m_skills.elementAt( i );
                def =null;
            }
            // The skill list is emptied but kept, so findSkill returns null instead of failing.
            m_skills.removeAllElements();
        }
        if(a_lvup!=null)
        {
            a_lvup.destroy();
            a_lvup=null;
        }

        m_imgWorld =null;
        m_imgWInfo =null;

        if(imgFace!=null)
        	imgFace    =null;

        m_errPig=null;
        m_errZhu=null;
        if(world!=null)
        {
            for( int i = 0; i < world.length; i++ )
                world[i] =null;
            world = null;
        }

        if(m_gpath!=null)
        {
        	m_gpath.destroy();
        	m_gpath=null;
        }
        imgChest=null;
        PlayerManager.getIns(this).destryLoadStep();

        if(npcs!=null)
        {
            for( int i = 0; i < npcs.length; i++ )
                npcs[ i ] =null;
            npcs=null;
        }
        if(enemys!=null)
        {
            for(int i=0;i<enemys.length;i++)
                enemys[ i ] =null;
            enemys=null;
        }

        if(m_monster!=null)
        {
            for(int i=0;i<m_monster.length;i++)
                m_monster[ i ] =null;
            // With m_monster null, the next findMonster reloads the table from file.
            m_monster=null;
        }
        if(m_flowerflow!=null)
        {
        	for(int i=0;i<m_flowerflow.length;i++)
        		m_flowerflow[i] = null;
        	m_flowerflow = null;
        }
        if(m_Protechny!=null)
        {
        	for(int i=0;i<m_Protechny.length;i++)
        		m_Protechny[i] = null;
        	m_Protechny = null;
        }

        // Shared images held by ImageManager are released last.
        ImageManager.getIns().clearImage();	
    }

}
