/*
 * Carries a gallery callback and an ApiError to whoever runs it, then passes both to the static
 * GalleryCallback.handleFailureError.
 */
package com.ixnelio.activity;

final class ao implements Runnable {
    private final InstagramGalleryActivity.GalleryCallback owner;
    /**
     * Error model stored by reference at creation and passed along as is when the task runs.
     */
    private final com.ixnelio.data.models.response.ApiError model;

    private ao(InstagramGalleryActivity.GalleryCallback owner, com.ixnelio.data.models.response.ApiError model) {
        this.owner = owner;
        this.model = model;
    }

    /**
     * Each call returns a new task holding this owner and error pair.
     */
    public static Runnable create(InstagramGalleryActivity.GalleryCallback owner, com.ixnelio.data.models.response.ApiError model) {
        return new ao(owner, model);
    }

    @Override
    public void run() {
        com.ixnelio.activity.InstagramGalleryActivity.GalleryCallback.handleFailureError(owner, model);
    }
}
