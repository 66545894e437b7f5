package com.ixnelio.moments;

import static com.ixnelio.moments.MomentsTest.LAT;
import static com.ixnelio.moments.MomentsTest.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ixnelio.R;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.activity.ShareActivity;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.receivers.MomentsReceiver;
import com.ixnelio.services.InvisibleModeService;
import com.ixnelio.services.MomentsService;
import com.ixnelio.services.MomentsStartService;
import com.ixnelio.testing.TestApp;
import com.ixnelio.widget.dialog.LimitMomentsDialog;
import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.util.TimeUtils;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The posting limit: three live moments of a man, the limit dialog, and the notice when one expires. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MomentLimitTest {

    @Test
    public void atTheLimitTheDialogShowsAndTheExpiryNoticeOpensTheShareScreen() {
        MainActivity main;
        do {
            main = MomentsTest.signInAt(LAT, LNG);
        } while (UserSession.getInstance().getProfile().getGender() != 1);
        for (int i = 0; i < 3; i++) {
            ShareActivity share = PostMomentTest.openShare(main);
            ((EditText) share.findViewById(R.id.etShareText)).setText("moment " + i);
            share.findViewById(R.id.postBtn).performClick();
            TestApp.waitUntil("the post", share::isFinishing);
        }

        nextStarted(main, Void.class);
        main.findViewById(R.id.btn_share).performClick();
        TestApp.idle(100);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof LimitMomentsDialog && limit.isShowing());
        assertEquals(null, nextStarted(main, ShareActivity.class));

        run(MomentsStartService.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        TestApp.waitUntil("the expiry alarm", () -> alarm(alarms) != null);
        JsonArray mine = new Server.Person(UserSession.getInstance().getToken(), 0).get("/api/v1/moments/my_moments")
                .getAsJsonArray("data");
        long first = mine.get(2).getAsJsonObject().get("moment_id").getAsLong();
        int expiry = mine.get(2).getAsJsonObject().get("expirate_at").getAsInt();
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(alarms);
        assertEquals(expiry * 1000L + 60, alarm.triggerAtTime);

        // meanwhile he went invisible a week ago: the reminder, a notice for MainActivity as well, is in the tray
        DbProfile me = UserSession.getInstance().getProfile();
        me.setVisible(false);
        me.save();
        PrefsHelper.putInt("PREFS_INVISIBLE_LAST_ACTIVATION", TimeUtils.currentTimeSeconds() - 7 * 86400);
        InvisibleModeService.start(main);
        run(InvisibleModeService.class);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        TestApp.waitUntil("the reminder", () -> shadowOf(notifications).size() == 1);
        int reminded = TimeUtils.currentTimeSeconds();
        TestApp.waitUntil("a later second (notices are numbered by it)", () -> TimeUtils.currentTimeSeconds() > reminded);

        // a day later: the first of the three has expired
        DbMoments expired = DatabaseManager.getInstance().getMoments(first);
        expired.setExpirateAt(TimeUtils.currentTimeSeconds() - 1);
        DatabaseManager.getInstance().saveMoments(expired);
        alarms.fireAlarm(alarm);
        TestApp.idle(100);
        run(MomentsService.class);
        TestApp.waitUntil("the expiry notice", () -> shadowOf(notifications).size() == 2);
        Notification notice = null;
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (main.getString(R.string.moment_has_been_expired).equals(shadowOf(n).getContentText().toString())) {
                notice = n;
            }
        }

        Intent tapped = shadowOf(notice.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        TestApp.idle(500);
        assertNotNull("the share screen", nextStarted(opened, ShareActivity.class));
    }

    /** The alarm that wakes MomentsReceiver. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MomentsReceiver.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Runs the next started service of that class as Android would. */
    private static void run(Class<? extends IntentService> service) {
        Intent intent = TestApp.nextStartedService(service);
        assertNotNull(service.getSimpleName() + " started", intent);
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    private static Intent nextStarted(android.app.Activity activity, Class<?> started) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(started.getName())) {
                return intent;
            }
        }
        return null;
    }
}
