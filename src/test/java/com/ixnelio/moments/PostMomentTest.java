package com.ixnelio.moments;

import static com.ixnelio.moments.MomentsTest.LAT;
import static com.ixnelio.moments.MomentsTest.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.activity.AddLocationActivity;
import com.ixnelio.activity.AddPeopleActivity;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.activity.ShareActivity;
import com.ixnelio.additions.imageEditor.ImageEditorActivity;
import com.ixnelio.additions.imageEditor.editor.CaptureFragment;
import com.ixnelio.additions.imageEditor.editor.GalleryFragment;
import com.ixnelio.additions.imageEditor.helpers.imageeditor.ImageEditorView;
import com.ixnelio.helper.UserSession;
import com.facebook.AccessToken;
import com.ixnelio.testing.TestApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Posting a moment from the moments feed's share button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostMomentTest {

    /** The device's pictures, as MediaStore lists them: one file. */
    static final class Gallery extends ContentProvider {
        private final File mPicture;

        Gallery(File picture) {
            mPicture = picture;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{mPicture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The share screen as the feed's share button opens it. */
    static ShareActivity openShare(MainActivity main) {
        main.findViewById(R.id.btn_share).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened.intent).setup().get();
        TestApp.idle(100);
        return share;
    }

    @Test
    public void aTextFromAPresetIsPostedAndShowsInTheFeed() {
        MainActivity main = MomentsTest.signInAt(LAT, LNG);
        RecyclerView feed = MomentsTest.openFeed(main);
        ShareActivity share = openShare(main);

        ViewGroup presets = (ViewGroup) share.findViewById(R.id.block_presets);
        presets.getChildAt(0).performClick();
        EditText text = (EditText) share.findViewById(R.id.etShareText);
        TestApp.waitUntil("the preset's text", () -> text.getText().length() > 0);
        String posted = text.getText().toString() + " " + System.nanoTime();
        text.setText(posted);
        share.findViewById(R.id.postBtn).performClick();
        TestApp.waitUntil("the post", share::isFinishing);
        assertEquals(share.getString(R.string.moment_created), ShadowToast.getTextOfLatestToast());
        JsonObject mine = new Server.Person(UserSession.getInstance().getToken(), 0).get("/api/v1/moments/my_moments");
        assertTrue(mine.toString(), mine.toString().contains(posted));

        shadowOf(main).receiveResult(share.getIntent(), Activity.RESULT_OK, null);
        TestApp.waitUntil("the moment in the feed", () -> MomentsTest.ids(feed).contains(
                mine.getAsJsonArray("data").get(0).getAsJsonObject().get("moment_id").getAsLong()));
    }

    @Test
    public void aPhotoFromTheGalleryGoesThroughTheEditorAndIsPosted() throws Exception {
        MainActivity main = MomentsTest.signInAt(LAT, LNG);
        File picture = new File(main.getExternalFilesDir(null), "gallery.png");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(40, 160, 90));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(picture));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        ShareActivity share = openShare(main);
        share.findViewById(R.id.photo_wrap).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(share).getNextStartedActivityForResult();
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, editing.intent).setup().get();
        TestApp.idle(100);
        TabLayout tabs = (TabLayout) editor.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        TestApp.idle(100);
        View galleryPage = galleryPage(editor);
        ImageEditorView crop = (ImageEditorView) galleryPage.findViewById(R.id.imageEditor);
        TestApp.waitUntil("the gallery's first picture", crop::isHasBitmap);
        galleryPage.findViewById(R.id.next).performClick();
        TestApp.waitUntil("the filters", () -> editor.findViewById(R.id.btnSend) != null);
        TestApp.idle(500);
        View screen = editor.getWindow().getDecorView();
        View photo = editor.findViewById(R.id.photo_wrapper);
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        float cx = at[0] + photo.getWidth() / 2f;
        float cy = at[1] + photo.getHeight() / 2f;

        // the next filter: a swipe from right to left, above the text line
        drag(screen, cx + photo.getWidth() / 3f, cy - 100, cx - photo.getWidth() / 3f, cy - 100);
        // a stroke across the photo
        editor.findViewById(R.id.btnDraw).performClick();
        TestApp.idle(50);
        drag(screen, at[0] + 20, cy - 40, at[0] + photo.getWidth() - 20, cy - 40);
        TestApp.idle(400);
        editor.findViewById(R.id.btnDrawSelected).performClick();
        // a text on it
        drag(screen, cx, at[1] + 100, cx, at[1] + 100);
        TestApp.idle(500);
        EditText words = (EditText) editor.findViewById(R.id.edit);
        words.setText("Hello");
        words.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.idle(500);
        int[] text = new int[2];
        words.getLocationInWindow(text);
        drag(screen, text[0] + words.getWidth() / 2f, text[1] + words.getHeight() / 2f, cx, at[1] + 60);
        TestApp.idle(100);
        editor.findViewById(R.id.btnSend).performClick();
        TestApp.waitUntil("the edited photo", editor::isFinishing);
        Intent edited = shadowOf(editor).getResultIntent();
        Bitmap result = BitmapFactory.decodeFile(edited.getStringExtra("ARG_CODE_SHARE"));
        int middle = result.getHeight() / 2;
        assertSepia(result.getPixel(result.getWidth() / 2, middle - 100));
        assertEquals(main.getResources().getColor(R.color.start_color) & 0xF0F0F0,
                result.getPixel(result.getWidth() / 2, middle - 40) & 0xF0F0F0);
        assertTrue("the white text", hasWhite(result));

        shadowOf(share).receiveResult(editing.intent, Activity.RESULT_OK, edited);
        TestApp.idle(100);
        assertEquals(View.VISIBLE, share.findViewById(R.id.camera_img_selected).getVisibility());
        share.findViewById(R.id.postBtn).performClick();
        TestApp.waitUntil("the post", share::isFinishing);
        JsonObject moment = new Server.Person(UserSession.getInstance().getToken(), 0).get("/api/v1/moments/my_moments")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        Bitmap uploaded;
        try (InputStream in = new URL(moment.get("image_link").getAsString()).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        assertSepia(uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2 - 100));
    }

    @Test
    public void aPlaceFromThePickerIsPostedWithTheMoment() {
        MainActivity main = MomentsTest.signInAt(52.52, 13.405);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5216);
        here.setLongitude(13.4097);
        here.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ShareActivity share = openShare(main);
        share.findViewById(R.id.lLocation).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(share).getNextStartedActivityForResult();
        AddLocationActivity picker = Robolectric.buildActivity(AddLocationActivity.class, picking.intent).setup().get();
        ListView places = (ListView) picker.findViewById(R.id.list_locations);
        TestApp.waitUntil("the places around", () -> places.getAdapter().getCount() > 0);
        assertTrue("the nearest first", row(places, 0).startsWith("Café Linde\n"));

        ((TextView) picker.findViewById(R.id.search_text)).setText("Museum");
        TestApp.waitUntil("the place searched for", () -> places.getAdapter().getCount() == 1
                && row(places, 0).startsWith("Museum der Farben\n"));
        places.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        JsonObject picked = JsonParser.parseString(shadowOf(picker).getResultIntent()
                .getStringExtra(AddLocationActivity.EXTRA_LOCATION)).getAsJsonObject();
        assertEquals("the place's types", "[\"66\"]", picked.getAsJsonObject("place").get("types").toString());
        shadowOf(share).receiveResult(picking.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Museum der Farben", ((TextView) share.findViewById(R.id.location_text)).getText().toString());

        ((EditText) share.findViewById(R.id.etShareText)).setText("At the museum");
        share.findViewById(R.id.postBtn).performClick();
        TestApp.waitUntil("the post", share::isFinishing);
        JsonObject moment = new Server.Person(UserSession.getInstance().getToken(), 0).get("/api/v1/moments/my_moments")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Museum der Farben", moment.getAsJsonObject("place").get("name").getAsString());
        assertEquals(52.5169, moment.get("latitude").getAsDouble(), 0.0001);
    }

    @Test
    public void peopleComeFromTheFacebookFriendsOfTheSameUser() {
        MainActivity main = MomentsTest.signInAt(LAT, LNG);
        AccessToken signedIn = AccessToken.getCurrentAccessToken();
        Set<String> withoutFriends = new HashSet<>(signedIn.getPermissions());
        withoutFriends.remove("user_friends");
        AccessToken.setCurrentAccessToken(new AccessToken(signedIn.getToken(), signedIn.getUserId(), withoutFriends));

        ShareActivity share = openShare(main);
        share.findViewById(R.id.lPeople).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestApp.waitUntil("the friends list", () -> {
            started[0] = shadowOf(share).getNextStartedActivityForResult();
            return started[0] != null && started[0].intent.getComponent() != null
                    && started[0].intent.getComponent().getClassName().equals(AddPeopleActivity.class.getName());
        });
        assertEquals("the same Facebook user", signedIn.getUserId(), AccessToken.getCurrentAccessToken().getUserId());
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends"));
        ShadowActivity.IntentForResult picking = started[0];
        AddPeopleActivity people = Robolectric.buildActivity(AddPeopleActivity.class, picking.intent).setup().get();
        ListView friends = (ListView) people.findViewById(R.id.list_people);
        TestApp.waitUntil("the friends", () -> friends.getAdapter().getCount() > 0);
        String first = row(friends, 0).split("\n")[0];
        friends.performItemClick(null, 0, 0);
        people.findViewById(R.id.btn_done).performClick();
        shadowOf(share).receiveResult(picking.intent, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        assertEquals(first, ((TextView) share.findViewById(R.id.count_peoples)).getText().toString());
    }

    private static String row(ListView list, int position) {
        return MomentsTest.text(list.getAdapter().getView(position, null, list));
    }

    /** The device's camera: the picture it takes is a real JPEG (Robolectric's camera hands over no bytes). */
    @Implements(Camera.class)
    public static class CameraWithPicture extends ShadowCamera {
        @RealObject
        private Camera mCamera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.rgb(200, 60, 60));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            shot.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            jpeg.onPictureTaken(bytes.toByteArray(), mCamera);
        }
    }

    @Test
    @Config(shadows = CameraWithPicture.class)
    public void aPhotoFromTheCameraGoesThroughTheEditor() {
        MainActivity main = MomentsTest.signInAt(LAT, LNG);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShareActivity share = openShare(main);
        share.findViewById(R.id.photo_wrap).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(share).getNextStartedActivityForResult();
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, editing.intent).setup().get();
        TestApp.idle(100);
        Fragment capture = editor.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().get(0);
        View camera = capture.getView();
        SurfaceView preview = (SurfaceView) camera.findViewWithTag("camera_preview");
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        camera.findViewWithTag("capture_image_button").performClick();
        TestApp.waitUntil("the filters", () -> editor.findViewById(R.id.btnSend) != null);
        TestApp.idle(500);
        editor.findViewById(R.id.btnSend).performClick();
        TestApp.waitUntil("the edited photo", editor::isFinishing);
        Bitmap result = BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getStringExtra("ARG_CODE_SHARE"));
        int pixel = result.getPixel(result.getWidth() / 2, result.getHeight() / 4);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 150 && Color.green(pixel) < 100);

        // a picture that comes after the camera left the editor is dropped
        capture.getFragmentManager().beginTransaction().remove(capture).commitNowAllowingStateLoss();
        TestApp.forbidExit();
        try {
            ((CaptureFragment) capture).onPictureTaken(new byte[0], null);
        } finally {
            TestApp.allowExit();
        }
    }

    /** The sepia filter's brown, not the picture's green. */
    private static void assertSepia(int pixel) {
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > Color.green(pixel) && Color.green(pixel) > Color.blue(pixel));
    }

    private static boolean hasWhite(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if (Color.red(p) > 240 && Color.green(p) > 240 && Color.blue(p) > 240) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void drag(View screen, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static View galleryPage(ImageEditorActivity editor) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof GalleryFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no gallery page");
    }
}
