package com.quadator.modao;

/**
 * One row of chat text, or one line of an NPC speech bubble: the VGCommands that draw it in
 * order (text type 0, sender name 1, expression 2, item 3), plus the sender's id and name, which
 * the chat menus act on.
 */
public class Message {
	/**
	 * Exactly m_nvgc long, null until the first addCommand.
	 */
	public VGCommand[] m_vgc;
	public int m_nvgc;

	/**
	 * Sender id (player or shop owner).
	 */
	public int m_sid;
	public String m_nick;

	public Message() {
	}

	public void set(int channel, int target, String name) {
		m_sid = target;
		m_nick = name;
	}

	/**
	 * Appends cmd. The array grows by one each time, so m_vgc.length always equals m_nvgc and
	 * every slot below length holds a command.
	 */
	public void addCommand(VGCommand cmd) {
		VGCommand[] a = new VGCommand[m_nvgc + 1];
		if (m_vgc != null) {
			System.arraycopy(m_vgc, 0, a, 0, m_nvgc);
		}
		a[m_nvgc] = cmd;
		m_vgc = a;
		m_nvgc++;
	}
}
