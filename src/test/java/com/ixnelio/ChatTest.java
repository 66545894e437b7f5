package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.fragment.message.ChatFragment;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;
import com.ixnelio.ui.UiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A chat opened over the home screen (as a tap in the matches list opens it) with a second user
 * who writes through the server: history in pages, polling for new messages, sending, and read
 * receipts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** The signed-in user of the app, matched with Zora, who has written the given messages. */
    static final class Match {
        final OtherUser zora;
        final String conversationId;
        final MainActivity activity;

        Match(String... messages) {
            TestApp.signIn();
            zora = OtherUser.signUp("Zora");
            conversationId = zora.matchWith(UserSession.getInstance().getAuth().getProfileId(), UserSession.getInstance().getToken());
            for (String message : messages) {
                zora.send(conversationId, message);
            }
            activity = TestApp.launch().get();
            TestApp.waitUntil("the matches list's sync", () -> DatabaseManager.getInstance().getConversation(conversationId) != null);
        }

        /** Opens the chat as the matches list does, and waits for its history to show. */
        View openChat(int rows) {
            UiManager.getInstance().showChat(conversationId);
            TestApp.idle(100);
            View chat = chat().getView();
            TestApp.waitUntil(rows + " rows", () -> list(chat).getAdapter().getItemCount() == rows);
            TestApp.idle(100);
            return chat;
        }

        ChatFragment chat() {
            ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag("TAF_DIALOG_FRAGMENT");
            return chat != null && chat.isVisible() ? chat : null;
        }
    }

    static RecyclerView list(View chat) {
        return (RecyclerView) chat.findViewById(R.id.matches_list);
    }

    /**
     * The texts of the chat rows on screen. Their order is left out: the server stamps messages in
     * whole seconds, and the chat orders those of one second as it likes.
     */
    static List<String> rows(View chat) {
        return MatchesListTest.texts(list(chat), R.id.message_body);
    }

    /** A finger pulling the list down from its top edge. */
    static void pull(View swipe) {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 70; y <= 550; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 550, 0));
    }

    @Test
    public void historyComesInPagesAndOlderStoredPagesOnPull() throws Exception {
        // in three seconds (the server stamps whole seconds), m20 alone the newest
        Match match = new Match();
        for (int i = 1; i <= 20; i++) {
            if (i == 11 || i == 20) {
                Thread.sleep(1050 - System.currentTimeMillis() % 1000);
            }
            match.zora.send(match.conversationId, "m" + i);
        }

        // the server gives 16 at a time; the second page follows the first at once
        match.openChat(21);
        assertEquals(20, DatabaseManager.getInstance().getMessages(match.conversationId, 100, 0).size());

        // opened again, the chat shows the newest stored page; a pull at the top adds the older rows
        match.chat().getView().findViewById(R.id.back_btn).performClick();
        TestApp.waitUntil("the chat to close", () -> match.chat() == null);
        View again = match.openChat(17);
        assertTrue(rows(again).contains("m20"));
        RecyclerView rows = list(again);
        rows.scrollToPosition(16);
        TestApp.idle(100);
        ViewGroup swipe = again.findViewById(R.id.swipe_container);
        pull(swipe);
        View drawnLast = swipe.getChildAt(swipe.getChildCount() - 1);
        assertTrue("the spinner over the list", drawnLast instanceof ImageView && drawnLast.isShown());
        TestApp.idle(700);
        TestApp.waitUntil("the older page", () -> rows.getAdapter().getItemCount() == 21);
    }

    @Test
    public void newMessagesArriveSentOnesReachTheServerAndReadOnesCountDown() throws Exception {
        Match match = new Match("Hello from Zora");
        assertEquals(1, DatabaseManager.getInstance().getConversation(match.conversationId).getUnreadMessages());

        View chat = match.openChat(2);
        assertEquals(List.of("Hello from Zora"), rows(chat));
        // the read receipt: the server marks it read and no longer counts it
        TestApp.waitUntil("the read receipt", () -> match.zora.messages(match.conversationId).getAsJsonArray()
                .get(0).getAsJsonObject().get("is_read").getAsBoolean());
        assertEquals(0, OtherUser.conversation(UserSession.getInstance().getToken(), match.conversationId).get("un_read_messages").getAsInt());

        // Zora writes again: the next poll (every 10 s) brings it
        match.zora.send(match.conversationId, "Are you there?");
        TestApp.idle(10000);
        TestApp.waitUntil("the polled message", () -> rows(chat).contains("Are you there?"));

        EditText body = (EditText) chat.findViewById(R.id.message_body_text);
        View send = chat.findViewById(R.id.send);
        assertFalse(send.isEnabled());
        body.setText("Yes, here");
        assertTrue(send.isEnabled());
        send.performClick();
        TestApp.waitUntil("the sent message", () -> rows(chat).contains("Yes, here"));
        assertEquals("", body.getText().toString());
        JsonElement last = match.zora.messages(match.conversationId).getAsJsonArray().get(2);
        assertEquals("Yes, here", last.getAsJsonObject().get("message").getAsString());
        assertEquals(UserSession.getInstance().getAuth().getProfileId(), last.getAsJsonObject().get("profile_id").getAsLong());

        // back in the matches list nothing counts as unread
        chat.findViewById(R.id.back_btn).performClick();
        TestApp.waitUntil("the count to fall", () -> DatabaseManager.getInstance().getConversation(match.conversationId).getUnreadMessages() == 0);
    }

    @Test
    public void aConversationTheOtherSideEndedShowsAsGone() throws Exception {
        Match match = new Match("Hello from Zora");
        View chat = match.openChat(2);
        OtherUser.call("DELETE", "/api/v1/votes/" + UserSession.getInstance().getAuth().getProfileId() + "/unmatch", match.zora.token, null);

        TestApp.idle(10000);
        TestApp.waitUntil("the gone panel", () -> chat.findViewById(R.id.empty_conversation).getVisibility() == View.VISIBLE);
        assertNull(DatabaseManager.getInstance().getConversation(match.conversationId));
        chat.findViewById(R.id.empty_conversation).findViewById(R.id.btn).performClick();
        TestApp.idle(500);
        assertNull(match.chat());
    }
}
