/*
 * Keeps each character's hotkeys in its own record store: loadMe remembers the character id and
 * fills MainCanvas.m_hotkey from record 1, and saveMe writes the whole array back under that id.
 * Each call opens and closes the store itself.
 */
package com.quadator.modao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * 本地存档(MainCanvas.m_rms)：每个角色一个记录库 "role&lt;cid&gt;"，记录1保存快捷键(18个int)。
 * loadMe 在收到角色数据(命令4)时由 GameEngine.gotChar 调用，之后 saveMe 写回。
 */
public class RmsManager {
	private MainCanvas m_parent;
	private int m_cid = -1;

	public RmsManager(MainCanvas mc) {
		m_parent = mc;
	}

	/** 读取角色 cid 的本地数据；没有存档时使用默认快捷键。 */
	public void loadMe(int cid) {
		// Set before the store is opened, so saveMe still targets this character even when loading
		// fails.
		m_cid = cid;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("role" + cid, true);
			if (rs.getNumRecords() < 1) {
				m_parent.resetHotkey();
				return;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			int n = in.readByte();
			// A stored count above the array length is cut to that length; a smaller count leaves
			// the later hotkeys as they were.
			for (int i = 0; i < n && i < m_parent.m_hotkey.length; i++) {
				m_parent.m_hotkey[i] = in.readInt();
			}
		} catch (Exception e) {
			Tools.print("rms loadMe " + e);
			m_parent.resetHotkey();
		} finally {
			close(rs);
		}
	}

	/** 写回当前角色的快捷键；尚未 loadMe 时不写。 */
	public void saveMe() {
		if (m_cid < 0) {
			return;
		}
		RecordStore rs = null;
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bo);
			out.writeByte(m_parent.m_hotkey.length);
			for (int i = 0; i < m_parent.m_hotkey.length; i++) {
				out.writeInt(m_parent.m_hotkey[i]);
			}
			byte[] d = bo.toByteArray();
			rs = RecordStore.openRecordStore("role" + m_cid, true);
			// In a fresh store the first added record gets id 1, which is the record loadMe reads.
			if (rs.getNumRecords() < 1) {
				rs.addRecord(d, 0, d.length);
			} else {
				rs.setRecord(1, d, 0, d.length);
			}
		} catch (Exception e) {
			Tools.print("rms saveMe " + e);
		} finally {
			close(rs);
		}
	}

	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				// A failure to close is ignored; the load or save has already finished.
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
}
