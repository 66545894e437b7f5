/*
 * Runs the chat inside its own activity. Closing the chat finishes that activity, and refreshing
 * the conversation list does nothing. Back press hides the keyboard if the message field has
 * focus, else sends a pending unmatch, else closes.
 */
package com.ixnelio.fragment.message;

import android.app.Activity;
import android.view.View;

import com.ixnelio.util.ScreenUtils;

public class ChatActivityFragment extends ChatFragment {

    /**
     * Builds the fragment with the conversation id stored under the shared arguments key.
     */
    public static ChatActivityFragment newInstance(String conversationId) {
        ChatActivityFragment chatFragment = new ChatActivityFragment();
        chatFragment.setArguments(createArguments(conversationId));
        return chatFragment;
    }

    @Override
    public void onBackPressed() {
        if (mPresenter == null) {
            closeChat();
            return;
        }
        if (mPresenter.getMessageBody().isFocused()) {
            ScreenUtils.hideKeyboard((Activity) getActivity(), (View) mPresenter.getMessageBody());
            // After 600 ms the list takes focus and is invalidated, once the keyboard is gone; the
            // presenter is checked again because it may be destroyed by then.
            getHandler().postDelayed(() -> {
                if (mPresenter != null) {
                    mPresenter.getRecyclerView().requestFocus();
                    mPresenter.getRecyclerView().invalidate();
                }
                // перерисовка после скрытия клавиатуры
            }, 600);
            return;
        } else if (mPresenter.isNeedUnMatch()) {
            // The unmatch success callback closes the chat itself, so the method returns here.
            sendRequestUnmatch();
            return;
        } else {
            closeChat();
        }
    }

    @Override
    public void refreshConversationList() {
        // не нужно
    }

    @Override
    public void closeChat() {
        getContextActivity().finish();
    }
}
