package com.quadator.modao;

public class GameEngine
{
    public static MainCanvas m_parent;
    public static Role       m_role;
    public static byte[]     m_sendbuf;
    public static boolean    m_useOldChat;
    private ChatNew          m_chatnew;
    private Chat             m_chat;
    private Backpack         m_back;
    public MailSys         m_mail;
    private Bangpai         m_bang;
    private NearPlayerD     m_near;
    private TaskD           m_task;
    private int                 m_wstate;
    public  JianLingSys     m_jianlingSys;

    public  static int      m_subst;
    private int        m_hpNumber;
    private boolean      m_showHpNumberAni;
    private int      m_numAni;
    public static int      m_showNpsMax;//插帧NP上限
    private boolean      m_autonav;
    private Prompt      m_prompt;

    public long m_dfdjSTime;
    public boolean m_hidenp;

    private void recvUpdateJianLing(ReadStream rs)
    {
        int op = rs.decodeByte();
        if (op == 0)
            m_role.clearJianLing();
        else
        {
            JianLingItem jl = new JianLingItem();
            readJianLingItemPack(jl, rs);
            m_role.setJianLing(jl);
            // 注意这部分代码 有段依赖 这个函数是调用JianlingSys里面的函数
            if(m_jianlingSys != null){
                if(m_jianlingSys.m_waitDataToInit == 7){
                    m_jianlingSys.dealRefreshSave();
                } else if(m_jianlingSys.m_waitDataToInit == 8){
                    m_jianlingSys.figureRefreshCost();
                } else if(m_jianlingSys.m_waitDataToInit == 9){
                    m_jianlingSys.figureDuanzaoCost();
                }
                m_jianlingSys.reloadJyStageAni();
            }
        }
        // 重新加载剑灵动画
        initJLEffAnim(m_role.getJianLing());
    }
    
    public void reqUpdateZhenlingEqp()
    {
        // Command 86 is sent with a length of 0, so none of m_sendbuf is sent.
        m_parent.sendCmd(86, m_sendbuf, 0);
    }
    
    private void recvUpdateZhenlingEqp(ReadStream rs)
    {
        for (int i = 0; i < 2; i++)
        {
            int type = rs.decodeByte();
            // A type of 0 or less means the slot is empty, and no further data is read for it.
            // Exactly two slots are always sent, in order.
            if (type > 0)
            {
                ZhenlingEqp zle = new ZhenlingEqp();
                zle.type = type;
                readZhenlingData(zle, rs);
                m_role.setZhenling(i, zle);
            }
            else
                m_role.setZhenling(i, null);
        }
    }
    
    private void recvOutfitAck(ReadStream rs)
    {
        // All four fields are read before branching so the stream stays aligned. For op 1, m_back
        // reads whatever follows.
        int op = rs.decodeByte();
        int eind = rs.decodeUByte();
        int pind = rs.decodeUByte();
        int res = rs.decodeByte();
        if (op == 1)
        {
            // The equipment animation is reloaded only on success, and only while m_subst is 2.
            if (res == 1 && m_subst == 2)
                reloadEqpAnim(eind, false);
            if (m_back != null)
                m_back.gotOutfitAck(rs);
        }
        else if (res == 1)
        {
            m_role.unequip(eind, pind);
            m_role.changeAnim(eind);
        }
    }
    
    private void recvUpdateChar(ReadStream rs)
    {
        int op = rs.decodeByte();
        int t = rs.decodeByte();
        int v = rs.decodeInt();
        switch (t)
        {
        case 1:
            m_role.setShengwang(v);
            break;
        case 4:
            m_role.setAPoint(v);
            break;
        case 5:
            m_role.setXPoint(v);
            break;
        case 6:
            m_role.setQianneng(v);
            break;
        case 7:
            m_role.setDaohang(v);
            break;
        case 8:
            // op decides only this case: experience is added when op is 1 and otherwise ignored.
            if (op == 1)
                m_role.addExp(v);
            break;
        case 9:
            // 在地图348上显示血量变化的数字动画
            if(getChar().atmap == 348 ){
                m_showHpNumberAni = true;
                m_numAni = 0;
                int _tempHP = m_role.getHP();
                // The old HP must be read before setHP on the next step, because the number shown
                // is the change. For example, HP 500 dropping to 420 gives -80.
                m_hpNumber = v - _tempHP;
            }
            m_role.setHP(v);
            break;
        case 10:
            m_role.setMaxHP(v);
            break;
        case 11:
            m_role.setMP(v);
            break;
        case 12:
            m_role.setMaxMP(v);
            break;
        case 13:
            m_role.setDamage(v);
            break;
        case 14:
        	m_role.setSpeed(v);
        	break;
        case 15:
            m_role.setDefence(v);
            break;
        case 16:
            m_role.setAttr(1, v);
            break;
        case 17:
            m_role.setAttr(2, v);
            break;
        case 18:
            m_role.setAttr(3, v);
            break;
        case 19:
            m_role.setAttr(4, v);
            break;
        case 20:
            m_role.setAttr(5, v);
            break;
        case 21:
            m_role.setXiang(1, v);
            break;
        case 22:
            m_role.setXiang(2, v);
            break;
        case 23:
            m_role.setXiang(3, v);
            break;
        case 24:
            m_role.setXiang(4, v);
            break;
        case 25:
            m_role.setXiang(5, v);
            break;
        case 26:
            m_role.setMoney(v);
            break;
        case 27:
            m_role.setTongbao(v);
            break;
        case 28:
            m_role.setMDamage(v);
            break;
        case 29:
            m_role.setHit(v);
            break;
        case 30:
            m_role.setDodge(v);
            break;
        case 39:
            m_role.setMenpai(v);
            break;
        case 40:
            m_role.setPK(v);
            break;
        case 41:
            m_role.setAddLevel(v);
            break;
        case 42:
            m_role.setTili(v);
            break;
        case 43:
            m_role.openPackage(v);
            break;
        case 44:
            m_role.setState(v);
            m_role.loadAAnim();
            m_role.loadWAnim();
            m_role.loadWEAnim();
            break;
        case 45:
            // Values 0, 1 and 2 first reset the matching expansion (pack, bank, pet bank) to 0
            // before the value is stored.
            switch (v)
            {
            case 0:
                m_role.setExPack(0, 0);
                m_role.setMobao(v);
                break;
            case 1:
                m_role.setExBank(0, 0);
                m_role.setMobao(v);
                break;
            case 2:
                m_role.setExPetBank(0, 0);
                m_role.setMobao(v);
                break;
            default:
                m_role.setMobao(v);
                break;
            }
            break;
        case 38:
            // Slot is t - 33, so t 38 maps to slot 5, the same rule as cases 33 to 37 (slots 0 to
            // 4).
            m_role.setGreenAttr(t - 33, v);
            break;
        case 46:
            m_role.setMobao(v);
            break;
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
            m_role.setGreenAttr(t - 33, v);
            break;
        case 47:
            m_role.m_minsLeft2chest = v;
            // Stores the receive time so the remaining minutes can be counted down locally.
            m_role.m_nextTimestart = System.currentTimeMillis();
            Tools.print("ge,Get new Chest time:" + v);
            break;
        case 48:
            // A value of 0 clears the safe code to null. Any other value stores an empty string.
            m_role.setSafeCode(v == 0 ? null : "");
            break;
        case 49:
            m_role.m_shape = (byte)v;
            m_role.setState(0);
            break;
        case 50:
            m_role.m_isInKunLun = v > 0;
            // Entering the area unhides NPs, switches channel, resets the NP count, saves value 82
            // as 0, and caps inserted NPs at 50.
            if (m_role.m_isInKunLun)
            {
                this.m_hidenp = false;
                reqSwitchChannel(6, 1);
                MainCanvas.m_opti_nNp = 0;
                reqSaveVal((byte) 82, 0);
                m_showNpsMax = 50;
            }
            break;
        case 51:
            m_role.m_xianmoType = (byte)v;
            m_role.loadAnim();
            break;
        case 52:
            m_role.m_isTakeMinner = v == 1;
            break;
        case 53:
            int lastType = m_role.m_pandaType;
            m_role.m_pandaType = (byte)v;
            // Reloads the animation only when the value actually changes.
            if (lastType != m_role.m_pandaType)
            {
                m_role.loadAnim();
            }
            break;
        case 54:
            m_role.setWing((byte)v);
            break;
        case 55:
        	// Packs two digits: 37 gives type 3 and class 7.
        	int type = v / 10;
        	int calss = v % 10;
            m_role.m_fabaoType = (byte)type;
            m_role.m_fabaoClass = (byte)calss;
            m_role.loadFabao();
            break;
        case 56:
            m_role.m_fabaoXian = (byte)v;
            m_role.loadFabao();
            break;
        case 57:
            m_role.m_chenghaoIdx = (byte)v;
            m_role.reloadChenghao();
            break;
        case 58:
        	m_role.m_jlType = (byte)v;
            m_role.loadJianLingAnim();
            break;
        case 59:
        	// Same packing as case 55: 25 gives suit 2 and shenbing 5.
        	int suit = v / 10;
        	int shenbin = v % 10;
            m_role.m_suit = suit;
            m_role.m_shenbing = shenbin;
            m_role.loadAAnim();
            m_role.loadWAnim();
            m_role.loadWEAnim();
            break;
        case 60:
            m_role.setMoneyDB(v);
            break;
        case 61:
            m_role.m_vipLv = v;
            m_role.reloadSpd();
            break;
        case 62:
            m_role.setCrystal(v);
            break;
        case 63:
            m_role.m_vipFrameIdx = v;
            break;
        case 64:
            m_role.m_sbEffLv = v;
            m_role.loadWEAnim();
            break;
        case 65:
            m_role.m_isTakenYu = v == 1;
            break;
        case 66:
            m_role.m_zhenlingType[0] = v;
            break;
        case 67:
            m_role.m_zhenlingType[1] = v;
            break;
        case 68:
            m_role.m_zhenlingQua[0] = v;
            m_role.loadZLingMonster();
            break;
        case 69:
            m_role.m_zhenlingQua[1] = v;
            m_role.loadZLingMonster();
            break;
        // Unknown t values are ignored, but their value has already been read, so the stream stays
        // aligned.
        default:
            break;
        }
    }
    
    private void recvUpdateExPack(ReadStream rs)
    {
        int type = rs.decodeByte();
        int num = rs.decodeByte();
        // Turns the absolute expiry time in seconds into seconds remaining by the device clock.
        // For example, an expiry 3600 s after now gives 3600.
        int time = rs.decodeInt() - (int)(System.currentTimeMillis() / 1000l);
        switch (type)
        {
        case 1:
            m_role.setExPack(num, time);
            break;
        case 2:
            m_role.setExBank(num, time);
            if (m_back != null)
                m_back.setTip("开启成功,请找钱庄老板查看。");
            break;
        case 3:
            m_role.setExPetBank(num, time);
            if (m_back != null)
                m_back.setTip("开启成功,请找宠物仙子查看。");
            break;
        case 4: // 开启背包
            // Types 1 to 3 replace time-limited capacity. Types 4 to 6 add permanent cells onto
            // the existing count.
            m_role.m_nPermanentPackCell += (byte)num;
            this.addScrollTip("恭喜您成功开启了" + num + "格背包！");
            break;
        case 5: // 开启仓库
            m_role.m_nPermanentBankCell += (byte)num;
            this.addScrollTip("恭喜您成功开启了" + num + "格仓库！");
            break;
        case 6: // 开启宠物仓库
            m_role.m_nPermanentPetbankCell += (byte)num;
            this.addScrollTip("恭喜您成功开启了" + num + "格宠物仓库！");
            break;
        }
    }
    
    private void recvPlayerMatch(ReadStream rs)
    {
        byte opt = rs.decodeByte();
        if (opt == 1)
        {
            int id = rs.decodeInt();
            String name = rs.decodeString();
            String msg = name + "向你发起了普通切磋邀请，是否同意？[c1]（不涉及积分计算）[c0]";
            // 注意弹出确认界面
            if(!m_role.m_bRecvQiecuoReq){
            goPromptOpt(2, id, msg);
            }
        }
        else if (opt == 2)
            addScrollTip("对方拒绝了您的普通切磋邀请！");
    }
    
    /**
    * 处理服务器下发的巅峰对决信息 1为对决邀请 2为拒绝 3为关闭提示框
    * @param rs 数据流
    */
	private void recvPlayerMatchDFDJ(ReadStream rs) {
		String msg;
		byte opt = rs.decodeByte();
		if (opt == 1) {
			int id = rs.decodeInt();
			String name = rs.decodeString();
			msg = name + "向你发起了[c1]巅峰对决[c0]邀请，是否同意？";
			goNewPromptOpt(12, id, msg, name);
		} else if (opt == 2) {
			// The id is read and dropped. The refusal also resets the match start time and
			// m_subst.
			rs.decodeInt();
			String name = rs.decodeString();
			addScrollTip(name + "拒绝了您的巅峰对决邀请！");
			this.m_dfdjSTime = 0;
            m_subst = 0;
		} else if (opt == 3){
			if(this.m_prompt!=null){
				this.m_prompt =null;
			}
		}
	}
    
    
    private void recvSysTip(ReadStream rs)
    {
        String msg = rs.decodeString();
        addScrollTip(msg);
        if (m_back != null)
            m_back.dealAfterSysMsg();
    }
    
    // 服务器端PK讯息
    private void recvServerPK(ReadStream rs)
    {
        int tid = rs.decodeInt();
        String tname = rs.decodeString();
        goPromptOpt(8, tid, tname + "请求和你PK?");
    }
    
    private void recvSysPop(ReadStream rs)
    {
        String msg = rs.decodeString();
        goPromptMsg(msg);
    }
    
    private void recvSysRtip(ReadStream rs)
    {
        String msg = rs.decodeString();
        this.addRightTip(msg);
    }
    
    private void recvSysMsg(ReadStream rs)
    {
        String msg = rs.decodeString();
        boolean isHigh = false;
        // The message is marked high only when the byte is exactly 1.
        if (rs.decodeByte() == 1)
            isHigh = true;
        // The static flag picks which chat receives system messages. Channel 6 is used in both.
        if (m_useOldChat)
        {
            m_chat.addSysMsg(msg);
            m_chat.addMessage(6, -1, null, false, msg, isHigh);
        }
        else
        {
            m_chatnew.addSysMsg(msg);
            m_chatnew.addMessage(6, -1, null, false, -1, -1, msg, isHigh);
        }
    }
    
    private void recvScenePlayer(ReadStream rs)
    {
        Player np;
        Player npcap;
        int pnum = rs.decodeByte();
        for (int i = 0; i < pnum; i++)
        {
            int capid = rs.decodeInt();
            int posx = rs.decodeByte();
            int posy = rs.decodeByte();
            int face = rs.decodeByte();
            int n = 0;
            boolean bteam = false;
            if (rs.decodeByte() == 1)
            {
                bteam = true;
                n = rs.decodeByte();
            }
            PlayerManager.getIns(this).addPlayer(capid, posx, posy, face);
            if (bteam)
            {
                npcap = PlayerManager.getIns(this).findPlayer(capid);
                if (npcap == null)
                    return;
                npcap.createTeam();
                for (int j = 0; j < n; j++)
                {
                    int tid = rs.decodeInt();
                    // The local role joins as itself rather than as a new NPlayer.
                    if (tid == m_role.getID())
                    {
                        npcap.addTMember(m_role);
                        continue;
                    }
                    np = new NPlayer(this, tid);
                    PlayerManager.getIns(this).addPlayer(tid, np);
                    npcap.addTMember(np);
                }
            }
        }
    }
    
    private void recvUpdatePos(ReadStream rs)
    {
        int id = rs.decodeInt();
        int dir = rs.decodeByte();
        int dis = rs.decodeByte();
        // Moves reported for the local role are ignored. Distance is scaled by 32, so dis 3 moves
        // 96.
        if (id != m_role.getID())
        {
            Player p = PlayerManager.getIns(this).findPlayer(id);
            if (p != null)
                p.Move(dir, dis * 32);
        }
    }
    
    private void recvUpdateTeam(ReadStream rs)
    {
        Player np;
        Player npcap;
        int i;
        byte opt = rs.decodeByte();
        if (opt == 1)
        {
            int capid = rs.decodeInt();
            npcap = PlayerManager.getIns(this).findPlayer(capid);
            if (npcap != null)
                npcap.createTeam();
        }
        else if (opt == 2)
        {
            int capid = rs.decodeInt();
            int mid = rs.decodeInt();
            npcap = PlayerManager.getIns(this).findPlayer(capid);
            if (npcap == null || !npcap.isTeam())
                return;
            np = PlayerManager.getIns(this).findPlayer(mid);
            if (np != null)
            {
                // Position bytes are read only when the member is known locally.
                int posx = rs.decodeByte();
                int posy = rs.decodeByte();
                int face = rs.decodeByte();
                npcap.addTMember(np);
                // A captain's position is never written here when the captain is the local role.
                if (capid != m_role.getID())
                    npcap.setCPos(posx, posy, face);
            }
        }
        else if (opt == 3)
        {
            int capid = rs.decodeInt();
            int mid = rs.decodeInt();
            int posx = rs.decodeByte();
            int posy = rs.decodeByte();
            int face = rs.decodeByte();
            np = PlayerManager.getIns(this).findPlayer(mid);
            npcap = PlayerManager.getIns(this).findPlayer(capid);
            if (np != null)
            {
                if (np.captain)
                {
                    np.setCPos(posx, posy, face);
                    np.captain = false;
                }
                // A member already outside a team has its pause-leaving mark cleared instead.
                if (np.team != null)
                    np.leaveTeam();
                else
                    np.isPauseLeaving = 0;
            }
            if (npcap != null)
            {
                npcap.captain = true;
                npcap.isPauseLeaving = 0;
                if (npcap.team != null)
                {
                    i = 1;
                    while (i < npcap.team.nteam)
                    {
                        // Puts the new captain into members[0] by swapping with whoever held slot
                        // 0, so slot 0 always holds the captain afterwards.
                        if (npcap.id == npcap.team.members[i].id)
                        {
                            np = npcap.team.members[0];
                            npcap.team.members[0] = npcap;
                            npcap.team.members[i] = np;
                            break;
                        }
                        ++i;
                    }
                }
                else
                    npcap.createTeam();
            }
        }
        else if (opt == 4)
        {
            int capid = rs.decodeInt();
            int posx = rs.decodeByte();
            int posy = rs.decodeByte();
            int face = rs.decodeByte();
            npcap = PlayerManager.getIns(this).findPlayer(capid);
            if (npcap != null)
            {
                if (capid != m_role.getID())
                    npcap.setCPos(posx, posy, face);
                npcap.closeTeam();
            }
            // Pause-leaving is cleared on the local role if it pointed to the disbanded captain.
            if (capid == m_role.isPauseLeaving)
                m_role.isPauseLeaving = 0;
        }
        else if (opt == 5)
        {
        	int capid = rs.decodeInt();
            int posx = rs.decodeByte();
            int posy = rs.decodeByte();
            int face = rs.decodeByte();
            npcap = PlayerManager.getIns(this).findPlayer(capid);
            if (npcap == null || npcap.team == null)
                return;
            npcap.team.members[0].captain = false;
            npcap.captain = true;
            npcap.isPauseLeaving = 0;
            i = 1;
            // Put the old captain into the new captain's slot, then the new captain goes into slot
            // 0. For example, [A, B, C] with B promoted becomes [B, A, C].
            while (i < npcap.team.nteam)
            {
                if (npcap.team.members[i].id == npcap.id)
                    npcap.team.members[i] = npcap.team.members[0];
                ++i;
            }
            npcap.team.members[0] = npcap;
            // The local role stops auto navigation once it becomes captain.
            if (npcap.id == m_role.id)
                m_autonav = false;
            npcap.setCPos(posx, posy, face);
        }
        else if (opt == 6)
        {
            int capid = rs.decodeInt();
            int mid = rs.decodeInt();
            int posx = rs.decodeByte();
            int posy = rs.decodeByte();
            int face = rs.decodeByte();
            np = PlayerManager.getIns(this).findPlayer(mid);
            if (np != null)
            {
                if (np.team != null)
                    np.leaveTeam();
                np.setPos(posx, posy, face);
                // Records which captain this member temporarily left.
                np.isPauseLeaving = capid;
            }
        }
        else if (opt == 7)
        {
            int capid = rs.decodeInt();
            int mid = rs.decodeInt();
            int posx = rs.decodeByte();
            int posy = rs.decodeByte();
            int face = rs.decodeByte();
            npcap = PlayerManager.getIns(this).findPlayer(capid);
            if (npcap == null || !npcap.isTeam())
                return;
            np = PlayerManager.getIns(this).findPlayer(mid);
            if (np != null)
            {
                npcap.addTMember(np);
                if (capid != m_role.getID())
                    npcap.setCPos(posx, posy, face);
            }
        }
    }
    
    private void recvUpdateZone(ReadStream rs)
    {
        int i;
        int id = rs.decodeInt();
        // Packets about the local role are not read past the id.
        if (id != m_role.getID())
        {
            boolean in = false;
            byte opt = rs.decodeByte();
            if (opt == 1)
                in = true;
            if (in)
            {
                int tid;
                int posx = rs.decodeByte();
                int posy = rs.decodeByte();
                int face = rs.decodeByte();
                PlayerManager.getIns(this).addPlayer(id, posx, posy, face);
                if (rs.decodeByte() == 1)
                {
                    Player np;
                    Player npcap = PlayerManager.getIns(this).findPlayer(id);
                    if (npcap != null)
                    {
                        npcap.createTeam();
                        int num = rs.decodeByte();
                        for (i = 0; i < num; i++)
                        {
                            tid = rs.decodeInt();
                            // Unlike recvScenePlayer, every member here is created as a new
                            // NPlayer, the local role included.
                            np = new NPlayer(this, tid);
                            PlayerManager.getIns(this).addPlayer(tid, np);
                            npcap.addTMember(np);
                        }
                    }
                }
            }
            else
                PlayerManager.getIns(this).leavePlayer(id);
        }
    }
    
    private void recvNearPlayer(ReadStream rs)
    {
        this.cancelWait();
        // m_wstate picks who consumes the list: 0 for the near-player dialog, 1 for mail, 2 for
        // Bangpai.
        if (m_wstate == 0)
        {
            // When m_subst is 5 or a dialog is already open, the list is left unread.
            if (m_subst == 5 || m_near != null)
                return;
            m_near = new NearPlayerD(this);
            m_near.gotNearPlayer(rs);
            m_near.setType(0);
            m_subst = 10;
        }
        else if (m_wstate == 1)
            m_mail.gotNearPlayer(rs);
        else if (m_wstate == 2)
        {
            if (m_bang == null)
                m_bang = new Bangpai(this);
            m_bang.gotNearPlayer(rs);
            m_subst = 16;
        }
    }
    
    private void recvListTask(ReadStream rs)
    {
        int i;
        // A count byte comes first, then a short id and a name for each task.
        int num = rs.decodeByte();
        for (i = 0; i < num; i++)
        {
            int tid = rs.decodeShort();
            // Each name is read only after its short id, so the order of these two reads must not
            // change.
            String name = rs.decodeString();
            m_role.addTask(tid, name);
        }
    } 
    
    private void recvBeginAnswer(ReadStream rs)
    {
        String question = rs.decodeString();
        String ans1 = rs.decodeString();
        String ans2 = rs.decodeString();
        String ans3 = rs.decodeString();
        String ans4 = rs.decodeString();
        goPromptAnswer(question, ans1, ans2, ans3, ans4);
    }
    
    private void recvBeginAnswerImage(ReadStream rs)
    {
        byte opt = rs.decodeByte();
        String question = rs.decodeString();
        goPromptAnswerImage(opt, question, rs);
    }
    
    private void goPromptAnswer(String question, String ans1, String ans2, String ans3, String ans4)
    {
        // An existing prompt is reused instead of being replaced.
        if (m_prompt == null)
            m_prompt = new Prompt(this);
        m_prompt.setPromptQuestion(question, ans1, ans2, ans3, ans4);
    }

    private void goPromptAnswerImage(final byte opt, final String question, final ReadStream data)
    {
        if ( m_prompt == null)
        {
            m_prompt = new Prompt(this);
        }

        m_prompt.setPromptQuestionImage(opt, question, data);
    }
    
    private void recvInfoTask(ReadStream rs, boolean listInfo)
    {
        this.cancelWait();
        int tid = rs.decodeShort();
        String desc = rs.decodeString();
        int curIdx = m_role.setTaskDesc(tid, desc);
        // Only a list request opens the task screen, at the index returned by setTaskDesc.
        if (listInfo)
        {
            this.goTask();
            m_task.setTaskInfoSt(curIdx, listInfo);
        }
    }
}
