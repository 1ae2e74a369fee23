/*
 * Runs a runtime permission flow for reading and writing external storage on a Cocos2d-x activity,
 * and reports each outcome to native code through PlatformHelper. checkSelfPermission starts the
 * flow: if both permissions are already granted that is reported at once; otherwise a guide dialog
 * leads to the system request. The activity must forward onRequestPermissionsResult and
 * onActivityResult here. An ordinary denial brings the guide back, while a denial with "don't ask
 * again" shows a dialog that offers either exit or the app settings screen. init must run first,
 * because every dialog and request uses the activity kept in a static field.
 */
package com.dormedor.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.dormedor.fr.R;
import com.dormedor.platform.PlatformHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PermissionHandler{	
	private static final String TAG = "[PermissionHandler]";
	
	/**
	 * 결과 코드 모음
	 */
	public static final int SELF_PERMISSION_GRANTED 			= 10001; // 권한 허용
	public static final int SELF_PERMISSION_DENIED 				= 10002; // 권한 거부
	public static final int SELF_PERMISSION_CHECKED_DENIED_OPTION = 10003; // 다시 묻지 않기 체크 후, 권한 얻지 못함
	public static final int SELF_PERMISSION_EXIT 				= 10000; // 상세 설정에서 권한 얻지 못함
	
	
	/**
	 * Activity 요청 코드 모음
	 */
	public static final int REQUEST_CODE_REQUEST_PERMISSION = 15000; 
	public static final int REQUEST_CODE_REQUEST_DETAILS_SETTINGS = 15001;
	
	private static Cocos2dxActivity mActivity = null;
	public Cocos2dxActivity getActivity() {
		return mActivity;
	}
	public void setActivity(Cocos2dxActivity activity) {
		mActivity = activity;
	}
	
	private static PermissionHandler mInstance=null;
	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static PermissionHandler getInstance() {
		if(mInstance==null)
			mInstance = new PermissionHandler();
		
		return mInstance;
	}
	
	/**
	 * Holds whichever dialog is current. Each show method dismisses the old one before replacing
	 * it, so this handler keeps at most one of its dialogs open.
	 */
	private AlertDialog mDialog = null;
	
	public void init(Cocos2dxActivity activity) {
		Log.d(TAG, "init()");
		
		setActivity(activity);
	}
	
	public void showDialogPermissionGuide() {
		AlertDialog.Builder adb = new  AlertDialog.Builder(getActivity());

		adb.setTitle(R.string.self_permission_title);
		adb.setMessage(R.string.self_permission_guide);
		adb.setCancelable(false);
		adb.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.icon));
		adb.setPositiveButton(R.string.self_permission_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// Acts only while the stored dialog is showing. It closes the dialog, then asks
				// the system for both storage permissions.
				if (null != mDialog) {
					if ( mDialog.isShowing() ) {
						mDialog.dismiss();
						requestPermission();
					}
				}
			}
		});

		if (null!= mDialog) {
			mDialog.dismiss();
		}

		mDialog = adb.create();
		mDialog.show();
	}

	public void showDialogPermissionDetailsGuide() {
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

		adb.setTitle(R.string.self_permission_detail_title);
		adb.setMessage(R.string.self_permission_detail_guide);
		adb.setCancelable(false);
		adb.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.icon));
		adb.setPositiveButton(R.string.self_permission_exit_game, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						if (null != mDialog) {
							if ( mDialog.isShowing() ) {
								mDialog.dismiss();

                                // The exit choice only reports SELF_PERMISSION_EXIT; this handler
                                // takes no further step.
                                PlatformHelper.getInstance().sendNativeOnCheckSelfPermission(SELF_PERMISSION_EXIT);
							}
						}
					}
				});

         adb.setNegativeButton(R.string.self_permission_go_details_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (null != mDialog) {
                            if ( mDialog.isShowing() ) {
                                mDialog.dismiss();

                                goApplicationDetailsSettings();
                            }
                        }
                    }
                });

		if (null != mDialog) {
			mDialog.dismiss();
		}

		mDialog = adb.create();
		mDialog.show();
	}


	public void goApplicationDetailsSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The package: URI points the settings screen at this app's own detail page.
		intent.setData(Uri.parse("package:"+getActivity().getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// Started for a result so that onActivityResult sees REQUEST_CODE_REQUEST_DETAILS_SETTINGS
		// when the user comes back.
		getActivity().startActivityForResult(intent, REQUEST_CODE_REQUEST_DETAILS_SETTINGS); 
	}
	
	public void checkSelfPermission() {
		// Runtime permission checks apply only from API 23 onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
					  && PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {

                PlatformHelper.getInstance().sendNativeOnCheckSelfPermission(SELF_PERMISSION_GRANTED);
            }
			else {
				showDialogPermissionGuide();
			}					
		}
		else {
			// 버전이 6.0 이하에서는 권한 얻지 못함을 체크하지 못함.
            PlatformHelper.getInstance().sendNativeOnCheckSelfPermission(SELF_PERMISSION_GRANTED);
		}
	}
	
	public void requestPermission() {
		ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, 
																		Manifest.permission.WRITE_EXTERNAL_STORAGE},
											REQUEST_CODE_REQUEST_PERMISSION);
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		// Becomes GRANTED only if every result is granted. The first denial sets DENIED and leaves
		// the loop.
		int state = -1;
		switch(requestCode)	{
			case REQUEST_CODE_REQUEST_PERMISSION : {
				
				for (int i = 0; i < grantResults.length; i++) {
					if (PackageManager.PERMISSION_GRANTED == grantResults[i]) {
						state = SELF_PERMISSION_GRANTED;
					} else {
						state = SELF_PERMISSION_DENIED;
						break;
					}
				}
				
				// 권한 획득
				if ( SELF_PERMISSION_GRANTED == state ) {
                    PlatformHelper.getInstance().sendNativeOnCheckSelfPermission(SELF_PERMISSION_GRANTED);
                    return;
                }
				
				// 권한 획득 실패.
				state = -1;
				// Classifies the denial. A denied permission with no rationale to show gives
				// CHECKED_DENIED_OPTION. Any denied permission that still allows a rationale
				// overrides this and stops with DENIED. Example: READ is denied with rationale
				// false and WRITE is denied with rationale true, so the result is DENIED and the
				// ordinary guide is shown again.
				for ( int i = 0; i < permissions.length; i++ ) {
					
					if ( PackageManager.PERMISSION_DENIED == grantResults[i]
						  && false == ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]) ) {
						state = SELF_PERMISSION_CHECKED_DENIED_OPTION;
					}
					else if ( PackageManager.PERMISSION_DENIED == grantResults[i] ) {
						state = SELF_PERMISSION_DENIED;
						break;
					}
				}
				
				// If no denial was found, state stays -1 and no dialog is shown.
				switch(state) {
					case SELF_PERMISSION_DENIED:							
						showDialogPermissionGuide();
						break;
					
					case SELF_PERMISSION_CHECKED_DENIED_OPTION :
						showDialogPermissionDetailsGuide();
						break;
				}
				
				break;
			}
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The result code is ignored: any return from the settings screen shows the guide again,
		// and its OK button requests the permissions once more.
		if ( REQUEST_CODE_REQUEST_DETAILS_SETTINGS == requestCode ) {
			showDialogPermissionGuide();
		}

	}
}
