/*
 * Hosts the image editor: callers start it through launchForResult, which checks permissions and
 * passes LauncherData as a JSON intent extra that onCreate parses back. onCreate wires the
 * Instagram login overlay, starts ScreenService and shows MainEditorFragment. processing or
 * processingSquire then builds the original bitmap plus four GPUImage-filtered copies on a
 * background scheduler, and the results are posted to showProcessesFragment. mCurrent records
 * which fragment is shown, and both back navigation and Instagram callbacks branch on it.
 * returnResult ends the flow with a file path, and a screen-off broadcast closes the activity.
 */
package com.ixnelio.additions.imageEditor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixnelio.R;
import com.ixnelio.additions.imageEditor.editor.MainEditorFragment;
import com.ixnelio.additions.imageEditor.helpers.IEditorFragment;
import com.ixnelio.additions.imageEditor.helpers.IOnProcessing;
import com.ixnelio.additions.imageEditor.helpers.ImageEditorIO;
import com.ixnelio.additions.imageEditor.process.ImageProcessFragment;
import com.ixnelio.additions.instagram.IGPhotoLoader;
import com.ixnelio.additions.instagram.InstagramLoginLayout;
import com.ixnelio.activity.AbstractActivity;
import com.ixnelio.helper.PermissionHelper;
import com.ixnelio.services.ScreenService;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.thread.UiThread;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

public class ImageEditorActivity extends AbstractActivity {

    public static final String ARG_LAUNCH_DATA = "ARG_LAUNCH_DATA";

    /**
     * Fails fast before starting anything. A null argument or an empty JSON result throws
     * ImageEditorException, and a missing camera or write-storage permission throws
     * SecurityException. The outcome reaches the caller's onActivityResult through returnResult.
     */
    public static void launchForResult(Activity activity, LauncherData launchData) throws ImageEditorException, SecurityException {
        if (activity == null || launchData == null) {
            throw new ImageEditorException("Cannot launch Image Editor");
        }

        if (!PermissionHelper.hasCameraPermission(activity)) {
            throw new SecurityException("Camera permission error");
        }

        if (!PermissionHelper.hasWriteStoragePermission(activity)) {
            throw new SecurityException("Write permission error");
        }

        // Serialized here so onCreate can rebuild the same object with LauncherData.fromJSON.
        String jsonData = launchData.toJSON();

        if (TextUtils.isEmpty(jsonData)) {
            throw new ImageEditorException("Cannot serialize LauncherData");
        }

        Intent intent = new Intent(activity, ImageEditorActivity.class);
        intent.putExtra(ARG_LAUNCH_DATA, jsonData);

        activity.startActivityForResult(intent, 1880);
    }

    /**
     * Runs the same checks without launch data, so the ARG_LAUNCH_DATA extra is absent when
     * onCreate reads it.
     */
    public static void launchForResult(Activity activity) throws ImageEditorException, SecurityException {
        if (activity == null) {
            throw new ImageEditorException("Cannot launch Image Editor");
        }

        if (!PermissionHelper.hasCameraPermission(activity)) {
            throw new SecurityException("Camera permission error");
        }

        if (!PermissionHelper.hasWriteStoragePermission(activity)) {
            throw new SecurityException("Write permission error");
        }

        activity.startActivityForResult(new Intent(activity, ImageEditorActivity.class), 1880);
    }

    /**
     * Returns the container looked up in onCreate; it is null before onCreate runs.
     */
    public FrameLayout getKBFrameLayoutContainer() {
        return mFrameLayoutContainer;
    }

    private FrameLayout mFrameLayoutContainer;
    /**
     * The fragment set by showEditorFragment or showProcessesFragment. onBackPressed and the
     * onIGLogged methods choose what to do by testing its type.
     */
    private IEditorFragment mCurrent;
    private IGPhotoLoader mIGLoader;
    private InstagramLoginLayout mIGLoggingView;
    private LauncherData mLauncherData;

    /**
     * Recreated on each processing call. The observer in getDisposable reads this field rather
     * than a parameter, so it must be assigned before the subscription starts.
     */
    GPUImage mGPUImage;

    /**
     * Disposed in onPause, so leaving the screen cancels filtering that is still running.
     */
    private Disposable mSubscription;

    /**
     * Broadcast receiver for checking the screen state.
     */
    private BroadcastReceiver mScreenBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A missing extra defaults to true, so only an explicit false closes the editor.
            boolean isOnline = intent.getBooleanExtra("IS_SCREEN_ON", true);
            if (!isOnline) {
                getHandler().post(() -> {
                    finish();
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);

        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A parse failure is only reported, which leaves mLauncherData null, so
                // getLauncherData callers must handle null.
                mLauncherData = LauncherData.fromJSON(intent.getStringExtra(ARG_LAUNCH_DATA));
            } catch (Exception exc) {
                Logger.report(exc);
            }
        }

        // Callbacks are moved to the UI thread before being forwarded. The onIGLogged methods then
        // act only while MainEditorFragment is current.
        mIGLoggingView = findViewById(R.id.ig_login);
        mIGLoggingView.setListener(new InstagramLoginLayout.IOnIGAuth() {
            @Override
            public void onComplete() {
                UiThread.runOnUiThread(() -> ImageEditorActivity.this.onIGLoggedSuccess());
            }

            @Override
            public void onError(String message) {
                Logger.verbose("Instagram login fail",  LogTag.instagram);

                UiThread.runOnUiThread(() -> ImageEditorActivity.this.onIGLoggedError(message));
            }

            @Override
            public void onCancel() {
                UiThread.runOnUiThread(() -> ImageEditorActivity.this.onIGLoggedCancel());
            }
        });

        mFrameLayoutContainer = findViewById(R.id.containerMain);
        com.desmond.squarecamera.ScreenOrientation.lockPortrait(this);

        mIGLoader = new IGPhotoLoader();

        // Failing to start the service is logged, and the editor still opens.
        try {
            String action = ScreenService.class.getCanonicalName();
            Intent screnIntetnt = new Intent(this, ScreenService.class);
            screnIntetnt.setAction(action);
            startService(screnIntetnt);
        } catch (Exception exc) {
            Logger.report(exc);
        }

         showEditorFragment();

         // Keeps the display awake while the editor is open.
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public InstagramLoginLayout getIGLogging() {
        return mIGLoggingView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for local "SCREEN_STATE" broadcasts; the receiver is removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mScreenBroadcastReceiver, new IntentFilter("SCREEN_STATE"));
    }

    @Override
    public void onPause() {
        // Clears every pending handler post, including a queued finish or processing result,
        // before the view pauses.
        mHandler.removeCallbacksAndMessages(null);
        mIGLoggingView.onPause();
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        super.onPause();
    }

    public IGPhotoLoader getIGLoader() {
        return mIGLoader;
    }

    public LauncherData getLauncherData() {
        return mLauncherData;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScreenBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * The shared fallback for fragment transaction failures and processing errors: shows a toast,
     * then closes the editor.
     */
    public void onCriticalError() {
        DialogManager.getInstance().showToast(ImageEditorActivity.this, getString(R.string.critical_error));
        finish();
    }

    /**
     * Replaces the fragment in R.id.container and adds the change to the back stack. Any exception
     * ends the editor through onCriticalError.
     */
    public void showEditorFragment() {
        try {
            mCurrent = MainEditorFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, (MainEditorFragment) mCurrent).addToBackStack(null).commit();
        } catch (Exception exc) {
            onCriticalError();
        }
    }

    /**
     * The bitmaps are packed by ImageEditorIO.createBundle, and the square flag is added under
     * "IS_SQUARE".
     */
    public void showProcessesFragment(Bitmap[] param, boolean square) {
        try {
            Bundle arguments = ImageEditorIO.createBundle(param);
            arguments.putBoolean("IS_SQUARE", square);
            mCurrent = ImageProcessFragment.newInstance(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, (ImageProcessFragment) mCurrent).addToBackStack(null).commit();
        } catch (Exception exc) {
            onCriticalError();
        }
    }

    /**
     * Returns RESULT_OK with the path under "ARG_CODE_SHARE" and closes the editor.
     */
    public void returnResult(String path) {
        Intent intent = new Intent();
        intent.putExtra("ARG_CODE_SHARE", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * An open login overlay gets the back press first. Otherwise the editor screen, or no
     * fragment, finishes the activity. In ImageProcessFragment an open keyboard is hidden first,
     * and a second press disposes the fragment and returns to a new MainEditorFragment.
     */
    @Override
    public void onBackPressed() {
        if (mIGLoggingView.getVisibility() == View.VISIBLE) {
            mIGLoggingView.onBackPressed();
        } else {
            if (mCurrent == null) {
                finish();
            } else if (mCurrent instanceof MainEditorFragment) {
                finish();
            } else if (mCurrent instanceof ImageProcessFragment) {
                ImageProcessFragment processFragment = (ImageProcessFragment) mCurrent;
                if (processFragment.isKeyBoardOpen()) {
                    processFragment.getDragTextListener().forHideKeyboard();
                } else {
                    processFragment.dispose();
                    showEditorFragment();
                }
            }
        }
    }

    /**
     * Produces the five-bitmap set with the square flag false; processingSquire differs only by
     * passing true.
     */
    public void processing(final Bitmap bitmap, IOnProcessing callBack) {
        mGPUImage = new GPUImage(this);
        // Both subscription and observation run on the io scheduler, so the filtering in onNext
        // runs off the main thread and UI work goes through mHandler.
        mSubscription = getObservable(mGPUImage, bitmap).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeWith(getDisposable(callBack, false));
    }

    public void processingSquire(final Bitmap bitmap, IOnProcessing callBack) {
        mGPUImage = new GPUImage(this);
        mSubscription = getObservable(mGPUImage, bitmap).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeWith(getDisposable(callBack, true));
    }

    /**
     * Emits one item: map loads the bitmap into the GPUImage and passes the same bitmap on
     * unchanged.
     */
    private Observable<Bitmap> getObservable(GPUImage filter, Bitmap param) {
        return Observable.just(true).map(value -> {
            filter.setImage(param);
            return param;
        });
    }

    private io.reactivex.observers.DisposableObserver getDisposable(IOnProcessing callBack, boolean isSquire) {
        return new io.reactivex.observers.DisposableObserver<Bitmap>() {

            // Slot 0 holds the input, then slots 1 to 4 hold the sepia, grayscale, color-balance
            // and brightness results, in that order.
            private Bitmap[] bitmaps = new Bitmap[5];

            // Collects the original image followed by four filtered variants of it.
            @Override
            public void onNext(Bitmap bitmap) {
                try {
                    Logger.warn("processing onNext with return value bitmap.getByteCount() = " + bitmap.getByteCount(), LogTag.photo);
                    bitmaps[0] = bitmap;

                    // Each setFilter replaces the previous filter, so every variant is rendered
                    // from the unfiltered input bitmap rather than from the one before it.
                    GPUImageSepiaFilter filterOne = new GPUImageSepiaFilter();
                    mGPUImage.setFilter(filterOne);
                    Bitmap imageOne = mGPUImage.getBitmapWithFilterApplied(bitmap);
                    bitmaps[1] = imageOne;

                    GPUImageGrayscaleFilter filterTwo = new GPUImageGrayscaleFilter();
                    mGPUImage.setFilter(filterTwo);
                    Bitmap imageTwo = mGPUImage.getBitmapWithFilterApplied(bitmap);
                    bitmaps[2] = imageTwo;

                    GPUImageColorBalanceFilter filterThree = new GPUImageColorBalanceFilter();
                    filterThree.setMidtones(new float[]{0.3f, 0.2f, 0.1f});
                    mGPUImage.setFilter(filterThree);
                    Bitmap imageThree = mGPUImage.getBitmapWithFilterApplied(bitmap);
                    bitmaps[3] = imageThree;

                    jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter filterFour = new jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter(0.15f);
                    mGPUImage.setFilter(filterFour);
                    Bitmap imageFour = mGPUImage.getBitmapWithFilterApplied(bitmap);
                    bitmaps[4] = imageFour;
                } catch (Exception exc) {
                    // Failures are reported on the handler thread: the caller's callback first, if
                    // any, then onCriticalError.
                    mHandler.post(() -> {
                        if (callBack != null) {
                            callBack.onError();
                        }
                        onCriticalError();
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.info("processing Error in RxJava concurrency -> " + e.getMessage(), LogTag.photo);
                // Covers errors raised outside onNext, such as from setImage in the map step.
                mHandler.post(() -> onCriticalError());
            }

            @Override
            public void onComplete() {
                Logger.warn("processing onCompleted", LogTag.photo);
                // Hands all five bitmaps to the process fragment on the handler thread.
                mHandler.post(() -> showProcessesFragment(bitmaps, isSquire));
            }
        };
    }

    /**
     * Screen height minus the status bar and the tab-height dimension, truncated to int; for
     * example 1920 − 72 − 144.0 gives 1704.
     */
    public int getOverlayHeight() {
        return (int) (ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusBarHeight(this) - this.getResources().getDimension(R.dimen.imageEditorTabHeight));
    }

    /**
     * Forwarded only while MainEditorFragment is current; otherwise the event is dropped.
     */
    final void onIGLoggedSuccess() {
        if (mCurrent instanceof MainEditorFragment) {
            ((MainEditorFragment) mCurrent).onIGLoggedSuccess();
        }
    }

    final void onIGLoggedError(final String message) {
        if (mCurrent instanceof MainEditorFragment) {
            ((MainEditorFragment) mCurrent).onIGLoggedError(message);
        }
    }

    final void onIGLoggedCancel() {
        if (mCurrent instanceof MainEditorFragment) {
            ((MainEditorFragment) mCurrent).onIGLoggedCancel();
        }
    }

    /**
     * Forwards in the same way as the login callbacks, but without moving to the UI thread first.
     */
    public void onInstagramAuthError() {
        if (mCurrent instanceof MainEditorFragment) {
            ((MainEditorFragment) mCurrent).onInstagramAuthError();
        }
    }
}
