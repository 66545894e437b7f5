package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.data.request.account.AccountActivationRequest;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.UserSession;
import com.ixnelio.services.InvisibleModeService;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;

import java.util.ArrayList;

class HomeIncognitoFragment$2 implements AccountActivationRequest.AccountActivationListener {
    final HomeIncognitoFragment this$0;

    HomeIncognitoFragment$2(HomeIncognitoFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public void onStartRequest() {
        // The loading dialog is shown on the main thread through the handler.
        this.this$0.mHandler.post(new Runnable() {
            public void run() {
                DialogManager.getInstance().showLoading(HomeIncognitoFragment$2.this.this$0.getMainActivity());
            }
        });
    }

    @Override
    public void onSuccess() {
        DbProfile my = UserSession.getInstance().getProfile();
        // Local state is flipped only after the server accepted the change, mirroring the toggle
        // sent in the request.
        my.setVisible(!my.isShown());
        // Saved with its lists so the stored profile stays complete.
        DatabaseManager.getInstance().saveProfile(my, (ArrayList) my.getPhotoList(), (ArrayList) my.getMutualFriendList(), (ArrayList) my.getMutualInterestList());
        this.this$0.mHandler.post(new Runnable() {
            public void run() {
                InvisibleModeService.start(HomeIncognitoFragment$2.this.this$0.getMainActivity());
                DialogManager.getInstance().hideProgress();
                // The stack is cleared so the user cannot go back to the incognito screen after
                // turning visible.
                UiManager.getInstance().clearFragmentStack();
                UiManager.getInstance().showHome();
            }
        });
    }

    @Override
    public void onFailed(final ApiError error) {
        this.this$0.mHandler.post(new Runnable() {
            public void run() {
                // The progress dialog is hidden before the error alert so the two do not overlap.
                DialogManager.getInstance().hideProgress();
                DialogManager.getInstance().showAlert(HomeIncognitoFragment$2.this.this$0.getMainActivity(), new DialogMessage(error));
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return this.this$0.isAvailable();
    }
}
