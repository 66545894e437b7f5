/*
 * Holds one friend built from a JSON object, plus selected and enabled flags. fromJson pulls name,
 * id and the nested picture.data.url into name, postId and photo. The SerializedName keys serve
 * separate Gson mapping.
 */
package com.ixnelio.data.models.location;

import com.google.gson.annotations.SerializedName;

import com.ixnelio.util.log.Logger;

import org.json.JSONObject;

public class FbFriend {

         @SerializedName("name")
         private String name;

         @SerializedName("photo")
         private String photo;

         @SerializedName("post_id")
         private String postId;

         /**
          * Starts false, and fromJson sets it to false again; it is not read from JSON.
          */
         private boolean selected;

         /**
          * Defaults to false, and fromJson does not set it.
          */
         private boolean enabled;

    /**
     * A missing key or a wrong type raises JSONException, which is reported through Logger and
     * turns the result into null, so callers must check for null. Example: an object without
     * picture yields null even if name and id are present.
     */
    public static FbFriend fromJson(JSONObject obj) {
                 FbFriend friendObj = null;
                 try {
                         String name = obj.getString("name");
                         JSONObject pictureTree = obj.getJSONObject("picture");
                         JSONObject data = pictureTree.getJSONObject("data");
                         String dataUrl = data.getString("url");
                         String id = obj.getString("id");

                         friendObj = new FbFriend();
                         friendObj.setSelected(false);
                         friendObj.setName(name);
                         friendObj.setPhoto(dataUrl);
                         friendObj.setPostId(id);
		} catch (Exception e) {
             Logger.report(e);
             friendObj = null;
         }
                 return friendObj;
             }

         public String getName() {
                 return name;
             }

         public void setName(String name) {
                 this.name = name;
             }

         public String getPhoto() {
                 return photo;
             }

         public void setPhoto(String photo) {
                 this.photo = photo;
             }

         public boolean isSelected() {
                 return selected;
             }

         public void setSelected(boolean selected) {
                 this.selected = selected;
             }

         public void setPostId(String postId){
                 this.postId=postId;
             }

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


}
