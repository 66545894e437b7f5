/*
 * Holds one Data entry as a list item; the held entry can be read or replaced.
 */
package com.ixnelio.additions.giphy.models;

public class GiphyItemAdapterModel {
    private Data mModel;

    public GiphyItemAdapterModel(Data model) {
        mModel = model;
    }

    public Data getModel() {
        return mModel;
    }

    public void setModel(Data model) {
        mModel = model;
    }
}
