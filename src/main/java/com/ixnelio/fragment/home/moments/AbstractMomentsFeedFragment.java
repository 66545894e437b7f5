/*
 * Abstract base for moments feed screens. On view creation it records when moments were last
 * shown, then hands setup to the subclass through init. On every resume it purges expired vote and
 * moment records from the local database, and builds a loader from the saved location if none
 * exists yet. It also opens profiles for a result and shows two liked-users dialogs: one across
 * the user's own moments and one for a single moment, each able to start a chat. It subscribes to
 * the main activity's result dispatch at creation.
 */
package com.ixnelio.fragment.home.moments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnelio.R;
import com.ixnelio.activity.ChatActivity;
import com.ixnelio.activity.ProfileActivity;
import com.ixnelio.adapter.feeds.FeedAdapter2;
import com.ixnelio.callbacks.MapApiHost;
import com.ixnelio.callbacks.ProfileNavigator;
import com.ixnelio.data.feed.MomentListLoader;
import com.ixnelio.data.location.LocationTracker;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.fragment.home.AbstractFeedFragment;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.widget.OverlayActionWidget;
import com.ixnelio.widget.lastlikes.LastLikeFeedDialog;
import com.ixnelio.widget.lastlikes.PersonalLastLikeFeedDialog;
import com.google.android.gms.maps.model.LatLng;

public abstract class AbstractMomentsFeedFragment extends AbstractFeedFragment implements MapApiHost, ProfileNavigator {

    protected MomentListLoader mApi;

    protected FeedAdapter2 mFeedMomentAdapter;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;

    protected OverlayActionWidget mWidget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the host activity so results of startForResult calls, such as the profile
        // request below, are delivered to this fragment.
        getMainActivity().addOnActivityResultSubscription(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including when the view is rebuilt after a back-stack
        // return, and always before the subclass's init.
        MomentsHelper.saveLastMomentsShowTime();
        init();
    }

    /**
     * Subclasses build their list and widgets here; it is called from onViewCreated only after the
     * base class's own setup has run.
     */
    public abstract void init();

    @Override
    public void onResume() {
        super.onResume();
        // Cleanup runs on each resume, not only the first, so records that expired while the
        // screen was in the background are removed when it comes back.
        DatabaseManager.getInstance().clearExpiredLastVoteMoments();
        DatabaseManager.getInstance().deleteExpiredMoments();
        initApi();
    }

    public void initApi(){
        // While mApi is null, each resume tries again; once it is set, later resumes skip creation
        // and keep the same loader.
        if(mApi == null){
            LatLng latLng = LocationTracker.getSavedLatLng(getMainActivity());
            // With no usable saved location, no loader is built and the user only sees an alert;
            // the next resume checks again.
            if(!LocationTracker.isValidLatLng(latLng)){
                DialogMessage dialogMessage = new DialogMessage(getString(R.string.can_not_get_location));
                DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
            }else{
                createApiInstance(latLng);
            }
        }
    }

    @Override
    public void showProfileActivity(DbProfile dbProfile) {
        // 12564 is the request code under which the profile's result comes back; the boolean flags
        // are passed through as they stand.
        ProfileActivity.startForResult(getMainActivity(), dbProfile, false, true, true, false, true, 12564);
    }

    protected void showLikedUsers(int selfMomentsCount){
        // A count of zero means the user has no moments of their own, so the self-moments screen
        // opens instead of an empty likes dialog.
        if(selfMomentsCount == 0) {
            UiManager.getInstance().openSelfMoments((Activity) getMainActivity());
        }else{
            // The dialog receives this fragment as its profile navigator, and its chat callback
            // starts ChatActivity for the given moment id with REQUEST_CHAT as the request code.
            new LastLikeFeedDialog(getMainActivity(), this, new LastLikeFeedDialog.OnChatListener() {
                @Override
                public void onChat(String momentId) {
                    ChatActivity.start(getMainActivity(), momentId, ChatActivity.REQUEST_CHAT);
                }
            }).show();
        }
    }

    protected void showLikedUsersForMoment(Moment moment){
        // A null moment or a moment id of 0 is treated as missing and only raises an alert.
        if(moment==null || moment.getMomentId()==0L) {
            DialogMessage dialogMessage = new DialogMessage(getString(R.string.missing_moment_id));
            DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
        }else{
            long momentId = moment.getMomentId();
            if(momentId!=0L){
                new PersonalLastLikeFeedDialog(momentId, getMainActivity(), this, new LastLikeFeedDialog.OnChatListener() {
                    @Override
                    public void onChat(String momentId) {
                        ChatActivity.start(getMainActivity(), momentId, ChatActivity.REQUEST_CHAT);
                    }
                }).show();
            }
        }
    }
}
