package com.quadator.modao;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Routes between maps over the world's transfer points. init reads the link table
 * /res/dat/gpath.dat (common folder): a short count, then per link a short source map, a byte
 * source x, a byte source y and a short destination map, so one link takes 6 bytes. searchPath
 * finds the route with the fewest map changes, and getNext hands out its maps one by one.
 */
public class GPath {
	private short m_nlink;
	private short[] m_src;
	private byte[] m_srcx;
	private byte[] m_srcy;
	private short[] m_dst;

	// the route found by searchPath, start map first, and the index of the map reached so far
	private int[] m_route;
	private int m_cur;

	public GPath() {
	}

	/**
	 * A missing or unreadable table leaves no links, so every search between two different maps
	 * fails.
	 */
	public void init() {
		m_nlink = 0;
		m_route = null;
		m_cur = 0;
		InputStream is = Tools.loadCommon("/res/dat/gpath.dat");
		if (is == null) {
			Tools.print("GPath: no /res/dat/gpath.dat");
			return;
		}
		try {
			byte[] head = new byte[2];
			readFully(is, head);
			int n = Tools.readShort(head, 0);
			byte[] data = new byte[n * 6];
			readFully(is, data);
			m_src = new short[n];
			m_srcx = new byte[n];
			m_srcy = new byte[n];
			m_dst = new short[n];
			int pos = 0;
			for (int i = 0; i < n; i++) {
				m_src[i] = Tools.readShort(data, pos);
				pos += 2;
				m_srcx[i] = data[pos++];
				m_srcy[i] = data[pos++];
				m_dst[i] = Tools.readShort(data, pos);
				pos += 2;
			}
			m_nlink = (short) n;
		} catch (IOException e) {
			Tools.print("GPath: bad /res/dat/gpath.dat");
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	private static void readFully(InputStream is, byte[] buf) throws IOException {
		int off = 0;
		while (off < buf.length) {
			int n = is.read(buf, off, buf.length - off);
			if (n < 0) {
				throw new IOException("short file");
			}
			off += n;
		}
	}

	/**
	 * Breadth-first over the links, so the route changes map as few times as possible. On
	 * success the route is kept and getNext starts at its second map. From a map to itself the
	 * route is just that map.
	 */
	public boolean searchPath(int from, int to) {
		m_route = null;
		m_cur = 0;
		Hashtable prev = new Hashtable();
		Vector queue = new Vector();
		Integer start = new Integer(from);
		prev.put(start, start);
		queue.addElement(start);
		int head = 0;
		boolean found = from == to;
		while (!found && head < queue.size()) {
			int m = ((Integer) queue.elementAt(head++)).intValue();
			for (int i = 0; i < m_nlink; i++) {
				if (m_src[i] != m) {
					continue;
				}
				Integer d = new Integer(m_dst[i]);
				if (prev.containsKey(d)) {
					continue;
				}
				prev.put(d, new Integer(m));
				if (m_dst[i] == to) {
					found = true;
					break;
				}
				queue.addElement(d);
			}
		}
		if (!found) {
			return false;
		}
		// Walks back from the target; the start map is its own predecessor.
		Vector back = new Vector();
		int m = to;
		back.addElement(new Integer(m));
		while (m != from) {
			m = ((Integer) prev.get(new Integer(m))).intValue();
			back.addElement(new Integer(m));
		}
		m_route = new int[back.size()];
		for (int i = 0; i < m_route.length; i++) {
			m_route[i] = ((Integer) back.elementAt(m_route.length - 1 - i)).intValue();
		}
		return true;
	}

	/**
	 * Moves one map along the route and returns it. 0 means the map reached last is the final one
	 * (or no route is held).
	 */
	public int getNext() {
		if (m_route == null || m_cur + 1 >= m_route.length) {
			return 0;
		}
		m_cur++;
		return m_route[m_cur];
	}

	/**
	 * The first link from map to nextMap, or null when the table has none.
	 */
	public Trans findTrans(int map, int nextMap) {
		for (int i = 0; i < m_nlink; i++) {
			if (m_src[i] == map && m_dst[i] == nextMap) {
				Trans t = new Trans();
				t.srcx = m_srcx[i];
				t.srcy = m_srcy[i];
				t.dstmap = nextMap;
				return t;
			}
		}
		return null;
	}

	public void destroy() {
		m_nlink = 0;
		m_src = null;
		m_srcx = null;
		m_srcy = null;
		m_dst = null;
		m_route = null;
		m_cur = 0;
	}
}
