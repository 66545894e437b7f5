/*
 * ActiveAndroid row in DbLastVoteMoments that pairs a moment id with a vote time. The chaining
 * setters let callers fill both columns in one expression before saving.
 */
package com.ixnelio.data.models.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DbLastVoteMoments")
public class DbLastVoteMoments extends BaseModel {

    @Column(name = "moment_id")
    private long momentId;

    @Column(name = "vote_time")
    private long voteTime;

    public DbLastVoteMoments() {
    }


    public DbLastVoteMoments setMomentId(long momentId) {
        this.momentId = momentId;
        return this;
    }

    public DbLastVoteMoments setVoteTime(long voteTime) {
        this.voteTime = voteTime;
        return this;
    }
}
