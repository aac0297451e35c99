/*
 * Stores the Application statically before ad init, because AdManager.initSDK reads that field.
 */
package zalvaza;

import android.app.Application;

import zalvaza.ads.AdManager;

public class MainApplication extends Application {
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
        AdManager.getInstance().initSDK();
    }
}
