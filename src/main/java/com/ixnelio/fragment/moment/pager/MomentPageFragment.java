/*
 * Shows one moment as a pager page. A factory stores moment JSON and a vote flag in the fragment
 * arguments. onViewCreated parses the JSON into a Moment and builds a MomentWidget inside
 * widgetContainer, or finishes the host activity when nothing can be read. Widget events arrive
 * through mMomentWidgetListener, which is attached in onResume and detached in onPause. Votes,
 * profile opening and back are forwarded to the IOnPageMomentAction the owner set, while report is
 * handled here with a confirmation dialog.
 */
package com.ixnelio.fragment.moment.pager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.R;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.fragment.moment.widgets.AbstractMomentWidget;
import com.ixnelio.fragment.moment.widgets.MomentWidget;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.helper.ReportHelper;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.log.LogTag;

import java.lang.reflect.Type;

@SuppressLint("ValidFragment")
public class MomentPageFragment extends AbstractMomentsPager {

    /**
     * The first key holds JSON text that onViewCreated parses as a Moment. The second holds
     * whether voting is shown.
     */
    public static final String ARGUMENT_MOMENT_ITEM = "ARGUMENT_MOMENT_ITEM";
    public static final String ARGUMENT_IS_NEED_VOTE = "ARGUMENT_IS_NEED_VOTE";

    private IOnPageMomentAction mListener;
    private AbstractMomentWidget mMomentWidget;

    /**
     * With a null or empty string no arguments are set, so the page later finds no model and
     * closes the host activity.
     */
    public static MomentPageFragment newInstance(String item, boolean isNeedVote) {
        final MomentPageFragment mFragment = new MomentPageFragment();
        if (!TextUtils.isEmpty(item)){
            Bundle args = new Bundle();
            args.putString(ARGUMENT_MOMENT_ITEM, item);
            args.putBoolean(ARGUMENT_IS_NEED_VOTE, isNeedVote);
            mFragment.setArguments(args);
        }
        return mFragment;
    }

    /**
     * A null item or user throws inside the try, and the exception is reported. The fragment is
     * then returned without arguments and closes the activity once its view is created.
     */
    public static MomentPageFragment newInstance(MomentItem item, boolean isNeedVote) {
        final MomentPageFragment mFragment = new MomentPageFragment();
        try {
            // The user's JSON is what gets stored under the moment key and later parsed as a
            // Moment.
            String json = item.getUser().toJson();
            if (!TextUtils.isEmpty(json)) {
                Bundle args = new Bundle();
                args.putString(ARGUMENT_MOMENT_ITEM, json);
                args.putBoolean(ARGUMENT_IS_NEED_VOTE, isNeedVote);
                mFragment.setArguments(args);
            }
        } catch (Exception e){
            Logger.report(e);
        }
        return mFragment;
    }

    public MomentPageFragment(){
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_widget, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Moment moment = null;
        boolean isNeedVote = false;
        try {
            // getArguments() is null when a factory skipped setArguments. The resulting exception
            // lands in the catch and leaves moment null.
            String json = getArguments().getString(ARGUMENT_MOMENT_ITEM, null);
            if (!TextUtils.isEmpty(json)) {
                moment = (Moment) GsonUtils.fromJson(json, (Type) Moment.class);
            }
            // Reached only if parsing succeeded, so a parse failure leaves the flag false.
            isNeedVote = getArguments().getBoolean(ARGUMENT_IS_NEED_VOTE, false);
        } catch (Exception e) {
            moment = null;
        }
        if (moment == null) {
            Logger.info("Empty model....", LogTag.moment);
            // With no model there is nothing to show, and mMomentWidget stays null, which the
            // lifecycle methods below check for.
            onBackPress();
        } else {
            mMomentWidget = new MomentWidget(moment, isNeedVote);
            final ViewGroup itemContainer = (ViewGroup) view.findViewById(R.id.widgetContainer);
            mMomentWidget.onCreate(itemContainer);
        }
    }

    public void onBackPress() {
        getMainActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The widget is missing when the model could not be read and the page is closing
        if (mMomentWidget != null) {
            mMomentWidget.setListener(mMomentWidgetListener);
            mMomentWidget.onResume();
        }
    }

    @Override
    public void onPause() {
        // Hides any progress dialog so it does not outlive the paused page.
        DialogManager.getInstance().hideProgress();
        if (mMomentWidget != null) {
            // Detaching before the widget pauses means its callbacks go nowhere until onResume
            // reattaches the listener.
            mMomentWidget.setListener(null);
            mMomentWidget.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops the owner reference before tearing down the widget, so no owner callback follows
        // destruction.
        setListener(null);
        if (mMomentWidget != null) {
            mMomentWidget.onDestroy();
        }
        super.onDestroy();
    }

    public void setListener(IOnPageMomentAction listener) {
        mListener = listener;
    }

    private AbstractMomentWidget.IMomentWidgetListener mMomentWidgetListener = new AbstractMomentWidget.IMomentWidgetListener() {
        @Override
        public void onVoteLike(final MomentItem item) {
            if (mListener != null){
                // Forwards the widget's current model rather than the item passed to this
                // callback. The same holds for dislike and profile.
                mListener.onVoteLike(mMomentWidget.getModel());
            }
        }

        @Override
        public void onVoteDislike(final MomentItem item) {
            if (mListener != null){
                mListener.onVoteDislike(mMomentWidget.getModel());
            }
        }

        @Override
        public void onReportWidgetAction(final MomentItem item) {
            // Report stays in this page and is never passed to mListener.
            reportMoment(item);
        }

        @Override
        public void onShowProfile(MomentItem item) {
            if (mListener != null){
                mListener.onProfileOpen(mMomentWidget.getModel());
            }
        }

        @Override
        public void onBackPressed() {
            if (mListener != null){
                mListener.onBackPressed();
            }
        }
    };

    private void reportMoment(final MomentItem item){
        if (item != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
            builder.setTitle(R.string.sure_report_moment);
            // Yes posts the report to mHandler, and the dialog is dismissed inside that posted
            // task rather than right away.
            builder.setPositiveButton(android.R.string.yes, (dialog, which) -> mHandler.post(() -> {
                ReportHelper.reportMoment(getMainActivity(), item);
                dialog.dismiss();
            }));
            builder.setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss());
            builder.show();
        }
    }
}
