/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): a labelled choice of strings,
 * shown as an Android Spinner (the game uses the POPUP kind). For a single-choice group the
 * first appended entry starts selected.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.j2ab.android.lcdui.Toolkit;

import java.util.ArrayList;

public class ChoiceGroup extends Item {

    private static final int MULTIPLE = 2;

    private final int choiceType;
    private final ArrayList<String> strings = new ArrayList<String>();
    private volatile int selected = -1;

    public ChoiceGroup(String label, int choiceType) {
        super(label);
        if (choiceType < 1 || choiceType > 4 || choiceType == 3) {
            throw new IllegalArgumentException("choice type " + choiceType);
        }
        this.choiceType = choiceType;
    }

    /** Adds an entry (the image is not shown) and returns its index. */
    public int append(String stringPart, Image imagePart) {
        if (stringPart == null) {
            throw new NullPointerException();
        }
        synchronized (strings) {
            strings.add(stringPart);
            if (selected < 0 && choiceType != MULTIPLE) {
                selected = 0;
            }
            return strings.size() - 1;
        }
    }

    /** The selected entry, -1 if none (always -1 for a MULTIPLE group). */
    public int getSelectedIndex() {
        return choiceType == MULTIPLE ? -1 : selected;
    }

    @Override
    View createView(Context context, Toolkit tk) {
        LinearLayout box = labelledBox(context);
        Spinner spinner = new Spinner(context);
        ArrayAdapter<String> adapter;
        synchronized (strings) {
            adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>(strings));
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (selected >= 0) {
            spinner.setSelection(selected);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                selected = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        box.addView(spinner);
        return box;
    }
}
