/*
 * Scheduled task with id 100957 that hands the owner's pending results to the owner and then
 * empties the list, all under the list's lock.
 */
package unnamed;

import java.util.List;

public class FlushTask extends TaskScheduler.TaskBase {
    public FlushTask(TaskOwner owner) {
        this.owner = owner;
    }

    public int getTaskId() {
        return 100957;
    }

    public void run() {
        List<TaskOwner.TaskResult> pending;
        synchronized(TaskOwner.getPending(owner)) {
            pending = TaskOwner.getPending(owner);
            if(pending.size() > 0) {
                // Two or more results go to onResults as one batch, and a single result goes to
                // onResult.
                if(pending.size() > 1)
                    owner.onResults(pending);
                else
                    owner.onResult((TaskOwner.TaskResult)pending.get(0));
                // The list is cleared while still locked, so the same results are not delivered on
                // a later run.
                pending.clear();
                System.gc();
            }
            return;
        }
    }

    public final TaskOwner owner;
}
