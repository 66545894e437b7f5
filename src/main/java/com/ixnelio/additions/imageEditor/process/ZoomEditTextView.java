/*
 * Emoji-capable two-line edit text that switches between two layouts, with the current one tracked
 * in an ObservableEnumHolder. SMALL_EDITED is a full-width strip of SMALL_STATE_HEIGHT placed just
 * above the keyboard for typing. BIG is centered, wrap-content text twice BIG_STATE_HEIGHT tall,
 * moved back to the saved translation. Requests to show or hide the keyboard go out through
 * IOnActionListener, and the host reports the keyboard back through onShowKeyboard and
 * onKeyboardHide, which record the visible height used to place the strip. The layout switches are
 * posted to the view's queue and cast the layout params to RelativeLayout's, so the view needs a
 * RelativeLayout parent.
 */
package com.ixnelio.additions.imageEditor.process;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.util.ObservableEnumHolder;
import com.ixnelio.util.PropertyChangeLogger;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import github.ankushsachdeva.emojicon.EmojiconEditText;

public class ZoomEditTextView extends EmojiconEditText {

    private TextView.OnEditorActionListener mOnDoneAction;
    private ObservableEnumHolder etState;
    private IOnActionListener mListener;

    /**
     * Tracks the keyboard as requested by this view. It is set only by showKeyboard and
     * hideKeyboard, not by the keyboard callbacks.
     */
    private boolean isOpened = false;

    /**
     * Visible height above the keyboard from the last onShowKeyboard call, reset to 0 by
     * onKeyboardHide.
     */
    private int mParentHeight;
    /**
     * Pixel sizes read from dimension resources when the view is constructed, truncated to int.
     */
    private int SMALL_STATE_HEIGHT = (int) getResources().getDimension(R.dimen.emoji_small);
    private int BIG_STATE_HEIGHT = (int) getResources().getDimension(R.dimen.emoji_big);
    /**
     * Subtracted from the translationY passed to setSmallEditedState(float).
     */
    private int mDelta = 0;
    /**
     * Saved position that setBigState restores. A saved Y of 0 makes setBigState compute a
     * centered Y instead.
     */
    private float mTranslationY = 0f;
    private float mTranslationX;


    public ZoomEditTextView(Context context) {
        super(context, null, 0);
        init();
    }

    public ZoomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public void setDelta(int delta) {
        mDelta = delta;
    }

    public ObservableEnumHolder.EditState getState() {
        return etState.getState();
    }

    private void setSelectionToText() {
        // Runs 50 ms later and puts the cursor after the trimmed text, so for "hi  " the selection
        // is 2.
        postDelayed(() -> {
            String text = getText().toString().trim();
            Logger.warn("text[" + text + "]", LogTag.text_edit);
            if (!text.isEmpty()) {
                setCursorVisible(true);
                setSelection(text.length());
            }
        }, 50);
    }

    public void savePosition() {
        mTranslationY = getTranslationY();
        mTranslationX = getTranslationX();
    }

    public void showKeyboard() {
        if (mListener != null) {
            mListener.forShowKeyboard();
        }

        isOpened = true;
    }

    public void hideKeyboard() {
        if (mListener != null) {
            mListener.forHideKeyboard();
        }

        isOpened = false;
        requestFocus();
    }

    public void setState(ObservableEnumHolder.EditState state) {
        etState.setState(state);
    }

    public boolean isEntry(int x, int y) {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        return rect.contains(x, y);
    }

    private void enableEditing() {
        requestFocusFromTouch();
        setEnabled(true);
        setCursorVisible(true);
    }

    private void disableEdits() {
        requestFocus();
        setEnabled(false);
        setCursorVisible(false);
    }

    public void onShowKeyboard(int keyboardHeight, final int elseVisibleHeight) {
        // Stores the height, then after 333 ms moves the view so its bottom meets the top of the
        // keyboard. For example, elseVisibleHeight 1200 and a height of 100 give translationY
        // 1100.
        mParentHeight = elseVisibleHeight;

        Logger.verbose("keyboardHeight = " + keyboardHeight + ";" + " elseVisibleHeight = " + elseVisibleHeight, LogTag.photo);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setTranslationY(elseVisibleHeight - getHeight());
                enableEditing();
            }
        }, 333L);
    }

    public void onKeyboardHide() {
        mParentHeight = 0;

        // Any state other than BIG, including the initial NONE, switches to BIG. Hiding the
        // keyboard while already in BIG only clears the height.
        if (getState() != ObservableEnumHolder.EditState.BIG) {
            setBigState();
        }
    }

    public void setListener(IOnActionListener listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }

    private void init() {
        etState = new ObservableEnumHolder();
        etState.setState(ObservableEnumHolder.EditState.NONE);
        etState.addListener(new PropertyChangeLogger());

        // Done, Search and an Enter key-down all count as the done action and are consumed. Only
        // in SMALL_EDITED do they switch to BIG and hide the keyboard.
        mOnDoneAction = (v, actionId, event) -> {
            Logger.warn("mOnDoneAction [" + etState.getState() + "]", LogTag.text_edit);

            boolean result = false;

            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    ) {

                result = true;
                switch (etState.getState()) {
                    case SMALL_EDITED:
                        setBigState();
                        hideKeyboard();

                        break;
                    default:
                        break;
                }

            }

            return result;
        };

        setOnEditorActionListener(mOnDoneAction);
        setInputType(InputType.TYPE_CLASS_TEXT);
        setTypeface(null, Typeface.NORMAL);

        // The text is fixed at two lines, and setBigState applies the same settings again.
        setSingleLine(false);
        setMaxLines(2);
        setLines(2);
    }

    public void setSmallEditedState(float translationY) {
        // The value is truncated before the delta is subtracted. For example, 500.7 with a delta
        // of 20 gives 480.
        mTranslationY = (int) translationY - mDelta;

        setTranslationY(mTranslationY);
        setSmallEditedState();
    }

    @SuppressLint("RtlHardcoded")
    public void setSmallEditedState() {
        post(() -> {
            // The position is saved before X is reset to 0, so setBigState can restore the spot
            // the text had before editing.
            savePosition();

            // The text is held aside, cleared while the layout and emoji size change, and set back
            // afterwards.
            Editable text = getText();

            setText("");
            Logger.warn("setSmallEditedState -> Keyboard isOpened = " + isOpened +
                    "; mParentHeight = " + mParentHeight + " getHeight=" + getHeight(), LogTag.text_edit);

            setState(ObservableEnumHolder.EditState.SMALL_EDITED);
            setTranslationX(0);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = SMALL_STATE_HEIGHT;

            setLayoutParams(lp);
            setBackgroundColor(getResources().getColor(R.color.transparent));
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            setVisibility(View.VISIBLE);
            setEnabled(true);

            setOnEditorActionListener(mOnDoneAction);

            setSelectionToText();
            // Emoji in the strip are drawn at half its height.
            setEmojiconSize(SMALL_STATE_HEIGHT / 2);
            invalidate();
            requestFocus();

            setText(text);

            // If the keyboard has not been requested yet, the listener is asked to show it, and
            // onShowKeyboard places the strip later. If it is already open, the strip is placed
            // directly above it after 333 ms, using the stored mParentHeight.
            if (!isOpened) {
                showKeyboard();
            } else {
                postDelayed(() -> {
                    setTranslationX(0);
                    setTranslationY(mParentHeight - SMALL_STATE_HEIGHT);

                    enableEditing();
                }, 333L);
            }
        });
    }

    public void setBigState() {
        post(() -> {
            Logger.warn("setSmallToBigState -> " +
                    "Keyboard isOpened = " + isOpened +
                    "mParentHeight = " + mParentHeight +
                    " getHeight=" + getHeight(), LogTag.text_edit);

            setState(ObservableEnumHolder.EditState.BIG);

            setSingleLine(false);
            setMaxLines(2);
            setLines(2);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();

            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // The height is twice BIG_STATE_HEIGHT to fit both lines at the emoji size set below.
            lp.height = BIG_STATE_HEIGHT * 2;

            setLayoutParams(lp);

            setGravity(Gravity.CENTER);
            clearFocus();
            setBackgroundColor(getResources().getColor(R.color.transparent));
            setEmojiconSize(BIG_STATE_HEIGHT);
            invalidate();

            if (isOpened) {
                // hideKeyboard calls requestFocus, so focus is requested again after the
                // clearFocus above.
                hideKeyboard();
            }

            setTranslationX(mTranslationX);
            // With no saved Y, the view is placed above the screen's middle. For example, a screen
            // height of 2000 and BIG_STATE_HEIGHT 60 give 1000 - 120 = 880.
            setTranslationY(mTranslationY == 0
                    ? ScreenUtils.getScreenHeight(getContext()) / 2.0F - BIG_STATE_HEIGHT * 2
                    : mTranslationY);
        });
    }

    /**
     * Implemented by the host, which shows or hides the soft keyboard when these are called.
     */
    public interface IOnActionListener {
        void forShowKeyboard();

        void forHideKeyboard();
    }
}
