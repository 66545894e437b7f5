// Stand-in for the Facebook SDK's FacebookRequestError (com.facebook.FacebookRequestError): the error of a
// Graph call, as the local server answered it (or the failure to reach it).
package com.facebook;

public final class FacebookRequestError {
    private final int mRequestStatusCode;
    private final int mErrorCode;
    private final String mErrorMessage;

    FacebookRequestError(int requestStatusCode, int errorCode, String errorMessage) {
        mRequestStatusCode = requestStatusCode;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + mRequestStatusCode + ", errorCode: " + mErrorCode + ", errorMessage: " + mErrorMessage + "}";
    }
}
