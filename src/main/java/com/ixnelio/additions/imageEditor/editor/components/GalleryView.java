/*
 * Gallery grid filled from the device's shared image store. loadData queries MediaStore for all
 * external images, newest first by date added, and hands the list to the adapter. It then passes
 * the first item to the listener's onLoadFirst. If any step in that sequence throws, the adapter
 * gets an empty list.
 */
package com.ixnelio.additions.imageEditor.editor.components;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class GalleryView extends AbstractGalleryView {

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadData() {
        try {
            List<DataHolder> items = getGalleryPhotoData();
            mAdapter.update(items);

            // onLoadFirst fires only when at least one image was found and a listener is already
            // set.
            if (items != null && items.size() > 0 && mAdapter.getListener() != null) {
                mAdapter.getListener().onLoadFirst(items.get(0));
            }
        } catch (Exception e) {
            mAdapter.update(new ArrayList<>());
        }
    }

    private List<DataHolder> getGalleryPhotoData() throws Exception {
        DataHolder item;

        Cursor cursor = null;

        List<DataHolder> folders = new ArrayList<>();

        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // Both projection entries are the DATA column, so each DataHolder built below holds
            // the file path as both its thumbnail and its path.
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATA
            };

            // Sorting by DATE_ADDED descending puts the most recently added image at index 0.
            cursor = getContext().getContentResolver().query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");

            // A null cursor gives an empty list rather than an error.
            if (cursor != null) {
                final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                final int columnTumb = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

                while (cursor.moveToNext()) {
                    item = new DataHolder(cursor.getString(columnTumb), cursor.getString(columnIndex));

                    if (item.isValid()) {
                        folders.add(item);
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow or a read
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return folders;
    }
}
