/*
 * Tracks the other players near the role in a string-keyed Hashtable, draws them with the role in
 * depth order, and loads their assets. Each frame drawPlayers calls makeShowList, then sortPlayers
 * and the posy sort, draws each entry, finishes one queued unloaded player and sets the loader
 * pause by fps. A thread started in the constructor runs loadPlayersStep every 100 ms as a state
 * machine. In state_chooseloading it requests info for one unqueried player and waits. dealRecved
 * restarts a given player's loading at stage 1, and a wait over 3 seconds queues the id for
 * dealUnloaded. The thread and the draw path share players, state and each player's m_loaded.
 */
package com.quadator.modao;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class PlayerManager {

	/**
	 * Single instance handed out by getIns; destryLoadStep sets it back to null so the next getIns
	 * builds a new manager and a new loader thread.
	 */
	static PlayerManager ins;
	GameEngine ge;
	Role m_role;
	/**
	 * Keyed by the decimal string of the id (id + ""); the iterating methods cast every value to
	 * NPlayer, so only NPlayer instances may be stored.
	 */
	Hashtable players; // 离本角色近的player

	/**
	 * Cap on curPlayerNum outside DXSL; inside DXSL the first addPlayer uses
	 * GameEngine.m_showNpsMax instead.
	 */
	public static int MAX_NEAR_PLAYER = 50;

	/**
	 * Draw-order buffer: the role, its teammates, then the shown players, with 4 × 50 = 200 slots.
	 */
	public int[] sortedPlayerId = new int[MAX_NEAR_PLAYER * 4];
	public int sortedCount;
	/**
	 * Kept equal to the number of entries by the add, remove and clear methods; removePlayer(int)
	 * only decrements when a key was actually removed.
	 */
	public int curPlayerNum; // player个数
	
	public int  m_showNpsCount;
	/**
	 * Allocated by dealEnterScene with m_showNpsMax slots, or null; when null, inShowList accepts
	 * every id and sortPlayers takes every non-teammate.
	 */
	public int []m_showNpsId;
	public static void init() {
		if (MainCanvas.MOBILE_SCREEN == 0){
			MAX_NEAR_PLAYER =  50;
		}
	}

	/**
	 * m_role is read once here, so the role must exist before the manager is built; the loader
	 * thread is started before the constructor returns.
	 */
	public PlayerManager(GameEngine ge) {
		this.ge = ge;
		m_role = GameEngine.getChar();
		players = new Hashtable();
		createLoadStep();
		unloadedPlayers = new int[20];
	}

	/**
	 * The ge argument only matters on the first call; later calls return the existing instance
	 * unchanged.
	 */
	static PlayerManager getIns(GameEngine ge) {
		if (ins == null) {
			ins = new PlayerManager(ge);
		}
		return ins;
	}

	/**
	 * The role's own id is ignored. A known id is only repositioned, and a new id becomes an
	 * NPlayer only while under the cap; at 50 players outside DXSL a 51st id is silently dropped.
	 */
	public void addPlayer(int id, int posx, int posy, int face) {
		String sid = id + "";
		if (id == m_role.id)
			return;
		
		if (players.containsKey(sid)) {
			Player p = (Player) players.get(sid);
			p.setPos(posx, posy, face);
		}

		else{
			
			int maxPlayer;
			if(ge.isInDXSL()) maxPlayer = GameEngine.m_showNpsMax;
			else maxPlayer = MAX_NEAR_PLAYER;
			
			if (curPlayerNum < maxPlayer) {
				NPlayer np = new NPlayer(ge, id);
				np.setPos(posx, posy, face);
				players.put(sid + "", np);
				curPlayerNum++;
			}
		}
	}
	
	/**
	 * Unlike the first addPlayer, this always uses MAX_NEAR_PLAYER as the cap and leaves an
	 * existing entry with the same id untouched.
	 */
	public void addPlayer(int id, Player p) {
		if (id == m_role.id) {
			Tools.print("addPlayer 2 id == this.m_role.id");
			return;
		}
		if (players.containsKey(id + "") == false) {
			if (curPlayerNum < MAX_NEAR_PLAYER) {
				players.put(id + "", p);
				curPlayerNum++;
			}
		}
	}

	/**
	 * Compares the squared offset with radius as given: offsets 3 and 4 give 25, so the result is
	 * true only when radius exceeds 25.
	 */
	private boolean isClose(int sx, int sy, int dx, int dy, int radius) {
		int offx = sx - dx;
		int offy = sy - dy;
		if ((offx * offx + offy * offy) < radius) {
			return true;
		}
		return false;
	}

	/**
	 * Manhattan distance: positions (10,5) and (7,9) give 3 + 4 = 7.
	 */
	public int getDis(Player p1, Player p2) {
		int subx = p1.posx - p2.posx;
		int suby = p1.posy - p2.posy;
		if (subx < 0)
			subx = -subx;
		if (suby < 0)
			suby = -suby;
		return subx + suby;
	}

	/**
	 * The first pass takes non-teammates within Manhattan distance 14 of the role, or every
	 * non-teammate inside DXSL. The second pass fills the remaining slots with
	 * any non-teammate not yet listed. Slots are reset to -1 first so last frame's ids cannot match.
	 */
	public void makeShowList(){
		
		// Without a show array nothing is rebuilt, and m_showNpsCount keeps its earlier value.
		if(m_showNpsId == null) return;
		
		int len = m_showNpsId.length;
		for(int i=0;i<len;i++)
			m_showNpsId[i] = -1;
			
		Enumeration en = players.elements();
		int count = 0;

		while(en.hasMoreElements()){
			NPlayer p = (NPlayer) en.nextElement();
			boolean add = (getDis(p,	 m_role) < 14	|| ge.isInDXSL()) && !m_role.isTMember(p);
			if(add && count < len)
				m_showNpsId[count++] = p.id;
		}		
		
		if(count < len){
			en = players.elements();
			while(en.hasMoreElements()){
				NPlayer p = (NPlayer) en.nextElement();
				if(!inShowList(p.id) && !m_role.isTMember(p) && count < len)
					m_showNpsId[count++] = p.id;
			}
		}
		
		// sortPlayers reads exactly this many leading slots.
		m_showNpsCount = count;
	}
	
	/**
	 * Returns the role itself for its own id, so the role's entry in sortedPlayerId resolves.
	 * Returns null for untracked ids and after destryLoadStep.
	 */
	public Player findPlayer(int id) {
		if (players == null)
			return null;

		if (id == m_role.id)
			return m_role;

		return (Player) players.get(id + "");
	}

	public void rearrangePlayers() {
	}

	/**
	 * Unless other players are hidden (m_hidenp) outside KunLun, it appends either every
	 * non-teammate or the ids chosen by makeShowList, then orders all entries by posy.
	 */
	public void sortPlayers() {

		sortedCount = 0;
		sortedPlayerId[sortedCount] = m_role.id;
		sortedCount++;

		if (m_role.team != null) {
			for (int i = 0; i < m_role.team.nteam; i++) {
				if (m_role.team.members[i].id != m_role.id) {
					sortedPlayerId[sortedCount] = m_role.team.members[i].id;
					sortedCount++;
				}
			}
		}

		if (!ge.m_hidenp || GameEngine.getChar().m_isInKunLun) {
			if (m_showNpsId == null) {
				Enumeration en = players.elements();
				while (en.hasMoreElements()) {
					NPlayer p = (NPlayer) en.nextElement();

					if (!m_role.isTMember(p)) {
						sortedPlayerId[sortedCount] = p.id;
						sortedCount++;
					}
				}
			} else {
				for (int i = 0; i < m_showNpsCount; i++) {
					sortedPlayerId[sortedCount] = m_showNpsId[i];
					sortedCount++;
				}
			}
		}
		
		bubbleSort();
	}

	/**
	 * Exchange sort by ascending posy, so players higher on the map are drawn first and overlapped
	 * by lower ones. For posy 8,3,5: i=0 swaps to 3,8,5, then i=1 swaps to 3,5,8. Ids with no
	 * player are skipped and keep their slot.
	 */
	public void bubbleSort() {
		// 相对位置的排序，未完善。。

		if (sortedCount == 1) {
			return;
		}

		for (int i = 0; i < sortedCount; i++) {
			for (int j = i + 1; j < sortedCount; j++) {
				Player p_sj = findPlayer(sortedPlayerId[i]);
				Player p_sj1 = findPlayer(sortedPlayerId[j]);

				if (p_sj == null || p_sj1 == null) {
					continue;
				}
				if (p_sj != null && p_sj1 != null && p_sj.posy > p_sj1.posy) {
					int temp = sortedPlayerId[i];
					sortedPlayerId[i] = sortedPlayerId[j];
					sortedPlayerId[j] = temp;
				}
			}
		}
	}

	public void drawPlayers(Graphics g) {
		if (players == null)
			return;

		// makeShowList must run before sortPlayers, which copies its result.
		makeShowList();
		sortPlayers();

		for (int i = 0; i < sortedCount; i++) {
			Player pi = findPlayer(sortedPlayerId[i]);
			if (pi == null)
				continue;

			if (pi.id == m_role.id) {
				ge.drawMe(g);
			}

			else {
				NPlayer p = (NPlayer) pi;
				// m_loaded reaches 1 once loadAAnim has run, so players still at 0 are not drawn.
				if (p.m_loaded >= 1) {
					ge.drawNP(g, p);
				}
			}

		}
		dealUnloaded();
		dealStepByFps();
	}

	/**
	 * One cached animation shared by every player drawn in a frame.
	 */
	public Animation m_petNaming;

	/**
	 * Names are drawn only for queried players visible on the map that pass the hide setting and
	 * the show list; teammates pass both filters. Pet effects appear only for players close to the
	 * role.
	 */
	public void drawPlayersName(Graphics g) {

		// show the naming effect of the own follow pet
		if (needShowNaming(GameEngine.getChar().getFollowPetID())) {
			drawPetNaming(g, GameEngine.getChar());
		}

		ge.drawMeName(g);

		Enumeration en = players.elements();
		while (en.hasMoreElements()) {
			NPlayer np = (NPlayer) en.nextElement();
			if (ge.m_map.isVisible(np.posx, np.posy) && (!ge.m_hidenp || m_role.isTMember(np)) && (inShowList(np.id) || m_role.isTMember(np)) && np.queryed) {
				// show the naming effect of nearby players' follow pets
				if (ge.isClose(GameEngine.getChar().posx, GameEngine.getChar().posy, np.posx, np.posy) && needShowNaming(np.getFollowPetID())) {
					drawPetNaming(g, np);
				}
				if (ge.isInDXSL() == false)
					ge.drawNPName(g, np);
				else
					ge.drawNpDXYu(g, np);
			}

		}
	}

	private void drawPetNaming(Graphics g, Player player) {
		if (player.m_isInKunLun) {
			return;
		}
		int id = player.getFollowPetID();
		// 组队中，或关闭了显示宠物设置时不显示他人宠物的效果
		if (player.isTeam() || (!MainCanvas.m_opti_showPet && ge != null && player.id != GameEngine.getChar().id)) {
			id = 0;
		}
		if (id != 0) {
			if (player.getFollowPetClass() >= 5) {
				if (m_petNaming == null) {
					m_petNaming = AniManager.getInstance().getAni("naming", "namingPet");
				}
			} else {
				// A class under 5 drops the cache, so the next qualifying pet reloads the
				// animation.
				m_petNaming = null;
			}
			if (m_petNaming != null) {
				m_petNaming.DrawAni(g, player.m_fPetDx, player.m_fPetDy, 0);
			}
		} else {
			m_petNaming = null;
		}
	}

	// whether the follow pet with this id shows the naming effect
	private boolean needShowNaming(int id) {
		boolean ret = false;
		if (id >= 23 && id <= 40) {
			ret = true;
		} else {
			if (id == 40 || id == 8 || id == 13 || id == 14
					|| id == 50) {
				ret = true;
			} else {
				if (id == 100 || id == 101 || id == 102 || id == 103) {
					ret = true;
				}
			}
		}
		return ret;
	}

	private void removePlayer(int ind) {
		if (players.remove(ind + "") != null)
			curPlayerNum--;
	}

	/**
	 * Matches by id rather than identity and removes through removePlayer(int), which keeps
	 * curPlayerNum in step.
	 */
	private void removePlayer(Player p) {
		Enumeration en = players.elements();
		while (en.hasMoreElements()) {
			Player pp = (Player) en.nextElement();
			if (pp.id == p.id)
				removePlayer(pp.id);
		}
	}

	/**
	 * Team ties with non-teammates are undone first: a captain closes the team and a member leaves
	 * it. Then every player is destroyed and the count is reset.
	 */
	public void clearPlayer() {

		Enumeration en = players.elements();

		while (en.hasMoreElements()) {
			Player pp = (Player) en.nextElement();
			if (pp.isTeam() && !m_role.isTMember(pp)) {
				if (pp.isCaptain())
					pp.closeTeam();
				else
					pp.leaveTeam();
			}
			pp.destroy();
		}

		players.clear();
		curPlayerNum = 0;
	}

	/**
	 * Team members other than the captain are skipped; only captains and solo players get Move.
	 */
	public void moveNearPlayer() {
		if (players == null) {
			return;
		}
		Enumeration en = players.elements();
		while (en.hasMoreElements()) {
			NPlayer p = (NPlayer) en.nextElement();
			if (p.isTeam() && !p.isCaptain())
				continue;
			p.Move();
		}
	}

	/**
	 * The map is recentred only when the role's WalkStep returns true and no battle is running;
	 * every NPlayer then takes its own step.
	 */
	public void dealWalkStep() {
		if (m_role.WalkStep() && !ge.m_inbat) {
			ge.m_map.center(m_role.posx, m_role.posy, m_role.offsetx, m_role.offsety);
		}

		Enumeration en = players.elements();
		while (en.hasMoreElements()) {
			NPlayer p = (NPlayer) en.nextElement();
			p.WalkStep();
		}
	}

	/**
	 * Below 10 fps the loader thread idles in 300 ms sleeps after its current step; this runs
	 * every frame, so it overrides pauseStep and resumeStep.
	 */
	public void dealStepByFps() {
		if (GameEngine.m_parent.fps < 10)
			loadStepPause = true;
		else
			loadStepPause = false;
	}

	/**
	 * Stack of ids whose query wait timed out; loadPlayersStep pushes only while unloadedNum <=
	 * 19, which keeps it within the 20 slots.
	 */
	public int[] unloadedPlayers;
	public int unloadedNum;

	/**
	 * Called once per frame from drawPlayers. It takes only the last queued id (last in, first
	 * out) and finishes whichever stages m_loaded shows are still missing, ending at 3. An id whose
	 * player has left is dropped.
	 */
	public void dealUnloaded() {
		if (unloadedNum > 0) {
			NPlayer p = (NPlayer) findPlayer(unloadedPlayers[unloadedNum - 1]);
			if (p != null) {
				if (p.m_loaded < 3) {
					if (p.m_loaded == 0) {
						p.loadAAnim();
						if (ge.isPetFitEquip(p.pet, p.PetEquip) || ge.isPetLuminous(p.pet)) {
							p.loadPetLuminous(p.pet);
						}
						p.loadWAnim();
						p.loadWEAnim();
						p.loadRiderAnim();
						p.loadTitle();
						p.m_loaded = 3;
					} else if (p.m_loaded == 1) {
						p.loadWAnim();
						p.loadWEAnim();
						p.loadRiderAnim();
						p.loadTitle();
						p.m_loaded = 3;
					} else if (p.m_loaded == 2) {
						p.loadRiderAnim();
						p.loadTitle();
						p.m_loaded = 3;
					}
				}
			}
			unloadedPlayers[unloadedNum - 1] = 0;
			if (unloadedNum-- < 0)
				unloadedNum = 0;
		}
	}

	/**
	 * The entry is read before removal so its team is still reachable. When a captain leaves, team
	 * members from index 1 onward are removed too.
	 */
	public void leavePlayer(int id) {
		Player pcap = (Player) players.get(id + "");

		removePlayer(id);
		// 离开的是队长时把队员也删掉
		if (pcap != null && pcap.isTeam() && pcap.isCaptain()) {
			Team team = pcap.team;
			int num = team.nteam;
			for (int i = 1; i < num; ++i) {
				Player p = team.members[i];
				removePlayer(p);
			}
		}
	}

	/**
	 * Same visibility and hide filters as names, but without the show-list check.
	 */
	public void drawPlayersSay(Graphics g) {
		ge.drawMeSay(g);
		Enumeration en = players.elements();
		while (en.hasMoreElements()) {
			NPlayer np = (NPlayer) en.nextElement();
			if (ge.m_map.isVisible(np.posx, np.posy) && np.queryed && (!ge.m_hidenp || m_role.isTMember(np)))
				ge.drawNPSay(g, np);
		}

	}

	
	
	
	/**
	 * With no show array every id counts as shown; a negative m_showNpsMax makes every id count as
	 * hidden.
	 */
	public boolean inShowList(int id){
		if(m_showNpsId != null) {
			if(GameEngine.m_showNpsMax < 0) return false;
			for(int i=0;i<m_showNpsId.length;i++){
					if(m_showNpsId[i]==id) return true;
			}
			return false;
		}
		 else return true;
	}
	
	
	/***************************************************************/
	/*************************** thread ****************************/
	/***************************************************************/

	public final static byte state_null = 0;
	/**
	 * Loader states. Each tick of the thread performs one load stage, so a player goes from
	 * m_loaded 0 to 3 over three ticks.
	 */
	public final static byte state_load1 = 1;
	public final static byte state_load2 = 2;
	public final static byte state_load3 = 3;
	public final static byte state_chooseloading = 4; // 挑选一个进行加载
	public final static byte state_querywait = 5; // 等待
	/**
	 * Set by dealRecved and read by the three load states.
	 */
	NPlayer loadingPlayer;
	Thread loadStep;
	/**
	 * Cleared by destryLoadStep so that the run loop exits once its current step and sleep finish.
	 */
	volatile boolean loadStepRun = true;
	boolean loadStepPause; // 根据fps 大小进行加载暂停控制
	public byte state;

	public void pauseStep() {
		loadStepPause = true;
	}

	public void resumeStep() {
		loadStepPause = false;
	}

	/**
	 * Stops the loop, clears all players and nulls players, m_role and ins. Afterwards findPlayer
	 * returns null, and getIns builds a fresh manager.
	 */
	public void destryLoadStep() {
		loadStepRun = false;
		clearPlayer();
		players = null;
		m_role = null;
		ins = null;
	}

	/**
	 * state starts as state_null, so the thread idles until dealEnterScene or dealRecved sets a
	 * state.
	 */
	public void createLoadStep() {

		if (loadStep == null) {
			loadStep = new Thread() {
				@Override
				public void run() {
					while (loadStepRun) {

						loadPlayersStep();

						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						while (loadStepPause) {
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			};
		}
		state = state_null;
		loadStep.start();
		Tools.print("createLoadStep finish");
	}

	/**
	 * Resetting m_loaded to 0 hides the player in drawPlayers until stage 1 has loaded on the
	 * thread.
	 */
	public void dealRecved(NPlayer p) {
		loadingPlayer = p;
		p.m_loaded = 0;
		state = state_load1;
	}

	public void dealRecvLeftPlayer(int id) {
		Tools.print("PlayerManager dealRecvLeftPlayer ");
		state = state_chooseloading;
	}

	/**
	 * For example, m_showNpsMax 30 gives a 30-slot show list; 0 or less gives null, which means no
	 * limit on shown players.
	 */
	public void dealEnterScene() {
		Tools.printD("dealEnterScene ---" + GameEngine.m_showNpsMax);

		if (GameEngine.m_showNpsMax > 0)
			m_showNpsId = new int[GameEngine.m_showNpsMax];
		else
			m_showNpsId = null;
		state = state_chooseloading;
	}

	/**
	 * Time the pending query was sent; state_querywait measures the 3-second timeout from it.
	 */
	public long timerWait;
	NPlayer loadwaitP;

	/**
	 * Runs on the loader thread. The load states assume dealRecved has set loadingPlayer.
	 */
	protected void loadPlayersStep() {
		switch (state) {
		case state_null:
			break;
		case state_load1:
			loadingPlayer.loadAAnim();
			if (ge.isPetFitEquip(loadingPlayer.pet, loadingPlayer.PetEquip) || ge.isPetLuminous(loadingPlayer.pet)) {
				loadingPlayer.loadPetLuminous(loadingPlayer.pet);
			}
			loadingPlayer.m_loaded = 1;
			state = state_load2;
			break;
		case state_load2:
			loadingPlayer.loadWAnim();
			loadingPlayer.loadWEAnim();
			loadingPlayer.m_loaded = 2;
			state = state_load3;
			break;
		case state_load3:
			loadingPlayer.loadRiderAnim();
			loadingPlayer.loadTitle();
			loadingPlayer.m_loaded = 3;
			state = state_chooseloading;
			break;
		case state_chooseloading:

			{
				// Copying to a local means the null check and the enumeration see the same table,
				// even if destryLoadStep nulls the field on another thread.
				Hashtable table = players;
				if (table == null)
					break;
				Enumeration en = table.elements();
				while (en.hasMoreElements()) {
					NPlayer p = (NPlayer) en.nextElement();
					// 通过p.queryed属性控制每个player只查询一次
					if (!p.queryed && !p.querying) {
						ge.reqQueryPlayerInfo(p.id);
						p.querying = true;

						loadwaitP = p;
						state = state_querywait;

						timerWait = System.currentTimeMillis();
						// This break only leaves the while loop, so at most one query is sent per
						// tick.
						break;
					}
				}
			}
			break;
		case state_querywait:
			// On timeout the id goes on the unloaded stack for dealUnloaded on the draw path.
			// querying stays true, so the player is not requested again.
			if (System.currentTimeMillis() - timerWait > 3000) {
				state = state_chooseloading;
				if (unloadedNum <= 19) {
					unloadedPlayers[unloadedNum++] = loadwaitP.id;
				}
			}
			break;
		}

	}
}
