/*
 * Shows the locally stored conversations in a filterable RecyclerView and keeps that list current.
 * On resume it subscribes to ChatNotifier and refreshes: the adapter is filled from
 * DatabaseManager first, and if the session has credentials the conversations are also fetched
 * from ApiService, synced into the database and shown again after a delay. An incoming message
 * updates its stored conversation before the same refresh runs. The search field widens while
 * focused and shrinks back when focus leaves, with a tap overlay and a soft-keyboard listener used
 * to drop focus. Delayed UI updates go through mHandler, whose pending callbacks are cleared on
 * pause.
 */
package com.ixnelio.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.adapter.conversation.ConversationListAdapter;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.ConversationResponse;
import com.ixnelio.data.net.conversation.ConversationsLoader;
import com.ixnelio.fragment.base.BaseFragmentWithActionBar;
import com.ixnelio.helper.ChatNotifier;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.UserSession;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.view.KBFrameLayout;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.neopixl.pixlui.components.edittext.EditText;

import java.util.ArrayList;
import java.util.List;

public class ConversationsListFragment extends BaseFragmentWithActionBar implements ChatNotifier.ChatListener, ConversationListAdapter.OnItemClickListener {

    /**
     * Created in initList during onViewCreated; the text filter, every refresh path and onDestroy
     * rely on it being set by then.
     */
    ConversationListAdapter mConversationsAdapter;
    private View mParentView;
    private RecyclerView mRecyclerView;

    /**
     * Callbacks posted here run on the thread that built the fragment; onPause removes all of
     * them, so delayed adapter updates never land after the fragment pauses.
     */
    public Handler mHandler = new Handler();

    public EditText mSearchEditText;
    public View mBackHomeBtn;
    private View mDummyOverlay;
    private View mDummyFocus;
    private KBFrameLayout mKBFrameLayout;
    private ViewGroup mSearchWrapper;

    /**
     * Collapsed width of the search field, captured the first time it gains focus with a positive
     * width; -1 until then.
     */
    private int mNeededWidth = -1;

    /**
     * Duration in milliseconds of the search field's widen and shrink animations.
     */
    public static final int ANIM_DURATION = 150;

    public static ConversationsListFragment getInstance() {
        return new ConversationsListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_conversations_list, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearchEditText = (EditText) mParentView.findViewById(R.id.etfilterMatchList);
        mDummyFocus = mParentView.findViewById(R.id.dummyFocus);
        mKBFrameLayout = (KBFrameLayout) mParentView.findViewById(R.id.KBFrameLayout);
        mKBFrameLayout.setListener(mIOnSoftKeyboardCallback);
        mBackHomeBtn = mParentView.findViewById(R.id.back_home);
        mDummyOverlay = mParentView.findViewById(R.id.dummy_overlay);
        mSearchWrapper = (ViewGroup) mParentView.findViewById(R.id.search_wrapper);

        // With the keyboard open it is hidden first and the secondary menu closes 333 ms later;
        // otherwise the menu closes at once.
        mBackHomeBtn.setOnClickListener(v -> {
            if (mKBFrameLayout.isKeyboardOpen()) {
                ScreenUtils.hideKeyboard(getMainActivity(), mSearchEditText);
                mHandler.postDelayed(() -> UiManager.getInstance().closeSecondaryMenuIfOpen(), 333);
            } else {
                UiManager.getInstance().closeSecondaryMenuIfOpen();
            }
        });


        // Tapping anywhere in the wrapper focuses the field and opens the keyboard, not just taps
        // on the field itself.
        mSearchWrapper.setOnClickListener(v -> {
            mSearchEditText.requestFocus();
            ScreenUtils.showKeyboard(getMainActivity(), mSearchEditText);
        });

        // The overlay is shown only while the field has focus; tapping it hides the keyboard and
        // removes the overlay.
        mDummyOverlay.setOnClickListener(v -> {
            ScreenUtils.hideKeyboard(getMainActivity(), mSearchEditText);
            mDummyOverlay.setVisibility(View.GONE);
        });

        mSearchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mDummyOverlay.setVisibility(View.VISIBLE);
                if (mSearchEditText == null) {
                    return;
                }
                // The width is recorded only once, so later focus changes mid-animation cannot
                // overwrite the collapsed size.
                int neededWidth = mSearchEditText.getWidth();
                if (neededWidth > 0 && mNeededWidth == -1) {
                    mNeededWidth = neededWidth;
                }
                // Example: a 200 px field in a 320 px wrapper animates from 200 to 320 over 150 ms
                // on focus, and back to the stored 200 when focus leaves.
                int targetWidth = mSearchWrapper.getWidth();
                ObjectAnimator.ofInt(mSearchEditText, "width", targetWidth).setDuration(ANIM_DURATION).start();
            } else {
                mDummyOverlay.setVisibility(View.GONE);
                if (mSearchEditText != null) {
                    ObjectAnimator.ofInt(mSearchEditText, "width", mNeededWidth).setDuration(ANIM_DURATION).start();
                }
            }
        });

        // initList must come before the others because it creates the adapter that the filter
        // watcher and onResume's refresh use.
        initList();
        initFilter();
        initProgress();
    }

    //search text field
    private void initFilter() {
        // Looks up the same view id as mSearchEditText, so the watcher is attached to that same
        // field.
        EditText filterText = (EditText) mParentView.findViewById(R.id.etfilterMatchList);
        filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Every keystroke hands the whole current text to the adapter's filter; the other
                // two watcher callbacks do nothing.
                ConversationsListFragment.this.mConversationsAdapter.getFilter().filter(text.toString());
            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void afterTextChanged(Editable text) {
            }
        });
    }

    /**
     * Only writes a debug log; no progress view is set up.
     */
    private void initProgress() {
        Logger.debug("MatchListFragment: initProgress", LogTag.life_cycle, LogTag.animation);
    }


    private void initList() {
        mRecyclerView = (RecyclerView) mParentView.findViewById(R.id.mathces_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getMainActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mConversationsAdapter = new ConversationListAdapter(getMainActivity());
        mRecyclerView.setAdapter(mConversationsAdapter);
        mConversationsAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing here and unsubscribing in onPause limits chat callbacks to the time the
        // fragment is resumed.
        ChatNotifier.getInstance().subscribe(this);
        refresh();
        Logger.debug("MatchListFragment: onResume", LogTag.match_list_fragment);
    }

    @Override
    public void onPause() {
        mHandler.removeCallbacksAndMessages(null);
        ChatNotifier.getInstance().unsubscribe(this);
        super.onPause();
    }

    /**
     * Stored data is shown immediately; the network fetch runs only when the session holds
     * credentials.
     */
    public void refresh() {
        refreshAdapter();
        if (UserSession.getInstance().getUserData().hasCredentials()) {
            updateConversations();
        }
    }

    /**
     * Same as refresh but never touches the network.
     */
    public void refreshOffline() {
        refreshAdapter();
    }

    public void refreshAdapter() {
        Logger.debug("MatchListFragment: refresh mMenuMatchAdapter.update", LogTag.match_list_fragment);
        // The database is read on the calling thread, while the adapter update is posted with zero
        // delay, so it runs on a later pass of the handler's message loop rather than inline.
        final ArrayList<DbConversation> conversations = (ArrayList<DbConversation>) DatabaseManager.getInstance().getConversations();
        mHandler.postDelayed(() -> {
            mConversationsAdapter.setConversations(conversations);
            initSearchField(conversations.size());
        }, 0);
    }


    private void updateConversations() {
        // On success the response is synced into the database and re-read; on failure whatever is
        // already stored is shown. Both paths apply the list and hint after 500 ms.
        ApiService.getInstance().fetchAllConversations(new ConversationsLoader.ConversationsLoaderListener() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(List<ConversationResponse> responseList) {
                DatabaseManager.getInstance().syncConversations(responseList);
                final ArrayList<DbConversation> conversations = (ArrayList<DbConversation>) DatabaseManager.getInstance().getConversations();

                // Tells ChatNotifier that counts may have changed after the sync.
                ChatNotifier.getInstance().notifyCountChanged();
                mHandler.postDelayed(() -> {
                    mConversationsAdapter.setConversations(conversations);
                    initSearchField(conversations.size());
                }, 500);

            }

            @Override
            public void onFailed(ApiError apiError) {
                Logger.debug("MatchListFragment: onProfileMatchFoundFail mMenuMatchAdapter.update", LogTag.match_list_fragment);
                final ArrayList<DbConversation> conversations = (ArrayList<DbConversation>) DatabaseManager.getInstance().getConversations();
                mHandler.postDelayed(() -> {
                    mConversationsAdapter.setConversations(conversations);
                    initSearchField(conversations.size());
                }, 500);
            }

            @Override
            public boolean isAvailable() {
                return ConversationsListFragment.this.isAvailable();
            }
        });
    }

    /**
     * Sets the search hint from the list size, e.g. 12 conversations gives "Search 12 matches",
     * while 5 or fewer use the find_matches string. Returns early if the field has not been bound.
     */
    final void initSearchField(int pResultsCount) {
        if (mSearchEditText == null) {
            return;
        }
        if (pResultsCount > 5) {
            String matchesText = "Search ## matches".replace("##", String.valueOf(pResultsCount));
            mSearchEditText.setHint(matchesText);
        } else {
            String matchText = App.getAppContext().getString(R.string.find_matches);
            mSearchEditText.setHint(matchText);
        }
    }

    @Override
    public void onItemClick(DbConversation item) {
        updateConversations();
        UiManager.getInstance().showChat(item.getConversationId());
    }


    @Override
    public void onDestroy() {
        // Detaches this fragment from the adapter and keyboard layout so they stop calling back
        // into it.
        mConversationsAdapter.setOnItemClickListener(null);
        mKBFrameLayout.clearListener();
        super.onDestroy();
    }


    @Override
    public void onSubscribe(int unreadCount, int updateCount) {

    }

    @Override
    public void onUnSubscribe() {

    }

    @Override
    public void onMessageReceived(int unreadCount, int updateCount, final DbMessage dbMessage) {
        DbConversation conversation = DatabaseManager.getInstance().getConversation(dbMessage.getConversationId());
        conversation.setUpdatedAt(dbMessage.getCreatedAt());
        conversation.setLastMessageDate(dbMessage.getCreatedAt());
        conversation.setMessageId(dbMessage.getMessageId());
        conversation.setLastMessageText(dbMessage.getMessage());
        // The sender profile id is narrowed to int by this cast.
        conversation.setLastMessageSenderProfileId((int) dbMessage.getSenderProfileId());
        conversation.setLastMessageType(dbMessage.getMessageType());
        // The anonymous ArrayList subclass builds a one-element list holding just the received
        // message.
        DatabaseManager.getInstance().saveConversation(conversation, new ArrayList<DbMessage>(){{add(dbMessage);}});

        refresh();

    }

    @Override
    public void onUpdateCount(int unreadCount, int updateCount) {
        refreshAdapter();
    }

    /**
     * When the keyboard closes, focus moves to the dummy view, so the search field loses focus,
     * the overlay is hidden and the field shrinks back.
     */
    private KBFrameLayout.KeyboardListener mIOnSoftKeyboardCallback = new KBFrameLayout.KeyboardListener() {
        @Override
        public void onSoftKeyboardOpen(int keyboardHeight, int keyboardHeight2) {

        }

        @Override
        public void onSoftKeyboardClose() {
            mDummyFocus.requestFocus();
        }
    };
}
