package com.ixnelio.helper;

/**
 * The stored session: the auth record and the account's stored data. Clearing it signs the user
 * out, so the next start shows the login.
 */
public class SessionStorage {

    private SessionStorage() {
    }

    public static void clear() {
        DatabaseManager.getInstance().clearAll();
    }
}
