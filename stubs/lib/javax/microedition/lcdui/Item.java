/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): a MIDP Form item. Each item
 * builds its Android view (on the UI thread) when its Form's view is built.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;

import com.j2ab.android.lcdui.Toolkit;

public abstract class Item {

    private String label;
    /** The Form the item was appended to. */
    Form owner;

    Item(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Builds the item's view. */
    abstract View createView(Context context, Toolkit toolkit);
}
