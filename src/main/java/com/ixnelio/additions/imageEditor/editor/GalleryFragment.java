/*
 * Gallery page of the image editor pager: it inflates page_image_edit_gallery, attaches
 * mGalleryListener to its GalleryView and loads the gallery data once the view exists. When the
 * activity's launcher data has type 2, its path becomes mDefaultPath before loading. A chosen path
 * is fetched with Picasso if it is a valid URL, or otherwise loaded as a local file only if that
 * file exists.
 */
package com.ixnelio.additions.imageEditor.editor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.imageEditor.LauncherData;
import com.ixnelio.additions.imageEditor.editor.components.GalleryView;
import com.ixnelio.util.thread.UiThread;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class GalleryFragment extends AbstractEditor {
    protected GalleryView mGallery;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is stored in mParentView as well as returned.
        mParentView = inflater.inflate(R.layout.page_image_edit_gallery, container, false);
        return mParentView;
    }

    @Override
    public String getTabTitle() {
        return App.getAppContext().getString(R.string.gallery);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGallery = (GalleryView) view.findViewById(R.id.gallery);
        LauncherData data = getMainActivity().getLauncherData();
        // Launcher data may be null, and only type 2 supplies a default path.
        if (data != null && data.getType() == 2) {
            mDefaultPath = data.getPath();
        }
        mGallery.setListener(mGalleryListener);
        mGallery.loadData();
    }

    @Override
    protected void onChooseImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            // A valid URL is passed to loadBitmap and also fetched with Picasso; the decoded
            // bitmap is posted to the UI thread for onBitmapLoad, and load failures are ignored.
            // An empty path, or a local path with no file, does nothing.
            if (URLUtil.isValidUrl(path)) {
                loadBitmap(path);
                Picasso.with(App.getAppContext()).load(path).into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        UiThread.runOnUiThread(() -> onBitmapLoad(bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        //empty
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        //empty
                    }
                });
            } else {
                File file = new File(path);
                if (file.exists()) {
                    loadBitmap(file);
                }
            }
        }
    }
}
