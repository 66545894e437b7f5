/*
 * An abstract fragment base class for an image editor page. Its gallery listener sends each picked
 * item's path, or the default path on first load, to the subclass's onChooseImage(String).
 * loadBitmap fetches a bitmap through Picasso on an io thread from a String or File source.
 * onBitmapLoad then resizes the bitmap and shows it in ImageEditorView. The next button crops the
 * shown image and gives it to the host ImageEditorActivity, and the back button closes that
 * activity. Between onResume and onPause, isAvailable reports the fragment as available.
 */
package com.ixnelio.additions.imageEditor.editor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.imageEditor.ImageEditorActivity;
import com.ixnelio.additions.imageEditor.editor.components.AbstractGalleryView;
import com.ixnelio.additions.imageEditor.editor.components.DataHolder;
import com.ixnelio.additions.imageEditor.helpers.ButtonClickAnimator;
import com.ixnelio.additions.imageEditor.helpers.ConstEditor;
import com.ixnelio.additions.imageEditor.helpers.IPagerFragment;
import com.ixnelio.additions.imageEditor.helpers.imageeditor.ImageEditorView;
import com.ixnelio.callbacks.Availability;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public abstract class AbstractEditor extends Fragment implements IPagerFragment, Availability
{
    /**
     * Handed out unchanged by getRootView.
     */
    protected View mParentView;

    protected ImageEditorView mEditorView;
    protected View mBack, mNext;
    protected Handler mHandler = new Handler();

    /**
     * When non-empty, onFirstRun opens this path instead of the gallery's first item.
     */
    protected String mDefaultPath;

    /**
     * Gallery callbacks: a user pick goes through onChooseImage(DataHolder), and the initial item
     * goes through onFirstRun, which may swap in mDefaultPath.
     */
    protected AbstractGalleryView.IOnGalleryAction mGalleryListener = new AbstractGalleryView.IOnGalleryAction()
    {
        @Override
        public void onChooseModel(DataHolder dataHolder)
        {
            onChooseImage(dataHolder);
        }

        @Override
        public void onLoadFirst(DataHolder dataHolder)
        {
            onFirstRun(dataHolder);
        }
    };

    /**
     * Subclasses receive the chosen path here; null holders are already filtered out by
     * onChooseImage(DataHolder).
     */
    protected abstract void onChooseImage(String path);

    /**
     * Set only by onResume and onPause, so isAvailable is true just while the fragment is resumed.
     */
    private boolean mIsAvailable;

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        mEditorView = (ImageEditorView) view.findViewById(R.id.imageEditor);
        mBack = view.findViewById(R.id.back);
        mNext = view.findViewById(R.id.next);

        // Back closes the whole host activity rather than popping this fragment.
        new ButtonClickAnimator().onButtonClick(mBack, new ButtonClickAnimator.IOnClick()
        {
            @Override
            public void onClick()
            {
                getMainActivity().finish();
            }
        });
        // The unqualified onNext() inside this callback resolves to this fragment's onNext, the
        // crop-and-continue step.
        new ButtonClickAnimator().onButtonClick(mNext, new ButtonClickAnimator.IOnClick()
        {
            @Override
            public void onClick()
            {
                onNext();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mIsAvailable = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mIsAvailable = false;
    }

    @Override
    public View getRootView()
    {
        return mParentView;
    }

    @Override
    public Fragment getFragment()
    {
        return this;
    }

    @Override
    public ImageEditorActivity getMainActivity()
    {
        ImageEditorActivity a = (ImageEditorActivity) getActivity();
        // Ends the whole process when the fragment is detached from its activity. Late Rx
        // callbacks below return early instead of calling here once the fragment is detached.
        if (a == null) System.exit(0);
        return a;
    }

    @Override
    public boolean isAvailable()
    {
        return mIsAvailable;
    }

    protected void onFirstRun(DataHolder dataHolder)
    {
        // An empty or null default path falls back to the gallery's first item; any other value
        // wins and the holder is ignored.
        if (TextUtils.isEmpty(mDefaultPath))
            onChooseImage(dataHolder);
        else onChooseImage(mDefaultPath);
    }

    protected void onChooseImage(DataHolder dataHolder)
    {
        // A null holder is dropped silently, with no load and no message.
        if (dataHolder != null)
            onChooseImage(dataHolder.getPath());
    }

    protected void onBitmapLoad(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            // Scale so that the longer side is 1280 px
            float scale = (float) Math.max(bitmap.getWidth(), bitmap.getHeight()) / ConstEditor.SCALE;
            mEditorView.setMaxZoom(3);
            Bitmap b = Bitmap.createScaledBitmap(bitmap,
                    (int) ((float) bitmap.getWidth() / scale),
                    (int) ((float) bitmap.getHeight() / scale),
                    true);

            mEditorView.setImageBitmap(b);
        }
    }

    protected void loadBitmap(String model)
    {
        try
        {
            // just(true) is only a trigger. Picasso's blocking get() must stay off the main
            // thread, so subscribeOn moves it to an io thread and observeOn brings the result back
            // to the main thread for the view.
            Observable.just(true)
                .map(new Function<Boolean, Bitmap>()
                {
                    @Override
                    public Bitmap apply(Boolean aBoolean) throws Exception
                    {
                        // A thrown load error is not caught here, so it travels to onError below.
                        return Picasso.with(App.getAppContext()).load(model).get();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(Bitmap bitmap)
                    {
                        if (getActivity() == null) return;
                        if (bitmap == null)
                        {
                            Logger.info("Can't load bitmap...", LogTag.imageEditor);
                            DialogMessage message = new DialogMessage(-2, "Cannot load file from network...");
                            getMainActivity().onErrorMessage(message);
                        } else onBitmapLoad(bitmap);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Logging happens before the detach check, so the failure is recorded even
                        // when no dialog can be shown.
                        Logger.info("Can't load bitmap...", LogTag.imageEditor);
                        if (getActivity() == null) return;
                        DialogMessage message = new DialogMessage(-2, "Cannot load file from network...");
                        getMainActivity().onErrorMessage(message);
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
        } catch (Exception e)
        {
            Logger.report(e);
            DialogMessage message = new DialogMessage(-2, "Cannot load file from network...");
            getMainActivity().onErrorMessage(message);
        }
    }


    protected void loadBitmap(File model)
    {
        try
        {
            Observable.just(true)
                .map(new Function<Boolean, Bitmap>()
                {
                    @Override
                    public Bitmap apply(Boolean aBoolean) throws Exception
                    {
                        try
                        {
                            // Failures are reported and turned into null. RxJava 2 rejects a null
                            // from map as an error, so such a load still ends in the onError
                            // dialog below.
                            return Picasso.with(App.getAppContext()).load(model).get();
                        } catch (Exception ex)
                        {
                            Logger.report(ex);
                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(Bitmap bitmap)
                    {
                        if (getActivity() == null) return;
                        if (bitmap == null)
                        {
                            Logger.info("Can't load bitmap...", LogTag.imageEditor);
                            DialogMessage message = new DialogMessage(-2, "Cannot load file from device...");
                            getMainActivity().onErrorMessage(message);
                        } else onBitmapLoad(bitmap);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Unlike the network variant, a failure here is not logged in this
                        // callback when the fragment is detached.
                        if (getActivity() == null) return;
                        DialogMessage message = new DialogMessage(-2, "Cannot load file from device...");
                        getMainActivity().onErrorMessage(message);
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
        } catch (Exception e)
        {
            Logger.report(e);
            DialogMessage message = new DialogMessage(-2, "Cannot load file from device...");
            getMainActivity().onErrorMessage(message);
        }
    }

    /**
     * Three outcomes: with no bitmap a toast is shown; with a bitmap that isSafeToCrop refuses,
     * nothing happens; otherwise the crop is attempted.
     */
    protected void onNext()
    {
        if (!mEditorView.isHasBitmap())
        {
            DialogManager.getInstance().showToast(getMainActivity(),
                    App.getAppContext().getString(R.string.photo_not_chosen));

        } else if (mEditorView.getImageView().isSafeToCrop())
        {
            //Crop here
            try
            {
                // A null crop counts as a load failure, while a thrown exception below is shown as
                // the critical_error message instead.
                Bitmap b = mEditorView.getCroppedBitmap();
                if (b == null)
                {
                    DialogMessage message = new DialogMessage(-2, "Cannot load file from device...");
                    getMainActivity().onErrorMessage(message);
                } else getMainActivity().processingSquire(b, null);
            } catch (Exception e)
            {
                Logger.info("Can't load bitmap for bg" + e.getMessage(), LogTag.imageEditor);
                DialogMessage message = new DialogMessage(-2, App.getAppContext().getString(R.string.critical_error));
                getMainActivity().onErrorMessage(message);
            }
        }
    }
}
