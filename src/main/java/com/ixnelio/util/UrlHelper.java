package com.ixnelio.util;

/**
 * Image URLs for the sizes the app shows.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    /**
     * The URL of the image for a small round avatar. The server keeps one size of each photo and
     * the round crop is drawn by the image view, so it is the photo's own URL.
     */
    public static String getUrlCircleSmall(String url) {
        return url;
    }
}
