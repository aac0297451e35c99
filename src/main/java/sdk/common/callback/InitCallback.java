/*
 * Init's two outcomes: success with the response object, or failure with a code.
 */
package sdk.common.callback;

public interface InitCallback {

    void onInitSuccess(Object response);

    void onInitFailed(int code);
}
