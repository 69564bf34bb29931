package com.quadator.modao;

import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.NoticeBoard;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameEngine {
	public static int[] m_pathPoint;
	public static MainCanvas m_parent;
	public static byte[] m_sendbuf;	
	public static Role m_role;				// 角色数据

	private boolean m_bwait;
	private int m_waitprog;
	private String m_waittip;
	public boolean m_sceneChged;				// 切换场景
	public boolean loading_quit;			//loading处于按退出键后的等待状态
	private byte m_tipshow;
	public int m_tmpNpMax=-1;			// 上一次显示人数上限
	public boolean m_bFiguredMissonPath;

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
	
	public Image imgTrade, miniImg;
	
	public Battle m_battle;		// 战斗数据类	
	public MapUnit m_unitBody;			// 地图各种可点击物件(包括人物和怪物资源等)
	public MapUnit[] m_unitOther;

	public static int m_subst;			// 子状态
	
	private int m_dmap;
	
	private int m_destx;
	private int m_desty;
	private int m_destm;
	private boolean m_autonav;
	private boolean m_conbat;

	private int m_autox;
	private int m_autoy;
	

	public static Image m_imgDigit;
	public int m_loopcnt;
	private int m_state;

	private static byte[] showdigit;
	
	public Map m_map;
	public DengXianAffire m_dxslAff;//登仙山路附加信息
	public static Image imgDigitBattle;
    
	
	private GPath m_gpath;
	public GPath m_gpathFig;

	private Backpack m_back;
	public FubenAffair m_fbAff;
	public Interact m_interact;
	public boolean m_useBigJpgMap;

	public static int m_showNpsMax;
	public boolean m_cheatSeek;//作弊--自动寻宝
    private boolean minif;
	public boolean  m_autoFuben_LingMu;
	public boolean  m_autoFuben_Lanruo;
	public boolean  m_autoFuben_Elong; //自动秘地罡风
	public int  m_autoFubenStage; //秘地罡风副本那关的boss
	
	public boolean m_canAutoSeek;
	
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
	int m_remindPosX,m_remindPosY;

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

	public boolean m_hidenp;
	public boolean m_recordHidenp;
}
