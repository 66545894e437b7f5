package com.ixnelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.ixnelio.fragment.message.LinkSpan;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat's options and links: unmatching (ends the match when the user leaves the chat),
 * flagging the other user by e-mail, and a phone number in a message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatOptionsTest {

    @Test
    public void unmatchEndsTheMatchOnLeavingTheChat() throws Exception {
        ChatTest.Match match = new ChatTest.Match("Hello from Zora");
        View chat = match.openChat(2);
        chat.findViewById(R.id.option_btn).performClick();
        chat.findViewById(R.id.block_icon).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        assertEquals("Keep match", ((TextView) chat.findViewById(R.id.unmatch_text)).getText().toString());
        assertNotNull("nothing is sent before the user leaves", match.zora.conversation(match.conversationId));

        match.activity.onBackPressed();
        TestApp.waitUntil("the chat to close", () -> match.chat() == null);
        assertNull(match.zora.conversation(match.conversationId));
        assertNull(DatabaseManager.getInstance().getConversation(match.conversationId));
        TestApp.idle(1000);
        RecyclerView list = (RecyclerView) match.activity.findViewById(R.id.mathces_list);
        assertFalse(MatchesListTest.texts(list, R.id.conversation_name).contains("Zora"));
    }

    @Test
    public void flagOpensTheMailChooserAndANumberOffersCallOrText() throws Exception {
        ChatTest.Match match = new ChatTest.Match("Call me at 0123456789");
        View chat = match.openChat(2);
        ShadowActivity activity = shadowOf(match.activity);

        chat.findViewById(R.id.option_btn).performClick();
        chat.findViewById(R.id.flag_icon).performClick();
        ShadowActivity.IntentForResult flag = activity.getNextStartedActivityForResult();
        assertEquals(3256, flag.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, flag.intent.getAction());
        Intent mail = flag.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"help@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("I want to report the profile of Zora (profile id " + match.zora.profileId + ").",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        activity.clearNextStartedActivities();

        TextView message = (TextView) ChatTest.list(chat).findViewById(R.id.message_body);
        LinkSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), LinkSpan.class);
        assertEquals(1, links.length);
        assertEquals("0123456789", message.getText().subSequence(((Spanned) message.getText()).getSpanStart(links[0]),
                ((Spanned) message.getText()).getSpanEnd(links[0])).toString());

        links[0].onClick(message);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, choice.getListView().getAdapter().getCount());
        shadowOf(choice).clickOnItem(1);
        Intent sms = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:0123456789", sms.getDataString());

        // a call needs the permission: without it the app asks, with it the call starts
        links[0].onClick(message);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(activity.getNextStartedActivity());
        assertEquals(114, activity.getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        links[0].onClick(message);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent call = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0123456789", call.getDataString());
    }
}
