/*
 * Shows one modal prompt at a time and turns the player's key press into a reply sent through
 * GameEngine. A setter picks the mode in m_state and fills either a NoticeBoard or an InputBoard.
 * draw paints that board plus any countdown or image for the mode. handle passes the current key
 * from MainCanvas to the handler for the mode, which sends the matching request and returns true
 * once the prompt has been answered. Most setters act only while m_state is negative; the
 * question, image-question and xing setters replace whatever is shown.
 */
package com.quadator.modao;

import com.quadator.widget.InputBoard;
import com.quadator.widget.InputBoardImpl;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.NoticeBoardImpl;
import com.quadator.widget.ScrollBar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Prompt implements NoticeBoardImpl, InputBoardImpl
{
	/**
	 * Receives every request the handlers send for the player's choice.
	 */
	private GameEngine m_ge;
	static final byte state_msg = 0;
	static final byte state_select = 1;
	static final byte state_bill = 2;
	static final byte state_xing = 3;
	static final byte state_boss = 4;
	static final byte state_question = 5;
	static final byte state_question_image = 6;
	/**
	 * -1 means no prompt; the guarded setters refuse to start a new prompt unless this is
	 * negative.
	 */
	public byte m_state;
	/**
	 * Chooses which request handleSelect sends on refuse or accept; the handled values run from 1
	 * to 14.
	 */
	private int m_type;
	/**
	 * Read only by type 13, and set only by the four-int-style overload of setPrompt.
	 */
	private int m_contestType;
	private int m_tid;
	private String m_tname;
	private String[] m_answer = new String[4];
	/**
	 * Option 1 shows an input board and draws the image through drawInputDesc; option 2 shows a
	 * notice board and draws the image in draw.
	 */
	private byte optQuestion;
	private Image imgQuestion;
	/**
	 * Start time in milliseconds for the xing, boss and question countdowns.
	 */
	private long m_xingstart;
	/**
	 * Boss seconds left. It is recomputed only in draw, and handleBoss reads it, so the timeout
	 * reply depends on draw having run since the prompt started.
	 */
	private int m_limit = 30;
	int max_line;
	// 各提示类型约定
	private static final int TYPE_ACCEPT_TEAM_APPROVE = 4;
	private static final int TYPE_ACCEPT_TEAM = 5;
	// 留言板信息
	private ComplexText m_cont;
	/**
	 * Lines in the laid-out bulletin, how many fit on the board, and the index of the first one
	 * shown.
	 */
	private int m_total;
	private int m_capacity;
	private int m_showfrom;
	
	// 提示板
	NoticeBoard nb_prompt;
	InputBoard input_prompt;

	/**
	 * Starts idle so the first guarded setter is accepted.
	 */
	Prompt(GameEngine ge)
	{
		m_ge = ge;
		m_state = -1;
		nb_prompt = new NoticeBoard();
		input_prompt = new InputBoard();
	}
	/**
	 * Ignored while another prompt is active, so an earlier prompt is never overwritten by this
	 * call.
	 */
	public void setPrompt(int t,int tid,String msg)
	{
		if(m_state<0)
		{
			m_state = state_select;
			m_type = t;
			m_tid = tid;
			nb_prompt.init(msg);
		}
		
	}
	/**
	 * Also keeps the other player's name, which types 11 and 12 put into their scroll tips.
	 */
	public void setPrompt(int t,int tid,String msg,String name)
	{
		if(m_state<0)
		{
			m_state = state_select;
			m_type = t;
			m_tid = tid;
			m_tname = name;
			nb_prompt.init(msg);
		}
		
	}
	/**
	 * Here op is stored as the prompt type, and type is the contest kind that type 13 sends back.
	 */
	public void setPrompt(int op, int type, int tid,String msg)
	{
		if(m_state<0)
		{
			m_state = state_select;
			m_type = op;
			m_contestType = type;
			m_tid = tid;
			nb_prompt.init(msg);
		}
	}

	public void setPromptBoss(String question)
	{
		if (m_state < 0) {
			m_state = state_boss;
			m_xingstart = System.currentTimeMillis();
			nb_prompt.init(question);
		}
	}

	/**
	 * Not guarded by the idle check, so it replaces any prompt already showing; the four answers
	 * become the board's choices.
	 */
	public void setPromptQuestion(String question, String ans1, String ans2, String ans3, String ans4)
	{
		m_state = state_question;
		m_answer = new String[4];
		m_answer[0] = ans1;
		m_answer[1] = ans2;
		m_answer[2] = ans3;
		m_answer[3] = ans4;
		
		m_xingstart = System.currentTimeMillis();
		String[] strs = { ans1, ans2, ans3, ans4 };
		nb_prompt.init("答题", strs, question, null);
	}
	
	public void setPromptQuestionImage(byte opt, String question, ReadStream rs)
	{
		m_state = state_question_image;
		optQuestion = opt;
		// Consumes the image bytes from the stream before the board is set up.
		imgQuestion= rs.decodeImage();
		if(opt==1){
			// Accepts numbers from 0 to 10000000. Passing this lets drawInputDesc paint the
			// question image.
			input_prompt.init(0, 10000000, "星灵仙子", this);
			input_prompt.setOneItem(question);
		} else if(opt==2){
			nb_prompt.init("星灵仙子", null, new String[]{"点击输入", ""}, question, null);
		}

	}


	public void setPromptMsg(String msg)
	{
		if(m_state<0)
		{
			m_state = state_msg;
			nb_prompt.init(msg);
		}

	}
	public void setPromptBill(String bill)
	{
		if(m_state<0)
		{
			Tools.print("promp setbill +"+bill);
			m_state = state_bill;
			
			m_cont = new ComplexText();
			// Breaks the bulletin into lines that fit the board's text width; m_total is the
			// resulting line count.
			m_cont.MakeText(bill, NoticeBoard.textWidth);
			m_total = m_cont.getLine();
			m_showfrom = 0;
			// Passing this makes the board call drawNoticeContenct for the body.
			nb_prompt.init("系统公告",null,null, this);

			// Visible line count, e.g. a text height of 120 with a gap of 20 gives 6. A 10-line
			// bulletin then needs the active scroll bar.
			m_capacity = NoticeBoard.textHeight/Tools.DEFAULT_LINE_GAP;
			//滚动条初始化
			ScrollBar.getIns2().init(ScrollBar.startx_in_noticebar,
					ScrollBar.starty_in_noticebar, ScrollBar.height_in_noticebar, m_total, m_capacity);
			MainCanvas.getIns().setTargetScrollbar(ScrollBar.getIns2());
		}
	}
	/**
	 * Unguarded like the question setters; the input board accepts 0 to 999999. draw shows a
	 * 60-second countdown.
	 */
	public void setPromptXing(String question)
	{
		m_state = state_xing;
		m_xingstart = System.currentTimeMillis();
		input_prompt.init(0, 999999, "星灵仙子", null);
		input_prompt.setOneItem(question);
	}
	public void draw(Graphics g)
	{
		if(m_state == state_msg)
		{
			nb_prompt.draw(g);
		}
		else if(m_state == state_select)
		{
			nb_prompt.draw(g);
		}
		else if(m_state == state_bill)
		{
			nb_prompt.draw(g);
			if(m_total>m_capacity)
				ScrollBar.getIns2().drawAviable(g);
			else
				ScrollBar.getIns2().drawUnaviable(g);
				
		}
		else if(m_state == state_xing)
		{
			input_prompt.draw(g);
			Tools.clipGame(g);
			// Seconds left, clamped to 0. For example, 45300 ms elapsed gives 45, so 60 - 45 = 15
			// is shown.
			int delt = 60 - (int)(((System.currentTimeMillis()- m_xingstart)/1000));
			delt = delt>0?delt:0;
			g.setColor(0xffffff);
			g.drawString("剩余时间："+Integer.toString(delt)+"秒",  MainCanvas.SCREEN_WIDTH>>1, NoticeBoard.startY+NoticeBoard.height-10,Graphics.HCENTER|Graphics.BOTTOM);
		}
		else if(m_state == state_boss)
		{
			nb_prompt.draw(g);
			Tools.clipGame(g);
			// Same countdown over 30 seconds, stored so handleBoss can answer automatically when
			// it reaches 0.
			m_limit = 30 - (int)(((System.currentTimeMillis()- m_xingstart)/1000));
			m_limit = m_limit>0?m_limit:0;
			g.drawString("剩余时间："+Integer.toString(m_limit)+"秒",  MainCanvas.SCREEN_WIDTH>>1, NoticeBoard.startY+NoticeBoard.height-10,Graphics.HCENTER|Graphics.BOTTOM);
		}
		else if(m_state == state_question)
		{
			nb_prompt.draw(g);
			Tools.clipGame(g);
			int delt = 60 - (int)(((System.currentTimeMillis()- m_xingstart)/1000));
			delt = delt>0?delt:0;
			g.setColor(0xffffff);
			g.drawString("剩余时间："+Integer.toString(delt)+"秒",  MainCanvas.SCREEN_WIDTH>>1, NoticeBoard.startY+NoticeBoard.height-10,Graphics.HCENTER|Graphics.BOTTOM);
		} else if(m_state == state_question_image){
			if(optQuestion==1)
				input_prompt.draw(g);
			else if(optQuestion==2)
			{
				nb_prompt.draw(g);
				// Anchor 20 is TOP|LEFT, so the image's top-left corner sits below the title area.
				g.drawImage(imgQuestion, NoticeBoard.startX+10, NoticeBoard.startY+ NoticeBoard.titleGap+Tools.GAP_32, 20);
			}
		}
	}
	/**
	 * Returns false when idle or in an unknown state, so nothing is handled.
	 */
	public boolean handle()
	{
		return m_state==state_msg?handleMsg()
					:m_state==state_select?handleSelect()
					:m_state==state_bill?handleBill()
					:m_state==state_xing?handleXing()
					:m_state==state_boss?handleBoss()
					:m_state==state_question?handleQuestion()
					:m_state==state_question_image?handleQuestionImage():false;
	}


	private boolean handleQuestion()
	{
		boolean ok = true;
		KeyResult kr = nb_prompt.keyPressed(MainCanvas.getIns().m_key_push);
		// 根据结果更新数值
		if (kr.key == 2)
		{
			
			// kr.value carries the chosen answer's index from the notice board.
			m_ge.reqAnswerQuestion(kr.value);
		} else
		{
			ok = false;

		}
		return ok;
	}

	/**
	 * Either key 1 or key 2 ends the message; no request is sent.
	 */
	private boolean handleMsg()
	{
		boolean ok = false;
		KeyResult kr = nb_prompt.keyPressed(MainCanvas.getIns().m_key_push);
		// 根据结果更新数值
		if (kr.key == 2)
		{
			ok = true;

		} else if (kr.key == 1)
		{
			ok = true;

		}
		return ok;
	}
	
	private boolean handleSelect()
	{
		boolean ok = true;
		Role r=GameEngine.getChar();
		// With magic-box flag 2 set, team invites and approvals are accepted at once, before any
		// key is read.
		if(r.m_magicBoxFlag!=null&&r.m_magicBoxFlag[2])
		{
			//接受组队
			if(m_type==TYPE_ACCEPT_TEAM)
			{
				m_ge.reqTeamAccept(1,m_tid);
				return ok;
			}
			else if(m_type==TYPE_ACCEPT_TEAM_APPROVE)
			{
				m_ge.reqTeamApprove(1,m_tid);
				return ok;
			}
		}
		
		KeyResult kr = nb_prompt.keyPressed(MainCanvas.getIns().m_key_push);
		// 根据结果更新数值
		if (kr.key == 1)
		{
			if(m_type==1){
				m_ge.reqAnswerTrade(0,m_tid);
			}else if(m_type==2){
				m_ge.reqAnswerMatch(0,m_tid);
				m_ge.addScrollTip("您拒绝了对方的普通切磋邀请！");
			}else if(m_type==3){
				// 无需回应
			}
			else if(m_type==4)
			{
				m_ge.reqTeamApprove(0,m_tid);
			}
			else if(m_type==5){
				m_ge.reqTeamAccept(0,m_tid);
			}
			

			else if(m_type == 6){
				m_ge.reqBangAccept(0, m_tid);
			}
			else if(m_type==7)
			{
				// 无需回应
			}
			else if(m_type==8)
			{
				m_ge.reqPK(0, m_tid);
			}else if(m_type==9){
				// 无需回应
			}else if(m_type==10){
				//结盟邀请拒绝
				m_ge.reqINVITE_ALLY(0, m_tid);
			}else if(m_type==11)
			{
				// 无需回应
			}else if(m_type==12)
			{
				//巅峰对决拒绝
				m_ge.reqMatchDFDJ(2, m_tid);
				m_ge.addScrollTip("您拒绝了"+m_tname+"的巅峰对决邀请！");
			} else if(m_type == 13){
				//阴阳气场答题拒绝
				m_ge.reqAnswerContest(0, m_contestType, m_tid);
			} else if(m_type == 14)
			{
				//仙魔斗诀邀请拒绝
				m_ge.reqPetDujieAccept(0);
			}
		} else if (kr.key == 2)
		{
			
			if(m_type==1){
				m_ge.reqAnswerTrade(1,m_tid);
			}else if(m_type==2){
				m_ge.reqAnswerMatch(1,m_tid);
			}else if(m_type==3){
				m_ge.reqTeamQuit();
			}
			else if(m_type==4)
			{
				m_ge.reqTeamApprove(1,m_tid);
			}
			else if(m_type==5){
				m_ge.reqTeamAccept(1,m_tid);
			}

			else if(m_type==6){
				m_ge.reqBangAccept(1, m_tid);
			}
			else if(m_type==7)
			{
				GameEngine.m_parent.Exit();
			}
			else if(m_type==8)
			{
				m_ge.reqPK(1, m_tid);
			}else if(m_type==9){
				m_ge.reqTeamAFK_remove();
			} else if(m_type==10){
				//结盟邀请接受
				m_ge.reqINVITE_ALLY(1, m_tid);
			} else if(m_type==11){
				//发起巅峰对决
				m_ge.reqMatchDFDJ(1, m_tid);
				m_ge.addScrollTip("您已成功向"+m_tname+"发起了巅峰对决邀请！");
				m_ge.goDfdjWaitding();
			} else if(m_type==12)
			{
				//巅峰对决同意
				m_ge.reqMatchDFDJ(3, m_tid);
			} else if(m_type == 13){
				//阴阳气场答题同意
				m_ge.reqAnswerContest(1, m_contestType, m_tid);
			} else if(m_type == 14)
			{
				//仙魔斗诀邀请接受
				m_ge.reqPetDujieAccept(1);
			}
		} else
			ok = false;

		return ok;
	}
	
	private boolean handleBill()
	{
		boolean ok = true;
		// Keys 1 and 2 close the bulletin. Any other key goes to the scroll bar, but only when the
		// text overflows the board.
		KeyResult kr = nb_prompt.keyPressed(MainCanvas.getIns().m_key_push);
		// 根据结果更新数值
		if (kr.key == 1||kr.key == 2)
		{

		}else{
			if(m_total>m_capacity)
			{
				kr = ScrollBar.getIns2().keyPressed(MainCanvas.getIns().m_key_push);
				// Codes 3, 4 and 11 all report the new first visible line in kr.value.
				if(kr.key == 3)
					m_showfrom = kr.value;
				else if(kr.key == 4)
				{
					m_showfrom = kr.value;
				} else if(kr.key==11)
				{
					m_showfrom = kr.value;
				}
			}
			ok = false;
		}
		
		return ok;
	}
	private boolean handleXing()
	{
		boolean ok = false;
		// Only a key 2 submission ends this prompt. Reaching zero on the countdown does not submit
		// anything.
		KeyResult kr = input_prompt.keyPressed(MainCanvas.getIns().m_key_push);
		// 根据结果更新数值
		if (kr.key == 2)
		{
			m_ge.reqAnswerXing(kr.value);
			ok = true;

		} 

		return ok;
	}
	
	/**
	 * Returns true only when option 1 submits a nonzero number. Option 2 opens input screen 41
	 * with the image and returns false, so the prompt stays up.
	 */
	private boolean handleQuestionImage(){
		boolean ok = true;
		if(optQuestion==1){
			KeyResult kr = input_prompt.keyPressed(MainCanvas.getIns().m_key_push);
			// 根据结果更新数值
			if (kr.key == 2 && kr.value!=0)
			{
				m_ge.reqAnswerQuestionImage(String.valueOf(kr.value));
				return ok;
				
			} 
		} else{
			KeyResult kr = nb_prompt.keyPressed(MainCanvas.getIns().m_key_push);
			if(kr.key==2){
				m_ge.goInput(41, imgQuestion);
			}
		}
		
		
		return false;
	}

	private boolean handleBoss()
	{
		boolean ok = true;
		Role r=GameEngine.getChar();
		// Magic-box flag 4 refuses at once; otherwise an expired countdown accepts, and only then
		// is a key read.
		if(r.m_magicBoxFlag!=null&&r.m_magicBoxFlag[4])
		{
			m_ge.reqAnswerBoss(0);
		}
		else if(m_limit<=0)
		{
			m_ge.reqAnswerBoss(1);
		}
		else
		{

			KeyResult kr = nb_prompt.keyPressed(MainCanvas.getIns().m_key_push);
			// 根据结果更新数值
			if (kr.key == 2)
			{
				m_ge.reqAnswerBoss(1);
			} else if (kr.key == 1)
			{
				m_ge.reqAnswerBoss(0);
			} else
				ok = false;
		}

		return ok;
	}
	//for NoticeBoardImpl..................
	@Override
	public int drawNoticeContenct(Graphics g, int startX, int startY)
	{
		if(m_state == state_bill)
		{
			int dx= startX, dy= startY +3;
			// Draws m_capacity lines starting at m_showfrom + 1, with a line height of the font
			// height plus 2.
			m_cont.draw(g, m_cont, dx, dy, Tools.fh()+2, this.m_showfrom+1, m_capacity);
		}
		return 0;
	}
	
	@Override
	public int drawNoticeChoiceExtra(Graphics g, int lineIndex, int startX, int startY) {
		return 0;
	}
	
	@Override
	public void drawInputDesc(Graphics g, int dx, int dy)
	{
		if(m_state == Prompt.state_question_image&&optQuestion==1)
			g.drawImage(imgQuestion, dx, dy, 20);
	}
}
