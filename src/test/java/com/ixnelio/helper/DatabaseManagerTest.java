package com.ixnelio.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.ixnelio.data.models.db.DbAuth;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.db.DbLastVote;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.data.models.db.DbMutualFriend;
import com.ixnelio.data.models.db.DbMutualInterests;
import com.ixnelio.data.models.db.DbPhotos;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.ConversationResponse;
import com.ixnelio.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * DatabaseManager's upserts, expiry and orphan queries on the ActiveAndroid stand-in (App.onCreate
 * initializes it).
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private final DatabaseManager mDb = DatabaseManager.getInstance();

    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static DbPhotos photo(long id) {
        DbPhotos photo = new DbPhotos();
        photo.setPhotoId(id);
        photo.setImageUrl("http://localhost/p" + id + ".jpg");
        return photo;
    }

    private static int count(Class<? extends com.activeandroid.Model> type) {
        return new Select().from(type).count();
    }

    @Test
    public void savingAProfileAgainUpdatesItAndReplacesItsChildRows() {
        mDb.saveProfile(new DbProfile().setProfileId(5).setFirstName("Ann"), list(photo(1), photo(2)),
                list(new DbMutualFriend().setName("Bob")),
                list(new DbMutualInterests().setName("chess"), new DbMutualInterests().setName("jazz")));
        mDb.saveProfile(new DbProfile().setProfileId(5).setFirstName("Anna"), list(photo(3)),
                list(new DbMutualFriend().setName("Cid")), list(new DbMutualInterests().setName("tea")));

        assertEquals(1, count(DbProfile.class));
        DbProfile stored = mDb.getProfile(5);
        assertEquals("Anna", stored.getFirstName());
        assertEquals(1, stored.getPhotoList().size());
        assertEquals(3, stored.getPhotoList().get(0).getPhotoId());
        assertEquals(1, count(DbPhotos.class));
        assertEquals(1, count(DbMutualFriend.class));
        assertEquals(1, count(DbMutualInterests.class));
        assertEquals("tea", stored.getMutualInterestList().get(0).getName());
    }

    private static DbMessage message(long id, String conversationId) {
        return new DbMessage().setMessageId(id).setConversationId(conversationId).setMessage("hi " + id);
    }

    private static ConversationResponse response(String json) {
        return GsonUtils.fromJson(json, ConversationResponse.class);
    }

    @Test
    public void syncKeepsListedConversationsDropsTheRestAndPurgesOrphanMessages() {
        DbConversation a = new DbConversation().setConversationId("a").setFirstName("Ann");
        mDb.saveConversation(a, list(message(1, "a")));
        mDb.saveConversation(new DbConversation().setConversationId("b").setFirstName("Bob"), list(message(2, "b")));
        // a message filed under conversation a but naming a conversation that no longer exists
        mDb.saveMessage(message(3, "gone"), mDb.getConversation("a"));
        Long rowOfA = mDb.getConversation("a").getId();

        List<ConversationResponse> server = list(
                response("{\"conversation_id\":\"a\",\"first_name\":\"Anna\",\"un_read_messages\":2}"),
                response("{\"conversation_id\":\"c\",\"first_name\":\"Cid\"}"));
        mDb.syncConversations(server);

        assertEquals(2, mDb.getConversations().size());
        DbConversation syncedA = mDb.getConversation("a");
        assertEquals(rowOfA, syncedA.getId());
        assertEquals("Anna", syncedA.getFirstName());
        assertEquals(2, mDb.getUnreadCount("a"));
        assertNotNull(mDb.getConversation("c"));
        assertNull(mDb.getConversation("b"));
        List<DbMessage> left = new Select().from(DbMessage.class).execute();
        assertEquals(1, left.size());
        assertEquals(1, left.get(0).getMessageId());

        mDb.syncConversations(new ArrayList<ConversationResponse>());
        assertEquals(0, mDb.getConversations().size());
        assertEquals(0, count(DbMessage.class));
    }

    @Test
    public void expiredVotesAndMomentsAreDroppedAndMomentsUpsertById() throws Exception {
        mDb.cacheLastVote(1);
        new DbLastVote().setProfileId(2).setVoteTime(TimeUtils.nowMillis() - TimeUnit.HOURS.toMillis(25)).save();
        mDb.clearExpiredLastVotes();
        assertTrue(mDb.isLastVoteCached(1));
        assertFalse(mDb.isLastVoteCached(2));

        mDb.saveAuth(new DbAuth().setProfileId(5).setToken("t"));
        int now = TimeUtils.currentTimeSeconds();
        mDb.saveMoments(new DbMoments().setMomentId(10).setProfileId(5).setExpirateAt(now - 60));
        mDb.saveMoments(new DbMoments().setMomentId(11).setProfileId(5).setExpirateAt(now + 3600));
        mDb.saveMoments(new DbMoments().setMomentId(12).setProfileId(6).setExpirateAt(now + 3600));
        mDb.saveMoments(new DbMoments().setMomentId(11).setProfileId(5).setExpirateAt(now + 3600).setLikesCount(4));

        assertEquals(3, count(DbMoments.class));
        assertEquals(4, mDb.getMoments(11).getLikeCount());
        assertEquals(1, mDb.countActiveMoments());
        mDb.deleteExpiredMoments();
        assertNull(mDb.getMoments(10));
        assertEquals(2, count(DbMoments.class));
    }
}
