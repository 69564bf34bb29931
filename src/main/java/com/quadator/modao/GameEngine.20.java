package com.quadator.modao;
import com.quadator.widget.KeyResult;
import com.quadator.widget.PopupList;

import javax.microedition.lcdui.Canvas;

import util.MainMidlet;

/**
 * Holds the in-game state: the main menu grid, team commands, NPC lists, and the handlers that
 * decode received packets and switch m_subst to the matching screen.
 */
public class GameEngine {
    private CharInfo m_charinfo;
    private Backpack m_back;
    private Bangpai m_bang;
    private Shop m_shop;
    private ShowSetting m_showSetting;
    private MagicBox m_mgbox;
    private Help m_help;
    private int m_menusel;
    private int[] m_submenu;
    public boolean m_guideTeam;
    public byte m_guideTeamStep;

    private int m_state;
    private int m_gstate;
    private boolean m_conbat;

    private int m_eshopGotoTab;

    private int m_destx;

    private int m_desty;
    private boolean m_autonav;
    private int m_dmap;
    private int m_dposx;
    private int m_dposy;
    private int m_dface;

    private CNPC[] npcs;
    private byte nnpc;
    private Enemy[] enemys;
    private byte nenemy;

    public boolean m_inbat;
    public boolean m_isInKuafu;

    public Map m_map;
    public Battle m_battle;

    public PetShow m_petshow;
    public Mall m_mall;
    public boolean m_initMallWhenRecv;

    private TeamD m_team;

    private Chat m_chat;
    private ChatNew m_chatnew;

    private Flower[] m_flowerflow;
    private Coin[] m_coinflow;
    private Protechny[] m_Protechny;
    public static boolean m_useOldChat;
    private int m_battleMode;

    public static byte[] m_sendbuf;
    public static int m_subst;

    /**
     * Size and top edge of one main-menu cell. Four columns take 4 * 178 = 712 pixels of width.
     */
    static int menuUnitW = 178;
    static int menuUnitH = 75;
    static int menuStartY = 98;

    private void handleMainMenu() {
        if (m_gstate == 0) {
            boolean enternext = false;
            // Shifts bind looser than subtraction, so this is (SCREEN_WIDTH - 4 * menuUnitW) / 2,
            // which centres the four 178-wide columns. A 800-wide screen gives (800 - 712) / 2 =
            // 44.
            int sx1 = MainCanvas.SCREEN_WIDTH - (menuUnitW << 2) >> 1;
            int sy1 = menuStartY;
            // the main menu is a 4x4 grid of cells, numbered column by column
            for (int i = 0; i < 16; i++) {
                int startX = i / 4;
                int startY = i % 4;
                int dx = sx1 + menuUnitW * startX;
                int dy = sy1 + menuUnitH * startY;
                if (Canvas.touched(dx, dy, menuUnitW, menuUnitH)) {
                    m_menusel = i;
                    enternext = true;
                    break;
                }
            }
            // This key leaves the menu before any cell is acted on.
            if (press(262144)) {
                backMain();
                return;
            }
            // A key press without a touch keeps the m_menusel left from an earlier pass, so the
            // last chosen cell opens again.
            if (!enternext && !press(131072) && !press(65536)) {
                return;
            }
            // Cells that act directly leave strs null. Only a non-null list opens a popup and
            // moves m_gstate to 1.
            String[] strs = null;
            if (m_menusel == 0) {
                strs = new String[]{Const.SubMenu[32], Const.SubMenu[33], Const.SubMenu[42], Const.SubMenu[43]};
            } else if (m_menusel == 4) {
                goBackpack();
            } else if (m_menusel == 8) {
                goPet();
            } else if (m_menusel == 12) {
                goTask();
            } else if (m_menusel == 1) {
                goTeam();
                if (m_guideTeam && m_guideTeamStep == 1) {
                    m_guideTeamStep = 2;
                }
            } else if (m_menusel == 5) {
                reqScenePath();
            } else if (m_menusel == 9) {
                reqQueryHot();
            } else if (m_menusel == 13) {
                if (m_isInKuafu) {
                    addScrollTip("该场景不支持此功能！");
                } else {
                    // The Bangpai object is created once and then kept for later openings.
                    if (m_bang == null) {
                        m_bang = new Bangpai(this);
                    }
                    m_subst = 16;
                }
            } else if (m_menusel == 2) {
                goPShop();
            } else if (m_menusel == 6) {
                goWorldMap();
            } else if (m_menusel == 10) {
                if (m_isInKuafu) {
                    addScrollTip("该场景不支持此功能！");
                } else {
                    goPostEmail(0);
                }
            } else if (m_menusel == 14) {
                goChatRoom();
            } else if (m_menusel == 3) {
                strs = new String[]{Const.SubMenu[17], Const.SubMenu[28], Const.SubMenu[20], Const.SubMenu[36],
                        Const.SubMenu[35]};
            } else if (m_menusel == 7) {
                if (MainCanvas.UC_VERSION) {
                    strs = new String[]{Const.SubMenu[41], Const.SubMenu[14]};
                } else if (!MainCanvas.ANZHI_VERSION && !MainCanvas.QIHU360_VERSION) {
                    strs = new String[]{Const.SubMenu[29], Const.SubMenu[45], Const.SubMenu[46], Const.SubMenu[14]};
                } else {
                    strs = new String[]{Const.SubMenu[14]};
                }
            } else if (m_menusel == 11) {
                strs = new String[]{Const.SubMenu[13], Const.SubMenu[18], Const.SubMenu[39], Const.SubMenu[30]};
            } else if (m_menusel == 15) {
                goNewMall();
            }
            if (strs != null) {
                // Uses the same column and row split as the touch test, for example cell 6 gives
                // column 1 and row 2.
                int sx = sx1 + m_menusel / 4 * menuUnitW;
                int sy = sy1 + m_menusel % 4 * menuUnitH;
                Tools.print("ge sy = " + sy + ", sy1 = " + sy1);
                m_gstate = 1;
                // the popup opens below the cell, or above it for the bottom row
                if (m_menusel % 4 != 3) {
                    sy += menuUnitH;
                } else {
                    // Moves the popup up by its own height (entry count times PopupList.gapY) so
                    // the bottom row's list stays above the cell.
                    sy -= strs.length * PopupList.gapY;
                }
                Tools.print("ge sy = " + sy + ", sy1 = " + sy1 + ", m_menusel = " + m_menusel);
                PopupList.getIns().init(sx, sy, strs, false);
            }
            return;
        }
        // While m_gstate is not 0, input goes to the popup. A key of 2 means an entry was chosen
        // and 1 means it was dismissed. Any other key keeps the popup open.
        KeyResult kr = PopupList.getIns().keyPressed(m_parent.m_key_push);
        if (kr.key == 2) {
            switch (m_menusel) {
                case 0:
                    if (kr.value == 0) {
                        goCharInfo();
                    } else if (kr.value == 1) {
                        goCharMedal(1);
                    } else if (kr.value == 2) {
                        goYuanying();
                    } else if (kr.value == 3) {
                        if (m_isInKuafu) {
                            addScrollTip("该场景不支持此功能！");
                        } else {
                            reqContestPermissionMine(3);
                            goContest(0, true);
                        }
                    }
                    break;
                case 3:
                    if (kr.value == 0) {
                        reqOutEntrapment();
                        backMain();
                    } else if (kr.value == 1) {
                        String strTel = "电话：000-00000000";
                        goPromptMsg(strTel);
                        backMain();
                    } else if (kr.value == 2) {
                        m_parent.sendCmd(108, null, 0);
                        backMain();
                    } else if (kr.value == 3) {
                        if (m_isInKuafu) {
                            addScrollTip("该场景不支持此功能！");
                        } else {
                            reqQueryActivity(0);
                        }
                    } else if (kr.value == 4) {
                        goHelp();
                    }
                    break;
                case 7:
                    // The flag order here must give the same entries as the strs built for cell 7.
                    // The single-entry list holds only SubMenu[14] at index 0, while the
                    // four-entry list has it at index 3.
                    if (MainCanvas.QIHU360_VERSION) {
                        if (kr.value == 0) {
                            // Characters of level 20 or more get a confirmation first; lower
                            // levels exit at once.
                            if (getChar().getLevel() >= 20) {
                                goExitConfirm();
                            } else {
                                m_parent.Exit();
                            }
                        }
                    } else if (MainCanvas.UC_VERSION) {
                        if (kr.value == 0) {
                            backMain();
                            m_parent.m_main.goUcLogout();
                        } else if (kr.value == 1) {
                            MainMidlet.goUcExit();
                        }
                    } else if (MainCanvas.ANZHI_VERSION) {
                        if (kr.value == 0) {
                            if (getChar().getLevel() >= 20) {
                                goExitConfirm();
                            } else {
                                m_parent.Exit();
                            }
                        }
                    } else if (kr.value == 0) {
                        backMain();
                        m_parent.go("http://wap.game.example");
                    } else if (kr.value == 1) {
                        backMain();
                        m_parent.go("https://www.developer.example/user_agreement.html");
                    } else if (kr.value == 2) {
                        backMain();
                        m_parent.go("https://www.developer.example/privacy_policy.html");
                    } else if (kr.value == 3) {
                        if (getChar().getLevel() >= 20) {
                            goExitConfirm();
                        } else {
                            m_parent.Exit();
                        }
                    }
                    break;
                case 9:
                    if (kr.value == 0) {
                        reqQueryHot();
                    } else if (kr.value == 1) {
                        reqQueryFUQI();
                    } else if (kr.value == 2) {
                        reqQueryMaster();
                    } else if (kr.value == 3) {
                        reqQueryBlack();
                    }
                    break;
                case 10:
                    if (kr.value == 0) {
                        goPostEmail(0);
                    } else {
                        goMailBox();
                    }
                    break;
                case 11:
                    if (kr.value == 0) {
                        goHotkey(0);
                    } else if (kr.value == 1) {
                        goHotkey(1);
                    } else if (kr.value == 2) {
                        goShowSetting();
                    } else if (kr.value == 3) {
                        goMagicBox();
                    }
                    break;
                case 12:
                    if (kr.value == 0) {
                        goTask();
                    } else if (kr.value == 1) {
                        reqAvailableTask();
                    }
                    break;
                case 13:
                    backMain();
                    break;
                default:
                    break;
            }
            // After any chosen entry, the grid takes input again, even when the entry switched
            // m_subst.
            m_gstate = 0;
        } else if (kr.key == 1) {
            m_gstate = 0;
        }
    }

    private void goMagicBox() {
        m_subst = 33;
        m_mgbox = new MagicBox(this);
    }

    private void goShowSetting() {
        m_subst = 34;
        m_showSetting = new ShowSetting(this);
    }

    private void goTeam() {
        int size = 0;
        if (m_role.isTeam()) {
            if (m_role.isCaptain()) {
                m_submenu[0] = 0;
                m_submenu[1] = 3;
                m_submenu[2] = 4;
                size = 3;
            } else {
                m_submenu[0] = 3;
                m_submenu[1] = 5;
                m_submenu[2] = 4;
                size = 3;
            }
        } else {
            if (m_role.isPauseLeaving != 0) {
                m_submenu[0] = 3;
                m_submenu[1] = 4;
                m_submenu[2] = 6;
                size = 3;
            } else {
                m_submenu[0] = 0;
                m_submenu[1] = 1;
                m_submenu[2] = 2;
                size = 3;
            }
        }
        // Only the first size command codes are copied, so m_submenu must hold at least three
        // entries.
        TeamD.m_curTabComnds = new int[size];
        System.arraycopy(m_submenu, 0, TeamD.m_curTabComnds, 0, size);

        // The first command of the chosen set runs at once, so opening the team screen also sends
        // its request.
        handleTeam(m_submenu[0], null);
    }

    /**
     * Returns true only for commands 2, 5 and 6. Every other command returns false.
     */
    public boolean handleTeam(int n, GObject target) {
        switch (n) {
            case 0:
                if (target == null) {
                    reqTeamIdle(1);
                } else {
                    reqTeamInvite(target.id);
                }
                break;
            case 1:
                reqTeamNear(1);
                setWait("请稍候...");
                break;
            case 2:
                if (m_role.isTeam()) {
                    addScrollTip("不能创建队伍");
                }
                reqTeamCreate();
                return true;
            case 3:
                reqTeamListMember();
                break;
            case 4:
                m_team.setTip("确认要离开队伍吗?");
                return false;
            case 5:
                reqTeamAFK();
                return true;
            case 6:
                reqTeamAFK_remove();
                return true;
            case 7:
                reqPlayerDetail(5, target.id);
                break;
            case 8:
                reqAddhot(target.id);
                break;
            case 9:
                goSendMail(target.id, target.name);
                break;
            // From here on, the cases read target.id, so they need a non-null target. Only case 0
            // accepts null.
            case 10:
                reqAddBlack(target.id);
                break;
            case 11:
                reqTeamApply(target.id);
                break;
            case 12:
                reqTeamExpel(target.id);
                break;
            case 13:
                reqTeamLeader(target.id);
                break;
            default:
                break;
        }
        return false;
    }

    public static MainCanvas m_parent;

    public static Role m_role;

    private void reqGoOnMmission() {
        m_parent.sendCmd(153, m_sendbuf, 0);
    }

    private void goHelp() {
        m_subst = 31;
        m_help = new Help(this);
    }

    private void getHotlist() {
        reqQueryHot();
    }

    /**
     * Nulls the used slots so the objects can be freed and resets the counts. The arrays keep
     * their size.
     */
    private void clearNPC() {
        for (int i = 0; i < nnpc; i++) {
            npcs[i] = null;
        }
        nnpc = 0;
        for (int i = 0; i < nenemy; i++) {
            enemys[i] = null;
        }
        nenemy = 0;
    }

    private void recvSyncPos(ReadStream rs) {
        // The leading int is read only to move the stream position past it.
        rs.decodeInt();
        int posx = rs.decodeByte();
        int posy = rs.decodeByte();
        int face = rs.decodeByte();
        if (m_role.isTeam()) {
            if (m_role.isCaptain()) {
                m_role.sync(posx, posy, face);
            } else {
                Player pcap = m_role.getCaptain();
                if (pcap != null) {
                    pcap.sync(posx, posy, face);
                }
            }
        } else {
            m_role.sync(posx, posy, face);
        }
        // The path is searched again from the synced position so that auto navigation goes on from
        // where the role now is.
        if (m_autonav) {
            m_map.findPath(m_role.posx, m_role.posy, m_destx, m_desty, false);
        }
    }

    /**
     * Effects of the previous scene and the map-object count are dropped before the move is
     * handled.
     */
    private void recvMove(ReadStream rs) {
        if (m_map != null) {
            m_map.extrtrans = null;
            Map.m_mapObject = null;
        }
        m_flowerflow = null;
        m_coinflow = null;
        m_Protechny = null;
        MapObject.m_numofMO = 0;
        // The confirmation is sent before the target map and position are decoded.
        reqConfirmMove();
        int m = rs.decodeShort();
        int posx = rs.decodeByte();
        int posy = rs.decodeByte();
        int face = rs.decodeByte();

        if (m_map != null) {
            // Players and NPCs are cleared only when the map id changes. A move inside the same
            // map keeps them.
            if (m_map.mid != m) {
                clearNPC();
                PlayerManager.getIns(this).clearPlayer();
                System.gc();
                int s1 = getMapBGMusic(m_map.mid);
                int s2 = getMapBGMusic(m);
                // Music is switched only when the new map has a different track, so it does not
                // restart when both maps share one.
                if (s1 != s2) {
                    MainMidlet.playBackGroundMusic(s2);
                }
            }
        }

        // The destination is always recorded, even when m_subst is 5 and no scene is entered.
        m_dmap = m;
        m_dposx = posx;
        m_dposy = posy;
        m_dface = face;

        if (m_subst != 5) {
            if (m_state != 1) {
                Tools.printD("recv Move to S " + m + ",pos " + posx + "," + posy);

                enterScene(m, posx, posy, face);
            } else {
                m_role.atmap = (short) m;
                m_role.posx = (byte) posx;
                m_role.posy = (byte) posy;
                m_role.face = (byte) face;
            }
        }
    }

    private void recvBattle(ReadStream rs) {
        byte opt = rs.decodeByte();
        if (opt == 1) {
            if (m_battle != null) {
                m_battle.recvBattle(rs);
            }
        } else if (opt == 2) {
            if (m_battle != null) {
                m_battle.leaveBattle(rs.decodeByte());
            }
        } else if (opt == 3) {
            if (m_battle != null) {
                m_battle.cancelAuto();
            } else {
                m_role.autobt = false;
            }
        } else if (opt == 4) {
            m_role.autoturn = rs.decodeByte();
        } else if (opt == 6) {
            if (m_battle != null) {
                m_battle.actOver(rs.decodeByte());
            }
        } else if (opt == 7) {
            int action = rs.decodeByte();
            int action2 = rs.decodeByte();
            int medicalID1 = rs.decodeShort();
            int medicalID2 = rs.decodeShort();
            m_battle.setGuideAction(action, action2);
            m_battle.setGuideMedical(medicalID1, medicalID2);
        }
    }

    /**
     * Drops the screen objects held by the engine. Each one is built anew when its screen is next
     * opened.
     */
    private void preBattle() {
        m_charinfo = null;
        m_back = null;
        m_shop = null;
        m_mall = null;
        m_team = null;
        m_petshow = null;
    }

    public void recvEnterBattle(ReadStream rs) {
        PlayerManager.getIns(this).pauseStep();
        cancelWait();
        int btId = rs.decodeInt();
        int bttype = rs.decodeByte();
        // The battle is always built and initialized. Whether its screen is shown depends on
        // m_state below.
        m_battle = new Battle(this, bttype, btId, m_battleMode);
        m_battle.beginBattle(rs);
        m_battle.init();
        if (m_state == 2) {
            m_inbat = true;
            // While m_subst is 12, the battle is marked as active but the screen is not switched.
            if (m_subst != 12) {
                m_parent.CheckUI();
                preBattle();
                // The current map id is stored before the battle screen is entered.
                m_dmap = m_map.mid;
                goBattle();

            }
        } else {
            // Outside state 2, the battle is only flagged here to be entered later.
            m_conbat = true;
        }
    }

    private void recvEShop(ReadStream rs) {
        if (m_subst != 5) {
            cancelWait();
            m_shop = new Shop(this, 2);
            m_shop.gotMallItems(rs);
            if (m_eshopGotoTab > 0) {
                // The requested tab applies to this one opening. Resetting it to 0 makes the next
                // shop open on its default tab.
                m_shop.setCurTab(m_eshopGotoTab);
                m_eshopGotoTab = 0;
            }
            m_subst = 4;
            MainMidlet.setToast("适度游戏,理性消费!");
        }
    }

    private void recvMallNew(ReadStream rs) {
        if (m_subst != 5) {
            cancelWait();
            // The Mall object is created only on the first packet after the flag was set. Later
            // packets fill the existing one. If there is no mall, the items are left unread.
            if (m_initMallWhenRecv) {
                m_subst = 62;
                m_mall = new Mall(this);
                m_initMallWhenRecv = false;
            }
            if (m_mall != null) {
                m_mall.gotMallItems(rs);
            }
        }
    }

    private void recvBuyEItem(ReadStream rs) {
        if (m_mall != null) {
            m_mall.buyEItem(rs);
        }
    }

    private void recvListPShop(ReadStream rs) {
        int id = rs.decodeInt();
        // An owner id of 0 ends the packet. The offline tip shows only while m_subst is 12.
        if (id == 0) {
            if (m_subst == 12) {
                addScrollTip("该玩家已离线!");
            }
            return;
        }
        String name = rs.decodeString();
        // This is the own shop: the items go into the role, and no trailing GM byte is read.
        if (id == m_role.getID()) {
            int ind, type, pnum, money;
            int num = rs.decodeByte();
            for (int i = 0; i < num; i++) {
                ind = rs.decodeByte();
                // id is reused here for the item id. After this loop it no longer holds the owner
                // id.
                id = rs.decodeShort();
                type = rs.decodeByte();
                pnum = rs.decodeByte();
                money = rs.decodeInt();
                // The last int of each item is read only to keep the next item aligned.
                rs.decodeInt();

                m_role.addPShop(ind, id, type, pnum, money);
            }
        } else if (m_subst == 12) {
            if (m_useOldChat) {
                m_chat.gotPShop(rs);
            } else {
                m_chatnew.gotPShop(rs);
            }
        } else if (m_subst != 5) {
            m_shop = new Shop(this, 3);
            // setOwner must come before the loop, because the loop overwrites id with item ids.
            m_shop.setOwner(id, name);
            int ind, type, pnum, money;
            int num = rs.decodeByte();
            for (int i = 0; i < num; i++) {
                ind = rs.decodeByte();
                id = rs.decodeShort();
                type = rs.decodeByte();
                pnum = rs.decodeByte();
                money = rs.decodeInt();
                int sid = rs.decodeInt();
                m_shop.addPItem(ind, id, type, pnum, money, sid);
            }

            m_shop.isGm = rs.decodeByte() == 1;

            m_shop.queryPShop(0, 400);
            m_subst = 4;
        }
    }

    private void recvNPC(ReadStream rs) {
        int num = rs.decodeByte();
        for (int i = 0; i < num; i++) {
            int nid = rs.decodeShort();
            String name = rs.decodeString();
            int posx = rs.decodeByte();
            int posy = rs.decodeByte();
            int face = rs.decodeByte();

            CNPC npc = addNPC(nid, name, face, posx, posy);
            npc.type = rs.decodeByte();
            // The fields that follow depend on the NPC type. Types 0 and 2 to 5 carry a picture
            // id, type 6 adds an effect type, and type 1 carries a full player look. Any other
            // type carries nothing more.
            if (npc.type == 0 || npc.type == 2 || npc.type == 3 || npc.type == 4 || npc.type == 5) {
                npc.picid = rs.decodeShort();
            } else if (npc.type == 6) {
                npc.picid = rs.decodeShort();
                npc.effType = rs.decodeByte();
            } else if (npc.type == 1) {
                decodePlayerNPC(npc, rs);
            }
            // One query is sent for each NPC in the packet.
            reqQueryNPC(nid);
        }
    }

    /**
     * Reads a player-style NPC look. The field order here must match the stream exactly. It is
     * shared by recvNPC and recvUpdateNpcData.
     */
    private void decodePlayerNPC(CNPC npc, ReadStream rs) {
        npc.rid = rs.decodeInt();
        npc.sname = rs.decodeString();
        npc.sex = rs.decodeByte() == 1;
        npc.isZhuansheng = rs.decodeByte() == 1;


        npc.xiang = rs.decodeUByte();
        npc.weaponId = rs.decodeShort();
        npc.weaponType = rs.decodeByte();
        npc.wlevel = rs.decodeByte();
        npc.weaponEffLv = rs.decodeByte();
        npc.armorId = rs.decodeShort();
        npc.eqpClass = rs.decodeUByte();


        npc.riderId = rs.decodeShort();
        npc.riderEquipId = rs.decodeShort();
        npc.riderEquipClass = rs.decodeUByte();
        npc.wingType = rs.decodeByte();
        npc.fabaoType = rs.decodeByte();
        npc.fabaoClass = rs.decodeByte();
        npc.fabaoXian = rs.decodeByte();
        npc.jingjie = rs.decodeByte();

        npc.title = rs.decodeShort();
        npc.naming = rs.decodeByte();
        npc.isTianduanLook = rs.decodeByte() == 1;
        npc.isWedding = rs.decodeByte() == 1;
        npc.shenbing = rs.decodeByte();
        npc.shenbingEffLv = rs.decodeByte();
    }

    private void recvUpdateNpcFlag(ReadStream rs) {
        int nid = rs.decodeShort();
        CNPC npc = findNPC(nid);
        if (npc != null) {
            // For an unknown NPC id, the flag byte is left unread.
            npc.setFlag(rs.decodeByte());
        }
    }

    private void recvUpdateNpcData(ReadStream rs) {
        int nid = rs.decodeShort();
        CNPC npc = findNPC(nid);
        if (npc != null) {
            byte tag = rs.decodeByte();
            // Only tag 1 carries data. After decoding, initPlayerNPC rebuilds the NPC from its new
            // fields.
            if (tag == 1) {
                decodePlayerNPC(npc, rs);
                npc.initPlayerNPC();
            }
        }
    }

    private void recvAddNPC(ReadStream rs) {
        int nid = rs.decodeShort();
        String s = rs.decodeString();
        int posx = rs.decodeByte();
        int posy = rs.decodeByte();
        int face = rs.decodeByte();
        CNPC npc = addNPC(nid, s, face, posx, posy);
        npc.type = rs.decodeByte();
        // The trailing layout here differs from recvNPC. Every type besides 0 and 2 to 6, type 1
        // included, reads the short sex, weapon, helmet and armour form, not decodePlayerNPC.
        if (npc.type == 0 || npc.type == 2 || npc.type == 3 || npc.type == 4 || npc.type == 5) {
            npc.picid = rs.decodeShort();
        } else if (npc.type == 6) {
            npc.picid = rs.decodeShort();
            npc.effType = rs.decodeByte();
        } else {
            byte sex = rs.decodeByte();
            if (sex == 0) {
                npc.sex = false;
            } else {
                npc.sex = true;
            }

            npc.weaponId = rs.decodeShort();
            npc.wlevel = rs.decodeByte();
            npc.helmet = rs.decodeShort();
            npc.hclass = rs.decodeByte();
            npc.armorId = rs.decodeShort();
            npc.aclass = rs.decodeByte();
        }
        reqQueryNPC(nid);
    }
}
