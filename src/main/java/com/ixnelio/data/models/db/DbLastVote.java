/*
 * ActiveAndroid row in DbLastVote that pairs a profile id with a vote time. Its setters return
 * this, so both columns can be set in one chained expression before save.
 */
package com.ixnelio.data.models.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DbLastVote")
public class DbLastVote extends BaseModel {

    @Column(name = "profile_id")
    private long profileId;

    @Column(name = "vote_time")
    private long voteTime;

    public DbLastVote() {
    }


    public DbLastVote setProfileId(long profileId) {
        this.profileId = profileId;
        return this;
    }

    public DbLastVote setVoteTime(long voteTime) {
        this.voteTime = voteTime;
        return this;
    }
}
