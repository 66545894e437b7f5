package com.ixnelio.additions.instagram.models;

/**
 * Model, that contains info about 1 row of the thumbnails list.
 * In each item can be contains 2 photo or 1 photo
 *
 **/

public class IGThumbsModel {

    /**
     * Default type for every new row, so a row holds two media unless setType(TYPE_SINGLE) is
     * called.
     */
    public static final int TYPE_COMPLEX = 0;
    public static final int TYPE_SINGLE = 1;

    /**
     * Store for Instagram photo. Nullable field
     */
    private MediaModel mTopMedia;

    /**
     * Store for the bottom photo.
     */
    private MediaModel mBottomMedia;

    // type of the item
    private int mType = TYPE_COMPLEX;

    public MediaModel getTopMedia() {
        return mTopMedia;
    }

    public void setTopMedia(MediaModel topMedia) {
        mTopMedia = topMedia;
    }

    public MediaModel getBottomMedia() {
        return mBottomMedia;
    }

    /**
     * Setter for mBottomMedia; named "Photo" unlike its getter getBottomMedia.
     */
    public void setBottomPhoto(MediaModel bottomMedia) {
        this.mBottomMedia = bottomMedia;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }
}
