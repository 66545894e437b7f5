package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.activity.InstagramGalleryActivity;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.additions.instagram.InstagramManager;
import com.ixnelio.additions.instagram.widgets.IGProfileGallery;
import com.ixnelio.additions.instagram.widgets.IGProfileGalleryDialog;
import com.ixnelio.fragment.photo.ImageProcessFragment;
import com.ixnelio.fragment.photo.PhotoActivity;
import com.ixnelio.fragment.profile.SelfProfileFragment;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Instagram on the own profile: connecting (OAuth against the local server) fills the profile's
 * thumbnail strip, a thumbnail opens the full-screen gallery, disconnecting drops the token, a
 * token the server no longer knows asks to reconnect; the Instagram gallery picker hands a photo
 * to the photo capture screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InstagramTest {

    MainActivity mActivity;
    View mProfile;

    void openProfile(int menuItem) {
        SelfProfileFragment profile = OwnProfileTest.open(menuItem);
        mActivity = (MainActivity) profile.getActivity();
        mProfile = profile.getView();
    }

    static void connect(View widget) {
        widget.findViewById(R.id.connectToInstagram).performClick();
        TestApp.waitUntil("the Instagram token", () -> InstagramManager.getInstance().hasAccessToken());
    }

    @Test
    public void connectedStripOpensTheGalleryAndDisconnects() {
        openProfile(R.id.menu_header);
        View strip = mProfile.findViewById(R.id.instagramWidgetConnectView);
        connect(strip);
        RecyclerView thumbs = strip.findViewById(R.id.thumb_gallery);
        TestApp.waitUntil("the thumbnails", () -> thumbs.getChildCount() > 0);
        assertEquals("@" + InstagramManager.getInstance().getUserName(),
                ((TextView) strip.findViewById(R.id.user_name)).getText().toString());

        thumbs.getChildAt(1).findViewById(R.id.bottom_thumb).performClick();
        TestApp.idle(100);
        IGProfileGalleryDialog gallery = (IGProfileGalleryDialog) ShadowDialog.getLatestDialog();
        ViewPager pages = gallery.findViewById(R.id.pager);
        assertEquals(3, pages.getCurrentItem());
        assertEquals(IGProfileGallery.ITEMS_PER_PAGE, pages.getAdapter().getCount());
        gallery.dismiss();

        strip.findViewById(R.id.disConnectToInstagram).performClick();
        TestApp.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        assertFalse(InstagramManager.getInstance().hasAccessToken());
        assertEquals(View.VISIBLE, strip.findViewById(R.id.connectToInstagram).getVisibility());
        assertEquals(View.GONE, strip.findViewById(R.id.gallery_wrap).getVisibility());
    }

    @Test
    public void tokenTheServerNoLongerKnowsAsksToReconnect() {
        TestApp.signIn();
        PrefsHelper.putString("PREFS_INSTAGRAM_ACCESS_TOKEN", "1.expired");
        PrefsHelper.putString("PREFS_INSTAGRAM_USER_NAME", "someone");
        mActivity = TestApp.launch().get();
        mActivity.findViewById(R.id.menu_header).performClick();
        String reconnect = mActivity.getString(R.string.instagram_reconnect);
        TestApp.waitUntil("the reconnect alert", () -> TestApp.shownDialog(reconnect) != null);
        assertFalse(InstagramManager.getInstance().hasAccessToken());
    }

    @Test
    public void galleryPickerHandsAPhotoToTheCaptureScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openProfile(R.id.menu_edit_profile);
        connect(mProfile.findViewById(R.id.igEditProfileWidget));
        mProfile.findViewById(R.id.minor_photo1).performClick();
        TestApp.idle(100);
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getChildAt(0), 0, 0);
        Intent camera = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        PhotoActivity capture = Robolectric.buildActivity(PhotoActivity.class, camera).setup().get();

        capture.findViewById(R.id.capture_instagram).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(1032, picker.requestCode);
        InstagramGalleryActivity instagram = Robolectric.buildActivity(InstagramGalleryActivity.class, picker.intent).setup().get();
        RecyclerView grid = instagram.findViewById(R.id.images_list);
        TestApp.waitUntil("the Instagram photos", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        assertTrue(instagram.isFinishing());
        shadowOf(capture).receiveResult(picker.intent, shadowOf(instagram).getResultCode(), shadowOf(instagram).getResultIntent());
        TestApp.waitUntil("the editor", () -> capture.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof ImageProcessFragment);
        Bitmap picked = capture.getSupportFragmentManager().findFragmentById(R.id.container).getArguments().getParcelable("bitmap0");
        assertEquals(640, picked.getWidth());
    }
}
