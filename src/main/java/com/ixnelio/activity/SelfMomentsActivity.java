/*
 * Hosts the user's own moments feed in a FeedMomentsSelfActivityFragment, sliding up on open and
 * down on close, and gives the fragment's delete-moment widget the first chance to handle back.
 */
package com.ixnelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixnelio.R;
import com.ixnelio.fragment.home.moments.FeedMomentsSelfActivityFragment;
import com.ixnelio.util.ScreenUtils;

public class SelfMomentsActivity extends AbstractActivity {

    public static int REQUEST_CODE = 13569;
    private int layoutId = R.layout.activity_my_moments;
    private FeedMomentsSelfActivityFragment fragment;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelfMomentsActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Only the enter animation is set here; the matching exit animation is applied in finish.
        overridePendingTransition(R.anim.anim_to_top, 0);
        ScreenUtils.setWindowLayout(this, 0L);
        fragment = FeedMomentsSelfActivityFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_to_bottom);
    }

    @Override
    public void onBackPressed() {
        // If the fragment's delete-moment widget reports that it handled back, the activity stays
        // open; with no fragment the default back handling runs.
        if (fragment == null || !fragment.getDeleteMomentWidget().handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
