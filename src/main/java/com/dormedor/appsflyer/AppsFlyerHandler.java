/*
 * Sends install attribution and in-game events to AppsFlyer for the native game layer. init stores
 * the activity, sets the app id, starts tracking with the dev key and registers a conversion
 * listener whose callbacks only write to the log. event then turns a JSON description from the
 * caller into one of four tracked event kinds, using the stored activity's application context.
 * event does nothing until init has stored an activity.
 */
package com.dormedor.appsflyer;

import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerHandler {

    // Private Variables
    private static final String TAG = "[AppsFlyerHandler]";
    // Private Values
    private static String APP_ID = "YOUR_APPSFLYER_APP_ID";
    private static String DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    // Private Object
    private static Cocos2dxActivity mActivity = null;
    private static AppsFlyerHandler mInstance = null;

    // =============================================================================
    // Inline Method Area
    // =============================================================================
    public Cocos2dxActivity getActivity() {
        return this.mActivity;
    }
    public void setActivity(Cocos2dxActivity activity) {
        this.mActivity = activity;
    }

    public AppsFlyerHandler() {
    }

    // =============================================================================
    // Public Method Area
    // =============================================================================
    public static AppsFlyerHandler getInstance() {
        if (null == mInstance) {
            mInstance = new AppsFlyerHandler();
        }
        return mInstance;
    }

    public void init(Cocos2dxActivity activity) {
        Log.d(TAG, "init()");
        // Stored before any SDK call, so event's null check passes even if a later step throws. A
        // null activity fails at getApplication, and that NullPointerException is caught and
        // printed here.
        setActivity(activity);
        try {
            AppsFlyerLib.getInstance().setAppId(APP_ID);
            AppsFlyerLib.getInstance().startTracking(activity.getApplication(), DEV_KEY);

            // Install attribution maps are logged key by key, while the deep link callback logs a
            // fixed line and ignores its map.
            AppsFlyerLib.getInstance().registerConversionListener(getActivity(), new AppsFlyerConversionListener() {
                /* Logs every attribute of the install conversion data */
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

                    for (String attrName : conversionData.keySet())
                        Log.d(AppsFlyerLib.LOG_TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }

                @Override
                public void onInstallConversionFailure(String errorMessage) {
                    Log.d(AppsFlyerLib.LOG_TAG, "error getting conversion data: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                    Log.d(AppsFlyerLib.LOG_TAG, "DEEP LINK WORKING");
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.d(AppsFlyerLib.LOG_TAG, "error onAttributionFailure : " + errorMessage);
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * jsonEvent must be non-null, since only JSONException is caught. Any missing field aborts the
     * whole event, so nothing partial is tracked.
     */
    public void event(JSONObject jsonEvent)
    {
        Log.d(TAG, "event()");
        if (getActivity() != null) {
            try {
                // The "event" field picks one of four branches by exact, case-sensitive match; any
                // other name tracks nothing.
                String eventname = jsonEvent.getString("event");
                if(eventname.equals("level"))
                {
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    // Values are sent as the strings read by getString. For example,
                    // {"event":"level","account_level":"5","account_score":"1200"} tracks
                    // LEVEL_ACHIEVED with level "5" and score "1200".
                    eventValue.put(AFInAppEventParameterName.LEVEL, jsonEvent.getString("account_level"));
                    eventValue.put(AFInAppEventParameterName.SCORE, jsonEvent.getString("account_score"));
                    AppsFlyerLib.getInstance().trackEvent(getActivity().getApplicationContext(), AFInAppEventType.LEVEL_ACHIEVED, eventValue);
                }else if(eventname.equals("iab"))
                {
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    // A purchase needs all four of revenue, content_type, content_id and currency;
                    // revenue stays a string such as "0.99".
                    eventValue.put(AFInAppEventParameterName.REVENUE, jsonEvent.getString("revenue"));
                    eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, jsonEvent.getString("content_type"));
                    eventValue.put(AFInAppEventParameterName.CONTENT_ID, jsonEvent.getString("content_id"));
                    eventValue.put(AFInAppEventParameterName.CURRENCY, jsonEvent.getString("currency"));
                    AppsFlyerLib.getInstance().trackEvent(getActivity().getApplicationContext(), AFInAppEventType.PURCHASE, eventValue);
                }else if(eventname.equals("tutorial")){
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    // The tutorial id goes under the generic PARAM_1 key.
                    eventValue.put(AFInAppEventParameterName.PARAM_1, jsonEvent.getString("id"));
                    AppsFlyerLib.getInstance().trackEvent(getActivity().getApplicationContext(), AFInAppEventType.TUTORIAL_COMPLETION, eventValue);

                }else if(eventname.equals("custom")){
                    // The tracked event name is taken from the JSON as is, so the caller chooses
                    // it freely.
                    String customEventName = jsonEvent.getString("custom_event_name");
                    String customEventValue = jsonEvent.getString("custom_event_value");
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("event_value", customEventValue);
                    // An empty value sends the event with no map at all. Otherwise the value goes
                    // under the literal key "event_value", so "gold" becomes {event_value=gold}.
                    AppsFlyerLib.getInstance().trackEvent(getActivity().getApplicationContext(), customEventName, customEventValue.isEmpty()?null:eventValue);
                }
            }catch (JSONException ex){
                ex.printStackTrace();
            }
        }
    }
}
