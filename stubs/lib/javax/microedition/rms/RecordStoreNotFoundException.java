/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): thrown when a record store that
 * must exist does not.
 */
package javax.microedition.rms;

public class RecordStoreNotFoundException extends RecordStoreException {

    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
