// Stand-in for Crashlytics Answers' CustomEvent (com.crashlytics.android.answers.CustomEvent): an event that
// the Answers stand-in does not send.
package com.crashlytics.android.answers;

public class CustomEvent {
    public CustomEvent(String name) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
