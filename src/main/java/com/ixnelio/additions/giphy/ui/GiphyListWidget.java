/*
 * Shows a horizontal strip of GIFs that slides open and closed by animating its wrap view's
 * height. It is fed from two lists: a default list, built from a preloaded set fetched by id and
 * topped up with trending GIFs to ITEMS_ON_PAGE, and a search list that each query replaces.
 * Network callbacks post their work onto mHandler, so list changes and adapter updates run on the
 * thread that built the widget. Searches are queued on mHandlerSearch, so a newer query drops one
 * not yet started. When a request fails, GiphyHelper's stored preload response is shown through
 * the search list. The host calls onResume and onPause to set the availability flag that the
 * trending and search callbacks report.
 */
package com.ixnelio.additions.giphy.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnelio.R;
import com.ixnelio.additions.giphy.GiphyHelper;
import com.ixnelio.additions.giphy.api.APIServiceGiphy;
import com.ixnelio.additions.giphy.api.ApiGiphyFetchMultipleById;
import com.ixnelio.additions.giphy.api.ApiGiphySearch;
import com.ixnelio.additions.giphy.api.ApiGiphyTranding;
import com.ixnelio.additions.giphy.models.Data;
import com.ixnelio.additions.giphy.models.DataResponse;
import com.ixnelio.additions.giphy.models.GiphyItemAdapterModel;
import com.ixnelio.callbacks.Availability;
import com.ixnelio.data.models.response.ApiError;

import java.util.ArrayList;
import java.util.List;

public class GiphyListWidget extends FrameLayout implements Availability {

    /**
     * Builds the view tree and state, then starts the preload. mModels must exist before preload()
     * runs, since preload reads its size. The widget starts CLOSED and unavailable until onResume.
     */
    private void init() {
        mParentView = LayoutInflater.from(getContext()).inflate(getLayout(), this);
        mWrapView = mParentView.findViewById(R.id.giphy_list_wrap);
        mRecyclerView = (RecyclerView) mParentView.findViewById(R.id.giphy_list);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(llm);
        mAdapter = new GiphyAdapter();
        // Item clicks are forwarded as the item's Data model, and are dropped while no listener is
        // set.
        mAdapter.setListener(model -> {
            if (mListener != null) {
                mListener.onActionItemClick(model.getModel());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Both handlers bind to the looper of the thread running the constructor, so posted
        // callbacks run there.
        mHandler = new Handler();
        mHandlerSearch = new Handler();
        mCurrentState = STATE.CLOSED;
        isAvailable = false;
        mModels = new ArrayList<>();
        mModelsSearch = new ArrayList<>();
        // This callback reports itself available whatever the widget's flag is. Both outcomes go
        // through onPreload, and on failure the stored fallback response from GiphyHelper is used
        // instead.
        preload(new ApiGiphyFetchMultipleById.IOnApiGiphyFetchMultipleById() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(DataResponse response) {
                mHandler.post(() -> onPreload(response));
            }

            @Override
            public void onFailed(ApiError error) {
                mHandler.post(() -> {
                    DataResponse response = GiphyHelper.getPreloadResponce();
                    onPreload(response);
                });
            }

            @Override
            public boolean isAvailable() {
                return true;
            }

        });
    }

    /**
     * Replaces the default list only when the response holds at least one item; a null or empty
     * response leaves mModels unchanged. Afterwards mModels is the response's own list object,
     * which uploadNext later appends to.
     */
    private void onPreload(DataResponse response){
        if (response != null && response.getData() != null && response.getData().size() > 0) {
            mModels.clear();
            mModels = response.getData();
        }
    }

    @Override
    public boolean isAvailable() {
        return isAvailable;
    }

    public interface IOnWidgetAction {
        void onActionItemClick(Data model);
    }

    /**
     * Size the default page is filled up to. A search asks for ITEMS_ON_PAGE_FOR_SEARCH items per
     * query.
     */
    public static final int ITEMS_ON_PAGE = 8;
    public static final int ITEMS_ON_PAGE_FOR_SEARCH = 25;

    public enum STATE {
        OPENED,
        CLOSED
    }

    private static final int HEIGHT_COLLAPSE_DURATION = 200;

    /**
     * Set by onResume and onPause, and returned by the trending and search callbacks through
     * isAvailable.
     */
    private boolean isAvailable;
    private View mWrapView;
    private View mParentView;
    private GiphyAdapter mAdapter;
    STATE mCurrentState;
    Handler mHandler;
    private Handler mHandlerSearch;
    private RecyclerView mRecyclerView;
    private IOnWidgetAction mListener;
    List<Data> mModels;
    List<Data> mModelsSearch;

    public GiphyListWidget(Context context) {
        super(context);
        init();
    }

    public GiphyListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiphyListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setListener(IOnWidgetAction listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }

    public STATE getCurrentState() {
        return mCurrentState;
    }

    private int getLayout() {
        return R.layout.widget_giphy_list;
    }

    public void onResume() {
        isAvailable = true;
    }


    /**
     * Removes results and queued searches that were posted but have not yet run, then marks the
     * widget unavailable.
     */
    public void onPause() {
        mHandler.removeCallbacksAndMessages(null);
        mHandlerSearch.removeCallbacksAndMessages(null);
        isAvailable = false;
    }

    /**
     * Fetches the fixed preload ids only while the default list is empty; otherwise the listener
     * is never called.
     */
    private void preload(ApiGiphyFetchMultipleById.IOnApiGiphyFetchMultipleById listener) {
        if (mModels.size() == 0) {
            APIServiceGiphy.getInstance().fetchById(GiphyHelper.PRELOAD_GIFS_ID, listener);
        }
    }

    public void onDestroy() {
    }

    /**
     * Opening also loads default content through onDefault. Closing only animates and leaves both
     * lists as they are.
     */
    public void toggle() {
        if (mCurrentState == STATE.CLOSED) {
            mCurrentState = STATE.OPENED;
            show();
            onDefault();
        } else {
            mCurrentState = STATE.CLOSED;
            hide();
        }
    }

    /**
     * Grows the wrap view from 0 to one item row's height over HEIGHT_COLLAPSE_DURATION ms, then
     * refreshes the adapter once the animation ends.
     */
    private void show() {
        int start = 0;
        int end = GiphyItemViewHolder.HEIGHT;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(HEIGHT_COLLAPSE_DURATION);
        valueAnimator.addUpdateListener(animation -> {
            int valAnim = (Integer) animation.getAnimatedValue();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mWrapView.getLayoutParams();
            layoutParams.height = valAnim;
            mWrapView.setLayoutParams(layoutParams);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Mirrors show in reverse, down to 0 height, with no end listener.
     */
    private void hide() {
        int start = GiphyItemViewHolder.HEIGHT;
        int end = 0;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(HEIGHT_COLLAPSE_DURATION);
        valueAnimator.addUpdateListener(animation -> {
            int valAnim = (Integer) animation.getAnimatedValue();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mWrapView.getLayoutParams();
            layoutParams.height = valAnim;
            mWrapView.setLayoutParams(layoutParams);
        });
        valueAnimator.start();
    }

    /**
     * Cancels any queued search, then picks how to fill the default page. An empty list refetches
     * the preload, dropping other pending mHandler posts, and then tops up. A list of
     * ITEMS_ON_PAGE or more is shown as is. Otherwise the list is topped up: for example, 5
     * preloaded items make uploadNext request 3 trending ones.
     */
    public void onDefault() {
        mHandlerSearch.removeCallbacksAndMessages(null);
        if (mModels.size() == 0) {
            mHandler.removeCallbacksAndMessages(null);
            preload(new ApiGiphyFetchMultipleById.IOnApiGiphyFetchMultipleById() {
                @Override
                public void onStartRequest() {

                }

                @Override
                public void onSuccess(DataResponse response) {
                    mHandler.post(() -> {
                        onPreload(response);
                        uploadNext();
                    });
                }

                @Override
                public void onFailed(ApiError error) {
                    // On preload failure the fallback goes to the search list, not mModels, so
                    // mModels stays empty and the next onDefault tries the preload again.
                    mHandler.post(() -> {
                        DataResponse response = GiphyHelper.getPreloadResponce();
                        if (response != null && response.getData() != null && response.getData().size() > 0) {
                            mModelsSearch = response.getData();
                            updateAdapterSearch();
                        }
                    });
                }

                @Override
                public boolean isAvailable() {
                    return true;
                }

            });
        } else if (mModels.size() >= ITEMS_ON_PAGE) {
            updateAdapterDefault();
        } else {
            uploadNext();
        }
    }

    // Fills the default page up to ITEMS_ON_PAGE with trending gifs
    final void uploadNext() {
        // Requests exactly the missing count from offset 0. If onPreload kept an empty list, this
        // asks for all ITEMS_ON_PAGE.
        APIServiceGiphy.getInstance().fetchTranding(ITEMS_ON_PAGE - mModels.size(), 0, new ApiGiphyTranding.IOnApiGiphyTranding() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(DataResponse response) {
                mHandler.post(() -> {
                    if (response != null && response.getData() != null && response.getData().size() > 0) {
                        mModels.addAll(response.getData());
                        updateAdapterDefault();
                    } else {
                        // A trending response with no items closes the widget through toggle while
                        // it is open.
                        if (mCurrentState == STATE.OPENED) {
                            GiphyListWidget.this.toggle();
                        }
                    }
                });
            }

            @Override
            public void onFailed(ApiError error) {
                // As in onDefault, the fallback is shown as the search list and mModels is left
                // short of a full page.
                mHandler.post(() -> {
                    DataResponse responseFail = GiphyHelper.getPreloadResponce();
                    if (responseFail != null && responseFail.getData() != null && responseFail.getData().size() > 0) {
                        mModelsSearch = responseFail.getData();
                        updateAdapterSearch();
                    }
                });
            }

            @Override
            public boolean isAvailable() {
                // Unlike the preload callbacks, this one reflects the widget's resume and pause
                // flag.
                return GiphyListWidget.this.isAvailable();
            }
        });
    }


    /**
     * Null or empty text returns to the default page.
     */
    public void onSearchAction(String text) {
        if (TextUtils.isEmpty(text)) {
            onDefault();
        } else {
            runSearchAction(text);
        }
    }

    private void runSearchAction(String text) {
        // Cancelling before posting replaces a search that was posted but not yet started with the
        // newer text.
        mHandlerSearch.removeCallbacksAndMessages(null);
        mHandlerSearch.post(new Runnable() {
            @Override
            public void run() {
                APIServiceGiphy.getInstance().fetchSearch(text, ITEMS_ON_PAGE_FOR_SEARCH, 0, new ApiGiphySearch.IOnApiGiphySearch() {
                    @Override
                    public void onStartRequest() {
                        // Old results are cleared as soon as the request starts, so a search that
                        // returns no items leaves the strip empty.
                        mModelsSearch.clear();
                        updateAdapterSearch();
                    }

                    @Override
                    public void onSuccess(DataResponse response) {
                        mHandler.post(() -> {
                            if (response != null && response.getData() != null && response.getData().size() > 0) {
                                mModelsSearch = response.getData();//no add
                                updateAdapterSearch();
                            }
                        });
                    }

                    @Override
                    public void onFailed(ApiError error) {
                        mHandler.post(() -> {
                            DataResponse responseFail = GiphyHelper.getPreloadResponce();
                            if (responseFail != null && responseFail.getData() != null && responseFail.getData().size() > 0) {
                                mModelsSearch = responseFail.getData();
                                updateAdapterSearch();
                            }
                        });
                    }


                    @Override
                    public boolean isAvailable() {
                        return GiphyListWidget.this.isAvailable();
                    }

                });
            }
        });
    }

    /**
     * The adapter shows whichever list was passed to it last. The two lists are kept apart, so
     * returning to a full default page needs no refetch.
     */
    final void updateAdapterSearch() {
        mAdapter.update(mModelsSearch);
        mRecyclerView.invalidate();
    }

    final void updateAdapterDefault() {
        mAdapter.update(mModels);
        mRecyclerView.invalidate();
    }

}
