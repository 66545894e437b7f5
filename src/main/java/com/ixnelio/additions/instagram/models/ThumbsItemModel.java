package com.ixnelio.additions.instagram.models;

/**
 * Model, that contains info about 1 row of the thumbnails list.
 * In each item can be contains 2 photo or 1 photo
 *
 **/

public class ThumbsItemModel {

    /**
     * Default type for every new row, so a row counts as an Instagram item unless setType changes
     * it.
     */
    public static final int TYPE_INSTAGRAM_ITEM = 0;
    public static final int TYPE_MOMENT_ITEM = 1;

    /**
     * Store for Instagram photo. Nullable field
     */
    private String mTopPhoto;

    /**
     * Store for the bottom photo.
     */
    private String mBottomPhoto;

    // type of the item
    private int mType = TYPE_INSTAGRAM_ITEM;

    public String getTopPhoto() {
        return mTopPhoto;
    }

    public void setTopPhoto(String mTopPhoto) {
        this.mTopPhoto = mTopPhoto;
    }

    public String getBottomPhoto() {
        return mBottomPhoto;
    }

    public void setBottomPhoto(String mBottomPhoto) {
        this.mBottomPhoto = mBottomPhoto;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }
}
