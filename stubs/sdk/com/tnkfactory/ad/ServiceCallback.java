package com.tnkfactory.ad;

import android.content.Context;

/** Stand-in for Tnk's ad SDK (an ad and reward service no machine here reaches): a service's answer. */
public abstract class ServiceCallback {
    public abstract void onReturn(Context context, Object result);
}
