package gw.xml.ws;

import gw.xml.XmlElement;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.xml.namespace.QName;

/**
 * Saves a WSDL and every document it imports or includes, recursively, into a directory.
 */
public class WsdlFetcher {
  private static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";
  private static final String XSD = "http://www.w3.org/2001/XMLSchema";

  public static Path fetch(URI wsdl, Path directory, WsdlFetcherOptions options) throws IOException {
    wsdl = wsdl.normalize();
    return save(wsdl, wsdl.resolve("."), directory, options, new HashSet<>());
  }

  private static Path save(URI uri, URI base, Path directory, WsdlFetcherOptions options, Set<URI> seen) throws IOException {
    seen.add(uri);
    WsdlFetcherUrlHandler handler = options.getUrlHandler(uri.getScheme());
    byte[] bytes;
    try (InputStream in = handler != null ? handler.open(uri) : uri.toURL().openStream()) {
      bytes = in.readAllBytes();
    }
    // relativize returns uri itself (absolute) when it does not lie below base
    URI rel = base.relativize(uri);
    String path = uri.getPath();
    Path file = directory.resolve(rel.isAbsolute() ? path.substring(path.lastIndexOf('/') + 1) : rel.getPath());
    Files.createDirectories(file.getParent());
    Files.write(file, bytes);
    for (String location : locations(XmlElement.parse(bytes), new ArrayList<>())) {
      URI next = uri.resolve(location).normalize();
      if (!seen.contains(next)) {
        save(next, base, directory, options, seen);
      }
    }
    return file;
  }

  private static List<String> locations(XmlElement element, List<String> out) {
    QName q = element.getQName();
    String name = q.getLocalPart();
    String location = WSDL.equals(q.getNamespaceURI()) && name.equals("import") ? element.getAttributeValue("location")
        : XSD.equals(q.getNamespaceURI()) && (name.equals("import") || name.equals("include")) ? element.getAttributeValue("schemaLocation")
        : null;
    if (location != null) {
      out.add(location);
    }
    for (XmlElement child : element.get$Children()) {
      locations(child, out);
    }
    return out;
  }
}
