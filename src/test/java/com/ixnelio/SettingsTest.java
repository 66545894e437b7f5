package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.google.gson.JsonObject;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.fragment.login.LoginFragment;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen, opened from the left menu: search preferences from and to the server, the
 * incognito switch, contact us, logout and account deletion, and a 401 from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static long profileId() {
        return UserSession.getInstance().getAuth().getProfileId();
    }

    private static JsonObject serverPreferences() throws Exception {
        ServerCall reply = ServerCall.call("GET", "/api/v1/context/preferences/" + profileId(), null);
        assertEquals(200, reply.status);
        return reply.json();
    }

    /** Opens the settings from the left menu and waits until the preferences have come. */
    private static MainActivity openSettings() {
        MainActivity activity = TestApp.launch().get();
        activity.findViewById(R.id.menu_settings).performClick();
        TestApp.waitUntil("the settings", () -> {
            View content = activity.findViewById(R.id.svSettings);
            return content != null && content.getVisibility() == View.VISIBLE;
        });
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void preferencesLoadFromTheServerAndChangesAreSaved() throws Exception {
        TestApp.signIn();
        ServerCall set = ServerCall.call("POST", "/api/v1/context/preferences/" + profileId(),
                "{\"gender\":1,\"lower_age\":25,\"upper_age\":40,\"radius\":42}");
        assertEquals(201, set.status);

        MainActivity activity = openSettings();
        assertEquals("42 mi", text(activity, R.id.distance_label));
        assertEquals("25 - 40", text(activity, R.id.age_label));
        CheckBox men = (CheckBox) activity.findViewById(R.id.seek_men_check_box);
        CheckBox women = (CheckBox) activity.findViewById(R.id.seek_woman_check_box);
        assertTrue(men.isChecked());
        assertFalse(women.isChecked());

        // show women too, one key step on the distance bar (300 / 20 = 15), the upper age to the top
        women.performClick();
        SeekBar distance = (SeekBar) activity.findViewById(R.id.distance_seek_bar);
        distance.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ((RangeBar) activity.findViewById(R.id.age_seek_bar)).setThumbIndices(7, 48);
        assertEquals("57 mi", text(activity, R.id.distance_label));
        assertEquals("25 - 65+", text(activity, R.id.age_label));

        TestApp.waitUntil("the preferences on the server", () -> {
            try {
                return serverPreferences().get("gender").getAsInt() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JsonObject saved = serverPreferences();
        assertEquals(57, saved.get("radius").getAsInt());
        assertEquals(25, saved.get("lower_age").getAsInt());
        assertEquals(99, saved.get("upper_age").getAsInt());

        // unchecking the only other box keeps one gender: men is checked again
        men.performClick();
        women.performClick();
        assertTrue(men.isChecked());
        assertFalse(women.isChecked());
        TestApp.waitUntil("men only on the server", () -> {
            try {
                return serverPreferences().get("gender").getAsInt() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void incognitoHidesAndShowsTheProfile() throws Exception {
        TestApp.signIn();
        MainActivity activity = openSettings();
        CheckBox incognito = (CheckBox) activity.findViewById(R.id.invisible_check_box);
        assertFalse(incognito.isChecked());

        incognito.performClick();
        confirmLatestDialog();
        TestApp.waitUntil("the profile hidden", () -> !UserSession.getInstance().getProfile().isShown());
        assertFalse(ServerCall.call("GET", "/api/v1/profiles/profile/" + profileId(), null)
                .json().get("is_visible").getAsBoolean());

        incognito.performClick();
        confirmLatestDialog();
        TestApp.waitUntil("the profile shown", () -> UserSession.getInstance().getProfile().isShown());
        assertTrue(ServerCall.call("GET", "/api/v1/profiles/profile/" + profileId(), null)
                .json().get("is_visible").getAsBoolean());
    }

    @Test
    public void contactUsOpensTheEmailChooser() {
        TestApp.signIn();
        MainActivity activity = openSettings();
        activity.findViewById(R.id.contact_us).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals(AppConstants.SUPPORT_EMAILS[0], email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * Runs the action and the looper under the exit guard until the app restarts itself, then lets
     * the requests still in flight land (each 401 schedules a restart of its own) before exits are
     * allowed again.
     */
    private static void untilRestarted(Runnable action) {
        TestApp.forbidExit();
        try {
            assertThrows(TestApp.ExitException.class, () -> {
                action.run();
                TestApp.waitUntil("the restart", () -> false);
            });
            long quietUntil = System.currentTimeMillis() + 500;
            while (System.currentTimeMillis() < quietUntil) {
                try {
                    TestApp.idle(10);
                } catch (TestApp.ExitException e) {
                    quietUntil = System.currentTimeMillis() + 500;
                }
            }
        } finally {
            TestApp.allowExit();
        }
    }

    /** After the restart: MainActivity started anew, the session gone, and the new start shows login. */
    private static void assertBackAtLogin(MainActivity restarted) {
        Intent restart = shadowOf(restarted).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(UserSession.getInstance().isAuthorized());
        MainActivity next = TestApp.launch().get();
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LoginFragment);
    }

    /** Confirms the dialog the button opens; the app restarts itself at the login screen. */
    private static void confirmAndRestart(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        untilRestarted(SettingsTest::confirmLatestDialog);
        assertTrue(activity.isFinishing());
        assertBackAtLogin(activity);
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndReturnsToLogin() throws Exception {
        TestApp.signIn();
        String token = UserSession.getInstance().getToken();
        confirmAndRestart(openSettings(), R.id.logout_btn);
        assertEquals(401, ServerCall.call("GET", "/api/v1/context/preferences/0", null, token).status);
    }

    @Test
    public void deleteAccountRemovesItOnTheServerAndReturnsToLogin() throws Exception {
        TestApp.signIn();
        long deleted = profileId();
        confirmAndRestart(openSettings(), R.id.delete_acc);

        TestApp.signIn();
        assertEquals(404, ServerCall.call("GET", "/api/v1/profiles/profile/" + deleted, null).status);
    }

    @Test
    public void unauthorizedReplyResetsTheSessionAndReturnsToLogin() throws Exception {
        TestApp.signIn();
        // the server ends the session on its side; the app starts with the stored one
        assertEquals(204, ServerCall.call("POST", "/api/v1/accounts/logout", "{}").status);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        untilRestarted(controller::setup);
        assertBackAtLogin(controller.get());
    }
}
