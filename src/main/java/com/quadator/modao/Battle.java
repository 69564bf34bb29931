package com.quadator.modao;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;
import javax.microedition.lcdui.Image;

public class Battle implements ListLineImpl
{
	class BattleMove
	{
		byte type;
		byte actor;
		byte target;
		byte frame;
		int value;
	}
	
	class BTAni
	{
		byte type;
		boolean isMirror;
		short posx;
		short posy;
		short posx2;
		short posy2;
		byte ani;
		int value;
		
		Animation anim;
		Animation animBg;
		
		AnimationByFrame animBF;
		AnimationByFrame animBF2;
		
		String tip;
		
		boolean startedBF2;
		int aniBFSid;
	}
	private static final byte 	PLAYER_ACTION_TIME_15 = 15;
	private static final byte 	PLAYER_ACTION_TIME    = 30;
	private static final byte 	PLAYER_ACTION_TIME_10 = 10;
	private static final byte 	PLAYER_DELAY_TIME = 1;
	public static final byte	BT_NORMAL_WILD 	  = 1; 
	public static final byte 	BT_PLAYER_PK      = 2; 
	public static final byte 	BT_PLAYER_MATCH	  = 3; 
	public static final byte	BT_NORMAL_SENEMY  = 5;	
	public static final byte	BT_PLAYER_TOURNAMENT  = 6; //擂台
	/**
	 * Shares value 2 with BT_PLAYER_PK, and BT_NORMAL_EVENT shares 3 with BT_PLAYER_MATCH, so
	 * m_type alone cannot tell these pairs apart.
	 */
	public static final byte	BT_NORMAL_TASK	  = 2;
	/**
	 * 101 and 102 still fit in a signed byte, whose maximum is 127.
	 */
	public static final byte	BT_DENGXIAN_MONSTER	  = 101;
	public static final byte	BT_DENGXIAN_PLAYER	  = 102;	
	public static final byte	BT_NORMAL_SCRIPT	= 8;
	public static final byte	BT_NORMAL_EVENT	  = 3;
	public static final byte	BT_KUNLUNSHAN_WILD	  = 54;
	public static final byte	BT_KUNLUNSHAN_PLAYER  = 55;
	public static final byte	BT_YAOCHISHENGJING  = 24;
	public static final byte	BT_KUAFUZB_HAIXUAN  = 87;
	
/***************************状态定义******************************/
	public byte m_type;
	public static final int loadState_0 = 0;
	public static final int loadState_1 = 1;
	public static final int loadState_2 = 2;
	public static final int loadState_3 = 3;
	public static final int loadState_4 = 4;
	public static final int loadState_5 = 5;
	public static final int loadState_6 = 6;
	public static final int loadState_7 = 7;
	private byte m_st2;	//内部状态，表示战斗处于等待,正在执行，结束
	public byte m_st;	
	private static final byte BATTLE_LOADING  = 1;
	private static final byte BATTLE_WAIT = 5;
	private static final byte BATTLE_MOVE = 6;
	private static final byte BATTLE_EFF  = 0;
	private static final byte BATTLE_PRE = 2;
	private static final byte BATTLE_END = 7;
	private static final byte BATTLE_INTERVAL = 4;
	private static final byte BATTLE_SPEED = 50;
	private static final byte BOTTOM_H = 16;
	
	/**
	 * Unlike the flags below, these are single exclusive values.
	 */
	public static final byte BATTLE_NEGNULL = 0;
	public static final byte BATTLE_FORGET = 1;
	public static final byte BATTLE_POISON = 2;
	public static final byte BATTLE_CHAOS = 3;
	public static final byte BATTLE_SLEEP = 4;
	public static final byte BATTLE_FROZEN = 5;
	
	/**
	 * Powers of two, so these can be combined as bit flags in one value.
	 */
	private static final byte BATTLE_MATKUP = 1;
	private static final byte BATTLE_DODGEUP = 2;
	private static final byte BATTLE_HPUP = 4;
	private static final byte BATTLE_SPDUP = 8;
	private static final byte BATTLE_ATKUP = 16;
	
	private static final byte BATTLE_NEW_BROKEN = 1;
	private static final byte BATTLE_NEW_PRISON = 2;
	private static final byte BATTLE_NEW_FURIOUS = 3;
	
	private static final byte BATTLE_WBXXX1 = 11;
	private static final byte BATTLE_WBXXX2 = 12;
	private static final byte BATTLE_WBXXX3 = 13;
	private static final byte BATTLE_WBXXX4 = 14;
	private static final byte BATTLE_WBXXX5 = 15;
	
	private static final int ANI_TYPE_HP = 1;
	private static final int ANI_TYPE_HIT = 2;
	private static final int ANI_TYPE_HITBAOJI = 3;
	private static final int ANI_TYPE_TXT = 4;
	private static final int ANI_TYPE_CALLON = 5;
	private static final int ANI_TYPE_CATCH = 6;
	private static final int ANI_TYPE_CAST = 7;
	private static final int ANI_TYPE_SKILL = 8;
	private static final int ANI_TYPE_ATKEFF = 9;
	private static final int ANI_TYPE_MP = 10;
	private static final int ANI_TYPE_SPEC_SKILL = 11;
	private static final int ANI_TYPE_SPEC_DOGATK = 12;
	private static final int ANI_TYPE_GREEN_HP = 13;
	private static final int ANI_TYPE_GRAY_HP = 14;
	
	public static byte MOVE_TYPE_NONE = 0;
	public static byte MOVE_TYPE_ATTACK = 1;
	public static byte MOVE_TYPE_HPMOVE = 2;
	public static byte MOVE_TYPE_FANJI = 3;
	public static byte MOVE_TYPE_FLASH = 4;
	public static byte MOVE_TYPE_DEFANCE = 5;
	public static byte MOVE_TYPE_HITED = 6;
	public static byte MOVE_TYPE_BAOJI = 7;
	public static byte MOVE_TYPE_RUNAWAY = 8;
	public static byte MOVE_TYPE_CALL = 9;
	public static byte MOVE_TYPE_CATCH = 10;
	public static byte MOVE_TYPE_SKILL = 11;
	public static byte MOVE_TYPE_HPADD = 12;
	public static byte MOVE_TYPE_EFFECT = 13;
	public static byte MOVE_TYPE_USE = 14;
	public static byte MOVE_TYPE_DIE = 15;
	public static byte MOVE_TYPE_MPMOVE = 16;
	public static byte MOVE_TYPE_DODGE = 17;
	public static byte MOVE_TYPE_MPADD = 18;
	public static byte MOVE_TYPE_PROTECT = 19;
	public static byte MOVE_TYPE_STAB = 20;
	public static byte MOVE_TYPE_CAST = 21;
	public static byte MOVE_TYPE_SELFMURDER = 22;
	public static byte MOVE_TYPE_ESCAPE = 23;
	public static byte MOVE_TYPE_DISAPPEAR = 24;
	public static byte MOVE_TYPE_WSHIELD = 25;
	public static byte MOVE_TYPE_JIFENG = 26;
	public static byte MOVE_TYPE_CLEAR_MOVE = 27;
	public static byte MOVE_TYPE_HPEFF = 28;
	public static byte MOVE_TYPE_HPMOVE_SM = 29;
	public static byte MOVE_TYPE_PROHPMOVE = 30;
	public static byte MOVE_TYPE_PRODAM_HPMOVE = 31;
	public static byte MOVE_TYPE_ST_ALIVE = 32;
	
	public static int pos_enemyx1 = 86;
	public static int pos_enemyx2 = 185;
	public static int pos_friendx1 = 504;
	public static int pos_friendx2 = 405;
	public static int posy1 = 148;
	public static int posy2 = 297;
	public static int posy3 = 445;
	
	private byte actsel;
	private int tabWidth;
	private final static String[] SKILLTAB = new String[]{"\u653b\u51fb","\u8d1f\u9762","\u8f85\u52a9"};
	/**BATTLE command**/
	private static final byte BATTLE_ACTION = 3;
	private static final byte BATTLE_ACTION_MAIN = 1;
	private static final byte BATTLE_ACTION_PMST=2;
	private static final byte BATTLE_ACTION_PMME=4;
	/**
	 * Evaluates to 3, the same value as BATTLE_ACTION.
	 */
	private static final byte BATTLE_ACTION_ITEM=BATTLE_ACTION_PMST+1;
	private static final byte BATTLE_ACTION_SKILL=5;
	private static final byte BATTLE_ACTION_PETSEL=6;
	
	private static final byte BATTLE_PET_SKILL = 7;
	private Animation a_hit;
	private Animation a_heal;
	private Animation a_baoji;
	private Animation acast;
	private Animation acall;
	private Animation acatch;
	private Animation adie;
	/**
	 * Six slots per side; null marks an empty slot, and every loop over them skips nulls.
	 */
	private BattleUnit[] m_enemy=new BattleUnit[6];
	private BattleUnit[] m_friend=new BattleUnit[6];
	public byte m_ptarget;
	private byte m_mfrom;
	private byte m_nmove;
	
	private boolean m_over;
	private byte[] m_actopt = new byte[11];
	private BTAction[] m_bufact;
	private boolean bprompt;
	private byte targetsel;
	private final int MAX_BT_ANI = 40;
	private BTAni[] m_ani=new BTAni[MAX_BT_ANI];
	private BTAni[] m_fani=new BTAni[3];
	 private byte m_nfani;
	 Thread loadStep;
	 boolean loadStepRun = true;
	private boolean m_delay;
	public int loadState = loadState_0;
	private byte m_nani;
	private byte m_result;
	private BattleMove []m_move;

	private String m_tipmsg;
	private byte m_tiptime;
	
	private byte m_bufnum;
	private byte m_nactopt;
	private byte m_curp;
	private boolean m_curplayer;
	public  byte m_mode;
	private long m_start;
	private long m_tinterval;

	private Image imgBtmenu1;
	private Image imgBtmenu2;
	private Image imgBtmenu3;
	private Image imgMenuTitle;
	private Image imgNumber;
	private Image m_imgAlpha;
	private Image imgWin;
	private Image imgLose;
	private int m_skillUnitW;
	private int m_skillUnitH;
	private int m_skillSx;
	private int m_skillSy;
	private int[] m_skillSel = new int[7];
	private boolean m_autoLocked;
	public Image m_imgSdigit;
	public Image m_imgBtXiang;
	private int m_tick;
	private GameEngine m_ge;
	private byte m_action;
	private int m_actionv;
	private byte m_mind;
	private Backpack m_pack;
	public ReadStream recvedBattleDat;
	public Image imgState;
	SuperListBox lineBt;
	boolean startGuide;
	byte[] showdigit = new byte[10];
	private final int EFF_SHANBI = 1;
	private final int EFF_BAOJI = 2;
	private final int EFF_LIANJI = 3;
	int guideAction = -1;
	int guideAction2 = -1;
	int guideMedical1 = 0;
	int guideMedical2 = 0;
	public Battle(GameEngine ge,int bt,int id,int mod)
	{
		m_ge=ge;
		m_tick=0;
		m_ptarget=-1;
		m_st=BATTLE_LOADING;
		// Values above 127 wrap to negative, e.g. 200 becomes -56, and then match no type range
		// here.
		m_type=(byte)bt;
		m_mode=(byte)mod;
		// Listed battle types allow reuse of the saved action. Any other type clears that flag and
		// cancels auto only while the flag is still set, so the reset happens once, on the first
		// unlisted battle after a listed one.
		if(isInList()){
			GameEngine.m_canUseSavedAct=true;
			// Only a subset of the listed types also cancels auto on entry.
			if(inSubListCancelAuto())
				cancelAuto();
		}else {
			boolean isBuilding = (m_type == 99 || m_type == 82) && GameEngine.getChar().atmap == 306;
			// Without braces this condition guards only the next if. In non-debug builds the reset
			// always runs; in debug builds, types 99 and 82 on map 306 keep the saved action and
			// the auto state.
			if (!Tools.DEBUG || !isBuilding)
			if(GameEngine.m_canUseSavedAct){
				cancelAuto();
				GameEngine.m_canUseSavedAct=false;
			}
		}
		m_over = false;
		m_bufnum = 0;
		// Fixed capacity of 120 moves.
		m_move = new BattleMove[120];
		// These positions are static and shared by every Battle. They are rebuilt from literals
		// each time, so repeated construction does not drift, e.g. pos_enemyx1 = CENTER_X + 86.
		if (MainCanvas.MOBILE_SCREEN == 0) {
			pos_enemyx1 = MainCanvas.CENTER_X+86;
			pos_enemyx2 = MainCanvas.CENTER_X+185;
			pos_friendx1 = MainCanvas.CENTER_X+504;
			pos_friendx2 = MainCanvas.CENTER_X+405;
			posy1 = MainCanvas.CENTER_Y+148;
			posy2 = MainCanvas.CENTER_Y+297;
			posy3 = MainCanvas.CENTER_Y+445;
		}
		imgWin = Tools.loadImage("/res/pic/win.png");
		imgLose = Tools.loadImage("/res/pic/lose.png");
	}
	public int getType(){
		return m_type ;
	}
	/**
	 * Types that keep the saved action. The ranges 77..80 and 81..85 together form 77..85. Every
	 * type accepted by inSubListCancelAuto is also in this list.
	 */
	private boolean isInList()
	{
		return 
			m_type == BT_NORMAL_WILD 
		||	m_type == 4
		||	m_type == BT_NORMAL_SENEMY
		|| 	m_type == BT_PLAYER_TOURNAMENT
		|| m_type >=13 && m_type < 17
		|| m_type == 25 
		|| m_type == 22
		|| m_type >=31 && m_type <=36
		|| m_type >=49 && m_type <=53
		|| m_type == 54
		|| m_type >=62 && m_type <=65
		|| m_type >=77 && m_type <=80
		|| m_type >=81 && m_type <=85 
		||m_type==92
		||m_type==100
		||m_type==101
		||m_type==108
		||m_type==109
		;
	}
	/***
	 * Battle types that cancel auto-battle when entered
	 */
	private boolean inSubListCancelAuto(){
		// In debug builds these types skip cancelling auto, while 82, 85 and 109 still cancel it.
		if(Tools.DEBUG){
			if((m_type >=34 && m_type <=36)|| 
					m_type == 65 ||
					m_type == 16 ||
					m_type == 84 ||
					m_type == 81
			)return false;
		}
		if(m_type >=34 && m_type <=36){
			return true;}
		if(m_type >=81 && m_type <=82){
			return true;}
		if(m_type >=84 && m_type <=85){
			return true;}
		if(m_type == 16){
			return true;}
		if(m_type == 65){
			return true;}
		if(m_type == 109){
			return true;}
		return false;
	}
	/**
	 * Friends load before enemies; empty slots are skipped.
	 */
	private void loadBattleUnit()
	{
		for(int i=0;i<6;i++)
		{
			if(m_friend[i] != null)
			{
				m_friend[i].load();
				m_friend[i].loadSqAnim();
			}
		}
		for(int i=0;i<6;i++)
		{
			if(m_enemy[i] != null) {
				m_enemy[i].load();
				m_enemy[i].loadSqAnim();
			}
		}
	}
	
	public int getResult(){
		return m_result;
	}
	int loading_bid[];
	int loadingNum;
	int loadingIndex;
	/**
	 * Loading runs one step per call so the work is spread across calls. State 1 builds shared
	 * effects, 2 collects bids, 3 and 4 load them one at a time, 5 groups the rest, 6 and 7 load
	 * one group per call, and 0 means finished.
	 */
	void loadBattleStep()
	{
		switch(loadState)
		{
		case loadState_1:
			a_hit = new Animation();
			a_hit.init("hit", "hit");
			a_hit.SetCurAni(0);
			a_hit.SetLoop(false);
			a_heal=new Animation();
			a_heal.init("heal","heal");
			a_hit.SetCurAni(0);
			a_hit.SetLoop(false);
			a_baoji=new Animation();
			a_baoji.init("hit","hit");
			a_baoji.SetCurAni(1);
			a_baoji.SetLoop(false);
			acall = new Animation();
			acall.init("call", "call");
			acall.SetCurAni(0);
			acall.SetLoop(false);
			acatch = new Animation();
			acatch.init("btcatch", "btcatch");
			acatch.SetCurAni(0);
			acatch.SetLoop(false);
			loadState = loadState_2;
			break;
		case loadState_2:
			// Twelve slots cover six friends plus six enemies. The local character is put first,
			// then other friends and enemies of m_type 1, so the player's own unit loads before
			// the rest. loadingNum is only ever increased here, so it must be zero on entry.
			loading_bid = new int[12];
			for(int i = 0; i < 6;i++)
			{
				if( m_friend[i] != null && m_friend[i].m_id == GameEngine.getChar().getID())
				{
					loading_bid[loadingNum]= m_friend[i].m_bid;
					loadingNum++;
				}
			}
			for(int i = 0; i < 6;i++)
			{
				if( m_friend[i] != null && (m_friend[i].m_id != GameEngine.getChar().getID() )
						&& m_friend[i].m_type == 1)
				{
					loading_bid[loadingNum]= m_friend[i].m_bid;
					loadingNum++;
				}
			}
			for(int i = 0; i < 6;i++)
			{
				if( m_enemy[i] != null && m_enemy[i].m_type == 1)
				{
					loading_bid[loadingNum]= m_enemy[i].m_bid;
					loadingNum++;
				}
			}
			 loadingIndex = 0;
			Tools.print("load step loadingIndex = "+loadingNum);
			loadState = loadState_3;
			break;
		case loadState_3:
			// Needs at least one bid from state 2; state 4 stops before loadingIndex reaches
			// loadingNum.
			int bid = loading_bid[loadingIndex];
			BattleUnit bn = findBattleUnit(bid);
			bn.load();
			loadState = loadState_4;
			break;
		case loadState_4:
			loadingIndex++;
			// Alternating with state 3 gives one unit load per call; with three bids that is six
			// calls before state 5.
			if(loadingIndex != loadingNum)
			{
				loadState = loadState_3;
			}
			else
			{
				loadState = loadState_5;
			}
			break;
		case loadState_5:
			// Units whose m_type is not 1, skipped in state 2, are handled here. A null result
			// from getArray ends loading with nothing further loaded.
			BattleUnit[] bns = new BattleUnit[12];
			int index_bns = 0;
			for(int i = 0; i < 6; i++)
			{
				if(m_friend[i] != null && m_friend[i].m_type != 1)
				{
					bns[index_bns] = m_friend[i];
					Tools.print("index_bns = "+index_bns+", m_friend[i] = "+m_friend[i]);
					index_bns++;
				}
			}
			for(int i = 0; i < 6;i++)
			{
				if(m_enemy[i] != null && m_enemy[i].m_type != 1)
				{
					bns[index_bns] = m_enemy[i];
					Tools.print("index_bns = "+index_bns+", m_friend[i] = "+m_enemy[i]);
					index_bns++;
				}
			}
			lps = getArray(bns, index_bns);
			if(lps != null)
			{
				Tools.print("LoadPet init finished !!");
				loadState = loadState_6;
				loadingPetIndex = 0;
			}
			else
			{
				loadState = loadState_0;
			}
			break;
		case loadState_6:
			// Loads every bid of one group in a single call, so a large group makes one longer
			// step.
			for(int i = 0; i < lps[loadingPetIndex].num; i++)
			{
				BattleUnit bn2 = findBattleUnit(lps[loadingPetIndex].bids[i]);
				bn2.load();
			}
			loadState = loadState_7;
			break;
		case loadState_7:
			loadingPetIndex ++;
			// After the last group, loading returns to loadState_0.
			if(loadingPetIndex == lps.length)
			{
				loadState = loadState_0;
			}
			else
			{
				loadState = loadState_6;
			}
			break;
		}
	}
	
	LoadPet[] lps;
	int loadingPetIndex;
	
	/**
	 * Holds up to 12 unit bids under one mid. Adding a thirteenth throws
	 * ArrayIndexOutOfBoundsException, and add after destroy throws NullPointerException.
	 */
	class LoadPet
	{
		int mid;
		int num;
		int[] bids;
		LoadPet(int mid)
		{
			this.mid = mid;
			bids = new int[12];
		}
		void add(int bid)
		{
			bids[num] = bid;
			num++;
		}
		void desc()
		{
			Tools.print("LoadPet desc, mid = "+ mid + ", add bids_num = "+ num);
		}
		void destroy()
		{
			bids = null;
		}
	}
	
	private static int m_curPskillType;
	private static int m_curRskillType;
	private static final byte ACT_TU_FINALSKILL = 24;
	private static final byte ACT_SHUI_FINALSKILL = 23;
	private static final byte ACT_MU_FINALSKILL = 20;
	private static final byte ACT_HUO_FINALSKILL = 21;
	private static final byte ACT_HELLDOGATK = 19;
	private static final byte ACT_USEITEM = 3;
	private static final byte ACT_ATTACK = 1;
	private static final byte ACT_SKILL = 2;
	private static final byte ACT_DEFENCE = 4;
	private static final byte ACT_CALL = 5;
	private static final byte ACT_CALLBACK = 6;
	private static final byte ACT_PROTECT = 7;
	private static final byte ACT_CATCH = 8;
	private static final byte ACT_RUNAWAY = 9;
	private static final byte ACT_XXX1 = 10;
	private static final byte ACT_POJIASUIJI = 11;
	private static final byte ACT_XXX3 = 12;
	private static final byte ACT_XXX4 = 13;
	private static final byte ACT_XXX5 = 14;
	private static final byte ACT_WBSKILL1 = 15;
	private static final byte ACT_WBSKILL2 = 16;
	private static final byte ACT_WBSKILL3 = 17;
	private static final byte ACT_WBSKILL4 = 18;
	private static final byte ACT_YQ_ALIVE = 95;
	private static final byte ACT_YQ_BINGJIANMANTIAN = 94;
	private static final byte ACT_YQ_HUO_ZUZHOU = 93; //诅咒
	private static final byte ACT_YQ_HUO_MENGDU = 92;//毒
	private static final byte ACT_YQ_HUO_ZHUOSHAO=91; //灼烧
	private static final byte ACT_YQ_LIURENRUOHUO = 90;
	private static final byte ACT_JUEXUE_BUFF_ADD = 96;
	private static final byte ACT_HPMP_CHANGE_MOVE = 97;//血蓝灌注
	private static final byte ACT_DEBUFF_ADDED = 99;
	private static final byte ACT_DEBUFF_ADDED2 = 98;
	
	/**
	 * The sums give {594, 60, 101, 69, 34, 16}.
	 */
	static final short[] pos_ui_480 = {16 + 578, 85 - 25, 78 + 23, 62 + 7, 34, 16};
	static final short[] pos_ui_320 = {0, 280, 40, 40};
	static final byte ui_unselect = 0;
	static final byte ui_select = 1;
	static final byte ui_unaviable = 2;
	
	/**
	 * Searches only the first len entries. A len larger than the array throws
	 * ArrayIndexOutOfBoundsException, and len 0 returns false without reading the array, so a null
	 * array is accepted then.
	 */
	public boolean isInArray(int[] array, int len, int target)
	{
		if(len == 0)
		{
			return false;
		}
		for(int i = 0; i < len; i++)
		{
			if(array[i] == target)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the index of the first match, or -1; the same len rules as isInArray apply.
	 */
	public int getInArrayIndex(int[] array, int len, int target)
	{
		if(len == 0)
		{
			return -1;
		}
		for(int i = 0; i < len; i++)
		{
			if(array[i] == target)
			{
				return i;
			}
		}
		return -1;
	}
}
