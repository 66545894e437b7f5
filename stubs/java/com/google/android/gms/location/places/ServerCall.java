// Part of the Google Places stand-in (com.google.android.gms.location.places): one call to the local server,
// made off the main thread, whose answer becomes the pending result; a failure gives an INTERNAL_ERROR status
// and no items.
package com.google.android.gms.location.places;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

final class ServerCall<T, R extends Result> extends PendingResult<R> {
    interface Reader<T> {
        List<T> read(JSONObject answer) throws JSONException;
    }

    interface Buffer<T, R> {
        R make(Status status, List<T> items);
    }

    /**
     * A null path fails at once.
     */
    ServerCall(final Context context, final String pathAndQuery, final Reader<T> reader, final Buffer<T, R> buffer) {
        LocalServer.inBackground(() -> {
            R result;
            try {
                if (pathAndQuery == null) {
                    throw new IllegalStateException("no location");
                }
                LocalServer.Response answer = LocalServer.get(context, pathAndQuery);
                if (answer.code != 200) {
                    throw new IllegalStateException("HTTP " + answer.code + " " + answer.body);
                }
                result = buffer.make(Status.RESULT_SUCCESS, reader.read(new JSONObject(answer.body)));
            } catch (Exception e) {
                result = buffer.make(Status.RESULT_INTERNAL_ERROR, Collections.<T>emptyList());
            }
            setResult(result);
        });
    }
}
