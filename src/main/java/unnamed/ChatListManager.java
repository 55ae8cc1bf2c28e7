package unnamed;

/**
 * Holds whether the chat list must be reloaded, set after a contact is saved from the dial pad.
 */
public class ChatListManager {

    private static ChatListManager instance;

    private volatile boolean refreshRequired;

    public static synchronized ChatListManager getInstance() {
        if (instance == null) {
            instance = new ChatListManager();
        }
        return instance;
    }

    private ChatListManager() {
    }

    public void setRefreshRequired(boolean refreshRequired) {
        this.refreshRequired = refreshRequired;
    }
}
