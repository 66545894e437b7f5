/*
 * Gender settings that GsonUtils converts to and from JSON under the snake_case keys. toJson and
 * fromJson round-trip the whole object, and isGenderKnown checks the stored gender code.
 */
package com.ixnelio.data.models.location;

import com.ixnelio.helper.GsonUtils;
import com.google.gson.annotations.SerializedName;

public class GenderPreference {

    @SerializedName("gender")
    private int gender;

    @SerializedName("show_for_gender")
    private int showForGender;

    /**
     * Stays an empty string when the key is absent, as long as Gson builds the object through its
     * no-argument constructor.
     */
    @SerializedName("alternate")
    private String alternate = "";

    @SerializedName("is_need_show")
    private boolean isNeedShow;

    @SerializedName("gender_at")
    private int genderAt;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getShowForGender() {
        return showForGender;
    }

    public void setShowForGender(int showForGender) {
        this.showForGender = showForGender;
    }

    public String getAlternate() {
        return alternate;
    }

    public void setAlternate(String alternate) {
        this.alternate = alternate;
    }

    public boolean isNeedShow() {
        return isNeedShow;
    }

    public void setNeedShow(boolean isNeedShow) {
        this.isNeedShow = isNeedShow;
    }

    public void setGenderAt(int genderAt) {
        this.genderAt = genderAt;
    }

    public String toJson() {
        return GsonUtils.toJson(this);
    }

    public static GenderPreference fromJson(String json) {
        return GsonUtils.fromJson(json, GenderPreference.class);
    }

    /**
     * True only for codes 1 and 2; the int default 0, or any other value, counts as unknown.
     */
    public boolean isGenderKnown() {
        return gender == 1 || gender == 2;
    }

}
