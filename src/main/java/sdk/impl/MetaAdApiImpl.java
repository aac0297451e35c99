/*
 * Implements the ad API as one shared instance. init stores the application and key, resolves the
 * channel package and starts an asynchronous verification whose result sets the initialized flag.
 * Each show method checks that flag, then builds an Intent that carries the host package, key and
 * position as extras. Video and interstitial ads start an activity by action, banners are sent as
 * a broadcast, and failures reach the caller's listener as numeric codes with short messages.
 */
package sdk.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.common.util.log.Logger;
import sdk.core.SdkInitializer;
import sdk.impl.util.AdUtils;
import sdk.api.AdApi;
import sdk.api.AdListener;
import sdk.api.InitListener;
import sdk.api.VideoListener;

public final class MetaAdApiImpl implements AdApi {

    /**
     * Package used to build the video and interstitial actions; it is empty unless InitHandler
     * found one in the cache path.
     */
    private String channelPackage;
    Application application;
    private String appKey;
    /**
     * Written by InitHandler when verification finishes and read by checkReady. It is false until
     * then, so show calls made too early fail with 20003.
     */
    final AtomicBoolean initialized = new AtomicBoolean(false);

    private MetaAdApiImpl() {
    }

    /**
     * The instance is created when this holder class is first loaded, which is on the first
     * getInstance call.
     */
    private static final class InstanceHolder {
        static final MetaAdApiImpl INSTANCE = new MetaAdApiImpl();
    }

    public static AdApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null context and an exception from startActivity, such as no activity matching the action,
     * both end in 10004 "params invalid".
     */
    private static void startAdActivity(Context context, AdListener listener, Intent intent) {
        Logger.getInstance().log("MetaAdApiImpl", "startAdActivityByAction.context: ", context);
        if (context != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.getInstance().log("MetaAdApiImpl", "startAdActivityByAction.startActivity.ErrorInfo: ", e.getMessage());
                if (listener != null) {
                    listener.onFailed(10004, "params invalid");
                }
            }
        } else if (listener != null) {
            listener.onFailed(10004, "params invalid");
        }
    }

    // 1 = video ad, 3 = interstitial ad
    private boolean isVersionSupported(int position) {
        // Position 3 needs the interstitial action to resolve. Position 1 accepts either the fixed
        // wrapper action or the one built from channelPackage. Any other position is unsupported.
        if (position != 1) {
            if (position != 3) {
                return false;
            }
            return AdUtils.isActionAvailable(AdUtils.buildAction(channelPackage, ".interstitial.ad"), application);
        }
        String wrapperAction = AdUtils.buildAction(channelPackage, ".mpg.cm.wrapper");
        return AdUtils.isActionAvailable("com.meta.mpg.cm.wrapper", application) || AdUtils.isActionAvailable(wrapperAction, application);
    }

    @Override
    public final void showInterstitialAd(int pos, AdListener listener) {
        Logger.getInstance().log(
                "MetaAdApiImpl",
                String.format(Locale.getDefault(), "showInterstitialAd: pos:%1d", 999000003)
        );

        if (!this.isVersionSupported(3)) {
            listener.onFailed(30007, "version not support");
        } else if (this.checkReady(this.application, listener)) {
            Intent intent = new Intent();
            intent.putExtra("mpg_cm_pkg", this.application.getPackageName());
            intent.putExtra("mpg_cm_key", this.appKey);
            intent.putExtra("mpg_cm_pos", 999000003);
            // A new task is required because the activity is started from the Application context
            // rather than an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(AdUtils.buildAction(channelPackage, ".interstitial.ad"));
            AdUtils.setAdListener(listener);
            startAdActivity(this.application, listener, intent);
        }
    }


    /**
     * Initialization is checked before the context, so an uninitialized call reports 20003 even
     * when the context is also null. A null listener just gets no callback.
     */
    private boolean checkReady(Context context, AdListener listener) {
        if (!initialized.get()) {
            if (listener != null) {
                listener.onFailed(20003, "uninitialized verification");
            }
            return false;
        } else if (context == null) {
            if (listener != null) {
                listener.onFailed(10004, "params invalid");
            }
            return false;
        }
        return true;
    }

    @Override
    public final void showVideoAd(int pos, VideoListener listener) {
        Logger.getInstance().log("MetaAdApiImpl", String.format(Locale.getDefault(), "showVideoAd: pos:%1d", pos));
        if (isVersionSupported(1)) {
            if (!this.checkReady(this.application, listener)) {
                return;
            }
            // The request extras go into an inner Intent, which travels as EXTRA_INTENT inside the
            // wrapper Intent that is actually started.
            Intent intent = new Intent();
            intent.putExtra("mpg_cm_pkg", this.application.getPackageName());
            intent.putExtra("mpg_cm_key", this.appKey);
            intent.putExtra("mpg_cm_pos", pos);
            Intent wrapperIntent = new Intent();
            wrapperIntent.putExtra(Intent.EXTRA_INTENT, intent);
            wrapperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String action = "";
            // The action built from channelPackage is preferred and the fixed wrapper action is
            // the fallback. If neither resolves, action stays empty and the call falls through to
            // 30007.
            String wrapperAction = AdUtils.buildAction(this.channelPackage, ".mpg.cm.wrapper");
            if (!AdUtils.isActionAvailable(wrapperAction, this.application)) {
                if (AdUtils.isActionAvailable("com.meta.mpg.cm.wrapper", this.application)) {
                    action = "com.meta.mpg.cm.wrapper";
                }
            } else {
                action = wrapperAction;
            }

            if (!TextUtils.isEmpty(action)) {
                wrapperIntent.setAction(action);
                AdUtils.setAdListener(listener);
                startAdActivity(this.application, listener, wrapperIntent);
                return;
            }
        }

        // Reached when the version check fails or no wrapper action resolved. A failed checkReady
        // returns earlier, so the listener gets only one failure.
        listener.onFailed(30007, "version not support");
    }

    @Override
    public final void init(Application application, String appKey, InitListener listener) {
        // Invalid arguments are reported at once and nothing is stored, so an earlier setup stays
        // in place.
        if (application == null || TextUtils.isEmpty(appKey)) {
            listener.onInitError(10004, "params invalid");
        } else {
            this.application = application;
            this.appKey = appKey;
            // initChannel must come first because it sets the static fields that getChannelPackage
            // reads.
            InitHandler.initChannel(this.application);
            this.channelPackage = InitHandler.getChannelPackage();
            String pkg = application.getPackageName();
            InitHandler handler = new InitHandler(this, listener);
            // Verification runs through SdkInitializer, and the handler later sets initialized and
            // calls the listener.
            SdkInitializer.execute(new InitRequest(pkg, appKey, handler));
        }
    }

    @Override
    public final void showBannerAd(int pos, AdListener listener) {
        Logger.getInstance().log("MetaAdApiImpl", "showBannerAd: pos:" + pos);
        if (this.checkReady(this.application, listener)) {
            Intent intent = new Intent();
            intent.putExtra("mpg_cm_pkg", this.application.getPackageName());
            intent.putExtra("mpg_cm_key", this.appKey);
            intent.putExtra("mpg_cm_pos", pos);
            // Unlike the other ads, the banner action is built from the app's own package rather
            // than channelPackage and has no version check. The Intent is broadcast rather than
            // used to start an activity, so no task flag is set.
            intent.setAction(AdUtils.buildAction(this.application.getPackageName(), ".banner.ad"));
            AdUtils.setBannerListener(listener);
            Logger.getInstance().log("MetaAdApiImpl", "startAdActivityByAction.context: " + this.application);
            if (this.application != null) {
                try {
                    this.application.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.getInstance().log("MetaAdApiImpl", "startAdActivityByAction.startActivity.ErrorInfo: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(10004, "params invalid");
                    }
                }
            } else if (listener != null) {
                listener.onFailed(10004, "params invalid");
            }
        }

    }
}
