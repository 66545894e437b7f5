/*
 * Shows the editor's image or images in a paging slider, and lets the user draw coloured strokes
 * and place a draggable text and emoji label over them. Finally it captures the photo wrapper into
 * a bitmap, which is either saved or handed back to the hosting activity. Taps and drags arrive
 * through a TouchView overlay and drive the label's NONE, BIG and SMALL_EDITED states. The draw
 * buttons toggle drawing mode: each stroke is its own DrawView stacked in vCapture, and each
 * finished stroke adds a colour swatch that undo removes. The flags drawStarted and mKeyBoardOpen
 * are shared by checkState, the back button and the tap handlers, so changes to one path must keep
 * them in step. onViewCreated must look up every view before generatePagerFromImages and initUI
 * run, because both use those views.
 */
package com.ixnelio.additions.imageEditor.process;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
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
import com.ixnelio.additions.imageEditor.ImageEditorActivity;
import com.ixnelio.additions.imageEditor.helpers.CustomGestureListener;
import com.ixnelio.additions.imageEditor.helpers.IEditorFragment;
import com.ixnelio.additions.imageEditor.helpers.ImageEditorIO;
import com.ixnelio.additions.imageEditor.helpers.TouchListener;
import com.ixnelio.helper.BitmapSaver;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.ui.view.DrawView;
import com.ixnelio.ui.view.LineColorPicker;
import com.ixnelio.ui.view.OffsetPageSlider;
import com.ixnelio.util.ObservableEnumHolder;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.makeramen.roundedimageview.RoundedImageView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconSpan;
import github.ankushsachdeva.emojicon.EmojiconsPopup;

public class ImageProcessFragment extends Fragment implements CustomGestureListener, IEditorFragment, TouchListener
{
    /**
     * Argument key read by generatePagerFromImages. When it is true, the photo area is laid out as
     * a centred square and a rounded mask with a blurred surround is drawn.
     */
    public static final String IS_SQUARE = "IS_SQUARE";

    /**
     * Fade-in duration in milliseconds that showViewAnim uses for the close button.
     */
    private static final int DURATION = 300;

    /**
     * Resolved once, when the class loads, through the App singleton, so that instance must exist
     * before this class is first touched. The purple tints the selected draw icon before any
     * colour has been picked.
     */
    private static final int START_COLOR_DECIMAL =
            App.getInstance().getResources().getColor(R.color.main_purple);

    /**
     * White tint used for the unselected draw icon.
     */
    private static final int START_COLOR_DECIMAL_NOT_SELECTED =
            App.getInstance().getResources().getColor(R.color.white);


    /**
     * True between startDraw and stopDraw. checkState, checkDrawUIState, the back button and the
     * tap handlers all read it to decide what a tap means.
     */
    boolean drawStarted = false;
    /**
     * Cleared on ACTION_UP and in onFingerUp; onFingerUp re-enables the slider only when this is
     * true.
     */
    private boolean dragStarted = false;
    /**
     * Set on ACTION_DOWN and dropped once the finger moves past SCROLL_THRESHOLD, so ACTION_UP can
     * tell a click from a drag.
     */
    private boolean isOnClick;

    /**
     * Pixel distance on either axis that turns a press into movement. For example, a press at
     * (100,100) that moves to (130,145) has dy 45 > 40, so it is no longer a click.
     */
    public static final float SCROLL_THRESHOLD = 40;
    private float mDownX;
    private float mDownY;

    /**
     * Handler() binds to the Looper of the thread that builds the fragment; it is used to delay
     * showButtons after the keyboard closes.
     */
    Handler mHandler = new Handler();
    private View mPhotoWrapper;
    private OffsetPageSlider sliderView;
    private ImageView ivSource;
    private RelativeLayout vCapture;
    private LineColorPicker mLineColorPicker;
    private RelativeLayout lUndo;
    /**
     * Colour given to every new DrawView. It starts from R.color.start_color and changes only when
     * the picker reports a finger lift.
     */
    private int currentDrawColor;
    /**
     * The DrawView that receives the next stroke. onDrawUp marks it ready and replaces it, so the
     * top child of vCapture is normally unfinished.
     */
    private DrawView currentDrawView;
    private ImageView btnDraw;
    private ImageView btnDrawSelected;
    private View drawContainer;
    private View drawContainerSelected;
    private RelativeLayout mBottomControlsContainer;
    private View btnDownload;
    View btnSend;
    private View mBtnBack;

    private View drawContainerWrapper;
    private boolean mIsSquare;
    private ImageView mMask;
    /**
     * Only one fade set runs at a time. Each show or hide call cancels the previous set before
     * starting its own.
     */
    private AnimatorSet mDrawAnimSet;
    private View mParentView;
    /**
     * Overlay that forwards clicks and drags to mIOnTouchIntercept while the fragment is resumed.
     */
    private TouchView mTouchInterceptor;

    /**
     * The args must hold bitmaps that ImageEditorIO.loadFromBundle can read, and may hold
     * IS_SQUARE.
     */
    public static ImageProcessFragment newInstance(Bundle args)
    {
        ImageProcessFragment fragment = new ImageProcessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The activity is already attached when onCreate runs, so its resources are available
        // here.
        currentDrawColor = getActivity().getResources().getColor(R.color.start_color);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root is kept in mParentView, and every later findViewById goes through it.
        mParentView = inflater.inflate(R.layout.fragment_image_editor_process, container, false);

        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ivSource = (ImageView) mParentView.findViewById(R.id.ivSource);
        mImageBlurredImage = (ImageView) mParentView.findViewById(R.id.img_blurred_image);
        vCapture = (RelativeLayout) mParentView.findViewById(R.id.vCapture);
        mPhotoWrapper = mParentView.findViewById(R.id.photo_wrapper);
        mBtnClose = mParentView.findViewById(R.id.btnClose);
        mMask = (ImageView) mParentView.findViewById(R.id.mask);

        // The close button starts transparent; onResume fades it in through showViewAnim.
        mBtnClose.setAlpha(0);

        mBtnBack = mParentView.findViewById(R.id.btnBack);
        // The back button stays hidden until the keyboard opens or drawing starts; checkState
        // switches it afterwards.
        mBtnBack.setVisibility(View.GONE);

        btnSend = mParentView.findViewById(R.id.btnSend);
        btnDownload = mParentView.findViewById(R.id.btnDownload);
        mBottomControlsContainer = (RelativeLayout) mParentView.findViewById(R.id.lBottom);
        btnDraw = (ImageView) mParentView.findViewById(R.id.btnDraw);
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
        // generatePagerFromImages sets layout params on mPhotoWrapper and mTouchInterceptor and a
        // delta on mDragTextView, so all lookups above must finish before it runs.
        generatePagerFromImages();
        initUI();
        // The listener is attached last, after initUI has created mEmojiconsPopup, which both
        // callbacks use.
        mDragTextView.setListener(mDragTextListener);
    }

    /**
     * Called by ZoomEditTextView when its keyboard should show or hide, and directly by the back
     * button. The mKeyBoardOpen guard keeps repeated calls from re-showing the popup or posting
     * showButtons twice.
     */
    private ZoomEditTextView.IOnActionListener mDragTextListener = new ZoomEditTextView.IOnActionListener()
    {
        @Override
        public void forShowKeyboard()
        {
            if (!mKeyBoardOpen)
            {
                // The emoji popup is sized to the keyboard height, half the keyboard container,
                // and is resized only when that height has changed since the last show.
                final int keyboardHeight = getKeyboardHeight();
                if (mEmojiconsPopup.getHeight() != keyboardHeight)
                {
                    mEmojiconsPopup.setHeight(keyboardHeight);
                }
                mEmojiconsPopup.showAtBottom();

                mBtnTextChange.setSelected(true);
                mKeyBoardOpen = true;
                Logger.warn("KeyboardWatcher keyboardHeight = " + getKeyboardHeight() + "  elseVisibleHeight = " + getElseVisibleHeight(), LogTag.image_process_text_edit);

                // The bottom controls are hidden while typing, and the label is told the keyboard
                // height and the remaining height so it can reposition itself.
                hideButtons();

                mDragTextView.onShowKeyboard(getKeyboardHeight(), getElseVisibleHeight());
            }
            // Runs even when the keyboard was already open, so the close and back buttons always
            // match the current flags.
            checkState();
        }

        @Override
        public void forHideKeyboard()
        {
            if (mKeyBoardOpen)
            {
                mEmojiconsPopup.dismiss();
                mBtnTextChange.setSelected(false);
                mKeyBoardOpen = false;
                Logger.warn("KeyboardWatcher onSoftKeyboardClose", LogTag.image_process_text_edit);

                // the bottom buttons come back after a short delay
                mHandler.postDelayed(ImageProcessFragment.this::showButtons, 333);
                // The label is restored at once, while the bottom buttons reappear only after the
                // posted delay.
                mDragTextView.onKeyboardHide();
            }
            checkState();
        }
    };

    /**
     * Half of the activity's keyboard container height; for example, a 1600 px container gives
     * 800. It is 0 if the container has not been laid out yet.
     */
    final int getKeyboardHeight()
    {
        return getMainActivity().getKBFrameLayoutContainer().getHeight() / 2;
    }

    /**
     * Equal to the keyboard height unless the layout is square; then it is half the touch
     * overlay's height, for example 500 for a 1000 px square.
     */
    final int getElseVisibleHeight()
    {
        int elseHeight = getKeyboardHeight();

        if (mIsSquare)
        {
            elseHeight = mTouchInterceptor.getHeight() / 2;
        }

        return elseHeight;
    }

    /**
     * Exactly one of the two draw containers is visible: the selected one while drawing, the plain
     * one otherwise.
     */
    private void checkDrawUIState()
    {
        if (drawStarted)
        {
            drawContainerSelected.setVisibility(View.VISIBLE);
            drawContainer.setVisibility(View.GONE);
        }
        else
        {
            drawContainerSelected.setVisibility(View.GONE);
            drawContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The label's listener is dropped so it stops calling back into a destroyed fragment.
        mDragTextView.removeListener();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The overlay listener is re-attached here because onPause removes it, so touches are
        // forwarded only while the fragment is resumed.
        mTouchInterceptor.setListener(mIOnTouchIntercept);
        showViewAnim(mBtnClose);
        // ImageProcessHelper.checkIsFirstPhoto runs on every resume, not only the first.
        ImageProcessHelper.checkIsFirstPhoto(getMainActivity());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mTouchInterceptor.removeListener();
        // The keyboard is closed on pause through the label, which in turn can call
        // forHideKeyboard.
        mDragTextView.hideKeyboard();
    }

    private void showViewAnim(View view)
    {
        view.animate()
                .alpha(1.f)
                .setDuration(DURATION)
                .start();
    }

    /**
     * Wires every control, builds the emoji popup and ends with checkState. The overlay is handed
     * the slider and the label so it can route touches between them.
     */
    private void initUI()
    {
        mTouchInterceptor.setListener(mIOnTouchIntercept);
        mTouchInterceptor.setView(sliderView);
        mTouchInterceptor.setViewMoving(mDragTextView);

        initTextEdit();

        mBtnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // The pulse runs to its end before the back press, so the tap feedback is seen
                // before the screen is left.
                final Animation finalAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.heart_pulse_once);

                finalAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        getMainActivity().onBackPressed();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }
                });

                view.startAnimation(finalAnimation);
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                final Animation finalAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.heart_pulse_once);

                finalAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Each tap undoes one level: an open keyboard closes first, and only when
                        // it is already closed does the tap leave drawing mode.
                        if (isKeyBoardOpen())
                        {
                            getDragTextListener().forHideKeyboard();
                        }
                        else if (drawStarted)
                        {
                            toggleDraw();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }
                });

                view.startAnimation(finalAnimation);
            }
        });

        // Both draw icons get their initial tint before checkDrawUIState decides which container
        // shows.
        changeDrawColor(btnDrawSelected, START_COLOR_DECIMAL);
        changeDrawColor(btnDraw, START_COLOR_DECIMAL_NOT_SELECTED);

        checkDrawUIState();

        btnDraw.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A label already in BIG state saves its position before setBigState is applied
                // again. Drawing always starts or stops with the label in BIG state.
                if (mDragTextView.getState() == ObservableEnumHolder.EditState.BIG)
                {
                    mDragTextView.savePosition();
                }

                mDragTextView.setBigState();
                toggleDraw();
            }
        });
        btnDrawSelected.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same handler as btnDraw, because whichever icon is visible must toggle drawing
                // in both directions.
                if (mDragTextView.getState() == ObservableEnumHolder.EditState.BIG)
                {
                    mDragTextView.savePosition();
                }
                mDragTextView.setBigState();
                toggleDraw();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                final Animation finalAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.heart_pulse_once);

                finalAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        // Send is disabled for the length of the pulse so a second tap cannot
                        // start a second save.
                        btnSend.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // sendResult runs synchronously, so the button is re-enabled only after
                        // the path has been returned or the error shown.
                        sendResult();
                        btnSend.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                        btnSend.setEnabled(true);
                    }
                });

                view.startAnimation(finalAnimation);
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                final Animation finalAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.heart_pulse_once);

                finalAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Only saves to storage; the returned path is not used beyond the toast
                        // inside saveResult.
                        saveResult();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }
                });

                view.startAnimation(finalAnimation);
            }
        });

        // The popup is anchored to the activity's keyboard container and spans the full screen
        // width.
        mEmojiconsPopup = new EmojiconsPopup(getMainActivity().getKBFrameLayoutContainer(), getMainActivity());
        mEmojiconsPopup.setHeight(getKeyboardHeight());
        mEmojiconsPopup.setWidth((int) ScreenUtils.getScreenWidth(getMainActivity()));

        mEmojiconsPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener()
        {
            @Override
            public void onEmojiconClicked(Emojicon emojicon)
            {
                if (mDragTextView == null || emojicon == null)
                {
                    return;
                }

                // Counts the EmojiconSpan objects in the text. Insertion stops once MAX_EMOJ,
                // which is 10, are present; an eleventh tap is ignored.
                final int count = mDragTextView.getText().getSpans(0, mDragTextView.getText().length(), EmojiconSpan.class).length;

                if (count < MAX_EMOJ)
                {
                    int start = mDragTextView.getSelectionStart();
                    int end = mDragTextView.getSelectionEnd();
                    // A negative selection means no cursor, so the emoji is appended. Otherwise it
                    // replaces the selected range; min and max handle a reversed selection, so a
                    // selection of 5..2 replaces characters 2 to 5.
                    if (start < 0)
                    {
                        mDragTextView.append(emojicon.getEmoji());
                    }
                    else
                    {
                        mDragTextView.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
                    }
                }
            }
        });

        mEmojiconsPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener()
        {
            @Override
            public void onEmojiconBackspaceClicked(View v)
            {
                // Action 0 is ACTION_DOWN, so only a key-down for DEL is sent, which deletes like
                // a keyboard backspace.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                mDragTextView.dispatchKeyEvent(event);
            }
        });

        // Sets the initial close and back visibility from the flags, both false at this point.
        checkState();
    }

    /**
     * Back is shown whenever the keyboard is open or drawing is on; otherwise close is shown. Both
     * active branches give the same result, so their order does not matter.
     */
    final void checkState()
    {
        if (isKeyBoardOpen())
        {
            mBtnClose.setVisibility(View.GONE);
            mBtnBack.setVisibility(View.VISIBLE);
        }
        else if (drawStarted)
        {
            mBtnClose.setVisibility(View.GONE);
            mBtnBack.setVisibility(View.VISIBLE);
        }
        else
        {
            mBtnClose.setVisibility(View.VISIBLE);
            mBtnBack.setVisibility(View.GONE);
        }
    }

    /**
     * Flips drawing mode and then refreshes the close and back buttons.
     */
    final void toggleDraw()
    {
        if (!drawStarted)
        {
            startDraw();
        }
        else
        {
            stopDraw();
        }
        checkState();
    }

    private void stopDraw()
    {
        drawStarted = false;
        mBtnTextChange.setVisibility(View.VISIBLE);
        lUndo.setVisibility(View.GONE);//текущий удаленный нарисованный штрих
        checkDrawUIState();
        // Walks vCapture from the last child down, so removing a child never shifts an index not
        // yet visited. Only unfinished DrawViews are removed; for example, children [ready, ready,
        // unready] lose only the last one. The swatches in lUndo are kept, only hidden.
        int count = vCapture.getChildCount();
        while (count > 0)
        {
            View v = vCapture.getChildAt(count - 1);
            if (v instanceof DrawView)
            {
                if (!((DrawView) v).isReady())
                {
                    vCapture.removeViewAt(count - 1);
                }
            }
            count--;
        }
        if (mLineColorPicker.getVisibility() == View.VISIBLE)
        {
            mLineColorPicker.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when a stroke begins. Any running fade is cancelled first so two sets never animate the
     * same alpha values. Animator.cancel delivers onAnimationEnd, so a cancelled set's end block
     * still runs.
     */
    private void hideAllForDraw()
    {
        if (mDrawAnimSet != null)
        {
            if (mDrawAnimSet.isRunning())
            {
                mDrawAnimSet.cancel();
            }
            mDrawAnimSet = null;
        }

        mDrawAnimSet = new AnimatorSet();
        mDrawAnimSet.playTogether(
                ObjectAnimator.ofFloat(mBtnClose, "alpha", 0.f),
                ObjectAnimator.ofFloat(mBtnBack, "alpha", 0.f),
                ObjectAnimator.ofFloat(drawContainerWrapper, "alpha", 0.f),
                ObjectAnimator.ofFloat(mLineColorPicker, "alpha", 0.f),
                ObjectAnimator.ofFloat(lUndo, "alpha", 0.f),
                ObjectAnimator.ofFloat(btnSend, "alpha", 0.f),
                ObjectAnimator.ofFloat(btnDownload, "alpha", 0.f)
        );
        mDrawAnimSet.setDuration(DURATION_ANIM_ON_DRAW);
        mDrawAnimSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // At the end, every faded control is pinned to alpha 0. The picker, swatches,
                // send, download and the draw wrapper become GONE, while close and back keep their
                // visibility so checkState still owns it.
                mBtnClose.setAlpha(0.f);
                mBtnBack.setAlpha(0.f);
                drawContainerWrapper.setAlpha(0.f);
                mLineColorPicker.setAlpha(0.f);
                lUndo.setAlpha(0.f);
                btnSend.setAlpha(0.f);
                btnDownload.setAlpha(0.f);
                drawContainerWrapper.setVisibility(View.GONE);
                mLineColorPicker.setVisibility(View.GONE);
                lUndo.setVisibility(View.GONE);
                btnSend.setVisibility(View.GONE);
                btnDownload.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        mDrawAnimSet.start();

        checkDrawUIState();
    }

    /**
     * Reverse of hideAllForDraw, run when a stroke ends. When it cancels a running hide, the
     * hide's end block runs first, and this set's start then makes the views visible again.
     */
    private void showAllAfterDraw()
    {
        if (mDrawAnimSet != null)
        {
            if (mDrawAnimSet.isRunning())
            {
                mDrawAnimSet.cancel();
            }
            mDrawAnimSet = null;
        }

        mDrawAnimSet = new AnimatorSet();
        mDrawAnimSet.playTogether(
                ObjectAnimator.ofFloat(mBtnClose, "alpha", 1.f),
                ObjectAnimator.ofFloat(mBtnBack, "alpha", 1.f),
                ObjectAnimator.ofFloat(drawContainerWrapper, "alpha", 1.f),
                ObjectAnimator.ofFloat(mLineColorPicker, "alpha", 1.f),
                ObjectAnimator.ofFloat(lUndo, "alpha", 1.f),
                ObjectAnimator.ofFloat(btnSend, "alpha", 1.f),
                ObjectAnimator.ofFloat(btnDownload, "alpha", 1.f)
        );
        mDrawAnimSet.setDuration(DURATION_ANIM_ON_DRAW);
        mDrawAnimSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Visibility is restored at the start so the fade-in can be seen. Close and back
                // are left to checkState.
                drawContainerWrapper.setVisibility(View.VISIBLE);
                mLineColorPicker.setVisibility(View.VISIBLE);
                lUndo.setVisibility(View.VISIBLE);
                btnSend.setVisibility(View.VISIBLE);
                btnDownload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Alpha is pinned to 1 in case the animated values did not land exactly there.
                mBtnClose.setAlpha(1.f);
                mBtnBack.setAlpha(1.f);
                drawContainerWrapper.setAlpha(1.f);
                mLineColorPicker.setAlpha(1.f);
                lUndo.setAlpha(1.f);
                btnSend.setAlpha(1.f);
                btnDownload.setAlpha(1.f);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        mDrawAnimSet.start();

        checkDrawUIState();
    }

    /**
     * The picker listener is re-installed on every start, the selected icon takes the current
     * colour, and a fresh DrawView is added to receive the first stroke.
     */
    private void startDraw()
    {
        drawStarted = true;
        mBtnTextChange.setVisibility(View.GONE);
        lUndo.setVisibility(View.VISIBLE);//текущий удаленный нарисованный штрих
        initPicker();
        setPickerVisibility();
        changeDrawColor(btnDrawSelected, currentDrawColor);
        checkDrawUIState();

        getNewDrawView(currentDrawColor);
    }

    private void changeDrawColor(ImageView view, int color)
    {
        final Resources res = getResources();
        // The icon is decoded and cropped by one pixel at the right and bottom edges. It is then
        // set on the view and drawn over itself with an SRC_IN filter, which keeps the icon's
        // alpha shape and replaces its colour with the given one.
        final Bitmap source = BitmapFactory.decodeResource(res, R.drawable.icon_draw);
        final Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth() - 1, source.getHeight() - 1);
        final Paint p = new Paint();
        p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        view.setImageBitmap(bitmap);

        final Canvas c = new Canvas(bitmap);
        c.drawBitmap(bitmap, 0, 0, p);
    }

    private void setPickerVisibility()
    {
        drawContainerWrapper.setVisibility(View.VISIBLE);
        checkDrawUIState();

        mLineColorPicker.setVisibility(View.VISIBLE);
    }

    private void initPicker()
    {
        // The picker gets 64 hues from blue to red; see generateColors.
        mLineColorPicker.setColors(generateColors(Color.BLUE, Color.RED, 64));
        mLineColorPicker.setOnColorChangedListener(new LineColorPicker.ColorPickerListener()
        {
            @Override
            public void onColorChanged(int newColor)
            {
                // While the finger moves, only the icon previews the colour; strokes are not
                // affected.
                changeDrawColor(btnDrawSelected, newColor);
            }

            @Override
            public void onActionUp(int newColor)
            {
                changeDrawColor(btnDrawSelected, newColor);
                // On lift the colour is committed and a new DrawView is stacked. Later strokes use
                // the new colour, and earlier ones keep theirs.
                currentDrawColor = newColor;
                getNewDrawView(currentDrawColor);
            }
        });
    }

    private void getNewDrawView(int newColor)
    {
        // Each new DrawView is added on top of vCapture, so stroke order matches child order.
        currentDrawView = new DrawView(newColor, getActivity(), mOnDrawListener);
        vCapture.addView(currentDrawView);
    }

    final void undoDraw(View v)
    {
        // Removes the newest swatch and the newest ready stroke.
        final int countUndo = lUndo.getChildCount();
        int count = vCapture.getChildCount();

        Logger.warn("child count :: undo[" + countUndo + "] draw[" + count + "]", LogTag.photo);

        if (countUndo > 0)
        {
            // The newest swatch is removed at once, before the pulse animation starts, so each
            // tap removes exactly one swatch, as it removes one stroke below.
            lUndo.removeViewAt(countUndo - 1);
            final Animation finalAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.heart_pulse_once);

            finalAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });

            lUndo.startAnimation(finalAnimation);
        }

        // Scanning from the top skips the unready DrawView waiting for the next stroke. For
        // children [..., A ready, B ready, C unready], index 2 (C) is skipped and index 1 (B) is
        // removed, after which the loop stops.
        while (count > 0)
        {
            View s = vCapture.getChildAt(count - 1);

            if (s instanceof DrawView)
            {
                if (((DrawView) s).isReady())
                {
                    vCapture.removeViewAt(--count);
                    vCapture.invalidate();
                    break;
                }
            }
            count--;
        }
    }

    private View getUndoView(int color)
    {
        // Inflates one swatch and colours its background shape. If the background is not a
        // GradientDrawable, the cast throws; the exception is reported and the swatch is returned
        // uncoloured.
        final View undoView = LayoutInflater.from(getActivity()).inflate(R.layout.undo, lUndo, false);
        final RoundedImageView ivColor = (RoundedImageView) undoView.findViewById(R.id.ivColor);
        final GradientDrawable mShape;

        try
        {
            mShape = (GradientDrawable) ivColor.getBackground();
            if (mShape != null)
            {
                mShape.setColor(color);
            }
        }
        catch (Exception ex)
        {
            Logger.report(ex);
        }

        return undoView;
    }

    private int[] generateColors(int startColor, int endColor, int count)
    {
        int[] result = new int[count];

        float[] startColorHSV = new float[3];
        float[] endColorHSV = new float[3];
        Color.colorToHSV(startColor, startColorHSV);
        Color.colorToHSV(endColor, endColorHSV);

        // Only the hue is interpolated; saturation and value stay those of startColor. The last
        // entry is one step short of the end hue. For blue (240) to red (0) with 64 steps, the
        // step is -3.75, so the hues run 240, 236.25 … 3.75. A count of 0 returns an empty array,
        // because the loop never runs.
        float stepH = (endColorHSV[0] - startColorHSV[0]) / count;

        for (int i = 0; i < count; i++)
        {
            result[i] = Color.HSVToColor(startColorHSV);
            startColorHSV[0] += stepH;
        }

        return result;
    }

    public void onDrawUp()
    {
        // Marking the stroke ready keeps stopDraw from removing it and makes it the one undo
        // removes next.
        currentDrawView.setReady(true);

        // A fresh DrawView with the current colour is stacked for the next stroke, and a matching
        // swatch is added to lUndo.
        getNewDrawView(currentDrawColor);

        final View v = getUndoView(currentDrawColor);

        lUndo.addView(v);

        // The same click handler is reinstalled after every stroke; the effect is identical each
        // time.
        lUndo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                undoDraw(view);
            }
        });
    }

    /**
     * Fade length in milliseconds for hideAllForDraw and showAllAfterDraw.
     */
    public static final int DURATION_ANIM_ON_DRAW = 300;
    /**
     * Maximum number of emoji spans the popup will insert into the label.
     */
    public static final int MAX_EMOJ = 10;

    ZoomEditTextView mDragTextView;
    Button mBtnTextChange;

    EmojiconsPopup mEmojiconsPopup;
    private View mBtnClose;

    private ImageView mImageBlurredImage;

    /**
     * Set only by mDragTextListener; checkState and the back button read it through
     * isKeyBoardOpen.
     */
    boolean mKeyBoardOpen;

    private void initTextEdit()
    {
        // The label is kept to a single line. The attached watcher is empty and has no effect.
        mDragTextView.setSingleLine();
        mDragTextView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        mBtnTextChange.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Hides the keyboard before changing state. BIG or NONE stops drawing and moves to
                // SMALL_EDITED; SMALL_EDITED goes back to BIG.
                ScreenUtils.hideKeyboard(getActivity(), mBtnTextChange);
                Logger.warn("current state = " + mDragTextView.getState(), LogTag.image_process_text_edit);

                switch (mDragTextView.getState())
                {
                    case BIG:
                        if (drawStarted)
                        {
                            stopDraw();
                        }
                        mDragTextView.setSmallEditedState();
                        break;
                    case NONE:
                        if (drawStarted)
                        {
                            stopDraw();
                        }
                        mDragTextView.setSmallEditedState();
                        break;
                    case SMALL_EDITED:
                        mDragTextView.setBigState();
                        break;
                }
            }
        });

    }

    public void doDrag(int x, int y)
    {
        Logger.warn("doDrag x=" + x + " y=" + y, LogTag.image_process_text_edit);

        // y is clamped to [0, overlay height − label height]. With an overlay of 1000 and a label
        // of 100, y=950 becomes 900 and y=-20 becomes 0. x is not clamped, and the move applies
        // only in BIG state.
        int height = mTouchInterceptor.getHeight();

        int newY = y;
        if (newY < 0)
        {
            newY = 0;
        }

        if (newY + mDragTextView.getHeight() > height)
        {
            newY = (height - mDragTextView.getHeight());
        }

        switch (mDragTextView.getState())
        {
            case BIG:
                mDragTextView.setTranslationX(x);
                mDragTextView.setTranslationY(newY);
                break;
        }
    }

    @Override
    public void onSingleTapUp(MotionEvent e)
    {
        Logger.warn("onSingleTapUp1 current state = " + mDragTextView.getState(), LogTag.image_process_text_edit);

        // Raw screen coordinates are used, because isEntry is given raw positions.
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();

        switch (mDragTextView.getState())
        {
            // BIG stops drawing and shrinks the label to SMALL_EDITED in place. NONE does the same
            // at the tap's raw Y. SMALL_EDITED returns to BIG only when the tap lands outside the
            // label.
            case BIG:
                if (drawStarted)
                {
                    stopDraw();
                }
                mDragTextView.setSmallEditedState();
                break;
            case NONE:
                if (drawStarted)
                {
                    stopDraw();
                }
                mDragTextView.setSmallEditedState(e.getRawY());
                break;
            case SMALL_EDITED:
                if (mDragTextView.isEntry(x, y))
                {
                    //do nothing
                }
                else
                {
                    mDragTextView.setBigState();
                }
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        boolean handled = false;

        // Multi-touch events are not handled and return false.
        if (e.getPointerCount() > 1)
        {
            System.out.println("Multitouch detected!");
        }
        else
        {
            Logger.warn("ImageProcessFragment :: OnTouchListener --> ", LogTag.image_process_text_edit);

            switch (e.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    isOnClick = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isOnClick && (Math.abs(mDownX - e.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY - e.getY()) > SCROLL_THRESHOLD))
                    {
                        Logger.warn("movement detected", LogTag.image_process_text_edit);
                        isOnClick = false;
                    }
                    break;
                // A click is reported only when the finger never moved past SCROLL_THRESHOLD.
                // Unlike onSingleTapUp, a BIG label tapped inside stays BIG here rather than
                // shrinking.
                case MotionEvent.ACTION_UP:
                    dragStarted = false;
                    if (isOnClick)
                    {
                        Logger.warn("onClick ", LogTag.image_process_text_edit);

                        int x = (int) e.getRawX();
                        int y = (int) e.getRawY();

                        Logger.warn("onSingleTapUp2 e :: x[" + x + "] y[" + y + "]", LogTag.image_process_text_edit);

                        switch (mDragTextView.getState())
                        {
                            case BIG:
                                if (mDragTextView.isEntry(x, y))
                                {
                                    mDragTextView.setBigState();
                                }
                                break;
                            case NONE:
                                if (drawStarted)
                                {
                                    stopDraw();
                                }
                                mDragTextView.setSmallEditedState(e.getRawY());
                                break;
                            case SMALL_EDITED:
                                if (mDragTextView.isEntry(x, y))
                                {
                                    //do nothing
                                }
                                else
                                {
                                    mDragTextView.setBigState();
                                }
                                break;
                        }
                        handled = true;
                    }
                    break;
            }
        }

        return handled;
    }

    /**
     * A stroke's down fades the controls out, and its up fades them back and finalizes the stroke
     * through onDrawUp.
     */
    private DrawView.DrawActionListener mOnDrawListener = new DrawView.DrawActionListener()
    {
        @Override
        public void onDrawActionUp(MotionEvent event)
        {
            showAllAfterDraw();
            onDrawUp();
        }

        @Override
        public void onDrawActionDown(Parcelable parcelable)
        {
            hideAllForDraw();
        }
    };

    /**
     * Forwards overlay clicks to onSingleTapUp and drags to doDrag.
     */
    private TouchView.IOnTouchIntercept mIOnTouchIntercept = new TouchView.IOnTouchIntercept()
    {
        @Override
        public void onInterceptClick(MotionEvent event)
        {
            onSingleTapUp(event);
        }

        @Override
        public void doInterceptDrag(int x, int y)
        {
            doDrag(x, y);
        }
    };

    @Override
    public void onFingerUp(MotionEvent e)
    {
        if (dragStarted)
        {
            dragStarted = false;

            // Re-enables slider paging once a drag that began here has ended.
            sliderView.setEnabled(true);
        }
    }

    /**
     * Hides and shows the whole bottom control row while the keyboard is open.
     */
    final void hideButtons()
    {
        mBottomControlsContainer.setVisibility(View.GONE);
    }

    final void showButtons()
    {
        mBottomControlsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Captures mPhotoWrapper as currently drawn. It returns the saved path, or null when the
     * capture or the save fails, and shows the toast only on success.
     */
    final String saveResult()
    {
        String result = null;
        final Bitmap bitmap = loadBitmapFromView(mPhotoWrapper);
        if (bitmap != null)
        {
            result = BitmapSaver.saveBitmap(bitmap);
            if (result != null)
            {
                DialogManager.getInstance().showToast(getActivity(), getActivity().getResources().getString(R.string.image_saved));
            }
        }

        return result;
    }

    // renders the view through its drawing cache into a new bitmap
    private static Bitmap loadBitmapFromView(View view)
    {
        // Focus and pressed highlights are cleared so they do not appear in the capture.
        view.clearFocus();
        view.setPressed(false);

        // The caching flag and background colour are saved so they can be restored after the
        // capture.
        final boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        final int color = view.getDrawingCacheBackgroundColor();
        // A 0 background gives a transparent fill. An existing cache built with another colour is
        // destroyed so the rebuild uses the new one.
        view.setDrawingCacheBackgroundColor(0);

        if (color != 0)
        {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        final Bitmap cacheBitmap = view.getDrawingCache();
        // Null when the cache could not be built; the caller then treats the capture as failed.
        if (cacheBitmap == null)
        {
            return null;
        }

        // The copy is taken before destroyDrawingCache, which releases the cache bitmap.
        final Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    public ZoomEditTextView.IOnActionListener getDragTextListener()
    {
        return mDragTextListener;
    }

    /**
     * TextUtils.isEmpty covers both a null path and an empty one; either sends an error message
     * with code -2 instead of a result.
     */
    final void sendResult()
    {
        final String path = saveResult();
        if (TextUtils.isEmpty(path))
        {
            DialogMessage mes = new DialogMessage(-2, App.getInstance().getString(R.string.CantSaveFile));
            getMainActivity().onErrorMessage(mes);
        }
        else
        {
            getMainActivity().returnResult(path);
        }
    }

    private void generatePagerFromImages()
    {
        try
        {
            final Bundle args = getArguments();
            // Every bitmap from the bundle goes to the slider; the first is also used for the
            // blurred surround and ivSource.
            final Bitmap[] bitmaps = ImageEditorIO.loadFromBundle(args);

            mIsSquare = args.getBoolean(IS_SQUARE, false);

            if (mIsSquare)
            {
                final int margin = (int) getMainActivity()
                        .getResources().getDimension(R.dimen.touch_view_margin);

                // The square's side is the screen width minus the margin. It is applied to both
                // the wrapper and the overlay so their coordinates match, and the label gets half
                // the side as its delta.
                final int width = (int) ScreenUtils.getScreenWidth(getMainActivity()) - margin;
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                mPhotoWrapper.setLayoutParams(params);
                mTouchInterceptor.setLayoutParams(params);
                mDragTextView.setDelta(width / 2);

                mMask.setVisibility(View.VISIBLE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                options.inScaled = false;

                // Renders a blurred copy of the first bitmap into mImageBlurredImage. The code
                // reads its drawable back immediately; a null bitmap or a non-BitmapDrawable ends
                // in the catch below.
                jp.wasabeef.blurry.Blurry.with(getActivity())
                        .radius(5)
                        .from(bitmaps[0])
                        .into(mImageBlurredImage);

                final Bitmap image = ((BitmapDrawable) mImageBlurredImage.getDrawable()).getBitmap();
                if (image == null)
                {
                    throw new Exception("Critical error...");
                }

                final Bitmap output = Bitmap.createBitmap((int) ScreenUtils.getScreenWidth(mParentView.getContext()),
                        (int) ScreenUtils.getScreenHeight(mParentView.getContext()),
                        Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(output);

                final Paint paint = new Paint();
                final int edge = output.getWidth();
                // The mask is screen-sized, and the hole is a square as wide as the screen,
                // centred vertically and inset by margin1. On a 1080×1920 screen, top is 420 and
                // the hole spans (m, 420+m) to (1080−m, 1500−m).
                final int top = (output.getHeight() - edge) / 2;
                final int margin1 = (int) mParentView.getContext().getResources()
                        .getDimension(R.dimen.rounded_insude_margin_photo_editor);

                final Rect rect = new Rect(margin1, top + margin1, edge - (margin1), edge + top - (margin1));

                final RectF rectF = new RectF(rect);

                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(0xff424242);
                final int cornerRadius =
                        (int) mParentView.getContext().getResources()
                                .getDimension(R.dimen.rounded_corner_photo_editor);

                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

                // XOR leaves pixels transparent where both the rounded rect and the blurred image
                // are opaque, which cuts the hole. Outside the rect the destination is
                // transparent, so the blurred image shows.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                canvas.drawBitmap(image, new Rect(margin1, margin1, image.getWidth() - (margin1), image.getHeight() - (margin1)), new Rect(0, 0, output.getWidth(),
                        output.getHeight()), paint);

                mMask.setImageBitmap(output);
            }
            else
            {
                mMask.setVisibility(View.GONE);
            }

            ivSource.setImageBitmap(bitmaps[0]);
            ivSource.setVisibility(View.VISIBLE);

            // The gesture detector reports to this fragment, including double taps, and is handed
            // to the slider along with the bitmaps.
            final CustomGestureDetector detector = new CustomGestureDetector(this);
            final GestureDetector gestureDetector = new GestureDetector(getContext(), detector);
            gestureDetector.setOnDoubleTapListener(detector);

            sliderView.setGestureDetector(gestureDetector);
            sliderView.setBitmaps(bitmaps);

            // ivSource is filled and then hidden, so the slider is the visible image.
            ivSource.setVisibility(View.GONE);
            sliderView.setVisibility(View.VISIBLE);
        }
        catch (Exception ex)
        {
            Logger.report(ex);
            // Any failure above is reported and ends in the activity's critical-error path.
            getMainActivity().onCriticalError();
        }
    }

    public void dispose()
    {
        // Recycles the slider's bitmaps and clears the arguments so the bundled images are no
        // longer held; the images cannot be reloaded from the arguments afterwards.
        if (sliderView != null)
        {
            sliderView.recycleBitmaps();
        }

        getArguments().clear();
    }

    @Override
    public ImageEditorActivity getMainActivity()
    {
        // When the fragment is detached, the activity is null and the process exits, so callers
        // never receive null.
        final ImageEditorActivity activity = (ImageEditorActivity) getActivity();
        if (activity == null)
        {
            System.exit(0);
        }
        return activity;
    }

    public boolean isKeyBoardOpen()
    {
        // Mirrors mKeyBoardOpen, which only the drag text listener changes.
        return mKeyBoardOpen;
    }
}
