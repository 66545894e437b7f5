/*
 * Backs a ViewPager in which each page is a full-size, centre-cropped ProgressImageView showing
 * one photo URL. Picasso first tries to load the image from its cache only. If that fails, the
 * error callback loads the same URL again with the default network policy. Weak references to the
 * live pages let destroyItem and recycleViews release them without keeping destroyed pages in
 * memory.
 */
package com.ixnelio.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnelio.App;
import com.ixnelio.data.models.db.DbPhotos;
import com.ixnelio.util.PicassoHolder;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.Logger;
import com.ixnelio.widget.progressImage.ProgressImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {

    private ArrayList<DbPhotos> photos = new ArrayList<>();

    private ArrayList<WeakReference<View>> pageViews = new ArrayList<>();

    private Activity activity;

    public PhotoPagerAdapter(ArrayList<DbPhotos> photos, Activity activity) {
        // A null list becomes empty so that getCount never dereferences null.
        this.photos = photos == null ? new ArrayList<>() : photos;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so identity is the
        // match.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        final ImageView imageView = new ProgressImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Point windowSize = new Point();
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(windowSize);

        // Failures while starting the load, such as a bad index or URL, are reported and the page
        // is still added, just without an image.
        try {
            PicassoHolder.INSTANCE
                    .getPicasso(App.getAppContext())
                    .load(Uri.parse(photos.get(position).getImageUrl()))
                    .noFade()
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            try {
                                PicassoHolder.INSTANCE
                                        .getPicasso(App.getAppContext())
                                        .load(Uri.parse(photos.get(position).getImageUrl()))
                                        .noFade()
                                        .into(imageView);
                            } catch (Exception e) {
                                Logger.report(e);
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.report(e);
        }

        container.addView(imageView);
        // A weak reference is kept so this list never prevents a page view from being garbage
        // collected.
        pageViews.add(new WeakReference<View>(imageView));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);

        // The destroyed page is found by equality. Only its first match is dropped and its
        // hardware layer turned off, and the loop stops there.
        for (int idx = 0; idx < pageViews.size(); idx++) {

            View view = pageViews.get(idx).get();
            if (view != null && view.equals(object)) {
                pageViews.remove(idx);
                ScreenUtils.setHardwareLayer(view, false);
                break;
            }
        }
    }

    public void setPhotos(ArrayList<DbPhotos> photos) {
        this.photos = photos == null ? new ArrayList<>() : photos;
        notifyDataSetChanged();
    }

    /**
     * Clears the bitmap of every page view still alive, turns off its hardware layer, and forgets
     * all tracked pages. Pages still attached stay in the container but become empty.
     */
    public void recycleViews() {

        for (WeakReference<View> weakView : pageViews) {

            View view = weakView.get();
            if (view != null) {
                ((ImageView) view).setImageBitmap(null);
                view.removeCallbacks(null);
                ScreenUtils.setHardwareLayer(view, false);
            }
        }

        pageViews.clear();
    }
}
