package gw.xml.ws;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a SOAP message body stream: the request body before it is sent, the response body before
 * it is parsed.
 */
public interface StreamTransform {
  InputStream transform(InputStream in) throws IOException;
}
