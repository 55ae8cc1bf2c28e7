/*
 * Runnable for one PendingQueue that either cancels and forgets the queue's stored future when no
 * items are queued, or drains the queue.
 */
package unnamed;

/**
 * Cancels the pending future once nothing is queued, otherwise drains the queue.
 */
public class DelayedCancelTask implements Runnable {
    public DelayedCancelTask(QueueManager.QueueGroup.PendingQueue queue) {
        q = queue;
    }

    public void run() {
        if (q.items.size() == 0) {
            if (QueueManager.QueueGroup.PendingQueue.getFuture(q) != null) {
                QueueManager.QueueGroup.PendingQueue.getFuture(q).cancel(false);
                // cancel(false) does not interrupt a run already under way, and clearing the
                // reference lets later checks see no pending future.
                QueueManager.QueueGroup.PendingQueue.setFuture(q, null);
            }
        } else {
            QueueManager.QueueGroup.PendingQueue.drain(q);
        }
    }

    public final QueueManager.QueueGroup.PendingQueue q;
}
