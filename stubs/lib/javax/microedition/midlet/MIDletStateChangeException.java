/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): the MIDP exception a MIDlet may
 * throw from startApp/destroyApp to refuse a state change.
 */
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {

    public MIDletStateChangeException(String s) {
        super(s);
    }
}
