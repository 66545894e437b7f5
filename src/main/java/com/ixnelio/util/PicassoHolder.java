package com.ixnelio.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Holds the one Picasso that every image load in the app shares.
 */
public enum PicassoHolder {
    INSTANCE;

    private Picasso mPicasso;

    public synchronized Picasso getPicasso(Context context) {
        if (mPicasso == null) {
            mPicasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return mPicasso;
    }
}
