package com.quadator.modao;

import javax.microedition.lcdui.Image;

/**
 * Reader over the payload of one received command. MainCanvas's network reader takes a frame
 * off the socket (u16 command, u32 payload length, payload; all little-endian), wraps the
 * payload with new ReadStream(payload) or new ReadStream(buf, off, len) and hands it to
 * GameEngine.handleCommand(command, rs).
 * <p>
 * Everything is little-endian, as Tools.readShort/readInt read and Tools.appendShort/appendInt
 * write. A string is a short holding its byte count (two per char) followed by the chars as
 * UTF-16LE, the inverse of Tools.appendString2. The cursor is a byte offset from the start of
 * the payload, so setCursor(0) rewinds to the first payload byte. Reading past the end throws
 * ArrayIndexOutOfBoundsException, which handleCommand's catch reports.
 */
public class ReadStream {

	private byte[] m_data;
	/**
	 * Offset of the payload's first byte in m_data.
	 */
	private int m_start;
	/**
	 * Offset one past the payload's last byte in m_data.
	 */
	private int m_end;
	/**
	 * Absolute read position in m_data, between m_start and m_end.
	 */
	private int m_pos;

	public ReadStream(byte[] payload) {
		this(payload, 0, payload == null ? 0 : payload.length);
	}

	/**
	 * Reads len bytes of data starting at off, without copying them. The caller must not reuse
	 * the buffer while the stream is read.
	 */
	public ReadStream(byte[] data, int off, int len) {
		if (data == null) {
			data = new byte[0];
			off = 0;
			len = 0;
		}
		if (off < 0 || len < 0 || off + len > data.length) {
			throw new IllegalArgumentException("ReadStream: " + off + "+" + len + " > " + data.length);
		}
		m_data = data;
		m_start = off;
		m_end = off + len;
		m_pos = off;
	}

	/**
	 * Copies the bytes from src's cursor to its end into a buffer of its own, so the copy stays
	 * valid after the network buffer behind src is reused. The copy's cursor 0 is src's current
	 * cursor; src is not moved.
	 */
	public ReadStream(ReadStream src) {
		int len = src.m_end - src.m_pos;
		m_data = new byte[len];
		System.arraycopy(src.m_data, src.m_pos, m_data, 0, len);
		m_start = 0;
		m_end = len;
		m_pos = 0;
	}

	private void need(int n) {
		if (n < 0 || m_pos + n > m_end) {
			throw new ArrayIndexOutOfBoundsException("ReadStream: need " + n + " at " + getCursor() + ", payload " + (m_end - m_start));
		}
	}

	/**
	 * Signed byte.
	 */
	public byte decodeByte() {
		need(1);
		return m_data[m_pos++];
	}

	/**
	 * Unsigned byte, 0 to 255.
	 */
	public int decodeUByte() {
		need(1);
		return m_data[m_pos++] & 0xFF;
	}

	/**
	 * Signed little-endian short; bytes FF FF give -1.
	 */
	public short decodeShort() {
		need(2);
		short v = Tools.readShort(m_data, m_pos);
		m_pos += 2;
		return v;
	}

	/**
	 * Unsigned little-endian short; bytes FF FF give 65535.
	 */
	public int decodeUShort() {
		need(2);
		int v = Tools.readUShort(m_data, m_pos);
		m_pos += 2;
		return v;
	}

	/**
	 * Little-endian int; bytes 01 02 03 04 give 0x04030201.
	 */
	public int decodeInt() {
		need(4);
		int v = Tools.readInt(m_data, m_pos);
		m_pos += 4;
		return v;
	}

	/**
	 * A signed short byte count, then that many bytes of UTF-16LE. A count of 0 gives "". A
	 * negative count is an error.
	 */
	public String decodeString() {
		int len = decodeShort();
		return readChars(len);
	}

	/**
	 * Like decodeString, but the byte count is an unsigned short, so long texts (mail bodies, NPC
	 * speech) may exceed 32767 bytes.
	 */
	public String decodeUString() {
		int len = decodeUShort();
		return readChars(len);
	}

	private String readChars(int len) {
		need(len);
		// An odd count leaves its last byte unread as a char but still consumed.
		String s = Tools.readString(m_data, m_pos, len & ~1);
		m_pos += len;
		return s;
	}

	/**
	 * An int byte count, then that many bytes of an encoded image (PNG). A count of 0, or bytes
	 * that do not decode, give null; the bytes are consumed either way.
	 */
	public Image decodeImage() {
		int len = decodeInt();
		need(len);
		int off = m_pos;
		m_pos += len;
		if (len == 0) {
			return null;
		}
		try {
			return Image.createImage(m_data, off, len);
		} catch (Exception e) {
			Tools.print("ReadStream decodeImage failed, " + len + " bytes");
			return null;
		}
	}

	/**
	 * Offset of the next byte to read, counted from the start of the payload.
	 */
	public int getCursor() {
		return m_pos - m_start;
	}

	/**
	 * Moves to the given payload offset; 0 is the first payload byte and the payload length the end.
	 */
	public void setCursor(int pos) {
		if (pos < 0 || m_start + pos > m_end) {
			throw new ArrayIndexOutOfBoundsException("ReadStream: cursor " + pos + ", payload " + (m_end - m_start));
		}
		m_pos = m_start + pos;
	}

	/**
	 * Advances n bytes without reading them.
	 */
	public void skip(int n) {
		need(n);
		m_pos += n;
	}

	/**
	 * Steps back n bytes, so they are read again.
	 */
	public void reverse(int n) {
		setCursor(getCursor() - n);
	}

	/**
	 * Bytes left to read after the cursor.
	 */
	public int getLength() {
		return m_end - m_pos;
	}
}
