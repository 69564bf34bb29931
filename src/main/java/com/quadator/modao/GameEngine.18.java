package com.quadator.modao;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.MainMidlet;

public class GameEngine {
	
    //与服务器通讯部分
    public static MainCanvas m_parent;
    /**
     * One shared send buffer is filled from offset 0 by each request, so each request must be sent
     * before the next one is built.
     */
    public static byte[] m_sendbuf;

    public static Role m_role;
    public static int m_subst;//界面状态
    public boolean m_inbat;

    //宠物相关
    public PetShow m_petshow;

    //当前地图的索引号
    private int m_dmap;

    //地图对象
    public Map m_map;
    
    public JianLingSys m_jianlingSys;

    //地图中的NPC
    private byte nnpc;
    private CNPC[] npcs;
    
    
    //地图中的怪物
    private byte nenemy;
    private Enemy[] enemys;
    
    public byte m_guideTeamStep;
    public byte m_guideTaskStep;
    public byte m_guidePackFullStep;

    //引导功能相关
    public boolean m_guideTeam;
    public boolean m_guideOpPak;
    public boolean m_guideTaskAviable;
    public boolean m_guideTaskTaken;
    public boolean m_guidePackFull;

    //交互提示信息
    private Prompt m_prompt;

    //背包交互控制
    private Backpack m_back;

    //角色装备界面控制
    private CharInfo m_charinfo;
    
    //勋章界面控制
    private PBadge m_badge;

    //交互类控制
    public Interact m_interact;

    private int m_repairType;
    private int m_repairNeedMoney;
    private Image m_imgRepairEqp;
    private int m_battleMode;

    private void drawNPC(Graphics g) {
        for (int i = 0; i < nnpc; i++) {
            CNPC npc = npcs[i];
            // NPC slots below nnpc may be null and are skipped.
            if (npc == null) {
                continue;
            }
            if (!m_map.isVisible(npc.posx, npc.posy)) {
                continue;
            }
            
            // Tile coordinates become pixels at 32 per tile, relative to the map's first visible
            // tile and minus its scroll offset. For example, posx 12, startX 10 and offsetx 8 give
            // x = 56.
            int x = ((npc.posx - m_map.getStartX()) * 32);
            int y = ((npc.posy - m_map.getStartY()) * 32);
            x -= m_map.offsetx;
            y -= m_map.offsety;
            // NPCs are set up the first time they are drawn on screen, not when the map loads.
            if (!npc.isInit()) {
                npc.init(this);
            }
                 
            Tools.clipGame(g);
            npc.draw(g, x, y);
        }

    }

    private void drawEnemy(Graphics g) {
        for (int i = 0; i < nenemy; i++) {
            // Unlike NPCs, every enemy slot below nenemy is read without a null check, so each
            // must hold an enemy.
            Enemy e = enemys[i];

            if (!m_map.isVisible(e.posx, e.posy)) {
                continue;
            }

            int x = ((e.posx - m_map.getStartX()) * 32);
            int y = ((e.posy - m_map.getStartY()) * 32);

            y -= m_map.offsety;
            x -= m_map.offsetx;

            if (!e.isInit()) {
                e.init();
            }

            e.draw(g, x, y);
        }

    }



    public void goVip() {
    	// This feature is refused while in a cross-server scene.
    	if(m_isInKuafu){
			addScrollTip("该场景不支持此功能!");
			return ;
    	}
        m_subst = 61;
        m_vipInterface = new VIPInterface(this);
        reqVipData();
    }

    public void goLianbao() {
        m_subst = 63;
        m_lianbao = new LianBao(this);
        reqLianbao(1);
    }


    public void goStTower() {
        m_subst = 64; 
        m_stTower = new StTower(this);
        reqStTower();
    }

    

    public void goCharInfo() {
        m_subst = 1;
        m_charinfo = new CharInfo(this);
        m_charinfo.init();
    }
    
    public void goBlackJack() {
    	m_subst = 51;
    	m_blackJack = new BlackJack(this);
    	reqBlackJackEnter();
    }
    
    public void goTreasure() {
    	m_subst = 52;
    	m_treasure = new Treasure(this);
    	reqTreasure(1);
    }

    /**
     * 
     * @param type  1:请求称号数据,其他:请求境界数据
     */
    public void goCharMedal(int type) {
    	// Both branches open the same badge screen and differ only in which data is requested.
    	m_subst = 28;
        m_badge = new PBadge(this);
        if (type == 1) {
			reqQueryNick();
			m_badge.init();
		} else {
			reqJingjieEnter();
			m_badge.init();
		}
    }    
    
    private void goChgPetNameResult(int res, String reason){
    	m_petshow.setPetChgNameResult(res, reason);
    }
    

    private void goYuanying(){
    	m_subst = 38;
    	m_petYuanying = new PetYuanying(this);
    	m_petYuanying.m_queryedYuan = true;
    	reqQueryYuanying();
    }
    
    private void goJianLingSys(){
    	m_subst = 50;
    	m_jianlingSys = new JianLingSys(this);
    	m_jianlingSys.needInitJlEffBg = true;
    	reqJianLingPack(1);
    }
    
    public void goJianLingSeniorDuanzao(){
    	m_subst = 50;
    	m_jianlingSys = new JianLingSys(this);
    	m_jianlingSys.needInitJlEffBg = true;
    	m_jianlingSys.goSeniorDuanzao();
    	reqJianLingPack(30);
    	if (m_interact != null) {
			m_interact = null;
		}
    }
    
    
    //进入竞技场界面
    public void goContest(int rid) {
    	m_subst = 39;//竞技场对战
    		m_contest = new ArenaCompare(this, rid);
    	if (m_close != null) {
    		m_close = null;
		}
    }
    
    //进入竞技场并切换到第2页
    public void goContest(int rid, boolean isMine) {
		m_subst = 39;//竞技场对战
		m_contest = new ArenaCompare(this, 0);
		m_contest.setTab(2);
		
	}
    
    public void goContestPrepare(int type, String title) {
		// Any earlier arena object is always replaced, and the state is forced to 39.
		if (m_subst != 39) {
			m_subst = 39;//竞技场对战
		}
		if (m_contest == null) {
			m_contest = new ArenaCompare(this, type, title);
		}else {
			m_contest = null;
			m_contest = new ArenaCompare(this, type, title);
		}
	}
    
    public void goWorldBoss(ReadStream rs){
    	m_subst = 41;
    	m_worldBoss = new WorldBoss(this);
    	m_worldBoss.recvInfo(rs);
    }
    
    public void goDfdjWaitding() {
		// Records when the DFDJ waiting state began.
		m_dfdjSTime = System.currentTimeMillis();
		m_subst = 42;
	}
    
    public void goFabao() {
		m_fabao = new FabaoSys(this);
		reqQueryFabao();
		m_fabao.m_listQuerying = true;
		m_subst = 43;
	}
    
    public void goTianDuan() {
    	m_tianduan = new EquipTianDuan(this);
    	m_subst = 46;
    	
    }
    
    public void goWeekCharge() {
    	reqWeekCharge();
    	m_weekCharge = new WeekCharge(this);
    	m_subst = 49;
    }
    
    
    public void goFirstCharge() {
    	reqFirstChargeItems();
    	m_firstCharge = new FirstCharge(this);
    	m_subst = 53;
    }
    
    public void goRotaryTable() {
    	m_roTable = new RotaryTable(this);
    	m_subst = 54;
    	reqRotaryTableInfo();
    }
    
    public void goPetTujian() {
    	m_petTujian = new PetTujian(this);
    	m_subst = 55;
    	reqPetTujianList();
    	m_petTujian.initTujianBasic();
    }
    
    public void goPagoda() {
    	m_pagoda = new Pagoda(this);
    	m_subst = 56;
    	reqPagoda();
    }
    
    public void goMonthSign() {
    	m_monthSign = new MonthSign(this);
    	m_subst = 57;
    	reqMonthSign(1);
    }
    
    public void goOutLook() {
    	m_outlook = new OutlookSys(this);
    	m_subst = 58;
    }
    
    private void goYibao(){
    	if (m_isInKuafu) {
			addScrollTip("该场景不支持此功能！");
			return;
		}else{
			m_subst = 65;
			m_yibao = new YiBao(this);
			reqYibao();
		}
    }
    
    private void goXiuxing(){
    	if (m_isInKuafu) {
			addScrollTip("该场景不支持此功能！");
			return;
		}else{
			m_subst = 66;
			m_xiuxing = new Xiuxing(this);
			reqXiuxing(1);
		}
    }
    
    public void goPandora() {
    	m_pandora = new Pandora(this);
    	m_subst = 59;
    }
    
    public void goPetDujiePrepare() {
    	m_petDujie = new PetDujie(this);
    	m_subst = 60;
    	m_petDujie.initDujiePrepare();
    }
    
    
    public void goPetDujieExec(){
    	m_petTujian = new PetTujian(this);
    	m_subst = 55;
    	
    	//请求渡劫数据
    	reqPetDujieData();
    	
    	m_petTujian.initDujieBasic();
    }
    
	public void goPetFengYin(int type) {
		// Clears any pending wait before the seal screen opens.
		cancelWait();
		m_petDujie = new PetDujie(this);
		m_subst = 60;

		m_petDujie.initFengyin(type);
	}
	
	public void goYuanshenJinjie() {
		m_petDujie = new PetDujie(this);
		m_subst = 60;
		
		m_petDujie.initJinjie();
	}
	
	public void goYuanshenTransfer() {
		m_petDujie = new PetDujie(this);
		m_subst = 60;
		
		m_petDujie.initTransfer();
	}
	
	public void goYulingerGrowUp(int curJie){
		m_petDujie = new PetDujie(this);
		m_subst = 60;
		
		m_petDujie.initYuLingerGrowUp(curJie);
	}
    
    public void goNewSysMail() {
    	if (m_newSysMail == null) {
			reqNewSysMailGetList(0, 0);
		}else {
			// The mail list holds at most 50 mails, so only the remaining room is requested,
			// starting after the id of the last held mail. For example, 47 held mails ask for 3
			// after m_mail[46]. With 50 or more held, no request is sent but the screen still
			// opens.
			int canGetListNum = 50-m_newSysMail.m_nMails;
			if (canGetListNum > 0) {
				if (m_newSysMail.m_mail != null) {
					reqNewSysMailGetList(m_newSysMail.m_mail[m_newSysMail.m_nMails-1].mailId, canGetListNum);
				}else {
					reqNewSysMailGetList(0,0);
				}
				
			}
		}
    	
    	if (m_newSysMail == null) {
			m_newSysMail = new MailAttachment(this);
		}
    	m_subst = 44;
    }
    
    
    public void goKuafuZB() {
    	m_zbRace = new KuaFuZBRace(this);
    	m_subst = 47;
    	
    }
    
    
    /**
     * Layout: sub-op 1, a 4-byte mail id and a 2-byte count, 7 bytes in all, on command 225.
     * Commands 225 sub-ops 1, 2, 3 and 10 share this shared buffer.
     */
    public void reqNewSysMailGetList(int mId, int num){
    	int off = 0;
    	m_sendbuf[off++] = 1;
    	Tools.appendInt(m_sendbuf, off, mId);
    	off += 4;
    	Tools.appendShort(m_sendbuf, off, num);
    	off += 2;
    	m_parent.sendCmd(225, m_sendbuf, off);
    }
    
    public void reqSysMailQuery() {
    	m_sendbuf[0] = 10;
    	m_parent.sendCmd(225, m_sendbuf, 1);
    }
    
    public void reqNewMailQueryDetail(int mId) {
    	int off = 0;
    	m_sendbuf[off++] = 2;
    	Tools.appendInt(m_sendbuf, off, mId);
    	off += 4;
    	m_parent.sendCmd(225, m_sendbuf, off);
    }
    
    public void reqNewMailFetch(int mId){
    	int off = 0;
    	m_sendbuf[off++] = 3;
    	Tools.appendInt(m_sendbuf, off, mId);
    	off += 4;
    	m_parent.sendCmd(225, m_sendbuf, off);
    }
    
	public long m_dfdjSTime; // 进入DFDJ等待状态的时间
	public FirstCharge m_firstCharge;
    public Pagoda m_pagoda;
	public RotaryTable m_roTable;
	public PetTujian m_petTujian;
	public PetDujie m_petDujie;
	public PetYuanying m_petYuanying;
	private ClosePlayer m_close;
    public FabaoSys m_fabao;
    public EquipTianDuan m_tianduan;
    public WeekCharge m_weekCharge;
    public MonthSign m_monthSign;
    public OutlookSys m_outlook;
	public VIPInterface m_vipInterface;
	public LianBao m_lianbao;
	public StTower m_stTower;
    public YiBao m_yibao;
    public Xiuxing m_xiuxing;
    public Pandora m_pandora;
    public MailAttachment m_newSysMail;
    public KuaFuZBRace m_zbRace;
    public ArenaCompare m_contest;
    
    private int m_wbId;//活动id
    private int m_activityType;//活动类型 0:无 1:世界boss 2:等仙
    
    
    public Image imgWbIcon;
    public Image imgWbTxt;
    
    public int m_dengxianSt;
    public WorldBoss m_worldBoss;
    public BlackJack m_blackJack;
    public Treasure m_treasure;
    public boolean m_isInKuafu;
    
    private void clearRepairEqp() {
        m_repairType = 0;
        m_repairNeedMoney = 0;
        m_imgRepairEqp = null;
    }

    private void recvNaijiuInfo(ReadStream rs) {
        int num = rs.decodeByte();
        class NaijiuData {
            int epqPos;
            int leftNaijiu;
            int maxNaijiu;
            int needToRepair;
        }
        NaijiuData[] naijiuData = new NaijiuData[num];
        for (int i = 0; i < num; i++) {
            // Type 0 entries carry an equipment position byte before the three shorts, while type
            // 1 entries do not. Any other type reads nothing and leaves the entry zeroed. The read
            // order must match the stream exactly.
            int type = rs.decodeByte();
            naijiuData[i] = new NaijiuData();
            if (type == 0) {
                naijiuData[i].epqPos = rs.decodeByte();
                naijiuData[i].leftNaijiu = rs.decodeShort();
                naijiuData[i].maxNaijiu = rs.decodeShort();
                naijiuData[i].needToRepair = rs.decodeShort();
            } else if (type == 1) {
                naijiuData[i].leftNaijiu = rs.decodeShort();
                naijiuData[i].maxNaijiu = rs.decodeShort();
                naijiuData[i].needToRepair = rs.decodeShort();
            }
        }

        int needRepairTot = 0;
        int needNaijiu = 0;
        int hasModao = 0;
        int money = m_role.getMoney();
        for (int i = 0; i < num; i++) {
            needNaijiu += naijiuData[i].maxNaijiu - naijiuData[i].leftNaijiu;
            // Only positive repair amounts count toward the total.
            if (naijiuData[i].needToRepair > 0) {
                needRepairTot += naijiuData[i].needToRepair;
            }
        }
        //统计背包中磨刀石(物品1827~1831)的耐久度
        int n = getChar().getPackNum();
        for (int i = 0; i < n; i++) {
            PItem pi = m_role.getPack(i);
            if (pi != null && pi.m_id >= 1827 && pi.m_id <= 1831) {
                hasModao += pi.m_duration;
            }
        }
        //1:磨刀石足够 2:磨刀石加金钱 3:只用金钱 4:不够修理
        if (hasModao >= needRepairTot) {
            m_repairType = 1;
            m_repairNeedMoney = 0;
        } else if (needRepairTot > hasModao + money) {
            m_repairType = 4;
            m_repairNeedMoney = 0;
        } else if (hasModao > 0) {
            m_repairType = 2;
            m_repairNeedMoney = needRepairTot - hasModao;
        } else {
            m_repairType = 3;
            m_repairNeedMoney = needRepairTot;
        }
    }

    /**
     * The repair request carries no body.
     */
    private void reqRepairEqp() {
        m_parent.sendCmd(219, m_sendbuf, 0);
    }
    
    private void recvRepairResult(ReadStream rs) {
        int res = rs.decodeByte();
        String msg = "";
        if (res == 0) {//修理失败
            msg = rs.decodeString();
            addScrollTip(msg);
            return;
        }
        //成功
        int num = rs.decodeByte();
        int totalVal = 0;
        int moneyCost = 0;
        for (int i = 0; i < num; ++i) {
            int type = rs.decodeByte();
            int val = rs.decodeShort();
            // Entries of type 5 are money spent, and every other type counts as whetstone
            // durability used.
            if (type != 5) {
                totalVal += val;
            } else {
                moneyCost += val;
            }
        }
        if (totalVal > 0) {
            if (moneyCost > 0) {
                msg = "装备修理完毕，消耗磨刀石耐久度" + totalVal + "，消耗金钱" + moneyCost + "！";
            } else {
                msg = "装备修理完毕，消耗磨刀石耐久度" + totalVal + "！";
            }
        } else {
            if (moneyCost > 0) {
                msg = "装备修理完毕，消耗金钱" + moneyCost + "！";
            }
        }
        addScrollTip(msg);
    }

    private void recvContest(ReadStream rs) {
    	m_subst = 39;//竞技场对战
    	if (m_contest != null) {
    		m_contest.recvInfo(rs);
		}
    	if (m_close != null) {
    		m_close = null;
		}
    	
    }
    
    private void recvContestPremission(ReadStream rs) {
    	String tip;
    	int op = rs.decodeByte();
    	if (op == 1) {
    		int type = rs.decodeByte();
			byte opt = rs.decodeByte();
			if (opt == 1) {
				int id = rs.decodeInt();
				String name = rs.decodeString();
				String msg = "";
				if (type == 1) {
					msg = "[c1]"+ name +"[c0]向你发起了单人切磋，是否同意？";
				}else if (type == 2) {
					msg = "[c1]"+ name +"[c0]向你发起了团队竞技，是否同意？";
				}
				// A challenge is only offered for a decision while the role's m_bRecvQiecuoReq is
				// false. Types other than 1 and 2 leave the message empty.
				if (!m_role.m_bRecvQiecuoReq) {
					goPromptOpt(13, type, id, msg);
				}
			}
		}else if (op == 2) {
			int type = rs.decodeByte();
			byte opt = rs.decodeByte();
			if (opt == 0) {
				tip = "对方拒绝了您的切磋请求！";
				if (type == 1) {
					tip = "对方拒绝了您的单人切磋邀请！";
				}else if (type == 2) {
					tip = "对方拒绝了您的团队竞技邀请！";
				}
				addScrollTip(tip);
			}else {
				String ot = rs.decodeString();
				String me = rs.decodeString();
				// goContestPrepare always builds a fresh ArenaCompare, so it must run before the
				// rest of the stream is handed to recvPrepareData.
				goContestPrepare(type, ot+"  VS  "+me);
				m_contest.recvPrepareData(rs);
			}
		}else if (op == 3) {
			// The type byte is read only to move past it to opt.
			rs.decodeByte();
			byte opt = rs.decodeByte();
			if (opt == 0) {
				tip = "对方已取消！";
				if (m_contest != null) {
					m_contest = null;
				}
				addScrollTip(tip);
				backMain();
			}else {
				// The opponent's ready mark only applies in mode 1.
				if (m_contest != null && m_contest.m_mod==1) {
					m_contest.setOPready();
				}
			}
		}
    	else if (op == 4) {
    		if (m_contest!=null) {
    			m_contest.recvMineData(rs);
			}
    	}
    	
    }
    
    private void recvWorldBossState(ReadStream rs){
    	int res = rs.decodeByte();
    	
    	if (res == 1) {
    		m_activityType = 1;//是活动
    		m_wbId = rs.decodeInt();
    		// Icons load only while imgWbIcon is null. Ids 1–9 are zero-padded, so id 3 loads
    		// wbIcon03.png and id 12 loads wbIcon12.png.
    		if (imgWbIcon == null) {
    			if (m_wbId>0 && m_wbId<10) {
					imgWbIcon = Tools.loadImageCommon("/res/pic/wbIcon0"+m_wbId+".png");
				}else {
					imgWbIcon = Tools.loadImageCommon("/res/pic/wbIcon"+m_wbId+".png");
				}
				imgWbTxt = Tools.loadImageCommon("/res/pic/wbTxt.png");
			}
		} else if (res == 0) {
			m_activityType = 0;
		}else if (res == 2){
			//等仙
			m_activityType = 2;
			m_dengxianSt = rs.decodeByte();
			// The dengxian activity always replaces the icon and has no text image.
			imgWbIcon = Tools.loadImageCommon("/res/pic/activityIcons/dengxian.png");
			imgWbTxt = null;
		}
    }
    
    private void recvWorldBossUpdate(ReadStream rs){
    	// Updates are read only while the world boss screen (41) is open. Otherwise the stream is
    	// left unread.
    	if (m_subst == 41) {
    		m_worldBoss.recvUpdateInfo(rs);
		}
    	
    }
    
	public void backMain() {
		// Inside a battle, going back returns to the battle state for the current mode instead of
		// the main screen.
		if (m_inbat) {
			m_dmap = m_map.mid;
			goBattle();
		} else {
			m_subst = 0;
			// Only one guide is reset, with task guides taking priority over the full-pack guide
			// and then the team guide.
			if (m_guideTaskAviable || m_guideTaskTaken) {
				m_guideTaskStep = 0;
			} else if (m_guidePackFull) {
				m_guidePackFullStep = 0;
			} else if (m_guideTeam) {
				m_guideTeamStep = 0;
			}
		}
	}

	public void goBackpack() {
		// Map 348 forbids opening the backpack.
		if (getChar().atmap == 348) {
			addScrollTip("本场景禁止使用背包功能！");
			return;
		}
        m_subst = 2;
        if(m_guidePackFull){
        	m_guidePackFullStep = 2;
        }
        m_back = new Backpack(this,2);
        m_back.queryInfo();//请求背包数据
        m_guideOpPak = false;
    }
	
	private void goBattle(){
		// Mode 0 maps to state 5, mode 1 to state 30, and any other mode to state 36.
		if (m_battleMode == 0) {
			m_subst = 5;
		}else if (m_battleMode == 1) {
			m_subst = 30;
		}else {
			m_subst = 36;
		}
		MainMidlet.playBackGroundMusic(1);
	}



    /**
     * 打开交互对话窗口
     * @param rs
     */
    private void goInteract(ReadStream rs) {

        Tools.print("---go m_interact");
        boolean ret = rs.decodeByte() == 1;
        if (ret) {
        	// During battle (state 5) the dialog is pushed on top so the battle state is kept.
        	// Elsewhere it replaces the current state.
        	if (m_subst == 5) {
        		pushState(3);
			}else {
				Tools.print("---go m_interact2");
				m_subst = 3;//非战斗中才改变为交互对话框状态
			}
            m_interact = new Interact(this);
        }
    }

    void goPromptOpt(int type,  int id, String msg){
    	// One Prompt is reused across calls and created only on first use.
    	if (m_prompt == null) {
			m_prompt = new Prompt(this);
		}
    	m_prompt.setPrompt(type, id, msg);
    }
    
	void goPromptOpt(int op, int type, int id, String msg) {
		if (m_prompt == null) {
			m_prompt = new Prompt(this);
		}
		m_prompt.setPrompt(op, type, id, msg);
	}
	void goPromptOpt(int type,  int id, String msg, String name) {
		if (m_prompt == null) {
			m_prompt = new Prompt(this);
		}
		m_prompt.setPrompt(type, id, msg, name);
	}
	
	/**
	 * Unlike goPromptOpt, this drops the backpack, returns to state 0 and always starts with a new
	 * Prompt.
	 */
	void goNewPromptOpt(int type,  int id, String msg, String name) {
		if (m_back != null) {
			m_back = null;
		}
		m_subst = 0;
		m_prompt = new Prompt(this);
		m_prompt.setPrompt(type, id, msg,name);
	}

	public void goPromptMsg(String msg) {
		if (m_prompt == null) {
			m_prompt = new Prompt(this);
		}
		m_prompt.setPromptMsg(msg);
	}
	
	// 非快速重登录和快速跨服时弹出提示对话框
	private void goPromptBill(String bill) {
		// Bill prompts are suppressed during fast re-login and quick cross-server switches.
		if (!m_parent.m_fastReLogin && !m_parent.m_quickKuafu) {
			if (m_prompt == null) {
				m_prompt = new Prompt(this);
			}
			m_prompt.setPromptBill(bill);
		}
	}
	private void goPromptXing(String question) {
		if (m_prompt == null) {
            m_prompt = new Prompt(this);
        }
		m_prompt.setPromptXing(question);
	}
	
	private void goPromptBoss(String question){
		if (m_prompt == null) {
            m_prompt = new Prompt(this);
        }
		m_prompt.setPromptBoss(question);
	}
	
	private void doInteract(ReadStream rs) {
    	cancelWait();
    	Tools.print("---do m_interact");	
		if (m_interact == null) {
			m_interact = new Interact(this);
		}
		m_interact.recv(rs);
		// Records the map the dialog was opened on.
		m_interact.m_fromScene = getChar().atmap;
		// This follows the same rule as goInteract: push over battle, otherwise switch to state 3.
		if (m_subst == 5) {
			pushState(3);
		}else {
			m_subst = 3;
		}
		
	}
}
