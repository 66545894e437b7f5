/*
 * Shows the user's recent Instagram media in a three-column grid and returns the
 * standard-resolution URL of the picked image to the caller as a result. onResume calls
 * loadGallery, which calls fetchMedia, and fetchListener receives the pages from
 * APIServiceInstagram. Each listener callback posts its UI work through getHandler(), so mediaList
 * and nextPageUrl are changed there before updateGallery rebinds the adapter. After a success,
 * more pages are fetched until 30 images are held or no next page remains. Picking an image asks
 * for storage and then camera permission, one at a time, before setting the result and finishing.
 */
package com.ixnelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.instagram.InstagramManager;
import com.ixnelio.additions.instagram.adapters.InstagramGalleryAdapter;
import com.ixnelio.additions.instagram.api.APIServiceInstagram;
import com.ixnelio.additions.instagram.api.ApiInstagramFetchMedia;
import com.ixnelio.additions.instagram.models.MediaModel;
import com.ixnelio.additions.instagram.models.RecentMedia;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.helper.PermissionHelper;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class InstagramGalleryActivity extends AbstractBaseActivity {
    /**
     * Keeps the last picked URL so that returnImageResult can run again from
     * onRequestPermissionsResult after a grant, without a second tap.
     */
    private String imageUrl;
    /**
     * Null before the first response and whenever the last response had no pagination. Together
     * with mediaList it tells fetchMedia whether this is the first request, another page, or the
     * end of the feed.
     */
    String nextPageUrl;
    protected GridLayoutManager layoutManager;

    /**
     * Holds only image-type items, added page after page. It lives as long as the activity, so a
     * later onResume can rebind it without fetching again.
     */
    List<MediaModel> mediaList = new ArrayList<>();

    /**
     * The caller receives the outcome in onActivityResult under requestCode, with the URL in the
     * "ARG_INSTAGRAM_IMAGE_URL" extra when the result is RESULT_OK.
     */
    public static void start(final Activity activity, final int requestCode) {
        Intent intent = new Intent(activity, InstagramGalleryActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    View progressBar;
    View viewMoreButton;
    protected InstagramGalleryAdapter galleryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instagram_gallery);
        findViewById(R.id.close).setOnClickListener(v -> onBackPressed());

        progressBar = findViewById(R.id.progressBar3);
        viewMoreButton = findViewById(R.id.view_more);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.images_list);

        layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty and gets its data from updateGallery; a tap on an item goes to
        // onMediaSelected.
        galleryAdapter = new InstagramGalleryAdapter(this, new ArrayList<>(), model -> onMediaSelected(model));
        recyclerView.setAdapter(galleryAdapter);

        // Each press asks for the page at nextPageUrl; onStartRequest hides the button again while
        // that request runs.
        viewMoreButton.setOnClickListener(v -> fetchMedia());
    }

    /**
     * A media item with no URL is only logged, and the gallery stays open for another pick.
     */
    final void onMediaSelected(final MediaModel model) {
        imageUrl = model.getImages().getStandard_resolution().getUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            Logger.info("Empty photo url...", LogTag.instagram);
        } else {
            returnImageResult();
        }
    }

    /**
     * Asks for at most one permission per call, storage first and then camera. Each grant comes
     * back through onRequestPermissionsResult and calls this again, so the result is set only once
     * both permissions are held.
     */
    private void returnImageResult() {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!PermissionHelper.hasWriteStoragePermission(this)) {
                PermissionHelper.requestWriteStoragePermission(this);
            } else if (!PermissionHelper.hasCameraPermission(this)) {
                PermissionHelper.requestCameraPermission(this);
            } else {
                Intent intent = new Intent();
                intent.putExtra("ARG_INSTAGRAM_IMAGE_URL", imageUrl);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the gallery is refilled from mediaList or fetched when too
        // little is held.
        loadGallery();
    }

    private void loadGallery() {
        // 30 is the page size requested from Instagram
        if (mediaList.size() < 30) {
            // On the first resume the list is empty, 0 < 30, so a fetch starts. With 45 items
            // held, only updateGallery runs.
            fetchMedia();
        } else {
            updateGallery();
        }
    }

    final void updateGallery() {
        galleryAdapter.update(mediaList);
        // The button is only shown here, never hidden; onStartRequest hides it while a request
        // runs.
        if (mediaList.size() > 0 && !TextUtils.isEmpty(nextPageUrl))
            viewMoreButton.setVisibility(View.VISIBLE);
    }

    final void fetchMedia() {
        // A non-empty list with no next URL means the last page is already loaded, so nothing is
        // requested. An empty list passes even with a null URL, which is the first request.
        if (mediaList.size() > 0 && TextUtils.isEmpty(nextPageUrl))
            return;

        APIServiceInstagram.getInstance().fetchInstagramResentMedia(
                fetchListener, InstagramManager.getInstance(),
                30, nextPageUrl);
    }

    /**
     * Every callback that touches views or activity state does so inside getHandler().post.
     */
    private ApiInstagramFetchMedia.IOnApiInstagramFetchMedia fetchListener = new ApiInstagramFetchMedia.IOnApiInstagramFetchMedia() {
        @Override
        public void onAuthError() {
            // An auth failure drops the stored token and asks the user to reconnect.
            getHandler().post(() -> showReconnectDialog());
        }

        @Override
        public void onStartRequest() {
            getHandler().post(() -> {
                progressBar.setVisibility(View.VISIBLE);
                viewMoreButton.setVisibility(View.GONE);
            });
        }

        @Override
        public void onFailed(final ApiError error) {
            getHandler().post(() -> {
                progressBar.setVisibility(View.GONE);
                viewMoreButton.setVisibility(View.VISIBLE);
                DialogMessage dialogMessage = new DialogMessage(error);
                DialogManager.getInstance().showAlert(InstagramGalleryActivity.this, dialogMessage);
            });
        }

        @Override
        public void onSuccess(final RecentMedia media) {
            if (media != null && media.getData() != null) {
                final List<MediaModel> data = media.getData();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        // The removal happens in place, and i-- makes the item that moved into
                        // slot i get checked too. Example: with [image, video, video, image],
                        // removing index 1 steps i back to 0, and the next pass checks the second
                        // video, which is now at index 1.
                        if (!data.get(i).getType().equals("image")) {
                            data.remove(i);
                            i--;
                        }
                    }
                }

                final String nextUrl;
                // A response without pagination yields a null next URL, which ends the paging in
                // fetchMedia and in the check below.
                if (media.getPagination() == null) {
                    nextUrl = null;
                } else {
                    nextUrl = media.getPagination().getNext_url();
                }

                getHandler().post(() -> {
                    mediaList.addAll(data);
                    nextPageUrl = nextUrl;
                    progressBar.setVisibility(View.GONE);
                    // The list and nextPageUrl are updated on the main thread here, after the
                    // post.
                    updateGallery();
                    // keeps loading until a full page is collected
                    if (mediaList.size() < 30 && !TextUtils.isEmpty(nextPageUrl)) {
                        // Example: the first page filters down to 20 images and has a next URL, so
                        // another fetch starts. After the second page 38 items are held, the loop
                        // stops, and View more is shown if a next URL remains.
                        fetchMedia();
                    } else if (!TextUtils.isEmpty(nextPageUrl)) {
                        viewMoreButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    };

    final void showReconnectDialog() {
        // The token is cleared before the dialog; pressing OK only closes the gallery.
        InstagramManager.getInstance().resetAccessToken();

        DialogMessage dialogMessage = new DialogMessage(App.getAppContext().getString(R.string.instagram_reconnect));
        DialogManager.getInstance().showConfirm(this, dialogMessage, getString(R.string.ok),
                () -> finish());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // For either code, a denial shows the matching not-granted dialog. A grant re-runs
        // returnImageResult, which checks both permissions again and asks for the next missing one
        // or sets the result.
        switch (requestCode) {
            case 113:
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.showPermissionDialog(this,
                            getString(R.string.permission_write_not_granted), null).show();
                } else {
                    returnImageResult();
                }
                break;

            case 112:
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.showPermissionDialog(this,
                            getString(R.string.permission_camera_not_granted), null).show();
                } else {
                    returnImageResult();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
