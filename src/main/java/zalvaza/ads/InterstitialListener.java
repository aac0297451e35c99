/*
 * Listens to interstitial requests from AdManager. Only onShown has an effect: it stamps
 * lastInsertTime, which showInterstitial uses for its 60 second gap. The other callbacks just log.
 */
package zalvaza.ads;

import android.util.Log;

import sdk.api.AdListener;

final class InterstitialListener implements AdListener {
    private AdManager manager;
    InterstitialListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onShown() {
        manager.lastInsertTime=System.currentTimeMillis();
        Log.d("zalvaza_app_print", "MetaSDK 插屏展示成功,更新时间戳："+manager.lastInsertTime);
    }

    @Override
    public final void onFailed(int code, String msg) {
        Log.d("zalvaza_app_print", "MetaSDK 插屏展示失败"+code+" "+msg);
    }

    @Override
    public final void onClicked() {
        Log.d("zalvaza_app_print", "MetaSDK 插屏点击");
    }

    @Override
    public final void onClosed() {
        Log.d("zalvaza_app_print", "MetaSDK 插屏关闭");
    }
}
