package com.ixnelio.data.api;

/**
 * Labels a request by the endpoint it calls. Each request class builds its own URL from
 * {@link ApiHosts#SERVER} and the path given beside its label here.
 */
public enum ApiEndpoint {
    /** PATCH /api/v1/profiles/activation_status/{id} */
    ACCOUNT_ACTIVATION_STATUS_ID,
    /** POST /api/v1/login/facebook */
    ACCOUNT_SIGNIN_OR_SIGNUP,
    /** POST /api/v1/profile/photo and POST /api/v1/photo/upload (multipart) */
    BLOB,
    /** GET /api/v1/conversations/fetch */
    CONVERSATIONS,
    /** GET /api/v1/conversations/{conversationId} */
    CONVERSATIONS_ID,
    /** POST /api/v1/conversations/message/ */
    CONVERSATIONS_MESSAGE,
    /** GET /api/v1/moments */
    FETCH_MOMENT,
    /** GET /api/v1/moments/my_moments */
    FETCH_MOMENT_SELF,
    /** GET and POST /api/v1/context/preferences/{profileId} */
    FETCH_SETTINGS,
    /** GET /api/v1/context/find_nearby_users */
    FIND_NEARBY_USERS,
    /** POST /api/v1/accounts/logout */
    LOGOUT,
    /** PUT /api/v1/conversations/message_read */
    MESSAGE_READ,
    /** GET /api/v1/moments/availabilities */
    MOMENT_AVAILABILITIES,
    /** DELETE /api/v1/moments/{id} */
    MOMENT_DELETE,
    /** GET /api/v1/moments/{id} */
    MOMENT_GET_BY_ID,
    /** GET /api/v1/votes/{momentId}/votes */
    MOMENT_GET_LIKED_USERS_BY_MOMENT_ID,
    /** GET /api/v1/votes/me/momentsuniq */
    MOMENT_LIKED_USERS_FETCH,
    /** POST /api/v1/moments */
    POST_MOMENT,
    /** PATCH /api/v1/profiles/profile/{id} */
    PROFILE,
    /** GET /api/v1/profiles/profile/{id} */
    PROFILE_PROFILE_ID,
    /** POST /api/v1/accounts/device/ */
    PUSH_TOKEN_UPDATE,
    /** POST /api/v1/reports/{type}/{id} */
    REPORT,
    /** PATCH /api/v1/accounts/statistics/update/{id} */
    STATISTIC,
    /** DELETE /api/v1/votes/{profileId}/unmatch */
    UNMATCH,
    /** POST /api/v1/context/user_location/ */
    UPDATE_LOCATION,
    /** POST /api/v1/votes/{id}/{token} */
    VOTES_ELECTION_VOTE,
    /** DELETE /api/v1/accounts/delete (the label AccountDeleteRequest passes) */
    VOTES_VOTE
}
