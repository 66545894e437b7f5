/*
 * Runs a chat screen as a fragment that inflates a layout chosen by the subclass and forwards its
 * lifecycle and activity results to a ChatPresenter that subclasses create. It also carries out
 * the presenter's navigation requests: opening moments, profiles, the GIF viewer and the report
 * screen. If the host activity implements ActivityResultSubscriber, the fragment registers with it
 * for activity results in onViewCreated and unregisters in onDestroy. Network actions (unmatch,
 * fetch moment) go through ApiService listeners. Their callbacks are posted to the fragment's
 * handler, where they show or hide the progress dialog and then act. mPresenter may stay null, so
 * each lifecycle forward checks it first.
 */
package com.ixnelio.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.activity.GifViewActivity;
import com.ixnelio.activity.MomentActivity;
import com.ixnelio.activity.ProfileActivity;
import com.ixnelio.callbacks.ActivityResultSubscriber;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.feed.GetMomentRequest;
import com.ixnelio.data.models.request.SessionRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.vote.UnmatchRequest;
import com.ixnelio.fragment.base.AbstractFragment;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.UserSession;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.net.HttpURLConnection;

abstract public class AbstractChatFragment extends AbstractFragment implements ChatPresenter.IChatPresentable {

    /**
     * Arguments key for the conversation id; ChatFragment.onViewCreated reads it back.
     */
    protected static final String CONVERSATION_ID = "CONVERSATION_ID";
    /**
     * Request code used by startMomentActivity; the result comes back through onActivityResult to
     * the presenter.
     */
    protected static final int RESULT_MOMENT_FROM_CHAT = 7001;
    /**
     * Root view from onCreateView; subclasses look up header views in it and the presenter is
     * built on it.
     */
    protected View mParentView;
    /**
     * Assigned by subclasses only once a conversation has loaded; it stays null otherwise, so
     * every use is guarded.
     */
    protected ChatPresenter mPresenter;

    /**
     * Shared by the subclasses' newInstance factories so they all store the id under the same key.
     */
    protected static Bundle createArguments(String conversationId) {
        Bundle bundle = new Bundle();
        bundle.putString(CONVERSATION_ID, conversationId);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes from XML are not turned into
        // layout params here.
        mParentView = inflater.inflate(getLayout(), null, false);
        return mParentView;
    }

    /**
     * Layout resource inflated as the fragment's root view.
     */
    abstract protected int getLayout();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // перехватывает нажатия на корневой view
        mParentView.setOnClickListener(v -> {
        });
        // Lets the host activity route activity results here; the matching removal happens in
        // onDestroy.
        ActivityResultSubscriber onResultSubscribeActivity = getOnResultSubscribeActivity();
        if (onResultSubscribeActivity != null) {
            onResultSubscribeActivity.addOnActivityResultSubscription(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ChatPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Header listeners, the result subscription and the presenter are released before
        // super.onDestroy, while the view and activity are still reachable.
        removeActionBarsCallbacks();
        ActivityResultSubscriber onResultSubscribeActivity = getOnResultSubscribeActivity();
        if (onResultSubscribeActivity != null) {
            onResultSubscribeActivity.removeOnActivityResultSubscription(this);
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }


    /**
     * The moment goes to MomentActivity as JSON with the votes flag and a self flag; started for
     * result with RESULT_MOMENT_FROM_CHAT. A null moment is only logged.
     */
    protected void startMomentActivity(Moment moment, boolean isNeedVotes) {
        if (moment != null) {
            Intent intent = new Intent(getContextActivity(), MomentActivity.class);
            intent.putExtra("ARGUMENT_MOMENT_ITEM", moment.toJson());
            intent.putExtra("IS_NEED_VOTES", isNeedVotes);
            // True when the moment's author id equals the profile id of the signed-in user in
            // UserSession.
            boolean isSelfMoment = moment.getProfileId() == UserSession.getInstance().getUserData().getProfile().getProfileId();
            intent.putExtra("ARGUMENT_IS_SELF_MOMENT", isSelfMoment);
            startActivityForResult(intent, RESULT_MOMENT_FROM_CHAT);
        } else {
            Logger.verbose("Model is empty...", LogTag.moment);
        }
    }

    @Override
    public void showConversationProfileFragment(DbProfile profile) {
        if (profile != null) {
            ProfileActivity.start(getContextActivity(), profile, true, true, true, false, true);
        } else {
            Logger.verbose("Model is empty...", LogTag.chat);
        }
    }

    @Override
    public void openSelfProfile() {
        DbProfile selfProfile = UserSession.getInstance().getProfile();
        // Copies the photo list into the profile's photos before handing it to ProfileActivity.
        selfProfile.setPhotos(selfProfile.getPhotoList());
        ProfileActivity.start(getContextActivity(), selfProfile, true, true, true, false, false);
    }

    @Override
    public ActivityResultSubscriber getOnResultSubscribeActivity() {
        Activity activity = getContextActivity();
        if (activity == null) {
            return null;
        }
        if (activity instanceof ActivityResultSubscriber) {
            return (ActivityResultSubscriber) activity;
        }
        return null;
    }

    @Override
    public Activity getContextActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger.error("Fragment try call detach or nullable activity. System error ", LogTag.system);
            // останавливает приложение
            System.exit(0);
        }
        return activity;
    }


    /**
     * Does nothing without a presenter. On success the local data for the profile is deleted, the
     * unmatch flag is cleared and the chat is closed.
     */
    protected void sendRequestUnmatch() {
        if (mPresenter == null) {
            return;
        }
        // Captured before the request so the success callback can delete this profile's data even
        // if the presenter is gone by then.
        final long profileId = mPresenter.getChatManager().getConversation().getProfileId();
        SessionRequest request = new SessionRequest().withProfileId(profileId);
        ApiService.getInstance().unmatch(request, new UnmatchRequest.UnmatchListener() {
            @Override
            public boolean isAvailable() {
                // The listener reports the fragment's own availability.
                return AbstractChatFragment.this.isAvailable();
            }

            @Override
            public void onSuccess() {
                // Posted through the fragment's handler so the dialog, database and navigation
                // work run on that handler's thread.
                getHandler().post(() -> {
                    DialogManager.getInstance().hideProgress();
                    // Local data is deleted and the unmatch flag cleared before closing, so a
                    // later back press does not send the request again.
                    DatabaseManager.getInstance().deleteUserData(profileId);
                    if (mPresenter != null) {
                        mPresenter.setIsNeedUnMatch(false);
                    }
                    closeChat();
                });
            }

            @Override
            public void onStartRequest() {
                getHandler().post(() -> DialogManager.getInstance()
                        .showLoading(getContextActivity()));
            }

            @Override
            public void onFailed(ApiError error) {
                getHandler().post(() -> {
                    DialogManager.getInstance().hideProgress();
                    // The alert always shows the connectivity message as its body, together with
                    // the error's code and title.
                    String message = getContextActivity().getString(R.string.check_iternet_connection);
                    DialogMessage dialogMessage = new DialogMessage(error.getCode(), error.getTitle(), message);
                    DialogManager.getInstance().showAlert(getContextActivity(), dialogMessage);
                });
            }
        });
    }


    /**
     * Запрос деталей момента по идентификатору из сообщения. При успехе
     * отобразит экран момента
     */
    @Override
    public void openMoment(DbMessage message) {
        // A missing message or a moment id of 0 shows an alert with code -2 and no request is
        // made; missing_moment_id serves as both title and text.
        if (message == null || message.getMomentId() == 0) {
            DialogMessage dialogMessage = new DialogMessage(-2, App.getAppContext().getString(R.string.missing_moment_id), App.getAppContext()
                    .getString(R.string.missing_moment_id));
            DialogManager.getInstance().showAlert(getContextActivity(), dialogMessage);
            return;
        }
        long momentId = message.getMomentId();
        ApiService.getInstance().fetchMoment(momentId, new GetMomentRequest.Listener() {
            @Override
            public boolean isAvailable() {
                return AbstractChatFragment.this.isAvailable();
            }

            @Override
            public void onSuccess(Moment moment) {
                getHandler().post(() -> {
                    DialogManager.getInstance().hideProgress();
                    // Moments opened from a chat message are started with the votes flag false.
                    startMomentActivity(moment, false);
                });
            }

            @Override
            public void onStartRequest() {
                getHandler().post(() -> DialogManager.getInstance().showLoading(getContextActivity()));
            }

            @Override
            public void onFailed(ApiError error) {
                getHandler().post(() -> {
                    DialogManager.getInstance().hideProgress();
                    // Only HTTP 410 (Gone) shows the moment-expired alert, with code -11; any
                    // other failure just hides the progress dialog.
                    if (error.getStatus() == HttpURLConnection.HTTP_GONE) {
                        String messageText = getContextActivity().getString(R.string.moment_expired);
                        DialogMessage dialogMessage = new DialogMessage(-11, messageText);
                        DialogManager.getInstance().showAlert(getContextActivity(), dialogMessage);
                    }
                });
            }
        });
    }

    @Override
    public void startGifViewActivity(DbMessage message) {
        if (message != null) {
            // The message's data is passed to the GIF viewer.
            GifViewActivity.start(getContextActivity(), message.getData());
        } else {
            Logger.verbose("Model is empty...", LogTag.moment);
        }
    }

    @Override
    public void onReport(Intent intent, int type) {
        // Started on the host activity with request code 3256, so the result arrives at the
        // activity's onActivityResult, not this fragment's.
        getContextActivity().startActivityForResult(intent, 3256);
    }

}
