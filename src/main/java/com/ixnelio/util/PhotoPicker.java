package com.ixnelio.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ixnelio.R;
import com.ixnelio.activity.FBImageChooseActivity;
import com.ixnelio.callbacks.ActivityResultListener;
import com.ixnelio.callbacks.ActivityResultSubscriber;
import com.ixnelio.fragment.photo.PhotoActivity;
import com.ixnelio.fragment.profile.widgets.EditPhotoWidget;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

/**
 * Asks where a photo comes from (camera through PhotoActivity, the gallery, or a Facebook album
 * through FBImageChooseActivity), starts that screen and hands the picked photo on as a local
 * file. Reading photos needs READ_EXTERNAL_STORAGE; without it the widget listener is asked for
 * it and no chooser opens.
 */
public class PhotoPicker implements ActivityResultListener {
    private static final int REQUEST_CAMERA = 3301;
    private static final int REQUEST_GALLERY = 3302;
    private static final int REQUEST_FACEBOOK = 3303;
    private static final String[] SOURCE_EVENTS = {"Photo_Source_Camera", "Photo_Source_Gallery", "Photo_Source_Facebook"};

    private final Activity mActivity;
    private final ActivityResultSubscriber mSubscriber;
    private final EditPhotoWidget.IOnWidgetEvents mListener;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ErrorListener mErrorListener;
    private FileListener mFileListener;

    public PhotoPicker(Activity activity, ActivityResultSubscriber subscriber, EditPhotoWidget.IOnWidgetEvents listener) {
        mActivity = activity;
        mSubscriber = subscriber;
        mListener = listener;
    }

    public PhotoPicker setAnalytics(FirebaseAnalytics firebaseAnalytics) {
        mFirebaseAnalytics = firebaseAnalytics;
        return this;
    }

    public PhotoPicker setErrorListener(ErrorListener listener) {
        mErrorListener = listener;
        return this;
    }

    public PhotoPicker setFileListener(FileListener listener) {
        mFileListener = listener;
        return this;
    }

    public void showChooser() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (mListener != null) {
                mListener.onPermissionRequired();
            }
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setItems(R.array.photo_sources, (dialog, which) -> pick(which))
                .show();
    }

    private void pick(int source) {
        Intent intent;
        if (source == 0) {
            // The camera screen saves its result to public storage, so it needs both permissions;
            // once they are granted the user picks the camera again.
            String[] needed = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            for (String permission : needed) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, needed, REQUEST_CAMERA);
                    return;
                }
            }
            intent = new Intent(mActivity, PhotoActivity.class);
        } else if (source == 1) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        } else {
            intent = new Intent(mActivity, FBImageChooseActivity.class);
        }
        if (mFirebaseAnalytics != null) {
            FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, SOURCE_EVENTS[source]);
        }
        mSubscriber.addOnActivityResultSubscription(this);
        mActivity.startActivityForResult(intent, REQUEST_CAMERA + source);
    }

    /**
     * The camera screen returns the saved file's path under ARG_CODE_SHARE, the gallery and the
     * Facebook chooser a Uri. A cancelled pick ends quietly; a result that gives no readable file
     * goes to the error listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode < REQUEST_CAMERA || requestCode > REQUEST_FACEBOOK) {
            return;
        }
        mSubscriber.removeOnActivityResultSubscription(this);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String path = null;
        try {
            path = data.hasExtra("ARG_CODE_SHARE") ? data.getStringExtra("ARG_CODE_SHARE")
                    : FileUtils.getPath(data.getData(), mActivity);
        } catch (Exception e) {
            Logger.report(e);
        }
        Logger.warn("PhotoPicker picked [" + path + "]", LogTag.photo);
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            if (mFileListener != null) {
                mFileListener.onFile(new File(path));
            }
        } else if (mErrorListener != null) {
            mErrorListener.onError();
        }
    }

    public interface ErrorListener {
        void onError();
    }

    public interface FileListener {
        void onFile(File file);
    }
}
