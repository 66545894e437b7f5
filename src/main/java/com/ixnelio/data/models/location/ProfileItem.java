/*
 * List entry that wraps a DbProfile with a type and a position. fromProfiles and firstItem create
 * profile entries of type 0, while createDefault creates a type 1 entry with no profile.
 */
package com.ixnelio.data.models.location;

import com.ixnelio.data.models.db.DbProfile;

import java.util.ArrayList;

public class ProfileItem {

          private int type = 0;
         private int position=0;

          private DbProfile profile;

         public ProfileItem(int type){
                 this.type = type;
             }

         public ProfileItem(DbProfile profile, int type){
                 this.profile = profile;
                 this.type = type;
             }

         public int getPosition() {
                 return position;
             }

         public void setPosition(int position) {
                 this.position = position;
             }

         public DbProfile getProfile() {
                 return profile;
             }

         public int getType() {
                 return type;
             }

         /**
          * A null or empty list gives an empty result, and position stays 0 on every item.
          */
         public static ArrayList<ProfileItem> fromProfiles(ArrayList<DbProfile> profiles) {
                 ArrayList<ProfileItem> usersArray = new ArrayList<ProfileItem>();
                 if (profiles != null && profiles.size() > 0) {
                         for (DbProfile profile : profiles) {
                                 usersArray.add(new ProfileItem(profile, 0));
                             }
                     }
                 return usersArray;
             }

	/**
	 * Wraps every profile but returns only the first. With a null or empty list, get(0) throws
	 * IndexOutOfBoundsException, so callers must pass at least one profile.
	 */
	public static ProfileItem firstItem(ArrayList<DbProfile> profiles){
		ArrayList<ProfileItem> usersArray = new ArrayList<ProfileItem>();
		if (profiles != null && profiles.size() > 0) {
			for (DbProfile profile : profiles) {
				usersArray.add(new ProfileItem(profile, 0));
			}
		}
		return usersArray.get(0);
	}
		/**
		 * getProfile returns null for the item this creates.
		 */
		public static ProfileItem createDefault() {
                 return new ProfileItem(1);
             }


    }
