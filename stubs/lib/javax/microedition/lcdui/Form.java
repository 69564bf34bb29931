/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): a MIDP Form shown as the midpform
 * layout (a ScrollView holding a vertical LinearLayout): the title, the items' views in order,
 * then one button per command, which fires the command at the listener. commandComfirm() (a
 * bridge extension, spelt so) is the hook the IME "done" key of a TextField tagged 1 calls.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j2ab.android.lcdui.Toolkit;

import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

public class Form extends Displayable {

    private final ArrayList<Item> items = new ArrayList<Item>();
    private View view;
    private LinearLayout body;
    private TextView titleView;
    private LinearLayout buttons;

    public Form(String title) {
        setTitle(title);
    }

    /** Adds the item at the end and returns its index. */
    public int append(final Item item) {
        if (item.owner != null) {
            throw new IllegalStateException("item already in a form");
        }
        item.owner = this;
        final int index;
        synchronized (items) {
            items.add(item);
            index = items.size() - 1;
        }
        if (body != null) {
            MIDlet.runOnUiThread(new Runnable() {
                public void run() {
                    body.addView(item.createView(body.getContext(), MIDlet.getToolkit()), body.indexOfChild(buttons));
                }
            });
        }
        return index;
    }

    /** Called when the text entry is confirmed from the keyboard; does nothing by default. */
    public void commandComfirm() {
    }

    @Override
    public View getView() {
        if (view == null) {
            build();
        }
        return view;
    }

    @Override
    View createdView() {
        return view;
    }

    private void build() {
        Toolkit tk = MIDlet.getToolkit();
        Activity a = MIDlet.getHostActivity();
        View v = tk.inflate(tk.getResourceId("layout.midpform"));
        body = (LinearLayout) v.findViewById(tk.getResourceId("id.midpform_linearlayout"));
        titleView = new TextView(a);
        titleView.setTextSize(20);
        body.addView(titleView);
        synchronized (items) {
            for (Item item : items) {
                body.addView(item.createView(a, tk));
            }
        }
        buttons = new LinearLayout(a);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        body.addView(buttons);
        view = v;
        showTitle();
        showCommands();
    }

    private void showTitle() {
        String t = getTitle();
        titleView.setText(t == null ? "" : t);
        titleView.setVisibility(t == null || t.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void showCommands() {
        buttons.removeAllViews();
        for (final Command c : getCommands()) {
            Button b = new Button(buttons.getContext());
            b.setText(c.getLabel());
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    fire(c);
                }
            });
            buttons.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    void titleChanged() {
        if (titleView != null) {
            MIDlet.runOnUiThread(new Runnable() {
                public void run() {
                    showTitle();
                }
            });
        }
    }

    @Override
    void commandsChanged() {
        if (buttons != null) {
            MIDlet.runOnUiThread(new Runnable() {
                public void run() {
                    showCommands();
                }
            });
        }
    }
}
