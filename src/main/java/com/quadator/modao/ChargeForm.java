/*
 * Collects a card number and password for a game recharge in a MIDP form. The constructor maps the
 * card type code to maximum lengths for the two fields, then init builds the fields, a notice line
 * and two commands. The field labels show the chosen lengths. Only the back command is acted on
 * here, and it returns to the parent with back(0). The entered values are read through getCardNo
 * and getCardPwd.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class ChargeForm extends Form implements CommandListener {
	TextField m_txtcardno = null;
	TextField m_txtcardpwd = null;
	Command cmdnext;
	Command cmdback;

	MainCanvas m_parent;

	private int m_maxno;
	private int m_maxpwd;
	/**
	 * Stays 0 unless the type is 13–18, 103 or 112. init checks it only to choose the wording of
	 * the labels for 103 and 112.
	 */
	private int cType;

	StringItem m_stritem1;

	public ChargeForm(MainCanvas m, int ctype) {
		super("");
		m_parent = m;
		// Each case sets the field limits. A type not listed leaves both at 0, and MIDP's
		// TextField throws IllegalArgumentException for a maximum size of zero when init builds
		// the fields.
		switch (ctype) {
		case 1:
			m_maxno = 17;
			m_maxpwd = 18;
			break;
		case 2:
			m_maxno = 16;
			m_maxpwd = 17;
			break;
		case 3:
			m_maxno = 10;
			m_maxpwd = 8;
			break;
		case 4:
			m_maxno = 16;
			m_maxpwd = 21;
			break;
		case 5:
			m_maxno = 17;
			m_maxpwd = 18;
			break;
		case 6:
			m_maxno = 16;
			m_maxpwd = 17;
			break;
		case 10:
			m_maxno = 15;
			m_maxpwd = 19;
			break;
		case 11:
			m_maxno = 15;
			m_maxpwd = 8;
			break;
		case 12:
			m_maxno = 16;
			m_maxpwd = 8;
			break;
		// Types 13 to 18 share a 50-character limit for both fields.
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
			cType = ctype;
			m_maxno = 50;
			m_maxpwd = 50;
			break;
		case 100:
			m_maxno = 17;
			m_maxpwd = 18;
			break;
		case 101:
			m_maxno = 15;
			m_maxpwd = 19;
			break;
		case 102:
			m_maxno = 19;
			m_maxpwd = 18;
			break;
		case 103:
			cType = ctype;
			m_maxno = 16;
			m_maxpwd = 9;
			break;
		case 104:
			m_maxno = 16;
			m_maxpwd = 8;
			break;
		case 105:
			m_maxno = 9;
			m_maxpwd = 12;
			break;
		case 106:
			m_maxno = 16;
			m_maxpwd = 16;
			break;
		case 107:
			m_maxno = 13;
			m_maxpwd = 9;
			break;
		case 108:
			m_maxno = 10;
			m_maxpwd = 15;
			break;
		case 109:
			m_maxno = 20;
			m_maxpwd = 12;
			break;
		case 110:
			m_maxno = 15;
			m_maxpwd = 8;
			break;
		case 111:
			m_maxno = 15;
			m_maxpwd = 15;
			break;
		case 112:
			cType = ctype;
			m_maxno = 12;
			m_maxpwd = 15;
			break;
		case 113:
			m_maxno = 13;
			m_maxpwd = 10;
			break;
		case 114:
			m_maxno = 15;
			m_maxpwd = 10;
			break;
		default:
			break;
		}

		setCommandListener(this);
		// Called last so the labels and field sizes see the limits set by the switch.
		init();
	}

	@Override
	public void commandAction(Command c, Displayable arg1) {
		// The first test is implied by the second, so only the back command does anything.
		if (c != cmdnext && c == cmdback) {
			m_parent.back(0);
		}
	}

	private void init() {
		setTitle("游戏充值");
		// For 103 the label offers the limit or one less, e.g. "16位或15位". The field itself only
		// caps input at 16, so both lengths can be typed.
		if (cType == 103) {
			m_txtcardno = new TextField("输入卡号(" + m_maxno + "位"
					+ "或" + (m_maxno - 1) + "位):", "", m_maxno,
					2048);
			m_txtcardpwd = new TextField("输入密码(" + m_maxpwd + "位"
					+ "或" + (m_maxpwd - 1) + "位):", "", m_maxpwd,
					2048);
		} else if (cType == 112) {
			// For 112 the label adds a fixed 10-character alternative next to the limit.
			m_txtcardno = new TextField("输入卡号(" + m_maxno + "位"
					+ "或10位):", "", m_maxno, 2048);
			m_txtcardpwd = new TextField("输入密码(" + m_maxpwd + "位"
					+ "或10位):", "", m_maxpwd, 2048);
		} else {
			m_txtcardno = new TextField("输入卡号(" + m_maxno + "位):", "", m_maxno,
					2048);
			m_txtcardpwd = new TextField("输入密码(" + m_maxpwd + "位):", "",
					m_maxpwd, 2048);
		}
		append(m_txtcardno);
		append(m_txtcardpwd);

		m_stritem1 = new StringItem("",
				"请确认卡的面额和充值金额相符，否则充值失败造成的损失由玩家自行承担。示例客服电话：4000123456");
		append(m_stritem1);

		// commandAction compares commands by identity, so these instances must be the ones added
		// to the form.
		cmdback = new Command("返回", 1, 1);
		cmdnext = new Command("确定", 7, 1);
		addCommand(cmdnext);
		addCommand(cmdback);
	}

	/**
	 * Returns the raw text. Length is bounded only by the field's maximum, with no other check.
	 */
	public String getCardNo() {
		return m_txtcardno.getString();
	}

	public String getCardPwd() {
		return m_txtcardpwd.getString();
	}
}
