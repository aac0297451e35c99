/*
 * Receives the result of SDK initialization: success, or an error code and message.
 */
package sdk.api;

public interface InitListener {

    void onInitSuccess();

    void onInitError(int errorCode, String errorMsg);
}
