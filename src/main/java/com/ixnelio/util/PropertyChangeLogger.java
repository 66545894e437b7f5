package com.ixnelio.util;

import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

/**
 * Logs each change of the text edit state.
 */
public class PropertyChangeLogger implements ObservableEnumHolder.StateListener {

    @Override
    public void onStateChanged(ObservableEnumHolder.EditState oldState, ObservableEnumHolder.EditState newState) {
        Logger.verbose("edit state [" + oldState + "] -> [" + newState + "]", LogTag.text_edit);
    }
}
