/*
 * Drives several pet and Yuanshen screens from one object: a Dujie prepare screen, two Fengyin
 * variants, Jinjie, score Transfer and YuLinger growth raising. An init method sets m_state and
 * loads the images and animations that state draws with, so it must run before draw or handle for
 * that state. Each frame draw and handle dispatch on m_state, and handle returns true when the
 * user taps the screen's close area. Server replies come in through recv by opcode and update the
 * shared pets, the Yuanshen item and the request flags. The object also paints the rows of the pet
 * picker list.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.ListLineImpl;
import com.quadator.widget.SuperListBox;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements ListLineImpl so that the SuperListBox built by the go*PetListInput methods calls back
 * into drawCommonLineFront for every pet row; the other callbacks draw nothing.
 */
public class PetDujie implements ListLineImpl
{
	/**
	 * Codes stored in m_state. Both draw and handle branch on them, and an unknown code draws
	 * nothing and handle returns false. FENGYIN and FENGYIN2 share drawFengyin and differ only in
	 * which pets their picker offers.
	 */
	private static final int STATE_PREPARE		= 1; 	// 渡劫准备
	private static final int STATE_YUSHEN_FENGYIN	= 2; 	// 元神封印
	private static final int STATE_YUSHEN_JINJIE	= 3; 	// 元神进阶
	private static final int STATE_YUSHEN_TRANSFER 	= 4; 	// 元神积分转换
	private static final int STATE_YUSHEN_FENGYIN2 	= 5; 	// 元神封印2
	private static final int STATE_YULINGER_RAISE 	= 6; 	// 御灵者培养

	/**
	 * Pet text colours, indexed by pet class minus one (getPClass() - 1). Valid classes are
	 * therefore 1 to 6, and class 1 reads index 0.
	 */
	public static final int[] COLOR_BY_PET_QUAL = {
			0xFFFFFF, 0x00A8FF, 0x00E251, 0xCC0000, 0xFF00FF, 0xFF8A00,
	};

	/**
	 * Yuanshen colours, indexed directly by getRealNspec() rather than minus one, so a count of 0
	 * gives white. drawJinjie also reads index 5 for the yinzi item name.
	 */
	public static final int[] COLOR_YUANSHEN_BY_QUAL = {
			0xFFFFFF, 0x00E251, 0x00A8FF, 0xFF00FF, 0xFF8A00, 0xCC0000,	//白 绿 蓝 紫 橙 红
	};

	/**
	 * Engine used for server requests, monster lookups, item lookups and scroll tips.
	 */
	GameEngine m_ge;

	int      m_state;
	/**
	 * Each init method loads the images its own state draws with. Several of them, such as
	 * m_imgInfoBg, m_imgYsPackBg, m_imgPackBg and some m_imgBg values, are composed once off
	 * screen from a background plus a title crop, so each frame blits one image instead of
	 * several.
	 */
	private Image		m_imgBg;
	private Image		m_imgIconBg;
	private Image		m_imgSex;
	private Image		m_imgSex_s;
	private Image		m_imgCharTitle;
	private Image		m_imgAttrState;
	private Image		m_imgPetCharacter;
	private Image		m_imgGrowUpTitle;
	private Image		m_imgInfoBg;
	private Image		m_imgListSel;
	private Image		m_imgBtn;
	private Image		m_imgReady;
	private Image		m_imgJieCnt;
	private Image		m_imgJieDigit;
	private Image		m_imgPackBg;
	private Image		m_imgYsPackBg;
	private Image		m_imgYsInfoArrow;
	private Image		m_imgHook;
	private Image		m_imgTab;
	private Image		m_imgSelBtn;
	private Image		m_imgSelFlag;
	private Image		m_imgTransHook;
	private Image		m_imgScoreBar;
	private Image		m_imgGrowupBar;
	private Image		m_imgSelHook;

	/**
	 * Ready marks for the two sides of the prepare screen. recv clears m_isOtherReady whenever a
	 * new opposing pet arrives (op 4), and handlePrepare clears m_isSelfReady when the user
	 * cancels readiness.
	 */
	public boolean 	m_isOtherReady;
	public boolean 	m_isSelfReady;
	/**
	 * Set while the role's Yuanshen pack is being fetched, in place of opening the grid;
	 * setJinjieGotoPack clears it and opens the grid.
	 */
	public boolean m_waitQueryPack;
	/**
	 * Only stores the engine. No state, image or animation exists until one of the init methods
	 * runs.
	 */
	PetDujie(GameEngine ge)
	{
		m_ge = ge;
	}

	/**
	 * Enters the prepare state. The panel, icon slots, sex sprites, character sprite, growth
	 * title, ready mark and Jie digit strip used by drawPrepare and drawPetInfo are all loaded
	 * here.
	 */
	public void  initDujiePrepare()
	{
		m_state	= STATE_PREPARE;

		m_imgBg		= Tools.loadImageCommon("/res/pic/newUI/petDujie/prepareBg.png");
		m_imgIconBg = Tools.loadImageCommon("/res/pic/newUI/petTujian/iconBg.png");
		m_imgSex 	= Tools.loadImageCommon("/res/pic/newUI/petUI/sex.png");
		m_imgSex_s	= Tools.loadImageCommon("/res/pic/newUI/petDujie/sex_s.png");

		Image bg	= Tools.loadImageCommon("/res/pic/newUI/listBg.png");
		Image title	= Tools.loadImageCommon("/res/pic/newUI/petDujie/subTitle.png");
		// Copies the list background and pastes a 110x20 crop of the subtitle strip at (53,5). The
		// result is the frame drawn behind the pet picker list.
		m_imgInfoBg = Image.createImage(bg.getWidth(), bg.getHeight());
		Graphics bufg = m_imgInfoBg.getGraphics();
		Tools.drawImage(bufg, bg, 0, 0);
		Tools.drawImage(bufg, title, 0, 0, 110, 20, 53, 5);

		m_imgListSel 		 = Tools.loadImageCommon("/res/pic/newUI/listSel.png");
		m_imgGrowUpTitle	 = Tools.loadImageCommon("/res/pic/newUI/petDujie/growTitle.png");
		m_imgCharTitle 		 = Tools.loadImageCommon("/res/pic/newUI/petDujie/charTitle.png");
		m_imgPetCharacter 	 = Tools.loadImageCommon("/res/pic/newUI/petUI/character.png");
		m_imgAttrState 		 = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/cbNewState.png");
		m_imgBtn 			 = Tools.loadImageCommon("/res/pic/newUI/petDujie/button.png");
		m_imgReady 			 = Tools.loadImageCommon("/res/pic/newUI/petDujie/ready.png");
		m_imgJieCnt		     = Tools.loadImageCommon("/res/pic/newUI/petDujie/jieCntTitle.png");
		m_imgJieDigit		 = Tools.loadImageCommon("/res/pic/newUI/petDujie/jieDigit.png");

		// A looping highlight animation, drawn centred on the action button whenever that button
		// is active.
		m_aniBtn = new AnimationByFrame();
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn.setLoop(true);

		// Every draw offset and hit rectangle in this state is measured from this anchor, so
		// drawPrepare and handlePrepare agree only while both keep using it.
		m_bgStartX = MainCanvas.CENTER_X + 78;
		m_bgStartY = MainCanvas.CENTER_Y + 51;
	}

	/**
	 * While true, draw overlays the pet picker and handle sends taps to the list instead of the
	 * panel.
	 */
	boolean m_showPetList;
	/**
	 * Maps a list row to an index in the role's pet array. It has 8 slots filled from the front;
	 * unused slots hold -1.
	 */
	private int[]	m_petInput;
	/**
	 * The row last tapped in the picker, or -1 for none. A second tap on the same row confirms the
	 * choice.
	 */
	private int     m_curInputSel = -1;
	private int		m_bgStartX;
	private int		m_bgStartY;
	/**
	 * Button position. The draw method of each state sets it every frame, except in YuLinger,
	 * where initYuLingerGrowUp fixes it. The handle methods hit-test this same rectangle, so they
	 * rely on a preceding draw.
	 */
	private int     m_btnX;
	private int     m_btnY;
	private AnimationByFrame	m_aniBtn;
	Pet		m_myPet;
	Pet		m_otherPet;
	/**
	 * The Yuanshen built from a server reply: the Fengyin result preview (op 22) or the Transfer
	 * preview (op 27).
	 */
	YuanshenItem  m_yuanshen;
	/**
	 * Two-phase request flags. m_wait2Request is set when the action button is pressed.
	 * m_isRequested is set once the request has actually been sent, so it is sent only once. The
	 * reply handlers in recv clear both.
	 */
	private boolean m_wait2Request;
	private boolean m_isRequested;
	
	/**
	 * A subSt of 1 selects FENGYIN; any other value selects FENGYIN2. Both use the same images,
	 * the same anchor and the same effect animations.
	 */
	public void  initFengyin(int subSt)
	{
		m_state	= (subSt == 1 ? STATE_YUSHEN_FENGYIN : STATE_YUSHEN_FENGYIN2);

		m_imgBg		= Tools.loadImageCommon("/res/pic/newUI/petDujie/fengyinBg.png");
		m_imgListSel = Tools.loadImageCommon("/res/pic/newUI/listSel.png");
		m_imgSex_s	= Tools.loadImageCommon("/res/pic/newUI/petDujie/sex_s.png");
		m_imgGrowupBar  = Tools.loadImageCommon("/res/pic/newUI/petDujie/growBar.png");
		m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petDujie/button.png");

		Image bg	= Tools.loadImageCommon("/res/pic/newUI/listBg.png");
		Image title	= Tools.loadImageCommon("/res/pic/newUI/petDujie/subTitle.png");
		m_imgInfoBg = Image.createImage(bg.getWidth(), bg.getHeight());
		Graphics bufg = m_imgInfoBg.getGraphics();
		Tools.drawImage(bufg, bg, 0, 0);
		// Same composition as the prepare frame, but it pastes a different 66x20 crop of the
		// subtitle strip at (75,5).
		Tools.drawImage(bufg, title, 38, 0, 66, 20, 75, 5);

		m_aniBtn = new AnimationByFrame();
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn.setLoop(true);

		m_bgStartX = MainCanvas.CENTER_X + 204;
		m_bgStartY = MainCanvas.CENTER_Y - 2;

		// Two one-shot effect layers share the anchor (145,131). drawFengyin draws the u_ layer
		// over the pet and the d_ layer behind it. Because neither loops, isEnd() can end the
		// effect.
		m_aniEffBg = new AnimationByFrame();
		m_aniEffBg.initByFrame("/res/pic/AnimBf/YsFengyin/d_", 15);
		m_aniEffBg.setLoop(false);
		m_aniEffBg.setAnchor(145, 131);
		m_aniEffFr = new AnimationByFrame();
		m_aniEffFr.initByFrame("/res/pic/AnimBf/YsFengyin/u_", 15);
		m_aniEffFr.setLoop(false);
		m_aniEffFr.setAnchor(145, 131);
	}
	
	private AnimationByFrame 	m_aniEffBg;
	private AnimationByFrame 	m_aniEffFr;
	private Animation			m_aniPet;
	private boolean  m_startEff;
	
	/**
	 * Builds the pet's animation from m_myPet. It is called right after the picker sets m_myPet,
	 * so drawFengyin shows the newly chosen pet.
	 */
	private void loadFengyinPet()
	{
		m_aniPet = PetShow.loadPet(m_myPet);
	}

	/**
	 * Selects between two views of a long Yuanshen attribute list. When false, the origin line is
	 * shown. When true, the origin line is dropped to make room for one more special attribute.
	 * touchInfoArrow toggles it.
	 */
	private boolean m_showBottomAttr;
	/**
	 * When set, the Jinjie request consumes the pack item at m_yinziIdx instead of a second
	 * Yuanshen chosen as material.
	 */
	private boolean m_useYinzi;
	private int     m_yinziIdx;
	/**
	 * Enters the Jinjie state. The background, the two column subtitles and the lower frame are
	 * composed into m_imgBg, and the packTitle crop from row 20 is pasted onto the Yuanshen pack
	 * backdrop.
	 */
	public void  initJinjie()
	{
		m_state = STATE_YUSHEN_JINJIE;
		Image bg    = Tools.loadImageCommon("/res/pic/newUI/petDujie/jinjieBg.png");
		Image title = Tools.loadImageCommon("/res/pic/newUI/petDujie/ysTitle.png");
		Image title2= Tools.loadImageCommon("/res/pic/newUI/petDujie/ysSubTitle.png");
		Image frame = Tools.loadImageCommon("/res/pic/newUI/petDujie/jinjieFrame.png");
		m_imgBg		= Image.createImage(bg.getWidth(), bg.getHeight());
		Graphics bufg = m_imgBg.getGraphics();
		Tools.drawImage(bufg, bg,	 0, 0);
		Tools.drawImage(bufg, title, 0, 24, 88,  24, 152, 11);
		Tools.drawImage(bufg, title2,0, 44, 148, 22, 38,  45);
		Tools.drawImage(bufg, title2,0, 66, 148, 22, 208, 45);
		Tools.drawImage(bufg, frame, 70, 360);

		bg		= Tools.loadImageCommon("/res/pic/newUI/packUI/subPackBg.png");
		title  = Tools.loadImageCommon("/res/pic/newUI/packUI/packTitle.png");
		m_imgYsPackBg = Image.createImage(bg.getWidth(), bg.getHeight());
		bufg = m_imgYsPackBg.getGraphics();
		Tools.drawImage(bufg, bg, 0, 0);
		Tools.drawImage(bufg, title, 0, 20, 100, 20, 115, 5);

		m_imgTab   = Tools.loadImageCommon("/res/pic/newUI/itemTab.png");
		bg      = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzAttrArrow.png");
		// Cuts the 12x14 region at y=31 into its own image. drawInfoArrow shows either its upper
		// or its lower 7-pixel half.
		m_imgYsInfoArrow = Image.createImage(12, 14);
		bufg    = m_imgYsInfoArrow.getGraphics();
		Tools.drawImage(bufg, bg, 0, 31, 12, 14, 0, 0);

		m_imgHook = Tools.loadImageCommon("/res/pic/newUI/treasure/hook.png");
		m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petDujie/button.png");
		m_aniBtn = new AnimationByFrame();
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn.setLoop(true);

		m_bgStartX = MainCanvas.CENTER_X + 204;
		m_bgStartY = MainCanvas.CENTER_Y - 2;

		m_aniEffFr = new AnimationByFrame();
		m_aniEffFr.initByFrame("/res/pic/AnimBf/YsJinjie/f_", 15);
		m_aniEffFr.setLoop(false);

		// -1 means nothing is selected. drawJinjie and handleJinjie test both fields with >= 0.
		m_jinjieSel1 = m_jinjieSel2 = -1;
	}

	private int     m_jinjieSel1;
	private int     m_jinjieSel2;
	/**
	 * Pack overlay mode. 0 means hidden and 1 means the Yuanshen pack. 2 means the material
	 * Yuanshen pack in Jinjie, or the transfer stone list in Transfer.
	 */
	private int     m_showPack;
	/**
	 * Pack indices of the transfer stones, as built by makeYsTransStones for the chosen score
	 * type. Grid cell tab*ITEMS_PER_PAGE+i maps to m_packList at that index.
	 */
	private int[]   m_packList;
	private boolean m_showArrow;
	/**
	 * Highlighted cell on the current page (0-based); -1 highlights nothing. m_ysPackTab is the
	 * page, from 0 to 3.
	 */
	private int     m_ysPackSel;
	private int     m_ysPackTab;
	/**
	 * m_selectCnt counts the chosen stones and is capped at 8 by handleTransfer. m_selectFlag
	 * holds one bit mask per page, where bit i marks cell i as chosen.
	 */
	private int     m_selectCnt;
	private int[]   m_selectFlag;
	private boolean m_showStoneFlow;
	/**
	 * m_isContinalRaise is the continuous checkbox. m_isContinalRaising is true while the repeat
	 * loop in handleYuLingerGrowUp is running.
	 */
	private boolean m_isContinalRaise;
	private boolean m_isContinalRaising;
	/**
	 * 0 means no score type is chosen, 1 physical and 2 magic. Requests send m_toMagic - 1, so the
	 * server receives 0 or 1.
	 */
	private int m_toMagic;	//提升积分类型
	/**
	 * Pack indices of up to 8 chosen stones, with -1 in unused slots. It is built by
	 * caculateAllSelected and sent with the transfer requests.
	 */
	private int[] m_selected;
	/**
	 * Enters the Transfer state. The background, the two subtitles, the two score tags, the empty
	 * score bar and the 8 stone slots are composed into m_imgBg. m_imgYsPackBg (title row 20) and
	 * m_imgPackBg (title row 0) share one backdrop but carry different titles, for the Yuanshen
	 * grid and the stone grid.
	 */
	public void  initTransfer()
	{
		m_state = STATE_YUSHEN_TRANSFER;
		Image bg    = Tools.loadImageCommon("/res/pic/newUI/petDujie/jinjieBg.png");
		Image title = Tools.loadImageCommon("/res/pic/newUI/petDujie/ysTitle.png");
		Image title2= Tools.loadImageCommon("/res/pic/newUI/petDujie/ysSubTitle.png");
		Image bgi   = Tools.loadImageCommon("/res/pic/newUI/petDujie/transIbg.png");
		Image tag   = Tools.loadImageCommon("/res/pic/newUI/petDujie/transTag.png");
		m_imgScoreBar = Tools.loadImageCommon("/res/pic/newUI/petDujie/scoreBar.png");
		m_imgBg		= Image.createImage(bg.getWidth(), bg.getHeight());
		Graphics bufg = m_imgBg.getGraphics();
		Tools.drawImage(bufg, bg,	    0, 0);
		Tools.drawImage(bufg, title,	0, 0, 88,  24, 152, 11);
		Tools.drawImage(bufg, title2,	0, 0, 148, 22,	38, 45);
		Tools.drawImage(bufg, title2,	0, 22, 148, 22, 208, 45);
		Tools.drawImage(bufg, tag,  0, 0,   40, 20, 48,  366);
		Tools.drawImage(bufg, tag,  0, 20,  40, 20, 304, 366);
		Tools.drawImage(bufg, m_imgScoreBar,  0, 0, 196, 24, 98, 364);
		// Eight slot backgrounds at a 41-pixel pitch from x=31. drawTransfer places the icons of
		// the m_selected stones at the same pitch.
		for(int i = 0; i < 8; i++)
		{
			Tools.drawImage(bufg, bgi, 31+41*i,392);
		}

		bg		= Tools.loadImageCommon("/res/pic/newUI/packUI/subPackBg.png");
		title  = Tools.loadImageCommon("/res/pic/newUI/packUI/packTitle.png");
		m_imgYsPackBg = Image.createImage(bg.getWidth(), bg.getHeight());
		bufg = m_imgYsPackBg.getGraphics();
		Tools.drawImage(bufg, bg, 0, 0);
		Tools.drawImage(bufg, title, 0, 20, 100, 20, 115, 5);
		
		m_imgPackBg = Image.createImage(bg.getWidth(), bg.getHeight());
		bufg = m_imgPackBg.getGraphics();
		Tools.drawImage(bufg, bg, 0, 0);
		Tools.drawImage(bufg, title, 0, 0, 100, 20, 115, 5);
		
		bg      = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
		// Keeps the top 38x22 of the hook sprite. drawTransfer uses its left 19 pixels as the
		// empty box and its right 19 pixels as the checked box.
		m_imgTransHook = Image.createImage(bg.getWidth(), 22);
		bufg = m_imgTransHook.getGraphics();
		Tools.drawImage(bufg, bg, 0,  0, 38, 22, 0,  0);
		
		bg      = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzAttrArrow.png");
		m_imgYsInfoArrow = Image.createImage(12, 14);
		bufg    = m_imgYsInfoArrow.getGraphics();
		Tools.drawImage(bufg, bg, 0, 31, 12, 14, 0, 0);
		m_imgTab   = Tools.loadImageCommon("/res/pic/newUI/itemTab.png");
		m_imgSelBtn	= Tools.loadImageCommon("/res/pic/newUI/petDujie/selBtn.png");
		m_imgSelFlag = Tools.loadImageCommon("/res/pic/newUI/jlItemFlag.png");
		m_imgBtn = Tools.loadImageCommon("/res/pic/newUI/petDujie/button.png");
		m_aniBtn = new AnimationByFrame();
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn.setLoop(true);

		m_bgStartX = MainCanvas.CENTER_X + 204;
		m_bgStartY = MainCanvas.CENTER_Y - 2;

		m_aniEffFr = new AnimationByFrame();
		m_aniEffFr.initByFrame("/res/pic/AnimBf/YsTransfer/f_", 15);
		m_aniEffFr.setLoop(false);

		m_jinjieSel1 = -1;
		m_ysPackSel = m_ysPackTab = 0;
	}

	/**
	 * Fills a Yuanshen from the stream in a fixed wire order: info byte, type, picture, origin pet
	 * id (a short), origin Jie, quality, character, level, max level, experience string, two int
	 * scores and equip level, then counted attribute strings. Moving any read shifts every later
	 * field. A null target consumes nothing from the stream.
	 */
	public void readYuanshenItem(YuanshenItem to, ReadStream rs)
	{
		if(to == null) return;
		byte Info = rs.decodeByte();
		to.setIdxedAttr(Info);
		to.type = rs.decodeByte();
		// The wire byte is an offset, and a fixed base is added to it to get the picture id passed
		// to getItemImage.
		to.pic = rs.decodeByte() + 2563;
		to.fromPetId = rs.decodeShort();
		to.fromPetJie= rs.decodeByte();
		to.quality = rs.decodeByte();
		to.character = rs.decodeByte();
		to.lv = rs.decodeByte();
		to.maxLv = rs.decodeByte();
		to.exp = rs.decodeString();
		to.atkScore = rs.decodeInt();
		to.magicAtkScore = rs.decodeInt();
		to.equipLv = rs.decodeUByte();

		// Basic attributes are preformatted strings, and each special attribute string is followed
		// by a type byte. drawYuanshenInfoFY prints these strings directly and colours a special
		// attribute yellow when its type is 1.
		to.nBasicAtrr = rs.decodeByte();
		to.basicAttr = new String[to.nBasicAtrr];
		for(int i = 0; i < to.nBasicAtrr; i++)
		{
			to.basicAttr[i] = new String();
			to.basicAttr[i] = rs.decodeString();
		}

		to.nSpecAttr = rs.decodeByte();
		to.specAttr = new String[to.nSpecAttr];
		to.specAttrType = new int[to.nSpecAttr];
		for(int i = 0; i < to.nSpecAttr; i++)
		{
			to.specAttr[i] = new String();
			to.specAttr[i] = rs.decodeString();
			to.specAttrType[i] = rs.decodeByte();
		}
		// Runs after every field is filled, so anything it derives sees the complete item.
		to.caculateDataFY();
	}

	/**
	 * Enters the YuLinger raise state. The cost item id comes from the level plus a fixed base;
	 * for example, lv 2 gives 3093. Unlike the other states, the button position is fixed here, at
	 * (420,258) from the panel anchor, because drawYuLingerGrowUp never sets it.
	 */
	public void  initYuLingerGrowUp(int lv)
	{
		m_state 	  = STATE_YULINGER_RAISE;
		m_costItemId  = lv +3091;

		Image title	= Tools.loadImageCommon("/res/pic/newUI/petDujie/yuTitle.png");
		Image bg	= Tools.loadImageCommon("/res/pic/newUI/petDujie/GrowUpBg.png");
		m_imgBg		= Image.createImage(bg.getWidth(), bg.getHeight());
		Graphics bufg = m_imgBg.getGraphics();
		Tools.drawImage(bufg, bg, 0, 0);
		Tools.drawImage(bufg, title, 0, 0, 88, 24,  238, 11);

		m_imgGrowUpTitle = Tools.loadImageCommon("/res/pic/newUI/petDujie/growTitle.png");
		m_imgSelHook 	 = Tools.loadImageCommon("/res/pic/newUI/outlook/skipEff.png");
		m_imgBtn 	     = Tools.loadImageCommon("/res/pic/newUI/petDujie/btnRaise.png");
		m_aniBtn = new AnimationByFrame();
		m_aniBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
		m_aniBtn.setLoop(true);

		m_bgStartX = MainCanvas.CENTER_X + 118;
		m_bgStartY = MainCanvas.CENTER_Y + 79;

		m_btnX = m_bgStartX + 420;
		m_btnY = m_bgStartY + 258;
	}

	/**
	 * Index from 0 to 4 of the growth row that raise requests target; the row number sent to the
	 * server is this value.
	 */
	private int     m_curselGrowBar;
	private int     m_costItemId;

	/**
	 * Handles server replies by opcode; other opcodes are ignored. Ops 23, 25 and 28 are action
	 * results. Each reads a result byte and a message, clears m_wait2Request and m_isRequested so
	 * input resumes, and shows the message. A result of 1 additionally resets that screen's
	 * selection.
	 */
	public void  recv(int op, ReadStream rs)
	{
		if(op == 4)
		{
			// Op 4 replaces the opposing pet on the prepare screen. Its sex byte counts as true
			// only when it is 1. It carries five growth shorts, and its monster is bound through
			// findMonster for drawing. The opponent must ready up again afterwards.
			m_otherPet = new Pet();
			m_otherPet.m_id = rs.decodeShort();
			m_otherPet.m_name = rs.decodeString();
			m_otherPet.m_level = (short)rs.decodeUByte();
			m_otherPet.m_sex = (rs.decodeByte() == 1);
			m_otherPet.m_character = rs.decodeByte();
			for(int j = 0; j < 5; j++)
			{
				int v = rs.decodeShort();
				m_otherPet.m_growup[j] = (short)v;
			}
			m_otherPet.m_jieCnt = rs.decodeByte();

			Monster pm = m_ge.findMonster(m_otherPet.m_id);
			m_otherPet.setMonster(pm);
			m_isOtherReady = false;
		}
		else if(op == 22)
		{
			// Op 22 uses this class's reader, which keeps the preformatted attribute strings that
			// drawYuanshenInfoFY needs.
			m_yuanshen = new YuanshenItem();
			readYuanshenItem(m_yuanshen, rs);
		}
		else if(op == 23)
		{
			int res = rs.decodeByte();
			if(res == 1)
			{
				m_myPet = null;
				m_yuanshen = null;
			}
			m_wait2Request = false;
			m_isRequested = false;
			String msg  = rs.decodeString();
			m_ge.addScrollTip(msg);
		}
		else if(op == 25)
		{
			int res = rs.decodeByte();
			if(res == 1)
			{
				m_jinjieSel1 = m_jinjieSel2 = -1;
				m_ysPackSel = m_ysPackTab = 0;
			}
			m_wait2Request = false;
			m_isRequested = false;
			String msg  = rs.decodeString();
			m_ge.addScrollTip(msg);
			m_useYinzi = false;
		}
		else if(op == 27)
		{
			// Op 27 is read by the engine's own reader into the preview that drawTransfer shows on
			// the right. The Transfer button requires this preview before it starts.
			m_yuanshen = new YuanshenItem();
			m_ge.readYuanshenItem(m_yuanshen, rs);
		}
		else if (op == 28) {
			int res = rs.decodeByte();
			if(res == 1)
			{
				// On success the chosen stones and the preview are dropped, so the next transfer
				// starts from an empty selection.
				clearSelect();
			}
			String msg  = rs.decodeString();
			m_ge.addScrollTip(msg);
			m_wait2Request = false;
			m_isRequested = false;
		}
	}


	public void  draw(Graphics g)
	{
		if(m_state == STATE_PREPARE)
			drawPrepare(g);
		else if(m_state == STATE_YUSHEN_FENGYIN || m_state == STATE_YUSHEN_FENGYIN2)
			drawFengyin(g);
		else if(m_state == STATE_YUSHEN_JINJIE)
			drawJinjie(g);
		else if(m_state == STATE_YUSHEN_TRANSFER)
			drawTransfer(g);
		else if(m_state == STATE_YULINGER_RAISE)
			drawYuLingerGrowUp(g);
	}

	/**
	 * The opponent's pet is drawn on the left and the player's own on the right, 292 pixels apart.
	 * With no own pet, an empty slot with a prompt is shown instead.
	 */
	private void drawPrepare(Graphics g)
	{
		Tools.drawImage(g, m_imgBg, m_bgStartX, m_bgStartY);
		int dx = m_bgStartX + 50;
		int dy = m_bgStartY + 50;
		Tools.drawImage(g, m_imgIconBg, 0, 0, 58, 55,  dx, dy);
		Tools.drawImage(g, m_imgIconBg, 0, 0, 58, 55,  dx + 292, dy);
		if(m_myPet == null)
		{
			Tools.drawImage(g, m_imgIconBg, 44, 55, 44, 44, dx + 292 + 7, dy + 6);
			g.setColor(0x7D6959);
			g.drawSizedString("选择渡劫宠物", 16,
					dx + 292, dy + 56, 0);
		}
		if(m_otherPet != null)
		{
			drawPetInfo(g, m_otherPet, dx, dy);
		}

		if(m_myPet != null)
		{
			drawPetInfo(g, m_myPet, dx + 292, dy);
		}

		if(m_isOtherReady)
		{
			Tools.drawImage(g, m_imgReady, dx + 72, dy + 264 );
		}

		// Stored every frame so that handlePrepare hit-tests the button where it was last drawn.
		// The sprite column at x=84 is the greyed button. When a pet is chosen, rows 0 and 30
		// switch between not-ready and ready.
		m_btnX = dx + 292 + 78;
		m_btnY = dy + 266;
		if(m_myPet == null)
		{
			Tools.drawImage(g, m_imgBtn, 84, 0, 84, 30, m_btnX,  m_btnY);
		}
		else
		{
			if(!m_isSelfReady)
			{
				Tools.drawImage(g, m_imgBtn, 0, 0, 84, 30, m_btnX,  m_btnY);
			}
			else
			{
				Tools.drawImage(g, m_imgBtn, 0, 30, 84, 30, m_btnX,  m_btnY);
			}

			if(m_aniBtn != null){
				m_aniBtn.drawAni(g,m_btnX  + 42,m_btnY  + 15);
			}
		}

		// Drawn last so the picker covers the panel beneath it.
		if(m_showPetList)
		{
			Tools.drawImage(g, m_imgInfoBg, dx + 350, dy);
			if(m_listPet!=null){
				m_listPet.drawWithoutSBar(g);
			}
		}
	}



	/**
	 * Draws in layer order: back effect, pet animation, front effect, then info, the Yuanshen
	 * panel, the button and the picker. If the pet's monster is missing, the method returns before
	 * the Yuanshen panel, the button and the picker, and m_btnX and m_btnY keep their previous
	 * values.
	 */
	private void drawFengyin(Graphics g)
	{
		Tools.drawImage(g, m_imgBg, m_bgStartX, m_bgStartY);

		final int txtSize = 14; 
		final int txtGap  = 20; 
		if(m_myPet != null)
		{
			if(m_startEff && m_aniEffBg != null)
			{
				m_aniEffBg.drawAni(g, m_bgStartX + 208, m_bgStartY + 116);
			}
			if(m_aniPet != null)
			{
				m_aniPet.DrawAni(g, m_bgStartX + 194, m_bgStartY + 126, 0);
			}
			if(m_startEff && m_aniEffFr != null)
			{
				m_aniEffFr.drawAni(g, m_bgStartX + 208, m_bgStartY + 116);
				// Both layers are reset and m_startEff cleared only when the front layer ends.
				// That clear lets handleFengyin send the pending exec request on its next call.
				if(m_aniEffFr.isEnd())
				{
					m_startEff = false;
					m_aniEffFr.reSet();
					m_aniEffBg.reSet();
				}
			}

			Monster pmon = m_ge.findMonster(m_myPet.m_id);
			if(pmon == null) return;

			Image imgIco = Tools.loadImage("/res/head/mhead" + pmon.getPic() + ".png");
			int dx = m_bgStartX + 36;
			int dy = m_bgStartY + 160;
			g.drawImage(imgIco, dx + 2, dy + 2, 20);
			// Quality colour and growth label both use class minus one. For example, class 3 uses
			// COLOR_BY_PET_QUAL[2] and GrowLevel[2].
			g.setColor(COLOR_BY_PET_QUAL[m_myPet.getPClass() - 1]);
			g.drawSizedString(m_myPet.m_name, 16, dx + 44, dy + 10, 0);
			g.setColor(0xFFFFFF);
			int textX = dx + 2;
			g.drawSizedString("宠物品质", txtSize, textX, dy + 44, 0);
			g.drawSizedString("宠物性格", txtSize, textX, dy + 44 + txtGap, 0);
			g.setColor(COLOR_BY_PET_QUAL[m_myPet.getPClass() - 1]);
			g.drawSizedString(Const.GrowLevel[m_myPet.getPClass() - 1], txtSize, textX + 60, dy + 44, 0);
			g.drawSizedString(Const.PET_CHARACTERS[m_myPet.m_character - 1], txtSize, textX + 60, dy + 44 + txtGap, 0);

			String[] grow = new String[5];
			grow[0] = "气血";
			grow[1] = "法力";
			grow[2] = "速度";
			grow[3] = "物攻";
			grow[4] = "法攻";
			g.setColor(0xFFFFFF);
			dy = dy + 4;
			// Five growth rows, 23 pixels apart, for growth indices 1 to 5. Each bar is scaled
			// against that index's maximum.
			for(int i = 0; i < 5; i++)
			{
				g.drawSizedString(grow[i], txtSize, textX, dy + 45 + 40 + i * 23, 0);
				drawFYgrowUpBar(g, textX + 33, dy + 46 + 40 + i * 23,  m_myPet.getGrowup(i + 1), m_myPet.getMaxGu(i + 1));
			}
		}

		if(m_yuanshen != null)
		{
			int dx = m_bgStartX + 204;
			int dy = m_bgStartY + 160;
			drawYuanshenInfoFY(g, m_yuanshen, dx, dy);
		}

		m_btnX = m_bgStartX + 156;
		m_btnY = m_bgStartY + 434;
		// The sprite row at y=60 holds this state's buttons. The live frame and its highlight
		// appear only when a Yuanshen is present and neither a request nor the effect is pending.
		if(m_yuanshen == null) {
			Tools.drawImage(g, m_imgBtn, 84, 60, 84, 30, m_btnX,  m_btnY);
		} else {
			if(!m_wait2Request && !m_startEff) {
				Tools.drawImage(g, m_imgBtn, 0, 60, 84, 30, m_btnX,  m_btnY);
				if(m_aniBtn != null){
					m_aniBtn.drawAni(g,m_btnX  + 42,m_btnY  + 15);
				}
			} else{
				Tools.drawImage(g, m_imgBtn, 84, 60, 84, 30, m_btnX,  m_btnY);
			}
		}

		if(m_showPetList)
		{
			Tools.drawImage(g, m_imgInfoBg, m_bgStartX + 82, m_bgStartY + 74);
			if(m_listPet!=null){
				m_listPet.drawWithoutSBar(g);
			}
		}
	}

	/**
	 * Shared by Jinjie and Transfer. It builds attribute lines from ids and values (ATTRS[id - 1]
	 * + value), whereas drawYuanshenInfoFY prints the strings read by readYuanshenItem. The name
	 * is coloured by the special attribute count.
	 */
	private void drawYuanshenInfo(Graphics g, YuanshenItem yuanshen, int dx, int dy)
	{
		if(yuanshen != null)
		{
			if(yuanshen.image == null)
				yuanshen.image = ImageManager.getIns().getItemImage(yuanshen.pic);
			
			Tools.drawImage(g, yuanshen.image, dx + 4, dy + 4);
			g.setColor(COLOR_YUANSHEN_BY_QUAL[yuanshen.getRealNspec()]);
			g.drawSizedString(yuanshen.name, 16, dx + 48, dy + 10, 0);
			g.setColor(0xFFFFFF);
			int anc = 3;
			final int txtSize = 14; 
			final int txtGap  = 16; 
			final int ox = 80;
			
			int y = dy + 44;
			if(!m_showBottomAttr)
			{
				g.drawSizedString("元身:" + yuanshen.fromPetInfo, txtSize, dx + ox, y, anc);
				y += txtGap;
			}
			// Quality and character are 1-based and are looked up minus one, the same rule used
			// for pets.
			g.drawSizedString("品质:" + Const.GrowLevel[yuanshen.quality - 1], txtSize, dx + 2,  y, 0);
			g.drawSizedString("性格:" + Const.PET_CHARACTERS[yuanshen.character - 1], txtSize, dx + 2 + ox,  y, 0);
			y += txtGap;
			g.drawSizedString("等级:" + yuanshen.lv + "/" + yuanshen.maxLv, txtSize, dx + 2,  y, 0);
			g.drawSizedString("经验:" + yuanshen.exp, txtSize, dx + 2 + ox,  y, 0);
			y += txtGap;
			g.setColor(0x00E251);
			g.drawSizedString("物理积分:" + yuanshen.atkScore, txtSize, dx + ox, y, anc);
			y += txtGap;
			g.drawSizedString("法术积分:" + yuanshen.magicAtkScore, txtSize, dx + ox, y, anc);
			y += txtGap;
			g.setColor(0xFFFFFF);
			g.drawSizedString("装备等级:" + yuanshen.equipLv, txtSize, dx + ox, y, anc);
			y += txtGap;
			
			g.setColor(0x00E251);
			for(int i  = 0; i < yuanshen.nBasicAtrr; i++)
			{
				String attr = YuanshenItem.ATTRS[yuanshen.basicAttrId[i] - 1] + yuanshen.basicAttrVal[i];
				g.drawSizedString(attr, txtSize, dx + ox, y, anc);
				y += txtGap;
			}

			// Special attributes are capped at 5. In the view that shows the origin line, they are
			// cut to 4 when the item has 5 or more of both kinds. For example, with 5 basic and 7
			// special attributes: origin + 5 header rows + 5 + 4 = 15 rows in that view, and 5
			// header rows + 5 + 5 = 15 in the other, so the height stays the same.
			int specN = yuanshen.getRealNspec();
			int basicN  = yuanshen.nBasicAtrr;
			if(specN > 5) {
				specN = 5;
			}
			
			if(!m_showBottomAttr  && (basicN >= 5 && specN >= 5)) {
				specN = 4;
			}
			
			for(int i = 0; i < specN; i++)
			{
				if(yuanshen.specAttrType[i] == 1)
				{
					g.setColor(0xFEFB01);
				}
				else
				{
					g.setColor(0xFF00FF);
				}
				String attr = YuanshenItem.ATTRS[yuanshen.specAttrId[i] - 1] + yuanshen.specAttrVal[i];
				g.drawSizedString(attr, txtSize, dx + ox, y, anc);
				y += txtGap;
			}
		}
	}

	/**
	 * Same layout and caps as drawYuanshenInfo, but the attribute text comes straight from
	 * basicAttr and specAttr as received. It is used on the Fengyin screen, where the item arrives
	 * through readYuanshenItem.
	 */
	private void drawYuanshenInfoFY(Graphics g, YuanshenItem yuanshen, int dx, int dy)
	{
		if(yuanshen != null)
		{
			if(yuanshen.image == null)
				yuanshen.image = ImageManager.getIns().getItemImage(yuanshen.pic);

			Tools.drawImage(g, yuanshen.image, dx + 4, dy + 4);
			g.setColor(COLOR_YUANSHEN_BY_QUAL[yuanshen.getRealNspec()]);
			g.drawSizedString(yuanshen.name, 16, dx + 48, dy + 10, 0);
			g.setColor(0xFFFFFF);
			int anc = 3;
			final int txtSize = 14; 
			final int txtGap  = 16; 
			final int ox = 80;

			int y = dy + 44;
			if(!m_showBottomAttr)
			{
				g.drawSizedString("元身:" + yuanshen.fromPetInfo, txtSize, dx + ox, y, anc);
				y += txtGap;
			}
			g.drawSizedString("品质:" + Const.GrowLevel[yuanshen.quality - 1], txtSize, dx + 2,  y, 0);
			g.drawSizedString("性格:" + Const.PET_CHARACTERS[yuanshen.character - 1], txtSize, dx + 2 + ox,  y, 0);
			y += txtGap;
			g.drawSizedString("等级:" + yuanshen.lv + "/" + yuanshen.maxLv, txtSize, dx + 2,  y, 0);
			g.drawSizedString("经验:" + yuanshen.exp, txtSize, dx + 2 + ox,  y, 0);
			y += txtGap;
			g.setColor(0x00E251);
			g.drawSizedString("物理积分:" + yuanshen.atkScore, txtSize, dx + ox, y, anc);
			y += txtGap;
			g.drawSizedString("法术积分:" + yuanshen.magicAtkScore, txtSize, dx + ox, y, anc);
			y += txtGap;
			g.setColor(0xFFFFFF);
			g.drawSizedString("装备等级:" + yuanshen.equipLv, txtSize, dx + ox, y, anc);
			y += txtGap;

			g.setColor(0x00E251);
			for(int i  = 0; i < yuanshen.nBasicAtrr; i++)
			{
				g.drawSizedString(yuanshen.basicAttr[i], txtSize, dx + ox, y, anc);
				y += txtGap;
			}

			int specN = yuanshen.getRealNspec();
			int basicN  = yuanshen.nBasicAtrr;
			if(specN > 5) {
				specN = 5;
			}

			if(!m_showBottomAttr  && (basicN >= 5 && specN >= 5)) {
				specN = 4;
			}

			for(int i = 0; i < specN; i++)
			{
				if(yuanshen.specAttrType[i] == 1)
				{
					g.setColor(0xFEFB01);
				}
				else
				{
					g.setColor(0xFF00FF);
				}
				g.drawSizedString(yuanshen.specAttr[i], txtSize, dx + ox, y, anc);
				y += txtGap;
			}
		}
	}
	/**
	 * Draws a 118-pixel bar, then a fill of 118*cur/total pixels. The math is done in double, so
	 * the product cannot overflow an int. For example, 590 of 1000 gives 69.62, which is cut to 69
	 * pixels. The numbers are centred near the middle of the bar.
	 */
	public void  drawFYgrowUpBar(Graphics g, int dx, int dy, int curValue, long total)
	{
		Tools.drawImage(g, m_imgGrowupBar, 0, 0, 118, 17, dx, dy);
		int len = (int)(118.0 * curValue/total);
		Tools.drawImage(g, m_imgGrowupBar, 0, 17, len, 17, dx, dy);
		GameEngine.drawDigit3TwoNumHCenter(g, dx + 55, dy + 4,
				curValue,  total);
	}
	/**
	 * The primary Yuanshen is on the left; on the right is either the material Yuanshen or the
	 * yinzi checkbox. Below these come the info arrow, the action button, the effect and the pack
	 * overlay, drawn in that order so the overlay covers everything else.
	 */
	private void drawJinjie(Graphics g)
	{
		Tools.drawImage(g, m_imgBg, m_bgStartX, m_bgStartY);
		Role r = GameEngine.getChar();
		int totLeft = 0;
		int totRight = 0;
		if(m_jinjieSel1 >= 0)
		{
			YuanshenItem left = r.getYuanshenPack(m_jinjieSel1);
			if(left != null)
			{
				drawYuanshenInfo(g, left, m_bgStartX + 35, m_bgStartY + 73);
			}
			if(left != null && left.ysJie < 5)
			{
				// A scratch item created only to fetch the image for the next picture id (pic +
				// 1). It is shown only while the primary's ysJie is below 5.
				YuanshenItem bottom = new YuanshenItem();	
				bottom.pic = left.pic + 1;				
				if(bottom.image == null)
					bottom.image = ImageManager.getIns().getItemImage(bottom.pic);				
				Tools.drawImage(g, bottom.image, m_bgStartX + 180, m_bgStartY + 392);
			}
			if(left != null)
				totLeft = left.nBasicAtrr + (left.nSpecAttr > 5 ? 5 : left.nSpecAttr);
		}
		
		if(m_jinjieSel2 >= 0)
		{
			YuanshenItem right = r.getYuanshenPack(m_jinjieSel2);
			if(right != null)
			{
				drawYuanshenInfo(g, right, m_bgStartX + 205, m_bgStartY + 73);
			}
			if(right != null)
				totRight = right.nBasicAtrr + (right.nSpecAttr > 5 ? 5 : right.nSpecAttr);
		}
		else
		{
			Tools.drawImage(g, m_imgHook, 0, 0, 18, 18, m_bgStartX + 205, m_bgStartY + 122);
			// With the yinzi checked, the right panel shows the pack item at m_yinziIdx, resolving
			// its item data and image lazily and caching both on the PItem.
			if(m_useYinzi) {
				Tools.drawImage(g, m_imgHook, 18, 0, 18, 18, m_bgStartX + 205, m_bgStartY + 122);
				PItem pi = GameEngine.getChar().getPack(m_yinziIdx);
				if(pi != null) {
					if(pi.m_item == null)
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());

					if(pi.m_image == null)
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);

					Tools.drawImage(g, pi.m_image, m_bgStartX + 205 + 4, m_bgStartY + 73 + 4);
					g.setColor(COLOR_YUANSHEN_BY_QUAL[5]);
					g.drawSizedString(pi.m_item.m_name, 16, m_bgStartX + 205 + 48,  m_bgStartY + 73 + 10, 0);
				}
			}
			g.setColor(0xFFFFFF);
			g.drawSizedString("使用元神引子", 14, m_bgStartX + 205 + 20,  m_bgStartY + 73 + 52,  0);
		}
		m_showArrow = ((totLeft >= 10) || (totRight >= 10));
		if(m_showArrow)
			drawInfoArrow(g);

		m_btnX = m_bgStartX + 156;
		m_btnY = m_bgStartY + 434;
		// The live button needs a primary plus either a material Yuanshen or the yinzi. It also
		// needs no request or effect pending.
		if(m_jinjieSel1 >= 0 && (m_jinjieSel2 >= 0 || m_useYinzi))
		{
			if(!m_wait2Request && !m_startEff)
			{
				Tools.drawImage(g, m_imgBtn, 0, 120, 84, 30, m_btnX,  m_btnY);
				if(m_aniBtn != null){
					m_aniBtn.drawAni(g,m_btnX  + 42,m_btnY  + 15);
				}
			}
			else{
				Tools.drawImage(g, m_imgBtn, 84, 120, 84, 30, m_btnX,  m_btnY);
			}
		}
		else {
			Tools.drawImage(g, m_imgBtn, 84, 120, 84, 30, m_btnX,  m_btnY);
		}
		// When the one-shot effect ends, m_startEff is cleared. That lets handleJinjie send the
		// request it is holding.
		if(m_startEff && m_aniEffFr != null)
		{
			m_aniEffFr.drawAni(g, m_bgStartX + 194, m_bgStartY + 244);
			if(m_aniEffFr.isEnd()) {
				m_startEff = false;
				m_aniEffFr.reSet();
			}
		}

		if(m_showPack > 0)
		{
			Tools.drawImage(g, m_imgYsPackBg, m_bgStartX + 32, m_bgStartY + 74);
			int    dx = m_bgStartX + 34 + 14;
			int	   dy = m_bgStartY + 74 + 58;
			int itemsGap = 50;
			final int itemsGapY = 49;
			// Draws a grid of 6 columns, 50 pixels apart horizontally and 49 vertically, showing
			// page m_ysPackTab. Cell i shows pack entry tab*ITEMS_PER_PAGE+i, and locked items get
			// a lock badge in the corner.
			for(int i = 0; i < ItemsGridNew.ITEMS_PER_PAGE; ++i)
			{
				int pdx = dx + (i % 6)  * itemsGap;
				int pdy = dy + (i / 6) * itemsGapY;
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, pdx, pdy);
				if(i == m_ysPackSel)
				{
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_SELECT, pdx, pdy);
				}
				int ind = m_ysPackTab * ItemsGridNew.ITEMS_PER_PAGE + i;
				YuanshenItem yuanshen = r.getYuanshenPack(ind);
				if(yuanshen != null)
				{					
					if(yuanshen.image == null)
						yuanshen.image = ImageManager.getIns().getItemImage(yuanshen.pic);

					if(yuanshen.image != null)
						ItemsGridNew.drawItemImg(g, yuanshen.image, pdx + 13, pdy + 13, 20);

					if(yuanshen.locked) {
						Tools.drawImage(g, ItemsGridNew.imgLock,
								ItemsGridNew.itembackW + pdx -12, ItemsGridNew.itembackH + pdy -12);
					}
				}
			}

			// A second pass for the highlighted cell's tooltip, so that no cell drawn later covers
			// it.
			for(int i = 0; i < ItemsGridNew.ITEMS_PER_PAGE; ++i) {
				int pdx = dx + 48 + (i % 6)  * itemsGap;
				int pdy = dy - 30 + (i / 6) * itemsGapY;

				int ind = m_ysPackTab * ItemsGridNew.ITEMS_PER_PAGE + i;
				YuanshenItem yuanshen = r.getYuanshenPack(ind);
				if(yuanshen != null && (i == m_ysPackSel))
				{
					final int color = COLOR_YUANSHEN_BY_QUAL[yuanshen.getRealNspec()];
					final String info = yuanshen.name + " " +  yuanshen.fromPetInfo + " " + yuanshen.lv + "/" + yuanshen.maxLv;
					Tools.drawItemAttrSimple2(g, 18, info, color, pdx + ItemsGridNew.itembackW, pdy, 68, true);
				}
			}

			dx = m_bgStartX + 117;
			dy = m_bgStartY + 385;
			// Four page dots, 50 pixels apart; the dot for the current page is overdrawn with the
			// filled frame.
			for(int i = 0; i < 4; i++)
			{
				Tools.drawImage(g, m_imgTab,    0, 0, 10, 10, dx + i * itemsGap, dy);
				if(i == m_ysPackTab)
				{
					Tools.drawImage(g, m_imgTab, 10, 0, 10, 10, dx + i * itemsGap, dy);
				}
			}

		}
	}

	/**
	 * In the view that hides the origin line, the arrow is drawn near the top; otherwise it is
	 * drawn at the bottom. touchInfoArrow's two hit areas sit at these same spots.
	 */
	private void drawInfoArrow(Graphics g)
	{
		if(m_showBottomAttr){
			Tools.drawImage(g, m_imgYsInfoArrow,
					0, 0, 12, 7,
					m_bgStartX + 190, m_bgStartY + 66);
		} else{
			Tools.drawImage(g, m_imgYsInfoArrow,
					0, 7, 12, 7,
					m_bgStartX + 190, m_bgStartY + 354);
		}
	}

	/**
	 * The selected Yuanshen is on the left and the server preview (m_yuanshen) is on the right.
	 * Then come the two score-type checkboxes, the score bar, the chosen stones, the button, the
	 * effect, and one of the two pack overlays.
	 */
	private void drawTransfer(Graphics g)
	{
		Tools.drawImage(g, m_imgBg, m_bgStartX, m_bgStartY);
		Role r = GameEngine.getChar();
		int totLeft = 0;
		int totRight = 0;
		if(m_jinjieSel1 >= 0)
		{
			YuanshenItem left = r.getYuanshenPack(m_jinjieSel1);
			if(left != null)
			{
				drawYuanshenInfo(g, left, m_bgStartX + 35, m_bgStartY + 73);
			}
			if(left != null)
				totLeft = left.nBasicAtrr + (left.nSpecAttr > 5 ? 5 : left.nSpecAttr);
		}
		if(m_yuanshen != null)
		{
			drawYuanshenInfo(g, m_yuanshen, m_bgStartX + 205, m_bgStartY + 73);
			totRight = m_yuanshen.nBasicAtrr + (m_yuanshen.nSpecAttr > 5 ? 5 : m_yuanshen.nSpecAttr);
		}

		int dx = m_bgStartX + 32;
		int dy = m_bgStartY + 366;
		Tools.drawImage(g, m_imgTransHook, 0,  0, 19, 22, dx, dy);
		Tools.drawImage(g, m_imgTransHook, 0,  0, 19, 22, dx + 310, dy);

		if(m_jinjieSel1 >= 0)
		{
			if(m_toMagic == 1)
			{
				Tools.drawImage(g, m_imgTransHook, 19, 0, 19, 22, dx, dy);
			}
			else if(m_toMagic == 2)
			{
				Tools.drawImage(g, m_imgTransHook, 19, 0, 19, 22, dx + 310, dy);
			}
		}

		dx = m_bgStartX + 98;
		dy = m_bgStartY + 368;
		// The bar uses the preview when one exists and otherwise the current selection, so it
		// shows the post-transfer split once a preview arrives.
		if(m_yuanshen == null) {
			if(m_jinjieSel1 >= 0)
			{
				YuanshenItem left = r.getYuanshenPack(m_jinjieSel1);
				drawScoreBar(g, left, dx, dy);
			}
		}else {
			drawScoreBar(g, m_yuanshen, dx, dy);
		}

		m_showArrow = ((totLeft >= 10) || (totRight >= 10));
		if(m_showArrow)
			drawInfoArrow(g);

		// The chosen stones are shown in their 8 slots only while no overlay is open; empty slots
		// (-1) yield no PItem and are skipped.
		if(m_selected != null && m_showPack == 0)
		{
			dx = m_bgStartX + 31;
			dy = m_bgStartY + 392;
			for(int i = 0; i < 8; ++i) {
				int idx = m_selected[i];
				PItem pi = r.getPack(idx);
				if(pi != null) {
					if(pi.m_item == null)
						pi.m_item = ItemManager.getInstance().getItem(pi.getID());

					if(pi.m_image == null)
						pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);

					if(pi.m_image != null)
						ItemsGridNew.drawItemImg(g, pi.m_image, dx + 12 + i * 41, dy + 12, 20);
				}
			}
		}

		m_btnX = m_bgStartX + 156;
		m_btnY = m_bgStartY + 436;
		// The button is live only when both a selection and a preview exist. Unlike Jinjie, it
		// does not grey out while a request or the effect is pending.
		if(m_jinjieSel1 < 0 || m_yuanshen == null)
		{
			Tools.drawImage(g, m_imgBtn, 84, 90, 84, 30, m_btnX,  m_btnY);
		}
		else
		{
			if(m_jinjieSel1 >= 0 && m_yuanshen != null)
			{
				Tools.drawImage(g, m_imgBtn, 0, 90, 84, 30, m_btnX,  m_btnY);
				if(m_aniBtn != null){
					m_aniBtn.drawAni(g,m_btnX  + 42,m_btnY  + 15);
				}
			}
			else
			{
				Tools.drawImage(g, m_imgBtn, 84, 90, 84, 30, m_btnX,  m_btnY);
			}
		}

		if(m_startEff && m_aniEffFr != null)
		{
			m_aniEffFr.drawAni(g, m_bgStartX + 196, m_bgStartY + 219);
			if(m_aniEffFr.isEnd()) {
				m_startEff = false;
				m_aniEffFr.reSet();
			}
		}

		if(m_showPack == 1)
		{
			Tools.drawImage(g, m_imgYsPackBg, m_bgStartX + 32, m_bgStartY + 74);
			dx = m_bgStartX + 34 + 14;
			dy = m_bgStartY + 74 + 58;
			final int itemsGap = 50;
			final int itemsGapY = 49;
			for(int i = 0; i < ItemsGridNew.ITEMS_PER_PAGE; ++i)
			{
				int pdx = dx + (i % 6)  * itemsGap;
				int pdy = dy + (i / 6) * itemsGapY;
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, pdx, pdy);
				if(i == m_ysPackSel)
				{
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_SELECT, pdx, pdy);
				}
				final int ind = m_ysPackTab * ItemsGridNew.ITEMS_PER_PAGE + i;
				final YuanshenItem yuanshen = r.getYuanshenPack(ind);
				if(yuanshen != null)
				{					
					if(yuanshen.image == null)
						yuanshen.image = ImageManager.getIns().getItemImage(yuanshen.pic);					
					
					if(yuanshen.image != null)
						ItemsGridNew.drawItemImg(g, yuanshen.image, pdx + 13, pdy + 13, 20);

					if(yuanshen.locked) {
						Tools.drawImage(g, ItemsGridNew.imgLock, 
								ItemsGridNew.itembackW + pdx -12, ItemsGridNew.itembackH + pdy -12);
					}
				}
			}

			// Same tooltip pass as in Jinjie, but it shows only the name and origin, with no
			// level.
			for(int i = 0; i < ItemsGridNew.ITEMS_PER_PAGE; ++i) {
				int pdx = dx + 48 + (i % 6)  * itemsGap;
				int pdy = dy - 30 + (i / 6) * itemsGapY;

				final int ind = m_ysPackTab * ItemsGridNew.ITEMS_PER_PAGE + i;
				final YuanshenItem yuanshen = r.getYuanshenPack(ind);
				if(yuanshen != null && (i == m_ysPackSel))
				{
					final int color = COLOR_YUANSHEN_BY_QUAL[yuanshen.getRealNspec()];
					final String info = yuanshen.name + " " +  yuanshen.fromPetInfo;
					Tools.drawItemAttrSimple2(g, 22, info, color, pdx + ItemsGridNew.itembackW, pdy, 68, true);
				}
			}

			dx = m_bgStartX + 117;
			dy = m_bgStartY + 385;
			for(int i = 0; i < 4; i++)
			{
				Tools.drawImage(g, m_imgTab,    0, 0, 10, 10, dx + i * itemsGap, dy);
				if(i == m_ysPackTab)
				{
					Tools.drawImage(g, m_imgTab, 10, 0, 10, 10, dx + i * itemsGap, dy);
				}
			}
		}
		else if(m_showPack == 2)
		{
			// Stone mode. Above the grid, two buttons are cut from rows 0 and 30 of m_imgSelBtn:
			// handleTransfer maps the left one to defaultSelect and the right one to confirm.
			Tools.drawImage(g, m_imgPackBg, m_bgStartX + 32, m_bgStartY + 74);
			dx = m_bgStartX + 34 + 14;
			dy = m_bgStartY + 74 + 58;
			final int itemsGap = 50;
			final int itemsGapY = 49;
			Tools.drawImage(g, m_imgSelBtn, 0, 0, 84, 30, dx + 120, dy - 32);
			Tools.drawImage(g, m_imgSelBtn, 0, 30, 84, 30, dx + 120 + 92, dy - 32);
			for(int i = 0; i < ItemsGridNew.ITEMS_PER_PAGE; ++i)
			{
				int pdx = dx + (i % 6)  * itemsGap;
				int pdy = dy + (i / 6) * itemsGapY;
				ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, pdx, pdy);
				if(i == m_ysPackSel)
				{
					ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_SELECT, pdx, pdy);
				}
				int ind = m_ysPackTab * ItemsGridNew.ITEMS_PER_PAGE + i;
				// Cells beyond the end of m_packList stay empty backgrounds. A chosen cell gets
				// the fourth 48x48 frame of the flag sprite.
				if(ind < m_packList.length)
				{
					final PItem pi = r.getPack(m_packList[ind]);
					if(pi != null)
					{
						if(pi.m_item == null)
							pi.m_item = ItemManager.getInstance().getItem(pi.getID());

						if(pi.m_image == null)
							pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);

						if(pi.m_image != null)
							ItemsGridNew.drawItemImg(g, pi.m_image, pdx + 13, pdy + 13, 20);
					}
					if(isSelected(m_ysPackTab, i))
					{
						Tools.drawImage(g, m_imgSelFlag, 48 * 3,
								0, 48, 48, pdx, pdy);
					}
				}
			}

			for(int i = 0; i < ItemsGridNew.ITEMS_PER_PAGE; ++i) {
				int pdx = dx + 48 + (i % 6)  * itemsGap;
				int pdy = dy - 30 + (i / 6) * itemsGapY;

				int ind = m_ysPackTab * ItemsGridNew.ITEMS_PER_PAGE + i;
				if(ind >= m_packList.length)
					break;

				PItem pi = r.getPack(m_packList[ind]);
				// The tooltip shows the stone's first added attribute. It appears only after a
				// cell has been tapped, which sets m_showStoneFlow, and a tap outside the grid
				// hides it again.
				if(pi != null && (i == m_ysPackSel) && m_showStoneFlow)
				{
					final int color = 0xC012;
					final String info = Const.AddAttrName[pi.m_attr[0].type - 1] + "+"  +  pi.m_attr[0].value;
					Tools.drawItemAttrSimple2(g, 22, info, color, pdx + ItemsGridNew.itembackW,  pdy, 68, true);
				}
			}

			dx = m_bgStartX + 117;
			dy = m_bgStartY + 385;
			for(int i = 0; i < 4; i++)
			{
				Tools.drawImage(g, m_imgTab,    0, 0, 10, 10, dx + i * itemsGap, dy);
				if(i == m_ysPackTab)
				{
					Tools.drawImage(g, m_imgTab, 10, 0, 10, 10, dx + i * itemsGap, dy);
				}
			}
		}
	}

	/**
	 * Splits a 162-pixel bar between physical and magic score. For example, atk 300 and magic 100
	 * give a total of 400, leftLen 121 and rightLen 40, with the divider at 17+121-2. A zero total
	 * draws nothing, which avoids division by zero. The right part is cut from the strip's right
	 * end, so its texture lines up with the bar's end.
	 */
	private void drawScoreBar(Graphics g, YuanshenItem yuanshen, int dx, int dy)
	{
		final int maxLen = 162;
		if(yuanshen != null) {
			final int total = yuanshen.atkScore + yuanshen.magicAtkScore;
			if(total != 0) {
				int leftLen = (yuanshen.atkScore * maxLen)/total;
				int rightLen = (yuanshen.magicAtkScore * maxLen)/total;
				Tools.drawImage(g, m_imgScoreBar, 17,  51, leftLen, 18, dx + 17, dy);
				Tools.drawImage(g, m_imgScoreBar, (maxLen - rightLen) + 17,
						27, rightLen, 18, dx + 17 + leftLen, dy);
				Tools.drawImage(g, m_imgScoreBar,
						0, 24, 4, 26, dx + 17 + leftLen - 2, dy - 5);
			}
		}
	}

	/**
	 * Draws one pet's card in the prepare screen: icon, level, name with class label, sex sprite,
	 * character, two character effects, five growth bars and the Jie count. It returns early if
	 * the pet or its monster is missing.
	 */
	public void  drawPetInfo(Graphics g, Pet pet, int dx, int dy)
	{
		if(pet == null)
			return;

		Monster pmon = m_ge.findMonster(pet.m_id);
		if(pmon == null) return ;

		Image imgIco = Tools.loadImage("/res/head/mhead" + pmon.getPic() + ".png");
		g.drawImage(imgIco ,  dx + 12,  dy + 10, 20);
		int c = pet.getPClass();
		String   s = pet.m_name + "(" + Const.GrowLevel[c - 1] + ")";
		g.setColor(COLOR_BY_PET_QUAL[pet.getPClass() - 1]);
		g.drawSizedString("等级:" + (int)pet.m_level, 18,  dx + 62, dy + 4, 0);
		g.drawSizedString(s, 18,
				dx + 62, dy + 28, 0);

		Tools.drawImage(g, m_imgSex, ((pet.m_sex) ? 36 : 0), 0,  36, 36, dx + 208, dy);

		Tools.drawImage(g, m_imgCharTitle, dx, dy + 68);

		int ch  = pet.m_character - 1;
		// The character sprite is a grid 4 cells wide of 92x28 cells. Character 6 gives ch 5,
		// which is column 1, row 1, at source (92,28).
		Tools.drawImage(g, m_imgPetCharacter, ch % 4 * 92, (ch/4) * 28, 92, 28, dx + 76 , dy + 64);
		int anc = 3;
		g.setColor(0x000000);
		for(int i = 0; i < 2; i++)
		{
			// Each character has two attribute-change entries. A positive entry names an attribute
			// (looked up minus one) and draws a state icon, with the first row's icon taken from
			// x=33 and the second's from x=0; zero or less shows "--".
			if(PetShow.charAttrChange[ch][i] > 0)
			{
				g.drawSizedString(PetShow.charForAttr[PetShow.charAttrChange[ch][i] - 1],
						18, dx + 190, dy + 56 + i * 20, anc);
				Tools.drawImage(g, m_imgAttrState, (i== 0 ? 33: 0), 0,  11, 15, dx + 208, dy + 60 + i * 20);
			}
			else
			{
				g.drawSizedString("--",
						18, dx + 190, dy + 56 + i * 20, anc);
			}
		}

		Tools.drawImage(g, m_imgGrowUpTitle, dx - 4, dy + 98);
		int growY = dy + 102;
		for(int i = 0; i < 5; i++)
		{
			PetShow.drawGrowUpBar(g,dx + 78, growY + i * 25,  pet.getGrowup(i + 1), pet.getMaxGu(i + 1));
		}
		growY += 130;
		Tools.drawImage(g, m_imgJieCnt,  0,  0, 195, 17, dx,  growY);
		// Digit strip with 18-pixel cells, offset by one; a Jie count of 0 takes the cell at x=18.
		Tools.drawImage(g, m_imgJieDigit, (pet.m_jieCnt + 1) * 18,  0,  18, 20, dx + 151,  growY - 3);
	}
	
	/**
	 * Shows the battle pet's five growth rows, 36 pixels apart, each with a checkbox that is
	 * checked for m_curselGrowBar. Below them are the cost item slot, the continuous checkbox and
	 * the raise button.
	 */
	private void drawYuLingerGrowUp(Graphics g)
	{
		Tools.drawImage(g, m_imgBg, m_bgStartX, m_bgStartY);		
		int dx = m_bgStartX + 143;
		int dy = m_bgStartY + 50;
		Role r = GameEngine.getChar();
		Pet pet = r.getPet(r.getBattlePet());
		final int dh = 36;
		if(pet != null)
		{
			for(int i = 0; i < 5; i++)
			{
				Tools.drawImage(g, m_imgGrowUpTitle,
						0, i * 25, 82, 25,  dx, dy + i * dh);
				PetShow.drawGrowUpBar(g,
						dx + 78, i * dh + (dy + 4),  pet.getGrowup(i + 1), pet.getMaxGu(i + 1));
				Tools.drawImage(g, m_imgSelHook,  0, 0, 19, 22, dx + 258, dy + 2 + i * dh);
				if(m_curselGrowBar == i){
					Tools.drawImage(g, m_imgSelHook, 0, 22, 19, 22,  dx + 258, dy + 2 + i * dh);
				}
			}
		}

		dx -= 80;
		dy += 190;
		ItemsGridNew.drawItemBg(g, ItemsGridNew.ITEM_BG_NORMAL, dx, dy);
		
		// A new PItem is built every frame from m_costItemId. The image is fetched only when the
		// item reports isOK(), and otherwise the slot stays empty.
		PItem pi = new PItem(m_costItemId);
		if(pi != null)
		{
			if(pi.m_item == null)
				pi.m_item = m_ge.getItem(pi.getID());
			
			if(pi.m_item.isOK())
				pi.m_image = ImageManager.getIns().getItemImage(pi.m_item.m_pic);
			
			if(pi.m_image != null)
				ItemsGridNew.drawItemImg(g, pi.m_image,
						dx -4 + ItemsGrid.itemOffX, dy -4 + ItemsGrid.itemOffY, 20);
			
			g.setColor(0x000000);
			String s = pi.m_item.m_name;
			g.drawSizedString(s, 18,
					ItemsGridNew.itembackW  + (dx + 8), ItemsGridNew.itembackH  + dy - 22, 20);
		}
		Tools.drawImage(g, m_imgSelHook, 0, 0, 19, 22, m_btnX, m_btnY - 24);
		if(m_isContinalRaise)
			Tools.drawImage(g, m_imgSelHook, 0, 22, 19, 22, m_btnX, m_btnY - 24);
		Tools.drawFrameStringWithC(g, "连续培养", 14, m_btnX + 22, m_btnY - 20, 0xB7AFAF, 0xFF0000, 0);
		Tools.drawImage(g, m_imgBtn,
				0, 0, 84, 30, m_btnX,  m_btnY);
		if(m_aniBtn != null){
			m_aniBtn.drawAni(g, m_btnX + 42, m_btnY + 15);
		}
	}
	/**
	 * Returns the pet-array index of the picker's current row, or -1 when the picker was never
	 * opened or no row is chosen.
	 */
	public int getMyCurDujiePet()
	{
		return (m_petInput != null && m_curInputSel != -1) ? m_petInput[m_curInputSel] : -1;
	}
	public  boolean handle()
	{
		// Returns true only when the active state's handler reports a close; an unknown state
		// returns false.
		return (m_state == STATE_PREPARE 		? handlePrepare()
				:(m_state == STATE_YUSHEN_FENGYIN 	? handleFengyin()
						:(m_state == STATE_YUSHEN_FENGYIN2 	? handleFengyin2()
								:(m_state == STATE_YUSHEN_JINJIE 	? handleJinjie()
										:(m_state == STATE_YUSHEN_TRANSFER  ? handleTransfer()
												:(m_state == STATE_YULINGER_RAISE  ? handleYuLingerGrowUp() : false))))));
	}

	/**
	 * With the picker open, the close spot drops the list state. Otherwise list key results 2, 4
	 * and 5 count as taps: the first selects a row and the second, on the same row, confirms. With
	 * the picker closed, taps go to the close spot, the own-pet slot and the ready button.
	 */
	private  boolean handlePrepare()
	{
		boolean result = false;
		if(m_showPetList) {
			if(GameEngine.SetPointKeyPos(m_bgStartX + 584, m_bgStartY + 50, 38, 38, false)) {
				m_showPetList = false;
				m_petInput = null;
				m_curInputSel = -1;
			}else{
				KeyResult kr = m_listPet.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				if(kr.key == 2 || kr.key == 4 || kr.key == 5)
				{
					if(m_curInputSel != m_listPet.getDownIndex())
					{
						m_curInputSel = m_listPet.getDownIndex();
					}
					else
					{
						// The picker closes, but m_petInput and m_curInputSel are kept. The ready
						// check and getMyCurDujiePet still read them afterwards.
						m_showPetList = false;
						m_myPet =  GameEngine.getChar().getPet(m_petInput[m_curInputSel]);
						m_ge.reqPetDujiePut(m_petInput[m_curInputSel]);
					}
				}
			}
		} else if(GameEngine.SetPointKeyPos(m_bgStartX + 600, m_bgStartY, 38, 38, false)) {
			m_ge.reqPetDujieClose();
			result = true;
		}
		else {
			int dx = m_bgStartX + 60;
			int dy = m_bgStartY + 50;

			// The own-pet slot reopens the picker only while not ready, so a ready pet cannot be
			// swapped.
			if (GameEngine.SetPointKeyPos(dx + 292, dy, 60, 60, false)) {
				if(!m_isSelfReady) {
					goDujiePetListInput();
				}
			} else if (GameEngine.SetPointKeyPos(m_btnX, m_btnY, 88, 40, false)) {
				// Readying needs a chosen pet and an opponent pet and sends 1. Cancelling sends 0
				// and clears the local mark at once.
				if (!m_isSelfReady)
				{
					if (m_petInput != null && m_petInput[m_curInputSel] >= 0) {
						if (m_otherPet == null) {
							m_ge.addScrollTip("双方选择好宠物后方能开始渡劫！");
						} else {
							m_ge.reqPetDujieReadyOr(1);
						}
					} else {
						m_ge.addScrollTip("双方选择好宠物后方能开始渡劫！");
					}
				}else{
					m_ge.reqPetDujieReadyOr(0);
					m_isSelfReady = false;
				}
			}
		}
		return result;
	}

	/**
	 * Picker input works as in handlePrepare, but closing the picker also drops the chosen pet and
	 * Yuanshen. Confirming a row requests the pet's Fengyin data, whose reply arrives as op 22,
	 * and loads the pet animation.
	 */
	private  boolean handleFengyin()
	{
		boolean result = false;
		if(m_showPetList) {
			if(GameEngine.SetPointKeyPos(m_bgStartX + 82 + 192, m_bgStartY + 74, 26, 26, false)) {
				m_showPetList = false;
				m_petInput = null;
				m_curInputSel = -1;
				m_myPet = null;
				m_yuanshen = null;
			}else{
				KeyResult kr = m_listPet.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				if(kr.key == 2 || kr.key == 4 || kr.key == 5)
				{
					if(m_curInputSel != m_listPet.getDownIndex())
					{
						m_curInputSel = m_listPet.getDownIndex();
					}
					else
					{
						if(m_petInput[m_curInputSel] >= 0)
						{
							m_showPetList = false;
							m_myPet =  GameEngine.getChar().getPet(m_petInput[m_curInputSel]);
							m_yuanshen = null;
							if(m_myPet != null){
								m_ge.reqPetFengyinGetData(m_petInput[m_curInputSel]);
								loadFengyinPet();
							}
						}						
					}
				}
			}
		}
		else
		{
			// Second phase of the exec. The button set both flags, and drawFengyin cleared
			// m_startEff when the effect ended. The request is then sent exactly once, and all
			// input is ignored until the reply (op 23) clears m_wait2Request.
			if(m_wait2Request && (!m_startEff) && m_petInput != null)
			{
				if(!m_isRequested) {
					m_ge.reqPetFengyinExec(m_petInput[m_curInputSel]);
					m_isRequested = true;
				}
				return result;
			}

			if(!m_wait2Request && !m_startEff)
			{
				if(GameEngine.SetPointKeyPos(m_bgStartX + 348, m_bgStartY, 44, 44, false))
				{
					result =  true;
				}
				else if(GameEngine.SetPointKeyPos(m_bgStartX + 36, m_bgStartY + 160, 42, 42, false))
				{
					goFengyinPetListInput();
				}
				else if(GameEngine.SetPointKeyPos(m_btnX, m_btnY, 88, 40, false))
				{
					// The exec needs the Yuanshen preview and a picker array. Setting both flags
					// starts the effect first; the request goes out only after the effect.
					if(m_yuanshen != null && m_petInput != null)
					{
						m_wait2Request = true;
						m_startEff = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Matches handleFengyin step for step; only the picker builder, goFengyin2PetListInput,
	 * differs. The two therefore offer disjoint pet sets.
	 */
	private  boolean handleFengyin2()
	{
		boolean result = false;
		if(m_showPetList) {
			if(GameEngine.SetPointKeyPos(m_bgStartX + 82 + 192, m_bgStartY + 74, 26, 26, false)) {
				m_showPetList = false;
				m_petInput = null;
				m_curInputSel = -1;
				m_myPet = null;
				m_yuanshen = null;
			}else{
				KeyResult kr = m_listPet.keyPressedNoSBar(MainCanvas.getIns().m_key_push);
				if(kr.key == 2 || kr.key == 4 || kr.key == 5)
				{
					if(m_curInputSel != m_listPet.getDownIndex())
					{
						m_curInputSel = m_listPet.getDownIndex();
					}
					else
					{
						if(m_petInput[m_curInputSel] >= 0)
						{
							m_showPetList = false;
							m_myPet =  GameEngine.getChar().getPet(m_petInput[m_curInputSel]);
							m_yuanshen = null;
							if(m_myPet != null){
								m_ge.reqPetFengyinGetData(m_petInput[m_curInputSel]);
								loadFengyinPet();
							}
						}
					}
				}
			}
		}
		else
		{
			if(m_wait2Request && (!m_startEff) && m_petInput != null)
			{
				if(!m_isRequested) {
					m_ge.reqPetFengyinExec(m_petInput[m_curInputSel]);
					m_isRequested = true;
				}
				return result;
			}

			if(!m_wait2Request && !m_startEff)
			{
				if(GameEngine.SetPointKeyPos(m_bgStartX + 348, m_bgStartY, 44, 44, false))
				{
					result =  true;
				}
				else if(GameEngine.SetPointKeyPos(m_bgStartX + 36, m_bgStartY + 160, 42, 42, false))
				{
					goFengyin2PetListInput();
				}
				else if(GameEngine.SetPointKeyPos(m_btnX, m_btnY, 88, 40, false))
				{
					if(m_yuanshen != null && m_petInput != null)
					{
						m_wait2Request = true;
						m_startEff = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * With the overlay open, the first tap on a cell highlights it and a second tap picks it. A
	 * null cell is skipped. A locked item stops the handler with a tip.
	 */
	private  boolean handleJinjie()
	{
		boolean result = false;
		if(m_showPack > 0) {
			if (GameEngine.SetPointKeyPos(m_bgStartX + 32 + 304, m_bgStartY + 74, 26, 26, false)) {
				m_showPack = 0;
				return result;
			}

			int    dx = m_bgStartX + 34 + 14;
			int    dy = m_bgStartY + 74 + 48;
			int itemsGap = 50;
			for(int i = 0; i < ItemsGridNew.ITEMS_PER_PAGE; ++i)
			{
				if(GameEngine.SetPointKeyPos(dx + (i % 6) * itemsGap, dy + (i / 6) * itemsGap, 48, 48, false))
				{
					if(m_ysPackSel != i) {
						m_ysPackSel = i;
					} else {
						int tobeSel = m_ysPackTab * ItemsGridNew.ITEMS_PER_PAGE + i;
						YuanshenItem ys = GameEngine.getChar().getYuanshenPack(tobeSel);
						if(ys == null)
						continue;

						if(ys.locked) {
							m_ge.addScrollTip("请先解锁后再操作！");
							return false;
						}

						// Mode 1 picks the primary, which must be at max level. Picking it resets
						// the material and the yinzi, because both depend on the primary's type
						// and Jie.
						if(m_showPack == 1) {
							if(ys.lv != ys.maxLv) {
								m_ge.addScrollTip("元神等级达到上限方能进阶！");
							} else {
								m_jinjieSel1 = tobeSel;
								m_showPack = 0;
								if(m_jinjieSel2 >= 0)
									m_jinjieSel2 = -1;
								m_useYinzi = false;
								m_yinziIdx = -1;
							}

						} else {
							// Mode 2 picks the material, which must differ from the primary and
							// match its type and ysJie.
							if(tobeSel == m_jinjieSel1) {
								m_ge.addScrollTip("不能选择同样的元神作为材料!");
							} else {
								YuanshenItem left = GameEngine.getChar().getYuanshenPack(m_jinjieSel1);
								if(left.type !=  ys.type) {
									m_ge.addScrollTip("请选择元神" + YuanshenItem.YS_TYPE[left.type - 1] +"作为进阶材料！");
								} else if(left.ysJie !=  ys.ysJie) {
									m_ge.addScrollTip("请选择" + YuanshenItem.YS_JIE[left.ysJie - 1] +"元神作为进阶材料！");
								} else {
									m_jinjieSel2 = tobeSel;
									m_showPack = 0;
								}
							}
						}
					}
				}
			}

			dx = m_bgStartX + 117;
			dy = m_bgStartY + 385;
			for(int i = 0; i < 4; i++)
			{
				// Page-dot hit areas are 50x30 and start 20 pixels left of each dot, so the whole
				// gap between dots changes the page.
				if(GameEngine.SetPointKeyPos(dx - 20 + i * 50, dy - 4, 50, 30, false))
				{
					m_ysPackTab = i;
				}
			}
		}  else {			
			// Second phase: once the effect has ended, exactly one request is sent. With the
			// yinzi, -1 stands for the missing material and the pack index of the yinzi goes with
			// it.
			if(m_wait2Request && (!m_startEff) && (!m_isRequested))
			{
				if(!m_useYinzi)
					m_ge.reqYuanshenJinjieExec(m_jinjieSel1, m_jinjieSel2);	
				else
					m_ge.reqYsJinjieExecUseYz(m_jinjieSel1, -1, m_yinziIdx);
				m_isRequested = true;
			}
			if(m_wait2Request || m_startEff)
			{
				return result;
			}else{
				if(GameEngine.SetPointKeyPos(m_bgStartX + 348, m_bgStartY, 44, 44, false))
				{
					return true;
				}else{
					Role r = GameEngine.getChar();
					// The first open of the left slot asks the server for the Yuanshen pack and
					// sets m_waitQueryPack instead of opening the grid; later opens show it at
					// once.
					if(GameEngine.SetPointKeyPos(m_bgStartX + 34, m_bgStartY + 74, 52, 52, false)) {
						if(!r.m_yuanshenQuered) {
							m_ge.reqYuanshenPack();
							m_waitQueryPack = true;
						} else {
							m_showPack = 1;
						}
					}

					if(GameEngine.SetPointKeyPos(m_bgStartX + 205, m_bgStartY + 122, 120, 24, false)) {
						if(m_jinjieSel1 >= 0) {
							YuanshenItem left = GameEngine.getChar().getYuanshenPack(m_jinjieSel1);
							String[] yJie = {"初生", "幼年", "成熟", "精英", "禁卫"};
							// The yinzi item id follows the primary's Jie with a fixed base; ysJie
							// 2 looks up 3029. Checking requires one in the pack. Unchecking needs
							// no check.
							int ind = GameEngine.getChar().findPack(left.ysJie + 3028 - 1);
							if(!m_useYinzi) {
								if(ind < 0) {
									m_ge.addScrollTip(yJie[left.ysJie - 1] + "元神引子数量不足！");
								} else {
									m_useYinzi = !m_useYinzi;
									m_yinziIdx = ind;
								}
							} else {
								m_useYinzi = false;
							}
						}else{
							m_ge.addScrollTip("请先选择进阶的元神！");
						}
					}

					// The material pack is offered only while the yinzi is unchecked, since the
					// two are alternatives.
					if(GameEngine.SetPointKeyPos(m_bgStartX + 206, m_bgStartY + 74, 52, 52, false)) {
						if(!m_useYinzi)
						{
							if(m_jinjieSel1 >= 0) {
								m_showPack = 2;
							}else{
								m_ge.addScrollTip("请先选择进阶的元神！");
							}
						}
					}

					if(m_showArrow)
						touchInfoArrow();

					// With a material chosen, the primary must be below Jie 5 and at max level.
					// With the yinzi, the effect starts without these checks.
					if(GameEngine.SetPointKeyPos(m_btnX, m_btnY, 88, 40, false)) {
						if(m_jinjieSel1 >= 0) {
							if(m_jinjieSel2 >= 0){
								YuanshenItem left = r.getYuanshenPack(m_jinjieSel1);
								if(left != null) {
									if(left.ysJie < 5) {
										if(left.lv != left.maxLv) {
											m_ge.addScrollTip("元神等级达到上限方能进阶！");
										} else {
											m_wait2Request = true;
											m_startEff = true;
										}
									} else{
										m_ge.addScrollTip("当前元神已无法继续进阶！");
									}
								}
							}else if(m_useYinzi) {
								m_wait2Request = true;
								m_startEff = true;
							}else{
								m_ge.addScrollTip("请添加元神进阶材料！");
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Both areas are tested on every call. The area near the top arrow switches back to the view
	 * with the origin line, and the area near the bottom arrow switches to the other view.
	 */
	private void  touchInfoArrow()
	{
		if(GameEngine.SetPointKeyPos(m_bgStartX + 190, m_bgStartY + 60 - 30, 12, 50, false))
		{
			m_showBottomAttr = false;
		}
		if(GameEngine.SetPointKeyPos(m_bgStartX + 190 - 14, m_bgStartY + 354 - 16, 40, 40, false))
		{
			m_showBottomAttr = true;
		}
	}

	/**
	 * Opens the Yuanshen grid and ends the pack-query wait. The handlers set m_waitQueryPack in
	 * place of opening the grid when the role's pack has not been queried yet.
	 */
	public void setJinjieGotoPack() {
		m_showPack = 1;
		m_waitQueryPack = false;
	}
	/**
	 * Closing the overlay always calls clearSelect, which also drops the preview. Mode 1 picks the
	 * primary. Mode 2 toggles stones, up to 8, and confirming requests a preview (op 27). With the
	 * overlay closed, the handler runs the same two-phase exec as the other states.
	 */
	private boolean handleTransfer()
	{
		boolean result = false;
		if(m_showPack > 0) {
			if (GameEngine.SetPointKeyPos(m_bgStartX + 32 + 304, m_bgStartY + 74, 26, 26, false)) {
				m_showPack = 0;
				clearSelect();
				return result;
			}

			if(m_showPack == 1) {
				int dx = m_bgStartX + 34 + 14;
				int dy = m_bgStartY + 74 + 48;
				int itemsGap = 50;
				for (int i = 0; i < ItemsGridNew.ITEMS_PER_PAGE; ++i) {
					if (GameEngine.SetPointKeyPos(dx + (i % 6) * itemsGap, dy + (i / 6) * itemsGap, 48, 48, false)) {
						if (m_ysPackSel != i) {
							m_ysPackSel = i;
						} else {
							int tobeSel = m_ysPackTab * ItemsGridNew.ITEMS_PER_PAGE + i;
							YuanshenItem ys = GameEngine.getChar().getYuanshenPack(tobeSel);
							if (ys == null || ys.locked) {
								continue;
							}

							m_jinjieSel1 = tobeSel;
							m_showPack = 0;

							// The chosen score type is dropped if the new primary is already at
							// its cap of ysJie*2000. For example, Jie 3 is capped at 6000.
							if (m_toMagic == 1) {
								if (ys.atkScore >= ys.ysJie * 2000) {
									m_toMagic = 0;
								}
							} else if(m_toMagic == 2) {
								if (ys.magicAtkScore >= ys.ysJie * 2000) {
									m_toMagic = 0;
								}
							}
						}
					}
				}

				dx = m_bgStartX + 117;
				dy = m_bgStartY + 385;
				for (int i = 0; i < 4; i++) {
					if (GameEngine.SetPointKeyPos(dx - 20 + i * 50, dy - 4, 50, 30, false)) {
						m_ysPackTab = i;
					}
				}
			} else if(m_showPack == 2) {
				int dx = m_bgStartX + 34 + 14;
				int dy = m_bgStartY + 74 + 48;
				int itemsGap = 50;
				for(int i = 0; i < ItemsGridNew.ITEMS_PER_PAGE; ++i)
				{
					if(GameEngine.SetPointKeyPos(dx + (i % 6) * itemsGap, dy + (i / 6) * itemsGap, 48, 48, false))
					{
						int ind = m_ysPackTab * ItemsGridNew.ITEMS_PER_PAGE + i;
						if(ind >= m_packList.length)
							break;

						int tobeSel = i;
						if(m_ysPackSel != tobeSel) {
							m_ysPackSel = tobeSel;
							m_showStoneFlow = true;
						}

						// Tapping a chosen stone unchooses it. Otherwise the stone is chosen only
						// while fewer than 8 are chosen, so m_selectCnt matches the bits set.
						if(isSelected(m_ysPackTab, tobeSel)) {
							cancelSelected(m_ysPackTab, tobeSel);
							m_selectCnt--;
						} else if(m_selectCnt < 8) {
							m_selectCnt++;
							setSelected(m_ysPackTab, tobeSel);
						}
					}
				}

				if(GameEngine.SetPointKeyPos(dx + 120, dy - 32, 84, 30, false)) {
					defaultSelect();
				}

				if(GameEngine.SetPointKeyPos(dx + 120 + 92, dy - 32, 84, 30, false)) {
					m_showPack = 0;
					// Confirm packs the chosen bits into m_selected in page order and asks for a
					// preview. With nothing chosen, it resets instead and shows a tip.
					if(m_selectCnt > 0){
						caculateAllSelected();
						m_ge.reqYuanshenTransData(m_toMagic - 1, m_jinjieSel1, m_selected, m_selectCnt);
					} else{
						clearSelect();
						m_ge.addScrollTip("请添加积分转换材料！");
					}
				}

				dx = m_bgStartX + 117;
				dy = m_bgStartY + 385;
				for(int i = 0; i < 4; i++)
				{
					if(GameEngine.SetPointKeyPos(dx - 20 + i * 50, dy - 4, 50, 30, false))
					{
						m_ysPackTab = i;
					}
				}

				dx = m_bgStartX + 34 + 14;
				dy = m_bgStartY + 74 + 48;
				// A touch anywhere on screen outside the 300x280 grid area hides the stone tooltip
				// and sets Canvas.downY to -1000.
				if(GameEngine.SetPointKeyPos(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT, true)
						&&   (!GameEngine.SetPointKeyPos(dx, dy, 300, 280, true))) {
					m_showStoneFlow = false;						
					Canvas.downY = -1000;
				}		      	
			}
		}	else{
			// Sends the exec once after the effect ends and only with a stone list; it returns so
			// no other input is read in that call.
			if(m_wait2Request && (!m_startEff) && m_selected  != null && !m_isRequested)
			{
				m_ge.reqYuanshenTransExec(m_toMagic - 1, m_jinjieSel1, m_selected, m_selectCnt);
				m_isRequested = true;
				return result;
			}
			Role r = GameEngine.getChar();
			if(!m_wait2Request && !m_startEff && (!m_isRequested))
			{
				if(GameEngine.SetPointKeyPos(m_bgStartX + 348, m_bgStartY, 44, 44, false))
				{
					return true;
				}
				else if(GameEngine.SetPointKeyPos(m_bgStartX + 34, m_bgStartY + 74, 52, 52, false))
				{
					if(!r.m_yuanshenQuered) {
						m_ge.reqYuanshenPack();
						m_waitQueryPack = true;
					}
					else{
						m_showPack = 1;
						clearSelect();
					}
				}

				YuanshenItem left = r.getYuanshenPack(m_jinjieSel1);
				if(GameEngine.SetPointKeyPos(m_bgStartX + 32, m_bgStartY + 362, 40, 30, false)) {
					// A score type can be checked only while that score of the primary is below
					// ysJie*2000. Switching types clears the chosen stones, because stones are
					// listed per type.
					if(m_toMagic != 1 && left != null) {
						if(left.atkScore < left.ysJie * 2000) {
							m_toMagic = 1;
							clearSelect();
						} else{
							m_ge.addScrollTip("元神物理积分已达上限！");
						}
					}
				}

				if(GameEngine.SetPointKeyPos(m_bgStartX + 32 + 290, m_bgStartY + 362, 40, 30, false)) {
					if(m_toMagic != 2 && left != null) {
						if(left.magicAtkScore < left.ysJie * 2000) {
							m_toMagic = 2;
							clearSelect();
						} else{
							m_ge.addScrollTip("元神法术积分已达上限！");
						}
					}
				}

				if(GameEngine.SetPointKeyPos(m_bgStartX + 31, m_bgStartY + 392, 328, 42, false))
				{
					if(m_toMagic > 0) {
						m_showPack = 2;
						// The stone list is rebuilt for the chosen type. With no cell highlighted
						// (-1) and empty masks, the player starts choosing from scratch.
						if(m_toMagic == 2)
							m_packList = r.makeYsTransStones(Const.YS_TRANS_MAGIC_ATTR);
						else if(m_toMagic == 1)
							m_packList =  r.makeYsTransStones(Const.YS_TRANS_PHYSICAL_ATTR);

						m_ysPackSel = -1;
						initSelect();
					} else {
						m_ge.addScrollTip("请勾选需要提升的积分种类！");
					}
				}

				if(m_showArrow)
					touchInfoArrow();

				// The button starts the effect only when a preview exists, so a transfer always
				// follows a confirmed stone choice.
				if(GameEngine.SetPointKeyPos(m_btnX, m_btnY, 88, 40, false)) {
					if(m_jinjieSel1 >= 0) {
						if(m_yuanshen != null){
							m_wait2Request = true;
							m_startEff = true;
						}else{
							m_ge.addScrollTip("请添加积分转换材料！");
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Row taps select the growth to raise. The checkbox toggles continuous mode, and unchecking it
	 * stops a running loop. While the loop runs, each handle call sends one raise request until
	 * the cost item runs out or the growth reaches its maximum.
	 */
	private boolean handleYuLingerGrowUp()
	{
		boolean result = false;
		if (GameEngine.SetPointKeyPos(m_bgStartX + 514, m_bgStartY, 48, 48, false)) {
			return true;
		}
		int dx = m_bgStartX + 143;
		int dy = m_bgStartY + 50;
		final int dh = 36;
		for(int i = 0; i < 5; i++) {
			if(GameEngine.SetPointKeyPos(dx, i * dh + dy, 280, 25, false)) {
				m_curselGrowBar = i;
			}
		}

		if(GameEngine.SetPointKeyPos(m_btnX, m_btnY - 24, 84, 20, false)){
			m_isContinalRaise = !m_isContinalRaise;
			if(!m_isContinalRaise)
				m_isContinalRaising = false;
		}
		Role r = GameEngine.getChar();
		PItem pi = new PItem(m_costItemId);
		if(pi.m_item == null)
			pi.m_item = m_ge.getItem(pi.getID());
		
		if(m_isContinalRaising){
			final int num = r.findPackNum(m_costItemId);
			if(num <= 0){
				m_isContinalRaising = false;
				m_ge.addScrollTip(pi.m_item.m_name + "数量不足 ！");
			}			
			else{
				Pet pet = r.getPet(r.getBattlePet());
				if(pet.getGrowup(m_curselGrowBar + 1) >= pet.getMaxGu(m_curselGrowBar + 1)) {
					m_ge.addScrollTip("当前成长已达上限 ！");
					m_isContinalRaising = false;
				} else
					m_ge.reqYulingerRaiseUp(m_curselGrowBar);
			}
			return result;
		}
		
		if(GameEngine.SetPointKeyPos(m_btnX, m_btnY, 84, 30, false)){
			final int num = r.findPackNum(m_costItemId);
			if(num <= 0)
				m_ge.addScrollTip(pi.m_item.m_name + "数量不足 ！");
			else{
				// With continuous mode checked, the button starts the loop as well as sending the
				// first request; later requests come from the loop branch above.
				if(m_isContinalRaise){
					m_isContinalRaising = true;					
					m_ge.reqYulingerRaiseUp(m_curselGrowBar);
					return result;
				}
				m_ge.reqYulingerRaiseUp(m_curselGrowBar);
			}
		}
		return result;
	}
	/**
	 * Sets 8 empty stone slots and four zeroed page masks, one mask per page.
	 */
	private void initSelect()
	{
		m_selectCnt = 0;
		m_selected = new int[8];
		for(int i = 0; i < 8; i++)
			m_selected[i] = -1;
		m_selectFlag 	= new int[4];
	}

	/**
	 * Also drops m_yuanshen, so the Transfer button stays inactive until a new preview arrives.
	 */
	private void clearSelect()
	{
		m_selectCnt = 0;
		m_selected  = null;
		m_selectFlag = null;
		m_yuanshen = null;
	}

	/**
	 * Chooses the first min(8, length) stones, all as bits on page 0. For example, 5 stones choose
	 * 5, and 12 stones choose 8.
	 */
	private  void defaultSelect() {
		clearSelect();
		initSelect();
		final int maxCnt = m_packList.length;
		if(maxCnt > 0) {
			final int sel = (maxCnt > 8) ? 8 : maxCnt;
			for(int i = 0; i < sel; i++) {
				setSelected(0, i);
			}
			m_selectCnt = sel;
		}else{
			m_selectCnt = 0;
		}
	}

	/**
	 * Walks pages 0 to 3 and their cells in order, writing each chosen cell's pack index, and
	 * stops once m_selectCnt are written. For example, page 0 cell 2 followed by page 1 cell 0
	 * yields m_packList[2] and m_packList[ITEMS_PER_PAGE].
	 */
	private void caculateAllSelected() {
		int cnt = 0;
		m_selected = new int[8];
		for(int i = 0; i < 8; i++)
			m_selected[i] = -1;

		for(int i = 0; i < 4; i++) {
			for(int j = 0; j < ItemsGridNew.ITEMS_PER_PAGE; j++) {
				if(isSelected(i, j)) {
					m_selected[cnt++] = m_packList[i * ItemsGridNew.ITEMS_PER_PAGE + j];
					if(cnt >= m_selectCnt)
						return;
				}
			}
		}
	}
	private void setSelected(int tab, int idx)
	{
		m_selectFlag[tab] |= 1 << idx;
	}

	/**
	 * XOR flips the bit. Callers invoke this only after isSelected has returned true, so here it
	 * always clears the bit.
	 */
	private void cancelSelected(int tab, int idx)
	{
		m_selectFlag[tab] ^= 1 << idx;
	}

	private boolean isSelected(int tab, int idx)
	{
		return (m_selectFlag[tab] & (1 << idx)) != 0;
	}
	SuperListBox    m_listPet;
	/**
	 * Offers unlocked pets of level 60 or more that pass canPetDujie and have a Jie count of 2 or
	 * less. Eligible indices fill m_petInput from the front. The list is sized to that count and
	 * registered as the canvas's active list.
	 */
	private void goDujiePetListInput()
	{
		m_showPetList = true;
		m_petInput = new int[8];
		Role r = GameEngine.getChar();
		for(int i = 0; i < 8; i++)
			m_petInput[i] = -1;
		m_curInputSel = -1;

		int total = 0;
		for(int i = 0; i < r.getPetNum(); i++)
		{
			final  Pet pet = r.getPet(i);
			if(pet.m_locked) continue;
			if(pet.m_level < 60) continue;
			if(!pet.canPetDujie()) continue;
			if(pet.m_jieCnt > 2) continue;

			m_petInput[ total++] = i;
		}

		int dx = m_bgStartX + 406;
		int dy = m_bgStartY + 76;
		m_listPet = new SuperListBox(dx, dy, 206, 46, 5,  total,  20);
		m_listPet.setWithoutSBar();
		m_listPet.setIListline(this);
		MainCanvas.getIns().setTargetSuperListBox(m_listPet);
	}

	/**
	 * Skips locked pets, pets with state bit 2 set, equipped pets, ids below 10000 and ids whose
	 * remainder mod 1000 is 84. goFengyin2PetListInput keeps only that last group. For example,
	 * 12084 appears only in FENGYIN2, 12085 only in FENGYIN, and 9084 in neither.
	 */
	private void goFengyinPetListInput()
	{
		m_showPetList = true;
		m_petInput = new int[8];
		Role r = GameEngine.getChar();
		for(int i = 0; i < 8; i++)
			m_petInput[i] = -1;
		m_curInputSel = -1;

		int total = 0;
		for(int i = 0; i < r.getPetNum(); i++)
		{
			final  Pet pet = r.getPet(i);
			if(pet.m_locked) continue;
			if((pet.m_state & 2) == 2) continue;
			if(pet.m_equipid != 0)                  continue;
			if(pet.m_id % 1000 == 84) continue;
			if(pet.m_id < (10000)) continue;
			m_petInput[ total++] = i;
		}

		int dx = m_bgStartX + 87;
		int dy = m_bgStartY + 74 + 26;
		m_listPet = new SuperListBox(dx, dy, 206, 46, 5,  total,  20);
		m_listPet.setWithoutSBar();
		m_listPet.setIListline(this);
		MainCanvas.getIns().setTargetSuperListBox(m_listPet);
	}

	private void goFengyin2PetListInput()
	{
		m_showPetList = true;
		m_petInput = new int[8];
		Role r = GameEngine.getChar();
		for(int i = 0; i < 8; i++)
			m_petInput[i] = -1;
		m_curInputSel = -1;

		int total = 0;
		for(int i = 0; i < r.getPetNum(); i++)
		{
			final  Pet pet = r.getPet(i);
			if(pet.m_locked) continue;
			if(pet.m_id < (10000)) continue;
			if(pet.m_id % 1000 != 84) continue;
			if((pet.m_state & 2) == 2) continue;
			if(pet.m_equipid != 0)                  continue;
			m_petInput[ total++] = i;
		}

		int dx = m_bgStartX + 87;
		int dy = m_bgStartY + 74 + 26;
		m_listPet = new SuperListBox(dx, dy, 206, 46, 5,  total,  20);
		m_listPet.setWithoutSBar();
		m_listPet.setIListline(this);
		MainCanvas.getIns().setTargetSuperListBox(m_listPet);
	}

	/**
	 * Rows are painted entirely in drawCommonLineFront, so this callback and the next two are left
	 * empty.
	 */
	@Override
	public void drawSelected(Graphics g, int i, int posx, int posy, int width,
			int height, int align) {
	}

	@Override
	public void drawUnSelected(Graphics g, int i, int posx, int posy,
			int width, int height, int align) {
	}

	@Override
	public void drawCommonLineBack(Graphics g, int i, int posx, int posy,
			int width, int height, int align, SuperListBox list) {
	}

	/**
	 * Row i is looked up through m_petInput. The plain row frame is always drawn. The selected
	 * frame, icon, sex, level and name are drawn only when the pet and its monster resolve.
	 */
	@Override
	public void drawCommonLineFront(Graphics g, int i, int posx, int posy,
			int width, int height, int align, SuperListBox line) {
		Role r = GameEngine.getChar();
		Pet pet =  r.getPet(m_petInput[i]);
		Tools.drawImage(g, m_imgListSel, 0, 0, 206, 46, posx, posy);
		if(pet == null) return;

		Monster pmon = m_ge.findMonster(pet.m_id);
		if(pmon == null) return ;

		if(m_curInputSel == i) {
			Tools.drawImage(g, m_imgListSel, 0, 46, 206, 46, posx, posy);
		}

		Image imgIco = Tools.loadImage("/res/head/mhead" + pmon.getPic() + ".png");
		g.drawImage(imgIco ,  posx + 2,  posy + 5, 20);

		Tools.drawImage(g, m_imgSex_s, ((pet.m_sex) ? 22 : 0), 0,  22, 22, posx + 182, posy + 4);

		int c = pet.getPClass();
		String   s = pet.m_name + "(" + Const.GrowLevel[c - 1] + ")";
		g.setColor(COLOR_BY_PET_QUAL[pet.getPClass() - 1]);
		g.drawSizedString("等级:" + (int)pet.m_level, 18,  posx + 48, posy + 2, 0);
		g.drawSizedString(s, 16,
				posx + 48, posy + 26, 0);
	}

	@Override
	public KeyResult screenTouched() {
		return null;
	}
}
