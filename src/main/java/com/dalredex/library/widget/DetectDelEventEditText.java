/*
 * Reports presses of backspace to one listener, before the text changes. Hardware keys, and key
 * events a keyboard sends through the input connection, are caught in onKeyDown. Soft-keyboard
 * deletions that come through deleteSurroundingText are caught by a wrapper around the editor's
 * input connection.
 */
package com.dalredex.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports the delete key, from hardware keys and soft keyboards alike, before the
 * deletion is applied.
 */
public class DetectDelEventEditText extends AppCompatEditText {

    public interface OnDelKeyEventListener {
        void onDeleteClick();
    }

    private OnDelKeyEventListener delKeyEventListener;

    public DetectDelEventEditText(Context context) {
        super(context);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        this.delKeyEventListener = listener;
    }

    private void notifyDelete() {
        if (delKeyEventListener != null) {
            delKeyEventListener.onDeleteClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only KEYCODE_DEL, the backspace key, is reported; forward delete has a different key
        // code and passes through silently.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // The listener runs before super handles the key, so the text it sees still holds the
            // character about to go.
            notifyDelete();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        // When the editor offers no input connection, none is wrapped and no soft-keyboard deletes
        // can be seen.
        if (target == null) return null;
        // Soft keyboards usually delete through deleteSurroundingText instead of key events; key
        // events sent through the connection reach onKeyDown and are reported there.
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only a one-character backward delete is reported. A call such as (3, 0), which
                // removes three characters, or (0, 1), which deletes forward, reaches the editor
                // without a notification.
                if (beforeLength == 1 && afterLength == 0) {
                    notifyDelete();
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
