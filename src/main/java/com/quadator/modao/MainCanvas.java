/*
 * Takes the client from start-up through version check, account login, server and role selection,
 * and into the game, and provides text-entry forms and drawing helpers that game screens share. A
 * thread calls tick about every 60 ms: tick moves input queued by the UI callbacks into per-frame
 * key bits and a touch release, handles network frames, repaints, then runs the login state
 * machine or hands control to GameEngine. Each login screen is a value of m_status, and m_step
 * counts frames inside it; a waiting state sends its request on an early frame and returns to the
 * title on Back or after 20 s. A reader thread per socket queues frames in m_recvQ, each tagged
 * with its socket, so frames from a connection that has been replaced are dropped on the loop
 * thread.
 */
package com.quadator.modao;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.mitatec.uc.MainActivity;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;
import com.quadator.widget.ScrollBar;
import com.quadator.widget.SuperListBox;
import com.quadator.widget.SuperListBox2nd;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import util.MainMidlet;

/**
 * 游戏画布：主循环线程、按键与触屏、登录前的各界面(m_status)、网络收发，以及被各界面共用的绘制函数。
 * <p>
 * 主循环(约16帧/秒)：收到的帧 → 登录阶段自己处理，进入游戏后交给 GameEngine.handleCommand；
 * 然后重绘(paint → 登录界面或 GameEngine.show)；逻辑(登录界面或 GameEngine.handleKey)；
 * 最后清除本帧按键 m_key_push 与本帧的触屏抬起点。
 * <p>
 * 网络帧(双向，小端)：u16 命令，u32 负载长度，负载。字符串 str = u16 字节数 + UTF-16LE。
 * 服务器地址 "host:port" 取自 modao.txt 的 w_ip/n_ip(ips[ipIndex])。登录阶段负载(本类定义)：
 * <pre>
 * 客户端 → 服务器
 *  501 账号登录      byte accType(0 账号密码), str user, str pass, int AD_CODE, str VERSION_CODE, str MOBILE_MODEL
 *  249 渠道(UC)登录  str ucSid, int AD_CODE, str VERSION_CODE, str MOBILE_MODEL      (应答同 501)
 *  502 注册          str user, str pass, str realName, str idCard
 *  503 认证          byte type(0 实名, 1 短信手机号, 2 短信验证码), str a, str b
 *  103 服务器列表    int AD_CODE
 *  173 服务器状态    (空)
 *  301 登录游戏服    int uid, str key, short serverId
 *    1 游戏登录      int uid, str key, str VERSION_CODE
 *    3 创建角色      str name, byte sex(0 男 1 女), byte wuxing(1..5), byte head
 *  118 删除角色      int cid          120 恢复角色  int cid
 *    4 进入游戏      int cid   (随后 GameEngine.reqGetSavedVal 发 146: byte 95, byte 1)
 *  163 登录跨服      int uid, str key, int kuafuSid, int cid
 *  102 心跳(每30秒，空)   300 主动断开(空)
 *  147 错误报告      str text          46 信件  int toId, str nick, str text
 * 服务器 → 客户端
 *  501 byte ret(0 成功, 1 需要认证, 2 失败); 0 → int uid, str key; 2 → byte err(Const.ErrorMsg 下标)
 *  502/2 byte ret(0 成功; 否则 byte err)        503 byte type, byte ret(0 成功; 否则 byte err)
 *      认证成功(类型 0、2)后客户端重新发 501 登录，取 uid 与 key
 *  103 byte n; n×(short id, str name, byte state(0 维护 1 流畅 2 繁忙 3 爆满), str addr("host:port"，空=当前连接)); short lastId
 *  173 byte n; n×(short id, byte state)
 *  301 byte ret(0 成功; 否则 byte err)
 *    1 byte ret(0 成功; 否则 byte err); 0 → byte hour, byte min(服务器时间), byte n, n×角色
 *      角色 = int cid, str name, byte head, byte sex, byte wuxing, short level, byte menpai, byte delState(0 正常 1 待删除)
 *    3 byte ret(0 成功 → 角色; 否则 byte err)
 *  118 byte ret(0 成功; 否则 byte err), int cid, byte state(0 正常 1 待删除 2 已删除)   (也是 120 的应答)
 *    4 角色数据，见 GameEngine.gotChar          163 byte ret(0 成功; 否则 byte err)
 *  505 str ip, int port, int kuafuSid(跨服地址)  166 str reason(服务器断开)   91 版本过旧   102 心跳应答(忽略)
 * </pre>
 */
public class MainCanvas extends Canvas implements Runnable, CommandListener {

	// ---------------- 屏幕 ----------------
	public static int SCREEN_WIDTH = 800;
	/**
	 * Virtual screen size that the canvas draws to; getWidth and getHeight report 800×480 instead
	 * while a login screen is showing on a smaller virtual screen.
	 */
	public static int SCREEN_HEIGHT = 480;
	public static int SCREEN_WIDTH_REAL = 800;
	public static int SCREEN_HEIGHT_REAL = 480;
	public static boolean NEED_SCALE;
	public static float scale_x = 1f;
	public static float scale_y = 1f;
	public static int MOBILE_SCREEN;
	public static boolean MOBILE_CENTER;
	/**
	 * Offset of the top-left corner of the 800×480 layout; every login drawing call and every hit
	 * box adds it, so a drawn button and its touch area move together.
	 */
	public static int CENTER_X;
	public static int CENTER_Y;
	public static int HUGE_TYPE;
	public static String MOBILE_MODEL = "";

	// ---------------- 版本与渠道 ----------------
	public static int AD_CODE;
	public static boolean UC_VERSION;
	public static boolean ANZHI_VERSION;
	public static boolean QIHU360_VERSION;
	public static boolean SHUOWAN_VERSION;
	public static String FULL_VERSION = "1.00.01";
	public static String SOFTVERSION = "1.00";
	public static int INTERNALVERSION = 1;
	public static String VERSION_CODE = "10001";
	/**
	 * When true, registration asks for real name and ID number (MAIN_ACC_VERIFY_REG) before it
	 * sends 502; otherwise it goes straight to MAIN_REGWAIT.
	 */
	public static boolean m_isVerifyNeed;
	public static boolean m_isOpenBlackJack;
	/**
	 * Channel session id sent in 249; handleTitle asks MainMidlet to run the channel login first
	 * while this is null or empty.
	 */
	public static String ucSid = "";
	/** modao.txt 的 http_host：版本、资源、开关文件所在的 HTTP 服务器 "host:port" */
	public static String HTTP_HOST = "127.0.0.1:6080";

	// ---------------- 网络 ----------------
	public static String[] ips = {"127.0.0.1:6010", "127.0.0.1:6010"};
	/**
	 * Index into ips for account-server connections, and the fallback game address when
	 * m_curServerAddr is empty.
	 */
	public static byte ipIndex;
	/**
	 * tick sends 102 once this many ms have passed since the last beat; connect resets the clock,
	 * so the first beat goes 30 s after connecting.
	 */
	static final int HEART_BEAT_MS = 30000;
	/**
	 * Measured by waitOrCancel from m_waitStart, which setStatus sets, so each new state gets a
	 * fresh 20 s.
	 */
	static final int WAIT_TIMEOUT_MS = 20000;

	// ---------------- 设置 ----------------
	public static boolean m_bSoundOn;
	public static byte m_opti_nNp;
	public static boolean m_opti_showName = true;
	public static boolean m_opti_showNick = true;
	public static boolean m_opti_showBigAnim = true;
	public static boolean m_opti_showPet = true;
	public static boolean m_opti_singleAromr;
	public static boolean m_opti_battleSkill = true;

	// ---------------- 加载条 ----------------
	public static int loadingX = 100;
	/**
	 * init recomputes loadingX and loadingY from CENTER_X and CENTER_Y, so these initial values
	 * only hold until init runs.
	 */
	public static int loadingY = 400;
	/**
	 * Also the wrap length of m_waitprog in drawWait: the bar fills 8 px a frame and restarts
	 * after 600 / 8 = 75 frames.
	 */
	public static int loadingLen = 600;
	public static int loadingH = 24;
	public static String m_waittoptip = "";

	/**
	 * Digit keys take bits 0..9 (see keyBit), so the direction, fire and soft keys start at bit 12
	 * and the two groups never overlap; several keys can be set in one mask.
	 */
	static final int KEY_UP = 0x1000, KEY_LEFT = 0x2000, KEY_RIGHT = 0x4000, KEY_DOWN = 0x8000;
	static final int KEY_FIRE = 0x10000, KEY_LSOFT = 0x20000, KEY_RSOFT = 0x40000;
	/**
	 * run sleeps FRAME_MS minus the time the tick took, so a 20 ms tick is followed by 40 ms of
	 * sleep.
	 */
	static final int FRAME_MS = 60;
	/**
	 * Soft-key button size shared by loginSoftKeys, drawLoginTitleAndMenu and drawSoftKeys, so the
	 * drawn button and its hit box match.
	 */
	static final int SK_W = 110, SK_H = 46;

	/**
	 * Set by the constructor; getIns returns the most recently built canvas.
	 */
	private static MainCanvas m_ins;

	public MainMidlet m_main;
	/**
	 * Null until enterGame creates it and again after Exit; update, paint and dispatchNet check it
	 * before use.
	 */
	private GameEngine ge;
	public RmsManager m_rms;
	/**
	 * One of the Const.MAIN_* login states or GAME_JH. Change it through setStatus so m_step and
	 * the timeout clock reset with it.
	 */
	public int m_status;
	public String m_waittip = "";
	public String m_waittip2 = "";
	/**
	 * Width in pixels of the filled part of the wait bar; drawWait advances it on every paint, and
	 * enterGame resets it.
	 */
	public int m_waitprog;
	public int fps;
	public Image imgWait;
	public Image imgLoginBack;
	private Image imgLogo;
	private Image imgBtn;

	// 会话
	public String m_sv_name = "";
	/**
	 * Sent as a short in 301; doPressSwitch resets it to 0 so the next login chooses again.
	 */
	private int m_curServerId;
	/**
	 * Game server address; an empty value means the connection in use (or ips[ipIndex]) serves as
	 * the game server. connect overwrites it with whatever it connected to.
	 */
	private String m_curServerAddr = "";
	/**
	 * Account id and session key from the 501 reply; 301, 1 and 163 all send them again, and
	 * reLogin uses them without asking the user.
	 */
	private int m_uid;
	private String m_key = "";
	private String m_user = "";
	private String m_pass = "";
	/**
	 * 0 logs in with user name and password (501), 1 logs in with ucSid (249); saved with the user
	 * so the choice survives restarts.
	 */
	private byte m_accType;
	/**
	 * Role currently played; reLogin, startLoginFromKua and the cross-server login reuse it.
	 */
	private int m_curCid;
	/**
	 * When non-zero, recvRoleList enters this role directly instead of showing the role screen; it
	 * is cleared after each role list, so it acts only once.
	 */
	private int m_autoCid;
	/**
	 * Reset with m_hour and m_min when the role list arrives, so elapsed time since then can
	 * advance the server clock.
	 */
	public long m_begintime = System.currentTimeMillis();
	public int m_hour;
	public int m_min;
	public boolean m_isForceOff;
	public int m_usingAccAppSt;
	public int warningCnt;
	public boolean m_fastReLogin;
	public boolean m_quickKuafu;
	public boolean m_inKuafu;
	public boolean m_backFromkuafu;
	public int m_kuafuSid;
	private String m_kuafuAddr;
	/**
	 * Role order chosen by adjustRole: m_selRole holds original positions and m_selRid role ids,
	 * both in the new order; m_isAdjustSeted marks that a change is pending.
	 */
	public int[] m_selRole = new int[0];
	public int[] m_selRid = new int[0];
	public boolean m_isAdjustSeted;
	/**
	 * 18 slots; resetHotkey fills them with defaults and setHotkey changes one.
	 */
	public int[] m_hotkey = new int[18];

	// 按键与触屏
	public int m_key_push;
	/**
	 * Keys held now; keyPressed sets a bit and keyReleased clears it. checkRepeatKey uses it
	 * through m_rpTicks.
	 */
	public int m_key_rp;
	/**
	 * Presses since the last poll, written by the UI callbacks under m_inLock and moved into
	 * m_key_push by pollInput.
	 */
	private int m_keyPend;
	/**
	 * Consecutive frames with any key held, 0 when none is held.
	 */
	private int m_rpTicks;
	/**
	 * Guards every pending input field shared between the UI callback threads and the loop thread.
	 */
	private final Object m_inLock = new Object();
	private boolean m_pressing;
	/**
	 * A press not yet handed to the target list and scroll bar; the point is kept in
	 * m_downX/m_downY.
	 */
	private boolean m_downPend;
	private int m_downX, m_downY;
	/**
	 * A release not yet delivered; pollInput turns it into m_hasRelease for one frame.
	 */
	private boolean m_relPend;
	private int m_relPendX, m_relPendY;
	/**
	 * True only during the frame a release is delivered (or restored by takeHeldRelease); tick
	 * clears it.
	 */
	private boolean m_hasRelease;
	/** 本帧的抬起已落在某个检测过的框内 */
	private boolean m_relInBox;
	/** holdRelease 收起的抬起(点仍在 m_posRelX/Y)；m_relHolding：本帧有人收起过 */
	private boolean m_relHeld, m_relHolding;
	/**
	 * Last release point, -1 after a cancelled release; tick does not clear it, so it can outlive
	 * the frame.
	 */
	private int m_posRelX = -1, m_posRelY = -1;
	/**
	 * Widgets that receive each new press point in pollInput; Exit clears all three.
	 */
	private SuperListBox m_tgtList;
	private SuperListBox2nd m_tgtList2;
	private ScrollBar m_tgtBar;
	/**
	 * Frames of screen shake left; paint counts it down.
	 */
	private int m_shake;

	// 登录界面
	private int m_step;
	/**
	 * Start of the current state, for the 20 s timeout.
	 */
	private long m_waitStart;
	/**
	 * Modal message; while non-null, update does nothing except wait for a key or tap to dismiss
	 * it.
	 */
	String m_msg;
	/**
	 * Index into m_titleMenu; handleTitle's switch gives each index a fixed meaning.
	 */
	private int m_titleSel;
	private String[] m_titleMenu;
	private String m_infoText;
	/**
	 * Server list as parallel arrays filled by recvServerList; index i means the same server in
	 * all four.
	 */
	private short[] m_svId = new short[0];
	String[] m_svName = new String[0];
	private byte[] m_svState = new byte[0];
	private String[] m_svAddr = new String[0];
	private int m_svSel;
	/**
	 * Role list as parallel arrays, one entry per role in the same order; addRole, moveRole and
	 * adjustRole keep them aligned.
	 */
	private int[] m_rCid = new int[0];
	String[] m_rName = new String[0];
	private byte[] m_rHead = new byte[0], m_rSex = new byte[0], m_rWuxing = new byte[0], m_rMenpai = new byte[0], m_rDel = new byte[0];
	private short[] m_rLevel = new short[0];
	private int m_rSel;
	/**
	 * True while the delete/restore confirm box is shown; handleSelChar then only reads its two
	 * buttons.
	 */
	private boolean m_askDel;
	private byte m_newSex;
	/**
	 * Five-element choice 1..5; it selects WX_COLOR, XiangName and XiangProperty at index
	 * m_newWuxing - 1.
	 */
	private byte m_newWuxing = 1;
	private String m_newName = "";
	private String m_regName = "", m_regPass = "", m_realName = "", m_idCard = "";

	// 网络
	private Socket m_sock;
	/**
	 * Null whenever there is no connection; sendCmd then drops the command and logs it.
	 */
	private OutputStream m_out;
	/**
	 * Entries are Object[]{Integer cmd, payload, Socket}; cmd -1 marks a read failure with a null
	 * payload, and -2 a bad length with the length as payload.
	 */
	private final Vector m_recvQ = new Vector();
	private long m_lastBeat;
	/**
	 * Scratch buffer for login-stage payloads; each request writes from offset 0 and passes its
	 * length to sendCmd, which copies the bytes into a new frame.
	 */
	private final byte[] m_buf = new byte[1024];
	private Thread m_thread;
	/**
	 * Set by start; nothing in this class clears it, so the loop ends only when the thread is
	 * interrupted.
	 */
	private boolean m_running;

	// 输入表单
	Form m_form;
	TextField[] m_fields;
	/**
	 * Id of the open form; formResult and formCancel branch on it.
	 */
	private int m_formId;
	Command m_cmdOk, m_cmdCancel, m_cmdBack;
	private ChatForm m_chatForm;
	/**
	 * Recipient id for the mail form; 0 makes the sendMail path address nobody in particular
	 * (goSendComplain uses it).
	 */
	private int m_mailTo;
	private String m_mailNick = "";

	/**
	 * Registers this as the instance getIns returns; init must run before start so the screen data
	 * and images exist.
	 */
	public MainCanvas(MainMidlet m) {
		m_ins = this;
		m_main = m;
	}

	public static MainCanvas getIns() {
		return m_ins;
	}

	public GameEngine getGameEngine() {
		return ge;
	}

	public GameEngine getEngine() {
		return ge;
	}

	// =====================================================================
	// 生命周期
	// =====================================================================

	public void init() {
		// Copies the virtual size into Const before Tools.initData and the screen modules
		// initialise.
		Const.SCREEN_WIDTH = SCREEN_WIDTH;
		Const.SCREEN_HEIGHT = SCREEN_HEIGHT;
		Tools.initData();
		loadingLen = 600;
		loadingH = 24;
		// Centres the 600 px loading bar in the 800 px layout: CENTER_X + (800 - 600) / 2 =
		// CENTER_X + 100.
		loadingX = CENTER_X + (800 - loadingLen) / 2;
		loadingY = CENTER_Y + 400;
		imgWait = Tools.loadImage("/res/pic/wait.png");
		imgLoginBack = Tools.loadImage("/res/pic/loginBack.png");
		BasicNewUI.init();
		Task.init();
		PlayerManager.init();
		m_rms = new RmsManager(this);
		// Hotkeys start from defaults here; setHotkey and saveHotkey change them later.
		resetHotkey();
		// Each saved value is read in one try block; the first failure leaves the rest at their
		// defaults.
		try {
			m_bSoundOn = m_main.getSavedSoundOn() == 1;
			m_user = m_main.getSavedUserName();
			m_pass = m_main.getSavedUserPass();
			m_sv_name = m_main.getSavedSvName();
			m_accType = m_main.getSavedAccType();
		} catch (Exception e) {
			Tools.print("saved user " + e);
		}
		// The Back command is the only canvas command; commandAction turns it into a KEY_RSOFT
		// press.
		setFullScreenMode(true);
		m_cmdBack = new Command("返回", 1, 1);
		addCommand(m_cmdBack);
		setCommandListener(this);
		m_waittoptip = Const.GameTip[Tools.rand.nextInt(Const.GameTip.length)];
		// Assigned directly instead of through setStatus; m_step is still 0, so the first update
		// starts the version-check thread.
		m_status = Const.MAIN_CHECK_VERSION;
		// Tells the activity to show this canvas; postMidlet only logs a failure.
		postMidlet(MainMidlet.MSG_GO_CANVAS);
	}

	public void start() {
		// A second call does nothing while the thread exists, so a single loop thread runs.
		if (m_thread != null) {
			return;
		}
		m_running = true;
		m_thread = new Thread(this, "MainCanvas");
		m_thread.start();
	}

	public void run() {
		// fps is the number of ticks in the last wall-clock second or more; it is updated once per
		// interval.
		long sec = System.currentTimeMillis();
		int frames = 0;
		while (m_running) {
			long t = System.currentTimeMillis();
			tick();
			frames++;
			if (t - sec >= 1000) {
				fps = frames;
				frames = 0;
				sec = t;
			}
			// Sleeps the rest of the 60 ms frame but never less than 5 ms, so a 70 ms tick still
			// sleeps 5 ms before the next one.
			long d = FRAME_MS - (System.currentTimeMillis() - t);
			try {
				Thread.sleep(d > 5 ? d : 5);
			} catch (InterruptedException e) {
				// An interrupt ends the thread; m_thread stays set, so start will not create a new
				// one.
				return;
			}
		}
	}

	/**
	 * 一帧：收网络帧、重绘、逻辑，然后清掉本帧的按键与触屏抬起(m_posRelX/Y 与 Canvas.upX/Y 两路，都由
	 * pollInput 给出)。先画后逻辑：游戏里有值只在 draw 里算出、由随后的 handle 读(如 DengXianAffire 的复活倒计时)
	 */
	void tick() {
		pollInput();
		try {
			dispatchNet();
		} catch (Exception e) {
			e.printStackTrace();
		}
		repaint();
		serviceRepaints();
		try {
			update();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Input for this frame is dropped here, after logic has run; a release only lasts one
		// frame unless holdRelease saves it.
		m_key_push = 0;
		m_hasRelease = false;
		// A saved release survives into the next frame only if some code called holdRelease during
		// this one; otherwise it is discarded.
		m_relHeld &= m_relHolding;
		m_relHolding = false;
		// Parks the framework's release point far off screen so no box test hits it until the next
		// release.
		Canvas.upX = Canvas.upY = -1000;
		long t = System.currentTimeMillis();
		// Heartbeats go only while connected, using the clock that connect reset.
		if (m_sock != null && t - m_lastBeat > HEART_BEAT_MS) {
			m_lastBeat = t;
			sendCmd(Const.MSG_CLIENT_HEART_BEAT, null, 0);
		}
	}

	private void postMidlet(int what) {
		// Sends a message id to the activity's handler on its thread; the canvas goes on without
		// waiting for it.
		try {
			MainActivity.getIns().getHandler().sendMessage(MainActivity.getIns().getHandler().obtainMessage(what));
		} catch (Exception e) {
			Tools.print("post " + what + " " + e);
		}
	}

	/**
	 * Images load only the first time; imgBtn loads together with imgLogo, so both are present or
	 * both are missing.
	 */
	public void initTitle() {
		if (imgLoginBack == null) {
			imgLoginBack = Tools.loadImage("/res/pic/loginBack.png");
		}
		if (imgLogo == null) {
			imgLogo = Tools.loadImage("/res/pic/logo.png");
			imgBtn = Tools.loadImage("/res/pic/loginBtn.png");
		}
		// Item 0 starts a login and item 1 switches account or registers; handleTitle uses the
		// same indexes for both variants.
		if (UC_VERSION) {
			m_titleMenu = new String[]{"进入游戏", "切换账号", "游戏说明", "关于游戏"};
		} else {
			m_titleMenu = new String[]{"登录游戏", "注册账号", "游戏说明", "关于游戏"};
		}
		m_titleSel = 0;
		MainMidlet.playBackGroundMusic(MainMidlet.INDEX_BGMUSIC_LOGIN);
	}

	public void goTitle() {
		initTitle();
		setStatus(Const.MAIN_TITLE);
	}

	/**
	 * Shows the resource label, switches to MAIN_UPDATERES, then starts the update; update retries
	 * through doUpdate after a failure message.
	 */
	public void goUpdate() {
		m_waittoptip = Const.strRes[Tools.RES_TYPE];
		setStatus(Const.MAIN_UPDATERES);
		m_main.doUpdate();
	}

	/**
	 * All state changes go through here because the send-on-step-1 logic and the timeout both read
	 * m_step and m_waitStart.
	 */
	private void setStatus(int st) {
		m_status = st;
		m_step = 0;
		m_waitStart = System.currentTimeMillis();
	}

	private void showMsg(String s) {
		m_msg = s;
	}

	private void failTo(int st, String s) {
		// Disconnecting first empties m_recvQ, so no reply from the abandoned request is handled
		// in the new state.
		disconnect();
		// The title state also rebuilds its menu and restarts its music through goTitle; a null
		// message clears any message on screen.
		if (st == Const.MAIN_TITLE) {
			goTitle();
		} else {
			setStatus(st);
		}
		showMsg(s);
	}

	/** UC 登录成功(MainMidlet.m_ucLoginType 1)：用 ucSid 登录账号服 */
	public void doPressLogin() {
		// m_autoCid is cleared so the role list is shown instead of entering a role automatically.
		m_accType = 1;
		m_autoCid = 0;
		setStatus(Const.MAIN_LOGIN2ACCSERVER);
	}

	/** UC 切换账号后登录成功(m_ucLoginType 2)：新账号，重新选服 */
	public void doPressSwitch() {
		// Clearing the saved server name and id means no server is preselected for the new
		// account.
		m_sv_name = "";
		m_curServerId = 0;
		doPressLogin();
	}

	/** 离开当前游戏会话，回到标题界面 */
	public void Exit() {
		// Sends 300 while the socket is still open, then closes it; dropping ge switches update
		// and paint back to the login screens.
		if (m_sock != null) {
			sendCmd(Const.MSG_CLIENT_CLOSECONN, null, 0);
		}
		disconnect();
		ge = null;
		CheckUI();
		m_tgtList = null;
		m_tgtList2 = null;
		m_tgtBar = null;
		goTitle();
	}

	/**
	 * Exit shows nothing of its own, so the message set here is what the title screen shows.
	 */
	public void ExitByNet() {
		Exit();
		showMsg("账号需要验证，请重新登录");
	}

	/** Exit 之后自动重新登录同一服务器并进入同一角色 */
	public void reLogin() {
		// Needs a previous session. MAIN_GSERVERWAIT connects to the remembered server and sends
		// 301, its reply sends 1, and recvRoleList then enters m_autoCid without showing the role
		// screen.
		if (m_uid == 0 && m_curCid == 0) {
			return;
		}
		m_fastReLogin = true;
		m_autoCid = m_curCid;
		setStatus(Const.MAIN_GSERVERWAIT);
	}

	/**
	 * The address is only stored; MAIN_KUAFU_LOGINWAIT connects to it on its second frame.
	 */
	public void beginKuaFuLogin(String ip, int port) {
		m_kuafuAddr = ip + ":" + port;
		setStatus(Const.MAIN_KUAFU_LOGINWAIT);
	}

	public void goLoginFromKf() {
		m_inKuafu = false;
		goTitle();
	}

	/**
	 * Uses the same path as a normal game-server login (MAIN_KUAFU2_LOGINWAIT shares the
	 * MAIN_GSERVERWAIT case), with the current role set to be entered automatically.
	 */
	public void startLoginFromKua() {
		m_autoCid = m_curCid;
		m_inKuafu = false;
		setStatus(Const.MAIN_KUAFU2_LOGINWAIT);
	}

	/**
	 * Drops references to the open forms, and switches the display back to the canvas only if
	 * something else is current.
	 */
	public void CheckUI() {
		m_form = null;
		m_chatForm = null;
		try {
			Display d = Display.getDisplay(m_main);
			if (d.getCurrent() != this) {
				d.setCurrent(this);
			}
		} catch (Exception e) {
			Tools.print("CheckUI " + e);
		}
	}

	/**
	 * paint shifts the picture 4 px left and right on alternate frames for 10 frames.
	 */
	public void startShake() {
		m_shake = 10;
	}

	/**
	 * Opens the URL in another activity; NEW_TASK is needed to start it from this context. A
	 * failure is only logged.
	 */
	public void go(String url) {
		try {
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MainActivity.getIns().startActivity(it);
		} catch (Exception e) {
			Tools.print("go " + url + " " + e);
		}
	}

	public int getCurServerId() {
		return m_curServerId;
	}

	/**
	 * Returns "" if the device query fails.
	 */
	public String getNetWorkType() {
		try {
			return MainActivity.m_mobileInfo.getNetWorkConnetedType();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Drops any role reordering recorded by adjustRole; recvRoleList calls it for each new list.
	 */
	public void resetAdjustData() {
		m_isAdjustSeted = false;
		m_selRole = new int[0];
		m_selRid = new int[0];
	}

	// =====================================================================
	// 设置与快捷键
	// =====================================================================

	public void setSndRecord() {
		// Sound setting is saved together with the account data.
		saveUser();
	}

	/** 记住账号、服务器与声音开关(MainMidlet 存进 SharedPreferences) */
	private void saveUser() {
		// Called after a successful account login and after choosing a server, so the next start
		// preselects the same account and server.
		try {
			m_main.saveUser(m_user, m_pass, m_sv_name, (byte) (m_bSoundOn ? 1 : 0), m_accType);
		} catch (Exception e) {
			Tools.print("saveUser " + e);
		}
	}

	/**
	 * Out-of-range indexes are ignored.
	 */
	public void setHotkey(int index, int cmd) {
		if (index >= 0 && index < m_hotkey.length) {
			m_hotkey[index] = cmd;
		}
	}

	/**
	 * Copies exactly m_hotkey.length entries, so def must have at least 18 values.
	 */
	public void resetHotkey() {
		int[] def = {8, 9, 10, 11, 14, 16, 4, 15, 17, 19, 5, 6, 7, 12, 13, 18, 20, 21};
		System.arraycopy(def, 0, m_hotkey, 0, m_hotkey.length);
	}

	/** 存进本地记录库，并像登录时那样发给服务器(145，槽 57..74 与 56) */
	public void saveHotkey() {
		// The local save comes first; the server copy is sent only while a game session exists.
		m_rms.saveMe();
		if (ge != null) {
			ge.reqSaveHotkeys();
		}
	}

	// =====================================================================
	// 按键与触屏
	// =====================================================================

	static int keyBit(int k) {
		// Digit key codes 48..57 map to bits 0..9: key '5' (53) gives 1 << 5 = 0x20. Codes -1..-7
		// give the direction, fire and soft keys, and any other code gives 0 and is ignored.
		if (k >= 48 && k <= 57) {
			return 1 << (k - 48);
		}
		switch (k) {
			case -1: return KEY_UP;
			case -2: return KEY_DOWN;
			case -3: return KEY_LEFT;
			case -4: return KEY_RIGHT;
			case -5: return KEY_FIRE;
			case -6: return KEY_LSOFT;
			case -7: return KEY_RSOFT;
		}
		return 0;
	}

	/**
	 * A press sets both the pending bit for this frame and the held bit for repeat.
	 */
	public void keyPressed(int keyCode) {
		int b = keyBit(keyCode);
		synchronized (m_inLock) {
			m_keyPend |= b;
			m_key_rp |= b;
		}
	}

	/**
	 * Only the held bit is cleared; a press that is still pending is kept, so a tap shorter than a
	 * frame is not lost.
	 */
	public void keyReleased(int keyCode) {
		m_key_rp &= ~keyBit(keyCode);
	}

	/**
	 * True from the 6th held frame on, every second frame (6, 8, 10 ...), which is one repeat
	 * about every 120 ms at 60 ms frames.
	 */
	public boolean checkRepeatKey() {
		return m_rpTicks > 5 && (m_rpTicks & 1) == 0;
	}

	/**
	 * 画布按虚拟屏幕大小绘制，桥接层把它缩放到真实屏幕，并把触屏坐标换回虚拟坐标(scale_x/scale_y)。
	 * 登录各界面按 800×480 排布：虚拟屏幕比它小(480×320)时，登录界面的画布就是 800×480，同样由桥接层缩放
	 */
	public int getWidth() {
		// For example, with SCREEN_HEIGHT 320 the login screens report 800 and the game reports
		// SCREEN_WIDTH.
		return m_status != Const.GAME_JH && SCREEN_HEIGHT < 480 ? 800 : SCREEN_WIDTH;
	}

	public int getHeight() {
		return m_status != Const.GAME_JH && SCREEN_HEIGHT < 480 ? 480 : SCREEN_HEIGHT;
	}

	/**
	 * Only records the press; pollInput gives the point to the target widgets on the loop thread.
	 */
	public void pointerPressed(int x, int y) {
		synchronized (m_inLock) {
			m_pressing = true;
			m_downPend = true;
			m_downX = x;
			m_downY = y;
		}
	}

	/**
	 * Drag points are read from Canvas.moveX/moveY (isDragRegion), so nothing is stored here.
	 */
	public void pointerDragged(int x, int y) {
	}

	/** 桥接层在抬起时调用；(-1,-1) 由游戏直接调用，表示作废本次抬起 */
	public void pointerReleased(int x, int y) {
		synchronized (m_inLock) {
			m_pressing = false;
			// The cancel path clears both the pending release and the one already delivered this
			// frame.
			if (x < 0 && y < 0) {
				m_relPend = false;
				m_hasRelease = false;
				m_posRelX = m_posRelY = -1;
				return;
			}
			m_relPend = true;
			m_relPendX = x;
			m_relPendY = y;
		}
	}

	/**
	 * Runs at the start of each tick under m_inLock, so the callbacks cannot change these fields
	 * while they are copied.
	 */
	private void pollInput() {
		synchronized (m_inLock) {
			m_key_push |= m_keyPend;
			m_keyPend = 0;
			// Counts frames while any key is held and restarts at 0 when all keys are up.
			m_rpTicks = m_key_rp != 0 ? m_rpTicks + 1 : 0;
			// Each press reaches the target widgets once, at the point where it started.
			if (m_downPend) {
				m_downPend = false;
				if (m_tgtList != null) {
					m_tgtList.downAt(m_downX, m_downY);
				}
				if (m_tgtList2 != null) {
					m_tgtList2.downAt(m_downX, m_downY);
				}
				if (m_tgtBar != null) {
					m_tgtBar.downAt(m_downY);
				}
			}
			// The release point goes to both m_posRelX/Y and Canvas.upX/Y so both kinds of test
			// see the same point; m_relInBox restarts so detectAnyPoint sees this release as
			// unclaimed.
			if (m_relPend) {
				m_relPend = false;
				m_hasRelease = true;
				m_relInBox = false;
				m_posRelX = Canvas.upX = m_relPendX;
				m_posRelY = Canvas.upY = m_relPendY;
			}
		}
	}

	/**
	 * Half-open box: with x 100 and w 50, px 100 is inside and px 150 is not.
	 */
	private static boolean inBox(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/** 手指仍按着，且按下点在框内 */
	public static boolean holded(int x, int y, int w, int h) {
		return Canvas.action == 0 && Canvas.downAt(x, y, w, h);
	}

	/**
	 * 本帧的触屏抬起点是否落在框内。clear 为 true 也不在本帧内用掉这次抬起(帧末 tick 清掉)：游戏里
	 * "全屏(true) && !面板内(true)" 的写法要在同一帧读到它两次；要立刻用掉须调 ClearpointerReleased
	 */
	public boolean isPointerReleasedInBox(int x, int y, int w, int h, boolean clear) {
		// A hit also marks the release as claimed, which detectAnyPoint and holdRelease read.
		if (m_hasRelease && inBox(m_posRelX, m_posRelY, x, y, w, h)) {
			m_relInBox = true;
			return true;
		}
		return false;
	}

	/** 手指按下时的点在框内且尚未抬起 */
	public boolean isPointerPressingInBox(int x, int y, int w, int h) {
		return m_pressing && inBox(Canvas.downX, Canvas.downY, x, y, w, h);
	}

	/** 手指按住(或拖动)的当前点在框内 */
	public boolean isDragRegion(int x, int y, int w, int h) {
		return m_pressing && inBox(Canvas.moveX, Canvas.moveY, x, y, w, h);
	}

	/**
	 * 本帧有抬起，且还没有哪个框认领它：界面先测自己的框(物品格选中提示)，再用它"点别处关闭"，
	 * 战斗里先问它再测敌人的框
	 */
	public boolean detectAnyPoint() {
		// Becomes false once any isPointerReleasedInBox test this frame has hit.
		return m_hasRelease && !m_relInBox;
	}

	/**
	 * Still holds the last release after its frame ends; check detectAnyPoint or m_hasRelease
	 * before treating it as new.
	 */
	public int GetPosReleaseX() {
		return m_posRelX;
	}

	public int GetPosReleaseY() {
		return m_posRelY;
	}

	/**
	 * Only m_hasRelease is cleared; the point and the claimed flag stay.
	 */
	public void ClearpointerReleased() {
		m_hasRelease = false;
	}

	/**
	 * 自动寻路一步没走完时游戏不读触屏：收起本帧还没有框认领的抬起，这一步走完那帧由 takeHeldRelease 交还，
	 * 只读到一次；哪一帧没人再收起，它就作废
	 */
	public void holdRelease() {
		if (m_hasRelease) {
			// A release already claimed by a box is not saved.
			m_relHeld = !m_relInBox;
			m_hasRelease = false;
		}
		m_relHolding = true;
	}

	/**
	 * Restores the saved release for this frame, including the framework point, from m_posRelX/Y.
	 */
	public void takeHeldRelease() {
		if (m_relHeld) {
			m_relHeld = false;
			m_hasRelease = true;
			Canvas.upX = m_posRelX;
			Canvas.upY = m_posRelY;
		}
	}

	/** 左右软键的触屏区：屏幕底部高 lfh 的两块，左块从 left 起宽 lfw，右块从 right 起宽 rfw */
	public void detectSoftKeys(int left, int lfw, int lfh, int right, int rfw) {
		// The row sits at the bottom of the screen: with SCREEN_HEIGHT 480, CENTER_Y 0 and lfh 60,
		// y is 420. A hit becomes a soft-key bit in m_key_push, so menu code treats a tap like a
		// key press.
		int y = SCREEN_HEIGHT - CENTER_Y - lfh;
		if (isPointerReleasedInBox(left, y, lfw, lfh, true)) {
			m_key_push |= KEY_LSOFT;
		}
		if (isPointerReleasedInBox(right, y, rfw, lfh, true)) {
			m_key_push |= KEY_RSOFT;
		}
	}

	/** drawSTWindow_MidScr / drawST_BK 画出的两个软键 */
	public void SetMenuSKPos() {
		// Boxes 110 px wide and 60 px high: left at CENTER_X + 10, right at CENTER_X + 800 - 10 -
		// 110 = CENTER_X + 680. They are 14 px taller than the drawn buttons.
		detectSoftKeys(CENTER_X + 10, SK_W, SK_H + 14, CENTER_X + 800 - 10 - SK_W, SK_W);
	}

	/** 游戏内菜单：左软键在左下角，右软键(返回)在右下角；b 为 true 时只检测右软键 */
	public void SetIngameMenuSKpos(boolean b) {
		// The right box starts at CENTER_X + 650 and is 130 px wide; when b is true the left box
		// moves to x -1000 so no tap can reach it.
		detectSoftKeys(b ? -1000 : CENTER_X, SK_W + 20, SK_H + 20, CENTER_X + 800 - SK_W - 20, SK_W + 20);
	}

	public void setTargetSuperListBox(SuperListBox s) {
		m_tgtList = s;
	}

	public SuperListBox getTargetSuperListBox() {
		return m_tgtList;
	}

	public void setTarget2ndSuperListBox(SuperListBox2nd s) {
		m_tgtList2 = s;
	}

	public void setTargetScrollbar(ScrollBar s) {
		m_tgtBar = s;
	}

	/**
	 * The canvas Back command becomes a pending KEY_RSOFT, seen on the next poll like the hardware
	 * key.
	 */
	public void commandAction(Command c, Displayable d) {
		if (d == this) {
			synchronized (m_inLock) {
				m_keyPend |= KEY_RSOFT;
			}
			return;
		}
		if (d == m_form) {
			Form f = m_form;
			// CheckUI runs before the result is handled, so formResult can open another form
			// (goInput) without it being cleared afterwards.
			CheckUI();
			if (c == m_cmdOk) {
				// Values are trimmed and kept in field order; formResult reads index 0, 1 and 2 by
				// meaning.
				String[] v = new String[m_fields.length];
				for (int i = 0; i < v.length; i++) {
					v[i] = m_fields[i].getString().trim();
				}
				formResult(m_formId, v);
			} else if (f != null) {
				formCancel(m_formId);
			}
		}
	}

	// =====================================================================
	// 输入表单
	// =====================================================================

	private void showForm(int id, String title, String[] labels, String[] values, int max, String note) {
		// When values is non-null it must have an entry for each label; a null entry becomes an
		// empty field.
		Form f = new Form("");
		f.setTitle(title);
		m_fields = new TextField[labels.length];
		for (int i = 0; i < labels.length; i++) {
			m_fields[i] = new TextField(labels[i], values == null || values[i] == null ? "" : values[i], max, 2048);
			f.append(m_fields[i]);
		}
		if (note != null) {
			f.append(new StringItem(null, note));
		}
		m_cmdOk = new Command("确定", 7, 1);
		m_cmdCancel = new Command("返回", 1, 1);
		f.addCommand(m_cmdOk);
		f.addCommand(m_cmdCancel);
		f.setCommandListener(this);
		// Storing the id and the form is what lets commandAction recognise this form and route its
		// result.
		m_formId = id;
		m_form = f;
		Display.getDisplay(m_main).setCurrent(f);
	}

	/**
	 * msg appears as a note under the fields; all four mail ids open the same two-field mail form
	 * under FORM_EMAIL_CONTENT, so its result always goes to sendMail.
	 */
	public void goInput(int formId, String msg) {
		switch (formId) {
			case Const.FORM_USERLOGIN_NAME:
				showForm(formId, "登录", new String[]{"账号:", "密码:"}, new String[]{m_user, m_pass}, 16, msg);
				break;
			case Const.FORM_USERREG_NAME:
				showForm(formId, "注册账号", new String[]{"账号(4-16位字母或数字):", "密码(4-16位字母或数字):", "确认密码:"},
						null, 16, msg);
				break;
			case Const.FORM_USER_VERIFY_REGIST:
			case Const.FORM_USER_VERIFY_LOGIN:
				showForm(formId, "实名认证", new String[]{"真实姓名:", "身份证号:"}, null, 18, msg);
				break;
			case Const.FORM_USER_VERIFY_SMS_MOBILE:
				showForm(formId, "短信验证", new String[]{"手机号:"}, null, 11, msg);
				break;
			case Const.FORM_USER_VERIFY_SMS_CODE:
				showForm(formId, "短信验证", new String[]{"验证码:"}, null, 8, msg);
				break;
			case Const.FORM_CREATECHAR_NAME:
				showForm(formId, "角色名", new String[]{"名字(" + Const.MIN_CHAR_NAME + "-" + Const.MAX_CHAR_NAME + "个字):"},
						new String[]{m_newName}, 12, msg);
				break;
			case Const.FORM_SET_SAFE_PASSWORD:
				showForm(formId, "安全锁", new String[]{"密码:", "确认密码:"}, null, 16, msg);
				break;
			case Const.FORM_MAIL_NICK:
			case Const.FORM_EMAIL_ID:
			case Const.FORM_EMAIL_NAME:
			case Const.FORM_EMAIL_CONTENT:
				showForm(Const.FORM_EMAIL_CONTENT, "发送信件", new String[]{"收件人:", "内容:"}, new String[]{m_mailNick, ""}, 100, msg);
				break;
			default:
				showForm(formId, msg == null ? "输入" : msg, new String[]{msg == null ? "请输入:" : msg}, null, 32, null);
				break;
		}
	}

	/**
	 * Every goInput branch sets m_form to the new form, so the image is appended under the prompt
	 * of that form.
	 */
	public void goInput(int formId, Image img) {
		goInput(formId, "请输入图中的答案");
		m_form.append(new ImageItem(null, img, 0, null));
	}

	/**
	 * Gives four in-game forms a title and prompt; any other id arrives with null and gets the
	 * generic prompt from the default branch.
	 */
	public void goInput(int formId) {
		String msg = null;
		switch (formId) {
			case Const.FORM_BANGPAI_BILL: msg = "帮派公告"; break;
			case Const.FORM_BANGPAI_SLOGAN: msg = "帮派宣言"; break;
			case Const.FORM_CREATE_BANGPAI: msg = "帮派名称"; break;
			case Const.FORM_PET_CHG_NAME: msg = "宠物新名字"; break;
		}
		goInput(formId, msg);
	}

	/** 表单确定：按表单 id 把输入交给等待它的地方 */
	private void formResult(int id, String[] v) {
		// The first field is the one most cases read; v[1] and v[2] are only read for forms that
		// have them.
		String s = v.length > 0 ? v[0] : "";
		switch (id) {
			case Const.FORM_USERLOGIN_NAME:
				if (s.length() == 0) {
					showMsg(Const.ErrorMsg[0]);
				} else if (v[1].length() == 0) {
					showMsg(Const.ErrorMsg[1]);
				} else {
					m_user = s;
					m_pass = v[1];
					m_accType = 0;
					setStatus(Const.MAIN_LOGIN2ACCSERVER);
				}
				break;
			case Const.FORM_USERREG_NAME:
				if (!isAccountText(s)) {
					showMsg(Const.ErrorMsg[13]);
				} else if (!isAccountText(v[1])) {
					showMsg(Const.ErrorMsg[14]);
				} else if (!v[1].equals(v[2])) {
					showMsg(Const.ErrorMsg[15]);
				} else {
					m_regName = s;
					m_regPass = v[1];
					// Registration with verification collects name and ID first; the verification
					// form's result then moves to MAIN_REGWAIT.
					if (m_isVerifyNeed) {
						setStatus(Const.MAIN_ACC_VERIFY_REG);
						goInput(Const.FORM_USER_VERIFY_REGIST, (String) null);
					} else {
						setStatus(Const.MAIN_REGWAIT);
					}
				}
				// After a validation error the state is still MAIN_USERREG; resetting m_step makes
				// update reopen the registration form once the message is dismissed.
				if (m_status == Const.MAIN_USERREG) {
					m_step = 0;
				}
				break;
			case Const.FORM_USER_VERIFY_REGIST:
			case Const.FORM_USER_VERIFY_LOGIN:
				if (s.length() == 0) {
					showMsg(Const.ErrorMsg[11]);
				} else if (v[1].length() == 0) {
					showMsg(Const.ErrorMsg[12]);
				} else if (id == Const.FORM_USER_VERIFY_REGIST) {
					m_realName = s;
					m_idCard = v[1];
					setStatus(Const.MAIN_REGWAIT);
				} else {
					sendVerify(0, s, v[1]);
				}
				break;
			case Const.FORM_USER_VERIFY_SMS_MOBILE:
				sendVerify(1, s, "");
				break;
			case Const.FORM_USER_VERIFY_SMS_CODE:
				sendVerify(2, s, "");
				break;
			case Const.FORM_CREATECHAR_NAME:
				// The name is kept even when invalid, so the create screen shows what was typed
				// next to the error.
				m_newName = s;
				String err = checkCharName(s);
				if (err != null) {
					showMsg(err);
				}
				break;
			// These ids come from in-game screens and call ge without a null check, so they must
			// only be opened during a game session.
			case Const.FORM_BANGPAI_BILL:
				ge.reqBangBill(s);
				break;
			case Const.FORM_BANGPAI_SLOGAN:
				ge.reqBangSlogan(s);
				break;
			case Const.FORM_CREATE_BANGPAI:
				ge.reqBangCreate(s);
				break;
			case Const.FORM_PET_CHG_NAME:
				ge.reqPet(7, ge.m_chgPetCurIdx, s);
				break;
			case Const.FORM_PUT_SAFE_PASSWORD_ITEM:
				ge.reqUnlockItem(ge.m_savedUnlockIdx, s);
				break;
			case Const.FORM_PUT_SAFE_PASSWORD_PET:
				ge.reqUnlockPet(ge.m_savedUnlockIdx, s);
				break;
			case Const.FORM_PUT_SAFE_PASSWORD_JIANYISTONE:
				ge.unlockCurJianYi(ge.m_savedUnlockIdx, s);
				break;
			case Const.FORM_PUT_SAFE_PASSWORD_YUANSHEN:
				ge.reqYuanshenUnlock(ge.m_savedUnlockIdx, s);
				break;
			case Const.FORM_PUT_SAFE_PASSWORD_FABAO:
				ge.reqFabaoExecUnLock(ge.m_savedUnlockIdx, s);
				break;
			case Const.FORM_PUT_SAFE_PASSWORD_JIANLING:
				ge.unlockCurJianling(ge.m_savedUnlockIdx, s);
				break;
			case Const.FORM_QUESTION_IMAGE:
				ge.goAnswerQuestionImage(s);
				break;
			case Const.FORM_INTERACT:
				ge.setInteractInput(0, s);
				break;
			case Const.FORM_SET_SAFE_PASSWORD:
				ge.setInteractInput(s, v[1]);
				break;
			case Const.FORM_EMAIL_CONTENT:
				// Empty content sends nothing; the typed recipient text goes as the nick next to
				// the id in m_mailTo.
				if (v[1].length() > 0) {
					sendMail(m_mailTo, s, v[1]);
				}
				break;
			default:
				Tools.print("input " + id + " -> " + s);
				break;
		}
	}

	/**
	 * Only the registration forms return to the title on cancel; other forms leave the current
	 * state as it is.
	 */
	private void formCancel(int id) {
		if (id == Const.FORM_USERREG_NAME || id == Const.FORM_USER_VERIFY_REGIST) {
			goTitle();
		}
	}

	/**
	 * 4 to 16 ASCII letters or digits: "abcd" passes, "ab_1" fails on '_', "abc" fails on length.
	 */
	static boolean isAccountText(String s) {
		if (s.length() < 4 || s.length() > 16) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')) {
				return false;
			}
		}
		return true;
	}

	/** 角色名检查：2 到 6 个字，只能是数字、字母或汉字；合格返回 null，否则返回错误提示 */
	static String checkCharName(String s) {
		// Null or empty gets its own message before the length and character checks.
		if (s == null || s.length() == 0) {
			return Const.ErrorMsg[10];
		}
		if (s.length() < Const.MIN_CHAR_NAME || s.length() > Const.MAX_CHAR_NAME) {
			return Const.ErrorMsg[8];
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= 0x4e00 && c <= 0x9fa5)) {
				return Const.ErrorMsg[8];
			}
		}
		return null;
	}

	/**
	 * Kept in m_chatForm so addChatExp and addChatShop can insert into it.
	 */
	public void goChatInput(int chn) {
		m_chatForm = new ChatForm(this, chn);
		Display.getDisplay(m_main).setCurrent(m_chatForm);
	}

	public void goBattleInput() {
		Display.getDisplay(m_main).setCurrent(new BattleForm(this));
	}

	public void goChargeInput(int ctype) {
		Display.getDisplay(m_main).setCurrent(new ChargeForm(this, ctype));
	}

	public void goSendMail() {
		goSendMail(0, "");
	}

	/**
	 * A null nick becomes "" so the form field and sendMail never receive null.
	 */
	public void goSendMail(int id, String nick) {
		m_mailTo = id;
		m_mailNick = nick == null ? "" : nick;
		goInput(Const.FORM_EMAIL_CONTENT, (String) null);
	}

	/** 邮件表单仍在时回到它(表情选择之后) */
	public void goMailInput() {
		// Returns to the same form object, keeping the text already typed.
		if (m_form != null && m_formId == Const.FORM_EMAIL_CONTENT) {
			Display.getDisplay(m_main).setCurrent(m_form);
		} else {
			goInput(Const.FORM_EMAIL_CONTENT, (String) null);
		}
	}

	/**
	 * Opens the mail form with id 0 and the complaint tag prefilled; its result goes through the
	 * same FORM_EMAIL_CONTENT path.
	 */
	public void goSendComplain(int idx) {
		m_mailTo = 0;
		m_mailNick = "GM";
		showForm(Const.FORM_EMAIL_CONTENT, "投诉", new String[]{"收件人:", "投诉内容:"}, new String[]{"GM", "[投诉" + idx + "]"}, 100, null);
	}

	public void addChatExp(int exp) {
		if (m_chatForm != null) {
			m_chatForm.addExp(exp);
		}
	}

	public void addChatShop(int ind) {
		if (m_chatForm != null) {
			m_chatForm.addShop(ind);
		}
	}

	/**
	 * If the mail form is not open it opens it first, then inserts the tag at the caret of the
	 * last field (the content). A failed insert is ignored.
	 */
	public void addMailExp(int exp) {
		if (m_form == null || m_formId != Const.FORM_EMAIL_CONTENT) {
			goSendMail(m_mailTo, m_mailNick);
		}
		TextField t = m_fields[m_fields.length - 1];
		try {
			t.insert("[#" + exp + "]", t.getCaretPosition());
		} catch (Exception e) {
		}
	}

	/** ChatForm/BattleForm(31)、ChargeForm(0) 结束：回到画布 */
	public void back(int formId) {
		Form keep = m_form;
		int keepId = m_formId;
		// CheckUI forgets both forms; for forms other than chat the mail form reference comes
		// back, so goMailInput can return to the typed text.
		CheckUI();
		if (formId != Const.FORM_CHAT) {
			m_form = keep;
			m_formId = keepId;
		}
	}

	// =====================================================================
	// 网络
	// =====================================================================

	private boolean connect(String addr) {
		// Parses "host:port" at the last colon ("host:7000" gives port 7000); without a colon port
		// 6010 is used. The connect waits up to 8 s and blocks the loop thread that long.
		disconnect();
		try {
			int p = addr.lastIndexOf(':');
			String host = p > 0 ? addr.substring(0, p) : addr;
			int port = p > 0 ? Integer.parseInt(addr.substring(p + 1).trim()) : 6010;
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host.trim(), port), 8000);
			s.setTcpNoDelay(true);
			m_sock = s;
			m_out = s.getOutputStream();
			m_curServerAddr = addr;
			m_lastBeat = System.currentTimeMillis();
			// Each socket gets its own reader, and every frame it queues is tagged with that
			// socket.
			startReader(s);
			Tools.print("connected " + addr);
			return true;
		} catch (Exception e) {
			Tools.print("connect " + addr + " " + e);
			m_sock = null;
			return false;
		}
	}

	/** The largest payload a frame may announce; a longer or negative one breaks the session. */
	private static final int MAX_FRAME = 1 << 20;

	/**
	 * Reads a 6-byte header (u16 command, i32 length), then exactly len payload bytes. A closed
	 * socket or EOF throws, queues a -1 entry and ends the thread.
	 */
	private void startReader(final Socket s) {
		new Thread("net-reader") {
			public void run() {
				try {
					DataInputStream in = new DataInputStream(s.getInputStream());
					byte[] h = new byte[6];
					while (true) {
						in.readFully(h);
						int cmd = Tools.readUShort(h, 0);
						int len = Tools.readInt(h, 2);
						// A negative or oversized length queues -2 and stops reading, because the
						// next header's position is unknown.
						if (len < 0 || len > MAX_FRAME) {
							// A broken frame: the stream can't be followed past it.
							synchronized (m_recvQ) {
								m_recvQ.addElement(new Object[]{new Integer(-2), new Integer(len), s});
							}
							return;
						}
						byte[] d = new byte[len];
						in.readFully(d);
						synchronized (m_recvQ) {
							m_recvQ.addElement(new Object[]{new Integer(cmd), new ReadStream(d), s});
						}
					}
				} catch (Exception e) {
					synchronized (m_recvQ) {
						m_recvQ.addElement(new Object[]{new Integer(-1), null, s});
					}
				}
			}
		}.start();
	}

	/**
	 * m_sock is cleared before the close, so the reader's -1 entry carries a stale socket and
	 * dispatchNet ignores it.
	 */
	private void disconnect() {
		Socket s = m_sock;
		m_sock = null;
		m_out = null;
		if (s != null) {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
		// Frames already queued from the old session are discarded.
		synchronized (m_recvQ) {
			m_recvQ.removeAllElements();
		}
	}

	/** 发送一条命令；buf 的前 len 字节在返回前复制，buf 可为 null(len 0) */
	public void sendCmd(int cmd, byte[] buf, int len) {
		byte[] f = new byte[6 + len];
		Tools.appendShort(f, 0, cmd);
		Tools.appendInt(f, 2, len);
		if (len > 0) {
			System.arraycopy(buf, 0, f, 6, len);
		}
		// m_out is read once into o, so the write uses one stream even if disconnect runs
		// meanwhile.
		OutputStream o = m_out;
		if (o == null) {
			Tools.print("sendCmd " + cmd + " dropped: not connected");
			return;
		}
		try {
			// Writes on the canvas lock so whole frames from different threads never interleave; a
			// 102 with no payload is a 6-byte frame.
			synchronized (this) {
				o.write(f);
				o.flush();
			}
		} catch (Exception e) {
			Tools.print("sendCmd " + cmd + " " + e);
		}
	}

	/**
	 * Writes s at off in m_buf and returns the offset just past it; null is written as an empty
	 * string.
	 */
	private int putStr(int off, String s) {
		return off + Tools.appendString2(m_buf, off, s == null ? "" : s);
	}

	/**
	 * Id 0 sends an error report (147) cut to 480 chars, which takes 960 bytes of text plus its
	 * length prefix and fits in the 1024-byte buffer; other ids send a mail with an empty nick.
	 */
	public void reqSendMail(int to, String text) {
		if (to == 0) {
			int off = putStr(0, text.length() > 480 ? text.substring(0, 480) : text);
			sendCmd(Const.MSG_CLIENT_COMMIT_ERR, m_buf, off);
		} else {
			sendMail(to, "", text);
		}
	}

	/**
	 * Content is cut to 200 chars before it is written after the id and nick.
	 */
	private void sendMail(int to, String nick, String text) {
		Tools.appendInt(m_buf, 0, to);
		int off = putStr(4, nick);
		off = putStr(off, text.length() > 200 ? text.substring(0, 200) : text);
		sendCmd(Const.MSG_CLIENT_MAIL, m_buf, off);
	}

	/**
	 * type 0 sends name and ID number, 1 a phone number, 2 a code; b is empty for the SMS types.
	 */
	private void sendVerify(int type, String a, String b) {
		m_buf[0] = (byte) type;
		int off = putStr(1, a);
		off = putStr(off, b);
		sendCmd(Const.MSG_CLIENT_ACCOUNT_VERIFY, m_buf, off);
	}

	/**
	 * Handles every queued frame in order within one tick; login-stage handling comes first and
	 * GameEngine gets whatever it does not handle.
	 */
	private void dispatchNet() {
		while (true) {
			Object[] f;
			synchronized (m_recvQ) {
				if (m_recvQ.isEmpty()) {
					return;
				}
				// Only the removal is under the lock; the frame is handled outside it, so the
				// reader thread is never blocked on a slow handler.
				f = (Object[]) m_recvQ.elementAt(0);
				m_recvQ.removeElementAt(0);
			}
			if (f[2] != m_sock) {
				continue;
			}
			int cmd = ((Integer) f[0]).intValue();
			// A broken frame in game shows an error code through the engine instead of leaving to
			// the title; outside the game it counts as a lost connection.
			if (cmd == -2) {
				if (ge != null) {
					disconnect();
					ge.setError(((Integer) f[1]).intValue());
					ge.m_errmsg = "网络数据出错，错误码 " + ge.errorcode;
				} else {
					onNetLost();
				}
				continue;
			}
			ReadStream rs = (ReadStream) f[1];
			if (rs == null) {
				onNetLost();
				continue;
			}
			if (!handleLoginCmd(cmd, rs) && ge != null) {
				ge.handleCommand(cmd, rs);
			}
		}
	}

	/**
	 * In game this leaves to the title with ErrorMsg[7]; in other login states it goes to the
	 * title with ErrorMsg[6]; on the title it only disconnects.
	 */
	private void onNetLost() {
		disconnect();
		if (m_status == Const.GAME_JH) {
			Exit();
			showMsg(Const.ErrorMsg[7]);
		} else if (m_status != Const.MAIN_TITLE) {
			failTo(Const.MAIN_TITLE, Const.ErrorMsg[6]);
		}
	}

	/**
	 * Reads one error byte; any index outside ErrorMsg, including a negative byte, gives
	 * ErrorMsg[7].
	 */
	private static String err(ReadStream rs) {
		int i = rs.decodeByte();
		return i >= 0 && i < Const.ErrorMsg.length ? Const.ErrorMsg[i] : Const.ErrorMsg[7];
	}

	/** 登录阶段的命令；已处理返回 true，其余交给 GameEngine */
	private boolean handleLoginCmd(int cmd, ReadStream rs) {
		// These three are handled in every state, including in game.
		switch (cmd) {
			case Const.MSG_SERVER_DISCONNECT: {
				String why = rs.decodeString();
				Exit();
				showMsg(why);
				return true;
			}
			case Const.MSG_SERVER_VERSION:
				failTo(Const.MAIN_TITLE, Const.ErrorMsg[3]);
				return true;
			case Const.MSG_SERVER_GETKUAFU_IP: {
				String ip = rs.decodeString();
				int port = rs.decodeInt();
				m_kuafuSid = rs.decodeInt();
				m_quickKuafu = true;
				Exit();
				beginKuaFuLogin(ip, port);
				return true;
			}
		}
		// In game, every other command goes to GameEngine, including the heartbeat reply.
		if (m_status == Const.GAME_JH) {
			return false;
		}
		switch (cmd) {
			case Const.MSG_SERVER_LOGIN2ACCSER_NEW:
				recvAccLogin(rs);
				return true;
			case Const.MSG_SERVER_REGISTER:
			case Const.MSG_SERVER_REGISTER_NEW:
				// A successful registration logs in at once with the new credentials;
				// MAIN_LOGIN2ACCSERVER opens a fresh connection for it.
				if (rs.decodeByte() == 0) {
					m_user = m_regName;
					m_pass = m_regPass;
					m_accType = 0;
					setStatus(Const.MAIN_LOGIN2ACCSERVER);
					showMsg("注册成功");
				} else {
					failTo(Const.MAIN_TITLE, err(rs));
				}
				return true;
			case Const.MSG_SERVER_ACCOUNT_VERIFY: {
				// After a sent SMS code request (type 1) the code form opens; any other success
				// logs in again through MAIN_LOGIN2ACCSERVER.
				int type = rs.decodeByte();
				if (rs.decodeByte() != 0) {
					showMsg(err(rs));
				} else if (type == 1) {
					goInput(Const.FORM_USER_VERIFY_SMS_CODE, "验证码已发送");
				} else {
					setStatus(Const.MAIN_LOGIN2ACCSERVER);
				}
				return true;
			}
			case Const.MSG_SERVER_LIST_SERVER:
				recvServerList(rs);
				return true;
			// Updates known servers by id and ignores unknown ids; after a refresh the list screen
			// returns.
			case Const.MSG_SERVER_SERVERSTATE: {
				int n = rs.decodeByte();
				for (int i = 0; i < n; i++) {
					short id = rs.decodeShort();
					byte st = rs.decodeByte();
					for (int j = 0; j < m_svId.length; j++) {
						if (m_svId[j] == id) {
							m_svState[j] = st;
						}
					}
				}
				if (m_status == Const.MAIN_SERVER_STATE) {
					setStatus(Const.MAIN_SERVER_LIST);
				}
				return true;
			}
			case Const.MSG_SERVER_LOGIN2GAME:
				// On success the game login (1) goes on the same connection with uid, key and
				// version.
				if (rs.decodeByte() == 0) {
					setStatus(Const.MAIN_LOGINWAIT);
					Tools.appendInt(m_buf, 0, m_uid);
					int off = putStr(4, m_key);
					off = putStr(off, VERSION_CODE);
					sendCmd(Const.MSG_CLIENT_LOGIN, m_buf, off);
				} else {
					failTo(Const.MAIN_TITLE, err(rs));
				}
				return true;
			case Const.MSG_SERVER_LOGIN:
				recvRoleList(rs);
				return true;
			case Const.MSG_SERVER_CREATE_CHAR:
				if (rs.decodeByte() == 0) {
					// The new role is appended and selected.
					m_rSel = addRole(rs);
					setStatus(Const.MAIN_SELCHAR);
				} else {
					setStatus(Const.MAIN_CREATECHAR);
					showMsg(err(rs));
				}
				return true;
			case Const.MSG_SERVER_DEL_CHAR: {
				// The error byte is read first when ret is non-zero, so the cid and state that
				// follow are read from the right position.
				String e = rs.decodeByte() != 0 ? err(rs) : null;
				int cid = rs.decodeInt();
				byte st = rs.decodeByte();
				int i = roleIndex(cid);
				if (e != null) {
					showMsg(e);
				} else if (i >= 0 && st == 2) {
					removeRole(i);
				} else if (i >= 0) {
					m_rDel[i] = st;
				}
				return true;
			}
			case Const.MSG_SERVER_LOGIN2KUAFU:
				if (rs.decodeByte() == 0) {
					// enterGame still sees MAIN_KUAFU_LOGINWAIT here and marks the engine as
					// cross-server.
					enterGame(m_curCid);
				} else {
					failTo(Const.MAIN_TITLE, err(rs));
				}
				return true;
			case Const.MSG_SERVER_HEART_BEAT:
			case Const.MSG_SERVER_QUERY_KUAFU:
				return true;
		}
		return false;
	}

	private void recvAccLogin(ReadStream rs) {
		// 0 stores the session and asks for servers, 1 opens the verification screen, anything
		// else returns to the title with the server's error.
		int ret = rs.decodeByte();
		if (ret == 0) {
			m_uid = rs.decodeInt();
			m_key = rs.decodeString();
			saveUser();
			reqServerList();
		} else if (ret == 1) {
			setStatus(Const.MAIN_ACC_VERIFY_LOGIN);
		} else {
			failTo(Const.MAIN_TITLE, err(rs));
		}
	}

	/**
	 * Sends 103 on the current connection and clears the old list, so the list screen shows its
	 * wait text and times out if no reply comes.
	 */
	private void reqServerList() {
		Tools.appendInt(m_buf, 0, AD_CODE);
		sendCmd(Const.MSG_CLIENT_LIST_SERVER, m_buf, 4);
		setStatus(Const.MAIN_SERVER_LIST);
		m_svId = new short[0];
	}

	/**
	 * Rebuilds all four arrays to exactly n entries; afterwards the selection is the last entry
	 * whose id equals lastId or whose name equals the saved name.
	 */
	private void recvServerList(ReadStream rs) {
		int n = rs.decodeByte();
		m_svId = new short[n];
		m_svName = new String[n];
		m_svState = new byte[n];
		m_svAddr = new String[n];
		for (int i = 0; i < n; i++) {
			m_svId[i] = rs.decodeShort();
			m_svName[i] = rs.decodeString();
			m_svState[i] = rs.decodeByte();
			m_svAddr[i] = rs.decodeString();
		}
		int last = rs.decodeShort();
		m_svSel = 0;
		for (int i = 0; i < n; i++) {
			// The loop does not stop at the first match: if entry 1 matches lastId and entry 4
			// matches the saved name, entry 4 is selected.
			if (m_svId[i] == last || m_svName[i].equals(m_sv_name)) {
				m_svSel = i;
			}
		}
	}

	private void recvRoleList(ReadStream rs) {
		if (rs.decodeByte() != 0) {
			failTo(Const.MAIN_TITLE, err(rs));
			return;
		}
		// Server time of day, paired with m_begintime so the clock can advance locally.
		m_hour = rs.decodeByte();
		m_min = rs.decodeByte();
		m_begintime = System.currentTimeMillis();
		int n = rs.decodeByte();
		// Arrays start empty and grow one role at a time in addRole, in server order.
		m_rCid = new int[0];
		m_rName = new String[0];
		m_rHead = new byte[0];
		m_rSex = new byte[0];
		m_rWuxing = new byte[0];
		m_rLevel = new short[0];
		m_rMenpai = new byte[0];
		m_rDel = new byte[0];
		for (int i = 0; i < n; i++) {
			addRole(rs);
		}
		m_rSel = 0;
		resetAdjustData();
		// roleIndex(0) is -1, so without a remembered role the selection or create screen is
		// shown; any role found is entered at once.
		int auto = roleIndex(m_autoCid);
		m_autoCid = 0;
		if (auto >= 0) {
			enterGame(m_rCid[auto]);
		} else {
			setStatus(n > 0 ? Const.MAIN_SELCHAR : Const.MAIN_CREATECHAR);
		}
	}

	/**
	 * Copies all eight arrays into ones a slot longer, then decodes the role's fields in wire
	 * order into the new slot; returns its index.
	 */
	private int addRole(ReadStream rs) {
		int n = m_rCid.length;
		int[] cid = new int[n + 1];
		String[] name = new String[n + 1];
		byte[] head = new byte[n + 1], sex = new byte[n + 1], wx = new byte[n + 1], mp = new byte[n + 1], del = new byte[n + 1];
		short[] lv = new short[n + 1];
		System.arraycopy(m_rCid, 0, cid, 0, n);
		System.arraycopy(m_rName, 0, name, 0, n);
		System.arraycopy(m_rHead, 0, head, 0, n);
		System.arraycopy(m_rSex, 0, sex, 0, n);
		System.arraycopy(m_rWuxing, 0, wx, 0, n);
		System.arraycopy(m_rLevel, 0, lv, 0, n);
		System.arraycopy(m_rMenpai, 0, mp, 0, n);
		System.arraycopy(m_rDel, 0, del, 0, n);
		cid[n] = rs.decodeInt();
		name[n] = rs.decodeString();
		head[n] = rs.decodeByte();
		sex[n] = rs.decodeByte();
		wx[n] = rs.decodeByte();
		lv[n] = rs.decodeShort();
		mp[n] = rs.decodeByte();
		del[n] = rs.decodeByte();
		m_rCid = cid;
		m_rName = name;
		m_rHead = head;
		m_rSex = sex;
		m_rWuxing = wx;
		m_rLevel = lv;
		m_rMenpai = mp;
		m_rDel = del;
		return n;
	}

	/**
	 * cid 0 never matches, so "no role" values never find an entry.
	 */
	private int roleIndex(int cid) {
		for (int i = 0; i < m_rCid.length; i++) {
			if (m_rCid[i] == cid && cid != 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Moves the role to the end, shifting later roles forward one place, then shortens m_rCid,
	 * whose length the screens use as the role count.
	 */
	private void removeRole(int i) {
		moveRole(i, m_rCid.length - 1);
		int n = m_rCid.length - 1;
		int[] cid = new int[n];
		System.arraycopy(m_rCid, 0, cid, 0, n);
		m_rCid = cid;
		// Selection moves back when it was on the removed last slot; with no roles left the create
		// screen opens.
		if (m_rSel >= n) {
			m_rSel = n - 1;
		}
		if (n == 0) {
			setStatus(Const.MAIN_CREATECHAR);
		}
	}

	/** 把第 from 个角色移到第 to 个位置(其余依次挪动) */
	private void moveRole(int from, int to) {
		// Moving from 1 to 3 swaps 1↔2 then 2↔3: role 1 ends at 3 and roles 2 and 3 move to 1 and
		// 2. m_selRole moves with them only when it has one entry per role.
		int step = to > from ? 1 : -1;
		for (int i = from; i != to; i += step) {
			int j = i + step;
			int c = m_rCid[i]; m_rCid[i] = m_rCid[j]; m_rCid[j] = c;
			String s = m_rName[i]; m_rName[i] = m_rName[j]; m_rName[j] = s;
			byte b = m_rHead[i]; m_rHead[i] = m_rHead[j]; m_rHead[j] = b;
			b = m_rSex[i]; m_rSex[i] = m_rSex[j]; m_rSex[j] = b;
			b = m_rWuxing[i]; m_rWuxing[i] = m_rWuxing[j]; m_rWuxing[j] = b;
			b = m_rMenpai[i]; m_rMenpai[i] = m_rMenpai[j]; m_rMenpai[j] = b;
			b = m_rDel[i]; m_rDel[i] = m_rDel[j]; m_rDel[j] = b;
			short l = m_rLevel[i]; m_rLevel[i] = m_rLevel[j]; m_rLevel[j] = l;
			if (m_selRole.length == m_rCid.length) {
				c = m_selRole[i]; m_selRole[i] = m_selRole[j]; m_selRole[j] = c;
			}
		}
	}

	/** 角色选择界面把选中角色前移一位：记下新顺序(m_selRole 原序号, m_selRid 角色 id)，进入游戏后发 290 */
	private void adjustRole(int i) {
		if (i <= 0 || i >= m_rCid.length) {
			return;
		}
		// Starts m_selRole as the identity order when missing; moving index 2 of [0,1,2] forward
		// gives [0,2,1].
		if (m_selRole.length != m_rCid.length) {
			m_selRole = new int[m_rCid.length];
			for (int k = 0; k < m_selRole.length; k++) {
				m_selRole[k] = k;
			}
		}
		moveRole(i, i - 1);
		m_selRid = new int[m_rCid.length];
		System.arraycopy(m_rCid, 0, m_selRid, 0, m_rCid.length);
		m_isAdjustSeted = true;
		m_rSel = i - 1;
	}

	/** 创建并启动 GameEngine，发 4(进入游戏) 与 146(存档值，加载要等它) */
	private void enterGame(int cid) {
		m_curCid = cid;
		// 上一个 GameEngine(Exit 或换服后丢下的)的 PlayerManager 还拿着旧角色和旧线程，先释放
		if (PlayerManager.ins != null) {
			PlayerManager.ins.destryLoadStep();
		}
		GameEngine.m_parent = this;
		// Each session gets a new 8192-byte send buffer.
		GameEngine.m_sendbuf = new byte[8192];
		ge = new GameEngine();
		// Read before setStatus(GAME_JH) below, while m_status still tells whether this is a
		// cross-server entry.
		ge.m_isInKuafu = m_status == Const.MAIN_KUAFU_LOGINWAIT;
		ge.init();
		Tools.appendInt(m_buf, 0, cid);
		sendCmd(Const.MSG_CLIENT_USE_CHAR, m_buf, 4);
		ge.reqGetSavedVal((byte) 95, (byte) 1);
		m_waittoptip = Const.GameTip[Tools.rand.nextInt(Const.GameTip.length)];
		m_waitprog = 0;
		// Setting GAME_JH here makes later frames go to ge for input, drawing and commands.
		setStatus(Const.GAME_JH);
	}

	// =====================================================================
	// 登录阶段逻辑
	// =====================================================================

	private void update() {
		// In game, all logic runs through GameEngine.handleKey and none of the login handling
		// below runs.
		if (m_status == Const.GAME_JH) {
			if (ge != null) {
				ge.handleKey();
			}
			return;
		}
		// Soft-key taps become key bits before the message check, so tapping either button also
		// dismisses a message.
		loginSoftKeys();
		// The dismissing input is consumed so it does not also act on the screen underneath.
		if (m_msg != null) {
			if (m_key_push != 0 || m_hasRelease) {
				m_msg = null;
				m_key_push = 0;
				m_hasRelease = false;
			}
			return;
		}
		long now = System.currentTimeMillis();
		boolean back = (m_key_push & KEY_RSOFT) != 0;
		switch (m_status) {
			case Const.MAIN_CHECK_VERSION:
				// After a version-check failure, a tap or fire retries by setting m_step back to
				// 0; matching is by prefix of the status text set by the checking thread.
				if (m_step == 1 && (m_waittip.startsWith("更新失败") || m_waittip.startsWith("获取文件长度失败")
						|| m_waittip.startsWith("下载出错") || m_waittip.startsWith("sd卡"))
						&& (m_hasRelease || (m_key_push & KEY_FIRE) != 0)) {
					m_step = 0;
				}
				if (m_step == 0) {
					// m_step 1 marks the check as running, so only one thread is started until a
					// failure resets it.
					m_step = 1;
					m_waittip = "检查版本中...";
					new Thread() {
						public void run() {
							m_main.doCheckVersion();
						}
					}.start();
				}
				break;
			case Const.MAIN_UPDATERES:
				// A failed resource update restarts on a tap or fire.
				if (m_waittip.startsWith("更新失败") && (m_hasRelease || (m_key_push & KEY_FIRE) != 0)) {
					m_main.doUpdate();
				}
				break;
			case Const.MAIN_TITLE:
				handleTitle();
				break;
			case Const.MAIN_INFOMATION:
			case Const.MAIN_ABOUT:
				if (back) {
					goTitle();
				}
				break;
			case Const.MAIN_USERREG:
				if (back) {
					goTitle();
				} else if (m_step++ == 0) {
					goInput(Const.FORM_USERREG_NAME, (String) null);
				}
				break;
			case Const.MAIN_ACC_VERIFY_REG:
			case Const.MAIN_ACC_VERIFY_LOGIN:
				if (back) {
					failTo(Const.MAIN_TITLE, null);
				} else if (isPointerReleasedInBox(CENTER_X + 200, CENTER_Y + 200, 180, 56, true)) {
					goInput(m_status == Const.MAIN_ACC_VERIFY_REG ? Const.FORM_USER_VERIFY_REGIST : Const.FORM_USER_VERIFY_LOGIN, (String) null);
				} else if (m_status == Const.MAIN_ACC_VERIFY_LOGIN && isPointerReleasedInBox(CENTER_X + 420, CENTER_Y + 200, 180, 56, true)) {
					goInput(Const.FORM_USER_VERIFY_SMS_MOBILE, (String) null);
				}
				break;
			case Const.MAIN_LOGIN2ACCSERVER:
				// On the second frame it connects to ips[ipIndex] and sends 249 with ucSid or 501
				// with the account fields; every int is written at off and skipped with off + 4.
				if (m_step++ == 1) {
					if (!connect(ips[ipIndex])) {
						failTo(Const.MAIN_TITLE, Const.ErrorMsg[6]);
					} else if (m_accType == 1) {
						int off = putStr(0, ucSid);
						Tools.appendInt(m_buf, off, AD_CODE);
						off = putStr(off + 4, VERSION_CODE);
						off = putStr(off, MOBILE_MODEL);
						sendCmd(Const.MSG_CLIENT_CHANNEL_CHECK, m_buf, off);
					} else {
						m_buf[0] = m_accType;
						int off = putStr(1, m_user);
						off = putStr(off, m_pass);
						Tools.appendInt(m_buf, off, AD_CODE);
						off = putStr(off + 4, VERSION_CODE);
						off = putStr(off, MOBILE_MODEL);
						sendCmd(Const.MSG_CLIENT_LOGIN2ACCSER_NEW, m_buf, off);
					}
				}
				waitOrCancel(now, back);
				break;
			case Const.MAIN_REGWAIT:
				// Registration also connects anew on its second frame and sends the four strings,
				// with real name and ID empty when not collected.
				if (m_step++ == 1) {
					if (!connect(ips[ipIndex])) {
						failTo(Const.MAIN_TITLE, Const.ErrorMsg[6]);
						break;
					}
					int off = putStr(0, m_regName);
					off = putStr(off, m_regPass);
					off = putStr(off, m_realName);
					off = putStr(off, m_idCard);
					sendCmd(Const.MSG_CLIENT_REGISTER_NEW, m_buf, off);
				}
				waitOrCancel(now, back);
				break;
			case Const.MAIN_SERVER_LIST:
				handleServerList(back);
				break;
			case Const.MAIN_SERVER_STATE:
				// Sends on the first frame with no new connection; the reply (173) returns to the
				// server list.
				if (m_step++ == 0) {
					sendCmd(Const.MSG_CLIENT_SERVERSTATE, null, 0);
				}
				waitOrCancel(now, back);
				break;
			case Const.MAIN_GSERVERWAIT:
			case Const.MAIN_KUAFU2_LOGINWAIT:
				// Reuses the open socket when there is one; otherwise it connects to the chosen
				// server or, with no address, the account server, then sends 301 with uid, key and
				// the short server id.
				if (m_step++ == 1) {
					String addr = m_curServerAddr;
					if (m_sock == null && !connect(addr.length() > 0 ? addr : ips[ipIndex])) {
						failTo(Const.MAIN_TITLE, Const.ErrorMsg[6]);
						break;
					}
					Tools.appendInt(m_buf, 0, m_uid);
					int off = putStr(4, m_key);
					Tools.appendShort(m_buf, off, m_curServerId);
					sendCmd(Const.MSG_CLIENT_LOGIN2GAME, m_buf, off + 2);
				}
				waitOrCancel(now, back);
				break;
			case Const.MAIN_KUAFU_LOGINWAIT:
				if (m_step++ == 1) {
					// connect overwrites m_curServerAddr with the cross-server address, so the
					// home address is saved first.
					String home = m_curServerAddr;
					if (!connect(m_kuafuAddr)) {
						failTo(Const.MAIN_TITLE, Const.ErrorMsg[6]);
						break;
					}
					m_curServerAddr = home; // 返回本服(162 op 13)连的仍是本服
					Tools.appendInt(m_buf, 0, m_uid);
					int off = putStr(4, m_key);
					Tools.appendInt(m_buf, off, m_kuafuSid);
					Tools.appendInt(m_buf, off + 4, m_curCid);
					sendCmd(Const.MSG_CLIENT_LOGIN2KUAFU, m_buf, off + 8);
				}
				waitOrCancel(now, back);
				break;
			// These states only wait; the replies handled in handleLoginCmd move on to the next
			// state.
			case Const.MAIN_LOGINWAIT:
			case Const.MAIN_CREATEWAIT:
			case Const.MAIN_ENTER_WAIT:
				waitOrCancel(now, back);
				break;
			case Const.MAIN_SELCHAR:
				handleSelChar(back);
				break;
			case Const.MAIN_CREATECHAR:
				handleCreateChar(back);
				break;
		}
	}

	/**
	 * Back goes to the title without a message; 20 s in the same state goes to the title with
	 * ErrorMsg[6].
	 */
	private void waitOrCancel(long now, boolean back) {
		if (back) {
			failTo(Const.MAIN_TITLE, null);
		} else if (now - m_waitStart > WAIT_TIMEOUT_MS) {
			failTo(Const.MAIN_TITLE, Const.ErrorMsg[6]);
		}
	}

	/** 登录界面(drawLoginTitleAndMenu)的左右两个按钮 */
	private void loginSoftKeys() {
		// y = CENTER_Y + 480 - 46 - 8 = CENTER_Y + 426, the row drawLoginTitleAndMenu draws the
		// buttons on.
		int y = CENTER_Y + 480 - SK_H - 8;
		if (isPointerReleasedInBox(CENTER_X + 10, y, SK_W, SK_H, true)) {
			m_key_push |= KEY_LSOFT;
		}
		if (isPointerReleasedInBox(CENTER_X + 800 - 10 - SK_W, y, SK_W, SK_H, true)) {
			m_key_push |= KEY_RSOFT;
		}
	}

	/**
	 * Items are 62 px apart: item 0 at CENTER_Y + 200, item 3 at CENTER_Y + 386.
	 */
	private int menuY(int i) {
		return CENTER_Y + 200 + i * 62;
	}

	/**
	 * Up and down wrap: with 4 items, up from 0 gives 3. Fire or the left soft key picks the
	 * highlighted item, a tap on an item picks it, and the right soft key asks to exit before any
	 * choice is acted on.
	 */
	private void handleTitle() {
		int n = m_titleMenu.length;
		if ((m_key_push & KEY_UP) != 0) {
			m_titleSel = (m_titleSel + n - 1) % n;
		} else if ((m_key_push & KEY_DOWN) != 0) {
			m_titleSel = (m_titleSel + 1) % n;
		}
		int sel = (m_key_push & (KEY_FIRE | KEY_LSOFT)) != 0 ? m_titleSel : -1;
		for (int i = 0; i < n; i++) {
			if (isPointerReleasedInBox(CENTER_X + 310, menuY(i), 180, 56, true)) {
				m_titleSel = sel = i;
			}
		}
		if ((m_key_push & KEY_RSOFT) != 0) {
			postMidlet(MainMidlet.MSG_EXIT_TIP);
			return;
		}
		switch (sel) {
			case 0:
				if (UC_VERSION) {
					MainMidlet.m_ucLoginType = 1;
					if (ucSid == null || ucSid.length() == 0) {
						m_main.goUCLogin();
					} else {
						doPressLogin();
					}
				} else {
					goInput(Const.FORM_USERLOGIN_NAME, (String) null);
				}
				break;
			case 1:
				if (UC_VERSION) {
					m_main.goUCServerList();
				} else {
					setStatus(Const.MAIN_USERREG);
				}
				break;
			case 2:
			case 3:
				// The text is fetched on a new thread and shows a loading message until then; a
				// null result shows ErrorMsg[6].
				final boolean about = sel == 3;
				m_infoText = "读取中...";
				setStatus(about ? Const.MAIN_ABOUT : Const.MAIN_INFOMATION);
				new Thread() {
					public void run() {
						String s = about ? MainActivity.getCopyright() : MainActivity.getUserProtocal();
						m_infoText = s == null ? Const.ErrorMsg[6] : s;
					}
				}.start();
				break;
		}
	}

	/**
	 * Two-column grid: up and down move by 2 and stop at the edges, so with 5 servers down from 3
	 * stays at 3. Only the first 10 servers are drawn and can be tapped.
	 */
	private void handleServerList(boolean back) {
		if (back) {
			failTo(Const.MAIN_TITLE, null);
			return;
		}
		if ((m_key_push & KEY_LSOFT) != 0) {
			setStatus(Const.MAIN_SERVER_STATE);
			return;
		}
		int n = m_svId.length;
		// With no list yet, only the timeout runs, counting from reqServerList.
		if (n == 0) {
			waitOrCancel(System.currentTimeMillis(), false);
			return;
		}
		if ((m_key_push & KEY_UP) != 0 && m_svSel >= 2) {
			m_svSel -= 2;
		} else if ((m_key_push & KEY_DOWN) != 0 && m_svSel + 2 < n) {
			m_svSel += 2;
		} else if ((m_key_push & KEY_LEFT) != 0 && m_svSel > 0) {
			m_svSel--;
		} else if ((m_key_push & KEY_RIGHT) != 0 && m_svSel + 1 < n) {
			m_svSel++;
		}
		int sel = (m_key_push & KEY_FIRE) != 0 ? m_svSel : -1;
		for (int i = 0; i < n && i < 10; i++) {
			if (isPointerReleasedInBox(svX(i), svY(i), 360, 56, true)) {
				m_svSel = sel = i;
			}
		}
		if (sel < 0) {
			return;
		}
		// Servers in state 0 are refused with a message.
		if (m_svState[sel] == 0) {
			showMsg("服务器维护中，请稍后再试");
			return;
		}
		m_curServerId = m_svId[sel];
		m_sv_name = m_svName[sel];
		String addr = m_svAddr[sel];
		// A different non-empty address drops the connection so MAIN_GSERVERWAIT connects to it;
		// an empty or equal address keeps the current connection.
		if (addr.length() > 0 && !addr.equals(m_curServerAddr)) {
			disconnect();
			m_curServerAddr = addr;
		}
		saveUser();
		setStatus(Const.MAIN_GSERVERWAIT);
	}

	/**
	 * Two columns 380 px apart and rows 66 px apart: server 3 is at (CENTER_X + 410, CENTER_Y +
	 * 146).
	 */
	private int svX(int i) {
		return CENTER_X + 30 + (i % 2) * 380;
	}

	private int svY(int i) {
		return CENTER_Y + 80 + (i / 2) * 66;
	}

	/**
	 * Role cards form three columns 255 px apart and rows 165 px apart.
	 */
	private int roleX(int i) {
		return CENTER_X + 25 + (i % 3) * 255;
	}

	private int roleY(int i) {
		return CENTER_Y + 70 + (i / 3) * 165;
	}

	/**
	 * Create, delete/restore and move-forward buttons, 130 px apart in the soft-key row.
	 */
	private int actX(int i) {
		return CENTER_X + 150 + i * 130;
	}

	/**
	 * The confirm box is modal; its confirm sends 118 for a normal role and 120 for one waiting
	 * for deletion. Back from the role screen asks for the server list again.
	 */
	private void handleSelChar(boolean back) {
		int n = m_rCid.length;
		if (m_askDel) {
			if ((m_key_push & (KEY_LSOFT | KEY_FIRE)) != 0 || isPointerReleasedInBox(CENTER_X + 250, CENTER_Y + 250, 120, 50, true)) {
				m_askDel = false;
				Tools.appendInt(m_buf, 0, m_rCid[m_rSel]);
				sendCmd(m_rDel[m_rSel] == 0 ? Const.MSG_CLIENT_DEL_CHAR : Const.MSG_CLIENT_UNDEL_CHAR, m_buf, 4);
			} else if (back || isPointerReleasedInBox(CENTER_X + 430, CENTER_Y + 250, 120, 50, true)) {
				m_askDel = false;
			}
			return;
		}
		if (back) {
			reqServerList();
			return;
		}
		if ((m_key_push & KEY_LEFT) != 0 && m_rSel > 0) {
			m_rSel--;
		} else if ((m_key_push & KEY_RIGHT) != 0 && m_rSel + 1 < n) {
			m_rSel++;
		}
		for (int i = 0; i < n; i++) {
			if (isPointerReleasedInBox(roleX(i), roleY(i), 240, 150, true)) {
				m_rSel = i;
			}
		}
		int y = CENTER_Y + 480 - SK_H - 8;
		// Each button is offered under the same count condition drawLogin uses to draw it, so only
		// visible buttons respond.
		if (n < Const.MAX_LOGINPLAYERS && isPointerReleasedInBox(actX(0), y, 120, SK_H, true)) {
			m_newName = "";
			m_newSex = 0;
			m_newWuxing = 1;
			setStatus(Const.MAIN_CREATECHAR);
		} else if (n > 0 && isPointerReleasedInBox(actX(1), y, 120, SK_H, true)) {
			m_askDel = true;
		} else if (n > 1 && isPointerReleasedInBox(actX(2), y, 120, SK_H, true)) {
			adjustRole(m_rSel);
		} else if (n > 0 && (m_key_push & (KEY_LSOFT | KEY_FIRE)) != 0) {
			// A role waiting for deletion cannot be entered until restored.
			if (m_rDel[m_rSel] != 0) {
				showMsg("该角色等待删除中，请先恢复");
			} else {
				// enterGame switches straight to GAME_JH, so this wait state lasts only inside
				// this call.
				setStatus(Const.MAIN_ENTER_WAIT);
				enterGame(m_rCid[m_rSel]);
			}
		}
	}

	/**
	 * Back returns to the role screen when roles exist, or otherwise to the server list.
	 */
	private void handleCreateChar(boolean back) {
		if (back) {
			if (m_rCid.length > 0) {
				setStatus(Const.MAIN_SELCHAR);
			} else {
				reqServerList();
			}
			return;
		}
		for (int i = 0; i < 2; i++) {
			if (isPointerReleasedInBox(CENTER_X + 60 + i * 120, CENTER_Y + 90, 100, 50, true)) {
				m_newSex = (byte) i;
			}
		}
		for (int i = 0; i < 5; i++) {
			if (isPointerReleasedInBox(CENTER_X + 60 + i * 100, CENTER_Y + 170, 90, 50, true)) {
				m_newWuxing = (byte) (i + 1);
			}
		}
		// Keys move the element choice within 1..5 as well as the taps above.
		if ((m_key_push & KEY_LEFT) != 0 && m_newWuxing > 1) {
			m_newWuxing--;
		} else if ((m_key_push & KEY_RIGHT) != 0 && m_newWuxing < 5) {
			m_newWuxing++;
		}
		// A tap on the name box or fire opens the name form and ends this frame's handling.
		if (isPointerReleasedInBox(CENTER_X + 60, CENTER_Y + 260, 400, 50, true) || (m_key_push & KEY_FIRE) != 0) {
			goInput(Const.FORM_CREATECHAR_NAME, (String) null);
			return;
		}
		if ((m_key_push & KEY_LSOFT) != 0) {
			String e = checkCharName(m_newName);
			if (e != null) {
				showMsg(e);
				return;
			}
			int off = putStr(0, m_newName);
			m_buf[off++] = m_newSex;
			m_buf[off++] = m_newWuxing;
			// The head sent is sex * 5 + wuxing, the same number drawCreateChar uses for the
			// portrait: a female (1) with element 3 gets head 8.
			m_buf[off++] = (byte) (m_newSex * 5 + m_newWuxing);
			sendCmd(Const.MSG_CLIENT_CREATE_CHAR, m_buf, off);
			setStatus(Const.MAIN_CREATEWAIT);
		}
	}

	// =====================================================================
	// 绘制
	// =====================================================================

	public void paint(Graphics g) {
		// The shake offset is undone after drawing even if drawing threw, so the translation never
		// builds up across frames.
		int dx = 0;
		try {
			if (m_shake > 0) {
				m_shake--;
				// The counter is decremented first, so from 10 the frames go 9 odd (-4), 8 even
				// (+4), and so on down to 0.
				dx = (m_shake & 1) == 0 ? 4 : -4;
				g.translate(dx, 0);
			}
			if (m_status == Const.GAME_JH) {
				if (ge != null) {
					ge.show(g);
				}
			} else {
				drawLogin(g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dx != 0) {
			g.translate(-dx, 0);
		}
	}

	/**
	 * Indexed by server state & 3 and by element - 1, in the order the wire values use.
	 */
	private static final String[] SV_STATE = {"维护", "流畅", "繁忙", "爆满"};
	private static final int[] SV_COLOR = {0x808080, 0x30c030, 0xe0c000, 0xe03030};
	private static final int[] WX_COLOR = {0xe0c040, 0x40a040, 0x4080e0, 0xe05030, 0xa07040};

	/**
	 * Clips to the full reported canvas so a clip left by the last frame does not cut the login
	 * screens.
	 */
	private void drawLogin(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		switch (m_status) {
			case Const.MAIN_CHECK_VERSION:
			case Const.MAIN_UPDATERES:
				drawLoginTitleAndMenu(g, m_status == Const.MAIN_CHECK_VERSION ? "版本检查" : "资源更新", null, null);
				drawWait(g, m_waittip);
				drawCenterText(g, m_waittip2, CENTER_Y + 330, 0xffffff);
				Tools.DrawTextWarp(g, m_waittoptip, CENTER_X + 60, CENTER_Y + 270, 680, 0xffff80, 28);
				break;
			case Const.MAIN_TITLE:
				drawLoginTitleAndMenu(g, null, null, "退出");
				for (int i = 0; i < m_titleMenu.length; i++) {
					drawButton(g, CENTER_X + 310, menuY(i), 180, 56, m_titleMenu[i], i == m_titleSel);
				}
				g.setColor(0xffffff);
				g.drawSizedString("v" + FULL_VERSION + (m_sv_name.length() > 0 ? "  上次登录: " + m_sv_name : ""), 16,
						CENTER_X + 10, CENTER_Y + 10, Graphics.TOP | Graphics.LEFT);
				break;
			case Const.MAIN_INFOMATION:
			case Const.MAIN_ABOUT:
				drawLoginTitleAndMenu(g, m_status == Const.MAIN_ABOUT ? "关于游戏" : "游戏说明", null, "返回");
				drawYellowBack(g, CENTER_X + 40, CENTER_Y + 70, 720, 340);
				Tools.DrawTextWarp(g, m_infoText == null ? "" : m_infoText, CENTER_X + 52, CENTER_Y + 80, 696, 0x402000, 0);
				break;
			case Const.MAIN_ACC_VERIFY_REG:
			case Const.MAIN_ACC_VERIFY_LOGIN:
				drawLoginTitleAndMenu(g, "账号认证", null, "返回");
				drawCenterText(g, "根据规定，账号需要完成认证", CENTER_Y + 140, 0xffffff);
				drawButton(g, CENTER_X + 200, CENTER_Y + 200, 180, 56, "实名认证", false);
				if (m_status == Const.MAIN_ACC_VERIFY_LOGIN) {
					drawButton(g, CENTER_X + 420, CENTER_Y + 200, 180, 56, "短信验证", false);
				}
				break;
			case Const.MAIN_SERVER_LIST:
				drawLoginTitleAndMenu(g, "选择服务器", "刷新", "返回");
				if (m_svId.length == 0) {
					drawWait(g, "获取服务器列表...");
				}
				for (int i = 0; i < m_svId.length && i < 10; i++) {
					drawButton(g, svX(i), svY(i), 360, 56, null, i == m_svSel);
					g.setColor(0xffffff);
					g.drawSizedString(m_svName[i], 22, svX(i) + 20, svY(i) + 14, Graphics.TOP | Graphics.LEFT);
					// Masking with 3 keeps any byte inside the four-entry tables.
					int st = m_svState[i] & 3;
					g.setColor(SV_COLOR[st]);
					g.fillRect(svX(i) + 250, svY(i) + 18, 20, 20);
					g.drawSizedString(SV_STATE[st], 20, svX(i) + 280, svY(i) + 16, Graphics.TOP | Graphics.LEFT);
				}
				break;
			case Const.MAIN_SELCHAR:
				drawLoginTitleAndMenu(g, "选择角色", "进入", "返回");
				for (int i = 0; i < m_rCid.length; i++) {
					drawRoleCard(g, i);
				}
				int y = CENTER_Y + 480 - SK_H - 8;
				if (m_rCid.length < Const.MAX_LOGINPLAYERS) {
					drawButton(g, actX(0), y, 120, SK_H, "创建", false);
				}
				if (m_rCid.length > 0) {
					// The label follows the selected role's delete flag, matching the command the
					// confirm box will send.
					drawButton(g, actX(1), y, 120, SK_H, m_rDel[m_rSel] == 0 ? "删除" : "恢复", false);
				}
				if (m_rCid.length > 1) {
					drawButton(g, actX(2), y, 120, SK_H, "前移", false);
				}
				if (m_askDel) {
					drawBox(g, CENTER_X + 200, CENTER_Y + 150, 400, 180, 0x402818);
					drawCenterText(g, (m_rDel[m_rSel] == 0 ? "确定删除角色 " : "确定恢复角色 ") + m_rName[m_rSel] + " ?", CENTER_Y + 190, 0xffffff);
					drawButton(g, CENTER_X + 250, CENTER_Y + 250, 120, 50, "确定", true);
					drawButton(g, CENTER_X + 430, CENTER_Y + 250, 120, 50, "取消", false);
				}
				break;
			case Const.MAIN_CREATECHAR:
				drawCreateChar(g);
				break;
			// The wait states all share this screen, and waitText gives each its line.
			default:
				drawLoginTitleAndMenu(g, null, null, "取消");
				drawWait(g, waitText());
				break;
		}
		// The message box is drawn over every screen, matching update's modal handling.
		if (m_msg != null) {
			drawBox(g, CENTER_X + 150, CENTER_Y + 170, 500, 140, 0x402818);
			g.setColor(0xffffff);
			Tools.DrawTextWarp(g, m_msg, CENTER_X + 170, CENTER_Y + 190, 460, 0xffffff, 0);
			drawCenterText(g, "(点击继续)", CENTER_Y + 275, 0xc0c0c0);
		}
	}

	/**
	 * Returns "" for states without a wait line.
	 */
	private String waitText() {
		switch (m_status) {
			case Const.MAIN_LOGIN2ACCSERVER: return "正在连接账号服务器...";
			case Const.MAIN_REGWAIT: return "正在注册...";
			case Const.MAIN_SERVER_STATE: return "正在查询服务器状态...";
			case Const.MAIN_GSERVERWAIT: return "正在连接游戏服务器 " + m_sv_name + "...";
			case Const.MAIN_LOGINWAIT: return "正在登录...";
			case Const.MAIN_CREATEWAIT: return "正在创建角色...";
			case Const.MAIN_ENTER_WAIT: return "正在进入游戏...";
			case Const.MAIN_KUAFU_LOGINWAIT: return "正在进入跨服...";
			case Const.MAIN_KUAFU2_LOGINWAIT: return "正在返回本服...";
			case Const.MAIN_USERREG: return "注册账号";
		}
		return "";
	}

	/**
	 * Element values outside 1..5 are drawn as 1; the sect name is shown only for values
	 * 1..MenPai.length; the card is outlined twice when selected.
	 */
	private void drawRoleCard(Graphics g, int i) {
		int x = roleX(i), y = roleY(i);
		int wx = m_rWuxing[i] >= 1 && m_rWuxing[i] <= 5 ? m_rWuxing[i] : 1;
		drawBox(g, x, y, 240, 150, i == m_rSel ? 0x806030 : 0x503820);
		g.setColor(WX_COLOR[wx - 1]);
		g.fillRect(x + 8, y + 8, 8, 134);
		Image h = Tools.loadImage("/res/pic/head" + m_rHead[i] + ".png");
		Tools.drawImage(g, h, x + 24, y + 20);
		g.setColor(0xffffff);
		g.drawSizedString(m_rName[i], 22, x + 100, y + 20, Graphics.TOP | Graphics.LEFT);
		g.drawSizedString(m_rLevel[i] + "级 " + Const.XiangName[wx - 1] + (m_rSex[i] == 0 ? " 男" : " 女"), 18,
				x + 100, y + 56, Graphics.TOP | Graphics.LEFT);
		if (m_rMenpai[i] > 0 && m_rMenpai[i] <= Const.MenPai.length) {
			g.drawSizedString(Const.MenPai[m_rMenpai[i] - 1], 18, x + 100, y + 86, Graphics.TOP | Graphics.LEFT);
		}
		if (m_rDel[i] != 0) {
			g.setColor(0xff4040);
			g.drawSizedString("等待删除", 18, x + 100, y + 116, Graphics.TOP | Graphics.LEFT);
		}
		if (i == m_rSel) {
			g.setColor(0xffe060);
			g.drawRect(x, y, 239, 149);
			g.drawRect(x + 1, y + 1, 237, 147);
		}
	}

	/**
	 * The portrait uses sex * 5 + wuxing, the head value handleCreateChar sends, and the stats use
	 * the row for the chosen element.
	 */
	private void drawCreateChar(Graphics g) {
		drawLoginTitleAndMenu(g, "创建角色", "创建", "返回");
		g.setColor(0xffffff);
		g.drawSizedString("性别", 20, CENTER_X + 60, CENTER_Y + 64, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < 2; i++) {
			drawButton(g, CENTER_X + 60 + i * 120, CENTER_Y + 90, 100, 50, i == 0 ? "男" : "女", m_newSex == i);
		}
		g.setColor(0xffffff);
		g.drawSizedString("五行", 20, CENTER_X + 60, CENTER_Y + 146, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < 5; i++) {
			int x = CENTER_X + 60 + i * 100;
			drawBox(g, x, CENTER_Y + 170, 90, 50, WX_COLOR[i]);
			if (m_newWuxing == i + 1) {
				g.setColor(0xffffff);
				g.drawRect(x - 2, CENTER_Y + 168, 93, 53);
			}
			g.setColor(0);
			g.drawSizedString(Const.XiangName[i], 24, x + 45, CENTER_Y + 180, Graphics.TOP | Graphics.HCENTER);
		}
		drawYellowBack(g, CENTER_X + 60, CENTER_Y + 260, 400, 50);
		g.setColor(m_newName.length() > 0 ? 0x402000 : 0x908070);
		g.drawSizedString(m_newName.length() > 0 ? m_newName : "点击输入名字", 22, CENTER_X + 75, CENTER_Y + 272,
				Graphics.TOP | Graphics.LEFT);
		drawYellowBack(g, CENTER_X + 560, CENTER_Y + 70, 200, 240);
		Tools.drawImage(g, Tools.loadImage("/res/pic/head" + (m_newSex * 5 + m_newWuxing) + ".png"), CENTER_X + 630, CENTER_Y + 80);
		for (int i = 0; i < Const.PropertyName.length; i++) {
			g.setColor(0x402000);
			g.drawSizedString(Const.PropertyName[i] + "  " + Const.XiangProperty[m_newWuxing - 1][i], 20,
					CENTER_X + 580, CENTER_Y + 160 + i * 34, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * The top row of imgWait is the empty bar and the row below it the filling, drawn m_waitprog
	 * wide; each call advances it 8 px and wraps at loadingLen.
	 */
	private void drawWait(Graphics g, String text) {
		drawCenterText(g, text, CENTER_Y + 200, 0xffffff);
		Tools.drawImage(g, imgWait, 0, 0, loadingLen, loadingH, loadingX, CENTER_Y + 240);
		Tools.drawImage(g, imgWait, 0, loadingH, m_waitprog, loadingH, loadingX, CENTER_Y + 240);
		m_waitprog = (m_waitprog + 8) % loadingLen;
	}

	/**
	 * Centred on CENTER_X + 400; null or empty text draws nothing.
	 */
	private static void drawCenterText(Graphics g, String s, int y, int color) {
		if (s != null && s.length() > 0) {
			g.setColor(color);
			g.drawSizedString(s, 22, CENTER_X + 400, y, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * imgBtn is used only when it is exactly w wide and 2h high, with the normal state on top and
	 * the focused state below; any other size falls back to a coloured box.
	 */
	private void drawButton(Graphics g, int x, int y, int w, int h, String s, boolean focus) {
		if (imgBtn != null && w == imgBtn.getWidth() && h * 2 == imgBtn.getHeight()) {
			Tools.drawImage(g, imgBtn, 0, focus ? h : 0, w, h, x, y);
		} else {
			drawBox(g, x, y, w, h, focus ? 0xc08030 : 0x704820);
		}
		if (s != null) {
			g.setColor(0xffffff);
			g.drawSizedString(s, 22, x + w / 2, y + (h - Tools.fh()) / 2, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/** 登录各界面的底图：背景、标题、左右两个按钮(左=确认，右=返回)；GameEngine 的加载画面也用它 */
	public void drawLoginTitleAndMenu(Graphics g, String title, String left, String right) {
		g.setColor(0x1a1008);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (imgLoginBack != null) {
			g.drawImage(imgLoginBack, CENTER_X, CENTER_Y, Graphics.TOP | Graphics.LEFT);
		}
		if (title != null) {
			drawBox(g, CENTER_X + 250, CENTER_Y + 8, 300, 48, 0x5a3418);
			drawCenterText(g, title, CENTER_Y + 18, 0xffe8a0);
		} else if (imgLogo != null) {
			g.drawImage(imgLogo, CENTER_X + 400, CENTER_Y + 30, Graphics.TOP | Graphics.HCENTER);
		}
		int y = CENTER_Y + 480 - SK_H - 8;
		if (left != null) {
			drawButton(g, CENTER_X + 10, y, SK_W, SK_H, left, false);
		}
		if (right != null) {
			drawButton(g, CENTER_X + 800 - 10 - SK_W, y, SK_W, SK_H, right, false);
		}
	}

	// ---------------- 共用绘制函数 ----------------

	public static void drawBox(Graphics g, int x, int y, int w, int h, int rgb) {
		// Fill, a darker one-pixel border and a lighter line just inside the top edge.
		g.setColor(rgb);
		g.fillRect(x, y, w, h);
		g.setColor(Tools.HeavierColor(rgb));
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(Tools.LighterColor(rgb));
		g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
	}

	/** 九宫格铺底：img 的四角(corner×corner)原样，四边与中间平铺 */
	public static void drawFilledBack(Graphics g, Image img, int x, int y, int w, int h, int corner) {
		if (img == null) {
			drawBox(g, x, y, w, h, 0x503820);
			return;
		}
		int iw = img.getWidth(), ih = img.getHeight();
		// The corner is limited to half of both the image and the target: with corner 20 and a
		// 30×30 image, c is 15, mw is 0 and only the four corners are drawn.
		int c = Math.min(corner, Math.min(Math.min(iw, ih) / 2, Math.min(w, h) / 2));
		int mw = iw - 2 * c, mh = ih - 2 * c;
		if (mw > 0 && mh > 0) {
			// Middle tiles repeat every mw by mh pixels and the last one is cut to fit: with w
			// 100, c 10 and mw 20, tiles start at x + 10, 30, 50 and 70 and end at x + 90.
			for (int yy = y + c; yy < y + h - c; yy += mh) {
				int hh = Math.min(mh, y + h - c - yy);
				for (int xx = x + c; xx < x + w - c; xx += mw) {
					Tools.drawImage(g, img, c, c, Math.min(mw, x + w - c - xx), hh, xx, yy);
				}
				Tools.drawImage(g, img, 0, c, c, hh, x, yy);
				Tools.drawImage(g, img, iw - c, c, c, hh, x + w - c, yy);
			}
			for (int xx = x + c; xx < x + w - c; xx += mw) {
				int ww = Math.min(mw, x + w - c - xx);
				Tools.drawImage(g, img, c, 0, ww, c, xx, y);
				Tools.drawImage(g, img, c, ih - c, ww, c, xx, y + h - c);
			}
		}
		Tools.drawImage(g, img, 0, 0, c, c, x, y);
		Tools.drawImage(g, img, iw - c, 0, c, c, x + w - c, y);
		Tools.drawImage(g, img, 0, ih - c, c, c, x, y + h - c);
		Tools.drawImage(g, img, iw - c, ih - c, c, c, x + w - c, y + h - c);
	}

	/** 竖条：img 上三分之一作顶，下三分之一作底，中间平铺到高 h */
	public static void drawFilledLine(Graphics g, Image img, int x, int y, int h) {
		if (img == null) {
			return;
		}
		int iw = img.getWidth(), cap = img.getHeight() / 3;
		// When h is shorter than both caps, the top h rows of the image are drawn unscaled.
		if (cap <= 0 || h < 2 * cap) {
			Tools.drawImage(g, img, 0, 0, iw, h, x, y);
			return;
		}
		Tools.drawImage(g, img, 0, 0, iw, cap, x, y);
		int mh = img.getHeight() - 2 * cap;
		for (int yy = y + cap; yy < y + h - cap; yy += mh) {
			Tools.drawImage(g, img, 0, cap, iw, Math.min(mh, y + h - cap - yy), x, yy);
		}
		Tools.drawImage(g, img, 0, img.getHeight() - cap, iw, cap, x, y + h - cap);
	}

	/** 横条：img 左右各三分之一作两端，中间平铺到宽 w(高取 h 与图高的较小者) */
	public static void drawFixedWidthBg(Graphics g, Image img, int x, int y, int w, int h) {
		if (img == null) {
			return;
		}
		int iw = img.getWidth(), ih = Math.min(h, img.getHeight());
		// Each end is a third of the image but no more than half the target width; a width of 0 or
		// 1 draws nothing.
		int side = Math.min(iw / 3, w / 2);
		if (side <= 0) {
			return;
		}
		Tools.drawImage(g, img, 0, 0, side, ih, x, y);
		int mw = iw - 2 * side;
		for (int xx = x + side; mw > 0 && xx < x + w - side; xx += mw) {
			Tools.drawImage(g, img, side, 0, Math.min(mw, x + w - side - xx), ih, xx, y);
		}
		Tools.drawImage(g, img, iw - side, 0, side, ih, x + w - side, y);
	}

	/** n 条横线，第一条在 y，间隔 gap */
	public static void drawLines(Graphics g, int rgb, int n, int x, int y, int w, int gap) {
		g.setColor(rgb);
		for (int i = 0; i < n; i++) {
			g.drawLine(x, y + i * gap, x + w, y + i * gap);
		}
	}

	/**
	 * Draws scrollCap + 1 lines, one above each row and one below the last, GAP_32 apart.
	 */
	public static void drawLinesDeFault(Graphics g) {
		drawLines(g, 0xe3b869, Tools.scrollCap + 1, Tools.startLineX, Tools.startLineY, Tools.lineWidth, Tools.GAP_32);
	}

	public static void drawLinesDeFault11(Graphics g) {
		drawLines(g, 0xe3b869, Tools.scrollCap + 1, Tools.startLineX11, Tools.startLineY, Tools.lineWidth11, Tools.GAP_32);
	}

	/**
	 * Light fill with a brown border.
	 */
	public static void drawSelectBack(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xfff4d8);
		g.fillRect(x, y, w, h);
		g.setColor(0xc89048);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/**
	 * One list row high (GAP_32).
	 */
	public static void drawSelectLineBar(Graphics g, int x, int y, int w) {
		g.setColor(0xffc860);
		g.fillRect(x, y, w, Tools.GAP_32);
		g.setColor(0xd08020);
		g.drawRect(x, y, w - 1, Tools.GAP_32 - 1);
	}

	/**
	 * Light yellow panel with a brown border.
	 */
	public static void drawYellowBack(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xf1dcae);
		g.fillRect(x, y, w, h);
		g.setColor(0x8b5a2b);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** The highlight under the held row of a feature screen's list or a notice's choice. */
	public static void drawSelectedRow(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xE8C890);
		g.fillRect(x, y, w, h - 2);
	}

	/**
	 * A feature screen's panel over the dimmed map: the back, the title centred at the top and the
	 * close mark X at the top right (touchedPanelClose).
	 */
	static void drawTitledPanel(Graphics g, int x, int y, int w, int h, String title) {
		NoticeBoard.drawAlpha(g);
		PopupList.drawBack(g, x, y, w, h);
		g.setColor(0x7A3A00);
		g.drawString(title, x + w / 2, y + 10, Graphics.HCENTER | Graphics.TOP);
		g.drawString("X", x + w - 30, y + 10, Graphics.HCENTER | Graphics.TOP);
	}

	/** True when the release was on the close mark of a panel of width w drawn at (x, y). */
	static boolean touchedPanelClose(int x, int y, int w) {
		// The hit box is 60×50 at the panel's right edge, wider than the X drawn at w - 30.
		return GameEngine.SetPointKeyPos(x + w - 60, y, 60, 50, false);
	}

	/**
	 * Same boxes as loginSoftKeys, drawn as plain boxes without the button image.
	 */
	private static void drawSoftKeys(Graphics g, String left, String right) {
		int y = CENTER_Y + 480 - SK_H - 8;
		if (left != null) {
			drawBox(g, CENTER_X + 10, y, SK_W, SK_H, 0x704820);
			drawCenterLabel(g, left, CENTER_X + 10 + SK_W / 2, y + SK_H / 2);
		}
		if (right != null) {
			drawBox(g, CENTER_X + 800 - 10 - SK_W, y, SK_W, SK_H, 0x704820);
			drawCenterLabel(g, right, CENTER_X + 800 - 10 - SK_W / 2, y + SK_H / 2);
		}
	}

	/**
	 * y is the label's vertical centre; it is shifted up by half the font height.
	 */
	private static void drawCenterLabel(Graphics g, String s, int x, int y) {
		g.setColor(0xffffff);
		g.drawSizedString(s, 22, x, y - Tools.fh() / 2, Graphics.HCENTER | Graphics.TOP);
	}

	/** 全屏窗口：铺满屏幕的底色、顶部标题、底部左右软键 */
	public static void drawST_BK(Graphics g, String title, String left, String right) {
		g.setColor(0x2a1a0e);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(0x6b3a1a);
		g.fillRect(0, CENTER_Y, SCREEN_WIDTH, 52);
		if (title != null) {
			drawCenterLabel(g, title, SCREEN_WIDTH / 2, CENTER_Y + 26);
		}
		drawSoftKeys(g, left, right);
	}

	/** 居中的 800×480 面板窗口：内容区 (10,61)-(790,414)，底部左右软键(SetMenuSKPos 的触屏区) */
	public static void drawSTWindow_MidScr(Graphics g, String title, String left, String right) {
		g.setColor(0x1a1008);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		drawBox(g, CENTER_X, CENTER_Y, 800, 480, 0x3b2412);
		drawBox(g, CENTER_X + 250, CENTER_Y + 6, 300, 46, 0x6b3a1a);
		if (title != null) {
			drawCenterLabel(g, title, CENTER_X + 400, CENTER_Y + 29);
		}
		drawSoftKeys(g, left, right);
	}

	/** 左侧页签列右边的浅色内容底(调用者在上面写黑字)；面板、标题和软键由调用者先用 drawSTWindow_MidScr 画好 */
	public static void drawSTWindowAndTabBack(Graphics g, int mobileScreen) {
		int x = Tools.tabStartX + Tools.tabWidth + 6;
		drawYellowBack(g, x, CENTER_Y + Tools.yellowStartY, CENTER_X + 800 - Tools.yellowStartX - x, Tools.yellowHeight);
	}

	/**
	 * At least one line of text plus 4 px high; the caller's colour is restored.
	 */
	public void drawInfoBar(Graphics g, int x, int y, int w, int h) {
		int c = g.getColor();
		g.setColor(0xfffaf0);
		g.fillRect(x, y, w, Math.max(h, Tools.fh()) + 4);
		g.setColor(c);
	}

	public void drawNewInfoBar(Graphics g, int x, int y, int w, int h) {
		int c = g.getColor();
		g.setColor(0x8a6e4b);	// mid tone: callers write black (PlayerInfo) or white (PetShow, Backpack) on it
		g.fillRect(x, y, w, Math.max(h, 22));
		g.setColor(0x4a3015);
		g.drawRect(x, y, w - 1, Math.max(h, 22) - 1);
		g.setColor(c);
	}

	/**
	 * With an image, the bar takes the image's height and ignores h.
	 */
	public void drawNewInfoBar(Graphics g, Image img, int x, int y, int w, int h) {
		if (img == null) {
			drawNewInfoBar(g, x, y, w, h);
		} else {
			drawFixedWidthBg(g, img, x, y, w, img.getHeight());
		}
	}

	/**
	 * Draws a filled triangle 10 rows deep and up to 19 px wide: 0 points up, 1 down, 2 left, 3
	 * right.
	 */
	private static void drawArrow(Graphics g, int x, int y, int dir) {
		g.setColor(0x8a4a10);
		for (int i = 0; i < 10; i++) {
			switch (dir) {
				case 0: g.fillRect(x + 10 - i, y + i, 2 * i + 1, 1); break;
				case 1: g.fillRect(x + 10 - i, y + 9 - i, 2 * i + 1, 1); break;
				case 2: g.fillRect(x + i, y + 10 - i, 1, 2 * i + 1); break;
				case 3: g.fillRect(x + 9 - i, y + 10 - i, 1, 2 * i + 1); break;
			}
		}
	}

	/**
	 * Up arrow in the 21×10 box at (x, y).
	 */
	public void DrawArrowUp(Graphics g, int x, int y) {
		drawArrow(g, x, y, 0);
	}

	public void DrawArrowDown(Graphics g, int x, int y) {
		drawArrow(g, x, y, 1);
	}

	public void DrawArrowLeft(Graphics g, int x, int y) {
		drawArrow(g, x, y, 2);
	}

	public void DrawArrowRight(Graphics g, int x, int y) {
		drawArrow(g, x, y, 3);
	}

	/**
	 * A small filled box with the label GO, for the centre of the direction pad.
	 */
	public void DrawArrowCenter(Graphics g, int x, int y) {
		g.setColor(0x8a4a10);
		g.fillRect(x - 2, y + 2, 24, 16);
		g.setColor(0xffffff);
		g.drawSizedString("GO", 14, x + 10, y + 3, Graphics.TOP | Graphics.HCENTER);
	}
}
