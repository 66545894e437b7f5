package com.ixnelio.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.fragment.base.BaseFragment;
import com.ixnelio.helper.UserSession;
import com.ixnelio.ui.UiManager;
import com.squareup.picasso.Picasso;

/**
 * The left sliding menu: the own avatar and name (opens the own profile) and the screens of the
 * app: home, moments, profile editing, settings and help. Each item closes the menu first.
 */
public class LeftMenuFragment extends BaseFragment {
    private View mParentView;
    private ImageView mAvatar;
    private TextView mName;

    public static LeftMenuFragment getInstance() {
        return new LeftMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_left_menu, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAvatar = (ImageView) view.findViewById(R.id.menu_avatar);
        mName = (TextView) view.findViewById(R.id.menu_name);

        view.findViewById(R.id.menu_header).setOnClickListener(v -> {
            getMainActivity().showContent();
            UiManager.getInstance().showSelfProfile();
        });
        view.findViewById(R.id.menu_edit_profile).setOnClickListener(v -> {
            getMainActivity().showContent();
            UiManager.getInstance().showSelfProfileEdit();
        });
        view.findViewById(R.id.menu_home).setOnClickListener(v -> {
            getMainActivity().showContent();
            UiManager.getInstance().resetToHome();
        });
        view.findViewById(R.id.menu_moments).setOnClickListener(v -> {
            getMainActivity().showContent();
            UiManager.getInstance().showMoments();
        });
        view.findViewById(R.id.menu_settings).setOnClickListener(v -> {
            getMainActivity().showContent();
            UiManager.getInstance().showSettings();
        });
        view.findViewById(R.id.menu_help).setOnClickListener(v -> {
            getMainActivity().showContent();
            UiManager.getInstance().showHelp();
        });
        refresh(null);
    }

    /**
     * Shows the stored profile's name and avatar; a picture URL passed in (a new main photo) is
     * shown in place of the stored one, any other value (the Facebook id) is not needed here.
     */
    public void refresh(String facebookUserId) {
        if (mParentView == null) return;
        DbProfile profile = UserSession.getInstance().getProfile();
        mName.setText(profile.getFirstName());
        String avatarUrl = URLUtil.isNetworkUrl(facebookUserId) ? facebookUserId : profile.getPictureUrlText();
        if (TextUtils.isEmpty(avatarUrl)) {
            mAvatar.setImageResource(R.drawable.default_avatar);
        } else {
            Picasso.with(getActivity()).load(avatarUrl).placeholder(R.drawable.default_avatar).into(mAvatar);
        }
    }
}
