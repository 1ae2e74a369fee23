/*
 * onCreate runs the base class's setup first and then hands this activity to each handler
 * singleton, PlatformHelper and CommonUtil ahead of the rest. Lifecycle callbacks are passed on
 * only to the handlers that take them: resume hooks run after super.onResume, while pause, stop
 * and destroy hooks run before the base class's. Activity results go first to the billing handler,
 * and only unclaimed ones go to the base class and then to the Facebook, Play Games and permission
 * handlers.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.dormedor.adcolony.AdColonyHandler;
import com.dormedor.appsflyer.AppsFlyerHandler;
import com.dormedor.facebook.FacebookHandler;
import com.dormedor.gcm.NotificationMessageHandler;
import com.dormedor.gps.GooglePlayGameServiceHandler;
import com.dormedor.iab.IabHandler;
import com.dormedor.kakao.KakaoHandler;
import com.dormedor.obb.APKExpansionHandler;
import com.dormedor.permission.PermissionHandler;
import com.dormedor.platform.PlatformHelper;
import com.dormedor.sendbird.SendBirdHandler;
import com.dormedor.unityads.UnityAdsHandler;
import com.dormedor.util.CommonUtil;
import com.tnkfactory.ad.cocos2dx.TnkAdCocos2dxPlugin;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it sets up the bridge and every platform handler, and hands the activity's
 * lifecycle, activity results and permission results on to the handlers that take them.
 */
public class MainActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PlatformHelper.getInstance().init(this);
        CommonUtil.getInstance().init(this);
        PermissionHandler.getInstance().init(this);
        GooglePlayGameServiceHandler.getInstance().init(this);
        FacebookHandler.getInstance().init(this);
        KakaoHandler.getInstance().init(this);
        IabHandler.getInstance().init(this);
        UnityAdsHandler.getInstance().init(this);
        AdColonyHandler.getInstance().init(this);
        AppsFlyerHandler.getInstance().init(this);
        NotificationMessageHandler.getInstance().init(this);
        SendBirdHandler.getInstance().init(this);
        APKExpansionHandler.getInstance().init(this);
        // The offerwall plugin takes the activity through a static setter rather than an init
        // call.
        TnkAdCocos2dxPlugin.setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These run after the activity itself has resumed.
        FacebookHandler.getInstance().onResume();
        UnityAdsHandler.getInstance().onResume();
        AdColonyHandler.getInstance().onResume();
        NotificationMessageHandler.getInstance().onResume();
        SendBirdHandler.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // Handlers pause before the base class does, the reverse of the resume order.
        FacebookHandler.getInstance().onPause();
        SendBirdHandler.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        FacebookHandler.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        FacebookHandler.getInstance().onDestroy();
        // The billing handler is shut down before the activity is destroyed.
        IabHandler.getInstance().destory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A purchase result is the billing helper's alone; every other result goes to each
        // handler, which picks out its own request codes.
        if (IabHandler.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // The base class and the handlers below see only results the billing handler did not
        // claim.
        super.onActivityResult(requestCode, resultCode, data);
        FacebookHandler.getInstance().onActivityResult(requestCode, resultCode, data);
        GooglePlayGameServiceHandler.getInstance().onActivityResult(requestCode, resultCode, data);
        PermissionHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission handler gets the result after the base class has handled it.
        PermissionHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
