package gw.xml.ws;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * HTTP headers by name; names match without regard to case.
 */
public class HttpHeaders {
  private final Map<String, String> _headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  /**
   * Replaces any value the name had.
   */
  public void setHeader(String name, String value) {
    _headers.put(name, value);
  }

  public String getHeader(String name) {
    return _headers.get(name);
  }

  public Set<String> getHeaderNames() {
    return _headers.keySet();
  }
}
