/*
 * Supplies an AdListener whose every callback does nothing, for the position 0 request that
 * AdManager.hideBanner sends.
 */
package zalvaza.ads;

import sdk.api.AdListener;

/**
 * 用于隐藏Banner的空回调监听器
 */
final class NoOpAdListener implements AdListener {
    private AdManager manager;

    NoOpAdListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onShown() {
    }

    @Override
    public final void onFailed(int code, String msg) {
    }

    @Override
    public final void onClicked() {
    }

    @Override
    public final void onClosed() {
    }
}
