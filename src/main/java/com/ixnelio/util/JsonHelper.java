package com.ixnelio.util;

import java.util.List;

/**
 * Reads values out of parsed JSON lists.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    /**
     * The item at the index; throws like List.get when the list is null or too short.
     */
    public static <T> T getObject(List<T> list, int index) {
        return list.get(index);
    }
}
