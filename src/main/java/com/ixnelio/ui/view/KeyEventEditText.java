/*
 * Adds backspace reporting to an EditText by wrapping the input connection the keyboard uses. When
 * a listener is set, a backspace key-down deletes the selection or the character before the caret
 * itself and notifies the listener. On empty text it notifies the listener and still passes the
 * key on to the editor.
 */
package com.ixnelio.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class KeyEventEditText extends EditText {

    private BackspaceListener listener;

    public KeyEventEditText(Context context) {
        super(context);
    }

    public KeyEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper is mutable, so the editor can still update its target connection.
        return new KeyEventInputConnection(super.onCreateInputConnection(outAttrs),
                true);
    }

    public void setListener(BackspaceListener backspaceListener) {
        listener = backspaceListener;
    }

    public void clearListener() {
        listener = null;
    }

    public boolean isEmpty() {
        // Whitespace-only text counts as empty.
        return getText().toString().trim().length() == 0;
    }

    private class KeyEventInputConnection extends InputConnectionWrapper {
        public KeyEventInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only key-down is handled, so one press reports once; without a listener every key
            // goes straight through unchanged.
            if (event.getAction() == KeyEvent.ACTION_DOWN && listener != null) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DEL:
                        String text = getText().toString();
                        if (text.length() > 0) {
                            // The character before the caret (or the selected text) is removed
                            // here and the event is consumed, so the editor does not act on it too.
                            int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
                            // Clamping to 0 covers selection indices of -1, and min/max order them
                            // when the selection was made backwards.
                            int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
                            // With text "abc" and the caret at 3, start becomes 2 and "c" is
                            // deleted; with "bc" selected (1 to 3), both characters go and start
                            // is not moved.
                            if (start == end && start > 0) {
                                start--;
                            }
                            getText().delete(start, end);
                            listener.onBackspace();
                            return true;
                        }
                        // On empty text the listener still hears the backspace, letting it react
                        // when there is nothing left to delete.
                        listener.onBackspace();
                        break;
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    public interface BackspaceListener {
        void onBackspace();
    }
}
