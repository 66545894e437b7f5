/*
 * Graph request callback that passes the friends response, with the captured AddPeopleActivity, to
 * AddPeopleActivity.handleFriendsResponse.
 */
package com.ixnelio.activity;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

final class o implements GraphRequest.Callback {
    private final AddPeopleActivity activity;

    private o(AddPeopleActivity activity) {
        this.activity = activity;
    }

    public static GraphRequest.Callback create(AddPeopleActivity activity) {
        return new o(activity);
    }

    @Override
    public void onCompleted(GraphResponse response) {
        // The response is passed on unchanged, so the handler deals with both success and error
        // responses.
        com.ixnelio.activity.AddPeopleActivity.handleFriendsResponse(activity, response);
    }
}
