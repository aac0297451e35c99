package sdk.impl;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import sdk.common.util.log.Logger;

/**
 * Asks the ad service to verify the app key for the package: GET {server}/sdk/verify?pkg=..&key=..,
 * where server is the system property mpg.cm.server (e.g. "http://127.0.0.1:8080"). The service
 * answers JSON whose "code" is 0 when it accepts the key and its own code when it refuses it. No
 * answer at all (no address, refused connection, I/O error) is code 1000. The outcome reaches the
 * handler on the main thread.
 */
final class InitRequest implements Runnable {
    private static final String TAG = "InitRequest";
    private final String server = System.getProperty("mpg.cm.server");
    private final String pkg;
    private final String appKey;
    private final InitHandler handler;

    InitRequest(String pkg, String appKey, InitHandler handler) {
        this.pkg = pkg;
        this.appKey = appKey;
        this.handler = handler;
    }

    @Override
    public void run() {
        JSONObject reply = null;
        int code = 1000;
        try {
            URL url = new URL(server + "/sdk/verify?pkg=" + URLEncoder.encode(pkg, "UTF-8")
                    + "&key=" + URLEncoder.encode(appKey, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            boolean ok = connection.getResponseCode() < 400;
            Scanner body = new Scanner(ok ? connection.getInputStream() : connection.getErrorStream(), "UTF-8");
            reply = new JSONObject(body.useDelimiter("\\A").next());
            code = reply.getInt("code");
        } catch (Exception e) {
            Logger.getInstance().log(TAG, "no answer from", server, e);
        }
        Logger.getInstance().log(TAG, "verify", pkg, "code", code);
        final int result = code;
        final Object response = reply;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == 0) {
                handler.onInitSuccess(response);
            } else {
                handler.onInitFailed(result);
            }
        });
    }
}
