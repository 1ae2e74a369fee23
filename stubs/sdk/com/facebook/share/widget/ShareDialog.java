package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/** Stand-in for Facebook's SDK (a sign-in service no machine here reaches): the share dialog. */
public class ShareDialog {
    public ShareDialog(Activity activity) {
    }

    /** The app never shows this dialog, so no outcome ever reaches the callback. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
    }
}
