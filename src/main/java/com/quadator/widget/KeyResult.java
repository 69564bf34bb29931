package com.quadator.widget;

/**
 * What a widget's key or touch handler reports for one tick. key says what happened and value
 * carries the index or position it concerns:
 * -1 nothing (KR_NONE), 1 back/cancel, 2 confirm/select, 3 moved up, 4 moved down, 5 second tap
 * on a grid item (use), 6 and 7 chat-page moves, 8 grid item being moved, 10 end of a list
 * reached (value = total), 11 scroll bar dragged (value = cursor).
 */
public class KeyResult {
    /** The one "nothing happened" result; a board that returns it stays open. */
    public static final KeyResult KR_NONE = new KeyResult(-1, 0);

    public byte key;
    public int value;

    public KeyResult(int key, int value) {
        this.key = (byte) key;
        this.value = value;
    }
}
