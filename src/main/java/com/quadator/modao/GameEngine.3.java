package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Canvas;

import util.MainMidlet;

public class GameEngine {
	public static int btnx;
	public static int btny;
	public static MainCanvas m_parent;
	public static Role m_role;
	public static int packPosX = 0;
	public static int packPosY = 134;
	public static int menuPosX = 230;
	public static int menuPosY = 413;
	public static int switchPosX = 737;
	public static int switchPosY = 194;
	public static int tabTickerPosX1 = 737;
	public static int tabTickerPosY = 130;
	public static int btnw = 50;
	public static int btnh = 50;
	
	public static int[] m_pathPoint;
	public static int m_fromFst;

	private int cnt = 0;
	public int autoPathNpcx;
	public int autoPathNpcy;
	int[] lingmuBoxPos;
	public boolean lockOfExitTip;
	public boolean needAutoInter;
	private boolean m_autonav;
	private int m_autox;
	private int m_autoy;
	private int m_automid;
	private boolean m_bCheckAutoMission;
	public boolean m_canAutoSeek;
	private int m_iconsState;
	private int m_totalIcons;
	private int m_activityType;
	public boolean m_guidePackFull;
	public byte m_guidePackFullStep;
	
	public boolean m_hasSysMail;
	
	public byte m_guideTeamStep;
	public byte m_guideTaskStep;
	
	public boolean m_bFiguredMissonPath;
	
	public boolean m_cheatSeek;
	public boolean m_cheatCalaMission;
	public boolean m_cheatAutoFuben;
	public int m_dengxianSt;

	public int m_autoFubenStage;
	public boolean m_autoFuben_Elong;
	public boolean m_autoFuben_Lanruo;
	public boolean m_autoFuben_LingMu;
	public boolean m_autoKunlun;
	public boolean m_goLingmuNextSeek;

	public BuffInfo m_buffInfo;
	public boolean m_isInKuafu;
	public MailSys m_mail;
	public Map m_map;
	private Prompt m_prompt;
	private int m_tabticker;
	private int m_tabtickerState;
	public int[][] savedPos;
	private CNPC[] npcs;
	private byte nnpc;
	private Enemy[] enemys;
	private byte nenemy;
	short[][] hotkeyPos;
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
				if (m_role.isMoving())
					return;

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

				else if (SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH,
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

}
