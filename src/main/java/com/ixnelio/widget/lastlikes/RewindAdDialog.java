package com.ixnelio.widget.lastlikes;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixnelio.R;
import com.ixnelio.data.models.db.DbProfile;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.ArrayList;

/**
 * Offers to undo the last pass (bring back the person last disliked), with the ad that pays for
 * it when one was loaded.
 */
public class RewindAdDialog extends AlertDialog {

    public interface RewindAdListener {
        void OnRewindClick();

        void onDialogOpen(RewindAdDialog dialog);
    }

    private final RewindAdListener mListener;

    public RewindAdDialog(Context context, ArrayList<DbProfile> dislikedProfiles, NativeAppInstallAd ad,
                          final RewindAdListener listener) {
        super(context);
        mListener = listener;
        String name = dislikedProfiles == null || dislikedProfiles.isEmpty() ? ""
                : dislikedProfiles.get(dislikedProfiles.size() - 1).getFirstName();
        setTitle(context.getString(R.string.rewind_title));
        String text = context.getString(R.string.rewind_text, name);
        if (ad != null && ad.getHeadline() != null) {
            text = text + "\n\n" + ad.getHeadline();
        }
        setMessage(text);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.rewind_button),
                (dialog, which) -> listener.OnRewindClick());
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                (dialog, which) -> { });
    }

    @Override
    public void show() {
        super.show();
        if (mListener != null) mListener.onDialogOpen(this);
    }
}
