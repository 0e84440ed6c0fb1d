/**
 * Runs doWork, which subclasses override, between listener callbacks: detach before, attach after
 * success, and handleError for any Exception thrown by those steps; without a listener, exceptions
 * are caught and dropped.
 */
class TaskRunner implements Runnable {
    protected final AdUtil owner;
    private CommandHandler listener;

    public TaskRunner(AdUtil owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            if (listener != null) {
                listener.detach();
            }

            doWork();

            if (listener != null) {
                listener.attach();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.handleError(e);
            }
        }
    }

    protected void doWork() {
    }

    public final void setListener(CommandHandler listener) {
        this.listener = listener;
    }
}
