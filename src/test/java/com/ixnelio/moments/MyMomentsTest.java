package com.ixnelio.moments;

import static com.ixnelio.moments.MomentsTest.LAT;
import static com.ixnelio.moments.MomentsTest.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.activity.ChatActivity;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.activity.MomentActivity;
import com.ixnelio.activity.SelfMomentsActivity;
import com.ixnelio.adapter.feeds.FeedAdapter;
import com.ixnelio.data.models.location.ProfileBundle;
import com.ixnelio.helper.UserSession;
import com.ixnelio.testing.TestApp;
import com.ixnelio.ui.UiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** My moments, opened from the moments feed's header: like counts, who liked them, and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MyMomentsTest {

    @Test
    public void myMomentsShowTheirLikesOpenChatsAndDelete() {
        MainActivity main = MomentsTest.signInAt(LAT, LNG);
        Server.Person me = new Server.Person(UserSession.getInstance().getToken(),
                UserSession.getInstance().getAuth().getProfileId());
        long words = me.post("just words", "", LAT, LNG);
        long photo = me.post("with a photo", LAT, LNG);
        Server.Person fan = Server.newPerson();
        fan.like(me.profileId);
        fan.like(words);
        Server.Person other = Server.newPerson();
        other.like(words);
        other.like(photo);

        RecyclerView feed = MomentsTest.openFeed(main);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_feeds).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<SelfMomentsActivity> screen = Robolectric.buildActivity(SelfMomentsActivity.class, opened.intent).setup();
        SelfMomentsActivity mine = screen.get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.feeds_list);
        TestApp.waitUntil("my moments", () -> rows(list) == 2);
        assertEquals("3", ((TextView) mine.findViewById(R.id.count_moments)).getText().toString());
        assertEquals("2", ((TextView) row(list, words).findViewById(R.id.countLikes)).getText().toString());
        assertEquals("1", ((TextView) row(list, photo).findViewById(R.id.countLikes)).getText().toString());

        // all who liked: liking the fan back makes a match, whose chat opens
        mine.findViewById(R.id.count_moments).performClick();
        ListView likers = likers();
        TestApp.waitUntil("the two who liked", () -> likers.getAdapter().getCount() == 2);
        View fanRow = rowOf(likers, fan);
        fanRow.findViewWithTag("button_like").performClick();
        TestApp.waitUntil("the match", () -> rowOf(likers, fan).findViewWithTag("button_chat").getVisibility() == View.VISIBLE);
        rowOf(likers, fan).findViewWithTag("button_chat").performClick();
        Intent chat = shadowOf(mine).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        String conversation = fan.get("/api/v1/conversations/fetch").getAsJsonArray("conversations").get(0)
                .getAsJsonObject().get("conversation_id").getAsString();
        assertEquals(conversation, chat.getStringExtra("CONVERSATION_ID"));

        // who liked one moment
        row(list, photo).findViewById(R.id.wrap_count_likes).performClick();
        ListView photoLikers = likers();
        TestApp.waitUntil("the one who liked the photo", () -> photoLikers.getAdapter().getCount() == 1);
        assertTrue(rowOf(photoLikers, other) != null);
        ShadowDialog.getLatestDialog().dismiss();

        // delete from the list
        row(list, words).findViewById(R.id.button_option).performClick();
        assertEquals(mine.getString(R.string.delete_moment),
                ((TextView) mine.findViewById(R.id.overlay_action_button)).getText().toString());
        mine.findViewById(R.id.overlay_action_button).performClick();
        TestApp.waitUntil("the deleted row", () -> rows(list) == 1);
        assertFalse(me.get("/api/v1/moments/my_moments").toString().contains("\"moment_id\":" + words + ","));

        // delete from the full screen
        row(list, photo).findViewById(R.id.card_block).performClick();
        ShadowActivity.IntentForResult full = shadowOf(mine).getNextStartedActivityForResult();
        assertTrue(full.intent.getBooleanExtra("ARGUMENT_IS_SELF_MOMENT", false));
        screen.pause().stop();
        MomentActivity moment = Robolectric.buildActivity(MomentActivity.class, full.intent).setup().get();
        moment.findViewById(R.id.button_option).performClick();
        moment.findViewById(R.id.overlay_action_button).performClick();
        TestApp.waitUntil("the full screen closes", moment::isFinishing);
        assertTrue(shadowOf(moment).getResultIntent().getBooleanExtra("IS_DELETED", false));
        shadowOf(mine).receiveResult(full.intent, Activity.RESULT_OK, shadowOf(moment).getResultIntent());
        screen.restart().resume();
        TestApp.waitUntil("no moments left", () -> rows(list) == 0);
        assertFalse(me.get("/api/v1/moments/my_moments").toString().contains("\"moment_id\":" + photo + ","));
    }

    @Test
    public void withoutLocationMyMomentsShowTheAlert() {
        MainActivity main = MomentsTest.signInAt(0, 0);
        UiManager.getInstance().openSelfMoments(main);
        SelfMomentsActivity mine = Robolectric.buildActivity(SelfMomentsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        TestApp.idle(300);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(MomentsTest.text(alert).contains(mine.getString(R.string.can_not_get_location)));
    }

    private static int rows(RecyclerView list) {
        int n = 0;
        for (ProfileBundle b : ((FeedAdapter) list.getAdapter()).getItems()) {
            n += b.getType() == 1 ? 1 : 0;
        }
        return n;
    }

    private static View row(RecyclerView list, long momentId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        java.util.List<ProfileBundle> items = ((FeedAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPayload() != null && items.get(i).getPayload().getMomentId() == momentId) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row for moment " + momentId);
    }

    private static ListView likers() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (ListView) dialog.findViewById(R.id.last_likes_list);
    }

    private static View rowOf(ListView likers, Server.Person person) {
        String name = person.get("/api/v1/profiles/profile/" + person.profileId).get("first_name").getAsString();
        likers.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        likers.layout(0, 0, 720, 1000);
        for (int i = 0; i < likers.getChildCount(); i++) {
            View row = likers.getChildAt(i);
            if (name.equals(((TextView) row.findViewWithTag("user_name")).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
