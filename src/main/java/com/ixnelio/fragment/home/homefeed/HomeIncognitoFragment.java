/*
 * Shows the screen for a user whose profile is hidden, with a draggable circle and buttons that
 * switch visibility. A click checks the network, then sends an account-activation request with the
 * inverse of the profile's shown flag. VisibilityListener posts loading, success and failure UI to
 * the fragment's handler. On success it flips the local flag, saves the profile and restarts the
 * home screen. Touches on the circle move it with a damped offset that resets on release and on
 * pause.
 */
package com.ixnelio.fragment.home.homefeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixnelio.R;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.request.account.AccountActivationRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.fragment.home.AbstractFeedFragment;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.UserSession;
import com.ixnelio.services.InvisibleModeService;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.actionbar.BaseActionBar;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.DeviceInfo;
import com.neopixl.pixlui.components.textview.TextView;

import java.util.ArrayList;

public class HomeIncognitoFragment extends AbstractFeedFragment implements IHomeScreenMarker, View.OnClickListener,
        View.OnTouchListener {
    /**
     * The circle moves only through translation, so its layout position is never changed.
     */
    protected RelativeLayout mCircle;
    /**
     * Raw screen coordinates of the last press, used as the origin while dragging.
     */
    protected float lastPressedX = 0.0f;
    protected float lastPressedY = 0.0f;
    protected View mMakeVisibleBlock;
    protected View mMakeVisibleBtn;
    protected View parentView;
    protected TextView mSetVisible;

    public static HomeIncognitoFragment newInstance() {
        return new HomeIncognitoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, so the container's layout
        // params are not applied.
        this.parentView = inflater.inflate(R.layout.fragment_home_invisible, null, false);
        this.mCircle = (RelativeLayout) this.parentView.findViewById(R.id.inv_cont_wrapper);
        this.mSetVisible = (TextView) this.parentView.findViewById(R.id.do_visible_btn);
        this.mMakeVisibleBlock = this.parentView.findViewById(R.id.no_image_widget);
        this.mMakeVisibleBtn = this.parentView.findViewById(R.id.btn_visible);
        // Both visibility buttons share one click handler, so they trigger the same toggle.
        this.mMakeVisibleBtn.setOnClickListener(this);
        this.mCircle.setOnTouchListener(this);
        this.mSetVisible.setOnClickListener(this);
        updateActionBar();
        return this.parentView;
    }

    @Override
    public void onClick(View v) {
        // Without a network the request is never sent, and the no-connection dialog is shown
        // instead.
        if (DeviceInfo.isNetworkAvailable()) {
            HomeIncognitoFragment.this.goToVisible();
        } else {
            HomeIncognitoFragment.this.getMainActivity().showNoConnectionDialog();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return onNowShowMatchItemTouch(v, event);
    }

    private void goToVisible() {
        AccountActivationRequest.AccountActivationListener idleListener = new VisibilityListener(this);
        boolean isVi = UserSession.getInstance().getUserData().getProfile().isShown();
        // The request asks for the inverse of the current shown flag, so one click toggles
        // visibility.
        ApiService.getInstance().setAccountActive(UserSession.getInstance().getUserData().getAuth().getProfileId(), !isVi, idleListener);
    }

    // Drags the circle with a logarithmically damped offset and snaps it back on release.
    final boolean onNowShowMatchItemTouch(View view, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            // Action codes 0, 1 and 2 are MotionEvent's down, up and move.
            case 0:
                this.lastPressedX = x;
                this.lastPressedY = y;
                break;
            case 1:
                // On release the circle animates back to its resting position.
                this.mCircle.animate().translationX(0.0f);
                this.mCircle.animate().translationY(0.0f);
                break;
            case 2:
                float lastX = view.getTranslationX();
                float lastY = view.getTranslationY();
                float dx = x - this.lastPressedX;
                float dy = y - this.lastPressedY;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // The offset is the drag divided by the natural log of its length; dx 30 and dy 40
                // give distance 50 and ln about 3.91, so the circle moves about 7.7 and 10.2.
                float translationX = (float) (((double) dx) / Math.log((double) distance));
                float translationY = (float) (((double) dy) / Math.log((double) distance));
                // A distance of 1 makes the log zero and the result infinite, and a distance of 0
                // gives NaN; both keep the previous translation.
                if (Float.isNaN(translationX) || Float.isInfinite(translationX)) {
                    translationX = lastX;
                }
                view.setTranslationX(translationX);
                if (Float.isNaN(translationY) || Float.isInfinite(translationY)) {
                    translationY = lastY;
                }
                view.setTranslationY(translationY);
                break;
        }
        // Every event is consumed, so the circle keeps getting the whole gesture.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Translation is reset at once, so a drag interrupted by pausing does not leave the circle
        // displaced.
        this.mCircle.setTranslationX(0.0f);
        this.mCircle.setTranslationY(0.0f);
        DialogManager.getInstance().hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updateActionBar() {
        if (!(this.actionBar instanceof BaseActionBar)) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the fragment and sends each UI step through its handler.
     */
    static class VisibilityListener implements AccountActivationRequest.AccountActivationListener {
        final HomeIncognitoFragment fragment;

        VisibilityListener(HomeIncognitoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onStartRequest() {
            this.fragment.mHandler.post(new Runnable() {
                public void run() {
                    DialogManager.getInstance().showLoading(VisibilityListener.this.fragment.getMainActivity());
                }
            });
        }

        @Override
        public void onSuccess() {
            DbProfile my = UserSession.getInstance().getProfile();
            // The local shown flag is flipped to match the toggle the server accepted, then saved
            // before any UI change.
            my.setVisible(!my.isShown());
            DatabaseManager.getInstance().saveProfile(my, (ArrayList) my.getPhotoList(), (ArrayList) my.getMutualFriendList(), (ArrayList) my.getMutualInterestList());
            this.fragment.mHandler.post(new Runnable() {
                public void run() {
                    // The service is started first, then progress is hidden, and the stack is
                    // cleared before the home screen is shown again.
                    InvisibleModeService.start(VisibilityListener.this.fragment.getMainActivity());
                    DialogManager.getInstance().hideProgress();
                    UiManager.getInstance().clearFragmentStack();
                    UiManager.getInstance().showHome();
                }
            });
        }

        @Override
        public void onFailed(final ApiError error) {
            this.fragment.mHandler.post(new Runnable() {
                public void run() {
                    // Progress is hidden before the alert, so the error is not covered by the
                    // loading dialog.
                    DialogManager.getInstance().hideProgress();
                    DialogManager.getInstance().showAlert(VisibilityListener.this.fragment.getMainActivity(), new DialogMessage(error));
                }
            });
        }

        @Override
        public boolean isAvailable() {
            // Reports the fragment's own availability.
            return this.fragment.isAvailable();
        }
    }
}
