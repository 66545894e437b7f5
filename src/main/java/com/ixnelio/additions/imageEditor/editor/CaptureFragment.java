/*
 * Camera page of the image editor: it extends the library CameraFragment, picks preview and
 * picture sizes for each camera, and turns each captured JPEG into a bitmap handed to
 * ImageEditorActivity.processing. A capture flows from onPictureTaken to
 * createRotatedBitmapFromRawData, which decodes and rotates it. A front-camera shot is then
 * mirrored, and continueWithBitmap shrinks anything above PREFER_PHOTO_SIZE pixels and may
 * round-trip it through a JPEG file to reset its density. Size choice ranks the supported sizes by
 * how far their short-to-long side ratio is from the display's width-to-height ratio, and each
 * choice is cached per camera id. Failures go to onCriticalError, which reaches the activity only
 * while the fragment is attached.
 */
package com.ixnelio.additions.imageEditor.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.desmond.squarecamera.CameraFragment;
import com.desmond.squarecamera.ImageUtility;
import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.imageEditor.ImageEditorActivity;
import com.ixnelio.additions.imageEditor.helpers.IOnProcessing;
import com.ixnelio.additions.imageEditor.helpers.IPagerFragment;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CaptureFragment extends CameraFragment implements IPagerFragment {

    /**
     * Best preview size per camera id, filled lazily by determineBestPreviewSize, so the search
     * runs once per camera for this fragment instance; a null result reads back as a miss, so a
     * failed search is retried on the next call.
     */
    private HashMap<Integer, Camera.Size> mPreviewBestSizes = new HashMap<>();
    /**
     * Same per-camera-id cache for picture sizes, filled by determineBestPictureSize.
     */
    private HashMap<Integer, Camera.Size> mPhotoBestSizes = new HashMap<>();

    private static final int MAX_PHOTO_WEIGHT = 960;
    private static final int MAX_PHOTO_HEIGHT = 1280;
    private static final int PREFER_PHOTO_SIZE = 1228800; // 960*1280

    private View mParentView;
    /**
     * Loads an image file as a bitmap no larger than PREFER_PHOTO_SIZE pixels and applies its EXIF
     * orientation. It reads the file twice, once for bounds only and then for pixels with a
     * whole-number inSampleSize, and finishes with createScaledBitmap to the shrunk w by h if the
     * result is still too big. It returns null if either read or the EXIF read fails.
     */
    private Bitmap scaleAndRotate(String filePath) {
        BitmapFactory.Options decodeOptions;
        final int orientation;
        float photoWScale = 1;
        float photoHScale;
        decodeOptions = new BitmapFactory.Options();
        // Bounds-only pass: outWidth and outHeight are filled but no pixel memory is allocated, so
        // a large photo can be measured cheaply.
        decodeOptions.inJustDecodeBounds = true;
        try {
            InputStream stream = new FileInputStream(filePath);
            BitmapFactory.decodeStream(stream, null, decodeOptions);
            stream.close();
        } catch (IOException e) {
            Logger.report(e);
            return null;
        }
        Logger.warn("scaleAndRotate decodeOptions.outWidth = " + decodeOptions.outWidth + " " +
                "decodeOptions.outHeight = " + decodeOptions.outHeight, LogTag.photo);
        int w = decodeOptions.outWidth;
        int h = decodeOptions.outHeight;
        // Example: a 1600x1200 file (1,920,000 pixels) has ratio 1.333, and the loop goes
        // 1520x1140, 1445x1083, 1375x1031, 1310x982, 1245x933, stopping at 1,161,585 pixels. Both
        // scale factors are then about 1.29, which rounds to 1, so the decode is full size and the
        // later createScaledBitmap does the real shrink.
        if (w * h > PREFER_PHOTO_SIZE) {
            final float widthRatio = (float) w / h;
            try {
                // Shrink by 5% steps, keeping the ratio, until the picture fits
                do {
                    // The step is w/100 in integer math times 5, so a width of 1599 drops by 75,
                    // not 79.95.
                    w = w - (w / 100 * 5);
                    h = (int) (w / widthRatio);
                } while (w * h > PREFER_PHOTO_SIZE);
                int scale;

                photoWScale = decodeOptions.outWidth / (float) w;
                photoHScale = decodeOptions.outHeight / (float) h;

                // The smaller of the two per-side factors is rounded to the nearest integer, so
                // any factor below 1.5 gives 1, meaning no sampling.
                if (photoHScale >= photoWScale) {
                    scale = Math.round(photoWScale);
                } else {
                    scale = Math.round(photoHScale);
                }
                Logger.warn("scaleAndRotate scale = " + scale + " w=" + w + " h=" + h + " " +
                                "inDensity=" +
                                decodeOptions.inDensity,
                        LogTag.photo);
                // From here photoWScale holds the whole-number sample size; for a picture already
                // within the limit it stays 1.
                photoWScale = scale;
            } catch (Exception e) {
                Logger.report(e);
                onCriticalError();
                return null;
            }
        }
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        // A value of 1 or less decodes at full size; BitmapFactory rounds larger values down to a
        // power of two.
        mOptions.inSampleSize = (int) photoWScale;
        // Zero densities stop the decoder from rescaling for screen density, so the decoded size
        // depends only on inSampleSize.
        mOptions.inDensity = 0;
        mOptions.inTargetDensity = 0;
        mOptions.inScreenDensity = 0;
        mOptions.inMutable = true;


        Bitmap scaled;
        try {
            InputStream stream = new FileInputStream(filePath);
            scaled = BitmapFactory.decodeStream(stream, null, mOptions);
            stream.close();
        } catch (IOException e) {
            Logger.report(e);
            return null;
        }

        try {
            ExifInterface exif = new ExifInterface(filePath);
            // The raw Orientation tag defaults to 0 when absent; rotateBitmap returns its input
            // unchanged for 0 as well as for ORIENTATION_NORMAL.
            orientation = exif.getAttributeInt("Orientation", 0);
        } catch (IOException e) {
            Logger.report(e);
            onCriticalError();
            return null;
        }

        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            scaled = rotateBitmap(scaled, orientation);
        }
        Logger.warn("scaleAndRotate rotate width = " + scaled.getWidth() + " height = " + scaled
                .getHeight(), LogTag.photo);

        // The limit is checked after rotation, and the bitmap is resized to the w and h from the
        // bounds pass, with the pre-resize bitmap recycled; the 1600x1200 example ends as
        // 1245x933.
        if (scaled.getWidth() * scaled.getHeight() > PREFER_PHOTO_SIZE) {
            Bitmap recycle = scaled;
            scaled = Bitmap.createScaledBitmap(scaled, w, h, false);
            recycle.recycle();
        }
        Logger.warn("scaleAndRotate scaled width = " + scaled.getWidth() + " height = " + scaled.getHeight(), LogTag.photo);
        return scaled;
    }


    public static CaptureFragment newInstance() {
        return new CaptureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public View getRootView() {
        return mParentView;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Pager tab label, read from the camera string resource through the application context rather
     * than the activity.
     */
    @Override
    public String getTabTitle() {
        return App.getAppContext().getString(R.string.camera);
    }

    /**
     * Camera callback with the JPEG bytes: it works out the rotation from getPhotoRotation and the
     * listener's remembered orientation, decodes and rotates, mirrors front-camera shots and
     * passes the bitmap on. Null or empty data goes to onCriticalError instead.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (getActivity() == null) {
            // A picture that arrives after the fragment left its activity is dropped.
            return;
        }
        if (data != null && data.length != 0) {
            int degree;
            Logger.warn("onPictureTaken data.length = " + data.length, LogTag.photo);
            if (getCameraID() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Logger.warn("onPictureTaken CAMERA_FACING_FRONT getPhotoRotation() = " +
                        getPhotoRotation() +
                        " getOrientationListener().getRememberedNormalOrientation() = " +
                        getOrientationListener()
                                .getRememberedNormalOrientation(), LogTag.photo);
                // For the front camera, any remembered orientation other than 0 or 180 adds 180
                // degrees. Example: photo rotation 270 and remembered 90 give 270 - 90 + 180 =
                // 360, while the back camera gives 180 for the same inputs.
                if (getOrientationListener().getRememberedNormalOrientation() == 0 || getOrientationListener().getRememberedNormalOrientation() == 180) {
                    degree = getPhotoRotation() - getOrientationListener().getRememberedNormalOrientation();
                } else {
                    degree = getPhotoRotation() - getOrientationListener().getRememberedNormalOrientation() + 180;
                }
            } else {
                degree = getPhotoRotation() - getOrientationListener().getRememberedNormalOrientation();
            }
            Bitmap bmp = createRotatedBitmapFromRawData(degree, data);
            if (getCameraID() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Matrix matrix = new Matrix();
                // preScale(-1, 1) mirrors left to right; the unmirrored bitmap is recycled only
                // after the mirrored copy exists.
                matrix.preScale(-1.0f, 1.0f);
                Bitmap old = bmp;
                bmp = Bitmap.createBitmap(old, 0, 0, old.getWidth(), old
                        .getHeight(), matrix, false);
                old.recycle();
            }
            continueWithBitmap(bmp);
        } else {
            onCriticalError();
        }
    }

    /**
     * Last step of a capture: it caps the pixel count, normalises the density if it differs from
     * the screen's, then hands the bitmap to the activity.
     */
    private void continueWithBitmap(Bitmap bmp) {
        int pictureSize = bmp.getHeight() * bmp.getWidth();
        // Example: 1920x1080 is 2,073,600 pixels, above the 1,228,800 limit, so getResizedBitmap
        // shrinks it to 1425x801 (1,141,425 pixels).
        if (pictureSize > PREFER_PHOTO_SIZE) {
            Logger.warn("continueWithBitmap Picture size = : " + (bmp.getWidth() * bmp.getHeight()) + " bytes = " + getBytesFromBitmap(bmp), LogTag.photo);
            bmp = getResizedBitmap(bmp);
        }
        Logger.warn("continueWithBitmap Picture for GPUImage -> size = : " + (bmp.getWidth() * bmp.getHeight()) + " bytes = " + getBytesFromBitmap(bmp), LogTag.photo);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // On a density mismatch the bitmap is written as a quality-95 JPEG to tempImage.jpg in the
        // app files directory and decoded back with zero densities. The old bitmap is recycled
        // only after that decode, and any exception is logged while processing continues with the
        // bitmap in hand.
        if (metrics.densityDpi != bmp.getDensity()) {
            File file = new File(getActivity().getFilesDir(), "tempImage.jpg");
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                outputStream.close();
                BitmapFactory.Options decodeOptions;
                decodeOptions = new BitmapFactory.Options();
                decodeOptions.inDensity = 0;
                decodeOptions.inScreenDensity = 0;
                decodeOptions.inTargetDensity = 0;
                Bitmap old = bmp;
                bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
                old.recycle();
            } catch (Exception e) {
                Logger.report(e);
            }
        }
        // Both outcomes call setSafeToTakePhoto(true), so the flag is restored on success and on
        // error alike.
        getMainActivity().processing(bmp, new IOnProcessing() {
            @Override
            public void onSuccess() {
                setSafeToTakePhoto(true);
            }

            @Override
            public void onError() {
                setSafeToTakePhoto(true);
            }
        });
    }

    /**
     * Decodes the data through the library's ImageUtility.decodeSampledBitmapFromByte, then rotates by degree if it is non-zero. The
     * intermediate bitmap is recycled.
     */
    private Bitmap createRotatedBitmapFromRawData(int degree, byte[] data) {
        Bitmap bmp;
        bmp = ImageUtility.decodeSampledBitmapFromByte(getActivity(), data);

        final Matrix matrix = new Matrix();
        // Only exactly 0 skips the copy; a degree of 360 still makes a rotated copy with unchanged
        // orientation.
        if (degree != 0) {
            matrix.postRotate(degree);
            Bitmap old = bmp;
            bmp = Bitmap.createBitmap(old, 0, 0, old.getWidth(), old
                    .getHeight(), matrix, false);
            old.recycle();
        }
        return bmp;
    }

    /**
     * Shrinks in width steps of w/100*5, keeping the width-to-height ratio, until width times
     * height is at or below PREFER_PHOTO_SIZE, then scales with filtering. The do-while takes at
     * least one step, so a bitmap already under the limit still shrinks once. On success the input
     * is recycled, so callers must use only the returned bitmap; on any exception the error is
     * reported and null is returned.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {

        Bitmap resizedBitmap = null;

        int width = bm.getWidth();
        int h = bm.getHeight();


        final float widthRatio = (float) width / h;
        try {
            int newHeight;
            do {
                width = width - (width / 100 * 5);
                newHeight = (int) (width / widthRatio);
            } while (width * newHeight > PREFER_PHOTO_SIZE);
            resizedBitmap = Bitmap.createScaledBitmap(bm, width, newHeight, true);
            bm.recycle();


        } catch (Exception e) {
            Logger.report(e);
            onCriticalError();
        }


        return resizedBitmap;
    }

    /**
     * Estimates pixel memory for logging: 4 bytes per pixel for ARGB_8888, 2 for ARGB_4444 and
     * RGB_565, 1 for ALPHA_8 and 0 for any other config. Example: 960x1280 in ARGB_8888 gives
     * 4,915,200.
     */
    private int getBytesFromBitmap(Bitmap bitmap) {
        int size = bitmap.getHeight() * bitmap.getWidth();
        switch (bitmap.getConfig()) {
            case ARGB_8888:
                size = size * 4;
                break;
            case ARGB_4444:
            case RGB_565:
                size = size * 2;
                break;
            case ALPHA_8:
                size = size * 1;
                break;
            default:
                size = 0;
                break;
        }
        return size;

    }

    /**
     * Maps an ExifInterface orientation code to a matrix: a 180, 90 or -90 degree rotation, with a
     * horizontal mirror applied after it for the mirrored codes, or a mirror alone for
     * FLIP_HORIZONTAL. Normal, undefined and unrecognised codes return the input unchanged and not
     * recycled. Otherwise a filtered copy is made and the input recycled; on OutOfMemoryError the
     * error is reported, the input is kept and null is returned.
     */
    private Bitmap rotateBitmap(Bitmap scaled, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED:
                return scaled;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case 3:
                matrix.setRotate(180);
                break;
            case 4:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case 6:
                matrix.setRotate(90);
                break;
            case 5:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 8:
                matrix.setRotate(-90);
                break;
            case 7:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                return scaled;
        }

        Bitmap bmRotated = null;
        try {
            bmRotated = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled
                    .getHeight(), matrix, true);

            scaled.recycle();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            onCriticalError();
        }
        return bmRotated;

    }

    @Override
    protected Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {
        // Looks up the cache for the current camera id and searches the supported sizes only on a
        // miss.
        Camera.Size size = mPreviewBestSizes.get(getCameraID());
        if (size == null) {
            size = calculateBestSizePreview(parameters);
            mPreviewBestSizes.put(getCameraID(), size);
        }

        return size;
    }

    @Override
    protected Camera.Size determineBestPictureSize(Camera.Parameters parameters) {
        Camera.Size size = mPhotoBestSizes.get(getCameraID());
        if (size == null) {
            size = calculateBestSizePhoto(parameters);
            mPhotoBestSizes.put(getCameraID(), size);
        }
        return size;
    }

    /**
     * Chooses a preview size whose short-to-long ratio equals wantedRatio exactly. Any exception,
     * including the IndexOutOfBoundsException from variants.get(0) on an empty list, goes to
     * onCriticalError and null is returned.
     */
    private Camera.Size calculateBestSizePreview(Camera.Parameters parameters) {
        try {
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            float wantedW = getDisplayWidth(getActivity());
            float wantedH = getDisplayHeight(getActivity());
            float wantedRatio = wantedW / wantedH;
            Logger.warn("Camera_PREVIEW NEED:  w=" + wantedW + " h=" + wantedH + " aspect = "
                    + wantedRatio, LogTag.photo);

            // Variants are sorted by delta, so the ones with the wanted ratio come first
            List<PhotoParams> variants = getSortedVariants(sizes, wantedRatio);
            PhotoParams bigSideSuitSize = null;
            PhotoParams highestResolution = null;
            for (PhotoParams variant : variants) {
                // Among exact matches, in sorted order, each step keeps the larger of the current
                // and the previous match. With matches of 6, 2 and 4 megapixels the result is the
                // 4 one. The first non-matching variant ends the loop and becomes the result only
                // if nothing matched.
                if (variant.getAspect() == wantedRatio) {
                    if (highestResolution == null ||
                            highestResolution.getSizePhoto() <= variant.getSizePhoto()) {
                        highestResolution = variant;
                    }
                    bigSideSuitSize = highestResolution;
                    highestResolution = variant;
                } else {
                    if (bigSideSuitSize == null) {
                        bigSideSuitSize = variant;
                    }
                    break;
                }
            }
            if (bigSideSuitSize == null) {
                Logger.warn("Camera_PREVIEW cannot find the best camera size",
                        LogTag.photo);
                bigSideSuitSize = variants.get(0);
            }
            Logger.warn("Camera_PREVIEW SELECTED -> w=" + bigSideSuitSize.getSize()
                    .width + " h=" + bigSideSuitSize
                    .getSize().height + " aspectRatio=" + bigSideSuitSize
                    .getAspect() + " sizePhoto=" + bigSideSuitSize.getSizePhoto(), LogTag.photo);
            return bigSideSuitSize.getSize();
        } catch (Exception e) {
            onCriticalError();
        }
        return null;
    }

    /**
     * Prefers an exact-ratio picture size of at most PREFER_PHOTO_SIZE pixels and otherwise takes
     * the closest ratio. Any exception goes to onCriticalError and null is returned.
     */
    private Camera.Size calculateBestSizePhoto(Camera.Parameters parameters) {
        try {
            // Candidates come from the supported picture sizes.
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            float wantedW = getDisplayWidth(getActivity());
            float wantedH = getDisplayHeight(getActivity());
            float wantedRatio = wantedW / wantedH;
            Logger.warn("Camera_PREVIEW NEED:  w=" + wantedW + " h=" + wantedH + " aspect = "
                    + wantedRatio, LogTag.photo);

            List<PhotoParams> variants = getSortedVariants(sizes, wantedRatio);

            PhotoParams leastEqualsSize = null;
            PhotoParams secondLeastEqualsSize = null;
            for (PhotoParams variant : variants) {

                if (variant.getAspect() == wantedRatio) {
                    // Each within-limit match replaces the pick, but the previous match wins back
                    // if it is also within the limit and bigger. Example with exact matches of
                    // 1,228,800, 307,200 and 2,000,000 pixels in that order: the second briefly
                    // replaces the first and loses back to it, and the third is over the limit, so
                    // 1,228,800 stays.
                    if (variant.getSizePhoto() <= PREFER_PHOTO_SIZE) {
                        leastEqualsSize = variant;
                    }
                    if (leastEqualsSize != null && secondLeastEqualsSize != null && secondLeastEqualsSize
                            .getSizePhoto() <= PREFER_PHOTO_SIZE && secondLeastEqualsSize.getSizePhoto() > leastEqualsSize
                            .getSizePhoto()) {
                        leastEqualsSize = secondLeastEqualsSize;
                    }
                    secondLeastEqualsSize = variant;
                }
            }
            // Fallback: it walks the variants sharing the first delta, keeping the largest, with a
            // later equal size winning a tie. At the first different delta it picks whichever of
            // that group's best and the new variant has the smaller delta. If every variant shares
            // one delta, the loop ends without a pick and variants.get(0) is used.
            if (leastEqualsSize == null) {
                PhotoParams leastDeltaSameRatio = null;
                for (PhotoParams variant : variants) {
                    if (leastDeltaSameRatio == null) {
                        leastDeltaSameRatio = variant;
                    } else if (leastDeltaSameRatio.getDelta() == variant.getDelta()) {
                        if (leastDeltaSameRatio.getSizePhoto() <= variant.getSizePhoto()) {
                            leastDeltaSameRatio = variant;
                        }
                    } else {
                        if (leastDeltaSameRatio.getDelta() > variant.getDelta()) {
                            leastEqualsSize = variant;
                        } else {
                            leastEqualsSize = leastDeltaSameRatio;
                        }
                        break;
                    }

                }
                if (leastEqualsSize == null) {
                    Logger.warn("Camera_SIZE cannot find the best photo size",
                            LogTag.photo);
                    leastEqualsSize = variants.get(0);
                }
            }

            Logger.warn("Camera_SIZE SELECTED -> w=" + leastEqualsSize.getSize()
                    .width + " h=" + leastEqualsSize
                    .getSize().height + " aspectRatio=" + leastEqualsSize
                    .getAspect() + " sizePhoto=" + leastEqualsSize.getSizePhoto(), LogTag.photo);
            return leastEqualsSize.getSize();
        } catch (Exception e) {
            onCriticalError();
        }
        return null;

    }

    /**
     * After the library sets up the controls, a camOverlay view, if the layout has one, gets its
     * height from the activity; its layout params must be RelativeLayout.LayoutParams or the cast
     * throws.
     */
    @Override
    protected void initControls(View view) {
        super.initControls(view);
        View overlay = view.findViewById(R.id.camOverlay);
        if (overlay != null) {
            RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams)
                    overlay.getLayoutParams();
            overlayParams.height = getMainActivity().getOverlayHeight();
            overlay.setLayoutParams(overlayParams);
        }

    }

    /**
     * Wraps each size with its pixel count, its short-to-long side ratio (at most 1) and that
     * ratio's absolute distance from wantedRatio, then sorts ascending by distance. Example:
     * 1280x960 gives 1,228,800 pixels and ratio 0.75, so against a wanted 0.5625 its delta is
     * 0.1875.
     */
    private ArrayList<PhotoParams> getSortedVariants(List<Camera.Size> in, float wantedRatio) {
        float aspectRatio;
        int sizePhoto;
        float delta;
        int count = in.size();
        ArrayList<PhotoParams> parses = new ArrayList<>();
        Camera.Size size;
        for (int i = 0; i < count; i++) {
            size = in.get(i);
            Logger.warn("Camera_VARIANTS HAS -> w=" + size.width + " h=" + size.height, LogTag
                    .photo);
            sizePhoto = (size.width > size.height ? size.height : size.width) * (size.width > size
                    .height ? size
                    .width : size.height);
            aspectRatio = (float) (size.width > size.height ? size.height : size.width) / (size.width >
                    size.height ? size
                    .width : size.height);
            delta = Math.abs(wantedRatio - aspectRatio);
            parses.add(new PhotoParams(size, aspectRatio, delta, sizePhoto));
        }
        Collections.sort(parses, (photoParams, p2)
                -> photoParams.getDelta() > p2.getDelta() ? 1 : -1);
        return parses;
    }

    /**
     * Forwards only while attached, because getMainActivity exits the process when there is no
     * activity.
     */
    private void onCriticalError() {
        if (getActivity() != null) {
            getMainActivity().onCriticalError();
        }
    }

    /**
     * Casts the host to ImageEditorActivity, which throws ClassCastException for any other host;
     * with no host it calls System.exit(0) instead of returning null.
     */
    @Override
    public ImageEditorActivity getMainActivity() {
        ImageEditorActivity activity = (ImageEditorActivity) getActivity();
        if (activity == null) {
            System.exit(0);
        }
        return activity;
    }


    /**
     * One candidate size with the figures the size pickers rank by: aspect is short side over long
     * side, delta is its distance from the wanted ratio, and sizePhoto is width times height.
     */
    class PhotoParams {
        private Camera.Size mSize;
        private float mAspect;
        private float mDelta;
        private int mSizePhoto;

        public PhotoParams(Camera.Size mSize, float mAspect, float mDelta, int mSizePhoto) {
            this.mSize = mSize;
            this.mAspect = mAspect;
            this.mDelta = mDelta;
            this.mSizePhoto = mSizePhoto;
        }

        public Camera.Size getSize() {
            return mSize;
        }

        public void setSize(Camera.Size mSize) {
            this.mSize = mSize;
        }

        public float getAspect() {
            return mAspect;
        }

        public void setAspect(float mAspect) {
            this.mAspect = mAspect;
        }

        public float getDelta() {
            return mDelta;
        }

        public void setDelta(float mDelta) {
            this.mDelta = mDelta;
        }

        public int getSizePhoto() {
            return mSizePhoto;
        }

        public void setSizePhoto(int mSizePhoto) {
            this.mSizePhoto = mSizePhoto;
        }
    }
}
