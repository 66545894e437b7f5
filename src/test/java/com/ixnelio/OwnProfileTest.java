package com.ixnelio;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.fragment.profile.SelfProfileFragment;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The own profile (SelfProfileFragment, opened from the left menu): it shows the profile as the
 * server returns it and stores its photos, interests and mutual friends; the biography and
 * hometown edited in its edit mode are saved to the server, and a save the server refuses shows
 * its dialog and goes back to the stored profile.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {

    MainActivity mActivity;
    View mProfile;

    /** A new user signed in, the app launched and the own profile opened from the left menu (its header or "edit profile"). */
    static SelfProfileFragment open(int menuItem) {
        TestApp.signIn();
        MainActivity activity = TestApp.launch().get();
        activity.findViewById(menuItem).performClick();
        TestApp.idle(500);
        return (SelfProfileFragment) activity.getSupportFragmentManager().findFragmentByTag("TAF_FRAGMENT_SELF_PROFILE");
    }

    /** The own profile as the server answers it. */
    static JsonObject serverProfile() {
        return TestApp.serverGet("/api/v1/profiles/profile/" + UserSession.getInstance().getAuth().getProfileId());
    }

    void openOwnProfile() {
        SelfProfileFragment profile = open(R.id.menu_header);
        mActivity = (MainActivity) profile.getActivity();
        mProfile = profile.getView();
    }

    String text(int id) {
        return ((TextView) mProfile.findViewById(id)).getText().toString();
    }

    void editAndSave(String biography, String hometown) {
        mProfile.findViewById(R.id.tvEditProfile).performClick();
        TestApp.idle(500);
        ((EditText) mProfile.findViewById(R.id.tvAboutEditText)).setText(biography);
        ((EditText) mProfile.findViewById(R.id.tvHometownEdit)).setText(hometown);
        mProfile.findViewById(R.id.btnActionBarBack).performClick();
    }

    @Test
    public void showsTheServersProfileAndSavesTheEditedBiographyAndHometown() {
        openOwnProfile();
        JsonObject server = serverProfile();
        int photos = 1 + server.getAsJsonArray("photos").size();
        TestApp.waitUntil("the stored profile", () -> UserSession.getInstance().getProfile().getMutualInterestList().size()
                == server.getAsJsonArray("mutual_interests").size());
        DbProfile stored = UserSession.getInstance().getProfile();
        assertEquals(server.getAsJsonArray("mutual_friends").size(), stored.getMutualFriendList().size());
        assertEquals(photos, stored.getAllPhotos().size());
        assertEquals(photos, ((ViewPager) mProfile.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(server.get("first_name").getAsString() + ",", text(R.id.user_name));
        assertEquals(server.get("age").getAsString(), text(R.id.user_age));
        assertEquals(server.get("hometown").getAsString(), text(R.id.viewHometown));

        editAndSave("  Coffee, then the lake.  ", "Potsdam");
        TestApp.waitUntil("the saved profile", () -> serverProfile().get("hometown").getAsString().equals("Potsdam"));
        assertEquals("Coffee, then the lake.", serverProfile().get("biography").getAsString());
        TestApp.waitUntil("the view mode", () -> mProfile.findViewById(R.id.scene1).getVisibility() == View.VISIBLE);
        assertEquals("Coffee, then the lake.", text(R.id.tvBio));
        assertEquals("Potsdam", text(R.id.viewHometown));
    }

    @Test
    @Config(qualifiers = "ar")
    public void onAnArabicDeviceTheEditedHometownIsSaved() {
        openOwnProfile();
        editAndSave("Coffee, then the lake.", "Potsdam");
        TestApp.waitUntil("the saved profile", () -> serverProfile().get("hometown").getAsString().equals("Potsdam"));
    }

    @Test
    public void saveTheServerRefusesShowsItsDialogAndKeepsTheStoredProfile() {
        openOwnProfile();
        String hometown = serverProfile().get("hometown").getAsString();
        StringBuilder tooLong = new StringBuilder();
        while (tooLong.length() <= 500) {
            tooLong.append("Long walks. ");
        }
        editAndSave(tooLong.toString(), "Potsdam");
        String refused = mActivity.getString(R.string.can_not_update_profile_information);
        TestApp.waitUntil("the dialog", () -> TestApp.shownDialog(refused) != null);
        ((AlertDialog) TestApp.shownDialog(refused)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(500);
        assertEquals(View.VISIBLE, mProfile.findViewById(R.id.scene1).getVisibility());
        assertEquals(hometown, text(R.id.viewHometown));
        assertEquals(hometown, serverProfile().get("hometown").getAsString());
    }
}
