package com.quadator.modao;

import util.MainMidlet;

public class GameEngine {
	public static Role m_role;
	public static int m_subst;
	private static String m_toComitErrmsg;
	public static MainCanvas m_parent;
	
	private int m_state;
	
	private CharInfo m_charinfo;
	public Battle m_battle;
	private ActivityList m_activity;
	
	public Interact m_interact;
	private TaskD m_task;
	public EquipD m_equipd;
	public EquipTianDuan m_tianduan;
	public Treasure m_treasure;
	
	public DengXianAffire m_dxslAff;
	public FabaoSys m_fabao;   //法宝
	
	private int m_battleMode;
	
	private boolean m_checkedRecover;
	public boolean m_inbat = false;

	public FubenAffair m_fbAff;
	
	public Pagoda m_pagoda;			// 宝塔
	public PetTujian m_petTujian;	// 宠物图鉴
	public RotaryTable m_roTable;	// 转盘
	public PetShow m_petshow;		// 宠物秀
	public Pandora m_pandora;		// 潘多拉
	public Xiuxing m_xiuxing;		// 修行
	
	public JianLingSys m_jianlingSys;	// 剑灵系统
	public KuaFuZBRace m_zbRace;
	
	public StTower m_stTower;
	public LianBao m_lianbao;
	public YiBao m_yibao;
	public WeekCharge m_weekCharge;

	public MonthSign m_monthSign;
	
	public FirstCharge m_firstCharge;

	public WorldBoss m_worldBoss;
	
	public VIPInterface m_vipInterface;
	public OutlookSys m_outlook;
	
	public BlackJack m_blackJack;
	
	private PBadge m_badge;
	
	private Backpack m_back;

	private int m_commitErrCnt; // 用于记录提交错误次数
	private String m_errmsg;
	
	public boolean m_errMsgSended = false;
	/**
	 * Dispatches one server command by its code; codes not listed here go on to handleCommand2.
	 * Once m_state is 24 every command is dropped, and goError sets 24 when an error hits in state
	 * 0, so after that nothing more is processed. Any exception from a handler goes to goError.
	 */
	public void handleCommand(int command, ReadStream _is)
	{
		if(m_state == 24)
			return;
		try{
			switch(command){
			case 4:			gotChar(_is);			break;
			case 5:			recvNPC(_is);			break;
			case 6:			recvScenePlayer(_is);	break;
			case 7:			recvQueryEquip(_is);	break;
			case 8:			recvQueryPack(_is);		break;
			case 9:			recvUpdatePos(_is);		break;
			case 10:		recvMove(_is);			break;
			case 11:		recvUpdateZone(_is);	break;
			case 12:		goInteract(_is);		break;
			case 13:		doInteract(_is);		break;
			case 14:		closeInteract();		break;
			case 15:		recvUpdatePack(_is);	break;
			case 16:		recvInfoPack(_is);		break;
			case 17:		recvOutfitAck(_is);		break;
			case 18:{
				recvUpdateChar(_is);	
				if(m_charinfo != null)
					m_charinfo.makeAdded();
				break;
				}
			case 19:		recvOtherPack(_is);		break;
			case 21:
				// Mode 1 also sends reqEndWatch before leaving the watched battle; mode 2 leaves
				// without a request. Both end with m_battle null, m_state 2 and mode 0.
				if (m_battleMode == 1)  //处理观战者的状态切换
				{
					reqEndWatch();
					if (m_battle != null) {
						m_battle.EndWatchBattle();
					}
					m_battle = null;
					m_state = 2;
					m_battleMode = 0;				
				} else if(m_battleMode == 2) {
					if (m_battle != null) {
						m_battle.EndWatchBattle();
					} 
					m_battle = null;
					m_state = 2;
					m_battleMode = 0;
				}
				if(isExpFbBattle())
				{
					recvEnterBattle(_is);
				}
				// 战斗中又收到进入战斗数据：'W' 类型重新进入战斗，否则缓存给当前战斗
				else if (m_battle != null) {
					int _pos = _is.getCursor();
					_is.decodeInt();
					int _bcode = _is.decodeByte();
					
					// A 'W' packet drops the current battle and enters a new one.
					if(_bcode==(byte)'W')
					{
						m_battle = null;
						_is.setCursor(_pos);
						recvEnterBattle(_is);
					}
					else{
						_is.setCursor(_pos);
						// Otherwise a copy of the stream from the rewound position is kept on the
						// current battle; only the last such packet is held.
						m_battle.recvedBattleDat = new ReadStream(_is);
					}
				}
				else {
					recvEnterBattle(_is);
				}
				break;
			case 22:		recvBattle(_is);		break;
			case 23:
				if(m_battle!= null)
				{
					m_battle.battleOver(_is);
					// Reset only when a battle was there to end; an end packet with no battle
					// changes nothing.
					m_checkedRecover = false;
				}
				break;
			case 24:		recvQueryPet(_is);		break;
			case 25:		recvUpdatePet(_is);		break;
			case 26:		recvChat(_is);			break;
			case 28:		recvUpdateSkill(_is);	break;
			case 29:		recvTeam(_is);			break;
			case 30:		recvUpdateTeam(_is);	break;
			case 31:		recvSysTip(_is);		break;
			case 32:		recvServerPK(_is);		break;
			case 33:		recvPlayerMatch(_is);	break;
			case 34:		recvQueryPlayerInfo(_is);	break;
			case 35:		recvNearPlayer(_is);	break;
			case 41:		recvUpdatePetSkill(_is);break;
			case 42:		recvQueryHot(_is);		break;
			case 43:		recvAddHot(_is);		break;
			case 45:		recvHotOnline(_is);		break;
			case 46:		recvMail(_is);			break;
			case 47:		recvBufMail(_is);		break;
			case 48:		recvMailAck(_is);		break;
			case 49:		recvPutPShop(_is);		break;
			case 50:		recvListPShop(_is);		break;
			case 51:		recvBuyPShop(_is);		break;
			case 52:		recvPShopDetail(_is);	break;
			case 109:		recvQueryMaster(_is);	break;
			case 110:		recvListObject(_is);	break;
			case 111:		recvAddObject(_is);		break;
			case 112:		recvUpdateObject(_is);	break;
			case 113:		recvRemoveObject(_is);	break;
			case 114:		recvDoObject(_is);		break;
			case 115:    	recvUsePetbookResult(_is);    break;
			case 122:		recvAddBlack(_is);		break;
			case 135:		recvEnterBattle(_is);	break;
			case 136:		recvBattle(_is);		break;
			case 137:
				if (m_battle != null) {
					m_battle.EndWatchBattle();
				}
				break;
			case 138:		recvUpdateExPack(_is); break;
			case 229:		recvEnterReplay(_is);break;
			case 230:		recvEnterBattle(_is);	break;
			case 231:		recvBattle(_is);		break;
			case 232:
				if (m_battle != null) {
					m_battle.EndWatchBattle();
				}
				break;
			case 234:
				{
					int op = _is.decodeByte();
					// Ops below 30 belong to the sword-spirit system and are ignored while it is
					// null; 30 and above are pack data.
					if (op < 30) {
						if (m_jianlingSys != null) {
							m_jianlingSys.recvJianLingSys(op, _is);
						}
						break;
					}
					recvJianlingPack(op, _is); //剑灵包裹
					break;
				}
			case 252:		recvContestPremission(_is);	break;
			case 271:		recvQueryGemPack(_is);	break; //宝石包裹
			case 272:		recvInfoGemPack(_is);	break;
			case 284:	 	recvItemBoxSel(_is); break; //礼包选择 
			default:
				handleCommand2(command, _is);
				break;
			}
		}catch(Exception e){
			goError(e);
		}
	}
	/**
	 * Sets m_subst to 32 and creates the activity list on first use, so later packets reuse it.
	 */
	private void recvActivity(ReadStream _is) {
		// 活动列表
		m_subst = 32;
		if (m_activity == null) {
			m_activity = new ActivityList(this);
		}
		m_activity.recvLists(_is);
	}
	/**
	 * Builds a report of the exception text and stack, removes single quotes, and shortens package
	 * and activity names before adding the version and channel tags.
	 */
	void goError(Exception e)
	{
		{
			StringBuffer sb = new StringBuffer();
			String detail = e.getMessage();	// Return the detail message string of this throwable. 
			Tools.print("detail = " + detail);
			sb.append(e.toString()+"\n");//Returns a short description of this throwable. 
			StackTraceElement[] stes = e.getStackTrace(); //Returns an array of StackTraceElement objects including all trace information with this throwable. 
			for(int i=0; i<stes.length; i++)
			{
				String st = stes[i].getClassName()+"."+stes[i].getMethodName()+"("+stes[i].getLineNumber()+")";
				sb.append(st+"\n");
			}
			
			m_errmsg = sb.toString();
			m_errmsg = m_errmsg.replace("'", "");
			m_errmsg = m_errmsg.replace("com.quadator.modao.", "M.");
			m_errmsg = m_errmsg.replace("com.tencent.tmgp.yaoshenOfficial.MainActivity", "Ac");
			sb = new StringBuffer();
			sb.append("BUG->");//反馈标志
			sb.append(":"+MainCanvas.FULL_VERSION);
			sb.append("-"+MainCanvas.INTERNALVERSION);
			sb.append("-"+MainCanvas.AD_CODE);
			sb.append("&="+m_errmsg);
			m_toComitErrmsg = sb.toString();
		}
		// In debug builds the report is only shown as a toast; it is not sent, not cleared and not
		// counted.
		if(Tools.DEBUG)
			MainMidlet.setToast(m_toComitErrmsg);
		else
		{
			m_parent.reqSendMail(0, m_toComitErrmsg);
			m_errMsgSended = true;
			m_toComitErrmsg = null;//发送完毕 清空
			m_commitErrCnt++;
			// The fifth sent report exits the game and resets the count; reports one to four only
			// change state and show a toast.
			if(m_commitErrCnt >= 5)//已提交5次或以上，通知用户并退出游戏
			{
				MainMidlet.setToast("发生意外了呢！重新登录再试试哦！");
				m_commitErrCnt = 0;
				m_parent.Exit();
			}
			else
			{
				// State 0 becomes 24, which makes handleCommand ignore everything after this.
				if(m_state == 0)
				{
					m_state = 24;
					MainMidlet.setToast("矮油！哪个天杀的又来折煞老娘了！猪老八你要对老娘负责哟！");
				}
				else if(m_state == 5)
				{
					m_subst = 24;
					MainMidlet.setToast("哎呀！刚刚的战斗您发生了点意外呢！确认后重新登录游戏再看看会不会发生什么意外吧！");
				}
				else
				{
					m_subst = 0;
					MainMidlet.setToast("哎呀！刚才发生了什么？是网络抽筋还是手速太快了？");
				}
			}
		}
	}
	/**
	 * Second half of the dispatch; unknown codes fall to default and are silently ignored.
	 */
	private void handleCommand2(int command, ReadStream _is)
	{
		switch(command){
		case 20:
			if (m_petshow != null) { 
				m_petshow.recvTalent(_is);
			}
			break;
		case 27:		recvQuerySkill(_is);	break;
		case 36:		recvUpdatePlayer(_is);	break;
		case 37:		recvListTask(_is);		break;
		case 38:		recvInfoTask(_is,false);		break;
		case 39:		recvUpdateTask(_is);	break;
		case 40:		recvPetSkill(_is);		break;
		case 53:		recvTrade(_is);			break;
		case 54:		recvBangpai(_is);		break;
		case 55:		recvClosePlayer(_is);	break;
		case 57:		recvBuyEItem(_is);		break;
		case 58:		recvUpdateNpcFlag(_is);	break;
		case 59:		recvAddNPC(_is);		break;
		case 60:		recvRemoveNPC(_is);		break;
		case 61:		recvSyncPos(_is);		break;
		case 62:		recvSysMsg(_is);		break;
		case 63: 		if (m_equipd != null) m_equipd.getEnforceRes(_is); break;
		case 64: 		if (m_equipd != null) m_equipd.getEnforceInfo(_is); break;
		case 65:		if (m_equipd != null) m_equipd.getBluedRes(_is);	 break;
		case 66:		if (m_equipd != null) m_equipd.getGreendRes(_is);	 break;
		case 67:		if (m_equipd != null) m_equipd.getRefineRes(_is);	 break;
		case 68:		recvSkillDesc(_is);		 	break;
		case 69:		recvOtherPet(_is);		 	break;
		case 70:		recvUpdatePetParam(_is);	 break;
		case 71:		if (m_equipd != null) m_equipd.getSettingRes(_is); break;
		case 72:		if (m_equipd != null) m_equipd.getCarveRes(_is);	 break;
		case 74:		recvSwitchInfo(_is);	 	 break;
		case 75:		recvSysPop(_is);		break;
		case 76:		recvSysRtip(_is);		break;
		case 77:		recvUpdateEquip(_is);	 	 break;
		case 79:		recvPShopSold(_is);	 	 	 break;
		case 80:	 	recvMyBang(_is);		 break;
		case 83:		recvItemDesc(_is);	 	 break;
		case 85:		m_role.gotRLoc(_is);	 break;
		case 86:		recvUpdateZhenlingEqp(_is);	 break;
		// Path and task-availability packets are dropped while in battle; goTask is called before
		// m_task is used.
		case 87:		if(!m_inbat){goTask();m_task.gotPath(_is);} break;
		case 88:		recvBillboard(_is);	 	 break;
		case 89:       if(!m_inbat){goTask();m_task.gotAvailable(_is);} break;
		case 93:      recvBeginXing(_is);      break;
		case 96:		recvMonster(_is);	 	 break;
		case 97:		recvMonsterAdd(_is);	 break;
		case 98:		recvMonsterRemove(_is);	 break;
		case 101:	    recvItemDef(_is);      break;
		case 105:		recvQueryTitle(_is);		 break; //称号信息
		case 106:		recvUpdateTitle(_is);		 break; //更新称号信息
		case 107:		recvJump_Point(_is);		 break; //传送点数据	
		case 108:		recvBillboard(_is);	 	 break;
		// The equipment panel takes this packet when open; the backpack gets it only when that
		// panel is null.
		case 116:		if (m_equipd != null) {
				m_equipd.getPetSetting(_is);
			} else if (m_back != null) {
				m_back.getPetSetting(_is);
			}
			break;
		case 117:		recvlist_FUQI(_is);	 	 break;
		case 119:		recvVisual_effect(_is); break;
		case 121:		recvlist_black(_is);      break;
		case 124:		recvINVITE_ALLY(_is);     break;
		case 125:		recvNPC_Move(_is); break;
		case 126:		recvNPC_Effect(_is); break;
		case 127:		recvNPC_Say(_is); break;
		case 128:		recvNPC_XinShi(_is); break;
		case 129:		recvListSkill(_is);		 break;
		case 130:		recvLearnSkill(_is);	 break;
		case 131:		recvPROMPT(_is);	 break;
		case 132:		recvPetChgName(_is); break;
		case 133:		recvWatchBattle(_is);	break;
		case 139:		recvInfoTask(_is,true);		break;
		case 140:
			recvQueryNick(_is);
			break;			
		case 143:
			recvNewComerChest(_is);
			break;
		case 144:
			recvEverydayChest(_is);
			break;
		case 146:
			recvSavedIdxVal(_is);
			break;
		case 148:
			recvMissionPath(_is); //地图寻路
			break;
		case 150:
			recvYaochiMsg(_is);
			break;
		case 151:
			recvYaochiUpdate(_is);
			break;
		case 152:
			recvActivity(_is);
			break;
		case 153:
			recvAutopathPos(_is);
			break;
			
		case 154:
			recvAutoSeek(_is);
			
		case 159:		recvTransScene(_is);	break;
		case 160:	 	recvXianjingMiner(_is);break;
		case 161:       recvArena(_is);     break;
		case 162:       recvKuafuEnter(_is);     break;
		case 167:       recvCombine(_is);      break;
		case 169:       recvBeginAnswer(_is);      break;
		case 170:
			if (m_interact != null) {
				m_interact.getArtifactRes(_is);
			}
			break;
		case 171:       recvExittip(_is);      break;
		case 172:       recvBeginAnswerImage(_is);      break;
		case 174: 		recvNaming(_is);         break;
		case 175:
			if (m_badge != null) {
				m_badge.recvJingjie(_is);
			}
			break;
		case 178:		recvPayInfo(_is);     break;  //充值信息
		case 183:		recvRate(_is);     break;
		case 190:
			if (m_tianduan != null) {
				m_tianduan.recv(_is);
			}
			break;
		case 192:
			if (m_treasure != null) {
				m_treasure.recv(_is);
			}
			break;
		case 201:		recvPlayerDetail(_is);		break;
		case 203:		recvAccVerifySt(_is);		break;
		case 218:		recvNaijiuInfo(_is);		break;
		case 219:		recvRepairResult(_is);		break;
		case 224:
		      recvBuff(_is);
		      break;
		case 225:
			recvNewMailState(_is);
			break;
		case 226:
		      recvSortPack(_is);//整理背包
		      break;		
		case 228:
			if (m_zbRace != null) {
				m_zbRace.recv(_is);
			}
			break;
		case 233:
			recvUpdateNpcData(_is);
			break;
		case 235:
			recvUpdateJianLing(_is);
			break;
		case 236:
			recvEShop(_is);
			break;
		case 237:
			if (m_blackJack != null) {
				m_blackJack.recv(_is);
			}
			break;
		case 242:
			recvYuanying(_is);
			break;
		case 243:
			recvUpdateYuanying(_is);
			break;
		case 244:
			recvRemind(_is);
			break;
		case 245:
			if(m_firstCharge==null){
				// With no first-charge panel open, only a result byte of 1 is followed by a
				// charge-state byte to store on the character.
				int ret = _is.decodeByte();
				if(ret == 1){
					getChar().m_chargeState = _is.decodeByte();
				}
			}else{
				m_firstCharge.recv(_is);
			}
			break;
		case 246:
			if(m_roTable!=null){
				m_roTable.recv(_is);
			}
			break;
		case 247:
			if(m_petTujian!=null){
				m_petTujian.recv(_is);
			}
			break;
		case 248:
			if(m_pagoda!=null){
				m_pagoda.recv(_is);
			}
			break;
		case 250:
			recvUpdateNpInfo(_is);
			break;
		case 251:		recvContest(_is);break;
		case 254:
			goWorldBoss(_is);
			reqWB_EncourageST();
			break;
		case 255:
			if (m_worldBoss != null) {
				m_worldBoss.recvEncourage(_is);
			}
			break;
		case 256: // 错误返回信息
			{
				int err = _is.decodeByte();
				// Only error code 0 carries a string to show; other codes are consumed without a
				// message.
				if (err == 0) {
					String s = _is.decodeString();
					addScrollTip(s);
				}
			}
			break;
		case 257:
			recvWorldBossUpdate(_is);
			break;
		case 259:
			// Created on the first packet so later packets reuse the same instance.
			if (m_fbAff == null) {
				m_fbAff = new FubenAffair(this);
			}
			m_fbAff.recvData(_is);
			break;
		case 260:
		      recvRemoveNPCnew(_is);
		      break;		
		case 262:
			recvWorldBossState(_is);
			break;
		case 263:
			recvPlayerMatchDFDJ(_is);
			break;
		case 273:
			// 法宝镶嵌宝石信息返回
			if (m_fabao != null) {
				m_fabao.recvUpdateGem(_is);
			}
			break;
		case 274:
			//法宝信息
			if (m_fabao != null) {
				m_fabao.recvFabaoData(_is);	
			}
			break;
		case 276:
			if (m_weekCharge != null) {
				m_weekCharge.recv(_is);
			}
			break;
		case 278:
			//技能学习返回
			if (m_petshow != null) {
				m_petshow.recvskillLearn(_is);
			}
			break;
		case 280:
			// 签到
			if (m_monthSign != null) {
				m_monthSign.recv(_is);
			}
			break;
		case 281:
			if (m_outlook != null) {
				m_outlook.recv(_is);
			}
			break;
		case 282:
			if (m_pandora != null) {
				m_pandora.recv(_is);
			}
			break;
		case 285: recvPetDujie(_is); break;
		case 286:		recvYuanshen(_is);		break;
		case 287:
			recvAccAppUsing(_is); 
			break;
		case 288:
				if(m_vipInterface!=null){
					m_vipInterface.recv(_is);
				}
			break;
		case 289:
			recvMallNew(_is);
			break;
		case 291:
			if (m_lianbao!=null) {
				m_lianbao.recv(_is);
			}
			break;
		case 292:
			{
				int wt=_is.decodeByte();
				// Subtype 4 drops the instance; any other subtype creates it if needed and passes
				// the subtype on.
				if (wt==4) {
					m_dxslAff=null;
					break;
				}
				if (m_dxslAff == null) {
					m_dxslAff = new DengXianAffire(this);
				}
				m_dxslAff.recv(wt, _is);
				break;
			}
		case 293:
			if (m_stTower != null) {
				m_stTower.recv(_is);
			}
			break;
		case 294:
			if (m_yibao != null) {
				m_yibao.recv(_is);
			}
			break;
		case 295:
			if (m_xiuxing != null) {
				m_xiuxing.recv(_is);
			}
			break;
			
		default:break;
		}
	}
}
