/*
 * Runs the chat room screen plus two screen-wide tickers: the bottom chat strip and the top
 * scrolling system line. Each incoming message goes through addMessage. splitMessage cuts it into
 * positioned text, expression and item-link units, which are stored per channel, and addBotMsg
 * turns it into one-line ticker entries. draw and handle both branch on m_state (room, player
 * menu, player info, expression/shop picker, item detail, guild confirm, player shop), and handle
 * returns true only after setting -1 to close. goChatRoom must run before draw or handle, because
 * it fixes the current channel and builds m_chnState. Server replies (gotInfo, gotBangInfo,
 * gotPShop, getShopInfo) fill details or switch the state.
 */
package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements NoticeBoardImpl so that ConfirmBoard, once given this object through setIContent in
 * touchMsgs, calls back into drawNoticeContenct to paint item or pet details in state 4.
 */
public class ChatNew implements NoticeBoardImpl{

	private GameEngine m_ge;
	// 帮派信息
	private BPInfo m_bpinfo;
	// 玩家信息
	private PlayerInfo m_pinfo;
	// 星场
	private Shop m_shop;
	/**
	 * Guild record decoded by gotBangInfo; only id is read again later, when handle sends the join
	 * request after the confirm board is accepted.
	 */
	class BPInfo{
		int id;
		String name;
		String bangzhu;
		int level;
		int rank;
		int active;
		String slogan;
		
	}
	
	/**
	 * Screen state read by draw and handle: 0 chat room, 1 player menu, 2 player info, 3
	 * expression/shop picker, 4 item detail, 6 guild confirm, 7 player shop; handle sets -1 when
	 * the room is closed.
	 */
	public int m_state;
	
	// 输入的文字
	static public String m_inputStr = "";
	// 底部消息
	static private int MAX_BOTTOM_MSG = 20;
	/**
	 * Bottom ticker queue, oldest entry at index 0; addBotMsg drops the oldest once MAX_BOTTOM_MSG
	 * entries are held.
	 */
	private Message[] m_botmsg = new Message[MAX_BOTTOM_MSG];
	private int m_nbotmsg;
	/**
	 * Upward pixel scroll of the bottom ticker, raised by one each drawBottom call and reset to 44
	 * whenever the top entry is removed.
	 */
	private int m_botani;
	/**
	 * Set true by drawBottom while ticker entries exist and false once the queue is empty.
	 */
	static public boolean m_showbot;
	// 系统消息
	private String[] m_sysmsg = new String[5];
	/**
	 * Number of system messages waiting behind m_topmsg; addSysMsg queues at most five and drops
	 * any beyond that.
	 */
	private int m_nsysmsg;
	/**
	 * System message currently scrolling at the top; null means addSysMsg can start the next one
	 * at once.
	 */
	private String m_topmsg;
	/**
	 * Pixels the top message has moved left from the right screen edge, growing by 5 per
	 * drawSysMsg call.
	 */
	private int m_topani;
	/**
	 * Cached pixel width of m_topmsg, used to tell when its tail has left the left edge.
	 */
	private int m_topmsgLength;
	//频道简写标志
	static private String[] CHANNEL_SNAME = new String[]{"系","世","附","队","帮","战","系"};
	static private int[] CHANNEL_COLOR = new int[]{0xff0000,0,0x178de8,0x5c8406,0x9c2101,0x00cfff,0xff0000};
	
	// screen configs
	private int m_bgStartX,m_bgStartY;
	private int m_closeStartX,m_closeStartY,CLOSE_WIDTH;
	/**
	 * Pixel gap added after every message, both in the stored height totals and when drawing, so
	 * the two stay in step.
	 */
	private int MSG_UNIT_GAP = 6; //两条消息之间的间距
	/**
	 * Height of one text line in the chat pane; it is also the unit of m_showfrom, m_curTotal and
	 * the scrollbar.
	 */
	private final int DIALOG_UNIT_HEIGHT = 34;
	/**
	 * Space reserved for an avatar to the left of (or, for own messages, inside) the bubble
	 * column.
	 */
	private final int FACE_WIDTH = 60;
	private int m_tabStartX,m_tabStartY,TAB_DW,TAB_DH,TAB_GAP;
	private int m_switchStartX,m_switchStartY,SWITCH_W,SWITCH_H;
	private int m_inputStartX,m_inputStartY,INPUT_W,INPUT_H;
	private int m_sysTipStartX,m_sysTipStartY;
	private int m_iconStartX,m_iconStartY,ICON_W,m_sendStartX,m_sendStartY,SENDBTN_W,SENDBTN_H;
	private int m_menuBgStartX,m_menuBgStartY;
	/**
	 * Wrap width used by splitMessage, so it decides how many lines each stored message takes.
	 */
	private int DIALOG_WIDTH; //对话框宽度
	/**
	 * Top-left offset of the message pane and its clip height; touchMsgs repeats the same geometry
	 * so taps match what drawChannel shows.
	 */
	private int MSG_DIALOG_SX,MSG_DIALOG_SY,MSG_CLIP_HEIGHT;//记录首条消息显示到x--y
	/**
	 * Number of line units visible in the pane; used as the scrollbar capacity and to pin the view
	 * to the newest lines.
	 */
	private int LINE_CAPCITY;//最大可显示的行数
	
	/**
	 * History per tab: row chn-1 for tabs 1..4 and row 4 for the system tab, each holding up to
	 * MAX_MSGS entries in arrival order.
	 */
	private RichTxtField[][] m_channelTxt;
	/**
	 * Count of filled entries in each row of m_channelTxt; it stays at MAX_MSGS once a row is
	 * full, because older entries are shifted out.
	 */
	private int[] m_channelMsgcnt;
	/**
	 * Pixel height of each channel's history, including name lines and gaps; switchChannel and
	 * adJustMsgDataWhenAdd turn it into line units.
	 */
	private int[] m_channelTotHeight;
	/**
	 * Scroll total of the shown channel in line units, rounded up when the leftover exceeds half a
	 * line.
	 */
	private int m_curTotal;
	/**
	 * First visible line unit; drawChannel and touchMsgs shift everything up by
	 * m_showfrom*DIALOG_UNIT_HEIGHT.
	 */
	private int m_showfrom;
	private int m_expBgStartX,m_expBgStartY;
	private int m_expMenuStartX,m_expMenuStartY;
	private int m_expsStartX,m_expsStartY;
	private int m_shopItemStartX;
	/**
	 * Wrap width for bottom-ticker lines; it widens with the screen centre offset.
	 */
	public int BOTM_MSGW;
	
	/**
	 * Shown tab, 1-based: 1..4 are chat channels with input and a mute switch, 5 is the system
	 * tab.
	 */
	private int m_curchn;
	/**
	 * Message whose avatar or item was tapped; the menu and item-detail states read its sender,
	 * name and units.
	 */
	private RichTxtField m_selMsg;//选中的消息文字
	private Image m_imgMsgFrame1;
	private Image m_imgMsgFrame2;
	private Image m_imgMsgFrameArrow;
	private Image m_imgVipFrame;
	private Image m_imgMenuBg;
	private Image m_imgMenus;
	
	/**
	 * Time in ms of the last accepted world (channel 1) message; sendChat and drawInputFrame use
	 * it for the 10 s cooldown.
	 */
	private long m_lastChat;
	/**
	 * Same cooldown stamp for the nearby channel 2, tracked apart from world chat.
	 */
	private long m_lastChatNear;
	
	private Image m_imgBg;
	private Image m_imgTab;
	private Image m_imgSwitch;
	private Image m_imgSendBtn;
	private Image m_imgExpBg;
	private Image m_imgExpMenu;
	private Image m_imgExps;
	private Image m_imgItembg;
	private Image m_imgInputFrame;
	private Image m_imgSysTip;
	private Image m_imgSlide;
	ScrollBar m_chatScrollBar;
	// 开关
	private boolean[] m_chnState;
	
	//记录松开点击时道具消息的位置
	private int m_selItemIdx;
	
	// 颜文字
	ScrollBar m_expScrollBar;
	/**
	 * Picker scroll row, active picker tab (0 expressions, 1 own shop items) and selected cell; a
	 * second tap on the selected cell inserts it.
	 */
	private int m_expshowfrom,m_expMenuSel,m_expSel;
	
	// 详情的滚动
	private int m_dtotal,m_dshowfrom,m_dcapcity;
	
	/**
	 * Tab count; it sizes every per-channel array and the tab loops.
	 */
	private int MAX_CHANNEL = 5;
	/**
	 * History depth per channel before the oldest message is shifted out.
	 */
	final int MAX_MSGS = 30;
	
	// 初始化所有数据
	public ChatNew(GameEngine ge) {
		m_ge = ge;
		// Fills every slot with an empty RichTxtField so the arrays are fully populated;
		// adJustMsgDataWhenAdd replaces slots as messages arrive.
		m_channelTxt = new RichTxtField[MAX_CHANNEL][];
		m_channelMsgcnt = new int[MAX_CHANNEL];
		m_channelTotHeight = new int[MAX_CHANNEL];
		m_curTotal = 0;
		m_showfrom = 0;
		for (int i=0; i<MAX_CHANNEL; i++) {
			m_channelTxt[i] = new RichTxtField[MAX_MSGS];
			for (int j=0; j<MAX_MSGS; j++) {
				m_channelTxt[i][j] = new RichTxtField();
			}
		}
		// Ticker wrap width is the screen's extra width (twice CENTER_X) plus 480 px.
		BOTM_MSGW = MainCanvas.CENTER_X*2+640-160;
		m_imgMsgFrame1 = Tools.loadImageCommon("/res/pic/newUI/chat/msgFrame1.png");
		m_imgMsgFrame2 = Tools.loadImageCommon("/res/pic/newUI/chat/msgFrame2.png");
		m_imgMsgFrameArrow = Tools.loadImageCommon("/res/pic/newUI/chat/msgFrameArrow.png");
		m_imgVipFrame = Tools.loadImageCommon("/res/pic/newUI/chat/vipFrame.png");
		m_imgMenuBg = Tools.loadImageCommon("/res/pic/newUI/chat/menuBg.png");
		m_imgMenus = Tools.loadImageCommon("/res/pic/newUI/chat/menus.png");
		
		m_imgExpBg = Tools.loadImageCommon("/res/pic/newUI/chat/expBg.png");
		m_imgExpMenu = Tools.loadImageCommon("/res/pic/newUI/chat/expMenu.png");
		m_imgExps = Tools.loadImage("/res/pic/exps.png");
		
		m_imgItembg = Tools.loadImageCommon("/res/pic/newUI/itemBg.png");
		m_imgInputFrame = Tools.loadImageCommon("/res/pic/newUI/chat/inputFrame.png");
		m_imgSysTip = Tools.loadImageCommon("/res/pic/newUI/chat/sysTip.png");
		m_imgSlide = Tools.loadImageCommon("/res/pic/newUI/chat/slide.png");
		// The scrollbar is created here because initForScreen and the later reSetScroll calls need
		// it to exist.
		if (m_chatScrollBar == null) {
			m_chatScrollBar = new ScrollBar();
		}
		m_expScrollBar = new ScrollBar();
		// Must come after the image loads above; it picks the layout and loads m_imgBg, which
		// reSetScroll and the panel positions depend on.
		initForScreen();
	}
	
	
	
	/**
	 * Picks one of three hard-coded layouts by MainCanvas.HUGE_TYPE, loading the matching images
	 * and filling the same set of geometry fields in each branch, then places the side panels off
	 * the background image size.
	 */
	private void initForScreen(){
		m_bgStartX = 0;
		m_bgStartY = 0;
		
		if(MainCanvas.HUGE_TYPE==0){
			m_imgBg = Tools.loadImageCommon("/res/pic/newUI/chat/chatBg.png");
			m_imgTab = Tools.loadImageCommon("/res/pic/newUI/chat/chatTab.png");
			m_imgSwitch = Tools.loadImageCommon("/res/pic/newUI/chat/switchOn.png");
			m_imgSendBtn = Tools.loadImageCommon("/res/pic/newUI/chat/sendBtn.png");
			
			m_closeStartX = m_bgStartX+8;
			m_closeStartY = m_bgStartY+6;
			CLOSE_WIDTH = 38;
			m_tabStartX = m_bgStartX+6;
			m_tabStartY = m_bgStartY+46;
			TAB_DW = 42;
			TAB_DH = 63;
			TAB_GAP = 0;
			m_switchStartX = m_bgStartX+14;
			m_switchStartY = m_bgStartY+407;
			SWITCH_W = 26;
			SWITCH_H = 52;
			
			m_inputStartX = m_bgStartX+56;
			m_inputStartY = m_bgStartY+426;
			INPUT_W = 132;
			INPUT_H = 40;
			m_iconStartX = m_bgStartX+190;
			m_iconStartY = m_bgStartY+426;
			ICON_W = 40;
			m_sendStartX = m_bgStartX+234;
			m_sendStartY = m_bgStartY+433;
			SENDBTN_W = 81;
			SENDBTN_H = 36;
			
			m_sysTipStartX = m_bgStartX+55+55;
			m_sysTipStartY = m_bgStartY+424+15;
			
			DIALOG_WIDTH = 174; //对话框宽度
			MSG_DIALOG_SX = 66;
			MSG_DIALOG_SY = 14;
			MSG_CLIP_HEIGHT = 406;
			LINE_CAPCITY = 11;
			
			// The picker panel sits right of the background and is bottom-aligned 194 px up (166
			// panel height plus 28).
			m_expBgStartX = m_imgBg.getWidth();
			m_expBgStartY = m_imgBg.getHeight()-166-28;
			
		}else if(MainCanvas.HUGE_TYPE==1){
			m_imgBg = Tools.loadImageCommon("/res/pic/newUI/chat/chatBg1.png");
			m_imgTab = Tools.loadImageCommon("/res/pic/newUI/chat/chatTab1.png");
			m_imgSwitch = Tools.loadImageCommon("/res/pic/newUI/chat/switchOn1.png");
			m_imgSendBtn = Tools.loadImageCommon("/res/pic/newUI/chat/sendBtn1.png");
			
			m_closeStartX = m_bgStartX+10;
			m_closeStartY = m_bgStartY+6;
			CLOSE_WIDTH = 42;
			m_tabStartX = m_bgStartX+7;
			m_tabStartY = m_bgStartY+49;
			TAB_DW = 46;
			TAB_DH = 71;
			TAB_GAP = 0;
			m_switchStartX = m_bgStartX+13;
			m_switchStartY = m_bgStartY+453;
			SWITCH_W = 32;
			SWITCH_H = 64;
			
			m_iconStartX = m_bgStartX+222;
			m_iconStartY = m_bgStartY+480;
			ICON_W = 48;
			m_sendStartX = m_bgStartX+275;
			m_sendStartY = m_bgStartY+483;
			SENDBTN_W = 98;
			SENDBTN_H = 44;
			m_inputStartX = m_bgStartX+66;
			m_inputStartY = m_bgStartY+480;
			INPUT_W = 148;
			INPUT_H = 42;
			
			m_sysTipStartX = m_bgStartX+58+84;
			m_sysTipStartY = m_bgStartY+472+20;
			DIALOG_WIDTH = 244; //对话框宽度
			MSG_DIALOG_SX = 66;
			MSG_DIALOG_SY = 16;
			MSG_CLIP_HEIGHT = 450;
			LINE_CAPCITY = 13;
			
			m_expBgStartX = m_imgBg.getWidth();
			m_expBgStartY = m_imgBg.getHeight()-166-28;
		}else if(MainCanvas.HUGE_TYPE==2){
			m_imgBg = Tools.loadImageCommon("/res/pic/newUI/chat/chatBg2.png");
			m_imgTab = Tools.loadImageCommon("/res/pic/newUI/chat/chatTab2.png");
			m_imgSwitch = Tools.loadImageCommon("/res/pic/newUI/chat/switchOn1.png");
			m_imgSendBtn = Tools.loadImageCommon("/res/pic/newUI/chat/sendBtn1.png");
			
			m_closeStartX = m_bgStartX+10;
			m_closeStartY = m_bgStartY+8;
			CLOSE_WIDTH = 42;
			m_tabStartX = m_bgStartX+7;
			m_tabStartY = m_bgStartY+52;
			TAB_DW = 46;
			TAB_DH = 80;
			TAB_GAP = 2;
			m_switchStartX = m_bgStartX+13;
			m_switchStartY = m_bgStartY+535;
			SWITCH_W = 32;
			SWITCH_H = 64;
			m_iconStartX = m_bgStartX+216;
			m_iconStartY = m_bgStartY+578;
			ICON_W = 48;
			m_sendStartX = m_bgStartX+271;
			m_sendStartY = m_bgStartY+579;
			SENDBTN_W = 98;
			SENDBTN_H = 44;
			m_inputStartX = m_bgStartX+66;
			m_inputStartY = m_bgStartY+578;
			INPUT_W = 140;
			INPUT_H = 42;
			
			m_sysTipStartX = m_bgStartX+58+84;
			m_sysTipStartY = m_bgStartY+568+22;
			DIALOG_WIDTH = 244; //对话框宽度
			MSG_DIALOG_SX = 66;
			MSG_DIALOG_SY = 18;
			MSG_CLIP_HEIGHT = 540;
			LINE_CAPCITY = 15;
			
			m_expBgStartX = m_imgBg.getWidth();
			m_expBgStartY = m_imgBg.getHeight()-166-28;
		}
		
		// Picker tabs, grid and shop slots are fixed offsets inside the picker panel, shared by
		// draw and hit testing.
		m_expMenuStartX = m_expBgStartX+12;
		m_expMenuStartY = m_expBgStartY+12;
		m_expsStartX = m_expBgStartX+138;
		m_expsStartY = m_expBgStartY+8;
		m_shopItemStartX = m_expsStartX+16;
		
		// The 336 px tall player menu is centred vertically beside the background; for a 480 px
		// background, (480-336)>>1 puts it at y 72.
		m_menuBgStartX = m_imgBg.getWidth();
		m_menuBgStartY = (m_imgBg.getHeight()-336)>>1;
		
	}
	
	// 重置聊天滚动条
	private void reSetScroll(int total){
		// The scrollbar sits just right of the background, spans the pane height and works in line
		// units with LINE_CAPCITY visible; the cursor is restored from m_showfrom.
		m_chatScrollBar.init(m_bgStartX+m_imgBg.getWidth(), m_bgStartY, MSG_CLIP_HEIGHT, total, LINE_CAPCITY);
		m_chatScrollBar.setCursor(m_showfrom);
	}
	
	// 状态之０：初始化聊天信息。大标签，小标签
	public void goChatRoom(int chn){
		// Entry point when the room opens; resets to the room state before switching to the
		// requested tab.
		m_state = 0;
		// 将活动区域的宽度传进去
		m_chatScrollBar.setCoverx(DIALOG_WIDTH+40);
		// Sets m_curchn and scrolls to the newest lines of that channel.
		switchChannel(chn);
		
		m_expshowfrom = 0;
		// The expression grid has 50 icons in rows of 9, which is 6 rows, with 4 rows visible at a
		// time.
		m_expScrollBar.init(m_expsStartX+348, m_expsStartY, 168, 6, 4);
		m_expScrollBar.setCursor(m_expshowfrom);
		m_expScrollBar.setCoverx(364);
		
		// 开关的情况
		m_chnState = new boolean[4];
		// Bits 0..3 of the engine's channel mask give the on/off switch of tabs 1..4; reSetChnInfo
		// flips the same bits, and the system tab has no switch.
		m_chnState[0] = (m_ge.m_chnInfo & 0x00000001) == 0x00000001;
		m_chnState[1] = (m_ge.m_chnInfo & 0x00000002) == 0x00000002;
		m_chnState[2] = (m_ge.m_chnInfo & 0x00000004) == 0x00000004;
		m_chnState[3] = (m_ge.m_chnInfo & 0x00000008) == 0x00000008;
		
	}
	
	/**
	 * Reply to the guild query from menu entry 6. Opt byte 0 shows a tip and returns to the room.
	 * Otherwise the fields are decoded in this fixed order, shown on the confirm board as
	 * '|'-separated lines, and state 6 waits for the user's answer.
	 */
	public void gotBangInfo(ReadStream rs){
		byte opt = rs.decodeByte();
		// 查询的帮派没在线
		if(opt == 0){
			setTip("用户不在线或者没有加入帮派!");
			m_state = 0;
		}else{
			m_bpinfo = new BPInfo();
			m_bpinfo.id = rs.decodeInt();
			m_bpinfo.name = rs.decodeString();
			m_bpinfo.bangzhu = rs.decodeString();
			m_bpinfo.level = rs.decodeByte();
			m_bpinfo.rank = rs.decodeShort();
			m_bpinfo.active = rs.decodeInt();
			m_bpinfo.slogan = rs.decodeString();
			// 存在这么个帮派，直接提醒申请人家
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
	
	// 状态之２：玩家信息
	public void gotInfo(ReadStream rs){
		// Reply to menu entry 0; reuses one PlayerInfo across queries and opens state 2 only when
		// the player was found.
		byte opt = rs.decodeByte();
		// 查询的玩家没在线
		if(opt == 0){
			setTip("此用户不在线。");
		}else{
			// 获取玩家信息
			if(m_pinfo == null) 
				m_pinfo = new PlayerInfo(m_ge);
			m_pinfo.gotInfo(rs);
			m_state = 2;
		}
	}
	/**
	 * Equipment and pet replies are applied only when gotInfo has already created m_pinfo.
	 */
	public void gotEquipInfo(ReadStream rs){
		if(m_pinfo != null){
			m_pinfo.getEquipInfo(rs);
		}
	}
	public void gotPetInfo(ReadStream rs){
		if(m_pinfo != null) m_pinfo.getPetInfo(rs);
	}
	
	//////////////////////////////// 星场信息
	public void gotPShop(ReadStream rs){
		// Rewinds the stream before reading. Owner id 0 means offline. Otherwise each record is
		// read as slot byte, item id short, type byte, count byte, price int, sid int, followed by
		// a GM flag, and state 7 shows the shop.
		rs.setCursor(0);
		int id = rs.decodeInt();
		
		if(id != 0){
			String name = rs.decodeString();
			m_shop = new Shop(m_ge, 3);
			m_shop.setOwner(id, name);
			int num = rs.decodeByte();
			for(int i=0; i<num; i++){
				int ind = rs.decodeByte();
				id = rs.decodeShort();
				int type = rs.decodeByte();
				int pnum = rs.decodeByte();
				int money = rs.decodeInt();
				int sid = rs.decodeInt();
				m_shop.addPItem(ind, id, type, pnum, money, sid);
			}
			m_shop.isGm = rs.decodeByte() == 1;
			m_shop.queryPShop(0, NoticeBoard.textWidth);
			m_state = 7;
		}else{
			setTip("用户不在线!");
		}
	}

	public Shop getShop(){return m_shop;}
	////////////////////////////////  返回聊天室
	public void backChat(){
		m_state = 0;
	}
	
	////////////////////////////////  在聊天室发言
	public void sendChat(int chn, String cont){
		m_state = 0;
		// 向游戏控制器发送聊天信息
		if(chn == 1){
			if(GameEngine.getChar().isManager()){
				m_lastChat = System.currentTimeMillis();
				m_ge.reqSendChat(chn, cont);
			}else{
				int dur = 10*1000;
				long left = System.currentTimeMillis() - m_lastChat;
				if(left > dur){
					m_lastChat = System.currentTimeMillis();
					m_ge.reqSendChat(chn, cont);
				}else{
					setTip("说话太快，发言失败!");
				}
			}
		}else if(chn == 2){
			if(cont.length() > 10){
				setTip("发言内容太长了!");
			}else{
				int dur = 10*1000;
				long left = System.currentTimeMillis() - m_lastChatNear;
				if(left > dur){
					m_lastChatNear = System.currentTimeMillis();
					m_ge.reqSendChat(chn, cont);
				}else{
					setTip("说话太快，发言失败!");
				}
			}
		}else{
			m_ge.reqSendChat(chn, cont);
		}
	}
	/**
	 * 设置上次的聊天时间。
	 * @param v
	 */
	public void setLastChat(int v){
		// The value is widened to long before multiplying, so seconds beyond about 2.1 million do
		// not overflow int; both cooldown stamps get it.
		m_lastChat = (long)v*1000;
		m_lastChatNear = (long)v*1000;
	}
	
	
	private void setTip(String tip){
		m_ge.addScrollTip(tip);
	}
	
	/**
	 * Server reply to queryInfo: attaches the item or pet detail to every link in slot ind from
	 * sender cid, both as type-2 units in all channel histories and as type-3 commands in the
	 * bottom ticker.
	 */
	public void getShopInfo(int cid, int ind, ShopItem psi){
		for (int i=0; i<MAX_CHANNEL; i++) {
			int curMsgCnt = m_channelMsgcnt[i];
			for (int j=0; j<curMsgCnt; j++) {
				if(m_channelTxt[i][j].rid == cid){
					int unitCnt = m_channelTxt[i][j].unitCnt;
					for (int k=0; k<unitCnt; k++) {
						if(m_channelTxt[i][j].type[k] == 2 
								&& m_channelTxt[i][j].fieldDef[k].pId == ind){
							m_channelTxt[i][j].fieldDef[k].item = psi;
						}
					}
				}
			}
		}
		for(int i=0; i<m_nbotmsg; i++){
			Message m = m_botmsg[i];
			if(m.m_sid == cid){
				for(int k=0; k<m.m_nvgc; k++){
					VGCommand v = m.m_vgc[k];
					if(v.type == 3){
						if(v.pind == ind){
							v.item = psi;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws the room layers in fixed order, then the overlay for the current state on top.
	 */
	public void draw(Graphics g){
		// 聊天的背景
		Tools.drawImage(g, m_imgBg, m_bgStartX, m_bgStartY);
		// 频道
		drawTab(g);
		// 频道信息
		drawChannel(g);
		if(m_curchn < 5){
			// 输入
			drawInputFrame(g);
			// 开关的状况
			boolean switchOn = m_chnState[m_curchn-1];
			if(switchOn){
				Tools.drawImage(g, m_imgSwitch
								, 0, 0, SWITCH_W
								, SWITCH_W
								, m_switchStartX
								, m_switchStartY);
			}
			else {
				Tools.drawImage(g, m_imgSwitch
						, 0, SWITCH_W
						, SWITCH_W
						, SWITCH_W
						, m_switchStartX
						, m_switchStartY+SWITCH_W);
			}
		}else{
			// 系统频道
			Tools.drawImage(g, m_imgSysTip, m_sysTipStartX, m_sysTipStartY);
			Tools.drawImage(g, m_imgSwitch
					, 0, 0, SWITCH_W
					, SWITCH_W
					, m_switchStartX
					, m_switchStartY);
		}
		
		Tools.drawImage(g, m_imgSlide, m_expBgStartX, m_expBgStartY-84);
		
		if(m_state==1){
			drawMenu(g);
		}else if(m_state==2){
			// 玩家信息
			NoticeBoard.drawAlpha3(g);
			if(m_pinfo != null) m_pinfo.draw(g);
			Tools.clipGame(g);
		}else if(m_state==3){
			drawExpshopItems(g);
		}else if(m_state==4){
			// 物品详情
			ConfirmBoard.getIns().draw(g);
			// The detail scroll line appears only when the item text has more lines than the four
			// that fit.
			if(m_dtotal > m_dcapcity){
				ScrollBar.getIns2().drawAviableLine(g);
			}
		}else if(m_state==6){
			// 帮派详情
			ConfirmBoard.getIns().draw(g);
		}else if(m_state==7){
			// 星场
			NoticeBoard.drawAlpha3(g);
			m_shop.draw(g);
		}
	}
	
	/**
	 * The tab strip stores tab i in row i: column 0 normal, column TAB_DW highlighted. The
	 * highlight is drawn over the normal image for the active tab.
	 */
	private void drawTab(Graphics g){
		int dx = m_tabStartX;
		int dy = m_tabStartY;
		for (int i=0; i<5; i++) {
			
			Tools.drawImage(g, m_imgTab, 0, i*TAB_DH
					, TAB_DW
					, TAB_DH
					, dx
					, dy+(TAB_DH+TAB_GAP)*i);
			
			if(i == m_curchn-1){
				Tools.drawImage(g, m_imgTab, TAB_DW, i*TAB_DH
						, TAB_DW
						, TAB_DH
						, dx
						, dy+(TAB_DH+TAB_GAP)*i);
			}
			
		}
	}
	
	/**
	 * Lays out the current channel top to bottom. Each non-system message takes one name line plus
	 * lineCnt bubble lines, then MSG_UNIT_GAP. The whole list starts m_showfrom lines higher and
	 * is clipped to the pane.
	 */
	private void drawChannel(Graphics g){
		int curChn = m_curchn-1;
		int curMsgCnt = m_channelMsgcnt[curChn];
		RichTxtField curMsg;
		boolean isSysChn = false;
		
		int sx = m_bgStartX+MSG_DIALOG_SX-4+FACE_WIDTH;
		int sy = m_bgStartY+MSG_DIALOG_SY-4;
		int rid = GameEngine.getChar().getID();
		g.setClip(sx-FACE_WIDTH-4, sy, DIALOG_WIDTH+FACE_WIDTH+12, MSG_CLIP_HEIGHT);
		sy += 4;
		sy -= m_showfrom*DIALOG_UNIT_HEIGHT; 
		if(curChn == 4) isSysChn = true;
		
		for (int i=0; i<curMsgCnt; i++) {
			curMsg = m_channelTxt[curChn][i];
			// Sender ids below 10000 are treated as monsters: they get a monster head image, and
			// touchMsgs ignores them.
			boolean isMonster = (curMsg.rid<10000);
			boolean isMe = (curMsg.rid == rid);
			int curMsgLine = curMsg.lineCnt;
			
			Image imgHead = null;
			if(isSysChn) imgHead = Tools.loadImageCommon("/res/pic/newUI/chat/sysTag.png");
			else if(isMonster){
				// In channel index 3, monster senders share the fixed head6 picture instead of a
				// per-id head.
				if(curChn == 3) imgHead = Tools.loadImage("/res/pic/head6.png");
				else imgHead = Tools.loadImage("/res/head/mhead"+curMsg.rid+".png");
			}
			else imgHead = Tools.loadImage("/res/pic/head"+curMsg.faceId+".png");
			
			if(isSysChn){
				Tools.drawImage(g, imgHead, sx-FACE_WIDTH-4, sy);
			}else{
				//自己的头像画在右侧
				if(isMe){
					// Own avatar goes to the right end of the bubble column; other avatars stay on
					// the left.
					Tools.drawImage(g, imgHead, DIALOG_WIDTH+sx+4-FACE_WIDTH, sy-4);
				}else{
					int headxOff = isMonster&&curChn!=3?15:0;//怪物头像右移
					Tools.drawImage(g, imgHead, sx-FACE_WIDTH-4+headxOff, sy-4);
				}
				int vipIdx = curMsg.frameIdx;
				if(vipIdx>0&&!isMonster){
					if(isMe){
						// The frame strip holds 75 px cells chosen by frameIdx-1, drawn 6 px up
						// and left of the avatar so the avatar sits inside it.
						Tools.drawImage(g, m_imgVipFrame,(vipIdx-1)*75,0,75,75,DIALOG_WIDTH+sx+4-FACE_WIDTH-6,sy-4-6);
					}else{
						Tools.drawImage(g, m_imgVipFrame,(vipIdx-1)*75,0,75,75,sx-FACE_WIDTH-6-4,sy-4-6);
					}
				}
			}
			
			//绘制人物姓名
			if(!isSysChn){
				g.setColor(0x8c1973);
				if(isMe){
					g.drawString(curMsg.name, DIALOG_WIDTH+sx+2-FACE_WIDTH-Tools.getW(curMsg.name), sy, 0);
				}else{
					g.drawString(curMsg.name, sx+2, sy, 0);
					if(curMsg.isGm){
						g.setColor(0xff0000);
						g.drawSizedString("【官方GM】", 16, sx+2+Tools.getW(curMsg.name), sy+6, 0);
					}
				}
				// The name uses a full line unit, matching needAddNameLine in the stored height
				// totals.
				sy += DIALOG_UNIT_HEIGHT;
			}
			
			int diaSx = sx+3;
			if(!isSysChn){
				//绘制对话框  
				if(isMe){
					// A one-line own bubble is right-aligned to its text: text 100 px gives width
					// 104 and diaSx = sx-60+(174-104) = sx+10 in the small layout.
					if(curMsg.lineCnt<=1){
						int width = curMsg.getFieldLineWidth()+4;
						diaSx = sx-FACE_WIDTH+(DIALOG_WIDTH-width);
					}else{
						diaSx = sx-FACE_WIDTH;
					}
				}
				drawMsgDialog(g, isMe, diaSx, sy-2, curMsg);
			}
			//绘制消息
			drawSingleMsg(g, curMsg, diaSx+4, sy);
			
			// Advances by the bubble lines plus the gap; the name line was already added above.
			sy += curMsgLine*DIALOG_UNIT_HEIGHT+MSG_UNIT_GAP;
		}
		Tools.clipGame(g);
	}
	
	/**
	 * One-line bubbles are sized to their text and get their arrow 9 px down; multi-line bubbles
	 * take the full width plus 6 with the arrow at 14. Own bubbles use the right half of the arrow
	 * strip at the right edge.
	 */
	private void drawMsgDialog(Graphics g,boolean me,int dx,int dy,RichTxtField curMsg){
		int line = curMsg.lineCnt;
		int yOff = 14;
		int width;
		if(line <= 1){
			yOff = 9;
			width = curMsg.getFieldLineWidth()+4;
		}
		else width = DIALOG_WIDTH+6;
		if(me){
			MainCanvas.drawFilledBack(g, m_imgMsgFrame2,dx,dy, width, line*DIALOG_UNIT_HEIGHT, 8);
			Tools.drawImage(g, m_imgMsgFrameArrow, 8, 0, 8, 17, dx+width-1, dy+yOff);
		}else{
			MainCanvas.drawFilledBack(g, m_imgMsgFrame1,dx,dy, width, line*DIALOG_UNIT_HEIGHT, 8);
			Tools.drawImage(g, m_imgMsgFrameArrow, 0, 0, 8, 17, dx-7, dy+yOff);
		}
	}
	
	
	/**
	 * Paints each unit at the offset splitMessage stored: 1 is plain text, 2 is a shop link whose
	 * item or pet image is resolved on first use and kept on the object, and 3 is an expression
	 * whose 1-based id is converted to 0-based. Returns 0 in every case.
	 */
	private int drawSingleMsg(Graphics g,RichTxtField msg,int sx,int sy){
		
		int unitcnt = msg.unitCnt;
		for (int i=0; i<unitcnt; i++) {
			if(msg.type[i] == 1){
				g.setColor(0x34220f);
				g.drawString(msg.fieldDef[i].str, msg.dx[i]+sx, msg.dy[i]+sy, 20);
			}else if(msg.type[i] == 2){
				ShopItem si = msg.fieldDef[i].item;
				if(si != null){
					if(si.m_type == 0){
						PItem pi = si.m_pitem;
						if(pi != null) {
							if(pi.m_item == null) pi.m_item = m_ge.getItem(pi.m_id);
							if(pi.m_item.isOK()) {
								if(pi.m_image == null) pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
								if(pi.m_image != null){
									ItemsGridNew.drawItemImg(g, pi.m_image, sx+msg.dx[i]+17, sy+2+msg.dy[i], 17);
								}
							}
						}
					}else{
						Pet pet = si.m_pet;
						if(pet.imgHead == null && pet.getMonster() != null) pet.imgHead = Tools.loadImage("/res/head/mhead"
								+pet.getMonster().getPic()+".png");
						if(pet.imgHead != null) g.drawImage(pet.imgHead, 17+sx+msg.dx[i], -3+sy+17+msg.dy[i], 3);
					}
				}
			}else if(msg.type[i] == 3){
				m_ge.drawExpression(g, msg.fieldDef[i].expId-1 ,msg.dx[i]+sx, sy+2+msg.dy[i]);
			}
		}
		return 0;
	}
	
	/**
	 * The frame sheet holds the 170x48 input box; the icon button is taken from x 218 at 40 px in
	 * the small layout and from x 170 at 48 px otherwise.
	 */
	private void drawInputFrame(Graphics g){
		Tools.drawImage(g, m_imgInputFrame, 0, 0, 170, 48
				, m_inputStartX , m_inputStartY
				);
		
		if(MainCanvas.HUGE_TYPE==0){
			Tools.drawImage(g, m_imgInputFrame, 218, 0, 40, 40
					, m_iconStartX, m_iconStartY+4
					);
		}else{
			Tools.drawImage(g, m_imgInputFrame, 170, 0, 48, 48
					, m_iconStartX, m_iconStartY
					);
		}
		
		boolean canSend = false;
		int _LIMIT = 10;
		int cd = 0;
		if(m_curchn == 1){
			if(System.currentTimeMillis() - m_lastChat > _LIMIT*1000) 
				canSend = true;
			// Remaining cooldown in whole seconds: 3400 ms elapsed gives 3400/1000 = 3, so 10-3 =
			// 7 is shown.
			cd = (int)(_LIMIT-(System.currentTimeMillis()-m_lastChat)/1000);
		}else if(m_curchn == 2){
			if(System.currentTimeMillis() - m_lastChatNear > _LIMIT*1000) 
				canSend = true;
			cd = (int)(_LIMIT-(System.currentTimeMillis()-m_lastChatNear)/1000);
		}else{
			canSend = true;
		}
		if(canSend){
			Tools.drawImage(g, m_imgSendBtn, 0, 0, SENDBTN_W, SENDBTN_H
					, m_sendStartX, m_sendStartY
					);
		}else{
			Tools.drawImage(g, m_imgSendBtn, 0, SENDBTN_H, SENDBTN_W, SENDBTN_H
					, m_sendStartX, m_sendStartY
					);
			
			g.setColor(0xffffff);
			g.drawSizedString(cd+"秒后可再次发言", 12, m_sendStartX, m_sendStartY-12, 0);
		}
		
		if(m_inputStr != null){
			g.setColor(0x000000);
			// Text wider than the box is shifted left by the overflow so its end stays visible,
			// with the caret pinned at the right edge.
			if(Tools.getW(m_inputStr)>INPUT_W){
				g.setClip(m_inputStartX, m_inputStartY
						, INPUT_W+4
						, INPUT_H);
				g.drawString(m_inputStr, m_inputStartX-(Tools.getW(m_inputStr)-INPUT_W), m_inputStartY+9, 0);
				g.setColor(0xefdba5);
				// The caret shows while (loopcnt/2)%3 is not 0, which is four of every six frames.
				if((m_ge.m_loopcnt/2)%3!=0){
					g.drawString("│", m_inputStartX-4+INPUT_W, m_inputStartY+9, 0);
				}
				Tools.clipGame(g);
			}else{
				g.drawString(m_inputStr, m_inputStartX, m_inputStartY+9, 0);
				g.setColor(0xefdba5);
				if((m_ge.m_loopcnt/2)%3!=0){
					g.drawString("│", m_inputStartX+Tools.getW(m_inputStr), m_inputStartY+9, 0);
				}
			}
		}else{
			// With no input text, a grey placeholder is centred in the box instead.
			g.setColor(0x6c6c6c);
			g.drawString("输入文字", m_inputStartX+((INPUT_W-Tools.getW("输入文字"))>>1), m_inputStartY+4, 0);
		}
	}
	///////////////////////////////////////////////////
	// 菜单
	private void drawMenu(Graphics g){
		// Shows the tapped sender's head, VIP frame and name, then all seven buttons in two
		// columns 106 px apart, rows 48 px apart; button i is row i of the 42 px menu strip.
		Tools.drawImage(g, m_imgMenuBg, m_menuBgStartX, m_menuBgStartY);
		Image imgHead = Tools.loadImage("/res/pic/head"+m_selMsg.faceId+".png");
		int sx = m_menuBgStartX+12;
		int sy = m_menuBgStartY+40;
		Tools.drawImage(g, imgHead, sx, sy);
		
		int vipIdx = m_selMsg.frameIdx;
		if(vipIdx > 0){
			Tools.drawImage(g, m_imgVipFrame,(vipIdx-1)*75,0,75,75,sx-4,sy-4);
		}
		
		g.setColor(0xf8f8f8);
		g.drawString(m_selMsg.name, sx+FACE_WIDTH+6, sy+20, 0);
		int dx = m_menuBgStartX+20;
		int dy = m_menuBgStartY+122;
		int gapW = 106;
		int gapH = 48;
		for (int i=0; i<7; i++) {
			Tools.drawImage(g, m_imgMenus, 0, i*42, 98, 42
					, dx+i%2*(gapW)
					, dy+i/2*(gapH)
					);
		}
	}
	
	/**
	 * Draws the three picker tabs 50 px apart with the active one highlighted. Tab 0 is a clipped
	 * 9-wide grid of 50 expressions scrolled 42 px per row, with a two-frame blinking marker
	 * behind the selected cell. Tab 1 shows the player's six shop slots, three per row.
	 */
	private void drawExpshopItems(Graphics g){
		Tools.drawImage(g, m_imgExpBg, m_expBgStartX, m_expBgStartY);
		int i;
		
		int dx = m_expMenuStartX;
		int dy = m_expMenuStartY;
		for (i=0; i<3; i++) {
			Tools.drawImage(g, m_imgExpMenu, 0, i*42, 98, 42, dx, dy+i*50);
			if(i==m_expMenuSel){
				Tools.drawImage(g, m_imgExpMenu, 98, i*42, 98, 42, dx, dy+i*50);
			}
		}
		
		// 剪切
		if(m_expMenuSel == 0){
			int sx = m_expsStartX;
			int sy = m_expsStartY;
			int gapx = 38; 
			int gapy = 41;
			int linecnt = 9;
			g.setClip(sx-6, sy-6, 362, 158);
			sy -= m_expshowfrom*42;
			// 选中
			Tools.drawImage(g, m_imgExps
							, (m_ge.m_loopcnt%2)*36, 150
							, 36, 36
							, sx+(m_expSel%linecnt)*(gapx)-5 
							, sy+(m_expSel/linecnt)*(gapy)-5);
			
			for (i=0; i<50; i++) {
				Tools.drawImage(g, m_imgExps
								, (i%linecnt)*25, (i/linecnt)*25
								, 25, 25
								, sx+(i%linecnt)*(gapx)
								, sy+(i/linecnt)*(gapy));
			}
		}else if(m_expMenuSel == 1){
			dx = m_shopItemStartX;
			dy = m_expsStartY;
			int gap = 124;
			Role r = GameEngine.getChar();
			ShopItem[] items = r.getShop();
			
			for (i=0; i<6; i++) {
				int sx = dx +(i%3)*gap;
				int sy = dy +(i/3)*80;
				Tools.drawImage(g, m_imgItembg, 0, 0, 56, 56, sx, sy);
				if(m_expSel == i){
					Tools.drawImage(g, m_imgItembg, 224, 0, 56, 56, sx, sy);
				}
				
				if(items[i] != null){
					if(items[i].m_type == 0){
						PItem pi = items[i].m_pitem;
						if(pi.m_item == null) pi.m_item = m_ge.getItem(pi.m_id);
						
						if(pi.m_item.isOK()) {
							if(pi.m_image == null) pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
							if(pi.m_image != null){
								ItemsGridNew.drawItemImg(g, pi.m_image, sx + 4 + ItemsGridNew.itemOffX, sy + 4 + ItemsGridNew.itemOffY, 20);
							}
							if(pi.m_num>1) {
								GameEngine.drawPItemNum(g, sx-4, sy+6, pi.m_num);
							}
						}
					}else{
						Pet pet = items[i].m_pet;
						if(pet.imgHead == null) pet.imgHead = Tools.loadImage("/res/head/mhead"
								+pet.getMonster().getPic()+".png");
						g.drawImage(pet.imgHead, 4+sx+ItemsGridNew.petOffX, 4+sy+ItemsGridNew.petOffY, 20);
					}
				}
			}
		}
	}
	
	/**
	 * Maps a VIP level to a frame index 0..5: levels 3-5 give 1, 6-8 give 2, 9-10 give 3, 11-12
	 * give 4 and 13 up give 5, so 7 gives 2.
	 */
	private int getVipIdx(int vip){
		int vipIdx = 0;
		if(vip >= 3 && vip <= 5){
			vipIdx = 1;
		}else if(vip >= 6 && vip <= 8){
			vipIdx = 2;
		}else if(vip >= 9 && vip <= 10){
			vipIdx = 3;
		}else if(vip >= 11 && vip <= 12){
			vipIdx = 4;
		}else if(vip >= 13){
			vipIdx = 5;
		}
		return vipIdx;
	}
	
	// 处理事件
	public boolean handle(){
		if(m_state==0){
			// 关闭聊天
			if(GameEngine.SetPointKeyPos(m_closeStartX, m_closeStartY, CLOSE_WIDTH, CLOSE_WIDTH, false)){
				m_state = -1;return true;
			}
			// 切换频道
			for (int i=0; i<5; i++) {
				if(GameEngine.SetPointKeyPos(m_tabStartX, m_tabStartY+(TAB_DH+TAB_GAP)*i, TAB_DW, TAB_DH, false)){
					// The fourth tab is refused while m_isInKuafu is set, so the channel does not
					// change.
					if(i==3){
						// 蛮荒状态
						if(m_ge.m_isInKuafu){
							m_ge.addScrollTip("当前场景无法使用帮派聊天功能！");
							break;
						}
					}

					if(m_curchn != i+1){
						m_curchn = i+1;
						switchChannel(m_curchn);
					}
					
					break;
				}
			}
			
			// 屏蔽开关
			if(GameEngine.SetPointKeyPos(m_switchStartX, m_switchStartY, SWITCH_W, SWITCH_H, false)){
				// 系统频道不需要屏蔽开关
				if((m_curchn<5)){
					// Sends 0 to turn a channel off when it is on and 1 otherwise, then flips both
					// the engine mask bit and the local flag so they stay matched.
					m_ge.reqSwitchChannel(m_curchn, m_chnState[m_curchn-1]?0:1);
					reSetChnInfo(m_curchn-1);
					m_chnState[m_curchn-1] = !m_chnState[m_curchn-1];
				}else{
					setTip("该频道不支持屏蔽！");
				}
				
			}
			
			KeyResult kr = m_chatScrollBar.keyPressedCover(0);
			// Key 11 from the scrollbar means a drag; its value becomes the new first visible
			// line.
			if(kr.key == 11){
				m_showfrom = kr.value;
			}
			// 输入和发送
			if(m_curchn < 5){
				if(GameEngine.SetPointKeyPos(m_inputStartX, m_inputStartY, INPUT_W, INPUT_H, false)){
					// 进入输入文字状态
					m_ge.goChatInput(m_curchn);
					m_state = 0;
				}
				if(GameEngine.SetPointKeyPos(m_iconStartX, m_iconStartY, ICON_W, ICON_W, false)){
					m_state = 3;
					m_expshowfrom = 0;
					m_expMenuSel = 0;
					m_expSel = 0;
				}
				if(GameEngine.SetPointKeyPos(m_sendStartX, m_sendStartY, SENDBTN_W, SENDBTN_H, false)){
					// While in battle, text typed on tab 3 is sent as channel 5.
					if(m_inputStr.length() >= 1){
						// 发送聊天信息
						if(m_ge.m_inbat && m_curchn == 3) m_ge.sendChat(5, m_inputStr);
						else m_ge.sendChat(m_curchn, m_inputStr);
					}
				}
				// 点了点 名字或者是物品
				touchMsgs();
			}
			
			// A press anywhere outside the strip from the left edge to the background width closes
			// the room. downY is moved far off screen so that press no longer lies in any hit box.
			if(GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,MainCanvas.SCREEN_HEIGHT, true)
				&& !GameEngine.SetPointKeyPos(m_bgStartX, m_bgStartY, m_menuBgStartX, MainCanvas.SCREEN_HEIGHT, true)){
				m_state = -1;
				Canvas.downY = -1000;
				return true;
			}
		}else if(m_state==1){
			handleMenu();
		}else if(m_state==2){
			// PlayerInfo reports done by returning true; the info is then dropped and the room
			// shown again.
			if(m_pinfo.handle()){
				m_pinfo = null;
				m_state = 0;
			}
		// 颜文字
		}else if(m_state==3){
			handleExpState();
		}else if(m_state == 4){ // 物品详情
			// Any close, confirm or blank tap ends the detail view; clearing m_selItemIdx also
			// makes drawNoticeContenct stop drawing.
			int res = ConfirmBoard.getIns().handle();
			if(res == ConfirmBoard.RES_CLOSE ||
					res == ConfirmBoard.RES_CONFIRM ||
					res == ConfirmBoard.RES_BLANK){
				Canvas.downY = -1000;
				m_state = 0;
				m_selMsg = null;
				m_selItemIdx = -1;
			}
			if(m_dtotal > m_dcapcity){
				KeyResult kr = ScrollBar.getIns2().keyPressed(MainCanvas.getIns().m_key_push);
				if(kr.key == 3){
					m_dshowfrom = kr.value;
				}else if(kr.key == 4){
					m_dshowfrom = kr.value; 
				}else if(kr.key == 11){ // Scroll
					m_dshowfrom = kr.value;
				}
			}
		}else if(m_state == 6){ // 帮派信息
			// Only confirm sends the guild join request, using the id decoded in gotBangInfo.
			int res = ConfirmBoard.getIns().handle();
			if(res == ConfirmBoard.RES_CLOSE){
				m_state = 0;
			}else if(res == ConfirmBoard.RES_CONFIRM){
				m_state = 0;
				// 向服务器申请加入
				m_ge.reqBangApply(m_bpinfo.id);
			}
		}else if(m_state == 7){
			// 星场
			if(m_shop.handle()){
				m_shop = null;
				m_state = 0;
			}
		}
		return false;
	}
	
	// 菜单事件
	private void handleMenu(){
		if(GameEngine.SetPointKeyPos(m_menuBgStartX +216, m_menuBgStartY, 32, 32, false)){
			m_state = 0;
			return;
		}
		int dx = m_menuBgStartX+20;
		int dy = m_menuBgStartY+122;
		int gapW = 106;
		int gapH = 48;
		int n = 1;
		if(m_ge.m_isInKuafu){
			n = 1;
		}else{
			// Button 6 (guild invite) is excluded by n = 6 when isBang is true.
			n = GameEngine.getChar().isBang()?6:7;
		}
		
		for (int i=0; i<n; i++) {
			if(GameEngine.SetPointKeyPos(dx+(i%2*(gapW)), dy+i/2*(gapH), 98, 42, false)){
				if(i == 0){
					m_ge.reqPlayerDetail(1, m_selMsg.rid);
				}else if(i==1){
					m_ge.reqPShopList(m_selMsg .rid);
					m_state = 0;
				}else if(i==2){
					m_ge.goSendMail(m_selMsg.rid, m_selMsg.name);
					m_state = 0;
				}else if(i==3){
					m_ge.goSendEmail(m_selMsg.rid, m_selMsg.name);
				}else if(i==4){
					m_ge.reqAddhot(m_selMsg.rid);
					m_state = 0;
				}else if(i==5){
					// Blacklisting sends the plain text units of the tapped message joined
					// together; expression and item units are left out.
					StringBuffer msg = new StringBuffer();
					int cnt = m_selMsg.unitCnt;
					for (int j=0; j<cnt; j++) {
						if(m_selMsg.type[j] == 1){
							msg.append(m_selMsg.fieldDef[j].str);
						}
					}
					m_ge.reqAddBlack(m_selMsg.rid,msg.toString());
					m_state = 0;
				}else if(i==6){
					// 帮邀请
					m_ge.reqBangInfo2(m_selMsg.rid);
				}
			}
		}
		
		// A press outside the 248x336 menu returns to the room.
		if(GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,MainCanvas.SCREEN_HEIGHT, true)
				&& !GameEngine.SetPointKeyPos(m_menuBgStartX, m_menuBgStartY, 248, 336, true)){
			m_state = 0;
			Canvas.downY = -1000;
		}
	}
	
	//表情状态处理事件
	private void handleExpState(){
		int i;
		for (i=0; i<3; i++) {
			if(GameEngine.SetPointKeyPos(m_expMenuStartX, m_expMenuStartY+i*50, 98, 42, false)){
				if(m_expMenuSel != i){
					m_expMenuSel = i;
					// 星场特殊处理，直接加入文字
					m_expSel = 0;
					if(i == 2){
						m_inputStr += addAllShopItem();
						m_expMenuSel = 0;
					}
				}
			}
		}
		
		Role r = GameEngine.getChar();
		
		if(m_expMenuSel == 0){
			int gapx = 38; 
			int gapy = 41;
			int linecnt = 9;

			int sy = m_expsStartY;
			sy -= m_expshowfrom*42;
			for (i=0; i<50; i++) {
				if(GameEngine.SetPointKeyPos(m_expsStartX+(i%linecnt)*(gapx)-5
						, sy+i/linecnt*(gapy)-5
						, 25, 25, false)){
					if(m_expSel != i){
						m_expSel = i;
						continue;
					}
					// Expression tags are 1-based: tapping cell 4 twice appends "[#5]".
					if(m_inputStr != null) m_inputStr += "[#"+(m_expSel+1)+"]";
					else m_inputStr = "[#"+(m_expSel+1)+"]";
				}
			}
			KeyResult kr = m_expScrollBar.keyPressedCover(0);
			if(kr.key == 3){
				m_expshowfrom = kr.value;
			}else if(kr.key == 4){
				m_expshowfrom = kr.value; 
			}else if(kr.key == 11){
				m_expshowfrom = kr.value;
			}
		}else if(m_expMenuSel == 1){
			for (i=0; i<6; i++) {
				if(GameEngine.SetPointKeyPos(m_shopItemStartX+(i%3*124)
						, m_expsStartY+i/3*80
						, 56, 56, false)){
					ShopItem si = r.getShop(i);
					if(m_expSel != i) m_expSel = i;
					else{
						if(si != null){
							// Shop links use the 0-based slot, 0..5, which is exactly the range
							// isPItem accepts; empty slots insert nothing.
							if(m_inputStr != null) m_inputStr += "[*"+(i)+"]";
							else m_inputStr = "[*"+(i)+"]";
						}
					}
				}
			}
		}
		
		// A press outside the 486x166 picker closes it and returns to the room.
		if(GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH
				, MainCanvas.SCREEN_HEIGHT, true)
				&& !GameEngine.SetPointKeyPos(m_expBgStartX, m_expBgStartY, 486, 166, true)){
			m_state = 0;
			Canvas.downY = -1000;
		}
	}
	
	////////////////////////////////////////////////////////////////
////////////////////////消息处理开始  /////////////////////////
	
	private void switchChannel(int chn){
		m_curchn = chn;
		m_curTotal = m_channelTotHeight[chn-1]/DIALOG_UNIT_HEIGHT + (((m_channelTotHeight[chn-1]%DIALOG_UNIT_HEIGHT)-17)>0?1:0);
		if(m_curTotal > LINE_CAPCITY){
			m_showfrom = m_curTotal-LINE_CAPCITY;
		}else{
			m_showfrom = 0;
		}
		reSetScroll(m_curTotal);
	}
	
	//点击消息时
	private void touchMsgs(){ 
		int curChn = m_curchn-1;
		int curMsgCnt = m_channelMsgcnt[curChn];
		int sx = m_bgStartX+MSG_DIALOG_SX-4;
		int sy = m_bgStartY+MSG_DIALOG_SY-4;
		int rid = GameEngine.getChar().id;
		
		RichTxtField curMsg;
		sy -= m_showfrom*DIALOG_UNIT_HEIGHT;
		
		for (int i=0; i<curMsgCnt; i++) {
			curMsg = m_channelTxt[curChn][i];
			int curMsgLine = curMsg.lineCnt;
			
			// 自己和怪物的消息不响应点击
			boolean needSkip = (curMsg.rid==rid||curMsg.rid<10000);
			//点击事件
			if(!needSkip){
				//若点击的是头像
				if(GameEngine.SetPointKeyPos(sx, sy, FACE_WIDTH, FACE_WIDTH, false)
						&& sy < m_bgStartY + MSG_DIALOG_SY - 4 + MSG_CLIP_HEIGHT){
					m_state = 1;
					m_selMsg = curMsg;
					return;
				}
				//若点击的是物品
				int msgFrags = curMsg.unitCnt;
				for (int j=0; j<msgFrags; j++) {
					if(curMsg.type[j] == 2){
						// Link hit boxes start one line down, past the name line, and FACE_WIDTH+7
						// right, matching where drawChannel puts the text.
						if(GameEngine.SetPointKeyPos(sx+FACE_WIDTH+7+curMsg.dx[j]
								, sy+4+DIALOG_UNIT_HEIGHT+curMsg.dy[j]
								, DIALOG_UNIT_HEIGHT, DIALOG_UNIT_HEIGHT, false)){
							if(sy < m_bgStartY + MSG_DIALOG_SY - 4 + MSG_CLIP_HEIGHT){
								ShopItem psi = curMsg.fieldDef[j].item;
								// A null item means getShopInfo has not supplied the detail yet,
								// so the tap is ignored.
								if(psi == null) return;
								// 保存状态
								PItem pi = psi.m_pitem;
								m_selMsg = curMsg;
								m_selItemIdx = j;
								// 状态4
								if(pi != null){ 
									m_state = 4;
									m_dshowfrom = 0;
									// The detail scroll starts with 4 visible and an assumed 10
									// lines; drawNoticeContenct replaces the total with the real
									// line count once drawn.
									m_dcapcity = 4;
									m_dtotal = 10;
									
									ConfirmBoard.getIns().init();
									ConfirmBoard.getIns().setIContent(this, null);
									ScrollBar.getIns2().init(ConfirmBoard.getIns().getSBarX()
											, ConfirmBoard.getIns().getSBarY()
											, ConfirmBoard.getIns().getSBarH()
											, m_dtotal, m_dcapcity);
								}else if(psi.m_pet != null){
									m_state = 4;
									m_dshowfrom = 0;
									m_dcapcity = 4;
									m_dtotal = 10;
									
									ConfirmBoard.getIns().init();
									ConfirmBoard.getIns().setIContent(this, null);
									ScrollBar.getIns2().init(ConfirmBoard.getIns().getSBarX()
											, ConfirmBoard.getIns().getSBarY()
											, ConfirmBoard.getIns().getSBarH()
											, m_dtotal, m_dcapcity);
								}
							}
						}
					}
				}
			}
			// Advances past the name line, the bubble lines and the gap, the same step drawChannel
			// takes.
			sy += (curMsgLine+1)*DIALOG_UNIT_HEIGHT+MSG_UNIT_GAP;
		}
		
	}
	
	/**
	 * 与发言开关相关的 要修改的东西
	 * @param idx
	 */
	private void reSetChnInfo(int idx){
		switch (idx) {
		case 0 :
			m_ge.m_chnInfo ^= 1;
			break;
		case 1 :
			m_ge.m_chnInfo ^= 2;
			break;
		case 2 :
			m_ge.m_chnInfo ^= 4;
			break;
		case 3 :
			m_ge.m_chnInfo ^= 8;
			break;
		}
	}
	
	/**
	 * Scans the text once and fills txtd with positioned units. At each segment start it looks for
	 * an expression tag (2-char prefix, nexp digits, closing char) or an item tag; each tag
	 * becomes one unit, 26 or 34 px wide, and wraps to a new line if it does not fit. Plain
	 * characters add up from `from` until a tag begins or the width would pass DIALOG_WIDTH; the
	 * segment is then flushed, and an overflow starts a new line. Returns the unit count and sets
	 * lineCnt.
	 */
	private int splitMessage(RichTxtField txtd, String cont){
		
		int totalSize = DIALOG_WIDTH;
		int fh = DIALOG_UNIT_HEIGHT;
		int dx = 0;
		int dy = 0;
		int expWidth = 26;
		int itemWidth = 34;
		int count = 0;
		int unitCnt = 0;
		String txt = cont;
		
		int len = txt.length();
		
		// 开始和结束
		int from = 0;
		int pos = 0;
		char ch;
		int nexp;
		int width = 0;
		while(pos < len){
			// 判断是不是表情
			nexp = VGCommand.isExpress(txt, from);
			if(nexp > 0){
				// Example: at dx 150 in a 174 px line, a 26 px expression gives 176 > 174, so it
				// moves to dx 0 on the next line.
				if(dx+expWidth > totalSize){
					dx = 0;
					dy += fh;
					count++;
				}
				txtd.type[unitCnt] = 3;
				txtd.fieldDef[unitCnt].expId = Tools.convertInt(txt.substring(from+2, from+2+nexp));
				txtd.dx[unitCnt] = dx;
				txtd.dy[unitCnt] = dy;
				unitCnt++;
				from += (nexp+3);
				pos = from;
				dx += expWidth;
				
				continue;
			}
			nexp = isPItem(txt, from);
			if(nexp > 0){
				if(dx+itemWidth > totalSize){
					dx = 0;
					dy += fh;
					count++;
				}
				txtd.type[unitCnt] = 2;
				txtd.fieldDef[unitCnt].pId = Tools.convertInt(txt.substring(from+2, from+2+nexp));
				txtd.dx[unitCnt] = dx;
				txtd.dy[unitCnt] = dy;
				// 请求详细的ShopItem数据
				queryInfo(txtd.rid, txtd.fieldDef[unitCnt].pId);
				unitCnt++;
				from += (nexp+3);
				pos = from;
				dx += itemWidth;
				continue;
			}
			// 表情判断完毕
			if(VGCommand.isExpress(txt, pos) > 0){
				txtd.type[unitCnt] = 1;
				txtd.fieldDef[unitCnt].str = txt.substring(from, pos);
				txtd.dx[unitCnt] = dx;
				txtd.dy[unitCnt] = dy;
				unitCnt++;
				dx += width;
				from = pos;
				width = 0;
				continue;
			}
			if(isPItem(txt, pos) > 0){
				txtd.type[unitCnt] = 1;
				txtd.fieldDef[unitCnt].str = txt.substring(from, pos);
				txtd.dx[unitCnt] = dx;
				txtd.dy[unitCnt] = dy;
				unitCnt++;
				dx += width;
				from = pos;
				width = 0;
				continue;
			}
			ch = txt.charAt(pos);
			width += Tools.getW(ch);
			// The character that overflows is not consumed; it starts the next line's segment. A
			// flush here can be empty when the overflow happens right at a segment start.
			if(width+dx>totalSize){
				txtd.type[unitCnt] = 1;
				txtd.fieldDef[unitCnt].str = txt.substring(from, pos);
				txtd.dx[unitCnt] = dx;
				txtd.dy[unitCnt] = dy;
				unitCnt++;
				// 需要换行
				count++;
				dy += fh;
				dx = 0;
				from = pos;
				width = 0;
				continue;
			}
			pos++;
		}
		
		// 添加最后一段
		if(from<len){
			txtd.type[unitCnt] = 1;
			txtd.fieldDef[unitCnt].str = txt.substring(from, pos);
			txtd.dx[unitCnt] = dx;
			txtd.dy[unitCnt] = dy;
			unitCnt++;
		}
		// The last line is always counted, so lineCnt is at least 1 even for empty text.
		count++;dy += fh;
		txtd.lineCnt = count;
		
		return unitCnt;
	}
	
	/**
	 * Matches exactly "[*d]" with d from 0 to 5 and returns the digit count 1, or 0; fewer than
	 * four characters left never match.
	 */
	private int isPItem(String txt, int from){
		int n = 0;
		if(txt.length() - from < 4){ return 0;}
		if(txt.charAt(from) == '['
				&& txt.charAt(from+1) == '*'
				&& txt.charAt(from+3) == ']'){
			char ch = txt.charAt(from+2);
			if(ch >= '0' && ch <= '5'){
				n = 1;
			}
		}
		return n;
	}
	
	// 请求详细的ShopItem信息
	private void queryInfo(int sid, int pind){
		m_ge.reqPShopDetail(1, sid, pind);
	}
	
	//调整消息数据 当添加1条数据时 
	private void adJustMsgDataWhenAdd(int chn,RichTxtField txtd){
		int chnIdx = ((chn==6)||(chn==0)||(chn==5))?4:chn-1;
		if(chn==6||chn==0) chn = 5;
		
		int curMsgCnt = m_channelMsgcnt[chnIdx];
		int needAddNameLine = (chnIdx<4?1:0);
		// When the row is full, entries shift left to drop the oldest, the new one goes last, and
		// the height is summed again over all MAX_MSGS entries, then the view is pinned to the
		// tail.
		if(curMsgCnt==MAX_MSGS){ //记录已满的情况
			//刷新记录
			m_channelTxt[chnIdx][0] = null;
			int i;
			for ( i=0; i<(MAX_MSGS-1); i++) {
				m_channelTxt[chnIdx][i] = m_channelTxt[chnIdx][i+1];
			}
			m_channelTxt[chnIdx][MAX_MSGS-1] = null;
			m_channelTxt[chnIdx][MAX_MSGS-1] = txtd; //txtd的lineCnt已经被计算过
			//重新计算该频道总高度
			m_channelTotHeight[chnIdx] = 0;
			for ( i=0; i<MAX_MSGS; i++) {
				int unitLine = m_channelTxt[chnIdx][i].lineCnt+needAddNameLine;
				m_channelTotHeight[chnIdx] += (unitLine*DIALOG_UNIT_HEIGHT+MSG_UNIT_GAP);
			}
			//设置当前频道共需滚动条的总条数
			boolean leftOverHalf = ((m_channelTotHeight[chnIdx]%DIALOG_UNIT_HEIGHT)-DIALOG_UNIT_HEIGHT/2>0?true:false);
			if(m_curchn==chn) m_curTotal = m_channelTotHeight[chnIdx]/DIALOG_UNIT_HEIGHT+(leftOverHalf?1:0);
			//如果超出滚动范围 则移动showfrom，同时要判断是否需要重置滚动条
			if(chn>=1&&chn<=5&&m_curchn==chn)
			{	
				m_showfrom = m_curTotal-LINE_CAPCITY;
				reSetScroll(m_curTotal);
				Tools.printD(">> full m_showfrom="+m_showfrom);
			}
			
		}else{
			m_channelTxt[chnIdx][curMsgCnt] = txtd;
			m_channelMsgcnt[chnIdx]++;
			//重新计算该频道总高度
			int newAdd = txtd.lineCnt+needAddNameLine;
			m_channelTotHeight[chnIdx] += (newAdd*DIALOG_UNIT_HEIGHT+MSG_UNIT_GAP);
			//设置当前频道共需滚动条的总条数
			
			if(chn>=1&&chn<=5&&m_curchn==chn)
			{
				boolean leftOverHalf = ((m_channelTotHeight[chnIdx]%DIALOG_UNIT_HEIGHT)-DIALOG_UNIT_HEIGHT/2>0?true:false);
				// Estimates the new total to decide whether to scroll: total 10, newAdd 2 and
				// capacity 11 give 12 > 11, so m_showfrom becomes 1. m_curTotal is then recomputed
				// exactly from the pixel height.
				int countTotNewAdd = m_curTotal+newAdd+(leftOverHalf?1:0);
				if(countTotNewAdd>LINE_CAPCITY){
					m_showfrom = countTotNewAdd-LINE_CAPCITY;
					Tools.printD(">> add m_showfrom="+m_showfrom);
				}
				m_curTotal = m_channelTotHeight[chnIdx]/DIALOG_UNIT_HEIGHT+(leftOverHalf?1:0);
				reSetScroll(m_curTotal);
			}
		}
	}
	/**
	 * 添加一条消息
	 * @param chn 频道
	 * @param target　目标
	 * @param name　名字
	 * @param isGm
	 * @param face
	 * @param frameIdx
	 * @param cont
	 * @param addtoWorld
	 */
	public void addMessage(int chn, int target, String name, boolean isGm, int face,int frameIdx, String cont,boolean addtoWorld){
		RichTxtField txtd = new RichTxtField();
		txtd.name = name;
		txtd.rid = target;
		txtd.faceId = face;
		txtd.frameIdx = frameIdx;
		txtd.isGm = isGm;
		txtd.unitCnt = splitMessage(txtd, cont);
		if(chn==7){
			chn = 6;
		}else if(chn==5){
			chn = 3;
		}
		adJustMsgDataWhenAdd(chn,txtd);
		if(chn != 0 || addtoWorld){
			addBotMsg(chn, target, name, cont);
		}
	}
	
	
	
	
///////////////////////////////////////////////////////	
	// 底部消息
	private void addBotMsg(int chn, int target, String name, String cont){
		int totalSize = BOTM_MSGW;
		boolean _sysChgColor = false;
		int dx = 0;
		int line = 0;
		Message m = new Message();
		m.set(chn, target, name);
		// 初始化，频道
		VGCommand v = new VGCommand();
		v.type = 0;
		this.setchnColor(v, chn);
		v.str = "["+CHANNEL_SNAME[chn]+"]";
		v.dx = dx;
		v.dy = line;
		m.addCommand(v);
		dx += Tools.getW(v.str);
		// 以">"开头的系统消息换颜色
		if(chn == 6){
			String _str = cont.substring(0, 1);
			if(_str.equals(">")){
				_sysChgColor = true;
				cont = cont.substring(1, cont.length());
			}
		}
		if((chn > 0) && (chn < 6)){
			// 增加姓名
			VGCommand v1 = new VGCommand();
			v1.type = 1;
			this.setchnColor(v1, chn);
			v1.str = name;
			
			v1.dx = dx;
			v1.dy = line;
			m.addCommand(v1);
			dx += Tools.getW(v1.str);
			// 冒号
			VGCommand v2 = new VGCommand();
			v2.type = 0;
			this.setchnColor(v2, chn);
			v2.str = ":";
			v2.dx = dx;
			v2.dy = line;
			m.addCommand(v2);
			dx += Tools.getW(v2.str);
		}
		
		String txt = cont;
		int len = txt.length();
		
		// 开始和结束
		int from = 0;
		int pos = 0;
		char ch;
		int nexp;
		int width = 0;
		while(pos < len){
			// 判断是不是表情
			nexp = VGCommand.isExpress(txt, from);
			if(nexp > 0){
				if(dx+26 > totalSize){
					addBotMsg(m);
					m = new Message();
					m.set(chn, target, name);
					dx = 0;
				}
				VGCommand v2 = new VGCommand();
				v2.type = 2;
				v2.dx = dx;
				v2.id = Tools.convertInt(txt.substring(from+2, from+2+nexp));
				this.setchnColor(v2, chn);
				m.addCommand(v2);
				
				from += (nexp+3);
				pos = from;
				dx += 26;
				
				continue;
			}
			// 判断是否是物品
			nexp = isPItem(txt, from);
			if(nexp > 0){
				if(dx+34 > totalSize){
					addBotMsg(m);
					m = new Message();
					m.set(chn, target, name);
					dx = 0;
				}
				VGCommand v2 = new VGCommand();
				v2.type = 3;
				v2.dx = dx;
				v2.dy = line;
				v2.pind = Tools.convertInt(txt.substring(from+2, from+2+nexp));
				this.setchnColor(v2, chn);
				m.addCommand(v2);
				
				from += (nexp+3);
				pos = from;
				dx += 34;
				continue;
			}
			// 表情判断完毕
			if(VGCommand.isExpress(txt, pos) > 0){
				VGCommand v2 = new VGCommand();
				v2.type = 0;
				
				v2.str = txt.substring(from, pos);
				
				v2.dx = dx;
				v2.dy = line;
				if(_sysChgColor){
					v2.color = 0xffd700;
				}else{
					this.setchnColor(v2, chn);
				}
				
				
				m.addCommand(v2);
				dx += width;
				from = pos;
				width = 0;
				continue;
			}
			if(isPItem(txt, pos) > 0){
				VGCommand v2 = new VGCommand();
				v2.type = 0;
				v2.str = txt.substring(from, pos);
				v2.dx = dx;
				v2.dy = line;
				if(_sysChgColor){
					v2.color = 0xffd700;
				}else{
					this.setchnColor(v2, chn);
				}
				
				m.addCommand(v2);
				dx += width;
				from = pos;
				width = 0;
				continue;
			}
			ch = txt.charAt(pos);
			width += Tools.getW(ch);
			if(width+dx>totalSize){
				VGCommand v1 = new VGCommand();
				v1.type = 0;
				v1.str = txt.substring(from, pos);
				v1.dx = dx;
				v1.dy = line;
				if(_sysChgColor){
					v1.color = 0xffd700;
				}else{
					this.setchnColor(v1, chn);
				}
				
				m.addCommand(v1);
				dx = 0;
				addBotMsg(m);
				m = new Message();
				m.set(chn, target, name);
				
				from = pos;
				width = 0;
				continue;
			}
			pos++;
		}
		
		// 添加最后一段
		if(from<len){
			VGCommand v1 = new VGCommand();
			v1.str = txt.substring(from);
			v1.type = 0;
			v1.dx = dx;
			
			v1.dy = line;
			if(_sysChgColor){
				v1.color = 0xffd700;
			}else{
				this.setchnColor(v1, chn);
			}
			
			m.addCommand(v1);
		}
		
		// 刷进去吧
		this.addBotMsg(m);
	}
	
	/**
	 * Keeps at most MAX_BOTTOM_MSG entries by dropping the oldest before appending.
	 */
	private void addBotMsg(Message m){
		if(m_nbotmsg >= MAX_BOTTOM_MSG){
			nextBottomMsg();
		}
		m_botmsg[m_nbotmsg++] = m;
	}
	/**
	 * Shifts the queue left by one, removing the oldest entry.
	 */
	private void nextBottomMsg(){
		for (int i=0; i<m_nbotmsg-1; i++) {
			m_botmsg[i] = m_botmsg[i+1];
		}
		m_botmsg[m_nbotmsg-1] = null;
		m_nbotmsg--;
	}
	
	
	
	/**
	 * 画首页底部条
	 * @param g
	 */
	public boolean drawBottom(Graphics g){
		int y = 0;
		int w_default = 640-52;
		int w_332 = 527;
		int startx = 144;
		if(MainCanvas.MOBILE_SCREEN==0){
			w_default = MainCanvas.CENTER_X*2+640-52;
			w_332 = 527;
			startx = 144;
		}
		int dx = startx;
		int w = w_default;
		int h = m_ge.botHeight;
		g.setColor(0xffffff);
		// Map 332 uses a fixed 527 px bar; kuafu and new-size maps take 30 px off the default.
		if(m_ge.m_map.mid == 332){
			w = w_332;
		}else if(m_ge.m_isInKuafu || m_ge.m_map.isNewSizeMap()){
			w = w_default-30;
		}		
		
		g.setClip(dx, y, w, h);

		NoticeBoard.drawAlpha(g);

		int arrowW = m_ge.imgBotArrow.getWidth()>>1;
		int arrowH = m_ge.imgBotArrow.getHeight();
		
		
		if(m_ge.botHeight == m_ge.imgFoot05.getHeight()){
			
			GameEngine.chatPosX = MainCanvas.SCREEN_WIDTH-76-110;
			GameEngine.chatPosY = m_ge.botHeight-m_ge.imgBotArrow.getHeight();
			
			
			g.drawImage(m_ge.imgBotChat, GameEngine.chatPosX,GameEngine.chatPosY, 20);
			Tools.drawImage(g,m_ge.imgBotArrow,arrowW,0,arrowW,arrowH,GameEngine.chatPosX+52,GameEngine.chatPosY);
		}else{
			GameEngine.chatPosX = MainCanvas.SCREEN_WIDTH-76-110;
			GameEngine.chatPosY = m_ge.botHeight-m_ge.imgBotArrow.getHeight();
			g.drawImage(m_ge.imgBotChat, GameEngine.chatPosX,GameEngine.chatPosY, 20);
			Tools.drawImage(g,m_ge.imgBotArrow,0,0,arrowW,arrowH,GameEngine.chatPosX+52,GameEngine.chatPosY);
		}
		
		if(m_nbotmsg != 0){
			if(!m_showbot){
				m_showbot = true;
				m_botani = 0;
			}
			// 开始画消息吧
			for( int i=0; i<m_nbotmsg; i++){
				int l = drawBotMsg(g, m_botmsg[i], y+44-m_botani);
				y += Tools.GAP_32*l;
				if(y > h){
					break;
				}
			}
			Tools.clipGame(g);
			// 修改消息序列值
			m_botani ++;
			// 如果已经移出, 怎删除消息吧
			if(m_botani >= getMsgHeight(m_botmsg[0])+44){
				nextBottomMsg();
				m_botani = 44;
			}
			return true;
		}else{
			m_showbot = false;
			return false;
		}
	}

	/**
	 * Draws one entry from x 145 and returns its line count, the last command's dy+1. It stops
	 * early once a line would come within 19 px of the screen bottom; a null entry or command
	 * array gives 0.
	 */
	private int drawBotMsg(Graphics g, Message m, int y){
		if(m==null){
			return 0;
		}
		if(m.m_vgc==null){
			return 0;
		}
		int lines = 0;
		int dx = 145;
		int gap = Tools.GAP_32;
		int sub = Tools.SUB_CHAR;
		for (int i=0; i<m.m_nvgc; i++) {
			VGCommand v = m.m_vgc[i];
			
			g.setColor(v.color);
			
			if((v.dy*gap+y + gap) >= Const.SCREEN_HEIGHT-19)
			{
				return lines;
			}
			if(v.type == 0 || v.type == 1)
			{
				g.drawString(v.str, v.dx+dx, y+v.dy*gap+sub, 20);
			}else if(v.type == 2)
			{
				m_ge.drawExpression(g, v.id-1, v.dx+dx,y+v.dy*gap+sub-3);
			}else if(v.type == 3){
				ShopItem si = v.item;
				if(si != null){
					if(si.m_type == 0){
						PItem pi = si.m_pitem;
						if(pi != null) {
							if(pi.m_image == null) {
								pi.m_item = ItemManager.getInstance().getItem(pi.m_id);
								pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
							}
							if(pi.m_image != null){
								ItemsGridNew.drawItemImg(g, pi.m_image, v.dx+dx, v.dy*gap+y+sub, 20);
							}
						}
					}else{
						Pet pet = si.m_pet;
						if(pet.imgHead == null && pet.getMonster() != null) pet.imgHead = Tools.loadImage("/res/head/mhead"
								+pet.getMonster().getPic()+".png");
						if(pet.imgHead != null){
							g.drawImage(pet.imgHead, v.dx+dx, v.dy*gap+y+sub, 20);
						}
					}
				}
			}
			lines = v.dy+1;
		}
		return lines;
	}
	
	/**
	 * Height of an entry from its last command's line; the entry must hold at least one command.
	 */
	private int getMsgHeight(Message m){
		VGCommand v = m.m_vgc[m.m_nvgc-1];
		return (v.dy+1)*Tools.GAP_32;
	}
	
////////////////////////////////////////////////////////
	/**
	 * 说明：设置系统消息
	 * @param msg
	 */
	public void addSysMsg(String msg){
		if(m_topmsg == null){
			m_topmsg = msg;
			m_topani = 0;
			m_topmsgLength = Tools.getW(m_topmsg);
		}else{
			if(m_nsysmsg < 5){
				m_sysmsg[m_nsysmsg++] = msg;
			}
		}
	}
	
	/**
	 * 说明：绘制滚动的系统消息
	 * @param g
	 */
	public void drawSysMsg(Graphics g){
		if(m_topmsg != null){
			int dy = 0;
			g.setClip(0, dy, MainCanvas.SCREEN_WIDTH, Tools.GAP_32);
			
			NoticeBoard.drawAlpha(g);
			
			g.setColor(23,248,97);
			g.drawString(m_topmsg, MainCanvas.SCREEN_WIDTH - m_topani, Tools.SUB_CHAR+dy, 20);
			m_topani += 5;
			if(m_topani > (m_topmsgLength + MainCanvas.SCREEN_WIDTH)){
				m_topmsg = null;
				if(m_nsysmsg > 0){
					m_topmsg = m_sysmsg[0];
					m_topmsgLength = Tools.getW(m_topmsg);
					for (int i=0; i<m_nsysmsg-1; i++) {
						m_sysmsg[i] = m_sysmsg[i+1];
					}
					m_sysmsg[m_nsysmsg-1] = null;
					m_nsysmsg--;
					m_topani = 0;
				}
			}
			
			
		}
	}
	// 对消息属性进行颜色设置
	private void setchnColor(VGCommand v, int chn){
		if(v != null){
			switch(chn){
			case 6:
			case 0:
				v.color = 0xff0000;
				break;
			case 2:
				v.color = 0xffff00;
				break;
			case 3:
			case 5:
				v.color = 0x15ff03;
				break;
			case 4:
				v.color = 0x32b1ff;
				break;
			default:
				v.color = 0xffffff;
				break;
			}
		}
	}
	
	// 把星场的6个物品全部加入输入文字
	private String addAllShopItem(){
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<6; i++) {
			sb.append("[*"+i+"]");
		}
		return sb.toString().trim();
	}

	@Override
	public int drawNoticeContenct(Graphics g, int startx, int y) {
		if(m_selMsg == null || m_selItemIdx < 0){
			m_state = 0;
			return 0;
		}
		ShopItem psi = m_selMsg.fieldDef[m_selItemIdx].item;
		if(psi == null){
			m_state = 0;
			return 0;
		}
		PItem pi = psi.m_pitem;
		Pet pet = psi.m_pet;
		int dx = startx+10;
		int dy = y+10;
		
		if(pet != null){
			if(pet.imgHead == null) pet.imgHead = Tools.loadImage("/res/head/mhead"
					+pet.getMonster().getPic()+".png");
			g.drawImage(pet.imgHead, dx, dy-5, 20);
			
			g.setColor(0xffffff);
			g.drawString(pet.m_name, dx+50, dy, 20);
			dy += 30;
			// 清除后绘制
			int h = Tools.fh()+2;
			g.setClip(dx, dy, NoticeBoard.textWidth, m_dcapcity*h);
			dy -= m_dshowfrom*h;
			// 同detail2
			g.setColor(0xffffff);
			g.drawString("等级:"+(int)pet.m_level, dx, dy, 20);
			dy += h;
			g.drawString("寿命:"+(int)pet.m_life, dx, dy, 20);
			dy += h;
			// The zodiac index is stored 1-based, with 0 meaning none, so 1 is subtracted before
			// the name lookup.
			if(pet.m_xiang>0){
				g.drawString("属相:"+Const.XiangName[pet.m_xiang-1], dx, dy, 20);
			}else{
				g.drawString("属相:无", dx, dy, 20);
			}
			dy += h;
			g.drawString("成长:"+Const.GrowLevel[pet.getPClass()-1], dx, dy, 20);
			dy += h;
			PetShow.drawPetGrowUpWidthInAlpha(g, pet, dx, dy, 192, h);
		}else if(pi != null){
			if(pi.m_image == null){
				if(pi.m_item == null) pi.m_item = ItemManager.getInstance().getItem(pi.getID());
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			}
			if(pi.m_image != null){
				ItemsGridNew.drawItemImg(g, pi.m_image
						, dx, dy
						, 20
						);
			}
			// 名称
			
			Backpack.drawEquipName4Info(pi, g, dx + 28, dy, 300, 20, true);
			dy += Tools.fh();
			// 填充信息
			if(pi.ct == null) pi.makeItemCTNewUI(BasicNewUI.NEWUI_DETAIL_TEXT_WIDTH);
			if(pi.m_item.needRemake)   pi.makeItemCTNewUI(BasicNewUI.NEWUI_DETAIL_TEXT_WIDTH);
			if(pi.ct != null){
				// 计算总的数目
				m_dtotal = pi.ct.getLine();
				if(m_dtotal != 0) ScrollBar.getIns2().setTotal(m_dtotal);
				pi.ct.draw(g, pi.ct, dx, dy, Tools.DEFAULT_LINE_GAP
						, m_dshowfrom+1, m_dcapcity);
			}
			
		}
		
		return 0;
	}

	@Override
	public int drawNoticeChoiceExtra(Graphics g, int i, int startx, int y) {
		return 0;
	}

	
}
