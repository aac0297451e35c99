package zalvaza.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.ValueCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import zalvaza.AppTest;

public class AdJobsTest extends AppTest {
    private final List<String> page = new ArrayList<>();
    /**
     * Stands for the page, recording as text every value that a video play hands back.
     */
    private final ValueCallback<Object> callback = value -> page.add(value.toString());

    private static void idle() {
        // Banner requests go out as broadcasts, which reach the host's receiver only when the main
        // looper runs its queue.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bannerIsShownAndUserClosesHoldItBack() {
        AdManager ads = AdManager.getInstance();
        ads.showBanner();
        idle();
        Intent request = host.banner();
        assertEquals("zalvaza.game", request.getStringExtra("mpg_cm_pkg"));
        assertEquals("YOUR_APP_KEY", request.getStringExtra("mpg_cm_key"));
        assertEquals(999000002, request.getIntExtra("mpg_cm_pos", 0));
        assertTrue(logged("banner展示成功"));

        host.bannerUser("closed");
        ads.showBanner();
        idle();
        // One close within 60 seconds holds the next show back, so no new broadcast reaches the
        // host and the log says under 60 seconds.
        assertSame(request, host.banner());
        assertTrue(logged("不足60秒"));

        // Four more closes make five in all, and the next show logs that the limit of 5 is
        // reached.
        for (int i = 0; i < 4; i++) {
            host.bannerUser("closed");
        }
        ads.showBanner();
        assertTrue(logged("已达5次"));
    }

    @Test
    public void hideSendsPosZeroAndItsCloseIsNotCounted() {
        AdManager ads = AdManager.getInstance();
        ads.hideBanner();
        idle();
        // Hiding sends pos 0, which the host answers without a shown report, and the close that
        // follows doesn't hold the next show back.
        assertEquals(0, host.banner().getIntExtra("mpg_cm_pos", -1));
        host.bannerUser("closed");
        ads.showBanner();
        idle();
        assertEquals(999000002, host.banner().getIntExtra("mpg_cm_pos", -1));
    }

    @Test
    public void interstitialOutsideTheBoxIsNotSupported() {
        AdManager.getInstance().showInterstitial();
        assertNull(host.showNext());
        assertTrue(logged("插屏展示失败30007 version not support"));
    }

    @Test
    public void shownInterstitialStartsTheGapAndAFailureDoesNot() throws Exception {
        startInBox();
        AdManager ads = AdManager.getInstance();
        ads.showInterstitial();
        assertNotNull(host.failNext(3, "no fill"));
        // A failure with code 3 leaves lastInsertTime at 0, so the next try goes ahead.
        assertEquals(0, ads.lastInsertTime);

        ads.showInterstitial();
        Intent started = host.showNext();
        assertEquals("adhost.box.interstitial.ad", started.getAction());
        assertEquals(999000003, started.getIntExtra("mpg_cm_pos", 0));
        assertTrue(ads.lastInsertTime > 0);
        ads.showInterstitial();
        assertNull(host.showNext());
    }

    @Test
    public void videoAtPos1WaitsAfterInitAndAfterAClose() throws Exception {
        AdManager ads = AdManager.getInstance();
        // Asking with 60 right after init starts nothing; after a one-second sleep, asking with 1
        // lets the video start.
        ads.playVideo(1, callback, 60);
        assertNull(host.showNext());

        Thread.sleep(1000);
        ads.playVideo(1, callback, 1);
        Intent started = host.showNext();
        // Outside the box the fixed wrapper action carries the ad request inside EXTRA_INTENT.
        assertEquals("com.meta.mpg.cm.wrapper", started.getAction());
        Intent request = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("YOUR_APP_KEY", request.getStringExtra("mpg_cm_key"));
        assertEquals(999000001, request.getIntExtra("mpg_cm_pos", 0));
        host.user("reward");
        host.user("closed");
        assertEquals("[{\"result\":1}]", page.toString());
        assertTrue(ads.lastVideoPlayTime > 0);

        ads.playVideo(1, callback, 1);
        assertNull(host.showNext());
    }

    @Test
    public void otherPosPlaysAtOnceOnTheChannelsWrapper() throws Exception {
        startInBox();
        AdManager ads = AdManager.getInstance();
        ads.playVideo(2, callback, 60);
        Intent started = host.showNext();
        assertEquals("adhost.box.mpg.cm.wrapper", started.getAction());
        // Another pos in the box ignores the wait and starts at once on the box package's wrapper
        // action.
        assertEquals(999000000, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getIntExtra("mpg_cm_pos", 0));
        host.user("skip");

        ads.playVideo(2, callback, 60);
        host.failNext(3, "no fill");
        // The skip gave the page 0 and the failure gave it 1, in that order.
        assertEquals("[{\"result\":0}, {\"result\":1}]", page.toString());

        ads.playVideo(2, null, 60);
        host.failNext(3, "no fill");
        // With no callback the failure still reaches the log, as video play failed: 3,no fill.
        assertTrue(logged("视频播放失败：3,no fill"));
    }
}
