package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import host.World;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's APK expansion downloader library (not served; a small working replacement):
 * it looks for the main expansion file of the app's version in the app's OBB folder and, when it is
 * missing, starts the download service, which reports to the clients connected here.
 */
public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public interface IStub {
        void connect(Context context);
    }

    /** The clients the download service reports to. */
    public static List<IDownloaderClient> clients() {
        return World.state("obb.clients", ArrayList::new);
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
        return context -> {
            if (!clients().contains(client)) {
                clients().add(client);
            }
        };
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        File main = new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb");
        if (main.isFile()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        Log.i("DownloaderClient", main.getName() + " is missing: starting " + serviceClass.getSimpleName());
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }
}
