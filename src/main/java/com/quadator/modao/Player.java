package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Player {
    //=========player-anima==========
    public boolean captain;
    public byte moving;
    public byte posx, posy;
    public byte oldposx, oldposy;
    public byte offsetx, offsety;
    public byte oldoffsetx, oldoffsety;
    public byte head;
    public int MySpeed;
    public int move_step;
    private int nmove;
    private int p_mbuf;
    public int del_state;
    public long del_time;
    public byte face;
    public byte oldface;
    public short level;
    public byte foot;
    public int isPauseLeaving;
    public byte m_naming;
    Animation m_namingAni;

    public byte m_xianjinOwner;

    public int m_rideEquipId;
    public int m_rideEquipClass;
    public int m_suit;
    public int m_shenbing;

    public boolean m_isTianduanLook;

    public int m_ridePetId;

    public boolean m_isInKunLun;
    public byte m_AnimTypeInKunLun;

    public boolean m_zlMonsterLoaded;

    private static final int MAX_MOVE_BUF = 50;
    private byte move_dis;
    private byte[] mbuf;

    public boolean sex;
    public String name = "", smsg;
    public Team team;
    public String nick;

    public GameEngine ge;
    public int id = 0;
    public int m_loadedPetId;
    public Animation ashadow;
    public Animation aweapon;
    public Animation aweapon_eff;
    public Animation awing;
    public Animation aweffect;
    public Animation atitle;

    public Animation abody;

    public String[] m_nicks;
    public int[] m_nickSt;
    // 称号描述
    public String[] m_nick_descs;
    public short etitle;

    // 载具
    public Animation wolf_ride;
    public Animation wolf_armor;

    public Animation[] m_riderNew;
    public Animation[] m_riderTrail;

    public Animation m_apet;
    public Animation m_apetEquip;
    public Animation m_apetLuminous;
    public Animation[] m_apetNew;
    public Animation m_apetShadow;
    public int m_fPetDx;
    public int m_fPetDy;
    public Image m_imgPet;
    public Animation m_petEffect;
    public Animation m_petFlame;
    public AnimationByFrame m_aDogLuminous;
    public AnimationByFrame m_aDogLuminousFr;

    public Animation m_unicornFprint;
    public Animation m_unicornFlame;
    public Animation m_unicornFprint_Fp;
    public Animation m_unicornFlame_Fp;

    public Animation m_shadowLeft;
    public Animation m_monsLeft;
    public Animation m_shadowRight;
    public Animation m_monsRight;

    public int m_monsLDx;
    public int m_monsLDy;

    public int m_monsRDx;
    public int m_monsRDy;

    public Animation aniFabao;  //法宝
    public Animation aniFabaoEff;
    public Animation aniFabaoXian;  // 法宝线
    public byte m_jlType;
    public byte m_fabaoType;
    public byte m_fabaoClass;
    public byte m_fabaoXian;
    public Animation m_phenixLight;
    public Animation m_phenixEff;
    public Animation ani_luminousBg;
    public Animation ani_luminousFr;
    public AnimationByFrame aniBF_YaQLuminousFr;
    public AnimationByFrame aniBF_YaQLuminous;
    public AnimationByFrame ani_JianlingFr;
    public AnimationByFrame ani_JianlingBk;
    public AnimationByFrame ani_JianlingBg;
    public AnimationByFrame aniBF_flashBk;
    public AnimationByFrame aniBF_flashFr;
    public AnimationByFrame aniBF_flashBg;
    public int m_flameOldAni;
    public boolean m_inKuafu;
    public int m_sbEffLv;
    public Animation m_fPhenixEff;
    public Animation m_fPhenixLight;
    public boolean m_isXJMinerTaken;
    public boolean m_isTakenYu;
    public boolean m_isTakeMinner;

    public int m_vipFrameIdx;
    public Animation m_aniVip;
    public boolean m_isSeeking;
    public int m_vipLv;

    public Image m_imgXjOwner;
    private Image imgDigit;
    public int[] m_zhenlingQua;
    public int[] m_zhenlingType;
    public Image m_imgChenghao;
    public Image m_imgPersonal;
    public Animation m_aniPersonalTitle;
    public boolean m_isZhuansheng;
    public short atmap;
    public short pkv;
    public int m_curPlayerAnim;
    public long msgtime;
    public boolean m_namingActive;
    public int m_chenghaoIdx;
    public byte m_xianmoType;

    /**
     * head -1 means no head is set. m_flameOldAni -1 makes the first loadUnicornFlameAnim call
     * load a footprint animation.
     */
    public Player(GameEngine ge, int id, String name) {
        this.mbuf = new byte[100];
        this.move_dis = 0;
        this.m_ridePetId = -1;
        this.m_flameOldAni = -1;
        this.MySpeed = 32;
        move_step = 32;
        this.ge = ge;
        this.id = id;
        this.name = name;
        head = -1;

        isPauseLeaving = 0;
        nmove = 0;
    }
    //========player-anima-end==========

    public void destroy() {
        if (team != null) {
            team.destroy();
            team = null;
        }
        m_nicks = null;
        m_nickSt = null;
        m_nick_descs = null;
    }
    //========player-position===============

    public void setHead(int h) {
        this.head = (byte) h;
    }

    public int getHead() {
        return this.head;
    }

    public int getTitle() {
        return etitle;
    }

    /**
     * Picks the first nick whose state is 2. If m_nickSt exists but holds no 2, nick keeps its
     * current value.
     */
    public void initNick() {
        if (m_nickSt != null) {
            for (int i = 0; i < m_nickSt.length; i++) {
                if (m_nickSt[i] == 2) {
                    nick = m_nicks[i];
                    Tools.print("player init Nick = " + nick);
                    return;
                }
            }
        } else {
            nick = null;
        }
    }

    /**
     * A negative id clears the nick; any other id must index m_nicks.
     */
    public void setNick(int id) {
        if (id < 0) {
            nick = null;
        } else {
            nick = m_nicks[id];
        }
    }

    public String getNick() {
        return nick;
    }

    /**
     * A move spans two calls. The first applies the remaining half-distance. The second finds
     * move_dis 0 and clears moving, which lets Move() take the next queued step.
     */
    public final boolean WalkStep() {
        if (move_dis == 0) {
            this.moving = 0;
        } else {
            Moveing(moving, move_dis);
            move_dis = 0;
        }
        return true;
    }

    /**
     * Finishes the step in progress for this player and, when captain, for each follower. It then
     * applies every queued move without animation, leaving the queue empty.
     */
    public void Jump() {
        Tools.print("player Jump ");
        while (moving > 0) {
            WalkStep();
        }
        if (team != null && captain) {
            for (int i = 1; i < team.nteam; i++) {
                while (team.members[i].moving > 0) {
                    team.members[i].WalkStep();
                }
            }
        }
        while (this.nmove != p_mbuf) {
            // The direction is popped before its distance, in the same order addMove stores them.
            byte act = (byte) popMove();
            Jump(act, popMove());
        }
    }

    public void Move() {
        if (moving <= 0) {
            final int dir = popMove();
            if (dir != 0) {
                doMove(dir, popMove());
            }
        }
    }

    /**
     * The target is in pixels (tile * 32 + offset). Only one axis moves per call, x before y. When
     * already there, the current position becomes the old one, so the next follower stops too.
     */
    public void Movenext(int nx, int ny) // 向前走
    {
        final int x = posx * 16 * 2 + offsetx;
        final int y = posy * 16 * 2 + offsety;
        if (x > nx) {
            Move(4, x - nx);
        } else if (x < nx) {
            Move(6, nx - x);
        } else if (y > ny) {
            Move(2, y - ny);
        } else if (y < ny) {
            Move(8, ny - y);
        } else {
            oldposx = posx;
            oldposy = posy;
            oldoffsetx = offsetx;
            oldoffsety = offsety;
        }
    }

    /**
     * Works in whole tiles and ignores pixel offsets. Like Movenext, it closes only one axis per
     * call.
     */
    public void JumpTeamer(int nx, int ny) {
        if (posx > nx) {
            Jump(4, (posx - nx) * 16 * 2);
        } else if (posx < nx) {
            Jump(6, (nx - posx) * 16 * 2);
        } else if (posy > ny) {
            Jump(2, (posy - ny) * 16 * 2);
        } else if (posy < ny) {
            Jump(8, (ny - posy) * 16 * 2);
        }
    }

    // ring buffer of (direction, distance) pairs; a full buffer is flushed by jumping
    private void addMove(int dir, int dis) {
        // The write index nmove and the read index p_mbuf both move by two from zero, so they stay
        // even and wrap from exactly 100 back to 0. Equal indices before a write mean the queue is
        // empty.
        mbuf[this.nmove++] = (byte) dir;
        mbuf[this.nmove++] = (byte) dis;
        if (this.nmove >= 100) {
            this.nmove -= 100;
        }
        // After a write, equal indices mean the 50-pair buffer has caught up with unread data, so
        // Jump() applies everything queued at once rather than let it be overwritten.
        if (this.nmove == this.p_mbuf) {
            Jump();
        }
    }

    private int popMove() {
        final byte b;
        // An empty queue returns 0, and Move() treats direction 0 as nothing to do.
        if (this.nmove == this.p_mbuf) {
            b = 0;
        } else {
            b = mbuf[this.p_mbuf++];
            if (this.p_mbuf >= 100) {
                this.p_mbuf = 0;
            }
        }

        return b;
    }

    /**
     * A position is a tile index plus a pixel offset kept in 0..31 on 32-pixel tiles. 8 raises y,
     * 2 lowers y, 6 raises x and 4 lowers x. Example: offsetx 20 moved 40 in direction 6 gives 60,
     * which becomes 28 with posx one higher.
     */
    private void Moveing(int dir, int dis) {
        switch (dir) {
            case 8:
                offsety += dis;
                while (offsety >= 32) {
                    offsety -= 32;
                    posy++;
                }
                break;

            case 4:
                offsetx -= dis;
                while (offsetx < 0) {
                    offsetx += 32;
                    posx--;
                }
                break;

            case 6:
                offsetx += dis;
                while (offsetx >= 32) {
                    offsetx -= 32;
                    posx++;
                }
                break;

            case 2:
                offsety -= dis;
                while (offsety < 0) {
                    offsety += 32;
                    posy--;
                }
                break;
        }
    }

    /**
     * The old position is saved first so followers can step into it. Half the distance is applied
     * now and the other half is left in move_dis for the next WalkStep. Example: dis 32 moves 16
     * now and 16 later.
     */
    private void doMove(int dir, int dis) {
        oldposx = posx;
        oldposy = posy;
        oldoffsetx = offsetx;
        oldoffsety = offsety;
        face = (byte) dir;
        moving = (byte) dir;
        move_dis = (byte) (dis >> 1);
        if (move_dis != 0) {
            Moveing(dir, move_dis);
            // Followers go front to back, so member i-1 has stored its pre-step position before
            // member i reads it. Each follower ends up one position behind the one ahead.
            if (team != null && captain) {
                for (int i = 1; i < team.nteam; i++) {
                    final int nx = team.members[i - 1].oldposx * 16 * 2 + team.members[i - 1].oldoffsetx;
                    final int ny = team.members[i - 1].oldposy * 16 * 2 + team.members[i - 1].oldoffsety;
                    team.members[i].Movenext(nx, ny);
                }

            }
        }
    }

    public Player getCaptain() {
        return (team != null) ? team.members[0] : null;
    }

    /**
     * Only tile coordinates are compared, so a different pixel offset alone does not resync.
     */
    public void sync(int x, int y, int f) {
        if (posx != x || posy != y) {
            setCPos(x, y, f);
        }
    }

    /**
     * A move starts at once only when idle with an empty queue; otherwise it is queued so steps
     * keep their order.
     */
    public void Move(int dir, int dis) {
        if (moving <= 0 && nmove == p_mbuf) {
            doMove(dir, dis);
        } else {
            addMove(dir, dis);
        }
    }

    public void Jump(int dir, int dis) {
        oldposx = posx;
        oldposy = posy;
        oldoffsetx = offsetx;
        oldoffsety = offsety;
        face = (byte) dir;
        Moveing(dir, dis);

        // Followers with isPauseLeaving set are left where they stand.
        if (team != null && captain) {
            for (int i = 1; i < team.nteam; i++) {
                if (team.members[i].isPauseLeaving == 0) {
                    final int nx = team.members[i - 1].oldposx;
                    final int ny = team.members[i - 1].oldposy;
                    team.members[i].JumpTeamer(nx, ny);
                }
            }
        }
    }

    public int getID() {
        return id;
    }
    //========player-position-end===========

    //========player-team===========
    public void createTeam() {
        if (team == null) {
            team = new Team();
            team.addPlayer(this);
            captain = true;
            this.isPauseLeaving = 0;
        }
    }

    /**
     * Membership is matched by id, not by object identity.
     */
    public boolean isTMember(Player p) {
        boolean isMember = false;
        if (team != null) {
            for (int i = 0; i < team.nteam; i++) {
                if (team.members[i].id == p.id) {
                    return true;
                }
            }
        }
        return isMember;
    }

    /**
     * Requires an existing team. The newcomer is placed on the tile of members[0], the captain.
     */
    public void addTMember(Player p) {
        p.setPos(team.members[0].posx, team.members[0].posy, team.members[0].face);
        team.addPlayer(p);
    }

    public void RemoveTMember(Player p) {
        team.removePlayer(p);
    }

    public void leaveTeam() {
        if (team != null) {
            // The captain's pending moves are flushed first, so this player is placed on the
            // captain's final position.
            team.members[0].Jump();
            setPos(team.members[0].posx, team.members[0].posy, team.members[0].face);
            team.removePlayer(this);
            team = null;
            this.isPauseLeaving = 0;
            UpdatePlayerspeed();
        }
    }

    public void clearMove() {
        moving = 0;
        nmove = 0;
        p_mbuf = 0;
        offsetx = 0;
        offsety = 0;
    }

    public void closeTeam() {
        this.isPauseLeaving = 0;
        captain = false;
        if (team != null && team.members != null) {
            // Flushing the captain's queue drags the followers into place before each one is
            // detached and set onto the captain's tile.
            team.members[0].Jump();
            team.members[0].isPauseLeaving = 0;
            for (int i = 1; i < team.nteam; i++) {
                team.members[i].isPauseLeaving = 0;
                team.members[i].team = null;
                if (team.members[i] != null) {
                    team.members[i].setPos(team.members[0].posx, team.members[0].posy, team.members[0].face);
                }
            }
            team = null;
            UpdatePlayerspeed();
        }
    }

    public boolean isCaptain() {
        return captain;
    }

    public boolean isTeam() {
        return (team != null);
    }

    public boolean isTeamMember() {
        return team != null && !captain;
    }
    //========player-team-end===========

    public void say(String msg) {
        smsg = msg;
        msgtime = System.currentTimeMillis();
    }

    public boolean isTitle() {
        int tid = getTitle();
        if (tid > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Title ids are 1-based, so frame tid-1 of the badge animation is drawn. The animation is
     * loaded on first use.
     */
    public boolean drawTitle(Graphics g, int x, int y) {
        int tid = getTitle();
        if (tid > 0) {
            if (atitle == null) {
                atitle = AniManager.getInstance().getAni("badge", "badge");
            }
            if (atitle != null) {
                atitle.DrawAni(g, tid - 1, x, y, true, 0);
                return true;
            }
        }

        return false;
    }

    public void drawChenghao(Graphics g, int x, int y) {
        boolean useImgChenghao;
        // Indexes 1..21 and 51..53 use a still image centred on (x, y). All others use the
        // personal-title animation with a fixed 68 by 30 offset.
        if (((m_chenghaoIdx > 0) && (m_chenghaoIdx <= 21)) || ((m_chenghaoIdx >= 51) && (m_chenghaoIdx <= 53))) {
            useImgChenghao = true;
        } else {
            useImgChenghao = false;
        }

        if (useImgChenghao) {
            if (m_imgChenghao == null) {
                reloadChenghao();
            }
        } else {
            if (m_aniPersonalTitle == null) {
                reloadChenghao();
            }
        }

        int xoff, yoff;
        if (useImgChenghao) {
            xoff = m_imgChenghao.getWidth() >> 1;
            yoff = m_imgChenghao.getHeight() >> 1;
        } else {
            xoff = 68;
            yoff = 30;
        }

        if (useImgChenghao) {
            Tools.drawImage(g, m_imgChenghao, x - xoff, y - yoff);
        } else {
            int poffy = 12;
            int poffx = 8;
            int txtOffy = 12;

            if (m_aniPersonalTitle != null) {
                m_aniPersonalTitle.DrawAni(g, x, y + 6 - poffy, 0);
                if (m_imgPersonal != null) {
                    Tools.drawImage(g, m_imgPersonal, x - xoff + poffx, y + 6 - yoff + txtOffy);
                }
            }
        }
    }

    public void drawSay(Graphics g, int x, int y) {
        if (smsg != null) {
            final int s_wight = 2;
            final int s_heith = 70;
            int line = 1;

            // Text wider than 196 pixels is capped at a 200-pixel box wrapped over two lines, and
            // the box is raised by one line height. The box is then kept inside the screen's left
            // and right edges.
            int w = Tools.getW(smsg) + 4;
            if (w > 200) {
                line = 2;
                w = 200;
            }
            int dx = x;
            int boxX = x - w / 2;
            if (boxX < 0) {
                boxX = 0;
            }

            if ((boxX + w) > (MainCanvas.SCREEN_WIDTH)) {
                boxX = MainCanvas.SCREEN_WIDTH - w;
            }

            int h = Tools.DEFAULT_LINE_GAP * line;
            int boxY = (y - s_heith - (line - 1) * (Tools.fh() + 2));
            g.setColor(130, 130, 130);
            g.drawRect(boxX, boxY, w, h);
            g.setColor(0xffffff);
            g.fillRect(boxX + 1, boxY + 1, w - 1, h - 1);

            if (imgDigit == null) {
                imgDigit = ImageManager.getIns().getImage("/res/pic/digit.png");
            }
            Tools.drawImage(g, imgDigit, 79, 22, 5, 4, dx - 2, boxY + Tools.DEFAULT_LINE_GAP * line);

            g.setColor(0);
            Tools.DrawTextWarp(g, smsg, boxX, boxY + s_wight, w + 4, 0, Tools.fh());

            // The message expires ten seconds after say(), but only when a draw call checks it.
            if (System.currentTimeMillis() - msgtime > 10000) {
                smsg = null;
            }
        }
    }

    public void loadAnim() {
        loadRiderAnim();
        loadAAnim();
        loadWAnim();
        loadWEAnim();
        loadTitle();
        reloadChenghao();
        loadJianLingAnim();
    }


    /**
     * Load Player's Chenghao.
     */
    public void reloadChenghao() {
        // All three are cleared so that only the form matching the new index remains.
        m_imgChenghao = null;
        m_imgPersonal = null;
        m_aniPersonalTitle = null;

        // Indexes 1..5 load vip1..vip5, and 6..20 load jjLv1..jjLv15.
        if (m_chenghaoIdx > 0 && m_chenghaoIdx < 6) {
            m_imgChenghao = Tools.loadImageCommon("/res/pic/vipChenghao/vip" + m_chenghaoIdx + ".png");
        } else if (m_chenghaoIdx >= 6 && m_chenghaoIdx <= 20) {
            int jingjie = m_chenghaoIdx - 5;
            m_imgChenghao = Tools.loadImageCommon("/res/pic/jingjie/jjLv" + jingjie + ".png");
        } else if (m_chenghaoIdx == 21) {
            m_imgChenghao = Tools.loadImageCommon("/res/pic/naming_xj.png");
        } else if (m_chenghaoIdx >= 22 && m_chenghaoIdx <= 33) {
            int i = m_chenghaoIdx - 21;
            boolean needImg = false;
            int id = 0;
            if (m_chenghaoIdx >= 28) {
                id = m_chenghaoIdx - 27;
            } else {
                needImg = true;
                id = m_chenghaoIdx - 21;
            }

            if (needImg) {
                Image img = Tools.loadImageCommon("/res/pic/personalTitle/pTitles.png");
                int width = img.getWidth();
                // The strip holds six equal rows, and height is one row.
                int height = img.getHeight() / 6;
                m_imgPersonal = Image.createImage(width, height);
                Graphics bufg = m_imgPersonal.getGraphics();
                Tools.drawImage(bufg, img, 0, (id - 1) * height, width, height, 0, 0);
            }
            m_aniPersonalTitle = AniManager.getInstance().getAni("personalTitle/t_" + id, "personalTitle/title");
        } else if (m_chenghaoIdx >= 34 && m_chenghaoIdx <= 35) {
            int id = m_chenghaoIdx - 27;
            m_aniPersonalTitle = AniManager.getInstance().getAni("personalTitle/t_" + id, "personalTitle/title2");
        } else if (m_chenghaoIdx >= 36 && m_chenghaoIdx <= 38) {
            int id = m_chenghaoIdx - 27;
            m_aniPersonalTitle = AniManager.getInstance().getAni("personalTitle/t_" + id, "personalTitle/title3");
        } else if (m_chenghaoIdx >= 39 && m_chenghaoIdx <= 41) {
            // 39..44 give t_12..t_17 with title4_1..title4_6. 54..71 continue at t_18..t_35 with
            // title4_7..title4_24.
            int id = m_chenghaoIdx - 27;
            m_aniPersonalTitle = AniManager.getInstance().getAni("personalTitle/t_" + id, "personalTitle/title4_" + (id - 11));
        } else if (m_chenghaoIdx >= 42 && m_chenghaoIdx <= 44) {
            int id = m_chenghaoIdx - 27;
            m_aniPersonalTitle = AniManager.getInstance().getAni("personalTitle/t_" + id, "personalTitle/title4_" + (id - 11));
        } else if (m_chenghaoIdx >= 45 && m_chenghaoIdx <= 50) {
            int i = m_chenghaoIdx - 45 + 6;
            m_aniPersonalTitle = AniManager.getInstance().getAni("personalTitle/vip_t6", "personalTitle/vip_t6");
        } else if (m_chenghaoIdx >= 51 && m_chenghaoIdx <= 53) {
            // 51..53 map to dianfeng0..dianfeng2.
            int id = m_chenghaoIdx - 51;
            m_imgChenghao = Tools.loadImageCommon("/res/pic/personalTitle/dianfeng" + id + ".png");
        } else if (m_chenghaoIdx >= 54 && m_chenghaoIdx <= 71) {
            int id = m_chenghaoIdx - 36;
            m_aniPersonalTitle = AniManager.getInstance().getAni("personalTitle/t_" + id, "personalTitle/title4_" + (id - 11));
        }
    }

    public void chgPersonal(int idx) {
        m_chenghaoIdx = idx;
        reloadChenghao();
    }

    public void loadUnicornFlameAnim() {
        boolean fPet;
        int petID = getFollowPetID();
        boolean isUnicornRider = false;

        // Panda, sword and carrot riders never get footprints.
        if (isPandaRider()) {
            return;
        }

        if (isSwordRider()) {
            return;
        }

        if (isCarrotRider()) {
            return;
        }

        // in a team the follow pet is never shown
        boolean isShowFollowPet = MainCanvas.m_opti_showPet;
        if (isTeam()) {
            isShowFollowPet = false;
        } else if (ge == null || id == GameEngine.getChar().id) {
            isShowFollowPet = true;
        }

        if (!isShowFollowPet) {
            petID = 0;
        }

        // Only follow pets 105 and 106 get the pet copy of the footprints.
        fPet = (petID == 105 || petID == 106) ? (true) : (false);
        isUnicornRider = isUnicornRider();
        if (isUnicornRider || fPet) {
            // When idle, the index is shifted down by four. Moving and idle frames of one
            // direction therefore land in the same case pair (0/4, 1/5, 2/6, 3/7) and load the
            // same animation.
            int curAni = m_curPlayerAnim;
            if (moving <= 0) {
                curAni = m_curPlayerAnim - 4;
            }

            boolean isChgAni;
            // The animation is reloaded only when the index changes, so repeated calls keep the
            // running animation.
            if (m_flameOldAni != curAni) {
                isChgAni = true;
            } else {
                isChgAni = false;
            }

            switch (curAni) {
                case 0:
                case 4:
                    if (isChgAni) {
                        m_flameOldAni = curAni;
                        m_unicornFprint = AniManager.getInstance().getAni("unicornFprint_UD", "unicornFprint_up");
                        m_unicornFprint_Fp = m_unicornFprint.clone3();
                    }
                    break;

                case 1:
                case 5:
                    if (isChgAni) {
                        m_flameOldAni = curAni;
                        m_unicornFprint = AniManager.getInstance().getAni("unicornFprint_UD", "unicornFprint_down");
                        m_unicornFprint_Fp = m_unicornFprint.clone3();
                    }
                    break;

                case 2:
                case 6:
                    if (isChgAni) {
                        m_flameOldAni = curAni;
                        m_unicornFprint = AniManager.getInstance().getAni("unicornFprint_LR", "unicornFprint_left");
                        m_unicornFprint_Fp = m_unicornFprint.clone3();
                    }
                    break;

                case 3:
                case 7:
                    if (isChgAni) {
                        m_flameOldAni = curAni;
                        m_unicornFprint = AniManager.getInstance().getAni("unicornFprint_LR", "unicornFprint_right");
                        m_unicornFprint_Fp = m_unicornFprint.clone3();
                    }
                    break;
            }

            // Both copies are loaded together. Whichever has no owner, no unicorn ride or no
            // qualifying pet, is then dropped.
            if (!isUnicornRider) {
                m_unicornFprint = null;
            }

            if (!fPet) {
                m_unicornFprint_Fp = null;
            }
        }
    }
}
