/*
 * An emoji-capable edit field that switches between a big layout (centred, content width, two
 * lines at the large emoji size, placed at a saved or default position) and a small edited layout
 * (full width, pinned just above the keyboard). The current mode lives in an ObservableEnumHolder
 * watched by a PropertyChangeLogger, and the enter or done handler turns SMALL_EDITED back into
 * BIG. Keyboard visibility is tracked in isOpened, and an optional IOnActionListener is asked to
 * show or hide the keyboard. The host reports keyboard events through onShowKeyboard and
 * onKeyboardHide. Most layout changes are posted to run later on the view's UI thread, some after
 * a 333 ms delay.
 */
package com.ixnelio.fragment.photo;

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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.util.ObservableEnumHolder;
import com.ixnelio.util.ObservableEnumHolder.EditState;
import com.ixnelio.util.PropertyChangeLogger;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import github.ankushsachdeva.emojicon.EmojiconEditText;

public class ZoomEditTextView extends EmojiconEditText {

    private boolean isOpened = false; // true while the keyboard is shown
    /**
     * Position that setBigState restores; a zero mTranslationY means nothing is saved, and
     * setBigState then computes a default height.
     */
    private float mTranslationY;
    private float mTranslationX;
    /**
     * Height of the area still visible above the keyboard, set by onShowKeyboard and reset to 0 by
     * onKeyboardHide; the small layout is pinned at this height minus SMALL_STATE_HEIGHT.
     */
    private int mParentHeight;
    /**
     * Pixel heights read from dimension resources in init; the big layout is twice
     * BIG_STATE_HEIGHT tall to fit its two lines.
     */
    private int SMALL_STATE_HEIGHT;
    private int BIG_STATE_HEIGHT;
    
    private IOnActionListener mListener;
    
    private TextView.OnEditorActionListener mOnDoneAction;
	private ObservableEnumHolder etState;
    
    public ZoomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public ZoomEditTextView(Context context) {
        super(context, null, 0);
        init();
    }
    
    
    public ObservableEnumHolder.EditState getState() {
		return etState.getState();
	}
    
    /**
     * Runs 50 ms later and puts the cursor at the length of the trimmed text, so "hi " gets index
     * 2, before the trailing space; empty or whitespace-only text leaves the cursor unchanged.
     */
    private void setSelectionToText() {
    	 this.postDelayed(new Runnable() {


			 @Override
			 public void run() {
				 String text = getText().toString().trim();
		    	 Logger.warn("text["+text+"]", LogTag.text_edit);
		    	 if(!text.isEmpty()) {
		    		setCursorVisible(true);
		    	 	setSelection(text.length());
		    	 }
			 }

		 }, 50L);
    }
    
    

    
	public void savePosition() {
    	mTranslationY = this.getTranslationY();
    	mTranslationX = this.getTranslationX();
    }
    
    /**
     * isOpened becomes true even when no listener is set, so later state changes treat the
     * keyboard as shown.
     */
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

    /** returns true if the given coordinates lies in the view */
    public boolean isEntry(int x, int y) {
        // x and y must use the same global coordinates that getGlobalVisibleRect fills in; a view
        // with nothing visible gives an empty rect, for which contains returns false.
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

    /**
     * After 333 ms the bottom edge is placed at the visible height, e.g. visible 1200 and view
     * height 150 give translationY 1050; editing and the cursor are then enabled.
     */
    public void onShowKeyboard(final int keyboardHeight, final int elseVisibleHeight) {
        mParentHeight = elseVisibleHeight;
        postDelayed(new Runnable() {
            @Override
            public void run() {
            	setTranslationY(elseVisibleHeight - getHeight());
            	enableEditing(); // turn on cursor on keyboard opening.
            }
        }, 333);
    }

    public void onKeyboardHide() {
    	mParentHeight = 0;
    	// Any state other than BIG, including NONE, is switched to the big layout when the
    	// keyboard goes away.
    	if(this.getState() != EditState.BIG) {
    		this.setBigState();
    	}
    }

    public void setListener(IOnActionListener listener) {
        this.mListener = listener;
    }

    public void removeListener() {
        this.mListener = null;
    }

    private void init() {
    	this.SMALL_STATE_HEIGHT = (int) getResources().getDimension(R.dimen.emoji_small);
    	this.BIG_STATE_HEIGHT = (int) getResources().getDimension(R.dimen.emoji_big);
    	mTranslationY = 0f;
    	
    	// The state starts as NONE, so the first call to onKeyboardHide or setBigState moves it to
    	// BIG.
    	this.etState = new ObservableEnumHolder();
    	this.etState.setState(EditState.NONE);
    	PropertyChangeLogger listener = new PropertyChangeLogger();
		this.etState.addListener(listener);
    	
    	this.mOnDoneAction = new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				
				Logger.warn("mOnDoneAction [" + ZoomEditTextView.this.etState.getState() + "]", LogTag.text_edit);
				
				 // Search, done, or an Enter key-down are consumed (true) in every state, but only
				 // SMALL_EDITED reacts by going big and hiding the keyboard.
				 if (actionId == EditorInfo.IME_ACTION_SEARCH ||
					 actionId == EditorInfo.IME_ACTION_DONE || 
					 (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					   
					 switch (ZoomEditTextView.this.etState.getState()) {
					 	case SMALL_EDITED: {
							setBigState();
							hideKeyboard();
							break;
						}
					 	default: break;
	
					 }
					 
				 	return true;
				 }
				 return false;
			}
        };
        
        setOnEditorActionListener(mOnDoneAction);
        setInputType(InputType.TYPE_CLASS_TEXT);
        setTypeface(null, Typeface.NORMAL);
        setSingleLine(false);
        setMaxLines(2);
        setLines(2);
    }
    
   
    
	public void setSmallEditedState(float translationY) {
		// The int cast drops the fraction before storing, e.g. 120.7 becomes 120.
		mTranslationY = (int)translationY;
    	setTranslationY(mTranslationY);
		setSmallEditedState();
	}

    @SuppressLint("RtlHardcoded")
	public void setSmallEditedState() {
		ZoomEditTextView.this.post(new Runnable() {

			@SuppressLint("RtlHardcoded")
			@Override
			public void run() {
				// The current position is saved before translationX is zeroed, so a later
				// setBigState can put the view back there.
				savePosition();
				// The Editable taken here is set back only after the layout, gravity and emoji
				// size changes, leaving the field empty while they are applied.
				Editable editable = getText();
				setText("");
        		Logger.warn("setSmallEditedState -> Keyboard isOpened = " + isOpened+ "mParentHeight = " + mParentHeight+ " getHeight=" + getHeight(), LogTag.text_edit);
        		setState(EditState.SMALL_EDITED);
        		setTranslationX(0);
        		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) getLayoutParams();
        		parms.width = LayoutParams.MATCH_PARENT;
        		parms.height = SMALL_STATE_HEIGHT;
        		setLayoutParams(parms);
        		setBackgroundColor(getResources().getColor(R.color.transparent));
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                setVisibility(View.VISIBLE);
                setEnabled(true);
                setOnEditorActionListener(mOnDoneAction);
        		setSelectionToText();
        		setEmojiconSize(SMALL_STATE_HEIGHT / 2);
                invalidate();
                requestFocus();
                
                setText(editable);
        		// With the keyboard closed, the listener is asked to open it, and onShowKeyboard
        		// then positions the view; with it already open, the view is pinned after 333 ms,
        		// e.g. mParentHeight 1200 and SMALL_STATE_HEIGHT 100 give translationY 1100.
        		if (!isOpened) {
        			showKeyboard();
        		}
	            else {
	            	ZoomEditTextView.this.postDelayed(new Runnable() {
	            		
	                    @Override
	                    public void run() {
	                    	setTranslationX(0);
	                    	setTranslationY(mParentHeight - SMALL_STATE_HEIGHT);
	                    	enableEditing(); // turn on cursor on keyboard opening.
	                    }
	                }, 333);
	            }
			}
		});
	}
    
    public void setBigState() {
    	ZoomEditTextView.this.post(new Runnable() {

			@Override
			public void run() {
				Logger.warn("setSmallToBigState -> Keyboard isOpened = " + isOpened+ "mParentHeight = " + mParentHeight+ " getHeight=" + getHeight(), LogTag.text_edit);
	            setState(EditState.BIG);
	            setSingleLine(false);
	            setMaxLines(2);
	            setLines(2);
	            RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) getLayoutParams();
	            parms.width = LayoutParams.WRAP_CONTENT;
	            parms.height = BIG_STATE_HEIGHT * 2;
	            setLayoutParams(parms);
	            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	            clearFocus();
	            setBackgroundColor(getResources().getColor(R.color.transparent));
	            setEmojiconSize(BIG_STATE_HEIGHT);
	            invalidate();
	            // Hiding the keyboard also sets isOpened to false and calls requestFocus right
	            // after the clearFocus above.
	            if (isOpened) {
	            	hideKeyboard();
	            }
	            setTranslationX(mTranslationX);
	            // With no saved position the top sits two big heights above mid-screen, e.g.
	            // screen height 1920 and BIG_STATE_HEIGHT 80 give 960 − 160 = 800.
	            setTranslationY(mTranslationY != 0 
	            		? mTranslationY 
	            		: (ScreenUtils.getScreenHeight(getContext())/2.0F) - BIG_STATE_HEIGHT * 2);
			}
		});
    }

    /**
     * Callbacks through which the view asks its host to show or hide the soft keyboard.
     */
    public interface IOnActionListener {
        public void forShowKeyboard();

        public void forHideKeyboard();
    }
}
