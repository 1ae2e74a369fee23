/*
 * Connects the Unity Ads SDK to the Cocos2d-x game through one shared handler. The handler keeps
 * the game activity, starts the SDK with itself as listener, and asks the SDK to play an ad. It
 * then sends the outcome to native code as 0 or 1 through PlatformHelper. init must run before
 * connect or show, because both return at once while no activity is stored. A result is sent when
 * show cannot start an ad, when show throws, or when a video completes.
 */
package com.dormedor.unityads;

import android.util.Log;

import com.dormedor.platform.PlatformHelper;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UnityAdsHandler implements IUnityAdsListener {
    private static final String TAG = "[UnityAdsHandler]";

    /**
     * FAILED covers an ad that could not start, a call that threw, or a skipped video. SUCCESS is
     * sent only for a video that was watched without skipping.
     */
    public static final int UNITYADS_SHOW_FAILED  = 0;
    public static final int UNITYADS_SHOW_SUCCESS = 1;
    
    // Unity Ads game id
    private static String GAME_ID = "YOUR_UNITY_ADS_GAME_ID";
    
	/**
	 * This is static, so every instance shares the same activity even though the accessors are
	 * instance methods.
	 */
	private static Cocos2dxActivity mActivity = null;
    
    public Cocos2dxActivity getActivity() {
        return mActivity;
    }
    
    public void setActivity(Cocos2dxActivity activity) {
        mActivity = activity;
    }
	
	private static UnityAdsHandler mInstance = null;
    
	/**
	 * The handler is created on the first call, and later calls return that same object.
	 */
	public static UnityAdsHandler getInstance() {
        if (mInstance == null) {
            mInstance = new UnityAdsHandler();
        }
        return mInstance;
    }
	
	public void init(Cocos2dxActivity activity) {
		Log.d(TAG, "init()");
		setActivity(activity);
	}
	
	public void connect() {
		try {
			Log.d(TAG, "connect()");
			// With no activity the SDK is never initialised and no callback is sent to native
			// code.
			if (getActivity() == null) return ;
			
			UnityAds.setDebugMode(false);
			UnityAds.setTestMode(false);
			UnityAds.setTestDeveloperId("");
			UnityAds.setTestOptionsId("");
			// This handler is the listener in both calls, so the SDK's callbacks below reach this
			// object.
			UnityAds.init(getActivity(), GAME_ID, this);
			UnityAds.setListener(this);
		} catch (Exception e) {
    		e.printStackTrace();
    	}
	}

    public void show() {
    	try {
			Log.d(TAG, "show()");
	        if (getActivity() == null) return ;
	        
	        // When no ad is ready, failure is reported at once, so the game still gets an answer
	        // without waiting for a video callback.
	        if(!UnityAds.canShow()) {
	        	PlatformHelper.getInstance().sendNativeOnUnityAdsShow(UNITYADS_SHOW_FAILED);
	        } else {
		        Map<String, Object> optionsMap = new HashMap<String, Object>();
		        // The map goes straight to the SDK, so each key must match the spelling the SDK
		        // expects.
		        optionsMap.put("noOfferScreen", true);
		        optionsMap.put("openAnimated", true); 
		        optionsMap.put("muteVideoSounds", false); 
		        optionsMap.put("sid", ""); 
		        optionsMap.put("useDeviceOrientationForVideo", true); 
		        UnityAds.show(optionsMap);
	        }
    	} catch(Exception e) {
    		e.printStackTrace();
    		// A show that throws is reported as a failure, the same as an ad that cannot be shown.
    		PlatformHelper.getInstance().sendNativeOnUnityAdsShow(UNITYADS_SHOW_FAILED);
    	}
    }
    
    public void onResume() {
    	try {
			Log.d(TAG, "onResume()");
	        // Resumed Unity Ads
	        UnityAds.changeActivity(getActivity());
	        UnityAds.setListener(this);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
	@Override
	public void onHide() {
		Log.d(TAG, "onHide()");
	}
	
	@Override
	public void onShow() {
		Log.d(TAG, "onShow()");
	}
	
	@Override
	public void onVideoStarted() {
		Log.d(TAG, "onVideoStarted()");
	}
	
	@Override
	public void onVideoCompleted(String placementId, boolean skipped) {
		Log.d(TAG, "onVideoCompleted()");
		try {
			// A video closed early sends 0, and one played to the end sends 1.
			if(skipped) {
				PlatformHelper.getInstance().sendNativeOnUnityAdsShow(UNITYADS_SHOW_FAILED);
			} else {
				PlatformHelper.getInstance().sendNativeOnUnityAdsShow(UNITYADS_SHOW_SUCCESS);
			}
		} catch (Exception e) {
    		e.printStackTrace();
    		PlatformHelper.getInstance().sendNativeOnUnityAdsShow(UNITYADS_SHOW_FAILED);
    	}
	}
	
	@Override
	public void onFetchCompleted() {
		Log.d(TAG, "onFetchCompleted()");
	}
	
	@Override
	public void onFetchFailed() { 
		Log.d(TAG, "onFetchFailed()");
	}
}
