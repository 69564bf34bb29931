/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): a label and a read-only text,
 * shown with the midpstringitem layout.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.j2ab.android.lcdui.Toolkit;

public class StringItem extends Item {

    private String text;

    public StringItem(String label, String text) {
        super(label);
        this.text = text;
    }

    @Override
    View createView(Context context, Toolkit tk) {
        View v = tk.inflate(tk.getResourceId("layout.midpstringitem"));
        TextView label = (TextView) v.findViewById(tk.getResourceId("id.midpstringitem_label"));
        TextView value = (TextView) v.findViewById(tk.getResourceId("id.midpstringitem_value"));
        showLabel(label);
        value.setText(text == null ? "" : text);
        return v;
    }
}
