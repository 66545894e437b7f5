/*
 * Base fragment for the gender settings screens. When its view is created it reads a JSON-encoded
 * GenderPreference from the ARG_GENDER argument into mGenderModel. Subclasses edit that model and
 * hand it to the IOnChange listener through notifyChanged. getMainActivity gives them the hosting
 * GenderSettingActivity.
 */
package com.ixnelio.fragment.settings;

import android.os.Bundle;
import android.view.View;

import com.ixnelio.activity.GenderSettingActivity;
import com.ixnelio.data.models.location.GenderPreference;
import com.ixnelio.fragment.base.AbstractFragment;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

public class AbstractGenderSettings extends AbstractFragment {

    public static final String ARG_GENDER = "ARG_GENDER";

    protected GenderPreference mGenderModel;
    protected View mParentView;
    protected IOnChange mListener;

    public void setListener(IOnChange listener) {
        mListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // parseParam reports its own failures, so mGenderModel can still be null afterwards and
        // subclasses check it before use.
        try {
            parseParam();
        } catch (Exception e) {
            Logger.report(e);

            getMainActivity().finish();
        }
    }

    private void parseParam() throws Exception {
        String genderStr = null;
        Bundle args = getArguments();

        // Missing arguments become an empty bundle, so getString returns the "" default.
        if (args == null) {
            args = new Bundle();
        }

        try {
            genderStr = args.getString(ARG_GENDER, "");
            mGenderModel = GenderPreference.fromJson(genderStr);

            // A null parse result is turned into an exception so it gets reported through
            // Logger.report.
            if (mGenderModel == null) {
                throw new NullPointerException("Model is required");
            }
        } catch (Exception e) {
            Logger.report(e);
        }
    }

    /**
     * The cast requires the host activity to be a GenderSettingActivity. If the fragment has no
     * activity, the error is logged and the process ends through System.exit(0).
     */
    public GenderSettingActivity getMainActivity() {
        GenderSettingActivity activity = (GenderSettingActivity) getActivity();
        if (activity == null) {
            Logger.error("Fragment try call detach or nullable activity. System error ", LogTag.system);
            System.exit(0);
        }

        return activity;
    }

    /**
     * Does nothing when no listener has been set.
     */
    protected void notifyChanged(GenderPreference model) {
        if (mListener != null) {
            mListener.onChangeModel(model);
        }
    }

    public interface IOnChange {
        void onChangeModel(GenderPreference model);
    }
}
