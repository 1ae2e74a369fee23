package com.dormedor.kakao.libs;

import android.app.Activity;
import android.content.Context;

import com.dormedor.kakao.KakaoHandler;
import com.kakao.auth.KakaoAdapter;

/**
 * Gives Kakao's SDK the app's context and the activity KakaoHandler was set up with.
 */
public class KakaoSDKAdapter extends KakaoAdapter {

	@Override
	public Context getApplicationContext() {
		return KakaoHandler.getInstance().getActivity().getApplicationContext();
	}

	@Override
	public Activity getTopActivity() {
		return KakaoHandler.getInstance().getActivity();
	}
}
