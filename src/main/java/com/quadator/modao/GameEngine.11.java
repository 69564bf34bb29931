package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import javax.microedition.lcdui.Graphics;

import util.MainMidlet;

 public class GameEngine{
	/**
	 * Shared by all instances because it is static.
	 */
	static public MainCanvas m_parent;
	
	/**
	 * Selects which branch of handleMain runs each tick. Being static, it is shared by all
	 * instances.
	 */
	static public int m_subst = 0;
	
	public static boolean m_useOldChat = false;
	
	public int m_loopcnt = 0;		
	
	private boolean m_waitcancel = false;
	private boolean m_bwait = false;
	public boolean m_inbat = false; 
	
	public boolean m_hotkeyChged = false;
	
	public boolean m_autoGather = false;
	public int m_gatherCnt;
	public long m_dfdjSTime = 0;
	public int m_dfdjshowT = 0;
	
	public Battle m_battle;
	public BuffInfo m_buffInfo;
	private Shop m_shop;
	private Chat m_chat;
	private ChatNew m_chatnew;
	private CharInfo m_charinfo;
	private PointAssign m_pointA;
	private Bangpai m_bang;
	private PlayerInfo m_pinfo;
	private MagicBox m_mgbox;
	private Backpack m_back;
	private Trade m_trade;
	public MailSys m_mail;
	public Interact m_interact;
	private ActivityList m_activity;
	private SkillNew m_skill;
	private TaskD m_task;
	private NearPlayerD m_near;
	public PetShow m_petshow;
	private ClosePlayer m_close;
	private TeamD m_team;
	private Hotkey m_hkset;
	private Hotlist m_hotlist;
	private Help m_help;
	private Arena m_arena;
	public MapUnit[] m_unitOther;
	public MapUnit m_unitBody;
	private ShowSetting m_showSetting;
	public FubenAffair m_fbAff;
	public DengXianAffire m_dxslAff;
	private PBadge m_badge;
	private OptionalPage m_complain;
	private ExitTip m_exittip;
	private boolean m_checkedRecover = false;
	
	public ArenaCompare m_contest;
	public WorldBoss m_worldBoss;
	public FabaoSys m_fabao;
	public MailAttachment m_newSysMail;
	public EquipTianDuan m_tianduan;
	public KuaFuZBRace m_zbRace;
	public FirstCharge m_firstCharge;
	public WeekCharge m_weekCharge;
	public PetDujie m_petDujie;
	public JianLingSys m_jianlingSys;
	public BlackJack m_blackJack;
	public Treasure m_treasure;
	public VIPInterface m_vipInterface;
	public RotaryTable m_roTable;
	public MonthSign m_monthSign;
	public YiBao m_yibao;
	public OutlookSys m_outlook;
	
	public FloatChat m_flChat;
	public PetTujian m_petTujian;
	public Pandora m_pandora;
	
	public PetYuanying m_petYuanying;
	public Mall m_mall;
	public StTower m_stTower;
	public LianBao m_lianbao;
	public Xiuxing m_xiuxing;
	
	public boolean m_autoFuben_Elong= false;
	public boolean m_autoFuben_Lanruo = false;
	public boolean m_showBuffList = false;
	public boolean m_cheatCalaMission = false;
	private boolean m_back2EqdActive = false;
	/**
	 * -1 means no return target is set.
	 */
	private int m_back2Eqd_Type = -1;
	private int m_back2Act_Type = -1;
	private int m_back2PetIdx = -1;
	
	public Pagoda m_pagoda;
	
	/**
	 * 0 means no board is open. Values 1 to 5 and 11 to 12 select how handleMain reads the board.
	 */
	private byte m_tipshow;
	private int  m_wstate;
	private int  m_menusel;
	private int  m_battleMode;
	
	int m_remindAutoMid;
	int m_remindPosX;
	int m_remindPosY;
	
	public Chest m_chest;
	
	// Per-tick update: handles the open notice/confirm board or the current sub-state.
	private void handleMain(){
		
		// While this flag is 1, each tick only counts up and nothing else in the engine runs.
		// After 25 ticks it shows the toast, resets the counter and exits.
		if(m_parent.m_usingAccAppSt==1){
	    	m_parent.warningCnt++;
	    	if(m_parent.warningCnt>=25){
				MainMidlet.setToast("您正在使用非法软件！即将退出！");
				m_parent.warningCnt = 0;
				m_parent.Exit();
			}
			return;
		}
		try {
			m_loopcnt += 1;

        	// Near players and NPCs move on every tick, before the wait and board checks, so the
        	// scene keeps moving while waiting or while a board is open.
        	PlayerManager.getIns(this).moveNearPlayer();
        	
			moveNPC();
			// While waiting, everything below is frozen. Only the cancel key is polled, and only
			// if m_waitcancel is set.
			if(m_bwait){
				if( m_waitcancel )
					if( press(262144) )
						cancelWait();
				return;
			}
			// An open board takes priority. On such ticks the sub-state switch and the recover
			// check are skipped. Types 1 to 5 read NoticeBoard, while types 11 and 12 read
			// ConfirmBoard.
			if(m_tipshow > 0){
				// This is read every tick while a board is shown. A key of -1 means no choice yet,
				// and the board stays open.
				KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
				if(m_tipshow == 1){
					if( kr.key == 2 || kr.key == 1 )
						m_tipshow = 0;
				}else if(m_tipshow == 2){
					if( kr.key == -1 )
						return;
					if(kr.key == 2){
						reqGoOnMmission();
						m_tipshow = 0;
					}
					if( kr.key == 1 )
						m_tipshow = 0;
					return;
				}else if(m_tipshow == 3){
					if( kr.key == -1 )
						return;
					if(kr.key == 2){
						// A value of 0 exits the game. Any other value opens the daily reward.
						if( kr.value == 0){
							m_tipshow = 0;
							m_parent.Exit();
						}else{
							goDailyReward();
							m_tipshow = 0;
						}
					}else if( kr.key == 1 )
						m_tipshow = 0;
				}else if(m_tipshow == 4){
					if( kr.key == -1 )
						return;
					if(kr.key == 2){
						// The board is cleared before autoPath, so it stays closed even if
						// autoPath throws into goError.
						m_tipshow = 0;
						autoPath(m_remindAutoMid, m_remindPosX, m_remindPosY);
					}
					if( kr.key == 1 )
						m_tipshow = 0;
				}else if(m_tipshow == 5){
					if( kr.key == -1 )
						return;
					if(kr.key == 2 || kr.key == 1){
						m_tipshow = 0;
						m_parent.ExitByNet();
					}
				}else if(m_tipshow == 11){
					int res = ConfirmBoard.getIns().handle();
					if(res == ConfirmBoard.RES_CLOSE){
						m_tipshow = 0;
					}else if(res == ConfirmBoard.RES_CONFIRM){
						reqRepairEqp();
						m_tipshow = 0;
					}
					return;
				}else if(m_tipshow == 12){
					// Both outcomes end in Exit, so this board never returns to the game.
					int res = ConfirmBoard.getIns().handle();
					if(res == ConfirmBoard.RES_CLOSE){
						m_tipshow = 0;
						m_parent.Exit();						
					}else if(res == ConfirmBoard.RES_CONFIRM){
						m_tipshow = 0;
						m_parent.Exit();
					}
					return;
				}
			}else{
				
				switch( m_subst ){
					
					// Chest, point assignment and the complaint page each return on the tick they
					// close. At most one closes per tick, and unit paths do not run on that tick.
					case 0:{
						if( m_chest!=null && m_chest.handle() ){
							m_chest.destory();
							m_chest = null;
							return;
						}
										
						if(m_pointA != null){
							if(m_pointA.handle()){
								m_pointA = null;
								return;
							}
						}
						
						if(m_complain != null){
							if(m_complain.handle() == true){
								m_complain = null;
								return;
							}
						}else{
							if(m_fbAff != null)
								m_fbAff.handle();
							if(m_buffInfo!=null && m_showBuffList )
								m_buffInfo.handleList();
							boolean skipMove = false;
							if(m_dxslAff != null){
								if(m_dxslAff.needSkipMove())
									skipMove = true;
								m_dxslAff.handle();
							}
							if(!skipMove)
								handleSceneMove();
						}
						
						if(m_unitBody != null)
							m_unitBody.runUnitPath();
						if(m_unitOther != null)
							for(int i=0;i<m_unitOther.length;i++)
								m_unitOther[i].runUnitPath();
						break;
					}

					case 1:{
						doSceneAutoMoveWhenChating();
						SetMenuSKPos();
						// Unlike most later states there is no null check here, so entering state
						// 1 requires m_charinfo to be set. The same applies to the panels used in
						// states 2, 4, 7 to 17 and 23.
						if(m_charinfo.handle()){
							m_charinfo.destroy();
							m_charinfo = null;
							backMain();
						}
						break;
					}

					case 2:{
						doSceneAutoMoveWhenChating();
						if(m_back.handle()){
							m_back = null;
							backMain();
						}
						break;
					}
					
					case 3:{
						if( m_interact != null){
							// Auto modes are checked in this order: cheat mission, Elong, Lanruo,
							// then gather. While any of them is on, m_interact.handle() is not
							// called, so the page cannot close through it.
							if(m_cheatCalaMission ){
								if( m_interact.acttype == 2 ){
									reqInteract(1, 1);
								}else
									reqInteract(1);
							}else if(m_autoFuben_Elong){
								reqInteract(1);
							}else if( m_autoFuben_Lanruo){
								execLanruoInterCheat();
							}else if(this.m_autoGather){
								// At most 10 requests are made, at least 60000 ms apart. When
								// m_dfdjSTime is 0 the first request fires at once. For example,
								// with the first at t, the tenth is no earlier than t+9 min. The
								// tick after the tenth resets everything and stops gathering.
								if(m_gatherCnt < 10){
									if(System.currentTimeMillis()-m_dfdjSTime >=60000){
										reqInteract(1,1);
										m_gatherCnt++;
										m_dfdjSTime = System.currentTimeMillis();
									}
								}else{
									m_gatherCnt = 0;
									m_dfdjSTime = 0;
									m_autoGather = false;
									reqInteract(0);
									goPetDujieExec();
								}
							}else{
								if( m_interact.handle() ){
									m_interact = null;
									m_flChat = null;
									backMain();
								}
							}
						}
						break;
					}

					case 4:{
						SetMenuSKPos();
						if( m_shop.handle() ){
							m_shop = null;
							
							// Any back-marker other than -1 routes back through goBackToEquipD
							// first.
							if(m_back2Eqd_Type!=-1||m_back2Act_Type!=-1||m_back2PetIdx!=-1)
								goBackToEquipD();							
							// In the active return path the final backMain is skipped, so the
							// state left by goBackToEquipD stays. The exception is m_back2Act_Type
							// > 0.
							if(m_back2EqdActive ){
								m_back2EqdActive = false;									
								if(m_back2Act_Type > 0){
									m_back2Act_Type = -1;
									backMain();
								}
								m_back2PetIdx = -1;
								m_back2Eqd_Type = -1;
								break;
							}							
							backMain();
							break;
						}
					
						break;
					}
					case 5:{
						if(m_battle != null)
							m_battle.Handle();
						break;
					}

					case 6:{
						SetIngameMenuSKpos();
						handleMainMenu();
						break;
					}
					case 7:{
						if(m_team.handle()){
							m_team = null;
							backMain();
						}
						break;
					}
					case 8:{
						if(m_close.handle()){
							m_close = null;
							backMain();
						}
						break;
					}
					case 9:{
						doSceneAutoMoveWhenChating();
						SetMenuSKPos();
						if(m_petshow.handle()) {
							m_petshow = null;
							backMain();
						}
					} 
					break;
					case 10:{
						doSceneAutoMoveWhenChating();
						if(m_near.handle()){
							m_near = null;
							backMain();
						}
						break;
					}
					case 11:{
						doSceneAutoMoveWhenChating();
						if(m_task.handle()){
							m_task = null;
							backMain();
						}
					}
					break;
					case 12:{
						doSceneAutoMoveWhenChating();
						// Battle keeps running underneath the chat page.
						if(this.m_inbat)
							m_battle.runBattle();
						if(m_useOldChat ){
							if(m_chat.handle()){
								backMain();
							}
						}else{
							if(m_chatnew.handle()){
								backMain();
							}
						}
					}
					break;
					case 13:{
						doSceneAutoMoveWhenChating();
						// The mail page also drives the battle while in battle.
						if(this.m_inbat){
							SetMenuSKPos();
							if(m_battle != null)
								m_battle.Handle();
						}
						if(m_mail.handle()){
							backMain();
						}
						break;
					}
					case 14: {
						doSceneAutoMoveWhenChating();
						if( m_pinfo.handle() ){
							m_pinfo = null;
							backMain();
						}
						break;
					}
					case 15: {
						if(m_trade.handle() == true){
							m_trade = null;
							backMain();
						}
						break;
					}	
					case 16: {
						doSceneAutoMoveWhenChating();
						if(m_bang.handle() == true){
							m_bang = null;
							backMain();
						}
						break;
					}
					case 17:{
						int res = m_skill.handle();
						if(res==0){
							m_skill = null;
							backMain();
						}						
						break;
					}
					case 18:{
						SetMenuSKPos();
						handleWorldMap();
						break;
					}
					case 19:
					case 26:{
						if(m_hotlist != null && m_hotlist.handle()){
							m_hotlist = null;
							// When an interaction page is still open, the sub-state is left as it
							// is rather than returning to main.
							if( m_interact==null )
								backMain();
						}
						break;
					}
					case 20:
					case 21:{
						if(m_hotlist != null && m_hotlist.handleMaster()){
							m_hotlist = null;
							backMain();
						}
						break;
					}
					case 22:{
						SetMenuSKPos();
						KeyResult kr = handleInputExp(m_menusel);
						// m_menusel is 0-based, so selecting entry 0 adds expression 1. Either
						// outcome returns to mail if the previous state was 13.
						if(kr.key == 2){
							m_menusel = kr.value;
							addMailExp(m_menusel+1);
							if(m_wstate == 13)
								m_subst = 13;
							else
								backMain();
						}else if(kr.key == 1){
							goMailInput();
							if(m_wstate == 13)
								m_subst = 13;
							else
								backMain();
						}else if(kr.key == 6 || kr.key == 7 || kr.key==3 || kr.key==4){
							// These keys only move the selection.
							m_menusel = kr.value;
						}
						break;
					}
					
					case 23:{	
						SetMenuSKPos();
						if(m_hkset.handle()){	
							// Hotkeys are saved only for type 0, and only when something changed.
							if(m_hkset.m_type==0){
								if(m_hotkeyChged){
									m_parent.saveHotkey();
									m_hotkeyChged = false;								
								}
							}
							m_hkset=null;
							backMain();	
						}										
						break;						
					}
					
					case 25:{
						handleObjectMenu();						
						break;
					}
					case 27:{
						handleNPClist();
						break;
					}
					case 28:{
						if(m_badge.handle()){
							m_badge=null;
							backMain();
						}
						break;
					}
					// When the battle is gone, this resets straight to state 0 without backMain.
					case 30:{
						if(m_battle != null)
							m_battle.Handle();
						else{
							m_battleMode = 0;
							m_subst = 0;
						}
						break;
					}
					case 31:{//help
						if(m_help != null){
							if(m_help.handle()){
								m_help = null;
								backMain();
							}
						}
						break;
					}
					case 32:{
						SetMenuSKPos();
						if(m_activity != null){
							if(m_activity.handle()){
								m_activity = null;
								backMain();
							}
						}
						break;
					}
					case 33:{//MagicBox
						SetMenuSKPos();
						if(m_mgbox != null){
							if(m_mgbox.handle()){
								m_mgbox = null;
								backMain();
							}
						}
						break;
					}
					case 34:{
						SetMenuSKPos();
						if(m_showSetting != null){
							if(m_showSetting.handle()){
								m_showSetting = null;
								backMain();
							}
						}
						break;
					}
					case 35:{//arena
						if(m_arena != null){
							if(m_arena.handle()){
								m_arena = null;
								backMain();
							}
						}
						break;
					}
					case 36:{
						if(m_battle != null)
							m_battle.Handle();
						else{
							m_battleMode = 0;
							m_subst = 0;
						}
						break;
					}
					case 37:{ //ExitTip
						if(m_exittip != null){
							if(m_exittip.handle()){
								m_exittip = null;
								backMain();
							}
						}
						break;
					}
					case 38:{
						SetMenuSKPos();
						if(m_petYuanying.handle()){
							m_petYuanying = null;
							backMain();
						}
						break;
					}
					case 39:{
						SetMenuSKPos();
						if(m_contest != null){
							if(m_contest.handle()){
								m_contest = null;
								backMain();
							}
						}
						break;
					}
					case 41:{ //世界boss
						if(m_worldBoss != null){
							if(m_worldBoss.handle()){
								m_worldBoss = null;
								backMain();
							}
						}
						break;
					}
					case 42:{
						// The engine stays in this state until m_dfdjshowT drops to 0 or below,
						// then clears the start time and returns to state 0 directly.
						if(m_dfdjshowT <= 0){
							m_dfdjSTime = 0;
							m_subst = 0;
						}
						break;
					}
					case 43:{//法宝
						if(m_fabao != null){
							if(m_fabao.handle()){
								m_fabao = null;
								backMain();
							}
						}
						break;
					}
					case 44:{//系统邮件，附件邮件选择
						if(m_newSysMail != null){
							if(m_newSysMail.handle()){
								backMain();
							}
						}
						break;
					}
					case 46:{
						if(m_tianduan != null){
							if( m_tianduan.handle() ){
								m_tianduan = null;
								backMain();
							}
						}
						break;
					}
					case 47:{
						if(m_zbRace != null){
							if(m_zbRace.handle()){
								backMain();
							}
						}
						break;
					}
					case 49:{
						if(m_weekCharge != null){
							if(m_weekCharge.handle()){
								backMain();
							}
						}
						break;
					}
					case 50:{
						if(m_jianlingSys != null){
							if(m_jianlingSys.handle()){
								m_jianlingSys = null;
								backMain();
							}
						}
						break;
					}
					case 51:{
						if(m_blackJack != null){
							if(m_blackJack.handle()){
								m_blackJack = null;
								backMain();
							}
						}
						break;
					}
					case 52:{
						if(m_treasure != null){
							if(m_treasure.handle()){
								m_treasure = null;
								backMain();
							}
						}
						break;
					}
					case 53:{ //首充
						if(m_firstCharge != null){
							if( m_firstCharge.handle() ){
								backMain();
								m_firstCharge = null;
							}
						}
						break;
					}
					case 54:{
						if(m_roTable != null){
							if(m_roTable.handle()){
								backMain();
								m_roTable = null;
							}
						}
						break;
					}
					case 55:{ //图鉴
						if(m_petTujian != null){
							if(m_petTujian.handle()){
								m_petTujian = null;
								backMain();
							}
						}
						break;
					}
					case 56:{ //浮屠塔
						if(m_pagoda != null){
							if(m_pagoda.handle()){
								m_pagoda = null;
								backMain();
							}
						}
						break;
					}
					case 57:{ //月签到
						if(m_monthSign != null){
							if(m_monthSign.handle()){
								m_monthSign = null;
								backMain();
							}
						}
						break;
					}
					case 58:{
						if(m_outlook != null){
							if(m_outlook.handle()){
								m_outlook = null;
								backMain();
							}
						}
						break;
					}
					case 59:{
						if(m_pandora != null){
							if(m_pandora.handle()){
								m_pandora = null;
								backMain();
							}
						}
						break;
					}
					case 60:{
						if(m_petDujie != null){
							if(m_petDujie.handle()){
								m_petDujie = null;
								backMain();
							}
						}
						break;
					}
					case 61:{
						if(m_vipInterface != null){
							if(m_vipInterface.handle()){
								m_vipInterface = null;
								backMain();
							}
						}
						break;
					}
					case 62:{//mall 
						if(m_mall != null){
							if(m_mall.handle()){
								m_mall = null;
								// Same return path as the shop in state 4.
								if(m_back2Eqd_Type!=-1||m_back2Act_Type!=-1||m_back2PetIdx!=-1)
									goBackToEquipD();							
								if(m_back2EqdActive ){
									m_back2EqdActive = false;									
									if(m_back2Act_Type > 0){
										m_back2Act_Type = -1;
										backMain();
									}
									m_back2PetIdx = -1;
									m_back2Eqd_Type = -1;
									break;
								}							
								backMain();
							}
						}
						break;
					}
					case 63:{//lianbao
						if(m_lianbao != null){
							if(m_lianbao.handle()){
								m_lianbao = null;
								backMain();
							}
						}
						break;
					}
					case 64:{//世界爬塔
						if(m_stTower != null){
							if(m_stTower.handle()){
								m_stTower = null;
								backMain();
							}
						}
						break;
					}
					case 65:{//仙灵易宝
						if(m_yibao != null){
							if(m_yibao.handle()){
								m_yibao = null;
								backMain();
								// The update request goes out after the state has already returned
								// to main.
								reqUpdateZhenlingEqp();
							}
						}
						break;
					}
					case 66:{
						if(m_xiuxing != null){
							if(m_xiuxing.handle()){
								m_xiuxing = null;
								backMain();
							}
						}
						break;
					}
				}
				// The recover setting is checked once, on the first tick spent outside DXSL with
				// no board open. Nothing here sets the flag back.
				if( !isInDXSL())
					if(!m_checkedRecover){
						checkRecoverSetting();
						m_checkedRecover = true;
					}
			}
		
		} catch (Exception e) {
			// State changes made earlier in the tick stay in place after the error is handled.
			goError(e);
		}	
	
	}
	
	public void drawSysMsg(Graphics g){
		// Uses the same static flag as state 12 to pick the chat implementation.
		if( m_useOldChat )
			m_chat.drawSysMsg(g);
		else
			m_chatnew.drawSysMsg(g);
	}
	
	
}
