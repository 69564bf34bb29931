/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): something Display.setCurrent can
 * show. Each Displayable is shown as the Android View that getView() returns (a bridge
 * extension); it keeps its title, its commands and their listener (getCommands and
 * getCommandListener are bridge extensions the Activity uses for the BACK key).
 */
package javax.microedition.lcdui;

import android.view.View;

import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

public abstract class Displayable {

    private final ArrayList<Command> commands = new ArrayList<Command>();
    private CommandListener listener;
    private String title;

    Displayable() {
    }

    /** The Android view showing this Displayable (created on first call). */
    public abstract View getView();

    /** The view if getView() has created it, else null. */
    abstract View createdView();

    public void addCommand(Command cmd) {
        if (cmd == null) {
            throw new NullPointerException();
        }
        synchronized (commands) {
            if (commands.contains(cmd)) {
                return;
            }
            commands.add(cmd);
        }
        commandsChanged();
    }

    /** The commands in the order they were added. */
    public Command[] getCommands() {
        synchronized (commands) {
            return commands.toArray(new Command[commands.size()]);
        }
    }

    public void setCommandListener(CommandListener l) {
        listener = l;
    }

    public CommandListener getCommandListener() {
        return listener;
    }

    public void setTitle(String s) {
        title = s;
        titleChanged();
    }

    public String getTitle() {
        return title;
    }

    /** Width of the area shown: the view's once laid out, before that the Toolkit's screen. */
    public int getWidth() {
        View v = createdView();
        if (v != null && v.getWidth() > 0) {
            return v.getWidth();
        }
        return MIDlet.getToolkit() != null ? MIDlet.getToolkit().getScreenWidth() : 0;
    }

    public int getHeight() {
        View v = createdView();
        if (v != null && v.getHeight() > 0) {
            return v.getHeight();
        }
        return MIDlet.getToolkit() != null ? MIDlet.getToolkit().getScreenHeight() : 0;
    }

    protected void sizeChanged(int w, int h) {
    }

    void commandsChanged() {
    }

    void titleChanged() {
    }

    /** Called on the UI thread when Display makes this current / replaces it. */
    void shown() {
    }

    void hidden() {
    }

    /** Fires cmd at the listener, if there is one. */
    void fire(Command cmd) {
        CommandListener l = listener;
        if (l != null) {
            l.commandAction(cmd, this);
        }
    }
}
