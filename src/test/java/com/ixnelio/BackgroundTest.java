package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.ixnelio.activity.MainActivity;
import com.ixnelio.fragment.photo.PhotoActivity;
import com.ixnelio.additions.imageEditor.ImageEditorActivity;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.receivers.ServedReceiver;
import com.ixnelio.services.InvisibleModeService;
import com.ixnelio.services.ScreenService;
import com.ixnelio.services.ServedService;
import com.ixnelio.services.ServedStartService;
import com.ixnelio.testing.TestApp;
import com.ixnelio.util.TimeUtils;
import com.ixnelio.widget.NotificationPermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;

/**
 * The app's work outside its screens: the boot receiver and the periodic statistics job, the
 * invisible-mode reminder, the screen-off relay to the photo editors and the notifications-off
 * reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private static final int DAY = 86400;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the next service the app started, as Android would, and waits until it has done its work
     * (each of them is an IntentService, which stops itself then).
     */
    private static void runStartedService(Class<? extends Service> type) {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        TestApp.waitUntil(type.getSimpleName(), () -> shadowOf(service).isStoppedBySelf());
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void bootAndTheServedAlarmSendTheStatistics() throws Exception {
        TestApp.signIn();
        shadowOf(app()).clearStartedServices();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestApp.idle(10);
        runStartedService(ServedStartService.class);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(15 * 60 * 1000L, alarm.getIntervalMs());

        // the alarm goes off
        assertEquals(ServedReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarm.operation.send();
        TestApp.idle(10);
        runStartedService(ServedService.class);
        TestApp.waitUntil("the statistics on the server", () -> ShadowLog.getLogsForTag("statistic").stream()
                .anyMatch(log -> log.msg.equals("StatisticHelper onSuccess")));
        // and the invisible-mode check follows
        assertEquals(InvisibleModeService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    private static void runInvisibleModeService() {
        InvisibleModeService.start(app());
        runStartedService(InvisibleModeService.class);
        TestApp.idle(100);
    }

    @Test
    public void invisibleModeReminderIsPostedAfterSixAndAfterThirtyDays() {
        TestApp.signIn();
        DbProfile profile = UserSession.getInstance().getProfile();
        profile.setVisible(false);
        DatabaseManager.getInstance().saveProfile(profile, (ArrayList) profile.getPhotoList(),
                (ArrayList) profile.getMutualFriendList(), (ArrayList) profile.getMutualInterestList());

        // the first run starts counting
        runInvisibleModeService();
        int start = PrefsHelper.getInt("PREFS_INVISIBLE_LAST_ACTIVATION");
        assertTrue(Math.abs(TimeUtils.currentTimeSeconds() - start) < 60);
        assertEquals(0, notifications().size());

        PrefsHelper.putInt("PREFS_INVISIBLE_LAST_ACTIVATION", start - 5 * DAY);
        runInvisibleModeService();
        assertEquals(0, notifications().size());

        PrefsHelper.putInt("PREFS_INVISIBLE_LAST_ACTIVATION", start - 6 * DAY);
        runInvisibleModeService();
        runInvisibleModeService();
        assertEquals(1, notifications().size());
        assertEquals(app().getString(R.string.invisible_mode_so_long), notifications().getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        PrefsHelper.putInt("PREFS_INVISIBLE_LAST_ACTIVATION", start - 30 * DAY);
        runInvisibleModeService();
        runInvisibleModeService();
        assertEquals(1, notifications().size());

        // visible again: the count starts over
        profile.setVisible(true);
        DatabaseManager.getInstance().saveProfile(profile, (ArrayList) profile.getPhotoList(),
                (ArrayList) profile.getMutualFriendList(), (ArrayList) profile.getMutualInterestList());
        runInvisibleModeService();
        assertEquals(0, PrefsHelper.getInt("PREFS_INVISIBLE_LAST_ACTIVATION"));
    }

    @Test
    public void screenOffClosesThePhotoEditors() {
        // both are started with plain intents (PhotoPicker, ImageEditorActivity.launchForResult)
        ActivityController<PhotoActivity> photo = Robolectric.buildActivity(PhotoActivity.class).setup();
        Robolectric.buildService(ScreenService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        ActivityController<ImageEditorActivity> editor = Robolectric.buildActivity(ImageEditorActivity.class).setup();
        TestApp.idle(100);
        assertFalse(photo.get().isFinishing());
        assertFalse(editor.get().isFinishing());

        // the system tells the receivers registered at run time that the screen went off
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestApp.idle(100);
        assertTrue(photo.get().isFinishing());
        assertTrue(editor.get().isFinishing());
    }

    private static int reminders() {
        return (int) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NotificationPermissionDialog).count();
    }

    @Test
    public void notificationsOffReminderAppearsAfterThreeSessionsAndFourteenThenSevenDays() {
        TestApp.signIn();
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(11 /* OP_POST_NOTIFICATION */, app().getApplicationInfo().uid, app().getPackageName(),
                AppOpsManager.MODE_IGNORED);

        // the first session: no reminder yet
        ActivityController<MainActivity> controller = TestApp.launch();
        assertEquals(0, reminders());

        // the third session, two weeks after the last resume
        PrefsHelper.putInt("PREFS_LAST_COUNT_SESSION", 3);
        PrefsHelper.putInt("PREFS_LAST_TIME_RESUMED", TimeUtils.currentTimeSeconds() - 14 * DAY);
        controller.pause().resume();
        assertEquals(1, reminders());
        AlertDialog reminder = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof NotificationPermissionDialog).findFirst().get();
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(10);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());

        // again only a week after that
        controller.pause().resume();
        assertEquals(1, reminders());
        PrefsHelper.putInt("PREFS_LAST_TIME_RESUMED", TimeUtils.currentTimeSeconds() - 7 * DAY);
        controller.pause().resume();
        assertEquals(2, reminders());
    }
}
