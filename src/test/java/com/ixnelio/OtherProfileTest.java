package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.activity.ProfileActivity;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;
import com.ixnelio.ui.UiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Another user's profile (ProfileActivity) opened from a chat with a match: it shows the profile as
 * the server returns it; reporting it opens the e-mail chooser and reaches the server, after which
 * that user's moments no longer reach the reporter.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherProfileTest {

    /** The profile id of Mia, a seeded person with a moment near Berlin, as the moments feed names her; 0 when absent. */
    static long miaInTheMoments() {
        for (JsonElement e : TestApp.serverGet("/api/v1/moments?latitude=52.52&longitude=13.405").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("first_name").getAsString().equals("Mia")) {
                return e.getAsJsonObject().get("profile_id").getAsLong();
            }
        }
        return 0;
    }

    /** Likes the profile on the server; Mia likes every newcomer, so this makes a match and answers its conversation id. */
    static String like(long profileId) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(RuntimeEnvironment.getApplication().getString(R.string.api_server) + "/api/v1/votes/" + profileId + "/upvote")
                .header("Token", UserSession.getInstance().getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute().body().string();
        return new JsonParser().parse(body).getAsJsonObject().get("conversation_id").getAsString();
    }

    @Test
    public void profileFromAChatIsShownAndReportedToTheServer() throws Exception {
        TestApp.signIn();
        long mia = miaInTheMoments();
        String conversation = like(mia);
        MainActivity main = TestApp.launch().get();
        UiManager.getInstance().showChat(conversation);
        TestApp.idle(1500);
        main.getSupportFragmentManager().findFragmentByTag("TAF_DIALOG_FRAGMENT").getView()
                .findViewById(R.id.profile_icon).performClick();
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, start).setup().get();
        TestApp.waitUntil("the profile", () -> ((TextView) profile.findViewById(R.id.tvBio)).getText().length() > 0);
        assertEquals("Mia,", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Coffee first, then adventures.", ((TextView) profile.findViewById(R.id.tvBio)).getText().toString());

        profile.findViewById(R.id.flag_button).performClick();
        TestApp.idle(500);
        profile.findViewById(R.id.report_btn).performClick();
        TestApp.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        Intent email = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Flag User Profile", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(String.valueOf(mia)));

        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        TestApp.waitUntil("the report on the server", () -> miaInTheMoments() == 0);
    }
}
