/*
 * Wraps one MediaModel, passed in at construction and replaceable later through setModel.
 */
package com.ixnelio.additions.instagram.models;

public class InstagramThumbsItem {

    public InstagramThumbsItem(MediaModel model) {
        this.mModel = model;
    }

    private MediaModel mModel;


    public MediaModel getModel() {
        return mModel;
    }

    public void setModel(MediaModel mModel) {
        this.mModel = mModel;
    }
}
