package com.ixnelio.fragment.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.desmond.squarecamera.CameraFragment;
import com.desmond.squarecamera.ImageUtility;
import com.ixnelio.R;
import com.ixnelio.activity.InstagramGalleryActivity;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

import java.io.IOException;
import java.util.List;

/**
 * Camera screen of PhotoActivity. A taken picture, or a local file or bitmap the activity hands
 * in, is turned upright, kept within the pixel budget and filtered into the original plus four
 * variants, which go to PhotoActivity.showProcessFragment. Its gallery and Instagram buttons start
 * the pickers whose results PhotoActivity.onActivityResult takes (Instagram on 1032).
 */
public class CaptureFragment extends CameraFragment {

    private static final String ARG_PATH = "ARG_PATH";
    private static final int REQUEST_GALLERY = 1031;
    static final int REQUEST_INSTAGRAM = 1032;
    /**
     * Pixel budget for a picture (960*1280); larger sources are subsampled to fit.
     */
    private static final int PREFER_PHOTO_SIZE = 1228800;

    private Disposable mProcessing;

    public static CaptureFragment newInstanceWithBackCamera() {
        return new CaptureFragment();
    }

    public static CaptureFragment newInstance() {
        return new CaptureFragment();
    }

    /**
     * The file at path is processed as soon as the fragment's view exists.
     */
    public static CaptureFragment newInstance(String path) {
        CaptureFragment fragment = new CaptureFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PATH, path);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.view_capture_sources, root);
        return root;
    }

    @Override
    protected void initControls(View view) {
        super.initControls(view);
        view.findViewById(R.id.capture_gallery).setOnClickListener(v -> getMainActivity().startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY));
        view.findViewById(R.id.capture_instagram).setOnClickListener(v ->
                InstagramGalleryActivity.start(getMainActivity(), REQUEST_INSTAGRAM));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String path = getArguments() == null ? null : getArguments().getString(ARG_PATH);
        if (path != null) {
            getArguments().remove(ARG_PATH);
            processLocalSource(path);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (getActivity() == null) {
            // A picture that arrives after the fragment left its activity is dropped.
            return;
        }
        if (data == null || data.length == 0) {
            getMainActivity().onCriticalError();
            return;
        }
        Bitmap bmp = ImageUtility.decodeSampledBitmapFromByte(getActivity(), data);
        Matrix matrix = new Matrix();
        matrix.postRotate(getPhotoRotation());
        if (getCameraID() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Mirrored, so the front-camera shot looks like the preview.
            matrix.postScale(-1.0f, 1.0f);
        }
        processLocalSource(transform(bmp, matrix));
    }

    /**
     * Decodes the file subsampled to the pixel budget and turned upright by its EXIF orientation.
     */
    public void processLocalSource(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while ((long) options.outWidth * options.outHeight
                / ((long) options.inSampleSize * options.inSampleSize) > PREFER_PHOTO_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        if (bmp == null) {
            Logger.warn("processLocalSource can't decode [" + path + "]", LogTag.photo);
            getMainActivity().onCriticalError();
            return;
        }
        Matrix matrix = new Matrix();
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
        } catch (IOException e) {
            Logger.report(e);
        }
        processLocalSource(transform(bmp, matrix));
    }

    /**
     * Filters off the main thread; the five bitmaps (original first) reach the activity on the main
     * thread.
     */
    public void processLocalSource(Bitmap bitmap) {
        if (mProcessing != null) {
            mProcessing.dispose();
        }
        final GPUImage gpuImage = new GPUImage(getActivity());
        final GPUImageColorBalanceFilter balance = new GPUImageColorBalanceFilter();
        balance.setMidtones(new float[]{0.3f, 0.2f, 0.1f});
        final GPUImageFilter[] filters = {new GPUImageSepiaFilter(), new GPUImageGrayscaleFilter(),
                balance, new GPUImageBrightnessFilter(0.15f)};
        mProcessing = Observable.fromCallable(() -> {
            Bitmap[] bitmaps = new Bitmap[filters.length + 1];
            bitmaps[0] = bitmap;
            gpuImage.setImage(bitmap);
            for (int i = 0; i < filters.length; i++) {
                gpuImage.setFilter(filters[i]);
                bitmaps[i + 1] = gpuImage.getBitmapWithFilterApplied(bitmap);
            }
            return bitmaps;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmaps -> {
                    if (isAdded()) {
                        getMainActivity().showProcessFragment(bitmaps);
                    }
                }, e -> {
                    Logger.report(e);
                    if (isAdded()) {
                        getMainActivity().onCriticalError();
                    }
                });
    }

    /**
     * Leaving the camera drops a processing still running.
     */
    public void onBackPressed() {
        if (mProcessing != null) {
            mProcessing.dispose();
            mProcessing = null;
        }
    }

    @Override
    public void onDestroy() {
        onBackPressed();
        super.onDestroy();
    }

    private static Bitmap transform(Bitmap bmp, Matrix matrix) {
        if (matrix.isIdentity()) {
            return bmp;
        }
        Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        if (result != bmp) {
            bmp.recycle();
        }
        return result;
    }

    /**
     * The largest preview size the camera offers.
     */
    @Override
    protected Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {
        return pickSize(parameters.getSupportedPreviewSizes(), Integer.MAX_VALUE);
    }

    /**
     * The largest picture size within the pixel budget, or the smallest one when none fits.
     */
    @Override
    protected Camera.Size determineBestPictureSize(Camera.Parameters parameters) {
        return pickSize(parameters.getSupportedPictureSizes(), PREFER_PHOTO_SIZE);
    }

    private static Camera.Size pickSize(List<Camera.Size> sizes, int maxPixels) {
        Camera.Size best = null;
        Camera.Size smallest = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int pixels = size.width * size.height;
                if (pixels <= maxPixels && (best == null || pixels > best.width * best.height)) {
                    best = size;
                }
                if (smallest == null || pixels < smallest.width * smallest.height) {
                    smallest = size;
                }
            }
        }
        return best != null ? best : smallest;
    }

    /**
     * When the fragment is detached, this ends the process instead of returning null.
     */
    final PhotoActivity getMainActivity() {
        PhotoActivity activity = (PhotoActivity) getActivity();
        if (activity == null) {
            System.exit(0);
        }
        return activity;
    }
}
