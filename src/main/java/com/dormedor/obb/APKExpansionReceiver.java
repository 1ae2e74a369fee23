/*
 * Broadcast receiver that passes each incoming intent to the expansion downloader library, which
 * starts APKExpansionService if a download is still required. A NameNotFoundException is only
 * printed.
 */
package com.dormedor.obb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class APKExpansionReceiver extends BroadcastReceiver {
	
	public APKExpansionReceiver() { }

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, APKExpansionService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
