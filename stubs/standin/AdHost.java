/*
 * Stand-in for the ad host app on the device, under Robolectric (the real app can't be had here). Its
 * activity answers the fixed wrapper action and its own package's .mpg.cm.wrapper and
 * .interstitial.ad; it takes each ad request that the app starts, receives the app's banner broadcast,
 * and reports back by broadcast to the package that asked: <package>.ad.callback for interstitial and
 * video, <package>.banner.callback for the banner, with mpg_cm_event (and mpg_cm_code, mpg_cm_msg on
 * failed). It reports shown, or a failure to show; what the user then does is the caller's choice.
 * runInBox plays its box, where the app runs in channel mode.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

public final class AdHost {
    public static final String PACKAGE = "adhost.box";
    private static final String TAG = "AdHost";
    private final Application device;
    private Intent request;
    private Intent banner;

    /** Installs the ad host on the device where the app runs. */
    public AdHost(Application device) {
        this.device = device;
        ComponentName activity = new ComponentName(PACKAGE, PACKAGE + ".AdActivity");
        shadowOf(device.getPackageManager()).addActivityIfNotPresent(activity);
        for (String action : new String[] {"com.meta.mpg.cm.wrapper", PACKAGE + ".mpg.cm.wrapper", PACKAGE + ".interstitial.ad"}) {
            shadowOf(device.getPackageManager()).addIntentFilterForActivity(activity, new IntentFilter(action));
        }
        device.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                banner = intent;
                boolean hide = read(intent) == 0;
                Log.d(TAG, hide ? "banner hidden" : "banner shown");
                if (!hide) {
                    report(banner, ".banner.callback", "shown", 0, null);
                }
            }
        }, new IntentFilter(device.getPackageName() + ".banner.ad"), Context.RECEIVER_EXPORTED);
    }

    /**
     * The box starts the app: a new instance of its Application, whose cache path lies under the box's
     * data folder, attached and created.
     */
    public static Application runInBox(Application installed) throws ReflectiveOperationException {
        // The game's process that the device started ends, and its receivers with it: install the
        // ad host after this.
        shadowOf(installed).clearRegisteredReceivers();
        Application app = installed.getClass().getDeclaredConstructor().newInstance();
        Context box = new ContextWrapper(installed.getBaseContext()) {
            @Override
            public File getCacheDir() {
                return new File("/data/user/0/" + PACKAGE + "/virtual/data/app/" + getPackageName() + "/cache");
            }
        };
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach", ClassParameter.from(Context.class, box));
        app.onCreate();
        return app;
    }

    /**
     * Takes the next ad that the app started, reads its request (inside EXTRA_INTENT for the video)
     * and shows it. Returns the started intent, or null when there is none.
     */
    public Intent showNext() {
        return answerNext("shown", 0, null);
    }

    /** Takes the next ad that the app started and fails to show it. */
    public Intent failNext(int code, String msg) {
        return answerNext("failed", code, msg);
    }

    /** The user's doing with the ad on screen: clicked, closed, reward or skip. */
    public void user(String event) {
        report(request, ".ad.callback", event, 0, null);
    }

    /** The user's doing with the banner: clicked or closed. */
    public void bannerUser(String event) {
        report(banner, ".banner.callback", event, 0, null);
    }

    /** The last banner request, or null. */
    public Intent banner() {
        return banner;
    }

    private Intent answerNext(String event, int code, String msg) {
        Intent started = shadowOf(device).getNextStartedActivity();
        if (started != null) {
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            request = inner != null ? inner : started;
            Log.d(TAG, "request " + started.getAction());
            read(request);
            report(request, ".ad.callback", event, code, msg);
        }
        return started;
    }

    private static int read(Intent request) {
        int pos = request.getIntExtra("mpg_cm_pos", -1);
        Log.d(TAG, "pkg=" + request.getStringExtra("mpg_cm_pkg") + " key=" + request.getStringExtra("mpg_cm_key") + " pos=" + pos);
        return pos;
    }

    private void report(Intent to, String suffix, String event, int code, String msg) {
        Intent callback = new Intent(to.getStringExtra("mpg_cm_pkg") + suffix);
        callback.putExtra("mpg_cm_event", event);
        if (msg != null) {
            callback.putExtra("mpg_cm_code", code);
            callback.putExtra("mpg_cm_msg", msg);
        }
        device.sendBroadcast(callback);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
