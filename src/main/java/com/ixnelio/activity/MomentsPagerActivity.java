/*
 * Full-screen host for a moment pager: start packs a serialized feed loader and the moment to open
 * into the intent, and onCreate hands that whole intent to a MomentsPagerFragment. Likes are
 * reported through addLikedMoment while paging, and on back finishWithLikedIds returns the
 * collected ids to the caller as RESULT_OK. If either extra is missing, the activity closes
 * without creating a fragment.
 */
package com.ixnelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ixnelio.R;
import com.ixnelio.data.feed.MomentListLoader;
import com.ixnelio.fragment.moment.pager.MomentsPagerFragment;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.util.ArrayList;

public class MomentsPagerActivity extends AbstractBaseActivity {
    public MomentsPagerFragment fragment;

    /**
     * Ids of moments liked during this visit, in the order reported; duplicates are kept, and the
     * list lives only in this instance and starts empty.
     */
    private ArrayList<Long> likedMomentIds;

    public MomentsPagerActivity() {
        likedMomentIds = new ArrayList<>();
    }

    public static void start(Activity activity, MomentListLoader api, long
            currentPostId) {
        // Any failure while serializing the loader or starting the activity is reported and
        // swallowed, so the caller keeps running and no pager opens.
        try {
            Intent intent = new Intent(activity, MomentsPagerActivity.class);
            intent.putExtra("ARG_API", api.toJson());
            intent.putExtra("ARG_CURRENT_MOMENT_ID", currentPostId);
            activity.startActivityForResult(intent, 1225);
        } catch (Exception ex) {
            Logger.report(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);
        final int navigationBarHeight = ScreenUtils.getNavigationBarHeight();
        // Reserve a bottom margin equal to the navigation bar height so the container is not drawn
        // under the bar; with a height of 0 the layout's own params stay untouched.
        if (navigationBarHeight > 0) {
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rp.setMargins(0, 0, 0, navigationBarHeight);
            findViewById(R.id.container).setLayoutParams(rp);
        }

        ScreenUtils.setWindowLayoutDelayed(this, 5L);

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        final boolean isHasApi = intent.hasExtra("ARG_API");
        final boolean isCurrentIdSet = intent.hasExtra("ARG_CURRENT_MOMENT_ID");

        if (isHasApi && isCurrentIdSet) {
            fragment = MomentsPagerFragment.newInstance(intent);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            finish();
        }
    }

    public void addLikedMoment(long momentId) {
        likedMomentIds.add(momentId);
        Logger.verbose("onSuccessLike moment_id = " + momentId, LogTag.moment_pager);
    }

    public void finishWithLikedIds() {
        final Intent intent = new Intent();
        intent.putExtra("ARG_LIKED_IDS", likedMomentIds);
        Logger.verbose("onDone mLikedIds", LogTag.moment_pager);
        if (likedMomentIds.size() > 0) {
            for (Long moment_id : likedMomentIds) {
                Logger.verbose("onDone mLikedIds next item " +
                        "moment_id = " + moment_id, LogTag.moment_pager);
            }
        } else {
            Logger.verbose("onDone mLikedIds.size() = 0", LogTag.moment_pager);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Once a fragment exists, back always ends with RESULT_OK and the liked ids, even when the
        // list is empty; without one the default back handling runs.
        if (fragment != null) {
            finishWithLikedIds();
        } else {
            super.onBackPressed();
        }
    }
}
