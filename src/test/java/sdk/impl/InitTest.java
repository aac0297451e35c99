package sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import sdk.api.InitListener;
import standin.Device;
import zalvaza.AppTest;
import zalvaza.MainApplication;
import zalvaza.ads.AdManager;

public class InitTest extends AppTest {
    /**
     * Each listener answer in order of arrival, either "success" or the code and message joined by
     * a space.
     */
    private final List<String> answers = new ArrayList<>();
    private final InitListener listener = new InitListener() {
        @Override
        public void onInitSuccess() {
            answers.add("success");
        }

        @Override
        public void onInitError(int errorCode, String errorMsg) {
            answers.add(errorCode + " " + errorMsg);
        }
    };

    private MetaAdApiImpl sdk() {
        return (MetaAdApiImpl) MetaAdApiImpl.getInstance();
    }

    private String init(Application application, String appKey) throws Exception {
        sdk().init(application, appKey, listener);
        // InitRequest posts its outcome to the main looper, so the listener fires only as
        // Device.await idles it; if nothing arrives within ten seconds, remove(0) throws and the
        // test fails.
        Device.await(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void appStartVerifiesTheKey() {
        // awaitStart has seen AdManager log its init success
        assertTrue(app instanceof MainApplication);
        assertSame(app, MainApplication.instance);
        assertEquals("zalvaza.game", app.getPackageName());
        assertTrue(sdk().initialized.get());
    }

    @Test
    public void refusedKeyGivesVerificationFailedAndAdsWait() throws Exception {
        assertEquals("10001 verification failed", init(app, "OTHER_KEY"));
        assertFalse(sdk().initialized.get());
        AdManager.getInstance().showBanner();
        assertTrue(logged("MetaSDK banner展示失败:20003,uninitialized verification"));
    }

    @Test
    public void noServiceGivesNetworkError() throws Exception {
        String server = System.getProperty("mpg.cm.server");
        // A port bound and then closed at once has nobody listening, so the connection is refused
        // and InitRequest keeps code 1000.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("mpg.cm.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            assertEquals("10001 network error", init(app, "YOUR_APP_KEY"));
        } finally {
            System.setProperty("mpg.cm.server", server);
        }
    }

    @Test
    public void missingApplicationOrKeyFailsAtOnce() {
        sdk().init(null, "YOUR_APP_KEY", listener);
        // There is no await here, because both invalid calls are expected to answer before they
        // return.
        sdk().init(app, "", listener);
        assertEquals("[10004 params invalid, 10004 params invalid]", answers.toString());
    }

    @Test
    public void channelPackageComesFromTheCachePath() {
        // A cache path under virtual/ yields the folder after /data/data/ or /data/user/0/, as p.q
        // here, while a plain cache dir yields an empty string.
        assertEquals("p.q", channelOf("/data/data/p.q/virtual/data/app/x/cache"));
        assertEquals("p.q", channelOf("/data/user/0/p.q/virtual/data/app/x/cache"));
        assertEquals("", channelOf("/data/user/0/p.q/cache"));
    }

    private String channelOf(String cachePath) {
        InitHandler.initChannel(new ContextWrapper(app) {
            @Override
            public File getCacheDir() {
                return new File(cachePath);
            }
        });
        return InitHandler.getChannelPackage();
    }
}
