/*
 * Loads the conversation named in the arguments from DatabaseManager, saves it again, and asks for
 * the conversation list to refresh. It then builds a ChatPresenter around a ChatController and
 * wires the header: avatar, name, options and back buttons. When no conversation is found, the
 * home screen is shown and mPresenter stays null. Closing the chat hides the chat dialog through
 * UiManager instead of finishing an activity.
 */
package com.ixnelio.fragment.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.helper.AvatarImageLoader;
import com.ixnelio.helper.ChatController;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.ui.UiManager;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.Logger;

import java.util.ArrayList;

public class ChatFragment extends AbstractChatFragment {


    /**
     * Factory; the id goes through createArguments so onViewCreated finds it under
     * CONVERSATION_ID.
     */
    public static ChatFragment newInstance(String conversationId) {
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(createArguments(conversationId));
        return chatFragment;

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_top_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs the chat-appeared analytics event each time the view is created.
        FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, getString(R.string.chat_view_appeared));
        DbConversation conversation = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            String conversationId = null;
            // A failure reading the id is reported and treated as a missing id, which leads to the
            // home screen below.
            try {
                conversationId = bundle.getString(CONVERSATION_ID, null);
            } catch (Exception e) {
                Logger.report(e);
            }

            if (!TextUtils.isEmpty(conversationId)) {
                conversation = DatabaseManager.getInstance().getConversation(conversationId);
            }

            if (conversation != null) {

                // сохраняет диалог и обновляет список диалогов
                DatabaseManager.getInstance().saveConversation(conversation, (ArrayList) null);
                refreshConversationList();
            }
        }

        // No conversation means no presenter; the base class's null checks then skip all
        // forwarding.
        if (conversation == null) {
            UiManager.getInstance().showHome();
        } else {
            // инициализация презентера
            mPresenter = new ChatPresenter(ChatFragment.this, mParentView, new ChatController
                    (conversation), mFirebaseAnalytics);
            // The presenter is created first and then given the root view through onCreate, before
            // the header is wired.
            mPresenter.onCreate(mParentView);

            // инициализация действий в top view
            initActionBar(conversation);
        }
    }

    /**
     * Requires a non-null conversation; reads the avatar URL, first name and profile id from it.
     */
    protected void initActionBar(DbConversation conversation) {


        ImageView imageView = (ImageView) mParentView.findViewById(R.id.user_ava);
        // загрузка аватара
        AvatarImageLoader.loadAvatarWithDefault(conversation.getProfilePictureUrl(), imageView);

        imageView.setOnClickListener(view -> {
            // Uses the stored profile if present; otherwise builds one from the conversation's
            // fields so the profile screen still opens.
            DbProfile selectedProfile = DatabaseManager.getInstance().getProfile(conversation.getProfileId());
            if (selectedProfile == null) {
                selectedProfile = new DbProfile();
                selectedProfile.copyFromConversation(conversation);
            }
            // открываем экран профиля
            showConversationProfileFragment(selectedProfile);

        });
        // Имя пользователя
        TextView title = (TextView) mParentView.findViewById(R.id.user_name);
        title.setText(conversation.getFirstName());
        // ui option menu
        mParentView.findViewById(R.id.option_btn).setOnClickListener(view -> {
            // Guarded because the presenter may already be destroyed when the click arrives.
            if (getPresenter() != null) {
                getPresenter().showHideOptionMenu();
            }
        });

        // назад
        mParentView.findViewById(R.id.back_btn).setOnClickListener(view -> onBackPressed());
    }

     /**
      * Checks in order: hide the keyboard if the message field is focused, send a pending unmatch,
      * or close the chat. The unmatch path closes after a successful request.
      */
     public void onBackPressed() {
        if (mPresenter == null) {
            closeChat();
            return;
        }
        if (mPresenter.getMessageBody().isFocused()) {
            ScreenUtils.hideKeyboard((Activity) getActivity(), (View) mPresenter.getMessageBody());
            getHandler().postDelayed(() -> {
                if (mPresenter != null) {
                    mPresenter.getRecyclerView().requestFocus();
                    mPresenter.getRecyclerView().invalidate();
                }
                // перерисовка после скрытия клавиатуры
            }, 600);
            return;
        } else if (mPresenter.isNeedUnMatch()) {
            sendRequestUnmatch();
            return;
        } else {
            closeChat();
        }
    }

    @Override
    public void removeActionBarsCallbacks() {
        mParentView.findViewById(R.id.option_btn).setOnClickListener(null);
        mParentView.findViewById(R.id.user_ava).setOnClickListener(null);
        mParentView.findViewById(R.id.back_btn).setOnClickListener(null);
    }

    @Override
    public void closeChat() {
        // Hides the chat dialog through UiManager; the hosting screen stays open.
        UiManager.getInstance().hideChatDialog();
    }

    /**
     * Инициирует обновление списка диалогов
     */
    @Override
    public void refreshConversationList() {
        UiManager.getInstance().refreshConversations();
    }

}
