/*
 * Shows one moment full screen. It chooses MomentSelfFragment or MomentFragment from the intent
 * extras and sends like, dislike or delete back to the caller as a RESULT_OK intent before
 * finishing.
 */
package com.ixnelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ixnelio.R;
import com.ixnelio.fragment.moment.fullscreen.MomentFragment;
import com.ixnelio.fragment.moment.fullscreen.MomentSelfFragment;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.Logger;

public class MomentActivity extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment);

        final int nBottomInset = ScreenUtils.getBottomInset();
        // A positive bottom inset becomes a bottom margin on the container; with 0 the layout is
        // left as it is.
        if (nBottomInset > 0) {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, nBottomInset);
            findViewById(R.id.container).setLayoutParams(layoutParams);
        }

        ScreenUtils.keepScreenOn(this, 5L);

        String momentId = null;
        boolean isSelfMomentId = false;
        boolean hasVote = true;

        // If reading the extras throws, the defaults below are restored: no moment id, votes on,
        // and not the user's own moment.
        try {
            final Intent intent = getIntent();
            momentId = intent.getStringExtra("ARGUMENT_MOMENT_ITEM");
            isSelfMomentId = intent.getBooleanExtra("ARGUMENT_IS_SELF_MOMENT", false);
            hasVote = intent.getBooleanExtra("IS_NEED_VOTES", true);
        } catch (Exception e) {
            Logger.report(e);
            momentId = null;
            hasVote = true;
            isSelfMomentId = false;
        }

        // Both branches replace the container under the same tag, "MOMENTS_FRAGMENT_TAG".
        if (isSelfMomentId) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, MomentSelfFragment.newInstance(momentId, hasVote),
                            "MOMENTS_FRAGMENT_TAG").commit();
        } else {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, MomentFragment.newInstance(momentId, hasVote),
                            "MOMENTS_FRAGMENT_TAG").commit();
        }
    }

    /**
     * Callers read IS_LIKE, IS_DELETED and MOMENT_ID; like and dislike differ only in IS_LIKE.
     */
    public void finishWithLike(long momentId) {
        Intent intent = new Intent();
        intent.putExtra("IS_LIKE", true);
        intent.putExtra("IS_DELETED", false);
        intent.putExtra("MOMENT_ID", momentId);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void finishWithDislike(long momentId) {
        Intent intent = new Intent();
        intent.putExtra("IS_LIKE", false);
        intent.putExtra("IS_DELETED", false);
        intent.putExtra("MOMENT_ID", momentId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * No IS_LIKE extra is set here, so a caller reading it gets its own default value.
     */
    public void finishWithDelete(long momentId) {
        Intent intent = new Intent();
        intent.putExtra("IS_DELETED", true);
        intent.putExtra("MOMENT_ID", momentId);
        setResult(RESULT_OK, intent);
        finish();
    }

}
