package com.ixnelio.additions.giphy.models;

import android.text.TextUtils;

/**
 * The GIF file chosen for one Giphy item: the item id, the cache file name, the URL to load it from
 * and its size.
 */
public class CacheFileData {

    private String mId;
    private String mFileName;
    private String mFileUrl;
    private int mWidth;
    private int mHeight;

    public void setId(String id) {
        mId = id;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public void setFileUrl(String fileUrl) {
        mFileUrl = fileUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * True when there is a file to load and a size to lay it out with.
     */
    public boolean validate() {
        return !TextUtils.isEmpty(mFileName) && !TextUtils.isEmpty(mFileUrl) && mWidth > 0 && mHeight > 0;
    }
}
