package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.activity.GenderSettingActivity;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.data.models.location.GenderPreference;
import com.ixnelio.fragment.profile.SelfProfileFragment;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The own gender, set once through the gender screen (GenderSettingActivity) from the profile
 * editor: the screen's choice comes back to the editor and is saved with the profile; once the
 * server has a gender set, the editor refuses another change.
 */
@RunWith(RobolectricTestRunner.class)
public class GenderTest {

    MainActivity mActivity;
    View mProfile;

    void openEditor() {
        SelfProfileFragment profile = OwnProfileTest.open(R.id.menu_edit_profile);
        mActivity = (MainActivity) profile.getActivity();
        mProfile = profile.getView();
    }

    @Test
    public void genderIsSetOnceWithAnAlternateAndSavedThenRefused() {
        openEditor();
        int gender = OwnProfileTest.serverProfile().get("gender").getAsInt();
        int other = gender == 1 ? 2 : 1;
        assertEquals(0, OwnProfileTest.serverProfile().get("gender_at").getAsInt());

        mProfile.findViewById(R.id.gender_block).performClick();
        Intent screen = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        ActivityController<GenderSettingActivity> settings = Robolectric.buildActivity(GenderSettingActivity.class, screen).setup();
        GenderSettingActivity activity = settings.get();
        activity.findViewById(other == 1 ? R.id.maleBtn : R.id.femaleBtn).performClick();
        activity.findViewById(R.id.more).performClick();
        TestApp.idle(100);
        ((EditText) activity.findViewById(R.id.search)).setText("spirit");
        RecyclerView names = activity.findViewById(R.id.recyclerView);
        TestApp.waitUntil("the filtered list", () -> names.getChildCount() == 1);
        names.getChildAt(0).performClick();
        TestApp.idle(100);
        assertEquals("Two-Spirit", ((TextView) activity.findViewById(R.id.alternateTitle)).getText().toString());
        String setOnce = activity.getString(R.string.alert_gender_change);
        activity.findViewById(R.id.btnActionBarOk).performClick();
        TestApp.idle(100);
        ((AlertDialog) TestApp.shownDialog(setOnce)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle(100);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnActionBarOk).performClick();
        TestApp.idle(100);
        ((AlertDialog) TestApp.shownDialog(setOnce)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        assertTrue(activity.isFinishing());
        ShadowActivity result = shadowOf(activity);
        GenderPreference chosen = GenderPreference.fromJson(result.getResultIntent().getStringExtra("ARG_GENDER"));
        assertEquals(other, chosen.getGender());
        assertEquals("Two-Spirit", chosen.getAlternate());

        shadowOf(mActivity).receiveResult(screen, result.getResultCode(), result.getResultIntent());
        TestApp.idle(100);
        assertEquals(mActivity.getString(other == 1 ? R.string.male : R.string.female),
                ((TextView) mProfile.findViewById(R.id.gender_text)).getText().toString());
        mProfile.findViewById(R.id.btnActionBarBack).performClick();
        TestApp.waitUntil("the saved gender", () -> OwnProfileTest.serverProfile().get("gender").getAsInt() == other);
        assertTrue(OwnProfileTest.serverProfile().get("gender_at").getAsInt() > 0);

        TestApp.waitUntil("the profile as the server has it", () -> UserSession.getInstance().getProfile().getGenderAt() > 0);
        mProfile.findViewById(R.id.tvEditProfile).performClick();
        TestApp.idle(500);
        shadowOf(mActivity).clearNextStartedActivities();
        mProfile.findViewById(R.id.gender_block).performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        TestApp.idle(100);
        assertNotNull(TestApp.shownDialog(mActivity.getString(R.string.alert_gender_cant_change)));
    }
}
