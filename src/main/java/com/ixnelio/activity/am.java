/*
 * When run, calls the static success handler of InstagramGalleryActivity.GalleryCallback with the
 * callback captured at creation.
 */
package com.ixnelio.activity;

final class am implements Runnable {
    private final InstagramGalleryActivity.GalleryCallback owner;

    private am(InstagramGalleryActivity.GalleryCallback owner) {
        this.owner = owner;
    }

    /**
     * Each call returns a new task bound to the given owner.
     */
    public static Runnable create(InstagramGalleryActivity.GalleryCallback owner) {
        return new am(owner);
    }

    @Override
    public void run() {
        com.ixnelio.activity.InstagramGalleryActivity.GalleryCallback.handleSuccess(owner);
    }
}
