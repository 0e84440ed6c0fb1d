/**
 * Wraps an optional CommandHandler so each callback first updates the owner's work state: detach
 * calls beginWork, while attach and handleError call endWork, then forward to the listener;
 * without a listener, errors go to owner.showError instead.
 */
final class ChainedCommandHandler implements CommandHandler {

    private final AdUtil owner;
    private final CommandHandler listener;

    public ChainedCommandHandler(AdUtil owner, CommandHandler listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public final void attach() {
        owner.endWork();

        if (listener != null) {
            listener.attach();
        }
    }

    public final void handleError(Exception e) {
        owner.endWork();

        if (listener != null) {
            listener.handleError(e);
        } else {
            owner.showError(e);
        }
    }

    public final void detach() {
        owner.beginWork();

        if (listener != null) {
            listener.detach();
        }
    }
}
