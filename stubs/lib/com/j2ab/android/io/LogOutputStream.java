/*
 * Stand-in for the J2ME bridge (javax.microedition on Android, j2ab runtime): an OutputStream
 * that writes each line (UTF-8) to android.util.Log under the given tag, so System.out of the
 * MIDlet shows in the log.
 */
package com.j2ab.android.io;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LogOutputStream extends OutputStream {

    private final String tag;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    public LogOutputStream(String tag) {
        this.tag = tag;
    }

    @Override
    public synchronized void write(int b) {
        if (b == '\n') {
            flushLine();
        } else if (b != '\r') {
            line.write(b);
        }
    }

    @Override
    public synchronized void flush() {
        if (line.size() > 0) {
            flushLine();
        }
    }

    @Override
    public void close() {
        flush();
    }

    private void flushLine() {
        Log.i(tag, new String(line.toByteArray(), StandardCharsets.UTF_8));
        line.reset();
    }
}
