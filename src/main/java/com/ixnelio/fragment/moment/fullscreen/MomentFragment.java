/*
 * Shows another user's moment full screen. When the view is created it parses the moment from the
 * fragment arguments as JSON and builds a MomentWidget inside the widgetContainer view. If no JSON
 * is given or parsing fails, it backs out through the activity instead. The widget gets this
 * fragment's listener only between onResume and onPause. Like and dislike close the screen through
 * the activity with the moment id, and the report action first asks for confirmation in a dialog.
 */
package com.ixnelio.fragment.moment.fullscreen;

import android.content.DialogInterface;
import android.os.Bundle;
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
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Type;

/**
 * Displays a view that can be shown to any user
 */
public class MomentFragment extends AbstractMomentFragment {

    /**
     * Stays null when onViewCreated finds no model, so every lifecycle method below checks it and
     * does nothing in that case.
     */
    private AbstractMomentWidget mMomentWidget;

    /**
     * Arguments are stored through setUpArgs rather than in fields, and onViewCreated reads the
     * JSON and the vote flag back from them.
     */
    public static MomentFragment newInstance(String model, boolean isNeedVotes) {
        MomentFragment fragment = new MomentFragment();
        setUpArgs(fragment, model, isNeedVotes);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in mParentView as well as being returned.
        mParentView = inflater.inflate(R.layout.fragment_widget, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Moment model = null;
        boolean isNeedShowVotes = false;
        // Any exception here is caught and treated as a missing model, such as null arguments
        // throwing on getArguments() or malformed JSON, so a bad argument closes the screen
        // instead of crashing.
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
            // No widget is built on this path, which leaves mMomentWidget null for the later
            // lifecycle checks.
            getMainActivity().onBackPressed();
        } else {
            mMomentWidget = new MomentWidget(model, isNeedShowVotes);
            ViewGroup parentView = (ViewGroup) view.findViewById(R.id.widgetContainer);
            mMomentWidget.onCreate(parentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMomentWidget != null) {
            // The listener is set on resume and cleared on pause, so the widget holds this
            // fragment's listener only while it is resumed.
            mMomentWidget.setListener(mMomentWidgetListener);
            mMomentWidget.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMomentWidget != null) {
            // Teardown runs in the reverse order of onResume: the listener is cleared first, then
            // the widget pauses, then the superclass.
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

    /**
     * Vote and report callbacks ignore a null model and post their work to the handler, so the
     * activity call runs on a later handler pass rather than inside the widget's callback.
     */
    AbstractMomentWidget.IMomentWidgetListener mMomentWidgetListener = new AbstractMomentWidget.IMomentWidgetListener() {
        @Override
        public void onVoteLike(final MomentItem model) {
            if (model != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The moment is identified to the activity by its id.
                        getMainActivity().finishWithLike(model.getMomentId());
                    }
                });
            }
        }

        @Override
        public void onVoteDislike(final MomentItem model) {
            if (model != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getMainActivity().finishWithDislike(model.getMomentId());
                    }
                });
            }
        }

        @Override
        public void onReportWidgetAction(final MomentItem model) {
            if (model != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // action() asks for confirmation and sends the report.
                        action(model);
                    }
                });
            }
        }

        @Override
        public void onShowProfile(MomentItem model) {
            // Profile and back actions run directly, without the null check or handler post used
            // by the callbacks above.
            showProfile(model);
        }

        @Override
        public void onBackPressed() {
            getMainActivity().onBackPressed();
        }
    };

    /**
     * Builds a yes/no dialog in which only the positive button sends the report. It posts the
     * report to the handler and dismisses the dialog in the same runnable, while the negative
     * button just dismisses.
     */
    protected void action(final MomentItem momentItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
        builder.setTitle(R.string.sure_report_moment);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int arg1) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ReportHelper.reportMoment(getMainActivity(), momentItem);
                        dialog.dismiss();
                    }
                });
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
