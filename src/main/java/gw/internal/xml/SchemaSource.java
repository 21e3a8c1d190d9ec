package gw.internal.xml;

import gw.xml.XmlElement;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;

/**
 * A document that holds XML schemas.
 */
public interface SchemaSource {
  List<XmlElement> getSchemasForExternalUse();

  List<XmlElement> getSchemas();

  XmlElement getBlueprintSchema();

  Path getFilePath();

  byte[] getBytes();

  /**
   * The file name of the source as a relative URI, or null when it has no file.
   */
  default URI getRelativeUri() {
    Path path = getFilePath();
    return path == null ? null : URI.create(path.getFileName().toString().replace(" ", "%20"));
  }
}
