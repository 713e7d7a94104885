package fr.galmevan.legorafi.bus;

/**
 * An event sent when the refresh is completed
 */
public class RefreshCompleteEvent {
    /**
     * False when the refresh failed, so subscribers can tell failure from success.
     */
    public boolean success;

    public RefreshCompleteEvent(boolean success){
        this.success = success;
    }
}
