package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixnelio.activity.MainActivity;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.db.DbAuth;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.NearbyUsersResponse;
import com.ixnelio.data.request.NearbyUsersRequest;
import com.ixnelio.data.models.request.SessionRequest;
import com.ixnelio.data.models.response.ProfileLocation;
import com.ixnelio.data.vote.VoteRequest;
import com.ixnelio.data.models.response.VoteResponse;
import com.ixnelio.fragment.FaqFragment;
import com.ixnelio.fragment.SettingFragment;
import com.ixnelio.fragment.TermsFragment;
import com.ixnelio.fragment.home.homefeed.FeedMatchesFragment;
import com.ixnelio.fragment.home.homefeed.HomeIncognitoFragment;
import com.ixnelio.fragment.home.moments.FeedMomentsFragment;
import com.ixnelio.fragment.login.LoginFragment;
import com.ixnelio.fragment.profile.SelfProfileFragment;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start and the shell's navigation as a user meets them: what MainActivity shows at launch, the
 * side menus, back, and the terms screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAndNavigationTest {

    @After
    public void tearDown() {
        TestApp.allowExit();
    }

    @Test
    public void withoutSessionTheLoginScreenShowsReadably() {
        MainActivity activity = TestApp.launch().get();

        assertTrue(top(activity) instanceof LoginFragment);
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // the white sign-up and terms texts stand on the dark backdrop, not on nothing
        for (int id : new int[]{R.id.email_login, R.id.sstou}) {
            TextView text = (TextView) activity.findViewById(id);
            int[] at = new int[2];
            text.getLocationInWindow(at);
            assertEquals(Color.WHITE, text.getCurrentTextColor());
            assertEquals(Color.BLACK, shot.getPixel(at[0] + 1, at[1] + 1));
        }
    }

    @Test
    public void storedSessionShowsHomeAndRefreshesTheProfile() {
        TestApp.signIn();
        DbAuth auth = UserSession.getInstance().getAuth();
        DbProfile stored = DatabaseManager.getInstance().getProfile(auth.getProfileId());
        String name = stored.getFirstName();
        DatabaseManager.getInstance().saveProfile(stored.setFirstName("Stale"), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());

        MainActivity activity = TestApp.launch().get();

        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("TAF_FRAGMENT_HOME");
        assertTrue(home instanceof FeedMatchesFragment || home instanceof HomeIncognitoFragment);
        assertTrue(home.isVisible());
        TestApp.waitUntil("the profile from the server",
                () -> name.equals(DatabaseManager.getInstance().getProfile(auth.getProfileId()).getFirstName()));
    }

    @Test
    public void storedSessionWithoutItsProfileShowsLogin() {
        TestApp.signIn();
        DatabaseManager.getInstance().clearProfiles();

        MainActivity activity = TestApp.launch().get();

        assertTrue(top(activity) instanceof LoginFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TAF_FRAGMENT_HOME"));
    }

    @Test
    public void leftMenuItemsOpenTheirScreens() {
        TestApp.signIn();
        locateInBerlin();
        MainActivity activity = TestApp.launch().get();
        String name = UserSession.getInstance().getProfile().getFirstName();

        openLeftMenu(activity);
        assertEquals(name, ((TextView) activity.findViewById(R.id.menu_name)).getText().toString());

        click(activity, R.id.menu_header);
        SelfProfileFragment own = selfProfile(activity);
        assertNotNull(own);
        assertFalse(own.isEditMode());
        pressBack(activity);

        openLeftMenu(activity);
        click(activity, R.id.menu_edit_profile);
        assertTrue(selfProfile(activity).isEditMode());
        // back in edit mode saves the profile (the profile screens' job), so it is closed directly
        activity.getSupportFragmentManager().beginTransaction().remove(selfProfile(activity)).commitNow();

        openLeftMenu(activity);
        click(activity, R.id.menu_moments);
        assertTrue(top(activity) instanceof FeedMomentsFragment);

        openLeftMenu(activity);
        click(activity, R.id.menu_home);
        assertTrue(top(activity) instanceof FeedMatchesFragment || top(activity) instanceof HomeIncognitoFragment);

        openLeftMenu(activity);
        click(activity, R.id.menu_help);
        assertTrue(top(activity) instanceof FaqFragment);
        pressBack(activity);

        openLeftMenu(activity);
        click(activity, R.id.menu_settings);
        assertTrue(top(activity) instanceof SettingFragment);
    }

    @Test
    public void theOwnProfilePanelComesUnderTheClosedLeftMenuUntilItWasShownFiveTimes() {
        TestApp.signIn();
        locateInBerlin();
        MainActivity activity = TestApp.launch().get();
        DbProfile me = UserSession.getInstance().getProfile();

        openLeftMenu(activity);
        pressBack(activity);
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("TAF_FRAGMENT_SELF_PROFILE_LEFT");
        assertTrue(panel.isVisible());
        View view = panel.getView();
        assertEquals(me.getDisplayNameWithAge(), text(view, R.id.user_name) + " " + text(view, R.id.user_age));
        assertEquals(me.getHometown(), text(view, R.id.viewHometown));
        assertEquals(activity.getString(R.string.profile_label_edit_profile), text(view, R.id.tvEditProfileForLeftMenu));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tvEditProfileForLeftMenu).getVisibility());

        // each opening of the menu over the panel is a showing; the menu closed after the fifth takes it away for good
        for (int i = 0; i < 6; i++) {
            openLeftMenu(activity);
            pressBack(activity);
        }
        assertFalse(panel.isAdded());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TAF_FRAGMENT_SELF_PROFILE_LEFT"));
    }

    @Test
    public void rightMenuListsTheMatches() {
        TestApp.signIn();
        String match = makeMatch();
        MainActivity activity = TestApp.launch().get();

        click(activity, R.id.btn_conversations);

        assertTrue(activity.getSlidingMenu().isSecondaryMenuShowing());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.mathces_list);
        TestApp.waitUntil("the match in the list", () -> shows(list, match));
    }

    @Test
    public void backClosesOverlaysThenScreensThenLeaves() {
        TestApp.signIn();
        MainActivity activity = TestApp.launch().get();
        TestApp.forbidExit();
        openLeftMenu(activity);
        click(activity, R.id.menu_help);
        swipeMenuOpen(activity);
        click(activity, R.id.menu_header);

        pressBack(activity);
        assertNull(selfProfile(activity));
        assertTrue(top(activity) instanceof FaqFragment);
        swipeMenuOpen(activity);
        pressBack(activity);
        assertFalse(activity.getSlidingMenu().isMenuShowing());
        assertTrue(top(activity) instanceof FaqFragment);
        pressBack(activity);
        assertTrue(top(activity) instanceof FeedMatchesFragment || top(activity) instanceof HomeIncognitoFragment);
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsOpenFromLoginAndBackReturns() {
        MainActivity activity = TestApp.launch().get();

        click(activity, R.id.sstou);
        assertTrue(top(activity) instanceof TermsFragment);
        View bar = activity.findViewById(R.id.action_bar_container);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(activity.getString(R.string.terms_title),
                ((TextView) bar.findViewById(R.id.center_text)).getText().toString());
        pressBack(activity);
        assertTrue(top(activity) instanceof LoginFragment);

        click(activity, R.id.sstou);
        click(activity, R.id.back);
        assertTrue(top(activity) instanceof LoginFragment);
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(activity.isFinishing());
    }

    // ---- helpers

    private static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static SelfProfileFragment selfProfile(MainActivity activity) {
        return (SelfProfileFragment) activity.getSupportFragmentManager().findFragmentByTag("TAF_FRAGMENT_SELF_PROFILE");
    }

    /** Taps the own avatar in the feed's action bar. */
    private static void openLeftMenu(MainActivity activity) {
        click(activity, R.id.avatar);
        assertTrue(activity.getSlidingMenu().isMenuShowing());
    }

    /** Swipes from the left edge of the screen. */
    private static void swipeMenuOpen(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        int y = root.getHeight() / 2;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, y, 0));
        TestApp.idle(100);
        assertTrue(activity.getSlidingMenu().isMenuShowing());
    }

    /** The device knows where it is (Berlin, where the server's people live) and may tell the app. */
    private static void locateInBerlin() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static void click(MainActivity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        TestApp.idle(500);
    }

    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle(500);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean shows(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Likes Mia or Lukas (the seeded people who like every newcomer), which makes a match; returns the name. */
    private static String makeMatch() {
        NearbyUsersResponse[] nearby = new NearbyUsersResponse[1];
        ApiService.getInstance().findNearbyUsers(52.52f, 13.405f, new NearbyUsersRequest.NearbyUsersListener() {
            @Override
            public void onUsersLoaded(NearbyUsersResponse response) {
                nearby[0] = response;
            }

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onFailed(ApiError error) {
                throw new AssertionError("nearby: " + error);
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
        TestApp.waitUntil("the people nearby", () -> nearby[0] != null);
        DbProfile person = null;
        for (ProfileLocation near : nearby[0].getNearbyUsers()) {
            if (person == null && Arrays.asList("Mia", "Lukas").contains(near.toDbProfile().getFirstName())) {
                person = near.toDbProfile();
            }
        }
        boolean[] matched = new boolean[1];
        SessionRequest like = new SessionRequest().withProfileId(person.getProfileId()).withToken("upvote");
        ApiService.getInstance().vote(like, new VoteRequest.VoteListener() {
            @Override
            public void onSuccess(VoteResponse response) {
                throw new AssertionError("liked without a match");
            }

            @Override
            public void onSuccessMatch(VoteResponse match) {
                matched[0] = true;
            }

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onFailed(ApiError error) {
                throw new AssertionError("like: " + error);
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
        TestApp.waitUntil("the match", () -> matched[0]);
        return person.getFirstName();
    }
}
