package com.quadator.modao;

import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.PopupList;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import util.MainMidlet;

/**
 * 类功能描述:游戏逻辑
 *
 * Each req method writes a sub-op into byte 0, then its arguments in a fixed order, then sends
 * them under a command id. Every request under the same id must keep a distinct sub-op.
 *
 * Static fields are shared by every engine instance; the rest belong to this one.
 *
 * Holds the in-game state: the main menu grid, team commands, NPC lists, and the handlers that
 * decode received packets and switch m_subst to the matching screen.
 *
 * Handlers that read incoming server packets for NPCs, monsters, players,
 * equipment, jianling and jianyi items, skills and pets.
 *
 * Dispatches decoded server messages to the open screens. Each recv method reads its fields in
 * wire order from the ReadStream, so adding, dropping or reordering a read misaligns every later
 * field of the message.
 *
 * Builds client requests in the shared static m_sendbuf and passes them to m_parent.sendCmd with a
 * command id and a byte count. Both must be set before any request. Every request overwrites the
 * buffer from offset 0, so two requests must never be built at the same time.
 *
 * Builds the client's outgoing requests. Each method writes its payload into the shared m_sendbuf
 * from offset 0, then hands the command id, the buffer and a byte count to m_parent.sendCmd. Every
 * narrow field is cast with (byte), which keeps only the low 8 bits: 200 arrives as -56 and 300 as
 * 44.
 *
 * Builds client requests into the shared static m_sendbuf and passes it to m_parent.sendCmd with a
 * command number and a byte count. Every method writes from offset 0, so one request must be sent
 * before the next is built.
 *
 * Builds outgoing game requests in the shared static buffer and handles some incoming server
 * messages.
 */
public class GameEngine {
    public static int m_btActionVal[];

	/**
	 * Shared by all instances because it is static.
	 */
    public static MainCanvas m_parent;
    //资源
    public static Role m_role;
    private CNPC[] npcs;
    private byte nnpc;
    /**
     * The final auto-navigation target, as map id and tile. It is used to rebuild the path and to
     * detect a blocked arrival.
     */
    private int m_automid, m_autox, m_autoy;
    private int m_destx, m_desty;
    private boolean m_autonav = false;//自动导航中

    private int m_state = 0;              //当前状态

    public Map m_map;

    private Coin[] m_coinflow;
    private Protechny[] m_Protechny;

    /**
     * Defaults that init replaces when MOBILE_SCREEN is 0.
     */
    public static int heroAssignPosX = 370;
    public static int heroAssignPosY = 413;
    public static int petAssignPosX = 370;
    public static int petAssignPosY = 413;
    /**
     * Knob position written by the drag and press tests.
     */
    public int foot01PosX, foot01PosY;


    public static int leftPosX = 300;
    public static int arenaPosY = 130;
    public int vipPosX, vipPosY;
    public static int packPosX = 0;
    public static int packPosY = 134;
    public static int mallPosX = 0;
    public static int mallPosY = 194;

    public static int chatPosX = 530;
    public static int chatPosY = 413;
    public static int menuPosX = 230;
    public static int menuPosY = 413;
    public static int switchPosX = 737;
    public static int switchPosY = 194;
    public static int activityPosX = 737;
    public static int activityPosY = 130;
    public static int tabTickerPosX1 = 737;
    public static int tabTickerPosY = 130;
    public static int tabTickerClipW = 737;
    public static int tabTickerClipH = 130;
    public static int hotkeyNameW = 737;
    public static int hotkeyNameH = 130;

    public static int tabTickerSpeed;

    //场景1坐标列表
    static int faceStartX = 100;
    static int faceStartY = 100;
    static int faceGapX = 71;
    static int faceGapY = 75;
    /**
     * Size and top edge of one main-menu cell. Four columns take 4 * 178 = 712 pixels of width.
     */
    static int menuUnitW = 178;
    static int menuUnitH = 75;
    static int menuStartY = 98;

    public static int btnx;
    public static int btny;
    public static int btnw = 50;
    public static int btnh = 50;
    static short upArrowX = 66;
    static short upArrowY = 234;
    static short downArrowX = 66;
    static short downArrowY = 402;
    static short leftArrowX = 14;
    static short leftArrowY = 284;
    static short rightArrowX = 182;
    static short rightArrowY = 284;
    static short centerArrowX = 182;
    static short centerArrowY = 284;
    static int centerX = 129;
    static int centerY = 317 + 30;

    /**
     * Radius in pixels of the joystick zone. Touches must start inside it, and the drag knob is
     * clamped to it.
     */
    static int touchRadius = 60;
    static int centerDis = 84;

    /**
     * Only assigned when MOBILE_SCREEN is 0, otherwise it stays null.
     */
    short[][] hotkeyPos;

    public boolean loading_quit; //加载时,按返回键(CLEAR,右soft键)

    /**
     * m_flowershow 1 adds one coin per frame to the first free slot of the pool. At 2 no new coins
     * are added, and the pool is dropped once it is empty. At 0 nothing is drawn.
     */
    public void showCoin(Graphics g) {
        if (Coin.m_flowershow != 0 && m_map != null) {
            Coin.flowerend();
            if (m_coinflow == null) {
                m_coinflow = new Coin[Coin.MAX_PEACH_FLOWERS];
            }
            // somenull is the first slot that was already empty before this frame's flights. A
            // slot freed during this frame is only refilled on the next frame.
            int somenull = -1;
            int stay = -1;
            for (int i = 0; i < Coin.MAX_PEACH_FLOWERS; i++) {
                if (m_coinflow[i] != null) {
                    stay = i;
                    if (m_coinflow[i].fly(g)) m_coinflow[i] = null;
                } else if (somenull == -1) {
                    somenull = i;
                }
            }
            // 有空位且仍在播放时补充一个
            if (somenull != -1 && Coin.m_flowershow == 1) {
                m_coinflow[somenull] = new Coin();
                m_coinflow[somenull].init(m_map);
            }
            // 结束阶段且全部飞完时清理
            if (stay == -1 && Coin.m_flowershow == 2) {
                Coin.m_flowershow = 0;
                m_coinflow = null;
            }
        }
    }

    /**
     * Same slot scheme as showCoin, with a pool of Flower.MAX_PEACH_FLOWERS petals.
     */
    public void showflower(Graphics g) {
        if (Flower.m_flowershow != 0 && m_map != null) {
            Flower.flowerend();
            if (m_flowerflow == null) {
                m_flowerflow = new Flower[Flower.MAX_PEACH_FLOWERS];
            }
            int somenull = -1;
            int stay = -1;
            for (int i = 0; i < Flower.MAX_PEACH_FLOWERS; i++) {
                if (m_flowerflow[i] != null) {
                    stay = i;
                    if (m_flowerflow[i].fly(g)) m_flowerflow[i] = null;
                } else if (somenull == -1) {
                    somenull = i;
                }
            }
            if (somenull != -1 && Flower.m_flowershow == 1) {
                m_flowerflow[somenull] = new Flower();
                m_flowerflow[somenull].init(m_map);
            }
            if (stay == -1 && Flower.m_flowershow == 2) {
                Flower.m_flowershow = 0;
                m_flowerflow = null;
            }
        }
    }

    /**
     * Same slot scheme as showCoin, with a fixed pool of 5.
     */
    public void showProtechny(Graphics g) {
        if (Protechny.m_flowershow != 0 && m_map != null) {
            Protechny.flowerend();
            if (m_Protechny == null) {
                m_Protechny = new Protechny[5];
            }
            int somenull = -1;
            int stay = -1;
            for (int i = 0; i < 5; i++) {
                if (m_Protechny[i] != null) {
                    stay = i;
                    if (m_Protechny[i].fly(g)) m_Protechny[i] = null;
                } else if (somenull == -1) {
                    somenull = i;
                }
            }
            if (somenull != -1 && Protechny.m_flowershow == 1) {
                m_Protechny[somenull] = new Protechny();
                m_Protechny[somenull].init(m_map);
            }
            if (stay == -1 && Protechny.m_flowershow == 2) {
                Protechny.m_flowershow = 0;
                m_Protechny = null;
            }
        }
    }

    /**
     * Created by MainCanvas when a role enters the world, after it has set the statics m_parent
     * and m_sendbuf; init() follows. Builds the members no other code assigns and starts loading
     * (state 1), which ends once replies 4 and 146 have arrived.
     */
    public GameEngine() {
        m_chat = new Chat(this);
        m_chatnew = new ChatNew(this);
        m_submenu = new int[3];
        npcs = new CNPC[30];
        enemys = new Enemy[40];
        showdigit = new byte[20];
        m_stips = new String[6];
        m_rtips = new String[6];
        tips = new String[]{"点击右下角的菜单按钮可以查看人物、物品和任务。", "与NPC对话可以接取任务，任务完成后记得回来交付哦！"};
        LingMupos = new int[][]{{12, 10}, {26, 14}, {18, 24}};
        ACTIVITY_IDX_FIRSTCHARGE = 0;
        ACTIVITY_IDX_WELFARE = 1;
        ACTIVITY_IDX_BLACKJACK = 2;
        ACTIVITY_IDX_TREASURE = 3;
        ACTIVITY_IDX_WHEEL = 4;
        ACTIVITY_IDX_PAGODA = 5;
        ACTIVITY_IDX_MONTHSIGN = 6;
        ACTIVITY_IDX_PANDORA = 7;
        ACTIVITY_IDX_LIANBAO = 8;
        activityIconStr = new String[9];
        for (int i = 0; i < activityIconStr.length; i++) {
            activityIconStr[i] = "/res/pic/activityIcons/icon" + i + ".png";
        }
        map_town = new short[]{1, 11, 12, 13, 1001};
        map_fuben = new short[]{302, 306, 344, 346, 347, 1002};
        map_menpai = new short[]{2, 3, 4, 5, 6};
        m_loopcnt = 0;
        m_state = 1;
    }

    /**
     * The singletons are created before any layout values are set. The layout overrides apply only
     * when MOBILE_SCREEN is 0, and otherwise the field defaults stand. m_btActionVal is
     * reallocated to six zeros on every call.
     */
    public void init() {
        ItemsGrid.getIns();
        ItemsGridNew.getIns();
        Hint.getIns();
        Interact.init();
        if (MainCanvas.MOBILE_SCREEN == 0) {
            heroAssignPosX = 35;
            heroAssignPosY = 58;
            petAssignPosX = 35;
            petAssignPosY = 116;
            leftPosX = 3;
            // Depends on leftPosX, which is assigned just above.
            vipPosX = leftPosX + 67;
            vipPosY = arenaPosY;
            packPosX = MainCanvas.CENTER_X * 2 + 746;
            packPosY = MainCanvas.CENTER_Y * 2 + 265;
            mallPosX = MainCanvas.CENTER_X * 2 + 746;
            mallPosY = MainCanvas.CENTER_Y * 2 + 200;
            chatPosX = MainCanvas.CENTER_X * 2 + 530;
            chatPosY = MainCanvas.CENTER_Y * 2 + 414;

            menuPosX = MainCanvas.CENTER_X * 2 + 622;
            menuPosY = MainCanvas.CENTER_Y * 2 + 414;
            switchPosX = 216;
            switchPosY = MainCanvas.CENTER_Y * 2 + 414;
            activityPosX = MainCanvas.CENTER_X * 2 + 746;
            activityPosY = MainCanvas.CENTER_Y * 2 + 134;

            tabTickerPosX1 = MainCanvas.CENTER_X * 2 + 568;
            tabTickerPosY = MainCanvas.CENTER_Y * 2 + 427;
            tabTickerSpeed = 140;
            // Must follow the assignments of tabTickerPosX1 and switchPosX. With CENTER_X 40, this
            // gives 80+568-216 = 432.
            tabTickerClipW = tabTickerPosX1 - switchPosX;
            tabTickerClipH = 55;
            hotkeyNameW = 55;
            hotkeyNameH = 21;

            faceStartX = MainCanvas.CENTER_X + 100;
            faceStartY = MainCanvas.CENTER_Y + 70;
            faceGapX = 71;
            faceGapY = 62;
            menuUnitW = 178;
            menuUnitH = 75;
            menuStartY = MainCanvas.CENTER_Y + 98;

            btnx = -10;
            btny = -10;
            btnw = 70;
            btnh = 70;
            centerX = 129;
            centerY = MainCanvas.CENTER_Y * 2 + 337;

            touchRadius = 130;
            centerDis = 50;

            // CENTER_X/6 is integer division done before the multiply. With CENTER_X 20, the
            // second entry is 20/6*2+330 = 336.
            hotkeyPos = new short[][]{{(short) (MainCanvas.CENTER_X / 6 + 270), (short) (MainCanvas.CENTER_Y * 2 + 416)},
                    {(short) (MainCanvas.CENTER_X / 6 * 2 + 330), (short) (MainCanvas.CENTER_Y * 2 + 416)},
                    {(short) (MainCanvas.CENTER_X / 6 * 3 + 390), (short) (MainCanvas.CENTER_Y * 2 + 416)},
                    {(short) (MainCanvas.CENTER_X / 6 * 4 + 450), (short) (MainCanvas.CENTER_Y * 2 + 416)},
                    {(short) (MainCanvas.CENTER_X / 6 * 5 + 510), (short) (MainCanvas.CENTER_Y * 2 + 416)},
                    {(short) (MainCanvas.CENTER_X + 570), (short) (MainCanvas.CENTER_Y * 2 + 416)}};

            upArrowX = 66;
            upArrowY = (short) (MainCanvas.CENTER_Y * 2 + 234);
            downArrowX = 66;
            downArrowY = (short) (MainCanvas.CENTER_Y * 2 + 402);
            leftArrowX = 14;
            leftArrowY = (short) (MainCanvas.CENTER_Y * 2 + 284);
            rightArrowX = 182;
            rightArrowY = (short) (MainCanvas.CENTER_Y * 2 + 284);
            centerArrowX = (short) (MainCanvas.CENTER_X * 2 + 696);
            centerArrowY = (short) (MainCanvas.CENTER_Y * 2 + 379);

        }

        m_btActionVal = new int[6];
    }


    /**
     * State 1 advances loading on every frame before drawing it, 2 draws the main view and 24 the
     * error view. Any exception thrown while drawing switches to the error path.
     */
    public void show(Graphics g) {
        try {
            switch (m_state) {
                case 1:
                    load();
                    drawLoading(g);
                    return;
                case 2:
                    drawMain(g);
                    return;

                case 24:
                    drawError(g);
                    return;
            }
        } catch (Exception e) {
            goError(e);
        }
    }

    public boolean press(int k) {
        return (m_parent.m_key_push & k) != 0;
    }

    /**
     * 1023 covers bits 0 to 9, the same bits Numberpress maps to digits 0 to 9.
     */
    public boolean Numberpressed() {
        return (m_parent.m_key_push & 1023) != 0;
    }

    /**
     * The lowest set bit wins. Returns -1 when no digit is down.
     */
    public int Numberpress() {
        for (int i = 0; i < 10; i++) {
            if ((m_parent.m_key_push & (1 << i)) != 0) return i;
        }
        return -1;
    }

    /**
     * Also true on a held key when the repeat check allows it, but only if b is set.
     */
    private boolean press(int k, boolean b) {
        return b && ((m_parent.m_key_push & k) != 0 || ((m_parent.m_key_rp & k) != 0 && m_parent.checkRepeatKey()));
    }

    /**
     * All edges are inclusive, so the hit area is rw+1 by rh+1 pixels.
     */
    private boolean isPointerInRect(int x, int y, int rx, int ry, int rw, int rh) {
        if (x >= rx && x <= rx + rw && y >= ry && y <= ry + rh) return true;
        else return false;
    }

    /**
     * Counts as a drag only once the touch has been held for more than 500 ms. The touch must also
     * have started between 30 px and touchRadius from the joystick center. The direction comes
     * from the current point's dominant axis. On an exact diagonal, both a vertical and a
     * horizontal test can succeed.
     */
    public boolean isDragUp() {
        if (Canvas.action == 0 && System.currentTimeMillis() - Canvas.pressTime > 500) {

            int mx = Canvas.moveX;
            int my = Canvas.moveY;
            int subx = mx - centerX;
            int suby = my - centerY;
            int dx = Canvas.downX;
            int dy = Canvas.downY;
            dx = dx - centerX;
            dy = dy - centerY;
            float disCenter = Tools.getDis(Canvas.downX, Canvas.downY, centerX, centerY);
            if (suby < 0 && Math.abs(suby) >= Math.abs(subx) && disCenter < touchRadius && disCenter > 30) {
                float dis = Tools.getDis(mx, my, centerX, centerY);
                if (dis > touchRadius) {
                    // The knob is clamped to the circle. With touchRadius 60 and the finger 120 px
                    // straight above the center, foot01PosY becomes centerY-60. The float result
                    // is truncated toward zero.
                    foot01PosX = (int) (touchRadius * subx / dis) + centerX;
                    foot01PosY = (int) (touchRadius * suby / dis) + centerY;
                } else {
                    foot01PosX = mx;
                    foot01PosY = my;
                }

                return true;
            }
        }
        return false;
    }

    public boolean isDragDown() {
        if (Canvas.action == 0 && System.currentTimeMillis() - Canvas.pressTime > 500) {

            int mx = Canvas.moveX;
            int my = Canvas.moveY;
            int subx = mx - centerX;
            int suby = my - centerY;
            int dx = Canvas.downX;
            int dy = Canvas.downY;
            dx = dx - centerX;
            dy = dy - centerY;
            float disCenter = Tools.getDis(Canvas.downX, Canvas.downY, centerX, centerY);
            if (suby > 0 && Math.abs(suby) >= Math.abs(subx) && disCenter < touchRadius && disCenter > 30) {

                float dis = Tools.getDis(mx, my, centerX, centerY);
                if (dis > touchRadius) {
                    foot01PosX = (int) (touchRadius * subx / dis) + centerX;
                    foot01PosY = (int) (touchRadius * suby / dis) + centerY;
                } else {
                    foot01PosX = mx;
                    foot01PosY = my;
                }

                return true;
            }
        }
        return false;
    }

    public boolean isDragLeft() {
        if (Canvas.action == 0 && System.currentTimeMillis() - Canvas.pressTime > 500) {
            int mx = Canvas.moveX;
            int my = Canvas.moveY;
            int subx = mx - centerX;
            int suby = my - centerY;
            int dx = Canvas.downX;
            int dy = Canvas.downY;
            dx = dx - centerX;
            dy = dy - centerY;
            float disCenter = Tools.getDis(Canvas.downX, Canvas.downY, centerX, centerY);

            if (subx < 0 && Math.abs(subx) >= Math.abs(suby) && disCenter < touchRadius && disCenter > 30) {

                float dis = Tools.getDis(mx, my, centerX, centerY);
                if (dis > touchRadius) {
                    foot01PosX = (int) (touchRadius * subx / dis) + centerX;
                    foot01PosY = (int) (touchRadius * suby / dis) + centerY;
                } else {
                    foot01PosX = mx;
                    foot01PosY = my;
                }

                return true;
            }
        }
        return false;
    }

    public boolean isDragRight() {
        if (Canvas.action == 0 && System.currentTimeMillis() - Canvas.pressTime > 500) {
            int mx = Canvas.moveX;
            int my = Canvas.moveY;
            int subx = mx - centerX;
            int suby = my - centerY;
            int dx = Canvas.downX;
            int dy = Canvas.downY;
            dx = dx - centerX;
            dy = dy - centerY;
            float disCenter = Tools.getDis(Canvas.downX, Canvas.downY, centerX, centerY);

            if (subx > 0 && Math.abs(subx) >= Math.abs(suby) && disCenter < touchRadius && disCenter > 30) {
                float dis = Tools.getDis(mx, my, centerX, centerY);
                if (dis > touchRadius) {
                    foot01PosX = (int) (touchRadius * subx / dis) + centerX;
                    foot01PosY = (int) (touchRadius * suby / dis) + centerY;
                } else {
                    foot01PosX = mx;
                    foot01PosY = my;
                }
                return true;
            }
        }
        return false;
    }

    public boolean isPressUp() {
        // Read as action==2 OR (action==0 AND held under 500 ms). Only the down point is tested.
        if (Canvas.action == 2 || Canvas.action == 0 && System.currentTimeMillis() - Canvas.pressTime < 500) {
            int dx = Canvas.downX;
            int dy = Canvas.downY;
            int subdx = dx - centerX;
            int subdy = dy - centerY;
            if (subdy < 0 && Math.abs(subdy) >= Math.abs(subdx)) {
                if (Tools.getDis(dx, dy, centerX, centerY) < touchRadius) {
                    foot01PosX = dx;
                    foot01PosY = dy;
                    // 按住超过500ms转为拖动
                    if (System.currentTimeMillis() - Canvas.pressTime > 500) {
                        Canvas.action = 0;
                        Canvas.moveX = Canvas.downX;
                        Canvas.moveY = Canvas.downY;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isPressDown() {
        if (Canvas.action == 2 || Canvas.action == 0 && System.currentTimeMillis() - Canvas.pressTime < 500) {

            int mx = Canvas.downX;
            int my = Canvas.downY;
            int subx = mx - centerX;
            int suby = my - centerY;
            if (suby > 0 && Math.abs(suby) >= Math.abs(subx) && Tools.getDis(mx, my, centerX, centerY) < touchRadius) {
                foot01PosX = mx;
                foot01PosY = my;
                if (System.currentTimeMillis() - Canvas.pressTime > 500) {
                    Canvas.action = 0;
                    Canvas.moveX = Canvas.downX;
                    Canvas.moveY = Canvas.downY;
                }
                return true;
            }
        }
        return false;
    }

    public boolean isPressLeft() {
        if (Canvas.action == 2 || Canvas.action == 0 && System.currentTimeMillis() - Canvas.pressTime < 500) {
            int mx = Canvas.downX;
            int my = Canvas.downY;
            int subx = mx - centerX;
            int suby = my - centerY;
            if (subx < 0 && Math.abs(subx) >= Math.abs(suby) && Tools.getDis(mx, my, centerX, centerY) < touchRadius) {
                foot01PosX = mx;
                foot01PosY = my;
                if (System.currentTimeMillis() - Canvas.pressTime > 500) {
                    Canvas.action = 0;
                    Canvas.moveX = Canvas.downX;
                    Canvas.moveY = Canvas.downY;
                }
                return true;
            }
        }
        return false;
    }

    public boolean isPressRight() {
        if (Canvas.action == 2 || Canvas.action == 0 && System.currentTimeMillis() - Canvas.pressTime < 500) {
            int mx = Canvas.downX;
            int my = Canvas.downY;
            int subx = mx - centerX;
            int suby = my - centerY;
            // Unlike the other three press tests, this one also ignores touches within 30 px of
            // the center.
            if (subx > 0 && Math.abs(subx) >= Math.abs(suby) && Tools.getDis(mx, my, centerX, centerY) < touchRadius && Tools.getDis(mx, my, centerX, centerY) > 30) {
                foot01PosX = mx;
                foot01PosY = my;
                if (System.currentTimeMillis() - Canvas.pressTime > 500) {
                    Canvas.action = 0;
                    Canvas.moveX = Canvas.downX;
                    Canvas.moveY = Canvas.downY;
                }
                return true;
            }
        }
        return false;
    }


    private boolean keyhold(int k) {
        boolean b = (m_parent.m_key_rp & k) != 0 && m_parent.checkRepeatKey();
        // The bits map to directions as in checkTeam: 0x1000 up, 0x2000 left, 0x4000 right, 0x8000
        // down. && binds tighter than ||, so each drag test runs only when its bit is set.
        b = b || (k & 0x2000) != 0 && isDragLeft() || (k & 0x4000) != 0 && isDragRight() || (k & 0x1000) != 0 && isDragUp() || (k & 0x8000) != 0 && isDragDown();
        return b;
    }


    /**
     * 核心按键事件处理
     */
    public void handleKey() {
        switch (m_state) {
            case 1:
                handleLoad();
                break;
            case 2:
                handleMain();
                break;
            case 24:
                handleError();
                break;
        }
    }

    /**
     * Bit 262144 opens the quit prompt, and every key after that goes to the notice. A result of 2
     * exits and 1 closes the prompt. Any other result keeps the prompt open.
     */
    private void handleLoad() {
        if (!loading_quit) {
            if (press(262144)) {
                NoticeBoard.getIns().init("加载时间太长, 是否退出?");
                loading_quit = true;
            }
        } else {
            final KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 2) {
                loading_quit = false;
                m_parent.Exit();
            } else if (kr.key == 1) {
                loading_quit = false;
            }
        }
    }


    public void roleMove() {
        m_map.center(m_role.posx, m_role.posy, m_role.offsetx, m_role.offsety);
    }

    /**
     * The direction tests write foot01Pos and may change Canvas.action. Because of
     * short-circuiting, only the first matching direction's tests run, in the order up, left,
     * right, down.
     */
    private boolean checkTeam() {
        if (press(4096, true) || press(4096) || isDragUp() || isPressUp()) {
            if (m_role.isTeam() && !m_role.isCaptain()) return true;
        } else if (press(8192, true) || press(8192) || isDragLeft() || isPressLeft()) {
            if (m_role.isTeam() && !m_role.isCaptain()) return true;
        } else if (press(16384, true) || press(16384) || isDragRight() || isPressRight()) {
            if (m_role.isTeam() && !m_role.isCaptain()) return true;
        } else if (press(32768, true) || press(32768) || isDragDown() || isPressDown()) {
            if (m_role.isTeam() && !m_role.isCaptain()) return true;
        }
        return false;
    }

    /**
     * Follows the path one straight segment at a time. m_autodis is the number of pixels left in
     * the current segment, and a new segment is chosen only when it reaches 0. The role then walks
     * at most move_step pixels per call.
     */
    private void Automove() {
        int movestep;
        if (m_map.m_autodis == 0) {
            int x = -1, y = -1;
            while (!m_map.ispathempty()) {
                // Consumes every queued node that shares the role's column or row, keeping the
                // last one as the target. It stops at the first node that shares neither. If that
                // is the very first node, the path is rebuilt toward the stored target and nothing
                // moves this call.
                if (m_map.getNextX() == m_role.posx || m_map.getNextY() == m_role.posy) {
                    x = m_map.getNextX();
                    y = m_map.getNextY();
                    m_map.moveOn();
                } else if (x != -1 && y != -1) {
                    break;
                } else {
                    autoPath(m_automid, m_autox, m_autoy);
                    return;
                }
            }

            // An empty path with no target leaves the role where it is.
            if (x == -1 || y == -1) {
                return;
            }

            if (m_role.posx < x) {
                // Tiles are 32 px wide. For example, posx 5 with offsetx 10 and target x 8 gives
                // (8-5)*32-10 = 86 px to walk right.
                m_map.m_autodis = (x - m_role.posx) * 32 - m_role.offsetx;
                m_map.m_automovingdir = 6;
            } else if (m_role.posx > x) {
                m_map.m_autodis = (m_role.posx - x) * 32 + m_role.offsetx;
                m_map.m_automovingdir = 4;
            } else if (m_role.posy > y) {
                m_map.m_autodis = (m_role.posy - y) * 32 + m_role.offsety;
                m_map.m_automovingdir = 2;
            } else if (m_role.posy < y) {
                m_map.m_autodis = (y - m_role.posy) * 32 - m_role.offsety;
                m_map.m_automovingdir = 8;
            }
        }
        // With 86 px left and a move_step of 8, this gives ten steps of 8 and a last step of 6, so
        // the role stops exactly on the tile.
        if (m_map.m_autodis > m_role.move_step) movestep = m_role.move_step;
        else movestep = m_map.m_autodis;
        m_map.m_autodis = m_map.m_autodis - movestep;
        moveRole(movestep);
    }

    public void moveRole(int dis) {
        // Direction codes are 2 up, 8 down, 4 left, 6 right. Any other value moves nothing.
        if (m_map.m_automovingdir == 2) moveUp(dis);
        else if (m_map.m_automovingdir == 8) moveDown(dis);
        else if (m_map.m_automovingdir == 4) moveLeft(dis);
        else if (m_map.m_automovingdir == 6) moveRight(dis);
    }

    /**
     * Outside auto-navigation, a tile is blocked by any NPC or map object. During auto-navigation,
     * only the destination tile is tested, and only against NPCs. Map objects are ignored then.
     */
    private boolean isBlocked(int posx, int posy) {
        int i;
        if (!m_autonav) {
            for (i = 0; i < nnpc; i++) {
                final CNPC npc = npcs[i];
                if (posx == npc.posx && posy == npc.posy) {
                    return true;
                }
            }
            if (m_map == null) return false;
            for (i = 0; i < MapObject.m_numofMO; i++) {
                if (posx == Map.m_mapObject[i].m_x && posy == Map.m_mapObject[i].m_y) return true;
            }
            return false;
        } else {
            if (m_destx == posx && m_desty == posy) {
                for (i = 0; i < nnpc; i++) {
                    final CNPC npc = npcs[i];
                    if (posx == npc.posx && posy == npc.posy) {
                        // 目的地被阻挡, 自动寻路结束
                        if (m_automid == m_map.mid && m_autox == posx && m_autoy == posy) {
                            m_autonav = false;
                            m_map.m_autodis = 0;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void moveBlocked() {
        int dx = 0;
        int dy = 0;
        if (m_role.moving <= 0) return;
        if (m_role.moving == 2) {
            dx = 0;
            dy = -1;
        } else if (m_role.moving == 8) {
            dx = 0;
            dy = 1;
        } else if (m_role.moving == 4) {
            dx = -1;
            dy = 0;
        } else if (m_role.moving == 6) {
            dx = 1;
            dy = 0;
        }
        m_role.face = m_role.moving;
        // A positive moving value other than 2, 8, 4 or 6 leaves dx and dy at 0, so the role's own
        // tile is tested.
        if (isBlocked(m_role.posx + dx, m_role.posy + dy)) {
            reqChangeFace(m_role.moving);
        }
    }

    private void moveUp() {
        moveUp(m_role.move_step);
    }

	/**
	 * Selects which branch of handleMain runs each tick. Being static, it is shared by all
	 * instances.
	 */
    public static int m_subst;

    // offsets of the eight tiles around a position
    // {dx, dy}: the four sides first (up, right, down, left), then the four corners
    static final int [][]seekArray = {{0,-1},{1,0},{0,1},{-1,0},{-1,-1},{1,-1},{1,1},{-1,1}};
    private GPath m_gpath;
    private int m_destm;
    private int m_gstate;
    private int m_menusel;
    private boolean m_hprecover;
    private int m_hpani;
    private boolean m_mprecover;
    private int m_mpani;
    private boolean m_hiderecover; 
    public boolean m_hidenp;
    private boolean m_bCheckAutoMission;
    public boolean needAutoInter;
    public int[][] savedPos;
    public GPath m_gpathFig;
    public boolean m_cheatCalaMission;
    public boolean m_guideTeam;
    public byte m_guideTeamStep;
    public static int m_showNpsMax;
    /**
     * While this is set, reqQueryHot shows a tip and sends nothing.
     */
    public boolean m_isInKuafu;

	private Enemy[] enemys;
	private byte nenemy;
	
	private void moveUp(int movestep) {
		// Face codes follow the layout doPlayer uses: 2 up, 4 left, 6 right, 8 down.
		m_role.face = 2;

		int godis = 0;
		int posy = m_role.posy * 32;
		int nowy = posy + m_role.offsety;
		int desy = nowy - movestep;
		int dis = 0;
		int i;

		while (true) {
			if (posy < desy)
				posy = desy;
			// Integer division turns the pixel position into a tile offset. A negative i means a
			// tile above the current one.
			i = posy / 32 - m_role.posy;
			if (i < 0 && (isBlocked(m_role.posx, m_role.posy + i) || !m_map.isPass(m_role.posx, m_role.posy + i))) {
				reqChangeFace(2);
				// The role ends at the top edge of the tile just below the blocked one. At tile 5
				// with offset 0 and tile 4 blocked, dis = 160 - 160 = 0.
				dis = nowy - (m_role.posy + i + 1) * 32;
				break;
			}
			if (i < 0) {
				godis = -1 * i;

				Enemy e = findEnemy(m_role.posx, m_role.posy + i);
				if (e != null) {
					reqMonsterBattle(e.id);
					dis = nowy - (m_role.posy + i) * 32;
					break;
				}
			
			}			
			if (posy == desy) {
				dis = nowy - posy;
				break;
			}
			posy -= 32;
		}

		if (godis != 0)
			reqUpdatePos(2, godis);

		if (dis != 0)
			m_role.Move(2, dis);
	}

	private void moveDown() {
		moveDown(m_role.move_step);
	}

	private void moveDown(int movestep) {
		m_role.face = 8;

		int godis = 0;
		// Positions are 32-pixel tiles. posy is the tile's top edge in pixels and nowy adds the
		// role's offset inside it. The loop steps one tile boundary at a time toward desy and
		// stops at the first blocked tile or enemy.
		int posy = m_role.posy * 32;
		int nowy = posy + m_role.offsety;
		int desy = nowy + movestep;
		int dis = 0;
		int i;

		while (true) {
			if (posy > desy) {
				if (posy / 32 == desy / 32) {
					dis = desy - nowy;
					break;
				} else {
					posy = desy;
				}
			}
			i = posy / 32 - m_role.posy;
			if (i > 0 && (isBlocked(m_role.posx, m_role.posy + i) || !m_map.isPass(m_role.posx, m_role.posy + i))) {
				reqChangeFace(8);
				// The role ends at the top edge of the last free tile. Example: at tile 5 with
				// offset 0 and tile 6 blocked, i = 1, so dis = 5 * 32 - 160 = 0 and only the face
				// turns.
				dis = (m_role.posy + i - 1) * 32 - nowy;
				break;
			}
			// 怪物检测
			if (i > 0) {
				godis = i;
				Enemy e = findEnemy(m_role.posx, m_role.posy + i);
				if (e != null) {
					reqMonsterBattle(e.id);
					// Moves onto the enemy's tile and starts the battle there. godis already
					// counts that tile.
					dis = (m_role.posy + i) * 32 - nowy;
					break;
				}
			}
			if (posy == desy) {
				dis = posy - nowy;
				break;
			}
			posy += 32;
		}

		// Tiles entered are reported before the pixel move is applied.
		if (godis != 0)
			reqUpdatePos(8, godis);

		if (dis != 0)
			m_role.Move(8, dis);
	}

	private void moveLeft() {
		moveLeft(m_role.move_step);
	}

	private void moveLeft(int movestep) {
		m_role.face = 4;
		int godis = 0;
		int posx = m_role.posx * 32;
		int nowx = posx + m_role.offsetx;
		int desx = nowx - movestep;
		if (desx / 32 - m_role.posx < -1)
			;
		int dis = 0;
		int i;
		while (true) {
			if (posx < desx) {
				posx = desx;
			}
			i = posx / 32 - m_role.posx;
			if (i < 0
					&& (isBlocked(m_role.posx+i, m_role.posy) || !m_map.isPass(
							m_role.posx + i, m_role.posy))) {
				reqChangeFace(4);
				dis = nowx - (m_role.posx + i + 1) * 32;
				break;
			}
			// 怪物检测
			if (i < 0) {
				godis = -i;
				Enemy e = findEnemy(m_role.posx + i, m_role.posy);
				if (e != null) {
					reqMonsterBattle(e.id);
					dis = nowx - (m_role.posx + i) * 32;
					break;
				}
			}
			if (posx == desx) {
				dis = nowx - posx;
				break;
			}
			posx -= 32;
		}

		if (godis != 0)
			reqUpdatePos(4, godis);

		if (dis != 0)
			m_role.Move(4, dis);
	}

	private void moveRight() {
		moveRight(m_role.move_step);
	}

	private void moveRight(int movestep) {
		m_role.face = 6;
		int godis = 0;

		int posx = m_role.posx * 32;
		int nowx = posx + m_role.offsetx;
		int desx = nowx + movestep;
		int dis = 0;
		int i;

		while (true) {
			if (posx > desx) {
				if (posx / 32 == desx / 32) {
					dis = desx - nowx;
					break;
				} else {
					posx = desx;
				}
			}
			i = posx / 32 - m_role.posx;
			if (i > 0
					&& (isBlocked(m_role.posx+i, m_role.posy) || !m_map.isPass(
							m_role.posx + i, m_role.posy))) {
				reqChangeFace(6);
				dis = (m_role.posx + i - 1) * 32 - nowx;
				break;
			}
			// 怪物检测
			if (i > 0) {
				godis = i;
				Enemy e = findEnemy(m_role.posx + i, m_role.posy);
				if (e != null) {
					reqMonsterBattle(e.id);
					dis = (m_role.posx + i) * 32 - nowx;
					break;
				}
			}
			if (posx == desx) {
				dis = posx - nowx;
				break;
			}
			posx += 32;
		}

		if (godis != 0)
			reqUpdatePos(6, godis);

		if (dis != 0)
			m_role.Move(6, dis);
	}

	public CNPC addNPC(int id, String name, int face, int posx, int posy) {
		int ind = -1;
		ind = addNPC(id, face, posx, posy);
		npcs[ind].sname = name;
		return npcs[ind];
	}

	/**
	 * Keeps npcs sorted by posy, ascending. A new NPC goes before the first one with an equal or
	 * greater posy. Holds at most 30 and returns -1 when full.
	 */
	private int addNPC(int id, int face, int posx, int posy) {
		if (nnpc < 30) {
			int pos = nnpc;
    		for (int i = 0; i < nnpc; i++) {
				if (posy <= npcs[i].posy) {
					pos = i;
					break;
				}
    		}

			for (int i = nnpc; i > pos; i--) {
    			npcs[i] = npcs[i-1];
    		}
			npcs[pos] = new CNPC(id);
			// Coordinates and face are stored as bytes, so they must fit in -128..127.
			npcs[pos].posx = (byte)posx;
			npcs[pos].posy = (byte)posy;
			npcs[pos].direction = (byte)face;

			nnpc++;
			return pos;
		}

		return -1;
	}

	/**
	 * Removes only the first NPC with this id. Later entries shift down one slot, so the posy
	 * order is kept.
	 */
	private void removeNPC(int nid) {
		int pos = -1;

		for (int i = 0; i < nnpc; i++) {
			if (npcs[i].id == nid) {
				pos = i;
				break;
			}
		}

		if (pos != -1) {
			npcs[pos] = null;
			for (int i = pos; i < nnpc-1; i++) {
				npcs[i] = npcs[i + 1];
			}

			if (npcs[nnpc-1] != null)
				npcs[nnpc-1] = null;

			nnpc--;
		}
	}

	private CNPC findNPC(int x, int y) {
		for (  int i=0; i<nnpc; i++)
    		if (npcs[i].posx==x && npcs[i].posy==y)
				return npcs[i];
		return null;
	} 
	
	private MapObject findMapObject(int x, int y){
		if(m_map==null||Map.m_mapObject==null){
			return null;
		}
		for(int i=0;i<MapObject.m_numofMO;i++){
			if(Map.m_mapObject[i].m_x==x && Map.m_mapObject[i].m_y==y){
				return Map.m_mapObject[i];
			}
		}
		return null;
	}

	private CNPC findNPC( int id) {	
  		for (  int i=0; i<nnpc; i++)  
    		if (npcs[i].id==id)
    			return npcs[i];
		return null;
	}
	
	private Enemy findEnemy(int x, int y) {
		for (int i = 0; i < nenemy; i++)
			if (enemys[i].posx == x && enemys[i].posy == y)
				return enemys[i];
		
		return null;
	}
	
	/**
	 * Same sorted insertion as addNPC, capped at 40. Returns null when full.
	 */
	private Enemy addEnemy(int id, int posx, int posy, int face) {

		if (nenemy < 40) {
			int pos = nenemy;

			for (int i = 0; i < nenemy; i++) {
				if (posy <= enemys[i].posy) {
					pos = i;
					break;
				}
			}
			
			for (int i = nenemy; i > pos; i--) {
				enemys[i] = enemys[i-1];
			}

			enemys[pos] = new Enemy(this, id);
			enemys[pos].posx = (byte) posx;
			enemys[pos].posy = (byte) posy;
			enemys[pos].face = (byte) face;

			nenemy++;
			return enemys[pos];
		}

		return null;
	}
	
	private void removeEnemy(int nid) {
		int pos = -1;

		for (int i = 0; i < nenemy; i++) {
			if (enemys[i].id == nid) {
				pos = i;
				break;
			}
		}

		if (pos != -1) {
			enemys[pos] = null;
			for (int i = pos; i < nenemy-1; i++) {
				enemys[i] = enemys[i + 1];
			}

			enemys[nenemy-1] = null;

			nenemy--;
		}
	}

	private void doPlayer() {
		int x = m_role.posx;
		int y = m_role.posy;
		
		// On map 305 the tile the role faces is checked first, so an NPC in front wins over any
		// other neighbour.
		if (m_map.mid == 305) {
			 
			if (m_role.face == 2) y--;
			else if (m_role.face == 4) x--;
			else if (m_role.face == 6) x++;
			else if (m_role.face == 8) y++;

			CNPC npc = findNPC(x, y);
			if (npc != null) {
 
				reqOpenInteract();
				return;
			}
		}
		
		for (int i=0; i<8; i++) {
			int[] pos = seekArray[i];
			CNPC npc = findNPC(x+pos[0], y+pos[1]);
			if (npc != null) {
				// An NPC of type 1 with rid <= 0 ends the action with no interaction and no
				// fallback.
				if (npc.type==1 && npc.rid<=0) return;
				if(Tools.DEBUG && getChar().atmap==61 && getChar().posx==17 && getChar().posy==20){
					m_cheatCalaMission = true;
				}
				reqOpenInteract();
				return;
			}
		}

		// Map 280 skips map objects and lists every NPC instead.
		if (m_map.mid != 280) {
			if (findMapObject(x, y) != null) {
				m_subst = 25;
				// Converts the tile to pixels relative to the map's start tile to place the popup.
				x = (x - m_map.getStartX()) * 32;
				y = (y - m_map.getStartY()) * 32;
				PopupList.getIns().init(x, y, new String[]{"偷窃","破坏"},false);
				return;
			}
		} else {
			doAllNPCinMap();
			return;
		}
		
		if(getChar().m_isInKunLun){
			return;
		}
	
		reqClosePlayer();
	}
	
	private void doAllNPCinMap() {
		// With no NPCs, no popup opens and m_subst is left unchanged. Entries follow npcs order,
		// so popup index i matches npcs[i].
		if (nnpc == 0) return;
		m_subst = 27;
		String[] strs = new String[nnpc];
		for (int i=0; i<nnpc; i++) {
			strs[i] = npcs[i].sname;
		}
		PopupList.getIns().init(0, 0, strs, true);
	}

	private void pressHotKey(int hk) {
		switch (hk) {
		case 4: // 附近玩家信息
			if(getChar().m_isInKunLun){
				addScrollTip("本场景不能使用此功能！");
				break;
			}
			goNearPlayer(0);
			setWait("读取数据中...", true);
			break;
		case 12: // 创建队伍
			if (m_role.isTeam()) {
				addScrollTip("不能创建队伍");
				break;
			}
			reqTeamCreate();
			break;
		case 13: // 离开队伍
			if (getChar().isTeam()) {
				goPromptOpt(3, 0, "确认要离开队伍吗?");
			} else {
				addScrollTip("您不在队伍中");
			}

			break;
		case 5:
			// While m_hiderecover is set the toggle is ignored. This method only ever sets it.
			if(m_hiderecover){
				break;
			}
			if (getChar().m_isInKunLun) {
				addScrollTip("本场景不能使用此功能！");
				break;
			}
			m_hidenp = !m_hidenp;
			if (m_hidenp) {
				reqSwitchChannel(6, 0);
				MainCanvas.m_opti_nNp = 3;
				reqSaveVal((byte)82,3);
				this.m_showNpsMax = -1;
			} else {
				reqSwitchChannel(6, 1);
				MainCanvas.m_opti_nNp = 0;
				reqSaveVal((byte)82,0);
				this.m_showNpsMax = 50;
			}
			m_hiderecover = true;
			break;

		case 6:
			if (!getChar().m_isInKunLun&&getChar().atmap!=348) {
				reqEasyRecover(0);
				m_hprecover = true;
				m_hpani = 0;
				break;
			}else{
				addScrollTip("本场景不能使用此功能！");
				break;
			}
		case 7:
			reqEasyRecover(1);
			m_mprecover = true;
			m_mpani = 0;
			break;
		case 16:
			goMainMenu();
			m_menusel = 3;
			// Centres a grid four columns wide. With menuUnitW 178, sx = (SCREEN_WIDTH - 712) / 2.
			// Entry 3 lands in column 0, row 3, so sy = 98 + 3 * 75 = 323.
			int sx = (MainCanvas.SCREEN_WIDTH - (menuUnitW << 2)) >> 1;
			int sy = menuStartY;
			String[] strs = new String[]{
					Const.SubMenu[17],
					Const.SubMenu[28],
					Const.SubMenu[20],
					Const.SubMenu[36],
					Const.SubMenu[35],
			};
			sx += (m_menusel / 4) * menuUnitW;
			sy += (m_menusel % 4) * menuUnitH;
			m_gstate = 1;
			// Row 3 is the bottom row, so the popup opens upward by its own height. Other rows
			// open one cell below.
			if (m_menusel % 4 == 3) {
				sy -= strs.length * PopupList.gapY;
			} else {
				sy += menuUnitH;
			}

			PopupList.getIns().init(sx, sy, strs, false);
			break;

		case 15: // 请求进入摆摊
			goPShop();
			break;
		
		case 8:
			goCharInfo();
			break;
		case 9: // 宠物
				goPet();
			break;
		case 10: // 任务
			goTask();
			break;
		case 11: // 地图
			goWorldMap();
			break;
		case 14: // 队伍
			goTeam();
			if(m_guideTeam && m_guideTeamStep==1){
				m_guideTeamStep = 2;
			}
			break;
		case 17:
			reqScenePath();
			break;
		case 18: //每日活动时间
			reqQueryHot();
			break;
		case 19: //自动寻找目标
			if(m_role.m_isSeeking){
				m_role.resetSeeking();
				break;
			}
			
			m_role.m_magicBoxFlag[6] = true;
			reqSaveVal((byte)25, 1);
			reqStartAutoSeek(true);
			break;
		case 20://元婴
			goYuanying();
			break;
		case 21://法宝
			goFabao();
			break;
		case 22: //天赋
			goTianDuan();
			break;
		case 23: //剑灵
			goJianLingSys();
			break;
		case 24: //宠物图鉴
			if(m_isInKuafu){
				addScrollTip("该场景不支持此功能！");
			}else{
				goPetTujian();
			}
			break;
		case 25: //幻化
			goOutLook();
			break;
		case 26: //遗宝
			goYibao();
			break;
		case 27: //修行
			goXiuxing();
			break;
		}//end switch
	}

	public void cancelAutoPath() {
		m_autonav = false;
		
		if(m_map!=null)
			m_map.m_autodis = 0;
	}
	
	public void autoPath(int map, int x, int y) {
		// A team member who is not the captain does not start auto navigation.
		if (m_role.isTeam() && !m_role.isCaptain()) {
		}else{
			
	    if(m_role.isMoving()){
	    	m_role.Jump();
	    }
	    
		m_automid = map;
		m_autox = x;
		m_autoy = y;
		if (m_map.mid == map) {
			m_destx = m_autox;
			m_desty = m_autoy;
			
			// -1 in either coordinate means there is no target, so navigation is turned off.
			if(m_destx==-1 || m_desty==-1){
				m_autonav = false;
			} else 
			if (m_map.findPath(m_role.posx, m_role.posy, m_destx, m_desty,
					false)) {
				m_autonav = true;
				Automove();
			}
		} else {
			if (m_gpath.searchPath(m_map.mid, map)) {
				int dst = m_gpath.getNext();
				// Prefers a transfer to the next map found from the role's position. If none is
				// found, it falls back to the transfer the global path knows.
				Trans t = m_map.findTrans(dst, m_role.posx, m_role.posy);
				if(t==null){
					m_destx = m_desty = -1;
				}else{
					m_destx = t.srcx;
					m_desty = t.srcy;
				}
				
				if(m_destx==-1 || m_desty==-1){
					t = m_gpath.findTrans(m_map.mid, dst);
					if(t!=null){
						m_destx = t.srcx;
						m_desty = t.srcy;
					}
				}
				
				m_destm = dst;

				int srcx = m_role.posx;
				int srcy = m_role.posy;

				final int moveSpeed = 32;

				// standing on the transfer point: step off it first
				if (m_role.posx == m_destx && m_role.posy == m_desty
						&& m_map.isTrans(m_role.posx, m_role.posy)) {
					if (m_role.posy > 0
							&& m_map.isPass(m_role.posx, m_role.posy - 1)) {
						srcy = m_role.posy - 1;
						moveUp(moveSpeed);
					} else if (m_role.posy < m_map.getHeight() - 1
							&& m_map.isPass(m_role.posx, m_role.posy + 1)) {
						srcy = m_role.posy + 1;
						moveDown(moveSpeed);
					} else if (m_role.posx > 0
							&& m_map.isPass(m_role.posx - 1, m_role.posy)) {
						srcx = m_role.posx - 1;
						moveLeft(moveSpeed);
					} else if (m_role.posx < m_map.getWidth() - 1
							&& m_map.isPass(m_role.posx + 1, m_role.posy)) {
						srcx = m_role.posx + 1;
						moveRight(moveSpeed);
					}
				}

				// The path starts from the tile the role just stepped to, not from the transfer
				// point. Automove runs only when no move is in progress.
				if (m_map.findPath(srcx, srcy, m_destx, m_desty, false)) {
					m_autonav = true;
					if (!m_role.isMoving()) {
						Automove();
					}
				}
			}
		}
		}
	}
	
	private void CheckAutoMission() {
		for(int i=0; i<seekArray.length; i++){
			int sx = m_role.posx + seekArray[i][0];
			int sy = m_role.posy + seekArray[i][1];
			CNPC npc = findNPC(sx, sy);
			// needAutoInter forces one interaction with any adjacent NPC and is cleared once used.
			// NPCs with tag 3 always trigger it.
			if(npc != null && (npc.tag == 3 || needAutoInter)){
				needAutoInter = false;
				reqOpenInteract();
				m_bCheckAutoMission = true;
				// Records the eight tiles around the NPC, not around the role.
				savedPos = new int[seekArray.length][2];
				for(int j=0; j<seekArray.length; j++){
					savedPos[j][0] = npc.posx + seekArray[j][0];
					savedPos[j][1] = npc.posy + seekArray[j][1];
				}
				break;
			}
		}
	}
	
    /**
     * 计算从当前地图到目标地图的路径
     * @param dest_id
     * @param dest_x
     * @param dest_y
     */
	public void FigureMissionPath(int dest_id, int dest_x, int dest_y){
		Tools.print(">>Figure Mission path");
		if(m_map.mid == dest_id){
			m_map.findPath(m_role.posx, m_role.posy, dest_x, dest_y, true);
		} else {
			// Uses its own GPath, created on first use, so m_gpath's route is untouched. It never
			// sets m_autonav.
			if(m_gpathFig==null){
				m_gpathFig = new GPath();
				m_gpathFig.init();
			}
			if (m_gpathFig.searchPath(m_map.mid, dest_id)) {
				int dst = m_gpathFig.getNext();
				Trans t = m_map.findTrans(dst, m_role.posx, m_role.posy);
				int _destx, _desty;
				if(t==null){
					_destx = _desty = -1;
				}else{
					_destx = t.srcx;
					_desty = t.srcy;
				}
				
				if(_destx==-1 || _desty==-1){
					t = m_gpathFig.findTrans(m_map.mid, dst);
					if(t!=null){
						_destx = t.srcx;
						_desty = t.srcy;
					}
				}
				
				int srcx = m_role.posx;
				int srcy = m_role.posy;
				m_map.findPath(srcx, srcy, _destx, _desty, true);
			}
		}
	}
	
	public static int[] m_pathPoint;
	public static int m_fromFst;

	private int cnt = 0;
	public int autoPathNpcx;
	public int autoPathNpcy;
	int[] lingmuBoxPos;
	public boolean lockOfExitTip;
	public boolean m_canAutoSeek;
	private int m_iconsState;
	private int m_totalIcons;
	private int m_activityType;
	public boolean m_guidePackFull;
	public byte m_guidePackFullStep;
	
	public boolean m_hasSysMail;
	public byte m_guideTaskStep;
	
	public boolean m_bFiguredMissonPath;
	
	public boolean m_cheatSeek;
	public boolean m_cheatAutoFuben;
	public int m_dengxianSt;

	public int m_autoFubenStage;
	public boolean m_autoFuben_Elong;
	public boolean m_autoFuben_Lanruo;
	public boolean m_autoFuben_LingMu;
	public boolean m_autoKunlun;
	public boolean m_goLingmuNextSeek;

	public BuffInfo m_buffInfo;
	public MailSys m_mail;
	private Prompt m_prompt;
	private int m_tabticker;
	private int m_tabtickerState;
	private int m_chestType;
	private byte m_hottab;

	/**
	 * The order matters: the auto-dungeon modes drop any open prompt and end the frame, and only a
	 * prompt still in state 1 during auto-navigated seeking lets the scene logic below run.
	 */
	private void handleSceneMove() {
		if (m_prompt != null) {
			if (m_cheatAutoFuben || m_autoFuben_Elong) {
				m_prompt = null;
				return;
			} else if (m_autoFuben_LingMu) {
				m_prompt = null;
				// At Lingmu stage 2 the path to the stored box cell is started again after the
				// prompt is dropped.
				if (m_autoFubenStage == 2 && lingmuBoxPos != null) {
					autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
				}
				return;
			} else {
				if (m_prompt.handle()) {
					// The daily reward request is sent at most once, because lockOfExitTip is set
					// right after it.
					if (m_prompt.m_state == 2 && !lockOfExitTip
							&& GameEngine.getChar().level >= 20) {
						reqDailyReward(1);
						lockOfExitTip = true;
					}
					m_prompt = null;
				}
				// Reached only when m_prompt may have just been cleared, so the null test must
				// come first.
				if (m_prompt == null || m_prompt.m_state != 1 || !m_role.m_isSeeking || !m_autonav) {
					return;
				}
			}
		}

		// Step -1 means the pack-full notice is showing. Answer 0 moves the guide to step 0, and
		// any other answer turns the guide off and saves value 9.
		if (m_guidePackFull && m_guidePackFullStep == -1) {
			// pack-full guide notice waits for the player's answer
			KeyResult kr = NoticeBoard.getIns().keyPressed(MainCanvas.getIns().m_key_push);
			if (kr.key == 2) {
				if (kr.value == 0) {
					if (m_guidePackFull) {
						m_guidePackFullStep = 0;
					}
				} else {
					m_guidePackFull = false;
					m_role.m_guideTipFlag[2] = false;
					reqSaveVal((byte) 9, 0);
				}
			}
		} else if (m_map.mid == 332) {
			if (touchOk() || press(65536)) {
				for (int i = 0; i < nnpc; i++) {
					if (npcs[i] != null) {
						reqOpenInteract(npcs[i].id);
						break;
					}
				}
			}
			if (m_mail.isNewMail() && touchMail()) {
				goMailBox();
			}
		} else {
			if (m_autonav) {
				if (m_role.isMoving()) {
					m_parent.holdRelease();
					return;
				}
				m_parent.takeHeldRelease();

				// Auto navigation ends only on the exact target cell of the target map. Reaching
				// the target cell on another map keeps it running.
				if (m_map.mid == m_automid && m_role.posx == m_autox
						&& m_role.posy == m_autoy) {
					m_autonav = false;
					m_map.m_autodis = 0;
				} else if (m_map.autoPath()) {
					Automove();
				}
			}

			if (getChar().m_bAutoMissionInteract && !m_bCheckAutoMission && !m_autonav) {
				CheckAutoMission();
			}
			if (needAutoInter && m_map.ispathempty() && !m_autonav) {
				// The flag is cleared before the lookup, so the interaction is tried once even if
				// no NPC stands on the cell.
				needAutoInter = false;
				CNPC npc = findNPC(autoPathNpcx, autoPathNpcy);
				if(npc!=null){
					reqOpenInteract(npc.id);
				}
			}
			if (Tools.DEBUG)
				if (m_cheatCalaMission) {
					CNPC npc = findNPC(GameEngine.getChar().posx,GameEngine.getChar().posy + 1);
					if (npc != null) {
						reqOpenInteract(npc.id);
					}
				}

			if (!m_bFiguredMissonPath && getChar().m_bShowMissionArrow
					&& getChar().missionPathPos != null) {
				FigureMissionPath(getChar().missionPath_id, getChar().missionPathPos[0], getChar().missionPathPos[1]);
				m_bFiguredMissonPath = true;
			}

			// While checkTeam() returns true, every other touch and key in this block is skipped
			// for the frame.
			if (checkTeam()) {
			} else {

				if (m_mail.isNewMail() && touchMail()) {
					goMailBox();
				}

				if (touchChat()) {
					goChatRoom();
				}

				if (!isInDXSL()) {

					if (touchFuli() && m_totalIcons > 0) {
						if (m_iconsState == 0) {
							m_iconsState = 1;
						} else if (m_iconsState == 3) {
							m_iconsState = 2;
						}
					}

					touchTotalIcons();

					if (touchSkill()) {
						goSkill();
					}

					if (touchActivity()) {
						if (m_isInKuafu) {
							addScrollTip("该场景不支持此功能！");
						} else {
							reqQueryActivity(0);
						}
					}

					if (m_activityType > 0 && touchWB()) {
						m_parent.ClearpointerReleased();
						if (m_activityType == 1) {
							reqWorldBoss();
						} else if (m_activityType == 2 && !m_isInKuafu) {
							if( m_dengxianSt==1){
								autoPath(158, 26, 14);
								needAutoInter = true;
							}else if( m_dengxianSt==2){
								autoPath(18,13,4);
								needAutoInter = true;
							}
						}
					}

					if (touchPetJie()) {
						goPetDujieExec();
					}

					if (touchMall()) {
						goNewMall();
					}

					if (touchPack() && !isXJMinner()) {
						goBackpack();
					}
				}

				touchRepairEqp();
				if (m_hasSysMail && m_iconsState == 0 && touchSysMail()) {
					goNewSysMail();
				}
				touchLeftIconsExpMail();

				if (touchCharPhoto()) {
					goCharInfo();
				}

				if (touchPetPhoto()) {
					goPet();
				}

				if (m_buffInfo != null && touchBuffs()) {
					reqBuff();
				}

				if (touchMinimap()) {
					goWorldMap();
				}

				touchBotmsgArrow();

				// debug-only toggle of the automatic dungeon / seek cheats
				if(GameEngine.SetPointKeyPos(packPosX + btnx, packPosY + btny + 66, btnw, btnh, false)){
					if(Tools.DEBUG && !isInTown()){
						if(isInFuben()){
							if(m_role.atmap == 324){
								m_autoFuben_Elong = !m_autoFuben_Elong;
								m_autoFubenStage = 1;	
							}else if(m_role.atmap == 344){
								m_autoFuben_LingMu = !m_autoFuben_LingMu;
								m_autoFubenStage = 1;
								clearLingmuCheat();
								m_goLingmuNextSeek = true;
							}else if(m_role.atmap >= 339 && m_role.atmap <= 343){
								m_autoKunlun = !m_autoKunlun;
							}else if(m_role.atmap == 302){
								m_autoFuben_Lanruo = !m_autoFuben_Lanruo;
								m_autoFubenStage = 1;
							}else{
								m_cheatAutoFuben = !m_cheatAutoFuben;
							}
						}else{
							m_cheatSeek = !m_cheatSeek;
							if(m_cheatSeek){
								if(m_role.captain || !m_role.isTeam()){
									cheatResetSeekPath();
								}
							}								
						}
					}
				}

				if (touchChest() && m_role.m_cooled) {
					if (m_chestType == 0) {
						setNewerChest();
					} else if(m_chestType == 1){
						if(GameEngine.getChar().isPackFull()){
							GameEngine.this.setTip("背包已满，请至少空出一格背包");
						}else{
							setEveryDayChest();
						}
					}
				}

				// There are three hotkey pages of 6 slots each. For example, m_hottab 2 with slot
				// 3 gives key 15. The switch button below wraps the page from 2 back to 0.
				int from = m_hottab * 6;
				if (!isInDXSL()) {
					if(m_tabticker==0){
					for (int i = 0; i < 6; i++) {// skill hot key
						int dx = hotkeyPos[i][0];
						int dy = hotkeyPos[i][1];
					
						if (SetPointKeyPos(dx, dy, 50, 50, false)) {
							int key = from + i;
							
							pressHotKey(getHotkey(key));
							break;
						}
					}
					}
					if (SetPointKeyPos(switchPosX + btnx, switchPosY + btny, btnw, btnh, false)) {
						m_hottab++;
						if (m_hottab >= 3) {
							m_hottab = 0;
						}
					}
					// A tap on the ticker only changes state when it is 0 or 3; other states
					// ignore it here.
					if(m_tabtickerState == 0){
						if(SetPointKeyPos(tabTickerPosX1-10, tabTickerPosY-10,50, 50, false)){
							m_tabtickerState = 1;
						}
					}else if(m_tabtickerState == 3){
						if(SetPointKeyPos(tabTickerPosX1-10, tabTickerPosY-10,50, 50, false)){
							m_tabtickerState = 2;
						}
					}
				}

				int moveSpeed = 32;

				// Direction input is ignored while seeking. Otherwise it cancels auto pathing and
				// waits for the current step to finish. A held key uses the default step, and a
				// single press moves moveSpeed - offsetx, e.g. 32 - 10 = 22. The same offsetx is
				// used for all four directions.
				if (press(4096, true) || isDragUp() || isPressUp()) {
					if (isXJMinner()) {
						return;
					}

					if (m_role.m_isSeeking) {
					} else {
						cancelAutoPath();
						if (m_role.isMoving())
							return;

							if (keyhold(4096)) {
								moveUp();
							} else {
								moveUp(moveSpeed - m_role.offsetx);
							}
					}
				}

				else if (press(8192, true) || isDragLeft() || isPressLeft()) {
					if (isXJMinner()) {
						return;
					}
					if (m_role.m_isSeeking) {
					} else {
						cancelAutoPath();
						if (m_role.isMoving())
							return;

							if (keyhold(8192)) {
								moveLeft();
							} else {
								moveLeft(moveSpeed - m_role.offsetx);
							}
					}
				}

				else if (press(16384, true) || isDragRight() || isPressRight()) {
					if (isXJMinner()) {
						return;
					}
					if (m_role.m_isSeeking) {
					} else {
						cancelAutoPath();
						if (m_role.isMoving())
							return;

							if (keyhold(16384)) {
								moveRight();
							} else {
								moveRight(moveSpeed - m_role.offsetx);
							}
					}
				}

				else if (press(32768, true) || isDragDown() || isPressDown()) {
					if (isXJMinner()) {
						return;
					}
					if (m_role.m_isSeeking) {
					} else {
						cancelAutoPath();
						if (m_role.isMoving())
							return;

							if (keyhold(32768)) {
								moveDown();
							} else {
								moveDown(moveSpeed - m_role.offsetx);
							}
					}
				}

				else if (press(131072) || SetPointKeyPos(menuPosX + btnx, menuPosY + btny, btnw, btnh, false)) {
					if (!isInDXSL()) {
						goMainMenu();

						// Only the first guide still at step 0 is advanced, in the order task,
						// pack full, team.
						if (m_guideTaskStep == 0) {
							m_guideTaskStep = 1;
						} else if (m_guidePackFullStep == 0) {
							m_guidePackFullStep = 1;
						} else if (m_guideTeamStep == 0) {
							m_guideTeamStep = 1;
						}
					}
				}

				// exit key: channel builds use their own exit flow
				else if (press(262144)) {
					if (MainCanvas.ANZHI_VERSION) {
						MainMidlet.goAnzhiExitGame();
					} else if (MainCanvas.UC_VERSION) {
						MainMidlet.goUcExit();
					} else if (getChar().getLevel() >= 20) {
						goExitConfirm();
					} else {
						goPromptOpt(7, 0, "是否退出游戏?");
					}
				}

				else if (touchOk() || press(65536)) {
					if (!isInDXSL())
						doPlayer();
				}

				else if (m_canAutoSeek && m_role.m_magicBoxFlag[6]) {
					doAutoSeekCheck();
				}

				// a tap that a control above has taken (skill bar, icons, minimap) is no walk
				else if (detectAnyPoint() && SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
						MainCanvas.SCREEN_HEIGHT, true)) {
					if (isXJMinner()) {
						return;
					}
					if(SetPointKeyPos(0,MainCanvas.CENTER_Y * 2 + 327,159, 159, true)){
						return;
					}
					if (m_role.m_isSeeking) {
					} else {
						// walk to the touched cell and talk to an NPC standing there
						autoPath(m_role.atmap,
								m_map.getStartX() + GetPosReleaseX()
										/ 32,
										m_map.getStartY() + GetPosReleaseY()
										/ 32);
						int px = m_map.getStartX() + GetPosReleaseX() / 32;
						int py = m_map.getStartY() + GetPosReleaseY() / 32;
						// An NPC on the touched cell or on one of the two cells below it is used.
						// A type 1 NPC only triggers interaction when its rid is positive.
						CNPC cnpc = findNPC(px, py);
						if (cnpc == null) {
							cnpc = findNPC(px, py + 1);
						}
						if (cnpc == null) {
							cnpc = findNPC(px, py + 2);
						}
						if (cnpc != null) {
							if(cnpc.type != 1 || cnpc.rid>0){
								needAutoInter = true;
								autoPathNpcx = cnpc.posx;
								autoPathNpcy = cnpc.posy;
							}
						} else {
							needAutoInter = false;
						}
						m_parent.ClearpointerReleased();
						Canvas.downY = -1000;
					}
				}

				if (Tools.DEBUG)
					doCheckCheatFunc();
				// stop the auto mission check once the role has left every saved position
				if (savedPos != null && m_bCheckAutoMission) {
					// This local shadows the field cnt. It counts the saved positions checked
					// before the first match, so cnt equal to the length means the role stands on
					// none of them.
					int cnt = 0;
					for (int i = 0; i < savedPos.length; i++) {
						if (m_role.posx == savedPos[i][0]
								&& m_role.posy == savedPos[i][1]) {
							break;
						}
						cnt++;

					}
					if (cnt >= savedPos.length) {
						m_bCheckAutoMission = false;
						for (int i = 0; i < savedPos.length; i++)
							savedPos[i] = null;
						savedPos = null;

					}
				}
			}
		}

	}

	private void touchLeftIconsExpMail() {
		if(needHideLeftIcons()) return;

		if (touchVIP()) {
			goVip();
		}

		if (getChar().getLevel() >= 20 && touchGuaji()) {
			if(m_map.isTrans(m_role.posx, m_role.posy)){
				addScrollTip("请离开传送点范围后再挂机！");
			}else{
				pressHotKey(19);
			}
		}

		if (GameEngine.getChar().getLevel() >= 25 ) {
			if (touchArena()) {
				if (m_isInKuafu) {
					addScrollTip("该场景不支持此功能！");
				} else {
					reqArenaPersonal(1);
				}
			}
			if (touchKuafuZB()) {
				goKuafuZB();
			}
			
			if (touchTower()) {
				if(!m_isInKuafu) goStTower();
			}
		}
	}

	/**
	 * Team members skip this completely. In DEBUG builds the cheat check runs instead of the
	 * auto-seek check.
	 */
	private void doSceneAutoMoveWhenChating() {
		if (m_role.isTeamMember()) return;

		if (m_autonav) {
			if (m_role.isMoving())
				return;

			if (m_map.mid == m_automid && m_role.posx == m_autox
					&& m_role.posy == m_autoy) {
				m_autonav = false;
				m_map.m_autodis = 0;
			} else if (m_map.autoPath()) {
				Automove();
			}
		}

		if (Tools.DEBUG)
			doCheckCheatFunc();
		else if (m_canAutoSeek && m_role.m_magicBoxFlag[6]) {
			doAutoSeekCheck();
		}
	}
	
	/**
	 * m_pathPoint is static and built once. It holds the start cell in [0..1] and a random
	 * passable, non-transfer target in [2..3]. Each call walks to the end that m_fromFst does not
	 * point at and then flips m_fromFst, so the role patrols between the two cells.
	 */
	private void doAutoSeekPath() {
		if (m_pathPoint == null) {
			m_pathPoint = new int[4];
			m_pathPoint[0] = m_role.posx;
			m_pathPoint[1] = m_role.posy;
			do {
				m_pathPoint[2] = m_role.posx + Tools.getRandom(6);
				m_pathPoint[3] = m_role.posy + Tools.getRandom(6);
			} while (m_map.isTrans(m_pathPoint[2], m_pathPoint[3])
					|| !m_map.isPass(m_pathPoint[2], m_pathPoint[3]));

			// If the target equals the start, it is moved 3 cells along both axes until they
			// differ.
			while (m_pathPoint[0] == m_pathPoint[2]
					&& m_pathPoint[1] == m_pathPoint[3]) {
				m_pathPoint[2] += 3;
				m_pathPoint[3] += 3;
			}
		}

		if (m_fromFst == 0) {
			autoPath(m_role.atmap, m_pathPoint[2], m_pathPoint[3]);
			m_fromFst = 1;
		} else if (m_fromFst == 1) {
			autoPath(m_role.atmap, m_pathPoint[0], m_pathPoint[1]);
			m_fromFst = 0;
		}
	}

	private void  doAutoSeekCheck() {
		// On map 1 auto seek is switched off and value 25 is saved. Elsewhere only a solo role or
		// a captain paths, and only when no auto navigation is running.
		if (m_map.mid == 1) {
			m_canAutoSeek = false;
			m_role.m_magicBoxFlag[6] = false;
			reqSaveVal((byte) 25, 0);
		} else {
			if (m_autonav || (m_role.isTeam() && !m_role.isCaptain()) )	return;
			doAutoSeekPath();
		}
	}

	private void doCheckCheatFunc() {
		// Cheats run only for a solo role or a team captain. A seek cheat with no path points does
		// nothing.
		if (!m_role.isTeam() || m_role.isCaptain()) {
			if (m_cheatSeek) {
				if (m_pathPoint == null) {
					
				} else {
					if (m_fromFst == 0) {
						autoPath(m_role.atmap, m_pathPoint[2],
								m_pathPoint[3]);
						m_fromFst = 1;
					} else if (m_fromFst == 1) {
						autoPath(m_role.atmap, m_pathPoint[0],
								m_pathPoint[1]);
						m_fromFst = 0;
					}
				}
			}
			if (m_cheatAutoFuben || m_autoKunlun) {
				doAutoFindFubenEnemy();
			}
			if (m_autoFuben_Elong) {
				doAutoFubenElong();
			}
			if (m_autoFuben_LingMu) {
				doAutoFuBenLingMu();
			}
			if (m_autoFuben_Lanruo) {
				doAutoFubenLanruo();
			}
		}
	}

	/**
	 * Squared distance is enough to compare enemies, e.g. dx 3 and dy 4 give 25. The first enemy
	 * in the list wins a tie.
	 */
	public void doAutoFindFubenEnemy() {
		int rolex = m_role.posx;
		int roley = m_role.posy;
		int xx;
		int yy;
		int cankao = 0;
		int tmp;
		int idx = 0;
		if (nenemy > 0) {
			// walk to the nearest enemy
			for (int i = 0; i < nenemy; i++) {
				Enemy e = enemys[i];
				xx = ((e.posx - rolex) * (e.posx - rolex));
				yy = ((e.posy - roley) * (e.posy - roley));
				tmp = xx + yy;
				if (i == 0) {
					cankao = tmp;
					idx = 0;
				} else {
					if (tmp < cankao) {
						cankao = tmp;
						idx = i;
					}
				}
			}
			autoPath(m_role.atmap, enemys[idx].posx, enemys[idx].posy);
		} else {
			// With no enemies left, each mode advances its own stage: Elong goes 3 to 4, 6 to 7
			// and 7 to 8, and Lanruo goes 1 to 2.
			if (m_autoFuben_Elong) {
				if (m_autoFubenStage == 3) {
					m_autoFubenStage = 4;
				} else if (m_autoFubenStage == 6) {
					m_autoFubenStage = 7;
				} else if (m_autoFubenStage == 7) {
					m_autoFubenStage = 8;
				}
			} else if (m_autoFuben_Lanruo && m_autoFubenStage == 1) {
				m_autoFubenStage = 2;
			} else {
				if (m_autoKunlun) {
					// The next Kunlun map is the following list entry and wraps to index 1, not 0,
					// so from 343 the target is 340. A map that is not in the list targets 339.
					int[] maps = { 339, 340, 341, 342, 343 };
					int dst = 0;
					for (int i = 0; i < maps.length; i++) {
						if (m_role.atmap == maps[i]) {
							dst = i + 1;
							if (dst >= maps.length)
								dst = 1;
							break;
						}
					}
					Trans t = m_map.findTrans(maps[dst], m_role.posx,
							m_role.posy);
					if (t != null) {
						autoPath(m_role.atmap, t.srcx, t.srcy);
					}
				} else if (m_role.atmap == 347) {
					return;
				} else {
					m_cheatAutoFuben = false;
				}
			}
		}
	}

	public static long m_cdStart = 0;
	/** Length in seconds of the countdown that started at m_cdStart (set by FubenAffair). */
	public static int m_cdTotal;
    public static int mailPosX = 300;
    public static int mailPosY = 413;
    public static int guajiPosY = 130;

    public static int chestPosY = 130;
	public int botHeight;

	int m_remindPosX;
	int m_remindPosY;
	private Image imgFoot03;
	public Image imgFoot05;
    public Interact m_interact;
	public boolean m_inbat;

	public int errorcode;

	/**
	 * 0 means no board is open. Values 1 to 5 and 11 to 12 select how handleMain reads the board.
	 */
    private byte m_tipshow;

    private int petJiePosX;

    public FloatChat m_flChat;

    /**
     * Each call advances a per-map stage machine by m_role.atmap. Stage 1 paths to (28,15) on any
     * map before the map checks.
     */
    private void doAutoFubenElong() {
        if (m_autoFubenStage == 1) {
            autoPath(m_role.atmap, 28, 15);
        }
        if (m_role.atmap == 324) {
            if (m_autoFubenStage == 4) {
                autoPath(m_role.atmap, 2, 15);
            }
            if (m_autoFubenStage == 6) {
                doAutoFindFubenEnemy();
            }
            if (m_autoFubenStage == 7) {
                autoPath(m_role.atmap, 14, 4);
            }
        }
        if (m_role.atmap == 326) {
            if (m_autoFubenStage == 1) {
                autoPath(m_role.atmap, 18, 15);
                // Moving to stage 2 in the same call lets the arrival check below run immediately.
                this.m_autoFubenStage = 2;
            }
            if (m_autoFubenStage == 2) {
                if (m_role.posx == 18 && m_role.posy == 15) {
                    doPlayer();
                    this.m_autoFubenStage = 3;
                }
            } else if (m_autoFubenStage == 3) {
                doAutoFindFubenEnemy();
            } else if (m_autoFubenStage == 4) {
                autoPath(m_role.atmap, 2, 15);
            }
        }
        if (m_role.atmap == 325) {
            if (m_autoFubenStage == 4) {
                // The path is reissued on every call until the role stands at (11,15). Only then
                // does it interact and move to stage 5.
                autoPath(m_role.atmap, 11, 15);
                if (m_role.posx == 11 && m_role.posy == 15) {
                    doPlayer();
                    this.m_autoFubenStage = 5;
                }
            }
            // Waits for battle to end before heading on to (28,15).
            if (m_autoFubenStage == 5 && !m_inbat) {
                autoPath(m_role.atmap, 28, 15);
                this.m_autoFubenStage = 6;
            }
        }

        if (m_role.atmap == 327) {
            if (m_autoFubenStage == 7) {
                doAutoFindFubenEnemy();
            }
            if (m_autoFubenStage == 8) {
                autoPath(m_role.atmap, 16, 2);
            }
        }

        if (m_role.atmap == 328) {
            doAutoFindFubenEnemy();
        }
    }
    public int lingmuCurTarget;
    /**
     * A target of -1 makes the next seek pick a fresh random spot.
     */
    private void clearLingmuCheat() {
        lingmuCurTarget = -1;
        lingmuLeftTarget = null;
        lingmuBoxPos = null;
    }
    int lingmuLeftTarget[];
    int[][] LingMupos;
/*****************************************
     * 灵母
 ***************************************/

    private void doAutoFuBenLingMu() {
        // Stage 1 visits the three enemy spots in LingMupos, indexed 0..2. lingmuCurTarget holds
        // the spot being approached and lingmuLeftTarget the remaining indices.
        if (m_autoFubenStage == 1) {//杀三个怪，开门
            if (m_goLingmuNextSeek) {
                if (nenemy == 3) {
                    // A target of -1 means no spot has been picked yet, so a random one is chosen
                    // and the other two go into lingmuLeftTarget.
                    if (lingmuCurTarget == -1) {
                        //new enemy
                        lingmuCurTarget = Tools.getRandom(3);
                        lingmuLeftTarget = new int[2];
                        int num = 0;
                        for (int i = 0; i < 3; ++i) {
                            if (i != lingmuCurTarget) {
                                lingmuLeftTarget[num++] = i;
                            }
                        }
                        lingmuBoxPos = new int[2];
                        lingmuBoxPos[0] = LingMupos[lingmuCurTarget][0];
                        lingmuBoxPos[1] = LingMupos[lingmuCurTarget][1];
                        autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
                        // Clearing the flag stops a new path from being issued every tick. Nothing
                        // here sets it again.
                        m_goLingmuNextSeek = false;
                    } else {
                        // Rotates through all three spots: the current one moves to the back. For
                        // example, cur 1 with left [0,2] becomes cur 0 with left [2,1].
                        int backup = lingmuCurTarget;
                        lingmuCurTarget = lingmuLeftTarget[0];
                        lingmuLeftTarget[0] = lingmuLeftTarget[1];
                        lingmuLeftTarget[1] = backup;
                        lingmuBoxPos[0] = LingMupos[lingmuCurTarget][0];
                        lingmuBoxPos[1] = LingMupos[lingmuCurTarget][1];
                        autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
                        m_goLingmuNextSeek = false;
                    }
                } else if (nenemy == 2) {
                    // Relies on lingmuLeftTarget and lingmuBoxPos having been filled by the
                    // three-enemy branch. If they are null, this throws.
                    if (lingmuLeftTarget.length == 2) {
                        lingmuCurTarget = lingmuLeftTarget[0];
                        int backup = lingmuLeftTarget[1];
                        // With one enemy gone the list shrinks to a single index. Later two-enemy
                        // passes then swap cur and that index.
                        lingmuLeftTarget = new int[1];
                        lingmuLeftTarget[0] = backup;
                        lingmuBoxPos[0] = LingMupos[lingmuCurTarget][0];
                        lingmuBoxPos[1] = LingMupos[lingmuCurTarget][1];
                        autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
                        m_goLingmuNextSeek = false;
                    } else {
                        int backup = lingmuCurTarget;
                        lingmuCurTarget = lingmuLeftTarget[0];
                        lingmuLeftTarget[0] = backup;
                        lingmuBoxPos[0] = LingMupos[lingmuCurTarget][0];
                        lingmuBoxPos[1] = LingMupos[lingmuCurTarget][1];
                        autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
                        m_goLingmuNextSeek = false;
                    }
                } else if (nenemy == 1) {
                    lingmuCurTarget = lingmuLeftTarget[0];
                    lingmuBoxPos[0] = LingMupos[lingmuCurTarget][0];
                    lingmuBoxPos[1] = LingMupos[lingmuCurTarget][1];
                    autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
                    m_goLingmuNextSeek = false;
                } else if (nenemy == 0) {
                    // With no enemies left, stage 2 takes over and the box position is forgotten.
                    m_autoFubenStage = 2;
                    lingmuBoxPos = null;
                }
            } else {
                // Standing on the box tile, the role steps one tile left so it no longer occupies
                // it.
                if (lingmuBoxPos != null && lingmuBoxPos[0] == m_role.posx && m_role.posy == lingmuBoxPos[1]) {
                    autoPath(m_role.atmap, m_role.posx - 1, lingmuBoxPos[1]);
                }
            }
        } else if (m_autoFubenStage == 2) {//无怪，开门，去小怪，在下一次判断怪的数量
            checkLingmuBox();
        }
    }

    /**
     * Once no enemies remain, heads to the transfer point toward map 346 and advances to stage 3.
     * If findTrans returns null, the stage stays 2 and the check repeats next call.
     */
    private void checkLingmuBox() {
        if (nenemy <= 0) {
            Trans t = m_map.findTrans(346,
                    m_role.posx, m_role.posy);
            if (t != null) {
                autoPath(m_role.atmap, t.srcx, t.srcy);
                this.m_autoFubenStage = 3;
            }
        } else {
            // New paths are issued only while not already auto-navigating.
            if (!m_autonav) {
                if (lingmuBoxPos != null && lingmuBoxPos[0] == m_role.posx && m_role.posy == lingmuBoxPos[1]) {
                    autoPath(m_role.atmap, m_role.posx - 1, lingmuBoxPos[1]);
                } else {
                    // The loop always breaks on its first pass, so only enemys[0] is targeted.
                    for (int i = 0; i < nenemy; ++i) {
                        lingmuBoxPos = new int[2];
                        lingmuBoxPos[0] = enemys[i].posx;
                        lingmuBoxPos[1] = enemys[i].posy;
                        autoPath(m_role.atmap, lingmuBoxPos[0], lingmuBoxPos[1]);
                        break;
                    }
                }
            }
        }
    }
    /*****************************************
     * 蓝若
 ***************************************/

    private void doAutoFubenLanruo() {
        if (m_autoFubenStage == 1) {
            doAutoFindFubenEnemy();
        } else if (m_autoFubenStage == 2) {
            autoPath(m_role.atmap, 14, 14);
            this.m_autoFubenStage = 3;
        }
        // These are plain ifs, so a stage set earlier in this call is checked again in the same
        // call. For example, stage 2 reaches the stage 3 check at once.
        if (m_autoFubenStage == 3) {
            if (!m_autonav) {
                doPlayer();
                this.m_autoFubenStage = 4;
            }
        }
        if (m_autoFubenStage == 4) {
            if (!m_inbat) {
                autoPath(m_role.atmap, 15, 3);
                this.m_autoFubenStage = 5;
            }
        }
        if (m_role.atmap == 304) {
            if (m_autoFubenStage == 5) {
                if (!m_inbat) {
                    autoPath(m_role.atmap, 15, 10);
                }
                if (!m_autonav) {
                    this.m_autoFubenStage = 6;
                }
            }
            if (m_autoFubenStage == 6) {
                doPlayer();
            }
            if (m_autoFubenStage == 7) {
                if (!m_inbat) {
                    doPlayer();
                }
            }
        }
    }

    private void execLanruoInterCheat() {
        // Interact type 2 needs the two-argument request.
        if (this.m_interact.acttype == 2) {
            reqInteract(1, 1);
        } else {
            reqInteract(1);
        }
        // Moving to stage 7 after interacting means map 304 only interacts again once out of
        // battle.
        if (m_autoFubenStage == 6) {
            this.m_autoFubenStage = 7;
        }
    }

    /**
     * m_pathPoint holds start x, start y, target x, target y. The target is redrawn until it is
     * passable and not a transfer tile.
     */
    public void cheatResetSeekPath() {
        if (m_pathPoint == null) {
            m_pathPoint = new int[4];
        }
        m_pathPoint[0] = m_role.posx;
        m_pathPoint[1] = m_role.posy;
        while (true) {
            m_pathPoint[2] = m_role.posx + Tools.getRandom(6);
            m_pathPoint[3] = m_role.posy + Tools.getRandom(6);
            if (!m_map.isTrans(m_pathPoint[2], m_pathPoint[3]) && m_map.isPass(m_pathPoint[2], m_pathPoint[3])) {
                break;
            }
        }
        // A target equal to the start is shifted 3 tiles diagonally. One shift already makes it
        // differ, so this runs at most once.
        while (m_pathPoint[0] == m_pathPoint[2] && m_pathPoint[1] == m_pathPoint[3]) {
            m_pathPoint[2] += 3;
            m_pathPoint[3] += 3;
        }
    }

    private boolean isXJMinner() {
        return m_role.m_isXJMinerTaken;
    }

    /**
     * The path is computed only once until m_bFiguredMissonPath is cleared, and only while the
     * mission arrow is shown.
     */
    private void figureMinerPath()
    {
        if (m_bFiguredMissonPath)
        {
            return;
        }
        if(getChar().m_bShowMissionArrow) {
            FigureMissionPath(m_role.atmap, m_remindPosX, m_remindPosY);
            m_bFiguredMissonPath = true;
        }
    }

    public void goFlChat()
    {
        if(m_flChat == null) {
            m_flChat = new FloatChat(this);
        }
    }

    /**
     * Creates the floating chat on first use so messages are never dropped.
     */
    public void setFlChat(String str, int posx, int spd) {
        if(m_flChat == null)
        {
            m_flChat = new FloatChat(this);
        }
        m_flChat.addMsg(str, posx, spd);
    }

    /**
     * Lazily loads foot05.png; botHeight starts at its height. Each touch toggles botHeight
     * between that height and Tools.GAP_32. The method always returns false, so the touch is never
     * reported as handled.
     */
    private boolean touchBotmsgArrow() {
        if (imgFoot05 == null) {
            imgFoot05 = Tools.loadImage("/res/pic/foot05.png");
            botHeight = imgFoot05.getHeight();
        }
        if (botHeight == imgFoot05.getHeight()) {
            if (SetPointKeyPos(GameEngine.chatPosX + GameEngine.btnx + 52, GameEngine.chatPosY + btny, 50, 50, false)) {
                this.botHeight = Tools.GAP_32;
            }
        } else {
            if (SetPointKeyPos(GameEngine.chatPosX + GameEngine.btnx + 52, GameEngine.chatPosY + btny, 50, 50, false)) {
                this.botHeight = imgFoot05.getHeight();
            }
        }
        return false;
    }

    /**
     * Uses imgFoot05, which is only loaded by touchBotmsgArrow, so that must run first.
     */
    private boolean touchMinimap() {
        return SetPointKeyPos(MainCanvas.SCREEN_WIDTH - 66, 0,
                    imgFoot05.getWidth(), imgFoot05.getHeight() - 20, false);
    }

    private boolean touchPetPhoto() {
        return SetPointKeyPos(
                0, 70, 140, 70, false);
    }

    private boolean touchCharPhoto() {
        return SetPointKeyPos(0, 0, 140, 54,
                    false);
    }

    private boolean touchBuffs() {
        // The hit width grows 16 px per buff, so with zero buffs the area has zero width.
        return SetPointKeyPos(56, 54, m_buffInfo.m_nBuff * 16
                , 16, false);
    }

    private boolean touchChest() {
        return SetPointKeyPos(leftPosX + btnx, chestPosY + btny,
                btnw, btnh, false);
    }
    private Image[] m_activityIcon;
    public int m_totalIconsPosX;
    public int m_totalIconsPosY;

    private boolean touchArena()
    {
        return SetPointKeyPos(leftPosX + btnx, arenaPosY + btny, btnw, btnh, false);
    }

    private boolean touchKuafuZB()
    {
        // Kuafu sits 67 px right and down from the arena button.
        return SetPointKeyPos(leftPosX + btnx + 67, arenaPosY + btny + 67, btnw, btnh, false);
    }

    private boolean touchVIP() {
		return SetPointKeyPos(vipPosX, vipPosY,
				btnw, btnh, false);
	}

    private boolean touchTower() {
        // The tower button is active when there is no pet level, or when the bottom bar is
        // collapsed (botHeight differs from the image height).
        return (m_role.m_petJie<=0 || botHeight != imgFoot05.getHeight())? SetPointKeyPos(vipPosX + 66, vipPosY,
                btnw, btnh, false) : false;
    }

    private boolean touchGuaji()
    {
        return SetPointKeyPos(leftPosX + btnx, guajiPosY + btny, btnw, btnh, false);
    }

    /**
     * WB, welfare and skill are stacked 66 px apart at -132, -66 and 0 from activityPosY. All
     * three move down 66 while an activity is active. For example, with activityPosY 130 and btny
     * 0 they sit at -2, 64 and 130, or 64, 130 and 196.
     */
    private boolean touchWB() {
        int h = 0;
        if(m_activityType > 0)
        {
            h = 66;
        }
	    return SetPointKeyPos(activityPosX + btnx, activityPosY + btny - 132 + h,
                btnw, btnh, false);
    }

    private boolean touchFuli() {
        int h = 0;
        if(m_activityType > 0)
        {
            h = 66;
        }
        return SetPointKeyPos(activityPosX + btnx, activityPosY + btny - 66 + h,
                btnw, btnh, false);
    }

    private boolean touchSkill()
    {
        int h = 0;
        if(m_activityType > 0)
        {
            h = 66;
        }
        return SetPointKeyPos(activityPosX + btnx, activityPosY + btny + h,
                btnw, btnh, false);
    }

    private boolean touchActivity() {
        return false;
    }

    private boolean touchPack() {
        int h = 0;
        if(m_activityType > 0)
        {
            h = 66;
        }
        return SetPointKeyPos(packPosX + btnx, packPosY + btny + h,
                btnw, btnh, false);
    }

    private boolean touchMall() {
        int h = 0;
        if(m_activityType > 0)
        {
            h = 66;
        }
        return SetPointKeyPos(mallPosX + btnx, mallPosY + btny + h,
                btnw, btnh, false);
    }
    private boolean touchSysMail() {
        int h = 0;
        if(m_activityType > 0)
        {
            h = 66;
        }
        // System mail only responds in icon state 0.
        return (m_iconsState == 0) ? SetPointKeyPos(activityPosX + btnx - 66, activityPosY + btny + h, btnw, btnh, false) : false;
    }

    private boolean touchPetJie()
    {
        return (m_role.m_petJie>0) ? SetPointKeyPos(petJiePosX, this.botHeight + 12, 60, 60, false) : false;
    }
    private int ACTIVITY_IDX_FIRSTCHARGE;
    private int ACTIVITY_IDX_WELFARE;
    private int ACTIVITY_IDX_BLACKJACK;
    private int ACTIVITY_IDX_TREASURE;
    private int ACTIVITY_IDX_WHEEL;
    private int ACTIVITY_IDX_PAGODA;
    private int ACTIVITY_IDX_MONTHSIGN;
    private int ACTIVITY_IDX_PANDORA;
    private int ACTIVITY_IDX_LIANBAO;

    private void touchTotalIcons() {
        if(m_totalIcons <= 0)
        {
            return;
        }
        if(m_iconsState == 3)//expand
        {
            int emptyCnt = 0;
            for(int i =0; i< m_totalIcons; ++i)
            {
                if(m_activityIcon[i] != null)
                {
                    int idx = i - emptyCnt;
                    // Icons fill a grid of four rows and move one column left every four icons, 66
                    // px apart. Null slots are skipped through emptyCnt so the shown icons stay
                    // packed. For example, idx 5 lands at x - 66, y + 66.
                    if(SetPointKeyPos(m_totalIconsPosX-idx/4*66, m_totalIconsPosY+idx%4*66, btnw, btnh, false))
                    {
                        // Every activity icon is refused with a tip while in the cross-server
                        // scene. continue moves on to the remaining slots.
                        if(m_isInKuafu)
                        {
                            addScrollTip("该场景不支持此功能！");
                            continue;
                        }
                        if(i == ACTIVITY_IDX_FIRSTCHARGE)
                        {
                            goFirstCharge();
                        }
                        else if(i == ACTIVITY_IDX_WELFARE)
                        {
                            goWeekCharge();
                        }
                        else if(i == ACTIVITY_IDX_BLACKJACK)
                        {
                            goBlackJack();
                        }
                        else if(i == ACTIVITY_IDX_TREASURE)
                        {
                            goTreasure();
                        }
                        else if(i == ACTIVITY_IDX_WHEEL)
                        {
                            goRotaryTable();
                        }
                        else if(i == ACTIVITY_IDX_PAGODA)
                        {
                            goPagoda();
                        }
                        else if(i == ACTIVITY_IDX_MONTHSIGN)
                        {
                            long cur = System.currentTimeMillis();
                            // Enforces a 30-second wait measured from m_cdStart. Seconds are
                            // truncated, so 29.9 s still counts as 29.
                            if((cur - m_cdStart)/1000 >= 30)
                            {
                                // Derives the server clock from the elapsed minutes since
                                // m_begintime, carried into m_hour and m_min and wrapped at 24
                                // hours. For example, 23:59 plus 1 minute gives 00:00.
                                long timedis = (System.currentTimeMillis()-MainCanvas.getIns().m_begintime) / 60000;
                                int min = (MainCanvas.getIns().m_min + (int)(timedis%60)) % 60;
                                int hour = (MainCanvas.getIns().m_hour + (int)((MainCanvas.getIns().m_min + timedis)/60)) % 24;
                                if(hour == 0 && min == 0)
                                {
                                    addScrollTip("目标任务重置中，请耐心等待60秒！");
                                }
                                else
                                {
                                    goMonthSign();
                                }
                            }
                            else
                            {
                                addScrollTip("30秒安全时间，请耐心等待！");
                            }
                        }
                        else if(i == ACTIVITY_IDX_PANDORA)
                        {
                            goPandora();
                        }
                        else if(i == ACTIVITY_IDX_LIANBAO)
                        {
                            goLianbao();
                        }
                    }
                }
                else
                {
                    ++emptyCnt;
                }
            }
        }
    }

    private int m_repairType;//0 无 ， 1 消耗磨刀石 ， 2 无足够磨刀石，补充 ，  3 没石头，全消耗金钱 , 4 金币不足
    private int m_repairNeedMoney;
    private void touchRepairEqp() {
        // Type 0 means nothing is pending. Every button path ends in clearRepairEqp so the panel
        // closes.
        if(m_repairType > 0)
        {
            if (SetPointKeyPos(menuPosX - 60 + 138, menuPosY - 200, 26, 26, false))
            {
                clearRepairEqp();
            }

            // Types 2 and 3 ask for confirmation before spending m_repairNeedMoney gold. Type 1
            // sends the repair request directly.
            if (SetPointKeyPos(menuPosX - 60 + 38, menuPosY - 52, 84, 32, false))
            {
                if(m_repairType == 1)
                {
                    reqRepairEqp();
                    clearRepairEqp();
                }
                else if(m_repairType == 2 || m_repairType == 3) //money
                {
                    String content;
                    String tip;
                    int myMoney = m_role.getMoney();
                    if(m_repairType == 2)
                    {
                        content = "磨刀石耐久度不足，还差" + m_repairNeedMoney + "点，是否使用" + m_repairNeedMoney + "金币代替？";
                        tip = "当前拥有" + myMoney + "金币";
                    }
                    else
                    {
                        content = "没有磨刀石，是否使用" + m_repairNeedMoney + "金币代替？";
                        tip = "当前拥有" + myMoney + "金币";
                    }
                    goRepairConfirm(content, tip);
                    clearRepairEqp();
                }
                else if(m_repairType == 4)
                {
                    addScrollTip("您的金币不足，可先去游戏中赚取金币，或者前往商城购买祝福宝石出售哦！");
                    clearRepairEqp();
                }
            }
        }
    }

    public void goRepairConfirm(String content, String tip)
    {
        this.m_tipshow = 11;
        ConfirmBoard.getIns().init();
        ConfirmBoard.getIns().setContent(content, tip);
    }

    private boolean touchMail() {
		return SetPointKeyPos(mailPosX + GameEngine.btnx,
				mailPosY + GameEngine.btny, btnw, btnh, false);
	}

    private boolean touchChat() {
		return SetPointKeyPos(chatPosX + GameEngine.btnx,
				chatPosY + GameEngine.btny, 50, 50, false);
	}

	private boolean touchOk() {
		// A square hit area whose side is imgFoot03's height.
		return SetPointKeyPos(centerArrowX, centerArrowY,imgFoot03.getHeight(), imgFoot03.getHeight(), false);
	}

    /**
     * Sets m_state to 24 and encodes len into errorcode with the same sign as len. For example,
     * len 5 gives 20005, len -5 gives -20005, and len 0 gives -20000.
     */
    public void setError(int len)
    {
        m_state = 24;
        if(len > 0)
        {
            errorcode = 20000+len;
        }
        else
        {
            errorcode = -(20000-len);
        }
    }
	private static String m_toComitErrmsg;
	
	private CharInfo m_charinfo;
	public Battle m_battle;
	/**
	 * Set when a battle of a listed type starts: the saved action may then be reused. Cleared
	 * (with auto cancelled) by the first battle of another type.
	 */
	public static boolean m_canUseSavedAct;
	/** Debug switch from MagicBox: stop auto fighting when a baby monster shows up. */
	public boolean m_catchBaby;
	private ActivityList m_activity;
	private TaskD m_task;
	public EquipD m_equipd;
	public EquipTianDuan m_tianduan;
	public Treasure m_treasure;
	
	public DengXianAffire m_dxslAff;
	public FabaoSys m_fabao;   //法宝
	
	private int m_battleMode;
	
	private boolean m_checkedRecover;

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
	String m_errmsg;
	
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
		case 191:		if (m_tianduan != null) m_tianduan.recvInherit(_is);	break;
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

	public Animation[] m_eqpYSEffAnim;
	public boolean m_showBuffList;
	public MailAttachment m_newSysMail;
	
	public PetDujie m_petDujie;
	/**
	 * Shared outgoing buffer. Each request writes from index 0 and sends only its leading bytes,
	 * so one request's bytes must not be kept across another request.
	 */
	public static byte[] m_sendbuf;

	/**
	 * Session packets split on whether a m_petDujie session exists: ops 1, 2, 21, 24, 26, 29 and
	 * 30 are acted on only with no session, the rest only while one is open. An op that does not
	 * fit the current state is dropped without reading its payload.
	 */
	private void recvPetDujie(ReadStream rs) {
		int op = rs.decodeByte();
		
		if (m_petDujie == null) {
			if (op == 1){
				int id = 1;
				String name = rs.decodeString();
				goPromptOpt(14, id, name+"向您发起了渡劫申请，是否同意？");
			}else if (op == 2) {
				int res = rs.decodeByte();
				if (res == 1) {
					goPetDujiePrepare();
				} else {
					addScrollTip("对方拒绝了您的渡劫申请！");
				}				
			}else if (op == 21) {
				goPetFengYin(1);
			}else if (op == 24) {
				goYuanshenJinjie();
			}else if (op == 26) {
				goYuanshenTransfer();
			}else if (op == 29) {
				 goPetFengYin(2);
			}else if (op == 30) {
				int res = rs.decodeByte();
				if (res == 1) {
					int curJie = rs.decodeByte();
					goYulingerGrowUp(curJie);
				}else {
					String msg = rs.decodeString();
					addScrollTip(msg);
				}
			}			
		}else {
			if (op == 3) {
				int res = rs.decodeByte();
				if (res != 1 ) {
					String msg = rs.decodeString();
					addScrollTip(msg);	
				}
			}else if (op == 4 || op == 22 || op == 23 || op == 25 || op == 27 || op == 28) {
				m_petDujie.recv(op, rs);
			}else if (op == 5) {
				int res = rs.decodeByte();
				if (res == 1) {
					// Both sides must be ready before the server sends canGoNext as 1; the session
					// then ends here and play goes back to the main view.
					int canGoNext = rs.decodeByte();
					m_petDujie.m_isSelfReady = true;
					if (canGoNext == 1) {
						m_petDujie = null;
						backMain();
						addScrollTip("宠物渡劫开始！");
					}
				}else {
					// Any failure clears both ready flags, so both players must confirm again.
					String msg = rs.decodeString();
					addScrollTip(msg);
					m_petDujie.m_isSelfReady = false;
					m_petDujie.m_isOtherReady = false;
				}
			}else if (op == 8) {
				int res = rs.decodeByte();
				if (res == 1) {
					int canGoNext = rs.decodeByte();
					m_petDujie.m_isOtherReady = true;
					if (canGoNext == 1) {
						m_petDujie = null;
						backMain();
						addScrollTip("宠物渡劫开始！");
					}
				}else {
					// Same rule as op 5, with the other player's flag set instead of our own.
					String msg = rs.decodeString();
					addScrollTip(msg);
					m_petDujie.m_isOtherReady = false;
					m_petDujie.m_isSelfReady = false;
				}
			}else if (op == 7 || op == 10) {
				// Op 7 means the other side closed the session and op 10 means it cancelled; both
				// end the session.
				m_petDujie = null;
				backMain();
				if (op == 7) {
					addScrollTip("对方关闭了渡劫准备申请！");
				}else {
					addScrollTip("对方取消了渡劫准备申请！");
				}				
			}			
		}
	}

	//查询元神
	private void recvYuanshen(ReadStream rs) {
		int op = rs.decodeByte();
		int res, num, idx;
		String msg;
		if ( op == 1) {
			res = rs.decodeByte();
			if (res == 1) {
				m_role.initYuanshenPack();
				num = rs.decodeByte();
				for (int i = 0; i < num; i++) {
					YuanshenItem yuanshen = new YuanshenItem();
					readYuanshenItem(yuanshen, rs);
					m_role.setYuanshenPack(i, yuanshen);
				}
				m_role.m_yuanshenQuered = true;
				if(m_petDujie != null && m_petDujie.m_waitQueryPack) {
					m_petDujie.setJinjieGotoPack();
				}
			}	
		}else if ( op == 2) {
			// The equipped list is always 9 slots, and each slot starts with a presence byte. An
			// item body follows only when that byte is above 0.
			for (int i = 0; i < 9; i++) {
				if (rs.decodeByte() > 0) {
					YuanshenItem yuanshen = new YuanshenItem();
					readYuanshenItem(yuanshen, rs);
					m_role.setEqpYuanshen(i, yuanshen);
		        }
			}
			reloadYuanshenEqpAni();
			m_role.m_eqpYuanQueryed = true;
		}else if ( op == 3) { //装备元神
			res = rs.decodeByte();
			if (res == 1) {
				int pind = rs.decodeUByte();
				int eind = rs.decodeUByte();
				m_role.setEqpYuanshen(eind, m_role.getYuanshenPack(pind));
				// After equipping, the pack is fetched again from the server rather than edited
				// locally.
				reqYuanshenPack();
				reloadYuanshenEqpAni();
			}else {
				msg = rs.decodeString();
				addScrollTip(msg);
			}	
		}else if ( op == 4 ) {
			res = rs.decodeByte();
			if (res == 1) {
				int pind = rs.decodeUByte();
				int eind = rs.decodeUByte();
				// The indices arrive as pack index then equip slot, but are passed in the opposite
				// order.
				m_role.unEqpYuanshen(eind, pind);
			}else {
				msg = rs.decodeString();
				addScrollTip(msg);
			}
		}else if ( op == 5 ||  op == 6) {//锁 解锁元神			
			res = rs.decodeByte();
			if (res == 1) {
				int pind = rs.decodeUByte();
				int lock = rs.decodeByte();
				m_role.getYuanshenPack(pind).locked = lock == 1 ;
			}else {
				msg = rs.decodeString();
				addScrollTip(msg);
			}		
		}else if ( op == 10 ) { //元神升阶
			int lvup = rs.decodeByte();
			if (lvup == 1) {		
				for (int i = 0; i < 9; i++) {
					if (rs.decodeByte() > 0) {
						YuanshenItem yuanshen = new YuanshenItem();
						readYuanshenItem(yuanshen, rs);
						m_role.setEqpYuanshen(i, yuanshen);
			        }
				}
				// Effect animations are rebuilt before reloadYuanshenEqpAni, with an Animation
				// only for slots that hold an item; empty slots stay null.
				m_eqpYSEffAnim = new Animation[9];
				for (int i = 0; i < 9; i++) {
					YuanshenItem yuanshen = m_role.getEqpYuanshen(i);
					if (yuanshen != null) {
						m_eqpYSEffAnim[i] = new Animation();
					}
				}
				reloadYuanshenEqpAni();
				m_role.m_eqpYuanQueryed = true;
			}else {
				m_role.m_eqpYuanQueryed = false;
			}
		}else if ( op == 11 ) {
			// Until the full pack has been loaded, a single-item update is not applied. The whole
			// pack is requested instead and this payload is left unread.
			if (!m_role.m_yuanshenQuered) {
				reqYuanshenPack();
			}else {
				idx = rs.decodeByte();
				if (idx >= 0) {
					YuanshenItem yuanshen = new YuanshenItem();
					readYuanshenItem(yuanshen, rs);
					m_role.setYuanshenPack(idx, yuanshen);
				}
			}			
		}else if ( op == 20 ) {
			// With no Backpack open the reply is not read at all.
			if (m_back != null) {
				res = rs.decodeByte();
				msg = rs.decodeString();
				if (res == 1) {
					m_back.m_zhuhunPromot = msg;
					m_back.m_zhuhunQueryed = true;
				}else {
					addScrollTip(msg);
				}	
			}
		}else if ( op == 21 || op == 22 ) {
			res = rs.decodeByte();
			if (res == 1) {			
				idx = rs.decodeByte();
				if (idx >= 0) {
					YuanshenItem yuanshen = m_role.getYuanshenPack(idx);
					int attIdx = rs.decodeByte();
					yuanshen.specAttrVal[attIdx] = rs.decodeString();
					int kIdx = rs.decodeByte();
					yuanshen.hunKongType[kIdx] = rs.decodeByte();
					yuanshen.caculateData();
					m_role.setYuanshenPack(idx, yuanshen);
					addScrollTip(op == 21 ? "注魂成功！" : "摘除成功！");	
					// Only injection (op 21) clears the pending injection data; both ops redraw
					// the soul lights.
					if (op == 21) {
						m_back.clearZhuhunCurData();
					}
					m_back.loadHunLight();
				}
			}else {
				msg = rs.decodeString();
				addScrollTip(msg);
			}
		}
	}
	
	private void recvAccAppUsing(ReadStream rs) {
		int op = rs.decodeByte();
		if(op==2){//应用帐号被顶
			String msg = rs.decodeString();
			// The account was taken over elsewhere. This marks the client as forced off and shows
			// the server's message.
			m_parent.m_isForceOff = true;
			m_tipshow = 12;
			ConfirmBoard.getIns().init();
			ConfirmBoard.getIns().setContent(msg, null);
		}
	}
	
	private void recvNewMailState(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 10) {
			m_hasSysMail = true;
		}else if (op == 1) {
			if (m_newSysMail != null) {
				m_newSysMail.recvList(rs);
			}else {
				// A list reply creates the mail holder on first use. Detail and fetch replies with
				// no holder are ignored unread.
				m_newSysMail = new MailAttachment(this);
				m_subst = 44;
				m_newSysMail.recvList(rs);
			}
		}else if (op == 2) {		
			if (m_newSysMail != null) {
				m_newSysMail.recvDetail(rs);
			}
		}else if (op == 3) {			
			if (m_newSysMail != null) {
				m_newSysMail.recvFetch(rs);
			}
		}
	}
	
	
	public void reqBuff() {
		// Op 2 on command 224 asks for the detailed list, which recvBuff handles as op 2.
		m_sendbuf[0] = 2;
		m_parent.sendCmd(224, m_sendbuf, 1);
	}
	
	public void recvBuff(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1) {
			// The count is stored on m_buffInfo before init() and read back for the loop. A count
			// of 0 drops m_buffInfo and hides the list.
			int num = rs.decodeShort();		
			if (m_buffInfo == null) {
				m_buffInfo = new BuffInfo(this);
			}
			m_buffInfo.m_nBuff = num;
			m_buffInfo.init();
			if (m_buffInfo.m_nBuff > 0) {
				for (int i = 0; i < m_buffInfo.m_nBuff; i++) {
					m_buffInfo.m_buffs[i].id = rs.decodeShort();
				}
			}else {
				m_showBuffList = false;
				m_buffInfo = null;
			}	
			// If the detail list is on screen, it is refreshed whenever the summary still has
			// buffs.
			if (m_showBuffList && m_buffInfo.m_nBuff > 0) {
				reqBuff();
			}
		}else if (op == 2) {
			m_buffInfo.m_nBuff = rs.decodeShort();
			m_buffInfo.initList();
			if (m_buffInfo.m_nBuff > 0) {
				for (int i = 0; i < m_buffInfo.m_nBuff; i++) {
					m_buffInfo.m_buffsList[i].id = rs.decodeShort();
					m_buffInfo.m_buffsList[i].name = rs.decodeString();
					m_buffInfo.m_buffsList[i].desc = rs.decodeString();
					m_buffInfo.m_buffsList[i].time = rs.decodeInt();
				}
				// The receive time is stamped only for a non-empty list. The list is still marked
				// as shown when it is empty.
				m_buffInfo.m_recvTime = System.currentTimeMillis();
			}		
			m_showBuffList = true;
		}
	}
	
	
	//发送首次充值状态查询
	public void reqFirstChargeState() {
		m_sendbuf[0] = 1;
		m_parent.sendCmd(245, m_sendbuf, 1);
	}
	//发送首次充值物品查询
	public void reqFirstChargeItems() {
		m_sendbuf[0] = 2;
		m_parent.sendCmd(245, m_sendbuf, 1);
	}
	//领取首次充值奖励
	public void reqGetFirstChargeReward() {
		m_sendbuf[0] = 3;
		m_parent.sendCmd(245, m_sendbuf, 1);
	}
	//发送角色登录顺序
	public void reqSendLoginSeq(int[] seq) {
		// Layout is one count byte, then the ids in reverse order. For example, seq {3,1,2} sends
		// bytes 3,2,1,3. m_selRid must be at least as long as seq.
		int len = seq.length;
		int off = 0;
		m_sendbuf[off	++]	=(byte)len;
		for(int i=0;i<len;i++){
			m_sendbuf[off++]=(byte)seq[len-i-1];
			Tools.printD("Id:"+ m_parent.m_selRid[len-i-1] + ",==>" + seq[len-i-1]);
		}
		m_parent.sendCmd(290,m_sendbuf,off);
		m_parent.resetAdjustData();
	}
	
	
	public void reqWeekCharge(){
		m_sendbuf[0]	= 1;
		m_parent.sendCmd(276, m_sendbuf, 1);
	}

	public void reqWeekChargeLeiji(int curLv){
		m_sendbuf[0]	= 2;
		// The cast keeps only the low 8 bits, so 300 would be sent as 44.
		m_sendbuf[1]	= (byte)(curLv);
		m_parent.sendCmd(276, m_sendbuf, 2);
	}

	public void reqWeekChargeDay(int day){
		m_sendbuf[0]	= 11;
		m_sendbuf[1]	= (byte)(day);
		m_parent.sendCmd(276, m_sendbuf, 2);
	}
	public void reqWeekChargeGetRewardDay(int day){
		m_sendbuf[0]	= 3;
		m_sendbuf[1]	= (byte)(day);
		m_parent.sendCmd(276, m_sendbuf, 2);
	}
	
	public void reqWeekChargeGetRewardLeiji(int lv){
		m_sendbuf[0]	= 4;
		m_sendbuf[1]	= (byte)(lv);
		m_parent.sendCmd(276, m_sendbuf, 2);
	}

	public void reqRotaryTableInfo(){
		m_sendbuf[0]	= 1;
		m_parent.sendCmd(246, m_sendbuf, 1);
	}

	public void reqRotaryTableStart(int curLv){
		m_sendbuf[0]	= 2;
		m_sendbuf[1]	= (byte)(curLv);
		m_parent.sendCmd(246, m_sendbuf, 2);
	}
	
	public void reqRotaryTableRefresh(){
		m_sendbuf[0]	= 3;
		m_parent.sendCmd(246, m_sendbuf, 1);
	}

	public void reqPetTujianList(){
		m_sendbuf[0]	= 1;
		m_parent.sendCmd(247, m_sendbuf, 1);
	}
	
	public void reqPetTujianPetSaveOrTake(int mid, int cursel, int take){
		int off = 0;
		m_sendbuf[off++]	= 2;
		// The mid takes two bytes, so the message is 5 bytes: op, mid, cursel, take.
		Tools.appendShort(m_sendbuf, off, mid);
		off += 2;
		m_sendbuf[off++]	= (byte)(cursel);
		m_sendbuf[off++]	= (byte)(take); //保存还是使用 
		m_parent.sendCmd(247, m_sendbuf, off);
	}
	public void reqPetTujianTotAttrs(){
		m_sendbuf[0]	= 3;
		m_parent.sendCmd(247, m_sendbuf, 1);
	}

	public void reqPetQiangLingData(){
		m_sendbuf[0]	= 10;
		m_parent.sendCmd(247, m_sendbuf, 1);
	}
	
	public void reqQianglingExec(int mid){
		int off = 0;
		m_sendbuf[off++]	= 11;
		Tools.appendShort(m_sendbuf, off, mid);
		off += 2;
		m_parent.sendCmd(247, m_sendbuf, off);
	}
	
	public void reqPetDujieData(){
		m_sendbuf[0]	= 20;
		m_parent.sendCmd(247, m_sendbuf, 1);
	}
	
	public void reqDujieRate(int type){
		m_sendbuf[0]	= 21;
		m_sendbuf[1]	= (byte)(type);
		m_parent.sendCmd(247, m_sendbuf, 2);
	}
	
	public void reqDujieEventList(){
		m_sendbuf[0]	= 22;
		m_parent.sendCmd(247, m_sendbuf, 1);
	}
	
	public void reqDujieDelEvent(int idx){
		m_sendbuf[0]	= 23;
		m_sendbuf[1]	= (byte)(idx);
		m_parent.sendCmd(247, m_sendbuf, 2);
	}
	
	public void reqDujieTakeEvent(int idx){
		m_sendbuf[0]	= 24;
		m_sendbuf[1]	= (byte)(idx);
		m_parent.sendCmd(247, m_sendbuf, 2);
	}
	
	public void reqDujieCommitEvent(int idx, int type, int pos){
		m_sendbuf[0]	= 25;
		m_sendbuf[1]	= (byte)(idx);
		m_sendbuf[2]	= (byte)(type);
		m_sendbuf[3]	= (byte)(pos);
		m_parent.sendCmd(247, m_sendbuf, 4);
	}
	
	public void reqDujieFinishEvent(int idx){
		m_sendbuf[0]	= 26;
		m_sendbuf[1]	= (byte)(idx);
		m_parent.sendCmd(247, m_sendbuf, 2);
	}
	
	public void reqDujieEggInfo(int type){
		m_sendbuf[0]	= 27;
		m_sendbuf[1]	= (byte)(type);
		m_parent.sendCmd(247, m_sendbuf, 2);
	}
	
	public void reqDujieTakeEgg(){
		m_sendbuf[0]	= 28;		
		m_parent.sendCmd(247, m_sendbuf, 1);
	}
	
	public void reqPetDujieAccept(int res) {
		m_sendbuf[0]	= 2;	
		m_sendbuf[1]	= (byte)res;
		m_parent.sendCmd(285, m_sendbuf, 2);
	}
	
	public void reqPetDujiePut(int pos) {
		m_sendbuf[0]	= 3;
		m_sendbuf[1]	= (byte)pos;		
		m_parent.sendCmd(285, m_sendbuf, 2);		
	}
	
	/**
	 * 1 sends ready (op 5); any other value sends not-ready (op 6).
	 */
	public void reqPetDujieReadyOr(int res) {
		if (res == 1) {
			m_sendbuf[0]	= 5;			
		}else {
			m_sendbuf[0]	= 6;
		}
		m_parent.sendCmd(285, m_sendbuf, 1);	
	}
	
	public void reqPetDujieClose() {
		m_sendbuf[0] = 7;				
		m_parent.sendCmd(285, m_sendbuf, 1);	
	}

	public void reqPetFengyinGetData(int pos) {
		m_sendbuf[0] = 22;
		m_sendbuf[1]	= (byte)pos;		
		m_parent.sendCmd(285, m_sendbuf, 2);	
	}
	
	public void reqPetFengyinExec(int pos) {
		m_sendbuf[0] = 23;
		m_sendbuf[1]	= (byte)pos;		
		m_parent.sendCmd(285, m_sendbuf, 2);	
	}
	
	public void reqYuanshenJinjieExec(int pos1, int pos2) {
		m_sendbuf[0] = 25;
		m_sendbuf[1] = (byte)pos1;		
		m_sendbuf[2] = (byte)pos2;		
		m_parent.sendCmd(285, m_sendbuf, 3);	
	}
	
	/**
	 * Same op 25 as reqYuanshenJinjieExec. The fourth byte, carrying the yinzi index, is the only
	 * difference.
	 */
	public void reqYsJinjieExecUseYz(int pos1, int pos2, int yinziIdx) {
		m_sendbuf[0] = 25;
		m_sendbuf[1] = (byte)pos1;		
		m_sendbuf[2] = (byte)pos2;
		m_sendbuf[3] = (byte)yinziIdx;
		m_parent.sendCmd(285, m_sendbuf, 4);	
	}
	
	public void reqYuanshenTransData(int magic, int yuanshenPos, int[] select,int cnt) {
		int off = 0;
		m_sendbuf[off++] = 27;
		// The position is written before magic, which is the opposite of the parameter order.
		// select must hold at least cnt entries.
		m_sendbuf[off++] = (byte)yuanshenPos;
		m_sendbuf[off++] = (byte)magic;
		m_sendbuf[off++] = (byte)cnt;
		
		for(int i = 0; i < cnt; i++) {
			m_sendbuf[off++] = (byte)select[i];
		}
		m_parent.sendCmd(285, m_sendbuf,off);	
	}
	
	public void reqYuanshenTransExec(int magic, int yuanshenPos, int[] select,int cnt) {
		int off = 0;
		m_sendbuf[off++] = 28;
		m_sendbuf[off++] = (byte)yuanshenPos;
		m_sendbuf[off++] = (byte)magic;
		m_sendbuf[off++] = (byte)cnt;
		
		for(int i = 0; i < cnt; i++) {
			m_sendbuf[off++] = (byte)select[i];
		}
		m_parent.sendCmd(285, m_sendbuf,off);	
	}
	
	public void reqYulingerRaiseUp(int curSel) {
		int off = 0;
		m_sendbuf[off++] = 31;
		m_sendbuf[off++] = (byte)curSel;
		m_parent.sendCmd(285, m_sendbuf, off);	
	}
	
	public void reqLingmaiData(){
		m_sendbuf[0]	= 40;
		m_parent.sendCmd(247, m_sendbuf, 1);
	}
	
	public void reqLingmaiActive(int curLingmai, boolean usePer){
		m_sendbuf[0]	= 41;
		m_sendbuf[1]	= (byte)curLingmai;
		m_sendbuf[2]	= (byte)(usePer ? 1 : 0);
		m_parent.sendCmd(247, m_sendbuf, 3);
	}
	
	public void reqLingmaiSwitch(boolean showLv){
		m_sendbuf[0]	= 42;
		m_sendbuf[1]	= (byte)(showLv ? 1 : 0);
		m_parent.sendCmd(247, m_sendbuf, 2);
	}
	
	public void reqYuanshenPack(){
		m_sendbuf[0]	= 1;
		m_parent.sendCmd(286, m_sendbuf, 1);
	}

	public void reqEquipedYuanshen() {
		m_sendbuf[0] = 2;
		m_parent.sendCmd(286, m_sendbuf, 1);
	}

	public void reqYuanshenDressUp(int pos) {
		m_sendbuf[0] = 3;
		// The (byte) cast keeps only the low 8 bits, so pos 200 goes out with the same bits as
		// -56. Every single-byte argument in this class has this limit.
		m_sendbuf[1] = (byte) pos;
		m_parent.sendCmd(286, m_sendbuf, 2);
	}

	public void reqYuanshenDressDown(int pos) {
		m_sendbuf[0] = 4;
		m_sendbuf[1] = (byte) pos;
		m_parent.sendCmd(286, m_sendbuf, 2);
	}

	public void reqYuanshenLock(int pos) {
		m_sendbuf[0] = 5;
		m_sendbuf[1] = (byte) pos;
		m_parent.sendCmd(286, m_sendbuf, 2);
	}

	public void reqYuanshenUnlock(int pos, String pass) {
		int cur = 0;
		m_sendbuf[cur++] = 6;
		m_sendbuf[cur++] = (byte) pos;

		// The length prefix counts bytes at two per character, so "abc" gives 6 and 1+1+2+6 = 10
		// bytes are sent. An empty password sends 4 bytes, and a null one throws before anything
		// is sent.
		int sz = pass.length() * 2;
		Tools.appendShort(m_sendbuf, cur, sz);
		cur += 2;
		Tools.appendString(m_sendbuf, cur, pass);
		cur += sz;
		m_parent.sendCmd(286, m_sendbuf, cur);
	}

	public void reqYuanshenDrop(int pos) {
		m_sendbuf[0] = 7;
		m_sendbuf[1] = (byte) pos;
		m_parent.sendCmd(286, m_sendbuf, 2);
	}

	public void reqYuanshenSort() {
		m_sendbuf[0] = 8;
		m_parent.sendCmd(286, m_sendbuf, 1);
	}

	public void reqYsQueryZhuhun(int ysIdx, int kongPos, int hunIdx) {
		int cur = 0;
		m_sendbuf[cur++] = 20;
		m_sendbuf[cur++] = (byte) ysIdx;
		m_sendbuf[cur++] = (byte) kongPos;
		// The hun index is two bytes, giving 5 bytes in total. reqYsExecZhuhun uses the same
		// layout and differs only in sub-op 21.
		Tools.appendShort(m_sendbuf, cur, hunIdx);
		cur += 2;
		m_parent.sendCmd(286, m_sendbuf, cur);
	}

	public void reqYsExecZhuhun(int ysIdx, int kongPos, int hunIdx) {
		int cur = 0;
		m_sendbuf[cur++] = 21;
		m_sendbuf[cur++] = (byte) ysIdx;
		m_sendbuf[cur++] = (byte) kongPos;
		Tools.appendShort(m_sendbuf, cur, hunIdx);
		cur += 2;
		m_parent.sendCmd(286, m_sendbuf, cur);
	}

	public void reqYsRemoveHun(int ysIdx, int kongPos) {
		int cur = 0;
		m_sendbuf[cur++] = 22;
		m_sendbuf[cur++] = (byte) ysIdx;
		m_sendbuf[cur++] = (byte) kongPos;
		m_parent.sendCmd(286, m_sendbuf, cur);
	}

	public void reqPagoda() {
		m_sendbuf[0] = 1;
		m_parent.sendCmd(248, m_sendbuf, 1);
	}

	public void reqPagodaClimb(int curFloor, int topSel) {
		m_sendbuf[0] = 2;
		m_sendbuf[1] = (byte) curFloor;
		m_sendbuf[2] = (byte) topSel;
		m_parent.sendCmd(248, m_sendbuf, 3);
	}

	public void reqPagodaTenthClimb(int curFloor, int topSel) {
		m_sendbuf[0] = 3;
		m_sendbuf[1] = (byte) curFloor;
		m_sendbuf[2] = (byte) topSel;
		m_parent.sendCmd(248, m_sendbuf, 3);
	}

	public void reqStTower() {
		m_sendbuf[0] = 1;
		m_parent.sendCmd(293, m_sendbuf, 1);
	}

	public void reqGainSettleReward(int towerType){
		m_sendbuf[0] = 2;
		m_sendbuf[1] = (byte)towerType;
		m_parent.sendCmd(293,m_sendbuf,2);
	}
	
	public void reqGetStTowerFloorInfo(int towerType){
		m_sendbuf[0] = 3;
		m_sendbuf[1] = (byte)towerType;
		m_parent.sendCmd(293, m_sendbuf, 2);
	}

	public void reqFightCurFloor(int towerType, int curFloor) {
		int cur = 0;
		m_sendbuf[cur++] = 4;
		m_sendbuf[cur++] = (byte) towerType;
		// Here the floor takes two bytes, 4 bytes in total. In reqPagodaClimb the floor is only
		// one byte.
		Tools.appendShort(m_sendbuf, cur, curFloor);
		cur += 2;
		m_parent.sendCmd(293, m_sendbuf, cur);
	}

	public void reqOpenBless(int pos){
		m_sendbuf[0] = 6;
		m_sendbuf[1] = (byte)pos;
		m_parent.sendCmd(293, m_sendbuf, 2);
	}
	
	public void reqTowerRank(int curTower){
		m_sendbuf[0] = 7;
		m_sendbuf[1] = (byte)curTower;
		m_parent.sendCmd(293, m_sendbuf, 2);
	}
	
	public void reqGetRankReward(int curTower){
		m_sendbuf[0] = 8;
		m_sendbuf[1] = (byte)curTower;
		m_parent.sendCmd(293, m_sendbuf, 2);
	}
	
	public void reqTowerShop(int tab){
		// The sub-op is derived from the tab, so tab 0 sends 10. Tabs 0 to 6 map to 10 to 16, but
		// tab 7 would send 17, the sub-op that reqTowerExchange uses.
		m_sendbuf[0] = (byte)(tab + 10);
		m_parent.sendCmd(293, m_sendbuf, 1);
	}
	
	public void reqTowerExchange(int tab,int buyIdx,int num){
		m_sendbuf[0] = 17;
		m_sendbuf[1] = (byte)tab;
		m_sendbuf[2] = (byte)buyIdx;
		// The count is one byte, so values above 127 wrap when sent.
		m_sendbuf[3] = (byte)num;
		m_parent.sendCmd(293, m_sendbuf, 4);
	}
	
	public void reqYibao() {
		m_sendbuf[0] = 1;
		m_parent.sendCmd(294, m_sendbuf, 1);
	}

	public void reqKanyu() {
		m_sendbuf[0] = 2;
		m_parent.sendCmd(294, m_sendbuf, 1);
	}

	public void reqKanyuX() {
		m_sendbuf[0] = 3;
		m_parent.sendCmd(294, m_sendbuf, 1);
	}

	public void reqYinGe() {
		m_sendbuf[0] = 4;
		m_parent.sendCmd(294, m_sendbuf, 1);
	}

	public void reqYinGeExchange(int idx, int num) {
		int cur = 0;
		m_sendbuf[cur++] = 5;
		m_sendbuf[cur++] = (byte) idx;
		m_sendbuf[cur++] = (byte) num;
		m_parent.sendCmd(294, m_sendbuf, cur);
	}

	public void reqBaoGe() {
		m_sendbuf[0] = 6;
		m_parent.sendCmd(294, m_sendbuf, 1);
	}

	public void reqYibaoAttrs(int idx) {
		int cur = 0;
		m_sendbuf[cur++] = 7;
		m_sendbuf[cur++] = (byte) idx;
		m_parent.sendCmd(294, m_sendbuf, cur);
	}

	public void reqYibaoExec(int op, int idx) {
		int cur = 0;
		// The caller supplies the sub-op itself, so it must pick a value no other request under
		// 294 already uses.
		m_sendbuf[cur++] = (byte) op;
		m_sendbuf[cur++] = (byte) idx;
		m_parent.sendCmd(294, m_sendbuf, cur);
	}

	public void reqShuolingData() {
		m_sendbuf[0] = 14;
		m_parent.sendCmd(294, m_sendbuf, 1);
	}

	public void reqSLYanhua(int zlIdx, int stIdx, int xgIdx, int itemIdx) {
		int cur = 0;
		m_sendbuf[cur++] = 15;
		m_sendbuf[cur++] = (byte) zlIdx;
		m_sendbuf[cur++] = (byte) stIdx;
		m_sendbuf[cur++] = (byte) xgIdx;
		Tools.appendShort(m_sendbuf, cur, itemIdx);
		cur += 2;
		m_parent.sendCmd(294, m_sendbuf, cur);
	}

	public void reqZhenlingEqp(int zlIdx, boolean eqp) {
		int cur = 0;
		m_sendbuf[cur++] = 16;
		m_sendbuf[cur++] = (byte) zlIdx;
		// The flag goes out as 1 for true and 0 for false.
		m_sendbuf[cur++] = (byte) (eqp ? 1 : 0);
		m_parent.sendCmd(294, m_sendbuf, cur);
	}

	public void reqXiuxing(int op) {
		// The sub-op comes straight from the caller, and nothing is added after it.
		m_sendbuf[0] = (byte) op;
		m_parent.sendCmd(295, m_sendbuf, 1);
	}

	public void reqXiuxingGetTask(int idx) {
		m_sendbuf[0] = 10;
		m_sendbuf[1] = (byte) idx;
		m_parent.sendCmd(295, m_sendbuf, 2);
	}

	public void reqXiuxingFinishTask() {
		m_sendbuf[0] = 11;
		m_parent.sendCmd(295, m_sendbuf, 1);
	}

	public void reqWudao(int idx, int state) {
		m_sendbuf[0] = 12;
		m_sendbuf[1] = (byte) idx;
		m_sendbuf[2] = (byte) state;
		m_parent.sendCmd(295, m_sendbuf, 3);
	}

	public void reqWudaoGet() {
		m_sendbuf[0] = 13;
		m_parent.sendCmd(295, m_sendbuf, 1);
	}

	public void reqMonthSign(int op) {
		// The sub-op comes from the caller, and the request is 1 byte. Sub-ops 3, 5, 6, 7 and 9
		// are built by the methods below.
		m_sendbuf[0] = (byte) op;
		m_parent.sendCmd(280, m_sendbuf, 1);
	}

	public void reqMonthSignBuyFinish(int month, int day) {
		m_sendbuf[0] = 3;
		m_sendbuf[1] = (byte) month;
		m_sendbuf[2] = (byte) day;

		m_parent.sendCmd(280, m_sendbuf, 3);
	}

	public void reqMonthSignDayTip(int month, int day) {
		m_sendbuf[0] = 5;
		m_sendbuf[1] = (byte) month;
		m_sendbuf[2] = (byte) day;

		m_parent.sendCmd(280, m_sendbuf, 3);
	}

	public void reqMonthSignCommitPet(int petIdx) {
		m_sendbuf[0] = 6;
		m_sendbuf[1] = (byte) petIdx;

		m_parent.sendCmd(280, m_sendbuf, 2);
	}

	public void reqMonthSignCommitItem(int idx) {
		int cur = 0;
		m_sendbuf[cur++] = 7;
		// The item index takes two bytes after the sub-op, 3 bytes in total.
		Tools.appendShort(m_sendbuf, cur, idx);
		cur +=2;
		m_parent.sendCmd(280, m_sendbuf, cur);
	}

	public void reqMonthSignAchieveReward(int idx) {
		int cur = 0;
		m_sendbuf[cur++] = 9;
		m_sendbuf[cur++] = (byte) idx;
		m_parent.sendCmd(280, m_sendbuf, cur);
	}

	// 外观
	public void reqOutlookSys(int op) {
		// The sub-op comes from the caller. Sub-ops 11 to 19 are built by the methods below.
		m_sendbuf[0] = (byte) op;
		m_parent.sendCmd(281, m_sendbuf, 1);
	}

	public void reqOutlookActive(int tab, int item, int subsel) {
		int idx = 0;
		m_sendbuf[idx++] = 11;
		m_sendbuf[idx++] = (byte) tab;
		m_sendbuf[idx++] = (byte) item;
		m_sendbuf[idx++] = (byte) subsel;
		m_parent.sendCmd(281, m_sendbuf, idx);
	}

	public void reqOutlookUse(int tab, int item, int subsel) {
		int idx = 0;
		m_sendbuf[idx++] = 12;
		m_sendbuf[idx++] = (byte) tab;
		m_sendbuf[idx++] = (byte) item;
		m_sendbuf[idx++] = (byte) subsel;
		m_parent.sendCmd(281, m_sendbuf, idx);
	}

	public void reqOutlookCancle(int tab, int item, int subsel) {
		int idx = 0;
		m_sendbuf[idx++] = 13;
		m_sendbuf[idx++] = (byte) tab;
		m_sendbuf[idx++] = (byte) item;
		m_sendbuf[idx++] = (byte) subsel;
		m_parent.sendCmd(281, m_sendbuf, idx);
	}

	public void reqShenbingJiefeng(int aIdx) {
		int cur = 0;
		m_sendbuf[cur++] = 14;
		m_sendbuf[cur++] = (byte) aIdx;
		m_parent.sendCmd(281, m_sendbuf, cur);
	}

	public void reqShenbingKaifeng(int aIdx) {
		int cur = 0;
		m_sendbuf[cur++] = 15;
		m_sendbuf[cur++] = (byte) aIdx;
		m_parent.sendCmd(281, m_sendbuf, cur);
	}

	// 隐藏时装
	public void reqPersonalHide(int subsel, boolean hide) {
		int idx = 0;
		m_sendbuf[idx++] = 16;
		m_sendbuf[idx++] = (byte) subsel;
		m_sendbuf[idx++] = (byte) (hide ? 1 : 0);
		m_parent.sendCmd(281, m_sendbuf, idx);
	}

	public void reqFbSkinRiseStar(int tab, int item, int subsel) {
		int idx = 0;
		// Item 3 switches the sub-op from 17 to 18. The item is still sent in byte 2 in both
		// cases.
		m_sendbuf[idx++] = (byte) ((item == 3) ? 18 : 17);
		m_sendbuf[idx++] = (byte) tab;
		m_sendbuf[idx++] = (byte) item;
		m_sendbuf[idx++] = (byte) subsel;
		m_parent.sendCmd(281, m_sendbuf, idx);
	}

	public void reqFbSkinRefresh(int tab, int item, int subsel, int attrIdx) {
		int idx = 0;
		m_sendbuf[idx++] = 19;
		m_sendbuf[idx++] = (byte) tab;
		m_sendbuf[idx++] = (byte) item;
		m_sendbuf[idx++] = (byte) subsel;
		m_sendbuf[idx++] = (byte) attrIdx;
		m_parent.sendCmd(281, m_sendbuf, idx);
	}

	// 潘多拉
	public void reqPandoraEnter(int op) {
		// The sub-op comes from the caller. Sub-ops 3 to 7 are built by the methods below.
		m_sendbuf[0] = (byte) op;
		m_parent.sendCmd(282, m_sendbuf, 1);
	}

	public void reqPandoraBank(int type) {
		m_sendbuf[0] = 3;
		m_sendbuf[1] = (byte) type;
		m_parent.sendCmd(282, m_sendbuf, 2);
	}

	public void reqPandoraOpenOnce(boolean useTB) {
		int idx = 0;
		m_sendbuf[idx++] = 4;
		m_sendbuf[idx++] = (byte) (useTB ? 1 : 0);
		m_parent.sendCmd(282, m_sendbuf, idx);
	}

	public void reqPandoraOpenTenth(boolean useTB) {
		int idx = 0;
		m_sendbuf[idx++] = 5;
		m_sendbuf[idx++] = (byte) (useTB ? 1 : 0);
		m_parent.sendCmd(282, m_sendbuf, idx);
	}

	public void reqPandoraOpenAll(boolean useTB) {
		int idx = 0;
		m_sendbuf[idx++] = 6;
		m_sendbuf[idx++] = (byte) (useTB ? 1 : 0);
		m_parent.sendCmd(282, m_sendbuf, idx);
	}

	public void reqPandoraExchange(int idx, int num) {
		int cur = 0;
		m_sendbuf[cur++] = 7;
		m_sendbuf[cur++] = (byte) idx;
		m_sendbuf[cur++] = (byte) num;
		m_parent.sendCmd(282, m_sendbuf, cur);
	}

    /**
     * Selects Chat or ChatNew. Every chat call here is routed by this flag, and the unselected
     * object is never touched.
     */
	public static boolean m_useOldChat;
	public static int m_matchType;
	
	
	

	private boolean m_gotchar;
		
	private int m_wstate;
	
	private ExitTip m_exittip;
	
	
	
	
	boolean m_hotkeyInited;

	/**
	 * m_sendbuf is one shared buffer and every request rewrites it from offset 0. The length
	 * passed to sendCmd decides how much is sent. Here it is op 8, a 2-byte id and a count cut to
	 * one byte: 4 bytes in all.
	 */
	public void reqPandoraTakeOut(int id,int count) {
		m_sendbuf[0]=8;
		int index=1;
		Tools.appendShort(m_sendbuf, index, id);
		index+=2;
		m_sendbuf[index++]=(byte)count;
		m_parent.sendCmd(282, m_sendbuf, index);
	}
	
	
	public void reqAccAppUploadState(int state) {
		int index=0;
		m_sendbuf[index++] = 1;
		Tools.appendShort(m_sendbuf, index, state);
		index += 2;
		
		m_parent.sendCmd(287, m_sendbuf, index);
	}

   
  

    public void reqVipData(){
    	m_sendbuf[0]=1;
		m_parent.sendCmd(288, m_sendbuf,1);
    }
    
    public void reqVipGetDaily(){
    	m_sendbuf[0]=2;
		m_parent.sendCmd(288, m_sendbuf,1);
    }
    
    public void reqVipBuy(int buyLv){
    	m_sendbuf[0]=3;
    	m_sendbuf[1]=(byte)buyLv;
		m_parent.sendCmd(288, m_sendbuf,2);
    }
    
    public void reqVipSwitch(){
    	m_sendbuf[0]=4;
		m_parent.sendCmd(288, m_sendbuf,2);
    }
    
    public void reqLianbao(int op){
    	m_sendbuf[0]=(byte)op;
		m_parent.sendCmd(291, m_sendbuf,1);
    }
    /**
     * Always sends exactly five ids after op 3, so 1 + 5*4 = 21 bytes. itemIds needs at least five
     * entries.
     */
    public void reqLianbao(int [] itemIds){
    	int index=0;
    	m_sendbuf[index++]=3;
    	for(int i=0;i<5;i++){
    		Tools.appendInt(m_sendbuf, index, itemIds[i]);
    		index+=4;
    	}
		m_parent.sendCmd(291, m_sendbuf, index);
    }

    public void reqLlkGetExtra(int op) {
    	int index = 0;
        m_sendbuf[index++] = 4;
        m_sendbuf[index++]=(byte)op;
        m_parent.sendCmd(291, m_sendbuf, index);
    }

    public void reqResetLLK() {
        int index = 0;
        m_sendbuf[index++] = 5;
        m_parent.sendCmd(291, m_sendbuf, index);
    }
    
    public void reqDXSL(int op){
    	m_sendbuf[0]=(byte)op;
		m_parent.sendCmd(292, m_sendbuf,1);
    }

	public void reqDoArtifact(int opt, int index) {

		int pos = 0;
		m_sendbuf[pos++] = (byte)opt;
		m_sendbuf[pos++] = (byte)index;
		m_parent.sendCmd(170, m_sendbuf, pos);

	}
	public void reqDailyReward(int type){

		m_sendbuf[0]=2;
		m_wstate=type;
		m_parent.sendCmd(171,m_sendbuf,1);
	
	}
	
	public void reqExitTip(int opt) {

		m_sendbuf[0]=(byte)opt;
		m_wstate=0;
		m_parent.sendCmd(171, m_sendbuf,1);
	}
	public void recvKuafuEnter(ReadStream rs) { 
	
		int op= rs.decodeByte();
		if (op==11){
			String ip=rs.decodeString();
			int port=rs.decodeInt();
			m_parent.m_kuafuSid=rs.decodeInt();
			m_parent.m_quickKuafu=true;
			m_parent.Exit();
			m_parent.beginKuaFuLogin(ip,port);
			
		} 
		else if (op==12){
			reqLeaveKuafu();
		} 
		else if (op==13){
			m_parent.m_backFromkuafu=true;
			m_parent.Exit();
			
			if (MainCanvas.ANZHI_VERSION){
				m_parent.goLoginFromKf();
			}else{	
				m_parent.startLoginFromKua();
			}
		} 
		
	}	
	/**
	 * The reply is read according to m_wstate: reqExitTip always leaves it 0, while reqDailyReward
	 * stores the requested type, so only a type 1 request takes the second branch.
	 */
	private void recvExittip(ReadStream rs){
		if (m_wstate==0){
			if (m_exittip==null){
				m_exittip=new ExitTip(this,1);
			}
			if (m_exittip != null) {
				m_exittip.readExitTip(rs);
			}
			m_subst = 37;
		}
		else if (m_wstate==1){
			int opt =rs.decodeByte();
			if (opt==2){
				rs.decodeByte();
				byte result=rs.decodeByte();
				if (result==0){
					// step back over the three bytes just read
					rs.reverse(3);
					if (m_exittip==null){
						m_exittip=new ExitTip(this,1);
					}
					if (m_exittip != null) {
						m_exittip.readExitTip(rs);
					}
					if(!Tools.DEBUG) m_subst = 37;
				}
				
			}
			
		}
	}
	
	public void goDailyReward() {
		// Mode 0 tip is made first. reqDailyReward(0) leaves m_wstate at 0, so the reply goes
		// through the first branch of recvExittip.
		if (m_exittip == null) {
			m_exittip = new ExitTip(this, 0);
		}
		reqDailyReward(0);
		m_subst = 37;
	}
	
	public void goExitConfirm() {
		m_tipshow = 3;
		NoticeBoard.getIns().init("\u7cfb\u7edf\u63d0\u793a",
				new String[] { "\u76f4\u63a5\u9000\u51fa\u6e38\u620f", "\u6bcf\u65e5\u767b\u5f55\u5956\u52b1" }, null,
				"\u5373\u5c06\u9000\u51fa\u6e38\u620f\uff0c\u662f\u5426\u67e5\u770b\u6bcf\u65e5\u767b\u5f55\u5956\u52b1\uff1f",
				null, true);
	}
	
	private int yaochiV1,yaochiV2;
		
	private void recvNaming(ReadStream rs){
		int lock=rs.decodeByte();
		if (lock==0x01){
			int type=rs.decodeByte();
			m_role.m_naming=(byte)type;
			m_role.m_namingActive=true;
			switch(type){
			case 0x01:
				
				m_role.m_namingAni = new Animation();
				m_role.m_namingAni = AniManager.getInstance().getAni("naming", "namingRank");
				if (m_role.m_namingAni != null) {
					m_role.m_namingAni.SetCurAni(0);
					m_role.m_namingAni.SetLoop(true);
				}
				break;
			default:
				break;
			}
		}else{
			 // The type byte is still consumed so later fields stay aligned.
			 rs.decodeByte();// type
			m_role.m_naming=0;
			m_role.m_namingActive=false;
			m_role.m_namingAni=null;
		}
	}
	
	private void recvYaochiMsg(ReadStream rs){
		yaochiV1=rs.decodeInt();
		yaochiV2=rs.decodeInt();
	}
	
	private void recvYaochiUpdate(ReadStream rs){
		int id=rs.decodeInt();
		int x=rs.decodeByte();
		int y=rs.decodeByte();
		int face=rs.decodeByte();
		if (id==m_role.id){
			m_role.setPos(x, y, face);
		}else{
			NPlayer p=(NPlayer)PlayerManager.getIns(this).findPlayer(id);
			// Other players are moved only when they are known and already queried; updates for
			// anyone else are dropped.
			if (p!=null&&p.queryed){
				p.setPos(x, y, face);
			}
		}
	}
	
	private void recvSavedIdxVal(ReadStream rs){
		int idxMax=rs.decodeByte();
		int flag=rs.decodeByte();
		// Both arrays are created before any value is applied, because slots 7 to 25 index into
		// them: slots 7..18 map to m_guideTipFlag[0..11] and slots 19..25 to m_magicBoxFlag[0..6].
		if (m_role.m_guideTipFlag==null){
			m_role.m_guideTipFlag=new boolean[12];
		}
		if (m_role.m_magicBoxFlag==null){
			m_role.m_magicBoxFlag=new boolean[7];
		}
		if (flag==1){
			// all values from index 0 up to idxMax
			for (int i=0;i<idxMax;i++){
				int val=rs.decodeInt();
				setIdxedVal(i, val);
			}
			return;
		}
		// a single value, the first byte is its index
		int val=rs.decodeInt();
		setIdxedVal(idxMax, val);
	}
	
	/**
	 * Maps one stored slot to client state; unknown slots are ignored. The stored value is often
	 * inverted: some flags are true on 0, others on 1, slots 7..9 only on 2.
	 */
	private void setIdxedVal(int idx,int v){
		switch(idx){
		case 0:
			m_role.m_bMissonPursueOn=v==1;
			Tools.print("MissonPursue?"+(v==1));
			break;
		case 1:
			m_role.m_curPursueIdx=(short)v;
			Tools.print("MissonPursue ID:"+v);
			break;
		case 2:
			m_role.m_bAutoMissionInteract=v==0;
			break;
		case 3:
			m_role.missionPath_id=v;
			break;
		case 4:
			// -1 in either coordinate slot drops the whole pair, not just that coordinate.
			if (v==-1){
				m_role.missionPathPos=null;
				break;
			}
			if (m_role.missionPathPos==null){
				m_role.missionPathPos=new int[2];
			}
			m_role.missionPathPos[0]=v;
			break;
		case 5:
			if (v==-1){
				m_role.missionPathPos=null;
				break;
			}
			if (m_role.missionPathPos==null){
				m_role.missionPathPos=new int[2];
			}
			m_role.missionPathPos[1]=v;
			break;
		case 6:
			m_role.m_bShowMissionArrow=v==0;
			break;
		case 7:
		case 8:
		case 9:
			// Slot 9 maps to m_guideTipFlag[2], which recvAutopathPos sets together with saving 2
			// to slot 9.
			m_role.m_guideTipFlag[idx-7]=v==2;
			break;
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
			m_role.m_guideTipFlag[idx-7]=v==0;
			break;
		case 19:
		case 20:
		case 25:
			// Slot 25 maps to m_magicBoxFlag[6], the auto-seek flag that recvAutoSeek writes back
			// as 0 or 1.
			m_role.m_magicBoxFlag[idx-19]=v==1;
			break;
		case 21:
		case 22:
		case 23:
		case 24:
			m_role.m_magicBoxFlag[idx-19]=v==0;
			break;
		case 26:
			MagicBox.b_hp=true;
			MagicBox.hp_pre=v;
			break;
		case 27:
			MagicBox.b_mp=true;
			MagicBox.mp_pre=v;
			break;
		case 28:
			MagicBox.b_pet_hp=true;
			MagicBox.pet_hp_pre=v;
			break;
		case 29:
			MagicBox.b_pet_mp=true;
			MagicBox.pet_mp_pre=v;
			break;
		case 56:
			// Slots 57..74 are only applied once this is set, so in a bulk load slot 56 must come
			// before them. Counting up from 0 guarantees that.
			m_hotkeyInited=v==5;
			if (!m_hotkeyInited){
				reqSaveHotkeys();
			}
			break;
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
		case 73:
		case 74:
			if (m_hotkeyInited){
				m_parent.setHotkey(idx-57, v);
			}
			break;
		case 82:
			// 0 gives -1, 1 gives 30, 2 gives 10, and any other value gives 50.
			MainCanvas.m_opti_nNp=(byte)v;
			if (MainCanvas.m_opti_nNp==0){
				m_showNpsMax=-1;
				break;
			}
			if (MainCanvas.m_opti_nNp==1){
				m_showNpsMax=30;
				break;
			}
			if (MainCanvas.m_opti_nNp==2){
				m_showNpsMax=10;
				break;
			}
			m_showNpsMax=50;
			break;
		case 83:
			MainCanvas.m_opti_showName=v==0;
			break;
		case 84:
			MainCanvas.m_opti_showNick=v==0;
			break;
		case 85:
			MainCanvas.m_opti_showBigAnim=v==0;
			break;
		case 86:
			MainCanvas.m_opti_showPet=v==0;
			break;
		case 87:
			MainCanvas.m_opti_singleAromr=v==1;
			break;
		case 88:
			MainCanvas.m_opti_battleSkill=v==0;
			break;
		case 89:
			m_useOldChat=v==1;
			break;
		case 90:
			m_matchType=v;
			break;
		case 91:
			m_role.m_bRecvTeamReq=v==1;
			break;
		case 92:
			m_role.m_bRecvTradeReq=v==1;
			break;
		case 93:
			m_role.m_bRecvQiecuoReq=v==1;
			break;
		case 94:
			m_role.m_hidmyVipLv=v==1;
			break;
		default:
			break;
		}
	}
	
		
	public void recvCombine(ReadStream rs) {
		int opt = rs.decodeByte();
		int result = rs.decodeByte();
		String msg = rs.decodeString();
		if (opt == 4) {
			setTip(msg);
		} else if (opt == 15) {
			// The gold amount is present only on success, so it must not be read otherwise.
			if (result == 1) {
				int gold = rs.decodeInt();
				m_back.setRecycleTip(gold);
			} else
				m_back.setTip("\u4e0d\u80fd\u56de\u6536\uff01");
		} else if (opt == 20) {
			if (result == 1) {
				m_back.resetBooks();
			}
			addScrollTip(msg);
		} else {
			addScrollTip(msg);
		}
	}
	
	private void recvAutopathPos(ReadStream rs){ 
	
		byte opt=rs.decodeByte();
		if (opt==0){
			
			int mapId = rs.decodeShort();
			int posx = rs.decodeByte();
			int posy = rs.decodeByte();
			
			Tools.printD("recv autopath mId=" + mapId + "," + posx + "," + posy);
			
			autoPath(mapId, posx, posy);
			autoPathNpcx = posx;
			autoPathNpcy = posy;

			needAutoInter=true;
		}else if (opt==1){
			//recv guide equip
			
			byte num=rs.decodeByte();
			
			Backpack.guideItems=new int[num];
			
			for (int i=0;i<num;i++){
				int item_id=rs.decodeInt();
				Backpack.guideItems[i]=item_id;
			}
			m_guideEquip=true;
			m_guideOpPak=true;
			m_parent.resetHotkey();
			m_parent.saveHotkey();
		}else if(opt==2){
			m_guideTaskAviable=true;
			m_guideTaskStep=0;
			m_role.m_guideTipFlag[0]=true;
			reqSaveVal((byte) 7,2);
			Tools.print("recv guide task --");
		}else if(opt==3){
			
			byte bGuide=rs.decodeByte();
		
			if (bGuide==0){
				m_guideTeam=true;
				m_guideTeamStep=0;	
			}else if (bGuide==1){
				m_guideTeam=false;
				m_guideTeamStep=-1;				
			}	
		}else if(opt==4){
			m_guidePackFull=true;
			m_role.m_guideTipFlag[2]=true;
			reqSaveVal((byte) 9,2);
			Tools.print("recv guide full pack --");
		}
		
	}
	
	private void recvAutoSeek(ReadStream rs){
	
		byte op=rs.decodeByte();
	
		if(op==0){
		Tools.print("recvAutoSeek Get closeAuto back");
		m_role.m_isSeeking = false;
		m_role.m_magicBoxFlag[6] = false;
		reqSaveVal((byte) 25, 0);
		}
		else if(op==1){
			
			byte result=rs.decodeByte();
			
			if(result==0){
				byte what=rs.decodeByte();
				if(what==0){
					setTip("您今日可用次数已用完！");
				}else if(what==1){
					setTip("当前场景不能挂机！");
				}
					m_role.m_isSeeking = false;
				m_role.m_magicBoxFlag[6] = false;
				reqSaveVal((byte) 25, 0);
			}else if(result==1){
				m_canAutoSeek=true;
				m_role.m_isSeeking = true;
				reqSaveVal((byte) 25, 1);
			}
			
		}else if(op==2){
			
			// Remaining auto-battle count. Reaching 0 turns auto-seek off, saves slot 25 as 0 and
			// clears the path.
			int v=rs.decodeShort();
			
			if (v==-1){
				//error
				Tools.print("Error!");
			}else{
				
				m_role.m_autoBtCnt=v;
				if (v==0){
					m_canAutoSeek=false;
					reqSaveVal((byte) 25, 0);
					m_pathPoint=null;
				}
			}
		}else if(op==3){
			//close seek
			m_role.m_isSeeking=false;
			m_role.m_magicBoxFlag[6] = false;
			reqSaveVal((byte) 25, 0);
		}

		
	
	
	}
	
	public void reSetMMissonTarget(int mapId,int x,int y){}
	
		
	private void checkRecoverSetting() {
		if (m_gotchar) {
	
			// Integer percentages truncate, e.g. 199 of 400 gives 49. Recovery fires only when
			// strictly below the preset, and both max values must be non-zero.
			int rHpPct = m_role.m_hp * 100 / m_role.m_maxhp;
			int rMpPct = m_role.m_mp * 100 / m_role.m_maxmp;

			if (MagicBox.b_hp&&rHpPct<MagicBox.hp_pre) {
				reqEasyRecover(0);
			}
			if (MagicBox.b_mp&&rMpPct<MagicBox.mp_pre) {
				reqEasyRecover(1);
			}

			int ind = m_role.getBattlePet();

			if (ind>=0){
			Pet p = m_role.getPet(ind);
			int pHpPct = p.m_hp * 100 / p.m_maxhp;
			int pMpPct = p.m_mp * 100 / p.m_maxmp;
			// A low pet sends the same recover codes, 0 and 1, as the role.
			if (MagicBox.b_pet_hp&&pHpPct<MagicBox.pet_hp_pre) {
				reqEasyRecover(0);
			}
			if (MagicBox.b_pet_mp&&pMpPct<MagicBox.pet_mp_pre) {
				reqEasyRecover(1);
			}
			
			//feed pet
			if (	m_role.m_magicBoxFlag[5]&&p.m_loyalty<70){
							
						int food=m_role.findPack(750);
						if (food!=-1){
							reqPet(6, ind, food);
						}
			}
	
			}
		}

	}
	
	void drawNewHp(Graphics g,int x,int y,int my,int cur,long max){

		Tools.drawImage(g, m_imgHpMpExp, 0,0,132,24,x,y);
		// The fill spans my pixels at full value, e.g. cur 50 of max 200 with my 100 gives 25. The
		// hp, mp and exp bars differ only in the source row: 24, 48 or 72.
		int expLen=(int)((double)cur*my/max);
		Tools.drawImage(g, m_imgHpMpExp,17,24,expLen,24 ,x+17,y);
		int px=x+14;
		int py=y+7;
		drawDigit3TwoNumHCenter(g, px+50, py, cur, max);

		
	}
	
	void drawNewMp(Graphics g,int x,int y,int my,int cur,long max){

		Tools.drawImage(g, m_imgHpMpExp, 0,0,132,24,x,y);
		int expLen=(int)((double)cur*my/max);
		Tools.drawImage(g, m_imgHpMpExp,17,48,expLen,24 ,x+17,y);
		int px=x+14;
		int py=y+7;
		drawDigit3TwoNumHCenter(g, px+50, py, cur, max);

	}
	
	void drawNewExp(Graphics g,int x,int y,int my,int cur,long max){

		Tools.drawImage(g, m_imgHpMpExp, 0,0,132,24,x,y);
		int expLen=(int)((double)cur*my/max);
		Tools.drawImage(g, m_imgHpMpExp,17,72,expLen,24 ,x+17,y);
		int px=x+14;
		int py=y+7;
		drawDigit3TwoNumHCenter(g, px+50, py, cur, max);

	}
	
	/**
	 * The bar has three parts: a 40 px left cap, a 1 px middle tiled my-80 times, and a 40 px
	 * right cap taken from x 91. Nothing is filled when max is 0 or less.
	 */
	void drawHp(Graphics g, int x, int y, int my, int cur, int max) {

		 Tools.drawImage(g, imgExp, 0, 96, 40, 32, x, y);
		 Tools.drawImage(g, imgExp, 91, 96, 40, 32, x+my-40, y);
		 int mLen=my-80;
		 for (int i=0;i<mLen;i++){
			 Tools.drawImage(g, imgExp, 40, 96, 1, 32, x+40+i, y);
		 }
			if (max > 0) {
				int current = cur;
				if (current > max) {
					current = max;
				}

				// cur is clamped to max, so the fill never exceeds my-2, e.g. my 200, cur 150, max
				// 300 gives 99: the left cap plus 59 middle pixels.
				long cLen = (long)(my-2)*current / max;
				int nlen=(int)cLen;
				if (nlen>40){
					if (nlen>40&&nlen<=my-40){
					 Tools.drawImage(g, imgExp, 0, 0, 40, 32, x, y);
					 for (int i=0;i<nlen-40;i++){
						 Tools.drawImage(g, imgExp, 40, 0, 1, 32, x+40+i, y);
					 }
					}
					else{
					 Tools.drawImage(g, imgExp, 0, 0, 40, 32, x, y);
					 for (int i=0;i<my-80;i++){
						 Tools.drawImage(g, imgExp, 40, 0, 1, 32, x+40+i, y);
					 }
					 // Past the middle, the rest is cut from the right cap, e.g. my 200 at full
					 // gives 198-40-120 = 38 px.
					 int left=nlen-40-(my-80);
					 Tools.drawImage(g, imgExp, 91, 0, left, 32, x+40+my-80, y);
					}
				}else{
					Tools.drawImage(g, imgExp, 0, 0, nlen, 32, x, y);
				}
	
				int px=x+6;
				int py=y+10;
				drawDigit3TwoNumHCenter(g, px+my/2-12, py, cur, max);
				
				g.setColor(0);
				
			}

	}
private static Image imgExp;

	public boolean m_guideTaskAviable;
	
	public boolean m_guideOpPak,m_guideEquip;
	private Image m_imgHpMpExp;
	
	private static Image imgWbHp=null;
	

	
	/**
	 * Draws the boss health bar from one image holding two 27-pixel rows: the frame on top and the
	 * fill below.
	 */
	void drawBossHp(Graphics g, short posX, short posY, int curValue, int totalValue)
	{
		if (imgWbHp == null) imgWbHp = Tools.loadImageCommon("/res/pic/bossblood.png");
		int h = 27;
		int width = imgWbHp.getWidth();

		// Anchor 20 is Graphics.TOP | Graphics.LEFT, so posX and posY mark the top-left corner.
		g.drawRegion(imgWbHp, 0, 0, width, h, 0, posX, posY, 20);
		// The long product keeps width * curValue from overflowing int, and a total of zero or
		// less gives an empty fill. For example, width 200, cur 50 and total 200 give a fill 50
		// pixels wide.
		long nlen = totalValue > 0 ? ((long)width * curValue / totalValue) : 0;
		g.drawRegion(imgWbHp, 0, h, (int)nlen, h, 0, posX, posY, 20);

		int sx = posX+6;
		int sy = posY+10;
		drawDigit3TwoNum(g, sx, sy, curValue, totalValue);
		
		g.setColor(0x000000);		
	}

	private void reqQueryEquip()
	{
		m_parent.sendCmd(7, m_sendbuf, 0);
	}


	public void reqStartAutoSeek(boolean open){
		// Opening auto-seek clears the local auto-nav flag before the request goes out. Closing
		// leaves the flag as it is.
		if (open)m_autonav=false;
			
		m_sendbuf[0]=(byte)(open?1:0);
		m_parent.sendCmd(154, m_sendbuf, 1);
	}
	
	private void reqBufMail()
	{
		m_parent.sendCmd(47, m_sendbuf, 0);
	}
		
	public void reqQueryPack()
	{
		m_parent.sendCmd(8, m_sendbuf, 0);
	}

	public  void reqGemPack()
	{
		m_parent.sendCmd(271, m_sendbuf, 0);
	}
	
	/**
	 * All of command 234 puts its sub-operation code in the first byte. The rest of the layout
	 * depends on that code.
	 */
	public void reqInfoJianLingPack(int ind, int op)
	{
		m_sendbuf[0] = (byte)op;
		m_sendbuf[1] = (byte)ind;
		
		m_parent.sendCmd(234, m_sendbuf, 2);
	}
	
	public void reqJianLingPack(int op)
	{
		m_sendbuf[0] = (byte)op;

		m_parent.sendCmd(234, m_sendbuf, 1);
	}
	
	public void reqJianLingZhaohuan(boolean useTB)
	{
		m_sendbuf[0] = 2;
		m_sendbuf[1] = (byte)(useTB? 1 : 0);
		
		m_parent.sendCmd(234, m_sendbuf, 2);
	}
	
	public void reqJianLingDestory(int[] destorySelect)
	{				
		int i, len;  
		int off = 0;     
  
		m_sendbuf[off++] = 3;
		// With a null array, the sub-code byte is written but nothing is sent.
		if(destorySelect == null) return;
		len = destorySelect.length;
		// Each id takes 4 bytes, so three ids give 1 + 12 = 13 bytes.
		for(i=0;i<len;i++) {
			Tools.appendInt(m_sendbuf,off,destorySelect[i]);
			off += 4;
		}
  
		m_parent.sendCmd(234, m_sendbuf, off);
	}	
	
	public void reqJianLingDestorySingle(int idx)
	{
		int off = 0;
		m_sendbuf[off++] = 4;
		m_sendbuf[off++] = (byte)idx;
  
		m_parent.sendCmd(234, m_sendbuf, off);
	}
	public void reqJianLingPickOut(int idx)
	{
		int off = 0;
		m_sendbuf[off++] = 5;
		m_sendbuf[off++] = (byte)idx;
  
		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingPackDestroy(int idx)
	{
		int off = 0;
		m_sendbuf[off++] = 32;
		m_sendbuf[off++] = (byte)idx;

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	/**
	 * The guiyuan flag picks sub-code 16 or 6. The payload is code, 4-byte idx and senior byte, 6
	 * bytes in all.
	 */
	public void reqJianLingEnforceQuery(int idx, boolean guiyuan, boolean senior)
	{
		int off = 0;

		m_sendbuf[off++] = guiyuan? (byte)16 : (byte)6;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;
		m_sendbuf[off++] = (byte)(senior? 1 : 0);

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingEnforce(int idx, boolean guiyuan, boolean senior, boolean useDzbaohu)
	{
		int off = 0;

		m_sendbuf[off++] = guiyuan? (byte)10 : (byte)7;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;
		m_sendbuf[off++] = (byte)(senior? 1 : 0);
		m_sendbuf[off++] = (byte)(useDzbaohu ? 1 : 0);

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingNizhuan(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 21;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianlingCuilian(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 23;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;

		m_parent.sendCmd(234, m_sendbuf, off);
	}

	public void reqJianLingUpgradeQuery(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 8;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;

		m_parent.sendCmd(234, m_sendbuf, off);
	}


	public void reqJianLingUpgrade(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 9;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;

		m_parent.sendCmd(234, m_sendbuf, off);
	}

	
	public void reqJianLingRefreshQuery(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 12;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;

		m_parent.sendCmd(234, m_sendbuf, off);
	}


	/**
	 * Payload is code, 4-byte idx and 2-byte lock, 7 bytes in all.
	 */
	public void reqJianLingRefresh(int idx, int lock)
	{
		int off = 0;

		m_sendbuf[off++] = 13;
		Tools.appendInt(m_sendbuf, off, idx);

		off += 4;

		Tools.appendShort(m_sendbuf, off, lock);
		off += 2;

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingRefreshSave(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 14;
		Tools.appendInt(m_sendbuf, off, idx);
		off += 4;

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	/**
	 * The input array must hold at least 4 entries. Each one is cut to a byte, giving 6 bytes with
	 * the code and the protection flag.
	 */
	public void reqJianLingCombine(int[] input, boolean useBaohu)
	{
		int off = 0;
  
		m_sendbuf[off++] = 15;

		for (int i = 0; i < 4; i++)
		{
			m_sendbuf[off++] = (byte)input[i];
		}

		m_sendbuf[off++] = (byte)(useBaohu ? 1 : 0);

		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingChenghaoDetail()
	{
		int off = 0;
  
		m_sendbuf[off++] = 17;  
		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingPackSort()
	{
		int off = 0;
  
		m_sendbuf[off++] = 33;  
		m_parent.sendCmd(234, m_sendbuf, off);
	}


	public void reqJianLingPackSuitOn(int idx)
	{
		int off = 0;
  
		m_sendbuf[off++] = 34;  
		m_sendbuf[off++] = (byte)idx;
		m_parent.sendCmd(234, m_sendbuf, off);
	}
	public void reqJianLingSuitOff() {

		int off = 0;

		m_sendbuf[off++] = 35;
		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqJianLingLock(int idx, boolean lock, String pass)
	{
	  int off = 0;

	  m_sendbuf[off++] = 36;
	  m_sendbuf[off++] = (byte)idx;
	  m_sendbuf[off++] = (byte)(lock? 1 : 0);
	  // The length prefix counts two bytes per char, so pass must not be null. For "abc" the
	  // prefix is 6 and the payload is 3 + 2 + 6 = 11 bytes.
	  int nlen = pass.length() * 2;
	  Tools.appendShort(m_sendbuf, off, nlen);
	  off += 2;

	  Tools.appendString(m_sendbuf, off, pass);
	  off += nlen;

	  m_parent.sendCmd(234, m_sendbuf, off);
   }
	
	public void reqJianLingRedPromot(int idx, int lock, boolean useBaohu)
	{
	  int off = 0;

	  m_sendbuf[off++] = 18;
	  Tools.appendInt(m_sendbuf, off, idx);
	  off += 4;

	  m_sendbuf[off++] = (byte)lock;
	  m_sendbuf[off++] = (byte)(useBaohu? 1 : 0);

	  m_parent.sendCmd(234, m_sendbuf, off);
   }
	
	/**
	 * The local lock flag is cleared as soon as the request is sent, without waiting for a reply.
	 * A missing item is skipped.
	 */
	public void unlockCurJianling(int idx, String pass)
	{
	  reqJianLingLock(idx, true, pass);
	  JianLingItem jl = getChar().getJianLingPack(idx);
	  if (jl != null)
		  jl.itemLock = false;
   }
	
	public void reqJianLingOutlookData()
	{
	  int off = 0;
	  m_sendbuf[off++] = 19;
	  m_parent.sendCmd(234, m_sendbuf, off);
   }
	
	public void reqJianLingOutlookUse(int use, int type, int subType)
	{
	  int off = 0;
	  m_sendbuf[off++] = 20;
	  m_sendbuf[off++] = (byte)use;
	  m_sendbuf[off++] = (byte)type;
	  m_sendbuf[off++] = (byte)subType;
	  m_parent.sendCmd(234, m_sendbuf, off);
   }
	
	public void reqJianYiLock(int idx, boolean lock, String pass)
	{
  		int off = 0;
  		//idx星魄的位置标示 lock是否加锁
  		m_sendbuf[off++] = 42;
  		m_sendbuf[off++] = (byte)idx;
  		m_sendbuf[off++] = (byte)(lock? 1 : 0);
  		// Same layout as reqJianLingLock, but with sub-code 42.
  		int nlen = pass.length() * 2;
  		Tools.appendShort(m_sendbuf, off, nlen);
  		off += 2;
  	
  		Tools.appendString(m_sendbuf, off, pass);
  		off += nlen;
  	
  		m_parent.sendCmd(234, m_sendbuf, off);
	}
   
	/**
	 * Like unlockCurJianling, the local flag is cleared right after sending.
	 */
	public void unlockCurJianYi(int idx, String pass)
	{
	  reqJianYiLock(idx, true, pass);
	  JianYiStoneItem jys = getChar().getJianYiPack(idx);
	  if (jys != null) jys.lock = (false);
	}
   
	
	public void reqJianYiStoneDrop(int idx)
	{
		int off = 0;
	    m_sendbuf[off++] = 43;
	    m_sendbuf[off++] = (byte)idx;
	    m_parent.sendCmd(234, m_sendbuf, off);
	}
  
	
	public void reqJianYiPackSort()
	{
	    int off = 0;
	    m_sendbuf[off++] = 44;
	    m_parent.sendCmd(234, m_sendbuf, off);
	}


	/**
	 * Payload is code, 4-byte jlIdx, fazhen byte, kong byte and 2-byte jianyiIdx, 9 bytes in all.
	 */
	public void reqJianyiMingke(int jlIdx, int fazhen, int kong,
			int jianyiIdx) {
		
		int off = 0;

		m_sendbuf[off++] = 22;
		Tools.appendInt(m_sendbuf, off, jlIdx); //剑灵id
		off += 4;

		m_sendbuf[off++] = (byte)fazhen; //法阵的idx
		m_sendbuf[off++] = (byte)kong; //指定的空id

		Tools.appendShort(m_sendbuf, off, jianyiIdx);
		off += 2;

		m_parent.sendCmd(234, m_sendbuf, off);		
	}
	public void reqJianLingRonglian(int idx)
	{
		int off = 0;

		m_sendbuf[off++] = 45;
		m_sendbuf[off++] = (byte)idx;
		m_parent.sendCmd(234, m_sendbuf, off);
	}

	
	private void reqGMWaiguan(int jlType)
	{
		int off = 0;

		m_sendbuf[off++] = 99;
		
		m_sendbuf[off++] = (byte)jlType;
		
		m_parent.sendCmd(234, m_sendbuf, off);
	}
	
	public void reqBlackJackEnter()
	{
		m_sendbuf[0] = 1;
		m_parent.sendCmd(237, m_sendbuf, 1);
	}
	public void reqBlackJackStart(boolean isNext)
	{
		m_sendbuf[0] = 2;
		m_sendbuf[1] = (byte)(isNext ? 1 : 0);
		m_parent.sendCmd(237, m_sendbuf, 2);
	}
	public void reqBlackJackBetOn()
	{
		m_sendbuf[0] = 3;
		m_parent.sendCmd(237, m_sendbuf, 1);
	}
	/**
	 * Each list is sent as one count byte followed by 2 bytes per entry. Lists of 2, 3 and 1
	 * entries give 1 + 5 + 7 + 3 = 16 bytes.
	 */
	public void reqBlackJackResult(int[] computer, int[] player, int[] process)
	{
		int off = 0;
		m_sendbuf[off++] = 4;

		// The count is stored in a single byte, and the loop uses that byte value.
		byte len = (byte)computer.length;
		m_sendbuf[off++] = len;
		for(int k=0; k<len; k++)
		{
			Tools.appendShort(m_sendbuf, off, computer[k]);
			off += 2;
		}
		len = (byte)player.length;
		m_sendbuf[off++] = len;
		for(int k=0; k<len; k++)
		{
			Tools.appendShort(m_sendbuf, off, player[k]);
			off += 2;
		}
		len = (byte)process.length;
		m_sendbuf[off++] = len;
		for(int k=0; k<len; k++)
		{
			Tools.appendShort(m_sendbuf, off, process[k]);
			off += 2;
		}
		m_parent.sendCmd(237, m_sendbuf, off);
	}

  
	public void reqTreasure(int op)
	{
		m_sendbuf[0] = (byte)op;
		m_parent.sendCmd(192, m_sendbuf, 1);
	}
	public void reqTreasureBuyPadge(int num)
	{
		m_sendbuf[0] = 3;
		m_sendbuf[1] = (byte)num;
		m_parent.sendCmd(192, m_sendbuf, 2);
	}
	public void reqTreasureExchange(int idx, int num)
	{
		m_sendbuf[0] = 4;
		m_sendbuf[1] = (byte)idx;
		m_sendbuf[2] = (byte)num;
		m_parent.sendCmd(192, m_sendbuf, 3);
	}

	
	private void reqQueryPet()
	{
		m_parent.sendCmd(24, m_sendbuf, 0);
	}
		
	public void reqQuerySkill()
	{
		m_parent.sendCmd(27, m_sendbuf, 0);
	}

	private void reqListTask()
	{
		m_parent.sendCmd(37, m_sendbuf, 0);
	}

	private void reqLeaveKuafu()
	{
		m_parent.sendCmd(162, m_sendbuf, 0);
	}

	public void reqQuerySkillList()
	{
		m_parent.sendCmd(129, m_sendbuf, 0);
	}
	public void setEShop_Tab(int t)
	{
		m_eshopGotoTab = t;
	}
	private int m_eshopGotoTab = 0;
	private boolean							m_back2EqdActive;						// 是否返回装备管理界面
	private int								m_back2Eqd_EqpIdx;						// 保存返回装备界面前装备的位置
	private int								m_back2Eqd_PackTab;
	private int								m_back2Eqd_PackCursel;
	private int								m_back2Eqd_AttIdx;						// 返回保存装备装备字段
	// sheet of the equipment-icon effect for quality 1 to 7 (index = quality - 1)
	static final String[] EQUIP_EFFECT_RES = {"itemEffs/eqpIconEff1", "itemEffs/eqpIconEff2",
			"itemEffs/eqpIconEff3", "itemEffs/eqpIconEff4", "itemEffs/eqpIconEff5",
			"itemEffs/eqpIconEff6", "itemEffs/eqpIconEff7"};
	int[] m_eqpQuality;													// 装备颜色、品质等
	public Animation[] m_eqpEffAnim;											// 装备图标的特效动画
	public Animation[] m_eqpYSZhEff;											// 装备图标的元神筑魂特效动画
	public Animation[] m_zhenlingEffAnim;										// 真灵装备图标的特效动画
	public Animation[] m_eqpJLEffAnim;	// 剑灵二象动画

	/**
	 * Rebuilds the screen saved by setBack2Eqd_Type: 1 to 5 reopen the backpack with an EquipD in
	 * modes 1, 4, 6, 3 or 5; 6 to 8 go back to the act saved by setBack2Act_Type; 9 reopens the
	 * saved pet. Other values do nothing.
	 */
	public void goBackToEquipD() {
		if (m_back2Eqd_Type == 1) {
			// 返回到强化界面
			Tools.print("----- goback to enforce!");
			// The pack lookup runs before goBackpack, so the input item is found while the current
			// screen is still open.
			int _targ = m_role.findPack(610);
			goBackpack();
			m_back.setTab(m_back2Eqd_PackTab);
			m_back.setSel(m_back2Eqd_PackCursel);
			m_equipd = new EquipD(this, 1);
			m_equipd.setEquip(m_back2Eqd_EqpIdx);
			m_equipd.setInput(1, _targ, 1);
			m_equipd.queryEnforce();
			m_back.setState(3);
		} else if (m_back2Eqd_Type == 2) {
			// 返回到追加界面
			Tools.print("----- goback to refine!");
			int _targ = m_role.findPack(612);
			goBackpack();
			m_back.setTab(m_back2Eqd_PackTab);
			m_back.setSel(m_back2Eqd_PackCursel);
			m_equipd = new EquipD(this, 4);
			m_equipd.setEquip(m_back2Eqd_EqpIdx);
			m_equipd.setInput(1, _targ, 1);
			// The saved field is used once and then reset to -1, so the next return starts in
			// state 0.
			if (m_back2Eqd_AttIdx >= 0) {
				m_equipd.setState(1);
				m_equipd.setRefineAttIdx(m_back2Eqd_AttIdx);
				m_back2Eqd_AttIdx = -1;
			} else
				m_equipd.setState(0);
			m_back.setState(3);
		} else if (m_back2Eqd_Type == 3) {
			// 返回到追加界面
			Tools.print("----- goback to refine!");
			int _targ = m_role.findPack(612);
			goBackpack();
			m_back.setTab(m_back2Eqd_PackTab);
			m_back.setSel(m_back2Eqd_PackCursel);
			m_equipd = new EquipD(this, 6);
			m_equipd.setEquip(m_back2Eqd_EqpIdx);
			m_equipd.setInput(1, _targ, 1);
			if (m_back2Eqd_AttIdx >= 0) {
				m_equipd.setState(1);
				m_equipd.setRefineAttIdx(m_back2Eqd_AttIdx);
				m_back2Eqd_AttIdx = -1;
			} else
				m_equipd.setState(0);
			m_back.setState(3);
		} else if (m_back2Eqd_Type == 4) {
			// 返回到鉴定界面
			Tools.print("----- goback to green!");
			int _targ = m_role.findPack(622);
			goBackpack();
			m_back.setTab(m_back2Eqd_PackTab);
			m_back.setSel(m_back2Eqd_PackCursel);
			m_equipd = new EquipD(this, 3);
			m_equipd.setEquip(m_back2Eqd_EqpIdx);
			m_equipd.setInput(1, _targ, 1);
			m_back.setState(3);
		} else if (m_back2Eqd_Type == 5) {
			// 返回到定制界面
			Tools.print("----- goback to SETTING!");
			int _targ = m_role.findPack(630);
			goBackpack();
			m_back.setTab(m_back2Eqd_PackTab);
			m_back.setSel(m_back2Eqd_PackCursel);
			m_equipd = new EquipD(this, 5);
			m_equipd.setEquip(m_back2Eqd_EqpIdx);
			m_equipd.setInput(1, _targ, 1);
			m_back.setState(3);
		} else if (m_back2Eqd_Type == 6) {
			reqBack2Act(m_back2Act_Type);
			int _targ= m_role.findPack(623);
			if (m_interact != null)
				m_interact.setInput(1, _targ, 1);
		} else if (m_back2Eqd_Type == 8) {
			reqBack2Act(m_back2Act_Type);
		} else if (m_back2Eqd_Type == 7) {
			reqBack2Act(m_back2Act_Type);
		}else if (m_back2Eqd_Type == 9) {
			goPet();
			m_petshow.setCurpet(m_back2PetIdx);
			m_petshow.backInit();
		}
	}

	/** 保存返回装备管理界面前装备的位置 */
	public void setBack2Eqd_EqpIdx(int tab, int cursel) {
		m_back2Eqd_PackTab = tab;
		m_back2Eqd_PackCursel = cursel;
		// Flat backpack index, e.g. tab 2, cell 3 gives 2 * ITEMS_PER_PAGE + 3.
		m_back2Eqd_EqpIdx = ItemsGrid.ITEMS_PER_PAGE * tab + cursel;
	}

	public int getBack2Eqd_EqpIdx() {
		return m_back2Eqd_EqpIdx;
	}

	/** 保存返回装备管理界面前装备字段的位置 */
	public void setBack2Eqd_AttIdx(int val) {
		m_back2Eqd_AttIdx = val;
	}

	public void setBack2PetIdx(int idx) {
		m_back2PetIdx = idx;
	}

	public int getBack2PetIdx() {
		return m_back2PetIdx;
	}

	/** 保存背包点击按钮类型 */
	public void setBack2Eqd_Type(int type) {
		m_back2Eqd_Type = type;
		// Marks that a return is pending; the type stays until it is set again.
		m_back2EqdActive = true;
	}

	public int getBack2Eqd_Type() {
		return m_back2Eqd_Type;
	}

	/** 保存返回 */
	public void setBack2Act_Type(int type) {
		m_back2Act_Type = type;
	}

	public int getBack2Act_Type() {
		return m_back2Act_Type;
	}

	/**
	 * Uses the given equipment array when one is passed, otherwise the character's worn items.
	 * Slots with no item or m_state 0 keep a null effect and quality 0.
	 */
	public void initEqpEff(PItem[] equip) {
		boolean needLoad = false;
		m_eqpEffAnim = new Animation[Const.EQUIP_IDX.length];
		m_eqpQuality = new int[Const.EQUIP_IDX.length];
		for (int i = 0; i < Const.EQUIP_IDX.length; i++) {
			PItem pi;
			if (equip != null)
				pi = equip[Const.EQUIP_IDX[i]];
			else
				pi = getChar().getEquip(Const.EQUIP_IDX[i]);
			if (pi != null) {
				if (pi.m_state > 0) {
					if (pi.m_state < 100)
						m_eqpQuality[i] = (pi.m_state + 1) / 2;
					else
						// 精炼
						m_eqpQuality[i] = pi.m_state - 101 + 5;
					needLoad = true;
					// Tianduan value overrides the quality: 100 to 300 gives 5, 301 to 500 gives
					// 6, above 500 gives 7.
					if (pi.m_tianduan) {
						int tpval = getEquipTianPinVal(pi);
						if (tpval >= 100 && tpval <= 300)
							m_eqpQuality[i] = 5;
						else if (tpval > 300 && tpval <= 500)
							m_eqpQuality[i] = 6;
						else if (tpval > 500)
							m_eqpQuality[i] = 7;
					}
				}
				if (needLoad) {
					m_eqpEffAnim[i] = new Animation();
					initEqpEffAniByIdx(i);
					// Reset so the next slot loads only if its own state is above 0.
					needLoad = false;
				}
			}
		}
	}

	/*剑灵二象动画 1灵魂脉 0为背景*/
	public void initJLEffAnim(JianLingItem jl) {
		// A null item leaves the whole array null, so readers must check it.
		m_eqpJLEffAnim = new Animation[2];
		if(jl !=null){
			m_eqpJLEffAnim[0] = AniManager.getInstance().getAni("jlItemEffBg"+jl.qcVal, "jlItemEffBg");
			m_eqpJLEffAnim[1] = AniManager.getInstance().getAni("jlItemEff"+jl.qcVal, "jlItemEff");
		}else {
			m_eqpJLEffAnim[1] = null;
			m_eqpJLEffAnim[0] = null;
			m_eqpJLEffAnim = null;
		}
	
	}
	public void initZhenlingEffAnim() {
		m_zhenlingEffAnim = new Animation[2];
		for (int i = 0; i < 2; i++) {
			ZhenlingEqp zhenling = getChar().getZhenling(i);
			if (zhenling != null && zhenling.type > 0) {
				int qua = 1;
				// Below 48 stars the level is 1, e.g. 50 stars gives 2 and 72 gives 3.
				if(zhenling.stars / 24 > 1)
					qua = zhenling.stars / 24;
				m_zhenlingEffAnim[i] = AniManager.getInstance().getAni(
						"itemEffs/zhenlingEff" + qua, "itemEffs/zhenlingEff");
				m_zhenlingEffAnim[i].SetLoop(true);
			}
		}
	}

	public void initEqpEffAniByIdx(int idx) {
		// The resource index is quality minus 1, so quality must be at least 1.
		int qual = m_eqpQuality[idx] - 1;
		m_eqpEffAnim[idx] = AniManager.getInstance().getAni(
				EQUIP_EFFECT_RES[qual], "itemEffs/eqpIconEff");
		m_eqpEffAnim[idx].SetCurAni(0);
		m_eqpEffAnim[idx].SetLoop(true);
	}

	public void initYuanshenEffAni(int idx, YuanshenItem yuanshen) {
		int qual = yuanshen.getRealNspec() + 1;
		// Both arrays are created once with 9 slots and kept between calls.
		if (m_eqpYSEffAnim == null)
			m_eqpYSEffAnim = new Animation[9];
		m_eqpYSEffAnim[idx] = AniManager.getInstance().getAni(
				"itemEffs/yuanshenEff" + qual, "itemEffs/yuanshenEff");
		m_eqpYSEffAnim[idx].SetLoop(true);
		// 筑魂
		if (m_eqpYSZhEff == null)
			m_eqpYSZhEff = new Animation[9];
		int starLv = yuanshen.maxType;
		if (starLv > 0) {
			m_eqpYSZhEff[idx] = AniManager.getInstance().getAni(
					"itemEffs/zhuhunEff" + starLv, "itemEffs/zhuhunEff");
			m_eqpYSZhEff[idx].SetLoop(true);
		} else
			m_eqpYSZhEff[idx] = null;
	}

	public void queryEqpYsOrReloadEff() {
		// Sends the request and stops until the query flag is set.
		if (m_role.m_eqpYuanQueryed == false){
			reqEquipedYuanshen();
			return;
		}
		if(m_role.m_eqpYsEffReload){
			reloadYuanshenEqpAni();
			// Cleared after the reload so it runs once per flag.
			m_role.m_eqpYsEffReload = false;
		}
	}

	public void reloadYuanshenEqpAni() {
		for (int i = 0; i < 9; i++) {
			YuanshenItem yuanshen = m_role.getEqpYuanshen(Const.EQUIP_IDX[i]);
			if (yuanshen != null)
				initYuanshenEffAni(i, yuanshen);
		}
	}

	public void reloadEqpAnim(int ind, boolean unequip) {
		// Unequipping drops the slot's effect and sets quality to -1, so a later equip always
		// counts as changed.
		if (unequip) {
			for (int i = 0; i < Const.EQUIP_IDX.length; i++) {
				if (Const.EQUIP_IDX[i] == ind) {
					if (getChar().getEquip(Const.EQUIP_IDX[i]) != null) {
						m_eqpEffAnim[i] = null;
						m_eqpQuality[i] = -1;
					}
				}
			}
		} else {
			Boolean needReload = false;
			for (int i = 0; i < Const.EQUIP_IDX.length; i++) {
				if (Const.EQUIP_IDX[i] == ind) {
					PItem pi = getChar().getEquip(Const.EQUIP_IDX[i]);
					if (pi != null) {
						if (pi.m_state > 0) {
							if (m_eqpQuality[i] == 0
									|| m_eqpQuality[i] != (pi.m_state + 1) / 2) {
								m_eqpQuality[i] = (pi.m_state + 1) / 2;
								if (m_eqpQuality[i] > 0)
									needReload = true;
							}
						} else if (m_eqpQuality[i] != (pi.m_state + 1) / 2) {
							m_eqpQuality[i] = (pi.m_state + 1) / 2;
							if (m_eqpQuality[i] > 0)
								needReload = true;
						}
						if (pi.m_tianduan) {
							int tpval = getEquipTianPinVal(pi);
							if (tpval >= 100 && tpval <= 300) {
								if (m_eqpQuality[i] != 5) {
									m_eqpQuality[i] = 5;
									needReload = true;
								}
							} else if (tpval > 300 && tpval <= 500) {
								if (m_eqpQuality[i] != 6) {
									m_eqpQuality[i] = 6;
									needReload = true;
								}
							} else if (tpval > 500 && tpval <= 600) {
								if (m_eqpQuality[i] != 7) {
									m_eqpQuality[i] = 7;
									needReload = true;
								}
							}
						}
						if (needReload) {
							m_eqpEffAnim[i] = new Animation();
							initEqpEffAniByIdx(i);
						}
					}
				}
			}
		}
	}

	public void changePackEqpAnim(int ind, boolean unequip) {
		reloadEqpAnim(ind, unequip);
	}
	
	public int m_loopcnt = 0;		
	
	private boolean m_waitcancel = false;
	private boolean m_bwait = false;
	
	public boolean m_hotkeyChged = false;
	
	public boolean m_autoGather = false;
	public int m_gatherCnt;
	public long m_dfdjSTime = 0;
	public int m_dfdjshowT = 0;
	private Shop m_shop;
	private Chat m_chat;
	private ChatNew m_chatnew;
	private PointAssign m_pointA;
	private Bangpai m_bang;
	private PlayerInfo m_pinfo;
	private MagicBox m_mgbox;
	private Trade m_trade;
	private SkillNew m_skill;
	private NearPlayerD m_near;
	private ClosePlayer m_close;
	private TeamD m_team;
	private Hotkey m_hkset;
	private Hotlist m_hotlist;
	private Help m_help;
	private Arena m_arena;
	public MapUnit[] m_unitOther;
	public MapUnit m_unitBody;
	private ShowSetting m_showSetting;
	private OptionalPage m_complain;
	
	public ArenaCompare m_contest;
	
	public PetYuanying m_petYuanying;
	public Mall m_mall;
	/**
	 * -1 means no return target is set.
	 */
	private int m_back2Eqd_Type = -1;
	private int m_back2Act_Type = -1;
	private int m_back2PetIdx = -1;
	
	int m_remindAutoMid;
	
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
							boolean skipMove = m_chest != null;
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
        // elapsed give min 75, hour 10, value 675. The total wraps at 24 hours.
        int seconds = (hour * 60 + min) % (24 * 60);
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
    // 世界地图
    private WorldMap[] world;
    private short nworld;	    // 世界地图场景数目
    private int wcind;		// 目标传送点
    private int wmind;		// 所在传送点
    private Image m_imgWorld;	// 世界地图背景信息图
    private Image m_imgWInfo;	// 世界地图指位图标
    private void drawScene(Graphics g)
    {
        if(m_map.IsOK())
        {
            //----------------------------------------------------------------------
            // 画地图部分
            // m_map.drawSimple == 图层1
            // m_map.drawMapObject == 图层2
            // m_map.drawTop == Top
            //----------------------------------------------------------------------
            m_map.drawSimple(g);

            if(m_role.m_bShowMissionArrow)
                m_map.drawMissionArrow(g);

            m_map.drawTrans(g);
            m_map.drawMapObject(g);


            drawNPC(g);
            drawEnemy(g);

            // Players are not drawn while m_subst is 2.
            if (m_subst != 2)
            {
                PlayerManager.getIns(this).drawPlayers(g);
            }

            showflower(g);
            showCoin(g);
            showProtechny(g);

            // The top layer is drawn after the map objects, NPCs, enemies, players and effects so
            // that it covers them. Names and speech text come after it so they stay visible.
            m_map.drawTop(g);

            moveBlocked();
            drawNPCName(g);

            if(MainCanvas.m_opti_showName || isInDXSL())
            {
                PlayerManager.getIns(this).drawPlayersName(g);
            }
            if (!isInDXSL())
            {
                PlayerManager.getIns(this).drawPlayersSay(g);
            }
            if(m_mini)
                refreshMinimap(g);
            m_map.drawName(g, m_role.posx, m_role.posy);

            if (m_map.mid==332)
            	drawYaochi(g);
            //----------------------------------------------------------------------
            // 显示宠物图片
            //----------------------------------------------------------------------
            drawCharPet(g);
            drawFooter(g);
            if(m_unitBody != null)
                m_unitBody.draw(g);
            if(m_unitOther != null)
            {
                for(int i = 0;i < m_unitOther.length;i ++)
                    m_unitOther[i].draw(g);
            }

            //顺序sort
            PlayerManager.getIns(this).rearrangePlayers();
        }
    }

    private void drawYaochi(Graphics g)
    {
    	int startx = 673, starty = 0;
    	if (MainCanvas.MOBILE_SCREEN==0)
    		startx += MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0;
    	// The panel is four text rows tall and runs from startx to the right screen edge. A single
    	// running-text line is drawn just below it.
    	int w = MainCanvas.SCREEN_WIDTH-startx, h = Tools.DEFAULT_LINE_GAP*4;
    	int gap = Tools.DEFAULT_LINE_GAP;
    	g.setClip(startx, starty, w, h);
    	NoticeBoard.drawAlpha(g);
    	g.setColor(0xffffff);
    	g.drawString("当前积分:", startx, starty, Graphics.LEFT|Graphics.TOP);
    	g.setColor(0x18FF00);
    	g.drawString(""+yaochiV1, startx, starty+gap, Graphics.LEFT|Graphics.TOP);
    	g.setColor(0xffffff);
    	g.drawString("可兑经验:", startx, starty+gap+gap, Graphics.LEFT|Graphics.TOP);
    	g.setColor(0x00FFF6);
    	g.drawString(""+yaochiV2, startx, starty+gap+gap+gap, Graphics.LEFT|Graphics.TOP);
    	
    	g.setClip(startx, starty+h+1, w, Tools.DEFAULT_LINE_GAP);
    	NoticeBoard.drawAlpha(g);
    	String msg = "点击OK可挑战更高积分区域";
    	Tools.DrawRunText(g, msg, startx, starty+h+1, w, Graphics.HCENTER, 0x18FF00);
    }

    private void refreshMinimap(Graphics g)
    {
        int dx = m_map.mapw*size_mini_map;
        int dy = m_map.maph*size_mini_map;
        int dw;

        // 这些地图不显示小地图
        if (m_map.mid == 280 || m_map.mid == 332 || m_map.mid == 345)
            return;
        
        {
        	if (m_isInKuafu || m_map.isNewSizeMap())
        	{
        		g.drawImage(imgFoot06, MainCanvas.SCREEN_WIDTH-99, 0, Graphics.LEFT|Graphics.TOP);
        		dw = 98;
        	}
        	else
        	{
        		g.drawImage(imgFoot05, MainCanvas.SCREEN_WIDTH-66, 0, Graphics.LEFT|Graphics.TOP);
        		dw = 66;
        	}
        	// Created only once, sized from the map that is current at that moment.
        	if(miniImg==null)
        		miniImg = Image.createImage(dx+2, dy+2);
        }

        // minif asks for the static map to be drawn again into the off-screen buffer. The 1-pixel
        // black margin around it comes from the +2 size and the (1,1) start.
        if(minif)
        {
            Graphics bufg = miniImg.getGraphics();
            int x = 0;
            int y = 0;
            bufg.setColor(0x000000);
            bufg.fillRect(x, y, dx +2, dy+2);

            x ++;
            y ++;

            m_map.drawMini(bufg, x, y);
            bufg.setColor(0xff0000);
            minif = false;
        }

        
        int ty = 0;
        int mapwInMini = m_map.mapw*size_mini_map;
        // Centres the map image inside the frame, which is dw wide. For example, with dw 66 and a
        // 25-tile-wide map (50 px): miniX = SCREEN_WIDTH - 50 - 8.
        int miniX = MainCanvas.SCREEN_WIDTH-mapwInMini -((dw-mapwInMini)>>1);
        g.drawImage(miniImg,miniX,
                2, Graphics.LEFT|Graphics.TOP);

        //画小地图NPC
        g.setColor(0xff0000);
        for(int i = 0;i < nnpc;i ++)
        {
            // NPC slots up to nnpc are used without a null check, unlike the enemy slots below.
            CNPC npc = npcs[i];
            int x = miniX + npc.posx *size_mini_map;
            int y = npc.posy *size_mini_map + ty+1;
            g.drawLine(x-1,y,x+1,y);
            g.drawLine(x,y-1,x,y+1);
        }

        //画怪物
        g.setColor(0xffff00);
        for(int i = 0;i < nenemy;i ++)
        {
            Enemy enemy = enemys[i];
            if(enemy != null)
            {
                int x = miniX + enemy.posx*size_mini_map;
                int y = enemy.posy*size_mini_map + ty + 1;
                g.drawLine(x-1,y,x+1,y);
                g.drawLine(x,y-1,x,y+1);
            }
        }

        //十字架点
        g.setColor(0x00ff00);
        int x = miniX + m_role.posx*size_mini_map;
        int y = m_role.posy*size_mini_map + ty + 1;
        g.drawLine(x,y-1,x,y+1);
        g.drawLine(x-1,y,x+1,y);
    }

    private void drawBattleRem(Graphics g)
    {
        // The red border shows only on even loop counts, so it blinks while in battle.
        if(m_inbat && m_loopcnt%2 == 0)
        {
            g.setColor(0xff0000);
            g.drawRect(1,1,MainCanvas.SCREEN_WIDTH-2,MainCanvas.SCREEN_HEIGHT-2);
        }
    }

    public String findScene(int mid)
    {
        for(int i = 0;i < nworld;i ++)
            if(world[i].id == mid)
                return world[i].name;
        // Returns null for an id that is not in the world table.
        return null;
    }

    /**
     * 根据场景id找到世界地图配置索引
     */
    private int findWorldmap(int mid)
    {
        int i;
        for (i = 0; i < nworld; i++)
            if (world[i].id == mid)
                return i;
        // Returns -1 when no world entry has this id.
        return -1;
    }

    // dir: 0上 1左 2下 3右
    private int findWorldmap(int cind, int dir)
    {
        int find = -1;
        if(dir == 0)
        {
            for(int i = 0;i < nworld;i ++)
            {
                if(i != cind && !isHideArea(world[i].id))
                {
                    if(world[i].wx == world[cind].wx && world[i].wy < world[cind].wy)
                    {
                        if(find >= 0)
                        {
                            if(world[i].wy > world[find].wy)
                                find = i;
                        }
                        else
                            find = i;
                    }
                }
            }
        }
        else if(dir == 1)
        {
            for(int i = 0;i < nworld;i ++)
            {
                if(i != cind && !isHideArea(world[i].id))
                {
                    if(world[i].wy == world[cind].wy && world[i].wx < world[cind].wx)
                    {
                        if(find >= 0)
                        {
                            if(world[i].wx > world[find].wx)
                                find = i;
                        }
                        else
                            find = i;
                    }
                }
            }
        }
        else if(dir == 2)
        {
            for(int i = 0;i < nworld;i ++)
            {
                if(i != cind && !isHideArea(world[i].id))
                {
                    if(world[i].wx == world[cind].wx && world[i].wy > world[cind].wy)
                    {
                        if(find >= 0)
                        {
                            if(world[i].wy < world[find].wy)
                                find = i;
                        }
                        else
                            find = i;
                    }
                }
            }
        }
        else
        {
            for(int i = 0;i < nworld;i ++)
            {
                if(i != cind && !isHideArea(world[i].id))
                {
                    if(world[i].wy == world[cind].wy && world[i].wx > world[cind].wx)
                    {
                        if(find >= 0)
                        {
                            if(world[i].wx < world[find].wx)
                                find = i;
                        }
                        else
                            find = i;
                    }
                }
            }
        }

        return find;
    }

    /**
     * 处理世界地图逻辑
     */
    private void handleWorldMap()
    {
        boolean gonext = false;
        int offx = 274;
        int offy = 61;
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	offx += MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0;
        	offy += MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0;
        	offx += 0;
        	offy += 2;
        }
        // 相应触屏点击事件
        for (int i = 0; i < world.length; i++)
        {
            if (SetPointKeyPos(offx + world[i].wx, offy + world[i].wy, 30, 16, false))
            {
                if (!isHideArea(world[i].id))
                {
                    // 点击两次当选择既确定。
                    if (wcind != i)
                    {
                        wcind = i;
                    }
                    else
                    {
                        gonext = true;
                    }
                }
            }
        }
        // 按键逻辑
        if (press(4096) || touchMapUp())
        {
            int next = findWorldmap(wcind, 0);
            if (next >= 0)
            {
                wcind = next;
            }
        }
        else if (press(32768) || touchMapDown())
        {
            int next = findWorldmap(wcind, 2);
            if (next >= 0)
            {
                wcind = next;
            }
        }
        else if (press(8192) || touchMapLeft())
        {
            int next = findWorldmap(wcind, 1);
            if (next >= 0)
            {
                wcind = next;
            }
        }
        else if (press(16384) || touchMapRight())
        {
            int next = findWorldmap(wcind, 3);
            if (next >= 0)
            {
                wcind = next;
            }
        }
        else if (press(262144))
        {
            backMain();
        }
        else if (gonext || press(131072) || press(65536) || touchMapCenter())
        {
            // Both world-map images are released and nulled before leaving the screen. They must
            // be loaded again before drawWorldMap is used next.
            m_imgWorld.destroy();
            m_imgWInfo.destroy();
            m_imgWorld = null;
            m_imgWInfo = null;
            backMain();

            if (world[wcind].id == 1001)
            {
                autoPath(18, 13, 4);
            }
            else
                autoPath(world[wcind].id, -1, -1);
        }
    }

    /**
     * 按右
     */
    private boolean touchMapRight()
    {
        boolean z = false;
        // The touch direction pad only exists on MOBILE_SCREEN 0. Elsewhere these checks always
        // return false.
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	z = SetPointKeyPos(175+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0), 227+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0), 78, 58, false);
        }
        return z;
    }
    /**
     * 按左
     */
    private boolean touchMapLeft()
    {
        boolean z = false;
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	z = SetPointKeyPos(30+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0), 228+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0), 78, 58, false);
        }
        return z;
    }
    /**
     * 按下
     */
    private boolean touchMapDown()
    {
        boolean z = false;
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	z = SetPointKeyPos(114+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0), 290+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0), 55, 78, false);
        }
        return z;
    }
    /**
     * 按上
     */
    private boolean touchMapUp()
    {
        boolean z = false;
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	z = SetPointKeyPos(114+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0), 143+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0), 55, 78, false);
        }
        return z;
    }
    /**
     * 确定
     */
    private boolean touchMapCenter()
    {
        boolean z = false;
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	z = SetPointKeyPos(113+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0), 226+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0), 56, 58, false);
        }
        return z;
    }

    public boolean isHideArea(int id)
    {
        // Areas 131–142, 152–156 and 157 cannot be picked on the world map, either by touch or by
        // direction search.
        return id == 157 || (id >= 152 && id <= 156) || (id >= 131 && id <= 142);
    }

    // 处理NPC列表
    private void handleNPClist()
    {
        KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
        if (kr.key == 2)
        {
            // Indexes outside the current NPC count are ignored.
            if (kr.value < nnpc)
            {
                reqOpenInteract(npcs[kr.value].id);
            }
        }
        else if (kr.key == 1)
        {
            m_subst = 0;
        }
    }

    // 画世界地图
    private void drawWorldMap(Graphics g)
    {
        MainCanvas.drawST_BK(g,"世界地图","确定","返回");
        g.setColor(0x000000);

    	String s = world[wcind].name;
        if (world[wcind].level > 0)
            s += " 等级" + world[wcind].level;
        int offx = 274;
        int offy = 61;
        int subx=0,suby=0;
        int submx,i;
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	submx = (MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0);
        	i = (MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0);
        	offx = submx + 272;
        	offy = i + 61 + 6;
        	int dx = submx+12;
        	int dy = i + 63;
        	int w = 250;
        	subx=8;
        	suby=-6;
            drawNoteBar3(g, dx, dy, s, w, Graphics.LEFT | Graphics.TOP, 0xffffff);
            MainCanvas.drawSelectBack(g,submx+14, i + 47 + 64, w, 298);
        	MainCanvas.getIns().DrawArrowUp(g,114+submx, 146 + i);
        	MainCanvas.getIns().DrawArrowDown(g,112+submx, 309 + i);
        	MainCanvas.getIns().DrawArrowLeft(g,29+submx, 232 + i);
        	MainCanvas.getIns().DrawArrowRight(g,191+submx, 232 + i);
        	MainCanvas.getIns().DrawArrowCenter(g,111+submx, 231 + i);
        }

        //世界地图
        g.drawImage(m_imgWorld, offx,offy, Graphics.LEFT | Graphics.TOP);

        //所在地图指针
        if (world[wmind].wx != 0 || world[wmind].wy != 0)
        {
        	// In the pointer sheet, x 0–10 is the current-location pointer. The two target frames
        	// start at x 10 and x 44.
        	Tools.drawImage(g, m_imgWInfo, 0, 0, 10, 21, offx+world[wmind].wx+subx,offy+world[wmind].wy+suby);
        }
        
        if (world[wcind].wx != 0 || world[wcind].wy != 0)
        {
            // 目标地图指针根据loop闪烁，交替画两张图
            int tick = m_loopcnt / 2 % 2;
            if (tick == 0)
            {
            	Tools.drawImage(g, m_imgWInfo, 10, 0, 34, 21, world[wcind].wx-3+offx,offy+world[wcind].wy-3);
            }
            else
            {
            	Tools.drawImage(g, m_imgWInfo, 44, 0, 33, 21, world[wcind].wx-3+offx,offy+world[wcind].wy-3);
            }
        }
    }

	private void drawNPClist(Graphics g)
	{}

    // ============================ UI ：选择表情 ====================================================
    private Image imgFace;

    KeyResult handleInputExp(int sel)
    {
        int sx = faceStartX;
        int sy = faceStartY;
        int gapx = faceGapX;
        int gapy = faceGapY;
        for(int i = 0;i < 50;i ++)
        {
            // The grid has 9 cells per row. With 50 faces this gives 5 full rows and a sixth row
            // of 5. Each 70×70 hit box starts 25 px up and left of the cell's drawing position.
            if(SetPointKeyPos(i%9 * gapx + sx - 25, i/9 * gapy + sy - 25, 70, 70, false))
            {
                // Tapping a different face returns key 6 to move the selection. Tapping the face
                // that is already selected returns key 2 to confirm it.
                if(sel != i)
                {
                    return new KeyResult(6, i);
                }
                else
                {
                    return new KeyResult(2, sel);
                }
            }
        }
        if(press(65536) || press(131072))
        {
            return new KeyResult(2, sel);
        }
        else if(press(262144))
        {
            return new KeyResult(1, sel);
        }
        return KeyResult.KR_NONE;
    }

    // 在指定坐标画表情
    public void drawExpression(Graphics g, int select, int x, int y)
    {
        // The sheet holds 25×25 faces, 9 per row. For example, select 10 reads from (25,25).
        int sx = select%9 * 25;
        int sy = select/9 * 25;
        if(imgFace == null)
            imgFace = Tools.loadImage("/res/pic/exps.png");
        Tools.drawImage(g, imgFace, sx, sy, 25, 25, x, y);
    }

    public void drawInputExpression(Graphics g, int select)
    {
        if(imgFace == null)
            imgFace = Tools.loadImage("/res/pic/exps.png");
        MainCanvas.drawST_BK(g,"选择表情","确定","返回");
        int startx = faceStartX;
        int starty = faceStartY;
        int dx = startx;
        int dy = starty;
        int gapx = faceGapX;
        int gapy = faceGapY;
        // 表情选择框闪烁效果
        int clo = m_loopcnt % 2;
        // The selection frame is a 36×36 cell at sheet row y=150. It alternates between two frames
        // every loop, and it is drawn 5 px up and left so it surrounds the 25 px face.
        Tools.drawImage(g, imgFace, clo * 36, 150, 36, 36, select % 9 * gapx + dx - 5, (select / 9) * gapy + dy - 5);
        for (int i = 0; i < 50; i++)
        {
            int dx1 = startx + (i % 9) * gapx;
            int dy1 = starty + (i / 9) * gapy;
            int sx = (i % 9) * 25;
            int sy = (i / 9) * 25;
            Tools.drawImage(g, imgFace, sx, sy, 25, 25, dx1, dy1);
        }

    }


    //=================================================================
    private void drawMainMenu(Graphics g)
    {
    	MainCanvas.drawST_BK(g,"主菜单","确定","返回");
    	if(imgMenu==null)
    	{
    		imgMenu = Tools.loadImage("/res/pic/mmenu.png");
    	}

        int unitw = menuUnitW;
        int unith = menuUnitH;
        // Centres the four columns horizontally. For example, with a cell width of 178 the grid
        // takes 712 px, so sx1 = (SCREEN_WIDTH - 712) / 2.
        int sx1 = (MainCanvas.SCREEN_WIDTH-(unitw<<2))>>1;
        int sy1 = menuStartY;
        int sx = 0;
        int sy = 0;
        if (MainCanvas.MOBILE_SCREEN==0)
        	sx += 463;

        // 画边框 16格
        MainCanvas.drawBox(g,sx1-3,sy1-3,(unitw<<2)+6,(unith<<2)+6,0x624e2b);
        for(int i = 0;i < 16;i ++)
        {
        	// Items are numbered down each column: i/4 is the column and i%4 is the row. So item 4
        	// is the top of the second column, and item 12 is the top of the fourth.
        	int startX = i / 4;
        	int startY = i % 4;
        	int cx = startX*62+4;
        	int cy = startY*31+2;
        	int dx = sx1+startX*unitw;
        	int dy = sy1+startY*unith;
            // The normal button background is at sx and the highlighted one is one cell width to
            // its right. On MOBILE_SCREEN 0 both are read from a source area 463 px to the right.
            if (i != m_menusel)
                g.drawRegion(imgBtmenu5, sx, sy, menuUnitW,menuUnitH, Sprite.TRANS_NONE, dx, dy, Graphics.LEFT | Graphics.TOP);
            else
    			g.drawRegion(imgBtmenu5, sx+menuUnitW, sy, menuUnitW,menuUnitH, Sprite.TRANS_NONE, dx, dy, Graphics.LEFT | Graphics.TOP);
        	// Icons are 62×29 cells in mmenu.png, placed on a 62×31 grid with a (4,2) offset, and
        	// centred in the button. For example, (178-62)/2 = 58 px.
        	g.drawRegion(imgMenu, cx, cy, 62, 29, Sprite.TRANS_NONE, (dx+((unitw-62)>>1)), dy+((unith-29)>>1), Graphics.LEFT | Graphics.TOP);

            if(m_guideTeamStep == 1 && m_guideTeam && i==1)
            {
                drawGuideArrowVer(g, dx, dy, GUIDE_TEAM[m_guideTeamStep]);
            }

            if(m_guideTaskStep == 1 && i == 12)
            {
                drawGuideArrowHor(g, dx, dy, GUIDE_TASK[m_guideTaskStep]);
            }

            if(m_guidePackFullStep == 1 && i == 4)
            {
                drawGuideArrowHor(g, dx, dy, GUIDE_PACKFULL[m_guidePackFullStep]);
            }
        }

        // Popup组建
        if(m_gstate == 1)
            PopupList.getIns().draw(g);
    }
    
	/**
	 * Each map tile becomes 2×2 minimap pixels. Marker positions are multiplied by the same
	 * factor.
	 */
	static short size_mini_map = 2;
	
    public int findSkillType(int id)
    {
        int tmp = 3;
        // The 33–47 check must come first. Ids below 33 and from 48 to 50 give 0, 51–70 give 1,
        // and 71–121 give 2. Everything else, including 33–47, gives 3.
        if(id>=33 && id<=47)
            tmp = 3;
        else if(id<=50)
            tmp = 0;
        else if(id<=70)
            tmp = 1;
        else if(id<=121)
            tmp = 2;
        return tmp;
    }

    private void initSkill()
    {
        InputStream is = null;
        byte[] tdata = new byte[3072];
        try
        {
            is = Tools.loadCommon("/res/dat/skill.dat");
        } catch (Exception e)
        {
            Tools.printD("open skill.dat error!");
        }

        try
        {
            // The file starts with a 2-byte record count. One read of up to 3072 bytes follows, so
            // every record must fit in that buffer. Each record is a 2-byte id, a 1-byte name
            // length and then the name bytes.
            is.read(tdata, 0, 2);
            int num = Tools.readShort(tdata, 0);
            is.read(tdata, 0, 3072);
            int pos = 0;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < num; i++)
            {
                int id = Tools.readShort(tdata, pos);
                pos+=2;
                int nlen = tdata[pos++];
                String name = Tools.readString(tdata, pos, nlen);
                pos+=nlen;
            	this.addSkillDef(id, name);
                sb.append("<id=\"" + id + "\" name=\"" + name +"\"/>| ");
            }
            Tools.print(sb.toString());
            is.close();
        }
        catch (IOException e)
        {
        }
    }

    private void addSkillDef(int id, String name)
    {
    	// The list is created on the first definition.
    	if (m_skills==null)
    		m_skills = new Vector();
    	for (int i = 0; i < m_skills.size(); i++)
    	{
			SkillDef sd = (SkillDef) m_skills.elementAt(i);
			// A duplicate id only replaces the stored name. The entry keeps its first position in
			// m_skills.
			if (sd.id==id)
			{
				sd.name = name;
				return;
			}
		}
    	SkillDef sd = new SkillDef();
    	sd.id = (short) id;
    	sd.name = name;
    	m_skills.addElement(sd);
    }

    // ========================== 引导相关 =======================================
    // Each guide's arrow text is indexed by its step: step 0 points at the main-menu button and
    // step 1 at the menu cell (team 1, task 12, backpack 4). The task guide goes on in TaskD:
    // 2 the available-tasks tab, 3 the first available task, 4 the first taken task, 5 its
    // destination.
    public static final String[] GUIDE_TEAM = {"点这里打开菜单", "点这里打开组队"};

    public static final String[] GUIDE_TASK = {"点这里打开菜单", "点这里打开任务", "点这里查看可接任务",
            "点这里接取任务", "点这里查看任务", "点这里自动寻路"};

    public static final String[] GUIDE_PACKFULL = {"点这里打开菜单", "点这里打开背包"};

    // ============================== 数据定义 =================================
    public Image imgFoot06;
    private Image imgMenu;
    public Image miniImg,imgBtmenu5;
    private Vector m_skills;
    private boolean m_mini;
    private boolean minif;
    public static Image m_imgDigit;
    public static Image imgDigitBattle;
    public int m_startloop;
    public boolean m_guideTaskTaken;
    public boolean m_useBigJpgMap;
    public Image m_imgInfobar;
    private Image imgChest;
    private Animation m_errZhu;
    private Animation m_errPig;
    private Animation a_lvup;
    public Animation animAddPoint;
    public Animation animGuideArrow;
    private Animation animSeeking;
    public Image imgBotArrow;
    public Image imgBotChat;
    public Image imgBtmenu4;
    private Image imgFoot00;
    private Image imgFoot01;
    Image imgHotKeyName;
    public Image[] imgHotKeys;
    public Image imgTabTicker;
    public Image imgTrade;
    /** Background of one title bar column, built by drawTitleBar on first use. */
    public Image m_imgTitleBar;
    public Image imgUnloadedPlayer;
    public byte[] indexsHotKeyNames;
    public Animation m_aniVip;
    private Flower[] m_flowerflow;
    public Image m_imgCharExps;
    public Image m_imgCharFaceBg;
    public Image m_imgDigitVip;
    public Image m_imgMenpai;
    public Image m_imgState;
    private Monster[] m_monster;
    private int m_nmonster;

    /**
     * Classifies a pet skill id. 50 or below gives 0, 51 to 70 gives 1, and 71 to 158 gives 2.
     * Above 158 gives 3, unless it is a special pet skill, which gives 0.
     */
    public int findSkillType4Pet(int id)
    {
        int t=0;
        if(id>50)
        {
            if(id<=70)
                t=1;
            else if(id<=70+88)
                t=2;
            else if(Pet.isSpecialPetSkill(id)==false)
                t=3;
        }
        return t;
    }

    /**
     * Linear search over the loaded skills. An id of -1 returns null without searching, as does an
     * unknown id.
     */
    public SkillDef findSkill(int id)
    {
       if(id!=-1)
       {
        for(int i=0;i<m_skills.size();i++)
        {
            SkillDef sd=(SkillDef)m_skills.elementAt(i);
            if(sd.id==id)
                return sd;
        }
       }
       return null;
    }

    /**
     * Decodes the character record field by field in a fixed order. Every decode and skip advances
     * the stream, so adding, removing or resizing one read shifts every field after it. m_chat and
     * m_chatnew must already exist, because the last-chat value is written to both.
     */
    public void gotChar(ReadStream rs)
    {
        int cid=rs.decodeInt();
        String name=rs.decodeString();

        m_role=new Role(this,cid,name);
        m_role.setHead((int)rs.decodeByte());

        if(rs.decodeByte()==0)
            m_role.sex=false;
        else
            m_role.sex=true;
        m_role.setWuxing((int)rs.decodeByte());
        int m=rs.decodeShort();
        int posx=((int)rs.decodeByte()),posy=(int)rs.decodeByte();
        m_role.setMap(m);
        m_role.setPos(posx,posy,8);
        m_role.setLevel((int)rs.decodeByte());
        m_role.setExp(rs.decodeInt());
        int v;
        for(int i=0;i<5;i++)
        {
            v=rs.decodeInt();
            m_role.setAttr(i+1, v);
        }
        int v1=rs.decodeInt();
        m_role.setAPoint(v1);

        for(int i=0;i<5;i++)
        {
            v=rs.decodeInt();
            m_role.setXiang(i+1, v);
        }
        v1=rs.decodeInt();
        m_role.setXPoint(v1);
        v1=rs.decodeInt();
        m_role.setHP(v1);
        v1=rs.decodeInt();
        m_role.setMaxHP(v1);
        v1=rs.decodeInt();
        m_role.setMP(v1);
        v1=rs.decodeInt();
        m_role.setMaxMP(v1);
        v1=rs.decodeShort();
        m_role.setTili(v1);
        v1=rs.decodeInt();
        m_role.setDamage(v1);//攻击力
        v1=rs.decodeInt();
        m_role.setMDamage(v1);// 法功

        v1=rs.decodeShort();
        m_role.setSpeed(v1);//速度
        v1=rs.decodeInt();
        m_role.setDefence(v1);//防御
        v1=rs.decodeShort();
        m_role.setHit(v1);//命中
        v1=rs.decodeShort();
        m_role.setDodge(v1);//闪避

        for(int i=0;i<6;i++)
        {
            v=rs.decodeUShort();
            m_role.setGreenAttr(i, v);
        }
        v1=rs.decodeInt();
        m_role.setMoney(v1);

        v1=rs.decodeInt();
        m_role.setMoneyDB(v1);

        v1=rs.decodeInt();
        m_role.setTongbao(v1);

        v1=rs.decodeInt();
        m_role.setQianneng(v1);

        v1=rs.decodeInt();
        m_role.setDaohang(v1);
        int v2=(int)rs.decodeByte();
        m_role.setMenpai(v2);
        v1=rs.decodeShort();
        m_role.setPK(v1);
        v1=rs.decodeShort();
        m_role.setShengwang(v1);
        v1=rs.decodeInt();
        m_chat.setLastChat(v1);
        m_chatnew.setLastChat(v1);
        if((int)rs.decodeByte()==1)//是否gm
        {
        	 m_role.setAdmin(true);
        }
        int openpack = (int)rs.decodeByte();//已开启预存储背包个数
        int state = (int)rs.decodeByte();
        m_role.m_vipLv = rs.decodeByte();
        m_role.m_vipFrameIdx = rs.decodeByte();
        m_role.m_sbEffLv = rs.decodeByte();
        // Consumed but not stored; this keeps the following crystal value aligned.
        rs.skip(1);
        v1=rs.decodeInt();
        m_role.setCrystal(v1);
        // Ten bytes are consumed and ignored; the count must match the record layout.
        rs.skip(10);
        m_role.openPackage(openpack);
        v1=rs.decodeInt();
        m_role.setMobao(v1);
        String safeCode=rs.decodeString();
        m_role.setSafeCode(safeCode);
        m_role.m_shape=rs.decodeByte(); 
        m_role.m_uploadApps = rs.decodeByte();
        rs.decodeByte();
        m_role.m_nPermanentPackCell = rs.decodeByte();
        m_role.m_nPermanentBankCell = rs.decodeUByte();
        m_role.m_nPermanentPetbankCell = rs.decodeByte();
        m_role.m_isZhuansheng = rs.decodeByte()==1;
        m_role.m_xianmoType = rs.decodeByte();
        m_role.m_pandaType = rs.decodeByte();
        m_role.m_wingType = rs.decodeByte();
        m_role.m_createTime = rs.decodeInt();
        m_role.m_fabaoType = rs.decodeByte();
        m_role.m_fabaoClass = rs.decodeByte();
        m_role.m_fabaoXian = rs.decodeByte();
        m_role.m_chenghaoIdx = rs.decodeByte();
        m_role.m_jlType = rs.decodeByte();
        int suits= rs.decodeByte();
		// One byte packs two values as tens and units: 23 gives suit 2 and shenbing 3, so each
		// part only ranges from 0 to 9.
		int suit=suits/10; int shenbin=suits%10;
		m_role.m_suit = (byte)suit;
		m_role.m_shenbing = (byte)shenbin;
		m_role.m_zhenlingType = new int[2];
		m_role.m_zhenlingQua = new int[2];
        for( int i = 0; i < 2; i++ )
        {
        	m_role.m_zhenlingType[i] = rs.decodeByte();
        	m_role.m_zhenlingQua[i] = rs.decodeByte();
        }
        // State is read in the middle of the record but applied only after every other field has
        // been set on the role.
        m_role.setState(state);
        reqSendClientTypeVersion(2);
        reqQueryEquip();
        reqQueryPet();
        reqQuerySkill();
        reqListTask();
        reqPShopList(0);
        reqSwitchInfo();
        reqMyBang();
        reqQueryTitle();
        reqQueryNick();
        reqBufMail();

        // From here load() can enter the scene stage, which also waits for the role's
        // m_magicBoxFlag.
        m_gotchar= true;
        // Restarts the staged loading in load() from its first step.
        m_loopcnt=0;
        m_mail =new MailSys(this);
        m_parent.m_rms.loadMe(cid);
        
        if( m_role.level <= 15 )
        {
        	reqSaveVal((byte)21,1);
        }

        if( MainCanvas.QIHU360_VERSION )
        {
	        //上传渠道信息
        	setChannelUploadData( "enterServer" );
        }
        else if( MainCanvas.UC_VERSION )
        {
        	setChannelUploadData( "" );
        }
        else if( MainCanvas.ANZHI_VERSION )
        {
        	setChannelUploadData( "" );
        }
        else	if(MainCanvas.SHUOWAN_VERSION)
		{
			setChannelUploadData("");
		}
        
        reqChargeLimitInfo();
        reqSysMailQuery();
        
        reqSendIpInfo(); 
        reqQueryPack();
        reqFirstChargeState();

        if( m_parent.m_isAdjustSeted )
        {
        	int[] sel = m_parent.m_selRole;
        	reqSendLoginSeq(sel);
        }
 
        // This timestamp is taken after all the requests above have been issued.
        m_cdStart = System.currentTimeMillis();
    }

    private void reqUpLoadApps( String appIds )
	{
		int off = 0;
		// The length prefix counts two bytes per char, so "ab" gives 4. The message is 2 + nlen
		// bytes and must fit in m_sendbuf.
		int nlen = appIds.length() * 2;

		Tools.appendShort( m_sendbuf, off, nlen );
		off += 2;
		Tools.appendString( m_sendbuf, off, appIds );
		off += nlen;

		m_parent.sendCmd( 179, m_sendbuf, off );
	}

    /**
     * Reads the monster table: a 2-byte count, then 25-byte records holding id, picture, five
     * min/max growth pairs as shorts, and one unsigned byte. The 12000-byte buffer holds at most
     * 480 records.
     */
    private void loadMonster()
    {
        int tot=12000,pos=0;
        InputStream is = null;
        byte tdata[]=new byte[tot];

        try
        {
        	is= Tools.loadCommon( "/res/dat/monster.dat" );
        } catch( Exception e )
        {
            Tools.print("Open monster data error!");
        }
        try
        {
            is.read( tdata, 0, 2 );
            m_nmonster=Tools.readShort(tdata,0);
            m_monster = new Monster[m_nmonster];
            // Reads the records into the same buffer from offset 0, overwriting the count.
            is.read( tdata, 0, tot);
            pos = 0;
            for(int i=0;i<m_nmonster;i++)
            {
                int id = Tools.readShort(tdata,pos);
                pos += 2;

                int pic = Tools.readShort(tdata,pos);
                pos += 2;

                m_monster[i]=new Monster(id);
                // Pictures 65 to 70 all share picture 65.
                if( pic >=65 && pic <= 70 )
		       	 {
		       		 pic=65;
		       	 }
                m_monster[i].setPic(pic);

                int v = Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMin(1, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMax(1, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMin(2, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMax(2, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMin(3, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMax(3, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMin(4, v);

                v=Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMax(4, v);

                v=(int)Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMin(5, v);

                v=(int)Tools.readShort(tdata,pos);
                pos+=2;
                m_monster[i].setGrowupMax(5, v);

                // This is the last field of the record: 2 + 2 + 20 + 1 = 25 bytes per monster.
                v=Tools.readUByte(tdata, pos);
                pos+=1;
                m_monster[i].setAniorFrame(v);
            }
            is.close();
            is = null;
            tdata=null;
        } catch( IOException e )
        {
            tdata=null;
            is = null;
        }
    }

    /**
     * Returns the monster with the given id, or null. The table is loaded on first use, and again
     * after destroy().
     */
    public Monster findMonster(int mid)
    {
	   // Limited pet ids are shifted down by 136 before the lookup, and the JXYQ check then runs
	   // on the shifted id.
	   if( isLimitedPet( mid ) )
		{
			mid -= 136;
		}
	   // Keeps the last three digits: 2015 looks up monster 15.
	   if( isJXYQ( mid ) )
	   {
		   mid = mid%1000;
	   }
       if(m_monster==null)
           loadMonster();
       for(int i=0;i<m_nmonster;i++)
       {
           if(m_monster[i].getID()==mid)
               return  m_monster[i];
       }
       return  null;
    }

    /**
     * Called once per frame, and each call runs only one step, so loading is spread over frames.
     * Steps 1 to 12 load shared resources. After that it waits until a character has been received
     * and its m_magicBoxFlag is set.
     */
    private void load()
    {
        // The counter is incremented before the checks, so the first call runs step 1.
        m_loopcnt++;
        if(m_loopcnt==1)
        {
        	if(imgBtmenu4==null)
        	{
        		imgBtmenu4 = Tools.loadImage("/res/pic/btmenu4.png");
        	}
        	if(imgBtmenu5==null)
        	{
        		imgBtmenu5 = Tools.loadImage("/res/pic/btmenu5.png");
        	}
        }
        else if(m_loopcnt==2)
        {
        	ItemManager.getInstance();
        }
        else if(m_loopcnt==3)
        {
        	ImageManager.getIns();
        }
        else if(m_loopcnt==4)
        {
        	imgUnloadedPlayer = Tools.loadImageCommon("/res/pic/unloadedPlayer.png");
        }
        else if(m_loopcnt==5)
        {
        	imgHotKeyName = Tools.loadImage("/res/pic/hotkeyName.png");
        }
        else if(m_loopcnt==6)
        {
        	if(imgHotKeys==null)
        	{
        		imgHotKeys = new Image[34];
        		int idx;
        		for(idx = 0;idx < imgHotKeys.length;idx++)
            	{
            		// Files are numbered from 1 with two digits: index 0 loads hotkey01.png, index
            		// 9 loads hotkey10.png and index 33 loads hotkey34.png.
            		imgHotKeys[idx]=Tools.loadImage("/res/pic/hotkey"+(idx<9?"0"+(idx+1):""+(idx+1))+".png");
            	}
        	}
        	// Maps each of the 34 hotkey slots to an entry in the hotkey name image, and slot 0
        	// keeps 0. Its length must match imgHotKeys.
        	byte[] nix=new byte[34];
        	nix[1]=21;
        	nix[2]=2;
        	nix[3]=4;
        	nix[4]=6;
        	nix[5]=8;
        	nix[6]=10;
        	nix[7]=12;
        	nix[8]=14;
        	nix[9]=16;
        	nix[10]=18;
        	nix[11]=20;
        	nix[12]=1;
        	nix[13]=3;
        	nix[14]=5;
        	nix[15]=7;
        	nix[16]=9;
        	nix[17]=11;
        	nix[18]=13;
        	nix[19]=19;
        	nix[20]=24;
        	nix[21]=25;
        	nix[22]=26;
        	nix[23]=29;
        	nix[24]=28;
        	nix[25]=30;
        	nix[26]=33;
        	nix[27]=34;
        	nix[28]=17;
        	nix[29]=22;
        	nix[30]=15;
        	nix[31]=27;
        	nix[32]=31;
        	nix[33]=32;
        	indexsHotKeyNames = nix;
        	if(m_imgCharExps==null)
        	{
        		m_imgCharExps = Tools.loadImage("/res/pic/charExp.png");
        	}
        	if(imgFoot01==null)
        	{
        		imgFoot01 = Tools.loadImage("/res/pic/foot01.png");
        	}
        	if(animAddPoint==null)
        	{
	            animAddPoint = new Animation();
	            animAddPoint.initByScreen("addPoint", "addPoint");
	            animAddPoint.SetCurAni(0);
	            animAddPoint.SetLoop(true);
        	}
        	// The bottom bar image is loaded only when MOBILE_SCREEN is 0. On a centered screen,
        	// HUGE_TYPE picks the standard or the 960 variant.
        	if(imgFoot00==null && MainCanvas.MOBILE_SCREEN==0)
        	{
        		if(MainCanvas.MOBILE_CENTER)
        		{
        			if(MainCanvas.HUGE_TYPE==0){
        				imgFoot00 = Tools.loadImage("/res/pic/foot00.png");
        			}
        			else
        				imgFoot00 = Tools.loadImage("/res/pic/foot00_960.png");
        		}
        		else imgFoot00 = Tools.loadImage("/res/pic/foot00.png");
        	}

        	if(imgFoot03==null)
            {
            	imgFoot03 = Tools.loadImage("/res/pic/foot03.png");
            }
        	if(imgFoot05==null)
        	{
	            imgFoot05 = Tools.loadImage("/res/pic/foot05.png");
	            // botHeight is set only when imgFoot05 is first loaded, and it keeps that value
	            // afterwards.
	            botHeight = imgFoot05.getHeight();
        	}
        	if(imgFoot06==null)
        	{
        		imgFoot06 = Tools.loadImage("/res/pic/foot06.png");
        	}

        	if(imgBotArrow==null)
			{
				imgBotArrow = Tools.loadImage("/res/pic/botmsg_arrow.png");
			}
        	if(imgBotChat==null)
        	{
        		imgBotChat = Tools.loadImage("/res/pic/botchat.png");
        	}
        	if(imgTabTicker==null)
        	{
        		imgTabTicker = Tools.loadImage("/res/pic/tabTicker.png");
        	}
        }
        else if(m_loopcnt==7)
        {
        	if(m_imgInfobar==null)
        	{
        		m_imgInfobar = Tools.loadImage("/res/pic/binfo.png");
        	}
        	if(imgExp==null)
        	{
        		imgExp = Tools.loadImage("/res/pic/exp.png");
        	}
        	if(m_imgHpMpExp==null)
        	{
        		m_imgHpMpExp = Tools.loadImageCommon("/res/pic/newUI/hpmpexp.png");
        	}
        	if(imgTrade==null)
        	{
        		imgTrade = Tools.loadImage("/res/pic/tinfo.png");
        	}
        }
        else if(m_loopcnt==8)
        {
        	if(m_imgDigit==null)
        	{
        		m_imgDigit = Tools.loadImage("/res/pic/digit.png");
        	}
            if(imgDigitBattle == null){
            	imgDigitBattle = Tools.loadImage("/res/pic/digit_battle.png");
            }
        	// The VIP digits are loaded only together with the state image, so they are skipped
        	// when m_imgState is already present.
        	if(m_imgState==null)
        	{
        		m_imgState = Tools.loadImage("/res/pic/state.png");
        		m_imgDigitVip = Tools.loadImage("/res/pic/vipDigit.png");
        	}
        	// Unlike the images above, these three are rebuilt every time this step runs.
        	m_imgMenpai = Tools.loadImageCommon("/res/pic/menpaib.png");
        	
            m_aniVip = new Animation();
            m_aniVip.init("viptop","viptop");
            m_aniVip.SetCurAni(0);
            m_aniVip.SetLoop(true);
            

            animSeeking=new Animation();
            animSeeking.init("seeking","seeking");
            animSeeking.SetCurAni(0);
            animSeeking.SetLoop(true);
        }
        else if(m_loopcnt==9)
        {
            m_gpath = new GPath();
            m_gpath.init();
            // The second path is created only when the character shows the mission arrow, so
            // m_gpathFig can stay null.
            if(getChar().m_bShowMissionArrow){
            	m_gpathFig = new GPath();
            	m_gpathFig.init();
            }
        }
        else if(m_loopcnt==10)
        {
            initSkill();
        }
        else if(m_loopcnt==11)
        {
            loadWorldmap();
        }
        else if(m_loopcnt==12)
        {
           	m_unitBody=new MapUnit(this);
        }

        else if(m_gotchar && m_role.m_magicBoxFlag!=null)
        {
            // m_startloop remembers the frame of the first scene step, so the offset below is 0 on
            // that frame and counts up afterwards.
            if(m_startloop==0)
                m_startloop=m_loopcnt;

            if(m_loopcnt-m_startloop==0)
            {
            	// Only the first set guide flag applies: a task to take beats a taken task, which
            	// beats a full pack.
            	if(m_role.m_guideTipFlag!=null){
            		if(m_role.m_guideTipFlag[0]){
            			m_guideTaskStep=0;
            			m_guideTaskAviable=true;
            		}else if(m_role.m_guideTipFlag[1]){
            			m_guideTaskStep=0;
            			m_guideTaskTaken=true;
            		}else if(m_role.m_guideTipFlag[2]) {
                        m_guidePackFullStep = -1;
                        m_guidePackFull = true;
                        NoticeBoard.getIns().init("提示",new String[]{"进入指引","跳过指引"},"您的背包已满，立即打开背包清理一下吧！",null);
                    }
            	}
                enterScene(m_role.atmap, m_role.posx, m_role.posy, 8);
                // Background music is not started while m_subst is 30 or 5.
                if(m_subst!=30 && m_subst!=5)
                {
					MainMidlet.playBackGroundMusic(getMapBGMusic(m_map.mid));
		       }

		       m_parent.m_fastReLogin = false;
		       // A pending quick cross-server flag is consumed once here; otherwise the
		       // cross-server state is cleared.
		       if(m_parent.m_quickKuafu)
		       {
					m_parent.m_inKuafu = true;
					m_parent.m_quickKuafu = false;
				}
				else
				{
					m_parent.m_inKuafu = false;
				}
            }
            else if(m_loopcnt-m_startloop>0)
            {
                // Across servers the path is built in slices, one per frame, with the slice index
                // starting at 0 on the frame after entering the scene. Elsewhere it is built at
                // once and the scene is marked ready.
                if(m_isInKuafu){//跨服时分步初始化路点
                	m_map.initPath(m_loopcnt-m_startloop-1);
                }else{
                	m_map.initPath();
                	m_map.m_bscene = true;
                }
                // The map change stage starts only with a big JPG map, once the scene is ready and
                // at least 10 frames after entering it.
                if(m_map.m_bscene && m_loopcnt-m_startloop>=10 && m_useBigJpgMap)
                	enterChgSt();
            }
        }

    }

    /**
     * Drops references so the images and tables can be collected. The static imgExp is cleared
     * too, so it reloads on the next load pass.
     */
    public void destroy()
    {
        if(imgMenu!=null)
        	imgMenu=null;
        if(imgBtmenu4!=null){
        	imgBtmenu4 = null;
        }
        if(imgHotKeys!=null){
        	for(int i=0;i<imgHotKeys.length;i++){
        		if(imgHotKeys[i]!=null){
        			imgHotKeys[i]=null;
        		}
        	}
        }
        imgHotKeys = null;
        if(animGuideArrow!=null){
        	animGuideArrow = null;
        }
        if(m_imgCharFaceBg!=null)
        	m_imgCharFaceBg=null;
        if(m_imgCharExps!=null){
        	m_imgCharExps = null;
        }
     	if(imgFoot00!=null){
            imgFoot00=null;
        }
        if(imgFoot03!=null){
        	imgFoot03=null;
        }
        if(imgFoot05!=null)
        	 imgFoot05=null;
        if(m_imgInfobar!=null)
        	m_imgInfobar=null;
        if(imgExp!=null)
        	imgExp=null;
        if(imgTrade!=null)
        	imgTrade=null;
        if(m_imgState!=null)
        	m_imgState=null;
        if(m_skills!=null)
        {
            int size=m_skills.size();
            for( int i = 0; i < size; i++ )
            {
                SkillDef def = ( SkillDef ) m_skills.elementAt( i );
                def =null;
            }
            // The skill list is emptied but kept, so findSkill returns null instead of failing.
            m_skills.removeAllElements();
        }
        if(a_lvup!=null)
        {
            a_lvup.destroy();
            a_lvup=null;
        }

        m_imgWorld =null;
        m_imgWInfo =null;

        if(imgFace!=null)
        	imgFace    =null;

        m_errPig=null;
        m_errZhu=null;
        if(world!=null)
        {
            for( int i = 0; i < world.length; i++ )
                world[i] =null;
            world = null;
        }

        if(m_gpath!=null)
        {
        	m_gpath.destroy();
        	m_gpath=null;
        }
        imgChest=null;
        PlayerManager.getIns(this).destryLoadStep();

        if(npcs!=null)
        {
            for( int i = 0; i < npcs.length; i++ )
                npcs[ i ] =null;
            npcs=null;
        }
        if(enemys!=null)
        {
            for(int i=0;i<enemys.length;i++)
                enemys[ i ] =null;
            enemys=null;
        }

        if(m_monster!=null)
        {
            for(int i=0;i<m_monster.length;i++)
                m_monster[ i ] =null;
            // With m_monster null, the next findMonster reloads the table from file.
            m_monster=null;
        }
        if(m_flowerflow!=null)
        {
        	for(int i=0;i<m_flowerflow.length;i++)
        		m_flowerflow[i] = null;
        	m_flowerflow = null;
        }
        if(m_Protechny!=null)
        {
        	for(int i=0;i<m_Protechny.length;i++)
        		m_Protechny[i] = null;
        	m_Protechny = null;
        }

        // Shared images held by ImageManager are released last.
        ImageManager.getIns().clearImage();	
    }
	private int m_waitprog;
	private String m_waittip;
	public boolean m_sceneChged;				// 切换场景
	public int m_tmpNpMax=-1;			// 上一次显示人数上限

	private void drawLoading(Graphics g) {
		m_parent.drawLoginTitleAndMenu(g, "登录游戏", "登录", "返回");

		int waitX = MainCanvas.loadingX;
		int waitY = MainCanvas.loadingY;
		int len = MainCanvas.loadingLen;
		int h = MainCanvas.loadingH;
		
		Tools.drawImage(g, MainCanvas.getIns().imgWait, 0, 0, len, h, waitX, waitY);
		
		if (MainCanvas.MOBILE_CENTER) {
			Tools.DrawTextWarp(g, "小窍门："+MainCanvas.m_waittoptip, MainCanvas.CENTER_X + 37, MainCanvas.CENTER_Y + 70, Const.SCREEN_WIDTH - 72, 0xffffff, 30);
		} else {
			Tools.DrawTextWarp(g, "小窍门："+MainCanvas.m_waittoptip, 37, 70, Const.SCREEN_WIDTH - 72, 0xffffff, 30);
		}
		
		// The second row of imgWait is the filled bar, and it grows 8px per frame and wraps at
		// len.
		Tools.drawImage(g,MainCanvas.getIns().imgWait, 0, h, m_parent.m_waitprog,h,waitX, waitY);

		m_parent.m_waitprog += 8;
		if(m_parent.m_waitprog >= len) {
			m_parent.m_waitprog = 0;
		}

		String s="加载中...";
		g.setColor(0xffffff);
		g.drawString(s, (MainCanvas.SCREEN_WIDTH - Tools.getW(s)) / 2, waitY+3, 20);
		
		// The login background is released once, on frame 13 of the loading loop.
		if(m_loopcnt == 13 && MainCanvas.getIns().imgLoginBack != null){
			MainCanvas.getIns().imgLoginBack.destroy();
			MainCanvas.getIns().imgLoginBack = null;
		}
		
		if (loading_quit) {
			NoticeBoard.getIns().draw(g);
		}
	}
	
	public void drawBg(Graphics g){
		    g.setColor(0);
		    g.fillRect(0, 0, Const.SCREEN_WIDTH,Const.SCREEN_HEIGHT);
	}
	
	/** 进入场景 */
	private void enterScene(int m, int x, int y, int f) {
		boolean isComefromDX = false;
		// Runs before setPos, so atmap is still the map being left. Leaving the 1003–1009 range
		// restores the saved display cap, and -1 marks that nothing is saved.
		if (m_role.atmap >= 1003 && m_role.atmap <= 1009
				&& (m < 1003 || m > 1009 )) {
			// 离开登仙山场景,恢复显示人数上限
			isComefromDX = true;
			if (m_tmpNpMax >= 0) {
				m_showNpsMax = m_tmpNpMax;
				m_tmpNpMax = -1;
			}
		}
		m_role.setPos(m, x, y, f);

		// Runs after setPos, so this tests the new map. The old cap is saved only when nothing is
		// saved yet, so moving between these maps never overwrites it with the forced 150.
		if (isInDXSL()) {
			if (m_tmpNpMax == -1) {
				m_tmpNpMax = m_showNpsMax;
			}
			m_showNpsMax = 150;
		}

		PlayerManager.getIns(this).dealEnterScene();

		if(m_map == null){
			m_map = new Map(this);
		}

		// 清除之前的路径点
		m_pathPoint=null;
		// Only a captain, a player not in a team, or a member with isPauseLeaving set stops
		// seeking and stores key 25 as 0. A following team member keeps its seek state.
		if (m_role.isCaptain() || !m_role.isTeam() || (m_role.isTeam() && m_role.isPauseLeaving != 0)) {
			m_pathPoint = null;
			m_role.m_isSeeking = false;
			m_role.m_magicBoxFlag[6] = false;
			reqSaveVal((byte) 25,0);
			m_canAutoSeek = false;
		}

		m_map.load(m, null);
		minif = true;
		miniImg =null;
		loadWalk();
		m_map.center(m_role.posx, m_role.posy, m_role.offsetx, m_role.offsety);
		m_map.m_autodis=0;

		m_bFiguredMissonPath = false;
		m_map.m_savedPathNode.removeAllElements();

		if(m_subst != 12){

			if(!m_useBigJpgMap){
				enterChgSt();
			}

			// Auto navigation continues only if the map entered is the one expected next on the
			// route.
			if (m_autonav && m_destm != m) {
				m_autonav = false;
			}

			if (m_autonav) {
				int dst = m_gpath.getNext();
				// A next hop of 0 means this map is the final one, so the stored auto target is
				// used. Otherwise the walk target is the transfer point toward the next map.
				if (dst == 0) {
					m_destx = m_autox;
					m_desty = m_autoy;
				} else {
					Trans t = m_map.findTrans(dst, m_role.posx, m_role.posy);
					if (t == null) {
						m_destx = m_desty = -1;
					} else {
						m_destx = t.srcx;
						m_desty = t.srcy;
					}
					// If the map gives no transfer point, the route object's own transfer is used.
					if (m_destx == -1 || m_desty == -1) {
						t = m_gpath.findTrans(m, dst);
						m_destx = t.srcx;
						m_desty = t.srcy;
					}
				}
				m_destm = dst;
				if (m_destx != -1 && m_desty != -1) {
					if (m_map.findPath(m_role.posx, m_role.posy, m_destx,
							m_desty, false)) {
						Tools.printD("enterScene findPath :"+m_destx+","+m_desty);
					}
				} else {
					// Navigation stops when no target coordinates could be found.
					m_autonav = false;
				}
			}

			if (m == 355) {
				if(m_unitBody != null){
					m_unitBody.initM355();
				}
			}
			else if (m == 352) {
				if(m_unitBody != null){
					m_unitBody.initM352();
				}
			}
			else {
				if(m_unitBody != null){
					m_unitBody.removeAll();
				}
				if(m_unitOther != null){
					m_unitOther = null;
				}
			}

			if (m_conbat) {
				m_conbat = false;
				m_dmap = m_map.mid;
				goBattle();
			}

			// The instance state is kept only on maps 347, 304 and 1002. When it is dropped,
			// autoturn is clamped to the VIP limit.
			if (m_fbAff != null && m != 347 && m != 304 && m != 1002) {
				m_fbAff = null;
				if (getChar().autoturn > getAutoTurn())
					getChar().autoturn = getAutoTurn();
			}

			if (m_back != null) {
				m_back = null;
			}

			if (isXJMinner()) {
				figureMinerPath();
				autoPath(m_role.atmap, m_remindPosX, m_remindPosY);
			}else{
				m_gpathFig=null;
			}
			// Entering this area forces hidden players to show and sets m_recordHidenp. Leaving
			// restores hiding only if it was forced here, and key 82 is saved with the same value
			// as m_opti_nNp.
			if (isInDXSL()) {
				if (m_hidenp) {
					m_recordHidenp = true;
					m_hidenp = false;
					reqSwitchChannel(6, 1);
					MainCanvas.m_opti_nNp = 0;
					reqSaveVal((byte) 82, 0);
				}
			} else {
				m_dxslAff = null;
				if (isComefromDX && m_recordHidenp) {
					m_recordHidenp = false;
					m_hidenp = true;
					reqSwitchChannel(6, 0);
					MainCanvas.m_opti_nNp = 3;
					reqSaveVal((byte) 82, 3);
				}
			}
			m_sceneChged = true;
			cancelWait();

			if (Tools.DEBUG) {
				m_cheatSeek = false;

				if(m_autoFuben_Elong == true && m_role.atmap == 63) {
					m_autoFuben_Elong = false;
					m_autoFubenStage = 0;
				}
				if(m_autoFuben_LingMu == true && m_role.atmap == 34) {
					m_autoFuben_LingMu = false;
					m_autoFubenStage = 0;
					clearLingmuCheat();
				}
				if(m_autoFuben_Lanruo == true && m_role.atmap == 301) {
					m_autoFuben_Lanruo = false;
					m_autoFubenStage = 0;
				}
			}
		}
	}
	
	/**
	 * Auto turns by VIP level: level 3 gives 149, +50 per level up to 8 (399), then 9 gives 499
	 * and +100 per level up to 16 (1199). Level 17 and above give 1299, and anything else gives
	 * 99.
	 */
	public int getAutoTurn() {
		Role r = getChar();
		return (r.m_vipLv == 3) ? 149 : ((r.m_vipLv == 4) ? 199 :((r.m_vipLv == 5) ? 249 :   //设定自动挂机轮数
			(  (r.m_vipLv == 6) ? 299       :   ((r.m_vipLv == 7) ? 349 :   
			((r.m_vipLv == 8) ? 399 :((r.m_vipLv ==9) ? 499 :
					(  (r.m_vipLv == 10) ? 599    :   ((r.m_vipLv == 11) ? 699 :   
					((r.m_vipLv == 12) ? 799 : ( (r.m_vipLv == 13) ? 899 :
							(      (r.m_vipLv == 14) ? 999    :   ((r.m_vipLv == 15) ? 1099 :   
					((r.m_vipLv == 16) ? 1199 :( (r.m_vipLv >= 17)?1299 : 99))))))))))))));
	}
	public void enterChgSt(){
		m_state = 2;
		m_subst = 0;
		// Priority is battle (5), then interaction (3), then 0. An interaction from another scene
		// is discarded first.
		if(m_interact!=null&&m_map.mid!=m_interact.m_fromScene)m_interact=null;
		if(m_interact!=null&&m_subst==0)m_subst=3;
		if(m_battle!=null)m_subst=5;
	}
	
	private void recvTransScene(ReadStream rs) {
		cancelWait();
		m_sceneChged = true;
	}

	/**
	 * Packet is 4 bytes: posx and posy cut to one byte each, then atmap as a short.
	 */
	private void reqChangeScene(int posx, int posy, int atmap) {
		int off=0;
		m_sendbuf[off++]=(byte)posx;
		m_sendbuf[off++]=(byte)posy;
		Tools.appendShort(m_sendbuf,off,atmap);
		off+=2;
		m_parent.sendCmd(159,m_sendbuf,off);
	}
	
	private void recvMissionPath(ReadStream rs){
		m_role.missionPathPos = new int[2];
		m_role.missionPath_id = rs.decodeShort();
		m_role.missionPathPos[0] = rs.decodeByte();
		m_role.missionPathPos[1] = rs.decodeByte();
		// The values are saved before the -1 check, so a -1 coordinate is stored as well. Either
		// coordinate being -1 means no position.
		reqSaveVal((byte) 3, m_role.missionPath_id);
		reqSaveVal((byte) 4, m_role.missionPathPos[0]);
		reqSaveVal((byte) 5, m_role.missionPathPos[1]);
		if(m_role.missionPathPos[0] == -1 || m_role.missionPathPos[1] == -1){
			m_role.missionPathPos = null;
		}
		m_bFiguredMissonPath = false;
	}
	
	public void setTip(String tip) {
		NoticeBoard.getIns().init(tip);
		
		m_tipshow = 1;
	}

	/**
	 * 0 draws nothing, 1–10 draws the notice board, and above 10 draws a dimmed confirm board.
	 */
	private void showTip(Graphics g) {
		if (m_tipshow > 0) {
			if (m_tipshow > 10) {
				NoticeBoard.drawAlpha(g);
				ConfirmBoard.getIns().draw(g);
			}else {
				NoticeBoard.getIns().draw(g);
			}

		}
	}
	
	public static Role getChar(){
		return m_role;
	}
	
	/**
	 * The bar is a 6px left cap, repeated 100px middle slices, a partial slice and a 6px right
	 * cap. For width 230: 2 slices, an 18px remainder, and the right cap at x+224.
	 */
	public void drawInfoCoverBar(Graphics g, int x, int y, int width, int align) {
		if (align == (Graphics.TOP | Graphics.LEFT)
				|| align == 0) {
			int times = (width - 12) / 100;
			int dx = x;

			Tools.clipGame(g);
			Tools.drawImage(g, imgTrade, 0, 0, 6, 32, dx, y);
			dx += 6;
			// The clip keeps middle slices inside width-12, so the last slice cannot paint over
			// the caps.
			g.setClip(dx, y, width - 12, 32);
			for (int i = 0; i < times; i++) {
				Tools.drawImage(g, imgTrade, 6, 0, 100, 32, dx, y);
				dx += 100;
			}
			Tools.drawImage(g, imgTrade, 6, 0, width + x - 6 - dx, 32, dx, y);
			Tools.clipGame(g);
			Tools.drawImage(g, imgTrade, 153, 0, 6, 32, x + width - 6, y);
		} else if (align == (Graphics.HCENTER | Graphics.TOP)) {
			// Centered placement shifts x left by half the width and redraws as left aligned.
			int startx = x - (width >> 1);
			drawInfoCoverBar(g, startx, y, width, 0);
		}
	}

	/**
	 * A side tab (Tools.tabWidth x Tools.tabHeight) with its label centred in the colour the
	 * caller has set (cyan for the open tab, gray for the others). The anchor places the box.
	 */
	public void drawTabBar(Graphics g, int x, int y, String label, int anchor) {
		drawTabBarWidth(g, x, y, label, Tools.tabWidth, anchor);
	}

	/**
	 * A tab of the given width and Tools.tabHeight: dark face, brown frame, label centred in the
	 * caller's colour.
	 */
	public void drawTabBarWidth(Graphics g, int x, int y, String label, int width, int anchor) {
		int h = Tools.tabHeight;
		x = anchorX(x, width, anchor);
		y = anchorY(y, h, anchor);
		int color = g.getColor();
		g.setColor(0x2b2013);
		g.fillRect(x, y, width, h);
		g.setColor(0x624e2b);
		g.drawRect(x, y, width - 1, h - 1);
		g.drawRect(x + 1, y + 1, width - 3, h - 3);
		g.setColor(color);
		g.drawSizedString(label, 20, x + (width >> 1), y + ((h - Tools.fh()) >> 1),
				Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * A top tab (Tools.tabWidth x Tools.tabHeight) of a row of tabs over a panel: framed on the
	 * top and the sides, open at the bottom where it meets the panel.
	 */
	public void drawTabBar2(Graphics g, int x, int y, String label, int anchor) {
		int w = Tools.tabWidth;
		int h = Tools.tabHeight;
		x = anchorX(x, w, anchor);
		y = anchorY(y, h, anchor);
		int color = g.getColor();
		g.setColor(0x2b2013);
		g.fillRect(x, y, w, h);
		g.setColor(0x624e2b);
		g.drawLine(x, y + h - 1, x, y);
		g.drawLine(x, y, x + w - 1, y);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		g.setColor(color);
		g.drawSizedString(label, 20, x + (w >> 1), y + ((h - Tools.fh()) >> 1),
				Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * A white column heading on a bar as high as one list row (Tools.GAP_32), sized to the
	 * text.
	 */
	public void drawNoteBar(Graphics g, int x, int y, String label, int anchor) {
		drawNoteBar3(g, x, y, label, Tools.getW(label) + 40, anchor, 0xffffff);
	}

	/**
	 * A heading bar of the given width and one list row high (Tools.GAP_32): brown face with a
	 * gold frame, the label in the given colour, 8 px from the left and centred vertically.
	 */
	public void drawNoteBar3(Graphics g, int x, int y, String label, int width, int anchor, int color) {
		int h = Tools.GAP_32;
		x = anchorX(x, width, anchor);
		y = anchorY(y, h, anchor);
		g.setColor(0x4a3418);
		g.fillRect(x, y, width, h);
		g.setColor(0xe3b869);
		g.drawRect(x, y, width - 1, h - 1);
		g.setColor(color);
		g.drawSizedString(label, 20, x + 8, y + ((h - Tools.fh()) >> 1), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The heading bar over a table: m_imgTitleBar (one Tools.GAP_32 high strip, built on first
	 * use) repeated across width, with a gold frame. Callers write the column names on it.
	 */
	public void drawTitleBar(Graphics g, int x, int y, int width) {
		if (m_imgTitleBar == null) {
			int h = Tools.GAP_32;
			m_imgTitleBar = Image.createImage(20, h);
			Graphics ig = m_imgTitleBar.getGraphics();
			for (int i = 0; i < h; i++) {
				// lighter at the top, darker at the bottom
				int c = 0x60 - (i * 0x30) / h;
				ig.setColor((c << 16) | ((c * 3 / 4) << 8) | (c / 3));
				ig.drawLine(0, i, 19, i);
			}
		}
		int iw = m_imgTitleBar.getWidth();
		int h = m_imgTitleBar.getHeight();
		for (int dx = 0; dx < width; dx += iw) {
			Tools.drawImage(g, m_imgTitleBar, 0, 0, Math.min(iw, width - dx), h, x + dx, y);
		}
		g.setColor(0xe3b869);
		g.drawRect(x, y, width - 1, h - 1);
	}

	private static int anchorX(int x, int w, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0)
			return x - (w >> 1);
		if ((anchor & Graphics.RIGHT) != 0)
			return x - w;
		return x;
	}

	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0)
			return y - (h >> 1);
		if ((anchor & Graphics.BOTTOM) != 0)
			return y - h;
		return y;
	}
	
	private int m_dmap;
	private boolean m_conbat;

	private static byte[] showdigit;
	
	/**
	 * Digits are collected least significant first in showdigit and drawn in reverse. For 42 this
	 * draws "4", "2" and the 6px percent glyph, and returns 18.
	 */
	public int drawPercent(Graphics g, int x, int y, int num) {
		int posy = 0;
		int i = 0;
		int temp;
		temp = num;
		for (; temp > 0; i++) {
			showdigit[i] = (byte) (temp % 10);
			temp /= 10;
		}
		if (num == 0) {
			i = 1;
			showdigit[0] = 0;
		}
		for (int j = i - 1; j >= 0; j--) {
			Tools.drawImage(g, m_imgDigit, showdigit[j] * 5, posy, 5, 10, x, y);
			x += 6;
		}
		Tools.drawImage(g, m_imgDigit, 67, 27, 6, 8, x, y + 1);
		return i * 6 + 6;
	}
	
	public static int drawDigit2(Graphics g, int align, int x, int y, int num) {
		int posy = 9 ;
		int i = 0;
		int temp;
		temp = num;
		if(temp < 0) temp = -temp;
		for (; temp > 0; i++) {
			showdigit[i] = (byte) (temp % 10);
			temp /= 10;
		}
		if (num == 0) {
			i = 1;
			showdigit[0] = 0;
		}
		// Align 1 treats x as the right edge and align 2 as the center. A negative number reserves
		// one extra cell, and the returned width leaves that cell out.
		if(num < 0){
			if (align == 1)
				x -= (i + 1) * 6;
			else if (align == 2)
				x -= (i + 1) * 3;
		}else{
			if (align == 1)
				x -= i * 6;
			else if (align == 2)
				x -= i * 3;
		}
		for (int j = i - 1; j >= 0; j--) {
			Tools.drawImage(g, m_imgDigit, showdigit[j] * 5, posy, 5, 10, x, y);
			x += 6;
		}
		return i * 6;
	}
	
	public static int drawDigit3(Graphics g, int align, int x, int y, long num) {
		int posy = 38;
		int i = 0;
		long temp ;
		temp = num;
		if(temp < 0) temp = -temp;
		for (; temp > 0; i++) {
			showdigit[i] = (byte) (temp % 10);
			temp /= 10;
		}
		if (num == 0) {
			i = 1;
			showdigit[0] = 0;
		}
		if(num < 0){
			if (align == 1)
				x -= (i + 1) * 7;
			else if (align == 2)
				x -= (i + 1) * 7;
		}else{
			if (align == 1)
				x -= i * 7;
			else if (align == 2)
				x -= i * 3;
		}
		for (int j = i - 1; j >= 0; j--) {
			Tools.drawImage(g, m_imgDigit, showdigit[j] * 7, posy, 7, 10, x, y);
			x += 7;
		}
		return i * 7;
	}
	public static void drawDigit3TwoNum(Graphics g, int x, int y, int num1, int num2){
		int dx = drawDigit3(g, 0, x, y, num1);
		x += dx;
		Tools.drawImage(g, m_imgDigit, 96, 38, 6, 10, x, y);
		x += 6;
		drawDigit3(g, 0, x, y, num2);
	}
	/**
	 * x is the separator position: num1 ends at it and num2 starts 6px after. With 8 or more
	 * digits the value is divided by 10000 and an 11px unit glyph follows, so 12345678 shows 1234
	 * and the glyph.
	 */
	public static void drawDigit3TwoNumHCenter(Graphics g, int x, int y, int num1, long num2){
		Tools.drawImage(g, m_imgDigit, 96, 38, 6, 10, x, y);
		int cnt = Tools.getNumWei(num1);
		if(cnt >= 8) {
			int showNum = num1/10000;
			drawDigit3(g, 0, x - Tools.getNumWei(showNum) * 7 - 11, y, showNum);
			Tools.drawImage(g, m_imgDigit, 85, 38, 11, 10, x - 11, y);
		}else{
			drawDigit3(g, 0, x - cnt * 7, y, num1);
		}
		if(Tools.getNumWei((int) num2) >= 8) {
			int showNum = (int) num2/10000;
			int showWei = Tools.getNumWei(showNum);
			drawDigit3(g, 0, x + 6, y, showNum);
			Tools.drawImage(g, m_imgDigit, 85, 38, 11, 10, x + 6 + showWei * 7, y);
		}else{
			drawDigit3(g, 0, x + 6, y, num2);
		}
	}
	static public void drawDigit4(Graphics g, int x, int y, int num1, int num2){
		int dx = drawDigit2(g, 0, x, y, num1);
		x += dx;
		Tools.drawImage(g, m_imgDigit, 96, 38, 6, 10, x, y);
		x += 6;
		drawDigit2(g, 0, x, y, num2);
	}
	public static int drawDigit6(Graphics g, int align, int x, int y, int num) {
		int posy = 38;
		int i = 0;
		int temp ;
		temp = num;
		if(temp < 0) temp = -temp;
		for (; temp > 0; i++) {
			showdigit[i] = (byte) (temp % 10);
			temp /= 10;
		}
		if (num == 0) {
			i = 1;
			showdigit[0] = 0;
		}
		if(num < 0){
			if (align == 1)
				x -= (i + 1) * 5;
			else if (align == 2)
				x -= (i + 1) * 3;
		}else{
			if (align == 1)
				x -= i * 5;
			else if (align == 2)
				x -= i * 3;
		}
		for (int j = i - 1; j >= 0; j--) {
			Tools.drawImage(g, m_imgDigit, showdigit[j] * 7, posy, 7, 10, x, y);
			x += 7;
		}
		return i * 7;
	}
	static public void drawDigit7TwoNum(Graphics g, int x, int y, int num1, int num2){
		int dx = drawDigit6(g, 0, x, y, num1);
		x += dx;
		Tools.drawImage(g, m_imgDigit, 96, 38, 6, 10,  x +1, y);
		x += 6;
		drawDigit6(g, 0, x, y, num2);
	}
	/**
	 * Minutes and seconds are padded to two 7px cells. For t=125 this draws 02:05. Align 20
	 * matches neither 1 nor 2, so digits are left aligned.
	 */
	static public void drawTime(Graphics g, int x, int y, int t){
		int min = t / 60;
		int sec = t % 60;
		if(min < 10){
			drawDigit3(g, 20, x, y, 0);
			x += 7;
			drawDigit3(g, 20, x, y, min);
			x += 7;
		}else{
			drawDigit3(g, 20, x, y, min);
			x += 14;
		}
		g.drawRegion(m_imgDigit, 81, 28, 4, 8, 0, x, y, 20);
		x += 7;
		if(sec < 10){
			drawDigit3(g, 20, x, y, 0);
			x += 7;
			drawDigit3(g, 20, x, y, sec);
			x += 7;
		}else{
			drawDigit3(g, 20, x, y, sec);
			x += 14;
		}
	}
	/**
	 * Same layout as drawTime with 22px cells.
	 */
	static public void drawBattleTime(Graphics g, int x, int y, int t){
		int min = t / 60;
		int sec = t % 60;
		if(min < 10){
			drawDigitBattle(g, 20, x, y, 0);
			x += 22;
			drawDigitBattle(g, 20, x, y, min);
			x += 22;
		}else{
			drawDigitBattle(g, 20, x, y, min);
			x += 44;
		}
		g.drawRegion(imgDigitBattle, 200, 0, 20, 22, 0, x, y, 20);
		x += 22;
		if(sec < 10){
			drawDigitBattle(g, 20, x, y, 0);
			x += 22;
			drawDigitBattle(g, 20, x, y, sec);
			x += 22;
		}else{
			drawDigitBattle(g, 20, x, y, sec);
			x += 44;
		}
	}

	/**
	 * i is the digit count minus one, capped at 6. For 345, i=2 and dx moves by itembackW-16.
	 */
	public static void drawPItemNum(Graphics g, int dx,int dy,int Num){
		int i = 0;
		if(Num / 1000000 > 0) i = 6;
		else if((Num / 100000) > 0) i = 5;
		else if((Num / 10000) > 0) i = 4;
		else if((Num / 1000) > 0) i = 3;
		else if((Num / 100) > 0) i = 2;
		else if((Num /10) > 0) i = 1;
		dx += ItemsGridNew.itembackW-i*7-2;
		drawDigit3(g, 0, dx, dy, Num);
	}

	public static void drawDigitBattle(Graphics g, int align, int x, int y,
			int num) {
		int posy = 0;
		int i = 0;
		int temp;
		temp = num;
		if (temp < 0)
			temp = -temp;
		for (; temp > 0; i++) {
			showdigit[i] = (byte) (temp % 10);
			temp /= 10;
		}
		if (num == 0) {
			i = 1;
			showdigit[0] = 0;
		}
		if(num < 0){
			if (align == 1)
				x -= (i + 1) * 7;
			else if (align == 2)
				x -= (i + 1) * 7;
		}else{
			if (align == 1)
				x -= i * 7;
			else if (align == 2)
				x -= i * 3;
		}
		for (int j = i - 1; j >= 0; j--) {
			Tools.drawImage(g, imgDigitBattle, showdigit[j] * 20, posy, 20, 22, x, y);
			x += 22;
		}
	}

	public void setWait(String tip) {
	}

	public void setWait(String tip, boolean cancel) {
	}

	public void cancelWait() {
		m_bwait = false;
	}

	public void drawWait(Graphics g) {
		int waitX = MainCanvas.loadingX;
		int waitY = NoticeBoard.startY + NoticeBoard.height;
		int len = MainCanvas.loadingLen;
		int h = MainCanvas.loadingH;
		
		Tools.drawImage(g,MainCanvas.getIns().imgWait, 0,0,len,h, waitX, waitY);

		// Progress advances before drawing here, unlike drawLoading.
		m_waitprog+=8;
		if(m_waitprog >= len) {
			m_waitprog = 0;
		}
		Tools.drawImage(g,MainCanvas.getIns().imgWait, 0,h,m_waitprog,h,waitX, waitY);
		String s=m_waittip;
		g.setColor(0xffffff);
		g.drawString(s, (MainCanvas.SCREEN_WIDTH-Tools.getW(s))/2, waitY+3, 20);
	}
	public boolean m_recordHidenp;
  private Animation aniWbIcon;

  private Animation aniSwitchStars;

  private Animation aniTotalSwitch;
  private Image m_imgTotalSwitch;
  private int m_hideani;

  private Image m_hotkeyBg;

  private Image m_imgRepairEqp;
  public Image imgsysMailIcon;

  //宠物祓灵动画
  private Animation m_petJieAni;
  private Animation m_petJieTip;
  private Image m_petJieType;


  void drawHotKey(Graphics g, int hk, int x, int y) {
    // Indices past the image array draw nothing.
    if (hk < imgHotKeys.length) {
      drawHotkeyBg(g, x, y);
      if (hk == 6 && m_hprecover) {
        drawHPRecover(g, x, y);
      }

      if (hk == 7 && m_mprecover) {
        drawMPRecover(g, x, y);
      }
      if (hk == 5 && m_hiderecover) {
        drawHideRecover(g, x, y);
      }
      g.drawImage(imgHotKeys[hk], x + 8, y + 8, Graphics.LEFT | Graphics.TOP);
      // The name strip is a two-column sheet of hotkeyNameW by hotkeyNameH cells.
      // indexsHotKeyNames[hk] picks a cell: column is index % 2 and row is index / 2. So index 5
      // reads from (hotkeyNameW, 2 * hotkeyNameH).
      int nameImgX = hotkeyNameW * (indexsHotKeyNames[hk] % 2);
      int nameImgY = hotkeyNameH * (indexsHotKeyNames[hk] / 2);
      g.drawRegion(imgHotKeyName, nameImgX, nameImgY, hotkeyNameW, hotkeyNameH, 0, x - 4, y + 30, Graphics.LEFT | Graphics.TOP);
    }
  }

  /**
   * This is the same as drawHotKey, but it has no name label and no hide cooldown overlay.
   */
  public void drawHotKeySingle(Graphics g, int hk, int x, int y) {
    if (hk < imgHotKeys.length) {
      drawHotkeyBg(g, x, y);
      if (hk == 6 && m_hprecover) {
        drawHPRecover(g, x, y);
      }

      if (hk == 7 && m_mprecover) {
        drawMPRecover(g, x, y);
      }

      g.drawImage(imgHotKeys[hk], x + 8, y + 8, Graphics.LEFT | Graphics.TOP);
    }
  }

  void drawWorldBossIcon(Graphics g, int x, int y) {
    if (aniWbIcon == null) {
      aniWbIcon = new Animation();
      aniWbIcon.init("bossIconAni", "bossIconAni");
      aniWbIcon.SetCurAni(0);
      aniWbIcon.SetLoop(true);
    }
    drawHotkeyBg(g, x, y);

    if (m_activityType == 2) {
      // Activity type 2 draws the boss icon 10 px further left than other types.
      Tools.drawImage(g, imgWbIcon, x - 2, y + 8);
    } else {
      Tools.drawImage(g, imgWbIcon, x + 8, y + 8);
    }
    Tools.drawImage(g, imgWbTxt, x - 2, y + 30);
    aniWbIcon.DrawAni(g, x + 22, y + 22, 0);
  }

  public Image imgWbIcon, imgWbTxt;
  public int tickerSpeed;

  private void drawTotalIcons(Graphics g, int x, int y) {
    if (aniSwitchStars == null) {
      aniSwitchStars = new Animation();
      aniSwitchStars.init("bossIconAni", "bossIconAni");
      aniSwitchStars.SetCurAni(0);
      aniSwitchStars.SetLoop(true);
    }
    if (m_imgTotalSwitch == null) {
      m_imgTotalSwitch = Tools.loadImageCommon("/res/pic/activityIcons/totalSwitch.png");
    }
    if (aniTotalSwitch == null) {
      aniTotalSwitch = new Animation();
      aniTotalSwitch.init("activityIcons/totalSwitch", "activityIcons/totalSwitch");
      aniTotalSwitch.SetLoop(false);
    }
    drawHotkeyBg(g, x, y);
    if (m_iconsState == 0) {
      Tools.drawImage(g, m_imgTotalSwitch, 0, 0, 44, 44, x + 3, y + 3);
    } else if (m_iconsState == 3) {
      Tools.drawImage(g, m_imgTotalSwitch, 132, 0, 44, 44, x + 3, y + 3);
    }
    aniSwitchStars.DrawAni(g, x + 24, y + 24, 0);
    // The activity icons open into the columns left of this switch, starting 66 px to its left.
    m_totalIconsPosX = x - 66;
    m_totalIconsPosY = y;

    // 1: expanding, 2: collapsing, 3: expanded, 0: collapsed
    if (m_iconsState == 1) {
      if (aniTotalSwitch != null) {
        aniTotalSwitch.DrawAni(g, 0, x + 25, y + 25, false, 0);
      }
      drawActivityIcons(g, 1);

      // Each transition lasts exactly three frames, reaching 22 * 3. tickerSpeed is a shared
      // field, so it goes back to 0 before the next transition starts.
      tickerSpeed += 22;
      if (tickerSpeed >= 22 * 3) {
        tickerSpeed = 0;
        m_iconsState = 3;
      }
    } else if (m_iconsState == 2) {
      if (aniTotalSwitch != null) {
        aniTotalSwitch.DrawAni(g, 1, x + 25, y + 25, false, 0);
      }
      drawActivityIcons(g, 2);
      tickerSpeed += 22;
      if (tickerSpeed >= 22 * 3) {
        tickerSpeed = 0;
        m_iconsState = 0;
      }
    } else if (m_iconsState == 3) {
      drawActivityIcons(g, 0);
    }

  }

  private void drawActivityIcons(Graphics g1, int state) {

    int cnt = 0;
    // While expanding, the row spacing is tickerSpeed. It takes 0, 22 and 44 on successive frames
    // before state 3 fixes it at 66. Collapsing runs the same steps in reverse.
    int heightOffset = 22 * 3;

    if (state == 1) {
      heightOffset = tickerSpeed;
    } else if (state == 2) {

      heightOffset = 22 * 3 - tickerSpeed;
    }

    int offsetX = m_totalIconsPosX;
    int ty = m_totalIconsPosY;

    for (int i = 0; i < m_totalIcons; i++) {
      if (m_activityIcon[i] == null) {
        cnt++;
        continue;
      }
      // Null icons are skipped without using a slot, so slot k = i - cnt. Slots fill four per
      // column, top to bottom, and each new column sits 66 px further left. With heightOffset 66,
      // slot 5 lands at (offsetX - 66, ty + 66).
      drawHotkeyBg(g1, offsetX + ((i - cnt) / 4) * -66, ty + ((i - cnt) % 4) * heightOffset);
      g1.drawImage(m_activityIcon[i], offsetX - 2 + ((i - cnt) / 4) * -66, ty + 8 + ((i - cnt) % 4) * heightOffset, Graphics.LEFT | Graphics.TOP);
    }
  }

  //系统邮件
  public void drawSysMailIcon(Graphics g, int x, int y) {
    if (aniWbIcon == null) {
      aniWbIcon = new Animation();
      aniWbIcon.init("bossIconAni", "bossIconAni");
      aniWbIcon.SetCurAni(0);
      aniWbIcon.SetLoop(true);
    }
    drawHotkeyBg(g, x, y);
    // The first call only loads the image, so the icon appears from the next frame on.
    if (imgsysMailIcon == null) {
      imgsysMailIcon = Tools.loadImageCommon("/res/pic/sysMail.png");
    } else {
      g.drawImage(imgsysMailIcon, x + 8, y + 8, Graphics.LEFT | Graphics.TOP);
    }
    aniWbIcon.DrawAni(g, x + 22, y + 22, 0);
  }

  //帐号等级图标框
  private void drawCharFaceBg(Graphics g, int x, int y, boolean isPet) {
    int imgIdx = getChar().m_vipFrameIdx;
    int srcX = isPet ? 140 : 0;
    if (m_imgCharFaceBg == null) {
      m_imgCharFaceBg = Tools.loadImage("/res/pic/charFaceBg.png");
    }
    // Cells are 140 by 70 px, with hero frames in the left column and pet frames in the right. The
    // row comes from m_vipFrameIdx, so index 2 reads from y = 140.
    Tools.drawImage(g, m_imgCharFaceBg, srcX, imgIdx * 70, 140, 70, x, y);
  }

  public void drawHotkeyBg(Graphics g, int x, int y) {
    if (m_hotkeyBg == null) {
      m_hotkeyBg = Tools.loadImage("/res/pic/hotkeyBg.png");
    }
    Tools.drawImage(g, m_hotkeyBg, x, y);
  }
  private Animation aniKFZB;

  private void drawCharPet(Graphics g) {
    if (MainCanvas.MOBILE_SCREEN == 0) {
      if (m_role.imgHead == null) {
        m_role.imgHead = Tools.loadImage("/res/pic/head" + ((int) m_role.head) + ".png");
      }
      int destX, destY, width;
      destX = 4;
      destY = 2;
      g.drawImage(m_role.imgHead, destX, destY, Graphics.LEFT | Graphics.TOP);
      drawCharFaceBg(g, 0, 0, false);
      destX = 36;
      destY = 52;
      drawDigit2(g, 2, destX, destY, m_role.level);

      int max = m_imgCharExps.getWidth();
      destX = 69;//74-5;
      destY = 20;
      if (m_role.getHP() >= m_role.getMaxHP()) {
        width = max;
      } else {
        // The product is taken in double so hp times bar width cannot overflow int. For example,
        // 150 of 600 HP on an 80 px bar gives 20 px. Full or overfull values draw the whole bar.
        width = (int) ((double) m_role.getHP() * max / m_role.getMaxHP());
      }
      Tools.drawImage(g, m_imgCharExps, 0, 0, width, 6, destX, destY);

      destY += 10;
      if (m_role.getMP() >= m_role.getMaxMP()) {
        width = max;
      } else {
        width = (int) ((double) m_role.getMP() * max / m_role.getMaxMP());
      }
      Tools.drawImage(g, m_imgCharExps, 0, 10, width, 6, destX, destY);

      destY += 10;
      if (m_role.getExp() >= m_role.getNextExp()) {
        width = max;
      } else {
        width = (int) ((double) m_role.getExp() * max / m_role.getNextExp());
      }
      Tools.drawImage(g, m_imgCharExps, 0, 20, width, 6, destX, destY);

      int ind = m_role.getBattlePet();
      drawCharFaceBg(g, 0, 58, true);
      if (ind >= 0) {
        Pet p = m_role.getPet(ind);
        destX = 36;
        destY = 110;
        drawDigit2(g, 2, destX, destY, p.m_level);

        if (m_role.imgPetHead == null) {

          Monster pmon = findMonster(p.m_id);

          m_role.imgPetHead = Tools.loadImage("/res/head/mhead" + pmon.getPic() + ".png");
        }

        destX = 18;
        destY = 74;
        g.drawImage(m_role.imgPetHead, destX, destY, Graphics.LEFT | Graphics.TOP);

        destX = 69;
        destY = 78;
        // Unlike the hero bars, pet bars are not clamped to the full width.
        width = (int) ((double) p.m_hp * max / p.getMaxHP());
        Tools.drawImage(g, m_imgCharExps, 0, 0, width, 6, destX, destY);
        destY += 10;
        width = (int) ((double) p.m_mp * max / p.getMaxMP());
        Tools.drawImage(g, m_imgCharExps, 0, 10, width, 6, destX, destY);
        destY += 10;
        width = (int) ((double) p.getExp() * max / p.getNextExp());
        Tools.drawImage(g, m_imgCharExps, 0, 20, width, 6, destX, destY);
      } else {
        drawHotKeySingle(g, 9, 10, 66);
      }
      if (m_role.canAssign()) {
        animAddPoint.DrawAni(g, heroAssignPosX, heroAssignPosY, 0);
      } else if (m_role.canPetAssign()) {
        animAddPoint.DrawAni(g, petAssignPosX, petAssignPosY, 0);
      }
    }
    // Buffs are drawn in every screen mode, but the portraits only when MOBILE_SCREEN is 0.
    if (m_buffInfo != null && m_buffInfo.m_nBuff > 0) {
      m_buffInfo.drawBuffs(g);
    }
  }

  public void setHotkey(int index, int cmd) {

    m_parent.setHotkey(index, cmd);
  }

  public void drawHotkeyDef(Graphics g, int x, int y, int skillid) {
    // Out-of-range skill ids draw nothing, and no background is drawn.
    if (skillid >= 0 && skillid < imgHotKeys.length) {
      g.drawImage(imgHotKeys[skillid], x, y, Graphics.LEFT | Graphics.TOP);
    }
  }

  public int getHotkey(int iArrIndex) {

    return m_parent.m_hotkey[iArrIndex];
  }

  private void drawHPRecover(Graphics g, int x, int y) {
    g.setColor(173, 3, 229);
    if (MainCanvas.MOBILE_SCREEN == 0) {
      // The arc starts as a full circle and loses 20 degrees per frame, so the cooldown mask
      // clears after 18 frames.
      g.fillArc(x, y, 50, 50, 360 - m_hpani, m_hpani - 360);
    }
    m_hpani += 20;
    // The end test is exact equality, so the counter must start at a multiple of 20 no greater
    // than 360, or the overlay never stops.
    if (m_hpani == 360) {
      m_hprecover = false;
    }
  }

  private void drawHideRecover(Graphics g, int x, int y) {
    g.setColor(173, 3, 229);
    if (MainCanvas.MOBILE_SCREEN == 0) {
      g.fillArc(x, y, 50, 50, 360 - m_hideani, m_hideani - 360);
    }
    m_hideani += 20;
    if (m_hideani == 360) {
      m_hiderecover = false;
      // Only the hide counter is rewound here, so the next hide cooldown starts from a full
      // circle.
      m_hideani = 0;
    }
  }

  private void drawMPRecover(Graphics g, int x, int y) {
    g.setColor(173, 3, 229);
    if (MainCanvas.MOBILE_SCREEN == 0) {
      g.fillArc(x, y, 50, 50, 360 - m_mpani, m_mpani - 360);
    }
    m_mpani += 20;
    if (m_mpani == 360) {
      m_mprecover = false;
    }
    Tools.clipGame(g);
  }

  private void drawFooter(Graphics g) {
    Tools.clipGame(g);
    if (!isInDXSL()) {
      drawLeftIcons(g);
      // Each hotkey page holds six slots, so page 1 reads m_hotkey[6] to m_hotkey[11].
      int from = m_hottab * 6;

      int x, y;
      {
        // The translucent backing covers only the part of the strip still visible. Its width is
        // tabTickerClipW minus the slide offset, and it starts 10 px left of the offset.
        if ((tabTickerClipW - m_tabticker) > 0) {
          g.setClip(switchPosX + m_tabticker - 10, switchPosY,
                  tabTickerClipW - m_tabticker, tabTickerClipH);
          NoticeBoard.drawAlpha2(g);
        }
        g.setClip(switchPosX, switchPosY, tabTickerClipW - 3, tabTickerClipH);
        for (int i = 0; i < 6; ++i) {
          x = hotkeyPos[i][0] + m_tabticker;
          y = hotkeyPos[i][1];
          drawHotKey(g, m_parent.m_hotkey[from + i], x, y);
        }
        x = switchPosX + m_tabticker;
        y = switchPosY;
        drawHotKey(g, 3, x, y);
        Tools.clipGame(g);
        if (m_tabtickerState == 0 || m_tabtickerState == 3 || m_tabtickerState == 2) {
          // The ticker image holds square frames as wide as it is tall. Frame 0 shows in states 0,
          // 2 and 3, and frame 1 shows only while sliding out.
          g.drawRegion(imgTabTicker, 0, 0,
                  imgTabTicker.getHeight(), imgTabTicker.getHeight(), 0, tabTickerPosX1, tabTickerPosY,
                  Graphics.LEFT | Graphics.TOP);
        } else if (m_tabtickerState == 1) {
          g.drawRegion(imgTabTicker, imgTabTicker.getHeight(), 0,
                  imgTabTicker.getHeight(), imgTabTicker.getHeight(), 0, tabTickerPosX1, tabTickerPosY,
                  Graphics.LEFT | Graphics.TOP);
        }
        // State 1 slides the hotkeys out until the offset passes tabTickerClipW, then clamps it
        // and sets state 3. State 2 slides them back to 0 and sets state 0.
        if (m_tabtickerState == 1) {
          m_tabticker += tabTickerSpeed;
          if (m_tabticker > tabTickerClipW) {
            m_tabticker = tabTickerClipW;
            m_tabtickerState = 3;
          }
        } else if (m_tabtickerState == 2) {
          m_tabticker -= tabTickerSpeed;
          if (m_tabticker <= 0) {
            m_tabticker = 0;
            m_tabtickerState = 0;
          }
        }
      }

      if (m_guideOpPak && m_hottab == 0) {
        x = hotkeyPos[1][0];
        y = hotkeyPos[1][1];
        drawGuideArrowHor(g, x, y, "点这里打开背包");
      }

      x = menuPosX;
      y = menuPosY;
      drawHotKey(g, 2, x, y);
      if (m_guideTeam && m_guideTeamStep == 0) {
        drawGuideArrowVer(g, x, y, GUIDE_TEAM[m_guideTeamStep]);
      }
      if (m_guideTaskStep == 0) {
        drawGuideArrowVer(g, x, y, GUIDE_TASK[m_guideTaskStep]);
      }
      if (m_guidePackFull) {
        if (m_guidePackFullStep == -1) {
          NoticeBoard.getIns().draw(g);
        } else if (m_guidePackFullStep == 0) {
          drawGuideArrowVer(g, x, y, GUIDE_PACKFULL[m_guidePackFullStep]);
        }
      }
      {
        int yofs = 0;
        // When an activity is on, this column moves down 66 px. The boss icon then goes to
        // activityPosY - 66, the total switch to activityPosY, and the activity key to
        // activityPosY + 66.
        if (m_activityType > 0) {
          yofs = 66;
        }
        if (m_activityType > 0) {
          drawWorldBossIcon(g, activityPosX, activityPosY - 132 + yofs);
        }
        drawHotKey(g, 30, packPosX, packPosY + yofs);
        drawHotKey(g, 28, mallPosX, mallPosY + yofs);
        drawHotKey(g, 1, activityPosX, activityPosY + yofs);
        if (m_cheatSeek) {
          g.setColor(0xff0000);
          g.fillRect(activityPosX, activityPosY + yofs, 6, 6);
        }
        if (m_cheatAutoFuben) {
          g.setColor(0x00ff00);
          g.fillRect(activityPosX, activityPosY + yofs, 6, 6);
        }
        drawTotalIcons(g, activityPosX, activityPosY - 66 + yofs);

        if (m_repairType > 0) {
          if (m_imgRepairEqp == null) {
            m_imgRepairEqp = Tools.loadImageCommon("/res/pic/repairEqp.png");
          }
          // While the repair picture is shown, an expanded icon panel is set to collapse every
          // frame.
          if (m_iconsState == 3) {
            m_iconsState = 2;
          }
          Tools.drawImage(g, m_imgRepairEqp, menuPosX - 60, menuPosY - 200);
        }
        {
          // The mail icon takes the first column left of the switch. It appears only while the
          // panel is fully collapsed, so the two never overlap.
          if (m_hasSysMail && m_iconsState == 0) {
            drawSysMailIcon(g, activityPosX - 66, activityPosY + yofs);
          }
        }

      }
      if (m_role.m_petJie > 0) {
        if (m_petJieAni != null) {
          m_petJieAni.DrawAni(g, petJiePosX + 31, botHeight + 12 + 31, 0);
        }
        // The last decimal digit selects a 24 px row of m_petJieType. Digit 1 selects row 0.
        int jieType = m_role.m_petJie % 10 - 1;
        Tools.drawImage(g, m_petJieType, 0, jieType * 24, 90, 24, petJiePosX - 14, botHeight + 12 + 44);

        if (m_petJieTip != null) {
          m_petJieTip.DrawAni(g, petJiePosX - 14 + 45, botHeight + 12 + 56, 0);
        }
      }
    }
    // Emulated keys are drawn even when the rest of the footer is skipped.
    drawEmuKey(g);
  }

  private void drawLeftIcons(Graphics g) {
    int startPos = 130;
    // The step is 58 plus 9.
    int gap = 67;// 58 + 9;
    int lv = getChar().getLevel();
    boolean drawChest = false;
    boolean drawGuaji = false;
    boolean drawNewMail = false;
    if (!needHideLeftIcons()) {
      //月卡 和 拍卖
      drawHotKey(g, 32, vipPosX, vipPosY);
      // Hotkey 33 needs level 25, no cross-server state, and either no pet badge or a footer
      // height other than imgFoot05's.
      if ((m_role.m_petJie <= 0 || botHeight != imgFoot05.getHeight())
              && !m_isInKuafu && getChar().getLevel() >= 25) {
        drawHotKey(g, 33, vipPosX + gap, vipPosY);
      }

      // The left grid uses a 67 px step. Below level 20 there are chest and mail, from 20 to 24
      // there are auto-play, chest and mail, and from 25 on arena and cross-server icons are added
      // as well.
      if (lv < 20) {
        if (getChar().m_minsLeft2chest > 0) {
          // These position fields are static, so each layout leaves its values in place after this
          // call.
          chestPosY = startPos;
          drawChest = true;
          if (m_mail.isNewMail()) {
            mailPosX = leftPosX + gap;
            mailPosY = 197;
            drawNewMail = true;
          }
        } else if (m_mail.isNewMail()) {
          mailPosX = leftPosX;
          mailPosY = 197;
          drawNewMail = true;
        }
      } else if (lv >= 20 && lv < 25) {
        guajiPosY = startPos;
        drawGuaji = true;
        if (getChar().m_minsLeft2chest > 0) {
          chestPosY = 197;
          drawChest = true;
        }
        if (m_mail.isNewMail()) {
          mailPosX = leftPosX + gap;
          mailPosY = guajiPosY + gap;
          drawNewMail = true;
        }
      } else if (lv >= 25) {
        arenaPosY = startPos;
        drawHotKey(g, 29, leftPosX, arenaPosY);
        drawHotKey(g, 31, leftPosX + gap, arenaPosY + gap);
        if (aniKFZB == null) {
          aniKFZB = new Animation();
          aniKFZB.init("bossIconAni", "bossIconAni");
          aniKFZB.SetCurAni(0);
          aniKFZB.SetLoop(true);
        }
        aniKFZB.DrawAni(g, leftPosX + gap + 22, arenaPosY + gap + 22, 0);
        guajiPosY = 197;
        drawGuaji = true;
        if (getChar().m_minsLeft2chest > 0) {
          chestPosY = 264;

          drawChest = true;
        }
        if (m_mail.isNewMail()) {
          mailPosX = leftPosX + gap * 2;
          mailPosY = arenaPosY + gap;
          drawNewMail = true;
        }
      }
    } else {
      // With the left icons hidden, only the mail icon is placed, at (leftPosX, 197).
      if (m_mail.isNewMail()) {
        mailPosX = leftPosX;
        mailPosY = 197;
        drawNewMail = true;
      }
    }
    if (drawChest) {
      drawChest(g);
    }
    if (drawNewMail) {
      drawHotKey(g, 0, mailPosX, mailPosY);
    }
    if (drawGuaji) {
      drawHotKey(g, 19, leftPosX, guajiPosY);
    }
  }

	private int m_numAni;
	private boolean m_showHpNumberAni;
	public int curShowNpNum;

	private void drawEmuKey(Graphics g) {
		boolean b_canpress = false;
		// The pressed arrow frame is shown only when no sub-state is active and no prompt is open.
		if (m_subst == 0 && m_prompt == null) {
			b_canpress = true;
		}
		if (MainCanvas.MOBILE_SCREEN == 0) {
			g.drawImage(imgFoot00, centerX, centerY, Graphics.HCENTER
					| Graphics.VCENTER);

			if (isDragUp() || isDragDown() || isDragLeft() || isDragRight()
					|| isPressUp() || isPressDown() || isPressLeft()
					|| isPressRight()) {
				// Frames are square, so the frame width is taken from the image height.
				// Subtracting half of it centres the frame on foot01PosX/Y. Anchor 20 is TOP|LEFT.
				g.drawRegion(imgFoot01, 0, 0, imgFoot01.getHeight(),
						imgFoot01.getHeight(), 0, foot01PosX
								- (imgFoot01.getHeight() >> 1), foot01PosY
								- (imgFoot01.getHeight() >> 1), 20);
			}
			// With no braces, the else belongs to the inner if. Inside DXSL no arrow frame is
			// drawn at all.
			if(!isInDXSL())
			if (MainCanvas.getIns().isDragRegion(centerArrowX, centerArrowY,
					imgFoot03.getHeight(), imgFoot03.getHeight())&&b_canpress) {
				// The pressed state uses the second square frame, at x equal to the image height.
				g.drawRegion(imgFoot03, imgFoot03.getHeight(), 0, imgFoot03
						.getHeight(), imgFoot03.getHeight(), 0, centerArrowX,
						centerArrowY, 20);
			} else {
				g.drawRegion(imgFoot03, 0, 0, imgFoot03.getHeight(), imgFoot03
						.getHeight(), 0, centerArrowX, centerArrowY, 20);
			}
		}

	}

	private void loadWalk() {
		if (m_role.abody == null) {
			m_role.loadAnim();
		}
	}

	public void drawChest(Graphics g) {
		Tools.clipGame(g);
		if (imgChest == null) {
			imgChest = Tools.loadImage("/res/pic/chest.png");
		}
		// Seconds left equals the chest minutes times 60 minus whole seconds elapsed. For example,
		// 5 minutes with 90 s elapsed gives 210, shown as "03:30".
		int left = getChar().m_minsLeft2chest
				* 60
				- (int) ((System.currentTimeMillis() - getChar().m_nextTimestart) / 1000);
		int _min = left / 60;
		int _sec = left % 60;
		// Once time runs out, left goes negative. Java division and remainder truncate toward
		// zero, so -5 gives _min 0 and _sec -5. Both are clamped so the text reads "00:00".
		if (_min <= 0) {
			_min = 0;
		}
		if (_sec <= 0) {
			_sec = 0;
		}
		String s = (_min < 10 ? "0" : "") + _min + ":" + (_sec < 10 ? "0" : "")
				+ _sec;

		if (getChar().m_minsLeft2chest != 0) {
			g.setColor(0xffffff);
			if (m_chest == null) {
				g.drawString(s, leftPosX + 25, chestPosY + 37, Graphics.HCENTER
						| Graphics.TOP);
			}
			// The chest image is two 34x43 frames side by side. The counter is raised before the
			// test, so counts 1..8 show the frame at x 34 and 9..23 show the frame at x 0. At 23
			// it resets, giving a 23-frame blink cycle.
			if (getChar().m_cooled && m_chest == null) {
				cnt++;
				drawHotkeyBg(g, leftPosX, chestPosY);
				if (cnt > 8) {
					Tools.drawImage(g, imgChest, 0, 0, 34, 43, leftPosX + 10,
							chestPosY);
				} else
					Tools.drawImage(g, imgChest, 34, 0, 34, 43, leftPosX + 10,
							chestPosY);
				if (cnt > 22) {
					cnt = 0;
				}
				g.drawString("点击领取", 0, chestPosY + 37, Graphics.LEFT
						| Graphics.BOTTOM);
			} else {
				drawHotkeyBg(g, leftPosX, chestPosY);
				Tools.drawImage(g, imgChest, 0, 0, 34, 43, leftPosX + 10,
						chestPosY);
			}
		}
	}

	public void drawDfdjWaiting(Graphics g) {
		NoticeBoard.drawAlpha(g);
		int x, y;
		long curTime = System.currentTimeMillis();
		// This counts down 30 seconds from m_dfdjSTime in whole seconds. After 12.5 s it shows 18,
		// and nothing is drawn once it reaches 0.
		m_dfdjshowT = (int) (30 - (curTime - m_dfdjSTime) / 1000);
		x = (Const.SCREEN_WIDTH >> 1);
		y = (Const.SCREEN_HEIGHT >> 1);
		if (m_dfdjshowT > 0)
			drawBattleTime(g, x, y, m_dfdjshowT);
	}

	private boolean isClose(int sx, int sy, int dx, int dy, int radius) {
		int offx = sx - dx;
		int offy = sy - dy;
		return (offx * offx + offy * offy) < radius;
	}

	public int getCurShowNpNum() {
		return curShowNpNum;
	}

	private void moveNPC() {
		for (int i = 0; i < nnpc; i++) {
			if (npcs[i].speed >= 0) {
				npcs[i].move();
			}
		}
		if (npcs[0] == null) {
			npcs[0] = null;
		}
	}

	public static void drawFrameString(Graphics g, String s, int x, int y, int c) {
		g.setColor(0x000000);
		// Drawing the text in black at four one-pixel offsets and then in colour on top gives it
		// an outline.
		g.drawString(s, x - 1, y, 20);
		g.drawString(s, x, y - 1, 20);
		g.drawString(s, x + 1, y, 20);
		g.drawString(s, x, y + 1, 20);
		g.setColor(c);
		g.drawString(s, x, y, 20);
	}

	public static void drawSizeFrameString(Graphics g, int size, String s,
			int x, int y, int c) {
		g.setColor(0x000000);
		g.drawSizedString(s, size, x - 1, y, 20);
		g.drawSizedString(s, size, x, y - 1, 20);
		g.drawSizedString(s, size, x + 1, y, 20);
		g.drawSizedString(s, size, x, y + 1, 20);
		g.setColor(c);
		g.drawSizedString(s, size, x, y, 20);
	}

    public  int getVipIdx(int vip){
    	// The initial value is always overwritten. Levels 1-3 map to 0, 4-6 to 1, 7-9 to 2, 10-12
    	// to 3 and 13 and up to 4. Anything below 1 gives -1. The result selects a 34-pixel-high
    	// row in m_imgState.
    	int i = 1;
    	if(vip>=1&&vip<=3)
    		i = 0;
    	else if(vip>=4&&vip<=6)
    		i = 1;
    	else if(vip>=7&&vip<=9)
    		i = 2;
    	else if(vip>=10&&vip<=12)
    		i = 3;
    	else if(vip>=13)
    		i = 4;
    	else
    		i = -1;
    	return i;
    }
    
	public void drawMeName(Graphics g) {
		// Tiles are 32 px. The +16 centres on the tile, and (row+1)*32-2 is 2 px above the tile's
		// bottom edge. The map scroll offsets are subtracted afterwards.
		int x = (m_role.posx - m_map.getStartX()) * 32 + 16 + m_role.offsetx;
		int y = (m_role.posy - m_map.getStartY() + 1) * 32 - 2 + m_role.offsety - 28;

		if (m_role.isPandaRider()) {
			if (m_role.face == 8) {
				y = y + 8;
			} else if (m_role.face == 2) {
				y = y - 8;
			} else {
				y = y - 4;
			}
		} else if (m_role.isSwordRider() || m_role.isCarrotRider()) {
			y = y - 24;
			if (m_role.m_ridePetId==100) {
				if(m_role.face == 8)
					y = y - 36;
			}
		} 
		else if (m_role.isHellhoundRider()) {
			if (m_role.face == 2
					|| m_role.face == 8)
				y -= 22;
			else
				y -= 18;
		} 
		else if(m_role.isdriver()){
			if (m_role.m_ridePetId == 102){
				y = y - 20;
			
			}
			else if (m_role.m_ridePetId == 103 &&( m_role.face == 4 || m_role.face == 6))
			{
				y = y - 32;	
			}
			else if (m_role.m_ridePetId == 105 ||m_role.m_ridePetId==106)
			{
				if (m_role.isSwordRider()||m_role.isCarrotRider())  
					y = y - 32;
			else {
				if(m_role.face == 2)
					y = y - 24;
				else
					y = y - 36;
				}
			}
			else
				y = y - 18;
		}


		y = y - m_map.getOffsetY();
		x = x - m_map.getOffsetX();
		int w = 0;
		if (m_role.level < 10) {
			w = 16;
		} else if (m_role.level < 100) {
			w = 22;
		} else {
			w = 28;
		}

		int gap = Tools.fh() - 4;
		// 画名字
		w = Tools.getW(m_role.name);
		int dx = x - w / 2;
		int x1 = dx-12;
		if(m_role.face == 8&&m_role.m_ridePetId==100)
			y = y - 46;
		else
			 y = y - 84;
		int dy = y + 18 - Tools.fh();
		drawFrameString(g, m_role.name, dx, dy, 0xfeea48);
		// vipDy is taken before dy moves up, so the VIP badge stays level with the name line.
		int vipDy = dy - 10;
		dy -= gap;
		// Sect icons are 36 px columns indexed by m_wuxing-1, so m_wuxing starts at 1. Each icon
		// after this moves x1 left: 30, then 12 for captain, 18 for title and 12 for miner. Their
		// order sets their positions.
		Tools.drawImage(g, m_imgMenpai,(m_role.m_wuxing-1)*36,0,36,36, x1 - 20, y - 14);
		x1-=30;
		if (m_role.m_isTakenYu&&m_dxslAff!=null) {
			Tools.drawImage(g, m_dxslAff.m_imgYu,dx + w + 2, y - 12);
		}
		// 队长
		if (m_role.isCaptain()) {
			Tools.drawImage(g, m_imgState, 0, 0, 12, 12, x1, y - 4);
			x1 -= 12;
		}
		
		// 称谓
		if (m_role.getTitle() > 0) {
			m_role.drawTitle(g, x1 + 4, y + 8);
			x1 -= 18;
		}
		//矿工
		if (m_role.m_isTakeMinner || m_role.m_isXJMinerTaken) {
			Tools.drawImage(g, m_imgState, 0, 24, 12, 12, x1, y - 4);
			x1 -= 12;
		}
		
		if (MainCanvas.m_opti_showNick) {
			if (m_role.nick == null)
				m_role.initNick();

			if (m_role.nick != null && m_role.nick.length() > 0) {
				// The subtraction binds before >> 1, so this is half the width difference. A nick
				// 80 px wide over a 40 px name shifts left by 20 and ends up centred.
				int offset = Tools.getW("『" + m_role.nick + "』")
						- Tools.getW(m_role.name) >> 1;
				drawFrameString(g, "『" + m_role.nick + "』", dx - offset,
						dy, 0xffff);
				dy -= gap;
			}

			int chenghao = m_role.m_chenghaoIdx;
			if (chenghao > 0) {

				int chenghaoH = 0;

				// The height consumed depends on the title range: 28 for 1-5, 22 for 6-20 and 32
				// above that. The next line is stacked above it.
				if (chenghao > 0 && chenghao < 6) {
					chenghaoH = 28;
					m_role.drawChenghao(g, w / 2 + dx, dy);
				} else if (chenghao >= 6 && chenghao <= 20) {
					chenghaoH = 22;
					m_role.drawChenghao(g, w / 2 + dx, dy + 8);
				} else {
					chenghaoH = 32;
					m_role.drawChenghao(g, w / 2 + dx, dy + 6);
				}
				dy -= chenghaoH;
			}
		}
		//vIP等级
		if(m_role.m_vipLv>0&&!m_role.m_hidmyVipLv){
			int nw=Tools.getW(m_role.name) +2;
			// The extra width leaves room for the jade icon drawn right of the name.
			if(m_role.m_isTakenYu)
				nw=Tools.getW(m_role.name) +34;
		    // Levels 13 and up use the animated badge, and the digit restarts, so level 15 shows
		    // 3.
		    if(m_role.m_vipLv<13){
		    	Tools.drawImage(g, m_imgState, 12, getVipIdx(m_role.m_vipLv)*34, 44, 34, dx + nw, vipDy);
		    	Tools.drawDigit(g, m_imgDigitVip, 9, 14, dx + nw+35, vipDy+8+9, m_role.m_vipLv, 2, 0);
		      }
		    else{
		    	m_aniVip.DrawAni(g, dx + nw+22, vipDy+17, 0);
		    	Tools.drawDigit(g, m_imgDigitVip, 9, 14, dx + nw+35, vipDy+8+9, m_role.m_vipLv-12, 2, 0);
		    }
		}
		//命名动画
		if (m_role.m_namingActive) {
			int offset = Tools.getW(m_role.name) >> 1;
			if (m_role.m_namingAni != null) {
				m_role.m_namingAni.DrawAni(g, dx + offset, dy, 0);
				dy -= 38;
			}
		}
		//组队or帮派 寻找人
		if (m_role.m_isSeeking) {
			if (m_role.captain||!m_role.isTeam()) {
				int offX = Tools.getW(m_role.name) >> 1;
				animSeeking.DrawAni(g, dx + offX, dy, 0);
			}
		}

		// The HP number animation runs for frames 0..14 and then switches itself off.
		if (m_showHpNumberAni) {
			showHpNumberAni(g, dx, dy, m_numAni);
			m_numAni++;
			if (m_numAni >= 15) {
				m_numAni = 0;
				m_showHpNumberAni = false;
			}
		}

	}

	public void drawMeSay(Graphics g) {
		int x = (m_role.posx - m_map.getStartX()) * 32 + 16 + m_role.offsetx;
		int y = (m_role.posy - m_map.getStartY() + 1) * 32 - 2 + m_role.offsety - 60;

		if (m_role.isdriver()) {
			y = y - 18;
		}

		y = y - m_map.getOffsetY();
		x = x - m_map.getOffsetX();
		m_role.drawSay(g, x, y);
	}

	public void drawMe(Graphics g) {
		if (m_map != null) {

			int x = (m_role.posx - m_map.getStartX()) * 32 + 16 + m_role.offsetx;
			int y = (m_role.posy - m_map.getStartY() + 1) * 32 - 2 + m_role.offsety;

			y = y - m_map.getOffsetY();
			x = x - m_map.getOffsetX();
			m_role.drawPlayerandPet(g, x, y);

			if (m_blvup) {
				// The animation is created on the first level-up frame and drawn from the next
				// one. After a single non-looping play it is rewound and kept for reuse.
				if (a_lvup == null) {
					a_lvup = new Animation();
					a_lvup.init("lvup", "lvup");
					a_lvup.SetLoop(false);
				} else {
					a_lvup.DrawAni(g, x, y, 0);
					if (a_lvup.IsEnd()) {
						a_lvup.Reset(0);
						m_blvup = false;
					}
				}
			}
		}
	}

	public boolean isClose(int sx, int sy, int dx, int dy) {
		int offx = sx - dx;
		int offy = sy - dy;
		// This compares squared tile distance, so it is true only when the distance is under 8
		// tiles. Offsets of (5,5) give 50 and pass, while (6,6) gives 72 and fails.
		return (offx * offx + offy * offy) < 64;
	}

	public void drawNPSay(Graphics g, NPlayer np) {
		int x = (np.posx - m_map.getStartX()) * 32 + 16 + np.offsetx;
		int y = (np.posy - m_map.getStartY() + 1) * 32 - 2 + np.offsety - 78;

		if (np.isdriver()) {
			y = y - 18;
		}

		y = y - m_map.getOffsetY();
		x = x - m_map.getOffsetX();
		if(!np.m_isInKunLun)
		if (isClose(m_role.posx, m_role.posy, np.posx, np.posy)) {
			np.drawSay(g, x, y);
		}
	}

	public void drawNPName(Graphics g, NPlayer np) {

		int offset=30;
		if(np.isdriver()||np.isSwordRider()||m_role.isCarrotRider())
			offset-=8;

		int x = (np.posx - m_map.getStartX()) * 32 + 16 + np.offsetx;
		int y = (np.posy - m_map.getStartY() + 1) * 32 + np.offsety - offset;

		y = y - m_map.getOffsetY();

		x = x - m_map.getOffsetX();

		// Other players' names and icons are drawn only within the isClose range.
		if (isClose(m_role.posx, m_role.posy, np.posx, np.posy)) {

			int w = Tools.getW(np.name);
			if (np.isFighting()) {
				w += 18;
			}
			int dx = x - w / 2;
			x = dx - 12;
			if(np.face==8&& np.m_ridePetId==100)
				y = y - 50;
			else
				y = y - 90;

			int gap = Tools.fh() - 4;
			// In KunLun only the fighting icon is shown, with no name.
			if (np.m_isInKunLun) {
				if (np.isFighting()) 
					Tools.drawImage(g, m_imgState, 0, 12, 12, 12, x, y);
			} else {
				if (np.isFighting()) {
					Tools.drawImage(g, m_imgState, 0, 12, 12, 12, x, y);
					x -= 12;
				}
				w = Tools.getW(np.name);
				int color;
				// While the own character has an m_xianmoType, colour follows camp. Otherwise it
				// follows guild enmity.
				if (getChar().m_xianmoType > 0) {
					if (np.isOppositeCamp()) {
						color = 0xff63f2;
					} else {
						color = 0x87f3f3;
					}
				} else if (np.isBangerEnemy()) {
					color = 0xff63f2;
				} else {
					color = 0x87f3f3;
				}
				Tools.drawImage(g, m_imgMenpai,(np.wuxing-1)*36,0,36,36, x - 20, y - 10);
				x-=30;
				if (np.isCaptain()) {
					Tools.drawImage(g, m_imgState, 0, 0, 12, 12, x, y);
					x -= 12;
				}
				if (np.getTitle() > 0) {
					np.drawTitle(g, x + 4, y + 10);
					x -= 18;
				}
				//矿工
				if (np.isBangMiner()) {
					Tools.drawImage(g, m_imgState, 0, 24, 12, 12, x, y);
					x -= 12;
				}
				drawFrameString(g, np.name, dx, y - 6, color);
				int vipDy = y - 6-10;
				y=y - gap - 6;
				if (MainCanvas.m_opti_showNick) {

					if (np.nick == null)
						np.initNick();

					if (np.nick != null && np.nick.length() > 0) {
						int offset2 = Tools.getW("『" + np.nick + "』")
								- Tools.getW(np.name) >> 1;
						drawFrameString(g, "『" + np.nick + "』",
								dx - offset2, y, color);
						y -= gap;
					}
					int chenghao = np.m_chenghaoIdx;
					if (chenghao > 0) {

						int jingjieH = 0;

						if (chenghao > 0 && chenghao < 6) {
							jingjieH = 28;
							np.drawChenghao(g, w / 2 + dx, y);
						} else if (chenghao >= 6 && chenghao <= 21) {
							jingjieH = 22;
							np.drawChenghao(g, w / 2 + dx, y + 8);
						}else {
							jingjieH = 32;
							np.drawChenghao(g, w / 2 + dx, y);
						}
						y -= jingjieH;
					}
				}
				//VIP等级
			    if(np.m_vipLv>0){
		    	int nw=Tools.getW(np.name) +2;
		        if(np.m_vipLv<13){
		    	Tools.drawImage(g, m_imgState, 12, getVipIdx(np.m_vipLv)*34, 44, 34, dx + nw, vipDy);
		    	Tools.drawDigit(g, m_imgDigitVip, 9, 14, dx + nw+35, vipDy+8+9, np.m_vipLv, 2, 0);
		        }
		        else{
		        	// On the frame the animation is created, neither the badge nor the digits are
		        	// drawn.
		        	if(np.m_aniVip==null){
		        		np.m_aniVip=new Animation();
		        		np.m_aniVip.init("viptop", "viptop"); 
		        		np.m_aniVip.SetCurAni(0);
		        		np.m_aniVip.SetLoop(true);		
		        	}
		        	else{
		        		np.m_aniVip.DrawAni(g, dx + nw+22, vipDy+17, 0);
		        		Tools.drawDigit(g, m_imgDigitVip, 9, 14, dx + nw+35, vipDy+8+9, np.m_vipLv-12, 2, 0);
		        	}
		        }
			  }
				//命名动画
				if (np.m_namingActive) {
					int offset2 = Tools.getW(np.name) >> 1;
					if (np.m_namingAni != null) {
						np.m_namingAni.DrawAni(g, dx + offset2, y, 0);
						y -= 38;
					}
				}
				if (np.m_isSeeking) {
					if (np.captain||!np.isTeam()) {
						int offX = Tools.getW(np.name) >> 1;
						animSeeking.DrawAni(g, dx + offX, y, 0);
					}
				}
			}
		}
	}


	
	public void drawNpDXYu(Graphics g, NPlayer np) {
		if (np.m_isTakenYu) {
			final int py = 118;
			int x = (np.posx - m_map.getStartX()) * 32 + 16 + np.offsetx;
			int y = (np.posy - m_map.getStartY() + 1) * 32 + np.offsety - 30;
		    y = y - m_map.getOffsetY();
			x = x - m_map.getOffsetX();
			// The jade icon is drawn 16 px left of centre and 118 px above the name anchor.
			x=x-16;
			y = y - py;
			if (m_dxslAff!=null )
				Tools.drawImage(g, m_dxslAff.m_imgYu, x, y);
		}
	}

	public void drawNP(Graphics g, NPlayer np) {

		int x = (np.posx - m_map.getStartX()) * 32 + 16 + np.offsetx;
		int y = (np.posy - m_map.getStartY() + 1) * 32 - 2 + np.offsety;

		y = y - m_map.getOffsetY();
		x = x - m_map.getOffsetX();

		np.drawPlayerandPet(g, x, y);
	}

	public void drawNpUnloaded(Graphics g, NPlayer np) {

		int x = (np.posx - m_map.getStartX()) * 32 + 16 + np.offsetx;
		int y = (np.posy - m_map.getStartY() + 1) * 32 - 2 + np.offsety;

		y = y - m_map.getOffsetY();
		x = x - m_map.getOffsetX();

		g.drawImage(imgUnloadedPlayer, x, y, Graphics.HCENTER | Graphics.BOTTOM);
	}

	private void drawNPCName(Graphics g) {
		for (int i = 0; i < nnpc; i++) {
			CNPC npc = npcs[i];
			if (m_map.isVisible(npc.posx, npc.posy)) {
				int x = (npc.posx - m_map.getStartX()) * 32;
				int y = (npc.posy - m_map.getStartY()) * 32;
				y = y - m_map.offsety;

				x = x - m_map.offsetx;

				int h = 0;
				if (npc.type == 1) {
					// Type 1 NPCs with no rid are skipped entirely, including marks and speech.
					if (npc.rid <= 0) {
						continue;
					}
					y -= 12;
					
					if (npc.riderId == 103) {
						y = y - 18;
					}
					if(npc.direction == 8&&npc.riderId == 100)
						y = y - 46;
					else
						y = y - 84;
					String sname = npc.sname;
					int i1=x+16 - Tools.getW(npc.sname) / 2;
					Tools.drawSizedFrameStringWithC(g, sname,
							24, 0xfc7700, 0xfdfb76,npc.offsetx+i1, y, 0);

					if (npc.title > 0) {
						npc.drawTitle(g, x + 16
								- Tools.getW(npc.sname) / 2
								+ npc.offsetx-6, y+14);
					}
				} else {
					drawFrameString(g, npc.sname, x + 16
							- Tools.getW(npc.sname) / 2 + npc.offsetx, y
							- npc.getHeight() + npc.offsety, 0xffffff);
					// For other types the mark is lifted by one font height so it clears the name.
					h = Tools.fh();
				}
				npc.drawMark(g, x, y - h);

				if (npc.type != 0 && npc.flag == 0) {
					// Constant dialogue takes priority over the normal or tag speech bubble.
					if(npc.isConstantDia)
					npc.drawConstantSay(g, x + 16 + npc.offsetx,
							y - npc.getHeight() + npc.offsety);
					else
					npc.drawSay(g, x + 16 + npc.offsetx, y
							- npc.getHeight() + npc.offsety);
				} else {
					if (npc.isConstantDia) {
						npc.drawConstantSay(g, x + 16 + npc.offsetx,
								y - npc.getHeight() + npc.offsety);
					} else {
						npc.drawTagSay(g, x + 16 + npc.offsetx,
								y - npc.getHeight() + npc.offsety);
					}
				}

			}
		}
	}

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
    
    private int m_wbId;//活动id
    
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
        int hasModao = 0;
        int money = m_role.getMoney();
        for (int i = 0; i < num; i++) {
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
	private int m_dface;
	private int m_dposx;
	private int m_dposy;
	public boolean m_initMallWhenRecv = false;
	private int m_errCnt;
	private Stack m_bs = new Stack<>();
	String[] tips;

	/**
	 * Values pushed here are popped by endBattle once a battle started from an interaction ends.
	 */
	private void pushState(int s) {
		m_bs.push(new Integer(s));
	}

	private void goMainMenu() {
		m_subst = 6;
		m_gstate = 0;
		m_menusel = -1;
	}

	public void goNearPlayer(int src) {
		m_wstate = src;
		reqNearPlayer(1);
	}

	private void goPet() {
		m_subst = 9;
		m_petshow = new PetShow(this);
	}

	private void goTask() {
		m_subst = 11;
		m_task = new TaskD(this);
		if (getChar().m_bMissonPursueOn && getChar().m_curPursueIdx != -1) {
			m_task.setTaskIdx(getChar().m_curPursueIdx);
		}
		// Opening the task screen moves the guide on to step 2 if a guide task is available, or to
		// step 4 if one has been taken. Otherwise the step is left as it is.
		if (m_guideTaskAviable) {
			m_guideTaskStep = 2;
		} else if (m_guideTaskTaken) {
			m_guideTaskStep = 4;
		}
	}

	private void goSkill() {
		// The skill list is only requested once skill 0 has reached level 6.
		if (m_role.getSkillLv(0) >= 6) {
			reqQuerySkillList();
		} else {
			addScrollTip("请先完成修真之路任务！");
		}

	}

	private void goChatRoom() {
		m_subst = 12;
		BasicNewUI.reSetTitle(6);
		if (m_useOldChat) {
			m_chat.goChatRoom(1);
		} else {
			m_chatnew.goChatRoom(1);
		}
	}

	public void goBattleChat() {
		m_inbat = true;
		m_subst = 12;
		if (m_battleMode == 1) {// 组队战斗界面
			if (m_useOldChat) {
				m_chat.goChatRoom(2);
			} else {
				m_chatnew.goChatRoom(2);
			}
		} else {
			if (m_useOldChat) {
				m_chat.goChatRoom(3);
			} else {
				m_chatnew.goChatRoom(3);
			}
		}
	}

	public void backChat() {
		if (m_useOldChat) {
			m_chat.backChat();
		} else {
			m_chatnew.backChat();
		}
	}

	public void sendChat(int chn, String cont) {
		if (m_useOldChat) {
			m_chat.sendChat(chn, cont);
		} else {
			m_chatnew.sendChat(chn, cont);
		}
	}

	public void goMall() {
		reqChargeLimitInfo();// 查询限购操作
		reqEnterEShop();
	}

	public void goNewMall() {
		if (m_isInKuafu) {
			addScrollTip("该场景不支持此功能!");
		} else {
			m_subst = 62;
			reqEnterMall(1);// 发送进入商城模块
			m_mall = new Mall(this);
			MainMidlet.setToast("适度游戏,理性消费!");
		}

	}

	public void goNewMallAfterClose(int tab) {
		reqEnterMall(tab);
		// The flag marks that the mall should be rebuilt when the server's reply arrives, not now.
		m_initMallWhenRecv = true;
	}

	private void goDailyActivity() {
		m_subst = 32;
		reqQueryDailyActivity(1);
	}

	/* 摆摊 */
	private void goPShop() {
		if (m_isInKuafu) {
			addScrollTip("该场景不支持此功能！");
		} else {
			m_shop = new Shop(this, 3);
			m_shop.setOwner(m_role.getID(), m_role.name);
			m_shop.queryPShop(0, 400);
			m_subst = 4;
		}
	}

	public void goSendEmail(int id, String name) {
		m_subst = 13;
		m_mail.goSendEmail(id, name);
	}

	public void goMailBox() {
		if (m_isInKuafu) {
			addScrollTip("该场景不支持此功能！");
		} else {
			m_subst = 13;
			m_mail.goBox();
		}
	}

	public void goBattleMail() {
		m_inbat = true;
		goMailBox();
	}

	private void goHotkey(int type) {
		m_subst = 23;
		m_hkset = new Hotkey(this, type);
	}

	public void goPostEmail(int type) {
		m_mail.m_mailType = (byte) type;
		goMailTarget();
	}

	private void goReceiveEmail(int[] mid, int[] cid, String[] name, PItem[][] pi, int[][] cnt, int[] money,
			String[] msg, int[] m_time) {
		m_subst = 13;
		m_mail.goListEmail(mid, cid, name, pi, cnt, money, msg, m_time);
	}

	private void goSendEmailResult(String s) {
		if (m_subst == 5) // save subStatus maybe battle complain
		{
			if (m_battle != null) {
				m_battle.showBattleMsg(s);
			}
		} else {
			m_subst = 0;
			addScrollTip(s);
		}
	}

	private void goReceiveEmailResult(int mId, int res, String s) {
		// State 5 means a battle is showing, so the result goes to the battle message box and the
		// state is left alone.
		if (m_subst == 5) // save subStatus maybe battle complain
		{
			if (m_battle != null) {
				if (res == 1) {
					// If mId is not in the list, idx stays 0 and the first sender's name is used.
					int idx = 0;
					for (int i = 0; i < m_mail.m_mId.length; i++) {
						if (mId == m_mail.m_mId[i]) {
							idx = i;
							break;
						}
					}
					m_battle.showBattleMsg(m_mail.m_ListName[idx] + "的邮件收取" + s);
				} else {
					m_battle.showBattleMsg(s);
				}
			}
		} else {
			m_subst = 0;
			if (res == 1) {
				int idx = 0;
				for (int i = 0; i < m_mail.m_mId.length; i++) {
					if (mId == m_mail.m_mId[i]) {
						idx = i;
						break;
					}
				}
				addScrollTip(m_mail.m_ListName[idx] + "的邮件收取" + s);
			} else {
				addScrollTip(s);
			}
		}
	}

	void goMailTarget() {
		m_subst = 13;
		m_mail.goTarget();
	}

	private void loadWorldmap() {
		InputStream is;
		try {
			is = Tools.loadCommon("/res/dat/world.dat");
		} catch (Exception e) {
			// If the file cannot be opened, world stays unset and the map table is not built.
			Tools.print("Open open file:/res/dat/world.dat");
			return;
		}
		try {
			int gapx = 0, gapy = 0;
			if (MainCanvas.MOBILE_SCREEN == 0) {
				// Integer division gives gapx 37 and gapy 19, so a stored x of 10 becomes 370. On
				// any other screen mode both gaps stay 0 and every world position becomes 0,0.
				gapx = 2560 / 69;
				gapy = 1440 / 75;
			}
			// The whole table is read with a single read of at most 4096 bytes. Each record holds
			// a short id, a short name length, the name bytes, a short x, a short y and a short
			// level.
			byte[] tdata = new byte[4096];
			is.read(tdata, 0, 4096);
			int pos = 0;
			nworld = Tools.readShort(tdata, pos);
			pos += 2;
			world = new WorldMap[nworld];
			for (int i = 0; i < nworld; i++) {
				world[i] = new WorldMap();
				world[i].id = Tools.readShort(tdata, pos);
				pos += 2;
				int nname = Tools.readShort(tdata, pos);
				pos += 2;
				world[i].name = Tools.readString(tdata, pos, nname);
				pos += nname;
				world[i].wx = (short) (Tools.readShort(tdata, pos) * gapx);
				pos += 2;
				world[i].wy = (short) (Tools.readShort(tdata, pos) * gapy);
				pos += 2;
				world[i].level = Tools.readShort(tdata, pos);
				pos += 2;
			}
			is.close();
		} catch (IOException e) {
		}
	}

	private void goWorldMap() {
		// Standing on a tile that is not passable inside this scene makes the client ask to leave
		// it rather than open the map.
		if (isInDXSL() && !m_map.isPass(m_role.posx, m_role.posy)) {
			reqOutEntrapment();
		} else {
			wcind = findWorldmap(m_map.mid);
			// -1 means the current map has no entry in the world table.
			if (wcind == -1) {
				goPromptMsg("此场景不可查看世界地图");
			} else {
				m_subst = 18;
				if (m_imgWorld == null) {
					m_imgWorld = Tools.loadImage("/res/pic/world.png");
				}
				if (m_imgWInfo == null) {
					m_imgWInfo = Tools.loadImage("/res/pic/winfo.png");
				}
				wmind = wcind;
			}
		}
	}

	private void goTrade(int tid, String tname) {
		m_trade = new Trade(this);
		m_trade.setTarget(tid, tname);
		m_subst = 15;
	}

	public void goSendMail(int id, String nick) {
		m_parent.goSendMail(id, nick);
	}

	public void goSendMail() {
		m_parent.goSendMail();
	}

	public void goSendComplain(int idx) {
		m_parent.goSendComplain(idx);
	}

	public void goChatInput(int chn) {
		if (chn == 3 && m_inbat) {
			goBattleInput();
		} else {
			m_parent.goChatInput(chn);
		}
	}

	/**
	 * Lines the two figures of the error screen say in turn (even lines the left one, odd lines
	 * the right one) before the error text itself is shown.
	 */
	private static final String[] errDialog = {"哎呀，程序好像出错了……", "别担心，点确定或取消就能重新回到游戏。",
			"要是经常出现，记得截图发给GM哦！", "下面就是这次出错的信息："};

	private void drawError(Graphics g) {
		if (m_errPig == null) {
			m_errPig = AniManager.getInstance().getAni("btm64", "btm64ft");
			m_errPig.SetCurAni(0);
			m_errPig.SetLoop(true);
			m_errZhu = AniManager.getInstance().getAni("btm63", "btm63ft");
			m_errZhu.SetCurAni(0);
			m_errZhu.SetLoop(true);
		}
		MainCanvas.drawSTWindow_MidScr(g, "出错提示", "确定", "取消");
		if (Tools.DEBUG) {
			Tools.DrawTextWarp(g, m_errmsg, MainCanvas.CENTER_X + 18, MainCanvas.CENTER_Y + 72, 780, 0,
					Tools.GAP_32);
		} else {
			if (MainCanvas.MOBILE_SCREEN == 0) {
				MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 10, MainCanvas.CENTER_Y + 61, 568, 100);
				g.setColor(0xff63f2);
				String info = "很抱歉，程序出现错误了！确定或取消可以重新回到游戏哦！[" + m_parent.m_sv_name + " 您的id:" + getChar().id + "]";
				MainCanvas.drawLines(g, 0xe3b869, Tools.DrawTextWarp(g, info, MainCanvas.CENTER_X + 18,
						MainCanvas.CENTER_Y + 72, 533, 0, Tools.GAP_32) + 1, MainCanvas.CENTER_X + 18,
						72 - Tools.SUB_CHAR + MainCanvas.CENTER_Y, 533, Tools.GAP_32);
				MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 583, MainCanvas.CENTER_Y + 61, 208, 353);
				drawNoteBar(g, Tools.noteBarX3, Tools.noteBarY, "解决方案", 20);
				MainCanvas.drawLines(g, 0xe3b869, 7, Tools.noteBarX3, Tools.noteBarY + Tools.GAP_32, 188,
						Tools.GAP_32);
				Tools.DrawTextWarp(g,
						"确定或取消可以重新回到游戏！如果频繁出现请截图左侧出现的乱码并发给GM，以便我们为您解决此问题！",
						Tools.noteBarX3, Tools.noteBarY + Tools.GAP_32 + Tools.SUB_CHAR, 188, 0, Tools.GAP_32);
				MainCanvas.drawYellowBack(g, MainCanvas.CENTER_X + 10, MainCanvas.CENTER_Y + 168, 568, 246);
				MainCanvas.drawSelectBack(g, MainCanvas.CENTER_X + 18, MainCanvas.CENTER_Y + 176, 552, 232);
				if (m_errCnt > 0) {
					// Each dialog line stays up for 20 frames of m_errCnt. A touch adds 18 more in
					// handleError, so it nearly skips to the next line. Once idx passes the last
					// line, the raw error text is shown instead.
					int idx = m_errCnt / 20;
					if (idx < errDialog.length) {
						if (m_errPig != null) {
							m_errPig.DrawAni(g, MainCanvas.CENTER_X + 88, MainCanvas.CENTER_Y + 364, 0);
						}
						if (m_errZhu != null) {
							m_errZhu.DrawAni(g, MainCanvas.CENTER_X + 482, MainCanvas.CENTER_Y + 364, 2);
						}
						int dialogW = 460;
						int dialogH = Tools.fh() + 4;
						int sx = MainCanvas.CENTER_X + 70;
						int sy = MainCanvas.CENTER_Y + 226;
						// Text wider than the box minus its 8-pixel margin gets a two-line box and
						// is wrapped; shorter text is drawn on one line.
						if (Tools.getW(errDialog[idx]) > dialogW - 8) {
							dialogH = Tools.fh() * 2 + 4;
							g.setColor(0x000000);
							g.drawRect(sx, sy, dialogW, dialogH);
							g.setColor(0xffffff);
							g.fillRect(sx + 1, sy + 1, 459, dialogH - 1);
						} else {
							g.setColor(0x000000);
							g.drawRect(sx, sy, dialogW, dialogH);
							g.setColor(0xFFFFFF);
							g.fillRect(sx + 1, sy + 1, 459, dialogH - 1);
						}
						// Even lines belong to the left speaker and odd lines to the right one, so
						// the bubble tail is placed under the matching animation.
						if (idx % 2 == 0) {
							Tools.drawImage(g, m_imgDigit, 79, 22, 5, 4, sx + 24, sy + dialogH);
							if (Tools.getW(errDialog[idx]) > dialogW - 8) {
								Tools.DrawTextWarp(g, errDialog[idx], sx + 4, sy + 4, dialogW, 0xe78a39, Tools.fh() - 2);
							} else {
								g.setColor(0xe78a39);
								g.drawSizedString(errDialog[idx], 20, sx + 4, sy + 4, 0);
							}
						} else {
							Tools.drawImage(g, m_imgDigit, 79, 22, 5, 4, sx + 406, sy + dialogH);
							if (Tools.getW(errDialog[idx]) > dialogW - 8) {
								Tools.DrawTextWarp(g, errDialog[idx], sx + 4, sy + 4, dialogW, 0x1DA167, Tools.fh() - 2);
							} else {
								g.setColor(0x1DA167);
								g.drawSizedString(errDialog[idx], 20, sx + 4, sy + 4, 0);
							}
						}
					} else {
						Tools.DrawTextWarpSizedFont(g, m_errmsg, 14, MainCanvas.CENTER_X + 20,
								MainCanvas.CENTER_Y + 178, 528, 0);
					}
				}
			}
		}
	}

	private void handleError() {
		SetMenuSKPos();
		m_errCnt++;
		if (detectAnyPoint()) {
			m_errCnt += 18;
		}
		// Either of these two keys leaves the error screen by exiting and logging in again.
		if (press(131072) || press(262144)) {
			m_parent.Exit();
			m_parent.reLogin();
		}
	}

	public void goChargeInput(int ctype) {
		m_parent.goChargeInput(ctype);
	}

	public void addChatExp(int exp) {
		m_parent.addChatExp(exp);
	}

	public void goMailInput() {
		m_parent.goMailInput();
	}

	public void addMailExp(int exp) {
		m_parent.addMailExp(exp);
	}

	public void addChatShop(int ind) {
		m_parent.addChatShop(ind);
	}

	public void goChatExp() {
		m_chat.goExp();
	}

	public void goMailExp() {
		goInputExp();
	}

	public void goInputExp() {
		// The current sub-state is kept in m_wstate so the input screen can return to it.
		m_wstate = m_subst;
		m_subst = 22;
	}

	public void goShop() {
		m_chat.goShop();
	}

	public void goBattleInput() {
		m_parent.goBattleInput();
	}

	/**
	 * Item, jianyi stone or pet slot that a safe-lock password input (inputs 39, 40, 46, 47) is
	 * meant to unlock.
	 */
	public int m_savedUnlockIdx;

	public void goInput(int type, String msg) {
		m_parent.goInput(type, msg);
	}

	public void goInput(int type, Image msg) {
		m_parent.goInput(type, msg);
	}

	public void goInput(int type) {
		m_parent.goInput(type);
	}

	/* NPC交互中的输入 */
	public void setInteractInput(int n, String v) {
		if (m_interact != null) {
			m_interact.setInput(n, v);
		}
	}

	/* NPC交互中的输入交互包 */
	public void setInteractInput(String str1, String str2) {
		// The safe code is stored only when both entries match and have at least 4 characters. The
		// request is sent in every case.
		if (str1.length() >= 4 && str2.length() >= 4 && str1.equals(str2)) {
			getChar().setSafeCode(str1);
		}
		reqInteract(str1, str2);
	}

	/* NPC交互中的输入交互包 */
	public void reqInteract(String v1, String v2) {
		// Packet layout: three fixed bytes, then for each string a short length and its text, with
		// a 0x01 byte between the two. The length field and the offset step both count two bytes
		// per character. For v1 "abcd" and v2 "12", off goes 3, 5, 13, 14, 16, 20, and 20 bytes
		// are sent.
		m_sendbuf[0] = 0x01;
		m_sendbuf[1] = 0x02;
		m_sendbuf[2] = 0x01;
		int off = 3;
		int nlen = v1.length() * 2;
		Tools.appendShort(m_sendbuf, off, nlen);
		off += 2;
		Tools.appendString(m_sendbuf, off, v1);
		off += nlen;
		m_sendbuf[off++] = 0x01;
		nlen = v2.length() * 2;
		Tools.appendShort(m_sendbuf, off, nlen);
		off += 2;
		Tools.appendString(m_sendbuf, off, v2);
		off += nlen;
		Tools.printBytes(m_sendbuf, off);
		m_parent.sendCmd(0x0d, m_sendbuf, off);
	}

	public void closeInteract() {
		cancelWait();
		Tools.print("<GameEigine>closeInteract:");
		m_interact = null;

		if (m_subst == 3) {
			m_subst = 0;
		}
		// The level-3 guide tip is shown once: its flag is cleared here and stored on the server
		// under key 13.
		if (m_role.m_guideTipFlag[6] && m_role.level == 3) {
			Tools.print("close need show tip ");
			goPromptMsg(tips[1]);
			m_role.m_guideTipFlag[6] = false;
			reqSaveVal((byte) 13, 1);
		}
	}

	/* 请求对话树节点 */
	public void reqDialogTree(int nodeId, int npcId) {
		int off = 0;
		Tools.appendInt(m_sendbuf, off, nodeId);
		off += 4;
		m_parent.sendCmd(168, m_sendbuf, off);
	}

	/* NPC交互答题包 */
	public void reqAnswerQuestion(int ans) {
		m_sendbuf[0] = (byte) ans;
		m_parent.sendCmd(169, m_sendbuf, 1);
	}

	public void endBattle() {
		// The battle is destroyed and dropped before collecting garbage so its resources can be
		// freed. m_inbat is cleared only after that.
		m_battle.destroy();
		m_battle = null;
		System.gc();
		m_inbat = false;
		// 确认战斗结束后的状态 进入MAP 新场景
		if (m_subst == 5) {
			if (m_map.mid != m_dmap) // destScene
			{
				Tools.printD("end battle and Enter newScene " + m_dmap);
				enterScene(m_dmap, m_dposx, m_dposy, m_dface);
				m_map.Reload();
				if (m_useBigJpgMap) {
					m_state = 2;
					m_subst = 0;
				}
			} else {
				m_map.Reload();
				m_map.center(m_role.posx, m_role.posy, m_role.offsetx, m_role.offsety);
				m_state = 2;
				m_subst = 0;
				if (m_interact != null && m_map.mid != m_interact.m_fromScene) {
					Tools.printD("Remove the interact that not belong this scene from battle!");
					m_interact = null;
				}
				// m_subst was set to 0 just above, so any interaction that survives always returns
				// to state 3.
				if (m_interact != null && m_subst == 0) {
					m_subst = 3;
				}
			}
			// A state saved by pushState before an interaction's battle takes priority over the
			// states chosen above.
			if (!m_bs.empty() && m_interact != null) {// 交互走的战斗结束后状态恢复
				m_subst = ((Integer) (m_bs.pop())).intValue();
			}
			MainMidlet.playBackGroundMusic(getMapBGMusic(m_map.mid));
		} else { // 维护背景音乐状态

			if (m_subst == 36) {
				if (m_zbRace != null) {
					m_subst = 47; // 争霸赛结束
				}
				m_battleMode = 0;
			}
			MainMidlet.playBackGroundMusic(getMapBGMusic(m_map.mid));
		}
		if (m_role.getridePet() != null && m_role.getridePet().m_id == 103) {
			m_role.resetPhenixRider();
		}
		if (m_role.getFollowPetID() == 103) {
			m_role.resetPhenixFollow();
		}
		// These checks run last, so an active tower overrides whatever state the scene logic
		// picked.
		if (m_stTower != null) {
			m_subst = 64;
		}
		if (m_dxslAff != null && m_dxslAff.m_showDeath) {
			m_dxslAff.m_deathTime = System.currentTimeMillis();
		}
		// 添加对等级之路怪物战斗结束后，场景还在等级之路场景的判定
		if (isInDXSL() && !m_map.isPass(m_role.posx, m_role.posy)) {
			reqOutEntrapment();
		}
		PlayerManager.getIns(this).resumeStep();
	}

	/* 地图对象菜单处理 */
	private void handleObjectMenu() {
		KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
		if (kr.key == 2) {
			// The server expects the chosen menu entry counted from 1, while the list index starts
			// at 0.
			reqMapObjectMenu(kr.value + 1);
			backMain();
		} else if (kr.key == 1) {
			backMain();
		}
	}
    private int[] m_submenu;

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
	public boolean				m_needLoadJlEff;

	private void recvRemoveNPC(ReadStream rs) {
		int nid = rs.decodeShort();
		findNPC(nid);
		removeNPC(nid);
	}

	private void recvRemoveNPCnew(ReadStream rs) {
		int nid = rs.decodeShort();
		// The lookup happens before the trigger handling so the NPC is only removed if it existed.
		CNPC npc = findNPC(nid);
		int res = rs.decodeByte();
		// The trigger byte is only present when res is 1.
		if (res == 1) {
			int tigId = rs.decodeByte();
			Tools.printD("remove " + nid + ",=" + res + ",d=" + tigId);
			if (tigId > 0) {
				if (m_unitBody != null) {
					// Trigger 11 and trigger 10 each replace m_unitOther with two fresh units.
					// Other ids go to initTrigger.
					if (tigId == 11) {
						m_unitBody.initFinalBing();
						m_unitOther = new MapUnit[2];
						m_unitOther[0] = new MapUnit(this);
						m_unitOther[1] = new MapUnit(this);
						m_unitOther[0].initFinalRightD();
						m_unitOther[1].initFinalLeftC();
					} else if (tigId == 10) {
						m_unitBody.removeAll();
						m_unitOther = new MapUnit[2];
						m_unitOther[0] = new MapUnit(this);
						m_unitOther[1] = new MapUnit(this);
						m_unitOther[0].initRightWandu();
						m_unitOther[1].initLeftChiyan();
					} else
						m_unitBody.initTrigger(tigId);
				}
			}
		}
		if (npc != null) {
			removeNPC(nid);
		}
	}

	private void recvMonster(ReadStream rs) {
		Tools.print("<GameEngine>recvMonster:");
		int num = rs.decodeByte();
		for (int i = 0; i < num; i++) {
			int nid = rs.decodeShort();
			int posx = rs.decodeByte();
			int posy = rs.decodeByte();
			int face = rs.decodeByte();
			Enemy e = addEnemy(nid, posx, posy, face);
			// A null enemy ends the loop, so the remaining entries in this packet are not read.
			if (e == null)
				break;
			e.type = rs.decodeByte();
			// Types 0, 2, 3, 4 and 5 carry only a picture id. Any other type carries player-style
			// looks.
			if (e.type == 0 || e.type == 2 || e.type == 3 || e.type == 4)
				e.picid = rs.decodeShort();
			else if (e.type == 5)
				e.picid = rs.decodeShort();
			else {
				if (rs.decodeByte() == 0)
					e.sex = false;
				else
					e.sex = true;
				// This list form has no weapon short before wlevel, unlike recvMonsterAdd.
				e.wlevel = rs.decodeByte();
				e.helmet = rs.decodeShort();
				e.hclass = rs.decodeByte();
				e.armor = rs.decodeShort();
				e.aclass = rs.decodeByte();
			}
		}
	}

	private void recvMonsterAdd(ReadStream rs) {
		Tools.print("<GameEngine>recvMonsterAdd:");
		int nid = rs.decodeShort();
		int posx = rs.decodeByte();
		int posy = rs.decodeByte();
		int face = rs.decodeByte();
		Enemy e = addEnemy(nid, posx, posy, face);
		if (e != null) {
			e.type = rs.decodeByte();
			if (e.type == 0 || e.type == 2 || e.type == 3 || e.type == 4)
				e.picid = rs.decodeShort();
			else if (e.type == 5)
				e.picid = rs.decodeShort();
			else {
				if (rs.decodeByte() == 0)
					e.sex = false;
				else
					e.sex = true;
				e.weapon = rs.decodeShort();
				e.wlevel = rs.decodeByte();
				e.helmet = rs.decodeShort();
				e.hclass = rs.decodeByte();
				e.armor = rs.decodeShort();
				e.aclass = rs.decodeByte();
			}
		}
	}

	private void recvMonsterRemove(ReadStream rs) {
		Tools.print("<GameEngine>recvMonsterRemove:");
		int nid = rs.decodeShort();
		removeEnemy(nid);
	}

	/**
	 * Every read below must follow the server's field order, because a skipped or extra read
	 * shifts all later fields. When the player is unknown, nothing past the id is read.
	 */
	private void recvQueryPlayerInfo(ReadStream rs) {
		int id = rs.decodeInt();
		NPlayer p = (NPlayer) PlayerManager.getIns(this).findPlayer(id);
		if (p != null) {
			p.name = rs.decodeString();
			p.nick = rs.decodeString();
			byte opt = rs.decodeByte();
			if (opt == 1)
				p.sex = true;
			else
				p.sex = false;
			p.level = rs.decodeByte();
			p.wuxing = rs.decodeByte();

			p.weapon = rs.decodeShort();
			p.wplevel = rs.decodeByte();
			p.armor = rs.decodeShort();
			p.aclass = rs.decodeByte();
			p.state = rs.decodeByte();
			p.etitle = rs.decodeShort();
			p.pkv = rs.decodeShort();
			p.m_isSeeking = rs.decodeByte() == 1;

			p.pet = rs.decodeShort();
			// Pet name, class and equipment are only sent when a pet id is present.
			if (p.pet != 0) {
				p.m_loadedPetId = 0;
				p.petName = rs.decodeString();
				p.pclass = rs.decodeByte();

				p.PetEquip = rs.decodeShort();
				p.PetEquipClass = rs.decodeByte();
			}

			p.m_ridePetId = rs.decodeShort();
			if (p.m_ridePetId > 0) {
				// The speed byte is scaled by 4, e.g. 5 becomes 20.
				p.MySpeed = rs.decodeByte() * 4;
				p.UpdatePlayerspeed();
				p.m_rideEquipId = rs.decodeShort();
				p.m_rideEquipClass = rs.decodeByte();
			} else
				p.setPlayerRide(0, 0, 0, 8);

			p.wpefflevel = rs.decodeByte();

			p.m_shapeState = rs.decodeByte();
			p.m_naming = rs.decodeByte();
			p.m_namingActive = p.m_naming > 0;

			p.m_AnimTypeInKunLun = rs.decodeByte();
			p.m_isInKunLun = p.m_AnimTypeInKunLun > 0;
			p.m_isZhuansheng = rs.decodeByte() == 1;
			p.m_xianmoType = rs.decodeByte();
			p.m_pandaType = rs.decodeByte();
			p.m_wingType = rs.decodeByte();

			p.m_fabaoType = rs.decodeByte();
			p.m_fabaoClass = rs.decodeByte();
			p.m_fabaoXian = rs.decodeByte();
			
			p.m_chenghaoIdx = rs.decodeByte();
			p.m_isTianduanLook = rs.decodeByte() == 1;
			
			p.m_jlType = rs.decodeByte();
			// This byte is always sent and must be consumed even when the player is not a
			// hellhound rider.
			int petSpeed = rs.decodeByte();
			if (p.isHellhoundRider()) {
				p.SetPlayerspeed(petSpeed*4);
				p.UpdatePlayerspeed();
			}
			int suits = rs.decodeByte();
			// Two values share one byte: the tens digit is the suit and the units digit is
			// shenbing, e.g. 37 gives suit 3 and shenbing 7.
			p.m_suit = suits / 10;
			p.m_shenbing = suits % 10;
			p.m_vipLv = rs.decodeByte();
			p.m_sbEffLv = rs.decodeByte();
			
			p.m_isTakenYu = rs.decodeByte()==1?true:false;
			
			// These two-slot arrays are indexed by recvUpdateNpInfo cases 13 to 16, which only run
			// once queryed is set below.
			p.m_zhenlingType = new int[2];
			p.m_zhenlingQua = new int[2];
			for (int i=0; i<2; i++){
				p.m_zhenlingType[i] = rs.decodeByte();
				p.m_zhenlingQua[i] = rs.decodeByte();
			}

			p.queryed = true;
			PlayerManager.getIns(this).dealRecved(p);
		} else {
			PlayerManager.getIns(this).dealRecvLeftPlayer(id);
		}
	}

	private void recvUpdatePlayer(ReadStream rs) {
		int id = rs.decodeInt();
		NPlayer p = (NPlayer) PlayerManager.getIns(this).findPlayer(id);
		// Updates for a player whose full info has not arrived yet are dropped unread.
		if (p != null && p.queryed) {
			int weapon = rs.decodeShort();
			int wplevel = rs.decodeByte();
			int armor = rs.decodeShort();
			int aclass = rs.decodeByte();
			int state = rs.decodeByte();
			p.etitle = rs.decodeShort();
			p.pkv = rs.decodeShort();
			p.m_isSeeking = rs.decodeByte() == 1;

			int petid = rs.decodeShort();
			if (petid != 0) {
				p.petName = rs.decodeString();
				int pclass = rs.decodeByte();
				int PetEquip = rs.decodeShort();
				int PetEquipClass = rs.decodeByte();
				p.changePet(petid, pclass, PetEquip, PetEquipClass);
			} else {
				// The class byte is sent even when there is no pet.
				int pclass = rs.decodeByte();
				p.changePet(petid, pclass);
			}
			
			petid = rs.decodeShort();
			int pspeed = 0;
			int petequipid= 0;
			int petequipclass= 0;
			if (petid != 0) {
				pspeed = rs.decodeByte();
				petequipid = rs.decodeShort();
				petequipclass = rs.decodeByte();
			}

			byte wpEffLv = rs.decodeByte();
			byte shape = rs.decodeByte();
			byte pandatype = rs.decodeByte();
			p.changePlayer(petid, pspeed, petequipid, petequipclass, weapon, wplevel, armor, aclass, state, wpEffLv, shape,
					pandatype);
		}
	}

	private void recvUpdateNpInfo(ReadStream rs) {
		int id = rs.decodeInt();
		// Changes to the local role arrive through other messages, so its own id is ignored here.
		if(id==m_role.id)
			return;
		
		NPlayer p = (NPlayer) PlayerManager.getIns(this).findPlayer(id);
		if (p != null && p.queryed) {

			int type = rs.decodeInt();
			int value = rs.decodeInt();
			switch (type) {
			case 1:
				// The byte casts keep only the low 8 bits of the int value.
				p.changeWing((byte) value);
				break;

			case 2:
				p.changeFabao(value);
				break;

			case 3:
				p.changeChenghao(value);
				break;

			case 4:
				p.changeTiduanLook((byte) value);
				break;

			case 5:
				int old = p.m_pandaType;
				p.m_pandaType = (byte) value;
				// The animation is reloaded only when the panda type actually changes.
				if (old != p.m_pandaType) {
					p.reloadAnim();
				}
				break;

			case 6:
				p.m_jlType = (byte) value;
				p.loadJianLingAnim();
				break;
				
			case 7:
				if (p.isHellhoundRider())
					p.setPlayerSpeed(value);
				break;
			case 8:
				p.m_suit = value / 10;
				p.m_shenbing = value % 10;
				p.loadAAnim();
				p.loadWAnim();
				p.loadWEAnim();
				break;
			case 9:
				p.m_naming = (byte) value;
				p.m_namingActive = p.m_naming > 0;
				break;
			case 10:
				p.m_vipLv = value;
				break;
			case 11:
				p.m_sbEffLv = value;
				p.loadWEAnim();
				break;
			case 12:
				p.m_isTakenYu = value==1?true:false;
				break;
			case 13:
				p.m_zhenlingType[0] = value;
				break;
			case 14:
				p.m_zhenlingType[1] = value;
				break;
			case 15:
				p.m_zhenlingQua[0] = value;
				p.loadZLingMonster();
				break;
			case 16:
				p.m_zhenlingQua[1] = value;
				p.loadZLingMonster();
				break;
			}
		}
	}

	private void recvQueryEquip(ReadStream rs) {
		int eid;
		// The equipment list always has 9 slots. A slot with an id above 0 is followed by a full
		// item record.
		for (int i = 0; i < 9; i++) {
			eid = rs.decodeShort();
			if (eid > 0) {
				PItem pi = new PItem(eid);
				readPItem(pi, rs);
				m_role.setEquip(i, pi);
			}
		}
		// A flag byte of 1 means a jianling record follows. Any other value clears the role's
		// jianling.
		if (rs.decodeByte() == 1) {
			JianLingItem jl = new JianLingItem();
			readJianLingItemPack(jl, rs);
			m_role.setJianLing(jl);
		} else
			m_role.clearJianLing();

		// load equip anim
		if (m_role.abody != null)
			m_role.changeAnim();
	}

	public void readZhenlingData(ZhenlingEqp zle, ReadStream rs) {
		// A null target returns before reading, so the stream is not advanced.
		if (zle == null) {
			return;
		}
		zle.stars = rs.decodeByte();
		zle.basicAttr = new int[4];
		zle.basicAttrVal = new String[4];
		zle.addedAttr = new int[4];
		zle.addedAttrVal = new int[4];
		zle.addedAttr2 = new int[2];
		zle.addedAttr2Val = new int[2];
		zle.xingAttr = new int[12];
		zle.xingAttrVal = new int[12];
		zle.xingAttrGe = new int[12];
		zle.stSkill = new int[3];
		zle.stSkillLv = new int[3];
		int i;
		for (i=0; i<4; i++){
			zle.basicAttr[i] = rs.decodeByte();
			zle.basicAttrVal[i] = rs.decodeString();
			zle.addedAttr[i] = rs.decodeByte();
			zle.addedAttrVal[i] = rs.decodeInt();
		}
		for (i=0; i<2; i++){
			zle.addedAttr2[i] = rs.decodeByte();
			zle.addedAttr2Val[i] = rs.decodeInt();
		}
		for (i=0; i<12; i++){
			zle.xingAttr[i] = rs.decodeByte();
			zle.xingAttrVal[i] = rs.decodeInt();
			zle.xingAttrGe[i] = rs.decodeByte();
		}
		for (i=0; i<3; i++){
			zle.stSkill[i] = rs.decodeByte();
			zle.stSkillLv[i] = rs.decodeByte();
		}
	}

	private void recvQueryPack(ReadStream rs) {
		int eid;
		// The count and slot index are unsigned, allowing up to 255. Each slot then requests its
		// own details.
		int num = rs.decodeUByte();
		for (int i = 0; i < num; i++) {
			int ind = rs.decodeUByte();
			eid = rs.decodeShort();

			PItem pi = new PItem(eid);
			pi.m_num = rs.decodeShort();
			m_role.setPack(ind, pi);
			reqInfoPack(ind);
		}
	}

	private void recvQueryGemPack(ReadStream rs) {
		m_role.m_visableGempack = rs.decodeByte();
		int num = rs.decodeByte();
		for (int i = 0; i < num; i++) {
			int ind = rs.decodeByte();
			int eid = rs.decodeShort();

			PItem pi = new PItem(eid);
			pi.m_num = rs.decodeByte();
			m_role.setGemPack(ind, pi);
		}

		// Only gem slot 0 has its details requested, and only if it is not already queried.
		PItem pi = getChar().getGemPack(0);
		if (pi != null && !pi.isQuery())
			reqInfoGemPack(0);
	}

	private void recvOtherPack(ReadStream rs) {
		int op = rs.decodeByte();
		int cid = rs.decodeInt();
		// op 0 is equipment for a viewed player, and any other value is an item from the trade
		// partner.
		if (op == 0) {
			// Chat takes priority, then the player-info screen when m_subst is 3, then an open
			// m_pinfo.
			if (m_wstate == 1) {
				if (m_useOldChat)
					m_chat.gotEquipInfo(rs);
				else
					m_chatnew.gotEquipInfo(rs);
			} else if (m_subst == 3) {
				if (cid == PlayerInfo.getIns(this).getID())
					PlayerInfo.getIns(this).getEquipInfo(rs);
			} else if (m_pinfo != null) {
				if (cid == m_pinfo.getID()) {
					m_pinfo.getEquipInfo(rs);
				}
			}
		} else {
			if (m_trade != null) {
				int ind = rs.decodeByte();
				// item id, not needed here
				rs.decodeShort();
				PItem pi = m_trade.getOItem(ind);
				readPItem(pi, rs);
			}
		}
	}

	/**
	 * op selects the jianling sub-message: 30 is the pack list, 31 is one slot's detail, 41 is the
	 * jianyi stone list, and 32, 34, 35 and 45 are results that either set m_needLoadJlEff or show
	 * the server's message.
	 */
	private void recvJianlingPack(int op, final ReadStream rs) {
		if (op == 30) {
			if (rs.decodeByte() == 1) {
				m_role.initJianlingPack();
				int num = rs.decodeByte();
				for (int i = 0; i < num; i++) {
					int ind = rs.decodeByte();
					int id = rs.decodeShort();
					int qal = rs.decodeByte();
					// The icon comes from the last two digits of the id, e.g. id 1234 gives 34 +
					// 2380 = 2414.
					int pic = id % 100 + 2380;
					JianLingItem jl = new JianLingItem(id, pic, qal);
					jl.enforceLv = rs.decodeByte();
					jl.canEnfore = rs.decodeByte() == 0;
					jl.jianlingLv = rs.decodeShort();
					jl.itemLock = rs.decodeByte() == 1;
					m_role.setJianLingPack(ind, jl);
				}
				// m_waitDataToInit names the screen that asked for this list, so the matching init
				// runs only after the pack is filled.
				if (m_jianlingSys != null) {
					if (m_jianlingSys.m_waitDataToInit == 1)
						m_jianlingSys.initForDuanzao(0);
					else if (m_jianlingSys.m_waitDataToInit == 2)
						m_jianlingSys.initForUpgrade();
					else if (m_jianlingSys.m_waitDataToInit == 3)
						m_jianlingSys.initForRefresh();
					else if (m_jianlingSys.m_waitDataToInit == 4)
						m_jianlingSys.initForCombine();
					else if (m_jianlingSys.m_waitDataToInit == 5)
						m_jianlingSys.initForDuanzao(1);
					else if (m_jianlingSys.m_waitDataToInit == 12)
						m_jianlingSys.initForJianyi();
					
				} else {
					JianLingItem jl = m_role.getJianLingPack(0);
					// With no jianling system open, only slot 0's detail is requested here, using
					// op 31.
					if (jl != null)
						reqInfoJianLingPack(0, 31);
				}

				if (m_needLoadJlEff)
					if (m_back != null)
						m_back.loadJlEffAnim();

			}
		} else if (op == 31) {
			int ind = rs.decodeByte();
			JianLingItem jl = m_role.getJianLingPack(ind);
			if (jl != null)
				readJianLingItemPack(jl, rs);

			if (m_jianlingSys != null) {
				if (m_jianlingSys.m_waitDataToInit == 6)
					m_jianlingSys.dealCombineData();
				else if (m_jianlingSys.m_waitDataToInit == 7)
					m_jianlingSys.dealRefreshSave();
				else if (m_jianlingSys.m_waitDataToInit == 8)
					m_jianlingSys.figureRefreshCost();
				else if (m_jianlingSys.m_waitDataToInit == 9)
					m_jianlingSys.figureDuanzaoCost();
				else if (m_jianlingSys.m_waitDataToInit == 11)
					m_jianlingSys.reloadJyStageAni();
				else if (m_jianlingSys.m_waitDataToInit == 14)
					m_jianlingSys.reloadJyStageAni();
			}
		} else if (op == 32) {
			if (rs.decodeByte() == 1) {
				int jianhun = rs.decodeInt();
				addScrollTip("销毁成功！获得剑魂×" + jianhun);
				m_needLoadJlEff = true;
			} else {
				String msg = rs.decodeString();
				addScrollTip(msg);
			}
		} else if (op == 34) {
			if (rs.decodeByte() == 1) {
				m_needLoadJlEff = true;
			} else {
				String msg = rs.decodeString();
				addScrollTip(msg);
			}
		} else if (op == 35) {
			if (rs.decodeByte() == 1) {
				m_needLoadJlEff = true;
			} else {
				String msg = rs.decodeString();
				addScrollTip(msg);
			}
		} else if (op == 41) {
			int r = rs.decodeByte();
			if (r == 1) {
				m_role.initJianYiPack();
				int num = rs.decodeByte();
				for (int i = 0; i < num; i++) {
					JianYiStoneItem jys = new JianYiStoneItem();
					jys.idx = i;
					jys.mid = rs.decodeByte();
					jys.attrId = rs.decodeByte();
					jys.stars = rs.decodeByte();
					jys.lock = rs.decodeByte() == 1;
					jys.attrVal = rs.decodeString();
					// The stone icon is offset from mid, e.g. mid 3 gives 2424. idx is the loop
					// position, not a value read from the stream.
					jys.pic = jys.mid + 2421;
					m_role.setJianyiPack(i, jys);
				}
				m_role.m_jianyiQueryed = true;

				if (m_jianlingSys != null) {
					m_jianlingSys.figureJianyiStone();
				}
			}
		} else if (op == 45) {
			int r = rs.decodeByte();
			if (r == 1) {
				m_needLoadJlEff = true;
			} else {
				String msg = rs.decodeString();
				addScrollTip(msg);
			}
		}
	}

	private void recvSkillDesc(ReadStream rs) {
		int sid = rs.decodeShort();
		String desc = rs.decodeString();
		// The second string is read only to keep the stream aligned.
		rs.decodeString();

		SkillDef sd = findSkill(sid);
		if (sd != null) {
			sd.desc = desc;
		}
	}

	private void recvOtherPet(ReadStream rs) {
		int res = rs.decodeByte();
		if (res == 1) {
			int cid = rs.decodeInt();
			int ind = rs.decodeByte();

			// Here an open trade takes priority over chat, unlike recvOtherPack.
			if (m_trade != null) {
				Pet pet = m_trade.getOPet(ind);
				if (pet != null) {
					readPet(pet, rs);
					pet.m_queryed = true;
				}
			} else if (m_wstate == 1) {
				if (m_useOldChat) {
					if (m_chat != null)
						m_chat.gotPetInfo(rs);
				} else {
					if (m_chatnew != null)
						m_chatnew.gotPetInfo(rs);
				}
			} else if (m_subst == 3) {
				if (cid == PlayerInfo.getIns(this).getID())
					PlayerInfo.getIns(this).getPetInfo(rs);
			} else if (m_pinfo != null) {
				if (cid == m_pinfo.getID()) {
					m_pinfo.getPetInfo(rs);
				}
			}
		}
	}
	public static int m_Ploadstate = 0;
	private String m_info;
	public int m_chestState;
	public int[][] m_everyDayItems;
	public int[] m_newItem;

	public void readPet(Pet pet, ReadStream recv_stream) {
		if (pet != null) {
			pet.m_id = recv_stream.decodeShort();
			pet.m_locked = recv_stream.decodeByte() == 1;
			String name = recv_stream.decodeString();
			pet.setName(name);
			pet.m_type = recv_stream.decodeByte();

			// a change of state bit 8 forces the pet images to reload
			int olddata = pet.m_state;
			pet.m_state = recv_stream.decodeByte();
			// XOR keeps only the bits that changed. For example, old state 12 and new state 4 give
			// 8, so the reload flag is set.
			if (((pet.m_state ^ olddata) & 8) != 0) {
				m_Ploadstate = 1;
			}

			pet.m_xiang = recv_stream.decodeByte();
			pet.m_level = (short) recv_stream.decodeUByte();
			pet.m_exp = recv_stream.decodeInt();
			pet.m_hp = recv_stream.decodeInt();
			pet.m_maxhp = recv_stream.decodeInt();
			pet.m_mp = recv_stream.decodeInt();
			pet.m_maxmp = recv_stream.decodeInt();
			pet.m_physicalAttack = recv_stream.decodeInt();
			pet.m_magicAttack = recv_stream.decodeInt();
			pet.m_attackspeed = recv_stream.decodeInt();
			pet.m_defence = recv_stream.decodeInt();
			pet.m_wuxue = recv_stream.decodeInt();
			pet.m_xiuwei = recv_stream.decodeInt();
			pet.m_life = recv_stream.decodeShort();
			pet.m_loyalty = recv_stream.decodeByte();
			pet.m_intimacy = recv_stream.decodeInt();

			// a changed equipment on a ridden pet also forces a reload
			olddata = pet.m_equipid;
			pet.m_equipid = recv_stream.decodeShort();
			if (olddata != pet.m_equipid && pet.isRiding()) {
				m_Ploadstate = 1;
			}
			if (pet.m_equipid != 0) {
				// The equipment record sits inline in the middle of the pet record, so readPItem
				// must consume exactly its own bytes or every later field shifts.
				pet.m_Equip = new PItem(pet.m_equipid);
				readPItem(pet.m_Equip, recv_stream);
			} else {
				pet.m_Equip = null;
			}

			pet.m_speed = recv_stream.decodeByte();
			int j;
			for (j = 0; j < 5; j++) {
				// Attributes are read here as unsigned shorts, 0 to 65535, while readBankPet reads
				// them signed.
				int v = recv_stream.decodeUShort();
				pet.setAttr(j, v);
			}
			pet.m_apoint = recv_stream.decodeShort();
			for (j = 0; j < 5; j++) {
				int v = recv_stream.decodeShort();
				pet.m_growup[j] = (short) v;
			}

			pet.clearSkill();
			// The count is a signed byte. A value above 127 comes out negative, and then the loop
			// reads no skills.
			int num = recv_stream.decodeByte();
			for (int i = 0; i < num; i++) {
				int sid = recv_stream.decodeShort();
				int lv = recv_stream.decodeUByte();
				pet.addSkill(sid, lv);
			}

			pet.m_takeLv = recv_stream.decodeShort();
			pet.m_sex = recv_stream.decodeByte() == 1;
			pet.m_character = recv_stream.decodeByte();
			pet.m_charBackup = recv_stream.decodeByte();
			pet.m_jieCnt = recv_stream.decodeByte();
			// This must run after m_id is read, because the monster is looked up by that id.
			Monster pm = findMonster(pet.m_id);
			pet.setMonster(pm);
		}
	}

	public void readPetAttrs(Pet pet, ReadStream recv_stream) {
		if (pet != null) {
			// These are the same eight ints, in the same order, as the hp through defence block of
			// readPet.
			pet.m_hp = recv_stream.decodeInt();
			pet.m_maxhp = recv_stream.decodeInt();
			pet.m_mp = recv_stream.decodeInt();
			pet.m_maxmp = recv_stream.decodeInt();
			pet.m_physicalAttack = recv_stream.decodeInt();
			pet.m_magicAttack = recv_stream.decodeInt();
			pet.m_attackspeed = recv_stream.decodeInt();
			pet.m_defence = recv_stream.decodeInt();
		}
	}

	public void readBankPet(Pet pet, ReadStream recv_stream) {
		// the pet id sent for bank pets is skipped
		recv_stream.decodeShort();
		pet.m_locked = recv_stream.decodeByte() == 1;
		String name = recv_stream.decodeString();
		pet.setName(name);
		pet.m_type = recv_stream.decodeByte();
		pet.m_xiang = recv_stream.decodeByte();
		pet.m_level = (short) recv_stream.decodeUByte();
		pet.m_exp = recv_stream.decodeInt();
		pet.m_hp = recv_stream.decodeInt();
		pet.m_maxhp = recv_stream.decodeInt();
		pet.m_mp = recv_stream.decodeInt();
		pet.m_maxmp = recv_stream.decodeInt();
		pet.m_physicalAttack = recv_stream.decodeInt();
		pet.m_magicAttack = recv_stream.decodeInt();
		pet.m_attackspeed = recv_stream.decodeInt();
		pet.m_defence = recv_stream.decodeInt();
		pet.m_wuxue = recv_stream.decodeInt();
		pet.m_xiuwei = recv_stream.decodeInt();
		pet.m_life = recv_stream.decodeShort();
		pet.m_loyalty = recv_stream.decodeByte();
		pet.m_intimacy = recv_stream.decodeInt();
		pet.m_equipid = recv_stream.decodeShort();
		if (pet.m_equipid != 0) {
			pet.m_Equip = new PItem(pet.m_equipid);
			readPItem(pet.m_Equip, recv_stream);
		} else {
			pet.m_Equip = null;
		}
		pet.m_speed = recv_stream.decodeByte();
		int j;
		for (j = 0; j < 5; j++) {
			int v = recv_stream.decodeShort();
			pet.setAttr(j, v);
		}
		pet.m_apoint = recv_stream.decodeShort();
		for (j = 0; j < 5; j++) {
			int v = recv_stream.decodeShort();
			pet.m_growup[j] = (short) v;
		}
		pet.clearSkill();
		int num = recv_stream.decodeByte();
		for (int i = 0; i < num; i++) {
			int sid = recv_stream.decodeShort();
			int lv = recv_stream.decodeUByte();
			pet.addSkill(sid, lv);
		}
		pet.m_sex = recv_stream.decodeByte() == 1;
		pet.m_character = recv_stream.decodeByte();
		pet.m_jieCnt = recv_stream.decodeByte();
		Monster pm = findMonster(pet.m_id);
		pet.setMonster(pm);
	}

	private void recvQueryPet(ReadStream recv_stream) {
		// This rewinds to the start of the buffer, so the pet count is the first byte of this
		// message.
		recv_stream.setCursor(0);
		int num = recv_stream.decodeByte();
		for (int i = 0; i < num; i++) {
			Pet pet = new Pet();
			readPet(pet, recv_stream);
			// Pets fill slots 0 to num-1 in arrival order. loadPet runs once, after all of them
			// are added.
			m_role.addPet(i, pet);
		}
		m_role.loadPet();
	}

	private void recvUpdatePetSkill(ReadStream recv_stream) {
		int ind = recv_stream.decodeByte();
		int sid = recv_stream.decodeShort();
		int level = recv_stream.decodeUByte();
		Pet pet = m_role.getPet(ind);
		if (pet != null) {
			pet.addSkill(sid, level);
		}
	}

	private void recvUpdatePet(ReadStream recv_stream) {
		int opt = recv_stream.decodeByte();

		if (opt == 1) { /*init*/
			int ind = recv_stream.decodeByte();
			Pet temp = new Pet();
			readPet(temp, recv_stream);

			m_role.addPet(ind, temp);
		} else if (opt == 0) {
			int ind = recv_stream.decodeByte();
			m_role.removePet(ind);
			if (m_petshow != null) {
				m_petshow.removePet(ind);
				m_petshow.updatePetSort();
			}
		} else if (opt == 2) {
			int ind = recv_stream.decodeByte();

			Pet temp = m_role.getPet(ind);
			if (temp != null) {
				readPet(temp, recv_stream);
				m_role.updatePState(ind);

				if (m_petshow != null) {
					// The sort is refreshed only when a saved state exists (nonzero) and the new
					// state differs from it.
					if (temp.m_state != m_petshow.m_petSavedState
							&& m_petshow.m_petSavedState != 0) {
						m_petshow.updatePetSort();
					}

					if (temp.getPClass() >= 4 && Tools.DEBUG) {
						if (m_petshow.m_cheatGuiyuan) {
							int all = temp.getGrowupTotal()
									- temp.getMinGuTotal();
							int tot = temp.getMaxGuTotal();
							m_petshow.setTip("成功了！看看！" + all + "/" + tot);
							m_petshow.m_cheatGuiyuan = false;
						}
					}
				}
			}
		} else if (opt == 99) {
			int ind = recv_stream.decodeByte();
			Pet temp = m_role.getPet(ind);
			if (temp != null) {
				readPet(temp, recv_stream);
				m_role.updatePState(ind);
			}
		} else if (opt == 11) {
			// Only a success byte of 1 is followed by index and equipment id. Any other value is
			// followed by a message string.
			int ok = recv_stream.decodeByte();
			if (ok == 1) {
				int ind = recv_stream.decodeByte();
				int eqpId = recv_stream.decodeShort();
				Pet pet = GameEngine.getChar().getPet(ind);

				if (pet != null) {
					if (isPetSpecEqp(eqpId)) {
						if (isPetFitEquip(pet.m_id, eqpId)) {
							if (pet.getPClass() >= 4) {
								addScrollTip("装备成功！宠铠专属属性、成长属性已生效！");
							} else {
								addScrollTip("装备成功！宠铠专属属性已生效！");
							}
						} else {
							addScrollTip("装备成功！宠铠专属属性、成长属性无法生效！");
						}
					} else {
						addScrollTip("装备成功！");
					}
				}
			} else {
				String msg = recv_stream.decodeString();
				addScrollTip(msg);
			}
		} else if (opt == 21) {
			int ind = recv_stream.decodeByte();
			Pet temp = m_role.getPet(ind);

			if (temp != null && m_petshow != null) {
				int back = recv_stream.decodeByte();
				m_petshow.startQiling(back);
			}
		} else if (opt == 22) {
			int ind = recv_stream.decodeByte();
			Pet temp = m_role.getPet(ind);

			if (temp != null) {
				if (m_petshow != null) {
					temp.m_character = recv_stream.decodeByte();
					temp.m_charBackup = 0;
				}
				readPetAttrs(temp, recv_stream);
			}
		} else if (opt == 23) {
			int ind = recv_stream.decodeByte();
			Pet temp = m_role.getPet(ind);

			if (temp != null && m_petshow != null) {
				temp.m_sex = recv_stream.decodeByte() == 1 ? true : false;
				addScrollTip("宠物性别更换成功！");
			}
		}
	}

	private void recvUpdatePetParam(ReadStream recv_stream) {
		Tools.print("<recvUpdatePetParam:");
		int ind = recv_stream.decodeByte();
		int opt = recv_stream.decodeByte();
		int temp = recv_stream.decodeInt();
		Pet pet = m_role.getPet(ind);

		if (pet != null) {
			switch (opt) {
			case 1:

				m_role.updatePState(ind, temp);
				if (m_subst == 9) {
					m_petshow.updatePetSort();
				}
				break;
			case 5:
				pet.m_hp = temp;
				break;
			case 6:
				pet.m_mp = temp;
				break;
			case 15:
				pet.m_maxhp = temp;
				break;
			case 16:
				pet.m_maxmp = temp;
				break;
			case 17:
				pet.m_physicalAttack = temp;
				break;
			case 18:
				pet.m_magicAttack = temp;
				break;
			case 19:
				pet.m_attackspeed = temp;
				break;
			case 20:
				pet.m_defence = temp;
				break;
			case 21:
				// The value is sent as an int and cut to its low 16 bits. For example, 70000
				// becomes 70000 - 65536 = 4464.
				pet.m_speed = (short) temp;
				m_role.loadPet();
				break;
			case 22:
				pet.m_Equip.m_duration = (short) temp;
				break;
			case 3:
				pet.m_wuxue = temp;
				break;
			case 23:
				pet.m_xiuwei = temp;
				break;
			case 12:
				pet.m_life = (short) temp;
				break;
			case 13:
				pet.m_loyalty = (short) temp;
				break;
			case 14:
				pet.m_intimacy = temp;
				break;
			case 24:

				m_role.reloadPetLuminous(ind);
				if (m_petshow != null) {
					m_petshow.reloadPet();
				}
				break;
			case 25: {
				int old = pet.m_Equip.m_class;
				// The pet is reloaded only when the equipment class actually changes.
				if (old != temp) {
					pet.m_Equip.m_class = (byte) temp;

					m_role.loadPet();
					if (m_petshow != null)
						m_petshow.reloadPet();
				}
				break;
			}
			}
		}
	}

	private void recvQuerySkill(ReadStream recv_stream) {
		int length = recv_stream.decodeByte();

		for (int i = 0; i < length; i++) {
			int id = recv_stream.decodeShort();
			int lv = recv_stream.decodeShort();
			m_role.addSkill(id, lv);
		}

		int addlv = recv_stream.decodeShort();
		m_role.setAddLevel(addlv);
	}

	private void recvQueryTitle(ReadStream recv_stream) {
		int length = recv_stream.decodeByte();

		if (m_role.m_titles == null)
			m_role.m_titles = new short[15];

		// Every slot is reset to -1 before the list is applied, so titles from an earlier list do
		// not remain. The array is allocated only once, with 15 slots.
		for (int i = 0; i < m_role.m_titles.length; i++) {
			m_role.m_titles[i] = -1;
		}

		for (int i = 0; i < length; i++) {
			int id = recv_stream.decodeShort();
			int state = recv_stream.decodeByte();
			m_role.addTitle(id);
			// A state of 1 marks the title that is currently set.
			if (state == 1) {
				m_role.setTitle(id);
			}
		}
	}

	private void recvQueryNick(ReadStream recv_stream) {
		// The count is unsigned, from 0 to 255. All three arrays are replaced with new ones of
		// that length.
		int length = recv_stream.decodeUByte();
		m_role.m_nicks = new String[length];
		m_role.m_nickSt = new int[length];
		m_role.m_nick_descs = new String[length];

		int i = 0;
		for (i = 0; i < length; i++) {
			m_role.m_nickSt[i] = -1;
		}

		for (i = 0; i < length; i++) {
			m_role.m_nicks[i] = recv_stream.decodeString();
			m_role.m_nickSt[i] = recv_stream.decodeByte();
			m_role.m_nick_descs[i] = recv_stream.decodeString();
		}

		if (m_badge != null)
			m_badge.setNickTotal(length);
	}

	private void recvEverydayChest(ReadStream recv_stream) {
		m_everyDayItems = new int[9][3];
		// Each row holds a flag byte, an item id short and a byte. Row 0 comes before the info
		// string, and rows 1 to 8 come after it.
		m_everyDayItems[0][0] = recv_stream.decodeByte();
		m_everyDayItems[0][1] = recv_stream.decodeShort();
		m_everyDayItems[0][2] = recv_stream.decodeByte();
		m_info = recv_stream.decodeString();
		for (int i = 1; i <= 8; i++) {
			m_everyDayItems[i][0] = recv_stream.decodeByte();
			m_everyDayItems[i][1] = recv_stream.decodeShort();
			m_everyDayItems[i][2] = recv_stream.decodeByte();
		}
		// The chest is marked as pending and not yet taken. Type 1 selects the daily chest in
		// setEveryDayChest.
		m_role.m_cooled = true;
		m_chestType = 1;
		m_role.m_gained = false;
	}

	private void setNewerChest() {
		m_chest = new Chest(this, m_chestType);
		m_chest.init();
		m_chest.m_Info = m_info;
		// This depends on recvNewComerChest having filled m_newItem as {item id, count}.
		m_chest.newItem = new PItem(m_newItem[0]);
		m_chest.newItem.m_num = m_newItem[1];
		if (m_chest.newItem.m_item == null)
			m_chest.newItem.m_item = ItemManager.getInstance().getItem(
					m_chest.newItem.getID());
		m_chest.newItem.m_image = ImageManager.getIns().getItemImage(
				m_chest.newItem.m_item.m_pic);

		m_chest.m_newItem = new int[2];
		// The chest shares this array with the engine, so it is not a copy.
		m_chest.m_newItem = m_newItem;
		m_role.m_cooled = false;
		// The claim request is sent only after the chest view is fully built.
		reqNewChest();
		m_role.m_gained = true;
	}

	public void reqNewChest() {
		m_parent.sendCmd(143, GameEngine.m_sendbuf,
				0);
	}

	public void reqEveryDayChest() {
		// Command 144 is sent with an empty payload (length 0).
		m_parent.sendCmd(144,
				GameEngine.m_sendbuf, 0);
	}

	private void setEveryDayChest() {
		Tools.print("---- setEveryDayChest");
		this.m_chest = new Chest(this, m_chestType);
		this.m_chest.init();
		// destroyChestData sets -1 to mean no chest data. It is raised to 0 once a chest is built.
		if (m_chestState < 0)
			m_chestState = 0;
		this.m_chest.m_Info = this.m_info;
		this.m_chest.everyDayItems = new PItem[this.m_everyDayItems.length];
		for (int i = 0; i < this.m_everyDayItems.length; i++) {
			// Only rows flagged 1 get an item. The other entries stay null.
			if (this.m_everyDayItems[i][0] == 1) {
				this.m_chest.everyDayItems[i] = new PItem(
						this.m_everyDayItems[i][1]);
				if (this.m_chest.everyDayItems[i].m_item == null)
					this.m_chest.everyDayItems[i].m_item = ItemManager
							.getInstance().getItem(
									this.m_chest.everyDayItems[i].getID());
				this.m_chest.everyDayItems[i].m_image = ImageManager.getIns()
						.getItemImage(
								this.m_chest.everyDayItems[i].m_item.m_pic);
			}
		}
		this.m_chest.m_everyDayItems = new int[this.m_everyDayItems.length][3];
		this.m_chest.m_everyDayItems = this.m_everyDayItems;
		this.m_chest.setEveryDayItem();
		m_role.m_cooled = false;
	}

	public void destroyChestData() {
		Tools.print("<GameEngine>destory ChestData");
		m_newItem = null;
		// -1 marks that no chest data is loaded.
		m_chestState = -1;
		m_info = null;
		if (m_everyDayItems != null) {
			for (int i = 0; i < m_everyDayItems.length; i++) {
				m_everyDayItems[i] = null;
			}
			m_everyDayItems = null;
		}
	}

	private void recvNewComerChest(ReadStream recv_stream) {
		m_newItem = new int[2];
		m_newItem[0] = recv_stream.decodeShort();
		m_newItem[1] = recv_stream.decodeByte();
		m_info = recv_stream.decodeString();
		m_role.m_cooled = true;
		// Type 0 selects the newcomer chest.
		m_chestType = 0;
		m_role.m_gained = false;
	}

	private void recvUpdateTitle(ReadStream recv_stream) {
		int op = recv_stream.decodeByte();
		int tid = recv_stream.decodeShort();

		// Only op 0 (change) and op 1 (remove) are handled. The title id is read either way.
		if (op == 0) {
			m_role.changeTitle(tid);
		} else if (op == 1) {
			m_role.removeTitle(tid);
			Tools.print("recvUpdateTitle:Remove Title" + tid);
		}
	}

	private void recvJump_Point(ReadStream recv_stream) {
		int op = recv_stream.decodeByte();
		if (op == 0) {

			if (m_map == null)
				m_map = new Map(this);

			if (m_map.extrtrans != null)
				m_map.extrtrans = null;

			// A new Trans replaces any earlier one. Only the source coordinates are set, each from
			// one byte.
			m_map.extrtrans = new Trans();
			m_map.extrtrans.srcx = recv_stream.decodeByte();
			m_map.extrtrans.srcy = recv_stream.decodeByte();

		}
	}

	private void recvUpdateSkill(ReadStream recv_stream) {
		int id = recv_stream.decodeShort();
		int lv = recv_stream.decodeShort();
		m_role.addSkill(id, lv);
	}

	private void recvPetSkill(ReadStream recv_stream) {
		int ind = recv_stream.decodeByte();
		int num = recv_stream.decodeByte();

		Pet pet = m_role.getPet(ind);
		if (pet != null) {
			pet.clearSkill();
		}

		// Skill entries are read even when no pet is at the index, so the stream stays aligned for
		// any later reads.
		for (int j = 0; j < num; j++) {
			int id = recv_stream.decodeShort();
			int lv = recv_stream.decodeUByte();
			if (pet != null) {
				pet.addSkill(id, lv);
			}
		}
	}

	private static String xiangName(int xiang) {
		// The value is 1-based: xiang 1 maps to XiangName[0]. Anything out of range gives an empty
		// string.
		if (xiang >= 1 && xiang <= Const.XiangName.length) {
			return String.valueOf(Const.XiangName[xiang - 1]);
		}
		return "";
	}

	private void recvTeam(ReadStream recv_stream) {
		byte opt = recv_stream.decodeByte();
		if (opt == 1) {
			int ret = recv_stream.decodeByte();
			if (ret == 1) {
				addScrollTip("创建队伍成功");
			}
		} else if (opt == 3) {
			// The team dialog is created on first use and reused afterwards.
			if (m_team == null)
				m_team = new TeamD(this);
			m_team.gotNearTeam(recv_stream);
			m_subst = 7;
		} else if (opt == 4) {
			int id = recv_stream.decodeInt();
			String name = recv_stream.decodeString();
			int xiang = recv_stream.decodeByte();
			int level = recv_stream.decodeByte();
			Tools.print("team opt 4---");
			// The request fields are always read, so the stream stays aligned even when prompts
			// are turned off.
			if (!m_role.m_bRecvTeamReq)
				goPromptOpt(4, id, name + "["
						+ xiangName(xiang) + "," + level
						+ "]请求加入队伍?");

		} else if (opt == 6) {
			int id = recv_stream.decodeInt();
			String name = recv_stream.decodeString();
			int xiang = recv_stream.decodeByte();
			int level = recv_stream.decodeByte();
			if (!m_role.m_bRecvTeamReq)
				goPromptOpt(5, id, name + "["
						+ xiangName(xiang) + "," + level
						+ "]邀请你加入队伍?");
		} else if (opt == 7) {
			if (m_team == null)
				m_team = new TeamD(this);
			m_team.gotIdle(recv_stream);
			m_subst = 7;
		} else if (opt == 8) {
			if (m_team == null)
				m_team = new TeamD(this);
			m_team.gotMember(recv_stream);
			m_subst = 7;
		} else if (opt == 14) {
			int id = recv_stream.decodeInt();
			String name = recv_stream.decodeString();
			int xiang = recv_stream.decodeByte();
			int level = recv_stream.decodeByte();
			if (!m_role.m_bRecvTeamReq)
				goPromptOpt(9, id, name + "["
						+ xiangName(xiang) + "," + level
						+ "]邀请你返回队伍?");
		}
	}

	private void recvUpdatePack(ReadStream recv_stream) {
		int ind = recv_stream.decodeUByte();
		int id = recv_stream.decodeShort();
		// Id 0 empties the slot, and no further bytes follow for it.
		if (id == 0)
			m_role.clearPack(ind);
		else {
			PItem pi = m_role.getPack(ind);
			if (pi == null) {
				pi = new PItem(id);
				pi.m_num = recv_stream.decodeShort();
				m_role.setPack(ind, pi);
			} else {
				// A different item id drops the cached item and image so they are looked up again.
				if (pi.m_id != id) {
					pi.m_image = null;
					pi.m_item = null;
				}
				pi.m_id = (short) id;
				pi.m_num = recv_stream.decodeShort();
			}
			// Two bytes before the item detail are skipped unread.
			recv_stream.skip(2);
			readPItem(pi, recv_stream);
		}
	}

	private void recvUpdateEquip(ReadStream recv_stream) {
		int ind = recv_stream.decodeByte();
		int id = recv_stream.decodeShort();
		if (id == 0)
			m_role.clearEquip(ind);
		else {
			PItem pi = new PItem(id);

			readPItem(pi, recv_stream);
			// The main-equipment flag follows the item detail. 1 means main.
			boolean ismain = recv_stream.decodeByte() == 1 ? true : false;
			m_role.updateEquip(ind, pi, ismain);
		}
	}
    private int        m_hpNumber;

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
  
    public int m_chnInfo;//Chanel info;
   
    private void recvUpdateTask(ReadStream rs){
	int op = rs.decodeByte();
	int tid = rs.decodeShort();
	// Op 0 removes, 1 adds with a name, 2 updates; any other op is ignored.
	if(op == 0){
	    m_role.removeTask(tid);
	}
	else if(op == 1){
	    String name = rs.decodeString();
	    m_role.addTask(tid,name);
	}
	else if(op == 2){
	    m_role.updateTask(tid);
	}
    }
    public void readPItem(PItem pi,ReadStream rs){
	if(pi == null)
	    return;

	// Fields must be read in exactly the order the sender writes them. Each type branch consumes a
	// different layout, and a type with no branch reads nothing past the type byte.
	byte info=rs.decodeByte();
	pi.setIdxedAttr(info);
	pi.m_isXianqi = rs.decodeByte() == 1;
	
	pi.m_type = rs.decodeByte();
	if(pi.m_type < 6){ //attack type;
	    pi.m_level = rs.decodeByte();
	    pi.m_attack = rs.decodeShort();
	    pi.m_ulevel = rs.decodeByte();
	    pi.m_class = rs.decodeByte();
	    pi.m_state = rs.decodeByte();
	    pi.m_battr = rs.decodeByte();
	    pi.m_limitt = rs.decodeByte();
	    pi.m_limitv = rs.decodeShort();
	    int nattr = rs.decodeByte();
	    pi.clearAttr();
	    for(int i = 0;i < nattr;i++){
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt,attrv);
	    }
	    nattr = rs.decodeByte();
	    if(nattr > 0){
		for(int i = 0;i < nattr;i++){
		    int attrt = rs.decodeByte();
		    short attrv = rs.decodeShort();
		    // The count and position are passed with each pair, so addRedAttr sees the whole set
		    // size on every call.
		    pi.addRedAttr(nattr,i,attrt,attrv);
		}
	    }
	    pi.m_duration = rs.decodeShort();
	}
	else if(pi.m_type < 9){
	    pi.m_level = rs.decodeByte();
	    pi.m_defence = rs.decodeShort();
	    pi.m_addhp = rs.decodeShort();
	    pi.m_addmp = rs.decodeShort();
	    pi.m_ulevel = rs.decodeByte();
	    pi.m_class = rs.decodeByte();
	    pi.m_state = rs.decodeByte();
	    pi.m_battr = rs.decodeByte();
	    
	    pi.m_limitt = rs.decodeByte();
	    pi.m_limitv = rs.decodeShort();
	    int nattr = rs.decodeByte();
	    pi.clearAttr();
	    for(int i = 0;i < nattr;i++){
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt,attrv);
	    }
	    nattr = rs.decodeByte();
	    if(nattr > 0){
		for(int i = 0;i < nattr;i++){
		    int attrt = rs.decodeByte();
		    short attrv = rs.decodeShort();
		    pi.addRedAttr(nattr,i,attrt,attrv);
		}
	    }
	    pi.m_duration = rs.decodeShort();
	}
	else if(pi.m_type == 9){
	    pi.m_level = rs.decodeByte();
	    pi.m_defence = rs.decodeShort();
	    pi.m_speed = rs.decodeShort();
	    pi.m_ulevel = rs.decodeByte();
	    pi.m_class = rs.decodeByte();
	    pi.m_state = rs.decodeByte();
	    pi.m_battr = rs.decodeByte();
	    
	    pi.m_limitt = rs.decodeByte();
	    pi.m_limitv = rs.decodeShort();
	    int nattr = rs.decodeByte();
	    pi.clearAttr();
	    for(int i = 0;i < nattr;i++){
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt,attrv);
	    }
	    nattr = rs.decodeByte();
	    if(nattr > 0){
		for(int i = 0;i < nattr;i++){
		    int attrt = rs.decodeByte();
		    short attrv = rs.decodeShort();
		    pi.addRedAttr(nattr,i,attrt,attrv);
		}
	    }
	    pi.m_duration = rs.decodeShort();
	}
	else if(pi.m_type < 13){
	    pi.m_level = rs.decodeByte();
	    
	    // A single short is routed by type: 10 to mp, 11 to hp, 12 to attack. These types carry no
	    // limit value or duration.
	    int v = rs.decodeShort();
	    if(pi.m_type == 10)
		pi.m_addmp = (short)v;
	    else if(pi.m_type == 11)
		pi.m_addhp = (short)v;
	    else
		pi.m_attack = (short)v;
	    
	    pi.m_ulevel = (short)rs.decodeUByte();
	    pi.m_class = rs.decodeByte();
	    pi.m_state = rs.decodeByte();
	    pi.m_battr = rs.decodeByte();

	    int nattr = rs.decodeByte();
	    pi.clearAttr();
	    for(int i = 0;i < nattr;i++){
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt,attrv);
	    }
	    nattr = rs.decodeByte();
	    if(nattr > 0){
		for(int i = 0;i < nattr;i++){
		    int attrt = rs.decodeByte();
		    short attrv = rs.decodeShort();
		    pi.addRedAttr(nattr,i,attrt,attrv);
		}
	    }
	    // Only type 11 carries a name, and it comes before the limit byte.
	    if(pi.m_type==11)
	    	pi.m_lovername=rs.decodeString();
	    pi.m_limitt=rs.decodeByte();
	}
	else if(pi.m_type == 13){
	    // The pair is always consumed, but it is stored only when attrt is positive.
	    int attrt = rs.decodeByte();
	    short attrv = rs.decodeShort();
	    pi.clearAttr();
	    if(attrt > 0){
		pi.addAttr(attrt,attrv);
	    }
	    pi.m_level = rs.decodeByte();
	    pi.m_battr = rs.decodeByte();
	}
	else if(pi.m_type == 15){
	    pi.m_level = rs.decodeByte();
	    pi.m_duration = rs.decodeInt();
	}
	else if(pi.m_type == 16
		|| pi.m_type == 14){
	    pi.m_mode = rs.decodeByte();
	    pi.m_addhp = rs.decodeShort();
	    pi.m_addmp = rs.decodeShort();
	    pi.m_battr = rs.decodeByte();
	}
	else if(pi.m_type == 17){
	    pi.m_level = rs.decodeByte();
	    pi.m_duration = rs.decodeInt();
	}
	else if(pi.m_type == 18){
	}
	else if(pi.m_type == 19){
	    pi.m_duration = rs.decodeInt();
	    pi.m_battr = rs.decodeByte();
	    pi.m_lovername = rs.decodeString();
	}
	else if(pi.m_type == 20 || pi.m_type == 21){
	    pi.m_battr = rs.decodeByte();
	}
	else if(pi.m_type == 22){
	    pi.m_level = rs.decodeByte();
	    pi.m_defence = rs.decodeShort();
	    pi.m_speed = rs.decodeShort();
	    pi.m_ulevel = rs.decodeByte();
	    pi.m_state = rs.decodeByte();
	    pi.m_battr = rs.decodeByte();
	    pi.m_greennum = rs.decodeByte();
	    pi.clearAttr();
	    for (int i = 0; i < pi.m_greennum; i++)
	    {
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt, attrv);
	    }
	    pi.m_bluenum=rs.decodeByte();
	    for (int i = 0; i < pi.m_bluenum; i++)
	    {
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt, attrv);
	    }
	    pi.m_whitenum=rs.decodeByte();
	    for (int i = 0; i < pi.m_whitenum; i++)
	    {
		int attrt = rs.decodeByte();
		short attrv = rs.decodeShort();
		pi.addAttr(attrt, attrv);
	    }
	    
	    pi.m_duration = rs.decodeShort();
	}
	else if (pi.m_type == 31)
	    {
	    	pi.m_battr = rs.decodeByte();
	    	int nattr = rs.decodeByte();
	    	pi.clearAttr();
	    
	    	for(int i = 0;i < nattr;i++)
	    	{
	    		int attrt = rs.decodeByte();
	    		short attrv = rs.decodeShort();
	    	    pi.addAttr(attrt, attrv);
	    	}
	    }
      else if (pi.m_type == 32)
	    {
	    	pi.m_battr = rs.decodeByte();
	    }
	   else if ((pi.m_type == 33))
	    {
		pi.m_duration = rs.decodeInt();
	    	pi.m_level = rs.decodeShort();
	    	pi.m_ulevel = rs.decodeByte();
	    	pi.m_class = rs.decodeByte();
	    }
	   else if (pi.m_type == 34)
	    {
	    	pi.m_battr = rs.decodeByte();
	    	pi.m_class = rs.decodeByte();
	    	pi.m_level = rs.decodeByte();
	    	pi.m_pid = rs.decodeShort();
	    	pi.m_ulevel = rs.decodeByte();
	    	pi.m_mode = rs.decodeByte();
	    }
	   else if (pi.m_type == 35)
	    {
	    	pi.m_battr = rs.decodeByte();
	    	pi.m_class = rs.decodeByte();
	    	
	    	byte len=rs.decodeByte();
	    	pi.m_nsattr=len;
	    	// A negative count gives an empty array and the loop below runs zero times.
	    	pi.m_swordAttr=new String[Math.max(len, 0)];
	    	for(int i=0;i<len;i++)
	    	{
	    		pi.m_swordAttr[i]=new String();
	    		pi.m_swordAttr[i]=rs.decodeString();
	    	}
	    	pi.m_aniEff=AniManager.getInstance().getAni("itemEffs/swordEff"+(int)pi.m_class,"itemEffs/swordEff");
	    }
	// This is set for every type, including ones whose layout was not read.
	pi.m_queryed = true;
    }

    public void readGemItem(PItem pi,ReadStream rs){
	if(pi == null)
	    return;

	pi.m_locked = rs.decodeByte() == 1;
	pi.m_battr = rs.decodeByte();
	// This overwrites any type set earlier for this item.
	pi.m_type = rs.decodeByte();//may setted previous
	pi.m_level = rs.decodeByte();
	pi.m_ulevel = rs.decodeByte();
	pi.m_attack = rs.decodeShort();
	pi.m_defence = rs.decodeShort();
	pi.m_queryed = true;
    }

    public void readJianLingItem(JianLingItem jl, ReadStream rs)
    {
    	if (jl == null)
    	    return;
    	jl.gsVal1 = rs.decodeInt();
    	jl.gsVal2 = rs.decodeInt();
    	jl.gsVal3 = rs.decodeInt();
    	// The total is derived locally from the three parts and is not sent.
    	jl.gsVal = jl.gsVal1 + jl.gsVal2 + jl.gsVal3;
    	jl.qcVal = rs.decodeByte();
    	jl.isBind = (rs.decodeByte() == 1);
    	
    	jl.takeLv = rs.decodeShort();
    	jl.enforceLv = rs.decodeByte();
    	jl.canEnfore = (rs.decodeByte() == 1);
    	jl.jianlingLv = rs.decodeShort();
    	
    	jl.type = rs.decodeByte();
    	jl.bornName = rs.decodeString();
 		jl.desc = rs.decodeString();
 		
 		jl.basicAttrNum = rs.decodeByte();
 		
 		for (int i = 0; i < jl.basicAttrNum; ++i)
 		{
 			if (i < jl.basicAttr.length && i < jl.basicAttrVal.length
 				&& i < jl.basicGrowUpL.length && i < jl.basicGrowUpR.length)
 			{
 				jl.basicAttr[i] = rs.decodeByte();
 				jl.basicAttrVal[i] = rs.decodeInt();
 				jl.basicGrowUpL[i] = rs.decodeByte();
 				jl.basicGrowUpR[i] = rs.decodeByte();
 			}
 			else
 			{
 				rs.decodeByte();
 				rs.decodeInt();
 				rs.decodeByte();
 				rs.decodeByte();
 			}
 		}
       jl.isQueryed = true;
    }

    public void readJianLingItemPack(JianLingItem jl, ReadStream rs)
    {
    	if (jl == null)
    	    return;
    	jl.mid = rs.decodeShort();
    	// The picture index comes from the last two digits of mid, e.g. mid 1234 gives 2380 + 34 =
    	// 2414.
    	jl.pic = 2380 + jl.mid % 100;
    	jl.gsVal1 = rs.decodeInt();
    	jl.gsVal2 = rs.decodeInt();
    	jl.gsVal3 = rs.decodeInt();
    	jl.gsVal = jl.gsVal1 + jl.gsVal2 + jl.gsVal3;
    	jl.qcVal = rs.decodeByte();
    	jl.isBind = (rs.decodeByte() == 1);
    	
    	jl.takeLv = rs.decodeShort();
    	jl.enforceLv = rs.decodeByte();
    	jl.canEnfore = (rs.decodeByte() == 0);
    	jl.jianlingLv = rs.decodeShort();
    	
    	jl.type = rs.decodeByte();
    	jl.bornName = rs.decodeString();
 		jl.desc = rs.decodeString();
 		
 		jl.basicAttrNum = rs.decodeByte();
 		
 		for (int i = 0; i < jl.basicAttrNum; ++i)
 		{
 			if (i < jl.basicAttr.length && i < jl.basicAttrVal.length
 				&& i < jl.basicGrowUpL.length && i < jl.basicGrowUpR.length)
 			{
 				jl.basicAttr[i] = rs.decodeByte();
 				jl.basicAttrVal[i] = rs.decodeInt();
 				jl.basicGrowUpL[i] = rs.decodeByte();
 				jl.basicGrowUpR[i] = rs.decodeByte();
 			}
 			else
 			{
 				// The record is still consumed when the arrays are full so later fields stay
 				// aligned with the stream.
 				rs.decodeByte();
 				rs.decodeInt();
 				rs.decodeByte();
 				rs.decodeByte();
 			}
 		}
 		//add secondary attributes
 		jl.secAttrNum = rs.decodeByte();
 		for (int i = 0; i < jl.secAttrNum; ++i)
 		{
 			if (i < jl.secAttr.length && i < jl.secAttrVal.length)
 			{
 				jl.secAttr[i] = rs.decodeByte();
 				jl.secAttrVal[i] = rs.decodeInt();
 			}
 			else
 			{
 				rs.decodeByte();
 				rs.decodeInt();
 			}
 		}
 		jl.redAttr = rs.decodeByte();
 		jl.redAttrVal = rs.decodeInt();
 		jl.refreshLock = rs.decodeShort();
 		jl.itemLock = rs.decodeByte() == 1;
 		jl.jyStars = rs.decodeShort();
 		jl.jyMaxStage  = rs.decodeByte();
 		// Slot count per group comes from quality: above 4 gives 9, 4 gives 6, lower gives 0.
 		// Example: qcVal 5 with activeNum 4 reads 4 full entries, then 5 bare strings, for each of
 		// the three groups.
 		int total = 0;
 		if (jl.qcVal > 4)
 			total = 9;
 		else if (jl.qcVal > 3)
 			total = 6;
 		jl.activeNum = rs.decodeByte();
 		 // Groups 0, 1 and 2 are read in turn. Each group's full entries come before its bare
 		 // strings, so the loops must stay in this order.
 		 for (int i = 0; i < jl.activeNum; ++i){
 			 if (i < jl.fazhenAttr[0].length && i < jl.fazhenStars[0].length && i < jl.fazhenVal[0].length){
 				 jl.fazhenAttr[0][i] = rs.decodeByte();
 				 jl.fazhenStars[0][i] = rs.decodeByte();
 				 jl.fazhenVal[0][i] = rs.decodeString();
 			 } else {
 				 rs.decodeByte();
 				 rs.decodeByte();
 				 rs.decodeString();
 			 }
 		 }
 		 // These are bare strings for the slots from activeNum up to total. If activeNum is at
 		 // least total, nothing is read. A negative activeNum still reads the strings but skips
 		 // storing them, e.g. -1 with total 6 reads 7 strings and stores 6.
 		 for (int i = jl.activeNum; i < total; ++i){
 			 String val = rs.decodeString();
 			 if (i >= 0 && i < jl.fazhenVal[0].length)
 				 jl.fazhenVal[0][i] = val;
 		 }
 		 for (int i = 0; i < jl.activeNum; ++i){
 			 if (i < jl.fazhenAttr[1].length && i < jl.fazhenStars[1].length && i < jl.fazhenVal[1].length){
 				 jl.fazhenAttr[1][i] = rs.decodeByte();
 				 jl.fazhenStars[1][i] = rs.decodeByte();
 				 jl.fazhenVal[1][i] = rs.decodeString();
 			 } else {
 				 rs.decodeByte();
 				 rs.decodeByte();
 				 rs.decodeString();
 			 }
 		 }
 		 for (int i = jl.activeNum; i < total; ++i){
 			 String val = rs.decodeString();
 			 if (i >= 0 && i < jl.fazhenVal[1].length)
 				 jl.fazhenVal[1][i] = val;
 		 }
 		 for (int i = 0; i < jl.activeNum; ++i){
 			 if (i < jl.fazhenAttr[2].length && i < jl.fazhenStars[2].length && i < jl.fazhenVal[2].length){
 				 jl.fazhenAttr[2][i] = rs.decodeByte();
 				 jl.fazhenStars[2][i] = rs.decodeByte();
 				 jl.fazhenVal[2][i] = rs.decodeString();
 			 } else {
 				 rs.decodeByte();
 				 rs.decodeByte();
 				 rs.decodeString();
 			 }
 		 }
 		for (int i = jl.activeNum; i < total; ++i){
			 String val = rs.decodeString();
			 if (i >= 0 && i < jl.fazhenVal[2].length)
				 jl.fazhenVal[2][i] = val;
		 }
       jl.isQueryed = true;
    }
    
    public void readYuanshenItem(YuanshenItem yuanshen, ReadStream rs)
    {
    	if (yuanshen == null)
    	    return;
    	
    	byte info=rs.decodeByte();
    	yuanshen.setIdxedAttr(info);
    	yuanshen.type = rs.decodeByte();
    	
    	// The picture index is offset from the sent byte, e.g. 3 gives 2566.
    	yuanshen.pic = 2563+rs.decodeByte();
    	yuanshen.fromPetId = rs.decodeShort();
    	yuanshen.fromPetJie = rs.decodeByte();
    	
    	yuanshen.quality = rs.decodeByte();
    	yuanshen.character = rs.decodeByte();
    	yuanshen.lv = rs.decodeByte();
    	yuanshen.maxLv = rs.decodeByte();
    	yuanshen.exp = rs.decodeString();
    	yuanshen.atkScore = rs.decodeInt();
    	yuanshen.magicAtkScore = rs.decodeInt();
    	yuanshen.equipLv = rs.decodeUByte();
    	
    	yuanshen.nBasicAtrr = rs.decodeByte();
    	// Negative counts are clamped so the arrays are never given a negative size.
    	int num = Math.max(yuanshen.nBasicAtrr, 0);
    	yuanshen.basicAttrId  = new int[num];
    	yuanshen.basicAttrVal = new String[num];
    	for (int i = 0; i < num; ++i)
    	{
    		yuanshen.basicAttrId[i] = rs.decodeUByte();
    		yuanshen.basicAttrVal[i] = rs.decodeString();
    	}
    	
    	yuanshen.nSpecAttr = rs.decodeByte();
    	num = Math.max(yuanshen.nSpecAttr, 0);
    	yuanshen.specAttrId = new int[num];
    	yuanshen.specAttrVal = new String[num];
    	yuanshen.specAttrType = new int[num];
    	for (int i = 0; i < yuanshen.nSpecAttr; ++i)
    	{
    		yuanshen.specAttrId[i] = rs.decodeUByte();
    		yuanshen.specAttrVal[i] = rs.decodeString();
    		yuanshen.specAttrType[i] = rs.decodeByte();
    	}
    	// Exactly five soul-slot bytes always follow.
    	yuanshen.hunKongType = new int[5];
    	for (int i = 0; i < 5; ++i){
    		yuanshen.hunKongType[i] = rs.decodeByte();
    	}
    	// This runs after every field is filled, because it works from them.
    	yuanshen.caculateData();
    }
    
    private void recvInfoPack(ReadStream rs){
	int op = rs.decodeByte();
	int ind = rs.decodeUByte();
	PItem pi;

	int found = rs.decodeShort();
	// A zero means no item body follows, so nothing more is read.
	if(found == 0){
	    
	    return;
	}
	if(op == 0){ //EQUIT
	    pi = m_role.getEquip(ind);
	}
	else{
	    pi = m_role.getPack(ind);
	}
	// When the slot is empty, the item body is left unread.
	if(pi != null){
	    readPItem(pi,rs);
	}
    }

    private void recvInfoGemPack(ReadStream rs){
	// This index is read as a signed byte, unlike the unsigned index in recvInfoPack.
	int ind = rs.decodeByte();
	PItem pi;

	int found = rs.decodeShort();
	if(found == 0){
	    
	    return;
	}

	pi = m_role.getGemPack(ind);
	if(pi != null){
	    readGemItem(pi,rs);
	}
    }

    private void recvChat(ReadStream rs){
	byte chn;
	int id;
	int head ;
	int frameIdx ;
	boolean isGM;
	// The cursor is rewound so decoding starts from the first byte of the packet.
	rs.setCursor(0);
	chn = rs.decodeByte();
	id = rs.decodeInt();
	String name = rs.decodeString();
	String msg = rs.decodeString();
 	head=rs.decodeByte();
 	frameIdx = rs.decodeByte();
	isGM=(rs.decodeByte()==1);
	if (m_useOldChat)
	    m_chat.addMessage(chn,id,name,isGM,msg,false);
	else
	    m_chatnew.addMessage(chn,id,name,isGM,head,frameIdx,msg,false);
	// The message goes to the chat log first. Channel 5 is also sent to an active battle, and
	// channel 2 to the sender's speech bubble.
	if(chn == 5 &&
	   m_battle != null){
	    m_battle.gotPlayerChat(id,name,msg);
	}
	if (chn == 2){
	    Player p = PlayerManager.getIns(this).findPlayer(id);
	    if (p != null){
		p.say(msg);
	    }
	}
    }
    
    private void recvSwitchInfo(ReadStream rs) {
	m_chnInfo = rs.decodeByte();
    }
    private void recvQueryHot(ReadStream rs){
	// A fresh friend list is built only from these states, and then the state becomes 19. State 13
	// routes the data to mail. In any other state the payload is ignored.
	if(m_subst == 6
	   || m_subst == 0
	   || m_subst == 3
	   || m_subst == 26
	   || m_subst == 20
	   || m_subst == 21) {	   
	    m_hotlist = new Hotlist(this);
		m_subst = 19;
	    m_hotlist.gotFriendlist(rs);
	}else if(m_subst == 13){
		m_mail.gotHotlist(rs);
		m_subst=13;
	}
    }
    private void recvQueryMaster(ReadStream rs){
	m_hotlist = null;	    
	m_hotlist = new Hotlist(this);
	// Each list type leaves its own state (20, 21 or 26), and recvQueryHot accepts all of these.
	m_subst = 20;
	m_hotlist.gotMaster(rs);
    }
    private void recvlist_FUQI(ReadStream rs){
	m_hotlist = null;	    
	m_hotlist = new Hotlist(this);
	m_subst = 21;
	m_hotlist.gotFUQI(rs);
    }
    private void recvlist_black(ReadStream rs){
	m_hotlist = null;	    
	m_hotlist = new Hotlist(this);
	m_subst = 26;
	m_hotlist.gotEnemy(rs);
    }
    private void recvNPC_Move(ReadStream rs){
	int id = rs.decodeUShort();
	CNPC npc = findNPC(id);
	// When the NPC is unknown, the rest of the payload is left unread.
	if(npc == null){
	    Tools.print("NPC is null");
	}
	else{
	    int x = rs.decodeUShort();
	    int y = rs.decodeUShort();
	    // Pixel y is split into 16-pixel tiles, e.g. 37 gives tile 2 and offset 5. posx is not
	    // changed here; it stays the starting point for the timing below.
	    npc.posy = (byte)(y/16); npc.offsety = (byte)(y%16);
	    npc.direction = rs.decodeByte();
	    // Speed is sent in hundredths, e.g. 150 gives 1.5.
	    npc.speednext = (float)rs.decodeUShort() / 100.0f;
	    npc.walktime = System.currentTimeMillis();
	    if(x > npc.posx * 16 + npc.offsetx){
		// Arrival time is the pixel distance times 1000 divided by speed, e.g. 32 pixels at 1.5
		// gives about 21333 ms. Moving right sets speed to twice speednext, moving left sets it to
		// 0, and no horizontal change keeps speednext.
		npc.desttime = npc.walktime + (long)(((x - npc.posx * 16 - npc.offsetx) * 1000 * 100 / (npc.speednext * 100.0f)));
		npc.speed = 2 * npc.speednext;
	    }else{
		if(x < npc.posx * 16 + npc.offsetx){
		    npc.desttime = npc.walktime + (long)(((npc.posx * 16 + npc.offsetx - x) * 1000 * 100 / (npc.speednext * 100.0f)));
		    npc.speed = 0;
		}else{
		    npc.speed = npc.speednext;
		}
	    }
	}
    }
    private void recvNPC_Say(ReadStream rs){
	int id = rs.decodeUShort();
	CNPC npc = findNPC(id);
	if(npc == null){
	    Tools.print("NPC is null");
	}
	else{
	    npc.smsg = rs.decodeUString();
	    npc.isConstantDia = (rs.decodeByte() == 1);
	    // Pending lines are dropped so the new text replaces them. Only non-constant dialogue is
	    // queued as a bot message.
	    npc.npcMessage = null;
	    npc.npcNextMessage = null;
	    if (!npc.isConstantDia)
		npc.addBotMsg(npc.smsg, 100);
	    npc.msgtime = System.currentTimeMillis();
	    npc.msgcnt = 0;
	}
    }
	
	private void recvNPC_XinShi(ReadStream rs)
	{
		int ops = rs.decodeByte();
		if (ops == 0)
		{
			goPostEmail(1);
			return;
		}
		else if (ops == 1)
		{
			// This byte is read and discarded so that the reason string that follows is read from
			// the right position.
			rs.decodeByte();
			String reason = rs.decodeString();
			goSendEmailResult(reason);
			return;
		}
		else if (ops == 2)
		{
			// Unsigned, so the mail count is 0 to 255. With 0, no mail is built and the "no mail"
			// tip is shown instead.
			int num = rs.decodeUByte();
			if (num > 0)
			{
				int[] _mId = new int[num];
				int[] _cId = new int[num];
				String[] _cName = new String[num];
				int[][] _cnt = new int[num][2];
				PItem[][] _pi = new PItem[num][2];
				int[] _money = new int[num];
				String[] _msg = new String[num];
				int[] _leftTime = new int[num];
				for (int i = 0; i < num; i++)
				{
					_mId[i] = rs.decodeInt();
					_cId[i] = rs.decodeInt();
					_cName[i] = rs.decodeUString();
					_cnt[i][0] = rs.decodeUByte();
					// An item id of 0 means the slot is empty. That slot in _pi stays null and no
					// item fields follow, but its count byte has already been read.
					int eid = rs.decodeShort();
					if (eid != 0)
					{
						_pi[i][0] = new PItem(eid);
						readPItem(_pi[i][0], rs);
					}
					_cnt[i][1] = rs.decodeUByte();
					int eid2 = rs.decodeShort();
					if (eid2 != 0)
					{
						_pi[i][1] = new PItem(eid2);
						readPItem(_pi[i][1], rs);
					}
					_money[i] = rs.decodeInt();
					_msg[i] = rs.decodeUString();
					_leftTime[i] = rs.decodeInt();
				}
				goReceiveEmail(_mId, _cId, _cName, _pi, _cnt, _money, _msg,
						_leftTime);
				return;
			}
			else
			{
				// In battle, the tip goes to the battle message area. If a battle object exists
				// outside state 5, the state switches to 5 first. With no battle at all, the state
				// resets to 0 and a scroll tip is used.
				if (m_subst == 5)
				{
					if (m_battle != null)
					{
						m_battle.showBattleMsg("没有可收取的邮件");
					}
				}
				else
				{
					if (m_battle != null)
					{
						m_subst = 5;
						m_battle.showBattleMsg("没有可收取的邮件");
					}
					else
					{
						m_subst = 0;
						addScrollTip("没有可收取的邮件");
					}
				}
				return;
			}
		}
		else if (ops == 3)
		{
			int mId = rs.decodeInt();
			int res = rs.decodeByte();
			String result = rs.decodeUString();
			goReceiveEmailResult(mId, res, result);
			return;
		}
	}

	private void recvPROMPT(ReadStream rs)
	{
		String question = rs.decodeString();
		
		goPromptBoss(question);
	}
	
	private void recvListSkill(ReadStream rs)
	{
		int nskill = rs.decodeByte();
		// The skill screen state is set and SkillNew is created once and reused. Each list message
		// replaces the whole skill array.
		m_subst = 17;
		if (m_skill == null)
			m_skill = new SkillNew(this);
		m_skill.setType(2);
		m_skill.m_skillData = new PlayerSkill[nskill];
		for (int i = 0; i < nskill; i++)
		{
			PlayerSkill skill = new PlayerSkill();
			skill.desc = new String[2];
			skill.id = rs.decodeShort();
			skill.level = rs.decodeShort();
			skill.qianneng = rs.decodeInt();
			skill.money = rs.decodeInt();
			skill.desc[0] = rs.decodeString();
			skill.desc[1] = rs.decodeString();
			m_skill.m_skillData[i] = skill;
			Tools.printD("recv Skill " + skill.id + ",lv=" + skill.level + ",q=" + skill.qianneng);
		}
	}
	
	private void recvLearnSkill(ReadStream rs)
	{
		int res = rs.decodeByte();
		String reason;
		if (res == 0)//fail
		{
			reason = rs.decodeString();
		}
		else
		{
			reason = "学习成功！";
		}
		addScrollTip(reason);
		
		if (m_skill != null)
		{
			m_skill.setLearnResult();
			// After a learn result, the list is queried again so levels and costs refresh, but
			// only while a skill screen exists.
			reqQuerySkillList();
		}
	}
	
	private void recvPetChgName(ReadStream rs)
	{
		int res = rs.decodeByte();
		String reason;
		if (res == 0)//fail
		{
			reason = rs.decodeString();
		}
		else
		{
			// On success the reason is empty. Only failures carry a reason string.
			reason = "";
		}
		
		goChgPetNameResult(res, reason);
	}
	
	private void recvWatchBattle(ReadStream rs)
	{
		int res = rs.decodeByte();
		if (res == 0) // failed
		{
			String reason = rs.decodeString();
			addScrollTip(reason);
		}
		else // success
		{
			m_battleMode = 1;
		}
	}
	
	private void recvEnterReplay(ReadStream rs)
	{
		int res = rs.decodeByte();
		if (res == 0) // failed
		{
			String reason = rs.decodeString();
			addScrollTip(reason);
		}
		else // success
		{
			m_battleMode = 2;
		}
	}

	private void recvNPC_Effect(ReadStream rs)
	{
		int id = rs.decodeUShort();
		int effect = rs.decodeByte();

		CNPC npc = findNPC(id);
		if (npc != null)
			npc.get_NPCeffect(effect);
	}

	private void recvINVITE_ALLY(ReadStream rs)
	{
		int bid = rs.decodeInt();
		String bangname = rs.decodeString();
		goPromptOpt(10, bid, "您的盟友" + bangname
				+ "帮派邀请本帮协助防守本周的海外仙境之战。");
	}

	private void recvVisual_effect(ReadStream rs)
	{
		byte opt = rs.decodeByte();
		switch (opt)
		{
		case 1:
			Protechny.flowerstart();
			break;
		case 2:
			Flower.flowerstart();
			break;	
		case 3:
			Coin.flowerstart();
			break;
		}
	}
	private void recvListObject(ReadStream rs)
	{
		// Static loader, so unlike add, update and remove it runs even when m_map is null.
		Map.loadMapObject(rs);
	}
	private void recvAddObject(ReadStream rs)
	{
		if(m_map!=null) m_map.AddMapObject(rs);
		
	}
	private void recvUpdateObject(ReadStream rs)
	{
		if(m_map!=null) m_map.UpdateObject(rs);
		
	}
	private void recvRemoveObject(ReadStream rs)
	{
		if(m_map!=null) m_map.RemoveObject(rs);
		
	}
	private void recvDoObject(ReadStream rs)
	{
		// The first byte is skipped and only the message string is used.
		rs.skip(1);
		String msg = rs.decodeString();
		goPromptMsg(msg);
	}
	private void recvAddHot(ReadStream rs)
	{
		int res = rs.decodeByte();
		if (res == 1)
		{
			addScrollTip("添加好友成功");
		}
		else
		{
			addScrollTip("添加好友失败");
		}
	}
	
	private void recvAddBlack(ReadStream rs)
	{
		int res = rs.decodeByte();
		if (res == 1)
		{
			addScrollTip("添加黑名单成功");
		}
		else
		{
			addScrollTip("添加黑名单失败");
		}
	}
	private void recvHotOnline(ReadStream rs)
	{
		int id = rs.decodeInt();
		String name = rs.decodeString();
		boolean online = false;
		int onlineDw = rs.decodeByte();
		if (onlineDw == 1)
		{
			online = true;
		}
		
		String cont = new StringBuilder("您的好友").append(name).append((online ? "上线了。"
				: "下线了。")).toString();
		if (m_useOldChat)
		{
			if (m_chat != null)
			{
				m_chat.addMessage(0, id, name, false, cont, true);
			}
		}
		else
		{
			if (m_chatnew != null)
			{
				m_chatnew.addMessage(0, id, name, false, -1, -1, cont, false);
			}
		}
	}
	
	/**
	 * Requires m_mail to be set before this message arrives. recvMail below creates it on demand.
	 */
	private void recvBufMail(ReadStream rs)
	{
		Tools.print("<GameEngine>recvBufMail:");
		// Signed count. A value of 0 or less adds no mail.
		int num = rs.decodeByte();
		for(int i = 0; i< num; i++)
		{
			int id = rs.decodeInt();
			String nick = rs.decodeString();
			String text = rs.decodeString();
			int month = rs.decodeByte();
			int day = rs.decodeByte();
			int hour = rs.decodeByte();
			int minute = rs.decodeByte();
			boolean bReaded = (rs.decodeByte() == 1);
			m_mail.addRecvMail(id, nick, text, month, day, hour, minute, bReaded);
		}
	}
	private void recvMail(ReadStream rs)
	{
		int id = rs.decodeInt();
		String nick = rs.decodeString();
		String text = rs.decodeString();
		int month = rs.decodeByte();
		int day = rs.decodeByte();
		int hour = rs.decodeByte();
		int minute = rs.decodeByte();
		boolean bReaded = (rs.decodeByte() == 1);
		if (m_mail == null)
		{
			m_mail = new MailSys(this);
		}
		m_mail.addRecvMail(id, nick, text, month, day, hour, minute, bReaded);
	}
	private void recvMailAck(ReadStream rs)
	{
		int id = rs.decodeInt();
		String nick = rs.decodeString();
		String text = rs.decodeString();
		int month = rs.decodeByte();
		int day = rs.decodeByte();
		int hour = rs.decodeByte();
		int minute = rs.decodeByte();
		m_mail.addSendMail(id, nick, text, month, day, hour, minute, false);
	}
	private void recvPutPShop(ReadStream rs)
	{
		int res = rs.decodeByte();
		// res 1 carries an add or remove of a shop slot. Otherwise op 0 reports a full bag.
		if (res == 1) // add/del shop item
		{
			int op = rs.decodeByte();
			if (op == 0) // del
			{
				int ind = rs.decodeByte();
				m_role.unputPShop(ind);
			}
			else
			{
				int ind = rs.decodeByte();
				int id = rs.decodeShort();
				int type = rs.decodeByte();
				int num = rs.decodeByte();
				int money = rs.decodeInt();
				m_role.addPShop(ind, id, type, num, money);
				if (m_shop != null)
				{
					m_shop.queryPShop(ind, 400);
				}
			}
		}
		else
		{
			int op = rs.decodeByte();
			if (op == 0)
			{
				if (m_shop != null)
					m_shop.setTip("您的包裹已满。");
			}
		}
	}
	
	private void recvBuyPShop(ReadStream rs)
	{
		String reason = null;
		byte opt = rs.decodeByte();
		byte op2 = rs.decodeByte();
		if (opt == 0)
		{
			reason = rs.decodeString();
		}
			
		// In state 12 the shop belongs to the chat window, old or new depending on m_useOldChat.
		if (m_subst == 12)
		{
			Shop shop;
			if (m_useOldChat)
				shop = m_chat.getShop();
			else
				shop = m_chatnew.getShop();
			if (shop != null)
				shop.soldItem(opt, op2, reason);	
		}
		else if (m_shop != null)
		{
			m_shop.soldItem(opt, op2, reason);
		}
	}
	
	private void recvPShopDetail(ReadStream rs)
	{
		if (rs.decodeByte() == 1)
		{
			int src = rs.decodeByte();
			int cid = rs.decodeInt();
			int ind = rs.decodeByte();
			// Only slot indexes 0 to 5 are parsed. Any other index ignores the rest of the
			// message.
			if (ind >=0 && ind <= 5)
			{
				int id = rs.decodeShort();
				if (id != 0 && rs.getLength() >= 8)
				{
					int type = rs.decodeByte();
					// For src 0 the target is chosen in this order: own shop (cid 0 or own id),
					// then the chat shop in state 12, then m_shop if its owner matches cid. Any
					// other src builds a new ShopItem for the chat window, and only outside kuafu.
					if (src == 0)
					{
						if (cid == 0 || cid == m_role.getID())//uses self shop
						{
							ShopItem si = m_role.getShop(ind);
							if (si != null)
							{
								if (type == 0)
								{
									PItem pi = si.m_pitem;
									// Item records have 2 bytes skipped before readPItem. Pet
									// records are read directly.
									rs.skip(2);
									readPItem(pi, rs);
								}
								else
								{
									Pet pet = si.m_pet;
									readPet(pet, rs);
									if (pet != null)
										pet.m_queryed = true;
								}
							}
						}
						else if (m_subst == 12)
						{
							Shop ps;
							if (m_useOldChat)
								ps = m_chat.getShop();
							else
								ps = m_chatnew.getShop();
							if (ps != null)
							{
								if (type == 0)
								{
									PItem pi = ps.getPShop(ind);
									rs.skip(2);
									readPItem(pi, rs);
								}
								else
								{
									Pet pet = ps.getPShopPet(ind);
									readPet(pet, rs);
									if (pet != null)
										pet.m_queryed = true;
									
								}
							}
						}
						else
						{
							if (m_shop != null && m_shop.getOwner() == cid)
							{
								if (type == 0)
								{
									PItem pi = m_shop.getPShop(ind);
									if (pi != null)
									{
										rs.skip(2);
										readPItem(pi, rs);
									}
								}
								else
								{
									Pet pet = m_shop.getPShopPet(ind);
									if (pet != null)
									{
										readPet(pet, rs);
										pet.m_queryed = true;
									}
								}
							}
						}
					}
					else if (!m_isInKuafu)
					{
						ShopItem si = new ShopItem(id);
						si.m_type = (byte) type;
						if (type == 0)
						{
							si.m_pitem = new PItem(id);
							rs.skip(2);
							readPItem(si.m_pitem, rs);
						}
						else
						{
							si.m_pet = new Pet(id);
							Monster pm = findMonster(id);
							si.m_pet.setMonster(pm);
							readPet(si.m_pet, rs);
							si.m_pet.m_queryed = true;
						}
						if (m_useOldChat)
							m_chat.getShopInfo(cid, ind, si);
						else
							m_chatnew.getShopInfo(cid, ind, si);
					}
				}
			}
		}
	}
	private void recvPShopSold(ReadStream rs)
	{
		// The int and string are read only to reach the slot index.
		rs.decodeInt();
		rs.decodeString();
		int ind = rs.decodeByte();
		m_role.soldItem(ind);
	}
	
	private void recvMyBang(ReadStream rs)
	{
		String name = null;
		int rank = 0;
		byte tang = 0;
		Tools.print("<GameEngine>recvMyBang:");
		int id = rs.decodeInt();
		// A bang id of 0 or less means no bang, so name null, rank 0 and tang 0 are stored.
		if (id > 0)
		{
			name = rs.decodeString();
			rank = rs.decodeByte();
			tang = rs.decodeByte();
		}
		m_role.setBang(id, name, rank, tang);
	}
	
	private void recvTrade(ReadStream rs)
	{
		int op = rs.decodeByte();
		if (op == 1)
		{
			int tid = rs.decodeInt();
			String tname = rs.decodeString();
			int cla = rs.decodeByte();
			int lv = rs.decodeByte();
			// While m_bRecvTradeReq is set, incoming trade requests are dropped without a prompt.
			if (!m_role.m_bRecvTradeReq)
			{
				String str;
				if (cla == 0)
				{
					str = "【[c1]玩家[c0]】";
				}
				else
				{
					str = "【[c1]官方[c0]】";
				}
				str += "【" + tname + "," + lv + "级】请求和你交易?";
				goPromptOpt(1, tid, str);
			}
		}
		else if (op == 2) // answer
		{
		}
		else if (op == 3) // cancel
		{
			addScrollTip("对方取消交易");
			m_trade = null;
			backMain();
		}
		else if (op == 4) // begin trade
		{
			// The begin message lists two traders. The one whose id is not ours becomes the
			// partner.
			for (int i = 0; i < 2; i++)
			{
				int tid = rs.decodeInt();
				String tname = rs.decodeString();
				if (tid != m_role.id)
				{
					goTrade(tid, tname);
					break;
				}
			}
			rs.decodeByte();
		}
		else if (op == 5) // get items
		{
			int tt = rs.decodeByte();
			if (tt == 0)
			{
				int tind = rs.decodeByte();
				int type = rs.decodeByte();
				int ind = rs.decodeByte();
				int count = rs.decodeByte();
				int tid = rs.decodeShort();
				if (m_trade != null)
					m_trade.setTrade(tind, type, ind, tid, count);
			}
			else
			{
				int money = rs.decodeInt();
				if (m_trade != null)
				{
					m_trade.setMoney(money);
				}
			}
		}
		else if (op == 6)
		{
			if (m_trade != null)
				m_trade.confirm();
		}
		else if (op == 7) // final result
		{
			if (rs.decodeByte() == 1)
			{
				addScrollTip("交易成功");
			}
			// The trade is cleared and the main screen restored whatever the result. Only success
			// shows a tip.
			m_trade = null;
			backMain();
		}
	}
	
	private void recvPlayerDetail(ReadStream rs)
	{
		// In wstate 1 the chat window parses the whole message, including the leading status byte.
		if (m_wstate == 1)// after chat
		{
			if (m_useOldChat)
				m_chat.gotInfo(rs);
			else
				m_chatnew.gotInfo(rs);
		}
		else
		{
			if (rs.decodeByte() == 0)
			{
				addScrollTip("用户不在线...");
				if (m_subst == 3)
					m_interact.m_state = 0;
			}
			else
			{
				// In battle, player details are ignored so the screen does not change.
				if(m_subst==5)return;
				// State 3 reuses the shared PlayerInfo. Elsewhere a new one is made and the state
				// moves to 14.
				if (m_subst == 3)
					PlayerInfo.getIns(this).gotInfo(rs);
				else
				{
					m_subst = 14;
					m_pinfo = new PlayerInfo(this);
					m_pinfo.gotInfo(rs);
				}
			}
		}
	}

	private void recvClosePlayer(ReadStream rs)
	{
		if (rs.decodeByte() == 0)
		{
			addScrollTip("周围没有人...");
		}
		else
		{
			if(m_subst==5)return;//战斗时不能进入其它界面
			m_close = new ClosePlayer(this);
			m_subst = 8;
			m_close.gotPlayer(rs);
		}
	}
	
	private void recvBangpai(ReadStream rs)
	{
		int op = rs.decodeByte();
		// Ops 1, 2 and 6 are accepted with no action and no further reads.
		if (op == 1 || op == 2)
		{
		}
		else if (op == 23)
		{
			if (m_bang != null)
			{
				m_bang.gotBangListAll(rs);
			}
		}
		else if (op == 6)
		{
		}
		else if (op == 7)
		{
			int id = rs.decodeInt();
			String str = rs.decodeString();
			goPromptOpt(6, id, str + "邀请你加入帮派?");
		}
		else if (op == 8)
		{
			if (m_bang != null)
				m_bang.gotApply(rs);
		}
		else if (op == 10)
		{
			cancelWait();
			if (m_bang != null)
				m_bang.gotMember(rs, m_wstate);
		}
		else if (op == 11)
		{
			int res = rs.decodeByte();
			if (res == 1)
			{
				// On a successful expel, the member list is requested again before execExpel runs.
				reqBangMember(1, 0);
				m_bang.execExpel();
			}
			else
			{
				String msg = rs.decodeString();
				addScrollTip(msg);
			}
		}
		else if (op == 12)
		{
			addScrollTip("已经退出帮派");
			m_role.setBang(0, null, 0, (byte) 0);
		}
		else if (op == 13)
		{
			byte opt = rs.decodeByte();
			if (opt == 1)
			{
				if (m_bang != null)
					m_bang.gotBangInfo(rs);
			}
		}
		else if (op == 14)
		{
			byte opt = rs.decodeByte();
			if (opt == 1)
			{
				if (m_bang != null)
					m_bang.gotBangSInfo(rs);
			}
		}
		else if (op == 19)
		{
			if (m_bang != null)
				m_bang.goRetireTip(rs);
		}
		else if (op == 20)
		{
			cancelWait();
			if (m_bang != null)
				m_bang.goRankTip(rs);
		}
		else if(op == 21)
		{
			if (m_subst == 12)
			{
				if (m_useOldChat)
					m_chat.gotBangInfo(rs);
				else
					m_chatnew.gotBangInfo(rs);
			}
		}
		else if (op == 22)
		{
			byte state = rs.decodeByte();
			m_role.setBangZhuState(state);
		}
		else if (op >= 30)
		{
			if (m_bang != null)
			{
				m_bang.gotXianCang(rs, op);
			}
		}

	}
	
	private void recvItemDesc(ReadStream rs)
	{
		int id = rs.decodeShort();
		String desc = rs.decodeString();
		String use = rs.decodeString();
		String from = rs.decodeString();
		CItem item = ItemManager.getInstance().getItem(id);
		if (item != null)
		{
			item.m_desc = desc;
			item.m_use = "用途:" + use;
			item.m_from = "来源:" + from;
			Tools.print("gameEngine recevie item desc, will remake, :"+desc);
			// Flags the cached item so its display is rebuilt with the new description.
			item.needRemake = true;
		}
	}
	private void recvBillboard(ReadStream rs)
	{
		String bill = rs.decodeString();
		// Billboards are not shown when Tools.DEBUG is set.
		if(!Tools.DEBUG) goPromptBill(bill);
	}
	private void recvBeginXing(ReadStream rs)
	{
		// The first 6 characters are dropped. A string shorter than 6 throws
		// StringIndexOutOfBoundsException.
		String question = rs.decodeString().substring(6);
		goPromptXing(question);
	}
	private void recvUsePetbookResult(ReadStream rs)
	{
		int op = rs.decodeByte();
		if (op == 1)
		{
			if (m_back != null)
				m_back.getPetbookResult(rs);
		}
		else if (op == 10)
		{
			if (m_petshow != null)
				m_petshow.getPetSkillupResult(rs);
		}
		else if (op == 11)
		{
			if (m_petshow != null)
				m_petshow.getPetEquipResult(rs);
		}
		// pet ops result
		else if (op == 3 || op == 4 || op == 5 || op == 12)
		{
			int opt = rs.decodeByte();
			if (opt == 0)
			{
				String tip = rs.decodeString();
				if (m_petshow != null)
					m_petshow.setTip(tip);
			}
		}

	}
	private void recvItemBoxSel(ReadStream rs)
	{
		int result = rs.decodeByte();
		if (result == 1)
		{
			if (m_back != null)
				m_back.recvSelectBox(rs);
		}
	}
	
		//window_playeritembox item sel
		public void reqItemBoxSel(int[] ids){
			// The layout is a leading 2, a one-byte count, then one byte per id. For example,
			// three ids give a 5-byte packet. The count and each id are cut to 8 bits, so more
			// than 255 ids, or ids above 255, wrap.
			int pos=0;
			m_sendbuf[pos++] = (byte)2;
			int n = ids.length;
			m_sendbuf[pos++] = (byte)n;
			for(int i=0; i<n; i++){
				m_sendbuf[pos++] = (byte)ids[i];
			}
			m_parent.sendCmd(284, m_sendbuf, pos);
		}
		
		public void reqAssignOnce(int[] as, int[] xs){
			// The order is not one-to-one: as[0] goes to attribute 2 and as[1] to attribute 1.
			// Both arrays need at least five entries. Each positive entry sends its own command
			// 18, and zero or negative entries are skipped.
			if(as[0] > 0) reqAssignAttr(2, as[0]);
			if(as[1] > 0) reqAssignAttr(1, as[1]);
			if(as[2] > 0) reqAssignAttr(3, as[2]);
			if(as[3] > 0) reqAssignAttr(4, as[3]);
			if(as[4] > 0) reqAssignAttr(5, as[4]);
			for(int i=0; i < 5; i++) if(xs[i] > 0) reqAssignXiang(i+1, xs[i]);
		}
		
		//attib
		public void reqAssignAttr(int a){
			m_sendbuf[0] = 1;
			m_sendbuf[1] = (byte)a;
			m_parent.sendCmd(18, m_sendbuf, 2);
		}
		
		/**
		 * The layout is subop 1, an attribute byte, then points as a short. A 4-byte packet goes
		 * to the same command as the one-byte form.
		 */
		public void reqAssignAttr(int a, int points){
			m_sendbuf[0] = 1;
			m_sendbuf[1] = (byte)a;
			Tools.appendShort(m_sendbuf, 2, points);
			m_parent.sendCmd(18, m_sendbuf, 4);
		}
		
		//xiang
		public void reqAssignXiang(int x){
			m_sendbuf[0] = 2;
			m_sendbuf[1] = (byte)x;
			m_parent.sendCmd(18, m_sendbuf, 2);
		}
		
		public void reqAssignXiang(int x, int points){
			m_sendbuf[0] = 2;
			m_sendbuf[1] = (byte)x;
			Tools.appendShort(m_sendbuf, 2, points);
			m_parent.sendCmd(18, m_sendbuf, 4);
		}
		
		public void reqBattleTurn(){
			m_sendbuf[0] = 0x0b;
			m_parent.sendCmd(22, m_sendbuf, 1);
		}
		
		public void reqBattleAction(int op, int v){
			m_sendbuf[0] = (byte)op;
			Tools.appendInt(m_sendbuf, 1, v);
			m_parent.sendCmd(22, m_sendbuf, 5);
		}
		
		/**
		 * The 12-byte layout is op, v as an int at 1, t at 5, pop at 6, pv as an int at 7, and pt
		 * at 11.
		 */
		public void reqBattleAction(int op, int v, int t, int pop, int pv, int pt){
			m_sendbuf[0] = (byte)op;
			Tools.appendInt(m_sendbuf, 1, v);
			m_sendbuf[5] = (byte)t;
			m_sendbuf[6] = (byte)pop;
			Tools.appendInt(m_sendbuf, 7, pv);
			m_sendbuf[11] = (byte)pt;
			m_parent.sendCmd(22, m_sendbuf, 12);
		}
		
		public void reqBattleExitFuben(){
			m_sendbuf[0] = 1;
			m_parent.sendCmd(56, m_sendbuf, 1);
		}
		
		public void reqBuyEItem(int ind, int num, int paytype){
			m_sendbuf[0] = (byte)ind;
			m_sendbuf[1] = (byte)num;
			m_sendbuf[2] = (byte)paytype;

			m_parent.sendCmd(57, m_sendbuf, 3);
		}
		
		public void reqBuyMallItem(int ind, int tag, int paytype, int num){
			m_sendbuf[0] = (byte)ind;
			m_sendbuf[1] = (byte)tag;
			m_sendbuf[2] = (byte)paytype;
			m_sendbuf[3] = (byte)num;
			m_parent.sendCmd(57, m_sendbuf, 4);
		}
		
		public void reqEnterEShop(){
			// The payload is empty, so sendCmd gets length 0 and the buffer contents are not read.
			m_parent.sendCmd(236, m_sendbuf, 0);
		}
		
		public void reqEnterMall(int curtab){
			m_sendbuf[0] = (byte)curtab;
			m_parent.sendCmd(289, m_sendbuf, 1);
		}
		
		public void reqGetLimitReward(int idx){
			// This shares command 289 with reqEnterMall. Here the first byte is fixed at 10 and an
			// index byte follows.
			m_sendbuf[0] = 10;
			m_sendbuf[1] = (byte)idx;
			m_parent.sendCmd(289, m_sendbuf, 2);
		}
		
		public void reqLearnSkill(int idx){
			Tools.appendShort(m_sendbuf, 0, idx);
			m_parent.sendCmd(130, m_sendbuf, 2);
		}
		
		public void reqInteract(int cont){
			m_sendbuf[0] = (byte)cont;
			
			m_sendbuf[1] = (byte)0x00;	//arg count
			m_parent.sendCmd(13, m_sendbuf, 2);
			// Only the no-argument form with nonzero cont shows the wait prompt.
			if(cont != 0) setWait("读取数据中...", true);
		}
		
		public void reqInteract(int cont, int v){
			m_sendbuf[0] = (byte)cont;
			
			m_sendbuf[1] = (byte)0x01;	//arg count
			m_sendbuf[2] = 0;//arg type: 0-id, 1-str
			
			Tools.appendInt(m_sendbuf, 3, v);
			m_parent.sendCmd(13, m_sendbuf, 7);
			if(cont != 0) setWait("读取数据中...", true);
		}
		
		public void reqInteract(int cont, int v, int num){
			m_sendbuf[0] = (byte)cont;
			
			m_sendbuf[1] = (byte)0x02;	//arg count
			m_sendbuf[2] = 0;
			
			Tools.appendInt(m_sendbuf, 3, v);
			m_sendbuf[7] = 0;
			Tools.appendInt(m_sendbuf, 8, num);
			m_parent.sendCmd(13, m_sendbuf, 12);
		}
		
		public void reqInteract(int cont, String v){
			m_sendbuf[0] = (byte)cont;
			
			m_sendbuf[1] = (byte)0x01;	//arg count
			m_sendbuf[2] = 1;//arg type: 0-id, 1-str
			
			// The length field counts two bytes per character. For example, "abc" gives nlen 6 and
			// an 11-byte packet.
			int nlen = v.length()*2;
			Tools.appendShort(m_sendbuf, 3, nlen);
			Tools.appendString(m_sendbuf, 5, v);
			m_parent.sendCmd(13, m_sendbuf, 5+nlen);
		}
		
		//reqInterect request
		//cont-byte, nv–byte, nv*(byte,int)
		public void reqInteract(int cont, int[] v, int nv){
			m_sendbuf[0] = (byte)cont;
			// Each argument takes 5 bytes: type 0, then an int. For example, nv=3 gives 2+15=17
			// bytes. nv must not exceed v.length.
			m_sendbuf[1] = (byte)nv;
			
			int pos = 2;	//arg type: 0-id, 1-str
			for(int i=0; i < nv; i++){
				m_sendbuf[pos++] = 0;
				Tools.appendInt(m_sendbuf, pos, v[i]);
				pos += 4;
			}
			m_parent.sendCmd(13, m_sendbuf, pos);
		}
		
		//reqInterect request
		//cont-byte, nv–byte, nv*(byte,int,byte,int)
		public void reqInteract(int cont, int[] v, int[] num, int nv)
		{
			m_sendbuf[0] = (byte)cont;
			// Each pair counts as two arguments and takes 10 bytes, so the packet is 2+10*nv
			// bytes. An nv above 127 wraps the count byte.
			m_sendbuf[1] = (byte)(nv*2);
			
			int pos = 2;	//arg type: 0-id, 1-str
			for(int i=0; i < nv; i++){
				m_sendbuf[pos++] = 0;
				Tools.appendInt(m_sendbuf, pos, v[i]);
				pos += 4;
				m_sendbuf[pos++] = 0;
				Tools.appendInt(m_sendbuf, pos, num[i]);
				pos += 4;
			}
			m_parent.sendCmd(13, m_sendbuf, pos);
		}
		
		//reqInterect request three args: int var int var int id
		public void reqInteract(int cont, int v1, int v2, int v3){
			m_sendbuf[0] = (byte)cont;
			m_sendbuf[1] = (byte)0x03;	//arg count
			int pos = 2;	//arg type: 0-id, 1-str
			
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v1);
			pos += 4;
			
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v2);
			pos += 4;
			
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v3);
			pos += 4;
		
			m_parent.sendCmd(13, m_sendbuf, pos);
		}
		//request interact : int var,str var,int id,int id
		public void reqInteract(int cont, int v1, String text, int v2, int v3){
			// The total is 20+nlen bytes. For example, a 2-character text gives 24 bytes.
			m_sendbuf[0] = (byte)cont;
			m_sendbuf[1] = (byte)0x04;	//arg count
			int pos = 2;	//arg type: 0-id, 1-str
			int nlen=0;
			
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v1);
			pos += 4;
			
			m_sendbuf[pos++] = 1;
			nlen = text.length()*2;
			Tools.appendShort(m_sendbuf, pos, nlen);
			pos += 2;
			Tools.appendString(m_sendbuf, pos, text);
			pos += nlen;
			
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v2);
			pos += 4;

			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v3);
			pos += 4;
		
			m_parent.sendCmd(13, m_sendbuf, pos);
		}
		
		//reqInteract str var,str var,int id,int id
		public void reqInteract(int cont, String tag, String htr, int v2, int v3){
			// The total is 18 plus both byte lengths.
			m_sendbuf[0] = (byte)cont;
			m_sendbuf[1] = (byte)0x04;	//arg count
			int pos = 2;	//arg type: 0-id, 1-str
			int nlen=0;
			
			m_sendbuf[pos++] = 1;
			nlen = tag.length()*2;
			Tools.appendShort(m_sendbuf, pos, nlen);
			pos += 2;
			Tools.appendString(m_sendbuf, pos, tag);
			pos += nlen;
			
			m_sendbuf[pos++] = 1;
			nlen = htr.length()*2;
			Tools.appendShort(m_sendbuf, pos, nlen);
			pos += 2;
			Tools.appendString(m_sendbuf, pos, htr);
			pos += nlen;
			
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v2);
			pos += 4;

			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, v3);
			pos += 4;
		
			m_parent.sendCmd(13, m_sendbuf, pos);
		}
		
		public void reqExchange(int type, int idx, int num)
		{
			int pos = 0;
			// Subop 1 is followed by three ints, for 13 bytes. reqWNExchange uses the same layout
			// with subop 2.
			m_sendbuf[pos++] = 1;
			Tools.appendInt(m_sendbuf, pos, type);
			pos += 4;
			
			Tools.appendInt(m_sendbuf, pos, idx);
			pos += 4;
			
			Tools.appendInt(m_sendbuf, pos, num);
			pos += 4;	
			
			m_parent.sendCmd(227, m_sendbuf, pos);
		}		
		
		public void reqWNExchange(int type, int idx, int num){
			int pos = 0;
			m_sendbuf[pos++] = 2;
			Tools.appendInt(m_sendbuf, pos, type);
			pos += 4;
			
			Tools.appendInt(m_sendbuf, pos, idx);
			pos += 4;
			
			Tools.appendInt(m_sendbuf, pos, num);
			pos += 4;	
			
			m_parent.sendCmd(227, m_sendbuf, pos);
		}
		
		public void reqKuaFuZbRace(int op){
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		public void reqZbRaceVsDetail(int op, int raceLv, int id1, int id2){
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		public void reqZbRaceTakeBox(int op, int idx){
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_sendbuf[pos++] = (byte)idx;
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		public void reqZbRaceTuoguan(int op, boolean isTuo){
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_sendbuf[pos++] = (byte)(isTuo ? 1 : 0);
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		public void reqZbRaceGetVsDetail(int op, int lun, int id1, int id2){
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_sendbuf[pos++] = (byte)lun;
			Tools.appendInt(m_sendbuf, pos, id1);
			pos += 4;
			Tools.appendInt(m_sendbuf, pos, id2);
			pos += 4;
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		/**
		 * The layout is op, lun, two ints, an idx byte, and an int money, for 15 bytes.
		 */
		public void reqZbRaceTou(int op, int lun, int id1, int id2, int idx, int money){
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_sendbuf[pos++] = (byte)lun;
			Tools.appendInt(m_sendbuf, pos, id1);
			pos += 4;
			Tools.appendInt(m_sendbuf, pos, id2);
			pos += 4;
			m_sendbuf[pos++] = (byte)idx;
			Tools.appendInt(m_sendbuf, pos, money);
			pos += 4;
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		public void reqZbRaceTakeTouzhuReward(int op, int lun, int id1, int id2, int idx){
			// This is the same as reqZbRaceTou without money, for 11 bytes.
			int pos = 0;
			m_sendbuf[pos++] = (byte)op;
			m_sendbuf[pos++] = (byte)lun;
			Tools.appendInt(m_sendbuf, pos, id1);
			pos += 4;
			Tools.appendInt(m_sendbuf, pos, id2);
			pos += 4;
			m_sendbuf[pos++] = (byte)idx;
			m_parent.sendCmd(228, m_sendbuf, pos);
		}
		
		////////////////////////////
		private void reqBack2Act(int type){
			m_sendbuf[0] = (byte)type;
			m_parent.sendCmd(177, m_sendbuf, 1);
		}
		
		////////////////////////////
		private void reqOpenInteract(){
			m_parent.sendCmd(12, m_sendbuf, 0);
		}
		
		//select an interact
		private void reqOpenInteract(int ind){
			// The index goes out as a 2-byte short.
			Tools.appendShort(m_sendbuf, 0, ind);
			m_parent.sendCmd(12, m_sendbuf, 2);
		}
		
		////////////////////////////
		public void reqEquip(int ind){
			m_sendbuf[0] = 1;
			m_sendbuf[1] = (byte)ind;
			m_parent.sendCmd(17, m_sendbuf, 2);
		}
		
		//--Inventory-------------------------------------------
		//p1(byte)=0,p2(byte),p3(int(4)):param num
		public void reqDropItem(int ind, int num){
			int pos = 0;
			// Subop 0, slot byte, int count, for 6 bytes.
			m_sendbuf[pos++] = 0;
			m_sendbuf[pos++] = (byte)ind;
			Tools.appendInt(m_sendbuf, pos, num);
			pos += 4;
			m_parent.sendCmd(15, m_sendbuf, pos);
		}
		
		public void reqUseItem(int ind, int t, int v, int num){
			// 1 slot num,goods tpye,dest
			m_sendbuf[0] = 1;
			m_sendbuf[1] = (byte)ind;
			m_sendbuf[2] = (byte)num;
			m_sendbuf[3] = (byte)t;
			m_sendbuf[4] = (byte)v;
			m_parent.sendCmd(15, m_sendbuf, 5);
		}
		
		public void reqUseItem(int ind, int t, int v, int v2, int num){
			// 1 slot num,goods tpye,dest
			m_sendbuf[0] = 1;
			m_sendbuf[1] = (byte)ind;
			m_sendbuf[2] = (byte)num;
			m_sendbuf[3] = (byte)t;
			m_sendbuf[4] = (byte)v;
			m_sendbuf[5] = (byte)v2;
			m_parent.sendCmd(15, m_sendbuf, 6);
		}
		
		public void reqMoveItem(int sind, int dind){
			// sour,dest
			m_sendbuf[0] = 2;
			m_sendbuf[1] = (byte)sind;
			m_sendbuf[2] = (byte)dind;
			m_parent.sendCmd(15, m_sendbuf, 3);
		}
		
		public void reqFullfilBottle(int bidx, int[] fill){
			int pos = 0;
			// The layout is a short bottle id and then exactly five ints from fill, for 23 bytes.
			// fill needs at least five entries. reqFullfilFw uses the same layout with subop 11.
			m_sendbuf[pos++] = 10;	//bottle opt
			Tools.appendShort(m_sendbuf, pos, bidx);	//bottle id
			pos += 2;
			int i=0;
			for(i=0; i<5; i++){
				Tools.appendInt(m_sendbuf, pos, fill[i]);	//fill quan
				pos += 4;
			}
			m_parent.sendCmd(15, m_sendbuf, pos);
		}
		
		public void reqFullfilFw(int bidx, int[] fill){
			int pos = 0;
			m_sendbuf[pos++] = 11;
			Tools.appendShort(m_sendbuf, pos, bidx);
			pos += 2;
			int i=0;
			for(i=0; i<5; i++){
				Tools.appendInt(m_sendbuf, pos, fill[i]);	//fill quan
				pos += 4;
			}
			m_parent.sendCmd(15, m_sendbuf, pos);
		} 
		
		//--comb pk interface---------------------------
		///request pk
		public void reqPK(int id){
			int pos = 0;
			m_sendbuf[pos++] = 0;
			Tools.appendInt(m_sendbuf, pos, id);	//player id
			pos += 4;
			m_parent.sendCmd(32, m_sendbuf, pos);
		}
		
		//answer a pk request
		public void reqPK(int res, int id){
			int pos = 0;
			// Subop 1 answers a request, with the result byte before the id, for 6 bytes. Subop 0
			// in reqPK(int) asks with 5 bytes.
			m_sendbuf[pos++] = 1;
			m_sendbuf[pos++] = (byte)res;
			Tools.appendInt(m_sendbuf, pos, id);	//player id
			pos += 4;
			m_parent.sendCmd(32, m_sendbuf, pos);
		}
		
		//match request; the id is sent only when t is 1
		public void reqMatch(int t, int id){
			int pos = 0;
			m_sendbuf[pos++] = 0;
			m_sendbuf[pos++] = (byte)t;
			// The packet is 2 bytes, or 6 when t is 1.
			if(t == 1) {
				Tools.appendInt(m_sendbuf, pos, id);	//player id
				pos += 4;
			}
			m_parent.sendCmd(33, m_sendbuf, pos);
		}

    public void reqAnswerMatch(int result, int groupId) {
        int n = 0;
        m_sendbuf[n++] = 1;
        m_sendbuf[n++] = (byte) result;
        // appendInt writes a 4-byte field at n, which is why n is advanced by 4 right after. The
        // same pairing holds for every appendInt below.
        Tools.appendInt(m_sendbuf, n, groupId);
        n += 4;
        m_parent.sendCmd(33, m_sendbuf, n);
    }

    public void reqEnterContest(int suffRank, int myRank) {
        int n = 0;
        m_sendbuf[n++] = (byte) suffRank;
        Tools.appendInt(m_sendbuf, n, myRank);
        n += 4;
        m_parent.sendCmd(251, m_sendbuf, n);
    }

    /**
     * Opcodes 1 to 4 of command 252 share the layout [op, suffRank, ...]. Here the third byte is a
     * fixed 1 where the answer requests put the answer.
     */
    public void reqContestPermission(int suffRank, int step) {
        int n = 0;

        m_sendbuf[n++] = 1; // Optype
        m_sendbuf[n++] = (byte) suffRank;
        m_sendbuf[n++] = 1;

        int tid = step;
        Tools.appendInt(m_sendbuf, n, tid);
        n += 4;
        m_parent.sendCmd(252, m_sendbuf, n);
    }

    public void reqAnswerContest(int answer, int suffRank, int step) {
        int n = 0;
        m_sendbuf[n++] = 2; // Optype
        m_sendbuf[n++] = (byte) suffRank;
        m_sendbuf[n++] = (byte) answer;

        int tid = step;
        Tools.appendInt(m_sendbuf, n, tid);
        n += 4;
        m_parent.sendCmd(252, m_sendbuf, n);
    }

    public void reqConfirmContest(int answer, int suffRank, int step) {
        int n = 0;
        m_sendbuf[n++] = 3; // Optype
        m_sendbuf[n++] = (byte) suffRank;
        m_sendbuf[n++] = (byte) answer;

        int tid = step;
        Tools.appendInt(m_sendbuf, n, tid);
        n += 4;
        m_parent.sendCmd(252, m_sendbuf, n);
    }

    /**
     * Opcode 4 carries only the rank byte, giving a 2-byte payload with no step field.
     */
    public void reqContestPermissionMine(int suffRank) {
        int n = 0;

        m_sendbuf[n++] = 4; // Optype
        m_sendbuf[n++] = (byte) suffRank;

        m_parent.sendCmd(252, m_sendbuf, n);
    }

    public void reqMatchDFDJ(int op, int pid) {
        int n = 0;

        m_sendbuf[n++] = (byte) op; // Optype

        int tid = pid;
        Tools.appendInt(m_sendbuf, n, tid);
        n += 4;
        m_parent.sendCmd(263, m_sendbuf, n);
    }

    public void reqNearPlayer(int level) {
        m_sendbuf[0] = (byte) level;
        m_parent.sendCmd(35, m_sendbuf, 1);
    }

    public void reqQueryPlayerInfo(int pid) {
        int n = 0;
        Tools.appendInt(m_sendbuf, n, pid);
        n += 4;
        m_parent.sendCmd(34, m_sendbuf, n);
    }

    public void reqTeamLeader(int pid) {
        int n = 0;
        m_sendbuf[n++] = 11;
        Tools.appendInt(m_sendbuf, n, pid);
        n += 4;
        // Command 29 carries every team operation, and the first byte selects which one the server
        // performs. Each value must stay unique to its operation for the server to tell them
        // apart.
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    /**
     * 队伍暂离
     */
    public void reqTeamAFK() {
        int n = 0;
        m_sendbuf[n++] = 12;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    /**
     * 队伍暂离（取消）
     */
    public void reqTeamAFK_remove() {
        int n = 0;
        m_sendbuf[n++] = 13;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqINVITE_ALLY(int opttype, int allyId) {
        int n = 0;
        m_sendbuf[n++] = (byte) opttype;
        Tools.appendInt(m_sendbuf, n, allyId);
        n += 4;
        m_parent.sendCmd(124, m_sendbuf, n);
    }

    public void reqTeamAccept(int result, int teamId) {
        int n = 0;
        m_sendbuf[n++] = 6;
        m_sendbuf[n++] = (byte) result;
        Tools.appendInt(m_sendbuf, n, teamId);
        n += 4;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamApply(int teamId) {
        int n = 0;
        m_sendbuf[n++] = 2;
        Tools.appendInt(m_sendbuf, n, teamId);
        n += 4;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamApprove(int result, int pid) {
        int n = 0;
        m_sendbuf[n++] = 4;
        m_sendbuf[n++] = (byte) result;
        Tools.appendInt(m_sendbuf, n, pid);
        n += 4;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    void reqTeamCreate() {
        int n = 0;
        m_sendbuf[n++] = 1;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamExpel(int pid) {
        int n = 0;
        m_sendbuf[n++] = 10;
        Tools.appendInt(m_sendbuf, n, pid);
        n += 4;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamListApply() {
        int n = 0;
        m_sendbuf[n++] = 5;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamListMember() {
        int n = 0;
        m_sendbuf[n++] = 8;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamIdle(int lev) {
        int n = 0;
        m_sendbuf[n++] = 7;
        m_sendbuf[n++] = (byte) lev;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamNear(int lev) {
        int n = 0;
        m_sendbuf[n++] = 3;
        m_sendbuf[n++] = (byte) lev;
        m_parent.sendCmd(29, m_sendbuf, 3);
    }

    public void reqTeamQuit() {
        int n = 0;
        m_sendbuf[n++] = 9;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamRefuse(int pid) {
        int n = 0;
        m_sendbuf[n++] = 8;
        Tools.appendInt(m_sendbuf, n, pid);
        n += 4;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamInvite(int pid) {
        int n = 0;
        m_sendbuf[n++] = 5;
        Tools.appendInt(m_sendbuf, n, pid);
        n += 4;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    /**
     * The leading 0 selects the equipment slot. Command 16 uses 0 for equipment and 1 for the pack
     * in the same way.
     */
    public void reqUnequip(int equip) {
        m_sendbuf[0] = 0;
        m_sendbuf[1] = (byte) equip;
        m_parent.sendCmd(17, m_sendbuf, 2);
    }

    private void reqUpdatePos(int dir, int dis) {
        m_sendbuf[0] = (byte) dir;
        m_sendbuf[1] = (byte) dis;
        m_parent.sendCmd(9, m_sendbuf, 2);
    }

    public void reqInfoTask(int taskId) {

        int n = 0;
        // appendShort writes a 2-byte field, so task ids must fit in two bytes and n moves by 2.
        Tools.appendShort(m_sendbuf, n, taskId);
        n += 2;
        m_parent.sendCmd(38, m_sendbuf, n);
    }

    public void reqInfoEquip(int indexEquip) {
        int n = 0;
        m_sendbuf[n++] = 0;// equip

        m_sendbuf[n++] = (byte) indexEquip;
        m_parent.sendCmd(16, m_sendbuf, n);
    }

    public void reqInfoPack(int pos) {
        int n = 0;
        m_sendbuf[n++] = 1;// pack
        m_sendbuf[n++] = (byte) pos;
        m_parent.sendCmd(16, m_sendbuf, n);
    }

    public void reqInfoGemPack(int pos) {
        int n = 0;
        m_sendbuf[n++] = (byte) pos;
        m_parent.sendCmd(272, m_sendbuf, n);
    }

    public void reqGemExecXilian(int index1, int gemid) {
        int n = 0;
        m_sendbuf[n++] = 1;
        Tools.appendShort(m_sendbuf, n, index1);
        n += 2;
        Tools.appendShort(m_sendbuf, n, gemid);
        n += 2;
        // Command 273 takes sub-op 1 with two 2-byte fields, giving a 5-byte payload. Sub-op 2
        // takes one such field and sub-op 3 none.
        m_parent.sendCmd(273, m_sendbuf, n);
    }

    public void reqGemExecDel(int index1) {
        int n = 0;
        m_sendbuf[n++] = 2;
        Tools.appendShort(m_sendbuf, n, index1);
        n += 2;
        m_parent.sendCmd(273, m_sendbuf, n);
    }

    public void reqGemExecSort() {
        int n = 0;
        m_sendbuf[n++] = 3;
        m_parent.sendCmd(273, m_sendbuf, n);
    }

    public void reqQueryFabao() {
        int n = 0;
        m_sendbuf[n++] = 1;
        // Every treasure request shares command 274, with the first byte naming the sub-op. The
        // remaining layout depends on that byte, so a new sub-op needs its own unused value.
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoInfo(int ind) {
        int n = 0;
        m_sendbuf[n++] = 2;
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecXilian(int ind, int sic) {
        int n = 0;
        m_sendbuf[n++] = 3;
        m_sendbuf[n++] = (byte) ind;
        Tools.appendShort(m_sendbuf, n, sic);
        n += 2;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecMingke(int ind, int sic, int idx) {
        int n = 0;
        m_sendbuf[n++] = 4;
        m_sendbuf[n++] = (byte) ind;
        m_sendbuf[n++] = (byte) sic;
        m_sendbuf[n++] = (byte) idx;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecShengjie(int ind) {
        int n = 0;
        m_sendbuf[n++] = 5;
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecXiangqian(int fb, int hole, int gemOrHit) {
        int n = 0;
        m_sendbuf[n++] = 6;
        m_sendbuf[n++] = (byte) fb;
        m_sendbuf[n++] = (byte) hole;
        // This one 2-byte field holds either a gem id or a pack index, and the server tells them
        // apart.
        Tools.appendShort(m_sendbuf, n, gemOrHit); // gemId or index(in
                                                    // pack)
        n += 2;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecZhaichu(int fb, int hole) {
        int n = 0;
        m_sendbuf[n++] = 7;
        m_sendbuf[n++] = (byte) fb;
        m_sendbuf[n++] = (byte) hole;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecActive(int ind, boolean act) {
        int n = 0;
        m_sendbuf[n++] = 8;
        m_sendbuf[n++] = (byte) ind;
        // 0 activates, 1 deactivates
        m_sendbuf[n++] = (byte) (!act ? 1 : 0);
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecLock(int ind) {
        int n = 0;
        m_sendbuf[n++] = 9;// lock
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, 3);
    }

    public void reqFabaoExecUnLock(int ind, String pwd) {
        int n = 0;
        m_sendbuf[n++] = 10;// unlock
        m_sendbuf[n++] = (byte) ind;
        // The length prefix counts bytes at two per char, so "abcd" sends 8 and the payload is 2 +
        // 2 + 8 = 12. An empty password sends only the zero prefix. A null one throws here, after
        // the first two bytes are written and before anything is sent.
        int pwdLenNoTail = pwd.length();
        Tools.appendShort(m_sendbuf, n, pwdLenNoTail * 2);
        n += 2;
        Tools.appendString(m_sendbuf, n, pwd);
        n += pwdLenNoTail * 2;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoShengXianQuery(int ind) {
        int n = 0;
        m_sendbuf[n++] = 11;// 查询升仙数据
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoShengXianExec(int ind) {
        int n = 0;
        m_sendbuf[n++] = 12;// 执行升仙
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoTransXSAttr(int ind, int sxInd) {
        int n = 0;
        m_sendbuf[n++] = 13;
        m_sendbuf[n++] = (byte) ind;
        m_sendbuf[n++] = (byte) sxInd;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoShenQiBitVal(int ind) {
        int n = 0;
        m_sendbuf[n++] = 14;
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoActiveStar(int ind, int starInd) {
        int n = 0;
        m_sendbuf[n++] = 15;
        m_sendbuf[n++] = (byte) ind;
        m_sendbuf[n++] = (byte) starInd;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoHuaShenExec(int ind) {
        int n = 0;
        m_sendbuf[n++] = 16;
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoQueryFSRate(int ind, int suo, int fsType) {
        int n = 0;
        m_sendbuf[n++] = 17;
        m_sendbuf[n++] = (byte) ind;
        m_sendbuf[n++] = (byte) suo;
        m_sendbuf[n++] = (byte) fsType;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoUpgradeXSAttr(int ind, int suo, int type) {
        int n = 0;
        m_sendbuf[n++] = 18;
        m_sendbuf[n++] = (byte) ind;
        m_sendbuf[n++] = (byte) suo;
        m_sendbuf[n++] = (byte) type;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoQueryFSData(int ind) {
        int n = 0;
        m_sendbuf[n++] = 19;
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecDel(int ind) {
        int n = 0;
        m_sendbuf[n++] = 99;// 删除
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    /**
     * Both overloads share command 258 and differ only in payload length, 2 or 3 bytes.
     */
    public void reqFbAffair(int affairType, int stage) {
        m_sendbuf[0] = (byte) affairType;
        m_sendbuf[1] = (byte) stage;
        m_parent.sendCmd(258, m_sendbuf, 2);
    }

    public void reqFbAffair(int affairType, int stage, int substage) {
        m_sendbuf[0] = (byte) affairType;
        m_sendbuf[1] = (byte) stage;
        m_sendbuf[2] = (byte) substage;
        m_parent.sendCmd(258, m_sendbuf, 3);
    }

    public void reqSmsBindState() {

    }

    public void reqSmsBind(String userName, String idNo, String mobileNo, String randomCode) {

    }

    /**
     * Sub-op 6 of command 203 with no further payload.
     */
    public void reqChargeLimitInfo() {
        int n = 0;
        m_sendbuf[n++] = 6;
        m_parent.sendCmd(203, m_sendbuf, n);
    }

    /**
     * The leading byte picks what is viewed on another player, 1 for the pack and 0 for equipment
     * in reqOtherEquip. The layout is 1 + 4 + 1 = 6 bytes.
     */
    public void reqOtherPack(int userid, int index) {
        int nPos = 0;
        m_sendbuf[nPos++] = 1;
        Tools.appendInt(m_sendbuf, nPos, userid);
        nPos += 4;
        m_sendbuf[nPos++] = (byte) index;
        m_parent.sendCmd(19, m_sendbuf, nPos);
    }

    /**
     * Command 69 has no selector byte, so the role id starts at offset 0.
     */
    public void reqOtherPet(int roleid, int index) {
        int nPos = 0;
        Tools.appendInt(m_sendbuf, nPos, roleid);
        nPos += 4;
        m_sendbuf[nPos++] = (byte) index;
        m_parent.sendCmd(69, m_sendbuf, nPos);

    }

    public void reqOtherEquip(int userid, int index) {
        int nPos = 0;
        m_sendbuf[nPos++] = 0;
        Tools.appendInt(m_sendbuf, nPos, userid);
        nPos += 4;
        m_sendbuf[nPos++] = (byte) index;
        m_parent.sendCmd(19, m_sendbuf, nPos);
    }

    /**
     * 加入热门
     * 
     * @param userId
     */
    public void reqAddhot(int userId) {
        int nPos = 0;
        m_sendbuf[nPos++] = 0;
        Tools.appendInt(m_sendbuf, nPos, userId);
        nPos += 4;
        m_parent.sendCmd(43, m_sendbuf, nPos);

    }

    /**
     * 加入黑名单
     * 
     * @param userId
     */
    public void reqAddBlack(int userId) {

        int nPos = 0;
        Tools.appendInt(m_sendbuf, nPos, userId);
        nPos += 4;
        m_parent.sendCmd(122, m_sendbuf, nPos);

    }

    /**
     * 加入黑名单
     * 
     * @param userId
     *            player's id
     */
    public void reqAddBlack(int userId, String fallword) {

        int nPos = 0;
        Tools.appendInt(m_sendbuf, nPos, userId);
        nPos += 4;
        // The prefix holds the reason's byte count at two per char, so "spam" gives 8 and a total
        // of 4 + 2 + 8 = 14 bytes. A null reason throws before sendCmd is reached.
        int reasonLenNoTail = fallword.length() * 2;
        Tools.appendShort(m_sendbuf, nPos, reasonLenNoTail);
        nPos += 2;
        Tools.appendString(m_sendbuf, nPos, fallword);
        nPos += reasonLenNoTail;
        m_parent.sendCmd(122, m_sendbuf, nPos);

    }

    /**
     * 删除热门 成员
     * 
     * @param userId
     */

    public void reqDelHot(int userId) {
        int nPos = 0;
        Tools.appendInt(m_sendbuf, nPos, userId);
        nPos += 4;
        m_parent.sendCmd(44, m_sendbuf, nPos);

    }

    /**
     * 删除黑名单 成员
     * 
     * @param userId
     */

    public void reqDelBlack(int userId) {
        int nPos = 0;
        Tools.appendInt(m_sendbuf, nPos, userId);
        nPos += 4;
        m_parent.sendCmd(123, m_sendbuf, nPos);

    }

    /**
     * 请求查询热门成员
     */

    public void reqQueryHot() {
        // Returns before touching the buffer, so no request goes out in this scene.
        if (m_isInKuafu) {
            addScrollTip("该场景不支持此功能！");
            return;
        }
        int nPos = 0;
        m_parent.sendCmd(42, m_sendbuf, nPos);
    }

    /**
     * 请求帮主或掌门信息
     */

    public void reqQueryMaster() {
        int nPos = 0;
        m_parent.sendCmd(109, m_sendbuf, nPos);

    }

    /**
     * 请求夫妻信息
     */

    public void reqQueryFUQI() {
        int nPos = 0;
        m_parent.sendCmd(117, m_sendbuf, nPos);

    }

    /**
     * 请求黑名单
     */

    public void reqQueryBlack() {

        int nPos = 0;
        m_parent.sendCmd(121, m_sendbuf, nPos);

    }

    /**
     * request to watch a battle
     * 
     * @param battleid
     */
    public void reqWatchBattle(int battleid) {
        int nPos = 0;
        Tools.appendInt(m_sendbuf, nPos, battleid);
        nPos += 4;
        m_parent.sendCmd(133, m_sendbuf, nPos);
    }

    /**
     * request to end watch a battle
     */
    public void reqEndWatch() {
        // Passes no buffer and length 0, so m_sendbuf is left as it was.
        m_parent.sendCmd(134, null, 0);
    }

    /**
     * req replay a battle
     * 
     * @param battletype
     * @param battleid
     * @param begin_round
     * @param end_round
     */
    public void reqWatchReplay(int battletype, int battleid, int begin_round, int end_round) {
        // Payload is 1 + 4 + 4 + 4 = 13 bytes: type, battle id, first round, last round.
        int nPos = 0;
        m_sendbuf[nPos++] = (byte) battletype;
        Tools.appendInt(m_sendbuf, nPos, battleid);
        nPos += 4;
        Tools.appendInt(m_sendbuf, nPos, begin_round);
        nPos += 4;
        Tools.appendInt(m_sendbuf, nPos, end_round);
        nPos += 4;
        m_parent.sendCmd(229, m_sendbuf, nPos);
    }

    /**
     * request exit replay a battle
     */
    public void reqExitReplay() {
        m_parent.sendCmd(232, null, 0);
    }

    /**
     * 查看摆摊物品
     * 
     * @param src
     * @param cid
     * @param pos
     *            位置
     */
    public void reqPShopDetail(int src, int cid, int pos) {
        int nPos = 0;
        m_sendbuf[nPos++] = (byte) src;
        Tools.appendInt(m_sendbuf, nPos, cid);
        nPos += 4;
        m_sendbuf[nPos++] = (byte) pos;
        m_parent.sendCmd(52, m_sendbuf, nPos);
    }

    /**
     * 下架物品
     * 
     * @param pos
     *            位置
     */
    public void reqUnputPShop(int pos) {
        // Selector 0 removes an item and 1 in reqPutPShop lists one, both on command 49.
        m_sendbuf[0] = 0;
        m_sendbuf[1] = (byte) pos;
        m_parent.sendCmd(49, m_sendbuf, 2);
    }

    /**
     * 上架物品
     * 
     * @param t
     * @param pos
     *            位置
     * @param num
     * @param money
     */
    public void reqPutPShop(int t, int pos, int num, int money) {
        // Quantity is a single byte, so counts above 127 arrive negative. Price is a full int, for
        // an 8-byte payload.
        int nPos = 0;
        m_sendbuf[nPos++] = 1;
        m_sendbuf[nPos++] = (byte) t;
        m_sendbuf[nPos++] = (byte) pos;
        m_sendbuf[nPos++] = (byte) num;
        Tools.appendInt(m_sendbuf, nPos, money);
        nPos += 4;
        m_parent.sendCmd(49, m_sendbuf, nPos);
    }

    /**
     * The two overloads send 2 or 1 bytes on command 146. Whether the flag is present is known
     * only from the length.
     */
    public void reqGetSavedVal(byte idx, byte flag) {
        m_sendbuf[0] = idx;
        m_sendbuf[1] = flag;
        m_parent.sendCmd(146, m_sendbuf, 2);
    }

    public void reqGetSavedVal(byte idx) {
        m_sendbuf[0] = idx;
        m_parent.sendCmd(146, m_sendbuf, 1);
    }

    /**
     * Pushes the local hotkeys to the server, hotkey i into slot i+57, so hotkey 0 goes to slot
     * 57 and hotkey 17 to slot 74, then marks slot 56.
     */
    public void reqSaveHotkeys() {
        for (int i=0;i<18;i++){
            reqSaveVal((byte)(i+57), m_parent.m_hotkey[i]);
            m_parent.setHotkey(i, m_parent.m_hotkey[i]);
        }
        reqSaveVal((byte)56, 5);
    }

    /**
     * Writes a 5-byte payload, the slot byte then the 4-byte value.
     */
    public void reqSaveVal(byte idx, int val) {
        int nPos = 0;
        m_sendbuf[nPos++] = idx;
        Tools.appendInt(m_sendbuf, nPos, val);
        nPos += 4;
        m_parent.sendCmd(145, m_sendbuf, nPos);
    }

    public void reqSendIpInfo() {
        int nPos = 0;
        String imei = "IMEI0";
        String mac = "MAC0";
        String tele = "-";
        String ipinfo = m_parent.getNetWorkType();
        // each string is sent as a 2-byte length followed by its UTF-16 chars
        int strAlignLenNoTail = imei.length() * 2;
        Tools.appendShort(m_sendbuf, nPos, strAlignLenNoTail);
        nPos += 2;
        Tools.appendString(m_sendbuf, nPos, imei);
        // Assigning nPos outright gives the same 12 as nPos += strAlignLenNoTail only because IMEI
        // is the first field, starting at offset 0. Any field placed before it needs the relative
        // form.
        nPos = strAlignLenNoTail + 2;
        strAlignLenNoTail = mac.length() * 2;
        Tools.appendShort(m_sendbuf, nPos, strAlignLenNoTail);
        nPos += 2;
        Tools.appendString(m_sendbuf, nPos, mac);
        nPos += strAlignLenNoTail;
        strAlignLenNoTail = tele.length() * 2;
        Tools.appendShort(m_sendbuf, nPos, strAlignLenNoTail);
        nPos += 2;
        Tools.appendString(m_sendbuf, nPos, tele);
        nPos += strAlignLenNoTail;
        strAlignLenNoTail = ipinfo.length() * 2;
        Tools.appendShort(m_sendbuf, nPos, strAlignLenNoTail);
        nPos += 2;
        Tools.appendString(m_sendbuf, nPos, ipinfo);
        nPos += strAlignLenNoTail;
        m_parent.sendCmd(253, m_sendbuf, nPos);

    }

    /**
     * Sends command 254 with no payload.
     */
    public void reqWorldBoss() {
        m_parent.sendCmd(254, null, 0);
    }

    public void reqWB_EncourageST(){
                m_sendbuf[0]=1;
                m_parent.sendCmd(255, m_sendbuf, 1);
    }
    
    public void reqWB_Encourage(int idx){
    	m_sendbuf[0]=2;
    	m_sendbuf[1]=(byte)idx;
    	m_parent.sendCmd(255, m_sendbuf, 2);
    }
    
    public void reqWB_EnterBattle(int bossid, int useTB){
    	Tools.appendInt(m_sendbuf, 0, bossid);
    	m_sendbuf[4]=(byte)useTB;
    	m_parent.sendCmd(256, m_sendbuf, 5);
    }
    
    // player control
    public int m_chgPetCurIdx;
    public void followPet(int ind)
    {
    	reqPet(3,ind);
    }
    public void fightPet(int ind)
    {
    	reqPet(4,ind);    
    }
    public void ridePet(int ind)
    {
    	reqPet(12,ind);    
    }
    public void restPet(int ind)
    {
    	reqPet(5,ind);    
    }
    public void ChgPetCurIdx(int i)
    {
    	m_chgPetCurIdx=i;
    }
    public void reqPet(int t,int ind,String name)
    {
            int rlen,c=0;
            m_sendbuf[c++] = (byte)t;
            m_sendbuf[c++] =  (byte)ind;//petidx
            // The length prefix and the cursor advance both assume two bytes per char. For a name
            // of "abc" the prefix is 6 and the total length is 2+2+6=10. If the string does not
            // fit in m_sendbuf, the write throws.
            rlen=name.length()*2;
            Tools.appendShort(m_sendbuf, c, rlen);
            c+=2;
            Tools.appendString(m_sendbuf, c,name);
            c+=rlen;
            m_parent.sendCmd(25, m_sendbuf, c);
    }
    /**
     * These overloads all send command 25 with sub-op t and pet index ind. Only the trailing
     * fields differ: none, one byte, or one byte plus a 4-byte int (total 7).
     */
    public void reqPet(int t,int ind)
    {
            int c=0;
            m_sendbuf[c++] = (byte)t;
            m_sendbuf[c++] =  (byte)ind;
            m_parent.sendCmd(25, m_sendbuf, c);
    }
    public void reqPet(int t,int ind,int i)
    {
            int c=0;
            m_sendbuf[c++] = (byte)t;
            m_sendbuf[c++] =  (byte)ind;
            m_sendbuf[c++] =  (byte)i;
            m_parent.sendCmd(25, m_sendbuf, c);
    }
    
    public void reqPet(int t,int ind,int i,int l)
    {
            int c=0;
            m_sendbuf[c++] = (byte)t;
            m_sendbuf[c++] =  (byte)ind;
            m_sendbuf[c++] =  (byte)i;
            Tools.appendInt(m_sendbuf, c, l);
            c+=4;
            m_parent.sendCmd(25, m_sendbuf, c);
    }

    public void reqLockPet(int ind)
    {
    	int c=0,a=0;
     	a=13;
     	m_sendbuf[c++] = (byte)a;
        m_sendbuf[c++] =  (byte)ind;
        m_parent.sendCmd(25, m_sendbuf, c);
    }
    public void reqUnlockPet(int ind,String psw)
    {
    	int c=0,a=0,len;
     	a=14;
     	m_sendbuf[c++] = (byte)a;
        m_sendbuf[c++] =  (byte)ind;
        // Sub-op 14 carries the password as a length-prefixed string, so an empty password sends a
        // prefix of 0 and a total of 4 bytes.
        len=psw.length()*2;
		Tools.appendShort(m_sendbuf, c, len);
		c+=2;
		Tools.appendString(m_sendbuf, c,psw);
		c+=len;
        m_parent.sendCmd(25, m_sendbuf, c);
    }
    public void reqPetTalent(int k_ind,int k_tf)
    {
            int c=0,a=0;
            a=1;
            m_sendbuf[c++] = (byte)a;
            m_sendbuf[c++] =  (byte)k_ind;//petidx
            m_sendbuf[c++] =  (byte)k_tf;
            m_parent.sendCmd(20, m_sendbuf, c);
    }
    public void reqUpgradePetTalent(int k_ind,int k_tf,int k_sel)
    {
            int c=0,a=0;
            a=2;
            m_sendbuf[c++] = (byte)a;
            m_sendbuf[c++] =  (byte)k_ind;//petidx
            m_sendbuf[c++] =  (byte)k_tf;
            m_sendbuf[c++] =  (byte)k_sel;
            m_parent.sendCmd(20, m_sendbuf, c);
    }
    
    public void reqPetTalentCondition(int k_ind,int k_tf, int select)
    {
            int c=0,a=0;
            a=3;
            m_sendbuf[c++] =(byte) a;
            m_sendbuf[c++] = (byte)k_ind;//petidx
            m_sendbuf[c++] = (byte)k_tf;
            // The selection goes on the wire one-based, so select 0 is sent as 1.
            m_sendbuf[c++] = (byte)(select+1);
            m_parent.sendCmd(20, m_sendbuf, c);
    }
    
    public void reqPetTalentDeal(int op,int petIdx)
    {
            int c=0;
            m_sendbuf[c++] =(byte) op;
            m_sendbuf[c++] =(byte) petIdx;
            m_parent.sendCmd(20, m_sendbuf, c);
    }

    public void reqYQJX_Exec(int op,int pet_idx){
            int c=0;
            m_sendbuf[c++] =(byte) op;
            m_sendbuf[c++] =(byte) pet_idx;
            m_parent.sendCmd(20, m_sendbuf, c);
    }
    public void reqYQJXActive(int op,int pet_idx,int idx){
            int c=0;
            m_sendbuf[c++] =(byte) op;
            m_sendbuf[c++] =(byte) pet_idx;
            m_sendbuf[c++] =(byte) idx;
            m_parent.sendCmd(20, m_sendbuf, c);
    }
    
    /**
     * Layout is op 1, pet byte, book short, count byte, then count shorts, so 3 skills give 5+6=11
     * bytes. skils must hold at least skillcnt entries. A count of 0 sends only the 5-byte header.
     */
    public void reqPetSkillLearn(int petIdx,int bookIdx,int skillcnt,int skils[]){
		int i,c = 0;
		m_sendbuf[c++] = 1;
		m_sendbuf[c++] = (byte)petIdx;
		Tools.appendShort(m_sendbuf, c, bookIdx);
		c+=2;
		// The count is cast to a byte, so it must stay within 0..255 for the receiver to read the
		// same number of entries.
		m_sendbuf[c++] = (byte)skillcnt;
		if(skillcnt>0){
				for(i=0;i<skillcnt;i++){
					Tools.appendShort(m_sendbuf, c, skils[i]);
					c+=2;
				}
		}
		m_parent.sendCmd(278, m_sendbuf, c);
	}
	public void reqPetSkillLearnXian(int petIdx,int bookidx,int skillid){
		int c = 0;
		m_sendbuf[c++] = 2;//op:仙技
		m_sendbuf[c++] = (byte)petIdx;
		Tools.appendShort(m_sendbuf, c, bookidx);
		c+=2;
		Tools.appendInt(m_sendbuf, c, skillid);
		c+=2;
		m_parent.sendCmd(278, m_sendbuf, c);
	}
    
    public void reqBindItem(int item_id){//绑定
        m_sendbuf[0] = 3;
        m_sendbuf[1] = (byte)item_id;
        m_parent.sendCmd(15,m_sendbuf,2);
    }
    
    public void reqLockItem(int item_id){//挂失
        m_sendbuf[0] = 4;
        m_sendbuf[1] = (byte)item_id;
        m_parent.sendCmd(15,m_sendbuf,2);
    }

    public void reqUnlockItem(int item_id,String m_password){//解锁
    	int len;
        m_sendbuf[0] = 5;
        m_sendbuf[1] = (byte)item_id;
        len=m_password.length()*2;
		// Fixed offsets are used here, so the prefix sits at 2, the text at 4, and the length is
		// 4+len.
		Tools.appendShort(m_sendbuf, 2, len);
		Tools.appendString(m_sendbuf, 4,m_password);
        m_parent.sendCmd(15,m_sendbuf,4+len);
    }

    public void reqLockEquip(int item_id){//挂失
        m_sendbuf[0] = 6;
        m_sendbuf[1] = (byte)item_id;
        m_parent.sendCmd(15,m_sendbuf,2);
    }

    public void reqUnlockEquip(int item_id,String m_password){//解锁
    	int len;
        m_sendbuf[0] = 7;
        m_sendbuf[1] = (byte)item_id;
        len=m_password.length()*2;
		Tools.appendShort(m_sendbuf, 2, len);
		Tools.appendString(m_sendbuf, 4,m_password);
        m_parent.sendCmd(15,m_sendbuf,4+len);
    }
    
    public void reqPetSkillup(int op,int petidx,int skillidx,boolean usebaojuan){
    // op, pet idx, skill slot, whether a scroll is used
    m_sendbuf[0] = (byte)op;
    m_sendbuf[1] = (byte)petidx;
    // The skill slot is a 2-byte short at offset 2, so the flag lands at offset 4 and the total is
    // 5.
    Tools.appendShort(m_sendbuf, 2, skillidx);
    m_sendbuf[4] = (byte)((!usebaojuan)?0:1);
    m_parent.sendCmd(25,m_sendbuf,5);
    
    }
	public void reqPShopList(int vip_id){    //VIP ID
	Tools.appendInt(m_sendbuf, 0, vip_id);
	this.m_parent.sendCmd(50, m_sendbuf, 4);
	}
	public void reqPShopBuy(int vip_id, int shopidx, int items) {
		Tools.appendInt(m_sendbuf, 0, vip_id);
		m_sendbuf[4]=(byte)shopidx;
		// Layout is 4-byte vip id, 1-byte shop index, then 4-byte items, giving 9 bytes.
		Tools.appendInt(m_sendbuf, 5, items);
        m_parent.sendCmd(51, m_sendbuf, 9);
	}
    public void reqPlayerDetail(int st,int id) {
		// The state is stored before the request goes out.
		this.m_wstate = st;
		Tools.appendInt(this.m_sendbuf, 0, id);
        m_parent.sendCmd(201, m_sendbuf, 4);
    }       
    public void reqAskTrade(int uid){
             m_sendbuf[0]=1;
             Tools.appendInt(m_sendbuf, 1, uid);
             this.m_parent.sendCmd(53, m_sendbuf, 5);
    }       
    public void reqAnswerTrade(int ok,int uid){
            m_sendbuf[0]=2;
            // The ok byte comes before the uid here, unlike reqBangAccept, so the fields must not
            // be swapped.
            m_sendbuf[1]=(byte)ok;// ok
            Tools.appendInt(m_sendbuf, 2, uid);
            this.m_parent.sendCmd(53, m_sendbuf, 6);
    }            
    public void reqCancelTrade(){
        m_sendbuf[0]=3;
        this.m_parent.sendCmd(53, m_sendbuf, 1);
    }             
    public void reqSetTrade(int gold){
          int i=0;
          m_sendbuf[i++]=5;
          // Sub-op 5 uses the second byte to pick the payload: 1 means a 4-byte gold amount (6
          // bytes total), and 0 means the item fields in the next overload.
          m_sendbuf[i++]=1;// SetGold
          Tools.appendInt(m_sendbuf, i, gold);
          i+=4;
          this.m_parent.sendCmd(53, m_sendbuf, i);
    }
    public void reqSetTrade(int ti,int t, int ind, int num){
          int i=0;
          m_sendbuf[i++]=5;
          m_sendbuf[i++]=0;
          m_sendbuf[i++]=(byte)ti;
          m_sendbuf[i++]=(byte)t;
          m_sendbuf[i++]=(byte)ind;
          // Each field is cast to a byte, so only the low 8 bits of each value are sent. A num of
          // 256 arrives as 0.
          m_sendbuf[i++]=(byte)num; //amount
          this.m_parent.sendCmd(53, m_sendbuf, i);
    }
    
    public void  reqSetPostEmail_Id(int uid,int bag_ind,int bag_i_num,int storage_ind,int storage_num,int gb,String content)
    {
    	int c,len;
    	c=0;
    	m_sendbuf[c++]=1;// SetEmail
    	// This mode byte decides what follows. 0 means a 4-byte player id and 1 means a
    	// length-prefixed name; the rest of the layout is shared with reqSetPostEmail_Name.
    	m_sendbuf[c++]=0;// using playerid,if equal to 1 will use playername
    	Tools.appendInt(m_sendbuf,c,uid);
    	c+=4;
        m_sendbuf[c++]=(byte)bag_ind;
    	m_sendbuf[c++]=(byte)bag_i_num;
    	m_sendbuf[c++]=(byte)storage_ind;
    	m_sendbuf[c++]=(byte)storage_num;
    	Tools.appendInt(m_sendbuf,c,gb);
    	c+=4;
    	len=content.length()*2;
        Tools.appendShort(m_sendbuf, c, len);
        c+=2;
        Tools.appendString(m_sendbuf, c,content);
        c+=len;
        // With an id target the length is 16 plus twice the content length. An empty content
        // string gives 16.
        this.m_parent.sendCmd(128, m_sendbuf, c);
    }
    public void  reqSetPostEmail_Name(String name,int bag_ind,int bag_i_num,int storage_ind,int storage_num,int gb,String content)
    {
    	int c,len;
    	c=0;
    	len=name.length()*2;
    	m_sendbuf[c++]=1;// SetEmail
    	m_sendbuf[c++]=1;// using playerid,if equal to 1 will use playername
    	// The name must come before the bag and storage fields, because the receiver only finds
    	// them after reading the name's length prefix.
    	Tools.appendShort(m_sendbuf,c,len);
    	c+=2;
    	Tools.appendString(m_sendbuf,c,name);
    	c+=len;
        m_sendbuf[c++]=(byte)bag_ind;
    	m_sendbuf[c++]=(byte)bag_i_num;
    	m_sendbuf[c++]=(byte)storage_ind;
    	m_sendbuf[c++]=(byte)storage_num;
    	Tools.appendInt(m_sendbuf,c,gb);
    	c+=4;
    	len=content.length()*2;
        Tools.appendShort(m_sendbuf, c, len);
        c+=2;
        Tools.appendString(m_sendbuf, c,content);
        c+=len;
        this.m_parent.sendCmd(128, m_sendbuf, c);
    }
    public void reqListEmail()
    {
    	int c=0;
    	m_sendbuf[c++]=5;
    	this.m_parent.sendCmd(128, m_sendbuf, c);
    }
    public void reqReceivedEmail(int id)
    {
    	int c=0;
    	m_sendbuf[c++]=3;
    	Tools.appendInt(m_sendbuf, c,id);    	
    	c+=4;
    	this.m_parent.sendCmd(128, m_sendbuf, c);
    }
    public void reqConfirmTrade(){
        m_sendbuf[0]=6;
        this.m_parent.sendCmd(53, m_sendbuf, 1);
    }                
    public void reqDoTrade(){
        m_sendbuf[0]=7;
        this.m_parent.sendCmd(53, m_sendbuf, 1);
    }                                 
    public void reqBangCreate(String name){
                    int c, bangnamelen;
            	    c=0;
                    m_sendbuf[c++] = 1;
                    bangnamelen=2*name.length();
                    Tools.appendShort(m_sendbuf, c, bangnamelen);
                    c+=2;
                    Tools.appendString(m_sendbuf, c, name);
                    c+=bangnamelen;
                    this.m_parent.sendCmd(54, m_sendbuf, c);
    }
    public void reqBangListAll(){
                    m_sendbuf[0] = 23;
                    this.m_parent.sendCmd(54, m_sendbuf, 1);
    }
    public void reqBangApply(int bang_id){
                    m_sendbuf[0] = 3;
                    Tools.appendInt(m_sendbuf, 1, bang_id);
                    this.m_parent.sendCmd(54, m_sendbuf, 5);
    }
    public void reqBangApplicant(){
                    m_sendbuf[0] = 8;
                    this.m_parent.sendCmd(54, m_sendbuf, 1);
    }
    
    public void reqBangApprove(int cid,int approve){
                    m_sendbuf[0] = 9;
                    // The approve flag comes before the 4-byte id here, while reqBangAccept puts
                    // its flag after the id. Each order has to be kept as it is.
                    m_sendbuf[1] = (byte)approve;
                    Tools.appendInt(m_sendbuf, 2, cid);
                    this.m_parent.sendCmd(54, m_sendbuf, 6);
    }
    
    public void reqBangInfo(){
                    m_sendbuf[0] = 13;
                    this.m_parent.sendCmd(54, m_sendbuf, 1);
    }
     
    public void reqBangInfo(int bang_id) {
        m_sendbuf[0] = 14;
        Tools.appendInt(m_sendbuf, 1, bang_id);
        this.m_parent.sendCmd(54, m_sendbuf, 5);
    }
    
    public void reqBangInfo2(int char_id) {
        m_sendbuf[0] = 21;
        Tools.appendInt(m_sendbuf, 1, char_id);
        this.m_parent.sendCmd(54, m_sendbuf, 5);
    }
    
    public void reqBangMember(int page,int waste){
    	// The wait text is shown only for the first page. Later pages load without it.
    	if(page==1)	setWait("读取数据中...");
    	m_wstate=waste;
        m_sendbuf[0] = 10;
        m_sendbuf[1] = (byte)page;
        this.m_parent.sendCmd(54, m_sendbuf, 2);
    }
    
    public void reqBangExpel(int char_id){
        m_sendbuf[0] = 11;
        Tools.appendInt(m_sendbuf, 1, char_id);
        this.m_parent.sendCmd(54, m_sendbuf, 5);
    }
    public void reqBangQuit(){
                    m_sendbuf[0] = 12;
                    this.m_parent.sendCmd(54, m_sendbuf, 1);
    }
    public void reqBangRank(int char_id, int rank, int tang) {
        m_sendbuf[0] = 20;
        Tools.appendInt(m_sendbuf, 1, char_id);
        m_sendbuf[5] = (byte)rank;
        m_sendbuf[6] = (byte)tang;
        this.m_parent.sendCmd(54, m_sendbuf, 7);
        // The wait is set after the request has been handed to sendCmd.
        setWait("请稍候...");
    }
    
    public void reqBangzhuRetire(byte retire) {
        m_sendbuf[0] = 19;
        m_sendbuf[1] = retire;
        this.m_parent.sendCmd(54, m_sendbuf, 2);
    }

    public void reqRetireState() {
        m_sendbuf[0] = 22;
        this.m_parent.sendCmd(54, m_sendbuf, 1);
    }

    public void reqBangInvite(int char_id){
                    m_sendbuf[0] = 6;
                    Tools.appendInt(m_sendbuf, 1, char_id);
                    this.m_parent.sendCmd(54, m_sendbuf, 5);
    }
    
    public void reqBangAccept(int accept,int char_id){
                    m_sendbuf[0] = 7;
                    Tools.appendInt(m_sendbuf, 1, char_id);
                    // The flag sits after the 4-byte id at offset 5, giving 6 bytes.
                    m_sendbuf[5] = (byte)accept;
                    this.m_parent.sendCmd(54, m_sendbuf, 6);
    }
    
    public void reqBangBill(String m_bill){
        	            int c,len;
        	            c=0;
                    m_sendbuf[c++] = 16;
                    len=2*m_bill.length();
                    Tools.appendShort(m_sendbuf, c, len);
                    c+=2;
                    Tools.appendString(m_sendbuf, c, m_bill);
                    c+=len;
                    this.m_parent.sendCmd(54, m_sendbuf, c);
    }

    public void reqBangSlogan(String m_slogan){
        	            int c,len;
        	            c=0;
                    m_sendbuf[c++] = 15;
                    len=2*m_slogan.length();
                    Tools.appendShort(m_sendbuf, c, len);
                    c+=2;
                    Tools.appendString(m_sendbuf, c, m_slogan);
                    c+=len;
                    this.m_parent.sendCmd(54, m_sendbuf, c);
    }
    
    public void reqBangATime(int StartTime){
                    m_sendbuf[0] = 17;
                    m_sendbuf[1] = (byte)StartTime;
                    this.m_parent.sendCmd(54, m_sendbuf, 2);                            	            
    }

    /* 兑换列表 */
    public void reqBangXCList() {
        m_sendbuf[0] = 30;
        m_parent.sendCmd(54, m_sendbuf, 1);
    }

    /* 兑换记录 */
    public void reqBangXCRecord(int page) {
        m_sendbuf[0] = 31;
        m_sendbuf[1] = (byte) page;
        m_parent.sendCmd(54, m_sendbuf, 2);
    }

    /* 兑换 */
    public void reqBangXCExchange(int type, int num) {
        int i = 0;
        m_sendbuf[i++] = 32;
        m_sendbuf[i++] = (byte) type;
        // The amount is sent as a 2-byte short, so num needs to fit in 16 bits.
        Tools.appendShort(m_sendbuf, i, num);
        i += 2;
        m_parent.sendCmd(54, m_sendbuf, i);
    }

    /* delete xc */
    public void reqBangXCDestroy(int type) {
        m_sendbuf[0] = 33;
        m_sendbuf[1] = (byte) type;
        m_parent.sendCmd(54, m_sendbuf, 2);
    }
    
    private void reqClosePlayer(){
            // A length of 0 sends the command number alone. Whatever is left in m_sendbuf is not
            // included.
            m_parent.sendCmd(55,m_sendbuf,0);
    }

    public void reqQueryPetSkill(int pet_id) {
                    m_sendbuf[0] = (byte)pet_id;
                    this.m_parent.sendCmd(40, m_sendbuf, 1);
    } 
    
    private void reqConfirmMove(){
            this.m_parent.sendCmd(10, m_sendbuf, 0);
    }
    
    private void reqQueryNPC(int id) {
                    // The NPC id is sent as a 2-byte short.
                    Tools.appendShort(m_sendbuf, 0, id);
                    this.m_parent.sendCmd(58, m_sendbuf, 2);
    }
    
    public void reqQueryActivity(int typec) {
            m_sendbuf[0]=(byte)typec;
    	this.m_parent.sendCmd(152, m_sendbuf, 1);
    } 
    public void reqQueryDailyActivity(int typec) {
        // This sends the same bytes on the same command as reqQueryActivity, so only typec tells
        // the two requests apart.
        m_sendbuf[0]=(byte)typec;
	this.m_parent.sendCmd(152, m_sendbuf, 1);
    } 
	private int m_activitState;//位表示
	String[] activityIconStr;
	
	 /**
	  * Every request writes m_sendbuf from offset 0 and passes the used length to sendCmd. The
	  * buffer is static and shared, so a request must be fully written before sendCmd, and bytes
	  * past the length are ignored.
	  */
	 public void reqArena(int opt) {
		 	 Tools.print("ge reqArena "+opt);
	         m_sendbuf[0] = (byte) opt;
	         m_parent.sendCmd(161, m_sendbuf, 1);
	     }
	 
	 public void reqArenaPersonal(int type) {
		 	 
	         m_sendbuf[0] = (byte) 0;
	         m_sendbuf[1] = (byte) type;
	         m_parent.sendCmd(161, m_sendbuf, 2);
	     }
	 
	 /**
	  * Layout: sub-op 5, int id at offsets 1-4, hero flag at 5. That is 6 bytes, so the flag
	  * offset depends on appendInt writing exactly 4 bytes.
	  */
	 public void reqArenaCha(int id, boolean isHero) {
		 	 Tools.print("ge reqArena");
	         m_sendbuf[0] = (byte) 5;
	         Tools.appendInt(m_sendbuf, 1, id);
	         m_sendbuf[5] = (byte) (isHero ? 1 : 0);
	         m_parent.sendCmd(161, m_sendbuf, 6);
	     }
	 
	 public void reqArenaSaveSetting(int char_index, int pet_index, int petskill_index) {
		 
		 	m_sendbuf[0] = (byte) 9;
		 	Tools.print("ge reqArenaSaveSetting, +" + char_index + ", pet_index = " + pet_index + ", petskill_index " + petskill_index);
		 	// Three shorts at offsets 1, 3 and 5 follow the sub-op byte, giving 7 bytes in all.
		 	Tools.appendShort(m_sendbuf, 1, char_index);
		 	Tools.appendShort(m_sendbuf, 3, pet_index);
		 	Tools.appendShort(m_sendbuf, 5, petskill_index);
	        m_parent.sendCmd(161, m_sendbuf, 7);
	     }
	 
	 public void reqArenaTakePrize() {
	        m_sendbuf[0] = (byte) 10;
	        m_parent.sendCmd(161, m_sendbuf, 1);
	     }
	 
	 private void recvArena(ReadStream rs) {
		 int opt = rs.decodeByte();
		 // Opt 12 is ignored. Any other opt switches to substate 35 and creates the Arena on first
		 // use, so it survives later messages.
		 if (opt != 12) { 
		 	m_subst = 35;
		 	if (m_arena == null) {
		 		m_arena = new Arena(this);
		 	}
		 	m_arena.recvArena(opt, rs);
		 }
	 }
	 
	 public void reqQueryEnforce(int eind, int ustone, int rstone, int num) {              
	         // Each int is cast to a byte, so only its low 8 bits are sent.
	         m_sendbuf[0] = (byte) eind;
	         m_sendbuf[1] = (byte) ustone;
	         m_sendbuf[2] = (byte) rstone;
	         m_sendbuf[3] = (byte) num;
	         m_parent.sendCmd(64, m_sendbuf, 4);
	 }
	 
	 public void reqQueryTianduanE(int eIdx, int attrIdx, int aIdx, int bIdx, int cIdx, int cCnt) {
	         // Byte 1 = 1 queries an equipped item; reqQueryTianduanP sends 0 for the pack.
	         m_sendbuf[0] = (byte) 1;
	         m_sendbuf[1] = (byte) 1;
	         m_sendbuf[2] = (byte) eIdx;
	         m_sendbuf[3] = (byte) attrIdx;
	         m_sendbuf[4] = (byte) aIdx;
	         m_sendbuf[5] = (byte) (bIdx);
	         m_sendbuf[6] = (byte) (cIdx);
	         m_sendbuf[7] = (byte) cCnt;
	         m_parent.sendCmd(190, m_sendbuf, 8);
	 }
	 
	 public void reqQueryTianduanP(int eIdx, int attrIdx, int aIdx, int bIdx, int cIdx, int cCnt) {
	         m_sendbuf[0] = (byte) 1;
	         m_sendbuf[1] = (byte) 0;
	         m_sendbuf[2] = (byte) eIdx;
	         m_sendbuf[3] = (byte) attrIdx;
	         m_sendbuf[4] = (byte) aIdx;
	         m_sendbuf[5] = (byte) (bIdx);
	         m_sendbuf[6] = (byte) (cIdx);
	         m_sendbuf[7] = (byte) cCnt;
	         m_parent.sendCmd(190, m_sendbuf, 8);
	 }
	 
	 public void reqExecTianduanE(int eIdx, int attrIdx, int fqmIdx, int aIdx, int bIdx, int cIdx, int cCnt) {
		 // Byte 0 is 3 when the equipped item already has m_tianduan, otherwise 2. Byte 1 = 1
		 // selects equipped items, matching reqQueryTianduanE.
		 PItem p = getChar().getEquip(eIdx);
		 if (p.m_tianduan)
			 m_sendbuf[0] = 3;
		 else 
			 m_sendbuf[0] = 2;
	         
   		 m_sendbuf[1] = (byte) 1;
	         m_sendbuf[2] = (byte) eIdx;
	         m_sendbuf[3] = (byte) attrIdx;
	         m_sendbuf[4] = (byte) fqmIdx;
	         m_sendbuf[5] = (byte) (aIdx);
	         m_sendbuf[6] = (byte) (bIdx);
	         m_sendbuf[7] = (byte) (cIdx);
	         m_sendbuf[8] = (byte) cCnt;

	         m_parent.sendCmd(190, m_sendbuf, 9);
	 }
	 
	 public void reqExecTianduanP(int eIdx, int attrIdx, int fqmIdx, int aIdx, int bIdx, int cIdx, int cCnt) {
		 // Same as reqExecTianduanE, except byte 1 = 0 selects the pack.
		 PItem p = getChar().getPack(eIdx);
		 if (p.m_tianduan)
			 m_sendbuf[0] = 3;
		 else 
			 m_sendbuf[0] = 2;
		 
		 m_sendbuf[1] = (byte) 0;
	         m_sendbuf[2] = (byte) eIdx;
	         m_sendbuf[3] = (byte) attrIdx;
	         m_sendbuf[4] = (byte) fqmIdx;
	         m_sendbuf[5] = (byte) (aIdx);
	         m_sendbuf[6] = (byte) (bIdx);
	         m_sendbuf[7] = (byte) (cIdx);
	         m_sendbuf[8] = (byte) cCnt;
	         
	         m_parent.sendCmd(190, m_sendbuf, 9);
	 }
         
         public void reqExecRepairP(int eIdx, int fqmIdx) {
                 getChar().getPack(eIdx);
                         m_sendbuf[0] = 11;
                         m_sendbuf[1] = (byte) 0;
                 m_sendbuf[2] = (byte) eIdx;
                 m_sendbuf[3] = (byte) fqmIdx;

                 m_parent.sendCmd(190, m_sendbuf, 4);
         }
         public void reqExecRepairE(int eIdx, int fqmIdx) {
             getChar().getPack(eIdx);
                     m_sendbuf[0] = 11;
                     m_sendbuf[1] = (byte) 1;
         m_sendbuf[2] = (byte) eIdx;
         m_sendbuf[3] = (byte) fqmIdx;

         m_parent.sendCmd(190, m_sendbuf, 4);
	 }
	
	public void reqTdInherit(int idx, int idx2) {
		// Sub-op 1 on command 191. The overloads below send sub-ops 2 and 3 with a count byte,
		// making 4 bytes.
		m_sendbuf[0] = 1;
		m_sendbuf[1] = (byte) idx;
		m_sendbuf[2] = (byte) idx2;
		m_parent.sendCmd(191, m_sendbuf, 3);
	}
	
	public void reqTdInherit(int idx, int idx2, int num) {
		m_sendbuf[0] = 2;
		m_sendbuf[1] = (byte) idx;
		m_sendbuf[2] = (byte) idx2;
		m_sendbuf[3] = (byte) num;
		m_parent.sendCmd(191, m_sendbuf, 4);
	}
	
	public void reqTdInheritQRate(int idx, int idx2, int num) {
		
		m_sendbuf[0] = 3;
		m_sendbuf[1] = (byte) idx;
		m_sendbuf[2] = (byte) idx2;
		m_sendbuf[3] = (byte) num;
		m_parent.sendCmd(191, m_sendbuf, 4);
	}
	
	 public void reqQueryRate(int op, int EqpIdx, int itemIdx) {
		 m_sendbuf[0] = (byte) op;
		 m_sendbuf[1] = (byte) EqpIdx;
		 m_sendbuf[2] = (byte) itemIdx;
		 m_parent.sendCmd(183, m_sendbuf, 3);
	 }
	 
	 private void recvRate(ReadStream rs) {
		 int op = rs.decodeByte();
		 // Op 1 reads an int rate and a type byte only when an Interact is open.
		 if (op == 1) {
			 if (m_interact != null) {
				 int rate = rs.decodeInt();
				 byte type = rs.decodeByte();
				 m_interact.setShenqiZhuzaoVal(rate, type);
			 }
		 } else if (op == 2) {
			 // Op 2 tears down the session and logs in again.
			 m_parent.Exit();
			 m_parent.reLogin();
		 }
	 }
	 
	 public void recvYuanying(ReadStream rs) {
		 if (m_petYuanying != null) {
			 m_petYuanying.recv(rs);
		 }
	 }
	 
	 public void recvUpdateYuanying(ReadStream rs) {
		 if (m_petYuanying != null) {
			 m_petYuanying.recvMsgUpdate(rs);
		 }
	 }
	 
	 public void recvRemind(ReadStream rs) {
		 byte res = rs.decodeByte();
		 if (res == 1) {
			 String remindStr = rs.decodeString();
			 // After the string come a short map id and two single-byte coordinates. They are kept
			 // for the "go now" choice.
			 m_remindAutoMid = rs.decodeShort();
			 m_remindPosX = rs.decodeByte();
			 m_remindPosY = rs.decodeByte();
			 m_tipshow = 4;

			NoticeBoard.getIns().init("提示", null, new String[] { "现在就去", "我知道了"}, remindStr, null);
		 } else if (res == 2) {
			 Shop.m_ybWxOpen = rs.decodeByte() == 1;
		 } else if (res == 3) {
			 boolean isLook = false;
			 if (rs.decodeByte() == 1)
				 isLook = true;
			 // The animation is reloaded only when the flag actually changes.
			 if (getChar().m_isTianduanLook != isLook) {
				 getChar().m_isTianduanLook = isLook;
				 getChar().loadAAnim();
			 }
		 } else if (res == 4) { // open interaction with the first NPC next to the player
			 	int[] offset;
			 	CNPC npc;
			 	// Checks the 8 neighbouring cells in seekArray order. The first NPC found ends the
			 	// search, even when it is refused.
			 	for(int i=0; i<8; i++) {
					 offset = seekArray[i];
					 npc = findNPC(getChar().posx + offset[0], getChar().posy + offset[1]);
					 if (npc != null) {
						 // A type 1 NPC whose rid is not positive opens no interaction.
						 if (npc.type == 1 && npc.rid <= 0) {
							 return;
						 }
						 reqOpenInteract();
						 return;
					 }	
			 	}
			 } else if (res == 7){
				 // The short is a bit mask: bit i set means activity icon i is shown.
				 m_activitState = rs.decodeShort();
        	   	 m_totalIcons = 9;
	       		 // In this build, bit 2 is always cleared unless blackjack is open, so its icon is
	       		 // never loaded.
	       		 if (MainCanvas.UC_VERSION && !MainCanvas.m_isOpenBlackJack) {	 
	       			m_activitState = Tools.cancelBitVal(m_activitState, 2);	 
	       		 }
        	   	 // The array is rebuilt on every update. Icons whose bit is clear stay null and
        	   	 // must be skipped when drawing.
        	   	 m_activityIcon = new Image[m_totalIcons];
        	   	 
	        	 for(int i = 0; i < m_totalIcons; i++){
			     if(Tools.isActive(m_activitState, i)){
			    	 m_activityIcon[i] = Tools.loadImageCommon(activityIconStr[i]);
			        }else{
			        m_activityIcon[i] = null;
			     }
			     }
			 } else if (res == 10) {
				 m_role.m_petJie = rs.decodeByte();
				 // A positive m_petJie selects the icon animation by level, e.g. 3 uses
				 // "petJie/thunderIcon_3". Zero or less drops all pet-jie images, including the
				 // hint.
				 if(m_role.m_petJie > 0){
				 loadPetJieIcons();
				 }else{
					 clearPetJieIcons();
				 }
			 } else if (res == 11) {
			 	int suc = rs.decodeByte();
			 	if (suc == 1) {
			 		loadPetJieHint();
			 	} else
			 		m_petJieTip = null;
			 }
	 }
	
	  private void loadPetJieIcons() {  
	    	petJiePosX = 138;
	        m_petJieType = Tools.loadImageCommon("/res/pic/newUI/petDujie/jieType.png");
	       m_petJieAni = AniManager.getInstance().getAni("petJie/thunderIcon_" + m_role.m_petJie, "petJie/thunderIcon");
	      }
	  private void loadPetJieHint() {
	    	m_petJieTip = AniManager.getInstance().getAni("petJie/jieHint", "petJie/jieHint");
	  }
	    private void clearPetJieIcons() {
	    	m_petJieType = null;
	    	m_petJieAni = null;
	    	m_petJieTip = null;
	    }
	    
	   private  void recvXianjingMiner(ReadStream rs) {
		   int type = rs.decodeByte();
		   if (type == 1) {
			   m_role.m_isXJMinerTaken = rs.decodeByte() == 1;
			   m_remindPosX = rs.decodeByte();
			   m_remindPosY = rs.decodeByte();
			   // The flag is reset before figureMinerPath so the path is worked out again for the
			   // new target. Both steps need a loaded map.
			   m_bFiguredMissonPath = false;
			   if (m_map != null) {
				   figureMinerPath();
				   autoPath(m_role.atmap, m_remindPosX, m_remindPosY);
			   }
		   }
		   else if (type == 2) {
			   m_role.m_isXJMinerTaken = false;
		   }
	  }
	  
	  // client type followed by 25 bytes set to 1
	  public void reqSendClientTypeVersion(int clientType) {
		  int pos = 0;
		  m_sendbuf[pos++] = (byte) clientType;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  m_sendbuf[pos++] = (byte) 1;
		  // pos ends at 26: the type byte plus 25 ones.
		  m_parent.sendCmd(185, m_sendbuf, pos);
	  }
	      
	   /**
	    * Same layout as reqQueryEnforce, but command 63 performs the action where 64 only queries.
	    */
	   public void reqEnforceEquip(int eind, int ustone, int rstone, int num) {              
	         m_sendbuf[0] = (byte) eind;
	         m_sendbuf[1] = (byte) ustone;
	         m_sendbuf[2] = (byte) rstone;
	         m_sendbuf[3] = (byte) num;
	         m_parent.sendCmd(63, m_sendbuf, 4);
	 }
	   
	   public void reqBluedEquip(int eind, int bs1, int bs2, int bs3) {              
         m_sendbuf[0] = (byte) eind;
         m_sendbuf[1] = (byte) bs1;
         m_sendbuf[2] = (byte) bs2;
         m_sendbuf[3] = (byte) bs3;
         m_parent.sendCmd(65, m_sendbuf, 4);
 }
	 
	 public void reqGreendEquip(int eind, int gstone) {              
         m_sendbuf[0] = (byte) eind;
         m_sendbuf[1] = (byte) gstone;
         m_parent.sendCmd(66, m_sendbuf, 2);
 }
	 
	 public void reqRefineEquip(int eind, int aind, int sstone, int lstone, int num) {              
         m_sendbuf[0] = (byte) eind;
         m_sendbuf[1] = (byte) aind;
         m_sendbuf[2] = (byte) sstone;
         m_sendbuf[3] = (byte) lstone;
         m_sendbuf[4] = (byte) num;
         m_parent.sendCmd(67, m_sendbuf, 5);
	 }
	 
	 public void reqSettingOrnament(int eind, int gstone) {
		 
		 	m_sendbuf[0] = (byte) eind;
	        m_sendbuf[1] = (byte) gstone;
	        m_parent.sendCmd(71, m_sendbuf, 2);
	        Tools.printBytes(m_sendbuf, 2);
	 }
	 
	 public void reqPetSetting(int eind, int kong, int stone) {
		 	
		 	m_sendbuf[0] = (byte) eind;
	        m_sendbuf[1] = (byte) kong;
	        m_sendbuf[2] = (byte) stone;
	        m_parent.sendCmd(116, m_sendbuf, 3);
	 }
	 
	 public void reqCarveOrnament(int eind, int aind, int sstone, int lstone, int num) {
         m_sendbuf[0] = (byte) eind;
         m_sendbuf[1] = (byte) aind;
         m_sendbuf[2] = (byte) sstone;
         m_sendbuf[3] = (byte) lstone;
         m_sendbuf[4] = (byte) num;
         m_parent.sendCmd(72, m_sendbuf, 5);
         Tools.printBytes(m_sendbuf, 5);
	    }
	 
	 public void reqQuerySkillDesc(int id) {
		 Tools.appendShort(m_sendbuf, 0, id);
		 m_parent.sendCmd(68, m_sendbuf, 2);
	 }
		  
	 private void reqQueryTitle() {
		 m_parent.sendCmd(105, null, 0);
	} 
	 
	 private void reqQueryNick() {
		 m_parent.sendCmd(140, null, 0);
	}
	 
	 public void reqUseTitle(int id) {
		 Tools.appendShort(m_sendbuf, 0, id);
		 m_parent.sendCmd(106, m_sendbuf, 2);
	} 
	 
	 public void reqUseNick(int idx) { // -1 for not use
		// A zero length prefix with no text clears the nick.
		if (idx == -1) {
			 Tools.appendShort(m_sendbuf, 0, 0);
			 m_parent.sendCmd(141, m_sendbuf, 2);
		 } else { // nick
			 int pos = 0;
			 // The length prefix counts two bytes per character. A 3-character nick gives len 6,
			 // and 2 + 6 = 8 bytes are sent.
			 int len = m_role.m_nicks[idx].length() * 2;
			 Tools.appendShort(m_sendbuf, pos, len);
			 pos += 2;
			 Tools.appendString(m_sendbuf, pos, m_role.m_nicks[idx]);
			 pos += len;
			 m_parent.sendCmd(141, m_sendbuf, pos);
			 Tools.printBytes(m_sendbuf, pos);
		 }
	} 
	 
	 public void reqSwitchChannel(int chn, int open) {
		 
		 m_sendbuf[0] = (byte) chn;
		 m_sendbuf[1] = (byte) open;
		 m_parent.sendCmd(73, m_sendbuf, 2);
	 }
	 
	 public void reqEasyRecover(int t) {
		 
		 m_sendbuf[0] = (byte) t;
		 m_parent.sendCmd(78, m_sendbuf, 1);
	 }
	 
	 
	 public void reqSwitchInfo() {
		 m_parent.sendCmd(74, null, 0);
	 }
	 
	 
	 public void reqMyBang() {
		 m_parent.sendCmd(80, null, 0);
	 }
	 
	 public void reqChangeFace(int dir) {
		 m_sendbuf[0] = (byte) dir;
		 m_parent.sendCmd(81, m_sendbuf, 1);
	 }
	 
	 public void reqCancelTask(int id) {
		 Tools.appendShort(m_sendbuf, 0, id);
		 m_parent.sendCmd(82, m_sendbuf, 2);
	 }
	 
	 public void reqItemDesc(int id) {
		 Tools.appendShort(m_sendbuf, 0, id);
		 m_parent.sendCmd(83, m_sendbuf, 2);
	 }
	 
	 /*query yuanying*/
	 public void reqQueryYuanying() {
		 m_parent.sendCmd(242, null, 0);
	 }
	 
	 /*op, pos, id*/
	 public void reqQueryDoYuanying(int op, int pos, int id) {
		 // The three-argument form sends 3 bytes; the overload below adds idx as a fourth.
		 m_sendbuf[0] = (byte) op;
		 m_sendbuf[1] = (byte) pos;
		 m_sendbuf[2] = (byte) id;
		 m_parent.sendCmd(243, m_sendbuf, 3);
	 }
	 
	 /*op, pos, id, idx*/
	 public void reqQueryDoYuanying(int op, int pos, int id, int idx) {
		 m_sendbuf[0] = (byte) op;
		 m_sendbuf[1] = (byte) pos;
		 m_sendbuf[2] = (byte) id;
		 m_sendbuf[3] = (byte) idx;
		 m_parent.sendCmd(243, m_sendbuf, 4);
	 }

	private Image imgNumber = null;

	public void reqQueryDoYuanying(int frommod, int frompos, int tomod, int topos, int autotocard) {
		int len = 0;
		// Each argument is cast to one byte, so only its low 8 bits are sent. m_sendbuf is shared
		// and overwritten by every request.
		m_sendbuf[len++] = (byte) frommod;
		m_sendbuf[len++] = (byte) frompos;
		m_sendbuf[len++] = (byte) tomod;
		m_sendbuf[len++] = (byte) topos;
		m_sendbuf[len++] = (byte) autotocard;

		m_parent.sendCmd(243, m_sendbuf, len);
	}

	public void reqQueryDoYuanying(int frommod, int frompos, int tomod,
			String cardid) {
		int len = 0;
		m_sendbuf[len++] = (byte) frommod;
		m_sendbuf[len++] = (byte) frompos;
		m_sendbuf[len++] = (byte) tomod;	
		// 字符串前写入两字节的长度
		int id_len = cardid.length() * 2;
		Tools.appendShort(m_sendbuf, len, id_len);
		len += 2;
		Tools.appendString(m_sendbuf, len, cardid);
		len += id_len;
		m_parent.sendCmd(243, m_sendbuf, len);
	}

	public void reqJingjieEnter() {
		// Command 175 carries a one-byte subcode, with 1 to enter and 2 to upgrade.
		m_sendbuf[0] = 1;
		m_parent.sendCmd(175, m_sendbuf, 1);
	}

	public void reqJingjieUpgrade() {
		m_sendbuf[0] = 2;
		m_parent.sendCmd(175, m_sendbuf, 1);
	}

	public void showHpNumberAni(Graphics g, int x, int y, int k) {

		// The strip is loaded on the first call and reused afterwards.
		if (imgNumber == null) {
			imgNumber = Tools.loadImage("/res/pic/digit2plus.png");
		}

		int dnum = 0;
		boolean grow = (m_hpNumber > 0);
		int n = (m_hpNumber < 0 ? (-m_hpNumber) : m_hpNumber);

		int w = 22;
		int h = 24;

		// 按从低位到高位拆分数字
		while (n > 0) {
			int d = n % 10;
			showdigit[dnum++] = (byte) d;
			n /= 10;
		}
		if (m_hpNumber == 0) {
			dnum = 1;
			showdigit[0] = 0;
		}

		// Column 10 of the strip is the sign glyph, drawn one cell left of x. Positive values use
		// the lower row (y = h) and zero or negative values use the top row, and the digits below
		// use the same row. Both rows are lifted by 3 * k.
		if (grow)
			Tools.drawImage(g, imgNumber, w * 10, h, w, h, (x - w), y - 3 * k);
		else
			Tools.drawImage(g, imgNumber, w * 10, 0, w, h, (x - w), y - 3 * k);

		// Digits sit in showdigit lowest first, so reading from dnum - 1 down draws the highest
		// digit first: 305 is stored as 5,0,3 and drawn as 3,0,5. Each glyph advances w + 1,
		// leaving a one-pixel gap.
		for (int j = 0; j < dnum; ++j) {
			Tools.drawImage(g, imgNumber, w * showdigit[dnum - 1 - j],
					(grow ? h : 0), w, h, x, y - 3 * k);
			x += w + 1;
		}
	}

	public static StringBuffer makeEquipAttr(PItem pi, boolean newUI) {
		StringBuffer sb = new StringBuffer();
		String at;
		for (int i = 0; i < pi.m_nattr; ++i) {
			// Attribute types are 1-based indexes into AddAttrName, and every entry ends with '|'
			// as its line break.
			at = Const.AddAttrName[pi.m_attr[i].type - 1] + ":"
					+ pi.m_attr[i].value;

			if (newUI) {
				if (Const.isGreen(pi.m_attr[i].type))
					sb.append(ComplexText.getColorString(at, 11));
				else
					sb.append(ComplexText.getColorString(at, 12));
			} else if (Const.isGreen(pi.m_attr[i].type))
				sb.append(ComplexText.getColorString(at, 2));
			else
				sb.append(ComplexText.getColorString(at, 3));
			sb.append('|');
		}
		// Violet attributes are optional, and a null array adds nothing.
		if (pi.m_violetAttr != null) {
			for (int i = 0; i < pi.m_violetAttr.length; ++i) {
				at = Const.AddAttrName[pi.m_violetAttr[i].type - 1] + "+"
						+ pi.m_violetAttr[i].value + " (仙)";
				if (newUI)
					sb.append(ComplexText.getColorString(at, 13));
				else
					sb.append(ComplexText.getColorString(at, 7));
				sb.append('|');
			}
		}
		return sb;
	}

	public static String makeItemText(PItem pi) {
		Role r = getChar();

		StringBuffer sb = new StringBuffer();
		String t = null;
		// Text is built only for a queried item with a loaded definition and a nonzero type.
		// Otherwise t stays null and null is returned.
		if (pi != null && pi.isQuery() && pi.m_item != null
				&& pi.m_type != 0) {
			if (pi.m_type < 6) {
				sb.append("强化等级:" + pi.m_ulevel);
				sb.append('|');
				sb.append("装备等级:");
				t = pi.m_item.m_level + "级";
				// Color 1 marks a requirement the current role does not meet, such as level,
				// element or sex.
				if (r.level < pi.m_item.m_level)
					sb.append(ComplexText.getColorString(t, 1));
				else
					sb.append(t);
				if (r.m_wuxing != pi.m_type) {
					sb.append(ComplexText.getColorString(
							Const.XiangName[pi.m_type - 1], 1));
				} else {
					sb.append(Const.XiangName[pi.m_type - 1]);
				}
				sb.append('|');
				t = "攻击+" + pi.m_attack;
				sb.append(t);
				sb.append('|');
				sb.append(makeEquipAttr(pi, false));
				t = "耐久度:" + pi.m_duration;
				sb.append(t);
				sb.append('|');
			} else if (pi.m_type < 8) {
				sb.append("强化等级:" + pi.m_ulevel);
				sb.append('|');
				t = "装备等级:";
				sb.append(t);
				t = pi.m_item.m_level + "级";
				if (r.level < pi.m_item.m_level)
					sb.append(ComplexText.getColorString(t, 1));
				else
					sb.append(t);
				if (pi.m_item.m_sex)
					t = "女";
				else
					t = "男";
				if (pi.m_item.m_sex != r.sex)
					sb.append(ComplexText.getColorString(t, 1));
				else
					sb.append(t);
				sb.append('|');
				t = "防御+" + pi.m_defence;
				sb.append(t);
				sb.append('|');
				t = "气血+" + pi.m_addhp;
				sb.append(t);
				sb.append('|');
				sb.append(makeEquipAttr(pi, false));
				t = "耐久度:" + pi.m_duration;
				sb.append(t);
				sb.append('|');
			} else if (pi.m_type == 8) {
				t = "强化等级:" + pi.m_ulevel;
				sb.append(t);
				sb.append('|');
				t = "装备等级:";
				sb.append(t);
				t = pi.m_item.m_level + "级";
				if (r.level < pi.m_item.m_level)
					sb.append(ComplexText.getColorString(t, 1));
				else
					sb.append(t);
				sb.append('|');
				t = "防御+" + pi.m_defence;
				sb.append(t);
				sb.append('|');
				t = "法力+" + pi.m_addmp;
				sb.append(t);
				sb.append('|');
				sb.append(makeEquipAttr(pi, false));
				t = "耐久度:" + pi.m_duration;
				sb.append(t);
				sb.append('|');
			} else if (pi.m_type == 9) {
				t = "强化等级:" + pi.m_ulevel;
				sb.append(t);
				sb.append('|');
				t = "装备等级:";
				sb.append(t);
				t = pi.m_item.m_level + "级";
				if (r.level < pi.m_item.m_level)
					sb.append(ComplexText.getColorString(t, 1));
				else
					sb.append(t);
				sb.append('|');
				t = "防御+" + pi.m_defence;
				sb.append(t);
				sb.append('|');
				t = "速度+" + pi.m_speed;
				sb.append(t);
				sb.append('|');
				sb.append(makeEquipAttr(pi, false));
				t = "耐久度:" + pi.m_duration;
				sb.append(t);
				sb.append('|');
			} else if (pi.m_type < 13) {
				t = "装备等级:";
				sb.append(t);
				t = pi.m_item.m_level + "级";
				if (r.level < pi.m_item.m_level)
					sb.append(ComplexText.getColorString(t, 1));
				else
					sb.append(t);
				sb.append('|');
				if (pi.m_type == 10)
					t = "法力+" + pi.m_addmp;
				else if (pi.m_type == 11)
					t = "气血+" + pi.m_addhp;
				else
					t = "攻击+" + pi.m_attack;
				sb.append(t);
				sb.append('|');
				sb.append(makeEquipAttr(pi, false));
				if ((pi.m_item.m_id == 463 || pi.m_item.m_id == 464)
						&& GameEngine.m_subst == 2) {// 定情信物显示信物对象
					t = pi.m_lovername + "与" + r.name + "的定情信物";
					sb.append(t);
					sb.append('|');
				}
			} else if (pi.m_type == 13) {
				if (pi.m_level > 0) {
					t = "等级:" + pi.m_level;
					sb.append(t);
					sb.append('|');
				}
				if (pi.m_nattr > 0) {
					t = Const.AddAttrName[pi.m_attr[0].type - 1] + "+"
							+ pi.m_attr[0].value;
					if (pi.m_id == 615) {
						if (Const.isWeaponAttr(pi.m_attr[0].type))
							sb.append(ComplexText.getColorString(t, 1));
						else
							sb.append(ComplexText.getColorString(t, 15));
					} else if (pi.m_id == 633 || pi.m_id == 634
							|| pi.m_id == 635) {
						if (Const.isGreen(pi.m_attr[0].type))
							sb.append(ComplexText.getColorString(t, 2));
						else
							sb.append(ComplexText.getColorString(t, 3));
					} else
						sb.append(t);
					sb.append('|');
					if (pi.m_id == 615) {
						if (Const.isWeaponAttr(pi.m_attr[0].type))
							t = "可制作：武器";
						else
							t = "可制作：防具";
						sb.append(t);
						sb.append('|');
					}
				}
			} else if (pi.m_type == 14 || pi.m_type == 16) {
				// The percentage bit is checked first, so when both bits 1 and 2 are set only the
				// percentage is shown. Mana follows the same rule with bits 4 and 8.
				if ((pi.m_mode & 1) == 1)// 按气血百分比加
				{
					t = "气血+" + pi.m_addhp + "%";
					sb.append(t);
					sb.append('|');
				} else if ((pi.m_mode & 2) == 2)// 按气血值加
				{
					t = "气血+" + pi.m_addhp;
					sb.append(t);
					sb.append('|');
				}
				if ((pi.m_mode & 4) == 4)// 按法力百分比加
				{
					t = "法力+" + pi.m_addmp + "%";
					sb.append(t);
					sb.append('|');
				} else if ((pi.m_mode & 8) == 8)// 按法力值加
				{
					t = "法力+" + pi.m_addmp;
					sb.append(t);
					sb.append('|');
				}
			} else if (pi.m_type == 15) {
				if (pi.m_id == 1101 || pi.m_id == 1102 || pi.m_id == 1103) {
					t = "剩余耐久:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id >= 2335 && pi.m_id <= 2340) {
					// A duration of 1024 is shown as permanent, and any other value as days.
					if (pi.m_duration == 1024)
						t = "有效期:(永久)";
					else
						t = " 有效天数:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				}
			} else if (pi.m_type == 17) {
				if (pi.m_id == 1005) {
					t = " 等级" + pi.m_level + " 经验值：" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 1006) {
					t = " 吸收数:" + pi.m_duration + "/50";
					sb.append(t);
					sb.append('|');
				}
			} else if (pi.m_type == 19) {
				if ((pi.isBloodBattle() || pi.m_id == 683)) {
					t = "剩余血量:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 1805 || pi.m_id == 684) {
					t = "剩余法力:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 1809) {
					t = "剩余次数:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 1815 || pi.m_id == 3047) {
					t = "剩余次数:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 1827 || pi.m_id == 1828 || pi.m_id == 1829) {
					t = "剩余耐久:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 1843) {
					if (pi.m_lovername != null && pi.m_lovername.length() != 0) {
						t = pi.m_lovername + "的" + pi.m_item.m_name;
						sb.append(t);
						sb.append('|');
					}
				} else if (pi.m_id == 2773 || pi.m_id == 2774) {// 记录当前魂魄数
					t = "魂魄数:" + pi.m_duration;
					sb.append(t);
					sb.append('|');
				} else if (pi.m_id == 3074
						|| (pi.m_id >= 3227 && pi.m_id <= 3235)) {
					t = "有效期截止:" + pi.m_lovername;
					sb.append(t);
					sb.append('|');
				}
			} else if (pi.m_type == 22) {
				t = "装备等级:" + pi.m_item.m_level + "级";
				sb.append(t);
				sb.append('|');
				t = "防御+" + pi.m_defence;
				sb.append(t);
				sb.append('|');
				t = "速度+" + pi.m_speed;
				sb.append(t);
				sb.append('|');
				for (int i = 0; i < pi.m_nattr; ++i) {
					if (pi.m_attr[i].type == 0) {// 未镶嵌
						// Empty slots are typed by index. With m_greennum 2 and m_bluenum 1, slots
						// 0 and 1 take emerald, slot 2 takes aquamarine, and slot 3 onward take
						// moonstone. Filled slots keep the same color banding.
						if (i < pi.m_greennum)
							t = "可镶嵌祖母绿";
						else if (i < pi.m_greennum + pi.m_bluenum)
							t = "可镶嵌海蓝宝";
						else
							t = "可镶嵌月光石";
					} else
						// 已镶嵌
						t = "已镶嵌：" + Const.AddAttrName[pi.m_attr[i].type - 1]
								+ "+" + pi.m_attr[i].value;
					if (i < pi.m_greennum)
						sb.append(ComplexText.getColorString(t, 2));
					else if (i < pi.m_greennum + pi.m_bluenum)
						sb.append(ComplexText.getColorString(t, 3));
					else
						sb.append(t);
					sb.append('|');
				}
				t = "耐久度:" + pi.m_duration;
				sb.append(t);
				sb.append('|');
			} else if (pi.m_type == 31) {
				for (int i = 0; i < pi.m_nattr; ++i) {
					t = Const.AddAttrName[pi.m_attr[i].type - 1] + "+"
							+ pi.m_attr[i].value;
					if (Const.isGreen(pi.m_attr[i].type))
						sb.append(ComplexText.getColorString(t, 2));
					else if (Const.isOrange(pi.m_attr[i].type))
						sb.append(ComplexText.getColorString(t, 18));
					else if (Const.isRed(pi.m_attr[i].type))
						sb.append(ComplexText.getColorString(t, 1));
					else
						sb.append(ComplexText.getColorString(t, 3));
					sb.append('|');
				}
			} else if (pi.m_type == 33) {
				if (pi.m_ulevel == 1)
					sb.append("剩余气血：" + pi.m_duration);
				else
					sb.append("剩余法力：" + pi.m_duration);
				sb.append('|');
				// The capacity is the level times 10000, so level 3 shows 30000.
				sb.append("储存上限：" + pi.m_level * 10000);
				sb.append('|');
				int classlv;
				// The tier is the id offset from 2820 for the first kind and from 2830 for the
				// other.
				if (pi.m_ulevel == 1)
					classlv = (pi.m_id - 2820);
				else
					classlv = (pi.m_id - 2830);
				int zhuanlv = r.getZhuanLv();
				// For example, classlv 3 and zhuanlv 2 give 3 * 500 * 2 / 2 = 1500. Integer
				// division drops the half when the product is odd.
				int sanh = classlv * 500 * zhuanlv / 2;
				sb.append("单次恢复：" + sanh);
				sb.append('|');
			} else if (pi.m_type == 34) {
				// Three bare separators give this type three empty lines.
				sb.append('|');
				sb.append('|');
				sb.append('|');
			} else if (pi.m_type == 35) {
				for (int i = 0; i < pi.m_nsattr; ++i) {
					// Only the last sword attribute gets color 2, and the others get 8. No '|' is
					// added here, so any separators must already be in the strings.
					int c = (i == pi.m_nsattr - 1 ? 2 : 8);
					sb.append(ComplexText.getColorString(pi.m_swordAttr[i], c));
				}
			}

			if (pi.m_item.m_desc != null) {
				sb.append(pi.m_item.m_desc);
				sb.append('|');
			}
			if (pi.m_item.m_use != null) {
				sb.append(pi.m_item.m_use);
				sb.append('|');
			}
			if (pi.m_item.m_from != null) {// 显示道具来源
				sb.append(pi.m_item.m_from);
				sb.append('|');
			}
			// Clearing the flag marks the cached definition as rendered.
			pi.m_item.needRemake = false;
			t = sb.toString();
		}
		return t;
	}

  static public String makeItemTextNewUI(PItem pi)
  {
    String s = null;

    Role r = getChar();
    StringBuffer sb = new StringBuffer();

    //--------------------------------------------
    if (pi == null || pi.isQuery() == false) return s;
    if (pi.m_item == null) return s;
    if(pi.m_type==0)
      return s;
    //--------------------------------------------

      //装备
      if(pi.m_type<6)
      {
              sb.append(ComplexText.getColorString("强化等级:"+(int)pi.m_ulevel,6));
              sb.append('|');

              sb.append(ComplexText.getColorString("装备等级:",6));

              s = pi.m_item.m_level+"级";
              // Colour 10 flags a requirement the current role does not meet. Colour 6 is the
              // normal text colour.
              if (r.level<pi.m_item.m_level ) {
                  sb.append(ComplexText.getColorString(s,10));
              }
              else {
                  sb.append(ComplexText.getColorString(s,6));
              }

              if (r.m_wuxing != pi.m_type ) {
                   // XiangName is indexed by m_type-1, which this branch keeps within types 1-5.
                   sb.append(ComplexText.getColorString(Const.XiangName[pi.m_type-1],10));
              }
              else {
                   sb.append(ComplexText.getColorString(Const.XiangName[pi.m_type-1],6));
              }
              sb.append('|');

              sb.append(ComplexText.getColorString("攻击+"+(int)pi.m_attack, 6));
              sb.append('|');
              sb.append(makeEquipAttr(pi,true));

              sb.append(ComplexText.getColorString("耐久度:"+pi.m_duration, 6));
              sb.append('|');
      }
      else if(pi.m_type<8)
      {
              sb.append(ComplexText.getColorString("强化等级:"+(int)pi.m_ulevel,6));
              sb.append('|');

              sb.append(ComplexText.getColorString("装备等级:",6));

              s = pi.m_item.m_level+"级";
              if (r.level<pi.m_item.m_level ) {
                  sb.append(ComplexText.getColorString(s,10));
              }
              else {
                  sb.append(ComplexText.getColorString(s,6));
              }

              String s1;
              if (pi.m_item.m_sex) s1 = "女";
              else s1 = "男";
              if (pi.m_item.m_sex!=r.sex ) {
                   sb.append(ComplexText.getColorString(s1, 10));
              }
              else {
                   sb.append(ComplexText.getColorString(s1, 6));
              }
              sb.append('|');

              sb.append(ComplexText.getColorString("防御+"+(int)pi.m_defence, 6));
              sb.append('|');

              sb.append(ComplexText.getColorString("气血+"+(int)pi.m_addhp, 6));
              sb.append('|');
              sb.append(makeEquipAttr(pi,true));
              sb.append(ComplexText.getColorString("耐久度:"+pi.m_duration, 6));
              sb.append('|');
        }
        else if(pi.m_type == 8)
        {
                sb.append(ComplexText.getColorString("强化等级:"+(int)pi.m_ulevel,6));
                sb.append('|');

                sb.append(ComplexText.getColorString("装备等级:",6));

                s = pi.m_item.m_level+"级";
                if (r.level<pi.m_item.m_level ) {
                    sb.append(ComplexText.getColorString(s,10));
                }
                else {
                    sb.append(ComplexText.getColorString(s,6));
                }

                sb.append('|');

                sb.append(ComplexText.getColorString("防御+"+(int)pi.m_defence, 6));
                sb.append('|');

                sb.append(ComplexText.getColorString("法力+"+(int)pi.m_addmp, 6));
                sb.append('|');
                sb.append(makeEquipAttr(pi,true));
                sb.append(ComplexText.getColorString("耐久度:"+pi.m_duration, 6));
                sb.append('|');
          }
          else if(pi.m_type == 9)
          {
                  sb.append(ComplexText.getColorString("强化等级:"+(int)pi.m_ulevel,6));
                  sb.append('|');

                  sb.append(ComplexText.getColorString("装备等级:",6));

                  s = pi.m_item.m_level+"级";
                  if (r.level<pi.m_item.m_level ) {
                      sb.append(ComplexText.getColorString(s,10));
                  }
                  else {
                      sb.append(ComplexText.getColorString(s,6));
                  }

                  sb.append('|');
                  sb.append(ComplexText.getColorString("防御+"+(int)pi.m_defence, 6));
                  sb.append('|');
                  sb.append(ComplexText.getColorString("速度+"+(int)pi.m_speed, 6));
                  sb.append('|');
                  sb.append(makeEquipAttr(pi,true));
                  sb.append(ComplexText.getColorString("耐久度:"+pi.m_duration, 6));
                  sb.append('|');
            }
            else if(pi.m_type<13)
            {
                    sb.append(ComplexText.getColorString("装备等级:",6));

                    s = pi.m_item.m_level+"级";
                    if (r.level<pi.m_item.m_level ) {
                        sb.append(ComplexText.getColorString(s,10));
                    }
                    else {
                        sb.append(ComplexText.getColorString(s,6));
                    }

                    sb.append('|');
                    String attr = null;
                    if(pi.m_type==10)
                    	attr = "法力+"+(int)pi.m_addmp ;
                    else if(pi.m_type==11)
                    	attr = "气血+"+(int)pi.m_addhp ;
                    else
                    	attr = "攻击+"+(int)pi.m_attack;
                    sb.append(ComplexText.getColorString(attr, 6));
                    sb.append('|');
                    sb.append(makeEquipAttr(pi,true));
                    // The keepsake line appears only for these two ids and only when m_subst is 2.
                    if ((pi.m_item.m_id == 463 || pi.m_item.m_id == 464) && m_subst == 2)
                    {
                        sb.append(ComplexText.getColorString(pi.m_lovername+"与"+r.name+"的定情信物", 13));
                        sb.append('|');
                    }
            }
          else if(pi.m_type == 13)
          {
              //属性
              if(pi.m_level>0)
              {
            	  sb.append(ComplexText.getColorString("等级:"+(int)pi.m_level,6));
            	  sb.append('|');
              }
              if(pi.m_nattr>0)
              {  
            	  // Only the first attribute is shown, and type is used as a 1-based index into
            	  // AddAttrName.
            	  String attr =Const.AddAttrName[pi.m_attr[0].type-1]+"+"+ pi.m_attr[0].value;
            	  // For id 615 the weapon-or-armour test picks both the colour here and the "can
            	  // make" line below, so the two always agree.
            	  if(pi.m_id==615)
            	  {
            		  //可以制作武器装备
            		  if(Const.isWeaponAttr(pi.m_attr[0].type))
            			  sb.append(ComplexText.getColorString(attr, 10));
            		  else
            			  sb.append(ComplexText.getColorString(attr, 17));
            	  }
            	  else if(pi.m_id==633 ||pi.m_id==634||pi.m_id==635)
            	  {
            		  if(Const.isGreen(pi.m_attr[0].type))
            			  sb.append(ComplexText.getColorString(attr, 11));
            		  else
            			  sb.append(ComplexText.getColorString(attr, 12));
            	  }
            	  else  
            		  sb.append(ComplexText.getColorString(attr,6));
            	  sb.append('|');
            	  
            	  if(pi.m_id==615)
            	  {
            		  String fortuneAttr ;
            		  if(Const.isWeaponAttr(pi.m_attr[0].type))
            			  fortuneAttr = "可制作：武器";
            		  else
            			  fortuneAttr = "可制作：防具";
            		  sb.append(ComplexText.getColorString(fortuneAttr, 6));
                      sb.append('|');
            	  }
              }
          }
          
          else if (pi.m_type == 14 || pi.m_type == 16) {
              // When both bit 1 and bit 2 are set, only the percentage form is shown. Bits 4 and 8
              // follow the same rule for mana.
              if ((pi.m_mode & 1) == 1)
              {
                  sb.append(ComplexText.getColorString("气血+"+(int)pi.m_addhp+"%", 6));
                  sb.append('|');
              }
              else if ((pi.m_mode & 2) == 2)
              {
                   sb.append(ComplexText.getColorString("气血+"+(int)pi.m_addhp, 6));
                   sb.append('|');
              }
              if ((pi.m_mode & 4) == 4) {
                   sb.append(ComplexText.getColorString("法力+"+(int)pi.m_addmp+"%", 6));
                   sb.append('|');
              }
              else if ((pi.m_mode & 8) == 8)
              {
                    sb.append(ComplexText.getColorString("法力+"+(int)pi.m_addmp, 6));
                    sb.append('|');
              }
          }
          else if (pi.m_type == 15) {
              if (pi.m_id == 1101 || pi.m_id == 1102 || pi.m_id == 1103) {
                  sb.append(ComplexText.getColorString("剩余耐久:"+pi.m_duration, 6));
                  sb.append('|');
              }
              else if (pi.m_id >= 2335 && pi.m_id <= 2340) {
                  // A duration of exactly 1024 stands for no expiry; any other value is shown as
                  // days left.
                  if (pi.m_duration == 1024)
                      s = "有效期:(永久)";
                  else
                      s = " 有效天数:"+pi.m_duration;
                  sb.append(ComplexText.getColorString(s, 6));
                  sb.append('|');
              }
          }
          else if (pi.m_type == 17) {
              if (pi.m_id == 1005) {
                  sb.append(ComplexText.getColorString(" 等级"+(int)pi.m_level+" 经验值："+pi.m_duration, 6));
                  sb.append('|');
              }
              else if (pi.m_id == 1006) {
                  // The count is always shown out of a fixed 50.
                  sb.append(ComplexText.getColorString(" 吸收数:"+pi.m_duration+"/50", 6));
                  sb.append('|');
              }
          }
          else if (pi.m_type == 19) {
              if (pi.isBloodBattle() || pi.m_id == 683) {
                  sb.append(ComplexText.getColorString("剩余血量:"+pi.m_duration, 6));
                  sb.append('|');
              }
              else if (pi.m_id == 1805 || pi.m_id == 684) {
                  sb.append(ComplexText.getColorString("剩余法力:"+pi.m_duration, 6));
                  sb.append('|');
              }
              else if (pi.m_id == 1809 || pi.m_id == 1815 || pi.m_id == 3046 || pi.m_id == 3047) {
                  sb.append(ComplexText.getColorString("剩余次数:"+pi.m_duration, 6));
                  sb.append('|');
              }
              else if (pi.m_id == 1827 || pi.m_id == 1828 || pi.m_id == 1829) {
                  sb.append(ComplexText.getColorString("剩余耐久:"+pi.m_duration, 6));
                  sb.append('|');
              }
              else if (pi.m_id == 1843) {
                  if (pi.m_lovername != null && pi.m_lovername.length() != 0) {
                      sb.append(ComplexText.getColorString(pi.m_lovername+"的"+pi.m_item.m_name, 6));
                      sb.append('|');
                  }
              }
              else if (pi.m_id == 2773 || pi.m_id == 2774) {
                  sb.append(ComplexText.getColorString("魂魄数:"+pi.m_duration, 6));
                  sb.append('|');
              }
          }
          else if (pi.m_type == 22) {
              sb.append(ComplexText.getColorString("装备等级:"+pi.m_item.m_level+"级", 6));
              sb.append('|');
              sb.append(ComplexText.getColorString("防御+"+(int)pi.m_defence, 6));
              sb.append('|');
              sb.append(ComplexText.getColorString("速度+"+(int)pi.m_speed, 6));
              sb.append('|');
              for (int i = 0; i < pi.m_nattr; i++) {
                  // 空孔按序号依次为绿、蓝、月光石孔
                  if (pi.m_attr[i].type == 0) {
                      // Empty sockets are typed by index: the first m_greennum are green, the next
                      // m_bluenum blue, the rest moonstone. Example: greennum=2, bluenum=1,
                      // nattr=4 makes slots 0-1 green, 2 blue and 3 moonstone.
                      if (i < pi.m_greennum)
                          s = "可镶嵌祖母绿";
                      else if (i < pi.m_greennum + pi.m_bluenum)
                          s = "可镶嵌海蓝宝";
                      else
                          s = "可镶嵌月光石";
                  }
                  else {
                      s = "已镶嵌："+Const.AddAttrName[pi.m_attr[i].type - 1]+"+"+pi.m_attr[i].value;
                  }
                  // Colour follows the socket's index even when it is filled, so a set gem keeps
                  // its socket colour.
                  if (i < pi.m_greennum)
                      sb.append(ComplexText.getColorString(s, 11));
                  else if (i < pi.m_greennum + pi.m_bluenum)
                      sb.append(ComplexText.getColorString(s, 12));
                  else
                      sb.append(ComplexText.getColorString(s, 6));
                  sb.append('|');
              }
              sb.append(ComplexText.getColorString("耐久度:"+pi.m_duration, 6));
              sb.append('|');
          }
          else if (pi.m_type == 31) {
              for (int i = 0; i < pi.m_nattr; i++) {
                   String tmps = Const.AddAttrName[pi.m_attr[i].type - 1] + "+" +
                          pi.m_attr[i].value;
                   if (Const.isGreen(pi.m_attr[i].type))
                        sb.append(ComplexText.getColorString(tmps, 11));
                   else if (Const.isOrange(pi.m_attr[i].type))
                        sb.append(ComplexText.getColorString(tmps,
                       17));
                   else if (Const.isRed(pi.m_attr[i].type))
                        sb.append(ComplexText.getColorString(tmps,
                       10));
                   else sb.append(ComplexText.getColorString(tmps,
                           12));
                   sb.append('|');
              }
         }
         else if(pi.m_type == 33)
         {
        	 if(pi.m_ulevel == 1)
        		 sb.append(ComplexText.getColorString("剩余气血："+pi.m_duration, 6));
        	 else
        		 sb.append(ComplexText.getColorString("剩余法力："+pi.m_duration, 6));
              sb.append('|');
              // Storage cap is m_level times 10000, so level 3 shows 30000.
              sb.append(ComplexText.getColorString("储存上限："+pi.m_level*10000, 6));
              sb.append('|');
              int lv = 0;
              int cura = 0;
              if(pi.m_ulevel == 1)
              {
            	  cura = pi.m_id - 2820;
            	  lv = cura*500;
              }
              else
              {
            	  cura = pi.m_id - 2830;
            	  lv = cura*500;
              }
              // The base heal is 500 per step of the id above its series start, then scaled by
              // getZhuanLv()/2 and truncated to int. Example: m_ulevel 1 and id 2823 give 3*500 =
              // 1500 before scaling.
              lv = lv*r.getZhuanLv()/2;
              sb.append(ComplexText.getColorString("单次恢复："+lv, 6));
              sb.append('|');
         }
         else if(pi.m_type == 34)
         {
             // This type shows three empty lines before the shared description.
             sb.append('|');
             sb.append('|');
             sb.append('|');
         }
         
         //长剑
         else if(pi.m_type == 35)
         {
        	 for(int i = 0; i < pi.m_nsattr; i++)
        	 {
        		 int color = 16;
        		 // Only the last sword attribute uses colour 11; all earlier ones use 16.
        		 if(i == pi.m_nsattr-1)
        			 color = 11;
        		 sb.append(ComplexText.getColorString(pi.m_swordAttr[i], color));
                 sb.append('|');
        	 }
         }

         // The shared description, expiry, use and origin lines are added for every type, after
         // its own lines.
         if(pi.m_item.m_desc!=null)
         {
             sb.append(ComplexText.getColorString(pi.m_item.m_desc, 6));
             sb.append('|');
         }

         // For these ids m_lovername holds the expiry text shown under the label, not a name.
         if (pi.m_id == 3074) {
             sb.append(ComplexText.getColorString("有效期截止:", 10));
             sb.append('|');
             sb.append(ComplexText.getColorString(pi.m_lovername, 10));
             sb.append('|');
         }
         else if(pi.m_id >= 3227 && pi.m_id <= 3235)
         {
        	 sb.append(ComplexText.getColorString("保质期截止:", 10));
             sb.append('|');
             sb.append(ComplexText.getColorString(pi.m_lovername, 10));
             sb.append('|');
         }
         
         if(pi.m_item.m_use!=null)
         {
         sb.append(ComplexText.getColorString(pi.m_item.m_use, 6));
         sb.append('|');
         }

         //产地
         if(pi.m_item.m_from!=null)
         {       
             sb.append(ComplexText.getColorString(pi.m_item.m_from, 6));
             sb.append('|');
         }
         // The flag is cleared only when text is actually built. The early returns above leave it
         // as it was.
         pi.m_item.needRemake = false;
         s = sb.toString();
    return s;

  }

  /**
   * With self, the tier comes from everything the current role has equipped. Otherwise it is
   * computed from the given top, mid and low counts.
   */
  static public String makeTdSuit(PItem pi,boolean self,int top,int mid,int low)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(makeItemText(pi));
    int TpLevel = 0;
    if(self)
    {
    	Role r = getChar();
    	TpLevel = r.getAllEquipTdSuitVal();
    }
    else
    	TpLevel = makeTdSuitValue(top,mid,low);
    sb.append(getSuitAttr(TpLevel));
    pi.m_item.needRemake = false;
    return sb.toString();
  }
  /**
   * Same as makeTdSuit, except the base text comes from makeItemTextNewUI.
   */
  static public String makeTdSuitNewUI(PItem pi,boolean self,int top,int mid,int low)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(makeItemTextNewUI(pi));
    int TpLevel = 0;
    if(self)
    {
    	Role r = getChar();
    	TpLevel = r.getAllEquipTdSuitVal();
    }
    else
    	TpLevel = makeTdSuitValue(top,mid,low);
    sb.append(getSuitAttr(TpLevel));
    pi.m_item.needRemake = false;
    return sb.toString();
  }
  
  /**
 * 计算单件装备的天品属性和
 */
static public int getEquipTianPinVal(PItem equip)
  {
	  // Gives 0 for a null piece or one whose m_tianduan is false.
	  if(equip != null && equip.m_tianduan)
	  {
		  int Sum = 0;
		  for(int i=0;i<equip.m_nattr;i++)
		  {
			  int maxVal = Const.AttrMaxVal[equip.m_attr[i].type-1];
			  int curVal = equip.m_attr[i].value;
			  // Each attribute counts at most double its maximum, so it adds at most 100. Example:
			  // max 50 and value 80 add 60; value 120 is clamped to 100 and adds 100.
			  if(curVal >= maxVal * 2)
				  curVal = maxVal * 2;
			  if(curVal > maxVal)
			  {
				  // Only the part above the maximum counts, as a truncated percentage of that
				  // maximum. Values at or below it add nothing.
				  double temp = (curVal-maxVal)*100.0/maxVal;
				  Sum += (int)temp;
			  }
		  }
		  return Sum;
	  }
	  return 0;
  }

  // 百位、十位、个位分别对应 >=9、>=6、>=3 的档位
  static public int makeTdSuitValue(int pinTop,int pinMid,int pinLow)
  {
	int val = 0;
    if(pinTop>=9)
    {
    	// Nine or more top pieces meet every threshold at the highest tier, so the other checks
    	// are skipped.
    	val = 333;
    }
    else
    {
    	if(pinMid>=9)
    		val+=200;
    	else if(pinLow>=9)
    		val+=100;
    	if(pinTop>=6)
    		val+=30;
    	else if(pinMid>=6)
    		val+=20;
    	else if(pinLow>=6)
    		val+=10;
    	if(pinTop>=3)
    		val+=3;
    	else if(pinMid>=3)
    		val+=2;
    	else if(pinLow>=3)
    		val+=1;
    	
    }
    return val;
  }

	/**
	 * Tier 9 always lists both attrC and attrC2 at the same level index.
	 */
	public static String getSuitAttr(int tpVal) {
		StringBuffer sb = new StringBuffer();
		//tpVal: 百位=反伤无效等级, 十位=负面抗性等级, 个位=爆伤减免等级
		int lvAttrC = tpVal / 100;
		int lvAttrB = (tpVal % 100) / 10;
		int lvAttrA = tpVal % 10;
		String attrA = "爆伤减免";
		String attrB = "负面抗性";
		String attrC = "反伤无效";
		String attrC2 = "法反无效";
		int[] attrA_Val = new int[] { 200, 500, 800 };
		int[] attrB_Val = new int[] { 300, 600, 900 };
		int[] attrC_Val = new int[] { 100, 200, 300 };
		int[] attrC2_Val = new int[] { 50, 100, 150 };

		// When a higher digit is set, the lower digits are read as levels too, so they must be at
		// least 1. A 0 there indexes -1 and throws. Tiers the digits reach use style 14. Tiers not
		// reached use style 16 and show their first-level value.
		if (lvAttrC > 0) {
			Tools.appendAttr(sb, "套装[3]", 14);
			Tools.appendAttr(sb, attrA + "+" + attrA_Val[lvAttrA - 1], 14);
			Tools.appendAttr(sb, "套装[6]", 14);
			Tools.appendAttr(sb, attrB + "+" + attrB_Val[lvAttrB - 1], 14);
			Tools.appendAttr(sb, "套装[9]", 14);
			Tools.appendAttr(sb, attrC + "+" + attrC_Val[lvAttrC - 1], 14);
			Tools.appendAttr(sb, attrC2 + "+" + attrC2_Val[lvAttrC - 1], 14);
		} else if (lvAttrB > 0) {
			Tools.appendAttr(sb, "套装[3]", 14);
			Tools.appendAttr(sb, attrA + "+" + attrA_Val[lvAttrA - 1], 14);
			Tools.appendAttr(sb, "套装[6]", 14);
			Tools.appendAttr(sb, attrB + "+" + attrB_Val[lvAttrB - 1], 14);

			Tools.appendAttr(sb, "套装[9]", 16);
			Tools.appendAttr(sb, attrC + "+" + attrC_Val[0], 16);
			Tools.appendAttr(sb, attrC2 + "+" + attrC2_Val[0], 16);
		} else if (lvAttrA > 0) {
			Tools.appendAttr(sb, "套装[3]", 14);
			Tools.appendAttr(sb, attrA + "+" + attrA_Val[lvAttrA - 1], 14);

			Tools.appendAttr(sb, "套装[6]", 16);
			Tools.appendAttr(sb, attrB + "+" + attrB_Val[0], 16);
			Tools.appendAttr(sb, "套装[9]", 16);
			Tools.appendAttr(sb, attrC + "+" + attrC_Val[0], 16);
			Tools.appendAttr(sb, attrC2 + "+" + attrC2_Val[0], 16);
		} else {
			Tools.appendAttr(sb, "套装[3]", 16);
			Tools.appendAttr(sb, attrA + "+" + attrA_Val[0], 16);
			Tools.appendAttr(sb, "套装[6]", 16);
			Tools.appendAttr(sb, attrB + "+" + attrB_Val[0], 16);
			Tools.appendAttr(sb, "套装[9]", 16);
			Tools.appendAttr(sb, attrC + "+" + attrC_Val[0], 16);
			Tools.appendAttr(sb, attrC2 + "+" + attrC2_Val[0], 16);
		}

		return sb.toString();
	}

	public static String makeGemItemText(PItem pi) {
		getChar();
		StringBuffer sb = new StringBuffer();
		String s = null;
		// With pi null, not queried, or without m_item, nothing is built and null is returned. s
		// is still null in the log line.
		if (pi == null || !pi.isQuery() || pi.m_item == null) {
			Tools.print("ge makeItemText , pi not query s: " + s);
		} else {
			// Type 30 adds refining and quality lines first. An m_ulevel of 1 or more indexes
			// AddAttrName one-based. Below 1 it shows 未洗炼.
			if (pi.m_type == 30) {
				if (pi.m_ulevel >= 1) {
					s = Const.AddAttrName[pi.m_ulevel - 1] + "+"
							+ (int) pi.m_attack;
					sb.append(s);
					sb.append('|');
				} else {
					s = "未洗炼";
					sb.append(s);
					sb.append('|');
				}

				s = "宝石品质: " + (int) pi.m_defence;
				sb.append(s);
				sb.append('|');
			}

			if (pi.m_item.m_desc != null) {
				sb.append(pi.m_item.m_desc);
			}
			
		pi.m_item.needRemake = false;
		s = sb.toString();
		}	
		return s;
	}
	public static String makePetEquipText(PItem pi, Pet pet, boolean newUI) {
		getChar();
		StringBuffer sb = new StringBuffer();
		String s = null;
		if (pi != null && pi.isQuery() && pi.m_item != null) {
			if (pi.m_type == 22) {
				s = "装备等级:";
				// With newUI every piece is wrapped by getColorString with style 6. The old UI
				// appends plain text.
				if (newUI) {
					sb.append(ComplexText.getColorString(s, 6));
					s = Integer.toString(pi.m_item.m_level) + "级";
					sb.append(ComplexText.getColorString(s, 6));
				} else {
					sb.append(s);
					s = Integer.toString(pi.m_item.m_level) + "级";
					sb.append(s);
				}
				sb.append('|');

				// These ids go to makeYaQingEquipText and return at once. For them the
				// description, use and origin lines and the needRemake reset are all skipped.
				if (pi.m_id == 2878 || pi.m_id == 2879||pi.m_id == 2638) {
					sb.append(makeYaQingEquipText(pi, pet, newUI));
					s = sb.toString();
					return s;
				}
				// 四阶及以上宠物按成长总值计算额外加成
				int ext = 0;
				// The bonus applies only when pet is non-null and getPClass() is at least 4. For
				// id 2621 with growth total 260, ext = 258 + 2*35 = 328. Ids outside the list
				// leave ext at 0.
				if (pet != null && pet.getPClass() >= 4) {
					if (pi.m_id == 2621)
						ext = 258 + (pet.getGrowupTotal() - 258) * 35;
					else if (pi.m_id == 2622)
						ext = 273 + (pet.getGrowupTotal() - 273) * 35;
					else if (pi.m_id == 2623)
						ext = 303 + (pet.getGrowupTotal() - 303) * 35;
					else if (pi.m_id == 2624)
						ext = 316 + (pet.getGrowupTotal() - 316) * 35;
					else if (pi.m_id == 2625)
						ext = 366 + (pet.getGrowupTotal() - 366) * 35;
					else if (pi.m_id == 2626)
						ext = 398 + (pet.getGrowupTotal() - 398) * 35;
					else if (pi.m_id == 2627 || pi.m_id == 2628)
						ext = 350 + (pet.getGrowupTotal() - 350) * 40;
					else if (pi.m_id == 2629)
						ext = 316 + (pet.getGrowupTotal() - 316) * 35;
					else if (pi.m_id == 2630)
						ext = 346 + (pet.getGrowupTotal() - 346) * 35;
					else if (pi.m_id == 2631)
						ext = 350 + (pet.getGrowupTotal() - 350) * 35;
					else if (pi.m_id == 2632)
						ext = 374 + (pet.getGrowupTotal() - 374) * 35;
					else if (pi.m_id == 2633)
						ext = 381 + (pet.getGrowupTotal() - 381) * 35;
					else if (pi.m_id == 2634)
						ext = 385 + (pet.getGrowupTotal() - 385) * 35;
					else if (pi.m_id == 2635)
						ext = 385 + (pet.getGrowupTotal() - 385) * 35;
					else if (pi.m_id == 2636)
						ext = 393 + (pet.getGrowupTotal() - 393) * 35;
					else if (pi.m_id == 2637)
						ext = 393 + (pet.getGrowupTotal() - 393) * 38;
				}
				// ext at 0 or below, including a growth total far enough under the base, falls to
				// the plain line with no "(+n)" suffix.
				if (ext > 0) {
					s = "防御+" + (int) pi.m_defence;
					if (newUI) {
						sb.append(ComplexText.getColorString(s, 6));
						sb.append(ComplexText.getColorString("(+" + ext + ")", 12));
					}
					else {
						sb.append(s);
						sb.append(ComplexText.getColorString("(+" + ext + ")", 3));						
					}
					sb.append('|');
				} else {
					s = "防御+" + (int) pi.m_defence;
					if (newUI) {
						sb.append(ComplexText.getColorString(s, 6));
					}
					else {
						sb.append(s);
					}
					sb.append('|');
				}
				// ext is reassigned only for the same ids under the same pet condition as the
				// defence block, so a 0 from there stays 0 here. For 2621 with growth total 260,
				// ext = 120 + 2*3 = 126.
				if (pet != null && pet.getPClass() >= 4) {
					if (pi.m_id == 2621)
						ext = 120 + (pet.getGrowupTotal() - 258) * 3;
					else if (pi.m_id == 2622)
						ext = 135 + (pet.getGrowupTotal() - 273) * 3;
					else if (pi.m_id == 2623)
						ext = 150 + (pet.getGrowupTotal() - 303) * 3;
					else if (pi.m_id == 2624)
						ext = 160 + (pet.getGrowupTotal() - 316) * 3;
					else if (pi.m_id == 2625)
						ext = 180 + (pet.getGrowupTotal() - 366) * 3;
					else if (pi.m_id == 2626)
						ext = 200 + (pet.getGrowupTotal() - 398) * 3;
					else if (pi.m_id == 2627 || pi.m_id == 2628)
						ext = 302 + (pet.getGrowupTotal() - 350) * 5;
					else if (pi.m_id == 2629)
						ext = 160 + (pet.getGrowupTotal() - 316) * 3;
					else if (pi.m_id == 2630)
						ext = 175 + (pet.getGrowupTotal() - 346) * 3;
					else if (pi.m_id == 2631)
						ext = 170 + (pet.getGrowupTotal() - 350) * 3;
					else if (pi.m_id == 2632)
						ext = 185 + (pet.getGrowupTotal() - 374) * 3;
					else if (pi.m_id == 2633)
						ext = 195 + (pet.getGrowupTotal() - 381) * 3;
					else if (pi.m_id == 2634)
						ext = 190 + (pet.getGrowupTotal() - 385) * 3;
					else if (pi.m_id == 2635)
						ext = 190 + (pet.getGrowupTotal() - 385) * 3;
					else if (pi.m_id == 2636)
						ext = 195 + (pet.getGrowupTotal() - 393) * 3;
					else if (pi.m_id == 2637)
						ext = 195 + (pet.getGrowupTotal() - 393) * 4;
				}
				if (ext > 0) {
					s = "速度+" + (int) pi.m_speed;
					if (newUI) {
						sb.append(ComplexText.getColorString(s, 6));
						sb.append(ComplexText.getColorString("(+" + ext + ")", 12));
					}
					else {
						sb.append(s);
						sb.append(ComplexText.getColorString("(+" + ext + ")", 3));						
					}
					sb.append('|');
				} else {
					s = "速度+" + (int) pi.m_speed;
					if (newUI) {
						sb.append(ComplexText.getColorString(s, 6));
					}
					else {
						sb.append(s);
					}
					sb.append('|');
				}
				// Fixed stat lines per id, styled through getColorStrByPet. Ids without a branch
				// add nothing here.
				if (pi.m_id == 2621) {
					s = "体质+400";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+600";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2622) {
					s = "伤害+2400";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+600";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2623) {
					s = "体质+600";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+900";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2624) {
					s = "伤害+3600";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+900";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2625) {
					s = "体质+800";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2626) {
					s = "伤害+4800";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2627) {
					s = "力量+1000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "伤害+6000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+2000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "被动:势如破竹";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2628) {
					s = "体质+1000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "防御+6000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+2000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "被动:画地为牢";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2629) {
					s = "体质+600";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+900";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2630) {
					s = "伤害+4000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2631) {
					s = "伤害+4000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1000";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2632) {
					s = "伤害+4400";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2633) {
					s = "体质+800";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2634) {
					s = "伤害+4400";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2635) {
					s = "体质+800";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2636) {
					s = "体质+800";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1200";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				} else if (pi.m_id == 2637) {
					s = "体质+900";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
					s = "速度+1600";
					sb.append(getColorStrByPet(pet, s, newUI));
					sb.append('|');
				}

				// Slots are grouped by index. The first m_greennum are the 祖母绿 kind, the next
				// m_bluenum the 海蓝宝 kind, and the rest 月光石. The same ranges pick the colour below.
				// m_attr must hold at least m_nattr entries.
				for (int i = 0; i < pi.m_nattr; i++) {
					// Type 0 is an empty slot. Any other type indexes AddAttrName one-based.
					if (pi.m_attr[i].type == 0) {
						if (i < pi.m_greennum)
							s = "可镶嵌祖母绿";
						else if (i < pi.m_greennum + pi.m_bluenum)
							s = "可镶嵌海蓝宝";
						else
							s = "可镶嵌月光石";
					} else {
						s = "已镶嵌：" + Const.AddAttrName[pi.m_attr[i].type - 1]
								+ "+" + pi.m_attr[i].value;
					}

					if (i < pi.m_greennum) {
						if (newUI) {
							sb.append(ComplexText
									.getColorString(s, 11));
						}
						else {
							sb.append(ComplexText
									.getColorString(s, 2));
						}	
					} else if (i < pi.m_greennum + pi.m_bluenum) {
						if (newUI) {
							sb.append(ComplexText
									.getColorString(s, 12));
						}
						else {
							sb.append(ComplexText
									.getColorString(s, 3));
						}
					} else {
						if (newUI) {
							sb.append(ComplexText
									.getColorString(s, 6));
						}
						else {
							sb.append(s);
						}
					}
					sb.append('|');
				}

				s = "耐久度:" + pi.m_duration;
				if (newUI) {
					sb.append(ComplexText
							.getColorString(s, 6));
				}
				else {
					sb.append(s);
				}
				sb.append('|');
			}
			// These lines run for any queried item, not only type 22. Each field that is present
			// ends with '|', except m_from.
			if (pi.m_item.m_desc != null) {
				if (newUI) {
					sb.append(ComplexText.getColorString(
							pi.m_item.m_desc, 6));
				}
				else {
					sb.append(pi.m_item.m_desc);
				}
				sb.append('|');
			}
			if (pi.m_item.m_use != null) {
				if (newUI) {
					sb.append(ComplexText.getColorString(
							pi.m_item.m_use, 6));
				}
				else {
					sb.append(pi.m_item.m_use);
				}
				sb.append('|');
			}
			// The origin line is always last and gets no trailing '|'.
			if (pi.m_item.m_from != null) {
				if (newUI) {
					sb.append(ComplexText.getColorString(
							pi.m_item.m_from, 6));
				}
				else {
					sb.append(pi.m_item.m_from);
				}
			}
		// needRemake is cleared only when text was built. On null or unqueried input it is left as
		// is, and null is returned.
		pi.m_item.needRemake = false;
		s = sb.toString();
		}	
		return s;
	}

	public int m_chargeAgeType;
	public int m_chargeTotal;
	public boolean m_chargeLimitGot;

	/**
	 * Builds the tooltip for the 2638, 2878 and 2879 items as '|' separated lines. Colour codes
	 * come in pairs: the first applies when newUI is set, the second otherwise.
	 */
	public static String makeYaQingEquipText(PItem pi, Pet pet, boolean newUI) {
		StringBuffer sb = new StringBuffer();
		int yid = pi.m_id;
		int growType = 0;
		int growup = 0;
		if (pet != null) {
			growup = pet.getGrowupTotal();
			// Only growType 1 to 6 earns a bonus below. With no pet both stay 0, so no bonus text
			// is shown.
			growType = pet.m_id - 64;
		}
		int addVal = 0;
		int totalQin = 0;
		if (pet != null) {
			// Counts the three matching pieces: 2638 in m_equipid, 2878 in m_yqEquipId[0] and 2879
			// in m_yqEquipId[1]. Each adds one on its own, so totalQin runs from 0 to 3. A
			// non-null m_yqEquipId must hold at least two entries.
			if (pet.m_equipid == 2638) {
				totalQin++;
				if(pet.m_yqEquipId != null) {
					if(pet.m_yqEquipId[0] == 2878) {
						totalQin++;
						if(pet.m_yqEquipId[1] == 2879) {
							totalQin++;
						}
					}else if(pet.m_yqEquipId[1] == 2879) {
						totalQin++;
					}
				}
			}else {
				if(pet.m_yqEquipId != null) {
					if(pet.m_yqEquipId[0] == 2878) {
						totalQin++;
						if(pet.m_yqEquipId[1] == 2879) {
							totalQin++;
						}
					}else if(pet.m_yqEquipId[1] == 2879) {
						totalQin++;
					}
				}
			}
		}
		
		// Each grow type has its own threshold. At or above it the defence bonus is (growup -
		// threshold) * 45 + threshold. For type 1 with growup 400 that gives 5 * 45 + 395 = 620.
		// Exactly at the threshold it equals the threshold.
		if(yid == 2638) {
			if (growType == 1 && growup >= 395) {
				addVal = (growup - 395) * 45 + 395;
			} else if (growType == 2 && growup >= 440) {
				addVal = (growup - 440) * 45 + 440;
			} else if (growType == 3 && growup >= 500) {
				addVal = (growup - 500) * 45 + 500;
			} else if (growType == 4 && growup >= 560) {
				addVal = (growup - 560) * 45 + 560;
			} else if (growType == 5 && growup >= 650) {
				addVal = (growup - 650) * 45 + 650;
			} else if (growType == 6 && growup >= 740) {
				addVal = (growup - 740) * 45 + 740;
			}
			if(addVal > 0){
				String temp = "防御+" + (int)pi.m_defence;
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 6));
					sb.append(ComplexText.getColorString("(+" + addVal + ")",12));
				}else {
					sb.append(temp);
					sb.append(ComplexText.getColorString("(+" + addVal + ")",3));
				}
				sb.append('|');
			}else{
				String temp = "防御+" + (int)pi.m_defence;
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 6));
				}else {
					sb.append(temp);
				}
				sb.append('|');
			}

			// Reset so that a grow type missing every branch shows no speed bonus. The speed bonus
			// is (growup - threshold) * 6 + 50. For type 1 with growup 400 that gives 5 * 6 + 50 =
			// 80.
			addVal = 0;
			if (growType == 1 && growup >= 395) {
				addVal = (growup - 395) * 6 + 50;
			} else if (growType == 2 && growup >= 440) {
				addVal = (growup - 440) * 6 + 50;
			} else if (growType == 3 && growup >= 500) {
				addVal = (growup - 500) * 6 + 50;
			} else if (growType == 4 && growup >= 560) {
				addVal = (growup - 560) * 6 + 50;
			} else if (growType == 5 && growup >= 650) {
				addVal = (growup - 650) * 6 + 50;
			} else if (growType == 6 && growup >= 740) {
				addVal = (growup - 740) * 6 + 50;
			}

			if(addVal>0){
				String temp = "速度+" + (int)pi.m_speed;
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 6));
					sb.append(ComplexText.getColorString("(+" + addVal + ")",12));
				}else {
					sb.append(temp);
					sb.append(ComplexText.getColorString("(+" + addVal + ")",3));
				}
				sb.append('|');
			}else{
				String temp = "速度+" + (int)pi.m_speed;
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 6));
				}else {
					sb.append(temp);
				}
				sb.append('|');
			}
			
			
			String temp = "灵力+1200";
			sb.append(getColorStrByPet(pet,temp,newUI));
			sb.append('|');
			temp = "体质+1200";
			sb.append(getColorStrByPet(pet,temp,newUI));
			sb.append('|');
			temp = "伤害+7200";
			sb.append(getColorStrByPet(pet,temp,newUI));
			sb.append('|');
			temp = "防御+7200";
			sb.append(getColorStrByPet(pet,temp,newUI));
			sb.append('|');
			
			// Sockets are ordered green first, then blue, then the rest. Type 0 marks an empty
			// socket. Any other type indexes AddAttrName at type - 1.
			for (int i = 0; i < pi.m_nattr; i++) {
				if (pi.m_attr[i].type == 0) {
					if (i < pi.m_greennum) {
						temp = "可镶嵌祖母绿";
					} else if (i < pi.m_greennum + pi.m_bluenum) {
						temp = "可镶嵌海蓝宝";
					} else {
						temp = "可镶嵌月光石";
					}
				} else {
					temp = "已镶嵌：" + Const.AddAttrName[pi.m_attr[i].type - 1]
							+ "+" + pi.m_attr[i].value;
				}
				if (i < pi.m_greennum) {
					if (newUI) {
						sb.append(ComplexText.getColorString(temp, 11));
					} else {
						sb.append(ComplexText.getColorString(temp, 2));
					}
				} else if (i < pi.m_greennum + pi.m_bluenum) {
					if (newUI) {
						sb.append(ComplexText.getColorString(temp, 12));
					} else {
						sb.append(ComplexText.getColorString(temp, 3));
					}
				} else {
					if(newUI) {
						sb.append(ComplexText.getColorString(temp,6));
					}else {
						sb.append(temp);
					}
				}
				sb.append('|');
			}
			
			temp = "凤凰羽";
			if(pet == null) {
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
			}else {
				if(newUI){
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
			}
			sb.append('|');
			temp = "龙魂石";
			if(pet == null) {
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
			}else{
				if(pet.m_yqEquipId != null && pet.m_yqEquipId[0] == 2878){
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 10));
					}else {
						sb.append(ComplexText.getColorString(temp, 1));
					}
				}else {
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 16));
					}else {
						sb.append(ComplexText.getColorString(temp, 8));
					}
				}
			}
			sb.append('|');
			temp = "阴阳镜";
			if(pet == null) {
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
			}else{
				if(pet.m_yqEquipId != null && pet.m_yqEquipId[1] == 2879){
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 10));
					}else {
						sb.append(ComplexText.getColorString(temp, 1));
					}
				}else {
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 16));
					}else {
						sb.append(ComplexText.getColorString(temp, 8));
					}
				}
			}
			sb.append('|');
			
			// Shows how many of the three pieces are active. Two lights the first skill, three
			// lights both.
			temp = "("+totalQin+"/3)";
			if(newUI) {
				sb.append(ComplexText.getColorString(temp, 10));
			}else {
				sb.append(ComplexText.getColorString(temp, 1));
			}
			sb.append('|');
			

			if(totalQin == 3){
				
				temp = "涅槃重生";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
				sb.append('|');
				temp = "先发制人";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
				sb.append('|');
			}else if(totalQin == 2){
				temp = "涅槃重生";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
				sb.append('|');
				temp = "先发制人";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
				sb.append('|');
			}else {
				temp = "涅槃重生";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
				sb.append('|');
				temp = "先发制人";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
				sb.append('|');
			}	
		}else if(yid == 2878 || yid == 2879){
			
			// These two items show only the set lines and the skills, without the stat block used
			// for 2638.
			String temp = "凤凰羽";
			if(pet == null) {
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
			}else {
				if(pet.m_equipid == 2638){
					if(newUI){
						sb.append(ComplexText.getColorString(temp, 10));
					}else {
						sb.append(ComplexText.getColorString(temp, 1));
					}
				}else {
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 16));
					}else {
						sb.append(ComplexText.getColorString(temp, 8));
					}
				}
			}
			sb.append('|');
			temp = "龙魂石";
			if(pet == null) {
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
			}else{
				if(pet.m_yqEquipId != null && pet.m_yqEquipId[0] == 2878){
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 10));
					}else {
						sb.append(ComplexText.getColorString(temp, 1));
					}
				}else {
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 16));
					}else {
						sb.append(ComplexText.getColorString(temp, 8));
					}
				}
			}
			sb.append('|');
			temp = "阴阳镜";
			if(pet == null) {
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
			}else{
				if(pet.m_yqEquipId != null && pet.m_yqEquipId[1] == 2879){
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 10));
					}else {
						sb.append(ComplexText.getColorString(temp, 1));
					}
				}else {
					if(newUI) {
						sb.append(ComplexText.getColorString(temp, 16));
					}else {
						sb.append(ComplexText.getColorString(temp, 8));
					}
				}
			}
			sb.append('|');
			
			temp = "("+totalQin+"/3)";
			if(newUI) {
				sb.append(ComplexText.getColorString(temp, 10));
			}else {
				sb.append(ComplexText.getColorString(temp, 1));
			}
			sb.append('|');
			

			if(totalQin == 3){
				temp = "涅槃重生";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
				sb.append('|');
				temp = "先发制人";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
				sb.append('|');
			}else if(totalQin == 2){
				temp = "涅槃重生";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 10));
				}else {
					sb.append(ComplexText.getColorString(temp, 1));
				}
				sb.append('|');
				temp = "先发制人";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
				sb.append('|');
			}else {
				temp = "涅槃重生";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
				sb.append('|');
				temp = "先发制人";
				if(newUI) {
					sb.append(ComplexText.getColorString(temp, 16));
				}else {
					sb.append(ComplexText.getColorString(temp, 8));
				}
				sb.append('|');
			}
		}
		
		String temp = "耐久度:" + pi.m_duration;
		if(newUI) {
			sb.append(ComplexText.getColorString(temp, 6));
		}else {
			sb.append(temp);
		}
		sb.append('|');
		if (pi.m_item.m_desc != null) {
			if (newUI) {
				sb.append(ComplexText.getColorString(pi.m_item.m_desc,6));
			} else {
				sb.append(pi.m_item.m_desc);
			}
			sb.append('|');
		}
		if (pi.m_item.m_use != null) {
			if (newUI) {
				sb.append(ComplexText.getColorString(pi.m_item.m_use,6));
			} else {
				sb.append(pi.m_item.m_use);
			}
			sb.append('|');
		}
		// Last line, so no trailing separator is added.
		if (pi.m_item.m_from != null) {
			if (newUI) {
				sb.append(ComplexText.getColorString(pi.m_item.m_from,6));
			} else {
				sb.append(pi.m_item.m_from);
			}
		}
		// Marks the cached text as current until the item asks for a rebuild again.
		pi.m_item.needRemake = false;
		return sb.toString();
	}

	/**
	 * Lines only count as active when a pet is given. Without one they use the inactive colour (16
	 * or 8).
	 */
	private static String getColorStrByPet(Pet pet,String s,boolean newUI){
		if(pet != null){
			if(newUI){
				return ComplexText.getColorString(s, 10);
			}else {
				return ComplexText.getColorString(s, 1);
			}
		}else {
			if(newUI){
				return ComplexText.getColorString(s, 16);
			}else {
				return ComplexText.getColorString(s, 8);
			}
		}
	}

	public void reqQueryLoc() {
		m_parent.sendCmd(85, null, 0);
	}

	public void reqScenePath() {
		m_parent.sendCmd(87, null, 0);
	}

	void reqAvailableTask() {
		m_parent.sendCmd(89, null, 0);
	}

	private void reqOutEntrapment() {
		m_parent.sendCmd(90, null, 0);
	}

	/**
	 * Wire layout: one channel byte, a short byte length (two per char), then the string. Empty
	 * text sends nothing. m_sendbuf is shared and its size is not checked here.
	 */
	public void reqSendChat(int chn, String cont) {
		if (cont == null || cont.length() == 0)
			return;

		int off = 0;
		int len;

		m_sendbuf[off++] = (byte) chn;
		len = cont.length() * 2;
		Tools.appendShort(m_sendbuf, off, len);
		off += 2;
		Tools.appendString(m_sendbuf, off, cont);
		off += len;

		m_parent.sendCmd(26, m_sendbuf, off);
	}

	public void reqAnswerXing(int ans) {
		Tools.appendInt(m_sendbuf, 0, ans);
		m_parent.sendCmd(94, m_sendbuf, 4);
	}

	public void reqAnswerQuestionImage(String cont) {
		int off = 0;
		int len;

		// Unlike chat, there is no empty or null check, so a null cont throws here.
		len = cont.length() * 2;
		Tools.appendShort(m_sendbuf, off, len);
		off += 2;
		Tools.appendString(m_sendbuf, off, cont);
		off += len;
		m_parent.sendCmd(172, m_sendbuf, off);
	}
	
	public void goAnswerQuestionImage(String cont){
		// Drops the prompt before sending, so its answer is sent only once.
		m_prompt = null;
		reqAnswerQuestionImage(cont);
	}

	public void reqAnswerBoss(int sel) {
		m_sendbuf[0] = (byte) sel;
		m_parent.sendCmd(131, m_sendbuf, 1);
	}

	public void reqManager(int id, int op) {
		// Five bytes: the op byte, then the int id at offset 1.
		m_sendbuf[0] = (byte) op;
		Tools.appendInt(m_sendbuf, 1, id);
		m_parent.sendCmd(92, m_sendbuf, 5);
	}

	public void reqMonsterBattle(int id) {
		Tools.appendShort(m_sendbuf, 0, id);
		m_parent.sendCmd(99, m_sendbuf, 2);
	}

	public void reqPayInfo(String info, int amount) {
		// The wait shown here is cleared by recvPayInfo.
		setWait("请稍后...",false);
		int off = 0;
		int len;
		// Without the flag the command goes out with an empty payload.
		if (MainCanvas.UC_VERSION) {
			Tools.appendInt(m_sendbuf, off, MainCanvas.AD_CODE);
			off += 4;
			len = info.length() * 2;
			Tools.appendShort(m_sendbuf, off, len);
			off += 2;
			Tools.appendString(m_sendbuf, off, info);
			off += len;
			Tools.appendInt(m_sendbuf, off, amount);
			off += 4;
		}

		m_parent.sendCmd(178, m_sendbuf, off);
	}
	
	private void recvPayInfo(ReadStream rs){
		// Always clears the wait before parsing, even when the request failed.
		cancelWait();
		int res = rs.decodeByte();
		int ad = rs.decodeInt();
		if(res == 0){
			// With res 0, only ad 69 reads the extra fields and starts payment. Other values do
			// nothing.
			if(ad == 69){
				String sign = rs.decodeString();
				String cid = rs.decodeString();
				String callback = rs.decodeString();
				int amount = rs.decodeInt();
				MainMidlet.setUcPayParams(sign, cid, callback, amount);
				MainMidlet.goUcPay();
			}
		}else{
			setTip("请求失败，请重新请求充值！");
		}
	}

	public void reqSortPack(int op) {
		m_sendbuf[0] = (byte) op;
		m_parent.sendCmd(226, m_sendbuf, 1);
	}

	public void recvSortPack(ReadStream rs) {
		int op = rs.decodeByte();
		if (op == 1) {
			int ind, eid, num;
			PItem pi;

			num = rs.decodeUByte();
			// Clears the pack before refilling so slots missing from the reply do not stay stale.
			// Each slot then asks for its full details.
			m_role.reSetPack();
			for (int i = 0; i < num; i++) {
				ind = rs.decodeUByte();
				eid = rs.decodeShort();
				pi = new PItem(eid);
				pi.m_num = rs.decodeShort();
				m_role.setPack(ind, pi);
				reqInfoPack(ind);
			}
		} else if (op == 2) {
			// With no interact open, the bank payload is left unread.
			if (m_interact != null)
				m_interact.recvBankSort(rs);
		}
	}

	private void recvAccVerifySt(ReadStream rs) {
		int op = rs.decodeByte();
		String msg;

		if (op == 1 || op == 3) {
			// nothing to do for these states
		} else if (op == 4) {
			msg = rs.decodeString();
			int type = rs.decodeByte();
			// Type 1 sets m_tipshow to 5; any other type sets it to 1.
			if(type == 1){
				m_tipshow = 5;
			}else{
				m_tipshow = 1;
			}
			NoticeBoard.getIns()
					.init("提示", null, new String[] { "确定", "取消" }, msg, null);
		}else if(op == 6){
			m_chargeAgeType = rs.decodeByte();
			m_chargeTotal = rs.decodeInt();
			// Tells readers that m_chargeAgeType and m_chargeTotal now hold received values.
			m_chargeLimitGot = true;
		}
	}

	public static void reqItemDef(int id) {
		Tools.print("<GameEngine>reqItemDef:" + id);
		Tools.appendShort(m_sendbuf, 0, id);
		m_parent.sendCmd(101, m_sendbuf, 2);
	}

	private void recvItemDef(ReadStream rs) {
		CItem it;
		int id;
		// Rewinds so the item id is read from the start of the payload.
		rs.setCursor(0);
		Tools.print("<GameEngine>recvItemDef:");
		id = rs.decodeShort();
		it = ItemManager.getInstance().getYetItem(id);
		it.m_type = rs.decodeByte();
		it.m_level = rs.decodeByte();
		// Only 1 counts as true.
		it.m_sex = rs.decodeByte() == 1;
		it.m_name = rs.decodeString();
		Tools.print("ge it.m_name = " + it.m_name);
		it.m_pic = rs.decodeShort();
		// Set last, so the item is flagged only after every field is filled.
		it.m_ok = true;
	}

	public void reqItemCombine(int op, int idx, int num) {
		m_sendbuf[0] = (byte) op;
		// Only the low 8 bits of each argument are sent.
		m_sendbuf[1] = (byte) idx;
		m_sendbuf[2] = (byte) num;
		m_parent.sendCmd(167, m_sendbuf, 3);
	}

	public void reqBookTransfer(int[] book) {
		// Shares command 167 with reqItemCombine, using sub-op 20. book needs at least three
		// entries.
		m_sendbuf[0] = 20;
		m_sendbuf[1] = (byte) book[0];
		m_sendbuf[2] = (byte) book[1];
		m_sendbuf[3] = (byte) book[2];

		m_parent.sendCmd(167, m_sendbuf, 4);
	}

	private void reqMapObjectMenu(int op) {
		m_sendbuf[0] = (byte) op;
		m_parent.sendCmd(114, m_sendbuf, 1);
	}

	public CItem getItem(int id) {
		CItem it = ItemManager.getInstance().getItem(id);
		// The placeholder is registered before the request, so later calls find it and do not ask
		// again. It is filled in when recvItemDef arrives.
		if (it == null) {
			it = new CItem(id);
			ItemManager.getInstance().addItem(it);

			reqItemDef(id);
		}
		return it;
	}

    /**
     * This is an inner, non-static class, so instances need an enclosing GameEngine.
     */
    public class SimpleItemInfo {
        public int color;
        public String info;
    }

    public void DrawUpArrow(Graphics g, Image img, int posx, int posy) {
        Tools.drawImage(g, img, 1, 1, 19, 11, posx, posy);
    }

    public void DrawDownArrow(Graphics g, Image img, int posx, int posy) {
        Tools.drawImage(g, img, 1, 14, 19, 11, posx, posy);
    }

    public void SetSoftKeys(int left, int lfw, int lfh, int right, int rfw) {
        m_parent.detectSoftKeys(left, lfw, lfh, right, rfw);
    }

    public void SetMenuSKPos() {
        m_parent.SetMenuSKPos();
    }

    public void SetIngameMenuSKpos() {
        m_parent.SetIngameMenuSKpos(false);
    }

    /**
     * This method is static and goes through the static m_parent, so m_parent must be set before
     * any call.
     */
    public static boolean SetPointKeyPos(int sx, int sy, int endx, int endy, boolean bclear) {
        return m_parent.isPointerReleasedInBox(sx, sy, endx, endy, bclear);
    }

    /**
     * Composes an item's display name from its type, id and state, then draws it at (x, y). It
     * does nothing when pi or its m_item is null.
     */
    public void drawSimpleDesc(Graphics g, PItem pi, String str, int x, int y, int mode, int swidth) {
        // Branches that never assign color draw in 0, which is black.
        int color = 0;
        if (pi != null) {
            if (pi.m_item != null) {
                // Only items whose isOK() holds are drawn. Otherwise the id and name are logged
                // and nothing is drawn.
                if (pi.m_item == null || pi.m_item.isOK()) {
                    if (pi.isQuery()) {
                        String name;
                        g.setColor(0);
                        String info = pi.m_item.m_name;
                        if (pi.m_item.m_type < 10 || pi.m_item.m_type == 22) {
                            // setClassColor changes g's color and returns a prefix string. The
                            // color is read back from g right after, so the text is drawn in
                            // whatever color that call leaves set.
                            name = pi.setClassColor(g);
                            color = g.getColor();
                            if (pi.m_ulevel > 0) {
                                info = new StringBuilder("+").append((int) pi.m_ulevel).append(name).append(pi.m_item.m_name).toString();
                            } else {
                                info = new StringBuilder(String.valueOf(name)).append(pi.m_item.m_name).toString();
                            }
                            // When both flags are set, the 神 tag wins over the 仙 tag. Only one tag
                            // is ever appended.
                            if (pi.m_isShenqi) {
                                info = new StringBuilder(String.valueOf(info)).append("(神)").toString();
                            } else if (pi.m_isXianqi) {
                                info = new StringBuilder(String.valueOf(info)).append("(仙)").toString();
                            }
                        } else if (pi.m_item.m_type < 13) {
                            info = new StringBuilder(String.valueOf(pi.setClassColor(g))).append(info).toString();
                            if (pi.m_isShenqi) {
                                info = new StringBuilder(String.valueOf(info)).append("(神)").toString();
                            } else if (pi.m_isXianqi) {
                                info = new StringBuilder(String.valueOf(info)).append("(仙)").toString();
                            }
                            color = g.getColor();
                            // The lover-name prefix is added only when the id is 463 or 464 and
                            // m_lovername is non-null and non-empty. Every other case leaves info
                            // unchanged.
                            if (!(pi.m_item.m_id != 463 && pi.m_item.m_id != 464 || pi.m_lovername == null || pi.m_lovername.length() == 0)) {
                                info = new StringBuilder(String.valueOf(pi.m_lovername)).append("的").append(info).toString();
                            }
                        } else if (pi.m_item.m_type == 13) {
                            if (pi.m_id == 610) {
                                info = new StringBuilder(String.valueOf(info)).append(" 用于强化装备").toString();
                            } else if (pi.m_id == 611 || pi.m_id == 640 || pi.m_id == 641 || pi.m_id == 642 || pi.m_id == 2772) {
                                info = new StringBuilder(String.valueOf(info)).append(" 等级").append(pi.m_level).toString();
                            } else if (pi.m_id == 612) {
                                info = new StringBuilder(String.valueOf(info)).append("用于强化附加属性").toString();
                            } else if (pi.m_id == 615) {
                                if (pi.m_nattr > 0) {
                                    // Attribute types are 1-based, so type 1 reads AddAttrName[0].
                                    // Only the first attribute is shown, and m_nattr > 0 guards
                                    // the m_attr[0] access.
                                    info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" ").append(Const.AddAttrName[pi.m_attr[0].type - 1]).append("+").append(pi.m_attr[0].value).toString();
                                    if (Const.isWeaponAttr(pi.m_attr[0].type)) {
                                        info = new StringBuilder(String.valueOf(info)).append(",武器").toString();
                                        color = 16711680;
                                    } else {
                                        info = new StringBuilder(String.valueOf(info)).append(",防具").toString();
                                        color = 6372866;
                                    }
                                }
                            } else if (pi.m_id == 622) {
                                info = new StringBuilder(String.valueOf(info)).append(" 用于制作绿装").toString();
                            } else if (pi.m_id == 623) {
                                info = new StringBuilder(String.valueOf(info)).append(" 用于改变属性限制").toString();
                            } else if (pi.m_id == 630) {
                                info = new StringBuilder(String.valueOf(info)).append(" 用于制作绿色首饰").toString();
                            } else if (pi.m_id == 631) {
                                info = new StringBuilder(String.valueOf(info)).append(" 用于强化宠物的成长值").toString();
                            } else if (pi.m_id == 633 || pi.m_id == 634 || pi.m_id == 635) {
                                if (pi.m_nattr > 0) {
                                    info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" ").append(Const.AddAttrName[pi.m_attr[0].type - 1]).append("+").append(pi.m_attr[0].value).toString();
                                    if (Const.isGreen(pi.m_attr[0].type)) {
                                        color = 49170;
                                    } else {
                                        color = 3113715;
                                    }
                                }
                            } else if (pi.m_id == 2285 || pi.m_id == 2286 || pi.m_id == 2287) {
                                info = pi.m_item.m_name;
                                if (pi.m_attr != null) {
                                    // The first attribute's type value is printed as a number
                                    // before the 格(永久) suffix. Only the null check on m_attr
                                    // guards the m_attr[0] access.
                                    info = new StringBuilder(String.valueOf(info)).append(" ").append(pi.m_attr[0].type).append("格(永久)").toString();
                                }
                            } else if (Backpack.isXYStone(pi.m_id)) {
                                info = pi.m_item.m_name;
                                if (pi.isBangding()) {
                                    info = new StringBuilder(String.valueOf(info)).append("(绑)").toString();
                                }
                                // Stone ids other than those listed keep the default color 0.
                                if (pi.m_id == 2751) {
                                    color = 0;
                                } else if (pi.m_id == 2752) {
                                    color = 3113715;
                                } else if (pi.m_id == 2753) {
                                    color = 9699539;
                                } else if (pi.m_id == 2754) {
                                    color = 15490817;
                                } else if (pi.m_id == 3041) {
                                    color = 16711680;
                                } else if (pi.m_id == 3042) {
                                    color = 16776960;
                                }
                            }
                        } else if (pi.m_item.m_type == 15) {
                            if (pi.m_id == 1101 || pi.m_id == 1102 || pi.m_id == 1103) {
                                info = new StringBuilder(String.valueOf(info)).append(" 剩余使用次数:").append(pi.m_duration).toString();
                            } else if (pi.m_id >= 2335 && pi.m_id <= 2340) {
                                // A duration of exactly 1024 shows the permanent tag instead of a
                                // day count. Any other value is printed as days.
                                if (pi.m_duration == 1024) {
                                    info = new StringBuilder(String.valueOf(info)).append("(永久)").toString();
                                } else {
                                    info = new StringBuilder(String.valueOf(info)).append(" 有效天数：").append(pi.m_duration).toString();
                                }
                            }
                        } else if (pi.m_item.m_type != 14 && pi.m_item.m_type != 16) {
                            if (pi.m_item.m_type == 17) {
                                if (pi.m_id == 1005) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 等级").append(pi.m_level).append(" 经验值：").append(pi.m_duration).toString();
                                } else if (pi.m_id == 1006) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 吸收数:").append(pi.m_duration).append("/50").toString();
                                }
                            } else if (pi.m_item.m_type == 19) {
                                if (pi.m_id == 1801) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 人宠打怪经验翻倍").toString();
                                } else if (pi.m_id == 1802) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 宠物打怪经验再翻倍").toString();
                                } else if (pi.m_id == 1803) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 不受经验惩罚的限制").toString();
                                } else if (pi.isBloodBattle()) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 剩余血量").append(pi.m_duration).toString();
                                } else if (pi.m_id == 1805) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 剩余魔力").append(pi.m_duration).toString();
                                } else if (pi.m_id == 683) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 剩余血量").append(pi.m_duration).toString();
                                } else if (pi.m_id == 684) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 剩余魔力").append(pi.m_duration).toString();
                                } else if (pi.m_id == 1809) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 剩余使用次数:").append(pi.m_duration).toString();
                                } else if (pi.m_id == 1810) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 加速遇敌").toString();
                                } else if (pi.m_id == 1811) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 增加遇敌数量").toString();
                                } else if (pi.m_id == 1812) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 削弱遇怪的强度").toString();
                                } else if (pi.m_id == 1813) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 不遇敌").toString();
                                } else if (pi.m_id == 1814) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 消除不遇敌状态").toString();
                                } else if (pi.m_id == 1815 || pi.m_id == 3047) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 剩余使用次数:").append(pi.m_duration).toString();
                                } else if (pi.m_id == 1816) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 用于创建帮派").toString();
                                } else if (pi.m_id == 1817) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 用于强化宠物天生技能").toString();
                                } else if (pi.m_id == 1843) {
                                    if (!(pi.m_lovername == null || pi.m_lovername.length() == 0)) {
                                        info = new StringBuilder(String.valueOf(pi.m_lovername)).append("的").append(info).toString();
                                    }
                                } else if (pi.m_id == 2773 || pi.m_id == 2774) {
                                    info = new StringBuilder(String.valueOf(info)).append(" 魂魄数:").append(pi.m_duration).toString();
                                } else if (pi.m_id == 3074) {
                                    // This id shows m_duration before the name rather than after
                                    // it.
                                    info = new StringBuilder(String.valueOf(pi.m_duration)).append("元").append(pi.m_item.m_name).toString();
                                }
                            }
                        } else {
                            // The mode bits are 1 for percent HP, 2 for flat HP, 4 for percent MP
                            // and 8 for flat MP. Percent wins over flat within each pair. The MP
                            // text starts again from the bare name, so when both an HP bit and an
                            // MP bit are set, only the MP text remains. For example, m_mode 5
                            // shows only "法力+N%".
                            if ((pi.m_mode & 1) == 1) {
                                info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 气血+").append(pi.m_addhp).append("%").toString();
                            } else if ((pi.m_mode & 2) == 2) {
                                info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 气血+").append(pi.m_addhp).toString();
                            }
                            if ((pi.m_mode & 4) == 4) {
                                info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 法力+").append(pi.m_addmp).append("%").toString();
                            } else if ((pi.m_mode & 8) == 8) {
                                info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 法力+").append(pi.m_addmp).toString();
                            }
                        }
                        // Once m_tianduan is set, the name is rebuilt from scratch and replaces
                        // everything composed above, including usage or duration suffixes. Only
                        // the caller's suffix str is added later. The rank prefix depends on the
                        // value: above 500 gives [天], 301 to 500 gives [地], 100 to 300 gives [人],
                        // and below 100 gives no prefix. For example, 300 gives [人] and 301 gives
                        // [地].
                        if (pi.m_tianduan) {
                            String tianduan = "";
                            int tianpinv = getEquipTianPinVal(pi);
                            if (tianpinv > 500) {
                                tianduan = "[天]";
                            } else if (tianpinv > 300) {
                                tianduan = "[地]";
                            } else if (tianpinv >= 100) {
                                tianduan = "[人]";
                            }
                            // In this rebuilt name only types below 10 get the +level prefix, so
                            // type 22 loses it here even though the first branch adds it for type
                            // 22.
                            if (pi.m_item.m_type < 10) {
                                if (pi.m_ulevel > 0) {
                                    tianduan = new StringBuilder(String.valueOf(tianduan)).append("+").append(pi.m_ulevel).toString();
                                }
                                tianduan = new StringBuilder(String.valueOf(tianduan)).append(pi.setClassColor(g)).toString();
                                tianduan = new StringBuilder(String.valueOf(tianduan)).append(pi.m_item.m_name).toString();
                            } else if (pi.m_item.m_type < 13) {
                                tianduan = new StringBuilder(String.valueOf(tianduan)).append(pi.setClassColor(g)).toString();
                                tianduan = new StringBuilder(String.valueOf(tianduan)).append(pi.m_item.m_name).toString();
                            } else {
                                tianduan = new StringBuilder(String.valueOf(tianduan)).append(pi.m_item.m_name).toString();
                            }
                            if (pi.m_item.m_type < 13) {
                                if (pi.m_isShenqi) {
                                    tianduan = new StringBuilder(String.valueOf(tianduan)).append("(神)").toString();
                                } else if (pi.m_isXianqi) {
                                    tianduan = new StringBuilder(String.valueOf(tianduan)).append("(仙)").toString();
                                }
                            }
                            info = tianduan;
                        }
                        // str is appended after any rank rebuild, so the caller's suffix is always
                        // kept.
                        if (str != null) {
                            info = new StringBuilder(String.valueOf(info)).append(str).toString();
                        }
                        // Mode 0 draws one line, and text wider than swidth scrolls as running
                        // text. Mode 1 wraps inside swidth. Any other mode composes the text but
                        // draws nothing.
                        if (mode == 0) {
                            if (Tools.getW(info) > swidth) {
                                Tools.DrawRunText(g, info, x, y, swidth, 5, color);
                            } else {
                                g.setColor(color);
                                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (x, y) is the
                                // text's top-left corner.
                                g.drawString(info, x, y, 20);
                            }
                        } else if (mode == 1) {
                            Tools.DrawTextWarp(g, info, x, y, swidth, color, Tools.GAP_32);
                        }
                    } else {
                        // Items not yet queried show only their base name
                        String info = pi.m_item.m_name;
                        // This path ignores mode and swidth and uses whatever color g already
                        // holds.
                        g.drawString(info, x, y, 20);
                    }
                } else {
                    Tools.print(new StringBuilder("ge draw simple not ok !!! id=").append(pi.m_item.m_id).append(",name=").append(pi.m_item.m_name).toString());
                    return;
                }
            }
        }
    }

    /**
     * Builds the list-style name and color without drawing. It returns null when m_item is null,
     * and pi itself must be non-null. Unlike drawSimpleDesc, the level prefix has a space after it
     * ("+3 name"), there is no class-color string, and the color comes from getClassColor.
     */
    public SimpleItemInfo getItemSimpleName(PItem pi) {
        SimpleItemInfo Iteminfo = new SimpleItemInfo();
        Iteminfo.info = "";
        // The default color 16777215 is 0xFFFFFF (white). It stays white for any item the branches
        // below do not recolor.
        Iteminfo.color = 16777215;
        if (pi.m_item == null) {
            return null;
        }
        Iteminfo.info = pi.m_item.m_name;
        if (pi.m_item.m_type < 10 || pi.m_item.m_type == 22) {
            if (pi.m_ulevel > 0) {
                Iteminfo.info = new StringBuilder("+").append((int) pi.m_ulevel).append(" ").append(pi.m_item.m_name).toString();
            }
            if (pi.m_isShenqi) {
                Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("(神)").toString();
            } else if (pi.m_isXianqi) {
                Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("(仙)").toString();
            }
            Iteminfo.color = pi.getClassColor();
        } else if (pi.m_item.m_type < 13) {
            if (pi.m_isShenqi) {
                Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("(神)").toString();
            } else if (pi.m_isXianqi) {
                Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("(仙)").toString();
            }
            Iteminfo.color = pi.getClassColor();
        } else if (pi.m_item.m_type == 13) {
            if (pi.m_id == 611 || pi.m_id == 640 || pi.m_id == 641 || pi.m_id == 642 || pi.m_id == 2772) {
                // Level stones put the level before the name here, such as "5级name", while
                // drawSimpleDesc appends it after the name.
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_level)).append("级").append(pi.m_item.m_name).toString();
            } else if (pi.m_id == 615) {
                if (pi.m_nattr > 0) {
                    Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" ").append(Const.AddAttrName[pi.m_attr[0].type - 1]).append("+").append(pi.m_attr[0].value).toString();
                    if (Const.isWeaponAttr(pi.m_attr[0].type)) {
                        Iteminfo.color = 16711680;
                    } else {
                        Iteminfo.color = 16747008;
                    }
                }
            } else if (pi.m_id == 633 || pi.m_id == 634 || pi.m_id == 635) {
                if (pi.m_nattr > 0) {
                    Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" ").append(Const.AddAttrName[pi.m_attr[0].type - 1]).append("+").append(pi.m_attr[0].value).toString();
                    if (Const.isGreen(pi.m_attr[0].type)) {
                        Iteminfo.color = 49170;
                    } else {
                        Iteminfo.color = 3113715;
                    }
                }
            } else if (pi.m_id == 2550 || pi.m_id == 2551) {
                if (pi.m_ulevel > 0) {
                    // m_ulevel is reused here as a 1-based index into AddAttrName, with m_attack
                    // as the shown value. A level of 0 keeps the plain name.
                    Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" ").append(Const.AddAttrName[pi.m_ulevel - 1]).append("+").append(pi.m_attack).toString();
                }
            } else if (pi.m_id == 2552) {
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append("(宝石)").toString();
            } else if (pi.m_id == 2556 || pi.m_id == 2557) {
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append("(法宝)").toString();
            } else if (pi.m_id == 2751 || pi.m_id == 2752 || pi.m_id == 2753 || pi.m_id == 2754) {
                if (pi.m_id == 2751) {
                    Iteminfo.color = 3113715;
                } else if (pi.m_id == 2752) {
                    Iteminfo.color = 49170;
                } else if (pi.m_id == 2753) {
                    Iteminfo.color = 16711680;
                } else if (pi.m_id == 2754) {
                    Iteminfo.color = 9699539;
                }
            }
        } else if (pi.m_item.m_type == 15) {
            if (pi.m_id >= 2335 && pi.m_id <= 2340) {
                if (pi.m_duration == 1024) {
                    Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("(永久)").toString();
                } else {
                    Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append(" 有效天数：").append(pi.m_duration).toString();
                }
            }
        } else if (pi.m_item.m_type != 14 && pi.m_item.m_type != 16) {
            if (pi.m_item.m_type == 19) {
                Iteminfo.info = pi.m_item.m_name;
                if (pi.m_id == 2773) {
                    // Ids 2773 and 2774 differ only in the [未激活] and [已激活] tag. Both then show
                    // m_duration as the soul count.
                    Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("[未激活]").append(" 魂魄数:").append(pi.m_duration).toString();
                } else if (pi.m_id == 2774) {
                    Iteminfo.info = new StringBuilder(String.valueOf(Iteminfo.info)).append("[已激活]").append(" 魂魄数:").append(pi.m_duration).toString();
                }
            } else {
                Iteminfo.info = pi.m_item.m_name;
            }
        } else {
            // This uses the same mode-bit rule as drawSimpleDesc. When both HP and MP bits are
            // set, the MP text replaces the HP text.
            if ((pi.m_mode & 1) == 1) {
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 气血+").append(pi.m_addhp).append("%").toString();
            } else if ((pi.m_mode & 2) == 2) {
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 气血+").append(pi.m_addhp).toString();
            }
            if ((pi.m_mode & 4) == 4) {
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 法力+").append(pi.m_addmp).append("%").toString();
            } else if ((pi.m_mode & 8) == 8) {
                Iteminfo.info = new StringBuilder(String.valueOf(pi.m_item.m_name)).append(" 法力+").append(pi.m_addmp).toString();
            }
        }
        return Iteminfo;
    }
	public Animation animGuideArrow2;
	private Image imgGuidePanel;
	
	public boolean PointPressing(int x, int y, int w, int h) 
	{
		return m_parent.isPointerPressingInBox(x, y, w, h);
	}
	
	public boolean detectAnyPoint() 
	{
		return m_parent.detectAnyPoint();
	}
	
	public boolean isPointInBox(int mx, int my, int x, int y, int w, int h) {
		// Both edges are inclusive, so the box covers w+1 by h+1 pixels.
		return mx >= x && mx <= x + w && my >= y && my <= y + h;
	}
	
	public void DrawArrowUp(Graphics g, int x, int y) 
	{
		m_parent.DrawArrowUp(g, x, y);
	}
	
	public void DrawArrowDown(Graphics g, int x, int y) 
	{
		m_parent.DrawArrowDown(g, x, y);
	}
	
	public void DrawArrowLeft(Graphics g, int x, int y) 
	{
		m_parent.DrawArrowLeft(g, x, y);
	}
	
	public void DrawArrowRight(Graphics g, int x, int y) 
	{
		m_parent.DrawArrowRight(g, x, y);
	}
	
	public void SetKey(int key)
	{
		m_parent.m_key_push = key;
	}
	
	public int GetPosReleaseX()
	{
		return m_parent.GetPosReleaseX();
	}
	
	public int GetPosReleaseY()
	{
		return m_parent.GetPosReleaseY();
	}
	
	public void DrawArrow(Graphics g, int from, boolean over) {
		
		// The up arrow shows only past the first position (from > 0). The down arrow shows only
		// until the end is reached.
		if(from > 0)
			DrawArrowUp(g, 78, 306);
		
		if(!over)
			DrawArrowDown(g, 146, 306);
	}
	
	public void DrawArrow(Graphics g) {
		
		DrawArrowUp(g, 78, 306);
		DrawArrowDown(g, 146, 306);
	}
	
	public void drawGuideArrowHor(Graphics g, int px, int py, String guideTip) {
		// animGuideArrow is shared with drawGuideArrowHorRight, which draws it with the last
		// argument 2 instead of 0.
		if (animGuideArrow == null) {
			animGuideArrow = new Animation();
			animGuideArrow.initByScreen("guideArrow", "guideArrow");
			animGuideArrow.SetCurAni(0);
			animGuideArrow.SetLoop(true);
		}
		// imgGuidePanel is loaded once and shared by all three guide-arrow methods.
		if(imgGuidePanel == null){
			imgGuidePanel= Tools.loadImage("/res/pic/guideArrowP.png");
		}
			int arrowX = px - 10;
			int arrowY = py + 16;
			animGuideArrow.DrawAni(g, arrowX, arrowY, 0);
			// The panel sits left of the arrow, with its right edge 30 px short of arrowX. Its top
			// is 26 px above the arrow.
			int dx = arrowX - 30 - imgGuidePanel.getWidth();
			int dy = arrowY - 26;
			Tools.drawImage(g, imgGuidePanel, dx, dy);
			Tools.DrawTextWarp(g, guideTip, dx+4, dy+2, imgGuidePanel.getWidth() - 2, 0, Tools.DEFAULT_LINE_GAP);
	}
	
	public void drawGuideArrowHorRight(Graphics g, int px, int py, String guideTip) {
		if (animGuideArrow == null) {
			animGuideArrow = new Animation();
			animGuideArrow.initByScreen("guideArrow", "guideArrow");
			animGuideArrow.SetCurAni(0);
			animGuideArrow.SetLoop(true);
		}
		if(imgGuidePanel == null){
			imgGuidePanel= Tools.loadImage("/res/pic/guideArrowP.png");
		}
			int arrowX = px + 20;
			int arrowY = py + 16;
			animGuideArrow.DrawAni(g, arrowX, arrowY, 2);
			// Here the panel starts 35 px to the right of the arrow.
			int dx = arrowX + 35;
			int dy = arrowY - 26;
			Tools.drawImage(g, imgGuidePanel, dx, dy);
			Tools.DrawTextWarp(g, guideTip, dx+4, dy+2, imgGuidePanel.getWidth() - 2, 0, Tools.DEFAULT_LINE_GAP);
	}

	public void drawGuideArrowVer(Graphics g, int px, int py, String guideTip) {
		if (animGuideArrow2 == null) {
			animGuideArrow2 = new Animation();
			animGuideArrow2.initByScreen("guideArrow2", "guideArrow2");
			animGuideArrow2.SetCurAni(0);
			animGuideArrow2.SetLoop(true);
		}
		if(imgGuidePanel == null){
			imgGuidePanel= Tools.loadImage("/res/pic/guideArrowP.png");
		}
		int arrowX = px + 25;
		int arrowY = py - 45;
		int dx = 0;
		int dy = 0;
		animGuideArrow2.DrawAni(g, arrowX, arrowY, 0);
		
		// The panel is centred on arrowX, with its bottom edge 30 px above the arrow.
		dx = arrowX - (imgGuidePanel.getWidth()>>1);
		dy = arrowY - 30 - imgGuidePanel.getHeight();
		Tools.drawImage(g, imgGuidePanel, dx, dy);
		Tools.DrawTextWarp(g, guideTip, dx+4, dy+2, imgGuidePanel.getWidth() - 2, 0, Tools.DEFAULT_LINE_GAP);
	}
	short[] map_town;
	short[] map_fuben;
	short[] map_menpai;
	private Image m_imgTxtTitle1;
	private Image m_imgTxtTitle2;
	private Image m_imgSex;
	private Image m_imgJieDigit;
	private Image m_imgJieCnt;
	/**
	 * A linear scan. An empty list gives false; a null list throws.
	 */
	public static boolean isInArray(int mid, short[] list){
		boolean bIn = false;
		int listLen = list.length;
		for(int i = 0 ; i < listLen ; i++){
			if(mid == list[i]){
				bIn = true;
				break;
			}
		}
		return bIn;
	}
	
	public int getMapBGMusic(int mid){
		// The order of checks decides ties: a map listed in both map_town and map_fuben gets 2.
		// All three arrays must be set before this is called.
		return isInArray(mid, map_town)? 2 : isInArray(mid, map_fuben) ? 5 : isInArray(mid, map_menpai) ? 4 : 3;
	}
	
	public static void setChannelUploadData(String addInfo){
		m_parent.getCurServerId();
		int sid = m_parent.getCurServerId();
		String sname = m_parent.m_sv_name;
		String rid = getChar().getID()+"";
		String rname = getChar().name;
		int zhiye = getChar().getWuxing();
		// The wuxing value is 1-based; a value of 0 would index -1 and throw.
		String zhiyeName = Const.XiangName[zhiye - 1];
		String sex = getChar().sex ? "女" : "男";
		int rLv = getChar().getLevel();
		int bangId = getChar().getBPId();
		String bangName = getChar().getBPName();
		int bangRank = getChar().getBPRank();
		long ctime = getChar().m_createTime;
		// Only the first set flag in this chain uploads. If none is set, the values gathered above
		// go nowhere.
		if(MainCanvas.QIHU360_VERSION){
			MainMidlet.setChannelUploadData(addInfo, sid, sname, rid, rname, zhiye, zhiyeName, sex, rLv, bangId, bangName, bangRank);
		}else if(MainCanvas.UC_VERSION){
			MainMidlet.setChannelUploadData(sid, sname, rid, rname, rLv, ctime);
		}else if(MainCanvas.ANZHI_VERSION){
			MainMidlet.setChannelUploadData(sname, rid, rname, rLv);
		}else if(MainCanvas.SHUOWAN_VERSION){
			MainMidlet.setChannelUploadData(sid, sname, rid, rname, rLv, ctime);
		}
	}
	
	public static void set360PayParams(){
		String sid = "" + m_parent.getCurServerId();
		String sname = m_parent.m_sv_name;
		String rid = "" + getChar().getID();
		String rname = getChar().name;
		int rLv = getChar().getLevel();
		int Qbao = getChar().getMobao();
		String bangName = getChar().getBPName();
		MainMidlet.set360PayParams(sid, sname, rid, rname, rLv, Qbao, bangName);
	}
	
	public boolean isPetFitEquip(int id,int eid){
		// Packed ids are reduced to their base id, so 2070 matches the same equipment as 70. An id
		// of exactly 1000 is left unchanged.
		if(id > 1000){
			id %= 1000;
		}
		return (
				id == 8 && eid == 2621
				|| id == 14 && eid == 2622
				|| id == 23 && eid == 2623
				|| id == 25 && eid == 2629
				|| id == 26 && eid == 2624
				|| id == 30 && eid == 2630
				|| id == 31 && eid == 2631
				|| id == 33 && eid == 2625
				|| id == 35 && eid == 2632
				|| id == 36 && eid == 2633
				|| id == 37 && eid == 2634
				|| id == 38 && eid == 2635
				|| id == 39 && eid == 2626
				|| id == 40 && eid == 2636
				|| id == 50 && eid == 2637
				|| id == 104 && (eid == 2627 || eid == 2628)
				|| (id >= 65 && id <= 70) && (eid == 2878 || eid == 2879 || eid == 2638));
	}
	
	/**
	 * 宠物是否是炫彩变异
	 */
	public boolean isPetLuminous(int petId){
		return ((petId>=65&&petId<=70)||isLimitedPet(petId));
	}
	
	public boolean isLimitedPet(int id) {
		return id >= 201 && id <= 206;
	}
	
	public boolean isRealYQ(int petId) {
		return petId >= 65 && petId <= 70 || isJXYQ(petId);
	}
	
	public boolean isJXYQ(int petId){
		// Pet ids pack two fields: id%1000 is the base id and (id%10000)/1000 is the jie. For
		// example, 2070 gives base 70 and jie 2, so it passes; a plain 70 has jie 0 and fails.
		int jie = (petId%10000)/1000;
		return jie > 0 && petId%1000 == 70;
	}
	
	public String chgPetSkillNameIfNeed(int skillId, int petId) {
		SkillDef sd = findSkill(skillId);
		String msName = "";
		if (sd != null) {
			msName = sd.name;
		}
		if (isJXYQ(petId)) {
			// The name is overridden only for skills 211/212 on a packed pet of jie 1 or 2.
			// Otherwise the skill's own name is used, or "" when findSkill finds nothing.
			if (skillId == 211 || skillId == 212) {
				int jie = getPetJie(petId);
				if (jie == 1) {
					msName = "圣剑裁决";
				} else if (jie == 2) {
					msName = "暗狱影斩";
				}
			}
		}
		return msName;
	}
	
	public static int getPetRealId(int id){
		return id%1000;
	}
	
	public static int getPetJie(int id){
		return (id%10000)/1000;
	}
	
	public boolean canNotUseGuiyuan(int pid){
		// Any id above 1000 is a packed id and is refused whatever its base id.
		return pid > 1000 || pid == 62 || pid == 104 || (pid >= 65 && pid <= 70) || pid == 84;
	}
	
	public static boolean isPetSpecEqp(int eid){
		return (eid >= 2621 && eid <= 2637) || eid == 2638 || eid == 2878 || eid == 2879;
	}
	
	public boolean canUseTransfer(){
		return !getChar().m_isInKunLun && !m_isInKuafu;
	}
	
	public boolean isInTown(){
		return m_role.atmap == 1 
				|| m_role.atmap == 1001 
				|| (m_role.atmap >= 11 && m_role.atmap <= 29)
				|| (m_role.atmap >= 31 && m_role.atmap <= 39)
				|| (m_role.atmap >= 200 && m_role.atmap <= 260)
				|| (m_role.atmap >= 350 && m_role.atmap <= 358);
	}
	
	public boolean isInFuben(){
		return (m_role.atmap == 302 || m_role.atmap == 306 || m_role.atmap == 347 || m_role.atmap == 344  || m_role.atmap == 346
				|| (m_role.atmap >= 324 && m_role.atmap <= 328) 
				|| (m_role.atmap >= 329 && m_role.atmap <= 331)
				|| (m_role.atmap >= 333 && m_role.atmap <= 338)
				|| (m_role.atmap >= 339 && m_role.atmap <= 343)
				|| m_role.atmap == 1002);
	}
	
	public boolean needHideLeftIcons(){
		return m_role.atmap == 364 || isInFuben() || isInDXSL();
	}
	
	public boolean isExpFbBattle(){
		// With no m_fbAff this is always false.
		return m_fbAff != null && m_fbAff.m_curStage == 20;
	}
	
	public boolean isInDXSL(){
		return m_role.atmap >= 1003 && m_role.atmap <= 1009; 
	}
	
	/**
	 * 以"分 :秒"格式绘制时间，返回绘制结束后的x坐标
	 */
	public static int drawSeconds(Graphics g, int x, int y, int seconds, int anchor){
		// Each field advances two widths of "9", and the separator one. For example, 125 seconds
		// draws "02 :05" and returns x + 5*imgW.
		int m = seconds/60;
		int s = seconds%60;
		int imgW = 0;
		int winW = x;
		imgW = Tools.getW("9", anchor);
		if(m < 10){
			g.drawSizedString("0" + m, anchor, winW, y, 0);
			winW += imgW * 2;
		}else{
			g.drawSizedString(m + "", anchor, winW, y, 0);
			winW += imgW * 2;
		}
		g.drawSizedString(" :", anchor, winW, y, 0);
		winW += imgW;
		if(s < 10){
			g.drawSizedString("0" + s, anchor, winW, y, 0);
			winW += imgW * 2;
		}else{
			g.drawSizedString(s + "", anchor, winW, y, 0);
			winW += imgW * 2;
		}
		return winW;
	}
	
	/**
	 * 宠物详情
	 */
	public void drawPetDetailFromWidget(Graphics g, Pet pet, int id, short i,
			short j, int anchor) {
		// All five images are loaded together, with only the first one as the guard. They must
		// stay in one block.
		if(m_imgTxtTitle1 == null){
			m_imgTxtTitle1 = Tools.loadImageCommon("/res/pic/newUI/shop/title1.png");
			m_imgTxtTitle2 = Tools.loadImageCommon("/res/pic/newUI/shop/title2.png");
			m_imgSex = Tools.loadImageCommon("/res/pic/newUI/petUI/sex.png");
			m_imgJieCnt = Tools.loadImageCommon("/res/pic/newUI/petDujie/jieCnted.png");
			m_imgJieDigit = Tools.loadImageCommon("/res/pic/newUI/petDujie/jieDigit.png");
		}
		int anchor2 = Graphics.LEFT | Graphics.TOP;
		int size = 18;
		g.setColor(0xFFFFFF);
		int x1 = i + 40;
		int y1 = j + 2;
		// In every case except 146, the title and bar are drawn even when pet is null; only the
		// value is skipped.
		switch(id){
		case 121:
			Tools.drawImage(g, m_imgTxtTitle1, 76, 0, 38, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1+8, j, anchor, 0);
			if(pet == null){
				break;
			}
			int x = pet.m_xiang;
			// m_xiang is 1-based, and 0 draws "无".
			if(x == 0){
				g.drawSizedString("无", size, x1 + 12, j, 20);
			}else
				g.drawSizedString(Const.XiangName[x-1], size, x1 + 12, j, 20);
			break;
		case 122: // 宠物等级
			Tools.drawImage(g, m_imgTxtTitle1, 114, 0, 38, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1, j, anchor, 0);
			if(pet ==null){
				break;
			}
			g.drawSizedString(pet.m_level + "", size, x1+4, j, 20);
			break;
		case 123: // 宠物寿命
			Tools.drawImage(g, m_imgTxtTitle1, 0, 18, 38, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1 + 8, j, anchor, 0);
			if(pet ==null){
				break;
			}
			g.drawSizedString(pet.m_life + "", size, x1 + 12, j, 20);
			break;
		case 124:
			Tools.drawImage(g, m_imgTxtTitle1, 38, 18, 38, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1, j, anchor, 0);
			if(pet ==null){
				break;
			}
			int c = pet.getPClass();
			// getPClass() is 1-based into Const.GrowLevel.
			g.drawSizedString(Const.GrowLevel[c - 1], size, x1+4, j, 20);
			break;
		case 125: // 灵性点
			Tools.drawImage(g, m_imgTxtTitle2, 0, 90, 70, 18, i - 18, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1+12, j, anchor, 0);
			if(pet ==null){
				break;
			}
			g.drawSizedString(pet.m_apoint + "", size,  x1+22, j, 20);
			break;
		case 126:
			Tools.drawImage(g, m_imgTxtTitle1, 76, 18, 38, 18, i, y1);
			if(pet ==null){
				break;
			}
			drawNewHp(g, x1+4, j, anchor, pet.m_hp, pet.getMaxHP());
			break;
		case 127:
			Tools.drawImage(g, m_imgTxtTitle1, 114, 18, 38, 18, i, y1);
			if(pet ==null){
				break;
			}
			drawNewMp(g, x1+4, j, anchor, pet.m_mp, pet.getMaxMP());
			break;
		case 128:
			Tools.drawImage(g, m_imgTxtTitle1, 0, 36, 38, 18, i, y1);
			if(pet ==null){
				break;
			}
			drawNewExp(g, x1+4, j, anchor, pet.getExp(), (int)pet.getNextExp());
			break;
		case 129:
		case 130:
		case 131:
		case 132:
		case 133:
			// Maps rows 129..133 to growup indices in the order 1,2,4,5,3. The title strip row is
			// (id-129)*18, so 131 reads y=36.
			int[] tarId = new int[]{1, 2, 4, 5, 3};
			Tools.drawImage(g, m_imgTxtTitle2, 0, (id - 129)*18, 70, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1+30, j, anchor, 0);
			if(pet ==null){
				break;
			}
			g.drawSizedString(pet.getGrowup(tarId[id - 129]) + "", size, x1+34, j, 20);
			break;
		case 134:
		case 135:
			case 136:
			case 137:
			case 138:
			{
				int id2 = id - 134;
				// Ids 134/135 take x 76/114 at y 54. Ids 136..138 wrap to x 0/38/76 at y 72; for
				// example, id2=3 gives 76+38*(-1)=38.
				Tools.drawImage(g, m_imgTxtTitle1, 76 + 38*(id2 > 1 ? id2 - 4 : id2), id2 > 1 ? 72 : 54, 38, 18, i, y1);
				MainCanvas.getIns().drawNewInfoBar(g, x1+8, j, anchor, 0);
				if(pet ==null){
					break;
				}
				g.drawSizedString(pet.m_attr[id - 134] + "", size, x1 + 14, j, 20);
			}
			break;
		case 139:
			case 140:
			case 141:
			case 142:
			case 143:
			{
				int id2 = id - 139;
				// Ids 139..141 take x 38/76/114 at y 36. Ids 142/143 wrap to x 0/38 at y 54.
				Tools.drawImage(g, m_imgTxtTitle1, 38 + 38*(id2 > 2 ? id2 - 4 : id2), id2 > 2 ? 54 : 36, 38, 18, i, y1);
				MainCanvas.getIns().drawNewInfoBar(g, x1+8, j, anchor, 0);
				int attack = 0;
				if(pet ==null){
					break;
				}
				if(id2 == 0)
				{
					attack = pet.getAttack();
				}else if(id2 == 1){
					attack = pet.getMAttack();
				}else if(id2 == 2){
					attack = pet.getDefence();
				}else if(id2 == 3){
					attack = pet.getSpeed();
				}else if(id2 == 4){
					attack = pet.getWuxue();
				}
				g.drawSizedString(attack + "", size, x1 + 14, j, 20);
			}
			break;
		case 144:
			Tools.drawImage(g, m_imgTxtTitle1, 114, 72, 38, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1 + 4, j, anchor, 0);
			StringBuffer sb = new StringBuffer();
			if(pet ==null){
				break;
			}
			for (int i1 = 0; i1 < pet.getSkillNum(); i1++) {
				int sid = pet.getSkill(i1);
				SkillDef sd = findSkill(sid);
				if (sd != null) {
					sb.append(sd.name);
					sb.append("(");
					sb.append(pet.getSkillLv(i1));
					sb.append(")");
					if (i1 != pet.getSkillNum() - 1)
						sb.append(",");
				}
			}
			String s = sb.toString();
			// anchor is used here as the available width. Longer text scrolls inside anchor-6 px.
			if (Tools.getW(s, size) > anchor) { // 需要滚屏的字符串
				Tools.DrawRunTextSized(g, s, size, x1+6, j, anchor-6, 3, 0xFFFFFF);
			} else {	// 静止的技能
				g.drawSizedString(s, size, x1 + 6, j, anchor2);
			}
			break;
		case 145:
			Tools.drawImage(g, m_imgTxtTitle1, 0, 90, 38, 18, i, y1);
			MainCanvas.getIns().drawNewInfoBar(g, x1, j, anchor, 0);
			if(pet ==null){
				break;
			}
			// m_character is 1-based, and 0 draws nothing.
			if(pet.m_character >= 1){
				g.drawSizedString(Const.PET_CHARACTERS[pet.m_character - 1], size, x1+4, j, anchor2);
			}
			break;
		case 146:
			if(pet ==null){
				break;
			}
			// The sex image holds two 36 px cells, chosen by m_sex.
			Tools.drawImage(g, m_imgSex, pet.m_sex ? 36 : 0, 0, 36, 36, i, j);
			Tools.drawImage(g, m_imgJieCnt, 0, 0, 195, 17, i+42, j+12);
			// The digit strip is 18 px per digit and indexed directly by m_jieCnt.
			Tools.drawImage(g, m_imgJieDigit, pet.m_jieCnt*18, 0, 18, 20, i + 42+102, j+10);
			break;
		}
	}
	
	public ComplexText makeComplexTxt(String txtMsg, int txtW){
		// A null message gives null rather than an empty ComplexText.
		ComplexText msg = null;
		if (txtMsg != null) {
			msg = new ComplexText();
			msg.MakeText(txtMsg, txtW);
		}
		return msg;
	}
}
