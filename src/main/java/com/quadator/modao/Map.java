package com.quadator.modao;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The current scene map: 32 px tiles, a ground layer, a top layer drawn over the actors, the
 * blocked tiles, the transfer points and the objects the server puts on it. It also holds the
 * camera (first visible tile plus pixel scroll) and the tile path the role walks on.
 *
 * Map file /res/map/map<id>.dat (common folder), little-endian:
 * short width, short height (tiles), short tile sheet id, short name length in bytes, the name in
 * UTF-16LE, then width*height bytes each of the ground layer, the top layer (0 = nothing) and the
 * block layer (0 = passable), row by row, then a byte count of transfer points and per point
 * byte srcx, byte srcy, short destination map, byte dstx, byte dsty.
 * Tile n of a layer is cell n of /res/map/tiles<sheet>.png, counted row by row in 32 px cells.
 */
public class Map {
	private static final int TILE = 32;
	/** Rows of the path grid built per initPath(slice) call. */
	private static final int PATH_ROWS_PER_SLICE = 8;
	/** Colours for tiles whose sheet cannot be loaded: passable, blocked, transfer point. */
	private static final int COLOR_PASS = 0x5a7d3a;
	private static final int COLOR_BLOCK = 0x3a3a3a;
	private static final int COLOR_TRANS = 0x3fa9f5;

	/**
	 * Objects of the current map, filled by the static loader, so they can arrive before the map
	 * exists. Only the first MapObject.m_numofMO entries are valid.
	 */
	public static MapObject[] m_mapObject;

	private GameEngine m_ge;

	public int mid;
	/** Size in tiles. */
	public int mapw;
	public int maph;
	/** Pixel scroll inside the first visible tile, 0..31. */
	public int offsetx;
	public int offsety;
	private int startx;
	private int starty;

	/** Set once the path grid is complete. */
	public boolean m_bscene;
	/** Pixels left on the straight segment being walked, and its direction (2, 4, 6, 8). */
	public int m_autodis;
	public int m_automovingdir;
	/** Tile path worked out for the mission arrow (findPath with save set), as int[]{x, y}. */
	public Vector m_savedPathNode = new Vector();
	/** Tile path the role walks, as int[]{x, y}; the start tile is not in it. */
	private Vector m_pathNode = new Vector();

	/** Extra jump point sent by the server (command 107). */
	public Trans extrtrans;

	private String m_name;
	private int m_sheet;
	private byte[] m_ground;
	private byte[] m_top;
	private byte[] m_block;
	private Trans[] m_trans;
	private Image m_imgTiles;
	private boolean m_ok;

	// path grid (1 = passable) and breadth-first work arrays, built by initPath
	private byte[] m_pass;
	private int m_passRows;
	private int[] m_dist;
	private int[] m_queue;

	private int m_tick;

	private Image[] m_objImages = new Image[256];
	private boolean[] m_objTried = new boolean[256];

	public Map(GameEngine ge) {
		m_ge = ge;
	}

	/**
	 * data is a whole map file; null reads /res/map/map<mapId>.dat. A missing or broken file
	 * leaves the map empty: IsOK is false, nothing is drawn and no tile is passable.
	 */
	public void load(int mapId, byte[] data) {
		mid = mapId;
		m_ok = false;
		m_bscene = false;
		m_pass = null;
		m_passRows = 0;
		m_dist = null;
		m_queue = null;
		m_pathNode.removeAllElements();
		m_savedPathNode.removeAllElements();
		mapw = 0;
		maph = 0;
		m_trans = new Trans[0];
		m_name = null;
		if (data == null) {
			data = readFile(mapId);
		}
		if (data != null) {
			try {
				parse(data);
				m_ok = true;
			} catch (RuntimeException e) {
				Tools.print("Map " + mapId + ": bad map data " + e);
				mapw = 0;
				maph = 0;
				m_trans = new Trans[0];
			}
		}
		m_imgTiles = m_ok ? loadSheet() : null;
	}

	private static byte[] readFile(int mapId) {
		InputStream is = Tools.loadCommon("/res/map/map" + mapId + ".dat");
		if (is == null) {
			Tools.print("Map: no /res/map/map" + mapId + ".dat");
			return null;
		}
		try {
			return Tools.readAll(is);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	private void parse(byte[] d) {
		int pos = 0;
		int w = Tools.readShort(d, pos);
		pos += 2;
		int h = Tools.readShort(d, pos);
		pos += 2;
		if (w <= 0 || h <= 0) {
			throw new IllegalArgumentException("size " + w + "x" + h);
		}
		m_sheet = Tools.readShort(d, pos);
		pos += 2;
		int nname = Tools.readShort(d, pos);
		pos += 2;
		m_name = Tools.readString(d, pos, nname);
		pos += nname;
		int n = w * h;
		m_ground = new byte[n];
		m_top = new byte[n];
		m_block = new byte[n];
		System.arraycopy(d, pos, m_ground, 0, n);
		pos += n;
		System.arraycopy(d, pos, m_top, 0, n);
		pos += n;
		System.arraycopy(d, pos, m_block, 0, n);
		pos += n;
		int ntrans = d[pos++] & 0xFF;
		Trans[] trans = new Trans[ntrans];
		for (int i = 0; i < ntrans; i++) {
			Trans t = new Trans();
			t.srcx = d[pos++] & 0xFF;
			t.srcy = d[pos++] & 0xFF;
			t.dstmap = Tools.readShort(d, pos);
			pos += 4; // dstmap, then dstx and dsty, which the client does not use
			trans[i] = t;
		}
		mapw = w;
		maph = h;
		m_trans = trans;
	}

	private Image loadSheet() {
		return Tools.loadImageCommon("/res/map/tiles" + m_sheet + ".png");
	}

	/**
	 * Called after a battle: the map file is read again if it failed before, otherwise only the
	 * tile sheet is reloaded.
	 */
	public void Reload() {
		if (!m_ok) {
			load(mid, null);
		} else {
			m_imgTiles = loadSheet();
		}
	}

	public boolean IsOK() {
		return m_ok;
	}

	/**
	 * A map wider than the small minimap frame (64 px at 2 px per tile, so 32 tiles) uses the
	 * bigger frame.
	 */
	public boolean isNewSizeMap() {
		return mapw * GameEngine.size_mini_map > 64;
	}

	public int getWidth() {
		return mapw;
	}

	public int getHeight() {
		return maph;
	}

	// ------------------------------------------------------------------ camera

	/**
	 * Puts tile (x, y) plus the role's pixel offset in the middle of the screen, clamped so no
	 * area outside the map shows. A map smaller than the screen is centred instead.
	 */
	public void center(byte x, byte y, byte offx, byte offy) {
		int vw = MainCanvas.SCREEN_WIDTH;
		int vh = MainCanvas.SCREEN_HEIGHT;
		int camx = cameraAxis(x * TILE + TILE / 2 + offx - vw / 2, mapw * TILE, vw);
		int camy = cameraAxis(y * TILE + TILE / 2 + offy - vh / 2, maph * TILE, vh);
		startx = floorTile(camx);
		starty = floorTile(camy);
		offsetx = camx - startx * TILE;
		offsety = camy - starty * TILE;
	}

	private static int cameraAxis(int cam, int mapSize, int view) {
		if (mapSize <= view) {
			return (mapSize - view) / 2;
		}
		if (cam < 0) {
			return 0;
		}
		if (cam > mapSize - view) {
			return mapSize - view;
		}
		return cam;
	}

	private static int floorTile(int px) {
		return px >= 0 ? px / TILE : -((-px + TILE - 1) / TILE);
	}

	public int getStartX() {
		return startx;
	}

	public int getStartY() {
		return starty;
	}

	public int getOffsetX() {
		return offsetx;
	}

	public int getOffsetY() {
		return offsety;
	}

	/**
	 * The screen columns the map covers, {left, right}; the whole screen width when they are
	 * fewer than minWidth. Coin and Protechny start over them.
	 */
	int[] getScreenSpanX(int minWidth) {
		int left = Math.max(0, -(startx * TILE + offsetx));
		int right = Math.min(MainCanvas.SCREEN_WIDTH, left + mapw * TILE);
		if (right - left < minWidth) {
			left = 0;
			right = MainCanvas.SCREEN_WIDTH;
		}
		return new int[] { left, right };
	}

	/**
	 * True for tiles on screen, with one tile of margin at the sides and the top and three at the
	 * bottom, because actors are drawn upwards from their tile.
	 */
	public boolean isVisible(byte x, byte y) {
		int cols = MainCanvas.SCREEN_WIDTH / TILE + 2;
		int rows = MainCanvas.SCREEN_HEIGHT / TILE + 2;
		return x >= startx - 1 && x <= startx + cols && y >= starty - 1 && y <= starty + rows + 2;
	}

	// ------------------------------------------------------------------ tiles

	private boolean inMap(int x, int y) {
		return x >= 0 && y >= 0 && x < mapw && y < maph;
	}

	/**
	 * Outside the map nothing is passable.
	 */
	public boolean isPass(int x, int y) {
		return inMap(x, y) && m_block[y * mapw + x] == 0;
	}

	public boolean isTrans(int x, int y) {
		for (int i = 0; i < m_trans.length; i++) {
			if (m_trans[i].srcx == x && m_trans[i].srcy == y) {
				return true;
			}
		}
		return extrtrans != null && extrtrans.srcx == x && extrtrans.srcy == y;
	}

	/**
	 * The transfer point to map dst closest to (x, y) in tile steps, or null when this map has
	 * none to dst.
	 */
	public Trans findTrans(int dst, byte x, byte y) {
		Trans best = null;
		int bestDis = 0;
		for (int i = 0; i < m_trans.length; i++) {
			Trans t = m_trans[i];
			if (t.dstmap != dst) {
				continue;
			}
			int dis = Math.abs(t.srcx - x) + Math.abs(t.srcy - y);
			if (best == null || dis < bestDis) {
				best = t;
				bestDis = dis;
			}
		}
		return best;
	}

	// ------------------------------------------------------------------ path finding

	/**
	 * Builds the path grid all at once; does nothing once it is complete.
	 */
	public void initPath() {
		while (m_ok && m_passRows < maph) {
			buildPassRows(m_passRows, PATH_ROWS_PER_SLICE);
		}
	}

	/**
	 * Builds rows slice*8 to slice*8+7 of the path grid, so a big map can be prepared over several
	 * frames. m_bscene is set once every row is done.
	 */
	public void initPath(int slice) {
		if (m_ok) {
			int from = slice * PATH_ROWS_PER_SLICE;
			if (from == m_passRows) {
				buildPassRows(from, PATH_ROWS_PER_SLICE);
			} else if (from > m_passRows) {
				initPath();
			}
		}
		if (!m_ok || m_passRows >= maph) {
			m_bscene = true;
		}
	}

	private void buildPassRows(int from, int count) {
		if (m_pass == null) {
			m_pass = new byte[mapw * maph];
			m_dist = new int[mapw * maph];
			m_queue = new int[mapw * maph];
		}
		int to = Math.min(maph, from + count);
		for (int y = from; y < to; y++) {
			for (int x = 0; x < mapw; x++) {
				m_pass[y * mapw + x] = (byte) (isPass(x, y) ? 1 : 0);
			}
		}
		m_passRows = to;
	}

	/**
	 * Shortest 4-way tile path from (x0, y0) to (x1, y1) over passable tiles. The start tile may
	 * itself be blocked (the role can stand on such a tile), the target may not. With save set the
	 * path goes to m_savedPathNode for the mission arrow and the walking path is left alone;
	 * without it the new walking path also drops what was left of the old one's straight stretch
	 * (m_autodis). Returns false, with that path empty, when the target cannot be reached.
	 */
	public boolean findPath(int x0, int y0, int x1, int y1, boolean save) {
		Vector out = save ? m_savedPathNode : m_pathNode;
		out.removeAllElements();
		if (!save) {
			m_autodis = 0;
		}
		if (!m_ok || !inMap(x0, y0) || !isPass(x1, y1)) {
			return false;
		}
		initPath();
		if (x0 == x1 && y0 == y1) {
			return true;
		}
		int w = mapw;
		int n = w * maph;
		for (int i = 0; i < n; i++) {
			m_dist[i] = -1;
		}
		// Distances are counted from the target, so the walk below can go forward from the start.
		int goal = y1 * w + x1;
		int start = y0 * w + x0;
		m_dist[goal] = 0;
		int head = 0, tail = 0;
		m_queue[tail++] = goal;
		while (head < tail && m_dist[start] < 0) {
			int c = m_queue[head++];
			int cx = c % w, cy = c / w;
			int d = m_dist[c] + 1;
			for (int dir = 0; dir < 4; dir++) {
				int nx = cx + DX[dir], ny = cy + DY[dir];
				if (!inMap(nx, ny)) {
					continue;
				}
				int nc = ny * w + nx;
				if (m_dist[nc] >= 0) {
					continue;
				}
				if (nc == start || m_pass[nc] != 0) {
					m_dist[nc] = d;
					m_queue[tail++] = nc;
				}
			}
		}
		if (m_dist[start] < 0) {
			return false;
		}
		// Each step goes to a neighbour one closer to the target, keeping the last direction when
		// it can, so the path has as few turns as the shortest ones allow.
		int cx = x0, cy = y0, lastDir = -1;
		while (cx != x1 || cy != y1) {
			int d = m_dist[cy * w + cx] - 1;
			int pick = -1;
			for (int k = -1; k < 4; k++) {
				int dir = k < 0 ? lastDir : k;
				if (dir < 0 || (k >= 0 && dir == lastDir)) {
					continue;
				}
				int nx = cx + DX[dir], ny = cy + DY[dir];
				if (inMap(nx, ny) && m_dist[ny * w + nx] == d) {
					pick = dir;
					break;
				}
			}
			if (pick < 0) {
				out.removeAllElements();
				return false;
			}
			cx += DX[pick];
			cy += DY[pick];
			lastDir = pick;
			out.addElement(new int[] { cx, cy });
		}
		return true;
	}

	private static final int[] DX = { 0, 0, -1, 1 };
	private static final int[] DY = { -1, 1, 0, 0 };

	public boolean ispathempty() {
		return m_pathNode.isEmpty();
	}

	/**
	 * The next path tile, -1 when the path is empty.
	 */
	public int getNextX() {
		return m_pathNode.isEmpty() ? -1 : ((int[]) m_pathNode.elementAt(0))[0];
	}

	public int getNextY() {
		return m_pathNode.isEmpty() ? -1 : ((int[]) m_pathNode.elementAt(0))[1];
	}

	public void moveOn() {
		if (!m_pathNode.isEmpty()) {
			m_pathNode.removeElementAt(0);
		}
	}

	/**
	 * True while the automatic walk has something left: pixels of the current segment or tiles
	 * on the path.
	 */
	public boolean autoPath() {
		return m_autodis > 0 || !m_pathNode.isEmpty();
	}

	// ------------------------------------------------------------------ map objects

	/**
	 * Command 110: byte count, then the objects (see MapObject.read); replaces the whole list.
	 */
	public static void loadMapObject(ReadStream rs) {
		int n = rs.decodeUByte();
		m_mapObject = new MapObject[Math.max(n, 8)];
		MapObject.m_numofMO = 0;
		for (int i = 0; i < n; i++) {
			MapObject mo = new MapObject();
			mo.read(rs);
			putObject(mo);
		}
	}

	/**
	 * Command 111: one object. An object with a known id replaces the old one.
	 */
	public void AddMapObject(ReadStream rs) {
		MapObject mo = new MapObject();
		mo.read(rs);
		putObject(mo);
	}

	/**
	 * Command 112: short id, byte state.
	 */
	public void UpdateObject(ReadStream rs) {
		int id = rs.decodeShort();
		int state = rs.decodeUByte();
		int i = findObject(id);
		if (i >= 0) {
			m_mapObject[i].m_state = state;
		}
	}

	/**
	 * Command 113: short id. Later entries move down so the valid ones stay in front.
	 */
	public void RemoveObject(ReadStream rs) {
		int id = rs.decodeShort();
		int i = findObject(id);
		if (i < 0) {
			return;
		}
		for (int j = i; j < MapObject.m_numofMO - 1; j++) {
			m_mapObject[j] = m_mapObject[j + 1];
		}
		MapObject.m_numofMO--;
		m_mapObject[MapObject.m_numofMO] = null;
	}

	private static int findObject(int id) {
		if (m_mapObject == null) {
			return -1;
		}
		for (int i = 0; i < MapObject.m_numofMO; i++) {
			if (m_mapObject[i].m_id == id) {
				return i;
			}
		}
		return -1;
	}

	private static void putObject(MapObject mo) {
		int i = findObject(mo.m_id);
		if (i >= 0) {
			m_mapObject[i] = mo;
			return;
		}
		if (m_mapObject == null) {
			m_mapObject = new MapObject[8];
			MapObject.m_numofMO = 0;
		}
		if (MapObject.m_numofMO >= m_mapObject.length) {
			MapObject[] a = new MapObject[m_mapObject.length * 2];
			System.arraycopy(m_mapObject, 0, a, 0, m_mapObject.length);
			m_mapObject = a;
		}
		m_mapObject[MapObject.m_numofMO++] = mo;
	}

	// ------------------------------------------------------------------ drawing

	private int screenX(int tx) {
		return (tx - startx) * TILE - offsetx;
	}

	private int screenY(int ty) {
		return (ty - starty) * TILE - offsety;
	}

	/**
	 * Ground layer. Area outside the map is black.
	 */
	public void drawSimple(Graphics g) {
		m_tick++;
		Tools.clipGame(g);
		drawLayer(g, m_ground, false);
	}

	/**
	 * Top layer (roofs, tree crowns), drawn after the actors so it covers them.
	 */
	public void drawTop(Graphics g) {
		Tools.clipGame(g);
		drawLayer(g, m_top, true);
	}

	private void drawLayer(Graphics g, byte[] layer, boolean top) {
		if (!m_ok) {
			return;
		}
		int cols = MainCanvas.SCREEN_WIDTH / TILE + 2;
		int rows = MainCanvas.SCREEN_HEIGHT / TILE + 2;
		int sheetCols = m_imgTiles == null ? 0 : m_imgTiles.getWidth() / TILE;
		for (int ty = starty; ty < starty + rows; ty++) {
			for (int tx = startx; tx < startx + cols; tx++) {
				int sx = screenX(tx);
				int sy = screenY(ty);
				if (!inMap(tx, ty)) {
					if (!top) {
						g.setColor(0);
						g.fillRect(sx, sy, TILE, TILE);
					}
					continue;
				}
				int t = layer[ty * mapw + tx] & 0xFF;
				if (top && t == 0) {
					continue;
				}
				if (sheetCols > 0) {
					Tools.drawImage(g, m_imgTiles, (t % sheetCols) * TILE, (t / sheetCols) * TILE, TILE, TILE, sx, sy);
				} else if (!top) {
					g.setColor(isPass(tx, ty) ? COLOR_PASS : COLOR_BLOCK);
					g.fillRect(sx, sy, TILE, TILE);
				}
			}
		}
	}

	/**
	 * A pulsing ring on every visible transfer point and the extra jump point, with the name of
	 * the map it leads to when the world table knows it.
	 */
	public void drawTrans(Graphics g) {
		if (!m_ok) {
			return;
		}
		int grow = (m_tick >> 1) % 6;
		for (int i = 0; i < m_trans.length; i++) {
			drawTransMark(g, m_trans[i], grow, true);
		}
		if (extrtrans != null) {
			drawTransMark(g, extrtrans, grow, false);
		}
	}

	private void drawTransMark(Graphics g, Trans t, int grow, boolean named) {
		if (t.srcx < 0 || t.srcy < 0 || !isVisible((byte) t.srcx, (byte) t.srcy)) {
			return;
		}
		int x = screenX(t.srcx);
		int y = screenY(t.srcy);
		g.setColor(COLOR_TRANS);
		g.drawArc(x + 4 - grow, y + 8 - grow / 2, 24 + grow * 2, 16 + grow, 0, 360);
		g.drawArc(x + 8, y + 11, 16, 10, 0, 360);
		if (named && m_ge != null) {
			String name = m_ge.findScene(t.dstmap);
			if (name != null) {
				Tools.drawFrameStringWithC(g, name, x + TILE / 2 - Tools.getW(name) / 2, y - Tools.fh(), 0x000000, 0xffffff);
			}
		}
	}

	/**
	 * A small marker for every map object on screen: its picture /res/pic/mapobj<type>.png when
	 * there is one, otherwise a box coloured by its state.
	 */
	public void drawMapObject(Graphics g) {
		if (m_mapObject == null) {
			return;
		}
		for (int i = 0; i < MapObject.m_numofMO; i++) {
			MapObject mo = m_mapObject[i];
			if (!isVisible((byte) mo.m_x, (byte) mo.m_y)) {
				continue;
			}
			int x = screenX(mo.m_x);
			int y = screenY(mo.m_y);
			Image img = objectImage(mo.m_type);
			if (img != null) {
				Tools.drawImage(g, img, x + (TILE - img.getWidth()) / 2, y + TILE - img.getHeight());
			} else {
				Tools.DrawRect(g, x + 6, y + 6, TILE - 12, TILE - 8, mo.m_state == 0 ? 0xb07a3c : 0x7a7a7a, 0x402000);
			}
		}
	}

	/**
	 * Each type's picture is looked up once; a missing one is not asked for again every frame.
	 */
	private Image objectImage(int type) {
		if (type < 0 || type >= m_objTried.length) {
			return null;
		}
		if (!m_objTried[type]) {
			m_objTried[type] = true;
			m_objImages[type] = Tools.loadImageCommon("/res/pic/mapobj" + type + ".png");
		}
		return m_objImages[type];
	}

	/**
	 * Arrows along the saved mission path, one on every second tile, each pointing at the tile
	 * after it. The last one blinks on the target.
	 */
	public void drawMissionArrow(Graphics g) {
		int n = m_savedPathNode.size();
		if (n == 0) {
			return;
		}
		g.setColor(0xffd200);
		for (int i = 0; i < n - 1; i += 2) {
			int[] p = (int[]) m_savedPathNode.elementAt(i);
			int[] q = (int[]) m_savedPathNode.elementAt(i + 1);
			if (!isVisible((byte) p[0], (byte) p[1])) {
				continue;
			}
			int cx = screenX(p[0]) + TILE / 2;
			int cy = screenY(p[1]) + TILE / 2;
			int dx = q[0] - p[0], dy = q[1] - p[1];
			// tip 8 px ahead, base 6 px behind and 6 px to each side
			g.fillTriangle(cx + dx * 8, cy + dy * 8, cx - dx * 6 + dy * 6, cy - dy * 6 + dx * 6,
					cx - dx * 6 - dy * 6, cy - dy * 6 - dx * 6);
		}
		int[] last = (int[]) m_savedPathNode.elementAt(n - 1);
		if ((m_tick & 4) == 0 && isVisible((byte) last[0], (byte) last[1])) {
			g.drawRect(screenX(last[0]) + 4, screenY(last[1]) + 4, TILE - 9, TILE - 9);
		}
	}

	/**
	 * The map name and the role's tile, centred at the top of the screen.
	 */
	public void drawName(Graphics g, byte x, byte y) {
		String name = m_name;
		if ((name == null || name.length() == 0) && m_ge != null) {
			name = m_ge.findScene(mid);
		}
		if (name == null) {
			name = "";
		}
		String s = name + " (" + x + "," + y + ")";
		Tools.clipGame(g);
		Tools.drawFrameStringWithC(g, s, (MainCanvas.SCREEN_WIDTH - Tools.getW(s)) / 2, 2, 0x000000, 0xffffff);
	}

	/**
	 * The whole map at GameEngine.size_mini_map px per tile from (x, y): passable, blocked and
	 * transfer tiles in their colours.
	 */
	public void drawMini(Graphics g, int x, int y) {
		if (!m_ok) {
			return;
		}
		int s = GameEngine.size_mini_map;
		for (int ty = 0; ty < maph; ty++) {
			for (int tx = 0; tx < mapw; tx++) {
				g.setColor(isPass(tx, ty) ? COLOR_PASS : COLOR_BLOCK);
				g.fillRect(x + tx * s, y + ty * s, s, s);
			}
		}
		g.setColor(COLOR_TRANS);
		for (int i = 0; i < m_trans.length; i++) {
			g.fillRect(x + m_trans[i].srcx * s, y + m_trans[i].srcy * s, s, s);
		}
	}
}
