/*
 * Works out which package name the ad actions are built from by inspecting the app's cache
 * directory path, and receives the asynchronous init result. initChannel must run before
 * getChannelPackage, because both use the same static fields. The instance callbacks then set the
 * API's initialized flag and pass the outcome on to the caller's listener.
 */
package sdk.impl;

import android.content.Context;
import android.text.TextUtils;

import sdk.common.util.log.Logger;
import sdk.common.callback.InitCallback;
import sdk.impl.util.AdUtils;
import sdk.api.InitListener;

class InitHandler implements InitCallback {
    private static final String TAG = "a";
    private static boolean channelMode = false;
    private static String channelPackage;
    private MetaAdApiImpl apiImpl = null;
    private InitListener listener = null;

    InitHandler(MetaAdApiImpl apiImpl, InitListener listener) {
        this.apiImpl = apiImpl;
        this.listener = listener;
    }

    static String getChannelPackage() {
        // Returns an empty string unless the path matched and a package was extracted. In normal
        // mode it is always empty, even though a package name is stored.
        return channelMode && !TextUtils.isEmpty(channelPackage) ? channelPackage : "";
    }

    private static String stripPathPrefix(String path, String prefix) {
        final String processedPath = path.replace(prefix, "");
        Logger.getInstance().log(TAG, "path", processedPath);
        // For example, "/data/data/com.example.app/cache" with prefix "/data/data/" becomes
        // "com.example.app/cache", and the first segment, "com.example.app", is returned. replace
        // removes every occurrence of the prefix, not only a leading one.
        return processedPath.split("/")[0];
    }

    static void initChannel(Context context) {
        final String absolutePath = context.getCacheDir().getAbsolutePath();
        Logger.getInstance().log(TAG, "check path", absolutePath);

        if (!TextUtils.isEmpty(absolutePath) && absolutePath.contains("l/d")) {
            Logger.getInstance().log(TAG, "inside");
            channelMode = true;

            // If neither prefix matches, channelPackage keeps its earlier value, and
            // getChannelPackage returns that value only when it is non-empty.
            if (absolutePath.startsWith("/data/data/")) {
                channelPackage = stripPathPrefix(absolutePath, "/data/data/");
            } else if (absolutePath.startsWith("/data/user/0/")) {
                channelPackage = stripPathPrefix(absolutePath, "/data/user/0/");
            }
        } else {
            channelMode = false;
            channelPackage = context.getPackageName();
        }

        Logger.getInstance().log(TAG, "channelPackage", channelPackage);
    }

    @Override
    public final void onInitFailed(int code) {
        // Clearing the flag makes checkReady reject every later show call with 20003.
        apiImpl.initialized.set(false);
        Logger.getInstance().log("MetaAdApiImpl", "init-->onFail");
        if (listener != null) {
            // Code 1000 is reported as a network error and any other code as a verification
            // failure, both under error code 10001.
            String msg = code == 1000 ? "network error" : "verification failed";
            listener.onInitError(10001, msg);
        }
    }

    @Override
    public final void onInitSuccess(Object response) {
        apiImpl.initialized.set(true);
        Logger.getInstance().log("MetaAdApiImpl", "init-->onSuccess");
        AdUtils.notifyInitialized(apiImpl.application);
        if (listener != null) {
            listener.onInitSuccess();
        }
    }
}
