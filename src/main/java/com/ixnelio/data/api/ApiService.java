package com.ixnelio.data.api;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.feed.DeleteMomentRequest;
import com.ixnelio.data.feed.GetLikedUsersRequest;
import com.ixnelio.data.feed.GetMomentRequest;
import com.ixnelio.data.feed.LikedUsersRequest;
import com.ixnelio.data.feed.MomentAvailabilityRequest;
import com.ixnelio.data.feed.MomentFeedRequest;
import com.ixnelio.data.feed.MyMomentsRequest;
import com.ixnelio.data.feed.PostMomentRequest;
import com.ixnelio.data.models.db.DbAuth;
import com.ixnelio.data.models.request.DeviceInfo;
import com.ixnelio.data.models.request.EmptyRequest;
import com.ixnelio.data.models.request.LocationUpdate;
import com.ixnelio.data.models.request.LoginParams;
import com.ixnelio.data.models.request.MessageReceipt;
import com.ixnelio.data.models.request.MomentRequest;
import com.ixnelio.data.models.request.ProfileUpdate;
import com.ixnelio.data.models.request.PushRegistration;
import com.ixnelio.data.models.request.SearchSettings;
import com.ixnelio.data.models.request.SessionRequest;
import com.ixnelio.data.models.request.message.MessageRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.net.conversation.ConversationMessagesRequest;
import com.ixnelio.data.net.conversation.ConversationsLoader;
import com.ixnelio.data.net.conversation.ConversationsRequest;
import com.ixnelio.data.net.conversation.MessageReadRequest;
import com.ixnelio.data.net.conversation.MessageSendRequest;
import com.ixnelio.data.profile.LoginFlow;
import com.ixnelio.data.profile2.ProfileFetchRequest;
import com.ixnelio.data.profile2.ProfileUpdateRequest;
import com.ixnelio.data.request.LocationUpdateRequest;
import com.ixnelio.data.request.NearbyUsersRequest;
import com.ixnelio.data.request.PreferencesUpdateRequest;
import com.ixnelio.data.request.ReportRequest;
import com.ixnelio.data.request.StatisticsUpdateRequest;
import com.ixnelio.data.request.account.AccountActivationRequest;
import com.ixnelio.data.request.account.AccountDeleteRequest;
import com.ixnelio.data.request.account.DeviceTokenRequest;
import com.ixnelio.data.request.account.FacebookLoginRequest;
import com.ixnelio.data.request.account.LogoutRequest;
import com.ixnelio.data.request.account.PreferencesFetchRequest;
import com.ixnelio.data.request2.JsonRequest;
import com.ixnelio.data.request2.PhotoUploadRequest;
import com.ixnelio.data.request2.ProfilePhotoUploadRequest;
import com.ixnelio.data.vote.UnmatchRequest;
import com.ixnelio.data.vote.VoteRequest;
import com.ixnelio.exceptions.EmptyTokenException;
import com.ixnelio.exceptions.MissingApiParameterException;
import com.ixnelio.helper.UserSession;
import com.ixnelio.util.log.Logger;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * One shared client for every call to the app's server. Each method builds its request with the
 * session token and runs it; a call without a token is answered with onFailed.
 */
public class ApiService {

    private static ApiService mInstance;

    private OkHttpClient mClient;

    private ApiService() {
        mClient = new OkHttpClient.Builder().build();
    }

    public static ApiService getInstance() {
        if (mInstance == null) {
            mInstance = new ApiService();
        }
        return mInstance;
    }

    private String getToken() {
        return UserSession.getInstance().getToken();
    }

    private long getProfileId() {
        return UserSession.getInstance().getAuth().getProfileId();
    }

    private void onTokenMissing(ApiRequest.ApiListener listener, EmptyTokenException e) {
        Logger.report(e);
        if (listener != null && listener.isAvailable()) {
            listener.onFailed(new ApiError(401, 401,
                    App.getAppContext().getString(R.string.error_auth), e.getMessage()));
        }
    }

    //<editor-fold desc="Account">

    /** Facebook login, then the whole session set-up of {@link LoginFlow}. */
    public void signIn(String facebookUserId, String facebookToken, LoginFlow.LoginCallback callback) {
        new LoginFlow(facebookUserId, facebookToken, callback).start();
    }

    /** Restores a stored session: {@link LoginFlow} from its profile step on. */
    public void signInWithAuth(DbAuth auth, LoginFlow.LoginCallback callback) {
        new LoginFlow(auth, callback).start();
    }

    public void signIn(LoginParams params, FacebookLoginRequest.FacebookLoginListener listener) {
        new FacebookLoginRequest(mClient, listener, params).execute();
    }

    public void sendPushToken(String gcmToken, String deviceId, DeviceTokenRequest.DeviceTokenListener listener) {
        try {
            new DeviceTokenRequest(mClient, listener, new PushRegistration(gcmToken, deviceId), getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    public void clearSession(LogoutRequest.LogoutListener listener) {
        try {
            new LogoutRequest(mClient, listener, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    public void deleteAccount(AccountDeleteRequest.AccountDeleteListener listener) {
        try {
            new AccountDeleteRequest(mClient, listener, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** Shows or hides the profile. */
    public void setAccountActive(long profileId, boolean active, AccountActivationRequest.AccountActivationListener listener) {
        try {
            new AccountActivationRequest(mClient, listener, profileId, active, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** Device statistics upload. */
    public void sendStatistics(long profileId, DeviceInfo info, StatisticsUpdateRequest.StatisticsUpdateListener listener) {
        try {
            new StatisticsUpdateRequest(mClient, listener, info, profileId, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** Reports a profile or a moment. */
    public void report(String type, long id, EmptyRequest request, ReportRequest.ReportListener listener) {
        try {
            new ReportRequest(mClient, listener, type, id, request, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Preferences and location">

    public void fetchPreferences(PreferencesFetchRequest.PreferencesFetchListener listener) {
        try {
            new PreferencesFetchRequest(mClient, listener, getProfileId(), getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** Saves the search preferences. */
    public void updatePreferences(SearchSettings settings, PreferencesUpdateRequest.PreferencesUpdateListener listener) {
        try {
            new PreferencesUpdateRequest(mClient, listener, settings, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    public void updateLocation(LocationUpdate update, LocationUpdateRequest.LocationUpdateListener listener) {
        try {
            new LocationUpdateRequest(mClient, listener, update, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    public void findNearbyUsers(float latitude, float longitude, NearbyUsersRequest.NearbyUsersListener listener) {
        try {
            new NearbyUsersRequest(mClient, listener, latitude, longitude, null, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** Whether moments can be used at this place. */
    public void checkMomentsAvailability(float latitude, float longitude, MomentAvailabilityRequest.Listener listener) {
        try {
            new MomentAvailabilityRequest(mClient, listener, latitude, longitude, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Moments">

    /** First page of the moments feed around a place. */
    public void fetchMoments(float latitude, float longitude, int limit, String before, String after,
                             MomentFeedRequest.Listener listener) {
        try {
            new MomentFeedRequest(mClient, listener, latitude, longitude, limit, before, after, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** First page of the user's own moments. */
    public void fetchMyMoments(int limit, String before, String after, MomentFeedRequest.Listener listener) {
        try {
            new MyMomentsRequest(mClient, listener, limit, before, after, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** A page of moments, the feed's or the user's own, by its paging URL. */
    public void fetchMoments(String url, MomentFeedRequest.Listener listener) {
        try {
            new MomentFeedRequest(mClient, listener, url, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    public void fetchMoment(long momentId, GetMomentRequest.Listener listener) {
        try {
            new GetMomentRequest(mClient, listener, momentId, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    public void deleteMoment(long momentId, DeleteMomentRequest.Listener listener) {
        try {
            new DeleteMomentRequest(mClient, listener, momentId, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    public void postMoment(MomentRequest request, PostMomentRequest.Listener listener) {
        try {
            new PostMomentRequest(mClient, listener, request, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** The people who liked the user's moments. */
    public void fetchLikedUsers(LikedUsersRequest.Listener listener) {
        try {
            new LikedUsersRequest(mClient, listener, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    public void fetchLikedUsers(String url, LikedUsersRequest.Listener listener) {
        try {
            new LikedUsersRequest(mClient, listener, url, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** The people who voted on one moment. */
    public void fetchMomentVoters(long momentId, LikedUsersRequest.Listener listener) {
        try {
            new GetLikedUsersRequest(mClient, listener, momentId, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** A page of one moment's voters by its paging URL. */
    public void fetchMomentVoters(LikedUsersRequest.Listener listener, String url) {
        try {
            new GetLikedUsersRequest(url, mClient, listener, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Votes and profiles">

    /** Votes on a profile or a moment. */
    public void vote(SessionRequest request, VoteRequest.VoteListener listener) {
        try {
            new VoteRequest(mClient, listener, request, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** Unmatches a profile. */
    public void unmatch(SessionRequest request, UnmatchRequest.UnmatchListener listener) {
        try {
            new UnmatchRequest(mClient, listener, request, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    public void fetchProfile(long profileId, ProfileFetchRequest.ProfileFetchListener listener) {
        try {
            new ProfileFetchRequest(mClient, listener, profileId, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    public void updateProfile(long profileId, ProfileUpdate update, ProfileUpdateRequest.ProfileUpdateListener listener) {
        try {
            new ProfileUpdateRequest(mClient, listener, profileId, update, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** Uploads a profile photo for one position. */
    public void uploadFilePart(File file, int position, JsonRequest.PhotoRequestCallback listener) {
        try {
            new ProfilePhotoUploadRequest(mClient, listener, file, position, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** Uploads a moment's photo. */
    public void uploadFile(File file, JsonRequest.PhotoRequestCallback listener) {
        try {
            new PhotoUploadRequest(mClient, listener, file, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Conversations">

    public void fetchConversations(ConversationsRequest.ConversationsListener listener) {
        try {
            new ConversationsRequest(mClient, listener, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    public void fetchConversations(String url, ConversationsRequest.ConversationsListener listener) {
        try {
            new ConversationsRequest(mClient, listener, url, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    /** Every page of the conversation list. */
    public void fetchAllConversations(ConversationsLoader.ConversationsLoaderListener listener) {
        new ConversationsLoader(listener).load();
    }

    public void getConversationMessages(String conversationId, int limit, String before, String after,
                                        ConversationMessagesRequest.ConversationMessagesListener listener) {
        try {
            new ConversationMessagesRequest(mClient, listener, conversationId, limit, before, after, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        } catch (MissingApiParameterException e) {
            Logger.report(e);
            if (listener != null && listener.isAvailable()) {
                listener.onFailed(new ApiError(-2, App.getAppContext().getString(R.string.critical_error), e.getMessage()));
            }
        }
    }

    public void sendMessage(MessageRequest request, MessageSendRequest.MessageSendListener listener) {
        try {
            new MessageSendRequest(mClient, listener, request, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    public void sendMessagesRead(MessageReceipt receipt, MessageReadRequest.MessageReadListener listener) {
        try {
            new MessageReadRequest(mClient, listener, receipt, getToken()).execute();
        } catch (EmptyTokenException e) {
            onTokenMissing(listener, e);
        }
    }

    //</editor-fold>
}
