package com.ixnelio.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.AccessToken;
import com.ixnelio.R;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.gcm.GcmTokenStore;
import com.ixnelio.data.gcm.RegistrationIntentService;
import com.ixnelio.data.models.db.DbAuth;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.db.DbSettings;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.SettingsResponse;
import com.ixnelio.data.request.account.PreferencesFetchRequest;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Sign-in from the login screen (the first screen of a new install): Facebook with the GCM token
 * first, restoring a stored session, no network, and the email sign-up screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void facebookSignInFromTheLoginScreenShowsHomeAndTheNextLaunchGoesStraightThere() {
        ActivityController<MainActivity> first = TestApp.launch();
        MainActivity activity = first.get();
        assertTrue(loginScreen(activity) instanceof LoginFragment);
        assertTrue(TextUtils.isEmpty(GcmTokenStore.getToken()));

        activity.findViewById(R.id.login_button).performClick();
        runStartedGcmRegistration();
        TestApp.waitUntil("home", () -> home(activity) != null && home(activity).isResumed());

        assertFalse(TextUtils.isEmpty(GcmTokenStore.getToken()));
        DbAuth auth = DatabaseManager.getInstance().getAuth();
        assertTrue(UserSession.getInstance().isAuthorized());
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), auth.getFacebookId());
        assertFalse(auth.isNewProfile());
        DbProfile profile = DatabaseManager.getInstance().getProfile(auth.getProfileId());
        assertNotNull(profile);
        assertFalse(TextUtils.isEmpty(profile.getFirstName()));
        assertNull(loginScreen(activity));
        assertFalse(progressShowing());

        // The new profile's default search preferences reach the server: the opposite gender and
        // the age band of the profile's age.
        boolean young = profile.getAge() <= 32;
        TestApp.waitUntil("the default preferences on the server", () -> {
            SettingsResponse settings = serverPreferences();
            return settings.getGender() == (profile.getGender() == 1 ? 2 : 1)
                    && settings.getRadius() == (young ? 150 : 250)
                    && settings.getLowerAge() == (young ? 18 : 23)
                    && settings.getUpperAge() == (young ? 33 : 99);
        });

        first.pause().stop().destroy();
        ActivityController<MainActivity> second = TestApp.launch();
        assertNotNull(home(second.get()));
        assertNull(loginScreen(second.get()));
        assertNull(TestApp.nextStartedService(RegistrationIntentService.class));
    }

    @Test
    public void aStoredSessionWhoseProfileIsMissingIsRestoredAfterTheWait() {
        TestApp.signIn();
        DbAuth auth = DatabaseManager.getInstance().getAuth();
        DatabaseManager.getInstance().clearProfiles();
        MainActivity activity = TestApp.launch().get();
        assertTrue(loginScreen(activity) instanceof LoginFragment);

        activity.findViewById(R.id.login_button).performClick();
        assertTrue(progressShowing());
        TestApp.idle(LoginFragment.DELAY_MILLIS_WAIT_PROFILE - 1000);
        assertNull(DatabaseManager.getInstance().getProfile(auth.getProfileId()));
        TestApp.idle(1000);
        TestApp.waitUntil("home", () -> home(activity) != null && home(activity).isResumed());

        // The same account: its profile is fetched again; no GCM, Facebook or server login.
        assertNotNull(DatabaseManager.getInstance().getProfile(auth.getProfileId()));
        assertEquals(auth.getToken(), DatabaseManager.getInstance().getAuth().getToken());
        assertNull(TestApp.nextStartedService(RegistrationIntentService.class));
        assertFalse(progressShowing());
    }

    @Test
    public void aNewProfileGetsTheDefaultSearchPreferencesOfItsAgeBand() {
        LoginFragment login = (LoginFragment) loginScreen(TestApp.launch().get());
        TestApp.signIn();
        int[][] cases = {
            // age, gender -> gender, radius, lower age, upper age sent to the server
            {32, 1, 2, 150, 18, 33},
            {33, 2, 1, 250, 23, 99},
            {17, 1, 0, 0, 0, 0},
        };
        for (int[] c : cases) {
            int stored = new Select().from(DbSettings.class).count();
            login.setUserDefaultProfile(new DbProfile().setAge(c[0]).setGender(c[1]));
            TestApp.waitUntil("the stored preferences", () -> new Select().from(DbSettings.class).count() > stored);
            SettingsResponse settings = serverPreferences();
            assertEquals(c[2], settings.getGender());
            assertEquals(c[3], settings.getRadius());
            assertEquals(c[4], settings.getLowerAge());
            assertEquals(c[5], settings.getUpperAge());
        }
    }

    @Test
    public void withoutANetworkTheLoginButtonOnlyShowsItsDialog() {
        MainActivity activity = TestApp.launch().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowDialog.reset();

        activity.findViewById(R.id.login_button).performClick();
        TestApp.idle(1000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.cannot_login), message.getText().toString());
        assertNull(TestApp.nextStartedService(RegistrationIntentService.class));
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(TextUtils.isEmpty(GcmTokenStore.getToken()));
        assertFalse(UserSession.getInstance().isAuthorized());
        assertNotNull(loginScreen(activity));
    }

    @Test
    public void emailSignUpGoesThroughEmailNamePictureAndBirthday() {
        MainActivity activity = TestApp.launch().get();
        activity.findViewById(R.id.email_login).performClick();
        Fragment email = shown(activity, EmailLoginFragment.class);
        ((EditText) email.getView().findViewById(R.id.email_textfield)).setText("anna@example.com");
        ((EditText) email.getView().findViewById(R.id.email_password_textfield)).setText("secret");
        email.getView().findViewById(R.id.email_submit_button).performClick();

        Fragment name = shown(activity, EmailLoginNameFragment.class);
        assertEquals("anna@example.com", name.getArguments().getString("email_login_name_email"));
        assertEquals("secret", name.getArguments().getString("email_login_name_password"));
        ((EditText) name.getView().findViewById(R.id.first_last_name_textfield)).setText("Anna Berg");
        name.getView().findViewById(R.id.next_button).performClick();

        Fragment picture = shown(activity, EmailLoginPictureFragment.class);
        picture.getView().findViewById(R.id.backButton).performClick();
        shown(activity, EmailLoginNameFragment.class).getView().findViewById(R.id.next_button).performClick();
        shown(activity, EmailLoginPictureFragment.class).getView().findViewById(R.id.next_button).performClick();

        Fragment birthday = shown(activity, EmailLoginBirthdayFragment.class);
        EditText field = birthday.getView().findViewById(R.id.birthday_editfield);
        field.performClick();
        TestApp.idle(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1992, Calendar.FEBRUARY, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        assertEquals("Mon, 3 Feb 1992", field.getText().toString());

        birthday.getView().findViewById(R.id.finish_button).performClick();
        TestApp.idle(100);
        assertFalse(UserSession.getInstance().isAuthorized());
    }

    /** Runs the GCM registration service the app started, as Android would. */
    private static void runStartedGcmRegistration() {
        Intent started = TestApp.nextStartedService(RegistrationIntentService.class);
        assertNotNull("RegistrationIntentService was not started", started);
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
    }

    private static SettingsResponse serverPreferences() {
        SettingsResponse[] answer = new SettingsResponse[1];
        ApiService.getInstance().fetchPreferences(new PreferencesFetchRequest.PreferencesFetchListener() {
            @Override
            public void onSuccess(SettingsResponse response) {
                answer[0] = response;
            }

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onFailed(ApiError error) {
                fail("preferences: " + error);
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
        TestApp.waitUntil("the preferences", () -> answer[0] != null);
        return answer[0];
    }

    private static Fragment home(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("TAF_FRAGMENT_HOME");
    }

    private static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static Fragment shown(MainActivity activity, Class<? extends Fragment> screen) {
        TestApp.idle(100);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(screen.getSimpleName() + " expected, " + fragment + " shows",
                screen.isInstance(fragment) && fragment.isResumed());
        return fragment;
    }

    private static Fragment loginScreen(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginFragment) {
                return fragment;
            }
        }
        return null;
    }
}
