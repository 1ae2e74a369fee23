package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import host.World;

import java.io.IOException;

/**
 * Stand-in for Google Play services' advertising id (Play services is not on any machine here): the
 * world's "advertising_id"; with none, Play services counts as missing.
 */
public class AdvertisingIdClient {
    public static final class Info {
        private final String mId;

        Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (!World.get().has("advertising_id")) {
            throw new GooglePlayServicesNotAvailableException(1);
        }
        return new Info(World.get().optString("advertising_id"));
    }
}
