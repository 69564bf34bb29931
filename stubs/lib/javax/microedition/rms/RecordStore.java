/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): MIDP record stores kept as files
 * under the hosting Activity's files dir, rms/<application name>/<store name>.rs. A store is read
 * whole on open and written back whole after every change. Record ids start at 1 and are never
 * reused.
 */
package javax.microedition.rms;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.midlet.MIDlet;

/**
 * One instance per store name is shared through the static map and counted, so closing drops it
 * only after as many closes as opens; each change writes a .tmp file and renames it over the
 * store.
 */
public class RecordStore {

    private static String applicationName = "midlet";
    private static final Map<String, RecordStore> open = new HashMap<String, RecordStore>();

    private final String name;
    private final File file;
    private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
    private int nextId = 1;
    private int openCount;

    private RecordStore(String name, File file) {
        this.name = name;
        this.file = file;
    }

    /** Names the folder that keeps this application's stores apart (the MIDlet class name). */
    public static void setApplicationName(String name) {
        applicationName = name;
    }

    private static File folder() throws RecordStoreException {
        Activity a = MIDlet.getHostActivity();
        if (a == null) {
            throw new RecordStoreException("no activity");
        }
        return new File(new File(a.getFilesDir(), "rms"), applicationName.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    private static File fileOf(String name) throws RecordStoreException {
        if (name == null || name.length() == 0 || name.length() > 32) {
            throw new IllegalArgumentException("record store name: " + name);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetterOrDigit(c) && c < 128) {
                sb.append(c);
            } else {
                sb.append('_').append(Integer.toHexString(c)).append('_');
            }
        }
        return new File(folder(), sb + ".rs");
    }

    public static synchronized RecordStore openRecordStore(String name, boolean createIfNecessary)
            throws RecordStoreException {
        RecordStore rs = open.get(name);
        if (rs == null) {
            File f = fileOf(name);
            rs = new RecordStore(name, f);
            if (f.exists()) {
                rs.load();
            } else if (!createIfNecessary) {
                throw new RecordStoreNotFoundException(name);
            } else {
                rs.save();
            }
            open.put(name, rs);
        }
        rs.openCount++;
        return rs;
    }

    public void closeRecordStore() throws RecordStoreException {
        synchronized (RecordStore.class) {
            if (openCount <= 0) {
                throw new RecordStoreException("not open: " + name);
            }
            if (--openCount == 0) {
                open.remove(name);
            }
        }
    }

    /**
     * No open check here: a closed store still answers, unlike MIDP, which throws
     * RecordStoreNotOpenException.
     */
    public synchronized int getNumRecords() {
        return records.size();
    }

    /**
     * This stub adds records to a closed store too, where MIDP throws RecordStoreNotOpenException.
     */
    public synchronized int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        byte[] copy = copyOf(data, offset, numBytes);
        int id = nextId++;
        records.put(id, copy);
        save();
        return id;
    }

    public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes)
            throws RecordStoreException {
        check(recordId);
        records.put(recordId, copyOf(newData, offset, numBytes));
        save();
    }

    public synchronized byte[] getRecord(int recordId) throws RecordStoreException {
        byte[] data = check(recordId);
        return data.length == 0 ? null : data.clone();
    }

    /**
     * A closed store gives a plain RecordStoreException in this stub, where MIDP throws its
     * subclass RecordStoreNotOpenException.
     */
    private byte[] check(int recordId) throws RecordStoreException {
        if (openCount <= 0) {
            throw new RecordStoreException("not open: " + name);
        }
        byte[] data = records.get(recordId);
        if (data == null) {
            throw new InvalidRecordIDException("record " + recordId + " in " + name);
        }
        return data;
    }

    private static byte[] copyOf(byte[] data, int offset, int numBytes) {
        byte[] copy = new byte[numBytes];
        if (numBytes > 0) {
            System.arraycopy(data, offset, copy, 0, numBytes);
        }
        return copy;
    }

    private void load() throws RecordStoreException {
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                nextId = in.readInt();
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    int id = in.readInt();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    records.put(id, data);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RecordStoreException("cannot read " + name + ": " + e);
        }
    }

    private void save() throws RecordStoreException {
        try {
            file.getParentFile().mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
            try {
                out.writeInt(nextId);
                out.writeInt(records.size());
                for (Map.Entry<Integer, byte[]> e : records.entrySet()) {
                    out.writeInt(e.getKey());
                    out.writeInt(e.getValue().length);
                    out.write(e.getValue());
                }
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed");
            }
        } catch (IOException e) {
            throw new RecordStoreException("cannot write " + name + ": " + e);
        }
    }
}
