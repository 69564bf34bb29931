package com.quadator.modao;
import com.quadator.widget.NoticeBoard;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameEngine {

	private int m_numAni;
	private boolean m_showHpNumberAni;
	private boolean m_blvup;
	private Animation a_lvup;
	private Animation animSeeking;
	public Image imgUnloadedPlayer;
	public int foot01PosX;
	public int foot01PosY;
	public static int leftPosX = 300;
	public static int chestPosY = 130;
	public int m_dfdjshowT;
	public long m_dfdjSTime;
	public Animation m_aniVip;
	public Image m_imgDigitVip;
	public DengXianAffire m_dxslAff;
	public Image m_imgState;
	public Image m_imgMenpai;

	private int cnt = 0;

	static short centerArrowX = 182;
	static short centerArrowY = 284;
	static int centerX = 129, centerY = 347;

	public static Role m_role;

	public Map m_map;
	private CNPC[] npcs;
	private byte nnpc;
	private Prompt m_prompt;

	private Image imgFoot00;
	private Image imgFoot01;
	private Image imgFoot03;

    public Chest m_chest;
	private Image imgChest;
	public int curShowNpNum;
	public static int m_subst;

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

		int i = x - w / 2;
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
}
