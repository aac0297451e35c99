package sdk.impl.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import sdk.api.AdListener;
import sdk.api.VideoListener;
import sdk.common.util.log.Logger;

/**
 * Ad actions, and the ad host's events: the host answers each request with a broadcast to the package
 * that asked, "<package>.ad.callback" for interstitial and video, "<package>.banner.callback" for the
 * banner, whose extra mpg_cm_event is shown, clicked, closed, reward, skip or failed (with mpg_cm_code
 * and mpg_cm_msg). Each event goes to the listener kept for that kind of request.
 */
public final class AdUtils {
    private static final String TAG = "AdUtils";
    private static AdListener adListener;
    private static AdListener bannerListener;
    private static Application receiving;

    public static String buildAction(String pkg, String suffix) {
        return pkg + suffix;
    }

    /**
     * Whether an activity answers the action. Before init the context is null and nothing does.
     */
    public static boolean isActionAvailable(String action, Context context) {
        return context != null && !context.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void setBannerListener(AdListener listener) {
        bannerListener = listener;
    }

    /**
     * Starts receiving the ad host's events, once per application.
     */
    public static void notifyInitialized(Application application) {
        if (application == receiving) {
            return;
        }
        receiving = application;
        String pkg = application.getPackageName();
        IntentFilter filter = new IntentFilter(buildAction(pkg, ".ad.callback"));
        filter.addAction(buildAction(pkg, ".banner.callback"));
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatch(intent.getAction().endsWith(".banner.callback") ? bannerListener : adListener, intent);
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    private static void dispatch(AdListener listener, Intent intent) {
        String event = intent.getStringExtra("mpg_cm_event");
        Logger.getInstance().log(TAG, intent.getAction(), event);
        if (listener == null || event == null) {
            return;
        }
        VideoListener video = listener instanceof VideoListener ? (VideoListener) listener : null;
        switch (event) {
            case "shown":
                listener.onShown();
                break;
            case "clicked":
                listener.onClicked();
                break;
            case "closed":
                if (video != null) {
                    video.recordCloseTime();
                }
                listener.onClosed();
                break;
            case "reward":
                if (video != null) {
                    video.onReward();
                }
                break;
            case "skip":
                if (video != null) {
                    video.onSkip();
                }
                break;
            case "failed":
                listener.onFailed(intent.getIntExtra("mpg_cm_code", 0), intent.getStringExtra("mpg_cm_msg"));
                break;
        }
    }
}
