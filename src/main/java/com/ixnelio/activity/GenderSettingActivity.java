/*
 * Edits a GenderPreference passed in as JSON and returns it as JSON. Two fragments take turns in
 * the container, both built from the same gender object: the settings fragment comes first, the
 * search fragment on request, and back leads from search to settings. One change listener is moved
 * to whichever fragment is current and is detached while the screen is paused. finishWithResult
 * sends the object back under the same key it arrived with.
 */
package com.ixnelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ixnelio.R;
import com.ixnelio.data.models.location.GenderPreference;
import com.ixnelio.fragment.settings.AbstractGenderSettings;
import com.ixnelio.fragment.settings.GenderSearchFragment;
import com.ixnelio.fragment.settings.GenderSettingsFragment;
import com.ixnelio.util.log.Logger;

public class GenderSettingActivity extends AbstractActivity {

    GenderPreference gender;

    private AbstractGenderSettings settingsFragment;

    private FragmentManager fragmentManager;

    private AbstractGenderSettings.IOnChange settingsListener = GenderSettingChangeListener.create(this);

    /**
     * Serializes the preference under ARG_GENDER, the same key finishWithResult uses for the
     * answer, with the fixed request code 12568.
     */
    public static void start(Activity activity, GenderPreference genderSettings) {
        Intent intent = new Intent(activity, GenderSettingActivity.class);
        intent.putExtra(
                "ARG_GENDER", genderSettings.toJson()
        );
        activity.startActivityForResult(intent, 12568);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Устанавливаем разметку
        setContentView(R.layout.activity_gender_settings);

        // Получаем fragment manager
        fragmentManager = getSupportFragmentManager();


        try {
            String json = getIntent().getStringExtra("ARG_GENDER");
            gender = GenderPreference.fromJson(json);

            // A null parse result is turned into an exception, so it takes the same
            // report-and-finish path as a parse failure.
            if (gender == null) {
                throw new NullPointerException();
            }
        } catch (Exception ex) {
            Logger.report(ex);
            finish();
        }

        // Прорисовываем экран для ввода
        showGenderSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment may be missing if creating it failed, and the listener is attached only
        // while the screen is resumed.
        if (settingsFragment != null) {
            settingsFragment.setListener(settingsListener);
        }
    }

    @Override
    protected void onPause() {
        if (settingsFragment != null) {
            settingsFragment.setListener(null);
        }
        super.onPause();
    }

    /**
     * Переключаем новый фрагмент с настройками пола
     */
    public void showGenderSettings() {
        try {
            // The outgoing fragment loses the listener first, so only the fragment being shown can
            // report changes.
            if (settingsFragment != null) {
                settingsFragment.setListener(null);
            }

            settingsFragment = GenderSettingsFragment.newInstance(gender);
            fragmentManager.beginTransaction()
                    .replace(R.id.container, settingsFragment)
                    .commit();

            // Set right after commit, which runs later, so the new fragment already has the
            // listener when it is attached.
            settingsFragment.setListener(settingsListener);
        } catch (Exception ex) {
            Logger.report(ex);
            finish();
        }
    }

    /**
     * Переключаем новый фрагмент с настройками поиска по полу
     */
    public void showGenderSearch() {
        try {
            if (settingsFragment != null) {
                settingsFragment.setListener(null);
            }

            settingsFragment = GenderSearchFragment.newInstance(gender);
            fragmentManager.beginTransaction()
                    .replace(R.id.container, settingsFragment)
                    .commit();

            settingsFragment.setListener(settingsListener);
        } catch (Exception ex) {
            Logger.report(ex);
            finish();
        }
    }

    /**
     * Завершаем действие, возвращая выбранные настройки
     */
    public void finishWithResult() {
        // Without a parsed preference the caller gets RESULT_CANCELED and no data.
        if (gender == null) {
            setResult(RESULT_CANCELED);
        } else {
            final Intent intent = new Intent();
            intent.putExtra("ARG_GENDER", gender.toJson());

            // Устанавливаем результат
            setResult(RESULT_OK, intent);
        }

        // Завершаем
        finish();
    }

    /**
     * Слушаем нажатие на кнопку назад
     */
    @Override
    public void onBackPressed() {
        // From search, back returns to the settings fragment. From settings, or with no fragment,
        // the default back finishes without setting a result.
        if (settingsFragment == null) {
            super.onBackPressed();
        } else if (settingsFragment instanceof GenderSettingsFragment) {
            super.onBackPressed();
        } else if (settingsFragment instanceof GenderSearchFragment) {
            showGenderSettings();
        }
    }
}
