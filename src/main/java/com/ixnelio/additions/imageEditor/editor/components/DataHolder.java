/*
 * Pairs a thumbnail string with a full-image path; gallery views build these and the view holder
 * loads the thumbnail part.
 */
package com.ixnelio.additions.imageEditor.editor.components;

import android.text.TextUtils;

public class DataHolder {
    private String mTumb;
    private String mPath;

    public DataHolder(String tumb, String path) {
        mTumb = tumb;
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public String getTumb() {
        return mTumb;
    }

    public void setTumb(String mTumb) {
        this.mTumb = mTumb;
    }

    /**
     * True only when both strings are non-null and non-empty; GalleryView drops any row that fails
     * this check.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mPath) && !TextUtils.isEmpty(mTumb);
    }
}
