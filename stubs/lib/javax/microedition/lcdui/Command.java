/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): a MIDP command (label, type,
 * priority) that a Displayable offers; Forms show theirs as buttons, and the Activity fires the
 * type-1 command on the Android BACK key.
 */
package javax.microedition.lcdui;

public class Command {

    private final String label;
    private final int commandType;
    private final int priority;

    public Command(String label, int commandType, int priority) {
        if (label == null) {
            throw new NullPointerException("label");
        }
        if (commandType < 1 || commandType > 8) {
            throw new IllegalArgumentException("command type " + commandType);
        }
        this.label = label;
        this.commandType = commandType;
        this.priority = priority;
    }

    public String getLabel() {
        return label;
    }

    public int getCommandType() {
        return commandType;
    }

    public int getPriority() {
        return priority;
    }
}
