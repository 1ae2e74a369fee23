/*
 * Static Android helpers. They keep a device UUID and a timestamp in the "platform.xml"
 * preferences, check running processes and services, and broadcast a launcher badge count. They
 * also store ints in the default preferences and clear log files together with the Cocos2d-x
 * preferences. Most methods read the activity that init stores, so init must run first. init and
 * getUUID both go through generateDeviceUUID, which reuses a stored id when one exists.
 * clearLogFile reports its outcome through PlatformHelper callbacks instead of a return value.
 */
package com.dormedor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dormedor.platform.PlatformHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CommonUtil {
	// Tag for debugging
	private final static String TAG = "[Util]";

    public final static String RAS = "YOUR_BASE64_PUBLIC_KEY";
    
	/**
     * Cocos2dxActivity
     */
    private static Cocos2dxActivity mActivity = null;
    
    public static Cocos2dxActivity getActivity() {
        return mActivity;
    }
    
    /**
     * This instance setter writes a static field that all the static helpers read.
     */
    public void setActivity(Cocos2dxActivity activity) {
        mActivity = activity;
    }
    
    /**
     * This stays null until generateDeviceUUID has run once.
     */
    protected static UUID mUUID;
    
    /**
     * Each call rereads the preferences. After the first stored id, every call returns the same
     * string.
     */
    public static String getUUID() {
    	generateDeviceUUID();
    	return mUUID.toString();
    }
    
    /**
     * singleton
     */
    private static CommonUtil mInstance = null;
    public static CommonUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CommonUtil();
        }
        return mInstance;
    }
    
    /**
     * setActivity comes first because generateDeviceUUID reads the stored activity to reach the
     * preferences.
     */
    public void init(Cocos2dxActivity activity){
    	setActivity(activity);
    	generateDeviceUUID();
    }
    
    public void destroy(){
    }

    
    /**
     * One private file (mode 0) holds both the timestamp and the device id.
     */
    protected static final String PREFS_FILE_NAME =  "platform.xml";
    protected static final String PREFS_APP_LIFE_TIME_ID = "app_life_time_id";
    /**
     * Storing 0 means "unset", so checkKickTime returns false until startKickTime runs again.
     */
    public static void resetKickTime() {
    	
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_FILE_NAME, 0);
        long pre = 0;
        prefs.edit().putLong(PREFS_APP_LIFE_TIME_ID, pre).apply();
    }
    public static void startKickTime() {

        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_FILE_NAME, 0);
        long curTimeMillis = System.currentTimeMillis();
        prefs.edit().putLong(PREFS_APP_LIFE_TIME_ID, curTimeMillis).apply();
    }
    /**
     * Returns true only for a nonzero timestamp more than 30 whole seconds old. Stored 1,000,000
     * and now 1,031,500 gives 31500/1000 = 31, which is over 30, so true. At 1,030,999 the
     * division gives 30, which is false.
     */
    public static boolean checkKickTime() {
        boolean checkResult = false;
        
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_FILE_NAME, 0);

        long preTimeMillis = prefs.getLong(PREFS_APP_LIFE_TIME_ID, 0);
        
        if (preTimeMillis != 0) {
            long curTimeMillis = System.currentTimeMillis();
            long diff = (curTimeMillis - preTimeMillis);
            // more than 30 seconds
            if ((diff / 1000) > 30) {
                checkResult = true;
            }
        }
        return checkResult;
    }
    
    protected static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Looks in the preferences first, so the id stays the same across launches. If none is stored,
     * it tries ANDROID_ID, then the telephony device id, then a random UUID. The name-based UUIDs
     * come from UTF-8 bytes, so the same input always gives the same UUID.
     */
    public static void generateDeviceUUID() {
        Context context = getActivity();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id != null) {
            mUUID = UUID.fromString(id);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
            	// A missing ANDROID_ID, or this specific value, is not used and falls through to the
            	// device-id path.
            	if(androidId != null && !"9774d56d682e549c".equals(androidId)) {
            		mUUID = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            	} else {
            		final String deviceId = ((TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE )).getDeviceId();
                    if (deviceId!=null) {
                    	mUUID = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                    } else {
                    	// A random id differs per install, but it is saved below, so it stays
                    	// stable until the preferences are cleared.
                    	mUUID = UUID.randomUUID();
                    }
            	}
            } catch (UnsupportedEncodingException e) {
                // The checked encoding exception is rethrown unchecked, so callers don't have to
                // declare it.
                throw new RuntimeException(e);
            }
            // Once saved, later calls take the stored-id branch and skip the lookups.
            prefs.edit().putString(PREFS_DEVICE_ID, mUUID.toString()).apply();
        }
    }
    
    /**
     * A process counts only when its name equals the package name and it is in the foreground. A
     * background process with the same name gives false.
     */
    public static boolean isRunningActivity(Context context, String packageName) {
    	boolean isActivityFound = false;
    	
    	ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    	 
    	List<ActivityManager.RunningAppProcessInfo> activities = activityManager.getRunningAppProcesses();
    	 
    	for (ActivityManager.RunningAppProcessInfo runningActivity : activities ) {
    		if (runningActivity.processName.equals(packageName) && runningActivity.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
    			isActivityFound = true;
    			break;
    		}
    	}
    	return isActivityFound;
    }
    
    /**
     * Service Running Check
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {
    	
    	ActivityManager manager = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
    	// Integer.MAX_VALUE asks for every running service. The match is on the fully qualified
    	// class name.
    	for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
    		if (serviceClass.getName().equals(service.service.getClassName())) {
    			return true;
    		}
    	}
    		
    	return false;
    }
    
    /**
     * Get AppId
     */
    public static String getAppId() {
    	return "YOUR_APP_ID";
    }
    
    /**
     * badge count
     */
    public static void setBadgeCount(Context context, int count) {
		String launcherClassName = getLauncherClassName(context);
    	Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClassName);
		intent.putExtra("badge_count", count);
		context.sendBroadcast(intent);
	}

	/**
	 * Returns the first launcher activity whose package matches this app's package, ignoring case.
	 * Returns null when none matches.
	 */
	public static String getLauncherClassName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String className = null;

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

		for (ResolveInfo resolveInfo : resolveInfos) {
			String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
			if (pkgName.equalsIgnoreCase(context.getPackageName())) {
				className = resolveInfo.activityInfo.name;
				break;
			}
		}

		return className;
	}
	
	/**
	 * The int is stored as a long and read back by getValueSharedPreferences with a narrowing
	 * cast, so any int round-trips. commit writes synchronously.
	 */
	public static void setValueSharedPreferences(String key, int value) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    	SharedPreferences.Editor editor = pref.edit();
    	editor.putLong(key, value);
    	editor.commit();
    }
    
    public static int getValueSharedPreferences(String key) {
    	int returnValue = 0;
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    	
    	try {
    		// Returns 0 for a missing key. If the key holds another type, the exception is printed
    		// and 0 is returned.
    		returnValue = (int)pref.getLong(key, 0);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	return returnValue;
    }
    
    public final static String SP_NAME_BADGE_COUNT = "badge_count";
    
    /**
     * Deletes the direct children of files/Log/ and then the directory itself, clears
     * Cocos2dxPrefsFile, and notifies native code. Delete results are not checked, so the success
     * callback is sent whenever nothing throws.
     */
    public static void clearLogFile() {

		Context context = getActivity();
		// The activity is a ContextWrapper, and its base context supplies the files dir and
		// preferences.
		Context appContext = ((ContextWrapper) context).getBaseContext();
		
		// -- delete log files -- //
		String path = appContext.getFilesDir().getPath() + "/Log/";
		
		// -- delete preference files -- //
		SharedPreferences pref = appContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		File file = new File(path);
		
		try {
			File[] childFileList = file.listFiles();
			
			// listFiles returns null when the Log directory is missing; there is nothing to delete
			// then, and the preferences are still cleared.
			if (childFileList != null) {
				for (File childFile : childFileList) {
					childFile.delete();
				}
			}

			file.delete();
			editor.clear();
			editor.commit();
			PlatformHelper.getInstance().sendNativeOnClearLogFile();
			
		} catch (Exception e) {
			// Any exception sends the delete-error callback instead of the cleared one.
			PlatformHelper.getInstance().sendNativeOnDeleteError();
		}
		
	}
    
    /**
     * Writes device build fields and the OS release to the info log under this class's tag.
     */
    private void systeminfo() {
		Log.i(TAG, "BOARD = " + android.os.Build.BOARD);
		Log.i(TAG, "BRAND = " + android.os.Build.BRAND);
		Log.i(TAG, "DEVICE = " + android.os.Build.DEVICE);
		Log.i(TAG, "DISPLAY = " + android.os.Build.DISPLAY);
		Log.i(TAG, "FINGERPRINT = " + android.os.Build.FINGERPRINT);
		Log.i(TAG, "HOST = " + android.os.Build.HOST);
		Log.i(TAG, "ID = " + android.os.Build.ID);
		Log.i(TAG, "MANUFACTURER = " + android.os.Build.MANUFACTURER);
		Log.i(TAG, "MODEL = " + android.os.Build.MODEL);
		Log.i(TAG, "PRODUCT = " + android.os.Build.PRODUCT);
		Log.i(TAG, "TAGS = " + android.os.Build.TAGS);
		Log.i(TAG, "TYPE = " + android.os.Build.TYPE);
		Log.i(TAG, "USER = " + android.os.Build.USER);
		
		Log.i(TAG, "VERSION.RELEASE = " + android.os.Build.VERSION.RELEASE);
    }

}
