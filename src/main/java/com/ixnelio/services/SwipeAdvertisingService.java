package com.ixnelio.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixnelio.App;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.util.DeviceInfo;
import com.ixnelio.util.ObjectQueue;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps the feed adapter topped up with up to about three native install ads.
 */
public class SwipeAdvertisingService extends Service {
    ObjectQueue adHolder;
    MainActivity activity;
    private String deviceId ;
    private AdLoader.Builder adBuilder;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        System.out.println("==Service Started");
        loadAdIfNeeded();

        // START_STICKY asks the system to restart the service after it is killed. onCreate then
        // picks up the current MainActivity.instance again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        adHolder=new ObjectQueue();
        // The activity reference is captured once. If it is null here, no ads are ever loaded.
        activity = MainActivity.instance;
        adBuilder = new AdLoader.Builder(App.getAppContext(), "YOUR_AD_UNIT_ID");
        // The test-device id is the uppercase MD5 hex of the device id.
        String md5DeviceId = md5Hex(DeviceInfo.getDeviceId(App.getAppContext()));
        deviceId = md5DeviceId.toUpperCase();
        super.onCreate();
    }


    // check how many ads the feeds adapter currently holds
    // and request more if there are less than 3
    final void loadAdIfNeeded() {
        // Loading continues one ad at a time, because each successful load calls this method
        // again.
        if (activity != null && activity.getFeedsAdapter() != null && activity.getFeedsAdapter().getConfig().size() < 3) {
            requestAd();
        }

    }


    @Override
    public void onDestroy() {
        System.out.println("==Service Destroyed");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void requestAd() {
        adBuilder.forAppInstallAd(AppInstallListener.create(this));
        AdLoader adLoader = adBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                System.out.println("==Ads AdLoaded");
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("==Ads"+errorCode);
            }
        }).build();
        adLoader.loadAd(new PublisherAdRequest.Builder().addTestDevice(deviceId).build());
    }

    /**
     * Each byte becomes two lowercase hex digits. Setting bit 0x100 forces three digits, and the
     * leading 1 is then dropped. For example, byte 0x0A gives "10a", which becomes "0a".
     */
    protected String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(message.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toHexString((b & 0xFF) | 0x100)
                        .substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


}
