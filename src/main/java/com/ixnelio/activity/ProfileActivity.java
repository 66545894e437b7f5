/*
 * Shows one profile inside a ProfileInActivityFragment, opened for a result with a set of display
 * flags. startForResult puts either the profile's JSON (when it has no id) or its profile id into
 * the intent, and onCreate reads those back along with the flags and builds the fragment from
 * them. Opening and closing both use the same pair of slide animations.
 */
package com.ixnelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.ixnelio.R;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.fragment.profile.ProfileInActivityFragment;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.Logger;

public class ProfileActivity extends AbstractBaseActivity {
    private static String FRAGMENT_TAG = "SIMPLE_PROFILE_FRAGMENT_TAG";

    public static String EXTRA_PROFILE_JSON = "ARG_DB_PROFILE_JSON";
    public static String EXTRA_PROFILE_ID = "ARG_DB_PROFILE_ID";

    private ProfileInActivityFragment fragment;

    /**
     * Same as startForResult with request code 14212, so results for this screen arrive under that
     * code.
     */
    public static void start(Activity activity, DbProfile profile, boolean isNeedUpdate,
                             boolean isNeedShowMutualInterests, boolean isNeedShowMutualFriends,
                             boolean isNeedLikeButtons, boolean isNeedFlagButton) {
        startForResult(activity, profile, isNeedUpdate, isNeedShowMutualInterests, isNeedShowMutualFriends,
                isNeedLikeButtons, isNeedFlagButton, 14212);
    }

    public static void startForResult(Activity activity, DbProfile profile, boolean isNeedUpdate,
                                      boolean isNeedShowMutualInterests, boolean isNeedShowMutualFriends,
                                      boolean isNeedLikeButtons, boolean isNeedFlagButton, int requestCode) {
        // A null profile starts nothing and gives the caller no feedback.
        if (profile != null) {
            Intent intent = new Intent(activity, ProfileActivity.class);

            intent.putExtra("ARG_IS_NEED_UPDATE", isNeedUpdate);
            intent.putExtra("ARG_IS_NEED_SHOW_MUTUAL_INTERESTS", isNeedShowMutualInterests);
            intent.putExtra("ARG_IS_NEED_SHOW_MUTUAL_FRIENDS", isNeedShowMutualFriends);
            intent.putExtra("ARG_IS_NEED_LIKE_BUTTONS", isNeedLikeButtons);
            intent.putExtra("ARG_IS_NEED_FLAG_BUTTON", isNeedFlagButton);

            // A profile with no id travels as JSON; its photo list is first copied into the photos
            // field so the serialized form carries the photos. Otherwise only getProfileId() is
            // sent and the screen works from that id.
            if (profile.getId() == null) {
                profile.setPhotos(profile.getPhotoList());
                final String profileJSON = profile.toJson();

                intent.putExtra(EXTRA_PROFILE_JSON, profileJSON);
            } else {
                intent.putExtra(EXTRA_PROFILE_ID, profile.getProfileId());
            }

            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_view);

        overridePendingTransition(R.anim.anim_to_top, R.anim.anim_to_bottom);

        final int navigationBarHeight = ScreenUtils.getNavigationBarHeight();
        if (navigationBarHeight > 0) {
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rp.setMargins(0, 0, 0, navigationBarHeight);
            findViewById(R.id.container).setLayoutParams(rp);
        }

        ScreenUtils.setWindowLayoutDelayed(this, 5L);

        // Missing extras fall back to null, 0 and false; a profile id of 0 is treated as absent.
        try {
            final String profileJSON = getIntent().getStringExtra(EXTRA_PROFILE_JSON);
            final long profileId = getIntent().getLongExtra(EXTRA_PROFILE_ID, 0L);
            final boolean isNeedUpdate = getIntent().getBooleanExtra("ARG_IS_NEED_UPDATE", false);
            final boolean isNeedShowMutualInterests = getIntent().getBooleanExtra(
                    "ARG_IS_NEED_SHOW_MUTUAL_INTERESTS", false);
            final boolean isNeedShowMutualFriends = getIntent().getBooleanExtra(
                    "ARG_IS_NEED_SHOW_MUTUAL_FRIENDS", false);
            final boolean isNeedLikeButtons = getIntent().getBooleanExtra("ARG_IS_NEED_LIKE_BUTTONS", false);
            final boolean isNeedFlagButton = getIntent().getBooleanExtra("ARG_IS_NEED_FLAG_BUTTON", false);

            // Needs either non-empty JSON or a non-zero id; for example a profile with a non-null
            // id but a getProfileId() of 0 arrives with no JSON and an id of 0, so the screen
            // closes at once.
            if (TextUtils.isEmpty(profileJSON) && profileId == 0L) {
                finish();
            } else {
                fragment = ProfileInActivityFragment.newInstance(profileId, profileJSON, isNeedUpdate, isNeedShowMutualInterests,
                        isNeedShowMutualFriends, isNeedLikeButtons, isNeedFlagButton);

                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, FRAGMENT_TAG).commit();
            }
        } catch (Exception ex) {
            Logger.report(ex);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish() so it replaces the default close
        // transition.
        overridePendingTransition(R.anim.anim_to_top, R.anim.anim_to_bottom);
    }
}
