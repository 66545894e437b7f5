/*
 * Listens for the result of the Instagram authorization that onConnectInstagram starts. Success
 * and failure each log on the calling thread, then post a Runnable to the fragment's Handler. That
 * Runnable either updates the fragment or shows an error alert there. Cancel does nothing.
 */
package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.instagram.InstagramManager;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

class FeedMatchesFragment$13$5 implements InstagramManager.OAuthAuthenticationListener {
    final FeedMatchesFragment$13 this$1;

    FeedMatchesFragment$13$5(FeedMatchesFragment$13 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onSuccess() {
        Logger.verbose("Instagram login success", LogTag.instagram);
        this.this$1.fragment.mHandler.post(FeedMatchesFragment$13$5$$Lambda$1.lambdaFactory$(this));
    }

    /**
     * Run from the posted Runnable. It reaches the fragment through the feed listener that created
     * this object.
     */
    static void _lambda$onSuccess$0(FeedMatchesFragment$13$5 listener) {
        listener.this$1.fragment.onInstagramLoginSuccess();
    }

    @Override
    public void onFail(String error) {
        Logger.verbose("Instagram login fail", LogTag.instagram);
        this.this$1.fragment.mHandler.post(FeedMatchesFragment$13$5$$Lambda$2.lambdaFactory$(this));
    }

    /**
     * Shows a fixed alert built from the instagram_auth_error string, so the error text passed to
     * onFail does not appear.
     */
    static void _lambda$onFail$1(FeedMatchesFragment$13$5 listener) {
        DialogManager.getInstance()
                .showAlert(listener.this$1.fragment.getMainActivity(), new DialogMessage(App.getInstance().getString(R.string.instagram_auth_error)));
    }

    /**
     * Cancelling the login leaves the feed as it was and shows nothing.
     */
    @Override
    public void onCancel() {
    }
}
