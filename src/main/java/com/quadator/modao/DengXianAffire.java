/*
 * Runs the on-screen panel for a timed trial map and is driven by server messages and per-frame
 * calls. recv decodes each message by opcode: it updates the player's rank, minimum score and
 * current score, fills the ranking table, or starts the death countdown. draw paints the score
 * panel and the rank and exit buttons every frame, then layers on whichever overlays are flagged;
 * the ranking list calls back into this class through ListLineImpl to paint each row. handle
 * checks taps against the same button rectangles and sends numbered requests through reqDXSL. The
 * three show flags are the shared state: recv raises them, handle clears them, and needSkipMove
 * reports them.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DengXianAffire implements ListLineImpl
{
    /**
     * Opcodes 2 and 3 are matched in recv; handle sends the same values as literals (3, 4, 6) to
     * reqDXSL.
     */
    public static final int RANK       = 3;
    public static final int EXIT       = 4;
    public static final int RELIVE     = 6;
    public static final int UPDATE_SCORE = 2;
    
    /**
     * Seconds the death overlay counts down before handle sends request 6.
     */
    private static final int DEAD_WAITING = 10;
    
    GameEngine m_ge;
    
    private int   m_dxslMinScore;
    private int   m_dxslCurScore;
    private int   m_dxslCurRank;
    private int   m_myRank;
    private int   m_myScore;
    private int   m_rewardNum;
    /**
     * Stays null until the first RANK message arrives.
     */
    private RankData[] m_rank;
    private SuperListBox m_listRank;
    public  boolean m_showRank;
    public  boolean m_showTip;
    public  boolean m_showDeath;
    private Image m_imgScoreBg;
    private Image m_imgRankIcon;
    private Image m_imgExit;
    private Image m_imgRankBg;
    private Image m_imgRankTitle;
    private Image m_imgRankDigit;
    private Image m_imgSelBar;
    private Image m_imgRankDivid;
    private Image m_imgItemBg;
    private Image m_imgVir;
    private Image m_imgDeadTip;
    private Image m_imgDigit;
    public Image m_imgYu;
    int m_rankIconX;
    int m_rankIconY;
    int m_exitX;
    int m_exitY;
    int m_rankBgX;
    int m_rankBgY;
    /**
     * Scratch buffer for drawTime; ten slots hold every decimal digit of a positive int.
     */
    private byte[]          showdigit = new byte[10];
    /**
     * Recomputed in draw each frame, so handle acts on the value from the last frame drawn.
     */
    private int     m_showDeathTime;
    /**
     * Millisecond timestamp taken when opcode 5 arrives; the countdown is measured from it.
     */
    public long     m_deathTime;
    
    public DengXianAffire( GameEngine ge )
    {
        m_ge = ge;
        
        m_imgScoreBg = Tools.loadImageCommon("/res/pic/dxshilian/scoreBg.png");
        m_imgRankIcon = Tools.loadImageCommon("/res/pic/dxshilian/rankIcon.png");
        m_imgExit = Tools.loadImageCommon("/res/pic/battle/battleExit.png");
        m_imgRankBg = Tools.loadImageCommon("/res/pic/dxshilian/rankBg.png");
        m_imgRankTitle = Tools.loadImageCommon("/res/pic/dxshilian/rankTitle.png");
        m_imgRankDigit = Tools.loadImageCommon("/res/pic/dxshilian/sdigit.png");
        m_imgSelBar = Tools.loadImageCommon("/res/pic/dxshilian/selBar.png");
        m_imgRankDivid = Tools.loadImageCommon("/res/pic/dxshilian/divid.png");
        m_imgItemBg = Tools.loadImageCommon("/res/pic/dxshilian/itemBg.png");
        m_imgVir = Tools.loadImageCommon("/res/pic/dxshilian/virtus.png");
        m_imgDeadTip = Tools.loadImageCommon("/res/pic/dxshilian/deadTip.png");
        m_imgDigit = Tools.loadImageCommon("/res/pic/dxshilian/digit.png");
        m_imgYu = Tools.loadImageCommon("/res/pic/dxshilian/tag.png");
        
        m_rankIconX = MainCanvas.SCREEN_WIDTH - 90;
        m_rankIconY = 106;
        // The exit button sits under the rank icon, 14 px right and 96 px down, so the two hit
        // boxes in handle do not overlap.
        m_exitX = m_rankIconX + 14;
        m_exitY = m_rankIconY + 96;
        m_rankBgX = MainCanvas.CENTER_X + 142;
        m_rankBgY = MainCanvas.CENTER_Y + 51;
    }
    
    public void recv(int op, ReadStream rs)
    {
        // Fields must be decoded in the exact order the server writes them; opcode 1 sends rank,
        // minimum score, current score, while opcode 2 sends score before rank.
        if (op == 1)
        {
            m_dxslCurRank = rs.decodeShort();
            m_dxslMinScore = rs.decodeInt();
            m_dxslCurScore = rs.decodeInt();
        }
        else if (op == UPDATE_SCORE)
        {
            m_dxslCurScore = rs.decodeInt();
            m_dxslCurRank = rs.decodeShort();
        }
        else if (op == RANK)
        {
            // RANK layout: row count byte, reward-column count byte shared by every row, then per
            // row a name, a score and m_rewardNum pairs of (short id, int count), then the
            // player's own rank and score. For example, num=2 and m_rewardNum=3 read 2 names, 2
            // scores, 6 shorts and 6 ints.
            int num = rs.decodeByte();
            m_rank = new RankData[num];
            m_rewardNum = rs.decodeByte();
            for (int i = 0; i < num; ++i)
            {
                m_rank[i] = new RankData();
                m_rank[i].name = rs.decodeString();
                m_rank[i].score = rs.decodeInt();
                m_rank[i].reward = new int[m_rewardNum];
                m_rank[i].rewardNum = new int[m_rewardNum];
                for (int j = 0; j < m_rewardNum; ++j)
                {
                    m_rank[i].reward[j] = rs.decodeShort();
                    m_rank[i].rewardNum[j] = rs.decodeInt();
                }
            }
            m_myRank = rs.decodeShort();
            m_myScore = rs.decodeInt();
            // The list is rebuilt on every RANK message so its row count matches num.
            m_listRank = new SuperListBox( m_rankBgX, m_rankBgY + 56, 520, 48, 6, num, 20 ); // 排行榜列表
            m_listRank.setIListline(this); // 由本类绘制列表行
            MainCanvas.getIns().setTargetSuperListBox(m_listRank); // 设置当前的超级列表
            m_showRank = true;
        }
        else if (op == 5)
        {
            // Opcode 5 hides the rank panel and the confirm tip so only the death overlay remains,
            // and restarts the timer.
            m_showDeath = true;
            m_showRank = false;
            m_showTip = false;
            m_showDeathTime = 0;
            m_deathTime = System.currentTimeMillis();
        }
    }
    
    public void draw( Graphics g )
    {
        // Layers are painted bottom to top: score panel and buttons first, then the rank panel,
        // confirm board and death overlay, so later overlays cover earlier ones.
        int dx = MainCanvas.CENTER_X + 324;
        int dy = MainCanvas.SCREEN_HEIGHT - 120;
        Tools.drawImage(g, m_imgScoreBg, dx, dy);
        // A rank of zero or less means the player is not on the board, so text replaces the
        // digits.
        if (m_dxslCurRank > 0)
        {
            GameEngine.drawDigit3( g, 0, dx + 120, dy + 18, m_dxslCurRank);
        }
        else
        {
            Tools.drawFrameStringWithC( g, "未入榜", 12, dx + 120, dy + 16, 0, 16711422, 0);
        }
        // The three values are stacked 28 px apart: rank, minimum score, current score.
        GameEngine.drawDigit3( g, 0, dx + 120, dy + 18 + 28, m_dxslMinScore);
        GameEngine.drawDigit3( g, 0, dx + 120, dy + 18 + 56, m_dxslCurScore);
        
        Tools.drawImage(g, m_imgRankIcon, m_rankIconX, m_rankIconY);
        
        Tools.drawImage(g, m_imgExit, m_exitX, m_exitY);
        
        if (m_showRank)
        {
            NoticeBoard.drawAlpha(g);
            Tools.drawImage(g, m_imgRankBg, m_rankBgX, m_rankBgY);
            if (null != m_listRank)
            {
                m_listRank.drawWithoutSBar( g );
            }
            
            // The player's own row uses the second 48-px strip of the selection image (source y
            // 48), while drawSelected uses the top strip.
            Tools.drawImage(g, m_imgSelBar, 0, 48, 528, 48, m_rankBgX, m_rankBgY + 322);
            dx = m_rankBgX + 56;
            dy = m_rankBgY + 328;
            // m_myRank is 1-based; rank 1 maps to index 0 and picks the first 44-px medal cell of
            // the rank title image. Ranks 1 to 3 get a medal, and any other rank is drawn as a
            // number.
            int myRankInList = m_myRank-1;
                int vanc = 3;
            if (myRankInList >= 0 && myRankInList < 3)
            {
                Tools.drawImage(g, m_imgRankTitle, myRankInList * 44, 0, 44, 43, dx - 22, dy + 2);
            }
            else
            {
                g.setColor(16777215);
                g.drawSizedString( m_myRank+"", 20, dx, dy + 8, vanc );
            }
            dx += 122;
            // The top three get their own name colours, the same as in drawCommonLineFront, so the
            // player's row matches their row in the list.
            if (myRankInList == 0)
            {
                g.setColor(16747008);
            }
            else if (myRankInList == 1)
            {
                g.setColor(16711698);
            }
            else if (myRankInList == 2)
            {
                g.setColor(13369599);
            }
            else
            {
                g.setColor(16777215);
            }
            g.drawSizedString( GameEngine.getChar().name, 18, dx, dy + 8, vanc );
            
            g.drawSizedString( m_myScore+"", 18, dx + 124, dy + 8, vanc );
            
            dx = m_rankBgX + 446;
            dy = m_rankBgY + 330;
            int gap = 4;
            int wid = 40;
            // m_myRank is 1-based, so only ranks 1..100 that have a received m_rank row show
            // rewards, read from the row at the player's own position. Any other rank shows "无".
            if (myRankInList >= 0 && myRankInList < 100 && myRankInList < m_rank.length)
            {
                int sx;
                // Reward slots are 44 px apart and start left of dx. Two rewards start at dx-42;
                // any other count starts at dx-64, so three rewards land at dx-64, dx-20 and
                // dx+24.
                if (m_rewardNum == 2)
                {
                    sx = dx - wid - 2;
                }
                else
                {
                    sx = dx - wid - gap - 20;
                }
                for (int k = 0; k < m_rewardNum; k++)
                {
                    
                    Tools.drawImage(g, m_imgItemBg, k * 44 + sx, dy);
                    // IDs below 10000 are item IDs resolved through ItemManager and ImageManager.
                    // IDs of 10000 and above index 32-px cells of the virtus strip, so reward
                    // 10002 reads source x 64.
                    if (m_rank[myRankInList].reward[k] < 10000)
                    {
                        PItem pi = new PItem(
                                m_rank[myRankInList].reward[k]);
                        if (pi.m_item == null)
                            pi.m_item = ItemManager.getInstance().getItem(
                                    pi.getID());
                        if (pi.m_image == null)
                            pi.m_image = ImageManager.getIns()
                                    .getItemImage(
                                            pi.m_item.m_pic);
                        if (pi != null && pi.m_image != null)
                            ItemsGridNew.drawItemImg(g,
                                    pi.m_image, k
                                            * 44 + sx+9, dy + 9,
                                    20);
                    }
                    else
                    {
                        Tools.drawImage(g, m_imgVir,
                                (m_rank[myRankInList].reward[k] - 10000)
                                        * 32, 0,
                                32, 32, k * 44 + sx+4, dy + 4);
                    }
                    // The count is drawn only when it is positive.
                    if (m_rank[myRankInList].rewardNum[k] > 0)
                    {
                        GameEngine.drawPItemNum(g, k * 44 + sx - 16, dy + 28, m_rank[myRankInList].rewardNum[k]);
                    }
                }
            }
            else
            {
                g.drawSizedString( "无", 18, dx, dy, vanc );
            }
            
        }
        
        // The confirm board is painted above the rank panel.
        if (m_showTip)
        {
            ConfirmBoard.getIns().draw(g);
        }
        
        if (m_showDeath)
        {
            NoticeBoard.drawAlpha(g);
            dx = MainCanvas.CENTER_X + 86;
            dy = MainCanvas.CENTER_Y + 40;
            Tools.drawImage(g, m_imgDeadTip, dx, dy);
            long curTime = System.currentTimeMillis();
            // 剩余复活等待秒数
            m_showDeathTime = (int)(DEAD_WAITING - (curTime - m_deathTime) / 1000);
            int wei = Tools.getNumWei(m_showDeathTime);
            // Centred using 44 px per digit, while drawTime advances 43 px per digit.
            dx = (MainCanvas.SCREEN_WIDTH>>1) - ((wei * 44) >> 1);
            dy = MainCanvas.CENTER_Y + 130;
            if (m_showDeathTime > 0)
            {
                drawTime(g, dx, dy, m_showDeathTime);
            }
        }
    }
    
    /**
     * Splits time into digits, least significant first, into showdigit, then draws them from most
     * significant, each as a 43x68 cell of the digit strip. For 12, showdigit gets [2,1] and draws
     * "1" then "2". A negative value uses its magnitude; zero is special-cased because the loop
     * yields no digits.
     */
    private void drawTime(Graphics g, int dx, int dy, int time)
    {
        int w = 43;
        int tmp = time;
        int wei = 0;
        if (tmp < 0)
        {
            tmp = -tmp;
        }
        while (tmp > 0)
        {
            int dig = tmp % 10;
            showdigit[wei++] = (byte)dig;
            tmp /= 10;
        }
        
        if (time == 0)
        {
            wei = 1;
            showdigit[0] = 0;
        }
        for (int j = wei - 1; j >= 0; --j)
        {
                Tools.drawImage(g, m_imgDigit, showdigit[j] * w, 0, w, 68, dx, dy);
            dx += w;
        }
    }
    
    /**
     * True while any of the three overlays is up.
     */
    public boolean needSkipMove()
    {
        return m_showTip || m_showRank || m_showDeath;
    }
    
    /**
     * Checks run in priority order: an open rank panel takes all input. Every path returns false.
     */
    public boolean handle( )
    {
        if (m_showRank)
        {
            if (null != m_listRank)
            {
                m_listRank.keyPressedNoSBar( MainCanvas.getIns().m_key_push );
            }
            // A 30x30 area at the panel's top-right corner (x+510) closes the panel.
            if (GameEngine.SetPointKeyPos(m_rankBgX + 510, m_rankBgY, 30, 30,
                    false))
            {
                m_showRank = false;
            }
            
            return false;
        }
        
        if (m_showTip)
        {
            // Confirm sends request 4 and hides the board; close only hides it.
            int res = ConfirmBoard.getIns().handle();
            if (res == ConfirmBoard.RES_CONFIRM)
            {
                m_ge.reqDXSL(4);
                m_showTip = false;
            }
            else if (res == ConfirmBoard.RES_CLOSE)
            {
                m_showTip = false;
            }
        }
        
        // The rank icon is checked even while the tip or death overlay is showing; request 3 is
        // answered with a RANK message, which opens the panel.
        if (GameEngine.SetPointKeyPos(m_rankIconX , m_rankIconY, 88, 88, false))
        {
            m_ge.reqDXSL(3);
        }
        
        // The death overlay blocks the exit button. Once the countdown computed in draw reaches
        // zero, request 6 is sent once and the overlay is hidden.
        if (m_showDeath)
        {
            if (m_showDeathTime <= 0)
            {
                m_ge.reqDXSL(6);
                m_showDeath = false;
            }
            return false;
        }
        // The exit button only opens the confirm board; the actual exit request waits for
        // confirmation above. init must run before setContent.
        if (GameEngine.SetPointKeyPos(m_exitX , m_exitY, 68, 68, false))
        {
            
            m_showTip = true;
            String cont = "是否确定退出活动地图？";
            String tip = "退出后试炼积分将清零，重新进入时层数降至第1层！";
            
            ConfirmBoard.getIns().init();
            ConfirmBoard.getIns().setContent(cont, tip);
        }
        
        return false;
    }

    @Override
    public void drawSelected(Graphics g, int index, int posx, int posy, int width, int height,
            int align)
    {
        // Highlights the selected row with the top 48-px strip of the selection image, offset 6 px
        // right and 2 px up.
        int dx = posx + 6;
        int dy = posy - 2;
        
        Tools.drawImage(g, m_imgSelBar, 0, 0, 528, 48, dx, dy);
    }

    /**
     * Unselected rows need no extra background.
     */
    @Override
    public void drawUnSelected(Graphics g, int index, int posx, int posy, int width, int height,
            int align)
    {
    }

    @Override
    public void drawCommonLineBack(Graphics g, int index, int posx, int posy, int width,
            int height, int align, SuperListBox list)
    {
    }

    /**
     * index is the 0-based row into m_rank. The layout mirrors the player's own row in draw, with
     * index+1 shown as the rank from 4 upward.
     */
    @Override
    public void drawCommonLineFront(Graphics g, int index, int posx, int posy, int width, int height,
            int align, SuperListBox line)
    {
        int dx = posx + 56;
        int dy = posy;
        int vanc = 3;
        // A divider is drawn just above each row.
        Tools.drawImage(g, m_imgRankDivid, posx + 11, dy-4);
        if (index < 3)
        {
            Tools.drawImage(g, m_imgRankTitle, index * 44, 0, 44, 43, dx - 22, dy + 2);
        }
        else
        {
            g.setColor(16777215);
            g.drawSizedString( index+1+"", 20, dx, dy + 8, vanc );
        }
        dx += 122;
        if (index == 0)
        {
            g.setColor(16747008);
        }
        else if (index == 1)
        {
            g.setColor(16711698);
        }
        else if (index == 2)
        {
            g.setColor(13369599);
        }
        else
        {
            g.setColor(16777215);
        }
        g.drawSizedString( m_rank[index].name, 18, dx, dy + 8, vanc );
       
        
        g.drawSizedString( m_rank[index].score+"", 18, dx + 124, dy + 8, vanc );
        
        dx = posx + 446;
        dy = posy + 2;
        int gap = 4;
        int wid = 40;
        int sx;
        if (m_rewardNum == 2)
        {
            sx = dx - wid - 2;
        }
        else
        {
            sx = dx - wid - gap - 20;
        }
        for (int k = 0; k < m_rewardNum; k++)
        {
            
            Tools.drawImage(g, m_imgItemBg, k * 44 + sx, dy);
            if (m_rank[index].reward[k] < 10000)
            {
                PItem pi = new PItem(
                        m_rank[index].reward[k]);
                if (pi.m_item == null)
                    pi.m_item = ItemManager.getInstance()
                            .getItem(pi.getID());
                if (pi.m_image == null)
                    pi.m_image = ImageManager
                            .getIns().getItemImage(
                                    pi.m_item.m_pic);
                if (pi != null && pi.m_image != null)
                    ItemsGridNew.drawItemImg(g, pi.m_image,
                            k * 44 + sx + 9, dy + 9, 20);
            }
            else
            {
                Tools.drawImage(g, m_imgVir,
                        (m_rank[index].reward[k] - 10000)
                                * 32, 0, 32, 32, k * 44
                                + sx + 4, dy + 4);
            }
            if (m_rank[index].rewardNum[k] > 0)
            {
                GameEngine.drawPItemNum(g,
                        k * 44 + sx - 16,
                        dy + 28, m_rank[index].rewardNum[k]);
            }
        }
    }

    @Override
    public KeyResult screenTouched()
    {
        return null;
    }
    
    /**
     * reward and rewardNum are parallel arrays of length m_rewardNum: the item or virtus id, and
     * its count.
     */
    class RankData
    {
        String name;
        int    score;
        int[]  reward;
        int[]  rewardNum;
    }
    
}
