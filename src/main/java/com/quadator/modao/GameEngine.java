package com.quadator.modao;

import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameEngine {
    public static int m_btActionVal[];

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
            if (stay == -1 && Coin.m_flowershow == 2) {
                Protechny.m_flowershow = 0;
                m_Protechny = null;
            }
        }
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
                float dis = Tools.getDis(dx, dy, centerX, centerY);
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

}
