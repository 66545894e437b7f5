/*
 * When run, calls the static API-error handler of InstagramGalleryActivity.GalleryCallback with
 * the callback captured at creation.
 */
package com.ixnelio.activity;

final class ap implements Runnable {
    private final InstagramGalleryActivity.GalleryCallback owner;

    private ap(InstagramGalleryActivity.GalleryCallback owner) {
        this.owner = owner;
    }

    /**
     * Each call returns a new task bound to the given owner.
     */
    public static Runnable create(InstagramGalleryActivity.GalleryCallback owner) {
        return new ap(owner);
    }

    @Override
    public void run() {
        com.ixnelio.activity.InstagramGalleryActivity.GalleryCallback.handleApiError(owner);
    }
}
