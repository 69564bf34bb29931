/*
 * Models an on-map character. It keeps a tile position with a pixel offset, queues and applies
 * steps, and drags team followers behind a captain. It also builds animation layers from mount,
 * equipment, shape and pet data that subclasses supply through the abstract getters, and paints
 * those layers in depth order. Steps enter through Move or Jump: Move either starts a step at once
 * or queues it in mbuf, and WalkStep, Move() and Jump() later apply or drain that queue. The
 * loaders (loadAnim and the reload methods) fill the Animation fields and set to null any layer
 * that should not appear; drawPlayerandPet reads those fields together with face and moving.
 * drawPlayerandPet sets m_curPlayerAnim before it calls loadUnicornFlameAnim, and drawPet calls
 * loadBlameAnim, so footprints and flames follow the facing chosen in the same frame.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the animation layers drawn for a character and its mount, pet and sword spirit. The reload
 * and load methods rebuild these fields from shape ids.
 *
 * Base for a character whose drawing is built from layered animations (shadow, body, wing, weapon,
 * effects, magic item, auras). Loaders pick image and animation names from equipment, mount and
 * shape, and leave a layer null when it should not be drawn.
 *
 * Base for drawable characters. It holds the body, weapon, mount, follow-pet and side-monster
 * animations and decides which file to load for each. MySpeed starts at 32, which matches a ride
 * speed of 8 after the *4 scaling.
 *
 * Abstract base for a player's visuals. Subclasses supply appearance and equipment through the
 * getters; this class builds and paints the mount layers for the KunLun and XM battlefield modes.
 */
public abstract class Player {
    //=========player-anima==========
    public boolean captain;
    /** 跑步标志*/
    public byte moving;
    /**
     * Tile coordinates. With offsetx/offsety they give a pixel position of pos * 32 + offset, the
     * form Movenext and doMove use when followers chase the member ahead. setPos casts incoming
     * ints to byte.
     */
    public byte posx, posy;
    /**
     * Position snapshot taken at the start of every doMove and Jump, and on arrival in Movenext. A
     * team follower heads for the old position of the member ahead of it, not that member's
     * current one.
     */
    public byte oldposx, oldposy;
    /**
     * Pixel offset inside the current tile. Moveing carries whole 32-pixel overflows into
     * posx/posy, so after each step the offset stays in 0..31; clearMove resets it to 0.
     */
    public byte offsetx, offsety;
    public byte oldoffsetx, oldoffsety;
    public byte head;
    /**
     * Write index into mbuf. Together with p_mbuf it brackets the queued (direction, distance)
     * pairs, and equal values mean nothing is queued.
     */
    private int nmove;
    /**
     * Read index into mbuf, advanced by one byte on each popMove and wrapped at 100.
     */
    private int p_mbuf;
    public int del_state;
    public long del_time;
    /** 方向 */
    public byte face;
    public byte oldface;
    public short level;
    public byte foot;
    /**
     * Non-zero keeps this follower out of the captain's Jump drag. createTeam, leaveTeam and
     * closeTeam reset it to 0.
     */
    public int isPauseLeaving;
    /**
     * Rank marker for the naming animation. loadTitle builds m_namingAni only for the value 1 and
     * drops it when the value is 0 or less.
     */
    public byte m_naming;
    Animation m_namingAni;

    public byte m_xianjinOwner;

    /**
     * Item id of the mount's gear, resolved through ItemManager. Its m_level chooses leather
     * (40..69) or armour (70 and up), and the phoenix tier, in loadRiderAnim.
     */
    public int m_rideEquipId;
    /**
     * Gear grade: below 3 gives the _n armour file, 3..4 gives _b, and 5 or more gives _g. Phoenix
     * tier images also require a value of at least 5.
     */
    public int m_rideEquipClass;
    public int m_suit;
    public int m_shenbing;

    public boolean m_isTianduanLook;

    /**
     * When true for anyone but the local character, the loaders switch to the random mount of
     * loadAnimInKunLun, and drawPlayerandPet switches to drawPlayerInKunLun, which paints mount
     * layers only.
     */
    public boolean m_isInKunLun;
    /**
     * Chooses how wide a range of random shapes loadAnimInKunLun draws from. Values 2, 3 and 4
     * widen the range; any other value uses the narrowest one.
     */
    public byte m_AnimTypeInKunLun;

    /**
     * Set by loadZLingMonster once the side monster arrays exist. While it is false,
     * drawPlayerandPet retries the load on every frame.
     */
    public boolean m_zlMonsterLoaded;

    /**
     * Fifty pairs fill the 100-byte mbuf; the queue code itself uses the literal 100.
     */
    private static final int MAX_MOVE_BUF = 50;
    /**
     * Second half of the current step. doMove applies dis >> 1 at once and keeps the same amount
     * here for WalkStep. So a 32-pixel move goes 16 + 16, and an odd 33 also covers 32.
     */
    private byte move_dis;
    /**
     * Queue storage. Each entry is a direction byte followed by a distance byte, so writes in
     * addMove and reads in popMove always come in pairs.
     */
    private byte[] mbuf;

    public boolean sex;
    /**
     * Speech text and the time it was set. drawSay clears smsg once more than 10 seconds have
     * passed since msgtime.
     */
    public String name = "", smsg;
    /**
     * Shared Team object. team.members[0] is treated as the captain by getCaptain, addTMember,
     * leaveTeam and closeTeam. Only a player whose captain flag is set drags members 1..nteam-1.
     */
    public Team team;
    public String nick;

    public GameEngine ge;
    /** 玩家id */
    public int id = 0;
    /**
     * Pet id the follow-pet animations were built for. drawPlayerandPet calls loadFollowPet again
     * whenever getFollowPetID differs from this value.
     */
    public int m_loadedPetId;
    /**
     * Ground shadow under the character or mount. The loaders pick a mount-specific shadow, the
     * plain one, or null.
     */
    public Animation ashadow;
    /** 画人物武器 **/
    public Animation aweapon;
    public Animation aweapon_eff;
    public Animation awing;
    /** 画人物武器特効 **/
    public Animation aweffect;
    /**
     * Badge strip, loaded lazily. drawTitle shows frame title - 1 from it.
     */
    public Animation atitle;

    /** 画人物身体 **/
    public Animation abody;

    /**
     * Nick strings with a parallel status array. initNick takes the first nick whose status is 2.
     */
    public String[] m_nicks;
    public int[] m_nickSt;
    // 称号描述
    public String[] m_nick_descs;
    /**
     * Title id read through getTitle. A positive value enables the badge in drawTitle and
     * loadTitle.
     */
    public short etitle;

    // 载具
									/**
									 * The rider/calabash animation
									 */
    public Animation wolf_ride;
									/**
									 * Armour drawn over the mount
									 */
    public Animation wolf_armor;

    /**
     * Four direction animations for the sword mount, filled in index order from the _up, _down,
     * _left and _right resources. drawP indexes them with a frame value it has already reduced to
     * 0..3. m_riderTrail holds matching trail layers; other players lose them when big animations
     * are off.
     */
    public Animation[] m_riderNew;
    public Animation[] m_riderTrail;

    /**
     * Follow-pet body and its gear overlay, both built by loadFollowPet.
     */
    public Animation m_apet;
    public Animation m_apetEquip;
	/** 宠物的光效动画 */
    public Animation m_apetLuminous;
    /**
     * Eight per-direction pet animations for pet ids 80..84. drawPet indexes them directly by
     * frame number.
     */
    public Animation[] m_apetNew;
    public Animation m_apetShadow;
    /**
     * Pet anchor point, recomputed by drawPlayerandPet for each facing.
     */
    public int m_fPetDx;
    public int m_fPetDy;
    /**
     * Still image of the pet, used when its Monster has animation display off. It is loaded once
     * from the monster's picture number.
     */
    public Image m_imgPet;
    public Animation m_petEffect;
    public Animation m_petFlame;
	/** 狗的光环 */
    public AnimationByFrame m_aDogLuminous;
    public AnimationByFrame m_aDogLuminousFr;

    /**
     * Footprint and flame layers for a unicorn mount and, with the _Fp suffix, for a unicorn
     * follow pet.
     */
    public Animation m_unicornFprint;
    public Animation m_unicornFlame;
    public Animation m_unicornFprint_Fp;
    public Animation m_unicornFlame_Fp;

    /**
     * Side monster layers with their light halos, left and right. loadZLingMonster builds them
     * from slots 0 and 1 of the type and quality arrays.
     */
    public Animation m_shadowLeft;
    public Animation m_monsLeft;
    public Animation m_shadowRight;
    public Animation m_monsRight;

    public int m_monsLDx;
    public int m_monsLDy;

    public int m_monsRDx;
    public int m_monsRDy;

    /**
     * Magic item layers. aniFabao is the item itself, aniFabaoEff a glow drawn when m_fabaoXian is
     * 1, and aniFabaoXian a line layer drawn when m_fabaoXian is 2.
     */
    public Animation aniFabao;  //法宝
    public Animation aniFabaoEff;
    public Animation aniFabaoXian;  // 法宝线
	/** 剑灵的类型 */
    public byte m_jlType;
    /**
     * Types 1..5 are animated items that carry effects; 10 and above select skins in loadFabao.
     * m_fabaoClass picks the effect variant and m_fabaoXian the extra layer.
     */
    public byte m_fabaoType;
    public byte m_fabaoClass;
    public byte m_fabaoXian;
    public Animation m_phenixLight;
    public Animation m_phenixEff;
    public Animation ani_luminousBg;
    public Animation ani_luminousFr;
    public AnimationByFrame aniBF_YaQLuminousFr;
	/** YQ 种族的光效 */
    public AnimationByFrame aniBF_YaQLuminous;
    public AnimationByFrame ani_JianlingFr;
    public AnimationByFrame ani_JianlingBk;
    public AnimationByFrame ani_JianlingBg;
    public AnimationByFrame aniBF_flashBk;
    public AnimationByFrame aniBF_flashFr;
    public AnimationByFrame aniBF_flashBg;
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
    /**
     * Slots 0 and 1 describe the left and right side monsters. A type of 1..4 loads that side; any
     * other value clears it.
     */
    public int[] m_zhenlingQua;
    public int[] m_zhenlingType;
    public Image m_imgChenghao;
    public Image m_imgPersonal;
    public Animation m_aniPersonalTitle;
    public boolean m_isZhuansheng;
    public short atmap;
    public short pkv;
    /**
     * Frame group chosen from face in drawPlayerandPet: 4 for face 2, 5 for 8, 6 for 4, 7 for 6,
     * and 0 otherwise. Subtracting 4 gives the standing frame. loadUnicornFlameAnim and
     * loadBlameAnim read this value.
     */
    public int m_curPlayerAnim;
    public long msgtime;
    public boolean m_namingActive;
    /**
     * Title index. reloadChenghao maps ranges of this value to image or animation resources, and
     * drawChenghao decides between those two paths from it.
     */
    public int m_chenghaoIdx;
    /**
     * Positive values send this character through loadAnimInXMzhanChang and
     * drawPlayerInXMzhanChang. A value of 1 rides the phoenix; any other positive value rides the
     * kylin.
     */
    public byte m_xianmoType;

    /**
     * head -1 means no head is set. m_flameOldAni -1 makes the first loadBlameAnim call load a
     * flame animation.
     */
    public Player(GameEngine ge, int id, String name) {
        // A 100-byte queue holds 50 (direction, distance) pairs. Both indices start at zero, so
        // the queue starts empty.
        this.mbuf = new byte[100];
        this.move_dis = 0;
        // -1 means not mounted, because isdriver requires a positive id.
        this.m_ridePetId = -1;
        this.m_flameOldAni = -1;
        this.MySpeed = 32;
        // move_step starts equal to MySpeed. UpdatePlayerspeed later lowers it to team members'
        // speeds when this player is captain.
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
        // The team is destroyed through this player and dropped. The nick arrays are also cleared,
        // so a later initNick sets the nick to null.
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

    public void initNick() {
        // Picks the first entry whose status is 2. If no entry has that status, the current nick
        // is left unchanged; a missing status array clears it.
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
     * A negative index clears the nick. Any other value must be a valid index into m_nicks.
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
     * Finishes the second half of a step that doMove started; the next call, with nothing pending,
     * clears moving. Example from offset 0: Move(6, 32) adds 16, the first WalkStep adds 16 more,
     * wraps the offset to 0 and increments posx, and the next WalkStep sets moving to 0. Always
     * returns true.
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
     * Settles all movement at once. It finishes this player's current step, finishes each
     * follower's step when captain, then applies every queued pair instantly through Jump(dir,
     * dis) until the read index meets the write index. addMove relies on this to empty a full
     * queue.
     */
    public void Jump() {
        Tools.print("player Jump ");
        // WalkStep clears moving after at most two calls, so this loop ends.
        while (moving > 0) {
            WalkStep();
        }
        if (team != null && captain) {
            // Followers finish their own half steps before the queue drain below moves the captain
            // further.
            for (int i = 1; i < team.nteam; i++) {
                while (team.members[i].moving > 0) {
                    team.members[i].WalkStep();
                }
            }
        }
        while (this.nmove != p_mbuf) {
            // The direction is popped into a local first, so the distance pop that follows reads
            // the second byte of the same pair.
            byte act = (byte) popMove();
            Jump(act, popMove());
        }
    }

    /**
     * Per-tick driver. Only while idle does it pop the next pair; popMove returns 0 on an empty
     * queue, so a zero direction means nothing is waiting.
     */
    public void Move() {
        if (moving <= 0) {
            final int dir = popMove();
            if (dir != 0) {
                doMove(dir, popMove());
            }
        }
    }

    /**
     * Follower step toward a pixel target (tile * 32 + offset), one axis at a time with x settled
     * before y. Example: at tile 3 with offset 0 (x = 96) and a target x of 64, it calls Move(4,
     * 32). On arrival it only refreshes the old position, so the next follower sees it standing
     * still.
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
     * Tile-based counterpart used by Jump. It moves along one axis per call, converts the tile gap
     * to pixels and ignores offsets; if the tiles already match it does nothing.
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
        // When one more write would make the indices equal, the buffer is full, so
        // Jump() applies everything queued at once rather than let it be overwritten.
        if ((this.nmove + 2) % 100 == this.p_mbuf) {
            Jump();
        }
        // Both bytes are written before the wrap check. nmove is even and at most 98 on entry, so
        // the second write lands at index 99 at most.
        mbuf[this.nmove++] = (byte) dir;
        mbuf[this.nmove++] = (byte) dis;
        if (this.nmove >= 100) {
            this.nmove -= 100;
        }
    }

    /**
     * Returns one byte, or 0 when the queue is empty. Callers pop twice per pair so direction and
     * distance stay aligned.
     */
    private int popMove() {
        final byte b;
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
     * Applies dis pixels in direction 8 (+y), 2 (-y), 6 (+x) or 4 (-x); other values do nothing.
     * The loops carry whole tiles so the offset ends in 0..31. Example: offsetx 10 and Moveing(4,
     * 20) give -10, then +32 = 22, and posx drops by one.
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
     * Starts a step. It snapshots the old position, turns to face dir, marks the move and applies
     * half the distance at once. A distance of 0 or 1 halves to 0, so nothing moves and the next
     * WalkStep only ends the move.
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
            // Captain only: member i chases the old position of member i-1. Member i-1 has already
            // run Movenext earlier in this loop, so each follower takes the spot just left by the
            // one ahead and the team moves in a line.
            if (team != null && captain) {
                for (int i = 1; i < team.nteam; i++) {
                    final int nx = team.members[i - 1].oldposx * 16 * 2 + team.members[i - 1].oldoffsetx;
                    final int ny = team.members[i - 1].oldposy * 16 * 2 + team.members[i - 1].oldoffsety;
                    team.members[i].Movenext(nx, ny);
                }

            }
        }
    }

    /**
     * Null when not in a team.
     */
    public Player getCaptain() {
        return (team != null) ? team.members[0] : null;
    }

    /**
     * Repositions only when the tile differs. A matching tile with a different facing is ignored,
     * and offsets and the queue are then kept.
     */
    public void sync(int x, int y, int f) {
        if (posx != x || posy != y) {
            setCPos(x, y, f);
        }
    }

    /**
     * Starts at once only when idle with an empty queue. Otherwise the step is queued, so it
     * cannot overtake steps already waiting.
     */
    public void Move(int dir, int dis) {
        if (moving <= 0 && nmove == p_mbuf) {
            doMove(dir, dis);
        } else {
            addMove(dir, dis);
        }
    }

    /**
     * Instant move over the full distance, with no halving and no WalkStep needed. When captain,
     * each follower that is not paused jumps by whole tiles toward the old tile of the member
     * ahead.
     */
    public void Jump(int dir, int dis) {
        oldposx = posx;
        oldposy = posy;
        oldoffsetx = offsetx;
        oldoffsety = offsety;
        face = (byte) dir;
        Moveing(dir, dis);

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
        // Does nothing if already in a team. Otherwise this player is added as the first member
        // and becomes captain.
        if (team == null) {
            team = new Team();
            team.addPlayer(this);
            captain = true;
            this.isPauseLeaving = 0;
        }
    }

    /**
     * Matches by id rather than by reference, and returns false when there is no team.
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
     * Requires an existing team. The new member is placed on member 0's tile and facing before it
     * is added; setPos also clears its queue and offsets.
     */
    public void addTMember(Player p) {
        p.setPos(team.members[0].posx, team.members[0].posy, team.members[0].face);
        team.addPlayer(p);
    }

    public void RemoveTMember(Player p) {
        team.removePlayer(p);
    }

    /**
     * Member 0's pending moves are flushed first, so this player lands on the captain's settled
     * tile. Speed is then recomputed for a player without a team.
     */
    public void leaveTeam() {
        if (team != null) {
            team.members[0].Jump();
            setPos(team.members[0].posx, team.members[0].posy, team.members[0].face);
            team.removePlayer(this);
            team = null;
            this.isPauseLeaving = 0;
            UpdatePlayerspeed();
        }
    }

    /**
     * Drops the queue and offsets and ends the move. The tile position and move_dis are kept.
     */
    public void clearMove() {
        moving = 0;
        nmove = 0;
        p_mbuf = 0;
        offsetx = 0;
        offsety = 0;
    }

    /**
     * Disbands the team. Member 0 finishes its moves, each follower is placed on member 0's tile
     * and loses its team reference, and this player's speed is recomputed alone.
     */
    public void closeTeam() {
        this.isPauseLeaving = 0;
        captain = false;
        if (team != null && team.members != null) {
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
        // msgtime lets drawSay hide the bubble after 10 seconds.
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
     * Returns true only when a badge was drawn. Title 1 shows frame 0; a title of 0 or less draws
     * nothing.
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

    /**
     * Indices 1..21 and 51..53 are single images centered on (x, y). All other indices use the
     * animation path, with a fixed 68 by 30 half-size offset and an optional text strip a little
     * below. A missing resource triggers reloadChenghao first; index 0 loads nothing, so nothing
     * is drawn.
     */
    public void drawChenghao(Graphics g, int x, int y) {
        boolean useImgChenghao;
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

    /**
     * Speech bubble above the character. Width is the text width plus 4, capped at 200 with a
     * second line; for example, text 250 pixels wide becomes a 200-wide, two-line box. The box is
     * centered on x and clamped to the screen, right edge last, and it rises by one font height
     * plus 2 for each extra line.
     */
    public void drawSay(Graphics g, int x, int y) {
        if (smsg != null) {
            final int s_wight = 2;
            final int s_heith = 70;
            int line = 1;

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
            // Draws from digit.png at dx - 2 on the bottom edge of the box, since boxY plus the
            // line gap times line equals boxY + h.
            Tools.drawImage(g, imgDigit, 79, 22, 5, 4, dx - 2, boxY + Tools.DEFAULT_LINE_GAP * line);

            g.setColor(0);
            // Text is wrapped inside the box starting 2 pixels below its top.
            Tools.DrawTextWarp(g, smsg, boxX, boxY + s_wight, w + 4, 0, Tools.fh());

            // Expiry is checked only while drawing, so a bubble that is never drawn keeps its
            // text.
            if (System.currentTimeMillis() - msgtime > 10000) {
                smsg = null;
            }
        }
    }

    /**
     * Full rebuild. The rider pass runs first because it sets the shadow and mount layers.
     * loadAAnim then builds body, wing and item layers, followed by weapon, weapon effect, badge,
     * title and the effect set.
     */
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
        // All three title resources are cleared first, so an index outside every range leaves
        // nothing to draw.
        m_imgChenghao = null;
        m_imgPersonal = null;
        m_aniPersonalTitle = null;

        // 1..5 map to vip images, 6..20 to jjLv1..jjLv15 (for example, 7 loads jjLv2), and 21 to
        // one fixed image.
        if (m_chenghaoIdx > 0 && m_chenghaoIdx < 6) {
            m_imgChenghao = Tools.loadImageCommon("/res/pic/vipChenghao/vip" + m_chenghaoIdx + ".png");
        } else if (m_chenghaoIdx >= 6 && m_chenghaoIdx <= 20) {
            int jingjie = m_chenghaoIdx - 5;
            m_imgChenghao = Tools.loadImageCommon("/res/pic/jingjie/jjLv" + jingjie + ".png");
        } else if (m_chenghaoIdx == 21) {
            m_imgChenghao = Tools.loadImageCommon("/res/pic/naming_xj.png");
        } else if (m_chenghaoIdx >= 22 && m_chenghaoIdx <= 33) {
            // 22..27 and 28..33 both map to t_1..t_6; only the lower range also cuts a text strip.
            // Example: 25 gives id 4 and strip row 3.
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
                // The sheet holds six equal rows. Row id - 1 is copied into a new mutable image so
                // it can be drawn on its own.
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
            int id = m_chenghaoIdx - 27;
            m_aniPersonalTitle = AniManager.getInstance().getAni("personalTitle/t_" + id, "personalTitle/title4_" + (id - 11));
        } else if (m_chenghaoIdx >= 42 && m_chenghaoIdx <= 44) {
            int id = m_chenghaoIdx - 27;
            m_aniPersonalTitle = AniManager.getInstance().getAni("personalTitle/t_" + id, "personalTitle/title4_" + (id - 11));
        } else if (m_chenghaoIdx >= 45 && m_chenghaoIdx <= 50) {
            m_aniPersonalTitle = AniManager.getInstance().getAni("personalTitle/vip_t6", "personalTitle/vip_t6");
        } else if (m_chenghaoIdx >= 51 && m_chenghaoIdx <= 53) {
            int id = m_chenghaoIdx - 51;
            m_imgChenghao = Tools.loadImageCommon("/res/pic/personalTitle/dianfeng" + id + ".png");
        } else if (m_chenghaoIdx >= 54 && m_chenghaoIdx <= 71) {
            int id = m_chenghaoIdx - 36;
            m_aniPersonalTitle = AniManager.getInstance().getAni("personalTitle/t_" + id, "personalTitle/title4_" + (id - 11));
        }
    }

    /**
     * Changes the title index and rebuilds its resources at once.
     */
    public void chgPersonal(int idx) {
        m_chenghaoIdx = idx;
        reloadChenghao();
    }

    /**
     * Keeps footprint animations in step with facing, for a unicorn mount and for a unicorn follow
     * pet (ids 105 and 106). Panda, sword and carrot mounts return early and leave the current
     * footprints as they are.
     */
    public void loadUnicornFlameAnim() {
        boolean fPet;
        int petID = getFollowPetID();
        boolean isUnicornRider = false;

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

        fPet = (petID == 105 || petID == 106) ? (true) : (false);
        isUnicornRider = isUnicornRider();
        if (isUnicornRider || fPet) {
            // Standing subtracts 4, so the groups pair up as 0/4, 1/5, 2/6 and 3/7 and each pair
            // shares one resource. A facing that left m_curPlayerAnim at 0 gives -4 while standing
            // and matches no case.
            int curAni = m_curPlayerAnim;
            if (moving <= 0) {
                curAni = m_curPlayerAnim - 4;
            }

            boolean isChgAni;
            // Loads only when the group changes. m_fprintOldAni is shared by both footprints,
            // which are always reloaded together.
            if (m_fprintOldAni != curAni) {
                isChgAni = true;
            } else {
                isChgAni = false;
            }

            switch (curAni) {
                case 0:
                case 4:
                    if (isChgAni) {
                        m_fprintOldAni = curAni;
                        m_unicornFprint = AniManager.getInstance().getAni("unicornFprint_UD", "unicornFprint_up");
                        m_unicornFprint_Fp = m_unicornFprint.clone3();
                    }
                    break;

                case 1:
                case 5:
                    if (isChgAni) {
                        m_fprintOldAni = curAni;
                        m_unicornFprint = AniManager.getInstance().getAni("unicornFprint_UD", "unicornFprint_down");
                        m_unicornFprint_Fp = m_unicornFprint.clone3();
                    }
                    break;

                case 2:
                case 6:
                    if (isChgAni) {
                        m_fprintOldAni = curAni;
                        m_unicornFprint = AniManager.getInstance().getAni("unicornFprint_LR", "unicornFprint_left");
                        m_unicornFprint_Fp = m_unicornFprint.clone3();
                    }
                    break;

                case 3:
                case 7:
                    if (isChgAni) {
                        m_fprintOldAni = curAni;
                        m_unicornFprint = AniManager.getInstance().getAni("unicornFprint_LR", "unicornFprint_right");
                        m_unicornFprint_Fp = m_unicornFprint.clone3();
                    }
                    break;
            }

            // Each footprint is dropped when its owner is absent, so the rider copy and the pet
            // copy can exist independently.
            if (!isUnicornRider) {
                m_unicornFprint = null;
            }

            if (!fPet) {
                m_unicornFprint_Fp = null;
            }
        }
    }
    /**
     * Last frame group a hellhound flame was loaded for.
     */
    public int m_flameOldAni = -1;
    /**
     * Last frame group the footprints were loaded for; -1 forces the first load.
     */
    private int m_fprintOldAni = -1;
    /**
     * Mount id; -1 or 0 means on foot. Values 100..106 choose the mount family in the loaders.
     */
    public int m_ridePetId = -1;
    /**
     * Flame layer for a hellhound follow pet (id 104). It uses the same frame groups as the
     * footprints and reloads only when the group changes.
     */
    public void loadBlameAnim() {
		int petID = getFollowPetID();
		// && binds tighter than ||. The pet is hidden when in a team, or when it belongs to
		// another player, ge is set and the show-pet option is off.
		if (isTeam() || !MainCanvas.m_opti_showPet && ge != null
				&& id != GameEngine.getChar().id)
		petID = 0;
		if (petID == 104) {
			int curAni = m_curPlayerAnim;
			if (moving <= 0)
				curAni -= 4;
			if (curAni == 0) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_U", "hellhoundFlame_U");
				}
			} else if (curAni == 1) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_D", "hellhoundFlame_D");
				}
			} else if (curAni == 2) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_L", "hellhoundFlame_L");
				}
			} else if (curAni == 3) {
				// Groups 3 and 7 reuse the images of groups 2 and 6, each with its own animation
				// file.
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_L", "hellhoundFlame_R");
				}
			} else if (curAni == 4) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_RU", "hellhoundFlame_RU");
				}
			} else if (curAni == 5) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_RD", "hellhoundFlame_RD");
				}
			} else if (curAni == 6) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_RL", "hellhoundFlame_RL");
				}
			} else if (curAni == 7) {
				if (m_flameOldAni != curAni) {
					m_flameOldAni = curAni;
					m_petFlame = AniManager.getInstance().getAni(
							"hellhoundFlame_RL", "hellhoundFlame_RR");
				}
			}
		}
	}
	public void loadTitle() {
		// Skipped for other players inside KunLun. The badge is loaded when a title exists but is
		// left in place when it does not; drawTitle checks the title itself.
		if (!m_isInKunLun || id == GameEngine.getChar().id) {
		    int tid = getTitle();
		    if (tid > 0) {
		    	atitle = AniManager.getInstance().getAni("badge", "badge");
		    }
		    // Only the value 1 builds a looping naming animation starting at frame 0. Other
		    // positive values keep whatever was loaded before.
		    if (m_naming > 0) {
			switch (m_naming) {
			case 1:
				m_namingAni = new Animation();
				m_namingAni = AniManager.getInstance().getAni(
						"naming", "namingRank");
				if (m_namingAni != null) {
					m_namingAni.SetCurAni(0);
					m_namingAni.SetLoop(true);
				}
 			default:
				break;
			}
		    } else if (m_namingAni != null) {
			m_namingAni = null;
		    }
		}
	}

	/**
	 * Builds the mount layers. Other players in KunLun and anyone in XM mode are left alone, and a
	 * shape override goes to loadShap. Otherwise effect layers are cleared first and one mount
	 * family fills ashadow, wolf_ride and wolf_armor.
	 */
	public void loadRiderAnim() {
		AniManager man = AniManager.getInstance();
		String state ;
		String s;
		if (m_isInKunLun && id != GameEngine.getChar().id)
		    return;
		if(m_xianmoType > 0)
			return;
		int shape = getShape();
		if(shape > 0)
			loadShap(shape);
		else
		{
		// Cleared up front because only some mounts set them again.
		aniBF_flashBg = null;
		aniBF_flashBk = null;
		aniBF_flashFr = null;
		m_phenixEff = null;
		m_phenixLight = null;
		m_unicornFlame = null;
		m_unicornFprint = null;
		if (isPandaRider()){
		    state = "r_panda";
		    ashadow = man.getAni(state + "_shadow", state + "_shadow");
		    wolf_ride = man.getAni(state, state);
		    wolf_armor = null;
		    // Panda tier: below 4 is leather, otherwise armour. type % 3 then picks n (1), b (2)
		    // or g (0). Example: type 5 loads r_panda_armour_b.
		    if (getPandaType() < 4) {
			state = state + "_leather";
		    } else {
			state = state + "_armour";
		    }
		    if (getPandaType() % 3 == 1) {
			s = state + "_n";
		    } else if (getPandaType() % 3 == 2) {
			s = state + "_b";
		    } else {
			s = state + "_g";
		    }
		    wolf_armor = man.getAni(s, state);
		} else if (isHellhoundRider()){
		    state = "r_hellhound";
		    ashadow = man.getAni(state + "_shadow", state + "_shadow");
		    wolf_ride = man.getAni(state, state);
		    s = state;
		    wolf_armor = null;
		    // Hellhound tiers 11..13 are leather and 14..17 armour. Tier 17 gets _g plus the flash
		    // layers; other tiers above 10 use (type - 10) % 3. Example: 15 loads
		    // r_hellhound_armour_b. A type of 10 or less loads the plain r_hellhound pair again as
		    // its armour.
		    if (getPandaType() > 10 && getPandaType() < 14) {
			state = state + "_leather";
		    } else if (getPandaType() >= 14
			    && getPandaType() <= 17) {
			state = state + "_armour";
		    }
		    if (getPandaType() == 17) {
			s = state + "_g";
			// Flash layers are built only when big animations are shown or this is the local
			// character, and only when no effect set (m_jlType) is active.
			if ((MainCanvas.m_opti_showBigAnim || isMyself())
				&& m_jlType <= 0) {
			    aniBF_flashBg = new AnimationByFrame();
			    aniBF_flashBg.initByFrame(
				    "/res/pic/AnimBf/hellhound_flashBg/f_",
				     16);
			    aniBF_flashBg.setLoop(true);
			    aniBF_flashBk = new AnimationByFrame();
			    aniBF_flashBk.initByFrame(
				    "/res/pic/AnimBf/hellhound_flashBk/f_",
				     16);
			    aniBF_flashBk.setLoop(true);
			    aniBF_flashFr = new AnimationByFrame();
			    aniBF_flashFr.initByFrame(
				    "/res/pic/AnimBf/hellhound_flashFr/f_",
				     16);
			    aniBF_flashFr.setLoop(true);
			    // The three flash layers use their own anchors; drawP draws them at the character
			    // point.
			    aniBF_flashBg.setAnchor(162, 82);
			    aniBF_flashBk.setAnchor(164, 168);
			    aniBF_flashFr.setAnchor(164, 168);
			}
		    } else if (getPandaType() > 10) {
			if ((getPandaType() - 10) % 3 == 1) {
			    s = state + "_n";
			} else if ((getPandaType() - 10) % 3 == 2) {
			    s = state + "_b";
			} else {
			    s = state + "_g";
			}
		    }
		    wolf_armor = man.getAni(s, state);
		} else if (isSwordRider()) {
		    // The sword index is the type minus 19, so type 21 loads r_sword2_up and the matching
		    // directions.
		    int sword = getPandaType() - 19;
		    state = "r_sword";
		    ashadow = null;
		    wolf_ride = null;
		    wolf_armor = null;
		    m_riderNew = new Animation[4];
		    m_riderTrail = new Animation[4];
		    for (int i = 0; i < 4; i++) {
			m_riderNew[i] = new Animation();
			m_riderTrail[i] = new Animation();
			if (i == 0) {
			    m_riderNew[i] = man.getAni(state + sword
				    + "_up", state + sword + "_up");
			    m_riderTrail[i] = man.getAni(state + "Tail"
				    + sword + "_up", state + "Tail" + sword
				    + "_up");
			} else if (i == 1) {
			    m_riderNew[i] = man.getAni(state + sword
				    + "_down", state + sword + "_down");
			    m_riderTrail[i] = man.getAni(state + "Tail"
				    + sword + "_down", state + "Tail"
				    + sword + "_down");
			} else if (i == 2) {
			    m_riderNew[i] = man.getAni(state + sword
				    + "_left", state + sword + "_left");
			    m_riderTrail[i] = man.getAni(state + "Tail"
				    + sword + "_left", state + "Tail" + sword
				    + "_left");
			} else {
			    // Right reuses the left image with the right animation file.
			    m_riderNew[i] = man.getAni(state + sword
				    + "_left", state + sword + "_right");
			    m_riderTrail[i] = man.getAni(state + "Tail"
				    + sword + "_left", state + "Tail" + sword
				    + "_right");
			}
		    }
		    // Other players lose the trail when big animations are off.
		    if (!MainCanvas.m_opti_showBigAnim && !isMyself()){
			m_riderTrail = null;
			return;
		    }
		} else if (isCarrotRider()) {
		    state = "r_carrot";
		    ashadow = null;
		    wolf_ride = man.getAni(state, state);
		    wolf_armor = null;
		} else if (!isdriver()) {
		    ashadow = man.getAni("shadow", "shadow");
		    return;
		}else {
		    Tools.print("player loadPAnim , id  =  "
			    + id + ", m_ridePetId = " + m_ridePetId);
		    String eff = "", light = "", effs = null;
		    state = "";
		    if (isdriver()) {
			state += "r";
		    }
		    // Phoenix tiers need gear class 5 or more and gear level 40 or more: 40..69 gives _40,
		    // 70..89 gives _70, and 90 up gives _90. Effect layers exist only with a tier; for
		    // example, level 75 gives r_phnx_70 plus phenixEff_70 and phenixLight_70.
		    if (m_ridePetId == 103) {
			state += "_phnx";
			eff = "phenixEff";
			light = "phenixLight";
			ashadow = man.getAni("shadow", "shadow");
			s = state;
			wolf_armor = null;
			if (m_rideEquipId > 0 && m_rideEquipClass >= 5) {
			    CItem it = ItemManager.getInstance()
				    .getItem(m_rideEquipId);
			    if (it.m_level >= 40) {
				if (it.m_level >= 40 && it.m_level < 70) {
				    s = state + "_40";
				    effs = "_40";
				} else if (it.m_level >= 70
					&& it.m_level < 90) {
				    s = state + "_70";
				    effs = "_70";
				} else if (it.m_level >= 90) {
				    s = state + "_90";
				    effs = "_90";
				}
			    }
			}
			wolf_ride = man.getAni(s, state);
			if (effs != null) {
			    Tools.print("m_phenixLightii : " + light
				    + effs + ", m_phenixLightaa " + light);
			    m_phenixEff = man.getAni(eff + effs, eff);
			    m_phenixLight = man.getAni(light + effs,
				    light);
			}

		    } else if (m_ridePetId == 105
			    || m_ridePetId == 106) {
			state += "_unicorn";
			ashadow = man.getAni(state + "_shadow", state
				+ "_shadow");
			if (m_ridePetId == 105) {
			    wolf_ride = man.getAni(state, state);
			} else {
			    wolf_ride = man.getAni("r_unicornB", state);
			}
			m_unicornFlame = man.getAni("unicornFlame",
				"unicornFlame");
			wolf_armor = null;
			if (m_rideEquipId > 0) {
			    CItem it = ItemManager.getInstance()
				    .getItem(m_rideEquipId);
			    // Gear level 40..69 adds leather and 70 or more adds armour; the class then picks
			    // n, b or g. Example: level 50 with class 4 loads r_unicorn_leather_b.
			    if (it.m_level >= 40) {
				if (it.m_level < 70) {
				    state += "_leather";
				} else {
				    state += "_armour";
				}
				if (m_rideEquipClass < 3) {
				    s = state + "_n";
				} else if (m_rideEquipClass < 5) {
				    s = state + "_b";
				} else {
				    s = state + "_g";
				}
				wolf_armor = man.getAni(s, state);
			    }
			}
		    } else {
			// Calabash, wolf and kylin follow the same gear rules as the unicorn.
			if (m_ridePetId == 100) {
			    state += "_calabash";
			} else if (m_ridePetId == 101) {
			    state += "_wolf";
			} else if (m_ridePetId == 102) {
			    state += "_kylin";
			}
			ashadow = man.getAni(state + "_shadow", state
				+ "_shadow");
			wolf_ride = man.getAni(state, state);
			wolf_armor = null;
			Tools.print("player loadPAnim , id  =  " + id
				+ ", m_ridePetId = " + m_ridePetId
				+ ", m_rideEquipId = " + m_rideEquipId);
			if (m_rideEquipId > 0) {
			    CItem it = ItemManager.getInstance()
				    .getItem(m_rideEquipId);
			    Tools.print("player loadPAnim , id  =  "
				    + id + ", m_ridePetId = "
				    + m_ridePetId + ", m_rideEquipId = "
				    + m_rideEquipId + ", level = "
				    + it.m_level);
			    if (it.m_level >= 40) {
				if (it.m_level < 70) {
				    state += "_leather";
				} else {
				    state += "_armour";
				}
				if (m_rideEquipClass < 3) {
				    s = state + "_n";
				} else if (m_rideEquipClass < 5) {
				    s = state + "_b";
				} else {
				    s = state + "_g";
				}
				wolf_armor = man.getAni(s, state);
			    }
			}
		    }
		}
	    }
	}
	
	/**
	 * False while no local character exists.
	 */
	public boolean isMyself(){
		return GameEngine.getChar()!=null && getID() == GameEngine.getChar().getID();
	}
	
	/**
	 * 加载剑灵效果动画
	 */
	public void loadJianLingAnim()
	{
		// All three layers are cleared first. Types outside the handled ranges, other players with
		// big animations off, and shapes 51..54 therefore end with no layers.
		ani_JianlingBg = null;
		ani_JianlingBk = null;
		ani_JianlingFr = null;
		if(MainCanvas.m_opti_showBigAnim || this.isMyself())
		{
			int shape = this.getShape();
			if(shape!=51&&shape!=52&&shape!=53&&shape!=54)
			{
				if (m_jlType > 0) {
					// 21..25 use folders 1..5 with 8 frames each. Example: 23 loads jianHrqBg/3_.
					if (m_jlType >= 21 && m_jlType <= 25) {
						int res = m_jlType-20;
						ani_JianlingBg = new AnimationByFrame();
						ani_JianlingBg.initByFrame(
								"/res/pic/AnimBf/jianHrqBg/" + res + "_", 8);
						ani_JianlingBg.setLoop(true);

						ani_JianlingBk = new AnimationByFrame();
						ani_JianlingBk.initByFrame(
								"/res/pic/AnimBf/jianHrqBack/" + res + "_", 8);
						ani_JianlingBk.setLoop(true);

						ani_JianlingFr = new AnimationByFrame();
						ani_JianlingFr.initByFrame(
								"/res/pic/AnimBf/jianHrqFront/" + res + "_",
								8);
						ani_JianlingFr.setLoop(true);
						ani_JianlingBg.setAnchor(210, 204);
						ani_JianlingBk.setAnchor(210, 204);
						ani_JianlingFr.setAnchor(210, 204);
					} else if (m_jlType >= 26 && m_jlType <= 30) {
						// 26..30 use suffixes 0..4 with 16 frames, played at a slow rate of 2.
						// Example: 28 loads jianJZBg2.
						int res = m_jlType-26;
						ani_JianlingBg = new AnimationByFrame();
						ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianJZBg"
								+ res + "/f_", 16);
						ani_JianlingBg.setLoop(true);
						ani_JianlingBk = new AnimationByFrame();
						ani_JianlingBk.initByFrame("/res/pic/AnimBf/jianJZBk"
								+ res + "/f_", 16);
						ani_JianlingBk.setLoop(true);
						ani_JianlingFr = new AnimationByFrame();
						ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianJZFr"
								+ res + "/f_", 16);
						ani_JianlingFr.setLoop(true);
						ani_JianlingBg.setAnchor(178, 163);
						ani_JianlingBk.setAnchor(178, 163);
						ani_JianlingFr.setAnchor(178, 163);

						ani_JianlingBg.setAniSlowRate(2);
						ani_JianlingBk.setAniSlowRate(2);
						ani_JianlingFr.setAniSlowRate(2);

					} else if (m_jlType == 31) {
						ani_JianlingBg = new AnimationByFrame();
						ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg/f_", 16);
						ani_JianlingBg.setLoop(true);
						ani_JianlingFr = new AnimationByFrame();
						ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr/f_", 16);
						ani_JianlingFr.setLoop(true);
						ani_JianlingBg.setAnchor(204, 194);
						ani_JianlingFr.setAnchor(204, 194);
					} else if (m_jlType == 32) {
						ani_JianlingBg = new AnimationByFrame();
						ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg1/f_", 16);
						ani_JianlingBg.setLoop(true);
						ani_JianlingFr = new AnimationByFrame();
						ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr1/f_", 16);
						ani_JianlingFr.setLoop(true);
						ani_JianlingBg.setAnchor(204, 194);
						ani_JianlingFr.setAnchor(204, 194);
					}else if (m_jlType == 33) {
						ani_JianlingBg = new AnimationByFrame();
						ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg2/f_", 16);
						ani_JianlingBg.setLoop(true);
						ani_JianlingFr = new AnimationByFrame();
						ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr2/f_", 16);
						ani_JianlingFr.setLoop(true);
						ani_JianlingBg.setAnchor(208, 248);
						ani_JianlingFr.setAnchor(208, 248);
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds the mount, then rewinds each mount layer to its start.
	 */
	public void reloadPAnim() {
		loadRiderAnim();
		if (this.ashadow != null)
			ashadow.Reset();
		if (this.wolf_ride != null)
			wolf_ride.Reset();
		if (this.wolf_armor != null)
			wolf_armor.Reset();
		if (this.m_phenixEff != null)
			m_phenixEff.Reset();
		if (this.m_phenixLight != null)
			m_phenixLight.Reset();
	}
	
	/**
	 * Weapon first, then the mount, the body (which also re-reads the mount type), the weapon
	 * effect and the effect set.
	 */
	public void reloadAnim() {
		this.reloadWAnim();
		this.reloadPAnim();
		this.reloadAAnim();
		this.reloadWEAnim();
		this.loadJianLingAnim();
	}
	
	public void reloadWEAnim() {

		this.loadWEAnim();
		if (this.aweapon_eff != null) {
			this.aweapon_eff.Reset();
		}
	}

	/**
	 * 根据坐骑外形,加载坐骑动画资源
	 */
	private void loadShap(int shapeID) {
		// Shape table: 1..3 phoenix tiers; 4..9 calabash, 10..15 wolf, 16..21 kylin, 22..27 panda
		// and 28..33 hellhound, each family in the order leather n, b, g, then armour n, b, g.
		// 34..45 are unicorn pairs where the odd shape uses the r_unicornB image; 46..50 are
		// monster forms and 51..54 shadow only. Example: 26 loads r_panda_armour_b. Shapes outside
		// the table leave the mount fields unchanged.
		AniManager man = AniManager.getInstance();
		if (shapeID == 1) {
			this.ashadow = man.getAni("shadow", "shadow");
			this.wolf_ride = man.getAni("r_phnx_40", "r_phnx");
			this.wolf_armor = null;
			this.m_phenixEff = man.getAni("phenixEff_40", "phenixEff");
			this.m_phenixLight = man.getAni("phenixLight_40", "phenixLight");
		} else if (shapeID == 2) {
			this.ashadow = man.getAni("shadow", "shadow");
			this.wolf_ride = man.getAni("r_phnx_70", "r_phnx");
			this.wolf_armor = null;
			this.m_phenixEff = man.getAni("phenixEff_70", "phenixEff");
			this.m_phenixLight = man.getAni("phenixLight_70", "phenixLight");
		} else if (shapeID == 3) {
			this.ashadow = man.getAni("shadow", "shadow");
			this.wolf_ride = man.getAni("r_phnx_90", "r_phnx");
			this.wolf_armor = null;
			this.m_phenixEff = man.getAni("phenixEff_90", "phenixEff");
			this.m_phenixLight = man.getAni("phenixLight_90", "phenixLight");
		} else if (shapeID == 4) {
			this.ashadow = man.getAniT("r_calabash_shadow", "r_calabash_shadow");
			this.wolf_ride = man.getAni("r_calabash", "r_calabash");
			this.wolf_armor = man.getAni("r_calabash_leather_n", "r_calabash_leather");
		} else if (shapeID == 5) {
			this.ashadow = man.getAniT("r_calabash_shadow", "r_calabash_shadow");
			this.wolf_ride = man.getAni("r_calabash", "r_calabash");
			this.wolf_armor = man.getAni("r_calabash_leather_b", "r_calabash_leather");
		} else if (shapeID == 6) {
			this.ashadow = man.getAniT("r_calabash_shadow", "r_calabash_shadow");
			this.wolf_ride = man.getAni("r_calabash", "r_calabash");
			this.wolf_armor = man.getAni("r_calabash_leather_g", "r_calabash_leather");
		} else if (shapeID == 7) {
			this.ashadow = man.getAniT("r_calabash_shadow", "r_calabash_shadow");
			this.wolf_ride = man.getAni("r_calabash", "r_calabash");
			this.wolf_armor = man.getAni("r_calabash_armour_n", "r_calabash_armour");
		} else if (shapeID == 8) {
			this.ashadow = man.getAniT("r_calabash_shadow", "r_calabash_shadow");
			this.wolf_ride = man.getAni("r_calabash", "r_calabash");
			this.wolf_armor = man.getAni("r_calabash_armour_b", "r_calabash_armour");
		} else if (shapeID == 9) {
			this.ashadow = man.getAniT("r_calabash_shadow", "r_calabash_shadow");
			this.wolf_ride = man.getAni("r_calabash", "r_calabash");
			this.wolf_armor = man.getAni("r_calabash_armour_g", "r_calabash_armour");
		} else if (shapeID == 10) {
			this.ashadow = man.getAniT("r_wolf_shadow", "r_wolf_shadow");
			this.wolf_ride = man.getAni("r_wolf", "r_wolf");
			this.wolf_armor = man.getAni("r_wolf_leather_n", "r_wolf_leather");
		} else if (shapeID == 11) {
			this.ashadow = man.getAniT("r_wolf_shadow", "r_wolf_shadow");
			this.wolf_ride = man.getAni("r_wolf", "r_wolf");
			this.wolf_armor = man.getAni("r_wolf_leather_b", "r_wolf_leather");
		} else if (shapeID == 12) {
			this.ashadow = man.getAniT("r_wolf_shadow", "r_wolf_shadow");
			this.wolf_ride = man.getAni("r_wolf", "r_wolf");
			this.wolf_armor = man.getAni("r_wolf_leather_g", "r_wolf_leather");
		} else if (shapeID == 13) {
			this.ashadow = man.getAniT("r_wolf_shadow", "r_wolf_shadow");
			this.wolf_ride = man.getAni("r_wolf", "r_wolf");
			this.wolf_armor = man.getAni("r_wolf_armour_n", "r_wolf_armour");
		} else if (shapeID == 14) {
			this.ashadow = man.getAniT("r_wolf_shadow", "r_wolf_shadow");
			this.wolf_ride = man.getAni("r_wolf", "r_wolf");
			this.wolf_armor = man.getAni("r_wolf_armour_b", "r_wolf_armour");
		} else if (shapeID == 15) {
			this.ashadow = man.getAniT("r_wolf_shadow", "r_wolf_shadow");
			this.wolf_ride = man.getAni("r_wolf", "r_wolf");
			this.wolf_armor = man.getAni("r_wolf_armour_g", "r_wolf_armour");
		} else if (shapeID == 16) {
			this.ashadow = man.getAniT("r_kylin_shadow", "r_kylin_shadow");
			this.wolf_ride = man.getAni("r_kylin", "r_kylin");
			this.wolf_armor = man.getAni("r_kylin_leather_n", "r_kylin_leather");
		} else if (shapeID == 17) {
			this.ashadow = man.getAniT("r_kylin_shadow", "r_kylin_shadow");
			this.wolf_ride = man.getAni("r_kylin", "r_kylin");
			this.wolf_armor = man.getAni("r_kylin_leather_b", "r_kylin_leather");
		} else if (shapeID == 18) {
			this.ashadow = man.getAniT("r_kylin_shadow", "r_kylin_shadow");
			this.wolf_ride = man.getAni("r_kylin", "r_kylin");
			this.wolf_armor = man.getAni("r_kylin_leather_g", "r_kylin_leather");
		} else if (shapeID == 19) {
			this.ashadow = man.getAniT("r_kylin_shadow", "r_kylin_shadow");
			this.wolf_ride = man.getAni("r_kylin", "r_kylin");
			this.wolf_armor = man.getAni("r_kylin_armour_n", "r_kylin_armour");
		} else if (shapeID == 20) {
			this.ashadow = man.getAniT("r_kylin_shadow", "r_kylin_shadow");
			this.wolf_ride = man.getAni("r_kylin", "r_kylin");
			this.wolf_armor = man.getAni("r_kylin_armour_b", "r_kylin_armour");
		} else if (shapeID == 21) {
			this.ashadow = man.getAniT("r_kylin_shadow", "r_kylin_shadow");
			this.wolf_ride = man.getAni("r_kylin", "r_kylin");
			this.wolf_armor = man.getAni("r_kylin_armour_g", "r_kylin_armour");
		} else if (shapeID == 22) {
			this.ashadow = man.getAniT("r_panda_shadow", "r_panda_shadow");
			this.wolf_ride = man.getAni("r_panda", "r_panda");
			this.wolf_armor = man.getAni("r_panda_leather_n", "r_panda_leather");
		} else if (shapeID == 23) {
			this.ashadow = man.getAniT("r_panda_shadow", "r_panda_shadow");
			this.wolf_ride = man.getAni("r_panda", "r_panda");
			this.wolf_armor = man.getAni("r_panda_leather_b", "r_panda_leather");
		} else if (shapeID == 24) {
			this.ashadow = man.getAniT("r_panda_shadow", "r_panda_shadow");
			this.wolf_ride = man.getAni("r_panda", "r_panda");
			this.wolf_armor = man.getAni("r_panda_leather_g", "r_panda_leather");
		} else if (shapeID == 25) {
			this.ashadow = man.getAniT("r_panda_shadow", "r_panda_shadow");
			this.wolf_ride = man.getAni("r_panda", "r_panda");
			this.wolf_armor = man.getAni("r_panda_armour_n", "r_panda_armour");
		} else if (shapeID == 26) {
			this.ashadow = man.getAniT("r_panda_shadow", "r_panda_shadow");
			this.wolf_ride = man.getAni("r_panda", "r_panda");
			this.wolf_armor = man.getAni("r_panda_armour_b", "r_panda_armour");
		} else if (shapeID == 27) {
			this.ashadow = man.getAniT("r_panda_shadow", "r_panda_shadow");
			this.wolf_ride = man.getAni("r_panda", "r_panda");
			this.wolf_armor = man.getAni("r_panda_armour_g", "r_panda_armour");
		} else if (shapeID == 28) {
			this.ashadow = man.getAniT("r_hellhound_shadow", "r_hellhound_shadow");
			this.wolf_ride = man.getAni("r_hellhound", "r_hellhound");
			this.wolf_armor = man.getAni("r_hellhound_leather_n", "r_hellhound_leather");
		} else if (shapeID == 29) {
			this.ashadow = man.getAniT("r_hellhound_shadow", "r_hellhound_shadow");
			this.wolf_ride = man.getAni("r_hellhound", "r_hellhound");
			this.wolf_armor = man.getAni("r_hellhound_leather_b", "r_hellhound_leather");
		} else if (shapeID == 30) {
			this.ashadow = man.getAniT("r_hellhound_shadow", "r_hellhound_shadow");
			this.wolf_ride = man.getAni("r_hellhound", "r_hellhound");
			this.wolf_armor = man.getAni("r_hellhound_leather_g", "r_hellhound_leather");
		} else if (shapeID == 31) {
			this.ashadow = man.getAniT("r_hellhound_shadow", "r_hellhound_shadow");
			this.wolf_ride = man.getAni("r_hellhound", "r_hellhound");
			this.wolf_armor = man.getAni("r_hellhound_armour_n", "r_hellhound_armour");
		} else if (shapeID == 32) {
			this.ashadow = man.getAniT("r_hellhound_shadow", "r_hellhound_shadow");
			this.wolf_ride = man.getAni("r_hellhound", "r_hellhound");
			this.wolf_armor = man.getAni("r_hellhound_armour_b", "r_hellhound_armour");
		} else if (shapeID == 33) {
			this.ashadow = man.getAniT("r_hellhound_shadow", "r_hellhound_shadow");
			this.wolf_ride = man.getAni("r_hellhound", "r_hellhound");
			this.wolf_armor = man.getAni("r_hellhound_armour_g", "r_hellhound_armour");
		} else if (shapeID == 34 || shapeID == 35) {
			this.ashadow = man.getAniT("r_unicorn_shadow", "r_unicorn_shadow");
			this.wolf_ride = man.getAni("r_unicorn", "r_unicorn");
			if (shapeID == 35) {
				this.wolf_ride = man.getAni("r_unicornB", "r_unicorn");
			}
			this.wolf_armor = man.getAni("r_unicorn_leather_n", "r_unicorn_leather");
		} else if (shapeID == 36 || shapeID == 37) {
			this.ashadow = man.getAniT("r_unicorn_shadow", "r_unicorn_shadow");
			this.wolf_ride = man.getAni("r_unicorn", "r_unicorn");
			if (shapeID == 37) {
				this.wolf_ride = man.getAni("r_unicornB", "r_unicorn");
			}
			this.wolf_armor = man.getAni("r_unicorn_leather_b", "r_unicorn_leather");
		} else if (shapeID == 38 || shapeID == 39) {
			this.ashadow = man.getAniT("r_unicorn_shadow", "r_unicorn_shadow");
			this.wolf_ride = man.getAni("r_unicorn", "r_unicorn");
			if (shapeID == 39) {
				this.wolf_ride = man.getAni("r_unicornB", "r_unicorn");
			}
			this.wolf_armor = man.getAni("r_unicorn_leather_g", "r_unicorn_leather");
		} else if (shapeID == 40 || shapeID == 41) {
			this.ashadow = man.getAniT("r_unicorn_shadow", "r_unicorn_shadow");
			this.wolf_ride = man.getAni("r_unicorn", "r_unicorn");
			if (shapeID == 41) {
				this.wolf_ride = man.getAni("r_unicornB", "r_unicorn");
			}
			this.wolf_armor = man.getAni("r_unicorn_armour_n", "r_unicorn_armour");
		} else if (shapeID == 42 || shapeID == 43) {
			this.ashadow = man.getAniT("r_unicorn_shadow", "r_unicorn_shadow");
			this.wolf_ride = man.getAni("r_unicorn", "r_unicorn");
			if (shapeID == 43) {
				this.wolf_ride = man.getAni("r_unicornB", "r_unicorn");
			}
			this.wolf_armor = man.getAni("r_unicorn_armour_b", "r_unicorn_armour");
		} else if (shapeID == 44 || shapeID == 45) {
			this.ashadow = man.getAniT("r_unicorn_shadow", "r_unicorn_shadow");
			this.wolf_ride = man.getAni("r_unicorn", "r_unicorn");
			if (shapeID == 45) {
				this.wolf_ride = man.getAni("r_unicornB", "r_unicorn");
			}
			this.wolf_armor = man.getAni("r_unicorn_armour_g", "r_unicorn_armour");
		} else if (shapeID >= 46 && shapeID <= 48) {// 外形 46..48 对应 btm62..btm64
			this.ashadow = null;
			// 46 maps to btm62, 47 to btm63 and 48 to btm64.
			int newid = shapeID + 62 -46;
			this.wolf_ride = man.getAni("btm" + newid, "btm" + newid);
			this.wolf_armor = null;
		} else if (shapeID == 49 || shapeID == 50) {
			this.ashadow = man.getAniT("shadow", "shadow");
			this.wolf_ride = man.getAni("btm65", "btm65");
			if (shapeID == 50)
				this.wolf_ride = man.getAni("btm65_s", "btm65_s");
			this.wolf_armor = null;
		} else if (shapeID == 51 || shapeID == 52 || shapeID == 53 || shapeID == 54) {
			this.ashadow = man.getAni("shadow", "shadow");
			this.wolf_ride = null;
			this.wolf_armor = null;
		}

		// 只有凤凰坐骑带有光效
		if (shapeID != 1 && shapeID != 2 && shapeID != 3) {
			this.m_phenixEff = null;
			this.m_phenixLight = null;
		}

		// Item layers are always dropped under a shape override; loadFabao does the same when
		// getShape is positive.
		this.aniFabaoXian = null;
		this.aniFabaoEff = null;
		this.aniFabao = null;
	}
	
	/**
	 * 加载宠物的光效动画
	 */
	public void loadPetLuminous(int shapeID) {
		// All halo layers are cleared first. Ids above 1000 are reduced modulo 1000, so 2030 is
		// treated as 30.
		this.m_apetLuminous = null;
		this.m_aDogLuminous = null;
		this.m_aDogLuminousFr = null;
		this.aniBF_YaQLuminous = null;
		this.aniBF_YaQLuminousFr =null;

		if (shapeID > 1000)
			shapeID %= 1000;

		if (shapeID == 8)// 紫色光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousPurple", "petLuminous");
		else if (shapeID == 14)// 粉色光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousPink", "petLuminous");
		else if (shapeID == 23)// 绿色光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousGreen", "petLuminous");
		else if (shapeID == 25)// 虎光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousTiger", "petLuminousTiger");
		else if (shapeID == 30)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNB", "petLuminousTiger");
		else if (shapeID == 31)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNR", "petLuminousTiger");
		else if (shapeID == 35)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNP", "petLuminousTiger");
		else if (shapeID == 36)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNLLB", "petLuminousTiger");
		else if (shapeID == 37)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNLB", "petLuminousTiger");
		else if (shapeID == 38)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNG", "petLuminousTiger");
		else if (shapeID == 40)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousNGo", "petLuminousTiger");
		else if (shapeID == 26)// 橙色光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousOrange", "petLuminous");
		else if (shapeID == 33)// 红色光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousRed", "petLuminous");
		else if (shapeID == 39)// 蓝色光环
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousBlue", "petLuminous");
		else if (shapeID == 50)
			this.m_apetLuminous = AniManager.getInstance().getAni("petLuminousDr", "petLuminousDr");

		// YQ 种族及限定宠物的光效动画
		else if ((shapeID >= 65 && shapeID <= 70)|| ge.isLimitedPet(shapeID)) {
			// 65..70 give 0..5. Other limited pets use shape - 201, so 203 gives 2.
			int jie = 0;
			if (shapeID <= 70)
				jie = shapeID - 65;
			else
				jie = shapeID - (201);
			this.loadYQLuminous(jie);
		} 
		// 狗的光环动画
		else if (shapeID == 104 && (MainCanvas.m_opti_showBigAnim || this.isMyself())) {
			// The dog halo is built only when big animations are shown or this is the local
			// character. It has separate back and front layers with their own anchors.
			m_aDogLuminous = new AnimationByFrame();
			m_aDogLuminous.initByFrame("/res/pic/AnimBf/petLuminousDog/bg_", 12);
			m_aDogLuminous.setLoop(true);
			m_aDogLuminous.setAnchor(78, 42);
			m_aDogLuminousFr = new AnimationByFrame();
			m_aDogLuminousFr.initByFrame("/res/pic/AnimBf/petLuminousDog/fr_", 12);
			m_aDogLuminousFr.setLoop(true);
			m_aDogLuminousFr.setAnchor(126, 223);
		}

	}

    /**
     * Types 0, 1 and 3 have only a front layer, while 2, 4 and 5 have back and front. Any other
     * type, or another player with big animations off, ends with neither.
     */
    public void loadYQLuminous(int type) {
        this.aniBF_YaQLuminous = null;
        this.aniBF_YaQLuminousFr = null;
        if (MainCanvas.m_opti_showBigAnim || isMyself()) {
            if (type == 0) {
                this.aniBF_YaQLuminousFr = new AnimationByFrame();
                this.aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_01Fr/f_", 23);
                this.aniBF_YaQLuminousFr.setAnchor(80, 128);
                this.aniBF_YaQLuminousFr.setLoop(true);
            } else if (type == 1) {
                this.aniBF_YaQLuminousFr = new AnimationByFrame();
                this.aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_02/f_", 12);
                this.aniBF_YaQLuminousFr.setAnchor(80, 102);
                this.aniBF_YaQLuminousFr.setLoop(true);
            } else if (type == 2) {
                this.aniBF_YaQLuminous = new AnimationByFrame();
                this.aniBF_YaQLuminous.initByFrame("/res/pic/AnimBf/petShowYQ_03Bg/f_", 15);
                this.aniBF_YaQLuminous.setAnchor(68, 104);
                this.aniBF_YaQLuminous.setLoop(true);
                this.aniBF_YaQLuminousFr = new AnimationByFrame();
                this.aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_03Fr/f_", 15);
                this.aniBF_YaQLuminousFr.setAnchor(62, 112);
                this.aniBF_YaQLuminousFr.setLoop(true);
            } else if (type == 3) {
                this.aniBF_YaQLuminousFr = new AnimationByFrame();
                this.aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_04/f_", 16);
                this.aniBF_YaQLuminousFr.setAnchor(90, 118);
                this.aniBF_YaQLuminousFr.setLoop(true);
            } else if (type == 4) {
                this.aniBF_YaQLuminous = new AnimationByFrame();
                this.aniBF_YaQLuminous.initByFrame("/res/pic/AnimBf/petShowYQ_05Bg/f_", 20);
                this.aniBF_YaQLuminous.setAnchor(76, 116);
                this.aniBF_YaQLuminous.setLoop(true);
                this.aniBF_YaQLuminousFr = new AnimationByFrame();
                this.aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_05Fr/f_", 20);
                this.aniBF_YaQLuminousFr.setAnchor(76, 116);
                this.aniBF_YaQLuminousFr.setLoop(true);
            } else if (type == 5) {
                this.aniBF_YaQLuminous = new AnimationByFrame();
                this.aniBF_YaQLuminous.initByFrame("/res/pic/AnimBf/petShowYQ_06Bg/f_", 20);
                this.aniBF_YaQLuminous.setAnchor(106, 118);
                this.aniBF_YaQLuminous.setLoop(true);
                this.aniBF_YaQLuminousFr = new AnimationByFrame();
                this.aniBF_YaQLuminousFr.initByFrame("/res/pic/AnimBf/petShowYQ_06Fr/f_", 20);
                this.aniBF_YaQLuminousFr.setAnchor(106, 118);
                this.aniBF_YaQLuminousFr.setLoop(true);
            }
        }
    }

    /**
     * Body pass. KunLun others go to loadAnimInKunLun and XM mode to loadAnimInXMzhanChang. A
     * shape override nulls wing and body and rebuilds a body only for shapes 51..54, without
     * touching items or the effect set. Otherwise the body is chosen, and then wing, luminous,
     * items and the effect set are loaded.
     */
    public void loadAAnim() {
        String str;
        AniManager am = AniManager.getInstance();
        if (!this.m_isInKunLun || this.id == GameEngine.getChar().id) {
            if (this.m_xianmoType > 0) {
                loadAnimInXMzhanChang();
            } else {
                int inShape2 = getShape();
                if (inShape2 > 0) {
                    this.abody = null;
                    this.awing = null;
                    if (inShape2 == 51 || inShape2 == 52) {
                        if (inShape2 == 51) {
                            this.abody = am.getAni("marmor_s1", "mbody");
                        } else {
                            this.abody = am.getAni("farmor_s0", "fbody");
                        }
                    } else if (inShape2 == 53 || inShape2 == 54) {
                        if (inShape2 == 54) {
                            str = "f";
                        } else {
                            str = "m";
                        }
                        String file = "bt" + str + "b_s";
                        // Example: shape 54 loads image btfb_s1_1 with the animation btfb_s_1.
                        this.abody = am.getAni(String.valueOf(file) + "1_1", String.valueOf(file) + "_1");
                        this.abody.SetCurAni(7);
                    }
                } else {
                    int inArmor = getArmor();
                    this.awing = null;
                    int inSuit = getSuit();
                    if (this.sex) {
                        str = "f";
                    } else {
                        str = "m";
                    }
                    if (isPandaRider()) {
                        String prefix = "r_";
                        // Example: a female panda rider without armour loads image r_fbody with
                        // animation r_panda_fbody.
                        String file2 = String.valueOf(prefix) + "panda_";
                        // Order of choice for every mount: wedding outfit, then bare body when
                        // there is no armour, then full armour for the local character or when the
                        // single-armour option is off, then the shared armor_30_n look for other
                        // players.
                        if (getifwedding()) {
                            this.abody = am.getAni(String.valueOf(prefix) + str + "wedding", String.valueOf(file2) + str + "body");
                        } else if (inArmor == 0) {
                            this.abody = am.getAni(String.valueOf(prefix) + str + "body", String.valueOf(file2) + str + "body");
                        } else if (!MainCanvas.m_opti_singleAromr || this.ge == null || this.id == GameEngine.getChar().id) {
                            this.abody = am.getAni(getLoadArmorStr(ItemManager.getInstance().getItem(inArmor), prefix, str, inSuit), String.valueOf(file2) + str + "body");
                        } else {
                            this.abody = am.getAni(String.valueOf(prefix) + str + "armor_30_n", String.valueOf(file2) + str + "body");
                        }
                    } else if (isHellhoundRider()) {
                        String prefix2 = "r_";
                        String file3 = String.valueOf(prefix2) + "hellhound_";
                        if (getifwedding()) {
                            this.abody = am.getAni(String.valueOf(prefix2) + str + "wedding", String.valueOf(file3) + str + "body");
                        } else if (inArmor == 0) {
                            this.abody = am.getAni(String.valueOf(prefix2) + str + "body", String.valueOf(file3) + str + "body");
                        } else if (!MainCanvas.m_opti_singleAromr || this.ge == null || this.id == GameEngine.getChar().id) {
                            this.abody = am.getAni(getLoadArmorStr(ItemManager.getInstance().getItem(inArmor), prefix2, str, inSuit), String.valueOf(file3) + str + "body");
                        } else {
                            this.abody = am.getAni(String.valueOf(prefix2) + str + "armor_30_n", String.valueOf(file3) + str + "body");
                        }
                    } else if (isSwordRider() || isCarrotRider()) {
                        // Sword and carrot mounts use the on-foot names, with no prefix on either
                        // side.
                        String file4 = "";
                        if (getifwedding()) {
                            this.abody = am.getAni(String.valueOf(file4) + str + "wedding", String.valueOf(file4) + str + "body");
                        } else if (inArmor == 0) {
                            this.abody = am.getAni(String.valueOf(file4) + str + "body", String.valueOf(file4) + str + "body");
                        } else if (!MainCanvas.m_opti_singleAromr || this.ge == null || this.id == GameEngine.getChar().id) {
                            this.abody = am.getAni(getLoadArmorStr(ItemManager.getInstance().getItem(inArmor), file4, str, inSuit), String.valueOf(file4) + str + "body");
                        } else {
                            this.abody = am.getAni(String.valueOf(file4) + str + "armor_30_n", String.valueOf(file4) + str + "body");
                        }
                    } else {
                        // the image name uses only the rider prefix, the animation name adds the mount
                        String file5 = isdriver() ? "r_" : "";
                        String prefix3 = file5;
                        if (isdriver()) {
                            if (this.m_ridePetId == 100) {
                                file5 = String.valueOf(file5) + "calabash_";
                            } else if (this.m_ridePetId == 101) {
                                file5 = String.valueOf(file5) + "wolf_";
                            } else if (this.m_ridePetId == 102) {
                                file5 = String.valueOf(file5) + "kylin_";
                            } else if (this.m_ridePetId == 103) {
                                file5 = String.valueOf(file5) + "phnx_";
                            } else if (this.m_ridePetId == 105 || this.m_ridePetId == 106) {
                                file5 = String.valueOf(file5) + "unicorn_";
                            }
                        }
                        if (getifwedding()) {
                            this.abody = am.getAni(String.valueOf(prefix3) + str + "wedding", String.valueOf(file5) + str + "body");
                        } else if (inArmor == 0) {
                            this.abody = am.getAni(String.valueOf(prefix3) + str + "body", String.valueOf(file5) + str + "body");
                        } else if (!MainCanvas.m_opti_singleAromr || this.ge == null || this.id == GameEngine.getChar().id) {
                            this.abody = am.getAni(getLoadArmorStr(ItemManager.getInstance().getItem(inArmor), prefix3, str, inSuit), String.valueOf(file5) + str + "body");
                        } else {
                            this.abody = am.getAni(String.valueOf(prefix3) + str + "armor_30_n", String.valueOf(file5) + str + "body");
                        }
                    }
                    // The wing reads the same mount checks as the body, so it is rebuilt after the
                    // body with a matching prefix.
                    loadWing();
                    if (this.m_isZhuansheng) {
                        this.ani_luminousBg = AniManager.getInstance().getAni("transLuminous_Bg", "transLuminous_Bg");
                        this.ani_luminousFr = AniManager.getInstance().getAni("transLuminous_Fr", "transLuminous_Fr");
                    }
                    loadFabao();
                    loadJianLingAnim();
                }
            }
        } else {
            loadAnimInKunLun();
        }
    }

    /**
     * Builds the armour image name. A suit gives armor_s<suit> and the tianduan look gives
     * armor_x<wuxing>. Otherwise the item level is bucketed (1 and 10 to 1; 20; 30 and 40 to 30;
     * 50 and 60 to 50; 70; anything else to 80), and m_isZhuansheng forces 80. item is read only
     * in that last case.
     */
    public String getLoadArmorStr(CItem item, String path, String sex2, int suit) {
        int lv;
        String path2 = path;
        if (suit > 0) {
            lv = 500;
        } else if (isTianduanLook()) {
            lv = 100;
        } else {
            if (item.m_level == 1 || item.m_level == 10) {
                lv = 1;
            } else if (item.m_level == 20) {
                lv = 20;
            } else if (item.m_level == 30 || item.m_level == 40) {
                lv = 30;
            } else if (item.m_level == 50 || item.m_level == 60) {
                lv = 50;
            } else if (item.m_level == 70) {
                lv = 70;
            } else {
                lv = 80;
            }
            if (this.m_isZhuansheng) {
                lv = 80;
            }
        }
        if (lv == 500) {
            path2 = String.valueOf(path2) + sex2 + "armor_s" + suit;
        } else if (lv == 100) {
            path2 = String.valueOf(path2) + sex2 + "armor_x" + getWuxing();
        } else {
            // Level 1 ends in _n; other levels append getEquipClass(). Example: path r_, sex m and
            // level 60 give r_marmor_50 followed by the class string.
            path2 = String.valueOf(String.valueOf(String.valueOf(path2) + sex2) + "armor_") + lv;
            if (lv != 1) {
                path2 = String.valueOf(path2) + getEquipClass();
            } else {
                path2 = String.valueOf(path2) + "_n";
            }
        }
        return path2;
    }

    /**
     * Switches the item to skin type and clears the line layer. The effect is rebuilt from the
     * stored type and class.
     */
    public void chgFbSkin(int type) {
        AniManager am = AniManager.getInstance();
        this.aniFabao = am.getAni("fbSkin" + type, "fbSkin");
        this.m_fabaoXian = 0;
        this.aniFabaoXian = null;
        this.aniFabaoEff = am.getAni("fbEff" + this.m_fabaoType + "_" + this.m_fabaoClass, "fbEff");
    }

    /**
     * Types 1..5: m_fabaoXian of 0 or 1 adds the effect, 2 adds the line layer, and above 2 swaps
     * in the fbAniS animation alone. Types 10 and up are skins with no extra layers; 10..20 give
     * fbSkin1..fbSkin11. Types 6..9 leave every item field unchanged, and 0 or less clears them.
     */
    public void loadFabao() {
        if (getShape() > 0) {
            this.aniFabao = null;
            this.aniFabaoEff = null;
            this.aniFabaoXian = null;
            return;
        }
        AniManager am = AniManager.getInstance();
        if (this.m_fabaoType > 0) {
            if (this.m_fabaoType <= 5) {
                this.aniFabao = am.getAni("fbAni" + this.m_fabaoType, "fbAni");
                if (this.m_fabaoXian > 1) {
                    if (this.m_fabaoXian == 2) {
                        this.aniFabaoXian = am.getAni("fbXian", "fbEff");
                        this.aniFabaoEff = null;
                    } else {
                        this.aniFabao = am.getAni("fbAniS" + this.m_fabaoType, "fbAniS" + this.m_fabaoType);
                        this.aniFabaoXian = null;
                        this.aniFabaoEff = null;
                    }
                } else {
                    this.aniFabaoEff = am.getAni("fbEff" + this.m_fabaoType + "_" + this.m_fabaoClass, "fbEff");
                    this.aniFabaoXian = null;
                }
            } else if (this.m_fabaoType >= 10) {
                int indx = this.m_fabaoType - 9;
                if (indx <= 11) {
                    this.aniFabao = am.getAni("fbSkin" + indx, "fbSkin");
                } else if (indx <= 11 || indx > 22) {
                    this.aniFabao = am.getAni("fbSkinHh" + (indx - 22), "fbSkinHh" + (indx - 22));
                } else {
                    this.aniFabao = am.getAni("fbSkinXd1", "fbSkinXd1");
                }
                this.aniFabaoXian = null;
                this.aniFabaoEff = null;
            }
        } else {
            this.aniFabao = null;
            this.aniFabaoEff = null;
            this.aniFabaoXian = null;
        }
    }

    /**
     * The mount prefix mirrors loadAAnim. Types 1 and 11..18 use new wing images on the _newWing
     * animation, and 2 and 3 use the older wing animation; 1 and 15 share the white image. If
     * getifwing is true but the type is 0 or unlisted, awing keeps its previous value, which
     * loadAAnim has already set to null.
     */
    public void loadWing() {
        if (getShape() > 0) {
            this.awing = null;
            return;
        }
        AniManager am = AniManager.getInstance();
        String str = "m";
        if (this.sex) {
            str = "f";
        }
        String file = "";
        int wingType = getWingtype();
        if (getifwing() || wingType > 0) {
            if (isPandaRider()) {
                file = "r_panda_";
            } else if (isHellhoundRider()) {
                file = "r_hellhound_";
            } else if (isSwordRider() || isCarrotRider()) {
                file = "";
            } else if (isdriver()) {
                if (this.m_ridePetId == 100) {
                    file = "r_calabash_";
                } else if (this.m_ridePetId == 101) {
                    file = "r_wolf_";
                } else if (this.m_ridePetId == 102) {
                    file = "r_kylin_";
                } else if (this.m_ridePetId == 103) {
                    file = "r_phnx_";
                } else if (isUnicornRider()) {
                    file = "r_unicorn_";
                }
            }
            if (wingType == 1) {
                this.awing = am.getAni("newWing_white", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 2) {
                this.awing = am.getAni("wing2", String.valueOf(file) + str + "wing");
            } else if (wingType == 3) {
                this.awing = am.getAni("wing3", String.valueOf(file) + str + "wing");
            } else if (wingType == 11) {
                this.awing = am.getAni("newWing_pink", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 12) {
                this.awing = am.getAni("newWing_golden", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 13) {
                this.awing = am.getAni("newWing_green", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 14) {
                this.awing = am.getAni("newWing_blue", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 15) {
                this.awing = am.getAni("newWing_white", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 16) {
                this.awing = am.getAni("newWing_violet", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 17) {
                this.awing = am.getAni("newWing_red", String.valueOf(file) + str + "_newWing");
            } else if (wingType == 18) {
                this.awing = am.getAni("newWing_black", String.valueOf(file) + str + "_newWing");
            }
        } else {
            this.awing = null;
        }
    }

    /**
     * The ride layer is rewound only when actually mounted.
     */
    public void reloadAAnim() {
        loadAAnim();
        if (this.ashadow != null) {
            this.ashadow.Reset();
        }
        if (this.abody != null) {
            this.abody.Reset();
        }
        if (this.awing != null) {
            this.awing.Reset();
        }
        if (this.aweapon != null) {
            this.aweapon.Reset();
        }
        if (this.aweapon_eff != null) {
            this.aweapon_eff.Reset();
        }
        if (isdriver() && this.wolf_ride != null) {
            this.wolf_ride.Reset();
        }
        if (this.m_phenixEff != null) {
            this.m_phenixEff.Reset();
        }
        if (this.m_phenixLight != null) {
            this.m_phenixLight.Reset();
        }
    }

    /**
     * Weapon pass, skipped for KunLun others and for XM mode. Both weapon layers are cleared, then
     * rebuilt only when no shape is set and the weapon resolves to an item with a non-zero type.
     */
    public void loadWAnim() {
        if ((!this.m_isInKunLun || this.id == GameEngine.getChar().id) && this.m_xianmoType <= 0) {
            int inShape = getShape();
            AniManager am = AniManager.getInstance();
            int weapon = getWeapon();
            if (inShape > 0) {
                this.aweapon = null;
                this.aweffect = null;
            } else {
                this.aweapon = null;
                this.aweffect = null;
                int inSuit = getSuit();
                int inSbl = getShenbing();
                if (weapon > 0) {
                    CItem it = ItemManager.getInstance().getItem(weapon);
                    if (!(it == null || it.m_type == 0)) {
                        String file2 = "";
                        if (isPandaRider()) {
                            file2 = "r_panda_";
                        } else if (isHellhoundRider()) {
                            file2 = "r_hellhound_";
                        } else {
                            // The mount prefix follows the same ids as loadAAnim; sword and carrot
                            // riders drop it.
                            String file3 = "";
                            if (isdriver()) {
                                file3 = "r_";
                                if (this.m_ridePetId == 100) {
                                    file3 = String.valueOf(file3) + "calabash_";
                                } else if (this.m_ridePetId == 101) {
                                    file3 = String.valueOf(file3) + "wolf_";
                                } else if (this.m_ridePetId == 102) {
                                    file3 = String.valueOf(file3) + "kylin_";
                                } else if (this.m_ridePetId == 103) {
                                    file3 = String.valueOf(file3) + "phnx_";
                                } else if (this.m_ridePetId == 105 || this.m_ridePetId == 106) {
                                    file3 = String.valueOf(file3) + "unicorn_";
                                }
                            }
                            if (isSwordRider() || isCarrotRider()) {
                                file3 = "";
                            }
                            file2 = file3;
                        }
                        this.aweapon = getWAniBySuits(it, file2, inSuit, inSbl);
                        // Upgrade level 15 or more picks the weaponp image, 7..14 picks weaponb,
                        // and below 7 there is none.
                        int level = getWeaponULevel();
                        if (level >= 15) {
                            this.aweffect = am.getAni(Tools.makeImageSrc("weaponp"), Tools.makeAnimSrc("wpeffect"));
                        } else if (level >= 7) {
                            this.aweffect = am.getAni(Tools.makeImageSrc("weaponb"), Tools.makeAnimSrc("wpeffect"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Image name versus animation name. A suit without shenbing uses weapon_s1 for both; shenbing
     * adds _sb to the image, a shenqi item adds _s, and otherwise the plain weapon<type> is used.
     * Example: female, type 3 shenqi item, no suit gives image fweapon3_s with animation file +
     * fweapon3.
     */
    private Animation getWAniBySuits(CItem it, String file, int inSuit, int inSbl) {
        String ning;
        AniManager am = AniManager.getInstance();
        String str = "m";
        if (this.sex) {
            str = "f";
        }
        if (inSuit > 0) {
            if (inSbl > 0) {
                ning = String.valueOf(str) + "weapon" + it.m_type + "_sb";
                str = String.valueOf(str) + "weapon" + it.m_type;
            } else {
                ning = String.valueOf(str) + "weapon_s1";
                str = String.valueOf(str) + "weapon_s1";
            }
        } else if (inSbl > 0) {
            ning = String.valueOf(str) + "weapon" + it.m_type + "_sb";
            str = String.valueOf(str) + "weapon" + it.m_type;
        } else if (isShenqiWeapon(it)) {
            ning = String.valueOf(str) + "weapon" + it.m_type + "_s";
            str = String.valueOf(str) + "weapon" + it.m_type;
        } else {
            ning = String.valueOf(str) + "weapon" + it.m_type;
            str = String.valueOf(str) + "weapon" + it.m_type;
        }
        return am.getAni(ning, String.valueOf(file) + str);
    }

    // ids 15..20 within each block of 50 ids per weapon type
    public static boolean isShenqiWeapon(CItem it) {
        // Example: type 2 covers ids 65..70.
        return it.m_id >= ((it.m_type - 1) * 50) + 15 && it.m_id <= ((it.m_type - 1) * 50) + 20;
    }
  /**
   * Walking speed. setPlayerRide and setPlayerSpeed store four times the speed they are given.
   */
  public int MySpeed     = 32; 
  /**
   * Effective step speed. It equals MySpeed on its own, and a captain lowers it to team members'
   * speeds.
   */
  public int    move_step       = 32;
  
  /**
   * Weapon effect pass. The else belongs to the inner m_xianmoType test, so XM mode changes
   * nothing here, and other players in KunLun keep their current effect. With a shape set, the
   * effect is cleared.
   */
  public void loadWEAnim()
  {
	  if(false == m_isInKunLun||id==GameEngine.getChar().id)
	  if(m_xianmoType>0)
	  {
	  }
	  else
	  {
			  int shape    = getShape();
			  int shenbing=getShenbing();
			  if (shape <=0)
			  {
			    AniManager man = AniManager.getInstance();			    
			    // weapon effect, if any
			    int weapon   = getWeapon();
			    int suit     = getSuit();
			    int sbEffLv=getShenbingEff();
			    int weaponType=getWeaponType();
			    StringBuffer  anis;
			    String  pfile;
			    CItem it;
			    aweapon_eff = null; // cannot forget this one
			    if (weapon >0)
			    {
			      it       = ItemManager.getInstance().getItem(weapon);
			      pfile = "weff";
			      // A shenbing with an effect level uses the weffsb image for that weapon type and
			      // level. Example: type 3 and level 2 give aniSbEff/weffsb_w3_c2.
			      if(shenbing>0&&sbEffLv>0)
			      {
			    	  pfile="aniSbEff/weffsb_w"+weaponType+"_c"+sbEffLv;
			    	  anis = new StringBuffer(sex?"aniSbEff/weffsb_f_":"aniSbEff/weffsb_m_");
			    	  anis.append(getWeffRiderSuffix());
			    	  anis.append(it.m_type);
			    	  aweapon_eff = man.getAni(pfile, anis.toString());
			      }
			      else
			      {
			    	  int effLvl=getWpEffectLv();
			    	  if(effLvl>0)
			    	  {
					      // Effect level 1 gives _b, 2 _g, 3 _y and 4 _p; anything above 4 falls
					      // back to _b.
					      switch (effLvl)
					      {
					        case 1  : pfile += "_b"; break; 
					        case 2  : pfile += "_g"; break;
					        case 3  : pfile += "_y"; break;
					        case 4  : pfile += "_p"; break;
					        default : pfile += "_b"; break;  // blue elf
					      }
					      			      
					      
					      // _42 is added for weapon types 2 and 4, and also for any type when a
					      // suit is worn without shenbing.
					      if (suit > 0)
					      {
					        if (shenbing>0)
					        {
					          if(weaponType==2||weaponType==4)
					          {
							        pfile += "_42";
					          }            
					        }
					        else
					        {					        	   
					        	 pfile += "_42";
					        }            
					      }
					      else
					      {
					    	  if(weaponType==2||weaponType==4)
					    	  {
						          pfile += "_42";
					    	  }
					      }
					            
					      // Example: female unicorn rider, no suit, weapon type 2, item type 2,
					      // level 3: image weff_y_42 with animation weff_f_unicorn_2.
					      anis = new StringBuffer(sex?"weff_f_":"weff_m_");
					      anis.append(getWeffRiderSuffix());
					      if (suit > 0)
					      {
					    	  if(shenbing>0)
					    	  {
					    	       anis.append(it.m_type);
					    	  }
					    	  else
					    	  {
					    		  anis.append("s1");
					    	  }
					      }
					      else
					      { 
					        anis.append(it.m_type);
					      }  
					      aweapon_eff = man.getAni(pfile, anis.toString());
			    	  }
			      }
			    	
			    }			    
			  }
			  else
			  {
			    aweapon_eff = null;
			  }
			  
	  }
	  
  }

  /**
   * Replaces the effect with the shenbing one for effLv without checking the shenbing state.
   * getWeapon must resolve to an item.
   */
  public void changeWeff(int effLv)
  {
	  int weaponType=getWeaponType();
	  int weapon   = getWeapon();
	  CItem it    = ItemManager.getInstance().getItem(weapon);
	  String files="aniSbEff/weffsb_w"+weaponType+"_c"+effLv;
	  StringBuffer anis = new StringBuffer(sex?"aniSbEff/weffsb_f_":"aniSbEff/weffsb_m_");
	  anis.append(getWeffRiderSuffix());
      anis.append(it.m_type);
      aweapon_eff= AniManager.getInstance().getAni(files, anis.toString());	  
  }

  //create rider's prefix
	private String getWeffRiderSuffix(){
		String strRider = "";
		// check rider and modify animation file
	    if (this.isPandaRider()) 
		     {
	    	  strRider = "panda_";
		     }    
	    else if (this.isHellhoundRider())
	    {
	    	 strRider = "hellhound_";
	    }
	    else if (this.isSwordRider() || this.isCarrotRider())
	    { 
	    	strRider = ""; 
	    }
	    else if (this.isdriver())
	    {
	    	if(m_ridePetId == 100)//calabash
	    	{
	    		strRider = "cala_";
	    	}
	    	else if (m_ridePetId == 101) {
				strRider = "wolf_";
			}
	    	else if(m_ridePetId == 102) {
				strRider = "kylin_";
			}
	    	else if(m_ridePetId == 103){
	    		strRider = "phnx_";	    		
	    	}
	    	else if (m_ridePetId == 105 ||m_ridePetId == 106){
	    		strRider = "unicorn_";
	    	}
	    }
	    return strRider;
	}
	
	public boolean isUnicornRider()
	{
		return m_ridePetId==105 || m_ridePetId ==106;
	}

  /**
   * Rebuilds the weapons, then rewinds body, wing, weapon and mount layers; the weapon effect is
   * not rewound here.
   */
  public void reloadWAnim() {
	  loadWAnim();
	  if(ashadow!=null)
	  {
		  ashadow.Reset();
	  }
	  if(abody!=null)
	  {
		  abody.Reset();
	  }
	  if(awing!=null)
	  {
		  awing.Reset();
	  }
	  
	  if(aweapon!=null)
	  {
		  aweapon.Reset();
	  }
	  
	  if(wolf_ride!=null)
	  {
		  wolf_ride.Reset();
	  }
	  
	  if(wolf_armor!=null)
	  {
		  wolf_armor.Reset();
	  }
	  
	}

  /**
   * Stores the mount without reloading any animation. Example: speed 10 gives MySpeed 40, and a
   * team cap may then lower move_step.
   */
  public void setPlayerRide(int id,int equipid,int equipclass,int speed) {  	
  	m_ridePetId = id;
  	m_rideEquipId = equipid;
  	m_rideEquipClass = equipclass;  	
  	MySpeed=speed*4;
  	UpdatePlayerspeed();
  	
  }

  public void setPlayerSpeed(int speed)
  {
	  MySpeed=speed*4;
	  UpdatePlayerspeed();
  }
  
  /**
   * Uses the given value directly. As captain, any member whose MySpeed is below the captain's
   * MySpeed replaces move_step with its own.
   */
  public void SetPlayerspeed(int speed) {
  	move_step      = speed;
  	if(team!=null&&captain)
  	{
  		for(int i=1;i<team.nteam;i++)
  		{
  			if(MySpeed>team.members[i].MySpeed)
  				move_step=team.members[i].MySpeed;
  		}
  	}
  }
  
  /**
   * Only a captain with a team is limited by members' speeds. Member 0 is skipped. The slowest
   * member slower than the captain's MySpeed sets move_step.
   */
  public void UpdatePlayerspeed() {
  	// Example: a captain with MySpeed 40 and members at 32 and 36 ends at 32; without a team the
  	// result is simply 40.
  	move_step      = MySpeed;
  	if(team!=null&&captain)
  	{
  		for(int i=1;i<team.nteam;i++)
  		{
  			if(move_step>team.members[i].MySpeed)
  				move_step=team.members[i].MySpeed;
  		}
  	}
  }
  
  
  /**
   * Fixed group 5: frame 5 while moving and frame 1 when standing, drawn with no pet or side
   * monsters.
   */
  public void drawPlayer(Graphics g,int x,int y)
  {
	  drawP(g,5, x,y);
  }


  public boolean isMoving() {
  	return (moving > 0);
  }
  
  
  /**
   * Builds the follow-pet layers for petID; pm supplies the picture number for generic pets. Ids
   * 100..103 reuse mount art and 104..106 are hellhound and unicorn. Any other id is read as
   * realId = id % 1000, with j as the thousands digit.
   */
  private void loadFollowPet(Monster pm,int petID)
  {    
	  
	    AniManager amg=AniManager.getInstance();  
	    if(petID==100||petID==101||petID==102||petID==103)
	    {
	    	String str="";
	    	if(petID==100)//calabash      
	    	{
	    		str="r_calabash";
			}
	    	else if (petID==101) {//wolf
	    		str="r_wolf";  
			}
	    	else if(petID==102) {//kylin      
				str="r_kylin";
			}
	    	else if(petID==103){//phoenix      
				str="r_phnx";
				
			}
	    	m_apetShadow=amg.getAni("shadow", "shadow");	    	
	    	if(petID == 103)
	    	{
	    		String leff="phenixEff";
	    		String light="phenixLight";
	    		String str2;
	    		String str3=null;
	    		// Phoenix tiers need gear class 5 or more. Levels 40..69, 70..89 and 90 up pick
	    		// _40, _70 and _90 with matching effect layers; lower levels get the plain form.
	    		// Example: level 95 loads r_phnx_90 and phenixEff_90.
	    		if(getFollowPetEquipClass()>=5)
	    		{
		    		CItem it2    = ItemManager.getInstance().getItem(getFollowPetEquip());
		    		if(it2.m_level<40)
		    		{
		    			str2="r_phnx";
		    		}
		    		else if(it2.m_level>=40&&it2.m_level<70)
		    		{
		    			str2=str+"_40";
		    			str3="_40";
		    		}
		    		else if(it2.m_level>=70&&it2.m_level<90)
		    		{
		    			str2=str+"_70";
		    			str3="_70";
		    		}
		    		else if(it2.m_level>=90)
		    		{
		    			str2=str+"_90";
		    			str3="_90";
		    			
		    		}
		    		else
		    		{
		    			str2="r_phnx";		    			
		    		}
	    		}
	    		else
	    		{
	    			str2="r_phnx";	    			
	    		}
	    		m_apet=amg.getAni(str2, str);
	    		if(str3!=null)
	    		{
	    			m_fPhenixEff=amg.getAni(leff+str3, leff);
	    			m_fPhenixLight=amg.getAni(light+str3,light);
	    		}
	    		else
	    		{
	    			m_fPhenixEff=null;
	    			m_fPhenixLight=null;
	    		}
	    		
	    	}
	    	else
	    	{
	    		m_apet=amg.getAni(str, str);
	    		m_fPhenixEff=null;
	    		m_fPhenixLight=null;
	    		// Calabash, wolf and kylin get a gear layer at level 40 or more. A class below 3,
	    		// 3..4, and 5 or more picks n, b or g.
	    		if( getFollowPetEquip()>0)
	    		{
		    		CItem    it = ItemManager.getInstance().getItem(getFollowPetEquip());
		    		if(it.m_level>=40)
		    		{	    			
		    			if(it.m_level<70)			    			
		    				str+="_leather";
		    			else
		    				str+="_armour";		
		    			String str2;
		    			if(getFollowPetEquipClass()<3)
		    			{
			    			str2=str+"_n";	    			
		    			}
		    			else if(getFollowPetEquipClass()<5)
		    			{
			    			str2=str+"_b";	    			
		    			}
		    			else
		    			{
		    				
			    			str2=str+"_g";	    			
		    			}
			    		
			    		m_apetEquip=amg.getAni(str2, str);
		    		}
	    		}
	    	}
	    }
	    else if(petID==104)//hellhound
	    {
	    	m_apetShadow=amg.getAni("r_hellhound_shadow", "r_hellhound_shadow");
	    	m_apet=amg.getAni("r_hellhound", "r_hellhound");
	    }
	    else if(petID==105)//unicorn
	    {
	    	m_apetShadow=amg.getAni("r_unicorn_shadow", "r_unicorn_shadow");
	    	m_apet=amg.getAni("r_unicorn", "r_unicorn"); 	
	    }
	    else if(petID==106)//unicorn
	    {
	    	m_apetShadow=amg.getAni("r_unicorn_shadow", "r_unicorn_shadow");
	    	m_apet=amg.getAni("r_unicornB", "r_unicorn");
	    }
	    else
	    {
	    	// Example: id 3081 gives realId 81 and j 3, so frames load from btm81_j3_<dir>.
	    	int realId = petID%1000;
	    	int j = petID%10000/1000;
	    	if(realId>=80&&realId<=84)//80-84 use one animation per direction
	    	{
	    		m_apet=null;
	    		m_apetNew=new Animation[8];
	    		for(int i=0;i<8;i++){
	    			m_apetNew[i]=new Animation();
			    	if(i==3)//direction 3 uses the frames of direction 2
			    	{
			    		if(j>0)
				    		m_apetNew[i]=amg.getAni("btm"+realId+"_j"+j+"_2", "btm"+realId+"_3");
			    		else
			    			m_apetNew[i]=amg.getAni("btm"+realId+"_2", "btm"+realId+"_3");
			    	}
			    	else if(i==7)//direction 7 uses the frames of direction 6
			    	{
			    		
			    		if(j>0)
				    		m_apetNew[i]=amg.getAni("btm"+realId+"_j"+j+"_6", "btm"+realId+"_7");
			    		else
			    			m_apetNew[i]=amg.getAni("btm"+realId+"_6", "btm"+realId+"_7");
			    	}
			    	else
			    	{
			    		if(j>0)
				    		m_apetNew[i]=amg.getAni("btm"+realId+"_j"+j+"_"+i, "btm"+realId+"_"+i);
			    		else
		    				m_apetNew[i]=amg.getAni("btm"+realId+"_"+i, "btm"+realId+"_"+i);
			    		
			    	}	    	
	    		}
	    	}
	    	else
	    	{
	    		
		    	// YaQing forms: j above 0 uses btm65_jj<j>; otherwise class 10 gives btm65_s and
		    	// other classes btm65. No shadow is set here; drawPet loads one lazily.
		    	if(PetShow.isYaQing(realId))
		    	{			    			    	
		    		String str2="btm65";
		    		if(j>0)
		    		{
		    			str2="btm65_jj"+j;
		    			m_apet=amg.getAni(str2, "btm65_jj");
		    		}
		    		else
		    		{
		    			if(getFollowPetEquipClass()==10)
		    			{
			    			str2="btm65_s";
			    			m_apet=amg.getAni(str2, str2);
		    			}
		    			else
		    			{
			    			m_apet=amg.getAni(str2, str2);
		    			}
		    		}
			    	
			    	
		    	}
		    	else
		    	{
			    	m_apetShadow=amg.getAni("shadow", "shadow");
			    	// Generic pets are named from the monster's picture number, with _j<j> added
			    	// for a non-zero thousands digit.
			    	String str2="btm"+pm.getPic();
			    	if(j>0)
	    			{
			    		m_apet=amg.getAni(str2+"_j"+j, str2);
	    			}
	    			else
	    			{
			    		m_apet=amg.getAni(str2, str2); 
	    			}
		    	}
	    	}
	    }
	    
	    // Pet class 4 or 5 adds an overlay effect; other classes keep whatever effect was set
	    // before.
	    if (this.getFollowPetClass()==4)
	    {
	      m_petEffect = AniManager.getInstance().getAni("weaponb","wpeffect");         	   
	    }
	    else if (this.getFollowPetClass() ==5)
	    {          
	      m_petEffect = AniManager.getInstance().getAni("weaponp","wpeffect");
	    }
	  
	    // Recorded so drawPlayerandPet reloads only when the pet id changes.
	    m_loadedPetId=petID;
  }
  
  

  /**
   * Builds the side monsters from slot 0 (left) and slot 1 (right), so both arrays need at least
   * two entries. While the type array is null nothing happens and the loaded flag stays false.
   */
  public void loadZLingMonster()
  {
	  AniManager amg = AniManager.getInstance();
	  if(m_zhenlingType!=null)
	  {
		  String str;
		  int type=m_zhenlingType[0];
		  int qua= m_zhenlingQua[0];
		  
		  if(type>0&&type<5)
		  {
			  str="stMonster4_"+type;
			  m_monsLeft  = amg.getAni(str, str);		  
			  str="stMonsLight"+qua;
			  m_shadowLeft = amg.getAni(str, "stMonsLight");
		  }
		  else
		  {
			  m_monsLeft  = null;
			  m_shadowLeft = null;
		  }
		  
		  type=m_zhenlingType[1];		  
		  qua=m_zhenlingQua[1];
		  if(type>0&&type<5)
		  {
			  str="stMonster4_"+type;
			  
			  m_monsRight  = amg.getAni(str, str);		  
			  str="stMonsLight"+qua;
			  m_shadowRight = amg.getAni(str, "stMonsLight");
		  }
		  else
		  {
			  m_monsRight  = null;
			  m_shadowRight = null;
		  }
		  
		  m_zlMonsterLoaded=true;
	  }
  }
  
  /**
   * Main draw. It chooses the mode, places the follow pet relative to the mount's half size and
   * facing, and sets m_curPlayerAnim. It then refreshes footprints and paints the pet behind or in
   * front of the body, with a side monster on each side.
   */
  public void drawPlayerandPet(Graphics g, int x, int y)
  {
	  int dx=0;
	  int dy=0;
	  
	  int w=0;
	  int h=0;
	  Monster pm=null;
	  int attr=0;//no effect
	  
	  if(m_isInKunLun&&id!=GameEngine.getChar().id)
	  {
		  drawPlayerInKunLun(g,x,y);
	  }
	  else if(m_xianmoType>0)
	  {
		  drawPlayerInXMzhanChang(g,x,y);
	  }
	  else
	  {
		  if(m_zlMonsterLoaded==false)
		  {
			  loadZLingMonster();
		  }		 
		  int petID;
		  petID =getFollowPetID();  
		  
		  // Pets are hidden while ge.isInDXSL() is true, in a team, and for other players when the
		  // show-pet option is off. A player id of 0 skips the last two checks.
		  if(ge!=null&&ge.isInDXSL())
		  {
			  petID=0;
		  }
		  if (id>0&&(isTeam()||(!MainCanvas.m_opti_showPet&&ge!=null&&id!=GameEngine.getChar().id)))
		  {
			  petID=0;
		  }
		  
		  //sword and carrot mounts lift the player
		  int swardOffY = 0;
		  if(this.isSwordRider() ||this.isCarrotRider())
		  {
			  swardOffY = -20;
		  }
		  if(petID!=0)//follow the pet?
		  {
				pm=  ge.findMonster(petID);
				// A missing or non-animated monster falls back to a still image, loaded once. w
				// and h stay 0 on this path.
				if(pm==null||!pm.isAnimationshow())
				{
					if(m_imgPet==null&&pm!=null)
					{
						m_imgPet=ImageManager.getIns().getImage("/res/pic/btm" + pm.getPic() + ".png");
				    		if (this.getFollowPetClass()==4)
						 {
							 m_petEffect = AniManager.getInstance().getAni("weaponb","wpeffect");         	   
						 }
						 else if (this.getFollowPetClass() ==5)
						 {          
							 m_petEffect = AniManager.getInstance().getAni("weaponp","wpeffect");
						}
					}
				}
				else
				{
					// Animated pets get their layers rebuilt only when the id changes.
					if(m_loadedPetId!=petID)
					{
						
						loadFollowPet(pm,petID);
					}
			    	
					// Sizes below are looked up by the id modulo 1000. Unlisted ids take the
					// current animation's size, or 40 by 70 without one.
					petID=petID%1000; 
					if (petID== 100)//calabash
			        {
						w = 64;
			    		h = 64;
			        }
					else if (petID == 101 )//wolf
			        {
						if (face == 2 ||face==8)
						{
							w = 70;
				    		h = 70;
						}
						else
						{
							w = 60;
				    		h = 60;
						}
						
			        }
					else if(petID == 102)//kylin
			        {
						if (face == 2 ||face==8)
						{
							w = 100;
				    		h = 100;
						}
						else
						{
							w = 80;
				    		h = 80;
						}
						
			        }
					else if(petID == 103)//phnx
			        {
						if (face == 2)
						{
							w = 130;
				    		h = 130;
						}
						else if (face == 8)
						{
							w = 116;
				    		h = 116;
						}
						else
						{
							w = 60;
				    		h = 64;
						}
						
					}
					else if(petID==81)
					{
						w = 60;
						h = 90;
					}
					else if (m_apet!=null)
					{
						w=m_apet.getWidth();
						h=m_apet.getHeight();
					}
					else
					{
						w = 40;
						h = 70;
					}
				}
		    	
		  
		  // Half size of the character or mount, used to keep the pet clear of it. It is 42 by 48
		  // on foot, adjusted per mount and facing below, and taken from the ride animation for
		  // unlisted mount ids.
		  int rolehalfW=42;
		  int rolehalfH=48;
			
		  if (isdriver()||isHellhoundRider()) // mounts
		  {      
				if(isHellhoundRider())
				{
					// Hellhound: side facings widen the half width to 86, and facing 2 deepens the
					// half height to 120.
					if ((face == 4 ||face==6))//left right
					{
						rolehalfW = 86;
					}
					else if(face == 2){
						rolehalfH = 120;
					}
					
				}
				else if(m_ridePetId==100)//calabash
				{
					if ((face == 2 ||face==8))//up down
					{
						rolehalfH = 40;
					}
					else
					{
						rolehalfW = 40;
					}
				}
				else if (m_ridePetId==101) {//wolf
					if(face == 2 ||face==8)
					{
						rolehalfH=60;
					}
					else
					{
						rolehalfW=30;
						rolehalfH=30;
					}
					
				}
				else if(m_ridePetId==102) {//kylin
					if(face==2||face==8) 
					{
						rolehalfH=60;
					}
					else
					{
						rolehalfW=40;
						rolehalfH=40;
					}
				}
				else if(m_ridePetId==103){//phnx			  
					if(face==2) 
					{
						rolehalfW=65;
						rolehalfH=65;
					}
					else if(face==8){
						rolehalfW=58;
						rolehalfH=58;
					}
					else{
						rolehalfW=30;
						rolehalfH=32;
					}
				}
				else if (m_ridePetId==105||m_ridePetId==106) //unicorn
				{					
					// Unicorn: facing 8 sets the half height to 70, side facings the half width to
					// 88, and facing 2 keeps the defaults.
					if (face == 8) {
						rolehalfH=70;
					}
					else if (face != 2) {
						rolehalfW=88;
					}
				}
				else if(wolf_ride!=null)
				{
					  rolehalfW=  wolf_ride.getWidth()/2;
		    		  rolehalfH= wolf_ride.getHeight()/2;
				}
		  }
			
		  if(face==2)
		  {
			  // Face 2: an animated pet stands below, at rolehalfH under the player; a still image
			  // is centered on the player.
			  if (pm != null && pm.isAnimationshow()) {
				  dx=x;
				  dy =  y + rolehalfH;
				  m_fPetDx=dx;
				  m_fPetDy=dy-h/2;
			  }
			  else {
				  
				  dx = x - w/2;
				  dy = y-h/2;
				  m_fPetDx=dx+w/2;
				  m_fPetDy=dy;
			  }
			  
			 
		  }
		  else if(face==4)
		  {
			  
			  // Face 4: the pet sits to the right, pushed out again by rolehalfW for pets
			  // 100..103. Example: a wolf mount (rolehalfW 30) with a wolf pet (w 60, h 60) gives
			  // dx = x + 30 + 30 + 30 = x + 90 and m_fPetDy = y - 76.
			  if (pm != null && pm.isAnimationshow()) {
				  dx = x + rolehalfW +w/2;
				  dy = y;
				  if(petID ==103||petID ==102||petID ==101||petID == 100)
				  {
					  dx+=rolehalfW;
				  }
				  m_fPetDx=dx;
				  
				  if(petID == 103)
				  {
					  m_fPetDy=dy-h-32;
				  }
				  else if(petID == 101)
				  {
					  m_fPetDy=dy-h-16;
				  }
				  else
				  {
					  m_fPetDy=dy-h;
				  }
			  }
			  else {
				  dx = x +rolehalfW;
                  dy = y - h;
                 m_fPetDx=dx+w/2;
				 m_fPetDy=dy-6;
			  }
			 
              
			  // Only face 4 draws the pet with attr 2.
			  attr=2;
		  }
		  else if(face==6)
		  {
			  // Face 6 mirrors face 4 to the left and keeps attr at 0.
			  if (pm != null && pm.isAnimationshow()) {
			  dx = x - rolehalfW-w/2;
			  dy=y;
			  if(petID ==103||petID ==102||petID ==101||petID == 100)
				  {
					  dx-=rolehalfW;
				  }
			  m_fPetDx=dx;
			  if(petID == 103)
			  {
				  m_fPetDy=dy-h-32;
			  }
			  else if(petID == 101)
			  {
				  m_fPetDy=dy-h-16;
			  }
			  else
			  {
				  m_fPetDy=dy-h;
			  }
			  
		  }
		  else{ 
	          dx = x - rolehalfW-w;
              dy = y-h;
              m_fPetDx=dx+w/2;
              m_fPetDy=dy-6;

		  }
		  }
		  else if(face==8)
		  {
			  // Face 8: the pet goes above by twice rolehalfH. On foot, pets below id 100 come
			  // back down by a third of their height, and a phoenix pet moves up a further
			  // quarter.
			  if (pm != null && pm.isAnimationshow()) {
				  dx=x;
				  if(isdriver()){
					  dy = y-rolehalfH*2;
				  }
				  else{
					  dy = y-rolehalfH*2;
					  if(petID < 100)dy+=h/3; 
				  }
				  if(petID ==103)
				  {
					  dy-=h/4;
				  }
				  m_fPetDx=dx;
				  if(petID == 101)
				  {
					  m_fPetDy=dy-h/2-h/4;
				  } 
				  
				  else if(petID == 100||petID == 102 )
				  {
					  m_fPetDy=dy-h/2;
				  } 
				  else if(petID == 103)
				  {
					  m_fPetDy=dy-h/4;
				  }
				  else
				  {
					  m_fPetDy=dy-h;
				  }
				  
			  }
			  else {
				  
				  dx = x - w/2;
				  if(isdriver()){
					    dy = y-rolehalfH*2-h/2;
					  }
					  else{
						  dy = y-rolehalfH*2-h;
					  }
				  
				  m_fPetDx=dx+w/2;
				  m_fPetDy=dy-6;
			  }
		  }    
		  }
		  
		  m_curPlayerAnim=0;
		  if(face==2)     
		  {
			  m_curPlayerAnim=4;
		  }else if(face==8)
		  {
			  m_curPlayerAnim=5;
		  }
		  else if(face==4)
		  {
			    m_curPlayerAnim=6;
		  }
		  else if(face==6)
		  {
			    m_curPlayerAnim=7;
		  }
		  else
		  {
			  // An unknown facing becomes 5 with group 0, so a standing character then draws
			  // nothing, because drawP returns on a negative frame.
			  face=5;
		  }
		  // Must follow the group assignment above, because the footprint loader reads
		  // m_curPlayerAnim.
		  loadUnicornFlameAnim();
		  petID=petID%1000;
		  int cur=m_curPlayerAnim;
		  // Facing 8 draws the pet first so the body covers it. A standing pet uses its standing
		  // frame, except that a phoenix pet under a phoenix mount keeps the moving frame.
		  if(petID!=0&&face==8&&pm!=null)//behind draw
		  {
			  if(moving<=0)
			  {
		  			if(petID==103)
		  			{
		  				if(!isdriver())
		  					cur=m_curPlayerAnim-4;		  				
		  				else
		  				{
		  					if(petID==103&&m_ridePetId==103)
		  					;
		  					else
		  					{
		  						 cur=m_curPlayerAnim-4;	
		  					}
		  				}
		  			}
		  			else
		  			{
		  				 cur=m_curPlayerAnim-4;			  				
		  			}
			  }
		  		   // Map units (id 0 with pet 80 or 84) are drawn at the player's own point
		  		   // instead of the offset spot.
		  		   if(isMapUnit()){
		  			   drawPet(g,cur,pm,petID,x,y+swardOffY,w,h,attr);
		  		   }
		  		   else{
		  			   drawPet(g,cur,pm,petID,dx,dy+swardOffY,w,h,attr);
		  		   }	 
			  
		  }      
		  // One side monster is drawn before the body and the other after it; face 6 swaps which
		  // side comes first.
		  boolean showright;
		  if(face==4)
			  showright=true;
		  else if(face==6)
			  showright=false;
		  else if(face==2)    
			  showright=true;    
		  else
			  showright=true;    
		  
          //add for show Zhenling's monster 
          drawZlingMonster(g,m_curPlayerAnim,x,y+swardOffY,showright);
			
		  drawP(g,m_curPlayerAnim,x,y+swardOffY);
		  
		  drawZlingMonster(g,m_curPlayerAnim,x,y+swardOffY,!showright);
		  
		  // Other facings draw the pet after the body. Here a phoenix pet keeps its moving frame
		  // under any mount.
		  if(petID!=0&&face!=8&&pm!=null)//front draw
		  {
			  if(moving<=0)
			  {
		  			if(petID==103)
		  			{
		  				if(!isdriver())
		  					cur=m_curPlayerAnim-4;		  				
		  				else
		  				{
		  					if(petID==103)
		  					;
		  					else
		  					{
		  						 cur=m_curPlayerAnim-4;  
		  					}
		  				}
		  			}
		  			else
		  			{
		  				 cur=m_curPlayerAnim-4;			  				
		  			}
			  }
			  
			  if(isMapUnit()){
		  			   drawPet(g,cur,pm,petID,x,y+swardOffY,w,h,attr);
		  		   }
		  		   else{
		  			   drawPet(g,cur,pm,petID,dx,dy+swardOffY,w,h,attr);
		  		   }	 
				
		  }      
	  }
  }
  
  /**
   * Uses the raw pet id, not the id modulo 1000.
   */
  private boolean isMapUnit(){
	  int petID = getFollowPetID();
	  return id==0&& (petID==80 || petID==84);
  }

    /**
     * Paints the character layers in depth order: shadow, back effect layers, mount and its
     * effects, wing when behind, body and weapon in the order isWeaponTop gives, front luminous,
     * wing when in front, weapon glow, magic item and front effect layer.
     */
    private void drawP(Graphics g, int cura, int x, int y) {

        int pani = isMoving() ? cura : cura - 4;// 非方向帧
        // A standing group 0..3 gives a negative frame, and then nothing at all is drawn.
        if (pani < 0)
            return;

        if (ashadow != null) ashadow.DrawAni(g, pani, x, y, true, 0);

        int dxOffSet = getFabaoAniOffset()[0];
        int dyOffSet = getFabaoAniOffset()[1];
        int luminousOffX = getLuminousOffSet()[0];
        int luminousOffY = getLuminousOffSet()[1];
        int JianlingXOffSetBg = getJianLingXOffSet()[0];
        int JianlingXOffSet = getJianLingXOffSet()[1];
        int JianlingYOffSetBg = getJianLingYOffSet()[0];
        int JianlingYOffSet = getJianLingYOffSet()[1];

        // Mount layers count only when the ShiLian shape is not active.
        boolean hasRider = !isShiLianShape() && (isdriver() || getShape() > 0 || isPandaRider() || isHellhoundRider() || isSwordRider() || isCarrotRider());

        // next indexes the mount layers and pani the body. Standing normally drops both by 4, but
        // a phoenix mount keeps the moving frame for its mount layers. Moving on a sword drops
        // both to 0..3 to index the four-slot sword arrays; a carrot drops only the body frame.
        // Example: a moving sword rider facing 4 has cura 6, next 2 and pani 2.
        int next = cura;
        //动画切换
        if (hasRider) {
            if (moving <= 0) {
                if (m_ridePetId == 103) {
                    if(isPandaRider() || isHellhoundRider() || isSwordRider() || isCarrotRider()){
                        next -= 4;
                    }
                }else {
                    next -= 4;
                }
            } else {
                if (isSwordRider()) {
                    next -= 4;
                    pani -= 4;
                } else if (isCarrotRider()) {
                    pani -= 4;
                }
            }
        }
        // Background and back effect layers come before the mount so they sit behind it.
        if (ani_JianlingBg != null) {
            ani_JianlingBg.drawAni(g, x + JianlingXOffSetBg, y + JianlingYOffSetBg);
        }
        if (ani_luminousBg != null) {
            ani_luminousBg.DrawAni(g, x + luminousOffX, y + luminousOffY, 0);
        }
        if (ani_JianlingBk != null) {
            ani_JianlingBk.drawAni(g, x + JianlingXOffSet, y + JianlingYOffSet);
        }

        if (hasRider) {

            // The hellhound flash background and back layers sit under the mount, and its front
            // layer is drawn over the armour below.
            if (aniBF_flashBg != null) {
                aniBF_flashBg.drawAni(g, x, y);
            }
            if (aniBF_flashBk != null) {
                aniBF_flashBk.drawAni(g, x, y);
            }
            //　护剑拖尾
            if (isSwordRider() && m_riderNew != null) {
                if (m_riderNew[next] != null)
                    m_riderNew[next].DrawAni(g, x, y, 0);
                if (moving > 0 && m_riderTrail != null) {
                    if (m_riderTrail[next] != null)
                        m_riderTrail[next].DrawAni(g, x, y, 0);
                }
            }
            //凤凰光效。
            if (m_phenixLight != null) {
                m_phenixLight.DrawAni(g, next, x, y, true, 0);
            }
            //麒麟足迹。
            if (m_unicornFprint != null) {
                // While standing, the footprint shows frame 1.
                if (moving > 0) {
                    m_unicornFprint.DrawAni(g, x, y, 0);
                } else {
                    m_unicornFprint.DrawAni(g, 1, x, y, false, 0);
                }
            }
            //骑狼
            if (wolf_ride != null) {
                wolf_ride.DrawAni(g, next, x, y, true, 0);
            }
            if (wolf_armor != null) {
                wolf_armor.DrawAni(g, next, x, y, true, 0);
            }
            //凤凰特效。
            if (m_phenixEff != null) {
                m_phenixEff.DrawAni(g, next, x, y, true, 0);
            }
            if (aniBF_flashFr != null) {
                aniBF_flashFr.drawAni(g, x, y);
            }
            if (m_unicornFlame != null) {
                m_unicornFlame.DrawAni(g, x, y, 0);
            }
        }
        // Frames 0 and 4 draw the wing after the body; every other frame draws it behind.
        if ((pani != 0) && (pani != 4) && awing != null)
            awing.DrawAni(g, pani, x, y, true, 0);

        int shape = getShape();
        // Shapes 53 and 54 always use frame 6 for the body and weapon layers.
        if (shape == 53 || shape == 54) {
            pani = 6;
        }
        // 武器与人物的绘制顺序
        boolean m_isWeaponTop = isWeaponTop(pani);
        if (m_isWeaponTop) {
            if (abody != null) {
                abody.DrawAni(g, pani, x, y, true, 0);
            }
            if (aweapon != null) {
                aweapon.DrawAni(g, pani, x, y, true, 0);
            }
            if (aweapon_eff != null) {
                aweapon_eff.DrawAni(g, pani, x, y, true, 0);
            }
        } else {
            if (aweapon != null) {
                aweapon.DrawAni(g, pani, x, y, true, 0);
            }
            if (aweapon_eff != null) {
                aweapon_eff.DrawAni(g, pani, x, y, true, 0);
            }
            if (abody != null) {
                abody.DrawAni(g, pani, x, y, true, 0);
            }
        }
        if (ani_luminousFr != null) {
            ani_luminousFr.DrawAni(g, pani, x + luminousOffX, y + luminousOffY, true, 0);
        }
        if ((pani == 0 || pani == 4) && awing != null)
            awing.DrawAni(g, pani, x, y, true, 0);
        if (aweffect != null) {
            aweffect.DrawAni(g, pani, x, y, true, 0);
        }
        if (aniFabao != null) {
            int anW = 0;
            int anH = 0;
            if (m_fabaoType >= 10) {
                anW = 60;
                anH = 30;
                if (m_fabaoType == 12)
                {
                    anW = 80;
                }
            } else if (m_fabaoXian > 1) {
                if (m_fabaoXian == 2) {
                    anW = 46;
                    anH = 36;
                } else {
                    anW = 40;
                    anH = 30;
                }
            } else {
                anW = 42;
                anH = 32;
            }
            if (m_fabaoXian == 2) {
                if (aniFabaoXian != null) {
                    if (abody != null) {
                        aniFabaoXian.DrawAni(g, pani, x + dxOffSet + anW, y + dyOffSet - abody.getHeight() + anH, true, 0);
                    }
                }
            } else if (m_fabaoXian == 1) {
                if (aniFabaoEff != null) {
                    if (abody != null) {
                        aniFabaoEff.DrawAni(g, pani, x + dxOffSet + anW, y + dyOffSet - abody.getHeight() + anH, true, 0);
                    }
                }
            }
            if (aniFabao != null) {
                if (abody != null) {
                    aniFabao.DrawAni(g, 0, x + dxOffSet + anW, y + dyOffSet - abody.getHeight() + anH, true, 0);
                }
            }
        }
        if (ani_JianlingFr != null) {
            ani_JianlingFr.drawAni(g, x + JianlingXOffSet, y + JianlingYOffSet);
        }
    }

    /**
     * Places one side monster 48 pixels to the side for facing 2 and the default facings, or 36
     * pixels above or below for facings 4 and 6. isright picks which pair is drawn and which sign
     * the offset takes.
     */
    private void drawZlingMonster(Graphics g, int cura, int x, int y, boolean isright) {
        int pani = isMoving() ? cura : cura - 4;// 非方向帧
        if (pani < 0)
            return;
        int offx = 0;
        int offy = 0;
        int rolehalfW = 48;
        int offHeight = 36;
        if (face == 0x02) {
            if (isright) {
                offx = rolehalfW;
            } else {
                offx = -rolehalfW;
            }
        } else if (face == 0x04) {
            if (isright) {
                offy = -offHeight;
            } else {
                offy = offHeight;
            }
        } else if (face == 0x06) {
            if (isright) {
                offy = offHeight;
            } else {
                offy = -offHeight;
            }
        } else {
            if (isright) {
                offx = -rolehalfW;
            } else {
                offx = rolehalfW;
            }
        }
        if (isright) {
            if (m_shadowRight != null) {
                m_shadowRight.DrawAni(g, pani, x + offx, y + offy, true, 0);
            }
            if (m_monsRight != null) {
                m_monsRight.DrawAni(g, pani, x + offx, y + offy, true, 0);
            }
        } else {
            if (m_shadowLeft != null) {
                m_shadowLeft.DrawAni(g, pani, x + offx, y + offy, true, 0);
            }
            if (m_monsLeft != null) {
                m_monsLeft.DrawAni(g, pani, x + offx, y + offy, true, 0);
            }
        }
    }

    private void drawPetface8(Graphics g, int curPAnim, Monster pm, int petID, int dx, int dy, int w, int h, int attr) {
        if (curPAnim < 0)
            return;
        if (aniBF_YaQLuminous != null) {
            aniBF_YaQLuminous.drawAni(g, dx, dy);
        }

        if (pm.isAnimationshow()) {
            switch (petID) {
                case 100:
                case 101:
                case 102:
                case 103:
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_fPhenixLight != null) {
                        m_fPhenixLight.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_apet != null) {
                        m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_apetEquip != null) {
                        m_apetEquip.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_fPhenixEff != null) {
                        m_fPhenixEff.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    break;
                case 62:
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    } else {
                        m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    break;
                case 63:
                case 64:
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    break;

                case 104: {
                    if (m_aDogLuminous != null) {
                        m_aDogLuminous.drawAni(g, dx, dy);

                    } else {
                        if (m_apetShadow != null) {
                            m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                        }
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    loadBlameAnim();
                    if (m_petFlame != null) {
                        m_petFlame.DrawAni(g, dx, dy, 0);
                    }
                    if (m_aDogLuminousFr != null) {
                        m_aDogLuminousFr.drawAni(g, dx, dy);
                    }
                }
                break;
                case 105:
                case 106: {//麒麟兽
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    if (m_unicornFlame_Fp == null) {
                        m_unicornFlame_Fp = AniManager.getInstance().getAni("unicornFlame", "unicornFlame");
                    }
                    if (m_unicornFlame_Fp != null) {
                        m_unicornFlame_Fp.DrawAni(g, dx, dy, 0);
                    }
                    if (m_unicornFprint_Fp != null) {
                        if (moving > 0) {
                            m_unicornFprint_Fp.DrawAni(g, dx, dy, 0);
                        } else {
                            m_unicornFprint_Fp.DrawAni(g, 1, dx, dy, false, 0);
                        }
                    }
                }
                break;
                default: {
                    if ((petID >= 65 && petID <= 70) || ge.isLimitedPet(petID)) {
                        if (m_apetShadow != null) {
                            m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                        } else {
                            m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                        }
                        m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);

                    } else if (petID >= 80 && petID <= 84) {
                        if (m_apetNew != null) {
                            if (petID == 81 || petID == 84) {
                                if (m_apetShadow != null) {
                                    m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                                } else {
                                    m_apetShadow = AniManager.getInstance().getAni("shadow", "shadow");
                                }
                            }
                            if (m_apetNew[curPAnim] != null) {
                                m_apetNew[curPAnim].DrawAni(g, dx, dy, 0);
                            }
                        }
                    } else {
                        if (m_apetLuminous != null) {
                            m_apetLuminous.DrawAni(g, curPAnim, dx, dy + 6, true, 0);
                        } else {
                            if (m_apetShadow != null) {
                                m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                            } else {
                                m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                            }
                        }
                        m_apet.DrawAni(g, dx, dy, attr);
                    }
                }
                break;
            }
        } else {
            Tools.drawImage(g, dx, dy, m_imgPet, 0, 0, m_imgPet.getWidth(), m_imgPet.getHeight(), attr);
        }
        if (m_petEffect != null) m_petEffect.DrawAni(g, 0, dx, dy, true, 0);
        if (aniBF_YaQLuminousFr != null) {
            aniBF_YaQLuminousFr.drawAni(g, dx, dy);
        }
    }

    private void drawPetface2(Graphics g, int curPAnim, Monster pm, int petID, int dx, int dy, int w, int h, int attr) {
        if (curPAnim < 0)
            return;
        if (aniBF_YaQLuminous != null) {
            aniBF_YaQLuminous.drawAni(g, dx, dy);
        }

        if (pm.isAnimationshow()) {
            switch (petID) {
                case 100:
                case 101:
                case 102:
                case 103:
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_fPhenixLight != null) {
                        m_fPhenixLight.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    if (m_apetEquip != null) {
                        m_apetEquip.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_fPhenixEff != null) {
                        m_fPhenixEff.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    break;
                case 62:
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    } else {
                        m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    break;
                case 104: {
                    if (m_aDogLuminous != null) {
                        m_aDogLuminous.drawAni(g, dx, dy);
                    } else {
                        if (m_apetShadow != null) {
                            m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                        }
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    loadBlameAnim();
                    if (m_petFlame != null) {
                        m_petFlame.DrawAni(g, dx, dy, 0);
                    }
                    if (m_aDogLuminousFr != null) {
                        m_aDogLuminousFr.drawAni(g, dx, dy);
                    }
                }
                break;
                case 105:
                case 106: {//麒麟兽
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    if (m_unicornFlame_Fp == null) {
                        m_unicornFlame_Fp = AniManager.getInstance().getAni("unicornFlame", "unicornFlame");
                    }
                    if (m_unicornFlame_Fp != null) {
                        m_unicornFlame_Fp.DrawAni(g, dx, dy, 0);
                    }
                    if (m_unicornFprint_Fp != null) {
                        if (moving > 0) {
                            m_unicornFprint_Fp.DrawAni(g, dx, dy, 0);
                        } else {
                            m_unicornFprint_Fp.DrawAni(g, 1, dx, dy, false, 0);
                        }
                    }
                }
                break;
                default: {
                    if ((petID >= 65 && petID <= 70) || ge.isLimitedPet(petID)) {
                        if (m_apetShadow != null) {
                            m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                        } else {
                            m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                        }
                        m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    } else if (petID == 63 || petID == 64) {
                        m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    } else if (petID >= 80 && petID <= 84) {
                        if (m_apetNew != null) {
                            if (petID == 81 || petID == 84) {
                                if (m_apetShadow != null) {
                                    m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                                } else {
                                    m_apetShadow = AniManager.getInstance().getAni("shadow", "shadow");
                                }
                            }
                            if (m_apetNew[curPAnim] != null) {
                                m_apetNew[curPAnim].DrawAni(g, dx, dy, 0);
                            }
                        }
                    } else {
                        if (m_apetLuminous != null) {
                            m_apetLuminous.DrawAni(g, curPAnim, dx, dy + 6, true, 0);
                        } else {
                            if (m_apetShadow != null) {
                                m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                            } else {
                                m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                            }
                        }
                        m_apet.DrawAni(g, dx, dy, attr);
                    }
                }
                break;
            }
        } else {
            Tools.drawImage(g, dx, dy, m_imgPet, 0, 0, m_imgPet.getWidth(), m_imgPet.getHeight(), attr);
        }
        if (m_petEffect != null) m_petEffect.DrawAni(g, 0, dx, dy, true, 0);
        if (aniBF_YaQLuminousFr != null) {
            aniBF_YaQLuminousFr.drawAni(g, dx, dy);
        }
    }
    
    /**
     * Paints the follow pet at (dx, dy), with layers chosen by id family; a negative frame draws
     * nothing. pm must be non-null. A missing shadow is loaded here and first appears on the next
     * call.
     */
    private void drawPet(Graphics g, int curPAnim, Monster pm, int petID, int dx,
            int dy, int w, int h, int attr) {
        if (0 <= curPAnim) {
            //压镇天师光圈动画
            if (aniBF_YaQLuminous != null) {
                aniBF_YaQLuminous.drawAni(g, dx, dy);
            }
            if (pm.isAnimationshow()) {
                // 画宠物
                if (petID == 100 || petID == 101 || petID == 102 ||petID == 103) {
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    
                    //凤凰光圈特效
                    if (m_fPhenixLight != null) {
                        m_fPhenixLight.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    
                    if (m_apet != null) {
                        m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    if (m_apetEquip != null) {
                        m_apetEquip.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }       
                    //凤凰身体特效
                    if (m_fPhenixEff != null) {
                        m_fPhenixEff.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                } else if (petID == 104) {
                    //狗的光影
                    if (m_aDogLuminous != null) {
                        m_aDogLuminous.drawAni(g, dx, dy);
                    } else {
                        if (m_apetShadow != null) {
                            m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                        }
                    }
                    //狗
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    // 画火焰
                    loadBlameAnim();
                    if (m_petFlame != null) {
                        m_petFlame.DrawAni(g, dx, dy, 0);
                    }
                    //狗Fr
                    if (m_aDogLuminousFr != null) {
                        m_aDogLuminousFr.drawAni(g, dx, dy);
                    } 
                } else if (petID == 105 || petID == 106) {//脚下影子+动画
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    }
                    // The unicorn flame is loaded on first draw; the pet footprint comes from
                    // loadUnicornFlameAnim.
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                    if (m_unicornFlame_Fp == null) {
                        m_unicornFlame_Fp = AniManager.getInstance().getAni("unicornFlame", "unicornFlame");
                    }
                    if (m_unicornFlame_Fp != null) {
                        m_unicornFlame_Fp.DrawAni(g, dx, dy, 0);
                    }
                    // 移动时画动画, 静止时画固定帧
                    if (m_unicornFprint_Fp != null) {
                        if (moving > 0) {
                            m_unicornFprint_Fp.DrawAni(g, dx, dy, 0);
                        } else {
                            m_unicornFprint_Fp.DrawAni(g, 1, dx, dy, false, 0);
                        }
                    }
                } else if (petID == 62) {
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    } else {
                        m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                } else if (petID == 63 || petID == 64) {
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                } else if ((petID >= 65 && petID <= 70) || ge.isLimitedPet(petID)) {
                    if (m_apetShadow != null) {
                        m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                    } else {
                        m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                    }
                    m_apet.DrawAni(g, curPAnim, dx, dy, true, 0);
                } else if (petID >= 80 && petID <= 84) { // 画新的宠物
                    if (m_apetNew != null) {
                        if (petID == 81 || petID == 84) {
                            if (m_apetShadow != null) {
                                m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                            } else {// Load 脚下影子
                                m_apetShadow = AniManager.getInstance().getAni("shadow", "shadow");          
                            }
                        }
                        // The frame number indexes the eight direction slots directly.
                        if (m_apetNew[curPAnim] != null) {
                            m_apetNew[curPAnim].DrawAni(g, dx, dy, 0);
                        }
                    }
                } else {
                     // 宠物在地图上的光圈显示
                    if (m_apetLuminous != null) {
                        // The halo replaces the shadow and is drawn 6 pixels lower.
                        m_apetLuminous.DrawAni(g, curPAnim, dx, dy + 6, true, 0);
                    } else {
                        if (m_apetShadow != null) {
                            m_apetShadow.DrawAni(g, curPAnim, dx, dy, true, 0);
                        } else {
                            m_apetShadow = AniManager.getInstance().getAni(Tools.makeImageSrc("shadow"), Tools.makeAnimSrc("shadow"));
                        }
                    }
                    // Generic pets draw their current animation with attr, which is 2 when facing
                    // 4.
                    m_apet.DrawAni(g, dx, dy, attr);
                }
            } else {
               // Still image path; m_imgPet must already have been loaded by drawPlayerandPet.
               Tools.drawImage(g, dx, dy, m_imgPet, 0, 0, m_imgPet.getWidth(), m_imgPet.getHeight(), attr); 
            }
            if (m_petEffect != null) {
                m_petEffect.DrawAni(g, 0, dx, dy, true, 0);
            }
            //压镇天师圣灵动画, 前
            if (aniBF_YaQLuminousFr != null) {
                aniBF_YaQLuminousFr.drawAni(g, dx, dy);
            }
            
        }
    }
    
    /**
     * Returns {dx, dy} for the item, all zeros when no item is loaded. Item width is 50, 80 for
     * types 10 and up, and 120 for type 21; facing 6 shifts left by that width plus a margin.
     * Example: on foot, facing 6, type 12 gives (-96, -16).
     */
    private int[] getFabaoAniOffset() {
        int[] pos = new int[2];
        int fabaoW = 50;
        if (m_fabaoType >= 10) {
            fabaoW = 80;
            if (m_fabaoType == 21) {
                fabaoW = 120;
            }
        }
        if (aniFabao != null) {
            if (isPandaRider()) {
                if (face == 2) {
                    pos[1] = -4;
                } else if (face == 4) {
                    pos[1] = -24;
                } else if (face == 6) {
                    pos[0] = -fabaoW - 18;
                    pos[1] = -24;
                } else if (face == 8) {
                    pos[1] = -24;
                }
            } else if (isHellhoundRider()) {
                if (face == 2) {
                    pos[1] = -12;
                } else if (face == 4) {
                    pos[1] = -24;
                } else if (face == 6) {
                    pos[0] = -fabaoW - 18;
                    pos[1] = -24;
                } else if (face == 8) {
                    pos[1] = -24;
                }
            } else if (isSwordRider() || isCarrotRider()) {
                if (face == 6) {
                    pos[0] = -fabaoW - 40;
                }
                pos[1] = 12;
            } else if (isUnicornRider()) {
                if (face == 2) {
                    pos[1] = -8;
                } else if (face == 4) {
                    pos[1] = -36;
                } else if (face == 6) {
                    pos[0] = -fabaoW - 24;
                    pos[1] = -36;
                } else if (face == 8) {
                    pos[1] = -36;
                }
            } else if (m_ridePetId > 0) {
                if (face == 2) {
                    if (m_ridePetId == 103) {
                        pos[1] = -16;
                    } else {
                        pos[1] = -16;
                    }
                } else if (face == 4) {
                    if (m_ridePetId == 103) {
                        pos[0] = -8;
                        pos[1] = -36;
                    } else {
                        pos[1] = -24;
                    }
                } else if (face == 6) {
                    if (m_ridePetId == 103) {
                        pos[0] = 8 - fabaoW;
                        pos[1] = -36;
                    } else {
                        pos[0] = -fabaoW - 24;
                        pos[1] = -24;
                    }
                } else if (face == 8) {
                    if (m_ridePetId == 100) {
                        pos[1] = 16;
                    } else if (m_ridePetId == 102) {
                        pos[1] = -36;
                    } else if (m_ridePetId == 103) {
                        pos[1] = -16;;
                    } else {
                        pos[1] = -32;
                    }
                }
            } else {
                pos[1] = -16;
                if (face == 2) {
                    pos[0] = 16;
                } else if (face == 4) {
                    pos[0] = 16;
                } else if (face == 6) {
                    pos[0] = -16 - fabaoW;
                } else if (face == 8) {
                    pos[0] = 6;
                }
            }
        }
        return pos;
    }
    
    /**
     * 骑乘时光圈的偏移
     */
    public int[] getLuminousOffSet() {
        int[] pos = new int[2];
        if (isPandaRider()) {
            if (face == 4) {
                pos[0] = 4;
            } else if (face == 6) {
                pos[0] = -4;
            }
        } else if (isHellhoundRider() || isUnicornRider()) {
            if (face == 4) {
             	pos[0] = 4;
            } else if (face == 6) {
             	pos[0] = -4;
            }
       	} else if (isSwordRider() || isCarrotRider()){
        }else if (m_ridePetId == 103) {
            if (face == 4) {
                pos[0] = -18;
            } else if (face == 6) {
                pos[0] = 18;
            }
        } else if (m_ridePetId == 100) {
            if (face == 8) {
                pos[1] = 16;
            }
        }
        return  pos;
    }
    
    /**
     * Slot 0 offsets the background layer and slot 1 the back and front layers. Only mount ids
     * 100..103 move them; for example, a calabash facing 8 shifts both down by 16.
     */
    public int[] getJianLingYOffSet() {
       int[] Ypos = new int[2];
       if (isSwordRider() || isCarrotRider()) {
       }else if (m_ridePetId > 0) {
            if (m_ridePetId == 100) {
                if (face != 2 && face != 4 && face != 6) {
                    Ypos[0] = 16;
                    Ypos[1] = 16;
                }
            } else if (m_ridePetId == 101) {
                if (face == 2) {
                    Ypos[1] = -4;
                } else if (face != 4 && face != 6) {
                    Ypos[1] = -12;
                    
                } else {
                    Ypos[1] = -4;
                }
            } else if (m_ridePetId == 102) {
                if (face == 2) {
                    Ypos[1] = -12;
                } else if (face != 4 && face != 6) {
                    Ypos[1] = -12;
                    
                } else {
                    Ypos[1] = -12;
                }
            } else if (m_ridePetId == 103) {
                if (face == 2) {
                    Ypos[0] = 0;
                    Ypos[1] = -8;
                } else if (face == 4 || face == 6) {
                    Ypos[0] = 0;
                    Ypos[1] = -24;
                }
                    
            }
        }else{
            Ypos[0] = 0;
            Ypos[1] = 0;
        }
       return Ypos;
    }
    /**
     * Slot 0 is for the background, slot 1 for back and front. Only the phoenix mount shifts them:
     * 12 left when facing 4 and 8 right when facing 6.
     */
    public int[] getJianLingXOffSet() {
        int[] Xpos = new int[2];
        if (isPandaRider() || isHellhoundRider() || isSwordRider() || isCarrotRider()) {
   
        } else if (m_ridePetId > 0) {
            if (m_ridePetId == 100 || m_ridePetId == 101 || m_ridePetId == 102) {
                
            } else if (m_ridePetId == 103) {
               if (face == 2) {
                } else if (face == 4) {
                    Xpos[0] = -12;
                    Xpos[1] = -12;
                } else if (face == 6) {
                     Xpos[0] = 8;
                     Xpos[1] = 8;
                }
            }
        } else {
            Xpos[0] = 0;
            Xpos[1] = 0;
        }
       return Xpos;
    }

    /**
     * True means the body is drawn first and the weapon over it. Frames 0, 2, 3, 4, 6 and 7 always
     * return true, while 1 and 5 depend on the weapon type. Type 2 is on top unless a suit is worn
     * without shenbing; type 5 on frame 5 is on top only on the wolf mount without suit armour.
     * Frames outside 0..7 return false.
     */
    public boolean isWeaponTop(int curani) {
        boolean top = false;
        int weapon = getWeaponType();
        boolean suit = getSuit() > 0 ? true : false;
        boolean shenbing = getShenbing() > 0 ? true : false;
        boolean hasbody = false;
        if (getArmor()>0 && getSuit() >0) {
           hasbody = true; 
        }

        switch (curani) {
            case 0 :
            case 2 :
            case 3 :
            case 4 :
            case 6 :
            case 7 :
                top = true;
                break;
            case 1 :
                if (weapon == 2) {
                    top = suit ? shenbing : true;
                } else {
                    top = false;
                }
                
                break;
            case 5 :
                if (weapon == 2) {
                    top = suit ? shenbing : true;
                } else if (weapon == 1 || weapon == 4) {
                    top = false;
                } else if(weapon ==5){
                    top = m_ridePetId == 101 ? (hasbody ? false : true ) : false;
                }
                break;
        }
        return top;
    }
    
    /**
     * -1 and 0 both mean on foot.
     */
    public boolean isdriver() {
        return m_ridePetId > 0;
    }

    public void setMap(int m) {
        atmap = ((short) m);
    }

    /**
     * Moves instantly and drops any queued steps and offsets.
     */
    public void setPos(int x, int y, int f) {
        posx = ((byte) x);
        posy = ((byte) y);
        face = ((byte) f);
        clearMove();
    }

    /**
     * As setPos, and a captain also places every follower on the same tile and facing.
     */
    public void setCPos(int x, int y, int f) {
        posx = ((byte) x);
        posy = ((byte) y);
        face = ((byte) f);
        clearMove();

        if (team == null || !captain)
            return;
        for (int i = 1; i < team.nteam; i++) {
            team.members[i].setPos(x, y, f);
        }
    }
    
    /**
     * Debug overlay of the main layer references at fixed screen rows.
     */
    public void dump(Graphics g) {
        g.drawString("id=" + id + " abody=" + abody, 0, 60, Graphics.LEFT
                | Graphics.TOP);
        g.drawString("aweapon=" + aweapon, 0, 100, Graphics.LEFT | Graphics.TOP);
        g.drawString("aweffect=" + aweffect, 0, 120, Graphics.LEFT | Graphics.TOP);
        g.drawString("face=" + face, 0, 140, Graphics.LEFT | Graphics.TOP);
        g.drawString("ashadow=" + ashadow, 0, 160, Graphics.LEFT | Graphics.TOP);
    }
	
	/**
	 * Tier value read by three mounts: panda tiers, hellhound tiers above 10, and the sword index
	 * as the value minus 19.
	 */
	public abstract byte getPandaType();

	public abstract boolean isPandaRider();

	public abstract boolean isTianduanLook();
	public abstract boolean isShiLianShape();

	public abstract boolean isCarrotRider();
	public abstract boolean isHellhoundRider();

	public abstract boolean isSwordRider();

	public abstract boolean getifwedding();

	public abstract boolean getifwing();
	
	public abstract int getWingtype();

	public abstract int getArmor();
	
	public abstract int getWeapon();
	
	
	//装备职业限定字符
	public abstract String getEquipClass();
	//帽子职业
	public abstract int getHelmetClass();
	//武器职业
	public abstract int getWeaponType();
	//衣服职业
	public abstract int getArmorClass();
	
	public abstract boolean isFighting();

	public abstract int getHelmet();

	/**
	 * Positive values switch the armour to armor_s<suit> and the weapon to the suit names.
	 */
	public abstract int getSuit();
	
	/**
	 * Positive values replace mount, body and items through the shape tables in loadShap and
	 * loadAAnim.
	 */
	public abstract int getShape();
	
	public abstract int getShenbing();
	public abstract int getShenbingEff();

	/**
	 * 0 means no pet. Values above 1000 carry a variant in the thousands digit.
	 */
	public abstract int getFollowPetID();

	public abstract int getFollowPetClass();

	public abstract int getFollowPetEquip();

	public abstract int getFollowPetEquipClass();
	
	/**
	 * 0 means no weapon effect; 1..4 pick the effect suffix.
	 */
	public abstract int getWpEffectLv();
	public abstract int getWeaponULevel();
	public abstract int getWuxing();
	
	
	/**
	 * 根据m_AnimTypeInKunLun随机加载坐骑动画
	 */
	public void loadAnimInKunLun()
	{
		AniManager aniMag=AniManager.getInstance();
		int shape=0;
		if(m_AnimTypeInKunLun==1)
		{
			shape=4+Tools.getRandom(6);
		}
		else if(m_AnimTypeInKunLun==2)
		{
			shape=4+Tools.getRandom(12);
		}
		else if(m_AnimTypeInKunLun==3)
		{
			shape=4+Tools.getRandom(18);
		}
		else if (m_AnimTypeInKunLun==4) {
			shape=4+Tools.getRandom(21);
		}
		else {
			shape=4+Tools.getRandom(6);
		}
		
		String body = null;
		String effs = null;
		String file = null;
		String eff = null;
		if (shape == 4) {
			body = "r_calabash";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString(), 
					new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);
			
			body = new StringBuilder(body).append("_leather").toString();
			file = new StringBuilder(file).append("_leather").toString();
			file += "_n";
			wolf_armor =  aniMag.getAni(file, body);
		}else if (shape == 5) {
			body = "r_calabash";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			 body = new StringBuilder(body).append("_leather").toString();
			 file = new StringBuilder(file).append("_leather").toString();
			 file += "_b";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 6) {
			 body = "r_calabash";
			 file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			 body = new StringBuilder(body).append("_leather").toString();
			 file = new StringBuilder(file).append("_leather").toString();
			 file += "_g";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 7) {
			body = "r_calabash";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_n";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 8) {
			body = "r_calabash";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			 body = new StringBuilder(body).append("_armour").toString();
			 file = new StringBuilder(file).append("_armour").toString();
			file += "_b";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 9) {
			 body = "r_calabash";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_g";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 10) {
			 body = "r_wolf";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			 body = new StringBuilder(body).append("_leather").toString();
			file = new StringBuilder(file).append("_leather").toString();
			file += "_n";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 11) {
			body = "r_wolf";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString(), 
					new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_leather").toString();
			file = new StringBuilder(file).append("_leather").toString();
			file += "_b";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 12) {
			 body = "r_wolf";
			 file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString(), 
					new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_leather").toString();
			file = new StringBuilder(file).append("_leather").toString();
			file += "_g";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 13) {
			 body = "r_wolf";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_n";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 14) {
			body = "r_wolf";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_b";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 15) {
			body = "r_wolf";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_g";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 16) {
			 body = "r_kylin";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			 body = new StringBuilder(body).append("_leather").toString();
			 file = new StringBuilder(file).append("_leather").toString();
			 file += "_n";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 17) {
			body = "r_kylin";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString(), 
					new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_leather").toString();
			file = new StringBuilder(file).append("_leather").toString();
			file += "_b";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 18) {
			body = "r_kylin";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString(),
					new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_leather").toString();
			file = new StringBuilder(file).append("_leather").toString();
			file += "_g";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 19) {
			body = "r_kylin";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_n";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 20) {
			body = "r_kylin";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					, new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_b";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 21) {
			body = "r_kylin";
			file = body;
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(file).append("_shadow").toString());
			wolf_ride = aniMag.getAni(body, file);

			body = new StringBuilder(body).append("_armour").toString();
			file = new StringBuilder(file).append("_armour").toString();
			file += "_g";
			wolf_armor = aniMag.getAni(file, body);
		}else if (shape == 22) {
			// The phoenix here uses r_phenix names and no armour layer.
			body = "r_phenix";
			file = "phenixEff";
			eff = "phenixLight";
			ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(body).append("_shadow").toString());
			effs = "_40";
			wolf_ride = aniMag.getAni(body+effs, body);
			if (effs != null) {
				m_phenixEff = aniMag.getAni(new StringBuilder(file).append(effs).toString(), file);
				m_phenixLight = aniMag.getAni(new StringBuilder(eff).append(effs).toString(), eff);
			}
			wolf_armor = null;
		}else if (shape == 23) {
			 body = "r_phenix";
			 file = "phenixEff";
			 eff = "phenixLight";
			 ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(body).append("_shadow").toString());
			 effs = "_70";
			 wolf_ride = aniMag.getAni(body+effs, body);
			if (effs != null) {
				m_phenixEff = aniMag.getAni(new StringBuilder(file).append(effs).toString(), file);
				m_phenixLight = aniMag.getAni(new StringBuilder(eff).append(effs).toString(), eff);
			}
			wolf_armor = null;
		}else if (shape == 24) {
			 body = "r_phenix";
			 file = "phenixEff";
			 eff = "phenixLight";
			 ashadow = aniMag.getAniT(new StringBuilder(body).append("_shadow").toString()
					,new StringBuilder(body).append("_shadow").toString());
			effs = "_90";
			wolf_ride = aniMag.getAni(body+effs, body);
			if (effs != null) {
				m_phenixEff = aniMag.getAni(new StringBuilder(file).append(effs).toString(), file);
				m_phenixLight = aniMag.getAni(new StringBuilder(eff).append(effs).toString(), eff);
			}
			wolf_armor = null;
		}

		// Shapes below 22 drop the phoenix effect layers.
		if (shape < 22)
		{
			m_phenixEff = null;
			m_phenixLight = null;
		}
	
	}
	
	
	
	
	/**
	 * Other players in KunLun show only mount layers, with no body or weapon. Standing uses the
	 * group minus 4, the same as drawP.
	 */
	private void drawPlayerInKunLun(Graphics g, int x, int y) {
		int curani = 0;
		if (face == 2) {
			curani = 4;
		} else if (face == 8) {
			curani = 5;
		} else if (face == 4) {
			curani = 6;
		} else if (face == 6) {
			curani = 7;
		} else {
			face = 5;
		}

		if (moving <= 0)
			curani -= 4;

		if (ashadow != null)
		{
			ashadow.DrawAni(g, curani, x, y, true, 0);
		}

		if (m_phenixLight != null)
			m_phenixLight.DrawAni(g, curani, x, y, true, 0);

		if (wolf_ride != null)
		{
			wolf_ride.DrawAni(g, curani, x, y, true, 0);
		}
		if (wolf_armor != null)
		{
			wolf_armor.DrawAni(g, curani, x, y, true, 0);
		}

		if (m_phenixEff != null)
			m_phenixEff.DrawAni(g, curani, x, y, true, 0);

	}

	
	/**
	 * XM mode builds a fixed mount: 1 gives the phoenix at the _90 tier with effects, anything
	 * else the kylin with _g armour. Body, wing and weapon layers follow, using r_phnx_ or
	 * r_kylin_ animation prefixes and no suit or shenbing variants.
	 */
	private void loadAnimInXMzhanChang() 
	{
		AniManager aniMag = AniManager.getInstance();

		int armor = getArmor();
		
		awing = null;

		String prev_sex = "r_", file = "m", effs = null;
		if (sex)
			file = "f";
			
		wolf_armor = null;
		m_phenixEff = null;
		m_phenixLight = null;

			String file_mount = "r";
			if (m_xianmoType==1)
			{
				file_mount = new StringBuilder(file_mount).append("_phnx").toString();
				 String effct = "phenixEff";
				 String light = "phenixLight";
				ashadow = aniMag.getAni(Tools.makeImageSrc("shadow"), 
						Tools.makeAnimSrc("shadow"));
				 effs = "_90";
				wolf_ride = aniMag.getAni(new StringBuilder(file_mount).append(effs).toString(),
						file_mount);
				if (effs != null) {
					m_phenixEff = aniMag.getAni(new StringBuilder(effct)
									.append(effs).toString(), effct);
					m_phenixLight = aniMag.getAni(new StringBuilder(light).append(
									effs).toString(), light);
				}
			}
			else
			{
				/*---------------- 麒麟类型 -----------------------*/
				file_mount = new StringBuilder(file_mount).append("_kylin").toString();
				
				ashadow = aniMag.getAni(Tools.makeImageSrc(new StringBuilder(file_mount).append("_shadow").toString()), 
					Tools.makeAnimSrc(new StringBuilder(file_mount).append("_shadow").toString()));
				
				wolf_ride = aniMag.getAni(Tools.makeImageSrc(file_mount),
						Tools.makeAnimSrc(file_mount));
				
				file_mount = new StringBuilder(file_mount).append("_armour").toString();
				 effs = "_g";
				wolf_armor = aniMag.getAni(Tools.makeImageSrc(new StringBuilder(file_mount).append(effs).toString()),
						Tools.makeAnimSrc(file_mount));
			}

		prev_sex = "r_";
		// 图片名不带坐骑前缀，动画名带坐骑前缀
		String img_prev = prev_sex;
		if (m_xianmoType == 1)
			prev_sex = new StringBuilder(prev_sex).append("phnx_").toString();
		else
			prev_sex = new StringBuilder(prev_sex).append("kylin_").toString();
		if (getifwedding()) {

			abody = aniMag.getAni(Tools.makeImageSrc(new StringBuilder(img_prev).append(file).append("wedding").toString()),
					Tools.makeAnimSrc(new StringBuilder(prev_sex).append(file)
							.append("body").toString()));
		} else {
			if (armor == 0) {
				abody = aniMag
						.getAni(
								Tools
										.makeImageSrc(new StringBuilder(img_prev)
												.append(file).append("body")
												.toString()),
								Tools.makeAnimSrc(new StringBuilder(prev_sex)
										.append(file).append("body")
										.toString()));
			} else {
				if (MainCanvas.m_opti_singleAromr
						&& ge != null
						&& id != GameEngine.getChar().id) {
					img_prev += file + "armor_30_n";
					abody = aniMag.getAni(img_prev,
							new StringBuilder(prev_sex).append(file)
									.append("body").toString());
				} else {
					// Same level buckets as getLoadArmorStr.
					CItem item = ItemManager.getInstance().getItem(armor);
					int l = 1;

					if (item.m_level == 1 || item.m_level == 10)
						l = 1;
					else if (item.m_level == 20)
						l = 20;
					else if (item.m_level == 30 || item.m_level == 40)
						l = 30;
					else if (item.m_level == 50 || item.m_level == 60)
						l = 50;
					else if (item.m_level == 70)
						l = 70;
					else
						l = 80;

					if (m_isZhuansheng)
					{
						l=80;
					}
					img_prev = new StringBuilder(img_prev).append(file).append("armor_").append(l).toString();
					if (l != 1)
						img_prev = new StringBuilder(img_prev).append(getEquipClass())
								.toString();
					else
						img_prev = new StringBuilder(img_prev).append("_n").toString();
					abody = aniMag
							.getAni(
									Tools.makeImageSrc(img_prev),
									Tools.makeAnimSrc(new StringBuilder(prev_sex)
											.append(file).append("body")
											.toString()));
				}
			}
		}

		/* weapon */
		loadWing();
		int weapon_index = getWeapon();
		aweapon = null;
		aweffect = null;
		aweapon_eff = null;
		if (weapon_index > 0) {
			prev_sex = "r_";
			file = "m";
			if (sex)
				file = "f";
			if (m_xianmoType == 1)
				prev_sex = new StringBuilder(prev_sex).append("phnx_").toString();
			else
				prev_sex = new StringBuilder(prev_sex).append("kylin_").toString();
			CItem item = ItemManager.getInstance().getItem(weapon_index);
			if (item != null && item.m_type != 0) {
				String weapon_file = new StringBuilder(file).append("weapon").append(item.m_type)
						.toString();
				aweapon = aniMag
						.getAni(Tools.makeImageSrc(weapon_file),Tools
								.makeAnimSrc(new StringBuilder(prev_sex).append(weapon_file).toString()));
				int weule = getWeaponULevel();
				if (weule>= 15)
					aweffect = aniMag.getAni(
							Tools
									.makeImageSrc("weaponp"), Tools
									.makeAnimSrc("wpeffect"));
				else if (weule >= 7)
					aweffect = aniMag
							.getAni(
									Tools
											.makeImageSrc("weaponb"), Tools
											.makeAnimSrc("wpeffect"));

				// The weapon effect uses the same level suffixes and _42 for types 2 and 4, with a
				// mount prefix fixed by m_xianmoType.
				file = "weff";
				int lv = getWpEffectLv();
				if (lv > 0) {
					switch (lv) {
					case 1: {
						file = new StringBuilder(String.valueOf(file)).append("_b").toString();
					}
						break;
					case 2: {
						file = new StringBuilder(String.valueOf(file)).append("_g").toString();
					}
						break;
					case 3: {
						file = new StringBuilder(String.valueOf(file)).append("_y").toString();
					}
						break;
					case 4: {
						file = new StringBuilder(String.valueOf(file)).append("_p").toString();
					}
						break;
					default:
						file = new StringBuilder(String.valueOf(file)).append("_b").toString();
						break;
					}
					int type = getWeaponType();

					if (type == 2 || type == 4)
						file = new StringBuilder(file).append("_" + 42).toString();

					StringBuffer prev_sex_sb = new StringBuffer(
							sex ? "weff_f_" : "weff_m_");
					if (m_xianmoType == 1)
						prev_sex_sb.append("phnx_");
					else
						prev_sex_sb.append("kylin_");
					prev_sex_sb.append(item.m_type);
					prev_sex = prev_sex_sb.toString();
					aweapon_eff = aniMag.getAni(file, prev_sex);
				}
			}
		}

	}

	/**
	 * Mount layers come first, then wing, body and weapon under the same order rules as drawP.
	 * There is no pet, side monster or magic item in this mode.
	 */
	private void drawPlayerInXMzhanChang(Graphics g, int x, int y) {
		int curani = 0;
		if (face == 2) {
			curani = 4;
		} else if (face == 8) {
			curani = 5;
		} else if (face == 4) {
			curani = 6;
		} else if (face == 6) {
			curani = 7;
		} else {
			face = 5;
		}

		if (moving <= 0)
			curani -= 4;

		if (ashadow != null)
		{
			ashadow.DrawAni(g, curani, x, y, true, 0);
		}

		if (m_phenixLight != null)
			m_phenixLight.DrawAni(g, curani, x, y, true, 0);

		if (wolf_ride != null)
		{
			wolf_ride.DrawAni(g, curani, x, y, true, 0);
		}
		if (wolf_armor != null)
		{
			wolf_armor.DrawAni(g, curani, x, y, true, 0);
		}
		
		

		if (m_phenixEff != null)
			m_phenixEff.DrawAni(g, curani, x, y, true, 0);
		
		
		//翅膀在前面的动画
				if(curani!=0 && curani != 4)
				{
					if (awing != null)
						awing.DrawAni(g, curani, x, y, true, 0);
				}

		if (isWeaponTop(curani)) {

			if (abody != null)
				abody.DrawAni(g, curani, x, y, true, 0);

			if (aweapon != null)
				aweapon.DrawAni(g, curani, x, y, true, 0);

			if (aweapon_eff != null)
				aweapon_eff.DrawAni(g, curani, x, y, true, 0);

		} else {
			if (aweapon != null)
				aweapon.DrawAni(g, curani, x, y, true, 0);

			if (aweapon_eff != null)
				aweapon_eff.DrawAni(g, curani, x, y, true, 0);

			if (abody != null)
				abody.DrawAni(g, curani, x, y, true, 0);
			
		}

		//翅膀在后面的动画
		if (curani == 0 || curani == 4)
		{
			if (awing != null)
				awing.DrawAni(g, curani, x, y, true, 0);
		}

		if (aweffect != null)
			aweffect.DrawAni(g, curani, x, y, true, 0);

	}
}
