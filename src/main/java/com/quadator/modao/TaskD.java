/*
 * Drives the task screen as a small state machine: draw() paints the current state and handle()
 * consumes one frame of input, both branching on the same state field. As a ListLineImpl it gets
 * row callbacks from its SuperListBox instances, painting task names, route entries or available
 * tasks depending on state. Server replies enter through gotPath and gotAvailable, which decode a
 * WorldPos array, rebuild lineWorldPos, move the list origin and switch state. The tutorial flags
 * on gameEngine are advanced only through finishTaskGuide, and the tab layout is shared by drawTab
 * and handTab.
 */
package com.quadator.modao;

import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TaskD implements ListLineImpl {

	/**
	 * Values held by state; draw, handle and the row callbacks all branch on them.
	 */
	static final byte state_list = 1;
	static final byte state_task_info = 2;
	static final byte state_path = 5;
	static final byte state_aviable_task = 6;
	/**
	 * Index of the destination segment touched while drawTaskInfo ran, or -1; handle reads and
	 * resets it, so a touch counts only if the info screen was drawn first.
	 */
	private int seldes = -1;
	/**
	 * Index of the highlighted destination of showTask; reset to 0 whenever the info screen is
	 * entered.
	 */
	private int curtag;
	Task showTask;
	private Image m_imgTaskIcon;
	private GameEngine gameEngine;
	private int state;
	private int m_listStartX;
	private int m_listStartY;
	private Image m_imgListBar, m_imgListBarBg2, m_imgListBarSel2;
	private Image m_imgOtherTitle; // 标题图片
	private int npath;
	/**
	 * Shared by the path and available states; npath is its length as decoded from the stream.
	 */
	private WorldPos[] path;
	private int m_taskIconSx;
	private int m_taskIconSy;
	/**
	 * Set by setTaskInfoSt; while true, the back icon only clears it and keeps the info screen
	 * open.
	 */
	private boolean m_jumpSt;

	/**
	 * Built by gotPath or gotAvailable only when the reply holds at least one entry.
	 */
	SuperListBox lineWorldPos;
	/**
	 * Stays null while the character has no tasks, and handle then falls back to plain key checks.
	 */
	SuperListBox linetaskList;
	/**
	 * 0 is the task list tab, 1 the available task tab; drawTab and handTab use it.
	 */
	int curTab = 0;
	private Image m_imgTab;
	private Image m_imgTag;

	TaskD(GameEngine com) {
		gameEngine = com;

		state = state_list;
		initList();
		BasicNewUI.reSetTitle(4);

		m_imgTab = Tools
				.loadImageCommon("/res/pic/newUI/others/taskTab.png");
		m_imgTag = Tools
				.loadImageCommon("/res/pic/newUI/others/taskTag.png");
		m_imgTaskIcon = Tools
				.loadImageCommon("/res/pic/newUI/others/taskIcon.png");
		m_imgListBar = Tools
				.loadImageCommon("/res/pic/newUI/listBar.png");
		m_imgOtherTitle = Tools
				.loadImageCommon("/res/pic/newUI/others/hotSubtitles.png");

		// handle hit-tests these same coordinates, so moving the icons here moves their touch
		// areas too.
		m_taskIconSx = BasicNewUI.m_UIBG_posX + 682;
		m_taskIconSy = BasicNewUI.m_UIBG_posY + 340;
	}

	/**
	 * Resets the list origin because gotPath and gotAvailable move it, then builds a list sized to
	 * the current task count with one row more than the path lists.
	 */
	private void initList() {
		int taskNum = GameEngine.getChar().getTaskNum();
		m_listStartX = BasicNewUI.m_UIBG_posX + 162;
		m_listStartY = BasicNewUI.m_UIBG_posY + 100;
		if (taskNum > 0) {
			linetaskList = new SuperListBox(m_listStartX, m_listStartY,
					BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP,
					BasicNewUI.LIST_CAPCITY + 1, taskNum,
					20);
			linetaskList.setIListline(this);
		}
	}

	public void setTaskIdx(int pursue){
		if (linetaskList != null){
			linetaskList.setIndex(pursue);
		}
	}
	
	/**
	 * Blinks: with m_loopcnt 0,1 nothing is drawn, with 2,3 it is drawn, so the marker shows for
	 * two frames out of every four.
	 */
	private void drawSel(Graphics g, int dx, int dy, int w, int h) {
		if (gameEngine.m_loopcnt / 2 % 2 == 0) {
			return;
		}

		// Outer bracket, 5 px arms at each of the four corners; a second bracket in another colour
		// follows, one pixel inside with 4 px arms.
		g.setColor(64767);
		g.drawLine(dx, dy, dx + 5, dy);
		g.drawLine(dx, dy, dx, dy + 5);
		g.drawLine(dx, dy + h, dx + 5, dy + h);
		g.drawLine(dx, dy + h - 5, dx, dy + h);
		g.drawLine(dx + w, dy, dx + w - 5, dy);
		g.drawLine(dx + w, dy, dx + w, dy + 5);
		g.drawLine(dx + w, dy + h, dx + w - 5, dy + h);
		g.drawLine(dx + w, dy + h - 5, dx + w, dy + h);

		g.setColor(255);
		int ix = dx + 1;
		int iy = dy + 1;
		int innerH = h - 2;
		int innerW = w - 2;
		g.drawLine(ix, iy, ix + 4, iy);
		g.drawLine(ix, iy, ix, iy + 4);
		g.drawLine(ix, iy + innerH, ix + 4, iy + innerH);
		g.drawLine(ix, iy + innerH - 4, ix, iy + innerH);
		g.drawLine(ix + innerW, iy, ix + innerW - 4, iy);
		g.drawLine(ix + innerW, iy, ix + innerW, iy + 4);
		g.drawLine(ix + innerW, iy + innerH, ix + innerW - 4, iy + innerH);
		g.drawLine(ix + innerW, iy + innerH - 4, ix + innerW, iy + innerH);
	}

	/**
	 * Lays out three labelled blocks: destinations at sy, description four rows lower, award two
	 * rows below that.
	 */
	private void drawTaskInfo(Graphics g) {
		int sx = m_listStartX + 4;
		int sy = m_listStartY + 8;
		int sy2 = sy + BasicNewUI.LIST_GAP * 4;
		int sy3 = sy2 + BasicNewUI.LIST_GAP * 2;

		int tagW = 120;
		// Text column width is what remains of the task width after the 120 px tag and a 12 px
		// gap.
		int txtW = Task.taskWidth - tagW - 12;
		Tools.drawImage(g,m_imgTag, 0, 0, tagW, 28, sx, sy);
		Tools.drawImage(g,m_imgTag, 0, 56, tagW, 28, sx, sy2);
		Tools.drawImage(g,m_imgTag, 0, 28, tagW, 28, sx, sy3);

		int statrx = sx;
		int h = Tools.DEFAULT_LINE_GAP;
		// Nothing is drawn until the task's details have arrived.
		if (showTask.isQueryedshow()) {
			g.setColor(0);

			int dx = statrx;
			int dy = sy + BasicNewUI.LIST_GAP;
			ComplexText cmsg = showTask.getTarget();
			// Segments with colour -1 fall back to black; a newline segment starts a new line at
			// the left margin, others sit at statrx plus their width entry, so that entry works as
			// an offset from the margin rather than an increment.
			for (int from = 0; from < cmsg.ntext; from++) {
				if (cmsg.color[from] == -1) {
					g.setColor(0);
				} else {
					g.setColor(cmsg.color[from]);
				}
				if (cmsg.newline[from]) {
					dx = statrx;
					dy += h;
				} else {
					dx = statrx + cmsg.width[from];
				}
				// Anchor 20 is TOP|LEFT, so the text box starts one font height above dy.
				g.drawString(cmsg.text[from], dx, dy - Tools.fh(), 20);

				// Only segments listed as destinations are touch targets; a touch records which
				// destination index was hit.
				for (int i = 0; i < showTask.getDestNum(); i++) {
					if (from == showTask.getDestIndex(i)) {
						if (GameEngine.SetPointKeyPos(dx - 1, dy - Tools.fh()
								- 1, Tools.getW(cmsg.text[from]) + 1,
								Tools.fh(), false))
							seldes = i;
					}
				}

				// The highlighted destination gets the blinking bracket and, during the taken-task
				// tutorial, an arrow.
				if (curtag >= 0 && curtag < showTask.getDestNum()
						&& from == showTask.getDestIndex(curtag)) {
					drawSel(g, dx - 1, dy - Tools.fh() - 1,
							Tools.getW(cmsg.text[from]) + 1, Tools.fh());
					if (gameEngine.m_guideTaskTaken) {
						gameEngine.drawGuideArrowVer(g, dx,
								dy - Tools.fh(),
								GameEngine.GUIDE_TASK[gameEngine.m_guideTaskStep]);
					}
				}
			}

			Tools.DrawTextWarp(g, showTask.getDesc(), sx + tagW + 12, sy2,
					txtW, 0, Tools.DEFAULT_LINE_GAP);
			String s = showTask.getAward();
			if (s != null) {
				Tools.DrawTextWarp(g, showTask.getAward(), sx + tagW + 12, sy3,
						txtW, 0, Tools.DEFAULT_LINE_GAP);
			}

			// The top icon is the cancel target and the one 58 px lower the back target in handle.
			Tools.drawImage(g,m_imgTaskIcon, 50, 0, 50, 55, m_taskIconSx,
					m_taskIconSy);
			Tools.drawImage(g,m_imgTaskIcon, 0, 0, 50, 55, m_taskIconSx,
					m_taskIconSy + 58);

		} else {
			return;
		}

	}

	/**
	 * Uses m_imgListBarBg2, which exists only after gotPath has built it, so this is reached only
	 * in state_path.
	 */
	private void drawPath(Graphics g) {
		BasicNewUI.draw(g);

		int sx = BasicNewUI.m_UIBG_posX + 58;
		int sy = BasicNewUI.m_UIBG_posY + 106;
		Tools.drawImage(g,m_imgOtherTitle, 38, 0, 36, 22, sx, sy);
		Tools.drawImage(g,m_imgOtherTitle, 0, 132, 74, 22, sx + 550, sy);

		for (int i = 0; i < 7; i++) {
			MainCanvas.drawFixedWidthBg(g, m_imgListBarBg2, m_listStartX,
					m_listStartY + BasicNewUI.LIST_GAP * i, 692, 200);
		}
		if (lineWorldPos != null) {
			lineWorldPos.drawWithSbarLine(g);
		}
	}

	/**
	 * Seven background rows, with the tutorial arrow pointing at the list while the available-task
	 * guide runs.
	 */
	private void drawAvailable(Graphics g) {
		int sx = BasicNewUI.m_UIBG_posX + 178;
		int sy = BasicNewUI.m_UIBG_posY + 106;		
		Tools.drawImage(g,m_imgOtherTitle, 0, 110, 74, 22, sx, sy);
		Tools.drawImage(g,m_imgOtherTitle, 0, 132, 74, 22, sx + 440, sy);

		drawListBg(g, 7);
		if (lineWorldPos != null) {
			lineWorldPos.drawWithSbarLine(g);
		}
		if (gameEngine.m_guideTaskAviable) {
			gameEngine.drawGuideArrowHorRight(g,					
					Tools.noteBarX2, Tools.startLineNOBarY + Tools.GAP_32,
					GameEngine.GUIDE_TASK[gameEngine.m_guideTaskStep]);
		}
	}

	/**
	 * Two tabs stacked 52 px apart; each gets its unselected frame from source x 98, and the
	 * current tab is overlaid with the frame at source x 0.
	 */
	public void drawTab(Graphics g) {
		int dx = MainCanvas.CENTER_X + 60;
		int dy = MainCanvas.CENTER_Y + 94;
		for (int i=0;i<2;i++) {
			Tools.drawImage(g,m_imgTab, 98, i*42, 98, 42, dx, dy+i*52);
			if (i == curTab) {
				Tools.drawImage(g,m_imgTab, 0, i*42, 98, 42, dx, dy+i*52);
			}
		}
	}

	/**
	 * The path view replaces the whole frame; every other state shares the panel, tabs and
	 * divider.
	 */
	public void draw(Graphics g) {

		if (state == state_path) {
			drawPath(g);
		} else {

			BasicNewUI.draw(g);
			BasicNewUI.drawNormalTabDivid(g);
			drawTab(g);			

			if (state == state_list) {
				drawListBg(g, 8);

				if (linetaskList != null) {

					linetaskList.drawWithSbarLine(g);
				}
				if (gameEngine.m_guideTaskAviable) {
					gameEngine.drawGuideArrowHorRight(g,					
							MainCanvas.CENTER_X + 160, MainCanvas.CENTER_Y + 146,
							GameEngine.GUIDE_TASK[gameEngine.m_guideTaskStep]);
				}
				if (gameEngine.m_guideTaskTaken
						&& gameEngine.m_guideTaskStep != 0) {
					gameEngine.drawGuideArrowHorRight(g,						
							m_listStartX + 200,
							m_listStartY,
							GameEngine.GUIDE_TASK[gameEngine.m_guideTaskStep]);
				}
			} else if (state == state_aviable_task) {
				drawAvailable(g);

			} else if (state == state_task_info) {
				drawTaskInfo(g);
			}
		}
	}

	private void drawListBg(Graphics g, int n) {
		for (int i = 0; i < n; i++) {
			Tools.drawImage(g,m_imgListBar, 0, 40, 570, 40, m_listStartX,
					m_listStartY + BasicNewUI.LIST_GAP * i);
		}
	}

	/**
	 * Dereferences linetaskList, so at least one task must have existed at the last initList;
	 * unlike handle it sends no detail request.
	 */
	public void setTaskInfoSt(int idx, boolean jump) {
		state = state_task_info;
		curtag = 0;
		linetaskList.setIndex(idx);
		showTask = GameEngine.getChar().getTask(idx);
		m_jumpSt = jump;
	}

	/**
	 * Returns true when this frame's input was consumed; unconsumed input reaches the final
	 * handled = false.
	 */
	public boolean handle() {
		boolean handled = true;
		if (BasicNewUI.touchButton(gameEngine) == 1) {
			if (gameEngine.m_guideTaskTaken) {
				finishTaskGuide();
			}
		} else {
			
			// Tabs are active only in the two list states.
			if (state == state_list || state == state_aviable_task) {
				handTab();
			}

			Role role = GameEngine.getChar();
			boolean gonext;

			if (state == state_list) {
				if (linetaskList != null) {
					KeyResult kr = linetaskList.keyPressed(MainCanvas.getIns().m_key_push);
					// Key 2 opens the focused task; if its details were never queried a request
					// goes out and drawTaskInfo shows nothing until they arrive.
					if (kr.key == 2) {
						role = GameEngine.getChar();
						int cursel = kr.value;
						if (cursel >= 0 && cursel < role.getTaskNum()) {
							state = state_task_info;	
							curtag = 0;
							Task task = role.getTask(cursel);
							if (!task.isQueryed()) {
								Tools.print("taskd t req infotask !!!");
								gameEngine.reqInfoTask(task.getID());
							}
							showTask = task;
							if (gameEngine.m_guideTaskTaken) {
								gameEngine.m_guideTaskStep = 5;
							}
						}
					} else if (kr.key == 1) {
						// Key 1 stores the row as the pursued task, both locally and through
						// reqSaveVal slot 1, but only while pursuit is on.
						if (role.m_bMissonPursueOn) {
							role.m_curPursueIdx = (short) kr.value;
							gameEngine
							.reqSaveVal(
									(byte) 1,
									kr.value);
						}
						return handled;
					}
				} else {
					if (gameEngine.press(262144)
							|| gameEngine.press(131072)) {
						return handled;
					}
				}

			} else if (state == state_task_info) {
				// The task to cancel is taken from the list focus, not from showTask.
				int cursel = linetaskList.getFocus();
				Task task = role.getTask(cursel);

				if (showTask.isQueryedshow()) {
					gonext = false;
					// A first touch on a destination only moves the highlight; touching the same
					// one again travels. Example: curtag 0, touch destination 1 makes curtag 1;
					// touching 1 again sets gonext.
					if (seldes >= 0) {
						if (curtag != seldes) {
							curtag = seldes;
						} else {
							gonext = true;
						}
						seldes = -1;
					}

					if (GameEngine.SetPointKeyPos(
							m_taskIconSx,m_taskIconSy, 
							50, 55, false)) {
						GameEngine.getChar();
						gameEngine.reqCancelTask(task.getID());
						return handled;
					} else if (GameEngine.SetPointKeyPos(m_taskIconSx,m_taskIconSy + 58, 
							50, 55, false)) {
						// When opened through setTaskInfoSt with jump set, the first back touch
						// only clears the flag.
						if (m_jumpSt) {
							m_jumpSt = false;
							return handled;
						} else {
							state = state_list;
						}						
					}

					// Travel goes to the highlighted destination of showTask and also retargets
					// the main mission when one exists.
					if (gonext || gameEngine.press(65536)) {
						if (gameEngine.m_guideTaskTaken) {
							finishTaskGuide();
						}

						role = GameEngine.getChar();

						int num = showTask.getDestNum();
						// Returns false for a task with no destinations, after the tutorial step
						// above has already run.
						if (num == 0) {
							return false;
						}
						if (role.m_bMissonPursueOn) {
							role.m_curPursueIdx = (short) cursel;
							gameEngine.reqSaveVal(
									(byte) 1, cursel);
						}

						gameEngine.autoPath(showTask.getDestS(curtag),
								showTask.getDestX(curtag),
								showTask.getDestY(curtag));

						if (GameEngine.getChar().hasMainMission() != null) {
							gameEngine.reSetMMissonTarget(
									showTask.getDestS(curtag),
									showTask.getDestX(curtag),
									showTask.getDestY(curtag));
						}

						return handled;
					}
				}
			} else if (state == state_path || state == state_aviable_task) {

				if (lineWorldPos != null) {
					KeyResult kr = lineWorldPos.keyPressed(MainCanvas.getIns().m_key_push);
					if (kr.key == 2) {
						Tools.print("task hand  press ok!");
						int cursel = kr.value;
						// Only the upper bound is checked; an out-of-range row skips travel but
						// still ends the guide and counts as handled.
						if (cursel < path.length) {
							gameEngine.autoPath(path[cursel].sid,
									path[cursel].posx, path[cursel].posy);

							// Copies the destination cell into the engine's auto-path fields
							// besides starting the route.
							gameEngine.autoPathNpcx = path[cursel].posx;
							gameEngine.autoPathNpcy = path[cursel].posy;

							if (GameEngine.getChar().hasMainMission() != null) {
								gameEngine.reSetMMissonTarget(path[cursel].sid,
										path[cursel].posx, path[cursel].posy);
							}
						}
						if (gameEngine.m_guideTaskAviable) {
							finishTaskGuide();
						}

						return handled;
					} else if (kr.key == 1) {
						if (gameEngine.m_guideTaskAviable) {
							finishTaskGuide();
						}
						return handled;
					}
				} else {
					if (gameEngine.press(131072)
							|| gameEngine.press(262144)) {
						return handled;
					}

				}
			}
			handled = false;
		}
		return handled;
	}

	/**
	 * Uses the same rectangles as drawTab; the loop stops at the first tab hit.
	 */
	private void handTab() {
		int dx = MainCanvas.CENTER_X + 60;
		int dy = MainCanvas.CENTER_Y + 94;
		for (int i=0;i<2;i++) {
			if (GameEngine.SetPointKeyPos(dx, i * 52 + dy, 98, 42, false)) {
				if (i != curTab) {
					curTab = i;
					
					// Tab 0 switches state at once; tab 1 only sends a request and shows a wait,
					// and the state changes later in gotAvailable.
					if (curTab == 0) {
						state = state_list;
						initList();
						if (gameEngine.m_guideTaskAviable) {
							finishTaskGuide();
						}
					} else {
						// While m_isInKuafu is set the tab index still changes to 1 but nothing is
						// requested and state stays as it was.
						if (!gameEngine.m_isInKuafu) {
							Role r = GameEngine.getChar();
							int focus;
							if (linetaskList != null) {
								focus = linetaskList.getFocus();
							} else {
								// With no task list, -1 is saved as the pursue index.
								focus = -1;
							}
							if (r.m_bMissonPursueOn) {
								r.m_curPursueIdx = (short) focus;
								gameEngine
								.reqSaveVal(
										(byte) 1,
										focus);
							}
							gameEngine.reqAvailableTask();
							gameEngine.setWait("请稍候..", true);
						}									
					}
				}
				
				break;
			}
		}
	}

	/**
	 * Reply format: a count byte, then per entry a string name, a short scene id and one byte each
	 * for x and y.
	 */
	public void gotPath(ReadStream rs) {
		npath = rs.decodeByte();
		path = new WorldPos[npath];
		for (int i = 0; i < npath; i++) {
			WorldPos wp = new WorldPos();
			wp.name = rs.decodeString();
			wp.sid = rs.decodeShort();
			wp.posx = rs.decodeByte();
			wp.posy = rs.decodeByte();
			path[i] = wp;
		}

		m_listStartX = BasicNewUI.m_UIBG_posX + 40;
		m_listStartY = BasicNewUI.m_UIBG_posY + 134;

		if (npath > 0) {
			lineWorldPos = new SuperListBox(m_listStartX, m_listStartY,
					694, BasicNewUI.LIST_GAP,
					BasicNewUI.LIST_CAPCITY, npath,
					20);
			lineWorldPos.setIListline(this);
		}

		// fill the img list
		Image img = Tools.loadImageCommon("/res/pic/newUI/listBar.png");
		// Cuts the list bar sheet in half height: an 80 px high sheet gives 40 px strips,
		// background from row 40 and selection from row 0.
		m_imgListBarBg2 = Image.createImage(img.getWidth(), img.getHeight() >> 1);
		Graphics bufferGraphics = m_imgListBarBg2.getGraphics();
		Tools.drawImage(bufferGraphics,img, 0, 40, 570, 40, 0, 0);
		
		m_imgListBarSel2 = Image.createImage(img.getWidth(), img.getHeight() >> 1);
		bufferGraphics = m_imgListBarSel2.getGraphics();
		Tools.drawImage(bufferGraphics,img, 0, 0, 570, 40, 0, 0);
		
		BasicNewUI.reSetTitle(23);

		state = state_path;
	}

	/**
	 * Same format as gotPath, but shown in the standard list width; it also selects tab 1, clears
	 * the wait set by handTab and moves the tutorial to step 3.
	 */
	public void gotAvailable(ReadStream rs) {
		npath = rs.decodeByte();
		path = new WorldPos[npath];
		for (int i = 0; i < npath; i++) {
			WorldPos wp = new WorldPos();
			wp.name = rs.decodeString();
			wp.sid = rs.decodeShort();
			wp.posx = rs.decodeByte();
			wp.posy = rs.decodeByte();
			path[i] = wp;
		}

		m_listStartX = BasicNewUI.m_UIBG_posX + 162;
		m_listStartY = BasicNewUI.m_UIBG_posY + 134;

		if (npath > 0) {
			lineWorldPos = new SuperListBox(m_listStartX, m_listStartY,
					BasicNewUI.LIST_WIDTH, BasicNewUI.LIST_GAP,
					BasicNewUI.LIST_CAPCITY, npath,
					20);
			lineWorldPos.setIListline(this);
		}

		state = state_aviable_task;
		curTab = 1;
		gameEngine.cancelWait();
		
		if (gameEngine.m_guideTaskAviable) { // 可接引导
			gameEngine.m_guideTaskStep = 3;
		}
	}

	/**
	 * Two-phase tutorial: ending the available-task phase starts the taken-task phase at step 0
	 * and saves slots 7 and 8; ending the taken phase sets step -1 and clears slot 8.
	 */
	private void finishTaskGuide() {
		if (gameEngine.m_guideTaskAviable) { // 任务可接
			gameEngine.m_guideTaskAviable = false;
			GameEngine.getChar().m_guideTipFlag[0] = false;
			gameEngine
					.reqSaveVal((byte) 7, 0);
			gameEngine.m_guideTaskStep = 0;
			gameEngine.m_guideTaskTaken = true;
			GameEngine.getChar().m_guideTipFlag[1] = true;
			gameEngine.reqSaveVal((byte) 8, 2);
		} else { // 任务接取
			gameEngine.m_guideTaskTaken = false;
			gameEngine.m_guideTaskStep = -1;
			GameEngine.getChar().m_guideTipFlag[1] = false;
			gameEngine.reqSaveVal(
					(byte) 8, 0);
		}
	}

	/**
	 * The path view stretches its prepared strip to the wider 692 px row; other states draw the
	 * selected strip straight from the sheet.
	 */
	@Override
	public void drawSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {

		if (state == state_path) {
			MainCanvas.drawFixedWidthBg(g, m_imgListBarSel2,
					posx, posy, 692, 200);
		} else {
			Tools.drawImage(g,m_imgListBar, 0, 0, 570, 40, posx, posy);
		}
	}

	@Override
	public void drawUnSelected(Graphics g, int lineIndex, int posx, int posy,
			int width, int height, int align) {
	}

	@Override
	public void drawCommonLineBack(Graphics g, int lineIndex, int posx,
			int posy, int width, int height, int align, SuperListBox list) {
	}

	/**
	 * lineIndex indexes the character's tasks in the list state and the path array in the other
	 * two, so the row count given to each list must match those sizes.
	 */
	@Override
	public void drawCommonLineFront(Graphics g, int lineIndex, int posx,
			int posy, int width, int height, int align, SuperListBox line) {

		if (state == state_list) {
			int textY = posy + Tools.SUB_CHAR;
			g.setColor(0);
			Role role = GameEngine.getChar();
			Task task = role.getTask(lineIndex);
			g.drawString(task.getName(), posx + 20, textY, 20);
		} else if (state == state_path) {

			int textY = posy + Tools.SUB_CHAR;
			g.setColor(0);

			if (line != null){ 
				// Rows the list reports for highlighting are drawn in red instead of black.
				if (line.needHighLight(lineIndex)) {
					g.setColor(16711680);
				}				
			} 
			g.drawString(path[lineIndex].name, posx + 10, textY, 20);

			// Shows the destination cell, for example "(12,34)", at the right edge of the row.
			String s = "(" + Integer.toString(path[lineIndex].posx) + ","
					+ Integer.toString(path[lineIndex].posy) + ")";
			g.drawString(s, posx + 570, textY, 20);			
		} else if (state == state_aviable_task) {
			int textY = posy + Tools.SUB_CHAR;
			g.setColor(0);
			g.drawString(path[lineIndex].name, posx + 20, textY,
					20);
			// A scene id that findScene cannot resolve leaves the scene column empty.
			String s = gameEngine.findScene(path[lineIndex].sid);
			if (s != null) {
				g.drawString(s, posx + 450, textY,
						20);
			}
		}
	}

	/**
	 * Returns null, so this screen supplies no touch result of its own.
	 */
	@Override
	public KeyResult screenTouched() {
		return null;
	}
}
