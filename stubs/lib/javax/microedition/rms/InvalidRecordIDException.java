/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): thrown for a record id that the
 * store does not hold.
 */
package javax.microedition.rms;

public class InvalidRecordIDException extends RecordStoreException {

    public InvalidRecordIDException(String message) {
        super(message);
    }
}
