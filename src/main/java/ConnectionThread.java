/*
 * Passes the connection, then the output stream, then the input stream to AdUtil's close helpers
 * on its own thread; the fields must be set before start.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

final class ConnectionThread extends Thread {

    HttpConnection connection;
    OutputStream outputStream;
    InputStream inputStream;

    public final void run() {
        AdUtil.closeConnection(connection);
        AdUtil.closeOutput(outputStream);
        AdUtil.closeInput(inputStream);
    }
}
