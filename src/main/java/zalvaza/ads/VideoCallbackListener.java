/*
 * Turns video ad outcomes into a JSON object with a "result" field, which it passes to the
 * caller's ValueCallback. It also records when a video closed, for AdManager's gap between videos.
 * Failure and reward both deliver result 1 and a skip delivers 0, while shown, closed and clicked
 * only log or do nothing.
 */
package zalvaza.ads;

import android.util.Log;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.api.VideoListener;

final class VideoCallbackListener implements VideoListener {
    private AdManager manager;
    private ValueCallback callback;

    VideoCallbackListener(AdManager manager, ValueCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onShown() {
        Log.d("zalvaza_app_print","onVideoShow");
    }

    @Override
    public final void onFailed(int code, String msg) {
        Log.d("zalvaza_app_print","视频播放失败："+code+","+msg);
        JSONObject result = new JSONObject();
        try {
            result.put("result", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null callback only stops delivery; the failure is still logged, and the message checks
        // below only add log lines.
        if (this.callback != null) {
            this.callback.onReceiveValue(result);
        }
        if("uninitialized verification".equals(msg)){
            Log.d("zalvaza_app_print","uninitialized verification");
        }else if("version not support".equals(msg)){
            Log.d("zalvaza_app_print","version not support");
        }
    }

    @Override
    public final void onClosed() {
        Log.d("zalvaza_app_print","onVideoClose");
    }

    @Override
    public final void onReward() {
        Log.d("zalvaza_app_print","onVideoReward");
        if (this.callback != null) {
            // Reward sends the same value as failure, so the receiver cannot tell them apart from
            // this object alone.
            JSONObject result = new JSONObject();
            try {
                result.put("result", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.callback.onReceiveValue(result);
        }
    }

    @Override
    public final void onSkip() {
        Log.d("zalvaza_app_print","onVideoShowSkip");
        if (this.callback != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("result", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.callback.onReceiveValue(result);
        }
    }

    @Override
    public final void recordCloseTime() {
        // playVideo compares this timestamp against intervalSeconds before it allows the next
        // position 1 video.
        manager.lastVideoPlayTime = System.currentTimeMillis();
        Log.d("zalvaza_app_print","onVideoClose"+manager.lastVideoPlayTime);
    }

    @Override
    public final void onClicked() {
    }

}
