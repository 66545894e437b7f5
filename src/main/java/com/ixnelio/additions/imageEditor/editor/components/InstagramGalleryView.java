/*
 * Gallery grid filled from MediaModel items the caller passes in; loadData does nothing.
 * updateAdapter maps each model's thumbnail URL and standard-resolution URL into a DataHolder and
 * replaces the adapter list. getFirstItem reads back the adapter's first entry.
 */
package com.ixnelio.additions.imageEditor.editor.components;

import android.content.Context;
import android.util.AttributeSet;

import com.ixnelio.additions.instagram.models.MediaModel;
import com.ixnelio.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class InstagramGalleryView extends AbstractGalleryView {
    public InstagramGalleryView(Context context) {
        this(context, null);
    }

    public InstagramGalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstagramGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadData() {
    }

    public void updateAdapter(List<MediaModel> items) {
        // A null or empty list leaves the adapter's current items in place instead of clearing
        // them.
        if (items != null && items.size() != 0) {
            List<DataHolder> dataHolders = new ArrayList<>();

            for (MediaModel item : items) {
                try {
                    String big = item.getImages().getStandard_resolution().getUrl();
                    String small = item.getImages().getThumbnail().getUrl();

                    DataHolder dataHolder = new DataHolder(small, big);
                    dataHolders.add(dataHolder);
                } catch (Exception e) {
                    Logger.report(e);
                }
            }

            mAdapter.update(dataHolders);
        }
    }

    public DataHolder getFirstItem() {
        // Returns null when the adapter is empty.
        if (mAdapter.getItemCount() > 0)
            return mAdapter.getItems().get(0);

        return null;
    }
}
