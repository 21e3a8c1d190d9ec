/*
 * Serialization options; getEncoding returns UTF-8 unless a subclass overrides it.
 */
package gw.xml;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Options for serializing XML.
 */
public class XmlSerializationOptions {
  public Charset getEncoding() {
    return StandardCharsets.UTF_8;
  }
}
