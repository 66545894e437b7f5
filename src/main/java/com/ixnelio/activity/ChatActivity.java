/*
 * Hosts a single conversation. start passes the conversation id in the intent, and onCreate either
 * finishes when the id is missing or places a chat fragment for it in the container.
 */
package com.ixnelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixnelio.R;
import com.ixnelio.fragment.message.ChatActivityFragment;
import com.ixnelio.util.log.Logger;

public class ChatActivity extends AbstractBaseActivity {

    public static int REQUEST_CHAT = 13568;

    private ChatActivityFragment chatFragment;

    /**
     * Read in onCreate, so a subclass that assigns another layout in its own field initializer
     * gets that layout. The fragment still goes into the fragmentContainer view.
     */
    protected int layoutResId = R.layout.activity_single_chat;

    /**
     * Start chat screen
     * @param activity - calling activity
     * @param conversationId - active conversation id
     */
    public static void start(Activity activity, String conversationId, int requestCode) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("CONVERSATION_ID", conversationId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Устанавливаем разметку
        setContentView(this.layoutResId);

        try {
            String conversationId = getIntent().getStringExtra("CONVERSATION_ID");
            // A missing or empty id closes the screen without showing anything. Any failure while
            // building the fragment is reported and also finishes.
            if (TextUtils.isEmpty(conversationId)) {
                finish();
            } else {
                chatFragment = ChatActivityFragment.newInstance(conversationId);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, chatFragment).commit();
            }
        } catch (Exception ex) {
            Logger.report(ex);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Once the fragment exists, back is handed to it and the fragment decides what happens.
        if (chatFragment != null) {
            chatFragment.onBackPressed();
        } else {
            finish();
        }
    }
}
