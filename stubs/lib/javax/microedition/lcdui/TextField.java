/*
 * Stand-in for the J2ME bridge (javax.microedition on Android): an editable text of at most
 * maxSize characters, shown as a label over an Android EditText. The text and caret live here and
 * follow the EditText; setString/insert refuse text longer than maxSize with
 * IllegalArgumentException. Constraints: NUMERIC (2), PHONENUMBER (3) and DECIMAL (5) pick a
 * number keyboard, PASSWORD (0x10000) hides the text; any other value (the game passes 2048) is
 * plain text. setTag(1) (a bridge extension) makes the keyboard's "done" key call the Form's
 * commandComfirm().
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j2ab.android.lcdui.Toolkit;

import javax.microedition.midlet.MIDlet;

public class TextField extends Item {

    private static final int NUMERIC = 2;
    private static final int PHONENUMBER = 3;
    private static final int DECIMAL = 5;
    private static final int PASSWORD = 0x10000;

    private final int maxSize;
    private final int constraints;
    private volatile String text = "";
    private volatile int caret;
    private int tag;
    private EditText edit;
    private boolean updating;

    /**
     * Any constraints value is accepted here, unlike MIDP's TextField, which throws
     * IllegalArgumentException for a constraints value it does not define.
     */
    public TextField(String label, String text, int maxSize, int constraints) {
        super(label);
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize " + maxSize);
        }
        this.maxSize = maxSize;
        this.constraints = constraints;
        setString(text);
    }

    public String getString() {
        return text;
    }

    public void setString(String s) {
        if (s == null) {
            s = "";
        }
        // Only the length is checked in this stub. MIDP also throws IllegalArgumentException when
        // the text breaks the constraints, such as letters in a NUMERIC field.
        if (s.length() > maxSize) {
            throw new IllegalArgumentException("text longer than " + maxSize);
        }
        text = s;
        caret = s.length();
        showText();
    }

    /** Inserts src before position (clamped to the text). */
    public void insert(String src, int position) {
        String t = text;
        int pos = Math.max(0, Math.min(position, t.length()));
        String s = t.substring(0, pos) + src + t.substring(pos);
        // As in setString, only the length is checked here. MIDP also rejects an insert whose
        // result breaks the constraints.
        if (s.length() > maxSize) {
            throw new IllegalArgumentException("text longer than " + maxSize);
        }
        text = s;
        caret = pos + src.length();
        showText();
    }

    public int getCaretPosition() {
        return caret;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    private void showText() {
        if (edit != null) {
            MIDlet.runOnUiThread(new Runnable() {
                public void run() {
                    updating = true;
                    edit.setText(text);
                    edit.setSelection(Math.min(caret, edit.length()));
                    updating = false;
                }
            });
        }
    }

    @Override
    View createView(Context context, Toolkit tk) {
        LinearLayout box = labelledBox(context);
        EditText e = new EditText(context) {
            @Override
            protected void onSelectionChanged(int selStart, int selEnd) {
                super.onSelectionChanged(selStart, selEnd);
                if (!updating) {
                    caret = selEnd;
                }
            }
        };
        int type = constraints & 0xFFFF;
        int input;
        if (type == NUMERIC) {
            input = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
        } else if (type == DECIMAL) {
            input = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        } else if (type == PHONENUMBER) {
            input = InputType.TYPE_CLASS_PHONE;
        } else {
            input = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
        if ((constraints & PASSWORD) != 0) {
            input |= type == NUMERIC ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        e.setInputType(input);
        e.setSingleLine(true);
        e.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxSize)});
        e.setText(text);
        e.setSelection(Math.min(caret, e.length()));
        e.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!updating) {
                    text = s.toString();
                }
            }
        });
        if (tag == 1) {
            e.setImeOptions(EditorInfo.IME_ACTION_DONE);
            e.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean done = actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN);
                    if (done && owner != null) {
                        owner.commandComfirm();
                    }
                    return done;
                }
            });
        }
        edit = e;
        box.addView(e);
        return box;
    }
}
