/*
 * Gson-mapped carrier of a path and a source type. toJSON produces the string that launchForResult
 * puts in the intent, and fromJSON rebuilds it in the editor's onCreate.
 */
package com.ixnelio.additions.imageEditor;

import com.ixnelio.helper.GsonUtils;
import com.google.gson.annotations.SerializedName;

public class LauncherData {

    /**
     * Values meant for mType; an instance whose type was never set keeps 0, which matches neither
     * constant.
     */
    public static final int TYPE_INSTAGRAM = 1;
    public static final int TYPE_LOCAL_GALLERY = 2;
    
    @SerializedName("path")
    private String mPath;

    @SerializedName("type")
    private int mType;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String toJSON() {
        return GsonUtils.toJson(this);
    }

    public static LauncherData fromJSON(String json) {
        return GsonUtils.fromJson(json, LauncherData.class);
    }
}
