/*
 * Connect prompt for the profile view. It is hidden once an Instagram access token exists and
 * shown while there is none.
 */
package com.ixnelio.additions.instagram.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixnelio.R;
import com.ixnelio.additions.instagram.InstagramManager;

public class ProfileViewInstagramConnectWidget extends IGConnectWidget {
    public ProfileViewInstagramConnectWidget(Context context) {
        super(context);
    }

    public ProfileViewInstagramConnectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileViewInstagramConnectWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.widget_instagram_profile_view_connect;
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    protected void refreshInstagramBlock() {
        // The parent's refresh runs first; the token check below then sets the final visibility,
        // overriding whatever the parent chose, so this prompt appears exactly while the account
        // is not connected.
        super.refreshInstagramBlock();

        if (InstagramManager.getInstance().hasAccessToken()) {
            mParentView.setVisibility(View.GONE);
        } else {
            mParentView.setVisibility(View.VISIBLE);
        }


    }
}
