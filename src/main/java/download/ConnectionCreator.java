/*
 * Turns a URL into a Connection, or throws IOException.
 */
package download;

import java.io.IOException;

import connection.Connection;

public interface ConnectionCreator {
    Connection openUrl(String url) throws IOException;
}
