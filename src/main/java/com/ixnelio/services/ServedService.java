package com.ixnelio.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import io.reactivex.Observable;

/**
 * Sends statistics off the calling thread, then triggers the invisible-mode check.
 */
public class ServedService extends IntentService {

    public ServedService() {
        super("ServedService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.verbose("ServedService onHandleIntent", LogTag.served_service);
        try {
            final Context context = getApplicationContext();
            // The chain returns without waiting, so the statistics call runs after this method has
            // already continued.
            Observable.just(Boolean.TRUE)
                    .map(ServedFunction.create(context))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(ServedConsumer.getInstance());
        } catch (Exception ex) {
            Logger.report(ex);
        }

        // Outside the try block, so the check runs even if setting up the chain throws.
        InvisibleModeService.start(this);
    }

}
