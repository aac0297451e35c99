/*
 * Wraps the ad API on the app side and limits how often ads appear. One lazily created instance
 * handles the init and banner callbacks itself. Interstitial and video requests get separate
 * listener objects that write back into its package-visible timestamps. Those timestamps, the
 * start time set on init success and a banner close counter decide whether each request reaches
 * the API.
 */
package zalvaza.ads;

import android.util.Log;
import android.webkit.ValueCallback;

import sdk.api.AdListener;
import sdk.api.InitListener;
import sdk.impl.MetaAdApiImpl;
import zalvaza.MainApplication;

public class AdManager implements AdListener, InitListener {
    private static AdManager instance;

    //启动游戏的开始时间
    private long  startTime=0;
    long lastInsertTime=0;
    private long lastBannerCloseTime=0;
    private int bannerCloseCount=0;

    //记录视频播放结束的时间
    long lastVideoPlayTime = 0;


    public static AdManager getInstance(){
        if(instance==null){
            instance = new AdManager();
        }
        return instance;
    }
    @Override
    public void onShown() {
        Log.d("zalvaza_app_print", "MetaSDK banner展示成功");
    }

    @Override
    public void onFailed(int code, String msg) {
        Log.d("zalvaza_app_print", "MetaSDK banner展示失败:"+code+","+msg);
    }

    @Override
    public void onClicked() {
        Log.d("zalvaza_app_print", "MetaSDK banner点击");
    }

    @Override
    public void onClosed() {
        // Each manual close restarts the 60 second banner cooldown and counts toward the limit of
        // 5 checked in showBanner.
        lastBannerCloseTime = System.currentTimeMillis();
        bannerCloseCount++;
        Log.d("zalvaza_app_print", "MetaSDK banner手动关闭,更新时间戳:"+lastBannerCloseTime+"  手动关闭次数为："+bannerCloseCount);
    }

    @Override
    public void onInitSuccess() {
        Log.d("zalvaza_app_print", "233SDK初始化成功");
        // Starts the startup delay that playVideo checks. It stays 0 until init succeeds.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onInitError(int errorCode, String errorMsg) {
        Log.d("zalvaza_app_print", "233SDK初始化失败，i="+errorCode+"  s="+errorMsg);
    }

    //初始化
    public  void initSDK() {
        Log.d("zalvaza_app_print","MetaSDK initSDK");
        MetaAdApiImpl.getInstance().init(MainApplication.instance, "YOUR_APP_KEY", this);
    }
    public  void showBanner() {
        Log.d("zalvaza_app_print","MetaSDK ShowBanner："+999000002);
        //如果取消的次数达到5次,不显示banner,
        if(bannerCloseCount >= 5){
            Log.d("zalvaza_app_print", "手动关闭banner的次数已达5次，不再展示banner");
            return;
        }
        //手动关闭后多久才显示,此处设置为60s
        if(System.currentTimeMillis() - lastBannerCloseTime < 1*60*1000){
            Log.d("zalvaza_app_print", "距离上一次手动关闭banner不足60秒");
            return;
        }
        Log.d("zalvaza_app","22222222222");
        MetaAdApiImpl.getInstance().showBannerAd(999000002,this);


    }
    public  void hideBanner() {
        Log.d("zalvaza_app_print","MetaSDK HideBanner");
        // Sends the banner request again with position 0 and a listener that ignores every
        // callback, so callbacks from this request do not change the close count or the timestamp.
        MetaAdApiImpl.getInstance().showBannerAd(0, new NoOpAdListener(this));
    }
    public  void showInterstitial() {
        Log.d("zalvaza_app_print","MetaSDK ShowInsertAd");
        //同时判断插屏广告时间间隔
        if(System.currentTimeMillis() - lastInsertTime< 1*60*1000){
            Log.d("zalvaza_app_print", "插屏时间间隔未到");
            return;
        }
        MetaAdApiImpl.getInstance().showInterstitialAd(999000003,new InterstitialListener(this));
    }


    public final void playVideo(int pos, ValueCallback callback, int intervalSeconds) {
        Log.d("zalvaza_app_print","MetaSDK PlayVideo");
        int adPos;
        // Only position 1 is throttled; any other pos uses the other fixed position with no time
        // checks.
        if (pos == 1) {
            adPos = 999000001;
            //为了防止游戏启动时起播广告,游戏至少得运行X秒之后才能播放全屏视频
            Log.d("zalvaza_app_print","当前启动时间："+(System.currentTimeMillis()-startTime)/1000);
            // With intervalSeconds 30, a game started 20 s ago gives 20000 < 30000, and the method
            // returns. If init has not succeeded, startTime is 0, the difference is the full clock
            // value, and the check passes.
            if(System.currentTimeMillis()-startTime < intervalSeconds*1000){
                Log.d("zalvaza_app_print","全屏视频-距离游戏启动不足"+intervalSeconds+"秒");
                return;
            }

            //判断距离上次播放全屏视频时间间隔是否超过X秒
            Log.d("zalvaza_app_print","距离上次播放全屏视频时间："+(System.currentTimeMillis()-lastVideoPlayTime)/1000);
            // VideoCallbackListener.recordCloseTime writes lastVideoPlayTime. It is 0 before the
            // first video, so the first one is not held back here.
            if(System.currentTimeMillis()-lastVideoPlayTime < intervalSeconds*1000){
                Log.d("zalvaza_app_print","全屏视频-距离上次播放全屏视频不足"+intervalSeconds+"秒");
                return;
            }
        } else {
            adPos = 999000000;
        }
        Log.d("zalvaza_app_print","adPos:"+adPos);
        MetaAdApiImpl.getInstance().showVideoAd(adPos, new VideoCallbackListener(this,callback));
    }
}
