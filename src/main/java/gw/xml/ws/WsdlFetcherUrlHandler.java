package gw.xml.ws;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Opens the URLs of the scheme it is registered for with WsdlFetcherOptions.
 */
public interface WsdlFetcherUrlHandler {
  InputStream open(URI uri) throws IOException;
}
