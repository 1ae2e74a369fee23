/*
 * Routes requests between the game's native C++ code and Android services, using JSON strings in
 * both directions. C++ calls callJavaMethodBridge with an object whose "action" field names an
 * entry in a static map of ActionInterface handlers, and the handler runs on the UI thread. Most
 * handlers read their own keys from that object and delegate to a handler singleton. Results go
 * back through the static sendNativeOn... methods, which build an object whose "action" field
 * names an "On..." event and pass it to callNativeMethodBridegeTS, which runs the native call on
 * the GL thread. The activity and the action map are shared static state, so init must run before
 * any request arrives.
 */
package com.dormedor.platform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.dormedor.adcolony.AdColonyHandler;
import com.dormedor.appsflyer.AppsFlyerHandler;
import com.dormedor.facebook.FacebookHandler;
import com.dormedor.gcm.NotificationMessageHandler;
import com.dormedor.gps.GooglePlayGameServiceHandler;
import com.dormedor.iab.IabHandler;
import com.dormedor.iab.libs.SkuDetails;
import com.dormedor.kakao.KakaoHandler;
import com.dormedor.obb.APKExpansionHandler;
import com.dormedor.permission.PermissionHandler;
import com.dormedor.sendbird.SendBirdHandler;
import com.dormedor.unityads.UnityAdsHandler;
import com.dormedor.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in static fields, so the singleton returned by getInstance mainly serves as the
 * receiver for init and setActivity. Every sendNativeOn... method follows the same pattern: build
 * the reply object, serialize it, and queue it for the GL thread.
 */
public class PlatformHelper {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 주요 전역변수 설정
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String TAG = "[PlatformHelper]";
    /**
     * Set by setActivity, which init calls, and read by getActivity in nearly every action. It
     * stays null until init has run, and every path that reads it dereferences it without a null
     * check.
     */
    private static Cocos2dxActivity mActivity = null;
    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static PlatformHelper mInstance = null;
    /**
     * Maps request names such as "RequestKakaoLogin" to their handlers. createActionMap fills it,
     * and callJavaMethodBridge reads it on the UI thread. Being static, it is shared by every
     * PlatformHelper instance.
     */
    private static Map<String, ActionInterface> mActionMap = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // MainActivity 객체를 반환
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static Cocos2dxActivity getActivity() {
        // Returns whatever init or setActivity last stored, which is null before init. Callers in
        // this class use the result directly, so a call before init fails with a
        // NullPointerException.
        return mActivity;
    }

    /**
     * This is an instance method, but it writes the static field, so a call on any instance
     * changes the activity seen by all actions and all static methods.
     */
    public void setActivity(Cocos2dxActivity activity) {
        mActivity = activity;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Action 실행 인스턴스 생성
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public interface ActionInterface {
        /**
         * The bridge calls execute on the UI thread with the current activity and the whole parsed
         * request, including its "action" key. Each implementation pulls out only the keys it
         * needs. None of them return a value, so any reply to C++ has to go through
         * callNativeMethodBridegeTS.
         */
        void execute(Cocos2dxActivity activity, JSONObject jsonObj);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플렛폼 헬퍼 객채 반환
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static PlatformHelper getInstance() {
        // Lazy creation on first use. Later calls return the same object, so calling init on it
        // more than once only replaces the activity and rebuilds the map.
        if (mInstance == null) {
            mInstance = new PlatformHelper();
        }
        return mInstance;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 초기화
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void init(Cocos2dxActivity activity) {
        // The activity is stored before the map is rebuilt, but createActionMap does not read it.
        // The handlers only fetch the activity through getActivity when they execute, so they
        // always see the latest value.
        setActivity(activity);
        createActionMap();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // C++ 에서 JAVA 로 처리를 위한 요청
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void callJavaMethodBridge(final String param) {
        // Parsing happens on the calling thread, before anything is posted. Malformed text or a
        // missing "action" key throws a JSONException, which is logged, and then nothing runs and
        // C++ gets no reply. For example, the text {"action":"RequestKakaoLogin"} dispatches to
        // the Kakao login handler.
        try {
            final JSONObject objParam = new JSONObject(param);
            // getString throws when the key is absent, and it turns a non-string value into text.
            // So {"action":5} looks up "5" and reaches the not-found branch.
            final String actionName = objParam.getString("action");

            // 액션 목록에서 개별적으로 Action 을 실행한다.
            getActivity().runOnUiThread(new Runnable() {
                // The map lookup and the handler both run later on the UI thread. An action name
                // that is not in the map is logged there, and C++ receives no reply for it.
                @Override
                public void run() {
                    // The map is read at run time, not when the request is posted, so a
                    // createActionMap that runs in between decides which handler runs.
                    ActionInterface action = mActionMap.get(actionName);
                    if (action == null) {
                        // Action 를 찾을 수 없습니다.
                        Log.e(TAG, "[Error] Java ActionName is not exists!");
                    }
                    else {
                        // Action 를 실행한다.
                        action.execute(getActivity(), objParam);
                    }
                }
            });
        } catch (JSONException e1) {
            Log.e(TAG, e1.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Java에서 CPP Thread Safe 처리를 위한 메소드
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static native void callNativeMethodBridge(String param);

    /**
     * Queues the native call onto the GL thread and returns at once. C++ therefore receives the
     * string later, never inside this call. Every outbound message in this class goes through this
     * method.
     */
    private static void callNativeMethodBridegeTS(final String param) {
        // The callers here run on the UI thread, in AsyncTask.onPostExecute, or in other handler
        // callbacks. Posting to the GL thread means the native bridge is always entered on that
        // one thread, whichever thread produced the result.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Hands over the same serialized JSON text that the caller built. It is captured
                // as a final parameter, so later changes to the caller's object do not reach C++.
                callNativeMethodBridge(param);
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Action Map 생성
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void createActionMap() {
        // The first call creates the map. Later calls clear it, so a repeated init rebuilds the
        // handlers instead of keeping earlier ones. Entries are keyed by string, so a second put
        // with the same key replaces the first.
        if (mActionMap == null) {
            mActionMap = new HashMap<String, ActionInterface>();
        }
        else {
            mActionMap.clear();
        }

        // 플랫폼 정보 요청
        mActionMap.put("RequestPlatformInfo", new ActionInterface() {
            // Collects account, device and locale data and replies with an OnPlatformInfo message.
            // The request's own fields are not read.
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                try {
                    // Any of these account values may be null when the matching service has no
                    // signed-in user. The hash IDs and the UUID are replaced by "" below, but the
                    // email ID is not.
                    String googleHashID = GooglePlayGameServiceHandler.getInstance().getAccountId();
                    String googleEmailID = GooglePlayGameServiceHandler.getInstance().getEmailId();
                    String facebookHashID = FacebookHandler.getInstance().getUserID();
                    String uuid = CommonUtil.getUUID();
                    String deviceModel = Build.MODEL;
                    String osVersion = Build.VERSION.RELEASE;

                    // This fallback is what C++ receives if the package lookup below throws
                    // NameNotFoundException.
                    String buildVersion = "1.0.0";
                    try {
                        // Flags 0 asks only for the basic package record, which is enough for
                        // versionName.
                        PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        buildVersion = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Configuration.locale gives the current UI locale. The language part is the
                    // ISO code, for example "ko" for a Korean locale.
                    Locale locale = getActivity().getResources().getConfiguration().locale;
                    String languageCode = locale.getLanguage();

                    TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    // getSimCountryIso returns an empty string when no SIM is present. In that
                    // case the locale's country is used, so a device with no SIM and a Korean
                    // locale reports "KR".
                    String countryCode = tm.getSimCountryIso();
                    if (countryCode == null || countryCode.length() == 0) {
                        countryCode = locale.getCountry();
                    }

                    // The reply carries the ten fields below next to "action". Only JSONException
                    // is caught, so a failing system service call would escape execute.
                    JSONObject param = new JSONObject();
                    param.put("action", "OnPlatformInfo");

                    // Always "google", whatever is installed on the device.
                    param.put("app_store_name", "google");
                    // A null account ID becomes "" so the key is always present for C++.
                    param.put("app_store_hash_id", googleHashID == null ? "" : googleHashID);
                    param.put("face_book_hash_id", facebookHashID == null ? "" : facebookHashID);
                    param.put("uuid", uuid == null ? "" : uuid);
                    param.put("device_model", deviceModel);
                    param.put("country_code", countryCode);
                    param.put("language_code", languageCode);
                    // Put without a null substitute. With org.json, putting a null value removes
                    // the key, so "email_id" is missing from the reply when there is no email.
                    param.put("email_id", googleEmailID);
                    param.put("os_version", osVersion);
                    param.put("build_version", buildVersion);

                    // Cpp Thread Safe 를 지원하기 위해 호출
                    callNativeMethodBridegeTS(param.toString());
                } catch (JSONException e1) {
                    Log.e(TAG, e1.getMessage());
                }
            }
        });


        // Clipboard 문자열 설정
        mActionMap.put("RequestClipboardSetString", new ActionInterface() {
            // Puts the request's "id" string on the system clipboard as plain text, then replies
            // with an OnClipboardSetString message that has no payload. A request without "id"
            // only logs the JSONException and sends no reply.
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                try {
                    // 문자열 추출
                    String id = jsonObj.getString("id");

                    ClipboardManager clipboardManager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip gets a null label, so only the text itself is stored.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, id));

                    JSONObject param = new JSONObject();
                    param.put("action", "OnClipboardSetString");

                    // Cpp Thread Safe 를 지원하기 위해 호출
                    callNativeMethodBridegeTS(param.toString());
                } catch (JSONException ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        });

        // Clipboard 문자열 가져오기
        mActionMap.put("RequestClipboardGetString", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                try {
                    // Starts as "" so that the reply always carries "clip_string", even when the
                    // clipboard is empty or holds a clip that is not text.
                    String clipString = "";
                    ClipboardManager clipboardManager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The service and the presence of a clip are both checked before reading, so
                    // no clipboard state leads to an exception here.
                    if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                        ClipData clipData = clipboardManager.getPrimaryClip();
                        // Only the first item of the clip is read. Any further items in a
                        // multi-item clip are ignored.
                        if (clipData != null && clipData.getItemAt(0) != null) {
                            // 텍스트가 아닌 클립은 getText() 가 null 을 반환한다.
                            CharSequence clipText = clipData.getItemAt(0).getText();
                            if (clipText != null) {
                                clipString = clipText.toString();
                            }
                        }
                    }

                    JSONObject param = new JSONObject();
                    param.put("action", "OnClipboardGetString");
                    // With a single text item such as "ABC123", the reply is
                    // {"action":"OnClipboardGetString","clip_string":"ABC123"}.
                    param.put("clip_string", clipString);

                    // Cpp Thread Safe 를 지원하기 위해 호출
                    callNativeMethodBridegeTS(param.toString());

                } catch (JSONException ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        });

        // 스토어 보여지기
        mActionMap.put("RequestShowAppStore", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Opens this app's store listing through the "market" URI scheme and an
                // ACTION_VIEW intent. Nothing is sent back to C++ for this action.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.dormedor.fr"));
                getActivity().startActivity(intent);
            }
        });

        // 퍼미션 처리
        mActionMap.put("RequestCheckSelfPermission", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // The request has no parameters. The permission check and any outcome are left to
                // PermissionHandler, and no reply is sent from here.
                PermissionHandler.getInstance().checkSelfPermission();
            }
        });

        // ---------------------------------------------------------------------------------------------
        // Google Play Game Service
        // ---------------------------------------------------------------------------------------------

        // 로그인
        mActionMap.put("RequestGooglePlayGameServiceLogin", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Delegates to the GooglePlayGameServiceHandler singleton. This and the next four
                // entries ignore the request fields and send no reply of their own.
                GooglePlayGameServiceHandler.getInstance().login();
            }
        });

        // 다른 구글 계정으로 로그인 시도 (기존 인증된 구글 계정과 관련된 정보를 삭제하고 다른 구글 계정을 통한 로그인 시도)
        mActionMap.put("RequestGooglePlayGameServiceLoginWithClearDefaultAccount", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Unlike the plain login entry, this calls the handler's
                // loginWithClearDefaultAccount, so a different account can be chosen.
                GooglePlayGameServiceHandler.getInstance().loginWithClearDefaultAccount();
            }
        });

        // 로그아웃
        mActionMap.put("RequestGooglePlayGameServiceLogout", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                GooglePlayGameServiceHandler.getInstance().logout();
            }
        });

        // 일반 유저정보 확인하기
        mActionMap.put("RequestGooglePlayGameServiceGeneralInfo", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // GooglePlayGameServiceHandler.generalInfo is only triggered here. The result, if
                // any, comes back through the handler.
                GooglePlayGameServiceHandler.getInstance().generalInfo();
            }
        });

        // 업적 리스트 보여지기
        mActionMap.put("RequestGooglePlayGameServiceShowAchievementList", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                GooglePlayGameServiceHandler.getInstance().showAchievementList();
            }
        });

        // 업적 처리하기
        mActionMap.put("RequestGooglePlayGameServiceUnLockAchievement", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // id stays null if the request has no "id" key. The exception is only printed, and
                // unLockAchievement below is then called with null.
                String id = null;
                try {
                    id = jsonObj.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GooglePlayGameServiceHandler.getInstance().unLockAchievement(id);
            }
        });

        // Google Advertising ID 요청하기
        mActionMap.put("RequestGooglePlayGetAdvertisingId", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main
                // thread, and execute runs on the UI thread. The AsyncTask moves the lookup to a
                // background thread, and onPostExecute brings the result back to the main thread.
                AsyncTask<Void, Void, String> adTask = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        AdvertisingIdClient.Info idInfo = null;

                        try {
                            // Each of the three checked failures returns "". In those cases C++
                            // receives an OnGooglePlayGetAdvertisingId message with an empty
                            // "ad_id" rather than no message.
                            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getActivity());
                        }
                        catch (GooglePlayServicesNotAvailableException e) {
                            e.printStackTrace();
                            return "";
                        }
                        catch (GooglePlayServicesRepairableException e) {
                            e.printStackTrace();
                            return "";
                        } catch (IOException e) {
                            e.printStackTrace();
                            return "";
                        }

                        String advertId = null;
                        try{
                            // A null idInfo raises the NullPointerException caught below, which
                            // also turns into an empty result.
                            advertId = idInfo.getId();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            return "";
                        }

                        return advertId;
                    }
                    @Override
                    protected void onPostExecute(String advertId) {
                        // This runs on the main thread. sendNativeOnGooglePlayGetAdvertisingId
                        // then queues the reply for the GL thread, so C++ still receives it on its
                        // own thread.
                        sendNativeOnGooglePlayGetAdvertisingId(advertId);
                    }
                };
                // The task runs with no arguments, since doInBackground takes none and reads the
                // activity through getActivity.
                adTask.execute();
            }
        });

        // ---------------------------------------------------------------------------------------------
        // Download OBB
        // ---------------------------------------------------------------------------------------------

        // Download OBB File
        mActionMap.put("RequestDownloadOBB", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Starts the expansion file download in APKExpansionHandler.
                // sendNativeOnDownloadOBB is the method in this class that sends download states
                // to C++.
                APKExpansionHandler.getInstance().downloadOBB();
            }
        });

        // ---------------------------------------------------------------------------------------------
        // Kakao
        // ---------------------------------------------------------------------------------------------

        // 로그인
        mActionMap.put("RequestKakaoLogin", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // This entry and the Kakao entries below delegate to the KakaoHandler singleton.
                // Entries without parameters ignore the request fields.
                KakaoHandler.getInstance().login();
            }
        });

        // 회원 가입
        mActionMap.put("RequestKakaoSignUp", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                KakaoHandler.getInstance().signUp();
            }
        });

        // 로그아웃
        mActionMap.put("RequestKakaoLogout", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                KakaoHandler.getInstance().logout();
            }
        });

        // 세션 업데이트
        mActionMap.put("RequestKakaoUpdateSession", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // The session update request is served by KakaoHandler.requestMe. Its result can
                // reach C++ through sendNativeOnKakaoUpdateSession.
                KakaoHandler.getInstance().requestMe();
            }
        });

        // 초대 가능 친구 리스트
        mActionMap.put("RequestKakaoRecommendedInvitableFriends", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                try {
                    // Both keys are required. getInt also accepts numeric strings, so
                    // {"offset":"0","limit":"20"} is read as 0 and 20. If either key is missing or
                    // not a number, recommendedInvitableFriends is not called.
                    int offset = jsonObj.getInt("offset");
                    int limit = jsonObj.getInt("limit");

                    KakaoHandler.getInstance().recommendedInvitableFriends(offset, limit);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 메시지 전송
        mActionMap.put("RequestKakaoSendMessage", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                try {
                    // The "user_id" value is passed to sendMessage as is. Without it the message
                    // is not sent and only a stack trace is printed.
                    String uuid = jsonObj.getString("user_id");

                    KakaoHandler.getInstance().sendMessage(uuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 메시지 차단 Dialog 보여지기
        mActionMap.put("RequestKakaoShowMessageBlockDialog", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                KakaoHandler.getInstance().showMessageBlockDialog();
            }
        });

        // 회원가입시 약관동의 처리 보여줌
        mActionMap.put("RequestKakaoShowAgreementView", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                KakaoHandler.getInstance().showAgreementView();
            }
        });

        // ---------------------------------------------------------------------------------------------
        // Facebook
        // ---------------------------------------------------------------------------------------------

        // 로그인
        mActionMap.put("RequestFacebookLogin", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // This entry and the Facebook entries below delegate to the FacebookHandler
                // singleton. Login, logout, general info and the invitable friends list take no
                // request fields.
                FacebookHandler.getInstance().login();
            }
        });

        // 로그아웃
        mActionMap.put("RequestFacebookLogout", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                FacebookHandler.getInstance().logout();
            }
        });

        // 일반 정보 요청
        mActionMap.put("RequestFacebookGeneralInfo", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                FacebookHandler.getInstance().generalInfo();
            }
        });

        // 초대 가능한 친구 리스트
        mActionMap.put("RequestFacebookInvitableFriends", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                FacebookHandler.getInstance().invitableFriends();
            }
        });

        // ChangePage
        mActionMap.put("RequestFacebookChangePage", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // All four paging keys must be present. The first missing one throws, so
                // changePage is not called at all, not even with partial values.
                String previous , before, next, after;
                try {
                    previous = jsonObj.getString("previous");
                    before = jsonObj.getString("before");
                    next = jsonObj.getString("next");
                    after = jsonObj.getString("after");
                    FacebookHandler.getInstance().changePage(previous, before, next, after);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 초대하기
        mActionMap.put("RequestFacebookInvite", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                try {
                    // title, message, friend_name and invite_token are all required. A missing key
                    // skips the invite and prints the exception.
                    String title = jsonObj.getString("title");
                    String message = jsonObj.getString("message");
                    String friendName = jsonObj.getString("friend_name");
                    String inviteToken = jsonObj.getString("invite_token");

                    FacebookHandler.getInstance().invite(title, message, friendName, inviteToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // ---------------------------------------------------------------------------------------------
        // UnityAds
        // ---------------------------------------------------------------------------------------------

        // 유니티 애드 연결
        mActionMap.put("RequestUnityAdsConnect", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Delegates to the UnityAdsHandler singleton. The show result can reach C++
                // through sendNativeOnUnityAdsShow, which carries a state code.
                UnityAdsHandler.getInstance().connect();
            }
        });

        // 유니티 애드 실행
        mActionMap.put("RequestUnityAdsShow", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                UnityAdsHandler.getInstance().show();
            }
        });

        // ---------------------------------------------------------------------------------------------
        // AdColony
        // ---------------------------------------------------------------------------------------------

        // AdColony 연결
        mActionMap.put("RequestAdColonyConnect", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Delegates to the AdColonyHandler singleton. Its outbound counterpart in this
                // class is sendNativeOnAdColonyShow.
                AdColonyHandler.getInstance().connect();
            }
        });

        // AdColony 실행
        mActionMap.put("RequestAdColonyShow", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                AdColonyHandler.getInstance().show();
            }
        });

        // ---------------------------------------------------------------------------------------------
        // AppsFlyer
        // ---------------------------------------------------------------------------------------------

        // App Flyer Marketing Event
        mActionMap.put("RequestAppsFlyerEvent", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Passes the whole request object, including its "action" key, so
                // AppsFlyerHandler.event reads its own fields from it.
                AppsFlyerHandler.getInstance().event(jsonObj);
            }
        });

        // ---------------------------------------------------------------------------------------------
        // Chat
        // ---------------------------------------------------------------------------------------------

        // 채팅 연결
        mActionMap.put("RequestChatConnect", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                try {
                    // Both "nick_name" and "channel_url" must be present. nick_name is read first,
                    // and if either is missing connect is not called and the error is logged.
                    SendBirdHandler.getInstance().connect(jsonObj.getString("nick_name"), jsonObj.getString("channel_url"));
                } catch (JSONException ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        });

        // 채팅 연결 해제
        mActionMap.put("RequestChatDisconnect", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                SendBirdHandler.getInstance().disconnect();
            }
        });

        // 채팅 메시지 전송
        mActionMap.put("RequestChatSendMessage", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                try {
                    // Sends the "message" string through SendBirdHandler. Without the key, nothing
                    // is sent.
                    SendBirdHandler.getInstance().sendMessage(jsonObj.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // ---------------------------------------------------------------------------------------------
        // Push
        // ---------------------------------------------------------------------------------------------

        // 푸쉬 연결
        mActionMap.put("RequestPushConnect", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Registers the push client with no request fields. sendNativeOnPunshConnect is
                // the outbound method that carries a push token to C++.
                NotificationMessageHandler.getInstance().registerClient();
            }
        });

        // 푸쉬 연결 해제
        mActionMap.put("RequestPushDisconnect", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                NotificationMessageHandler.getInstance().unregisterClient();
            }
        });

        // 푸쉬 연결 해제
        mActionMap.put("RequestPushDisconnect", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                NotificationMessageHandler.getInstance().unregisterClient();
            }
        });

        // 로컬 푸쉬 처리하기
        mActionMap.put("RequestLocalPush", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Passes the whole request object to localPush, so the notification fields are
                // defined by NotificationMessageHandler, not here.
                NotificationMessageHandler.getInstance().localPush(jsonObj);
            }
        });

        // 로컬 푸쉬 취소하기
        mActionMap.put("RequestLocalPushCancel", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Like the local push entry, this hands over the full request object, including
                // its "action" key.
                NotificationMessageHandler.getInstance().localPushCancel(jsonObj);
            }
        });

        // 항목별 푸쉬 설정 처리
        mActionMap.put("RequestPushSetEnable", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Both start as null. A missing key only prints the exception, and execution still
                // continues to the preference write below.
                String key = null;
                String value = null;
                try {
                    key = jsonObj.getString("key");
                    value = jsonObj.getString("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // "value" must be a decimal integer string. For example
                // {"key":"night","value":"0"} is parsed by Integer.valueOf to 0 and stored under
                // "night" in the activity's shared preferences.
                NotificationMessageHandler.setValueSharedPreferences(getActivity(), key, Integer.valueOf(value));
            }
        });

        // ---------------------------------------------------------------------------------------------
        // Iab
        // ---------------------------------------------------------------------------------------------

        // IAB 연결
        mActionMap.put("RequestIabConnect", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Sets up the billing helper. sendNativeOnIabConnect is the outbound method for
                // the connection result.
                IabHandler.getInstance().create();
            }
        });

        // 결제 처리
        mActionMap.put("RequestIabPurchaseItem", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                try {
                    // product_id, order_num and auth_key are all required. If any is missing,
                    // purchase is not started and the JSONException is logged.
                    String productID = jsonObj.getString("product_id");
                    String orderNum = jsonObj.getString("order_num");
                    String authKey = jsonObj.getString("auth_key");

                    IabHandler.getInstance().purchase(productID, orderNum, authKey);
                } catch (JSONException ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        });

        // 결제 성공 아이템에 대해 소비
        mActionMap.put("RequestIabConsumeItem", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Takes no request fields. Which purchase gets consumed is decided inside
                // IabHandler.
                IabHandler.getInstance().consume();
            }
        });

        // 미처리 아이템 Check~
        mActionMap.put("RequestIabCheckUnConsumeItem", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                IabHandler.getInstance().checkUnConsumeItem();
            }
        });

        // 인벤토리 정보 요청
        mActionMap.put("RequestIabQueryInventory", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // 쿼리할 상품 ID 목록 구성
                List<String> items   = new ArrayList<String>();
                try {
                    // A request such as {"product_id_list":["gem_100","gem_500"]} yields a
                    // two-item list. If the array is missing, the list stays empty and
                    // queryInventory still runs. getString turns numeric elements into text.
                    JSONArray jsonItems = jsonObj.getJSONArray("product_id_list");
                    for(int i = 0 ; i < jsonItems.length(); ++i) {
                        String product_id = jsonItems.getString(i);
                        items.add(product_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 쿼리 검색하기
                IabHandler.getInstance().queryInventory(items);
            }
        });

        // 로그 파일 삭제하기
        mActionMap.put("RequestClearLogFile", new ActionInterface() {
            @Override
            public void execute(Cocos2dxActivity activity, JSONObject jsonObj) {
                // Clears the log file through CommonUtil. The matching replies in this class are
                // OnClearLogFile and OnErrorClearLogFile.
                CommonUtil.clearLogFile();
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 OBB 다운로드로 전달시 호출할 함수
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnDownloadOBB(int state, String percent) {
        // Forwards the downloader state code and the percent string unchanged. Both come from the
        // caller, and percent is sent as text, not as a number.
        try {
            // The expansion file is registered with the engine before the completed state's message
            // is queued, so that call has finished by the time C++ receives the message.
            if (state == IDownloaderClient.STATE_COMPLETED) {
                Cocos2dxHelper.initObb(49, 212);
            }

            // The reply always has the same three keys, "action", "state" and "percent", whatever
            // the state is.
            JSONObject param = new JSONObject();
            param.put("action", "OnDownloadOBB");
            param.put("state", state);
            param.put("percent", percent);

            // Cpp Thread Safe 를 지원하기 위해 호출
            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Google Play Game Service 로그인 결과 값 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnGooglePlayGameServiceLogin(String accountId) {
        // Sends the signed-in account ID. As with every org.json put, a null accountId leaves
        // "account_id" out of the message.
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnGooglePlayGameServiceLogin");
            param.put("account_id", accountId);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Google Play Game Service 로그아웃 결과 값 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnGooglePlayGameServiceLogout() {
        // Carries only the event name. C++ tells it apart from other messages by "action" alone.
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnGooglePlayGameServiceLogout");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Google Play Game Service 유저 일반 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnGooglePlayGameServiceGeneralInfo(String accountId) {
        // Uses the same "account_id" key as the login message, but a different action name, so C++
        // can tell the two apart.
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnGooglePlayGameServiceGeneralInfo");
            param.put("account_id", accountId);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Google Play Game Service 업적 리스트 보여짐 알림
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnGooglePlayGameServiceShowAchievementList() {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnGooglePlayGameServiceShowAchievementList");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Google Play Game Service 업적 잠금 풀림 알림
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnGooglePlayGameServiceOnUnLockAchievement() {
        // Sends no achievement ID, so C++ learns only that an unlock was reported.
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnGooglePlayGameServiceOnUnLockAchievement");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Google Play Advertising Id 를 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnGooglePlayGetAdvertisingId(String adId) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnGooglePlayGetAdvertisingId");
            // An empty string from the background task is sent as "", so "ad_id" is present even
            // when the lookup failed.
            param.put("ad_id", adId);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Google Play Game Service 관련하여 오류 발생 알림
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnGooglePlayGameServiceError(int error) {
        // The integer error code is forwarded as is. Its meaning is defined by the code that calls
        // this method.
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnGooglePlayGameServiceError");
            param.put("error", error);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------------------
    // KAKAO
    // ---------------------------------------------------------------------------------------------

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Kakao 처리 결과 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // 회원 가입
    public static void sendNativeOnKakaoSignUp() {
        // No payload beyond the event name. The same pattern is used by the Kakao logout, login
        // and agreement view messages below.
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnKakaoSignUp");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    // 로그아웃
    public static void sendNativeOnKakaoLogout() {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnKakaoLogout");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    // 세션 업데이트
    public static void sendNativeOnKakaoUpdateSession(int state, String data) {
        // With null data, the message is
        // {"exist_data":"false","action":"OnKakaoUpdateSession","state":n}. Otherwise data is
        // parsed as a JSON object and its keys are kept, then exist_data "true" is added.
        // exist_data is the string "true" or "false", not a boolean.
        try {
            JSONObject param = null;
            if (null == data) {
                String szExist = "false";
                param = new JSONObject();
                param.put("exist_data", szExist);
            } else {
                String szExist = "true";
                // Text that is not a JSON object throws here and skips the send. "action" and
                // "state" are put after the parsed keys, so they replace any same-named keys in
                // data.
                param = new JSONObject(data);
                param.put("exist_data", szExist);
            }

            param.put("action", "OnKakaoUpdateSession");
            param.put("state", state);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    // 로그인
    public static void sendNativeOnKakaoLogin() {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnKakaoLogin");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    // 초대 가능 친구 리스트
    public static void sendNativeOnKakaoRecommendedInvitableFriends(String data) {
        // Follows the same null-or-merge rule as the session update, but without a state field. A
        // non-null friend list arrives as the keys of data plus exist_data "true".
        try {
            JSONObject param = null;
            if (null == data) {
                String szExist = "false";
                param = new JSONObject();
                param.put("exist_data", szExist);
            } else {
                String szExist = "true";
                param = new JSONObject(data);
                param.put("exist_data", szExist);
            }

            param.put("action", "OnKakaoRecommendedInvitableFriends");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    // 메시지 전송
    public static void sendNativeOnKakaoSendMessage(int result) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnKakaoSendMessage");
            // The result code is forwarded unchanged. The show message block dialog method below
            // sends the same "result" shape under its own action name.
            param.put("result", result);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    // 메시지 차단 Dialog 보여지기
    public static void sendNativeOnKakaoShowMessageBlockDialog(int result) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnKakaoShowMessageBlockDialog");
            param.put("result", result);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    // 회원가입시 약관동의 처리 보여줌
    public static void sendNativeOnKakaoShowAgreementView() {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnKakaoShowAgreementView");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }


    // ---------------------------------------------------------------------------------------------
    // Facebook
    // ---------------------------------------------------------------------------------------------

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Facebook 로그인 결과 값 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnFacebookLogin(String socialAccountID) {
        try {
            // The Facebook account ID goes under "account_id", the same key the Google Play login
            // message uses.
            JSONObject param = new JSONObject();
            param.put("action", "OnFacebookLogin");
            param.put("account_id", socialAccountID);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Facebook 로그아웃 결과 값 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnFacebookLogout() {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnFacebookLogout");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Facebook 유저 일반 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnFacebookGeneralInfo(String data) {
        try {
            // data must be the text of a JSON object. Its keys become the top-level keys of the
            // message, and "action" is added last, so it replaces any "action" already in data.
            JSONObject param = new JSONObject(data);
            param.put("action", "OnFacebookGeneralInfo");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Facebook 친구 정보 결과값 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnFacebookInvitableFriends(String invitableFriendList) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnFacebookInvitableFriends");
            // The list is put as a single string, not as a nested array, so C++ has to parse it
            // again.
            param.put("invitable_friend_list", invitableFriendList);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Facebook 페이지 변경 결과값 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnFacebookChangePage(String paging_list) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnFacebookChangePage");
            // The key is "changeList" in camel case, unlike the snake_case keys used elsewhere,
            // and C++ must read it under that exact name.
            param.put("changeList", paging_list);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Facebook 친구 초대를 위한 결과값 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnFacebookInvite(String friendName) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnFacebookInvite");
            // Echoes the invited friend's name so C++ can match this reply to its
            // RequestFacebookInvite.
            param.put("friend_name", friendName);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 Facebook 관련하여 오류 발생 알림
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnFacebookError(int error) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnFacebookError");
            param.put("error", error);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------------------
    // UnityAds
    // ---------------------------------------------------------------------------------------------

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 UnityAds 실행 결과 값 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnUnityAdsShow(int state) {
        try {
            JSONObject param = new JSONObject();
            // The state code from the ad handler is forwarded unchanged. The AdColony method below
            // uses the same shape.
            param.put("action", "OnUnityAdsShow");
            param.put("state", state);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }


    // ---------------------------------------------------------------------------------------------
    // AdColony
    // ---------------------------------------------------------------------------------------------

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 AdColony 실행 결과 값 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnAdColonyShow(int state) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnAdColonyShow");
            param.put("state", state);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Chat
    // ---------------------------------------------------------------------------------------------

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 채팅 연결 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnChatConnect() {
        try {
            // Sent with no fields. The disconnect and error messages below follow the same pattern
            // under their own action names.
            JSONObject param = new JSONObject();
            param.put("action", "OnChatConnect");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 채팅 연결 해제 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnChatDisconnect() {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnChatDisconnet");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 채팅 에러가 발생시 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnChatError(int error) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnChatError");
            param.put("error", error);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 채팅 메시지를 수신시 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnChatReceivedMessage(String senderUser, String message) {
        // The object is created before the try block, but only the put calls and the send are
        // guarded, which works the same as the other methods.
        JSONObject param = new JSONObject();
        try {
            param.put("action", "OnChatReceivedMessage");
            param.put("nick_name", senderUser);
            param.put("message", message);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Push
    // ---------------------------------------------------------------------------------------------

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 PUSH 연결 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnPunshConnect(String pushToken) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnPushConnect");
            // A null token becomes "", so "push_token" is always present.
            param.put("push_token", pushToken == null ? "" : pushToken);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 PUSH 연결 해제 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnPushDisconnect() {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnPushDisconnect");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Iab
    // ---------------------------------------------------------------------------------------------

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 IAB 연결 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnIabConnect() {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnIabConnect");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 IAB 결제 결과 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnIabPurchaseItem(String encodeReceipt) {
        try {
            // The receipt string is forwarded unchanged under "encode_receipt". A null receipt
            // drops the key.
            JSONObject param = new JSONObject();
            param.put("action", "OnIabPurchaseItem");
            param.put("encode_receipt", encodeReceipt);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 IAP 성공 후 소비 처리 결과 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnIabConsumeItem() {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnIabConsumeItem");

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 미소비 아이템 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnIabCheckUnConsumeItem(String orderNo, String productID, String encodeReceipt) {
        // Each field defaults to "" when null, so C++ always receives all three keys.
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnIabCheckUnConsumeItem");
            param.put("order_no", orderNo == null ? "" : orderNo);
            param.put("product_id", productID == null ? "" : productID);
            param.put("encode_receipt", encodeReceipt == null ? "" : encodeReceipt);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 인벤토리(상품 가격) 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnIabQueryInventory(List<SkuDetails> skuDetailList) {
        // The message carries one currency code and one symbol for the whole list, both taken from
        // the last SkuDetails in the loop. With an empty list, both are "" and "inventory" is [].
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnIabQueryInventory");

            // These start empty, so that an empty skuDetailList still sends the currency keys.
            String currency = "", currencySymbol = "";
            JSONArray array = new JSONArray();
            for (SkuDetails sku : skuDetailList) {
                // Overwritten on each pass, so mixed currencies in one list are reported with the
                // last item's code only.
                currency = sku.getPriceCurrencyCode();

                // 가격에서 숫자, '.', ',' 를 제외한 나머지를 통화 기호로 보고 가격에서 제거한다.
                currencySymbol = sku.getPrice().replaceAll("[0-9.,]", "");
                // For a price "₩1,200", the regex leaves "₩" as the symbol and this gives "1,200".
                // For "$0.99" it gives "$" and "0.99". An all-digit price gives an empty symbol
                // and leaves the price unchanged.
                String cleanPrice = sku.getPrice().replace(currencySymbol,"");
                // Each entry is a one-key object mapping the SKU to its cleaned price, for example
                // {"gem_100":"1,200"}. The array keeps the input order.
                array.put(new JSONObject().put(sku.getSku(), cleanPrice));
            }
            param.put("currency_code", currency);
            param.put("currency_symbol", currencySymbol);
            param.put("inventory", array);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 IAP 오류 발생시 오류 정보 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnIabError(int errorCode, String errorMessage) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnIabError");
            // The code and message are forwarded unchanged. A null message drops the
            // "error_message" key.
            param.put("error_code", errorCode);
            param.put("error_message", errorMessage);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 로컬 푸쉬 처리 값을 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnLocalPush(String pushId) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnLocalPush");
            // The push ID string is echoed back so C++ can tell which scheduled notification was
            // handled.
            param.put("push_id", pushId);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 로컬 푸쉬 취소 처리 값을 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnLocalPushCancel(String pushId) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnLocalPushCancel");
            // Mirrors sendNativeOnLocalPush, but with the OnLocalPushCancel action name.
            param.put("push_id", pushId);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 퍼미션 확인 결과 값을 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnCheckSelfPermission(int state) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnCheckSelfPermission");
            // The permission state code is forwarded unchanged under "state".
            param.put("state", state);

            callNativeMethodBridegeTS(param.toString());
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 플랫폼에서 C++ 로 로그 파일 삭제 결과를 전달
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendNativeOnClearLogFile() {
        // This catches any Exception, not only JSONException, so any failure while building or
        // queueing the message is logged.
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnClearLogFile");

            callNativeMethodBridegeTS(param.toString());
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    /**
     * Sends OnErrorClearLogFile with no payload. Its catch covers any Exception, like the method
     * above.
     */
    public static void sendNativeOnDeleteError() {
        try {
            JSONObject param = new JSONObject();
            param.put("action", "OnErrorClearLogFile");

            callNativeMethodBridegeTS(param.toString());
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }
}
