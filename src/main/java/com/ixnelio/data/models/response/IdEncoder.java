package com.ixnelio.data.models.response;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a message id as the chat history cursor (before/after): the decimal id in URL-safe
 * Base64 without padding, URL-encoded.
 */
public class IdEncoder {

    public static String encode(long id) throws UnsupportedEncodingException {
        String base64 = Base64.encodeToString(Long.toString(id).getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return URLEncoder.encode(base64, "UTF-8");
    }
}
