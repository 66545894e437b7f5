package com.ixnelio.activity;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/**
 * Graph request callback bound to one share activity, forwarding each completed response to it.
 */
final class ar implements GraphRequest.Callback {
    private final ShareActivity activity;

    private ar(ShareActivity activity) {
        this.activity = activity;
    }

    public static GraphRequest.Callback create(ShareActivity activity) {
        return new ar(activity);
    }

    @Override
    public void onCompleted(GraphResponse response) {
        // The response is passed through unchanged, whether it carries data or an error.
        com.ixnelio.activity.ShareActivity.handleGraphResponse(activity, response);
    }
}
