package com.quadator.modao;
import javax.microedition.lcdui.Image;



public class JianLingSys {

    private GameEngine m_ge;
    private Image m_imgBg;
    private Image m_imgSward;
    private Image m_imgTabs;
    public Image imgsubTab;
    public Image imgsumBtn;
    public Image imgSumTypeTxt;
    public Image imgSumType;
    public Image imgSumSwitchTxt;
    public Image imgSumSwitch;
    public Image imgItemTag;
    public Image imgItemQuality;

    private JianLingItemsGrid jianlingItems;
    
    private int m_stage;
    
    boolean m_jianlingPackGot;
    
    public int m_waitDataToInit;
    
    public int m_UIBG_posX;
    public int m_UIBG_posY;
    public int m_UISward_posX;
    public int m_UISward_posY;
    private int m_tabStartPosX;
    private int m_tabStartPosY;
    public int m_close_posX;
    public int m_close_posY;
    public int subTabStatX;
    public int subTabStatY;
    public int sumBtnStatX;
    public int sumBtnStatY;
    public int sumTypeStartX;
    public int sumTypeStartY;
    public int sumSwitchStartX;
    public int sumSwitchStartY;
    public int itemQualityStartX;
    public int itemQualityStartY;
    
    public int m_curTab;
    
    private int[] m_dzNewAttr;
    private int[] m_dzNewAttrVal;
    
    private int m_dzMode;
    public boolean m_dzInited;
    private boolean m_basicInited;
    private int dzBgPosX;
    private int dzBgPosY;
    private Image imgDzBg;
    private Image imgDzTips;
    
    private AnimationByFrame aniDzBtn;
    private AnimationByFrame aniDzHammor; 
    
    private Image imgCoinIco;
    
    private Image imgRefreshHook;
    
    private Image imgChenghao;
    boolean showChenghaoDesc;
    private boolean m_showJyDesc;
    
    private int m_dzJlshowfrom;
    private int m_dzJlCursel;
    private int[] m_dzJLIdxs;
    private int m_dzJianlingNum;
    
    public int m_attrShowfrom;
    public int m_attrCursel;
    
    public boolean m_dzQueryed;
	
	private int jianlingUnitHeight;
	private int jianlingUnitWidth;
	
	private int dzBtnPosX;
	private int dzBtnPosY;

    private int m_dzAttrTxtSize = 14;
    
    private int dzCostItemPosX;
    private int dzCostItemPosX1;
    private int dzCostItemPosX2;
    private int dzCostItemPosY;
    private int dzAttrBgPosX1;
    private int dzAttrBgPosX2;
    private int dzAttrBgPosY;
    private int dzJianLingStartX;
    private int dzJianLingStartY;
    private Image imgDzTitle;
    private Image imgDzDigit2;
    private Image imgDzRate;
    private Image imgDzRateDigit;
    private Image imgDzCostDigit;
    private Image imgDzCostTitle;
    private Image imgDzCostBg;
    private Image imgDzBtn;
    private Image imgdzJLLv;
    private Image imgdzJLName;
    private Image imgdzNameDigit;
    private Image imgAttrTitle;
    private Image imgDzAttrBg;
    private Image imgDzSelBar;
    private Image imgDzSelArrow;
    private Image imgAttrArrow;
    private Image imgJLState;
    
    private Image imgDzDigit;
    private Image imgDzFrame;
    
    /**
     * These are consecutive button ids from 0 to 13.
     */
    private int DZ_BUTTON_DUANZAO = 0;
    private int DZ_BUTTON_UPGRADE = 1;
    private int DZ_BUTTON_REFRESH = 2;
    private int DZ_BUTTON_CONTINUE = 3;
    private int DZ_BUTTON_SAVE = 4;
    private int DZ_BUTTON_COMBINE = 5;
    private int DZ_BUTTON_GUIYUAN = 6;
    private int DZ_BUTTON_NIZHUAN = 7;
    private int DZ_BUTTON_OLACITVE = 8;
    private int DZ_BUTTON_OLUSE = 9;
    private int DZ_BUTTON_MINGKE = 10;
    private int DZ_BUTTON_TIHUAN = 11;
    private int DZ_BUTTON_OLCANCEL = 12;
    private int DZ_BUTTON_CUILIAN = 13;
    
    boolean isDzAnimStarted;
    
    /**
     * These are three x,y pairs, one per position.
     */
    private int[][] jianyiZhenPos = {{74, 77}, {20, 214}, {128, 209}};
    
	int [][] m_inputPos =
	{{320, 254}, 
	{380, 162}, {380, 254}, {380, 346}};

    
    /**
     * The fixed length of 120 means any index written here must be below 120.
     */
    public int[] m_jianlingIsNew = new int[120];
    
    private Image imgDzShadow;
    private Animation m_selectedJLEffBg;
    
    private int m_showResultAniType;
    private AnimationByFrame aniDzResultSucess;
    private AnimationByFrame aniDzResultFail;
    /**
     * These are two parallel rows of seven entries, and column i of the first row pairs with
     * column i of the second. Both rows must stay the same length.
     */
    private int tiangongshiCost[][] = {
    	    { 
    	    	2789,
    	    	2789,
    	    	2789,
    	    	2789,
    	    	2790,
    	    	2790,
    	    	2791,
    	    	}, { 0, 1, 4, 9, 1, 4, 1, }
    		};
    
    /**
     * These are five 0xRRGGBB colours, so any index into this table must be 0 to 4.
     */
    private int jlColorByQVal[] = 
    {
    	0xffffff, 0x00a8ff, 0xcc00ff, 0xff8a00, 0xff0012
    };
    
    private AnimationByFrame aniText;
    private AnimationByFrame aniThunder;
    private AnimationByFrame aniCliff;
    private AnimationByFrame aniWater;
    private AnimationByFrame aniSrain;
    private AnimationByFrame aniSwards;
    private AnimationByFrame aniSummon;
    private AnimationByFrame aniSummonT;
    private int flowStartY;
    
    Hint m_hint;
    
    JianLingSys(GameEngine ge)
    {	
    	m_ge = ge;
    	m_stage = 0;
    	jianlingItems = new JianLingItemsGrid(m_ge, 0);
    	jianlingItems.setJLSys(this);
    	jianlingItems.initFocus();
    	
    	m_imgBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingUIBg.png");
    	m_imgSward = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSward.png");
    	m_imgTabs = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingTabs.png");
    	
    	imgsubTab = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSubTab.png");
    	imgsumBtn = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSumBtn.png");
    	
    	imgSumTypeTxt = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSumTypeTxt.png");
    	imgSumType = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSumType.png");
    	
    	imgSumSwitchTxt = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSwitchTxt.png");
    	imgSumSwitch = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingSwitch.png");
    	
    	imgItemTag = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingItemQuaTag.png");
    	imgItemQuality = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jianlingItemQuality.png");
    	
    	imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
    	
    	imgChenghao = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlChenhao.png");
    	
    	// Every later UI position is an offset from this background origin, which is placed
    	// relative to the canvas centre. These two lines must run before any position that reads
    	// them.
    	m_UIBG_posX = MainCanvas.CENTER_X + 12;
    	m_UIBG_posY = MainCanvas.CENTER_Y - 24;
    	
    	m_UISward_posX = MainCanvas.CENTER_X - 27;
    	m_UISward_posY = MainCanvas.CENTER_Y - 13;
    	
    	m_tabStartPosX = m_UIBG_posX + 42;
    	m_tabStartPosY = m_UIBG_posY + 104;
    	
    	m_close_posX = m_UIBG_posX + 730;
    	m_close_posY = m_UIBG_posY + 58;
    	
    	subTabStatX = MainCanvas.CENTER_X + 428;
    	subTabStatY = MainCanvas.CENTER_Y + 72;
    	
    	sumBtnStatX = MainCanvas.CENTER_X + 660;
    	sumBtnStatY = MainCanvas.CENTER_Y + 110;
    	
    	sumTypeStartX = MainCanvas.CENTER_X + 432;
    	sumTypeStartY = MainCanvas.CENTER_Y + 122;
    	
    	sumSwitchStartX = MainCanvas.CENTER_X + 542;
    	sumSwitchStartY = MainCanvas.CENTER_Y + 148;
    	
    	itemQualityStartX = MainCanvas.CENTER_X + 466;
    	itemQualityStartY = MainCanvas.CENTER_Y + 112;
    	
    	flowStartY = MainCanvas.CENTER_Y + 264;
    	
    	aniText = new AnimationByFrame();
    	aniText.initByFrame("/res/pic/newUI/jianlingUI/Ani_text/f_", 30);
    	aniText.setPos(m_UIBG_posX + 439, m_UIBG_posY + 278);
    	aniText.setLoop(true);
    	
    	aniThunder = new AnimationByFrame();
    	aniThunder.initByFrame("/res/pic/newUI/jianlingUI/Ani_thunder/f_", 30);
    	aniThunder.setPos(m_UIBG_posX + 386, m_UIBG_posY + 249);
    	aniThunder.setLoop(true);
    	
    	aniCliff = new AnimationByFrame();
    	aniCliff.initByFrame("/res/pic/newUI/jianlingUI/Ani_cliff/f_", 30);
    	aniCliff.setPos(m_UIBG_posX + 295, m_UIBG_posY + 234);
    	aniCliff.setLoop(true);
    	
    	aniWater = new AnimationByFrame();
    	aniWater.initByFrame("/res/pic/newUI/jianlingUI/Ani_water/f_", 30);
    	aniWater.setPos(m_UIBG_posX + 350, m_UIBG_posY + 428);
    	aniWater.setLoop(true);
    	
    	aniSrain = new AnimationByFrame();
    	aniSrain.initByFrame("/res/pic/newUI/jianlingUI/Ani_srain/f_", 30);
    	aniSrain.setPos(m_UIBG_posX + 376, m_UIBG_posY + 284);
    	aniSrain.setLoop(true);
    	
    	aniSwards = new AnimationByFrame();
    	aniSwards.initByFrame("/res/pic/newUI/jianlingUI/Ani_swards/f_", 30);
    	aniSwards.setPos(m_UIBG_posX + 388, m_UIBG_posY + 403);
    	aniSwards.setLoop(true);
    	
    	
    	aniSummon = new AnimationByFrame();
    	aniSummon.initByFrame("/res/pic/newUI/jianlingUI/Ani_summon/f_", 30);
    	aniSummon.setPos(m_UIBG_posX + 282, m_UIBG_posY + 294);
    	aniSummon.setLoop(false);
    	
    	aniSummonT = new AnimationByFrame();
    	// This is the only 60-frame sequence. It loops, while aniSummon at the same x plays once.
    	aniSummonT.initByFrame("/res/pic/newUI/jianlingUI/Ani_summonT/f_", 60);
    	aniSummonT.setPos(m_UIBG_posX + 282, m_UIBG_posY + 315);
    	aniSummonT.setLoop(true);
    	
        BasicNewUI.reSetTitle(2);
        
        m_hint = new Hint();
        m_hint.initForNew();
    }
    
    void initJianzhong()
    {
        imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
		imgChenghao = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlChenhao.png");
    }
    
    /**
     * This resets selection and scroll to 0 and nulls the result animations, which initForDuanzao
     * must recreate before the next result.
     */
    void clearPubData()
    {
    	showChenghaoDesc = false;
    	
    	aniDzResultSucess = null;
    	aniDzResultFail = null;
    	m_selectedJLEffBg = null;
    	m_showResultAniType = 0;
    	
    	m_curLunhuishiId = -1;
    	m_myLunhuishi = 0;
    	
    	
    	m_dzNewAttr = null;
    	m_dzNewAttrVal = null;
    	m_attrShowfrom = 0;
    	m_attrCursel = 0;
    	
    	m_dzJlshowfrom = 0;
    	m_dzJlCursel = 0;
    	
    	m_showJyDesc = false;
    }
    
    void initBasicDz()
    {
    	m_dzJlCursel = 0;
    	m_dzJlshowfrom = 0;
    	
    	imgDzSelBar = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlSelBg.png");
    	imgDzSelArrow = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlSelArrow.png");
    	
    	imgAttrTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/attrTitle.png");
    	imgDzAttrBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzAttrBg.png");
    	imgAttrArrow = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzAttrArrow.png");
    	
    	imgDzCostTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzCostTitle.png");
    	imgDzCostBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzCostBg.png");
    	
    	imgdzJLLv = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_JLLv_s.png");
    	imgdzJLName = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoTitle_Name_s.png");
    	imgdzNameDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/infoDigit_s.png");
    	
    	imgDzTitle = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTitle.png");
    	imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
    	imgDzDigit2 = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit2.png");
    	imgDzRate = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzRate.png");
    	imgDzRateDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzRateDigit.png");
    	imgDzCostDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/gsDigit1.png");
    	imgDzBtn = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzBtn.png");
    	imgJLState = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/jlState.png");
    	
    	aniDzBtn = new AnimationByFrame();
    	aniDzBtn.initByFrame("/res/pic/newUI/jianlingUI/Ani_dzBtn/f_", 30);
    	aniDzBtn.setLoop(true);
    	
    	dzBgPosY = m_UIBG_posY + 97;
    	
    	dzAttrBgPosX1 = m_UIBG_posX + 494;
    	dzAttrBgPosX2 = m_UIBG_posX + 630;
    	dzAttrBgPosY = m_UIBG_posY + 178;
    	dzJianLingStartX = m_UIBG_posX + 154 ;
    	dzJianLingStartY = m_UIBG_posY + 116;
    	dzBtnPosX = m_UIBG_posX + 576;
    	dzBtnPosY = m_UIBG_posY + 422;
    	
    	// This is the midpoint between the two attribute columns plus 4. With offsets 494 and 630
    	// it is m_UIBG_posX + 494 + 4 + 68 = m_UIBG_posX + 566.
    	dzCostItemPosX = dzAttrBgPosX1 + 4 + (dzAttrBgPosX2 - dzAttrBgPosX1) / 2;
    	dzCostItemPosX1 = dzAttrBgPosX1+4;
    	dzCostItemPosX2 = dzAttrBgPosX2+4;
    	dzCostItemPosY = m_UIBG_posY + 386;
    	
    	
    	// Each list row is half the selection bar image height plus 2, for example a 60 px bar
    	// gives 32 px rows.
    	jianlingUnitHeight = imgDzSelBar.getHeight() / 2 + 2;
    	jianlingUnitWidth = imgDzSelBar.getWidth();
    	
    	m_basicInited = true;
    }
    
    /**
     * This only selects tab 1 and stage 1 and sets a pending-data value. The forging screen itself
     * is built later by initForDuanzao, which sets that value back to 0.
     */
    public void goSeniorDuanzao()
    {
    	m_curTab = 1;
		m_stage = 1;
		m_waitDataToInit = 5;
    }
    
    private int m_curLunhuishiId;
    private int m_myLunhuishi;
    void initForDuanzao(int mode)
    {
    	Role mainChar = GameEngine.getChar();
    	m_dzMode = mode;
    	
    	imgDzBg = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzBg.png");
    	imgDzTips = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzTips.png");
    	
    	imgCoinIco = Tools.loadImageCommon("/res/pic/coinIcons.png");
    	imgRefreshHook = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/refreshHook.png");
    	
    	// A null list means nothing to forge. The count becomes 0 and no selection, query or
    	// hammer setup happens.
    	m_dzJLIdxs = mainChar.makeDzJLListIdx(m_dzMode);
    	if(m_dzJLIdxs != null)
    	{
    		m_dzJianlingNum = m_dzJLIdxs.length;
    		initListJianLingEffBg();
    	}
    	else
    	{
    		m_dzJianlingNum = 0;
    	}
    	
    	
    	// The shared forging images, positions and row sizes are built once and then reused. Later
    	// calls keep them, but they do not keep the cursor reset that initBasicDz does.
    	if(!m_basicInited)
    	{
    		initBasicDz();
    	}     	
    	
    	imgDzDigit = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzDigit.png");
    	if(mode == 0)
    	{
    		imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzFrame.png");
    	}else
    	{
    		// Outside mode 0, frame 0 of the Ani_Hammor1 sequence is used as the static frame.
    		imgDzFrame = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/Ani_Hammor1/f_0.png");
    		imgDzShadow = Tools.loadImageCommon("/res/pic/newUI/jianlingUI/dzShadow.png");
    	}
    	
    	// This is recomputed on every call, unlike the positions set once in initBasicDz.
    	dzBgPosX = m_UIBG_posX + 290;
    	if(m_dzJLIdxs != null)
    	{    		
	    	JianLingItem selectedJianLing;
	    	// index 1000 stands for the equipped jianling, others are pack slots
	    	if(m_dzJLIdxs[m_dzJlCursel] == 1000)
	    	{
	    		selectedJianLing = mainChar.getJianLing();
	    	}
	    	else
	    	{
	    		selectedJianLing = mainChar.getJianLingPack(m_dzJLIdxs[m_dzJlCursel]);
	    	}
	    	
	    	// The server is asked for enforce data only while enforceLv is below 30, and
	    	// m_dzQueryed stays false until the reply sets it. At 30 or above no request is sent
	    	// and m_dzQueryed keeps its old value.
	    	if(selectedJianLing.enforceLv < 30)
	    	{
	    		// The second argument is the negation of canEnfore, and the third is true only in
	    		// mode 1.
	    		m_ge.reqJianLingEnforceQuery(m_dzJLIdxs[m_dzJlCursel], !selectedJianLing.canEnfore, mode == 1);
	    		m_dzQueryed = false;
	    	}
	    	
	    	if(m_dzMode == 1)
	    	{
	    		// In mode 1 the hammer and the info request always use the first list entry, not
	    		// the cursor entry.
	    		if(m_dzJLIdxs[0] == 1000)
	    		{
	    			selectedJianLing = mainChar.getJianLing();
	    		}
	    		else
	    		{
	    			selectedJianLing = mainChar.getJianLingPack(m_dzJLIdxs[0]);
	    		}
	    		
	    		// The info request is sent only when this entry has not already been queried.
	    		if(!selectedJianLing.isQueryed)
	    		{
	    			m_ge.reqInfoJianLingPack(m_dzJLIdxs[0], 31);
	    		}
	    		// qcVal is concatenated into the folder name Ani_Hammor<qcVal>, so each quality
	    		// value needs a matching frame folder.
	    		initHammor(selectedJianLing.qcVal);
	    	}
    	}
    	
    	// These flags are set even when the list is null. Clearing m_waitDataToInit ends the wait
    	// that goSeniorDuanzao starts.
    	m_jianlingPackGot = true;
    	
    	m_dzInited = true;
    	m_waitDataToInit = 0;

    	// Mode 1 uses the 22-frame text result animations, and other modes use the 30-frame ones.
    	// Both sets sit at the same offset.
    	if (m_dzMode == 1) {
			aniDzResultSucess = new AnimationByFrame();
			aniDzResultSucess.initByFrame(
					"/res/pic/newUI/jianlingUI/Ani_enForceSucTxt/f_", 22);
			aniDzResultSucess.setPos(m_UIBG_posX + 390, m_UIBG_posY + 263);
			aniDzResultSucess.setLoop(false);
			
			aniDzResultFail = new AnimationByFrame();
			aniDzResultFail.initByFrame(
					"/res/pic/newUI/jianlingUI/Ani_enForceFailTxt/f_", 22);
			aniDzResultFail.setPos(m_UIBG_posX + 390, m_UIBG_posY + 263);
			aniDzResultFail.setLoop(false);

		} else 
		{
			aniDzResultSucess = new AnimationByFrame();
			aniDzResultSucess.initByFrame(
					"/res/pic/newUI/jianlingUI/Ani_enForceSucess/f_", 30);
			aniDzResultSucess.setPos(m_UIBG_posX + 390, m_UIBG_posY + 263);
			aniDzResultSucess.setLoop(false);

			aniDzResultFail = new AnimationByFrame();
			aniDzResultFail.initByFrame(
					"/res/pic/newUI/jianlingUI/Ani_enForceFail/f_", 30);
			aniDzResultFail.setPos(m_UIBG_posX + 390, m_UIBG_posY + 263);
			aniDzResultFail.setLoop(false);
			
	    }
    }
    
    void initHammor(int qVal)
    {
    	aniDzHammor = new AnimationByFrame();
    	aniDzHammor.initByFrame("/res/pic/newUI/jianlingUI/Ani_Hammor"+qVal+"/f_", 30);
    	aniDzHammor.setPos(m_UIBG_posX + 385, m_UIBG_posY + 275);
    	aniDzHammor.setLoop(false);
    }

	/**
	 * Call this only after initForDuanzao, because clearPubData sets both result animations to
	 * null.
	 */
	void resetDuanzaoResult(int type) {
		isDzAnimStarted = true;
		m_showResultAniType = type;
		// The hammer exists only after initHammor, which runs only in mode 1, so it may be null
		// here.
		if (aniDzHammor != null) {
			aniDzHammor.reSet();
		}
		aniDzResultSucess.reSet();
		aniDzResultFail.reSet();

	}

}
