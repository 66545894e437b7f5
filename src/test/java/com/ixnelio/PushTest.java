package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.data.gcm.AppGcmListenerService;
import com.ixnelio.data.gcm.GcmInstanceIDListenerService;
import com.ixnelio.data.gcm.GcmTokenStore;
import com.ixnelio.data.gcm.RegistrationIntentService;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.fragment.home.homefeed.FeedMatchesFragment;
import com.ixnelio.fragment.message.ChatFragment;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;
import com.ixnelio.widget.lastlikes.LikeBoxDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Push messages, handed to the app's GcmListenerService as Google's would hand them: a chat message
 * and a match, with the app in the background or in the foreground, and a tap on the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The push the server sends for a message from the person in the conversation. */
    private static Bundle chatPush(ServerCall.Person from, String conversationId, String text) throws Exception {
        JsonObject sent = ServerCall.call("POST", "/api/v1/conversations/message",
                "{\"conversation_id\":\"" + conversationId + "\",\"message\":\"" + text + "\"}", from.token).json();
        Bundle push = push(1, from, text);
        push.putString("conversation_message", sent.getAsJsonArray("last_messages")
                .get(sent.getAsJsonArray("last_messages").size() - 1).toString());
        return push;
    }

    /** The push the server sends when the person's like makes a match. */
    private static Bundle matchPush(ServerCall.Person from, String conversationId) throws Exception {
        Bundle push = push(2, from, "It's a match!");
        push.putString("match", "{\"conversation_state\":0,\"conversation_id\":\"" + conversationId + "\"}");
        return push;
    }

    private static Bundle push(int type, ServerCall.Person from, String message) throws Exception {
        JsonObject profile = from.profile();
        JsonObject sender = new JsonObject();
        sender.addProperty("profile_id", from.profileId);
        sender.addProperty("first_name", profile.get("first_name").getAsString());
        sender.add("picture", profile.get("picture"));
        Bundle push = new Bundle();
        push.putString("type", String.valueOf(type));
        push.putString("profile_id", String.valueOf(UserSession.getInstance().getAuth().getProfileId()));
        push.putString("title", profile.get("first_name").getAsString());
        push.putString("message", message);
        push.putString("sender", sender.toString());
        return push;
    }

    private static void deliver(Bundle push) {
        AppGcmListenerService service = Robolectric.buildService(AppGcmListenerService.class).create().get();
        service.onMessageReceived("gcm", push);
        TestApp.idle(100);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** What tapping the notification starts. */
    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static String openChat(MainActivity activity) {
        Fragment chat = activity.getSupportFragmentManager().findFragmentByTag("TAF_DIALOG_FRAGMENT");
        return chat instanceof ChatFragment ? chat.getArguments().getString("CONVERSATION_ID") : null;
    }

    private static AlertDialog likeBox() {
        return (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof LikeBoxDialog && dialog.isShowing()).findFirst().orElse(null);
    }

    @Test
    public void aRefreshedPushTokenReplacesTheOneTheServerHolds() {
        TestApp.signIn();
        refreshPushToken();
        String first = GcmTokenStore.getToken();
        // Google's services drop the token they handed out (the stand-in's stored one) and tell the app
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.iid.InstanceID",
                Context.MODE_PRIVATE).edit().clear().commit();
        refreshPushToken();
        assertNotEquals(first, GcmTokenStore.getToken());
    }

    /** Tells the app's InstanceID listener that the token changed, runs the service it starts, waits for the server's copy. */
    private static void refreshPushToken() {
        Robolectric.buildService(GcmInstanceIDListenerService.class).create().get().onTokenRefresh();
        Intent started = TestApp.nextStartedService(RegistrationIntentService.class);
        assertNotNull("RegistrationIntentService was not started", started);
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        TestApp.waitUntil("the token on the server", () -> {
            JsonElement held = TestApp.serverGet("/api/v1/accounts/device").get("token");
            return held != null && GcmTokenStore.getToken().equals(held.getAsString());
        });
    }

    @Test
    public void chatPushInTheBackgroundIsStoredAndNotifiedAndOpensTheChat() throws Exception {
        TestApp.signIn();
        ServerCall.Person mia = new ServerCall.Person();
        String conversationId = mia.matchWithMe();
        ActivityController<MainActivity> controller = TestApp.launch();
        controller.pause().stop();

        deliver(chatPush(mia, conversationId, "Hi there"));
        deliver(chatPush(mia, conversationId, "Still there?"));

        assertEquals(2, DatabaseManager.getInstance().getConversation(conversationId).getUnreadMessages());
        assertEquals(Arrays.asList("Hi there", "Still there?"), DatabaseManager.getInstance().getMessages(conversationId, 16, 0)
                .stream().map(DbMessage::getMessage).sorted().collect(Collectors.toList()));
        // one notification a conversation
        assertEquals(1, notifications().size());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Hi there", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap(notification)).setup().get();
        TestApp.waitUntil("the chat", () -> conversationId.equals(openChat(opened)));
    }

    @Test
    public void chatPushInTheForegroundUpdatesTheConversationList() throws Exception {
        TestApp.signIn();
        ServerCall.Person mia = new ServerCall.Person();
        String conversationId = mia.matchWithMe();
        MainActivity activity = TestApp.launch().get();

        deliver(chatPush(mia, conversationId, "Hi there"));

        assertEquals(0, notifications().size());
        assertEquals("Hi there", DatabaseManager.getInstance().getConversation(conversationId).getLastMessageText());
        // the matches, opened from the feed's bar, show the message and one unread
        activity.findViewById(R.id.btn_conversations).performClick();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.mathces_list);
        TestApp.waitUntil("the message in the list", () -> {
            View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
            return row != null && row.findViewById(R.id.conversation_last_message) != null
                    && "Hi there".equals(((TextView) row.findViewById(R.id.conversation_last_message)).getText().toString())
                    && "1".equals(((TextView) row.findViewById(R.id.conversation_unread)).getText().toString());
        });
    }

    @Test
    public void matchPushShowsTheLikeBoxInTheFeedOrANotificationThatOpensTheMatches() throws Exception {
        TestApp.signIn();
        ActivityController<MainActivity> controller = TestApp.launch();
        MainActivity activity = controller.get();

        // in the feed: the like box, whose button opens the chat
        ServerCall.Person mia = new ServerCall.Person();
        String conversationId = mia.matchWithMe();
        deliver(matchPush(mia, conversationId));
        assertEquals(0, notifications().size());
        likeBox().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitUntil("the chat", () -> conversationId.equals(openChat(activity)));

        // in the background: a notification; tapping it opens the matches
        controller.pause().stop();
        ServerCall.Person lukas = new ServerCall.Person();
        deliver(matchPush(lukas, lukas.matchWithMe()));
        assertEquals(1, notifications().size());
        Intent tapped = tap(notifications().getAllNotifications().get(0));
        controller.restart().newIntent(tapped).resume();
        TestApp.waitUntil("the matches", () -> activity.getSlidingMenu().isSecondaryMenuShowing());

        // with the app gone, the tap starts it on the home feed with the like box
        controller.pause().stop().destroy();
        MainActivity started = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        TestApp.waitUntil("the like box", () -> likeBox() != null);
        assertTrue(started.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof FeedMatchesFragment);
    }

    @Test
    public void eachPendingNotificationOpensItsOwnScreen() throws Exception {
        TestApp.signIn();
        ServerCall.Person mia = new ServerCall.Person();
        String chat = mia.matchWithMe();
        ServerCall.Person lukas = new ServerCall.Person();
        String match = lukas.matchWithMe();
        TestApp.launch().pause().stop();

        deliver(matchPush(lukas, match));
        Thread.sleep(1100); // notifications are numbered by the second
        deliver(chatPush(mia, chat, "Hi there"));

        assertEquals(2, notifications().size());
        for (Notification notification : notifications().getAllNotifications()) {
            Intent opens = tap(notification);
            boolean isChat = "Hi there".equals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(isChat ? 1 : 2, opens.getIntExtra("NOTIFICATION_TYPE", -1));
            assertEquals(isChat ? chat : match, opens.getStringExtra("CONVERSATION_ID"));
        }
    }
}
