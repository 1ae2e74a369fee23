/*
 * Connects a Cocos2d-x activity to the Kakao SDK's login, profile, sign-up, friend-list,
 * invite-message, message-block and agreement APIs, and reports their outcomes to the native side
 * through PlatformHelper. init stores the activity and registers one session callback with the
 * current session. Opening a session triggers requestMe; a not-signed-up reply calls signUp, and a
 * successful sign-up calls requestMe again. Friends fetched by recommendedInvitableFriends are
 * merged into a cache, and sendMessage looks up its uuid in that cache, so friends must be loaded
 * before messages can be sent.
 */
package com.dormedor.kakao;

import android.util.Log;
import android.widget.FrameLayout;

import com.dormedor.kakao.libs.KakaoFriendInfo;
import com.dormedor.kakao.libs.KakaoSDKAdapter;
import com.dormedor.kakao.libs.KakaoTalkMessageBuilder;
import com.dormedor.platform.PlatformHelper;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthType;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.game.GameAPI;
import com.kakao.game.InvitableFriendContext;
import com.kakao.game.response.ExtendedFriendsResponse;
import com.kakao.game.response.model.ExtendedFriendInfo;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.usermgmt.LoginButton;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;

import java.util.List;
import java.util.Map;

import kr.co.cashslide.Cashslide;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * One shared instance, reached through getInstance, holds the session callback, login button and
 * friend cache for the whole process.
 */
public class KakaoHandler {

	private static final String 				TAG = "[KakaoHandler]";
	
	/**
	 * Static, so every caller sees the activity passed to the latest init or setActivity; until
	 * then it is null, and login, showMessageBlockDialog and showAgreementView depend on it.
	 */
	private static Cocos2dxActivity				mActivity = null;	
	private static KakaoHandler					mInstance = null;	
	public Cocos2dxActivity getActivity()
	{
		return mActivity;	
	}	
	public void setActivity(Cocos2dxActivity activity)
	{
		mActivity 				= activity;
	}
		
	public static KakaoHandler getInstance() 
	{
				
		// The instance is created on the first call, and every later call returns that same
		// object.
		if (mInstance == null) 
			mInstance = new KakaoHandler();
		
		return mInstance;
	}
	
	/**
	 * Kept in a field so the callback is built and added to the current session only once, even if
	 * Initkakao runs again.
	 */
	private ISessionCallback	mSessionCallback = null;
	
	/**
	 * Created on the first login and reused by later ones.
	 */
	public LoginButton 			mLoginButton = null;
	
	/**
	 * Replaced on each recommendedInvitableFriends call and passed to the SDK as that request's
	 * offset/limit context.
	 */
	private InvitableFriendContext		mInvitableFriendContext = null;
	
	/**
	 * Stays null until the first non-null friends response, then gathers results from every page
	 * through merge.
	 */
	private KakaoFriendInfo				mFriendsInfo = null;
	
	/**
	 * Must run before the other methods, because they use the stored activity and the session
	 * callback registered here.
	 */
	public void init(Cocos2dxActivity activity) 
	{
		Log.d(TAG, "init()");
		
		setActivity(activity);
		
		Initkakao();	
	}
	
	/**
	 * Can be called more than once: the adapter is installed only when none exists, and the
	 * callback is added only while the field is null.
	 */
	public void Initkakao() 
	{
		// Add a KakaoSDK Adapter, which is required to use Kakao SDK. 
		if (KakaoSDK.getAdapter() == null) 
		{
			KakaoSDK.init(new KakaoSDKAdapter());
		}
		
		if (mSessionCallback == null)
		{
			mSessionCallback = new ISessionCallback() 
			{
				// Session codes are in the 10000s; the other operations report through the same
				// sendNativeOnKakaoUpdateSession call with their own ranges (20000s, 30000s, and
				// so on).
				final int KAKAO_ONSESSIONOPENED = 10000;
				final int KAKAO_ONSESSIONOPENFAILED = 10001;
				
				/* Session가 성공적으로 열렸을 경우 호출 */
				@Override
				public void onSessionOpened() 
				{
					Log.d(TAG,"Session - onSessionOpened");
					
					// Requesting the profile here starts the profile and sign-up chain as soon as
					// a session exists.
					requestMe();
					
					PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_ONSESSIONOPENED, null);
				}

				/* Session이 열리지 못할 경우 호출 */
				@Override
				public void onSessionOpenFailed(KakaoException exception) 
				{
					Log.d(TAG,"Session - onSessionOpenFailed");
					PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_ONSESSIONOPENFAILED, null);
				}
			};
			
			Session.getCurrentSession().addCallback(mSessionCallback);
		}
	}
	
	public void login() 
	{
		Log.d(TAG, "login");
	
		if (mLoginButton == null)
			mLoginButton = new LoginButton(getActivity());
		
		FrameLayout root = (FrameLayout)getActivity().getWindow().getDecorView();
		// Removing the button first means repeated login calls never add a view that already has
		// this root as its parent.
		root.removeView(mLoginButton);
		root.addView(mLoginButton);

		List<AuthType> authTypes = mLoginButton.getAuthTypes();
		// If exactly one auth type is available, the session opens with it directly. With two or
		// more, the button's own click handling receives the whole list and lets the user choose.
		if (authTypes.size() == 1) 
			Session.getCurrentSession().open(authTypes.get(0), getActivity());
		else 	
			mLoginButton.onClickLoginButton(authTypes);
		
		// Sent as soon as login starts, not when it finishes; the result arrives later through
		// session codes 10000 or 10001.
		PlatformHelper.getInstance().sendNativeOnKakaoLogin();
	}
	
	public void logout() 
	{
	    // The native logout notification is sent only from the completion callback.
	    GameAPI.requestLogout(new LogoutResponseCallback() 
	    {
	        @Override
	        public void onCompleteLogout() 
	        {
	        	PlatformHelper.getInstance().sendNativeOnKakaoLogout();
	        }
	    });
	}
	
	public void requestMe() 
	{
		final int KAKAO_REQUESTME_FAILED 		= 20000;
		final int KAKAO_REQUESTME_CLOSED 		= 20001;
		final int KAKAO_REQUESTME_SUCCESS 		= 20002;
		
		GameAPI.requestMe(new MeResponseCallback() 
		{			
			@Override
			public void onNotSignedUp() 
			{
				Log.d(TAG, "GameAPI.requestMe - onNotSignedUp");

				// signUp calls requestMe again on success, so the profile is fetched once more
				// after a new user signs up.
				signUp();			
			}
			
			@Override
			public void onSuccess(UserProfile userProfile) 
			{
				Log.d(TAG, "GameAPI.requestMe - onSuccess");
				
				// Only success sends a payload (the raw response body as a string); the closed and
				// failed outcomes send null.
				PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_REQUESTME_SUCCESS, userProfile.responseBody.toString());	
			}
			
			@Override
			public void onSessionClosed(ErrorResult errorResult) 
			{
				Log.d(TAG, "GameAPI.requestMe - onSessionClosed");
				
				// When the session is closed, the app's first launch is reported to the Cashslide
				// library before the native side is told 20001.
				Cashslide cashslide = new Cashslide(getActivity(), "YOUR_CASHSLIDE_APP_ID");
			    cashslide.appFirstLaunched();
				
				PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_REQUESTME_CLOSED, null);
			}
			
			@Override
			public void onFailure(ErrorResult errorResult) 
			{
				Log.d(TAG, "GameAPI.requestMe - onFailure");

				ErrorCode.valueOf(Integer.valueOf(errorResult.getErrorCode()));
				
			    PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_REQUESTME_FAILED, null);
			}
		});
	}
	
	public void signUp() 
	{
		final int KAKAO_SIGNUP_CLOSED 		= 30000;
		final int KAKAO_SIGNUP_FAILED 		= 30002;
		
		GameAPI.requestSignUp(new ApiResponseCallback<Long>() 
		{
			@Override
			public void onNotSignedUp() 
			{
				Log.d(TAG,"GameAPI.requestSignUp - onNotSignedUp");
				
				// Each further not-signed-up reply sends another sign-up request.
				signUp();
			}
			
			@Override
			public void onSuccess(Long result) 
			{
				Log.d(TAG,"GameAPI.requestSignUp - onSuccess");
				
				requestMe();
			}
			
			@Override
			public void onSessionClosed(ErrorResult errorResult) 
			{
				Log.d(TAG,"GameAPI.requestSignUp - onSessionClosed");
				
				PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_SIGNUP_CLOSED, null);
			}
			
			@Override
			public void onFailure(ErrorResult errorResult) 
			{
				Log.d(TAG,"GameAPI.requestSignUp - onFailure");
				
				PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_SIGNUP_FAILED, null);
			}
			
		}, null );
	}
	
	public void recommendedInvitableFriends(int offset, int limit) 
	{
		final int KAKAO_RECOMMENDEDINVITABLEFRIENDS_FAILED 			= 40001;
		final int KAKAO_RECOMMENDEDINVITABLEFRIENDS_CLOSED			= 40002;
		
		// For example, offset 0 and limit 20 builds a context for the first twenty
		// recommendations; the same context object goes to the SDK as the last argument.
		mInvitableFriendContext = InvitableFriendContext.createContext(offset, limit);
		
		GameAPI.requestRecommendedInvitableFriends(new ApiResponseCallback<ExtendedFriendsResponse>() 
		{
			@Override
			public void onNotSignedUp() 
			{
				Log.d(TAG,"GameAPI.recommendedInvitableFriends - onNotSignedUp");
				
				signUp();
			}
			
			@Override
			public void onSuccess(ExtendedFriendsResponse result) 
			{
				Log.d(TAG,"GameAPI.recommendedInvitableFriends - onSuccess");
				
				// A null result is reported with 40001, the same code used by onFailure.
				if(result != null)
				{
					if(mFriendsInfo == null)
						mFriendsInfo = new KakaoFriendInfo();
					
					// Merging, rather than replacing, lets later pages add to the friends already
					// cached, which sendMessage later searches by uuid.
					mFriendsInfo.merge(result);
					
					PlatformHelper.getInstance().sendNativeOnKakaoRecommendedInvitableFriends(result.responseBody.toString());
				}
				else
				{
					PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_RECOMMENDEDINVITABLEFRIENDS_FAILED, null);
				}
			}
			
			@Override
			public void onSessionClosed(ErrorResult errorResult) 
			{
				Log.d(TAG,"GameAPI.recommendedInvitableFriends - onSessionClosed");	
				
				PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_RECOMMENDEDINVITABLEFRIENDS_CLOSED, null);
			}
			
			@Override
			public void onFailure(ErrorResult errorResult) 
			{				
				PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_RECOMMENDEDINVITABLEFRIENDS_FAILED, null);
			}
			
		}, mInvitableFriendContext);
	}
	
	/**
	 * The uuid is resolved only against the cached friend list, and the SDK needs that list's
	 * ExtendedFriendInfo to address the invite.
	 */
	public void sendMessage(String uuid) 
	{
		final int KAKAO_SENDMESSAGE_CLOSED					= 50001;
		final int KAKAO_SENDMESSAGE_NOTKAKAOTALKUSER		= 50003;
		
		
		// No friend list loaded yet means the friend is unknown
		ExtendedFriendInfo extendedInfo = mFriendsInfo == null ? null : mFriendsInfo.getExtendedFriendInfo(uuid);
		
		// An unknown uuid, or a cache that was never filled, sends 0 straight to the native side
		// without any network request.
		if(extendedInfo == null)
		{
			PlatformHelper.getInstance().sendNativeOnKakaoSendMessage(0);
		}
		else
		{
			KakaoTalkMessageBuilder builder = new KakaoTalkMessageBuilder();
						
            builder.addParam("sender_name", "sender_test");
			
			if(extendedInfo.isAppRegistered())
			{
				GameAPI.requestSendRecommendedInviteMessage(new TalkResponseCallback<Boolean>() 
				{
					@Override
					public void onNotSignedUp() 
					{
						Log.d(TAG,"GameAPI.requestSendRecommendedInviteMessage - onNotSignedUp");
						
						signUp();
					}
					
					@Override
					public void onSuccess(Boolean result) 
					{
						Log.d(TAG,"GameAPI.requestSendRecommendedInviteMessage - onSuccess");
						
						// true maps to 1 and false maps to 0, the same 0/1 convention the
						// unknown-friend path uses.
						PlatformHelper.getInstance().sendNativeOnKakaoSendMessage( (result) == false ? 0 : 1);
					}
					
					@Override
					public void onNotKakaoTalkUser() 
					{
						Log.d(TAG,"GameAPI.requestSendRecommendedInviteMessage - onNotKakaoTalkUser");
						
						PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_SENDMESSAGE_NOTKAKAOTALKUSER, null);
					}
					
					@Override
					public void onSessionClosed(ErrorResult errorResult) 
					{
						Log.d(TAG,"GameAPI.requestSendRecommendedInviteMessage - onSessionClosed");
						
						PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_SENDMESSAGE_CLOSED, null);
					}
					
				}, extendedInfo, "2407", builder.build() );
			}
			else
			{
				GameAPI.requestSendRecommendedInviteMessage(new TalkResponseCallback<Boolean>() 
				{
					@Override
					public void onNotSignedUp() 
					{
						Log.d(TAG,"GameAPI.requestSendRecommendedInviteMessage - onNotSignedUp");
						
						signUp();
					}
					
					@Override
					public void onSuccess(Boolean result) 
					{
						Log.d(TAG,"GameAPI.requestSendRecommendedInviteMessage - onSuccess");
						
						PlatformHelper.getInstance().sendNativeOnKakaoSendMessage( (result) == false ? 0 : 1);
					}
					
					@Override
					public void onNotKakaoTalkUser() 
					{
						Log.d(TAG,"GameAPI.requestSendRecommendedInviteMessage - onNotKakaoTalkUser");
						
						PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_SENDMESSAGE_NOTKAKAOTALKUSER, null);
					}
					
					@Override
					public void onSessionClosed(ErrorResult errorResult) 
					{
						Log.d(TAG,"GameAPI.requestSendRecommendedInviteMessage - onSessionClosed");
						
						PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_SENDMESSAGE_CLOSED, null);
					}
					
				}, extendedInfo, "2407", builder.build() );
			}
		}
		
	}
	
	public void showMessageBlockDialog() 
	{
		final int KAKAO_MESSAGEBLOCK_CLOSED				= 60001;
		final int KAKAO_MESSAGEBLOCK_NOTSIGNEDUP		= 60003;
		
		// Block-dialog codes are in the 60000s; a user who is not signed up is reported as 60003
		// instead of starting signUp.
		GameAPI.showMessageBlockDialog(getActivity(), new ApiResponseCallback<Boolean>() 
		{
			@Override
			public void onNotSignedUp() 
			{
				PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_MESSAGEBLOCK_NOTSIGNEDUP, null);
			}
			
			@Override
			public void onSuccess(Boolean result) 
			{
				// Boolean.compareTo(false) yields 1 for true and 0 for false, so the native side
				// gets the same 0/1 value as sendMessage.
				PlatformHelper.getInstance().sendNativeOnKakaoShowMessageBlockDialog( result.compareTo(false));
			}
			
			@Override
			public void onSessionClosed(ErrorResult errorResult) 
			{
				PlatformHelper.getInstance().sendNativeOnKakaoUpdateSession(KAKAO_MESSAGEBLOCK_CLOSED, null);
			}

		});
	}
	
	/**
	 * Success and failure send the same notification with no payload, so the native side learns
	 * only that the agreement view finished, not how.
	 */
	public void showAgreementView() 
	{
		GameAPI.requestShowAgreementView(getActivity(), new ResponseCallback<Map<String, String>>() 
		{
			@Override
			public void onSuccess(Map<String, String> result) 
			{
				PlatformHelper.getInstance().sendNativeOnKakaoShowAgreementView();
			}
			
			@Override
			public void onFailure(ErrorResult errorResult) 
			{
				PlatformHelper.getInstance().sendNativeOnKakaoShowAgreementView();
			}
			
		});
	}
}
