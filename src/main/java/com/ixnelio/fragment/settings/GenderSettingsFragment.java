/*
 * Lets the user edit a gender preference held in the inherited mGenderModel, switching between a
 * two-button layout and an alternate layout that shows a free-text alternate value. newInstance
 * stores the model as JSON in the arguments, onCreateView inflates the layout into mParentView,
 * and onViewCreated looks up the views there and wires the listeners. Each listener writes one
 * field of the model, passes it to notifyChanged, then redraws through updateCheckboxState or
 * updateMode, which read only the model. onResume repeats both redraws, and the done button
 * confirms before calling finishWithResult.
 */
package com.ixnelio.fragment.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.data.models.location.GenderPreference;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;

public class GenderSettingsFragment extends AbstractGenderSettings {

    protected View mDefaultContainer;
    protected View mAlternateContainer;
    protected View mBtnDone;
    private View mBthMale;
    private View mBthFemale;
    private View mCheckMale;
    private View mCheckFemale;
    private View mMore;
    private TextView mLinkTextView;
    private View mRemoveAlternate;
    private TextView mLinkTextView2;
    private View mAlternateBtn;
    private TextView mAlternateTitle;
    private View mBthMaleShow;
    private View mBthFemaleShow;
    private View mCheckMaleShow;
    private View mCheckFemaleShow;
    private AppCompatCheckBox mShowMyGenderCheckbox;
    private AppCompatCheckBox mShowMyGenderCheckbox2;
    /**
     * A null model fails fast with NullPointerException instead of leaving an empty argument;
     * otherwise the model travels as its JSON string under the key "ARG_GENDER".
     */
    public static GenderSettingsFragment newInstance(GenderPreference model) throws Exception {
        if (model == null) {
            throw new NullPointerException("Model is required");
        }
        GenderSettingsFragment genderSettingsFragment = new GenderSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_GENDER", model.toJson());
        genderSettingsFragment.setArguments(bundle);
        return genderSettingsFragment;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // The view is kept in mParentView because onViewCreated and the listeners look every child
        // up through that field, not through the view parameter.
        mParentView = inflater.inflate(R.layout.fragment_gender_settings, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The two containers hold parallel controls (links and show-my-gender checkboxes), so each
        // has its own view id, and updateMode decides which one is visible.
        mDefaultContainer = mParentView.findViewById(R.id.modeNormal);
        mAlternateContainer = mParentView.findViewById(R.id.modeAlternate);

        mBtnDone = mParentView.findViewById(R.id.btnActionBarOk);
        mBthMale = mParentView.findViewById(R.id.maleBtn);
        mBthFemale = mParentView.findViewById(R.id.femaleBtn);
        mCheckMale = mParentView.findViewById(R.id.checkedMale);
        mCheckFemale = mParentView.findViewById(R.id.checkedFemale);
        mMore = mParentView.findViewById(R.id.more);
        mRemoveAlternate = mParentView.findViewById(R.id.removeAlternate);
        mAlternateBtn = mParentView.findViewById(R.id.alternateContainer);
        mShowMyGenderCheckbox = (AppCompatCheckBox) mParentView.findViewById(R.id.show_gender_checkbox);
        mShowMyGenderCheckbox2 = (AppCompatCheckBox) mParentView.findViewById(R.id.show_gender_checkbox_alternate);

        mBthMaleShow = mParentView.findViewById(R.id.maleBtnShow);
        mBthFemaleShow = mParentView.findViewById(R.id.femaleBtnShow);
        mCheckMaleShow = mParentView.findViewById(R.id.checkedMaleShow);
        mCheckFemaleShow = mParentView.findViewById(R.id.checkedFemaleShow);

        mAlternateTitle = (TextView) mParentView.findViewById(R.id.alternateTitle);


        // The gender codes are 1 for the male button and 2 for the female button;
        // updateCheckboxState marks male only for 1, so any other value marks female.
        mBthMale.setOnClickListener(v -> {
            if (mGenderModel != null) {
                mGenderModel.setGender(1);
                notifyChanged(mGenderModel);
                updateCheckboxState();
            }
        });
        mBthFemale.setOnClickListener(v -> {
            mGenderModel.setGender(2);
            notifyChanged(mGenderModel);
            updateCheckboxState();
        });

        // The show buttons use the opposite codes from the gender buttons: the male show button
        // stores 2 and the female one stores 1, matching updateCheckboxState, where 1 marks the
        // female show button.
        mBthMaleShow.setOnClickListener(v -> {
            if (mGenderModel != null) {
                mGenderModel.setShowForGender(2);
                notifyChanged(mGenderModel);
                updateCheckboxState();
            }
        });

        mBthFemaleShow.setOnClickListener(v -> {
            if (mGenderModel != null) {
                mGenderModel.setShowForGender(1);
                notifyChanged(mGenderModel);
                updateCheckboxState();
            }
        });

        // Clearing the alternate to an empty string makes updateMode fall back to the default
        // container, because it tests the value with TextUtils.isEmpty.
        mRemoveAlternate.setOnClickListener(v -> {
            mGenderModel.setAlternate("");
            notifyChanged(mGenderModel);
            updateMode();
        });

        // Both this row and the more button open the same gender search; the chosen value is shown
        // when onResume runs updateMode.
        mAlternateBtn.setOnClickListener(v -> getMainActivity().showGenderSearch());

        // Both checkboxes mirror one needShow flag: updateCheckboxState sets the other box, which
        // fires its listener once with the same value, and the chain stops because setChecked on
        // an unchanged box fires no listener.
        mShowMyGenderCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mGenderModel.setNeedShow(isChecked);
            notifyChanged(mGenderModel);
            updateCheckboxState();
        });

        mShowMyGenderCheckbox2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mGenderModel.setNeedShow(isChecked);
            notifyChanged(mGenderModel);
            updateCheckboxState();
        });

        mBtnDone.setOnClickListener(v -> {
            DialogMessage msg = new DialogMessage(getString(R.string.alert_gender_change));
            // "Yes" closes the screen with the model every change already handed to the
            // activity; "cancel" only closes the dialog.
            DialogManager.getInstance().showTwoButtonAlert(mParentView.getContext(),
                    msg, getString(android.R.string.yes), () -> getMainActivity().finishWithResult(),
                    getString(android.R.string.cancel), () -> {
                    });
        });

        mMore.setOnClickListener(v -> getMainActivity().showGenderSearch());

        mLinkTextView = (TextView) mParentView.findViewById(R.id.link);
        mLinkTextView2 = (TextView) mParentView.findViewById(R.id.linkAlternate);


        mLinkTextView.setOnClickListener(v -> openWeb());
        mLinkTextView2.setOnClickListener(v -> openWeb());

        // The default layout is shown first so that, with no model yet, updateMode does nothing
        // and the two-button layout stays visible.
        mDefaultContainer.setVisibility(View.VISIBLE);
        mAlternateContainer.setVisibility(View.GONE);
        updateMode();
    }


    /**
     * Shows the alternate container with the alternate text as title when the model has one,
     * otherwise the default container with an empty title; each visibility is set only when it
     * differs. Without a model, nothing changes.
     */
    private void updateMode() {
        if (mGenderModel != null) {
            if (TextUtils.isEmpty(mGenderModel.getAlternate())) {
                mAlternateTitle.setText("");
                if (mDefaultContainer.getVisibility() != View.VISIBLE) {
                    mDefaultContainer.setVisibility(View.VISIBLE);
                }
                if (mAlternateContainer.getVisibility() == View.VISIBLE) {
                    mAlternateContainer.setVisibility(View.GONE);
                }
            } else {
                mAlternateTitle.setText(mGenderModel.getAlternate());
                if (mDefaultContainer.getVisibility() == View.VISIBLE) {
                    mDefaultContainer.setVisibility(View.GONE);
                }
                if (mAlternateContainer.getVisibility() != View.VISIBLE) {
                    mAlternateContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Opens the address from the faq_url string resource in whatever app handles ACTION_VIEW,
     * started for a result with request code 1212.
     */
    private void openWeb() {
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.faq_url))),
                1212);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The alternate gender is picked on another screen through showGenderSearch, so mode
        // and marks are refreshed each time this fragment returns to the front.
        updateMode();
        updateCheckboxState();
    }

    /**
     * Redraws the selection marks and both checkboxes from the model alone, so it can run after
     * any change or on resume; it does nothing without a model.
     */
    private void updateCheckboxState() {
        if (mGenderModel != null) {
            if (mGenderModel.getGender() == 1) {
                mCheckMale.setVisibility(View.VISIBLE);
                mCheckFemale.setVisibility(View.GONE);
            } else {
                mCheckMale.setVisibility(View.GONE);
                mCheckFemale.setVisibility(View.VISIBLE);
            }

            // For example, a showForGender of 1 (set by the female show button) marks female, and
            // 2 or any other value marks male.
            if (mGenderModel.getShowForGender() == 1) {
                mCheckMaleShow.setVisibility(View.GONE);
                mCheckFemaleShow.setVisibility(View.VISIBLE);
            } else {
                mCheckMaleShow.setVisibility(View.VISIBLE);
                mCheckFemaleShow.setVisibility(View.GONE);
            }

            // Both boxes get the same value, keeping the default and alternate layouts in step
            // whichever one is visible.
            mShowMyGenderCheckbox.setChecked(mGenderModel.isNeedShow());
            mShowMyGenderCheckbox2.setChecked(mGenderModel.isNeedShow());
        }
    }
}
