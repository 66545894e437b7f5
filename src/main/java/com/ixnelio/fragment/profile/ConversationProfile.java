/*
 * A profile screen for conversations, built on SimpleProfileUser. newInstance stores the profile
 * as JSON and its id in the fragment arguments. The back arrow calls onBackPress, and the two
 * overrides ask for a reload and turn off the like buttons.
 */
package com.ixnelio.fragment.profile;

import android.os.Bundle;
import android.view.View;

import com.ixnelio.data.models.db.DbProfile;

public class ConversationProfile extends SimpleProfileUser {

    public static ConversationProfile newInstance(DbProfile profile) {
        ConversationProfile fragment = new ConversationProfile();
        Bundle b = new Bundle();
        // The whole profile and its id are passed under two separate argument keys.
        b.putString("PROFILE", profile.toJson());
        b.putLong("PROFILE_ID", profile.getProfileId());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnBackArrow.setOnClickListener(v -> onBackPress());
    }

    @Override
    protected boolean isNeededReload() {
        return true;
    }

    @Override
    protected boolean isNeedLikeButtons() {
        return false;
    }
}
