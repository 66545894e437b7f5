package com.ixnelio.helper;

/**
 * The data the app keeps for the signed-in account on the device (its preferences); cleared when
 * the session ends.
 */
public class DataRepository {
    private static DataRepository instance;

    private DataRepository() {
    }

    public static DataRepository getInstance() {
        if (instance == null) {
            instance = new DataRepository();
        }
        return instance;
    }

    public void clear() {
        PrefsHelper.clearAll();
    }
}
