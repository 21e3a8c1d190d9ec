package gw.xml;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Options for serializing XML.
 */
public class XmlSerializationOptions {
  private Charset _encoding = StandardCharsets.UTF_8;

  public Charset getEncoding() {
    return _encoding;
  }

  public XmlSerializationOptions withEncoding(Charset encoding) {
    _encoding = encoding;
    return this;
  }
}
