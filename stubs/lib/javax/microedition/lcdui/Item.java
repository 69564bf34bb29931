/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): a MIDP Form item. Each item
 * builds its Android view (on the UI thread) when its Form's view is built.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j2ab.android.lcdui.Toolkit;

public abstract class Item {

    private final String label;
    /** The Form the item was appended to. */
    Form owner;

    Item(String label) {
        this.label = label;
    }

    /** Builds the item's view. */
    abstract View createView(Context context, Toolkit toolkit);

    /** A vertical box holding the label first, when there is one. */
    LinearLayout labelledBox(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (label != null && label.length() > 0) {
            TextView t = new TextView(context);
            t.setText(label);
            box.addView(t);
        }
        return box;
    }

    /** Shows the label in a layout's label view, which is hidden when there is no label. */
    void showLabel(TextView view) {
        view.setText(label == null ? "" : label);
        view.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
