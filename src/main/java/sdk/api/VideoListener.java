package sdk.api;

public interface VideoListener extends AdListener {

    void onReward();

    void onSkip();

    /**
     * Called just before onClosed when the video closes.
     */
    void recordCloseTime();
}
