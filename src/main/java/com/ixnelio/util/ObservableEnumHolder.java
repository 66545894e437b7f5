package com.ixnelio.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the edit state of the image editor's text and tells its listeners each change.
 */
public class ObservableEnumHolder {

    public enum EditState {
        NONE,
        SMALL_EDITED,
        BIG
    }

    public interface StateListener {
        void onStateChanged(EditState oldState, EditState newState);
    }

    private final List<StateListener> mListeners = new ArrayList<>();
    private EditState mState;

    public EditState getState() {
        return mState;
    }

    public void setState(EditState state) {
        EditState oldState = mState;
        mState = state;
        if (oldState != state) {
            for (StateListener listener : mListeners) {
                listener.onStateChanged(oldState, state);
            }
        }
    }

    public void addListener(StateListener listener) {
        mListeners.add(listener);
    }
}
