package com.ixnelio.data.models.request;

/**
 * The login body as LoginFlow builds it: the Facebook user id, its token and the advertising id.
 */
public class LoginParams extends FacebookLoginData {

    public LoginParams(String facebookUserId, String facebookToken, String aaid) {
        super(facebookUserId, facebookToken, aaid);
    }
}
