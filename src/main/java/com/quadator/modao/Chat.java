/*
 * Keeps the chat state for an lcdui game screen. Incoming text is cut into one-line Message
 * objects built from VGCommand pieces (text, sender name, expression icon, item icon) and stored
 * per channel. A second, wider copy feeds a scrolling strip at the bottom of the game view, and a
 * marquee shows system notices at the top. splitMessage and addBotMsg share one tokenizer for the
 * "[#n]" and "[*d]" strings that handle appends, but they wrap at different widths. handle and
 * draw run each frame and branch on m_state; drawChannel also does the touch selection that handle
 * later acts on through detail1 and detail2.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements NoticeBoardImpl so that ConfirmBoard, given this object through setIContent, can call
 * back drawNoticeContenct to paint item or pet details inside its frame.
 */
public class Chat implements NoticeBoardImpl {

    /**
     * Pixel width at which splitMessage wraps chat-list lines. It is also the width of each touch
     * row in handle and the cover width passed to the scrollbar in goChatRoom.
     */
    static int channelWidth;//频道的宽度
    public static boolean m_showbot;
    /**
     * Number of message rows in the chat list. drawChannel draws at most this many, and setTag
     * keeps the cursor no more than this many rows below the top row.
     */
    static int scrollCap;//每页显示多少条聊天
    static int scrollY;//滚动条的y坐标
    /**
     * Capacity of m_botmsg; once it is reached, addBotMsg shifts out the oldest bottom-strip line
     * before appending.
     */
    private static int MAX_BOTTOM_MSG = 20;
    /**
     * Indexed by channel code 0 to 6, giving the bracketed prefix of each line. Its length of
     * seven also sets how many Channel objects the constructor creates, although only the first
     * five are shown as tabs.
     */
    private static String[] CHANNEL_SNAME = new String[]{"系", "世", "附", "队", "帮", "战", "系"};
    private static String[] TAB_TITLE = new String[]{"世界频道", "附近频道", "队伍频道", "帮派频道", "频道设置"};
    private static String[] TAB_TITLE_S = new String[]{"世界", "附近", "队伍", "帮派", "系统"};
    private static String[] CHAT_NAME = new String[]{"世界频道", "附近频道", "队伍频道", "帮派频道", "系统频道"};
    /**
     * Chat-list colour per channel code, used by splitMessage. Entry 0 doubles as the colour for
     * names flagged isGm.
     */
    private static int[] CHANNEL_COLOR = new int[]{0xff0000, 0, 0x178de8, 0x5c8406, 0x9c2101, 0x00cfff, 0xff0000};

    /**
     * Overwritten in the constructor from the background origin.
     */
    static int scrollX = 750;

    /**
     * Wrap width for bottom-strip lines, recomputed in the constructor from CENTER_X.
     */
    static int botWidth = 480;


    /**
     * Looked up through the codes stored in m_menuitem. handleMenu compares those codes rather
     * than menu positions, so entries here must stay at the index of their code.
     */
    private static String[] MenuItemName;
    /**
     * Text of the input box. The expression picker, the shop picker and the all-items button
     * append token strings to it.
     */
    public static String m_inputStr;
    private int m_curPShopId;
    private BPInfo m_bpinfo;

    /**
     * Scroll window of the detail board: rows visible, first row shown and total rows. For items,
     * drawNoticeContenct replaces d_total with the real line count.
     */
    public int d_capacity;
    public int d_showfrom;
    public int d_total;

    /**
     * Message index and piece index captured when an already selected tag is tapped again in
     * drawChannel. handle and handleMenu act on these rather than on the live cursor, which new
     * messages can move.
     */
    private int detail1;
    private int detail2;
    /**
     * Set by that second tap; it makes handle open the menu or the detail board on its next run.
     */
    boolean showdetails = false;

    private PlayerInfo m_pinfo;
    private Shop m_shop;

    /**
     * -1 closed, 0 chat list, 1 popup menu, 2 player info, 3 own shop picker, 4 expression picker,
     * 5 item detail board, 6 join confirmation, 7 another player's shop; handle and draw both
     * branch on it.
     */
    public int m_state;

    /**
     * One-based tab number; every list access uses m_channel[m_curchn - 1].
     */
    private int m_curchn;
    /**
     * Index of the message drawn in the top row. Rows below show successively lower indices, so
     * the newest message has the highest index.
     */
    private int m_showfrom;
    /**
     * Index of the selected message, or -1. m_curtag is the index within that message's m_vgc of
     * the selected name or item piece, or -1.
     */
    private int m_curmsg;
    private int m_curtag;

    /**
     * Pixels the bottom strip has scrolled up; drawBottom resets it when the first line leaves.
     */
    private int m_botani;
    /**
     * FIFO of m_nbotmsg bottom-strip lines, oldest at index 0.
     */
    private Message[] m_botmsg;
    private int m_nbotmsg;

    /**
     * m_topmsg is the notice currently crossing the top, m_topani its offset from the right edge,
     * and m_sysmsg holds up to five waiting notices.
     */
    private int m_topmsgLength;
    private int m_topani;
    private String m_topmsg;
    private String[] m_sysmsg;
    private int m_nsysmsg;

    private int m_cursel;
    /**
     * Menu codes for the popup. Ten slots is exactly the most handle can add: query, letter, mail,
     * shop, friend, block, apply and the three manager actions.
     */
    private byte[] m_menuitem;
    private int m_nmenu;

    private GameEngine gameEngine;

    /**
     * Millisecond timestamps of the last accepted world-channel and near-channel sends, used by
     * sendChat's 10 second cooldowns.
     */
    private long m_lastChat;
    private long m_lastChatNear;

    /**
     * 聊天信息列表
     */
    private Channel[] m_channel;

    static {
        MenuItemName = new String[]{"信息查询", "发送信件", "查看店铺", "加为好友", "申请入帮", "信息", "禁止发言", "踢下线", "封号", "屏蔽拉黑", "发送邮件"};
        // Starts as an empty string rather than null, so drawInputFrame's placeholder branch does
        // not run until something sets the field to null.
        m_inputStr = "";

    }

    /**
     * Builds the seven channel lists, numbered 1 to 7 to match their codes plus one. Lays out the
     * scrollbar and input box relative to the BasicNewUI background origin, and loads the tab,
     * input-frame and selection-bar images.
     */
    public Chat(GameEngine gameEngine) {
        m_botmsg = new Message[MAX_BOTTOM_MSG];
        m_sysmsg = new String[5];
        m_nsysmsg = 0;


        m_menuitem = new byte[10];

        this.gameEngine = gameEngine;
        m_channel = new Channel[CHANNEL_SNAME.length];
        for (int i = 0; i < m_channel.length; ++i) {
            m_channel[i] = new Channel(i + 1);
        }
        m_state = -1;
        // m_chatScrollBar has no initializer, so this check always creates the scrollbar here.
        if (m_chatScrollBar == null) {
            m_chatScrollBar = new ScrollBar();
        }
        channelWidth = 568;
        scrollCap = 7;

        scrollX = BasicNewUI.m_UIBG_posX + 734;
        scrollY = BasicNewUI.m_UIBG_posY + 118;

        // Bottom lines wrap at 480 pixels plus any width the screen has beyond 2 * CENTER_X.
        botWidth = MainCanvas.CENTER_X * 2 + 480;

        // Input box geometry, shared by drawInputFrame for painting and by handle for hit tests,
        // so the two stay aligned.
        m_inputFrame_sX = BasicNewUI.m_UIBG_posX + 162;
        m_inputFrame_sY = BasicNewUI.m_UIBG_posY + 412;
        m_inputFrame_W = 330;
        m_inputFrame_H = 36;

        BasicNewUI.reSetTitle(6);
        m_imgTab = Tools.loadImageCommon("/res/pic/newUI/chat/tabs.png");
        m_imgChatInfo = Tools.loadImageCommon("/res/pic/newUI/chat/chatinfo.png");
        m_imgSelBar = Tools.loadImageCommon("/res/pic/newUI/listBar.png");
    }

    public void init() {
        BasicNewUI.reSetTitle(6);
    }

    /**
     * Stores seconds as milliseconds. sendChat subtracts this from System.currentTimeMillis(), so
     * the world-channel cooldown runs from the given moment.
     */
    public void setLastChat(int v) {
        m_lastChat = (long) v * 1000;
    }

    //将消息添加到聊天中
    private void addMessage(int chn, Message m, boolean addtoWorld) {
        //世界聊天
        if (chn >= 1 && chn <= 5 || ((chn == 6 || chn == 0) && addtoWorld)) {
            // Codes 1 to 5 always go into the world list at index 0, so that tab mixes all player
            // chat. System codes 0 and 6 go in only when addtoWorld is set.
            m_channel[0].addMessage(m);//总频道 , 将消息添加到总的世界聊天 里面
        }
        // Runs whenever the world tab is open, even if nothing was added to it. The cursor is read
        // before init and restored after, so the scroll position survives re-initialising with the
        // new total.
        if (m_curchn == 1) {
            int tt = m_channel[0].getMsgNum();
            int c = m_chatScrollBar.getCursor();
            m_chatScrollBar.init(scrollX, scrollY, scrollCap * LIST_GAP, tt, scrollCap);
            m_chatScrollBar.setCursor(c);
        }
        //附近 , 队伍 , 帮派频道
        if (chn == 2 || chn == 3 || chn == 4) {
            // Codes 2 to 4 map directly to list index chn - 1.
            m_channel[chn - 1].addMessage(m);
            if (m_curchn == chn) {
                int tt = m_channel[chn - 1].getMsgNum();
                int c = m_chatScrollBar.getCursor();
                m_chatScrollBar.init(scrollX, scrollY, scrollCap * LIST_GAP, tt, scrollCap);
                m_chatScrollBar.setCursor(c);
            }
        }
        // Code 5 is filed in the team list at index 2, so its scrollbar is refreshed only while
        // tab 3 is open.
        if (chn == 5) {//队伍频道
            m_channel[2].addMessage(m);
            if (m_curchn == 3) {
                int tt = m_channel[2].getMsgNum();
                int c = m_chatScrollBar.getCursor();
                m_chatScrollBar.init(scrollX, scrollY, scrollCap * LIST_GAP, tt, scrollCap);
                m_chatScrollBar.setCursor(c);
            }
        }
        // Codes 0 and 6 are filed in list index 4, shown under the fifth tab.
        if (chn == 6 || chn == 0) {//系统，消息
            m_channel[4].addMessage(m);
            if (m_curchn == 5) {
                int tt = m_channel[4].getMsgNum();
                int c = m_chatScrollBar.getCursor();
                m_chatScrollBar.init(scrollX, scrollY, scrollCap * LIST_GAP, tt, scrollCap);
                m_chatScrollBar.setCursor(c);
            }
        }

    }

    /**
     * While in states 0, 1, 2, 5 or 6, forces the state back to 0 when no message is selected, or
     * when the selected message's tag is -1 or past its piece count. An out-of-range m_curmsg or a
     * null message leaves the state alone.
     */
    private void checkTag() {
        if (m_state == 0 || m_state == 1 || m_state == 2 || m_state == 5 || m_state == 6) {
            if (m_curmsg < 0) {
                m_state = 0;
            } else if (m_curmsg < m_channel[m_curchn - 1].m_msgs.length) {
                Message m = m_channel[m_curchn - 1].m_msgs[m_curmsg];
                if (m != null) {
                    if (m_curtag >= m.m_nvgc) {
                        m_curtag = -1;
                    }
                    if (m_curtag == -1) {
                        Tools.print("chat checkTag forse state = 0");
                        m_state = 0;
                    }
                }
            }
        }
    }

    /**
     * Entry point for every incoming chat line. It splits the text into chat-list lines, then
     * either moves the view or flags the tab as unread, then copies the text to the bottom strip.
     */
    public void addMessage(int chn, int target, String name, boolean isGm, String cont, boolean addtoWorld) {
        int l = splitMessage(chn, target, name, isGm, cont, addtoWorld);//一条聊天消息
        //返回行数
        if (chn == 7) {//系统消息
            // splitMessage has already stored code 7 lines as code 6. Renaming to 0 here makes the
            // routing below treat them as system lines, and gives them CHANNEL_SNAME[0] as the
            // bottom-strip prefix.
            chn = 0;
        }

        if (chn == 1) {//世界频道
            // World lines move the view only when the list is showing with the world tab open;
            // otherwise the world tab is flagged with setRead(true).
            if (m_state == 0 && m_curchn == 1) {//当前在聊天框中
                setTag(l);
            } else {//不在聊天框中
                m_channel[0].setRead(true);
            }
        } else if (m_state == 0 && (chn == m_curchn || ((chn == 0 || chn == 6) && (m_curchn == 1 || m_curchn == 5)) || (chn == 5 && m_curchn == 3))) {
            setTag(l);
        } else if (chn == 0 || chn == 6) {
            m_channel[4].setRead(true);
        } else {
            // Otherwise the destination tab is flagged; code 5 maps to the team list at index 2.
            m_channel[chn == 5 ? 2 : chn - 1].setRead(true);//对应的频道显示新消息
        }

        // The cursor is revalidated only for tab numbers below 6.
        if (m_curchn < 6) {
            checkTag();//检查是否还能显示数据
        }

        // Every player line and every code 6 line reaches the bottom strip. Code 0, including code
        // 7 renamed above, reaches it only with addtoWorld.
        if (chn != 0 || addtoWorld) {//系统消息只有在addtoWorld时才显示在底部
            addBotMsg(chn, target, name, cont);
        }
    }

    /**
     * 添加底端滚动消息
     * @param chn
     * @param target
     * @param name
     * @param cont
     */
    private void addBotMsg(int chn, int target, String name, String cont) {//聊天消息

        // Uses the same tokenizer as splitMessage, but wraps at botWidth, colours pieces through
        // setchnColor, and queues each finished line straight into the bottom FIFO with no line
        // cap. It sends no item request; every line is a new Message whose pieces all have dy 0.
        int totalSize = botWidth;
        int dx = 0;
        int line = 0;

        Message m = new Message();
        m.set(chn, target, name);

        VGCommand cmd = new VGCommand();
        cmd.type = 0;
        setchnColor(cmd, chn);
        cmd.str = "[" + CHANNEL_SNAME[chn] + "]";
        cmd.dx = dx;
        cmd.dy = line;
        m.addCommand(cmd);

        dx += Tools.getW(cmd.str);

        boolean sysChgColor = false;

        // A code 6 text starting with '>' loses that marker, and its text pieces are drawn gold
        // (0xffd700) instead of the channel colour. The bracketed prefix keeps the channel colour.
        if (chn == 6) {
            String prefix = cont.substring(0, 1);
            if (prefix.equals(">")) {
                sysChgColor = true;
                cont = cont.substring(1, cont.length());
            }
        }

        // Only player codes 1 to 5 get a name piece and a colon; system lines carry just the
        // prefix.
        if ((chn > 0 && chn < 6)) {
            cmd = new VGCommand();
            cmd.type = 1;
            setchnColor(cmd, chn);
            cmd.str = name;
            cmd.dx = dx;
            cmd.dy = line;
            m.addCommand(cmd);

            dx += Tools.getW(cmd.str);

            cmd = new VGCommand();
            cmd.type = 0;
            setchnColor(cmd, chn);
            cmd.str = ":";
            cmd.dx = dx;
            cmd.dy = line;
            m.addCommand(cmd);

            dx += Tools.getW(cmd.str);
        }

        String txt = cont;

        int len = txt.length();
        int from = 0;
        int pos = 0;
        int width = 0;
        int nexp;

        // Loop rule: txt[from, pos) is pending text not yet emitted, width is its measured width,
        // and dx is where it will be placed on the current line.
        while (pos < len) {//将表情或者道具内容从聊天消息中抽出
            // A token starting at from becomes an icon piece; pending text is always empty here,
            // because the branches below flush it before from reaches a token.
            nexp = VGCommand.isExpress(txt, from);
            if (nexp > 0) {
                // Expression icons take a 26 pixel slot. With botWidth 480 and dx 470, 470 + 26 =
                // 496 > 480, so the current line is queued and the icon opens a new line at dx 0.
                if (dx + 26 > totalSize) {
                    addBotMsg(m);

                    m = new Message();
                    m.set(chn, target, name);

                    dx = 0;
                }
                cmd = new VGCommand();
                cmd.type = 2;
                cmd.dx = dx;
                // The id is the nexp characters starting two past from, and nexp + 3 characters
                // are skipped in total. A token is therefore a two-character opener, nexp digits
                // and one closing character, as in the "[#12]" strings handle builds.
                cmd.id = Tools.convertInt(txt.substring(from + 2, from + 2 + nexp));
                setchnColor(cmd, chn);
                m.addCommand(cmd);

                from += nexp + 3;
                pos = from;
                dx += 26;

                continue;
            }

            nexp = isPItem(txt, from);

            if (nexp > 0) {
                // Item icons take a 34 pixel slot and wrap by the same rule.
                if (dx + 34 > totalSize) {
                    addBotMsg(m);

                    m = new Message();
                    m.set(chn, target, name);

                    dx = 0;
                }

                cmd = new VGCommand();
                cmd.type = 3;
                cmd.dx = dx;
                cmd.dy = line;
                cmd.pind = Tools.convertInt(txt.substring(from + 2, from + 2 + nexp));

                setchnColor(cmd, chn);
                m.addCommand(cmd);

                from += nexp + 3;
                pos = from;
                dx += 34;

                continue;
            }


            // A token begins at pos, so the pending text is flushed first and dx advances by its
            // measured width. The next pass then finds the token at from.
            if (VGCommand.isExpress(txt, pos) > 0) {//显示文字，再次接下去
                cmd = new VGCommand();
                cmd.type = 0;
                cmd.str = txt.substring(from, pos);
                cmd.dx = dx;
                cmd.dy = line;

                if (sysChgColor) {
                    cmd.color = 0xffd700;
                } else {
                    setchnColor(cmd, chn);
                }
                m.addCommand(cmd);

                dx += width;
                width = 0;
                from = pos;
                continue;
            }

            if (isPItem(txt, pos) > 0) {//显示文字，再次接下去
                cmd = new VGCommand();
                cmd.type = 0;
                cmd.str = txt.substring(from, pos);
                cmd.dx = dx;
                cmd.dy = line;
                if (sysChgColor) {
                    cmd.color = 0xffd700;
                } else {
                    setchnColor(cmd, chn);
                }
                m.addCommand(cmd);

                dx += width;
                width = 0;
                from = pos;
                continue;
            }

            // Characters are measured one at a time so a line can break exactly where it would
            // overflow.
            char ch = txt.charAt(pos);
            width += Tools.getW(ch);

            // The character at pos does not fit. Text before it is flushed and the line queued,
            // and pos is not advanced, so that character is measured again as the first one of the
            // new line.
            if (width + dx > totalSize) {//加文字，大于频道的宽度
                cmd = new VGCommand();
                cmd.type = 0;
                cmd.str = txt.substring(from, pos);
                cmd.dx = dx;
                cmd.dy = line;
                if (sysChgColor) {
                    cmd.color = 0xffd700;
                } else {
                    setchnColor(cmd, chn);
                }
                m.addCommand(cmd);

                dx = 0;
                addBotMsg(m);//添加一个项

                m = new Message();
                m.set(chn, target, name);
                width = 0;
                from = pos;
                continue;
            }

            ++pos;
        }

        // Text left after the last token or wrap is emitted as a final piece.
        if (from < len) {//还有剩余文字
            cmd = new VGCommand();
            cmd.str = txt.substring(from);
            cmd.type = 0;
            cmd.dx = dx;
            cmd.dy = line;
            if (sysChgColor) {
                cmd.color = 0xffd700;
            } else {
                setchnColor(cmd, chn);
            }
            m.addCommand(cmd);
        }
        // The last line is always queued, even one holding only the prefix and name.
        addBotMsg(m);

    }

    /**
     * Bottom-strip palette, separate from the CHANNEL_COLOR table the chat list uses. Unknown
     * codes give white, and a null command is ignored.
     */
    private void setchnColor(VGCommand cmd, int chn) {
        if (cmd != null) {
            switch (chn) {
                case 0:
                case 6:
                    cmd.color = 0xff0000;
                    break;
                case 1:
                    cmd.color = 0xffffff;
                    break;
                case 2:
                    cmd.color = 0xffff00;
                    break;
                case 3:
                    cmd.color = 0x15ff03;
                    break;
                case 4:
                    cmd.color = 0x32b1ff;
                    break;
                case 5:
                    cmd.color = 0x15ff03;
                    break;
                default:
                    cmd.color = 0xffffff;
                    break;
            }
        }
    }

    /**
     * At 20 lines, nextBottomMsg shifts out index 0 before the append, so the FIFO never exceeds
     * MAX_BOTTOM_MSG.
     */
    private void addBotMsg(Message m) {//添加底部聊天信息
        if (m_nbotmsg >= MAX_BOTTOM_MSG) {
            nextBottomMsg();
        }
        m_botmsg[m_nbotmsg++] = m;
    }

    /**
     * Attaches a detail reply to every item piece (type 3) whose slot pind equals ind, in messages
     * whose m_sid equals cid, across all seven lists and the bottom FIFO. An item posted once can
     * sit in both the world list and its own tab, and both copies get it. Drawing skips item icons
     * while cmd.item is null.
     */
    public void getShopInfo(int cid, int ind, ShopItem psi) {
        int i;
        // channels
        for (i = 0; i < m_channel.length; i++) {
            for (int j = 0; j < m_channel[i].getMsgNum(); j++) {
                Message m = m_channel[i].m_msgs[j];
                if (m.m_sid == cid) {
                    for (int k = 0; k < m.m_nvgc; k++) {
                        VGCommand cmd = m.m_vgc[k];
                        if (cmd.type == 3 && cmd.pind == ind) {
                            cmd.item = psi;
                        }
                    }
                }
            }
        }

        // bottom msgs
        for (i = 0; i < m_nbotmsg; i++) {
            Message m = m_botmsg[i];
            if (m.m_sid == cid) {
                for (int k = 0; k < m.m_nvgc; k++) {
                    VGCommand cmd = m.m_vgc[k];
                    if (cmd.type == 3 && cmd.pind == ind) {
                        cmd.item = psi;
                    }
                }
            }
        }
    }

    /**
     * The first notice starts scrolling at once, and up to five more wait in m_sysmsg. Any notice
     * arriving while the queue is full is dropped.
     */
    public void addSysMsg(String msg) {
        if (m_topmsg == null) {
            m_topmsg = msg;
            m_topani = 0;
            m_topmsgLength = Tools.getW(m_topmsg);
        } else {
            if (m_nsysmsg < 5) {
                m_sysmsg[m_nsysmsg++] = msg;
            }
        }
    }

    public void drawSysMsg(Graphics g) {
        if (m_topmsg != null) {
            int dy = 0;
            g.setClip(0, dy, MainCanvas.SCREEN_WIDTH, Tools.GAP_32);
            NoticeBoard.drawAlpha(g);

            g.setColor(23, 248, 97);
            // x = SCREEN_WIDTH - m_topani, so the text enters at the right edge and moves 5 pixels
            // left per frame.
            g.drawString(m_topmsg, MainCanvas.SCREEN_WIDTH - m_topani, Tools.SUB_CHAR + dy, Graphics.LEFT | Graphics.TOP);
            m_topani += 5;

            // The notice has fully left once x + width < 0. With a screen 800 wide and a 200 pixel
            // message, that is m_topani > 1000, after 201 frames. The next queued notice is then
            // pulled and the queue shifted down.
            if (m_topani > m_topmsgLength + MainCanvas.SCREEN_WIDTH) {
                m_topmsg = null;
                if (m_nsysmsg > 0) {
                    m_topmsg = m_sysmsg[0];
                    m_topmsgLength = Tools.getW(m_topmsg);

                    for (int i = 0; i < m_nsysmsg - 1; i++) {
                        m_sysmsg[i] = m_sysmsg[i + 1];
                    }
                    m_sysmsg[m_nsysmsg - 1] = null;
                    --m_nsysmsg;
                    m_topani = 0;
                }
            }
        }
    }

    /**
     * Draws one message with its top at y and returns the number of lines drawn: the dy of the
     * last drawn piece plus one, or 0 for a null message.
     */
    private int drawBotMsg(Graphics g, Message m, int y) {
        if (m == null || m.m_vgc == null) {
            return 0;
        }

        int lineCount = 0;
        VGCommand cmd;

        // Fixed left margin of the strip text; pieces are offset from it by their own dx.
        int startx = 100 + 40 + 5;
        int dx = 0;
        int gap = Tools.GAP_32;
        int sub = Tools.SUB_CHAR;

        for (int k = 0; k < m.m_nvgc; k++) {
            cmd = m.m_vgc[k];

            g.setColor(cmd.color);

            // Stops at the first piece whose line would reach within 19 pixels of the screen
            // bottom, so lineCount then reflects only the pieces drawn.
            if (cmd.dy * gap + y + gap >= Const.SCREEN_HEIGHT - 19) {
                break;
            }


            if (cmd.type == 0 || cmd.type == 1) {
                g.drawString(cmd.str, cmd.dx + startx + dx, y + cmd.dy * gap + sub, Graphics.LEFT | Graphics.TOP);
            } else if (cmd.type == 2) {
                gameEngine.drawExpression(g, cmd.id - 1, cmd.dx + startx + dx, y + cmd.dy * gap + sub - 3);
            } else if (cmd.type == 3) {
                ShopItem si = cmd.item;
                if (si != null) {
                    if (si.m_type == 0) {
                        PItem pi = si.m_pitem;
                        if (pi != null) {
                            // The item definition and its image are fetched once and cached on the
                            // PItem, so later frames skip the lookup.
                            if (pi.m_image == null) {
                                pi.m_item = ItemManager.getInstance().getItem(pi.m_id);
                                pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                            }
                            if (pi.m_image != null) {
                                ItemsGridNew.drawItemImg(g, pi.m_image, cmd.dx + startx + dx, y + cmd.dy * gap + sub, Graphics.TOP | Graphics.LEFT);
                            }

                        }
                    } else {
                        Pet pet = si.m_pet;
                        // A pet with no monster data is only logged; its head is drawn only if an
                        // image is already cached.
                        if (pet.getMonster() == null) {
                            Tools.print("<Chat>drawBotMsg3:" + (int) pet.m_id);
                        } else if (pet.imgHead == null) {
                            pet.imgHead = Tools.loadImage("/res/head/mhead" + pet.getMonster().getPic() + ".png");
                        }
                        if (pet.imgHead != null) {
                            g.drawImage(pet.imgHead, cmd.dx + startx + dx, y + cmd.dy * gap + sub, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }

            }

            lineCount = cmd.dy + 1;
        }
        return lineCount;
    }

    /**
     * Height is (dy of the last piece + 1) line heights. It reads m_vgc[m_nvgc - 1], so the
     * message must hold at least one piece.
     */
    private int getMsgHeight(Message m) {
        VGCommand cmd = m.m_vgc[m.m_nvgc - 1];
        return (cmd.dy + 1) * Tools.GAP_32;
    }

    /**
     * 绘制底部滚动聊天消息
     * @param g
     * @return
     */

    public boolean drawBottom(Graphics g) {
        // Strip width depends on screen type and map: map 332 uses 527, big-jpg and new-size maps
        // are 30 pixels narrower, and MOBILE_SCREEN 0 widens the default by 2 * CENTER_X.
        int y = 0;
        int w_default = 588;
        int w_332 = 527;
        int startx = 144;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            w_default = MainCanvas.CENTER_X * 2 + 588;
            w_332 = 527;
            startx = 144;
        }
        int dx = startx;
        int w = w_default;
        final int h = gameEngine.botHeight;
        g.setColor(0xffffff);

        if (gameEngine.m_map.mid == 332) {
            w = w_332;
        } else {
            if (gameEngine.m_useBigJpgMap || gameEngine.m_map.isNewSizeMap()) {
                w = w_default - 30;
            }
        }


        g.setClip(dx, y, w, h);
        NoticeBoard.drawAlpha(g);


        // The arrow image holds two halves side by side. The right half is drawn when botHeight
        // equals imgFoot05's height and the left half otherwise; the chat button position is the
        // same either way.
        int arrowW = gameEngine.imgBotArrow.getWidth() >> 1;
        int arrowH = gameEngine.imgBotArrow.getHeight();
        if (gameEngine.botHeight == gameEngine.imgFoot05.getHeight()) {
            GameEngine.chatPosX = MainCanvas.SCREEN_WIDTH - 76 - 110;
            GameEngine.chatPosY = gameEngine.botHeight - gameEngine.imgBotArrow.getHeight();
            g.drawImage(gameEngine.imgBotChat, GameEngine.chatPosX, GameEngine.chatPosY, Graphics.TOP | Graphics.LEFT);
            Tools.drawImage(g, gameEngine.imgBotArrow, arrowW, 0, arrowW, arrowH, GameEngine.chatPosX + 52, GameEngine.chatPosY);
        } else {
            GameEngine.chatPosX = MainCanvas.SCREEN_WIDTH - 76 - 110;
            GameEngine.chatPosY = gameEngine.botHeight - gameEngine.imgBotArrow.getHeight();
            g.drawImage(gameEngine.imgBotChat, GameEngine.chatPosX, GameEngine.chatPosY, Graphics.TOP | Graphics.LEFT);
            Tools.drawImage(g, gameEngine.imgBotArrow, 0, 0, arrowW, arrowH, GameEngine.chatPosX + 52, GameEngine.chatPosY);
        }

        // A freshly shown strip starts with m_botani 0, so its first line begins 44 pixels down
        // and scrolls up one pixel per frame.
        if (m_nbotmsg != 0) {
            if (!m_showbot) {
                m_showbot = true;
                m_botani = 0;
            }

            for (int i = 0; i < m_nbotmsg; i++) {
                // Each line is placed at 44 - m_botani plus the heights of the lines above it, and
                // drawing stops once y passes the strip height.
                int l = drawBotMsg(g, m_botmsg[i], y + 44 - m_botani);
                y += l * Tools.GAP_32;

                if (y > h) {
                    break;
                }
            }

            Tools.clipGame(g);

            ++m_botani;
            // The first line has scrolled off once m_botani reaches 44 plus its height H, at which
            // point the next line sits at 44 - (44 + H) + H = 0. It is dropped and m_botani set to
            // 44, which places that next line at 0 again, so the scroll continues without a jump.
            if (m_botani >= 44 + getMsgHeight(m_botmsg[0])) {
                nextBottomMsg();
                m_botani = 44;
            }

            return true;
        }

        // Clearing the flag means the next arrival restarts the animation from m_botani 0.
        m_showbot = false;

        return false;
    }

    /**
     * Draws five tabs 52 pixels apart, taking the normal face from the right column of tabs.png (x
     * 98) and overlaying the left column on the selected tab. An unread tab among the first four
     * gets a green outline every fourth frame. handle uses the same rectangles for tab hits.
     */
    private void drawTab(Graphics g) {
        int dx = MainCanvas.CENTER_X + 60;
        int dy = MainCanvas.CENTER_Y + 94;
        for (int i = 0; i < 5; i++) {
            Tools.drawImage(g, m_imgTab, 98, i * 42, 98, 42, dx, dy + i * 52);
            if (i == m_curchn - 1) {
                Tools.drawImage(g, m_imgTab, 0, i * 42, 98, 42, dx, dy + i * 52);
            } else if (i < 4 && m_channel[i].isNew() && gameEngine.m_loopcnt % 4 == 0) {
                g.setColor(0x04e839);
                g.drawRect(dx, i * 52 + dy, 98, 42);
            }
        }
    }

    /**
     * Returns 1 when txt holds "[*d]" at from with d from '0' to '5', else 0. The 1 doubles as the
     * digit count, so the shared token code reads one digit and skips four characters.
     */
    private int isPItem(String txt, int from) {
        if (txt.length() - from < 4) {
            return 0;
        }

        if (txt.charAt(from) != '[' || txt.charAt(from + 1) != '*' || txt.charAt(from + 3) != ']') {
            return 0;
        }

        char ch = txt.charAt(from + 2);
        if (ch < '0' || ch > '5') {
            return 0;
        }

        return 1;
    }

    /**
     * Passes the sender id and slot to gameEngine.reqPShopDetail for each item token found in a
     * chat-list line.
     */
    private void queryInfo(int sid, int pind) {
        gameEngine.reqPShopDetail(1, sid, pind);
    }

    // [*2]
    private int splitMessage(int chn, int target, String name, boolean isGm, String cont, boolean addtoWorld) {
        // Wraps at channelWidth and keeps at most nine lines. Once nine are stored, later wrapped
        // lines and the final line are discarded, so only the chat list loses the overflow. The
        // return value is the number of lines stored.
        int totalSize = channelWidth;
        int dx = 0;
        int line = 0;

        Message[] ms = new Message[10];
        int count = 0;

        Message m = new Message();
        // For code 7 the first line is set as code 0, but the later lines use code 6, because chn
        // is changed just below.
        m.set((chn == 7 ? 0 : chn), target, name);

        VGCommand cmd;

        // Code 7 gets its own prefix and colour, then is handled as code 6 for the remaining
        // pieces and for routing in addMessage.
        if (chn == 7) {
            cmd = new VGCommand();
            cmd.type = 0;
            cmd.color = 0x6d2501;
            cmd.str = "[消]";
            cmd.dx = dx;
            cmd.dy = line;
            m.addCommand(cmd);

            dx += Tools.getW(cmd.str);
            chn = 6;
        } else {
            cmd = new VGCommand();
            cmd.type = 0;
            cmd.color = CHANNEL_COLOR[chn];
            cmd.str = "[" + CHANNEL_SNAME[chn] + "]";
            cmd.dx = dx;
            cmd.dy = line;
            m.addCommand(cmd);

            dx += Tools.getW(cmd.str);
        }

        // Player codes 1 to 5 add a name piece, drawn in CHANNEL_COLOR[0] when isGm is set,
        // followed by a colon.
        if ((chn > 0 && chn < 6)) {//添加玩家名称
            cmd = new VGCommand();
            cmd.type = 1;
            cmd.isGm = isGm;
            if (isGm) {
                cmd.color = CHANNEL_COLOR[0];
            } else {
                cmd.color = 0x8c1973;
            }
            cmd.str = name;
            cmd.dx = dx;
            cmd.dy = line;
            m.addCommand(cmd);

            dx += Tools.getW(cmd.str);

            cmd = new VGCommand();
            cmd.type = 0;
            cmd.color = CHANNEL_COLOR[chn];
            cmd.str = ":";
            cmd.dx = dx;
            cmd.dy = line;
            m.addCommand(cmd);

            dx += Tools.getW(cmd.str);
        }

        String txt = cont;
        int len = txt.length();
        int from = 0;
        int pos = 0;
        int width = 0;
        int nexp;

        while (pos < len) {
            nexp = VGCommand.isExpress(txt, from);
            if (nexp > 0) {
                // The same 26 pixel rule applies at channelWidth 568: at dx 550, 550 + 26 = 576 >
                // 568, so the icon starts a new line.
                if (dx + 26 > totalSize) {
                    if (count < 9) {
                        ms[count++] = m;
                    }

                    m = new Message();
                    m.set(chn, target, name);
                    dx = 0;
                }

                cmd = new VGCommand();
                cmd.type = 2;
                cmd.dx = dx;
                cmd.id = Tools.convertInt(txt.substring(from + 2, from + 2 + nexp));
                m.addCommand(cmd);

                from += nexp + 3;
                pos = from;
                dx += 26;

                continue;
            }

            nexp = isPItem(txt, from);
            if (nexp > 0) {
                if (dx + 34 > totalSize) {
                    if (count < 9) {
                        ms[count++] = m;
                    }

                    m = new Message();
                    m.set(chn, target, name);
                    dx = 0;
                }

                cmd = new VGCommand();
                cmd.type = 3;
                cmd.dx = dx;
                cmd.dy = line;
                cmd.pind = Tools.convertInt(txt.substring(from + 2, from + 2 + nexp));
                m.addCommand(cmd);
                // An item request is sent for each item token as it is parsed, so a post with the
                // same slot twice sends two requests.
                queryInfo(target, cmd.pind);

                from += nexp + 3;
                pos = from;
                dx += 34;
                continue;
            }

            if (VGCommand.isExpress(txt, pos) > 0) {
                cmd = new VGCommand();
                cmd.type = 0;
                cmd.str = txt.substring(from, pos);
                cmd.dx = dx;
                cmd.dy = line;
                cmd.color = CHANNEL_COLOR[chn];
                m.addCommand(cmd);

                dx += width;
                width = 0;
                from = pos;
                continue;
            }

            if (isPItem(txt, pos) > 0) {
                cmd = new VGCommand();
                cmd.type = 0;
                cmd.str = txt.substring(from, pos);
                cmd.dx = dx;
                cmd.dy = line;
                cmd.color = CHANNEL_COLOR[chn];
                m.addCommand(cmd);

                dx += width;
                width = 0;
                from = pos;
                continue;
            }

            char ch = txt.charAt(pos);
            width += Tools.getW(ch);

            // Same overflow rule as the bottom strip: the character at pos is measured again on
            // the new line.
            if (width + dx > totalSize) {//频道的宽度
                cmd = new VGCommand();
                cmd.type = 0;
                cmd.str = txt.substring(from, pos);
                cmd.dx = dx;
                cmd.dy = line;
                cmd.color = CHANNEL_COLOR[chn];
                m.addCommand(cmd);

                dx = 0;
                if (count < 9) {
                    ms[count++] = m;
                }

                m = new Message();
                m.set(chn, target, name);
                width = 0;
                from = pos;

                continue;
            }

            ++pos;
        }

        if (from < len) {//还有字符串
            cmd = new VGCommand();
            cmd.str = txt.substring(from);
            cmd.type = 0;
            cmd.dx = dx;
            cmd.dy = line;
            cmd.color = CHANNEL_COLOR[chn];
            m.addCommand(cmd);
        }

        // The last line is kept only if fewer than nine lines are already stored.
        if (count < 9) {
            ms[count++] = m;
        }

        // Lines are filed last-first, so the first line gets the highest index. drawChannel walks
        // down from m_showfrom, so lines A, B, C filed as C, B, A appear top to bottom as A, B, C.
        for (int i = 0; i < count; i++) {//添加消息
            addMessage(chn, ms[count - 1 - i], addtoWorld);
        }

        return count;
    }

    /**
     * Called with the number of new lines when they land in the open tab, to keep the view and the
     * selection consistent.
     */
    private void setTag(int line) {
        if (m_curmsg == -1) {
            // With nothing selected, the top row and the cursor both become index line - 1.
            m_showfrom = line - 1;
            m_curmsg = m_showfrom;
        } else {
            int cha = m_curchn - 1;
            if (cha < m_channel.length && cha >= 0) {
                // The top row moves up by the number of new lines, clamped to the last index.
                m_showfrom += line;
                if (m_showfrom >= m_channel[cha].getMsgNum()) {
                    m_showfrom = m_channel[cha].getMsgNum() - 1;
                }

                // A cursor more than scrollCap rows below the top is pulled up, and its tag
                // cleared. With the top at 20, scrollCap 7 and the cursor at 10, the cursor
                // becomes 13.
                if (m_curmsg < m_showfrom - scrollCap) {
                    m_curmsg = m_showfrom - scrollCap;
                    m_curtag = -1;
                }

                if (m_curmsg >= 0 && m_curmsg < m_channel[cha].m_msgs.length) {
                    Message m = m_channel[cha].m_msgs[m_curmsg];
                    if (m != null) {
                        if (m_curtag >= m.m_nvgc) {
                            m_curtag = -1;
                        }

                        // Text and expression pieces cannot be selected, so such a tag is cleared
                        // and replaced below by the first name or item piece.
                        if (m_curtag >= 0 && (m.m_vgc[m_curtag].type == 0 || m.m_vgc[m_curtag].type == 2)) {
                            m_curtag = -1;
                        }

                        if (m_curtag == -1) {
                            for (int i = 0; i < m.m_nvgc; i++) {
                                if (m.m_vgc[i].type == 1 || m.m_vgc[i].type == 3) {
                                    m_curtag = i;
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Jumps to the newest message and selects its first name or item piece; m_curtag is left
     * unchanged if there is none, and callers have already set it to -1. With an empty list only
     * the scrollbar is reset to the list's total.
     */
    private void setTag() {
        int cha = m_curchn - 1;
        if (m_channel[cha].getMsgNum() > 0 && cha >= 0 && cha < m_channel.length) {
            m_showfrom = m_channel[cha].getMsgNum() - 1;
            m_curmsg = m_showfrom;

            Message m = m_channel[cha].m_msgs[m_curmsg];
            for (int j = 0; j < m.m_nvgc; j++) {
                if (m.m_vgc[j].type == 1 || m.m_vgc[j].type == 3) {
                    m_curtag = j;
                    break;
                }
            }
        }
        m_chatScrollBar.init(scrollX, scrollY, scrollCap * LIST_GAP, m_channel[cha].getMsgNum(), scrollCap);
    }

    /**
     * True when the cursor is on the newest message.
     */
    private boolean isTop() {
        return m_curmsg == m_channel[m_curchn - 1].getMsgNum() - 1;
    }

    /**
     * Moves the cursor one message newer, raising the top row with it when it would pass it. It
     * then selects the first name or item piece, or -1 if there is none.
     */
    private void prevTag() {
        if (m_curmsg < m_channel[m_curchn - 1].getMsgNum() - 1) {
            ++m_curmsg;
            if (m_curmsg > m_showfrom) {
                ++m_showfrom;
            }
            m_curtag = -1;

            Message m = m_channel[m_curchn - 1].m_msgs[m_curmsg];
            for (int i = 0; i < m.m_nvgc; i++) {
                if (m.m_vgc[i].type == 1 || m.m_vgc[i].type == 3) {
                    m_curtag = i;
                    break;
                }
            }
        }
    }

    /**
     * Moves the cursor one message older. The top row drops only after the cursor is more than
     * scrollCap + 1 rows below it.
     */
    private void nextTag() {
        if (m_curmsg > 0) {
            --m_curmsg;
            if (m_curmsg < m_showfrom - (scrollCap + 1)) {
                --m_showfrom;
            }

            Message m = m_channel[m_curchn - 1].m_msgs[m_curmsg];

            m_curtag = -1;
            for (int i = 0; i < m.m_nvgc; i++) {
                if (m.m_vgc[i].type == 1 || m.m_vgc[i].type == 3) {
                    m_curtag = i;
                    break;
                }
            }
        }
    }

    /**
     * handle assigns m_curchn before calling this, so setRead(false) lands on the newly opened
     * tab's list. The selection is then reset and the view jumps to the newest message.
     */
    private void switchChannel(int chn) {
        m_channel[m_curchn - 1].setRead(false);
        m_curmsg = -1;
        m_showfrom = -1;
        m_curtag = -1;

        m_curchn = chn;
        setTag();
    }

    /**
     * Steps to the previous name or item piece, wrapping to the last one; it does nothing when no
     * tag is selected.
     */
    private void leftSel() {
        if (m_curmsg >= 0) {
            Message m = m_channel[m_curchn - 1].m_msgs[m_curmsg];
            if (m_curtag != -1) {
                boolean bfind = false;
                for (int j = m_curtag - 1; j >= 0; j--) {
                    if (m.m_vgc[j].type == 1 || m.m_vgc[j].type == 3) {
                        m_curtag = j;
                        bfind = true;
                        break;
                    }
                }

                if (!bfind) {
                    for (int j = m.m_nvgc - 1; j >= 0; j--) {
                        if (m.m_vgc[j].type == 1 || m.m_vgc[j].type == 3) {
                            m_curtag = j;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of leftSel: steps to the next selectable piece, wrapping to the first.
     */
    private void rightSel() {
        if (m_curmsg >= 0) {
            Message m = m_channel[m_curchn - 1].m_msgs[m_curmsg];
            if (m_curtag != -1) {
                boolean bfind = false;
                for (int j = m_curtag + 1; j < m.m_nvgc; j++) {
                    if (m.m_vgc[j].type == 1 || m.m_vgc[j].type == 3) {
                        m_curtag = j;
                        bfind = true;
                        break;
                    }
                }

                if (!bfind) {
                    for (int j = 0; j < m.m_nvgc; j++) {
                        if (m.m_vgc[j].type == 1 || m.m_vgc[j].type == 3) {
                            m_curtag = j;
                            break;
                        }
                    }
                }
            }
        }
    }

    public Shop getShop() {
        return m_shop;
    }

    /**
     * Shows a tip only when the request failed (bgot false).
     */
    public void queryPShop(boolean bgot) {
        if (!bgot) {
            setTip("用户不在线!");
        }
    }

    /**
     * Stream layout: owner id, where 0 means offline; name; item count byte; then per item the
     * slot byte, item id short, type byte, count byte, price int and an int id passed as sid;
     * finally a byte that is 1 for isGm.
     */
    public void gotPShop(ReadStream rs) {
        rs.setCursor(0);
        int id = rs.decodeInt();
        if (id != 0) {
            String name = rs.decodeString();
            m_shop = new Shop(gameEngine, 3);

            m_shop.setOwner(id, name);

            int num = rs.decodeByte();

            for (int i = 0; i < num; i++) {
                int ind = rs.decodeByte();
                // The owner id has already been consumed, so id is reused for each item id.
                id = rs.decodeShort();
                int type = rs.decodeByte();
                int pnum = rs.decodeByte();
                int money = rs.decodeInt();

                int sid = rs.decodeInt();

                m_shop.addPItem(ind, id, type, pnum, money, sid);
            }

            m_shop.isGm = rs.decodeByte() == 1 ? true : false;

            // State 7 hands later input and drawing to this Shop until its handle returns true.
            m_shop.queryPShop(0, NoticeBoard.textWidth);

            m_state = 7;
        } else {
            setTip("用户不在线!");
        }
    }

    private void setTip(String tip) {
        gameEngine.addScrollTip(tip);
    }

    String strChatContent = "";
    Message msgChatContent = null;

    /**
     * Runs one frame of input for the current state. It returns true only when the chat screen is
     * closed, which leaves m_state at -1.
     */
    public boolean handle() {
        if (m_state == 0) {
            if (BasicNewUI.touchButton(gameEngine) == 1) {
                m_state = -1;
                return true;
            }

            MainCanvas.getIns().setTargetScrollbar(m_chatScrollBar);
            {
                // Tab hit boxes match drawTab. The fourth tab (index 3) is refused while
                // m_isInKuafu is set.
                int dx = MainCanvas.CENTER_X + 60;
                int dy = MainCanvas.CENTER_Y + 94;
                for (int i = 0; i < 5; i++) {
                    if (GameEngine.SetPointKeyPos(dx, i * 52 + dy, 98, 42, false)) {
                        if (i == 3 && gameEngine.m_isInKuafu) {
                            gameEngine.addScrollTip("当前场景无法使用帮派聊天功能！");
                        } else {
                            if (m_curchn != i + 1) {
                                m_curchn = i + 1;
                                switchChannel(m_curchn);
                            }
                        }
                        break;
                    }
                }
            }
            {// 字输入框
                // The input box opens text entry only for tabs 1 to 4; drawChat hides it on tab 5.
                if (GameEngine.SetPointKeyPos(m_inputFrame_sX, m_inputFrame_sY, m_inputFrame_W, m_inputFrame_H, false)) {
                    if (m_curchn < 5) {
                        gameEngine.goChatInput(m_curchn);
                        m_state = 0;
                    }
                }
                // Three 36 pixel buttons spaced 40 apart: expression picker, own shop picker, and
                // append all six item tokens. The last two are refused while m_isInKuafu is set.
                int sx = m_inputFrame_sX + m_inputFrame_W + 6;// 表情，仓库 ，多信息
                int sy = m_inputFrame_sY;
                for (int i = 0; i < 3; i++) {
                    if (GameEngine.SetPointKeyPos(sx + i * 40, sy, 36, 36, false)) {
                        if (i == 0) {
                            goExp();
                        } else if (!gameEngine.m_isInKuafu) {
                            if (i == 1) {
                                goShop();
                            } else if (i == 2) {
                                m_inputStr += addAllShopItem();
                            }
                        }
                    }
                }
                // On the team tab while m_inbat is set, code 5 is sent instead of 3; addMessage
                // files code 5 under the team list.
                sx = m_inputFrame_sX + m_inputFrame_W + 6 + 124;
                sy = m_inputFrame_sY + 2;
                if (GameEngine.SetPointKeyPos(sx, sy, 102, 38, false)) {
                    if (gameEngine.m_inbat && m_curchn == 3) {
                        gameEngine.sendChat(5, m_inputStr);
                    } else {
                        gameEngine.sendChat(m_curchn, m_inputStr);
                    }
                }
            }

            // Scrollbar values count rows down from the newest message. With 30 messages and value
            // 5, the top row becomes index 30 - 1 - 5 = 24.
            KeyResult kr = m_chatScrollBar.keyPressed(MainCanvas.getIns().m_key_push);
            if (kr.key == 3) {
                m_showfrom = m_chatScrollBar.getTotal() - 1 - kr.value;
            } else if (kr.key == 4) {
                m_showfrom = m_chatScrollBar.getTotal() - 1 - kr.value;
            } else if (kr.key == 11) {
                m_showfrom = m_chatScrollBar.getTotal() - 1 - kr.value;
            }
            {// 每行
                // Eight row hit boxes, each GAP_32 tall; row i is message m_showfrom - i. A tap
                // selects that message and piece 1 when it has at least two pieces, which in a
                // player line's first row is the name.
                int starty = Tools.startLineNOBarY;
                int startx = Tools.startLineX11
                        ;
                for (int i = 0; i < 8; i++) {
                    if (MainCanvas.touched(startx, Tools.GAP_32 * i + starty, channelWidth, Tools.GAP_32)) {
                        if (i < m_channel[m_curchn - 1].getMsgNum()) {
                            Tools.print("chat handle press " + i);
                            if (m_showfrom - m_curmsg == i) {//停留
                                Tools.print("chat handle press self");
                            } else {
                                m_curmsg = m_showfrom - i;
                                Tools.print("chat 111 m_curmsg = " + m_curmsg);
                                int indx = m_curmsg;
                                if (m_curchn < m_channel.length && indx >= 0 && indx < m_channel[m_curchn - 1].m_msgs.length) {
                                    Message m = m_channel[m_curchn - 1].m_msgs[indx];
                                    if (m != null && m.m_nvgc >= 2) {
                                        m_curtag = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A second tap recorded by drawChannel, or key code 65536, acts on detail1 and
            // detail2, and only for tabs 1 to 4.
            if (showdetails || gameEngine.press(65536)) {
                if (m_curchn < 5 && detail1 >= 0 && detail1 < m_channel[m_curchn - 1].m_msgs.length) {
                    final Message m = m_channel[m_curchn - 1].m_msgs[detail1];
                    // The else branch shows the self-operation tip whenever this check fails,
                    // including a null message or an out-of-range piece, not only for the player's
                    // own lines.
                    if (m != null && m.m_sid != GameEngine.getChar().getID() && detail2 >= 0 && detail2 < m.m_vgc.length) {
                        VGCommand cmd = m.m_vgc[detail2];

                        if (cmd == null) {
                            showdetails = false;
                            m_state = 0;
                        } else if (cmd.type == 1) {
                            m_nmenu = 0;
                            m_menuitem[m_nmenu++] = 0;// 0信息查询
                            if (!gameEngine.m_isInKuafu) {
                                m_menuitem[m_nmenu++] = 1;
                                m_menuitem[m_nmenu++] = 10;

                                m_menuitem[m_nmenu++] = 2;// 2查看店铺

                                m_menuitem[m_nmenu++] = 3;// 3加好友
                                m_menuitem[m_nmenu++] = 9;// 9拉黑
                                if (!GameEngine.getChar().isBang()) {
                                    m_menuitem[m_nmenu++] = 4;// 4申请入帮
                                }

                                if (GameEngine.getChar().isManager()) {// 管理
                                    m_menuitem[m_nmenu++] = 6;// 6禁止发言
                                    m_menuitem[m_nmenu++] = 7;// 7踢下线
                                    m_menuitem[m_nmenu++] = 8;// 8封号
                                }
                            }

                            goMenu();
                        } else {
                            // An item piece whose detail reply has not arrived yet opens nothing.
                            ShopItem psi = cmd.item;
                            if (psi == null) {
                                return false;
                            }

                            PItem pi = psi.m_pitem;
                            if (pi != null) {
                                m_state = 5;
                                d_showfrom = 0;
                                // The detail board starts with 10 rows and 4 visible; for items,
                                // drawNoticeContenct corrects d_total to the real line count.
                                d_capacity = 4;
                                d_total = 10;
                                ConfirmBoard.getIns().init();
                                ConfirmBoard.getIns().setIContent(this, null);
                                ScrollBar.getIns2().init(ConfirmBoard.getIns().getSBarX(), ConfirmBoard.getIns().getSBarY(),
                                        ConfirmBoard.getIns().getSBarH(), d_total, d_capacity);

                            } else if (psi.m_pet != null) {
                                m_state = 5;
                                ConfirmBoard.getIns().init();
                                ConfirmBoard.getIns().setIContent(this, null);
                                d_showfrom = 0;
                                d_capacity = 4;
                                d_total = 10;
                                ScrollBar.getIns2().init(ConfirmBoard.getIns().getSBarX(), ConfirmBoard.getIns().getSBarY(),
                                        ConfirmBoard.getIns().getSBarH(), d_total, d_capacity);
                            } else {
                                m_state = 0;
                                showdetails = false;
                            }
                        }
                    } else {
                        setTip("不能对自己操作");
                        showdetails = false;
                    }
                }
            } else if (gameEngine.press(262144)) {
                m_state = -1;
                return true;
            }

        } else if (m_state == 1) {// 菜单
            handleMenu();
        } else if (m_state == 2) {// 个人信息
            if (m_pinfo.handle()) {
                m_pinfo = null;
                m_state = 0;
                BasicNewUI.reSetTitle(6);
            }
        } else if (m_state == 3) {// 商店
            // When the own shop picker finishes with a slot the role has filled, "[*slot]" is
            // appended to the input and the title reset is skipped by the early return.
            if (m_shop.handle()) {
                int ind = m_shop.getCurSel();
                if (ind >= 0) {

                    Role r = GameEngine.getChar();
                    ShopItem si = r.getShop(ind);

                    m_shop = null;
                    m_state = 0;
                    if (si != null) {
                        if (m_inputStr != null) {
                            m_inputStr += "[*" + ind + "]";
                        } else {
                            m_inputStr = "[*" + ind + "]";
                        }
                        m_state = 0;
                        return false;
                    }
                } else {
                    m_state = 0;
                }
                BasicNewUI.reSetTitle(6);
            }

        } else if (m_state == 4) {// 表情
            // Key 2 confirms the highlighted expression, key 1 cancels, and keys 3, 4, 6 and 7
            // only move the highlight.
            gameEngine.SetMenuSKPos();
            KeyResult kr = gameEngine.handleInputExp(m_cursel);
            if (kr.key == 2) {
                m_cursel = kr.value;
                if (m_inputStr != null) {
                    // The id is stored one-based because drawing calls drawExpression with id - 1.
                    m_inputStr += "[#" + (m_cursel + 1) + "]";
                } else {
                    m_inputStr = "[#" + (m_cursel + 1) + "]";
                }
                m_state = 0;
            } else if (kr.key == 1) {
                m_state = 0;
            } else if (kr.key == 6 || kr.key == 7
                    || kr.key == 3 || kr.key == 4) {
                m_cursel = kr.value;
            }

        } else if (m_state == 5) {// 物品详情
            int res = ConfirmBoard.getIns().handle();
            if (res == ConfirmBoard.RES_CLOSE) {
                // Moving the touch point off screen keeps the closing tap from also landing on the
                // chat list.
                Canvas.downY = -1000;
                m_state = 0;
                showdetails = false;
            }
            // The board scrollbar is read only when there are more rows than fit.
            if (d_total > d_capacity) {//滚动条

                KeyResult kr = ScrollBar.getIns2().keyPressed(MainCanvas.getIns().m_key_push);
                if (kr.key == 3) {
                    d_showfrom = kr.value;
                } else if (kr.key == 4) {
                    d_showfrom = kr.value;
                } else if (kr.key == 11) {
                    d_showfrom = kr.value;
                }
            }
        } else if (m_state == 6) {// 帮派
            int res = ConfirmBoard.getIns().handle();
            if (res == ConfirmBoard.RES_CLOSE) {
                m_state = 0;
            } else if (res == ConfirmBoard.RES_CONFIRM) {
                m_state = 0;
                // Sends the join request for the id read in gotBangInfo.
                gameEngine.reqBangApply(m_bpinfo.id);
            }
        } else if (m_state == 7) {
            // After the other player's shop closes, the cursor is revalidated, since messages may
            // have arrived meanwhile.
            if (m_shop.handle()) {
                m_shop = null;
                m_state = 0;
                checkTag();

                BasicNewUI.reSetTitle(6);
            }
        }
        return false;

    }

    /**
     * Turns the codes collected in m_menuitem into labels and opens the popup in state 1.
     */
    private void goMenu() {
        m_state = 1;

        int sx = MainCanvas.CENTER_X + 300;
        int sy = 100;


        String[] strs = new String[m_nmenu];
        for (int i = 0; i < m_nmenu; i++) {
            strs[i] = MenuItemName[m_menuitem[i]];
        }

        PopupList.getIns().init(sx, sy, strs, 2);

    }

    private void handleMenu() {
        KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
        if (kr.key == 2) {
            Canvas.downY = -1000;
            showdetails = false;
            // Acts on the message and piece captured by the second tap, not on the live cursor.
            Message m = m_channel[m_curchn - 1].m_msgs[detail1];
            VGCommand cmd = m.m_vgc[detail2];
            Tools.print("chat handlemenu now, detail1 = " + detail1 + ", detail2 = " + detail2);
            // This local shadows the field of the same name and holds the chosen menu position.
            int m_cursel = kr.value;
            if (cmd.type == 1) {
                m_state = 0;
                if (m_menuitem[m_cursel] == 0) {// 0信息查询
                    gameEngine.reqPlayerDetail(1, m.m_sid);
                } else if (m_menuitem[m_cursel] == 1) {// 1发送信件
                    gameEngine.goSendMail(m.m_sid, m.m_nick);
                    m_state = 0;
                } else if (m_menuitem[m_cursel] == 2) {// 2查看店铺
                    m_curPShopId = m.m_sid;
                    gameEngine.reqPShopList(m_curPShopId);
                } else if (m_menuitem[m_cursel] == 3) {// 3加为好友
                    gameEngine.reqAddhot(m.m_sid);
                } else if (m_menuitem[m_cursel] == 4) {// 4申请入帮
                    gameEngine.reqBangInfo2(m.m_sid);
                } else if (m_menuitem[m_cursel] == 6) {// 6禁止发言
                    gameEngine.reqManager(m.m_sid, 2);
                } else if (m_menuitem[m_cursel] == 7) {// 7踢下线
                    gameEngine.reqManager(m.m_sid, 3);
                } else if (m_menuitem[m_cursel] == 8) {// 8封号
                    gameEngine.reqManager(m.m_sid, 1);
                } else if (m_menuitem[m_cursel] == 9) {// 9屏蔽拉黑
                    String msg = "";
                    for (int i = 0; i < m.m_nvgc; i++) {
                        // Takes the first text piece longer than one character after the leading
                        // prefix, name and colon as the message excerpt for the block request, or
                        // an empty string if there is none.
                        if (m.m_vgc[i].type == 0 && i >= 3 && m.m_vgc[i].str.length() > 1) {
                            msg = m.m_vgc[i].str;
                            break;
                        }
                    }
                    gameEngine.reqAddBlack(m.m_sid, msg);
                    return;
                } else if (m_menuitem[m_cursel] == 10) {// 10发送邮件
                    gameEngine.goSendEmail(m.m_sid, m.m_nick);
                }
            } else {
                // Code 5 is handled only for non-name pieces, which handle never builds a menu
                // for.
                if (m_menuitem[m_cursel] == 5) {
                    gameEngine.reqPShopList(m.m_sid);
                }
            }
        } else if (kr.key == 1) {
            Canvas.downY = -1000;
            m_state = 0;
            showdetails = false;
        }
    }

    /**
     * Bits 1, 2, 4 and 8 open or close lists 1 to 4 in turn. A value of 5 sets bits 1 and 4,
     * opening lists 1 and 3 and closing lists 2 and 4.
     */
    public void setSwitch(int chn) {
        if ((chn & 1) == 1) {
            m_channel[1].setOpen(true);
        } else {
            m_channel[1].setOpen(false);
        }
        if ((chn & 2) == 2) {
            m_channel[2].setOpen(true);
        } else {
            m_channel[2].setOpen(false);
        }
        if ((chn & 4) == 4) {
            m_channel[3].setOpen(true);
        } else {
            m_channel[3].setOpen(false);
        }
        if ((chn & 8) == 8) {
            m_channel[4].setOpen(true);
        } else {
            m_channel[4].setOpen(false);
        }
    }

    private void drawMenu(Graphics g) {
        PopupList.getIns().draw(g);

    }

    /**
     * Opens the list on the world tab at the newest message, and sets the scrollbar cover width to
     * channelWidth.
     */
    public void goChatRoom() {
        m_curchn = 1;
        m_curmsg = -1;
        m_showfrom = -1;
        m_curtag = -1;

        m_state = 0;
        setTag();

        m_chatScrollBar.setCoverx(channelWidth);
    }

    /**
     * Same as goChatRoom on the given tab, but without setting the scrollbar cover width.
     */
    public void goChatRoom(int chn) {
        m_curchn = chn;
        m_curmsg = -1;
        m_showfrom = -1;
        m_curtag = -1;

        m_state = 0;
        setTag();
    }

    /**
     * Returns to the list and sends non-empty text. World messages wait 10 seconds unless the
     * player is a manager: sent at T, a retry at T + 9500 gives 9500, which is not above 10000, so
     * it is refused. Near messages over ten characters are refused, and near has its own 10 second
     * timer. Other codes are sent without checks.
     */
    public void sendChat(int chn, String cont) {
        m_state = 0;
        if (cont == null || cont.length() == 0) {
            return;
        }
        if (chn == 1) { // World

            if (GameEngine.getChar().isManager()) {
                m_lastChat = System.currentTimeMillis();
                gameEngine.reqSendChat(chn, cont);
            } else {
                long left = System.currentTimeMillis() - m_lastChat;

                final int dur = 10 * 1000;
                if (left > dur) {
                    m_lastChat = System.currentTimeMillis();
                    gameEngine.reqSendChat(chn, cont);
                } else {
                    setTip("说话太快，发言失败");
                }
            }
        } else if (chn == 2) { // Near
            if (cont.length() > 10) {
                setTip("发言内容太长了!");
            } else {
                long left = System.currentTimeMillis() - m_lastChatNear;

                final int dur = 10 * 1000;
                if (left > dur) {
                    m_lastChatNear = System.currentTimeMillis();
                    gameEngine.reqSendChat(chn, cont);
                } else {
                    setTip("说话太快，发言失败!");
                }
            }
        } else {
            gameEngine.reqSendChat(chn, cont);
        }

        checkTag();
    }

    public void backChat() {
        m_state = 0;
        checkTag();
    }

    /**
     * Draws two nested sets of 5 pixel corner brackets around the selection. They show when
     * (m_loopcnt / 2) % 2 != 0, so they blink two frames on and two frames off.
     */
    private void drawSel(Graphics g, int dx, int dy, int w, int h) {
        if (((gameEngine.m_loopcnt / 2) % 2) != 0) {
            g.setColor(0x00fcff);
            g.drawLine(dx, dy, dx + 5, dy);
            g.drawLine(dx, dy, dx, dy + 5);

            g.drawLine(dx, dy + h, dx + 5, dy + h);
            g.drawLine(dx, dy + h - 5, dx, dy + h);

            g.drawLine(dx + w, dy, dx + w - 5, dy);
            g.drawLine(dx + w, dy, dx + w, dy + 5);

            g.drawLine(dx + w, dy + h, dx + w - 5, dy + h);
            g.drawLine(dx + w, dy + h - 5, dx + w, dy + h);

            g.setColor(0x0000FF);
            g.drawLine(dx + 1, dy + 1, dx + 1 + 4, dy + 1);
            g.drawLine(dx + 1, dy + 1, dx + 1, dy + 1 + 4);

            g.drawLine(dx + 1, dy + 1 + h - 2, dx + 1 + 4, dy + 1 + h - 2);
            g.drawLine(dx + 1, dy + 1 + h - 2 - 4, dx + 1, dy + 1 + h - 2);

            g.drawLine(dx + 1 + w - 2, dy + 1, dx + 1 + w - 2 - 4, dy + 1);
            g.drawLine(dx + 1 + w - 2, dy + 1, dx + 1 + w - 2, dy + 1 + 4);

            g.drawLine(dx + 1 + w - 2, dy + 1 + h - 2, dx + 1 + w - 2 - 4, dy + 1 + h - 2);
            g.drawLine(dx + 1 + w - 2, dy + 1 + h - 2 - 4, dx + 1 + w - 2, dy + 1 + h - 2);
        }
    }

    private void drawChannel(Graphics g) {


        final int startx = BasicNewUI.m_UIBG_posX + 162;
        final int starty = BasicNewUI.m_UIBG_posY + 102;

        int dx = startx;

        int count = 0;
        Tools.clipGame(g);

        // The highlighted row is the cursor's distance below the top row.
        int barindex = m_showfrom - m_curmsg;
        for (int i = 0; i < 7; i++) {
            Tools.drawImage(g, m_imgSelBar, 0, 40, 570, 40, dx, starty + LIST_GAP * i);
            if (barindex == i) {
                Tools.drawImage(g, m_imgSelBar, 0, 0, 570, 40, dx, starty + LIST_GAP * i);
            }
        }

        VGCommand cmd;
        final int gap = Tools.SUB_CHAR;
        int dy = starty + gap;

        // Draws at most scrollCap messages, walking down from m_showfrom and skipping null slots.
        for (int i = m_showfrom; i >= 0 && count <= scrollCap - 1; i--) {
            Message m = m_channel[m_curchn - 1].m_msgs[i];
            if (m != null) {

                // Touch selection is done here in the draw pass, only in state 0. Each name
                // piece's hit box is its text width and each item piece's is 34 pixels, one
                // LIST_GAP tall.
                if (m_state == 0) {//在消息菜单中，处理消息点击事件
                    for (int j = 0; j < m.m_nvgc; j++) {
                        cmd = m.m_vgc[j];
                        if (cmd.type == 1 || cmd.type == 3) {
                            int w1 = 0;
                            if (cmd.type == 1) {
                                w1 = Tools.getW(cmd.str);
                            } else {
                                w1 = 34;
                            }

                            if (GameEngine.SetPointKeyPos(cmd.dx + dx, dy - gap, w1, LIST_GAP, false)) {

                                Tools.print("chat touch m_curmsg = " + m_curmsg);
                                // Moving the touch point off screen stops the same tap from being
                                // consumed twice.
                                Canvas.downX = -1000;
                                // The first tap on a piece selects it. A second tap on the same
                                // piece records detail1 and detail2 and sets showdetails for
                                // handle.
                                if (m_curmsg == i && m_curtag == j) {
                                    showdetails = true;
                                    detail1 = m_curmsg;
                                    detail2 = m_curtag;
                                    Tools.print("chat showdetails touch detail1 = " + detail1 + ", detail2 = " + detail2);
                                } else {
                                    m_curmsg = i;
                                    m_curtag = j;
                                    Tools.print("chat touch detail1 = " + detail1 + ", detail2 = " + detail2);
                                }
                                break;
                            }
                        }
                    }
                }
                for (int j = 0; j < m.m_nvgc; j++) {
                    cmd = m.m_vgc[j];

                    if (cmd.type == 0 || cmd.type == 1) {
                        g.setColor(cmd.color);
                        g.drawString(cmd.str, cmd.dx + dx, dy, Graphics.LEFT | Graphics.TOP);
                    } else if (cmd.type == 2) {
                        gameEngine.drawExpression(g, cmd.id - 1, cmd.dx + dx, dy - 3);
                    } else if (cmd.type == 3) {// 商品,物品信息
                        ShopItem si = cmd.item;
                        if (si != null) {
                            if (si.m_type == 0) {
                                PItem pi = si.m_pitem;
                                if (pi != null) {
                                    if (pi.m_item == null) {
                                        // The item definition is fetched once and cached; the
                                        // image is loaded only after isOK() reports the definition
                                        // ready.
                                        pi.m_item = gameEngine.getItem(pi.m_id);
                                    }
                                    if (pi.m_item.isOK()) {
                                        if (pi.m_image == null) {
                                            pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
                                        }
                                        if (pi.m_image != null) {
                                            // 17 is half of the 34 pixel item slot, so the icon is
                                            // centred in it.
                                            ItemsGridNew.drawItemImg(g, pi.m_image, cmd.dx + dx + 17, dy, Graphics.TOP | Graphics.HCENTER);
                                        }
                                    }
                                }

                            } else {
                                Pet pet = si.m_pet;
                                if (pet.imgHead == null && pet.getMonster() != null) {
                                    pet.imgHead = Tools.loadImage("/res/head/mhead" + pet.getMonster().getPic() + ".png");
                                }
                                if (pet.imgHead != null) {
                                    g.drawImage(pet.imgHead, cmd.dx + dx + 17, dy + 17 - gap, Graphics.HCENTER | Graphics.VCENTER);
                                }
                            }
                        }
                    }
                }
                ++count;
                dy += LIST_GAP;
            }
        }

        // While details are open, the highlight stays on the captured piece even if the cursor
        // moves.
        int selMsg = m_curmsg;
        int selRag = m_curtag;
        if (showdetails) {
            selMsg = detail1;
            selRag = detail2;
        }

        int w1 = 0;
        if (selMsg >= 0 && m_curchn < 5) {
            Message m = m_channel[m_curchn - 1].m_msgs[selMsg];
            if (m != null) {
                if (selRag >= 0 && selRag < m.m_nvgc) {
                    cmd = m.m_vgc[selRag];
                    if (cmd.type == 1) {
                        w1 = Tools.getW(cmd.str);
                    } else if (cmd.type == 3) {
                        w1 = 34;
                    } else {
                        // Pieces that are neither names nor items get a 22 pixel highlight.
                        w1 = 22;
                    }

                    // The highlight is drawn only when the selected message is within the visible
                    // rows.
                    if (m_showfrom - selMsg >= 0 && m_showfrom - selMsg < scrollCap) {
                        drawSel(g, dx + cmd.dx, starty + (m_showfrom - selMsg) * LIST_GAP, w1, LIST_GAP);
                    }

                }
            }
        }

        m_chatScrollBar.drawAviableLine(g);
        if (m_state == 1) {
            drawMenu(g);
        } else if (m_state == 5) {
            drawDetail(g);
        }

    }

    /**
     * States 1 and 5 draw the chat list underneath, and drawChannel adds the menu or detail board
     * on top. State 6 draws the list and then the confirm board.
     */
    public void draw(Graphics g) {
        if (m_state == 0 || m_state == 1 || m_state == 5) {
            drawChat(g);


        } else if (m_state == 2) {// 信息查询
            if (m_pinfo != null) {
                m_pinfo.draw(g);
            }
        } else if (m_state == 3) {
            m_shop.draw(g);
        } else if (m_state == 4) {
            drawInputExp(g);
        } else if (m_state == 6) {
            drawChat(g);
            drawBangInfo(g);
        } else if (m_state == 7) {
            m_shop.draw(g);
        }

    }

    private void drawBangInfo(Graphics g) {
        ConfirmBoard.getIns().draw(g);
    }

    private Image m_imgTab;
    private Image m_imgChatInfo;
    private Image m_imgSelBar;
    ScrollBar m_chatScrollBar;
    public int m_inputFrame_sX;
    public int m_inputFrame_sY;
    public int m_inputFrame_W;
    public int m_inputFrame_H;
    /**
     * Height of one chat row. The scrollbar page height is scrollCap * LIST_GAP = 7 * 44 = 308
     * pixels.
     */
    private int LIST_GAP = 44;

    private void drawChat(Graphics g) {
        BasicNewUI.draw(g);
        BasicNewUI.drawNormalTabDivid(g);
        // Tab 5 has no input box, matching handle's refusal to open text entry there.
        if (m_curchn != 5) {
            drawInputFrame(g);
        }
        drawTab(g);
        drawChannel(g);

        drawSysMsg(g);
    }

    private void drawInputFrame(Graphics g) {
        Tools.drawImage(g, m_imgChatInfo, 0, 0, m_inputFrame_W, m_inputFrame_H, m_inputFrame_sX, m_inputFrame_sY);
        g.setColor(0);
        if (m_inputStr != null) {
            // Text wider than the box is shifted left and clipped, so its end stays visible next
            // to the caret at the right edge.
            if (Tools.getW(m_inputStr) > m_inputFrame_W - 4) {
                g.setClip(m_inputFrame_sX, m_inputFrame_sY, m_inputFrame_W, m_inputFrame_H);
                g.drawString(m_inputStr, m_inputFrame_sX - (Tools.getW(m_inputStr) - m_inputFrame_W) - 4, m_inputFrame_sY + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(0xb14700);
                // The caret shows when (m_loopcnt / 2) % 3 != 0, that is four frames out of every
                // six.
                if (((gameEngine.m_loopcnt / 2) % 3) != 0) {
                    g.drawString("│", m_inputFrame_sX + m_inputFrame_W, m_inputFrame_sY + 7, Graphics.TOP | Graphics.RIGHT);
                }
            } else {
                g.drawString(m_inputStr, m_inputFrame_sX + 2, m_inputFrame_sY + 4, Graphics.LEFT | Graphics.TOP);
                g.setColor(0xb14700);
                if (((gameEngine.m_loopcnt / 2) % 3) != 0) {
                    g.drawString("│", m_inputFrame_sX + 1 + Tools.getW(m_inputStr), m_inputFrame_sY + 4,
                            Graphics.LEFT | Graphics.TOP);
                }
            }
        } else {
            // Reached only when m_inputStr is null; an empty string takes the text branch instead.
            g.setColor(0x6c6c6c);
            g.drawString("输入文字", m_inputFrame_sX + (m_inputFrame_W - Tools.getW("输入文字") >> 1), m_inputFrame_sY + 4, Graphics.LEFT | Graphics.TOP);
        }
        Tools.clipGame(g);

        // 表情
        if (m_imgChatInfo != null) {
            // Button positions here must stay in step with the hit boxes in handle.
            int sx = m_inputFrame_sX + m_inputFrame_W + 6;
            int sy = m_inputFrame_sY;
            for (int i = 0; i < 3; i++) {
                Tools.drawImage(g, m_imgChatInfo, i * 36, 36, 36, 36, sx + i * 40, sy);
            }
        }

        // 发送
        Tools.drawImage(g, m_imgChatInfo, 0, 72, 102, 38, m_inputFrame_sX + m_inputFrame_W + 6 + 124, m_inputFrame_sY + 2);
    }

    private void drawExtra(Graphics g) {
        int startx = MainCanvas.CENTER_X + 93;
        int starty = Const.SCREEN_HEIGHT - 22 + MainCanvas.CENTER_Y;
        final int width = 400;
        int dx = startx;

        int dy = starty;

        g.setColor(0xffffff);
        g.fillRect(dx, dy, width, Tools.GAP_32);

    }

    /**
     * Drops index 0 by shifting the rest down. It needs m_nbotmsg > 0, which both callers ensure.
     */
    private void nextBottomMsg() {//下一条
        for (int i = 0; i < m_nbotmsg - 1; i++) {
            m_botmsg[i] = m_botmsg[i + 1];
        }
        m_botmsg[m_nbotmsg - 1] = null;
        --m_nbotmsg;
    }

    public void goExp() {
        m_state = 4;
    }

    /**
     * Opens the player's own shop in picker mode, state 3; handle appends the chosen slot as a
     * token.
     */
    public void goShop() {
        Role r = GameEngine.getChar();

        m_state = 3;
        m_shop = new Shop(gameEngine, 3);
        m_shop.setOwner(r.getID(), r.name);
        m_shop.setPShop(true);
    }

    private void drawInputExp(Graphics g) {
        gameEngine.drawInputExpression(g, m_cursel);
    }

    /**
     * Opt byte 0 means the player is offline. Otherwise the rest of the stream goes to a
     * PlayerInfo that is reused if one exists, and state 2 shows it.
     */
    public void gotInfo(ReadStream rs) {
        byte opt = rs.decodeByte();
        if (opt == 0) {
            setTip("此用户不在线。");
        } else {
            if (m_pinfo == null) {
                m_pinfo = new PlayerInfo(gameEngine);
            }

            m_pinfo.gotInfo(rs);

            m_state = 2;
        }
    }

    /**
     * Ignored when no PlayerInfo is open.
     */
    public void gotEquipInfo(ReadStream rs) {
        if (m_pinfo != null) {
            m_pinfo.getEquipInfo(rs);
        }
    }

    public void gotPetInfo(ReadStream rs) {
        if (m_pinfo != null) {
            m_pinfo.getPetInfo(rs);
        }
    }

    /**
     * Opt byte 0 means offline or not in a bang. Otherwise it reads id, name, leader, level byte,
     * rank short, activity int and slogan, in that order. The lines are joined with '|' for
     * setComplexCont and the confirm board opens in state 6.
     */
    public void gotBangInfo(ReadStream rs) {
        byte opt = rs.decodeByte();
        if (opt == 0) {
            setTip("用户不在线或者没有加入帮派!");
        } else {
            m_bpinfo = new BPInfo();
            m_bpinfo.id = rs.decodeInt();
            m_bpinfo.name = rs.decodeString();
            m_bpinfo.bangzhu = rs.decodeString();
            m_bpinfo.level = rs.decodeByte();
            m_bpinfo.rank = rs.decodeShort();
            m_bpinfo.active = rs.decodeInt();
            m_bpinfo.slogan = rs.decodeString();
            StringBuffer sb = new StringBuffer();
            sb.append("帮派名称: ").append(m_bpinfo.name).append('|');
            sb.append("帮主: ").append(m_bpinfo.bangzhu).append('|');
            sb.append("等级: ").append(m_bpinfo.level);
            sb.append("    排名: ").append(m_bpinfo.rank);
            sb.append("    活跃: ").append(m_bpinfo.active).append('|');
            sb.append("帮派口号:").append(m_bpinfo.slogan);
            String tip = "是否确定申请加入该帮派？";
            ConfirmBoard.getIns().init();
            ConfirmBoard.getIns().setComplexCont(sb.toString(), tip);
            ConfirmBoard.getIns().SetTipColor(0xff0012);
            m_state = 6;
        }
    }

    /**
     * The board calls back drawNoticeContenct for its contents; the scrollbar is drawn only when
     * the rows overflow.
     */
    private void drawDetail(Graphics g) {
        ConfirmBoard.getIns().draw(g);
        if (d_total > d_capacity) {
            ScrollBar.getIns2().drawAviableLine(g);
        }
    }

    /**
     * ConfirmBoard callback that paints the piece captured in detail1 and detail2. It drops back
     * to state 0 if the message, piece or attached item is missing.
     */
    @Override
    //物品详细信息
    public int drawNoticeContenct(Graphics g, int startX, int startY) {
        if (detail1 < 0 && detail1 >= m_channel[m_curchn - 1].m_msgs.length - 1) {
            m_state = 0;
            return 0;
        }
        final Message m = m_channel[m_curchn - 1].m_msgs[detail1];
        if (m == null) {
            m_state = 0;
            return 0;
        }

        VGCommand cmd = m.m_vgc[detail2];

        if (cmd == null) {
            m_state = 0;
            return 0;
        }

        ShopItem psi = cmd.item;
        if (psi == null) {
            m_state = 0;
            return 0;
        }

        PItem pi = psi.m_pitem;
        Pet pet = psi.m_pet;

        int h;
        int x2 = startX + 10;
        int y2 = startY + 10;

        // Pets show their head and name, then a clipped window of d_capacity rows, each fh() + 2
        // tall, shifted up by d_showfrom rows to scroll.
        if (pet != null) {
            if (pet.imgHead == null) {
                pet.imgHead = Tools.loadImage("/res/head/mhead"
                        + pet.getMonster().getPic() + ".png");
            }
            g.drawImage(pet.imgHead, x2, y2 - 5, Graphics.LEFT | Graphics.TOP);
            g.setColor(0xffffff);
            g.drawString(pet.m_name, x2 + 50, y2, Graphics.LEFT | Graphics.TOP);
            y2 += 30;
            h = Tools.fh() + 2;
            g.setClip(x2, y2, NoticeBoard.textWidth, d_capacity * h);
            y2 -= d_showfrom * h;
            g.setColor(0xffffff);
            g.drawString("等级:" + (int) pet.m_level, x2, y2, Graphics.LEFT | Graphics.TOP);
            y2 += h;
            g.drawString("寿命:" + (int) pet.m_life, x2, y2, Graphics.LEFT | Graphics.TOP);
            y2 += h;

            if (pet.m_xiang > 0) {
                // m_xiang 0 means none; other values index XiangName one-based.
                g.drawString("属相:" + Const.XiangName[pet.m_xiang - 1], x2, y2, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawString("属相:无", x2, y2, Graphics.LEFT | Graphics.TOP);
            }
            y2 += h;

            // getPClass() indexes GrowLevel one-based.
            g.drawString("成长:" + Const.GrowLevel[pet.getPClass() - 1], x2, y2, Graphics.LEFT | Graphics.TOP);
            y2 += h;
            PetShow.drawPetGrowUpWidthInAlpha(g, pet, x2, y2, 192, h);

        } else if (pi != null) {

            if (pi.m_image == null) {
                if (pi.m_item == null) {
                    pi.m_item = ItemManager.getInstance().getItem(pi.getID());
                }
                pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
            }
            if (pi.m_image != null) {
                ItemsGridNew.drawItemImg(g, pi.m_image, x2, y2, Graphics.LEFT | Graphics.TOP);
            }

            Backpack.drawEquipName4Info(pi, g, x2 + 28, y2, 300, 20, true);
            y2 += Tools.fh();

            // Item text is built on first use and again whenever the item definition's needRemake
            // flag is set.
            if (pi.ct == null) {
                pi.makeItemCTNewUI(BasicNewUI.NEWUI_DETAIL_TEXT_WIDTH);
            }
            if (pi.m_item.needRemake) {
                pi.makeItemCTNewUI(BasicNewUI.NEWUI_DETAIL_TEXT_WIDTH);
            }
            if (pi.ct != null) {
                // d_total becomes the real line count, so the overflow checks in handle and
                // drawDetail use it.
                d_total = pi.ct.getLine();
                if (d_total != 0) {
                    ScrollBar.getIns2().setTotal(d_total);
                }
                pi.ct.draw(g, pi.ct, x2, y2, Tools.DEFAULT_LINE_GAP, d_showfrom + 1, d_capacity);
            }
        }

        return 0;
    }

    /**
     * No extra choice content is drawn.
     */
    @Override
    public int drawNoticeChoiceExtra(Graphics g, int lineIndex, int startX, int startY) {
        return 0;
    }

    /**
     * Builds "[*0]" through "[*5]", the full range isPItem accepts.
     */
    private String addAllShopItem() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            sb.append("[*" + i + "]");
        }
        return sb.toString().trim();
    }

    /**
     * Holds the bang details read by gotBangInfo; only id is used later, by the join request in
     * state 6.
     */
    class BPInfo {

        int active;
        String bangzhu;
        int id;
        int level;
        String name;
        int rank;
        String slogan;

        BPInfo() {
        }
    }
}
