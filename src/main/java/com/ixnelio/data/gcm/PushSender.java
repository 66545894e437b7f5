/*
 * Gson model of the push sender: a profile id, a first name and a PhotoInfo whose URL serves as
 * the avatar, which PushMessage uses to fill in the conversation's name and picture.
 */
package com.ixnelio.data.gcm;

import android.text.TextUtils;

import com.ixnelio.data.models.response.PhotoInfo;
import com.ixnelio.exceptions.ValidationException;
import com.ixnelio.helper.GsonUtils;
import com.google.gson.annotations.SerializedName;

public class PushSender {
    public long getProfileId() {
        return profileId;
    }

    /**
     * Returns null when no picture was sent, which validate treats as an empty avatar.
     */
    public String getAvatarUrl() {
        return picture != null ? picture.getPictureUrl() : null;
    }

    public String getFirstName() {
        return firstName;
    }

    @SerializedName("profile_id")
    private long profileId;

    @SerializedName("picture")
    private PhotoInfo picture;

    @SerializedName("first_name")
    private String firstName;

    public static PushSender fromJson(String json) {
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, PushSender.class);
    }

    /**
     * A missing profile_id leaves the primitive at 0, so it is rejected, as is an empty name or
     * avatar.
     */
    public void validate() throws Exception {
        if (getProfileId() == 0) throw new ValidationException("Illegal sender profile id");
        if (TextUtils.isEmpty(getFirstName())) throw new ValidationException("Empty sender first name");
        if (TextUtils.isEmpty(getAvatarUrl())) throw new ValidationException("Empty sender avatar");
    }
}
