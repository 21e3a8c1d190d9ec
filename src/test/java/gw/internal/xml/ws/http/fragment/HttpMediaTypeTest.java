/*
 * Checks that HttpMediaType, read from ISO-8859-1 bytes through HttpParseContext, keeps the media
 * type exactly as written, finds parameters whatever the case of their names, unescapes quoted
 * values and throws IllegalArgumentException on malformed input.
 */
package gw.internal.xml.ws.http.fragment;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import gw.internal.xml.ws.http.HttpParseContext;
import org.junit.jupiter.api.Test;

class HttpMediaTypeTest {
  static HttpMediaType parse(String s) {
    // ISO-8859-1 turns each character into exactly one byte, so the parser sees the test string
    // unchanged.
    return new HttpMediaType(new HttpParseContext(s.getBytes(ISO_8859_1)));
  }

  @Test
  void parsesParameters() {
    // The start value is a quoted string whose backslash-escaped quote must come out as a bare
    // quote. The space between b-1 and the semicolon must not end up in the boundary value.
    HttpMediaType t = parse("Multipart/Related; Boundary=b-1 ;start=\"<a\\\"b>\";type=\"application/xop+xml\"");
    assertEquals("Multipart/Related", t.getMediaType());
    assertEquals("b-1", t.getParameter("boundary"));
    assertEquals("<a\"b>", t.getParameter("START"));
    assertEquals("application/xop+xml", t.getParameter("type"));
    assertNull(t.getParameter("charset"));
  }

  @Test
  void rejectsMalformed() {
    // In order, these cases lack a subtype, lack an equals sign, lack a closing quote, have
    // whitespace inside an unquoted value and have whitespace after the slash.
    for (String s : new String[] {"text", "text/xml; a", "text/xml; a=\"b", "text/xml; a=b c", "text/ xml"}) {
      assertThrows(IllegalArgumentException.class, () -> parse(s), s);
    }
  }
}
