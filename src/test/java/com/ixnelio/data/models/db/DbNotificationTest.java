package com.ixnelio.data.models.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Stores and queries notifications the way DatabaseManager does (it is not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // com.ixnelio.App is not in the build yet
public class DbNotificationTest {

    private static DbNotification notification(int id, String conversationId, int type) {
        DbNotification notification = new DbNotification();
        notification.setNotificationId(id);
        notification.setConversationId(conversationId);
        notification.setNotificationType(type);
        return notification;
    }

    @Test
    public void savesCountsPagesAndDeletesNotifications() {
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
            .addModelClass(DbNotification.class).create());
        try {
            ActiveAndroid.beginTransaction();
            assertNotNull(notification(7, "c1", 2).save());
            notification(8, "c1", 1).save();
            notification(9, "c1", 1).save();
            notification(10, "c2", 1).save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        assertEquals(2, new Select().from(DbNotification.class)
            .where("conversation_id = ?", "c1")
            .where(String.format("%s = %s", "type_notification", 1))
            .count());
        List<DbNotification> page = new Select().from(DbNotification.class)
            .orderBy("notification_id DESC").limit(2).offset(1)
            .where("conversation_id = ?", "c1").execute();
        assertEquals(2, page.size());
        assertEquals(8, page.get(0).getNotificationId());
        assertEquals(7, page.get(1).getNotificationId());

        page.get(0).delete();
        new Delete().from(DbNotification.class).where("conversation_id = ?", "c2").execute();
        DbNotification left = new Select().from(DbNotification.class)
            .orderBy("notification_id").executeSingle();
        assertEquals(7, left.getNotificationId());
        assertEquals(2, new Select().from(DbNotification.class).count());
        assertNull(new Select().from(DbNotification.class).where("notification_id = ?", 8).executeSingle());
    }
}
