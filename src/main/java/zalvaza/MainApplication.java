package zalvaza;

import android.app.Application;

public class MainApplication extends Application {
    /**
     * Null until onCreate runs. Init with a null application reports 10004.
     */
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
    }
}
