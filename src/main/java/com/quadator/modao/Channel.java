package com.quadator.modao;

/**
 * The rows of one chat list, oldest at m_msgs[0] and newest at m_msgs[getMsgNum() - 1]. A full
 * list drops its oldest row. The new-message flag (setRead(true) when a row arrives on a tab not
 * being viewed, setRead(false) when the tab is opened) makes Chat blink the tab. A channel the
 * player switched off (setOpen(false)) takes no rows.
 */
public class Channel {
	/**
	 * Rows kept per list.
	 */
	public static final int MAX_MSG = 50;

	public Message[] m_msgs;
	private int m_nmsg;
	private boolean m_new;
	private boolean m_open;

	public Channel(int id) {
		m_msgs = new Message[MAX_MSG];
		m_nmsg = 0;
		m_open = true;
	}

	public void addMessage(Message m) {
		if (!m_open || m == null) {
			return;
		}
		if (m_nmsg == m_msgs.length) {
			System.arraycopy(m_msgs, 1, m_msgs, 0, m_nmsg - 1);
			m_nmsg--;
		}
		m_msgs[m_nmsg++] = m;
	}

	public int getMsgNum() {
		return m_nmsg;
	}

	public boolean isNew() {
		return m_new;
	}

	public void setRead(boolean unread) {
		m_new = unread;
	}

	public void setOpen(boolean open) {
		m_open = open;
	}
}
