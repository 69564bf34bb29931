package com.quadator.modao;
import com.quadator.widget.NoticeBoard;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JianLingSys {
	private GameEngine m_ge;
	private int m_stage;
	public int m_curTab;

	public boolean m_dzInited;
	private Image m_imgBg;
	private Image m_imgSward;
	private Image m_imgTabs;
	public int m_UIBG_posX;
	public int m_UIBG_posY;
	public int m_UISward_posX;
	public int m_UISward_posY;
	private int m_tabStartPosX;
	private int m_tabStartPosY;

	private AnimationByFrame aniText;
	private AnimationByFrame aniThunder;
	private AnimationByFrame aniCliff;
	private AnimationByFrame aniWater;
	private AnimationByFrame aniSrain;
	private AnimationByFrame aniSwards;

	private Image imgDzBg;
	private Image imgDzFrame;
	private Image imgDzTips;

	private Image imgRefreshHook;
	private int dzAttrArrowPosX;
	private int dzAttrUpArrowPosY;
	private int dzAttrDownArrowPosY;

	private int dzBgPosX;
	private Image imghook;
	public Animation ani_luminousBg;//外观锻造
	public Animation ani_luminousFr;//外观锻造
	public AnimationByFrame ani_JianlingBg;
	public AnimationByFrame ani_JianlingBk;
	public AnimationByFrame ani_JianlingFr;

	private Animation m_phenixLight;
	private int dzBtnPosY;
	private int dzBtnPosX;// 升级按钮位置
	private boolean m_basicInited;

	private int m_dzJianlingNum;
	boolean m_showHint = false;

	private int[] m_dzJLIdxs;
	private int[] m_packJysIdxs;
	private int m_maxJianyiStone;

	private Image[] imgOutlookSubType;
	private Image imgOutlookIcon;
	private Image imgOutlookAttrBg;
	private Image imgOutlookSelBg;
	private Image imgOutlookName;

	public int m_attrShowfrom;
	private int m_dzJlCursel;
	public int m_attrCursel;
	private int m_jyZhenSel;
	private int m_jyKongCur;
	private int m_jyKongSel;
	private Image imgJyStageDesc;
	private Image imgJianyiState;
	private Image imgJianyiLv;
	private Image imgJyAttrBg;
	private AnimationByFrame aniJyStage;
	private Animation[] aniJyFz;
	private Animation m_phenixEff;
	private int m_newPos;
	public Animation[] m_listJLEffBgAnim;

	public int[] m_jianlingIsNew;
	private Animation abody;
	private Animation aweapon;
	private Animation aweapon_eff;
	private Animation aweffect;
	private Animation wolf_ride;
	private Animation wolf_armor;
	private int m_myLunhuishi;

	private Animation[] m_cbSeledJLEffBg;
	public int m_nJianlingZhPack;
	private JianLingItem[] m_jianlingZhPack;
	boolean m_jianlingPackGot;
	public boolean m_dzQueryed;
	public int m_waitDataToInit; // > 0 wait, == 0 ready

	int[] m_comInput; // input idx of pack
	int[] m_combineSelected;
	boolean m_combineStarted;
	Hint m_hint;

	/**
	 * Result codes: -1 when no list is built, 6 while an input slot is still empty, 7 when all are
	 * filled but m_myLunhuishi is below 1, otherwise 15 if combining has started, else 0.
	 */
	int canCombine() {
		if (m_dzJLIdxs == null)
			return -1;
		int t = findInputEmpty();
		if (t < 0) {
			if (m_myLunhuishi >= 1)
				return m_combineStarted ? 15 : 0;
			return 7;
		}

		return 6;
	}
	public void dealCombineData() {
		//初始化
			if (m_comInput != null && m_comInput[0] >= 0) {

				Role r = GameEngine.getChar();
				m_dzJLIdxs = r.makeCombineJLListIdx();
				if (m_dzJLIdxs != null) {
					m_dzJianlingNum = m_dzJLIdxs.length;
					m_combineSelected = new int[m_dzJianlingNum];

					initListJianLingEffBg();
				}


				m_comInput[0] = m_newPos;
				int pzSel = -1;
				// Marks the list entry holding m_newPos as selected; pzSel stays -1 if m_newPos is
				// not in the list.
				for (int i = 0; i < m_dzJianlingNum; i++) {
					if (m_dzJLIdxs[i] == m_newPos) {
						m_combineSelected[i] = 1;
						pzSel = i;
						break;
					}
				}

				// Each of the four slots gets its own clone of the selected entry's quality
				// background.
				m_cbSeledJLEffBg = new Animation[4];
				for (int i = 0; i < 4; i++) {
					m_cbSeledJLEffBg[i] = new Animation();
					m_cbSeledJLEffBg[i] = m_listJLEffBgAnim[pzSel].clone3();
				}
			}
		// Cleared on every path, so drawing no longer waits even when the input was unset.
		m_waitDataToInit = 0;

	}

	public void initForJianyi() {

		imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jyBg.png");
		imgJyAttrBg = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jyAttrBg.png");
		imgDzTips = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips.png");

		imgJyStageDesc = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jyStageDesc.png");
		imgJianyiState = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jyStage.png");
		imgJianyiLv = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jyLv.png");

		Role r = GameEngine.getChar();
		m_dzJLIdxs = r.makeJianyiJLListIdx();
		if (m_dzJLIdxs != null) {
			m_dzJianlingNum = m_dzJLIdxs.length;
			initListJianLingEffBg();
			JianLingItem jl = null;
			// Index 1000 means the equipped jianling; any other value is a pack index.
			if (m_dzJLIdxs[0] == 1000) {
				jl = r.getJianLing();
			} else {
				jl = r.getJianLingPack(m_dzJLIdxs[0]);
			}
			// Until the first entry's details arrive, m_waitDataToInit stays above 0 and drawing
			// waits.
			if (!jl.isQueryed) {
				m_waitDataToInit = 14;
				m_ge.reqInfoJianLingPack(m_dzJLIdxs[0], 31);
			}
			aniJyFz = new Animation[3];
			for (int i = 0; i < 3; i++) {
				aniJyFz[i] = new Animation();
				aniJyFz[i] = AniManager.getInstance().getAni(
						"jyFz" + (i + 1), "jyFz" + (i + 1));
			}
			reloadJyStageAni();

		}
		// Basic UI resources are loaded only once across tabs.
		if (!m_basicInited)
			initBasicDz();

		dzBgPosX = m_UIBG_posX + 290;
		imgRefreshHook = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
		imgDzFrame = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jyFrame.png");
		m_attrShowfrom = 0;
		m_attrCursel = -1;
		m_jyZhenSel = 0;
		m_jyKongSel = -1;

		dzAttrArrowPosX = m_UIBG_posX + 718;// 虫洗属性时 属性部分的右箭头
		dzAttrUpArrowPosY = m_UIBG_posY + 168;// 虫洗属性时 属性部分的上箭头
		dzAttrDownArrowPosY = m_UIBG_posY + 410;// 虫洗属性时 属性部分的下箭头
		dzBtnPosX = m_UIBG_posX + 576;
		dzBtnPosY = m_UIBG_posY + 422;

		m_dzQueryed = false;
		m_dzInited = true;
		m_jianlingPackGot = true;
		m_ge.reqJianLingPack(41);
	}

	private void execJianyiSelChange() {
		m_jyZhenSel = 0;
		m_jyKongSel = -1;
		m_jyKongCur = -1;
		m_attrShowfrom = 0;
		m_attrCursel = -1;
		figureJianyiStone();
	}

	public void reloadJyStageAni(){
		if (m_dzJLIdxs != null) {
			JianLingItem jl = null;
			// Follows the current list selection, so call again after m_dzJlCursel changes.
			if (m_dzJLIdxs[m_dzJlCursel] == 1000) {
				jl = GameEngine.getChar().getJianLing();
			} else {
				jl = GameEngine.getChar().getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
			}
			// With no item found, the previous stage animation is kept.
			if(jl != null){
				aniJyStage = new AnimationByFrame();
				// Folder follows the max stage, e.g. jyMaxStage 3 loads "jySt_3/f_", 10 frames.
				aniJyStage.initByFrame("/res/pic/newUI/jianlingUI/jySt_"+jl.jyMaxStage+"/f_", 10);
				aniJyStage.setAnchor(200, 200);
				aniJyStage.setLoop(true);
			}
		}
	}

	public void figureJianyiStone() {
		Role r = GameEngine.getChar();
		int n = r.m_nJianyiPack;
		int[] tmp = new int[n];
		int k = 0;
		for (int j = 0; j < n; j++) {
			JianYiStoneItem jys = r.getJianYiPack(j);
			// only unlocked stones matching the selected slot type
			if (jys.mid == m_jyZhenSel + 101 && !jys.lock)
				tmp[k++] = jys.idx;
		}

		// tmp is sized for the whole pack and trimmed to the k matches; with no match the list
		// becomes null.
		if (k > 0) {
			m_maxJianyiStone = k;
			m_packJysIdxs = new int[k];
			for (int i = 0; i < k; i++) {
				m_packJysIdxs[i] = tmp[i];
			}
		} else
			m_packJysIdxs = null;
	}

	private void initListJianLingEffBg() {
		// With an empty list the previous array is left in place; entries whose item is not found
		// stay null.
		if (m_dzJianlingNum > 0) {
			m_listJLEffBgAnim = new Animation[m_dzJianlingNum];
			JianLingItem jl;
			for (int i = 0; i < m_dzJianlingNum; i++) {
				jl = getCurJianLing(m_dzJLIdxs[i]);
				if (jl != null) {
					m_listJLEffBgAnim[i] = AniManager.getInstance().getAni(
							"jlItemEffBg" + jl.qcVal, "jlItemEffBg");
				}
			}
		}
	}

	public void initJianlingZhPack() {
		// Fixed capacity; the count restarts at 0 and all earlier entries are dropped.
		final int MAX_ORB_ITEM = 120;
		m_nJianlingZhPack = 0;
		m_jianlingZhPack = new JianLingItem[MAX_ORB_ITEM];
		m_jianlingIsNew = new int[MAX_ORB_ITEM];
	}

	public void setJianLingZhPack(int ind, JianLingItem jl) {
		// Indexes past capacity are ignored; the count grows to the highest index set plus one, so
		// skipped slots read as null.
		if (ind >= m_jianlingZhPack.length)
			return;
		m_jianlingZhPack[ind] = jl;
		if (ind >= m_nJianlingZhPack)
			m_nJianlingZhPack = ind + 1;
	}
	public void setJianLingZhNew(int ind) {
		// No bounds check: ind must be below 120.
		m_jianlingIsNew[ind] = 1;
	}

	public JianLingItem getJianLingZhPack(int ind) {
		if (ind >= 0 && ind < m_nJianlingZhPack)
			return m_jianlingZhPack[ind];

		return null;
	}

	public boolean isZHPackEmpty() {
		// True whenever the pack has room below its 120 capacity, not only when it holds nothing.
		if (m_nJianlingZhPack < 120)
			return true;

		return false;
	}

	private void initOutlook() {
		imgDzBg = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/outlookBg.png");
		dzBgPosX = m_UIBG_posX + 290;
		initBasicDz();
		imgOutlookIcon = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/wgIcon.png");
		imgOutlookSubType = new Image[3];
		for (int i = 0; i < 3; i++) {
			imgOutlookSubType[i] = Tools
					.loadImageCommon("/res/pic/newUI/jianlingUI/jlType"
							+ (i + 1) + ".png");
		}
		imgOutlookAttrBg = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/wgAttrBg.png");
		imgOutlookSelBg = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/wgSelBg.png");
		imgOutlookName = Tools
				.loadImageCommon("/res/pic/newUI/jianlingUI/jlwgName.png");
		imghook = Tools.loadImageCommon("/res/pic/xianwang/hook.png");

		Role r = GameEngine.getChar();
		// The front glow is cloned under the background check, so the role must carry both or
		// neither.
		if (r.ani_luminousBg != null) {
			ani_luminousBg = r.ani_luminousBg.clone3();
			ani_luminousFr = r.ani_luminousFr.clone3();
		}
		if (r.m_phenixLight != null) {
			m_phenixLight = r.m_phenixLight.clone3();
		}
		if (r.wolf_ride != null) {
			wolf_ride = r.wolf_ride.clone3();
		}
		if (r.wolf_armor != null) {
			wolf_armor = r.wolf_armor.clone3();
		}

		if (r.m_phenixEff != null) {
			m_phenixEff = r.m_phenixEff.clone3();
		}
		if (r.abody != null)
			abody = r.abody.clone3();
		if (r.aweapon != null)
			aweapon = r.aweapon.clone3();
		if (r.aweapon_eff != null)
			aweapon_eff = r.aweapon_eff.clone3();
		if (r.aweffect != null) {
			aweffect = r.aweffect.clone3();
		}

		execOutlookSelChange();

	}

	public void loadJianLingAnim(int m_jlType) {
		// All layers are cleared first so a type without a back layer never keeps an older one;
		// types of 0 or less show nothing.
		ani_JianlingBg = null;
		ani_JianlingBk = null;
		ani_JianlingFr = null;
		if (m_jlType > 0) {
			if (m_jlType == 11) {
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr/f_", 16);
				ani_JianlingFr.setLoop(true);

				ani_JianlingBg.setAnchor(204, 194);
				ani_JianlingFr.setAnchor(204, 194);
			} else if (m_jlType == 12) {
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg1/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr1/f_", 16);
				ani_JianlingFr.setLoop(true);

				ani_JianlingBg.setAnchor(204, 194);
				ani_JianlingFr.setAnchor(204, 194);
			} else if (m_jlType == 13) {
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianLFBg2/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianLFFr2/f_", 16);
				ani_JianlingFr.setLoop(true);

				ani_JianlingBg.setAnchor(208, 248);
				ani_JianlingFr.setAnchor(208, 248);
			} else if (m_jlType >= 6 && m_jlType <= 10) {
				// Types 6 to 10 map to folders 0 to 4, e.g. type 8 loads "jianJZBg2"; these play
				// at half speed.
				int res = m_jlType - 6;
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianJZBg" + res
						+ "/f_", 16);
				ani_JianlingBg.setLoop(true);
				ani_JianlingBk = new AnimationByFrame();
				ani_JianlingBk.initByFrame("/res/pic/AnimBf/jianJZBk" + res
						+ "/f_", 16);
				ani_JianlingBk.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianJZFr" + res
						+ "/f_", 16);
				ani_JianlingFr.setLoop(true);

				ani_JianlingBg.setAnchor(178, 163);
				ani_JianlingBk.setAnchor(178, 163);
				ani_JianlingFr.setAnchor(178, 163);
				ani_JianlingBg.setAniSlowRate(2);
				ani_JianlingBk.setAniSlowRate(2);
				ani_JianlingFr.setAniSlowRate(2);
			} else {
				// Any other positive type uses per-type file prefixes with 8 frames per layer.
				ani_JianlingBg = new AnimationByFrame();
				ani_JianlingBg.initByFrame("/res/pic/AnimBf/jianHrqBg/"
						+ m_jlType + "_", 8);
				ani_JianlingBg.setLoop(true);
				ani_JianlingBk = new AnimationByFrame();
				ani_JianlingBk.initByFrame("/res/pic/AnimBf/jianHrqBack/"
						+ m_jlType + "_", 8);
				ani_JianlingBk.setLoop(true);
				ani_JianlingFr = new AnimationByFrame();
				ani_JianlingFr.initByFrame("/res/pic/AnimBf/jianHrqFront/"
						+ m_jlType + "_", 8);
				ani_JianlingFr.setLoop(true);

				ani_JianlingBg.setAnchor(210, 204);
				ani_JianlingBk.setAnchor(210, 204);
				ani_JianlingFr.setAnchor(210, 204);
			}
		}
	}

	public JianLingItem getCurJianLing(int idx) {
		Role r = GameEngine.getChar();
		JianLingItem pi;
		// 1000 selects the equipped jianling; other values index the pack.
		if (idx == 1000) {
			pi = r.getJianLing();
		} else
			pi = r.getJianLingPack(idx);
		return pi;
	}

	
	
	public void draw(Graphics g) {
		// draw system bg
		NoticeBoard.drawAlpha( g);
		Tools.drawImage(g, m_imgBg, m_UIBG_posX, m_UIBG_posY);
		drawTabs(g);
		Tools.drawImage(g, m_imgSward, m_UISward_posX, m_UISward_posY);
		BasicNewUI.drawTitle(g, m_UIBG_posX+337, m_UIBG_posY+52 );
		// 文字
		if (m_stage == 0)
			aniText.drawAnchorAniByFrame(g);
		// 山水云雾等背景
		if (m_curTab == 0) {
			aniCliff.drawAnchorAniByFrame(g);
			aniWater.drawAnchorAniByFrame(g);
			aniSrain.drawAnchorAniByFrame(g);
			aniSwards.drawAnchorAniByFrame(g);
			aniThunder.drawAnchorAniByFrame(g);
		}
		// 装备模型&属性
		if (m_stage != 0) {
			// attr area
			if (m_curTab == 0)
				drawJianzhong(g);
			else if (m_curTab == 1)
				drawDuanzao(g);
			else if (m_curTab == 2)
				drawUpgrade(g);
			else if (m_curTab == 3)
				drawRefresh(g);
			else if (m_curTab == 4)
				drawCombine(g);
			else if (m_curTab == 5)
				drawJianyi(g);
			else if (m_curTab == 6)
				drawOutlook(g);
			// Drawn last so the hint sits above the tab content.
			if (m_showHint) {
				m_hint.drawNewUI(g);
			}

		}

	}

	private void drawTabs(Graphics g) {
		for (int i = 0; i < 7; i++) {
			// The tab strip holds 99x41 cells, normal in column 0 and selected at x 99; tabs sit
			// 45 apart, leaving a 4 px gap.
			Tools.drawImage(g, m_imgTabs, 0, i * 41, 99, 41, m_tabStartPosX,
					i * 45 + m_tabStartPosY);
			if (m_curTab == i) {
				// draw tab select
				Tools.drawImage(g, m_imgTabs, 99, i * 41, 99, 41, m_tabStartPosX,
						m_tabStartPosY + i * 45);
			}
		}
	}
}
