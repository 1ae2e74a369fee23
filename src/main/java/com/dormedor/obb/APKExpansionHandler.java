package com.dormedor.obb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dormedor.platform.PlatformHelper;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Gets the APK expansion file for the game and reports each download state to native code through
 * sendNativeOnDownloadOBB; a file already in place is reported as completed at once.
 */
public class APKExpansionHandler implements IDownloaderClient {
	private static final String TAG = "[APKExpansionHandler]";

	private static Cocos2dxActivity mActivity = null;
	private static APKExpansionHandler mInstance = null;

	public Cocos2dxActivity getActivity() {
		return mActivity;
	}

	public void setActivity(Cocos2dxActivity activity) {
		mActivity = activity;
	}

	public static APKExpansionHandler getInstance() {
		if (mInstance == null) {
			mInstance = new APKExpansionHandler();
		}
		return mInstance;
	}

	public void init(Cocos2dxActivity activity) {
		Log.d(TAG, "init()");
		setActivity(activity);
	}

	public void downloadOBB() {
		Log.d(TAG, "downloadOBB()");
		try {
			Intent launchIntent = new Intent(getActivity(), getActivity().getClass());
			int result = DownloaderClientMarshaller.startDownloadServiceIfRequired(getActivity(), launchIntent,
					APKExpansionService.class);
			if (result == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
				onDownloadStateChanged(STATE_COMPLETED);
			} else {
				DownloaderClientMarshaller.CreateStub(this, APKExpansionService.class).connect(getActivity());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The downloader reports states only, so the percent is "100" once the file is complete and "0"
	 * before.
	 */
	@Override
	public void onDownloadStateChanged(int newState) {
		Log.d(TAG, "onDownloadStateChanged(" + newState + ")");
		PlatformHelper.sendNativeOnDownloadOBB(newState, newState == STATE_COMPLETED ? "100" : "0");
	}
}
