package gw.xsd.w3c.xmlschema;

import gw.xml.XmlSchemaAccess;

/**
 * This namespace has no element classes of its own: its elements parse as plain XmlElements.
 */
public final class util {
  public static final XmlSchemaAccess SchemaAccess = new XmlSchemaAccess();
}
