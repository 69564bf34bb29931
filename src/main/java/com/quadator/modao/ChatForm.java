/*
 * Edits one chat message for a channel. The channel number picks the input limit and a cost
 * notice. A draft kept in a static field on Chat or ChatNew, chosen by GameEngine.m_useOldChat, is
 * restored when the form opens. It is written back on confirm and cleared on back, and both paths
 * then return to the parent with back(31). addExp and addShop insert bracketed tokens at the
 * caret.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class ChatForm extends Form implements CommandListener {
	/**
	 * 输入
	 */
	TextField m_textinput = null;

	/**
	 * 命令--选择
	 */
	Command cmdsend;

	/**
	 * 命令--返回
	 */
	Command cmdback;

	Command cmditem;
	Command cmdexp;
	MainCanvas m_parent;
	StringItem m_stritem; 

	int m_chn;

	public ChatForm(MainCanvas m, int chn) {
		super("");
		m_parent = m;
		m_chn = chn;
		setCommandListener(this);
		init();
		// Restores the shared draft so text typed before leaving the form reappears.
		if(GameEngine.m_useOldChat){
			if (Chat.m_inputStr != null) {
				setInput(Chat.m_inputStr);
			}
		}else {
			if (ChatNew.m_inputStr != null) {
				setInput(ChatNew.m_inputStr);
			}
		}
	}

	@Override
	public void commandComfirm() {
		if(GameEngine.m_useOldChat){
			Chat.m_inputStr = getInput();
		}else {
			ChatNew.m_inputStr = getInput();
		}
		m_parent.back(31);
	}

	@Override
	public void commandAction(Command c, Displayable d) {
		if (c == cmdsend) {
			if(GameEngine.m_useOldChat){
				Chat.m_inputStr = getInput();
			}else {
				ChatNew.m_inputStr = getInput();
			}
			m_parent.back(31);
		} else if (c == cmdback) {
			if(GameEngine.m_useOldChat){
				// Cleared to an empty string rather than null, so the next constructor still
				// passes the null check and simply sets an empty field.
				Chat.m_inputStr = "";
			}else {
				ChatNew.m_inputStr = "";
			}
			m_parent.back(31);
		}
	}

	private void init() {
		setTitle("频道信息");		
		// Channel 2 allows 10 characters. Channel 1 and every other channel allow 50.
		if (m_chn == 2) {
			m_textinput = new TextField("输入内容(10个字符以内):", "", 10,
					2048);
			m_stritem = new StringItem(null,"附近频道发言需要间隔10秒，发言一次需5体力值。");
		} else if(m_chn == 1) {
			m_textinput = new TextField("输入内容(50个字符以内):", "", 50,
					2048);
			m_stritem = new StringItem(null,"世界频道发言需要间隔10秒，发言一次需5体力值。");
		}else{
			m_textinput = new TextField("输入内容(50个字符以内):", "", 50, 2048);
			m_stritem = new StringItem(null,"该频道发言发言不需要体力。");
		}
		m_textinput.setTag(1);
		append(m_textinput);
		append(m_stritem);
		cmdback = new Command("返回", 1, 1);
		cmdsend = new Command("确定", 7, 1);

		addCommand(cmdsend);
		addCommand(cmdback);
	}

	public void clearInput() {
		m_textinput.setString("");
	}

	public String getInput() {
		return m_textinput.getString();
	}

	public void setInput(String s) {
		// A null argument leaves the current text untouched.
		if (s != null) {
			m_textinput.setString(s);
		}
	}

	public void addExp(int exp) {
		Tools.print("chatform add exp " + exp);
		// For example, exp 5 inserts "[#5]". If the insert would exceed the field's maximum size,
		// it throws; the exception is caught and printed.
		String s = "[#" + exp + "]";
		try {
			m_textinput.insert(s, m_textinput.getCaretPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addShop(int ind) {
		// Builds the same kind of token with "*", e.g. "[*3]". Insert failures are dropped
		// silently here.
		String s = "[*" + ind + "]";
		try {
			m_textinput.insert(s, m_textinput.getCaretPosition());
		} catch (Exception e) {			
		}
	}

}
