package gw.internal.xml.ws.http;

import java.nio.charset.StandardCharsets;

/**
 * A cursor over the bytes of an HTTP header value.
 */
public class HttpParseContext {
  private final byte[] _bytes;
  private int _pos;

  public HttpParseContext(byte[] bytes) {
    _bytes = bytes;
  }

  /**
   * The next byte (0-255) without consuming it, or -1 at the end.
   */
  public int peek() {
    return _pos < _bytes.length ? _bytes[_pos] & 0xff : -1;
  }

  public int read() {
    int c = peek();
    if (c >= 0) {
      _pos++;
    }
    return c;
  }

  public void skipWhitespace() {
    while (peek() == ' ' || peek() == '\t') {
      _pos++;
    }
  }

  public IllegalArgumentException error() {
    return new IllegalArgumentException("Malformed HTTP header value at index " + _pos + ": " + new String(_bytes, StandardCharsets.ISO_8859_1));
  }
}
