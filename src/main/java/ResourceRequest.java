/*
 * A background task that starts a request for its url and body through AdUtil, registering itself
 * as the response handler. It then forwards each response's status, content type, diagnostic file
 * and stream to the owning AdUtil.
 */
import java.io.InputStream;

final class ResourceRequest extends TaskRunner implements ResponseHandler {
    private final String url;
    private final String body;

    public ResourceRequest(AdUtil owner, String url, String body) {
        super(owner);
        this.url = url;
        this.body = body;
    }

    protected final void doWork() {
        AdUtil.startRequest(owner, this, url, body);
    }

    public final void onData(int status, String contentType, String diagnosticFile, InputStream in) {
        owner.handleData(status, contentType, diagnosticFile, in);
    }
}
