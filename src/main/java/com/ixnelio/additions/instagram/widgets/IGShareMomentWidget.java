/*
 * Shows a collapsible horizontal strip of the user's recent Instagram images and hands a tapped
 * image to the listener. refreshInstagramBlock runs on resume and after login: it shows or hides
 * the strip based on the images already held, then calls fetchData. The scroll listener calls
 * fetchData again near the end of the list, and mCallback appends each page's images and stores
 * the next page's URL in mNextUrl. All of these share mIsLoading so that only one request is
 * outstanding at a time. The strip slides by animating mContainer's translationY between 0 (open)
 * and HEIGHT_ANIM (collapsed).
 */
package com.ixnelio.additions.instagram.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.helper.PermissionHelper;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.additions.instagram.InstagramManager;
import com.ixnelio.additions.instagram.adapters.InstagramShareMomentAdapter;
import com.ixnelio.additions.instagram.api.APIServiceInstagram;
import com.ixnelio.additions.instagram.api.ApiInstagramFetchMedia;
import com.ixnelio.additions.instagram.models.MediaModel;
import com.ixnelio.additions.instagram.models.RecentMedia;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;

import java.util.ArrayList;
import java.util.List;

public class IGShareMomentWidget extends AbstractInstagramWidget {

    /**
     * Wait, in milliseconds, before a freshly shown strip opens itself.
     */
    public final static int DELAY_MILLIS = 10000;

    /**
     * Persisted count of showWidget calls; while the count is 0, the next showWidget only raises
     * it to 1 and leaves the widget hidden.
     */
    public static class Settings {
        public static String PREFS_COUNT_SHOWS_WIDGET = "PREFS_COUNT_SHOWS_WIDGET";

        public static void clearCountShown() {
            PrefsHelper.putInt(PREFS_COUNT_SHOWS_WIDGET, 0);
        }

        public static void incCountShown() {
            // A missing key reads as 0, so the first increment stores 1.
            int countInvite = PrefsHelper.getIntOrDefault(PREFS_COUNT_SHOWS_WIDGET, 0);
            countInvite++;
            PrefsHelper.putInt(PREFS_COUNT_SHOWS_WIDGET, countInvite);
        }

        public static int getCountShown() {
            return PrefsHelper.getIntOrDefault(PREFS_COUNT_SHOWS_WIDGET, 0);
        }
    }

    public final static int DURATION = 300;

    public final static int ITEMS_PER_PAGE = 20;

    /**
     * Read once when the class loads, using the app context; this translationY pushes the
     * container down by the list's height, which collapses the strip.
     */
    public static int HEIGHT_ANIM = (int) App.getAppContext().getResources().getDimension(R.dimen.ig_share_moment_widget_list_height);

    private ObjectAnimator mAnim;

    private View mCloseBtn;

    protected InstagramShareMomentAdapter mAdapter;

    private RecyclerView mImagesList;

    private View mBlock;
    private View mContainer;
    private View mHeader;
    protected LinearLayoutManager mLayoutManager;

    /**
     * All image models loaded so far, across pages, in fetch order; the adapter is always
     * refreshed from this list.
     */
    List<MediaModel> mModels = new ArrayList<>();

    /**
     * URL of the next page; null before the first request and after the last page, so together
     * with mModels it tells fetchData whether to load.
     */
    String mNextUrl;
    /**
     * True from the start of a request until onSuccess or onFailed, so scrolling does not issue
     * overlapping requests.
     */
    boolean mIsLoading;
    ProgressBar mProgress;

    public IGShareMomentWidget(Context context) {
        super(context);
    }

    public IGShareMomentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IGShareMomentWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected int getLayout() {
        return R.layout.widget_instagram_share_moment;
    }

    public void init() {
        mCloseBtn = mParentView.findViewById(R.id.close);
        mProgress = (ProgressBar) mParentView.findViewById(R.id.progressBar3);

        mImagesList = (RecyclerView) mParentView.findViewById(R.id.images_list);
        mBlock = mParentView.findViewById(R.id.block);
        mContainer = mParentView.findViewById(R.id.instagramblock);
        mHeader = mParentView.findViewById(R.id.header);

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mImagesList.setLayoutManager(mLayoutManager);

        mAdapter = new InstagramShareMomentAdapter(
                getContext(), new ArrayList<MediaModel>(), (model) -> onSelectedMedia(model)
        );
        mImagesList.setAdapter(mAdapter);

        // Reset paging state so loading starts again from the first page.
        mModels = new ArrayList<>();
        mNextUrl = null;
        mIsLoading = false;
        mHeader.setOnClickListener( view -> {
            // An open strip (translationY 0) collapses; any other position, including one
            // mid-animation, opens.
            if (mContainer.getTranslationY() == 0) {
                toggleClose();
            } else {
                toggleOpen();
            }

        });

        mCloseBtn.setOnClickListener( view -> {
            close();
        });
    }

    public void onResume() {
        super.onResume();
        refreshInstagramBlock();
        mImagesList.addOnScrollListener(mOnScrollListener);
    }

    public void onPause() {
        super.onPause();
    }

    public void close() {
        // With the active flag cleared, refreshInstagramBlock keeps the widget hidden and the
        // slide methods do nothing.
        setActive(false);
        mParentView.setVisibility(View.GONE);
        if (mListener != null && mListener instanceof IOnIGShareMomentWidget) {
            ((IOnIGShareMomentWidget) mListener).onChangeState();
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (mIsLoading || TextUtils.isEmpty(mNextUrl)) {
                return;
            }

            // Returns -1 when no item is fully visible, which makes the difference below larger
            // than 6, so nothing loads.
            int lastVisibleItemIndex = mLayoutManager.findLastCompletelyVisibleItemPosition();
            // Items left after the last fully visible one: with 20 models and position 15 visible
            // this is 5, which lies within 1..6, so the next page is fetched.
            int shouldBeLoadedIndex = mModels.size() - lastVisibleItemIndex;
            if (shouldBeLoadedIndex > 0 && shouldBeLoadedIndex <= 6) {
                fetchData();
            }
        }
    };

    public void onScrollMomentsUp() {
        if (!mIsActive) {
            return;
        }

        // Unlike the header toggles, a running animation is left to finish rather than being
        // replaced.
        if (mAnim == null || !mAnim.isRunning()) {
            mAnim = ObjectAnimator.ofFloat(mContainer, "translationY", HEIGHT_ANIM).setDuration(DURATION);
            mAnim.start();
        }
    }

    public void onScrollMomentsDown() {
        if (!mIsActive) {
            return;
        }

        if (mAnim == null || !mAnim.isRunning()) {
            mAnim = ObjectAnimator.ofFloat(mContainer, "translationY", 0).setDuration(DURATION);
            mAnim.start();
        }
    }


    private void toggleOpen() {
        if (!mIsActive) {
            return;
        }

        // Cancelling first lets a header tap reverse a slide that is still in progress.
        if (mAnim != null && mAnim.isRunning()) {
            mAnim.cancel();
        }
        mAnim = ObjectAnimator.ofFloat(mContainer, "translationY", 0).setDuration(DURATION);
        mAnim.start();

    }

    private void toggleClose() {
        if (!mIsActive) {
            return;
        }

        if (mAnim != null && mAnim.isRunning()) {
            mAnim.cancel();
        }
        mAnim = ObjectAnimator.ofFloat(mContainer, "translationY", HEIGHT_ANIM).setDuration(DURATION);
        mAnim.start();
    }

    private void onSelectedMedia(MediaModel model) {
        if (mListener != null) {
            // Without write-storage permission the item is not passed on; only a share-moment
            // listener hears about the denial.
            if (PermissionHelper.hasWriteStoragePermission(mParentView.getContext())){
                mListener.onMediaItem(model);
            } else {
                if (mListener instanceof IOnIGShareMomentWidget) {
                    ((IOnIGShareMomentWidget) mListener).onPermissionDenied();
                }
            }
        }
    }

    protected void onInstagramDisconnect() {
        close();
    }

    public boolean isWidgetVisible() {
        return mIsActive && mParentView.getVisibility() == View.VISIBLE;
    }

    protected void refreshInstagramBlock() {

        if (!mIsActive) {
            mParentView.setVisibility(View.GONE);
            if (mListener != null && mListener instanceof IOnIGShareMomentWidget) {
                ((IOnIGShareMomentWidget) mListener).onChangeState();
            }
            return;
        }

        // Shows the images already held before fetchData asks for more.
        mAdapter.update(mModels);
        if ((mModels != null && mModels.size() > 0)) {
            showWidget();
        } else {
            mParentView.setVisibility(View.GONE);
            if (mListener != null && mListener instanceof IOnIGShareMomentWidget) {
                ((IOnIGShareMomentWidget) mListener).onChangeState();
            }
        }

        fetchData();
    }

    public void showWidget() {
        // The very first time only the counter is increased, the widget stays hidden
        if (Settings.getCountShown() == 0) {
            Settings.incCountShown();
            return;
        }

        // Start collapsed, then after DELAY_MILLIS open the strip unless it is already open.
        mContainer.setTranslationY(HEIGHT_ANIM);
        mParentView.setVisibility(View.VISIBLE);
        if (mListener != null && mListener instanceof IOnIGShareMomentWidget) {
            ((IOnIGShareMomentWidget) mListener).onChangeState();
        }
        Settings.incCountShown();
        mContainer.postDelayed(() -> {
            // Skips opening if the user has already opened the strip by tapping the header.
            if (mContainer.getTranslationY() != 0) {
                toggleOpen();
            }
        }, DELAY_MILLIS);
    }

    private void fetchData() {
        if (!InstagramManager.getInstance().hasAccessToken()) {
            return;
        }

        if (mIsLoading) {
            return;
        }

        // A non-empty list with no next URL means the last page is loaded; an empty list with no
        // URL is the first request, which passes a null URL.
        if (mModels.size() > 0 && TextUtils.isEmpty(mNextUrl)) {
            mIsLoading = false;
            return;
        }

        mIsLoading = true;
        // The result arrives in mCallback.
        APIServiceInstagram.getInstance().fetchInstagramResentMedia(mCallback, InstagramManager.getInstance(), ITEMS_PER_PAGE, mNextUrl);
    }

    private ApiInstagramFetchMedia.IOnApiInstagramFetchMedia mCallback = new ApiInstagramFetchMedia.IOnApiInstagramFetchMedia() {
        @Override
        public void onAuthError() {
            // The callback posts view work to the parent view so that it runs on the UI thread.
            mParentView.post( () -> onAuthInstagramError());
        }

        @Override
        public void onStartRequest() {
            mIsLoading = true;
            mParentView.post( () -> {
                mProgress.setVisibility(View.VISIBLE);
            });
        }

        @Override
        public void onFailed(ApiError error) {
            mIsLoading = false;

            mParentView.post(() -> {
                mProgress.setVisibility(View.GONE);
                DialogManager.getInstance().showAlert(mParentView.getContext(), new DialogMessage(error));
            });
        }

        @Override
        public void onSuccess(RecentMedia result) {
            mIsLoading = false;

            if (result != null && result.getData() != null) {

                List<MediaModel> models = result.getData();
                if (models != null) {

                    // Only images are kept
                    for (int i = 0; i < models.size(); i++) {
                        if (!models.get(i).getType().equals("image")) {
                            models.remove(i);
                            // Step back so the element that shifted into index i is also checked:
                            // in [image, video, video], removing index 1 moves the second video
                            // into that slot.
                            i--;
                        }
                    }

                    mModels.addAll(models);
                }

                // A missing pagination block ends paging, which stops both the scroll listener and
                // fetchData.
                if (result.getPagination() == null) {
                    mNextUrl = null;
                } else {
                    mNextUrl = result.getPagination().getNext_url();
                }

                mParentView.post(
                        () -> {
                            mProgress.setVisibility(View.GONE);
                            mAdapter.update(mModels);
                            if ((mModels != null && mModels.size() > 0)) {
                                // Only a hidden widget goes through showWidget, so later pages do
                                // not reset its slide position or raise the show count.
                                if (mParentView.getVisibility() != View.VISIBLE) {
                                    showWidget();
                                }
                            } else {
                                mParentView.setVisibility(View.GONE);
                                if (mListener != null && mListener instanceof IOnIGShareMomentWidget) {
                                    ((IOnIGShareMomentWidget) mListener).onChangeState();
                                }
                            }
                        }
                );
            }
        }

        @Override
        public boolean isAvailable() {
            // Reports the widget's own isAvailable to the request side.
            return IGShareMomentWidget.this.isAvailable();
        }
    };

    @Override
    protected void onInstagramLoginSuccess() {
        refreshInstagramBlock();
    }

    final void onAuthInstagramError() {
        // The token is dropped and the widget deactivated before refreshing, so
        // refreshInstagramBlock hides the widget and notifies the listener instead of fetching
        // again.
        InstagramManager.getInstance().resetAccessToken();
        setActive(false);
        refreshInstagramBlock();
        DialogManager.getInstance().showAlert(mParentView.getContext(), new DialogMessage(App.getAppContext().getString(R.string.instagram_reconnect)));
    }

    /**
     * Extra callbacks for hosts that react to visibility changes and to a denied storage
     * permission; other listeners only receive onMediaItem.
     */
    public interface IOnIGShareMomentWidget extends IOnWidgetAction {
        void onChangeState();

        void onPermissionDenied();
    }
}
