/*
 * Receives the result of a Facebook Graph request and hands it to a static handler on
 * ShareActivity.
 */
package com.ixnelio.activity;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

final class ShareGraphCallback implements GraphRequest.Callback {
    private final ShareActivity activity;

    private ShareGraphCallback(ShareActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new callback bound to the given share activity.
     */
    public static GraphRequest.Callback create(ShareActivity activity) {
        return new ShareGraphCallback(activity);
    }

    @Override
    public void onCompleted(GraphResponse response) {
        // The response is passed on unchanged, together with the activity captured at creation.
        com.ixnelio.activity.ShareActivity.onGraphResponse(activity, response);
    }
}
