package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixnelio.activity.GifViewActivity;
import com.ixnelio.adapter.message2.GifMessageViewHolder;
import com.ixnelio.adapter.message2.ReceiveGifViewHolder;
import com.ixnelio.adapter.message2.SendGifViewHolder;
import com.ixnelio.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import pl.droidsonroids.gif.GifImageView;

/**
 * GIFs in the chat: the picker (trending, then search results from the Giphy stand-in), sending
 * one, GIFs from the other side, and the full-size view.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGifTest {

    /** The GIF row of the given kind on screen once its GIF shows, else null. */
    static GifImageView shownGif(RecyclerView rows, Class<? extends GifMessageViewHolder> kind) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = rows.getChildViewHolder(rows.getChildAt(i));
            if (kind.isInstance(holder)) {
                GifImageView gif = ((GifMessageViewHolder) holder).getGifView();
                return gif.getDrawable() != null && gif.getVisibility() == View.VISIBLE ? gif : null;
            }
        }
        return null;
    }

    @Test
    public void pickSendAndOpenGifs() throws Exception {
        ChatTest.Match match = new ChatTest.Match("Hello from Zora");
        View chat = match.openChat(2);
        RecyclerView rows = ChatTest.list(chat);
        RecyclerView picker = (RecyclerView) chat.findViewById(R.id.giphy_widget).findViewById(R.id.giphy_list);

        // the toggle is hidden in this version (set GONE), but its click still opens the picker
        chat.findViewById(R.id.giphy_toggle).performClick();
        // three preloaded GIFs topped up with trending ones to a page of 8
        TestApp.waitUntil("the trending GIFs", () -> picker.getAdapter().getItemCount() == 8);
        EditText field = (EditText) chat.findViewById(R.id.message_body_text);
        field.setText("party");
        TestApp.idle(600);
        TestApp.waitUntil("the search results", () -> picker.getAdapter().getItemCount() == 1);
        TestApp.idle(100);
        picker.getChildAt(0).performClick();

        TestApp.waitUntil("the sent GIF", () -> shownGif(rows, SendGifViewHolder.class) != null);
        JsonObject sent = match.zora.messages(match.conversationId).getAsJsonArray().get(1).getAsJsonObject();
        assertEquals(1, sent.get("service_type").getAsInt());
        assertEquals("StubGifParty01", sent.get("service_id").getAsString());

        // one from Zora, by id only: the chat fetches its Giphy data, then the file
        OtherUser.call("POST", "/api/v1/conversations/message", match.zora.token, "{\"conversation_id\":\""
                + match.conversationId + "\",\"message\":\"send giphy\",\"service_type\":1,\"service_id\":\"StubGifSleep03\"}");
        TestApp.idle(10000);
        TestApp.waitUntil("the received GIF", () -> shownGif(rows, ReceiveGifViewHolder.class) != null);

        shownGif(rows, SendGifViewHolder.class).performClick();
        ShadowActivity.IntentForResult started = shadowOf(match.activity).getNextStartedActivityForResult();
        assertEquals(GifViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1555, started.requestCode);
        assertTrue(started.intent.getStringExtra("ARG_GIPHY_JSON").contains("StubGifParty01"));

        GifViewActivity full = Robolectric.buildActivity(GifViewActivity.class, new Intent(started.intent)).setup().get();
        GifImageView view = (GifImageView) full.findViewById(R.id.gif_view);
        TestApp.waitUntil("the full GIF", () -> view.getDrawable() != null);
        assertNotNull(view.getDrawable());
    }
}
