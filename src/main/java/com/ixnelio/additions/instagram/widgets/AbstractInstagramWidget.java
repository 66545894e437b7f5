/*
 * Base view for Instagram widgets. Each constructor inflates the subclass layout into this view
 * and then calls the subclass init to find child views. onResume and onPause switch availability,
 * and setActive records whether the block is live before asking the subclass to redraw.
 * instagramConnect logs an analytics event, registers an OAuth listener on the shared
 * InstagramManager and starts authorization. Success is handed to onInstagramLoginSuccess and
 * failure shows an alert. instagramDisonnect asks for confirmation before it clears the token and
 * calls onInstagramDisconnect.
 */
package com.ixnelio.additions.instagram.widgets;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnelio.R;
import com.ixnelio.additions.instagram.InstagramManager;
import com.ixnelio.additions.instagram.models.MediaModel;
import com.ixnelio.callbacks.Availability;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class AbstractInstagramWidget extends LinearLayout implements Availability {

    /**
     * Reported by isAvailable; true between onResume and onPause, and false before the first
     * onResume.
     */
    protected boolean mIsAvailable;

    /**
     * Set only through setActive; subclasses read it to decide whether a refresh should touch the
     * views.
     */
    protected boolean mIsActive;

    protected View mParentView;

    protected IOnWidgetAction mListener;

    public void removeListener() {
        mListener = null;
    }

    public void setListener(IOnWidgetAction mListener) {
        this.mListener = mListener;
    }

    public AbstractInstagramWidget(Context context) {
        super(context);
        // The layout must be inflated before init, because init looks up children through
        // mParentView. init runs inside the super constructor, before subclass field initializers,
        // so a subclass field given an initializer would overwrite the value init assigned.
        initParent();
        init();
    }

    public AbstractInstagramWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParent();
        init();
    }

    public AbstractInstagramWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParent();
        init();
    }

    private void initParent() {
        // With a non-null root, inflate attaches the layout to this widget and returns the root,
        // so mParentView is this widget itself.
        mParentView = LayoutInflater.from(getContext()).inflate(getLayout(), this);
    }

    protected abstract void init();

    protected abstract int getLayout();

    @Override
    public boolean isAvailable() {
        return mIsAvailable;
    }

    public void onResume() {
        mIsAvailable = true;
    }

    public void onPause() {
        mIsAvailable = false;
    }

    public void setActive(boolean isActive) {
        mIsActive = isActive;
        // Every activation change triggers a redraw, including a switch to inactive.
        refreshInstagramBlock();
    }

    private FirebaseAnalytics mFirebaseAnalytics;

    public void instagramConnect() {
        Logger.verbose("On Instagram connecting", LogTag.instagram);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics,
                getContext().getString(R.string.connect_instagram_button_pressed));


        // The listener is registered on the shared manager before authorize starts, so the result
        // is routed to this widget; a later registration replaces it.
        InstagramManager.getInstance().setListener(new InstagramManager.OAuthAuthenticationListener() {
            @Override
            public void onSuccess() {
                Logger.verbose("Instagram login success", LogTag.instagram);
                onInstagramLoginSuccess();
            }

            @Override
            public void onFail(String error) {
                Logger.verbose("Instagram login fail", LogTag.instagram);
                DialogManager.getInstance().showAlert(mParentView.getContext(),
                        new DialogMessage(getContext().getString(R.string.instagram_cant_login)));
            }

            // A cancelled login leaves the widget unchanged and shows nothing.
            @Override
            public void onCancel() {

            }
        });
        InstagramManager.getInstance().authorize(mParentView.getContext());
    }

    protected abstract void onInstagramLoginSuccess();

    public void instagramDisonnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mParentView.getContext());
        builder.setTitle(mParentView.getContext().getString(R.string.disconect_instagram_title));
        builder.setMessage(mParentView.getContext().getString(R.string.disconect_instagram));
        builder.setNegativeButton(android.R.string.no, null);
        // The token is reset before onInstagramDisconnect runs, so a subclass refresh at that
        // point already sees the disconnected state; choosing No just closes the dialog.
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
            InstagramManager.getInstance().resetAccessToken();
            onInstagramDisconnect();
        });
        builder.show();
    }

    protected abstract void refreshInstagramBlock();

    protected abstract void onInstagramDisconnect();

    public boolean isConnected() {
        // Connection state always comes from the manager's stored token, not from a field of this
        // widget.
        return InstagramManager.getInstance().hasAccessToken();
    }

    /**
     * Callback for a chosen media item; the widget keeps at most one, and removeListener clears
     * it.
     */
    public interface IOnWidgetAction {
        void onMediaItem(MediaModel model);
    }

}
