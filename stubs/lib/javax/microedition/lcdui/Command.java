/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): a MIDP command (label and type;
 * the priority orders nothing here) that a Displayable offers; Forms show theirs as buttons, and
 * the Activity fires the type-1 command on the Android BACK key.
 */
package javax.microedition.lcdui;

public class Command {

    private final String label;
    private final int commandType;

    public Command(String label, int commandType, int priority) {
        if (label == null) {
            throw new NullPointerException("label");
        }
        if (commandType < 1 || commandType > 8) {
            throw new IllegalArgumentException("command type " + commandType);
        }
        this.label = label;
        this.commandType = commandType;
    }

    public String getLabel() {
        return label;
    }

    public int getCommandType() {
        return commandType;
    }
}
