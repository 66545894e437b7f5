// Stand-in for Crashlytics Answers (com.crashlytics.android.answers.Answers), the discontinued event
// analytics: sends nothing.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers sInstance = new Answers();

    public static Answers getInstance() {
        return sInstance;
    }

    public void logCustom(CustomEvent event) {
    }
}
