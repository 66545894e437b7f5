/*
 * Hosts photo capture and processing. On creation it shows a back-camera CaptureFragment in the
 * container and starts ScreenService, and a ScreenStateReceiver listening for "SCREEN_STATE" local
 * broadcasts can close it. Results from other activities are routed into the current capture
 * fragment, either as a local file path or as an image URL fetched on an io thread and handed over
 * through the activity's handler. The field mCurrent is shared with the receiver and with back
 * handling, which swaps between the capture and ImageProcessFragment screens.
 */
package com.ixnelio.fragment.photo;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixnelio.R;
import com.ixnelio.activity.AbstractBaseActivity;
import com.ixnelio.services.ScreenService;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.view.KBFrameLayout;
import com.ixnelio.util.FileUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PhotoActivity extends AbstractBaseActivity {

    /**
     * Package-private so ScreenStateReceiver can read it; several paths recreate it with
     * CaptureFragment.newInstance() when it is null.
     */
    CaptureFragment mCurrent;
    BroadcastReceiver mScreenBroadcastReceiver = new ScreenStateReceiver(this);
    private KBFrameLayout mKBFrameLayoutContainer;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_photo);
        mCurrent = CaptureFragment.newInstanceWithBackCamera();
        mKBFrameLayoutContainer = (KBFrameLayout) findViewById(R.id.container);
        mFragmentManager.beginTransaction()
                .replace(R.id.container, mCurrent)
                .commit();

        // Failure to start the service is reported and swallowed, so the capture screen still
        // appears.
        try {
            // The service's canonical class name doubles as the intent action.
            final String serviceAction = ScreenService.class.getCanonicalName();
            Logger.verbose("PhotoActivity ScreenService action = " + serviceAction, LogTag.screen_service);
            final Intent i = new Intent(this, ScreenService.class);
            i.setAction(serviceAction);
            startService(i);
        } catch (Exception e) {
            Logger.report(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.verbose("PhotoActivity onResume", LogTag.screen_service);
        // Uses the app-local broadcast channel, not system broadcasts; the "SCREEN_STATE" action
        // must match the one used by the sender.
        LocalBroadcastManager.getInstance(this).registerReceiver((mScreenBroadcastReceiver), new IntentFilter("SCREEN_STATE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.verbose("PhotoActivity onPause", LogTag.screen_service);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScreenBroadcastReceiver);
        super.onDestroy();
        Logger.verbose("PhotoActivity onDestroy", LogTag.screen_service);
    }

    public KBFrameLayout getKBFrameLayoutContainer() {
        return mKBFrameLayoutContainer;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent leaves the screen as it is.
        if (data != null) {
            if (requestCode == CaptureFragment.REQUEST_INSTAGRAM) {
                final String link = data.getStringExtra("ARG_INSTAGRAM_IMAGE_URL");
                // An empty or missing URL falls back to showing the capture fragment again, this
                // time pushed onto the back stack.
                if (TextUtils.isEmpty(link)) {
                    Logger.warn("onActivityResult error [empty url]", LogTag.photo);
                    if (mCurrent == null) {
                        mCurrent = CaptureFragment.newInstance();
                    }
                    mFragmentManager.beginTransaction()
                            .replace(R.id.container, mCurrent)
                            .addToBackStack(null)
                            .commit();
                } else {
                    onGetInstagramPhotoUrl(link);
                }
            } else {
                try {
                    final Uri uri = data.getData();
                    final String path = FileUtils.getPath(uri, this);
                    // Only local paths are processed; a null path or one starting with "http" is
                    // ignored with no fallback.
                    if (path != null && !path.startsWith("http")) {
                        showChosenPhoto(path);
                    }
                } catch (Exception e) {
                    // Any exception while resolving the path falls back to the capture fragment,
                    // the same way as an empty Instagram URL.
                    Logger.warn("onActivityResult error [" + e.getMessage() + "]", LogTag.photo);
                    if (mCurrent == null) {
                        mCurrent = CaptureFragment.newInstance();
                    }
                    mFragmentManager.beginTransaction()
                            .replace(R.id.container, mCurrent)
                            .addToBackStack(null)
                            .commit();
                }
            }
        }
    }

    private void onGetInstagramPhotoUrl(final String imgUrl) {
        // The just(true) seed only triggers the map; loading and the subscriber both run on the io
        // scheduler, so the bitmap is passed to the fragment through the activity's handler.
        Observable.just(true)
          .map((Boolean aBoolean) -> loadImage(imgUrl))
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.io())
          .subscribe(bitmap -> {
              if (bitmap == null) {
                  Logger.info("Can't load bitmap...", LogTag.instagram);
              } else {
                  getHandler().post(() -> onGotInstagramPhoto(bitmap));
              }
          });
    }

    private void onGotInstagramPhoto(final Bitmap bitmap) {
        if (mCurrent != null) {
            mCurrent.processLocalSource(bitmap);
        }
    }

    /**
     * Picasso's get() blocks, so this must run off the main thread; it returns null after logging
     * when loading fails or throws.
     */
    private Bitmap loadImage(final String url) {
        Bitmap result = null;
        try {
            result = Picasso.with(this)
                    .load(url)
                    .get();
            if (result == null) {
                Logger.info("Can't load bitmap...", LogTag.instagram);
                result = null;
            }
        } catch (Exception e) {
            Logger.report(e);
            Logger.info("Can't load bitmap...", LogTag.instagram);
        }
        return result;
    }

    /**
     * With no current fragment a new one is built from the path; otherwise the existing fragment
     * processes the path in place.
     */
    private void showChosenPhoto(final String path) {
        if (mCurrent == null) {
            mCurrent = CaptureFragment.newInstance(path);
        } else {
            mCurrent.processLocalSource(path);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.warn("have [" + mFragmentManager.getBackStackEntryCount() + "] fragments in stack", LogTag.life_cycle);
        final List<Fragment> fragmentList = mFragmentManager.getFragments();
        // A null or empty fragment list finishes the activity at once.
        if (fragmentList != null && fragmentList.size() != 0) {
            // Only the first CaptureFragment or ImageProcessFragment in the list is acted on;
            // fragments of other types are skipped.
            for (final Fragment fragment : fragmentList) {
                if (fragment instanceof CaptureFragment) {
                    ((CaptureFragment) fragment).onBackPressed();
                    finish();
                    break;
                } else if (fragment instanceof ImageProcessFragment) {
                    ImageProcessFragment fragmentToClose = (ImageProcessFragment) fragment;
                    // While the keyboard is open, back only hides it and stays on the processing
                    // screen.
                    if (fragmentToClose.isKeyBoardOpen()) {
                        fragmentToClose.getDragTextListener().forHideKeyboard();
                    } else {
                        fragmentToClose.onBackPressed();
                        if (mCurrent == null) {
                            mCurrent = CaptureFragment.newInstance();
                        }
                        // Replaces without adding to the back stack, returning to capture.
                        mFragmentManager.beginTransaction()
                                .replace(R.id.container, mCurrent)
                                .commit();
                    }
                    break;
                }
            }
        } else {
            finish();
        }
    }

    public void showProcessFragment(Bitmap[] bitmapsToLoad) {
        // Each bitmap is stored under "bitmap" plus its index, so three bitmaps give bitmap0,
        // bitmap1 and bitmap2; filling the bundle after setArguments works because the fragment
        // holds that same Bundle object.
        ImageProcessFragment fragment = new ImageProcessFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        for (int i = 0; i < bitmapsToLoad.length; i++) {
            b.putParcelable("bitmap" + i, bitmapsToLoad[i]);
        }
        mFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    public FragmentManager getFManager() {
        return mFragmentManager;
    }

    public void onCriticalError() {
        DialogManager.getInstance().showToast(this, getString(R.string.critical_error));
        finish();
    }

    /**
     * Hands the file path back to the caller under "ARG_CODE_SHARE" with RESULT_OK, then closes.
     */
    public void returnResult(String filePath){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ARG_CODE_SHARE", filePath);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

}
