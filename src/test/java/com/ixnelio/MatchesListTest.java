package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.activity.MainActivity;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.fragment.message.ChatFragment;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches list in the right-hand menu: it shows what the database holds, then what the server
 * has, filters by name as the user types, and a tap opens the chat over the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchesListTest {

    /** The texts of the views with the given id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    @Test
    public void showsStoredThenServerMatchesFiltersAndOpensChat() throws Exception {
        TestApp.signIn();
        long me = UserSession.getInstance().getAuth().getProfileId();
        String token = UserSession.getInstance().getToken();
        OtherUser zora = OtherUser.signUp("Zora");
        String zoraChat = zora.matchWith(me, token);
        zora.send(zoraChat, "Hello from Zora");
        OtherUser bert = OtherUser.signUp("Bert");
        bert.matchWith(me, token);
        // a conversation stored here that the server no longer has
        DbConversation ghost = new DbConversation().setConversationId("c-gone").setProfileId(1).setFirstName("Ghost");
        ghost.setLastMessageDate(100);
        ghost.setLastMessageText("old");
        DatabaseManager.getInstance().saveConversation(ghost, new ArrayList<>());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.mathces_list);
        // the sizes the list takes: the stored conversation alone is one row
        List<Integer> shown = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown.add(list.getAdapter().getItemCount());
            }
        });
        controller.postCreate(null).resume().visible();
        activity.findViewById(R.id.btn_conversations).performClick();

        TestApp.waitUntil("the server's matches", () -> texts(list, R.id.conversation_name).contains("Zora"));
        assertEquals("the stored list first", 1, (int) shown.get(0));
        assertEquals(List.of("Bert", "Zora"), texts(list, R.id.conversation_name));
        assertEquals(List.of("New matches (1)"), texts(list, R.id.conversation_count));
        assertEquals(List.of("Hello from Zora"), texts(list, R.id.conversation_last_message));
        assertEquals(List.of("1"), texts(list, R.id.conversation_unread));
        assertNull("gone from the database too", DatabaseManager.getInstance().getConversation("c-gone"));

        EditText search = (EditText) activity.findViewById(R.id.etfilterMatchList);
        assertEquals("Find matches", search.getHint().toString());
        search.setText("ZO");
        TestApp.waitUntil("the filter", () -> !texts(list, R.id.conversation_name).contains("Bert"));
        assertEquals(List.of("Zora"), texts(list, R.id.conversation_name));

        ((View) activity.findViewById(R.id.conversation_name).getParent().getParent()).performClick();
        TestApp.idle(500);
        ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag("TAF_DIALOG_FRAGMENT");
        assertTrue(chat != null && chat.isVisible());
        assertEquals("Zora", ((TextView) chat.getView().findViewById(R.id.user_name)).getText().toString());
    }
}
