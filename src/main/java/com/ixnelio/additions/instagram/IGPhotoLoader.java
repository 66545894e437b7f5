package com.ixnelio.additions.instagram;

import android.text.TextUtils;

import com.ixnelio.additions.instagram.api.APIServiceInstagram;
import com.ixnelio.additions.instagram.api.ApiInstagramFetchMedia;
import com.ixnelio.additions.instagram.models.MediaModel;
import com.ixnelio.additions.instagram.models.RecentMedia;
import com.ixnelio.data.models.response.ApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the user's recent Instagram media, keeping the images of every page loaded so far.
 */
public class IGPhotoLoader {

    private static final int ITEMS_PER_PAGE = 30;

    private final List<MediaModel> mModels = new ArrayList<>();
    private String mNextUrl;
    private volatile boolean mIsLoading;
    private IOnInstagramLoader mListener;

    public void setListener(IOnInstagramLoader listener) {
        mListener = listener;
    }

    public List<MediaModel> getModels() {
        return mModels;
    }

    /**
     * Requests the first page, or the next one; the listener hears why when nothing is requested.
     */
    public void loadNext() {
        IOnInstagramLoader listener = mListener;
        if (!InstagramManager.getInstance().hasAccessToken()) {
            if (listener != null) listener.onNotAuth();
            return;
        }
        if (mIsLoading) {
            if (listener != null) listener.onBusy();
            return;
        }
        if (mModels.size() > 0 && TextUtils.isEmpty(mNextUrl)) {
            if (listener != null) listener.onEndContent();
            return;
        }
        mIsLoading = true;
        APIServiceInstagram.getInstance().fetchInstagramResentMedia(mCallback, InstagramManager.getInstance(), ITEMS_PER_PAGE, mNextUrl);
    }

    private ApiInstagramFetchMedia.IOnApiInstagramFetchMedia mCallback = new ApiInstagramFetchMedia.IOnApiInstagramFetchMedia() {
        @Override
        public void onSuccess(RecentMedia result) {
            if (result != null && result.getData() != null) {
                // Only images are kept.
                for (MediaModel model : result.getData()) {
                    if ("image".equals(model.getType())) {
                        mModels.add(model);
                    }
                }
            }
            mNextUrl = result == null || result.getPagination() == null ? null : result.getPagination().getNext_url();
            mIsLoading = false;
            if (mListener != null) mListener.onEndRequest(IGPhotoLoader.this);
        }

        @Override
        public void onAuthError() {
            mIsLoading = false;
            if (mListener != null) mListener.onAuthError();
        }

        @Override
        public void onStartRequest() {
            if (mListener != null) mListener.onStartRequest();
        }

        @Override
        public void onFailed(ApiError error) {
            mIsLoading = false;
            if (mListener != null) mListener.onFailedRequest();
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    };

    public interface IOnInstagramLoader {
        void onStartRequest();

        void onEndRequest(IGPhotoLoader loader);

        void onNotAuth();

        void onAuthError();

        void onFailedRequest();

        void onEndContent();

        void onBusy();
    }
}
