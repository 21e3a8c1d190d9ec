/*
 * Downloads a WSDL, and recursively every document that its wsdl:import, xsd:import or xsd:include
 * elements reference, into one directory. Each normalized URI is fetched once. A shared map from
 * URI to saved file is filled before a document's references are followed, which ends cycles and
 * lets repeated references reuse the file. A location attribute is rewritten to the saved file's
 * relative path only when the two differ.
 */
package gw.xml.ws;

import gw.xml.XmlElement;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.namespace.QName;

/**
 * Saves a WSDL and every document it imports or includes, recursively, into a directory.
 */
public class WsdlFetcher {
  private static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";
  private static final String XSD = "http://www.w3.org/2001/XMLSchema";

  public static Path fetch(URI wsdl, Path directory, WsdlFetcherOptions options) throws IOException {
    wsdl = wsdl.normalize();
    // The base is the first WSDL's URI resolved against ".", i.e. its own folder, which later
    // names are made relative to.
    return save(wsdl, wsdl.resolve("."), directory, options, new HashMap<>());
  }

  private static Path save(URI uri, URI base, Path directory, WsdlFetcherOptions options, Map<URI, Path> saved) throws IOException {
    WsdlFetcherUrlHandler handler = options.getUrlHandler(uri.getScheme());
    byte[] bytes;
    // A handler registered for the URI's scheme opens it; otherwise the URL's own stream is used.
    try (InputStream in = handler != null ? handler.open(uri) : uri.toURL().openStream()) {
      bytes = in.readAllBytes();
    }
    // relativize returns uri itself (absolute) when it does not lie below base; a query adds to the name
    URI rel = base.relativize(uri);
    String path = uri.getPath();
    // E.g. a document at xsd/t.xsd below the base with query v=1.2 is saved as xsd/t.xsd.v_1_2.
    // Outside the base, only the last path segment is kept.
    String name = (rel.isAbsolute() ? path.substring(path.lastIndexOf('/') + 1) : rel.getPath())
        + (uri.getQuery() == null ? "" : "." + uri.getQuery().replaceAll("\\W", "_"));
    Path file = directory.resolve(name);
    // A name already taken by another URI gets 2_, 3_ and so on as a prefix until it is unused.
    for (int i = 2; saved.containsValue(file); i++) {
      file = directory.resolve(i + "_" + name);
    }
    // Recorded before references are followed, so a reference back to this document finds its file
    // and does not recurse.
    saved.put(uri, file);
    XmlElement xml = XmlElement.parse(bytes);
    boolean rewritten = false;
    for (XmlElement element : descendants(xml, new ArrayList<>())) {
      QName q = element.getQName();
      String attribute = WSDL.equals(q.getNamespaceURI()) && q.getLocalPart().equals("import") ? "location"
          : XSD.equals(q.getNamespaceURI()) && q.getLocalPart().matches("import|include") ? "schemaLocation" : null;
      String location = attribute == null ? null : element.getAttributeValue(attribute);
      if (location != null) {
        URI next = uri.resolve(location).normalize();
        // Recursion saves the referenced document first and returns its file.
        Path target = saved.containsKey(next) ? saved.get(next) : save(next, base, directory, options, saved);
        // Relative to this file's folder, so the saved copy points at the saved target.
        String relative = file.getParent().relativize(target).toString();
        if (!relative.equals(location)) {
          element.setAttributeValue(attribute, relative);
          rewritten = true;
        }
      }
    }
    Files.createDirectories(file.getParent());
    // Unchanged documents are written byte for byte; only rewritten ones are reserialized from the
    // tree.
    Files.write(file, rewritten ? xml.bytes() : bytes);
    return file;
  }

  private static List<XmlElement> descendants(XmlElement element, List<XmlElement> out) {
    out.add(element);
    element.get$Children().forEach(child -> descendants(child, out));
    return out;
  }
}
