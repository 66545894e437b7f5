package com.ixnelio.data.models.response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a message id as the chat history cursor (before/after): the id in decimal, URL-encoded.
 */
public class IdEncoder {

    public static String encode(long id) throws UnsupportedEncodingException {
        return URLEncoder.encode(Long.toString(id), "UTF-8");
    }
}
