package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.activity.ChatActivity;
import com.ixnelio.activity.SelfMomentsActivity;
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

/**
 * The chat as a screen of its own: the people who liked the user's moment are listed, a match
 * among them has a chat button, and that opens ChatActivity on the conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void likedUsersListOpensTheChatScreen() throws Exception {
        // far from the people the server seeds near Berlin, so that other tests still find those nearest
        Location lisbon = new Location(LocationManager.NETWORK_PROVIDER);
        lisbon.setLatitude(38.72);
        lisbon.setLongitude(-9.14);
        lisbon.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, lisbon);

        ChatTest.Match match = new ChatTest.Match("Hello from Zora");
        long momentId = OtherUser.call("POST", "/api/v1/moments", UserSession.getInstance().getToken(),
                "{\"message\":\"Sunny day\",\"latitude\":38.72,\"longitude\":-9.14}").getAsJsonObject().get("moment_id").getAsLong();
        OtherUser.call("POST", "/api/v1/votes/" + momentId + "/upvote", match.zora.token, "{}");

        UiManager.getInstance().openSelfMoments(match.activity);
        ShadowActivity.IntentForResult moments = shadowOf(match.activity).getNextStartedActivityForResult();
        SelfMomentsActivity own = Robolectric.buildActivity(SelfMomentsActivity.class, moments.intent).setup().get();
        TextView likes = (TextView) own.findViewById(R.id.count_moments);
        TestApp.waitUntil("the likes count", () -> "1".equals(likes.getText().toString()));
        likes.performClick();
        ListView likers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.last_likes_list);
        TestApp.waitUntil("the liked-users list", () -> likers.getChildCount() == 1);
        View row = likers.getChildAt(0);
        assertEquals("Zora", ((TextView) row.findViewWithTag("user_name")).getText().toString());
        row.findViewWithTag("button_chat").performClick();

        ShadowActivity.IntentForResult started = shadowOf(own).getNextStartedActivityForResult();
        assertEquals(ChatActivity.REQUEST_CHAT, started.requestCode);
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, started.intent).setup().get();
        TestApp.idle(100);
        assertEquals("Zora", ((TextView) chatScreen.findViewById(R.id.user_name)).getText().toString());
        View chat = chatScreen.findViewById(R.id.matches_list).getRootView();
        TestApp.waitUntil("the history", () -> ChatTest.rows(chat).contains("Hello from Zora"));

        chatScreen.onBackPressed();
        assertTrue(chatScreen.isFinishing());
    }
}
