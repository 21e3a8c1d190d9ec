/*
 * Reads a SOAP response from an HttpURLConnection. The body comes from the normal stream, or from
 * the error stream for a status of 400 or more, and the headers are copied out in the order the
 * connection reports them.
 */
package gw.internal.xml.ws;

import gw.xml.ws.HttpHeaders;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;

public class HttpWebservicesResponse extends WebservicesResponse {
  private final HttpURLConnection _conn;
  private final URI _uri;

  public HttpWebservicesResponse(HttpURLConnection conn, URI uri) {
    _conn = conn;
    _uri = uri;
  }

  @Override
  public int getResponseCode() throws IOException {
    return _conn.getResponseCode();
  }

  @Override
  public InputStream getInputStream() throws IOException {
    int code = _conn.getResponseCode();
    // Reading the error stream for a 4xx or 5xx status is what makes a fault envelope sent with
    // 500 readable.
    InputStream in = code >= 400 ? _conn.getErrorStream() : _conn.getInputStream();
    if (in == null) { // an error status without a body
      throw new IOException("HTTP " + code + " " + _conn.getResponseMessage() + " from " + _uri);
    }
    return in;
  }

  @Override
  public HttpHeaders getHttpHeaders() {
    HttpHeaders headers = new HttpHeaders();
    // by index, which keeps the order the values came in; field 0 is the status line, without a key
    for (int i = 0; _conn.getHeaderField(i) != null; i++) {
      String name = _conn.getHeaderFieldKey(i);
      if (name != null) {
        String value = _conn.getHeaderField(i);
        String previous = headers.getHeader(name);
        // Repeated headers are joined. For example, two Set-Cookie fields "a" and "b" give "a, b".
        headers.setHeader(name, previous == null ? value : previous + ", " + value);
      }
    }
    return headers;
  }
}
