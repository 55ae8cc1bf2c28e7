package unnamed;

/**
 * Runs a BackgroundJob on the calling thread.
 */
public class BackgroundJobRunner {

    public static void run(BackgroundJob job) {
        job.run();
    }
}
