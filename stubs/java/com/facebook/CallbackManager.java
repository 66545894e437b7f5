// Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager): holds the login callback
// registered through LoginManager. The stand-in's login runs without a login activity, so activity results
// carry nothing for it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
