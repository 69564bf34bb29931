/*
 * Drives the equipment-crafting screens: enhancing, making green attributes, refining, setting
 * ornaments, carving, and setting stones into pet armour. The m_type value picks one draw and
 * handle pair, and draw and handle both switch on it. Each mode runs its own small state machine
 * over the shared state field. Slots in m_input hold backpack indices that are filled through a
 * Backpack picker. Requests go out through GameEngine, and the server's replies come back through
 * the get...Res and getEnforceInfo methods, which set up a tip on the shared NoticeBoard
 * singleton. Attribute lists are drawn by a private NoticeBoard that calls back into this object
 * through NoticeBoardImpl.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGrid;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;

import javax.microedition.lcdui.Graphics;

/**
 * Implements NoticeBoardImpl so that mbSelectAttr can ask this object to draw the board's header
 * (drawNoticeContenct) and the text of each attribute row (drawNoticeChoiceExtra).
 */
class EquipD implements NoticeBoardImpl{
	/**
	 * The meaning depends on the mode. For enhance, green and setting, 0 is the main screen and 1
	 * is the open picker. For refine and carve, 0 is attribute selection, 1 is the main screen and
	 * 2 is the picker. For pet setting, 0 is slot selection, 2 is the main screen and 1 is the
	 * picker.
	 */
	private int state;
	/**
	 * The mode from 1 to 7, fixed at construction. Both draw and handle dispatch on it, and init
	 * builds the attribute board only for 4, 6 and 7.
	 */
	private byte m_type;
	private Backpack m_pack;
	/**
	 * Filled only by getEnforceInfo from the server's reply. m_rate is shown as a percentage, and
	 * m_oval and m_eval are shown as "old->new".
	 */
	private byte m_rate;
	private short m_oval;
	private short m_eval;

	/**
	 * m_showtip means the shared NoticeBoard tip is open and takes input ahead of the screen.
	 * m_showGuideTip marks that the low-success-rate guide tip has been raised, so draw raises it
	 * only once.
	 */
	private boolean m_showtip , m_showGuideTip;
	boolean m_showHint;
	/**
	 * Set only when Tools.DEBUG is on and the hint icon is touched. While set, the green and
	 * setting handlers resend their request on each frame until the stop check passes or the
	 * material runs out.
	 */
	boolean m_cheatMake;
	/**
	 * Set when the picker is opened for slot 0 in refine or carve, so that picking a different
	 * item sends the screen back to attribute selection.
	 */
	boolean m_goStateZero = false;
	/**
	 * The attribute-slot row chosen on the pet-setting board. handlePetSetting converts it into
	 * the index sent to the server.
	 */
	private int asel;
	
	/**
	 * Static layout values, so all instances share them. The constructor may shift them by the
	 * screen centre.
	 */
	static int itemx=24 , itemy=188 , itemgapY=75;
	
	/**
	 * Backpack indices per slot, where -1 means empty. Slot 0 is the equipment, slot 1 is the main
	 * material and slot 2 is the optional extra material.
	 */
	private int[] m_input;
	/**
	 * Item counts per slot, stored as bytes. m_num[2] is sent with the enhance, refine and carve
	 * requests.
	 */
	private byte m_num[];
	private int cursel;
	/**
	 * The selected attribute row, where -1 means none. refine and carve set it from the board, and
	 * setRefineAttIdx can set it from outside.
	 */
	private int m_value;
	static int linex=19, liney=78,linew=548 ,linesub=26;
	/**
	 * Built lazily by init and kept apart from NoticeBoard.getIns(), so a tip can open over the
	 * attribute list without replacing it.
	 */
	private NoticeBoard mbSelectAttr;
	
	private GameEngine gameEngine;
	
	public EquipD( GameEngine gameEngine,int type )
	{
		this.gameEngine=gameEngine;
		m_type = (byte)type;
		m_input = new int[4];
		m_num = new byte[4];
		// Each slot starts empty, and the draw code tests >= 0 before it looks up the backpack.
		for( int i = 0; i < 4; i++ )
			m_input[i] = -1;
		state = 0;
		m_value = -1;
		
		// Rewrites the shared static layout from literal bases, so building several instances does
		// not add the centre offset twice. For example, CENTER_X 40 gives itemx 64 on each build.
		if( MainCanvas.MOBILE_SCREEN==0){
			itemx = MainCanvas.CENTER_X + 24;
			itemy = MainCanvas.CENTER_Y + 188;
			itemgapY=75;
			linex = MainCanvas.CENTER_X + 19;
			liney = MainCanvas.CENTER_Y + 78;
			linew=548;
			linesub=26;
		}
	}

	//触摸屏无缝风格
	private void init(int type)
	{
		// Only the attribute-based modes (refine 4, carve 6, pet setting 7) need the selection
		// board. setEquip calls this again, and so do refine and carve after slot 0 changes, which
		// rebuilds the rows for the new item.
		if( type == 6 || type == 4||type==7 )
		{
			String[] choice;
			PItem pi = GameEngine.getChar().getPack(m_input[0]);
			// Holds one row per regular attribute plus one per violet attribute. For example, 4
			// regular and 2 violet give 6 rows. The array only fixes the row count, and each row's
			// text is drawn by the drawNoticeChoiceExtra callback.
			int n_attr=pi.m_nattr+(pi.m_violetAttr!=null?pi.m_violetAttr.length:0);
			choice=new String[n_attr];	
			
			// Reuses the board instance on later calls, and init re-primes it with the new rows.
			if( mbSelectAttr==null )
				mbSelectAttr = new NoticeBoard();
			/** @see drawNoticeContenct , drawNoticeChoiceExtra */
			mbSelectAttr.init( "选择属性", choice,
					(NoticeBoardImpl)null, (NoticeBoardImpl)this );
		}
	}
	
	
	public void draw( Graphics g )
	{
		// Type 2 is routed to drawBlued and handleBlued, which draw nothing and return false.
		if( m_type == 1 )
			drawEnforce(g);
		else if( m_type == 2 )
			drawBlued(g);
		else if( m_type == 3 )
			drawGreend(g);
		else if( m_type == 4 )
			drawRefine(g);
		else if( m_type == 5 )
			drawSetting(g);
		else if( m_type == 6 )
			drawCarve(g);
		else if( m_type == 7 )
			drawPetSetting(g);
		
		// The hint is drawn after the mode's own drawing so it lies on top of it.
		if( m_showHint )
			Hint.getIns().draw( g );
	}
	// 返回值true：结束状态机,返回上一状态机。
	public boolean handle()
	{
		// An unknown m_type returns false, so the state machine stays where it is.
		return m_type == 1 ? handleEnforce() :
			m_type == 2 ? handleBlued() : m_type == 3 ? 
						handleGreend() : m_type == 4 ? handleRefine() : 
												m_type == 5 ? handleSetting() : 
													m_type == 6 ? handleCarve() : 
														m_type == 7 ? handlePetSetting() : false;
	}
	
	private void drawTip(Graphics g)
	{
		NoticeBoard.getIns().draw(g);
	}
	
	private void drawEnforce(Graphics g)
	{
		MainCanvas.drawSTWindow_MidScr( g, "装备强化", "强化", "返回" );
		Role r = GameEngine.getChar();
		String info;
		drawFram( g );
		
		// The equipment with item id 2638 switches the enhance screen to a two-slot layout with
		// different text, and it hides the mall and hint icons.
		boolean isYqZhuEqp = false;
		if(m_input[0]>=0){
			PItem pi = r.getPack(m_input[0]);
			if(pi.m_id == 2638)
				isYqZhuEqp = true;
		}
		
		if(isYqZhuEqp)
			info = "强化成功后，等级提升强度提高，失败等级降低。";
		else
			info = "强化成功后，等级提升强度提高，失败等级降低。成功概率与炼化石品质和数量有关。";
		g.setColor( 0 );
		// DrawTextWarp returns the number of wrapped lines. drawLines uses that count to rule one
		// separator under each line.
		int line=Tools.DrawTextWarp( g,info, linex, liney, linew, 0, Tools.GAP_32 );
		MainCanvas.drawLines(g, 0x00E3B869, line, linex, liney+linesub, linew, Tools.GAP_32);
        int dx = Tools.noteBarX3;
        int  dy = Tools.noteBarY;
		gameEngine.drawNoteBar( g, dx ,dy, "强化数值", 20 );
		
		if(!isYqZhuEqp)
		{
			Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY);
			gameEngine.drawHotKeySingle(g, 28, Tools.goEShopBtnX, Tools.goEShopBtnY);
		}
		dy += Tools.GAP_32;
		dy += Tools.SUB_CHAR;
		g.setColor( 0 );
		dy += Tools.GAP_32;
		if( m_input[0] >= 0 )
		{
			PItem pi = r.getPack( m_input[0] );
			if( pi != null )
			{
				// The label chosen depends on the equipment's m_type: values below 6 get the first
				// label, and the rest get the second.
				if( pi.m_type < 6 )
					info = "伤害";
				else
					info = "防御";
				g.drawString( info, dx, dy, 20 );
				int w = Tools.getW( info );
				g.setColor( 0x0032CD32 );
				g.drawString( Integer.toString(m_oval) + "->" + Integer.toString(m_eval), dx+w, dy, 20 );
			}
		}
		dy += Tools.GAP_32;
		g.setColor( 0 );
		info = "成功率:";
		g.drawString( info, dx, dy, 20 );
		int w = Tools.getW( info );
		g.setColor( 0x0032CD32 );
		g.drawString( m_rate+"%", dx+w, dy, 20 );
		
		dy += Tools.GAP_32;
		g.setColor( 0 );
		
		dx = itemx;
		dy = itemy;
		
		// Two slots are drawn for item 2638 and three otherwise. handleEnforce uses the same test
		// for the confirm text.
		int n;
		if(isYqZhuEqp)
			n=2;
		else
			n=3;
		for( int index = 0; index < n; index++ )
		{
			ItemsGrid.drawItemBack( g, dx, dy );
			if( index == cursel )
				ItemsGrid.drawItemBack2( g, dx, dy );
			
			PItem pi = null;
			if( m_input[index] >= 0 )
				pi = r.getPack( m_input[index] );
			
			if( pi != null )
			{
				if(pi.m_image==null){
					if(pi.m_item==null)
						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
			
				if(pi.m_image!=null){
					ItemsGridNew.drawItemImg( g, pi.m_image, dx+ItemsGrid.itemOffX, dy+ItemsGrid.itemOffY,20);
				}
				
				// A count above 9 has two digits, so it is drawn 18 px from the right edge of the
				// slot instead of 12 px.
				if( m_num[index] > 1 )
				{
					int offx;
					if( m_num[index] > 9 )
						offx = 18;
					else offx = 12;
					GameEngine.drawDigit3( g, 0, ItemsGrid.itembackW+dx-offx, ItemsGrid.itembackW+dy-12, m_num[index] );
				}
				
				// Items with m_item.m_type above 9, other than 22, show only their name. Item 611
				// is prefixed with its level. Others show "+" with the enhance level and then the
				// name.
				if( pi.m_item.m_type > 9 && pi.m_item.m_type != 22 )
				{
					if( pi.m_id == 611 )
						info = pi.m_level+"级"+pi.m_item.m_name;
					else
						info = pi.m_item.m_name;
				}
				else
					info = "+"+pi.m_ulevel+pi.m_item.m_name;
				g.setColor(0);
				g.drawString( info, dx+24+48, dy+21, 20);
			}
			else{
				g.setColor( 0x00AAAAAA );
				if(isYqZhuEqp){
					if( index == 1 )
						g.drawString( "添加凤凰胆", dx+24+48, dy+21, 20 );
				}else{
					if( index == 1 )
						g.drawString( "添加强化宝石", dx+24+48, dy+21, 20 );
					else if( index == 2 )
						g.drawString( "添加炼化石", dx+24+48, dy+21, 20 );
				}
			}
			
			dy += itemgapY;
		}
		
		// The picker is drawn after the slots so it covers them while state is 1.
		if( state == 1 )
			m_pack.draw( g );
		
		//成功率不足50%时的引导
		if(m_rate!=0 && m_rate<=50 && !m_showGuideTip && GameEngine.getChar().m_guideTipFlag[10])
		{
			m_showGuideTip = true;
			Tools.setTip("您当前的强化成功率较低，使用[c1]炼化石[c0]能够提升成功几率");
		}
		
		if( m_showtip ){
			drawTip( g );
		}
	}
	
	//装备强化
	private boolean handleEnforce()
	{
		
		if(state == 0 )
		{
			// Clears any recorded return code as soon as this screen is handling input again.
			if(gameEngine.getBack2Eqd_Type() != -1)
				gameEngine.setBack2Eqd_Type(-1);
			// Input goes first to the hint, then to the result tip, then to the guide tip, and
			// only then to the screen itself. Each layer consumes the frame.
			if( m_showHint )
			{
				if( Hint.getIns().handle() )
					m_showHint = false;
			}
			else if( m_showtip )
			{
				KeyResult kr= NoticeBoard.getIns().keyPressed( MainCanvas.getIns().m_key_push );
				if( kr.key == 2 || kr.key == 1 )
				{
					if( m_showtip )
						m_showtip = false;
				}
			}
			
			//成功率不足50%时的引导
			else if(m_showGuideTip && Tools.tipPressed())
			{
				// Closing the guide tip clears flag 10 locally and saves value 17 through
				// reqSaveVal, so the tip is not raised again.
				m_showGuideTip = false;
				if(GameEngine.getChar().m_guideTipFlag[10])
				{
					GameEngine.getChar().m_guideTipFlag[10] = false;
					gameEngine.reqSaveVal((byte)17, 1);
				}
			}
			else
			{
				boolean isYqZhuEqp = false;
				Role r = GameEngine.getChar();
				if(m_input[0]>=0){
					PItem pi = r.getPack(m_input[0]);
					if(pi.m_id == 2638)
						isYqZhuEqp = true;
				}
				
				//商城按钮，按钮组事件
				if(!isYqZhuEqp){
					int EShopW=55;
					// Leaving for the mall records where the equipment sits and the screen code (1
					// here), then returns true to end this state machine.
					if( GameEngine.SetPointKeyPos( Tools.goEShopBtnX, Tools.goEShopBtnY,EShopW, EShopW, false ) )
					{
						gameEngine.goNewMallAfterClose(1);
						int curIdx = m_input[0];
						// The flat backpack index is split into a page and an offset. For example,
						// with 20 items per page, index 27 becomes page 1, offset 7.
						gameEngine.setBack2Eqd_EqpIdx(curIdx / ItemsGrid.ITEMS_PER_PAGE, curIdx % ItemsGrid.ITEMS_PER_PAGE);
						gameEngine.setBack2Eqd_Type(1);
						return true;
					}
					else if( GameEngine.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY, 55, 55, false) )
					{
						m_showHint = true;
						Hint.getIns().setHint(1);
						return false;
					}
				}
				
				boolean gonext = false;
				
				int n;
				// With n=0 the slot taps are ignored for item 2638, so its slots can't be changed
				// from here.
				if(isYqZhuEqp)
					n=0;
				else
					n=3;
				for( int i = 0; i < n; i++ )
				{
					// The first tap on a slot selects it, and a second tap on the already selected
					// slot sets gonext, which opens the picker just as the key with code 65536
					// does.
					if( GameEngine.SetPointKeyPos( itemx, itemy+itemgapY*i, ItemsGrid.itembackW, ItemsGrid.itembackH, false ) )
					{
						if( cursel != i )
							cursel = i;
						else
							gonext = true;
					}
				}
				
				
				// The request is sent only when slot 1 resolves to a backpack item that is not
				// locked. Otherwise a tip explains why.
				if( gameEngine.press(131072) )
				{
					if( GameEngine.getChar().getPack(m_input[1]) != null )
					{
						if(isYqZhuEqp){
							if(GameEngine.getChar().getPack(m_input[1]).m_locked)
								setTip("凤凰胆已加锁！");
							else{
								//强化
								gameEngine.reqEnforceEquip( m_input[0], m_input[1], m_input[2], m_num[2] );
								// The wait screen stays up until getEnforceRes calls cancelWait.
								gameEngine.setWait( "正在强化..." );
							}
						}else{
							if(GameEngine.getChar().getPack(m_input[1]).m_locked)
								setTip("强化宝石已加锁！");
							else{
								//强化
								gameEngine.reqEnforceEquip( m_input[0], m_input[1], m_input[2], m_num[2] );
								gameEngine.setWait( "正在强化..." );
							}
						}
					}
					else{
						if(!isYqZhuEqp)
							setTip("强化宝石已用完，请添加或到商城购买！");
						else
							setTip("您的背包中没有凤凰胆了！");
					}
				}
				else if(  gonext || gameEngine.press(65536) )
				{
					// The picker can't be opened for item 2638. Each slot opens a Backpack with
					// its own setLimit arguments.
					if(!isYqZhuEqp){
						if( cursel == 0 )
						{
							m_pack = new Backpack( gameEngine, 1 );
							m_pack.setLimit( 10, 0);
							state = 1;
						}
						else if( cursel == 1 )
						{
							// Slot 1 can be picked only while it is empty. A filled slot 1 ignores
							// the key.
							if( GameEngine.getChar().getPack(m_input[1]) == null )
							{
								m_pack = new Backpack( gameEngine, 1 );
								m_pack.setLimit( 610, 2 );
								state = 1;
							}
						}
						else if(cursel == 2)
						{
							m_pack = new Backpack( gameEngine, 1 );
							m_pack.setLimit( 611, 1 );
							state = 1;
						}
					}
				}
				else if( gameEngine.press(262144) )
					return true;
			}
		}
		else if( state == 1 )
		{
			// handle returns true once the picker closes. A valid selection is stored in the
			// current slot, and the screen goes back to state 0 in either case.
			if( m_pack.handle() )
			{
				int sel = m_pack.getCursel();
				if(sel >= 0){
					if(GameEngine.getChar().getPack(sel) != null ){
						m_input[cursel] = (byte)sel;
						m_num[cursel] = (byte)m_pack.getCurNum();
						// Asks the server for the rate and the value change for the new
						// combination, and the answer arrives through getEnforceInfo.
						queryEnforce();
					}
				}				
				state = 0;
			}
		}
		return false;
	}
	
	public void getEnforceInfo( ReadStream rs )
	{
		// The fields are read in the reply's order: a byte for the rate, then two shorts for the
		// value before and after.
		m_rate = rs.decodeByte();
		m_oval = rs.decodeShort();
		m_eval = rs.decodeShort();
	}
	
	public void getEnforceRes( ReadStream rs )
	{
		// opt 1 means success and shows a fixed message. Any other value is followed by a server
		// string, which is shown instead.
		byte opt = rs.decodeByte();
		String m_tip;
		if( opt == 1 )
			m_tip = "装备强化成功！";
		else
			m_tip = rs.decodeString();
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
		// Re-queries with the same slots so that the rate and values shown reflect the item's new
		// level. The tip from the line above stays open on top.
		queryEnforce();
		gameEngine.cancelWait();
	}
	
	/**
	 * The other result handlers follow the same opt pattern but only open the tip. They do not
	 * refresh slots or cancel a wait.
	 */
	public void getBluedRes( ReadStream rs )
	{
		byte opt = rs.decodeByte();
		String m_tip;
		if( opt == 1 )
			m_tip = "蓝装制作成功！";
		else
			m_tip = rs.decodeString();
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}
	
	public void getGreendRes( ReadStream rs )
	{
		byte opt = rs.decodeByte();
		String m_tip;
		if( opt == 1 )
			m_tip = "成功生成绿色属性！";
		else
			m_tip = rs.decodeString();
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}
	
	public void getRefineRes( ReadStream rs )
	{
		byte opt = rs.decodeByte();
		String m_tip;
		if( opt == 1 )
			m_tip = "成功提升装备属性！";
		else
			m_tip = rs.decodeString();
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}
	
	public void getSettingRes( ReadStream rs )
	{
		byte opt = rs.decodeByte();
		String m_tip;
		if( opt == 1 )
			m_tip = "成功镶嵌饰品属性！";
		else
			m_tip = rs.decodeString();
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}
	
	public void getPetSetting( ReadStream rs )
	{
		byte opt = rs.decodeByte();
		String m_tip;
		if( opt == 1 )
			m_tip = "镶嵌成功！属性值已附加。";
		else
			m_tip = rs.decodeString();
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}
	
	public void getCarveRes( ReadStream rs )
	{
		byte opt = rs.decodeByte();
		String m_tip;
		if( opt == 1 )
			m_tip = "成功提升饰品属性！";
		else
			m_tip = rs.decodeString();
		Role r = GameEngine.getChar();
		// After carving, any slot whose item is no longer in the backpack (for example, a used-up
		// material) is reset to -1, so draw shows it as empty.
		for( int i = 0; i < 3; i++ )
		{
			if(m_input[i]>=0){
				PItem pi = r.getPack( m_input[i] );
				if(pi == null)
					m_input[i] = -1;
			}
		}
		NoticeBoard.getIns().init(m_tip);
		m_showtip = true;
	}

	public void setEquip( int ind )
	{
		// Places the equipment in slot 0 with count 1. init then builds the attribute board for
		// the modes that need it.
		m_input[0] = ind;
		m_num[0] = 1;
		
		init(m_type);
	}
	
	public void setInput( int ind, int pind, int num )
	{
		// Lets the caller fill any slot directly, for example when it restores a screen.
		m_input[ind] = pind;
		m_num[ind] = (byte)num;
	}
	
	public void setRefineAttIdx( int val )
	{
		m_value = val;
	}
	
	public void setState( int st )
	{
		state = st;
	}
	
	private void setTip( String tip )
	{
		NoticeBoard.getIns().init(tip);
		m_showtip = true;
	}
	
	public void queryEnforce()
	{
		// Sends slot 0, slot 1, slot 2 and the count in slot 2, the same arguments that the
		// enhance request uses.
		gameEngine.reqQueryEnforce( m_input[0], m_input[1], m_input[2], m_num[2] );
	}
	
	private void drawBlued(Graphics g)
	{
		
	}
	
	private boolean handleBlued()
	{
		return false;
	}
	
	private void drawGreend(Graphics g)
	{
		MainCanvas.drawSTWindow_MidScr( g, "制作绿装", "制作", "返回" );
		drawFram( g );
		Role r = GameEngine.getChar();
		String info;
		PItem pi = r.getPack( m_input[0] );
		
		info = "消耗绿水晶，为蓝装附加1~3条绿属性或改变绿属性。";
		g.setColor( 0 );
		int line=Tools.DrawTextWarp( g,info, linex, liney, linew, 0, Tools.GAP_32 );
		MainCanvas.drawLines(g, 0x00E3B869, line, linex, liney+linesub, linew, Tools.GAP_32);
        int dx = Tools.noteBarX3;
        int  dy = Tools.noteBarY;
		gameEngine.drawNoteBar( g, dx,dy, "绿色属性", 20 );
		
		dy += Tools.GAP_32;
		Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY);
		gameEngine.drawHotKeySingle(g, 28, Tools.goEShopBtnX, Tools.goEShopBtnY);
		dy += Tools.SUB_CHAR;
		g.setColor( 0 );
		// The green attributes are listed only after the item's details have been queried.
		if( pi.isQuery() )
		{
			for( int i = 0; i < pi.m_nattr; i++ )
			{
				if( Const.isGreen( pi.m_attr[i].type ) )
				{
					g.setColor( 0x0000C012 );
					// AddAttrName is indexed by type-1. For example, attribute type 53 reads entry
					// 52.
					info = Const.AddAttrName[pi.m_attr[i].type-1]+":"+pi.m_attr[i].value;
					g.drawString( info, dx, dy, 20 );
					dy += Tools.GAP_32;
				}
			}
		}
		
		dx = itemx;
		dy = itemy;
		for( int i = 0; i < 2; i++ )
		{
			ItemsGrid.drawItemBack( g, dx, dy );
			if( i == cursel )
				ItemsGrid.drawItemBack2( g, dx, dy );
			
			pi=null;
			if(m_input[i]>=0)
				pi = r.getPack( m_input[i] );
				
			if( pi != null )
			{
				if(pi.m_image==null){
					if(pi.m_item==null)
						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
			
				if(pi.m_image!=null){
					ItemsGridNew.drawItemImg( g, pi.m_image, dx+ItemsGrid.itemOffX, dy+ItemsGrid.itemOffY,20);
				}
				
				// In this mode the count is drawn at itemNumOffX and one pixel below the top, not
				// at the bottom-right corner used elsewhere.
				if( m_num[i] > 1 )
					GameEngine.drawDigit3( g, 0, dx+ItemsGrid.itemNumOffX, dy+1, m_num[i] );
				
				if( pi.m_item.m_type > 9 && pi.m_item.m_type != 22 )
				{
					if( pi.m_id == 611 )
						info = pi.m_level+"级"+pi.m_item.m_name;
					else
						info = pi.m_item.m_name;
				}
				else
					info = "+"+pi.m_ulevel+pi.m_item.m_name;
				g.setColor(0);
				g.drawString( info, dx+24+48, dy+21, 20);
			}
			else 
			{
				g.setColor( 0x00AAAAAA );
				if( i == 1 )
					g.drawString( "添加绿水晶", dx+24+48, dy+21, 20 );
			}
			
			dy += itemgapY;
		}
		
		if( state == 1 )
			m_pack.draw( g );
		
		if( m_showtip ){
			drawTip( g );
		}
	}
	
	//制作绿装
	private boolean handleGreend()
	{
		if(state == 0 )
		{

			if( m_showHint )
			{
				if( Hint.getIns().handle() )
					m_showHint = false;
			}
			else if( m_showtip )
			{
				// In debug repeat mode each result tip is checked. Once the item has more than 5
				// attributes and at least three green ones of types 52, 53 or 54, the loop stops
				// with a success tip. Otherwise the tip is hidden so the next frame sends another
				// request.
				if(m_cheatMake)
				{
					PItem pi = GameEngine.getChar().getPack(m_input[0]);
					if(pi.m_nattr > 5 )
					{
						int cnt = 0;
						for(int i = 0;i<pi.m_nattr;i++)
						{
							if(Const.isGreen(pi.m_attr[i].type))
							{
								if(pi.m_attr[i].type == 53)
									cnt++;
								if(pi.m_attr[i].type == 54 )
									cnt++;
								if(pi.m_attr[i].type == 52 )
									cnt++;
							}
						}	
						if(cnt >= 3)
						{
							m_cheatMake = false;
							NoticeBoard.getIns().init("生成成功！");
							m_showtip = true;
						}
						else
							m_showtip = false;
					}
					else
						m_showtip = false;
				}
				// The tip still reads keys after the debug check, so a key can close a tip that
				// was just re-initialised.
				KeyResult kr= NoticeBoard.getIns().keyPressed( MainCanvas.getIns().m_key_push );
				if( kr.key == 2 || kr.key == 1 )
				{
					if( m_showtip )
						m_showtip = false;
				}
			}
			else
			{
				if(m_cheatMake)
				{
					// Debug mode takes the first backpack entry with item id 622 instead of slot
					// 1, and it drops out of the mode when none is found.
					int num = GameEngine.getChar().findPack( 622 );
					if( GameEngine.getChar().getPack(num) != null )
					{
						//制作绿装
						gameEngine.reqGreendEquip( m_input[0], num );
						return false;
					}
					else
						m_cheatMake = false;
				}
				//商城按钮，按钮组事件
				int EShopW=55;
				if( GameEngine.SetPointKeyPos( Tools.goEShopBtnX, Tools.goEShopBtnY,EShopW, EShopW, false ) )
				{
					gameEngine.goNewMallAfterClose(1);
					int curIdx = m_input[0];
					gameEngine.setBack2Eqd_EqpIdx(curIdx / ItemsGrid.ITEMS_PER_PAGE, curIdx % ItemsGrid.ITEMS_PER_PAGE);
					
					gameEngine.setBack2Eqd_Type(4);
					return true;
				}
				else if( GameEngine.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY, 55, 55, false) )
				{
					// With Tools.DEBUG on, the hint icon starts the repeat loop instead of showing
					// hint 2.
					if( Tools.DEBUG )
					{
						m_cheatMake = true;
					}
					else
					{
						m_showHint = true;
						Hint.getIns().setHint(2);
					}
					return false;
				}
				
				boolean gonext = false;
				for( int i = 0; i < 2; i++ )
				{
					if( GameEngine.SetPointKeyPos( itemx, itemy+itemgapY*i, ItemsGrid.itembackW, ItemsGrid.itembackH, false ) )
					{
						if( cursel != i )
							cursel = i;
						else
							gonext = true;
					}
				}
				
				// These two key codes move the selection between slot 0 and slot 1 and stop at the
				// ends.
				if( gameEngine.press(4096) )
				{
					if( cursel > 0 )
						cursel--;
				}
				else if( gameEngine.press(32768) )
				{
					if( cursel < 1 )
						cursel++;
				}
				else if( gameEngine.press(131072) )
				{
					if( GameEngine.getChar().getPack(m_input[1]) != null )
					{
						if(GameEngine.getChar().getPack(m_input[1]).m_locked)
							setTip("绿水晶已加锁！");
						else{
							//制作绿装
							gameEngine.reqGreendEquip( m_input[0], m_input[1] );
						}
					}
					else{
						setTip("绿水晶已用完，请添加或进入商城购买。");
					}
				}
				else if(  gonext || gameEngine.press(65536) )
				{
					if( cursel == 0 )
					{
						m_pack = new Backpack( gameEngine, 1 );
						// Slot 0 opens a picker limited by (10, 4) and slot 1 one limited by (622,
						// 3). Slot 1 opens only while it is empty.
						m_pack.setLimit( 10, 4);
						state = 1;
					}
					else if( cursel == 1 )
					{
						if( GameEngine.getChar().getPack(m_input[1]) == null )
						{
							m_pack = new Backpack( gameEngine, 1 );
							m_pack.setLimit( 622, 3 );
							state = 1;
						}
					}
				}
				else if( gameEngine.press(262144) )
					return true;
			}
		}
		else if( state == 1 )
		{
			// The picker result is stored without a re-query, because nothing on this screen
			// depends on it.
			if( m_pack.handle() )
			{
				int sel = m_pack.getCursel();
				if(sel >= 0){
					if(GameEngine.getChar().getPack(sel) != null){
						m_input[cursel] = (byte)sel;
						m_num[cursel] = (byte)m_pack.getCurNum();
					}
				}
				state = 0;
			}
		}
		return false;
	}
	
	private void drawPetEquipAttr(Graphics g)
	{
		mbSelectAttr.draw(g);
	}
	private void drawAttr(Graphics g)
	{
		mbSelectAttr.draw(g);
	}
	
	private void drawRefine(Graphics g)
	{
		MainCanvas.drawSTWindow_MidScr( g, "装备升华", "升华", "返回" );
		drawFram( g );
		Role r = GameEngine.getChar();
		String info;
		
		info = "消耗圣水晶，对选定属性进行升华。添加炼化石可提升强度，炼化石品质越高，属性提升越明显。";
		g.setColor( 0 );
		int line=Tools.DrawTextWarp( g,info, linex, liney, linew, 0, Tools.GAP_32 );
		MainCanvas.drawLines(g, 0x00E3B869, line, linex, liney+linesub, linew, Tools.GAP_32);
        int dx = Tools.noteBarX3;
        int  dy = Tools.noteBarY;
		gameEngine.drawNoteBar( g, dx, dy, "装备属性", 20 );
		
		dy += Tools.GAP_32;
		Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY);
		gameEngine.drawHotKeySingle(g, 28, Tools.goEShopBtnX, Tools.goEShopBtnY);
		
		dy += Tools.SUB_CHAR;
		g.setColor( 0 );
		// Shows only the attribute chosen on the board. While m_value is -1 the note area stays
		// empty.
		if(m_value >= 0){
			PItem pi = r.getPack(m_input[0]);
			// Items of m_type 22 index m_attr directly with no violet part, so m_value must be
			// below the length of m_attr.
			if( pi.m_type == 22 )
			{
				if( Const.isGreen(pi.m_attr[m_value].type) )
					g.setColor( 0x0000C012 );
				else
					g.setColor( 0x002F82F3 );
				info = Const.AddAttrName[pi.m_attr[m_value].type-1] + "+" + pi.m_attr[m_value].value;
			}
			else
			{
				// Indices past the regular attributes refer to violet ones. For example, with
				// m_nattr 4 and m_value 5, the entry is m_violetAttr[1], drawn in violet.
				if(m_value<pi.m_nattr){
				    if( Const.isGreen(pi.m_attr[m_value].type) )
						g.setColor( 0x0000C012 );
					else
						g.setColor( 0x002F82F3 );
					info = Const.AddAttrName[pi.m_attr[m_value].type-1] + "+" + pi.m_attr[m_value].value;
			    }
			    else{
					g.setColor( 0x009400D3 );
					info = Const.AddAttrName[pi.m_violetAttr[m_value-pi.m_nattr].type-1] + "+" + pi.m_violetAttr[m_value-pi.m_nattr].value;
				}
			}
			g.drawString( info, dx, dy, 20 );
		}
		
		dx = itemx;
		dy = itemy;
		for( int i = 0; i < 3; i++ )
		{
			ItemsGrid.drawItemBack( g, dx, dy );
			if( i == cursel )
				ItemsGrid.drawItemBack2( g, dx, dy );
			
			PItem pi = null;
			if(m_input[i]>=0)
				pi = r.getPack( m_input[i] );
			
			if( pi != null )
			{
				if(pi.m_image==null){
					if(pi.m_item==null)
						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
			
				if(pi.m_image!=null){
					ItemsGridNew.drawItemImg( g, pi.m_image, dx+ItemsGrid.itemOffX, dy+ItemsGrid.itemOffY,20);
				}
				
				if( m_num[i] > 1 )
				{
					int offx;
					if( m_num[i] > 9 )
						offx = 18;
					else offx = 12;
					GameEngine.drawDigit3( g, 0, ItemsGrid.itembackW+dx-offx, ItemsGrid.itembackW+dy-12, m_num[i] );
				}
				
				if( pi.m_item.m_type > 9 )
				{
					if( pi.m_id == 611  )
						info = pi.m_level+"级"+pi.m_item.m_name;
					else
						info = pi.m_item.m_name;
				}
				else
					info = "+"+pi.m_ulevel+pi.m_item.m_name;
				g.setColor(0);
				g.drawString( info, dx+24+48, dy+21, 20);
			}
			else 
			{
				g.setColor( 0x00AAAAAA );
				if( i == 1 )
					g.drawString( "添加圣水晶", dx+24+48, dy+21, 20 );
				else if( i == 2 )
					g.drawString( "添加炼化石", dx+24+48, dy+21, 20 );
			}
			
			dy += itemgapY;
		}
		// The attribute board covers the screen only in state 0. In state 2 the picker is drawn
		// and the tip is skipped.
		if( state == 0 )
			drawAttr( g );
		if( state == 2 )
			m_pack.draw( g );
		else
		{
			if( m_showtip ){
				drawTip( g );
			}
		}
	}
	
	//装备升华：先选属性（天锻属性不可升华），再选材料
	private boolean handleRefine()
	{
		// An open tip takes all input whatever the state, so the board and the main screen stay
		// frozen until the tip is closed.
		if( m_showtip )
		{
			KeyResult kr= NoticeBoard.getIns().keyPressed( MainCanvas.getIns().m_key_push );
			if( kr.key == 2 || kr.key == 1 )
			{
				if( m_showtip )
					m_showtip = false;
			}
		}
		else
		{
			if( state == 0 )
			{
				// On the attribute board, key 2 means a row was chosen (kr.value is its index) and
				// key 1 leaves the screen.
				KeyResult kr= mbSelectAttr.keyPressed( MainCanvas.getIns().m_key_push );
				if( kr.key == 2 )
				{
					PItem pi = GameEngine.getChar().getPack(m_input[0]);
					// For m_type 22 items, a row whose attribute type is 0 is an empty socket and
					// is not accepted.
					if( pi.m_type == 22 ){
						if( pi.m_attr[kr.value].type != 0 )
						{
							m_value = kr.value;
							state = 1;
						}
						else
							Tools.print( "-----Cant't be refine!!!" );
					}else{
						// Rows whose value exceeds the type's AttrMaxVal can't be refined. A
						// scrolling tip is shown and the state stays at 0.
						if(isTianduanAttr(kr.value)){
							gameEngine.addScrollTip("天锻属性不能升华！");
						}
						else{
							m_value =kr.value;
							state =1;
						}
					}					
				}
				else if( kr.key == 1 )
				{
					return true;
				}
			}
			else if( state == 1 )
			{
				if( m_showHint )
				{
					if( Hint.getIns().handle() )
						m_showHint = false;
				}
				else
				{
					//商城按钮，按钮组事件
					int EShopW=55;
					if( GameEngine.SetPointKeyPos( Tools.goEShopBtnX, Tools.goEShopBtnY,EShopW, EShopW, false ) )
					{
						gameEngine.goNewMallAfterClose(1);
						int curIdx = m_input[0];
						gameEngine.setBack2Eqd_EqpIdx(curIdx / ItemsGrid.ITEMS_PER_PAGE, curIdx % ItemsGrid.ITEMS_PER_PAGE);
						// The chosen attribute is also recorded, so the selection can be restored
						// together with the equipment.
						gameEngine.setBack2Eqd_AttIdx(m_value);
						gameEngine.setBack2Eqd_Type(2);
						return true;
					}
					else if( GameEngine.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY, 55, 55, false) )
					{
						 m_showHint = true;
						Hint.getIns().setHint(4);
						return false;
					}
						
					boolean gonext = false;
					for( int i = 0; i < 3; i++ )
					{
						if( GameEngine.SetPointKeyPos( itemx, itemy+itemgapY*i, ItemsGrid.itembackW, ItemsGrid.itembackH, false ) )
						{
							if( cursel != i )
								cursel = i;
							else
								gonext = true;
						}
					}
					
					if( gameEngine.press(4096) )
					{
						if( cursel > 0 )
							cursel--;
					}
					else if( gameEngine.press(32768) )
					{
						if( cursel < 2 )
							cursel++;
					}
					else if( gameEngine.press(131072) )
					{
						if( GameEngine.getChar().getPack(m_input[1]) != null )
						{
							if(GameEngine.getChar().getPack(m_input[1]).m_locked)
								setTip("圣水晶已加锁！");
							else
							{
								PItem pi = GameEngine.getChar().getPack(m_input[0]);
								if( pi.m_type == 22 )
								{
									// 只计入已镶嵌的属性
									int valuedIdx = 0;
									for( int i = 0; i < pi.m_nattr; i++ )
									{
										if( pi.m_attr[i].type == 0 )
											continue;
										if(m_value == i)
											break;
										valuedIdx++;
									}
									//升华
									gameEngine.reqRefineEquip( m_input[0], valuedIdx, m_input[1], m_input[2], m_num[2] );
								}
								else{
									//升华
									gameEngine.reqRefineEquip( m_input[0], m_value, m_input[1], m_input[2], m_num[2] );
								}
							}
						}
						else{
							setTip("圣水晶已用完，请添加或进入商城购买。");
						}
					}
					else if( gonext || gameEngine.press(65536) )
					{
						// Changing slot 0 sets m_goStateZero, so the attribute choice can be
						// redone for the new item.
						if( cursel == 0 )
						{
							m_pack = new Backpack( gameEngine, 1 );
							m_pack.setLimit( 10, 6);
							state = 2;
							m_goStateZero = true;
						}
						else if( cursel == 1 )
						{
							if( GameEngine.getChar().getPack(m_input[1]) == null )
							{
								m_pack = new Backpack( gameEngine, 1 );
								// Refine and carve use the same material limits, (612, 5) for slot
								// 1 and (611, 1) for slot 2.
								m_pack.setLimit( 612, 5 );
								state = 2;
							}
						}
						else if(cursel == 2)
						{
							m_pack = new Backpack( gameEngine, 1 );
							m_pack.setLimit( 611, 1 );
							state = 2;
						}
					}
					else if( gameEngine.press(262144) )
						return true;
				}
			}
			else if( state == 2 )
			{
				if( m_pack.handle() )
				{
					int sel = m_pack.getCursel();
					Role r = GameEngine.getChar();
					// The selection must fall inside the current backpack range and point at an
					// existing item. Otherwise the screen only returns to state 1.
					if(sel >= 0 && sel < r.getCurPackMaxIdx() ){
						if(GameEngine.getChar().getPack(sel) != null ){
							if( m_goStateZero )
							{
								// Picking the same equipment again keeps the chosen attribute and
								// returns to the main screen.
								if( m_input[cursel] != sel )
								{
									// A new equipment resets m_value to 0 and rebuilds the board
									// rows for it, then reopens attribute selection.
									m_value = 0;
									m_input[cursel] = (byte)sel;
									m_num[cursel] = (byte)m_pack.getCurNum();
									
									init(m_type);
									state = 0;
								}
								else
									state = 1;
								m_goStateZero = false;
							}
							else
							{
								m_input[cursel] = (byte)sel;
								m_num[cursel] = (byte)m_pack.getCurNum();
								state = 1;
							}
						}else{
							m_goStateZero = false;
							state = 1;
						}
					}else{
						m_goStateZero = false;
						state = 1;
					}
				}
			}
		}
		return false;
	}
	
	
	public void drawFram( Graphics g )
	{
		// The panels use fixed sizes offset by the screen centre: a text panel at the top, a side
		// panel, and the slot area with its highlight strip.
		MainCanvas.drawYellowBack( g, Tools.yellowStartX + MainCanvas.CENTER_X, Tools.yellowStartY+ MainCanvas.CENTER_Y, 569, 109 );
		MainCanvas.drawYellowBack( g, 640 - 56 + MainCanvas.CENTER_X, Tools.yellowStartY+ MainCanvas.CENTER_Y,206,Tools.yellowHeight);
		
		MainCanvas.drawYellowBack( g, Tools.yellowStartX + MainCanvas.CENTER_X, 230 - 56 + MainCanvas.CENTER_Y, 569, 240 );
		MainCanvas.drawSelectBack( g, 18 + MainCanvas.CENTER_X, 230 - 48 + MainCanvas.CENTER_Y, 69, 218 );
		
		// Draws three separators 75 px apart, matching itemgapY, so that they sit between the slot
		// rows.
		MainCanvas.drawLines( g, 0x00E3B869, 3, 20 + 74 + MainCanvas.CENTER_X,187 + 58 + MainCanvas.CENTER_Y, 474, 75 );
		
		short noteBarX3 = Tools.noteBarX3;
		short noteBarY = Tools.noteBarY;
		// Rules seven lines under the note-bar heading, one GAP_32 apart, for the attribute list
		// drawn beside the slots.
		MainCanvas.drawLines( g, 0x00E3B869, 7, noteBarX3,noteBarY+Tools.GAP_32, 170, Tools.GAP_32 );
		
		
	}
	
	
	private void drawSetting(Graphics g)
	{
		MainCanvas.drawSTWindow_MidScr( g, "饰品镶嵌", "镶嵌", "返回" );
		drawFram( g );
		Role r = GameEngine.getChar();
		String info;
		
		info = "消耗女娲石，为蓝色饰品附加1~3条绿属性或改变绿属性。";
		g.setColor( 0 );
		int line=Tools.DrawTextWarp( g,info, linex, liney, linew, 0, Tools.GAP_32 );
		MainCanvas.drawLines(g, 0x00E3B869, line, linex, liney+linesub, linew, Tools.GAP_32);
		
        int dx = Tools.noteBarX3;
        int  dy = Tools.noteBarY;
		gameEngine.drawNoteBar( g, dx, dy, "饰品属性", 20 );
		
		Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY);
		gameEngine.drawHotKeySingle(g, 28, Tools.goEShopBtnX, Tools.goEShopBtnY);
		dy += Tools.GAP_32;
		
		dy += Tools.SUB_CHAR;
		g.setColor( 0 );
		// Unlike drawGreend, this tolerates an empty slot 0 and then skips the attribute list.
		PItem pi = r.getPack( m_input[0] );
		if(pi!=null){
			for( int i = 0; i < pi.m_nattr; i++ )
			{
				if( Const.isGreen( pi.m_attr[i].type ) )
				{
					g.setColor( 0x0000C012 );
					info = Const.AddAttrName[pi.m_attr[i].type-1]+":"+pi.m_attr[i].value;
					g.drawString( info, dx, dy, 20 );
					dy += Tools.GAP_32;
				}
			}
		}
		
		dx = itemx;
		dy = itemy;
		for( int i = 0; i < 2; i++ )
		{
			ItemsGrid.drawItemBack( g, dx, dy );
			if( i == cursel )
				ItemsGrid.drawItemBack2( g, dx, dy );
			
			pi=null;
			if(m_input[i]>=0)
				pi = r.getPack( m_input[i] );
				
			if( pi != null )
			{
				if(pi.m_image==null){
					if(pi.m_item==null)
						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
			
				if(pi.m_image!=null){
					ItemsGridNew.drawItemImg( g, pi.m_image, dx+ItemsGrid.itemOffX, dy+ItemsGrid.itemOffY,20);
				}
				
				// An item that still needs its details triggers reqInfoPack from draw, is flagged
				// m_querying, and shows only its name until the details arrive.
				if(pi.isQuery() || !pi.canQuery())
				{
					if( pi.m_item.m_type > 9 )
						info = pi.m_item.m_name;
					else
						info = "+"+pi.m_ulevel+pi.m_item.m_name;
				}
				else
				{
					gameEngine.reqInfoPack( m_input[i] );
					pi.m_querying = true;
					info = pi.m_item.m_name;
				}
				
				g.setColor(0);
				g.drawString( info, dx+72, dy+21, 20);
			}
			else 
			{
				g.setColor( 0x00AAAAAA );
				if( i == 1 )
					g.drawString( "添加女娲石", dx+72, dy+21, 20 );
			}
			
			dy += itemgapY;
		}
		
		if( state == 1 )
			m_pack.draw( g );
		
		if( m_showtip ){
			drawTip( g );
		}
	}
	
	private void drawPetSetting(Graphics g){
		MainCanvas.drawSTWindow_MidScr( g, "宠铠镶嵌", "镶嵌", "返回" );
		Role r = GameEngine.getChar();
		drawFram( g );
		String info;
		
		info = "可在指定部位镶嵌一颗拆分石。其中蓝色为海蓝宝，绿色为祖母绿，白色为月光石。";
		g.setColor( 0 );
		int line=Tools.DrawTextWarp( g,info, linex, liney, linew, 0, Tools.GAP_32 );
		MainCanvas.drawLines(g, 0x00E3B869, line, linex, liney+linesub, linew, Tools.GAP_32);
        int dx = Tools.noteBarX3;
        int  dy = Tools.noteBarY;
		gameEngine.drawNoteBar( g, dx, dy, "宠铠属性", 20 );
		
		dy +=  Tools.GAP_32;
		dy +=  Tools.SUB_CHAR;
		g.setColor(0);
		if( m_value >= 0 )
		{
			PItem pi = r.getPack( m_input[0] );
			// Only empty sockets get a label. Indices below m_greennum are green sockets, the next
			// m_bluenum are blue, and the rest are the third kind.
			if( pi.m_attr[m_value].type == 0 ){
				if(m_value < pi.m_greennum)
				{
					g.drawString( "可镶嵌祖母绿", dx, dy, 20 );
				}
				else if(m_value < pi.m_greennum+pi.m_bluenum)
				{
					g.drawString( "可镶嵌海蓝宝", dx, dy, 20 );
				}
				else
				{
					g.drawString( "可镶嵌月光石", dx, dy, 20 );
				}
			}
		}
		
		dx = itemx;
		dy = itemy;
		for( int i = 0; i < 2; i++ )
		{
			ItemsGrid.drawItemBack( g, dx, dy );
			if( i == cursel )
				ItemsGrid.drawItemBack2( g, dx, dy );
			
			PItem pi = null;
			if( m_input[i] >= 0 )
				pi = r.getPack( m_input[i] );
			
			if( pi != null )
			{
				if(pi.m_image==null){
					if(pi.m_item==null)
						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
			
				if(pi.m_image!=null){
					ItemsGridNew.drawItemImg( g, pi.m_image, dx+ItemsGrid.itemOffX, dy+ItemsGrid.itemOffY,20);
				}
				
				// Pet armour (m_type 22) shows its enhance level and name. A stone shows its first
				// attribute.
				if(pi.isQuery() || !pi.canQuery())
				{
					if( pi.m_type == 22 )
					{
						g.setColor(0);
						info = "+"+pi.m_ulevel+pi.m_item.m_name;
					}
					else if(pi.m_attr[0] != null)
					{
						if( Const.isGreen( pi.m_attr[0].type ) )
							g.setColor( 0x0000C012 );
						else
							g.setColor( 0x002F82F3 );
						info = Const.AddAttrName[pi.m_attr[0].type-1]+"+"+pi.m_attr[0].value;
					}
				}
				else
				{
					gameEngine.reqInfoPack( m_input[i] );
					pi.m_querying = true;
					info = pi.m_item.m_name;
				}
				
				g.setColor(0);
				g.drawString( info, dx+72, dy+21, 20);
			}
			
			dy += itemgapY;
		}
		
		// In state 0 the slot board is drawn on top. In state 1 the picker is drawn instead.
		if( state == 1 )
			m_pack.draw( g );
		else if(state == 0)
			drawPetEquipAttr(g);
		
		if( m_showtip ){
			drawTip( g );
		}
	}
	
	private boolean handlePetSetting(){
		// The shared tip takes input first whatever the state.
		if( m_showtip )
		{
			KeyResult kr= NoticeBoard.getIns().keyPressed( MainCanvas.getIns().m_key_push );
			if( kr.key == 2 || kr.key == 1 )
			{
				if( m_showtip )
					m_showtip = false;
			}
		}
		else
		{
			if(state==2){
				boolean gonext = false;
				// Stops at the first slot hit, so a tap affects only one slot.
				for( int i = 0; i < 2; i++ )
				{
					if( GameEngine.SetPointKeyPos( itemx, itemy+itemgapY*i, ItemsGrid.itembackW, ItemsGrid.itembackH, false ) )
					{
						if( cursel != i )
							cursel = i;
						else
							gonext = true;
						break;
					}
				}
				if( gameEngine.press(4096) )
				{
					if( cursel > 0 )
						cursel--;
				}
				else if( gameEngine.press(32768) )
				{
					if( cursel < 1 )
						cursel++;
				}
				else if( gonext||gameEngine.press(65536) )
				{
					// Only slot 1, the stone, opens a picker. The armour in slot 0 stays as set by
					// setEquip.
					if( cursel == 1 )
					{
						m_pack = new Backpack( gameEngine, 1 );
						state = 1;
					}
				}
				else if( gonext||gameEngine.press(131072) )
				{
					// Slot 1 must be filled before the request is sent. Otherwise a tip asks for a
					// stone.
					if( m_input[1] == -1 )
					{
						String m_tip = "请选择一颗拆分石。";
						NoticeBoard.getIns().init(m_tip);
						m_showtip = true;
						return false;
					}
					PItem pi = GameEngine.getChar().getPack(m_input[0]);
					// The board row is converted into the server's socket index: green rows map
					// from 0, blue rows from 3, and the rest from 6. For example, with 2 green and
					// 1 blue, asel 3 gives 6, asel 2 gives 3 and asel 1 gives 1.
					int n;
					//由所选孔位换算出属性索引
					if(asel >= pi.m_greennum + pi.m_bluenum)
						n = asel - (pi.m_greennum + pi.m_bluenum) + 6;
					else if(asel >= pi.m_greennum)
						n = asel - pi.m_greennum + 3;
					else
						n = asel;
					Tools.print("equip will req pet setting,  n = "+n);
					// The screen ends at once after sending, and the reply is handled by
					// getPetSetting.
					gameEngine.reqPetSetting( m_input[0], n, m_input[1] );
					return true;
				}
				else if( gonext||gameEngine.press(262144) )
					return true;
			}
			else if(state == 1){
				if(m_pack.handle()){
					Role r = GameEngine.getChar();
					int sel = m_pack.getCursel();
					// An out-of-range or missing pick leaves the slot unchanged, and the screen
					// returns to state 2 either way.
					if(sel >= 0 && sel < r.getCurPackMaxIdx())
					{
						if(GameEngine.getChar().getPack(sel) != null ){
							m_input[cursel] = (byte)sel;
							m_num[cursel] = (byte)m_pack.getCurNum();
						}
					}
					state = 2;
				}
			}
			else if(state == 0){
				PItem pi = GameEngine.getChar().getPack(m_input[0]);
				KeyResult kr= mbSelectAttr.keyPressed( MainCanvas.getIns().m_key_push );
				if( kr.key == 2 ){
					// Rows with a non-zero attribute type are already filled, so a tip is shown
					// and the state stays at 0.
					if( pi.m_attr[kr.value].type != 0 )
					{
						String m_tip = "请选择一个未镶嵌的孔来镶嵌。";
						m_showtip = true;
						NoticeBoard.getIns().init(m_tip);
					}
					else
					{
						// Only empty sockets reach here, and their row index is kept for the
						// conversion made when sending.
						asel = kr.value;
						Tools.print("equip hand pet setting,  asel = "+asel);
						state = 2;
					}					
				}
				else if( kr.key == 1 ){
					return true;
				}
			}
			
		}
		return false;
	}
	
	private boolean handleSetting()
	{
		if(state == 0 )
		{
			if( m_showHint )
			{
				if( Hint.getIns().handle() )
					m_showHint = false;
			}
			else if( m_showtip )
			{
				// The setting version of the debug stop check counts green types 45, 49, 52, 53
				// and 54, and it still needs at least three of them on an item with more than 5
				// attributes.
				if(m_cheatMake)
				{
					PItem pi = GameEngine.getChar().getPack(m_input[0]);
					if(pi.m_nattr > 5 )
					{
						int cnt = 0;
						for(int i = 0;i<pi.m_nattr;i++)
						{
							if(Const.isGreen(pi.m_attr[i].type))
							{
								if(pi.m_attr[i].type == 53)
									cnt++;
								if(pi.m_attr[i].type == 54 )
									cnt++;
								if(pi.m_attr[i].type == 52 )
									cnt++;
								if(pi.m_attr[i].type == 45 )
									cnt++;
								if(pi.m_attr[i].type == 49 )
									cnt++;
							}
						}	
						if(cnt >= 3)
						{
							m_cheatMake = false;
							NoticeBoard.getIns().init("生成成功！");
							m_showtip = true;
						}
						else
							m_showtip = false;
					}
					else
						m_showtip = false;
				}
				KeyResult kr= NoticeBoard.getIns().keyPressed( MainCanvas.getIns().m_key_push );
				if( kr.key == 2 || kr.key == 1 )
				{
					if( m_showtip )
						m_showtip = false;
				}
			}
			else
			{
				if(m_cheatMake)
				{
					// Debug mode resends with the material in slot 1 and stops when that slot no
					// longer resolves.
					if( GameEngine.getChar().getPack(m_input[1]) != null )
					{
						gameEngine.reqSettingOrnament( m_input[0], m_input[1] );
						return false;
					}
					else
						m_cheatMake = false;
				}
				//商城按钮，按钮组事件
				int EShopW=55;
				if( GameEngine.SetPointKeyPos( Tools.goEShopBtnX, Tools.goEShopBtnY,EShopW, EShopW, false ) )
				{
					gameEngine.goNewMallAfterClose(1);
					int curIdx = m_input[0];
					gameEngine.setBack2Eqd_EqpIdx(curIdx / ItemsGrid.ITEMS_PER_PAGE, curIdx % ItemsGrid.ITEMS_PER_PAGE);
					
					gameEngine.setBack2Eqd_Type(5);
					return true;
				}
				else if( GameEngine.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY, 55, 55, false) )
				{
					if( Tools.DEBUG )
					{
						m_cheatMake = true;
					}
					else
					{
						m_showHint = true;
						Hint.getIns().setHint(6);
					}
					return false;
				}
				
				boolean gonext = false;
				for( int i = 0; i < 2; i++ )
				{
					if( GameEngine.SetPointKeyPos( itemx, itemy+itemgapY*i, ItemsGrid.itembackW, ItemsGrid.itembackH, false ) )
					{
						if( cursel != i )
							cursel = i;
						else
							gonext = true;
					}
				}
				
				if( gameEngine.press(4096) )
				{
					if( cursel > 0 )
						cursel--;
				}
				else if( gameEngine.press(32768) )
				{
					if( cursel < 1 )
						cursel++;
				}
				else if( gameEngine.press(131072) )
				{
					if( GameEngine.getChar().getPack(m_input[1]) != null )
					{
						if(GameEngine.getChar().getPack(m_input[1]).m_locked)
							setTip("女娲石已加锁！");
						else{
							//镶嵌孔
							gameEngine.reqSettingOrnament( m_input[0], m_input[1] );
						}
					}
					else{
						setTip("女娲石已用完，请添加或进入商城购买。");
					}
				}
				else if( gonext || gameEngine.press(65536) )
				{
					if( cursel == 0 )
					{
						m_pack = new Backpack( gameEngine, 1 );
						// Setting uses different picker limits from green making: (13, 12) for the
						// ornament and (630, 11) for its material.
						m_pack.setLimit( 13, 12 );
						state = 1;
					}
					else if( cursel == 1 )
					{
						if( GameEngine.getChar().getPack(m_input[1]) == null )
						{
							m_pack = new Backpack( gameEngine, 1 );
							m_pack.setLimit( 630, 11 );
							state = 1;
						}
					}
				}
				else if( gameEngine.press(262144) )
					return true;
			}
		}
		else if( state == 1 )
		{
			// As in the green mode, the pick is stored and the screen returns to state 0 without a
			// query.
			if( m_pack.handle() )
			{
				int sel = m_pack.getCursel();
				if(sel >= 0){
					if(GameEngine.getChar().getPack(sel) != null ){
						m_input[cursel] = (byte)sel;
						m_num[cursel] = (byte)m_pack.getCurNum();
					}
				}
				state = 0;
			}
		}
		return false;
	}
	private void drawCarve(Graphics g){
		MainCanvas.drawSTWindow_MidScr( g, "饰品雕琢", "雕琢", "返回" );
		drawFram( g );
		Role r = GameEngine.getChar();
		String info;
		
		info = "消耗圣水晶，对选定属性进行雕琢。添加炼化石可提升强度，炼化石品质越高，属性提升越明显。";
		g.setColor( 0 );
		int line=Tools.DrawTextWarp( g,info, linex, liney, linew, 0, Tools.GAP_32 );
		MainCanvas.drawLines(g, 0x00E3B869, line, linex, liney+linesub, linew, Tools.GAP_32);
        
		Tools.drawImage(g, Hint.getIns().imgIcon, Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY);
		gameEngine.drawHotKeySingle(g, 28, Tools.goEShopBtnX, Tools.goEShopBtnY);
		
		int dx = Tools.noteBarX3;
        int  dy = Tools.noteBarY;
		gameEngine.drawNoteBar( g, dx, dy, "饰品属性", 20 );
		
		dy += Tools.GAP_32;
		dy += Tools.SUB_CHAR;
		g.setColor( 0 );
		if(m_value >= 0){
			PItem pi = r.getPack(m_input[0]);
			if(pi!=null){
				// Same lookup as in drawRefine, but the null check on slot 0 lets an empty
				// equipment slot draw nothing.
				if(m_value<pi.m_nattr){
				    if( Const.isGreen(pi.m_attr[m_value].type) )
						g.setColor( 0x0000C012 );
					else
						g.setColor( 0x002F82F3 );
					info = Const.AddAttrName[pi.m_attr[m_value].type-1] + "+" + pi.m_attr[m_value].value;
			    }
				else{
					g.setColor( 0x009400D3 );
					info = Const.AddAttrName[pi.m_violetAttr[m_value-pi.m_nattr].type-1] + "+" + pi.m_violetAttr[m_value-pi.m_nattr].value;
				}
				g.drawString( info, dx, dy, 20 );
			}
		}
		
		dx = itemx;
		dy = itemy;
		for( int i = 0; i < 3; i++ )
		{
			ItemsGrid.drawItemBack( g, dx, dy );
			if( i == cursel )
				ItemsGrid.drawItemBack2( g, dx, dy );
			
			PItem pi = null;
			if( m_input[i] >= 0 )
				pi = r.getPack( m_input[i] );
			
			if( pi != null )
			{
				if(pi.m_image==null){
					if(pi.m_item==null)
						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				if(pi.m_image!=null){
					ItemsGridNew.drawItemImg( g, pi.m_image, dx+ItemsGrid.itemOffX, dy+ItemsGrid.itemOffY,20);
				}
				
				if( m_num[i] > 1 )
				{
					int offx;
					if( m_num[i] > 9 )
						offx = 18;
					else offx = 12;
					GameEngine.drawDigit3( g, 0, ItemsGrid.itembackW+dx-offx, ItemsGrid.itembackW+dy-12, m_num[i] );
				}
				
				// The name rule here has no exception for type 22, so any m_item.m_type above 9
				// shows a plain name.
				if( pi.m_item.m_type > 9 )
				{
					if( pi.m_id == 611 )
						info = pi.m_level+"级"+pi.m_item.m_name;
					else
						info = pi.m_item.m_name;
				}
				else
					info = "+"+pi.m_ulevel+pi.m_item.m_name;
				g.setColor(0);
				g.drawString( info, dx+24+48, dy+21, 20);
			}
			else 
			{
				g.setColor( 0x00AAAAAA );
				if( i == 1 )
					g.drawString( "添加圣水晶", dx+24+48, dy+21, 20 );
				else if( i == 2 )
					g.drawString( "添加炼化石", dx+24+48, dy+21, 20 );
			}
			
			dy += itemgapY;
		}
		if( state == 0 )
			drawAttr( g );
		if( state == 2 )
			m_pack.draw( g );
		else
		{
			if( m_showtip ){
				drawTip( g );
			}
		}
	}
	
	public boolean isTianduanAttr(int idx){
		PItem pi = GameEngine.getChar().getPack(m_input[0]);
		// Only regular attributes are tested. An attribute counts as this kind when its value
		// exceeds AttrMaxVal for its type, for example a value of 120 against a maximum of 100.
		// Violet indices return false.
		if(idx < pi.m_nattr)
		{
			int val = pi.m_attr[idx].value;
			if(val > Const.AttrMaxVal[pi.m_attr[idx].type-1])
				return true;
		}
		return false;
	}
	
	public boolean isTianduanGreenAttr(){
		PItem pi = GameEngine.getChar().getPack(m_input[0]);
		// Applies the same limit test to green attributes only, and returns false until the item's
		// details have been queried.
		if(pi.isQuery())
		{
			for( int i = 0; i < pi.m_nattr; i++ )
			{
				if( Const.isGreen( pi.m_attr[i].type ) ){
					int val = pi.m_attr[i].value;
					if(val > Const.AttrMaxVal[pi.m_attr[i].type-1])
						return true;
				}
			}
		}
		return false;
	}
	
	//饰品雕琢
	private boolean handleCarve()
	{
		// Mirrors handleRefine but has no special case for m_type 22 and no socket counting, so
		// m_value is sent as it stands.
		if( m_showtip )
		{
			KeyResult kr= NoticeBoard.getIns().keyPressed( MainCanvas.getIns().m_key_push );
			if( kr.key == 2 || kr.key == 1 )
			{
				if( m_showtip )
					m_showtip = false;
			}
		}
		else
		{
			if( state == 0 )
			{
				KeyResult kr= mbSelectAttr.keyPressed( MainCanvas.getIns().m_key_push );
				if( kr.key == 2 )
				{
					// Rows that exceed the maximum are refused with a scrolling tip, and the board
					// stays open.
					if(isTianduanAttr(kr.value)){
						gameEngine.addScrollTip("天锻属性不能雕琢！");
					}
					else{
						m_value =kr.value;
						state =1;
					}			
				}
				else if( kr.key == 1 )
				{
					return true;
				}
			}
			else if( state == 1 )
			{
				if( m_showHint )
				{
					if( Hint.getIns().handle() )
						m_showHint = false;
				}
				else
				{
					//商城按钮，按钮组事件
					int EShopW=55;
					if( GameEngine.SetPointKeyPos( Tools.goEShopBtnX, Tools.goEShopBtnY,EShopW, EShopW, false ) )
					{
						gameEngine.goNewMallAfterClose(1);
						int curIdx = m_input[0];
						gameEngine.setBack2Eqd_EqpIdx(curIdx / ItemsGrid.ITEMS_PER_PAGE, curIdx % ItemsGrid.ITEMS_PER_PAGE);
						gameEngine.setBack2Eqd_AttIdx(m_value);
						gameEngine.setBack2Eqd_Type(3);
						return true;
					}
					else if( GameEngine.SetPointKeyPos(Hint.m_icoInMainUIposX, Hint.m_icoInMainUIposY, 55, 55, false) )
					{
						 m_showHint = true;
						Hint.getIns().setHint(7);
						return false;
					}
					
					boolean gonext = false;
					for( int i = 0; i < 3; i++ )
					{
						if( GameEngine.SetPointKeyPos( itemx, itemy+itemgapY*i, ItemsGrid.itembackW, ItemsGrid.itembackH, false ) )
						{
							if( cursel != i )
								cursel = i;
							else
								gonext = true;
						}
					}
					
					if( gameEngine.press(4096) )
					{
						if( cursel > 0 )
							cursel--;
					}
					else if( gameEngine.press(32768) )
					{
						if( cursel < 2 )
							cursel++;
					}
					else if( gameEngine.press(131072) )
					{
						if( GameEngine.getChar().getPack(m_input[1]) != null )
						{
							if(GameEngine.getChar().getPack(m_input[1]).m_locked)
								setTip("圣水晶已加锁！");
							else{
								//雕琢
								gameEngine.reqCarveOrnament(m_input[0], m_value, m_input[1], m_input[2], m_num[2] );
							}
						}
						else{
							setTip("圣水晶已用完，请添加或进入商城购买。");
						}
					}
					else if( gonext || gameEngine.press(65536) )
					{
						if( cursel == 0 )
						{
							m_pack = new Backpack( gameEngine, 1 );
							// Carve picks its equipment with the limits (13, 7), while refine uses
							// (10, 6). The materials are the same.
							m_pack.setLimit( 13, 7);
							state = 2;
							m_goStateZero = true;
						}
						else if( cursel == 1 )
						{
							if( GameEngine.getChar().getPack(m_input[1]) == null )
							{
								m_pack = new Backpack( gameEngine, 1 );
								m_pack.setLimit( 612, 5 );
								state = 2;
							}
						}
						else if(cursel == 2)
						{
							m_pack = new Backpack( gameEngine, 1 );
							m_pack.setLimit( 611, 1 );
							state = 2;
						}
					}
					else if( gameEngine.press(262144) )
						return true;
				}
			}
			else if( state == 2 )
			{
				if( m_pack.handle() )
				{
					int sel = m_pack.getCursel();
					if(sel >= 0){
						if(GameEngine.getChar().getPack(sel) != null ){
							// Replacing the equipment resets the attribute choice and reopens the
							// board, the same as in handleRefine.
							if( m_goStateZero )
							{
								if( m_input[cursel] != sel )
								{
									m_value = 0;
									m_input[cursel] = (byte)sel;
									m_num[cursel] = (byte)m_pack.getCurNum();
									
									init(m_type);
									state = 0;
								}
								else
									state = 1;
								m_goStateZero = false;
							}
							else
							{
								m_input[cursel] = (byte)sel;
								m_num[cursel] = (byte)m_pack.getCurNum();
								state = 1;
							}
						}else{
							m_goStateZero = false;
							state = 1;
						}
					}else{
						m_goStateZero = false;
						state = 1;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public int drawNoticeContenct(Graphics g, int startX, int startY) {
		
		int itemHeight = 0;
		// The board header shows the equipment's icon and its name coloured by class, and it
		// reports 40 px of height to the board. Other modes report 0.
		if(m_type == 4||m_type == 6||m_type == 7){
			PItem pi = GameEngine.getChar().getPack(m_input[0]);
			if(pi!=null){
				if(pi.m_image == null){
					if(pi.m_item == null)
						pi.m_item=ItemManager.getInstance().getItem(pi.getID());
					pi.m_image=ImageManager.getIns().getItemImage(pi.m_item.m_pic);
				}
				
				if(pi.m_image != null)
					ItemsGridNew.drawItemImg( g, pi.m_image, startX+10, startY+5,20);
				
				String s = pi.setClassColor(g);
				g.drawString(s+pi.m_item.m_name, startX+10+30, startY+10, 20);
			}
			// The 40 px height is reported even when slot 0 is empty.
			itemHeight = 30+10;
		}
		return itemHeight;
	}

	@Override
	public int drawNoticeChoiceExtra(Graphics g, int itemIndex, int startX, int startY) 
	{
		// Only modes 4, 6 and 7 draw row text here. Mode 7 returns early, and the rest return 0
		// without drawing.
		if(m_type != 4 && m_type != 6)
		{
			if(m_type == 7)
			{
				PItem pi = GameEngine.getChar().getPack(m_input[0]);
				
				int dx = startX+10;
				int dy = startY;
				
				// The colour follows the socket group, with the same green, blue and rest split
				// used in handlePetSetting.
				if(itemIndex < pi.m_greennum){
					g.setColor(0x0000FF00);
				}else if(itemIndex < pi.m_greennum + pi.m_bluenum){
					g.setColor(0x000000FF);
				}else{
					g.setColor(0x555555);
				}
				if(pi.m_attr[itemIndex].type == 0)
				{	
					if(itemIndex < pi.m_greennum)
					{
						g.drawString( "可镶嵌祖母绿", dx, dy, 20 );
					}
					else if(itemIndex < pi.m_greennum+pi.m_bluenum)
					{
						g.drawString( "可镶嵌海蓝宝", dx, dy, 20 );
					}
					else
					{
						g.drawString( "可镶嵌月光石", dx, dy, 20 );
					}			
				}
				else
				{
					g.drawString("已镶嵌：" + Const.AddAttrName[pi.m_attr[itemIndex].type-1] + "+" +
								   pi.m_attr[itemIndex].value, dx, dy, 20);
				}
			}
			return 0;
		}
		
		PItem pi = GameEngine.getChar().getPack(m_input[0]);
		
		int dx = startX+10;
		int	dy = startY;
		if(pi==null)
			return 0;
		
		String info;
		// Empty sockets on m_type 22 items are greyed and marked as not refinable, which matches
		// the rejection in handleRefine.
		if(pi.m_type==22&&pi.m_attr[itemIndex].type == 0)
		{
			g.setColor( 0xA0A0A0 );
			info = "未镶嵌[不可升华]";
		}
		else if( itemIndex < pi.m_nattr )
		{
			// Rows that exceed the maximum are drawn grey. Green and other regular attributes get
			// their own colours.
			if( isTianduanAttr(itemIndex) )/* 天锻属性结果文字灰色 */
				g.setColor( 0xAAAAAA );
			else if( Const.isGreen( pi.m_attr[itemIndex].type ) )
				g.setColor( 0x0000C012 );
			else
				g.setColor( 0x002F82F3 );
			info = Const.AddAttrName[pi.m_attr[itemIndex].type-1]+":"+pi.m_attr[itemIndex].value;
			
		}
		else
		{
			// Rows past m_nattr read the violet array at itemIndex minus m_nattr.
			g.setColor( 0x009400D3 );
			info = Const.AddAttrName[pi.m_violetAttr[itemIndex-pi.m_nattr].type-1]+":"+pi.m_violetAttr[itemIndex-pi.m_nattr].value;
		}
		g.drawString(info, dx, dy, 20);
		
		
		// Row height is left to the board, since this callback reports no extra height.
		return 0;
	}
}
