/*
 * Change listener for a gender settings fragment that writes each new GenderPreference straight
 * into the gender field of the GenderSettingActivity given at creation; nothing is checked here,
 * so a null model is stored as null.
 */
package com.ixnelio.activity;

import com.ixnelio.data.models.location.GenderPreference;
import com.ixnelio.fragment.settings.AbstractGenderSettings;

final class GenderSettingChangeListener implements AbstractGenderSettings.IOnChange {
    private final GenderSettingActivity activity;

    private GenderSettingChangeListener(GenderSettingActivity activity) {
        this.activity = activity;
    }

    public static AbstractGenderSettings.IOnChange create(GenderSettingActivity activity) {
        return new GenderSettingChangeListener(activity);
    }

    @Override
    public void onChangeModel(GenderPreference model) {
        activity.gender = model;
    }
}
