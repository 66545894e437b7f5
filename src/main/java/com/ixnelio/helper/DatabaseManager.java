/*
 * Keeps the app's local SQLite data through ActiveAndroid: auth, profiles with their photos,
 * mutual friends and interests, conversations and messages, settings, notifications, two vote
 * caches and moments. initialize must run first to register the model classes, and every other
 * method then reads or writes through ActiveAndroid query builders. Multi-row writes run inside
 * begin, mark-successful, end transactions so that a failure part way rolls everything back. The
 * profile, conversation, message and moment saves first look for a stored row by its server id
 * when the object has no row id, copy the new fields onto that row and save it, so repeated server
 * data updates rows instead of duplicating them. Saving auth, settings or the session's own
 * profile also pushes the saved object into UserSession.
 */
package com.ixnelio.helper;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ixnelio.data.models.db.DbAuth;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.db.DbLastVote;
import com.ixnelio.data.models.db.DbLastVoteMoments;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.data.models.db.DbMutualFriend;
import com.ixnelio.data.models.db.DbMutualInterests;
import com.ixnelio.data.models.db.DbNotification;
import com.ixnelio.data.models.db.DbPhotos;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.db.DbSettings;
import com.ixnelio.data.models.response.ConversationResponse;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.util.TimeUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Locale;

public class DatabaseManager {
    /**
     * Holds the one shared manager, created on the first getInstance call.
     */
    private static DatabaseManager instance;

    /**
     * Creates the instance lazily and returns the same one afterwards; the private constructor
     * makes this the only way to obtain it.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    private DatabaseManager() {

    }

    /**
     * Registers all twelve model classes with ActiveAndroid and initializes it with the given
     * context; this has to happen before any query in this class, since every method goes through
     * ActiveAndroid.
     */
    public void initialize(Context context) {
        Configuration.Builder config = new Configuration.Builder(context);
        config.addModelClass(DbAuth.class);
        config.addModelClass(DbProfile.class);
        config.addModelClass(DbPhotos.class);
        config.addModelClass(DbConversation.class);
        config.addModelClass(DbMessage.class);
        config.addModelClass(DbSettings.class);
        config.addModelClass(DbNotification.class);
        config.addModelClass(DbMutualFriend.class);
        config.addModelClass(DbMutualInterests.class);
        config.addModelClass(DbLastVote.class);
        config.addModelClass(DbLastVoteMoments.class);
        config.addModelClass(DbMoments.class);

        ActiveAndroid.initialize(config.create());
    }

    /**
     * Saves the auth row in a transaction and copies it into the session's user data only when
     * save returns a row id. A null id throws, and the finally block then ends the transaction
     * unmarked, so the write is rolled back. A null argument is ignored.
     */
    public void saveAuth(DbAuth auth) throws Exception {
        if (auth != null) {
            try {
                ActiveAndroid.beginTransaction();
                if (auth.save() != null) {
                    UserSession.getInstance().getUserData().setAuth(auth);
                    ActiveAndroid.setTransactionSuccessful();
                } else {
                    throw new Exception();
                }
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Deletes each stored auth row one by one; an empty table does nothing.
     */
    public void clearAuth() {
        List<DbAuth> dbAuths = new Select().from(DbAuth.class).execute();

        if (dbAuths != null && dbAuths.size() > 0) {
            for (DbAuth dbAuth : dbAuths) {
                dbAuth.delete();
            }
        }
    }

    /**
     * Returns the first stored auth row, or a new unsaved DbAuth when none exists, so callers
     * never receive null.
     */
    public DbAuth getAuth() {
        DbAuth dbAuth = new Select().from(DbAuth.class)
            .executeSingle();

        if (dbAuth == null) {
            dbAuth = new DbAuth();
        }

        return dbAuth;
    }

    /**
     * Stores a profile and its photos, mutual friends and mutual interests. A profile without a
     * row id is matched by profile_id: if no row matches, it is inserted with its children in one
     * transaction; otherwise its fields are copied onto the stored row, which replaceProfile
     * rewrites. A profile that already has a row id goes straight to replaceProfile. Null or empty
     * child lists add no children.
     */
    public void saveProfile(DbProfile profile, ArrayList<DbPhotos> photos, ArrayList<DbMutualFriend> mutualFriends, ArrayList<DbMutualInterests> mutualInterests) {
        if (profile != null) {
            if (profile.getId() == null) {
                DbProfile existingProfile = new Select().from(DbProfile.class)
                    .where(String.format("%s = %s", "profile_id", profile.getProfileId()))
                    .executeSingle();

                if (existingProfile == null) {
                    try {
                        ActiveAndroid.beginTransaction();
                        profile.save();

                        if (photos != null && photos.size() > 0) {
                            for (DbPhotos photo : photos) {
                                // Each child is linked only after profile.save(), so it points at
                                // the row just inserted.
                                photo.setProfile(profile);
                                photo.save();
                            }
                        }

                        if (mutualFriends != null && mutualFriends.size() > 0) {
                            for (DbMutualFriend friend : mutualFriends) {
                                friend.setProfile(profile);
                                friend.save();
                            }
                        }

                        if (mutualInterests != null && mutualInterests.size() > 0) {
                            for (DbMutualInterests interest : mutualInterests) {
                                interest.setProfile(profile);
                                interest.save();
                            }
                        }

                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                } else {
                    // Copying onto the stored row keeps that row's id, so the later save updates
                    // it instead of inserting a second profile.
                    existingProfile.copyFrom(profile);
                    replaceProfile(existingProfile, photos, mutualFriends, mutualInterests);
                    // Reloads by profile_id so that the session check below uses the saved row
                    // rather than the unsaved argument.
                    profile = getProfile(existingProfile.getProfileId());
                }
            } else {
                replaceProfile(profile, photos, mutualFriends, mutualInterests);
            }

            // Only the profile whose id equals the session's auth profile id is pushed into the
            // session's user data; other profiles are just stored.
            if (UserSession.getInstance().getAuth().getProfileId() == profile.getProfileId()) {
                UserSession.getInstance().getUserData().setProfile(profile);
            }
        }
    }


    /**
     * Deletes every stored profile row one at a time.
     */
    public void clearProfiles() {
        List<DbProfile> dbProfiles = new Select().from(DbProfile.class).execute();
        if (dbProfiles != null && dbProfiles.size() > 0) {
            for (DbProfile dbProfile : dbProfiles) {
                dbProfile.delete();
            }
        }
    }

    /**
     * Rewrites a profile's children inside one transaction. Every photo, mutual friend and mutual
     * interest currently linked to the profile is deleted, the profile is saved, and then the new
     * lists are linked and saved. If any step throws, the transaction ends unmarked and none of it
     * is committed. Null or empty lists leave the profile with no children of that kind.
     */
    private void replaceProfile(DbProfile profile, ArrayList<DbPhotos> photos, ArrayList<DbMutualFriend> mutualFriends, ArrayList<DbMutualInterests> mutualInterests) {

        try {
            ActiveAndroid.beginTransaction();

            ArrayList<DbPhotos> dbPhotosList = (ArrayList<DbPhotos>) profile.getPhotoList();
            if (dbPhotosList != null && dbPhotosList.size() > 0) {
                for (DbPhotos photo : dbPhotosList) {
                    photo.delete();
                }
            }

            ArrayList<DbMutualFriend> dbMutualFriendList = (ArrayList<DbMutualFriend>) profile.getMutualFriendList();
            if (dbMutualFriendList != null && dbMutualFriendList.size() > 0) {
                for (DbMutualFriend friend : dbMutualFriendList) {
                    friend.delete();
                }
            }

            ArrayList<DbMutualInterests> dbMutualInterestsList = (ArrayList<DbMutualInterests>) profile.getMutualInterestList();
            if (dbMutualInterestsList != null && dbMutualInterestsList.size() > 0) {
                for (DbMutualInterests interest : dbMutualInterestsList) {
                    interest.delete();
                }
            }

            // Saved after the old children are gone and before the new ones are linked, so the new
            // children refer to a stored row.
            profile.save();

            if (photos != null && photos.size() > 0) {
                for (DbPhotos photo : photos) {
                    photo.setProfile(profile);
                    photo.save();
                }
            }

            if (mutualFriends != null && mutualFriends.size() > 0) {
                for (DbMutualFriend friend : mutualFriends) {
                    friend.setProfile(profile);
                    friend.save();
                }
            }

            if (mutualInterests != null && mutualInterests.size() > 0) {
                for (DbMutualInterests interest : mutualInterests) {
                    interest.setProfile(profile);
                    interest.save();
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Looks up a profile by its profile_id column and returns null when none matches.
     */
    public DbProfile getProfile(long profileId) {
        DbProfile dbProfile = new Select().from(DbProfile.class)
            .where(String.format("%s = %s", "profile_id", profileId))
            .executeSingle();

        return dbProfile;
    }

    /**
     * Removes every photo row with a single DELETE statement, without loading the rows; the two
     * methods below do the same for their tables.
     */
    public void clearPhotos() {
        new Delete().from(DbPhotos.class).execute();
    }

    public void clearMutualFriends() {
        new Delete().from(DbMutualFriend.class).execute();
    }

    public void clearMutualInterests() {
        new Delete().from(DbMutualInterests.class).execute();
    }

    /**
     * Removes one profile together with the photos, mutual friends and mutual interests linked to
     * it, and does nothing when no profile has that profile_id. There is no explicit transaction
     * here, so each delete is written on its own.
     */
    private void deleteProfile(long profileId) {
        DbProfile dbProfile = getProfile(profileId);
        if (dbProfile != null) {
            List<DbPhotos> dbPhotosList = dbProfile.getPhotoList();
            if (dbPhotosList != null && dbPhotosList.size() > 0) {
                for (DbPhotos photo : dbPhotosList) {
                    photo.delete();
                }
            }

            List<DbMutualFriend> dbMutualFriendsList = dbProfile.getMutualFriendList();
            if (dbMutualFriendsList != null && dbMutualFriendsList.size() > 0) {
                for (DbMutualFriend mutualFriend : dbMutualFriendsList) {
                    mutualFriend.delete();
                }
            }

            List<DbMutualInterests> dbMutualInterestsList = dbProfile.getMutualInterestList();
            if (dbMutualInterestsList != null && dbMutualInterestsList.size() > 0) {
                for (DbMutualInterests mutualInterests : dbMutualInterestsList) {
                    mutualInterests.delete();
                }
            }
            dbProfile.delete();
        }
    }

    /**
     * Stores a conversation and its messages. A conversation with no row id is matched by
     * conversation_id: a new one is inserted with its messages in one transaction, while a known
     * one has the new fields copied onto the stored row, which is then saved with the messages.
     * Messages go through saveMessage, so ones already stored are updated rather than duplicated,
     * and stored messages that are not in the list are kept.
     */
    public void saveConversation(DbConversation conversation, ArrayList<DbMessage> messages) {
        if (conversation != null) {
            if (conversation.getId() == null) {
                DbConversation existingConversation = new Select().from(DbConversation.class)
                    .where("conversation_id = ?", String.valueOf(conversation.getConversationId()))
                    .executeSingle();

                if (existingConversation == null) {
                    try {
                        ActiveAndroid.beginTransaction();
                        conversation.save();

                        if (messages != null && messages.size() > 0) {
                            for (DbMessage message : messages) {
                                saveMessage(message, conversation);
                            }
                        }

                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                } else {
                    existingConversation.copyFrom(conversation);
                    replaceConversation(existingConversation, messages);
                }
            } else {
                replaceConversation(conversation, messages);
            }
        }
    }

    /**
     * Uses the same matching as saveConversation, but for a single message. On the insert branch a
     * null message is skipped; the two update branches wrap the message in a one-element list for
     * replaceConversation.
     */
    public void saveConversationMessage(DbConversation conversation, DbMessage newMessage) {
        if (conversation != null) {
            if (conversation.getId() == null) {
                DbConversation existingConversation = new Select().from(DbConversation.class)
                    .where("conversation_id = ?", String.valueOf(conversation.getConversationId()))
                    .executeSingle();

                if (existingConversation == null) {
                    try {
                        ActiveAndroid.beginTransaction();
                        conversation.save();

                        if (newMessage != null) {
                            saveMessage(newMessage, conversation);
                        }

                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                } else {
                    existingConversation.copyFrom(conversation);
                    replaceConversation(existingConversation, new ArrayList<DbMessage>() {{
                        add(newMessage);
                    }});
                }
            } else {
                replaceConversation(conversation, new ArrayList<DbMessage>() {{
                    add(newMessage);
                }});
            }
        }
    }

    /**
     * Saves the conversation and then upserts each given message through saveMessage, all in one
     * transaction. Unlike replaceProfile it deletes nothing, so stored messages that are absent
     * from the list remain.
     */
    private void replaceConversation(DbConversation conversation, ArrayList<DbMessage> messages) {
        try {
            ActiveAndroid.beginTransaction();
            conversation.save();

            if (messages != null && messages.size() > 0) {
                for (DbMessage message : messages) {
                    saveMessage(message, conversation);
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Returns every stored conversation, substituting an empty list for a null result so callers
     * can iterate without a null check.
     */
    public List<DbConversation> getConversations() {
        List<DbConversation> dbConversationList = new Select().from(DbConversation.class).execute();
        if (dbConversationList == null) {
            dbConversationList = new ArrayList<>();
        }
        return dbConversationList;
    }

    /**
     * For each conversation, deletes the messages in its own message list first and then the
     * conversation row.
     */
    public void clearConversations() {
        ArrayList<DbConversation> dbConversationList = (ArrayList<DbConversation>) getConversations();
        if (dbConversationList != null && dbConversationList.size() > 0) {
            for (DbConversation conversation : dbConversationList) {
                ArrayList<DbMessage> dbMessageArrayList = (ArrayList<DbMessage>) conversation.getMessages();
                if (dbMessageArrayList != null && dbMessageArrayList.size() > 0) {
                    for (DbMessage message : dbMessageArrayList) {
                        message.delete();
                    }
                }
                conversation.delete();
            }
        }
    }

    /**
     * Finds a conversation by conversation_id, passed as a bound argument, and returns null when
     * none matches.
     */
    public DbConversation getConversation(String conversationId) {
        DbConversation dbConversation = new Select().from(DbConversation.class)
            .where("conversation_id = ?", String.valueOf(conversationId))
            .executeSingle();

        return dbConversation;
    }

    /**
     * Finds a conversation tied to a profile_id; when several match, executeSingle returns only
     * one of them.
     */
    public DbConversation getConversationByProfile(long profileId) {
        DbConversation dbConversation = new Select().from(DbConversation.class)
            .where(String.format("%s = %s", "profile_id", profileId))
            .executeSingle();

        return dbConversation;
    }

    /**
     * Deletes a conversation and its messages in two passes: first every message whose
     * conversation_id column equals the conversation's id, then any message still returned by the
     * conversation's own message list, and finally the conversation row. The argument must not be
     * null.
     */
    public void deleteConversation(DbConversation conversation) {
        new Delete().from(DbMessage.class)
            .where("conversation_id = ?", String.valueOf(conversation.getConversationId()))
            .execute();

        ArrayList<DbMessage> dbMessageArrayList = (ArrayList<DbMessage>) conversation.getMessages();
        if (dbMessageArrayList != null && dbMessageArrayList.size() > 0) {
            for (DbMessage message : dbMessageArrayList) {
                message.delete();
            }
        }

        conversation.delete();
    }

    /**
     * Deletes the conversation stored for this profile_id, with its messages, when one exists.
     */
    private void deleteConversationByProfile(long profileId) {

        DbConversation conversation = new Select()
            .from(DbConversation.class)
            .where("profile_id" + " = " + profileId)
            .executeSingle();

        if (conversation != null) {
            deleteConversation(conversation);
        }
    }

    /**
     * Brings local conversations in line with a server list inside one transaction. A null or
     * empty list clears all conversations. Otherwise each response is converted and saved without
     * messages, and a local conversation with the same conversation_id is taken out of a working
     * list. Conversations still left in that list are deleted with their messages, and finally any
     * message whose conversation_id matches no remaining conversation is removed.
     */
    public void syncConversations(List<ConversationResponse> conversationResponses) {
        try {
            ActiveAndroid.beginTransaction();

            if (conversationResponses == null || conversationResponses.size() == 0) {
                clearConversations();
            } else {
                // This snapshot of the local conversations is the working list of candidates for
                // deletion.
                ArrayList<DbConversation> dbConversationList = (ArrayList<DbConversation>) getInstance().getConversations();

                for (ConversationResponse conversationResponse : (ArrayList<ConversationResponse>) conversationResponses) {
                    DbConversation dbConversation = conversationResponse.toDbConversation();

                    if (dbConversationList != null && dbConversationList.size() > 0) {
                        for (int i = 0; i < dbConversationList.size(); i++) {
                            DbConversation remoteConversation = dbConversationList.get(i);
                            if (remoteConversation.getConversationId().equals(dbConversation.getConversationId())) {
                                dbConversationList.remove(i);
                            }
                        }
                    }
                    // Saved with an empty message list, so the conversation fields are updated and
                    // its stored messages stay.
                    saveConversation(dbConversation, new ArrayList<DbMessage>());
                }

                // Whatever remains here had no matching conversation_id among the responses, so it
                // is deleted together with its messages.
                if (dbConversationList != null && dbConversationList.size() > 0) {
                    for (int i = 0; i < dbConversationList.size(); i++) {
                        deleteConversation(dbConversationList.get(i));
                    }
                }

                // remove hanging messages
                dbConversationList = (ArrayList<DbConversation>) getInstance().getConversations();
                if (dbConversationList != null && dbConversationList.size() != 0) {
                    // Chains one "conversation_id != ?" condition per remaining conversation into
                    // a single DELETE, so a message goes only when its id differs from all of
                    // them. With conversations A and B, messages of A or B survive and a message
                    // of C is deleted.
                    From from = new Delete().from(DbMessage.class);

                    for (DbConversation conversation : dbConversationList) {
                        from.and("conversation_id != ?", String.valueOf(conversation.getConversationId()));
                    }

                    from.execute();
                }
            }

            // Reached only when every step above succeeded; an exception skips it, and the finally
            // block rolls back the whole sync.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Upserts one message and returns the stored instance. An unsaved conversation is saved first
     * so the message can link to it. A message with no row id is looked up by message_id and
     * conversation_id; if one is found, the new fields are copied onto that row, which keeps its
     * conversation link or gains this one, and that row is returned instead of the argument. This
     * transaction nests inside any caller's, and under SQLite nesting the outer one commits only
     * if this one was marked successful.
     */
    public DbMessage saveMessage(DbMessage message, DbConversation conversation) {
        try {
            ActiveAndroid.beginTransaction();
            if (conversation.getId() == null) {
                conversation.save();
            }

            if (message.getId() == null) {
                DbMessage existingMessage = new Select().from(DbMessage.class)
                    .where(String.format("%s = %s", "message_id", message.getMessageId()))
                    .and("conversation_id = ?", String.valueOf(message.getConversationId()))
                    .executeSingle();

                if (existingMessage == null) {
                    message.setConversation(conversation);
                    message.save();
                    ActiveAndroid.setTransactionSuccessful();
                } else {
                    existingMessage.copyFrom(message);
                    if (existingMessage.getConversation() == null) {
                        existingMessage.setConversation(conversation);
                    }
                    existingMessage.save();
                    ActiveAndroid.setTransactionSuccessful();
                    message = existingMessage;
                }
            } else {
                message.save();
                ActiveAndroid.setTransactionSuccessful();
            }
        } finally {
            ActiveAndroid.endTransaction();
        }

        return message;
    }

    /**
     * Pages a conversation's messages newest first by created_at; for example, limit 20 with
     * offset 40 returns the 41st to 60th newest.
     */
    public List<DbMessage> getMessages(String conversationId, int limit, int offset) {
        return new Select().from(DbMessage.class)
            .where("conversation_id = ?", String.valueOf(conversationId))
            .orderBy("created_at" + " DESC")
            .limit(limit)
            .offset(offset)
            .execute();
    }

    /**
     * Counts conversations that have at least one unread message, not the messages themselves:
     * unread counts of 3, 0 and 1 give 2.
     */
    public int countUnreadConversations() {
        int count = 0;
        List<DbConversation> dbConversationList = getConversations();
        if (dbConversationList != null && dbConversationList.size() > 0) {
            for (DbConversation conversation : dbConversationList) {
                count += conversation.getUnreadMessages() > 0 ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Counts conversations flagged as never read that have no unread messages. With one never-read
     * conversation at 0 unread and another at 2, the result is 1.
     */
    public int countIdleConversations() {
        int count = 0;
        List<DbConversation> dbConversationList = getConversations();
        if (dbConversationList != null && dbConversationList.size() > 0) {
            for (DbConversation conversation : dbConversationList) {
                count += (conversation.isNeverRead() && (conversation.getUnreadMessages() <= 0)) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Returns the stored unread count, or 0 when no conversation has this id.
     */
    public int getUnreadCount(final String conversationId) {
        DbConversation conversation = getConversation(conversationId);
        return conversation != null ? conversation.getUnreadMessages() : 0;
    }

    /**
     * Returns the messages of one conversation whose message_type column is 4.
     */
    public List<DbMessage> getTypedMessages(final String conversationId) {
        return new Select()
            .from(DbMessage.class)
            .where("conversation_id = ?", String.valueOf(conversationId))
            .where(String.format("%s = %s", "message_type", 4))
            .execute();
    }

    public void clearMessages() {
        new Delete().from(DbMessage.class).execute();
    }

    /**
     * Saves the settings and puts the same object into the session's user data within one
     * transaction; a null argument is ignored.
     */
    public void saveSettings(DbSettings settings) {
        if (settings != null) {
            try {
                ActiveAndroid.beginTransaction();
                settings.save();

                UserSession.getInstance().getUserData().setSettings(settings);

                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    public void clearSettings() {
        List<DbSettings> dbSettingsList = new Select().from(DbSettings.class).execute();

        if (dbSettingsList != null && dbSettingsList.size() > 0) {
            for (DbSettings dbSettings : dbSettingsList) {
                dbSettings.delete();
            }
        }
    }

    /**
     * Returns the first stored settings row, or a new unsaved DbSettings when none exists, so the
     * result is never null.
     */
    public DbSettings getSettings() {
        DbSettings dbSettings = new Select().from(DbSettings.class).executeSingle();
        if (dbSettings == null) {
            dbSettings = new DbSettings();
        }
        return dbSettings;
    }

    /**
     * Saves a notification record in its own transaction and returns the same object.
     */
    public DbNotification saveNotification(DbNotification notification) {
        try {
            ActiveAndroid.beginTransaction();
            notification.save();

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return notification;
    }

    public void clearNotifications() {
        new Delete().from(DbNotification.class).execute();
    }

    /**
     * True when at least one stored notification for the conversation has type_notification 1.
     */
    public boolean hasNotification(final String conversationID) {
        return new Select().from(DbNotification.class)
            .where("conversation_id = ?", String.valueOf(conversationID))
            .where(String.format("%s = %s", "type_notification", 1))
            .count() > 0;
    }

    /**
     * Cancels each system notification recorded for the conversation by its stored notification
     * id, then deletes the record. Nothing happens when no records are stored, and the manager
     * must not be null when any exist.
     */
    public void cancelNotifications(final String conversationID, final NotificationManager manager) {
        List<DbNotification> dbNotificationList = new Select().from(DbNotification.class)
            .where("conversation_id = ?", String.valueOf(conversationID))
            .execute();

        if (dbNotificationList != null && dbNotificationList.size() > 0) {
            for (DbNotification dbNotification : dbNotificationList) {
                manager.cancel(dbNotification.getNotificationId());
                dbNotification.delete();
            }
        }
    }

    /////////////////////////////// DbLastVote cache block

    public void cacheLastVote(final long profileId) {
        // Records that this profile was voted on now; clearExpiredLastVotes later drops entries
        // older than one day.
        DbLastVote dbLastVote = new DbLastVote()
            .setProfileId(profileId)
            .setVoteTime(TimeUtils.nowMillis());
        saveLastVote(dbLastVote);
        Logger.verbose("setDbLastVoteToCache profileId = " + profileId, LogTag.liked_cache);
    }

    private DbLastVote saveLastVote(DbLastVote vote) {
        try {
            ActiveAndroid.beginTransaction();
            vote.save();

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return vote;
    }

    public void clearLastVotes() {
        new Delete().from(DbLastVote.class).execute();
    }

    /**
     * Deletes vote records whose vote_time is more than a day old. The cutoff is now minus
     * 86,400,000 ms, so at now = 100,000,000 every record below 13,600,000 is removed. Locale.US
     * keeps %d as plain ASCII digits in the SQL.
     */
    @SuppressLint("DefaultLocale")
    public void clearExpiredLastVotes() {
        Logger.verbose("clearDbLastVoteExpired before", LogTag.liked_cache);
        long duration = TimeUnit.DAYS.toMillis(1);
        long startFrom = TimeUtils.nowMillis() - duration;
        new Delete().from(DbLastVote.class)
            .where(String.format(Locale.US, "%s < %d", "vote_time", startFrom))
            .execute();
        Logger.verbose("clearDbLastVoteExpired after", LogTag.liked_cache);
    }

    /**
     * True when a vote for this profile_id is still stored, meaning it was cached and has not yet
     * been expired or cleared.
     */
    public boolean isLastVoteCached(final long profileId) {
        Logger.verbose("isDbLastVoteExist profileId = " + profileId, LogTag.liked_cache);
        int count = new Select().from(DbLastVote.class)
            .where(String.format("%s = %s", "profile_id", profileId))
            .count();
        Logger.verbose("isDbLastVoteExist count = " + count, LogTag.liked_cache);
        return count > 0;
    }

    /////////////////////////////// End cache block

    /////////////////////////////// DbLastVoteMoments cache block

    public void cacheLastVoteMoments(final long profileId) {
        // The argument is stored as the moment id, and the record stays until the one-day expiry
        // or clearLastVoteMoments removes it.
        DbLastVoteMoments dbLastVote = new DbLastVoteMoments()
            .setMomentId(profileId)
            .setVoteTime(TimeUtils.nowMillis());
        saveLastVoteMoments(dbLastVote);
        Logger.verbose("setDbLastVoteMomentToCache profileId = " + profileId, LogTag.liked_cache);
    }

    private DbLastVoteMoments saveLastVoteMoments(DbLastVoteMoments vote) {
        try {
            ActiveAndroid.beginTransaction();
            vote.save();

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return vote;
    }

    public void clearLastVoteMoments() {
        new Delete().from(DbLastVoteMoments.class).execute();
    }

    /**
     * Applies the same one-day cutoff as clearExpiredLastVotes to the moment vote records.
     */
    @SuppressLint("DefaultLocale")
    public void clearExpiredLastVoteMoments() {
        Logger.verbose("clearDbLastVoteMomentsExpired before", LogTag.liked_cache);
        long duration = TimeUnit.DAYS.toMillis(1);
        long startFrom = TimeUtils.nowMillis() - duration;
        new Delete().from(DbLastVoteMoments.class)
            .where(String.format(Locale.US, "%s < %d", "vote_time", startFrom))
            .execute();
        Logger.verbose("clearDbLastVoteMomentsExpired after", LogTag.liked_cache);
    }

    /////////////////////////////// End cache block

    /////////////////////////////// Moments Block

    @SuppressLint("DefaultLocale")
    public int countActiveMoments() {
        // Counts the session profile's moments whose expirate_at is later than the current time in
        // seconds, so expirate_at is compared as epoch seconds, not milliseconds.
        return new Select().from(DbMoments.class)
            .where(String.format(Locale.US, "%s = %d", "profile_id", UserSession.getInstance().getAuth().getProfileId()))
            .where(String.format(Locale.US, "%s > %d", "expirate_at", TimeUtils.currentTimeSeconds()))
            .count();
    }

    /**
     * Returns one of the session profile's moments, ordered by expirate_at descending with offset
     * 2, which skips the two latest-expiring ones. The result is null when fewer than three rows
     * exist, and also when any exception occurs, after the exception is reported.
     */
    @SuppressLint("DefaultLocale")
    public DbMoments getRecentMoments() {
        DbMoments dbMomentsRecent = null;
        try {
            dbMomentsRecent = new Select().from(DbMoments.class)
                .where(String.format(Locale.US, "%s = %d", "profile_id", UserSession.getInstance().getAuth().getProfileId()))
                .orderBy("expirate_at" + " DESC")
                .limit(3)
                .offset(2)
                .executeSingle();
        } catch (Exception exception) {
            Logger.report(exception);
        }
        return dbMomentsRecent;
    }

    /**
     * Finds a moment by moment_id and returns null when none matches.
     */
    public DbMoments getMoments(final long momentID) {
        return new Select().from(DbMoments.class)
            .where(String.format("%s = %s", "moment_id", momentID))
            .executeSingle();
    }

    /**
     * Converts each response and upserts it through saveMoments, each in its own transaction; a
     * null or empty list does nothing.
     */
    public void saveMomentsList(final List<Moment> responseList) {
        if (responseList != null && responseList.size() > 0) {
            for (Moment response : responseList) {
                getInstance().saveMoments(DbMoments.fromMoment(response));
            }
        }
    }

    /**
     * Upserts a moment by moment_id and returns the stored instance. When a row with that id
     * exists, the new fields are copied onto it and that row is returned instead of the argument.
     * A null argument is returned unchanged.
     */
    @SuppressLint("DefaultLocale")
    public DbMoments saveMoments(DbMoments moments) {
        if (moments != null) {
            try {
                ActiveAndroid.beginTransaction();

                if (moments.getId() == null) {
                    DbMoments existingMoments = new Select().from(DbMoments.class)
                        .where(String.format(Locale.US, "%s = %d", "moment_id", moments.getMomentId()))
                        .executeSingle();

                    if (existingMoments == null) {
                        moments.save();
                        ActiveAndroid.setTransactionSuccessful();
                    } else {
                        existingMoments.copyFrom(moments);
                        existingMoments.save();

                        ActiveAndroid.setTransactionSuccessful();
                        moments = existingMoments;
                    }
                } else {
                    moments.save();

                    ActiveAndroid.setTransactionSuccessful();
                }
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        return moments;
    }

    public void clearMoments() {
        new Delete().from(DbMoments.class).execute();
    }

    /**
     * Deletes the moment rows with this moment_id.
     */
    @SuppressLint("DefaultLocale")
    public void deleteMoment(final long momentID) {
        new Delete().from(DbMoments.class)
            .where(String.format(Locale.US, "%s = %d", "moment_id", momentID))
            .execute();
    }

    /**
     * Removes moments whose expirate_at, in epoch seconds, is already past.
     */
    @SuppressLint("DefaultLocale")
    public void deleteExpiredMoments() {
        new Delete().from(DbMoments.class)
            .where(String.format(Locale.US, "%s < %d", "expirate_at", TimeUtils.currentTimeSeconds()))
            .execute();
    }

    /**
     * Returns at most limit moments with is_liked set to 1, newest created_at first.
     */
    @SuppressLint("DefaultLocale")
    public List<DbMoments> getLikedMoments(int limit) {
        return new Select().from(DbMoments.class)
            .limit(limit)
            .orderBy("created_at" + " DESC")
            .where(String.format(Locale.US, "%s = %d", "is_liked", 1))
            .execute();
    }

    /**
     * Same as getLikedMoments but filters on is_double_liked.
     */
    @SuppressLint("DefaultLocale")
    public List<DbMoments> getDoubleLikedMoments(int limit) {
        return new Select().from(DbMoments.class)
            .limit(limit)
            .orderBy("created_at" + " DESC")
            .where(String.format(Locale.US, "%s = %d", "is_double_liked", 1))
            .execute();
    }

    /////////////////////////////// End Moments block

    public void clearAll() {
        // Empties every table this manager writes: auth, the profile children and then the
        // profiles, messages and then conversations, settings, notifications, both vote caches and
        // moments.
        getInstance().clearAuth();
        getInstance().clearPhotos();
        getInstance().clearMutualFriends();
        getInstance().clearMutualInterests();
        getInstance().clearProfiles();
        getInstance().clearMessages();
        getInstance().clearConversations();
        getInstance().clearSettings();
        getInstance().clearNotifications();
        getInstance().clearLastVotes();
        getInstance().clearLastVoteMoments();
        getInstance().clearMoments();
    }

    /**
     * Removes one profile with its linked rows, then the conversation tied to that profile_id with
     * its messages; each part is skipped when nothing matches.
     */
    public void deleteUserData(long profileId) {
        deleteProfile(profileId);
        deleteConversationByProfile(profileId);
    }
}
