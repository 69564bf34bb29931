/*
 * Runs one turn-based battle screen. beginBattle builds the units from a stream, and recvBattle
 * decodes each turn's actions into a buffer. beginMove turns one buffered action into a
 * frame-timed queue of moves, and doBattle plays that queue one tick at a time with floating
 * numbers and effect overlays. Handle calls runBattle, which advances the state in m_st (with the
 * input sub-state in m_st2), and then reads touches and keys for the 12-button menu, target
 * picking, skill grids and backpack. The own character's choice and then its pet's are sent
 * through reqBattleAction. Units sit in two six-slot arrays, with each character's pet in the slot
 * after it.
 */
package com.quadator.modao;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;
import javax.microedition.lcdui.Image;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import util.MainMidlet;

/**
 * Draws the battle menu panel and hit-tests its 12 buttons. Loading can run in one call or spread
 * over ticks.
 *
 * Plays back a battle as a list of timed moves over up to six friendly and six enemy units.
 *
 * Combat slots use one index space: 0 to 5 are m_friend entries and 6 to 11 are m_enemy entries at
 * index minus 6. For example, index 8 is m_enemy[2].
 *
 * Builds the timed move queue for one battle action. Slots 0-5 index m_friend and slots 6 and up
 * index m_enemy at slot minus 6; every lookup below follows that split.
 *
 * Battle slots are numbered 0 to 11: slots below 6 index m_friend directly, and slots 6 to 11
 * index m_enemy at slot minus 6.
 */
public class Battle implements ListLineImpl
{
	/**
	 * One scheduled step of playback. doBattle runs it on the tick equal to frame. type is a
	 * MOVE_TYPE_* code. actor and target are 0–11 slots. value carries damage, heal, MP, skill id
	 * or effect kind, depending on type.
	 */
	class BattleMove
	{
		byte type;
		byte actor;
		byte target;
		/**
		 * Stored as a byte, so a schedule's frames must stay at or below 127 for doBattle's int
		 * m_tick to match them.
		 */
		byte frame;
		int value;
	}
	
	/**
	 * One entry of the overlay lists m_ani and m_fani. type picks the drawAni branch: 1, 13 and 14
	 * are rising numbers and 10 is MP numbers; 2 and 3 play a_hit and a_baoji; 4 is centred tip
	 * text; 5 is acall, 6 acatch and 7 acast; 8 is a skill animation; 9 an imgNumber label; 11 an
	 * extra animation; 12 the dogAtk animation. ani counts frames for the types that time
	 * themselves.
	 */
	class BTAni
	{
		byte type;
		boolean isMirror;
		short posx;
		short posy;
		/**
		 * Second anchor, used only by the follow-up animation animBF2 of skill 222. addSkillBF2Pos
		 * writes it.
		 */
		short posx2;
		short posy2;
		byte ani;
		int value;
		
		Animation anim;
		Animation animBg;
		
		/**
		 * Frame-sequence animations used instead of anim for skills 211, 212 and 218 to 223.
		 * drawAni removes the entry when animBF ends or, for 222, when animBF2 ends.
		 */
		AnimationByFrame animBF;
		AnimationByFrame animBF2;
		
		String tip;
		
		/**
		 * Latches true once skill 222's animBF reaches frame 10. From then on animBF2 is drawn
		 * every frame as well.
		 */
		boolean startedBF2;
		/**
		 * Skill id kept for drawAni's shake and follow-up checks. Set only for 218 to 223.
		 */
		int aniBFSid;
	}
	private static final byte 	PLAYER_ACTION_TIME_15 = 15;
	private static final byte 	PLAYER_ACTION_TIME    = 30;
	private static final byte 	PLAYER_ACTION_TIME_10 = 10;
	private static final byte 	PLAYER_DELAY_TIME = 1;
	/**
	 * Battle type codes compared against m_type. Some share a value: BT_PLAYER_PK and
	 * BT_NORMAL_TASK are both 2, and BT_PLAYER_MATCH and BT_NORMAL_EVENT are both 3, so a
	 * comparison cannot tell those pairs apart.
	 */
	public static final byte	BT_NORMAL_WILD 	  = 1; 
	public static final byte 	BT_PLAYER_PK      = 2; 
	public static final byte 	BT_PLAYER_MATCH	  = 3; 
	public static final byte	BT_NORMAL_SENEMY  = 5;	
	public static final byte	BT_PLAYER_TOURNAMENT  = 6; //擂台
	public static final byte	BT_NORMAL_TASK	  = 2;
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
	/**
	 * Steps of the background loader driven by loadBattleStep. 0 means idle or finished, and the
	 * switch does nothing for it.
	 */
	public static final int loadState_0 = 0;
	public static final int loadState_1 = 1;
	public static final int loadState_2 = 2;
	public static final int loadState_3 = 3;
	public static final int loadState_4 = 4;
	public static final int loadState_5 = 5;
	public static final int loadState_6 = 6;
	public static final int loadState_7 = 7;
	/**
	 * Values the code uses: 1 main button grid, 2 choosing an enemy target, 3 backpack, 4 choosing
	 * a friendly target, 5 character skill grid, 6 pet list, 7 pet skill grid.
	 */
	private byte m_st2;	//内部状态，表示战斗处于等待,正在执行，结束
	/**
	 * Top-level state read by runBattle, draw and Handle: 0 intro effect, 1 loading, 2 before the
	 * choice opens, 3 choosing actions, 4 between moves, 5 waiting for the other side, 6 playing
	 * moves, 7 finished. These match BATTLE_EFF, BATTLE_LOADING, BATTLE_PRE, BATTLE_INTERVAL,
	 * BATTLE_WAIT, BATTLE_MOVE and BATTLE_END; state 3 has no named constant.
	 */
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
	 * Values of BattleUnit.m_negative. preAction and actionReady treat 3 and 5 as unable to act.
	 * doBattle resets 4 to 0 when damage lands. checkTurnFirst deals poison damage each turn for
	 * 2, and a character with 1 cannot open the skill grid.
	 */
	public static final byte BATTLE_NEGNULL = 0;
	public static final byte BATTLE_FORGET = 1;
	public static final byte BATTLE_POISON = 2;
	public static final byte BATTLE_CHAOS = 3;
	public static final byte BATTLE_SLEEP = 4;
	public static final byte BATTLE_FROZEN = 5;
	
	/**
	 * Bit flags in BattleUnit.m_assist. checkTurnOver counts each bit's own turn counter down and
	 * clears the bit at zero. BATTLE_HPUP additionally restores m_maxhp from m_maxhpb.
	 */
	private static final byte BATTLE_MATKUP = 1;
	private static final byte BATTLE_DODGEUP = 2;
	private static final byte BATTLE_HPUP = 4;
	private static final byte BATTLE_SPDUP = 8;
	private static final byte BATTLE_ATKUP = 16;
	
	private static final byte BATTLE_NEW_BROKEN = 1;
	private static final byte BATTLE_NEW_PRISON = 2;
	private static final byte BATTLE_NEW_FURIOUS = 3;
	
	/**
	 * m_negative values from 11 up are set by the world-boss skills as layers - 1 + 11, so one
	 * layer gives 11. Skill 154 peels them off again.
	 */
	private static final byte BATTLE_WBXXX1 = 11;
	private static final byte BATTLE_WBXXX2 = 12;
	private static final byte BATTLE_WBXXX3 = 13;
	private static final byte BATTLE_WBXXX4 = 14;
	private static final byte BATTLE_WBXXX5 = 15;
	
	/**
	 * Named values of BTAni.type. The add*Ani methods and drawAni use the same numbers as
	 * literals.
	 */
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
	
	/**
	 * BattleMove.type codes dispatched in doBattle. MOVE_TYPE_NONE is the end marker that makes
	 * doBattle call nextMove.
	 */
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
	
	/**
	 * Screen anchors for unit slots. x1 is the column of even slots and x2 the column of odd
	 * slots; posy1 to posy3 are the rows of slots 0–1, 2–3 and 4–5. They are static, so the
	 * constructor's centre-relative values are shared by every Battle. The constructor sets them
	 * from literals each time, so offsets never pile up.
	 */
	public static int pos_enemyx1 = 86;
	public static int pos_enemyx2 = 185;
	public static int pos_friendx1 = 504;
	public static int pos_friendx2 = 405;
	public static int posy1 = 148;
	public static int posy2 = 297;
	public static int posy3 = 445;
	
	/**
	 * Index of the highlighted button in the 12-button grid, or -1 for none. drawUI draws that
	 * button in the selected state.
	 */
	private byte actsel;
	private int tabWidth;
	/**
	 * Labels of the three skill tabs drawn by drawSkillTabs. Tab i is current when it equals
	 * m_curRskillType or m_curPskillType.
	 */
	private final static String[] SKILLTAB = new String[]{"\u653b\u51fb","\u8d1f\u9762","\u8f85\u52a9"};
	/**BATTLE command**/
	private static final byte BATTLE_ACTION = 3;
	private static final byte BATTLE_ACTION_MAIN = 1;
	private static final byte BATTLE_ACTION_PMST=2;
	private static final byte BATTLE_ACTION_PMME=4;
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
	 * Six slots per side. A null entry is an empty position, and the slot number decides the
	 * screen position in addBattleUnit.
	 */
	private BattleUnit[] m_enemy=new BattleUnit[6];
	private BattleUnit[] m_friend=new BattleUnit[6];
	/**
	 * One-based index of the last chosen enemy slot. getPrevTarget reuses slot m_ptarget - 1 while
	 * that enemy lives; 0 or less means no previous target.
	 */
	public byte m_ptarget;
	/**
	 * Index into m_move where doBattle resumes scanning. Entries before it have already run this
	 * schedule.
	 */
	private byte m_mfrom;
	/**
	 * Number of filled entries in m_move. beginMove and checkTurnFirst reset it to 0 before
	 * building a schedule.
	 */
	private byte m_nmove;
	
	/**
	 * Set once the battle is known to be over. isBattleOver reports it, and preBattle then moves
	 * to state 7.
	 */
	private boolean m_over;
	/**
	 * Button indices on offer, m_nactopt of them. preAction and doAction refill the array. The
	 * single entry 10 leaves only the chat button, and the up key in handleAction wraps actsel to
	 * m_nactopt - 1.
	 */
	private byte[] m_actopt = new byte[11];
	/**
	 * Actions decoded from the last packet, oldest first. popBattle takes index 0 and shifts the
	 * rest down, and doBattleOnce settles whatever is left when the next packet arrives.
	 */
	private BTAction[] m_bufact;
	/**
	 * While true, draw shows the NoticeBoard prompt and handleAction does nothing but wait for a
	 * tap or key to dismiss it.
	 */
	private boolean bprompt;
	/**
	 * Slot in m_enemy (m_st2 2) or in m_friend (m_st2 4) that the target marker points at.
	 */
	private byte targetsel;
	private final int MAX_BT_ANI = 40;
	/**
	 * Overlay animations in play, m_nani of them. beginMove resets m_nani without clearing the
	 * array, and the add* methods reuse any object left in a slot. Each adder must therefore set
	 * every field its type reads.
	 */
	private BTAni[] m_ani=new BTAni[MAX_BT_ANI];
	/**
	 * Up to three animations drawn behind the units, used for skills 155 and 156. m_nfani counts
	 * them.
	 */
	private BTAni[] m_fani=new BTAni[3];
	 private byte m_nfani;
	 Thread loadStep;
	 /**
	  * Loop flag for loadStep. It is volatile so the loader thread sees destroy clear it and exits
	  * after its current sleep.
	  */
	 volatile boolean loadStepRun = true;
	/**
	 * True once this turn's request or auto replay has gone out, so runAction does not send it
	 * again.
	 */
	private boolean m_delay;
	public int loadState = loadState_0;
	private byte m_nani;
	/**
	 * Outcome code. draw shows imgWin when it is 1 and imgLose for any other value.
	 */
	private byte m_result;
	/**
	 * Frame-timed schedule for the action being played, with 120 entries allocated by the
	 * constructor. Objects are reused from schedule to schedule.
	 */
	private BattleMove []m_move;

	/**
	 * Message drawn by draw while m_tiptime is above zero. showBattleMsg sets it for 5 draw calls.
	 */
	private String m_tipmsg;
	private byte m_tiptime;
	
	private byte m_bufnum;
	private byte m_nactopt;
	/**
	 * Slot 0–11 of the unit whose action is being played, or -1 when popBattle could not find the
	 * actor.
	 */
	private byte m_curp;
	/**
	 * True while the own character's action is being chosen, false during the pet's choice.
	 */
	private boolean m_curplayer;
	/**
	 * 0 for a battle the player takes part in, 1 for watching another battle, 2 for a replay.
	 * Non-zero modes swap sides in beginBattle and restrict the buttons in drawUI.
	 */
	public  byte m_mode;
	/**
	 * Time the choice opened. drawAction derives the countdown from it, and in auto battle
	 * runAction waits 1000 ms after it.
	 */
	private long m_start;
	/**
	 * Time the last action packet was handled. preBattle waits until 3000 ms have passed since
	 * then before opening the next choice.
	 */
	private long m_tinterval;

	private Image imgBtmenu1;
	private Image imgBtmenu2;
	private Image imgBtmenu3;
	private Image imgMenuTitle;
	private Image imgNumber;
	private Image m_imgAlpha;
	private Image imgWin;
	private Image imgLose;
	/**
	 * Skill grid geometry: cells of m_skillUnitW by m_skillUnitH, two per row, starting under the
	 * tabs at (m_skillSx, m_skillSy). loadBattleOnce sets all four fields.
	 */
	private int m_skillUnitW;
	private int m_skillUnitH;
	private int m_skillSx;
	private int m_skillSy;
	/**
	 * Maps each visible skill cell, in row-major order, to that skill's index in the character's
	 * or pet's list. It holds seven entries, so a tab can offer at most seven skills.
	 */
	private int[] m_skillSel = new int[7];
	/**
	 * Blocks a second auto toggle from handleForce until recvBattle clears it when the next packet
	 * arrives.
	 */
	private boolean m_autoLocked;
	public Image m_imgSdigit;
	public Image m_imgBtXiang;
	/**
	 * Ticks since the current state began. runBattle increments it before dispatching, so the
	 * first tick of a state sees 1.
	 */
	private int m_tick;
	private GameEngine m_ge;
	/**
	 * Action code and value held while the player picks a target in m_st2 2 or 4. They are then
	 * passed to doAction together with the target's bid.
	 */
	private byte m_action;
	private int m_actionv;
	/**
	 * Slot of the own character in m_friend, taken from its bid in beginBattle. Its pet is at
	 * m_mind + 1.
	 */
	private byte m_mind;
	private Backpack m_pack;
	/**
	 * Entry data for a following battle. When it is set, state 7 passes it to recvEnterBattle
	 * after endBattle and then clears it.
	 */
	public ReadStream recvedBattleDat;
	public Image imgState;
	SuperListBox lineBt;
	/**
	 * Guide mode that frames the auto button (9). setGuideAction sets it when the mapped guide is
	 * the item button and auto battle is on.
	 */
	boolean startGuide;
	/**
	 * Scratch buffer for drawDigitAni. Ten entries hold every digit of any positive int.
	 */
	byte[] showdigit = new byte[10];
	private final int EFF_SHANBI = 1;
	private final int EFF_BAOJI = 2;
	private final int EFF_LIANJI = 3;
	/**
	 * Button index to highlight on the character's turn after mapGuideAction, or -1 for none.
	 * guideAction2 does the same for the pet's turn.
	 */
	int guideAction = -1;
	int guideAction2 = -1;
	/**
	 * Backpack slots focused when the guide opens the backpack for the character (guideMedical1)
	 * or the pet (guideMedical2).
	 */
	int guideMedical1 = 0;
	int guideMedical2 = 0;
	/**
	 * Stores the type and mode, starts in the loading state with no remembered target, and decides
	 * whether saved actions may be replayed. Types accepted by isInList turn
	 * GameEngine.m_canUseSavedAct on, and some of them also cancel auto battle. Other types cancel
	 * auto battle and turn the flag off. The id argument is not stored.
	 */
	public Battle(GameEngine ge,int bt,int id,int mod)
	{
		m_ge=ge;
		m_tick=0;
		m_ptarget=-1;
		m_st=BATTLE_LOADING;
		m_type=(byte)bt;
		m_mode=(byte)mod;
		if(isInList()){
			GameEngine.m_canUseSavedAct=true;
			if(inSubListCancelAuto())
				cancelAuto();
		}else {
			// In debug builds, types 99 and 82 on map 306 leave the saved-action mode untouched.
			boolean isBuilding = (m_type == 99 || m_type == 82) && GameEngine.getChar().atmap == 306;
			if (!Tools.DEBUG || !isBuilding)
			if(GameEngine.m_canUseSavedAct){
				cancelAuto();
				GameEngine.m_canUseSavedAct=false;
			}
		}
		m_over = false;
		m_bufnum = 0;
		// Capacity for one schedule. The add*Move methods write at m_nmove, so a schedule can hold
		// at most 120 moves.
		m_move = new BattleMove[120];
		// On MOBILE_SCREEN 0 the slot anchors are shifted by the screen centre; for example
		// pos_enemyx1 becomes CENTER_X + 86.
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
	 * Battle types for which the constructor turns GameEngine.m_canUseSavedAct on. With the flag
	 * on, auto battle replays the last choices locally through doAutoAction instead of calling
	 * reqBattleAction(10, ...). Ranges are inclusive where written with <=, so type 16 is in and
	 * 17 is out.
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
		// In debug builds these listed types keep auto battle, overriding the checks below. 82, 85
		// and 109 are not in this list and still return true.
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
	 * Loads graphics and sq animations for every present unit of both sides in one call.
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
	/**
	 * State of the stepwise loader: loading_bid holds the bids of player units still to load,
	 * loadingNum counts them, and loadingIndex points at the next one.
	 */
	int loading_bid[];
	int loadingNum;
	int loadingIndex;
	/**
	 * Advances the background loader by one state per call; loadStep calls it every 100 ms. State
	 * 1 creates the shared effect animations. State 2 lists player units, and states 3 and 4 load
	 * one of them per call. State 5 groups the other units by model id, and states 6 and 7 load
	 * one group per call. The sequence ends in state 0.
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
			// Players are listed in a fixed order: the own character first, then other players on
			// the friendly side, then enemy players. At most 12 bids fit.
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
			// Loads the player at loadingIndex. State 4 then advances the index and comes back
			// here until all loadingNum entries are loaded.
			int bid = loading_bid[loadingIndex];
			BattleUnit bn = findBattleUnit(bid);
			bn.load();
			loadState = loadState_4;
			break;
		case loadState_4:
			loadingIndex++;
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
			// Non-player units are collected here and grouped by m_id, so units sharing a model
			// load in the same step.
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
			// getArray returns null when there are no non-player units, which ends loading at
			// state 0.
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
			// Loads every unit of one model group in a single call.
			for(int i = 0; i < lps[loadingPetIndex].num; i++)
			{
				BattleUnit bn2 = findBattleUnit(lps[loadingPetIndex].bids[i]);
				bn2.load();
			}
			loadState = loadState_7;
			break;
		case loadState_7:
			// Moves on to the next group. Loading ends after the last group.
			loadingPetIndex ++;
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
	 * Bids of the units that share model id mid. The array holds 12, one per battle slot.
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
	
	/**
	 * Selected skill tab for the pet and for the character. They are static, so the chosen tab
	 * carries over into later battles.
	 */
	private static int m_curPskillType;
	private static int m_curRskillType;
	/**
	 * Action codes as carried in BTAction.action. beginMove and recvBattle dispatch on the same
	 * numbers written as literals.
	 */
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
	 * Button grid geometry: x and y of the first cell (594, 60), cell width and height (101, 69),
	 * and the glyph offset inside a cell (34, 16). Button i sits in column i % 2 and row i / 2.
	 */
	static final short[] pos_ui_480 = {16 + 578, 85 - 25, 78 + 23, 62 + 7, 34, 16};
	static final short[] pos_ui_320 = {0, 280, 40, 40};
	/**
	 * Button draw states passed to drawSingle: normal, selected and unavailable.
	 */
	static final byte ui_unselect = 0;
	static final byte ui_select = 1;
	static final byte ui_unaviable = 2;
	
	/**
	 * Linear search of the first len entries. Returns false when len is 0.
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
	 * Position of target among the first len entries, or -1 when it is absent or len is 0.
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

    /**
     * Groups units by m_id into LoadPet entries, in order of first appearance, and returns an
     * array trimmed to the number of groups. An empty input gives null. For ids [30, 30, 45] with
     * bids [7, 8, 9] it returns two groups: 30 with {7, 8} and 45 with {9}.
     */
    public LoadPet[] getArray(BattleUnit[] bus, int len) {
        if (len == 0) {
            return null;
        }

        int[] bids = new int[12];
        int bid_len = 0;
        LoadPet[] res = new LoadPet[12];

        // First pass: one group per distinct id. At most 12 ids fit.
        for (int i = 0; i < len; i++) {
            BattleUnit bu = bus[i];
            if (!isInArray(bids, bid_len, bu.m_id)) {
                bids[bid_len] = bu.m_id;

                res[bid_len] = new LoadPet(bu.m_id);
                ++bid_len;
            }
        }

        Tools.print("getArray bid_len = " + bid_len);

        if (bid_len > 0) {
            // Second pass: files each bid under its id. Every id was added in the first pass, so
            // inIndex is never -1 here.
            for (int i = 0; i < len; i++) {
                BattleUnit bu = bus[i];
                int inIndex = getInArrayIndex(bids, bid_len, bu.m_id);

                res[inIndex].add(bu.m_bid);
            }
            LoadPet[] res_new = new LoadPet[bid_len];

            System.arraycopy(res, 0, res_new, 0, bid_len);

            res = res_new;
        }
        return res;
    }

    /**
     * Starts the background loader and sets loadState to 1 so its next call begins loading. The
     * thread is created only once per instance, and Thread.start throws
     * IllegalThreadStateException on an already started thread, so this may run only once per
     * Battle.
     */
    void createLoadStep() {
        if (loadStep == null) {
            loadStep = new Thread() {
                public void run() {
                    // Runs until destroy clears loadStepRun. Once loadState is 0 the switch does
                    // nothing, and the thread idles in 100 ms sleeps.
                    while (loadStepRun) {
                        loadBattleStep();
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        loadStep.start();
        loadState = 1;
    }

    /**
     * Loads every image and shared animation in one call and computes the skill grid. It then
     * opens the first turn and, if an action is buffered, starts playing it. init calls this;
     * loadBattle does the same work spread over ticks.
     */
    private void loadBattleOnce() {
        NoticeBoard.createAlpha();
        imgNumber = Tools.loadImage("/res/pic/btnum.png");
        imgMenuTitle = Tools.loadImage("/res/pic/btmenu.png");
        imgBtmenu1 = Tools.loadImage("/res/pic/btmenu1.png");
        imgBtmenu2 = Tools.loadImage("/res/pic/btmenu2.png");
        imgBtmenu3 = Tools.loadImage("/res/pic/btmenu3.png");
        imgState = Tools.loadImage("/res/pic/btstate.png");
        m_imgSdigit = Tools
                .loadImageCommon("/res/pic/newUI/lianbao/digit.png");
        m_imgBtXiang = Tools.loadImageCommon("/res/pic/btMenpai.png");
        m_imgAlpha = Tools.createAlphaFrame(240, 320, 0, 0, 0, 120);

        m_skillUnitH = 68;
        tabWidth = 80;
        m_skillUnitW = 120;

        // That is 562 + CENTER_X, which places the skill grid 32 pixels left of the button grid's
        // first column.
        m_skillSx = pos_ui_480[0] + MainCanvas.CENTER_X - 32;
        m_skillSy = pos_ui_480[1] + MainCanvas.CENTER_Y;
        loadBattleUnit();

        a_hit = new Animation();
        a_hit.init("hit", "hit");
        a_hit.SetCurAni(0);
        a_hit.SetLoop(false);

        a_heal = new Animation();
        a_heal.init("heal", "heal");
        a_hit.SetCurAni(0);
        a_hit.SetLoop(false);

        a_baoji = new Animation();
        a_baoji.init("hit", "hit");
        a_baoji.SetCurAni(1);
        a_baoji.SetLoop(false);

        acall = new Animation();
        acall.init("call", "call");
        acall.SetCurAni(0);
        acall.SetLoop(false);

        adie = new Animation();
        adie.init("die", "die");
        adie.SetCurAni(0);
        adie.SetLoop(false);

        acatch = new Animation();
        acatch.init("btcatch", "btcatch");
        acatch.SetCurAni(0);
        acatch.SetLoop(false);

        // newTurn enters state 2. If an action is already buffered, beginMove plays it at once and
        // switches to state 6.
        newTurn();
        if (popBattle()) {
            beginMove();
        }
    }

    /**
     * Called once per tick in state 1. It loads one group of resources for each m_tick value from
     * 1 to 9, then opens the first turn on the next tick. runBattle increments m_tick before
     * calling, so loading spans ten ticks.
     */
    private void loadBattle() {
        Tools.print("bt loadbt m_tick = " + m_tick);
        if (m_tick == 1) {
            NoticeBoard.createAlpha();
        } else if (m_tick == 2) {
            imgNumber = Tools.loadImage("/res/pic/btnum.png");
            imgState = Tools.loadImage("/res/pic/btstate.png");
            m_imgSdigit = Tools
                    .loadImageCommon("/res/pic/newUI/lianbao/digit.png");
            m_imgBtXiang = Tools.loadImageCommon("/res/pic/btMenpai.png");
        } else if (m_tick == 3) {
            imgMenuTitle = Tools.loadImage("/res/pic/btmenu.png");
            imgBtmenu1 = Tools.loadImage("/res/pic/btmenu1.png");
            imgBtmenu2 = Tools.loadImage("/res/pic/btmenu2.png");
            imgBtmenu3 = Tools.loadImage("/res/pic/btmenu3.png");
        } else if (m_tick == 4) {
            loadImage2();
        } else if (m_tick == 5) {
            loadBattleUnit();
        } else if (m_tick == 6) {
            a_hit = new Animation();
            a_hit.init("hit", "hit");
            a_hit.SetCurAni(0);
            a_hit.SetLoop(false);

            a_heal = new Animation();
            a_heal.init("heal", "heal");
            a_hit.SetCurAni(0);
            a_hit.SetLoop(false);
        } else if (m_tick == 7) {
            a_baoji = new Animation();
            a_baoji.init("hit", "hit");
            a_baoji.SetCurAni(1);
            a_baoji.SetLoop(false);
        } else if (m_tick == 8) {
            acall = new Animation();
            acall.init("call", "call");
            acall.SetCurAni(0);
            acall.SetLoop(false);

            adie = new Animation();
            adie.init("die", "die");
            adie.SetCurAni(0);
            adie.SetLoop(false);
        } else if (m_tick == 9) {
            acatch = new Animation();
            acatch.init("btcatch", "btcatch");
            acatch.SetCurAni(0);
            acatch.SetLoop(false);
        } else {
            // Reached on tick 10. newTurn sets state 2 and resets m_tick, so this branch runs only
            // once.
            newTurn();
            if (popBattle()) {
                beginMove();
            }
        }

    }

    private void loadImage2() {
    }

    /**
     * Intro effect of state 0. A black disc of radius m_tick × 20 grows around the screen centre,
     * reaching 140 pixels on tick 7. From tick 8 on, Tools.DrawRect covers the screen instead.
     */
    private void drawEff(Graphics g) {
        g.setColor(0xffffff);
        int x = Const.SCREEN_WIDTH / 2;
        int y = Const.SCREEN_HEIGHT / 2;
        int r = m_tick * 20;
        if (m_tick < 8) {
            g.setColor(0x000000);
            Tools.FillArc(g, x, y, r);
        } else {
            Tools.DrawRect(g, 0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT, 0,
                    0);
        }
        g.setColor(0xffffff);
        String s = "进入战斗";
        g.drawString(s, (x - Tools.getW(s) / 2), y, 20);
    }

    /**
     * Loading screen of state 1: a screen-sized rectangle with centred text.
     */
    private void drawLoading(Graphics g) {
        int x = Const.SCREEN_WIDTH / 2;
        int y = Const.SCREEN_HEIGHT / 2;
        Tools.DrawRect(g, 0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT, 0, 0);
        g.setColor(0xffffff);
        String s = "读取数据...";
        g.drawString(s, (x - Tools.getW(s) / 2), y, 20);
    }

    private void drawTime(Graphics g, int tm, int x, int y) {
        GameEngine.drawBattleTime(g, x, y, tm);
    }

    /**
     * Draws button index in state 0 (normal), 1 (selected) or 2 (unavailable), on MOBILE_SCREEN 0
     * only. Index 9 is in column 1, row 4, so it lands at x 594 + 101 = 695 and y 60 + 4 × 69 =
     * 336 before centring.
     */
    public void drawSingle(Graphics g, int index, byte state) {
        if (MainCanvas.MOBILE_SCREEN == 0) {
            int dx = pos_ui_480[0] + (index % 2) * pos_ui_480[2]
                    + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
            int dy = pos_ui_480[1] + (index / 2) * pos_ui_480[3]
                    + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);

            // imgBtmenu3 holds two cell backgrounds side by side. The right-hand one marks the
            // selected button.
            if (state == 1) {
                g.drawRegion(imgBtmenu3, pos_ui_480[2], 0, pos_ui_480[2],
                        pos_ui_480[3], Sprite.TRANS_NONE, dx, dy, Graphics.TOP
                                | Graphics.LEFT);
            } else {
                g.drawRegion(imgBtmenu3, 0, 0, pos_ui_480[2], pos_ui_480[3],
                        Sprite.TRANS_NONE, dx, dy, Graphics.TOP | Graphics.LEFT);
            }

            // 字的图片
            if (state == 2) {
                // Glyph sheets have two columns of square cells, each half the sheet's width.
                // imgBtmenu1 is used for unavailable buttons and imgBtmenu2 otherwise.
                int w = imgBtmenu1.getWidth() >> 1;
                g.drawRegion(imgBtmenu1, (index % 2) * w, (index / 2) * w, w, w, 0,
                        dx + pos_ui_480[4], dy + pos_ui_480[5], 20);
            } else {
                int w = imgBtmenu2.getWidth() >> 1;
                g.drawRegion(imgBtmenu2, (index % 2) * w, (index / 2) * w, w, w, 0,
                        dx + pos_ui_480[4], dy + pos_ui_480[5], 20);
            }
            // Guide highlights appear only while the main menu is open (m_st 3, m_st2 1). A green
            // frame and arrow mark the auto button when startGuide is set. Otherwise they mark
            // guideAction on the character's turn or guideAction2 on the pet's turn.
            if (index == 9 && startGuide && m_st == 3 && m_st2 == 1) {
                g.setColor(0xfb00);
                g.drawRect(dx + 1, dy + 1, pos_ui_480[2] - 3, pos_ui_480[3] - 3);
                if (GameEngine.getChar().autobt) {
                    m_ge.drawGuideArrowHor(g, dx, dy, "点击'自'取消自动");
                } else {
                    m_ge.drawGuideArrowHor(g, dx, dy, "点击'自'自动进行之前的操作");
                }
            } else if (!startGuide && index == guideAction && m_curplayer
                    && m_st == 3 && m_st2 == 1) {
                g.setColor(0xfb00);
                g.drawRect(dx + 1, dy + 1, pos_ui_480[2] - 3, pos_ui_480[3] - 3);
                String tip = "点击这里";
                if (guideAction == 0) {
                    tip = "点这里进行攻击";
                } else if (guideAction == 1) {
                    tip = "点这里打开背包";
                } else if (guideAction == 2) {
                    tip = "点这里打开技能列表";
                } else if (guideAction == 3) {
                    tip = "点这里选择防御";
                } else if (guideAction == 7) {
                    tip = "点这里捕捉宠物";
                } else if (guideAction == 9) {
                    if (GameEngine.getChar().autobt) {
                        tip = null;
                    } else {
                        tip = "点击'自'重复上一次";
                    }
                }
                if (tip != null) {
                    m_ge.drawGuideArrowHor(g, dx, dy, tip);
                }
            } else if (!startGuide && index == guideAction2 && !m_curplayer
                    && m_st == 3 && m_st2 == 1) {
                g.setColor(0xfb00);
                g.drawRect(dx + 1, dy + 1, pos_ui_480[2] - 3, pos_ui_480[3] - 3);
                String tip = "点击这里";
                if (guideAction2 == 0) {
                    tip = "点这里宠物进行攻击";
                } else if (guideAction2 == 1) {
                    tip = "点这里打开背包";
                } else if (guideAction2 == 2) {
                    tip = "点这里打开宠物技能列表";
                } else if (guideAction2 == 3) {
                    tip = "点这里选择宠物防御";
                } else if (guideAction2 == 9) {
                    tip = "点击'自'重复上一次";
                    // The pet's auto hint shows only once: clearing guideAction2 stops the
                    // highlight after this frame.
                    guideAction2 = -1;
                }
                m_ge.drawGuideArrowHor(g, dx, dy, tip);
            }
        }
    }

    /**
     * Hit test using the same rectangle as drawSingle, so what is drawn and what is touched agree.
     * Returns false on layouts other than MOBILE_SCREEN 0.
     */
    public boolean touched(int index) {
        if (MainCanvas.MOBILE_SCREEN == 0) {
            int dx = pos_ui_480[0] + (index % 2) * pos_ui_480[2]
                    + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X : 0);
            int dy = pos_ui_480[1] + (index / 2) * pos_ui_480[3]
                    + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
            boolean tch = GameEngine.SetPointKeyPos(dx, dy, pos_ui_480[2],
                    pos_ui_480[3], false);
            if (tch) {
                Canvas.downY = -1000;
            }
            return tch;
        }
        return false;
    }

    public void drawUI(Graphics g) {
        // Watch mode: only buttons 8, 10 and 11 are usable.
        if (m_mode == 1) // viewr
        {
            if (MainCanvas.MOBILE_SCREEN == 0) {
                g.setColor(0xffffff);
                String s = "点击面板右下角箭头取消观看";
                int width = Tools.getW(s);
                g.drawString(s, (Const.SCREEN_WIDTH - width) / 2,
                        Const.SCREEN_HEIGHT - 20, 20);
                int titlex = 591 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X
                        : 0);
                int titley = 15 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
                        : 0);

                int titlew = 208;
                int recty = 54 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
                        : 0);
                int recth = 426;
                g.drawImage(imgMenuTitle, titlex,
                        (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0)
                                + 0, 20);
                String title = "观 战";
                g.setColor(0xffff00);
                g.drawString(title, titlex + 104, titley, 17);
                g.setColor(0xfdde8c);
                g.fillRect(titlex, recty, titlew, recth);
            }
            // In watch mode, i >= 8 with i != 9 leaves exactly 8, 10 and 11 selectable; the rest
            // are drawn unavailable.
            for (int i = 0; i < 12; i++) {
                if (i >= 8 && i != 9) {
                    if (i == actsel) { // 选中
                        drawSingle(g, i, (byte) 1);
                    } else { // 取消选中
                        drawSingle(g, i, (byte) 0);
                    }
                } else {
                    drawSingle(g, i, (byte) 2);
                }

            }
        } else if (m_mode == 2) {
            if (MainCanvas.MOBILE_SCREEN == 0) {
                g.setColor(0xffffff);
                String s = "点击面板右下角箭头取消观看回放";
                int width = Tools.getW(s);
                g.drawString(s, (Const.SCREEN_WIDTH - width) / 2,
                        Const.SCREEN_HEIGHT - 20, 20);
                int titlex = 591 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X
                        : 0);
                int titley = 15 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
                        : 0);

                int titlew = 208;
                int recty = 54 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
                        : 0);
                int recth = 426;
                g.drawImage(imgMenuTitle, titlex,
                        (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0)
                                + 0, 20);
                String title = "战斗回放";
                g.setColor(0xffff00);
                g.drawString(title, titlex + 104, titley, 17);
                g.setColor(0xfdde8c);
                g.fillRect(titlex, recty, titlew, recth);
            }
            // Replay mode: only the back button, 11, is usable.
            for (int i = 0; i < 12; i++) {
                if (i != 11) {
                    drawSingle(g, i, (byte) 2);
                } else {
                    if (i == actsel) { // 选中
                        drawSingle(g, i, (byte) 1);
                    } else { // 取消选中
                        drawSingle(g, i, (byte) 0);
                    }
                }
            }
        } else {
            if (MainCanvas.MOBILE_SCREEN == 0) {
                int titlex = 591 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_X
                        : 0);
                int titley = 15 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
                        : 0);

                int titlew = 208;
                int recty = 54 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y
                        : 0);
                int recth = 426;
                g.drawImage(imgMenuTitle, titlex,
                        (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0)
                                + 0, 20);
                String title = "";
                if (m_curplayer) {
                    title = "主角";
                } else {
                    title = "宠物";
                }
                g.setColor(0xffffff);
                g.drawString(title, titlex + 104, titley, 17);
                g.setColor(0xfdde8c);
                g.fillRect(titlex, recty, titlew, recth);
            }

            // Normal battle. Chat (10) is always usable, and back (11) only while picking an enemy
            // target. During auto battle only 9 is usable. Otherwise the character may use every
            // button and the pet every button except 4, 5 and 7. Everything greys out once
            // needDrawUI reports the choice as made.
            for (int i = 0; i < 12; i++) {
                if (i == 10) {
                    drawSingle(g, i, (byte) 0);
                } else if (i == 11) {

                    if (m_st2 == 2) {
                        drawSingle(g, i, (byte) 0);
                    } else {
                        drawSingle(g, i, (byte) 2);
                    }

                } else if (GameEngine.getChar().autobt) {
                    if (i > 8) {
                        if (i == actsel) { // 选中
                            drawSingle(g, i, (byte) 1);
                        } else { // 取消选中
                            drawSingle(g, i, (byte) 0);
                        }
                    } else {
                        drawSingle(g, i, (byte) 2);
                    }

                } else {
                    if (m_curplayer) {
                        if (needDrawUI()) {
                            drawSingle(g, i, (byte) 2);

                        } else {
                            if (i == actsel) { // 选中
                                drawSingle(g, i, (byte) 1);
                            } else { // 取消选中
                                drawSingle(g, i, (byte) 0);
                            }
                        }
                    } else {
                        if (i == 4 || i == 5 || i == 7) {
                            drawSingle(g, i, (byte) 2);
                        } else {
                            if (needDrawUI()) {
                                drawSingle(g, i, (byte) 2);

                            } else {
                                if (i == actsel) { // 选中
                                    drawSingle(g, i, (byte) 1);
                                } else { // 取消选中
                                    drawSingle(g, i, (byte) 0);
                                }
                            }
                        }

                    }

                }
            }
            // Shows the remaining auto turns to the right of button 9's cell on the large layout,
            // or as a line of text elsewhere.
            if (GameEngine.getChar().autobt) {

                if (MainCanvas.MOBILE_SCREEN == 0) {
                    int dx = pos_ui_480[0] + pos_ui_480[2] * 1
                            + MainCanvas.CENTER_X;
                    int dy = pos_ui_480[1] + pos_ui_480[3] * 4
                            + MainCanvas.CENTER_Y;
                    if (GameEngine.getChar().autobt && m_mode == 0) {
                        GameEngine.drawDigit3(g, 1, dx + pos_ui_480[2], dy,
                                GameEngine.getChar().autoturn);
                    }
                } else {
                    g.setColor(0xffffff);
                    g.drawString("自动战斗还剩余" + GameEngine.getChar().autoturn
                            + "回合", 163, 257, 20);
                }
            }

        }

    }

    /**
     * True when no choice can be made now: moves are playing (6), between moves (4), waiting for
     * the other side (5), or a target is being picked inside state 3 (m_st2 2 or 4).
     */
    private boolean needDrawUI() {
        return m_st == 6
                || m_st == 4
                || m_st == 5
                || (m_st == 3 && (m_st2 == 2 || m_st2 == 4));
    }

    private void drawBattleSkill(Graphics g) {
    }

    /**
     * Draws the character's skills of the current tab as a two-column grid of 120 by 68 cells.
     * Each cell has the icon, the name, and lines from getSkillMana and getSkillTarget. count
     * advances only for drawn skills, so cells stay packed in the same order handleSelRoleSkill
     * records in m_skillSel.
     */
    public void drawRoleSkillNew(Graphics g) {
        int dx = m_skillSx;
        int dy = m_skillSy;
        Tools.drawImage(g, m_imgAlpha, dx, dy);
        drawSkillTabs(g, 0);
        dx -= 3;
        dy += Tools.tabHeight;
        Role r = GameEngine.getChar();
        int skillNum = r.getSkillNum();
        int count = 0;
        for (int i = 0; i < skillNum; i++) {
            int id = r.getSkill(i);
            SkillDef sd = m_ge.findSkill(id);
            Image img = Tools.loadImageCommon("/res/skill/sk" + id + ".png");
            if (m_ge.findSkillType(id) != m_curRskillType)
                continue;
            // Cell offset from the running count. The third shown skill (count 2) goes to column
            // 0, row 1, an offset of (0, 68).
            int offx = (count % 2) * m_skillUnitW;
            int offy = (count / 2) * m_skillUnitH;
            Tools.drawImage(g, img, dx + offx, dy + offy);
            g.setColor(0xffffff);
            g.drawSizedString(sd.name, 14, dx + 60 + offx, dy + 4 + offy, 0);
            g.setColor(0xaaaaaa);
            g.drawSizedString("消耗" + r.getSkillMana(i), 14, dx + 60 + offx, dy
                    + 4 + 18 + offy, 0);
            g.drawSizedString("目标" + r.getSkillTarget(i), 14, dx + 60 + offx, dy
                    + 4 + 36 + offy, 0);
            count++;
        }
    }

  /**
   * mode 0 highlights m_curRskillType, any other mode m_curPskillType. Tabs are tabWidth (80)
   * pixels apart.
   */
  private void drawSkillTabs(Graphics g, int mode) {

    int dx = m_skillSx;
    int dy = m_skillSy;

    for (int i = 0; i < 3; i++) {
      if (mode == 0) {
        g.setColor(i == m_curRskillType ? 0x4FFDFF : 0xA8A8A8);
      } else {
        g.setColor(i == m_curPskillType ? 0x4FFDFF : 0xA8A8A8);
      }
      m_ge.drawTabBarWidth(g, dx + tabWidth * i, dy, SKILLTAB[i], tabWidth, 20);
    }

  }

  /**
   * Same grid for the battle pet's active skills. Listing stops at the first id above 160 that is
   * not a special pet skill, so later skills are not drawn.
   */
  private void drawPetSkillNew(Graphics g) {

    int dx = m_skillSx;
    int dy = m_skillSy;

    Tools.drawImage(g, m_imgAlpha, dx, dy);
    drawSkillTabs(g, 1);

    dx -= 3;
    dy += Tools.tabHeight;
    Role cm = GameEngine.getChar();
    int btind = cm.getBattlePet();
    Pet pet = cm.getPet(btind);

    if (pet != null) {
      pet.mapToActiveSkill();
      int skillNum = pet.getActiveSkillNmu();
      Image skillImg;
      String sname;
      int count = 0;
      int id;
      int petRealId = GameEngine.getPetRealId(pet.m_id), jie = GameEngine.getPetJie(pet.m_id);
      for (int i = 0; i < skillNum; i++) {
        id = pet.getActiveSkill(i);
        // 高级技能中只显示特殊宠物技能
        if (id > 160 && !Pet.isSpecialPetSkill(id)) {
          return;
        }
        // For pets where PetShow.isYaQing holds and jie is above 0, every skill shows the single
        // icon for that jie.
        if (PetShow.isYaQing(petRealId) && jie > 0) {
          skillImg = Tools.loadImageCommon("/res/skill/skYqjx_" + jie + ".png");
        } else {
          skillImg = Tools.loadImageCommon("/res/skill/sk" + id + ".png");
        }
        sname = m_ge.chgPetSkillNameIfNeed(id, pet.m_id);

        if (m_ge.findSkillType4Pet(id) == m_curPskillType) {

          int offx = (count % 2) * m_skillUnitW;
          int offy = (count / 2) * m_skillUnitH;
          Tools.drawImage(g, skillImg, dx + offx, dy + offy);
          g.setColor(0xffffff);
          g.drawSizedString(sname, 14, dx + 60 + offx, dy + 4 + offy, 0);
          g.setColor(0xAAAAAA);
          g.drawSizedString("消耗" + pet.getActiveSkillMana(i), 14, dx + 60 + offx, dy + 4 + 18 + offy, 0);
          g.drawSizedString("目标" + pet.getSkillTarget(i), 14, dx + 60 + offx, dy + 4 + 36 + offy, 0);
          count++;
        }
      }

    }
  }

  private void drawPetSkill(Graphics g) {
  }

  private void drawMyPets(Graphics g) {

    MainCanvas.getIns().drawST_BK(g, "召唤宠物", "确定", "返回");
    m_ge.drawNoteBar(g, Tools.noteBarX1, Tools.noteBarY, "宠物名称", 20);
    m_ge.drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "等  级", 20);

    if (lineBt != null) {
      lineBt.draw(g);
    }
    MainCanvas.drawLinesDeFault(g);
  }

  private void drawBattleItem(Graphics g) {
    m_pack.draw(g);
  }

  /**
   * State 5 screen: the field, the units and centred waiting text.
   */
  private void drawBattleWait(Graphics g) {
    drawBtBg(g);
    drawEnemy(g);
    drawMe(g);
    drawChat(g);
    g.setColor(0xffffff);
    String s = "等待对方行动...";
    int width = Tools.getW(s);
    g.drawString(s, (Const.SCREEN_WIDTH - width) / 2, 100, 20);
  }

  private void drawBtBg(Graphics g) {
    m_ge.drawMap(g);
    if (MainCanvas.MOBILE_SCREEN == 0) {
      NoticeBoard.drawAlpha(g);
    }
  }

  /**
   * State 3 screen. It draws according to m_st2 and then the countdown.
   */
  private void drawAction(Graphics g) {

    switch (m_st2) {
      case 1:
        drawBattle(g);
        drawUI(g);
        // In the main menu, an arrow marks the current enemy target and bobs one pixel on odd
        // ticks. The enemy's name is drawn above it unless m_isInKunLun or isInDXSL holds.
        if (m_enemy[targetsel] != null) {
          int dx = m_enemy[targetsel].posx;
          int dy = m_enemy[targetsel].posy;
          int tagy;
          // The arrow sits 20 pixels above the unit's height, with the height capped at 60. A unit
          // 90 tall at posy 300 gets the arrow at 300 - 20 - 60 = 220, or 219 on odd ticks.
          if (m_enemy[targetsel].getHeight() > 60) {
            tagy = dy - 20 - 60 - (m_tick % 2);
          } else {
            tagy = dy - 20 - m_enemy[targetsel].getHeight() - (m_tick % 2);
          }

          Tools.drawImage(g, GameEngine.m_imgDigit, 64, 0, 15, 27, dx - 6, tagy);

          g.setColor(255, 255, 255);
          dx -= Tools.getW(m_enemy[targetsel].m_name) / 2;
          if (!GameEngine.getChar().m_isInKunLun
                  && !m_ge.isInDXSL()) {
            g.drawString(m_enemy[targetsel].m_name, dx, tagy - 10, 36);
          }
        }
        break;
      case 2: {
        drawBattle(g);
        drawUI(g);
        int dx = m_enemy[targetsel].posx;
        int dy = m_enemy[targetsel].posy;
        int tagy;
        if (m_enemy[targetsel].getHeight() > 60) {
          tagy = dy - 20 - 60 - (m_tick % 2);
        } else {
          tagy = dy - 20 - m_enemy[targetsel].getHeight() - (m_tick % 2);
        }
        Tools.drawImage(g, GameEngine.m_imgDigit, 64, 0, 15, 27, dx - 6, tagy);
        g.setColor(255, 255, 255);
        dx -= Tools.getW(m_enemy[targetsel].m_name) / 2;
        g.drawString(m_enemy[targetsel].m_name, dx, tagy - 10, 36);

        // Guide arrow toward the enemy for the attack, skill and catch guides (guideAction 0, 2,
        // 7) on the character's turn, or for the attack and skill guides on the pet's turn.
        if ((guideAction == 2 || guideAction == 0 || guideAction == 7) && (m_curplayer) || (guideAction2 == 2 || guideAction2 == 0) && (!m_curplayer)) {

          int tag = getPrevTarget();
          dx = m_enemy[tag].posx;
          dy = m_enemy[tag].posy;

          if (m_enemy[tag].getHeight() > 60) {
            tagy = dy - 20 - 60;
          } else {
            tagy = dy - 20 - m_enemy[tag].getHeight();
          }

          m_ge.drawGuideArrowVer(g, dx - 16, tagy, "点击选择敌方对象");
        }
        break;
      }
      case 3:
        drawBattleItem(g);
        break;
      case 4: {
        drawBattle(g);
        if (MainCanvas.MOBILE_SCREEN != 1) {
          drawUI(g);
        }

        // Friendly target marker. Players use a fixed height of 60, other units their own height
        // capped at 80.
        int dx = m_friend[targetsel].posx;
        int dy = m_friend[targetsel].posy;

        int h;
        if (m_friend[targetsel].m_type == 1) {
          h = 60;
        } else {
          h = m_friend[targetsel].getHeight();
        }
        if (h > 80) {
          h = 80;
        }

        Tools.drawImage(g, GameEngine.m_imgDigit, 64, 0, 15, 27, dx - 6, dy - 20 - h - (m_tick % 2));

        if ((guideAction == 1) && (m_curplayer) || (guideAction2 == 1) && (!m_curplayer)) {
          
          int tag = m_mind;
          dx = m_friend[tag].posx;
          dy = m_friend[tag].posy;
          int tagy;
          if (m_friend[targetsel].getHeight() > 60) {
            tagy = dy - 20 - 60;
          } else {
            tagy = dy - 20 - m_friend[targetsel].getHeight();
          }

          m_ge.drawGuideArrowHor(g, dx - 30, tagy, "点击对象进行加血");
        }
        break;
      }
      case 5:
        drawBattle(g);
        drawRoleSkillNew(g);
        break;
      case 6:
        drawMyPets(g);
        break;
      case 7:
        drawBattle(g);
        drawPetSkillNew(g);
        break;
    }
    // draw timecounter
    switch (m_st2) {
      case 1:
      case 2:
      case 4: {
        int left;
        // Countdown: 10 s for types 24, 101 and 102, 15 s for 54, 55 and 87, otherwise 30 s. Whole
        // seconds since m_start are subtracted and the result never drops below 0. After 12.7 s of
        // a 30 s turn it shows 30 - 12 = 18.
        if (m_type == 24 || m_type == 101 || m_type == 102) {
          left = (int) (10 - (System.currentTimeMillis() - m_start) / 1000);
        } else if (m_type == 54 || m_type == 55 || m_type == 87) {
          left = (int) (15 - (System.currentTimeMillis() - m_start) / 1000);
        } else {
          left = (int) (30 - (System.currentTimeMillis() - m_start) / 1000);
        }
        if (left < 0) {
          left = 0;
        }
        if (MainCanvas.MOBILE_SCREEN == 0) {
          int i = (MainCanvas.SCREEN_WIDTH - 100) >> 1;
          int i1 = MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0;
          i1 += 40;
          drawTime(g, left, i, i1);
        }
        break;
      }
      case 3:
      case 5:
      case 6:
      case 7: {
        int left;
        // Same countdown for the backpack, skill grid and pet list sub-states.
        if (m_type == 24 || m_type == 101 || m_type == 102) {
          left = (int) (10 - (System.currentTimeMillis() - m_start) / 1000);
        } else if (m_type == 54 || m_type == 55 || m_type == 87) {
          left = (int) (15 - (System.currentTimeMillis() - m_start) / 1000);
        } else {
          left = (int) (30 - (System.currentTimeMillis() - m_start) / 1000);
        }
        if (left < 0) {
          left = 0;
        }
        if (MainCanvas.MOBILE_SCREEN == 0) {
          int i = (MainCanvas.SCREEN_WIDTH - 100) >> 1;
          int i1 = MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0;
          i1 += 40;
          drawTime(g, left, i, i1);
        }
        break;
      }
    }
  }

  /**
   * Runs when a schedule reaches its end move. It puts every unit back to its waiting pose and
   * enters state 4, where runBattle calls checkMove on the second tick. In replay mode, a side
   * with no living unit ends the battle instead.
   */
  private void nextMove() {
    m_tick = 0;

    for (int i = 0; i < 6; i++) {
      if (m_friend[i] != null) {
        m_friend[i].Check();
        m_friend[i].Wait();
      }
    }
    for (int i = 0; i < 6; i++) {
      if (m_enemy[i] != null) {
        m_enemy[i].Check();
        m_enemy[i].Wait();
      }
    }

    m_st = 4;
    // Runs after Wait, so units that are still defending go back to the Defence pose between
    // moves.
    checkDef();

    if (m_mode == 2) {
      boolean meLive = false;
      for (int i = 0; i < 6; i++) {
        if (m_friend[i] != null
                && !m_friend[i].m_dead) {
          meLive = true;
        }
      }
      if (!meLive) {
        m_st = 7;
      }

      boolean enLive = false;
      for (int i = 0; i < 6; i++) {
        if (m_enemy[i] != null
                && !m_enemy[i].m_dead) {
          enLive = true;
        }
      }
      if (!enLive) {
        m_st = 7;
      }
    }

  }

  /**
   * Plays the next buffered action, or opens a new turn when none is left.
   */
  private void checkMove() {
    if (!popBattle()) {
      newTurn();
    } else {
      beginMove();
    }
  }

  /**
   * Queues a type 1 number at (x, y). drawHpAni draws it from row 0 of imgNumber and removes it
   * after 20 frames. Nothing is queued once 40 overlays are active, and the same limit holds for
   * every add*Ani method.
   */
  private void addNumberAni(int x, int y, int v) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      {
        m_ani[m_nani].type = 1;
        m_ani[m_nani].posx = (short) x;
        m_ani[m_nani].posy = (short) y;
        m_ani[m_nani].ani = 0;
        m_ani[m_nani].value = v;
        m_nani++;
      }
    }
  }

  /**
   * Type 13 number drawn from row 72 of imgNumber. It lasts 14 frames.
   */
  private void addGreenNumberAni(int x, int y, int v) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      {
        m_ani[m_nani].type = 13;
        m_ani[m_nani].posx = (short) x;
        m_ani[m_nani].posy = (short) y;
        m_ani[m_nani].ani = 0;
        m_ani[m_nani].value = v;
        m_nani++;
      }
    }
  }

  /**
   * Type 14 number drawn from row 94 of imgNumber. It lasts 20 frames.
   */
  private void addGrayNumberAni(int x, int y, int v) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      {
        m_ani[m_nani].type = 14;
        m_ani[m_nani].posx = (short) x;
        m_ani[m_nani].posy = (short) y;
        m_ani[m_nani].ani = 0;
        m_ani[m_nani].value = v;
        m_nani++;
      }
    }
  }

  /**
   * Drawn with the shared a_hit animation, which drawAni resets when it ends.
   */
  private void addHitAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 2;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_nani++;
    }
  }

  private void addBaojiAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 3;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_nani++;
    }
  }

  /**
   * Text drawn centred at y 100 for 20 frames.
   */
  private void addTipAni(String txt) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 4;
      m_ani[m_nani].tip = txt;
      m_nani++;
    }
  }

  /**
   * When acall ends, drawAni calls callPet or callbackPet for m_curp, so the summon takes effect
   * only then.
   */
  private void addCallAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 5;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_nani++;
    }
  }

  /**
   * When acatch ends, drawAni calls catchPet if the catch succeeded.
   */
  private void addCatchAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 6;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_nani++;
    }

  }

  /**
   * Drawn with acast once doSkill or a similar builder has created it. Until then the entry is
   * skipped.
   */
  private void addCastAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 7;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_nani++;
    }
  }

  /**
   * Type 8 entry with a_heal.clone3() as its animation. doEffect runs when it ends.
   */
  private void addUseAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 8;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_ani[m_nani].anim = a_heal.clone3();
      m_nani++;
    }
  }

  /**
   * Queues a skill animation into m_fani, which drawFAni draws before the units. At most three are
   * kept.
   */
  private void addBackAni(int x, int y, int s) {
    if (m_nfani < 3) {
      if (m_fani[m_nfani] == null) {
        m_fani[m_nfani] = new BTAni();
      }
      m_fani[m_nfani].type = 8;
      m_fani[m_nfani].posx = (short) x;
      m_fani[m_nfani].posy = (short) y;
      m_fani[m_nfani].anim = loadSkillAnim(s);
      m_nfani++;
    }
  }

  /**
   * Writes the second anchor into the slot that addSkillAni fills next, without advancing m_nani.
   * It must therefore be called just before addSkillAni, as doBattle does for skill 222.
   */
  private void addSkillBF2Pos(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }

      m_ani[m_nani].posx2 = (short) x;
      m_ani[m_nani].posy2 = (short) y;
    }
  }

  /**
   * Queues a type 8 skill entry. Skills 211, 212 and 218 to 223 use frame sequences, with sequence
   * s - 215 for 218 to 223, so 220 uses sequence 5. Skill 222 also gets sequence 9 as its
   * follow-up. All other ids use loadSkillAnim. The ids in the list further down also get a
   * background layer, which drawAniBg draws.
   */
  private void addSkillAni(int x, int y, int s, boolean isM) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 8;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      if (s == 218 || s == 219) {
        m_ani[m_nani].animBF = loadFMSkillAnim(s - 215);
        m_ani[m_nani].aniBFSid = s;
        m_ani[m_nani].anim = null;
        m_ani[m_nani].animBF2 = null;
      } else if (s == 211) {
        m_ani[m_nani].animBF = loadFMSkillAnim(1);
        m_ani[m_nani].anim = null;
        m_ani[m_nani].animBF2 = null;
      } else if (s == 212) {
        m_ani[m_nani].animBF = loadFMSkillAnim(2);
        m_ani[m_nani].anim = null;
        m_ani[m_nani].animBF2 = null;
      } else if (s == 220 || s == 221 || s == 222 || s == 223) {
        m_ani[m_nani].animBF = loadFMSkillAnim(s - 215);
        if (s == 222) {
          m_ani[m_nani].animBF2 = loadFMSkillAnim(9);
        }
        m_ani[m_nani].aniBFSid = s;
        m_ani[m_nani].anim = null;
      } else {
        m_ani[m_nani].animBF = null;
        m_ani[m_nani].animBF2 = null;
        m_ani[m_nani].anim = loadSkillAnim(s);
      }
      if (s == 2 || s == 5 || s == 6
              || s == 12 || s == 17 || s == 18
              || s == 3 || s == 7 || s == 11
              || s == 15 || s == 19 || s == 28 || s == 31) {
        m_ani[m_nani].animBg = loadSkillAnimBg(s);
      }

      m_ani[m_nani].isMirror = isM;

      m_nani++;
    }
  }

  /**
   * Type 8 entry that uses the shared adie animation, so its end also triggers doEffect.
   */
  private void addDieAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 8;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_ani[m_nani].anim = adie;
      m_nani++;
    }
  }

  /**
   * Type 12 entry with its own dogAtk animation. drawAni starts drawing it after a 5-frame delay.
   */
  private void addSpecialAni(int x, int y) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 12;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_ani[m_nani].ani = 0;
      m_ani[m_nani].anim = new Animation();
      m_ani[m_nani].anim.init("dogAtk", "dogAtk");
      m_ani[m_nani].anim.SetCurAni(0);
      m_ani[m_nani].anim.SetLoop(false);
      m_nani++;
    }
  }

  /**
   * Type 9 label. v picks one of three imgNumber cells, and the label rises 3 pixels a frame for
   * 10 frames.
   */
  private void addEffectAni(int x, int y, int v) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      {
        m_ani[m_nani].type = 9;
        m_ani[m_nani].posx = (short) x;
        m_ani[m_nani].posy = (short) y;
        m_ani[m_nani].value = v;
        m_nani++;
      }
    }
  }

  /**
   * Type 10 number drawn from row 22 of imgNumber. It lasts 14 frames.
   */
  private void addMPNumberAni(int x, int y, int v) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      {
        m_ani[m_nani].type = 10;
        m_ani[m_nani].posx = (short) x;
        m_ani[m_nani].posy = (short) y;
        m_ani[m_nani].ani = 0;
        m_ani[m_nani].value = v;
        m_nani++;
      }
    }
  }

  /**
   * Type 11 entry. loadExSkillAnim picks the animation from itemid and gives null for ids outside
   * 1–5, or for ids 1–4 while m_opti_battleSkill is off.
   */
  private void addExtraAnim(int x, int y, int itemid) {
    if (m_nani < 40) {
      if (m_ani[m_nani] == null) {
        m_ani[m_nani] = new BTAni();
      }
      m_ani[m_nani].type = 11;
      m_ani[m_nani].posx = (short) x;
      m_ani[m_nani].posy = (short) y;
      m_ani[m_nani].anim = loadExSkillAnim(itemid);
      m_nani++;
    }
  }
	
	// Removes the entry at ind and shifts the later entries down by one.
	private void removeAni(int ind)
	{
		m_ani[ind] = null;
		for (int i=ind; i<m_nani-1; i++)
		{
			m_ani[i] = m_ani[i+1];
		}
		// The last used slot is cleared, so after a removal the adders allocate a fresh object
		// there.
		m_ani[m_nani-1] = null;
		m_nani -= 1;
	}
	
	private void removeFAni(int ind)
	{
		// Same removal with a shift for m_fani.
		m_fani[ind] = null;
		for (int i=ind; i<m_nfani-1; i++)
		{
			m_fani[i] = m_fani[i+1];
		}
		m_fani[m_nfani-1] = null;
		m_nfani -= 1;
	}
	/**
	 * Builds a frame-sequence animation from numbered files under /res/pic/AnimBf, with a fixed
	 * frame count and anchor for each id from 1 to 9. Any other id gives a non-looping animation
	 * that was never initialised.
	 */
	private AnimationByFrame loadFMSkillAnim(int id)
	{
		AnimationByFrame ani = new AnimationByFrame();
		if(id==1){
			ani.initByFrame("/res/pic/AnimBf/YQskill_01/f_", 18);
			ani.setAnchor(240, 240);
		}
		else if(id == 2){
			ani.initByFrame("/res/pic/AnimBf/YQskill_02/f_", 17);
			ani.setAnchor(80, 100);
		}
		else if(id == 3){
			ani.initByFrame("/res/pic/AnimBf/YQskill_03/f_", 20);
			ani.setAnchor(279, 470);
		}
		else if(id == 4){
			ani.initByFrame("/res/pic/AnimBf/YQskill_04/f_", 33);
			ani.setAnchor(260, 226);
		}
		else if(id == 5){
			ani.initByFrame("/res/pic/AnimBf/stMonSkill1/f_", 24);
			ani.setAnchor(338, 392);
		}
		else if(id == 6){
			ani.initByFrame("/res/pic/AnimBf/stMonSkill2/f_", 36);
			ani.setAnchor(202, 276);
		}
		else if(id == 7){
			ani.initByFrame("/res/pic/AnimBf/stMonSkill3/f_", 15);
			ani.setAnchor(236, 320);
		}
		else if(id == 8){
			ani.initByFrame("/res/pic/AnimBf/stMonSkill4/f_", 30);
			ani.setAnchor(338, 392);
		}
		else if(id == 9){
			ani.initByFrame("/res/pic/AnimBf/stMonSkill3a/f_", 15);
			ani.setAnchor(306, 340);
		}
		ani.setLoop(false);
		return ani;
	}
	
	/**
	 * Maps a skill id to its animation. Below 50 it uses the skill's own art. 50–99 use one of
	 * five state animations by band: forget 50–54, poison 55–58, chaos 59–62, sleep 63–66, stone
	 * 67–99. 100–149 use assist1 to assist5 in bands of four, with 121 reusing assist3. The ids of
	 * useFakeSkillWhenLoad use skill154's art, and everything else uses its own art. Ids below 150
	 * return null while m_opti_battleSkill is off.
	 */
	private Animation loadSkillAnim(int s)
	{
		Animation ani = null;
		if (s < 50)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill" + s;
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.Reset(0);
			}
		}
		else if (s < 100)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				if (s < 55)
					ani = AniManager.getInstance().getAni("forget", "forget");
				else if (s < 59)
					ani = AniManager.getInstance().getAni("poison", "poison");
				else if (s < 63)
					ani = AniManager.getInstance().getAni("chaos", "chaos");
				else if (s < 67)
					ani = AniManager.getInstance().getAni("sleep", "sleep");
				else
					ani = AniManager.getInstance().getAni("stone", "stone");
			}
		}
		else if (s < 150)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "";
				// For example, 110 falls in 109–112 and gets assist3.
				if (s < 105)
					skill = "assist1";
				else if (s < 109)
					skill = "assist2";
				else if (s < 113)
					skill = "assist3";
				else if (s < 117)
					skill = "assist4";
				else if (s < 121)
					skill = "assist5";
				else if (s == 121)
					skill = "assist3";
				ani = AniManager.getInstance().getAni(skill, skill);
			}
		}
		else if(useFakeSkillWhenLoad(s))
		{
			String skill = "skill" + 154;
			ani = AniManager.getInstance().getAni(skill, skill);
		}
		else if (s == 213)
		{
			String skill = "skill" + s;
			ani = AniManager.getInstance().getAni(skill, skill);
		}
		else if (s == 214)
		{
			String skill = "skill" + s;
			ani = AniManager.getInstance().getAni(skill, skill);
		}
		else if (s == 215)
		{
			String skill = "skill" + s;
			ani = AniManager.getInstance().getAni(skill, skill);
		}
		else if (s == 216)
		{
			String skill = "skill" + s;
			ani = AniManager.getInstance().getAni(skill, skill);
		}
		else if (s == 217)
		{
			String skill = "skill" + s;
			ani = AniManager.getInstance().getAni(skill, skill);
		}
		else
		{
			String skill = "skill" + s;
			Tools.printD("#### skill=" + skill);
			// 155 and 157 are fetched with getAniT instead of getAni.
			if(s == 155 || s == 157)
			{
				ani = AniManager.getInstance().getAniT(skill, skill);
			}
			else
			{
				ani = AniManager.getInstance().getAni(skill, skill);
			}
			ani.Reset(0);
		}
		if(ani != null)
			ani.SetLoop(false);
		return ani;
	}
	
	// Skills that are shown with the skill154 animation.
	private boolean useFakeSkillWhenLoad(int s){
		return s == 212 || s == 211 || (s == 218 || s == 219)|| ( s >= 220 && s <= 223);
	}
	
	private Animation loadSTAnim(int t)
	{
		// Only t 1 has an animation, skill_zhuisha; any other t gives null.
		Animation ani = null;
		if (t == 1)
		{
			String skill = "skill_zhuisha";
			ani = AniManager.getInstance().getAni(skill, skill);
			ani.SetCurAni(0);
			ani.SetLoop(false);
		}
		return ani;
	}
	
	private Animation loadExSkillAnim(int s)
	{
		// Extra effect animations by addExtraAnim id: 1 skill_beici, 2 skill_pojia, 3
		// skill_zhuisha and 4 skill_zhongji, these four only while m_opti_battleSkill is on, and 5
		// skill32. Any other id gives null.
		Animation ani = null;
		if (s == 1)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill_beici";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		}
		else if(s == 2)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill_pojia";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		}
		else if(s == 3)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill_zhuisha";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		}
		else if(s == 4)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill_zhongji";
				ani = AniManager.getInstance().getAni(skill, skill);
				ani.SetCurAni(0);
				ani.SetLoop(false);
			}
		}
		else if(s == 5)
		{
			String skill = "skill32";
			ani = AniManager.getInstance().getAni(skill, skill);
			ani.SetCurAni(0);
			ani.SetLoop(false);
		}
		return ani;
	}
	
	private Animation loadSkillAnimBg(int s)
	{
		// Background layer (the "_a" action of the same art) for skills below 50 and for 52, only
		// while m_opti_battleSkill is on. Other ids give null.
		Animation ani = null;
		if (s < 50)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill" + s;
				ani = AniManager.getInstance().getAni(skill, skill + "_a");
				ani.Reset(0);
			}
		}
		else if (s == 52)
		{
			if (MainCanvas.m_opti_battleSkill)
			{
				String skill = "skill_pojia";
				ani = AniManager.getInstance().getAni(skill, skill + "_a");
				ani.Reset(0);
			}
		}
		return ani;
	}

    
	/**
	 * Plays the current schedule for tick m_tick. Starting at m_mfrom it runs every move whose
	 * frame equals the tick, stops at the first later frame and remembers that index. An end move
	 * (MOVE_TYPE_NONE) hands over to nextMove. A move whose frame has already passed matches
	 * neither branch and is skipped, so moves must be added in non-decreasing frame order.
	 */
	private void doBattle() {
		// x and y persist across the moves handled in one call. A move whose slot is empty draws
		// its overlay at the previous move's position, or at (-1, -1) if it is the first.
		int x = -1;
		int y = -1;
		String tip = "";
		
		for (int i = m_mfrom; i < m_nmove; i++) {
			if (m_move[i] == null)
				continue; 

			if (m_move[i].frame == m_tick) {
				
				if (m_move[i].type == MOVE_TYPE_NONE) {
					
					nextMove();
					return;

				} else if (m_move[i].type == MOVE_TYPE_ATTACK) {
					
					// Players carrying a weapon animation play sound 0; everyone else plays sound
					// 2.
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Attack();
							if(m_friend[m_move[i].actor].m_type == 1){
								if(m_friend[m_move[i].actor].m_aniWeapon != null){
									PlaySound(0,1);
								} else {
									PlaySound(2,1);
								}
							} else{
								PlaySound(2,1);
							}
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Attack();
							if(m_enemy[m_move[i].actor - 6].m_type == 1){
								if(m_enemy[m_move[i].actor - 6].m_aniWeapon != null){
									PlaySound(0,1);
								} else {
									PlaySound(2,1);
								}
							} else{
								PlaySound(2,1);
							}
						}
					}

				} else if (m_move[i].type == MOVE_TYPE_STAB){
					
					// Stab: the stab pose and the cast effect on the actor, then an extra
					// animation on its action's first target, id 3 while m_xuli is set and id 1
					// otherwise.
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Stab();
							
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							
							PlaySound(0,1);
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Stab();
							
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							
							PlaySound(0,1);
						}
					}
					addCastAni(x,y);
					
					BattleUnit target;
					BattleUnit bu;
					if(m_move[i].actor < 6){
						target = findBattleUnit(m_friend[m_move[i].actor].m_action.target[0]);
						bu = m_friend[m_move[i].actor];
					}else{
						target = findBattleUnit(m_enemy[m_move[i].actor - 6].m_action.target[0]);
						bu = m_enemy[m_move[i].actor - 6];
					}
					if(target != null){
						x = target.posx;
						y = target.posy;
						if(bu.m_xuli){
							addExtraAnim(x, y, 3);
						}else{
							addExtraAnim(x, y, 1);
						}
					}
					
				}else if (m_move[i].type == MOVE_TYPE_HPMOVE){
					
					// Damage: KillHp subtracts value, a unit with m_negative 4 has it cleared, and
					// the number is shown. Damage above 1 also ends m_meffect 4, and damage of at
					// least 1 ends m_meffect 5.
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							
							m_friend[m_move[i].actor].KillHp(m_move[i].value);
							if(m_friend[m_move[i].actor].m_negative == 4){
								m_friend[m_move[i].actor].m_negative = 0;
							}
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							
							m_enemy[m_move[i].actor - 6].KillHp(m_move[i].value);
							if(m_enemy[m_move[i].actor - 6].m_negative == 4){
								m_enemy[m_move[i].actor - 6].m_negative = 0;
							}
						}
					}
					addNumberAni(x, y, m_move[i].value);		
					
					int dam = m_move[i].value;
						BattleUnit bu;
						if(m_move[i].actor < 6){
							bu = m_friend[m_move[i].actor];
						}else{
							bu = m_enemy[m_move[i].actor - 6];
						}
						if(bu != null){
							if(bu.m_meffect == 4){
								if(dam > 1){
									bu.clearEffect();
								}
							}else if(bu.m_meffect == 5){
								if(dam >= 1){
									bu.clearEffect();
								}
							}
						}
					
				} else if (m_move[i].type == MOVE_TYPE_HPMOVE_SM) {
					
					// Same as damage but through KillHpSM, and without the m_meffect checks.
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							
							m_friend[m_move[i].actor].KillHpSM(m_move[i].value);
							if(m_friend[m_move[i].actor].m_negative == 4){
								m_friend[m_move[i].actor].m_negative = 0;
							}
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							
							m_enemy[m_move[i].actor - 6].KillHpSM(m_move[i].value);
							if(m_enemy[m_move[i].actor - 6].m_negative == 4){
								m_enemy[m_move[i].actor - 6].m_negative = 0;
							}
						}
					}
					addNumberAni(x, y, m_move[i].value);		
										
				} else if (m_move[i].type == MOVE_TYPE_CLEAR_MOVE) {
					
					// Ends m_meffect 6 on the actor when value is at least 1. beginMove queues
					// this for attacks by units whose m_id is 62.
					BattleUnit bu;
					if(m_move[i].actor < 6){
						bu = m_friend[m_move[i].actor];
					}else{
						bu = m_enemy[m_move[i].actor - 6];
					}
					int dam = m_move[i].value;
						if(bu != null){
							if(bu.m_meffect == 6){
								if(dam >= 1){
									bu.clearEffect();
								}
							}
						}					
										
				} else if (m_move[i].type == MOVE_TYPE_PROHPMOVE) {
					
					// Damage taken while protecting. The number is drawn 100 pixels to one side,
					// chosen by side and bid parity (a friend with an even bid gets it to the
					// left), and 20 pixels lower.
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							
							m_friend[m_move[i].actor].KillHp(m_move[i].value);
							if(m_friend[m_move[i].actor].m_negative == 4){
								m_friend[m_move[i].actor].m_negative = 0;
							}
							if(m_friend[m_move[i].actor].m_bid % 2 == 0){
								x = m_friend[m_move[i].actor].posx - 100;
							}else{
								x = m_friend[m_move[i].actor].posx + 100;
							}
							y = m_friend[m_move[i].actor].posy + 20;
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							
							m_enemy[m_move[i].actor - 6].KillHp(m_move[i].value);
							if(m_enemy[m_move[i].actor - 6].m_negative == 4){
								m_enemy[m_move[i].actor - 6].m_negative = 0;
							}
							if(m_enemy[m_move[i].actor - 6].m_bid % 2 == 0){
								x = m_enemy[m_move[i].actor - 6].posx + 100;
							}else{
								x = m_enemy[m_move[i].actor - 6].posx - 100;
							}
							y = m_enemy[m_move[i].actor - 6].posy + 20;
						}
					}
					addNumberAni(x, y, m_move[i].value);	
										
				} else if (m_move[i].type == MOVE_TYPE_PRODAM_HPMOVE) {
					
					// Same as the protect case, but the number stays at the unit's own y.
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							
							m_friend[m_move[i].actor].KillHp(m_move[i].value);
							if(m_friend[m_move[i].actor].m_negative == 4){
								m_friend[m_move[i].actor].m_negative = 0;
							}
							if(m_friend[m_move[i].actor].m_bid % 2 == 0){
								x = m_friend[m_move[i].actor].posx - 100;
							}else{
								x = m_friend[m_move[i].actor].posx + 100;
							}
							y = m_friend[m_move[i].actor].posy;
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							
							m_enemy[m_move[i].actor - 6].KillHp(m_move[i].value);
							if(m_enemy[m_move[i].actor - 6].m_negative == 4){
								m_enemy[m_move[i].actor - 6].m_negative = 0;
							}
							if(m_enemy[m_move[i].actor - 6].m_bid % 2 == 0){
								x = m_enemy[m_move[i].actor - 6].posx + 100;
							}else{
								x = m_enemy[m_move[i].actor - 6].posx - 100;
							}
							y = m_enemy[m_move[i].actor - 6].posy;
						}
					}
					addNumberAni(x, y, m_move[i].value);	
										
				} else if(m_move[i].type == MOVE_TYPE_FANJI){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Fanji();
							PlaySound(0,1);
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Fanji();
							PlaySound(0,1);
						}
					}

				}else if (m_move[i].type == MOVE_TYPE_FLASH){
					
					// Sound 3 and the cast overlay at the actor.
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							PlaySound(3,1);
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							PlaySound(3,1);
						}
					}
					addCastAni(x, y);
					
				} else if(m_move[i].type == MOVE_TYPE_CAST){
					
					// Skill pose, with the skill id taken from value.
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Skill(m_move[i].value);
							PlaySound(3,1);
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Skill(m_move[i].value);
							PlaySound(3,1);
						}
					}

				} else if(m_move[i].type == MOVE_TYPE_DEFANCE){
					
					if(m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Defence();
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Defence();
						}
					}
					
				} else if(m_move[i].type == MOVE_TYPE_ST_ALIVE){
					
					if(m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Alive();
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Alive();
						}
					}
					
				} else if(m_move[i].type == MOVE_TYPE_HITED){
					
					// Hit spark at half the unit's height above its anchor.
					if(m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy - m_friend[m_move[i].actor].getHeight()/2;
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy - m_enemy[m_move[i].actor - 6].getHeight()/2;
						}
					}
					addHitAni(x, y);
					
				} else if(m_move[i].type == MOVE_TYPE_BAOJI){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy - m_friend[m_move[i].actor].getHeight()/2;
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy - m_enemy[m_move[i].actor - 6].getHeight()/2;
						}
					}
					addBaojiAni(x,y);
					
				} else if(m_move[i].type == MOVE_TYPE_RUNAWAY){
					
					// A successful escape (actres 1) removes the actor. When its slot is even, the
					// next slot goes too: actor 2 clears m_friend[2] and m_friend[3].
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							if(m_friend[m_move[i].actor].m_action.actres == 1){
								tip = m_friend[m_move[i].actor].m_name + "逃跑";
								m_friend[m_move[i].actor] = null;
								if(m_move[i].actor % 2 == 0){
									m_friend[m_move[i].actor + 1] = null;
								}
							}else{
								tip = "逃跑失败";
							}
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							if(m_enemy[m_move[i].actor - 6].m_action.actres == 1){
								tip = m_enemy[m_move[i].actor - 6].m_name + "逃跑";
								m_enemy[m_move[i].actor - 6] = null;
								if((m_move[i].actor - 6) % 2 == 0){
									m_enemy[m_move[i].actor - 6 + 1] = null;
								}
							}else{
								tip = "逃跑失败";
							}
						}
					}
					addTipAni(tip);
					
				} else if(m_move[i].type == MOVE_TYPE_CALL){		     
					// Summon or recall effect at the pet column of the actor's row: pos_friendx2
					// or pos_enemyx2, with row posy1 for slots 0 and 6, posy2 for 2 and 8, and
					// posy3 otherwise. A successful summon (action 5, actres 1) moves the new unit
					// there now; callPet puts it into its slot when acall ends.
					if(m_move[i].actor < 6){
						x = pos_friendx2;
						if(m_move[i].actor == 0){
							y = posy1;
						}else if(m_move[i].actor == 2){
							y = posy2;
						}else{
							y = posy3;
						}
					}else{
						x = pos_enemyx2;
						if(m_move[i].actor == 6){
							y = posy1;
						}else if(m_move[i].actor == 8){
							y = posy2;
						}else{
							y = posy3;
						}
					}
					if (m_curp < 6){
						if(m_friend[m_curp].m_action.action == 5){
							if(m_friend[m_curp].m_action.actres == 1){
								m_friend[m_curp].m_action.newbu[0].setPos(x,y);
							} else {
								addTipAni("召唤失败");
							}
						}
					}else{
						if(m_enemy[m_curp - 6].m_action.action == 5){
							if(m_enemy[m_curp - 6].m_action.actres == 1){
								m_enemy[m_curp - 6].m_action.newbu[0].setPos(x,y);
							} else {
								addTipAni("召唤失败");
							}
						}
					}
					addCallAni(x,y);
				
				} else if(m_move[i].type == MOVE_TYPE_CATCH){
					
					// Catch: the result message is shown for actres 0 or 1, and acatch plays over
					// the actor slot held in the move.
					if(m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
						}
					}
					if (m_curp < 6){
						if(m_friend[m_curp] != null){
							if(m_friend[m_curp].m_action.actres == 0 || m_friend[m_curp].m_action.actres == 1){
								addTipAni(m_friend[m_curp].m_action.actmsg);
							}
						}
					}else{
						if(m_enemy[m_curp - 6] != null){
							if(m_enemy[m_curp - 6].m_action.actres == 0 || m_enemy[m_curp - 6].m_action.actres == 1){
								addTipAni(m_enemy[m_curp - 6].m_action.actmsg);
							}
						}
					}
					addCatchAni(x,y);
					
				} else if(m_move[i].type == MOVE_TYPE_SKILL){
					
					// Skill animation. 155 and 156 go behind the units through addBackAni. The ids
					// listed below use fixed positions relative to the caster's side and a mirror
					// flag. Every other id plays over the target.
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
						}
					}
					   
					if(m_move[i].value == 156 || m_move[i].value == 155){
						   addBackAni(x,y,m_move[i].value);

					} else if(m_move[i].value == 31){
						   
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 50;
							addSkillAni(x,posy2 - 160,m_move[i].value,true);
						} else {
							x = pos_enemyx1 + 50;
							addSkillAni(x,posy2 - 160,m_move[i].value,false);
						}
						
					} else if(m_move[i].value == 215){
						
						if (m_move[i].actor < 6){
							x = pos_friendx2 - 140;
							addSkillAni(x,posy1 - 66,m_move[i].value,true);
						} else {
							x = pos_enemyx1 + 240;
							addSkillAni(x,posy1 - 66,m_move[i].value,false);
						}
						
					} else if(m_move[i].value == 216){
						
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 50;
							addSkillAni(x,posy2 + 60,m_move[i].value,true);
						} else {
							x = pos_enemyx1 + 50;
							addSkillAni(x,posy2 + 60,m_move[i].value,false);
						}
						
					} else if(m_move[i].value == 217){
						
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 110;
							addSkillAni(x,posy2 + 10,m_move[i].value,false);
						} else {
							x = pos_enemyx1 + 110;
							addSkillAni(x,posy2 + 10,m_move[i].value,true);
						}
						
					} else if(m_move[i].value == 211){
						
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 50;
							addSkillAni(x,posy2 - 160,m_move[i].value,true);
						} else {
							x = pos_enemyx1 + 50;
							addSkillAni(x,posy2 - 160,m_move[i].value,false);
						}
						
					} else if(m_move[i].value == 218){
						   
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 50;
							addSkillAni(x,posy2,m_move[i].value,true);
						} else {
							x = pos_enemyx1 + 50;
							addSkillAni(x,posy2,m_move[i].value,false);
						}
					} else if(m_move[i].value == 219){
						   
						if (m_move[i].actor < 6){
							x = pos_friendx2;
							addSkillAni(x,posy2 - 80,m_move[i].value,false);
						} else {
							x = pos_enemyx2;
							addSkillAni(x,posy2 - 80,m_move[i].value,true);
						}
						
					} else if(m_move[i].value == 220){
						
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 100;
							addSkillAni(x,posy2,m_move[i].value,true);
						} else {
							x = pos_enemyx1 + 100;
							addSkillAni(x,posy2,m_move[i].value,false);
						}
						
					} else if(m_move[i].value == 221){
						
						if (m_move[i].actor < 6){
							x = pos_enemyx1 + 100;
							addSkillAni(x,posy2,m_move[i].value,false);
						} else {
							x = pos_enemyx1 + 100;
							addSkillAni(x,posy2,m_move[i].value,true);
						}
						
					} else if(m_move[i].value == 222){
						
						// 222 draws its first sequence over the opponent's side and its follow-up
						// over the caster's side. The follow-up anchor is written first by
						// addSkillBF2Pos.
						if (m_move[i].actor < 6){
							x = pos_enemyx1 + 100;
							addSkillBF2Pos(pos_friendx2 + 100, posy2);
							addSkillAni(x,posy2,m_move[i].value,false);
						} else {
							x = pos_friendx2 + 100;
							addSkillBF2Pos(pos_enemyx1 + 100, posy2);
							addSkillAni(x,posy2,m_move[i].value,true);
						}
						
					} else if(m_move[i].value == 223){
						
						if (m_move[i].actor < 6){
							x = pos_friendx2 + 160;
							addSkillAni(x,posy2 + 60,m_move[i].value,false);
						} else {
							x = pos_enemyx1 + 100;
							addSkillAni(x,posy2 + 60,m_move[i].value,true);
						}
						
					} else {
						   addSkillAni(x,y,m_move[i].value,false);
					}
					
				} else if (m_move[i].type == MOVE_TYPE_WSHIELD){
						
						if (m_move[i].actor < 6){
							if(m_friend[m_move[i].actor] != null){
								x = m_friend[m_move[i].actor].posx;
								y = m_friend[m_move[i].actor].posy;
							}
						}else{
							if(m_enemy[m_move[i].actor - 6] != null){
								x = m_enemy[m_move[i].actor - 6].posx;
								y = m_enemy[m_move[i].actor - 6].posy;
							}
						}
						// Only skill 180 has a shield animation.
						if(m_move[i].value == 180){
							addSkillAni(x, y, m_move[i].value,false);
						}
						
				} else if (m_move[i].type == MOVE_TYPE_HPADD){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							m_friend[m_move[i].actor].AddHp(m_move[i].value);
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							m_enemy[m_move[i].actor - 6].AddHp(m_move[i].value);
						}
					}
					addGreenNumberAni(x, y, m_move[i].value);
					
				} else if(m_move[i].type == MOVE_TYPE_HPEFF){
					
					// Damage shown as a gray number, with the same m_meffect 4 and 5 rules as
					// ordinary damage but without clearing m_negative 4.
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							m_friend[m_move[i].actor].KillHp(m_move[i].value);
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							m_enemy[m_move[i].actor - 6].KillHp(m_move[i].value);
						}
					}
					addGrayNumberAni(x, y, m_move[i].value);		
					Tools.printD("HPEFF " + m_move[i].value);
					
					int dam = m_move[i].value;
						BattleUnit bu;
						if(m_move[i].actor < 6){
							bu = m_friend[m_move[i].actor];
						}else{
							bu = m_enemy[m_move[i].actor - 6];
						}
						if(bu != null){
							if(bu.m_meffect == 4){
								if(dam > 1){
									bu.clearEffect();
								}
							}else if(bu.m_meffect == 5){
								if(dam >= 1){
									bu.clearEffect();
								}
							}
						}
					
				} else if (m_move[i].type == MOVE_TYPE_EFFECT){
					
					// Effect label 16 pixels left of the unit and 20 pixels above its top. Value 3
					// on a friend also plays sound 1.
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx - 16;
							y = m_friend[m_move[i].actor].posy - m_friend[m_move[i].actor].getHeight() - 20;
							if(m_move[i].value == 3){
								PlaySound(1,1);
							}
						}
					}else{
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx - 16;
							y = m_enemy[m_move[i].actor - 6].posy - m_enemy[m_move[i].actor - 6].getHeight() - 20;
						}
					}
					addEffectAni(x, y, m_move[i].value);
					
				} else if (m_move[i].type == MOVE_TYPE_USE) {
					if (m_move[i].actor < 6) {
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
						}
					}
					addUseAni(x, y);
					
				} else if (m_move[i].type == MOVE_TYPE_DIE) {
					
					if (m_move[i].actor < 6) {
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
						}
					}
					addDieAni(x, y);
					
				} else if (m_move[i].type == MOVE_TYPE_MPMOVE) {
					
					if (m_move[i].actor < 6) {
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx;
							y = m_friend[m_move[i].actor].posy;
							m_friend[m_move[i].actor].KillMp(m_move[i].value);
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx;
							y = m_enemy[m_move[i].actor - 6].posy;
							m_enemy[m_move[i].actor - 6].KillMp(m_move[i].value);
						}
					}
					Tools.printD("MPmove " + m_move[i].value + ",actor="+m_move[i].actor);
						addMPNumberAni(x, y, m_move[i].value);
				} else if (m_move[i].type == MOVE_TYPE_DODGE) {
					
					if (m_move[i].actor < 6) {
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Dodge();
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Dodge();
						}
					}
					
				} else if (m_move[i].type == MOVE_TYPE_MPADD) {
					
					// MP gain, with the number offset by (20, 22) from the unit.
					if (m_move[i].actor < 6) {
						if(m_friend[m_move[i].actor] != null){
							x = m_friend[m_move[i].actor].posx + 20;
							y = m_friend[m_move[i].actor].posy + 22;
							m_friend[m_move[i].actor].AddMp(m_move[i].value);
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							x = m_enemy[m_move[i].actor - 6].posx + 20;
							y = m_enemy[m_move[i].actor - 6].posy + 22;
							m_enemy[m_move[i].actor - 6].AddMp(m_move[i].value);
						}
					}
					addMPNumberAni(x, y, m_move[i].value);
					
				} else if(m_move[i].type == MOVE_TYPE_PROTECT){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Protect(m_move[i].target);
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Protect(m_move[i].target);
						}
					}

				} else if(m_move[i].type == MOVE_TYPE_SELFMURDER){
					
					if (m_move[i].actor < 6){
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Attack();
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Attack();
						}
					}
					addTipAni("发动血爆");
					
				} else if(m_move[i].type == MOVE_TYPE_ESCAPE){
					
					// Enemies only, since the actor is read as slot actor - 6. hit[0] of 1 removes
					// the unit.
					if(m_enemy[m_move[i].actor - 6] != null && m_enemy[m_move[i].actor - 6].m_action.hit[0] == 1){
						addTipAni("逃跑成功");
						m_enemy[m_move[i].actor - 6] = null;
					}else{
						addTipAni("逃跑失败");
					}
					
				} else if (m_move[i].type == MOVE_TYPE_DISAPPEAR) {
					
					if (m_move[i].actor < 6) {
						if(m_friend[m_move[i].actor] != null){
							m_friend[m_move[i].actor].Disappear();
						}
					} else {
						if(m_enemy[m_move[i].actor - 6] != null){
							m_enemy[m_move[i].actor - 6].Disappear();
						}
					}
				} else if (m_move[i].type == MOVE_TYPE_JIFENG){
					// Reads target rather than actor: extra animation 5 over the target.
					if (m_move[i].target < 6) {
						if(m_friend[m_move[i].target] != null){
							x = m_friend[m_move[i].target].posx;
							y = m_friend[m_move[i].target].posy;
						}
					} else {
						if(m_enemy[m_move[i].target - 6] != null){
							x = m_enemy[m_move[i].target - 6].posx;
							y = m_enemy[m_move[i].target - 6].posy;
						}
					}
					addExtraAnim(x, y, 5);
				}
				
			} else if (m_move[i].frame > m_tick) {
				
				// A later frame: scanning resumes here on the next tick.
				m_mfrom = (byte) i;
				return;
			}
		}		
	}

    /**
     * State 6 screen. Background animations go under the units and overlays over them. The acting
     * unit's side is drawn last so it stays on top; with a friend acting, enemies are drawn first.
     */
    private void drawMove(Graphics g) {
        drawBtBg(g);
        drawFAni(g);
        drawAniBg(g);
        if (this.m_curp < 6) {
            drawEnemy(g);
            drawMe(g);
        } else {
            drawMe(g);
            drawEnemy(g);
        }
        drawChat(g);
        drawAni(g);
    }

    private void drawBattle(Graphics g) {
        drawBtBg(g);
        drawEnemy(g);
        drawMe(g);
        drawChat(g);
    }

    /**
     * Routes chat to the player unit whose m_id is actid, otherwise to the unit whose bid is
     * actid.
     */
    public void gotPlayerChat(int actid, String actName, String chatContent) {
        int id = findPlayer(actid);
        if (id == -1) {
            id = findActor(actid);
        }
        if (id != -1) {
            if (id < 6) {
                this.m_friend[id].chat(chatContent);
            } else {
                this.m_enemy[id - 6].chat(chatContent);
            }
        }
    }

    /**
     * Draw dispatch on m_st, followed by the overlays every state shares.
     */
    public void draw(Graphics g) {
        switch (this.m_st) {
            case 0:
                drawEff(g);
                break;
            case 1:
                drawLoading(g);
                break;
            case 2:
            case 4:
                drawBattle(g);
                drawUI(g);
                break;
            case 3:
                drawAction(g);
                break;
            case 5:
                drawBattleWait(g);
                drawUI(g);
                break;
            case 6:
                drawMove(g);
                drawUI(g);
                break;
            // Finished: the result image is shown only when taking part (m_mode 0 or below). In
            // watch and replay modes the method returns here and draws none of the overlays.
            case 7:
                drawBattle(g);
                if (this.m_mode <= 0) {
                    int y = 135;
                    if (MainCanvas.MOBILE_SCREEN == 0) {
                        y = 135 + (MainCanvas.MOBILE_CENTER ? MainCanvas.CENTER_Y : 0);
                    }
                    if (this.m_result == 1) {
                        g.drawImage(this.imgWin, Const.SCREEN_WIDTH >> 1, y, 17);
                        break;
                    }
                    g.drawImage(this.imgLose, Const.SCREEN_WIDTH >> 1, y, 17);
                    break;
                } else {
                    return;
                }
        }
        // In watch and replay modes drawUI runs once more after the state's own drawing.
        if (this.m_mode > 0) {
            drawUI(g);
        }
        if (this.m_ge.m_fbAff != null && this.m_ge.m_fbAff.m_curStage == 20) {
            this.m_ge.m_fbAff.draw(g);
        }
        // m_tiptime counts draw calls, so a message from showBattleMsg stays for 5 of them.
        if (this.m_tiptime > 0) {
            Tools.drawFrameStringWithC(g, this.m_tipmsg, (MainCanvas.SCREEN_WIDTH - Tools.getW(this.m_tipmsg)) / 2, (MainCanvas.SCREEN_HEIGHT / 2) - 40, 16711680, 16777215);
            this.m_tiptime = (byte) (this.m_tiptime - 1);
        }
        if (this.bprompt) {
            drawPrompt(g);
        }
        this.m_ge.drawSysMsg(g);
        // Debug marker: the square's colour shows whether saved actions are enabled, with the
        // battle type written over it.
        if (Tools.DEBUG) {
            if (GameEngine.m_canUseSavedAct) {
                g.setColor(65535);
                g.fillRect(0, 0, 60, 60);
            } else {
                g.setColor(16711680);
                g.fillRect(0, 0, 60, 60);
            }
            g.setColor(16777215);
            g.drawString(new StringBuilder().append((int) this.m_type).toString(), 20, 20, 0);
        }
        Tools.clipGame(g);
        this.m_ge.drawHotKeySingle(g, 0, 0, MainCanvas.SCREEN_HEIGHT - 50);
    }

    /**
     * Draws the behind-unit animations. A finished one applies its skill effect through doEffect
     * and is removed. Iterating backwards keeps removeFAni's shift from skipping an entry.
     */
    private void drawFAni(Graphics g) {
        for (int i = this.m_nfani - 1; i >= 0; i--) {
            if (this.m_fani[i].type == 8 && this.m_fani[i].anim != null) {
                this.m_fani[i].anim.DrawAni(g, (int) this.m_fani[i].posx, (int) this.m_fani[i].posy, 0);
                if (this.m_fani[i].anim.IsEnd()) {
                    doEffect();
                    removeFAni(i);
                }
            }
        }
    }

    /**
     * Background layers of skill entries, drawn before the units so the main animation can cover
     * them.
     */
    private void drawAniBg(Graphics g) {
        for (int i = this.m_nani - 1; i >= 0; i--) {
            if (this.m_ani[i].type == 8) {
                if (this.m_ani[i].animBg != null) {
                    if (this.m_ani[i].isMirror) {
                        this.m_ani[i].animBg.DrawAni(g, (int) this.m_ani[i].posx, (int) this.m_ani[i].posy, 2);
                    } else {
                        this.m_ani[i].animBg.DrawAni(g, (int) this.m_ani[i].posx, (int) this.m_ani[i].posy, 0);
                    }
                }
            } else if (this.m_ani[i].type == 11 && this.m_ani[i].animBg != null) {
                this.m_ani[i].animBg.DrawAni(g, (int) this.m_ani[i].posx, (int) this.m_ani[i].posy, 0);
            }
        }
    }

    /**
     * Draws and ages every overlay once, from the last entry down, so removeAni's shift only moves
     * entries already handled this frame.
     */
    private void drawAni(Graphics g) {
        for (int i2 = this.m_nani - 1; i2 >= 0; i2--) {
            if (this.m_ani[i2].type == 1) {
                if (drawHpAni(g, this.m_ani[i2])) {
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 13) {
                if (drawGreenHpAni(g, this.m_ani[i2])) {
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 14) {
                if (drawGrayHpAni(g, this.m_ani[i2])) {
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 2) {
                // a_hit and a_baoji are single shared animations. Each is reset to frame 0 when it
                // ends, ready for the next entry.
                this.a_hit.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                if (this.a_hit.IsEnd()) {
                    this.a_hit.Reset(0);
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 3) {
                this.a_baoji.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                if (this.a_baoji.IsEnd()) {
                    this.a_baoji.Reset(0);
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 4) {
                g.setColor(16777215);
                g.drawString(this.m_ani[i2].tip, (Const.SCREEN_WIDTH - Tools.getW(this.m_ani[i2].tip)) / 2, 100, 20);
                // ani counts frames; the tip is removed after 20.
                this.m_ani[i2].ani++;
                if (this.m_ani[i2].ani == 20) {
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 5) {
                // The summon or recall takes effect only when acall finishes: action 5 calls
                // callPet, any other action calls callbackPet.
                this.acall.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                if (this.acall.IsEnd()) {
                    if (this.m_curp < 6) {
                        if (this.m_friend[this.m_curp].m_action.action == 5) {
                            callPet(this.m_curp);
                        } else {
                            callbackPet(this.m_curp);
                        }
                    } else if (this.m_enemy[this.m_curp - 6].m_action.action == 5) {
                        callPet(this.m_curp);
                    } else {
                        callbackPet(this.m_curp);
                    }
                    this.acall.Reset(0);
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 6) {
                this.acatch.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                if (this.acatch.IsEnd()) {
                    if (this.m_curp < 6) {
                        if (this.m_friend[this.m_curp].m_action.actres == 1) {
                            catchPet(this.m_friend[this.m_curp].m_action.target[0]);
                        }
                    } else if (this.m_enemy[this.m_curp - 6].m_action.actres == 1) {
                        catchPet(this.m_enemy[this.m_curp - 6].m_action.target[0]);
                    }
                    this.acatch.Reset(0);
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 7) {
                if (this.acast != null) {
                    this.acast.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                    if (this.acast.IsEnd()) {
                        this.acast.Reset(0);
                        removeAni(i2);
                    }
                }
            } else if (this.m_ani[i2].type == 8) {
                // Ordinary skill entries apply doEffect and leave when anim ends. Frame-sequence
                // entries wait for animBF instead, or for animBF2 in the case of 222.
                if (this.m_ani[i2].anim != null) {
                    if (this.m_ani[i2].isMirror) {
                        this.m_ani[i2].anim.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 2);
                    } else {
                        this.m_ani[i2].anim.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                    }
                    if (this.m_ani[i2].anim.IsEnd() && this.m_ani[i2].animBF == null) {
                        doEffect();
                        removeAni(i2);
                    }
                }
                // After a removal above, m_ani[i2] is null or holds the entry shifted down from i2
                // + 1, hence the null checks.
                if (this.m_ani != null && this.m_ani[i2] != null && this.m_ani[i2].animBF != null) {
                    if (this.m_ani[i2].isMirror) {
                        this.m_ani[i2].animBF.drawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 2);
                    } else {
                        this.m_ani[i2].animBF.drawAni(g, this.m_ani[i2].posx, this.m_ani[i2].posy);
                    }
                    // Screen shake on fixed frames: 218 at frame 6 and 219 at frame 11.
                    if (this.m_ani[i2].aniBFSid == 218) {
                        if (this.m_ani[i2].animBF.getCurFrame() == 6) {
                            GameEngine.m_parent.startShake();
                        }
                    } else if (this.m_ani[i2].aniBFSid == 219) {
                        if (this.m_ani[i2].animBF.getCurFrame() == 11) {
                            GameEngine.m_parent.startShake();
                        }
                    } else if (this.m_ani[i2].aniBFSid == 222) {
                        // 222's follow-up starts once the first sequence reaches frame 10 and is
                        // drawn at the second anchor from then on.
                        if (this.m_ani[i2].animBF.getCurFrame() >= 10) {
                            this.m_ani[i2].startedBF2 = true;
                        }
                        if (this.m_ani[i2].startedBF2) {
                            if (this.m_ani[i2].isMirror) {
                                if (this.m_ani[i2].animBF2 != null) {
                                    this.m_ani[i2].animBF2.drawAni(g, (int) this.m_ani[i2].posx2, (int) this.m_ani[i2].posy2, 2);
                                }
                            } else if (this.m_ani[i2].animBF2 != null) {
                                this.m_ani[i2].animBF2.drawAni(g, this.m_ani[i2].posx2, this.m_ani[i2].posy2);
                            }
                        }
                    }
                    if (this.m_ani[i2].aniBFSid == 222) {
                        if (this.m_ani[i2].animBF2 != null && this.m_ani[i2].animBF2.isEnd()) {
                            doEffect();
                            removeAni(i2);
                        }
                    } else if (this.m_ani[i2].animBF.isEnd()) {
                        doEffect();
                        removeAni(i2);
                    }
                }
            } else if (this.m_ani[i2].type == 9) {
                // Three label cells near row 44 of imgNumber, drawn only on MOBILE_SCREEN 0. The
                // label rises 3 pixels a frame and is removed after 10 frames.
                if (MainCanvas.MOBILE_SCREEN == 0) {
                    if (this.m_ani[i2].value == 1) {
                        Tools.drawImage(g, this.imgNumber, 0, 45, 57, 27, this.m_ani[i2].posx, this.m_ani[i2].posy);
                    } else if (this.m_ani[i2].value == 2) {
                        Tools.drawImage(g, this.imgNumber, 57, 45, 57, 27, this.m_ani[i2].posx, this.m_ani[i2].posy);
                    } else if (this.m_ani[i2].value == 3) {
                        Tools.drawImage(g, this.imgNumber, 115, 44, 56, 28, this.m_ani[i2].posx, this.m_ani[i2].posy);
                    }
                }
                this.m_ani[i2].posy -= 3;
                this.m_ani[i2].ani++;
                if (this.m_ani[i2].ani == 10) {
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 10) {
                if (drawMpAni(g, this.m_ani[i2])) {
                    removeAni(i2);
                }
            } else if (this.m_ani[i2].type == 11) {
                if (this.m_ani[i2].anim != null) {
                    this.m_ani[i2].anim.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                    if (this.m_ani[i2].anim.IsEnd()) {
                        removeAni(i2);
                    }
                }
            } else if (this.m_ani[i2].type == 12) {
                // The dogAtk animation starts on the entry's sixth frame, so it trails the attack
                // queued with it.
                this.m_ani[i2].ani++;
                if (this.m_ani[i2].ani >= 6 && this.m_ani[i2].anim != null) {
                    this.m_ani[i2].anim.DrawAni(g, (int) this.m_ani[i2].posx, (int) this.m_ani[i2].posy, 0);
                    if (this.m_ani[i2].anim.IsEnd()) {
                        removeAni(i2);
                    }
                }
            }
        }
    }

    private void drawChat(Graphics g) {
        for (int i = 0; i < 6; i++) {
            if (this.m_enemy[i] != null) {
                this.m_enemy[i].drawChat(g);
            }
        }
        for (int i2 = 0; i2 < 6; i2++) {
            if (this.m_friend[i2] != null) {
                this.m_friend[i2].drawChat(g);
            }
        }
    }

    private void drawEnemy(Graphics g) {
        for (int i = 0; i < 6; i++) {
            if (this.m_enemy[i] != null) {
                this.m_enemy[i].draw(g);
            }
        }
    }

    /**
     * Draws num as 20 by 22 digit cells from imgNumber row add, raised 3 pixels per frame of ani.
     * Digits come off lowest first and are drawn in reverse: 305 fills showdigit with 5, 0, 3 and
     * draws 3, 0, 5 from left to right. Zero is drawn as one digit. For a negative num the loop
     * never runs, and a single cell at x 180 - num × 20 is drawn without the rise, e.g. 200 for
     * -1.
     */
    private void drawDigitAni(Graphics g, int add, int x, int y, int num, int ani) {
        int _y = add;
        if (ani < 0) {
            return;
        }
        int nn = num;
        int n = 0;
        // digits are stored least significant first
        while (nn > 0) {
            this.showdigit[n] = (byte) (nn % 10);
            nn /= 10;
            n++;
        }
        if (num == 0) {
            n = 1;
            this.showdigit[0] = 0;
        }
        if (nn < 0) {
            Tools.drawImage(g, this.imgNumber, 180 - (nn * 20), _y, 20, 22, x, y);
            return;
        }
        for (int i = 0; i < n; i++) {
            Tools.drawImage(g, this.imgNumber, this.showdigit[(n - 1) - i] * 20, _y, 20, 22, x, y - (ani * 3));
            x += 20;
        }
    }

    /**
     * 20 frames, rising 3 pixels each, starting 64 pixels above the unit's anchor. Returns true
     * when the entry is finished.
     */
    private boolean drawHpAni(Graphics g, BTAni nani) {
        drawDigitAni(g, 0, nani.posx - 8, nani.posy - 64, nani.value, nani.ani);
        nani.ani = (byte) (nani.ani + 1);
        if (nani.ani == 20) {
            return true;
        }
        return false;
    }

    /**
     * Steps by 2 and ends at 28, so it lasts 14 frames and rises 6 pixels a frame.
     */
    private boolean drawGreenHpAni(Graphics g, BTAni nani) {
        drawDigitAni(g, 72, nani.posx - 8, nani.posy - 64, nani.value, nani.ani);
        nani.ani = (byte) (nani.ani + 2);
        if (nani.ani == 28) {
            return true;
        }
        return false;
    }

    /**
     * Same timing as the type 1 number, drawn from row 94.
     */
    private boolean drawGrayHpAni(Graphics g, BTAni nani) {
        drawDigitAni(g, 94, nani.posx - 8, nani.posy - 64, nani.value, nani.ani);
        nani.ani = (byte) (nani.ani + 1);
        if (nani.ani == 20) {
            return true;
        }
        return false;
    }

    /**
     * Same timing as the green number, drawn from row 22.
     */
    private boolean drawMpAni(Graphics g, BTAni nani) {
        drawDigitAni(g, 22, nani.posx - 8, nani.posy - 64, nani.value, nani.ani);
        nani.ani = (byte) (nani.ani + 2);
        if (nani.ani == 28) {
            return true;
        }
        return false;
    }

    private void drawMe(Graphics g) {
        for (int i = 0; i < 6; i++) {
            if (this.m_friend[i] != null) {
                this.m_friend[i].draw(g);
            }
        }
    }

    /**
     * In watch and replay modes only m_over counts. When taking part, an empty own slot, as after
     * running away, also ends the battle with result 0.
     */
    private boolean isBattleOver() {
        if (this.m_mode > 0) {
            return this.m_over;
        }
        if (this.m_friend[this.m_mind] == null) {
            this.m_over = true;
            this.m_result = 0;
            GameEngine.getChar().resetSeeking();
        }
        return this.m_over;
    }

    /**
     * Opens a turn's playback with poison ticks. Every living unit with m_negative 2 loses
     * m_poison on frame 1, and the schedule ends on frame 10. Returns false with nothing queued
     * when no unit is poisoned. Either way the state is 6 and the schedule counters are reset.
     */
    private boolean checkTurnFirst() {
        int move = 0;
        this.m_tick = 0;
        this.m_mfrom = 0;
        this.m_nmove = 0;
        this.m_nani = 0;
        this.m_st = 6;
        for (int i = 0; i < 6; i++) {
            if (this.m_enemy[i] != null && !this.m_enemy[i].m_dead && this.m_enemy[i].m_negative == 2) {
                addHPMove(1, i + 6, this.m_enemy[i].m_poison);
                move = 10;
            }
        }
        for (int i2 = 0; i2 < 6; i2++) {
            if (this.m_friend[i2] != null && !this.m_friend[i2].m_dead && this.m_friend[i2].m_negative == 2) {
                addHPMove(1, i2, this.m_friend[i2].m_poison);
                move = 10;
            }
        }
        if (move > 0) {
            addEndMove(10);
            return true;
        }
        return false;
    }

    /**
     * Counts down one turn of every timed status on pbu and clears each one at zero. A BATTLE_HPUP
     * bonus set for 3 turns goes 3, 2, 1, and on the third call the bit is cleared, m_maxhp goes
     * back to m_maxhpb and m_hp is capped to it.
     */
    private void checkTurnOver(BattleUnit pbu) {
        if (pbu.m_negative > 0) {
            pbu.m_negturn--;
            if (pbu.m_negturn == 0) {
                pbu.m_negative = 0;
            }
        }
        if (pbu.m_negativeNew > 0) {
            pbu.m_negNewturn--;
            if (pbu.m_negNewturn == 0) {
                pbu.m_negativeNew = 0;
            }
        }
        // A YQ shield marked m_isYQShield2Dis during the turn is switched off here.
        if (pbu.m_isYQShield2Dis) {
            pbu.m_isYQShield2Dis = false;
            pbu.m_isYQShieldActived = false;
        }
        if (pbu.m_sqBuffTurn > 0 && pbu.m_sqBuffType == 2) {
            pbu.m_sqBuffTurn--;
            if (pbu.m_sqBuffTurn == 0) {
                pbu.m_sqBuffActive = false;
            }
        }
        // Only the first two of the three m_jxBuff entries count down here.
        if (pbu.m_hasJuexueBuff) {
            for (int i = 0; i < 2; i++) {
                pbu.m_jxBuffturn[i]--;
                if (pbu.m_jxBuffturn[i] == 0) {
                    pbu.m_jxBuff[i] = 0;
                }
            }
        }
        // All eight YQ slots count down together, whether or not a slot holds a debuff.
        if (pbu.m_isYQDebuff || pbu.m_isBingfengDebuff) {
            for (int i2 = 0; i2 < 8; i2++) {
                pbu.m_ngeYQturn[i2]--;
                if (pbu.m_ngeYQturn[i2] == 0) {
                    pbu.m_negtiveYQ[i2] = 0;
                }
            }
        }
        if (pbu.m_hasYqjxBuff) {
            for (int i3 = 0; i3 < 2; i3++) {
                pbu.m_yqjxBuffTurn[i3]--;
                if (pbu.m_yqjxBuffTurn[i3] == 0) {
                    pbu.m_yqjxBuff[i3] = 0;
                }
            }
        }
        if ((pbu.m_assist & 16) > 0) {
            pbu.m_atkturn--;
            if (pbu.m_atkturn == 0) {
                pbu.m_assist &= ~16;
            }
        }
        if ((pbu.m_assist & 4) > 0) {
            pbu.m_hpturn--;
            if (pbu.m_hpturn == 0) {
                pbu.m_assist &= ~4;
                pbu.m_maxhp = pbu.m_maxhpb;
                if (pbu.m_hp >= pbu.m_maxhp) {
                    pbu.m_hp = pbu.m_maxhp;
                }
            }
        }
        if ((pbu.m_assist & 1) > 0) {
            pbu.m_defturn--;
            if (pbu.m_defturn == 0) {
                pbu.m_assist &= ~1;
            }
        }
        if ((pbu.m_assist & 8) > 0) {
            pbu.m_spdturn--;
            if (pbu.m_spdturn == 0) {
                pbu.m_assist &= ~8;
            }
        }
        if ((pbu.m_assist & 2) > 0) {
            pbu.m_dodgeturn--;
            if (pbu.m_dodgeturn == 0) {
                pbu.m_assist &= ~2;
            }
        }
        if (pbu.m_meffect == 2 || pbu.m_meffect == 3) {
            pbu.m_mturn--;
            if (pbu.m_mturn == 0) {
                pbu.clearEffect();
            }
        }
    }

    /**
     * Ends the turn. Every unit is marked waiting and its statuses count down. Units flagged m_off
     * by leaveBattle during playback are dropped, and the rest are reset. State 2 then lets
     * preBattle open the next choice.
     */
    private void newTurn() {
        for (int i = 0; i < 6; i++) {
            if (this.m_enemy[i] != null) {
                this.m_enemy[i].m_wait = true;
                checkTurnOver(this.m_enemy[i]);
                if (this.m_enemy[i].m_off) {
                    this.m_enemy[i] = null;
                }
            }
        }
        for (int i2 = 0; i2 < 6; i2++) {
            if (this.m_friend[i2] != null) {
                this.m_friend[i2].m_wait = true;
                checkTurnOver(this.m_friend[i2]);
                if (this.m_friend[i2].m_off) {
                    this.m_friend[i2] = null;
                }
            }
        }
        for (int i3 = 0; i3 < 6; i3++) {
            if (this.m_friend[i3] != null) {
                this.m_friend[i3].reset();
            }
        }
        for (int i4 = 0; i4 < 6; i4++) {
            if (this.m_enemy[i4] != null) {
                this.m_enemy[i4].reset();
            }
        }
        this.m_st = 2;
        this.m_tick = 0;
    }

    /**
     * Sets up whose choice comes first and which buttons are offered. The pet at m_mind + 1 takes
     * the first choice when the character cannot act: m_negative 5 or 3, a positive m_jxBuff[1], a
     * bingfeng YQ debuff, or death. If the character still chooses but is in auto battle or has
     * m_xuli set (cleared here), only button 10 is offered. Otherwise all 11 are offered, with the
     * last used one preselected from Role.m_btact.
     */
    private void preAction() {
        int xuanyun;
        this.m_curplayer = true;
        this.actsel = 0;
        this.actsel = -1;
        if (this.m_friend[this.m_mind].m_jxBuff == null) {
            xuanyun = 0;
        } else {
            xuanyun = this.m_friend[this.m_mind].m_jxBuff[1];
        }
        // Without a pet these checks are skipped and m_curplayer stays true.
        if (this.m_friend[this.m_mind + 1] != null) {
            if (this.m_friend[this.m_mind].m_negative == 5 || this.m_friend[this.m_mind].m_negative == 3 || xuanyun > 0) {
                this.m_curplayer = false;
            }
            if (this.m_friend[this.m_mind].m_isYQDebuff || this.m_friend[this.m_mind].m_isBingfengDebuff) {
                for (int i = 0; i < 8; i++) {
                    if (this.m_friend[this.m_mind].m_negtiveYQ[i] == BattleUnit.YQ_DEBUF_BINGFENG) {
                        this.m_curplayer = false;
                        break;
                    }
                }
            }
            if (this.m_friend[this.m_mind].IsDeath()) {
                this.m_curplayer = false;
            }
            // Clears the pet's stored choice for the new turn, so actionReady waits for a fresh
            // one.
            int i2 = this.m_mind + 1;
            this.m_friend[i2].m_sact = 0;
        }
        if (this.m_curplayer) {
            boolean isYqBingFeng = false;
            if (this.m_friend[this.m_mind].m_isYQDebuff || this.m_friend[this.m_mind].m_isBingfengDebuff) {
                int i3 = 0;
                while (true) {
                    if (i3 >= 8) {
                        break;
                    } else if (this.m_friend[this.m_mind].m_negtiveYQ[i3] == BattleUnit.YQ_DEBUF_BINGFENG) {
                        isYqBingFeng = true;
                        break;
                    } else {
                        i3++;
                    }
                }
            }
            if (GameEngine.getChar().autobt || this.m_friend[this.m_mind].m_negative == 5 || this.m_friend[this.m_mind].m_negative == 3 || xuanyun > 0 || this.m_friend[this.m_mind].IsDeath() || this.m_friend[this.m_mind].m_xuli || isYqBingFeng) {
                if (this.m_friend[this.m_mind].m_xuli) {
                    this.m_friend[this.m_mind].m_xuli = false;
                }
                this.m_actopt[0] = 10;
                this.m_nactopt = 1;
                return;
            }
            for (int i4 = 0; i4 < 11; i4++) {
                this.m_actopt[i4] = (byte) i4;
            }
            this.m_nactopt = 11;
            Role r = GameEngine.getChar();
            if (r.m_btact > 0) {
                this.actsel = (byte) (r.m_btact - 1);
                return;
            } else {
                return;
            }
        } else if (GameEngine.getChar().autobt) {
            this.m_actopt[0] = 10;
            this.m_nactopt = 1;
        } else {
            this.m_actopt[0] = 0;
            this.m_actopt[1] = 1;
            this.m_actopt[2] = 2;
            this.m_actopt[3] = 3;
            this.m_actopt[4] = 6;
            this.m_actopt[5] = 9;
            this.m_actopt[6] = 10;
            this.m_nactopt = 7;
        }
    }

    /**
     * State 2. From the second tick on (at once in debug builds), it ends the battle when
     * isBattleOver says so. Otherwise, once 3000 ms have passed since the last action packet, it
     * opens the choice (state 3, sub-state 1) with the timer started, the previous enemy target
     * marked and the character as the current actor. Outside auto battle it also calls
     * reqBattleTurn.
     */
    private void preBattle() {
        boolean gogo = true;
        if (!Tools.DEBUG && m_tick < 2) {
            gogo = false;
        }
        if (gogo) {
            if (isBattleOver()) {
                m_st = 7;
                m_tick = 0;
            } else if (System.currentTimeMillis() - m_tinterval >= 3000) {
                m_start = System.currentTimeMillis();
                if (m_mode == 0) {
                    preAction();
                }
                m_st = 3;
                m_st2 = 1;
                targetsel = (byte) getPrevTarget();
                m_curp = m_mind;
                m_delay = false;
                if (!GameEngine.getChar().autobt) {
                    m_ge.reqBattleTurn();
                    m_delay = true;
                }
            }
        }
    }

    public void showBattleMsg(String msg) {
        m_tipmsg = msg;
        m_tiptime = 5;
    }

    /**
     * State 3 in auto battle. One second after the choice opened, and only once per turn thanks to
     * m_delay, it replays the saved action locally when saved actions are allowed in a normal
     * battle, and calls reqBattleTurn otherwise.
     */
    private void runAction() {
        if (!m_delay && GameEngine.getChar().autobt && System.currentTimeMillis() - m_start > 1000) {
            if (m_mode == 0 && GameEngine.m_canUseSavedAct) {
                doAutoAction();
            } else {
                m_ge.reqBattleTurn();
            }
            m_delay = true;
        }
    }

    /**
     * State machine step: m_tick is incremented, then the current state advances. States 4 and 7
     * wait until the second tick, except in debug builds for isExpFbBattle. State 5 does nothing
     * here and waits for recvBattle.
     */
    public void runBattle() {
        m_tick++;
        switch (m_st) {
            case 0:
                // The intro lasts 8 ticks before loading starts.
                if (m_tick == 8) {
                    m_st = 1;
                    m_tick = 0;
                }
                break;
            case 1:
                loadBattle();
                break;
            case 2:
                preBattle();
                break;
            case 3:
                runAction();
                break;
            case 4:
                boolean gogo = true;
                if (m_tick < 2) {
                    gogo = false;
                }
                if (Tools.DEBUG && m_ge.isExpFbBattle()) {
                    gogo = true;
                }
                if (gogo) {
                    checkMove();
                }
                break;
            case 6:
                doBattle();
                break;
            case 7:
                gogo = true;
                if (m_tick < 2) {
                    gogo = false;
                }
                if (Tools.DEBUG && m_ge.isExpFbBattle()) {
                    gogo = true;
                }
                if (gogo) {
                    // Ends the battle. If entry data for another battle arrived meanwhile, that
                    // battle is entered at once, and a world-boss battle also calls reqWorldBoss.
                    m_ge.endBattle();                    
                    if(recvedBattleDat!=null){
                    	Tools.print("battle just go a battle !!!");
                    	m_ge.recvEnterBattle(recvedBattleDat);
                    	recvedBattleDat=null;
                    }                    
                    if (isWorldBoss()) {
                        m_ge.reqWorldBoss();
                    }
                }
                break;
        }
    }

    // -2: no enemy alive, -1: more than one alive, otherwise the bid of the only one
    private int getTarget() {
        // handleAction and doAutoAction attack at once when this returns a bid and otherwise ask
        // for a target. With enemies alive in slots 1 and 4 it returns -1; with only slot 4 alive
        // it returns m_enemy[4].m_bid.
        int c = 0;
        int t = 0;
        for (int i = 0; i < 6; ++i) {
            if (m_enemy[i] != null && !m_enemy[i].m_dead) {
                t = i;
                ++c;
            }
        }
        return (c == 0 ? -2 : (c > 1 ? -1 : m_enemy[t].m_bid));
    }

    /**
     * Slot of the enemy to mark first: m_ptarget - 1 if that enemy is alive, else the first living
     * enemy, else 0. With m_ptarget 3 and m_enemy[2] dead, the first living enemy is chosen.
     */
    private int getPrevTarget() {
        if (m_ptarget > 0 && !m_enemy[m_ptarget - 1].m_dead) {
            return m_ptarget - 1;
        }
        int t = 0;
        for (int i = 0; i < 6; ++i) {
            if (m_enemy[i] != null && !m_enemy[i].m_dead) {
                t = i;
                break;
            }
        }
        return t;
    }

    /**
     * Turning auto on sets autobt and the turn budget and leaves only button 10. It then replays
     * the saved action at once in state 3 when saved actions are allowed, and calls
     * reqBattleAction(10, 1) otherwise. Turning it off calls cancelAuto and, without saved
     * actions, reqBattleAction(10, 0). Guide highlights are cleared either way.
     */
    private void doAuto(boolean yes) {
        Role char1 = GameEngine.getChar();
        if (yes) {
            char1.autobt = true;
            char1.autoturn = m_ge.getAutoTurn();
            m_actopt[0] = 10;
            m_nactopt = 1;
            actsel = 0;
            if (GameEngine.m_canUseSavedAct) {
                if (m_st == 3) {
                    doAutoAction();
                }
            } else {
                m_ge.reqBattleAction(10, 1);
            }
        } else {
            cancelAuto();
            if (GameEngine.m_canUseSavedAct) {
                if (m_st != 3) {
                    m_ge.addScrollTip("下回合转为手动战斗!");
                }
            } else {
                m_ge.reqBattleAction(10, 0);
            }
        }
        guideAction = -1;
        guideAction2 = -1;
    }

    /**
     * Replays the saved choices in GameEngine.m_btActionVal: entries 0–2 are the character's
     * action, value and target, and entries 3–5 the pet's. Action 0 counts as attack, and attacks
     * pick their target again with getTarget. The pet's choice is replayed when the character's
     * replay did not finish the turn, which also covers the pet choosing first.
     */
    private void doAutoAction() {
        boolean isDone = false;
        int action = GameEngine.m_btActionVal[0];
        int actionV = GameEngine.m_btActionVal[1];
        Role char1 = GameEngine.getChar();
        int btind = char1.getBattlePet();
        char1.getPet(btind);
        if (m_curplayer) {
            if (action == 0) {
                action = 1;
            }
            if (action == 1) {
                int tar = getTarget();
                isDone = doAction(1, 0, tar);
            } else if (action == 2) {
                isDone = doAction(2, actionV, GameEngine.m_btActionVal[2]);
            } else if (action == 3) {
                isDone = doAction(3, actionV, GameEngine.m_btActionVal[2]);
            } else if (action == 4) {
                isDone = doAction(4, 0, 0);
            } else if (action == 5) {
                isDone = doAction(5, actionV, 0);
            } else if (action == 6) {
                isDone = doAction(6, 0, 0);
            } else if (action == 7) {
                // Protect targets the partner: the character protects the pet's bid, and the pet
                // protects the character's bid.
                if (m_friend[m_mind + 1] != null) {
                    isDone = doAction(7, 0, m_friend[m_mind + 1].m_bid);
                } else {
                    int tar = getTarget();
                    isDone = doAction(1, 0, tar);
                }
            } else if (action == 8) {
                isDone = doAction(8, 0, GameEngine.m_btActionVal[2]);
            } else if (action == 9) {
                isDone = doAction(9, 0, 0);
            }
        }

        if (!isDone) {
            action = GameEngine.m_btActionVal[3];
            actionV = GameEngine.m_btActionVal[4];
            if (action == 0) {
                action = 1;
            }
            if (action == 1) {
                int tar = getTarget();
                doAction(1, 0, tar);
            } else if (action == 2) {
                doAction(2, actionV, GameEngine.m_btActionVal[5]);
            } else if (action == 3) {
                doAction(3, actionV, GameEngine.m_btActionVal[5]);
            } else if (action == 4) {
                doAction(4, 0, 0);
            } else if (action == 7) {
                if (m_friend[m_mind] != null) {
                    doAction(7, 0, m_friend[m_mind].m_bid);
                } else {
                    int tar = getTarget();
                    doAction(1, 0, tar);
                }
            } else if (action == 9) {
                doAction(9, 0, 0);
            }
        }
    }

    /**
     * Highlights the button that offers action, if m_actopt holds it.
     */
    private void moveSelector(int action) {
        for (int i = 0; i < m_nactopt; ++i) {
            if (m_actopt[i] == action) {
                actsel = (byte) i;
                break;
            }
        }
    }

    /**
     * Enemy target choice. A tap inside an enemy's 100 by 150 box, which starts 50 pixels left of
     * posx and ends 5 pixels below posy, selects that enemy; a second tap on the same enemy
     * confirms. Keys 131072 and 65536 confirm the current target. Key 262144 or the back button
     * returns to the menu.
     */
    private void handleActionSelE() {
        int w = 100;
        int h = 150;
        int gonext = -1;
        if (m_ge.detectAnyPoint()) {
            gonext = 0;
            for (int i = 0; i < m_enemy.length; ++i) {
                if (m_enemy[i] != null && (GameEngine.SetPointKeyPos(m_enemy[i].posx - 50, m_enemy[i].posy - h + 5, w, h, false))) {
                    if (targetsel != i) {
                        targetsel = (byte) i;
                        gonext = -1;
                    } else {
                        gonext = 1;
                    }
                    break;
                }
            }
        }
        if (m_ge.press(262144) || touchBack()) {
            m_st2 = 1;
            actsel = -1;
        } else if (gonext == 1 || m_ge.press(131072) || m_ge.press(65536)) {
            doAction(m_action, m_actionv, m_enemy[targetsel].m_bid);
        }
    }

    /**
     * Friendly target choice with 70 by 100 boxes. Keys 4096/16384 and 32768/8192 step backwards
     * and forwards through the slots with wrap-around (5 to 0), skipping empty slots and units
     * marked m_off.
     */
    private void handleActionSelM() {
        int w = 70;
        int h = 100;
        boolean gonext = false;
        for (int i = 0; i < m_friend.length; ++i) {
            if (m_friend[i] != null && (GameEngine.SetPointKeyPos(m_friend[i].posx - 35, m_friend[i].posy - h + 10, w, h, false))) {
                if (targetsel != i) {
                    targetsel = (byte) i;
                } else {
                    gonext = true;
                }
            }
        }
        if (m_ge.press(262144) || touchBack()) {
            m_st2 = 1;
        } else if (m_ge.press(4096) || m_ge.press(16384)) {
            do {
                if (targetsel > 0) {
                    targetsel--;
                } else {
                    targetsel = 5;
                }
            } while (m_friend[targetsel] == null || m_friend[targetsel].m_off);
        } else if (m_ge.press(32768) || m_ge.press(8192)) {
            do {
                if (targetsel < 5) {
                    targetsel++;
                } else {
                    targetsel = 0;
                }
            } while (m_friend[targetsel] == null || m_friend[targetsel].m_off);
        } else if (gonext || m_ge.press(131072) || m_ge.press(65536)) {
            doAction(m_action, m_actionv, m_friend[targetsel].m_bid);
        }
    }

    /**
     * Maps a tap in the skill grid to a skill, checks that it can be used, and moves to target
     * choice. Ids below 100 pick an enemy (m_st2 2); other ids pick a friend, starting at the
     * character (m_st2 4).
     */
    private void handleSelRoleSkill() {
        handleSkillTabs(0);
        Role char1 = GameEngine.getChar();
        int num = char1.getSkillNum();
        int count = 0;
        int line, dx, dy, cursel;
        dx = m_skillSx - 3;
        dy = m_skillSy + Tools.tabHeight;
        // m_skillSel records which list indices are visible in this tab, in drawing order. With
        // types [0, 1, 0, 0] and tab 0 it becomes [0, 2, 3]: cells 0 and 1 in row 0 and cell 2 in
        // row 1.
        for (int i = 0; i < num; ++i) {
            int id = char1.getSkill(i);
            cursel = m_ge.findSkillType(id);
            if (cursel == m_curRskillType) {
                m_skillSel[count++] = i;
            }
        }
        // Rows needed for count cells, rounding up: 3 cells need (3 + 1) / 2 = 2 rows.
        line = (count + 1) / 2;
        for (int j = 0; j < line; ++j) {
            for (int k = 0; k < 2; ++k) {
                if (GameEngine.SetPointKeyPos(dx + k * m_skillUnitW, dy + j * m_skillUnitH, m_skillUnitW, m_skillUnitH, false)) {
                    cursel = m_skillSel[j * 2 + k];
                    m_action = 2;
                    m_actionv = char1.getSkill(cursel);
                    if (m_actionv != -1) {
                        if (char1.getMP() < char1.getSkillMana(cursel)) {
                            setPrompt("法力不够不能使用");
                            return;
                        }
                        if (isWorldBoss() && isWbforbiddenSkill(m_actionv)) {
                            showBattleMsg("挑战世界BOSS时无法使用该技能！");
                            return;
                        }
                        // Skill 121 also needs HP at or above 60% of the maximum. With 1000 max
                        // HP, 599 is refused and 600 allowed.
                        if (m_actionv == 121) {
                            if (char1.getHP() < (char1.getMaxHP() * 60 / 100)) {
                                setPrompt("气血或法力不够，无法使用技能");
                                return;
                            }
                        }
                        
                        if (m_actionv < 100) {
                            m_st2 = 2;
                            targetsel = (byte) getPrevTarget();
                        } else {
                            m_st2 = 4;
                            targetsel = m_mind;
                        }
                        return;
                    }
                }
            }
        }
        // Any other tap closes the grid and returns to the menu with the skill button highlighted.
        if (m_ge.detectAnyPoint()) {
            m_st2 = 1;
            actsel = 2;
        }
    }


    /**
     * Switches the character's tab (type 0) or the pet's tab when one of the three tabs is tapped.
     */
    private void handleSkillTabs(int type) {
        int curSkillType;
        if (type == 0) {
            curSkillType = m_curRskillType;
        } else {
            curSkillType = m_curPskillType;
        }
        int dx = m_skillSx;
        int dy = m_skillSy;
        for (int tm = 0; tm < 3; tm++) {
            if (GameEngine.SetPointKeyPos(dx + tm * tabWidth, dy, tabWidth, Tools.tabHeight, false)) {
                if (tm != curSkillType) {
                    if (type == 0) {
                        m_curRskillType = tm;
                    } else {
                        m_curPskillType = tm;
                    }
                }
            }
        }
    }

    /**
     * Like handleSelRoleSkill for the battle pet, with MP checked against the pet's battle unit.
     * Targeting: below 100 an enemy, 100–149 a friend, 151, 152, 153, 158 and special pet skills
     * an enemy, everything else a friend.
     */
    private void handleSelPetSkill() {
        handleSkillTabs(1);
        Role char1 = GameEngine.getChar();
        int btind = char1.getBattlePet();
        Pet pet = char1.getPet(btind);
        if (pet != null) {
            int num = pet.getActiveSkillNmu();
            int count = 0;
            int line, dx, dy, cursel;
            dx = m_skillSx - 3;
            dy = m_skillSy + Tools.tabHeight;
            for (int i = 0; i < num; ++i) {
                int id = pet.getActiveSkill(i);
                cursel = m_ge.findSkillType4Pet(id);
                if (cursel == m_curPskillType) {
                    m_skillSel[count++] = i;
                }
            }
            line = (count + 1) / 2;
            for (int j = 0; j < line; ++j) {
                for (int k = 0; k < 2; ++k) {
                    if (GameEngine.SetPointKeyPos(dx + k * m_skillUnitW, dy + j * m_skillUnitH, m_skillUnitW, m_skillUnitH, false)) {
                        cursel = m_skillSel[j * 2 + k];
                        m_action = 2;
                        m_actionv = pet.getActiveSkill(cursel);
                        if (m_actionv != -1) {
                            if (m_friend[m_mind + 1].m_mp < pet.getActiveSkillMana(cursel)) {
                                setPrompt("法力不够不能使用");
                                return;
                            }
                            if (isWorldBoss() && isWbforbiddenSkill(m_actionv)) {
                                showBattleMsg("挑战世界BOSS时无法使用该技能！");
                                return;
                            }
                            if (m_actionv < 100) {
                                m_st2 = 2;
                                targetsel = (byte) getPrevTarget();
                            } else if (m_actionv < 150) {
                                m_st2 = 4;
                                targetsel = m_mind;
                            } else if (m_actionv == 151 || m_actionv == 152 || m_actionv == 153 || m_actionv == 158) {
                                m_st2 = 2;
                                targetsel = (byte) getPrevTarget();
                            } else if (Pet.isSpecialPetSkill(m_actionv)) {
                                m_st2 = 2;
                                targetsel = (byte) getPrevTarget();
                            } else {
                                m_st2 = 4;
                                targetsel = m_mind;
                            }
                            return;
                        }
                    }
                }
            }
            if (m_ge.detectAnyPoint()) {
                m_st2 = 1;
                actsel = 2;
            }
        }
    }

	/**
	 * Input for state 3 in a normal battle. A pending prompt swallows input until a tap or key
	 * dismisses it. Nothing else happens while no enemy lives.
	 */
	private void handleAction() {
		if (bprompt) {
			if (m_ge.detectAnyPoint() || m_ge.press(131072) || m_ge.press(65536)) {
				Canvas.downY = -1000;
				bprompt = false;
			} else if (m_ge.press(262144)) {
				Canvas.downY = -1000;
				bprompt = false;
			}
			return;
		}

		int tar = getTarget();
		if (tar == -2)
			return;
		// Main menu. Most buttons issue action index + 1: 0 attack (1), 1 backpack then item (3),
		// 2 skill grid (2), 3 defence (4), 4 pet list then summon (5), 5 recall (6), 6 protect
		// (7), 7 catch (8) and 8 run (9). 9 toggles auto battle and 10 opens chat.
		if (m_st2 == 1) {
			boolean aoutupdate = false;
			Role r = GameEngine.getChar();
			int i = 0;
			// A tapped button is acted on only if it is usable now: in auto battle only 9 and
			// above, on the character's turn any button, on the pet's turn all but 4, 5 and 7.
			for (; i < 12; i++) {
				if (touched(i)) {
					actsel = (byte) i;
					if (GameEngine.getChar().autobt) {
						if (i > 8)
							aoutupdate = true;
					} else if (m_curplayer)
						aoutupdate = true;
					else if (i != 4 && i != 5 && i != 7)
						aoutupdate = true; // not pet
				}
			}

			// Key 8192 moves the highlight to the previous button, wrapping to m_nactopt - 1.
			if (m_ge.press(8192)) {
				if (actsel > 0)
					actsel--;
				else
					actsel = (byte) (m_nactopt - 1);
			} else if (aoutupdate || m_ge.press(131072) || m_ge.press(65536)) {
				if (m_curplayer) {
					// Attack and catch go straight to doAction when getTarget gives a single
					// enemy's bid. With several enemies the player picks one first.
					if (actsel == 0 || actsel == 7) {
						if (actsel == 0)
							m_action = 1;
						else
							m_action = 8;
						m_actionv = 0;
						int t = getTarget();
						if (t >= 0)
							doAction(m_action, 0, t);
						else {
							m_st2 = 2;
							targetsel = (byte) getPrevTarget();
						}
					} else if (actsel == 1) {
						if (GameEngine.getChar().m_isInKunLun) {
							showBattleMsg("本场景不可使用药物！");
							return;
						}
						if (isWorldBoss()) {
							showBattleMsg("挑战世界BOSS时无法使用任何道具！");
							return;
						}
						if (m_pack == null)
							m_pack = new Backpack(m_ge, 1);
						m_pack.setInput(0);
						m_st2 = 3;

						// Guide focus: the backpack opens with the guideMedical1 slot focused.
						Backpack.guideItems = new int[1];
						Backpack.guideItems[0] = guideMedical1;
						ItemsGridNew.getIns().setFoucs(guideMedical1);
					} else if (actsel == 2) {
						// The skill grid stays shut while the character has m_negative 1.
						if (m_friend[m_mind].m_negative == 1) {
							showBattleMsg("封印期间无法施法");
							return;
						}
						m_st2 = 5; // skill
						r = GameEngine.getChar();
						if (r.getSkillNum() > 0) {
							lineBt = new SuperListBox(Tools.startLineX, Tools.startLineY, Tools.lineWidth,
									Tools.GAP_32, Tools.scrollCap, r.getSkillNum(), 20);
							lineBt.setIListline(this);
						} else
							lineBt = null;
					} else if (actsel == 3)
						doAction(4, 0, 0);
					else if (actsel == 4) {
						m_st2 = 6;
						r = GameEngine.getChar();
						if (r.getPetNum() > 0) {
							lineBt = new SuperListBox(Tools.startLineX, Tools.startLineY, Tools.lineWidth,
									Tools.GAP_32, Tools.scrollCap, r.getPetNum(), 20);
							lineBt.setIListline(this);
						} else
							lineBt = null;
					} else if (actsel == 5) {
						// Recall needs a pet in m_mind + 1.
						if (m_friend[m_mind + 1] == null) {
							setPrompt("没有宠物无法收回");
							return;
						}
						doAction(6, 0, 0);
					} else if (actsel == 6) {
						if (m_friend[m_mind + 1] != null)
							doAction(7, 0, m_friend[m_mind + 1].m_bid);
					} else if (actsel == 8) {
						if (GameEngine.getChar().m_isInKunLun) {
							showBattleMsg("不能逃跑");
							return;
						}
						doAction(9, 0, 0);
					} else if (actsel == 9)
						doAuto(!r.autobt);
					else if (actsel == 10)
						goBattleChat();
				} else {
					// Pet's menu: attack, item, the pet's skill grid, defence, protect the
					// character, run, auto on and chat.
					if (actsel == 0) {
						m_action = 1;
						m_actionv = 0;
						int t = getTarget();
						if (t >= 0)
							doAction(m_action, 0, t);
						else {
							m_st2 = 2;
							targetsel = (byte) getPrevTarget();
						}
					} else if (actsel == 1) {
						if (GameEngine.getChar().m_isInKunLun) {
							showBattleMsg("本场景不可使用药物！");
							return;
						}
						if (isWorldBoss()) {
							showBattleMsg("挑战世界BOSS时无法使用任何道具！");
							return;
						}
						if (m_pack == null)
							m_pack = new Backpack(m_ge, 1);
						m_pack.setInput(0);
						m_st2 = 3;

						Backpack.guideItems = new int[1];
						Backpack.guideItems[0] = guideMedical2;
					} else if (actsel == 2) {
						if (m_friend[m_mind + 1].m_negative == 1) {
							showBattleMsg("封印期间无法施法");
							return;
						}
						m_st2 = 7;
						r = GameEngine.getChar();
						Pet p = r.getPet(r.getBattlePet());
						if (p != null) {
							p.mapToActiveSkill();
							if (p.getActiveSkillNum() > 0) {
								lineBt = new SuperListBox(Tools.startLineX, Tools.startLineY, Tools.lineWidth,
										Tools.GAP_32, Tools.scrollCap, p.getActiveSkillNum(), 20);
								lineBt.setIListline(this);
							} else
								lineBt = null;
						}
					} else if (actsel == 3) {
						doAction(4, 0, 0);
					} else if (actsel == 6) {
						if (m_friend[m_mind] != null)
							doAction(7, 0, m_friend[m_mind].m_bid);
					} else if (actsel == 8) {
						doAction(9, 0, 0);
					} else if (actsel == 9)
						doAuto(true);
					else if (actsel == 10)
						goBattleChat();
				}
			}

			final int h = 100;
			final int w = 100;

			// tapping an enemy selects it; tapping the selected one again attacks it
			int gonext = -1;
			// A tap on the already selected enemy attacks it with the character's or pet's plain
			// attack, without the menu.
			if (m_ge.detectAnyPoint()) {
				gonext = 0;
				for (i = 0; i < m_enemy.length; i++) {

					if (m_enemy[i] != null) {
						if (GameEngine.SetPointKeyPos(m_enemy[i].posx - 50, m_enemy[i].posy - h + 5, w, h, false)) {
							if (targetsel != i) {
								targetsel = (byte) i;
								gonext = -1;
								break;
							} else {
								gonext = 1;
								break;
							}
						}
					}
				}
			}
			if (gonext == 1)
				doAction(1, 0, m_enemy[targetsel].m_bid);
		} else if (m_st2 == 2) {
			handleActionSelE();
		} else if (m_st2 == 5) { // role skill menu
			m_ge.SetIngameMenuSKpos();

			handleSelRoleSkill();
			// Key 131072 or 262144 leaves the grid for the menu with the skill button highlighted.
			if (m_ge.press(131072) || m_ge.press(262144)) {
				m_st2 = 1;
				actsel = 2;
			}
		} else if (m_st2 == 7) {
			m_ge.SetIngameMenuSKpos();
			handleSelPetSkill();
			if (m_ge.press(131072) || m_ge.press(262144)) {
				m_st2 = 1;
				actsel = 2;
			}
		} else if (m_st2 == 6) { // pet list menu
			boolean next = false;
			m_ge.SetIngameMenuSKpos();

			// Pet list: a confirmed row summons that pet (action 5 with the row index as value).
			// Key result 1 goes back to the menu.
			if (lineBt != null) {
				KeyResult kr = lineBt.keyPressed(MainCanvas.getIns().m_key_push);
				if (kr.key == 2) {
					int cursel = kr.value;
					if (cursel >= 0)
						doAction(5, cursel, 0);
				} else if (kr.key == 1) {
					m_st2 = 1;
				}

			} else {
				if (m_ge.press(131072)) {
					next = true;
				} else if (m_ge.press(262144)) {
					next = true;
				}
				if (next)
					m_st2 = 1;
			}
		} else if (m_st2 == 3) { // select item
			handleBattleItem();
		} else if (m_st2 == 4) {
			handleActionSelM();
		}
	}

	/**
	 * Items usable in battle: m_item.m_type 16, 14 or 33, blood-battle items, and item id 1805.
	 */
	private boolean canUseItem(int sel) {
		boolean bret = false;
		Role r = GameEngine.getChar();
		PItem pi = r.getPack(sel);
		if (pi != null) {
			if (pi.m_item.m_type == 16)
				bret = true;
			else if (pi.m_item.m_type == 14)
				bret = true;
			else if (pi.m_item.m_type == 33)
				bret = true;
			else if (pi.isBloodBattle())
				bret = true;
			else if (pi.m_id == 1805)
				bret = true;
		}
		return bret;
	}

	/**
	 * False for backpack slots at or past getCurPackMaxIdx.
	 */
	private boolean availableItem(int sel) {
		Role r = GameEngine.getChar();
		if (sel >= r.getCurPackMaxIdx())
			return false;
		return true;
	}

	/**
	 * Used in battle types 2 and 3. Type 14 items are refused, type 33 items are always allowed,
	 * and other items are allowed unless they are blood-battle items.
	 */
	private boolean canUseInPK(int sel) {
		boolean bret = false;
		Role r = GameEngine.getChar();
		PItem pi = r.getPack(sel);
		if (pi.m_item.m_type != 14) {
			if (pi.m_item.m_type == 33)
				bret = true;
			else {
				if (!pi.isBloodBattle())
					bret = true;
			}
		}
		return bret;
	}

	// handles the item chosen from the backpack during battle
	private void handleBattleItem() {
		// cursel -1 backs out to the menu. Battle types 24 and 87 refuse every item. A usable item
		// then needs a friendly target (m_st2 4), with action 3 and the backpack slot as value.
		boolean bpacknext = m_pack.handle();

		if (bpacknext) {
			int sel = m_pack.getCursel();
			if (sel == -1) {
				m_st2 = 1;
				actsel = 1;
				actsel = -1;
			} else {
				if (m_type == 24 || m_type == 87) {
					showBattleMsg("本场景不能使用!");
					return;
				}

				if (canUseItem(sel)) {
					if (availableItem(sel)) {
						if ((m_type == 3 || m_type == 2) && !canUseInPK(sel)) {
							showBattleMsg("PK,切磋中无法使用");
							return;
						}

						Backpack.guideItems = null;

						m_st2 = 4;
						m_action = 3;
						m_actionv = sel;
						targetsel = m_mind;
					} else
						showBattleMsg("该行囊格已失效，不能使用!");
				} else
					showBattleMsg("战斗中无法使用!");
			}
		}
	}

	/**
	 * True when both the character and the pet have settled this turn. The character has chosen
	 * (m_sact non-zero) or cannot act (dead, m_negative 5 or 3, or m_xuli). The pet is absent,
	 * dead, has m_negative 5 or 3, or has chosen.
	 */
	private boolean actionReady() {
		return (m_friend[m_mind].m_dead || m_friend[m_mind].m_negative == 5 || m_friend[m_mind].m_negative == 3 || m_friend[m_mind].m_xuli || (m_friend[m_mind].m_sact != 0))
				&& (m_friend[m_mind + 1] == null || 
				m_friend[m_mind + 1].m_dead || m_friend[m_mind + 1].m_negative == 5 || m_friend[m_mind + 1].m_negative == 3
						|| (m_friend[m_mind + 1].m_sact != 0));
	}

	/**
	 * Records action, value and target for whichever of character or pet is choosing, and saves
	 * them for auto replay when allowed. When both are settled it sends both choices with
	 * reqBattleAction and enters state 5. Otherwise it hands the choice to the pet with the pet
	 * menu and returns false. Example: the character attacks bid 8 with a pet present, so false is
	 * returned; the pet then picks defence and (1, 0, 8, 4, 0, 0) is sent.
	 */
	private boolean doAction(int action, int actionv, int target) {
		if (m_curplayer) {
			m_friend[m_mind].m_sact = (byte) action;
			m_friend[m_mind].m_starget = (byte) target;
			m_friend[m_mind].m_sactv = actionv;
			if (GameEngine.m_canUseSavedAct) {
				GameEngine.m_btActionVal[0] = action;
				GameEngine.m_btActionVal[1] = actionv;
				GameEngine.m_btActionVal[2] = target;
			}
			// A present pet always chooses after the character.
			if (m_friend[m_mind + 1] != null)
				m_curplayer = false;
			// Choosing anything other than the guided action also drops the pet's guide.
			if (action == antimapGuideAction(guideAction))
				Tools.print("battle action equils guide---");
			else {
				Tools.print("battle action NOT equils guide---");
				guideAction2 = -1;
			}
			guideAction = -1;
			targetsel = (byte) getPrevTarget();
		} else {
			m_friend[m_mind + 1].m_sact = (byte) action;
			m_friend[m_mind + 1].m_starget = (byte) target;
			m_friend[m_mind + 1].m_sactv = actionv;
			if (GameEngine.m_canUseSavedAct) {
				GameEngine.m_btActionVal[3] = action;
				GameEngine.m_btActionVal[4] = actionv;
				GameEngine.m_btActionVal[5] = target;
			}
			guideAction2 = -1;
			targetsel = (byte) getPrevTarget();
		}
		boolean bret = true;

		if (actionReady()) {
			if (GameEngine.m_canUseSavedAct) {
				// Without a pet, the second triple is sent as zeros.
				if (m_friend[m_mind + 1] != null)
					m_ge.reqBattleAction(GameEngine.m_btActionVal[0], GameEngine.m_btActionVal[1], GameEngine.m_btActionVal[2],
							GameEngine.m_btActionVal[3], GameEngine.m_btActionVal[4], GameEngine.m_btActionVal[5]);
				else
					m_ge.reqBattleAction(GameEngine.m_btActionVal[0], GameEngine.m_btActionVal[1], GameEngine.m_btActionVal[2], 0, 0, 0);
			} else {
				if (m_friend[m_mind + 1] != null)
					m_ge.reqBattleAction(m_friend[m_mind].m_sact, m_friend[m_mind].m_sactv, m_friend[m_mind].m_starget,
							m_friend[m_mind + 1].m_sact, m_friend[m_mind + 1].m_sactv, m_friend[m_mind + 1].m_starget);
				else
					m_ge.reqBattleAction(m_friend[m_mind].m_sact, m_friend[m_mind].m_sactv, m_friend[m_mind].m_starget,
							0, 0, 0);
			}
			m_st = 5;
			m_actopt[0] = 10;
			m_nactopt = 1;
			actsel = 0;
			actsel = -1;
		} else {
			m_actopt[0] = 0;
			m_actopt[1] = 1;
			m_actopt[2] = 2;
			m_actopt[3] = 3;
			m_actopt[4] = 6;
			m_actopt[5] = 9;
			m_actopt[6] = 10;

			m_nactopt = 7;
			m_st2 = 1;
			actsel = 0;
			actsel = -1;
			bret = false;
		}
		return bret;
	}

	private void goBattleChat() {
		m_ge.goBattleChat();
	}

	private void goBattleMail() {
		m_ge.goBattleMail();
	}

	/**
	 * Turns auto battle off and ends guide mode. During the choice (state 3) preAction rebuilds
	 * the menu; in other states only button 10 is offered until the next choice opens.
	 */
	public void cancelAuto() {
		Role r = GameEngine.getChar();
		r.autobt = false;
		if (startGuide)
			startGuide = false;

		if (m_st == 3) {
			preAction();
		} else {
			m_actopt[0] = 10;
			m_nactopt = 1;
			actsel = 0;
			actsel = -1;
		}
	}

	/**
	 * Buttons that work while no choice is open. Back leaves enemy-target mode. Escape (8) ends
	 * watching in watch mode. Auto (9) toggles auto battle only once per packet, because of
	 * m_autoLocked. Chat (10) works in play and watch modes.
	 */
	private void handleForce() {
		Role r = GameEngine.getChar();
		if (touchBack())
			if (m_st2 == 2) {
				m_st2 = 1;
				actsel = -1;
			}
		if (touchEcape() && m_mode == 1) {
			actsel = 8;
			m_over = true;
			m_st = 7;// finished
			m_tick = 0;
			m_ge.reqEndWatch();
		} else if (touchAuto() && m_mode == 0) {
			actsel = 9;
			if (m_autoLocked)
				m_ge.addScrollTip("下一回合可重新操作！");
			else {
				doAuto(!r.autobt);
				m_autoLocked = true;
			}
		} else if (touchChat() && m_mode <= 1) {
			actsel = 10;
			goBattleChat();
		}
	}

	/**
	 * Drives one step: advances the state machine, passes input to the m_fbAff overlay at stage
	 * 20, then handles touches for the current state. In watch or replay mode during state 3, back
	 * ends viewing with reqEndWatch or reqExitReplay. A tap on the 50 by 50 square at the
	 * bottom-left opens mail.
	 */
	public void Handle() {
		runBattle();
		if ((m_ge.m_fbAff != null) && (m_ge.m_fbAff.m_curStage == 20)) {
			m_ge.m_fbAff.handle();
		}

		switch (m_st) {
		case 2:
		case 4:
		case 5:
		case 6:
			if (m_st2 == 1 || m_st2 == 2 || m_st2 == 4 || m_st2 == 3 || m_st2 == 6)
				handleForce();
			break;
		case 3:
			if (m_mode == 0) {
				handleAction();
			} else {
				GameEngine.getChar();
				if (touchBack()) {
					actsel = 8;
					m_over = true;
					m_st = 7;// finished
					m_tick = 0;
					if (m_mode == 1)
						m_ge.reqEndWatch();
					else
						m_ge.reqExitReplay();
					return;
				} else if (touchChat() && m_mode == 1) {
					actsel = 10;
					goBattleChat();
					return;
				}
			}
			break;
		}
		if (GameEngine.SetPointKeyPos(0, MainCanvas.SCREEN_HEIGHT - 50, 50, 50, false)) {
			goBattleMail();
		}
	}

	/**
	 * Fixed button indices: 10 chat, 8 escape, 9 auto, 11 back.
	 */
	private boolean touchChat() {
		return touched(10);
	}

	private boolean touchEcape() {
		return touched(8);
	}

	private boolean touchAuto() {
		return touched(9);
	}

	private boolean touchBack() {
		return touched(11);
	}

	// -------------------------------------------------
	private void removeBattleUnit(boolean side, int pos) {
		// side true means the friendly array.
		if (side)
			m_friend[pos] = null;
		else
			m_enemy[pos] = null;
	}

	/**
	 * Puts bu in the slot its bid implies, on the side given by m_fe, and sets its screen
	 * position. Bids 1–6 and 7–12 map alike to slots 0–5, so bid 9 gives slot 2, placed at column
	 * x1 in row posy2. Even slots use column x1 and odd slots x2; the row follows slot / 2.
	 */
	private BattleUnit addBattleUnit(BattleUnit bu) {
		int id = bu.m_bid;
		id--;
		int pos = id;
		if (id >= 6)
			pos -= 6;

		if (bu.m_fe) {
			m_friend[pos] = bu;
			if (id == 0 || id == 6) {
				m_friend[pos].setPos(pos_friendx1, posy1);
			} else if (id == 1 || id == 7) {
				m_friend[pos].setPos(pos_friendx2, posy1);
			} else if (id == 2 || id == 8) {
				m_friend[pos].setPos(pos_friendx1, posy2);
			} else if (id == 3 || id == 9) {
				m_friend[pos].setPos(pos_friendx2, posy2);
			} else if (id == 4 || id == 10) {
				m_friend[pos].setPos(pos_friendx1, posy3);
			} else if (id == 5 || id == 11) {
				m_friend[pos].setPos(pos_friendx2, posy3);
			} else {
				m_friend[pos].setPos(pos_friendx2, posy3);
			}
			return m_friend[pos];
		} else {
			m_enemy[pos] = bu;
			if (id == 0 || id == 6) {
				m_enemy[pos].setPos(pos_enemyx1, posy1);
			} else if (id == 1 || id == 7) {
				m_enemy[pos].setPos(pos_enemyx2, posy1);
			} else if (id == 2 || id == 8) {
				m_enemy[pos].setPos(pos_enemyx1, posy2);
			} else if (id == 3 || id == 9) {
				m_enemy[pos].setPos(pos_enemyx2, posy2);
			} else if (id == 4 || id == 10) {
				m_enemy[pos].setPos(pos_enemyx1, posy3);
			} else if (id == 5 || id == 11) {
				m_enemy[pos].setPos(pos_enemyx2, posy3);
			} else {
				m_enemy[pos].setPos(pos_enemyx2, posy3);
			}
			return m_enemy[pos];

		}
	}

	private BattleUnit addBattleUnit(int _id, int bid, String name, boolean fe, int attr) {
		// Builds the unit from the stream values and places it exactly as the other addBattleUnit
		// does.
		BattleUnit bu = new BattleUnit(_id, attr, bid, name, fe);
		bu.setBattle(m_ge, this);
		int id = bid;
		id--;
		int pos = id;
		if (id >= 6)
			pos -= 6;
		if (fe) {
			m_friend[pos] = bu;
			if (id == 0 || id == 6) {
				m_friend[pos].setPos(pos_friendx1, posy1);
			} else if (id == 1 || id == 7) {
				m_friend[pos].setPos(pos_friendx2, posy1);
			} else if (id == 2 || id == 8) {
				m_friend[pos].setPos(pos_friendx1, posy2);
			} else if (id == 3 || id == 9) {
				m_friend[pos].setPos(pos_friendx2, posy2);
			} else if (id == 4 || id == 10) {
				m_friend[pos].setPos(pos_friendx1, posy3);
			} else if (id == 5 || id == 11) {
				m_friend[pos].setPos(pos_friendx2, posy3);
			} else {
				m_friend[pos].setPos(pos_friendx2, posy3);
			}
		} else {
			m_enemy[pos] = bu;
			if (id == 0 || id == 6) {
				m_enemy[pos].setPos(pos_enemyx1, posy1);
			} else if (id == 1 || id == 7) {
				m_enemy[pos].setPos(pos_enemyx2, posy1);
			} else if (id == 2 || id == 8) {
				m_enemy[pos].setPos(pos_enemyx1, posy2);
			} else if (id == 3 || id == 9) {
				m_enemy[pos].setPos(pos_enemyx2, posy2);
			} else if (id == 4 || id == 10) {
				m_enemy[pos].setPos(pos_enemyx1, posy3);
			} else if (id == 5 || id == 11) {
				m_enemy[pos].setPos(pos_enemyx2, posy3);
			} else {
				m_enemy[pos].setPos(pos_enemyx2, posy3);
			}
		}
		return bu;
	}

	/**
	 * Looks a unit up by bid, friends first. Returns null when absent.
	 */
	public BattleUnit findBattleUnit(int id) {
		for (int i = 0; i < 6; i++)
			if (m_friend[i] != null && m_friend[i].m_bid == id)
				return m_friend[i];
		for (int i = 0; i < 6; i++) {
			if (m_enemy[i] != null && m_enemy[i].m_bid == id)
				return m_enemy[i];
		}
		return null;
	}

	/**
	 * Bid of the unit in slot ind. The slot must hold a unit.
	 */
	public int findBattleUnitBid(int ind) {
		if (ind < 6) {
			return m_friend[ind].m_bid;
		} else {
			return m_enemy[ind - 6].m_bid;
		}
	}

	/**
	 * Slot of the player unit (m_type 1) whose m_id is id, or -1 when there is none.
	 */
	private int findPlayer(int id) {
		for (int i = 0; i < 6; i++) {
			if (m_friend[i] != null && m_friend[i].m_type == 1
					&& m_friend[i].m_id == id)
				return i;
		}
		for (int i = 0; i < 6; i++) {
			if (m_enemy[i] != null && m_enemy[i].m_type == 1
					&& m_enemy[i].m_id == id)
				return i + 6;
		}
		return -1;
	}

	/**
	 * Slot 0–11 of the unit with this bid, or -1 when there is none.
	 */
	public int findActor(int bid) {
		int i;
		for (i = 0; i < 6; i++) {
			if (m_friend[i] != null && m_friend[i].m_bid == bid)
				return i;
		}
		for (i = 0; i < 6; i++) {
			if (m_enemy[i] != null && m_enemy[i].m_bid == bid)
				return i + 6;
		}
		return -1;
	}

	/**
	 * Takes the oldest buffered action, attaches it to its actor as m_action and sets m_curp to
	 * the actor's slot. When the actor is no longer present it returns false and the action stays
	 * queued.
	 */
	private boolean popBattle() {
		if (m_bufnum == 0)
			return false;
		m_curp = (byte) findActor(m_bufact[0].actor);
		if (m_curp == -1) {
			return false;
		}
		if (m_curp < 6) {
			m_friend[m_curp].m_action = m_bufact[0];
		} else {
			m_enemy[m_curp - 6].m_action = m_bufact[0];
		}
		m_bufact[0] = null;
		for (int i = 0; i < m_bufnum - 1; i++) {
			m_bufact[i] = m_bufact[i + 1];
		}
		m_bufact[m_bufnum - 1] = null;
		m_bufnum--;
		return true;
	}

	/**
	 * Re-applies the Defence pose to every unit still flagged m_defence.
	 */
	private void checkDef() {
		for (int i = 0; i < 6; i++) {
			if (m_friend[i] != null && m_friend[i].m_defence)
				m_friend[i].Defence();
		}
		for (int i = 0; i < 6; i++) {
			if (m_enemy[i] != null && m_enemy[i].m_defence)
				m_enemy[i].Defence();
		}
	}

	/**
	 * The add*Move helpers append one BattleMove at m_nmove, reusing any object left there by an
	 * earlier schedule, so each helper must set every field its type reads.
	 */
	private void addAttackMove(int f, int a, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_ATTACK;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].target = (byte) t;
		m_nmove++;
	}

	/**
	 * Damage against a unit with a shield (m_dp) is worked out now. calculateDeDamage gives the
	 * value, the shield absorbs what it can, and m_leftKillHpVal keeps the rest. With m_dp 50 and
	 * a value of 80 the shield drops to 0 and 30 remains; with m_dp 100 it drops to 20 and nothing
	 * remains. The shield changes at scheduling time, before the move plays.
	 */
	private void addHPMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		int value = 0;
		if (t < 6) {
			Tools.printS("HPmove cal before Dp=" + m_friend[t].m_dp);
			if (m_friend[t].m_dp > 0) {
				value = m_friend[t].calculateDeDamage(d);
				if (m_friend[t].m_dp >= value) {
					m_friend[t].m_dp -= value;
					m_friend[t].m_leftKillHpVal = 0;
				} else {
					m_friend[t].m_leftKillHpVal = value - m_friend[t].m_dp;
					m_friend[t].m_dp = 0;
				}
				Tools.printS("addHPmove kill Dp first dp=" + m_friend[t].m_dp + ",dam=" + value + ",left="
						+ m_friend[t].m_leftKillHpVal);
				m_friend[t].m_alreadyKilledDp = true;
			} else {
				value = d;
			}
		} else {
			Tools.printS("HPmove cal before Dp=" + m_enemy[t - 6].m_dp);
			if (m_enemy[t - 6].m_dp > 0) {
				value = m_enemy[t - 6].calculateDeDamage(d);
				if (m_enemy[t - 6].m_dp >= value) {
					m_enemy[t - 6].m_dp -= value;
					m_enemy[t - 6].m_leftKillHpVal = 0;
				} else {
					m_enemy[t - 6].m_leftKillHpVal = value - m_enemy[t - 6].m_dp;
					m_enemy[t - 6].m_dp = 0;
				}
				Tools.printS("addHPmove kill Dp first dp=" + m_enemy[t - 6].m_dp + ",dam=" + value + ",left="
						+ m_enemy[t - 6].m_leftKillHpVal);
				m_enemy[t - 6].m_alreadyKilledDp = true;
			} else {
				value = d;
			}
		}
		m_move[m_nmove].type = MOVE_TYPE_HPMOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = value;
		m_nmove++;
	}

	/**
	 * Queues the damage as given, with no shield adjustment.
	 */
	private void addHPSMMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_HPMOVE_SM;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	private void addClearMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_CLEAR_MOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	/**
	 * Same shield-adjusted value as addHPMove, but the shield itself is not reduced.
	 */
	private void addProHPMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		int value = 0;
		if (t < 6) {
			if (m_friend[t].m_dp > 0) {
				value = m_friend[t].calculateDeDamage(d);
			} else {
				value = d;
			}
		} else {
			if (m_enemy[t - 6].m_dp > 0) {
				value = m_enemy[t - 6].calculateDeDamage(d);
			} else {
				value = d;
			}
		}
		m_move[m_nmove].type = MOVE_TYPE_PROHPMOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = value;
		m_nmove++;
	}

	private void addProDamHPMove(int f, int t, int d) {

		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		int value = 0;
		if (t < 6) {
			if (m_friend[t].m_dp > 0) {
				value = m_friend[t].calculateDeDamage(d);
			} else {
				value = d;
			}
		} else {
			if (m_enemy[t - 6].m_dp > 0) {
				value = m_enemy[t - 6].calculateDeDamage(d);
			} else {
				value = d;
			}
		}
		m_move[m_nmove].type = MOVE_TYPE_PRODAM_HPMOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = value;
		m_nmove++;
	}

	private void addFanjiMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_FANJI;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addFlashMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_FLASH;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	/**
	 * Two moves: the cast pose at f and a flash at f + 2.
	 */
	private void addCastMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_CAST;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].value = 0;
		m_nmove++;
		if (m_move[m_nmove] == null) {
			m_move[m_nmove] = new BattleMove();
		}
		m_move[m_nmove].type = MOVE_TYPE_FLASH;
		m_move[m_nmove].frame = (byte) (f + 2);
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	/**
	 * Same pair, with the skill id stored in the cast move's value.
	 */
	private void addCastMoveSid(int f, int a, int sid) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_CAST;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].value = sid;
		m_nmove++;
		if (m_move[m_nmove] == null) {
			m_move[m_nmove] = new BattleMove();
		}
		m_move[m_nmove].type = MOVE_TYPE_FLASH;
		m_move[m_nmove].frame = (byte) (f + 2);
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addAliveMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_ST_ALIVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	/**
	 * Escape at f and a flash at f + 2.
	 */
	private void addEscapeMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_ESCAPE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
		if (m_move[m_nmove] == null) {
			m_move[m_nmove] = new BattleMove();
		}
		m_move[m_nmove].type = MOVE_TYPE_FLASH;
		m_move[m_nmove].frame = (byte) (f + 2);
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addDefenceMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_DEFANCE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addHitedMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_HITED;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addBaojiMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_BAOJI;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addRunMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_RUNAWAY;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addCallMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_CALL;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addCatchMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_CATCH;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addSkillMove(int f, int a, int s) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_SKILL;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].value = s;
		m_nmove++;
	}

	private void addHPAddMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_HPADD;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	/**
	 * Shield-adjusted like addProHPMove, shown as a gray number.
	 */
	private void addHPEffMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		int value = 0;
		if (t < 6) {
			if (m_friend[t].m_dp > 0) {
				value = m_friend[t].calculateDeDamage(d);
			} else {
				value = d;
			}
		} else {
			if (m_enemy[t - 6].m_dp > 0) {
				value = m_enemy[t - 6].calculateDeDamage(d);
			} else {
				value = d;
			}
		}
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_HPEFF;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = value;
		m_nmove++;
	}

	private void addEffectMove(int f, int t, int effType) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_EFFECT;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = effType;
		m_nmove++;
	}

	private void addUseMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_USE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addDieMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_DIE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addMPMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_MPMOVE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	private void addDodgeMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_DODGE;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_nmove++;
	}

	private void addMPAddMove(int f, int t, int d) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_MPADD;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) t;
		m_move[m_nmove].value = d;
		m_nmove++;
	}

	private void addProtectMove(int f, int a, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_PROTECT;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].target = (byte) t;
		m_nmove++;
	}

	/**
	 * The protector steps in, is hit and takes the damage, all on frame f.
	 */
	private void addProtectMoves(int f, int actor, int target, int damage) {
		addProtectMove(f, actor, target);
		addHitedMove(f, actor);
		addProHPMove(f, actor, damage);
	}

	private void addStabMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_STAB;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	private void addselfmurderMove(int f, int a, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_SELFMURDER;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_move[m_nmove].target = (byte) t;
		m_nmove++;
	}

	private void addDisappearMove(int f, int a) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_DISAPPEAR;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].actor = (byte) a;
		m_nmove++;
	}

	/**
	 * doBattle reads only target for this type.
	 */
	private void addJifengLZMove(int f, int t) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_JIFENG;
		m_move[m_nmove].frame = (byte) f;
		m_move[m_nmove].target = (byte) t;
		m_nmove++;
	}

	/**
	 * The end move. When doBattle reaches it, nextMove ends the schedule, so moves with later
	 * frames never run.
	 */
	private void addEndMove(int f) {
		if (m_move[m_nmove] == null)
			m_move[m_nmove] = new BattleMove();
		m_move[m_nmove].type = MOVE_TYPE_NONE;
		m_move[m_nmove].frame = (byte) f;
		m_nmove++;
	}

	/**
	 * Removes the unit in the slot after the actor when the recall succeeded (actres 1). For
	 * enemies, curp - 5 is that next m_enemy slot.
	 */
	private void callbackPet(int curp) {
		if (curp < 6) {
			if (m_friend != null && m_friend[curp] != null && m_friend[curp].m_action != null
					&& m_friend[curp].m_action.actres == 1) {
				m_friend[curp + 1] = null;
			}
		} else if (curp <= 11) {
			if (m_enemy != null && m_enemy[curp - 6] != null && m_enemy[curp - 6].m_action != null
					&& m_enemy[curp - 6].m_action.actres == 1) {
				m_enemy[curp - 5] = null;
			}
		}
	}

	/**
	 * Places the unit summoned by the actor's action in the next slot and loads it.
	 */
	private void callPet(int curp) {
		if (curp < 6) {
			if (m_friend[curp] != null && m_friend[curp].m_action != null && m_friend[curp].m_action.actres == 1) {
				m_friend[curp + 1] = m_friend[curp].m_action.newbu[0];
				m_friend[curp + 1].load();
			}
		} else {
			if (m_enemy[curp - 6] != null && m_enemy[curp - 6].m_action != null
					&& m_enemy[curp - 6].m_action.actres == 1) {
				m_enemy[curp - 5] = m_enemy[curp - 6].m_action.newbu[0];
				m_enemy[curp - 5].load();
			}
		}
	}

	/**
	 * Removes a caught enemy by bid. Friendly slots are never cleared here.
	 */
	private void catchPet(int t) {
		int ind = findActor(t);
		if (ind - 6 >= 0)
			m_enemy[ind - 6] = null;
	}

	/**
	 * Applies a skill's lasting effect once its animation has finished. For skills 155–157, 159
	 * and 160 that hit, the first target gets m_meffect 1, 2, 3, 5 or 6 for act.damage[0] turns; 6
	 * always lasts 3 turns. Action 23 with sId 180 gives every ztarget m_meffect 4 for 10 turns.
	 */
	private void doEffect() {
		BattleUnit me;
		if (m_curp < 6)
			me = m_friend[m_curp];
		else
			me = m_enemy[m_curp - 6];
		BTAction act = me.m_action;
		if (act.action == 2) {
			switch (act.actionv) {
			case 155:
				if (act.hit[0] == 1) {
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 1;
					pbu.m_mturn = (byte) act.damage[0];
				}
				break;
			case 156:
				if (act.hit[0] == 1) {
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 2;
					pbu.m_mturn = (byte) act.damage[0];
				}
				break;
			case 157:
				if (act.hit[0] == 1) {
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 3;
					pbu.m_mturn = (byte) act.damage[0];
				}
				break;
			case 158:
				break;
			case 159:
				if (act.hit[0] == 1) {
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 5;
					pbu.m_mturn = (byte) act.damage[0];
				}
				break;
			case 160:
				if (act.hit[0] == 1) {
					BattleUnit pbu = findBattleUnit(act.target[0]);
					pbu.m_meffect = 6;
					pbu.m_mturn = 3;
				}
				break;
			default:
				break;
			}
		} else if (act.action == 23) {
			if (act.sId == 180) {
				for (int j = 0; j < act.znum; j++) {
					BattleUnit pbu = findBattleUnit(act.ztarget[j]);
					if (pbu != null) {
						pbu.m_meffect = 4;
						pbu.m_mturn = 10;
					}
				}
			}
		}
	}

	/**
	 * Players (m_type 1) have their partner in the next slot, other units in the previous one.
	 * Slot 2 gives 3 for a player and 1 for a pet.
	 */
	private int getPartner(int ind) {
		if (ind < 6) {
			if (m_friend[ind].m_type == 1)
				return ind + 1;
			else
				return ind - 1;
		} else {
			if (m_enemy[ind - 6].m_type == 1)
				return ind + 1;
			else
				return ind - 1;
		}
	}

    private void doSimSkill(BTAction act) {
	// actionv 200 is shown as an escape and anything else as a cast. The schedule ends on frame
	// 10.
	if (this.acast == null) {
	    this.acast = new Animation();
	    this.acast.init("cast", "cast");
	    this.acast.SetCurAni(0);
	    this.acast.SetLoop(false);
	}
	if (act.actionv == 200) {
	    this.addEscapeMove(1, this.m_curp);
	} else {
	    this.addCastMove(1, this.m_curp);
	}
	this.addEndMove(10);
    }

    private void doCallon(BTAction act) {
	// Shows the caller's cast, or a flash for units whose m_id % 1000 is 80 (such as 2080). Every
	// summoned unit is added and loaded at once and shows its chat line, and the schedule ends on
	// frame 10.
	if (this.acast == null) {
	    this.acast = new Animation();
	    this.acast.init("cast", "cast");
	    this.acast.SetCurAni(0);
	    this.acast.SetLoop(false);
	}
	BattleUnit bu = this.findBattleUnit(act.actor);
	if (bu.m_id % 1000 != 80) {
	    this.addCastMove(1, this.m_curp);
	} else {
	    this.addFlashMove(1, this.m_curp);
	}
	for (int i = 0; i < act.nnewbu; i++) {
	    bu = this.addBattleUnit(act.newbu[i]);
	    bu.load();
	    if (bu.m_chatmsg != null && bu.m_chatmsg.length() != 0) {
		bu.chat(bu.m_chatmsg);
	    }
	}
	this.addEndMove(10);
    }

    private void doSkill(BTAction act) {
	// Builds the schedule of an ordinary skill (actions 2 and 10). The cast comes first. fm, the
	// frame where effects land, is 1 plus the caster's own skill frames, a fixed lead for 213–219,
	// or the cast animation's length. Effects follow by id: below 50 and special pet or Zhenling
	// attack skills deal damage, 50–99 set negative states, 100–149 set assists, and 151–158, 201,
	// 222 and 223 have their own rules.
	Animation anim = null;
	BattleUnit me;
	if (this.m_curp < 6) {
	    me = this.m_friend[this.m_curp];
	} else {
	    me = this.m_enemy[this.m_curp - 6];
	}
	int fm = 1;
	int skill = act.actionv;
	BattleUnit bu = this.findBattleUnit(act.actor);
	// Units with m_id 208 and 209 show most skills as 218 and 219. m_id 209 gives jie 2 and
	// therefore skill 219.
	if ((bu.m_id == 208 || bu.m_id == 209) && (skill != 153 && skill != 152 && skill != 201)) {
	    int jie = bu.m_id - 207;
	    if (jie > 0) {
		skill = 218 + jie - 1;
	    }
	}
	// 159 and 160 are shown with 155's art.
	if (skill == 159 || skill == 160) {
	    skill = 155;
	}
	// 21 and 23 are shown as a stab. 201 and the Zhenling ST skills queue no cast here, and the
	// Zhenling ST skills cost no MP either.
	if (skill == 21 || skill == 23) {
	    this.addStabMove(1, this.m_curp);
	} else if (skill != 201 && !Pet.isZhenlingSTSkill(skill)) {
	    this.addCastMoveSid(1, this.m_curp, skill);
	}
	if (!Pet.isZhenlingSTSkill(skill)) {
	    me.KillMp(act.mana);
	}
	if (this.acast == null) {
	    this.acast = new Animation();
	    this.acast.init("cast", "cast");
	    this.acast.SetCurAni(0);
	    this.acast.SetLoop(false);
	}
	// Example: with no own skill frames, skill 216 gives fm = 1 + 10 = 11.
	int fp = me.getSkillFrame();
	if (fp > 0) {
	    fm += fp;
	} else if (skill != 218 && skill != 219) {
	    if (skill == 213) {
		fm += 12;
	    } else if (skill == 214) {
		fm += 8;
	    } else if (skill == 215) {
		fm += 4;
	    } else if (skill == 216) {
		fm += 10;
	    } else if (skill == 217) {
		fm += 10;
	    } else {
		fm += this.acast.GetFrameNum(0);
	    }
	} else {
	    fm += 10;
	}
	if (skill != 21 && skill != 23 && skill != 201) {
	    anim = this.loadSkillAnim(skill);
	}
	// Damage path. Each found target gets the skill art (or a hit spark for 21 and 23) and, on a
	// hit, damage. MP gains are pooled and shown on the caster at the end.
	if (skill < 50 || Pet.isSpecialPetSkill(skill) || Pet.isZhenlingAtkSkill(skill)) {
	    int addedMp = 0;
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    BattleUnit pt;
		    if (target < 6) {
			pt = this.m_friend[target];
		    } else {
			pt = this.m_enemy[target - 6];
		    }
		    int dam = act.damage[i];
		    if (skill == 21 || skill == 23) {
			if (act.hit[i] == 1) {
			    this.addHitedMove(fm, target);
			}
		    } else {
			this.addSkillMove(fm, target, skill);
		    }
		    if (act.hit[i] == 1) {
			this.addHPMove(fm, target, dam);
			if (dam > 0) {
			    this.checkSqSkillEffect(act.actor, act.target[i], dam);
			}
		    }
		    boolean addFm = false;
		    // A counter (respond 1) hurts the caster on the same frame. A reflection (respondXW 2)
		    // comes 8 frames later if a counter was shown as well.
		    if (act.respond[i] == 1) {
			this.addHPMove(fm, this.m_curp, act.resv[i]);
			addFm = true;
		    }
		    if (act.respondXW[i] == 2) {
			if (addFm) {
			    fm += 8;
			}
			this.addHPEffMove(fm, this.m_curp, act.resvXW[i]);
		    }
		    // The first missed target ends the schedule at fm + 8, so later targets are not shown.
		    if (act.hit[i] == 0) {
			this.addEffectMove(fm, target, 1);
			this.addDodgeMove(fm, target);
			this.addEndMove(fm + 8);
			Tools.printD("Skill dodge====");
			return;
		    }
		    if (act.sbaoji[i] == 1) {
			this.addEffectMove(fm, this.m_curp, 2);
		    }
		    if (act.baohu[i] > 0) {
			this.addProtectMoves(fm, this.getPartner(target), pt.m_bid, act.baohu[i]);
		    }
		    if (act.mpadd[i] > 0) {
			addedMp += act.mpadd[i];
		    }
		}
	    }
	    if (act.hpadd[0] > 0) {
		this.addHPAddMove(fm, this.findActor(act.actor), act.hpadd[0]);
	    }
	    if (addedMp > 0) {
		this.addMPAddMove(fm, this.findActor(act.actor), addedMp);
		Tools.printD("addedMP " + addedMp);
	    }
	} else if (skill < 100) {
	    // Negative states by band, each lasting act.damage[i] turns: 50–54 state 1; 55–58 state 2,
	    // with act.resv[i] as the per-turn poison, also dealt at once; 59–62 state 3; 63–66 state
	    // 4; 67–99 state 5.
	    int i;
	    if (skill < 55) {
		for (i = 0; i < act.tnum; i++) {
		    if (act.hit[i] == 1) {
			BattleUnit pbu = this.findBattleUnit(act.target[i]);
			if (pbu != null) {
			    pbu.m_negative = 1;
			    pbu.m_negturn = (byte) act.damage[i];
			}
		    }
		}
	    } else if (skill < 59) {
		for (i = 0; i < act.tnum; i++) {
		    if (act.hit[i] == 1) {
			int target = this.findActor(act.target[i]);
			if (target != -1) {
			    BattleUnit pbu = this.findBattleUnit(act.target[i]);
			    if (pbu != null) {
				pbu.m_negative = 2;
				pbu.m_negturn = (byte) act.damage[i];
				pbu.m_poison = act.resv[i];
				pbu.m_negCeng = act.respond[i];
				this.addHPMove(fm, target, act.resv[i]);
				if (act.resv[i] > 0) {
				    this.checkSqSkillEffect(act.actor, act.target[i], act.resv[i]);
				}
			    }
			}
		    }
		}
	    } else if (skill < 63) {
		for (i = 0; i < act.tnum; i++) {
		    if (act.hit[i] == 1) {
			BattleUnit pbu = this.findBattleUnit(act.target[i]);
			if (pbu != null) {
			    pbu.m_negative = 3;
			    pbu.m_negturn = (byte) act.damage[i];
			}
		    }
		}
	    } else if (skill < 67) {
		for (i = 0; i < act.tnum; i++) {
		    if (act.hit[i] == 1) {
			BattleUnit pbu = this.findBattleUnit(act.target[i]);
			if (pbu != null) {
			    pbu.m_negative = 4;
			    pbu.m_negturn = (byte) act.damage[i];
			}
		    }
		}
	    } else {
		for (i = 0; i < act.tnum; i++) {
		    if (act.hit[i] == 1) {
			BattleUnit pbu = this.findBattleUnit(act.target[i]);
			if (pbu != null) {
			    pbu.m_negative = 5;
			    pbu.m_negturn = (byte) act.damage[i];
			}
		    }
		}
	    }
	    for (i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    this.addSkillMove(fm, target, skill);
		}
	    }
	} else if (skill < 150) {
	    // Assist bits by band, each lasting act.damage[i] turns: 100–104 BATTLE_MATKUP, 105–108
	    // BATTLE_DODGEUP, 109–112 BATTLE_HPUP, 113–116 BATTLE_SPDUP, 117–120 BATTLE_ATKUP. 121
	    // heals its target by act.damage[0] and costs the caster act.resv[0] HP.
	    int i;
	    if (skill < 105) {
		for (i = 0; i < act.tnum; i++) {
		    BattleUnit pbu = this.findBattleUnit(act.target[i]);
		    if (pbu != null) {
			pbu.m_assist |= 1;
			pbu.m_defturn = (byte) act.damage[i];
		    }
		}
	    } else if (skill < 109) {
		for (i = 0; i < act.tnum; i++) {
		    BattleUnit pbu = this.findBattleUnit(act.target[i]);
		    if (pbu != null) {
			pbu.m_assist |= 2;
			pbu.m_dodgeturn = (byte) act.damage[i];
		    }
		}
	    } else if (skill < 113) {
		// In the HP band a damage of 0 means a plain heal. Otherwise m_maxhp rises by the heal,
		// and m_maxhpb keeps the old value for checkTurnOver to restore.
		for (i = 0; i < act.tnum; i++) {
		    BattleUnit pbu = this.findBattleUnit(act.target[i]);
		    if (act.damage[i] == 0) {
			int target = this.findActor(act.target[i]);
			if (target != -1) {
			    this.addHPAddMove(fm, target, act.resv[i]);
			}
		    } else {
			if (pbu == null) {
			    continue;
			}
			pbu.m_assist |= 4;
			pbu.m_hpturn = (byte) act.damage[i];
			int target = this.findActor(act.target[i]);
			if (target != -1) {
			    this.addHPAddMove(fm, target, act.resv[i]);
			    pbu.m_maxhpb = pbu.m_maxhp;
			    pbu.m_maxhp += act.resv[i];
			}
		    }
		}
	    } else if (skill < 117) {
		for (i = 0; i < act.tnum; i++) {
		    BattleUnit pbu = this.findBattleUnit(act.target[i]);
		    if (pbu != null) {
			pbu.m_assist |= 8;
			pbu.m_spdturn = (byte) act.damage[i];
		    }
		}
	    } else if (skill < 121) {
		for (i = 0; i < act.tnum; i++) {
		    BattleUnit pbu = this.findBattleUnit(act.target[i]);
		    if (pbu != null) {
			pbu.m_assist |= 0x10;
			pbu.m_atkturn = (byte) act.damage[i];
		    }
		}
	    } else {
		if (skill == 121) {
		    int target = this.findActor(act.target[0]);
		    if (target != -1) {
			this.addHPAddMove(fm, target, act.damage[0]);
			me.KillHp(act.resv[0]);
		    }
		}
	    }

	    for (i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    this.addSkillMove(fm, target, skill);
		}
	    }
	} else if (skill == 151) {
	    // 151 clears the assists of targets it hits. In world-boss battles, targets with bid up to
	    // 6 follow the 9999 rule below instead, and larger bids are simply cleared.
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    this.addSkillMove(fm, target, skill);
		    if (act.hit[i] == 1) {
			BattleUnit pbu = this.findBattleUnit(act.target[i]);
			if (pbu != null) {
			    if (this.isWorldBoss()) {
				// With damage 9999, sbaoji holds a layer count. 1 or more sets BATTLE_SPDUP and
				// m_negative 10 + layers (11 for one layer); 0 clears both.
				if (act.target[i] <= 6) {
				    if (act.damage[i] == 9999) {
					int tmp = act.sbaoji[i];
					if (tmp >= 1) {
					    pbu.m_assist |= 8;
					    pbu.m_negative = (byte) (tmp - 1 + 11);
					} else {
					    pbu.m_negative = 0;
					    pbu.m_assist = 0;
					}
					if (pbu.m_negative == 0) {
					    pbu.m_assist = 0;
					}
				    }
				} else {
				    pbu.m_assist = 0;
				}
			    } else {
				pbu.m_assist = 0;
			    }
			}
		    }
		}
	    }
	} else if (skill == 152) {
	    // Drain: damage to the first target and, on the same frame, a heal of act.resv[0] on the
	    // caster.
	    int target = this.findActor(act.target[0]);
	    if (target != -1) {
		this.addSkillMove(fm, target, skill);
		this.addHPMove(fm, target, act.damage[0]);
		if (act.damage[0] > 0) {
		    this.checkSqSkillEffect(act.actor, act.target[0], act.damage[0]);
		}
		this.addHPAddMove(fm, this.m_curp, act.resv[0]);
	    }
	} else if (skill == 153) {
	    // The caster's HP move is m_hp - act.damage[i], so with m_hp 800 and damage 500 the number
	    // shown is 300. Targets show act.resv[i] as MP loss, except for bid 3 in world-boss
	    // battles, which gets layers instead.
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    BattleUnit pt;
		    if (this.isWorldBoss()) {
			if (act.target[i] == 3) {
			    this.addSkillMove(fm, target, skill);
			    BattleUnit pbu = this.findBattleUnit(act.target[i]);
			    if (this.m_curp < 6) {
				pt = this.m_friend[this.m_curp];
			    } else {
				pt = this.m_enemy[this.m_curp - 6];
			    }
			    this.addHPMove(fm, this.m_curp, pt.m_hp - act.damage[i]);
			    if (pbu != null) {
				int ceng = act.resv[i];
				if (ceng <= 0) {
				    pbu.m_assist = 0;
				    pbu.m_negative = 0;
				} else {
				    pbu.m_assist |= 0x10;
				    pbu.m_negative = (byte) (ceng - 1 + 11);
				}
			    }
			} else {
			    this.addSkillMove(fm, target, skill);
			    this.findBattleUnit(act.target[i]);
			    if (this.m_curp < 6) {
				pt = this.m_friend[this.m_curp];
			    } else {
				pt = this.m_enemy[this.m_curp - 6];
			    }
			    this.addHPMove(fm, this.m_curp, pt.m_hp - act.damage[i]);
			    this.addMPMove(fm, target, act.resv[i]);
			}
		    } else {
			this.addSkillMove(fm, target, skill);
			this.findBattleUnit(act.target[i]);
			if (this.m_curp < 6) {
			    pt = this.m_friend[this.m_curp];
			} else {
			    pt = this.m_enemy[this.m_curp - 6];
			}
			this.addHPSMMove(fm, this.m_curp, pt.m_hp - act.damage[i]);
			this.addMPMove(fm, target, act.resv[i]);
		    }
		}
	    }
	} else if (skill == 154) {
	    // In world-boss battles a 9999 result peels one layer off m_negative. Below 11, the state
	    // and m_boss2Uneg are cleared.
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    this.addSkillMove(fm, target, skill);
		    if (this.isWorldBoss()) {
			BattleUnit pbu = this.findBattleUnit(act.target[i]);
			if (pbu != null) {
			    if (act.damage[i] == 9999) {
				pbu.m_negative--;
				if (pbu.m_negative < 11) {
				    pbu.m_negative = 0;
				    pbu.m_boss2Uneg = 0;
				}
			    }
			}
		    }
		}
	    }
	} else if (skill == 155) {
	    int target = this.findActor(act.target[0]);
	    if (target != -1) {
		this.addSkillMove(fm, target, skill);
	    }
	} else if (skill == 156) {
	    int target = this.findActor(act.target[0]);
	    if (target != -1) {
		this.addSkillMove(fm, target, skill);
	    }
	} else if (skill == 157) {
	    int target = this.findActor(act.target[0]);
	    if (target != -1) {
		this.addSkillMove(fm, target, skill);
	    }
	} else if (skill == 158) {
	    int target = this.findActor(act.target[0]);
	    if (target != -1) {
		this.addSkillMove(fm, target, skill);
	    }
	} else if (skill == 201) {
	    // For each target: the caster's self-destruct move, a cast one frame later and, on a hit,
	    // a hit spark and damage three frames after that.
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    int dam = act.damage[i];
		    this.addselfmurderMove(fm, this.m_curp, target);
		    this.addCastMove(fm + 1, this.m_curp);
		    if (act.hit[i] == 1) {
			this.addHitedMove(fm + 3, target);
			this.addHPMove(fm + 3, target, dam);
		    }
		}
	    }
	} else if (skill == 223) {
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    this.addSkillMove(fm, target, skill);
		    if (act.damage[i] == 0) {
			target = this.findActor(act.target[i]);
			if (target != -1) {
			    this.addHPAddMove(fm, target, act.resv[i]);
			}
		    }
		}
	    }
	} else if (skill == 222) {
	    for (int i = 0; i < act.tnum; i++) {
		int target = this.findActor(act.target[i]);
		if (target != -1) {
		    this.addSkillMove(fm, target, skill);
		    int dam = act.damage[i];
		    if (act.hit[i] == 1) {
			this.addHitedMove(fm, target);
			this.addHPEffMove(fm, target, dam);
		    }
		}
	    }
	}
	// End frame: the animation's total length after fm, a fixed length for 211 and 215 to 223, or
	// fm + 10 when there is no animation.
	if (anim != null) {
	    if (skill == 211) {
		this.addEndMove(fm + 17);
	    } else if (skill == 211) {
		this.addEndMove(fm + 18);
	    } else if (skill == 218) {
		this.addEndMove(fm + 20);
	    } else if (skill == 219) {
		this.addEndMove(fm + 21);
	    } else if (skill == 215) {
		this.addEndMove(fm + 8);
	    } else if (skill == 216) {
		this.addEndMove(fm + 16);
	    } else if (skill == 217) {
		this.addEndMove(fm + 12);
	    } else if (skill == 220) {
		this.addEndMove(fm + 24);
	    } else if (skill == 221) {
		this.addEndMove(fm + 36);
	    } else if (skill == 222) {
		this.addEndMove(fm + 30);
	    } else if (skill == 223) {
		this.addEndMove(fm + 30);
	    } else {
		this.addEndMove(anim.GetFrameTotal(0) + fm);
	    }
	} else {
	    this.addEndMove(fm + 10);
	}
    }

    /**
     * Schedule of action 11: an attack and a flash on frame 1 and skill_pojia over the target,
     * then the plain-attack pattern with follow-up blows 11 frames apart. With pound 3 the blows
     * land on frames 4, 15 and 26 and the schedule ends on 34. A miss ends on 14.
     */
    private void doPojia(BTAction act) {
	BattleUnit me;
	if (this.m_curp < 6) {
	    me = this.m_friend[this.m_curp];
	} else {
	    me = this.m_enemy[this.m_curp - 6];
	}
	BattleUnit pt;
	int target = this.findActor(act.target[0]);
	if (target != -1) {
	    if (target < 6) {
		pt = this.m_friend[target];
	    } else {
		pt = this.m_enemy[target - 6];
	    }
	    int fm = 1;
	    this.addAttackMove(1, this.m_curp, target);
	    this.addFlashMove(1, this.m_curp);
	    BattleUnit bu;
	    // The flash just queued belongs to the current unit, so this reads its own action's first
	    // target.
	    if (this.m_move[this.m_nmove - 1].actor < 6) {
		bu = this.findBattleUnit(this.m_friend[this.m_move[this.m_nmove - 1].actor].m_action.target[0]);
	    } else {
		bu = this.findBattleUnit(this.m_enemy[this.m_move[this.m_nmove - 1].actor - 6].m_action.target[0]);
	    }
	    if (bu != null) {
		int x = bu.posx;
		int y = bu.posy;
		this.addExtraAnim(x, y, 2);
	    }
	    if (this.acast == null) {
		this.acast = new Animation();
		this.acast.init("cast", "cast");
		this.acast.SetCurAni(0);
		this.acast.SetLoop(false);
	    }
	    me.KillMp(act.mana);
	    int dam;
	    if (act.hit[0] == 1) {
		fm += 3;
		dam = act.damage[0];
		if (act.baoji == 1) {
		    this.addBaojiMove(fm, target);
		    this.addEffectMove(fm, this.m_curp, 2);
		} else if (act.baoji == 2) {
		    this.addEffectMove(fm, this.m_curp, 3);
		    this.addHitedMove(fm, target);
		} else {
		    this.addHitedMove(fm, target);
		}
		if (act.baohu[0] > 0) {
		    this.addProtectMoves(fm, this.getPartner(target), pt.m_bid, act.baohu[0]);
		}
		if (pt.m_meffect == 1) {
		    pt.m_mturn--;
		    if (pt.m_mturn == 0) {
			pt.clearEffect();
		    }
		}
		this.addHPMove(fm, target, dam);
		if (act.hpadd[0] > 0) {
		    this.addHPAddMove(fm, this.findActor(act.actor), act.hpadd[0]);
		}
		if (act.mpadd[0] > 0) {
		    this.addMPAddMove(fm, this.findActor(act.actor), act.mpadd[0]);
		}
		if (dam > 0) {
		    this.checkSqSkillEffect(act.actor, act.target[0], dam);
		}
		if (act.respond[0] == 3) {
		    dam = act.resv[0];
		    this.addHPMove(fm, this.m_curp, dam);
		}
		for (int i = 1; i < act.pound; i++) {
		    fm += 8;
		    this.addAttackMove(fm, this.m_curp, target);
		    fm += 3;
		    this.addHitedMove(fm, target);

		    this.addHPMove(fm, target, act.damage[i]);
		    if (act.hpadd[i] > 0) {
			this.addHPAddMove(fm, this.findActor(act.actor), act.hpadd[i]);
		    }
		    if (act.mpadd[i] > 0) {
			this.addMPAddMove(fm, this.findActor(act.actor), act.mpadd[i]);
		    }
		    if (act.damage[i] > 0) {
			this.checkSqSkillEffect(act.actor, act.target[0], act.damage[i]);
		    }
		    if (pt.m_meffect == 1) {
			pt.m_mturn--;
			if (pt.m_mturn == 0) {
			    pt.clearEffect();
			}
		    }
		}
		boolean addFm = false;
		if (act.respond[0] == 1) {
		    fm += 8;
		    dam = act.resv[0];
		    this.addFanjiMove(fm, target);
		    fm += 3;
		    this.addHPMove(fm, this.m_curp, dam);
		    addFm = true;
		} else if (act.respond[0] == 2) {
		    dam = act.resv[0];
		    this.addHPMove(fm, this.m_curp, dam);
		    addFm = true;
		}
		if (act.respondXW[0] == 2) {
		    if (addFm) {
			fm += 8;
		    }
		    this.addHPEffMove(fm, this.m_curp, act.resvXW[0]);
		}
		this.addEndMove(fm + 8);
	    } else {
		fm += 3;
		this.addEffectMove(fm, target, 1);
		this.addDodgeMove(fm, target);
		this.addEndMove(14);
	    }
	}
    }

	/**
	 * Action 24: like doPojia, but follow-up blows come 7 frames apart, each with the jifeng
	 * overlay. Pound 3 lands on 4, 11 and 18 and ends on 26.
	 */
	private void doJifengLianzhan(BTAction act)
	{
		BattleUnit me;
		if (m_curp < 6)
		{
			me = m_friend[m_curp];
		}
		else
		{
			me = m_enemy[m_curp - 6];
		}
		int target = findActor(act.target[0]);
		if (target != -1)
		{
			BattleUnit pt;
			if (target < 6)
			{
				pt = m_friend[target];
			}
			else
			{
				pt = m_enemy[target - 6];
			}
			int fm = 1;
			addAttackMove(1, m_curp, target);
			addFlashMove(1, m_curp);
			BattleUnit bu;
			if (m_move[m_nmove - 1].actor < 6)
			{
				bu = findBattleUnit(m_friend[m_move[m_nmove - 1].actor].m_action.target[0]);
			}
			else
			{
				bu = findBattleUnit(m_enemy[m_move[m_nmove - 1].actor - 6].m_action.target[0]);
			}
			if (bu != null)
			{
				int x = bu.posx;
				int y = bu.posy;
				addExtraAnim(x, y, 5);
			}
			if (acast == null)
			{
				acast = new Animation();
				acast.init("cast", "cast");
				acast.SetCurAni(0);
				acast.SetLoop(false);
			}
			me.KillMp(act.mana);
			if (act.hit[0] == 1)
			{
				fm += 3;
				int dam = act.damage[0];
				if (act.baoji == 1)
				{
					addBaojiMove(fm, target);
					addEffectMove(fm, m_curp, 2);
				}
				else if (act.baoji == 2)
				{
					addEffectMove(fm, m_curp, 3);
					addHitedMove(fm, target);
				}
				else
				{
					addHitedMove(fm, target);
				}
				if (act.baohu[0] > 0)
				{
					addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[0]);
				}
				if (pt.m_meffect == 1)
				{
					pt.m_mturn--;
					if (pt.m_mturn == 0)
					{
						pt.clearEffect();
					}
				}
				addHPMove(fm, target, dam);
				if (act.hpadd[0] > 0)
				{
					addHPAddMove(fm, findActor(act.actor), act.hpadd[0]);
				}
				if (act.mpadd[0] > 0)
				{
					addMPAddMove(fm, findActor(act.actor), act.mpadd[0]);
				}
				if (dam > 0)
				{
					checkSqSkillEffect(act.actor, act.target[0], dam);
				}
				if (act.respond[0] == 3)
				{
					dam = act.resv[0];
					addHPMove(fm, m_curp, dam);
				}
				// 连斩的后续攻击
				for (int i = 1; i < act.pound; i++)
				{
					fm += 6;
					addAttackMove(fm, m_curp, target);
					fm++;
					addJifengLZMove(fm, target);
					addHitedMove(fm, target);
					addHPMove(fm, target, act.damage[i]);
					if (act.hpadd[i] > 0)
					{
						addHPAddMove(fm, findActor(act.actor), act.hpadd[i]);
					}
					if (act.mpadd[i] > 0)
					{
						addMPAddMove(fm, findActor(act.actor), act.mpadd[i]);
					}
					if (act.damage[i] > 0)
					{
						checkSqSkillEffect(act.actor, act.target[0], act.damage[i]);
					}
					if (pt.m_meffect == 1)
					{
						pt.m_mturn--;
						if (pt.m_mturn == 0)
						{
							pt.clearEffect();
						}
					}
				}
				boolean addFm = false;
				if (act.respond[0] == 1)
				{
					fm += 8;
					dam = act.resv[0];
					addFanjiMove(fm, target);
					fm += 3;
					addHPMove(fm, m_curp, dam);
					addFm = true;
				}
				else if (act.respond[0] == 2)
				{
					int dam1 = act.resv[0];
					addHPMove(fm, m_curp, dam1);
					addFm = true;
				}
				if (act.respondXW[0] == 2)
				{
					if (addFm)
					{
						fm += 8;
					}
					addHPEffMove(fm, m_curp, act.resvXW[0]);
				}
				addEndMove(fm + 8);
				return;
			}
			// 未命中
			fm += 3;
			addEffectMove(fm, target, 1);
			addDodgeMove(fm, target);
			addEndMove(14);
		}
	}

	/**
	 * Action 12: a cast and its MP cost, then m_xuli makes preAction skip the character's next
	 * choice. The schedule ends on frame 10.
	 */
	private void doXuli(BTAction act)
	{
		BattleUnit me;
		if (m_curp < 6)
		{
			me = m_friend[m_curp];
		}
		else
		{
			me = m_enemy[m_curp - 6];
		}
		if (acast == null)
		{
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		addCastMove(1, m_curp);
		me.KillMp(act.mana);
		me.m_xuli = true;
		addEndMove(10);
	}

	/** 根据当前行动人物的指令生成演示动作 */
	private void beginMove()
	{
		// Clears the schedule and overlay counters, builds the schedule for m_curp's action by
		// type, then enters state 6 with m_tick 0, so the first runBattle call plays frame 1. When
		// the actor or a needed target is missing it returns before the state changes.
		int i = 0;
		BTAction act = null;
		BattleUnit me = null;
		m_tick = 0;
		m_mfrom = 0;
		m_nmove = 0;
		m_nani = 0;
		m_nfani = 0;
		if (m_curp == -1)
		{
			if (i != 0)
			{
				Tools.printD("curp == -1 return " + (int) act.action);
			}
			else
			{
				Tools.printD("curp == -1 return null act");
			}
		}
		else
		{
			if (m_curp < 6 && m_curp >= 0)
			{
				me = m_friend[m_curp];
				act = me.m_action;
			}
			else if (m_curp >= 6 && m_curp < 12)
			{
				me = m_enemy[m_curp - 6];
				act = me.m_action;
			}
			else
			{
				act = null;
			}
			if (act != null)
			{
				// Plain attack (action 1): the blow lands 3 frames after the swing, and each extra
				// blow (pound) follows 8 frames later. With pound 3 hits land on 4, 12 and 20 and
				// the schedule ends on 28.
				if (act.action == 1)
				{
					int target = findActor(act.target[0]);
					if (target == -1)
					{
						return;
					}
					BattleUnit pt;
					if (target < 6)
					{
						pt = m_friend[target];
					}
					else
					{
						pt = m_enemy[target - 6];
					}
					int fm = 1;
					addAttackMove(1, m_curp, target);
					if (act.hit[0] == 1)
					{
						BattleUnit atkerBu = findBattleUnit(act.actor);
						fm += 3;
						int dam = act.damage[0];
						if (act.baoji == 1)
						{
							addBaojiMove(fm, target);
							addEffectMove(fm, m_curp, 2);
						}
						else if (act.baoji == 2)
						{
							addEffectMove(fm, m_curp, 3);
							addHitedMove(fm, target);
						}
						else
						{
							addHitedMove(fm, target);
						}
						if (act.baohu[0] > 0)
						{
							addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[0]);
						}
						if (pt.m_meffect == 1)
						{
							pt.m_mturn--;
							if (pt.m_mturn == 0)
							{
								pt.clearEffect();
							}
						}
						addHPMove(fm, target, dam);
						if (act.hpadd[0] > 0)
						{
							addHPAddMove(fm, findActor(act.actor), act.hpadd[0]);
						}
						if (act.mpadd[0] > 0)
						{
							addMPAddMove(fm, findActor(act.actor), act.mpadd[0]);
						}
						if (dam > 0)
						{
							checkSqSkillEffect(act.actor, act.target[0], dam);
						}
						// Attackers whose m_id is 62 also end the target's m_meffect 6.
						if (atkerBu.m_id == 62)
						{
							if (target < 6)
							{
								if (m_friend[target] != null && m_friend[target].m_meffect == 6 && dam > 0)
								{
									addClearMove(fm, target, dam);
								}
							}
							else if (m_enemy[target - 6] != null && m_enemy[target - 6].m_meffect == 6 && dam > 0)
							{
								addClearMove(fm, target, dam);
							}
						}
						if (act.respond[0] == 3)
						{
							dam = act.resv[0];
							addHPMove(fm, m_curp, dam);
						}
						// The cap of 15 blows keeps the last blow at frame 4 + 14 × 8 = 116.
						if (act.pound > 15)
						{
							act.pound = 15;
						}
						Tools.printD("Atack pound=" + act.pound);
						for (int i1 = 1; i1 < act.pound; i1++)
						{
							fm += 5;
							addAttackMove(fm, m_curp, target);
							fm += 3;
							addHitedMove(fm, target);
							addHPMove(fm, target, act.damage[i1]);
							if (act.hpadd[i1] > 0)
							{
								addHPAddMove(fm, findActor(act.actor), act.hpadd[i1]);
							}
							if (act.mpadd[i1] > 0)
							{
								addMPAddMove(fm, findActor(act.actor), act.mpadd[i1]);
							}
							if (act.damage[i1] > 0)
							{
								checkSqSkillEffect(act.actor, act.target[0], act.damage[i1]);
							}
							if (pt.m_meffect == 1)
							{
								pt.m_mturn--;
								if (pt.m_mturn == 0)
								{
									pt.clearEffect();
								}
							}
						}
						// m_id 62 and 104 add the dogAtk overlay on the target.
						if (atkerBu != null && (atkerBu.m_id == 62 || atkerBu.m_id == 104))
						{
							int x = 0;
							int y = 0;
							if (target < 6)
							{
								if (m_friend[target] != null)
								{
									x = m_friend[target].posx;
									y = m_friend[target].posy;
								}
							}
							else if (m_enemy[target - 6] != null)
							{
								x = m_enemy[target - 6].posx;
								y = m_enemy[target - 6].posy;
							}
							addSpecialAni(x, y);
						}
						boolean addFm = false;
						// A counter-attack (respond 1) is shown 8 frames after the last blow, with
						// its damage 3 frames after that. respond 2 damages the caster at once. A
						// reflection follows 8 frames after either.
						if (act.respond[0] == 1)
						{
							fm += 8;
							dam = act.resv[0];
							addFanjiMove(fm, target);
							fm += 3;
							addHPMove(fm, m_curp, dam);
							addFm = true;
						}
						else if (act.respond[0] == 2)
						{
							dam = act.resv[0];
							addHPMove(fm, m_curp, dam);
							addFm = true;
						}
						if (act.respondXW[0] == 2)
						{
							if (addFm)
							{
								fm += 8;
							}
							dam = act.resvXW[0];
							addHPEffMove(fm, m_curp, dam);
						}
						addEndMove(fm + 8);
					}
					else
					{
						fm += 3;
						addEffectMove(fm, target, 1);
						addDodgeMove(fm, target);
						addEndMove(14);
					}
				}
				else if (act.action == 2)
				{
					doSkill(act);
				}
				else if (act.action == 3)
				{
					// Item use: heal and MP numbers on the target when the values are 0 or more.
					// The schedule lasts as long as a_heal.
					me.Use();
					int target = findActor(act.target[0]);
					if (target == -1)
					{
						return;
					}
					int fm = 1;
					addUseMove(fm, target);
					if (act.damage[0] >= 0)
					{
						addHPAddMove(fm, target, act.damage[0]);
					}
					if (act.damage[1] >= 0)
					{
						addMPAddMove(fm, target, act.damage[1]);
					}
					addEndMove(a_heal.GetFrameTotal(0) + fm);
				}
				else if (act.action == 4)
				{
					addDefenceMove(1, m_curp);
					addEndMove(5);
				}
				else if (act.action == 5)
				{
					// Summon and recall last one cycle of acall.
					addCallMove(1, m_curp);
					addEndMove(acall.GetFrameNum(0) + 1);
				}
				else if (act.action == 6)
				{
					addCallMove(1, m_curp);
					addEndMove(acall.GetFrameNum(0) + 1);
				}
				else if (act.action == 7)
				{
					// Protect has no animation, so the schedule ends at once.
					addEndMove(1);
				}
				else if (act.action == 8)
				{
					int target = findActor(act.target[0]);
					if (target == -1)
					{
						return;
					}
					addCatchMove(1, target);
					addEndMove(acatch.GetFrameNum(0) + 1 + 10);
				}
				else if (act.action == 9)
				{
					addRunMove(1, m_curp);
					addEndMove(5);
				}
				else if (act.action == 10)
				{
					doSkill(act);
				}
				else if (act.action == 11)
				{
					doPojia(act);
				}
				else if (act.action == 24)
				{
					doJifengLianzhan(act);
				}
				else if (act.action == 12)
				{
					doXuli(act);
				}
				else if (act.action == 13)
				{
					doSimSkill(act);
				}
				else if (act.action == 14)
				{
					doCallon(act);
				}
				else if (act.action == 15)
				{
					doWB_Skill(act);
				}
				else if (act.action == 16)
				{
					doWB_Skill2(act);
				}
				else if (act.action == 17)
				{
					doWB_Skill3(act);
				}
				else if (act.action == 18)
				{
					doWB_Skill4(act);
				}
				else if (act.action == 19)
				{
					doHelldogAtk(act);
				}
				else if (act.action == 20)
				{
					doMuFinalSkill(act);
				}
				else if (act.action == 21)
				{
					doHuoFinalSkill(act);
				}
				else if (act.action == 23)
				{
					doShuiFinalSkill(act);
				}
				else if (act.action == 96)
				{
					// 96, 90 and 94 apply their effects directly and need only an end move.
					doJueXueBuffAdd(act);
					addEndMove(1);
				}
				else if (act.action == 97)
				{
					doHPChangeMove(act);
				}
				else if (act.action == 90)
				{
					doYQFireSkillEff(act);
					addEndMove(1);
				}
				else if (act.action == 91)
				{
					// 91 and 92 damage all targets together and end on frame 7.
					int fm = 1;
					for (int i1 = 0; i1 < act.tnum; i1++)
					{
						int target = findActor(act.target[i1]);
						if (target != -1)
						{
							int dam = act.damage[i1];
							addHPMove(fm, target, dam);
						}
					}
					addEndMove(7);
				}
				else if (act.action == 92)
				{
					int fm = 1;
					for (int i1 = 0; i1 < act.tnum; i1++)
					{
						int target = findActor(act.target[i1]);
						if (target != -1)
						{
							int dam = act.damage[i1];
							addHPMove(fm, target, dam);
						}
					}
					addEndMove(7);
				}
				else if (act.action == 93)
				{
					// 93 shows each target's damage 5 frames after the previous one.
					int fm = 1;
					for (int i1 = 0; i1 < act.tnum; i1++)
					{
						int target = findActor(act.target[i1]);
						if (target != -1)
						{
							int dam = act.damage[i1];
							addHPMove(fm, target, dam);
							fm += 5;
						}
					}
					addEndMove(fm + 1);
				}
				else if (act.action == 94)
				{
					doYQIceSkillEff(act);
					addEndMove(1);
				}
				else if (act.action == 95)
				{
					doYQAlive(act);
				}
				// Playback starts: state 6, with the menu reduced to button 10.
				m_st = 6;
				m_st2 = 1;
				targetsel = (byte) getPrevTarget();
				m_actopt[0] = 10;
				m_nactopt = 1;
			}
		}
	}

	private void checkSqSkillEffect(int actor, int target, int dam)
	{
		// Flags an attacker whose m_sqBuffType is 5 with m_toBeAcitve after it deals damage.
		BattleUnit atkerBu = findBattleUnit(actor);
		if (atkerBu != null && atkerBu.m_sqBuffType == 5)
		{
			atkerBu.m_toBeAcitve = true;
		}
	}

	/** 不演示动画，直接结算技能效果 */
	private void doSkillOnce(BTAction act)
	{
		// Applies doSkill's effects without scheduling moves: damage through KillHp, negative
		// states and assist bits by the same bands, and 152's drain. Other ids change nothing.
		// Targets with bid 0 or less are skipped. The damage band, the 67–99 band and the assist
		// bands do not check hit.
		if (act != null)
		{
			int skill = act.actionv;
			if (skill < 50)
			{
				for (int i = 0; i < act.tnum; i++)
				{
					if (act.target[i] > 0)
					{
						BattleUnit pbu = findBattleUnit(act.target[i]);
						if (pbu != null)
						{
							int dam = act.damage[i];
							pbu.KillHp(dam);
						}
					}
				}
			}
			else if (skill < 100)
			{
				if (skill < 55)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0 && act.hit[i] == 1)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_negative = 1;
								pbu.m_negturn = (byte) act.damage[i];
							}
						}
					}
				}
				else if (skill < 59)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0 && act.hit[i] == 1)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_negative = 2;
								pbu.m_negturn = (byte) act.damage[i];
								pbu.m_poison = act.resv[i];
								pbu.KillHp(act.resv[i]);
							}
						}
					}
				}
				else if (skill < 63)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0 && act.hit[i] == 1)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_negative = 3;
								pbu.m_negturn = (byte) act.damage[i];
							}
						}
					}
				}
				else if (skill < 67)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0 && act.hit[i] == 1)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_negative = 4;
								pbu.m_negturn = (byte) act.damage[i];
							}
						}
					}
				}
				else
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_negative = 5;
								pbu.m_negturn = (byte) act.damage[i];
							}
						}
					}
				}
			}
			else if (skill < 150)
			{
				if (skill < 105)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_assist |= 1;
								pbu.m_defturn = (byte) act.damage[i];
							}
						}
					}
				}
				else if (skill < 109)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_assist |= 2;
								pbu.m_dodgeturn = (byte) act.damage[i];
							}
						}
					}
				}
				else if (skill < 113)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_assist |= 4;
								pbu.m_hpturn = (byte) act.damage[i];
							}
						}
					}
				}
				else if (skill < 117)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_assist |= 8;
								pbu.m_spdturn = (byte) act.damage[i];
							}
						}
					}
				}
				else if (skill < 121)
				{
					for (int i = 0; i < act.tnum; i++)
					{
						if (act.target[i] > 0)
						{
							BattleUnit pbu = findBattleUnit(act.target[i]);
							if (pbu != null)
							{
								pbu.m_assist |= 0x10;
								pbu.m_atkturn = (byte) act.damage[i];
							}
						}
					}
				}
			}
			else if (skill != 151 && skill == 152)
			{
				BattleUnit pbu = findBattleUnit(act.target[0]);
				if (pbu != null)
				{
					pbu.KillHp(act.damage[0]);
					BattleUnit me = findBattleUnit(act.actor);
					if (me != null)
					{
						me.AddHp(act.resv[0]);
					}
				}
			}
		}
	}

	/** 不演示动画，直接结算缓存的全部指令 */
	private void doBattleOnce()
	{
		// recvBattle uses this to settle actions left from the previous packet at once. Extra
		// blows repeat the first blow's damage, halved each time unless dbhit is set, so 100 with
		// pound 3 and dbhit 0 deals 100, 50 and 25. On the enemy side only actions 1 and 2 are
		// settled.
		for (int i = 0; i < m_bufnum; i++)
		{
			BTAction act = m_bufact[i];
			m_curp = (byte) findActor(act.actor);
			if (m_curp != -1)
			{
				if (m_curp < 6)
				{
					if (act.action == 1)
					{
						BattleUnit target = findBattleUnit(act.target[0]);
						if (act.hit[0] == 1 && target != null)
						{
							int dam = act.damage[0];
							target.KillHp(dam);
							for (int j = 1; j < act.pound; j++)
							{
								if (act.dbhit == 0)
								{
									dam /= 2;
								}
								target.KillHp(dam);
							}
							if (act.respond[0] == 1)
							{
								dam = act.resv[0];
								m_friend[m_curp].KillHp(dam);
							}
							else if (act.respond[0] == 2)
							{
								dam = act.resv[0];
								m_friend[m_curp].KillHp(dam);
							}
						}
					}
					else if (act.action == 2)
					{
						doSkillOnce(act);
					}
					else if (act.action == 3)
					{
						BattleUnit target = findBattleUnit(act.target[0]);
						target.AddHp(act.damage[0]);
					}
					else if (act.action == 5)
					{
						callPet(m_curp);
					}
					else if (act.action == 6)
					{
						callbackPet(m_curp);
					}
					else if (act.action == 8)
					{
						catchPet(act.target[0]);
					}
					else if (act.action == 9)
					{
						addRunMove(1, m_curp);
					}
					else if (act.action == 10)
					{
						doSkillOnce(act);
					}
				}
				else if (act.action == 1)
				{
					BattleUnit target = findBattleUnit(act.target[0]);
					if (act.hit[0] == 1 && target != null)
					{
						int dam = act.damage[0];
						target.KillHp(dam);
						for (int j = 1; j < act.pound; j++)
						{
							if (act.dbhit == 0)
							{
								dam /= 2;
							}
							target.KillHp(dam);
						}
						if (act.respond[0] == 1)
						{
							dam = act.resv[0];
							m_enemy[m_curp - 6].KillHp(dam);
						}
						else if (act.respond[0] == 2)
						{
							dam = act.resv[0];
							m_enemy[m_curp - 6].KillHp(dam);
						}
					}
				}
				else if (act.action == 2)
				{
					doSkillOnce(act);
				}
			}
		}
	}

	/**
	 * Handles a turn's action packet. It settles any actions still buffered, decodes the new list
	 * into m_bufact, counts down auto turns and, unless still loading, starts playback with poison
	 * ticks or the first action. Fields are read in a fixed order for each action type, so the
	 * reads must follow the sender's layout exactly.
	 */
	public void recvBattle(ReadStream rs) {
		// A packet arriving during the intro moves straight to loading.
		if (m_st == 0) {
			m_st = 1;
			m_tick = 0;
		}
		// 收到战斗包，立即播放一次战斗
		doBattleOnce();
		m_bufact = null;
		m_bufnum = rs.decodeByte();
		m_bufact = new BTAction[m_bufnum];
		Tools.printD("recvBattle NNNNNNNNNNN=" + m_bufnum);
		int j, k;
		boolean needSkipTrun = false;
		for (int i = 0; i < m_bufnum; i++) {

			m_bufact[i] = new BTAction();
			m_bufact[i].actor = rs.decodeByte();
			m_bufact[i].action = rs.decodeByte();
			Tools.printD("action =" + m_bufact[i].action + ",actor="
					+ m_bufact[i].actor);
			// Attack: the result fields follow only on a hit, with damage, HP gain and MP gain for
			// each of the pound blows.
			if (m_bufact[i].action == 1) {// 攻击
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].respond = new byte[1];
				m_bufact[i].respondXW = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].resvXW = new int[1];
				m_bufact[i].baohu = new int[1]; // 保护别人的伤害
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				if (m_bufact[i].hit[0] == 1) {
					m_bufact[i].baoji = rs.decodeByte(); // 暴击
					m_bufact[i].pound = rs.decodeByte();// 攻击几下
					m_bufact[i].damage = new int[m_bufact[i].pound];
					m_bufact[i].hpadd = new int[m_bufact[i].pound];
					m_bufact[i].mpadd = new int[m_bufact[i].pound];
					Tools.printD(" atk pound=" + m_bufact[i].pound
							+ ",baoji=" + m_bufact[i].baoji);
					for (j = 0; j < m_bufact[i].pound; j++) {
						m_bufact[i].damage[j] = rs.decodeInt();
						m_bufact[i].hpadd[j] = rs.decodeInt();
						m_bufact[i].mpadd[j] = rs.decodeInt();
						Tools.printD(" atk Dam=" + m_bufact[i].damage[j]
								+ ",+hp" + m_bufact[i].hpadd[j] + ",+mp"
								+ m_bufact[i].mpadd[j]);
					}
					m_bufact[i].respond[0] = rs.decodeByte();// 反击
					m_bufact[i].resv[0] = rs.decodeInt();// 反击伤害
					m_bufact[i].respondXW[0] = rs.decodeByte();// 反震
					m_bufact[i].resvXW[0] = rs.decodeInt();// 反震伤害
					m_bufact[i].baohu[0] = rs.decodeInt(); // 保护别人的伤害

				}
			} else if (m_bufact[i].action == 2) {// 技能

				// Skill: one record per target, filled only for hits. The protection amount is
				// present only for ids below 50 and special pet skills.
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte(); // 目标数量
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];// 每个角色的反击
				m_bufact[i].respondXW = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];// 反击伤害
				m_bufact[i].resvXW = new int[m_bufact[i].tnum];// 反震伤害
				m_bufact[i].baohu = new int[m_bufact[i].tnum]; // 保护别人的伤害
				m_bufact[i].hpadd = new int[1];
				m_bufact[i].mpadd = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					if (m_bufact[i].hit[j] == 1) {
						m_bufact[i].sbaoji[j] = rs.decodeByte(); // 暴击
						m_bufact[i].damage[j] = rs.decodeInt();
						m_bufact[i].respond[j] = rs.decodeByte();// 反击
						m_bufact[i].resv[j] = rs.decodeInt();// 反击伤害
						m_bufact[i].respondXW[j] = rs.decodeByte();// 反震
						m_bufact[i].resvXW[j] = rs.decodeInt();// 反震伤害
						if (m_bufact[i].actionv < 50
								|| Pet.isSpecialPetSkill(m_bufact[i].actionv)) {
							m_bufact[i].baohu[j] = rs.decodeInt(); // 保护别人的伤害
						}
						m_bufact[i].mpadd[j] = rs.decodeInt();
					}
				}
				m_bufact[i].mana = rs.decodeInt();
				m_bufact[i].hpadd[0] = rs.decodeInt();

			} else if (m_bufact[i].action == 23) {
				// Like action 2 without the special-pet case, plus the follow-on skill sId and the
				// chain targets that doEffect reads.
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte(); // 目标数量
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];// 每个角色的反击
				m_bufact[i].resv = new int[m_bufact[i].tnum];// 反击伤害
				m_bufact[i].respondXW = new byte[m_bufact[i].tnum];// 反震
				m_bufact[i].resvXW = new int[m_bufact[i].tnum];// 反震伤害
				m_bufact[i].baohu = new int[m_bufact[i].tnum]; // 保护别人的伤害
				m_bufact[i].hpadd = new int[1];
				m_bufact[i].mpadd = new int[m_bufact[i].tnum];

				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					if (m_bufact[i].hit[j] == 1) {
						m_bufact[i].sbaoji[j] = rs.decodeByte(); // 暴击

						m_bufact[i].damage[j] = rs.decodeInt();
						m_bufact[i].respond[j] = rs.decodeByte();// 反击
						m_bufact[i].resv[j] = rs.decodeInt();// 反击伤害
						m_bufact[i].respondXW[j] = rs.decodeByte();// 反震
						m_bufact[i].resvXW[j] = rs.decodeInt();// 反震伤害
						if (m_bufact[i].actionv < 50) {
							m_bufact[i].baohu[j] = rs.decodeInt(); // 保护别人的伤害
						}
						m_bufact[i].mpadd[j] = rs.decodeInt();
					}
				}
				m_bufact[i].mana = rs.decodeInt();

				m_bufact[i].hpadd[0] = rs.decodeInt();

				m_bufact[i].sId = (short) rs.decodeUByte(); // 技能id
				m_bufact[i].znum = rs.decodeByte(); // 连续攻击人数目
				m_bufact[i].ztarget = new byte[m_bufact[i].znum]; // 连续攻击目标
				for (j = 0; j < m_bufact[i].znum; j++) {
					m_bufact[i].ztarget[j] = rs.decodeByte(); // 目标值
				}

			} else if (m_bufact[i].action == 20) {

				m_bufact[i].actionv = (short) rs.decodeUByte(); // 技能id
				m_bufact[i].pound = rs.decodeByte();// 攻击几下
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].damage = new int[m_bufact[i].pound];
				m_bufact[i].sbaoji = new byte[1]; // 暴击
				m_bufact[i].respond = new byte[1];// 每个角色的反击
				m_bufact[i].resv = new int[1];// 反击伤害
				m_bufact[i].respondXW = new byte[1];// 反震
				m_bufact[i].resvXW = new int[1];// 反震伤害
				m_bufact[i].baohu = new int[1]; // 保护别人的伤害
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				m_bufact[i].sbaoji[0] = rs.decodeByte(); // 暴击

				for (j = 0; j < m_bufact[i].pound; j++) {
					m_bufact[i].damage[j] = rs.decodeInt();
				}
				m_bufact[i].respond[0] = rs.decodeByte();// 反击
				m_bufact[i].resv[0] = rs.decodeInt();// 反击伤害
				m_bufact[i].respondXW[0] = rs.decodeByte();// 反震
				m_bufact[i].resvXW[0] = rs.decodeInt();// 反震伤害
				if (m_bufact[i].actionv < 50) {
					m_bufact[i].baohu[0] = rs.decodeInt(); // 保护别人的伤害
				}
				m_bufact[i].hpadd = new int[1];
				m_bufact[i].mpadd = new int[1];
				m_bufact[i].mana = rs.decodeInt();
				m_bufact[i].hpadd[0] = rs.decodeInt();
				m_bufact[i].mpadd[0] = rs.decodeInt();

			} else if (m_bufact[i].action == 21) {

				// Action 21: hited and damges rows start with 6 entries and are replaced by longer
				// ones when a target reports more segments in respond[j].
				m_bufact[i].respondXW = new byte[1];// 反震
				m_bufact[i].resvXW = new int[1];// 反震伤害
				m_bufact[i].actionv = (short) rs.decodeUByte(); // 技能id
				m_bufact[i].fanshang = rs.decodeInt(); // 反伤
				m_bufact[i].respondXW[0] = rs.decodeByte();// 反震
				m_bufact[i].resvXW[0] = rs.decodeInt();// 反震伤害
				m_bufact[i].tnum = rs.decodeByte(); // 目标数量
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum]; // 保护伤害
				m_bufact[i].damges = new int[m_bufact[i].tnum][6]; // 每段伤害
				m_bufact[i].hited = new int[m_bufact[i].tnum][6]; // 命中
				m_bufact[i].hpadd = new int[1];
				m_bufact[i].mpadd = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte(); // 暴击
					m_bufact[i].resv[j] = rs.decodeByte();
					m_bufact[i].respond[j] = rs.decodeByte();// 被攻击次数(即段数)
					int t = m_bufact[i].respond[j];
					if (t >= 1) {
						if (t > m_bufact[i].hited[j].length) {
							m_bufact[i].hited[j] = new int[t];
							m_bufact[i].damges[j] = new int[t];
						}

						for (k = 0; k < t; k++) {
							m_bufact[i].hited[j][k] = rs.decodeByte(); // 是否命中
							m_bufact[i].damges[j][k] = rs.decodeInt();
						}
					}
					if (m_bufact[i].actionv < 50) {
						m_bufact[i].baohu[j] = rs.decodeInt(); // 保护别人的伤害
					}
					m_bufact[i].mpadd[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
				m_bufact[i].hpadd[0] = rs.decodeInt();

			} else if (m_bufact[i].action == 24) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].respond = new byte[1];// 每个角色的反击
				m_bufact[i].resv = new int[1];// 反击伤害
				m_bufact[i].respondXW = new byte[1];// 反震
				m_bufact[i].resvXW = new int[1];// 反震伤害
				m_bufact[i].baohu = new int[1]; // 保护别人的伤害
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				m_bufact[i].baoji = rs.decodeByte(); // 暴击
				m_bufact[i].pound = rs.decodeByte();// 攻击几下
				m_bufact[i].damage = new int[m_bufact[i].pound];
				m_bufact[i].hpadd = new int[m_bufact[i].pound];
				m_bufact[i].mpadd = new int[m_bufact[i].pound];
				Tools.printD("pound = " + m_bufact[i].pound);
				for (j = 0; j < m_bufact[i].pound; j++) {
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].hpadd[j] = rs.decodeInt();
					m_bufact[i].mpadd[j] = rs.decodeInt();
				}
				m_bufact[i].respond[0] = rs.decodeByte();// 反击
				m_bufact[i].resv[0] = rs.decodeInt();// 反击伤害

				m_bufact[i].respondXW[0] = rs.decodeByte();// 反震
				m_bufact[i].resvXW[0] = rs.decodeInt();// 反震伤害

				m_bufact[i].baohu[0] = rs.decodeInt(); // 保护别人的伤害
				m_bufact[i].mana = rs.decodeInt();
			}

			else if (m_bufact[i].action == 3) {
				m_bufact[i].target = new byte[1];
				m_bufact[i].damage = new int[2];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].damage[0] = rs.decodeInt();
				m_bufact[i].damage[1] = rs.decodeInt();
			} else if (m_bufact[i].action == 4) {
				m_bufact[i].actres = rs.decodeByte();
			} else if (m_bufact[i].action == 5) {
				// A successful summon carries the new unit, which is built here on the actor's
				// side. An actor missing from the slots makes recvBattle return, leaving the rest
				// of the packet unread.
				m_bufact[i].actres = rs.decodeByte();
				if (m_bufact[i].actres == 1) {
					// 新加入战斗的单位
					int bid = rs.decodeByte();
					int id = rs.decodeInt();
					String name = rs.decodeString();
					int lv = rs.decodeUByte();
					int maxhp = rs.decodeInt();
					int curhp = rs.decodeInt();
					int maxmp = rs.decodeInt();
					int curmp = rs.decodeInt();
					int curp = (byte) findActor(m_bufact[i].actor);
					if (curp == -1) {
						return;
					}
					boolean fe;
					if (curp < 6) {
						fe = true;
					} else {
						fe = false;
					}

					BattleUnit m = new BattleUnit(id, 2, bid, name, fe);
					m.setBattle(m_ge, this);
					m.m_level = (short) lv;
					m.m_hp = curhp;
					m.m_maxhp = maxhp;
					m.m_mp = curmp;
					m.m_maxmp = maxmp;
					m_bufact[i].newbu = new BattleUnit[1];
					m_bufact[i].newbu[0] = m;
				}

			} else if (m_bufact[i].action == 6) {
				m_bufact[i].actres = rs.decodeByte();

			} else if (m_bufact[i].action == 7) {
				m_bufact[i].actres = rs.decodeByte();

			} else if (m_bufact[i].action == 8) {// 捕抓
				m_bufact[i].target = new byte[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].actres = rs.decodeByte();
				if (m_bufact[i].actres == 0) {// 失败
					m_bufact[i].actmsg = rs.decodeString();
				} else if (m_bufact[i].actres == 1) {// 成功
					m_bufact[i].actmsg = "捕捉成功！";
				}
			} else if (m_bufact[i].action == 9) {
				m_bufact[i].actres = rs.decodeByte();
			} else if (m_bufact[i].action == 10) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = 1;
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].resv = new int[1];
				m_bufact[i].damage = new int[1];
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				m_bufact[i].damage[0] = rs.decodeInt();
				m_bufact[i].resv[0] = rs.decodeInt();
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 11) {// 破甲
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].target = new byte[1];
				m_bufact[i].hit = new byte[1];
				m_bufact[i].respond = new byte[1];// 是否反击
				m_bufact[i].resv = new int[1];// 反击伤害
				m_bufact[i].respondXW = new byte[1];// 反震
				m_bufact[i].resvXW = new int[1];// 反震伤害
				m_bufact[i].baohu = new int[1]; // 保护别人的伤害
				m_bufact[i].target[0] = rs.decodeByte();
				m_bufact[i].hit[0] = rs.decodeByte();
				if (m_bufact[i].hit[0] == 1) {
					m_bufact[i].baoji = rs.decodeByte(); // 暴击
					m_bufact[i].pound = rs.decodeByte();// 攻击几下
					m_bufact[i].damage = new int[m_bufact[i].pound];
					m_bufact[i].hpadd = new int[m_bufact[i].pound];
					m_bufact[i].mpadd = new int[m_bufact[i].pound];
					for (j = 0; j < m_bufact[i].pound; j++) {
						m_bufact[i].damage[j] = rs.decodeInt();
						m_bufact[i].hpadd[j] = rs.decodeInt();
						m_bufact[i].mpadd[j] = rs.decodeInt();
						Tools.printD("pojiaDam=" + m_bufact[i].damage[j]
								+ ",+hp" + m_bufact[i].hpadd[j] + ",+mp"
								+ m_bufact[i].mpadd[j]);

					}
					m_bufact[i].respond[0] = rs.decodeByte();// 反击
					m_bufact[i].resv[0] = rs.decodeInt();// 反击伤害

					m_bufact[i].respondXW[0] = rs.decodeByte();// 反震
					m_bufact[i].resvXW[0] = rs.decodeInt();// 反震伤害

					m_bufact[i].baohu[0] = rs.decodeInt(); // 保护别人的伤害
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 12) {
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 13) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].hit = new byte[1];
				m_bufact[i].hit[0] = rs.decodeByte();

			} else if (m_bufact[i].action == 14) {
				// Only records of type 0 become units; entries of other types stay null.
				m_bufact[i].hit = new byte[1];
				m_bufact[i].hit[0] = rs.decodeByte();
				int num = rs.decodeByte();
				m_bufact[i].nnewbu = (byte) num;
				m_bufact[i].newbu = new BattleUnit[num];
				for (j = 0; j < num; j++) {
					int type = rs.decodeByte();
					if (type == 0) {
						int bid = rs.decodeByte();
						int id = rs.decodeInt();
						String name = rs.decodeString();
						int lv = rs.decodeUByte();
						BattleUnit m = new BattleUnit(id, 0, bid, name, false);
						m.setBattle(m_ge, this);
						m.m_level = (short) lv;
						m.m_maxhp = rs.decodeInt();
						m.m_hp = rs.decodeInt();
						m.m_mtype = rs.decodeByte();
						m.m_chatmsg = rs.decodeString();
						m_bufact[i].newbu[j] = m;
					}
				}
			} else if (m_bufact[i].action == 15) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 16) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 17) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 18) {
				m_bufact[i].actionv = (short) rs.decodeUByte();
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum];
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				m_bufact[i].resv = new int[m_bufact[i].tnum];
				m_bufact[i].baohu = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					m_bufact[i].resv[j] = rs.decodeInt();
					m_bufact[i].baohu[j] = rs.decodeInt();
				}
				m_bufact[i].mana = rs.decodeInt();
			} else if (m_bufact[i].action == 19) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];

				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();

				}
			} else if (m_bufact[i].action == 90) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].zhuoshao = new byte[m_bufact[i].tnum]; // 是否处于灼烧中
				m_bufact[i].zhuoshaoLunci = new byte[m_bufact[i].tnum]; // 灼烧轮次
				m_bufact[i].yinji = new byte[m_bufact[i].tnum]; // 是否隐疾中
				m_bufact[i].yinjiLunci = new byte[m_bufact[i].tnum]; // 隐疾轮次
				m_bufact[i].yinjiCeng = new byte[m_bufact[i].tnum]; // 隐疾累积层
				m_bufact[i].mengdu = new byte[m_bufact[i].tnum]; // 是否中毒
				m_bufact[i].mengduLunci = new byte[m_bufact[i].tnum]; // 中毒轮次
				m_bufact[i].zuzhou = new byte[m_bufact[i].tnum]; // 是否处于诅咒中
				m_bufact[i].zuzhouLunci = new byte[m_bufact[i].tnum]; // 诅咒轮次

				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].zhuoshao[j] = rs.decodeByte();
					m_bufact[i].zhuoshaoLunci[j] = rs.decodeByte();
					m_bufact[i].mengdu[j] = rs.decodeByte();
					m_bufact[i].mengduLunci[j] = rs.decodeByte();
					m_bufact[i].zuzhou[j] = rs.decodeByte();
					m_bufact[i].zuzhouLunci[j] = rs.decodeByte();
					m_bufact[i].yinji[j] = rs.decodeByte();
					m_bufact[i].yinjiLunci[j] = rs.decodeByte();
					m_bufact[i].yinjiCeng[j] = rs.decodeByte();
				}

			} else if (m_bufact[i].action == 91) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();

				}
			}

			else if (m_bufact[i].action == 92) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();

				}
			} else if (m_bufact[i].action == 93) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();

				}
			} else if (m_bufact[i].action == 94) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].zhuoshao = new byte[m_bufact[i].tnum]; // 是否处于灼烧中
				m_bufact[i].zhuoshaoLunci = new byte[m_bufact[i].tnum]; // 灼烧轮次
				m_bufact[i].yinji = new byte[m_bufact[i].tnum]; // 是否隐疾中
				m_bufact[i].yinjiLunci = new byte[m_bufact[i].tnum]; // 隐疾轮次
				m_bufact[i].yinjiCeng = new byte[m_bufact[i].tnum]; // 隐疾累积层
				m_bufact[i].mengdu = new byte[m_bufact[i].tnum]; // 是否中毒
				m_bufact[i].mengduLunci = new byte[m_bufact[i].tnum]; // 中毒轮次
				m_bufact[i].zuzhou = new byte[m_bufact[i].tnum]; // 是否处于诅咒中
				m_bufact[i].zuzhouLunci = new byte[m_bufact[i].tnum]; // 诅咒轮次

				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].zhuoshao[j] = rs.decodeByte();
					m_bufact[i].zhuoshaoLunci[j] = rs.decodeByte();
					m_bufact[i].mengdu[j] = rs.decodeByte();
					m_bufact[i].mengduLunci[j] = rs.decodeByte();
					m_bufact[i].zuzhou[j] = rs.decodeByte();
					m_bufact[i].zuzhouLunci[j] = rs.decodeByte();
					m_bufact[i].yinji[j] = rs.decodeByte();
					m_bufact[i].yinjiLunci[j] = rs.decodeByte();
					m_bufact[i].yinjiCeng[j] = rs.decodeByte();
				}
			}

			else if (m_bufact[i].action == 95) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();

				}
			} else if (m_bufact[i].action == 97) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					Tools.printD("recvHPMP_CHG move97 type="
							+ m_bufact[i].hit[j] + ",val="
							+ m_bufact[i].damage[j]);

				}
			} else if (m_bufact[i].action == 96) { // 战法加buff
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].mizong = new byte[m_bufact[i].tnum]; // 是否被迷踪
				m_bufact[i].mizongTurn = new byte[m_bufact[i].tnum];
				m_bufact[i].xuanyun = new byte[m_bufact[i].tnum]; // 是否被眩运
				m_bufact[i].xuanyunTurn = new byte[m_bufact[i].tnum];
				m_bufact[i].zhuohun = new byte[m_bufact[i].tnum];
				m_bufact[i].zhuohunTurn = new byte[m_bufact[i].tnum];

				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].mizong[j] = rs.decodeByte();
					m_bufact[i].mizongTurn[j] = rs.decodeByte();
					m_bufact[i].xuanyun[j] = rs.decodeByte();
					m_bufact[i].xuanyunTurn[j] = rs.decodeByte();
					m_bufact[i].zhuohun[j] = rs.decodeByte();
					m_bufact[i].zhuohunTurn[j] = rs.decodeByte();

					Tools.printD("recv JUEXUE_BUFF_ADD t="
							+ m_bufact[i].target[j] + ","
							+ m_bufact[i].mizong[j] + "&"
							+ m_bufact[i].xuanyun[j]);

				}
			} else if (m_bufact[i].action == 99) {
				// Debuffs are applied while decoding rather than during playback.
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				int t = rs.decodeByte();
				// 有debuff但没有目标时，本回合不计入自动战斗回合
				if (t > 0 && m_bufact[i].tnum == 0) {
					needSkipTrun = true;

				}
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					doDebuffAdded(m_bufact[i], t);

				}
			} else if (m_bufact[i].action == 98) {
				m_bufact[i].tnum = rs.decodeByte();
				m_bufact[i].target = new byte[m_bufact[i].tnum]; // 目标
				m_bufact[i].hit = new byte[m_bufact[i].tnum];
				m_bufact[i].sbaoji = new byte[m_bufact[i].tnum];
				m_bufact[i].damage = new int[m_bufact[i].tnum];
				m_bufact[i].respond = new byte[m_bufact[i].tnum];
				int t = rs.decodeByte();
				for (j = 0; j < m_bufact[i].tnum; j++) {
					m_bufact[i].target[j] = rs.decodeByte();
					m_bufact[i].hit[j] = rs.decodeByte();
					m_bufact[i].sbaoji[j] = rs.decodeByte();
					m_bufact[i].damage[j] = rs.decodeInt();
					m_bufact[i].respond[j] = rs.decodeByte();
					doDebuffAdded2(m_bufact[i], t);

				}
			}

		}
		// A new packet allows the auto toggle again.
		m_autoLocked = false;
		Role r = GameEngine.getChar();
		// Each packet uses one auto turn. At zero auto battle is cancelled, while debug cheats
		// refill it to 99 instead.
		if (r.autobt && !needSkipTrun) {

			r.autoturn--;
			if (r.autoturn == 0) {
				if (Tools.DEBUG) {
					if (m_ge.m_cheatSeek || m_ge.m_cheatAutoFuben) {
						r.autoturn = 99;
					}
				} else {
					cancelAuto();
				}
			}
		}
		// While loading, playback waits for loadBattle's final tick instead. m_tinterval makes the
		// next choice wait 3 s after this packet.
		if (m_st != 1) {
			m_tinterval = System.currentTimeMillis();
			if (!checkTurnFirst()) {
				popBattle();
				beginMove();
			}
		}

	}

	public void BattleQuit(int sid, int res) {
		// A slot below 4 for bid sid, which includes -1 for an unknown bid, takes res as given.
		// Otherwise res is mapped 0 to 2, 1 to 3, 2 to 0 and any other value to 1.
		if (findActor(sid) < 4) {
			m_result = (byte) res;
		} else {
			if (res == 0)
				m_result = 2;
			else if (res == 1)
				m_result = 3;
			else if (res == 2)
				m_result = 0;
			else
				m_result = 1;
		}
 
		m_over = true;
		m_st = 7;
		m_tick = 0;
	}

	public void actOver(int bid) {
		// Ends the waiting pose of the unit with this bid.
		int t = findActor(bid);
		if (t == -1)
			return;
		if (t < 6) {
			m_friend[t].m_wait = false;
		} else
			m_enemy[t - 6].m_wait = false;
	}

	public void leaveBattle(int bid) {
		// During playback or between moves the unit is only flagged m_off, and newTurn removes it
		// later. Otherwise it and the next slot are cleared at once; slot 8, for example, clears
		// m_enemy[2] and m_enemy[3].
		int t = findActor(bid);
		if (t == -1)
			return;
		if (m_st == 6 || m_st == 4)
		{
			findBattleUnit(bid).m_off = true;
			return;
		}
		if (t < 6) {
			m_friend[t] = null;
			m_friend[t + 1] = null;
		} else {
			m_enemy[t - 6] = null;
			m_enemy[t - 5] = null;
		}
	}

	public void battleOver(ReadStream rs) {
		// Reads the result. A win in a normal battle of type 1 or 5 also carries experience,
		// money, items and pet experience (left out when negative), shown as one tip with '|'
		// separators. A loss cancels auto pathing and seeking.
		rs.decodeInt();
		int res = rs.decodeByte();
		m_result = (byte) res;
		if (m_result == 1 && m_mode == 0 && (m_type == 1 || m_type == 5)) {
			String s = null;
			int v = rs.decodeInt();
			s = "获得经验" + v;
			v = rs.decodeInt();
			s += "|获得金钱" + v;

			// Items
			int nprize = rs.decodeByte();
			int v1;
			CItem item;
			for (int i = 0; i < nprize; i++) {
				v1 = rs.decodeShort();
				item = ItemManager.getInstance().getItem(v1);
				s += "|获得" + item.m_name;
			}
			v = rs.decodeInt();
			if (v >= 0)
				s += "|宠物经验" + v;
			m_ge.addRightTip(s);
		}
		if (m_result == 0) {
			m_ge.cancelAutoPath();
			GameEngine.getChar().resetSeeking();
		}

		if (Tools.DEBUG && m_ge.m_autoFuben_LingMu && m_ge.m_autoFubenStage == 1) {
			m_ge.m_goLingmuNextSeek = true;
		}
		// States 5 and 3 end at once. In other states preBattle sees m_over when the next choice
		// would open.
		m_over = true;
		if (m_st == 5 || m_st == 3) {
			m_st = 7;
			m_tick = 0;
		}
	}

	public void EndWatchBattle() {
		m_over = true;
		if (m_st == 5 || m_st == 3) {
			m_st = 7;
			m_tick = 0;
		}
	}

	public void init() {
		// Loads all resources in one call and starts playback if an action is already buffered.
		loadBattleOnce();
	}

	public void setGuideAction(int action, int action2) {
		// Stores the mapped guide buttons. The item guide during auto battle switches on
		// startGuide, which frames the auto button first.
		guideAction = mapGuideAction(action);
		guideAction2 = mapGuideAction(action2);
		if (guideAction == 1 && GameEngine.getChar().autobt) {
			Tools.print("battle startGuide  true ");
			startGuide = true;
		}
	}

	public void setGuideMedical(int med1, int med2) {
		guideMedical1 = med1;
		guideMedical2 = med2;
	}

	private int mapGuideAction(int action) {
		// Guide codes to button indices: 2 stays 2, 3 becomes 1, 0 becomes 9, and other codes drop
		// by one, so 1 gives 0 and 8 gives 7. antimapGuideAction inverts this. Because most
		// buttons issue action index + 1, doAction compares the chosen action against the inverted
		// value.
		return action == 2 ? 2 : action == 3 ? 1 : (action == 0 ? 9 : action - 1);
	}

	private int antimapGuideAction(int action) {
		return action == 2 ? 2 : action == 1 ? 3 : (action == 9 ? 0 : action + 1);
	}

	public void beginBattle(ReadStream rs) {
		// Reads the unit list in two passes over the same bytes. The first pass finds the own
		// record to learn its bid, so the second pass can tell sides (bids 1–6 against 7–12) while
		// building units; sides are swapped in watch and replay modes. Sections for per-unit sq
		// buffs and suits follow.
		int mbid = 0;
		Role me = GameEngine.getChar();
		int num = rs.decodeByte(); // 单位数
		int _pos = rs.getCursor();// 记录位置
		int type, bid, id;
		int i;
		int nlen;
		// 首先读取自己在第几个位置
		for (i = 0; i < num; i++) {
			// The skips match the second pass's fields after the name: 10 bytes for type 0 (level
			// 1, HP 4 + 4, m_mtype 1), 24 for players and 26 for type 2.
			type = rs.decodeByte();
			if (type == 0) {
				rs.decodeByte();
				rs.decodeInt();
				nlen = rs.decodeShort();
				rs.skip(nlen + 10);
			} else if (type == 1) {
				bid = rs.decodeByte();
				id = rs.decodeInt();
				nlen = rs.decodeShort();
				rs.skip(nlen + 24);
				if (id == me.id) {
					// bid 9 gives m_mind 2.
					if (bid < 7)
						m_mind = (byte) (bid - 1);
					else
						m_mind = (byte) (bid - 7);
					mbid = bid;
				}
			} else if (type == 2) {
				rs.decodeByte();
				rs.decodeInt();
				nlen = rs.decodeShort();
				rs.skip(nlen + 26);
			}
		}
		// 寻完
		// 现在重新赋值
		rs.setCursor(_pos);
		boolean fe;
		BattleUnit m;
		for (i = 0; i < num; i++) {
			type = rs.decodeByte();
			if (type == 0) {
				bid = rs.decodeByte();
				id = rs.decodeInt();

				String name = rs.decodeString();
				// A bid in the same half as the own bid is on the same side: with mbid 9, bid 8 is
				// a friend and bid 3 an enemy.
				if ((bid < 7 && mbid < 7) || (bid > 6 && mbid > 6))
					fe = true;
				else
					fe = false;
				int lv = rs.decodeUByte();
				m = addBattleUnit(id, bid, name, m_mode > 0 ? !fe : fe, type);
				m.m_level = (short) (lv);

				m.m_maxhp = rs.decodeInt();
				m.m_hp = rs.decodeInt();
				m.m_mtype = rs.decodeByte();
				if (m.m_mtype == 1) {
					m.chat("我是宝宝，快带我回家吧。");
					if (Tools.DEBUG && m_ge.m_catchBaby) {
						cancelAuto();
						GameEngine.m_canUseSavedAct = false;
					}
				} else if (m.m_mtype == 2) {
					m.chat("此山是我开，留下买路财。");
				}
			} else if (type == 1) {// 玩家

				bid = rs.decodeByte();
				id = rs.decodeInt();
				String name = rs.decodeString();
				int lv = rs.decodeUByte();
				int xiang = rs.decodeByte();
				int sex = rs.decodeByte();
				int wp = rs.decodeByte();
				int maxhp, curhp;
				maxhp = rs.decodeInt();
				curhp = rs.decodeInt();
				int maxmp, curmp;
				maxmp = rs.decodeInt();
				curmp = rs.decodeInt();
				int maxdp = rs.decodeInt();

				if ((bid < 7 && mbid < 7) || (bid > 6 && mbid > 6))
					fe = true;
				else
					fe = false;
				boolean isFr;
				if (m_mode > 0) {
					isFr = fe ? false : true;
				} else {
					isFr = fe;
				}
				m = addBattleUnit(id, bid, name, isFr, type);
				m.m_level = (short) (lv);
				m.m_xiang = (byte) xiang;
				if (sex == 0)
					m.m_sex = false;
				else
					m.m_sex = true;
				m.setHp(maxhp, curhp);
				m.m_mp = curmp;
				m.m_maxmp = maxmp;
				m.m_weapon = (byte) (wp);
				m.m_maxYqDp = m.m_yqDp = maxdp;
			} else if (type == 2) {
				bid = rs.decodeByte();
				id = rs.decodeInt();
				String name = rs.decodeString();
				int lv = rs.decodeUByte();
				int maxhp = rs.decodeInt();
				int curhp = rs.decodeInt();
				int maxmp = rs.decodeInt();
				int curmp = rs.decodeInt();
				int maxdp = rs.decodeInt();
				int curdp = rs.decodeInt();
				int blLv = rs.decodeByte();

				if ((bid < 7 && mbid < 7) || (bid > 6 && mbid > 6))
					fe = true;
				else
					fe = false;
				m = addBattleUnit(id, bid, name, m_mode > 0 ? !fe : fe, type);
				m.m_level = (short) (lv);

				m.m_hp = curhp;
				m.m_maxhp = maxhp;
				m.m_mp = curmp;
				m.m_maxmp = maxmp;
				m.m_dp = curdp;
				m.m_maxdp = maxdp;
				m.m_bxblLv = blLv;
			}
		}
		num = rs.decodeByte();
		int bid1;
		for (i = 0; i < num; i++) {
			if (rs.decodeByte() == 1) {
				bid1 = rs.decodeByte();
				BattleUnit m2 = findBattleUnit(bid1);
				if (m2 != null) {
					m2.m_sqBuffType = rs.decodeByte();

					m2.m_sqBuffLevel = rs.decodeByte();

					m2.m_sqBuffSheildTotal = rs.decodeInt();

					m2.m_sqBuffActive = (rs.decodeByte() == 1) ? true : false;
					// A type 2 sq buff lasts one turn longer than its shield total.
					if (m2.m_sqBuffType == 2)
						m2.m_sqBuffTurn = m2.m_sqBuffSheildTotal + 1;
				}
			}
		}

		num = rs.decodeByte();
		int suits;

		for (i = 0; i < num; i++) {
			if (rs.decodeByte() == 1) {
				bid1 = rs.decodeByte();
				BattleUnit m2 = findBattleUnit(bid1);
				if (m2 != null) {
					suits = rs.decodeByte();
					// One byte holds two digits: 23 gives m_suit 2 and m_shenbin 3.
					m2.m_suit = (byte) (suits / 10);
					m2.m_shenbin = (byte) (suits % 10);
				}
			}
		}
	}

	private void setPrompt(String m) {
		// Shows m through NoticeBoard and makes handleAction wait until it is dismissed.
		NoticeBoard.getIns().init(m);
		bprompt = true;
	}

	private void drawPrompt(Graphics g) {
		NoticeBoard.getIns().draw(g);
	}

	private void PlaySound(int id, int loop) {

		// Maps ids 0 and 1 to sound effect 0, 2 to effect 1, and 3 to effect 2.
		if (id == 0)
			MainMidlet.playSoundEffect(0);
		else if (id == 1)
			MainMidlet.playSoundEffect(0);
		else if (id == 2)
			MainMidlet.playSoundEffect(1);
		else if (id == 3)
			MainMidlet.playSoundEffect(2);
	}

	@Override
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
		// Row callbacks for lineBt: the selected row gets the standard bar, other rows a flat
		// fill.
		MainCanvas.drawSelectLineBar(g, posx, posy, width);
	}

	@Override
	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align) {
		g.setColor(0xFDDE8C);
		g.fillRect(posx, posy, width, height);
	}

	@Override
	public void drawCommonLineBack(Graphics g, int lineIndex, int posx, int posy, int width, int height, int align, SuperListBox list) {

	}

	@Override
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy, int width, int height, int align, SuperListBox line) {
		// Only the pet list (m_st2 6) draws text: the name and level of pet i.
		if (m_st2 == 5) {
		} else if (m_st2 == 7) {
		} else if (m_st2 == 6) {
			g.setColor(0x000000);
			int dx = posx + 10;
			int dy = posy + Tools.SUB_CHAR;
			Role r = GameEngine.getChar();
			Pet pet = r.getPet(i);

			g.drawString(pet.m_name, dx, dy, Graphics.TOP | Graphics.LEFT);

			g.drawString(Integer.toString(pet.m_level), Tools.noteBarX3 + 10, dy, Graphics.TOP | Graphics.LEFT);
		}
	}

	@Override
	public KeyResult screenTouched() {
		return null;
	}

	public void destroy() {
		// Releases images and shared animations and stops the loader thread by clearing
		// loadStepRun. The thread reference is dropped without waiting for the thread to end.
		imgMenuTitle = null;
		imgBtmenu1 = null;
		imgBtmenu2 = null;
		imgBtmenu3 = null;
		imgState = null;
		m_imgBtXiang = null;
		imgNumber = null;
		imgWin = null;
		imgLose = null;
		loadStepRun = false;
		loadStep = null;
		loading_bid = null;
		if (lps != null) {
			for (int i = 0; i < lps.length; i++) {
				lps[i].destroy();
				lps[i] = null;
			}
		}
		lps = null;
		if (a_baoji != null) {
			a_baoji.free();
			a_baoji = null;
		}
		if (a_heal != null) {
			a_heal.free();
			a_heal = null;
		}
		if (acall != null) {
			acall.free();
			acall = null;
		}
		if (a_hit != null) {
			a_hit.free();
			a_hit = null;
		}
		if (acatch != null) {
			acatch.free();
			acatch = null;
		}
		if (acast != null) {
			acast.free();
			acast = null;
		}
		if (adie != null) {
			adie.free();
			adie = null;
		}
	}

	private void doWB_Skill(BTAction act) {
		// World-boss action 15: a cast, then for ids below 50 the skill art on each found target.
		// Where sbaoji is 1 or more, the target gets m_boss2Uneg 2 and m_negative sbaoji + 10,
		// matching the layer numbering used elsewhere.
		int skill;
		BattleUnit me = null;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else
			me = m_enemy[m_curp - 6];
		int fm = 1;

		skill = act.actionv;
		addCastMove(1, m_curp);// 释放
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		} else
			fm += acast.GetFrameNum(0);
		BattleUnit pbu;
		{
			Animation anim = loadSkillAnim(skill);

			if (skill < 50) {// 攻击或减益
				for (int i = 0; i < act.tnum; i++) {
					int target = findActor(act.target[i]);
					if (target == -1)
						continue;
					addSkillMove(fm, target, skill);
					pbu = findBattleUnit(act.target[i]);
					if (pbu != null) {
						int tmp = act.sbaoji[i];
						if (tmp >= 1) {
							pbu.m_boss2Uneg = 2;
							pbu.m_negative = (byte) (tmp -= 1 - 11);
						}
					}
				}
			}
			if (anim != null)
				addEndMove(anim.GetFrameTotal(0) + fm);
			else
				addEndMove(fm + 10);
		}
		return;
	}

	private void doWB_Skill2(BTAction act) {
		// Action 16: damage with hit sparks on the targets hit, with no cast or skill art. anim is
		// never set, so the schedule ends on fm + 10.
		int skill;
		BattleUnit me = null;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else
			me = m_enemy[m_curp - 6];
		int fm = 1;
		Animation anim = null;
		int dam;
		skill = act.actionv;
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		} else
			fm += acast.GetFrameNum(0);
		if (skill < 50) { // 攻击或减益
			for (int i = 0; i < act.tnum; i++) {
				int target = findActor(act.target[i]);
				if (target == -1)
					continue;

				dam = act.damage[i];

				if (act.hit[i] == 1) {
					addHitedMove(fm, target);
					addHPMove(fm, target, dam);// 伤血
				}
			}
		}
		if (anim != null)
			addEndMove(anim.GetFrameTotal(0) + fm);
		else
			addEndMove(fm + 10);
		return;
	}

	private void doWB_Skill3(BTAction act) {
		// Action 17: the combined range test admits only 113 to 116, which add BATTLE_SPDUP and
		// layered m_negative. Every found target gets the skill art.
		int skill;
		BattleUnit me = null;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else
			me = m_enemy[m_curp - 6];
		int fm = 1;

		skill = act.actionv;
		addCastMove(1, m_curp);// 释放
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		} else
			fm += acast.GetFrameNum(0);
		BattleUnit pbu;
		Animation anim = loadSkillAnim(skill);

		if (skill < 150) {
			if (skill >= 105 && skill >= 109 && skill >= 113 && skill < 117) {// 增益
				for (int i = 0; i < act.tnum; i++) {
					pbu = findBattleUnit(act.target[i]);
					if (pbu != null) {
						pbu.m_assist |= 0x08;
						int tmp = act.sbaoji[i];
						if (tmp >= 1) {
							pbu.m_negative = (byte) (tmp - 1 + 11);
						}
					}
				}
			}
			for (int i = 0; i < act.tnum; i++) {
				int target = findActor(act.target[i]);
				if (target == -1)
					return;
				addSkillMove(fm, target, skill);
			}
		}
		if (anim != null)
			addEndMove(anim.GetFrameTotal(0) + fm);
		else
			addEndMove(fm + 10);
		return;
	}

	private void doWB_Skill4(BTAction act) {
		// Action 18, skill 118 only: BATTLE_ATKUP with layers from sbaoji, or both cleared when
		// sbaoji is 0.
		int skill;
		BattleUnit me = null;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else
			me = m_enemy[m_curp - 6];
		int fm = 1;
		Animation anim = null;
		skill = act.actionv;
		if (acast == null) {
			acast = new Animation();
			acast.init("cast", "cast");
			acast.SetCurAni(0);
			acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		} else
			fm += acast.GetFrameNum(0);

		if (skill == 118) {
			for (int i = 0; i < act.tnum; i++) {
				int target = findActor(act.target[i]);
				if (target == -1)
					continue;

				addSkillMove(fm, target, skill);
				BattleUnit pbu = findBattleUnit(act.target[i]);
				if (pbu != null) {
					pbu.m_assist |= 0x10;
					int tmp = act.sbaoji[i];
					if (tmp >= 1) {
						pbu.m_negative = (byte) (tmp - 1 + 11);
					} else {
						pbu.m_assist = 0;
						pbu.m_negative = 0;
					}
				}
			}
		}
		if (anim != null)
			addEndMove(anim.GetFrameTotal(0) + fm);
		else
			addEndMove(fm + 10);
		return;
	}

	private void doHelldogAtk(BTAction act) {
		// Action 19: every target is attacked on frame 1 and, on a hit, takes damage on frame 4
		// under the dogAtk overlay. The last target decides the end frame: 12 after a hit, 14
		// after a miss.
		int dam;
		int target;
		int fm;
		for (int i = 0; i < act.tnum; i++) {
			fm = 1;
			target = findActor(act.target[i]);
			if (target == -1)
				continue;
			addAttackMove(1, m_curp, target);
			int x = 0, y = 0;
			if (act.hit[i] == 1) {
				fm += 3;
				dam = act.damage[i];
				if (target < 6) {
					if (m_friend[target] != null) {
						x = m_friend[target].posx;
						y = m_friend[target].posy;
					}
				} else {
					if (m_enemy[target - 6] != null) {
						x = m_enemy[target - 6].posx;
						y = m_enemy[target - 6].posy;
					}
				}
				// 特效
				addSpecialAni(x, y);
				addHPMove(fm, target, dam);// 伤血
				if (i == act.tnum - 1) {
					addEndMove(12);
				}
			} else {
				fm += 3;
				addEffectMove(fm, target, 1);
				addDodgeMove(fm, target);
				if (i == act.tnum - 1) {
					addEndMove(14);
				}
			}
		}
	}

	private void doMuFinalSkill(BTAction act) {
		// Action 20: the caster vanishes. For skill 29 the first blow lands with the art, and
		// further blows follow 6 frames apart (3 × first). Counter damage, reflection and
		// protection come last.
		int skill;
		BattleUnit me = null;
		if (m_curp < 6) {
			me = m_friend[m_curp];
		} else {
			me = m_enemy[m_curp - 6];
		}
		int fm = 1;
		skill = act.actionv;
		me.KillMp(act.mana);
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		}
		addDisappearMove(fm, m_curp);
		Animation anim = loadSkillAnim(skill);
		if (skill == 29) {
			int first = 2;
			int target = findActor(act.target[0]);
			if (target == -1)
				return;
			addSkillMove(fm, target, skill);
			BattleUnit pt;
			if (target < 6) {
				pt = m_friend[target];
			} else {
				pt = m_enemy[target - 6];
			}
			if (act.hit[0] == 1) {
				int dam = act.damage[0];

				addHPMove(fm, target, dam);// 扣血
				if (act.hpadd[0] > 0) {
					addHPAddMove(fm, findActor(act.actor), act.hpadd[0]);
				}
				if (act.mpadd[0] > 0) {
					addMPAddMove(fm, findActor(act.actor), act.mpadd[0]);
				}
				if (dam > 0) {
					this.checkSqSkillEffect(act.actor, act.target[0], dam);
				}
				if (act.sbaoji[0] == 1) {
					addEffectMove(fm, m_curp, 2);
				}

				for (int i = 1; i < act.pound; i++) {
					fm += 3 * first;

					if (first == 2) {
						addHitedMove(fm, target);// 中招
					}
					addHPMove(fm, target, act.damage[i]);// 扣血
					if (act.damage[i] > 0) {
						this.checkSqSkillEffect(act.actor, act.target[0], act.damage[i]);
					}
				}
				boolean addFm = false;
				if (act.respond[0] == 1) {
					addFm = true;
					addHPMove(fm, m_curp, act.resv[0]);// 反弹
				}
				if (act.respondXW[0] == 2) {
					if (addFm)
						fm += 4 * first;
					addHPEffMove(fm, m_curp, act.resvXW[0]);// 反弹
				}
				if (act.baohu[0] > 0) {
					addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[0]);
				}
			} else {// miss
				addEffectMove(fm, target, 1);
			}
		}
		if (anim != null)
			addEndMove(anim.GetFrameTotal(0) + fm);
		else
			addEndMove(fm + 10);
		return;
	}

	private void doHuoFinalSkill(BTAction act) {
		// Action 21: six rounds 3 frames apart. In round k each target shows hited 2 as damage,
		// drawn at the protect offset when resv is 1, and hited 1 as a dodge. fanshang damage,
		// reflection, protection, HP gain and pooled MP gain appear only in round 0. The end comes
		// 2 frames after the last round: with fm 5, rounds fall on 5 to 20 and the end on 25.
		final BattleUnit me;
		if (this.m_curp < (byte) 6) {
			me = this.m_friend[this.m_curp];
		} else {
			me = this.m_enemy[this.m_curp - 6];
		}
		int fm = 1;
		int skill = act.actionv;
		addCastMove(1, this.m_curp);
		me.KillMp(act.mana);
		if (this.acast == null) {
			this.acast = new Animation();
			this.acast.init("cast", "cast");
			this.acast.SetCurAni(0);
			this.acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		} else {
			fm += this.acast.GetFrameNum(0);
		}
		loadSkillAnim(skill);
		if (skill < 50) {
			int k = 0;
			int addedMp = 0;
			while (k < 6) {
				for (int i = 0; i < act.tnum; i++) {
					int target = findActor(act.target[i]);
					if (target != -1) {
						int dam;
						BattleUnit pt;
						if (target < 6) {
							pt = this.m_friend[target];
						} else {
							pt = this.m_enemy[target - 6];
						}
						if (k == 0) {
							addSkillMove(fm, target, skill);
						}
						if (act.hited[i][k] == 2) {
							dam = act.damges[i][k];
							if (dam > 0) {
								if (act.resv[i] == (byte) 1) {
									addProDamHPMove(fm, target, dam);
								} else {
									addHPMove(fm, target, dam);
								}
								checkSqSkillEffect(act.actor, act.target[i], dam);
							}
						} else if (act.hited[i][k] == (byte) 1) {
							addEffectMove(fm, target, 1);
							addDodgeMove(fm, target);
						}
						if (k == 0) {
							if (i == 0) {
								if (act.fanshang > 0) {
									addHPMove(fm, this.m_curp, act.fanshang);
								}
								if (act.respondXW[0] == (byte) 2) {
									if (act.fanshang > 0) {
										fm += 8;
									}
									addHPEffMove(fm, this.m_curp, act.resvXW[0]);
								}
							}
							if (act.baohu[i] > 0) {
								addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[i]);
							}
							if (act.hpadd[0] > 0) {
								addHPAddMove(fm, findActor(act.actor), act.hpadd[0]);
							}
							if (act.mpadd[i] > 0) {
								addedMp += act.mpadd[i];
							}
							if (i == act.tnum - 1 && addedMp > 0) {
								addMPAddMove(fm, findActor(act.actor), addedMp);
							}
						}
						if (k == 0 && act.sbaoji[i] == (byte) 1) {
							addEffectMove(fm, this.m_curp, 2);
						}
					}
				}
				k++;
				fm += 3;
			}
		}
		addEndMove(fm + 2);
	}

	public void doShuiFinalSkill(BTAction act) {
		// Action 23: like doSkill's damage path, but each MP gain is also shown as MP loss on its
		// target. A miss ends the schedule 10 frames later.
		final BattleUnit me;
		if (this.m_curp < (byte) 6) {
			me = this.m_friend[this.m_curp];
		} else {
			me = this.m_enemy[this.m_curp - 6];
		}
		int fm = 1;
		int skill = act.actionv;
		addCastMove(1, this.m_curp);
		me.KillMp(act.mana);
		if (this.acast == null) {
			this.acast = new Animation();
			this.acast.init("cast", "cast");
			this.acast.SetCurAni(0);
			this.acast.SetLoop(false);
		}
		int fp = me.getSkillFrame();
		if (fp > 0) {
			fm += fp;
		} else {
			fm += this.acast.GetFrameNum(0);
		}
		Animation anim = loadSkillAnim(skill);
		if (skill < 50) {
			int i = 0;
			int addedMp = 0;
			while (i < act.tnum) {
				int target = findActor(act.target[i]);
				if (target == -1) {
					i++;
				} else {
					BattleUnit pt;
					if (target < 6) {
						pt = this.m_friend[target];
					} else {
						pt = this.m_enemy[target - 6];
					}
					int dam = act.damage[i];
					if (skill == 21 || skill == 23) {
						if (act.hit[i] == (byte) 1) {
							addHitedMove(fm, target);
						}
					} else {
						addSkillMove(fm, target, skill);
					}
					if (act.hit[i] != (byte) 1) {
						addEffectMove(fm, target, 1);
						addDodgeMove(fm, target);
						addEndMove(fm + 10);
						Tools.printD("Skill SHUI FINAL dodge====");
						return;
					}
					addHPMove(fm, target, dam);
					if (dam > 0) {
						checkSqSkillEffect(act.actor, act.target[i], dam);
					}
					boolean addFm = false;
					if (act.respond[i] == (byte) 1) {
						addHPMove(fm, this.m_curp, act.resv[i]);
						addFm = true;
					}
					if (act.respondXW[i] == (byte) 2) {
						if (addFm) {
							fm += 8;
						}
						addHPEffMove(fm, this.m_curp, act.resvXW[i]);
					}
					if (act.sbaoji[i] == (byte) 1) {
						addEffectMove(fm, this.m_curp, 2);
					}
					if (act.baohu[i] > 0) {
						addProtectMoves(fm, getPartner(target), pt.m_bid, act.baohu[i]);
					}
					if (act.mpadd[i] > 0) {
						addedMp += act.mpadd[i];
						addMPMove(fm, target, act.mpadd[i]);
					}
					i++;
				}
			}
			if (act.hpadd[0] > 0) {
				addHPAddMove(fm, findActor(act.actor), act.hpadd[0]);
			}
			if (addedMp > 0) {
				addMPAddMove(fm, findActor(act.actor), addedMp);
			}
		}
		if (anim != null) {
			addEndMove(anim.GetFrameTotal(0) + fm);
		} else {
			addEndMove(fm + 10);
		}
	}

	public void doHPChangeMove(BTAction act) {
		// Action 97: per-target codes in hit: 1 damage after a hit spark, 2 heal, 3 MP gain, 6 MP
		// loss, 4 gray damage, 5 damage with m_ignoreDpKillHP set, 7 stores m_unfullHp. respond 1
		// kills the target outright. Frames advance per effect, and the end adds 9 frames when
		// both HP and MP numbers were queued or 5 when only HP ones were, before the final +1.
		int fm = 1;
		boolean hpMove = false;
		boolean mpMove = false;
		for (int i = 0; i < act.tnum; i++) {
			int target = findActor(act.target[i]);
			if (target != -1) {
				int dam = act.damage[i];
				if (act.hit[i] == (byte) 1) {
					addHitedMove(fm, target);
					fm += 3;
					addHPMove(fm, target, dam);
					fm += 3;
					hpMove = true;
				} else if (act.hit[i] == (byte) 2) {
					addHPAddMove(fm, target, dam);
					hpMove = true;
				} else if (act.hit[i] == (byte) 3) {
					addMPAddMove(fm, target, dam);
					mpMove = true;
					fm += 4;
				} else if (act.hit[i] == (byte) 6) {
					addMPMove(fm, target, dam);
					mpMove = true;
					fm += 4;
				} else if (act.hit[i] == (byte) 4) {
					hpMove = true;
					addHitedMove(fm, target);
					fm += 3;
					addHPEffMove(fm, target, dam);
					fm += 3;
				} else if (act.hit[i] == (byte) 5) {
					BattleUnit pt = findBattleUnit(act.target[i]);
					pt.m_ignoreDpKillHP = true;
					addHitedMove(fm, target);
					fm += 3;
					addHPMove(fm, target, dam);
					fm += 3;
				} else if (act.hit[i] == (byte) 7) {
					BattleUnit pt2 = findBattleUnit(act.target[i]);
					pt2.m_unfullHp = dam;
				}
				if (act.respond[i] == (byte) 1) {
					if (target < 6) {
						if (this.m_friend != null) {
							this.m_friend[target].m_hp = 0;
							this.m_friend[target].Death();
							fm++;
						}
					} else {
						if (target > 11) {
							return;
						}
						if (this.m_enemy != null) {
							this.m_enemy[target - 6] = null;
							fm++;
						}
					}
				}
			}
		}
		if (hpMove) {
			if (mpMove) {
				fm += 9;
			} else {
				fm += 5;
			}
		}
		addEndMove(fm + 1);
	}

	public void doDebuffAdded(BTAction act, int type) {
		// Applies a debuff of kind type to each hit target: 0 m_negative, 1 m_negativeNew, 2 and 3
		// a YQ slot (sbaoji is the debuff number and its slot is number - 1), 4 a shengshou buff,
		// 6 the YQ shield on or off. Each call also appends an end move.
		for (int i = 0; i < act.tnum; i++) {
			if (act.hit[i] == (byte) 1) {
				BattleUnit pbu = findBattleUnit(act.target[i]);
				if (pbu != null) {
					byte negative = act.sbaoji[i];
					if (type == 0) {
						pbu.m_negative = negative;
						pbu.m_negturn = (byte) act.damage[i];
					} else if (type == 1) {
						pbu.m_negativeNew = negative;
						pbu.m_negNewturn = (byte) act.damage[i];
					} else if (type == 2) {
						pbu.m_negtiveYQ[negative - 1] = negative;
						pbu.m_ngeYQturn[negative - 1] = (byte) act.damage[i];
						pbu.m_isChiyanDebuff = true;
					} else if (type == 3) {
						pbu.m_negtiveYQ[negative - 1] = negative;
						pbu.m_ngeYQturn[negative - 1] = (byte) act.damage[i];
						pbu.m_isBingfengDebuff = true;
					} else if (type == 4) {
						pbu.m_shengshouBuff[negative - 1] = negative;
						pbu.m_shengshouBuffTurn[negative - 1] = (byte) act.damage[i];
						pbu.m_hasShengshouBuff = true;
					} else if (type == 6) {
						boolean active;
						if (negative == (byte) 1) {
							active = true;
						} else {
							active = false;
						}
						if (active) {
							pbu.m_isYQShieldActived = true;
						} else {
							pbu.m_isYQShield2Dis = true;
						}
					}
				}
			}
		}
		addEndMove(1);
	}

	public void doDebuffAdded2(BTAction act, int type) {
		// Only type 5 is handled: a yqjx buff in slot number - 1, with its turns and a count from
		// respond.
		for (int i = 0; i < act.tnum; i++) {
			if (act.hit[i] == (byte) 1) {
				BattleUnit pbu = findBattleUnit(act.target[i]);
				if (pbu != null) {
					byte negative = act.sbaoji[i];
					if (type == 5) {
						pbu.m_yqjxBuff[negative - 1] = negative;
						pbu.m_yqjxBuffTurn[negative - 1] = (byte) act.damage[i];
						pbu.m_yqjxBuffCnt[negative - 1] = act.respond[i];
						pbu.m_hasYqjxBuff = true;
					}
				}
			}
		}
	}

	public void doJueXueBuffAdd(BTAction act) {
		// Replaces each target's three m_jxBuff entries and turns. preAction treats a positive
		// m_jxBuff[1] as unable to act.
		for (int i = 0; i < act.tnum; i++) {
			BattleUnit pbu = findBattleUnit(act.target[i]);
			if (pbu != null) {
				pbu.m_jxBuff = new byte[3];
				pbu.m_jxBuffturn = new byte[3];
				pbu.m_jxBuff[0] = act.mizong[i];
				pbu.m_jxBuff[1] = act.xuanyun[i];
				pbu.m_jxBuff[2] = act.zhuohun[i];
				pbu.m_jxBuffturn[0] = act.mizongTurn[i];
				pbu.m_jxBuffturn[1] = act.xuanyunTurn[i];
				pbu.m_jxBuffturn[2] = act.zhuohunTurn[i];
				pbu.m_hasJuexueBuff = true;
			}
		}
	}

	public void doYQFireSkillEff(BTAction act) {
		// Overwrites four YQ debuff slots and their turns from the packet and marks the unit
		// m_isYQDebuff.
		for (int i = 0; i < act.tnum; i++) {
			BattleUnit pbu = findBattleUnit(act.target[i]);
			if (pbu != null) {
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_ZHUOSHAO - 1] = act.zhuoshao[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_ZHUOSHAO - 1] = act.zhuoshaoLunci[i];
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_HUOYINJI - 1] = act.yinji[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_HUOYINJI - 1] = act.yinjiLunci[i];
				pbu.m_negtiveYQHuoyanYjCeng = act.yinjiCeng[i];
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_MENGDU - 1] = act.mengdu[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_MENGDU - 1] = act.mengduLunci[i];
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_ZUZHOU - 1] = act.zuzhou[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_ZUZHOU - 1] = act.zuzhouLunci[i];
				pbu.m_isYQDebuff = true;
			}
		}
	}

	public void doYQIceSkillEff(BTAction act) {
		// Same as the fire variant for the four ice slots. The packet's fields are reused in the
		// same positions.
		for (int i = 0; i < act.tnum; i++) {
			BattleUnit pbu = findBattleUnit(act.target[i]);
			if (pbu != null) {
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_BINGFENG - 1] = act.zhuoshao[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_BINGFENG - 1] = act.zhuoshaoLunci[i];
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_BINGYINJI - 1] = act.yinji[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_BINGYINJI - 1] = act.yinjiLunci[i];
				pbu.m_negtiveYQHangbingYjCeng = act.yinjiCeng[i];
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_XURUO - 1] = act.mengdu[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_XURUO - 1] = act.mengduLunci[i];
				pbu.m_negtiveYQ[BattleUnit.YQ_DEBUF_ZHISHANG - 1] = act.zuzhou[i];
				pbu.m_ngeYQturn[BattleUnit.YQ_DEBUF_ZHISHANG - 1] = act.zuzhouLunci[i];
				pbu.m_isYQDebuff = true;
			}
		}
	}

	public void doYQAlive(BTAction act) {
		// Action 95. hit 1 shows a cast, then a heal 7 frames later; hit 2 shows a revival, then a
		// heal 4 frames later. Targets follow one another, taking 13 or 10 frames each.
		int fm = 1;
		for (int i = 0; i < act.tnum; i++) {
			int target = findActor(act.target[i]);
			BattleUnit pbu = findBattleUnit(act.target[i]);
			int dam = act.damage[i];
			if (pbu != null) {
				if (act.hit[i] == (byte) 1) {
					if (this.acast == null) {
						this.acast = new Animation();
						this.acast.init("cast", "cast");
						this.acast.SetCurAni(0);
						this.acast.SetLoop(false);
					}
					addCastMove(fm, target);
					fm += 7;
					addHPAddMove(fm, target, dam);
					fm += 6;
				} else if (act.hit[i] == (byte) 2) {
					addAliveMove(fm, target);
					fm += 4;
					addHPAddMove(fm, target, dam);
					fm += 6;
				}
			}
		}
		addEndMove(fm + 1);
	}

	public boolean isWorldBoss() {
		return this.m_type >= 74 && this.m_type <= 76;
	}

	private boolean isWbforbiddenSkill(int id) {
		return (id >= 51 && id <= 70) || ((id >= 101 && id <= 121) || (id >= 155 && id <= 158));
	}
}
