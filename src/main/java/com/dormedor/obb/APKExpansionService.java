package com.dormedor.obb;

import com.dormedor.util.CommonUtil;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the APK expansion file; the downloader library does the work, with the app's licensing
 * key, its salt and APKExpansionReceiver for its alarms.
 */
public class APKExpansionService extends DownloaderService {

	private static final byte[] SALT = new byte[] { 7, -61, 88, 14, -102, 33, 91, -7, 120, -45, 2, 66, -19, 57, -88, 101,
			-3, 40, 77, -126 };

	@Override
	public String getPublicKey() {
		return CommonUtil.RAS;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return APKExpansionReceiver.class.getName();
	}
}
