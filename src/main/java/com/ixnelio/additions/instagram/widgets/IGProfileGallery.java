/*
 * Shows a horizontal strip of the connected Instagram account's recent images and loads more pages
 * as the user scrolls. refreshInstagramBlock sets up the connect and disconnect controls. When no
 * images are held, it calls fetchData, whose request reports back through mCallback. onSuccess
 * drops non-image entries, appends the rest to mModels, stores the next-page URL and redraws the
 * strip, while mIsLoading keeps requests from overlapping. The scroll listener calls fetchData
 * again near the end of the loaded items, tapping a thumbnail opens IGProfileGalleryDialog at that
 * image, and an auth error clears the token and deactivates the widget.
 */
package com.ixnelio.additions.instagram.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.instagram.InstagramManager;
import com.ixnelio.additions.instagram.adapters.IGThumbsGalleryAdapter;
import com.ixnelio.additions.instagram.api.APIServiceInstagram;
import com.ixnelio.additions.instagram.api.ApiInstagramFetchMedia;
import com.ixnelio.additions.instagram.models.MediaModel;
import com.ixnelio.additions.instagram.models.RecentMedia;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class IGProfileGallery extends AbstractInstagramWidget {
    /**
     * Page size passed to each recent-media request.
     */
    public static final int ITEMS_PER_PAGE = 10;

    ProgressBar mProgress;
    View mGalleryWrap;
    /**
     * Images collected so far across all pages, in arrival order; the adapter and the dialog are
     * both handed this same list. It must remain an ArrayList because it is cast to one for
     * mAdapter.update.
     */
    List<MediaModel> mModels = new ArrayList<>();
    IGThumbsGalleryAdapter mAdapter;

    /**
     * URL of the next page, taken from the last response's pagination; it is null before the first
     * page and after the last one, and fetchData reads null or empty as the end once mModels is
     * non-empty.
     */
    String mNextUrl;
    /**
     * Set by onStartRequest and cleared by onSuccess, onFailed and onPause; while true, fetchData
     * and the scroll listener request nothing.
     */
    boolean mIsLoading;

    private TextView mInfoText;
    private TextView mUserNameText;
    private View mBtnConnectInstagram;
    private View mBtnDisConnectInstagram;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    /**
     * Receives the request results; every view change is posted to mParentView so it runs on the
     * UI thread.
     */
    private ApiInstagramFetchMedia.IOnApiInstagramFetchMedia mCallback = new ApiInstagramFetchMedia.IOnApiInstagramFetchMedia() {
        @Override
        public void onAuthError() {
            mParentView.post(new Runnable() {
                @Override
                public void run() {
                    mProgress.setVisibility(View.GONE);
                    onAuthInstagramError();
                }
            });
        }

        @Override
        public void onStartRequest() {
            mIsLoading = true;

            mParentView.post(new Runnable() {
                @Override
                public void run() {
                    mProgress.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onFailed(ApiError error) {
            mIsLoading = false;

            mParentView.post(() -> {
                mProgress.setVisibility(View.GONE);
                // The error is shown as an alert and the images already loaded are kept.
                DialogManager.getInstance().showAlert(
                        mParentView.getContext(),
                        new DialogMessage(error)
                );
            });
        }

        @Override
        public void onSuccess(RecentMedia model) {
            mIsLoading = false;

            if (model != null && model.getData() != null) {
                List<MediaModel> data = model.getData();

                if (data != null) {
                    // Keep only images
                    for (int i = 0; i < data.size(); i++) {
                        // Stepping i back after a removal keeps the element that slid into slot i
                        // from being skipped; with image, video, video, both videos are checked
                        // and removed.
                        if (!data.get(i).getType().equals("image")) {
                            data.remove(i);
                            i--;
                        }
                    }

                    // New images are appended, so each page extends the list rather than replacing
                    // it.
                    mModels.addAll(data);
                }

                // A missing pagination block ends paging the same way an empty next URL does.
                if (model.getPagination() == null) {
                    mNextUrl = null;

                } else {
                    mNextUrl = model.getPagination().getNext_url();

                }

                mParentView.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        mAdapter.update((ArrayList) mModels);

                        // The strip stays hidden while no images are held, for example when a page
                        // held only non-image media.
                        if (mModels != null && mModels.size() > 0) {
                            mGalleryWrap.setVisibility(View.VISIBLE);

                        } else {
                            mGalleryWrap.setVisibility(View.GONE);

                        }
                    }
                });

            }
        }

        @Override
        public boolean isAvailable() {
            // Delegates to the widget's own isAvailable.
            return IGProfileGallery.this.isAvailable();
        }
    };

    /**
     * Listener of pagination
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Scrolling only loads later pages; the first one is requested by
            // refreshInstagramBlock.
            if (!mIsLoading && !TextUtils.isEmpty(mNextUrl)) {
                final int lastCompletelyVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
                // Half the loaded count minus the last fully visible position: with 10 images,
                // position 4 gives 5 - 4 = 1 and fetches, while position 3 gives 2 and waits.
                // Integer division rounds down, so 11 images behave like 10.
                final int itemCountRemaining = mModels.size() / 2 - lastCompletelyVisibleItem;

                // A result of 1 or less triggers a fetch, so scrolling past the midpoint also
                // loads the next page.
                if (itemCountRemaining <= 1) {
                    fetchData();
                }
            }
        }
    };

    /**
     * Constructor
     */
    public IGProfileGallery(Context context) {
        super(context);
    }

    /**
     * Constructor
     */
    public IGProfileGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     */
    public IGProfileGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Init widget from layout
     */
    @Override
    protected void init() {
        mProgress = (ProgressBar) mParentView.findViewById(R.id.progressBar);
        mProgress.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) mParentView.findViewById(R.id.thumb_gallery);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts empty; its content is pushed later through update.
        mAdapter = new IGThumbsGalleryAdapter(getContext(), new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);

        // Looks up the tapped item's position in mModels by id so the dialog can open on it.
        mAdapter.setListener((media) -> {
            mParentView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mModels != null && mModels.size() > 0) {
                                // Falls back to the first image when no id matches.
                                int index = 0;

                                for (int i = 0; i < mModels.size(); i++) {
                                    // An exception while comparing one item, such as a null id, is
                                    // reported and the search moves on to the next item.
                                    try {
                                        if (media.getId().equals(mModels.get(i).getId())) {
                                            index = i;
                                            break;
                                        }
                                    } catch (Exception ex) {
                                        Logger.report(ex);
                                    }
                                }

                                // The dialog gets mModels itself, so it pages through every image
                                // loaded so far.
                                IGProfileGalleryDialog dialog = new IGProfileGalleryDialog(mParentView.getContext(), mModels, index);
                                dialog.show();
                            }
                        }
                    }
            );
        });

        mInfoText = (TextView) mParentView.findViewById(R.id.info_text);
        mUserNameText = (TextView) mParentView.findViewById(R.id.user_name);

        mBtnConnectInstagram = mParentView.findViewById(R.id.connectToInstagram);
        mBtnDisConnectInstagram = mParentView.findViewById(R.id.disConnectToInstagram);

        mGalleryWrap = mParentView.findViewById(R.id.gallery_wrap);

        // Resets paging so the next fetchData passes no URL and is not blocked by the loading
        // flag.
        mNextUrl = null;
        mIsLoading = false;
    }

    /**
     * Get widget layout id
     *
     * @return a layout id
     */
    @Override
    protected int getLayout() {
        return R.layout.widget_instagram_profile_gallery;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshInstagramBlock();

        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the flag so a request left unfinished at pause does not block fetchData after
        // resume.
        mIsLoading = false;
    }

    @Override
    protected void onInstagramDisconnect() {
        // A fresh list replaces the old one, dropping every loaded image before the empty list is
        // pushed to the adapter and the block is redrawn.
        mModels = new ArrayList<>();
        mNextUrl = null;
        mAdapter.update((ArrayList) mModels);

        refreshInstagramBlock();
    }

    @Override
    protected void onInstagramLoginSuccess() {
        refreshInstagramBlock();
    }

    @Override
    protected void refreshInstagramBlock() {
        // An inactive widget hides itself entirely and requests nothing.
        if (!mIsActive) {
            mParentView.setVisibility(View.GONE);

        } else {
            mParentView.setVisibility(View.VISIBLE);

            // The click listeners are set again on each refresh, and each call replaces the
            // previous listener.
            mBtnConnectInstagram.setOnClickListener((v) -> {
                instagramConnect();
            });

            mBtnDisConnectInstagram.setOnClickListener((v) -> {
                instagramDisonnect();
            });

            // With a stored token, the @-prefixed account name and the disconnect button show;
            // otherwise the info text and the connect button show.
            if (InstagramManager.getInstance().hasAccessToken()) {
                mUserNameText.setText("@".concat(InstagramManager.getInstance().getUserName()));

                mInfoText.setVisibility(View.GONE);
                mUserNameText.setVisibility(View.VISIBLE);

                mBtnConnectInstagram.setVisibility(View.GONE);
                mBtnDisConnectInstagram.setVisibility(View.VISIBLE);

            } else {
                mUserNameText.setText("");

                mInfoText.setVisibility(View.VISIBLE);
                mUserNameText.setVisibility(View.GONE);

                mBtnConnectInstagram.setVisibility(View.VISIBLE);
                mBtnDisConnectInstagram.setVisibility(View.GONE);
            }

            mAdapter.update((ArrayList) mModels);

            // With nothing loaded, the strip stays hidden and the first page is requested;
            // fetchData itself does nothing without a token.
            if (mModels.size() > 0) {
                mGalleryWrap.setVisibility(View.VISIBLE);

            } else {
                mGalleryWrap.setVisibility(View.GONE);

                fetchData();
            }
        }
    }

    /**
     * Fetch data request
     */
    private void fetchData() {
        // All three guards must hold: the widget is active, no request is in flight and a token is
        // stored. mIsLoading itself is set later, by the callback's onStartRequest.
        if (mIsActive && !mIsLoading && InstagramManager.getInstance().hasAccessToken()) {

            // Once images exist and no next URL remains, every page has been fetched and no
            // request is made.
            if (mModels.size() > 0 && TextUtils.isEmpty(mNextUrl)) {
                mIsLoading = false;

            } else {
                // mNextUrl is passed as is, so it is null on the first request.
                APIServiceInstagram.getInstance().fetchInstagramResentMedia(
                        mCallback,
                        InstagramManager.getInstance(),
                        ITEMS_PER_PAGE, mNextUrl);

            }
        }
    }

    /**
     * Clears the stored token and deactivates the widget before redrawing the block, then shows an
     * alert asking the user to reconnect.
     */
    final void onAuthInstagramError() {
        InstagramManager.getInstance().resetAccessToken();
        setActive(false);
        refreshInstagramBlock();

        DialogManager.getInstance().showAlert(
                mParentView.getContext(),
                new DialogMessage(App.getAppContext().getString(R.string.instagram_reconnect)));
    }
}
