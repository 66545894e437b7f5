package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.SnackbarContentLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.ixnelio.activity.FBImageChooseActivity;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.fragment.photo.CaptureFragment;
import com.ixnelio.fragment.photo.ImageProcessFragment;
import com.ixnelio.fragment.photo.PhotoActivity;
import com.ixnelio.fragment.profile.SelfProfileFragment;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Profile photos in the own profile's editor: a photo from the gallery, the camera or a Facebook
 * album goes through PhotoPicker, is uploaded into the first empty slot and saved with the
 * profile; a slot's photo can become the main photo or be removed; each change reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    MainActivity mActivity;
    View mEditor;
    Intent mCamera;

    /** A new user, the app launched and the profile editor opened from the left menu. */
    void openEditor(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        SelfProfileFragment profile = OwnProfileTest.open(R.id.menu_edit_profile);
        mActivity = (MainActivity) profile.getActivity();
        mEditor = profile.getView();
    }

    /** Taps the first empty slot and picks the source (0 camera, 1 gallery, 2 Facebook) in the chooser. */
    Intent pick(int source) {
        mEditor.findViewById(R.id.minor_photo1).performClick();
        TestApp.idle(100);
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getChildAt(source), source, source);
        return shadowOf(mActivity).getNextStartedActivityForResult().intent;
    }

    static long mainPhotoId() {
        return OwnProfileTest.serverProfile().getAsJsonObject("picture").get("photo_id").getAsLong();
    }

    static JsonArray serverPhotos() {
        return OwnProfileTest.serverProfile().getAsJsonArray("photos");
    }

    static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps the button of the newest alert (a saving progress dialog may have come after it). */
    static void answerDialog(int button) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()) {
                ((AlertDialog) dialogs.get(i)).getButton(button).performClick();
                return;
            }
        }
    }

    /** Waits until the profile the last change saved is stored on the device too. */
    static void waitForTheSave(String what, BooleanSupplier stored) {
        TestApp.waitUntil(what, stored);
        TestApp.idle(100);
    }

    @Test
    public void galleryPhotoIsUploadedThenMadeMainThenRemoved() {
        openEditor(Manifest.permission.READ_EXTERNAL_STORAGE);
        long facebookMain = mainPhotoId();
        Intent gallery = pick(1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(mActivity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        shadowOf(mActivity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        waitForTheSave("the upload", () -> UserSession.getInstance().getProfile().getPhotoList().size() == 1);
        assertEquals(1, serverPhotos().size());
        long uploaded = serverPhotos().get(0).getAsJsonObject().get("photo_id").getAsLong();

        mEditor.findViewById(R.id.minor_photo1).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForTheSave("the new main photo", () -> UserSession.getInstance().getProfile().toPictureInfo().getPhotoId() == uploaded);
        assertEquals(uploaded, mainPhotoId());
        assertEquals(facebookMain, serverPhotos().get(0).getAsJsonObject().get("photo_id").getAsLong());

        mEditor.findViewById(R.id.minor_photo1).findViewById(R.id.remove_view).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        TestApp.waitUntil("the removal", () -> serverPhotos().size() == 0);
        assertEquals(uploaded, mainPhotoId());
    }

    @Test
    public void facebookAlbumPhotoIsUploaded() {
        openEditor(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent chooser = pick(2);
        FBImageChooseActivity facebook = Robolectric.buildActivity(FBImageChooseActivity.class, chooser).setup().get();
        RecyclerView albums = facebook.findViewById(R.id.rvAlbumsList);
        TestApp.waitUntil("the albums", () -> albums.getChildCount() > 0);
        albums.getChildAt(0).performClick();
        TestApp.idle(100);
        RecyclerView photos = facebook.findViewById(R.id.rvPhotosList);
        TestApp.waitUntil("the album's photos", () -> photos.getChildCount() > 0);
        photos.getChildAt(0).performClick();
        TestApp.waitUntil("the picked photo", () -> facebook.isFinishing());
        ShadowActivity result = shadowOf(facebook);
        shadowOf(mActivity).receiveResult(chooser, result.getResultCode(), result.getResultIntent());
        TestApp.waitUntil("the upload", () -> serverPhotos().size() == 1);
    }

    /** The photo capture screen as the camera choice starts it, on a device with a back camera. */
    PhotoActivity openCaptureScreen() {
        openEditor(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mCamera = pick(0);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        return Robolectric.buildActivity(PhotoActivity.class, mCamera).setup().get();
    }

    static Fragment shown(PhotoActivity capture) {
        return capture.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void cameraShotIsEditedSentBackAndUploaded() {
        PhotoActivity capture = openCaptureScreen();
        ((CaptureFragment) shown(capture)).onPictureTaken(jpeg(), null);
        TestApp.waitUntil("the editor", () -> shown(capture) instanceof ImageProcessFragment);
        capture.findViewById(R.id.btnSend).performClick();
        TestApp.waitUntil("the edited photo", () -> capture.isFinishing());
        ShadowActivity result = shadowOf(capture);
        assertTrue(new File(result.getResultIntent().getStringExtra("ARG_CODE_SHARE")).isFile());
        shadowOf(mActivity).receiveResult(mCamera, result.getResultCode(), result.getResultIntent());
        TestApp.waitUntil("the upload", () -> serverPhotos().size() == 1);
    }

    @Test
    public void aPictureThatComesAfterTheCameraClosedIsDropped() {
        PhotoActivity capture = openCaptureScreen();
        CaptureFragment camera = (CaptureFragment) shown(capture);
        capture.getSupportFragmentManager().beginTransaction().remove(camera).commitNow();
        TestApp.forbidExit();
        try {
            camera.onPictureTaken(jpeg(), null);
        } finally {
            TestApp.allowExit();
        }
    }

    @Test
    public void captureScreenTakesAGalleryPhotoIntoTheEditor() {
        PhotoActivity capture = openCaptureScreen();
        capture.findViewById(R.id.capture_gallery).performClick();
        Intent gallery = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(capture.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        shadowOf(capture).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        TestApp.waitUntil("the editor", () -> shown(capture) instanceof ImageProcessFragment);
        assertEquals(64, ((Bitmap) shown(capture).getArguments().getParcelable("bitmap0")).getWidth());
    }

    /**
     * Answers the activity's next permission request as the system dialog would, and names the
     * permissions it asked for.
     */
    String[] answerPermissionRequest(boolean grant) {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(mActivity).getNextStartedActivityForResult();
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction()));
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(mActivity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return names;
    }

    @Test
    public void readPermissionIsAskedBeforeTheChooser() {
        openEditor();
        answerPermissionRequest(false);
        mEditor.findViewById(R.id.minor_photo1).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, answerPermissionRequest(false)[0]);
        TestApp.idle(100);
        snackbarAction(mEditor.getRootView()).performClick();
        Intent settings = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + mActivity.getPackageName(), settings.getDataString());

        mEditor.findViewById(R.id.minor_photo1).performClick();
        answerPermissionRequest(true);
        TestApp.idle(100);
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    /** The action button of the snackbar shown under the view. */
    static View snackbarAction(View view) {
        if (view instanceof SnackbarContentLayout) {
            return ((SnackbarContentLayout) view).getActionView();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = snackbarAction(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
