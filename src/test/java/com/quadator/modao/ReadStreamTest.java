package com.quadator.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A received payload read back field by field, as the client's handlers read what the server wrote. */
public class ReadStreamTest {

    /** Writes the payload the way the send side does: Tools' little-endian append helpers. */
    private static byte[] payload() {
        byte[] d = new byte[64];
        int p = 0;
        d[p++] = (byte) -3;                 // byte
        d[p++] = (byte) 200;                // ubyte
        Tools.appendShort(d, p, -2); p += 2;       // short
        Tools.appendShort(d, p, 65000); p += 2;    // ushort
        Tools.appendInt(d, p, 0x04030201); p += 4; // int
        p += Tools.appendString2(d, p, "剑灵ab");   // string
        Tools.appendShort(d, p, 4); p += 2;        // ustring: unsigned byte count
        Tools.appendString(d, p, "信件"); p += 4;
        Tools.appendInt(d, p, 0); p += 4;          // image: no bytes
        byte[] out = new byte[p];
        System.arraycopy(d, 0, out, 0, p);
        return out;
    }

    @Test
    public void decodesEveryFieldTypeToolsWrites() {
        ReadStream rs = new ReadStream(payload());
        assertEquals(-3, rs.decodeByte());
        assertEquals(200, rs.decodeUByte());
        assertEquals(-2, rs.decodeShort());
        assertEquals(65000, rs.decodeUShort());
        assertEquals(0x04030201, rs.decodeInt());
        assertEquals("剑灵ab", rs.decodeString());
        assertEquals("信件", rs.decodeUString());
        assertNull(rs.decodeImage());
        assertEquals(0, rs.getLength());
    }

    @Test
    public void cursorSkipReverseAndCopyWorkOnPayloadOffsets() {
        byte[] frame = new byte[20];
        // The payload sits at offset 6 of a frame buffer, behind its command and length.
        Tools.appendShort(frame, 0, 21);
        Tools.appendInt(frame, 2, 10);
        Tools.appendInt(frame, 6, 77);
        frame[10] = 'W';
        Tools.appendShort(frame, 11, 300);
        Tools.appendInt(frame, 13, -5);
        ReadStream rs = new ReadStream(frame, 6, 11);

        assertEquals(77, rs.decodeInt());
        assertEquals(4, rs.getCursor());
        rs.skip(1);
        assertEquals(300, rs.decodeShort());
        rs.reverse(3);
        assertEquals('W', rs.decodeByte());
        rs.setCursor(0);
        assertEquals(77, rs.decodeInt());
        assertEquals(7, rs.getLength());

        // The copy starts at the source's cursor, owns its bytes and leaves the source where it was.
        ReadStream copy = new ReadStream(rs);
        frame[10] = 0;
        assertEquals(4, rs.getCursor());
        assertEquals('W', copy.decodeByte());
        copy.setCursor(3);
        assertEquals(-5, copy.decodeInt());
        copy.setCursor(0);
        assertEquals(7, copy.getLength());
    }
}
