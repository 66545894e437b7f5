/*
 * Base class for moments pager pages that routes every call to the hosting MomentsPagerActivity
 * through getMainActivity. onDone tells the host to finish with liked ids, and onSuccessLike hands
 * it a liked item id. mParentView is left for subclasses to set to their root view.
 */
package com.ixnelio.fragment.moment.pager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixnelio.activity.MomentsPagerActivity;
import com.ixnelio.fragment.base.AbstractFragment;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.log.LogTag;

public abstract class AbstractMomentsPager extends AbstractFragment {

    @Nullable
    protected View mParentView;

    public AbstractMomentsPager() {
    }

    @NonNull
    public MomentsPagerActivity getMainActivity() {
        MomentsPagerActivity activity = (MomentsPagerActivity) getActivity();
        // With no attached activity the error is logged and the process exits, so callers never
        // get null back. A host of another type fails at the cast above.
        if (activity == null) {
            Logger.error("Fragment try call detach or nullable activity. System error ", LogTag.system);
            System.exit(0); //NOPMD
        }
        return activity;
    }

    public void onDone() {
        getMainActivity().finishWithLikedIds();
    }

    public void onSuccessLike(long itemId) {
        getMainActivity().addLikedMoment(itemId);
    }
}
