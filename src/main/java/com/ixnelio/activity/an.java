/*
 * When run, calls the static failure handler of InstagramGalleryActivity.GalleryCallback with the
 * callback captured at creation.
 */
package com.ixnelio.activity;

final class an implements Runnable {
    private final InstagramGalleryActivity.GalleryCallback owner;

    private an(InstagramGalleryActivity.GalleryCallback owner) {
        this.owner = owner;
    }

    /**
     * Each call returns a new task bound to the given owner.
     */
    public static Runnable create(InstagramGalleryActivity.GalleryCallback owner) {
        return new an(owner);
    }

    @Override
    public void run() {
        com.ixnelio.activity.InstagramGalleryActivity.GalleryCallback.handleFailure(owner);
    }
}
