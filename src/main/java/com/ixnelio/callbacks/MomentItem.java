/*
 * Read-only accessors for one moment: image, profile picture and message strings, its Moment and
 * DbMoments objects, moment and profile ids, like count, and creation and expiry times as ints.
 */
package com.ixnelio.callbacks;

import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.data.models.response.Moment;

public interface MomentItem {

    String getImageLink();

    String getProfilePictureUrl();

    String getMessage();

    Moment getUser();

    DbMoments getMoment();

    String getFirstName();

    long getMomentId();

    long getProfileId();

    int getLikeCount();

    int getCreatedTime();

    int getExpiratesAt();
}
