/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): receives the commands of a
 * Displayable.
 */
package javax.microedition.lcdui;

public interface CommandListener {

    void commandAction(Command c, Displayable d);
}
