/*
 * RequestBuilder calls addHeader, connect, getResponseCode, getHeader and openInputStream in that
 * order, then closeStream in a finally after success or failure.
 */
package connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Map;

// An HTTP connection a download runs through.
public interface Connection {
    void addHeader(String name, String value);

    boolean applyRequestMethod() throws ProtocolException;

    void connect() throws IOException;

    int getResponseCode() throws IOException;

    String getHeader(String name);

    Map getHeaders();

    Map getRequestProperties();

    InputStream openInputStream() throws IOException;

    void closeStream();
}
