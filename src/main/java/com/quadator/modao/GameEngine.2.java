package com.quadator.modao;
import com.quadator.widget.PopupList;

public class GameEngine {
    public static int m_subst;

    // offsets of the eight tiles around a position
    static final int [][]seekArray;
    
    public static Role m_role = null;
    public Map m_map = null;
    private GPath m_gpath;
    private int m_automid;
    private int m_destx, m_desty;
    private int m_autox, m_autoy;
    private int m_destm;
    private int m_gstate;
    private int m_menusel;
    private boolean m_autonav;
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
    public boolean m_isInKuafu;

    static int menuUnitW = 178;
    static int menuUnitH = 75;
    static int menuStartY = 98;

	private CNPC[] npcs;
	private byte nnpc;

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
			MapObject mapobj = null;
			if ((mapobj = findMapObject(x, y)) != null) {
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

}
