package com.quadator.modao;

import javax.microedition.lcdui.Image;

/**
 * Name-keyed cache of up to 100 loaded animations, the animation counterpart of ImageManager. An
 * entry pairs the sheet /res/pic/<image>.png with the layout /res/ani/<ani>.dat, both from the
 * common folder as in Animation.init. Callers get a clone3 copy, so each keeps its own action
 * and frame position while frames, clips and sheet stay shared.
 */
public class AniManager {
	private static AniManager m_am;

	private static final int MAX_ANI_ENTRY = 100;

	/**
	 * An animation with no clips, one empty frame and 8 actions showing it, as many as the
	 * placeholder animations hold. It stands in for an animation whose .dat cannot be loaded, so
	 * callers can draw and query any action they play without a null check.
	 */
	private static final byte[] EMPTY_ANI = { 0, 1, 0, 8, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1, 0, 1,
			1, 0, 1, 1, 0, 1, 1, 0, 1 };

	private short m_count;

	private Animation[] m_anis;

	private String[] m_names;

	public static AniManager getInstance() {
		if (m_am == null) {
			m_am = new AniManager();
		}
		return m_am;
	}

	AniManager() {
		m_count = 0;
		m_anis = new Animation[MAX_ANI_ENTRY];
		m_names = new String[MAX_ANI_ENTRY];
	}

	public Animation getAni(String imageName, String aniName) {
		return get(imageName, aniName, false);
	}

	/**
	 * Same as getAni with the sheet made translucent (alpha 164, as ImageManager.getImageT), for
	 * shadows and magic effects. It is cached apart from the opaque version.
	 */
	public Animation getAniT(String imageName, String aniName) {
		return get(imageName, aniName, true);
	}

	/**
	 * Synchronized because the player loader thread of PlayerManager fetches animations while the
	 * game thread draws. A load failure is not cached, so the next call tries again, like
	 * ImageManager does with missing images.
	 */
	private synchronized Animation get(String imageName, String aniName, boolean alpha) {
		String key = (alpha ? "T:" : "") + imageName + "|" + aniName;
		int index = findKey(key);
		if (index < 0) {
			Animation ani = load(imageName, aniName, alpha);
			if (ani == null) {
				Tools.printD("AniManager: can't load animation " + imageName + " / " + aniName);
				Animation empty = new Animation();
				empty.LoadAnimation(EMPTY_ANI, 0);
				return empty;
			}
			index = addAni(key, ani);
		}
		return m_anis[index].clone3();
	}

	/**
	 * Animation.init lets an exception out when the .dat is missing or holds no action, so that
	 * case is caught here and reported as null.
	 */
	private Animation load(String imageName, String aniName, boolean alpha) {
		try {
			Image img = Tools.loadImageCommon(Tools.strImagePre + imageName + Tools.strImageSuf);
			if (alpha && img != null) {
				img = Tools.createAlphaImage(img, 164);
			}
			Animation ani = new Animation();
			ani.init(img, aniName);
			return ani;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * When the cache is full the oldest entry is dropped; copies already handed out keep working.
	 */
	private int addAni(String key, Animation ani) {
		int index;
		if (m_count >= MAX_ANI_ENTRY) {
			for (int i = 0; i < MAX_ANI_ENTRY - 1; i++) {
				m_anis[i] = m_anis[i + 1];
				m_names[i] = m_names[i + 1];
			}
			index = MAX_ANI_ENTRY - 1;
		} else {
			index = m_count;
			m_count++;
		}
		m_anis[index] = ani;
		m_names[index] = key;
		return index;
	}

	private int findKey(String key) {
		for (int i = 0; i < m_count; i++) {
			if (m_names[i] != null && m_names[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}
}
