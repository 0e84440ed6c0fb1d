/*
 * Sends one HTTP request on a worker thread while the caller blocks: getResponseCode starts the
 * thread and waits, and run sets headers, writes any form body, reads the status and then wakes
 * the caller with the status or the caught exception. The browser, connection, method and url
 * fields must be set before getResponseCode is called.
 */
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.OutputConnection;

final class HttpRequest implements Runnable {
    AdUtil browser;
    OutputStream outputStream = null;
    String method;
    String url;
    String body;
    int mode;
    HttpConnection connection = null;
    private Exception error;
    private int responseCode;
    private boolean done = false;

    // runs the request on a worker thread and waits until it has finished
    public final int getResponseCode() throws Exception {
        synchronized (this) {
            try {
                // The thread is started while this monitor is held, so its notifyAll cannot run
                // before wait has released the lock.
                new Thread(this).start();
                this.wait(0L);
            } catch (Exception e) {}
        }
        if (done) {
            if (error != null) throw error;
            return responseCode;
        } else {
            throw new IOException("TIMEOUT");
        }
    }

    public final void run() {
        try {
            browser.setTitle(UiText.msgSending);
            connection.setRequestMethod(method);
            StringBuffer newUrl = new StringBuffer();
            AdUtil.appendUrl(url, newUrl);
            connection.setRequestProperty("Url", newUrl.toString());
            connection.setRequestProperty("X-Hovr-User-Agent", "HovrBrowserV3.3");
            String device = browser.getMidlet().getAppProperty("Device");
            // When the Device application property exists, it is set under the same header name
            // after the fixed value.
            if (device != null) connection.setRequestProperty("X-Hovr-User-Agent", device);
            if (AdUtil.getContentTypeHack(browser) != null)
                connection.setRequestProperty("Content-Type-Hack", AdUtil.getContentTypeHack(browser));
            if (body != null) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                outputStream = ((OutputConnection) connection).openOutputStream();
                outputStream.write(body.getBytes());
            }
            // Any body has already been written at this point, because reading the status
            // completes the request.
            responseCode = connection.getResponseCode();
        } catch (Exception e) {
            error = e;
        }
        // Failures are stored in error rather than thrown from the worker, and done is set under
        // the lock before notifyAll so the woken caller sees a finished result.
        synchronized (this) {
            try {
                done = true;
                this.notifyAll();
            } catch (Exception e) {}
        }
    }
}
