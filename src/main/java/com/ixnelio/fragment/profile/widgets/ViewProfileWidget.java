/*
 * Fills a profile card's views from a LocationInfo: name and age, hometown, biography and distance
 * from the saved location. setProfile stores the profile and redraws at once through updateView,
 * which reads the show-distance flag at that moment. setIsNeedShowDistanceContainer therefore has
 * to be called before setProfile; set afterwards, it has no effect until the next setProfile. The
 * view references are looked up once in the constructor from the parent layout.
 */
package com.ixnelio.fragment.profile.widgets;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.R;
import com.ixnelio.callbacks.LocationInfo;
import com.ixnelio.data.location.LocationTracker;
import com.neopixl.pixlui.components.textview.TextView;

/**
 * Holds the views of one profile card and hides each section whose data is missing.
 */
public class ViewProfileWidget {
    private final TextView mUserNameView;

    private final TextView mUserAgeView;
    private final View mTopDivider;

    private final View mHometownBox;

    private final TextView mViewHometown;
    private final TextView mDistanceView;
    private final TextView mAboutView;

    private LocationInfo mProfile;
    private ViewGroup mParentView;
    private boolean mIsNeedShowDistanceContainer;

    public ViewProfileWidget(ViewGroup parent) {
        mParentView = parent;

        mUserNameView = (TextView) mParentView.findViewById(R.id.user_name);
        mUserAgeView = (TextView) mParentView.findViewById(R.id.user_age);
        mDistanceView = (TextView) mParentView.findViewById(R.id.tvDistance);
        mHometownBox = mParentView.findViewById(R.id.hometown_box);
        mTopDivider = mParentView.findViewById(R.id.top_divider);
        mViewHometown = (TextView) mParentView.findViewById(R.id.viewHometown);
        mAboutView = (TextView) mParentView.findViewById(R.id.tvBio);
    }

    public void setProfile(LocationInfo profile) {
        mProfile = profile;

        //Update view
        updateView();
    }

    /**
     * Does nothing until a profile has been set.
     */
    private void updateView() {
        if (mProfile != null) {
            String userName = mProfile.getFirstName();
            int userAge = mProfile.getAge();


            // An empty name hides both name and age whatever the age is. Age 25 shows "Name," and
            // "25"; age 17 shows just "Name" with the age view gone.
            if (TextUtils.isEmpty(userName)) {
                mUserNameView.setVisibility(View.GONE);
                mUserAgeView.setVisibility(View.GONE);
            } else if (userAge > 17) { // 18+
                mUserNameView.setVisibility(View.VISIBLE);
                mUserAgeView.setVisibility(View.VISIBLE);

                mUserNameView.setText(userName + ",");
                mUserAgeView.setText(Integer.toString(userAge));
            } else {
                mUserNameView.setVisibility(View.VISIBLE);
                mUserAgeView.setVisibility(View.GONE);

                mUserNameView.setText(userName);
            }


            String hometown = mProfile.getHometown();
            // A hometown of "?" is treated as no hometown, so the hometown box is hidden.
            if (hometown.equals("?")) {
                hometown = null;
            }

            if (!TextUtils.isEmpty(hometown)) {
                mHometownBox.setVisibility(View.VISIBLE);
                mViewHometown.setText(hometown);
            } else {
                mHometownBox.setVisibility(View.GONE);
            }

            String aboutUser = mProfile.getBiography();
            // The divider is shown and hidden together with the biography.
            if (TextUtils.isEmpty(aboutUser)) {
                mAboutView.setVisibility(View.GONE);
                mTopDivider.setVisibility(View.GONE);
            } else {
                mAboutView.setVisibility(View.VISIBLE);
                mTopDivider.setVisibility(View.VISIBLE);

                mAboutView.setText(mProfile.getBiography());
            }

            // Computed even when the distance view will be hidden, since the flag is checked after
            // this call.
            int distance = mProfile.distanceFrom(LocationTracker.getSavedLocation(mDistanceView.getContext()));

            if (mIsNeedShowDistanceContainer) {
                // A negative distance keeps the view's space but hides it; its text is still set
                // below, to the less-than-a-mile string.
                mDistanceView.setVisibility(distance < 0 ? View.INVISIBLE : View.VISIBLE);

                String distanceStr;

                // 0 gives the less-than-a-mile string, 1 gives the one-mile string, and 5 formats
                // the distance pattern with 5.
                if (distance < 1) {
                    distanceStr = mDistanceView.getContext().getResources().getString(R.string.less_than_a_mile);
                } else if (distance == 1) {
                    distanceStr = mDistanceView.getContext().getResources().getString(R.string.one_mile);
                } else {
                    distanceStr = String.format(mDistanceView.getContext().getResources().getString(R.string.distance), distance);
                }

                mDistanceView.setText(distanceStr);
            } else {
                mDistanceView.setVisibility(View.GONE);
            }
        }
    }

    public void setIsNeedShowDistanceContainer(boolean isNeedShowDistanceContainer) {
        mIsNeedShowDistanceContainer = isNeedShowDistanceContainer;
    }
}
