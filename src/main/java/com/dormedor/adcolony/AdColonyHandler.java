/*
 * Wraps the AdColony SDK so the native game layer can show interstitial ads and learn the outcome
 * through PlatformHelper.sendNativeOnAdColonyShow. A single shared instance is used. init stores
 * the activity, connect configures the SDK and issues the first request, and show plays the cached
 * ad or asks for another. One listener, built in connect, serves every later request and is the
 * only code that fills the cached ad. onResume refills that cache after the app returns to the
 * foreground.
 */
package com.dormedor.adcolony;

import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.dormedor.platform.PlatformHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdColonyHandler {

    // Private Variables
    private static final String TAG = "[AdColonyHandler]";
    // Private Values
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    /**
     * Result codes for sendNativeOnAdColonyShow: 1 is sent only from onClosed, and 0 is sent for
     * every failure, expiry or missing ad.
     */
    private final int ADCOLONY_SHOW_SUCCESS = 1;
    private final int ADCOLONY_SHOW_FAILED = 0;
    // Private Object
    private static Cocos2dxActivity mActivity = null;
    private static AdColonyHandler mInstance = null;
    // Private Bool
    private boolean isConnected = false;
    // Private Ads
    private AdColonyInterstitial ad = null;
    private AdColonyInterstitialListener listener = null;

    // =============================================================================
    // Inline Method Area
    // =============================================================================
    public Cocos2dxActivity getActivity() {
        return this.mActivity;
    }

    public void setActivity(Cocos2dxActivity activity) {
        this.mActivity = activity;
    }

    public AdColonyHandler() {
    }

    // =============================================================================
    // Public Method Area
    // =============================================================================
    public static AdColonyHandler getInstance() {

        if (mInstance == null) {
            mInstance = new AdColonyHandler();
        }
        return mInstance;
    }

    /**
     * Must run before connect and show, which both do nothing while the activity is null.
     */
    public void init(Cocos2dxActivity activity) {
        Log.d(TAG, "init()");
        setActivity(activity);
    }

    public void connect() {
        Log.d(TAG, "connect()");
        try {
            if (getActivity() != null) {
                isConnected = true;
                AdColony.configure(getActivity(), APP_ID, ZONE_ID);
                // A fill is only cached, never shown here. Failure callbacks report 0 at once,
                // while a fill reports nothing until the ad is closed.
                listener = new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial ad) {
                        Log.d(TAG, "onRequestFilled");

                        AdColonyHandler.this.ad = ad;
                    }

                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                        Log.d(TAG, "onRequestNotFilled");
                        PlatformHelper.getInstance().sendNativeOnAdColonyShow(ADCOLONY_SHOW_FAILED);
                    }

                    @Override
                    public void onOpened(AdColonyInterstitial ad) {
                        Log.d(TAG, "onOpened");
                    }

                    @Override
                    public void onClosed(AdColonyInterstitial ad) {
                        Log.d(TAG, "onClosed");
                        PlatformHelper.getInstance().sendNativeOnAdColonyShow(ADCOLONY_SHOW_SUCCESS);
                    }

                    @Override
                    public void onExpiring(AdColonyInterstitial ad) {
                        // The replacement is requested before the failure is reported, so a fresh
                        // ad may already be loading when the native side hears of it.
                        AdColony.requestInterstitial(ZONE_ID, this);

                        Log.d(TAG, "onExpiring");
                        PlatformHelper.getInstance().sendNativeOnAdColonyShow(ADCOLONY_SHOW_FAILED);
                    }
                };

                AdColony.requestInterstitial(ZONE_ID, listener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            PlatformHelper.getInstance().sendNativeOnAdColonyShow(ADCOLONY_SHOW_FAILED);
        }
    }

    /**
     * With no ad loaded, or only one already shown, this starts a fresh request and reports failure
     * at once. The caller has to call show() again after a fill.
     */
    public void show() {
        Log.d(TAG, "show()");
        try {
            if (getActivity() != null) {
                if (ad == null || ad.isExpired()) {
                    AdColony.requestInterstitial(ZONE_ID, listener);
                    PlatformHelper.getInstance().sendNativeOnAdColonyShow(ADCOLONY_SHOW_FAILED);
                } else {
                    // Success is not reported here; it comes later from onClosed.
                    ad.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            PlatformHelper.getInstance().sendNativeOnAdColonyShow(ADCOLONY_SHOW_FAILED);
        }
    }

    public void onResume() {
        Log.d(TAG, "onResume()");
        try {
            if (isConnected) {
                // Reuses the listener from connect and reports nothing, so the native side learns
                // of a failed refill only through onRequestNotFilled.
                if (ad == null || ad.isExpired()) {
                    AdColony.requestInterstitial(ZONE_ID, listener);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
