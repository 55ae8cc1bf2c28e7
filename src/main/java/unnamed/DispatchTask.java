/*
 * Wraps a PostItem so that run() passes its payload to PostDispatcher.dispatch.
 */
package unnamed;

public class DispatchTask implements Runnable {

    public final PostItem task;

    public DispatchTask(PostItem postItem) {
        this.task = postItem;
    }

    @Override
    public void run() {
        PostDispatcher.dispatch(this.task.payload);
    }
}
