/*
 * Opens a connection to a web-service endpoint, lets callers set request headers, timeouts and an
 * authenticator, hands out the request body stream, and wraps the reply in a response object
 * chosen by its Content-Type. The connection comes from TLSv12SSLSocketFactory.openURL, so any TLS
 * protocol override configured there applies to HTTPS endpoints. Headers, timeouts and the
 * authenticator must be set before getOutputStream or getResponse, because HttpURLConnection
 * rejects request settings once it has connected.
 */
package gw.internal.xml.ws.connector;

import gw.internal.xml.ws.HttpMultipartRelatedWebservicesResponse;
import gw.internal.xml.ws.HttpWebservicesResponse;
import gw.internal.xml.ws.WebservicesResponse;
import gw.internal.xml.ws.http.HttpParseContext;
import gw.internal.xml.ws.http.fragment.HttpMediaType;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class HttpWebservicesClientConnector extends WebservicesClientConnector {
  private final HttpURLConnection _conn;
  private WebservicesResponse _response;

  public HttpWebservicesClientConnector(URI uri) throws IOException {
    super(uri);
    _conn = (HttpURLConnection) TLSv12SSLSocketFactory.openURL(uri.toURL());
    // Output must be enabled here, or HttpURLConnection refuses to hand out a request body stream
    // in getOutputStream.
    _conn.setDoOutput(true);
  }

  @Override
  public void setHttpHeader(String key, String value) {
    _conn.setRequestProperty(key, value);
  }

  public void setTimeout(int millis) {
    _conn.setConnectTimeout(millis);
    _conn.setReadTimeout(millis);
  }

  public void setAuthenticator(Authenticator authenticator) {
    _conn.setAuthenticator(authenticator);
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    try {
      return _conn.getOutputStream();
    } catch (ConnectException ex) {
      // The exception is rethrown with the endpoint URI added to its message, so the failing
      // address appears in the error.
      throw new ConnectException("Unable to connect to URL " + getUri() + ": " + ex.getMessage());
    }
  }

  @Override
  public synchronized WebservicesResponse getResponse() throws IOException {
    // The response is built on the first call and cached, and the method is synchronized, so
    // concurrent callers all get one response object for the single connection.
    if (_response == null) {
      // parse the content type and create a multi-part response if necessary
      String contentTypeString = _conn.getContentType();

      // A missing Content-Type header skips parsing and leads to a plain HttpWebservicesResponse.
      HttpMediaType contentType = contentTypeString == null ? null : new HttpMediaType(new HttpParseContext(getAsciiBytes(contentTypeString)));

      if (contentType != null && "multipart/related".equalsIgnoreCase(contentType.getMediaType())) {
        _response = new HttpMultipartRelatedWebservicesResponse(_conn, contentType, getUri());
      }
      else {
        _response = new HttpWebservicesResponse(_conn, getUri());
      }


    }
    return _response;
  }

  private byte[] getAsciiBytes(String contentTypeString) {
    // The header text is encoded as US-ASCII for the parser, and this charset turns any non-ASCII
    // character into '?'.
    return contentTypeString.getBytes(StandardCharsets.US_ASCII);
  }

}
