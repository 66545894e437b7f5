package com.ixnelio.data.models.response;

import com.ixnelio.App;
import com.ixnelio.R;

/**
 * A failed request: the error code (from the reply body, or a local one: 0, -1, -2, -3), the HTTP
 * status and the texts shown to the user.
 */
public class ApiError {

    private int mCode;
    private int mStatus;
    private String mTitle;
    private String mMessage;

    public ApiError() {
    }

    public ApiError(int code, String title) {
        this(code, title, null);
    }

    public ApiError(int code, String title, String message) {
        this(code, 0, title, message);
    }

    public ApiError(int code, int status, String title, String message) {
        mCode = code;
        mStatus = status;
        mTitle = title;
        mMessage = message;
    }

    public static ApiError criticalError() {
        return new ApiError(0, App.getAppContext().getString(R.string.critical_error));
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
