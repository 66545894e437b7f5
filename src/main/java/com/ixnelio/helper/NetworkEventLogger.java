/*
 * Reports failed network calls to Crashlytics Answers as a custom event named EVENT_NETWORK_FAIL
 * that carries the HTTP status, the server error code and, when non-empty, the URL. The ApiError
 * overload passes the error's code as the server code and its status as the HTTP code, and does
 * nothing when the error is null.
 */
package com.ixnelio.helper;

import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixnelio.data.models.response.ApiError;

public class NetworkEventLogger {

    public static void logNetworkFailure(final String url, final ApiError apiError) {
        if (apiError != null) {
            logNetworkFailure(apiError.getCode(), apiError.getStatus(), url);
        }
    }

    public static void logNetworkFailure(int serverCode, int httpCode, final String url) {
        CustomEvent ce = new CustomEvent("EVENT_NETWORK_FAIL");
        ce.putCustomAttribute("HTTP_CODE", Integer.toString(httpCode));
        ce.putCustomAttribute("SERVER_CODE", Integer.toString(serverCode));
        if (!TextUtils.isEmpty(url)) {
            ce.putCustomAttribute("URL", url);
        }
        Answers.getInstance().logCustom(ce);
    }
}
