package zalvaza;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import standin.AdHost;
import standin.Device;
import zalvaza.ads.AdManager;

/**
 * The app as the host creates it from the manifest, its key registered with the ad service stand-in,
 * and its init answered before each test; the ad host stand-in is installed. The game's AdManager
 * starts afresh in each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected AdHost host;

    @BeforeClass
    public static void startAdService() throws Exception {
        Device.startAdService();
    }

    @Before
    public void awaitStart() throws Exception {
        app = RuntimeEnvironment.getApplication();
        assertEquals("233SDK初始化成功", Device.awaitInit());
        host = new AdHost(app);
    }

    /** The ad host's box starts the game again, in channel mode. */
    protected void startInBox() throws Exception {
        AdHost.runInBox(app);
        awaitStart();
    }

    /** Whether the game logged a line with this part since its init answered. */
    protected static boolean logged(String part) {
        return ShadowLog.getLogsForTag("zalvaza_app_print").stream().anyMatch(item -> item.msg.contains(part));
    }

    @After
    public void endGame() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
