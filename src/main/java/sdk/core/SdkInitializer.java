package sdk.core;

public final class SdkInitializer {

    /**
     * Runs the request on a thread of its own, so the caller returns at once.
     */
    public static void execute(Runnable request) {
        new Thread(request, "sdk-init").start();
    }
}
