package com.ixnelio.ui.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.helper.UserSession;
import com.ixnelio.ui.UiManager;
import com.squareup.picasso.Picasso;

/**
 * Action bar of the feeds: the own avatar (opens the left menu), a title, the home and moments
 * tabs, share and camera buttons for a new moment, and the conversations button (opens the right
 * menu). The state set before createView is applied when the view is built.
 */
public class FeedActionBar extends ActionBarView {

    public interface FeedActionListener {
        void onShareClick();

        void onCameraClick();
    }

    private FeedActionListener mListener;

    private String mTitle = "";
    private String mAvatarUrl;
    private boolean mHomeTabSelected = true;
    private boolean mShareVisible = true;

    private TextView mCenterText;
    private ImageView mAvatar;
    private View mShareButton;
    private View mHomeTab;
    private View mMomentsTab;

    @Override
    public View createView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.action_bar_feed, null, false);
        mCenterText = (TextView) rootView.findViewById(R.id.center_text);
        mAvatar = (ImageView) rootView.findViewById(R.id.avatar);
        mShareButton = rootView.findViewById(R.id.btn_share);
        mHomeTab = rootView.findViewById(R.id.tab_home);
        mMomentsTab = rootView.findViewById(R.id.tab_moments);

        mAvatar.setOnClickListener(v -> UiManager.getInstance().getActivity().getSlidingMenu().showMenu());
        rootView.findViewById(R.id.btn_conversations).setOnClickListener(v -> UiManager.getInstance().openSecondaryMenu());
        mShareButton.setOnClickListener(v -> {
            if (mListener != null) mListener.onShareClick();
        });
        rootView.findViewById(R.id.btn_camera).setOnClickListener(v -> {
            if (mListener != null) mListener.onCameraClick();
        });

        if (mAvatarUrl == null) {
            mAvatarUrl = UserSession.getInstance().getProfile().getPictureUrlText();
        }
        mCenterText.setText(mTitle);
        setAvatar(mAvatarUrl);
        setShareVisible(mShareVisible);
        setHomeTabSelected(mHomeTabSelected);
        return rootView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    public void setTitle(String title) {
        mTitle = title;
        if (mCenterText != null) {
            mCenterText.setText(title);
        }
    }

    public void setActionListener(FeedActionListener listener) {
        mListener = listener;
    }

    /**
     * The home tab returns to the matches feed, the moments tab opens the moments feed; the tab
     * already selected does nothing.
     */
    public void setupPageIndicator() {
        if (mHomeTab == null) return;
        mHomeTab.setOnClickListener(v -> {
            if (!mHomeTabSelected) UiManager.getInstance().resetToHome();
        });
        mMomentsTab.setOnClickListener(v -> {
            if (mHomeTabSelected) UiManager.getInstance().showMoments();
        });
    }

    public void setHomeTabSelected(boolean homeTabSelected) {
        mHomeTabSelected = homeTabSelected;
        if (mHomeTab != null) {
            mHomeTab.setSelected(homeTabSelected);
            mMomentsTab.setSelected(!homeTabSelected);
        }
    }

    public void setAvatar(String avatarUrl) {
        mAvatarUrl = avatarUrl;
        if (mAvatar == null) return;
        if (TextUtils.isEmpty(avatarUrl)) {
            mAvatar.setImageResource(R.drawable.default_avatar);
        } else {
            Picasso.with(mAvatar.getContext()).load(avatarUrl).placeholder(R.drawable.default_avatar).into(mAvatar);
        }
    }

    public void setShareVisible(boolean visible) {
        mShareVisible = visible;
        if (mShareButton != null) {
            mShareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
