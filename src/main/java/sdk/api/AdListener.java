/*
 * Callbacks for one ad: shown, failed with a code and message, clicked, closed.
 */
package sdk.api;

public interface AdListener {

    void onShown();

    void onFailed(int code, String msg);

    void onClicked();

    void onClosed();
}
