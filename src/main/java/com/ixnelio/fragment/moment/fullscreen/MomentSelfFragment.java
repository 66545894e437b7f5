/*
 * Shows the current user's own moment full screen, where the widget's report action deletes the
 * moment instead of reporting it. As on the other-user screen, it parses the moment JSON from the
 * arguments and builds a MomentWidgetSelf in widgetContainer, or backs out when there is no model,
 * and the listener is attached only while resumed. Deletion calls the API and shows a progress
 * dialog when the request starts. On success it removes the moment from the local database and
 * closes the screen through the activity with the moment id; on failure it hides the progress and
 * shows the error.
 */
package com.ixnelio.fragment.moment.fullscreen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.R;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.feed.DeleteMomentRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.fragment.moment.widgets.AbstractMomentWidget;
import com.ixnelio.fragment.moment.widgets.MomentWidgetSelf;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;

/**
 * Displays a view that can be shown to current user (can delete moments)
 */
public class MomentSelfFragment extends AbstractMomentFragment {

    /**
     * Built the same way as the other-user fragment, through setUpArgs, with onViewCreated reading
     * the arguments back.
     */
    public static MomentSelfFragment newInstance(String model, boolean isNeedVotes) {
        MomentSelfFragment fragment = new MomentSelfFragment();
        setUpArgs(fragment, model, isNeedVotes);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_widget, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Moment model = null;
        boolean isNeedShowVotes = false;
        // Null arguments or malformed JSON throw here and are treated as a missing model, which
        // backs out of the screen.
        try {
            String modelJson = getArguments().getString("ARGUMENT_MOMENT_ITEM", null);
            if (!TextUtils.isEmpty(modelJson)) {
                model = (Moment) GsonUtils.fromJson(modelJson, (Type) Moment.class);
            }
            isNeedShowVotes = getArguments().getBoolean("IS_NEED_VOTES", false);
        } catch (Exception e) {
            model = null;
        }
        if (model == null) {
            Logger.info("Empty model....", LogTag.moment);
            getMainActivity().onBackPressed();
        } else {
            // Only the widget type differs from the other-user fragment, and the rest of the setup
            // is the same.
            mMomentWidget = new MomentWidgetSelf(model, isNeedShowVotes);
            ViewGroup parentView = (ViewGroup) view.findViewById(R.id.widgetContainer);
            mMomentWidget.onCreate(parentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMomentWidget != null) {
            // The listener is attached only while resumed and is cleared again in onPause before
            // the widget pauses.
            mMomentWidget.setListener(mMomentWidgetListener);
            mMomentWidget.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMomentWidget != null) {
            mMomentWidget.setListener(null);
            mMomentWidget.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mMomentWidget != null) {
            mMomentWidget.onDestroy();
        }
        super.onDestroy();
    }

    AbstractMomentWidget.IMomentWidgetListener mMomentWidgetListener = new AbstractMomentWidget.IMomentWidgetListener() {
        // Both vote callbacks are empty, so like and dislike do nothing on the user's own moment.
        @Override
        public void onVoteLike(final MomentItem model) {

        }

        @Override
        public void onVoteDislike(final MomentItem model) {

        }

        @Override
        public void onReportWidgetAction(final MomentItem model) {
            // The widget's report action is reused as delete here, and deleteMoment shows no
            // confirmation before calling the API.
            deleteMoment(model);
        }

        @Override
        public void onShowProfile(MomentItem model) {
            showProfile(model);
        }

        @Override
        public void onBackPressed() {
            getMainActivity().onBackPressed();
        }
    };

    protected void deleteMoment(MomentItem momentItem) {
        // A moment id of zero is treated as no identifier, because the moment id is the only key
        // sent to the server, the database and the activity.
        if (momentItem == null || momentItem.getMomentId() == 0) {
            // For example, a momentId of 0 reaches this branch, which shows a generic critical
            // error through the activity and sends no request.
            DialogMessage message = new DialogMessage(-1, getString(R.string.critical_error));
            getMainActivity().onErrorMessage(message);
            return;
        }
        // Copied into a final local so the anonymous listener's callbacks can use it.
        final long momentId = momentItem.getMomentId();

        ApiService.getInstance().deleteMoment(momentId, new DeleteMomentRequest.Listener() {
            @Override
            public void onSuccess() {
                // The database delete runs directly in the success callback, before the post; only
                // the UI work of hiding the progress and finishing with the id goes through the
                // handler.
                DatabaseManager.getInstance().deleteMoment(momentId);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().hideProgress();
                        getMainActivity().finishWithDelete(momentId);
                    }
                });
            }

            @Override
            public void onStartRequest() {
                // Each callback's UI work is posted to the handler rather than done directly
                // inside the request callback.
                getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        DialogManager.getInstance().showProgress(getMainActivity(), getString(R.string.loading_properties));
                    }
                });
            }

            @Override
            public void onFailed(final ApiError error) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding the progress before showing the error keeps the dialog opened in
                        // onStartRequest from staying over the message.
                        DialogManager.getInstance().hideProgress();
                        DialogMessage message = new DialogMessage(error);
                        getMainActivity().onErrorMessage(message);
                    }
                });
            }

            @Override
            public boolean isAvailable() {
                // Hands the request the fragment's own availability check through the outer-class
                // reference.
                return MomentSelfFragment.this.isAvailable();
            }

        });
    }

}
