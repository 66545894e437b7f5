package com.ixnelio.ui.dialog;

import android.content.Context;

import com.ixnelio.widget.lastlikes.LikeBoxDialog;
import com.ixnelio.widget.lastlikes.LikeProfile;
import com.ixnelio.widget.lastlikes.SendMessageListener;

import java.util.ArrayDeque;

/**
 * Shows like dialogs one at a time: one that comes while another is open waits until that one is
 * closed. reset drops the waiting ones and closes the open one.
 */
public class LikeDialogManager {
    private static LikeDialogManager instance;

    private final ArrayDeque<Runnable> mPending = new ArrayDeque<>();
    private LikeBoxDialog mCurrent;

    private LikeDialogManager() {
    }

    public static LikeDialogManager getInstance() {
        if (instance == null) {
            instance = new LikeDialogManager();
        }
        return instance;
    }

    public void show(final Context context, final LikeProfile profile, final SendMessageListener listener) {
        if (mCurrent != null && mCurrent.isShowing()) {
            mPending.add(() -> show(context, profile, listener));
            return;
        }
        mCurrent = new LikeBoxDialog(context, profile, listener);
        mCurrent.setOnDismissListener(dialog -> {
            mCurrent = null;
            Runnable next = mPending.poll();
            if (next != null) next.run();
        });
        mCurrent.show();
    }

    public void reset() {
        mPending.clear();
        if (mCurrent != null) {
            LikeBoxDialog current = mCurrent;
            mCurrent = null;
            current.dismiss();
        }
    }
}
