package unnamed;

/**
 * Process-wide flag that the contact lists are stale, set after a contact is followed.
 */
public class ContactRefresher {
    private static final ContactRefresher INSTANCE = new ContactRefresher();

    private volatile boolean needRefresh;

    private ContactRefresher() {
    }

    public static ContactRefresher getInstance() {
        return INSTANCE;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
