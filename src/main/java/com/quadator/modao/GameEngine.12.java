package com.quadator.modao;

import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import javax.microedition.lcdui.Graphics;

public class GameEngine {
    //主人公相关的类
    public static Role m_role = null;
    //组队类
    private TeamD m_team = null;
    //主状态
    public static int m_subst = 0;
    /**
     * Selects Chat or ChatNew. Every chat call here is routed by this flag, and the unselected
     * object is never touched.
     */
    public static boolean m_useOldChat;
    public boolean m_guideEquip;

    //地图
    public Map m_map = null;
    //聊天类
    private Chat m_chat = null;
    private ChatNew m_chatnew = null;

    //附近玩家
    private NearPlayerD m_near = null;

    public ArenaCompare m_contest = null;

    private CharInfo m_charinfo = null;

    public FloatChat m_flChat = null;

    private boolean m_bwait = false;

    public boolean m_inbat = false;

    private Help m_help = null;

    private boolean m_blvup = false;
    /**
     * m_crtip and m_cstip hold the notice or tip being shown now. The arrays hold the ones waiting
     * behind it, oldest at index 0.
     */
    private String m_crtip;
    private String m_cstip;
    private String[] m_rtips;
    private String[] m_stips;
    /**
     * m_stani and m_rtani hold the current upward offsets in pixels. m_nstip and m_nrtip hold the
     * number of waiting entries.
     */
    private int m_stani;
    private int m_rtani;
    private int m_nrtip;
    private int m_nstip;
    private int cnt = 0;

    private ActivityList m_activity;
    private Arena m_arena;
    private Backpack m_back;
    private PBadge m_badge;
    private Bangpai m_bang;
    public Battle m_battle;
    public BlackJack m_blackJack;
    public BuffInfo m_buffInfo;
    public Chest m_chest;
    private ClosePlayer m_close;
    private OptionalPage m_complain;
    public DengXianAffire m_dxslAff;
    private ExitTip m_exittip;
    public FabaoSys m_fabao;
    public FubenAffair m_fbAff;
    public FirstCharge m_firstCharge;
    private Hotkey m_hkset;
    private Hotlist m_hotlist;
    public Interact m_interact;
    public JianLingSys m_jianlingSys;
    public LianBao m_lianbao;
    public MailSys m_mail;
    public Mall m_mall;
    private int m_menusel;
    private MagicBox m_mgbox;
    public MonthSign m_monthSign;
    public MailAttachment m_newSysMail;
    public OutlookSys m_outlook;
    public Pagoda m_pagoda;
    public Pandora m_pandora;
    public PetDujie m_petDujie;
    public PetTujian m_petTujian;
    public PetYuanying m_petYuanying;
    public PetShow m_petshow;
    private PlayerInfo m_pinfo;
    private PointAssign m_pointA;
    private Prompt m_prompt;
    public RotaryTable m_roTable;
    private Shop m_shop;
    public boolean m_showBuffList;
    private ShowSetting m_showSetting;
    private SkillNew m_skill;
    public StTower m_stTower;
    private TaskD m_task;
    public EquipTianDuan m_tianduan;
    private Trade m_trade;
    public Treasure m_treasure;
    public VIPInterface m_vipInterface;
    public WeekCharge m_weekCharge;
    public WorldBoss m_worldBoss;
    public Xiuxing m_xiuxing;
    public YiBao m_yibao;
    public KuaFuZBRace m_zbRace;

    /**
     * Draws one frame for the current m_subst. Most panel states draw the scene behind the panel
     * only when MOBILE_CENTER is set. State numbers without a case draw nothing here; only the
     * common tail after the switch runs.
     */
    private void drawMain(Graphics g) {
        switch (m_subst) {
            case 0:
                drawScene(g);
                if (m_useOldChat) {
                    m_chat.drawBottom(g);
                } else {
                    m_chatnew.drawBottom(g);
                }
                drawSysMsg(g);
                drawRightTip(g);
                drawTime(g);
                if (m_showBuffList && m_buffInfo != null) {
                    m_buffInfo.drawBuffList(g);
                }
                if (m_dxslAff != null) {
                    m_dxslAff.draw(g);
                }
                if (m_chest != null) {
                    m_chest.draw(g);
                }
                if (m_prompt != null) {
                    m_prompt.draw(g);
                }
                if (m_pointA != null) {
                    m_pointA.draw(g);
                }
                if (m_complain != null) {
                    m_complain.draw(g);
                }
                if (m_fbAff != null) {
                    m_fbAff.draw(g);
                }
                if (m_flChat != null) {
                    m_flChat.draw(g);
                }
                // The scroll tip is drawn last in the state so that it lies above the panels and
                // overlays.
                drawScrollTip(g);
                break;
            case 1:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                m_charinfo.draw(g);
                break;
            case 2:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                m_back.draw(g);
                drawScrollTip(g);
                break;
            case 3:
                drawScene(g);
                if (m_prompt != null) {
                    m_prompt.draw(g);
                }
                if (m_interact != null) {
                    m_interact.draw(g);
                }
                if (m_flChat != null) {
                    m_flChat.draw(g);
                }
                drawScrollTip(g);
                break;
            case 4:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                if (m_shop != null) {
                    m_shop.draw(g);
                }
                drawScrollTip(g);
                break;
            case 5:
                if (m_battle != null) {
                    m_battle.draw(g);
                }
                if (m_flChat != null) {
                    m_flChat.draw(g);
                }
                drawScrollTip(g);
                break;
            case 6:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                if (m_prompt != null) {
                    m_prompt.draw(g);
                }
                drawMainMenu(g);
                drawScrollTip(g);
                break;
            case 7:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                m_team.draw(g);
                break;
            case 8: {
                drawScene(g);
                if (m_prompt != null) {
                    m_prompt.draw(g);
                }
                // screen position of the hero, tiles are 32 pixels
                int dx = (m_role.posx - m_map.getStartX()) * 32;
                // Example: posx 12, start column 5 gives dx 224. posy 8, start row 3 gives dy
                // (8-3+1)*32-2 = 190, which is 2 px above the bottom edge of the hero's tile.
                int dy = (m_role.posy - m_map.getStartY() + 1) * 32 - 2;
                m_close.draw(g, dx, dy);
                break;
            }
            case 9:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                m_petshow.draw(g);
                drawScrollTip(g);
                break;
            case 10:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                m_near.draw(g);
                break;
            case 11:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                m_task.draw(g);
                break;
            case 12:
                // In states 12 and 13 the battle is drawn in place of the map while m_inbat is
                // set, so chat and mail can open over a fight.
                if (!m_inbat) {
                    drawScene(g);
                } else if (m_battle != null) {
                    m_battle.draw(g);
                }
                drawBattleRem(g);
                if (m_useOldChat) {
                    m_chat.draw(g);
                } else {
                    m_chatnew.draw(g);
                }
                drawScrollTip(g);
                break;
            case 13:
                if (!m_inbat) {
                    drawScene(g);
                } else if (m_battle != null) {
                    m_battle.draw(g);
                }
                drawBattleRem(g);
                m_mail.draw(g);
                drawScrollTip(g);
                break;
            case 14:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                m_pinfo.draw(g);
                break;
            case 15:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                m_trade.draw(g);
                drawScrollTip(g);
                break;
            case 16:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                m_bang.draw(g);
                drawScrollTip(g, 0xFFFFFF);
                break;
            case 17:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                m_skill.draw(g);
                drawScrollTip(g);
                break;
            case 18:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                drawWorldMap(g);
                break;
            case 19:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                if (m_hotlist != null) {
                    m_hotlist.draw(g);
                }
                break;
            case 20:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                if (m_hotlist != null) {
                    m_hotlist.draw(g);
                }
                drawScrollTip(g);
                break;
            case 21:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                if (m_hotlist != null) {
                    m_hotlist.draw(g);
                }
                break;
            case 22:
                drawInputExpression(g, m_menusel);
                break;
            case 23:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                if (m_hkset != null) {
                    m_hkset.draw(g);
                }
                break;
            case 25:
                drawScene(g);
                if (m_prompt != null) {
                    m_prompt.draw(g);
                }
                PopupList.getIns().draw(g);
                break;
            case 26:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                if (m_hotlist != null) {
                    m_hotlist.draw(g);
                }
                break;
            case 27:
                drawScene(g);
                if (m_prompt != null) {
                    m_prompt.draw(g);
                }
                PopupList.getIns().draw(g);
                drawScrollTip(g);
                break;
            case 28:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                m_badge.draw(g);
                drawScrollTip(g);
                break;
            case 30:
                if (m_battle != null) {
                    m_battle.draw(g);
                }
                if (m_flChat != null) {
                    m_flChat.draw(g);
                }
                break;
            case 31:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                if (m_help != null) {
                    m_help.draw(g);
                }
                drawScrollTip(g);
                break;
            case 32:
                drawScene(g);
                if (m_activity != null) {
                    m_activity.draw(g);
                }
                drawScrollTip(g);
                break;
            case 33:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                if (m_mgbox != null) {
                    m_mgbox.draw(g);
                }
                break;
            case 34:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                if (m_showSetting != null) {
                    m_showSetting.draw(g);
                }
                break;
            case 35:
                drawScene(g);
                if (m_arena != null) {
                    m_arena.draw(g);
                    // The scroll tip is drawn and advanced here only while the arena exists.
                    drawScrollTip(g);
                }
                break;
            case 36:
                if (m_battle != null) {
                    m_battle.draw(g);
                }
                break;
            case 37:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                if (m_exittip != null) {
                    m_exittip.draw(g);
                }
                break;
            case 38:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                }
                m_petYuanying.draw(g);
                drawScrollTip(g, 0xFFFFFF);
                break;
            case 39:
                if (m_contest != null) {
                    // The map is drawn under the contest view only when m_mod is 1.
                    if (m_contest.m_mod == 1) {
                        drawScene(g);
                    }
                    m_contest.draw(g);
                    drawScrollTip(g);
                }
                break;
            case 41: {
                if (m_worldBoss != null) {
                    drawScene(g);
                    m_worldBoss.draw(g);
                    drawScrollTip(g, 16312837);
                }
                break;
            }
            case 42: {
                drawScene(g);
                drawDfdjWaiting(g);
                break;
            }
            case 43: {
                if (m_fabao != null) {
                    drawScene(g);
                    m_fabao.draw(g);
                    drawScrollTip(g, 0xFFFFFF);
                }
            }
            break;
            case 44: {
                // From here on, each state draws nothing at all while its object is null, not even
                // the map.
                if (m_newSysMail != null) {
                    drawScene(g);
                    m_newSysMail.draw(g);
                    drawScrollTip(g, 0xFFFFFF);
                }
            }
            break;
            case 46: {
                if (m_tianduan != null) {
                    drawScene(g);
                    m_tianduan.draw(g);
                    drawScrollTip(g, 0xFFFFFF);
                }
            }
            break;
            case 47: {
                if (m_zbRace != null) {
                    drawScene(g);
                    m_zbRace.draw(g);
                    drawScrollTip(g, 0xFFFFFF);
                }
            }
            break;
            case 49:{
                if(m_weekCharge!=null){
                    drawScene(g);
                    m_weekCharge.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 50:{
                if(m_jianlingSys!=null){
                    drawScene(g);
                    m_jianlingSys.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 51:{
                if(m_blackJack!=null){
                    drawScene(g);
                    m_blackJack.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 52:{
                if(m_treasure!=null){
                    drawScene(g);
                    m_treasure.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 53:{
                if(m_firstCharge!=null){
                    drawScene(g);
                    m_firstCharge.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 54:{
                if(m_roTable!=null){
                    drawScene(g);
                    m_roTable.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 55:{
                if(m_petTujian!=null){
                    drawScene(g);
                    // drawAlpha is drawn between the scene and the panel, so it has to stay after
                    // drawScene and before the panel's draw.
                    NoticeBoard.drawAlpha(g);
                    m_petTujian.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 56:{
                if(m_pagoda!=null){
                    drawScene(g);
                    NoticeBoard.drawAlpha(g);
                    m_pagoda.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 57:{
                if(m_monthSign!=null){
                    drawScene(g);
                    NoticeBoard.drawAlpha(g);
                    m_monthSign.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 58:{
                if(m_outlook!=null){
                    drawScene(g);
                    NoticeBoard.drawAlpha(g);
                    m_outlook.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 59:{
                if(m_pandora!=null){
                    drawScene(g);
                    NoticeBoard.drawAlpha(g);
                    m_pandora.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 60:{
                if(m_petDujie!=null){
                    drawScene(g);
                    NoticeBoard.drawAlpha(g);
                    m_petDujie.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 61:{
                if(m_vipInterface!=null){
                    drawScene(g);
                    NoticeBoard.drawAlpha(g);
                    m_vipInterface.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 62:
                if (MainCanvas.MOBILE_CENTER) {
                    drawScene(g);
                    NoticeBoard.drawAlpha3(g);
                }
                if (m_mall != null) {
                    m_mall.draw(g);
                }
                drawScrollTip(g);
                break;
            case 63: {
                if(m_lianbao != null){
                    drawScene(g);
                    m_lianbao.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 64:{
                if(m_stTower!=null){
                    drawScene(g);
                    NoticeBoard.drawAlpha(g);
                    m_stTower.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 65:{
                if(m_yibao!=null){
                    drawScene(g);
                    NoticeBoard.drawAlpha(g);
                    m_yibao.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            case 66:{
                if(m_xiuxing!=null){
                    drawScene(g);
                    NoticeBoard.drawAlpha(g);
                    m_xiuxing.draw(g);
                    drawScrollTip(g,0xFFFFFF);
                }
            }
            break;
            default:
            break;
        }
        // Runs after every state, including unknown ones. The wait overlay comes last so that it
        // covers everything else.
        PlayerManager.getIns(this).dealWalkStep();
        showTip(g);
        if (m_bwait) {
            drawWait(g);
        }
        boolean debug = Tools.DEBUG;
    }

    /**
     * Removes and returns the oldest queued scroll tip, shifting the rest down by one. The freed
     * last slot is set to null. Returns null when the queue is empty, which ends the scroll
     * display.
     */
    private String popScrollTip() {
        if (m_nstip != 0) {
            String s = m_stips[0];
            for (int i = 0; i < m_nstip - 1; ++i) {
                m_stips[i] = m_stips[i + 1];
            }
            m_stips[m_nstip - 1] = null;
            --m_nstip;
            return s;
        }
        return null;
    }

    /**
     * The first tip is shown at once. While one is showing, up to six more wait in order and any
     * beyond that are not queued. Every tip still goes to the chat log under channel 7, whether or
     * not it was queued.
     */
    public void addScrollTip(String tip) {
        if (m_cstip != null) {
            if (m_nstip < 6) {
                m_stips[m_nstip] = tip;
                ++m_nstip;
            }
        } else {
            m_cstip = tip;
        }
        if(m_useOldChat) m_chat.addMessage(7, 0, "提示", false, tip, false);
        else           m_chatnew.addMessage(7, 0, "提示",false, 0,0,tip, false);
    }

    /**
     * Draws the current scroll tip inside a 100 px high band that ends at the vertical middle of
     * the screen. The tip starts at the middle and rises 2 px per frame, so it leaves the band
     * after 50 frames. It then moves on to the next queued tip. It advances only in the states
     * that call this method, so the queue stays put elsewhere.
     */
    private void drawScrollTip(Graphics g) {
        if (m_cstip != null) {
            int w=Tools.getW(m_cstip);
            int sx=(MainCanvas.SCREEN_WIDTH-w)/2;
            g.setClip(sx, (Const.SCREEN_HEIGHT>>1)-100,w, 100);
            drawFrameString(g, m_cstip,  sx, (Const.SCREEN_HEIGHT>>1)-m_stani, 0xFFFFFF);
            m_stani+=2;
            // Puts the clip back to the game area so that drawing after this call is not cut to
            // the tip band.
            Tools.clipGame(g);
            if(m_stani>=100) {
            	m_cstip=popScrollTip();
            	m_stani=0;
            }
        }
    }

    /**
     * Same as the one-argument version, but with a caller-chosen text colour.
     */
    private void drawScrollTip(Graphics g,int color) {
        if (m_cstip != null) {
            int w=Tools.getW(m_cstip);
            int sx=(MainCanvas.SCREEN_WIDTH-w)/2;
            g.setClip(sx, (Const.SCREEN_HEIGHT>>1)-100,w, 100);
            drawFrameString(g, m_cstip,  sx, (Const.SCREEN_HEIGHT>>1)-m_stani, color);
            m_stani+=2;
            Tools.clipGame(g);
            if(m_stani>=100) {
            	m_cstip=popScrollTip();
            	m_stani=0;
            }
        }
    }

    /**
     * Removes and returns the oldest queued right-side notice, in the same way as popScrollTip.
     * Returns null when the queue is empty.
     */
    private String popRightTip() {
        if (m_nrtip != 0) {
            String s = m_rtips[0];
            for (int i = 0; i < m_nrtip - 1; ++i) {
                m_rtips[i] = m_rtips[i + 1];
            }
            m_rtips[m_nrtip - 1] = null;
            --m_nrtip;
            return s;
        }

        return null;
    }

    /**
     * Same queueing as addScrollTip, but the limit is the length of m_rtips, and a dropped notice
     * is not echoed anywhere.
     */
    public void addRightTip(String s) {
        if (m_crtip != null) {
            if (m_nrtip < m_rtips.length) {
                m_rtips[m_nrtip] = s;
                ++m_nrtip;
            }

        } else {
            m_crtip = s;
        }
    }

    /**
     * Draws the queued right-side notice, one '|'-separated line per row, moving up 3 px per
     * frame. It is called only from state 0, so the queue does not advance while any other state
     * is shown.
     */
    private void drawRightTip(Graphics g) {
        Tools.clipGame(g);
        int dy =154;
        if (m_crtip != null) {
            // lines are separated by '|', drawn from the last one upwards
            int pos = m_crtip.lastIndexOf('|');
            String s;
            int dx;
            // The test is pos > 0, not >= 0, so a '|' at index 0 does not split the line. It is
            // drawn as part of the text.
            if (pos > 0) {
                String s1 = m_crtip.substring(pos + 1);
                int dx1 = MainCanvas.SCREEN_WIDTH - Tools.getW(s1) - 100;
                GameEngine.drawFrameString(g, s1, dx1, dy - m_rtani, 0xffffff);
            } else {
                s = m_crtip;
                dx = MainCanvas.SCREEN_WIDTH - Tools.getW(s) - 100;
                GameEngine.drawFrameString(g, s, dx, dy - m_rtani, 0xffffff);
            }

            // Rows above the last one step up 20 px first, then 25 px. Example: for "a|b|c" with
            // m_rtani 0, "c" is drawn at y 154, "b" at 134 and "a" at 109.
            dy -= 20;
            int f;
            for (; pos > 0; pos = f) {
                f = m_crtip.lastIndexOf('|', pos - 1);
                if (f > 0) {
                    s = m_crtip.substring(f + 1, pos);
                } else {
                    s = m_crtip.substring(0, pos);
                }
                dx = MainCanvas.SCREEN_WIDTH - Tools.getW(s) - 100;
                GameEngine.drawFrameString(g, s, dx, dy - m_rtani, 0xffffff);

                dy -= 25;
            }

            // After 16 frames (16 * 3 = 48) the next queued notice replaces the current one and
            // the offset restarts. When the queue is empty the notice becomes null and drawing
            // stops.
            m_rtani += 3;
            if (m_rtani >= 48) {
                m_crtip = popRightTip();
                m_rtani = 0;
            }
        }
    }

    /**
     * The map is drawn only once IsOK reports it ready. Until then this method draws nothing.
     */
    public void drawMap(Graphics g) {
        if (m_map.IsOK()) {
            m_map.drawSimple(g);
            m_map.drawTop(g);
        }

    }

    /**
     * Clock shown in state 0, computed from the hour and minute stored in MainCanvas plus whole
     * minutes elapsed since m_begintime.
     */
    private void drawTime(Graphics g) {
        long timedis = (System.currentTimeMillis() - MainCanvas.getIns().m_begintime) / 60000L;
        int min = MainCanvas.getIns().m_min + (int) (timedis % 60L);
        int hour = MainCanvas.getIns().m_hour + (int) (timedis / 60L);
        // Despite its name, this value is a count of minutes. min is not brought back under 60,
        // but hour*60 + min still adds up exactly. Example: m_hour 10, m_min 50 and 25 minutes
        // elapsed give min 75, hour 10, value 675. Hours are not wrapped at 24.
        int seconds = hour * 60 + min;
        drawTime(g, 36, MainCanvas.SCREEN_HEIGHT - 20, seconds);
    }

    /**
     * Called on level-up. With 30 or more free points, a character below level 10 gets them
     * assigned automatically. Otherwise the point dialog is created, but not while m_fbAff is set.
     */
    public void levelUp() {
        m_blvup = true;
        addScrollTip("恭喜升级了");
        if (m_role.getAPoint() >= 30) {
            if (m_role.level < 10) {
                reqAutoAssign();
                addScrollTip("系统已为您自动配点。");
            } else {
                if (m_fbAff == null) {
                    m_pointA = new PointAssign(this);
                }
            }
        }
        // Reaching level 10 turns off m_guideEquip. Reaching level 16 sends a single save request.
        if (m_role.level == 10) {
            m_guideEquip = false;
        } else if (m_role.level == 16) {
            reqSaveVal((byte) 21, 0);
        }
        if(MainCanvas.QIHU360_VERSION)
            setChannelUploadData("levelUp");
        else if(MainCanvas.UC_VERSION)
            setChannelUploadData("");
    }

    /**
     * Spends the available points in groups of five, so any remainder of getAPoint() / 5 stays
     * unassigned. Example: 33 points give 6 rounds, 30 requests and 3 points left. Each round
     * sends four requests for one attribute and one for a second attribute chosen by xiang.
     */
    public void reqAutoAssign() {
        int Apoint = getChar().getAPoint();
        int Xpoint = getChar().getXPoint();
        // xiang is m_wuxing shifted to start at 0. The value passed to reqAssignXiang is shifted
        // back by one, so it equals m_wuxing again.
        int xiang = getChar().m_wuxing - 1;
        if (xiang == 1 || xiang == 4) {
            // This local cnt hides the field of the same name. The field is not changed here.
            int cnt = Apoint / 5;
            for (int i = 0; i < cnt; ++i) {
                for (int j = 0; j < 4; ++j) {
                    reqAssignAttr(2);
                }
                reqAssignAttr(xiang == 1 ? 3 : 5);
            }
        } else {
            int cnt = Apoint / 5;
            for (int i = 0; i < cnt; ++i) {
                for (int j = 0; j < 4; ++j) {
                    reqAssignAttr(4);
                }
                if (xiang == 0) {
                    reqAssignAttr(5);
                } else if (xiang == 2) {
                    reqAssignAttr(1);
                } else {
                    reqAssignAttr(3);
                }
            }
        }
        // All XPoint points go to the same value, one request per point.
        for (int i = 0; i < Xpoint; ++i) {
            reqAssignXiang(xiang + 1);
        }
    }
}
