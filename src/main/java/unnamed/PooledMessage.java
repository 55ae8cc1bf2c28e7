package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycles message objects through a shared list to cut allocations. Reads and writes of the pool
 * happen under its own lock.
 */
public final class PooledMessage {

    public Object obj;
    public MessageTarget target;
    public PooledMessage next;


    public PooledMessage(Object obj, MessageTarget target) {
        this.obj = obj;
        this.target = target;
    }

    public static final List<PooledMessage> pool = new ArrayList<>();

    public static PooledMessage obtain(MessageTarget target, Object obj) {
        synchronized (pool) {
            final int size = pool.size();
            if (size > 0) {
                // Takes the most recently recycled entry and resets all three fields before reuse.
                final PooledMessage m = pool.remove(size - 1);
                m.obj = obj;
                m.target = target;
                m.next = null;
                return m;
            }
        }
        return new PooledMessage(obj, target);
    }

    public static void recycle(PooledMessage msg) {
        // Cleared before pooling so a pooled message holds no object or target.
        msg.obj = null;
        msg.target = null;
        msg.next = null;
        synchronized (pool) {
            // Once 10000 entries are pooled, further recycled messages are left for the garbage
            // collector.
            if (pool.size() < 10000) {
                pool.add(msg);
            }
        }
    }

}
