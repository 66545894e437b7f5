/*
 * Asks the implementer to show a profile activity for the given DbProfile.
 */
package com.ixnelio.callbacks;

import com.ixnelio.data.models.db.DbProfile;

public interface ProfileNavigator {
    void showProfileActivity(DbProfile profile);
}
