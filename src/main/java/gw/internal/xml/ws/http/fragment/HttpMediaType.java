/*
 * Parses a Content-Type style value in one pass over an HttpParseContext: the type and subtype
 * tokens, then each parameter until the input ends, failing on any byte left over. For example,
 * text/xml; charset="UTF-8" gives text/xml with charset UTF-8.
 */
package gw.internal.xml.ws.http.fragment;

import gw.internal.xml.ws.http.HttpParseContext;

import java.util.Map;
import java.util.TreeMap;

/**
 * A media type, {@code type/subtype *(OWS ";" OWS name=value)}, values a token or a quoted-string
 * (RFC 7231 3.1.1.1). Empty parameters, as in a trailing ";", are allowed (RFC 9110 8.3.1).
 */
public class HttpMediaType {
  private final String _mediaType;
  private final Map<String, String> _parameters = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  public HttpMediaType(HttpParseContext context) {
    String type = token(context);
    if (context.read() != '/') {
      throw context.error();
    }
    _mediaType = type + "/" + token(context);
    context.skipWhitespace();
    while (context.peek() == ';') {
      context.read();
      context.skipWhitespace();
      // Skips an empty parameter, so text/xml; and text/xml;;charset=x both parse.
      if (context.peek() != ';' && context.peek() >= 0) {
        String name = token(context);
        // No whitespace is allowed around '=': charset = x reads charset, then a space, and fails.
        if (context.read() != '=') {
          throw context.error();
        }
        // A repeated name replaces the earlier value, and names are compared without regard to
        // case.
        _parameters.put(name, context.peek() == '"' ? quotedString(context) : token(context));
        context.skipWhitespace();
      }
    }
    if (context.peek() >= 0) {
      throw context.error();
    }
  }

  public String getMediaType() {
    return _mediaType;
  }

  public String getParameter(String name) {
    return _parameters.get(name);
  }

  private static String token(HttpParseContext context) {
    StringBuilder token = new StringBuilder();
    // Takes only ASCII letters, digits and the listed symbols; the bounds keep non-ASCII letters
    // out.
    for (int c = context.peek(); c > ' ' && c < 127 && (Character.isLetterOrDigit(c) || "!#$%&'*+-.^_`|~".indexOf(c) >= 0); c = context.peek()) {
      token.append((char) context.read());
    }
    if (token.length() == 0) {
      throw context.error();
    }
    return token.toString();
  }

  private static String quotedString(HttpParseContext context) {
    StringBuilder value = new StringBuilder();
    context.read();
    for (int c = context.read(); c != '"'; c = context.read()) {
      if (c == '\\') {
        // A backslash takes the next byte literally, but that byte still goes through the control
        // check.
        c = context.read();
      }
      // any byte but controls other than tab; -1 is an unterminated string
      if (c < ' ' && c != '\t' || c == 127) {
        throw context.error();
      }
      value.append((char) c);
    }
    return value.toString();
  }
}
