package gw.xml.ws;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains the options for invoking the WsdlFetcher.
 */
public class WsdlFetcherOptions {
  private final Map<String, WsdlFetcherUrlHandler> _urlHandlers = new HashMap<String, WsdlFetcherUrlHandler>();

  /**
   * Registers the handler for the scheme in the URL.
   */
  public WsdlFetcherOptions withUrlHandler(final String scheme, final WsdlFetcherUrlHandler urlHandler) {
    // A second registration for the same scheme replaces the first, and lookup is case-sensitive.
    _urlHandlers.put(scheme, urlHandler);
    return this;
  }

  /**
   * Returns the handler for the scheme in the URL.
   */
  public WsdlFetcherUrlHandler getUrlHandler(final String scheme) {
    // Null when no handler is registered for the scheme.
    return _urlHandlers.get(scheme);
  }
}
