package com.ixnelio.callbacks;

import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.data.models.response.Moment;

/**
 * Read-only view of a moment entry, combining display text, counts, timestamps, user and stored
 * moment.
 */
public interface MomentItem {

    String getTitle();

    String getDescription();

    String getImageUrl();

    Moment getUser();

    DbMoments getMoment();

    String getToken();

    long getCreatedAt();

    long getUpdatedAt();

    int getLikeCount();

    int getCommentCount();

    int getViewCount();
}
