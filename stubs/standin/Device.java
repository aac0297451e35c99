/*
 * The start's example: plays the device under Robolectric, run by JUnitCore (see README). Before the
 * app starts, the ad service stand-in runs with the app's package and a key registered (-Dadservice.key,
 * by default the key that AdManager sends). The host then creates the app from the manifest, which
 * starts the SDK; the ad host's box starts the game in channel mode, and the game shows each kind of ad
 * once, the user acting through the ad host stand-in. Everything goes to the log.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import zalvaza.ads.AdManager;

@RunWith(RobolectricTestRunner.class)
public class Device {
    private static final String TAG = "Device";

    @BeforeClass
    public static void startAdService() throws IOException {
        String key = System.getProperty("adservice.key", "YOUR_APP_KEY");
        System.setProperty("mpg.cm.server", new AdService(0, Map.of("zalvaza.game", key)).address());
    }

    /** Runs the main thread, as the device does, until done or ten seconds have passed. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the app's init to answer; returns the answer that the app logged and clears the log. */
    public static String awaitInit() throws InterruptedException {
        await(() -> initAnswer() != null);
        String answer = initAnswer();
        ShadowLog.clear();
        return answer;
    }

    private static String initAnswer() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zalvaza_app_print")) {
            if (item.msg.startsWith("233SDK")) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Log.d(TAG, "started " + app.getClass().getName() + " as " + app.getPackageName());
        Log.d(TAG, "init: " + awaitInit());
        Log.d(TAG, "the ad host's box starts the game");
        AdHost.runInBox(app);
        String answer = awaitInit();
        Log.d(TAG, "init in the box: " + answer);
        if (!"233SDK初始化成功".equals(answer)) {
            return;
        }
        AdHost host = new AdHost(app);
        AdManager ads = AdManager.getInstance();
        Log.d(TAG, "banner, closed by the user");
        ads.showBanner();
        shadowOf(Looper.getMainLooper()).idle();
        host.bannerUser("closed");
        Log.d(TAG, "interstitial");
        ads.showInterstitial();
        host.showNext();
        host.user("closed");
        Log.d(TAG, "video, watched to the reward");
        ads.playVideo(1, value -> Log.d(TAG, "the page gets " + value), 0);
        host.showNext();
        host.user("reward");
        host.user("closed");
        Log.d(TAG, "banner hidden");
        ads.hideBanner();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
