/*
 * Runs a photo editing screen: the picture is shown in a slider, the user can paint coloured
 * strokes over it and type emoji text, and the result is captured as one image that is saved or
 * handed back to the host PhotoActivity. onViewCreated binds the views, loads the images, then
 * wires every listener in initUI. Taps and drags come in through the TouchView interceptor, the
 * gesture detector and onTouchEvent, and they move the text view between its NONE, BIG and
 * SMALL_EDITED states. In drawing mode, vCapture holds a stack of DrawView children, each drawing
 * in one colour, and the topmost one takes the next stroke. Each finished stroke adds a colour
 * chip to lUndo, and undoDraw removes one chip together with one finished stroke.
 */
package com.ixnelio.fragment.photo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.helper.BitmapSaver;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.ui.view.DrawView;
import com.ixnelio.ui.view.KBFrameLayout;
import com.ixnelio.ui.view.LineColorPicker;
import com.ixnelio.ui.view.OffsetPageSlider;
import com.ixnelio.ui.view.TouchView;
import com.ixnelio.util.ObservableEnumHolder;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.makeramen.roundedimageview.RoundedImageView;

import github.ankushsachdeva.emojicon.EmojiconSpan;
import github.ankushsachdeva.emojicon.EmojiconsPopup;

import java.io.File;

/**
 * Implements the gesture and touch listener interfaces. onSingleTapUp, onTouchEvent and onFingerUp
 * are the callbacks they receive.
 */
public class ImageProcessFragment extends Fragment implements CustomGestureListener, TouchListener {

    /**
     * Duration in milliseconds of the fade that hides the controls when a stroke starts and shows
     * them again when it ends.
     */
    public static final int DURATION_ANIM_ON_DRAW = 300;
    /**
     * default action color
     */
    private static final int START_COLOR_DECIMAL = App.getInstance().getResources().getColor(R.color.main_purple);
    /**
     * Both tint colours are read through the App singleton when this class is loaded, so App must
     * be initialised before the class is first used. This one tints the unselected draw icon.
     */
    private static final int START_COLOR_DECIMAL_NOT_SELECTED = App.getInstance().getResources().getColor(R.color.white);
    /**
     * Upper limit on EmojiconSpan entries in the text. Emoji clicks past this count are ignored.
     */
    public static final int MAX_EMOJ = 10;
    /**
     * Movement in pixels, on either axis, between ACTION_DOWN and a later ACTION_MOVE that turns a
     * touch from a click into a drag.
     */
    public static final float SCROLL_THRESHOLD = 40;
    private static final int DURATION = 300;
    /**
     * Argument key under which getInstance stores the absolute path of the photo file.
     */
    private static final String FILE = "photo_file";
    /**
     * Colour given to each new DrawView. It starts from R.color.start_color and changes only when
     * a finger is lifted from the colour picker.
     */
    private int currentDrawColor;
    private ImageView ivSource;
    private RelativeLayout vCapture;
    private RelativeLayout mBottomControlsContainer;
    private RelativeLayout lUndo;
    View btnSend;
    /**
     * True while drawing mode is on. checkDrawUIState reads it to pick which of the two draw icon
     * containers is shown.
     */
    private boolean drawStarted = false;
    /**
     * When set, onFingerUp clears it and enables the slider again. ACTION_UP in onTouchEvent also
     * clears it.
     */
    private boolean dragStarted = false;
    private View mParentView;
    private View btnBack;
    private View btnDownload;
    private ImageView btnDraw;
    private ImageView btnDrawSelected;
    private View btnDrawWrap;
    private View drawContainer;
    private View drawContainerSelected;
    private View drawContainerWrapper;
    /**
     * The DrawView that receives the next stroke. It is replaced after every finished stroke and
     * on every colour picker release.
     */
    private DrawView currentDrawView;
    private LineColorPicker mLineColorPicker;
    private OffsetPageSlider sliderView;
    private View mPhotoWrapper;
    Button mBtnTextChange;
    ZoomEditTextView mDragTextView;
    private TouchView mTouchInterceptor;
    /**
     * Save the position of the action down event.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Set on ACTION_DOWN and cleared once movement passes SCROLL_THRESHOLD. ACTION_UP treats the
     * touch as a click only while it is still set.
     */
    private boolean isOnClick;
    EmojiconsPopup mEmojiconsPopup;
    /**
     * Changed only by mDragTextListener. It keeps a repeated show or hide request from opening or
     * dismissing the emoji popup twice.
     */
    boolean mKeyBoardOpen;
    /**
     * Bound to the looper of the thread that constructs the fragment. It is used for the 333 ms
     * delayed posts below.
     */
    Handler mHandler = new Handler();

    /**
     * Only the file path goes into the arguments. generatePagerFromImages later decodes the first
     * image from it.
     */
    public static ImageProcessFragment getInstance(File file) {
        ImageProcessFragment fragment = new ImageProcessFragment();
        Bundle arguments = new Bundle();
        arguments.putString(FILE, file.getAbsolutePath());
        fragment.setArguments(arguments);
        return fragment;
    }

    public EmojiconsPopup getEmojiconsPopup() {
        return mEmojiconsPopup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate. It relies on the fragment already being attached, so
        // getActivity is not null here.
        currentDrawColor = getActivity().getResources().getColor(R.color.start_color);
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mParentView = inflater.inflate(
                R.layout.fragment_image_process, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every lookup goes through mParentView, the view inflated in onCreateView.
        ivSource = (ImageView) mParentView.findViewById(R.id.ivSource);

        vCapture = (RelativeLayout) mParentView.findViewById(R.id.vCapture);
        mPhotoWrapper = mParentView.findViewById(R.id.photo_wrapper);

        btnBack = mParentView.findViewById(R.id.btnBack);
        // The back button starts fully transparent. onResume fades it in.
        btnBack.setAlpha(0);
        btnSend = mParentView.findViewById(R.id.btnSend);
        btnDownload = mParentView.findViewById(R.id.btnDownload);

        mBottomControlsContainer = (RelativeLayout) mParentView.findViewById(R.id.lBottom);

        btnDraw = (ImageView) mParentView.findViewById(R.id.btnDraw);
        // btnDrawWrap and drawContainer below look up the same id, so they hold the same view.
        // Both hideAllForDraw and checkDrawUIState change its visibility.
        btnDrawWrap = mParentView.findViewById(R.id.drawContainer);
        drawContainerWrapper = mParentView.findViewById(R.id.drawContainerWrapper);
        btnDrawSelected = (ImageView) mParentView.findViewById(R.id.btnDrawSelected);
        drawContainerSelected = mParentView.findViewById(R.id.drawContainerSelected);
        drawContainer = mParentView.findViewById(R.id.drawContainer);
        mLineColorPicker = (LineColorPicker) mParentView.findViewById(R.id.picker);
        mBtnTextChange = (Button) mParentView.findViewById(R.id.btnText);
        mBtnTextChange.setSelected(false);
        lUndo = (RelativeLayout) mParentView.findViewById(R.id.lUndo);

        sliderView = (OffsetPageSlider) mParentView.findViewById(R.id.sliderView);
        mDragTextView = (ZoomEditTextView) mParentView.findViewById(R.id.edit);
        mTouchInterceptor = (TouchView) mParentView.findViewById(R.id.touchView);

        // The slider gets its images and gesture detector before initUI connects the touch
        // interceptor to it. The text listener is attached last.
        generatePagerFromImages();
        initUI();
        mDragTextView.setListener(mDragTextListener);
    }

    public ZoomEditTextView.IOnActionListener getDragTextListener() {
        return mDragTextListener;
    }

    /**
     * Shows or hides the emoji popup in place of the soft keyboard and tells the text view how
     * much room it has.
     */
    private ZoomEditTextView.IOnActionListener mDragTextListener = new ZoomEditTextView.IOnActionListener() {
        @Override
        public void forShowKeyboard() {
            // The flag makes a second show request a no-op until a hide request has run.
            if (!mKeyBoardOpen) {
                mEmojiconsPopup.showAtBottom();
                mBtnTextChange.setSelected(true);
                mKeyBoardOpen = true;
                Logger.warn("KeyboardWatcher keyboardHeight = " + getKeyboardHeight() + "  elseVisibleHeight = " + getElseVisibleHeight(), LogTag.image_process_text_edit);
                hideButtons();
                // Both arguments come from half the height of the activity's keyboard frame
                // container, so they are always equal.
                mDragTextView.onShowKeyboard(getKeyboardHeight(), getElseVisibleHeight());
            }
        }

        @Override
        public void forHideKeyboard() {
            if (mKeyBoardOpen) {
                mEmojiconsPopup.dismiss();
                mBtnTextChange.setSelected(false);
                mKeyBoardOpen = false;
                Logger.warn("KeyboardWatcher onSoftKeyboardClose", LogTag.image_process_text_edit);
                // The bottom controls come back 333 ms later. The text view is told about the hide
                // at once.
                mHandler.postDelayed(() -> showButtons(), 333);
                mDragTextView.onKeyboardHide();
            }
        }
    };

    /**
     * Reacts to keyboard changes reported by the KBFrameLayout. Unlike mDragTextListener, it
     * leaves the emoji popup and mKeyBoardOpen untouched.
     */
    private KBFrameLayout.KeyboardListener mIOnSoftKeyboardCallback = new KBFrameLayout.KeyboardListener() {
        @Override
        public void onSoftKeyboardOpen(int keyboardHeight, int elseVisibleHeight) {
            Logger.warn("KeyboardWatcher keyboardHeight = " + keyboardHeight + "  elseVisibleHeight = " + elseVisibleHeight, LogTag.image_process_text_edit);
            hideButtons();
            mDragTextView.onShowKeyboard(keyboardHeight, elseVisibleHeight);
        }

        @Override
        public void onSoftKeyboardClose() {
            Logger.warn("KeyboardWatcher onSoftKeyboardClose", LogTag.image_process_text_edit);
            mHandler.postDelayed(() -> showButtons(), 333);
            mDragTextView.onKeyboardHide();
        }
    };

    final int getKeyboardHeight() {
        // The height is taken as half the container height. For example, a container 1920 px tall
        // gives 960.
        return getMainActivity().getKBFrameLayoutContainer().getHeight() / 2;
    }

    final int getElseVisibleHeight() {
        // Returns the same value as getKeyboardHeight, so the area above the keyboard is assumed
        // to be as tall as the keyboard.
        return getKeyboardHeight();
    }

    /**
     * Exactly one of the two containers is visible: the selected one during drawing, the plain one
     * otherwise.
     */
    private void checkDrawUIState() {
        if (drawStarted) {
            drawContainerSelected.setVisibility(View.VISIBLE);
            drawContainer.setVisibility(View.GONE);
        } else {
            drawContainerSelected.setVisibility(View.GONE);
            drawContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment's listener from the text view when the fragment is destroyed.
        mDragTextView.removeListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered again here because onPause clears it.
        mTouchInterceptor.setListener(mIOnTouchIntercept);
        showViewAnim(btnBack);
        ImageProcessHelper.checkIsFirstPhoto(getMainActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, the fragment gets no intercepted touches, and the keyboard is closed.
        mTouchInterceptor.clearListener();

        mDragTextView.hideKeyboard();

    }


    private void hideViewAnim(View view) {
        view.animate().alpha(0).setDuration(DURATION).start();
    }

    private void showViewAnim(View view) {
        view.animate().alpha(1).setDuration(DURATION).start();
    }

    private void initUI() {
        // Also registered here, so touches work between view creation and the first onResume.
        mTouchInterceptor.setListener(mIOnTouchIntercept);
        mTouchInterceptor.setView(sliderView);
        mTouchInterceptor.setViewMoving(mDragTextView);
        initTextEdit();

        btnBack.setOnClickListener(view -> {
            Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.heart_pulse_once);
            myAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With the keyboard open, it is closed first and the back press is delayed by
                    // 333 ms. Otherwise back is pressed at once.
                    if (isKeyBoardOpen()) {
                        getDragTextListener().forHideKeyboard();
                        mHandler.postDelayed(() -> getMainActivity().onBackPressed(), 333);
                    } else {
                        getMainActivity().onBackPressed();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(myAnim);
        });
        // Sets the first icon tints: the selected draw icon in the main purple, the unselected one
        // in white.
        changeDrawColor(btnDrawSelected, START_COLOR_DECIMAL);
        changeDrawColor(btnDraw, START_COLOR_DECIMAL_NOT_SELECTED);
        checkDrawUIState();
        btnDraw.setOnClickListener(v -> {
            // In BIG state the text position is saved first. In every state the text is then put
            // into BIG state before drawing mode is toggled.
            if (mDragTextView.getState() == ObservableEnumHolder.EditState.BIG) {
                mDragTextView.savePosition();
            }
            mDragTextView.setBigState();
            toggleDraw();
        });

        // The selected icon runs the same toggle as the unselected one, so either icon switches
        // drawing mode.
        btnDrawSelected.setOnClickListener(v -> {
            if (mDragTextView.getState() == ObservableEnumHolder.EditState.BIG) {
                mDragTextView.savePosition();
            }
            mDragTextView.setBigState();
            toggleDraw();
        });

        btnSend.setOnClickListener(view -> {
            Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.heart_pulse_once);
            myAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The button is disabled for the length of the pulse, so a second tap cannot
                    // start another send. It is enabled again after sendResult returns.
                    btnSend.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    sendResult();
                    btnSend.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    btnSend.setEnabled(true);
                }
            });
            view.startAnimation(myAnim);
        });

        btnDownload.setOnClickListener(view -> {
            Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.heart_pulse_once);
            myAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Saves to storage only. Nothing is returned to the host activity.
                    saveResult();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(myAnim);

        });

        // The popup is anchored to the activity's keyboard frame container, sized to half that
        // container's height and the full screen width.
        mEmojiconsPopup = new EmojiconsPopup(getMainActivity().getKBFrameLayoutContainer(), getMainActivity());
        mEmojiconsPopup.setHeight(getKeyboardHeight());
        mEmojiconsPopup.setWidth((int) ScreenUtils.getScreenWidth(getMainActivity()));

        mEmojiconsPopup.setOnEmojiconClickedListener(emojicon -> {
            if (mDragTextView == null || emojicon == null) {
                return;
            }
            // Counts the emoji already in the text to enforce MAX_EMOJ.
            EmojiconSpan[] spans = mDragTextView.getText().getSpans(0, mDragTextView.getText().length(), EmojiconSpan.class);
            if (spans.length < MAX_EMOJ) {
                int start = mDragTextView.getSelectionStart();
                int end = mDragTextView.getSelectionEnd();
                // A negative start means there is no cursor, so the emoji is appended. Otherwise
                // the selection is replaced, using min and max because a selection can run
                // backwards. For example, start 5 and end 2 replace characters 2 to 5.
                if (start < 0)
                    mDragTextView.append(emojicon.getEmoji());
                else
                    mDragTextView.getText().replace(Math.min(start, end), Math.max(start, end),
                            emojicon.getEmoji(), 0, emojicon.getEmoji().length());
            }
        });

        mEmojiconsPopup.setOnEmojiconBackspaceClickedListener(v -> {

            // A synthetic DEL key-down, flagged as coming from the soft keyboard, makes the text
            // view delete one character as if the key were pressed.
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            mDragTextView.dispatchKeyEvent(event);
        });
    }



    private void toggleDraw() {
        if (!drawStarted) {
            startDraw();
        } else {
            stopDraw();
        }
    }

    /**
     * Leaves drawing mode: the text button comes back, and the undo chips and colour picker are
     * hidden.
     */
    private void stopDraw() {
        drawStarted = false;
        mBtnTextChange.setVisibility(View.VISIBLE);
        lUndo.setVisibility(View.GONE);

        checkDrawUIState();
        // drop drawings that were never finished
        for (int i = vCapture.getChildCount(); i > 0; i--) {
            // The walk runs from the last child down, so removing one child does not shift the
            // indices still to visit. Only DrawViews not marked ready are removed. These are the
            // empty one awaiting input and any left behind by picker releases.
            View view = vCapture.getChildAt(i - 1);
            if (!(view instanceof DrawView)) {
                continue;
            }
            DrawView v = (DrawView) view;
            if (!v.isReady()) {
                vCapture.removeViewAt(i - 1);
            }
        }

        if (mLineColorPicker.getVisibility() == View.VISIBLE) {
            mLineColorPicker.setVisibility(View.GONE);
        }
    }

    private AnimatorSet mDrawAnimSet;
    private void hideAllForDraw() {
        // A running fade is cancelled before the new one starts, so a fade-out and a fade-in never
        // animate the same views at once.
        if (mDrawAnimSet != null) {
            if (mDrawAnimSet.isRunning())
                mDrawAnimSet.cancel();
            mDrawAnimSet = null;
        }

        mDrawAnimSet = new AnimatorSet();
        mDrawAnimSet.playTogether(
                ObjectAnimator.ofFloat(btnBack, "alpha", 0),
                ObjectAnimator.ofFloat(drawContainerWrapper, "alpha", 0),
                ObjectAnimator.ofFloat(btnDrawWrap, "alpha", 0),
                ObjectAnimator.ofFloat(mLineColorPicker, "alpha", 0),
                ObjectAnimator.ofFloat(lUndo, "alpha", 0),
                ObjectAnimator.ofFloat(btnSend, "alpha", 0),
                ObjectAnimator.ofFloat(btnDownload, "alpha", 0));
        mDrawAnimSet.setDuration(DURATION_ANIM_ON_DRAW);
        mDrawAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade, alpha is pinned to 0 and the views are set GONE, so hidden
                // controls take no touches during the stroke.
                btnBack.setAlpha(0);
                drawContainerWrapper.setAlpha(0);
                btnDrawWrap.setAlpha(0);
                mLineColorPicker.setAlpha(0);
                lUndo.setAlpha(0);
                btnSend.setAlpha(0);
                btnDownload.setAlpha(0);

                btnBack.setVisibility(View.GONE);
                drawContainerWrapper.setVisibility(View.GONE);
                btnDrawWrap.setVisibility(View.GONE);
                mLineColorPicker.setVisibility(View.GONE);
                lUndo.setVisibility(View.GONE);
                btnSend.setVisibility(View.GONE);
                btnDownload.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mDrawAnimSet.start();
        checkDrawUIState();
    }


    private void showAllAfterDraw() {
        if (mDrawAnimSet != null) {
            if (mDrawAnimSet.isRunning())
                mDrawAnimSet.cancel();
            mDrawAnimSet = null;
        }

        mDrawAnimSet = new AnimatorSet();
        mDrawAnimSet.playTogether(
                ObjectAnimator.ofFloat(btnBack, "alpha", 1),
                ObjectAnimator.ofFloat(drawContainerWrapper, "alpha", 1),
                ObjectAnimator.ofFloat(btnDrawWrap, "alpha", 1),
                ObjectAnimator.ofFloat(mLineColorPicker, "alpha", 1),
                ObjectAnimator.ofFloat(lUndo, "alpha", 1),
                ObjectAnimator.ofFloat(btnSend, "alpha", 1),
                ObjectAnimator.ofFloat(btnDownload, "alpha", 1));
        mDrawAnimSet.setDuration(DURATION_ANIM_ON_DRAW);
        mDrawAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Views are made visible when the fade starts, so the fade-in can be seen. This
                // includes the colour picker and undo chips.
                btnBack.setVisibility(View.VISIBLE);
                drawContainerWrapper.setVisibility(View.VISIBLE);
                btnDrawWrap.setVisibility(View.VISIBLE);
                mLineColorPicker.setVisibility(View.VISIBLE);
                lUndo.setVisibility(View.VISIBLE);
                btnSend.setVisibility(View.VISIBLE);
                btnDownload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is pinned to 1 at the end, in case the fade was cut short of its final
                // value.
                btnBack.setAlpha(1);
                drawContainerWrapper.setAlpha(1);
                btnDrawWrap.setAlpha(1);
                mLineColorPicker.setAlpha(1);
                lUndo.setAlpha(1);
                btnSend.setAlpha(1);
                btnDownload.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mDrawAnimSet.start();
        checkDrawUIState();
    }

    /**
     * The picker gets its colours and is shown before the first DrawView is added, and the
     * selected icon is tinted with the current colour.
     */
    private void startDraw() {
        drawStarted = true;
        mBtnTextChange.setVisibility(View.GONE);
        lUndo.setVisibility(View.VISIBLE);
        initPicker();
        setPickerVisibility();
        changeDrawColor(btnDrawSelected, currentDrawColor);
        checkDrawUIState();
        // The new DrawView is added last, so it sits on top of vCapture and takes the next stroke.
        getNewDrawView(currentDrawColor);
    }

    private void changeDrawColor(ImageView v, int newColor) {
        // Makes a copy of the draw icon one pixel narrower and shorter, shows it in the view, and
        // draws it over itself through a SRC_IN filter with the new colour.
        Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw);
        Bitmap bmTmp = Bitmap.createBitmap(img, 0, 0, img.getWidth() - 1, img.getHeight() - 1);
        Paint paint = new Paint();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        v.setImageBitmap(bmTmp);
        Canvas canvas = new Canvas(bmTmp);
        canvas.drawBitmap(bmTmp, 0, 0, paint);
    }

    private void setPickerVisibility() {
        drawContainerWrapper.setVisibility(View.VISIBLE);
        checkDrawUIState();
        btnDrawWrap.setVisibility(View.VISIBLE);
        mLineColorPicker.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the picker with 64 colours whose hue steps from blue toward red.
     */
    private void initPicker() {
        int start = Color.BLUE;
        int end = Color.RED;
        int count = 64;
        int[] colors = generateColors(start, end, count);

        mLineColorPicker.setColors(colors);
        mLineColorPicker.setOnColorChangedListener(new LineColorPicker.ColorPickerListener() {
            @Override
            public void onColorChanged(int i) {
                // Only previews the colour on the icon while the finger moves. currentDrawColor is
                // unchanged.
                changeDrawColor(btnDrawSelected, i);
            }

            @Override
            public void onActionUp(int i) {
                changeDrawColor(btnDrawSelected, i);
                currentDrawColor = i;
                getNewDrawView(currentDrawColor);
            }
        });
    }

    private void getNewDrawView(int color) {
        // Each DrawView draws in the single colour it is built with and reports touches to
        // mOnDrawListener.
        currentDrawView = new DrawView(color, getActivity(), mOnDrawListener);
        vCapture.addView(currentDrawView);
    }

    /**
     * A finger down on a DrawView fades out the controls. A finger up fades them in and finishes
     * the stroke through onDrawUp.
     */
    private DrawView.DrawActionListener mOnDrawListener = new DrawView.DrawActionListener() {
        @Override
        public void onDrawActionUp(MotionEvent event) {
            showAllAfterDraw();
            onDrawUp();
        }

        @Override
        public void onDrawActionDown(Parcelable undoView) {
            hideAllForDraw();
        }
    };

    /**
     * Removes the newest undo chip (with a pulse animation) together with the newest finished
     * stroke.
     */
    final void undoDraw(View v) {
        // Chip and child counts are logged before anything is removed.
        int uc = lUndo.getChildCount();
        int vc = vCapture.getChildCount();
        Logger.warn("child count :: undo[" + uc + "] draw[" + vc + "]", LogTag.photo);
        if (uc > 0) {
            Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.heart_pulse_once);
            // The newest undo chip is removed at once, before the pulse animation starts, so each
            // tap removes exactly one chip, which matches the stroke removed below.
            lUndo.removeViewAt(uc - 1);
            myAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            lUndo.startAnimation(myAnim);

        }
        // Scans from the top child down and removes only the first ready DrawView. This skips the
        // empty one on top that is still waiting for input. For example, children [A ready, B
        // ready, C not ready] lose B.
        for (; vc > 0; vc--) {
            View child = vCapture.getChildAt(vc - 1);
            if (child instanceof DrawView && ((DrawView) child).isReady()) {
                vCapture.removeViewAt(vc - 1);
                vCapture.invalidate();
                break;
            }
        }
    }

    private View getUndoView(int color) {
        // Inflated with lUndo as parent only for its layout parameters. The caller adds the chip
        // itself.
        View result = LayoutInflater.from(getActivity()).inflate(R.layout.undo, lUndo, false);
        RoundedImageView imageView = (RoundedImageView) result.findViewById(R.id.ivColor);
        try {
            // If the background is not a GradientDrawable, the cast fails, the error is reported,
            // and the chip is returned untinted.
            GradientDrawable sd = (GradientDrawable) imageView.getBackground();
            if (sd != null)
                sd.setColor(color);
        } catch (Exception ex) {
            Logger.report(ex);
        }
        return result;
    }

    private int[] generateColors(int startColor, int endColor, int count) {
        int result[] = new int[count];
        float[] hsv1 = new float[3];
        float[] hsv2 = new float[3];
        Color.colorToHSV(startColor, hsv1);
        Color.colorToHSV(endColor, hsv2);
        // The hue step is spread over count entries. Blue has hue 240 and red has 0, so with 64
        // colours the step is -3.75 and the hues run 240, 236.25, down to 3.75, never reaching red
        // itself.
        float step = (hsv2[0] - hsv1[0]) / (float) count;
        for (int i = 0; i < count; i++) {
            // Only the hue moves. Saturation and value stay those of the start colour.
            result[i] = Color.HSVToColor(hsv1);
            hsv1[0] += step;
        }
        return result;
    }

    /**
     * Marks the just-drawn view as finished, puts a new empty DrawView on top for the next stroke,
     * and adds a chip in the stroke's colour.
     */
    public void onDrawUp() {
        currentDrawView.setReady(true);
        getNewDrawView(currentDrawColor);
        View undoView = getUndoView(currentDrawColor);
        lUndo.addView(undoView);
        // The listener sits on the whole chip row and is set again after every stroke. A tap
        // anywhere on the row undoes one stroke.
        lUndo.setOnClickListener(v -> {
            undoDraw(v);
        });
    }

    private void initTextEdit() {
        // Keeps the overlay text on one line.
        mDragTextView.setSingleLine();
        mDragTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mBtnTextChange.setOnClickListener(v -> {
            // The soft keyboard is toggled first. The text state then flips: from NONE or BIG it
            // leaves drawing mode and goes to SMALL_EDITED, and from SMALL_EDITED it returns to
            // BIG.
            ScreenUtils.toggleKeyboard(getActivity(), mBtnTextChange);
            Logger.warn("current state = " + mDragTextView.getState(), LogTag.image_process_text_edit);
            switch (mDragTextView.getState()) {
                case NONE:
                case BIG:
                    if (drawStarted) stopDraw();
                    mDragTextView.setSmallEditedState();
                    break;
                case SMALL_EDITED:
                    mDragTextView.setBigState();
                    break;
            }
        });
    }

    public void doDrag(int tempDownX, int tempDownY) {
        Logger.warn("doDrag x=" + tempDownX + " y=" + tempDownY, LogTag.image_process_text_edit);

        // Bounds come from the touch interceptor's height, not the slider's.
        int sliderHeight = mTouchInterceptor.getHeight();

        final int maxY = sliderHeight - mDragTextView.getHeight();
        // Y is clamped to between 0 and the interceptor height minus the text height. For example,
        // with heights 1000 and 100, y of 950 becomes 900 and y of -20 becomes 0.
        if (tempDownY < 0)
            tempDownY = 0;

        if ((tempDownY + mDragTextView.getHeight()) > sliderHeight) {
            tempDownY = maxY;
        }

        // Only BIG text moves. X is applied without any clamping.
        switch (mDragTextView.getState()) {
            case BIG:
                mDragTextView.setTranslationX(tempDownX);
                mDragTextView.setTranslationY(tempDownY);
                break;
        }
    }

    @Override
    public void onSingleTapUp(MotionEvent event) {
        Logger.warn("onSingleTapUp1 current state = " + mDragTextView.getState(), LogTag.image_process_text_edit);
        // Raw screen coordinates are used because isEntry is given them to test whether the tap
        // hit the text.
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();


        // A tap on empty text opens it in SMALL_EDITED at the tap height. BIG goes to
        // SMALL_EDITED. A tap outside SMALL_EDITED text returns it to BIG. The first two leave
        // drawing mode.
        switch (mDragTextView.getState()) {
            case NONE:
                if (drawStarted) stopDraw();
                mDragTextView.setSmallEditedState(event.getRawY());
                break;
            case BIG:
                if (drawStarted) stopDraw();
                mDragTextView.setSmallEditedState();
                break;
            case SMALL_EDITED:
                if (!mDragTextView.isEntry(x, y)) {
                    mDragTextView.setBigState();
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Touches with two or more pointers are not handled and return false.
        if (event.getPointerCount() > 1) {
            System.out.println("Multitouch detected!");
            return false;
        } else {
            Logger.warn("ImageProcessFragment :: OnTouchListener --> ", LogTag.image_process_text_edit);

            // Masking drops the pointer index bits, so the switch compares action kinds only.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    isOnClick = true;
                    break;
                case MotionEvent.ACTION_UP:
                    dragStarted = false;
                    if (isOnClick) {
                        Logger.warn("onClick ", LogTag.image_process_text_edit);
                        final int x = (int) event.getRawX();
                        final int y = (int) event.getRawY();
                        Logger.warn("onSingleTapUp2 e :: x[" + x + "] y[" + y + "]", LogTag.image_process_text_edit);
                        // Unlike onSingleTapUp, a click inside BIG text keeps it BIG here instead
                        // of opening it for editing.
                        switch (mDragTextView.getState()) {
                            case NONE:
                                if (drawStarted) stopDraw();
                                mDragTextView.setSmallEditedState(event.getRawY());
                                break;
                            case BIG:
                                if (mDragTextView.isEntry(x, y)) {
                                    mDragTextView.setBigState();
                                }
                                break;
                            case SMALL_EDITED:
                                if (!mDragTextView.isEntry(x, y)) {
                                    mDragTextView.setBigState();
                                }
                                break;
                        }
                        result = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, a down at (100, 100) and a move to (130, 145) gives dy = 45 >
                    // 40, so the touch stops counting as a click.
                    if (isOnClick && (Math.abs(mDownX - event.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY
                            - event.getY()) > SCROLL_THRESHOLD)) {

                        Logger.warn("movement detected", LogTag.image_process_text_edit);

                        isOnClick = false;
                    }
                    break;
            }
            return result;
        }
    }

    private TouchView.InterceptListener mIOnTouchIntercept = new TouchView.InterceptListener() {
        @Override
        public void onInterceptClick(MotionEvent event) {
            // Intercepted clicks and drags are forwarded to the same handlers the gesture detector
            // uses.
            onSingleTapUp(event);
        }

        @Override
        public void doInterceptDrag(int x, int y) {
            doDrag(x, y);
        }

    };

    @Override
    public void onFingerUp(MotionEvent event) {
        // The slider is enabled again only when a drag was in progress.
        if (dragStarted) {
            dragStarted = false;
            sliderView.setEnabled(true);
        }
    }


    /**
     * ImageProcessFragment hide buttons in keyboard open
     */
    final void hideButtons() {
        mBottomControlsContainer.setVisibility(View.GONE);
    }

    /**
     * ImageProcessFragment show buttons again after the keyboard closes,
     * posted with a delay on {@link ImageProcessFragment#mHandler}
     */
    final void showButtons() {
        mBottomControlsContainer.setVisibility(View.VISIBLE);
    }

    final String saveResult() {
        String path = null;
        // Captures mPhotoWrapper as it is currently drawn, with strokes and text included.
        Bitmap bitmap = com.ixnelio.fragment.photo.ImageProcessFragment.loadBitmapFromView(mPhotoWrapper);
        if (bitmap != null) {
            // A null path means the save failed. In that case no toast is shown, and the null is
            // returned to the caller.
            path = BitmapSaver.saveBitmap(bitmap);
            if (path != null) {
                DialogManager.getInstance().showToast(getActivity(), getActivity().getResources().getString(R.string.image_saved));
            }
        }
        return path;
    }

    private static Bitmap loadBitmapFromView(View view) {
        // Clear any pressed/focus states before capturing the screenshot
        view.clearFocus();
        view.setPressed(false);
        // The caching flag and background colour are saved here and restored after the capture.
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        // A background colour of 0 makes the cache transparent.
        view.setDrawingCacheBackgroundColor(0);
        // Reuse the cache if possible
        if (color != 0) {
            // An existing cache built with another background is dropped, so the rebuild uses the
            // transparent one.
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();

        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        // The cache is copied, so destroying the cache below leaves the returned bitmap intact.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    final void sendResult() {
        String path = saveResult();
        // A null or empty path shows an error dialog. Otherwise the path is handed back to the
        // host activity.
        if (TextUtils.isEmpty(path)) {
            getMainActivity().onErrorMessage(new DialogMessage(getString(R.string.CantSaveFile)));
        } else {
            getMainActivity().returnResult(path);
        }
    }


    private void generatePagerFromImages() {

        Bundle args = getArguments();
        // Reads up to five bitmaps under keys bitmap0 to bitmap4. Keys not present give null
        // entries.
        final int count = 5;

        Bitmap images[] = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            images[i] = args.getParcelable("bitmap" + i);
        }
        // When only the file path was passed, the first image is decoded from that file.
        String path = args.getString(FILE);
        // A file path is decoded only when no first bitmap was passed.
        if (images[0] == null && path != null) {
            images[0] = BitmapFactory.decodeFile(path);
        }

        ivSource.setImageBitmap(images[0]);
        ivSource.setVisibility(View.VISIBLE);
        // Single and double taps on the slider are routed to this fragment through the custom
        // gesture listener.
        CustomGestureDetector customGestureDetector = new CustomGestureDetector(this);
        GestureDetector gestureDetector = new GestureDetector(getContext(), customGestureDetector);
        gestureDetector.setOnDoubleTapListener(customGestureDetector);
        sliderView.setGestureDetector(gestureDetector);


        sliderView.setBitmaps(images);
        // ivSource is filled and shown first, then hidden once the slider has the images.
        ivSource.setVisibility(View.GONE);
        sliderView.setVisibility(View.VISIBLE);
    }

    public void onBackPressed() {
        if (sliderView != null) {
            // The slider's bitmaps are recycled here, so this must only run when the screen is
            // being left.
            sliderView.recycleBitmaps();
        }
    }

    final PhotoActivity getMainActivity() {
        // If the fragment has no host activity, the process is ended with System.exit(0) instead
        // of returning null.
        PhotoActivity activity = (PhotoActivity) getActivity();
        if (activity == null) {
            System.exit(0);
        }
        return activity;
    }

    public boolean isKeyBoardOpen() {
        // Reflects only the state kept by mDragTextListener.
        return mKeyBoardOpen;
    }


}
