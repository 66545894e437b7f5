package com.ixnelio.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.ixnelio.R;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.thread.UiThread;
import com.ixnelio.widget.NotificationPermissionDialog;
import com.ixnelio.widget.dialog.LimitMomentsDialog;
import com.ixnelio.widget.lastlikes.LikeBoxDialog;
import com.ixnelio.widget.lastlikes.RewindAdDialog;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.ArrayList;

/**
 * Utility class for showing various types of dialogs.
 */
public class DialogManager {
    /**
     * The private instance.
     */
    private static DialogManager instance;


    private ProgressDialog progressDialog;


    /**
     * Gets the private instance of the Dialog Manager.
     * @return The instance.
     */
    public static DialogManager getInstance()
    {
        // Lazy creation with no locking, so this must only be called from one thread at a time.
        if(instance == null)
        {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Shows a simple alert.
     * @param context The context from which we want to show the dialog.
     * @param message The message of the dialog.
     */
    public void showAlert(Context context, DialogMessage message)
    {
        // A plain alert uses the system "OK" label and the default listener.
        showConfirm(context, message, context.getString(android.R.string.ok), DefaultOkListener.getInstance());
    }

    /**
     * Shows a one button alert.
     * @param context The context from which we want to show the dialog.
     * @param message The message of the dialog.
     * @param btn The text of the button.
     * @param listener The listener for the button.
     */
    public void showConfirm(Context context, DialogMessage message, String btn, OkListener listener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage(message.getMessage());
        // The detail field defaults to an empty string in DialogMessage, so this check passes
        // unless the value comes back null.
        if (message.getDetail() != null) {
            builder.setTitle(message.getDetail());
        }
        builder.setPositiveButton(btn, OkClickListener.create(listener));
        // The builder is set up on the calling thread, but the dialog is only shown on the UI
        // thread.
        UiThread.runOnUiThread(ShowDialogRunnable.create(builder));
    }

    /**
     * Shows a two buttons alert.
     * @param context The context from which we want to show the dialog.
     * @param message The message of the dialog.
     * @param btn1 The text of the first button.
     * @param listener1 the listener for the first button.
     * @param btn2 The text of the second button.
     * @param listener2 the listener for the second button.
     */
    public void showTwoButtonAlert(Context context, DialogMessage message, String btn1, OkListener listener1, String btn2, OkListener listener2)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage(message.getMessage());
        if(message.getDetail() != null)
        {
            builder.setTitle(message.getDetail());
        }
        builder.setPositiveButton(btn1, ConfirmClickListener.create(listener1));
        builder.setNegativeButton(btn2, CancelClickListener.create(listener2));
        // The second button goes through the cancel wrapper, but it still calls onOkBtnClick on
        // its own listener.
        UiThread.runOnUiThread(ShowAlertRunnable.create(builder));
    }

    public void showChoiceDialog(final Context context, final LikeBoxDialog.LikeProfile likeProfile, LikeBoxDialog.SendMessageListener sendMessageListener) {
        new LikeBoxDialog(context, likeProfile, sendMessageListener).show();
    }

    public void showListDialog(final Context context, final LimitMomentsDialog.Callback2 callback) {
        new LimitMomentsDialog(context, callback).show();
    }

    /**
     * Shows a short toast on the UI thread.
     * @param context The context from which we want to show the toast.
     * @param message The message of the toast to show.
     */
    public void showToast(Context context, String message)
    {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // The toast is created on the calling thread and only shown on the UI thread.
        UiThread.runOnUiThread(ShowToastRunnable.create(toast));
    }

    public void showInputDialog(final Context context, NotificationPermissionDialog.PermissionCallback callback) {
        new NotificationPermissionDialog(context, callback).show();
    }

    public void showProfileDialog(final Context context, ArrayList<DbProfile> dbProfileList, NativeAppInstallAd mAppInstallAd, RewindAdDialog.RewindAdListener listener) {
        new RewindAdDialog(context, dbProfileList, mAppInstallAd, listener).show();
    }

    public interface OkListener {
        void onOkBtnClick();
    }

    /**
     * All errors are logged rather than thrown, so hiding a dialog cannot crash the caller.
     */
    public void hideProgress() {
        try {
            if (this.progressDialog != null) {
                try {
                    this.progressDialog.dismiss();
                } catch (Exception e) {
                    Logger.infoWithException("can not dismiss dialog", e, LogTag.dialogs);
                }
                // The reference is cleared even if dismiss failed, so a later call does not try to
                // dismiss the same dialog again.
                this.progressDialog = null;
            }
        } catch (Exception ex) {
            Logger.report(ex);
            Logger.infoWithException("can not hide progress", ex, LogTag.system, LogTag.progresses);
        }
    }

    /**
     * Only one progress dialog is kept; any current one is dismissed before the new one is shown.
     */
    public void showProgress(Context context, String msg) {

        try {
            if (this.progressDialog != null) {
                try {
                    this.progressDialog.dismiss();
                } catch (Exception e) {
                    Logger.infoWithException("can not dismiss dialog", e, LogTag.dialogs);
                }
                this.progressDialog = null;
            }
            // ProgressDialog.show requires the UI thread and a live window; a failure here is
            // reported and swallowed.
            this.progressDialog = ProgressDialog.show(context, "", msg);
        } catch (Exception ex) {
            Logger.report(ex);
            Logger.infoWithException("can not show progress", ex, LogTag.system, LogTag.progresses);
        }
    }


    public void showLoading(Context context){
        showProgress(context, context.getString(R.string.loading_properties));
    }
}
