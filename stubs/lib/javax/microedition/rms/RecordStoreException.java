/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): the MIDP record-store error.
 */
package javax.microedition.rms;

public class RecordStoreException extends Exception {

    public RecordStoreException(String message) {
        super(message);
    }
}
