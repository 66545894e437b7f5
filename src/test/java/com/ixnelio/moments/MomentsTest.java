package com.ixnelio.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.activity.MomentActivity;
import com.ixnelio.activity.MomentsPagerActivity;
import com.ixnelio.adapter.feeds.FeedAdapter2;
import com.ixnelio.data.models.location.ProfileBundle;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The nearby moments feed, as the moments tab of the home screen shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MomentsTest {
    /** Far from the server's seeded people, so the feed holds the moments the test posts. */
    static final double LAT = 64.1466;
    static final double LNG = -21.9426;

    /** Someone who has just posted that many moments here. */
    private static Server.Person posterOf(int moments) {
        Server.Person poster = Server.newPerson();
        for (int i = 0; i < moments; i++) {
            poster.post("moment " + i, LAT, LNG);
        }
        return poster;
    }

    static MainActivity signInAt(double lat, double lng) {
        TestApp.signIn();
        if (lat != 0 || lng != 0) {
            PrefsHelper.putString("PREF_LOCATION_STR_LAT", String.valueOf(lat));
            PrefsHelper.putString("PREF_LOCATION_STR_LON", String.valueOf(lng));
        }
        return TestApp.launch().get();
    }

    static RecyclerView openFeed(MainActivity main) {
        main.findViewById(R.id.tab_moments).performClick();
        TestApp.waitUntil("the moments", () -> main.findViewById(R.id.feeds_list) != null && loaded(
                (FeedAdapter2) ((RecyclerView) main.findViewById(R.id.feeds_list)).getAdapter()));
        return (RecyclerView) main.findViewById(R.id.feeds_list);
    }

    /** Rows, and none of them the loader row. */
    private static boolean loaded(FeedAdapter2 adapter) {
        for (ProfileBundle b : adapter.getItems()) {
            if (b.getType() == 10) {
                return false;
            }
        }
        return adapter.getItemCount() > 0;
    }

    static List<Long> ids(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        for (ProfileBundle b : ((FeedAdapter2) list.getAdapter()).getItems()) {
            if (b.getType() == 1) {
                ids.add(b.getPayload().getMomentId());
            }
        }
        return ids;
    }

    /** The moments the server's feed still offers the signed-in user here. */
    static String serverFeed() {
        return Server.call("GET", "/api/v1/moments?latitude=" + LAT + "&longitude=" + LNG + "&show_own=1&limit=500",
                UserSession.getInstance().getToken(), null).toString();
    }

    static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    /** The texts a view shows, one a line. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }

    @Test
    public void feedPagesVotesAndRefreshes() {
        Server.Person poster = posterOf(35);
        MainActivity main = signInAt(LAT, LNG);
        RecyclerView list = openFeed(main);
        assertEquals("a first page of 30", 30, ids(list).size());

        TestApp.waitUntil("older moments on scroll", () -> {
            list.scrollBy(0, 100);
            return ids(list).size() > 30;
        });

        list.scrollToPosition(0);
        TestApp.idle(100);
        long liked = ids(list).get(0);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnLike).performClick();
        TestApp.waitUntil("the like on the server", () -> poster.get("/api/v1/moments/" + liked).get("likes_count").getAsInt() == 1);
        TestApp.waitUntil("the liked card leaves", () -> ids(list).get(0) != liked);

        long disliked = ids(list).get(0);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnUnlike).performClick();
        TestApp.waitUntil("the dislike on the server", () -> !serverFeed().contains("\"moment_id\":" + disliked + ","));
        assertEquals(0, poster.get("/api/v1/moments/" + disliked).get("likes_count").getAsInt());

        poster.post("a newer moment", LAT, LNG);
        pull(main.findViewById(R.id.swipeContainer));
        TestApp.waitUntil("the refreshed feed", () -> ids(list).size() == 30 && ids(list).get(0) != disliked);
        assertFalse(ids(list).contains(liked));
        assertFalse(ids(list).contains(disliked));
    }

    @Test
    public void pagerLikesAndReportsAndHandsTheLikesBack() {
        Server.Person poster = posterOf(3);
        MainActivity main = signInAt(LAT, LNG);
        RecyclerView list = openFeed(main);
        long first = ids(list).get(0);
        long second = ids(list).get(1);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.card_block).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MomentsPagerActivity.class.getName(), started.getComponent().getClassName());
        MomentsPagerActivity pager = Robolectric.buildActivity(MomentsPagerActivity.class, started).setup().get();
        TestApp.idle(300);
        ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
        assertEquals(0, pages.getCurrentItem());

        page(pager, pages).findViewById(R.id.btnLike).performClick();
        TestApp.waitUntil("the like on the server", () -> poster.get("/api/v1/moments/" + first).get("likes_count").getAsInt() == 1);
        assertEquals("a like steps to the next moment", 1, pages.getCurrentItem());

        page(pager, pages).findViewById(R.id.button_option).performClick();
        page(pager, pages).findViewById(R.id.overlay_action_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm), text(confirm).contains(pager.getString(R.string.sure_report_moment)));
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitUntil("the report on the server", () -> !serverFeed().contains("\"moment_id\":" + second + ","));

        pager.onBackPressed();
        assertTrue(pager.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        TestApp.idle(100);
        assertFalse("the liked moment leaves the feed", ids(list).contains(first));
    }

    private static View page(MomentsPagerActivity pager, ViewPager pages) {
        return pager.fragment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pages.getCurrentItem()).getView();
    }

    @Test
    public void fullScreenMomentOfSomeoneElse() {
        Server.Person poster = Server.newPerson();
        long id = poster.post("full screen", LAT, LNG);
        String json = poster.get("/api/v1/moments/" + id).toString();
        signInAt(LAT, LNG);

        MomentActivity liked = fullScreen(json);
        liked.findViewById(R.id.btnLike).performClick();
        TestApp.waitUntil("the like result", liked::isFinishing);
        Intent result = shadowOf(liked).getResultIntent();
        assertTrue(result.getBooleanExtra("IS_LIKE", false));
        assertEquals(id, result.getLongExtra("MOMENT_ID", 0));

        MomentActivity disliked = fullScreen(json);
        disliked.findViewById(R.id.btnUnlike).performClick();
        TestApp.waitUntil("the dislike result", disliked::isFinishing);
        result = shadowOf(disliked).getResultIntent();
        assertFalse(result.getBooleanExtra("IS_LIKE", true));
        assertFalse(result.getBooleanExtra("IS_DELETED", true));
        assertEquals(id, result.getLongExtra("MOMENT_ID", 0));

        MomentActivity reported = fullScreen(json);
        reported.findViewById(R.id.button_option).performClick();
        reported.findViewById(R.id.overlay_action_button).performClick();
        TestApp.idle(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitUntil("the report on the server", () -> !serverFeed().contains("\"moment_id\":" + id + ","));
        assertFalse("a report is no delete", reported.isFinishing());
    }

    /** The full-screen moment as a chat's moment message opens it, with the vote buttons on. */
    private static MomentActivity fullScreen(String momentJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentActivity.class);
        intent.putExtra("ARGUMENT_MOMENT_ITEM", momentJson);
        intent.putExtra("IS_NEED_VOTES", true);
        intent.putExtra("ARGUMENT_IS_SELF_MOMENT", false);
        MomentActivity activity = Robolectric.buildActivity(MomentActivity.class, intent).setup().get();
        TestApp.idle(100);
        return activity;
    }

    @Test
    public void withoutLocationTheFeedShowsItsAlert() {
        MainActivity main = signInAt(0, 0);
        main.findViewById(R.id.tab_moments).performClick();
        TestApp.idle(500);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(text(alert), text(alert).contains(main.getString(R.string.can_not_get_location)));
    }
}
