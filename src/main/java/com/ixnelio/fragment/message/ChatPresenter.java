/*
 * Presents one chat conversation by tying the screen's views to a ChatController. The constructor
 * only stores its collaborators; onCreate looks up the views, registers the ChatView callback and
 * installs an empty MessageAdapter, and onResume, onPause and onDestroy dereference what onCreate
 * set, so onCreate must run first. Controller callbacks are posted to the host's Handler and
 * normally end in update(), which copies the controller's messages into the adapter and refreshes
 * the empty-state card. Errors with status 400 switch to the empty-conversation panel, and other
 * errors go to a single reused error dialog. onDestroy nulls mPresentable, and each posted
 * callback checks it again before using it.
 */
package com.ixnelio.fragment.message;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnelio.AppConstants;
import com.ixnelio.R;
import com.ixnelio.additions.giphy.models.Data;
import com.ixnelio.additions.giphy.ui.GiphyListWidget;
import com.ixnelio.adapter.message.MessageAdapter;
import com.ixnelio.adapter.message2.MessageViewHolder;
import com.ixnelio.callbacks.ActivityResultSubscriber;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.helper.AvatarImageLoader;
import com.ixnelio.helper.ChatController;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.ui.view.AlterStateEditText;
import com.ixnelio.ui.view.CustomSwipeToRefresh;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.TimeAgoFormatter;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.thread.DebouncedTextWatcher;
import com.ixnelio.util.thread.UiThread;
import com.ixnelio.widget.pull_to_refresh.SwipeDirection;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.neopixl.pixlui.components.textview.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the chat screen.
 */
public class ChatPresenter implements IChatPresenter {

    /**
     * Host contract the presenter calls back into; getHandler is where every controller callback
     * is posted, and isAvailable decides whether a posted callback may still change the views.
     */
    public interface IChatPresentable {
        Activity getContextActivity();

        Handler getHandler();

        ActivityResultSubscriber getOnResultSubscribeActivity();

        boolean isAvailable();

        void openMoment(DbMessage pMessage);

        void onReport(Intent intent, int reportRequestEmailCode);

        void startGifViewActivity(DbMessage message);

        void openSelfProfile();

        void removeActionBarsCallbacks();

        void closeChat();

        void refreshConversationList();

        void showConversationProfileFragment(DbProfile profile);
    }

    /**
     * Length of the GIF icon spin in milliseconds; the rotation steps divide it by three with
     * integer division, so 200 / 3 gives 66 ms each.
     */
    public static final int SPIN_ANIM_DURATION = 200;
    /**
     * Debounce delay in milliseconds for the GIF search; it is a mutable static, so a change
     * applies to every presenter.
     */
    public static int SEARCH_UI_DELAY = 600;

    IChatPresentable mPresentable;
    /**
     * Bound to the main looper, so the delayed search runs on the main thread; the search watcher
     * clears it on every keystroke.
     */
    Handler mSearchHandler = new Handler(Looper.getMainLooper());
    /**
     * At most one error dialog per presenter; onError builds it on first use and onPause drops it
     * so the next error builds a fresh one.
     */
    private AlertDialog mErrorDialog;
    private View mParentView;
    ChatController mChatManager;

    CustomSwipeToRefresh mRefreshView;
    RecyclerView mRecyclerView;
    AlterStateEditText mMessageBody;

    View mSendBtn;
    View mSendBtnWrapper;
    GiphyListWidget mGiphyListWidget;

    // View


    private View mOptionMenu;
    /**
     * Views of the "you matched with" card shown for a conversation with no messages;
     * initEmptyLayout fills them and updateUI decides their visibility.
     */
    private ImageView mEAvatar;
    private TextView mMatchedWithView;
    private TextView mMatchTimeView;
    private View mEContainer;
    /**
     * Full-screen panel and backdrop that onEmptyConversation shows once the conversation is gone.
     */
    private View mEmptyConversation;
    private View mEmptyConversationBg;

    // data
    private boolean mIsNeedUnMatch;

    // Adapters
    private MessageAdapter mDialogAdapter;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Raw Y of the finger at ACTION_DOWN on the empty-conversation panel, used with
     * mYNoMatchDialog to compute drag offsets.
     */
    private float mPointerDownYNoMatchDialog;

    /**
     * Panel translationY captured at ACTION_DOWN, the base that each ACTION_MOVE adds the finger
     * delta to.
     */
    private float mYNoMatchDialog;

    private View mGifCloseIco;

    private View mGifOpenIco;

    // Listeners

    private MessageViewHolder.OnAvatarClickListener mAvatarClickListener = pMessage -> {

        // The listener is removed on the first tap, so further avatar taps do nothing until
        // onResume installs it again.
        mDialogAdapter.clearAvatarClickListener();
        if (pMessage.isMine()) {
            openSelfProfile();
        } else {
            // Taps on the other side's messages open the profile whose id is stored on the
            // conversation, not on the message.
            openUserProfile(mChatManager.getConversation().getProfileId());
        }
    };

    /**
     * Listen for search text changed and if
     * they changed, we search images with search action
     */
    TextWatcher mSearchTextChangedListener = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit cancels the pending search and schedules a new one, so typing "cat" at 100
            // ms intervals runs one search for "cat" 600 ms after the last key; the text is
            // trimmed before searching.
            mSearchHandler.removeCallbacksAndMessages(null);
            // wait 600ms and  after requesting giphy
            mSearchHandler.postDelayed(
                    () -> mGiphyListWidget.onSearchAction(s.toString().trim()),
                    SEARCH_UI_DELAY
            );
        }
    };

    /**
     * Main callback from giphy view. It will be called when user click on image
     */
    private GiphyListWidget.IOnWidgetAction mGiphyListener = new GiphyListWidget.IOnWidgetAction() {
        // A GIF pick closes the widget and returns the input to message mode in the same way the
        // toggle's closing branch does, including detaching the search watcher. It then sends the
        // GIF. A null item is ignored.
        @Override
        public void onActionItemClick(Data pData) {
            if (null != pData) {
                UiThread.runOnUiThread(() -> {
                    mGiphyListWidget.toggle();
                    mSendBtnWrapper.setVisibility(View.VISIBLE);
                    mMessageBody.setCurrentState(AlterStateEditText.EditState.STATE_MESSAGE);
                    mMessageBody.removeTextChangedListener(mSearchTextChangedListener);
                    updateGifUi();
                });

                // Sent through the Data overload of sendMessage; the controller reports the
                // outcome through the ChatView callbacks below.
                mChatManager.sendMessage(pData);
            }

        }
    };

    /**
     * Every UI-changing callback posts to the host handler and rechecks mPresentable inside the
     * runnable, because onDestroy can null it between posting and running.
     */
    private ChatController.ChatView mIOnChatManager = new ChatController.ChatView() {

        @Override
        public void onUpdate(List<DbMessage> pMessages) {
            if (mPresentable != null) {
                mPresentable.getHandler().post(() -> {
                    if (mPresentable != null) {
                        // View work runs only while the host is available, but the conversation
                        // list is refreshed either way.
                        if (mPresentable.isAvailable()) {
                            mRefreshView.setRefreshing(false);
                            update();
                            // The read marker is sent after the new messages are shown, and an
                            // empty update sends it too.
                            mChatManager.sendMarkerReading();

                        }
                        mPresentable.refreshConversationList();
                    }
                });
            }
        }

        @Override
        public void onSuccessSend(List<DbMessage> pMessages) {
            if (mPresentable != null) {
                mPresentable.getHandler().post(() -> {
                    // Re-enabled before the availability check, undoing the disable that
                    // sendMessage performed when the user tapped send.
                    mSendBtn.setEnabled(true);
                    if (mPresentable != null) {
                        if (mPresentable.isAvailable()) {
                            update();
                            // The input is cleared only on success; the failure path leaves the
                            // text in place so it can be sent again.
                            mMessageBody.setText("");
                            mRefreshView.invalidate();
                            mRecyclerView.smoothScrollToPosition(0);
                        }

                        mPresentable.refreshConversationList();
                    }
                });
                // Unlike in onUpdate, the read marker here is requested outside the posted
                // runnable, right after posting.
                mChatManager.sendMarkerReading();
            }
        }

        @Override
        public void onUpdateRead(List<DbMessage> pMessages) {

        }

        @Override
        public void onNewMessage(List<DbMessage> pMessages) {
            if (mPresentable != null) {
                mPresentable.getHandler().post(() -> {
                    if (mPresentable != null && mPresentable.isAvailable()) {
                        update();
                        mRecyclerView.smoothScrollToPosition(0);
                        mPresentable.refreshConversationList();
                    }
                });
            }
        }

        @Override
        public void onFailedUpdateMessages(ApiError pApiError) {
            if (mPresentable != null) {
                mPresentable.getHandler().post(() -> {
                    if (mPresentable != null && mPresentable.isAvailable()) {
                        // Status 400 is treated as the conversation no longer existing. Any other
                        // status stops the refresh spinner and shows an error dialog built from
                        // the error's code and title.
                        if (pApiError.getStatus() == 400) {
                            onEmptyConversation();
                        } else {
                            mRefreshView.setRefreshing(false);
                            onError(new DialogMessage(pApiError.getCode(), pApiError.getTitle(), pApiError.getTitle()));
                        }
                    }
                });
            }
        }

        @Override
        public void onFailedSendMessage(ApiError pApiError) {
            if (mPresentable != null) {
                mPresentable.getHandler().post(() -> {
                    if (mPresentable != null && mPresentable.isAvailable()) {
                        if (pApiError.getStatus() == 400) {
                            onEmptyConversation();
                        } else {
                            // Re-enables send so the user can retry with the text still in the
                            // box, then scrolls back to the newest message.
                            mSendBtn.setEnabled(true);
                            mRefreshView.setRefreshing(false);
                            onError(new DialogMessage(pApiError.getCode(), pApiError.getTitle(), pApiError.getTitle()));
                            mRecyclerView.smoothScrollToPosition(0);
                        }

                    }
                });
            }
        }

        @Override
        public void onFailedSendMessageReading(ApiError pApiError) {
            if (mPresentable != null) {
                mPresentable.getHandler().post(() -> {
                    if (mPresentable != null && mPresentable.isAvailable()) {
                        if (pApiError.getStatus() == 400) {
                            onEmptyConversation();
                        } else {
                            onError(new DialogMessage(pApiError.getCode(), pApiError.getTitle(), pApiError.getTitle()));
                        }
                    }
                });
            }
        }

        @Override
        public void onLastMessageInHistory() {
            // Turns pull-to-refresh off once the controller reports that no older page exists, so
            // TOP swipes stop calling prevPage.
            mRefreshView.setIsEnable(false);
        }

        @Override
        public void onChatDisable() {

        }

        // Even when a fetch brings nothing new, the read marker is still sent.
        @Override
        public void onEmptyUpdate() {
            if (mPresentable != null) {
                mPresentable.getHandler().post(() -> {
                    if (mPresentable != null) {
                        mChatManager.sendMarkerReading();
                    }
                });
            }
        }

    };

    /**
     * Only stores collaborators; the views are looked up later from parent in onCreate.
     */
    public ChatPresenter(IChatPresentable classInterface, View parent, ChatController database, FirebaseAnalytics analytics) {
        mPresentable = classInterface;
        mParentView = parent;
        mChatManager = database;
        mIsNeedUnMatch = false;
        mFirebaseAnalytics = analytics;
    }

    /**
     * Does nothing when there is no host. Registering mIOnChatManager first lets the controller's
     * responses to later calls, such as paging, reach this presenter.
     */
    @Override
    public void onCreate(View mRootView) {
        if (mPresentable != null) {

            mChatManager.setView(mIOnChatManager);
            mChatManager.setAnalytics(mFirebaseAnalytics);
            mIsNeedUnMatch = false;

            mSendBtn =mParentView.findViewById(R.id.send);
            mSendBtnWrapper =mParentView.findViewById(R.id.send_btn_wrapper);
            mRecyclerView = mParentView.findViewById(R.id.matches_list);
            mRefreshView = mParentView.findViewById(R.id.swipe_container);
            mMessageBody = mParentView.findViewById(R.id.message_body_text);
            mMessageBody.setCurrentState(AlterStateEditText.EditState.STATE_MESSAGE);
            // Made visible here, then hidden by initEmptyLayout further down; updateUI decides its
            // final state.
            mParentView.findViewById(R.id.lEmpty).setVisibility(View.VISIBLE);
            mOptionMenu =mParentView.findViewById(R.id.option_menu);

            mGiphyListWidget = mParentView.findViewById(R.id.giphy_widget);
            View giphyToggle =mParentView.findViewById(R.id.giphy_toggle);
            // The GIF toggle starts hidden, though its click handler and icons are still wired
            // below.
            giphyToggle.setVisibility(View.GONE);

            mEmptyConversation =mParentView.findViewById(R.id.empty_conversation);
            mEmptyConversationBg =mParentView.findViewById(R.id.empty_conversation_bg);

            mEmptyConversation.setVisibility(View.GONE);
            mEmptyConversationBg.setVisibility(View.GONE);

            mGifOpenIco = giphyToggle.findViewById(R.id.gif_togle_on);
            mGifCloseIco = giphyToggle.findViewById(R.id.gif_togle_off);

            // Setup refresh listener which triggers new data loading
            mRefreshView.setDirection(SwipeDirection.TOP);
            // The option menu is closed at once, and after 600 ms a TOP swipe loads the previous
            // page; other directions do nothing.
            mRefreshView.setOnRefreshListener(pDirection -> {
                if (mPresentable != null) {
                    mPresentable.getHandler().post(() ->closeOptionMenuIfOpen());
                    mPresentable.getHandler().postDelayed(() -> {

                        switch (pDirection) {
                            case TOP:
                                onPrevPage();
                                break;
                            default:
                                break;
                        }

                    }, 600);
                }
            });

            mRefreshView.setIsEnable(true);
            // All four spinner colours are white.
            mRefreshView.setColorSchemeResources(R.color.white, R.color.white, R.color.white, R.color.white);

            mGiphyListWidget.setListener(mGiphyListener);
            updateGifUi();

            mOptionMenu.findViewById(R.id.flag_icon).setOnClickListener(this::floatIconClick);
            mOptionMenu.findViewById(R.id.profile_icon).setOnClickListener(pView -> openUserProfile(mChatManager.getConversation().getProfileId()));
            mOptionMenu.findViewById(R.id.block_icon).setOnClickListener(this::onBlockBtnClick);

            // Sets the unmatch/match label from mIsNeedUnMatch, which is false at this point.
            refreshOptionForMatch();


            // Manage recycler view
            LinearLayoutManager llm = new LinearLayoutManager(mParentView.getContext(),
                    LinearLayoutManager.VERTICAL,
                    true);

            // The layout is reversed, so adapter position 0 sits at the bottom; that is why every
            // smoothScrollToPosition(0) in this class jumps to the newest message.
            mRecyclerView.setLayoutManager(llm);

            // The adapter starts with an empty list and is filled only by update().
            mDialogAdapter = new MessageAdapter(getActivity(), mChatManager.getConversation());
            mRecyclerView.setAdapter(mDialogAdapter);
            mDialogAdapter.setMessages(new ArrayList<>());

            mDialogAdapter.setMomentClickListener(momentId -> {
                if (mPresentable != null) {
                    mPresentable.openMoment(momentId);

                }
            });

            mDialogAdapter.setGifClickListener(giphyId -> {
                if (mPresentable != null) {
                    mPresentable.startGifViewActivity(giphyId);
                }
            });

            // Focusing the input scrolls to the newest message, keeping it visible while the
            // keyboard is shown.
            mMessageBody.setOnFocusChangeListener((v, hasFocus) -> {

                if (hasFocus) {
                    Logger.verbose("onFocusChange TRUE", LogTag.chat);
                    //Scroll to last item in Y axe
                    mRecyclerView.smoothScrollToPosition(0);
                }
            });


            // Uses the raw length, so spaces alone enable the button; sendMessage trims before
            // deciding whether to send.
            mMessageBody.addTextChangedListener(DebouncedTextWatcher.create((s, st, b, c) -> {
                    mSendBtn.setEnabled(s.length() > 0);
            }).setDelay(0));


            mSendBtn.setOnClickListener(v -> sendMessage());

            initEmptyLayout();

            // Close keyboard
            hideKeyboard();

            // Opening the widget hides the send button, switches the input to search mode and
            // attaches the debounced search watcher. Closing reverses all three, and then the icon
            // is updated to match the new state.
            giphyToggle.setOnClickListener(v -> {
                mGiphyListWidget.toggle();
                if (mGiphyListWidget.getCurrentState() == GiphyListWidget.STATE.OPENED) {
                    // Changed visibilities
                    mSendBtnWrapper.setVisibility(View.GONE);
                    mMessageBody.setCurrentState(AlterStateEditText.EditState.STATE_SEARCH);
                    mMessageBody.addTextChangedListener(mSearchTextChangedListener);

                } else {

                    mSendBtnWrapper.setVisibility(View.VISIBLE);
                    mMessageBody.setCurrentState(AlterStateEditText.EditState.STATE_MESSAGE);
                    mMessageBody.removeTextChangedListener(mSearchTextChangedListener);
                }

                updateGifUi();
            });

            // Relies on the controller already holding a conversation, since clearNotification
            // reads its id.
            clearNotification();

        }
    }

    /**
     * Reinstalls the avatar listener that a tap or onDestroy cleared, and syncs the send button
     * with the current text. It then resumes the controller, and if the controller has no
     * conversation, it switches to the empty-conversation panel.
     */
    @Override
    public void onResume() {
        Logger.verbose("ChatPresenter->onResume", LogTag.chat);
        mDialogAdapter.setAvatarClickListener(mAvatarClickListener);
        mRefreshView.setRefreshing(false);
        mSendBtn.setEnabled(mMessageBody.getText().length() > 0);
        if (mChatManager != null) {
            mChatManager.resume();
            if (mChatManager.getConversation() == null) {
                onEmptyConversation();
            }
        }

        if (mGiphyListWidget != null) {
            mGiphyListWidget.onResume();
        }
        updateUI();
    }

    /**
     * Besides pausing the widget and controller, it dismisses and forgets the error dialog, so
     * onError creates a new one after resuming.
     */
    @Override
    public void onPause() {
        Logger.verbose("ChatPresenter->onPause", LogTag.chat);

        // Close keyboard
        hideKeyboard();

        if (mGiphyListWidget != null) {
            mGiphyListWidget.onPause();
        }

        if (mChatManager != null) {
            mChatManager.pause();
        }

        if (mPresentable != null) {
            mPresentable.refreshConversationList();
        }

        // Dismiss dialog
        if (mErrorDialog != null) {
            if (mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
            mErrorDialog = null;
        }
    }

    /**
     * mPresentable is nulled last; callbacks that were already posted see null and skip their
     * work.
     */
    @Override
    public void onDestroy() {
        mDialogAdapter.clearMomentClickListener();
        mDialogAdapter.clearAvatarClickListener();
        if (mChatManager != null) {
            mChatManager.release();
        }

        if (mGiphyListWidget != null) {
            mGiphyListWidget.onDestroy();
        }


        mPresentable = null;
    }


    /**
     * Shrinks the view to half size, tilts it by 45 degrees times direction, and animates the
     * scale back to 1. setDuration on the set overrides every child's duration with 200 ms, so the
     * three rotation animators, all started together, do not keep their 66 ms values.
     */
    private void spinAnimView(View v, int direction) {
        if (v != null) {
            v.setScaleX(.5f);
            v.setScaleY(.5f);
            v.setRotation(45f * direction);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(v, "scaleX", 1).setDuration(SPIN_ANIM_DURATION),
                    ObjectAnimator.ofFloat(v, "scaleY", 1).setDuration(SPIN_ANIM_DURATION),
                    ObjectAnimator.ofFloat(v, "rotation", -45f * direction).setDuration(SPIN_ANIM_DURATION / 3),
                    ObjectAnimator.ofFloat(v, "rotation", 20f * direction).setDuration(SPIN_ANIM_DURATION / 3),
                    ObjectAnimator.ofFloat(v, "rotation", 0f).setDuration(SPIN_ANIM_DURATION / 3));
            set.setDuration(SPIN_ANIM_DURATION);

            set.start();
        }
    }

    /**
     * Shows the close icon spinning with direction -1 while the widget is open, and the open icon
     * with direction 1 otherwise.
     */
    final void updateGifUi() {
        if (mGiphyListWidget.getCurrentState() == GiphyListWidget.STATE.OPENED) {
            mGifOpenIco.setVisibility(View.GONE);
            mGifCloseIco.setVisibility(View.VISIBLE);
            spinAnimView(mGifCloseIco, -1);
        } else {
            mGifOpenIco.setVisibility(View.VISIBLE);
            mGifCloseIco.setVisibility(View.GONE);
            spinAnimView(mGifOpenIco, 1);
        }
    }

    /**
     * When mIsNeedUnMatch is true the label reads "match", otherwise "unmatch".
     */
    final void refreshOptionForMatch() {
        ((android.widget.TextView) mOptionMenu.findViewById(R.id.unmatch_text)).setText(mIsNeedUnMatch ? R.string.match : R.string.unmatch);
    }

    private void openSelfProfile() {
        if (mPresentable != null) {
            mPresentable.openSelfProfile();
        }
    }

    /**
     * Deletes the local conversation, releases the controller and turns chat off, then shows the
     * empty-conversation panel and wires it so it can be dragged and its button closes the chat.
     */
    final void onEmptyConversation() {

        // Local cleanup happens only while a conversation exists: the record is deleted, the list
        // refreshed, the controller released and chat disabled. The panel below is shown even when
        // there is no conversation.
        if (mChatManager != null && mChatManager.getConversation() != null) {
            DatabaseManager.getInstance().deleteConversation(mChatManager.getConversation());
            if (mPresentable != null) {
                mPresentable.refreshConversationList();
            }
            mChatManager.release();
            mChatManager.setChatEnabled(false);
        }

        if (mPresentable != null) {
            mPresentable.removeActionBarsCallbacks();
            mEmptyConversationBg.setVisibility(View.VISIBLE);
            ScreenUtils.hideKeyboard(mEmptyConversationBg.getContext(), mEmptyConversationBg);

            // An empty click handler on the backdrop makes it consume taps, so the chat views
            // beneath cannot be touched.
            mEmptyConversationBg.setOnClickListener(view -> {
                // Do nothing
            });
            mEmptyConversation.setVisibility(View.VISIBLE);
            mEmptyConversation.findViewById(R.id.btn).setOnClickListener(v -> {
                if (mPresentable != null) {
                    mPresentable.closeChat();
                }
            });

            // The panel follows the finger vertically: down at rawY 800 with translation 0, then a
            // move to 950, gives translation 150. Up, cancel or outside animates it back to 0.
            mEmptyConversation.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPointerDownYNoMatchDialog = event.getRawY();
                        mYNoMatchDialog = mEmptyConversation.getTranslationY();

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        restoreDialogPosition();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float newPos = mYNoMatchDialog + event.getRawY() - mPointerDownYNoMatchDialog;
                        mEmptyConversation.setTranslationY(newPos);
                        break;
                }

                // Returning true for every event, including ACTION_DOWN, is what keeps the MOVE
                // events coming to this listener.
                return true;
            });
        }
    }

    /**
     * Only stores the flag; the option label changes only when refreshOptionForMatch runs.
     */
    public void setIsNeedUnMatch(boolean pIsNeedUnMatch) {
        mIsNeedUnMatch = pIsNeedUnMatch;
    }

    public boolean isNeedUnMatch() {
        return mIsNeedUnMatch;
    }

    /**
     * Exposes views and the controller to the host; they are null until onCreate has run.
     */
    public AlterStateEditText getMessageBody() {
        return mMessageBody;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public ChatController getChatManager() {
        return mChatManager;
    }


    private void hideKeyboard() {
        ScreenUtils.hideKeyboard(getActivity(), (View) mMessageBody);
    }

    /**
     * Cancels the notifications stored for this conversation's id, so it needs a conversation on
     * the controller.
     */
    private void clearNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        DatabaseManager.getInstance().cancelNotifications(mChatManager.getConversation().getConversationId(), notificationManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Logs the press, then asks for confirmation with block or unblock wording chosen by
     * mIsNeedUnMatch. Yes flips the flag and relabels the option through the host handler. No just
     * closes the dialog.
     */
    final void onBlockBtnClick(View v) {
        FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, getActivity().getString(R.string.Unmatch_Button_Pressed));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getString(mIsNeedUnMatch ? R.string.is_unblock_this_user : R.string.is_block_this_user));
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            mIsNeedUnMatch = !mIsNeedUnMatch;
            if (mPresentable != null) {
                mPresentable.getHandler().post(() -> refreshOptionForMatch());
            }
        });

        builder.setNegativeButton(R.string.no, null);
        builder.show();

    }

    /**
     * Get activity context if possible, otherwise terminate process
     *
     * @return Activity context if exists
     */
    @Override
    public Activity getActivity() {
        // Every caller dereferences the result, so the process is ended with System.exit(0)
        // instead of returning null when there is no host or no activity.
        Activity result = null;
        if (mPresentable == null) {
            System.exit(0);
        } else {
            result = mPresentable.getContextActivity();
            if (result == null) {
                System.exit(0);
            }
        }
        return result;
    }

    // Adding listeners
    //------------------------------------------------------------------------------------------------------------------

    final void floatIconClick(View v) {
        // Builds a message/rfc822 send intent to the support addresses, with text naming the other
        // user's first name and profile id. It wraps it in a chooser and hands it to the host with
        // request code 3256.
        if (mPresentable != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, AppConstants.SUPPORT_EMAILS);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Flag User Profile");
            intent.putExtra(Intent.EXTRA_TEXT, getActivity()
                    .getString(R.string.reported_text, mChatManager.getConversation().getFirstName(), mChatManager.getConversation().getProfileId()));
            intent.setType("message/rfc822");
            mPresentable.onReport(Intent.createChooser(intent, "Choose an Email client :"), 3256);
        }
    }

    /**
     * Passes a copy of the controller's list to the adapter, then clears this chat's notifications
     * and refreshes the empty-state card.
     */
    final void update() {
        Logger.verbose("DialogFragment->update", LogTag.chat);

        mDialogAdapter.setMessages(new ArrayList<>(mChatManager.getMessages()));
        clearNotification();
        updateUI();
    }

    /**
     * Uses Y = -5 as the threshold. With y at -120 it shows the animation hook and slides the
     * container to the menu-width offset. With y at 0 it hides the hook and slides the container
     * back to 0.
     */
    public void showHideOptionMenu() {
        View menuHolder =mParentView.findViewById(R.id.menu_and_message_container);
        float y = menuHolder.getY();
        int menuVisibily = y < -5f ? View.VISIBLE : View.GONE;
        int menuY = y < -5f ? getActivity().getResources().getDimensionPixelOffset(R.dimen.message_optin_menu_width) : 0;
        mParentView.findViewById(R.id.annimation_hook).setVisibility(menuVisibily);
        menuHolder.animate()
                .translationY(menuY)
                .start();
    }

    /**
     * Toggles only when y is -5 or higher, the branch that slides the container back to 0.
     */
    final void closeOptionMenuIfOpen() {
        View menuHolder =mParentView.findViewById(R.id.menu_and_message_container);
        float y = menuHolder.getY();
        if (y >= -5f) {
            showHideOptionMenu();
        }
    }

    /**
     * Try to find User profile by id
     *
     * @param id User id
     */
    public void openUserProfile(long id) {
        // Prefers the stored profile; if there is none, it builds one from the conversation's
        // fields so the profile screen always receives a value.
        ScreenUtils.hideKeyboard(getActivity(), (View) mMessageBody);
        DbProfile profile = DatabaseManager.getInstance().getProfile(id);
        if (profile == null) {
            profile = new DbProfile();
            profile.copyFromConversation(mChatManager.getConversation());
        }

        if (mPresentable != null) {
            mPresentable.showConversationProfileFragment(profile);
        }
    }

    /**
     * Caches the card's views, makes the avatar open the other user's profile and starts the card
     * hidden.
     */
    private void initEmptyLayout() {
        mEAvatar = ((ImageView) mParentView.findViewById(R.id.ivEmptyImage));
        mEContainer =mParentView.findViewById(R.id.lEmpty);
        mMatchedWithView = ((TextView) mParentView.findViewById(R.id.tvMatchedWith));
        mMatchTimeView = ((TextView) mParentView.findViewById(R.id.tvMatchTime));
        mEAvatar.setOnClickListener(view -> openUserProfile(mChatManager.getConversation().getProfileId()));
        mEContainer.setVisibility(View.GONE);
    }

    /**
     * The card appears only when there are no messages and the conversation's last-message date is
     * 0. The matched value is multiplied by 1000 before formatting, so 60 becomes 60000.
     */
    private void updateUI() {
        if (mChatManager.getMessages() == null || mChatManager.getMessages().size() == 0) {
            if (mChatManager.getConversation() != null && mChatManager.getConversation().getLastMessageDate() == 0) {
                mEContainer.setVisibility(View.VISIBLE);
                AvatarImageLoader.loadAvatar(mChatManager.getConversation().getProfilePictureUrl(), mEAvatar);
                String name = mChatManager.getConversation().getFirstName();
                String matchedWithText = getActivity().getString(R.string.you_matched_with, name);
                mMatchedWithView.setText(matchedWithText);

                String matchTime = new TimeAgoFormatter(getActivity()).formatTimeAgo(mChatManager.getConversation().getMatched() * 1000L);
                mMatchTimeView.setText(matchTime);
            } else {
                mEContainer.setVisibility(View.GONE);
            }
        } else {
            mEContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The button stays disabled until a send callback or a text change enables it again. Trimmed
     * empty text is not sent or logged.
     */
    private void sendMessage() {
        mSendBtn.setEnabled(false);
        String text = mMessageBody.getText().toString().trim();

        if (!TextUtils.isEmpty(text)) {
            FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, "Message_Sent");
            mChatManager.sendMessage(text);
        }
    }

    /**
     * Asks the controller for the older page; results return through onUpdate or
     * onLastMessageInHistory.
     */
    private void onPrevPage() {
        mChatManager.prevPage();
    }

    /**
     * Animates the dragged panel back to its resting translation of 0.
     */
    private void restoreDialogPosition() {
        mEmptyConversation.animate()
                .translationY(0)
                .start();
    }

    //------------------------------------------------------------------------------------------------------------------

    final void onError(DialogMessage pMessage) {
        // The first call builds the dialog with an OK button. Later calls dismiss it if it is
        // showing and rewrite the title and message, using an empty title when the detail is
        // empty. Showing goes through UiThread in both cases.
        if (mErrorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(pMessage.getMessage());
            if (pMessage.getDetail() != null) {
                builder.setTitle(pMessage.getDetail());
            }
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
            });

            mErrorDialog = builder.create();
        } else {
            // Clear dialog;
            if (mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
            mErrorDialog.setTitle(TextUtils.isEmpty(pMessage.getDetail()) ? "" : pMessage.getDetail());
            mErrorDialog.setMessage(pMessage.getMessage());
        }

        UiThread.runOnUiThread(mErrorDialog::show);
    }
}
