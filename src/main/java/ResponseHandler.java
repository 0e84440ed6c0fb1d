import java.io.InputStream;

/** Receives the answer of a request to the Hovr server. */
interface ResponseHandler {
    void onData(int status, String contentType, String diagnosticFile, InputStream in);
}
