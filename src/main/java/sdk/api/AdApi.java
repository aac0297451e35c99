/*
 * Ad SDK entry points: init with an app key, then show banner, interstitial or video ads by
 * position.
 */
package sdk.api;

import android.app.Application;

public interface AdApi {

    void init(Application application, String appKey, InitListener listener);

    void showBannerAd(int pos, AdListener listener);

    void showInterstitialAd(int pos, AdListener listener);

    void showVideoAd(int pos, VideoListener listener);
}
