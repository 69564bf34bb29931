/*
 * Keeps a cache of up to 100 images keyed by resource path in the parallel arrays m_names and
 * m_images; getIns creates it once and shares it. getImage and getImageT look a path up and, on a
 * miss, load it, add it through addImage and return it; when the cache is full the oldest entry is
 * dropped. init, run once by getIns, reads an index of item ids and lengths from equip.dat into
 * offset tables. getItemImage loads a per-id PNG straight from its path without caching.
 */
package com.quadator.modao;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageManager {
	/**
	 * Lazily created by getIns, which also runs init once on it; getIns has no locking.
	 */
	private static ImageManager m_im;
	private static final int MAX_BUFITEM = 30;

	private static final int MAX_IMAGE_ENTRY = 100;

	private short[] m_itemid;

	private int[] m_offset;

	private short[] m_piclen;

	private int m_nitem;

	private byte[] pngTag;

	private byte[] pngHeader;

	private byte[] pngIEnd;

	/**
	 * Number of filled cache slots; addImage and clearImage(String) keep slots 0 to m_count - 1
	 * contiguous in insertion order.
	 */
	private short m_count;

	private Image[] m_images;

	private String[] m_names;

	public static ImageManager getIns() {
		if (m_im == null) {
			m_im = new ImageManager();
			m_im.init();
		}
		return m_im;
	}

	/**
	 * Destroys every cached image and empties all slots, unlike clearImage(String), which only
	 * drops the reference.
	 */
	public void clearImage() {
		for (int i = 0; i < m_images.length; i++) {
			if (m_images[i] == null)
				continue;

			m_images[i].destroy();
			m_images[i] = null;
		}
		for (int i = 0; i < m_names.length; i++) {
			m_names[i] = null;
		}
		m_count = 0;
	}

	ImageManager() {
		pngTag = new byte[8];
		pngHeader = new byte[25];
		pngIEnd = new byte[12];

		m_count = 0;
		m_images = new Image[MAX_IMAGE_ENTRY];
		m_names = new String[MAX_IMAGE_ENTRY];

		pngTag[0] = -119;

		pngTag[1] = 80;

		pngTag[2] = 78;

		pngTag[3] = 71;

		pngTag[4] = 13;

		pngTag[5] = 10;

		pngTag[6] = 26;

		pngTag[7] = 10;

		pngHeader[0] = 0;

		pngHeader[1] = 0;

		pngHeader[2] = 0;

		pngHeader[3] = 13;

		pngHeader[4] = 73;

		pngHeader[5] = 72;

		pngHeader[6] = 68;

		pngHeader[7] = 82;

		pngHeader[8] = 0;

		pngHeader[9] = 0;

		pngHeader[10] = 0;

		pngHeader[11] = 22;

		pngHeader[12] = 0;

		pngHeader[13] = 0;

		pngHeader[14] = 0;

		pngHeader[15] = 22;

		pngHeader[16] = 8;

		pngHeader[17] = 3;

		pngHeader[18] = 0;

		pngHeader[19] = 0;

		pngHeader[20] = 0;

		pngHeader[21] = -13;

		pngHeader[22] = 106;

		pngHeader[23] = -100;

		pngHeader[24] = 9;

		pngIEnd[0] = 0;

		pngIEnd[1] = 0;

		pngIEnd[2] = 0;

		pngIEnd[3] = 0;

		pngIEnd[4] = 73;

		pngIEnd[5] = 69;

		pngIEnd[6] = 78;

		pngIEnd[7] = 68;

		pngIEnd[8] = -82;

		pngIEnd[9] = 66;

		pngIEnd[10] = 96;

		pngIEnd[11] = -126;
	}

	/**
	 * equip.dat starts with a short count n and n pairs of shorts (id, length); data for item i
	 * starts at 2 + 4n plus the lengths before it. For n = 2 with lengths 100 and 50, the offsets
	 * are 10 and 110. Returns true whether or not reading succeeded.
	 */
	public boolean init() {
		byte[] buf = new byte[2048];
		try {
			InputStream is=Tools.loadCommon("/res/item/equip.dat");
			int pos = 0;

			is.read(buf, 0, 2);

			m_nitem = Tools.readShort(buf, pos);

			// The index table is read over the count at the start of buf.
			is.read(buf, pos, m_nitem * 4);

			m_itemid = new short[m_nitem];

			m_offset = new int[m_nitem];

			m_piclen = new short[m_nitem];

			int offset = 4 * m_nitem + 2;

			for (int i = 0; i < m_nitem; i++) {

				m_itemid[i] = Tools.readShort(buf, pos);

				pos += 2;

				m_piclen[i] = Tools.readShort(buf, pos);

				pos += 2;

				m_offset[i] = offset;

				offset += m_piclen[i];
			}
			is.close();
			return true;
		} catch (IOException e) {
		}
		return true;
	}

	public Image getItemImage(int id) {

		Image img = Tools.loadImageCommon("/res/item/equip" + id + ".png");
		if (img == null) {
			img = null;
		}
		return img;
	}

	public Image getImage(String name) {
		Image image;
		// An exact path match returns the cached image. A failed load returns null and caches
		// nothing, so the next call tries again.
		int index = findText(name);
		if (index >= 0) {
			image = m_images[index];
		} else {
			index = addItem(name);
			image = index >= 0 ? m_images[index] : null;

		}
		return image;
	}

	public Image getImageT(String name) {
		Image image;
		// Shares its keys with getImage, so a path already cached by getImage returns that image
		// here without the createAlphaImage step, and the reverse.
		int index = findText(name);
		if (index >= 0) {
			image = m_images[index];
		} else {
			index = addItemT(name);
			image = index >= 0 ? m_images[index] : null;

		}
		return image;
	}

	public void clearImage(String name) {
		int index = findText(name);
		if (index >= 0) {
			m_names[index] = null;
			m_images[index] = null;
			// Later entries shift down one so the slots stay contiguous; any index addImage
			// returned for them earlier is off by one afterwards.
			for (int i = index; i < m_count - 1; i++) {
				m_names[i] = m_names[i + 1];
				m_images[i] = m_images[i + 1];
			}
			m_names[m_count - 1] = null;
			m_images[m_count - 1] = null;
			m_count--;
		}
	}

	// When the cache is full the oldest entry is dropped.
	public int addImage(String tag, Image img) {
		int index;
		// Eviction shifts every slot down one, dropping slot 0, and puts the new image at 99. With
		// 100 entries a new one returns index 99, and the former index 1 becomes 0. Duplicate tags
		// aren't checked, and findText returns the first match.
		if (m_count >= MAX_IMAGE_ENTRY) {
			for (int i = 0; i < MAX_IMAGE_ENTRY - 1; i++) {
				m_images[i] = m_images[i + 1];
				m_names[i] = m_names[i + 1];
			}
			m_images[MAX_IMAGE_ENTRY - 1] = img;
			m_names[MAX_IMAGE_ENTRY - 1] = tag;
			index = MAX_IMAGE_ENTRY - 1;
		} else {
			m_names[m_count] = tag;
			m_images[m_count] = img;
			index = m_count;
			m_count++;
		}
		return index;
	}

	private int addItem(String name) {
		int i;
		Image img = Tools.loadImageCommon(name);
		if (img == null) {
			Tools.printD("ImageManager:addItem: can't load image " + name);
			i = -1;
		} else {
			i = addImage(name, img);
		}
		return i;
	}

	private int addItemT(String name) {
		int i;
		Image img = Tools.loadImageCommon(name);
		if (img == null) {
			Tools.debugPrint("ImageManager", "addItem", "can't load image "
					+ name);
			i = -1;
		} else {
			img = Tools.createAlphaImage(img, 164);
			i = addImage(name, img);
		}
		return i;
	}

	/**
	 * Linear scan of the filled slots; compareTo == 0 means the strings are equal.
	 */
	private int findText(String name) {
		if (m_names != null) {
			for (int i = 0; i < m_count; i++) {
				if (m_names[i] != null && m_names[i].compareTo(name) == 0) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return -1;
	}

}
