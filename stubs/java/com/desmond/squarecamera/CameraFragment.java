/*
 * Stand-in for the SquareCamera camera fragment (com.desmond.squarecamera), an app-modified fork
 * that no registry serves, with the members the app's capture fragment uses. It shows the camera
 * preview with a shutter and a switch-camera button; the subclass picks the preview and picture
 * sizes and receives the JPEG in onPictureTaken.
 */
package com.desmond.squarecamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.IOException;

public abstract class CameraFragment extends Fragment implements SurfaceHolder.Callback, Camera.PictureCallback {

    private static final String TAG = "CameraFragment";
    private static final String TAG_PREVIEW = "camera_preview";
    private static final String TAG_CAPTURE = "capture_image_button";
    private static final String TAG_SWITCH = "change_camera";

    private int mCameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private boolean mSafeToTakePhoto;
    private CameraOrientationListener mOrientationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrientationListener = new CameraOrientationListener(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RelativeLayout root = new RelativeLayout(context);
        SurfaceView preview = new SurfaceView(context);
        preview.setTag(TAG_PREVIEW);
        root.addView(preview, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Button capture = new Button(context);
        capture.setTag(TAG_CAPTURE);
        capture.setText("Take photo");
        RelativeLayout.LayoutParams captureParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        captureParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        captureParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(capture, captureParams);

        Button change = new Button(context);
        change.setTag(TAG_SWITCH);
        change.setText("Switch camera");
        RelativeLayout.LayoutParams changeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        changeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        changeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(change, changeParams);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls(view);
    }

    /** Wires the preview and the buttons of the camera view. */
    protected void initControls(View view) {
        ((SurfaceView) view.findViewWithTag(TAG_PREVIEW)).getHolder().addCallback(this);
        view.findViewWithTag(TAG_CAPTURE).setOnClickListener(v -> takePicture());
        View change = view.findViewWithTag(TAG_SWITCH);
        change.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
        change.setOnClickListener(v -> {
            mCameraID = mCameraID == Camera.CameraInfo.CAMERA_FACING_BACK
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            stopCamera();
            startCamera();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mOrientationListener.enable();
        if (mSurfaceHolder != null && mCamera == null) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        mOrientationListener.disable();
        stopCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        stopCamera();
    }

    private void startCamera() {
        try {
            mCamera = Camera.open(mCameraID);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size previewSize = determineBestPreviewSize(parameters);
            Camera.Size pictureSize = determineBestPictureSize(parameters);
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(getDisplayOrientation());
            mCamera.setPreviewDisplay(mSurfaceHolder);
            setSafeToTakePhoto(true);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Can't start the camera " + mCameraID, e);
            stopCamera();
        }
    }

    private void stopCamera() {
        mSafeToTakePhoto = false;
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** The preview rotation that shows the camera image upright in the activity's display rotation. */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraID, info);
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void takePicture() {
        if (mSafeToTakePhoto && mCamera != null) {
            setSafeToTakePhoto(false);
            mOrientationListener.rememberOrientation();
            mCamera.takePicture(null, null, this);
        }
    }

    /** True (re)starts the preview, which taking a picture stops, and allows the next picture. */
    protected void setSafeToTakePhoto(boolean safe) {
        mSafeToTakePhoto = safe;
        if (safe && mCamera != null) {
            mCamera.startPreview();
        }
    }

    protected abstract Camera.Size determineBestPreviewSize(Camera.Parameters parameters);

    protected abstract Camera.Size determineBestPictureSize(Camera.Parameters parameters);

    protected int getCameraID() {
        return mCameraID;
    }

    /** Degrees to turn the picture so that it stands upright in the orientation the device had when it was taken. */
    protected int getPhotoRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraID, info);
        int orientation = mOrientationListener.getRememberedNormalOrientation();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - orientation + 360) % 360;
        }
        return (info.orientation + orientation) % 360;
    }

    protected CameraOrientationListener getOrientationListener() {
        return mOrientationListener;
    }

    protected int getDisplayWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    protected int getDisplayHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** Follows the device's orientation, rounded to 0, 90, 180 or 270 degrees. */
    public static class CameraOrientationListener extends OrientationEventListener {

        private int mCurrentNormalOrientation;
        private int mRememberedNormalOrientation;

        public CameraOrientationListener(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation != ORIENTATION_UNKNOWN) {
                mCurrentNormalOrientation = (orientation + 45) / 90 * 90 % 360;
            }
        }

        /** Keeps the current orientation for the picture being taken. */
        void rememberOrientation() {
            mRememberedNormalOrientation = mCurrentNormalOrientation;
        }

        public int getRememberedNormalOrientation() {
            return mRememberedNormalOrientation;
        }
    }
}
