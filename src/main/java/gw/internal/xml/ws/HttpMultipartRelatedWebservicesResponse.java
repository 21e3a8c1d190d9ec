/*
 * Reads the whole multipart/related body in the constructor and splits it at the boundary
 * delimiter into parts, storing each part's content under its Content-ID with the angle brackets
 * stripped. The root part is the one the start parameter names, else the first part. It is parsed
 * as XML, each xop:Include is replaced by the base64 text of the referenced part, and the result
 * is serialized once. getInputStream then hands out a new stream over the same bytes on every
 * call.
 */
package gw.internal.xml.ws;

import gw.internal.xml.ws.http.fragment.HttpMediaType;
import gw.xml.XmlElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.namespace.QName;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A multipart/related (RFC 2387) response, read whole: the envelope is the root part, with each
 * xop:Include replaced by the base64 text of the part it refers to.
 */
public class HttpMultipartRelatedWebservicesResponse extends HttpWebservicesResponse {
  private static final QName XOP_INCLUDE = new QName("http://www.w3.org/2004/08/xop/include", "Include");
  private static final byte[] CRLF = {'\r', '\n'};
  private static final byte[] CRLFCRLF = {'\r', '\n', '\r', '\n'};
  private final byte[] _envelope;

  public HttpMultipartRelatedWebservicesResponse(HttpURLConnection conn, HttpMediaType contentType, URI uri) throws IOException {
    super(conn, uri);
    // a leading CRLF lets the first delimiter match like the others when there is no preamble
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(CRLF);
    try (InputStream in = super.getInputStream()) {
      in.transferTo(out);
    }
    byte[] body = out.toByteArray();
    // For example, boundary "b1" gives the bytes CR LF "--b1".
    byte[] delimiter = ("\r\n--" + contentType.getParameter("boundary")).getBytes(ISO_8859_1);
    Map<String, byte[]> parts = new HashMap<>();
    byte[] first = null;
    for (int pos = indexOf(body, delimiter, 0); pos >= 0; ) {
      pos += delimiter.length;
      // Two dashes right after the delimiter mark the close delimiter; the bounds check keeps a
      // body that ends right at a delimiter from indexing past the end.
      if (pos + 2 <= body.length && body[pos] == '-' && body[pos + 1] == '-') {
        break; // the close delimiter
      }
      // the delimiter line may end in whitespace; the headers follow it
      int headersStart = indexOf(body, CRLF, pos);
      // The search starts at the CRLF that ends the delimiter line, so a part with no headers,
      // which is a delimiter line followed directly by an empty line, yields an empty header
      // block.
      int headersEnd = indexOf(body, CRLFCRLF, headersStart);
      // The part's content runs up to the next delimiter. The CRLF before that delimiter belongs
      // to the delimiter, so it is not part of the content.
      int end = indexOf(body, delimiter, headersStart);
      // The header block must end before the next delimiter, or the body is rejected. A failed
      // search returns -1, which this check also catches.
      if (headersStart < 0 || end < 0 || headersEnd < 0 || headersEnd > end) {
        throw malformed(uri);
      }
      // Case-insensitive, so a part header written as "content-id" still matches.
      Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      String lines = new String(body, headersStart, headersEnd - headersStart, ISO_8859_1);
      // Folded header lines, a CRLF followed by a space or tab, are joined with a space before the
      // block is split into lines.
      for (String line : lines.replaceAll("\r\n[ \t]", " ").split("\r\n")) {
        int colon = line.indexOf(':');
        if (colon > 0) {
          // Lines with no colon, or with a colon at the start, are skipped. A repeated header
          // keeps its last value.
          headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
      }
      byte[] content = Arrays.copyOfRange(body, headersEnd + CRLFCRLF.length, end);
      if (first == null) {
        first = content;
      }
      // A part without a Content-ID can only be used as the first part, never as an include
      // target.
      String id = contentId(headers.get("Content-ID"));
      if (id != null) {
        parts.put(id, content);
      }
      // The next pass starts at this part's closing delimiter, which is also the next part's
      // opening delimiter.
      pos = end;
    }
    if (first == null) {
      throw malformed(uri);
    }
    // With no start parameter the lookup key is null, which no stored id matches, so the first
    // part is used.
    XmlElement root = XmlElement.parse(parts.getOrDefault(contentId(contentType.getParameter("start")), first));
    resolveIncludes(root, parts, uri);
    _envelope = root.bytes();
  }

  @Override
  public InputStream getInputStream() {
    return new ByteArrayInputStream(_envelope);
  }

  private static void resolveIncludes(XmlElement element, Map<String, byte[]> parts, URI uri) throws IOException {
    for (Iterator<XmlElement> it = element.get$Children().iterator(); it.hasNext(); ) {
      XmlElement child = it.next();
      if (XOP_INCLUDE.equals(child.getQName())) {
        // a cid: URL is the URL-encoded Content-ID (RFC 2392); '+' is not a space there
        String id = URLDecoder.decode(child.getAttributeValue("href").replaceFirst("(?i)^cid:", "").replace("+", "%2B"), UTF_8);
        byte[] part = parts.get(id);
        if (part == null) {
          throw new IOException("No part with Content-ID <" + id + "> in the multipart/related response from " + uri);
        }
        // The base64 text goes onto the Include's parent and replaces that parent's text.
        element.setText(Base64.getEncoder().encodeToString(part));
        // The Include is removed through the iterator during the walk; other children are searched
        // recursively.
        it.remove();
      }
      else {
        resolveIncludes(child, parts, uri);
      }
    }
  }

  private static String contentId(String value) {
    // For example, "<a@b>" gives "a@b", and a value without brackets is only trimmed.
    return value == null ? null : value.trim().replaceAll("^<|>$", "");
  }

  private static IOException malformed(URI uri) {
    return new IOException("Malformed multipart/related response from " + uri);
  }

  private static int indexOf(byte[] bytes, byte[] pattern, int from) {
    // A negative from, which a failed earlier search can pass in, scans from 0; the caller then
    // rejects that case on its own.
    for (int i = Math.max(from, 0); i <= bytes.length - pattern.length; i++) {
      // The first byte is compared before the full range, as a cheap filter.
      if (bytes[i] == pattern[0] && Arrays.equals(bytes, i, i + pattern.length, pattern, 0, pattern.length)) {
        return i;
      }
    }
    return -1;
  }
}
