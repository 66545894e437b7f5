// Part of the Facebook SDK stand-in (com.facebook): the CallbackManager that keeps a registered login callback.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public final class CallbackManagerImpl implements CallbackManager {
    private FacebookCallback<LoginResult> mLoginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    public FacebookCallback<LoginResult> getLoginCallback() {
        return mLoginCallback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
