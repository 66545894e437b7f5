package com.ixnelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixnelio.R;

/**
 * One input field with two uses: writing a message and searching GIFs. Each state keeps its own
 * text and hint, so switching to the search and back restores the message draft.
 */
public class AlterStateEditText extends EditText {

    public enum EditState {
        STATE_MESSAGE,
        STATE_SEARCH
    }

    private EditState mCurrentState = EditState.STATE_MESSAGE;
    private CharSequence mOtherStateText = "";

    public AlterStateEditText(Context context) {
        super(context);
    }

    public AlterStateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlterStateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditState getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(EditState state) {
        if (state == mCurrentState) return;
        mCurrentState = state;
        CharSequence text = getText().toString();
        setText(mOtherStateText);
        setSelection(length());
        mOtherStateText = text;
        setHint(state == EditState.STATE_SEARCH ? R.string.alter_state_hint_search : R.string.alter_state_hint_message);
    }
}
