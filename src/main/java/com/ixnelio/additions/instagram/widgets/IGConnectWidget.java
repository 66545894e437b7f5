/*
 * Shows either a connect prompt or the connected user name with a disconnect button, chosen by
 * whether InstagramManager holds a token. Resume, login success, disconnect and each activation
 * change all call refreshInstagramBlock, which changes the views only while the widget is active.
 */
package com.ixnelio.additions.instagram.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.additions.instagram.InstagramManager;

public class IGConnectWidget extends AbstractInstagramWidget {

    private TextView mInfoText;
    private TextView mUserNameText;
    private View mBtnConnectInstagram;
    private View mBtnDisConnectInstagram;

    public IGConnectWidget(Context context) {
        super(context);
    }

    public IGConnectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IGConnectWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These fields have no initializers, so the views assigned here during the super constructor
     * are kept.
     */
    @Override
    public void init() {
        mInfoText = (TextView) mParentView.findViewById(R.id.info_text);
        mUserNameText = (TextView) mParentView.findViewById(R.id.user_name);
        mBtnConnectInstagram = mParentView.findViewById(R.id.connectToInstagram);
        mBtnDisConnectInstagram = mParentView.findViewById(R.id.disConnectToInstagram);
    }

    @Override
    protected int getLayout() {
        return R.layout.widget_instagram_connect;
    }

    @Override
    protected void onInstagramDisconnect() {
        refreshInstagramBlock();
    }

    @Override
    protected void refreshInstagramBlock() {
        // While inactive, nothing is updated and the click listeners are not attached.
        if (mIsActive) {
            // The listeners are re-set on every active refresh, replacing the earlier ones.
            mBtnConnectInstagram.setOnClickListener(view -> instagramConnect());
            mBtnDisConnectInstagram.setOnClickListener(view -> instagramDisonnect());
            // For example, with a stored token and user name "anna" the label reads "@anna", and
            // only the user name and the disconnect button stay visible.
            if (InstagramManager.getInstance().getToken() != null) {
                mUserNameText.setText("@".concat(InstagramManager.getInstance().getUserName()));
                mInfoText.setVisibility(View.GONE);
                mUserNameText.setVisibility(View.VISIBLE);
                mBtnConnectInstagram.setVisibility(View.GONE);
                mBtnDisConnectInstagram.setVisibility(View.VISIBLE);
            } else {
                // The old name is cleared so it cannot reappear if the label is shown again.
                mUserNameText.setText("");
                mInfoText.setVisibility(View.VISIBLE);
                mUserNameText.setVisibility(View.GONE);
                mBtnConnectInstagram.setVisibility(View.VISIBLE);
                mBtnDisConnectInstagram.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onInstagramLoginSuccess() {
        refreshInstagramBlock();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume sets availability, so a login or disconnect made while paused
        // is shown on return.
        refreshInstagramBlock();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
