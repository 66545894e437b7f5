// Stand-in for the Facebook SDK's FacebookException (com.facebook.FacebookException): a failed login or call.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
