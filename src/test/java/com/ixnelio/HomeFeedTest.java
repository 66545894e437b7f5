package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnelio.activity.MainActivity;
import com.ixnelio.activity.ShareActivity;
import com.ixnelio.adapter.feeds.FeedMatchAdapter;
import com.ixnelio.adapter.feeds.holder.card.ProfileHolder;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.location.ProfileItem;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.NearbyUsersResponse;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.data.profile2.ProfileFetchRequest;
import com.ixnelio.data.request.NearbyUsersRequest;
import com.ixnelio.data.request.account.AccountActivationRequest;
import com.ixnelio.fragment.home.homefeed.FeedMatchesFragment;
import com.ixnelio.fragment.home.homefeed.HomeIncognitoFragment;
import com.ixnelio.fragment.message.ChatFragment;
import com.ixnelio.fragment.profile.SimpleProfileUser;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.services.SwipeAdvertisingService;
import com.ixnelio.testing.QuietNetworkPlugin;
import com.ixnelio.testing.TestApp;
import com.ixnelio.ui.UiManager;
import com.ixnelio.widget.SwipeTutorialDialog;
import com.ixnelio.widget.lastlikes.LikeBoxDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The home feed, run from the app's start against the local server: nearby people, votes by swipe
 * and button, the match box, rewind, a profile opened from a card, the incognito home, the ad
 * stand-in, and invite links.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private static final double BERLIN_LAT = 52.5200;
    private static final double BERLIN_LNG = 13.4050;

    // ---- the tests

    @Test
    public void feedShowsTheNearbyPeopleTheServerFinds() {
        MainActivity activity = startFeed(0, BERLIN_LAT, BERLIN_LNG);
        int wanted = UserSession.getInstance().getProfile().getGender() == 1 ? 2 : 1;
        List<DbProfile> cards = cards(activity);
        List<Long> found = serverNearby();
        assertEquals(found, ids(cards));
        for (DbProfile card : cards) {
            assertEquals(card.getFirstName(), wanted, card.getGender());
        }
        View top = card(activity, 0).itemView;
        assertEquals(cards.get(0).getDisplayNameWithAge(), ((TextView) top.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertEquals(View.GONE, feedView(activity, R.id.feed_empty).getVisibility());
    }

    @Test
    public void anEmptyAnswerShowsTheEmptyState() {
        // nobody lives on this Arctic island
        MainActivity activity = start(0, 78.2232, 15.6267);
        TestApp.waitUntil("the empty state", () -> feedView(activity, R.id.feed_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals(View.GONE, feedView(activity, R.id.feed_loading).getVisibility());
        assertTrue(serverNearby().isEmpty());
    }

    @Test
    public void swipesVoteAfterTheirTutorialsAndAMutualLikeOpensTheChat() {
        // at the liker's door, so that the other tests' users around Berlin don't push them off
        // the server's first page
        signIn(0);
        boolean mia = liker().equals("Mia");
        locate(BERLIN_LAT + (mia ? 0.6 : -0.9) / 111.0,
                BERLIN_LNG + (mia ? 0.5 : 1.2) / (111.0 * Math.cos(Math.toRadians(BERLIN_LAT))));
        MainActivity activity = TestApp.launch().get();
        waitForCards(activity);
        DbProfile other = first(cards(activity), false);
        DbProfile liker = first(cards(activity), true);

        swipe(activity, other, false);
        confirm(tutorial(R.string.swipe_tutorial_dislike_title, other.getFirstName()));
        TestApp.waitUntil("the dislike", () -> !serverNearby().contains(other.getProfileId()));
        assertFalse(ids(cards(activity)).contains(other.getProfileId()));

        swipe(activity, liker, true);
        confirm(tutorial(R.string.swipe_tutorial_like_title, liker.getFirstName()));
        LikeBoxDialog likeBox = (LikeBoxDialog) waitForDialog(LikeBoxDialog.class);
        assertEquals(activity.getString(R.string.like_box_text, liker.getFirstName()), message(likeBox));
        assertFalse(serverNearby().contains(liker.getProfileId()));

        likeBox.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitUntil("the chat", () -> fragment(activity, "TAF_DIALOG_FRAGMENT") instanceof ChatFragment);
        String conversationId = fragment(activity, "TAF_DIALOG_FRAGMENT").getArguments().getString("CONVERSATION_ID");
        assertEquals(liker.getProfileId(), DatabaseManager.getInstance().getConversation(conversationId).getProfileId());
        // back closes the chat; the action bar's button opens the matches list
        activity.onBackPressed();
        activity.findViewById(R.id.btn_conversations).performClick();
        View matches = UiManager.getInstance().getConversationsFragment().getView();
        TestApp.waitUntil("the match in the matches list", () -> texts(matches).contains(liker.getFirstName()));

        // each tutorial shows once: the next swipe votes at once
        DbProfile next = first(cards(activity), false);
        swipe(activity, next, false);
        TestApp.waitUntil("the second dislike", () -> !ids(cards(activity)).contains(next.getProfileId()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SwipeTutorialDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCardButtonsVote() {
        MainActivity activity = startFeed(0, BERLIN_LAT, BERLIN_LNG);
        List<DbProfile> others = new ArrayList<>();
        for (DbProfile p : cards(activity)) {
            if (!p.getFirstName().equals(liker())) {
                others.add(p);
            }
        }
        DbProfile disliked = others.get(0);
        DbProfile liked = others.get(1);
        click(activity, disliked, R.id.btnUnlike);
        TestApp.waitUntil("the dislike", () -> !ids(cards(activity)).contains(disliked.getProfileId()));
        click(activity, liked, R.id.btnLike);
        TestApp.waitUntil("the like", () -> !ids(cards(activity)).contains(liked.getProfileId()));
        List<Long> found = serverNearby();
        assertFalse(found.contains(disliked.getProfileId()));
        assertFalse(found.contains(liked.getProfileId()));
        // a like that the other never gave makes no match
        TestApp.idle(500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof LikeBoxDialog);
    }

    @Test
    public void rewindBringsTheLastDislikeBack() {
        MainActivity activity = startFeed(1, BERLIN_LAT, BERLIN_LNG);
        List<Long> before = ids(cards(activity));
        assertEquals(View.VISIBLE, feedView(activity, R.id.like_dislike_panel).getVisibility());
        feedView(activity, R.id.btn_feed_dislike).performClick();
        TestApp.waitUntil("the dislike", () -> !ids(cards(activity)).contains(before.get(0)));
        TestApp.waitUntil("the vote on the server", () -> !serverNearby().contains(before.get(0)));
        // no ad is loaded (the ad stand-in loads none), so the rewind restores at once
        assertNull(App.getInstance().undoAd);
        feedView(activity, R.id.btn_feed_center).performClick();
        TestApp.idle(100);
        assertEquals(before, ids(cards(activity)));
        assertEquals(before.get(0), (Long) ((FeedMatchAdapter) list(activity).getAdapter()).getItems().get(0).getProfile().getProfileId());
    }

    @Test
    public void aProfileOpenedFromACardVotesOnThatCard() {
        MainActivity activity = startFeed(0, BERLIN_LAT, BERLIN_LNG);
        DbProfile shown = first(cards(activity), false);
        click(activity, shown, R.id.photo);
        TestApp.waitUntil("the profile", () -> potentialMatch(activity) != null && potentialMatch(activity).getView() != null);
        View profile = potentialMatch(activity).getView();
        assertTrue(texts(profile).toString(), texts(profile).stream().anyMatch(t -> t.contains(shown.getFirstName())));
        profile.findViewById(R.id.btnLike).performClick();
        TestApp.waitUntil("the like", () -> !ids(cards(activity)).contains(shown.getProfileId()));
        assertNull(potentialMatch(activity));
        assertFalse(serverNearby().contains(shown.getProfileId()));
    }

    @Test
    public void aHiddenProfileSeesTheIncognitoHomeAndCanBecomeVisible() {
        signIn(0);
        locate(BERLIN_LAT, BERLIN_LNG);
        long id = UserSession.getInstance().getAuth().getProfileId();
        setActive(id, false);
        // the first start refreshes the stored profile from the server, the next one shows it hidden
        ActivityController<MainActivity> first = TestApp.launch();
        TestApp.waitUntil("the profile refresh", () -> !UserSession.getInstance().getProfile().isShown());
        // the feed this start loads is in before the screen closes (a feed that comes later ends the app)
        waitForCalls();
        first.pause().stop().destroy();
        MainActivity activity = TestApp.launch().get();
        // this start refreshes the stored profile too; its answer comes in before the tap, not after it
        waitForCalls();
        assertTrue(fragment(activity, "TAF_FRAGMENT_HOME") instanceof HomeIncognitoFragment);

        fragment(activity, "TAF_FRAGMENT_HOME").getView().findViewById(R.id.btn_visible).performClick();
        TestApp.waitUntil("the feed", () -> fragment(activity, "TAF_FRAGMENT_HOME") instanceof FeedMatchesFragment);
        assertTrue(UserSession.getInstance().getProfile().isShown());
        assertTrue(serverProfile(id).isShown());
        TestApp.waitUntil("the cards", () -> !cards(activity).isEmpty());
    }

    @Test
    public void theAdStandInLoadsNoAdAndTheFeedGoesOn() {
        MainActivity activity = startFeed(1, BERLIN_LAT, BERLIN_LNG);
        FeedMatchAdapter adapter = (FeedMatchAdapter) list(activity).getAdapter();
        assertEquals(adapter, activity.getFeedsAdapter());
        Intent started = TestApp.nextStartedService(SwipeAdvertisingService.class);
        assertNotNull("the ad service was not started", started);
        // the device id that the service hashes for its test-device id
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b1c3d4e6a7b8c");
        Robolectric.buildService(SwipeAdvertisingService.class, started).create().startCommand(0, 1);
        TestApp.idle(1500);
        assertTrue(adapter.getConfig().isEmpty());
        assertNull(App.getInstance().undoAd);
        DbProfile top = cards(activity).get(0);
        feedView(activity, R.id.btn_feed_dislike).performClick();
        TestApp.waitUntil("the dislike", () -> !ids(cards(activity)).contains(top.getProfileId()));
        assertFalse(serverNearby().contains(top.getProfileId()));
    }

    @Test
    public void aSharedProfileLinkOpensThatProfileToVoteOn() {
        MainActivity activity = startFeed(0, BERLIN_LAT, BERLIN_LNG);
        DbProfile shared = first(cards(activity), false);
        click(activity, shared, R.id.photo);
        TestApp.waitUntil("the profile", () -> potentialMatch(activity) != null && potentialMatch(activity).getView() != null);
        potentialMatch(activity).getView().findViewById(R.id.img_icn_share).performClick();
        TestApp.idle(100);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.indexOf("https://")).split("\\s")[0];
        assertTrue(link, Uri.parse(link).getQueryParameter("link").endsWith("mProfileID=" + shared.getProfileId()));

        // the user closes the profile and leaves the app; the link opens it: that profile shows,
        // with like and dislike
        activity.onBackPressed();
        TestApp.idle(100);
        sController.pause().stop().destroy();
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        MainActivity invited = opened.get();
        TestApp.waitUntil("the invited profile", () -> potentialMatch(invited) != null && potentialMatch(invited).getView() != null);
        View profile = potentialMatch(invited).getView();
        assertTrue(texts(profile).toString(), texts(profile).stream().anyMatch(t -> t.contains(shared.getFirstName())));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnLike).getVisibility());
        profile.findViewById(R.id.btnDisLike).performClick();
        TestApp.waitUntil("the dislike", () -> !serverNearby().contains(shared.getProfileId()));
        TestApp.waitUntil("the profile closing", () -> potentialMatch(invited) == null);
    }

    @Test
    public void aProfileLinkWithAParameterAfterTheIdOpensThatProfile() {
        MainActivity activity = startFeed(0, BERLIN_LAT, BERLIN_LNG);
        DbProfile shared = first(cards(activity), false);
        sController.pause().stop().destroy();
        Uri link = Uri.parse("http://www.profile-share.example?mProfileID=" + shared.getProfileId() + "&utm_source=mail");
        MainActivity invited = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        TestApp.waitUntil("the invited profile", () -> potentialMatch(invited) != null && potentialMatch(invited).getView() != null);
        View profile = potentialMatch(invited).getView();
        assertTrue(texts(profile).toString(), texts(profile).stream().anyMatch(t -> t.contains(shared.getFirstName())));
    }

    @Test
    public void aManSeesTheShareCardAfterFortyPeopleAndItOpensTheShareScreen() throws IOException {
        // 45 women around Madrid, where no other test's people live
        for (int i = 0; i < 45; i++) {
            ServerCall.Person woman = new ServerCall.Person();
            ServerCall.call("PATCH", "/api/v1/profiles/profile/" + woman.profileId, "{\"gender\":2}", woman.token);
            ServerCall.call("POST", "/api/v1/context/user_location", "{\"latitude\":40.4168,\"longitude\":-3.7038}", woman.token);
        }
        // the first start learns that moments are available here, the next one builds the feed with the card
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        start(1, 40.4168, -3.7038);
        TestApp.waitUntil("moments available", MomentsHelper::isMomentsAvailable);
        waitForCalls();
        sController.pause().stop().destroy();
        MainActivity activity = TestApp.launch().get();
        waitForCards(activity);
        List<ProfileItem> items = ((FeedMatchAdapter) list(activity).getAdapter()).getItems();
        assertTrue("no share card among " + items.size() + " rows", shareIndex(items) < items.size());
        // an ad row that loads no ad leaves the list once it is shown, so the card is looked up again
        RecyclerView.ViewHolder[] shareCard = new RecyclerView.ViewHolder[1];
        TestApp.waitUntil("the share card", () -> (shareCard[0] = card(activity, shareIndex(items))) != null
                && shareCard[0].itemView.findViewById(R.id.goToShareButton) != null);
        shareCard[0].itemView.findViewById(R.id.goToShareButton).performClick();
        TestApp.idle(100);
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the user, the location, the feed

    /** Signs in a new user; gender 1 or 2 signs in until the server made one of that gender. */
    private static void signIn(int gender) {
        TestApp.signIn();
        for (int i = 0; gender != 0 && UserSession.getInstance().getProfile().getGender() != gender; i++) {
            assertTrue("no user of gender " + gender, i < 8);
            TestApp.signIn();
        }
    }

    private static void locate(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        sLatitude = latitude;
        sLongitude = longitude;
    }

    private static ActivityController<MainActivity> sController;
    private static double sLatitude;
    private static double sLongitude;

    private static MainActivity start(int gender, double latitude, double longitude) {
        signIn(gender);
        locate(latitude, longitude);
        sController = TestApp.launch();
        return sController.get();
    }

    private static MainActivity startFeed(int gender, double latitude, double longitude) {
        MainActivity activity = start(gender, latitude, longitude);
        waitForCards(activity);
        return activity;
    }

    /** Until no HTTP call of the app is running, so that what the calls answer is in. */
    private static void waitForCalls() {
        TestApp.waitUntil("the calls", () -> !QuietNetworkPlugin.callRunning());
    }

    private static void waitForCards(MainActivity activity) {
        TestApp.waitUntil("the feed", () -> !cards(activity).isEmpty() && card(activity, 0) != null);
    }

    /** The server's seeded person (Mia or Lukas) who likes every new account, of the gender the user looks for. */
    private static String liker() {
        return UserSession.getInstance().getProfile().getGender() == 1 ? "Mia" : "Lukas";
    }

    private static DbProfile first(List<DbProfile> cards, boolean theLiker) {
        for (DbProfile p : cards) {
            if (p.getFirstName().equals(liker()) == theLiker) {
                return p;
            }
        }
        throw new AssertionError("no such card in " + names(cards));
    }

    private static Fragment fragment(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static SimpleProfileUser potentialMatch(MainActivity activity) {
        return (SimpleProfileUser) fragment(activity, "TAF_FRAGMENT_SHOW_POTENTIAL_MATCH_PROFILE");
    }

    private static View feedView(MainActivity activity, int id) {
        return fragment(activity, "TAF_FRAGMENT_HOME").getView().findViewById(id);
    }

    private static RecyclerView list(MainActivity activity) {
        return (RecyclerView) feedView(activity, R.id.feed_matches_list);
    }

    private static List<DbProfile> cards(MainActivity activity) {
        List<DbProfile> cards = new ArrayList<>();
        Fragment feed = fragment(activity, "TAF_FRAGMENT_HOME");
        if (feed instanceof FeedMatchesFragment && feed.getView() != null) {
            for (ProfileItem item : ((FeedMatchAdapter) list(activity).getAdapter()).getItems()) {
                if (item.getProfile() != null) {
                    cards.add(item.getProfile());
                }
            }
        }
        return cards;
    }

    private static List<Long> ids(List<DbProfile> cards) {
        List<Long> ids = new ArrayList<>();
        for (DbProfile p : cards) {
            ids.add(p.getProfileId());
        }
        return ids;
    }

    private static List<String> names(List<DbProfile> cards) {
        List<String> names = new ArrayList<>();
        for (DbProfile p : cards) {
            names.add(p.getFirstName());
        }
        return names;
    }

    /** The card's view holder, the list scrolled to it as a user scrolls. */
    private static RecyclerView.ViewHolder card(MainActivity activity, int position) {
        RecyclerView list = list(activity);
        list.scrollToPosition(position);
        TestApp.idle(50);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static int shareIndex(List<ProfileItem> items) {
        int share = 0;
        while (share < items.size() && items.get(share).getType() != 3) {
            share++;
        }
        return share;
    }

    private static int position(MainActivity activity, DbProfile profile) {
        List<ProfileItem> items = ((FeedMatchAdapter) list(activity).getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getProfile() != null && items.get(i).getProfile().getProfileId() == profile.getProfileId()) {
                return i;
            }
        }
        throw new AssertionError(profile.getFirstName() + " is not in the feed");
    }

    private static void click(MainActivity activity, DbProfile profile, int viewId) {
        // the photo opens the profile once it has loaded
        TestApp.waitUntil("the photo", () -> ((ProfileHolder) card(activity, position(activity, profile))).isLoadingHidden());
        card(activity, position(activity, profile)).itemView.findViewById(viewId).performClick();
    }

    /** Drags the card sideways across most of the list, as a finger does. */
    private static void swipe(MainActivity activity, DbProfile profile, boolean right) {
        RecyclerView list = list(activity);
        View card = card(activity, position(activity, profile)).itemView;
        float y = card.getTop() + Math.min(card.getHeight(), list.getHeight() - card.getTop()) / 2f;
        float x = list.getWidth() / 2f;
        float step = (right ? 1 : -1) * list.getWidth() * 0.08f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            TestApp.idle(16);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + step * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + step * 10, y, 0));
    }

    // ---- dialogs and views

    private static Dialog waitForDialog(Class<?> type) {
        TestApp.waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static AlertDialog tutorial(int titleId, String name) {
        AlertDialog dialog = (AlertDialog) waitForDialog(SwipeTutorialDialog.class);
        Context context = dialog.getContext();
        assertEquals(context.getString(titleId), ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(message(dialog), message(dialog).contains(name));
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    // ---- the server, through the app's own calls

    /** The people the server finds around the user's location now, nearest first. */
    private static List<Long> serverNearby() {
        List<Long> ids = new ArrayList<>();
        boolean[] done = new boolean[1];
        ApiService.getInstance().findNearbyUsers((float) sLatitude, (float) sLongitude, new NearbyUsersRequest.NearbyUsersListener() {
            @Override
            public void onUsersLoaded(NearbyUsersResponse response) {
                for (DbProfile p : DbProfile.fromWrapperList(response.getNearbyUsers())) {
                    ids.add(p.getProfileId());
                }
                done[0] = true;
            }

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onFailed(ApiError error) {
                done[0] = true;
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
        TestApp.waitUntil("the nearby people", () -> done[0]);
        return ids;
    }

    private static DbProfile serverProfile(long id) {
        DbProfile[] profile = new DbProfile[1];
        ApiService.getInstance().fetchProfile(id, new ProfileFetchRequest.ProfileFetchListener() {
            @Override
            public void onSuccess(ProfileResponse2 response) {
                DbProfile p = new DbProfile();
                p.applyDetails(response);
                profile[0] = p;
            }

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onFailed(ApiError error) {
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
        TestApp.waitUntil("the profile", () -> profile[0] != null);
        return profile[0];
    }

    private static void setActive(long id, boolean active) {
        boolean[] done = new boolean[1];
        ApiService.getInstance().setAccountActive(id, active, new AccountActivationRequest.AccountActivationListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onFailed(ApiError error) {
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
        TestApp.waitUntil("the activation status", () -> done[0]);
    }
}
