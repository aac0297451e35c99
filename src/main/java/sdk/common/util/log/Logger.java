package sdk.common.util.log;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the parts joined by spaces at debug level.
     */
    public void log(String tag, Object... parts) {
        Log.d(tag, TextUtils.join(" ", parts));
    }
}
