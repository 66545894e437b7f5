// Stand-in for Google Play services' InstanceIDListenerService (com.google.android.gms.iid): a service told
// when the token must be refreshed; the stand-in's token never changes.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
