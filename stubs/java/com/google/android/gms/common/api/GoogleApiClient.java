// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api.GoogleApiClient): the
// stand-in APIs need no connection, so connecting always succeeds and is reported on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    private final Context mContext;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private boolean mConnecting;
    private boolean mConnected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mConnectionCallbacks = builder.mConnectionCallbacks;
    }

    public Context getContext() {
        return mContext;
    }

    public synchronized void connect() {
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            List<ConnectionCallbacks> callbacks;
            synchronized (this) {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                mConnected = true;
                callbacks = new ArrayList<>(mConnectionCallbacks);
            }
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    public synchronized void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    public synchronized boolean isConnecting() {
        return mConnecting;
    }

    public synchronized void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        mConnectionCallbacks.remove(callbacks);
    }

    /**
     * Connecting never fails here, so failure listeners are never called.
     */
    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    public static final class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
